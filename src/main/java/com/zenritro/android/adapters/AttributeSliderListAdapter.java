/*
 * Shows one row per player attribute name, each with a title and a SeekBar whose position mirrors
 * the value held by the PlayerCreateCallback. Each row reads its starting value through
 * getPlayerData().getAttribute and writes every slider move back through setAttribute, so the
 * callback's player data is the state all rows share.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.interfaces.PlayerCreateCallback;

import java.util.List;

public class AttributeSliderListAdapter extends ArrayAdapter<String> {

	private int resource = R.layout.player_attribute_item;
	private LayoutInflater inflater;
	private PlayerCreateCallback playerCreateCallback;

	public AttributeSliderListAdapter(Context context, List<String> objects, PlayerCreateCallback playerCreateCallback) {
		super(context, R.layout.player_attribute_item, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.playerCreateCallback = playerCreateCallback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String attr = getItem(position);

		View rowView;
		rowView = inflater.inflate(resource, parent, false);
		

		SeekBar seek = (SeekBar) rowView.findViewById(R.id.seekBarAttribute);
		// The tag carries the attribute name so the listener can tell which attribute the moved
		// slider belongs to.
		seek.setTag(attr);

		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				String _attr =  (String) seekBar.getTag();
				playerCreateCallback.setAttribute(_attr, seekBar.getProgress());

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				String _attr = (String) seekBar.getTag();
				playerCreateCallback.setAttribute(_attr, seekBar.getProgress());

			}
		});
		
		// The listener is attached before this, so when setProgress changes the slider's position
		// it can fire onProgressChanged and write the value straight back through setAttribute; a
		// missing attribute may thus end up stored as 0.
		Integer attributeValue = playerCreateCallback.getPlayerData().getAttribute(attr);
		if (attributeValue == null) {
			seek.setProgress(0);
		} else {
			seek.setProgress(attributeValue);
		}

		TextView title = (TextView) rowView.findViewById(R.id.textTitle);
		title.setText(attr);

		return rowView;

	}

}
