/*
 * A player avatar for a lineup slot. It shows the shirt number on a badge coloured by position,
 * the last name, rating, average match rating for a season, and a fitness bar. A background
 * highlight marks selection. setPlayer fills or clears the view and keeps the model for getPlayer.
 */
package com.zenritro.android.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.models.PlayerModel;

public class PlayerAvatar extends LinearLayout {
    
	TextView numberText, names, rating, avgMatchRating;
	ProgressBar fitness;
	LinearLayout root;
	PlayerModel player;
	/**
	 * A player id equal to this marks an empty slot.
	 */
	int EMPTY = 0;
		
    public PlayerAvatar(Context context) {
        super(context);
        initialize(context);
    }
    
    public PlayerAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.player_avatar, this);
        
        numberText = (TextView) layout.findViewById(R.id.txtShirtNumber);
		fitness =  (ProgressBar)  layout.findViewById(R.id.fitnessBar);
        // Looked up on this view, which now holds the inflated layout, so these find the same
        // children as layout.findViewById.
        names = (TextView) findViewById(R.id.txtPlayername);
        rating = (TextView) findViewById(R.id.txtRate);
        avgMatchRating = (TextView) findViewById(R.id.txtFitness);
        root = (LinearLayout) findViewById(R.id.avatarRoot);
        
    }
    
    public void setPlayer(PlayerModel obj, int season) {
    	// Clearing leaves the fitness bar as it was, so an empty slot keeps the previous player's
    	// fitness.
    	if (obj.id == EMPTY) {
    		clearAvatar();
    		if (obj.selected) {
    			highLight();
    		}
    	} else {
    		setColor(obj.getShortPositionString());
    	    // setColor runs first, but a blank number makes setNumber call clearAvatar, which
    	    // resets the badge to plain round_item. The name and ratings are still shown because
    	    // they are written after that.
    	    setNumber(obj.getShirtNumberIfExists());
    	    names.setText(obj.lastName);
    	    rating.setText(obj.getRating() + "");
    	    // Formats to three significant digits, e.g. 6.4567 shows as "6.46".
    	    avgMatchRating.setText(String.format("%.3g", obj.getAverageMatchRating(season)));
    	    fitness.setProgress(obj.fitness);
    	    
    	    // Only a player picked for a position and selected is highlighted.
    	    if (obj.picked_for_position == 0 || !obj.selected) {
    	    	root.setBackgroundResource(R.color.transparent);
    	    } else if(obj.selected){
    			highLight();
    		} 
    	}
    	// Stored for empty and filled slots alike.
    	player = obj;
    }
    
    public void highLight(){
    	root.setBackgroundResource(R.drawable.player_detail);
    }
    
    public PlayerModel getPlayer() {
    	return player;
    }
    
    private void setNumber(String number) {
    	// The number is trimmed, so a number of only spaces counts as blank.
    	if (number.trim().equals("")) {
    		numberText.setText(R.string.empty);
    		clearAvatar();
    	} else {
    		numberText.setText(number);
    	}
    }
    
    public void clearAvatar() {
    	numberText.setText("");
    	numberText.setBackgroundResource(R.drawable.round_item);
		names.setText("");
		rating.setText("");
		avgMatchRating.setText("");
		root.setBackgroundResource(R.color.transparent);
    }
    
    /**
     * A code other than the four listed leaves the badge background as it was.
     */
    private void setColor(String name) {
    	if (name.equals("GK")) {
    		numberText.setBackgroundResource(R.drawable.round_item_gk);
    	} else if (name.equals("DEF")) {
    		numberText.setBackgroundResource(R.drawable.round_item_def);
    	} else if (name.equals("MID")) {
    		numberText.setBackgroundResource(R.drawable.round_item_mid);
    	} else if (name.equals("ST")) {
    		numberText.setBackgroundResource(R.drawable.round_item_st);
    	}
    }
}
