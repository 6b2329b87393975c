// Stand-in for Minecraft's Fluid: here only the kind of thing that fluid tags group.
package net.minecraft.world.level.material;

public final class Fluid {
	private Fluid() {
	}
}
