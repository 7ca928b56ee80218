package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.desktop.gui.ThemeUtil;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeModel;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboBoxModelResponseCustomer;
import com.cs.ocbc.common.util.ComboMonthModel;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.ocbc.common.util.ListModelResponseReport;
import com.cs.taskmanager.TaskCaller;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import org.netbeans.examples.lib.timerbean.Timer;
import org.netbeans.examples.lib.timerbean.TimerListener;

/**
 * Main desktop frame. It acts as its own authentication manager, task caller and listener for
 * tree, mouse, hyperlink and expansion events, so each handler here serves several components at
 * once.
 */
public class MainApp extends JFrame implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener, MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener {
    
    // Look And Feel is windows
    public static final String LNF_WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    // List Bill Files
    private static final String FUNCTION_LIST_BILL = "LIST_BILLS";
    // Load (Customer Accounts)
    private static final String FUNCTION_LOAD_ACCOUNT = "LOAD_ACCOUNT";
    // Bill File Listing Tab
    private static final int TAB_BILL_FILE = 0;
    // Report Tab
    private static final int TAB_REPORT = 1;
    // Message to display when no bills are there
    private static final String NO_BILL_TITLE = "NO_BILLS";
    // Application path
    private String appPath = "";
    // Path of the image resources
    private String imagePath = "/images";
    //// Logged in User Details ////
    private String theUserId = null;
    private String theUserName = null;
    private String theSessionCode = null;
    // Flags to keep track of processes
    // STOP SESSION
    private boolean FLAG_PROCESS_EXIT = false;
    //// Selected User Details ////
    // Selected Year
    private String selectedYear;
    // Selected Month
    private String selectedMonth;
    // Selected Customer Reference
    private String selectedCustRef;
    // Relogin flag displays reloginform
    private boolean reloginProcess = false;
    // Flag to keep track whether bill list or bill tree or report is displayed
    private boolean LIST_BILL_MODE = true;
    // Flag to decide whether search is in progress or not
    private static boolean FLAG_SEARCH_PROGRESS = false;    
    // Flag to decide theme selection was internal or not 
    // This flag is used in jcbTheme to differentiate between internal change in order to 
    // sync GUI state from that of user initiated selection
    private boolean FLAG_THEME_SELECTION_INTERNAL = false;
    // Flag refreshing tree proccess is in progress ?
    private boolean FLAG_BUILDING_TREE = false;
    // Flag whether a progressive work can be started
    private boolean canStartProgressiveWork = true;
    // Flag whether the bills are yet to be listed
    private boolean billsYetToList = true;
    // Flag set while a work is in progress
    private static boolean FLAG_WORK_IN_PROGRESS = false;
    //// OBJECTS TO CONTROL GUI COMPONENTS ////
    // Combo Box Model for customer Reference
    private ComboBoxModelResponseCustomer cbmCustomerRef = new ComboBoxModelResponseCustomer();
    // List Model for Holding Bill Files
    private ListModelResponseBill lmBillList = new ListModelResponseBill();
    // List Model for Holding Report Names
    private ListModelResponseReport lmReportList = new ListModelResponseReport();
    // Combo Model for the months
    private ComboMonthModel cmmMonths = new ComboMonthModel();
    // Root node of the bill tree
    private BillTreeNode btnRoot = new BillTreeNode(NO_BILL_TITLE, 1);
    // Model of the bill tree
    private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);
    // Mouse and expansion listener of the bill tree
    private TreeMouseListener theTML = new TreeMouseListener();
    ////

    
    // Function that finds the department name for the account given
    private String findDepartment(String account) {
        // Asks the server for the department of one account, filtered by the currently selected
        // customer, year and month. Returns the first department name, or null when the reply is
        // not a department list or the list is empty.
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
        // The criteria pair names the account as the filter type, and the next parameter gives the
        // account itself as the value.
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), account);
        // Year and month come from the selection fields rather than the form, so they must be set
        // before this is called for the answer to match the screen.
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);
        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        if (obj instanceof ResponseDepartmentAccountList) {
            ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList) obj;
            ArrayList<ResponseDepartmentAccount> rda = rdal.getDepartmentAccountList();
            // Only the first match is used; any further departments for the same account are
            // ignored.
            if (rda.size() > 0) {
                return rda.get(0).getDepartmentName();
            }
        }
        // Callers must handle null, as it covers both an empty list and any other kind of response
        // object.
        return null;
    }
    
    /** Creates new form MainApp */
    public MainApp() {
        //// INITIALIZE COMPONENTS ////
        initComponents();
        // Fields declared below the constructor, such as theTimer, are already initialised before
        // this body runs, so the timer is ready for the listener added next.
        theParent = this;
        // Initialize the timer to the main Screen
        theTimer.addTimerListener(new SessionTimer());
        // Default year is the current year
        jtfYear.setText((new Date().getYear() + 1900) + "");
        // Set the Header Label Text
        jlHeader.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_MAINSCREEN_HEADER"));
        // Load Look And Feel Details
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel(ThemeUtil.getThemeNames());
        // A DefaultComboBoxModel built from a non-empty array selects its first item, so the combo
        // shows that theme until the sync below replaces it.
        jcbTheme.setModel(dcbm);
        // LOAD CUSTOMER REFERENCE
        jcbCustomer.setModel(cbmCustomerRef);
        //// BILL TREEE ////
        // Set model
        jtBillStructure.setModel(btmBillTree);
        // Set Select mode of tree to single selection
        jtBillStructure.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Add Mouse Listener to the tree
        jtBillStructure.addMouseListener(theTML);
        // Add tree expansion listener to the tree
        jtBillStructure.addTreeExpansionListener(theTML);
        //// LIST OF BILL FILES FOR TREE STRUCTURE ////
        // Set model
        jlBillList.setModel(lmBillList);
        // ADD Mouse listener
        jlBillList.addMouseListener(this);
        // Set selection model
        jlBillList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //// LIST OF REPORT FILES ////
        // Set model
        jlReportNames.setModel(lmReportList);
        // Add mouse listener
        jlReportNames.addMouseListener(this);
        // Set selection model
        jlReportNames.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //// LOAD MONTHS ////
        // Set the model
        jcbMonth.setModel(cmmMonths);
        //// LOAD TREE ICONS ////
        // Creathe the tree renderer
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // Icon for Leaf
        ImageIcon accountIcon = new ImageIcon(getClass().getResource("/images/icon_account.gif"));
        if (accountIcon != null)
            renderer.setLeafIcon(accountIcon);
        // Open icon
        ImageIcon deptOpenIcon = new ImageIcon(getClass().getResource("/images/icon_department.gif"));
        if (deptOpenIcon != null)
            renderer.setOpenIcon(deptOpenIcon);
        // Closed icon
        ImageIcon deptCloseIcon = new ImageIcon(getClass().getResource("/images/icon_department.gif"));
        if (deptCloseIcon != null)
            renderer.setClosedIcon(deptCloseIcon);
        // Applying the look and feel comes before the combo sync, so if it throws, the sync is
        // skipped and the combo keeps its first item.
        try {
            // Get Look And Feel Class
            String className = ThemeUtil.getThemeClass(null);
            setLookAndFeel(className);
            // Set flag
            FLAG_THEME_SELECTION_INTERNAL = true;
            // The internal flag is raised around this call so the theme combo's handler can tell
            // this sync apart from a user choice and does not apply the theme a second time.
            jcbTheme.setSelectedItem(ThemeUtil.getThemeName(className));
            // Reset flag
            FLAG_THEME_SELECTION_INTERNAL = false;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is the Windows look and feel. If that also fails, the stack trace is
            // printed and the frame keeps whatever look and feel is already active.
            try {
                setLookAndFeel(LNF_WINDOWS);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        //// ADS SETTINGS ////
        // Hyperlink listener
        jepAds.addHyperlinkListener(this);
        // Both ad panes share this frame as their hyperlink listener, so a link behaves the same
        // way in the bill tab and the report tab.
        jepAdsInReport.addHyperlinkListener(this);
        // Center the frame
        setLocationRelativeTo(null);
    }
    
    //// VARIABLE REQUIRED ON WORKING ////
    // Last response returned
    private ResponseReturn globalReturn;
    // Timer to stop session
    private Timer theTimer = new Timer();
    // Reference to this frame
    private MainApp theParent;
    
    //// GUI COMPONENTS ////
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JButton jbDownload;
    private JButton jbListBillFiles;
    private JButton jbLogout;
    private JButton jbReportDownload;
    private JButton jbReportSaveBrowse;
    private JButton jbSaveBrowse;
    private JButton jbSearch;
    private JButton jbSettings;
    private JComboBox jcbCustomer;
    private JCheckBox jcbFileTypeExcel;
    private JCheckBox jcbFileTypePDF;
    private JComboBox jcbMonth;
    private JCheckBox jcbOverwriteFiles;
    private JCheckBox jcbReportOverwriteFiles;
    private JCheckBox jcbReportSelectAll;
    private JCheckBox jcbSelectAll;
    private JComboBox jcbTheme;
    private JEditorPane jepAds;
    private JEditorPane jepAdsInReport;
    private JLabel jlAccount;
    private JList jlBillList;
    private JLabel jlCustomer;
    private JLabel jlDepartment;
    private JLabel jlDownloadFileType;
    private JLabel jlEventSource;
    private JLabel jlHeader;
    private JLabel jlMonth;
    private JLabel jlReportAvailable;
    private JLabel jlReportCustomer;
    private JLabel jlReportCustomerVal;
    private JLabel jlReportMonth;
    private JLabel jlReportMonthVal;
    private JList jlReportNames;
    private JLabel jlReportSavePath;
    private JLabel jlReportYear;
    private JLabel jlReportYearVal;
    private JLabel jlSavePath;
    private JLabel jlTheme;
    private JLabel jlYear;
    private JPanel jpAds;
    private JPanel jpBillFiles;
    private JPanel jpBilling;
    private JPanel jpCenter;
    private JPanel jpDownloader;
    private JPanel jpMain;
    private JPanel jpOptions;
    private JPanel jpReports;
    private JPanel jpRightSplit;
    private JPanel jpSearch;
    private JPanel jpSections;
    private JPanel jpTop;
    private JScrollPane jspAds;
    private JScrollPane jspAdsInReport;
    private JScrollPane jspBillList;
    private JScrollPane jspBillStructure;
    private JSplitPane jspMainSplit;
    private JScrollPane jspReportNames;
    private JTree jtBillStructure;
    private JTextField jtfAccount;
    private JTextField jtfDepartment;
    private JTextField jtfEventSource;
    private JTextField jtfReportSavePath;
    private JTextField jtfSavePath;
    private JTextField jtfYear;
    private JTabbedPane jtpPages;
    
    /*
     * Timer listener that ends the session when the timer fires
     */
    class SessionTimer implements TimerListener {
        
        /**
         * Logs out without prompting and stops the session timer
         * @param actionevent the timer event
         */
        public void onTime(ActionEvent actionevent) {
            // Set flag to perform logout without prompting dialog
            FLAG_WORK_IN_PROGRESS = true;
            // FLAG_WORK_IN_PROGRESS is raised first so that doLogout skips its confirmation
            // dialog. The flag is static, so it is visible to every MainApp instance while it is
            // set.
            doLogout(null, true);
            // Unset the flag
            FLAG_WORK_IN_PROGRESS = false;
            // The timer is stopped only after the logout, so a session that has ended does not
            // fire it again.
            stopSessionTimer();
        }
        
    }
}
