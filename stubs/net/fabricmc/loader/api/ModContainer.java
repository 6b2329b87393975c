// Stand-in for Fabric Loader's ModContainer: a loaded mod and the folder its fabric.mod.json sits in.
package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

public record ModContainer(String id, Path root, List<String> mainEntrypoints) {
	/** A file or folder inside the mod, if it exists. */
	public Optional<Path> findPath(String file) {
		Path path = root.resolve(file);
		return Files.exists(path) ? Optional.of(path) : Optional.empty();
	}
}
