/*
 * Collects a user name and password and passes them to the AuthenticationManager's doLogin. A
 * result equal to INVALID_USER_ID counts as a failure: the password is cleared and a per-form
 * counter grows until the configured attempt limit ends the program. On success it calls
 * doLoggedIn and hides itself. MainApp.showLogin blocks in setVisible on this modal form, so
 * hiding it lets showLogin go on and dispose it.
 */
package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Login form. A good login hands on to the manager's doLoggedIn and shows the main frame again;
 * closing the form, or too many failed logins, ends the program.
 */
public class LoginForm extends JDialog {

    private Frame theParent;
    private AuthenticationManager theManager;
    /**
     * Counted per form; MainApp.showLogin builds a new form for each prompt, so the count restarts
     * every time.
     */
    private int failedAttempts = 0;

    private JLabel jlHeader;
    private JLabel jlMessage;
    private JTextField jtfUserName;
    private JPasswordField jpfPassword;
    private JButton jbLogin;

    public LoginForm(Frame parent, boolean modal, AuthenticationManager am) {
        this(parent, modal, am, null);
    }

    public LoginForm(Frame parent, boolean modal, AuthenticationManager am, String message) {
        super(parent, modal);
        theParent = parent;
        theManager = am;
        initComponents();
        // Set before pack so the form is sized to fit the message; null shows nothing.
        jlMessage.setText(message == null ? "" : message);
        pack();
    }

    private void initComponents() {
        jlHeader = new JLabel(ApplicationConstants.getStringValue("DESKTOP_CLIENT_LOGIN_HEADER"));
        jlMessage = new JLabel();
        jtfUserName = new JTextField(15);
        jpfPassword = new JPasswordField(15);
        jbLogin = new JButton("Login");

        setTitle("Login");
        setResizable(false);
        // The close box is left to the listener below, which exits, so the form cannot be
        // dismissed to reach the hidden main frame without logging in.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                System.exit(0);
            }
        });
        // Dark background, so the field labels use white text through whiteLabel and the message
        // uses orange.
        getContentPane().setBackground(new Color(7, 41, 104));
        jlMessage.setForeground(Color.orange);

        ActionListener login = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doLoginAction();
            }
        };
        // One listener serves the button and Enter in either field, so Enter in the user name
        // field also tries to log in.
        jbLogin.addActionListener(login);
        jpfPassword.addActionListener(login);
        jtfUserName.addActionListener(login);
        jtfUserName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                ApplicationUtil.validateMaxLength(jtfUserName, ApplicationConstants.MAX_USER_NAME, evt);
            }
        });
        jpfPassword.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                ApplicationUtil.validateMaxLength(jpfPassword, ApplicationConstants.MAX_USER_PASSWORD, evt);
            }
        });

        // Rows 0 and 1 span both columns for the header and the message. Rows 2 and 3 pair a
        // right-aligned label in column 0 with a left-aligned field in column 1. The button sits
        // in column 1, row 4.
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 10, 5, 10);
        gbc.gridwidth = 2;
        getContentPane().add(jlHeader, gbc);
        gbc.gridy = 1;
        getContentPane().add(jlMessage, gbc);
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridy = 2;
        getContentPane().add(whiteLabel("User Name: "), gbc);
        gbc.gridy = 3;
        getContentPane().add(whiteLabel("Password: "), gbc);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.gridy = 2;
        getContentPane().add(jtfUserName, gbc);
        gbc.gridy = 3;
        getContentPane().add(jpfPassword, gbc);
        gbc.gridy = 4;
        getContentPane().add(jbLogin, gbc);
    }

    private JLabel whiteLabel(String text) {
        JLabel jl = new JLabel(text);
        jl.setForeground(Color.white);
        return jl;
    }

    private void doLoginAction() {
        String uname = jtfUserName.getText().trim();
        // Both values are trimmed, so a password of only spaces counts as empty and leading or
        // trailing spaces are never sent.
        String upass = new String(jpfPassword.getPassword()).trim();
        if (uname.length() <= 0) {
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_LOGIN_USERNAME_INVALID"));
            jtfUserName.requestFocus();
            return;
        }
        if (upass.length() <= 0) {
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_LOGIN_PASSWORD_INVALID"));
            jpfPassword.requestFocus();
            return;
        }
        // Any message about the failure comes from the manager; here only the password is cleared.
        // With a limit of 3, the third failure ends the program.
        if (theManager.doLogin(uname, upass) == ApplicationConstants.getIntValue("INVALID_USER_ID")) {
            jpfPassword.setText("");
            if (++failedAttempts >= ApplicationConstants.getIntValue("DESKTOP_CLIENT_LOGIN_ATTEMPTS")) {
                System.exit(0);
            }
            return;
        }
        // MainApp's doLoggedIn does not read its argument, so null is passed.
        theManager.doLoggedIn(null);
        setVisible(false);
        theParent.setVisible(true);
    }
}
