/*
 * Shows leaderboard ranks with position, movement, manager, team, goal difference, points and a
 * country flag loaded from the app's assets. Rows use the inflater and layout id set up by
 * BaseArrayAdapter, and each row view is tagged with its Rank so click handlers can read it.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.tasks.online.Ranks;
import com.zenritro.android.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LeaderboardListAdapter extends BaseArrayAdapter {

	AssetManager mgr;

    public LeaderboardListAdapter(Context context, ArrayList<Ranks.Rank> objects) {
        super(context,R.layout.leaderboard_item,objects);
		mgr = context.getAssets();
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		Ranks.Rank obj =  (Ranks.Rank) getItem(position);

		View rowView;
		rowView = inflater.inflate(resource, parent, false);
		
		rowView.setTag(obj);

		TextView positionView = (TextView) rowView.findViewById(R.id.txtPosition);
		TextView changeView = (TextView) rowView.findViewById(R.id.txtChange);
		TextView managerView = (TextView) rowView.findViewById(R.id.txtManager);
		TextView teamView = (TextView) rowView.findViewById(R.id.txtTeam);
		TextView gdView = (TextView) rowView.findViewById(R.id.txtDifference);
		TextView pointsView = (TextView) rowView.findViewById(R.id.txtPoints);
		
		ImageView flag = (ImageView) rowView.findViewById(R.id.imgCountry);

		positionView.setText(String.valueOf(obj.position));
		
		// Positive means the entry moved up: previous position 5 and current 3 give 2, shown in
		// green; a drop from 3 to 5 gives -2 in red.
		int change = obj.previousPosition - obj.position;
		changeView.setVisibility(View.VISIBLE);
		
		if (change<0) {
			changeView.setTextColor(context.getResources().getColor(R.color.red));
		} else if (change>0) {
			changeView.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			// INVISIBLE keeps the column's space when there is no movement.
			changeView.setVisibility(View.INVISIBLE);
		}
		changeView.setText(String.valueOf(change));
		managerView.setText(obj.name);
		teamView.setText(obj.team);
		gdView.setText(String.valueOf(obj.goalDifference));
		pointsView.setText(String.valueOf(obj.points));
		
		// Flag file names are the country in lower case with spaces turned into underscores, so
		// "United States" loads flags/united_states.png; two accented names are mapped to their
		// asset names.
		String countryName = obj.country.toLowerCase().replace(" ", "_");
		if (countryName.equals("côte_d'ivoire")) {
			countryName = "ivory_coast";
		} else if (countryName.equals("sao_tomé_and_príncipe")) {
			countryName = "sao_tome_and_principe";
		}
		try {
			InputStream is = mgr.open(String.format("flags/%s.png", countryName));
			Drawable d = Drawable.createFromStream(is, null);
			flag.setImageDrawable(d);
			is.close();
		} catch (IOException e) {
			LogUtils.log.e(getClass().getSimpleName(),e.getMessage(),e);
		}
		return rowView;
	}

}
