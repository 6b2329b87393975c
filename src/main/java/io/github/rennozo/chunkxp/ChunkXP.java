/*
 * Mod startup entry: onInitialize loads the server-side translation files, then registers the
 * spawn chunk lock and the zone command; id builds identifiers in the mod's namespace.
 */
package io.github.rennozo.chunkxp;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Initialisation partagée. */
public class ChunkXP implements ModInitializer {

	public static final String MOD_ID = "chunkxp";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		Lang.load();
		SpawnChunkLock.register();
		ZoneCommand.register();
	}

	/**
	 * For example, id("zone") yields the identifier chunkxp:zone.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
