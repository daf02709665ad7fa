package com.valtarex.lib.exceptions;

/** The operation is not supported by this object. */
public class ExceptionNotSupported extends Exception {

	public ExceptionNotSupported() {
		super();
	}

	public ExceptionNotSupported(String message) {
		super(message);
	}

	public ExceptionNotSupported(Throwable cause) {
		super(cause);
	}

	public ExceptionNotSupported(String message, Throwable cause) {
		super(message, cause);
	}
}
