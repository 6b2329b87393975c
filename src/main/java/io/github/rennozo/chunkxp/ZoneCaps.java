package io.github.rennozo.chunkxp;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Ceilings on the enforcement radius: a per-team cap (scoreboard team), a per-player cap (by UUID) and a
 * server-wide global cap as the fallback. A team cap takes precedence over a player cap, which takes
 * precedence over the global cap.
 */
public final class ZoneCaps {
	/**
	 * The global cap used while none is set.
	 */
	public static final int DEFAULT_GLOBAL_CAP = 30;

	/**
	 * The highest cap.
	 */
	public static final int MAX_CAP = 1_000;

	/**
	 * Which ceiling currently applies.
	 */
	public enum Source {
		/**
		 * Declared order does not match precedence; resolve checks TEAM before PLAYER.
		 */
		PLAYER,
		TEAM,
		GLOBAL
	}

	public record Resolved(int cap, Source source) {
	}

	/**
	 * Server-wide attachments, persisted with the world save.
	 */
	private static final AttachmentType<Integer> GLOBAL_CAP =
		AttachmentRegistry.createPersistent(ChunkXP.id("global_cap"), Codec.INT);

	/**
	 * Keyed by scoreboard team name; renaming or recreating a team under another name loses its
	 * cap.
	 */
	private static final AttachmentType<Map<String, Integer>> TEAM_CAPS =
		AttachmentRegistry.createPersistent(ChunkXP.id("team_caps"), Codec.unboundedMap(Codec.STRING, Codec.INT));

	/**
	 * Keyed by the UUID's string form because the map codec uses string keys.
	 */
	private static final AttachmentType<Map<String, Integer>> PLAYER_CAPS =
		AttachmentRegistry.createPersistent(ChunkXP.id("player_caps"), Codec.unboundedMap(Codec.STRING, Codec.INT));

	private ZoneCaps() {
	}

	/**
	 * Called so the class is loaded, and its attachments created, during mod setup.
	 */
	public static void register() {
		// Nothing to do: loading the class registers the attachments.
	}

	public static int globalCap(MinecraftServer server) {
		return server.globalAttachments().getAttachedOrElse(GLOBAL_CAP, DEFAULT_GLOBAL_CAP);
	}

	public static void setGlobalCap(MinecraftServer server, int cap) {
		server.globalAttachments().setAttached(GLOBAL_CAP, cap);
	}

	public static void resetGlobalCap(MinecraftServer server) {
		// Removing the attachment makes globalCap fall back to DEFAULT_GLOBAL_CAP.
		server.globalAttachments().removeAttached(GLOBAL_CAP);
	}

	/**
	 * The team cap; {@code null} when there is none.
	 */
	public static Integer teamCap(MinecraftServer server, String teamName) {
		return server.globalAttachments().getAttachedOrElse(TEAM_CAPS, Map.of()).get(teamName);
	}

	public static void setTeamCap(MinecraftServer server, String teamName, int cap) {
		update(server, TEAM_CAPS, map -> map.put(teamName, cap));
	}

	public static boolean clearTeamCap(MinecraftServer server, String teamName) {
		// Returns false without writing when there was no cap, so callers can report that nothing
		// was cleared.
		if (teamCap(server, teamName) == null) {
			return false;
		}

		update(server, TEAM_CAPS, map -> map.remove(teamName));

		return true;
	}

	public static Set<String> teamsWithCap(MinecraftServer server) {
		// A copy, so later edits to the stored map do not show through the returned set.
		return Set.copyOf(server.globalAttachments().getAttachedOrElse(TEAM_CAPS, Map.of()).keySet());
	}

	/**
	 * The player cap, keyed by the player's UUID as a string; {@code null} when there is none.
	 */
	public static Integer playerCap(MinecraftServer server, UUID player) {
		return server.globalAttachments().getAttachedOrElse(PLAYER_CAPS, Map.of()).get(player.toString());
	}

	public static Integer playerCap(ServerPlayer player) {
		return playerCap(player.level().getServer(), player.getUUID());
	}

	public static void setPlayerCap(MinecraftServer server, UUID player, int cap) {
		update(server, PLAYER_CAPS, map -> map.put(player.toString(), cap));
	}

	public static void clearPlayerCap(MinecraftServer server, UUID player) {
		update(server, PLAYER_CAPS, map -> map.remove(player.toString()));
	}

	/**
	 * Which ceiling applies to the player: the team cap, else the player cap, else the global cap.
	 */
	public static Resolved resolve(MinecraftServer server, UUID player, String name) {
		// Team membership is looked up by the scoreboard name, while the player cap is looked up
		// by UUID.
		PlayerTeam team = server.getScoreboard().getPlayersTeam(name);

		if (team != null) {
			Integer teamCap = teamCap(server, team.getName());

			if (teamCap != null) {
				return new Resolved(teamCap, Source.TEAM);
			}
		}

		Integer own = playerCap(server, player);

		if (own != null) {
			return new Resolved(own, Source.PLAYER);
		}

		return new Resolved(globalCap(server), Source.GLOBAL);
	}

	/**
	 * {@link #resolve(MinecraftServer, UUID, String)} for the given player.
	 */
	public static Resolved resolve(ServerPlayer player) {
		return resolve(player.level().getServer(), player.getUUID(), player.getScoreboardName());
	}

	/**
	 * The cap applying to {@code player}.
	 */
	public static int capFor(ServerPlayer player) {
		return resolve(player).cap();
	}

	/**
	 * The cap for a team's zone: the team cap, otherwise the global one.
	 */
	public static int capForTeam(MinecraftServer server, String teamName) {
		Integer cap = teamCap(server, teamName);

		return cap != null ? cap : globalCap(server);
	}

	private static void update(MinecraftServer server, AttachmentType<Map<String, Integer>> type, Consumer<Map<String, Integer>> change) {
		// The stored map is copied and replaced whole, never mutated in place; the stored map may
		// be the immutable empty default.
		Map<String, Integer> map = new HashMap<>(server.globalAttachments().getAttachedOrElse(type, Map.of()));

		change.accept(map);
		// Writing an emptied map still leaves the attachment set, holding an empty map.
		server.globalAttachments().setAttached(type, map);
	}
}
