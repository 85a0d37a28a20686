/*
 * Shows a team overview: a list header with recent form, up to five recent results, division,
 * stadium capacity, season revenue, debt and average player age, above a paged list of team news.
 * It reads the current team from the static TeamView.teamObj and finishes the activity when that
 * team is missing or the header throws. onCreateView keeps the inflater, then loadData builds the
 * header before the first news page. The adapter's fetch callback calls buildList with a higher
 * offset to append further pages. Becoming visible queues a tactics help item, and onNewData
 * refreshes the news rows through the adapter.
 */
package com.zenritro.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.activities.TeamView;
import com.zenritro.android.adapters.TeamNewsListAdapter;
import com.zenritro.android.customcomponents.MatchResult;
import com.zenritro.android.db.DatabaseManager;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.db.models.FormModel;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.RevenueModel;
import com.zenritro.android.db.models.TeamModel;
import com.zenritro.android.db.models.TeamNewsModel;
import com.zenritro.android.interfaces.FetchMoreListener;
import com.zenritro.android.objects.Help;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.utils.SettingsStore;
import com.zenritro.android.utils.Utils;

import java.util.ArrayList;

public class OverviewFragment extends BaseFragment implements TeamView.DataListener {

    /**
     * Both player lists are set directly on the instance. buildHeader adds both to compute the
     * average age, so they must be non-null before the view is created.
     */
    public static OverviewFragment newInstance(ArrayList<PlayerModel> team, ArrayList<PlayerModel> loaned) { 
    	OverviewFragment f = new OverviewFragment();

        f.teamPlayersOnly = team;
        f.inLoanPlayersOnly = loaned;

        return f;
    }

    private ArrayList<PlayerModel> teamPlayersOnly;
    private ArrayList<PlayerModel> inLoanPlayersOnly;
    
    private RelativeLayout header;
    private ListView newsList;
    private ArrayList<TeamNewsModel> news;
    private TeamNewsListAdapter adapter;
    /**
     * Kept from onCreateView because buildHeader uses it to inflate the header.
     */
    private LayoutInflater inflater;
    
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Help is queued each time the fragment is reported visible to the user, not just once.
		if (isVisibleToUser) {
            ZenriTroApp.getInstance().help
                    .queueHelp(Help.HelpItem.GOTO_TACTICS).start(getActivity());
        }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	this.inflater = inflater;
    	
    	LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.team_overview, container, false);
    	
    	newsList =  (ListView) layout.findViewById(R.id.listTeamNews);

        loadData();
        
        return layout;
    }
    
    private void loadData() {
        buildHeader();
        buildList(0, Constants.NEWS_ITEMS_PER_PAGE);
    }
    
    private void buildHeader() { 
    	try {
	    	// Removes any earlier header so a rebuild does not stack a second header above the
	    	// news.
	    	if (newsList.getHeaderViewsCount() > 0) {
	    		newsList.removeHeaderView(header);
	    	}
	    	
	    	// Inflated without a parent because the ListView adopts it as a header view later.
	    	header = (RelativeLayout) inflater.inflate(R.layout.team_overview_header, null, false);

	    	ArrayList<TextView> views = new ArrayList<TextView>();
	    	
	    	views.add((TextView) header.findViewById(R.id.txtForm1));
	    	views.add((TextView) header.findViewById(R.id.txtForm2));
	    	views.add((TextView) header.findViewById(R.id.txtForm3));
	    	views.add((TextView) header.findViewById(R.id.txtForm4));
	    	views.add((TextView) header.findViewById(R.id.txtForm5));
	    	
	    	// The form views are gathered before this check. With no team, the activity is
	    	// finished and no header is added to the list.
	    	if (TeamView.teamObj == null) {
	    		getActivity().finish();
	    		return;
	    	}
	    	
	    	FormModel.createView(TeamView.teamObj.getForm(), views, getActivity());
	    	
	    	LinearLayout recentLayout = (LinearLayout) header.findViewById(R.id.recentResultsLayout);
	    	
	    	// Up to five recent fixtures each become a MatchResult row; when there are none, the
	    	// section is hidden.
	    	ArrayList<FixtureModel> recent = FixtureModel.getRecentResults(TeamView.teamObj.id, 5);
	    	
	    	if (recent.size() > 0) { 
	    		for (FixtureModel fixture : recent) {
	    			MatchResult matchResult = new MatchResult(getActivity());
	    			
	    			matchResult.setFixture(TeamView.teamObj.id, fixture);
	    			
	    			recentLayout.addView(matchResult, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    		}
	    	} else {
	    		recentLayout.setVisibility(View.GONE);
	    	}
	    	
	    	TextView divisionView = (TextView) header.findViewById(R.id.textDivision);
	    	TextView stadiumView = (TextView) header.findViewById(R.id.textStadium);
	    	TextView avgAgeView = (TextView) header.findViewById(R.id.textAvgAge);
	    	TextView revenueView = (TextView) header.findViewById(R.id.textRevenue);
	    	TextView debtView = (TextView) header.findViewById(R.id.textDebt);
	    	
	    	
	    	divisionView.setText(String.valueOf(TeamView.teamObj.division));

	    	final int capacity = DatabaseManager.current().stadiumsDBAdapter.getCapacity(TeamView.teamObj.id);
	    	
	    	stadiumView.setText(capacity + " seats");
	    	
	    	RevenueModel revenue = RevenueModel.getRevenue(TeamView.teamObj.id, SettingsStore.current().getSeason());
	    	
	    	// With no revenue record for the current season, the revenue text keeps its layout
	    	// default.
	    	if (revenue != null) {
	    		revenueView.setText(Utils.humanFriendlyCashString(revenue.revenue));
	    	}
	    	
	    	AccountModel account = new AccountModel(TeamView.teamObj.id);
	    	long bankTotal = account.getBalance();
	    	
	    	// Only a negative balance counts as debt and is shown as its absolute value. For
	    	// example, -1500 is shown as the friendly string for 1500, while any balance of zero
	    	// or more is shown as $ 0.
	    	if (bankTotal < 0) {
	    		debtView.setText(Utils.humanFriendlyCashString(Math.abs(bankTotal)));
	    	} else {
	    		debtView.setText("$ 0");
	    	}

	    	// A temporary TeamModel combines squad players and incoming loan players so that
	    	// averagePlayerAge covers both groups; players out on loan are not included.
	    	TeamModel team = new TeamModel();
	    	team.playerModels = new ArrayList<PlayerModel>();
	    	
	    	team.playerModels.addAll(teamPlayersOnly);
	    	team.playerModels.addAll(inLoanPlayersOnly);
	    	
	    	avgAgeView.setText(team.averagePlayerAge() + " yrs");
	    	
	    	TextView availableFundsView = (TextView) header.findViewById(R.id.txtAvailableFunds);
	    	
	    	availableFundsView.setVisibility(View.GONE);
	    	
	    	// Added before buildList sets the first adapter, the order older ListView versions
	    	// require for header views.
	    	newsList.addHeaderView(header);
    	} catch (Exception e) { 
    		// Any failure while building the header is logged and, if an activity is attached,
    		// closes it.
    		LogUtils.log.e(LOG_TAG, e.getMessage(),e);
    		
    		if (getActivity() != null) {
    			getActivity().finish();
    		}
    	}
    }
    
    private void buildList(int offset, int limit) { 
    	// With no team the activity, if any, is closed.
    	if (TeamView.teamObj != null) {
		    ArrayList<TeamNewsModel> latestNews = TeamNewsModel.getNews(TeamView.teamObj.id, offset, limit);
		
		    // An offset above zero appends the page to the existing list and only notifies the
		    // adapter. Offset 0 replaces the list and creates a new adapter whose fetch callback
		    // loads further pages through this same method.
		    if (offset > 0) {
				news.addAll(news.size(), latestNews);
		    } else {
				news = latestNews;
		    }
		    
		    if (offset < 1) {
		    	adapter = new TeamNewsListAdapter(getActivity(), news, new FetchMoreListener() {
					@Override
					public void fetch(int offset, int limit) {
						buildList(offset, limit);
					}
		    	});
		    	
		    	newsList.setAdapter(adapter);
		    } else {
		    	adapter.notifyDataSetChanged();
		    }
    	} else if (getActivity() != null) {
    		getActivity().finish();
    	}
    }

	@Override
	public void onNewData(ArrayList<PlayerModel> team, ArrayList<PlayerModel> inLoan, ArrayList<PlayerModel> outOnLoan) {
		// Only redraws the current news rows. The new player lists passed in are not stored, so
		// the header and its average age are not rebuilt.
		adapter.notifyDataSetChanged();
	}
}
