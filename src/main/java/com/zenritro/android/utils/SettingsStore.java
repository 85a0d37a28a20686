/*
 * Keeps the game's persistent settings as strings in the settings table reached through
 * DatabaseManager's settingsDBAdapter, one key per value. Setters turn each value into a string.
 * Getters parse it back and supply a default when the key is missing, and some also treat an empty
 * string as missing. The class is a lazy singleton: current(Context) must run once before
 * current() returns anything but null. The season and match-day getters also copy their value into
 * Crashlytics keys, so crash reports show the game state.
 */
package com.zenritro.android.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.objects.Help;

public class SettingsStore {

	static public String SEASON = "season";
	static public String MATCH_DAY = "matchDay";
	static public String HELP_ENABLED = "helpEnabled";
	static public String WIDI_ENABLED = "widiEnabled";
	static public String MONEYTRACKER_INSTALLED = "moneytrackerInstalled";
	static public String APP_ID = "app_id";
	static public String STADIUM_UPGRADE_DEADLINE = "stadium_upgrade_deadline";
	static public String MANAGER_NAME = "managerName";
	static public String UNCLAIMED_COINS = "unclaimedCoins";
	static public String TRANSFERS_TRADED_DAY = "transfersTradedDay";

	/**
	 * Created by the first current(Context) call and null until then, so any caller of current(),
	 * including the methods below that use it, depends on that call having happened.
	 */
	static SettingsStore settingsStore = null;
	Context context;

	private SettingsStore(Context _context) {
		this.context = _context;
	}

	public static SettingsStore current() {
		return settingsStore;
	}
	/**
	 * Only the first call's context is kept; contexts passed in later calls are ignored.
	 */
	public static SettingsStore current(Context _context) {

		if (settingsStore == null) {
			settingsStore = new SettingsStore(_context);
		}

		return settingsStore;
	}

	public void setUnclaimedCoins(int coins) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(UNCLAIMED_COINS, String.valueOf(coins));
	}

	public int getUnclaimedCoins() {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(UNCLAIMED_COINS);
		// A missing or empty value counts as zero coins; any other value goes through parseInt.
		if (value == null || value.length() < 1) {
			return 0;
		}
		return Integer.parseInt(value);
	}

	public void setMatchDay(int day) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(MATCH_DAY, String.valueOf(day));
	}

	public int getMatchDay() {
		int day = 0;
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(MATCH_DAY);
		// The database version is recorded every time the match day is read, so it sits beside the
		// match day in crash reports.
		Crashlytics.setInt(Constants.CrashlyticsKeys.DATABASE_VERSION, DatabaseManager.current(context).getDatabaseVersion());
		if (value != null) {
			day = Integer.parseInt(value);
			Crashlytics.setInt(Constants.CrashlyticsKeys.MATCHDAY, day);
		} else {
			Crashlytics.setInt(Constants.CrashlyticsKeys.MATCHDAY, 0);
		}
		return day;
	}

	public void setManagerName(String managerName) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(MANAGER_NAME, managerName);
	}

	public String getManagerName() {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(MANAGER_NAME);
		if (value != null) {
			// An empty string is returned as null, so callers only have to test for null.
			if (value.length() < 1) {
				value = null;
			}
		}
		return value;
	}

	/**
	 * Null ends the upgrade. The adapter cannot bind a null, so it is kept as "", read back as none.
	 */
	public void setStadiumUpgradeEndDate(String stadiumUpgradeEndDate) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(STADIUM_UPGRADE_DEADLINE, stadiumUpgradeEndDate == null ? "" : stadiumUpgradeEndDate);
	}

	private String getStadiumUpgradeEndDate() {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(STADIUM_UPGRADE_DEADLINE);
		if (value != null) {
			if (value.length() < 1) {
				value = null;
			}
		}
		return value;
	}

	public boolean hasStadiumUpgradeEndDate() {
		// True only for a non-empty stored value, because setStadiumUpgradeEndDate(null) writes ""
		// and the getter turns "" into null.
		return getStadiumUpgradeEndDate() == null ? false : true;
	}

	// stored as "startSeason,startWeek/endSeason,endWeek"
	public int getStadiumUpgradeEndSeason() {
		// For "3,20/4,2", splitting on "/" gives ["3,20", "4,2"], and splitting the second part on
		// "," gives ["4", "2"], so the end season is 4.
		String period = SettingsStore.current().getStadiumUpgradeEndDate();
		if (period != null) {
			String[] dates = period.split("/");
			String[] endValues = dates[1].split(",");
			return  Integer.parseInt(endValues[0]);
		} else {
			return 0;
		}
	}

	public int getStadiumUpgradeEndWeek() {
		String period = SettingsStore.current().getStadiumUpgradeEndDate();
		if (period != null) {
			String[] dates = period.split("/");
			String[] endValues = dates[1].split(",");
			// Same split, second field of the end part: 2 for "3,20/4,2".
			return  Integer.parseInt(endValues[1]);
		} else {
			return 0;
		}
	}

	public int getStadiumUpgradeStartSeason() {
		// There is no null check here, so call this only after hasStadiumUpgradeEndDate() returns
		// true; for "3,20/4,2" the first part "3,20" gives start season 3.
		String[] dates = SettingsStore.current().getStadiumUpgradeEndDate().split("/");
		String[] endValues = dates[0].split(",");
		return  Integer.parseInt(endValues[0]);
	}

	public int getStadiumUpgradeStartWeek() {
		String[] dates = SettingsStore.current().getStadiumUpgradeEndDate().split("/");
		String[] endValues = dates[0].split(",");
		// The start week from the first part: 20 for "3,20/4,2".
		return  Integer.parseInt(endValues[1]);
	}

	public void setAppId(String appId) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(APP_ID, appId);
	}

	public String getAppId() {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(APP_ID);
		if (value != null) {
			if (value.length() < 1) {
				value = null;
			}
		}
		return value;
	}

	public void setMoneyTrackerInstalled() {
		// Only "true" is ever written here; no method clears this flag.
		DatabaseManager.current(context).settingsDBAdapter.putSetting(MONEYTRACKER_INSTALLED, String.valueOf(true));
	}

	public boolean getMoneyTrackerInstalled() {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(MONEYTRACKER_INSTALLED);
		if (value == null) {
			return false;
		}
		return Boolean.parseBoolean(value);
	}

	/**
	 * The day the AI market last traded, as season * 100 + match day. It is stored, not kept in
	 * TransfersService, because Boardroom stops the service and binds a new one on each return.
	 */
	public void setTransfersTradedDay(int day) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(TRANSFERS_TRADED_DAY, String.valueOf(day));
	}

	/** -1 before the market's first day. */
	public int getTransfersTradedDay() {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(TRANSFERS_TRADED_DAY);
		// A stored value is parsed as it is, so season 3 at match day 12 reads back as 312.
		return value == null ? -1 : Integer.parseInt(value);
	}

	public void setSeason(int season) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(SEASON, String.valueOf(season));
	}

	public int getSeason() {
		int season = 0;
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(SEASON);
		if (value != null) {
			season = Integer.parseInt(value);
			// The literal "Season" equals Constants.CrashlyticsKeys.SEASON, so it is the same
			// Crashlytics key.
			Crashlytics.setInt("Season", season);
		} else {
			Crashlytics.setInt("Season", 0);
		}
		return season;
	}

	public void setEulaAccepted(String key) {
		// The caller chooses the key, so each distinct key is a separate flag in the same table as
		// every other setting.
		DatabaseManager.current(context).settingsDBAdapter.putSetting(key, String.valueOf(true));
	}

	public boolean getEulaAccepted(String key) {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(key);
		if (value == null) {
			return false;
		}
		return Boolean.parseBoolean(value);
	}


	public void setShouldShowHelpItem(Help.HelpItem helpItem, boolean show) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(helpItem.getString(), String.valueOf(show));
	}

	public boolean getShouldShowHelpItem(Help.HelpItem helpItem) {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(helpItem.getString());
		if (value == null) {
			// Help items count as shown until false has been stored for them.
			return true;
		}
		return Boolean.parseBoolean(value);
	}

	public void setWidiEnabled(boolean value) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(WIDI_ENABLED, String.valueOf(value));
	}

	public boolean getWidiEnabled() {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(WIDI_ENABLED);
		if (value == null) {
			// Off by default when nothing is stored.
			return false;
		}
		return Boolean.parseBoolean(value);
	}

	public void setIsHelpEnabled(boolean value) {
		DatabaseManager.current(context).settingsDBAdapter.putSetting(HELP_ENABLED, String.valueOf(value));
	}

	public boolean getIsHelpEnabled() {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(HELP_ENABLED);
		if (value == null) {
			// Help is off by default when nothing is stored.
			return false;
		}
		return Boolean.parseBoolean(value);
	}

	public void setUniversalBonusApplied(String bonusKey, boolean value) {
		// bonusKey shares the table with the fixed keys above, so a bonus key equal to one of
		// them, such as "season", would overwrite that setting.
		DatabaseManager.current(context).settingsDBAdapter.putSetting(bonusKey, String.valueOf(value));
	}

	public boolean getUniversalBonusApplied(String bonusKey) {
		String value = DatabaseManager.current(context).settingsDBAdapter.getSetting(bonusKey);
		if (value == null) {
			return false;
		}
		return Boolean.parseBoolean(value);
	}
}
