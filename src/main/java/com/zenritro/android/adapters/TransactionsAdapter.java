/*
 * Shows a list of transactions, one row each, with the amount in the income or the expense column
 * according to the deposit flag and the description beneath. When the last loaded row is drawn, it
 * asks the FetchMoreListener for the next page. lastItemIndex marks that trigger row; it is set
 * from the starting list and moved in notifyDataSetChanged, so once a caller appends a page and
 * notifies, the trigger moves to the new end.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.interfaces.FetchMoreListener;
import com.zenritro.android.objects.Transaction;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.Utils;

import java.util.List;

public class TransactionsAdapter extends ArrayAdapter<Transaction> {

    Context context;
    LayoutInflater inflater;
    FetchMoreListener fetchMoreListener;
    int resource = R.layout.transaction_item;
    int lastItemIndex;

	public TransactionsAdapter(Context _context, List<Transaction> objects, FetchMoreListener _fetchMoreListener) {
		super(_context, R.layout.transaction_item, objects);
        context = _context;
        fetchMoreListener = _fetchMoreListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Taken from the list passed in, so a first page of 20 gives 19.
        lastItemIndex = objects.size() - 1;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Transaction obj = getItem(position);
        
        // With 20 rows, drawing position 19 calls fetch(20, TRANSACTIONS_ITEMS_PER_PAGE), so the
        // offset asked for is the first index not yet loaded.
        if (position >= lastItemIndex && fetchMoreListener != null) {
        	fetchMoreListener.fetch(position + 1, Constants.TRANSACTIONS_ITEMS_PER_PAGE);
        }
        View rowView;
        rowView = inflater.inflate(resource, parent, false);
        
        TextView income = (TextView) rowView.findViewById(R.id.txtIncome);
        TextView expense = (TextView) rowView.findViewById(R.id.txtExpense);
        TextView description = (TextView) rowView.findViewById(R.id.txtDescription);
        
        // Only one of the two amount views is filled; the other keeps whatever text the row layout
        // gives it.
        if (obj.isDeposit) {
        	income.setText(Utils.humanFriendlyCashString(obj.amount));
        } else {
        	expense.setText(Utils.humanFriendlyCashString(obj.amount));
        }
        description.setText(obj.description);
        return rowView;
    }
    
    @Override
	public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    	// getCount is read after the base call, so the trigger row follows the current item count.
    	lastItemIndex = this.getCount() - 1;
	}

}
