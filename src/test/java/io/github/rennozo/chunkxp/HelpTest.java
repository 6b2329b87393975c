/*
 * Checks /zone help from both sides. A player running it gets three lines, each prefixed with
 * their name, while the console gets all twenty-one, including commands such as settings and team
 * forget.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 1: /zone and /zone help. */
class HelpTest extends ServerTest {

	@Test
	void playersGetTheirLinesAndTheConsoleAllOfThem() {
		String player = console.run("join Alex", "as Alex /zone");
		assertEquals(3, player.lines().count(), player);
		assertTrue(player.startsWith("Alex: ChunkXP:"), player);
		assertTrue(player.contains("Alex: /zone info: your zone"), player);

		String all = console.run("/zone help");
		assertEquals(21, all.lines().count(), all);
		assertTrue(all.contains("/zone settings [reset]"), all);
		assertTrue(all.contains("/zone team forget <name>"), all);
	}
}
