/*
 * A modal login dialog that pre-fills the user name from the credentials object it is given. OK
 * writes both fields back into that same object, caches a copy in CachedCredentials and sets the
 * flag read by wasOkPressed. Cancel and the close box only dispose, so the object and the flag
 * stay unchanged. Because the dialog is modal, a caller's setVisible(true) blocks until dispose,
 * and checking wasOkPressed afterwards tells whether credentials holds new values.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** A login dialog asking a user name and password; OK fills the credentials given and caches them. */
public class JDialogLogin extends JDialog {

	private UsernamePassword m_credentials;

	private JTextField m_fieldUsername = new JTextField(20);

	private JPasswordField m_fieldPassword = new JPasswordField(20);

	private boolean m_fOkPressed = false;

	/**
	 * @param credentials  filled with what the user entered when OK is pressed
	 */
	public JDialogLogin(Frame owner, String title, UsernamePassword credentials) throws ExceptionConstructorFailed {
		super(owner, title, true);
		m_credentials = credentials;
		// A null credentials object fails here; a null user name just leaves the field empty.
		if (credentials.getUsername() != null) {
			m_fieldUsername.setText(credentials.getUsername());
		}

		JPanel panelFields = new JPanel(new GridLayout(2, 2, 5, 5));
		panelFields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panelFields.add(new JLabel("User name:"));
		panelFields.add(m_fieldUsername);
		panelFields.add(new JLabel("Password:"));
		panelFields.add(m_fieldPassword);

		JButton buttonOk = new JButton("OK");
		buttonOk.addActionListener(e -> okPressed());
		JButton buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(e -> dispose());
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(buttonOk);
		panelButtons.add(buttonCancel);

		getContentPane().add(panelFields, BorderLayout.CENTER);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
		// Enter in either field triggers OK.
		getRootPane().setDefaultButton(buttonOk);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Tells whether the dialog was closed with OK.
	 */
	public boolean wasOkPressed() {
		return m_fOkPressed;
	}

	private void okPressed() {
		m_credentials.setUsername(m_fieldUsername.getText());
		// The field gives a char array, which is turned into a String for storage.
		m_credentials.setPassword(new String(m_fieldPassword.getPassword()));
		// Caching happens after both setters, so the cache holds exactly what was just entered.
		CachedCredentials.setCredentials(m_credentials);
		// The flag is set before dispose so that it is already true when the blocked setVisible
		// call returns.
		m_fOkPressed = true;
		dispose();
	}
}
