package io.github.rennozo.chunkxp;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A stand-in server on a world folder, driven by console lines as a person types them. */
final class Console {

	final MinecraftServer server;
	private final List<String> output = new ArrayList<>();

	Console(Path world) {
		server = new MinecraftServer(world, output::add);
	}

	/** Runs the lines and returns what they printed, one line each. */
	String run(String... lines) {
		// Output keeps growing across calls, so remembering its size first lets run return only
		// the lines printed by this call.
		int from = output.size();
		for (String line : lines) {
			// Each line is handled in full before the next, so a later line sees the state an
			// earlier one left.
			Main.run(server, line);
		}
		return String.join("\n", output.subList(from, output.size()));
	}

	ServerPlayer player(String name) {
		return server.getPlayerList().getPlayerByName(name);
	}

	/** Stops the server, which saves the world. */
	void stop() {
		server.stop();
	}
}
