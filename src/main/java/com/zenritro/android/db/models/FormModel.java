/*
 * Holds one team form entry, a result string per match, stored through the form adapter. It also
 * paints up to five of a team's results into a row of text views. The results are right-aligned,
 * so with fewer than five entries the first one starts further right and the last one lands in the
 * fifth view. "W" is shown green, "L" red and anything else white.
 */
package com.zenritro.android.db.models;

import android.content.Context;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.db.DatabaseManager;

import java.util.ArrayList;

public class FormModel {

	public long id, teamId;
	public String result;
	
	public FormModel() {
		
	}
	
	public long create() {
		id = DatabaseManager.current().formAdapter.insert(this);
		return id;
	}
	
	public static ArrayList<FormModel> getForm(long teamId) {
		return DatabaseManager.current().formAdapter.getForm(teamId);
	}
	
	/**
	 * Needs at least five views. A form list that is empty or longer than five leaves the views
	 * untouched.
	 */
	public static void createView(ArrayList<FormModel> form, ArrayList<TextView> views, Context context) {
		
		// The view offset is 5 minus the list size, so a single entry goes to view 4.
		if (form.size() == 1) {
			if (form.get(0).result.equals("W")) {
				views.get(4).setTextColor(context.getResources().getColor(R.color.green));
			} else if (form.get(0).result.equals("L")) {
				views.get(4).setTextColor(context.getResources().getColor(R.color.red));
			} else {
				views.get(4).setTextColor(context.getResources().getColor(R.color.white));
			}
			views.get(4).setText(form.get(0).result);
		} else if (form.size() == 2) {
			// Two entries fill views 3 and 4.
			for (int i=0;i<form.size(); i++) {
				if (form.get(i).result.equals("W")) {
					views.get(i+3).setTextColor(context.getResources().getColor(R.color.green));
				} else if (form.get(i).result.equals("L")) {
					views.get(i+3).setTextColor(context.getResources().getColor(R.color.red));
				} else {
					views.get(i+3).setTextColor(context.getResources().getColor(R.color.white));
				}
				views.get(i+3).setText(form.get(i).result);
			}
		} else if (form.size() == 3) {
			// Three entries fill views 2 to 4.
			for (int i=0;i<form.size(); i++) {
				if (form.get(i).result.equals("W")) {
					views.get(i+2).setTextColor(context.getResources().getColor(R.color.green));
				} else if (form.get(i).result.equals("L")) {
					views.get(i+2).setTextColor(context.getResources().getColor(R.color.red));
				} else {
					views.get(i+2).setTextColor(context.getResources().getColor(R.color.white));
				}
				views.get(i+2).setText(form.get(i).result);
			}
		} else if (form.size() == 4) {
			// Four entries fill views 1 to 4.
			for (int i=0;i<form.size(); i++) {
				if (form.get(i).result.equals("W")) {
					views.get(i+1).setTextColor(context.getResources().getColor(R.color.green));
				} else if (form.get(i).result.equals("L")) {
					views.get(i+1).setTextColor(context.getResources().getColor(R.color.red));
				} else {
					views.get(i+1).setTextColor(context.getResources().getColor(R.color.white));
				}
				views.get(i+1).setText(form.get(i).result);
			}
		} else if (form.size() == 5) {
			// Five entries map one to one onto views 0 to 4.
			for (int i=0;i<form.size(); i++) {
				if (form.get(i).result.equals("W")) {
					views.get(i).setTextColor(context.getResources().getColor(R.color.green));
				} else if (form.get(i).result.equals("L")) {
					views.get(i).setTextColor(context.getResources().getColor(R.color.red));
				} else {
					views.get(i).setTextColor(context.getResources().getColor(R.color.white));
				}
				views.get(i).setText(form.get(i).result);
			}
		}
		
		
	}
	
}
