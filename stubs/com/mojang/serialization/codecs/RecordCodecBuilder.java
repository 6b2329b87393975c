// Stand-in for DataFixerUpper's RecordCodecBuilder: a record written as a JSON object, one field per member.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> field;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
		this.field = field;
		this.getter = getter;
	}

	public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	public interface Function3<A, B, C, R> {
		R apply(A a, B b, C c);
	}

	public interface Function4<A, B, C, D, R> {
		R apply(A a, B b, C c, D d);
	}

	/**
	 * Takes two to four fields only; DataFixerUpper's Instance groups up to sixteen.
	 */
	public static final class Instance<O> {
		public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
			return new P2<>(a, b);
		}

		public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
			return new P3<>(a, b, c);
		}

		public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
				RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
			return new P4<>(a, b, c, d);
		}
	}

	public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
		@SuppressWarnings("unchecked")
		public Codec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
			return codec(v -> constructor.apply((A) v[0], (B) v[1]), a, b);
		}
	}

	public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
		@SuppressWarnings("unchecked")
		public Codec<O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
			return codec(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2]), a, b, c);
		}
	}

	public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
			RecordCodecBuilder<O, D> d) {
		@SuppressWarnings("unchecked")
		public Codec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> constructor) {
			return codec(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]), a, b, c, d);
		}
	}

	@SafeVarargs
	private static <O> Codec<O> codec(Function<Object[], O> constructor, RecordCodecBuilder<O, ?>... fields) {
		List<RecordCodecBuilder<O, ?>> all = List.of(fields);
		return Codec.of(value -> {
			JsonObject json = new JsonObject();
			all.forEach(f -> f.write(value, json));
			return json;
		}, json -> constructor.apply(all.stream().map(f -> f.field.decode(json.getAsJsonObject())).toArray()));
	}

	private void write(O value, JsonObject json) {
		field.encode(getter.apply(value), json);
	}
}
