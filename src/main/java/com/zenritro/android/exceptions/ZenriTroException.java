/*
 * A checked exception for this app whose four constructors pass a message, a cause, both or
 * neither straight to Exception.
 */
package com.zenritro.android.exceptions;

public class ZenriTroException extends Exception {
	private static final long serialVersionUID = 93244432423L;

	public ZenriTroException() {
		super();
	}

	public ZenriTroException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ZenriTroException(String detailMessage) {
		super(detailMessage);
	}

	public ZenriTroException(Throwable throwable) {
		super(throwable);
	}
}
