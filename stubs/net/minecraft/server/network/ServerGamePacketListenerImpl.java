// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; it keeps what is sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;

public class ServerGamePacketListenerImpl {
	private final ServerPlayer player;
	private final List<Packet> sent = new ArrayList<>();

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	/** Moves the player in their level; no part is relative here. */
	public void teleport(PositionMoveRotation target, Set<Relative> relatives) {
		player.moveTo(player.level(), target.position().x, target.position().y, target.position().z);
		player.setDeltaMovement(target.deltaMovement().x, target.deltaMovement().y, target.deltaMovement().z);
		player.setRot(target.yRot(), target.xRot());
	}

	public void send(Packet packet) {
		// Packets are only kept; Minecraft writes them to the client's connection.
		sent.add(packet);
	}

	public List<Packet> sent() {
		return sent;
	}
}
