package com.valtarex.lib.exceptions;

import java.io.File;

/** The file is not a plain file. */
public class ExceptionNotAFile extends Exception {

	private File m_file;

	public ExceptionNotAFile(File file) {
		// Thrown for a path that exists but is a directory or another non-plain file.
		super(file.getPath());
		m_file = file;
	}

	public File getFile() {
		return m_file;
	}
}
