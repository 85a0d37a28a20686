/*
 * Base for the app's fragments: LOG_TAG takes the runtime subclass name, and the constants are
 * dialog identifiers shared by subclasses.
 */
package com.zenritro.android.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment
{
	protected String LOG_TAG = getClass().getName();
	
	protected static final int AMOUNT_DIALOG_ID = 4;
	protected static final int PLAYER_OPTIONS_DIALOG_ID = 3;
	protected static final int GENERIC_DIALOG_ID = 1;
    protected static final int UPGRADE_DIALOG_ID = 7;
    protected static final int FORMATIONS_DIALOG_ID = 8;

}
