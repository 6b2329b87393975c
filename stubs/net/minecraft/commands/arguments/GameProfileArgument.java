// Stand-in for Minecraft's GameProfileArgument: profiles by name from the server's cache, or @a for the online players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

public final class GameProfileArgument implements ArgumentType<String> {
	private GameProfileArgument() {
	}

	public static GameProfileArgument gameProfile() {
		return new GameProfileArgument();
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		String text = reader.readUnquotedString();
		if (text.isEmpty()) throw reader.error("Expected a player name or selector");
		return text;
	}

	public static Collection<NameAndId> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String text = context.getArgument(name, String.class);
		MinecraftServer server = context.getSource().getServer();
		// Only @a works as a selector and names come only from this server's cache; Minecraft can
		// also fetch an unseen name from the online profile service.
		List<NameAndId> found = text.equals("@a")
				? server.getPlayerList().getPlayers().stream().map(ServerPlayer::nameAndId).toList()
				: server.getProfile(text).stream().toList();
		if (found.isEmpty()) throw new SimpleCommandExceptionType(Component.literal(text.equals("@a") ? "No player was found" : "Unknown player")).create();
		return found;
	}
}
