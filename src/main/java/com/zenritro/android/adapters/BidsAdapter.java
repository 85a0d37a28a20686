/*
 * Builds one row per transfer bid, showing the player's names, age, position label, star rating,
 * value and bid amount. The two click listeners are shared by every row, so each button is tagged
 * with its row position for the listener to look up the bid. A rejected bid enables only the
 * new-bid button and shows the rejected label; any other bid enables only the cancel button.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.objects.TransferBidObj;
import com.zenritro.android.utils.Utils;

import java.util.List;

public class BidsAdapter extends ArrayAdapter<TransferBidObj> {

    int resource;
    LayoutInflater inflater;
    Context context;
    View.OnClickListener cancelBidListener;
    View.OnClickListener newBidListener;

    public BidsAdapter(Context _context, List<TransferBidObj> objects, View.OnClickListener _cancelBidListener, View.OnClickListener _newBidListener) {
        super(_context, R.layout.bids_item, objects);
        this.newBidListener = _newBidListener;
        this.cancelBidListener = _cancelBidListener;
        resource = R.layout.bids_item;

        context = _context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TransferBidObj obj = getItem(position);

        View rowView;
        // A new row is inflated on every call and convertView is not reused, so each row's buttons
        // and listeners are set from scratch.
        rowView = inflater.inflate(resource, parent, false);

        TextView names = (TextView) rowView.findViewById(R.id.txtNames);
        names.setText(obj.firstName + " " + obj.lastName);

        TextView age = (TextView) rowView.findViewById(R.id.txtAge);
        age.setText(obj.age + " yrs old");

        TextView positions = (TextView) rowView.findViewById(R.id.txtPosition);
        positions.setText(getPositionString(obj.position));

        RatingBar bar = (RatingBar) rowView.findViewById(R.id.playerRating);
        bar.setRating(obj.get5StarRating());

        TextView value = (TextView) rowView.findViewById(R.id.txtPlayerValue);
        value.setText(Utils.humanFriendlyCashString(obj.playerValue));

        TextView rejected = (TextView) rowView.findViewById(R.id.txtRejected);

        Button cancel = (Button) rowView.findViewById(R.id.btnCancel);
        // The tag is the row index, not the bid, so a listener must resolve it through getItem on
        // this adapter.
        cancel.setTag(position);
        cancel.setOnClickListener(cancelBidListener);

        Button newBid = (Button) rowView.findViewById(R.id.btnNewBid);
        newBid.setTag(position);
        newBid.setOnClickListener(newBidListener);

        newBid.setEnabled(obj.rejected);
        cancel.setEnabled(!obj.rejected);
        // GONE rather than INVISIBLE, so a row that is not rejected takes no space for the label.
        rejected.setVisibility(obj.rejected?View.VISIBLE:View.GONE);

        TextView bid = (TextView) rowView.findViewById(R.id.txtBid);
        bid.setText(Utils.humanFriendlyCashString(obj.amount));

        return rowView;
    }

    /**
     * Maps the numeric position code to its label: 1 to 4 give Goalkeeper, Defender, Midfielder
     * and Striker, and any other value, such as 0 or 5, gives Unknown.
     */
    public String getPositionString(int position) {
        String s = "Unknown";
        switch (position) {
            case 1:
                s = "Goalkeeper";
                break;
            case 2:
                s = "Defender";
                break;
            case 3:
                s = "Midfielder";
                break;
            case 4:
                s = "Striker";
                break;
            default:
                s = "Unknown";
                break;
        }
        return s;

    }

}
