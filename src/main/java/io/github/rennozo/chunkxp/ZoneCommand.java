/*
 * Builds the operator-facing "zone" command on Brigadier through Fabric's registration event, and
 * gives each subcommand a static handler. Each handler reads its parsed arguments, reads or writes
 * the per-server state kept by SpawnChunkLock, ZoneCaps, ZoneTeams, ZoneRules and ZoneOptions, and
 * reports the outcome. All output passes through text, reply and send, which resolve a translation
 * key in Lang for the source's language and send the result as a literal component, so translation
 * happens on the server. A handler's int return becomes the command result: a count of affected
 * targets, the value shown, or 1 and 0 for on and off. register only subscribes to the event, so
 * it must be called before the server fires command registration.
 */
package io.github.rennozo.chunkxp;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.commands.arguments.TeamArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.ColumnPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ColumnPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;

/**
 * /zone — the operator interface to the mod.
 *
 * Players mostly need {@code /zone info}; everything that changes server
 * behaviour requires the game-masters permission level.
 */
public final class ZoneCommand {
	/**
	 * Argument names shared between the tree and the getters; a getter given a name that is not on
	 * the executed path throws. TARGETS is a player selector under player but a game-profile
	 * argument under cap and bypass, which works because each path has its own context.
	 */
	private static final String MAX = "max";
	private static final String TARGET = "target";
	private static final String TARGETS = "targets";
	private static final String TEAM = "team";
	private static final String NAME = "name";
	private static final String BLOCKS = "blocks";
	private static final String VALUE = "value";
	private static final String LEVEL = "level";
	private static final String COLUMN = "column";
	private static final String POS = "pos";
	private static final String ENABLED = "enabled";

	/**
	 * Used both as a requires guard, which hides whole subtrees from non-operators, and by help to
	 * decide whether to append the operator lines.
	 */
	private static final Predicate<CommandSourceStack> OPERATOR =
			Commands.hasPermission(Commands.LEVEL_GAMEMASTERS);

	/** Translation keys shown by {@code /zone}, without and with operator rights. */
	private static final List<String> HELP_FOR_EVERYONE = List.of(
			"chunkxp.help.title",
			"chunkxp.help.info",
			"chunkxp.help.help"
	);

	/**
	 * Appended after HELP_FOR_EVERYONE, and shown in list order, only when the source passes
	 * OPERATOR.
	 */
	private static final List<String> HELP_FOR_OPERATORS = List.of(
			"chunkxp.help.info_player",
			"chunkxp.help.player_record",
			"chunkxp.help.player_center",
			"chunkxp.help.cap_global",
			"chunkxp.help.cap_player",
			"chunkxp.help.cap_team",
			"chunkxp.help.team_list",
			"chunkxp.help.team_spawn",
			"chunkxp.help.team_record",
			"chunkxp.help.team_forget",
			"chunkxp.help.team_spawnradius",
			"chunkxp.help.shared",
			"chunkxp.help.restrict",
			"chunkxp.help.bypass",
			"chunkxp.help.enabled",
			"chunkxp.help.rules",
			"chunkxp.help.particles",
			"chunkxp.help.settings"
	);

	/**
	 * Static handlers only; never instantiated.
	 */
	private ZoneCommand() {
	}

	/**
	 * Integer arguments carry bounds, so Brigadier rejects out-of-range input before a handler
	 * runs and handlers never recheck ranges. levels-per-step alone has a minimum of 1. Each rules
	 * literal without a value falls back to showRules. help and plain info have no requires, but
	 * info with a target does.
	 */
	public static void register() {
		// The lambda runs each time the event fires and adds the whole tree to the dispatcher it
		// receives.
		CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) ->
				dispatcher.register(Commands.literal("zone")
						.executes(ZoneCommand::help)

						// ---------------------------------------------------------
						// The protected area
						// ---------------------------------------------------------
						.then(Commands.literal("help")
								.executes(ZoneCommand::help))

						.then(Commands.literal("info")
								.executes(ZoneCommand::infoSelf)
								.then(Commands.argument(TARGET, EntityArgument.player())
										.requires(OPERATOR)
										.executes(ZoneCommand::infoOther)))

						.then(Commands.literal("player")
								.requires(OPERATOR)
								.then(Commands.argument(TARGETS, EntityArgument.players())
										.then(Commands.literal("record")
												.executes(ZoneCommand::showRecords)
												.then(Commands.literal("reset")
														.executes(ZoneCommand::resetRecords))
												.then(Commands.argument(LEVEL, IntegerArgumentType.integer(0))
														.executes(ZoneCommand::setRecords)))
										.then(Commands.literal("center")
												.executes(ZoneCommand::centerOnPlayers)
												.then(Commands.argument(COLUMN, ColumnPosArgument.columnPos())
														.executes(ZoneCommand::centerOnColumn)))))

						// ---------------------------------------------------------
						// How large this may become
						// ---------------------------------------------------------
						.then(Commands.literal("cap")
								.requires(OPERATOR)
								.then(Commands.literal("global")
										.executes(ZoneCommand::showGlobal)
										.then(Commands.argument(MAX, IntegerArgumentType.integer(0, ZoneCaps.MAX_CAP))
												.executes(ZoneCommand::setGlobal)))
								.then(Commands.literal("player")
										.then(Commands.argument(TARGETS, GameProfileArgument.gameProfile())
												.executes(ZoneCommand::showPlayers)
												.then(Commands.literal("reset")
														.executes(ZoneCommand::resetPlayers))
												.then(Commands.argument(MAX, IntegerArgumentType.integer(0, ZoneCaps.MAX_CAP))
														.executes(ZoneCommand::setPlayers))))
								.then(Commands.literal("team")
										.then(Commands.argument(TEAM, TeamArgument.team())
												.executes(ZoneCommand::showTeam)
												.then(Commands.literal("reset")
														.executes(ZoneCommand::resetTeam))
												.then(Commands.argument(MAX, IntegerArgumentType.integer(0, ZoneCaps.MAX_CAP))
														.executes(ZoneCommand::setTeam)))))

						// ---------------------------------------------------------
						// Teams
						// ---------------------------------------------------------
						.then(Commands.literal("team")
								.requires(OPERATOR)
								.then(Commands.literal("list")
										.executes(ZoneCommand::listTeams))
								.then(Commands.literal("spawnradius")
										.executes(ZoneCommand::showSpawnRadius)
										.then(Commands.argument(BLOCKS, IntegerArgumentType.integer(0, ZoneTeams.MAX_SPAWN_RADIUS))
												.executes(ZoneCommand::setSpawnRadius)))
								.then(Commands.literal("spawn")
										.then(Commands.argument(TEAM, TeamArgument.team())
												.executes(ZoneCommand::showTeamSpawn)
												.then(Commands.literal("random")
														.executes(ZoneCommand::randomTeamSpawn))
												.then(Commands.literal("here")
														.executes(ZoneCommand::hereTeamSpawn))
												.then(Commands.argument(POS, BlockPosArgument.blockPos())
														.executes(ZoneCommand::teamSpawnAt))))
								.then(Commands.literal("record")
										.then(Commands.argument(TEAM, TeamArgument.team())
												.executes(ZoneCommand::showTeamRecord)
												.then(Commands.literal("reset")
														.executes(ZoneCommand::resetTeamRecord))
												.then(Commands.argument(LEVEL, IntegerArgumentType.integer(0))
														.executes(ZoneCommand::setTeamRecord))))
								.then(Commands.literal("forget")
										.then(Commands.argument(NAME, StringArgumentType.word())
												.suggests(ZoneCommand::suggestTeams)
												.executes(ZoneCommand::forgetTeam))))

						.then(Commands.literal("shared")
								.requires(OPERATOR)
								.executes(ZoneCommand::showShared)
								.then(Commands.argument(ENABLED, BoolArgumentType.bool())
										.executes(ZoneCommand::setShared)))

						// ---------------------------------------------------------
						// World settings
						// ---------------------------------------------------------
						.then(Commands.literal("restrict")
								.requires(OPERATOR)
								.then(Commands.literal("creative")
										.executes(ZoneCommand::showRestrictCreative)
										.then(Commands.argument(ENABLED, BoolArgumentType.bool())
												.executes(ZoneCommand::setRestrictCreative)))
								.then(Commands.literal("spectator")
										.executes(ZoneCommand::showRestrictSpectator)
										.then(Commands.argument(ENABLED, BoolArgumentType.bool())
												.executes(ZoneCommand::setRestrictSpectator))))

						.then(Commands.literal("bypass")
								.requires(OPERATOR)
								.executes(ZoneCommand::listBypass)
								.then(Commands.argument(TARGETS, GameProfileArgument.gameProfile())
										.executes(ZoneCommand::showBypass)
										.then(Commands.argument(ENABLED, BoolArgumentType.bool())
												.executes(ZoneCommand::setBypass))))

						.then(Commands.literal("enabled")
								.requires(OPERATOR)
								.executes(ZoneCommand::showEnabled)
								.then(Commands.argument(ENABLED, BoolArgumentType.bool())
										.executes(ZoneCommand::setEnabled)))

						.then(Commands.literal("rules")
								.requires(OPERATOR)
								.executes(ZoneCommand::showRules)
								.then(Commands.literal("base")
										.executes(ZoneCommand::showRules)
										.then(Commands.argument(VALUE, IntegerArgumentType.integer(0, ZoneRules.MAX_VALUE))
												.executes(ZoneCommand::setBase)))
								.then(Commands.literal("first-level")
										.executes(ZoneCommand::showRules)
										.then(Commands.argument(VALUE, IntegerArgumentType.integer(0, ZoneRules.MAX_VALUE))
												.executes(ZoneCommand::setFirstLevel)))
								.then(Commands.literal("levels-per-step")
										.executes(ZoneCommand::showRules)
										.then(Commands.argument(VALUE, IntegerArgumentType.integer(1, ZoneRules.MAX_VALUE))
												.executes(ZoneCommand::setLevelsPerStep)))
								.then(Commands.literal("chunks-per-step")
										.executes(ZoneCommand::showRules)
										.then(Commands.argument(VALUE, IntegerArgumentType.integer(0, ZoneRules.MAX_VALUE))
												.executes(ZoneCommand::setChunksPerStep)))
								.then(Commands.literal("reset")
										.executes(ZoneCommand::resetRules)))

						.then(Commands.literal("particles")
								.requires(OPERATOR)
								.executes(ZoneCommand::showParticles)
								.then(Commands.argument(ENABLED, BoolArgumentType.bool())
										.executes(ZoneCommand::setParticles)))

						.then(Commands.literal("settings")
								.requires(OPERATOR)
								.executes(ZoneCommand::showSettings)
								.then(Commands.literal("reset")
										.executes(ZoneCommand::resetSettings)))
				)
		);
	}

	// -------------------------------------------------------------------------
	// help and info
	// -------------------------------------------------------------------------

	/**
	 * {@code /zone} lists the commands for everyone and, with operator rights,
	 * the operator commands as well.
	 */
	private static int help(CommandContext<CommandSourceStack> ctx) {
		// Copied into an ArrayList because List.of is immutable and addAll on it would throw.
		List<String> keys = new ArrayList<>(HELP_FOR_EVERYONE);
		if (OPERATOR.test(ctx.getSource())) {
			keys.addAll(HELP_FOR_OPERATORS);
		}
		for (String key : keys) {
			reply(ctx, false, key);
		}
		// The result is the number of lines sent: 3 for a non-operator, and 3 + 18 = 21 for an
		// operator.
		return keys.size();
	}

	private static int infoSelf(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		// getPlayerOrException fails for a non-player source such as the console, which must use
		// the operator form with a target instead.
		return showInfo(ctx, ctx.getSource().getPlayerOrException(), true);
	}

	private static int infoOther(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		return showInfo(ctx, EntityArgument.getPlayer(ctx, TARGET), false);
	}

	/**
	 * Builds every line from one SpawnChunkLock.Info snapshot and the current rules, and returns
	 * the zone radius in chunks. self picks the first-person wording and hides the level line that
	 * only others get.
	 */
	private static int showInfo(CommandContext<CommandSourceStack> ctx, ServerPlayer player, boolean self) {
		MinecraftServer server = ctx.getSource().getServer();
		SpawnChunkLock.Info info = SpawnChunkLock.infoOf(player);
		ZoneRules.Rules rules = ZoneRules.rules(server);
		int radius = info.radius();
		int cap = info.cap().cap();
		// Whether this is a team zone depends on whether the team has a spawn, not on membership
		// alone. A player in a team without a spawn still gets a personal zone line.
		boolean teamZone = info.teamSpawn() != null;

		reply(ctx, false, self ? "chunkxp.info.title_self" : "chunkxp.info.title_other", nameOf(player));

		if (teamZone) {
			reply(ctx, false, "chunkxp.info.team_zone",
					info.team(), describe(info.teamSpawn()));
		} else {
			reply(ctx, false, "chunkxp.info.personal_zone",
					info.centerChunkX(), info.centerChunkZ(), dimensionName(ctx, info.dimension()));
		}
		// Side length in blocks: 2r + 1 chunks of 16 blocks. Radius 2 gives 5 chunks, which is 80
		// blocks.
		int side = (2 * radius + 1) * 16;
		// Inclusive block bounds from the center chunk: minimum (c − r)·16 and maximum (c + r +
		// 1)·16 − 1. With c = 3 and r = 2 that is 16 to 95.
		reply(ctx, false, "chunkxp.info.size",
				radius(ctx, radius), side, side,
				(info.centerChunkX() - radius) * 16,
				(info.centerChunkX() + radius + 1) * 16 - 1,
				(info.centerChunkZ() - radius) * 16,
				(info.centerChunkZ() + radius + 1) * 16 - 1);

		// Which record the zone grows from: the team's, a mix, or the player's own.
		String recordFrom = teamZone ? "chunkxp.info.record_team"
				: !info.team().isEmpty() ? "chunkxp.info.record_mixed" : "chunkxp.info.record_personal";
		// An empty team name means no team, so a team member without a team spawn gets the mixed
		// wording and everyone else gets the personal one.
		reply(ctx, false, recordFrom, info.recordLevel());
		// For another player, also show their current level and personal record.
		if (!self) {
			reply(ctx, false, "chunkxp.info.levels", player.experienceLevel, info.personalRecordLevel());
		}

		// A negative next level means no later level grows the zone. It is tested after the cap,
		// so a capped zone reports the maximum even if the rules would allow more.
		int next = rules.nextUnlockLevel(info.recordLevel());
		if (radius >= cap) {
			reply(ctx, false, "chunkxp.info.maximum", describe(ctx, info.cap().source()));
		} else if (next < 0) {
			reply(ctx, false, "chunkxp.info.no_growth");
		} else {
			// The promised radius is clamped to the cap. If the rules give 7 at the next level but
			// the cap is 5, the line shows 5.
			reply(ctx, false, teamZone ? "chunkxp.info.next_team" : "chunkxp.info.next",
					next, radius(ctx, Math.min(rules.radiusFor(next), cap)));
		}

		reply(ctx, false, "chunkxp.info.cap", radius(ctx, cap), describe(ctx, info.cap().source()));

		// A null result means the zone limits this player; otherwise the returned value names why
		// they are free of it.
		ZoneOptions.Freedom freedom = ZoneOptions.freedom(server, player);
		if (freedom == null) {
			reply(ctx, false, self ? "chunkxp.info.limited_self" : "chunkxp.info.limited_other",
					nameOf(player));
		} else {
			reply(ctx, false, "chunkxp.info.free", describe(ctx, freedom));
		}

		// Lang.count picks the singular or plural form for the number of other team zones, and the
		// line appears only when that number is positive.
		if (info.otherTeamZones() > 0) {
			send(ctx, false, Lang.count(lang(ctx), "chunkxp.info.shared", info.otherTeamZones()));
		}
		// The command result is the current radius in chunks.
		return radius;
	}

	// -------------------------------------------------------------------------
	// player
	// -------------------------------------------------------------------------

	private static int showRecords(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		// A player with no zone is shown with record 0. Team members get a note with the team name
		// appended to the same message rather than sent as a separate line.
		Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, TARGETS);
		for (ServerPlayer player : players) {
			SpawnChunkLock.Zone zone = SpawnChunkLock.zoneOf(player);
			String line = text(ctx, "chunkxp.player.record",
					nameOf(player), zone == null ? 0 : zone.recordLevel(), player.experienceLevel);
			PlayerTeam team = player.getTeam();
			send(ctx, false, team == null ? line
					: line + " " + text(ctx, "chunkxp.player.record_team_note", team.getName()));
		}
		return players.size();
	}

	/**
	 * Every target gets the same record. The level may lie below a player's current level, and the
	 * second loop lists exactly those players after the broadcast.
	 */
	private static int setRecords(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, TARGETS);
		int level = IntegerArgumentType.getInteger(ctx, LEVEL);
		for (ServerPlayer player : players) {
			SpawnChunkLock.setRecordLevel(player, level);
		}
		reply(ctx, true, "chunkxp.player.record_set", level, whom(ctx, players));
		// Point out players whose current level is already above the record just set.
		for (ServerPlayer player : players) {
			if (player.experienceLevel > level) {
				reply(ctx, false, "chunkxp.player.record_below",
						nameOf(player), player.experienceLevel);
			}
		}
		return players.size();
	}

	/**
	 * Sets each player's personal record back to their current level.
	 */
	private static int resetRecords(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, TARGETS);
		for (ServerPlayer player : players) {
			// Uses the current level, so a player who has spent levels since their best gets a
			// lower record than before.
			SpawnChunkLock.setRecordLevel(player, player.experienceLevel);
		}
		reply(ctx, true, "chunkxp.player.record_reset", whom(ctx, players));
		return players.size();
	}

	/**
	 * Each player is recentered on the chunk they stand in, so several targets can end up with
	 * different centers.
	 */
	private static int centerOnPlayers(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, TARGETS);
		for (ServerPlayer player : players) {
			ChunkPos chunk = player.chunkPosition();
			SpawnChunkLock.recenter(player, chunk.x(), chunk.z());
		}
		reply(ctx, true, "chunkxp.player.centered_here", whom(ctx, players));
		warnTeamZones(ctx, players);
		return players.size();
	}

	private static int centerOnColumn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, TARGETS);
		ColumnPos column = ColumnPosArgument.getColumnPos(ctx, COLUMN);
		// An arithmetic shift floors toward negative infinity, so block −1 maps to chunk −1 and
		// block −17 to chunk −2, whereas division by 16 would give 0 and −1.
		int chunkX = column.x() >> 4;
		int chunkZ = column.z() >> 4;
		for (ServerPlayer player : players) {
			SpawnChunkLock.recenter(player, chunkX, chunkZ);
		}
		reply(ctx, true, "chunkxp.player.centered_column", whom(ctx, players), chunkX, chunkZ);
		warnTeamZones(ctx, players);
		return players.size();
	}

	/**
	 * Warns about each recentered player who is in a team.
	 */
	private static void warnTeamZones(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players) {
		for (ServerPlayer player : players) {
			PlayerTeam team = player.getTeam();
			if (team != null) {
				reply(ctx, false, "chunkxp.player.team_zone_warning", nameOf(player), team.getName());
			}
		}
	}

	// -------------------------------------------------------------------------
	// cap
	// -------------------------------------------------------------------------

	private static int showGlobal(CommandContext<CommandSourceStack> ctx) {
		// Returns the global cap itself as the command result.
		int cap = ZoneCaps.globalCap(ctx.getSource().getServer());
		reply(ctx, false, "chunkxp.cap.global", radius(ctx, cap));
		return cap;
	}

	private static int setGlobal(CommandContext<CommandSourceStack> ctx) {
		int cap = IntegerArgumentType.getInteger(ctx, MAX);
		ZoneCaps.setGlobalCap(ctx.getSource().getServer(), cap);
		reply(ctx, true, "chunkxp.cap.global_set", radius(ctx, cap));
		return cap;
	}

	private static int showPlayers(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		// Game profiles let offline players be named. Each is resolved by id and name, and the
		// line reports both the effective cap and which source supplied it.
		Collection<NameAndId> players = GameProfileArgument.getGameProfiles(ctx, TARGETS);
		MinecraftServer server = ctx.getSource().getServer();
		for (NameAndId player : players) {
			ZoneCaps.Resolved resolved = ZoneCaps.resolve(server, player.id(), player.name());
			reply(ctx, false, "chunkxp.cap.player", player.name(), radius(ctx, resolved.cap()),
					describe(ctx, resolved.source()));
		}
		return players.size();
	}

	/**
	 * Stores the personal cap under each player's id even where a team cap wins, then resolves
	 * again to warn about those players.
	 */
	private static int setPlayers(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Collection<NameAndId> players = GameProfileArgument.getGameProfiles(ctx, TARGETS);
		MinecraftServer server = ctx.getSource().getServer();
		int cap = IntegerArgumentType.getInteger(ctx, MAX);
		for (NameAndId player : players) {
			ZoneCaps.setPlayerCap(server, player.id(), cap);
		}
		reply(ctx, true, "chunkxp.cap.player_set", radius(ctx, cap), whomProfiles(ctx, players));
		// Warn where the team's cap, not the personal one just set, is in effect.
		for (NameAndId player : players) {
			// Resolved after the write, so the check sees the new personal cap and still finds the
			// team source in effect.
			if (ZoneCaps.resolve(server, player.id(), player.name()).source() == ZoneCaps.Source.TEAM) {
				reply(ctx, false, "chunkxp.cap.player_team_warning", player.name());
			}
		}
		return players.size();
	}

	private static int resetPlayers(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Collection<NameAndId> players = GameProfileArgument.getGameProfiles(ctx, TARGETS);
		MinecraftServer server = ctx.getSource().getServer();
		for (NameAndId player : players) {
			// Removes the personal override, so the player falls back to whatever resolve finds
			// next.
			ZoneCaps.clearPlayerCap(server, player.id());
		}
		reply(ctx, true, "chunkxp.cap.player_reset", whomProfiles(ctx, players));
		return players.size();
	}

	private static int showTeam(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		MinecraftServer server = ctx.getSource().getServer();
		// A null Integer means the team has no cap of its own. The global cap is then shown and
		// returned, so the result is the cap that actually applies.
		Integer cap = ZoneCaps.teamCap(server, team.getName());
		if (cap == null) {
			int global = ZoneCaps.globalCap(server);
			reply(ctx, false, "chunkxp.cap.team_none", team.getName(), radius(ctx, global));
			return global;
		}
		reply(ctx, false, "chunkxp.cap.team", team.getName(), radius(ctx, cap));
		return cap;
	}

	private static int setTeam(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		int cap = IntegerArgumentType.getInteger(ctx, MAX);
		ZoneCaps.setTeamCap(ctx.getSource().getServer(), team.getName(), cap);
		reply(ctx, true, "chunkxp.cap.team_set", team.getName(), radius(ctx, cap));
		return cap;
	}

	private static int resetTeam(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		// Always returns 1, whether or not the team had a cap to clear.
		ZoneCaps.clearTeamCap(ctx.getSource().getServer(), team.getName());
		reply(ctx, true, "chunkxp.cap.team_reset", team.getName());
		return 1;
	}

	// -------------------------------------------------------------------------
	// team
	// -------------------------------------------------------------------------

	/**
	 * Every team the mod knows, not only those backed by a scoreboard team.
	 * A row for a team without a scoreboard entry shows it as deleted in place
	 * of the member counts.
	 */
	private static int listTeams(CommandContext<CommandSourceStack> ctx) {
		MinecraftServer server = ctx.getSource().getServer();
		// A TreeSet gives a sorted, duplicate-free union, so a team that is both on the scoreboard
		// and remembered by the mod is listed once.
		SortedSet<String> names = new TreeSet<>(server.getScoreboard().getTeamNames());
		names.addAll(ZoneTeams.knownTeams(server));
		if (names.isEmpty()) {
			reply(ctx, false, "chunkxp.team.none");
			return 0;
		}

		reply(ctx, false, "chunkxp.team.list_title", names.size());
		for (String name : names) {
			ZoneTeams.Spawn spawn = ZoneTeams.spawnOf(server, name);
			// The shown radius is min(radiusFor(level), cap). A level worth radius 6 under a cap
			// of 4 shows 4 next to the cap of 4.
			int level = ZoneTeams.earned(server, name);
			int cap = ZoneCaps.capForTeam(server, name);

			String spawnPart = spawn == null
					? text(ctx, "chunkxp.team.no_spawn_yet")
					: text(ctx, "chunkxp.team.spawn_at", describe(spawn));
			// Whether the effective cap is the team's own or the global one.
			String capOrigin = text(ctx, ZoneCaps.teamCap(server, name) != null
					? "chunkxp.team.cap_own" : "chunkxp.team.cap_global");

			// A remembered name with no scoreboard team gets the deleted text in place of the
			// member counts.
			PlayerTeam team = server.getScoreboard().getPlayerTeam(name);
			String membersPart;
			if (team == null) {
				membersPart = text(ctx, "chunkxp.team.deleted");
			} else {
				Collection<String> members = team.getPlayers();
				// Members are scoreboard entry names, so a member counts as online only if a
				// connected player has exactly that name.
				long online = members.stream()
						.filter(member -> server.getPlayerList().getPlayerByName(member) != null)
						.count();
				membersPart = text(ctx, "chunkxp.team.members_online",
						Lang.count(lang(ctx), "chunkxp.team.members", members.size()),
						Lang.count(lang(ctx), "chunkxp.team.online", online));
			}

			reply(ctx, false, "chunkxp.team.list_line",
					name, spawnPart, level,
					radius(ctx, Math.min(ZoneRules.radiusFor(server, level), cap)),
					cap, capOrigin, membersPart);
		}
		// Returns the number of listed teams; an empty union returned 0 earlier.
		return names.size();
	}

	private static int showSpawnRadius(CommandContext<CommandSourceStack> ctx) {
		MinecraftServer server = ctx.getSource().getServer();
		int radius = ZoneTeams.spawnRadius(server);
		// Reported beside the radius is the overworld respawn position, read at each call rather
		// than stored.
		BlockPos center = server.overworld().getRespawnData().pos();
		reply(ctx, false, "chunkxp.team.spawnradius", radius, center.getX(), center.getZ());
		return radius;
	}

	private static int setSpawnRadius(CommandContext<CommandSourceStack> ctx) {
		int radius = IntegerArgumentType.getInteger(ctx, BLOCKS);
		ZoneTeams.setSpawnRadius(ctx.getSource().getServer(), radius);
		reply(ctx, true, "chunkxp.team.spawnradius_set", radius);
		// Only stores the radius; existing team spawns are not moved.
		return radius;
	}

	private static int showTeamSpawn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		MinecraftServer server = ctx.getSource().getServer();
		ZoneTeams.Spawn spawn = ZoneTeams.spawnOf(server, team.getName());
		String record = describeTeamRecord(ctx, server, team.getName());

		if (spawn == null) {
			// Both branches include the team's record line, and the result is 1 or 0 depending on
			// whether a spawn exists.
			reply(ctx, false, "chunkxp.team.spawn_none", team.getName(), record);
			return 0;
		}
		reply(ctx, false, "chunkxp.team.spawn", team.getName(), describe(spawn), record);
		return 1;
	}

	private static int randomTeamSpawn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		MinecraftServer server = ctx.getSource().getServer();

		// The spawn is stored before members are moved, so the move finds the new position.
		ZoneTeams.Spawn spawn = ZoneTeams.assignSpawn(server, team.getName());
		// Move the team's members to the new spawn.
		SpawnChunkLock.moveMembersToSpawn(server, team.getName());

		reply(ctx, true, "chunkxp.team.spawn_random", team.getName(), describe(spawn));
		return 1;
	}

	/**
	 * Places the team spawn where the executing player stands; only in the
	 * overworld.
	 */
	private static int hereTeamSpawn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		ServerPlayer executor = ctx.getSource().getPlayerOrException();
		// Team spawns are set only in the overworld; the failure exception makes Brigadier report
		// the localized message instead of running the command.
		if (!executor.level().dimension().equals(Level.OVERWORLD)) {
			throw failure(ctx, "chunkxp.error.not_overworld");
		}
		// blockPosition takes the block the executor stands in, so a fractional position is
		// floored.
		BlockPos pos = executor.blockPosition();
		return placeTeamSpawn(ctx, team, new ZoneTeams.Spawn(pos.getX(), pos.getY(), pos.getZ()), "chunkxp.team.spawn_here");
	}

	private static int teamSpawnAt(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		BlockPos pos = BlockPosArgument.getBlockPos(ctx, POS);
		// Bounds are checked against the overworld, the same world hereTeamSpawn requires,
		// whatever dimension the source is in.
		if (!ctx.getSource().getServer().overworld().isInWorldBounds(pos)) {
			throw failure(ctx, "chunkxp.error.out_of_world");
		}
		return placeTeamSpawn(ctx, team, new ZoneTeams.Spawn(pos.getX(), pos.getY(), pos.getZ()), "chunkxp.team.spawn_position");
	}

	/**
	 * Shared by hereTeamSpawn and teamSpawnAt: stores the spawn, moves the members in that order,
	 * then broadcasts with the key chosen by the caller.
	 */
	private static int placeTeamSpawn(CommandContext<CommandSourceStack> ctx, PlayerTeam team,
									  ZoneTeams.Spawn spawn, String key) {
		MinecraftServer server = ctx.getSource().getServer();
		ZoneTeams.setSpawn(server, team.getName(), spawn);
		SpawnChunkLock.moveMembersToSpawn(server, team.getName());
		reply(ctx, true, key, team.getName(), describe(spawn));
		return 1;
	}

	private static int showTeamRecord(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		MinecraftServer server = ctx.getSource().getServer();
		reply(ctx, false, "chunkxp.team.record",
				team.getName(), describeTeamRecord(ctx, server, team.getName()));
		// The command result is the team's stored record level.
		return ZoneTeams.earned(server, team.getName());
	}

	/**
	 * Sets the team record; warns if an online member's level is above it.
	 */
	private static int setTeamRecord(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		MinecraftServer server = ctx.getSource().getServer();
		int level = IntegerArgumentType.getInteger(ctx, LEVEL);
		ZoneTeams.setEarned(server, team.getName(), level);
		reply(ctx, true, "chunkxp.team.record_set", team.getName(), level);

		// Only members online now are checked, so an offline member above the new record causes no
		// warning.
		int best = bestOnlineLevel(server, team.getName());
		if (best > level) {
			reply(ctx, false, "chunkxp.team.record_below", best);
		}
		return level;
	}

	private static int resetTeamRecord(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		PlayerTeam team = TeamArgument.getTeam(ctx, TEAM);
		MinecraftServer server = ctx.getSource().getServer();
		// With no member online the best level is 0, so the reset sets the team record to 0.
		int best = bestOnlineLevel(server, team.getName());
		ZoneTeams.setEarned(server, team.getName(), best);
		reply(ctx, true, "chunkxp.team.record_reset", team.getName(), best);
		return best;
	}

	/**
	 * Drops what the mod remembers about a team.
	 */
	private static int forgetTeam(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		// A plain word argument, unlike TeamArgument, accepts names that no longer exist on the
		// scoreboard, which is what this subcommand needs.
		String name = StringArgumentType.getString(ctx, NAME);
		MinecraftServer server = ctx.getSource().getServer();
		// forget returning false means the mod remembered nothing under that name, and the command
		// fails with that message.
		if (!ZoneTeams.forget(server, name)) {
			throw failure(ctx, "chunkxp.error.nothing_to_forget", name);
		}
		// The reply tells whether the scoreboard team still exists.
		boolean stillExists = server.getScoreboard().getPlayerTeam(name) != null;
		reply(ctx, true, stillExists ? "chunkxp.team.forgotten_exists" : "chunkxp.team.forgotten", name);
		return 1;
	}

	/**
	 * Suggests scoreboard teams together with the teams the mod still
	 * remembers.
	 */
	private static CompletableFuture<Suggestions> suggestTeams(CommandContext<CommandSourceStack> ctx,
																SuggestionsBuilder builder) {
		MinecraftServer server = ctx.getSource().getServer();
		// The same sorted union as listTeams, so deleted but remembered teams are offered as
		// completions.
		SortedSet<String> names = new TreeSet<>(server.getScoreboard().getTeamNames());
		names.addAll(ZoneTeams.knownTeams(server));
		return SharedSuggestionProvider.suggest(names, builder);
	}

	/**
	 * Scans every online player and matches team names; best starts at 0, so a team with no one
	 * online yields 0.
	 */
	private static int bestOnlineLevel(MinecraftServer server, String team) {
		int best = 0;
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (player.getTeam() != null && player.getTeam().getName().equals(team)) {
				best = Math.max(best, player.experienceLevel);
			}
		}
		return best;
	}

	private static String describeTeamRecord(CommandContext<CommandSourceStack> ctx,
											 MinecraftServer server, String team) {
		// The same clamped radius as in listTeams, wrapped into one string that the spawn and
		// record handlers embed.
		int level = ZoneTeams.earned(server, team);
		int cap = ZoneCaps.capForTeam(server, team);
		return text(ctx, "chunkxp.team.record_desc",
				level, radius(ctx, Math.min(ZoneRules.radiusFor(server, level), cap)), cap);
	}

	/**
	 * Formats a spawn as "(x, y, z)"; this overload needs no language because it uses no
	 * translation.
	 */
	private static String describe(ZoneTeams.Spawn spawn) {
		return "(" + spawn.x() + ", " + spawn.y() + ", " + spawn.z() + ")";
	}

	// -------------------------------------------------------------------------
	// shared
	// -------------------------------------------------------------------------

	private static int showShared(CommandContext<CommandSourceStack> ctx) {
		boolean shared = ZoneTeams.shared(ctx.getSource().getServer());
		reply(ctx, false, shared ? "chunkxp.shared.enabled" : "chunkxp.shared.disabled");
		// The boolean becomes 1 or 0 as the command result, as in the other on/off handlers.
		return shared ? 1 : 0;
	}

	private static int setShared(CommandContext<CommandSourceStack> ctx) {
		boolean shared = BoolArgumentType.getBool(ctx, ENABLED);
		ZoneTeams.setShared(ctx.getSource().getServer(), shared);
		reply(ctx, true, shared ? "chunkxp.shared.set_on" : "chunkxp.shared.set_off");
		return shared ? 1 : 0;
	}

	// -------------------------------------------------------------------------
	// world settings
	// -------------------------------------------------------------------------

	private static int showRestrictCreative(CommandContext<CommandSourceStack> ctx) {
		return showRestrict(ctx, "chunkxp.mode.creative",
				ZoneOptions.restrictCreative(ctx.getSource().getServer()));
	}

	private static int setRestrictCreative(CommandContext<CommandSourceStack> ctx) {
		boolean restricted = BoolArgumentType.getBool(ctx, ENABLED);
		ZoneOptions.setRestrictCreative(ctx.getSource().getServer(), restricted);
		return announceRestrict(ctx, "chunkxp.mode.creative", restricted);
	}

	private static int showRestrictSpectator(CommandContext<CommandSourceStack> ctx) {
		return showRestrict(ctx, "chunkxp.mode.spectator",
				ZoneOptions.restrictSpectator(ctx.getSource().getServer()));
	}

	private static int setRestrictSpectator(CommandContext<CommandSourceStack> ctx) {
		boolean restricted = BoolArgumentType.getBool(ctx, ENABLED);
		ZoneOptions.setRestrictSpectator(ctx.getSource().getServer(), restricted);
		return announceRestrict(ctx, "chunkxp.mode.spectator", restricted);
	}

	/**
	 * showRestrict and announceRestrict differ only in the key family and in broadcasting: the
	 * show form is private, the set form tells operators.
	 */
	private static int showRestrict(CommandContext<CommandSourceStack> ctx, String modeKey, boolean restricted) {
		reply(ctx, false, restricted ? "chunkxp.restrict.state_on" : "chunkxp.restrict.state_off",
				text(ctx, modeKey));
		return restricted ? 1 : 0;
	}

	private static int announceRestrict(CommandContext<CommandSourceStack> ctx, String modeKey, boolean restricted) {
		reply(ctx, true, restricted ? "chunkxp.restrict.set_on" : "chunkxp.restrict.set_off",
				text(ctx, modeKey));
		return restricted ? 1 : 0;
	}

	private static int listBypass(CommandContext<CommandSourceStack> ctx) {
		List<String> names = ZoneOptions.bypassedNames(ctx.getSource().getServer());
		if (names.isEmpty()) {
			reply(ctx, false, "chunkxp.bypass.none");
		} else {
			// The names are joined with ", " after the count, in the order bypassedNames returns
			// them.
			reply(ctx, false, "chunkxp.bypass.list", names.size(), String.join(", ", names));
		}
		return names.size();
	}

	private static int showBypass(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Collection<NameAndId> players = GameProfileArgument.getGameProfiles(ctx, TARGETS);
		MinecraftServer server = ctx.getSource().getServer();
		int bypassed = 0;
		for (NameAndId player : players) {
			// The result counts bypassed players among the targets, not the targets themselves;
			// two profiles with one bypassed returns 1.
			boolean free = ZoneOptions.isBypassed(server, player.id());
			if (free) {
				bypassed++;
			}
			reply(ctx, false, free ? "chunkxp.bypass.state_on" : "chunkxp.bypass.state_off", player.name());
		}
		return bypassed;
	}

	private static int setBypass(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		Collection<NameAndId> players = GameProfileArgument.getGameProfiles(ctx, TARGETS);
		MinecraftServer server = ctx.getSource().getServer();
		boolean bypassed = BoolArgumentType.getBool(ctx, ENABLED);
		for (NameAndId player : players) {
			// The name is stored with the id, which is what lets listBypass and the settings
			// summary work from names.
			ZoneOptions.setBypassed(server, player.id(), player.name(), bypassed);
		}
		reply(ctx, true, bypassed ? "chunkxp.bypass.set_on" : "chunkxp.bypass.set_off",
				whomProfiles(ctx, players));
		return players.size();
	}

	private static int showEnabled(CommandContext<CommandSourceStack> ctx) {
		boolean enabled = ZoneOptions.enabled(ctx.getSource().getServer());
		reply(ctx, false, enabled ? "chunkxp.enabled.state_on" : "chunkxp.enabled.state_off");
		return enabled ? 1 : 0;
	}

	private static int setEnabled(CommandContext<CommandSourceStack> ctx) {
		boolean enabled = BoolArgumentType.getBool(ctx, ENABLED);
		ZoneOptions.setEnabled(ctx.getSource().getServer(), enabled);
		reply(ctx, true, enabled ? "chunkxp.enabled.set_on" : "chunkxp.enabled.set_off");
		return enabled ? 1 : 0;
	}

	// -------------------------------------------------------------------------
	// experience rules
	// -------------------------------------------------------------------------

	private static int showRules(CommandContext<CommandSourceStack> ctx) {
		ZoneRules.Rules rules = ZoneRules.rules(ctx.getSource().getServer());
		send(ctx, false, describeRules(ctx, rules));
		send(ctx, false, examples(ctx, rules));
		// The command result is the chunks-per-step value; the two messages stay private to the
		// source.
		return rules.chunksPerStep();
	}

	private static int setBase(CommandContext<CommandSourceStack> ctx) {
		int value = IntegerArgumentType.getInteger(ctx, VALUE);
		// Each setter passes a function that copies the current rules with one field changed, so
		// the other three keep their values.
		return updateRules(ctx, rules -> rules.withBase(value));
	}

	private static int setFirstLevel(CommandContext<CommandSourceStack> ctx) {
		int value = IntegerArgumentType.getInteger(ctx, VALUE);
		return updateRules(ctx, rules -> rules.withFirstLevel(value));
	}

	private static int setLevelsPerStep(CommandContext<CommandSourceStack> ctx) {
		int value = IntegerArgumentType.getInteger(ctx, VALUE);
		return updateRules(ctx, rules -> rules.withLevelsPerStep(value));
	}

	private static int setChunksPerStep(CommandContext<CommandSourceStack> ctx) {
		int value = IntegerArgumentType.getInteger(ctx, VALUE);
		return updateRules(ctx, rules -> rules.withChunksPerStep(value));
	}

	private static int resetRules(CommandContext<CommandSourceStack> ctx) {
		// Ignores the current rules and applies the defaults through the same path, so the reset
		// is broadcast like any other change.
		return updateRules(ctx, rules -> ZoneRules.Rules.DEFAULT);
	}

	/**
	 * Read, modify, write: the rules are read, changed and stored, and only then described, so the
	 * message shows exactly what was saved.
	 */
	private static int updateRules(CommandContext<CommandSourceStack> ctx,
								   UnaryOperator<ZoneRules.Rules> change) {
		MinecraftServer server = ctx.getSource().getServer();
		ZoneRules.Rules rules = change.apply(ZoneRules.rules(server));
		ZoneRules.setRules(server, rules);
		reply(ctx, true, "chunkxp.rules.updated", describeRules(ctx, rules));
		// The examples go only to the source, while the change itself is broadcast to operators.
		send(ctx, false, examples(ctx, rules));
		return 1;
	}

	private static String describeRules(CommandContext<CommandSourceStack> ctx, ZoneRules.Rules rules) {
		String lang = lang(ctx);
		return text(ctx, "chunkxp.rules.describe",
				Lang.count(lang, "chunkxp.unit.chunk", rules.base()),
				rules.firstLevel(),
				Lang.count(lang, "chunkxp.unit.level", rules.levelsPerStep()),
				Lang.count(lang, "chunkxp.unit.chunk", rules.chunksPerStep()));
	}

	private static String examples(CommandContext<CommandSourceStack> ctx, ZoneRules.Rules rules) {
		List<String> examples = new ArrayList<>();
		// Fixed sample levels. A radius of 3 gives 2·3 + 1 = 7, shown as a 7 × 7 chunk area.
		for (int level : new int[]{0, 1, 5, 10, 20, 30}) {
			int radius = rules.radiusFor(level);
			int side = 2 * radius + 1;
			examples.add(text(ctx, "chunkxp.rules.example", level, radius, side, side));
		}
		// The title comes first, then the examples joined by a localized separator, all in one
		// message.
		return text(ctx, "chunkxp.rules.examples_title") + " "
				+ String.join(text(ctx, "chunkxp.rules.example_separator"), examples);
	}

	// -------------------------------------------------------------------------
	// particles and overview
	// -------------------------------------------------------------------------

	private static int showParticles(CommandContext<CommandSourceStack> ctx) {
		boolean enabled = ZoneOptions.borderParticles(ctx.getSource().getServer());
		reply(ctx, false, enabled ? "chunkxp.particles.state_on" : "chunkxp.particles.state_off");
		return enabled ? 1 : 0;
	}

	private static int setParticles(CommandContext<CommandSourceStack> ctx) {
		boolean enabled = BoolArgumentType.getBool(ctx, ENABLED);
		ZoneOptions.setBorderParticles(ctx.getSource().getServer(), enabled);
		reply(ctx, true, enabled ? "chunkxp.particles.set_on" : "chunkxp.particles.set_off");
		return enabled ? 1 : 0;
	}

	private static int showSettings(CommandContext<CommandSourceStack> ctx) {
		MinecraftServer server = ctx.getSource().getServer();
		ZoneRules.Rules rules = ZoneRules.rules(server);

		// Read-only summary sent to the source alone; the result is always 1.
		reply(ctx, false, "chunkxp.settings.title");
		reply(ctx, false, ZoneOptions.enabled(server) ? "chunkxp.settings.mod_active" : "chunkxp.settings.mod_paused");
		reply(ctx, false, "chunkxp.settings.rules", describeRules(ctx, rules));
		send(ctx, false, examples(ctx, rules));
		reply(ctx, false, "chunkxp.settings.global_cap", radius(ctx, ZoneCaps.globalCap(server)));
		reply(ctx, false, ZoneTeams.shared(server) ? "chunkxp.settings.shared_on" : "chunkxp.settings.shared_off");
		reply(ctx, false, "chunkxp.settings.spawn_radius", ZoneTeams.spawnRadius(server));
		reply(ctx, false, "chunkxp.settings.restrict",
				text(ctx, ZoneOptions.restrictCreative(server) ? "chunkxp.settings.limited" : "chunkxp.settings.free"),
				text(ctx, ZoneOptions.restrictSpectator(server) ? "chunkxp.settings.limited" : "chunkxp.settings.free"));
		// Only the number of bypassed names is shown here; listBypass shows the names.
		reply(ctx, false, "chunkxp.settings.bypass", ZoneOptions.bypassedNames(server).size());
		reply(ctx, false, ZoneOptions.borderParticles(server)
				? "chunkxp.settings.particles_on" : "chunkxp.settings.particles_off");
		return 1;
	}

	/**
	 * Resets the rules, the global cap and the team and option settings.
	 */
	private static int resetSettings(CommandContext<CommandSourceStack> ctx) {
		// Each store resets its own settings. Player records, personal caps and team caps are not
		// touched by these calls.
		MinecraftServer server = ctx.getSource().getServer();
		ZoneRules.reset(server);
		ZoneCaps.resetGlobalCap(server);
		ZoneTeams.resetSettings(server);
		ZoneOptions.resetSettings(server);
		// The message names the defaults that ZoneCaps and ZoneTeams fall back to once reset.
		reply(ctx, true, "chunkxp.settings.reset", radius(ctx, ZoneCaps.DEFAULT_GLOBAL_CAP), ZoneTeams.DEFAULT_SPAWN_RADIUS);
		return 1;
	}

	// -------------------------------------------------------------------------
	// feedback and formatting
	// -------------------------------------------------------------------------

	/**
	 * Language used for feedback to the command source.
	 */
	private static String lang(CommandContext<CommandSourceStack> ctx) {
		// Every message is resolved in this language before it is sent, so the client receives
		// finished text.
		return Lang.languageOf(ctx.getSource());
	}

	private static String text(CommandContext<CommandSourceStack> ctx, String key, Object... args) {
		return Lang.text(lang(ctx), key, args);
	}

	/**
	 * tellOperators is sendSuccess's broadcast flag; when true, vanilla also passes the message to
	 * other operators and the log, subject to its game rules.
	 */
	private static void reply(CommandContext<CommandSourceStack> ctx, boolean tellOperators,
							  String key, Object... args) {
		send(ctx, tellOperators, text(ctx, key, args));
	}

	private static void send(CommandContext<CommandSourceStack> ctx, boolean tellOperators, String message) {
		// The text is built before the supplier, so it is computed even when the supplier is not
		// used.
		ctx.getSource().sendSuccess(() -> Component.literal(message), tellOperators);
	}

	private static CommandSyntaxException failure(CommandContext<CommandSourceStack> ctx,
												  String key, Object... args) {
		// Returns rather than throws so that callers write "throw failure(...)", which lets the
		// compiler see that the branch ends.
		return new SimpleCommandExceptionType(Component.literal(text(ctx, key, args))).create();
	}

	/**
	 * Formats a radius with its localized unit.
	 */
	private static String radius(CommandContext<CommandSourceStack> ctx, int radius) {
		// Lang.count chooses the singular or plural unit form for the number.
		return Lang.count(lang(ctx), "chunkxp.unit.radius", radius);
	}

	private static String nameOf(ServerPlayer player) {
		return player.getName().getString();
	}

	/**
	 * Exactly one target is named; any other size is shown as a count with the player unit.
	 */
	private static String whom(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players) {
		return players.size() == 1
				? nameOf(players.iterator().next())
				: Lang.count(lang(ctx), "chunkxp.unit.player", players.size());
	}

	private static String whomProfiles(CommandContext<CommandSourceStack> ctx, Collection<NameAndId> players) {
		return players.size() == 1
				? players.iterator().next().name()
				: Lang.count(lang(ctx), "chunkxp.unit.player", players.size());
	}

	private static String dimensionName(CommandContext<CommandSourceStack> ctx, ResourceKey<Level> dimension) {
		Identifier id = dimension.identifier();
		// Vanilla dimensions get a translated name from their path, so "minecraft:the_nether" uses
		// the key ending in "the_nether". Other namespaces are shown as their raw identifier.
		return id.getNamespace().equals("minecraft")
				? text(ctx, "chunkxp.dimension." + id.getPath()) : id.toString();
	}

	private static String describe(CommandContext<CommandSourceStack> ctx, ZoneCaps.Source source) {
		// Locale.ROOT keeps the lowercasing stable on any server locale, so TEAM always becomes
		// the key ending in "team".
		return text(ctx, "chunkxp.cap.source." + source.name().toLowerCase(Locale.ROOT));
	}

	private static String describe(CommandContext<CommandSourceStack> ctx, ZoneOptions.Freedom freedom) {
		// Same key building as for cap sources, from the lowercased Freedom constant name.
		return text(ctx, "chunkxp.freedom." + freedom.name().toLowerCase(Locale.ROOT));
	}
}
