/*
 * Renders one row per PlayerStatModel of a player's season history: season, team, division,
 * transfer amount, appearances, goals and average rating. Each call inflates a fresh history_item
 * row rather than reusing convertView.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.models.PlayerStatModel;
import com.zenritro.android.utils.Utils;

import java.util.List;

public class PlayerHistoryListAdapter extends ArrayAdapter<PlayerStatModel> {

	Context context;
	int resource = R.layout.history_item;
	LayoutInflater inflater;
	
	public PlayerHistoryListAdapter(Context _context, List<PlayerStatModel> objects) {
		super(_context, R.layout.history_item, objects);
		context = _context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PlayerStatModel obj = getItem(position);
		
		// Allocate a view to the list item
	    View rowView = inflater.inflate(resource, parent, false);
		
		TextView season = (TextView)rowView.findViewById(R.id.txtSeason);
	    season.setText(String.valueOf(obj.season));

	    TextView team = (TextView)rowView.findViewById(R.id.txtTeam);
	    // The team label comes from the model's getTeamName rather than from a stored string
	    // field.
	    team.setText(obj.getTeamName());
	    
	    TextView division = (TextView)rowView.findViewById(R.id.txtDivision);
	    division.setText(String.valueOf(obj.division));
	    
	    TextView amount = (TextView)rowView.findViewById(R.id.txtAmount);
	    // transferAmount carries sentinel codes: -2 shows free, -1 shows loan, a positive value is
	    // formatted as cash by Utils.humanFriendlyCashString, and zero or any other negative
	    // leaves the cell empty.
	    if (obj.transferAmount == -2) {
	    	amount.setText("free");
	    }
	    else if (obj.transferAmount == -1) {
	    	amount.setText("loan");
	    }
	    else if (obj.transferAmount > 0) {
	    	amount.setText(Utils.humanFriendlyCashString(obj.transferAmount));
	    }
	    else {
	    	amount.setText("");
	    }

	    TextView appearances = (TextView)rowView.findViewById(R.id.txtAppearances);
	    appearances.setText(String.valueOf(obj.appearances));

	    TextView goals = (TextView)rowView.findViewById(R.id.txtGoals);
	    goals.setText(String.valueOf(obj.goals));

	    // String.format uses the default locale, so the decimal separator follows the device
	    // setting, and whole numbers keep trailing zeros: 7.0 shows as 7.00 and 10.0 as 10.0.
	    TextView rating = (TextView)rowView.findViewById(R.id.txtRatingHistory);
	    // %.3g keeps three significant digits, so 7.456 shows as 7.46.
	    rating.setText(String.format("%.3g", obj.avgRating));
	    
	    return rowView;
	}
}
