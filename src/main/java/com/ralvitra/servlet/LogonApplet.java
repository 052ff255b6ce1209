/*
 * Shows the operating-system user name of the JVM running the applet, in a small white panel. init
 * sizes the applet, installs the panel that getJContentPane builds, then calls go, which writes
 * the name into the message label. go depends on that order, because msgBox exists only after the
 * panel has been built. The name is read from the user.name system property and cached for later
 * calls.
 */
package com.ralvitra.servlet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Applet per il controllo di logon dell'utente.
 *
 * <p>Description: classe per l'applet di logon</p>
 */

public class LogonApplet extends JApplet {
    /**
     * Built on the first call to getJContentPane and reused afterwards; null until then.
     */
    private JPanel jContentPane = null;
    /**
     * Cached result of getCurrentLogonUser; null until the first lookup.
     */
    private String currentLogonUser;
    private JLabel msgBox = null;
    private JLabel version = null;


    /**
     * inizializzazione.
     */
    public void init() {
        this.setSize(300, 200);
        this.setContentPane(getJContentPane());
        this.setContentPane(getJContentPane());
        go();
    }

    /**
     * This method initializes jContentPane.
     * inizializza il pannello delle controlli della maschera
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // The guard creates the labels and the panel a single time, so repeated calls return the
        // same panel with the same msgBox.
        if (jContentPane == null) {
            version = new JLabel();
            version.setText("Abla(c) Logon v. 0.0 060410");
            version.setFont(new Font("Arial", Font.PLAIN, 9));
            version.setHorizontalAlignment(SwingConstants.RIGHT);
            version.setBounds(new Rectangle(97, 2, 127, 16));
            msgBox = new JLabel();
            msgBox.setBounds(new Rectangle(0, 23, 226, 27));
            msgBox.setFont(new Font("Arial", Font.PLAIN, 12));
            msgBox.setVerticalAlignment(SwingConstants.TOP);
            msgBox.setText("");
            jContentPane = new JPanel();
            // With a null layout, each label keeps the absolute bounds set above, for example
            // msgBox at x 0, y 23, 226 by 27 pixels.
            jContentPane.setLayout(null);
            jContentPane.setPreferredSize(new Dimension(227, 50));
            jContentPane.setSize(new Dimension(227, 50));
            jContentPane.setBackground(Color.white);
            jContentPane.add(version, null);
            jContentPane.add(msgBox, null);
        }
        return jContentPane;
    }

    private void go() {
        // Needs msgBox, which is created only by getJContentPane; init therefore builds the panel
        // before calling this.
        msgBox.setText("Login name: " + getCurrentLogonUser() + " .....");
    }


    /**
     * metodo per recuperare l'utente corrente.
     * @return String
     */
    public String getCurrentLogonUser() {
        // If the property is absent, getProperty returns null, so the field stays null and the
        // lookup repeats on the next call.
        if (currentLogonUser == null) {
            currentLogonUser = System.getProperty("user.name");
        }
        return currentLogonUser;
    }


}
