// Stand-in for Minecraft's TeamArgument: a scoreboard team by name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

public final class TeamArgument implements ArgumentType<String> {
	private TeamArgument() {
	}

	public static TeamArgument team() {
		return new TeamArgument();
	}

	@Override
	public String parse(StringReader reader) {
		return reader.readUnquotedString();
	}

	public static PlayerTeam getTeam(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String team = context.getArgument(name, String.class);
		PlayerTeam found = context.getSource().getServer().getScoreboard().getPlayerTeam(team);
		if (found == null) throw new SimpleCommandExceptionType(Component.literal("Unknown team '" + team + "'")).create();
		return found;
	}
}
