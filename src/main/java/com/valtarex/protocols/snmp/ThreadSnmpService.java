package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;

import java.util.LinkedList;

/**
 * The single SNMP service: a thread, started by startup and ended by
 * shutdown, that runs the SNMP requests queued to it, one at a time, in order.
 */
public class ThreadSnmpService {

	private static ThreadSnmpService m_instance;

	private Thread m_thread;
	private LinkedList<SnmpRequest> m_queue = new LinkedList<SnmpRequest>();
	private SnmpRequest m_current;
	/**
	 * Guarded by m_queue, like m_thread, m_current and the queue itself.
	 */
	private boolean m_running = false;

	private ThreadSnmpService() {
	}

	public static synchronized ThreadSnmpService getInstance() {
		if (m_instance == null) {
			m_instance = new ThreadSnmpService();
		}
		return m_instance;
	}

	/** Starts the service thread. */
	public void startup() {
		synchronized (m_queue) {
			if (m_running) {
				return;
			}
			m_running = true;
			// A new thread on each startup, so the service can start again after shutdown.
			m_thread = new Thread(this::serve, "ThreadSnmpService");
			m_thread.setDaemon(true);
			m_thread.start();
		}
	}

	/**
	 * Queues a request and waits until the service thread has run it.
	 *
	 * @return true when the request was run, false when the service is not running
	 */
	public boolean request(SnmpRequest request) {
		synchronized (m_queue) {
			if (!m_running) {
				return false;
			}
			request.m_done = false;
			m_queue.addLast(request);
			m_queue.notifyAll();
			try {
				// After shutdown, only the request already running is waited for; queued ones were
				// dropped and return false.
				while (!request.m_done && (m_running || request == m_current)) {
					m_queue.wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return request.m_done;
		}
	}

	/** Stops the service thread and waits for it to end; requests not yet run are dropped. */
	public void shutdown() {
		Thread thread;
		synchronized (m_queue) {
			m_running = false;
			// Callers of the dropped requests wake and return false.
			m_queue.clear();
			m_queue.notifyAll();
			thread = m_thread;
			m_thread = null;
		}
		// A request calling shutdown from the service thread would otherwise join its own thread
		// and never return.
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void serve() {
		while (true) {
			SnmpRequest request;
			synchronized (m_queue) {
				try {
					while (m_running && m_queue.isEmpty()) {
						m_queue.wait();
					}
				} catch (InterruptedException e) {
					return;
				}
				if (!m_running) {
					return;
				}
				request = m_queue.removeFirst();
				m_current = request;
			}
			try {
				// A runtime exception is logged and the request still counts as done, so request
				// returns true for it.
				request.execute();
			} catch (RuntimeException e) {
				Trace.logError("ThreadSnmpService", "request failed", e);
			}
			synchronized (m_queue) {
				// Set under the lock so a caller never misses the notifyAll between its check and
				// its wait.
				request.m_done = true;
				m_current = null;
				m_queue.notifyAll();
			}
		}
	}
}
