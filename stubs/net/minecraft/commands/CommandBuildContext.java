// Stand-in for Minecraft's CommandBuildContext: what commands may look up while they are built; the mod reads nothing of it.
package net.minecraft.commands;

public final class CommandBuildContext {
}
