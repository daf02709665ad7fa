package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes information and error lines to a log: standard error until
 * startLogging names a file.
 */
public class Trace {

	/**
	 * Guarded by the class lock; logInfo and the two-argument logError reach it through the
	 * synchronized write.
	 */
	private static PrintStream m_log = System.err;

	/**
	 * Starts logging to a file, or to standard error when fileName is null.
	 */
	public static synchronized void startLogging(String fileName) {
		if (m_log != System.err) {
			m_log.close();
		}
		// Reset before opening, so a failed open leaves logging on standard error, where the
		// failure is reported.
		m_log = System.err;
		if (fileName != null) {
			try {
				// Appends to an existing file and flushes on every println.
				m_log = new PrintStream(new FileOutputStream(fileName, true), true);
			} catch (IOException e) {
				logError("Trace", "cannot open log file " + fileName, e);
			}
		}
	}

	public static void logInfo(String source, String message) {
		write("INFO", source, message);
	}

	public static void logError(String source, String message) {
		write("ERROR", source, message);
	}

	/**
	 * Synchronized so the message and its stack trace are not split by lines from other threads.
	 */
	public static synchronized void logError(String source, String message, Throwable cause) {
		write("ERROR", source, message);
		if (cause != null) {
			cause.printStackTrace(m_log);
		}
	}

	private static synchronized void write(String level, String source, String message) {
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		m_log.println(time + " " + level + " [" + source + "] " + message);
	}
}
