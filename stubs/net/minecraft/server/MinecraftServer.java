// Stand-in for Minecraft's dedicated server: three levels, the player list, the scoreboard, the profile cache, commands, ticks and the world folder.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
	private final Path worldPath;
	private final Consumer<String> output;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final Scoreboard scoreboard = new Scoreboard();
	private final AttachmentTarget globalAttachments = new AttachmentTarget();
	/** The name and UUID of every player who joined. */
	private final Map<String, NameAndId> profiles = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Commands commands;
	private int tickCount;

	/** Starts the mods once per JVM, then a server on the world folder; {@code output} is its log. */
	public MinecraftServer(Path worldPath, Consumer<String> output) {
		// Mods start in this constructor, whereas Fabric Loader sets them up before Minecraft
		// builds its server.
		FabricLoader.getInstance().initialize();
		this.worldPath = worldPath;
		this.output = output;
		// Only these three levels exist; Minecraft also loads dimensions that data packs add.
		levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionType(false, 384, -64, 384)));
		levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new DimensionType(true, 128, 0, 256)));
		levels.put(Level.END, new ServerLevel(this, Level.END, new DimensionType(false, 256, 0, 256)));
		load();
		// No SERVER_STARTING or SERVER_STARTED event fires, as it would with Fabric API on a real
		// server.
		commands = new Commands();
	}

	public Path getWorldPath() {
		return worldPath;
	}

	public void print(String line) {
		output.accept(line);
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public AttachmentTarget globalAttachments() {
		return globalAttachments;
	}

	public Commands getCommands() {
		return commands;
	}

	public int getTickCount() {
		return tickCount;
	}

	public Optional<NameAndId> getProfile(String name) {
		return Optional.ofNullable(profiles.get(name));
	}

	public void cacheProfile(NameAndId profile) {
		profiles.put(profile.name(), profile);
	}

	/** The console: permission level 4, no player, at the world spawn. */
	public CommandSourceStack createCommandSourceStack() {
		BlockPos spawn = overworld().getRespawnData().pos();
		return new CommandSourceStack(this, null, 4, new Vec3(spawn.getX(), spawn.getY(), spawn.getZ()), "Server");
	}

	public void tick() {
		tickCount++;
		// Only END_SERVER_TICK fires and no level ticks; Fabric API also fires START_SERVER_TICK
		// and world tick events.
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/** Saves the players and the world, then SERVER_STOPPED fires. */
	public void stop() {
		playerList.saveAll();
		// Everything goes into one level.json here; Minecraft keeps teams in data/scoreboard.dat
		// and world settings in level.dat.
		JsonObject json = new JsonObject();
		json.add("attachments", globalAttachments.writeAttachments());
		JsonObject teams = new JsonObject();
		for (PlayerTeam team : scoreboard.getPlayerTeams()) {
			JsonArray members = new JsonArray();
			team.getPlayers().forEach(members::add);
			teams.add(team.getName(), members);
		}
		json.add("teams", teams);
		JsonArray names = new JsonArray();
		profiles.keySet().forEach(names::add);
		json.add("players", names);
		try {
			Files.createDirectories(worldPath);
			Files.writeString(worldPath.resolve("level.json"), json.toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}

	/** Reads back what {@link #stop()} saved. */
	private void load() {
		Path file = worldPath.resolve("level.json");
		if (!Files.exists(file)) return;
		try {
			JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
			globalAttachments.readAttachments(json.getAsJsonObject("attachments"));
			json.getAsJsonObject("teams").entrySet().forEach(entry -> {
				PlayerTeam team = scoreboard.addPlayerTeam(entry.getKey());
				entry.getValue().getAsJsonArray().forEach(member -> scoreboard.addPlayerToTeam(member.getAsString(), team));
			});
			json.getAsJsonArray("players").forEach(name -> cacheProfile(NameAndId.createOffline(name.getAsString())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
