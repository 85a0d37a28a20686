/*
 * Shows teams ranked by revenue, one RevenueModel per row, with the rank taken from list position,
 * so the caller's list order is the ranking. Rows are recycled: a new row is inflated and its
 * child views cached in a ViewHolder tag only when convertView is null, otherwise the tag is read
 * back.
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
import com.zenritro.android.db.models.RevenueModel;
import com.zenritro.android.utils.Utils;

import java.util.List;

public class RevenueListAdapter extends ArrayAdapter<RevenueModel> {

	Context context;
	int resource = R.layout.revenue_item;
	LayoutInflater inflater;
	
	public RevenueListAdapter(Context _context, List<RevenueModel> objects) {
		super(_context, R.layout.revenue_item, objects);
		context = _context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RevenueModel obj = getItem(position);
		
		// Allocate a view to the list item
	    ViewHolder holder;
	    
	    if (convertView == null) {
	        convertView = inflater.inflate(resource, null);
	        holder = new ViewHolder();
	        holder.team = (TextView)convertView.findViewById(R.id.txtTeamName);
	        holder.number = (TextView)convertView.findViewById(R.id.txtNumber);
	        holder.container = (LinearLayout)convertView.findViewById(R.id.layoutRoot);
	        holder.revenue = (TextView)convertView.findViewById(R.id.txtRevenue);
	        convertView.setTag(holder);
	    }
	    else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    LinearLayout container = holder.container;
	    // Both branches set a background because a recycled row may still carry the yellow
	    // highlight from an earlier team with teamId 1.
	    if (obj.teamId == 1) {
	    	container.setBackgroundResource(R.drawable.list_item_yellow);
	    }
	    else {
	    	container.setBackgroundResource(R.drawable.list_item);
	    }
	    
		TextView number = holder.number;
	    // Position 0 shows as rank 1.
	    number.setText(String.valueOf(position+1));
	 
	    TextView teamName = holder.team;
	    teamName.setText(obj.getTeamName());

	    TextView revenue = holder.revenue;
	    // The amount is formatted by Utils.humanFriendlyCashString, the same helper the history
	    // list uses for transfer fees.
	    revenue.setText(Utils.humanFriendlyCashString(obj.revenue));
	    
	    return convertView;
	}
	
	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView number;
		TextView team;
		TextView revenue;
	    LinearLayout container;
	}
}
