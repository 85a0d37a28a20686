/*
 * Shows a team's squad as one sectioned list: own players, then players in on loan and players out
 * on loan, each loan section added only when its list is non-empty. TeamView pushes fresh lists
 * through the DataListener method onNewData, which updates the existing section adapters in place
 * when the composite adapter exists and otherwise rebuilds it with loadData. Team data comes from
 * the static TeamView.teamObj, and a chosen player is handed on through the static fields of
 * PlayerView and BaseFragmentActivity. A tap opens PlayerView; the options callback opens
 * TeamView's player options dialog.
 */
package com.zenritro.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.BaseFragmentActivity;
import com.zenritro.android.activities.PlayerView;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.adapters.PlayerAdapter;
import com.zenritro.android.adapters.SeparatedListAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.objects.Help;
import com.zenritro.android.utils.LogUtils;

import java.util.ArrayList;

public class SquadFragment extends BaseFragment implements TeamView.DataListener{
	private ListView playerList;
	/**
	 * Null until loadData succeeds, and reset to null when it fails; onNewData uses this to choose
	 * between updating and rebuilding.
	 */
	private SeparatedListAdapter adapter;
	private PlayerAdapter teamPlayersAdapter;
	/**
	 * The loan adapters stay null when their list was empty at build time, and onNewData only
	 * updates adapters that exist, so such a section is not added later unless the adapter is
	 * rebuilt.
	 */
	private PlayerAdapter inLoanPlayersAdapter;
	private PlayerAdapter outLoanPlayersAdapter;
	private ArrayList<PlayerModel> teamPlayersOnly;
	private ArrayList<PlayerModel> inLoanPlayersOnly;
	private ArrayList<PlayerModel> outLoanPlayersOnly;

	/**
	 * Passed to every PlayerAdapter this fragment creates.
	 */
	TeamView.PlayerOptionsCallback optionsCallback = new TeamView.PlayerOptionsCallback() {
		
		@Override
		public void onOptions(PlayerModel obj) {
			// Set before showDialog is called, so the static field already holds the chosen
			// player.
			BaseFragmentActivity.player = obj;
			((TeamView) getActivity()).showDialog(PLAYER_OPTIONS_DIALOG_ID);
		}
	};

	/**
	 * The three lists are kept by reference, not copied, and must be non-null, because loadData
	 * calls size() on the loan lists. TeamView builds its tabs anew after a restart, so none is
	 * restored without them.
	 */
	public static SquadFragment newInstance(ArrayList<PlayerModel> teamPlayersOnly, ArrayList<PlayerModel> inLoanPlayersOnly, ArrayList<PlayerModel> outLoanPlayersOnly) {
		SquadFragment f = new SquadFragment();
		f.teamPlayersOnly = teamPlayersOnly;
		f.inLoanPlayersOnly = inLoanPlayersOnly;
		f.outLoanPlayersOnly = outLoanPlayersOnly;
		return f;
	}

	public void setUserVisibleHint (boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Queued every time the page becomes visible to the user, not only the first time.
			ZenriTroApp.getInstance().help.queueHelp(Help.HelpItem.PLAYER_STATUS).start(getActivity());
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout v = (RelativeLayout) inflater.inflate(
				R.layout.browse_team, container, false);
		// loadData and addEventListeners both use playerList, so this lookup must come first.
		playerList = (ListView) v.findViewById(R.id.listViewPlayer);

		loadData();
		addEventListeners();

		return v;
	}
	
	public void refreshList(){
		// This throws if loadData has not yet built the adapter, or failed.
		adapter.notifyDataSetChanged();
	}

	private void loadData(){
		try {
			// Any exception in the steps below, including a null TeamView.teamObj, is logged and
			// leaves the list with no adapter, so that onNewData builds it again.
			TeamView.teamObj.getPlayers();

			// Section titles are inflated from the list_header layout.
			adapter = new SeparatedListAdapter(ZenriTroApp.getContext(),R.layout.list_header);
			// Each section adapter gets the same team id from TeamView.teamObj.
			teamPlayersAdapter = new PlayerAdapter(ZenriTroApp.getContext(), teamPlayersOnly, optionsCallback, TeamView.teamObj.id);
			adapter.addSection("Players", teamPlayersAdapter );

			if(inLoanPlayersOnly.size() > 0){//Hide section if list is empty
				inLoanPlayersAdapter = new PlayerAdapter(ZenriTroApp.getContext(), inLoanPlayersOnly, optionsCallback, TeamView.teamObj.id);
				// True marks the in-loan section; the out-loan section below passes false.
				inLoanPlayersAdapter.setIsInOnLoan(true);
				adapter.addSection("Players in on loan", inLoanPlayersAdapter);
			}

			if(outLoanPlayersOnly.size() > 0){
				outLoanPlayersAdapter = new PlayerAdapter(ZenriTroApp.getContext(), outLoanPlayersOnly,optionsCallback, TeamView.teamObj.id);
				outLoanPlayersAdapter.setIsInOnLoan(false);
				adapter.addSection("Players out on loan", outLoanPlayersAdapter);
			}

			playerList.setAdapter(adapter);
		} catch (Exception e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
			adapter = null;
		}
	}

	private void addEventListeners() {
		playerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Rows are identified by the view's tag rather than by position, so any row whose
				// tag is not a PlayerModel opens nothing.
				Object object = view.getTag();
				if (object instanceof PlayerModel) {
					PlayerModel model = (PlayerModel) object;
					// The player is read again by id and passed through the static
					// PlayerView.player, since the Intent carries no extra.
					PlayerView.player = PlayerModel.getPlayer(model.id);

					Intent intent = new Intent(ZenriTroApp.getContext(),
							PlayerView.class);
					startActivity(intent);
				}
				// Runs on every tap, whether or not a player was opened.
				refreshList();
			}
		});

	}

	@Override
	public void onNewData(ArrayList<PlayerModel> teamPlayersOnly,
			ArrayList<PlayerModel> inLoanPlayersOnly,
			ArrayList<PlayerModel> outLoanPlayersOnly) {

		// Stored first so that the loadData fallback below builds from the new lists.
		this.teamPlayersOnly = teamPlayersOnly;
		this.inLoanPlayersOnly = inLoanPlayersOnly;
		this.outLoanPlayersOnly = outLoanPlayersOnly;
		
		if (adapter != null){
			if(teamPlayersAdapter != null){
				teamPlayersAdapter.setItems(this.teamPlayersOnly);
			}
			
			if (inLoanPlayersAdapter != null) {
				inLoanPlayersAdapter.setItems(this.inLoanPlayersOnly);
			}
			
			if (outLoanPlayersAdapter != null) {
				outLoanPlayersAdapter.setItems(this.outLoanPlayersOnly);
			}
			// One notify on the composite adapter redraws all sections after their items change.
			refreshList();
		}else {
			loadData();
		}
		
	}

}
