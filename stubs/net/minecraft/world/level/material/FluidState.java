// Stand-in for Minecraft's FluidState: the fluid in a block, named by its tag; EMPTY where there is none.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public record FluidState(TagKey<Fluid> tag) {
	public static final FluidState EMPTY = new FluidState(null);

	public boolean is(TagKey<Fluid> fluid) {
		return fluid.equals(tag);
	}

	public boolean isEmpty() {
		return tag == null;
	}
}
