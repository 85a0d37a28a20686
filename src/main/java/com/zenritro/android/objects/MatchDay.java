/*
 * Plays one fixture through the match engine and returns a Report, or null on failure.
 * prepareMatch has a Manager pick each side into the players field. The user's side, recognised by
 * myTeamCode, reuses team id 1's stored picks, and other sides are re-evaluated. simulateMatch
 * steps the engine signal by signal and builds one StatsObj per team. playFixture then lowers
 * fitness for every picked player and fills the Report. Squads, picked players and stats are all
 * keyed by the fixture's home and away names, and every lookup depends on that.
 */
package com.zenritro.android.objects;

import android.content.Context;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.FitnessModel;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.engine.OnGoalScored;
import com.zenritro.engine.OnMatchEventListener;
import com.zenritro.engine.OnStatsUpdate;
import com.zenritro.engine.RichText;
import com.zenritro.engine.core.Match;
import com.zenritro.engine.core.Team;
import com.zenritro.engine.gameplay.Player;
import com.zenritro.engine.interactivity.EndOfMatch;
import com.zenritro.engine.interactivity.Signal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchDay {

	String LOG_TAG = getClass().getSimpleName();

	/**
	 * Picked PlayerModels per team name, recreated at the start of each playFixture; prepareMatch
	 * writes into it, so it must already exist when prepareMatch runs.
	 */
	Map<String, ArrayList<PlayerModel>> players;

	/**
	 * Runs with no listeners and a sleep time of zero.
	 */
	public Report playFixture(String myTeamCode, Context context, FixtureModel currentFixture){
		return playFixture(myTeamCode, context, currentFixture, null, null, null, 0l);
	}
	
	public Report playFixture(String myTeamCode, Context context, FixtureModel currentFixture, OnMatchEventListener _onMatchEventListener, OnStatsUpdate _statsUpdate, OnGoalScored _goalScored, long _sleepTime){

		try {
			players = new HashMap<>();
			
			// Attendance is set for the home team's stadium before the sides are picked; here its
			// value feeds only the listener message.
			int attendance = DatabaseManager.current().stadiumsDBAdapter.setAttendance(currentFixture.getHomeTeamId());
			
			//PREPARATIONS!
			Map<String, Team> squad = prepareMatch(currentFixture.getHomeTeamName(),currentFixture.getAwayTeamName(),myTeamCode);

			// Both opening lines go out only when a listener was supplied; the simulation itself
			// takes the same listener.
			if(_onMatchEventListener!=null){
				RichText text = new RichText("Attendance at the " + currentFixture.getHomeTeamName() + " stadium is " + attendance, new ArrayList<>());
				_onMatchEventListener.event(text);
			}
			
			if(_onMatchEventListener!=null){
				RichText text = new RichText("---------------------------", new ArrayList<>());
				_onMatchEventListener.event(text);
			}
			
			LogUtils.log.i(LOG_TAG, "match data loaded");

			//MATCH!!!!
			Map<String, StatsObj> matchStats = simulateMatch(myTeamCode, context, squad, currentFixture, _onMatchEventListener, _statsUpdate, _goalScored, _sleepTime);

			if (matchStats != null) {

				LogUtils.log.i(LOG_TAG, "match simulation complete");

				// Looking up by fixture name works because each StatsObj is keyed by its Team's
				// name, and prepareMatch names each Team after the fixture side.
				int homeScore = matchStats.get(currentFixture.getHomeTeamName()).goalsFor;
				int awayScore = matchStats.get(currentFixture.getAwayTeamName()).goalsFor;
				
				// Ids of both picked sides are gathered so one call lowers fitness for everyone
				// who played, and for nobody else.
				List<Long> playerIdList = new ArrayList<>();
				for (PlayerModel player : players.get(currentFixture.getHomeTeamName())) {
					playerIdList.add(player.id);
				}
				for (PlayerModel player : players.get(currentFixture.getAwayTeamName())) {
					playerIdList.add(player.id);
				}
				// Fitness drops only when the simulation produced stats; a failed match leaves it
				// unchanged.
				FitnessModel.reduceFitnessforPlayers(playerIdList);

				Report report = new Report();
				report.playersMap = players;
				report.fixtureId = currentFixture.id;
				report.awayScore = awayScore;
				report.awayTeam = currentFixture.getAwayTeamId();
				report.homeScore = homeScore;
				report.homeTeam = currentFixture.getHomeTeamId();
				report.stats = matchStats;

				return report;
			}else{
				LogUtils.log.w(LOG_TAG, "match simulation failed");
			}
		}catch (Exception e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
		// Null means either the simulation returned null or an exception was caught and logged.
		return null;
	}

    /**
     * For each side, exactly one branch runs, because the two conditions are complements. A
     * computer side's id comes from GameObj and its pick is re-evaluated. The user's side uses
     * team id 1 with evaluate false, keeping the stored line-up.
     */
    public HashMap<String, Team> prepareMatch(String homeTeam, String awayTeam, String myTeamCode){

        Team homeTeamObj = null;
		Team awayTeamObj = null;

        if(!myTeamCode.equals(homeTeam)){
            int teamId = GameObj.current().getTeamId(homeTeam);
            Manager manager = new Manager(teamId);
            homeTeamObj = manager.pickTeam(homeTeam, true);
            players.put(homeTeam, manager.players);
        }else if(myTeamCode.equals(homeTeam)){
            Manager manager = new Manager(1);
            homeTeamObj = manager.pickTeam(myTeamCode, false);
            players.put(homeTeam, manager.players);
        }

        if(!myTeamCode.equals(awayTeam)){
            int teamId = GameObj.current().getTeamId(awayTeam);
            Manager manager = new Manager(teamId);
            awayTeamObj = manager.pickTeam(awayTeam, true);
            players.put(awayTeam, manager.players);
        }else if(myTeamCode.equals(awayTeam)){
            Manager manager = new Manager(1);
            awayTeamObj = manager.pickTeam(myTeamCode, false);
            players.put(awayTeam, manager.players);
        }

        homeTeamObj.setIsHomeTeam(true);
        awayTeamObj.setIsHomeTeam(false);

        HashMap<String, Team> squad = new HashMap<>();
        squad.put(homeTeam, homeTeamObj);
        squad.put(awayTeam, awayTeamObj);

        return squad;
    }

	private Map<String, StatsObj> simulateMatch(String myTeamCode, Context context, Map<String, Team> squad, FixtureModel currentFixture, OnMatchEventListener _onMatchEventListener, OnStatsUpdate _statsUpdate, OnGoalScored _goalScored, long _sleepTime)
	{
		try {
			LogUtils.log.i(LOG_TAG, "simulating match...");
			Team team1 = squad.get(currentFixture.getHomeTeamName());
			Team team2 = squad.get(currentFixture.getAwayTeamName());

			// Each side defines its tactics and then aligns its players before the Match is built
			// from them.
			team1.defineTactics();
			team2.defineTactics();

			team1.alignPlayersDesktop();
			team2.alignPlayersDesktop();

			Match matchEngine = new Match(myTeamCode, team1, team2, context, _onMatchEventListener, _statsUpdate, _goalScored, _sleepTime);

			// The first call starts at time 0, and each later call starts just after the time of
			// the signal returned before. The loop stops on EndOfMatch or on a null signal.
			Signal signal = matchEngine.play(0);

			while (!(signal instanceof EndOfMatch))
			{
				if (signal == null)
					break;
				signal = matchEngine.play(signal.getTime() + 1);
			}

			// The extra call at 510 is made only when the loop ended on EndOfMatch, not when it
			// broke on null.
			if (signal instanceof EndOfMatch){
				signal = matchEngine.play(510);
			}

			System.out.println();
			// The summed possession counts are the shared denominator, so the two percentages add
			// to about 100.
			int totalPossession = matchEngine.getHomeTeam().getStats().getPossessionCount() + matchEngine.getAwayTeam().getStats().getPossessionCount();
			StatsObj stats1 = processStats(matchEngine.getHomeTeam(), totalPossession, currentFixture);
			StatsObj stats2 = processStats(matchEngine.getAwayTeam(), totalPossession, currentFixture);

			// We now update the stats for each teams so they count goals
			// against
			stats1.goalsAgainst = stats2.goalsFor;
			stats2.goalsAgainst = stats1.goalsFor;

			Map<String, StatsObj> matchStats = new HashMap<>();
			matchStats.put(stats1.team_code, stats1);
			matchStats.put(stats2.team_code, stats2);

			return matchStats;
		}catch (Exception e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Combines team totals, a rating per player and one scorer id per goal into one StatsObj.
	 */
	private static StatsObj processStats(Team team, int totalPossession, FixtureModel currentFixture){
		StatsObj stats = new StatsObj();
		stats.team_code = team.getName();

		stats = buildStatsFor(stats, team, totalPossession, currentFixture);

		// Assign every player their rating
		stats.playerRatings = new HashMap<>();

		// Ratings are keyed by player id, matching the ids in the players map.
		Set<Player> playerSet = team.getPlayers();
		for (Player player : playerSet) {
			long playerId = player.id;
			float rating = (float) player.getStats().getRating(team, player);
			stats.playerRatings.put(playerId, rating);
		}

		stats.scorerIds = new ArrayList<>();
		// A scorer is added once per goal, so a player who scored twice appears twice.
		ArrayList<com.zenritro.engine.utility.Team.GoalDetails> allGoals = team.getMatchEvents().getGoalDetails();
		for (com.zenritro.engine.utility.Team.GoalDetails goalDetails : allGoals) {
			com.zenritro.engine.utility.Player p = goalDetails.getScorer();
			stats.scorerIds.add(p.id);
		}

		return stats;
	}

	private static StatsObj buildStatsFor(StatsObj stats, Team curTeam, int totalPossession, FixtureModel currentFixture){
		stats.fixture_id = currentFixture.id;
		// For example, counts of 300 and 200 give 300/500*100 = 60 for this team. If both counts
		// are zero, the division yields NaN, and Math.round turns that into 0.
		stats.possession = (int) Math.round(((double) curTeam.getStats().getPossessionCount() / (double) totalPossession) * 100);
		stats.shots_on = curTeam.getStats().getShotOnTarget();
		stats.shots_off = curTeam.getStats().getShotsOffTarget();
		stats.corners = curTeam.getStats().getCornerKicks();
		stats.offsides = curTeam.getStats().getOffsides();
		stats.free_kicks = curTeam.getStats().getFreeKicks();
		stats.goalsFor = curTeam.getStats().getGoalsScored();
		return stats;
	}
}
