// Stand-in for Minecraft's EntityArgument: players by name, @s or @a.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
	private final boolean single;

	/** A player's name, @s or @a, found among the online players when the command runs. */
	public record Selector(String text) {
	}

	private EntityArgument(boolean single) {
		this.single = single;
	}

	public static EntityArgument player() {
		return new EntityArgument(true);
	}

	public static EntityArgument players() {
		return new EntityArgument(false);
	}

	@Override
	public Selector parse(StringReader reader) throws CommandSyntaxException {
		String text = reader.readUnquotedString();
		if (text.isEmpty()) throw reader.error("Expected a player name or selector");
		if (single && text.equals("@a")) throw reader.error("Only one player is allowed, but the provided selector allows more than one");
		return new Selector(text);
	}

	public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		return getPlayers(context, name).iterator().next();
	}

	public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String text = context.getArgument(name, Selector.class).text();
		CommandSourceStack source = context.getSource();
		List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
		// Only @a, @s and names are understood; Minecraft also accepts @p, @r, @e, bracketed
		// filters and UUIDs, and here any other text, @p or a UUID included, is looked up as a
		// player name.
		List<ServerPlayer> found = switch (text) {
			case "@a" -> List.copyOf(online);
			case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
			default -> Stream.ofNullable(source.getServer().getPlayerList().getPlayerByName(text)).toList();
		};
		if (found.isEmpty()) throw new SimpleCommandExceptionType(Component.literal("No player was found")).create();
		return found;
	}
}
