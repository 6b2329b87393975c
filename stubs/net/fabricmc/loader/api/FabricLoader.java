// Stand-in for Fabric Loader: finds the mods by their fabric.mod.json on the classpath and starts their "main" entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
	private static FabricLoader instance;
	private final Map<String, ModContainer> mods = new LinkedHashMap<>();
	private boolean initialized;

	private FabricLoader() {
		try {
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
					List<String> main = new ArrayList<>();
					JsonObject entrypoints = json.getAsJsonObject("entrypoints");
					if (entrypoints != null && entrypoints.has("main")) {
						// Only plain class-name strings are read; Fabric Loader also accepts
						// objects naming a language adapter.
						entrypoints.getAsJsonArray("main").forEach(e -> main.add(e.getAsString()));
					}
					String id = json.get("id").getAsString();
					mods.put(id, new ModContainer(id, Path.of(url.toURI()).getParent(), main));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Could not read the mods' fabric.mod.json", e);
		}
	}

	public static synchronized FabricLoader getInstance() {
		if (instance == null) instance = new FabricLoader();
		return instance;
	}

	public Optional<ModContainer> getModContainer(String id) {
		return Optional.ofNullable(mods.get(id));
	}

	/** Calls every mod's "main" entrypoints, once per JVM. */
	public synchronized void initialize() {
		// Fabric Loader runs main entrypoints itself at launch; with this stub the program must
		// call this.
		if (initialized) return;
		initialized = true;
		for (ModContainer mod : mods.values()) {
			for (String entrypoint : mod.mainEntrypoints()) {
				try {
					((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Could not start " + entrypoint + " of " + mod.id(), e);
				}
			}
		}
	}
}
