/*
 * Pairs a string with a list of attribute ranges that mark player names in it; addPlayerName
 * appends one range, choosing the own-team or opponent type by comparing team codes.
 */
package com.zenritro.engine;

import java.util.ArrayList;

public class RichText {
	public String baseString;
	public ArrayList<RichTextAttribute> attributes;

	public RichText(String string, ArrayList<RichTextAttribute> _attributes) {
		baseString = string;
		attributes = _attributes;
	}

	public String getString() {
		return baseString;
	}

	/**
	 * Mutates and returns the same list, so calls can be chained; myTeamCode must be non-null, as
	 * equals is called on it. Example: codes "A" and "A" give type 1, and "A" against "B" gives 2.
	 */
	public static ArrayList<RichTextAttribute> addPlayerName(int startPosition,
			int length, ArrayList<RichTextAttribute> attributes,
			String teamCode, String myTeamCode) {

		RichTextAttribute attribute = new RichTextAttribute();

		if (myTeamCode.equals(teamCode))
			attribute.attributeType = RichAttributeType.kRichAttributeTypeMyPlayerName;
		else
			attribute.attributeType = RichAttributeType.kRichAttributeTypeOpponentPlayerName;

		attribute.startOffset = startPosition;
		attribute.length = length;

		attributes.add(attribute);

		return attributes;
	}
}
