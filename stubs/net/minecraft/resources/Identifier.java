// Stand-in for Minecraft's Identifier: a namespaced name such as minecraft:overworld.
package net.minecraft.resources;

public record Identifier(String getNamespace, String getPath) {
	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	/** {@code namespace:path}, or a bare path in the minecraft namespace. */
	public static Identifier parse(String id) {
		// No character check in this stub, unlike Minecraft, which throws on an invalid id.
		int colon = id.indexOf(':');
		return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
	}

	@Override
	public String toString() {
		return getNamespace + ":" + getPath;
	}
}
