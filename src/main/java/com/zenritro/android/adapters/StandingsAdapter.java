/*
 * Draws a league table from HistoryModel rows in list order, so the caller's order sets each
 * team's shown position. Each freshly inflated row shows position, name, played, won, drawn, lost,
 * goal difference and points, with a triangle beside the position for the rows picked out below.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.models.HistoryModel;

import java.util.List;

public class StandingsAdapter extends ArrayAdapter<HistoryModel> {

	Context context;
	int resource = R.layout.standings_item;
	LayoutInflater inflater;
	
	public StandingsAdapter(Context _context, List<HistoryModel> objects) {
		super(_context, R.layout.standings_item, objects);
		context = _context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HistoryModel obj = getItem(position);
		
		// Allocate a view to the list item
	    View rowView = inflater.inflate(resource, parent, false);
	    
	    LinearLayout container = (LinearLayout)rowView.findViewById(R.id.layoutRoot);
	    // Only the row whose teamId is 1 is highlighted.
	    if (obj.teamId == 1) {
	    	container.setBackgroundResource(R.drawable.list_item_yellow);
	    }
	    
		TextView number = (TextView)rowView.findViewById(R.id.txtNumber);
	    number.setText(String.valueOf(position + 1));
	    // setPadding takes pixels; the 10 left padding sits where a triangle would go and is
	    // cleared to 0 whenever one is drawn.
	    number.setPadding(10, 0, 0, 0);
	    
	    // A red triangle marks positions 18 and lower when division is below 3, e.g. 18th in
	    // division 2; a green one marks the top 3 when division is above 1, e.g. 3rd in division 2
	    // but not 3rd in division 1. No position passes both tests, so at most one is drawn.
	    if (position + 1 >= 18 && obj.division < 3) {
	    	number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_triangle, 0, 0, 0);
	    	number.setPadding(0, 0, 0, 0);
	    }
	    
	    if (position + 1 <= 3 && obj.division > 1) {
	    	number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_triangle, 0, 0, 0);
	    	number.setPadding(0, 0, 0, 0);
	    }

	    TextView code = (TextView)rowView.findViewById(R.id.txtCode);
	    code.setText(obj.name);
	    
	    TextView played = (TextView)rowView.findViewById(R.id.txtPlayed);
	    played.setText(String.valueOf(obj.played));
	    
	    TextView won = (TextView)rowView.findViewById(R.id.txtWon);
	    won.setText(String.valueOf(obj.wins));

	    TextView draws = (TextView)rowView.findViewById(R.id.txtDrawn);
	    draws.setText(String.valueOf(obj.draws));
	    
	    TextView lost = (TextView)rowView.findViewById(R.id.txtLost);
	    // Losses are derived: played 10 with 6 wins and 2 draws gives 2.
	    lost.setText(String.valueOf(obj.played - (obj.draws + obj.wins)));
	    
	    TextView goalDifference = (TextView)rowView.findViewById(R.id.txtDifference);
	    goalDifference.setText(String.valueOf(obj.goalDifference()));

	    TextView points = (TextView)rowView.findViewById(R.id.txtPoints);
	    points.setText(String.valueOf(obj.points()));
	    
	    return rowView;
	}
}
