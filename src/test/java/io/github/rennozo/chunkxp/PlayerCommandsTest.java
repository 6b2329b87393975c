/*
 * Runs /zone info and /zone player as the console and as players, and reads the text of the
 * replies. Each test starts with Alex at level 3 and Bob at level 0.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 2 to 5: /zone info and /zone player. */
class PlayerCommandsTest extends ServerTest {

	@BeforeEach
	void start() {
		console.run("join Alex", "join Bob", "xp Alex 3", "tick");
	}

	@Test
	void infoOwnDescribesTheZone() {
		String info = console.run("as Alex /zone info");
		assertTrue(info.contains("Alex: Personal zone centred on chunk 0, 0 in the Overworld."), info);
		// Radius 3 spans chunks -3 to 3, which is 7 chunks of 16 blocks, so 112 blocks from x -48
		// to 63.
		assertTrue(info.contains("radius 3 chunks, 112 x 112 blocks (x -48 to 63, z -48 to 63)"), info);
		assertTrue(info.contains("Grows from the personal record: level 3."), info);
		assertTrue(info.contains("Next unlock at level 4: radius 4 chunks."), info);
		assertTrue(info.contains("Cap: 30 chunks (global cap)."), info);
		assertTrue(info.contains("Alex, you are held to this zone."), info);

		// With the cap equal to the radius the zone is at its maximum. With chunks-per-step 0 no
		// level adds radius, so the rules stop growth rather than the cap.
		console.run("/zone cap global 3");
		assertTrue(console.run("as Alex /zone info").contains("At its maximum: the global cap."));
		console.run("/zone rules chunks-per-step 0", "/zone cap global 30");
		assertTrue(console.run("as Alex /zone info").contains("The rules give no further growth."));
	}

	@Test
	void infoOfAnotherPlayerIsForOperators() {
		String info = console.run("/zone info Alex");
		assertTrue(info.contains("Zone of Alex:"), info);
		assertTrue(info.contains("Current level 3, personal record 3."), info);
		assertTrue(info.contains("Alex is held to this zone."), info);
		// Bob is not an operator, so the form that takes a player name does not parse for him.
		assertTrue(console.run("as Bob /zone info Alex").startsWith("Bob: Unknown or incomplete command"));
		assertTrue(console.run("/zone info Nobody").contains("No player was found"));
	}

	@Test
	void playerRecordShowsSetsAndResets() {
		assertTrue(console.run("/zone player Alex record").contains("Alex: record level 3, current level 3."));
		// @a picks both players. Alex's level 3 is above the new record of 1, so he gets a
		// warning; Bob at level 0 does not.
		String set = console.run("/zone player @a record 1");
		assertTrue(set.contains("Record level set to 1 for 2 players."), set);
		assertTrue(set.contains("Alex is already at level 3, above that record"), set);
		assertFalse(set.contains("Bob is already"), set);
		assertTrue(console.run("/zone player Bob record").contains("Bob: record level 1, current level 0."));
		// A reset sets the record to the current level, here 0.
		assertTrue(console.run("/zone player Bob record reset").contains("Record reset to the current level for Bob."));
		assertTrue(console.run("/zone player Bob record").contains("Bob: record level 0, current level 0."));
	}

	@Test
	void playerCenterMovesTheZoneAndWarnsTeamMembers() {
		// Without coordinates the centre is the chunk the player stands in, and block 40 is in
		// chunk 2.
		console.run("tp Alex 40 64 40", "/zone player Alex center");
		assertTrue(console.run("/zone info Alex").contains("centred on chunk 2, 2 in the Overworld"));
		// The coordinates are block positions: floor(-17 / 16) = -2 and floor(100 / 16) = 6.
		assertTrue(console.run("/zone player Alex center -17 100").contains("Zone of Alex recentred on chunk -2, 6."));
		assertTrue(console.run("/zone info Alex").contains("centred on chunk -2, 6"));

		// Setting the centre of a team member still works, but the reply warns that the team zone
		// applies in the Overworld.
		String warned = console.run("team add red", "team join red Bob", "/zone player Bob center");
		assertTrue(warned.contains("Bob is in team red: in the overworld the team zone applies instead."), warned);
	}
}
