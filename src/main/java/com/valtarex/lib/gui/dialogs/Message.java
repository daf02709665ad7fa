package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Shows message dialogs on the event thread. */
public class Message {

	/**
	 * Shows the message and waits until the user closes it.
	 */
	public static void show(Component parent, String message) {
		Runnable showDialog = () -> JOptionPane.showMessageDialog(parent, message);
		// On the event thread invokeAndWait throws an Error, so the dialog is shown directly.
		if (SwingUtilities.isEventDispatchThread()) {
			showDialog.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(showDialog);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			Trace.logError("Message", "interrupted showing: " + message, e);
		} catch (InvocationTargetException e) {
			// Logs the exception thrown by the dialog code itself, not the wrapper.
			Trace.logError("Message", "cannot show: " + message, e.getCause());
		}
	}

	/**
	 * Shows the message later on the event thread, without waiting.
	 */
	public static void invokeLater(Component parent, String message) {
		// Callable from any thread; returns before the dialog appears.
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent, message));
	}
}
