// Stand-in for Minecraft's ClientboundMoveVehiclePacket: tells a client where the vehicle it controls now is.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundMoveVehiclePacket(Vec3 position, float yRot, float xRot) implements Packet {
	public static ClientboundMoveVehiclePacket fromEntity(Entity entity) {
		return new ClientboundMoveVehiclePacket(entity.position(), entity.getYRot(), entity.getXRot());
	}
}
