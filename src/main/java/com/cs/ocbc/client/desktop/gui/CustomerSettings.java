/*
 * Lets a logged-in user change name, e-mail and phone in a modal dialog. Save reads the three
 * fields on the event thread and turns blank ones into null. It checks the filled ones against
 * patterns, then runs updatePersonalSettingValues of SessionManager's authentication manager on a
 * background TaskManager thread. The task stores its result in saved, and taskDone reads it once
 * the task ends, so it either reports success and closes or leaves the dialog open. In MainApp
 * that method skips null fields and stops at the first server error.
 */
package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.desktop.gui.PasswordDialog;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.SessionManager;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskMonitor;
import com.cs.taskmanager.TaskThread;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Personal settings: new name, e-mail and phone, saved through the registered
 * AuthenticationManager; a field left blank keeps its value. Change Password opens PasswordDialog.
 */
public class CustomerSettings extends JDialog implements TaskCaller {

    private Frame theParent;
    /**
     * Written by the background task and read in taskDone; it stays false when the update fails,
     * so the dialog stays open for another try.
     */
    private boolean saved = false;

    private JTextField jtfName;
    private JTextField jtfEmail;
    private JTextField jtfPhone;

    public CustomerSettings(Frame parent, boolean modal) {
        super(parent, modal);
        theParent = parent;
        initComponents();
    }

    private void initComponents() {
        jtfName = limitedField(ApplicationConstants.MAX_USER_ACTUAL_NAME);
        jtfEmail = limitedField(ApplicationConstants.MAX_USER_EMAIL);
        jtfPhone = limitedField(ApplicationConstants.MAX_USER_PHONE);
        JButton jbSave = new JButton("Save");
        JButton jbCancel = new JButton("Cancel");
        JButton jbPassword = new JButton("Change Password");

        setTitle("Settings");
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jbSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doSaveAction();
            }
        });
        jbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        jbPassword.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new PasswordDialog(theParent, SessionManager.getAuthenticationManager(), true).setVisible(true);
            }
        });

        // Four rows of two cells take eight children in add order: three label and field pairs,
        // then the Change Password button and the Save/Cancel panel sharing the last row.
        JPanel jpFields = new JPanel(new GridLayout(4, 2, 5, 5));
        jpFields.setBorder(BorderFactory.createTitledBorder("New values (leave blank to keep)"));
        jpFields.add(new JLabel("Name: ", SwingConstants.RIGHT));
        jpFields.add(jtfName);
        jpFields.add(new JLabel("E-mail: ", SwingConstants.RIGHT));
        jpFields.add(jtfEmail);
        jpFields.add(new JLabel("Phone: ", SwingConstants.RIGHT));
        jpFields.add(jtfPhone);
        jpFields.add(jbPassword);
        JPanel jpButtons = new JPanel();
        jpButtons.add(jbSave);
        jpButtons.add(jbCancel);
        jpFields.add(jpButtons);
        getContentPane().add(jpFields);
        pack();
    }

    /**
     * Each field gets its own listener bound to its own limit. The key goes to validateMaxLength
     * on keyTyped, which Swing delivers before the character is inserted.
     */
    private JTextField limitedField(final int maxlen) {
        final JTextField jtf = new JTextField(20);
        jtf.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                ApplicationUtil.validateMaxLength(jtf, maxlen, evt);
            }
        });
        return jtf;
    }

    /**
     * Spaces-only input counts as blank: "  " gives null, which the update skips, so that value is
     * kept.
     */
    private static String valueOrNull(JTextField jtf) {
        String val = jtf.getText().trim();
        return val.length() > 0 ? val : null;
    }

    private boolean validateFields(String name, String email, String phone) {
        String error = null;
        if (name != null && !name.matches("[\\p{L} .'-]+")) {
            error = "MESSAGE_ERROR_NAME_INVALID";
        } else if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = "MESSAGE_ERROR_EMAIL_INVALID";
        } else if (phone != null && !phone.matches("\\+?[0-9 ]+")) {
            error = "MESSAGE_ERROR_MOBILE_INVALID";
        }
        if (error != null) {
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue(error));
        }
        return error == null;
    }

    /**
     * Values are read and checked on the event thread and captured as finals, so the background
     * task never reads the text fields.
     */
    private void doSaveAction() {
        final String name = valueOrNull(jtfName);
        final String email = valueOrNull(jtfEmail);
        final String phone = valueOrNull(jtfPhone);
        if (!validateFields(name, email, phone)) {
            return;
        }
        TaskThread tt = new TaskThread("SettingsThread") {
            protected Object doInBackground() throws Exception {
                saved = SessionManager.getAuthenticationManager().updatePersonalSettingValues(getTaskManager(), name, email, phone);
                return null;
            }
        };
        // The thread starts and this returns at once; the outcome arrives later through taskDone.
        new Thread(new TaskManager(this, tt, new ProgressMonitor(this, true))).start();
    }

    public void taskStarted(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
    }

    /**
     * The monitor is closed in both cases. On failure the dialog stays open, and any error message
     * comes from the manager.
     */
    public void taskDone(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
        taskMonitor.endMonitor();
        if (saved) {
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_SUCCESS"));
            dispose();
        }
    }

    public void taskPaused(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
    }

    public void taskCanceled(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
    }
}
