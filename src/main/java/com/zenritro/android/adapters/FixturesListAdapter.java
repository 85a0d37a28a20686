/*
 * Lists fixtures with both teams' names and ratings, the score once a match is played, and the
 * given team's name in red wherever it plays home or away. The team is found by comparing teamCode
 * with the home and away team names.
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
import com.zenritro.android.db.models.FixtureModel;

import java.util.ArrayList;
import java.util.List;

public class FixturesListAdapter extends ArrayAdapter<FixtureModel> {

    String teamCode;

    int resource;
    LayoutInflater inflater;
    Context context;

    List<FixtureModel> _objects;

    /**
     * teamCode must not be null, because getView calls equals on it for each row.
     */
    public FixturesListAdapter(Context _context, ArrayList<FixtureModel> objects, String teamCode) {
        super(_context, R.layout.fixtures_item, objects);
        this.teamCode = teamCode;

        resource = R.layout.fixtures_item;

        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _objects = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FixtureModel fixturesObj = getItem(position);

        View rowView;
        rowView = inflater.inflate(resource, parent, false);

        TextView vs = (TextView) rowView.findViewById(R.id.txtVs);
        // Unplayed fixtures keep whatever text the layout gives txtVs. Example: a played match
        // ending 2 to 1 shows "2 - 1".
        if (fixturesObj.played)
            vs.setText(fixturesObj.homeScore + " - " + fixturesObj.awayScore);

        TextView code = (TextView) rowView.findViewById(R.id.txtTeamCodeHome);
        code.setText(fixturesObj.getHomeTeamName());

        // Only an exact, case-sensitive match of the name gets the red colour; other rows keep the
        // layout's colour since each row is freshly inflated.
        if (teamCode.equals(fixturesObj.getHomeTeamName()))
            code.setTextColor(context.getResources().getColor(R.color.red));

        RatingBar ratingBr = (RatingBar) rowView.findViewById(R.id.teamRating);
        float rating = fixturesObj.getHomeTeamRating();
        ratingBr.setRating(rating);

        TextView awayCode = (TextView) rowView.findViewById(R.id.txtTeamCodeAway);
        awayCode.setText(fixturesObj.getAwayTeamName());

        if (teamCode.equals(fixturesObj.getAwayTeamName()))
            awayCode.setTextColor(context.getResources().getColor(R.color.red));


        RatingBar ratingBrAway = (RatingBar) rowView.findViewById(R.id.teamRatingAway);
        float ratingAway = fixturesObj.getAwayTeamRating();
        ratingBrAway.setRating(ratingAway);

        return rowView;
    }

}
