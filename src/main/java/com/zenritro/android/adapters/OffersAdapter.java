/*
 * Lists transfer offers, each with its amount, a team name and accept and reject buttons tied to
 * listeners shared by all rows, and shows a no-offers row for a null item. The offer type given at
 * construction picks which team name appears and, for type 2, relabels the buttons as Status and
 * Cancel.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.models.TransferNegotiationModel;
import com.zenritro.android.utils.Utils;

import java.util.List;

public class OffersAdapter extends ArrayAdapter<TransferNegotiationModel> {

	int resource;
	LayoutInflater inflater;
	Context context;
    int noOffersResource;

	View.OnClickListener _acceptOffer;
	View.OnClickListener _rejectOffer;

	int _offerType;

	public OffersAdapter(Context _context, List<TransferNegotiationModel> objects, int offerType, View.OnClickListener acceptOffer,
			View.OnClickListener rejectOffer) {
		super(_context, R.layout.offers_item, objects);

		_acceptOffer = acceptOffer;
		_rejectOffer = rejectOffer;

		_offerType = offerType;
		resource = R.layout.offers_item;
		noOffersResource = R.layout.no_offers;
		

		context = _context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public View getView(int position, View convertView, ViewGroup parent) {
        View ret;

        TransferNegotiationModel obj = getItem(position);

		// A null item shows the no-offers row.
		if (obj != null) {

            View rowView;
			rowView = inflater.inflate(resource, parent, false);

			TextView amount = (TextView) rowView.findViewById(R.id.txtAmount);
            // A loan offer with an amount above 0 reads "Loan + " followed by the amount; a loan
            // of 0 or less reads just "Loan".
            if (obj.loan) {
                if (obj.amount>0)
                    amount.setText("Loan + " + Utils.humanFriendlyCashString(obj.amount));
                else
                    amount.setText("Loan");
            }
            else
			    amount.setText(Utils.humanFriendlyCashString(obj.amount));

			Button accept = (Button) rowView.findViewById(R.id.btnAccept);
			// The buttons carry the offer itself rather than its position, so the listeners can
			// use the tag directly without a lookup.
			accept.setTag(obj);

			Button reject = (Button) rowView.findViewById(R.id.btnReject);
			reject.setTag(obj);

			accept.setOnClickListener(_acceptOffer);
			reject.setOnClickListener(_rejectOffer);

			TextView teamName = (TextView) rowView.findViewById(R.id.txtTeamName);

			// Type 1 shows the bidding team, type 2 the player's team; any other value leaves the
			// name blank.
			switch (_offerType) {
			case 1:
				teamName.setText(obj.getBidderTeamName());
				break;
			case 2:
				teamName.setText(obj.getPlayerTeamName());
				accept.setText("Status");
				reject.setText("Cancel");
				break;

			default:
				teamName.setText("");
				break;
			}
            ret = rowView;

		} else {

            // A caller can put null into the list to show this placeholder, for example when there
            // are no offers to list.
            ret = inflater.inflate(noOffersResource, parent, false);
        }
        return ret;

	}

}
