/*
 * Lets the user turn a chosen number of coins into account funds. The OK handler checks the entry
 * against the balance given to newInstance, shows the spinner and calls spend, which asks Tapjoy
 * to spend that many points. On success the UI-thread handler deposits the coins times the
 * exchange rate through AccountModel, reports the amount through RedeemCallback and dismisses the
 * dialog. On failure it re-enables the form and shows a toast. The form stays locked from the call
 * to spend until one of these two answers arrives.
 */
package com.zenritro.android.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenritro.android.R;
import com.zenritro.android.db.models.AccountModel;
import com.zenritro.android.utils.Constants;
import com.zenritro.android.utils.LogUtils;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoySpendPointsNotifier;

public class RedeemCoinsDialogFragment extends DialogFragment {
	
	public String TAG = this.getClass().getSimpleName();
	
	EditText coinsText;
	Button okBtn;
	Button cancelBtn;
	ProgressBar progress;
	private int currentCoins;
    RedeemCallback redeemCallback;
	
	/**
	 * Shows the spinner and locks the field and both buttons while a spend is pending, so a second
	 * OK or a cancel cannot start during it; passing false restores them.
	 */
	void progress(boolean show){
		if(show){
			progress.setVisibility(View.VISIBLE);
			okBtn.setEnabled(false);
			cancelBtn.setEnabled(false);
			coinsText.setEnabled(false);
		}
		else{
			progress.setVisibility(View.GONE);
			okBtn.setEnabled(true);
			cancelBtn.setEnabled(true);
			coinsText.setEnabled(true);
		}
	}
	
    public static RedeemCoinsDialogFragment newInstance(int coins, RedeemCallback redeemCallback) {
    	RedeemCoinsDialogFragment frag = new RedeemCoinsDialogFragment();
            frag.currentCoins = coins;
            frag.redeemCallback = redeemCallback;
            // Kept through a restart (rotation) with its balance, callback and pending spend.
            frag.setRetainInstance(true);
            return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().setTitle("Redeem");
        
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.redeem_coins, null);
        
        coinsText = (EditText) layout.findViewById(R.id.editTextCoins);
        okBtn = (Button) layout.findViewById(R.id.btnOk);
        cancelBtn = (Button) layout.findViewById(R.id.btnCancel);
        progress = (ProgressBar) layout.findViewById(R.id.spendProgress);
        
        // Starts with the spinner hidden and the form usable, because the views were just
        // inflated.
        progress(false);
        eventListeners();
        
        return layout;
    }

    /** The old screen's dialog goes with its view; unsent, its dismiss message would remove this. */
    @Override
    public void onDestroyView() {
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
    
	private void eventListeners(){
		okBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = coinsText.getText().toString();
				// An empty field does nothing. Otherwise the text is parsed, negatives are clamped
				// to zero and any amount above the balance is refused. For example, with a balance
				// of 50, "-3" spends 0 and "60" shows a toast. "abc", or a value past int range,
				// throws NumberFormatException and shows the same toast.
				if(value.length() > 0){
					int coins = 0;
					try {
						coins = Integer.parseInt(value);
						coins = coins < 0 ? 0 : coins;
					} catch (NumberFormatException e) {
						LogUtils.log.e(TAG, e.getMessage(), e);
						Toast.makeText(getActivity(), "Please enter a number less than or equal to " + String.valueOf(currentCoins), Toast.LENGTH_LONG).show();
						return;
					}

					if(coins > currentCoins){
						Toast.makeText(getActivity(), "Please enter a number less than or equal to " + String.valueOf(currentCoins), Toast.LENGTH_LONG).show();
					}
					else{
						progress(true);
						spend(coins);
					}
				}
			}
		});	
		
		cancelBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedeemCoinsDialogFragment.this.dismiss();				
			}
		});	
	}
	
	/**
	 * Tapjoy answers on its own thread, so both outcomes move to the UI thread before touching
	 * views; there the dialog is attached, also to a screen restarted in between.
	 */
	void spend(final int coins){
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(coins, new TapjoySpendPointsNotifier() {
			
			@Override
			public void getSpendPointsResponseFailed(String error) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						progress(false);
						Toast.makeText(getActivity(), "Could not spend coins", Toast.LENGTH_LONG).show();
					}
				});

			}
			
			@Override
			public void getSpendPointsResponse(String currencyName, final int pointTotal) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The account is credited only here, after Tapjoy confirms, with a
						// description that names the coin count; the callback then receives the
						// coins spent, not the credited amount.
						AccountModel account = new AccountModel();
						account.deposit(coins*Constants.Rewards.EXCHANGE_RATE, "Redeemed " + coins + " coins.", 1);
						redeemCallback.onRedeem(coins);
						progress(false);
						RedeemCoinsDialogFragment.this.dismiss();
					}
				});
			}
		});
	}
	
    /**
     * Told the number of coins redeemed once the deposit has been made.
     */
    public interface RedeemCallback{
    	void onRedeem(int coins);
    }
}
