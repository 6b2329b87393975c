package io.github.rennozo.chunkxp;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Les collisions voient les formes, pas les liquides ni les dégâts : on cherche donc un corps libre,
 * appuyé, sans bloc dangereux, et de préférence au sec.
 */
final class SafeLanding {

    private SafeLanding() {
    }

    /** Vrai si un corps a sa place en {@code feet}, sans bloc dangereux (et sur un appui si demandé). */
    static boolean fits(ServerLevel level, Entity entity, Vec3 feet, boolean requireGround) {
        return fits(level, entity, feet, requireGround, false);
    }

    /**
     * Hauteur la plus proche de {@code fromY} où l'entité tient, en alternant au-dessus et au-dessous.
     * Un emplacement sec (yeux hors de tout fluide) a la préférence ; sinon on accepte le liquide.
     * Renvoie {@code null} si aucune hauteur ne convient.
     */
    static Double findY(ServerLevel level, Entity entity, double x, double z, double fromY, boolean requireGround) {
        // The bottom row is excluded, so a body never stands on the world's lowest block layer.
        int minY = level.getMinY() + 1;
        // In a dimension with a ceiling, the search stops at the logical height, keeping positions
        // under the roof, e.g. below the Nether's top bedrock.
        int maxY = level.dimensionType().hasCeiling()
                ? Math.min(level.getMaxY(), level.getMinY() + level.dimensionType().logicalHeight() - 1)
                : level.getMaxY();
        if (minY > maxY) return null;
        // A starting point outside the range is clamped, so the search still covers every height.
        int start = Mth.clamp(Mth.floor(fromY), minY, maxY);
        // The dry pass covers the whole column before any wet spot is accepted, so a dry spot far
        // away beats a nearby one in water.
        for (boolean dryOnly : new boolean[]{true, false}) {
            for (int offset = 0; offset <= maxY - minY; offset++) {
                int up = start + offset;
                int down = start - offset;
                if (up <= maxY && fits(level, entity, new Vec3(x, up, z), requireGround, dryOnly)) return (double) up;
                // offset > 0 keeps the start height from being tested twice; at equal distance the
                // spot above wins.
                if (offset > 0 && down >= minY && fits(level, entity, new Vec3(x, down, z), requireGround, dryOnly)) {
                    return (double) down;
                }
            }
        }
        return null;
    }

    private static boolean fits(ServerLevel level, Entity entity, Vec3 feet, boolean requireGround, boolean dryOnly) {
        // The box is shifted rather than rebuilt, so it keeps the entity's current size and pose.
        AABB box = entity.getBoundingBox().move(feet.x - entity.getX(), feet.y - entity.getY(), feet.z - entity.getZ());
        // Chunks are loaded first so collision and block reads see real blocks rather than empty
        // space.
        loadChunks(level, box);
        if (!level.noCollision(entity, box)) return false;

        // Parcourt les blocs occupés par la boîte, plus la couche juste sous les pieds.
        int bottom = Mth.floor(box.minY - 0.001);
        boolean grounded = false;
        for (BlockPos pos : BlockPos.betweenClosed(
                Mth.floor(box.minX), bottom, Mth.floor(box.minZ),
                Mth.floor(box.maxX - 1.0E-7), Mth.floor(box.maxY - 1.0E-7), Mth.floor(box.maxZ - 1.0E-7))) {
            BlockState state = level.getBlockState(pos);
            if (isDangerous(state)) return false;
            // L'eau compte comme appui ; sinon seul un bloc solide sous les pieds en fournit un.
            if (state.getFluidState().is(FluidTags.WATER) || pos.getY() == bottom && !state.getCollisionShape(level, pos).isEmpty()) {
                grounded = true;
            }
        }
        if (dryOnly) {
            // Au sec : aucun fluide au niveau des yeux.
            BlockPos head = BlockPos.containing(feet.x, feet.y + entity.getEyeHeight(), feet.z);
            if (!level.getFluidState(head).isEmpty()) return false;
        }
        return grounded || !requireGround;
    }

    private static boolean isDangerous(BlockState state) {
        return state.getFluidState().is(FluidTags.LAVA)
                || state.is(BlockTags.FIRE) || state.is(BlockTags.CAMPFIRES)
                || state.is(Blocks.MAGMA_BLOCK) || state.is(Blocks.CACTUS) || state.is(Blocks.SWEET_BERRY_BUSH)
                || state.is(Blocks.WITHER_ROSE) || state.is(Blocks.POWDER_SNOW);
    }

    private static void loadChunks(ServerLevel level, AABB box) {
        // The shift by 4 is a floor division by 16, so negative coordinates map to the right
        // chunk, e.g. -1 gives chunk -1.
        for (int chunkX = Mth.floor(box.minX) >> 4; chunkX <= Mth.floor(box.maxX) >> 4; chunkX++) {
            for (int chunkZ = Mth.floor(box.minZ) >> 4; chunkZ <= Mth.floor(box.maxZ) >> 4; chunkZ++) {
                level.getChunk(chunkX, chunkZ);
            }
        }
    }
}
