package com.zenritro.android.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.tapjoy.TapjoyConnect;
import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.CreatePlayerActivity;
import com.zenritro.android.activities.Transfers;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.objects.GameObj;

@RunWith(RobolectricTestRunner.class)
public class CreatePlayerTest {

	@Test
	public void createPlayer() {
		TeamModel team = TeamModel.getTeam(1);
		team.name = "Testers";
		team.update();
		GameObj.reset();
		TapjoyConnect.requestTapjoyConnect(RuntimeEnvironment.getApplication(), "", "");
		Transfers transfers = Host.launch(new Intent(RuntimeEnvironment.getApplication(), Transfers.class));
		transfers.findViewById(R.id.btnCreatePlayer).performClick();
		CreatePlayerActivity create = Host.next(transfers, 2000);
		Host.idleUntil(() -> true, 0);
		System.out.println("coins " + ((TextView) create.findViewById(R.id.textCoins)).getText());
		((EditText) create.findViewById(R.id.editTxtFirstName)).setText("john");
		((EditText) create.findViewById(R.id.editTxtLastName)).setText("doe");
		((Spinner) create.findViewById(R.id.spinnerPosition)).setSelection(4);
		Host.idleUntil(() -> true, 0);
		System.out.println("team " + ((TextView) create.findViewById(R.id.btnTeam)).getText());
		ListView list = create.findViewById(R.id.listViewAttributes);
		System.out.println("list " + list + " " + (list == null ? "" : list.getCount() + " " + list.getChildCount()));
	}
}
