package io.github.rennozo.chunkxp;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A test on a fresh stand-in server with its own world folder, stopped after each test. */
abstract class ServerTest {

	@TempDir
	Path world;
	Console console;

	@BeforeEach
	void startServer() {
		// Each test gets its own world folder, so no settings, teams or records carry from one
		// test to the next.
		console = new Console(world);
	}

	@AfterEach
	void stopServer() {
		console.stop();
	}
}
