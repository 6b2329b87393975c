// Stand-in for Minecraft's RandomSource: a level's source of random numbers.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {
	/** A number from 0 (included) to 1 (left out). */
	double nextDouble();

	static RandomSource create() {
		return new Random()::nextDouble;
	}
}
