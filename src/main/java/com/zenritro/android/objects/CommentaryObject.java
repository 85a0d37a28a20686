/*
 * Pairs one match-time label with its rich-text commentary line.
 */
package com.zenritro.android.objects;

import com.zenritro.engine.RichText;

public class CommentaryObject {

	public String time;
	public RichText commentary;
	int id;
	
	public CommentaryObject(String _time, RichText _commentary)
	{
		this.time = _time;
		this.commentary = _commentary;
	}
}
