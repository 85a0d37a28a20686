/*
 * Stores and pages a team's money transactions through a held SQLiteDatabase. logTransaction
 * compiles a fresh INSERT on each call and returns the new row id. getTransactions reads one
 * newest-first page for a team, maps each row by column position, and runs the page through Sorter
 * before returning a copy. The deposit flag goes in and comes back as the text of a boolean.
 */
package com.zenritro.android.db.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenritro.android.objects.Transaction;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;

public class TransactionsDbAdapter  extends BaseDBAdapter

{

	private static final String DATABASE_TABLE = "transactions";

	/**
	 * Positions of the columns in a select * row. getTransactions reads by these indices, so they
	 * must match the table's column order.
	 */
	public static int KEY_ID = 0;
	public static int KEY_TEAM_ID = 1;
	public static int KEY_SEASON = 2;
	public static int KEY_AMOUNT = 3;
	public static int KEY_DESCRIPTION=4;
	public static int KEY_IS_DEPOSIT=5;

	public TransactionsDbAdapter(SQLiteDatabase _db) 
	{
		db = _db;
		precompileStatements();
		LogUtils.log.i(LOG_TAG, "initialized");
	}

	@Override
	protected void precompileStatements()
	{

	}

	public long logTransaction(Transaction transaction)
	{
		final String sql="INSERT INTO transactions (team_id,season,amount,description,is_deposit) VALUES (?,?,?,?,?)";
		final SQLiteStatement stmt_insert_transaction= this.db.compileStatement(sql);

		stmt_insert_transaction.bindLong(1, transaction.teamId);
		stmt_insert_transaction.bindLong(2, transaction.season);
		stmt_insert_transaction.bindLong(3, transaction.amount);
		stmt_insert_transaction.bindString(4, transaction.description);
		stmt_insert_transaction.bindString(5, String.valueOf(transaction.isDeposit));		

		final long id = stmt_insert_transaction.executeInsert();
		stmt_insert_transaction.clearBindings();
		stmt_insert_transaction.close();

		return id;
	}

	public ArrayList<Transaction> getTransactions(final long teamId, final int offset,final int limit)
	{
		final ArrayList<Transaction> transactions=new ArrayList<Transaction>();

		// Placeholders bind in the order team, limit, offset. With limit 10 and offset 20, the
		// query skips the 20 highest ids for the team and returns the next 10.
		final String sql= "select * from transactions where team_id = ? ORDER BY id DESC limit ? offset ?"; 

		final Cursor results = this.db.rawQuery(sql, new String[] { String.valueOf(teamId) ,String.valueOf(limit),String.valueOf(offset)});

		if (results.moveToFirst())
		{
			do
			{
				final Transaction transaction = new Transaction();
				transaction.id = results.getLong(KEY_ID);
				transaction.teamId = results.getLong(KEY_TEAM_ID);
				transaction.season= results.getInt(KEY_SEASON);

				transaction.amount= results.getInt(KEY_AMOUNT);
				transaction.description = results.getString(KEY_DESCRIPTION);

				// Boolean.valueOf gives true only for the text "true", in any case, so null or any
				// other stored text reads as false.
				transaction.isDeposit= Boolean.valueOf(results.getString(KEY_IS_DEPOSIT));
				transactions.add(transaction);
			}
			while (results.moveToNext());
		}

		results.close();

		return new ArrayList<Transaction>(Sorter.sortTransactions(transactions));
	}

}
