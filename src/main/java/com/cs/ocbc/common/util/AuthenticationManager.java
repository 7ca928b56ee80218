package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseAuthenticateUser;
import com.cs.taskmanager.TaskManager;

/**
 * The application's session owner: logs in, keeps the session timer and shows the login form.
 * It is registered with SessionManager, and every server request goes through it.
 */
public interface AuthenticationManager extends PasswordUpdater {

    int doLogin(String uname, String upass);

    /**
     * In check mode the session is left as it is and no message is shown.
     */
    int doLogin(String uname, String upass, boolean checkMode);

    void doLoggedIn(ResponseAuthenticateUser rau);

    void showLogin(boolean mode);

    void stopThreads(boolean mode);

    void startSessionTimer();

    void stopSessionTimer();

    /**
     * A null value leaves that detail as it is.
     */
    boolean updatePersonalSettingValues(TaskManager tm, String uname, String email, String phone);
}
