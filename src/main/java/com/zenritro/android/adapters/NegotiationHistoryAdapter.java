/*
 * Lists the rounds of a transfer negotiation, using one of two row layouts chosen for the whole
 * adapter by the isAIOffer flag rather than by each item. For AI offers the row shows the amount
 * with accept and reject buttons wired to the shared listeners; otherwise it shows the response
 * text and amount of an offer made.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.utils.Utils;

import java.util.List;

public class NegotiationHistoryAdapter extends ArrayAdapter<TransferNegotiationModel> {

    int resource;
    boolean _isAIOffer;
    LayoutInflater inflater;
    android.view.View.OnClickListener _acceptOffer;
    android.view.View.OnClickListener _rejectOffer;

    Context context;

    public NegotiationHistoryAdapter(Context _context, List<TransferNegotiationModel> objects, View.OnClickListener acceptOffer, View.OnClickListener rejectOffer,
                                     boolean isAIOffer) {
        super(_context, R.layout.neg_history_item, objects);
        _acceptOffer = acceptOffer;
        _rejectOffer = rejectOffer;
        resource = R.layout.neg_history_item;
        _isAIOffer = isAIOffer;
        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TransferNegotiationModel obj = getItem(position);

        View rowView;
        rowView = inflater.inflate(resource, parent, false);

        TextView desc = (TextView) rowView.findViewById(R.id.txtDescription);
        TextView amount = (TextView) rowView.findViewById(R.id.txtAmount);
        TextView amount2 = (TextView) rowView.findViewById(R.id.txtAmount2);

        Button accept = (Button) rowView.findViewById(R.id.btnAccept);
        // Buttons carry the row index, so the shared listeners must look the negotiation up with
        // getItem.
        accept.setTag(position);
        Button reject = (Button) rowView.findViewById(R.id.btnReject);
        reject.setTag(position);

        LinearLayout receivedOffers = (LinearLayout) rowView.findViewById(R.id.layoutOffersReceived);
        LinearLayout madeOffers = (LinearLayout) rowView.findViewById(R.id.layoutOffersMade);

        // The flag is set at construction and read for every row, so all rows take the same
        // branch.
        if (_isAIOffer) // AI Offers
        {
            accept.setOnClickListener(_acceptOffer);
            reject.setOnClickListener(_rejectOffer);

            // This branch fills txtAmount2 and leaves the description empty, since the response is
            // only shown for offers made.
            amount2.setText(Utils.humanFriendlyCashString(obj.amount));
            receivedOffers.setVisibility(View.VISIBLE);
            madeOffers.setVisibility(View.GONE);
        } else {
            desc.setText(obj.response);
            amount.setText(Utils.humanFriendlyCashString(obj.amount));
            receivedOffers.setVisibility(View.GONE);
            madeOffers.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

}
