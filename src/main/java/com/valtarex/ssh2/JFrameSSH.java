package com.valtarex.ssh2;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.telnet.JFrameTelnet;

import java.awt.Frame;

/**
 * The built-in console window of an SSH2 shell session. For now it connects
 * as the telnet window does; the SSH2 protocol (JSch) comes later.
 */
public class JFrameSSH extends JFrameTelnet {

	public JFrameSSH(Frame owner, String address, int port, String applianceName, String targetId,
			String hostName, String terminalType, String extraOptionOne, String extraOptionTwo,
			boolean extraFlag, boolean useBrandedTitle, JDialogElapsedTime elapsedDialog)
			throws ExceptionConstructorFailed {
		super(owner, address, port, applianceName, targetId, hostName, terminalType, extraOptionOne,
				extraOptionTwo, extraFlag, useBrandedTitle, elapsedDialog);
	}

	/**
	 * Connects to the address and port and shows the window.
	 *
	 * @param waitForExit  if set, returns only when the window is closed
	 * @return 0
	 * @exception ExceptionRequestFailed  the connection failed
	 */
	public int startSSH2Shell(boolean waitForExit) throws ExceptionRequestFailed {
		return startSerialConsoleViewer(waitForExit);
	}
}
