/*
 * Picks a side's starting players and turns them into an engine Team. With evaluate false,
 * pickTeam(boolean) returns the stored picks (picked_for_position above zero) and writes nothing.
 * With evaluate true, it clears stored positions, has FormationManager choose and save a
 * formation, and sorts each position group by rating and fitness. It then adds emergency signings
 * through TransferManager until each group meets the formation's count, and numbers and saves the
 * chosen players. pickTeam(String, boolean) calls it first, then reads the formationManager field
 * it left behind to map each pick to a role and to set tactics.
 */
package com.zenritro.android.objects;

import com.zenritro.android.db.adapters.TeamsAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Sorter;
import com.zenritro.engine.core.Team;
import com.zenritro.engine.gameplay.Player;

import java.util.ArrayList;

public class Manager {
	
	String LOG_TAG = getClass().getSimpleName();
	
	private int teamId;
	
	public Manager(int _teamId) {
		teamId = _teamId;
	}
	
	/**
	 * Rebuilt on every pickTeam(boolean) call, and read afterwards by pickTeam(String, boolean),
	 * so it is null until the first pick.
	 */
	FormationManager formationManager;
	
	/**
	 * Result of the most recent pick, which MatchDay reads directly after calling pickTeam to
	 * record who played.
	 */
	public ArrayList<PlayerModel> players;
	
	public ArrayList<PlayerModel> pickTeam(boolean evaluate){
		players = new ArrayList<>();
		formationManager = new FormationManager(teamId);
		ArrayList<PlayerModel> allPlayers = PlayerModel.getPlayers(teamId, true);
		// Stored picks keep the order getPlayers returned them in, and no number is reassigned.
		if(!evaluate){
			for (PlayerModel playerObj : allPlayers) {
				if(playerObj.picked_for_position>0)
					players.add(playerObj);
			}
			return players;
		}
		
		LogUtils.log.i(LOG_TAG, "Picking team...");
		
		// Clearing first means a player dropped from the side keeps no stale position number from
		// an earlier pick.
		PlayerModel.clearAllPositions(teamId);
		TransferManager transferManager = new TransferManager(teamId);
		// The formation is chosen and applied before the loop below, because the defender,
		// midfielder and striker counts it sets decide how many of each group are required.
		String formation = formationManager.determineBestFormation();
		LogUtils.log.i(LOG_TAG, "formation : " + formation);
		formationManager.setFormation(formation);
		formationManager.saveFormation();
		
		ArrayList<PlayerModel> goalkeepers = new ArrayList<>();
		ArrayList<PlayerModel> defenders = new ArrayList<>();
		ArrayList<PlayerModel> midfielders = new ArrayList<>();
		ArrayList<PlayerModel> forwards = new ArrayList<>();
		
		int currentMatchDay = SettingsStore.current().getMatchDay();
		int currentSeason = SettingsStore.current().getSeason();
		
		// Codes 1 to 4 select the groups that fill the goalkeeper, defender, midfielder and
		// forward lists, in that order.
		for (int i=1; i<=4; i++) {
			if(i==1){
				goalkeepers = Sorter.sortPlayersByRatingAndFitness(PlayerModel.getPlayersForPosition(allPlayers, i));
				
				
				//EMERGENCY SIGNINGS
				if(goalkeepers.size()<1){
					// Each pass asks for one recruit, appends it when not null, then refilters and
					// resorts the whole squad. Goalkeepers need at least one; the other groups
					// need their formation count.
					do{
						LogUtils.log.i(LOG_TAG, "emergency signing...");
						PlayerModel pick = transferManager.emergencyRecruitForPosition(i, currentMatchDay, currentSeason);
						if(pick!=null)
							allPlayers.add(pick);
					
						// Resorting after each addition puts a new signing at its place by rating
						// and fitness, not at the end.
						goalkeepers = Sorter.sortPlayersByRatingAndFitness(PlayerModel.getPlayersForPosition(allPlayers, i));
					}while(goalkeepers.size()<1);
				}
				
			}else if(i==2){
				defenders = Sorter.sortPlayersByRatingAndFitness(PlayerModel.getPlayersForPosition(allPlayers, i));
				
				//EMERGENCY SIGNINGS
				if(defenders.size()<formationManager.getDefenderCount()){
					do{
						LogUtils.log.i(LOG_TAG, "emergency signing...");
						PlayerModel pick = transferManager.emergencyRecruitForPosition(i, currentMatchDay, currentSeason);
						if(pick!=null)
							allPlayers.add(pick);
						
						defenders = Sorter.sortPlayersByRatingAndFitness(PlayerModel.getPlayersForPosition(allPlayers, i));
					}while(defenders.size()<formationManager.getDefenderCount());
				}
			}else if(i==3){
				midfielders = Sorter.sortPlayersByRatingAndFitness(PlayerModel.getPlayersForPosition(allPlayers, i));
				
				//EMERGENCY SIGNINGS
				if(midfielders.size()<formationManager.getMidfielderCount()){
					do{
						LogUtils.log.i(LOG_TAG, "emergency signing...");
						PlayerModel pick = transferManager.emergencyRecruitForPosition(i, currentMatchDay, currentSeason);
						if(pick!=null)
							allPlayers.add(pick);
						
						midfielders = Sorter.sortPlayersByRatingAndFitness(PlayerModel.getPlayersForPosition(allPlayers, i));
					}while(midfielders.size()<formationManager.getMidfielderCount());
				}
				
			}else if(i==4){
				forwards = Sorter.sortPlayersByRatingAndFitness(PlayerModel.getPlayersForPosition(allPlayers, i));
				
				//EMERGENCY SIGNINGS
				if(forwards.size()<formationManager.getStrikerCount()){
					do{
						LogUtils.log.i(LOG_TAG, "emergency signing...");
						PlayerModel pick = transferManager.emergencyRecruitForPosition(i, currentMatchDay, currentSeason);
						if(pick!=null)
							allPlayers.add(pick);
						
						forwards = Sorter.sortPlayersByRatingAndFitness(PlayerModel.getPlayersForPosition(allPlayers, i));
					}while(forwards.size()<formationManager.getStrikerCount());
				}
			}
		}
		
		// Numbers run on across the groups: with counts 4, 4 and 2, the goalkeeper is 1, defenders
		// 2 to 5, midfielders 6 to 9 and forwards 10 and 11.
		int position = 0;
		
		position++;
		goalkeepers.get(0).picked_for_position = position;
		// Saving each number is what lets a later call with evaluate false return this same side.
		goalkeepers.get(0).update();
		players.add(goalkeepers.get(0));
		
		// Takes the first entries of each sorted list, which the emergency loop has made long
		// enough for these counts.
		for (int i=0; i<formationManager.getDefenderCount(); i++) {
			position++;
			defenders.get(i).picked_for_position = position;
			defenders.get(i).update();
			players.add(defenders.get(i));
		}
		
		for (int i=0; i<formationManager.getMidfielderCount(); i++) {
			position++;
			midfielders.get(i).picked_for_position = position;
			midfielders.get(i).update();
			players.add(midfielders.get(i));
		}
		
		for (int i=0; i<formationManager.getStrikerCount(); i++) {
			position++;
			forwards.get(i).picked_for_position = position;
			forwards.get(i).update();
			players.add(forwards.get(i));
		}
		
		return players;
	}
	
	/**
	 * Builds the engine Team from whichever pick the boolean overload produced, using that call's
	 * formationManager.
	 */
	public Team pickTeam(String teamName, boolean evaluate){
		ArrayList<PlayerModel> players = pickTeam(evaluate);
		Team team = new Team(teamName);
        for(PlayerModel playerModel : players){
        	Integer shirtNo = playerModel.shirtNo;
        	// Only picks whose number maps to a role above zero enter the Team; others stay in the
        	// players list but are not sent to the engine.
        	Integer role = formationManager.roleForPosition(playerModel.picked_for_position);
        	String firstName = playerModel.firstName;
        	String lastName = playerModel.lastName;
        	if(role > 0){
        		Player player = new Player(shirtNo, firstName, lastName, role, playerModel.id);
                // Every skill is passed in its fitness-adjusted form under the string key the
                // engine's addSkill receives.
                player.addSkill("passing", playerModel.getPassingWithFitness());
                player.addSkill("teamwork", playerModel.getTeamworkWithFitness());
                player.addSkill("ballcontrol", playerModel.getBallControlWithFitness());
                player.addSkill("throwin", playerModel.getThrowinWithFitness());
                player.addSkill("dribbling", playerModel.getDribblingWithFitness());
                player.addSkill("crossing", playerModel.getCrossingWithFitness());
                player.addSkill("zonalmarking", playerModel.getZonalMarkingWithFitness());
                player.addSkill("manmarking", playerModel.getManMarkingWithFitness());
                player.addSkill("rushingout", playerModel.getRushingOutWithFitness());
                player.addSkill("handling", playerModel.getHandlingWithFitness());
                player.addSkill("shooting", playerModel.getShootingWithFitness());
                player.addSkill("pace", playerModel.getPaceWithFitness());
                player.addSkill("heading", playerModel.getHeadingWithFitness());
                player.addSkill("rightfoot", playerModel.getRightFootWithFitness());
                player.addSkill("leftfoot", playerModel.getLeftfootWithFitness());
                // db2enum converts the stored integer role into the engine's own role type for
                // placement.
                team.addPlayer(player, TeamsAdapter.db2enum(role));
        	}
        	
        }
        // With evaluate false no formation was set in this call, so the tactics come from whatever
        // the newly built FormationManager returns.
        team.setTactics(formationManager.getFormation());
        return team;
	}
}
