package com.valtarex.ssh2;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.telnet.JFrameTelnet;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The built-in console window of an SSH2 shell session through JSch, logging in
 * with the user name (extraOptionOne) and password (extraOptionTwo) it is given,
 * else with the cached login or the one entered in the login window.
 */
public class JFrameSSH extends JFrameTelnet {

	private String m_address;

	private int m_nPort;

	private String m_terminalType;

	private String m_username;

	private String m_password;

	private Session m_session = null;

	private ChannelShell m_channel = null;

	public JFrameSSH(Frame owner, String address, int port, String applianceName, String targetId,
			String unitType, String terminalType, String extraOptionOne, String extraOptionTwo,
			boolean loginWindow, boolean useBrandedTitle, JDialogElapsedTime elapsedDialog)
			throws ExceptionConstructorFailed {
		super(owner, address, port, applianceName, targetId, unitType, terminalType, extraOptionOne,
				extraOptionTwo, loginWindow, useBrandedTitle, elapsedDialog);
		m_address = address;
		m_nPort = port;
		m_terminalType = terminalType;
		m_username = extraOptionOne;
		m_password = extraOptionTwo;
	}

	/**
	 * Logs in, opens a shell and shows the window.
	 *
	 * @param waitForExit  if set, returns only when the session has ended
	 * @return 0, also when the login window is cancelled
	 * @exception ExceptionRequestFailed  the connection or the login failed
	 */
	public int startSSH2Shell(boolean waitForExit) throws ExceptionRequestFailed {
		// Null means the login window was cancelled and getLogin has already disposed the window,
		// so nothing connects and 0 is returned.
		UsernamePassword login = getLogin(m_username, m_password);
		if (login == null) {
			return 0;
		}
		try {
			m_session = new JSch().getSession(login.getUsername(), m_address, m_nPort);
			m_session.setPassword(login.getPassword());
			// the appliance's host key is not known beforehand
			m_session.setConfig("StrictHostKeyChecking", "no");
			// Connects and authenticates within 30000 ms. A failure throws JSchException, which
			// closes the connection and is rethrown below.
			m_session.connect(30000);

			m_channel = (ChannelShell) m_session.openChannel("shell");
			// With no terminal type given, the channel keeps JSch's own pty type.
			if (m_terminalType != null) {
				m_channel.setPtyType(m_terminalType);
			}
			// The streams are taken before the channel connects, so the shell's first output
			// already has a reader.
			InputStream in = m_channel.getInputStream();
			OutputStream out = m_channel.getOutputStream();
			m_channel.connect(30000);
			Trace.logInfo("JFrameSSH", "shell opened on " + m_address + ":" + m_nPort);
			// False: the SSH stream is not telnet, so a 255 byte is shown as data and never
			// answered as a telnet command.
			return startSession(in, out, false, waitForExit);
		} catch (JSchException | IOException e) {
			// A failure can come before the channel or the session exists, and closeConnection
			// skips whichever is still null.
			closeConnection();
			throw new ExceptionRequestFailed("cannot open a shell on " + m_address + ":" + m_nPort, e);
		}
	}

	/**
	 * No socket is used here. The channel is disconnected before the session that carries it.
	 */
	@Override
	protected void closeConnection() {
		if (m_channel != null) {
			m_channel.disconnect();
		}
		if (m_session != null) {
			m_session.disconnect();
		}
	}
}
