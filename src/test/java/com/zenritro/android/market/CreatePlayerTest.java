/*
 * Checks that creating a player is paid for from the points balance. With a club given no coins,
 * the first Create is refused with an insufficient-coins dialog and the squad size is unchanged.
 * After 100 points are awarded, Create succeeds, the player is saved with a capitalized first name
 * and the chosen position, and the shown balance falls to 40. A second test rebuilds the activity
 * and checks the team button is filled again.
 */
package com.zenritro.android.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.CreatePlayerActivity;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.dialogs.ZenriTroDialog;

/** A player made for coins, opened as Transfers and TeamView open it. */
@RunWith(RobolectricTestRunner.class)
public class CreatePlayerTest {

	private static String text(CreatePlayerActivity create, int id) {
		return ((TextView) create.findViewById(id)).getText().toString();
	}

	@Test
	public void playerIsCreatedOnlyWithEnoughCoins() {
		// squad is the count returned for team id 1 before any attempt; it is the baseline for
		// both the refused and the accepted Create.
		Host.club("Testers", 0, 0);
		int squad = PlayerModel.getPlayers(1, true).size();
		ActivityController<CreatePlayerActivity> controller = Robolectric.buildActivity(CreatePlayerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreatePlayerActivity.class)).setup();
		CreatePlayerActivity create = controller.get();
		// The condition is already true, so the call only serves to let pending work run before
		// the coin and team texts are read.
		Host.idleUntil(() -> true, 0);
		assertEquals("0", text(create, R.id.textCoins));
		assertEquals("Testers", text(create, R.id.btnTeam));

		((EditText) create.findViewById(R.id.editTxtFirstName)).setText("john");
		((EditText) create.findViewById(R.id.editTxtLastName)).setText("doe");
		((Spinner) create.findViewById(R.id.spinnerPosition)).setSelection(4);
		// The idle comes after the position change so that the attribute list read next reflects
		// it.
		Host.idleUntil(() -> true, 0);
		ListView sliders = create.findViewById(R.id.listViewAttributes);
		assertEquals(15, sliders.getCount());
		// Outfield players cost 0.6 coins a rating point: 50 + 50 gives 60.
		for (int i = 0; i < 2; i++)
			((SeekBar) sliders.getChildAt(i).findViewById(R.id.seekBarAttribute)).setProgress(50);
		// Only the first two sliders are set. A cost of 60 is above the balance of 0, which is
		// what makes the first Create fail.
		assertEquals("60", text(create, R.id.textCost));

		create.findViewById(R.id.btnCreate).performClick();
		// The controller stays paused while the dialog is up and is resumed after the award; the
		// coin text read after resume shows 100.
		controller.pause();
		ZenriTroDialog dialog = Host.next(create, 2000);
		assertEquals(create.getString(R.string.insufficient_coins_error),
				((TextView) dialog.findViewById(R.id.txtDialogText)).getText().toString());
		dialog.findViewById(R.id.btnNegative).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(squad, PlayerModel.getPlayers(1, true).size());

		// The award goes straight through the points library with empty callbacks, because the
		// test reads the balance from the screen.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(100, new TapjoyAwardPointsNotifier() {
			public void getAwardPointsResponse(String currency, int total) {
			}

			public void getAwardPointsResponseFailed(String error) {
			}
		});
		controller.resume();
		Host.idleUntil(() -> true, 0);
		assertEquals("100", text(create, R.id.textCoins));
		create.findViewById(R.id.btnCreate).performClick();
		assertTrue(Host.idleUntil(create::isFinishing, 2000));
		assertEquals("Player Doe created succesfully", ShadowToast.getTextOfLatestToast());
		PlayerModel player = PlayerModel.getPlayers(1, true).stream().filter(p -> "Doe".equals(p.lastName)).findFirst().get();
		// The first name was typed as john and is stored as John; the last name doe is found as
		// Doe.
		assertEquals("John", player.firstName);
		assertEquals(4, player.position);
		assertEquals(squad + 1, PlayerModel.getPlayers(1, true).size());
		// The activity itself is passed as the notifier, so refreshing the points updates its coin
		// text: 100 minus the cost of 60 leaves 40.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(create);
		Host.idleUntil(() -> true, 0);
		assertEquals("40", text(create, R.id.textCoins));
	}

	/** After a restart (rotation) the form is there again. */
	@Test
	public void formIsThereAfterARestart() {
		// recreate() destroys and rebuilds the activity after setup, as a configuration change
		// does; the team button is read from the rebuilt instance.
		Host.club("Testers", 0, 0);
		CreatePlayerActivity create = Robolectric.buildActivity(CreatePlayerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreatePlayerActivity.class)).setup().recreate().get();
		Host.idleUntil(() -> true, 0);
		assertEquals("Testers", text(create, R.id.btnTeam));
	}
}
