// Stand-in for Brigadier's StringReader: reads a command line word by word, with a cursor.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public void skip() {
		cursor++;
	}

	/** The characters up to the next space or the end of the input. */
	public String readUnquotedString() {
		int start = cursor;
		// Stops only at a space; Brigadier stops at any character but letters, digits and _-.+
		while (canRead() && peek() != ' ') {
			cursor++;
		}
		return string.substring(start, cursor);
	}

	public int readInt() throws CommandSyntaxException {
		int start = cursor;
		String word = readUnquotedString();
		try {
			return Integer.parseInt(word);
		} catch (NumberFormatException e) {
			cursor = start;
			throw error(word.isEmpty() ? "Expected integer" : "Invalid integer '" + word + "'");
		}
	}

	public boolean readBoolean() throws CommandSyntaxException {
		int start = cursor;
		String word = readUnquotedString();
		if (word.equals("true") || word.equals("false")) return word.equals("true");
		cursor = start;
		throw error("Invalid boolean, expected 'true' or 'false' but found '" + word + "'");
	}

	/** An error about the input at the cursor. */
	public CommandSyntaxException error(String message) {
		return new SimpleCommandExceptionType(() -> message).createWithContext(this);
	}
}
