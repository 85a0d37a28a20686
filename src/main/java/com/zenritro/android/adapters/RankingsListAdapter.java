/*
 * Draws a rankings table from RanksDBAdapter.Rank entries: position, movement since the previous
 * ranking, team name, goal difference and points. Rows are inflated fresh on each call, so the
 * highlight background and movement arrow start unset in every row.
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
import com.zenritro.android.db.adapters.RanksDBAdapter;

import java.util.List;

public class RankingsListAdapter extends ArrayAdapter<RanksDBAdapter.Rank> {

	Context context;
	int resource = R.layout.rankings_item;
	LayoutInflater inflater;
	
	public RankingsListAdapter(Context _context, List<RanksDBAdapter.Rank> objects) {
		super(_context, R.layout.rankings_item, objects);
		context = _context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RanksDBAdapter.Rank obj = getItem(position);
		
		// Allocate a view to the list item
	    View rowView = inflater.inflate(resource, parent, false);
	    
	    LinearLayout layout = (LinearLayout)rowView.findViewById(R.id.layoutRootContainer);
	    LinearLayout container = (LinearLayout)rowView.findViewById(R.id.layoutRoot);
	    // Only a row whose teamId is 1 gets the yellow background; the rest keep the layout's
	    // default.
	    if (obj.teamId == 1) {
	    	container.setBackgroundResource(R.drawable.list_item_yellow);
	    }
	    
		TextView number = (TextView)rowView.findViewById(R.id.txtNumber);
	    number.setText(String.valueOf(obj.currentPosition));

	    TextView change = (TextView)rowView.findViewById(R.id.txtChange);
	    // A lower number means a climb, so the sign is flipped for display: previous 5 and current
	    // 2 give diff -3, shown as +3 with a green triangle on the right; previous 2 and current 5
	    // give diff 3, shown as -3 with a red one. Equal positions leave the cell as the layout
	    // defines it.
	    int diff = obj.currentPosition - obj.previousPosition;
	    if (diff < 0) {
	    	change.setText("+"+String.valueOf(Math.abs(diff)));
	    	change.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_triangle, 0);
	    }
	    else if (diff > 0) {
	    	change.setText("-"+String.valueOf(Math.abs(diff)));
	    	change.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_triangle, 0);
	    }
	    
	    TextView code = (TextView)rowView.findViewById(R.id.txtCode);
	    code.setText(obj.teamName);
	    
	    TextView goalDifference = (TextView)rowView.findViewById(R.id.txtDifference);
	    goalDifference.setText(String.valueOf(obj.goalDifference));

	    TextView points = (TextView)rowView.findViewById(R.id.txtPoints);
	    points.setText(String.valueOf(obj.points));
	    
	    return rowView;
	}
}
