package com.zenritro.android.team;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.Host;
import com.zenritro.android.R;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.objects.GameObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeamViewTest {

	static void dump(View v, String ind) {
		String s = ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility();
		if (v instanceof TextView) s += " text=" + ((TextView) v).getText();
		System.out.println(s);
		if (v instanceof ViewGroup && !(v instanceof ListView)) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
		if (v instanceof ListView) { ListView l = (ListView) v; System.out.println(ind + " list count=" + (l.getAdapter() == null ? -1 : l.getAdapter().getCount()));
			for (int i = 0; i < l.getChildCount(); i++) dump(l.getChildAt(i), ind + "  "); }
	}

	@Test
	public void explore() {
		TeamModel mine = TeamModel.getTeam(1);
		mine.name = "Mine";
		mine.update();
		GameObj.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamView.class);
		intent.putExtra(TeamView.TEAM_ID, 1);
		TeamView view = Host.launch(intent);
		Host.idleUntil(() -> view.findViewById(R.id.layoutTeamView).getVisibility() == View.VISIBLE, 5000);
		System.out.println("finishing=" + view.isFinishing());
		dump(view.getWindow().getDecorView(), "");
	}
}
