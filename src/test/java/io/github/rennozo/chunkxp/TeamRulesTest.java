/*
 * Each test starts with teams red and blue and a team spawn radius of 20 blocks. The tests check
 * how a random spawn is picked and which record sizes a member's zone in each dimension. They also
 * check how shared zones open other teams' squares and that a deleted team is forgotten after one
 * tick.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules team zones rest on: the spawn's choice, the record in force, shared zones, deleted teams. */
class TeamRulesTest extends ServerTest {

	@BeforeEach
	void start() {
		console.run("join Alex", "team add red", "team add blue", "/zone team spawnradius 20");
	}

	@Test
	void aRandomSpawnIsOnDryLandAndFarFromOtherTeams() {
		// Water covers the half of the spawn area with x up to 0, so the spawn picked when Alex
		// joins lies on the dry side.
		console.run("fill -25 63 -25 0 63 25 water", "team join red Alex", "tick");
		ServerPlayer alex = console.player("Alex");
		assertTrue(alex.getX() > 1, "the half of the spawn area under water is passed over: " + alex.getX());

		console.run("fill -25 63 -25 0 63 25 grass_block", "/zone team spawn blue 20 64 0", "/zone team spawn red random");
		// The distance is measured from the centre of blue's spawn block, 20.5, 0.5.
		assertTrue(Math.hypot(alex.getX() - 20.5, alex.getZ() - 0.5) > 20, "far from blue's spawn: " + alex.getX() + ", " + alex.getZ());
	}

	@Test
	void theTeamRecordDrivesTheOverworldZoneAndTheHigherOneElsewhere() {
		// xp 5 then xp 0 leaves a personal record of 5 at current level 0. In the Overworld red's
		// record of 0 sizes the zone; in the Nether the higher of the two records does.
		console.run("xp Alex 5", "tick", "xp Alex 0", "team join red Alex", "tick");
		String overworld = console.run("/zone info Alex");
		assertTrue(overworld.contains("Grows from the team record: level 0."), overworld);
		assertTrue(overworld.contains("Current level 0, personal record 5."), overworld);
		console.run("tp Alex the_nether 0 40 0", "tick");
		assertTrue(console.run("/zone info Alex").contains("Grows from the higher of the personal and team records: level 5."));
	}

	@Test
	void sharedZonesOpenTheOtherTeamsSquares() {
		// Blue's spawn at x 200 is in chunk 12, and its cap of 0 keeps its square at x 192 to 208.
		// So 205 is allowed and 210 is pulled back to 207.7. Once zones are separate, Alex returns
		// to the edge of red's chunk 0, at 15.7.
		console.run("team join red Alex", "/zone team spawn red 8 64 8", "/zone team spawn blue 200 64 8", "/zone cap team blue 0", "tick");
		assertTrue(console.run("/zone info Alex").contains("Shares 1 other team's zone."));
		console.run("tp Alex 205 64 8", "tick");
		assertEquals(205, console.player("Alex").getX());
		console.run("tp Alex 210 64 8", "tick");
		assertEquals(207.7, console.player("Alex").getX(), 1e-6, "blue's square, capped at radius 0, ends at 208");
		console.run("/zone shared false", "tick");
		assertEquals(15.7, console.player("Alex").getX(), 1e-6);
	}

	@Test
	void aTeamDeletedFromTheScoreboardIsForgotten() {
		console.run("team join red Alex", "tick", "/zone cap team red 3", "team remove red");
		assertTrue(console.run("/zone team list").contains("red: spawn ("));
		console.run("tick");
		// After one tick the removed team is gone from the list, and a new red starts without a
		// cap.
		assertFalse(console.run("/zone team list").contains("red"));
		assertEquals("Team red has no cap of its own: the global cap of 30 chunks applies.",
				console.run("team add red", "/zone cap team red"));
	}
}
