// Stand-in for Minecraft's ClientInformation: what a player's client tells the server; here its language.
package net.minecraft.server.level;

public record ClientInformation(String language) {
}
