package io.github.rennozo.chunkxp;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.MinecraftServer;

/**
 * The growth rules of the zone radius, all in one codec value.
 */
public final class ZoneRules {
    /**
     * Upper bound for user-set rule fields; radiusFor itself does not enforce it.
     */
    public static final int MAX_VALUE = 1000;

    /** Ceiling on the computed radius; the math is done in long and narrowed once, clamped, at the end. */
    private static final long MAX_RADIUS = 1_000_000L;

    public record Rules(int base, int firstLevel, int levelsPerStep, int chunksPerStep) {
        public static final Rules DEFAULT = new Rules(0, 1, 1, 1);

        /**
         * Every field is optional with the DEFAULT value, so partly written or older data still
         * decodes.
         */
        public static final Codec<Rules> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf("base", 0).forGetter(Rules::base),
                Codec.INT.optionalFieldOf("first_level", 1).forGetter(Rules::firstLevel),
                Codec.INT.optionalFieldOf("levels_per_step", 1).forGetter(Rules::levelsPerStep),
                Codec.INT.optionalFieldOf("chunks_per_step", 1).forGetter(Rules::chunksPerStep))
            .apply(instance, Rules::new));

        public Rules withBase(int value) {
            return new Rules(value, firstLevel, levelsPerStep, chunksPerStep);
        }

        public Rules withFirstLevel(int value) {
            return new Rules(base, value, levelsPerStep, chunksPerStep);
        }

        public Rules withLevelsPerStep(int value) {
            return new Rules(base, firstLevel, value, chunksPerStep);
        }

        public Rules withChunksPerStep(int value) {
            return new Rules(base, firstLevel, levelsPerStep, value);
        }

        /**
         * The zone radius unlocked by a given record level.
         *
         * <p>Math is done in {@code long} and clamped before narrowing, so extreme rules saturate at
         * {@link #MAX_RADIUS} instead of wrapping. A zero step count keeps the radius at {@code base};
         * the divisor is clamped to at least 1.
         */
        public int radiusFor(int recordLevel) {
            if (recordLevel < firstLevel) {
                return base;
            }
            // First level counts as step 1: base 0, first 5, 2 levels per step, 3 chunks per step
            // gives level 5 radius 3, level 7 radius 6.
            long steps = 1L + ((long) recordLevel - firstLevel) / Math.max(1, levelsPerStep);
            long radius = base + chunksPerStep * steps;
            // A negative result is not clamped upward, so negative base or chunksPerStep can yield
            // a negative radius.
            return (int) Math.min(radius, MAX_RADIUS);
        }

        /**
         * The next level at which the radius grows, or {@code -1} if it never will again — either
         * because growth is disabled ({@code chunks_per_step <= 0}) or because the ceiling is
         * already reached.
         */
        public int nextUnlockLevel(int recordLevel) {
            // Ceiling check first, so a radius already saturated returns -1 even below firstLevel.
            if (chunksPerStep <= 0 || radiusFor(recordLevel) >= MAX_RADIUS) {
                return -1;
            }
            if (recordLevel < firstLevel) {
                return firstLevel;
            }
            long step = Math.max(1, levelsPerStep);
            // Rounds up to the next step boundary: first 5, step 2, level 6 gives 7.
            long next = firstLevel + (1L + ((long) recordLevel - firstLevel) / step) * step;
            // Past the int range it reports no further unlock rather than wrapping.
            return next > Integer.MAX_VALUE ? -1 : (int) next;
        }
    }

    private static final AttachmentType<Rules> RULES =
        AttachmentRegistry.createPersistent(ChunkXP.id("growth_rules"), Rules.CODEC);

    private ZoneRules() {
    }

    public static void register() {
    }

    public static Rules rules(MinecraftServer server) {
        return server.globalAttachments().getAttachedOrElse(RULES, Rules.DEFAULT);
    }

    public static void setRules(MinecraftServer server, Rules rules) {
        server.globalAttachments().setAttached(RULES, rules);
    }

    /** Back to the default rules. */
    public static void reset(MinecraftServer server) {
        // Removed rather than set so rules() falls back to Rules.DEFAULT.
        server.globalAttachments().removeAttached(RULES);
    }

    /** Radius for a level, drawn from the live rule set. */
    public static int radiusFor(MinecraftServer server, int recordLevel) {
        return rules(server).radiusFor(recordLevel);
    }
}
