package com.valtarex.protocols.snmp;

/** A piece of SNMP work that the ThreadSnmpService runs on its thread. */
public abstract class SnmpRequest {

	/** Set by the service once the work has run. */
	boolean m_done = false;

	/** Does the work; called on the service thread. */
	protected abstract void execute();
}
