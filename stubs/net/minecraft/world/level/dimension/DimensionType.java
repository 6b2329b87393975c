// Stand-in for Minecraft's DimensionType: a dimension's height range, logical height and ceiling.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasCeiling, int logicalHeight, int minY, int height) {
}
