/*
 * Shows each string of the list in the txtRating field of a freshly inflated rating_item row, one
 * row per getView call.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenritro.android.R;

import java.util.List;

public class SimpleTextAdapter extends ArrayAdapter<String> {

	Context context;
	/**
	 * Set to the same rating_item id that is handed to super.
	 */
	int resource;
	LayoutInflater inflater;
	
	public SimpleTextAdapter(Context _context, List<String> objects) {
		super(_context, R.layout.rating_item, objects);
		context = _context;
		resource = R.layout.rating_item;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String obj = getItem(position);
		
		// Allocate a view to the list item
	    View rowView = inflater.inflate(resource, parent, false);
		
		// The lookup searches only the new row, so txtRating must exist in rating_item.
		TextView rating = (TextView)rowView.findViewById(R.id.txtRating);
	    rating.setText(obj);
	    
	    return rowView;
	}
}
