/*
 * Shows each SimpleObject's description in a social_item row wrapped in a new LinearLayout,
 * building a fresh wrapper on every call without reusing convertView.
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
import com.zenritro.android.objects.SimpleObject;

import java.util.List;

public class SocialItemAdapter extends ArrayAdapter<SimpleObject> {

	int resource = R.layout.social_item;
	
	public SocialItemAdapter(Context _context, List<SimpleObject> _items) {
		// The resource id given to super is never used for drawing, because getView is overridden
		// and inflates the social_item field instead.
		super(_context, Integer.MIN_VALUE, _items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout rowView = new LinearLayout(getContext());
		
		SimpleObject row = getItem(position);
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(resource, rowView, true);
			
		TextView text = (TextView)rowView.findViewById(R.id.txtDescription);
		text.setText(row.description);
		
	   return rowView;
	}
}
