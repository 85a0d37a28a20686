/*
 * Lists players on the transfer market, with name, rating, value, age and a position label
 * coloured by role, plus an offer button. An entry whose type is FETCH_MORE is drawn as a loading
 * row instead, and drawing it asks the FetchMoreListener for the next page. Tapping a name opens
 * PlayerView for that player; tapping the offer button runs the one listener supplied by the
 * caller.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.PlayerView;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.fragments.PlayerSearchFragment;
import com.zenritro.android.interfaces.FetchMoreListener;
import com.zenritro.android.utils.Utils;

import java.util.List;

public class TransferListAdapter extends ArrayAdapter<PlayerModel> {
	
    OnClickListener makeOfferListener;
    Context context;
    LayoutInflater inflater;
    FetchMoreListener fetchMoreListener;
    int resource;
    String myCode;


	public TransferListAdapter(Context _context, List<PlayerModel> objects, OnClickListener _makeOfferListener, FetchMoreListener _fetchMoreListener) {
		super(_context, R.layout.player_transfer_item, objects);
        makeOfferListener = _makeOfferListener;
        fetchMoreListener = _fetchMoreListener;
        resource = R.layout.player_transfer_item;
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PlayerModel obj = getItem(position);
        View rowView;
        
        // A FETCH_MORE entry is a placeholder. It shows the fetch_more_item layout and none of the
        // player fields.
        if (obj.type == PlayerModel.FETCH_MORE) {
            rowView = inflater.inflate(R.layout.fetch_more_item, parent, false);
            if (fetchMoreListener != null) {
            	// The placeholder's own list position is passed as the start offset of the page to
            	// fetch.
            	fetchMoreListener.fetch(position, PlayerSearchFragment.ITEMS_PER_PAGE);
            }
        } else {
	        rowView = inflater.inflate(resource, parent, false);
	        
	        final TextView names = (TextView) rowView.findViewById(R.id.txtPlayerName);
			names.setText(obj.firstName + " " + obj.lastName);
			names.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// PlayerView reads the player from this static field, so it must be set before
					// the activity is started.
					PlayerView.player = obj;
					// The intent is built with the application context but started through the
					// adapter's context.
					Intent intent = new Intent(ZenriTroApp.getContext(), PlayerView.class);
			        context.startActivity(intent);
				}
			});
			
	        RatingBar rating = (RatingBar) rowView.findViewById(R.id.playerRating);
	        float playerRating = obj.getRatingOutOf5();
			rating.setRating(playerRating);
			
			TextView value = (TextView) rowView.findViewById(R.id.txtValue);
			value.setText(Utils.humanFriendlyCashString(obj.value));
			
			TextView age = (TextView) rowView.findViewById(R.id.txtAge);
			age.setText(obj.age + " yrs");
			
			TextView positionTxt = (TextView) rowView.findViewById(R.id.txtPosition);
			positionTxt.setText(obj.getPositionString());
			
			// The short position code picks the text colour; any other code keeps the layout's
			// colour.
			if (obj.getShortPositionString().equals("GK")) {
				positionTxt.setTextColor(context.getResources().getColor(R.color.purple));
			} else if (obj.getShortPositionString().equals("DEF")) {
				positionTxt.setTextColor(context.getResources().getColor(R.color.blue));
			} else if (obj.getShortPositionString().equals("MID")) {
				positionTxt.setTextColor(context.getResources().getColor(R.color.yellow));
			} else if (obj.getShortPositionString().equals("ST")) {
				positionTxt.setTextColor(context.getResources().getColor(R.color.red));
			}
			
			Button offer = (Button) rowView.findViewById(R.id.btnOffer);
			// The same listener is set on every row's button, so the tag carries the row's list
			// position for it.
			offer.setOnClickListener(makeOfferListener);
			offer.setTag(position);
			
			// A player with zero value gets the "Sign free" label; any other value keeps the
			// button's layout text.
			if (obj.value == 0) {
				offer.setText("Sign free");
			}
        }
        return rowView;
    }
}
