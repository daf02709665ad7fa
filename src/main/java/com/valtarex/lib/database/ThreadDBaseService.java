package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A thread that owns a JDBC connection and runs the database requests queued
 * to it, one at a time, in order. It keeps the open query results by handle.
 */
public class ThreadDBaseService extends Thread {

	private Connection m_connection;
	/**
	 * The queue's monitor guards m_queue, m_current, m_running and each request's m_done.
	 */
	private LinkedList<DBaseRequest> m_queue = new LinkedList<DBaseRequest>();
	private DBaseRequest m_current;
	private boolean m_running = true;
	private Map<Integer, ResultSet> m_queries = new HashMap<Integer, ResultSet>();
	private int m_lastHandle = 0;

	/** Loads the JDBC driver and opens the connection. */
	public ThreadDBaseService(String driverClass, String url, String user, String password)
			throws ClassNotFoundException, SQLException {
		super("ThreadDBaseService");
		// Daemon, so a running service does not keep the JVM from exiting.
		setDaemon(true);
		Class.forName(driverClass);
		m_connection = DriverManager.getConnection(url, user, password);
	}

	public Connection getConnection() {
		return m_connection;
	}

	/**
	 * Queues a request and waits until the service thread has run it.
	 *
	 * @return true when the request was run without error, false when it failed
	 *         or the service is stopped
	 */
	public boolean request(DBaseRequest request) {
		synchronized (m_queue) {
			if (!m_running) {
				return false;
			}
			request.m_done = false;
			m_queue.addLast(request);
			m_queue.notifyAll();
			try {
				// After a stop, a request still waiting in the queue returns false at once; the
				// one being run is waited for until it ends.
				while (!request.m_done && (m_running || request == m_current)) {
					m_queue.wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// An interrupt also ends the wait: the request stays queued and may still run, but
			// false is returned now.
			return request.m_done && request.getErrorStatus() == 0;
		}
	}

	/**
	 * Stops the thread, waits at most millis milliseconds for it to end (0
	 * waits for ever) and closes the connection.
	 */
	public void stopThreadAndWait(long millis) throws ExceptionInvalidArgument {
		if (millis < 0) {
			throw new ExceptionInvalidArgument("negative wait: " + millis);
		}
		synchronized (m_queue) {
			m_running = false;
			m_queue.notifyAll();
		}
		try {
			// join(0) waits until the thread ends.
			join(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		try {
			m_connection.close();
		} catch (SQLException e) {
			Trace.logError("ThreadDBaseService", "cannot close the connection", e);
		}
	}

	public void run() {
		while (true) {
			DBaseRequest request;
			synchronized (m_queue) {
				try {
					while (m_running && m_queue.isEmpty()) {
						m_queue.wait();
					}
				} catch (InterruptedException e) {
					// An interrupt stops the service as stopThreadAndWait does; notifyAll wakes
					// the callers so they return.
					m_running = false;
					m_queue.notifyAll();
				}
				if (!m_running) {
					return;
				}
				request = m_queue.removeFirst();
				// Set under the lock so request can see that its request is running and keep
				// waiting after a stop.
				m_current = request;
			}
			try {
				request.execute(this);
			} catch (RuntimeException e) {
				Trace.logError("ThreadDBaseService", "request failed", e);
				// Status 1 marks the failure, so request returns false for it.
				request.setErrorStatus(1);
			}
			synchronized (m_queue) {
				request.m_done = true;
				m_current = null;
				m_queue.notifyAll();
			}
		}
	}

	int addQuery(ResultSet rs) {
		// Handles start at 1 and this counter never hands out the same one twice.
		m_lastHandle++;
		m_queries.put(Integer.valueOf(m_lastHandle), rs);
		return m_lastHandle;
	}

	ResultSet getQuery(int queryHandle) {
		return m_queries.get(Integer.valueOf(queryHandle));
	}

	ResultSet removeQuery(int queryHandle) {
		return m_queries.remove(Integer.valueOf(queryHandle));
	}
}
