/*
 * Fills club account 1 with 24 deposits and one withdrawal, opens the Finances screen, compares
 * its summary with what AccountModel and TeamModel compute, then pages through the statement. A
 * second test checks where deposits made before the first season are booked.
 */
package com.zenritro.android.club;

import com.zenritro.android.Host;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.activities.Finances;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.RevenueModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.objects.Transaction;
import com.zenritro.android.utils.Utils;

/** The Finances screen from the Boardroom: summary and the statement, 20 a page. */
@RunWith(RobolectricTestRunner.class)
public class FinancesTest {

	private static String text(Finances screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void summaryAndStatement() {
		Host.club("Testers", 1, 10);
		AccountModel account = new AccountModel(1);
		for (int i = 1; i <= 24; i++)
			account.deposit(i * 1000, "Gate " + i, 1);
		account.withdraw(500, "Repairs", false, 1);
		// A new AccountModel is read after the writes; its figures are what the screen must show.
		account = new AccountModel(1);

		Finances screen = Robolectric.buildActivity(Finances.class,
				new Intent(RuntimeEnvironment.getApplication(), Finances.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Utils.humanFriendlyCashString(account.getBalance()), text(screen, R.id.txtTotal));
		// The wages shown are 28 times team 1's weekly total.
		assertEquals(Utils.humanFriendlyCashString(28 * TeamModel.totalWeeklyWages(1)), text(screen, R.id.txtWages));
		assertEquals(Utils.humanFriendlyCashString(account.availableFunds()), text(screen, R.id.txtAvailable));

		ListView statement = screen.findViewById(R.id.listViewFinances);
		// The summary heads the list, then the newest transactions, 20 a page.
		assertEquals(21, statement.getCount());
		// Row 1 is the newest: the 500 withdrawal, shown in the expense column.
		TextView description = statement.getChildAt(1).findViewById(R.id.txtDescription);
		assertEquals("Repairs", description.getText().toString());
		assertEquals(Utils.humanFriendlyCashString(500),
				((TextView) statement.getChildAt(1).findViewById(R.id.txtExpense)).getText().toString());
		// Selecting row 20 loads the next page; the remaining 5 transactions bring the count to
		// 26, ending with the oldest, Gate 1.
		statement.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(26, statement.getCount());
		assertEquals("Gate 1", ((Transaction) statement.getItemAtPosition(25)).description);
	}

	@Test
	public void depositsBeforeTheFirstSeasonAddUpInOneRevenueOfSeason1() {
		// Season 0: a game before its first season.
		Host.club("Testers", 0, 0);
		AccountModel account = new AccountModel(1);
		account.deposit(1000, "Gate", 1);
		long first = RevenueModel.getRevenue(1, 1).revenue;
		// The second deposit must add to the same season-1 row rather than start another.
		account.deposit(2000, "Gate", 1);
		assertEquals(1, RevenueModel.getRevenues(1).stream().filter(r -> r.teamId == 1).count());
		assertEquals(first + 2000, RevenueModel.getRevenue(1, 1).revenue);
	}
}
