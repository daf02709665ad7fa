package com.valtarex.lib.util;

/** A hint passed to Observer.update: an int code (1 = session ended) and the object it is about. */
public class ObserverHint {

	private int m_nHint;

	private Object m_hintObject;

	/**
	 * hintObject is stored as given and may be null.
	 */
	public ObserverHint(int hint, Object hintObject) {
		m_nHint = hint;
		m_hintObject = hintObject;
	}

	public int getHint() {
		return m_nHint;
	}

	public Object getHintObject() {
		return m_hintObject;
	}
}
