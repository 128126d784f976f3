// Stand-in for Brigadier's CommandDispatcher: parses literals and string arguments, runs commands, suggests.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, null);

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public CommandNode<S> getRoot() {
		return root;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> args = new HashMap<>();
		CommandNode<S> node = root;
		String rest = input;
		while (!rest.isEmpty()) {
			String word = rest.split(" ", 2)[0];
			CommandNode<S> next = node.getChild(word);
			if (next == null) {
				for (CommandNode<S> child : node.children) {
					if (child.type == null) continue;
					next = child;
					if (child.type.takesRestOfInput()) word = rest;
					// Each argument is stored as the raw typed word, or the whole rest of the
					// line, rather than parsed by its ArgumentType as in Brigadier, and only the
					// first argument child is tried.
					args.put(child.name, word);
					break;
				}
			}
			if (next == null || word.isEmpty()) throw new CommandSyntaxException("Incorrect argument for command");
			node = next;
			rest = rest.length() > word.length() ? rest.substring(word.length() + 1) : "";
		}
		if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
		return node.command.run(new CommandContext<>(source, args));
	}

	/**
	 * Brigadier's dispatcher takes parse results here, not a raw string and a source.
	 */
	public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
		CommandNode<S> node = root;
		int start = 0;
		int space;
		while ((space = input.indexOf(' ', start)) >= 0) {
			CommandNode<S> next = node.getChild(input.substring(start, space));
			if (next == null) {
				next = node.children.stream().filter(c -> c.type != null).findFirst().orElse(null);
				if (next == null) return new SuggestionsBuilder(input, start).buildFuture();
				if (next.type.takesRestOfInput()) break;
			}
			node = next;
			start = space + 1;
		}
		SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
		for (CommandNode<S> child : node.children) {
			if (child.type == null && child.name.startsWith(builder.getRemainingLowerCase())) builder.suggest(child.name);
			if (child.suggestions != null) {
				child.suggestions.getSuggestions(new CommandContext<>(source, new HashMap<>()), builder).join();
			}
		}
		return builder.buildFuture();
	}
}
