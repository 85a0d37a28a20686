/*
 * Builds one row per PlayerModel for a team's squad list, filling name, position, age, fitness,
 * rating and status labels, plus a loan line when the player has a loan record. Tapping a row's
 * options button hands that player to the PlayerOptionsCallback given at construction.
 * setIsInOnLoan chooses whether loan lines read as loans into this team or out of it, and getView
 * reads that flag each time a row is drawn.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.objects.GameObj;

import java.util.ArrayList;

public class PlayerAdapter extends BaseArrayAdapter {

	private TeamView.PlayerOptionsCallback callback;
	private int teamId;
	boolean isInOnLoan;
	
	public PlayerAdapter(Context _context, ArrayList<PlayerModel> objects, TeamView.PlayerOptionsCallback callback, int teamId) {
		super(_context, R.layout.player_item, objects);
		this.callback = callback;
		this.teamId = teamId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final PlayerModel obj = (PlayerModel)getItem(position);
		
		// Allocate a view to the list item
	    View rowView = inflater.inflate(resource, parent, false);
		// Tagging the row with its player lets code holding only the row view get the model back
		// through getTag().
		rowView.setTag(obj);
		
		// Get view references
		TextView names = (TextView)rowView.findViewById(R.id.playerName);
	    TextView positionText = (TextView)rowView.findViewById(R.id.txtPosition);
	    TextView ageText = (TextView)rowView.findViewById(R.id.txtAge);
	    TextView fitnessText = (TextView)rowView.findViewById(R.id.txtFitness);
	    TextView rating = (TextView)rowView.findViewById(R.id.txtPlayerRating);
	    TextView statePicked = (TextView)rowView.findViewById(R.id.txtPicked);
	    TextView stateListed = (TextView)rowView.findViewById(R.id.txtListed);
	    TextView stateLoan = (TextView)rowView.findViewById(R.id.txtLoan);
	    TextView stateRetiring = (TextView)rowView.findViewById(R.id.txtRetiring);
	    TextView loanDetails = (TextView)rowView.findViewById(R.id.loanMore);
	    
	    Button options = (Button)rowView.findViewById(R.id.btnPlayerOptions);
	    // INVISIBLE rather than GONE keeps the button's space, so on-loan rows line up with the
	    // others; the click listener below is still attached.
	    if (obj.isOnLoan())
	    	options.setVisibility(View.INVISIBLE);
	    
	    options.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onOptions(obj);
			}
		});
	    
	    // Example: a loanModel with endSeason 3 and endWeek 12 whose parent club is named X yields
	    // "On loan from X until ssn 3, wk 12" when isInOnLoan is set; otherwise the text names the
	    // club in obj.teamId and reads "On loan to".
	    if (obj.loanModel == null) {
	    	loanDetails.setVisibility(View.GONE);
	    }
	    else {
	    	loanDetails.setVisibility(View.VISIBLE);
	    	if (isInOnLoan) {
	    		// list of players on loan to this team
	    		String parentTeam = GameObj.current().getTeamName(obj.loanModel.parentClubId);
	    		String description = "On loan from " +parentTeam+" until ssn "+obj.loanModel.endSeason +", wk "+obj.loanModel.endWeek;
	    		loanDetails.setText(description);
	    	}
	    	else {
	    		String loanTeam = GameObj.current().getTeamName(obj.teamId);
	    		String description = "On loan to " +loanTeam+" until ssn "+obj.loanModel.endSeason +", wk "+obj.loanModel.endWeek;
	    		loanDetails.setText(description);
	    	}
	    }
	    
	    names.setText(obj.firstName+" "+obj.lastName);
	    positionText.setText(obj.getPositionString());
	    positionText.setTextColor(getPositionColor(obj.getShortPositionString()));
	    ageText.setText(obj.age+" yrs");
	    fitnessText.setText(obj.fitness+"%");
	    // The cast truncates, so a rating of 72.9 shows as 72.
	    rating.setText(String.valueOf((int)obj.getRating()));

	    // The status labels are only ever switched to VISIBLE here, which relies on each row being
	    // freshly inflated above with the layout's default visibility.
	    if (obj.loanListed)
	    	stateLoan.setVisibility(View.VISIBLE);
	    if (obj.transferListed)
	    	stateListed.setVisibility(View.VISIBLE);
	    if (obj.retiringThisSeason())
	    	stateRetiring.setVisibility(View.VISIBLE);
	    if (obj.picked_for_position > 0)
	    	statePicked.setVisibility(View.VISIBLE);
	    
	    return rowView;
	}
	
	/**
	 * Rows already on screen keep their old loan text until the list redraws them.
	 */
	public void setIsInOnLoan(boolean value) {
		isInOnLoan = value;
	}
	
	/**
	 * Maps the short position code to a colour resource; any code other than the four listed
	 * returns 0.
	 */
	private int getPositionColor(String name) {
		if (name.equals("GK"))
			return context.getResources().getColor(R.color.purple);
		else if (name.equals("DEF"))
			return context.getResources().getColor(R.color.blue);
		else if (name.equals("MID"))
			return context.getResources().getColor(R.color.yellow);
		else if (name.equals("ST"))
			return context.getResources().getColor(R.color.red);
		return 0;
	}
}
