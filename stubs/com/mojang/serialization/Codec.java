// Stand-in for DataFixerUpper's Codec: a two-way conversion between a value and gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
	Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);
	Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);
	Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);

	JsonElement encode(A value);

	/**
	 * Failures throw, where DataFixerUpper returns an error DataResult.
	 */
	A decode(JsonElement json);

	static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
		return new Codec<>() {
			@Override
			public JsonElement encode(A value) {
				return encoder.apply(value);
			}

			@Override
			public A decode(JsonElement json) {
				return decoder.apply(json);
			}
		};
	}

	/** A map written as a JSON object; each key is encoded by {@code keys} to a string. */
	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
		return of(map -> {
			JsonObject json = new JsonObject();
			map.forEach((key, value) -> json.add(keys.encode(key).getAsString(), values.encode(value)));
			return json;
		}, json -> {
			// A mutable HashMap, unlike DataFixerUpper's immutable decoded map.
			Map<K, V> map = new HashMap<>();
			json.getAsJsonObject().entrySet().forEach(e -> map.put(keys.decode(new JsonPrimitive(e.getKey())), values.decode(e.getValue())));
			return map;
		});
	}

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(name, this, false, null);
	}

	/** A field that may be missing: {@code defaultValue} is read in its place. */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return new MapCodec<>(name, this, true, defaultValue);
	}
}
