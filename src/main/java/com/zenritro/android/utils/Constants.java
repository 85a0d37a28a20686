package com.zenritro.android.utils;

/**
 * Game-wide constants. Nothing here is computed at run time.
 */
public class Constants {

	public static final boolean SAMSUNG_APP = false;

	// DEBUG MODE (SHOULD ALWAYS BE FALSE IN APK)
	public static final boolean DEBUG_MODE = false;

	// match days per season
	public static final int MATCH_DAYS = 38;

	// number of players for each position (Recommended values)
	public static class PositionRequirements {

		/**
		 * Recommended squad counts. Each stays at or below its MAX_ counterpart below (2<=3, 6<=9,
		 * 6<=9, 3<=5), for 17 players in total.
		 */
		public static final int GOALKEEPERS = 2;
		public static final int DEFENDERS = 6;
		public static final int MIDFIELDERS = 6;
		public static final int STRIKERS = 3;

		/**
		 * Hard upper limits per position. Together they allow 26 players.
		 */
		public static final int MAX_GOALKEEPERS = 3;
		public static final int MAX_DEFENDERS = 9;
		public static final int MAX_MIDFIELDERS = 9;
		public static final int MAX_STRIKERS = 5;
	}

	public static final int TRANSACTIONS_ITEMS_PER_PAGE = 20;
	public static final int NEWS_ITEMS_PER_PAGE = 20;
	// number of teams in a single division
	public static final int DIVISION_TEAMS = 20;
	// number of divisions in the country
	public static final int DIVISIONS = 3;
	// total number of teams in the country (all divisions combined)
	public static final int TOTAL_TEAMS = DIVISIONS * DIVISION_TEAMS;

	// ticket prices per division
	public static class TicketPrice {

		public static final int DIVISION_1_PRICE = 40;
		public static final int DIVISION_2_AND_3_PRICE = 20;
	}

	// max number of player coins
	public static final int MAX_PLAYER_COINS = 900;

	// number of seats added per stadium level
	public static final int SEATS_PER_LEVEL = 10000;
	public static final int HUMAN_UPGRADE_COST = 1000;
	/**
	 * AI clubs pay 30,000,000 per upgrade while the human club pays 1,000.
	 */
	public static final int AI_UPGRADE_COST = 30000000;
	// time that must pass before upgrade is complete
	public static final int BASE_UPGRADE_TIME = 24;
	/**
	 * Highest stadium level. At SEATS_PER_LEVEL, level 10 adds 100,000 seats.
	 */
	public static final int MAX_LEVEL = 10;

	public static class Rewards {
		/**
		 * 1 coin for exchange rate of 10,000 currency
		 */
		public static final int EXCHANGE_RATE = 10000;
		public static final int INSTALL_MONEYTRACKER = 500;
	}


	// sponsors
	public static final int FACEBOOK = 0;
	public static final int TWITTER = 1;

	//manager
	public static final int HUMAN_TEAM_ID = 1;
	public static final int CLUB_RANK_HISTORY = 10;

	// player card types
	public static final int BRONZE = 1;
	public static final int SILVER = 2;
	public static final int GOLD = 3;

	// player fitness
	public static class Fitness {
		public static final int min_increase = 6;
		public static final int max_increase = 18;
		public static class Outfield {
			public static final int min_reduction = 10;
			public static final int max_reduction = 25;
		}
		public static class GoalKeeper {
			public static final int min_reduction = 4;
			public static final int max_reduction = 8;
		}
	}

	// player positions
	public static class Positions {
		/**
		 * Values rise from goalkeeper (1) to striker (4). Sorter.sortPlayersByPosition orders by
		 * this int, so goalkeepers come first.
		 */
		public static final int GOALKEEPER = 1;     // GK
		public static final int DEFENDER = 2;       // CB | RB | LB
		public static final int MIDFIELDER = 3;     // CDM | LM | RM
		public static final int STRIKER = 4;        // CF | RF | LF
	}


	// shirt numbers restricted to player categories
	public static class ShirtNumbers {
		/**
		 * Several numbers share one string, joined by "-". Numbers 1 through 11 each appear
		 * exactly once across the four lists.
		 */
		public static final String RESERVED_FOR_GK = "1";
		public static final String RESERVED_FOR_DEF = "2-3-4-5";
		public static final String RESERVED_FOR_MID = "6-7-8";
		public static final String RESERVED_FOR_ST = "9-10-11";
	}

	public static final int RELEASE_WEEK = 25;
	// min age a player can be retired
	public static final int MIN_RETIREMENT_AGE = 34;
	public static final int MAX_RETIREMENT_AGE = 40;

	// player transfers
	public static class Transfers {

		public static final int MIN_TRANSFER_LISTING_AGE = 20;
		// weeks
		public static final int TRANSFER_WINDOW1_START_WEEK = 1;
		// weeks
		public static final int TRANSFER_WINDOW2_START_WEEK = 19;
		// weeks
		public static final int TRANSFER_WINDOW1_DURATION_WEEKS = 8;
		// weeks
		public static final int TRANSFER_WINDOW2_DURATION_WEEKS = 4;

		public static final int MAX_IN_LOAN_PLAYERS = 3;
		public static final int MAX_LOAN_DURATION = 30;
		public static final int MAX_LOAN_AGE = 29;
	}

	// formation names
	public static class Formations {
		public static final String F_5_4_1 = "5-4-1";
		public static final String F_5_3_2 = "5-3-2";
		public static final String F_4_5_1 = "4-5-1";
		public static final String F_4_4_2 = "4-4-2";
		public static final String F_4_2_4 = "4-2-4";
		public static final String F_4_3_3 = "4-3-3";
		public static final String F_3_5_2 = "3-5-2";
		public static final String F_3_4_3 = "3-4-3";


		/**
		 * The array order differs from the declaration order, so anything indexing into all
		 * follows this order.
		 */
		public static final String[] all = { F_3_4_3, F_3_5_2, F_4_4_2,  F_4_3_3, F_4_5_1, F_4_2_4, F_5_3_2, F_5_4_1 };
	}
	public static class MoneyBracket {
		/**
		 * PLayer cap 1 = 800k and cap 2 = 20m
		 */
		public static final long PLAYER_VALUE_CAP1 = 800000l;
		/**
		 * The value caps rise: CAP1 < CAP2 < CAP3.
		 */
		public static final long PLAYER_VALUE_CAP2 =  20000000l;
		public static final long PLAYER_VALUE_CAP3 = 80000000L;
		/**
		 * PLayer wage cap 1 = 15000 and cap 2 = 60000
		 */
		public static final int PLAYER_WAGE_CAP1 = 15000;
		public static final int PLAYER_WAGE_CAP2 = 60000;
		/**
		 * The wage caps rise: 15,000 < 60,000 < 200,000.
		 */
		public static final int PLAYER_WAGE_CAP3 = 200000;

		/**
		 * These are int. 70,000,000 is well below the int maximum of about 2.1 billion.
		 */
		public static final int DIVISION1_WINNER_PAYMENT = 70000000;
		public static final int DIVISION2_WINNER_PAYMENT = 5000000;
		public static final int DIVISION3_WINNER_PAYMENT = 500000;
	}

	/**
	 * Key names attached to crash reports. SettingsStore.getSeason writes the literal "Season", so
	 * renaming SEASON here splits that key in two.
	 */
	public static class CrashlyticsKeys {
		public static final String SEASON = "Season";
		public static final String MATCHESPLAYED = "Matches played";
		public static final String MATCHDAY = "Matchday";
		public static final String RANKSCOUNT = "Ranks count";
		public static final String NETWORK_AVAILABLE = "Network Available" ;
		public static final String DELETED_RANKSCOUNT = "Deleted ranks count";
		public static final String STORE = "App Store";
		/**
		 * The trailing space is part of the key.
		 */
		public static final String DATABASE_VERSION = "DB Version ";
		public static final String PRESEASON_PROCESSING = "Preseason processing";
	}
}
