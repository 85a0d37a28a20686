/*
 * A stadium layout with a stand on each of its four sides. After the normal measure pass, the
 * north and south stands are given a height equal to the east stand's measured width, so the end
 * stands match the depth of the side stands.
 */
package com.zenritro.android.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenritro.android.R;

public class StadiumView extends LinearLayout {
    
	LinearLayout layoutNorth, layoutSouth, layoutEast, layoutWest;
	
	Context context;
	
    public StadiumView(Context context) {
        super(context);
        initialize(context);
    }

    public StadiumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public StadiumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }
    
    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.stadium_view, this);
        layoutNorth = (LinearLayout) linearLayout.findViewById(R.id.layoutNorth);
        layoutEast = (LinearLayout) linearLayout.findViewById(R.id.layoutEast);
        layoutWest = (LinearLayout) linearLayout.findViewById(R.id.layoutWest);
        layoutSouth = (LinearLayout) linearLayout.findViewById(R.id.layoutSouth);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// If the east stand measures 120 px wide, the north and south stands each get height 120.
    	int height = layoutEast.getMeasuredWidth();
    	ViewGroup.LayoutParams params = layoutNorth.getLayoutParams();
    	params.height = height;
    	// setLayoutParams asks for a new layout, so the heights set here are used when the view is
    	// measured again.
    	layoutNorth.setLayoutParams(params);

    	params = layoutSouth.getLayoutParams();
    	params.height = height;
    	layoutSouth.setLayoutParams(params);
    }
}
