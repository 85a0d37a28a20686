/*
 * Shows a single-tab pager holding the finances fragment. onCreate sets the tab title and finds
 * the pager; each onResume calls loadContent, which attaches a new adapter, binds the title
 * indicator and creates a RemoteScreen over the pager.
 */
package com.zenritro.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenritro.android.R;
import com.zenritro.android.fragments.FinancesFragment;
import com.zenritro.android.utils.LogUtils;
import com.zenritro.android.widi.RemoteScreen;
import com.viewpagerindicator.TitlePageIndicator;

public class Finances extends BaseFragmentActivity
{
    /**
     * Static titles assigned in onCreate; the adapter reads them, which works because onResume,
     * and so loadContent, always runs after onCreate.
     */
    private static String CONTENT[];


    FinancesPagerAdapter adapter;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finances);

        try
        {
            CONTENT = new String[] { "Finances" };
            pager   = (ViewPager)findViewById(R.id.pager);
        }
        catch (Throwable e)
        {
            LogUtils.log.e(LOG_TAG, e.getMessage(), e);
            finish();
        }
    }


    /**
     * Runs on every resume, so the adapter, the indicator binding and remoteScreen are all
     * replaced each time the screen returns.
     */
    public void loadContent()
    {
        adapter = new FinancesPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

            TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.indicator);
            indicator.setViewPager(pager);


        remoteScreen = new RemoteScreen(this, pager);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        loadContent();
    }



    public class FinancesPagerAdapter extends FragmentPagerAdapter
    {
        public FinancesPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount()
        {
            return CONTENT.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Only position 0 exists; if building it fails, the error is logged, the activity
            // finishes and an empty Fragment is returned instead.
            switch (position)
            {
                case 0:
                    try
                    {
                        return FinancesFragment.newInstance();
                    }
                    catch (Throwable e)
                    {
                        LogUtils.log.e(getClass().getSimpleName(), e.getMessage(), e);
                        finish();
                    }
                    break;
            }

            return new Fragment();
        }
    }
}
