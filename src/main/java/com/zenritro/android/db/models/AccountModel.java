/*
 * Wraps one team's bank account. It loads the account id and balance through the accounts adapter,
 * forwards deposits, withdrawals and statement queries for a team id, and derives spendable funds
 * by subtracting the wages still owed this season from the cached balance. The team id is state
 * shared by every call, and the public deposit and withdraw overloads overwrite it before they
 * delegate.
 */
package com.zenritro.android.db.models;

import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.objects.Transaction;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import java.util.ArrayList;

public class AccountModel {
	private long _id;
	private long _balance;
	private int _teamId;
	
	String LOG_TAG = this.getClass().getSimpleName();
	/**
	 * Cached wage total, where zero means not yet computed: getWagesRemaining recomputes it and
	 * refresh resets it.
	 */
	private long wages;

	public AccountModel() {
	
	}

	public AccountModel(int teamId) {
		_teamId = teamId;
		refresh();
	}

	/**
	 * If no account row exists for the team, every field keeps its previous value.
	 */
	public void refresh() {
		AccountModel account = DatabaseManager.current().accountsDbAdapter.getAccount(_teamId);
		if (account != null) {
			_id = account.getId();
			_balance = account.getBalance();
			wages = 0;
		}

	}

	public void deposit(long amount, String description, int teamId) {
		_teamId = teamId;
		deposit(amount, description);
	}

	private void deposit(long amount, String description) {
		LogUtils.log.w(LOG_TAG, "team :" + _teamId + " deposit:" + amount + " for:" + description);
		// ensure amount is one that we can deposit
		if (amount > 0) {
			DatabaseManager.current().accountsDbAdapter.deposit(amount, description, _teamId);

		}

	}

	/**
	 * Returns the amount actually taken: the requested amount on success, and 0 when the amount is
	 * not positive or the adapter refuses.
	 */
	public long withdraw(long amount, String description, boolean isWages, int teamId) {
		_teamId = teamId;
		return withdraw(amount, description, isWages);
	}

	private long withdraw(long amount, String description, boolean isWages) {
		// ensure amount is one that we can withdraw
		if (amount > 0) {
			boolean success = DatabaseManager.current().accountsDbAdapter.withdraw(amount, description, _teamId, isWages);
			if (success) {
				LogUtils.log.w(LOG_TAG, "team :" + _teamId + " withdraw:" + amount + " for:" + description);
			} else {
				amount = 0;
			}
		} else {
			amount = 0;
		}

		return amount;

	}

	/**
	 * Clamped at zero, so a balance of 500 with 800 in wages still owed gives 0, not -300.
	 */
	public long availableFunds() {
		long availableFunds = getBalance() - getWagesRemaining();
		if (availableFunds < 0)
			availableFunds = 0;
		return availableFunds;
	}

	public long getWagesRemaining() {
		if (wages == 0) {
			int curMatchDay = SettingsStore.current().getMatchDay();
			// Example: with MATCH_DAYS at 10 and match day 4, six weeks remain, so a weekly wage
			// bill of 200 gives 1200.
			int weeksRemaining = Constants.MATCH_DAYS - curMatchDay;

			long totalWagePerWeek = TeamModel.totalWeeklyWages(_teamId);
			wages = weeksRemaining * totalWagePerWeek;

		}
		return wages;
	}

	public ArrayList<Transaction> getStatement(int offset, int limit) {
		return DatabaseManager.current().transactionsDbAdapter.getTransactions(_teamId,offset, limit);
	}

	public void setId(long id) {
		_id = id;
	}

	public long getId() {
		return _id;
	}

	public void setTeamId(int teamId) {
		_teamId = teamId;
	}

	public long getBalance() {
		return _balance;
	}

	public void setBalance(int balance) {
		_balance = balance;
	}

}
