/*
 * A non-modal progress dialog that shows a fixed message and a label refreshed once a second with
 * the minutes and seconds since it was last shown. A Swing Timer drives the refresh on the event
 * thread, and setVisible resets the start time and starts or stops that timer. Cancel does not
 * hide the dialog; it only sends an ActionEvent with command "Cancel" to the registered listeners,
 * which must react themselves.
 */
package com.valtarex.lib.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/** A progress dialog showing a message and the time elapsed; Cancel fires an ActionEvent to its listeners. */
public class JDialogElapsedTime extends JDialog {

	/**
	 * Copy-on-write, so a listener may add or remove listeners while fireCancel is looping over
	 * them without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<ActionListener> m_listeners = new CopyOnWriteArrayList<ActionListener>();

	private JLabel m_labelElapsed = new JLabel();

	private Timer m_timer;

	private long m_startMillis;

	public JDialogElapsedTime(Frame owner, String title, String message) {
		super(owner, title, false);

		JPanel panelText = new JPanel(new GridLayout(2, 1, 5, 5));
		panelText.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panelText.add(new JLabel(message));
		panelText.add(m_labelElapsed);

		JButton buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(e -> fireCancel());
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panelButtons.add(buttonCancel);

		getContentPane().add(panelText, BorderLayout.CENTER);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);

		// The timer is created but not started here; setVisible(true) starts it. The label is
		// filled first so that pack sizes the dialog with text in it.
		m_timer = new Timer(1000, e -> showElapsed());
		m_startMillis = System.currentTimeMillis();
		showElapsed();
		// The frame's close box hides the dialog through setVisible(false), which also stops the
		// timer.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Adds a listener told when Cancel is pressed.
	 */
	public void addListener(ActionListener listener) {
		m_listeners.add(listener);
	}

	public void removeListener(ActionListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * Shows the dialog with the clock started at zero, or hides it and stops the clock.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			m_startMillis = System.currentTimeMillis();
			showElapsed();
			m_timer.start();
		} else {
			m_timer.stop();
		}
		super.setVisible(visible);
	}

	private void showElapsed() {
		// Integer division drops partial seconds: 125400 ms gives 125 s, shown as "2:05".
		long nSeconds = (System.currentTimeMillis() - m_startMillis) / 1000;
		m_labelElapsed.setText(String.format("Elapsed time: %d:%02d", nSeconds / 60, nSeconds % 60));
	}

	private void fireCancel() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Cancel");
		// Listeners are called in the order they were added, on the thread that pressed Cancel.
		for (ActionListener listener : m_listeners) {
			listener.actionPerformed(event);
		}
	}
}
