/*
 * Shows the revenue list for the season held in SettingsStore and opens TeamView for the team of a
 * tapped row. onCreateView inflates the layout, fills the ListView through buildList on the
 * calling thread and then attaches the click listener. A content string is written to the instance
 * state under KEY_CONTENT and read back in onCreate.
 */
package com.zenritro.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.adapters.RevenueListAdapter;
import com.zenritro.android.db.models.RevenueModel;
import com.zenritro.android.utils.SettingsStore;

import java.util.ArrayList;

public class RevenuesFragment extends BaseFragment {
	/**
	 * Key under which mContent is saved to and restored from the instance state Bundle.
	 */
	private static final String KEY_CONTENT = "RevenuesFragment:Content";
	ListView revenues;
	/**
	 * Keeps "???" only when the fragment was not made by newInstance, which sets "", and no saved
	 * state holds the key.
	 */
	private String mContent = "???";

	public static RevenuesFragment newInstance() {
		RevenuesFragment f = new RevenuesFragment();
		f.mContent = "";
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Bundle is null on first creation; without the key the current value stays.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.revenues, container, false);
		revenues = (ListView) v.findViewById(R.id.listViewRevenues);
		buildList();
		addEventListeners();

		return v;
	}
	

	private void buildList() {
		// The season is read each time the view is built, so the list shows the season current at
		// that moment.
		ArrayList<RevenueModel> objs = RevenueModel.getRevenues(SettingsStore.current().getSeason());
		RevenueListAdapter adapter = new RevenueListAdapter(ZenriTroApp.getContext(), objs);
		revenues.setAdapter(adapter);
	}

	private void addEventListeners() {
		
		revenues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The instanceof check makes a row that is not a RevenueModel, or a null item, do
				// nothing.
				Object obj = revenues.getItemAtPosition(position);
				if (obj instanceof RevenueModel) {
					RevenueModel revenueObj = (RevenueModel) obj;
					Intent teamView = new Intent(ZenriTroApp.getContext(),
							TeamView.class);
					teamView.putExtra(TeamView.TEAM_ID, revenueObj.teamId);
					startActivity(teamView);
				}
			}
		});
	}

}
