package com.valtarex.lib.exceptions;

/** An argument is outside the values allowed. */
public class ExceptionInvalidArgument extends Exception {

	public ExceptionInvalidArgument() {
		super();
	}

	/**
	 * Callers put the rejected value in the message, as in "negative wait: -5".
	 */
	public ExceptionInvalidArgument(String message) {
		super(message);
	}
}
