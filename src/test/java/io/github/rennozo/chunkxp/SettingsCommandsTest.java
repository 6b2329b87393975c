/*
 * Covers the console's settings commands. Each is queried, set and, where the command allows it,
 * reset, and the exact reply text is compared. Bounds come from the command parser: its error
 * takes the place of the reply and the value is left as it was. The last test checks that /zone
 * settings shows every option and that its reset restores the defaults but keeps the exempted
 * players.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 6, 7 and 15 to 20: caps, options, rules and the settings overview. */
class SettingsCommandsTest extends ServerTest {

	@BeforeEach
	void start() {
		console.run("join Alex");
	}

	@Test
	void globalCapShowsAndSetsWithinBounds() {
		assertEquals("Global cap: 30 chunks.", console.run("/zone cap global"));
		assertEquals("Global cap set to 12 chunks.", console.run("/zone cap global 12"));
		// 1000 is the largest cap accepted. The rejected 1001 leaves the earlier 12 in place, as
		// the next line shows.
		assertTrue(console.run("/zone cap global 1001").startsWith("Integer must not be more than 1000, found 1001"));
		assertEquals("Global cap: 12 chunks.", console.run("/zone cap global"));
	}

	@Test
	void playerCapShowsSetsResetsAndWarnsOfTeamCaps() {
		// With no cap of his own, Alex falls back to the global cap.
		assertEquals("Alex: cap 30 chunks (global cap).", console.run("/zone cap player Alex"));
		assertEquals("Player cap set to 2 chunks for Alex.", console.run("/zone cap player Alex 2"));
		assertEquals("Alex: cap 2 chunks (player cap).", console.run("/zone cap player Alex"));
		console.run("team add red", "team join red Alex", "/zone cap team red 5");
		// A team member can still be given a player cap, but the reply warns that the team cap
		// applies, and reading the cap back shows 5, not 4.
		String warned = console.run("/zone cap player Alex 4");
		assertTrue(warned.endsWith("Alex is in a team with its own cap, which applies instead."), warned);
		assertEquals("Alex: cap 5 chunks (team cap).", console.run("/zone cap player Alex"));
		// The team cap is cleared first, so the player's own reset falls back to the global cap
		// and not the team's.
		console.run("/zone cap team red reset");
		assertEquals("Player cap cleared for Alex.", console.run("/zone cap player Alex reset"));
		assertEquals("Alex: cap 30 chunks (global cap).", console.run("/zone cap player Alex"));
		// An unknown name gets a parse error rather than a reply about the cap.
		assertEquals("Unknown player", console.run("/zone cap player Nobody"));
	}

	@Test
	void restrictShowsAndSetsEachMode() {
		// Creative players are held by default.
		assertEquals("Creative players are held to their zone.", console.run("/zone restrict creative"));
		assertEquals("Spectator players are now free to leave their zone.", console.run("/zone restrict spectator false"));
		assertEquals("Spectator players are free to leave their zone.", console.run("/zone restrict spectator"));
		// Only true or false is accepted.
		assertTrue(console.run("/zone restrict creative maybe").startsWith("Invalid boolean"));
	}

	@Test
	void bypassListsShowsAndSets() {
		// Without a name, bypass lists the exempted players; with a name, it reports or sets that
		// player.
		assertEquals("No player is exempted.", console.run("/zone bypass"));
		assertEquals("Exempted from the zone: Alex.", console.run("/zone bypass Alex true"));
		assertEquals("Alex is exempted from the zone.", console.run("/zone bypass Alex"));
		assertEquals("Exempted players (1): Alex.", console.run("/zone bypass"));
		assertEquals("No longer exempted: Alex.", console.run("/zone bypass Alex false"));
		assertEquals("Alex is not exempted.", console.run("/zone bypass Alex"));
	}

	@Test
	void enabledPausesAndResumes() {
		assertEquals("ChunkXP is active.", console.run("/zone enabled"));
		assertEquals("ChunkXP paused.", console.run("/zone enabled false"));
		// The paused state is reported together with its effect: nobody is held.
		assertEquals("ChunkXP is paused: nobody is held to a zone.", console.run("/zone enabled"));
		assertEquals("ChunkXP resumed.", console.run("/zone enabled true"));
	}

	@Test
	void rulesShowSetAndReset() {
		String shown = console.run("/zone rules");
		// The defaults are base 0, first level 1 and one chunk per level, so level 5 has radius 5,
		// which is 11 chunks across.
		assertTrue(shown.startsWith("base 0 chunks; from level 1, every 1 level adds 1 chunk"), shown);
		assertTrue(shown.contains("level 5: radius 5 (11 x 11 chunks)"), shown);
		String set = console.run("/zone rules base 2", "/zone rules first-level 5", "/zone rules levels-per-step 2", "/zone rules chunks-per-step 3");
		assertTrue(set.contains("Growth rules updated: base 2 chunks; from level 5, every 2 levels adds 3 chunks."), set);
		// Traced from base 2, first level 5, 2 levels per step and 3 chunks per step. Level 10 is
		// (10 - 5) / 2 + 1 = 3 steps, giving radius 2 + 9 = 11. Level 20 is 8 steps, giving 26,
		// and level 30 is 13 steps, giving 41. Below level 5 the base of 2 holds, which is 5
		// chunks across.
		assertTrue(set.endsWith("level 0: radius 2 (5 x 5 chunks), level 1: radius 2 (5 x 5 chunks), level 5: radius 5 (11 x 11 chunks), "
				+ "level 10: radius 11 (23 x 23 chunks), level 20: radius 26 (53 x 53 chunks), level 30: radius 41 (83 x 83 chunks)"), set);
		// Levels per step must be at least 1.
		assertTrue(console.run("/zone rules levels-per-step 0").startsWith("Integer must not be less than 1, found 0"));
		assertTrue(console.run("/zone rules reset").contains("base 0 chunks; from level 1, every 1 level adds 1 chunk."));
	}

	@Test
	void particlesShowAndSet() {
		assertEquals("Border particles are shown.", console.run("/zone particles"));
		assertEquals("Border particles are now hidden.", console.run("/zone particles false"));
		assertEquals("Border particles are hidden.", console.run("/zone particles"));
	}

	@Test
	void settingsShowEverythingAndResetKeepsBypasses() {
		// Every option is changed from its default so that the overview shows each one changed.
		console.run("/zone cap global 7", "/zone rules base 1", "/zone shared false", "/zone team spawnradius 50",
				"/zone restrict creative false", "/zone particles false", "/zone enabled false", "/zone bypass Alex true");
		String changed = console.run("/zone settings");
		assertTrue(changed.startsWith("ChunkXP settings:\nMod: paused.\nGrowth rules: base 1 chunk; from level 1"), changed);
		assertTrue(changed.contains("Global cap: 7 chunks.\nTeam zones: separate.\nTeam spawn radius: 50 blocks.\n"
				+ "Creative: free; spectator: held to the zone.\nExempted players: 1.\nBorder particles: hidden."), changed);

		// The reset restores the rules, the global cap, shared zones, the spawn radius, both
		// restrict modes, the particles and the running state, while the exempted count stays at
		// 1.
		assertTrue(console.run("/zone settings reset").startsWith("Settings reset: default rules, global cap 30 chunks, team spawn radius 100 blocks"));
		String reset = console.run("/zone settings");
		assertTrue(reset.contains("Mod: active.\nGrowth rules: base 0 chunks; from level 1"), reset);
		assertTrue(reset.contains("Global cap: 30 chunks.\nTeam zones: shared.\nTeam spawn radius: 100 blocks.\n"
				+ "Creative: held to the zone; spectator: held to the zone.\nExempted players: 1.\nBorder particles: shown."), reset);
	}
}
