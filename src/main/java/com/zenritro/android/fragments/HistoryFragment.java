/*
 * Lists a player's stat records in the reverse of the order the query returns them, or shows a
 * no-history message when there are none. newInstance stores the player on the instance.
 * onCreateView copies its id into playerId and looks up the views, then calls buildList, which
 * needs both the id and the views to be set first. mContent is only carried through the saved
 * state bundle.
 */
package com.zenritro.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.adapters.PlayerHistoryListAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.PlayerStatModel;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryFragment extends Fragment {
    private static final String KEY_CONTENT = "HistoryFragment:Content";

    public static HistoryFragment newInstance(PlayerModel obj) { 
    	HistoryFragment f = new HistoryFragment();

        f.mContent = "";
        f.playerObj = obj;

        return f;
    }

    private String mContent = "???";
    private PlayerModel playerObj;
    private long playerId;
    
    private ListView history;
    private LinearLayout root;
    private TextView noHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.player_history, container, false);
        
        // Must run before buildList, which queries by playerId.
        playerId = playerObj.id;
        
        history = (ListView) layout.findViewById(R.id.listViewHistory);
        root = (LinearLayout) layout.findViewById(R.id.container);
        noHistory = (TextView) layout.findViewById(R.id.txtNoHistory);
        
        buildList();
        addEventListeners();
        
        return layout;
    }
    
    private void addEventListeners() { 
    	
    }
    
    private void buildList() { 
    	ArrayList<PlayerStatModel> objects = PlayerStatModel.getPlayerStats(playerId);
    	
    	// Reversed in place, so the adapter receives the records in the reverse of the query
    	// order.
    	Collections.reverse(objects);
    	
    	// An empty result hides the list container, but the adapter is still set with the empty
    	// list.
    	if (objects.size() > 0) { 
    		noHistory.setVisibility(View.GONE);
    		root.setVisibility(View.VISIBLE);
    	} else { 
    		noHistory.setVisibility(View.VISIBLE);
    		root.setVisibility(View.GONE);
    	}
    	
    	// The adapter is built with the application context rather than the fragment's activity.
    	PlayerHistoryListAdapter adapter = new PlayerHistoryListAdapter(ZenriTroApp.getContext(), objects);
    	
    	history.setAdapter(adapter);
    }

}
