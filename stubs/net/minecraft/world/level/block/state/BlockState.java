// Stand-in for Minecraft's BlockState: a placed block; each block here has one state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block getBlock) {
	public boolean is(Block block) {
		return getBlock == block;
	}

	public boolean is(TagKey<Block> tag) {
		return getBlock.is(tag);
	}

	public FluidState getFluidState() {
		return getBlock.getFluidState();
	}

	public VoxelShape getCollisionShape(Level level, BlockPos pos) {
		// Level and position are ignored; Minecraft gives each block its own shape.
		return getBlock.isSolid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
	}
}
