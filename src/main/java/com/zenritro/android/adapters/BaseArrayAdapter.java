/*
 * Base for list adapters that keep the row layout id, the context and a LayoutInflater for
 * subclasses to build rows from, and that can swap all items at once.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseArrayAdapter extends ArrayAdapter {

	protected LayoutInflater inflater;
	protected int resource;
	protected Context context;
	
	public BaseArrayAdapter(Context context, int textViewResourceId, ArrayList<? extends Object> objects)
	{
		super(context,textViewResourceId,objects);
		resource = textViewResourceId;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces every item, keeping the given order; an empty list leaves the adapter empty, and a
	 * null list throws at the loop.
	 */
	public void setItems(List<?> newObjects) {
		this.clear();
		for (Object object : newObjects) {
			this.add(object);
		}
     	this.notifyDataSetChanged();
	}
	
}
