/*
 * Displays each SimpleObject's description in a simple_item layout wrapped in a LinearLayout,
 * reusing convertView when the list offers one.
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

public class SimpleAdapter extends ArrayAdapter<SimpleObject> {

	/**
	 * Same layout id as the one handed to super; getView inflates this field.
	 */
	int resource = R.layout.simple_item;
	
	public SimpleAdapter(Context _context, List<SimpleObject> _items) {
		super(_context, R.layout.simple_item, _items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout simpleItemView;
		
		SimpleObject simpleItem = getItem(position);
		
		if (convertView == null) {
			// The layout is inflated into a new LinearLayout with attachToRoot true, so the
			// returned view is always that wrapper, which is what lets the cast below succeed for
			// views this adapter created.
			simpleItemView = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(resource, simpleItemView, true);
		}
		else {
			simpleItemView = (LinearLayout)convertView;
		}

		TextView descriptionText = (TextView)simpleItemView.findViewById(R.id.txtDescription);
		descriptionText.setText(simpleItem.description);
		
	   return simpleItemView;
	}

}
