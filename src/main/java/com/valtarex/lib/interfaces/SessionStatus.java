/*
 * An abstract view of a viewer session: whether it is active and how a client reaches its
 * appliance, with addresses, ports, encryption and proxy flags, certificates and a key.
 */
package com.valtarex.lib.interfaces;

import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/** The state of a viewer session and how to connect to its appliance. */
public abstract class SessionStatus {

	/** isSessionActive: the session is active. */
	public static final int SESSIONSTATUS_ACTIVE = 1;

	/**
	 * Returns an int, not a boolean; compare it with SESSIONSTATUS_ACTIVE.
	 */
	public abstract int isSessionActive();

	public abstract boolean isSessionOpaque();

	public abstract void requestExclusiveAccess();

	public abstract int getSessionStatusCode();

	public abstract byte getConnectPossibilities();

	public abstract InetAddress getIpAddress();

	public abstract int getPort();

	/**
	 * The getters with a Video suffix give their value for video separately from the plain getter.
	 */
	public abstract int getPortVideo();

	public abstract boolean isEncrypted();

	public abstract boolean isVideoEncrypted();

	public abstract boolean isProxied();

	public abstract long getProxySessionId();

	public abstract long getProxySessionIdVideo();

	public abstract byte getSpecialRights();

	public abstract X509Certificate getAdsapCert();

	public abstract PrivateKey getAdsapKey();

	public abstract X509Certificate getMACert();

	public abstract String getConnectedUserName();

	public abstract boolean hasApcp();
}
