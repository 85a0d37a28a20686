/*
 * Lists transfer negotiations in two toggle tabs, buying and selling, with one section per player,
 * and lets the user answer them. Each tab switch, accept or reject rebuilds the whole list from
 * the database. buyingList and sellingList both set activeTab, sync the two toggles and attach a
 * SeparatedListAdapter whose section headers hold the player's name and formatted value. The
 * accept and reject listeners are handed to every OffersAdapter and read activeTab when clicked,
 * so they act for whichever tab is showing and then redraw that tab.
 */
package com.zenritro.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.Negotiation;
import com.zenritro.android.adapters.OffersAdapter;
import com.zenritro.android.adapters.SeparatedListAdapter;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.adapters.TransferNegotiationsAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.objects.Help;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;

public class TransferOffersFragment extends Fragment {

    private ListView playerOffersList;

    /**
     * The list methods set both toggles every time, so only the active tab's button shows as
     * checked.
     */
    private ToggleButton btnIn, btnOut;
    // 2 = buying list, 1 = selling list
    private int activeTab = 2, season;
    private static final String SEASON = "season";

    public static TransferOffersFragment newInstance() {
        TransferOffersFragment fragment = new TransferOffersFragment();
        // The season is read once, when the fragment is created, and every response and finalized
        // deal is recorded against it; it is kept in the arguments, which a recreated fragment gets.
        Bundle args = new Bundle();
        args.putInt(SEASON, SettingsStore.current().getSeason());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Queues the transfer center help item each time the fragment becomes visible to the user;
        // nothing is done when it is hidden.
        if (isVisibleToUser) {
            ZenriTroApp.getInstance().help.queueHelp(Help.HelpItem.TRANSFER_CENTER).start(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.transfer_center, container,
                false);

        playerOffersList = (ListView) layout.findViewById(R.id.listViewOffers);
        btnIn = (ToggleButton) layout.findViewById(R.id.toggleBtnIn);
        btnOut = (ToggleButton) layout.findViewById(R.id.toggleBtnOut);
        // Reads the season stored by newInstance; getArguments() is null for a fragment built
        // without that factory, so the factory must be used.
        season = getArguments().getInt(SEASON);

        // A new view always opens on the buying tab, even if the selling tab was active before the
        // view was destroyed.
        activeTab = 2;

        addEventListeners();
        transferCenter();
        return layout;
    }

    private void addEventListeners() {
        btnIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyingList();
            }
        });

        btnOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sellingList();
            }
        });
    }

    private void transferCenter() {
        if (activeTab == 2) {
            buyingList();
        } else {
            sellingList();
        }
    }

    private void buyingList() {
        activeTab = 2;
        btnIn.setChecked(true);
        btnOut.setChecked(false);

        TransferNegotiationsAdapter negotiationsAdapter = DatabaseManager.current().transferNegotiations;
        SeparatedListAdapter adapter = new SeparatedListAdapter(getActivity(), R.layout.list_header2);
        // The second argument 2 matches the buying tab's activeTab value; each player's section
        // holds only the latest negotiation from getLastNegotiationForPlayer, so earlier rounds
        // are not listed.
        ArrayList<PlayerModel> playerObjs = negotiationsAdapter.getPlayersWithOffers(1L, 2);

        for (PlayerModel obj : playerObjs) {

            String names = obj.firstName + " " + obj.lastName;
            ArrayList<TransferNegotiationModel> offers = new ArrayList<>();
            TransferNegotiationModel offer = negotiationsAdapter.getLastNegotiationForPlayer(obj.id, 1L);

            offers.add(offer);
            adapter.addSection(names + ", valued at " + Utils.humanFriendlyCashString(obj.value), new OffersAdapter
                    (getActivity(), offers, 2, acceptOffer, rejectOffer));
        }

        // Setting a new adapter replaces the previous list outright, which is how every refresh
        // works.
        playerOffersList.setAdapter(adapter);
    }

    private void sellingList() {
        activeTab = 1;
        btnIn.setChecked(false);
        btnOut.setChecked(true);

        TransferNegotiationsAdapter negotiationsAdapter = DatabaseManager.current().transferNegotiations;
        SeparatedListAdapter adapter = new SeparatedListAdapter(getActivity(), R.layout.list_header2);
        ArrayList<PlayerModel> playerObjs = negotiationsAdapter.getPlayersWithOffers(1L, 1);

        for (PlayerModel obj : playerObjs) {

            String names = obj.firstName + " " + obj.lastName;
            // Unlike the buying tab, the selling tab lists every offer returned for the player, so
            // one player's section can hold several bidders.
            ArrayList<TransferNegotiationModel> offers = negotiationsAdapter.offersForPlayer(obj.id);

            adapter.addSection(names + ", valued at " + Utils.humanFriendlyCashString(obj.value), new OffersAdapter
                    (getActivity(), offers, 1, acceptOffer, rejectOffer));
        }

        playerOffersList.setAdapter(adapter);
    }

    View.OnClickListener acceptOffer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag must be the TransferNegotiationModel of its row, or the cast
            // throws.
            TransferNegotiationModel obj = (TransferNegotiationModel) view.getTag();
            TransferNegotiationsAdapter adapter = DatabaseManager.current().transferNegotiations;

            // On the selling tab acceptance is final: a reply is stored against the fragment's
            // season, the negotiation is marked accepted and the deal is finalized with the
            // offer's loan flag. On the buying tab it only opens the Negotiation screen for that
            // player.
            if (activeTab == 1) {
                adapter.saveResponse(obj.id, "We are happy with this offer.", season);
                adapter.setAccepted(obj.id);
                adapter.finalizeDeal(PlayerModel.getPlayer(obj.playerId), obj.id, season, obj.loan);
            } else {
                Intent intent = new Intent(getActivity(), Negotiation.class);
                intent.putExtra(Negotiation.PLAYER_ID, obj.playerId);
                startActivity(intent);
            }

            // Redraws the active tab so the answered offer's new state shows; on the buying tab
            // this runs right after startActivity as well.
            if (activeTab == 2) {
                buyingList();
            } else {
                sellingList();
            }
        }
    };


    View.OnClickListener rejectOffer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TransferNegotiationModel obj = (TransferNegotiationModel) view.getTag();
            TransferNegotiationsAdapter adapter = DatabaseManager.current().transferNegotiations;
            PlayerModel player = PlayerModel.getPlayer(obj.playerId);

            // When the player's team id is 1, a rejection reply is saved and the negotiation is
            // kept; for any other player, the negotiation records are deleted by bidder team and
            // player id.
            if (player.teamId == 1) {
                adapter.saveResponse(obj.id, "We have rejected the offer.", season);
            } else {
                adapter.deleteByPlayerIdAndBidderTeam(obj.bidderTeamId, obj.playerId);
            }

            if (activeTab == 2) {
                buyingList();
            } else {
                sellingList();
            }
        }
    };
}
