// Stand-in for Minecraft's Component: a chat text, here always a plain literal.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public final class Component implements Message {
	private final String text;

	private Component(String text) {
		this.text = text;
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	@Override
	public String getString() {
		return text;
	}
}
