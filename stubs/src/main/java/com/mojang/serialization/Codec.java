// Stand-in for DataFixerUpper's Codec: encodes a value to JSON and decodes it back.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface Codec<A> {
	Codec<String> STRING = new Codec<>() {
		@Override
		public JsonElement encode(String value) {
			return new JsonPrimitive(value);
		}

		@Override
		public String decode(JsonElement json) {
			return json.getAsString();
		}
	};

	JsonElement encode(A value);

	A decode(JsonElement json);

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(name, this, null);
	}
}
