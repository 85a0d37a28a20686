/*
 * Lists team news items with a title, body and season and week line, and requests the next page
 * from a FetchMoreListener once the last loaded row is drawn. The trigger row, lastItemIndex,
 * starts at the initial list's last index and is moved only by notifyDataSetChanged, so new items
 * must be followed by that call.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.models.TeamNewsModel;
import com.zenritro.android.interfaces.FetchMoreListener;
import com.zenritro.android.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class TeamNewsListAdapter extends ArrayAdapter<TeamNewsModel>{

	List<TeamNewsModel> _objects;
	int resource;
	LayoutInflater inflater;
	int lastItemIndex;
	FetchMoreListener fetchMoreListener;
	Context context;
	
	public TeamNewsListAdapter(Context _context, ArrayList<TeamNewsModel> objects, FetchMoreListener _fetchMoreListener) {
		super(_context, R.layout.team_news_item, objects);
		// The same list object is also handed to super.
		_objects = objects;
		resource = R.layout.team_news_item;
		fetchMoreListener = _fetchMoreListener;
		lastItemIndex = objects.size()-1;
		context = _context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TeamNewsModel newsItem = getItem(position);
		
		// fetch receives the loaded count as offset: 10 items and position 9 give fetch(10,
		// NEWS_ITEMS_PER_PAGE); the same call recurs whenever that row is redrawn before the index
		// moves.
		if (position >= lastItemIndex && fetchMoreListener != null) {
			fetchMoreListener.fetch(position + 1, Constants.NEWS_ITEMS_PER_PAGE);
		}
		
		// Allocate a view to the list item
	    View rowView = inflater.inflate(resource, parent, false);
	    
	    TextView title = (TextView)rowView.findViewById(R.id.textNewsTitle);
	    TextView news = (TextView)rowView.findViewById(R.id.txtNewsItem);
	    TextView day = (TextView)rowView.findViewById(R.id.txtDay);
	    
	    title.setText(newsItem.title);
	    news.setText(newsItem.content);
	    day.setText("ssn "+newsItem.season+", wk "+newsItem.matchday);
	    
		return rowView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		lastItemIndex = getCount() - 1;
	}
}
