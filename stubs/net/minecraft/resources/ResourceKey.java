// Stand-in for Minecraft's ResourceKey: the typed key of a registry entry, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
	public static <T> ResourceKey<T> create(Identifier identifier) {
		return new ResourceKey<>(identifier);
	}
}
