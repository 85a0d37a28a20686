/*
 * Shows one team's transfer history season by season, split into an In section for players bought
 * and an Out section for players sold. loadData fetches both lists on a background thread and
 * hands off to displayData on the main thread. displayData sets the season label, enables the
 * navigation buttons and shows either the no-transfers text or a SeparatedListAdapter of
 * TransferHistoryAdapter rows. The Next and Previous buttons change the season and reload, and
 * tapping a row opens the player's screen unless the player has retired. bought, sold, noData and
 * season are shared between the background task and the UI code.
 */
package com.zenritro.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.PlayerView;
import com.zenritro.android.adapters.BaseArrayAdapter;
import com.zenritro.android.adapters.SeparatedListAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TransferHistoryModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;

public class TransfersFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ArrayList<TransferHistoryModel> bought;
    private ArrayList<TransferHistoryModel> sold;
    /**
     * newInstance sets teamId and season as plain fields, not arguments; season then moves as the
     * user steps through seasons.
     */
    private int teamId, season;
    private ListView playerList;
    private TextView seasonText, noTransfers;
    private Button next, previous;
    private ProgressBar loading;
    /**
     * True when the last load found neither bought nor sold transfers; it is written in the
     * background task and read in displayData.
     */
    private boolean noData;
    private SeparatedListAdapter adapter;

    public static TransfersFragment newInstance(int teamId) {
        TransfersFragment frag = new TransfersFragment();
        frag.teamId = teamId;
        frag.season = SettingsStore.current().getSeason();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.transfer_history, container,
                false);

        noTransfers = (TextView) layout.findViewById(R.id.txtNoTransfers);
        loading = (ProgressBar) layout.findViewById(R.id.progressLoad);
        playerList = (ListView) layout.findViewById(R.id.listViewPlayer);
        seasonText = (TextView) layout.findViewById(R.id.txtSsn);
        next = (Button) layout.findViewById(R.id.btnNext);
        previous = (Button) layout.findViewById(R.id.btnPrevious);

        eventListeners();
        loadData();
        return layout;
    }

    void showProgress() {
        loading.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Each call starts a new task that overwrites bought, sold and noData once its queries finish;
     * displayData then redraws from them.
     */
    private void loadData() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                displayData();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Both queries use the season value as it stands when the background thread reads
                // it.
                bought = TransferHistoryModel.getBoughtPlayers(season, teamId);
                sold = TransferHistoryModel.getSoldPlayers(season, teamId);

                // For example, 0 bought and 0 sold gives noData true, while 2 bought and 0 sold
                // gives false and later only an In section.
                if ((bought.size() + sold.size()) < 1)
                    noData = true;
                else
                    noData = false;

                return null;
            }
        }.execute();

    }

    private void displayData() {
        try {
            // Next is disabled while the current season is shown: with current season 3, viewing 3
            // disables it and viewing 2 enables it. Previous is enabled only above season 1.
            if (season == SettingsStore.current().getSeason())
                next.setEnabled(false);
            else
                next.setEnabled(true);

            if (season > 1)
                previous.setEnabled(true);
            else
                previous.setEnabled(false);

            seasonText.setText("Season " + season);

            if (noData) {
                noTransfers.setVisibility(View.VISIBLE);
                playerList.setVisibility(View.GONE);
            } else {
                noTransfers.setVisibility(View.GONE);
                playerList.setVisibility(View.VISIBLE);
                // A fresh adapter is built on every load, so sections from an earlier season never
                // mix in.
                adapter = new SeparatedListAdapter(ZenriTroApp.getContext(), R.layout.list_header);

                // Sections are added only while the fragment is attached, since
                // TransferHistoryAdapter needs the activity; if the task finishes after detaching,
                // those sections are left out.
                if (bought.size() > 0 && getActivity() != null) {
                    adapter.addSection("In", new TransferHistoryAdapter(getActivity(), bought));
                }

                if (sold.size() > 0 && getActivity() != null) {
                    adapter.addSection("Out", new TransferHistoryAdapter(getActivity(), sold));
                }
                playerList.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Any failure while drawing is logged and closes the hosting activity, if there is
            // one.
            LogUtils.log.e(LOG_TAG, e.getMessage(), e);
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    private void eventListeners() {
        playerList.setOnItemClickListener(this);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The season changes only up to the current season, so taps before the load ends
                // stay in range. The Previous button works the same way down to 1.
                if (season < SettingsStore.current().getSeason()) {
                    season += 1;
                    loadData();
                }
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (season > 1) {
                    season -= 1;
                    loadData();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = view.getTag();

        // getView tags each row with its TransferHistoryModel; views without one are ignored.
        if (object instanceof TransferHistoryModel) {
            TransferHistoryModel model = (TransferHistoryModel) object;
            if (!model.retired()) {
                // PlayerView reads the player from a static field, so it must be set before the
                // activity starts.
                PlayerView.player = PlayerModel.getPlayer(model.playerId);
                Intent intent = new Intent(getActivity(), PlayerView.class);
                startActivity(intent);
            }
        }
    }

    class TransferHistoryAdapter extends BaseArrayAdapter {

        public TransferHistoryAdapter(Context _context, ArrayList<TransferHistoryModel> objects) {
            super(_context, R.layout.transfer_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TransferHistoryModel obj = (TransferHistoryModel) getItem(position);

            // A new row is inflated for every position and tagged with its model so that
            // onItemClick can read it back.
            View rowView = inflater.inflate(resource, parent, false);
            rowView.setTag(obj);

            TextView names = (TextView) rowView.findViewById(R.id.playerName),
                    positionText = (TextView) rowView.findViewById(R.id.txtPosition),
                    retired = (TextView) rowView.findViewById(R.id.txtRetired),
                    amountText = (TextView) rowView.findViewById(R.id.txtAmount),
                    sellerText = (TextView) rowView.findViewById(R.id.txtSeller),
                    buyerText = (TextView) rowView.findViewById(R.id.txtBuyer),
                    confirmedText = (TextView) rowView.findViewById(R.id.txtConfirmed);

            names.setText(obj.firstName + " " + obj.lastName);

            positionText.setTextColor(getPositionColor(obj.position));
            positionText.setText(obj.position);

            if (obj.retired())
                retired.setVisibility(View.VISIBLE);
            else
                retired.setVisibility(View.GONE);

            // amount 0 marks a free transfer, -1 a loan
            if (obj.amount == 0)
                amountText.setText("Free");
            else if (obj.amount == -1)
                amountText.setText("Loan");
            else
                amountText.setText(Utils.humanFriendlyCashString(obj.amount));

            // The bidder team is shown as the buyer and the seller team as the seller; both names
            // come from the current game object.
            String buyer = GameObj.current().getTeamName(obj.bidderTeamId),
                    seller = GameObj.current().getTeamName(obj.sellerTeamId);

            sellerText.setText(seller);
            buyerText.setText(buyer);

            // Unconfirmed transfers are marked pending; confirmed ones show no text.
            if (obj.getConfirmed())
                confirmedText.setText("");
            else
                confirmedText.setText("pending");

            return rowView;
        }

        /**
         * Maps the four position names to colours by exact, case-sensitive match; any other name,
         * e.g. "Forward", falls back to white.
         */
        private int getPositionColor(String name) {

            if (name.equals("Goalkeeper")) {
                return context.getResources().getColor(R.color.purple);
            } else if (name.equals("Defender")) {
                return context.getResources().getColor(R.color.blue);
            } else if (name.equals("Midfielder")) {
                return context.getResources().getColor(R.color.yellow);
            } else if (name.equals("Striker")) {
                return context.getResources().getColor(R.color.red);
            }

            return context.getResources().getColor(R.color.white);
        }
    }
}
