// Stand-in for Minecraft's BlockPosArgument: a block position "x y z" of whole numbers, each may be ~ relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinate[]> {
	/** One coordinate: a whole number, or an offset from the source's position after ~. */
	public record Coordinate(boolean relative, int value) {
		int resolve(double base) {
			return relative ? Mth.floor(base) + value : value;
		}
	}

	private BlockPosArgument() {
	}

	public static BlockPosArgument blockPos() {
		return new BlockPosArgument();
	}

	@Override
	public Coordinate[] parse(StringReader reader) throws CommandSyntaxException {
		return read(reader, 3);
	}

	/** {@code count} coordinates separated by spaces. */
	static Coordinate[] read(StringReader reader, int count) throws CommandSyntaxException {
		Coordinate[] coordinates = new Coordinate[count];
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected " + count + " coordinates)");
				reader.skip();
			}
			// No ^ local coordinates in this stub, unlike Minecraft's, which accepts them.
			boolean relative = reader.canRead() && reader.peek() == '~';
			if (relative) reader.skip();
			coordinates[i] = new Coordinate(relative, relative && (!reader.canRead() || reader.peek() == ' ') ? 0 : reader.readInt());
		}
		return coordinates;
	}

	public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
		Coordinate[] c = context.getArgument(name, Coordinate[].class);
		Vec3 from = context.getSource().getPosition();
		return new BlockPos(c[0].resolve(from.x), c[1].resolve(from.y), c[2].resolve(from.z));
	}
}
