package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** Runs an external program after checking its file. */
public class ExecuteCmd {

	/**
	 * Runs the program with the arguments, split at white space.
	 *
	 * @param program        path of the program file
	 * @param arguments      the command line arguments, or null for none
	 * @param commandWindow  if set, the program uses this process's console;
	 *                       otherwise its output is discarded
	 * @param waitForExit    if set, waits for the program to end
	 * @return the program's exit code when waiting, else 0
	 */
	public static int execute(String program, String arguments, boolean commandWindow, boolean waitForExit)
			throws ExceptionRequestFailed, ExceptionFileNotFound, ExceptionNotAFile, ExceptionFileNotReadable {
		File file = new File(program);
		// Checked in this order, so the exception names the first problem: missing, not a plain
		// file, unreadable.
		if (!file.exists()) {
			throw new ExceptionFileNotFound(file);
		}
		if (!file.isFile()) {
			throw new ExceptionNotAFile(file);
		}
		if (!file.canRead()) {
			throw new ExceptionFileNotReadable(file);
		}

		List<String> command = new ArrayList<String>();
		command.add(program);
		if (arguments != null) {
			// StringTokenizer splits at spaces, tabs and newlines and knows no quoting: "a 'b c'"
			// gives the three arguments a, 'b and c'.
			StringTokenizer tokenizer = new StringTokenizer(arguments);
			while (tokenizer.hasMoreTokens()) {
				command.add(tokenizer.nextToken());
			}
		}

		// No shell runs the command, so the arguments reach the program as they are.
		ProcessBuilder builder = new ProcessBuilder(command);
		if (commandWindow) {
			builder.inheritIO();
		} else {
			// Discarded, so a program writing much output cannot block on a full pipe that nobody
			// reads.
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		}

		Process process;
		try {
			process = builder.start();
		} catch (IOException e) {
			throw new ExceptionRequestFailed("cannot start " + program, e);
		}
		Trace.logInfo("ExecuteCmd", "started " + program);

		// Without waiting, 0 only means the program started.
		if (!waitForExit) {
			return 0;
		}
		try {
			return process.waitFor();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
			throw new ExceptionRequestFailed("interrupted waiting for " + program, e);
		}
	}
}
