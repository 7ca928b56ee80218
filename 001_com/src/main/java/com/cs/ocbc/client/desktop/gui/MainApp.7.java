package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseAuthenticateUser;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.util.AdminCryptoEncrypt;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeModel;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskMonitor;
import com.cs.taskmanager.TaskThread;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import org.netbeans.examples.lib.timerbean.TimerListener;

/**
 * Main window of the desktop client. It also serves as the authentication manager, tree listener
 * and task caller, and the thread classes below share its static flags.
 */
public class MainApp extends JFrame implements AuthenticationManager,
        TreeSelectionListener, TreeWillExpandListener,
        MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {

    private String imagePath = "/images";
    private String theUserId = null;
    private String theUserName = null;
    private String theSessionCode = null;
    /**
     * When true, doLoggedIn skips reloading lists, theme, paths, preferences and ads, so a
     * re-login keeps the current screen data.
     */
    private boolean reloginProcess = false;

    /**
     * Set by SearchThread while a search runs; LoadBillThread passes its current value to
     * doLoadBill.
     */
    static private boolean FLAG_SEARCH_PROGRESS = false;
    /**
     * Cleared by stopThreads and set again on every login in doLoggedIn.
     */
    private boolean canStartProgressiveWork = true;
    /**
     * Set by the node-click, bill-list and account-load threads and by the session timer while
     * they work; cleared when they finish and in taskDone.
     */
    static private boolean FLAG_WORK_IN_PROGRESS = false;

    private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);

    private JCheckBox jcbFileTypeExcel;
    private JCheckBox jcbFileTypePDF;
    private JCheckBox jcbOverwriteFiles;
    private JCheckBox jcbReportOverwriteFiles;
    private JCheckBox jcbReportSelectAll;
    private JCheckBox jcbSelectAll;
    private JTextField jtfAccount;
    private JTextField jtfDepartment;
    private JTextField jtfEventSource;

    /**
     * Authenticates the user. In check mode the session fields are left
     * untouched and no messages are shown.
     */
    @Override
    public int doLogin(String uname, String upass, boolean checkMode) {

        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_LOGIN"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_NAME"), uname);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_PASSWORD"), upass);
        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();

        // The reply is either a ResponseAuthenticateUser or a ResponseReturn; any other object
        // counts as a failed login and shows no message.
        if (obj instanceof ResponseAuthenticateUser) {

            ResponseAuthenticateUser rau = (ResponseAuthenticateUser) obj;

            // Only return code "1007" is taken as a successful login; any other code is shown by
            // its database description.
            if (rau.getReturnCode().equals("1007")) {
                // The type passes when the USER_TYPE_USER constant starts with it, so a type that
                // is a prefix of that constant is accepted too.
                if (ApplicationConstants.getStringValue("USER_TYPE_USER").startsWith(rau.getUserType())) {
                    if (!checkMode) {
                        this.theUserId = rau.getUserId();
                        this.theUserName = rau.getUserName();
                        this.theSessionCode = rau.getSessionCode();
                    }
                } else {
                    if (!checkMode) {
                        JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_USER_TYPE_CANNOT_LOGIN"));
                    }
                    return ApplicationConstants.getIntValue("INVALID_USER_ID");
                }
            } else {
                if (!checkMode) {
                    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rau.getReturnCode()));
                }
                return ApplicationConstants.getIntValue("INVALID_USER_ID");
            }
        } else if (obj instanceof ResponseReturn) {
            if (!checkMode) {
                ResponseReturn rr = (ResponseReturn) obj;
                JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
            }
            return ApplicationConstants.getIntValue("INVALID_USER_ID");
        } else {
            return ApplicationConstants.getIntValue("INVALID_USER_ID");
        }

        // In check mode this returns the id already held in theUserId, not the one in the
        // response, so callers should only compare it with INVALID_USER_ID.
        return (int) ApplicationUtil.getNumber(this.theUserId);
    }

    /**
     * Restores the filter defaults: text fields empty, all boxes cleared, and PDF as the only
     * selected file type.
     */
    private void resetUIState() {
        jcbReportOverwriteFiles.setSelected(false);
        jcbReportSelectAll.setSelected(false);
        jcbSelectAll.setSelected(false);
        jcbOverwriteFiles.setSelected(false);
        jtfDepartment.setText("");
        jtfAccount.setText("");
        jtfEventSource.setText("");
        jcbFileTypePDF.setSelected(true);
        jcbFileTypeExcel.setSelected(false);
    }

    @Override
    public void doLoggedIn(ResponseAuthenticateUser rau) {

        // The UI reset and session timer restart happen on every login, re-logins included; only
        // the loading below is skipped for a re-login.
        resetUIState();
        // Start Session Timer >>

        startSessionTimer();

        // << Start Session Timer

        this.canStartProgressiveWork = true;

        if (!reloginProcess) {
            resetAll();
            replaceImagePaths();
            loadCustomerReferences();
            loadReportList();

            loadTheme();
            loadPath();
            loadPreferences();
            loadAds();
        }
    }

    @Override
    public void stopThreads(boolean mode) {
        // Only clears canStartProgressiveWork; running task threads are not interrupted here.
        this.canStartProgressiveWork = false;
    }

    @Override
    public void updatePassword(TaskManager tm, String oldpass, String newpass) {
        // Process >>

        OCBCDesktopRequest ocbcdRequest = null;
        OCBCDesktopResponse ocbcdResponse = null;
        Object obj = null;

        // Progress runs through fixed steps of 10, 30, 40, 60, 80 and 100, not measured work.
        tm.updateMonitor("PROGRESS", 10);
        tm.updateMonitor("STATUS", "Getting User Id");
        tm.updateMonitor("PROGRESS", 30);
        // Verify the old password without touching the current session
        int uid = doLogin(getUserName(), oldpass, true);

        // A failed check shows its own message and returns before any update is sent; doLogin
        // shows none in check mode.
        if (uid == ApplicationConstants.getIntValue("INVALID_USER_ID")) {
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PASSWORD_INVALID"));
            return;
        }

        tm.updateMonitor("STATUS", "Building Request");
        tm.updateMonitor("PROGRESS", 40);
        ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
        tm.updateMonitor("STATUS", "Setting Parameters");
        tm.updateMonitor("PROGRESS", 60);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PASSWORD"));
        // The new password is passed through AdminCryptoEncrypt.encrypt, and no user name is added
        // to this request.
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), AdminCryptoEncrypt.encrypt(newpass));
        tm.updateMonitor("STATUS", "Requesting Response");
        tm.updateMonitor("PROGRESS", 80);
        ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        obj = ocbcdResponse.getResponseObject();
        tm.updateMonitor("STATUS", "Parsing Response");
        tm.updateMonitor("PROGRESS", 100);

        // All commands executed, callup view >>

        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;

            // Return code "0" is taken as success; other codes are shown by description.
            if (rr.getReturnCode().equals("0")) {
                JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_PASSWORD_UPDATE_SUCCESS"));
            } else {
                JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
            }
        }

        // << All Commands executed, callup view

        // << Process
    }

    /**
     * Unlike the task-based variant, this one does not check the old password through doLogin
     * first; it sends both passwords as given and returns true only on code "0".
     */
    @Override
    public boolean updatePassword(String oldpass, String newpass) {

        // Process >>

        OCBCDesktopRequest ocbcdRequest = null;

        /*
         * Updating password >>
         */
        ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_UN_PASSWORD_UPDATE"));
        // Appending "" turns a null user name into the text "null" rather than passing null.
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_NAME"), this.theUserName + "");
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PASSWORD"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), newpass);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_PASSWORD"), oldpass);
        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        /*
         * << Updating password
         */

        // All commands executed, callup view >>

        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;

            if (rr.getReturnCode().equals("0")) {
                JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_PASSWORD_UPDATE_SUCCESS"));
                return true;
            } else {
                JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                return false;
            }
        }

        // << All Commands executed, callup view

        return false;

        // << Process
    }

    // ***************************************************************************
    // PERSONAL SETTINGS   ********************************************************
    // ***************************************************************************
    @Override
    public boolean updatePersonalSettingValues(TaskManager tm, String uname, String email, String phone) {
        // Process >>

        tm.updateMonitor("STATUS", "Updating Phone");
        tm.updateMonitor("PROGRESS", 10);

        // One request object serves all three updates; each step adds its column name and value
        // before sending.
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
        OCBCDesktopResponse ocbcdResponse = null;
        Object obj = null;

        // A null argument skips that field. The first non-zero return code shows its description
        // and returns false, so later fields are not sent.
        if (uname != null) {
            tm.updateMonitor("STATUS", "Updating Name");
            tm.updateMonitor("PROGRESS", 20);
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_ACTUAL_NAME"));
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), uname);
            tm.updateMonitor("PROGRESS", 30);
            ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
            obj = ocbcdResponse.getResponseObject();
            tm.updateMonitor("PROGRESS", 33 + 10);

            // A reply that is not a ResponseReturn counts as success, and the next field goes
            // ahead.
            if (obj instanceof ResponseReturn) {
                ResponseReturn rr = (ResponseReturn) obj;

                if (!rr.getReturnCode().equals("0")) {
                    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                    return false;
                }
            }
        } else {
            tm.updateMonitor("PROGRESS", 40);
        }

        if (email != null) {
            tm.updateMonitor("STATUS", "Updating Email");
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_EMAIL"));
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), email);
            tm.updateMonitor("PROGRESS", 43 + 10);
            ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
            obj = ocbcdResponse.getResponseObject();
            tm.updateMonitor("PROGRESS", 66);

            if (obj instanceof ResponseReturn) {
                ResponseReturn rr = (ResponseReturn) obj;

                if (!rr.getReturnCode().equals("0")) {
                    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                    return false;
                }
            }
        } else {
            tm.updateMonitor("PROGRESS", 60);
        }

        if (phone != null) {
            tm.updateMonitor("STATUS", "Updating Phone");
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PHONE"));
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), phone);
            tm.updateMonitor("PROGRESS", 76);
            ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
            obj = ocbcdResponse.getResponseObject();
            tm.updateMonitor("PROGRESS", 90);

            if (obj instanceof ResponseReturn) {
                ResponseReturn rr = (ResponseReturn) obj;

                if (!rr.getReturnCode().equals("0")) {
                    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                    return false;
                }
            }
        } else {
            tm.updateMonitor("PROGRESS", 80);
        }

        tm.updateMonitor("STATUS", "Disabling Controls");
        tm.updateMonitor("PROGRESS", 100);

        return true;

        // << Process
    }

    public String getUserId() {
        return this.theUserId;
    }

    public void taskStarted(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
    }

    /**
     * The work flag is cleared for every finished task, including downloader threads, whose
     * monitors are left open here.
     */
    public void taskDone(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
        FLAG_WORK_IN_PROGRESS = false;
        // Downloader threads end their monitors themselves
        if (taskThread.getTaskName().equals("ReportDownloaderThread") || taskThread.getTaskName().equals("BillDownloaderThread")) {
            return;
        }
        if (taskMonitor != null) {
            taskMonitor.endMonitor();
        }

    }

    public void taskPaused(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
    }

    public void taskCanceled(TaskManager taskManager, TaskThread taskThread, TaskMonitor taskMonitor) {
    }

    public void setReloginProcess(boolean mode) {
        this.reloginProcess = mode;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Background task bodies. Each sets the progress type first and, where it needs input, reads
     * it from getTaskManager().getUserObject().
     */
    class NodeClickThread extends TaskThread {

        public NodeClickThread() {
        }

        public NodeClickThread(String name) {
            super(name);
        }

        /**
         * The flag is cleared after the try block, so an exception from doNodeClick is printed and
         * the flag is still released.
         */
        protected Object doInBackground() throws Exception {
            FLAG_WORK_IN_PROGRESS = true;

            try {
                getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(false));
                BillTreeNode btn = (BillTreeNode) getTaskManager().getUserObject();
                doNodeClick(getTaskManager(), btn);
            } catch (Exception e) {
                e.printStackTrace();
            }

            FLAG_WORK_IN_PROGRESS = false;
            return null;
        }
    }

    class ListBillsThread extends TaskThread {

        public ListBillsThread() {
        }

        public ListBillsThread(String name) {
            super(name);
        }

        /**
         * There is no try block here; if listBillFiles throws, FLAG_WORK_IN_PROGRESS stays set
         * until taskDone clears it.
         */
        protected Object doInBackground() throws Exception {
            FLAG_WORK_IN_PROGRESS = true;
            getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(false));
            listBillFiles(getTaskManager());
            FLAG_WORK_IN_PROGRESS = false;
            return null;
        }
    }

    class LoadBillThread extends TaskThread {

        public LoadBillThread() {
        }

        public LoadBillThread(String name) {
            super(name);
        }

        /**
         * Leaves FLAG_WORK_IN_PROGRESS untouched and passes the current FLAG_SEARCH_PROGRESS to
         * doLoadBill.
         */
        protected Object doInBackground() throws Exception {
            getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(false));
            // The user object must be a HashMap holding the criteria name and value as strings;
            // any other type fails with ClassCastException.
            HashMap hmParams = (HashMap) getTaskManager().getUserObject();
            doLoadBill(getTaskManager(), (String) hmParams.get(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME")), (String) hmParams.get(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE")), FLAG_SEARCH_PROGRESS);
            return null;
        }
    }

    class SearchThread extends TaskThread {

        public SearchThread() {
        }

        public SearchThread(String name) {
            super(name);
        }

        @Override
        protected Object doInBackground() throws Exception {
            FLAG_SEARCH_PROGRESS = true;

            try {
                // SearchThread uses progress type true and marks its task done and ends its
                // monitor itself.
                getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(true));
                doSearch(getTaskManager());
                getTaskManager().taskDone();
                getTaskManager().endMonitor();
            } catch (Exception e) {
                e.printStackTrace();
            }

            FLAG_SEARCH_PROGRESS = false;
            return null;
        }
    }

    class LoadAccountThread extends TaskThread {

        public LoadAccountThread() {
        }

        public LoadAccountThread(String name) {
            super(name);
        }

        @Override
        protected Object doInBackground() throws Exception {
            FLAG_WORK_IN_PROGRESS = true;

            try {
                getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(false));
                // Expects a HashMap with the tree node, customer reference and department. The
                // node is reloaded and marked as loaded only after loadAccount returns without an
                // exception, so a failed load leaves it unmarked.
                HashMap hmParams = (HashMap) getTaskManager().getUserObject();
                BillTreeNode btn = (BillTreeNode) hmParams.get(ApplicationConstants.getStringValue("PARAM_BILL_TREE_NODE"));
                loadAccount(getTaskManager(), (String) hmParams.get(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE")), (String) hmParams.get(ApplicationConstants.getStringValue("PARAM_CUSTOMER_DEPARTMENT")), btn);
                btmBillTree.reload(btn);
                btn.setChildLoaded(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            FLAG_WORK_IN_PROGRESS = false;
            return null;

        }
    }

    class LogoutThread extends TaskThread {

        public LogoutThread() {
        }

        public LogoutThread(String name) {
            super(name);
        }

        @Override
        protected Object doInBackground() throws Exception {
            // Logout and exit use progress type true, like search.
            getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(true));
            doLogout(getTaskManager(), false);
            return null;
        }
    }

    class SystemExitThread extends TaskThread {

        public SystemExitThread() {
        }

        public SystemExitThread(String name) {
            super(name);
        }

        @Override
        protected Object doInBackground() throws Exception {
            getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(true));
            doSystemExit(getTaskManager());
            return null;
        }
    }

    class SessionTimer implements TimerListener {

        /**
         * Logs the user out when the session time has run out.
         */
        @Override
        public void onTime(ActionEvent event) {
            // The work flag is held during doLogout, which gets no task manager here; the timer is
            // stopped only after logout returns.
            FLAG_WORK_IN_PROGRESS = true;
            doLogout(null, true);
            FLAG_WORK_IN_PROGRESS = false;
            stopSessionTimer();
        }
    }
}
