/*
 * Shows a player's growth history as a filled line graph, or a no-data message when the history is
 * empty. newInstance stores the player on the instance, and onCreateView uses that player's id to
 * load history values keyed by integer. Each value is rounded to a whole number and plotted at
 * consecutive x positions in ascending key order. mContent is only carried through the saved state
 * bundle and plays no part in drawing.
 */
package com.zenritro.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.charts.Line;
import com.android.charts.LineGraph;
import com.android.charts.LinePoint;
import com.zenritro.android.R;
import com.zenritro.android.db.models.PlayerGrowthModel;
import com.zenritro.android.db.models.PlayerModel;

public class GrowthFragment extends Fragment {
    private static final String KEY_CONTENT = "GrowthFragment:Content";

    /**
     * Sets the player field directly on the new instance rather than through an arguments bundle;
     * onCreateView reads its id, so it must be set before the view is created.
     */
    public static GrowthFragment newInstance(PlayerModel obj) { 
    	GrowthFragment f = new GrowthFragment();

        f.mContent = "";
        f.playerObj = obj;

        return f;
    }

    private String mContent = "???";
    private PlayerModel playerObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores mContent only when an earlier saved state stored it under KEY_CONTENT;
        // otherwise the value set at construction stays.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.player_growth, container, false);
        LineGraph li = (LineGraph)layout.findViewById(R.id.linegraph);
        TextView noData = (TextView) layout.findViewById(R.id.txtNoGrowthData);
        
        SparseArray<Float> stats = PlayerGrowthModel.growthHistory(playerObj.id);
        
        if (stats.size() != 0) {
        	noData.setVisibility(View.GONE);
        	li.setVisibility(View.VISIBLE);
        	
        	int max = Integer.MIN_VALUE;
        	int min = Integer.MAX_VALUE;
        	
        	// A single value is duplicated so the graph has two points to draw a line between
        	if (stats.size() == 1) { 
        		// For example, a single entry {5: 62.4} becomes {4: 62.4, 5: 62.4}, and the copy
        		// sorts first because its key is smaller.
        		int key = stats.keyAt(0);
        		float val = stats.get(key);
        		
        		stats.remove(key);
        		stats.put(key - 1, val);
        		stats.put(key, val);
        	}
        	
        	// Scans the rounded values for their extremes; for example, 61.6, 64.2 and 63.5 round
        	// to 62, 64 and 64, giving min 62 and max 64.
        	for (int x =0; x < stats.size(); x++) { 
        		int key = stats.keyAt(x);
        		Integer val = Math.round(stats.get(key));
        		
        		if (val > max) { max = val; }
        		if (val < min) { min = val; }
        	}
        	
        	// The range is taken before padding, so 64 - 62 = 2. The y axis then runs from 61 to
        	// 65, and its lower bound is clamped so a minimum of 0 stays at 0 instead of -1.
        	int range = (max - min);
        	min -= 1;
        	
        	if (min < 0) { min = 0; }
        	
        	max += 1;
        	
        	Line l = new Line();
        	LinePoint p;
        	
        	// X is the position index rather than the key, so gaps between keys are drawn evenly
        	// spaced.
        	for (int i = 0; i < stats.size(); i++) {
        		p = new LinePoint();
        		p.setX(i);
        		
        		int key = stats.keyAt(i);
        		
        		p.setY(Math.round(stats.get(key)));
        		
                l.addPoint(p);
        	}
        	
        	l.setColor(getResources().getColor(R.color.green));
        	li.addLine(l);
        	li.setRangeY(min, max);
        	li.setLineToFill(0);
        	li.setDrawXAxis(true);
        	// The step count is the unpadded range plus the two padding units, for example 2 + 2 =
        	// 4.
        	li.setXAxisSteps(range + 2);
        	
        	li.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {
        		@Override
        		public void onClick(int lineIndex, int pointIndex) {
        		}
        	});
        	
        } else {
        	li.setVisibility(View.GONE);
        	noData.setVisibility(View.VISIBLE);
        }
        
        return layout;
    }

}
