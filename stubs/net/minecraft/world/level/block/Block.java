// Stand-in for Minecraft's Block: a kind of block, solid or not, with its fluid and tag.
package net.minecraft.world.level.block;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
	private final boolean solid;
	private final FluidState fluid;
	private final TagKey<Block> tag;
	private final BlockState defaultState = new BlockState(this);

	public Block(boolean solid, FluidState fluid, TagKey<Block> tag) {
		this.solid = solid;
		this.fluid = fluid;
		this.tag = tag;
	}

	/** Whether the block has a full-cube collision shape. */
	public boolean isSolid() {
		return solid;
	}

	public FluidState getFluidState() {
		return fluid;
	}

	/**
	 * A block here has at most one tag.
	 */
	public boolean is(TagKey<Block> group) {
		return group.equals(tag);
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}
}
