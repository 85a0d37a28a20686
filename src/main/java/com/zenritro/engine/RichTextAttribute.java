/*
 * One styled range of a RichText: type code, start offset and length.
 */
package com.zenritro.engine;

public class RichTextAttribute {
	public int attributeType;
	public int startOffset;
	public int length;
	public String attributeValue;

}
