// Stand-in for Brigadier's CommandSyntaxException: a command's error, with where in the input it was found.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
	private final String input;
	private final int cursor;

	public CommandSyntaxException(Message message, String input, int cursor) {
		super(message.getString(), null, false, false);
		this.input = input;
		this.cursor = cursor;
	}

	public int getCursor() {
		return cursor;
	}

	/** The message, and for an error in the input the few characters before it. */
	@Override
	public String getMessage() {
		if (input == null) return super.getMessage();
		// Unlike Brigadier, no "..." marks text cut before the ten shown characters.
		return super.getMessage() + " at position " + cursor + ": "
				+ input.substring(Math.max(0, cursor - 10), Math.min(cursor, input.length())) + "<--[HERE]";
	}
}
