/*
 * show records the title, message and both buttons in static fields and then starts the
 * ZenriTroDialog activity, which reads them during its onCreate. Because the fields are shared
 * statics, each call overwrites whatever the previous call stored.
 */
package com.zenritro.android.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;

public abstract class BaseDialog extends Activity {
	static DialogButton positiveButton;
	static DialogButton negativeButton;
	static String title;
	static String message;
	protected static AdapterView.OnItemClickListener listener;

	public static void show(Context context,String title, String message, DialogButton positiveButton, DialogButton negativeButton){
		BaseDialog.positiveButton = positiveButton;
		BaseDialog.negativeButton = negativeButton;
		BaseDialog.title = title;
		BaseDialog.message = message;
		
		// Always launches ZenriTroDialog, which reads the static fields set just above in its
		// onCreate.
		Intent intent = new Intent(context, ZenriTroDialog.class);
		context.startActivity(intent);
	}
}
