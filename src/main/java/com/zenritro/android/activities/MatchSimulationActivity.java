/*
 * Plays one match on a background thread and mirrors the engine's callbacks onto the screen. Goal
 * callbacks append scorer lines, stats callbacks refresh the scores and the possession bar, and
 * event callbacks feed a newest-first commentary list. The static currentFixture must be set
 * before the activity starts. Boardroom.matchInProgress is set before the simulation starts, which
 * turns away a second launch, and is cleared when the worker finishes or when onCreate throws.
 * After the match the worker adds four unclaimed coins, submits the report if one came back, and
 * then notifies the static matchPlayedListener on the UI thread.
 */
package com.zenritro.android.activities;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.android.R;
import com.zenritro.android.adapters.CommentaryAdapter;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.objects.CommentaryObject;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.objects.MatchDay;
import com.zenritro.android.objects.Report;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.widi.RemoteScreen;
import com.zenritro.engine.OnGoalScored;
import com.zenritro.engine.OnMatchEventListener;
import com.zenritro.engine.OnStatsUpdate;
import com.zenritro.engine.RichText;
import com.zenritro.engine.core.Team;

import java.util.ArrayList;

public class MatchSimulationActivity extends BaseFragmentActivity {
    /**
     * Fixture to simulate, read by onCreate, setTitles, the stats callback and prepareMatch
     * without any null check, so it must be assigned before launch.
     */
    public static FixtureModel currentFixture;
    TextView homeScore, awayScore;
    public static String SHOW_MATCH_REPORT = "showReport";
    /**
     * Last clock string from the engine, stamped onto every commentary line that follows until the
     * next clock update.
     */
    String currentTime = "";
    LinearLayout homeScorers, awayScorers,matchReport;
    ProgressBar possession;
    ArrayList<CommentaryObject> textCommentary;
    CommentaryAdapter commentaryAdapter;
    private ListView commentaryList;
    private OnGoalScored goalScored = new OnGoalScored() {
        @Override
        public void goalScored(boolean homeTeam,int scoreTime,String playerName){
            TextView scorer = new TextView(MatchSimulationActivity.this);
            scorer.setText(scoreTime+"' "+playerName);
            int childCount;
            if (homeTeam){
                childCount = homeScorers.getChildCount();
                homeScorers.addView(scorer,childCount);
            }else{
                childCount = awayScorers.getChildCount();
                awayScorers.addView(scorer,childCount);
            }
        }
    };
    private OnStatsUpdate statsUpdate = new OnStatsUpdate() {
        // The bar always shows team 1's share. With home 60 and away 40 possession counts it reads
        // 60 when team 1 is at home and 100 - 60 = 40 when team 1 is away, matching the drawable
        // chosen in onCreate.
        public void update(Team home,Team away){
            if (currentFixture.getHomeTeamId() == 1){
                possession.setProgress(getHomePossesion(home,away));
            }else{
                possession.setProgress(100-getHomePossesion(home,away));
            }

            homeScore.setText(String.valueOf(home.getStats().getGoalsScored()));
            awayScore.setText(String.valueOf(away.getStats().getGoalsScored()));
        }
    };
    private OnMatchEventListener onMatchEventListener = new OnMatchEventListener() {
        public void event(final RichText commentary){
            // The list and its adapter are only touched inside runOnUiThread, whichever thread
            // raises the event.
            runOnUiThread(new Runnable() {
                public void run() {

                    // Short strings are match-clock updates, not commentary lines
                    if (commentary.getString().length() < 4) {
                        currentTime = commentary.getString();

                    } else {
                        if (commentary.getString().toLowerCase().equals("end of match")){
                            currentTime="";
                        }
                        // Inserting at index 0 keeps the newest line at the top, and "end of
                        // match" is stamped with an empty time.
                        textCommentary.add(0,new CommentaryObject(currentTime,commentary));

                        commentaryAdapter.notifyDataSetChanged();
                    }

                }
            });
        }

    };
    /**
     * Called on the UI thread once the simulation thread finishes; it may be left null.
     */
    public static Boardroom.MatchPlayedListener matchPlayedListener;

    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fixtures);

            // A second launch while a match is still being simulated shows a toast and closes
            // without touching the flag.
            if (Boardroom.matchInProgress) {
                Toast.makeText(this, "The match is already in progress", Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                Boardroom.matchInProgress = true;

                matchReport = (LinearLayout)findViewById(R.id.layoutMatchReport);
                matchReport.setVisibility(View.GONE);

                homeScorers = ((LinearLayout)findViewById(R.id.homeScorers));
                awayScorers = ((LinearLayout)findViewById(R.id.awayScorers));
                homeScore = ((TextView)findViewById(R.id.txtHomeScore));
                awayScore = ((TextView)findViewById(R.id.txtAwayScore));
                possession = ((ProgressBar)findViewById(R.id.progressBarPossesion));
                if (currentFixture.getHomeTeamId() == 1){
                    possession.setProgressDrawable(getResources().getDrawable(R.drawable.progress_possession_home));
                }else{
                    possession.setProgressDrawable(getResources().getDrawable(R.drawable.progress_possession_away));
                }

                commentaryList = (ListView) findViewById(R.id.listViewFixtures);

                matchReport.setVisibility(View.VISIBLE);
                setTitles();

                textCommentary = new ArrayList<CommentaryObject>();

                commentaryList.setVisibility(View.VISIBLE);
                commentaryAdapter = new CommentaryAdapter(getApplicationContext(), textCommentary);
                commentaryList.setAdapter(commentaryAdapter);
                remoteScreen = new RemoteScreen(this, commentaryList);

                new Thread(new Runnable() {
                    public void run() {
                        // Looper.prepare gives this worker thread a message queue, which Android
                        // requires before anything running on it can create a Handler.
                        Looper.prepare();
                        prepareMatch();
                        // Cleared only after prepareMatch returns, so the guard holds for the
                        // whole simulation.
                        Boardroom.matchInProgress = false;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (matchPlayedListener != null) {
                                    matchPlayedListener.onmatchAlreadyPlayed();
                                }
                            }
                        });
                    }

                }).

                        start();
            }
        }catch(Throwable t){
            LogUtils.log.e(this.getClass().getSimpleName(),t.getMessage(),t);
            Boardroom.matchInProgress = false;
        }
    }

    private void setTitles() {
        TextView code = ((TextView) findViewById(R.id.txtTeamCodeHome));
        code.setText(currentFixture.getHomeTeamName());

        RatingBar ratingBr = ((RatingBar) findViewById(R.id.teamRating));
        float rating = currentFixture.getHomeTeamRating();
        ratingBr.setRating(rating);

        TextView awayCode = ((TextView) findViewById(R.id.txtTeamCodeAway));
        awayCode.setText(currentFixture.getAwayTeamName());
        RatingBar ratingBrAway = ((RatingBar) findViewById(R.id.teamRatingAway));
        float ratingAway = currentFixture.getAwayTeamRating();
        ratingBrAway.setRating(ratingAway);
    }


    private void prepareMatch() {
        // The leading separator is four or more characters long, so it is added as a commentary
        // line with an empty time rather than as a clock update.
        String myTeamCode = GameObj.current().getTeamName(1);
        RichText update = new RichText("---------------------------------", new ArrayList<>());
        onMatchEventListener.event(update);

        MatchDay matchDay = new MatchDay();
        Report report = matchDay.playFixture(myTeamCode, this, currentFixture,
                onMatchEventListener, statsUpdate, goalScored, 250);

        // The four coins are added whether or not a report is returned; the report is submitted
        // only when it is non-null.
        int currentUnclaimedCoins = SettingsStore.current().getUnclaimedCoins();

        SettingsStore.current().setUnclaimedCoins(currentUnclaimedCoins+4);
        if (report != null) {
            report.submitMatchReport();
        }


    }

    /**
     * Returns the home share as a whole percentage, truncated. Home 2 and away 1 give 2 / 3 * 100
     * = 66.67, which becomes 66. When both counts are zero the division yields NaN, and casting
     * NaN to int gives 0.
     */
    private int getHomePossesion(Team home, Team away) {
        double sum = (double) home.getStats().getPossessionCount() + away.getStats().getPossessionCount();
        return (int)((home.getStats().getPossessionCount() / sum)*100d);

    }
}
