/*
 * Statistics screen with an ad banner and four swipeable pages, Standings, Revenues, Club Ranks
 * and Leaderboard, titled by a TitlePageIndicator. The standings page receives this activity as
 * its load listener, so its onLoadStart and onLoadFinished calls show and hide the progress text.
 * On creation the screen also queues the team-browsing help item, attaches a RemoteScreen to the
 * pager and starts PostPoints on a background thread.
 */
package com.zenritro.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.ads.AdViewCreator;
import com.zenritro.android.fragments.AllTimeRankingsFragment;
import com.zenritro.android.fragments.BaseFragment;
import com.zenritro.android.fragments.LeaderBoardFragment;
import com.zenritro.android.fragments.RevenuesFragment;
import com.zenritro.android.fragments.StandingsFragment;
import com.zenritro.android.objects.Help;
import com.zenritro.android.tasks.online.PostPoints;
import com.zenritro.android.widi.RemoteScreen;
import com.viewpagerindicator.TitlePageIndicator;

public class StatsView extends BaseFragmentActivity implements StandingsFragment.OnLoadListener {
	
	/**
	 * Page titles in pager order; the array's length also sets the page count.
	 */
	private static final String[] CONTENT = new String[] { "Standings", "Revenues", "Club Ranks", "Leaderboard"};
	
	ViewPager pager;
	TextView progress;
	private AdViewCreator adViewCreator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.stats_view);
		RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.root); 
		
		adViewCreator = new AdViewCreator(this);
		adViewCreator.createAdview(adContainer);
		
	    FragmentPagerAdapter adapter = new StatsPagerAdapter(getSupportFragmentManager());
	    progress = (TextView) findViewById(R.id.txtStatsProgress);
	    pager = (ViewPager) findViewById(R.id.pager);
	    pager.setAdapter(adapter);

	    TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
	    indicator.setViewPager(pager);
	    
		ZenriTroApp.getInstance().help.queueHelp(Help.HelpItem.BROWSE_TEAM).start(this);
	    remoteScreen = new RemoteScreen(this, pager);
	    
	    createProgressDialog();
	    
		// Points are posted on a plain thread started when the screen opens; nothing here waits
		// for it to finish.
		new Thread(new PostPoints(this, null)).start();
	}
	
	@Override
	public void showProgressPopup(){
		super.showProgressPopup();
	}
	
	@Override
	public void hideProgressPopup(){
		super.hideProgressPopup();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class StatsPagerAdapter extends FragmentPagerAdapter {

		public StatsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when it has no fragment for a position yet.
		 * Positions 0 to 3 map to the titles in CONTENT order, and any other position falls back
		 * to the standings page.
		 */
		@Override
		public Fragment getItem(int p) 
		{
			BaseFragment fragment;
			switch(p)
			{
			case 0:
				fragment = StandingsFragment.newInstance(StatsView.this);
				break;
			case 1:
				fragment = RevenuesFragment.newInstance();
				break;
			case 2:
				fragment = AllTimeRankingsFragment.newInstance();
				break;
			case 3:
				fragment = LeaderBoardFragment.newInstance();
				break;
			default:
				fragment = StandingsFragment.newInstance(StatsView.this);
				break;
			}
			
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) 
		{
			// The modulo keeps any position inside the title array.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() 
		{
			return CONTENT.length;
		}
	}
	
	@Override
	public void onLoadStart() {
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFinished() {
		progress.setVisibility(View.GONE);
	}
}
