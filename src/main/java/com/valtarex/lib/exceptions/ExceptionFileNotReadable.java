/*
 * Checked exception whose message is the unreadable file's path; getFile returns the File itself.
 */
package com.valtarex.lib.exceptions;

import java.io.File;

/** The file cannot be read. */
public class ExceptionFileNotReadable extends Exception {

	private File m_file;

	public ExceptionFileNotReadable(File file) {
		super(file.getPath());
		m_file = file;
	}

	public File getFile() {
		return m_file;
	}
}
