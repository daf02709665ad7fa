package com.valtarex.lib.database;

/**
 * A piece of database work that a ThreadDBaseService runs on its thread.
 * The error status is 0 when the work ran without error.
 */
public abstract class DBaseRequest {

	/**
	 * A value of 0 means the work succeeded. The requests here set 1 on any failure.
	 */
	private int m_errorStatus = 0;

	/** Set by the service once the work has run. */
	boolean m_done = false;

	public void setErrorStatus(int errorStatus) {
		m_errorStatus = errorStatus;
	}

	public int getErrorStatus() {
		return m_errorStatus;
	}

	/** Does the work; called on the service thread. */
	abstract void execute(ThreadDBaseService service);
}
