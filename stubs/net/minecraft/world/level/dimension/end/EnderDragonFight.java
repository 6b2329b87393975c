// Stand-in for Minecraft's EnderDragonFight: where the End's exit podium stands.
package net.minecraft.world.level.dimension.end;

import net.minecraft.core.BlockPos;

public final class EnderDragonFight {
	/** The End's ground is stone up to y 62, so the podium stands on it at y 63 above the origin. */
	private static final int GROUND = 63;

	private EnderDragonFight() {
	}

	public static BlockPos getPodiumLocation(BlockPos origin) {
		return new BlockPos(origin.getX(), GROUND, origin.getZ());
	}
}
