/*
 * Checks where a held player is put back once outside their zone. At level 0 the zone is the
 * single chunk 0, 0, so being pulled back means x 15.7, the chunk's edge at 16 less the 0.3
 * half-width of the player's box. Each test fills the x = 15 column to decide which heights are
 * usable there, and the last test covers who is held at all.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Where a held player lands when the nearest spot has no room, and who is held at all. */
class LandingTest extends ServerTest {

	ServerPlayer alex;

	@BeforeEach
	void start() {
		console.run("join Alex", "tick");
		alex = console.player("Alex");
	}

	@Test
	void dryLandIsPreferredToWaterAndGroundToAir() {
		// With water from y 40 to 90 the only place to stand is the water's top block, so y is 90.
		console.run("fill 15 40 0 15 90 15 water", "tp Alex 30 30 8", "tick");
		assertEquals(90, alex.getY(), "eyes above the water, standing in its top block");
		console.run("fill 15 64 0 15 90 15 air", "fill 15 40 0 15 63 15 water", "tp Alex 30 30 8", "tick");
		assertEquals(63, alex.getY(), "nothing dry lower down; in the water's top block");
		// A flying player keeps the height they had, even 200 in open air.
		console.run("fly Alex on", "tp Alex 30 200 8", "tick");
		assertEquals(200, alex.getY(), "flying needs no ground");
	}

	@Test
	void dangerousBlocksAreAvoidedThenTheLastSafeSpotIsUsed() {
		console.run("tp Alex 8 64 8", "tick");
		// Magma on the floor and fire above leave no safe height in the column, so Alex goes back
		// to 8, 64, 8, the last place where he stood safely.
		console.run("fill 15 64 0 15 64 15 magma_block", "fill 15 65 0 15 319 15 fire", "tp Alex 30 64 8", "tick");
		assertEquals(8, alex.getX());
		assertEquals(64, alex.getY());
		console.run("fill 15 64 0 15 319 15 air", "fill 15 64 0 15 64 15 stone", "fill 15 65 0 15 65 15 sweet_berry_bush",
				"fill 15 66 0 15 67 15 stone", "tp Alex 30 64 8", "tick");
		assertEquals(68, alex.getY(), "neither in the berry bush nor on it: on the stone above");
	}

	@Test
	void theNetherCeilingIsNeverLandedOn() {
		// The first teleport into the Nether gives Alex a zone around chunk 0, 0 there, and the
		// second takes him out of it, so he is pulled back to x 15.7.
		console.run("tp Alex the_nether 8 40 8", "tick", "tp Alex 40 200 8", "tick");
		assertEquals(15.7, alex.getX(), 1e-6);
		assertEquals(32, alex.getY(), "the floor, not the bedrock roof at 128");
	}

	@Test
	void spectatorsAreMovedWithoutAnyCheck() {
		console.run("gamemode Alex spectator", "tp Alex 40 30 8", "tick");
		assertEquals(15.7, alex.getX(), 1e-6);
		assertEquals(30, alex.getY());
	}

	@Test
	void aPauseOutranksABypassWhichOutranksAGameMode() {
		// Each step removes the strongest exemption still set, and the info line names the one in
		// force.
		console.run("gamemode Alex spectator", "/zone restrict spectator false", "/zone bypass Alex true");
		assertTrue(console.run("/zone info Alex").contains("Free to leave the zone: exempted by an operator."));
		console.run("/zone enabled false");
		assertTrue(console.run("/zone info Alex").contains("Free to leave the zone: the mod is paused."));
		console.run("/zone enabled true", "/zone bypass Alex false");
		assertTrue(console.run("/zone info Alex").contains("Free to leave the zone: spectators are not held."));
		console.run("/zone restrict spectator true");
		assertTrue(console.run("/zone info Alex").contains("Alex is held to this zone."));
	}
}
