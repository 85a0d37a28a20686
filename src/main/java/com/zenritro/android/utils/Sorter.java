/*
 * Sorts game lists in place with fixed comparators and returns the same list so calls can be
 * chained. Transactions and bids are ordered by descending id, and sponsors by descending
 * clubRank. League ranks and history teams are ordered by points and then goal difference, both
 * descending. Games played, position and highlight time are ordered ascending. The player sorts
 * run ascending and then reverse the list, so the highest rating comes first.
 */
package com.zenritro.android.utils;

import com.zenritro.android.db.adapters.RanksDBAdapter;
import com.zenritro.android.db.models.HistoryModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.SponsorModel;
import com.zenritro.android.objects.Transaction;
import com.zenritro.android.objects.TransferBidObj;
import com.zenritro.engine.core.HighLightOrdinal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sorter {


	/**
	 * Returns 1 when lhs has the smaller id, so larger ids come first.
	 */
	private static Comparator<Transaction> TRANSACTIONS_COMPARATOR = new Comparator<Transaction>() {
		@Override
		public int compare(Transaction lhs, Transaction rhs) {
			return lhs.id < rhs.id ? 1 : (lhs.id > rhs.id ? -1 : 0);
		}
	};

	private static Comparator<TransferBidObj> TRANSFER_BID_OBJ_COMPARATOR = new Comparator<TransferBidObj>() {
		@Override
		public int compare(TransferBidObj lhs, TransferBidObj rhs) {
			return lhs.id < rhs.id ? 1 : (lhs.id > rhs.id ? -1 : 0);
		}
	};

	private static Comparator<SponsorModel> SPONSOR_COMPARATOR = new Comparator<SponsorModel>() {
		@Override
		public int compare(SponsorModel lhs, SponsorModel rhs) {
			return lhs.clubRank < rhs.clubRank ? 1 : (lhs.clubRank > rhs.clubRank ? -1 : 0);
		}
	};

	private static Comparator<RanksDBAdapter.Rank> RANKS_COMPARATOR = new Comparator<RanksDBAdapter.Rank>() {
		@Override
		public int compare(RanksDBAdapter.Rank lhs, RanksDBAdapter.Rank rhs) {
			// Points 50 against 48 gives -1, so the 50-point team goes first. At 50 against 50,
			// goal difference decides, and +10 goes before +4. Equal points and goal difference
			// give 0, and because Collections.sort is stable, such ties keep their input order.
			return   lhs.points >= rhs.points ? ( lhs.points > rhs.points ? -1 :  ( lhs.goalDifference >= rhs.goalDifference ? ( lhs.goalDifference > rhs.goalDifference ? -1 : 0 ) : 1 ))  : 1;
		}
	};


	private static Comparator<HistoryModel> TEAM_POINTS_COMPARATOR = new Comparator<HistoryModel>() {
		@Override
		public int compare(HistoryModel lhs, HistoryModel rhs) {
			// Same ordering as RANKS_COMPARATOR, read through the points() and goalDifference()
			// accessors instead of fields.
			return   lhs.points() >= rhs.points() ? ( lhs.points() > rhs.points() ? -1 :  ( lhs.goalDifference() >= rhs.goalDifference() ? ( lhs.goalDifference() > rhs.goalDifference() ? -1 : 0 ) : 1 ))  : 1;
		}
	};

	private static Comparator<HistoryModel> GAMES_PLAYED_COMPARATOR = new Comparator<HistoryModel>() {
		@Override
		public int compare(HistoryModel lhs, HistoryModel rhs) {
			// Ascending, so teams with the fewest games played come first.
			return lhs.played > rhs.played ? 1 : ( lhs.played < rhs.played ? -1  : 0);
		}
	};

	private static Comparator<PlayerModel> PLAYER_POSITION_COMPARATOR = new Comparator<PlayerModel>() {
		@Override
		public int compare(PlayerModel lhs, PlayerModel rhs) {
			// Ascending, so the lowest position value comes first.
			return lhs.position > rhs.position ? 1 : ( lhs.position < rhs.position ? -1  : 0);
		}
	};

	private static Comparator<PlayerModel> PLAYER_FITNESS_RATING_COMPARATOR = new Comparator<PlayerModel>() {
		@Override
		public int compare(PlayerModel lhs, PlayerModel rhs) {
			// Ascending here; sortPlayersByRatingAndFitness reverses the list afterwards to put
			// the best first.
			return lhs.getRatingWithFitness() > rhs.getRatingWithFitness() ? 1 : ( lhs.getRatingWithFitness() < rhs.getRatingWithFitness() ? -1  : 0);
		}
	};

	private static Comparator<PlayerModel> PLAYER_RATING_COMPARATOR = new Comparator<PlayerModel>() {
		@Override
		public int compare(PlayerModel lhs, PlayerModel rhs) {
			return lhs.getRating() > rhs.getRating() ? 1 : ( lhs.getRating() < rhs.getRating() ? -1  : 0);
		}
	};

	private static Comparator<HighLightOrdinal> HIGHLIGHTS_COMPARATOR = new Comparator<HighLightOrdinal>() {
		@Override
		public int compare(HighLightOrdinal lhs, HighLightOrdinal rhs) {
			return lhs.getTime() > rhs.getTime() ? 1 : ( lhs.getTime() < rhs.getTime() ? -1  : 0);
		}
	};


	public static ArrayList<PlayerModel> sortPlayersByRatingAndFitness(ArrayList<PlayerModel> players) {
		Collections.sort(players, PLAYER_FITNESS_RATING_COMPARATOR);
		// The stable sort keeps equal ratings in their input order, and the reverse then flips
		// them, so ties end up in the opposite of their input order.
		Collections.reverse(players);
		return players;
	}

	public static ArrayList<PlayerModel> sortPlayersByRating(ArrayList<PlayerModel> players) {
		Collections.sort(players, PLAYER_RATING_COMPARATOR);
		Collections.reverse(players);
		return players;
	}


	/**
	 * Most recent here means descending id, as TRANSFER_BID_OBJ_COMPARATOR defines it.
	 */
	public static ArrayList<TransferBidObj> sortTransferBidsObjsByMostRecent(ArrayList<TransferBidObj> bids) {
		Collections.sort(bids, TRANSFER_BID_OBJ_COMPARATOR);
		return bids;
	}

	public static ArrayList<PlayerModel> sortPlayersByPosition(ArrayList<PlayerModel> players) {
		Collections.sort(players, PLAYER_POSITION_COMPARATOR);
		return players;
	}

	public static ArrayList<HistoryModel> sortTeamsByPoints(ArrayList<HistoryModel> teams) {
		Collections.sort(teams, TEAM_POINTS_COMPARATOR);
		return teams;
	}

	public static ArrayList<HistoryModel> sortTeamsByPlayed(ArrayList<HistoryModel> teams) {
		Collections.sort(teams, GAMES_PLAYED_COMPARATOR);
		return teams;
	}

	/**
	 * Earliest time first.
	 */
	public static List<HighLightOrdinal> sortHighlights(List<HighLightOrdinal> highlights) {
		Collections.sort(highlights, HIGHLIGHTS_COMPARATOR);
		return highlights;
	}

	public static List<Transaction> sortTransactions(List<Transaction> transactions) {
		Collections.sort(transactions, TRANSACTIONS_COMPARATOR);
		return transactions;
	}

	public static ArrayList<RanksDBAdapter.Rank> sortRanks(ArrayList<RanksDBAdapter.Rank> ranks) {
		Collections.sort(ranks, RANKS_COMPARATOR);
		return ranks;
	}

	/**
	 * The highest clubRank value comes first.
	 */
	public static ArrayList<SponsorModel> sortSponsorsByRank(ArrayList<SponsorModel> sponsors) {
		Collections.sort(sponsors, SPONSOR_COMPARATOR);
		return sponsors;
	}

}
