// Stand-in for Fabric API's ServerPlayerEvents: a player joined, a player respawned.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
	public static final Event<Join> JOIN = new Event<>(listeners -> player -> listeners.forEach(l -> l.onJoin(player)));
	public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(listeners ->
			(oldPlayer, newPlayer, alive) -> listeners.forEach(l -> l.afterRespawn(oldPlayer, newPlayer, alive)));

	private ServerPlayerEvents() {
	}

	@FunctionalInterface
	public interface Join {
		void onJoin(ServerPlayer player);
	}

	@FunctionalInterface
	public interface AfterRespawn {
		void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
	}
}
