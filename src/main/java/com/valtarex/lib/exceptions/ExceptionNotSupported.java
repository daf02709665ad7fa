package com.valtarex.lib.exceptions;

/** The operation is not supported by this object. */
public class ExceptionNotSupported extends Exception {

	/**
	 * Carries no message; the exception type alone tells what failed.
	 */
	public ExceptionNotSupported() {
		super();
	}
}
