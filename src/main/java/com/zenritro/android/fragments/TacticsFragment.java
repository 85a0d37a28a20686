/*
 * Shows a team's lineup as a pitch of eleven numbered positions plus a scrolling strip of bench
 * players, and lets the user rearrange it by tapping. Every tap changes the picked_for_position
 * and selected fields of the PlayerModel objects in the static players list, then refresh() splits
 * that list into pitch and bench and redraws both from scratch. Pitch taps use a two-step protocol
 * kept in unassignedPosition: the first tap remembers a position and the second swaps it or fills
 * it from the bench. Save writes every player to the database on a worker thread, and the static
 * saveComplete handler re-enables the button afterwards. Auto-pick and formation changes reload
 * the team from the database before redrawing.
 */
package com.zenritro.android.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.adapters.SocialItemAdapter;
import com.zenritro.android.customcomponents.CustomViewPager;
import com.zenritro.android.customcomponents.PlayerAvatar;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.adapters.PlayersAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.dialogs.FormationsDialogFragment;
import com.zenritro.android.objects.FormationManager;
import com.zenritro.android.objects.Help;
import com.zenritro.android.objects.Manager;
import com.zenritro.android.objects.SimpleObject;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Sorter;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Also listens for new squad data from TeamView, and responds by redrawing from the team object
 * TeamView already holds.
 */
public class TacticsFragment extends BaseFragment implements TeamView.DataListener {

    /**
     * Static, so it is shared by every instance and read by the save thread. Copy-on-write means
     * the loops below that call set(), and a save running during taps, iterate over a snapshot
     * without ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<PlayerModel> players = null;
    private static Button save;
    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that initialised this class. The only message sent is the empty one at the end of a save;
     * its content is ignored.
     */
    static Handler saveComplete = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                Toast toast = Toast.makeText(ZenriTroApp.getContext(), "Lineup saved!",
                        Toast.LENGTH_SHORT);
                toast.show();
                // This refers to the static save button, that is, the one from the most recently
                // created view, while that view is there.
                if (save != null) {
                    save.setEnabled(true);
                    save.setText("save");
                }
            } catch (Exception e) {
                LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    };
    private PlayerUtils playerUtils;
    private CustomViewPager viewPager;
    private RelativeLayout layout;
    private int season;
    /**
     * 0 means no pitch position is chosen. Otherwise it holds the position number (1–11) of the
     * last pitch avatar tapped, and the next pitch or bench tap uses it.
     */
    private int unassignedPosition;
    private Button autoselect;
    private Button formation;
    /**
     * Shared by every avatar on the pitch. A tap either starts a move, by remembering the
     * position, or completes it by swapping the two positions.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                PlayerModel plyrObj = ((PlayerAvatar) view).getPlayer();
                // Second tap on the pitch swaps. Example: the selected player is at 3 and the
                // tapped one at 7; both drop to 0, then the tapped player gets 3 and the selected
                // one gets 7.
                if (unassignedPosition > 0) {
                    PlayerModel obj = playerUtils.getSelectedPlayer();
                    // Null when the first tap was on an empty slot, whose placeholder is never in
                    // players, or when the selection was cleared. The choice is then dropped
                    // without a redraw.
                    if (obj == null) {
                        unassignedPosition = 0;
                        return;
                    }
                    int position = obj.picked_for_position;
                    int position2 = ((PlayerAvatar) view).getPlayer().picked_for_position;
                    obj.selected = false;
                    ((PlayerAvatar) view).getPlayer().selected = false;
                    // Both positions are cleared before either is set; clearing after setting
                    // would also bench the player just placed. If the tapped avatar is an
                    // empty-slot placeholder, only the selected player really moves, and its old
                    // slot becomes empty.
                    playerUtils.removePlayersFromPosition(position);
                    playerUtils.removePlayersFromPosition(position2);
                    playerUtils.setPlayerForPosition(position, ((PlayerAvatar) view).getPlayer());
                    playerUtils.setPlayerForPosition(position2, obj);
                    unassignedPosition = 0;
                } else {
                    if (plyrObj != null) {
                        // The position is remembered even for an empty-slot placeholder, because
                        // refresh() gives each placeholder its slot number.
                        unassignedPosition = plyrObj.picked_for_position;

                        // At most one player carries the selected flag. Tapping the player who
                        // already has it clears the flag, but unassignedPosition stays set.
                        if (!plyrObj.selected) {
                            //unselect all players in list
                            for (PlayerModel obj : players) {
                                obj.selected = false;
                                playerUtils.updatePlayerInList(obj);
                            }
                            plyrObj.selected = true;
                            playerUtils.updatePlayerInList(plyrObj);
                        } else {
                            plyrObj.selected = false;
                            playerUtils.updatePlayerInList(plyrObj);
                        }
                    }
                }
                // Redraws after every tap so that the flags and positions changed above appear on
                // screen.
                refresh();
            } catch (Exception e) {
                LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            }
        }
    };

    /**
     * The pager is kept as a plain field; the touch listeners use it to stop page swipes while the
     * bench strip is being touched.
     */
    public static TacticsFragment newInstance(CustomViewPager viewPager) {
        TacticsFragment fragment = new TacticsFragment();
        fragment.viewPager = viewPager;
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The two help items are queued again each time this page becomes visible.
        if (isVisibleToUser) {
            ZenriTroApp.getInstance().help.queueHelp(Help.HelpItem.PICKING_TEAM).queueHelp(Help.HelpItem.FORMATION_AND_SAVING).start(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // With no team loaded and an activity present, the else branch closes the activity and
            // returns an empty layout.
            if (TeamView.teamObj != null || getActivity() == null) {
                // The season is read once per view and passed to every avatar built afterwards.
                season = SettingsStore.current().getSeason();
                layout = (RelativeLayout) inflater.inflate(
                        R.layout.team_mgmt, container, false);

                save = (Button) layout.findViewById(R.id.btnSaveSheet);
                autoselect = (Button) layout.findViewById(R.id.btnReset);
                formation = (Button) layout.findViewById(R.id.btnFormation);

                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) layout.findViewById(R.id.horizontalScrollViewUnselectedPlayers);
                // ACTION_DOWN stops the pager from paging and ACTION_UP lets it page again.
                // Returning false leaves the scrolling itself to the scroll view.
                horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Disallow the touch request for parent scroll on touch of child view
                                viewPager.disableScroll();
                                break;
                            case MotionEvent.ACTION_UP:
                                // Allow the scroll again
                                viewPager.enableScroll();
                                break;
                        }
                        return false;
                    }
                });

                //only team id 1 can edit its lineup
                if (TeamView.teamObj.id != 1) {
                    // Hiding these buttons removes saving, auto-pick and formation change for
                    // every team other than 1.
                    save.setVisibility(View.GONE);
                    autoselect.setVisibility(View.GONE);
                    formation.setVisibility(View.GONE);
                }

                // Must exist before loadTeam(), because refresh() and the tap listeners call it.
                playerUtils = new PlayerUtils();

                addEventListeners();

                // false: draws the team object that TeamView already holds, without a database
                // read.
                loadTeam(false);
            } else {
                getActivity().finish();
                return new LinearLayout(getActivity());
            }
        } catch (Exception e) {
            // Any failure while building the view closes the activity and shows an empty layout
            // instead.
            LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            if (getActivity() != null) {
                getActivity().finish();
            }
            return new LinearLayout(getActivity());
        }

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static button would keep the closed screen alive; the next view sets it again.
        if (layout != null && save == layout.findViewById(R.id.btnSaveSheet)) {
            save = null;
        }
    }

    private void addEventListeners() {
        try {
            autoselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    autoselectTeam();
                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The button stays disabled until saveComplete re-enables it, so a second save
                    // cannot start while one is running.
                    save.setEnabled(false);
                    save.setText("saving...");

                    new Thread(new Runnable() {
                        public void run() {
                            Looper.prepare();
                            PlayersAdapter playersAdapter = DatabaseManager.current().playersAdapter;
                            // Every squad player is written, not only those that changed. The loop
                            // runs over a snapshot of the list as it was when the loop started.
                            for (PlayerModel obj : players) {
                                LogUtils.log.i(getClass().getName(), "Updating player : " + obj.firstName
                                        + " " + obj.lastName);
                                playersAdapter.updatePlayer(obj);
                            }
                            // send a completion message
                            saveComplete.sendEmptyMessage(0);
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    private void autoselectTeam() {
        // Uses team 1, the only team whose auto-pick button is visible. The team is then reloaded
        // from the database so the view shows the state left by pickTeam.
        Manager mgr = new Manager(1);
        mgr.pickTeam(true);

        loadTeam(true);
    }

    /**
     * fromDB true replaces TeamView.teamObj with a fresh database read before drawing. false draws
     * the object already held.
     */
    private void loadTeam(boolean fromDB) {
        try {
            if (fromDB) {
                //reload the team from the database
                TeamView.teamObj = DatabaseManager.current().teamsAdapter.getTeam(TeamView.teamObj.id);
            }

            formation.setText(TeamView.teamObj.formation);
            /* create list of objects for the formation adapter */
            ArrayList<SimpleObject> formations = new ArrayList<SimpleObject>();
            int i = 0;
            // Ids are 0, 1, 2… in the order of Constants.Formations.all, so the index of the item
            // picked in the dialog matches the adapter position.
            for (String str : Constants.Formations.all) {
                formations.add(new SimpleObject(i++, str));
            }

            final SocialItemAdapter adapter = new SocialItemAdapter(ZenriTroApp.getContext(),
                    formations);

            formation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a pick, the formation is stored through TeamModel. The team is then
                    // reloaded from the database, which redraws the pitch with the new row sizes.
                    FormationsDialogFragment dialogFragment = FormationsDialogFragment.newInstance(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            SimpleObject formationItem = adapter.getItem(item);

                            TeamModel model = TeamModel.getTeam(TeamView.teamObj.id);
                            model.formation = formationItem.description;
                            model.update();

                            loadTeam(true);

                            /* close the dialog */
                            dialog.cancel();
                        }
                    });
                    dialogFragment.show(getFragmentManager(), "formationDialog");

                }
            });

            //get team squad
            ArrayList<PlayerModel> teamPlayers = TeamView.teamObj.getPlayers();

            // A new list on each load replaces the static one shared by all instances. It is
            // sorted by position.
            players = new CopyOnWriteArrayList<PlayerModel>();
            players.addAll(Sorter.sortPlayersByPosition(teamPlayers));

            refresh();
        } catch (Exception e) {
            LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Returns the index of the first element with the same position number, or -1. In refresh()'s
     * list, index i holds position i+1, so position 4 gives index 3.
     */
    private int findPositionInList(ArrayList<PlayerModel> list, PlayerModel item) {
        int i = 0;
        for (PlayerModel p : list) {
            if (p.picked_for_position == item.picked_for_position) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private void refresh() {
        try {
            ArrayList<PlayerModel> unselectedPlayers = new ArrayList<PlayerModel>();
            ArrayList<PlayerModel> selectedPlayers = new ArrayList<PlayerModel>();

            // Eleven placeholders numbered 1–11 make sure every slot gets an avatar even when
            // nobody is picked for it. Real players then replace them.
            for (int i = 1; i <= 11; i++) {
                PlayerModel plyr = new PlayerModel();
                plyr.picked_for_position = i;
                selectedPlayers.add(plyr);
            }

            //divide players into 2 so we can update subs and selected differently
            for (PlayerModel player : players) {

                // Positions must be 1–11. A higher number gets index -1, set() throws, and the
                // catch below leaves the old views. If two players share a position, the later one
                // in the list replaces the earlier, which then appears nowhere.
                if (player.picked_for_position > 0) {
                    int i = findPositionInList(selectedPlayers, player);
                    selectedPlayers.set(i, player);
                } else {
                    unselectedPlayers.add(player);
                }
            }

            setupGridView(selectedPlayers, TeamView.teamObj.formation);
            buildSubsList(unselectedPlayers);
        } catch (Exception e) {
            LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    private void buildSubsList(ArrayList<PlayerModel> subs) {
        try {
            LinearLayout root = (LinearLayout) layout.findViewById(R.id.subsLayout);
            // Emptied first, because refresh() rebuilds this strip after every change.
            root.removeAllViews();

            for (PlayerModel obj : subs) {
                final PlayerAvatar avatar = new PlayerAvatar(ZenriTroApp.getContext());

                // The view id comes from the player id narrowed to int.
                avatar.setId((int) obj.id);
                avatar.setPlayer(obj, season);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(10, 10, 10, 10);
                avatar.setLayoutParams(params);

                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        PlayerModel obj = playerUtils.getSelectedPlayer();
                        // A bench tap only acts after a pitch position has been chosen.
                        if (unassignedPosition == 0) {
                            Toast toast = Toast.makeText(ZenriTroApp.getContext(),
                                    "first select the position to place the player.",
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            int position;
                            // No selected player means the chosen slot was empty, so the
                            // remembered position is used. Whoever holds that position goes to the
                            // bench (position 0), and this player takes it.
                            if (obj == null) {
                                position = unassignedPosition;
                            } else {
                                position = obj.picked_for_position;
                            }
                            playerUtils.removePlayersFromPosition(position);
                            playerUtils.setPlayerForPosition(position, avatar.getPlayer());
                            refresh();
                        }
                        // Reset whether or not a player was placed, so each placement needs a new
                        // pitch tap.
                        unassignedPosition = 0;
                    }

                });

                avatar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Disallow the touch request for parent scroll on touch of child view
                                viewPager.disableScroll();
                                break;
                            case MotionEvent.ACTION_UP:
                                // Allow the scroll again
                                viewPager.enableScroll();
                                break;
                        }
                        return false;
                    }
                });

                root.addView(avatar);
            }
        } catch (Exception e) {
            LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Positions are numbered goalkeeper first, then defenders, midfielders and strikers. Example
     * with counts 4, 4 and 2: goalkeeper 1, defenders 2–5, midfielders 6–9, strikers 10–11.
     */
    private void setupGridView(final ArrayList<PlayerModel> selectedPlayers, String formation) {
        FormationManager formationManager = new FormationManager(TeamView.teamObj.id);

        formationManager.setFormation(formation);

        int goalkeeperCount = 1;
        int defenderCount = formationManager.getDefenderCount();
        int midFielderCount = formationManager.getMidfielderCount();
        int strikerCount = formationManager.getStrikerCount();

        LinearLayout layoutGK = (LinearLayout) layout.findViewById(R.id.layoutGoalkeeper);
        // Each row is emptied before avatars are added, since this runs on every refresh().
        layoutGK.removeAllViews();
        LinearLayout layoutDEF = (LinearLayout) layout.findViewById(R.id.layoutDefenders);
        layoutDEF.removeAllViews();
        LinearLayout layoutMID = (LinearLayout) layout.findViewById(R.id.layoutMidfielders);
        layoutMID.removeAllViews();
        LinearLayout layoutST = (LinearLayout) layout.findViewById(R.id.layoutStrikers);
        layoutST.removeAllViews();

        PlayerAvatar avatar = new PlayerAvatar(ZenriTroApp.getContext());
        avatar.setPlayer(playerUtils.getPlayerForPosition(selectedPlayers, goalkeeperCount), season);
        avatar.setOnClickListener(onClickListener);
        layoutGK.addView(avatar);

        //each row of the pitch is a quarter of the screen width high
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Example: a display 1080 pixels wide gives rows 270 pixels high.
        int positionHeight = width / 4;

        layoutGK.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                positionHeight));
        layoutDEF.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                positionHeight));
        layoutMID.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                positionHeight));
        layoutST.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                positionHeight));

        for (int i = 1; i <= defenderCount; i++) {
            avatar = new PlayerAvatar(ZenriTroApp.getContext());
            avatar.setPlayer(playerUtils.getPlayerForPosition(selectedPlayers, i + goalkeeperCount), season);

            // Weight 1/count splits the row evenly; with 4 defenders each gets 0.25.
            // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the LinearLayout row
            // accepts it.
            avatar.setLayoutParams(new TableLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    1f / defenderCount));
            avatar.setWeightSum(1.0f);
            avatar.setOnClickListener(onClickListener);
            layoutDEF.addView(avatar);
        }

        for (int i = 1; i <= midFielderCount; i++) {
            avatar = new PlayerAvatar(ZenriTroApp.getContext());
            avatar.setPlayer(playerUtils.getPlayerForPosition(selectedPlayers, i + goalkeeperCount + defenderCount), season);

            avatar.setLayoutParams(new TableLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f / midFielderCount));
            avatar.setWeightSum(1.0f);
            avatar.setOnClickListener(onClickListener);
            layoutMID.addView(avatar);
        }

        for (int i = 1; i <= strikerCount; i++) {
            avatar = new PlayerAvatar(ZenriTroApp.getContext());
            avatar.setPlayer(playerUtils.getPlayerForPosition(selectedPlayers, i + goalkeeperCount + defenderCount + midFielderCount), season);

            avatar.setLayoutParams(new TableLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f / strikerCount));
            avatar.setWeightSum(1.0f);
            avatar.setOnClickListener(onClickListener);
            layoutST.addView(avatar);
        }
    }

    /**
     * The three lists are ignored; the team is redrawn from TeamView.teamObj without a database
     * read.
     */
    @Override
    public void onNewData(ArrayList<PlayerModel> teamPlayersOnly, ArrayList<PlayerModel> inLoanPlayersOnly, ArrayList<PlayerModel> outLoanPlayersOnly) {
        loadTeam(false);
    }

    /**
     * Helpers over the static players list. They change the player objects in place, and refresh()
     * draws from those objects.
     */
    private class PlayerUtils {
        /**
         * indexOf matches by equals(), and the matching element is replaced by playerObj; nothing
         * happens when nothing matches. When the same instance is found, the list already reflects
         * the caller's in-place change.
         */
        public void updatePlayerInList(PlayerModel playerObj) {
            try {
                int index = players.indexOf(playerObj);
                if (index >= 0) {
                    players.set(index, playerObj);
                }
            } catch (Exception e) {
                LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        /**
         * Returns the first player with the selected flag in list order, or null if none has it.
         */
        public PlayerModel getSelectedPlayer() {
            try {
                for (PlayerModel obj : players) {
                    if (obj.selected) {
                        return obj;
                    }
                }
            } catch (Exception e) {
                LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            }

            return null;
        }

        /**
         * Every player at that position is sent to the bench (0), not only the first.
         */
        public void removePlayersFromPosition(int position) {
            try {
                for (PlayerModel obj : players) {
                    if (obj.picked_for_position == position) {
                        obj.picked_for_position = 0;
                        updatePlayerInList(obj);
                    }
                }
            } catch (Exception e) {
                LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            }
        }

        public void setPlayerForPosition(int positionId,
                                         PlayerModel playerObj) {
            /* make sure there is a valid player object */
            if (playerObj != null) {
                try {
                    //set the position picked for
                    playerObj.picked_for_position = positionId;

                    updatePlayerInList(playerObj);
                } catch (Exception e) {
                    LogUtils.log.e(this.getClass().getSimpleName(), e.getMessage(), e);
                }
            }
        }

        /**
         * Searches the list passed in, not players. In setupGridView() that is refresh()'s list,
         * where positions 1–11 always have an entry; any other number gives null.
         */
        public PlayerModel getPlayerForPosition(
                ArrayList<PlayerModel> playerSet, int positionId) {
            for (PlayerModel obj : playerSet) {
                if (obj.picked_for_position == positionId) {
                    return obj;
                }
            }

            return null;
        }
    }
}
