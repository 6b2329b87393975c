// Stand-in for Minecraft's Blocks: the blocks of the stand-in world, found by name.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
	private static final Map<String, Block> BY_NAME = new HashMap<>();
	public static final Block AIR = register("air", false, FluidState.EMPTY, null);
	public static final Block STONE = register("stone", true, FluidState.EMPTY, null);
	public static final Block BEDROCK = register("bedrock", true, FluidState.EMPTY, null);
	public static final Block GRASS_BLOCK = register("grass_block", true, FluidState.EMPTY, null);
	public static final Block WATER = register("water", false, new FluidState(FluidTags.WATER), null);
	public static final Block LAVA = register("lava", false, new FluidState(FluidTags.LAVA), null);
	public static final Block FIRE = register("fire", false, FluidState.EMPTY, BlockTags.FIRE);
	/**
	 * Campfire and cactus count as full cubes here, though their Minecraft collision shapes are
	 * smaller.
	 */
	public static final Block CAMPFIRE = register("campfire", true, FluidState.EMPTY, BlockTags.CAMPFIRES);
	public static final Block MAGMA_BLOCK = register("magma_block", true, FluidState.EMPTY, null);
	public static final Block CACTUS = register("cactus", true, FluidState.EMPTY, null);
	public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", false, FluidState.EMPTY, null);
	public static final Block WITHER_ROSE = register("wither_rose", false, FluidState.EMPTY, null);
	public static final Block POWDER_SNOW = register("powder_snow", false, FluidState.EMPTY, null);

	private Blocks() {
	}

	/**
	 * Each block gets at most one tag here; in Minecraft a block can be in many tags.
	 */
	private static Block register(String name, boolean solid, FluidState fluid, TagKey<Block> tag) {
		Block block = new Block(solid, fluid, tag);
		BY_NAME.put(name, block);
		return block;
	}

	/** The block of that name, with or without the minecraft: prefix; null if there is none. */
	public static Block byName(String name) {
		return BY_NAME.get(name.replace("minecraft:", ""));
	}
}
