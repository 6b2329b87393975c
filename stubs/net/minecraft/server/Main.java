// Stand-in for Minecraft's server start: the console. Lines starting with / run as the console's commands; the others stand in for the players and the game.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public final class Main {
	private Main() {
	}

	/** Starts a server on the world folder (the argument, "world" by default) and reads lines until "stop" or the end. */
	public static void main(String[] args) throws IOException {
		// The first argument is the world folder; Minecraft's server instead reads option flags
		// and takes the world name from server.properties.
		MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"), System.out::println);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		// Here "stop" ends the loop itself and is never dispatched, whereas on Minecraft's console
		// stop is a command.
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			run(server, line);
		}
		server.stop();
	}

	/** Runs one console line. */
	public static void run(MinecraftServer server, String typed) {
		// Only the leading blanks go: a trailing space asks "complete" for the next word.
		String line = typed.stripLeading();
		if (line.isEmpty()) return;
		// Minecraft's console runs every line as a command, with or without a slash; here only
		// slash lines reach the dispatcher and the rest go to game.
		if (line.startsWith("/")) {
			server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
			return;
		}
		String[] words = line.split("\\s+");
		try {
			if (!game(server, words, line)) server.print("Unknown line: " + line);
		} catch (RuntimeException e) {
			server.print("Could not run '" + line + "': " + e.getMessage());
		}
	}

	private static boolean game(MinecraftServer server, String[] w, String line) {
		Scoreboard scoreboard = server.getScoreboard();
		switch (w[0]) {
			case "join" -> {
				if (server.getPlayerList().getPlayerByName(w[1]) != null) throw new IllegalArgumentException(w[1] + " is already online");
				server.getPlayerList().placeNewPlayer(NameAndId.createOffline(w[1]), new ClientInformation(w.length > 2 ? w[2] : "en_us"));
			}
			case "leave" -> server.getPlayerList().remove(player(server, w[1]));
			case "op" -> player(server, w[1]).setPermissionLevel(4);
			case "as" -> {
				ServerPlayer player = player(server, w[1]);
				server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.substring(line.indexOf('/')));
			}
			case "complete" -> server.print("Completions: " + String.join(", ", server.getCommands().getDispatcher()
					.getCompletionSuggestions(line.substring(line.indexOf('/') + 1), server.createCommandSourceStack())));
			case "tp" -> {
				Entity root = player(server, w[1]).getRootVehicle();
				ServerLevel level = w.length > 5 ? level(server, w[2]) : root.level();
				double y = Double.parseDouble(w[w.length - 2]);
				root.fallDistance = root.onGround() ? 0 : root.fallDistance + Math.max(0, root.getY() - y);
				root.moveTo(level, Double.parseDouble(w[w.length - 3]), y, Double.parseDouble(w[w.length - 1]));
			}
			case "xp" -> player(server, w[1]).experienceLevel = Integer.parseInt(w[2]);
			case "gamemode" -> player(server, w[1]).setGameMode(GameType.valueOf(w[2].toUpperCase(Locale.ROOT)));
			case "fly" -> player(server, w[1]).getAbilities().flying = w[2].equals("on");
			case "ride" -> {
				ServerPlayer player = player(server, w[1]);
				Entity boat = new Entity(player.level(), UUID.randomUUID(), 1.375f, 0.5625f, 0.5f);
				boat.moveTo(player.level(), player.getX(), player.getY(), player.getZ());
				player.startRiding(boat);
			}
			case "team" -> {
				switch (w[1]) {
					case "add" -> scoreboard.addPlayerTeam(w[2]);
					case "remove" -> scoreboard.removePlayerTeam(team(scoreboard, w[2]));
					case "join" -> scoreboard.addPlayerToTeam(w[3], team(scoreboard, w[2]));
					case "leave" -> scoreboard.removePlayerFromTeam(w[2]);
					default -> {
						return false;
					}
				}
			}
			// The player respawns at once here, whereas in Minecraft a killed player stays dead
			// until their client asks to respawn.
			case "kill" -> server.getPlayerList().respawn(player(server, w[1]));
			case "spawnpoint" -> {
				ServerPlayer player = player(server, w[1]);
				player.setRespawnPosition(new ServerPlayer.RespawnConfig(player.level().dimension(),
						new BlockPos(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]))));
			}
			case "fill" -> {
				ServerLevel level = w.length > 8 ? level(server, w[1]) : server.overworld();
				int[] c = Arrays.stream(w, w.length - 7, w.length - 1).mapToInt(Integer::parseInt).toArray();
				Block block = Blocks.byName(w[w.length - 1]);
				if (block == null) throw new IllegalArgumentException("unknown block " + w[w.length - 1]);
				for (BlockPos pos : BlockPos.betweenClosed(c[0], c[1], c[2], c[3], c[4], c[5])) {
					level.setBlockAndUpdate(pos, block.defaultBlockState());
				}
			}
			case "tick" -> {
				for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
					server.tick();
				}
			}
			case "status" -> {
				ServerPlayer p = player(server, w[1]);
				server.print(String.format(Locale.ROOT, "%s: %s %.2f %.2f %.2f, on ground %s, %s, level %d, team %s, vehicle %s, particles %d",
						p.getScoreboardName(), p.level().dimension().identifier(), p.getX(), p.getY(), p.getZ(), p.onGround(),
						p.gameMode().name().toLowerCase(Locale.ROOT), p.experienceLevel, p.getTeam() == null ? "none" : p.getTeam().getName(),
						p.getVehicle() == null ? "none" : "#" + p.getVehicle().getId(), p.getParticlesReceived()));
			}
			default -> {
				return false;
			}
		}
		return true;
	}

	private static ServerPlayer player(MinecraftServer server, String name) {
		ServerPlayer player = server.getPlayerList().getPlayerByName(name);
		if (player == null) throw new IllegalArgumentException("no player named " + name + " is online");
		return player;
	}

	private static PlayerTeam team(Scoreboard scoreboard, String name) {
		PlayerTeam team = scoreboard.getPlayerTeam(name);
		if (team == null) throw new IllegalArgumentException("no team named " + name);
		return team;
	}

	private static ServerLevel level(MinecraftServer server, String name) {
		ServerLevel level = server.getLevel(ResourceKey.create(Identifier.parse(name)));
		if (level == null) throw new IllegalArgumentException("no dimension named " + name);
		return level;
	}
}
