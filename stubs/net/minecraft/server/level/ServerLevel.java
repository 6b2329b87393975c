// Stand-in for Minecraft's ServerLevel: a dimension of blocks kept in a map over a flat generated ground.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
	/** The world spawn, in the overworld. */
	private static final RespawnData RESPAWN = new RespawnData(new BlockPos(0, 64, 0));
	private final MinecraftServer server;
	private final ResourceKey<Level> dimension;
	private final DimensionType type;
	private final Map<BlockPos, BlockState> placed = new HashMap<>();
	private final RandomSource random = RandomSource.create();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) {
		this.server = server;
		this.dimension = dimension;
		this.type = type;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public DimensionType dimensionType() {
		return type;
	}

	public int getMinY() {
		return type.minY();
	}

	/** The highest block layer. */
	public int getMaxY() {
		return type.minY() + type.height() - 1;
	}

	/**
	 * Every level here returns the same fixed spawn, unlike Minecraft, which reads it from the
	 * saved level data.
	 */
	public RespawnData getRespawnData() {
		return RESPAWN;
	}

	public RandomSource getRandom() {
		return random;
	}

	/** The chunk there; the flat ground is generated as it is read, so there is nothing else to load. */
	public LevelChunk getChunk(int chunkX, int chunkZ) {
		return new LevelChunk(new ChunkPos(chunkX, chunkZ));
	}

	public BlockState getBlockState(BlockPos pos) {
		BlockState state = placed.get(pos);
		return state != null ? state : generated(pos.getY()).defaultBlockState();
	}

	/** The flat ground: bedrock at the bottom, stone, grass in the overworld, the Nether's bedrock roof. */
	private Block generated(int y) {
		if (y < getMinY() || y > getMaxY()) return Blocks.AIR;
		if (y == getMinY()) return Blocks.BEDROCK;
		if (dimension.equals(NETHER)) return y <= 31 ? Blocks.STONE : y >= 123 && y <= 127 ? Blocks.BEDROCK : Blocks.AIR;
		if (y <= 62) return Blocks.STONE;
		return y == 63 && dimension.equals(OVERWORLD) ? Blocks.GRASS_BLOCK : Blocks.AIR;
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		placed.put(pos, state);
		return true;
	}

	public FluidState getFluidState(BlockPos pos) {
		return getBlockState(pos).getFluidState();
	}

	/** Whether any block that the box overlaps matches. */
	public boolean anyBlock(AABB box, Predicate<BlockState> test) {
		for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
				(int) Math.ceil(box.maxX) - 1, (int) Math.ceil(box.maxY) - 1, (int) Math.ceil(box.maxZ) - 1)) {
			if (test.test(getBlockState(pos))) return true;
		}
		return false;
	}

	/** True where no solid block meets the box. */
	public boolean noCollision(Entity entity, AABB box) {
		return !anyBlock(box, state -> state.getBlock().isSolid());
	}

	/** One above the highest block that is solid or holds a fluid. */
	public int getHeight(Heightmap.Types type, int x, int z) {
		for (int y = getMaxY(); y >= getMinY(); y--) {
			BlockState state = getBlockState(new BlockPos(x, y, z));
			if (state.getBlock().isSolid() || !state.getFluidState().isEmpty()) return y + 1;
		}
		return getMinY();
	}

	public boolean isInWorldBounds(BlockPos pos) {
		return pos.getY() >= getMinY() && pos.getY() <= getMaxY()
				&& Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
	}

	/** Particles for one player, counted on that player. */
	public boolean sendParticles(ServerPlayer player, ParticleOptions type, boolean overrideLimiter, boolean alwaysShow,
			double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
		// Nothing is sent; the count only adds to the player's tally, where Minecraft sends that
		// player a particle packet.
		player.receiveParticles(count);
		return true;
	}
}
