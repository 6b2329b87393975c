// Stand-in for Minecraft's Heightmap: the kinds of surface height a level can report.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
	private Heightmap() {
	}

	public enum Types {
		/** One above the highest block that is solid or holds a fluid. */
		MOTION_BLOCKING_NO_LEAVES
	}
}
