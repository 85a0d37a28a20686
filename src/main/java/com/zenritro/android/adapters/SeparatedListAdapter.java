package com.zenritro.android.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Joins several adapters into one list, each section below a header row showing its title. Header
 * rows are disabled, so taps on them reach no click handler, and getItem answers the section
 * adapter's own item for every other row (StandingsFragment reads it through getItemAtPosition).
 */
public class SeparatedListAdapter extends BaseAdapter {

	private final ArrayAdapter<String> headers;
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

	/** A change in any section changes the joined list, so it is passed on to the list view. */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/**
	 * The header layout must be a single TextView, since headers are drawn by an ArrayAdapter.
	 */
	public SeparatedListAdapter(Context context, int headerLayoutRes) {
		headers = new ArrayAdapter<String>(context, headerLayoutRes);
	}

	/**
	 * Sections must all be added before the adapter is set on a list, because the list reads the
	 * view type count only then.
	 */
	public void addSection(String title, Adapter adapter) {
		headers.add(title);
		sections.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	/**
	 * Answers {section, row within it where 0 is the header, first view type of its items}.
	 * Type 0 is kept for headers, and each section's types follow the previous section's.
	 */
	private int[] locate(int position) {
		// Type 0 is the headers' own, so the first section's item types start at 1.
		int type = 1;
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			// The header takes one row. With sections of 2 and 3 items, rows 0-2 and 3-6 are
			// theirs, and position 4 gives {1, 1, type}, the first item of the second section.
			int size = adapter.getCount() + 1;
			if (position < size) {
				return new int[] { i, position, type };
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// Reached for any position at or past getCount(), and for every position when no section
		// has been added.
		throw new IndexOutOfBoundsException("No row at " + position + " past the last section");
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] == 0 ? headers.getItem(at[0]) : sections.get(at[0]).getItem(at[1] - 1);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so a row's id changes whenever an earlier section grows or
		// shrinks.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		// Offsetting by the section's first type keeps each section's types apart and below
		// getViewTypeCount().
		return at[1] == 0 ? 0 : at[2] + sections.get(at[0]).getItemViewType(at[1] - 1);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list consult isEnabled, which turns the header rows off.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] == 0) {
			// The list recycles by view type, so a convertView reaching the header adapter was
			// always a header.
			return headers.getView(at[0], convertView, parent);
		}
		return sections.get(at[0]).getView(at[1] - 1, convertView, parent);
	}
}
