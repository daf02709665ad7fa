package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.util.ObserverHint;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;

/**
 * The built-in console window of a telnet session on a socket; observers get
 * ObserverHint 1 when the session ends. The terminal itself comes later.
 */
public class JFrameTelnet extends JFrame {

	/** Tells the observers; Observable's setChanged is protected. */
	private static class Notifier extends Observable {
		void notifyHint(Object hint) {
			setChanged();
			notifyObservers(hint);
		}
	}

	private Notifier m_notifier = new Notifier();

	private InetAddress m_address;

	private int m_nPort;

	private JDialogElapsedTime m_elapsedDialog;

	private Socket m_socket = null;

	private CountDownLatch m_closed = new CountDownLatch(1);

	/**
	 * Makes the window of a session to address and port; nothing connects yet.
	 *
	 * @exception ExceptionConstructorFailed  the address cannot be resolved
	 */
	public JFrameTelnet(Frame owner, String address, int port, String applianceName, String targetId,
			String hostName, String terminalType, String extraOptionOne, String extraOptionTwo,
			boolean extraFlag, boolean useBrandedTitle, JDialogElapsedTime elapsedDialog)
			throws ExceptionConstructorFailed {
		super(applianceName);
		try {
			m_address = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			throw new ExceptionConstructorFailed("unknown address " + address, e);
		}
		m_nPort = port;
		m_elapsedDialog = elapsedDialog;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(640, 400);
		setLocationRelativeTo(owner);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent event) {
				sessionEnded();
			}
		});
	}

	public void addObserver(Observer observer) {
		m_notifier.addObserver(observer);
	}

	/**
	 * Connects to the address and port and shows the window.
	 *
	 * @param waitForExit  if set, returns only when the window is closed
	 * @return 0
	 * @exception ExceptionRequestFailed  the connection failed
	 */
	public int startSerialConsoleViewer(boolean waitForExit) throws ExceptionRequestFailed {
		try {
			m_socket = new Socket(m_address, m_nPort);
		} catch (IOException e) {
			throw new ExceptionRequestFailed("cannot connect to " + m_address.getHostAddress() + ":" + m_nPort, e);
		}
		Trace.logInfo("JFrameTelnet", "connected to " + m_address.getHostAddress() + ":" + m_nPort);

		if (m_elapsedDialog != null) {
			m_elapsedDialog.setVisible(false);
		}
		setVisible(true);

		if (waitForExit) {
			try {
				m_closed.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ExceptionRequestFailed("interrupted waiting for the session to end", e);
			}
		}
		return 0;
	}

	private void sessionEnded() {
		try {
			if (m_socket != null) {
				m_socket.close();
			}
		} catch (IOException e) {
			Trace.logError("JFrameTelnet", "cannot close the connection", e);
		}
		Trace.logInfo("JFrameTelnet", "session ended");
		m_notifier.notifyHint(new ObserverHint(1, this));
		m_closed.countDown();
	}
}
