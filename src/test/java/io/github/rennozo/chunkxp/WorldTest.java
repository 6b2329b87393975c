/*
 * Checks what each tick does to an online player. A player gets a zone on joining or on entering a
 * dimension, and the zone follows the record and the cap, with a message when it changes. A player
 * who is outside is pulled back, and border particles are drawn near a wall. Exempted players are
 * left free.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 21 to 25: what the mod does every tick. */
class WorldTest extends ServerTest {

	@BeforeEach
	void start() {
		console.run("join Alex", "tick");
	}

	@Test
	void joiningAndEnteringADimensionGiveAZone() {
		// A new dimension's zone is centred on the chunk of entry, so 100, -40 gives chunk 6, -3.
		// In the End the centre is 0, 0 even though Alex enters at 100, 100.
		assertTrue(console.run("as Alex /zone info").contains("centred on chunk 0, 0 in the Overworld"));
		console.run("tp Alex the_nether 100 32 -40", "tick");
		assertTrue(console.run("as Alex /zone info").contains("centred on chunk 6, -3 in the Nether"));
		console.run("tp Alex the_end 100 63 100", "tick");
		assertTrue(console.run("as Alex /zone info").contains("centred on chunk 0, 0 in the End"));
	}

	@Test
	void theZoneGrowsWithTheRecordUpToTheCapAndShrinksWithIt() {
		assertEquals("Alex: [action bar] Your zone grew to a radius of 3 chunks (112 x 112 blocks).", console.run("xp Alex 3", "tick"));
		// Dropping to level 0 keeps the record at 3.
		console.run("xp Alex 0", "tick");
		assertTrue(console.run("/zone player Alex record").contains("record level 3, current level 0"));
		console.run("/zone cap global 4");
		// Level 9 would give radius 9, but the cap holds it at 4, which is 9 chunks or 144 blocks.
		assertEquals("Alex: [action bar] Your zone grew to a radius of 4 chunks (144 x 144 blocks): the cap is reached.",
				console.run("xp Alex 9", "tick"));
		console.run("/zone cap global 2", "tick");
		List<String> received = console.player("Alex").getMessages();
		// A cap of 2 shrinks the zone on the next tick to 5 chunks, 80 blocks.
		assertEquals("[action bar] Your zone shrank to a radius of 2 chunks (80 x 80 blocks).", received.get(received.size() - 1));
	}

	@Test
	void aPlayerOutsideIsBroughtBackOntoTheGroundOrWithWhatTheyRide() {
		ServerPlayer alex = console.player("Alex");
		alex.setDeltaMovement(0.4, -0.5, 0.4);
		console.run("tp Alex 300 40 8", "tick");
		// Far outside, Alex is set on the ground at the edge and his downward motion is dropped.
		assertEquals(15.7, alex.getX(), 1e-6);
		assertEquals(64, alex.getY());
		assertTrue(alex.onGround());
		assertEquals(0, alex.getDeltaMovement().y, "a replaced spot drops the fall");

		alex.setDeltaMovement(0.4, -0.5, 0.4);
		console.run("tp Alex 17 70 8", "tick");
		// Just past the edge only x is corrected, and only the motion toward the wall is zeroed.
		assertEquals(70, alex.getY(), "a small correction keeps the height");
		assertEquals(0, alex.getDeltaMovement().x);
		assertEquals(-0.5, alex.getDeltaMovement().y);

		console.run("ride Alex", "tp Alex -50 64 5", "tick");
		// When Alex is riding, the vehicle is moved with him, and the first packet sent is a
		// vehicle move.
		assertEquals(0.6875, alex.getVehicle().getX(), 1e-9);
		assertEquals(0.6875, alex.getX(), 1e-9);
		assertTrue(alex.connection.sent().get(0) instanceof ClientboundMoveVehiclePacket);
	}

	@Test
	void borderParticlesNearTheWallUnlessTurnedOff() {
		console.run("tp Alex 14 64 8", "tick 5");
		assertEquals(45, console.player("Alex").getParticlesReceived());
		// Level 1 widens the square to x -16 to 32, so at 8 every wall is 24 blocks away.
		console.run("xp Alex 1", "tp Alex 8 64 8", "tick 5");
		assertEquals(45, console.player("Alex").getParticlesReceived(), "no wall within 10 blocks");
		console.run("tp Alex 30 64 8", "tick 5");
		assertEquals(45 + 27, console.player("Alex").getParticlesReceived(), "9 points of the wall x = 32 within 10 blocks");
		console.run("/zone particles false", "tick 10");
		assertEquals(72, console.player("Alex").getParticlesReceived());
	}

	@Test
	void exemptedPlayersStayWhereTheyAreButTheirZoneStaysCurrent() {
		ServerPlayer alex = console.player("Alex");
		for (String exemption : new String[]{"/zone bypass Alex true", "/zone enabled false", "gamemode Alex creative"}) {
			// Each round starts from a held survival player inside the zone. It then applies one
			// exemption, with creative players set free, and goes near the wall and then far
			// outside. Alex gets no particles and is not pulled back.
			console.run("/zone settings reset", "/zone bypass Alex false", "gamemode Alex survival", "tp Alex 8 64 8", "tick");
			int particles = alex.getParticlesReceived();
			console.run(exemption, "/zone restrict creative false", "tp Alex 14 64 8", "tick 5", "tp Alex 100 64 8", "tick");
			assertEquals(100, alex.getX(), exemption);
			assertEquals(particles, alex.getParticlesReceived(), exemption);
		}
		// While exempted, the zone still grows with the record.
		assertTrue(console.run("xp Alex 2", "tick").contains("Your zone grew to a radius of 2 chunks"));
		assertTrue(console.run("/zone player Alex record").contains("record level 2"));
	}
}
