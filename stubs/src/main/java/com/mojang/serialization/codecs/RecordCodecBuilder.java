// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec from its fields, as a JSON object.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {
	public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	private void write(JsonObject json, O value) {
		json.add(field.name(), field.codec().encode(getter.apply(value)));
	}

	private F read(JsonObject json) {
		return json.has(field.name()) ? field.codec().decode(json.get(field.name())) : field.fallback();
	}

	public static final class Instance<O> {
		public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
			return new P2<>(f1, f2);
		}
	}

	public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
		public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
			// Encodes straight to a Gson object and decodes to a plain value, not through
			// DynamicOps and DataResult as in DataFixerUpper.
			return new Codec<>() {
				@Override
				public JsonElement encode(O value) {
					JsonObject json = new JsonObject();
					f1.write(json, value);
					f2.write(json, value);
					return json;
				}

				@Override
				public O decode(JsonElement json) {
					return constructor.apply(f1.read(json.getAsJsonObject()), f2.read(json.getAsJsonObject()));
				}
			};
		}
	}
}
