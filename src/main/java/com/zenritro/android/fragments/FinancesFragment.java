/*
 * Shows the account's finances: a summary header with balance, remaining wages and available
 * funds, above a paged transaction statement from AccountModel. onCreateView loads the first page.
 * TransactionsAdapter receives fetchMoreListener and calls fetch(offset, limit) for further pages,
 * which buildList appends to the same list.
 */
package com.zenritro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.adapters.TransactionsAdapter;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.interfaces.FetchMoreListener;
import com.zenritro.android.objects.Transaction;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;

public class FinancesFragment extends BaseFragment {
	Button sponsorBtn;
	ListView mainList;
	AccountModel account;
	
	TransactionsAdapter adapter;
	ArrayList<Transaction> transactions;

	/**
	 * Routes page requests from the adapter back into buildList, the one place that changes the
	 * transaction list.
	 */
	private final FetchMoreListener fetchMoreListener = new FetchMoreListener(){
		@Override
		public void fetch(int offset, int limit) {
			buildList(offset, limit);
		}
	};
	
    public static FinancesFragment newInstance() {
    	return new FinancesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.finances_fragment, container, false);
        // Constructed with 1, and created here before the header, which reads its balances.
        account = new AccountModel(1);
        sponsorBtn = (Button) layout.findViewById(R.id.btnSponsor);
        mainList = (ListView) layout.findViewById(R.id.listViewFinances);
        // The header has to be added before buildList sets the adapter.
        addListHeader();
    	buildList(0, Constants.TRANSACTIONS_ITEMS_PER_PAGE);
        setEventListeners();
        
        return layout;
    }

    private void setEventListeners(){
    	// The sponsor button is hidden and given no click handler.
    	sponsorBtn.setVisibility(View.GONE);
    }
    
    private void buildList(int offset, int limit){
		ArrayList<Transaction> latestTransactions = account.getStatement(offset, limit);
		// An offset above zero appends the new page to the existing list, which the first load
		// must already have created; zero or below replaces the list. For example, with 20 rows
		// per page, fetch(20, 20) adds the next rows after the first 20.
		if(offset > 0 ){
			transactions.addAll(transactions.size(), latestTransactions);
		}
		else{
			transactions = latestTransactions;
		}
		
    	// A fresh load gets a new adapter over the new list; later pages only notify the existing
    	// adapter, which already holds that same list.
    	if(offset < 1){
    		adapter = new TransactionsAdapter(getActivity(), transactions, fetchMoreListener);
    		mainList.setAdapter(adapter);
    	}
    	else{
    		adapter.notifyDataSetChanged();
    	}
    }
    
    private void addListHeader(){
    	LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	View header = inflater.inflate(R.layout.finances_summary, null);
    	TextView total = (TextView) header.findViewById(R.id.txtTotal);
    	// These figures are read once, when the view is built, and are not refreshed when more
    	// pages load.
    	total.setText(Utils.humanFriendlyCashString(account.getBalance()));
    	TextView wages = (TextView) header.findViewById(R.id.txtWages);
    	wages.setText(Utils.humanFriendlyCashString(account.getWagesRemaining()));
    	TextView available = (TextView) header.findViewById(R.id.txtAvailable);
    	available.setText(Utils.humanFriendlyCashString(account.availableFunds()));

    	// The summary header is attached before the list gets its adapter
    	mainList.removeHeaderView(header);
    	mainList.addHeaderView(header);
    	mainList.setHeaderDividersEnabled(false);
    	mainList.setAdapter(null);

    	
    }
}
