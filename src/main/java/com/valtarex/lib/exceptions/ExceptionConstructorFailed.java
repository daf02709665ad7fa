/*
 * Checked exception for an object that could not be built, with an optional message and underlying
 * cause.
 */
package com.valtarex.lib.exceptions;

/** An object could not be constructed. */
public class ExceptionConstructorFailed extends Exception {

	public ExceptionConstructorFailed() {
		super();
	}

	public ExceptionConstructorFailed(String message) {
		super(message);
	}

	/**
	 * The cause is kept for getCause, so the original failure travels up with this one.
	 */
	public ExceptionConstructorFailed(String message, Throwable cause) {
		super(message, cause);
	}
}
