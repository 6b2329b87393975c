// Stand-in for DataFixerUpper's MapCodec: one named field of a record codec.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
	private final String name;
	private final Codec<A> codec;
	private final boolean optional;
	private final A defaultValue;

	MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
		this.name = name;
		this.codec = codec;
		this.optional = optional;
		this.defaultValue = defaultValue;
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}

	public void encode(A value, JsonObject json) {
		json.add(name, codec.encode(value));
	}

	public A decode(JsonObject json) {
		JsonElement element = json.get(name);
		if (element != null) return codec.decode(element);
		if (optional) return defaultValue;
		// Throws here, whereas DataFixerUpper reports a missing key as an error result.
		throw new IllegalArgumentException("No key " + name + " in " + json);
	}
}
