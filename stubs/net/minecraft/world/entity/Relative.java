// Stand-in for Minecraft's Relative: the parts of a teleport given relative to the current ones; the mod gives none.
package net.minecraft.world.entity;

public enum Relative {
	X, Y, Z, Y_ROT, X_ROT
}
