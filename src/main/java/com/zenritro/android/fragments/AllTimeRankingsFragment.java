/*
 * Shows the club rankings in a list, or a no-rankings text when the store holds none, and opens
 * TeamView for the tapped team. onCreateView builds the list first and only then attaches the
 * click handler, which reads items back from the list view. mContent is carried across recreation
 * through the saved state under KEY_CONTENT.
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
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.adapters.RankingsListAdapter;
import com.zenritro.android.db.adapters.RanksDBAdapter;
import com.zenritro.android.db.models.RanksModel;

import java.util.ArrayList;

public class AllTimeRankingsFragment extends BaseFragment {
	private static final String KEY_CONTENT = "AllTimeRankingsFragment:Content";
	private String mContent = "???";
	ListView rankings;
	TextView noRankings;
	ArrayList<RanksDBAdapter.Rank> rankingsList;
	LinearLayout rankingsContainer;
	
    public static AllTimeRankingsFragment newInstance() {
    	AllTimeRankingsFragment fragment = new AllTimeRankingsFragment();
        fragment.mContent = "";
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle exists only when the fragment is being recreated; the key check keeps the
        // default when nothing was saved under it.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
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
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.all_time_rankings, container, false);
        rankingsContainer = (LinearLayout) layout.findViewById(R.id.rankingsContainer);
        rankings = (ListView) layout.findViewById(R.id.listViewRankings);
        noRankings = (TextView) layout.findViewById(R.id.txtNoRankings);
        buildList();
        addEventListeners();
        
        return layout;
    }
    
    /**
     * Exactly one of the list container and the empty-state text is visible at a time.
     */
    private void showList(boolean show){
    	if(show){
    		rankingsContainer.setVisibility(View.VISIBLE);
    		noRankings.setVisibility(View.GONE);
    	}
    	else{
    		noRankings.setVisibility(View.VISIBLE);
    		rankingsContainer.setVisibility(View.GONE);
    	}
    			
    }
    
    private void buildList(){
		// The count is checked first so that an empty store shows the message instead of an empty
		// list; rankings are read only when there is at least one.
		if(RanksModel.ranksCount() > 0){
			rankingsList = RanksModel.getClubRankings();
			showList(true);
			RankingsListAdapter adapter = new RankingsListAdapter(ZenriTroApp.getContext(), rankingsList);
			rankings.setAdapter(adapter);
		}
    	else{
    		showList(false);
    	}
    }
    
    private void addEventListeners(){
    	rankings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are fetched through the list view, and the instanceof test skips any row
				// that is not a Rank. Only rank rows start TeamView, passing their teamId under
				// TEAM_ID.
				Object obj = rankings.getItemAtPosition(position);
				if(obj instanceof RanksDBAdapter.Rank){
					final RanksDBAdapter.Rank rankingsObj = (RanksDBAdapter.Rank)obj;
						Intent intent = new Intent(ZenriTroApp.getContext(), TeamView.class);
						intent.putExtra(TeamView.TEAM_ID, rankingsObj.teamId);
		    			startActivity(intent);
				}
			}
		});
    }
}
