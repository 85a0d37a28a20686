/*
 * Builds a single-choice AlertDialog whose rows come from the given adapter, with no row checked
 * at the start (index -1), and hands each tap to the supplied click listener.
 */
package com.zenritro.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zenritro.android.adapters.SocialItemAdapter;

public class FormationsDialogFragment extends DialogFragment {
	DialogInterface.OnClickListener clickListener;
	SocialItemAdapter adapter;
	/**
	 * The adapter and listener are kept only in fields, not in the fragment's arguments, so
	 * onCreateDialog depends on an instance built by this factory.
	 */
	public static FormationsDialogFragment newInstance(SocialItemAdapter adapter, DialogInterface.OnClickListener clickListener){
		FormationsDialogFragment frag = new FormationsDialogFragment();
		frag.clickListener = clickListener;
		frag.adapter = adapter;
		return frag;
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setSingleChoiceItems(adapter, -1, clickListener);
        
        // Create the AlertDialog object and return it
        return builder.create();
        
    }

}
