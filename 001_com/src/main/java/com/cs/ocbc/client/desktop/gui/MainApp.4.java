package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.client.desktop.util.Preferences;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseCustomer;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseSession;
import com.cs.ocbc.common.dao.ResponseStringList;
import com.cs.ocbc.common.desktop.gui.GUIUtil;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.desktop.gui.ThemeUtil;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeModel;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboMonthModel;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.ocbc.common.util.MonthDataType;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;

/**
 * Main window: lists departments and accounts of the selected customer, year and month as a tree,
 * searches it, and runs network work through TaskManager threads behind a ProgressMonitor.
 */
public class MainApp extends JFrame implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener, MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {

    private boolean FLAG_PROCESS_EXIT = false;

    private String selectedYear, selectedMonth, selectedCustRef;
    private boolean LIST_BILL_MODE = true;

    private static boolean
            FLAG_SEARCH_PROGRESS = false;

    private boolean FLAG_THEME_SELECTION_INTERNAL = false;
    private boolean FLAG_BUILDING_TREE = false;

    private boolean canStartProgressiveWork = true;
    private boolean billsYetToList = true;

    private ListModelResponseBill lmBillList = new ListModelResponseBill();
    private ComboMonthModel cmmMonths = new ComboMonthModel();
    private BillTreeNode btnRoot = new BillTreeNode("NO_BILLS", 1);
    private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);

    private JComboBox jcbCustomer;
    private JComboBox jcbMonth;
    private JCheckBox jcbSelectAll;
    private JComboBox jcbTheme;
    private JList jlBillList;
    private JLabel jlReportCustomerVal;
    private JLabel jlReportMonthVal;
    private JLabel jlReportYearVal;
    private JSplitPane jspMainSplit;
    private JTree jtBillStructure;
    private JTextField jtfAccount;
    private JTextField jtfDepartment;
    private JTextField jtfEventSource;
    private JTextField jtfSavePath;
    private JTextField jtfYear;
    private JTabbedPane jtpPages;

    class ListBillsThread extends TaskThread {
        
        public ListBillsThread(String threadName) {
            super(threadName);
        }
        
        public ListBillsThread() {
            super();
        }

        @Override
        protected Object doInBackground() throws Exception {
            FLAG_WORK_IN_PROGRESS = true;
            getTaskManager().updateMonitor("PROGRESS_TYPE", false);
            listBillFiles(getTaskManager());
            FLAG_WORK_IN_PROGRESS = false;
            return null;
        }
    }

    class LogoutThread extends TaskThread {

        public LogoutThread(String threadName) {
            super(threadName);
        }

        public LogoutThread() {
            super();
        }

        @Override
        protected Object doInBackground() throws Exception {
            getTaskManager().updateMonitor("PROGRESS_TYPE", true);
            MainApp.this.doLogout(getTaskManager(), false);
            return null;
        }
    }

    /**
     * Searches the tree by event source, account or department. It returns a node only when the
     * account belongs to the undefined department; every other path shows its result in the tree
     * and returns null.
     */
    private BillTreeNode doSearch0(TaskManager tm) {
        String evtsrc = jtfEventSource.getText();
        // A blank event source is only allowed once a listing has given the root a type, so
        // department and account searches need listed bills.
        if (evtsrc.trim().length() <= 0 && btnRoot.isNoType()) {
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
            return null;
        }
        String dept = jtfDepartment.getText();
        String account = jtfAccount.getText();
        if (dept.trim().length() <= 0 && account.trim().length() <= 0 && evtsrc.length() <= 0) {
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
            jtfDepartment.requestFocus();
            return null;
        }
        // The flag is static, so it is shared by every MainApp instance; each exit after this
        // point clears it again.
        FLAG_SEARCH_PROGRESS = true;
        if (evtsrc.length() > 0) {
            // The root is marked empty before validation, so a failed year check leaves the tree
            // flagged as holding no bills.
            btnRoot.setNodeType(0);
            btnRoot.setUserObject("NO_BILLS");
            if (!updateSelection(true)) {
                FLAG_SEARCH_PROGRESS = false;
                return null;
            }
            LIST_BILL_MODE = false;
            // The flag is raised only around the clear and refresh, so code reading
            // FLAG_BUILDING_TREE can tell the tree is being rebuilt.
            FLAG_BUILDING_TREE = true;
            btnRoot.removeAllChildren();
            lmBillList.clear();
            SwingUtilities.updateComponentTreeUI(jtBillStructure);
            FLAG_BUILDING_TREE = false;
            lmBillList.clear();
            SwingUtilities.updateComponentTreeUI(jlBillList);

            OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
            ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_EVENTSOURCE"));
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), evtsrc);
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);
            OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
            Object obj = ocbcdResponse.getResponseObject();
            if (obj instanceof ResponseDepartmentAccountList) {
                ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList) obj;
                int size = rdal.size();
                for (int i = 0; i < size; i++) {
                    ResponseDepartmentAccount rda = rdal.get(i);
                    // Accounts of one department share a single node: the department node is
                    // created on first sight and reused after that.
                    BillTreeNode btn = btmBillTree.findNode(rda.getDepartmentName());
                    if (btn != null) {
                        btn.add(new BillTreeNode(rda, 3));
                    } else {
                        btn = new BillTreeNode(rda.getDepartmentName(), 0);
                        btnRoot.add(btn);
                        btn.add(new BillTreeNode(rda, 3));
                    }
                }
                SwingUtilities.updateComponentTreeUI(jtBillStructure);
                // The empty tree is refreshed before the message. The root stays "NO_BILLS" with
                // type 0, so the next search without an event source is refused at the first
                // check.
                if (size <= 0) {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    return null;
                }
                btnRoot.setNodeType(1);
                // The label is the year, an underscore, then the name cmmMonths gives for the
                // selected month number.
                btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth)));
            } else if (obj instanceof ResponseReturn) {
                ResponseReturn rr = (ResponseReturn) obj;
                // Return code "0" means success and falls through to the account and department
                // handling below. Any other code shows its description and ends the search.
                if (!rr.getReturnCode().equals("0")) {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                    return null;
                }
            }
        }
        // The account takes precedence: when it is filled in, the typed department is replaced by
        // the one found for the account.
        if (account.trim().length() > 0) {
            BillTreeNode btn = btmBillTree.findNode(account);
            if (btn != null) { //Account is present inside department display it.
                makeNodeActive(btn);
            } else { //Account is not present find the department & do processing
                dept = findDepartment(account);
                if (dept != null) {
                    btn = btmBillTree.findNode(dept);
                    if (btn != null) {
                        // Department nodes are filled on demand; reload makes the model show the
                        // new children before the account is looked up.
                        loadAccount(tm, selectedCustRef, dept, btn, false);
                        btmBillTree.reload(btn);
                        btn = btmBillTree.findNode(account);
                        makeNodeActive(btn);
                        return null;
                    } else {
                        // Undefined-department accounts hang directly under the root, because
                        // listBillFiles loads them into btnRoot, so there is no department node to
                        // find.
                        if (dept.equals(ApplicationConstants.getStringValue("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED"))) { //Account found in undefined department.
                            btn = btmBillTree.findNode(account);
                            return btn;
                        } else {
                            FLAG_SEARCH_PROGRESS = false;
                            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                            return null;
                        }
                    }
                } else {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    return null;
                }
            }
        } else if (dept.trim().length() > 0) {
            BillTreeNode btn = btmBillTree.findNode(dept);
            if (btn != null) {
                loadAccount(tm, selectedCustRef, dept, btn, false);
                if (account.length() > 0) {
                    BillTreeNode btn2 = btmBillTree.findNode(account);
                    if (btn2 != null) {
                        makeNodeActive(btn2);
                    } else {
                        makeNodeActive(btn);
                    }
                } else {
                    makeNodeActive(btn);
                }
            } else {
                FLAG_SEARCH_PROGRESS = false;
                JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                return null;
            }
        }
        FLAG_SEARCH_PROGRESS = false;
        return null;
    }

    private void jbSettingsActionPerformed(java.awt.event.ActionEvent evt) {
        CustomerSettings cs = new CustomerSettings(this, true);
        GUIUtil.centerToScreen(cs);
        cs.setVisible(true);
    }

    private void jbLogoutActionPerformed(java.awt.event.ActionEvent evt) {
        doLogout();
    }

    /**
     * FLAG_PROCESS_EXIT is cleared because this is a logout rather than an exit. The progress
     * dialog cannot be closed while logout runs. The work runs on its own thread so the Swing
     * event thread stays free.
     */
    private void doLogout() {
        FLAG_PROCESS_EXIT = false;
        LogoutThread lt = new LogoutThread("LogoutThread");
        ProgressMonitor pm = new ProgressMonitor(MainApp.this, true);
        pm.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        TaskManager tm = new TaskManager(MainApp.this, lt, pm);
        new Thread(tm).start();
    }

    private void jcbThemeActionPerformed(java.awt.event.ActionEvent evt) {
        // The flag suppresses applying a theme when the combo is changed by code rather than by
        // the user.
        if (!FLAG_THEME_SELECTION_INTERNAL) {
            setLookAndFeel(ThemeUtil.getThemeClass(jcbTheme.getSelectedItem().toString()));
        }
    }

    private void setLookAndFeel(String name) {
        // If the look and feel cannot be set, the error is printed and the current look is kept.
        try {
            UIManager.setLookAndFeel(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        repaint();
    }

    private void updateThemeSelection(TaskManager tm) {
        TaskManager.updateMonitor(tm, "STATUS", "Saving user theme");
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_THEME"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), jcbTheme.getSelectedItem().toString());

        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;
            if (rr.getReturnCode().equals("0")) {
            }
        }
    }

    private void updatePreferences(TaskManager tm) {
        TaskManager.updateMonitor(tm, "STATUS", "Saving user preferences");
        Preferences prefs = new Preferences();
        // The maximized state is saved on its own, since the size and location below are the
        // frame's bounds at the time of saving.
        prefs.setMaximized((this.getExtendedState() == JFrame.MAXIMIZED_BOTH));
        Dimension size = getSize();
        prefs.setWidth((int) size.getWidth());
        prefs.setHeight((int) size.getHeight());
        Point location = getLocation();
        prefs.setTop(location.x);
        prefs.setLeft(location.y);
        prefs.setDividerLocation(jspMainSplit.getDividerLocation());

        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PREFS"));
        // All preferences go to the server as one JSON value in a single column update.
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), prefs.toJSONString());

        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;
            if (rr.getReturnCode().equals("0")) {
            }
        }
    }

    private void doLogout(TaskManager tm) {
        TaskManager.updateMonitor(tm, "STATUS", "Logging out");
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_LOGOUT"));

        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        TaskManager.updateMonitor(tm, "STATUS", "Shutting Down Present Instance");
        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;
            if (rr.getReturnCode().equals("0")) {
            }
        }
    }

    /**
     * Validates the year. When mode is true it also commits customer, year and month number to the
     * selected* fields used by later requests. When false it only validates.
     */
    private boolean updateSelection(boolean mode) {
        String custref = ((ResponseCustomer) jcbCustomer.getSelectedItem()).getCustomerReference();
        String year = jtfYear.getText().trim();
        ((MonthDataType) jcbMonth.getSelectedItem()).getName();
        if (year.length() <= 0 || !ApplicationUtil.isValidYear(year)) {
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_YEAR_INVALID"));
            jtfYear.requestFocus();
            return false;
        }
        if (mode) {
            selectedYear = year + "";
            // The month is stored as its number in text, so month 3 becomes "3".
            selectedMonth = ((MonthDataType) jcbMonth.getSelectedItem()).getNumber() + "";
            selectedCustRef = custref;
        }
        return true;
    }

    private void jbListBillFilesActionPerformed(ActionEvent evt) {
        // Nothing is reset unless the year is valid, so the previous tree stays in place on bad
        // input.
        if (!updateSelection(true)) {
            return;
        }
        LIST_BILL_MODE = true;
        jtpPages.setSelectedIndex(0);
        btnRoot.setNodeType(0);
        btnRoot.setUserObject("NO_BILLS");
        btnRoot.removeAllChildren();
        SwingUtilities.updateComponentTreeUI(jtBillStructure);
        ListBillsThread lbt = new ListBillsThread("ListBillsThread");
        TaskManager tm = new TaskManager(MainApp.this, lbt, new ProgressMonitor(MainApp.this, true));
        // The listing runs asynchronously; the statements below run while it is still in progress.
        new Thread(tm).start();

        lmBillList.clear();
        jlBillList.repaint(100L);
        jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
        jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
        // selectedYear was just committed by updateSelection, so the label matches the year sent
        // in the request.
        jlReportYearVal.setText(selectedYear);

        billsYetToList = false;
    }

    private void listBillFiles(TaskManager tm) {

        tm.updateMonitor("STATUS", "Listing Bill");
        tm.updateMonitor("STATUS", "Building Request");
        tm.updateMonitor("PROGRESS", 10);
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_LIST"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
        tm.updateMonitor("STATUS", "Requesting Response");
        tm.updateMonitor("PROGRESS", 15);
        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        // A session response ends the listing here, without refreshing the tree or moving progress
        // to 100.
        if (obj instanceof ResponseSession) {
            return;
        } else {
            tm.updateMonitor("STATUS", "Parsing Response");
            tm.updateMonitor("PROGRESS", 20);
            if (obj instanceof ResponseStringList) {
                ResponseStringList rs = (ResponseStringList) obj;
                BillTreeNode btn;
                tm.updateMonitor("STATUS", "Initializing Tree");
                btnRoot.setNodeType(1);
                btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth)));
                boolean isUndefinedDept = false;
                int size = rs.size();
                tm.updateMonitor("STATUS", "Building Tree");
                for (int i = 0; i < size; i++) {
                    // Checked before each department, so a stop request leaves the tree partly
                    // built and not refreshed.
                    if (!canStartProgressiveWork) {
                        return; //Request has been made to terminate work.
                    }
                    String deptname = rs.get(i);
                    tm.updateMonitor("STATUS", "Adding Nodes");
                    // Progress grows by one per department from 20: with 65 departments the last
                    // one reports 84, just below the 85 set after the loop.
                    tm.updateMonitor("PROGRESS", 20+i);
                    // The undefined department gets no node; its accounts are loaded straight
                    // under the root after the loop.
                    if (deptname.equals(ApplicationConstants.getStringValue("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED"))) {
                        tm.updateMonitor("STATUS", "Undefined Department Found");
                        isUndefinedDept = true;
                    } else {
                        tm.updateMonitor("STATUS", "Department Added");
                        btn = new BillTreeNode(deptname, 2);
                        btnRoot.add(btn);
                    }
                }
                tm.updateMonitor("STATUS", "Listing Accounts");
                tm.updateMonitor("PROGRESS", 85);
                if (isUndefinedDept) {
                    tm.updateMonitor("STATUS", "Listing Accounts for Undefined Department");
                    if (!loadAccount(tm, selectedCustRef, ApplicationConstants.getStringValue("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED"), btnRoot, false)) {
                        tm.updateMonitor("STATUS", "Error while adding accounts");
                    }
                }
            } else if (obj instanceof ResponseReturn) {
                // After the error message the method still falls through to the final refresh and
                // 100 percent.
                tm.updateMonitor("STATUS", "ERROR");
                tm.updateMonitor("PROGRESS", 100);
                ResponseReturn rr = (ResponseReturn) obj;
                JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
            }
        }
        tm.updateMonitor("STATUS", "Listing Bill Complete");
        SwingUtilities.updateComponentTreeUI(jtBillStructure);
        tm.updateMonitor("PROGRESS", 100);
        // The select-all checkbox state is applied to whatever the bill list holds after listing.
        selectAllBillFiles(jcbSelectAll.isSelected());
    }

    private void selectAllBillFiles(boolean mode) {
        int size = lmBillList.size();
        for (int i = 0; i < size; i++) {
            lmBillList.getBill(i).setSelected(mode);
        }
        // The list is refreshed only when it has entries.
        if (size > 0) {
            SwingUtilities.updateComponentTreeUI(jlBillList);
        }
    }

    private void jcbSelectAllActionPerformed(java.awt.event.ActionEvent evt) {
        selectAllBillFiles(jcbSelectAll.isSelected());
    }

    private void jbSaveBrowseActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser jfc = new JFileChooser(jtfSavePath.getText());
        jfc.setApproveButtonText("Select Folder");
        // Only folders can be picked, starting from the current save path; the text field changes
        // only when a file is selected.
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jfc.setAcceptAllFileFilterUsed(false);
        jfc.showDialog(this, null);
        File fsel = jfc.getSelectedFile();
        if (fsel != null) {
            jtfSavePath.setText(fsel.getAbsolutePath());
        }
    }
}
