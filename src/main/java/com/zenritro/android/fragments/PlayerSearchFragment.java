/*
 * Searches the transfer market by position and listing type and shows the results as a paged list;
 * tapping a row's offer control opens Negotiation for that player. The position toggles add or
 * remove ids 1 to 4 in filters, while the free, listed and loan toggles exclude one another; every
 * toggle click restarts the search at offset 0. filter queries on a background thread, leaves the
 * result in justFetchedPlayers and sends the offset to handler. handler sorts by rating, replaces
 * or extends transferList, adds a FETCH_MORE pager row after a full page, and re-enables the
 * toggles. The adapter's fetchMoreListener calls filter with a later offset to load further pages.
 */
package com.zenritro.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.Negotiation;
import com.zenritro.android.adapters.TransferListAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.interfaces.FetchMoreListener;
import com.zenritro.android.objects.Help;
import com.zenritro.android.objects.TransferListParams;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
// To rid of the Handleleak message

public class PlayerSearchFragment extends Fragment {
	protected ListView playerResultsList;
	private TransferListAdapter transferListAdapter;
	private ProgressBar transferProgress;
	/**
	 * Page size for every search. A page holding at least this many players gets a pager row so
	 * more can be requested.
	 */
	public static final int ITEMS_PER_PAGE=10;
	private ToggleButton btnGK;
	private ToggleButton btnDEF;
	private ToggleButton btnMID;
	private ToggleButton btnST;
	private ToggleButton freePlayers;
	private ToggleButton listedPlayers;
    private ToggleButton loanPlayers;


	private String LOG_TAG = getClass().getSimpleName();

	/**
	 * Expects the clicked view's tag to be an Integer list position; the player at that position
	 * supplies the id passed to Negotiation.
	 */
	protected View.OnClickListener makeOfferListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			PlayerModel p = (PlayerModel) playerResultsList.getAdapter().getItem(pos);
			Intent launchNego = new Intent(getActivity(), Negotiation.class);
			launchNego.putExtra(Negotiation.PLAYER_ID, p.id);
			startActivity(launchNego);
		}
	};
	/**
	 * Selected position ids, 1 for GK to 4 for ST. addFilter and removeFilter keep them free of
	 * duplicates, and the list itself is handed to each search.
	 */
	private ArrayList<Integer> filters;
	private int lastOffset;
	private int lastLimit;
	/**
	 * Rows the adapter shows: players sorted by rating, plus at most one trailing pager row.
	 */
	private ArrayList<PlayerModel> transferList;
	/**
	 * Hand-off from the search thread to handler. It is written on the background thread just
	 * before the message is sent.
	 */
	private ArrayList<PlayerModel> justFetchedPlayers;
	public static PlayerSearchFragment newInstance() {
		return new PlayerSearchFragment();
	}
	
	/**
	 * Queues the player-search help each time this page becomes visible to the user.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser)
			ZenriTroApp.getInstance().help.queueHelp(Help.HelpItem.PLAYER_SEARCH).start(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.player_search, container, false);
		transferProgress = (ProgressBar) v.findViewById(R.id.progressBar2);
		transferProgress.setVisibility(View.GONE);
		playerResultsList = (ListView) v.findViewById(R.id.listViewPlayers);
		btnGK = (ToggleButton) v.findViewById(R.id.toggleBtnGK);
		btnDEF = (ToggleButton) v.findViewById(R.id.toggleBtnDEF);
		btnMID = (ToggleButton) v.findViewById(R.id.toggleBtnMID);
		btnST = (ToggleButton) v.findViewById(R.id.toggleBtnST);
		this.listedPlayers = (ToggleButton) v.findViewById(R.id.toggleButtonListedOnly);
		this.freePlayers = (ToggleButton) v.findViewById(R.id.toggleButtonFreeOnly);
		this.loanPlayers = (ToggleButton) v.findViewById(R.id.toggleButtonLoanOnly);
		
		// Created before the listeners are attached, because every toggle handler reads or changes
		// it.
		filters = new ArrayList<Integer>();
		addEventListeners();
		return v;
	}
	
	
	private void removeFilter(Integer i){
		if(filters.contains(i)){
			// i is an Integer, so this calls remove(Object) and drops the value. An int argument
			// would remove by index instead.
			filters.remove(i);
		}
	}
	private void addFilter(Integer i){
		if(!filters.contains(i)){
			filters.add(i);
		}
	}
	private void addEventListeners() {

		// the event listeners are all the same, they just tap into a different position each time
		
		btnGK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ToggleButton has already flipped when onClick runs, so isChecked gives the new
				// state.
				if (((ToggleButton) v).isChecked()) {
					addFilter(1);
				} else {
					removeFilter(1);
				}
				filter(0,ITEMS_PER_PAGE);
			}
		});
		
		btnDEF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((ToggleButton) v).isChecked()) {
					addFilter(2);
				} else {
					removeFilter(2);
				}
				filter(0,ITEMS_PER_PAGE);
			}
		});
		
		btnMID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((ToggleButton) v).isChecked()) {
					addFilter(3);
				} else {
					removeFilter(3);
				}
				filter(0,ITEMS_PER_PAGE);
			}
		});
		
		btnST.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((ToggleButton) v).isChecked()) {
					addFilter(4);
				} else {
					removeFilter(4);
				}
				filter(0,ITEMS_PER_PAGE);
			}
		});
		
		loanPlayers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Listing types exclude one another: checking one unchecks the other two.
				// Unchecking leaves none set, so the search runs without a listing restriction.
				// setChecked does not fire these click listeners, so this cannot recurse.
				if(loanPlayers.isChecked()){
					freePlayers.setChecked(false);
					listedPlayers.setChecked(false);
				}
				filter(0,ITEMS_PER_PAGE);
			}
		});
		
		listedPlayers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listedPlayers.isChecked()){
					freePlayers.setChecked(false);
					loanPlayers.setChecked(false);
				}
				filter(0,ITEMS_PER_PAGE);
			}
		});
		
		freePlayers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(freePlayers.isChecked()){
					listedPlayers.setChecked(false);
					loanPlayers.setChecked(false);
				}
				filter(0, ITEMS_PER_PAGE);
			}
		});
		

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int offset = msg.arg1;

			transferProgress.setVisibility(View.GONE);
			LogUtils.log.i(LOG_TAG, "success getting transfer list");
			// Only the newly fetched page is sorted. Earlier pages keep their order, and the new
			// rows go after them.
			ArrayList<PlayerModel> latestItems = Sorter.sortPlayersByRating(justFetchedPlayers);

			if(offset > 0){
				
				// The last row is taken to be the pager added after the previous full page. It is
				// removed so the new players follow the old ones directly.
				if(transferList.size()>0){
					// drop the trailing pager item before appending the next page
					int lastIndex = transferList.size()-1;
					if(transferList.size() > lastIndex)
						transferList.remove(lastIndex);
					
				}
				transferList.addAll(transferList.size(), latestItems);
			}
			else
				transferList = latestItems;
			
			// Only a full page gets a pager row. For example, 10 results add one and 9 add none.
			if(latestItems.size()>=ITEMS_PER_PAGE)
				transferList.add(getPager());
			
			// we'll need to rebuild the entire list if any filters change
			if (offset == 0 ){
				transferListAdapter = new TransferListAdapter(getActivity(), transferList, makeOfferListener, fetchMoreListener);
				playerResultsList.setAdapter(transferListAdapter);
			}
			else{
				transferListAdapter.notifyDataSetChanged();
			}
				
				
			// Undoes the disabling done in filter before the search thread started.
			enableFilters(true);
		}
	};
	private void filter(final int offset,final int limit) {
		try {
			// test if we've met the filter criteria - currently we need to be set to at least one position
			if (filters == null ||  filters.size() == 0) {
				// With no position chosen, the list is emptied and an adapter with no fetch-more
				// listener is set. The listing toggles alone therefore never start a search.
				this.transferList = new ArrayList<PlayerModel>();
				transferListAdapter = new TransferListAdapter(getActivity(), transferList,makeOfferListener, null);

				playerResultsList.setAdapter(transferListAdapter);
			} else {
				this.lastOffset = offset;
				this.lastLimit = limit;
				
				// Offset 0 starts a fresh list and shows the progress bar. Later pages keep the
				// rows already shown.
				if(offset == 0){
					transferList = new ArrayList<PlayerModel>();
					transferProgress.setVisibility(View.VISIBLE);
				}
				
				// Locks the toggles so filters and their states cannot change while the worker
				// thread reads them.
				enableFilters(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						Looper.prepare();
						
						TransferListParams searchParams = new TransferListParams();
						// The toggle states are read on the worker thread when it runs, not when
						// filter was called.
						if (PlayerSearchFragment.this.freePlayers.isChecked()) {
							searchParams.freeAgentOnly();
						}
						
						if (PlayerSearchFragment.this.listedPlayers.isChecked()) {
							searchParams.transferListedOnly();
						}
						
						if(PlayerSearchFragment.this.loanPlayers.isChecked()){
							searchParams.loanListedOnly();
						}
						
						searchParams.positions = filters;
						searchParams.offset = offset;
						searchParams.limit = limit;
						// The query is fixed to team 1, includes recently transferred players and
						// has no upper value limit.
						searchParams.teamId = 1l;
						searchParams.includeRecentlyTransferred = true;
						searchParams._maxValue = Long.MAX_VALUE;
						justFetchedPlayers = PlayerModel.getTransferListForPosition(searchParams);
						
						// arg1 carries the offset so handler can tell a first page from a later
						// one; the players themselves pass through justFetchedPlayers.
						Message msg = new Message();
						msg.arg1 = offset;
						handler.sendMessage(msg);
					}
				}).start();
			}

		} catch (Exception e) {
			// Covers only setup on the calling thread. An exception inside the worker thread is
			// not caught here, and no message is sent for it.
			LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
			transferProgress.setVisibility(View.GONE);
			enableFilters(true);
		}
	}
	
	PlayerModel getPager(){
		// A PlayerModel marked FETCH_MORE serves as the list's trailing row, and handler removes
		// it before appending the next page.
		PlayerModel pager = new PlayerModel();
		pager.type = PlayerModel.FETCH_MORE;
		
		return pager;
	}
	
	/**
	 * Every filter, the loan toggle too, waits while a search runs.
	 */
	private void enableFilters(boolean value) {
		btnGK.setEnabled(value);
		btnDEF.setEnabled(value);
		btnMID.setEnabled(value);
		btnST.setEnabled(value);
		listedPlayers.setEnabled(value);
		freePlayers.setEnabled(value);
		loanPlayers.setEnabled(value);
	}
	
	/**
	 * Routes the adapter's requests through filter, so later pages use the same toggles and
	 * position filters as the first one.
	 */
	private final FetchMoreListener fetchMoreListener = new FetchMoreListener() {
		
		@Override
		public void fetch(int offset, int limit) {
			filter(offset, limit);
		}
	};
}
