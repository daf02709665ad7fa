/*
 * Checked exception whose message is the missing file's path; getFile returns the File itself.
 */
package com.valtarex.lib.exceptions;

import java.io.File;

/** The file does not exist. */
public class ExceptionFileNotFound extends Exception {

	private File m_file;

	public ExceptionFileNotFound(File file) {
		super(file.getPath());
		m_file = file;
	}

	public File getFile() {
		return m_file;
	}
}
