/*
 * Shows a dialog where the user types the old password, a new one and its confirmation, and hands
 * the pair to a PasswordUpdater once local checks pass. The Ok button and Enter in any of the
 * three fields all lead to doSaveAction, which trims the texts, runs validateFields and then calls
 * updatePassword; the dialog closes only when that call returns true. Key listeners pass every
 * typed key to ApplicationUtil.validateMaxLength with MAX_USER_PASSWORD, and the new-password
 * field also filters which characters may be typed. As a TaskCaller the dialog logs task events
 * and, when a task is done, ends the monitor and closes itself; the inner UpdateThread reads its
 * passwords from the task manager's user object.
 */
package com.cs.ocbc.common.desktop.gui;

import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.PasswordUpdater;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskMonitor;
import com.cs.taskmanager.TaskThread;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class PasswordDialog extends JDialog implements TaskCaller
{
    private Frame theParent;
    /**
     * Supplied by the caller and used without a null check by doSaveAction and UpdateThread, so it
     * must be set before Ok or Enter is used.
     */
    private PasswordUpdater thePasswordUpdater = null;
    
    private JButton jbCancel;
    private JButton jbSave;
    private JLabel jlConfirmPassword;
    private JLabel jlNewPassword;
    private JLabel jlOldPassword;
    private JPasswordField jpfConfirmPassword;
    private JPasswordField jpfNewPassword;
    private JPasswordField jpfOldPassword;
    
    public PasswordDialog(Frame parent, PasswordUpdater pu, boolean modal)
    {
        // With modal set to true, a later setVisible(true) blocks the calling code until the
        // dialog is hidden.
        super(parent, modal);
        theParent = parent;
        thePasswordUpdater = pu;
        
        initComponents();
        
        // Runs after initComponents, whose final pack() has given the dialog its size.
        GUIUtil.centerToScreen(this);
    }

    private void initComponents()
    {
        jlOldPassword = new JLabel();
        jlConfirmPassword = new JLabel();
        jlNewPassword = new JLabel();
        jbSave = new JButton();
        jbCancel = new JButton();
        jpfOldPassword = new JPasswordField();
        jpfConfirmPassword = new JPasswordField();
        jpfNewPassword = new JPasswordField();

        // Closing from the title bar disposes the dialog just as Cancel does, without calling the
        // updater.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Change Password");
        setResizable(false);

        jlOldPassword.setText("Old Password: ");
        jlConfirmPassword.setText("Confirm New Password: ");
        jlNewPassword.setText("New Password: ");

        jbSave.setText("Ok");
        jbSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {jbSaveActionPerformed(evt);}
        });

        jbCancel.setText("Cancel");
        jbCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {jbCancelActionPerformed(evt);}
        });

        // Enter in a password field fires its action event, which takes the same save path as the
        // Ok button, so validation messages can appear from whichever field has focus.
        jpfOldPassword.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent evt){
            jpfOldPasswordActionPerformed(evt);
            }
        });
        // keyTyped is delivered before the character reaches the field, so a handler that consumes
        // the event keeps that character out.
        jpfOldPassword.addKeyListener(new KeyAdapter()
        {public void keyTyped(KeyEvent evt){
            jpfOldPasswordKeyTyped(evt);
            }
        });

        jpfConfirmPassword.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent evt){
            jpfConfirmPasswordActionPerformed(evt);
            }
        });
        jpfConfirmPassword.addKeyListener(new KeyAdapter()
        {public void keyTyped(KeyEvent evt){
            jpfConfirmPasswordKeyTyped(evt);
            }
        });

        jpfNewPassword.addActionListener(new ActionListener()
        {public void actionPerformed(ActionEvent evt){
            jpfNewPasswordActionPerformed(evt);
            }
        });
        jpfNewPassword.addKeyListener(new KeyAdapter()
        {public void keyTyped(KeyEvent evt){
            jpfNewPasswordKeyTyped(evt);
            }
        });

        // Labels sit right-aligned in a column left of the fields; Ok shares the label column and
        // Cancel the field column, and each row is aligned on its baseline.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(55, 55, 55)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jlOldPassword)
                            .addComponent(jbSave))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jbCancel)
                            .addComponent(jpfOldPassword, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jlNewPassword)
                            .addComponent(jlConfirmPassword))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jpfNewPassword, GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE)
                            .addComponent(jpfConfirmPassword, GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlOldPassword)
                    .addComponent(jpfOldPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlNewPassword)
                    .addComponent(jpfNewPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlConfirmPassword)
                    .addComponent(jpfConfirmPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(26, 26, 26)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jbCancel)
                    .addComponent(jbSave))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Hides and disposes without calling the updater, so nothing entered is used.
     */
    private void jbCancelActionPerformed(ActionEvent evt)
    {
        setVisible(false);
        dispose();
    }

    private void jbSaveActionPerformed(ActionEvent evt)
    {
        doSaveAction();
    }

    /**
     * Leading and trailing spaces are dropped before checking and sending, so "  abc1 " is treated
     * as "abc1". If validation fails or updatePassword returns false, the dialog stays open for
     * another try; in the first case validateFields has already shown a message and cleared the
     * field at fault.
     */
    private void doSaveAction()
    {
        String oldpass = jpfOldPassword.getText().trim();
        String newpass = jpfNewPassword.getText().trim();
        String confirmpass = jpfConfirmPassword.getText().trim();
        
        if(validateFields(oldpass, newpass, confirmpass))
        {
            if(thePasswordUpdater.updatePassword(oldpass, newpass))
            {
                setVisible(false);
                dispose();
            }
        }
    }
    
    /**
     * Only this field filters characters; the old and confirm fields pass each key only to the
     * length check. The length check runs first, so both may act on the same key event.
     */
    private void jpfNewPasswordKeyTyped(KeyEvent evt)
    {
        ApplicationUtil.validateMaxLength(jpfNewPassword, ApplicationConstants.MAX_USER_PASSWORD, evt);
        char kc = evt.getKeyChar();
        
        // Only letters, digits, '$', '#', editing keys and Enter or Escape are accepted
        if((kc >= 'A' && kc <= 'Z') ||
            (kc >= 'a' && kc <= 'z') ||
            (kc >= '0' && kc <= '9') ||
            kc == KeyEvent.VK_BACK_SPACE ||
            kc == KeyEvent.VK_DELETE || 
            kc == KeyEvent.VK_ENTER ||
            kc == KeyEvent.VK_ESCAPE ||
            kc == '$' ||
            kc == '#')
        {}
        else
        {
            // Consuming the event stops the character from being inserted, and a message box
            // appears for each rejected keystroke, so typing '@' is blocked and reported once.
            evt.consume();
            JOptionPane.showMessageDialog(this, 
                    ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
        }
    }
    
    private void jpfOldPasswordKeyTyped(KeyEvent evt)
    {
        ApplicationUtil.validateMaxLength(jpfOldPassword, ApplicationConstants.MAX_USER_PASSWORD, evt);
    }

    private void jpfConfirmPasswordKeyTyped(KeyEvent evt)
    {
        ApplicationUtil.validateMaxLength(jpfConfirmPassword, ApplicationConstants.MAX_USER_PASSWORD, evt);
    }

    private void jpfOldPasswordActionPerformed(ActionEvent evt)
    {
        doSaveAction();
    }

    private void jpfNewPasswordActionPerformed(ActionEvent evt)
    {
        doSaveAction();
    }
    
    private void jpfConfirmPasswordActionPerformed(ActionEvent evt)
    {
        doSaveAction();
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, which shows a message looked up
     * in ApplicationConstants, clears only the offending field, moves focus to it and returns
     * false. For example, old "pass12", new "pass12", confirm "pass12", each at least
     * MIN_PASSWORD_LENGTH long, pass the length and match checks but fail the last one, so the new
     * field is cleared.
     */
    private boolean validateFields(String oldpass, String newpass, String confirmpass)
    {
        // Runs on the trimmed text, so a field of only spaces counts as length zero and fails
        // here.
        if(oldpass.length() < ApplicationConstants.MIN_PASSWORD_LENGTH)
        {
            JOptionPane.showMessageDialog(this, 
                    ApplicationConstants.getStringValue("MESSAGE_ERROR_OLD_PASSWORD_INVALID"));
            jpfOldPassword.setText("");
            jpfOldPassword.requestFocus();
            return false;
        }
        
        if(newpass.length() < ApplicationConstants.MIN_PASSWORD_LENGTH)
        {
            JOptionPane.showMessageDialog(this, 
                    ApplicationConstants.getStringValue("MESSAGE_ERROR_NEW_PASSWORD_INVALID"));
            jpfNewPassword.setText("");
            jpfNewPassword.requestFocus();
            return false;
        }
        
        // On a mismatch only the confirmation is cleared; the new password stays for the user to
        // retype against.
        if(!newpass.equals(confirmpass))
        {
            JOptionPane.showMessageDialog(this, 
                    ApplicationConstants.getStringValue("MESSAGE_ERROR_NEW_CONFIRM_PASSWORD_DIFFERENT"));
            jpfConfirmPassword.setText("");
            jpfConfirmPassword.requestFocus();
            return false;
        }
        
        if(confirmpass.length() < ApplicationConstants.MIN_PASSWORD_LENGTH)
        {
            JOptionPane.showMessageDialog(this, 
                    ApplicationConstants.getStringValue("MESSAGE_ERROR_CONFIRM_PASSWORD_INVALID"));
            jpfConfirmPassword.setText("");
            jpfConfirmPassword.requestFocus();
            return false;
        }
        
        // Reuses the new-password message and clears the new field rather than the old one.
        if(oldpass.equals(newpass))
        {
            JOptionPane.showMessageDialog(this, 
                    ApplicationConstants.getStringValue("MESSAGE_ERROR_NEW_PASSWORD_INVALID"));
            jpfNewPassword.setText("");
            jpfNewPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Background task that expects the task manager's user object to be a HashMap of strings,
     * keyed by the values ApplicationConstants gives for PARAM_USER_PASSWORD and
     * PARAM_USER_NEW_PASSWORD. It passes null followed by those two values to the three-argument
     * updatePassword and returns null, so no result reaches the caller. Any other user object type
     * fails the cast with a ClassCastException, and an absent key yields null for that argument.
     */
    class UpdateThread extends TaskThread
    {
        public UpdateThread()
        {
            super();
        }

        public UpdateThread(String name)
        {
            super(name);
        }

        protected Object doInBackground() throws Exception
        {
            HashMap<String, String> hm = (HashMap<String, String>)getTaskManager().getUserObject();
            thePasswordUpdater.updatePassword(
                    null, 
                    hm.get(ApplicationConstants.getStringValue("PARAM_USER_PASSWORD")), 
                    hm.get(ApplicationConstants.getStringValue("PARAM_USER_NEW_PASSWORD")));
            
            return null;
        }
    }
    
    /**
     * The general task caller interface implementation.
     * 
     * @param taskManager
     *          The task manager.
     * @param taskThread
     *          The task thread object.
     * @param taskMonitor
     *          The task monitor object to be provided to the user if any.
     */
	public void taskStarted(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) 
	{
        // Only logs; the dialog stays as it is while the task runs.
        ApplicationUtil.log(ApplicationConstants.LOG_CLASS_PD, 
                "PasswordDialog=> taskStarted(...) Task: " + taskThread.getTaskName());
        
	}

	/**
	 * The general task caller interface implementation.
	 * 
	 * @param taskManager
	 *			The task manager.
	 * @param taskThread
	 *			The task thread object.
	 * @param taskMonitor
	 *			The task monitor object to be provided to me.
	 */
	public void taskDone(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) 
	{
        // Hides this dialog, ends the supplied monitor, then disposes the dialog; taskMonitor is
        // dereferenced, so it must not be null here.
        ApplicationUtil.log(ApplicationConstants.LOG_CLASS_PD, 
                "PasswordDialog=> taskDone(...) Task: " + taskThread.getTaskName());
        setVisible(false);
        taskMonitor.endMonitor();
        dispose();
	}

	/**
	 * The general task caller interface implementation.
	 * 
	 * @param taskManager
	 *			The task manager.
	 * @param taskThread
	 *			The task thread object.
	 * @param taskMonitor
	 *			The task monitor object to be provided to me.
	 */
	public void taskPaused(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) 
	{
        // Logging only; pausing leaves both the dialog and the monitor unchanged.
        ApplicationUtil.log(ApplicationConstants.LOG_CLASS_PD, 
                "PasswordDialog=> taskPaused(...) Task: " + taskThread.getTaskName());

	}

	/**
	 * The general task caller interface implementation.
	 * 
	 * @param taskManager
	 *			The task manager.
	 * @param taskThread
	 *			The task thread object.
	 * @param taskMonitor
	 *			The task monitor object to be provided to me.
	 */
	public void taskCanceled(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) 
	{
        // Logging only; a canceled task leaves the dialog open, unlike taskDone.
        ApplicationUtil.log(ApplicationConstants.LOG_CLASS_PD, 
                "PasswordDialog=> taskCanceled(...) Task: " + taskThread.getTaskName());

	}
}
