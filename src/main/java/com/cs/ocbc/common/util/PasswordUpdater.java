package com.cs.ocbc.common.util;

import com.cs.taskmanager.TaskManager;

/**
 * Changes the logged-in user's password on the server.
 */
public interface PasswordUpdater {

    /**
     * Checks the old password first, then saves the new one; reports to the task's monitor.
     */
    void updatePassword(TaskManager tm, String oldpass, String newpass);

    /**
     * Sends both passwords to the server; true when the server saved the new one.
     */
    boolean updatePassword(String oldpass, String newpass);
}
