// Stand-in for Minecraft's Scoreboard: its teams; a player is in one team at most, by name.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
	private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
	private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

	public PlayerTeam getPlayerTeam(String name) {
		return teams.get(name);
	}

	public PlayerTeam getPlayersTeam(String player) {
		return teamsByPlayer.get(player);
	}

	public Collection<String> getTeamNames() {
		return teams.keySet();
	}

	public Collection<PlayerTeam> getPlayerTeams() {
		return teams.values();
	}

	public PlayerTeam addPlayerTeam(String name) {
		if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists");
		PlayerTeam team = new PlayerTeam(name);
		teams.put(name, team);
		return team;
	}

	public void removePlayerTeam(PlayerTeam team) {
		teams.remove(team.getName());
		team.getPlayers().forEach(teamsByPlayer::remove);
	}

	/** Moves the player into the team, out of any other. */
	public boolean addPlayerToTeam(String player, PlayerTeam team) {
		removePlayerFromTeam(player);
		teamsByPlayer.put(player, team);
		return team.getPlayers().add(player);
	}

	public boolean removePlayerFromTeam(String player) {
		PlayerTeam team = teamsByPlayer.remove(player);
		return team != null && team.getPlayers().remove(player);
	}
}
