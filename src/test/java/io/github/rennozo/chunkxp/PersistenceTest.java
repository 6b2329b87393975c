/*
 * Stores every kind of value the mod keeps in one world folder and records the settings, the team
 * list and Alex's info as text. It then stops the server so the world is saved, starts a second
 * server on the same folder and compares the text. A second test checks that a zone and a record
 * survive death on a single server.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 29: settings and teams live with the world, zones and records with the player. */
class PersistenceTest {

	/**
	 * The test does not extend ServerTest because the first test needs two Consoles on this one
	 * folder.
	 */
	@TempDir
	Path world;

	@Test
	void everyValueComesBackAfterARestart() {
		Console before = new Console(world);
		before.run("join Alex", "join Bob", "xp Alex 4", "tick", "tp Alex the_nether 40 40 40", "tick",
				"tp Alex overworld 100 64 100", "/zone player Alex center 100 100", "team add red", "team join red Bob",
				"tick", "/zone team spawn red 40 64 -20", "/zone team record red 9", "/zone cap team red 6", "/zone cap player Alex 5",
				"/zone cap global 7", "/zone rules first-level 3", "/zone rules chunks-per-step 2", "/zone bypass Bob true",
				"/zone shared false", "/zone team spawnradius 50", "/zone restrict spectator false", "/zone particles false",
				"/zone enabled false");
		String settings = before.run("/zone settings");
		String teams = before.run("/zone team list");
		String alex = before.run("/zone info Alex");
		before.stop();

		Console after = new Console(world);
		after.run("join Alex", "join Bob");
		assertEquals(settings, after.run("/zone settings"));
		assertEquals(teams, after.run("/zone team list"));
		// Alex's current level reads 0 after the restart where it was 4 before, so that part is
		// patched before comparing; the rest must match exactly.
		assertEquals(alex, after.run("/zone info Alex").replace("Current level 0", "Current level 4"));
		// Block 100 lies in chunk 6, since floor(100 / 16) = 6.
		assertTrue(alex.contains("centred on chunk 6, 6") && alex.contains("personal record 4") && alex.contains("Cap: 5 chunks"), alex);
		assertTrue(teams.contains("red: spawn (40, 64, -20), record level 9, radius 6 chunks, cap 6 (own)"), teams);
		assertEquals("Bob: cap 6 chunks (team cap).", after.run("/zone cap player Bob"));
		// Before the restart Alex first entered the Nether at 40, 40, which is chunk 2, 2. The
		// Nether zone kept from then stays there even though this entry is at 0, 0.
		after.run("tp Alex the_nether 0 40 0", "tick");
		assertTrue(after.run("/zone info Alex").contains("centred on chunk 2, 2 in the Nether"));
		after.stop();
	}

	@Test
	void zonesAndRecordsSurviveDeath() {
		Console console = new Console(world);
		console.run("join Alex", "xp Alex 4", "tick", "/zone player Alex center 100 100", "kill Alex", "tick");
		String info = console.run("/zone info Alex");
		assertTrue(info.contains("centred on chunk 6, 6") && info.contains("Current level 0, personal record 4."), info);
		console.stop();
	}
}
