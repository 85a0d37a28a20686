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

/**
 * One row per season of a player's career: team, division, fee, appearances, goals and average
 * rating.
 */
public class PlayerHistoryListAdapter extends ArrayAdapter<PlayerStatModel> {

	Context context;
	int resource = R.layout.history_item;
	LayoutInflater inflater;
	
	public PlayerHistoryListAdapter(Context _context, List<PlayerStatModel> objects) {
		super(_context, R.layout.history_item, objects);
		context = _context;
		String inflatorService = Context.LAYOUT_INFLATER_SERVICE;
		inflater = (LayoutInflater)context.getSystemService(inflatorService);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PlayerStatModel obj = getItem(position);
		
		// Allocate a view to the list item
	    View rowView = inflater.inflate(resource, parent, false);
		
		TextView number = (TextView)rowView.findViewById(R.id.txtSeason);
	    number.setText(String.valueOf(obj.season));

	    TextView code = (TextView)rowView.findViewById(R.id.txtTeam);
	    code.setText(obj.getTeamName());
	    
	    TextView played = (TextView)rowView.findViewById(R.id.txtDivision);
	    played.setText(String.valueOf(obj.division));
	    
	    TextView won = (TextView)rowView.findViewById(R.id.txtAmount);
	    // transferAmount encodes the move type: -2 a free transfer, -1 a loan, above 0 a fee; 0
	    // and other negatives show blank.
	    if (obj.transferAmount == -2) {
	    	won.setText("free");
	    }
	    else if (obj.transferAmount == -1) {
	    	won.setText("loan");
	    }
	    else if (obj.transferAmount > 0) {
	    	won.setText(Utils.humanFriendlyCashString(obj.transferAmount));
	    }
	    else {
	    	won.setText("");
	    }

	    TextView draws = (TextView)rowView.findViewById(R.id.txtAppearances);
	    draws.setText(String.valueOf(obj.appearances));

	    TextView lost = (TextView)rowView.findViewById(R.id.txtGoals);
	    lost.setText(String.valueOf(obj.goals));

	    TextView rating = (TextView)rowView.findViewById(R.id.txtRatingHistory);
	    // %.3g keeps three significant digits, so 7.456 shows as 7.46.
	    rating.setText(String.format("%.3g", obj.avgRating));
	    
	    return rowView;
	}
}
