// Stand-in for Minecraft's ServerPlayer: name, language, level, game mode, permission, team, respawn point and the messages received.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

public class ServerPlayer extends Entity {
	public int experienceLevel;
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
	private final NameAndId profile;
	private final ClientInformation clientInformation;
	private final Abilities abilities = new Abilities();
	private final List<String> messages = new ArrayList<>();
	private GameType gameMode = GameType.SURVIVAL;
	private int permissionLevel;
	private RespawnConfig respawnConfig;
	private int particlesReceived;

	/** A respawn point of the player's own. */
	public record RespawnConfig(ResourceKey<Level> dimension, BlockPos pos) {
	}

	public ServerPlayer(ServerLevel level, NameAndId profile, ClientInformation clientInformation) {
		super(level, profile.id(), 0.6f, 1.8f, 1.62f);
		this.profile = profile;
		this.clientInformation = clientInformation;
	}

	public NameAndId nameAndId() {
		return profile;
	}

	public Component getName() {
		return Component.literal(profile.name());
	}

	public String getScoreboardName() {
		return profile.name();
	}

	public ClientInformation clientInformation() {
		return clientInformation;
	}

	public PlayerTeam getTeam() {
		return level().getServer().getScoreboard().getPlayersTeam(getScoreboardName());
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public GameType gameMode() {
		return gameMode;
	}

	public void setGameMode(GameType mode) {
		gameMode = mode;
		abilities.flying = mode == GameType.SPECTATOR || mode == GameType.CREATIVE && abilities.flying;
	}

	public boolean isSpectator() {
		return gameMode == GameType.SPECTATOR;
	}

	public boolean isCreative() {
		return gameMode == GameType.CREATIVE;
	}

	public boolean hasPermissions(int level) {
		// The level is a plain field set through setPermissionLevel, unlike Minecraft, which reads
		// it from the server's operator list.
		return permissionLevel >= level;
	}

	public void setPermissionLevel(int level) {
		permissionLevel = level;
	}

	/** The player's own respawn point; null while none is set. */
	public RespawnConfig getRespawnConfig() {
		return respawnConfig;
	}

	public void setRespawnPosition(RespawnConfig config) {
		respawnConfig = config;
	}

	/** What a respawned player keeps of the one who died. */
	public void restoreFrom(ServerPlayer old) {
		// Only game mode, permission, respawn point and attachments carry over here; Minecraft's
		// restoreFrom also takes a keep-everything flag and copies more, such as inventory and
		// experience, when it is set.
		setGameMode(old.gameMode);
		permissionLevel = old.permissionLevel;
		respawnConfig = old.respawnConfig;
		copyAttachmentsOnDeath(old);
	}

	/** Gets off any vehicle and moves to that level and position. */
	public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
		// The relatives set, setCamera and the riding stack are ignored, so every part is absolute
		// here, unlike Minecraft, which adds each relative part to the current value.
		stopRiding();
		moveTo(level, x, y, z);
		setRot(yRot, xRot);
		return true;
	}

	/** Keeps the message, and prints it on the console with the player's name; {@code overlay} is the action bar. */
	public void sendSystemMessage(Component message, boolean overlay) {
		String line = (overlay ? "[action bar] " : "") + message.getString();
		messages.add(line);
		level().getServer().print(getScoreboardName() + ": " + line);
	}

	public List<String> getMessages() {
		return messages;
	}

	public int getParticlesReceived() {
		return particlesReceived;
	}

	public void receiveParticles(int count) {
		particlesReceived += count;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(level().getServer(), this, permissionLevel, position(), getScoreboardName());
	}
}
