package com.valtarex.lib.gui;

import java.net.URL;

/** Finds the URL of a help page: the class path resource /help/ID.html. */
public class LaunchBrowserHelp {

	/**
	 * Returns the URL of the help page with the given ID, or null when there is none.
	 */
	public static String pageToURLStr(String idHelp) {
		// The leading slash makes the path absolute on the class path, not relative to this
		// package.
		URL url = LaunchBrowserHelp.class.getResource("/help/" + idHelp + ".html");
		if (url == null) {
			return null;
		}
		return url.toString();
	}
}
