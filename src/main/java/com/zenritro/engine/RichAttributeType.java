/*
 * Integer codes for RichTextAttribute.attributeType: plain text, own-team player name and opponent
 * player name.
 */
package com.zenritro.engine;

public class RichAttributeType {
	
	public static final int kRichAttributeTypePlainText = 0;
	public static final int kRichAttributeTypeMyPlayerName = 1;
	public static final int kRichAttributeTypeOpponentPlayerName = 2;

}
