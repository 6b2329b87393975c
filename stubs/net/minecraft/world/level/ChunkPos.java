// Stand-in for Minecraft's ChunkPos: the position of a 16 x 16 column of blocks.
package net.minecraft.world.level;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
	/** Written as [x, z]. */
	public static final Codec<ChunkPos> CODEC = Codec.of(pos -> {
		JsonArray json = new JsonArray();
		json.add(pos.x);
		json.add(pos.z);
		return json;
	}, json -> new ChunkPos(json.getAsJsonArray().get(0).getAsInt(), json.getAsJsonArray().get(1).getAsInt()));

	public static ChunkPos containing(BlockPos pos) {
		return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
	}
}
