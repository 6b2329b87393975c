// Stand-in for Minecraft's NameAndId: a player's profile, UUID and name.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public record NameAndId(UUID id, String name) {
	/** The offline-mode profile: the UUID is derived from the name, so a name keeps it. */
	public static NameAndId createOffline(String name) {
		return new NameAndId(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
	}
}
