/*
 * Checked exception for a request that could not be carried out, built from a message, a cause,
 * both or neither.
 */
package com.valtarex.lib.exceptions;

/** A request could not be carried out. */
public class ExceptionRequestFailed extends Exception {

	public ExceptionRequestFailed() {
		super();
	}

	public ExceptionRequestFailed(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message becomes the cause's toString, or null when the cause is null.
	 */
	public ExceptionRequestFailed(Throwable cause) {
		super(cause);
	}

	public ExceptionRequestFailed(String message, Throwable cause) {
		super(message, cause);
	}
}
