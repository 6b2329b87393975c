/*
 * Each test starts with Alex in team red, whose spawn is at 40, 64, 40, and Bob in no team.
 * Setting a spawn moves the team's members to the centre of its block, so Alex's x is 40.5. The
 * tests run the /zone team and /zone cap team commands and change scoreboard teams, then read the
 * replies and the players' positions.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 8 to 14, 26 and 27: team spawns, team zones, respawn and the team commands. */
class TeamCommandsTest extends ServerTest {

	@BeforeEach
	void start() {
		console.run("join Alex", "join Bob", "team add red", "team join red Alex", "/zone team spawn red 40 64 40", "tick");
	}

	@Test
	void teamCapShowsTheGlobalOneUntilSet() {
		// A team without a cap of its own reports the global cap in force.
		assertEquals("Team red has no cap of its own: the global cap of 30 chunks applies.", console.run("/zone cap team red"));
		assertEquals("Cap of team red set to 3 chunks.", console.run("/zone cap team red 3"));
		assertEquals("Team red: cap 3 chunks.", console.run("/zone cap team red"));
		assertEquals("Cap of team red cleared.", console.run("/zone cap team red reset"));
		// A team the scoreboard does not know is a parse error.
		assertEquals("Unknown team 'green'", console.run("/zone cap team green"));
	}

	@Test
	void teamListShowsScoreboardAndRememberedTeams() {
		// Cid never joined, so blue counts 2 members, of whom only Bob is online.
		console.run("team add blue", "team join blue Bob", "team join blue Cid", "/zone cap team blue 4");
		String list = console.run("/zone team list");
		assertTrue(list.startsWith("Teams (2):"), list);
		assertTrue(list.contains("blue: no spawn yet, record level 0, radius 0 chunks, cap 4 (own), 2 members, 1 online."), list);
		assertTrue(list.contains("red: spawn (40, 64, 40), record level 0, radius 0 chunks, cap 30 (global), 1 member, 1 online."), list);
		// After red is removed from the scoreboard, the first listing still shows its data and the
		// next one marks it as deleted.
		console.run("team remove red", "/zone team spawn blue 0 64 0");
		assertTrue(console.run("/zone team list").contains("red: spawn (40, 64, 40)"), "remembered until the next tick");
		assertTrue(console.run("/zone team list").contains("deleted from the scoreboard"));
	}

	@Test
	void spawnRadiusShowsAndSets() {
		assertEquals("New team spawns are chosen within 100 blocks of the world spawn (0, 0).", console.run("/zone team spawnradius"));
		assertEquals("Team spawn radius set to 20 blocks.", console.run("/zone team spawnradius 20"));
		assertTrue(console.run("/zone team spawnradius 100001").startsWith("Integer must not be more than 100000"));
	}

	@Test
	void teamSpawnShowsAndMovesMembers() {
		ServerPlayer alex = console.player("Alex");
		assertEquals("Team red: spawn (40, 64, 40), record level 0, radius 0 chunks, cap 30.", console.run("/zone team spawn red"));
		assertEquals(40.5, alex.getX());
		// Members land at the block centre, -20 + 0.5, on the ground below the given height of 70,
		// which is 64.
		assertEquals("Spawn of team red set to (-20, 70, 10); its members were moved there.", console.run("/zone team spawn red -20 70 10"));
		assertEquals(-19.5, alex.getX());
		assertEquals(64, alex.getY(), "on the ground under the given height");
		assertEquals("That position is outside the world.", console.run("/zone team spawn red 0 320 0"));
		String random = console.run("/zone team spawn red random");
		// The reply names the new spawn, and its x matches Alex's floored x because members are
		// moved there.
		assertTrue(random.startsWith("Team red has a new random spawn at (" + (int) Math.floor(alex.getX()) + ", "), random);

		console.run("op Bob", "tp Bob 100 64 -3");
		// "here" takes the block position of the player running the command. From the console
		// there is no player, and in the Nether the command is refused.
		assertEquals("Bob: Spawn of team red set here, (100, 64, -3); its members were moved there.", console.run("as Bob /zone team spawn red here"));
		assertEquals(100.5, alex.getX());
		assertEquals("A player is required to run this command here", console.run("/zone team spawn red here"));
		console.run("tp Bob the_nether 0 40 0");
		assertEquals("Bob: Team spawns can only be set in the overworld.", console.run("as Bob /zone team spawn red here"));
	}

	@Test
	void teamRecordShowsSetsAndResets() {
		console.run("xp Alex 4", "tick");
		assertEquals("Team red: record level 4, radius 4 chunks, cap 30.", console.run("/zone team record red"));
		// A record below an online member's level is accepted, with a warning that it rises again.
		assertEquals("Record of team red set to level 2.\nAn online member is already at level 4, above that record; it rises again as they play.",
				console.run("/zone team record red 2"));
		// A reset takes the best online member's level, here 4.
		assertEquals("Record of team red reset to level 4, the best online member's.", console.run("/zone team record red reset"));
	}

	@Test
	void forgetDropsWhatIsKnownAndCompletesTeamNames() {
		console.run("team add blue", "/zone cap team blue 2", "team remove blue");
		// Completion offers blue even though it was removed from the scoreboard, since its cap is
		// still kept; a prefix narrows the list.
		assertEquals("Completions: blue, red", console.run("complete /zone team forget "));
		assertEquals("Completions: red", console.run("complete /zone team forget r"));
		assertEquals("Forgot the spawn, record and cap of team blue.", console.run("/zone team forget blue"));
		assertEquals("Nothing is known about a team named blue.", console.run("/zone team forget blue"));
		// Forgetting red clears its data while the scoreboard team stays, so red shows no spawn
		// yet.
		assertTrue(console.run("/zone team forget red").endsWith("the scoreboard team still exists and starts afresh."));
		assertTrue(console.run("/zone team list").contains("red: no spawn yet"));
	}

	@Test
	void sharedShowsAndSets() {
		assertEquals("Team zones are shared: members may enter the other teams' zones.", console.run("/zone shared"));
		assertEquals("Team zones are now separate.", console.run("/zone shared false"));
		assertEquals("Team zones are separate: members stay in their own team's zone.", console.run("/zone shared"));
	}

	@Test
	void joiningLeavingAndMovingATeamMovePlayers() {
		ServerPlayer bob = console.player("Bob");
		// Joining moves Bob to the team spawn on the tick, and moving the spawn moves him again.
		console.run("team join red Bob", "tick");
		assertEquals(40.5, bob.getX());
		console.run("/zone team spawn red 60 64 60");
		assertEquals(60.5, bob.getX());
		// After leaving, Bob is not moved; his personal zone is centred where he stands, block
		// 100, which is in chunk 6.
		console.run("team leave Bob", "tp Bob 100 64 100", "tick");
		assertTrue(console.run("/zone info Bob").contains("Personal zone centred on chunk 6, 6 in the Overworld."));
		assertEquals(100, bob.getX());

		// Level 6 raises red's record to 6. Red's spawn at 60 is in chunk 3, so the zone reaches
		// chunk 9 and ends at block 160, and Alex stops at 160 - 0.3.
		console.run("xp Alex 6", "tick", "tp Alex 200 64 60", "tick");
		assertTrue(console.run("/zone team record red").contains("record level 6"));
		assertEquals(159.7, console.player("Alex").getX(), 1e-6, "the edge of the team zone, radius 6 around chunk 3");
	}

	@Test
	void aMemberWithoutARespawnPointRespawnsAtTheTeamSpawn() {
		// With no respawn point Alex respawns at red's spawn; with a respawn point he respawns
		// there instead.
		console.run("kill Alex", "tick");
		assertEquals(40.5, console.player("Alex").getX());
		console.run("spawnpoint Alex 35 64 35", "kill Alex", "tick");
		assertEquals(35.5, console.player("Alex").getX());
	}
}
