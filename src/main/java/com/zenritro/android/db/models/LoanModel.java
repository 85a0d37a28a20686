/*
 * Records a player's loan away from a parent club and its end point as a season and match day,
 * persisted through the loans adapter. calculateEndDate sets that end point from the current
 * settings. returnToParentClub moves the player back, clears the listing flags and picked
 * position, deletes the loan row and posts a news item, all in one transaction.
 */
package com.zenritro.android.db.models;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import java.util.List;

public class LoanModel extends Model {
	public long id;
	public long playerId;
	public int parentClubId;
	public int endSeason;
	public int endWeek;

	@Override
	public long create() {
		id = DatabaseManager.current().loansDBAdapter.insert(this);
		return id;
	}

	@Override
	public void update() {
		DatabaseManager.current().loansDBAdapter.update(this);
	}

	@Override
	public void delete() {
		DatabaseManager.current().loansDBAdapter.delete(id);
	}

	public static List<LoanModel> loadAll() {
		return DatabaseManager.current().loansDBAdapter.loadAll();
	}

	public static LoanModel load(long loanId) {
		return DatabaseManager.current().loansDBAdapter.load(loanId);
	}

	public static LoanModel loadByPlayerId(long playerId) {
		return DatabaseManager.current().loansDBAdapter.loadByPlayerId(playerId);
	}
	
	public void calculateEndDate() {
		int curSeason = SettingsStore.current().getSeason();
		int curWeek = SettingsStore.current().getMatchDay();
		
		// loan lasts 30 match days, carrying over into the next season if needed
		int weeks = curWeek + Constants.Transfers.MAX_LOAN_DURATION;
		
		// Example: if MATCH_DAYS were 46, day 40 plus a 30-day loan gives 70, so the loan ends on
		// day 24 of the next season.
		if (weeks > Constants.MATCH_DAYS) {
			endSeason = curSeason + 1;
			endWeek = weeks - Constants.MATCH_DAYS;
		} else {
			endSeason = curSeason;
			endWeek = weeks;
		}
	}

	public void returnToParentClub() {
		try {
			DatabaseManager.current().beginTransaction();
			PlayerModel player = PlayerModel.getPlayer(playerId);
			// If the player no longer exists, the loan row stays and the transaction commits with
			// no changes.
			if (player != null) {
				player.teamId = parentClubId;
				player.loanListed = false;
				player.transferListed = false;
				player.picked_for_position = 0;
				player.update();
				delete();
				
				String news = "Loan finished.";
				new PlayerNewsModel(player.id, news).create();
			}
			
			DatabaseManager.current().commitTransaction();
			
		} catch (Exception e) {
			LogUtils.log.e("LoanModel", e.getMessage(), e);
			// Any failure rolls back the player update, the loan deletion and the news item
			// together.
			DatabaseManager.current().rollbackTransaction();
		}
	}
}
