package com.valtarex.lib.gui;

import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ExecuteCmd;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** Opens a URL in a web browser: a given browser program or the system's default browser. */
public class LaunchBrowser {

	/**
	 * Starts the browser program with the URL as its argument, without waiting for it.
	 */
	public static void launchBrowser(String url, String browserPath)
			throws ExceptionRequestFailed, ExceptionFileNotFound, ExceptionNotAFile, ExceptionFileNotReadable {
		// A null or empty path fails here instead of being checked as a file.
		if (browserPath == null || browserPath.length() == 0) {
			throw new ExceptionRequestFailed("no browser program given");
		}
		// No console and no wait: the browser's output is discarded and this returns once it has
		// started. The URL is split at white space into arguments.
		ExecuteCmd.execute(browserPath, url, false, false);
	}

	/**
	 * Opens the URL in the system's default browser.
	 *
	 * @param errorMessage  the message of the exception thrown on failure
	 */
	public static void launchDefaultBrowser(String url, String errorMessage) throws ExceptionRequestFailed {
		// Checked first because getDesktop throws on platforms without desktop support.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new ExceptionRequestFailed(errorMessage);
		}
		try {
			// A malformed URL string fails here with the same message.
			Desktop.getDesktop().browse(new URI(url));
		} catch (IOException | URISyntaxException e) {
			throw new ExceptionRequestFailed(errorMessage, e);
		}
	}
}
