/*
 * Shows one player's screen: a header with the name, a short status label and an options button,
 * above a four-tab pager of news, details, history and growth fragments under a title indicator,
 * plus an ad view. Everything reads the inherited player field, and onCreate closes the screen at
 * once when that is null. The header is filled before the pager is built. setPlayerIsListedStatus
 * rebuilds the label from scratch, so it can be called again to refresh it. The options button
 * opens the player options dialog through showDialog.
 */
package com.zenritro.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.ads.AdViewCreator;
import com.zenritro.android.fragments.DetailsFragment;
import com.zenritro.android.fragments.GrowthFragment;
import com.zenritro.android.fragments.HistoryFragment;
import com.zenritro.android.fragments.PlayerNewsFragment;
import com.zenritro.android.objects.Help;
import com.zenritro.android.widi.RemoteScreen;
import com.viewpagerindicator.TitlePageIndicator;

public class PlayerView extends BaseFragmentActivity {

    /**
     * Tab titles in pager order. getCount returns this array's length, so each title needs a
     * matching case in getItem, or its tab falls through to the news fragment.
     */
    private static final String[] CONTENT = new String[]{"News", "Details", "History", "Growth"};

    private ViewPager pager;
    private AdViewCreator adViewCreator;
    TextView playerIsListed;
    ImageButton moreButton;
    private TextView playerName;

    //================================================================================
    // View overrides
    //================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tabs are not restored after a restart: getItem builds them anew with what they need,
        // which restored fragments would lack.
        super.onCreate(null);
        setContentView(R.layout.player_view);
        // finish() only schedules the close and does not return, so the else branch is what keeps
        // the null player from being read below.
        if (player == null) {
            finish();
        }
        else {
            RelativeLayout adContainer = ((RelativeLayout) findViewById(R.id.root));
            adViewCreator = new AdViewCreator(this);
            adViewCreator.createAdview(adContainer);
            playerIsListed = (TextView) findViewById(R.id.txtPlayerIsListed);
            moreButton = (ImageButton) findViewById(R.id.imageButtonMore);
            playerName = (TextView) findViewById(R.id.txtTitle);
            // The options button is shown only for the user's own players who are not out on loan;
            // the click listener is attached in either case.
            if (player.isMyPlayer() && !player.isOnLoan()) {
                moreButton.setVisibility(View.VISIBLE);
            }
            else {
                moreButton.setVisibility(View.GONE);
            }

            setPlayerIsListedStatus();
            playerName.setText(player.firstName + " " + player.lastName);

            // FragmentPagerAdapter keeps the fragments it has made in the fragment manager and
            // calls getItem only for a position it has not yet built.
            FragmentPagerAdapter adapter = new PlayerPagerAdapter(getSupportFragmentManager());
            pager = (ViewPager) findViewById(R.id.pager);
            pager.setAdapter(adapter);
            TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(pager);

            setTransferButton();
            remoteScreen = new RemoteScreen(this, pager);
            ZenriTroApp.getInstance().help.queueHelp(Help.HelpItem.TRANSFER_LISTING).start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //================================================================================
    // Accessors
    //================================================================================

    public void setPlayerIsListedStatus() {
        // The label starts hidden on each call, so a refresh with every flag cleared hides it and
        // sets empty text; any flag that is set makes it visible again.
        playerIsListed.setVisibility(View.GONE);
        String extraInfo = "";
        // Flags are joined with ", " in a fixed order: loan listed, transfer listed, retiring,
        // picked. For example, a transfer-listed player retiring this season shows "L, R".
        if (player.loanListed) {
            extraInfo = "lo";
            playerIsListed.setVisibility(View.VISIBLE);
        }
        if (player.transferListed) {
            if (extraInfo.length() > 0) {
                extraInfo += ", ";
            }
            extraInfo += "L";
            playerIsListed.setVisibility(View.VISIBLE);
        }
        if (player.retiringThisSeason()) {
            if (extraInfo.length() > 0) {
                extraInfo += ", ";
            }
            extraInfo += "R";
            playerIsListed.setVisibility(View.VISIBLE);
        }
        // picked_for_position counts as set only when it is above zero; zero or a negative value
        // adds nothing.
        if (player.picked_for_position > 0) {
            if (extraInfo.length() > 0) {
                extraInfo += ", ";
            }
            extraInfo += "P";
            playerIsListed.setVisibility(View.VISIBLE);
        }

        playerIsListed.setText(extraInfo);
    }

    //================================================================================
    // Helpers
    //================================================================================

    private void setTransferButton() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(PLAYER_OPTIONS_DIALOG_ID);
            }
        });
    }

    class PlayerPagerAdapter extends FragmentPagerAdapter {

        public PlayerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = PlayerNewsFragment.newInstance(player);
                    break;
                case 1:
                    fragment = DetailsFragment.newInstance(player);
                    break;
                case 2:
                    fragment = HistoryFragment.newInstance(player);
                    break;
                case 3:
                    fragment = GrowthFragment.newInstance(player);
                    break;
                // Any position outside 0 to 3 falls back to a news fragment, though getCount keeps
                // the pager within that range.
                default:
                    fragment = PlayerNewsFragment.newInstance(player);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT for any non-negative position; for
            // example, 5 gives "Details".
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
}
