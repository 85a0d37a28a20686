/*
 * Shows one team's players in four swipeable tabs and reloads the team's data each time the screen
 * resumes. onCreate checks for the team id extra and wires up the pager, adapter and title
 * indicator. It shows a create-player button only for team id 1. onResume starts a background task
 * that reads the team and its three player lists (own, loaned in, loaned out) into fields that the
 * adapter reads. finishedLoading then switches to the UI thread, hides the wait layout and pushes
 * the new lists to each tab registered as a DataListener, or finishes the activity if no team was
 * found.
 */
package com.zenritro.android.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.android.R;
import com.zenritro.android.customcomponents.CustomViewPager;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.fragments.OverviewFragment;
import com.zenritro.android.fragments.SquadFragment;
import com.zenritro.android.fragments.TacticsFragment;
import com.zenritro.android.fragments.TransfersFragment;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SpeedProfiler;
import com.zenritro.android.utils.Utils;
import com.zenritro.android.widi.RemoteScreen;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

public class TeamView extends BaseFragmentActivity {

	public static interface PlayerOptionsCallback {
		public void onOptions(PlayerModel playerObj);
	}

	/**
	 * Implemented by tabs that must redraw when the activity reloads its player lists;
	 * refreshFragments passes the activity's current three lists.
	 */
	public static interface DataListener {
		public void onNewData(final ArrayList<PlayerModel> teamPlayersOnly,
				final ArrayList<PlayerModel> inLoanPlayersOnly,
				final ArrayList<PlayerModel> outLoanPlayersOnly);
	}

	public class TeamViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Maps each tab position to the fragment attached there now; getItem, instantiateItem and
		 * destroyItem keep it current, so getFragmentInstanceAt returns null for a tab the pager
		 * has destroyed.
		 */
		private SparseArray<Fragment> fragmentReferenceMap = new SparseArray<Fragment>(
				4);

		/**
		 * Tabs to notify after a reload, keyed by position; getItem never adds the transfers tab,
		 * so it receives no onNewData calls.
		 */
		private SparseArray<DataListener> listeners = new SparseArray<TeamView.DataListener>();

		public TeamViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Hands listeners the list objects the activity holds at call time; doInBackground assigns
		 * new lists instead of filling the old ones, so tabs learn of new data only through this
		 * call.
		 */
		public void refreshFragments() {
			DataListener listener;
			// SparseArray keys need not be contiguous, so entries are reached by index through
			// keyAt rather than by position.
			for (int i = 0; i < listeners.size(); i++) {
				final int key = listeners.keyAt(i);
				listener = listeners.get(key);
				listener.onNewData(teamPlayersOnly, inLoanPlayersOnly,
						outLoanPlayersOnly);
			}
		}

		/**
		 * The pager calls this the first time it needs a tab. Each branch gives the tab the
		 * activity's current lists (still empty if loading hasn't finished), the pager or the team
		 * id, and records it in both maps. Any exception yields a blank Fragment and closes the
		 * activity.
		 */
		@Override
		public Fragment getItem(int i) {
			Fragment fragment;
			try {
				switch (i) {
				case OVERVIEW_FRAG:
					fragment = OverviewFragment.newInstance(teamPlayersOnly,
							inLoanPlayersOnly);
					((SparseArray) listeners).put(i, fragment);
					fragmentReferenceMap.put(i, fragment);
					break;
				case SQUAD_FRAG:
					final SquadFragment fragSquad = SquadFragment.newInstance(
							teamPlayersOnly, inLoanPlayersOnly,
							outLoanPlayersOnly);
					listeners.put(i, fragSquad);
					fragmentReferenceMap.put(i, fragSquad);
					return fragSquad;
				case TACTICS_FRAG:
					final TacticsFragment fragTactics = TacticsFragment
							.newInstance(pager);
					listeners.put(i, fragTactics);
					fragmentReferenceMap.put(i, fragTactics);
					return fragTactics;
				case TRANSFERS_FRAG:
					final TransfersFragment fragTrans = TransfersFragment
							.newInstance(teamId);
					fragmentReferenceMap.put(i, fragTrans);
					return fragTrans;
				// Reached only for positions outside 0 to 3, which getCount's four tabs don't
				// produce.
				default:
					fragment = new Fragment();
					break;

				}
			} catch (Throwable e) {
				LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
				fragment = new Fragment();
				finish();
			}
			return fragment;
		}

		/**
		 * Records the tab's fragment again when the pager reattaches one that it detached, which
		 * it does without calling getItem.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragmentReferenceMap.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Dropping the entry lets refreshSquadList skip a squad tab that is no longer
			// attached.
			fragmentReferenceMap.remove(position);
		}

		public Fragment getFragmentInstanceAt(int key) {
			return fragmentReferenceMap.get(key);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT; for example, position 5 gives "Squad".
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * Order must match the tab constants below (0 Overview to 3 Transfers), since getItem and
	 * getPageTitle both index by position.
	 */
	private static final String[] CONTENT = new String[] { "Overview", "Squad",
			"Tactics", "Transfers" };

	static final int OVERVIEW_FRAG = 0;
	static final int SQUAD_FRAG = 1;
	static final int TACTICS_FRAG = 2;
	static final int TRANSFERS_FRAG = 3;

	public static String TEAM_ID = "teamId";
	/**
	 * Static, so it outlives this instance; onCreate sets it to null so finishedLoading only sees
	 * a team read for this screen's id.
	 */
	public static TeamModel teamObj;

	CustomViewPager pager;
	TextView teamName;
	LinearLayout teamView;
	LinearLayout teamWait;
	Button createPlayer;

	public TeamViewPagerAdapter adapter;

	int teamId;
	private ArrayList<PlayerModel> teamPlayersOnly;
	private ArrayList<PlayerModel> inLoanPlayersOnly;
	private ArrayList<PlayerModel> outLoanPlayersOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Tabs are not restored after a restart: getItem builds them anew with this screen's
			// lists and listeners, which restored fragments would lack.
			super.onCreate(null);
			setContentView(R.layout.team_view);

			// Without a team id nothing can be loaded, so the screen closes before any views are
			// bound.
			if (getIntent().hasExtra(TEAM_ID) == false) {
				finish();
				return;
			}
			teamObj = null;

			// Starts with empty lists so that tabs built before the first load completes get
			// non-null lists.
			teamPlayersOnly = new ArrayList<PlayerModel>();
			inLoanPlayersOnly = new ArrayList<PlayerModel>();
			outLoanPlayersOnly = new ArrayList<PlayerModel>();
			teamId = getIntent().getExtras().getInt(TEAM_ID);
			teamName = (TextView) findViewById(R.id.txtTitle);
			teamView = (LinearLayout) findViewById(R.id.layoutTeamView);
			teamWait = (LinearLayout) findViewById(R.id.layoutWaitTeam);
			createPlayer = (Button) findViewById(R.id.btnCreatePlayer);
			// Only team id 1 gets the create-player button; every other team hides it.
			final int localTeamId = 1;

			if (teamId == localTeamId) {
				createPlayer.setVisibility(View.VISIBLE);
				createPlayer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Player creation needs the network, so without it only a toast is shown.
						if (Utils.isNetworkAvailable()) {
							final Intent intent = new Intent(TeamView.this,
									CreatePlayerActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(
									TeamView.this,
									getString(R.string.create_player_network_error),
									Toast.LENGTH_LONG).show();
						}

					}
				});
			} else {
				createPlayer.setVisibility(View.GONE);
			}

			adapter = new TeamViewPagerAdapter(getSupportFragmentManager());

			pager = (CustomViewPager) findViewById(R.id.pager);
			pager.setAdapter(adapter);

			final TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(pager);

			remoteScreen = new RemoteScreen(this, pager);

		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
			finish();
		}
	}

	/**
	 * Does nothing when the squad tab hasn't been built yet or the pager has destroyed it.
	 */
	public void refreshSquadList() {
		final SquadFragment frag = (SquadFragment) adapter
				.getFragmentInstanceAt(SQUAD_FRAG);
		if (frag != null) {
			frag.refreshList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new loader runs on every resume, so returning to the screen rereads the team and all
		// three lists.
		final AsyncTask<Void, Void, Integer> loader = new AsyncTask<Void, Void, Integer>() {
			SpeedProfiler profiler = new SpeedProfiler();

			// Set only after doInBackground reaches finishedLoading. If it threw first,
			// onPostExecute makes the call instead, so the wait layout is always hidden.
			boolean finishedLoadingCalled;

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				Log.w(getClass().getSimpleName(), "start onPostExecute");
				if (finishedLoadingCalled == false) {
					finishedLoading();
				}
				profiler.stop("execute_loader");
				profiler.printTimes();
				Log.w(getClass().getSimpleName(), "end onPostExecute");
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				finishedLoadingCalled = false;
				Log.w(getClass().getSimpleName(), "start onPreExecute");
				profiler.start("execute_loader");
				// Hides the tabs behind the wait layout until finishedLoading reverses it.
				showProgress(true);
				Log.w(getClass().getSimpleName(), "end onPreExecute");

			}

			@Override
			protected Integer doInBackground(Void... params) {
				try {
					Log.w(getClass().getSimpleName(), "start doInBackground");

					profiler.start("get_teamObj");
					teamObj = TeamModel.getTeam(teamId);
					profiler.stop("get_teamObj");

					profiler.start("get_teamPlayersOnly");
					teamPlayersOnly = PlayerModel.getPlayers(teamId, false);
					profiler.stop("get_teamPlayersOnly");

					profiler.start("get_inLoanPlayersOnly");
					inLoanPlayersOnly = PlayerModel.getInLoanPlayers(teamId);
					profiler.stop("get_inLoanPlayersOnly");

					profiler.start("get_outLoanPlayersOnly");
					outLoanPlayersOnly = PlayerModel.getOutLoanPlayers(teamId);
					profiler.stop("get_outLoanPlayersOnly");

					Log.w(getClass().getSimpleName(), "end doInBackground");
					// Safe to call from the worker thread because finishedLoading posts its UI
					// work through runOnUiThread.
					finishedLoading();
					finishedLoadingCalled = true;
				} catch (Throwable e) {
					LogUtils.log.e(getClass().getSimpleName(), e.getMessage(),
							e);
				}
				// The result is ignored by onPostExecute; only finishedLoadingCalled matters.
				return 0;
			}

		};
		loader.execute();
	}

	private void showProgress(boolean show) {
		if (show) {
			teamView.setVisibility(View.GONE);
			teamWait.setVisibility(View.VISIBLE);
		} else {
			teamView.setVisibility(View.VISIBLE);
			teamWait.setVisibility(View.GONE);
		}
	}

	private void finishedLoading() {
		try {
			// May be called from the background thread, so all view changes are posted to the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showProgress(false);
					// A null team means the lookup found nothing or threw before assigning it, and
					// the screen closes.
					if (teamObj == null) {
						finish();
					} else {
						teamName.setText(teamObj.name);
						// Update fragments' view with data
						adapter.refreshFragments();
					}
				}
			});
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
			finish();

		}
	}

}
