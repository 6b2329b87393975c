/*
 * Stores the zone's server-wide switches and bypass list as persistent global attachments on the
 * server, and combines them in freedom to decide whether a player is held to their chunk
 * allowance. Each getter falls back to a default when nothing is attached, so unset flags read as
 * true and an unset bypass list reads as empty. The resetSettings method removes the flag
 * attachments to return to those defaults. The freedom method checks in a fixed order: pause, then
 * bypass, then spectator, then creative.
 */
package io.github.rennozo.chunkxp;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Configurable behavior of the zone radius: who it applies to and its visual border. */
public final class ZoneOptions {
    /** Why a player is not held to their chunk allowance. */
    public enum Freedom { PAUSED, BYPASS, SPECTATOR, CREATIVE }

    /**
     * Each flag is stored only once a setter runs; until then the getters below report true.
     */
    private static final AttachmentType<Boolean> RESTRICT_CREATIVE = AttachmentRegistry.createPersistent(ChunkXP.id("restrict_creative"), Codec.BOOL);
    private static final AttachmentType<Boolean> RESTRICT_SPECTATOR = AttachmentRegistry.createPersistent(ChunkXP.id("restrict_spectator"), Codec.BOOL);
    private static final AttachmentType<Boolean> BORDER_PARTICLES = AttachmentRegistry.createPersistent(ChunkXP.id("border_particles"), Codec.BOOL);
    private static final AttachmentType<Boolean> ENABLED = AttachmentRegistry.createPersistent(ChunkXP.id("enabled"), Codec.BOOL);
    /** Bypasses stored as UUID → last known name, so the list can show who is exempted. */
    private static final AttachmentType<Map<String, String>> BYPASS = AttachmentRegistry.createPersistent(
            ChunkXP.id("bypass"), Codec.unboundedMap(Codec.STRING, Codec.STRING));

    private ZoneOptions() {
    }

    /**
     * The body is empty; calling it still initializes the class, which creates the attachment
     * types held in the static fields above.
     */
    public static void register() {
    }

    public static boolean restrictCreative(MinecraftServer server) {
        return server.globalAttachments().getAttachedOrElse(RESTRICT_CREATIVE, true);
    }

    public static void setRestrictCreative(MinecraftServer server, boolean restricted) {
        server.globalAttachments().setAttached(RESTRICT_CREATIVE, restricted);
    }

    public static boolean restrictSpectator(MinecraftServer server) {
        return server.globalAttachments().getAttachedOrElse(RESTRICT_SPECTATOR, true);
    }

    public static void setRestrictSpectator(MinecraftServer server, boolean restricted) {
        server.globalAttachments().setAttached(RESTRICT_SPECTATOR, restricted);
    }

    public static boolean borderParticles(MinecraftServer server) {
        return server.globalAttachments().getAttachedOrElse(BORDER_PARTICLES, true);
    }

    public static void setBorderParticles(MinecraftServer server, boolean enabled) {
        server.globalAttachments().setAttached(BORDER_PARTICLES, enabled);
    }

    /** Enabled by default. */
    public static boolean enabled(MinecraftServer server) {
        return server.globalAttachments().getAttachedOrElse(ENABLED, true);
    }

    public static void setEnabled(MinecraftServer server, boolean enabled) {
        server.globalAttachments().setAttached(ENABLED, enabled);
    }

    public static boolean isBypassed(MinecraftServer server, UUID player) {
        // Keys are the UUID's string form, the same form setBypassed writes, so lookups match.
        return server.globalAttachments().getAttachedOrElse(BYPASS, Map.of()).containsKey(player.toString());
    }

    public static void setBypassed(MinecraftServer server, UUID player, String name, boolean bypassed) {
        // The map is edited as a copy because the Map.of() fallback cannot be modified;
        // setAttached then replaces the stored map as a whole.
        Map<String, String> copy = new HashMap<>(server.globalAttachments().getAttachedOrElse(BYPASS, Map.of()));
        if (bypassed) {
            // Bypassing someone already on the list overwrites their stored name, which keeps the
            // last known name current.
            copy.put(player.toString(), name);
        } else {
            // Removing a player who was never bypassed leaves the map unchanged, but it is still
            // written back.
            copy.remove(player.toString());
        }
        server.globalAttachments().setAttached(BYPASS, copy);
    }

    /** Current bypass holders' last known names, alphabetised case-insensitively. */
    public static List<String> bypassedNames(MinecraftServer server) {
        Map<String, String> bypassed = server.globalAttachments().getAttachedOrElse(BYPASS, Map.of());
        // Duplicates are kept, so two players who share a last known name both appear.
        return bypassed.values().stream().sorted(String.CASE_INSENSITIVE_ORDER).toList();
    }

    /** Which freedom applies to this player, or {@code null} if their chunk allowance does. */
    public static Freedom freedom(MinecraftServer server, ServerPlayer player) {
        // Pause outranks everything else: a bypassed player on a disabled server gets PAUSED, not
        // BYPASS.
        if (!enabled(server)) return Freedom.PAUSED;
        if (isBypassed(server, player.getUUID())) return Freedom.BYPASS;
        // A spectator with restrictSpectator on gets null and so stays bound by the allowance;
        // with it off, they get SPECTATOR.
        if (player.isSpectator()) return restrictSpectator(server) ? null : Freedom.SPECTATOR;
        if (player.isCreative()) return restrictCreative(server) ? null : Freedom.CREATIVE;
        return null;
    }

    /** Whether this player is held to their chunk allowance. */
    public static boolean isRestricted(MinecraftServer server, ServerPlayer player) {
        return freedom(server, player) == null;
    }

    /** Restores the default options; bypasses are kept. */
    public static void resetSettings(MinecraftServer server) {
        // BYPASS is deliberately not removed here, so exemptions survive a reset.
        server.globalAttachments().removeAttached(RESTRICT_CREATIVE);
        server.globalAttachments().removeAttached(RESTRICT_SPECTATOR);
        server.globalAttachments().removeAttached(BORDER_PARTICLES);
        server.globalAttachments().removeAttached(ENABLED);
    }
}
