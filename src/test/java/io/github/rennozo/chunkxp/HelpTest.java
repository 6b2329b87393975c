package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: /zone and /zone help. */
class HelpTest {

	@TempDir
	Path world;

	@Test
	void playersGetTheirLinesAndTheConsoleAllOfThem() {
		Console console = new Console(world);
		String player = console.run("join Alex", "as Alex /zone");
		assertEquals(3, player.lines().count(), player);
		assertTrue(player.startsWith("Alex: ChunkXP:"), player);
		assertTrue(player.contains("Alex: /zone info: your zone"), player);

		String all = console.run("/zone help");
		assertEquals(21, all.lines().count(), all);
		assertTrue(all.contains("/zone settings [reset]"), all);
		assertTrue(all.contains("/zone team forget <name>"), all);
		console.stop();
	}
}
