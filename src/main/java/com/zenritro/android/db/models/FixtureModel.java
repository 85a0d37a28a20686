package com.zenritro.android.db.models;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A single match: teamId is the home side and opponentId the away side. Team id 1 is treated as
 * the human team throughout.
 */
public class FixtureModel extends Model {

	public long id;
	public int teamId;
	public int season;
	public int homeScore;
	public int awayScore;
	public int opponentId;
	public int matchDay;
	public boolean played;
	public int division;
	private float homeTeamRating;
	private float awayTeamRating;
	private String homeTeamName;
	private String awayTeamName;

	@Override
	public long create() {
		id = DatabaseManager.current().fixturesAdapter.createFixture(this);
		return id;
	}

	@Override
	public void update() {
		DatabaseManager.current().fixturesAdapter.updateFixture(this);
	}

	@Override
	public void delete() throws NotImplementedException {
		throw new NotImplementedException("delete() is not implemented in " + this.getClass().getName());
	}

	public static FixtureModel getFixture(long id) {
		return DatabaseManager.current().fixturesAdapter.getFixture(id);
	}

	public static FixtureModel getNextFixture(int teamId, int matchDay) {
		return DatabaseManager.current().fixturesAdapter.getNextFixture(teamId, matchDay);
	}

	public int getHomeTeamId() {
		return teamId;
	}

	public int getAwayTeamId() {
		return opponentId;
	}

	public float getHomeTeamRating() {
		// A rating of 0 means not yet loaded, so a team rated exactly 0 is looked up again on
		// every call.
		if (homeTeamRating == 0) {
			homeTeamRating = TeamModel.getTeamRating(getHomeTeamId());
		}
		return homeTeamRating;
	}

	public float getAwayTeamRating() {
		if (awayTeamRating == 0) {
			awayTeamRating = TeamModel.getTeamRating(getAwayTeamId());
		}
		return awayTeamRating;
	}

	public String getHomeTeamName() {
		if (homeTeamName == null) {
			homeTeamName = GameObj.current().getTeamName(getHomeTeamId());
		}
		return homeTeamName;
	}

	public String getAwayTeamName() {
		if (awayTeamName == null) {
			awayTeamName = GameObj.current().getTeamName(getAwayTeamId());
		}
		return awayTeamName;
	}

	public String getOpponentNameToHumanTeam() {
		String humanTeam = GameObj.current().getTeamName(1);
		// Compares by name, so if both sides had the human team's name the home name would be
		// returned.
		return humanTeam.equals(getHomeTeamName()) ? getAwayTeamName() : getHomeTeamName();
	}

	public float getOpponentRatingToHumanTeam() {

		return 1 == getHomeTeamId() ? TeamModel.getTeamRating(getAwayTeamId()) : TeamModel.getTeamRating(getHomeTeamId());
	}

	public int getOpponentIdToHumanTeam() {
		return 1 == getHomeTeamId() ? getAwayTeamId() : getHomeTeamId();
	}

	/**
	 * Get this team's match list
	 * 
	 * @param teamId
	 * @return all the fixture objects for the team
	 */
	public static ArrayList<FixtureModel> getFixturesForAITeam(long teamId) {
		return DatabaseManager.current().fixturesAdapter.getFixturesForAITeam(teamId);
	}

	/**
	 * Looks through all teams in any division to find ai matches that have not
	 * yet been played.
	 * 
	 * @return list with unplayed AI fixtures, each team appearing at most once
	 */
	public static ArrayList<FixtureModel> getAiFixtures() {
		ArrayList<FixtureModel> objs = new ArrayList<FixtureModel>();
		ArrayList<HistoryModel> stats = new ArrayList<HistoryModel>();

		// grab the table for each division
		int ssn = SettingsStore.current().getSeason();
		stats.addAll(Sorter.sortTeamsByPlayed(HistoryModel.getTable(ssn, 1)));
		stats.addAll(Sorter.sortTeamsByPlayed(HistoryModel.getTable(ssn, 2)));
		stats.addAll(Sorter.sortTeamsByPlayed(HistoryModel.getTable(ssn, 3)));

		for (HistoryModel statsObj : stats) {
			if (statsObj.teamId != 1) {
				ArrayList<FixtureModel> fixturesObjs = getFixturesForAITeam(statsObj.teamId);
				for (FixtureModel obj : fixturesObjs) {
					if (obj.getHomeTeamId() == 1 || obj.getAwayTeamId() == 1) {
						continue;
					}
					// The list must hold each team no more than once, so all the fixtures it
					// returns can be played on the same pass.
					if (!teamIsInFixtures(obj.getHomeTeamId(), objs) && !teamIsInFixtures(obj.getAwayTeamId(), objs)) {
						// only fixtures not yet played
						if (!obj.played) {
							objs.add(obj);
						}
					}
				}
			}
		}

		return objs;
	}

	/**
	 * @param teamId
	 * @param fixtures
	 * @return true if the team plays in any of the given fixtures
	 */
	public static boolean teamIsInFixtures(long teamId, ArrayList<FixtureModel> fixtures) {
		for (FixtureModel obj : fixtures) {
			if (obj.getAwayTeamId() == teamId || obj.getHomeTeamId() == teamId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes all fixtures!
	 */
	public static void deleteAllFixtures() {
		DatabaseManager.current().fixturesAdapter.deleteAllFixtures();

	}

	/**
	 * Creates the fixture list for the season, setting division and match
	 * day of each fixture.
	 * 
	 * @param season
	 */
	public static void createFixtures(int season) {
		try {
			DatabaseManager.current().fixturesAdapter.beginTransaction();

			final String LOG_TAG = "FixtureModel.createFixtures()";
			// first of all... remove all fixtures
			deleteAllFixtures();
			// Resets GameObj after the delete so that team ids are read fresh for each division.
			GameObj.reset();

			// one division at a time, each with its own fixture list
			for (int division = 1; division <= Constants.DIVISIONS; division++) {
				LogUtils.log.w(LOG_TAG, "Generating division " + division + " fixtures...");

				ArrayList<Integer> ids = GameObj.current().getTeamIds(division);
				LogUtils.log.w(LOG_TAG, "team ids :" + ids.size());
				// mix up the ids
				Collections.shuffle(ids);

				ArrayList<FixtureModel> fixtures = new ArrayList<FixtureModel>();
				// Every ordered pair of distinct teams is one fixture, so n teams give n*(n-1)
				// fixtures; 20 teams give 380, or 10 per match day across 38 days.
				for (int homeTeam : ids) {
					for (int awayTeam : ids) {
						if (homeTeam == awayTeam)
							continue;
						if (!fixtureExists(homeTeam, awayTeam, fixtures)) {
							FixtureModel fixtureModel = new FixtureModel();
							fixtureModel.teamId = homeTeam;
							fixtureModel.opponentId = awayTeam;
							fixtureModel.played = false;
							fixtureModel.matchDay = 0;
							fixtureModel.season = season;
							fixtureModel.division = division;
							fixtureModel.homeScore = 0;
							fixtureModel.awayScore = 0;
							fixtures.add(fixtureModel);
						}
					}
				}

				LogUtils.log.w(LOG_TAG, "created " + fixtures.size() + " unscheduled fixtures for division " + division);

				// mix up the ArrayList otherwise the first N fixtures will
				// always involve the first team
				Collections.shuffle(fixtures);
				// assign match days in two passes: forwards, then in reverse
				for (int r = 1; r <= 2; r++) {
					LogUtils.log.d(LOG_TAG, "Round " + r);
					if (r == 1) {
						// normal order
						for (int matchDay = 1; matchDay <= Constants.MATCH_DAYS; matchDay++) {
							generateFixtures(ids, fixtures, matchDay);
						}
					} else {
						// reverse order
						for (int matchDay = Constants.MATCH_DAYS; matchDay >= 1; matchDay--) {
							generateFixtures(ids, fixtures, matchDay);
						}
					}
				}
				LogUtils.log.w(LOG_TAG, unscheduled(fixtures) + " remaining unscheduled fixtures for division " + division);

			}
			DatabaseManager.current().fixturesAdapter.commitTransaction();
		} catch (Exception e) {
			LogUtils.log.e("FixtureModel", e.getMessage(), e);
			DatabaseManager.current().fixturesAdapter.rollbackTransaction();
		}
	}

	/**
	 * Greedily gives each team at most one fixture on this match day, writing each fixture to the
	 * database as soon as it is assigned.
	 */
	private static void generateFixtures(ArrayList<Integer> ids, ArrayList<FixtureModel> fixtures, int matchDay) {
		ArrayList<FixtureModel> assignedFixtures = new ArrayList<FixtureModel>();
		for (int teamId : ids) {
			int fixtureId = getFixtureIndex(teamId, fixtures, assignedFixtures);
			if (fixtureId>=0) {
				fixtures.get(fixtureId).matchDay = matchDay;
				// create() inserts a row, so a fixture is persisted only once it has a match day.
				fixtures.get(fixtureId).create();
				assignedFixtures.add(fixtures.get(fixtureId));
			}
			

		}
	}

	/**
	 * @param matchDay
	 *            - which match day
	 * @param completeObject
	 * @param division
	 * @return List of FixtureModel objects for that match day
	 */
	public static ArrayList<FixtureModel> getFixturesForDay(int matchDay, boolean completeObject, int division) {
		return DatabaseManager.current().fixturesAdapter.getFixturesForDay(matchDay, completeObject, division);

	}

	/**
	 * @param  fixtures list to check
	 * @return number of fixtures with a matchDay of 0
	 */
	private static int unscheduled(ArrayList<FixtureModel> fixtures) {
		int result = 0;
		for (int i = 0; i < fixtures.size(); i++) {
			if (fixtures.get(i).matchDay == 0) {
				result++;
			}
		}
		return result;
	}

	/**
	 * @param matchDay
	 * @return fixtures played for specified day
	 */
	public static int getFixturesPlayedForDay(int matchDay) {
		return DatabaseManager.current().fixturesAdapter.getFixturesPlayedForDay(matchDay);
	}

	/**
	 * @param matchDay
	 * @return total fixtures for specified day
	 */
	public static int getTotalFixturesForDay(int matchDay) {
		return DatabaseManager.current().fixturesAdapter.getTotalFixturesForDay(matchDay);
	}

	/**
	 * Fixtures played for specified team
	 * 
	 * @param teamId
	 * @return
	 */
	public static int getFixturesPlayedForTeam(int teamId) {
		return DatabaseManager.current().fixturesAdapter.getFixturesPlayedForTeam(teamId);
	}

	/**
	 * @param matchDay
	 * @return unplayed fixtures for the specified day
	 */
	public static ArrayList<FixtureModel> getUnplayedFixturesForDay(int matchDay) {
		
		return DatabaseManager.current().fixturesAdapter.getUnplayedFixturesForDay(matchDay);
	}
	
	
	/**
	 * Finds an unscheduled fixture for the team where neither the home nor the away team
	 * is already scheduled in the assigned fixtures
	 * @param teamId
	 * @param fixtures
	 * @param assignedFixtures
	 * @return index of the fixture, or -1 if none
	 */
	private static int getFixtureIndex(long teamId, ArrayList<FixtureModel> fixtures, ArrayList<FixtureModel> assignedFixtures) {
		
		if (fixtures != null) {
			for (int idx=0;idx<fixtures.size();idx++) {
				// A fixture is unscheduled while its match day is 0, and a match day is assigned
				// only once.
				if (fixtures.get(idx).matchDay == 0 && (teamId == fixtures.get(idx).getHomeTeamId() || teamId == fixtures.get(idx).getAwayTeamId())) {
					if (!teamHasFixture(fixtures.get(idx).getHomeTeamId(), assignedFixtures) && !teamHasFixture(fixtures.get(idx).getAwayTeamId(), assignedFixtures)) {
						return idx;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * @param homeTeam
	 * @param awayTeam
	 * @param fixtures
	 * @return true if a fixture with this home and away team is already in the list
	 */
	private static boolean fixtureExists(int homeTeam, int awayTeam, ArrayList<FixtureModel> fixtures) {
		if (fixtures != null) {
			for (FixtureModel fixture:fixtures) {
				if (homeTeam == fixture.getHomeTeamId() && awayTeam == fixture.getAwayTeamId() ) {
					return true;
				}	
			}
		}
		return false;
	}
	
	/**
	 * @param teamId
	 * @param fixtures
	 * @return true if team has a fixture associated with it in the given list
	 */
	private static boolean teamHasFixture(long teamId, ArrayList<FixtureModel> fixtures) {
		if (fixtures != null ) {
			for (FixtureModel fixture:fixtures) {
				if (teamId == fixture.getHomeTeamId() || teamId == fixture.getAwayTeamId()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the n most recent results for specified team
	 * @param teamId
	 * @param limit 
	 * @return
	 */
	public static ArrayList<FixtureModel> getRecentResults(int teamId, int limit) {
		return DatabaseManager.current().fixturesAdapter.getRecentResults(teamId,limit);
	}
	

}
