package io.github.rennozo.chunkxp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The union of the teams' zones, as the axis-aligned squares actually claimed. */
final class ZoneRegion {
    /** Tolerance so points exactly on a border count as inside. */
    private static final double EPSILON = 1.0e-6;

    private final List<Rect> rects;

    /** A square of claimed chunks in block coordinates: [{@code minX},{@code maxX}] × [{@code minZ},{@code maxZ}]. */
    record Rect(double minX, double maxX, double minZ, double maxZ) {
        static Rect aroundChunk(int chunkX, int chunkZ, int radius) {
            // Max edge is the far side of the last chunk: chunk 2 radius 1 spans blocks 16 to 64.
            return new Rect((chunkX - radius) * 16.0, (chunkX + radius + 1) * 16.0,
                    (chunkZ - radius) * 16.0, (chunkZ + radius + 1) * 16.0);
        }

        boolean contains(double x, double z) {
            // Epsilon widens every edge so a player pushed exactly onto a border by nearestAllowed
            // passes containsBox.
            return x >= minX - EPSILON && x <= maxX + EPSILON && z >= minZ - EPSILON && z <= maxZ + EPSILON;
        }
    }

    ZoneRegion(List<Rect> rects) {
        this.rects = List.copyOf(rects);
    }

    /** Whether an entity of horizontal half-width {@code halfWidth} centred at x/z has all four
     *  corners inside the union. */
    boolean containsBox(double x, double z, double halfWidth) {
        // Checks corners only, so a box whose corners sit in separate rects counts as inside even
        // over a gap narrower than the box.
        return containsPoint(x - halfWidth, z - halfWidth) && containsPoint(x + halfWidth, z - halfWidth)
                && containsPoint(x - halfWidth, z + halfWidth) && containsPoint(x + halfWidth, z + halfWidth);
    }

    /** Closest spot (horizontally) to x/z where a centre of half-width {@code halfWidth} fits. */
    double[] nearestAllowed(double x, double z, double halfWidth) {
        double bestX = x;
        double bestZ = z;
        // With no rects the loop never runs and the input x/z comes back unchanged.
        double bestDistance = Double.MAX_VALUE;
        for (Rect rect : rects) {
            // If halfWidth exceeds half the rect's width, min passes max and clamp returns max, a
            // spot that does not fully fit; callers should keep halfWidth under 8 blocks.
            double px = clamp(x, rect.minX() + halfWidth, rect.maxX() - halfWidth);
            double pz = clamp(z, rect.minZ() + halfWidth, rect.maxZ() - halfWidth);
            double distance = (px - x) * (px - x) + (pz - z) * (pz - z);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestX = px;
                bestZ = pz;
            }
        }
        return new double[] {bestX, bestZ};
    }

    /** Points spaced {@code step} apart along the zone's outer walls, within {@code maxDistance} of
     *  the player horizontally. Walls with another part of the zone behind them are left out. */
    List<double[]> borderPointsNear(double x, double z, double maxDistance, double step) {
        // Keyed by position at 0.01 block, insertion-ordered so the output is deterministic.
        Map<String, double[]> points = new LinkedHashMap<>();
        for (Rect rect : rects) {
            addSide(points, rect.minX(), rect.minZ(), rect.maxZ(), true, -1, x, z, maxDistance, step);
            addSide(points, rect.maxX(), rect.minZ(), rect.maxZ(), true, 1, x, z, maxDistance, step);
            addSide(points, rect.minZ(), rect.minX(), rect.maxX(), false, -1, x, z, maxDistance, step);
            addSide(points, rect.maxZ(), rect.minX(), rect.maxX(), false, 1, x, z, maxDistance, step);
        }
        return new ArrayList<>(points.values());
    }

    private void addSide(Map<String, double[]> points, double fixed, double from, double to,
                         boolean alongZ, int outward, double playerX, double playerZ, double maxDistance, double step) {
        double playerFixed = alongZ ? playerX : playerZ;
        double playerAlong = alongZ ? playerZ : playerX;
        // Cheap reject before walking the side; the exact radial test follows per point.
        if (Math.abs(fixed - playerFixed) > maxDistance) {
            return;
        }
        double low = Math.max(from, playerAlong - maxDistance);
        double high = Math.min(to, playerAlong + maxDistance);
        // Starts on a multiple of step so points from different rects line up and can dedup; step
        // must be positive or the loop never ends.
        for (double t = Math.ceil(low / step) * step; t <= high; t += step) {
            double px = alongZ ? fixed : t;
            double pz = alongZ ? t : fixed;
            double dx = px - playerX;
            double dz = pz - playerZ;
            if (dx * dx + dz * dz > maxDistance * maxDistance) {
                continue;
            }
            // Probes half a block outward; if any rect covers that spot the wall is shared, which
            // keeps seams between touching squares unmarked.
            double behindX = alongZ ? px + 0.5 * outward : px;
            double behindZ = alongZ ? pz : pz + 0.5 * outward;
            if (containsPoint(behindX, behindZ)) {
                continue; // not the outer wall: another rect abuts it
            }
            // Round to quantise away floating drift so adjacent walls of touching rects dedup.
            points.putIfAbsent(Math.round(px * 100) + "," + Math.round(pz * 100), new double[] {px, pz});
        }
    }

    private boolean containsPoint(double x, double z) {
        for (Rect rect : rects) {
            if (rect.contains(x, z)) {
                return true;
            }
        }
        return false;
    }

    private static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }
}
