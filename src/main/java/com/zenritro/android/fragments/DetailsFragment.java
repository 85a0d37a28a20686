/*
 * Shows one player's data as a sectioned list. buildList reads the PlayerModel handed to
 * newInstance and feeds two PlayerDetailsAdapter sections, primary details and then attributes,
 * into a SeparatedListAdapter that uses list_header for section headers. The player lives only in
 * a field, so a fragment without one shows an empty list. mContent is saved and restored under
 * KEY_CONTENT across recreation.
 */
package com.zenritro.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.adapters.PlayerDetailsAdapter;
import com.zenritro.android.adapters.SeparatedListAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.objects.Details;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;

public class DetailsFragment extends Fragment {
	private static final String KEY_CONTENT = "DetailsFragment:Content";
	private String mContent = "???";
	private PlayerModel playerObj;
	
	private ArrayList<Details> primaryDetails;
	private ArrayList<Details> attributes;
    private ListView detailsList;

    /**
     * The player object is kept by reference in a field rather than in the arguments bundle, so
     * only instances made here have data to show.
     */
    public static DetailsFragment newInstance(PlayerModel obj) {
    	DetailsFragment fragment = new DetailsFragment();
        fragment.mContent = "";
        fragment.playerObj = obj;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle is present only on recreation; without the key the default value stays.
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
        // The view is inflated for container without being attached, and buildList runs at once,
        // so the list is filled every time the view is created.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.player_details, container, false);
        detailsList = (ListView) layout.findViewById(R.id.listViewPlayerDetails);
        buildList();
        return layout;
    }

    private void buildList(){
    	// With no player, the list gets no adapter and stays empty.
    	if(playerObj != null){
    		SeparatedListAdapter adapter = new SeparatedListAdapter(ZenriTroApp.getContext(), R.layout.list_header);
    		
    		primaryDetails = new ArrayList<Details>();
    		// Rows appear in the order they are added. Each value is turned into a string here, so
    		// the adapter only displays text.
    		primaryDetails.add(new Details("Age", String.valueOf(playerObj.age)));
    		primaryDetails.add(new Details("Position", playerObj.getPositionString()));
    		primaryDetails.add(new Details("Shirt Number", playerObj.getShirtNumberIfExists()));
    		// The cast drops any fraction instead of rounding, so a rating of 7.9 shows as 7,
    		// while the attributes below use Math.round.
    		primaryDetails.add(new Details("Rating", String.valueOf((int)playerObj.rating)));
    		primaryDetails.add(new Details("Wage/week", Utils.humanFriendlyCashString(playerObj.wage)));
    		primaryDetails.add(new Details("Value", Utils.humanFriendlyCashString(playerObj.value)));
    	
    		
		
    		adapter.addSection("Primary Details", new PlayerDetailsAdapter(ZenriTroApp.getContext(),
    				R.layout.player_details_item,
    				primaryDetails, 
    				false));
    		
    		attributes = new ArrayList<Details>();
        	// Attributes are rounded to the nearest whole number (7.5 shows as 8, 7.4 as 7) and
        	// are labelled with their lowercase keys exactly as written.
        	attributes.add(new Details("passing", String.valueOf(Math.round(playerObj.passing))));
        	attributes.add(new Details("teamwork", String.valueOf(Math.round(playerObj.teamwork))));
        	attributes.add(new Details("ballcontrol", String.valueOf(Math.round(playerObj.ballcontrol))));
        	attributes.add(new Details("throwin", String.valueOf(Math.round(playerObj.throwin))));
        	attributes.add(new Details("dribbling", String.valueOf(Math.round(playerObj.dribbling))));
        	attributes.add(new Details("crossing", String.valueOf(Math.round(playerObj.crossing))));
        	attributes.add(new Details("zonalmarking", String.valueOf(Math.round(playerObj.zonalmarking))));
        	attributes.add(new Details("manmarking", String.valueOf(Math.round(playerObj.manmarking))));
        	attributes.add(new Details("rushingout", String.valueOf(Math.round(playerObj.rushingout))));
        	attributes.add(new Details("handling", String.valueOf(Math.round(playerObj.handling))));
        	attributes.add(new Details("shooting", String.valueOf(Math.round(playerObj.shooting))));
        	attributes.add(new Details("pace", String.valueOf(Math.round(playerObj.pace))));
        	attributes.add(new Details("heading", String.valueOf(Math.round(playerObj.heading))));
        	attributes.add(new Details("rightfoot", String.valueOf(Math.round(playerObj.rightfoot))));
        	attributes.add(new Details("leftfoot", String.valueOf(Math.round(playerObj.leftfoot))));
    		
        	adapter.addSection("Player Attributes", new PlayerDetailsAdapter(ZenriTroApp.getContext(),
    				R.layout.player_details_item,
    				attributes, 
    				true));
    		
    		// The adapter is set once, after both sections are in place.
    		detailsList.setAdapter(adapter);
    	}
    }
  
}
