// Stand-in for Minecraft's PlayerList: the online players; joining, leaving and respawning, with each player's saved attachments.
package net.minecraft.server.players;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer getPlayerByName(String name) {
		return players.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	/** A player joins at the world spawn, with their saved data, then JOIN fires. */
	public ServerPlayer placeNewPlayer(NameAndId profile, ClientInformation information) {
		ServerPlayer player = new ServerPlayer(server.overworld(), profile, information);
		server.cacheProfile(profile);
		Path file = file(player);
		if (Files.exists(file)) {
			try {
				player.readAttachments(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		// A joining player always lands at the world spawn here; Minecraft puts them back at their
		// saved position when there is one.
		placeAtSpawn(player, Level.OVERWORLD, server.overworld().getRespawnData().pos());
		players.add(player);
		ServerPlayerEvents.JOIN.invoker().onJoin(player);
		return player;
	}

	/** The player disconnects; their data is saved. */
	public void remove(ServerPlayer player) {
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
		save(player);
		players.remove(player);
	}

	/** A new player object takes the dead one's place, at their respawn point or the world spawn. */
	public ServerPlayer respawn(ServerPlayer old) {
		ServerPlayer player = new ServerPlayer(server.overworld(), old.nameAndId(), old.clientInformation());
		player.restoreFrom(old);
		ServerPlayer.RespawnConfig config = player.getRespawnConfig();
		// The respawn point is used as stored, without checking the block there, unlike Minecraft,
		// which falls back to the world spawn when the point is no longer valid.
		if (config != null) {
			placeAtSpawn(player, config.dimension(), config.pos());
		} else {
			placeAtSpawn(player, Level.OVERWORLD, server.overworld().getRespawnData().pos());
		}
		old.stopRiding();
		players.set(players.indexOf(old), player);
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, false);
		return player;
	}

	private void placeAtSpawn(ServerPlayer player, ResourceKey<Level> dimension, BlockPos pos) {
		ServerLevel level = server.getLevel(dimension);
		player.moveTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
	}

	public void saveAll() {
		players.forEach(this::save);
	}

	private void save(ServerPlayer player) {
		try {
			Files.createDirectories(file(player).getParent());
			// Only attachments are saved, as JSON; Minecraft writes the whole player as NBT.
			Files.writeString(file(player), player.writeAttachments().toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Path file(ServerPlayer player) {
		return server.getWorldPath().resolve("playerdata").resolve(player.getUUID() + ".json");
	}
}
