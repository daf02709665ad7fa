package com.valtarex.lib.exceptions;

/** What is being added exists already. */
public class ExceptionAlreadyExists extends Exception {

	/**
	 * Carries no message; the exception type alone tells what failed.
	 */
	public ExceptionAlreadyExists() {
		super();
	}
}
