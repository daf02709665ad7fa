package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The built-in console window of a telnet session on a socket: the text area
 * shows what the device sends, typed keys are sent to it. Observers get
 * ObserverHint 1 when the session ends. With the login window flag, the user
 * name and password asked before the session are sent to the device as lines.
 */
public class JFrameTelnet extends JFrame {

	/** Telnet commands: interpret as command, option negotiation, subnegotiation. */
	private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;

	/** Tells the observers; Observable's setChanged is protected. */
	private static class Notifier extends Observable {
		void notifyHint(Object hint) {
			setChanged();
			notifyObservers(hint);
		}
	}

	private Notifier m_notifier = new Notifier();

	private Frame m_owner;

	/** Set when a login window is shown before the session. */
	private boolean m_fLoginWindow;

	private InetAddress m_address;

	private int m_nPort;

	private JDialogElapsedTime m_elapsedDialog;

	private Socket m_socket = null;

	/** Set when the stream speaks the telnet protocol (answers its negotiation). */
	private boolean m_fTelnet = true;

	private InputStream m_in = null;

	private OutputStream m_out = null;

	private JTextArea m_textArea = new JTextArea(24, 80);

	/**
	 * Counted down once, in sessionEnded. startSession waits on it when waitForExit is set.
	 */
	private CountDownLatch m_closed = new CountDownLatch(1);

	/**
	 * Makes the window of a session to address and port; nothing connects yet.
	 *
	 * @exception ExceptionConstructorFailed  the address cannot be resolved
	 */
	public JFrameTelnet(Frame owner, String address, int port, String applianceName, String targetId,
			String unitType, String terminalType, String extraOptionOne, String extraOptionTwo,
			boolean loginWindow, boolean useBrandedTitle, JDialogElapsedTime elapsedDialog)
			throws ExceptionConstructorFailed {
		// The appliance name is the window title, which getLogin also uses as the login dialog's
		// title.
		super(applianceName);
		try {
			// The address is resolved here, so an unknown host fails construction instead of
			// connect.
			m_address = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			throw new ExceptionConstructorFailed("unknown address " + address, e);
		}
		m_nPort = port;
		m_owner = owner;
		m_fLoginWindow = loginWindow;
		m_elapsedDialog = elapsedDialog;

		m_textArea.setEditable(false);
		m_textArea.setLineWrap(true);
		m_textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// The text area is not editable, so typed keys only go to the device and are consumed.
		// What appears on screen is only what the device echoes.
		m_textArea.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {
				send(event.getKeyChar());
				event.consume();
			}
		});
		getContentPane().add(new JScrollPane(m_textArea));

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
		// DISPOSE_ON_CLOSE makes windowClosed fire after every dispose: the close box, end of
		// stream in readSession, or a cancelled login.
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
	 * @param waitForExit  if set, returns only when the session has ended
	 * @return 0, also when the login window is cancelled
	 * @exception ExceptionRequestFailed  the connection failed
	 */
	public int startSerialConsoleViewer(boolean waitForExit) throws ExceptionRequestFailed {
		UsernamePassword login = null;
		// The login is asked only with the flag set. On cancel the window is already disposed and
		// 0 is returned.
		if (m_fLoginWindow && (login = getLogin(null, null)) == null) {
			return 0;
		}
		try {
			m_socket = new Socket(m_address, m_nPort);
			Trace.logInfo("JFrameTelnet", "connected to " + m_address.getHostAddress() + ":" + m_nPort);
			if (login != null) {
				// The user name and password go out as the first two CR LF lines, before the
				// reader starts and before m_out is set.
				m_socket.getOutputStream().write((login.getUsername() + "\r\n" + login.getPassword() + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			// True: a raw socket is answered as telnet (IAC negotiation).
			return startSession(m_socket.getInputStream(), m_socket.getOutputStream(), true, waitForExit);
		} catch (IOException e) {
			// m_socket is still null if the Socket constructor threw.
			closeConnection();
			throw new ExceptionRequestFailed("cannot connect to " + m_address.getHostAddress() + ":" + m_nPort, e);
		}
	}

	/**
	 * The login of the session: the one given, unless the login window flag is set
	 * or no user name is given; then the cached login, unless the flag is set or
	 * none is cached; else what the user enters in the login window (filled from
	 * the cached login; OK caches it).
	 *
	 * @return the login, or null when the login window is cancelled; then the window is closed
	 */
	protected UsernamePassword getLogin(String username, String password) throws ExceptionRequestFailed {
		// The given login wins only without the flag and with a non-empty user name. Its password
		// may be null.
		if (!m_fLoginWindow && username != null && username.length() > 0) {
			return new UsernamePassword(username, password);
		}
		UsernamePassword login = CachedCredentials.getCredentials();
		// The cached login is used without a dialog only when the flag is clear and the cached
		// user name is non-empty. Otherwise it only fills the dialog.
		if (login == null) {
			login = new UsernamePassword();
		} else if (!m_fLoginWindow && CachedCredentials.getUsername().length() > 0) {
			return login;
		}
		try {
			JDialogLogin dialog = new JDialogLogin(m_owner, getTitle(), login);
			dialog.setVisible(true);
			if (dialog.wasOkPressed()) {
				// The same login object that was passed to the dialog is returned.
				return login;
			}
		} catch (ExceptionConstructorFailed e) {
			throw new ExceptionRequestFailed("cannot ask for the login", e);
		}
		Trace.logInfo("JFrameTelnet", "login cancelled");
		// Cancel hides the elapsed-time dialog and disposes this window. Through windowClosed this
		// still closes the connection and sends hint 1.
		if (m_elapsedDialog != null) {
			m_elapsedDialog.setVisible(false);
		}
		dispose();
		return null;
	}

	/**
	 * Shows the window and reads the session's stream into it until the device closes it.
	 *
	 * @param telnet  if set, the stream speaks the telnet protocol
	 * @param waitForExit  if set, returns only when the session has ended
	 * @return 0
	 */
	protected int startSession(InputStream in, OutputStream out, boolean telnet, boolean waitForExit)
			throws ExceptionRequestFailed {
		// Buffered, so reading byte by byte stays cheap and available() reports bytes already
		// received.
		m_in = new BufferedInputStream(in);
		m_out = out;
		m_fTelnet = telnet;
		if (m_elapsedDialog != null) {
			m_elapsedDialog.setVisible(false);
		}
		// Swing components are shown on the event thread. This method may run on another thread
		// and may block below.
		SwingUtilities.invokeLater(() -> setVisible(true));

		Thread reader = new Thread(this::readSession, "JFrameTelnet reader");
		// Daemon, so a reader blocked on a silent connection never keeps the JVM alive.
		reader.setDaemon(true);
		reader.start();

		if (waitForExit) {
			try {
				// Released by sessionEnded. On interrupt the flag is restored before throwing.
				m_closed.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ExceptionRequestFailed("interrupted waiting for the session to end", e);
			}
		}
		return 0;
	}

	/**
	 * Closes the connection of the session; called once when the window closes.
	 */
	protected void closeConnection() {
		try {
			if (m_socket != null) {
				m_socket.close();
			}
		} catch (IOException e) {
			Trace.logError("JFrameTelnet", "cannot close the connection", e);
		}
	}

	/** Shows what the device sends; at its end closes the window. */
	private void readSession() {
		StringBuilder text = new StringBuilder();
		try {
			int b;
			// Each byte becomes one char (0 to 255), so a multi-byte UTF-8 character shows as
			// several characters.
			while ((b = m_in.read()) >= 0) {
				if (m_fTelnet && b == IAC) {
					b = negotiate();
				}
				// CR is dropped, so CR LF shows as one line break. -1 from negotiate means no data
				// byte.
				if (b >= 0 && b != '\r') {
					text.append((char) b);
				}
				// The text is handed to the event thread only when no more input is buffered, so a
				// burst becomes one append. A copy is passed because the builder is reused.
				if (m_in.available() == 0 && text.length() > 0) {
					String shown = text.toString();
					text.setLength(0);
					SwingUtilities.invokeLater(() -> m_textArea.append(shown));
				}
			}
		} catch (IOException e) {
			Trace.logInfo("JFrameTelnet", "connection closed: " + e.getMessage());
		}
		// End of stream or a read error disposes the window, which leads to sessionEnded.
		SwingUtilities.invokeLater(this::dispose);
	}

	/**
	 * Reads the telnet command after an IAC and refuses every option.
	 *
	 * @return the data byte to show, or -1 for none
	 */
	private int negotiate() throws IOException {
		int command = m_in.read();
		// IAC IAC is an escaped data byte 255.
		if (command == IAC) {
			return IAC;
		}
		// Every option is refused. For example, IAC DO 24 is answered IAC WONT 24, and IAC WILL 1
		// is answered IAC DONT 1. DONT and WONT need no answer, so only their option byte is read.
		if (command == DO || command == DONT || command == WILL || command == WONT) {
			int option = m_in.read();
			if (command == DO) {
				write(new byte[] { (byte) IAC, (byte) WONT, (byte) option });
			} else if (command == WILL) {
				write(new byte[] { (byte) IAC, (byte) DONT, (byte) option });
			}
		} else if (command == SB) {
			// Skips a subnegotiation up to IAC SE, or to end of stream. previous starts at 0, so a
			// leading SE does not end the skip.
			int previous = 0, current;
			while ((current = m_in.read()) >= 0 && !(previous == IAC && current == SE)) {
				previous = current;
			}
		}
		return -1;
	}

	/** Sends a typed key; Enter sends CR LF. */
	private void send(char key) {
		// Enter may arrive as either LF or CR. Both send CR LF.
		if (key == '\n' || key == '\r') {
			write("\r\n".getBytes(StandardCharsets.US_ASCII));
		} else if (key != KeyEvent.CHAR_UNDEFINED) {
			write(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Synchronized because typed keys (event thread) and negotiation replies (reader thread) both
	 * write. Bytes sent before startSession are dropped.
	 */
	private synchronized void write(byte[] data) {
		if (m_out == null) {
			return;
		}
		try {
			m_out.write(data);
			m_out.flush();
		} catch (IOException e) {
			Trace.logError("JFrameTelnet", "cannot send to the device", e);
		}
	}

	private void sessionEnded() {
		// The connection is closed first so a blocked read ends. Then observers get hint 1, then
		// waiters in startSession are released.
		closeConnection();
		Trace.logInfo("JFrameTelnet", "session ended");
		m_notifier.notifyHint(new ObserverHint(1, this));
		m_closed.countDown();
	}
}
