/*
 * Plain ArrayAdapter over TeamModel items that inflates the given textViewResourceId layout per
 * row and shows each team's toString() text.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zenritro.android.db.models.TeamModel;

import java.util.List;

public class TeamsListAdapter extends ArrayAdapter<TeamModel>{

	public TeamsListAdapter(Context context, int textViewResourceId, List<TeamModel> objects) {
		super(context, textViewResourceId, objects);
	}

}
