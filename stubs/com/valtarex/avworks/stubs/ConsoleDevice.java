package com.valtarex.avworks.stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * Stand-in for a console device (a KVM or serial-console appliance, or a server
 * reached through it): on 127.0.0.1, a telnet socket and an SSH server (password
 * login), both on ephemeral ports, that echo every line they are sent; the line
 * "exit" ends the session. The telnet side opens with a telnet negotiation
 * (IAC WILL ECHO) and a "console ready" line.
 * Standalone: prints its ports and runs until killed.
 */
public class ConsoleDevice implements Closeable {

	private ServerSocket m_telnetSocket;

	private SshServer m_sshServer;

	public ConsoleDevice(String username, String password) throws IOException {
		m_telnetSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::acceptTelnet, "ConsoleDevice telnet");
		acceptor.setDaemon(true);
		acceptor.start();

		m_sshServer = SshServer.setUpDefaultServer();
		m_sshServer.setHost("127.0.0.1");
		m_sshServer.setPort(0);
		m_sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		m_sshServer.setPasswordAuthenticator((user, pass, session) -> username.equals(user) && password.equals(pass));
		m_sshServer.setShellFactory(channel -> new EchoShell());
		m_sshServer.start();
	}

	public int getTelnetPort() {
		return m_telnetSocket.getLocalPort();
	}

	public int getSshPort() {
		return m_sshServer.getPort();
	}

	public void close() throws IOException {
		m_telnetSocket.close();
		m_sshServer.stop(true);
	}

	private void acceptTelnet() {
		try {
			while (true) {
				Socket socket = m_telnetSocket.accept();
				Thread session = new Thread(() -> telnetSession(socket), "ConsoleDevice telnet session");
				session.setDaemon(true);
				session.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void telnetSession(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			out.write(new byte[] { (byte) 255, (byte) 251, (byte) 1 });
			out.write("console ready\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			StringBuilder line = new StringBuilder();
			int b;
			while ((b = in.read()) >= 0) {
				if (b == 255) {
					in.read();
					in.read();
				} else if (b == '\n') {
					if (!answer(line.toString().trim(), out)) {
						return;
					}
					line.setLength(0);
				} else {
					line.append((char) b);
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Echoes the line; false for "exit". */
	private static boolean answer(String line, OutputStream out) throws IOException {
		if (line.equals("exit")) {
			return false;
		}
		out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		return true;
	}

	/** The SSH shell: echoes lines until "exit" or the end of its input. */
	private static class EchoShell implements Command {

		private InputStream m_in;

		private OutputStream m_out;

		private ExitCallback m_exit;

		public void setInputStream(InputStream in) {
			m_in = in;
		}

		public void setOutputStream(OutputStream out) {
			m_out = out;
		}

		public void setErrorStream(OutputStream err) {
		}

		public void setExitCallback(ExitCallback callback) {
			m_exit = callback;
		}

		public void start(ChannelSession channel, Environment env) {
			Thread shell = new Thread(() -> {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(m_in, StandardCharsets.UTF_8));
					String line;
					while ((line = reader.readLine()) != null && answer(line.trim(), m_out)) {
					}
				} catch (IOException e) {
					// the client went away
				}
				m_exit.onExit(0);
			}, "ConsoleDevice ssh shell");
			shell.setDaemon(true);
			shell.start();
		}

		public void destroy(ChannelSession channel) {
		}
	}

	public static void main(String[] arguments) throws Exception {
		ConsoleDevice device = new ConsoleDevice(arguments.length > 0 ? arguments[0] : "admin",
				arguments.length > 1 ? arguments[1] : "secret");
		System.out.println("telnet port " + device.getTelnetPort() + ", ssh port " + device.getSshPort());
		Thread.currentThread().join();
	}
}
