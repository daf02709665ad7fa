package com.valtarex.avworks.services;

import com.valtarex.lib.interfaces.SessionStatus;

import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class InterfaceViewerAVWorks$AVWorksSessionStatus implements SessionStatus{
	/** The InterfaceViewer to which this SessionStatus is attached. */
	private final InterfaceViewerAVWorks viewer;

	
	/** Creates a SessionStatus for the given viewer. */
	public InterfaceViewerAVWorks$AVWorksSessionStatus(InterfaceViewerAVWorks viewer) 
	{
		this.viewer = viewer;
	}
	
    /**
     * Gets the session status code.
     * 
     * @return the session status code.
     */
	public int getSessionStatusCode() {
		return 0;
	}

    /**
     * Gets a bit mask of the possible connect methods that should be attempted.
     * 
     * @return the possible connect methods.
     */
	public byte getConnectPossibilities() {
		return 0;
	}

    /**
     * Gets the ip address of the appliance.
     * 
     * @return the ip address of the appliance.
     */
	public InetAddress getIpAddress() {
		return null;
	}

    /**
     * Gets the port number of the appliance.
     * 
     * @return the port number of the appliance.
     */
	public int getPort() {
		return 0;
	}

    /**
     * Gets the port number of a secondary port used for video.
     * 
     * @return the port number used for video.
     */
	public int getPortVideo() {
		return 0;
	}

    /**
     * Returns whether or not the communications with the appliance should be encrypted.
     * 
     * @return true if the connection to the appliance should be encrypted.
     */
	public boolean isEncrypted() {
		return true;
	}

    /**
     * Returns whether or not the video from the appliance should be encrypted.
     * 
     * @return true if the video stream to the appliance should be encrypted.
     */
	public boolean isVideoEncrypted() {
		return true;
	}

    /**
     * Specifies whether or not this is a proxy connection.
     * 
     * @return true if this is a proxy connection.
     * @see #getProxySessionId
     */
	public boolean isProxied() {
		return false;
	}

    /**
     * Gets the proxy session ID that should be used when connecting to a proxied device.
     * 
     * @return the proxy session ID.
     * @see #isProxied()
     */
	public long getProxySessionId() {
		return 0;
	}

    /**
     * Gets the proxy session ID that should be used for the video connection to a proxied device.
     * 
     * @return the proxy session ID for video.
     * @see #isProxied()
     */
	public long getProxySessionIdVideo() {
		return 0;
	}

    /**
     * Gets special rights that belong to this session.
     * 
     * @return Special rights for this session.
     */
	public byte getSpecialRights() {
		return 5;
	}

    /**
     * Returns the adsap certificate of this session.
     * 
     * @return the adsap certificate.
     */
	public X509Certificate getAdsapCert() {
		return null;
	}

    /**
     * Returns the adsap private key of this session.
     * 
     * @return the adsap private key.
     */
	public PrivateKey getAdsapKey() {
		return null;
	}

    /**
     * Returns the MACert of this session.
     * 
     * @return the MACert.
     */
	public X509Certificate getMACert() {
		return null;
	}

    /**
     * Returns the username that is associated with this session.
     * 
     * @return the username.
     */
    public String getConnectedUserName() {
    	return null;
    }

    /**
     * Returns true if the session contains an APCP OID.
     * 
     * @return whether or not the session contains an APCP OID.
     */
    public boolean hasApcp() {
    	return false;
    }

}
