// Stand-in for Minecraft's Entity: position, rotation, velocity, box, riders and attachments; no physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity extends AttachmentTarget {
	private static int nextId = 1;
	private final int id = nextId++;
	private final UUID uuid;
	private final float width;
	private final float height;
	private final float eyeHeight;
	private final List<Entity> passengers = new ArrayList<>();
	private ServerLevel level;
	private double x;
	private double y;
	private double z;
	private float yRot;
	private float xRot;
	private Vec3 deltaMovement = Vec3.ZERO;
	private Entity vehicle;
	public double fallDistance;

	public Entity(ServerLevel level, UUID uuid, float width, float height, float eyeHeight) {
		this.level = level;
		this.uuid = uuid;
		this.width = width;
		this.height = height;
		this.eyeHeight = eyeHeight;
	}

	public int getId() {
		return id;
	}

	public UUID getUUID() {
		return uuid;
	}

	public ServerLevel level() {
		return level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public float getBbWidth() {
		return width;
	}

	public float getEyeHeight() {
		return eyeHeight;
	}

	public AABB getBoundingBox() {
		return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
	}

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(double dx, double dy, double dz) {
		deltaMovement = new Vec3(dx, dy, dz);
	}

	public ChunkPos chunkPosition() {
		return ChunkPos.containing(blockPosition());
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	/** A solid block right under the feet. */
	public boolean onGround() {
		// Worked out from the blocks on each call, unlike Minecraft, where onGround is a flag that
		// movement updates.
		AABB box = getBoundingBox();
		return !level.noCollision(this, new AABB(box.minX, y - 0.01, box.minZ, box.maxX, y, box.maxZ));
	}

	public boolean isInWater() {
		// Also checked against the blocks on each call; in Minecraft it is a flag refreshed while
		// the entity ticks.
		return level.anyBlock(getBoundingBox(), state -> state.getFluidState().is(FluidTags.WATER));
	}

	public void resetFallDistance() {
		fallDistance = 0;
	}

	/** Moves the entity and its riders, which sit at its position. */
	public void moveTo(ServerLevel level, double x, double y, double z) {
		this.level = level;
		this.x = x;
		this.y = y;
		this.z = z;
		// Riders take the vehicle's exact position here; Minecraft places them at a riding offset
		// above it.
		passengers.forEach(passenger -> passenger.moveTo(level, x, y, z));
	}

	public void absSnapTo(double x, double y, double z) {
		moveTo(level, x, y, z);
	}

	public void setRot(float yRot, float xRot) {
		this.yRot = yRot;
		this.xRot = xRot;
	}

	public Entity getVehicle() {
		return vehicle;
	}

	/** The vehicle at the bottom of the stack this entity rides, or the entity itself. */
	public Entity getRootVehicle() {
		return vehicle == null ? this : vehicle.getRootVehicle();
	}

	public void startRiding(Entity entity) {
		// No check whether riding is allowed, unlike Minecraft's startRiding, which can refuse and
		// returns whether it worked.
		stopRiding();
		vehicle = entity;
		entity.passengers.add(this);
		moveTo(entity.level, entity.x, entity.y, entity.z);
	}

	public void stopRiding() {
		if (vehicle != null) vehicle.passengers.remove(this);
		vehicle = null;
	}
}
