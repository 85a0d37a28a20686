/*
 * Turns commentary entries into rows with a time and a styled description. The description is a
 * RichText whose attributes mark ranges by type; addPlainTextAttributes first fills the gaps
 * between those ranges with type-0 entries, then styleString turns each entry into spans on a
 * SpannableStringBuilder. Type 0 is coloured white, type 1 bold green and type 2 bold red.
 */
package com.zenritro.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenritro.android.R;
import com.zenritro.android.objects.CommentaryObject;
import com.zenritro.engine.RichText;
import com.zenritro.engine.RichTextAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentaryAdapter extends ArrayAdapter<CommentaryObject> {

	int resource;
	LayoutInflater inflater;
	Context context;
	

	public CommentaryAdapter(Context _context, List<CommentaryObject> objects) {
		super(_context, R.layout.commentary_item, objects);
		this.resource = R.layout.commentary_item;

		this.context = _context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CommentaryObject commentaryObject = getItem(position);
		
		

		View rowView;
		rowView = inflater.inflate(resource, parent, false);

		TextView time = (TextView) rowView.findViewById(R.id.txtTime);
		time.setText(commentaryObject.time);

		TextView commentary = (TextView) rowView.findViewById(R.id.txtDescription);
		commentary.setText(styleString(commentaryObject.commentary));

		return rowView;
	}
	
	// Adds plain text attributes for the gaps between the existing attributes
	private ArrayList<RichTextAttribute> addPlainTextAttributes(RichText text)
	{
	  // Gaps run up to stringLength, taken from baseString, so the last gap ends there rather than
	  // at the end of the last attribute.
	  int stringLength = text.baseString.length();
	  
	  // This is the RichText's own list, not a copy, so the plain-text entries added below stay on
	  // it after the call.
	  ArrayList<RichTextAttribute> attributes = text.attributes;
	  
	  ArrayList<Integer> locations = new ArrayList<Integer>();
	  
	  // With no attributes, locations 0 and stringLength form a single pair whose gap starts at
	  // stringLength and so has length 0; the result is an empty list.
	  if (attributes == null) {
	    attributes = new ArrayList<RichTextAttribute>();
	    
	    locations.add(0);
	    locations.add(stringLength);
	  }
	  else {
	    // An empty attribute at 0 pairs the text before the first attribute as a gap too.
	    locations.add(0);
	    locations.add(0);
	    for (RichTextAttribute attribute : attributes) {
	      locations.add(attribute.startOffset);
	      locations.add
	      	(
	      		attribute.startOffset +
	      		attribute.length
	      		);
	    }
	  }
	  
	  // Sorted, the locations pair up as the end of one range and the start of the next, which
	  // holds only while attributes do not overlap. Example: ranges 2 to 5 and 8 to 10 in a
	  // 12-character string sort to 0,0,2,5,8,10; the loop reads 0 to 2, 5 to 8 and finally 10 to
	  // stringLength, giving gaps of length 2, 3 and 2.
	  Integer[] locsSorted = locations.toArray(new Integer[locations.size()]);
	  Arrays.sort(locsSorted);
	  
	  Integer idx = 1;
	  for (; idx < locsSorted.length; idx += 2) {
	    // Example: attributes ending at 4 and starting at 10 give a gap from 4 to 10 with length 6.
	    int startOfStringIdx = locsSorted[idx];
	    int endOfStringIdx = 0;
	    
	    if ((idx + 2) >= locsSorted.length) { //oops that's the last attribute
	      endOfStringIdx = stringLength;
	    }
	    else {
	      endOfStringIdx = locsSorted[idx + 1];
	    }
	    
	    // Empty gaps get no plain-text entry.
	    if ((endOfStringIdx - startOfStringIdx) > 0) {
	      RichTextAttribute plainText = new RichTextAttribute();
	      plainText.attributeType = 0;
	      plainText.startOffset = startOfStringIdx;
	      plainText.length = endOfStringIdx - startOfStringIdx;
	      
	      attributes.add(plainText);
	      locations.add(startOfStringIdx);
	      locations.add(endOfStringIdx);
	    }
	  }
	  
	  
	  Integer[] finalLocations = locations.toArray(new Integer[locations.size()]);
	  Arrays.sort(finalLocations);
	  
	  return attributes;
	}
	
	private Spanned styleString(RichText richText) { 
	    
		String baseString = richText.getString();

		ArrayList<RichTextAttribute> attributes = addPlainTextAttributes(richText);

		SpannableStringBuilder styledText = new SpannableStringBuilder(baseString);

		// When the RichText has no attributes no spans are set, and the text keeps the TextView's
		// own colour.
		if (richText.attributes != null)
			for (RichTextAttribute attribute : attributes) {

				// Types other than 0, 1 and 2 get no span; each span covers startOffset up to
				// startOffset plus length, which must lie within baseString or setSpan throws.
				switch (attribute.attributeType) {
				case 0:
					styledText.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                            attribute.startOffset,
							attribute.startOffset + attribute.length,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
					break;
				case 1:
					styledText.setSpan(
						new StyleSpan(Typeface.BOLD), 
						attribute.startOffset,
						attribute.startOffset + attribute.length,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.green)),
                            attribute.startOffset,
                            attribute.startOffset + attribute.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
					break;
				case 2:
					styledText.setSpan(
							new StyleSpan(Typeface.BOLD), 
							attribute.startOffset,
							attribute.startOffset + attribute.length,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
                            attribute.startOffset,
                            attribute.startOffset + attribute.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
					break;

				}
			}
		return styledText;

	}

}
