// Stand-in for Brigadier's CommandDispatcher: the command tree; parses, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null, new ArrayList<>());

	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		// Appends a second node under a name already registered; Brigadier merges it into the
		// first.
		root.children().add(node);
		return node;
	}

	/** Runs a command line (without its slash) for the source. */
	public int execute(String input, S source) throws CommandSyntaxException {
		CommandContext<S> context = new CommandContext<>(source);
		CommandNode<S> node = parse(root, new StringReader(input), context);
		if (node.command() == null) throw unknown(input, input.length());
		return node.command().run(context);
	}

	/** The completions of the last word of a partial command line: literals, then suggestion providers. */
	public List<String> getCompletionSuggestions(String input, S source) {
		int start = input.lastIndexOf(' ') + 1;
		CommandContext<S> context = new CommandContext<>(source);
		List<String> completions = new ArrayList<>();
		try {
			CommandNode<S> node = start == 0 ? root : parse(root, new StringReader(input.substring(0, start - 1)), context);
			for (CommandNode<S> child : node.children()) {
				if (!child.canUse(source)) continue;
				if (child.type() == null && child.name().startsWith(input.substring(start))) {
					completions.add(child.name());
				} else if (child.suggestions() != null) {
					completions.addAll(child.suggestions().getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
				}
			}
		} catch (CommandSyntaxException e) {
			// A prefix that does not parse has nothing to complete.
		}
		return completions;
	}

	/**
	 * Reads the children of {@code node} from the reader, trying each in order, and returns the node
	 * where the input ends. The error that reached furthest into the input is the one thrown.
	 */
	private CommandNode<S> parse(CommandNode<S> node, StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
		if (!reader.canRead()) return node;
		if (node != root) {
			if (reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
			reader.skip();
		}
		int start = reader.getCursor();
		CommandSyntaxException best = unknown(reader.getString(), start);
		// First child to parse wins; Brigadier tries a matching literal before any argument node.
		for (CommandNode<S> child : node.children()) {
			if (!child.canUse(context.getSource())) continue;
			reader.setCursor(start);
			try {
				Object value = child.parse(reader);
				if (value == null) continue;
				context.putArgument(child.name(), value);
				return parse(child, reader, context);
			} catch (CommandSyntaxException e) {
				if (e.getCursor() >= best.getCursor()) best = e;
			}
		}
		throw best;
	}

	private static CommandSyntaxException unknown(String input, int cursor) {
		return new CommandSyntaxException(() -> "Unknown or incomplete command", input, cursor);
	}
}
