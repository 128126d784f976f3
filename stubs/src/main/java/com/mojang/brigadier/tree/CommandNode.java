// Stand-in for Brigadier's CommandNode: a literal (no type) or an argument, with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;

public class CommandNode<S> {
	public final String name;
	public final ArgumentType<?> type;
	public final Command<S> command;
	public final SuggestionProvider<S> suggestions;
	public final List<CommandNode<S>> children = new ArrayList<>();

	public CommandNode(String name, ArgumentType<?> type, Command<S> command, SuggestionProvider<S> suggestions) {
		this.name = name;
		this.type = type;
		this.command = command;
		this.suggestions = suggestions;
	}

	public CommandNode<S> getChild(String name) {
		for (CommandNode<S> child : children) if (child.type == null && child.name.equals(name)) return child;
		return null;
	}

	public void addChild(CommandNode<S> node) {
		// Brigadier merges a child of the same name into the existing one; this stub replaces a
		// same-named literal outright.
		children.removeIf(c -> c.type == null && c.name.equals(node.name) && node.type == null);
		children.add(node);
	}
}
