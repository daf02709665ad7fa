package com.valtarex.lib.exceptions;

/** What is being added exists already. */
public class ExceptionAlreadyExists extends Exception {

	public ExceptionAlreadyExists() {
		super();
	}

	public ExceptionAlreadyExists(String message) {
		super(message);
	}

	public ExceptionAlreadyExists(Throwable cause) {
		super(cause);
	}

	public ExceptionAlreadyExists(String message, Throwable cause) {
		super(message, cause);
	}
}
