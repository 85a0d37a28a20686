/*
 * Lists a player's news items as text with a season and week line, and asks a FetchMoreListener
 * for the next page when the last loaded row is drawn. lastItemIndex marks that row; it is set
 * from the initial list and moved on each notifyDataSetChanged, so callers append new items and
 * then notify.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.models.PlayerNewsModel;
import com.zenritro.android.interfaces.FetchMoreListener;
import com.zenritro.android.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class PlayerNewsListAdapter extends ArrayAdapter<PlayerNewsModel>{

	List<PlayerNewsModel> _objects;
	int resource;
	LayoutInflater inflater;
	int lastItemIndex;
	FetchMoreListener fetchMoreListener;
	Context context;
	
	public PlayerNewsListAdapter(Context _context, ArrayList<PlayerNewsModel> objects, FetchMoreListener _fetchMoreListener) {
		super(_context, R.layout.news_item, objects);
		_objects = objects;
		resource = R.layout.news_item;
		fetchMoreListener = _fetchMoreListener;
		lastItemIndex = objects.size()-1;
		context = _context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PlayerNewsModel newsItem = getItem(position);
		
		// The offset passed is the number of items already loaded: with 20 items, drawing position
		// 19 calls fetch(20, NEWS_ITEMS_PER_PAGE). Until the index moves, redrawing that row
		// repeats the same call, so the listener sees the same offset again.
		if (position >= lastItemIndex && fetchMoreListener != null) {
			fetchMoreListener.fetch(position + 1, Constants.NEWS_ITEMS_PER_PAGE);
		}
		
		// Allocate a view to the list item
	    View rowView = inflater.inflate(resource, parent, false);
	    
	    TextView news = (TextView)rowView.findViewById(R.id.txtNewsItem);
	    TextView day = (TextView)rowView.findViewById(R.id.txtDay);
	    
	    news.setText(newsItem.content);
	    day.setText("ssn "+newsItem.season+", wk "+newsItem.matchday);
	    
		return rowView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Recomputed after the parent notifies; for example 40 items put the trigger row at 39.
		lastItemIndex = getCount() - 1;
	}
}
