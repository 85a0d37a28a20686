/*
 * Holds a reference to one byte row; the constructor and setter store the caller's array itself,
 * so the 19-byte default is replaced at once.
 */
package com.zenritro.engine.core;

public class WrapperObject {
	
	private byte [] currentRow = new byte[19];
	
	public WrapperObject (byte [] currentRow) {
		setCurrentRow (currentRow);
	}
	
	public void setCurrentRow (byte [] currentRow) {
		this.currentRow = currentRow;
	}
	
	public byte [] getCurrentRow () {
		return currentRow;
	}

}
