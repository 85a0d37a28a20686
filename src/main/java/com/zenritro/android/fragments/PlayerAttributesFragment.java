/*
 * Shows slider rows for the attributes of a player being created, or a warning if no position has
 * been chosen yet. The attribute set comes from the position in the shared callback's player data:
 * position 1 gets five attributes and any other position gets fifteen. Before the adapter is
 * built, a cost per rating point is derived from the attribute count and stored back into the
 * callback.
 */
package com.zenritro.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.adapters.AttributeSliderListAdapter;
import com.zenritro.android.interfaces.PlayerCreateCallback;

import java.util.ArrayList;
import java.util.List;

public class PlayerAttributesFragment extends BaseFragment{
	
	private ListView attributesList;
	private AttributeSliderListAdapter adapter;
	
	private PlayerCreateCallback playerCreateCallback;
	private TextView warning;
	
	
	/**
	 * The callback must be non-null, because onCreateView reads player data from it straight away.
	 */
	public static PlayerAttributesFragment newInstance(PlayerCreateCallback playerCreateCallback){
		PlayerAttributesFragment pf = new PlayerAttributesFragment();
		pf.playerCreateCallback = playerCreateCallback;
		return pf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.create_player_attributes, container, false);
		attributesList = (ListView) v.findViewById(R.id.listViewAttributes);
		warning = (TextView) v.findViewById(R.id.textSpecifyPosition);
		
		buildAttributes();
		return v;
	}
	
	float costPerRating;
	void calculateCostPerRating(int attributes){
		// Spreads a fixed 900 over 100 rating points per attribute: the 15 outfield attributes
		// give 900 / 1500 = 0.6, and the goalkeeper's 5 give 900 / 500 = 1.8.
		this.costPerRating = 900.0F / (attributes * 100.0F);
		this.playerCreateCallback.setCostPerRating(this.costPerRating);
	}

	void buildAttributes() {

		// A position below 1 means none has been picked; the details spinner's placeholder has id
		// 0. In that case the list is hidden and only the warning shows.
		if(playerCreateCallback.getPlayerData().position < 1){
			attributesList.setVisibility(View.GONE);
			warning.setVisibility(View.VISIBLE);
		}
		else{
			attributesList.setVisibility(View.VISIBLE);
			warning.setVisibility(View.GONE);
			
			List<String> attributes = new ArrayList<>();
			
			// position 1 is the goalkeeper
			if (playerCreateCallback.getPlayerData().position == 1) {
				attributes.add("rightfoot");
				attributes.add("leftfoot");
				attributes.add("teamwork");
				attributes.add("rushingout");
				attributes.add("handling");
			} else {
				attributes.add("passing");
				attributes.add("teamwork");
				attributes.add("ballcontrol");
				attributes.add("throwin");

				attributes.add("dribbling");
				attributes.add("crossing");
				attributes.add("zonalmarking");
				attributes.add("manmarking");

				attributes.add("rushingout");
				attributes.add("handling");
				attributes.add("shooting");
				attributes.add("pace");

				attributes.add("heading");
				attributes.add("rightfoot");
				attributes.add("leftfoot");
			}

			// Runs before the adapter is built, so the callback already holds the cost for this
			// attribute count.
			calculateCostPerRating(attributes.size());

			adapter = new AttributeSliderListAdapter(getActivity(), attributes, playerCreateCallback);

			attributesList.setAdapter(adapter);
		}
		

	}

	

}
