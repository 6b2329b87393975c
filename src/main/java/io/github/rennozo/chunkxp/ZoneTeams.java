package io.github.rennozo.chunkxp;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

/** Per-team durable state: spawns, earned-radius records and the shared/independent toggle. */
public final class ZoneTeams {
    /** Default distance in blocks from the world spawn within which a fresh team may start. */
    public static final int DEFAULT_SPAWN_RADIUS = 100;
    public static final int MAX_SPAWN_RADIUS = 100_000;

    /** Random spawn candidates sampled per team; the best one wins. */
    private static final int SPAWN_CANDIDATES = 24;

    public record Spawn(int x, int y, int z) {
        public static final Codec<Spawn> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("x").forGetter(Spawn::x),
                Codec.INT.fieldOf("y").forGetter(Spawn::y),
                Codec.INT.fieldOf("z").forGetter(Spawn::z)
        ).apply(instance, Spawn::new));

        public int chunkX() {
            // Arithmetic shift floors toward negative infinity: block -1 lies in chunk -1.
            return x >> 4;
        }

        public int chunkZ() {
            return z >> 4;
        }
    }

    private static final AttachmentType<Map<String, Spawn>> SPAWNS = AttachmentRegistry.createPersistent(
            ChunkXP.id("team_spawns"), Codec.unboundedMap(Codec.STRING, Spawn.CODEC));
    private static final AttachmentType<Map<String, Integer>> EARNED = AttachmentRegistry.createPersistent(
            ChunkXP.id("team_radius"), Codec.unboundedMap(Codec.STRING, Codec.INT));
    private static final AttachmentType<Integer> SPAWN_RADIUS =
        AttachmentRegistry.createPersistent(ChunkXP.id("team_spawn_radius"), Codec.INT);
    private static final AttachmentType<Boolean> SHARED =
        AttachmentRegistry.createPersistent(ChunkXP.id("shared_zone"), Codec.BOOL);

    private ZoneTeams() {
    }

    public static void register() {
    }

    /** How far from the world spawn a fresh team may start. */
    public static int spawnRadius(MinecraftServer server) {
        return server.globalAttachments().getAttachedOrElse(SPAWN_RADIUS, DEFAULT_SPAWN_RADIUS);
    }

    public static void setSpawnRadius(MinecraftServer server, int radius) {
        server.globalAttachments().setAttached(SPAWN_RADIUS, radius);
    }

    public static boolean shared(MinecraftServer server) {
        // Zones are shared by default when unset.
        return server.globalAttachments().getAttachedOrElse(SHARED, true);
    }

    public static void setShared(MinecraftServer server, boolean shared) {
        server.globalAttachments().setAttached(SHARED, shared);
    }

    /** Restores the default spawn radius and shared toggle; spawns and records are kept. */
    public static void resetSettings(MinecraftServer server) {
        server.globalAttachments().removeAttached(SPAWN_RADIUS);
        server.globalAttachments().removeAttached(SHARED);
    }

    /** Every team with a spawn, a record or a cap, alphabetised. */
    public static SortedSet<String> knownTeams(MinecraftServer server) {
        SortedSet<String> teams = new TreeSet<>();
        teams.addAll(server.globalAttachments().getAttachedOrElse(SPAWNS, Map.of()).keySet());
        teams.addAll(server.globalAttachments().getAttachedOrElse(EARNED, Map.of()).keySet());
        teams.addAll(ZoneCaps.teamsWithCap(server));
        return teams;
    }

    /** Drops a team's spawn, record and cap; returns whether any of them existed. */
    public static boolean forget(MinecraftServer server, String team) {
        // Presence is read before removal so the result reports what existed; update is skipped
        // when absent to avoid rewriting an unchanged map.
        boolean hadSpawn = spawnOf(server, team) != null;
        boolean hadRecord = server.globalAttachments().getAttachedOrElse(EARNED, Map.of()).containsKey(team);
        if (hadSpawn) {
            update(server, SPAWNS, spawns -> spawns.remove(team));
        }
        if (hadRecord) {
            update(server, EARNED, earned -> earned.remove(team));
        }
        // The cap is cleared unconditionally; its own return value says whether one existed.
        boolean hadCap = ZoneCaps.clearTeamCap(server, team);
        return hadSpawn || hadRecord || hadCap;
    }

    /** Forgets every known team that no longer exists on the scoreboard. */
    public static void forgetDeletedTeams(MinecraftServer server) {
        // Iterates a fresh set from knownTeams, so forgetting inside the loop does not disturb it.
        for (String team : knownTeams(server)) {
            if (server.getScoreboard().getPlayerTeam(team) == null) {
                forget(server, team);
            }
        }
    }

    public static Map<String, Spawn> spawns(MinecraftServer server) {
        // Immutable snapshot, so callers cannot edit stored spawns.
        return Map.copyOf(server.globalAttachments().getAttachedOrElse(SPAWNS, Map.of()));
    }

    /** This team's stored spawn, or {@code null} if none was assigned. */
    public static Spawn spawnOf(MinecraftServer server, String team) {
        Map<String, Spawn> spawns = server.globalAttachments().getAttached(SPAWNS);
        return spawns == null ? null : spawns.get(team);
    }

    public static void setSpawn(MinecraftServer server, String team, Spawn spawn) {
        update(server, SPAWNS, spawns -> spawns.put(team, spawn));
    }

    /** The team's stored spawn, computing one on first use. */
    public static Spawn ensureSpawn(MinecraftServer server, String team) {
        Spawn spawn = spawnOf(server, team);
        return spawn != null ? spawn : assignSpawn(server, team);
    }

    /** Picks and stores a spawn for a team within the spawn radius of the world spawn.
     *  Prefers spots whose feet block is dry land, then the one farthest from other teams'
     *  spawns. If no land is found, the farthest spot wins anyway. */
    public static Spawn assignSpawn(MinecraftServer server, String team) {
        ServerLevel overworld = server.overworld();
        // Candidates are drawn around the overworld respawn point, and the chosen spot is stored,
        // so later calls return it unchanged.
        BlockPos center = overworld.getRespawnData().pos();
        int radius = spawnRadius(server);
        // Excludes the team's own old spawn so reassignment is not pushed away from itself.
        Map<String, Spawn> others = new HashMap<>(spawns(server));
        others.remove(team);
        RandomSource random = overworld.getRandom();
        Spawn best = null;
        boolean bestSafe = false;
        double bestDistance = -1.0;
        for (int i = 0; i < SPAWN_CANDIDATES; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Square root of a uniform value spreads candidates evenly over the disk; without it
            // they crowd the centre.
            double distance = radius * Math.sqrt(random.nextDouble()); // uniform over the disk
            int x = center.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = center.getZ() + (int) Math.round(Math.sin(angle) * distance);
            // Loads the chunk first, since the heightmap reads nothing useful from an unloaded
            // chunk.
            overworld.getChunk(x >> 4, z >> 4);
            int y = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // Safe when the block below the surface holds no fluid.
            boolean safe = y > overworld.getMinY()
                    && overworld.getBlockState(new BlockPos(x, y - 1, z)).getFluidState().isEmpty();
            double fromOthers = distanceToNearest(x, z, others.values());
            // Safe beats unsafe outright; distance only decides between equals. With no other
            // spawns every distance is MAX_VALUE, so the first candidate of the best safety wins.
            if (best == null || (safe && !bestSafe) || (safe == bestSafe && fromOthers > bestDistance)) {
                best = new Spawn(x, y, z);
                bestSafe = safe;
                bestDistance = fromOthers;
            }
        }
        setSpawn(server, team, best);
        return best;
    }

    private static double distanceToNearest(int x, int z, Collection<Spawn> others) {
        double nearest = Double.MAX_VALUE;
        for (Spawn other : others) {
            double dx = other.x() - x;
            double dz = other.z() - z;
            nearest = Math.min(nearest, Math.sqrt(dx * dx + dz * dz));
        }
        return nearest;
    }

    /** The highest record level stored for this team, or 0 if none. */
    public static int earned(MinecraftServer server, String team) {
        Map<String, Integer> earned = server.globalAttachments().getAttached(EARNED);
        Integer value = earned == null ? null : earned.get(team);
        return value == null ? 0 : value;
    }

    public static void raiseEarned(MinecraftServer server, String team, int level) {
        // Only raises; an equal or lower level leaves the record and avoids a write.
        if (level > earned(server, team)) {
            update(server, EARNED, earned -> earned.put(team, level));
        }
    }

    /** Overwrites the record, up or down. */
    public static void setEarned(MinecraftServer server, String team, int level) {
        update(server, EARNED, earned -> earned.put(team, level));
    }

    /**
     * Copies, edits and reattaches rather than mutating the stored map, so each change goes
     * through setAttached.
     */
    private static <V> void update(MinecraftServer server, AttachmentType<Map<String, V>> type, Consumer<Map<String, V>> change) {
        Map<String, V> copy = new HashMap<>(server.globalAttachments().getAttachedOrElse(type, Map.of()));
        change.accept(copy);
        server.globalAttachments().setAttached(type, copy);
    }
}
