// Stand-in for Minecraft's ParticleTypes: the particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
	public static final ParticleOptions END_ROD = new ParticleOptions("end_rod");

	private ParticleTypes() {
	}
}
