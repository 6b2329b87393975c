package io.github.rennozo.chunkxp;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Keeps players inside their chunk zone.
 *
 * <p>Each player has one zone center per dimension and a record level that sets the zone's radius. Team
 * members in the overworld share their team's zone around the team spawn instead. Every server tick the
 * zone is updated and anything outside it is moved back to the nearest allowed position.
 */
public final class SpawnChunkLock {
	/**
	 * The player's zone centers per dimension and their record level.
	 */
	private record PlayerZones(
			int recordLevel,
			Map<ResourceKey<Level>, ChunkPos> centers
	) {
		static final Codec<PlayerZones> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(
				Codec.INT.fieldOf("record_level").forGetter(PlayerZones::recordLevel),
				Codec.unboundedMap(Level.RESOURCE_KEY_CODEC, ChunkPos.CODEC).fieldOf("centers").forGetter(PlayerZones::centers)
			)
			.apply(instance, PlayerZones::new));

		/**
		 * A copy with {@code level} as the record level.
		 */
		PlayerZones withRecordLevel(int level) {
			return new PlayerZones(level, centers);
		}

		/**
		 * A copy where {@code dimension} is re-centered on {@code center}.
		 */
		PlayerZones withCenter(ResourceKey<Level> dimension, ChunkPos center) {
			Map<ResourceKey<Level>, ChunkPos> copy = new HashMap<>(centers);

			copy.put(dimension, center);

			return new PlayerZones(recordLevel, copy);
		}
	}

	/**
	 * A player's zone in one dimension: its center chunk and the record level.
	 */
	public record Zone(
			ResourceKey<Level> dimension,
			int chunkX,
			int chunkZ,
			int recordLevel
	) {
	}

	/**
	 * A summary of the zone in force for a player: its dimension, center and radius, the team and team
	 * spawn (if the team zone applies), the effective and personal record levels, the resolved cap and
	 * the number of other team zones shared with it.
	 */
	public record Info(
			ResourceKey<Level> dimension,
			int centerChunkX,
			int centerChunkZ,
			String team,
			ZoneTeams.Spawn teamSpawn,
			int recordLevel,
			int personalRecordLevel,
			int radius,
			ZoneCaps.Resolved cap,
			int otherTeamZones
	) {
	}

	/**
	 * The player's zones, persisted on the player and kept across death.
	 */
	private static final AttachmentType<PlayerZones> ZONES = AttachmentRegistry.create(
		ChunkXP.id("zones"),
		builder -> builder.persistent(PlayerZones.CODEC).copyOnDeath()
	);

	/**
	 * The player's team as of the last tick, so a team change is noticed; missing until first set.
	 */
	private static final AttachmentType<String> LAST_TEAM = AttachmentRegistry.create(
		ChunkXP.id("last_team"),
		builder -> builder.persistent(Codec.STRING).copyOnDeath()
	);

	/**
	 * The team spawn the player was last moved to, so a changed team spawn moves them again.
	 */
	private static final AttachmentType<ZoneTeams.Spawn> SEEN_TEAM_SPAWN = AttachmentRegistry.create(
		ChunkXP.id("seen_team_spawn"),
		builder -> builder.persistent(ZoneTeams.Spawn.CODEC).copyOnDeath()
	);

	/**
	 * Horizontal correction distance, in blocks, above which a correction counts as large.
	 */
	private static final double LARGE_CORRECTION = 4.0;

	/**
	 * The radius last applied per player, used to announce radius changes.
	 */
	private static final Map<UUID, Integer> lastAppliedRadius = new HashMap<>();

	/**
	 * Players to move to their team spawn on the next tick.
	 */
	private static final Set<UUID> pendingSpawnMove = new HashSet<>();

	/**
	 * The last known-safe position per player, with its dimension: the fallback when the corrected spot
	 * has no room.
	 */
	private record SafePosition(ResourceKey<Level> dimension, Vec3 position) {
	}

	private static final Map<UUID, SafePosition> lastSafe = new HashMap<>();

	private SpawnChunkLock() {
	}

	/**
	 * The player's zone in the dimension they are standing in, falling back to the first center for
	 * that dimension; {@code null} if the player has no zones yet.
	 */
	public static Zone zoneOf(ServerPlayer player) {
		PlayerZones zones = player.getAttached(ZONES);

		if (zones == null) {
			return null;
		}

		ResourceKey<Level> dimension = player.level().dimension();
		ChunkPos center = zones.centers().get(dimension);

		// A missing center for the current dimension is not stored here; the tick handler stores
		// it on its next pass.
		if (center == null) {
			center = firstCenter(player);
		}

		return new Zone(dimension, center.x(), center.z(), zones.recordLevel());
	}

	/**
	 * The radius currently enforced for the player, limited by their cap; 0 if they have no zones yet.
	 */
	public static int effectiveRadius(ServerPlayer player) {
		Zone zone = zoneOf(player);

		if (zone == null) {
			return 0;
		}

		return radiusFor(player.level().getServer(), player, zone, teamNameOf(player), ZoneCaps.capFor(player));
	}

	/**
	 * The zone summary for the player, built from the same resolvers the enforcement uses.
	 */
	public static Info infoOf(ServerPlayer player) {
		MinecraftServer server = player.level().getServer();
		Zone zone = zoneOf(player);

		// No zones yet: report a zone around the first center with the current level.
		if (zone == null) {
			ChunkPos center = firstCenter(player);

			// The reported record level is the current experience level, which is what the join
			// handler would store.
			zone = new Zone(player.level().dimension(), center.x(), center.z(), player.experienceLevel);
		}

		String team = teamNameOf(player);
		ZoneCaps.Resolved cap = ZoneCaps.resolve(player);
		int record = recordLevelFor(server, player, zone, team);
		int radius = radiusFor(server, player, zone, team, cap.cap());

		if (inTeamZone(server, player, team)) {
			ZoneTeams.Spawn spawn = ZoneTeams.spawnOf(server, team);
			// Counts every team spawn except this team's own when zones are shared; 0 otherwise.
			int others = ZoneTeams.shared(server) ? ZoneTeams.spawns(server).size() - 1 : 0;

			return new Info(Level.OVERWORLD, spawn.chunkX(), spawn.chunkZ(), team, spawn, record, zone.recordLevel(), radius, cap, others);
		}

		return new Info(zone.dimension(), zone.chunkX(), zone.chunkZ(), team, null, record, zone.recordLevel(), radius, cap, 0);
	}

	/**
	 * Sets the player's record level.
	 */
	public static void setRecordLevel(ServerPlayer player, int level) {
		// Without stored zones, fresh ones are created first so the center for the current
		// dimension is also written.
		player.setAttached(ZONES, zonesOf(player).withRecordLevel(level));
	}

	/**
	 * Re-centers the zone in the current dimension while the record level stays.
	 */
	public static void recenter(ServerPlayer player, int chunkX, int chunkZ) {
		player.setAttached(ZONES, zonesOf(player).withCenter(player.level().dimension(), new ChunkPos(chunkX, chunkZ)));
	}

	/**
	 * Moves every online member of {@code team} to the team spawn.
	 */
	public static void moveMembersToSpawn(MinecraftServer server, String team) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (teamNameOf(player).equals(team)) {
				moveToTeamSpawn(player, team);
			}
		}
	}

	public static void register() {
		ZoneCaps.register();
		ZoneTeams.register();
		ZoneOptions.register();
		ZoneRules.register();

		ServerPlayerEvents.JOIN.register(player -> {
			if (player.getAttached(ZONES) == null) {
				player.setAttached(ZONES, newZones(player));
			}

			lastAppliedRadius.put(player.getUUID(), effectiveRadius(player));
		});

		// Team members respawning without a respawn point of their own go to the team spawn on the next tick.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			String team = teamNameOf(newPlayer);

			newPlayer.setAttached(LAST_TEAM, team);

			// Only players without a team are left out, and also players whose respawn config is
			// set, so a bed or anchor respawn is not overridden.
			if (!team.isEmpty() && newPlayer.getRespawnConfig() == null) {
				pendingSpawnMove.add(newPlayer.getUUID());
			}
		});

		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			UUID id = handler.getPlayer().getUUID();

			lastAppliedRadius.remove(id);
			pendingSpawnMove.remove(id);
			lastSafe.remove(id);
		});

		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			lastAppliedRadius.clear();
			pendingSpawnMove.clear();
			lastSafe.clear();
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			ZoneTeams.forgetDeletedTeams(server);

			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				PlayerZones zones = player.getAttached(ZONES);

				if (zones == null) {
					continue;
				}

				String team = teamNameOf(player);

				// Removing the UUID first means a pending move is consumed even when the player
				// has since left the team, so it never lingers to a later tick.
				if (pendingSpawnMove.remove(player.getUUID()) && !team.isEmpty()) {
					// Done on the tick after respawn rather than in the respawn event.
					moveToTeamSpawn(player, team);
				}

				String previousTeam = player.getAttachedOrElse(LAST_TEAM, "");

				// Also writes when the attachment is missing, so a first-seen player gets
				// LAST_TEAM stored even when the empty default already equals their empty team.
				if (!previousTeam.equals(team) || !player.hasAttached(LAST_TEAM)) {
					player.setAttached(LAST_TEAM, team);
				}

				// Compared against the empty default, a player first seen inside a team counts as
				// joining it and is moved to the team spawn.
				if (!previousTeam.equals(team)) {
					if (team.isEmpty()) {
						// Leaving the team: the current position becomes the zone center in this dimension.
						zones = zones.withCenter(player.level().dimension(), player.chunkPosition());
						player.setAttached(ZONES, zones);
					} else {
						// Joining a team moves the player to the team spawn.
						moveToTeamSpawn(player, team);
					}
				}

				if (!team.isEmpty()) {
					ZoneTeams.raiseEarned(server, team, player.experienceLevel);

					ZoneTeams.Spawn spawn = ZoneTeams.ensureSpawn(server, team);

					// The team spawn differs from the one the player was last moved to.
					if (!spawn.equals(player.getAttached(SEEN_TEAM_SPAWN))) {
						moveToTeamSpawn(player, team);
					}
				}

				ResourceKey<Level> dimension = player.level().dimension();

				// Entering a dimension with no stored center gives it its first center before the
				// zone is built below, so the center lookup after this never returns null.
				if (!zones.centers().containsKey(dimension)) {
					zones = zones.withCenter(dimension, firstCenter(player));

					player.setAttached(ZONES, zones);
				}

				// The record level follows the highest experience level reached.
				if (player.experienceLevel > zones.recordLevel()) {
					zones = zones.withRecordLevel(player.experienceLevel);

					player.setAttached(ZONES, zones);
				}

				ChunkPos center = zones.centers().get(dimension);
				Zone zone = new Zone(dimension, center.x(), center.z(), zones.recordLevel());
				int cap = ZoneCaps.capFor(player);
				int radius = radiusFor(server, player, zone, team, cap);

				// Recorded before the restriction check, so an unrestricted player still gets
				// radius announcements and has an up-to-date value when they become restricted.
				Integer previous = lastAppliedRadius.put(player.getUUID(), radius);

				// No announcement on the first tick after a join handler miss; only a real change
				// between two applied radii is announced.
				if (previous != null && previous != radius) {
					announceChange(player, previous, radius, cap);
				}

				// Players who are not restricted still have their zones, record level and radius
				// kept current above; only the correction and particles are skipped.
				if (!ZoneOptions.isRestricted(server, player)) {
					continue;
				}

				ZoneRegion region = regionFor(server, player, zone, team, radius);

				enforce(player, region);

				if (BorderParticles.isDue(server.getTickCount(), player) && ZoneOptions.borderParticles(server)) {
					BorderParticles.show(player, region);
				}
			}
		});
	}

	/**
	 * The player's zones, or fresh ones if none are stored yet.
	 */
	private static PlayerZones zonesOf(ServerPlayer player) {
		PlayerZones zones = player.getAttached(ZONES);

		return zones != null ? zones : newZones(player);
	}

	private static PlayerZones newZones(ServerPlayer player) {
		return new PlayerZones(player.experienceLevel, Map.of(player.level().dimension(), firstCenter(player)));
	}

	/**
	 * The first zone center of a dimension: the exit podium in the End, the player's chunk elsewhere.
	 */
	private static ChunkPos firstCenter(ServerPlayer player) {
		if (player.level().dimension().equals(Level.END)) {
			// The End always uses the podium's chunk, whatever the player's own position there.
			return ChunkPos.containing(EnderDragonFight.getPodiumLocation(BlockPos.ZERO));
		}

		return player.chunkPosition();
	}

	/**
	 * The player's team name; empty string while not in a team.
	 */
	private static String teamNameOf(ServerPlayer player) {
		PlayerTeam team = player.getTeam();

		return team == null ? "" : team.getName();
	}

	/**
	 * Whether the team zone applies: the player is in a team that has a spawn and is in the overworld.
	 */
	private static boolean inTeamZone(MinecraftServer server, ServerPlayer player, String team) {
		return !team.isEmpty()
			&& player.level().dimension().equals(Level.OVERWORLD)
			&& ZoneTeams.spawnOf(server, team) != null;
	}

	/**
	 * Teleports the player to a safe spot at the team spawn in the overworld and remembers that spawn.
	 */
	private static void moveToTeamSpawn(ServerPlayer player, String team) {
		MinecraftServer server = player.level().getServer();
		ZoneTeams.Spawn spawn = ZoneTeams.ensureSpawn(server, team);
		ServerLevel overworld = server.overworld();
		// Adding 0.5 puts the player at the middle of the spawn block rather than on its corner.
		double x = spawn.x() + 0.5;
		double z = spawn.z() + 0.5;
		Double y = SafeLanding.findY(overworld, player, x, z, spawn.y(), true);

		// With no safe height found, the stored spawn height is used as is.
		player.teleportTo(overworld, x, y != null ? y : spawn.y(), z, Set.of(), player.getYRot(), player.getXRot(), true);
		player.resetFallDistance();
		// Stored so the per-tick check does not move the player again until the team spawn
		// changes.
		player.setAttached(SEEN_TEAM_SPAWN, spawn);
	}

	/**
	 * The record level driving the zone: inside the team zone the team's earned level, otherwise the
	 * higher of the own and the team's level.
	 */
	private static int recordLevelFor(MinecraftServer server, ServerPlayer player, Zone zone, String team) {
		int recordLevel = zone.recordLevel();

		if (!team.isEmpty()) {
			int teamRecordLevel = ZoneTeams.earned(server, team);

			// Example: own record 12, team earned 8: inside the team zone the level is 8, outside
			// the overworld it is 12.
			recordLevel = inTeamZone(server, player, team) ? teamRecordLevel : Math.max(recordLevel, teamRecordLevel);
		}

		return recordLevel;
	}

	/**
	 * The player's enforcement radius: the radius for the record level, limited by the cap.
	 */
	private static int radiusFor(MinecraftServer server, ServerPlayer player, Zone zone, String team, int cap) {
		// Example: rules give radius 40 for the record level and the cap is 30, so 30 is enforced.
		return Math.min(ZoneRules.radiusFor(server, recordLevelFor(server, player, zone, team)), cap);
	}

	/**
	 * The allowed region: the player's own square, or inside the team zone the team-spawn square plus,
	 * when zones are shared, every other team's square, each with that team's radius.
	 */
	private static ZoneRegion regionFor(MinecraftServer server, ServerPlayer player, Zone zone, String team, int radius) {
		if (!inTeamZone(server, player, team)) {
			return new ZoneRegion(List.of(ZoneRegion.Rect.aroundChunk(zone.chunkX(), zone.chunkZ(), radius)));
		}

		ZoneTeams.Spawn own = ZoneTeams.spawnOf(server, team);
		List<ZoneRegion.Rect> rects = new ArrayList<>();

		rects.add(ZoneRegion.Rect.aroundChunk(own.chunkX(), own.chunkZ(), radius));

		if (ZoneTeams.shared(server)) {
			for (Map.Entry<String, ZoneTeams.Spawn> other : ZoneTeams.spawns(server).entrySet()) {
				if (other.getKey().equals(team)) {
					continue;
				}

				// Other teams use their own cap, team cap or else global, not the viewing player's
				// cap, so a player cap never shrinks another team's square.
				int otherRadius = Math.min(ZoneRules.radiusFor(server, ZoneTeams.earned(server, other.getKey())), ZoneCaps.capForTeam(server, other.getKey()));

				rects.add(ZoneRegion.Rect.aroundChunk(other.getValue().chunkX(), other.getValue().chunkZ(), otherRadius));
			}
		}

		return new ZoneRegion(rects);
	}

	/**
	 * Tells the player in the action bar that their radius changed, with the square's side length in
	 * blocks.
	 */
	private static void announceChange(ServerPlayer player, int previous, int radius, int cap) {
		String lang = Lang.languageOf(player);
		// Side of the square in blocks: radius 2 gives (2 * 2 + 1) * 16 = 80.
		int side = (2 * radius + 1) * 16;
		// Growing to or past the cap uses the "max" message; any decrease uses the shrunk message.
		String key = radius > previous
			? radius >= cap ? "chunkxp.announce.grown_max" : "chunkxp.announce.grown"
			: "chunkxp.announce.shrunk";

		player.sendSystemMessage(Component.literal(Lang.text(lang, key, Lang.count(lang, "chunkxp.unit.chunk", radius), side, side)), true);
	}

	/**
	 * Keeps the player's root vehicle (or the player) inside the region.
	 *
	 * <p>Outside the region it is moved to the nearest allowed position; if that spot does not fit, a
	 * safe height there or the last safe position is used instead.
	 */
	private static void enforce(ServerPlayer player, ZoneRegion region) {
		// The root vehicle is corrected, so a mounted player is moved together with what they
		// ride.
		Entity target = player.getRootVehicle();
		// Half the bounding-box width keeps the whole box, not just its center, inside the region.
		double margin = target.getBbWidth() / 2;
		double x = target.getX();
		double z = target.getZ();

		// Only an in-region tick can record a safe position, so the fallback position is always
		// one that was inside the region when saved.
		if (region.containsBox(x, z, margin)) {
			rememberSafePosition(player, target);

			return;
		}

		double[] settle = region.nearestAllowed(x, z, margin);
		Vec3 destination = new Vec3(settle[0], target.getY(), settle[1]);
		boolean relanded = false;

		// Spectators are placed at the nearest allowed spot without any fit check, since they pass
		// through blocks.
		if (!player.isSpectator()) {
			ServerLevel level = player.level();
			boolean flying = target == player && player.getAbilities().flying;
			// A ground check is asked for only when the jump exceeds 4 blocks horizontally; small
			// corrections keep the current height.
			boolean largeCorrection = Math.hypot(settle[0] - x, settle[1] - z) > LARGE_CORRECTION;
			boolean checkGround = largeCorrection && !flying;

			if (!SafeLanding.fits(level, target, destination, checkGround)) {
				Double y = SafeLanding.findY(level, target, settle[0], settle[1], target.getY(), !flying);

				Vec3 landing = y != null
					? new Vec3(settle[0], y, settle[1])
					: lastSafePosition(player, target, region, margin);

				// If neither a height nor a last safe position is found, the unchecked destination
				// is used anyway.
				if (landing != null) {
					destination = landing;
					relanded = true;
				}
			}
		}

		// Horizontal velocity is dropped; vertical velocity is kept unless the target was relanded.
		Vec3 velocity = target.getDeltaMovement();
		// Zeroing vertical speed after relanding keeps a falling target from carrying its speed
		// into the new spot.
		double verticalSpeed = relanded ? 0.0 : velocity.y;

		if (target == player) {
			player.connection.teleport(new PositionMoveRotation(destination, new Vec3(0.0, verticalSpeed, 0.0), player.getYRot(), player.getXRot()), Set.of());
		} else {
			target.setDeltaMovement(0.0, verticalSpeed, 0.0);
			// The server-side move alone does not update the client controlling the vehicle, hence
			// the packet below.
			target.absSnapTo(destination.x, destination.y, destination.z);

			// Sends the corrected vehicle position to the player's client.
			player.connection.send(ClientboundMoveVehiclePacket.fromEntity(target));
		}

		if (relanded) {
			target.resetFallDistance();
			player.resetFallDistance();
		}
	}

	/**
	 * Remembers the target's position while it is on the ground or in water.
	 */
	private static void rememberSafePosition(ServerPlayer player, Entity target) {
		// Mid-air positions are never stored, so the fallback never drops the target into a fall.
		if (target.onGround() || target.isInWater()) {
			lastSafe.put(player.getUUID(), new SafePosition(player.level().dimension(), target.position()));
		}
	}

	/**
	 * The last safe position if it is in the current dimension, inside the region and still fits;
	 * otherwise {@code null}.
	 */
	private static Vec3 lastSafePosition(ServerPlayer player, Entity target, ZoneRegion region, double margin) {
		SafePosition last = lastSafe.get(player.getUUID());

		// A position from another dimension is ignored rather than used with the wrong level.
		if (last == null || !last.dimension().equals(player.level().dimension())) {
			return null;
		}

		Vec3 position = last.position();

		// Rechecked with the current region and target because the region may have shrunk or the
		// vehicle changed since it was stored.
		return region.containsBox(position.x, position.z, margin) && SafeLanding.fits(player.level(), target, position, false)
			? position : null;
	}

}
