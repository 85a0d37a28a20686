/*
 * Shows a player's news items as a paged list, with a "no news" text in its place when there are
 * none. onCreateView loads the first page at offset 0 with NEWS_ITEMS_PER_PAGE items. Later pages
 * arrive when the adapter calls fetchMoreListener, which runs buildList again with a higher
 * offset, appends to the same list and refreshes the adapter. mContent round-trips through saved
 * instance state under KEY_CONTENT.
 */
package com.zenritro.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.adapters.PlayerNewsListAdapter;
import com.zenritro.android.db.models.PlayerModel;
import com.zenritro.android.db.models.PlayerNewsModel;
import com.zenritro.android.interfaces.FetchMoreListener;
import com.zenritro.android.utils.Constants;

import java.util.ArrayList;

public class PlayerNewsFragment extends Fragment{
	
	private ListView newsList;
	private PlayerNewsListAdapter adapter;
	private PlayerModel playerObj;
	
	private ArrayList<PlayerNewsModel> news;
	private TextView noNews;
	
	private static final String KEY_CONTENT = "PlayerNewsFragment:Content";
	private String mContent = "???";
	
	
	public static PlayerNewsFragment newInstance(PlayerModel player) {
		PlayerNewsFragment f = new PlayerNewsFragment();
		f.mContent = "";
		f.playerObj = player;
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.player_news, container, false);
		newsList = (ListView) v.findViewById(R.id.listNews);
		noNews = (TextView) v.findViewById(R.id.txtNoNews);
		
		buildList(0, Constants.NEWS_ITEMS_PER_PAGE);
		return v;
	}
	
	private void buildList(int offset, int limit){
		
		// playerObj is set only by newInstance, so a fragment built any other way has no player,
		// and the host activity is finished instead.
		if(playerObj == null){
			getActivity().finish();
		}
		else{
			ArrayList<PlayerNewsModel> latestNews = PlayerNewsModel.getNews(playerObj.id, offset, limit);
			
			// A positive offset appends the page in place, and notifyDataSetChanged below
			// refreshes the adapter built for offset 0. Offset 0 replaces the list outright.
			if(offset> 0){
				news.addAll(news.size(), latestNews);
			}else{
				news = latestNews;
			}
			
			// The visibility check uses the accumulated list, not the page just fetched, so an
			// empty later page keeps the list showing.
			if(news.size()<1){
				newsList.setVisibility(View.GONE);
				noNews.setVisibility(View.VISIBLE);
			}
			else{
				noNews.setVisibility(View.GONE);
				newsList.setVisibility(View.VISIBLE);
			}
			
			
			// Only the first page builds a new adapter. Any later offset relies on news and
			// adapter already being set by an earlier call with offset 0.
			if(offset < 1){
				adapter = new PlayerNewsListAdapter(ZenriTroApp.getContext(), news,fetchMoreListener);
				
				newsList.setAdapter(adapter);
			}
			else{
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	private final FetchMoreListener fetchMoreListener = new FetchMoreListener() {
		
		@Override
		public void fetch(int offset, int limit) {
			buildList(offset, limit);
		}
	};

}
