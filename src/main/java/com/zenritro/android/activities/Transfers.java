/*
 * Two-tab transfer screen. A pager with a title indicator shows a transfer center tab and a player
 * search tab. A button opens player creation when the network is available and otherwise shows a
 * toast.
 */
package com.zenritro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenritro.android.R;
import com.zenritro.android.fragments.PlayerSearchFragment;
import com.zenritro.android.fragments.TransferOffersFragment;
import com.zenritro.android.utils.Utils;
import com.zenritro.android.widi.RemoteScreen;
import com.viewpagerindicator.TitlePageIndicator;

public class Transfers extends BaseFragmentActivity {

	/**
	 * Tab titles, in the same order as getItem's positions 0 and 1; their count sets the number of
	 * tabs.
	 */
	private static final String[] CONTENT = new String[] {
			"Transfer Center", "Player Search" };

	ViewPager pager;
	Button createPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transfers);

		final FragmentPagerAdapter adapter = new TransfersPagerAdapter(
				getSupportFragmentManager());

		createPlayer = (Button) findViewById(R.id.btnCreatePlayer);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		final TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		remoteScreen = new RemoteScreen(this, pager);

		createPlayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Player creation needs the network, so without it the user sees an error toast
				// and stays on this screen.
				if (Utils.isNetworkAvailable()) {
					final Intent intent = new Intent(Transfers.this,
							CreatePlayerActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(
							Transfers.this,
							getString(R.string.create_player_network_error),
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	class TransfersPagerAdapter extends FragmentPagerAdapter {
		public TransfersPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Builds a new fragment each time the pager asks for a position. Anything other than 0 or
		 * 1 falls back to the offers tab, though getCount's two tabs keep positions at 0 and 1.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
			case 0:
				fragment = TransferOffersFragment.newInstance();
				break;
			case 1:
				fragment = PlayerSearchFragment.newInstance();
				break;
			default:
				fragment = TransferOffersFragment.newInstance();
				break;
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT for any position, so position 3 maps to
			// "Player Search".
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
