// Stand-in for Brigadier's command nodes: a literal (no type) or an argument node, with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.function.Predicate;

public record CommandNode<S>(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
		SuggestionProvider<S> suggestions, List<CommandNode<S>> children) {

	/** A node that the source may not use does not exist for it. */
	public boolean canUse(S source) {
		return requirement.test(source);
	}

	/**
	 * Reads this node's word from the input: the argument's value, or for a literal its name when the
	 * word matches and {@code null} when it does not.
	 */
	public Object parse(StringReader reader) throws CommandSyntaxException {
		if (type != null) return type.parse(reader);
		return reader.readUnquotedString().equals(name) ? name : null;
	}
}
