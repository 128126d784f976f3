// Stand-in for DataFixerUpper's MapCodec: a named field of a record, with a fallback.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public record MapCodec<A>(String name, Codec<A> codec, A fallback) {
	public MapCodec<A> orElse(A value) {
		return new MapCodec<>(name, codec, value);
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}
}
