package com.valtarex.lib.exceptions;

/** An argument is outside the values allowed. */
public class ExceptionInvalidArgument extends Exception {

	public ExceptionInvalidArgument() {
		super();
	}

	public ExceptionInvalidArgument(String message) {
		super(message);
	}

	public ExceptionInvalidArgument(Throwable cause) {
		super(cause);
	}

	public ExceptionInvalidArgument(String message, Throwable cause) {
		super(message, cause);
	}
}
