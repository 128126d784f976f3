// Stand-in for Brigadier's ArgumentType: how much of the input an argument takes.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
	boolean takesRestOfInput();
}
