/*
 * Compound view showing one finished fixture from the viewpoint of a given team: season and week,
 * the opponent with H or A for home or away, and the score.
 */
package com.zenritro.android.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.objects.GameObj;

public class MatchResult extends LinearLayout {
    
	TextView date, opponentView, score;
		
    public MatchResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    public MatchResult(Context context) {
        super(context);
        initialize(context);
    }
    
    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.match_result, this);
        date = (TextView) layout.findViewById(R.id.textFixtureDate);
        opponentView = (TextView) layout.findViewById(R.id.textOpponent);
        score = (TextView) layout.findViewById(R.id.textScores);
    }
    
    public void setFixture(int teamId, FixtureModel fixture) {
		// The team is matched to a side by comparing its name from GameObj.current() with the
		// fixture's home and away names.
		String teamName = GameObj.current().getTeamName(teamId);
		String homeTeam = fixture.getHomeTeamName();
		String awayTeam = fixture.getAwayTeamName();
		
		date.setText(String.format("ssn %s, wk %s", fixture.season, fixture.matchDay));

		// If the team matches neither side, opponent and ground stay empty and the line reads "vs
		// ()".
		String opponent = "";
		String ground = "";
		if (teamName.equals(homeTeam)) {
			opponent = awayTeam;
			ground = "H";
		} else if (teamName.equals(awayTeam)) {
			opponent = homeTeam;
			ground = "A";
		}
		opponentView.setText(String.format("vs %s (%s)", opponent, ground));
		// The score is always in home-away order, so an away side that lost 2-1 still sees "2 -
		// 1".
		score.setText(String.format("%s - %s", fixture.homeScore, fixture.awayScore));
    }

}
