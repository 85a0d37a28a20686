/*
 * Runs transfer talks over one player, whose id arrives as a long intent extra. With the AI_OFFER
 * extra set, the bid controls are hidden and the screen lists every bid for the player, each with
 * accept and reject actions. Otherwise it lists team 1's own bids and lets the user choose an
 * amount, from the dialog or the plus and minus buttons, and place an offer. Offers are stored and
 * finalized on worker threads that finish the activity or redraw through the UI thread. The
 * history is reloaded in onResume and after each action, and prepareNegHistory rebuilds the list
 * and decides whether the finalize button, the offer panel or the pending notice is shown.
 */
package com.zenritro.android.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.adapters.NegotiationHistoryAdapter;
import com.zenritro.android.adapters.SimpleAdapter;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.adapters.TransferNegotiationsAdapter;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.objects.SimpleObject;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;
import com.zenritro.android.widi.RemoteScreen;

import java.util.ArrayList;

public class Negotiation extends BaseFragmentActivity {

    public static String PLAYER_ID = "player_id";
    public static String AI_OFFER = "ai_offer";

    LinearLayout controls, layoutOffer;
    Button amount, offer, plus, minus, finalize;
    ProgressBar thinking;
    ListView historyList;
    NegotiationHistoryAdapter historyAdapter;

    PlayerModel playerObj;
    /**
     * Amount the next offer will carry: AMOUNT_LOAN (-1) for a loan, otherwise a cash amount.
     */
    long amountSelected;
    int season;
    boolean aiOffer;
    /**
     * Latest bid placed by team 1 for this player, or null if there is none.
     */
    TransferNegotiationModel lastNegotiation;
    /**
     * In AI-offer mode this holds every bid for the player; otherwise it holds only team 1's bids.
     */
    ArrayList<TransferNegotiationModel> history;
    /**
     * Available funds of account 1, read once here; it caps both the plus button and the dialog
     * choices.
     */
    long myBudget;
    /**
     * Loan marker; placeOffer turns it into an offer with amount -1 and loan set to true.
     */
    final int AMOUNT_LOAN = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.negotiation);

        season = SettingsStore.current().getSeason();

        controls = (LinearLayout) findViewById(R.id.controlsLayout);

        // The intent must carry extras, since getExtras() is dereferenced directly.
        long id = this.getIntent().getExtras().getLong(PLAYER_ID);
        aiOffer = this.getIntent().getExtras().getBoolean(AI_OFFER);
        playerObj = PlayerModel.getPlayer(id);

        TextView names = (TextView) findViewById(R.id.txtPlayerName);
        names.setText(playerObj.firstName + " " + playerObj.lastName);

        RatingBar rating = (RatingBar) findViewById(R.id.playerRating);
        float playerRating = playerObj.getRatingOutOf5();
        rating.setRating(playerRating);

        TextView value = (TextView) findViewById(R.id.txtValue);
        value.setText(Utils.humanFriendlyCashString(playerObj.value));

        TextView age = (TextView) findViewById(R.id.txtAge);
        age.setText(String.valueOf(playerObj.age) + " yrs");

        TextView positionTxt = ((TextView) findViewById(R.id.txtPosition));
        positionTxt.setText(playerObj.getPositionString());
        if (playerObj.getShortPositionString().equals("GK")) {
            positionTxt.setTextColor(getResources().getColor(R.color.purple));
        } else if (playerObj.getShortPositionString().equals("DEF")) {
            positionTxt.setTextColor(getResources().getColor(R.color.blue));
        } else if (playerObj.getShortPositionString().equals("MID")) {
            positionTxt.setTextColor(getResources().getColor(R.color.yellow));
        } else if (playerObj.getShortPositionString().equals("ST")) {
            positionTxt.setTextColor(getResources().getColor(R.color.red));
        }
        historyList = (ListView) findViewById(R.id.listViewNegHistory);

        amount = (Button) findViewById(R.id.btnAmount);
        offer = (Button) findViewById(R.id.btnOffer);
        plus = (Button) findViewById(R.id.btnPlus);
        minus = (Button) findViewById(R.id.btnMinus);
        thinking = (ProgressBar) findViewById(R.id.progressBarThinking);

        AccountModel acc = new AccountModel(1);
        myBudget = acc.availableFunds();

        layoutOffer = (LinearLayout) findViewById(R.id.layoutOffer);
        finalize = (Button) findViewById(R.id.btnFinalize);
        lastNegotiation = DatabaseManager.current().transferNegotiations.getLastNegotiationForPlayer(playerObj.id, 1);
        // Restores the amount of the last bid, so that a repeat offer starts from it.
        if (lastNegotiation == null) {
            amountSelected = 0;
            amount.setText("click to select amount");
        } else {
            amountSelected = lastNegotiation.amount;
            amount.setText(Utils.humanFriendlyCashString(lastNegotiation.amount));
        }

        if (aiOffer) {
            controls.setVisibility(View.GONE);
        } else {
            controls.setVisibility(View.VISIBLE);
        }
        addListeners();
        remoteScreen = new RemoteScreen(this, offer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so history is filled before prepareNegHistory or any
        // click handler reads it.
        if (aiOffer) {
            history = DatabaseManager.current().transferNegotiations.negHistoryForPlayer(playerObj.id);
        } else {
            history = DatabaseManager.current().transferNegotiations.negHistoryForPlayer(playerObj.id, 1);
        }
        prepareNegHistory();
    }

    private void finalizeTransfer() {
        // The finalize button only becomes visible once hasAcceptedOffer is true. The deal is
        // written on a worker thread, and the activity is closed from the UI thread afterwards.
        thinking.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                TransferNegotiationModel accepted = acceptedOffer();

                TransferNegotiationsAdapter adapter = DatabaseManager.current().transferNegotiations;
                adapter.finalizeDeal(playerObj, accepted.id, season, accepted.loan);
                runOnUiThread(new Runnable() {
                    public void run() {
                        thinking.setVisibility(View.GONE);
                        finish();
                    }
                });
            }

        }).start();

    }

    private void placeOffer() {
        thinking.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                // The new bid is created on the worker thread as team 1's, not accepted, with an
                // empty response. The loan marker is split into amount -1 plus the loan flag.
                final TransferNegotiationModel negotiationObj = new TransferNegotiationModel();
                negotiationObj.playerId = playerObj.id;
                negotiationObj.bidderTeamId = 1;
                negotiationObj.accepted = false;
                negotiationObj.response = "";
                if (amountSelected == AMOUNT_LOAN) {
                    negotiationObj.amount = -1;
                    negotiationObj.loan = true;
                } else {
                    negotiationObj.amount = amountSelected;
                    negotiationObj.loan = false;
                }


                negotiationObj.create();
                history = DatabaseManager.current().transferNegotiations.negHistoryForPlayer(playerObj.id, 1);

                runOnUiThread(new Runnable() {
                    public void run() {
                        // lastNegotiation is re-read on the UI thread. If no bid is found, the
                        // screen simply closes. A player with teamId 0 is signed at once with this
                        // bid and the screen closes. Otherwise the history is redrawn and the
                        // spinner is hidden.
                        lastNegotiation = DatabaseManager.current().transferNegotiations.getLastNegotiationForPlayer(playerObj.id, 1);

                        if (lastNegotiation == null) {
                            finish();
                        } else if (playerObj.teamId == 0) {
                            // Free agents sign straight away
                            DatabaseManager.current().transferNegotiations.finalizeDeal(playerObj, lastNegotiation.id, season, lastNegotiation.loan);
                            finish();
                        } else {
                            prepareNegHistory();
                            thinking.setVisibility(View.GONE);
                        }
                    }
                });

            }

        }).start();
    }


    private void addListeners() {

        finalize.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                finalizeTransfer();
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The long amount is converted to an int through its decimal string. The compound
                // += with 1E5 adds 100,000 and narrows the result back to int.
                int newValue = Integer.parseInt("" + amountSelected);
                newValue += 1E5;
                // The raise is kept only if it stays strictly below the budget. Starting from the
                // loan marker it gives -1 + 100,000 = 99,999.
                if (newValue < myBudget) {
                    amountSelected = newValue;
                    amount.setText(Utils.humanFriendlyCashString(newValue));
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                int newValue = Integer.parseInt("" + amountSelected);
                newValue -= 1E5;
                // The lowered amount is kept only if it is still above zero, so 100,000 cannot
                // step down to 0, and the loan marker (-1 - 100,000) is left unchanged.
                if (newValue > 0) {
                    amountSelected = newValue;
                    amount.setText(Utils.humanFriendlyCashString(newValue));
                }
            }
        });

        amount.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                selectAmount();
            }
        });

        offer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                placeOffer();
            }
        });
    }

    private void selectAmount() {

        // Android builds the dialog through onCreateDialog on the first showDialog call and reuses
        // it afterwards, so the choices reflect the budget at that first opening.
        showDialog(AMOUNT_DIALOG_ID);
    }


    /**
     * Choices are Loan, zero, then about ten steps from 100,000 up to the budget, each rounded to
     * a hundred thousand. For a budget of 1,100,000 the step is 100,000, giving 100k through
     * 1,000,000. With a budget below 100,010 the step is zero or negative; the do-while
     * still adds the 100k entry once, then stops.
     */
    private ArrayList<SimpleObject> getValues() {

        ArrayList<SimpleObject> arrayList = new ArrayList<SimpleObject>();
        arrayList.add(new SimpleObject(AMOUNT_LOAN, "Loan"));
        arrayList.add(new SimpleObject(0, Utils.humanFriendlyCashString(0)));
        long min = 1000 * 100;
        long max = myBudget;
        long increments = (max - min) / 10;
        long i = min;
        do {
            long rounded = Utils.roundToNearestHundredThousand(i);
            String readable = Utils.humanFriendlyCashString(rounded);
            arrayList.add(new SimpleObject((int) rounded, readable));
            i += increments;
        } while (increments > 0 && i < myBudget);
        return arrayList;

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        try {
            switch (id) {
                case AMOUNT_DIALOG_ID:
                    final ArrayList<SimpleObject> choices = getValues();
                    SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), choices);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Passing -1 pre-checks no row. The clicked index maps straight into choices
                    // because the adapter wraps the same list, so picking Loan sets amountSelected
                    // to -1.
                    builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SimpleObject choice = choices.get(which);
                            amountSelected = choice.id;
                            amount.setText(choice.description);
                            dialog.cancel();
                        }
                    });
                    dialog = builder.create();
                    break;
                default:
                    dialog = super.onCreateDialog(id);

            }
            return dialog;
        } catch (Throwable t) {
            LogUtils.log.e(this.getClass().getSimpleName(), t.getMessage(), t);
            return super.onCreateDialog(id);
        }
    }

    String LOG_TAG = this.getClass().getSimpleName();

    private void prepareNegHistory() {
        historyAdapter = new NegotiationHistoryAdapter(this, history, acceptOffer, rejectOffer, aiOffer);

        historyList.setAdapter(historyAdapter);
        TextView pendingOffer = (TextView) findViewById(R.id.txtOfferPending);
        // An accepted bid shows only the finalize button. No bid, or a processed last bid, opens
        // the offer panel. An unprocessed last bid shows the pending notice instead of the panel.
        if (hasAcceptedOffer()) {
            finalize.setVisibility(View.VISIBLE);
            layoutOffer.setVisibility(View.GONE);
            pendingOffer.setVisibility(View.GONE);
        } else if ((lastNegotiation == null) || (lastNegotiation.processed())) {
            pendingOffer.setVisibility(View.GONE);
            finalize.setVisibility(View.GONE);
            layoutOffer.setVisibility(View.VISIBLE);
        } else {
            pendingOffer.setVisibility(View.VISIBLE);
            layoutOffer.setVisibility(View.GONE);
        }
        if (!aiOffer) {
            scrollMyListViewToBottom();
        }
    }

    private void scrollMyListViewToBottom() {
        // post defers the selection until the list has handled the adapter that was just set, so
        // the last row exists when it is selected.
        historyList.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                historyList.setSelection(historyAdapter.getCount() - 1);
            }
        });
    }

    View.OnClickListener acceptOffer = new View.OnClickListener() {

        public void onClick(View view) {
            TransferNegotiationsAdapter adapter = DatabaseManager.current().transferNegotiations;
            // The clicked view's tag is read as the row position in the history adapter.
            TransferNegotiationModel negotiation = historyAdapter.getItem((Integer) view.getTag());
            // Accepting writes the response, sets the accepted flag and finalizes the deal on the
            // UI thread. It then reloads every bid for the player, as in AI-offer mode, and
            // redraws the list.
            adapter.saveResponse(negotiation.id, "We are happy with this offer.", season);
            adapter.setAccepted(negotiation.id);

            adapter.finalizeDeal(playerObj, negotiation.id, season, negotiation.loan);

            history = adapter.negHistoryForPlayer(playerObj.id);
            prepareNegHistory();
        }


    };
    View.OnClickListener rejectOffer = new View.OnClickListener() {

        public void onClick(View view) {
            TransferNegotiationsAdapter adapter = DatabaseManager.current().transferNegotiations;
            TransferNegotiationModel negotiation = historyAdapter.getItem((Integer) view.getTag());
            // Rejecting only stores the response text; the accepted flag is left unset and the
            // list is reloaded unfiltered.
            adapter.saveResponse(negotiation.id, "We have rejected the offer", season);
            history = adapter.negHistoryForPlayer(playerObj.id);
            prepareNegHistory();
        }


    };

    /**
     * Returns the first accepted bid in history order, or null when none is accepted.
     */
    private TransferNegotiationModel acceptedOffer() {
        for (TransferNegotiationModel negotiation : history) {
            if (negotiation.accepted) {
                return negotiation;
            }
        }
        return null;
    }

    /**
     * Uses the same test as acceptedOffer, returning a boolean, and decides whether
     * prepareNegHistory shows the finalize button.
     */
    boolean hasAcceptedOffer() {
        for (TransferNegotiationModel negotiationModel : history) {
            if (negotiationModel.accepted) {
                return true;
            }
        }

        return false;
    }
}
