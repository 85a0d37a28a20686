/*
 * Provides a process-wide database manager that opens the game database file at schema version 17
 * and hands the same SQLite handle to one adapter per table. Callers reach every table through the
 * fields of that single instance. The instance is created lazily by current(Context) and is
 * afterwards returned by current(). It also picks random names from a names table, caching that
 * table's row count.
 */
package com.zenritro.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.adapters.AccountsDbAdapter;
import com.zenritro.android.db.adapters.FixturesAdapter;
import com.zenritro.android.db.adapters.FormAdapter;
import com.zenritro.android.db.adapters.HistoryDBAdapter;
import com.zenritro.android.db.adapters.LoansDBAdapter;
import com.zenritro.android.db.adapters.PlayerGrowthDBAdapter;
import com.zenritro.android.db.adapters.PlayerNewsDbAdapter;
import com.zenritro.android.db.adapters.PlayerStatsDBAdapter;
import com.zenritro.android.db.adapters.PlayersAdapter;
import com.zenritro.android.db.adapters.RanksDBAdapter;
import com.zenritro.android.db.adapters.RevenuesDBAdapter;
import com.zenritro.android.db.adapters.SettingsDBAdapter;
import com.zenritro.android.db.adapters.SponsorsDBAdapter;
import com.zenritro.android.db.adapters.SponsorshipsDBAdapter;
import com.zenritro.android.db.adapters.StadiumsDBAdapter;
import com.zenritro.android.db.adapters.TeamsAdapter;
import com.zenritro.android.db.adapters.TransactionsDbAdapter;
import com.zenritro.android.db.adapters.TransferNegotiationsAdapter;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Utils;

/*
 * this class handles all database operations including CRUD operations on individual db tables
 * ***/
public class DatabaseManager extends BaseDatabaseManager{

	//+++++++++++++++++++++++db adapters
	protected static DatabaseManager dbManager;
	
	public FixturesAdapter fixturesAdapter;
	public TeamsAdapter teamsAdapter;
	public AccountsDbAdapter accountsDbAdapter;
	public SettingsDBAdapter settingsDBAdapter;
	public StadiumsDBAdapter stadiumsDBAdapter;
	public RevenuesDBAdapter revenuesDBAdapter;
	public FormAdapter formAdapter;
	public TransactionsDbAdapter transactionsDbAdapter;
	public PlayerNewsDbAdapter playerNewsDbAdapter;
	public HistoryDBAdapter historyDBAdapter;
	public PlayerGrowthDBAdapter playerGrowthDBAdapter;
	public PlayerStatsDBAdapter playerStatsDBAdapter;
	public RanksDBAdapter ranksDBAdapter;
	public SponsorsDBAdapter sponsorsDBAdapter;
	public SponsorshipsDBAdapter sponsorshipsDBAdapter;
	public PlayersAdapter playersAdapter;
	public TransferNegotiationsAdapter transferNegotiations;
	public LoansDBAdapter loansDBAdapter;
	

	/**
	 * Cached row count of the names table, where 0 means it has not been counted yet.
	 */
	private int nameCount;


	public DatabaseManager(Context _appContext) {
		// Creating the helper does not touch the file, and the first getDb call below opens it,
		// which runs onCreate or onUpgrade before any adapter is built.
		super(new ZenriTroSQLiteOpenHelper(_appContext, "soccer_story.db", null, 17));
LogUtils.log.v(LOG_TAG, "DATABASE VERSION: "+getDb().getVersion());
		// Each getDb call here returns the handle opened above, so every adapter shares one
		// database object.
		fixturesAdapter = new FixturesAdapter(getDb());
		teamsAdapter = new TeamsAdapter(getDb());
		accountsDbAdapter = new AccountsDbAdapter(getDb());
		settingsDBAdapter = new SettingsDBAdapter(getDb());
		stadiumsDBAdapter = new StadiumsDBAdapter(getDb());
		revenuesDBAdapter = new RevenuesDBAdapter(getDb());
		formAdapter = new FormAdapter(getDb());		
		transactionsDbAdapter = new TransactionsDbAdapter(getDb());
		playerNewsDbAdapter = new PlayerNewsDbAdapter(getDb());
		historyDBAdapter = new HistoryDBAdapter(getDb());
		playerGrowthDBAdapter = new PlayerGrowthDBAdapter(getDb());
		playerStatsDBAdapter = new PlayerStatsDBAdapter(getDb());
		ranksDBAdapter = new RanksDBAdapter(getDb());
		sponsorsDBAdapter= new SponsorsDBAdapter(getDb());
		sponsorshipsDBAdapter = new SponsorshipsDBAdapter(getDb());
		playersAdapter = new PlayersAdapter(getDb());
		transferNegotiations = new TransferNegotiationsAdapter(getDb());
		loansDBAdapter = new LoansDBAdapter(getDb());
	}

	/**
	 * Creates the instance only once, and later calls with any context leave the existing one in
	 * place.
	 */
	private static void initializeDbConnectionManager(Context context) {
		if (dbManager==null) dbManager = new DatabaseManager(context);
	}

	public static DatabaseManager current() {
		return dbManager;
	}

	/**
	 * Without a context and before the first creation, this returns null, as current() does.
	 */
	public static  DatabaseManager current(Context context) {
		if (dbManager == null && context!=null) {
			initializeDbConnectionManager(context);
		}
		return DatabaseManager.current();
	}

	
	public int getNameCount() {
		// The count is cached only when it is positive, so an empty names table is queried again
		// on every call.
		if (nameCount <1){
		    String sql = "select count(*) from names";
            SQLiteStatement stmt = getDb().compileStatement(sql);
            int count = (int)stmt.simpleQueryForLong();
            // Each call compiles its own statement and closes it here, since no statement is kept
            // between calls.
            stmt.clearBindings();
            stmt.close();
            nameCount= count;
		}

		return nameCount;
	}
	public String chooseName() {
		// Draws an id between 1 and the cached row count through Utils, and reads that count
		// through the shared instance rather than through this one.
		int randomNameId =  Utils.getRandomNumberBetween( 1.0f, current().getNameCount());
		String query = "select name from names where id = ?";
		Cursor results = getDb().rawQuery(query, new String[]{ String.valueOf(randomNameId) });
		String name = "Otieno";
		// If no row has the drawn id, the literal default set above is returned.
		if (results.moveToFirst()) {
			name = results.getString(0);
		}
		results.close();
		return name;
	}


}
