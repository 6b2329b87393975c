// Stand-in for Minecraft's CommandSourceStack: who runs a command (the console or a player), with their permission and position.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final ServerPlayer player;
	private final int permissionLevel;
	private final Vec3 position;
	private final String name;

	public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, Vec3 position, String name) {
		this.server = server;
		this.player = player;
		this.permissionLevel = permissionLevel;
		this.position = position;
		this.name = name;
	}

	public MinecraftServer getServer() {
		return server;
	}

	/** The player who runs the command; null for the console. */
	public ServerPlayer getPlayer() {
		return player;
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null) throw new SimpleCommandExceptionType(Component.literal("A player is required to run this command here")).create();
		return player;
	}

	public Vec3 getPosition() {
		return position;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	/** Tells the source, and with {@code broadcastToOps} the other online operators too. */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		Component text = message.get();
		tell(text);
		// Broadcasts go out whatever the game rules say, whereas Minecraft sends them to operators
		// only while the logAdminCommands rule is on.
		if (broadcastToOps) {
			for (ServerPlayer operator : server.getPlayerList().getPlayers()) {
				if (operator != player && operator.hasPermissions(Commands.LEVEL_GAMEMASTERS)) {
					operator.sendSystemMessage(Component.literal("[" + name + ": " + text.getString() + "]"), false);
				}
			}
		}
	}

	/**
	 * The message is passed on plain; Minecraft's sendFailure colours it red.
	 */
	public void sendFailure(Component message) {
		tell(message);
	}

	private void tell(Component message) {
		if (player != null) {
			player.sendSystemMessage(message, false);
		} else {
			server.print(message.getString());
		}
	}
}
