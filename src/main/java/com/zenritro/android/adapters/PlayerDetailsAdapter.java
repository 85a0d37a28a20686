/*
 * Shows a list of Details as title and description rows, turning the description into a five-star
 * RatingBar either for every row when built as an attributes list or for any row titled rating in
 * any letter case.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.objects.Details;

import java.util.List;

public class PlayerDetailsAdapter extends ArrayAdapter<Details> {

	LayoutInflater inflater;
	int resource;
	boolean isAttributes;
	
	public PlayerDetailsAdapter(Context _context, int _resource, List<Details> _items, boolean _isAttributes) {
		super(_context, _resource, _items);
		isAttributes = _isAttributes;
		resource = _resource;
		inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Allocate a view to the list item
	    View rowView = inflater.inflate(resource, parent, false);
	    
	    Details detailsItem = getItem(position);
	    
	    TextView title = (TextView)rowView.findViewById(R.id.txtTitle);
	    TextView desc = (TextView)rowView.findViewById(R.id.txtDescription);
	    title.setText(detailsItem.title);
	    desc.setText(detailsItem.description);
	    
	    RatingBar ratingBar = (RatingBar)rowView.findViewById(R.id.ratingBarAttribute);
	    if (isAttributes || detailsItem.title.toLowerCase().equals("rating")) {
        	// The description must parse as an integer out of 100; 80 gives 4.0 stars, and a
        	// non-numeric description makes parseInt throw.
        	float rating = (((float)Integer.parseInt(detailsItem.description) / 100f) * 5f);
        	// Scores under 10 would give less than half a star, so they are raised to 0.5; a score
        	// of 5 gives 0.25, shown as 0.5.
        	if (rating < 0.5)
        		rating = 0.5f;
        	ratingBar.setRating(rating);
        	desc.setVisibility(View.GONE);
	    }
	    else {
	    	ratingBar.setVisibility(View.GONE);
	    }
	    
	    return rowView;
	}
}
