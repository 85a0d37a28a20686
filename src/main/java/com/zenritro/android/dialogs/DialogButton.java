/*
 * A plain holder that pairs a button's label and positive flag with the callback ZenriTroDialog
 * calls, passing itself, when that button is tapped.
 */
package com.zenritro.android.dialogs;

public class DialogButton {
	public DialogButton (boolean positive, String buttonText, DialogButtonCallback callback){
		this.positive = positive;
		this.buttonText = buttonText;
		this.callback = callback;
	}
	
	public boolean positive;
	public String buttonText;
	public DialogButtonCallback callback;
		
	public interface DialogButtonCallback {
		public void onClick(ZenriTroDialog dialog);
	}
}
