/*
 * Activity opened by BaseDialog.show. It fills its layout's title and text from the shared static
 * fields. Each of the two buttons is shown and wired when a DialogButton was given for it, and
 * hidden otherwise.
 */
package com.zenritro.android.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenritro.android.R;

public class ZenriTroDialog extends BaseDialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);

        
        Button negative = (Button) findViewById(R.id.btnNegative);
        Button positive = (Button) findViewById(R.id.btnPositive);
        TextView titleView = (TextView) findViewById(R.id.txtDialogTitle);
        TextView text = (TextView) findViewById(R.id.txtDialogText);

        titleView.setText(title);
        text.setText(message);

        if(positiveButton != null){
        	positive.setVisibility(View.VISIBLE);
            positive.setText(positiveButton.buttonText);
        	positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The activity is finished first, so the positive callback runs while it is
                	// already closing and does not need to call close.
                	ZenriTroDialog.this.finish();
                	if(positiveButton.callback != null)
                		positiveButton.callback.onClick(ZenriTroDialog.this);
                }
            });
        }
        else
        	positive.setVisibility(View.GONE);
        
        if(negativeButton != null){
        	negative.setVisibility(View.VISIBLE);
            negative.setText(negativeButton.buttonText);
        	negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Unlike the positive button, this one does not finish the activity, so the
                	// dialog stays open unless the callback calls close.
                	if(negativeButton.callback != null)
                		negativeButton.callback.onClick(ZenriTroDialog.this);
                }
            });
        }
        else
        	negative.setVisibility(View.GONE);
    }
    
    /**
     * Lets a button callback dismiss the dialog it receives.
     */
    public void close(){
    	this.finish();
    }
}
