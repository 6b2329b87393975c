// Stand-in for Minecraft's ColumnPosArgument: a column "x z", each may be ~ relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.world.phys.Vec3;

public final class ColumnPosArgument implements ArgumentType<BlockPosArgument.Coordinate[]> {
	private ColumnPosArgument() {
	}

	public static ColumnPosArgument columnPos() {
		return new ColumnPosArgument();
	}

	@Override
	public BlockPosArgument.Coordinate[] parse(StringReader reader) throws CommandSyntaxException {
		return BlockPosArgument.read(reader, 2);
	}

	public static ColumnPos getColumnPos(CommandContext<CommandSourceStack> context, String name) {
		BlockPosArgument.Coordinate[] c = context.getArgument(name, BlockPosArgument.Coordinate[].class);
		Vec3 from = context.getSource().getPosition();
		return new ColumnPos(c[0].resolve(from.x), c[1].resolve(from.z));
	}
}
