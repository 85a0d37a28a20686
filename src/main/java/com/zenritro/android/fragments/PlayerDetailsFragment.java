/*
 * Collects a new player's first name, last name and position, and writes each change straight into
 * the shared PlayerCreateCallback. The name fields are prefilled from the callback's player data,
 * and every edit is capitalized before it is stored. buildSpinners fills the position spinner with
 * a placeholder of id 0 and four positions with ids 1 to 4, and fixes the team at id 1, whose name
 * labels the team button.
 */
package com.zenritro.android.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zenritro.android.R;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.interfaces.PlayerCreateCallback;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.SimpleObject;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PlayerDetailsFragment extends BaseFragment{
	
	private PlayerCreateCallback playerCreateCallback;
	private Spinner positionsSpinner; 
	private Button teamBtn;
	
	EditText firstNameText;
	EditText lastNameText;
	
	
	public static PlayerDetailsFragment newInstance(PlayerCreateCallback playerCreateCallback){
		PlayerDetailsFragment pf = new PlayerDetailsFragment();
		pf.playerCreateCallback = playerCreateCallback;
		return pf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.create_player_details, container, false);
		teamBtn = (Button) v.findViewById(R.id.btnTeam);
		positionsSpinner = (Spinner) v.findViewById(R.id.spinnerPosition);
		firstNameText = (EditText) v.findViewById(R.id.editTxtFirstName);
		lastNameText = (EditText) v.findViewById(R.id.editTxtLastName);
		
		// Prefilling keeps earlier entries when the view is rebuilt. It runs before the watchers
		// are attached, so these setText calls do not write back into the callback.
		firstNameText.setText(playerCreateCallback.getPlayerData().firstName);
		lastNameText.setText(playerCreateCallback.getPlayerData().lastName);
		
		firstNameText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every edit, including one that empties the field, so the callback
				// always holds the latest capitalized first name.
				playerCreateCallback.setFirstName(Utils.capitalize(s.toString()));
			}
		});
		
		lastNameText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same handling as the first name: every edit replaces the stored last name with
				// its capitalized form.
				playerCreateCallback.setLastName(Utils.capitalize(s.toString()));
				
			}
		});
		
		buildSpinners();
		return v;
	}
	
	void buildSpinners(){
		
		// Each team is wrapped as an id and name pair behind a "Choose team" entry with id 0.
		ArrayList<TeamModel> teams = TeamModel.getTeams();
		
		List<SimpleObject> teamObjects = new ArrayList<>();
		List<SimpleObject> positionObjects = new ArrayList<>();
		
		SimpleObject obj;
		
		teamObjects.add(new SimpleObject(0, "Choose team"));
		
		for(TeamModel team : teams){
			obj = new SimpleObject(team.id, team.name);
			teamObjects.add(obj);
		}
		
		// The team is fixed to id 1. Its name labels the button, and the same id goes into the
		// callback.
		String teamName = GameObj.current().getTeamName(1);
		this.teamBtn.setText(teamName);
		playerCreateCallback.setTeamid(1);
		
		String position="";
		// The loop index doubles as the position id. 0 is the placeholder, and 1 to 4 are GK, DEF,
		// MID and ST; the attributes step reads 1 as goalkeeper and anything below 1 as no
		// position.
		for(int i=0;i<=4;i++){
			
			switch(i){
			case 0:
				position = "Choose Position";
				break;
			case 1:
				position = "GK";
				break;
			case 2:
				position = "DEF";
				break;
			case 3:
				position = "MID";
				break;
			case 4:
				position = "ST";
				break;
			default:
				break;
			}
			
			obj = new SimpleObject(i, position);
			positionObjects.add(obj);
		}
		
		// ArrayAdapter renders each item with its toString() in the simple_item layout.
		ArrayAdapter<SimpleObject> positionsAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_item, positionObjects.toArray(new SimpleObject[positionObjects.size()]));
		
		positionsSpinner.setAdapter(positionsAdapter);
		positionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the id of the selected object rather than the row index. They match here
				// only because each id equals its index.
				SimpleObject item = (SimpleObject) positionsSpinner.getSelectedItem();
				playerCreateCallback.setPosition(item.id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}
	
	
	

}
