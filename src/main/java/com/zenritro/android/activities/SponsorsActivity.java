/*
 * Lets the club pick a sponsorship deal. Sponsors are sorted by rank and shown one at a time, with
 * previous and next buttons that slide the details panel out and back in. The shared position
 * index chooses both the sponsor that buildSponsor renders and the one the sign button hands to
 * SponsorshipDealContentGenerator. Team id 1 is used to fetch last season's sponsorship and the
 * current ranking, which decide the button label and whether a deal is locked. Once a sponsorship
 * exists for the current season, onResume closes the screen.
 */
package com.zenritro.android.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.adapters.RanksDBAdapter;
import com.zenritro.android.db.models.RanksModel;
import com.zenritro.android.db.models.SponsorModel;
import com.zenritro.android.db.models.SponsorshipModel;
import com.zenritro.android.tasks.content.SponsorshipDealContentGenerator;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Sorter;
import com.zenritro.android.utils.Utils;
import com.zenritro.android.widi.RemoteScreen;

import java.util.ArrayList;

public class SponsorsActivity extends BaseFragmentActivity {

    LinearLayout sponsorDetails;

    TextView sponsorName;
    Button btnPrevious , btnNext , signup;
    TextView runnersUpBonus , loyaltyBonus , winnerBonus, clubRank
            , lockedText , offers, amountPerGame, thirdPlaceBonus;

    /**
     * Index into sponsorsObjs of the offer on screen; the button handlers keep it between 0 and
     * size minus one.
     */
    int position;
    ArrayList<SponsorModel> sponsorsObjs;
    /**
     * Null when the club has no ranking yet, which switches buildSponsor to a fixed rank
     * threshold.
     */
    RanksDBAdapter.Rank rankingsObj;
    /**
     * Last season's deal for team 1, used only to label a returning sponsor "Re-sign"; it may be
     * null.
     */
    SponsorshipModel previousSponsor;

    //================================================================================
    // View overrides
    //================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.sponsors);

            sponsorDetails = (LinearLayout)findViewById(R.id.layoutSponsorDetails);
            sponsorName = (TextView)findViewById(R.id.txtSponsorName);
            amountPerGame = (TextView)findViewById(R.id.txtAmountPerGame);
            loyaltyBonus = (TextView)findViewById(R.id.txtLoyaltyBonus);
            winnerBonus = (TextView)findViewById(R.id.txtWinnerBonus);
            runnersUpBonus = (TextView)findViewById(R.id.txtRunnersUpBonus);
            thirdPlaceBonus = (TextView)findViewById(R.id.txtThirdPlaceBonus);
            btnNext = (Button)findViewById(R.id.btnNext);
            signup = (Button)findViewById(R.id.btnSign);
            clubRank = (TextView)findViewById(R.id.txtClubRank);
            offers = (TextView)findViewById(R.id.txtOffers);
            btnPrevious = (Button)findViewById(R.id.btnPrevious);
            lockedText = (TextView)findViewById(R.id.txtLocked);

            sponsorsObjs = Sorter.sortSponsorsByRank(SponsorModel.getAllSponsors());
            previousSponsor = SponsorshipModel.getSponsorshipBySeason(SettingsStore.current().getSeason() - 1, 1L);
            this.rankingsObj = RanksModel.getRankingByTeamId(1L);

            position = 0;
            // If the sponsor list is empty, buildSponsor's get(0) throws, and the catch below logs
            // the error and closes the screen.
            buildSponsor();
            addEventListeners();

            remoteScreen = new RemoteScreen(this, sponsorDetails);

        } catch (Throwable e) {
            LogUtils.log.e(LOG_TAG, e.getMessage(), e);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a deal already signed for this season closes it.
        if (SponsorshipModel.getSponsorshipBySeason(SettingsStore.current().getSeason(), 1L) != null) {
            this.finish();
        }
    }

    //================================================================================
    // Helpers
    //================================================================================

    private void addEventListeners() {
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    // The position changes only when the slide-out ends: the slide-in then starts
                    // and the panel is rebuilt with the earlier sponsor. The listener is replaced
                    // on the shared animation at each click.
                    slideOutToRight.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sponsorDetails.startAnimation(slideInFromLeft);
                            position--;
                            buildSponsor();
                        }
                    });
                    sponsorDetails.startAnimation(slideOutToRight);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the previous button, bounded by the last index; the position moves
                // forward only when the slide-out ends.
                if (position < sponsorsObjs.size() - 1) {
                    slideOutToLeft.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            sponsorDetails.startAnimation(slideInFromRight);
                            position++;
                            buildSponsor();
                        }
                    });
                    sponsorDetails.startAnimation(slideOutToLeft);
                }
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ssn = SettingsStore.current().getSeason();
                int matchday = SettingsStore.current().getMatchDay();
                SponsorshipDealContentGenerator contentGenerator = new SponsorshipDealContentGenerator();
                contentGenerator.setData(sponsorsObjs.get(position), ssn, matchday, 1);
                contentGenerator.execute();
                // finish() is called as soon as execute() returns.
                SponsorsActivity.this.finish();
            }
        });

    }

    private String getDescription(int sponsorRank) {
        String val;
        // Rank 1 is the top, so "or higher" is added only above it: 5 gives "Attain a club rank of
        // 5 or higher to access this deal.", while 1 gives "Attain a club rank of 1 to access this
        // deal."
        if (sponsorRank > 1) {
            val = "Attain a club rank of " + sponsorRank + " or higher to access this deal.";
        }
        else {
            val = "Attain a club rank of " + sponsorRank + " to access this deal.";
        }
        return val;
    }

    private void buildSponsor() {
        offers.setText("Displaying offer " + (position + 1) + " of " + sponsorsObjs.size());
        signup.setText("Sign");
        // The label switches to "Re-sign" only when last season's sponsorId equals the id of the
        // offer on screen.
        if (previousSponsor != null && previousSponsor.sponsorId == sponsorsObjs.get(position).id) {
            signup.setText("Re-sign");
        }
        if (this.rankingsObj == null) {
            // Without a ranking, offers with a clubRank under 60 are locked and the rest are open:
            // 45 locks, 60 unlocks.
            if (sponsorsObjs.get(position).clubRank < 60) {
                lockedText.setVisibility(View.VISIBLE);
                lockedText.setText(getDescription(sponsorsObjs.get(position).clubRank));
                signup.setEnabled(false);
            }
            else {
                lockedText.setVisibility(View.GONE);
                signup.setEnabled(true);
            }
            clubRank.setText("No rankings yet");
        }
        else {
            clubRank.setText("Your club rank : " + rankingsObj.currentPosition);
            // Lower positions are better: a current position of 12 unlocks a deal needing 15 but
            // not one needing 10.
            if (rankingsObj.currentPosition <= (sponsorsObjs.get(position).clubRank)) {
                lockedText.setVisibility(View.GONE);
                signup.setEnabled(true);
            }
            else {
                lockedText.setVisibility(View.VISIBLE);
                lockedText.setText(getDescription(sponsorsObjs.get(position).clubRank));
                signup.setEnabled(false);
            }
        }

        SponsorModel sponsor = sponsorsObjs.get(position);
        sponsorName.setText(sponsor.name);
        // Each cash figure is formatted by Utils.humanFriendlyCashString before display.
        amountPerGame.setText("Amount per game: " + Utils.humanFriendlyCashString(sponsor.amountPerGame));
        loyaltyBonus.setText("Loyalty bonus: " + Utils.humanFriendlyCashString(sponsor.loyaltyBonus));
        winnerBonus.setText("Winner bonus: " + Utils.humanFriendlyCashString(sponsor.winnerBonus));
        runnersUpBonus.setText("Runners up bonus: " + Utils.humanFriendlyCashString(sponsor.runnersUpBonus));
        thirdPlaceBonus.setText("Third place bonus: " + Utils.humanFriendlyCashString(sponsor.thirdPlaceBonus));
    }
}
