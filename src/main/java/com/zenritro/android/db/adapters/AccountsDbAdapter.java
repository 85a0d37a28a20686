/*
 * Keeps one money balance per team in the accounts table and mirrors deposits into per-season
 * revenue rows. Each movement that has a description is logged through the shared manager's
 * transactions adapter. createAccount must run for a team before deposit or withdraw, which both
 * look the account up by team id and update it by row id.
 */
package com.zenritro.android.db.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.RevenueModel;
import com.zenritro.android.objects.Transaction;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

public class AccountsDbAdapter extends BaseDBAdapter {

	private static final String DATABASE_TABLE = "accounts";
	public static String COLUMN_ID = "id";
	public static String COLUMN_TEAM_ID = "team_id";
	public static String COLUMN_BALANCE = "balance";


	public AccountsDbAdapter(SQLiteDatabase _db) {
		super();
		db = _db;
		precompileStatements();
		LogUtils.log.i(LOG_TAG, "initialized");
	}
	@Override
	protected void precompileStatements(){
	}
	/**
	 * Starting money depends on continent id: ids up to 2 get 27,000,000, id 3 gets 40,000,000,
	 * and any other id creates no account and returns 0. The starting amount is also recorded as
	 * season 1 revenue.
	 */
	public long createAccount(int teamId, int continentId) {
		SQLiteStatement stmt_insert_account;

		String sql =  "INSERT INTO accounts (team_id,balance) VALUES (?,?)";
		stmt_insert_account = db.compileStatement(sql);
		stmt_insert_account.bindLong(1, teamId);

		if(continentId<=2){
			stmt_insert_account.bindLong(2, 27000000);
			RevenueModel revenueModel = new RevenueModel();
			revenueModel.teamId = teamId;
			revenueModel.season = 1;
			revenueModel.revenue = 27000000;
			revenueModel.create();
		}else if(continentId==3){
			stmt_insert_account.bindLong(2, 40000000);	
			RevenueModel revenueModel = new RevenueModel();
			revenueModel.teamId = teamId;
			revenueModel.season = 1;
			revenueModel.revenue = 40000000;
			revenueModel.create();
		} else {
			stmt_insert_account.clearBindings();
			stmt_insert_account.close();
			return 0;
		}


		// The revenue row is written before this insert, and the returned value is the new account
		// row id.
		long id =stmt_insert_account.executeInsert();
		stmt_insert_account.clearBindings();
		stmt_insert_account.close();

		return id;		
	}

	public AccountModel getAccount(long teamId) {
		AccountModel account = null;
		String query =  "select * from accounts where team_id = ?";
		Cursor results = db.rawQuery(query, new String[] { String.valueOf(teamId)});
		// Returns null when the team has no account row, and only the first matching row is read.
		if (results.moveToFirst()) {
			account = new AccountModel();
			account.setTeamId(results.getInt(results.getColumnIndex(COLUMN_TEAM_ID)));
			account.setId(results.getLong(results.getColumnIndex(COLUMN_ID)));
			account.setBalance(results.getInt(results.getColumnIndex(COLUMN_BALANCE)));
		} 
		results.close();
		return account;
	}
	
	public  void deposit(long amount,String description,int teamId){
		AccountModel acc = getAccount(teamId);
		ContentValues values = new ContentValues();
		// Reads the balance and writes the sum back in two steps; for example, a balance of 1,000
		// and an amount of 250 store 1,250.
		values.put(COLUMN_BALANCE, acc.getBalance() + amount);
		db.update(DATABASE_TABLE, values, "id = ?",new String[] { String.valueOf(acc.getId()) } );

		int ssn = SettingsStore.current().getSeason();
		
		// A season of 0 is looked up and stored as season 1, matching the revenue row made in
		// createAccount, so season 0 deposits add to one row.
		RevenueModel model = RevenueModel.getRevenue(teamId, ssn==0? 1: ssn);
		if (model == null) {
			model= new RevenueModel();
			model.teamId = teamId;
			model.season = ssn==0? 1: ssn;
			model.revenue = amount;
			model.create();
		}else{
			model.revenue = model.revenue + amount; 
			model.update();}

		log(amount, description, teamId, true);

	}

	public  boolean withdraw(long amount,String description,long teamId,boolean forceWithdrawal){
		AccountModel acc = getAccount(teamId);
		// Refuses when the balance would end at zero or below unless forced. For example, a
		// balance of 100 and an amount of 100 give 0, so it returns false, while a forced call
		// stores 0 and returns true.
		if ((acc.getBalance()-amount)<=0 && !forceWithdrawal) return false;		
		ContentValues values = new ContentValues();
		values.put(COLUMN_BALANCE, acc.getBalance()-amount);
		db.update(DATABASE_TABLE, values, "id = ?",new String[] { String.valueOf(acc.getId()) } );
		log( amount,  description, teamId, false);
		return true;
	}
	private void log(long amount,String description,long teamId, boolean deposit) {
		// A null or empty description skips the log entry while the caller's balance change stays,
		// and logged rows always get season 0.
		if (description == null || description.length()==0) return;
		Transaction transaction = new Transaction();
		transaction.teamId = teamId;
		transaction.season = 0;
		transaction.amount = amount;
		transaction.description = description;
		transaction.isDeposit = deposit;
		DatabaseManager.current().transactionsDbAdapter.logTransaction(transaction);		
	}



}
