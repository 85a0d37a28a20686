package com.zenritro.android.boardroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.Boardroom;
import com.zenritro.android.db.models.*;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardroomTest {

	static void dump(View v, String ind) {
		String s = ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + " en=" + v.isEnabled();
		if (v instanceof TextView) s += " text=" + ((TextView) v).getText();
		System.out.println(s);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void explore() {
		TeamModel mine = TeamModel.getTeam(1);
		mine.name = "Mine";
		mine.update();
		GameObj.reset();
		long t = System.currentTimeMillis();
		SettingsStore.current().setSeason(1);
		SettingsStore.current().setMatchDay(1);
		FixtureModel.createFixtures(1);
		System.out.println("fixtures ms " + (System.currentTimeMillis() - t));
		for (String r : new String[] {"W", "L", "D"}) { FormModel f = new FormModel(); f.teamId = 1; f.result = r; f.create(); }
		SponsorshipModel s = new SponsorshipModel(); s.season = 1; s.teamId = 1; s.sponsorId = 1; s.create();
		Host.serve();
		Boardroom b = Host.launch(new Intent(RuntimeEnvironment.getApplication(), Boardroom.class));
		Host.idleUntil(() -> false, 1000);
		System.out.println("finishing=" + b.isFinishing());
		dump(b.getWindow().getDecorView(), "");
		System.out.println("next: " + shadowOf(b).getNextStartedActivity());
	}
}
