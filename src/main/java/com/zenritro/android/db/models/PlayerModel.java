/*
 * Holds one footballer's database row and skills, and joins persistence, rating, wage and value
 * math, skill growth, shirt numbers and squad helpers. A new player is built by recruitPlayer:
 * generateSkills, then calculateRating, setWage and assignShirtNumber, then create, which also
 * writes a full-fitness record, and finally a growth record. After matches, growPlayers applies
 * growSkillsBasedOnMatchRating to each rated player, recomputes rating and value, saves the row
 * and logs a new growth record. Most reads and writes go through the playersAdapter of
 * DatabaseManager.current(), and two queries use raw SQL. Fields are public and changed in place;
 * they are saved only when update() or create() runs.
 */
package com.zenritro.android.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.exceptions.NotImplementedException;
import com.zenritro.android.objects.FormationManager;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.TransferListParams;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Sorter;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PlayerModel extends Model {

	public int age;
	public boolean loanListed;
	public boolean transferListed;
	public int teamId;
	public long id;
	public int position;
	public int wage;
	public String firstName;
	public String lastName;
	public long value;
	public int matchesPlayed;
	public float rating;
	public boolean selected;
	/**
	 * Holds the position id passed to updatePositionOfPlay; recruitPlayer starts it at 0.
	 */
	public int picked_for_position;
	public boolean transferred;
	public LoanModel loanModel;
	public int birthDay;
	public int shirtNo;
	/**
	 * A percentage that scales every ...WithFitness getter; create() sets it from the new fitness
	 * record, which starts at 100.
	 */
	public int fitness;
	
	/**
	 * Cache for getAverageMatchRating, valid only for avgMatchRatingSeason; the -1 start value
	 * forces the first load.
	 */
	private float avgMatchRating = -1;
	private int avgMatchRatingSeason;
	
	public float rushingout;
	public float handling;
	public float teamwork;
	public float rightfoot;
	public float leftfoot;
	public float zonalmarking;
	public float manmarking;
	public float shooting;
	public float passing;
	public float ballcontrol;
	public float dribbling;
	public float crossing;
	public float pace;
	public float heading;
	public float throwin;
	
	/**
	 * Row kind, compared against the static PLAYER, DUMMY and FETCH_MORE codes; this class never
	 * changes it from its PLAYER default.
	 */
	public int type = PLAYER;
	public static int PLAYER = 0;
	public static int DUMMY = 1;
	public static int FETCH_MORE = 2;
	/**
	 * Taken from the runtime class, so a subclass instance logs under its own simple name.
	 */
	String LOG_TAG = getClass().getSimpleName();


	@Override
	public long create() {
		id = DatabaseManager.current().playersAdapter.createPlayer(this);
		FitnessModel fit = new FitnessModel();
		fit.playerId = id;
		fit.fitness = 100;
		fit.create();
		fitness = fit.fitness;
		return id;

	}
	public String getTeamName() {
		return TeamModel.getTeam(teamId).name;
	}
	
	public static long weeklyWageForTeam(int teamId){
		return DatabaseManager.current().playersAdapter.getWeeklyWageForTeam(teamId);
	}
	
	public static ArrayList<PlayerModel> getInLoanPlayers(long teamId){
		return DatabaseManager.current().playersAdapter.getInLoanPlayers(teamId);
	}

	public static ArrayList<PlayerModel> getOutLoanPlayers (long teamId) {
		return DatabaseManager.current().playersAdapter.getOutLoanPlayers(teamId);
	}
	
	public static ArrayList<PlayerModel> getPlayers (long teamId, boolean includeOnLoanPlayers) {
		return DatabaseManager.current().playersAdapter.getPlayers(teamId,includeOnLoanPlayers);
	}
	
	/**
	 * Counts matching rows in the players table straight from the cursor; an empty result makes
	 * moveToFirst false and leaves the count at 0. The cursor is closed on both paths before
	 * returning.
	 */
	public static int getPlayerCountForPosition(int position, int teamId){
		SQLiteDatabase db = DatabaseManager.current().getDb();
		Cursor result;
		String sql = "select * from players where position = ? and team_id = ?";
		result = db.rawQuery(sql, new String[]{String.valueOf(position),String.valueOf(teamId)});
		int count = 0;
		if(result.moveToFirst()) {
			count = result.getCount();
		}
		result.close();
		return count;
	}
	
	
	public static PlayerModel getPlayer(long playerId){
		return DatabaseManager.current().playersAdapter.getPlayer(playerId);
	}
	
	@Override
	public void update() {
		DatabaseManager.current().playersAdapter.updatePlayer(this);
	}
	@Override
	public void delete() {
		try {
			PlayerGrowthModel.deleteAll(id);
			PlayerNewsModel.deleteNews(id);
			PlayerStatModel.deletePlayerStats(id);
			FitnessModel fit = FitnessModel.getFitness(id);
			if(fit != null){
				fit.delete();
			}
			DatabaseManager.current().playersAdapter.delete(id);
		} catch (NotImplementedException e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}
	public void incrementAge(){
		age++;
	}
	/**
	 * Retirement deletes the player and all its records rather than marking it; the log line
	 * follows delete, so a failure is logged as an error instead of the retire message.
	 */
	public void retire(){
		try {
			delete();
			LogUtils.log.w(LOG_TAG, firstName + " " + lastName + " has retired!");
		} catch (Exception e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}
	public float getAverageMatchRating(int season) {
		// The average is cached with its season. A call for another season loads that season's
		// average. A negative value marks it as not loaded yet.
		if(avgMatchRating < 0 || avgMatchRatingSeason != season){
			// A fresh stat object is filled for this player and season, and only its avgRating is
			// kept.
			PlayerStatModel stat = new PlayerStatModel();
			stat.loadCurrentStats(this,season);
			avgMatchRating = stat.avgRating;
			avgMatchRatingSeason = season;
		}
		return avgMatchRating;
	}
	
	public String getShirtNumberIfExists(){
		// Any shirt number of 0 or less shows as "-"; recruitPlayer sets 0 before
		// assignShirtNumber runs.
		return (shirtNo > 0) ? String.valueOf(shirtNo) : "-";
	}
	
	/**
	 * Order matters: skills must exist before calculateRating, and rating before setWage, since
	 * wage comes from rating. The shirt number is chosen before create so the insert stores it,
	 * and the growth record needs the id that create returns. Value stays 0 here because
	 * setPlayerValue is not called.
	 */
	public static PlayerModel recruitPlayer(int teamId,int position, int age, int skillLevel, int currentMatchDay){
		PlayerModel playerObj = new PlayerModel();
		playerObj.teamId = teamId;
		playerObj.position = position;
		playerObj.firstName = chooseName();
		playerObj.lastName = chooseName();
		playerObj.shirtNo = 0;
		playerObj.value = 0;
		playerObj.picked_for_position = 0;
		playerObj.matchesPlayed = 0;
		playerObj.age = age;
		playerObj.wage = 500; //set default wage amount
		playerObj.transferListed = false;
		playerObj.loanListed = false;
		playerObj.rating = 0;
		playerObj.birthDay = currentMatchDay;//for born players, set the matchday they are created on
		playerObj.generateSkills(skillLevel);
		playerObj.calculateRating();
		// Replaces the 500 default set above with a wage derived from rating and division.
		playerObj.setWage();
		playerObj.assignShirtNumber(false);
		playerObj.create();
		// Records the starting rating for the current season, the first point of the player's
		// growth history.
		PlayerGrowthModel growth = new PlayerGrowthModel();
		growth.playerId = playerObj.id;
		growth.rating = playerObj.rating;
		growth.season = SettingsStore.current().getSeason();
		growth.create();
		if(playerObj != null)
			LogUtils.log.i("PlayerModel", "player created: age: " + playerObj.age + ", names: " + playerObj.firstName + " " + playerObj.lastName + ", position: " + playerObj.getShortPositionString());
		return playerObj;
	}
	
	/**
	 * 
	 * @param ids - ids to be freed
	 */
	public static void freeReleasePlayers(ArrayList<Long> ids){
		// An empty list makes no database call.
		if(ids.size() > 0){
			DatabaseManager.current().playersAdapter.freeReleasePlayers(ids);
		}
	}
	
	/**
	 * Does nothing when teamId is already 0, the free-agent value this method writes, so a second
	 * call has no effect. preReleaseProcessing runs before teamId is cleared because it reads the
	 * old team from player.teamId.
	 */
	public void freeReleasePlayer(){
		if(teamId != 0){
			PlayerModel.preReleaseProcessing(this, SettingsStore.current().getSeason());
			teamId = 0;
			value = 0;
			transferListed = false;
			loanListed = false;
			update();
		}
	}
	
	/**
	 * Makes sure the releasing club has a stat row for this player and season, adding an empty one
	 * with the team's division if none exists, so hasPreviouslyPlayedForClub can later find the
	 * spell. The news entry is written only when the team has a non-empty name.
	 */
	public static void preReleaseProcessing(PlayerModel player, int season){
		TeamModel team = GameObj.current().getTeam(player.teamId);
		if(!PlayerStatModel.hasStatsForTeamAndSeason(player, season)){
			PlayerStatModel stat = new PlayerStatModel();
			stat.teamId = player.teamId;
			stat.playerId = player.id;
			stat.season = season;
			stat.division = team.division;
			stat.create();
		}
		
		//clear any previous outstanding transfer offers for this player
		DatabaseManager.current().transferNegotiations.deleteAllForPlayer(player.id);
		
		if(team.name != null && team.name.length() > 0){
			String content = "Released for free by "+ team.name + ".";
			PlayerNewsModel news = new PlayerNewsModel(player.id, content);
			news.create();
		}
	}
	
	public void setWage() {
		// When no team is found the division stays 3, giving the lowest multiplier below.
		TeamModel team = TeamModel.getTeam(teamId);
		int division = 3;
		if(team != null){
			division = TeamModel.getTeamDivision(teamId);
		}
		
		// Rating picks the wage cap: under 51, under 76, or higher. The cap is scaled by rating
		// percent and by (4 - division), so division 1 pays three times and division 2 twice what
		// division 3 pays. Example: rating 60 in division 2 gives CAP2 × 60 × 2 / 100 = 1.2 ×
		// CAP2, truncated by the int cast and then rounded to the nearest hundred.
		if(rating < 51)
			wage = (int) (Constants.MoneyBracket.PLAYER_WAGE_CAP1 * rating * (4-division)*1.0f/100);
		else if(rating < 76)
			wage = (int) (Constants.MoneyBracket.PLAYER_WAGE_CAP2 * rating * (4-division)*1.0f/100);
		else
			wage = (int) (Constants.MoneyBracket.PLAYER_WAGE_CAP3 * rating * (4-division)*1.0f/100);
		wage = Utils.roundToNearestHundred(wage);
	}

	public void setPlayerValue() {
		long ceiling;
		// Value bands differ from the wage bands: under 51, under 80, or higher.
		if(rating < 51)
			ceiling = Constants.MoneyBracket.PLAYER_VALUE_CAP1;
		else if(rating < 80)
			ceiling = Constants.MoneyBracket.PLAYER_VALUE_CAP2;
		else{
			ceiling = Constants.MoneyBracket.PLAYER_VALUE_CAP3;
		}
		// The cast applies to rating × ceiling before the integer division by 100, so value is the
		// ceiling scaled by rating percent, truncated. Example: rating 85 takes CAP3 and gives
		// 0.85 × CAP3, then rounded to the nearest hundred.
		value = (long) (rating*ceiling)/100 ;
		if(value < 0)
			LogUtils.log.e(LOG_TAG, "why negative!!!!");
		value = Utils.roundToNearestHundred(Math.round(value));
	}

	/**
	 * Sets all fifteen skills from the map; a missing key gives 0, and each Integer is widened to
	 * float.
	 */
	public void setSkills(Map<String, Integer> stats) {
		this.rushingout = stats.get("rushingout") != null ? stats.get("rushingout") : 0;
		this.handling = stats.get("handling") != null ? stats.get("handling") : 0;
		this.zonalmarking = stats.get("zonalmarking") != null ? stats.get("zonalmarking") : 0;
		this.manmarking = stats.get("manmarking") != null ? stats.get("manmarking") : 0;
		this.rightfoot = stats.get("rightfoot") != null ? stats.get("rightfoot") : 0;
		this.leftfoot = stats.get("leftfoot") != null ? stats.get("leftfoot") : 0;
		this.teamwork = stats.get("teamwork") != null ? stats.get("teamwork") : 0;
		this.passing = stats.get("passing") != null ? stats.get("passing") : 0;
		this.ballcontrol = stats.get("ballcontrol") != null ? stats.get("ballcontrol") : 0;
		this.dribbling = stats.get("dribbling") != null ? stats.get("dribbling") : 0;
		this.crossing = stats.get("crossing") != null ? stats.get("crossing") : 0;
		this.pace = stats.get("pace") != null ? stats.get("pace") : 0;
		this.shooting = stats.get("shooting") != null ? stats.get("shooting") : 0;
		this.heading = stats.get("heading") != null ? stats.get("heading") : 0;
		this.throwin = stats.get("throwin") != null ? stats.get("throwin") : 0;
	}

	/**
	 * The level sets the range for the main skills: bronze 30 to 50, silver 51 to 70, gold 71 to
	 * 87. An unknown level is logged and leaves both bounds at 0. Skills not generated for the
	 * position keep their current values, which are 0 on a new object.
	 */
	public void generateSkills(int playerLevel) {
		int minimumSkill = 0;
		int maximumSkill = 0;
		switch (playerLevel) {
		case Constants.BRONZE:
			minimumSkill = 30;
			maximumSkill = 50;
			break;
		case Constants.SILVER:
			minimumSkill = 51;
			maximumSkill = 70;
			break;
		case Constants.GOLD:
			minimumSkill = 71;
			maximumSkill = 87;
			break;
		default:
			LogUtils.log.e(LOG_TAG, "Unknown playerLevel " + playerLevel );
			break;
		}

		// A result of 0 gives a strong right foot (50 to 100) and a weak left (10 to 50); any
		// other result gives the reverse.
		int footedness = Utils.getRandomNumberBetween(0.0f,1.0f);//either right-footed or left-footed

		if (this.position == Constants.Positions.GOALKEEPER) {
			//generate only goalkeeping attributes
			rushingout =  Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			handling = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			if(footedness == 0){
				rightfoot = Utils.getRandomNumberBetween(50.0f,100.0f);
				leftfoot = Utils.getRandomNumberBetween(10.0f,50.0f);
			} else {
				rightfoot = Utils.getRandomNumberBetween(10.0f,50.0f);
				leftfoot = Utils.getRandomNumberBetween(50.0f,100.0f);
			}
			// Keeper teamwork uses a fixed 50 to 100 range whatever the level, unlike outfield
			// teamwork.
			teamwork = Utils.getRandomNumberBetween(50.0f,100.0f);
		} else {
			//generate defending, midfielding and striking attributes
			zonalmarking = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			manmarking = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			if(footedness == 0){
				rightfoot = Utils.getRandomNumberBetween(50.0f,100.0f);
				leftfoot = Utils.getRandomNumberBetween(10.0f,50.0f);
			} else {
				rightfoot = Utils.getRandomNumberBetween(10.0f,50.0f);
				leftfoot = Utils.getRandomNumberBetween(50.0f,100.0f);
			}
			teamwork = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			passing = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			ballcontrol = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			dribbling = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			crossing = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			pace = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			shooting = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			heading = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
			throwin = Utils.getRandomNumberBetween(minimumSkill, maximumSkill);
		}
	}

	public void calculateRating() {
		// Rating is the mean of the rated skills, as a percentage. Example keeper: 60 + 70 + 80 +
		// 90 + 50 = 350, and 350 / 500 × 100 = 70. Outfield players average twelve skills over
		// 1200; throwin is generated and grown but not part of the rating.
		if (this.position == Constants.Positions.GOALKEEPER) {
			//goalkeeping only
			this.rating = ( (this.rushingout + 
					this.handling + 
					this.teamwork + 
					this.rightfoot + 
					this.leftfoot) / 500.0f)*100;

		} else {
			//everything except goalkeeper skills
			this.rating = 
					((this.zonalmarking + 
					this.manmarking + 
					this.rightfoot + 
					this.leftfoot + 
					this.teamwork +
					this.passing +
					this.ballcontrol +
					this.dribbling +
					this.crossing +
					this.pace +
					this.shooting +
					this.heading) / 1200.0f)*100;
		}
	}
	
	public void updatePositionOfPlay(int positionId){
		this.picked_for_position = positionId;
	}
	
	/**
	 * Map keys are player ids and values are their match ratings. Only players found in myPlayers
	 * are grown, with no database lookup for the others. Each found player gets one more match
	 * played, new skills, rating and value, a saved row and a new growth record for the season
	 * read once at the start.
	 */
	public static void growPlayers(Map<Long, Float> map, ArrayList<PlayerModel> myPlayers) {
		Set<Long> players = map.keySet();
		final int season = SettingsStore.current().getSeason();
		for (Long playerId : players) {
			PlayerModel player = PlayerModel.getPlayer(playerId,myPlayers);
			if(player != null){
				player.matchesPlayed++;
				player.growSkillsBasedOnMatchRating(map.get(playerId));
				player.calculateRating();
				player.setPlayerValue();
				player.update();
				//update the growth model
				PlayerGrowthModel growth = new PlayerGrowthModel();
				growth.playerId = playerId;
				growth.rating = player.rating;
				growth.season = season;
				growth.create();
			}
		}	
	}
	/**
	 * Linear search of the given list by id; returns null when absent. Differs from the public
	 * getPlayer(long) by its parameter list only.
	 */
	private static PlayerModel getPlayer (long playerId, ArrayList<PlayerModel> myPlayers){
		for(PlayerModel player : myPlayers){
			if(player.id == playerId){
				return player;
			}
		}
		return null;
	}
	/**
	 * True when any loans row names this player id; queries the database on each call, so
	 * parentClubId and the listing methods each run it again.
	 */
	public boolean isOnLoan() {
		Cursor result;
		String sql = "select players.id from players where players.id = ? and players.id in (select loans.player_id from loans)";
		result = db.rawQuery(sql, new String[]{String.valueOf(this.id)});
		boolean retval = false;
		if(result.moveToFirst()) {
			retval = true;  
		}
		result.close();
		return retval;
	}
	/**
	 * A loaned player reports the parent club from its loan record, or 0 when that record cannot
	 * be loaded; any other player reports its own teamId.
	 */
	public int parentClubId() {
		int retval = 0;
		if(isOnLoan()){
			LoanModel loan = LoanModel.loadByPlayerId(this.id);
			retval = loan != null ? loan.parentClubId : 0;
		} else {
			retval = this.teamId;
		}
		return retval;
	}
	/**
	 * @param updateNow whether to persist the change immediately
	 */
	public void transferListPlayer(boolean updateNow) {
		// A player on loan is left unchanged. Otherwise pending transfer negotiations are deleted
		// even when updateNow is false, while the flag stays only in memory until update() runs.
		if(!isOnLoan()) {
			transferListed = true;
			if(updateNow){
				update();
			}
			DatabaseManager.current().transferNegotiations.deleteAllForPlayer(id);
		}
	}
	/**
	 * @param updateNow whether to persist the change immediately
	 */
	public void undoTransferListPlayer(boolean updateNow) {
		// Clears the flag without any loan check.
		transferListed = false;
		if(updateNow)
			update();
	}
	/**
	 * @param updateNow whether to persist the change immediately
	 */
	public void loanListPlayer(boolean updateNow) {
		// Unlike transfer listing, loan listing leaves existing transfer negotiations in place.
		if(!isOnLoan()) {
			loanListed = true;
			if(updateNow)
				update();
		}
	}
	/**
	 * @param updateNow whether to persist the change immediately
	 */
	public void undoLoanListPlayer(boolean updateNow) {
		loanListed = false;
		if(updateNow)
			update();
	}
	/**
	 * Groups the squad by position codes 1 to 4 into keepers, defenders, midfielders and strikers,
	 * each sorted by rating. It then takes the first keeper and the first N of each outfield list,
	 * N coming from the team's formation. The result is ordered keeper, defenders, midfielders,
	 * strikers; a short group leaves it short, so a 4-defender formation with 3 defenders yields
	 * 10 players.
	 */
	public static ArrayList<PlayerModel> getBestEleven(int teamId, boolean includeOnLoanPlayers) {
		ArrayList<PlayerModel> players = getPlayers(teamId, includeOnLoanPlayers);
		ArrayList<PlayerModel> goalkeepers = new ArrayList<PlayerModel>();
		ArrayList<PlayerModel> defenders = new ArrayList<PlayerModel>();
		ArrayList<PlayerModel> midfielders = new ArrayList<PlayerModel>();
		ArrayList<PlayerModel> strikers = new ArrayList<PlayerModel>();
		ArrayList<PlayerModel> bestEleven = new ArrayList<PlayerModel>();
		for (int i = 1; i <= 4; i++) {
			if (i == 1) {
				goalkeepers = Sorter.sortPlayersByRating(getPlayersForPosition(players, i));
			} else if (i == 2) {
				defenders = Sorter.sortPlayersByRating(getPlayersForPosition(players, i));
			} else if (i == 3) {
				midfielders = Sorter.sortPlayersByRating(getPlayersForPosition(players, i));
			} else if (i == 4) {
				strikers = Sorter.sortPlayersByRating(getPlayersForPosition(players, i));
			}
		}

		FormationManager formationManager = new FormationManager(teamId);

		if (goalkeepers.size() > 0) {
			//get one goalkeeper
			bestEleven.add(goalkeepers.get(0));
		}
		for (int i = 0; i < formationManager.getDefenderCount(); i++) {
			if (defenders.size() > i) {
				bestEleven.add(defenders.get(i));
			}
		}
		for (int i = 0; i < formationManager.getMidfielderCount(); i++) {
			if (midfielders.size() > i) {
				bestEleven.add(midfielders.get(i));
			}
		}
		for (int i = 0; i < formationManager.getStrikerCount(); i++) {
			if (strikers.size() > i) {
				bestEleven.add(strikers.get(i));
			}
		}

		return bestEleven;

	}
	/**
	 * Keeps the input order of the matching players.
	 */
	public static ArrayList<PlayerModel> getPlayersForPosition(ArrayList<PlayerModel> players, int position) {
		ArrayList<PlayerModel> retVal = new ArrayList<PlayerModel>();
		for(PlayerModel player : players){
			if(player.position == position){
				retVal.add(player);
			}
		}
		return retVal;
	}
	public static ArrayList<PlayerModel> getPlayersInContract(){
		return DatabaseManager.current().playersAdapter.getPlayersInContract();
	}

	private static String chooseName() {
		return DatabaseManager.current().chooseName();
	}
	/**
	 * A number worn by anyone in the given squad is unavailable. Otherwise the reserved groups of
	 * the other positions are appended after dashes, the string is split on dashes, and the number
	 * is compared as text against each piece. An unknown position reserves nothing.
	 */
	private static boolean numberIsAvailable(int teamId, int shirtNumber, int position, ArrayList<PlayerModel> myPlayers){
		for(PlayerModel player : myPlayers){
			if(player.shirtNo == shirtNumber){
				return false;
			}
		}
		String ignoredNumbers = "";
		switch (position) {
		case Constants.Positions.GOALKEEPER://Goalkeepers
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_DEF;//can't reallocate defender numbers
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_MID;//can't reallocate midfield numbers
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_ST;//can't reallocate forward numbers
			break;
		case Constants.Positions.DEFENDER://Defenders
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_GK;//can't reallocate keeper number
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_MID;//can't reallocate midfield numbers
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_ST;//can't reallocate forward numbers
			break;
		case Constants.Positions.MIDFIELDER://Midfielders
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_GK;//can't reallocate keeper number
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_DEF;//can't reallocate defender numbers
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_ST;//can't reallocate forward numbers
			break;
		case Constants.Positions.STRIKER://Forwards
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_GK;//can't reallocate keeper number
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_MID;//can't reallocate midfield numbers
			ignoredNumbers = ignoredNumbers + "-" + Constants.ShirtNumbers.RESERVED_FOR_DEF;//can't reallocate defender numbers
			break;
		default:
			break;
		}

		String[] numbers = ignoredNumbers.split("-");
		String needle = String.valueOf(shirtNumber);
		for(String number : numbers){
			if(number.equals(needle)){
				return false;
			}
		}
		return true;
	}
	
	public boolean isMyPlayer(){
		// Compares against the fixed team id 1.
		return this.teamId == 1;
	}
	
	/**
	 * && binds tighter than ||, so this is (age above MIN_RETIREMENT_AGE and rating under 50) or
	 * age at least MAX_RETIREMENT_AGE. Example: a rating 45 player past the minimum age retires,
	 * while a rating 80 player retires only at the maximum age.
	 */
	public boolean retiring() {
		return (this.age > Constants.MIN_RETIREMENT_AGE && this.rating < 50 || this.age >= Constants.MAX_RETIREMENT_AGE) ? true : false;
	}
	
	public boolean retiringThisSeason() {
		// Same test with age + 1, for a player one birthday ahead.
		return ((this.age+1) > Constants.MIN_RETIREMENT_AGE && this.rating < 50 || (this.age + 1) >= Constants.MAX_RETIREMENT_AGE) ? true : false;
	}
	
	/**
	 * Loads the whole squad, loaned players included, and counts up from 1 for keepers or 2 for
	 * others until numberIsAvailable accepts a number. The loop has no upper bound. Example: an
	 * outfield player whose squad already uses 2 and 3 gets 4, unless 4 is reserved for another
	 * position.
	 */
	public void assignShirtNumber(boolean update){
		ArrayList<PlayerModel> myPlayers = getPlayers(this.teamId, true);
		int number = (position == Constants.Positions.GOALKEEPER) ? 1 : 2;
		while(!numberIsAvailable(this.teamId,number,this.position,myPlayers )){
			number++;
		}
		this.shirtNo = number;
		if(update){	
			this.update();
		}
	}
	
	public void growSkillsBasedOnMatchRating(float matchRating){
		int players_age = this.age;
		// Growth runs for a match rating above 6 or an age of 28 or over. Older players are included
		// so that the negative growth factor for ages 28 and over is applied to them.
		if(matchRating > 6 || players_age >= 28){
			//only adjust skills for above average or older players
			this.rightfoot = growthRateForSkill(matchRating,rightfoot);
			// Throwin grows for every position, even though calculateRating never reads it.
			this.leftfoot = growthRateForSkill(matchRating,leftfoot);
			this.teamwork = growthRateForSkill(matchRating,teamwork);
			this.throwin = growthRateForSkill(matchRating,throwin);
			if(this.position == Constants.Positions.GOALKEEPER){
				//grow only specific skills for keepers
				this.rushingout = growthRateForSkill(matchRating,rushingout);
				this.handling = growthRateForSkill(matchRating,handling);
			}
			else{
				this.zonalmarking = growthRateForSkill(matchRating,zonalmarking);
				this.manmarking = growthRateForSkill(matchRating,manmarking);
				this.passing = growthRateForSkill(matchRating,passing);
				this.ballcontrol = growthRateForSkill(matchRating,ballcontrol);
				this.dribbling = growthRateForSkill(matchRating,dribbling);
				this.crossing = growthRateForSkill(matchRating,crossing);
				this.pace = growthRateForSkill(matchRating,pace);
				this.shooting = growthRateForSkill(matchRating,shooting);
				this.heading = growthRateForSkill(matchRating,heading);
			}
			// One more skill, picked at random, gets a second growth step; it may be a skill the
			// position never uses.
			growRandomSkillByRate(matchRating);
		}

	}

	
	public String getShortPositionString(){
		// Unknown position codes give "-".
		String retval = "-";
		switch (this.position) {
			case Constants.Positions.GOALKEEPER:
				retval = "GK";
			break;
	
			case Constants.Positions.DEFENDER:
				retval = "DEF";
			break;
			
			case Constants.Positions.MIDFIELDER:
				retval = "MID";
			break;
			
			case Constants.Positions.STRIKER:
				retval = "ST";
			break;
			
			default:
				break;
		}
		return retval;
	}
	
	public String getPositionString(){
		// Unknown position codes give "Unknown".
		String retval = "Unknown";
		switch (this.position) {
			case Constants.Positions.GOALKEEPER:
				retval = "Goalkeeper";
			break;
	
			case Constants.Positions.DEFENDER:
				retval = "Defender";
			break;
			
			case Constants.Positions.MIDFIELDER:
				retval = "Midfielder";
			break;
			
			case Constants.Positions.STRIKER:
				retval = "Striker";
			break;
			
			default:
				break;
		}
		return retval;
	}
	
	private void growRandomSkillByRate(float matchRating){
		// Values 1 to 15 each pick one skill; any other value grows teamwork.
		int whichSkill = Utils.getRandomNumberBetween(1.0f,15.0f);
		switch (whichSkill) {
			case 1:
				this.passing = growthRateForSkill(matchRating,passing);
			break;
			case 2:
				this.teamwork = growthRateForSkill(matchRating,teamwork);
			break;
			case 3:
				this.ballcontrol = growthRateForSkill(matchRating,ballcontrol);
			break;
			case 4:
				this.throwin = growthRateForSkill(matchRating,throwin);
			break;
			case 5:
				this.dribbling = growthRateForSkill(matchRating,dribbling);
			break;
			case 6:
				this.crossing = growthRateForSkill(matchRating,crossing);
			break;
			case 7:
				this.zonalmarking = growthRateForSkill(matchRating,zonalmarking);
			break;
			case 8:
				this.manmarking = growthRateForSkill(matchRating,manmarking);
			break;
			case 9:
				this.rushingout = growthRateForSkill(matchRating,rushingout);
			break;
			case 10:
				this.handling = growthRateForSkill(matchRating,handling);
			break;
			case 11:
				this.shooting = growthRateForSkill(matchRating,shooting);
			break;
			case 12:
				this.pace = growthRateForSkill(matchRating,pace);
			break;	
			case 13:
				this.heading = growthRateForSkill(matchRating,heading);
			break;
			
			case 14:
				this.rightfoot = growthRateForSkill(matchRating,rightfoot);
			break;
			
			case 15:
				this.leftfoot = growthRateForSkill(matchRating,leftfoot);
			break;
			default:
				this.teamwork = growthRateForSkill(matchRating,teamwork);
			break;
		}
	}
	/**
	 * @param matchRating - rating from the last match
	 * @param skillValue - current level of the skill
	 * @return the new skill level, kept between 1 and 99
	 */
	private float growthRateForSkill(float matchRating,float skillValue){
		// New value = skill + growthFactor × matchRating / 100, clamped to 1 to 99. Example: age
		// 22 (factor 1.5) and match rating 8 add 0.12, so 60 becomes 60.12; age 32 (factor -1.0)
		// with rating 7 takes 0.07 off. A skill already at 99 or above is set to 99 even when the
		// factor is negative.
		float playerRatingOutOf1 = matchRating/100;
		float retval;
		if(skillValue >= 99){
			retval = 99;
		} else {
			retval = skillValue + (growthFactor()*playerRatingOutOf1);//y = mx+b
			if (retval < 1) {
				retval =  1;
			} else if(retval > 99){
				retval = 99;
			}
		}
		return retval;

	}
	
	private float growthFactor(){
		// Factor by age: up to 19 gives 2.0, up to 24 gives 1.5, up to 27 gives 1.0, up to 30
		// gives -0.5, up to 34 gives -1.0, and older gives -2.0.
		float retval;
		int players_age = this.age;
		if(players_age <= 19){//young players have the highest potential of growth
			retval = 2.0f;
		} else if(players_age <= 24){
			retval = 1.5f;
		} else if(players_age <= 27){
			retval = 1.0f;
		} else if(players_age <= 30){
			retval = -0.5f;
		} else if(players_age <= 34){
			retval = -1.0f;
		} else { //right side of bell curve, skills start decaying
			retval = -2.0f;
		}
		
		return retval;
	}

	public int matchesPlayedInSeasonForCurrentTeam(int season) {
		// Uses the stat row for this season and the player's current team; returns 0 when none
		// exists.
		PlayerStatModel playerStat = PlayerStatModel.currentStat(this.id, season, this.teamId);
		int appearances = 0;
		if(playerStat != null){
			appearances = playerStat.appearances;
		} 
		return appearances;
	}

	public float getRatingOutOf5() {
		 // Maps the 0 to 100 rating to a whole number 0 to 5: rating 73 gives 3.65, which rounds
		 // to 4; the int from Math.round is widened to float.
		 return Math.round(((rating/100)*5));
	}


	public static void resetTransferredStatusForAllPlayers() {
		DatabaseManager.current().playersAdapter.resetTransferredStatus();
		
	}
	
	public static ArrayList<PlayerModel> getAllPlayers(){
		return getPlayers(0, true);
	}
		
	public static ArrayList<PlayerModel> getTransferListForPosition(TransferListParams transferListParams){
		// An empty positions list returns an empty list without querying.
		if(transferListParams.positions.size() < 1){
			return new ArrayList<PlayerModel>();
		}
		ArrayList<PlayerModel> players;
		// Flags are checked in order: free agents, then transfer-listed, then loan-listed; the
		// first true one wins, and with none set non-listed players are fetched. The loan-listed
		// query takes no maximum value.
		if(transferListParams.getFreeAgentsOnly()){
			players = DatabaseManager.current().playersAdapter.getListOfFreeAgents(
					transferListParams.positions, 
					transferListParams.offset, 
					transferListParams.limit);
		}
		else if(transferListParams.getTransferListedOnly()){
			players = DatabaseManager.current().playersAdapter.getListOfTransferListedPlayers(
					transferListParams.positions, 
					transferListParams.offset, 
					transferListParams.limit, 
					transferListParams.teamId,
					transferListParams.includeRecentlyTransferred,
					transferListParams._maxValue);
		}
		else if(transferListParams.getLoanListedOnly()){
			players = DatabaseManager.current().playersAdapter.getListOfLoanListedPlayers(
					transferListParams.positions, 
					transferListParams.offset, 
					transferListParams.limit, 
					transferListParams.teamId,
					transferListParams.includeRecentlyTransferred);
		}
		else{
			players = DatabaseManager.current().playersAdapter.getListOfNonTransferListedPlayers(
					transferListParams.positions, 
					transferListParams.offset, 
					transferListParams.limit, 
					transferListParams.teamId,
					transferListParams.includeRecentlyTransferred,
					transferListParams._maxValue);
		}
		return players;
	}
	public static void clearAllPositions(long teamId) {
		DatabaseManager.current().playersAdapter.clearAllPositions(teamId);
	}
	public static void clearPosition(int position, long teamId) {
		DatabaseManager.current().playersAdapter.clearPosition(position,teamId);
	}
	
	/**
	 * Each ...WithFitness getter scales a value by fitness percent. Example: fitness 80 and
	 * leftfoot 70 give 56.
	 */
	public float getLeftfootWithFitness(){
		return this.fitness*1.0f/100 * this.leftfoot;
	}
	
	public float getRightFootWithFitness(){
		return this.fitness*1.0f/100 * this.rightfoot;
	}
	
	public float getHeadingWithFitness(){
		return this.fitness*1.0f/100 * this.heading;
	}
	
	public float getPaceWithFitness(){
		return this.fitness*1.0f/100 * this.pace;
	}
	
	public float getShootingWithFitness(){
		return this.fitness*1.0f/100 * this.shooting;
	}
	
	public float getHandlingWithFitness(){
		return this.fitness*1.0f/100 * this.handling;
	}
	
	public float getRushingOutWithFitness(){
		return this.fitness*1.0f/100 * this.rushingout;
	}
	
	public float getManMarkingWithFitness(){
		return this.fitness*1.0f/100 * this.manmarking;
	}
	
	public float getZonalMarkingWithFitness(){
		return this.fitness*1.0f/100 * this.zonalmarking;
	}
	
	public float getPassingWithFitness(){
		return this.fitness*1.0f/100 * this.passing;
	}
	
	public float getTeamworkWithFitness(){
		return this.fitness*1.0f/100 * this.teamwork;
	}
	
	public float getBallControlWithFitness(){
		return this.fitness*1.0f/100 * this.ballcontrol;
	}
	
	public float getThrowinWithFitness(){
		return this.fitness*1.0f/100 * this.throwin;
	}
	
	public float getDribblingWithFitness(){
		return this.fitness*1.0f/100 * this.dribbling;
	}
	
	public float getCrossingWithFitness(){
		return this.fitness*1.0f/100 * this.crossing;
	}
	
	public float getRatingWithFitness(){
		return this.fitness*1.0f/100 * this.rating;
	}
	
	
	public float getRating(){
		return this.rating;
	}
	
	public float getLeftfoot(){
		return this.leftfoot;
	}
	
	public float getRightFoot(){
		return this.rightfoot;
	}
	
	public float getHeading(){
		return this.heading;
	}
	
	public float getPace(){
		return this.pace;
	}
	
	public float getShooting(){
		return this.shooting;
	}
	
	public float getHandling(){
		return this.handling;
	}
	
	public float getRushingOut(){
		return this.rushingout;
	}
	
	public float getManMarking(){
		return this.manmarking;
	}
	
	public float getZonalMarking(){
		return this.zonalmarking;
	}
	
	public float getPassing(){
		return this.passing;
	}
	
	public float getTeamwork(){
		return this.teamwork;
	}
	
	public float getBallControl(){
		return this.ballcontrol;
	}
	
	public float getThrowin(){
		return this.throwin;
	}
	
	public float getDribbling(){
		return this.dribbling;
	}
	
	public float getCrossing(){
		return this.crossing;
	}

	/**
	 * Scans every stat row of the player for one whose teamId matches; a stat row for a club
	 * counts as having played there.
	 */
	public boolean hasPreviouslyPlayedForClub(int teamId) {
		ArrayList<PlayerStatModel> objects = PlayerStatModel.getPlayerStats(this.id);
		boolean found = false;
		for (PlayerStatModel playerStatModel : objects) {
			if(playerStatModel.teamId == teamId){
				found = true;
				break;
			}
		}
		return found;
	}
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof PlayerModel && ((PlayerModel)o).id == this.id);
	}

}
