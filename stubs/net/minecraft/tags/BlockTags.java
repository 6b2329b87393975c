// Stand-in for Minecraft's BlockTags: the block groups the mod reads.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
	public static final TagKey<Block> FIRE = new TagKey<>("fire");
	public static final TagKey<Block> CAMPFIRES = new TagKey<>("campfires");

	private BlockTags() {
	}
}
