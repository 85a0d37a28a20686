/*
 * Lists transfer offers, either received or made, as chosen by the integer "type" extra compared
 * with RECEIVED and MADE; the title is set to match. Each resume runs sendRequestForOffers.
 * Tapping a row in received mode opens Negotiation for that row's player, marked as an AI offer.
 */
package com.zenritro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.widi.RemoteScreen;

public class TransferOffers extends BaseFragmentActivity {

	/**
	 * Values expected in the "type" extra; static fields, so callers can use them when building
	 * the intent.
	 */
	public static int RECEIVED = 1;
	public static int MADE = 2;

	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.transfer_offers);
		offerType = getIntent().getExtras().getInt("type");
		title = (TextView) findViewById(R.id.txtTitle);
		offers = (ListView) findViewById(R.id.listViewOffers);
		offersPlaceholder = (TextView) findViewById(R.id.txtOffersPlaceholder);
		bidsPlaceholder = (TextView) findViewById(R.id.txtBidsPlaceholder);

		// A type other than RECEIVED or MADE leaves the title as the layout defines it.
		if (offerType == RECEIVED) {
			title.setText(getResources().getString(R.string.offers_received));
		} else if (offerType == MADE) {
			title.setText(getResources().getString(R.string.offers_made));
		}

		addEventListeners();
		remoteScreen = new RemoteScreen(this, title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendRequestForOffers();

	}

	private void sendRequestForOffers() {
		try {
			// In received mode the last two calls decide the result: the placeholder ends up
			// visible and the list hidden.
			if (offerType == RECEIVED) {
				offersPlaceholder.setVisibility(View.GONE);
				offers.setVisibility(View.VISIBLE);
				offersPlaceholder.setVisibility(View.VISIBLE);
				offers.setVisibility(View.GONE);

			}
		} catch (Throwable e) {
			LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
	}

	private void addEventListeners() {

		offers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (offerType == RECEIVED) {
					// The row is cast to PlayerModel, so the list's adapter must hold players.
					final PlayerModel player = (PlayerModel) offers.getAdapter().getItem(position);
					final Intent intent = new Intent(TransferOffers.this, Negotiation.class);
					intent.putExtra(Negotiation.PLAYER_ID, player.id);
					intent.putExtra(Negotiation.AI_OFFER, true);
					startActivity(intent);
				}
			}
		});
	}
}
