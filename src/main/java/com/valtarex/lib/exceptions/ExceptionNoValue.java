package com.valtarex.lib.exceptions;

/** No value is stored for what was asked. */
public class ExceptionNoValue extends Exception {

	public ExceptionNoValue() {
		super();
	}

	public ExceptionNoValue(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message becomes the cause's toString().
	 */
	public ExceptionNoValue(Throwable cause) {
		super(cause);
	}

	public ExceptionNoValue(String message, Throwable cause) {
		super(message, cause);
	}
}
