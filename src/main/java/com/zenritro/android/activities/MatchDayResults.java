/*
 * Lists the fixture results for the match day passed in the intent, grouped by division. onResume
 * reads the extra, shows a progress view and loads three divisions of fixtures plus a team name on
 * a background thread, then sends an empty message. The handler, running on the main thread,
 * builds a sectioned adapter from those fields and shows the list. Without the extra the screen
 * closes.
 */
package com.zenritro.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenritro.android.R;
import com.zenritro.android.ZenriTroApp;
import com.zenritro.android.adapters.FixturesListAdapter;
import com.zenritro.android.adapters.SeparatedListAdapter;
import com.zenritro.android.db.models.FixtureModel;
import com.zenritro.android.objects.GameObj;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.widi.RemoteScreen;

import java.util.ArrayList;

public class MatchDayResults extends BaseFragmentActivity
{
    int matchDay;

    /**
     * Intent extra key holding the match day number.
     */
    public static final String MATCHDAY = "matchDay";
    
    /**
     * Team name from GameObj for id 1, passed to every FixturesListAdapter.
     */
    String name;
    
    ListView fixtures;
    
    LinearLayout progress;
    
    private ArrayList<FixtureModel> div1Fixtures, div2Fixtures, div3Fixtures;
    
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch the views.
     */
    Handler handler  = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            showProgress(false);
            
            SeparatedListAdapter adapter = new SeparatedListAdapter(ZenriTroApp.getContext(), R.layout.list_header);
          
            // A division with no fixtures gets no header; if all three are empty, the list has no
            // sections.
            if (div1Fixtures.size() > 0)
                adapter.addSection("Division 1", new FixturesListAdapter(MatchDayResults.this, div1Fixtures, name));
            
            if (div2Fixtures.size() > 0)
                adapter.addSection("Division 2", new FixturesListAdapter(MatchDayResults.this, div2Fixtures, name));

            if (div3Fixtures.size() > 0)
                adapter.addSection("Division 3", new FixturesListAdapter(MatchDayResults.this, div3Fixtures, name));

            
            
            fixtures.setAdapter(adapter);
       } 
    };     
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.matchday_results);

            progress = (LinearLayout)findViewById(R.id.layoutProgress);

            fixtures = (ListView)findViewById(R.id.listViewFixtures);
            
            remoteScreen = new RemoteScreen(this, fixtures);
            
        }
        catch (Throwable e)
        {
            LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
            finish();
        }
    }

    
    /**
     * Shows either the list or the progress layout, never both.
     */
    private void showProgress(boolean show)
    {
       if (show)
       {
           fixtures.setVisibility(View.GONE);
           progress.setVisibility(View.VISIBLE);
       }
       else
       {
           fixtures.setVisibility(View.VISIBLE);
           progress.setVisibility(View.GONE);
       }
    }

    
    @Override
    protected void onResume()
    {
        super.onResume();

        // The load runs on every resume, so returning to the screen fetches the fixtures again.
        if (getIntent().hasExtra(MATCHDAY))
        {
            matchDay = getIntent().getIntExtra(MATCHDAY, 0);


            showProgress(true);

            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    Looper.prepare();
                    
                    div1Fixtures = FixtureModel.getFixturesForDay(matchDay, true, 1);
                    div2Fixtures = FixtureModel.getFixturesForDay(matchDay, true, 2);
                    div3Fixtures = FixtureModel.getFixturesForDay(matchDay, true, 3);
                    
                    name = GameObj.current().getTeamName(1);
                                        
                    // Sent only after all four fields are assigned, so the handler always reads
                    // complete data.
                    handler.sendEmptyMessage(0);                  
                }
            }).start();
        }
        else
        {
            finish();
        }
    }
}
