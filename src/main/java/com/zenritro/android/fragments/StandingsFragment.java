/*
 * Shows one season's league tables as three division sections and lets the user step between
 * season 1 and the current season from SettingsStore. buildList sets the button states, calls
 * onLoadStart and starts a worker thread that reads the three tables; the thread sends them with
 * their season number to the handler, which builds the adapter. The shown season changes only when
 * all three tables have rows; otherwise a toast reports the season. Every handled message ends
 * with onLoadFinished, and a tapped row opens TeamView for its team.
 */
package com.zenritro.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.adapters.SeparatedListAdapter;
import com.zenritro.android.adapters.StandingsAdapter;
import com.zenritro.android.db.models.HistoryModel;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;

import java.util.ArrayList;

public class StandingsFragment extends BaseFragment {
	private static final String KEY_CONTENT = "StandingsFragment:Content";
	ListView standings;
	TextView seasonText;
	Button next;
	Button previous;
	/**
	 * Optional and null-checked at every use; set only by newInstance, so a fragment recreated
	 * through the no-argument constructor has none.
	 */
	OnLoadListener onLoadListener;
	/**
	 * Season whose tables are on screen: set from SettingsStore in onCreateView, then changed only
	 * by the handler after a load with data.
	 */
	int currentSeason;
	/**
	 * Replaced by every message, including those whose season is rejected for lack of data.
	 */
	ArrayList<HistoryModel> div1stats;
	ArrayList<HistoryModel> div2stats;
	ArrayList<HistoryModel> div3stats;
	private String mContent = "???";

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs there and may touch the views.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Holds the array from loadData, in the order division 1, 2, 3.
			Object[] tables = (Object[]) msg.obj;
			div1stats = (ArrayList<HistoryModel>) tables[0];
			div2stats = (ArrayList<HistoryModel>) tables[1];
			div3stats = (ArrayList<HistoryModel>) tables[2];
			// All three divisions need at least one row; for example, a season with an empty
			// division 3 takes the else branch, keeping the old adapter and currentSeason.
			if (div1stats.size() >= 1 && div2stats.size() >= 1
					&& div3stats.size() >= 1) {
				SeparatedListAdapter adapter = new SeparatedListAdapter(
						ZenriTroApp.getContext(), R.layout.list_header);
				currentSeason = msg.arg1;
				// Uses the season carried in the message, not the one last requested.
				seasonText.setText("Season " + msg.arg1);
				adapter.addSection(
						"Division 1",
						new StandingsAdapter(ZenriTroApp.getContext(),
								div1stats));
				adapter.addSection(
						"Division 2",
						new StandingsAdapter(ZenriTroApp.getContext(),
								div2stats));
				adapter.addSection(
						"Division 3",
						new StandingsAdapter(ZenriTroApp.getContext(),
								div3stats));
				standings.setAdapter(adapter);
				if (onLoadListener != null) {
					onLoadListener.onLoadFinished();
				}
			} else {
				String data = "no data for season " + msg.arg1;
				LogUtils.log.d(LOG_TAG, data);
				
				Toast toast = Toast.makeText(ZenriTroApp.getContext(),
						data,
						Toast.LENGTH_SHORT);
				toast.show();
				// Called on this path too, so every onLoadStart from buildList is followed by one
				// onLoadFinished.
				if (onLoadListener != null) {
					onLoadListener.onLoadFinished();
				}
			}
		}
	};
	
	/**
	 * The listener is held only in memory and is not saved with the instance state.
	 */
	public static StandingsFragment newInstance(OnLoadListener onLoadListener) {
		StandingsFragment f = new StandingsFragment();
		f.onLoadListener = onLoadListener;
		f.mContent = "";
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.stats,
				container, false);
		standings = (ListView) v.findViewById(R.id.listViewStandings);
		seasonText = (TextView) v.findViewById(R.id.txtSsn);
		next = (Button) v.findViewById(R.id.btnNext);
		previous = (Button) v.findViewById(R.id.btnPrevious);
		// Next and previous step from the current season until a season has loaded.
		currentSeason = SettingsStore.current().getSeason();
		buildList(currentSeason);
		addEventListeners();

		return v;
	}

	private void addEventListeners() {
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With current season 5 and season 5 shown, 6 exceeds the limit and the press does
				// nothing.
				int season = currentSeason + 1;
				if (season <= SettingsStore.current().getSeason()) {
					// buildList calls onLoadStart as well, so a button press reports the start
					// twice.
					if (onLoadListener != null) {
						onLoadListener.onLoadStart();
					}
					buildList(season);
				}
			}
		});

		previous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int season = currentSeason - 1;
				// Stops at season 1: from season 1, 0 is rejected.
				if (season > 0) {
					if (onLoadListener != null) {
						onLoadListener.onLoadStart();
					}
					buildList(season);
				}
			}
		});

		standings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The instanceof check makes any row that is not a HistoryModel do nothing.
				Object obj = standings.getItemAtPosition(position);
				if (obj instanceof HistoryModel) {
					HistoryModel statsObj = (HistoryModel) obj;
					Intent teamView = new Intent(ZenriTroApp.getContext(),
							TeamView.class);
					teamView.putExtra(TeamView.TEAM_ID, statsObj.teamId);
					startActivity(teamView);
				}
			}
		});
	}

	/**
	 * Runs on the worker thread; the tables go to the handler in the message with their season, so
	 * that a later load cannot change them before they are shown.
	 */
	private Object[] loadData(final int ssn) {
		return new Object[] { HistoryModel.getTable(ssn, 1), HistoryModel.getTable(ssn, 2),
				HistoryModel.getTable(ssn, 3) };
	}

	private void buildList(final int ssn) {
		// Button states follow the requested season, even when its load finds no data and
		// currentSeason stays the same.
		if (ssn == SettingsStore.current().getSeason()) {
			next.setEnabled(false);
		} else
			next.setEnabled(true);
		if (ssn > 1)
			previous.setEnabled(true);
		else
			previous.setEnabled(false);

		if (onLoadListener != null) {
			onLoadListener.onLoadStart();
		}

		// Each call starts its own thread; the handler shows whichever message arrives last, so
		// overlapping loads may finish in any order.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				Object[] tables = loadData(ssn);
				Message msg = new Message();
				// arg1 carries the season so the handler labels and stores the tables for the
				// season they were read for.
				msg.arg1 = ssn;
				msg.obj = tables;
				handler.sendMessage(msg);
			}
		});

		thread.start();
	}
	
	/**
	 * onLoadStart marks the start of a load and onLoadFinished marks the handler finishing with
	 * its result, whether or not it had data.
	 */
	public interface OnLoadListener{
		public void onLoadStart();
		public void onLoadFinished();
	}
}
