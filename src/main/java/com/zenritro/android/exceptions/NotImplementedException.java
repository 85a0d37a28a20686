package com.zenritro.android.exceptions;

/**
 * Checked exception thrown by model methods that a subclass does not support, so callers must
 * handle the unsupported case.
 */
public class NotImplementedException extends Exception {
	/**
	 * Kept fixed so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 93244432424L;

	public NotImplementedException() {
		super();
	}

	public NotImplementedException(String detailMessage) {
		super(detailMessage);
	}
}
