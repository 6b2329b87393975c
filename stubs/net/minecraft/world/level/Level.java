// Stand-in for Minecraft's Level: the dimensions' keys and their codec.
package net.minecraft.world.level;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public abstract class Level {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Identifier.parse("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(Identifier.parse("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.create(Identifier.parse("the_end"));
	public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = Codec.of(
			key -> new JsonPrimitive(key.identifier().toString()), json -> ResourceKey.create(Identifier.parse(json.getAsString())));

	/** Where players appear when they have no respawn point of their own. */
	public record RespawnData(BlockPos pos) {
	}
}
