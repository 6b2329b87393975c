package io.github.rennozo.chunkxp;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Particules de frontière : purement visuelles, envoyées au seul joueur concerné. */
final class BorderParticles {

	/** Portée maximale, en blocs (en horizontal) autour du joueur. */
	static final double RANGE = 10;
	/** Une émission de particules toutes les N ticks (= 4 Hz à 20 TPS), décalée par joueur. */
	static final int INTERVAL_TICKS = 5;
	/** Nombre max de particules par rafale. */
	static final int MAX_PER_EMISSION = 45;

	/** Espacement entre deux rangées de particules le long du tracé. */
	private static final double SPACING = 2.0;
	/** Hauteurs relatives (au-dessus des pieds) de la colonne de particules. */
	private static final double[] HEIGHTS = {0.3, 1.3, 2.3};

	private BorderParticles() {
	}

	/**
	 * Vrai pour les joueurs dont c'est le tour d'émettre à ce tick : les émissions sont étalées
	 * de façon déterministe selon l'id du joueur.
	 */
	static boolean isDue(int serverTick, ServerPlayer player) {
		// A player id is never negative, so the sum stays non-negative and each player fires on
		// exactly one tick in five; ids differing by 5 share a slot.
		return (serverTick + player.getId()) % INTERVAL_TICKS == 0;
	}

	/**
	 * Particules du contour proche de {@code player} : la rafale est plafonnée, et elle privilégie
	 * les points les plus proches du joueur quand le contour dépasse le budget.
	 *
	 * @return le nombre de particules effectivement envoyées
	 */
	static int show(ServerPlayer player, ZoneRegion region) {
		List<double[]> points = region.borderPointsNear(player.getX(), player.getZ(), RANGE, SPACING);
		if (points.isEmpty()) return 0;

		double px = player.getX();
		double pz = player.getZ();
		// The sort uses squared distance, which keeps the same order as true distance without a
		// square root; closest rows are emitted first.
		points.sort(Comparator.comparingDouble(
				p -> (p[0] - px) * (p[0] - px) + (p[1] - pz) * (p[1] - pz)));

		ServerLevel level = player.level();
		int sent = 0;
		for (double[] point : points) {
			for (double dy : HEIGHTS) {
				// The check sits inside the height loop, so 45 particles cover 15 points with all
				// three heights; a 16th point is dropped entirely.
				if (sent >= MAX_PER_EMISSION) return sent;
				// Passing the player as the target restricts the packet to that one viewer; the
				// count of 1 with zero spread places one particle exactly at the point.
				level.sendParticles(player, ParticleTypes.END_ROD, false, false,
						point[0], player.getY() + dy, point[1], 1, 0, 0, 0, 0);
				sent++;
			}
		}
		return sent;
	}
}
