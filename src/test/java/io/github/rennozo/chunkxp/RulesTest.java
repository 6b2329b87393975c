/*
 * Tests ZoneRules.Rules and ZoneRegion directly, without a server. It covers the radius each level
 * gives and the next level that raises it. It also covers whether a player's box fits the union of
 * squares, where the box is pushed back to, and which border points are picked.
 */
package io.github.rennozo.chunkxp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The growth rules and the zone's geometry that holding players in rests on. */
class RulesTest {

	@Test
	void radiusAndNextUnlockFollowTheSteps() {
		// The arguments are base 0, first level 5, 2 levels per step and 3 chunks per step. Level
		// 5 starts the first step, giving radius 3; level 6 stays at 3; level 7 starts the second
		// step, giving 6.
		ZoneRules.Rules rules = new ZoneRules.Rules(0, 5, 2, 3);
		assertEquals(0, rules.radiusFor(4));
		assertEquals(3, rules.radiusFor(5));
		assertEquals(3, rules.radiusFor(6));
		assertEquals(6, rules.radiusFor(7));
		assertEquals(5, rules.nextUnlockLevel(0));
		assertEquals(7, rules.nextUnlockLevel(6));
		assertEquals(-1, rules.withChunksPerStep(0).nextUnlockLevel(6));
		// A level this large gives 1,000,000 rather than a wrapped int, and there is no next
		// unlock.
		assertEquals(1_000_000, new ZoneRules.Rules(1000, 0, 1, 1000).radiusFor(Integer.MAX_VALUE));
		assertEquals(-1, new ZoneRules.Rules(1000, 0, 1, 1000).nextUnlockLevel(Integer.MAX_VALUE));
	}

	@Test
	void aBoxIsInsideOnlyWithAllItsCornersAndIsPushedToTheNearestSquare() {
		// Radius-0 squares around chunks 0 and 3 cover x 0 to 16 and 48 to 64. A box with
		// half-width 0.3 fits only if both edges do, so 15.7 is the last x that fits in chunk 0.
		ZoneRegion region = new ZoneRegion(List.of(ZoneRegion.Rect.aroundChunk(0, 0, 0), ZoneRegion.Rect.aroundChunk(3, 0, 0)));
		assertTrue(region.containsBox(8, 8, 0.3));
		assertTrue(region.containsBox(15.7, 8, 0.3));
		assertFalse(region.containsBox(15.8, 8, 0.3));
		assertTrue(region.containsBox(50, 8, 0.3));
		assertArrayEquals(new double[]{15.7, 15.7}, region.nearestAllowed(20, 30, 0.3), 1e-9);
		// x 40 is 8.3 from the nearest allowed x in chunk 3 and 24.3 from chunk 0, so the box goes
		// to 48.3.
		assertArrayEquals(new double[]{48.3, 8}, region.nearestAllowed(40, 8, 0.3), 1e-9);
	}

	@Test
	void borderPointsLieOnOuterWallsOnlyWithinRange() {
		ZoneRegion touching = new ZoneRegion(List.of(ZoneRegion.Rect.aroundChunk(0, 0, 0), ZoneRegion.Rect.aroundChunk(1, 0, 0)));
		// A wall point 8 blocks off in z is within 10 only where |x - 16| ≤ 6. The count of 14
		// means seven such points on each outer wall.
		List<double[]> points = touching.borderPointsNear(16, 8, 10, 2);
		assertFalse(points.isEmpty());
		for (double[] point : points) {
			assertTrue(point[1] == 0 || point[1] == 16, "only the outer walls z = 0 and z = 16, not the seam x = 16");
			assertTrue(Math.hypot(point[0] - 16, point[1] - 8) <= 10);
		}
		assertEquals(14, points.size());
	}
}
