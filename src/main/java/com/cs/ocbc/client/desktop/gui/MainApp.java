/*
 * Main window of a desktop client. It lists a customer's departments, accounts and bills for a
 * chosen year and month, and downloads bill and report files into a local folder. Every server
 * exchange builds an OCBCDesktopRequest and reads the object that ApplicationUtil.getResponse
 * returns. Slow work runs in TaskThread subclasses that a TaskManager starts on a new thread.
 * These tasks share the frame's fields: the customer, year and month written by updateSelection,
 * the bill tree and list models, and flags such as FLAG_WORK_IN_PROGRESS and FLAG_SEARCH_PROGRESS.
 * Login goes through LoginForm and the AuthenticationManager callbacks, and logout first saves the
 * paths, theme and window preferences.
 */
package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.client.desktop.gui.util.JCheckBoxRenderer;
import com.cs.ocbc.client.desktop.util.ClientUtil;
import com.cs.ocbc.client.desktop.util.Preferences;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseAuthenticateUser;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseBillList;
import com.cs.ocbc.common.dao.ResponseCustomer;
import com.cs.ocbc.common.dao.ResponseCustomerList;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseFile;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReportList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseSQLReport;
import com.cs.ocbc.common.dao.ResponseSession;
import com.cs.ocbc.common.dao.ResponseString;
import com.cs.ocbc.common.dao.ResponseStringList;
import com.cs.ocbc.common.desktop.gui.GUIUtil;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.desktop.gui.ThemeUtil;
import com.cs.ocbc.common.util.AdminCryptoEncrypt;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeModel;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboBoxModelResponseCustomer;
import com.cs.ocbc.common.util.ComboMonthModel;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.ocbc.common.util.ListModelResponseReport;
import com.cs.ocbc.common.util.MockUtil;
import com.cs.ocbc.common.util.MonthDataType;
import com.cs.ocbc.common.util.SessionManager;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskMonitor;
import com.cs.taskmanager.TaskThread;
import com.inventec.base64.Base64Coder;
import com.lorritix.client.dat.DATParser2;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import jxl.CellView;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import org.netbeans.examples.lib.timerbean.Timer;
import org.netbeans.examples.lib.timerbean.TimerListener;


/**
 * main registers this frame as SessionManager's AuthenticationManager, so login, password and
 * personal-setting calls come back here. As TaskCaller it is handed to each TaskManager it
 * creates, and its taskDone lowers the work flag and ends monitors. The constructor attaches
 * TreeMouseListener to the tree and this frame as the mouse listener of both lists; the tree
 * selection, will-expand and expansion methods are implemented here as well.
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
    /**
     * Set by a successful login that is not in check mode and cleared by doLogout.
     * updatePassword(String, String) sends it as the user name, and the check-mode login in
     * updatePassword(TaskManager, ...) reads it back through getUserName.
     */
    private String theUserName = null;
    /**
     * Written together with the user id and name on login, and cleared with them on logout.
     */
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
    private static volatile boolean FLAG_WORK_IN_PROGRESS = false;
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
    // The root starts as type 1 labelled NO_BILLS; event-source searches retype and relabel it.
    private BillTreeNode btnRoot = new BillTreeNode(NO_BILL_TITLE, 1);
    // Model of the bill tree
    private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);
    // Mouse and expansion listener of the bill tree
    private TreeMouseListener theTML = new TreeMouseListener();
    ////

    
    // Function that finds the department name for the account given
    private String findDepartment(String account) {
        // Asks the department-account service which department holds one account. The request is
        // scoped by selectedCustRef, selectedYear and selectedMonth, so updateSelection(true) must
        // have run first. The call blocks the calling thread until the server answers.
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), account);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);
        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        // Any other response type, including an error ResponseReturn, ends in null, the same
        // result as an empty list. Callers therefore cannot tell a failed request from an unknown
        // account.
        if (obj instanceof ResponseDepartmentAccountList) {
            ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList) obj;
            ArrayList<ResponseDepartmentAccount> rda = rdal.getDepartmentAccountList();
            if (rda.size() > 0) {
                // Only the first record counts; if the server lists the account under two
                // departments, the second is ignored.
                return rda.get(0).getDepartmentName();
            }
        }
        return null;
    }
    
    /** Creates new form MainApp */
    public MainApp() {
        //// INITIALIZE COMPONENTS ////
        initComponents();
        // Every widget exists at this point because initComponents ran first. theParent is kept so
        // the downloader threads can show their success dialogs over this frame.
        theParent = this;
        // Initialize the timer to the main Screen
        theTimer.addTimerListener(new SessionTimer());
        // Default year is the current year
        jtfYear.setText((new Date().getYear() + 1900) + "");
        // Set the Header Label Text
        jlHeader.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_MAINSCREEN_HEADER"));
        // Load Look And Feel Details
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel(ThemeUtil.getThemeNames());
        // Swaps the theme list built in initComponents for the names ThemeUtil knows, so any item
        // the user picks maps back through ThemeUtil.getThemeClass.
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
        // The leaf icon comes from a classpath image. DefaultTreeCellRenderer picks the leaf, open
        // or closed icon from the leaf and expanded flags that JTree passes, not from the node
        // type.
        if (accountIcon != null)
            renderer.setLeafIcon(accountIcon);
        // Open icon
        ImageIcon deptOpenIcon = new ImageIcon(getClass().getResource("/images/icon_department.gif"));
        // The open and closed icons use the same image, so a department node looks the same
        // expanded or collapsed.
        if (deptOpenIcon != null)
            renderer.setOpenIcon(deptOpenIcon);
        // Closed icon
        ImageIcon deptCloseIcon = new ImageIcon(getClass().getResource("/images/icon_department.gif"));
        if (deptCloseIcon != null)
            renderer.setClosedIcon(deptCloseIcon);
        jtBillStructure.setCellRenderer(renderer);
        try {
            // Get Look And Feel Class
            String className = ThemeUtil.getThemeClass(null);
            // setLookAndFeel catches its own exceptions, so the catch below is reached only when
            // ThemeUtil or the combo selection throws.
            setLookAndFeel(className);
            // Set flag
            FLAG_THEME_SELECTION_INTERNAL = true;
            // setSelectedItem fires the combo's action listener. With the flag raised,
            // jcbThemeActionPerformed skips applying the look and feel a second time.
            jcbTheme.setSelectedItem(ThemeUtil.getThemeName(className));
            // Reset flag
            FLAG_THEME_SELECTION_INTERNAL = false;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Falls back to the Windows look and feel class. Where UIManager refuses that
                // class, setLookAndFeel prints the error, keeps the current look and feel, and
                // still redraws the frame.
                setLookAndFeel(LNF_WINDOWS);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        //// ADS SETTINGS ////
        // Hyperlink listener
        jepAds.addHyperlinkListener(this);
        // Both ad panes send link clicks to hyperlinkUpdate, which opens the link outside the
        // application.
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
            // There is no task manager here. doLogout reports progress through the static
            // TaskManager.updateMonitor and ends a monitor only when one is given. Mode true makes
            // showLogin open the login form with the session-expired message.
            doLogout(null, true);
            // Unset the flag
            FLAG_WORK_IN_PROGRESS = false;
            stopSessionTimer();
        }
        
    }

    /**
     * Builds every widget and lays them out. The top holds a header and three titled boxes: bill
     * selection, search and options. Below them sits a tabbed pane; its first tab splits the bill
     * tree from the bill list, download controls and ads, and its second tab holds the report
     * list. The constructor or the post-login loading overwrites several of the models and texts
     * set here. Each control's listener only forwards to a named handler method, so the behavior
     * lives in those handlers.
     */
    private void initComponents() {

        jpMain = new JPanel();
        jpTop = new JPanel();
        jlHeader = new JLabel();
        jpSections = new JPanel();
        jpBillFiles = new JPanel();
        jlCustomer = new JLabel();
        jlYear = new JLabel();
        jtfYear = new JTextField();
        jlMonth = new JLabel();
        jbListBillFiles = new JButton();
        jcbMonth = new JComboBox();
        jcbCustomer = new JComboBox();
        jpSearch = new JPanel();
        jPanel2 = new JPanel();
        jlDepartment = new JLabel();
        jtfDepartment = new JTextField();
        jlAccount = new JLabel();
        jtfAccount = new JTextField();
        jPanel3 = new JPanel();
        jlEventSource = new JLabel();
        jtfEventSource = new JTextField();
        jPanel6 = new JPanel();
        jbSearch = new JButton();
        jpOptions = new JPanel();
        jPanel4 = new JPanel();
        jbLogout = new JButton();
        jbSettings = new JButton();
        jPanel5 = new JPanel();
        jlTheme = new JLabel();
        jcbTheme = new JComboBox();
        jpCenter = new JPanel();
        jtpPages = new JTabbedPane();
        jpBilling = new JPanel();
        jspMainSplit = new JSplitPane();
        jspBillStructure = new JScrollPane();
        jtBillStructure = new JTree();
        jpRightSplit = new JPanel();
        jpDownloader = new JPanel();
        jspBillList = new JScrollPane();
        jlBillList = new JList();
        jtfSavePath = new JTextField();
        jlSavePath = new JLabel();
        jbSaveBrowse = new JButton();
        jcbSelectAll = new JCheckBox();
        jcbFileTypePDF = new JCheckBox();
        jlDownloadFileType = new JLabel();
        jcbFileTypeExcel = new JCheckBox();
        jcbOverwriteFiles = new JCheckBox();
        jPanel1 = new JPanel();
        jbDownload = new JButton();
        jpAds = new JPanel();
        jspAds = new JScrollPane();
        jepAds = new JEditorPane();
        jpReports = new JPanel();
        jlReportAvailable = new JLabel();
        jspReportNames = new JScrollPane();
        jlReportNames = new JList();
        jcbReportSelectAll = new JCheckBox();
        jcbReportOverwriteFiles = new JCheckBox();
        jtfReportSavePath = new JTextField();
        jlReportSavePath = new JLabel();
        jbReportSaveBrowse = new JButton();
        jbReportDownload = new JButton();
        jlReportCustomer = new JLabel();
        jlReportCustomerVal = new JLabel();
        jlReportYear = new JLabel();
        jlReportYearVal = new JLabel();
        jlReportMonth = new JLabel();
        jlReportMonthVal = new JLabel();
        jspAdsInReport = new JScrollPane();
        jepAdsInReport = new JEditorPane();

        // Closing the window does nothing by itself. The window listener added next runs
        // formWindowClosing, which logs out and exits through a task.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle("Example Telecom - Online Corporate Bill Copy");
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/images/qtel_icon.gif")));
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jpMain.setBackground(new Color(255, 255, 255));
        jpMain.setOpaque(false);
        jpMain.setLayout(new BorderLayout());

        jpTop.setBackground(new Color(255, 255, 255));
        jpTop.setLayout(new BorderLayout());

        jlHeader.setFont(new Font("Verdana", Font.BOLD, 18)); // NOI18N
        jlHeader.setForeground(new Color(0, 0, 255));
        // The bundle supplies the header and the PDF and Excel check box texts. getString throws
        // MissingResourceException if a key is absent.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("com/cs/ocbc/client/desktop/util/ApplicationResource");
        // The constructor and replaceImagePaths later replace this header with the
        // DESKTOP_CLIENT_MAINSCREEN_HEADER constant.
        jlHeader.setText(resourceBundle.getString("com.cs.ocbc.desktop.client.mainapp.header")); // NOI18N
        jpTop.add(jlHeader, BorderLayout.NORTH);

        jpSections.setBackground(new Color(255, 255, 255));
        jpSections.setMinimumSize(new Dimension(992, 25));
        jpSections.setLayout(new GridBagLayout());

        jpBillFiles.setBackground(new Color(255, 255, 255));
        jpBillFiles.setBorder(BorderFactory.createTitledBorder("Bill Files"));
        jpBillFiles.setLayout(new GridBagLayout());

        jlCustomer.setHorizontalAlignment(SwingConstants.RIGHT);
        jlCustomer.setText("Customer: ");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jlCustomer, gridBagConstraints);

        jlYear.setHorizontalAlignment(SwingConstants.RIGHT);
        jlYear.setText("Year: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jlYear, gridBagConstraints);

        // The constructor overwrites this with the current year before the window is shown.
        jtfYear.setText("2008");
        jtfYear.setMinimumSize(new Dimension(40, 20));
        jtfYear.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfYearActionPerformed(evt);
            }
        });
        // Leaving the year field refreshes the Reports tab's year label in the same way that
        // pressing Enter does.
        jtfYear.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent evt) {
                jtfYearFocusLost(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jtfYear, gridBagConstraints);

        jlMonth.setHorizontalAlignment(SwingConstants.RIGHT);
        jlMonth.setText("Month: ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jlMonth, gridBagConstraints);

        jbListBillFiles.setText("List Bills");
        jbListBillFiles.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbListBillFilesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 0, 3);
        jpBillFiles.add(jbListBillFiles, gridBagConstraints);

        // The constructor replaces this model with cmmMonths, whose MonthDataType items
        // updateSelection reads. The user never picks from these strings.
        jcbMonth.setModel(new DefaultComboBoxModel(new String[]{"January", "Febraury", "March", "April", "May", "June", "July", "August", "September", "October", "Novemeber", "December"}));
        jcbMonth.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbMonthActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jcbMonth, gridBagConstraints);

        // A customer change only updates the Reports tab's customer label, and only while that tab
        // is showing. The bill tree keeps the old customer until List Bills is pressed again.
        jcbCustomer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbCustomerActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 0, 3);
        jpBillFiles.add(jcbCustomer, gridBagConstraints);

        // The three section boxes span 5, 5 and 3 grid columns with matching weights. Extra width
        // is therefore shared 5:5:3 among bill selection, search and options.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpBillFiles, gridBagConstraints);

        jpSearch.setBackground(new Color(255, 255, 255));
        jpSearch.setBorder(BorderFactory.createTitledBorder("Search"));
        // Two rows: department and account on the first, event source and the Search button on the
        // second.
        jpSearch.setLayout(new GridLayout(2, 0, 5, 5));

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setLayout(new GridLayout(1, 4, 3, 3));

        jlDepartment.setHorizontalAlignment(SwingConstants.RIGHT);
        jlDepartment.setText("Department: ");
        jPanel2.add(jlDepartment);

        // Pressing Enter in the department, account or event source field starts the background
        // SearchThread. The Search button, by contrast, runs doSearchLatest directly on the event
        // thread.
        jtfDepartment.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfDepartmentActionPerformed(evt);
            }
        });
        jtfDepartment.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jtfDepartmentKeyTyped(evt);
            }
        });
        jPanel2.add(jtfDepartment);

        jlAccount.setHorizontalAlignment(SwingConstants.RIGHT);
        jlAccount.setText("Account: ");
        jPanel2.add(jlAccount);

        jtfAccount.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfAccountActionPerformed(evt);
            }
        });
        jtfAccount.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent evt) {
                jtfAccountKeyTyped(evt);
            }
        });
        jPanel2.add(jtfAccount);

        jpSearch.add(jPanel2);

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setLayout(new GridLayout(1, 4, 3, 3));

        jlEventSource.setHorizontalAlignment(SwingConstants.RIGHT);
        jlEventSource.setText("Event Source: ");
        jPanel3.add(jlEventSource);

        jtfEventSource.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfEventSourceActionPerformed(evt);
            }
        });
        jPanel3.add(jtfEventSource);

        // jPanel6 is an empty filler that takes the third cell of the four-cell row, so the Search
        // button lands in the last cell.
        jPanel6.setBackground(new Color(255, 255, 255));

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 291, Short.MAX_VALUE));
        jPanel6Layout.setVerticalGroup(
                jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 23, Short.MAX_VALUE));

        jPanel3.add(jPanel6);

        jbSearch.setText("Search");
        jbSearch.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSearchActionPerformed(evt);
            }
        });
        jPanel3.add(jbSearch);

        jpSearch.add(jPanel3);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpSearch, gridBagConstraints);

        jpOptions.setBackground(new Color(255, 255, 255));
        jpOptions.setBorder(BorderFactory.createTitledBorder("Options"));
        jpOptions.setLayout(new GridLayout(2, 1, 5, 5));

        jPanel4.setBackground(new Color(255, 255, 255));
        jPanel4.setLayout(new GridLayout(1, 2, 3, 3));

        jbLogout.setText("Logout");
        jbLogout.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbLogoutActionPerformed(evt);
            }
        });
        jPanel4.add(jbLogout);

        jbSettings.setText("Settings");
        jbSettings.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSettingsActionPerformed(evt);
            }
        });
        jPanel4.add(jbSettings);

        jpOptions.add(jPanel4);

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setLayout(new BorderLayout(3, 3));

        jlTheme.setText("Theme: ");
        jPanel5.add(jlTheme, BorderLayout.WEST);

        // The constructor swaps this list for ThemeUtil.getThemeNames(), so the combo ends up
        // holding whatever names ThemeUtil supplies.
        jcbTheme.setModel(new DefaultComboBoxModel(new String[]{"Autumn Theme", "Business BlackSteel Theme", "Business BlueSteel Theme", "Business Theme", "Challenger Deep Theme", "Creme Coffee Theme", "Creme Theme", "Default Theme", "Emerald Dusk Theme", "Field Of Wheat Theme", "Green Magic Theme", "Magma Theme", "Mango Theme", "Mist Aqua Theme", "Mist Silver Theme", "Moderate Theme", "Nebula Brick Wall Theme", "Nebula Theme", "Office Blue 2007 Theme", "Office Silver 2007 Theme", "Raven Graphite Glass Theme", "Raven Graphite Theme", "Raven Theme", "Sahara Theme"}));
        jcbTheme.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbThemeActionPerformed(evt);
            }
        });
        jPanel5.add(jcbTheme, BorderLayout.CENTER);

        jpOptions.add(jPanel5);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 3.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        jpSections.add(jpOptions, gridBagConstraints);

        jpTop.add(jpSections, BorderLayout.CENTER);

        jpMain.add(jpTop, BorderLayout.NORTH);

        jpCenter.setBackground(new Color(255, 255, 255));
        jpCenter.setOpaque(false);
        jpCenter.setLayout(new BorderLayout());

        jtpPages.setFont(new Font("Tahoma", Font.PLAIN, 14)); // NOI18N
        // Switching tabs runs jtpPagesStateChanged, which can send the user back to the bill tab
        // when the year is invalid.
        jtpPages.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jtpPagesStateChanged(evt);
            }
        });

        jpBilling.setFont(new Font("Verdana", Font.BOLD, 12)); // NOI18N

        // The divider starts 350 pixels from the left. loadPreferences moves it to the saved
        // position, and updatePreferences saves it again at logout.
        jspMainSplit.setDividerLocation(350);

        jspBillStructure.setViewportView(jtBillStructure);

        jspMainSplit.setLeftComponent(jspBillStructure);

        jpRightSplit.setLayout(new BorderLayout(3, 0));

        jpDownloader.setBackground(new Color(255, 255, 255));
        jpDownloader.setOpaque(false);

        jspBillList.setOpaque(false);

        // The constructor replaces this five-item model with lmBillList, which holds the
        // ResponseBill objects that mousePressed toggles.
        jlBillList.setModel(new AbstractListModel() {

            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        // Rows are drawn as check boxes. The checked state comes from each item, and mousePressed
        // flips it.
        jlBillList.setCellRenderer(new JCheckBoxRenderer());
        jlBillList.setOpaque(false);
        jspBillList.setViewportView(jlBillList);

        // The field is disabled, so the folder can only come from the browse button or from
        // loadPath after login.
        jtfSavePath.setEnabled(false);
        jtfSavePath.setOpaque(false);
        jtfSavePath.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfSavePathActionPerformed(evt);
            }
        });

        jlSavePath.setText("Path:");

        jbSaveBrowse.setText("...");
        jbSaveBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbSaveBrowseActionPerformed(evt);
            }
        });

        jcbSelectAll.setText("Select All");
        jcbSelectAll.setOpaque(false);
        jcbSelectAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbSelectAllActionPerformed(evt);
            }
        });

        // PDF is preselected, and resetUIState restores this on each login.
        jcbFileTypePDF.setSelected(true);
        // replaceImagePaths later substitutes imagePath for each IMAGEPATH token in this text and
        // in the Excel label.
        jcbFileTypePDF.setText(resourceBundle.getString("com.cs.ocbc.desktop.client.mainapp.pdf")); // NOI18N
        jcbFileTypePDF.setOpaque(false);

        jlDownloadFileType.setText("Download File Type: ");

        jcbFileTypeExcel.setText(resourceBundle.getString("com.cs.ocbc.desktop.client.mainapp.excel")); // NOI18N
        jcbFileTypeExcel.setOpaque(false);

        jcbOverwriteFiles.setText("Overwrite Files");
        jcbOverwriteFiles.setOpaque(false);

        // jPanel1 is an empty, transparent filler that takes up the rest of the file-type row.
        jPanel1.setOpaque(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 1434, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 45, Short.MAX_VALUE));

        jbDownload.setText("Start Download");
        jbDownload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbDownloadActionPerformed(evt);
            }
        });

        GroupLayout jpDownloaderLayout = new GroupLayout(jpDownloader);
        jpDownloader.setLayout(jpDownloaderLayout);
        // Horizontally, the bill list spans the full width. The row below it holds select all,
        // overwrite, the path label, the path field (which absorbs extra width), browse and
        // download. The row above it holds the file-type label and the two check boxes.
        jpDownloaderLayout.setHorizontalGroup(
                jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpDownloaderLayout.createSequentialGroup().addContainerGap().addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jspBillList, GroupLayout.DEFAULT_SIZE, 1772, Short.MAX_VALUE).addGroup(jpDownloaderLayout.createSequentialGroup().addGap(2, 2, 2).addComponent(jcbSelectAll).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jcbOverwriteFiles).addGap(4, 4, 4).addComponent(jlSavePath).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jtfSavePath, GroupLayout.DEFAULT_SIZE, 1412, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jbSaveBrowse, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(jbDownload)).addGroup(jpDownloaderLayout.createSequentialGroup().addComponent(jlDownloadFileType).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jcbFileTypePDF, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jcbFileTypeExcel, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
        // Vertically, the file-type row sits on top, the bill list takes the extra height, and the
        // control row is baseline-aligned at the bottom.
        jpDownloaderLayout.setVerticalGroup(
                jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jpDownloaderLayout.createSequentialGroup().addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jcbFileTypePDF, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE).addGroup(jpDownloaderLayout.createSequentialGroup().addContainerGap().addComponent(jlDownloadFileType)).addComponent(jcbFileTypeExcel, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jspBillList, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jpDownloaderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlSavePath).addComponent(jcbOverwriteFiles).addComponent(jcbSelectAll).addComponent(jbSaveBrowse).addComponent(jtfSavePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jbDownload, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))));

        jpRightSplit.add(jpDownloader, BorderLayout.CENTER);

        jpAds.setBackground(new Color(255, 255, 255));
        jpAds.setMinimumSize(new Dimension(200, 33));
        jpAds.setLayout(new BorderLayout());

        // JEditorPane delivers hyperlink events only while it is not editable, so the ad panes are
        // made read-only and render HTML.
        jepAds.setEditable(false);
        jepAds.setEditorKit(new HTMLEditorKit());
        jspAds.setViewportView(jepAds);

        jpAds.add(jspAds, BorderLayout.CENTER);

        // The ads sit at the east edge of the right half of the split, beside the downloader.
        jpRightSplit.add(jpAds, BorderLayout.EAST);

        jspMainSplit.setRightComponent(jpRightSplit);

        GroupLayout jpBillingLayout = new GroupLayout(jpBilling);
        jpBilling.setLayout(jpBillingLayout);
        jpBillingLayout.setHorizontalGroup(
                jpBillingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jspMainSplit, GroupLayout.DEFAULT_SIZE, 2249, Short.MAX_VALUE));
        jpBillingLayout.setVerticalGroup(
                jpBillingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jspMainSplit));

        // The tabs must stay in this order: index 0 is TAB_BILL_FILE, and the Reports tab added
        // later is TAB_REPORT, index 1.
        jtpPages.addTab("Bill Files", null, jpBilling, "Billing Page");

        jpReports.setOpaque(false);

        jlReportAvailable.setText("Available Reports: ");

        jspReportNames.setOpaque(false);

        jlReportNames.setCellRenderer(new JCheckBoxRenderer());
        jlReportNames.setOpaque(false);
        jspReportNames.setViewportView(jlReportNames);

        jcbReportSelectAll.setText("Select All");
        jcbReportSelectAll.setOpaque(false);
        jcbReportSelectAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbReportSelectAllActionPerformed(evt);
            }
        });

        jcbReportOverwriteFiles.setText("Overwrite Files");
        jcbReportOverwriteFiles.setOpaque(false);

        // As with the bill path, the report folder field is disabled and is filled by its browse
        // button or by loadPath.
        jtfReportSavePath.setEnabled(false);
        jtfReportSavePath.setOpaque(false);
        jtfReportSavePath.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jtfReportSavePathActionPerformed(evt);
            }
        });

        jlReportSavePath.setText("Path:");

        jbReportSaveBrowse.setText("...");
        jbReportSaveBrowse.setOpaque(false);
        jbReportSaveBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbReportSaveBrowseActionPerformed(evt);
            }
        });

        jbReportDownload.setText("Start Download");
        jbReportDownload.setOpaque(false);
        jbReportDownload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbReportDownloadActionPerformed(evt);
            }
        });

        jlReportCustomer.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jlReportCustomer.setText("Customer: ");

        // Overwritten with the real customer, year and month when bills are listed or when the
        // Reports tab first opens.
        jlReportCustomerVal.setText("00099999 - ABCDEFGHIJK");

        jlReportYear.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jlReportYear.setText("Year: ");

        jlReportYearVal.setText("9999");

        jlReportMonth.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jlReportMonth.setText("Month: ");

        jlReportMonthVal.setText("Abcdefghijkl");

        jepAdsInReport.setEditable(false);
        jepAdsInReport.setEditorKit(new HTMLEditorKit());
        jspAdsInReport.setViewportView(jepAdsInReport);

        GroupLayout jpReportsLayout = new GroupLayout(jpReports);
        jpReports.setLayout(jpReportsLayout);
        jpReportsLayout.setHorizontalGroup(
                jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpReportsLayout.createSequentialGroup().addContainerGap().addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpReportsLayout.createSequentialGroup().addComponent(jcbReportSelectAll).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jcbReportOverwriteFiles, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4).addComponent(jlReportSavePath).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jtfReportSavePath).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jbReportSaveBrowse, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jbReportDownload)).addGroup(jpReportsLayout.createSequentialGroup().addComponent(jlReportCustomer).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jlReportCustomerVal, GroupLayout.PREFERRED_SIZE, 399, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 1125, Short.MAX_VALUE).addComponent(jlReportYear).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportYearVal).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportMonth).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportMonthVal)).addGroup(jpReportsLayout.createSequentialGroup().addComponent(jlReportAvailable).addGap(0, 0, Short.MAX_VALUE)).addComponent(jspReportNames)).addGap(18, 18, 18).addComponent(jspAdsInReport, GroupLayout.PREFERRED_SIZE, 452, GroupLayout.PREFERRED_SIZE)));
        jpReportsLayout.setVerticalGroup(
                jpReportsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jpReportsLayout.createSequentialGroup().addGap(12, 12, 12).addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlReportCustomer).addComponent(jlReportCustomerVal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jlReportYear).addComponent(jlReportYearVal).addComponent(jlReportMonth).addComponent(jlReportMonthVal)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlReportAvailable).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jspReportNames, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jpReportsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlReportSavePath).addComponent(jcbReportOverwriteFiles).addComponent(jcbReportSelectAll).addComponent(jtfReportSavePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jbReportSaveBrowse).addComponent(jbReportDownload, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)).addGap(12, 12, 12)).addComponent(jspAdsInReport));

        jtpPages.addTab("Reports", jpReports);

        jpCenter.add(jtpPages, BorderLayout.CENTER);

        jtpPages.getAccessibleContext().setAccessibleName("Reports");

        jpMain.add(jpCenter, BorderLayout.CENTER);

        getContentPane().add(jpMain, BorderLayout.CENTER);

        // pack sizes the frame to the preferred sizes above. loadPreferences later applies the
        // saved size, location and maximized state.
        pack();
    }


    /**
     * Runs the search on the event thread, without a task. TreeMouseListener is removed first
     * because doSearchLatest expands the found node; otherwise its treeExpanded would start a
     * second account and bill load on top of the search's own. The listener is put back and the
     * search flag lowered even when the search throws.
     */
    private void jbSearchActionPerformed(ActionEvent evt) {

	jtBillStructure.removeTreeExpansionListener(theTML);
	try {

	    doSearchLatest();

    	} catch (Exception x) {
	    x.printStackTrace();
    	}
    	FLAG_SEARCH_PROGRESS = false;
    	jtBillStructure.addTreeExpansionListener(theTML);

    }

    /**
     * Used by the Enter key in the search fields. The search runs off the event thread inside
     * SearchThread, with a ProgressMonitor owned by this frame.
     */
    private void doSearchAction() {
        SearchThread st = new SearchThread("SearchThread");
        TaskManager tm = new TaskManager(this, st, new ProgressMonitor(this, true));
        new Thread(tm).start();
    }

    /**
     * Searches by event source, else by account, else by department, in that order, and selects
     * the matching tree node. The found node's bills are loaded through loadBill without a task
     * manager, which starts LoadBillThread and returns at once. Returns the node found directly.
     * Returns null when nothing matched, after an error dialog, or when the bills were loaded
     * through the department lookup route.
     */
    private BillTreeNode doSearchLatest() {

	String evtsrc = jtfEventSource.getText().trim();
	// Without an event source, the search can only look in the tree that List Bills built. A root
	// for which isNoType is true stops it here with the bill-list message.
	if (evtsrc.trim().length() <= 0 && btnRoot.isNoType()) {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
	    return null;
	}
	String dept = jtfDepartment.getText();
	String account = jtfAccount.getText().trim();

	// The event source is trimmed, so a value of only spaces counts as none here and below.
	if ((dept.trim().length() <= 0) && (account.trim().length() <= 0) && (evtsrc.length() <= 0)) {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
	    jtfDepartment.requestFocus();
	    return null;
	}

	// Raised for the rest of the search. The early returns below lower it; on the other paths,
	// jbSearchActionPerformed lowers it after the call.
	FLAG_SEARCH_PROGRESS = true;

	//searching by evtsrce
	if (evtsrc.length() > 0) {

    	    // The root is retitled NO_BILLS before the selection is checked, so a rejected year
    	    // leaves the old children under that title.
    	    btnRoot.setNodeType(0);
    	    btnRoot.setUserObject(NO_BILL_TITLE);

	    // updateSelection(true) copies the customer, year and month into the selected fields that
	    // the request below, and every later bill load, use. An invalid year shows a message and
	    // ends the search.
	    if (!updateSelection(true)) {
		FLAG_SEARCH_PROGRESS = false;
		return null;
	    }

	    // Leaving list mode means a later click on the root no longer loads the customer-wide bill
	    // list in doNodeClick.
	    LIST_BILL_MODE = false;
	    // FLAG_BUILDING_TREE makes doNodeClick ignore selection events while the old children are
	    // removed and the tree is redrawn.
	    FLAG_BUILDING_TREE = true;
            btnRoot.removeAllChildren();
    	    lmBillList.clear();
    	    SwingUtilities.updateComponentTreeUI(jtBillStructure);
	    FLAG_BUILDING_TREE = false;
    	    lmBillList.clear();
    	    SwingUtilities.updateComponentTreeUI(jlBillList);

	    OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
	    //request the accounts matching the event source
	    ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_EVENTSOURCE"));
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), evtsrc);
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);
	    OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
	    Object obj = ocbcdResponse.getResponseObject();
	    if (obj instanceof ResponseDepartmentAccountList) {
		ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList)obj;
		// put the returned accounts into the tree under their departments
		int size = rdal.size();
		ResponseDepartmentAccount rda;
		BillTreeNode btn;
		for (int i = 0; i < size; i++) {
		    rda = rdal.get(i);
		    // Accounts are grouped under department nodes. findNode looks for an existing
		    // department, and the first account of a new department creates a type 0 node under
		    // the root. For example, records (D1,A1), (D1,A2) and (D2,A3) give D1 holding A1 and
		    // A2, then D2 holding A3.
		    btn = btmBillTree.findNode(rda.getDepartmentName());
		    if (btn != null) {
			btn.add(new BillTreeNode(rda, 3));
		    } else {
			btn = new BillTreeNode(rda.getDepartmentName(), 0);
			btnRoot.add(btn);
			btn.add(new BillTreeNode(rda, 3));
		    }
		} //for
		SwingUtilities.updateComponentTreeUI(jtBillStructure);

		// An empty answer is detected only after the redraw, so the root keeps its NO_BILLS title
		// and has no children.
		if (size <= 0) {
		    FLAG_SEARCH_PROGRESS = false;
		    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
		    return null;
		}
		//set root tree data
    		btnRoot.setNodeType(1);
		// The root title joins the year and the month name. For example, year 2023 and month 3
		// give 2023_ followed by cmmMonths.getName(3).
		btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth)));

	    } else if (obj instanceof ResponseReturn) {
		ResponseReturn rr = (ResponseReturn)obj;
		if (!rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
		    FLAG_SEARCH_PROGRESS = false;
		    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
		    return null;
		}
	    }

	    BillTreeNode btn;

	    //return selected node with bills
    	    if (account.trim().length() > 0) {
		btn = btmBillTree.findNode(account);
		if (btn != null) {
		    TreePath tp = new TreePath(btn.getPath());
		    jtBillStructure.expandPath(tp);
		    jtBillStructure.setSelectionPath(tp);
		    jtBillStructure.scrollPathToVisible(tp);
		    //load bill
		    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT")
		    , ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
		    return btn;
		}
	    } else if (dept.trim().length() > 0) {
		btn = btmBillTree.findNode(dept);
		if (btn != null) {
		    TreePath tp = new TreePath(btn.getPath());
		    jtBillStructure.setSelectionPath(tp);
		    jtBillStructure.scrollPathToVisible(tp);
		    //load bill
		    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT")
		    , selectedCustRef + "-" + btn.getName(), false);
		    return btn;
		}
	    }
	    return null;

	//searching by account
	} else if (account.trim().length() > 0) {
            //find account node, else find department node then add account
            BillTreeNode btn = btmBillTree.findNode(account);
            if (btn != null) {
                TreePath tp = new TreePath(btn.getPath());
		jtBillStructure.expandPath(tp);
        	jtBillStructure.setSelectionPath(tp);
        	jtBillStructure.scrollPathToVisible(tp);
		//load bill
		loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT")
		, ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
		return btn;
            } else { //find department name
                // findDepartment blocks the event thread until the server answers.
                String gotdept = findDepartment(account);
        	if (gotdept != null) {
        	    BillTreeNode btn2 = btmBillTree.findNode(gotdept);
            	    if (btn2 != null) {
            		// With directCall true, loadAccount starts LoadAccountThread and returns
            		// without waiting. It returns at once without a request when that department's
            		// children are already loaded.
            		loadAccount(null, selectedCustRef, btn2.getName(), btn2, true);
		    	TreePath tp = new TreePath(btn2.getPath());
		        jtBillStructure.expandPath(tp);
        	    	jtBillStructure.setSelectionPath(tp);
        	    	jtBillStructure.scrollPathToVisible(tp);
        	    	//find account again
            		btn = btmBillTree.findNode(account);
            		if (btn != null) {
            		    tp = new TreePath(btn.getPath());
		    	    jtBillStructure.expandPath(tp);
			    jtBillStructure.setSelectionPath(tp);
		    	    jtBillStructure.scrollPathToVisible(tp);
	    		    //load bill
	    		    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT")
				, ((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(), false);
		    	    // Both outcomes of this branch return null, so callers get a node only from a
		    	    // direct hit.
		    	    return null;
			} else {
	    		    //load bill
	    		    loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT")
				, selectedCustRef + "-" + btn2.getName(), false);
		    	    return null;
			}
            	    } else {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
			return null;
		    }
        	} else {
		    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
		    return null;
		}
    	    }

	//searching by dept
	} else if (dept.trim().length() > 0) {
            // Department without an account or event source: the node is selected and scrolled to,
            // but not expanded as account hits are.
            BillTreeNode btn = btmBillTree.findNode(dept);
            if (btn != null) {
                TreePath tp = new TreePath(btn.getPath());
        	jtBillStructure.setSelectionPath(tp);
        	jtBillStructure.scrollPathToVisible(tp);
		//load bill
		loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT")
		, selectedCustRef + "-" + btn.getName(), false);
            	return btn;
            } else {
		JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
		return null;
	    }
	} else {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
	    return null;
	}
    }

    /**
     * Same search as doSearchLatest, run from SearchThread. The task manager is passed through to
     * loadAccount, selection goes through makeNodeActive, and SearchThread loads the bills of the
     * node returned.
     */
    private BillTreeNode doSearch(TaskManager tm) {

	String evtsrc = jtfEventSource.getText().trim();
	if (evtsrc.trim().length() <= 0 && btnRoot.isNoType()) {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
	    return null;
	}
	String dept = jtfDepartment.getText();
	// Unlike in doSearchLatest, the account text is not trimmed here, so findNode receives it as
	// typed, spaces included.
	String account = jtfAccount.getText();

	if ((dept.trim().length() <= 0) && (account.trim().length() <= 0) && (evtsrc.length() <= 0)) {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
	    jtfDepartment.requestFocus();
	    return null;
	}

	// SearchThread also raises this flag before the call and lowers it afterwards, so the resets
	// inside this method matter only while the task runs.
	FLAG_SEARCH_PROGRESS = true;

	//searching by evtsrce
	if (evtsrc.length() > 0) {

    	    btnRoot.setNodeType(0);
    	    btnRoot.setUserObject(NO_BILL_TITLE);

	    if (!updateSelection(true)) {
		FLAG_SEARCH_PROGRESS = false;
		return null;
	    }

	    LIST_BILL_MODE = false;
	    FLAG_BUILDING_TREE = true;
            btnRoot.removeAllChildren();
    	    lmBillList.clear();
    	    SwingUtilities.updateComponentTreeUI(jtBillStructure);
	    FLAG_BUILDING_TREE = false;
    	    lmBillList.clear();
    	    SwingUtilities.updateComponentTreeUI(jlBillList);

	    OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
	    //request the accounts matching the event source
	    ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), selectedCustRef);
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_EVENTSOURCE"));
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), evtsrc);
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
	    ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);
	    OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
	    Object obj = ocbcdResponse.getResponseObject();
	    if (obj instanceof ResponseDepartmentAccountList) {
		ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList)obj;
		// put the returned accounts into the tree under their departments
		int size = rdal.size();
		ResponseDepartmentAccount rda;
		BillTreeNode btn;
		for (int i = 0; i < size; i++) {
		    rda = rdal.get(i);
		    btn = btmBillTree.findNode(rda.getDepartmentName());
		    if (btn != null) {
			btn.add(new BillTreeNode(rda, 3));
		    } else {
			btn = new BillTreeNode(rda.getDepartmentName(), 0);
			btnRoot.add(btn);
			btn.add(new BillTreeNode(rda, 3));
		    }
		} //for
		SwingUtilities.updateComponentTreeUI(jtBillStructure);

		if (size <= 0) {
		    FLAG_SEARCH_PROGRESS = false;
		    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
		    return null;
		}
		//set root tree data
    		btnRoot.setNodeType(1);
		btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth)));

	    } else if (obj instanceof ResponseReturn) {
		ResponseReturn rr = (ResponseReturn)obj;
		if (!rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
		    FLAG_SEARCH_PROGRESS = false;
		    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
		    return null;
		}
	    }

	    BillTreeNode btn;

	    //return selected node with bills
    	    if (account.trim().length() > 0) {
		btn = btmBillTree.findNode(account);
		if (btn != null) {
		    // makeNodeActive expands, selects and scrolls. The bills are not loaded here;
		    // doNodeClick loads them for the returned node.
		    makeNodeActive(btn);
		    return btn;
		}
	    } else if (dept.trim().length() > 0) {
		btn = btmBillTree.findNode(dept);
		if (btn != null) {
		    makeNodeActive(btn);
		    return btn;
		}
	    }
	    // Null here makes doNodeClick do nothing, so the task ends with the tree rebuilt and no
	    // bills listed.
	    return null;

	//searching by account
	} else if (account.trim().length() > 0) {
            //find account node, else find department node then add account
            BillTreeNode btn = btmBillTree.findNode(account);
            if (btn != null) {
		makeNodeActive(btn);
		return btn;
            } else { //find department name
                String gotdept = findDepartment(account);
        	if (gotdept != null) {
        	    BillTreeNode btn2 = btmBillTree.findNode(gotdept);
            	    if (btn2 != null) {
            		// Here loadAccount runs synchronously on the task thread with this task
            		// manager. The lookup on the next line therefore sees the new account nodes
            		// when the request succeeded. If the department was already loaded, nothing is
            		// added.
            		loadAccount(tm, selectedCustRef, gotdept, btn2, false);
			btn = btmBillTree.findNode(account);
		    	makeNodeActive(btn);
			return btn;
            	    } else {
			JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
			return null;
		    }
        	} else {
		    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
		    return null;
		}
    	    }
	//searching by dept
	} else if (dept.trim().length() > 0) {
            BillTreeNode btn = btmBillTree.findNode(dept);
            if (btn != null) {
		// The department node is returned. doNodeClick then loads its accounts, if they are not
		// loaded yet, and then its bills.
		makeNodeActive(btn);
            	return btn;
            } else {
		JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
		return null;
	    }
	} else {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
	    return null;
	}
    }







    /**
     * Variant of the search that continues with the account or department step after an
     * event-source search instead of stopping there. A department search loads the department's
     * accounts synchronously before selecting. An account in the undefined department is looked up
     * directly under the root. Apart from that undefined-department case, every path returns null.
     */
    private BillTreeNode doSearch0(TaskManager tm) {
        String evtsrc = jtfEventSource.getText().trim();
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
        FLAG_SEARCH_PROGRESS = true;
        if (evtsrc.length() > 0) {
            btnRoot.setNodeType(0);
            btnRoot.setUserObject(NO_BILL_TITLE);
            if (!updateSelection(true)) {
                FLAG_SEARCH_PROGRESS = false;
                return null;
            }
            LIST_BILL_MODE = false;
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
                if (size <= 0) {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_DATA_NOT_FOUND"));
                    return null;
                }
                btnRoot.setNodeType(1);
                btnRoot.setUserObject(selectedYear + "_" + cmmMonths.getName((int) ApplicationUtil.getNumber(selectedMonth)));
            } else if (obj instanceof ResponseReturn) {
                ResponseReturn rr = (ResponseReturn) obj;
                if (!rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
                    FLAG_SEARCH_PROGRESS = false;
                    JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
                    return null;
                }
            }
        }
        if (account.trim().length() > 0) {
            BillTreeNode btn = btmBillTree.findNode(account);
            if (btn != null) { //Account is present inside department display it.
                makeNodeActive(btn);
            } else { //Account is not present find the department & do processing
                dept = findDepartment(account);
                if (dept != null) {
                    btn = btmBillTree.findNode(dept);
                    if (btn != null) {
                        loadAccount(tm, selectedCustRef, dept, btn, false);
                        // reload tells the tree model that the department's children changed, so
                        // the new account nodes appear before the lookup selects one.
                        btmBillTree.reload(btn);
                        btn = btmBillTree.findNode(account);
                        makeNodeActive(btn);
                        FLAG_SEARCH_PROGRESS = false;
                        return null;
                    } else {
                        // listBillFiles hangs the accounts of the undefined department straight
                        // under the root, with no department node, so the account is looked up
                        // directly.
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
                // The department's accounts are loaded synchronously first, so a typed account can
                // be selected in the same pass.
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

    /**
     * Opens the settings dialog centred on the screen, with this frame as its owner.
     */
    private void jbSettingsActionPerformed(java.awt.event.ActionEvent evt) {
        CustomerSettings cs = new CustomerSettings(this, true);
        GUIUtil.centerToScreen(cs);
        cs.setVisible(true);
    }

    private void jbLogoutActionPerformed(java.awt.event.ActionEvent evt) {
        doLogout();
    }

    /**
     * FLAG_PROCESS_EXIT false makes doLogout(TaskManager, boolean) end the monitor and show the
     * login form instead of leaving the application. The user cannot close the progress dialog
     * while LogoutThread runs.
     */
    private void doLogout() {
        FLAG_PROCESS_EXIT = false;
        LogoutThread lt = new LogoutThread("LogoutThread");
        ProgressMonitor pm = new ProgressMonitor(MainApp.this, true);
        pm.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        TaskManager tm = new TaskManager(MainApp.this, lt, pm);
        new Thread(tm).start();
    }

    /**
     * Only user changes apply a look and feel; when the constructor changes the selection it
     * raises FLAG_THEME_SELECTION_INTERNAL to skip this. updateThemeSelection stores the choice on
     * the server at logout.
     */
    private void jcbThemeActionPerformed(java.awt.event.ActionEvent evt) {
        if (!FLAG_THEME_SELECTION_INTERNAL) {
            setLookAndFeel(ThemeUtil.getThemeClass(jcbTheme.getSelectedItem().toString()));
        }
    }

    /**
     * UIManager errors are printed and the current look and feel stays, but the whole frame is
     * redrawn either way.
     */
    private void setLookAndFeel(String name) {
        try {
            UIManager.setLookAndFeel(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SwingUtilities.updateComponentTreeUI(this);
    }

    /**
     * Stores the combo's display name, not the class name. loadTheme later selects the combo item
     * by that same name.
     */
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
            if (rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
            }
        }
    }

    /**
     * Captures the window state as Preferences and sends its JSON text as the user-prefs column.
     * Size and location are read even when the window is maximized, so a maximized window saves
     * its maximized bounds.
     */
    private void updatePreferences(TaskManager tm) {
        TaskManager.updateMonitor(tm, "STATUS", "Saving user preferences");
        Preferences prefs = new Preferences();
        // Only the exact MAXIMIZED_BOTH state counts; a window maximized in one direction only is
        // saved as not maximized.
        prefs.setMaximized((this.getExtendedState() == JFrame.MAXIMIZED_BOTH));
        Dimension size = getSize();
        prefs.setWidth((int) size.getWidth());
        prefs.setHeight((int) size.getHeight());
        Point location = getLocation();
        prefs.setTop(location.y);
        prefs.setLeft(location.x);
        prefs.setDividerLocation(jspMainSplit.getDividerLocation());

        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PREFS"));
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), prefs.toJSONString());

        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;
            if (rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
            }
        }
    }

    /**
     * Sends the logout request with no parameters. Progress goes through the static
     * TaskManager.updateMonitor, which is called even when tm is null.
     */
    private void doLogout(TaskManager tm) {
        TaskManager.updateMonitor(tm, "STATUS", "Logging out");
        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_LOGOUT"));

        OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
        Object obj = ocbcdResponse.getResponseObject();
        TaskManager.updateMonitor(tm, "STATUS", "Shutting Down Present Instance");
        if (obj instanceof ResponseReturn) {
            ResponseReturn rr = (ResponseReturn) obj;
            if (rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
            }
        }
    }

    /**
     * Validates the year. When mode is true, it also copies the customer reference, year and month
     * number into selectedCustRef, selectedYear and selectedMonth, which every later request
     * reads. With mode false it only validates, which the Reports tab handlers use to preview
     * their labels. A customer must be selected: with none, getSelectedItem returns null and the
     * getCustomerReference call throws NullPointerException.
     */
    private boolean updateSelection(boolean mode) {
        String custref = ((ResponseCustomer) jcbCustomer.getSelectedItem()).getCustomerReference();
        String year = jtfYear.getText().trim();
        ((MonthDataType) jcbMonth.getSelectedItem()).getName();
        // ApplicationUtil.isValidYear decides what counts as a year; an empty field is rejected
        // before it is called.
        if (year.length() <= 0 || !ApplicationUtil.isValidYear(year)) {
            JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_YEAR_INVALID"));
            jtfYear.requestFocus();
            return false;
        }
        if (mode) {
            selectedYear = year + "";
            // The month is stored as its number in text, for example "3", and the year as typed
            // but trimmed.
            selectedMonth = ((MonthDataType) jcbMonth.getSelectedItem()).getNumber() + "";
            selectedCustRef = custref;
        }
        return true;
    }

    /**
     * Validates and copies the selection, resets the tree to an empty NO_BILLS root, and starts
     * ListBillsThread. The remaining steps run on the event thread right after the thread starts,
     * without waiting for it.
     */
    private void jbListBillFilesActionPerformed(ActionEvent evt) {
        if (!updateSelection(true)) {
            return;
        }
        LIST_BILL_MODE = true;
        jtpPages.setSelectedIndex(TAB_BILL_FILE);
        // The root drops back to type 0 until listBillFiles receives a department list and retypes
        // it.
        btnRoot.setNodeType(0);
        btnRoot.setUserObject(NO_BILL_TITLE);
        btnRoot.removeAllChildren();
        SwingUtilities.updateComponentTreeUI(jtBillStructure);
        ListBillsThread lbt = new ListBillsThread("ListBillsThread");
        TaskManager tm = new TaskManager(MainApp.this, lbt, new ProgressMonitor(MainApp.this, true));
        new Thread(tm).start();

        lmBillList.clear();
        jlBillList.repaint(100L);
        // The report labels follow the selection used for this listing, even while the Reports tab
        // is hidden.
        jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
        jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
        jlReportYearVal.setText(selectedYear);

        // With billsYetToList false, jtpPagesStateChanged no longer resets those labels when the
        // Reports tab opens.
        billsYetToList = false;
    }

    /**
     * Runs inside ListBillsThread. Asks for the customer's department names and adds one type 2
     * node per department under the root. It then loads the undefined department's accounts
     * straight under the root with a synchronous loadAccount. A ResponseSession answer ends the
     * method at once, skipping the final redraw and select-all.
     */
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
                    // stopThreads lowers canStartProgressiveWork. The check runs once per
                    // department, so a stop request leaves a partly built tree.
                    if (!canStartProgressiveWork) {
                        return; //Request has been made to terminate work.
                    }
                    String deptname = rs.get(i);
                    tm.updateMonitor("STATUS", "Adding Nodes");
                    // The bar reads 20 plus the department index, for example 23 for the fourth
                    // department, until it is set to 85.
                    tm.updateMonitor("PROGRESS", 20+i);
                    // The undefined department gets no node of its own; its accounts are placed
                    // under the root below.
                    if (deptname.equals(ApplicationConstants.getStringValue("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED"))) {
                        tm.updateMonitor("STATUS", "Undefined Department Found");
                        isUndefinedDept = true;
                    } else {
                        tm.updateMonitor("STATUS", "Department Added");
                        // Departments built by listing are type 2, whereas event-source searches
                        // create type 0 department nodes.
                        btn = new BillTreeNode(deptname, 2);
                        btnRoot.add(btn);
                    }
                }
                tm.updateMonitor("STATUS", "Listing Accounts");
                tm.updateMonitor("PROGRESS", 85);
                if (isUndefinedDept) {
                    tm.updateMonitor("STATUS", "Listing Accounts for Undefined Department");
                    // The root is passed as the parent, so these accounts hang directly under it.
                    if (!loadAccount(tm, selectedCustRef, ApplicationConstants.getStringValue("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED"), btnRoot, false)) {
                        tm.updateMonitor("STATUS", "Error while adding accounts");
                    }
                }
            } else if (obj instanceof ResponseReturn) {
                tm.updateMonitor("STATUS", "ERROR");
                tm.updateMonitor("PROGRESS", 100);
                ResponseReturn rr = (ResponseReturn) obj;
                JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
            }
        }
        tm.updateMonitor("STATUS", "Listing Bill Complete");
        SwingUtilities.updateComponentTreeUI(jtBillStructure);
        tm.updateMonitor("PROGRESS", 100);
        // New listings take the current state of the select-all box.
        selectAllBillFiles(jcbSelectAll.isSelected());
    }

    /**
     * Sets every bill's selected flag to mode. The list is redrawn only when it has items.
     */
    private void selectAllBillFiles(boolean mode) {
        int size = lmBillList.size();
        for (int i = 0; i < size; i++) {
            lmBillList.getBill(i).setSelected(mode);
        }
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
        // only when a folder is selected and the chooser is closed with Select Folder.
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jfc.setAcceptAllFileFilterUsed(false);
        int answer = jfc.showDialog(this, null);
        File fsel = jfc.getSelectedFile();
        if (fsel != null && answer == JFileChooser.APPROVE_OPTION) {
            jtfSavePath.setText(fsel.getAbsolutePath());
        }
    }

    /*
     * The main window of the desktop client.
     */
	class SystemExitThread extends TaskThread
	{
		/**
		 * create a default TaskThread with no name given
		 *
		 */
		public SystemExitThread()
		{
			super();
		}
		/**
		 * create a TaskThread with given name
		 * @param name the name of the thread
		 */
		public SystemExitThread(String name)
		{
			super(name);
		}

		/**
		 * Logs out and exits the application
		 *
		 */
		protected Object doInBackground() throws Exception
		{
			getTaskManager().updateMonitor("PROGRESS_TYPE",Boolean.valueOf(true));
			// doSystemExit ends the process with System.exit, so this task does not return
			// normally to its TaskManager.
			MainApp.this.doSystemExit(getTaskManager());
			return null;
		}
	}

	/**
	 * Saves both download folders, Base64-encoded, in two detail-update requests that reuse one
	 * request object. clearParam between the two drops the first column name and value.
	 */
	private void updatePathSelection(TaskManager tm)
	{
		TaskManager.updateMonitor(tm,"STATUS","Saving user selection path");

		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));

		// This status text is shown while the path is saved, because logout saves the paths first.
		TaskManager.updateMonitor(tm,"STATUS","Logging Out");
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"),ApplicationConstants.getStringValue("DB_TABLE_USER_PATH") );
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"),Base64Coder.encodeString(jtfSavePath.getText()));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		Object obj = ocbcdResponse.getResponseObject();

		TaskManager.updateMonitor(tm,"STATUS","Finalizing response");

		if( obj instanceof ResponseReturn )
		{
			ResponseReturn rr = (ResponseReturn)obj;

			if(rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS))
			{
			}

		}

		ocbcdRequest.clearParam();
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"),ApplicationConstants.getStringValue("DB_TABLE_USER_REPORT_PATH") );
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"),Base64Coder.encodeString(jtfReportSavePath.getText()));

		ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		obj = ocbcdResponse.getResponseObject();

		TaskManager.updateMonitor(tm,"STATUS","Finalizing response");

		if( obj instanceof ResponseReturn )
		{
			ResponseReturn rr = (ResponseReturn)obj;

			if(rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS))
			{
			}

		}
	}

	private void jbDownloadActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jbDownloadActionPerformed

		// The checks run in this order: a non-empty bill list, at least one file type, at least
		// one checked bill, then a save path. Each failure shows its own message and stops.
		if(lmBillList.size() <= 0 )
		{
			JOptionPane.showMessageDialog(MainApp.this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_SELECTION_INVALID"));
			return;
		}

		if( !jcbFileTypePDF.isSelected() && !jcbFileTypeExcel.isSelected() )
		{
			JOptionPane.showMessageDialog(MainApp.this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_NO_FILE_TYPE_SELECTED"));
			return;
		}

		// getSelectedBills also stamps the current PDF and Excel choices on each chosen bill, and
		// the downloader reads them from there.
		ArrayList<ResponseBill> bills = getSelectedBills();

		if( bills.size() <= 0 )
		{
			JOptionPane.showMessageDialog(MainApp.this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_SELECTION_INVALID"));
			return;
		}

		//validate path if set or not
		String path = jtfSavePath.getText().trim();

		if( path.length() <= 0 )
		{
			JOptionPane.showMessageDialog(MainApp.this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PATH_INVALID"));
			return ;
		}

		// The download starts only when a tree node is selected. Without one, the folder may still
		// be created, but nothing is downloaded and no message appears.
		BillTreeNode btn = (BillTreeNode)jtBillStructure.getLastSelectedPathComponent();

		File f = null;

		String genpath = path;

		genpath += ApplicationConstants.getStringValue("FILE_SEPERATOR");
		// The folder is the save path, then the customer reference, then year, hyphen and month
		// name. For example, save path D:\bills, separator \, customer C1, year 2023 and month 3
		// give D:\bills\C1\2023- followed by cmmMonths.getName(3).
		genpath += selectedCustRef;
		genpath += ApplicationConstants.getStringValue("FILE_SEPERATOR");
		genpath += selectedYear;
		genpath += "-";
		genpath += cmmMonths.getName((int)ApplicationUtil.getNumber(selectedMonth));

		// Every dot in the part below the user's chosen folder becomes a space; the folder stays as
		// chosen. For example, "D:\out.v2" + sep + "C.01" becomes "D:\out.v2" + sep + "C 01".
		genpath = path + genpath.substring(path.length()).replace('.',' ');

		//check for the folders
		//create the set of folders to be created for downloading actual files

		f= new File(genpath);

		// An existing folder is reused. mkdirs creates all missing parents and returns false when
		// any of them cannot be made.
		if( !f.exists() )
		{
			//create the folders
			if( !f.mkdirs() )
			{
				//message failed to create the folders will be required folders
				JOptionPane.showMessageDialog(MainApp.this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PATH_CREATION_FAILED"));
				return ;
			}
		}

		if(btn != null )
		{
			// The parameters travel in a map set as the task's user object. BillDownloaderThread
			// reads them back with the same ApplicationConstants keys.
			HashMap hmParams = new HashMap();

			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_LIST"),bills);
			hmParams.put(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE"),jcbOverwriteFiles.isSelected());
			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_PATH"),genpath);

			BillDownloaderThread bt = new BillDownloaderThread("BillDownloaderThread");
			// FileDownloader in BILL mode is the monitor that receives the label, progress and
			// error updates from downloadBills.
			TaskManager tm = new TaskManager(MainApp.this,bt,new FileDownloader(MainApp.this, true, "BILL"));
			tm.setUserObject(hmParams);
			new Thread(tm).start();
		}
	}

	private void jtfSavePathActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jtfSavePathActionPerformed
	}

	//GEN-LAST:event_jtfSavePathActionPerformed

	private void formWindowClosing(WindowEvent evt)
	{//GEN-FIRST:event_formWindowClosing
		// Runs logout and exit in a task, so the frame stays responsive while progress is shown.
		SystemExitThread lat = new SystemExitThread("SystemExitThread");
		ProgressMonitor pm = new ProgressMonitor(this, true);
		// The progress dialog cannot be dismissed while logout and exit run.
		pm.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		TaskManager tm = new TaskManager(MainApp.this,lat,pm);
		new Thread(tm).start();
	}

	//GEN-LAST:event_formWindowClosing

	/**
	 * Exit the Application
	 */
	private void doSystemExit(TaskManager tm)
	{
		// FLAG_PROCESS_EXIT true makes doLogout skip ending the monitor and showing the login
		// form. Control then returns here and the process ends with status 0, even when logout
		// throws.
		FLAG_PROCESS_EXIT = true;
		try
		{
			doLogout(tm, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		System.exit(0);
	}

	private void jcbReportSelectAllActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jcbReportSelectAllActionPerformed

		// Sets every report's selected flag to the box's state, then redraws the list.
		boolean sel = jcbReportSelectAll.isSelected();

		int size = lmReportList.size();

		for(int i=0;i<size;i++)
		{
			lmReportList.getReport(i).setSelected(sel);
		}

		SwingUtilities.updateComponentTreeUI(jlReportNames);
	}//GEN-LAST:event_jcbReportSelectAllActionPerformed

	private void jtfReportSavePathActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jtfReportSavePathActionPerformed
	}//GEN-LAST:event_jtfReportSavePathActionPerformed

	private void jbReportSaveBrowseActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jbReportSaveBrowseActionPerformed
		// Unlike the bill browse button, this chooser opens in the default folder rather than the
		// current report path.
		JFileChooser jfc = new JFileChooser();

		jfc.setApproveButtonText("Select Folder");

		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		jfc.setAcceptAllFileFilterUsed(false);

		int answer = jfc.showDialog(MainApp.this,null);

		File fsel = jfc.getSelectedFile();

		if( fsel != null && answer == JFileChooser.APPROVE_OPTION )
		{
			jtfReportSavePath.setText(fsel.getAbsolutePath());
		}
	}//GEN-LAST:event_jbReportSaveBrowseActionPerformed

	private void jbReportDownloadActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jbReportDownloadActionPerformed
		//on clicking on the download button, just download the reports
		ArrayList<ResponseReport> alReports = getSelectedReports();

		//validate path if set or not
		String path = jtfReportSavePath.getText().trim();

		// The checks run path first, then a selected report, then the year. The year check also
		// copies the current customer, year and month into the selected fields, so reports use
		// what the controls show now, not what was last listed.
		if( path.length() <= 0 )
		{
			JOptionPane.showMessageDialog(MainApp.this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PATH_INVALID"));
			return ;
		}

		if( alReports.size() <= 0 )
		{
			JOptionPane.showMessageDialog(MainApp.this, ApplicationConstants.getStringValue("MESSAGE_ERROR_REPORT_SELECTION_INVALID"));
			return;
		}

		if( !updateSelection(true) )
		{
			return;
		}

		String genpath = path;

		genpath += ApplicationConstants.getStringValue("FILE_SEPERATOR");
		genpath += selectedCustRef;
		genpath += ApplicationConstants.getStringValue("FILE_SEPERATOR");
		genpath += selectedYear;
		genpath += "-";
		genpath += cmmMonths.getName((int)ApplicationUtil.getNumber(selectedMonth));

		// Same dot-to-space rule below the chosen folder as the bill path, so bills and reports for
		// one selection land in the same folder.
		genpath = path + genpath.substring(path.length()).replace('.',' ');

		File f= new File(genpath);

		if( !f.exists() )
		{
			//create the folders
			if( !f.mkdirs() )
			{
				//message failed to create the folders will be required folders
				JOptionPane.showMessageDialog(MainApp.this, ApplicationConstants.getStringValue("MESSAGE_ERROR_PATH_CREATION_FAILED"));
				return ;
			}
		}

		HashMap hmParams = new HashMap();

		hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_LIST"),alReports);

		hmParams.put(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE"),jcbReportOverwriteFiles.isSelected());
		hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_PATH"),genpath);
		// The customer, year and month are copied into the map, so the thread keeps these values
		// even if the selection changes while it runs.
		hmParams.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"),selectedCustRef);
		hmParams.put(ApplicationConstants.getStringValue("PARAM_USER_YEAR"),selectedYear);
		hmParams.put(ApplicationConstants.getStringValue("PARAM_USER_MONTH"),selectedMonth);

		ReportDownloaderThread rt = new ReportDownloaderThread("ReportDownloaderThread");
		TaskManager tm = new TaskManager(MainApp.this,rt,new FileDownloader(MainApp.this, true, "REPORT"));
		tm.setUserObject(hmParams);
		new Thread(tm).start();
	}//GEN-LAST:event_jbReportDownloadActionPerformed

	/**
	 * Keeps the list order and includes only reports whose check box is ticked; returns an empty
	 * list when none is.
	 */
	private ArrayList<ResponseReport> getSelectedReports()
	{
		ArrayList<ResponseReport> alSelReports = new ArrayList<ResponseReport>();

		int size = lmReportList.size();

		for(int i=0;i<size;i++)
		{
			ResponseReport rr = lmReportList.getReport(i);
			if( rr.isSelected() )
			{
				alSelReports.add(rr);
			}
		}

		return alSelReports;
	}

	private void jcbCustomerActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jcbCustomerActionPerformed
		if( jtpPages.getSelectedIndex() == TAB_REPORT )
		{
			Object obj = jcbCustomer.getSelectedItem();

			// A null selection, as after removeAllElements, clears the label.
			jlReportCustomerVal.setText(obj != null ? obj.toString() : "");
		}
	}//GEN-LAST:event_jcbCustomerActionPerformed

	private void jtpPagesStateChanged(ChangeEvent evt)
	{//GEN-FIRST:event_jtpPagesStateChanged
		// Only the Reports tab needs work, and only before bills are listed; after that, its
		// labels keep the listed selection.
		switch(jtpPages.getSelectedIndex())
		{
			case TAB_REPORT:
				if( billsYetToList )
				{
					jlReportCustomerVal.setText("");
					jlReportMonthVal.setText("");
					jlReportYearVal.setText("");

					//validate the selection, if valid then show presentation
					if( !updateSelection(false) )
					{
						// Sending the user back to the bill tab fires this handler again, which
						// then falls into the default case.
						jtpPages.setSelectedIndex(TAB_BILL_FILE);
					}
					else
					{
						jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
						jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
						// The year label shows the field text untrimmed, while updateSelection
						// trimmed it for the check.
						jlReportYearVal.setText(jtfYear.getText());
					}
				}
			break;
			default:
			break;
		}
	}

	//GEN-LAST:event_jtpPagesStateChanged

	private void jtfYearActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jtfYearActionPerformed
		// Enter in the year field updates the report year label only on the Reports tab and only
		// for a valid year; selectedYear is not changed.
		if( jtpPages.getSelectedIndex() == TAB_REPORT )
		{
			if( updateSelection(false) )
			{
				jlReportYearVal.setText(jtfYear.getText());
			}
		}
	}//GEN-LAST:event_jtfYearActionPerformed

	private void jcbMonthActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jcbMonthActionPerformed
		if( jtpPages.getSelectedIndex() == TAB_REPORT )
		{
			// The label takes the month item's text, the same text the bill-listing handler
			// copies.
			jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
		}
	}//GEN-LAST:event_jcbMonthActionPerformed

	private void jtfYearFocusLost(FocusEvent evt)
	{//GEN-FIRST:event_jtfYearFocusLost
		if( jtpPages.getSelectedIndex() == TAB_REPORT )
		{
			if( updateSelection(false) )
			{
				jlReportYearVal.setText(jtfYear.getText());
			}
		}
	}//GEN-LAST:event_jtfYearFocusLost

	private void jtfDepartmentKeyTyped(KeyEvent evt)
	{//GEN-FIRST:event_jtfDepartmentKeyTyped
	}//GEN-LAST:event_jtfDepartmentKeyTyped

	private void jtfAccountKeyTyped(KeyEvent evt)
	{//GEN-FIRST:event_jtfAccountKeyTyped

	}//GEN-LAST:event_jtfAccountKeyTyped

	private void jtfDepartmentActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jtfDepartmentActionPerformed
		doSearchAction();
	}//GEN-LAST:event_jtfDepartmentActionPerformed

	private void jtfAccountActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jtfAccountActionPerformed
		doSearchAction();
	}//GEN-LAST:event_jtfAccountActionPerformed

	private void jtfEventSourceActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jtfEventSourceActionPerformed
		doSearchAction();
	}//GEN-LAST:event_jtfEventSourceActionPerformed


	/**
	 * Collects the selected bills and marks them with the chosen file types
	 */
	private ArrayList<ResponseBill> getSelectedBills()
	{
		// The returned bills are the same objects the list model holds. The download flags set
		// here therefore stay on them, and BillDownloaderThread changes them further for each
		// file.
		ArrayList<ResponseBill> alSelBills = new ArrayList<ResponseBill>();

		int size = lmBillList.size();

		boolean pdfDownload = jcbFileTypePDF.isSelected();
		boolean excelDownload = jcbFileTypeExcel.isSelected();

		for(int i=0;i<size;i++)
		{
			ResponseBill rb = lmBillList.getBill(i);
			if( rb.isSelected() )
			{
				rb.setDownloadPDF(pdfDownload);
				rb.setDownloadExcel(excelDownload);
				alSelBills.add(rb);
			}
		}

		return alSelBills;
	}

	/**
	 * Ends the process at once, without the logout steps that doSystemExit runs.
	 */
	private void doExit()
	{
		System.exit(0);
	}

	/**
	 * Returns the bill tree, year, month, bill list and report list to their starting state, and
	 * clears the exit, theme and bills-listed flags. doLoggedIn calls it on a fresh login before
	 * loading the user's data.
	 */
	public void resetAll()
	{
		btnRoot.setNodeType(0);
		btnRoot.setUserObject(NO_BILL_TITLE);
		btnRoot.removeAllChildren();
		SwingUtilities.updateComponentTreeUI(jtBillStructure);

		// Date.getYear counts from 1900, so adding 1900 gives the calendar year; for example, 124
		// becomes 2024.
		jtfYear.setText((new Date().getYear()+1900)+"");
		jcbMonth.setSelectedIndex(0);

		lmBillList.clear();
		SwingUtilities.updateComponentTreeUI(jlBillList);

		lmReportList.clear();
		SwingUtilities.updateComponentTreeUI(jlReportNames);

		FLAG_PROCESS_EXIT=false;
		FLAG_THEME_SELECTION_INTERNAL=false;
		billsYetToList=true;

	}

	private void loadAds()
	{
		// The ad HTML comes from constants, and setText on an HTMLEditorKit pane parses it as
		// HTML.
		jepAds.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_AD"));
		jepAdsInReport.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_REPORT_AD"));
	}

	/**
	 * Reads the two saved folders from the user's details. The bill path is decoded with
	 * Base64Coder and the report path with ApplicationUtil.decode64String. Any answer that is not
	 * a string leaves the field empty.
	 */
	private void loadPath()
	{
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_USER_DETAILS"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PATH"));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();
		if( obj instanceof ResponseString )
		{
			ResponseString rs = (ResponseString)obj;
			// Base64Coder.decodeString reverses the Base64Coder.encodeString that
			// updatePathSelection applied when saving.
			jtfSavePath.setText(Base64Coder.decodeString(rs.getValue()));
		}
		else
		{
			//error i.e user path does not exists, leave it empty
			jtfSavePath.setText("");
		}


		// clearParam lets the same request object ask for the report path column next.
		ocbcdRequest.clearParam();
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_REPORT_PATH"));

		ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		obj = ocbcdResponse.getResponseObject();
		if( obj instanceof ResponseString )
		{
			ResponseString rs = (ResponseString)obj;
			jtfReportSavePath.setText(ApplicationUtil.decode64String(rs.getValue()));
		}
		else
		{
			jtfReportSavePath.setText("");
		}
	}

	/**
	 * Reads the saved theme name. A non-blank name is selected in the combo; a blank one selects
	 * ThemeUtil's default name. Selecting fires the combo's action listener, and with
	 * FLAG_THEME_SELECTION_INTERNAL false this applies the look and feel. Any other response
	 * leaves the current theme.
	 */
	private void loadTheme()
	{
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_USER_DETAILS"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_THEME"));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();

		if( obj instanceof ResponseString )
		{
			ResponseString rs = (ResponseString)obj;

			String theme = rs.getValue();

			if( theme.trim().length() > 0 )
			{
				jcbTheme.setSelectedItem(rs.getValue());
			}
			else
			{
				//set the default theme
				jcbTheme.setSelectedItem(ThemeUtil.getThemeName(null));
			}
		}
	}

	/**
	 * Reads the saved window state. When a value is present and
	 * ApplicationConstants.IGNORE_SAVED_PREFS is false, the frame takes the saved maximized state,
	 * size, location and divider. Otherwise, or when nothing is saved, it opens maximized.
	 */
	private void loadPreferences()
	{
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_USER_DETAILS"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PREFS"));


		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();
		if( obj instanceof ResponseString )
		{
			ResponseString rs = (ResponseString)obj;

			Preferences prefs = new Preferences(rs.getValue());

			if( !ApplicationConstants.IGNORE_SAVED_PREFS )
			{
				setExtendedState(prefs.isMaximized() ? JFrame.MAXIMIZED_BOTH : JFrame.NORMAL);
				setSize(prefs.getWidth(),prefs.getHeight());
				setLocation(prefs.getLeft(),prefs.getTop());
				jspMainSplit.setDividerLocation(prefs.getDividerLocation());
			}
			else
			{
				setExtendedState(JFrame.MAXIMIZED_BOTH);
			}
		}
		else
		{
			setExtendedState(JFrame.MAXIMIZED_BOTH);
		}

	}

	/**
	 * Substitutes imagePath for every IMAGEPATH token in the header, both ad panes and the two
	 * file-type labels, using the texts they hold at the time of the call.
	 */
	private void replaceImagePaths()
	{
		jlHeader.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_MAINSCREEN_HEADER").replaceAll("IMAGEPATH",imagePath));
		jepAds.setText(jepAds.getText().replaceAll("IMAGEPATH",imagePath));
		jepAdsInReport.setText(jepAdsInReport.getText().replaceAll("IMAGEPATH",imagePath));
		jcbFileTypePDF.setText(jcbFileTypePDF.getText().replaceAll("IMAGEPATH",imagePath));
		jcbFileTypeExcel.setText(jcbFileTypeExcel.getText().replaceAll("IMAGEPATH",imagePath));
	}




	/**
	 * Refills the customer combo from the server. An error ResponseReturn shows its description
	 * and leaves the combo empty; the redraw runs in every case.
	 */
	private void loadCustomerReferences() {
		cbmCustomerRef.removeAllElements();

		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_CUSTOMER_LIST"));
		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();
		if (obj instanceof ResponseCustomerList) {
			ResponseCustomerList rcl = (ResponseCustomerList) obj;
			int size = rcl.size();
			for (int i = 0; i < size; i++) {
				cbmCustomerRef.addCustomer(rcl.getCustomer(i));
			}
		} else if (obj instanceof ResponseReturn) {
			ResponseReturn rr = (ResponseReturn) obj;
			JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
		}

		SwingUtilities.updateComponentTreeUI(jcbCustomer);
	}

	/**
	 * Launch the application.
	 */
	public static void main(String args[]) {
		// Everything runs on the event thread. The frame is built and registered with
		// SessionManager, the constants are loaded, the application path sets imagePath, and
		// showLogin hides the frame and opens the login form.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				MainApp ma = new MainApp();
				SessionManager.setAuthenticationManager(ma);
				ApplicationConstants.populateConstants();
				ma.setAppPath(ApplicationUtil.initAppPath(MainApp.class, ApplicationConstants.JAR_FILE_NAME));
				ma.showLogin(false);
			}
		});
	}

	public String getUserName() {
		return theUserName;
	}

	public void setUserName(String theUserName) {
		this.theUserName = theUserName;
	}

	/**
	 * Ignored while another task holds FLAG_WORK_IN_PROGRESS. Otherwise, the node selected at the
	 * time of the event is handed to NodeClickThread as the task's user object.
	 */
	public void valueChanged(TreeSelectionEvent tse) {
		if (FLAG_WORK_IN_PROGRESS) {
			return;
		}
		// Raised here, before the task starts, so a second click cannot start another one
		FLAG_WORK_IN_PROGRESS = true;

		NodeClickThread nct = new NodeClickThread("NodeClickThread");
		TaskManager tm = new TaskManager(this, nct, new ProgressMonitor(this, true));
		tm.setUserObject(((JTree) tse.getSource()).getLastSelectedPathComponent());
		(new Thread(tm)).start();
	}

	/**
	 * Runs inside a task and does nothing while the tree is being rebuilt or when no node is
	 * given. The root loads the customer-wide bill list, but only in list mode. A department first
	 * loads its accounts once, synchronously, and then its bills. Any other node is treated as an
	 * account and loads that account's bills.
	 */
	private void doNodeClick(TaskManager tm, BillTreeNode btn) {
		if (FLAG_BUILDING_TREE) {
			return;
		}

		if (btn == null) {
			return;
		}

		if (btn.isRoot() && LIST_BILL_MODE) {
			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER"), selectedCustRef, FLAG_SEARCH_PROGRESS);
		} else if (btn.isDepartment()) {
			// The loaded flag follows loadAccount's result, so a failed account request is retried
			// on the next click.
			if (!btn.isChildLoaded()) {
				if (loadAccount(tm, selectedCustRef, btn.getName(), btn, false)) {
					btn.setChildLoaded(true);
				} else {
					btn.setChildLoaded(false);
				}
			}
			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn.getName(),
					FLAG_SEARCH_PROGRESS);
		} else {
			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"),
					((ResponseDepartmentAccount) btn.getUserObject()).getAccountNumber(), FLAG_SEARCH_PROGRESS);
		}
	}

	/**
	 * Synchronous form used inside tasks. The searchCall argument is not passed on; doLoadBill
	 * receives FLAG_SEARCH_PROGRESS as it stands now.
	 */
	private void loadBill(TaskManager tm, String criteria, String criteriaval, boolean searchCall) {
		doLoadBill(tm, criteria, criteriaval, FLAG_SEARCH_PROGRESS);
	}

	/**
	 * Starts LoadBillThread with the criteria in a map and returns at once. searchCall does not
	 * reach the task; LoadBillThread reads FLAG_SEARCH_PROGRESS when it runs.
	 */
	private void loadBill(String criteria, String criteriaval, boolean searchCall) {
		HashMap<String, Object> hmParam = new HashMap<>();
		hmParam.put(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), criteria);
		hmParam.put(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), criteriaval);
		hmParam.put(ApplicationConstants.getStringValue("PARAM_FUNCTION_NAME"), FUNCTION_LIST_BILL);

		LoadBillThread lbt = new LoadBillThread("LoadBillThread");
		TaskManager tm = new TaskManager(this, lbt, new ProgressMonitor(this, true));
		// PARAM_FUNCTION_NAME is stored too, but LoadBillThread reads only the two criteria
		// entries.
		tm.setUserObject(hmParam);
		(new Thread(tm)).start();
	}

	/**
	 * Replaces the bill list with the bills matching one criterion for the selected year and
	 * month. Returns true only when a ResponseBillList arrives. An error ResponseReturn is kept in
	 * globalReturn and false is returned. tm must not be null.
	 */
	private boolean doLoadBill(TaskManager tm, String criteria, String criteriaval, boolean searchcall) {
		// The list is emptied before the request, so a failed request leaves it empty rather than
		// showing the previous bills.
		lmBillList.clear();
		tm.updateMonitor("STATUS", "Building Request");
		tm.updateMonitor("PROGRESS", Integer.valueOf(10));
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_BILL_LIST"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), criteria);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), criteriaval);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_YEAR"), selectedYear);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_USER_MONTH"), selectedMonth);

		tm.updateMonitor("STATUS", "Parsing Response");
		tm.updateMonitor("PROGRESS", Integer.valueOf(50));
		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();
		if (obj instanceof ResponseBillList) {
			tm.updateMonitor("STATUS", "Adding Bills");
			tm.updateMonitor("PROGRESS", Integer.valueOf(60));
			ResponseBillList rbl = (ResponseBillList) obj;
			int size = rbl.size();
			lmBillList.clear();
			for (int i = 0; i < size; i++) {
				// The bar rises from 60 by one per bill; for example, the bill at index 10 sets
				// 70.
				tm.updateMonitor("PROGRESS", Integer.valueOf(60 + i));
				lmBillList.addBill(rbl.get(i));
			}
			// On success the method returns here; the status and redraw steps below run only for
			// other answers.
			selectAllBillFiles(jcbSelectAll.isSelected());
			return true;
		} else if (obj instanceof ResponseReturn) {
			globalReturn = (ResponseReturn) obj;
		}
		tm.updateMonitor("STATUS", "Listing Bills Completed");
		tm.updateMonitor("PROGRESS", Integer.valueOf(100));

		selectAllBillFiles(jcbSelectAll.isSelected());
		SwingUtilities.updateComponentTreeUI(jlBillList);
		return false;
	}

	/**
	 * Synchronous account load for one department, run inside a task, so tm must not be null. Each
	 * returned account becomes a type 3 node appended to btnParent; the parent is then marked
	 * loaded and true is returned. An error ResponseReturn goes to globalReturn and false is
	 * returned. The tree is not refreshed here; callers reload the model or redraw.
	 */
	private boolean loadAccount(TaskManager tm, String custref, String deptname, BillTreeNode btnParent) {
		tm.updateMonitor("STATUS", "Listing Accounts");
		tm.updateMonitor("PROGRESS", Integer.valueOf(10));

		tm.updateMonitor("STATUS", "Building Request");
		tm.updateMonitor("PROGRESS", Integer.valueOf(15));
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();

		tm.updateMonitor("STATUS", "Setting Parameters");
		tm.updateMonitor("PROGRESS", Integer.valueOf(20));
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_ACCOUNT_LIST"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), custref);
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CUSTOMER_DEPARTMENT"), deptname);

		tm.updateMonitor("STATUS", "Requesting Response");
		tm.updateMonitor("PROGRESS", Integer.valueOf(25));
		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();
		tm.updateMonitor("STATUS", "Parsing Response");
		tm.updateMonitor("PROGRESS", Integer.valueOf(30));

		if (obj instanceof ResponseDepartmentAccountList) {
			ResponseDepartmentAccountList rdal = (ResponseDepartmentAccountList) obj;
			int size = rdal.size();
			for (int i = 0; i < size; i++) {
				tm.updateMonitor("STATUS", "Building Tree Nodes");
				// Progress restarts low after 30: account index i sets 5+i and then 6+i; for
				// example, the third account sets 7 and then 8.
				tm.updateMonitor("PROGRESS", Integer.valueOf(5 + i));
				BillTreeNode btn = new BillTreeNode(rdal.get(i), 3);
				tm.updateMonitor("STATUS", "Adding to Tree");
				tm.updateMonitor("PROGRESS", Integer.valueOf(6 + i));

				btnParent.add(btn);
			}
			tm.updateMonitor("STATUS", "Setting Node States");
			tm.updateMonitor("PROGRESS", Integer.valueOf(90));

			btnParent.setChildLoaded(true);
			return true;
		} else if (obj instanceof ResponseReturn) {
			tm.updateMonitor("STATUS", "ERROR");
			tm.updateMonitor("PROGRESS", Integer.valueOf(75));

			globalReturn = (ResponseReturn) obj;
			return false;
		}
		// Reached only for a response that is neither an account list nor a ResponseReturn. It
		// also reapplies the select-all state to the bill list.
		tm.updateMonitor("PROGRESS", Integer.valueOf(100));
		selectAllBillFiles(jcbSelectAll.isSelected());
		return false;
	}

	/**
	 * Front for account loading. An already loaded department returns false without sending a
	 * request. With directCall true, the work is handed to LoadAccountThread, and true means only
	 * that the task started. With false, the work runs at once on the caller's thread.
	 */
	private boolean loadAccount(TaskManager tm, String custref, String deptname, BillTreeNode btnParent, boolean directCall) {
		if (btnParent.isDepartment() && btnParent.isChildLoaded()) {
			return false;
		}

		if (directCall) {
			HashMap<String, Object> hmParam = new HashMap<>();
			hmParam.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), custref);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_DEPARTMENT"), deptname);
			// The node itself travels in the map, so LoadAccountThread can attach the accounts to
			// it and reload it.
			hmParam.put(ApplicationConstants.getStringValue("PARAM_BILL_TREE_NODE"), btnParent);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_FUNCTION_NAME"), FUNCTION_LOAD_ACCOUNT);

			LoadAccountThread lat = new LoadAccountThread("LoadAccountThread");
			TaskManager tm1 = new TaskManager(this, lat, new ProgressMonitor(this, true));
			tm1.setUserObject(hmParam);
			(new Thread(tm1)).start();
			return true;
		} else {
			return loadAccount(tm, custref, deptname, btnParent);
		}
	}

	public void treeWillCollapse(TreeExpansionEvent e) {
	}

	/**
	 * Vetoes any expansion while FLAG_WORK_IN_PROGRESS is set, so an expansion cannot start more
	 * loading during a running task.
	 */
	public void treeWillExpand(TreeExpansionEvent tev) throws ExpandVetoException {
		if (FLAG_WORK_IN_PROGRESS) {
			throw new ExpandVetoException(tev);
		}
	}

	private void makeNodeActive(BillTreeNode btn) {
		// Expanding first makes the node's children visible. Expansion also fires treeExpanded on
		// every registered expansion listener, which is why the searches detach TreeMouseListener.
		TreePath tp = new TreePath(btn.getPath());
		jtBillStructure.expandPath(tp);
		if (FLAG_SEARCH_PROGRESS) {
			jtBillStructure.setSelectionPath(tp);
		} else {
			jtBillStructure.setSelectionPath(tp);
		}
		jtBillStructure.scrollPathToVisible(tp);
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
		if (this.appPath.startsWith("http")) {
			imagePath = appPath + imagePath;
		} else if (this.appPath.startsWith("jar")) {
			imagePath = appPath + imagePath;
		} else {
			imagePath = "file:///" + appPath + imagePath;
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * The event source must be a JList. A press toggles the selected state of the bill or report
	 * under the pointer; locationToIndex gives the nearest row, so a press below the last row
	 * toggles nothing.
	 */
	public void mousePressed(MouseEvent e) {
		JList jl = (JList) e.getSource();
		if (jl.equals(jlBillList)) {
			int index = jl.locationToIndex(e.getPoint());
			// locationToIndex returns the nearest row even for a point below the list, so the
			// cell-bounds check confirms the press is inside that row before toggling.
			if (index != -1 && jl.getCellBounds(index, index).contains(e.getPoint())) {
				Object obj = jl.getModel().getElementAt(index);
				if (obj instanceof ResponseBill) {
					ResponseBill rb = (ResponseBill) obj;
					rb.setSelected(!rb.isSelected());
				}
				// Repaints the whole frame, so the check box renderer redraws the changed row.
				repaint();
			}
		} else if (jl.equals(jlReportNames)) {
			int index = jl.locationToIndex(e.getPoint());
			if (index != -1 && jl.getCellBounds(index, index).contains(e.getPoint())) {
				Object obj = jl.getModel().getElementAt(index);
				if (obj instanceof ResponseReport) {
					ResponseReport rr = (ResponseReport) obj;
					rr.setSelected(!rr.isSelected());
				}
				repaint();
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Fills the report list with the server's fixed reports, then appends the dynamic reports from
	 * ApplicationUtil.getDynamicReportList. An error shows its description, but the dynamic
	 * reports are still appended.
	 */
	private void loadReportList() {
		lmReportList.clear();
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_COMMON_REPORT_LIST"));
		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();
		if (obj instanceof ResponseReportList) {
			ResponseReportList rrl = (ResponseReportList) obj;
			int size = rrl.size();
            lmReportList.clear();
			for (int i = 0; i < size; i++) {
				lmReportList.addReport(rrl.getReport(i));
			}
		} else if (obj instanceof ResponseReturn) {
			ResponseReturn rr = (ResponseReturn) obj;
			JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
		}

        // A null dynamic list adds nothing.
        ResponseReportList rrl = ApplicationUtil.getDynamicReportList();
        if(rrl != null){
            int size = rrl.size();
            for (int i = 0; i < size; i++) 
				lmReportList.addReport(rrl.getReport(i));
            
        }
	}

	/**
	 * Restarts the session countdown from the full DESKTOP_CLIENT_SESSION_TIME delay; SessionTimer
	 * logs out when it fires.
	 */
	public void startSessionTimer() {
		stopSessionTimer();
		theTimer.setDelay(ApplicationConstants.getIntValue("DESKTOP_CLIENT_SESSION_TIME"));
		theTimer.start();
	}

	public void stopSessionTimer() {
		theTimer.stop();
	}

	/**
	 * Clears the customer list, records whether this is a relogin for doLoggedIn, hides the frame
	 * and shows the login form. The form carries the session-expired message when mode is true,
	 * and it is disposed once setVisible returns.
	 */
	public void showLogin(boolean mode) {
		cbmCustomerRef.removeAllElements();
		setReloginProcess(mode);
		FLAG_PROCESS_EXIT = false;
		setVisible(false);
		LoginForm lf = null;
		if (mode) {
			lf = new LoginForm(this, true, this, ApplicationConstants.getStringValue("MESSAGE_ERROR_SESSION_EXPIRED"));
		} else {
			lf = new LoginForm(this, true, this);
		}

		GUIUtil.centerToScreen(lf);
		lf.setVisible(true);
		lf.dispose();
		lf = null;
	}

	/**
	 * Saves the two download paths, the theme and the window preferences while the session is
	 * still valid, then sends the logout request and forgets the user. Unless the application is
	 * exiting, the monitor is ended and the login form shown; mode true adds the session-expired
	 * message.
	 */
	public void doLogout(TaskManager tm, boolean mode) {
		updatePathSelection(tm);
		updateThemeSelection(tm);
		updatePreferences(tm);
		doLogout(tm);

		TaskManager.updateMonitor(tm, "STATUS", "Shutting Down");

		theUserId = null;
		theUserName = null;
		theSessionCode = null;
		if (!FLAG_PROCESS_EXIT) {
			// The session timer logs out with no task manager
			if (tm != null)
				tm.endMonitor();
			showLogin(mode);
		}
	}

	/**
	 * Normal login, which stores the session fields and shows messages.
	 */
	public int doLogin(String uname, String upass) {
		return doLogin(uname, upass, false);
	}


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

        if (obj instanceof ResponseAuthenticateUser) {

            ResponseAuthenticateUser rau = (ResponseAuthenticateUser) obj;

            // Only RETURN_CODE_USER_AUTHENTICATED is taken as a successful login; any other code is
            // shown by its database description.
            if (rau.getReturnCode().equals(DatabaseConstants.RETURN_CODE_USER_AUTHENTICATED)) {
                // The account type is accepted when USER_TYPE_USER starts with the returned type;
                // for example, a constant USER accepts U, US or USER.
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

        // In check mode the fields were not updated, so this returns the id of the user already
        // logged in, not the id in rau. updatePassword uses the value only to compare it with
        // INVALID_USER_ID.
        return (int) ApplicationUtil.getNumber(this.theUserId);
    }

    /**
     * Clears the search text and the select-all and overwrite boxes, and returns the file types to
     * PDF only. This runs on every login, relogins included.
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

        // The UI reset, session timer restart and customer list happen on every login, re-logins
        // included, since showLogin empties the customers; the rest of the loading below is skipped
        // for a re-login.
        resetUIState();
        // Start Session Timer >>

        startSessionTimer();

        // << Start Session Timer

        this.canStartProgressiveWork = true;
        // The customer list is reloaded on every login, since showLogin emptied it.
        loadCustomerReferences();

        // Only a fresh login reloads reports, theme, paths, preferences and ads; a relogin after
        // session expiry keeps them.
        if (!reloginProcess) {
            // resetAll runs first, so the new user's data loads into an empty tree and empty
            // lists.
            resetAll();
            replaceImagePaths();
            loadReportList();

            loadTheme();
            loadPath();
            loadPreferences();
            loadAds();
        }
    }

    /**
     * Only lowers canStartProgressiveWork, which listBillFiles checks before each department. mode
     * is not used, and doLoggedIn raises the flag again.
     */
    @Override
    public void stopThreads(boolean mode) {
        this.canStartProgressiveWork = false;
    }

    /**
     * Checks the old password with a check-mode login, then sends the new password, encrypted by
     * AdminCryptoEncrypt, as the user-password column. Outcomes are shown as dialogs, and nothing
     * is returned.
     */
    @Override
    public void updatePassword(TaskManager tm, String oldpass, String newpass) {
        // Process >>

        OCBCDesktopRequest ocbcdRequest = null;
        OCBCDesktopResponse ocbcdResponse = null;
        Object obj = null;

        tm.updateMonitor("PROGRESS", 10);
        tm.updateMonitor("STATUS", "Getting User Id");
        tm.updateMonitor("PROGRESS", 30);
        // Verify the old password without touching the current session
        int uid = doLogin(getUserName(), oldpass, true);

        // A wrong old password gives INVALID_USER_ID and stops before any update request is sent.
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

            if (rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
                JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_PASSWORD_UPDATE_SUCCESS"));
            } else {
                JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
            }
        }

        // << All Commands executed, callup view

        // << Process
    }

    /**
     * Sends the user name, old password and new password in one request of the UN_PASSWORD_UPDATE
     * type, with the new value as given. Returns true only for the success code. Any other return
     * code shows its description; any other response type returns false with no message.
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
        // Concatenating with an empty string turns a null user name into the text null.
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

            if (rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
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
        // Sends each non-null field, name then email then phone, as its own detail update on the
        // same request object, with no clearParam between them. The first failure shows its
        // description and returns false, so later fields are not sent. Null fields only move the
        // bar.
        tm.updateMonitor("PROGRESS", 10);

        OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
        ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
        OCBCDesktopResponse ocbcdResponse = null;
        Object obj = null;

        if (uname != null) {
            tm.updateMonitor("STATUS", "Updating Name");
            tm.updateMonitor("PROGRESS", 20);
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_ACTUAL_NAME"));
            ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"), uname);
            tm.updateMonitor("PROGRESS", 30);
            ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
            obj = ocbcdResponse.getResponseObject();
            // 33 + 10 is simply 43, which the email step then raises to 53.
            tm.updateMonitor("PROGRESS", 33 + 10);

            if (obj instanceof ResponseReturn) {
                ResponseReturn rr = (ResponseReturn) obj;

                if (!rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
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

                if (!rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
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

                if (!rr.getReturnCode().equals(DatabaseConstants.RETURN_CODE_SUCCESS)) {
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
     * Every finished task lowers FLAG_WORK_IN_PROGRESS, whether or not that task raised it.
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
     * Task for one tree selection. It raises FLAG_WORK_IN_PROGRESS itself and lowers it after
     * doNodeClick, even when that throws, since the exception is caught and printed.
     */
    class NodeClickThread extends TaskThread {

        public NodeClickThread() {
        }

        public NodeClickThread(String name) {
            super(name);
        }

        protected Object doInBackground() throws Exception {
            FLAG_WORK_IN_PROGRESS = true;

            try {
                getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(false));
                // valueChanged put this node in the user object when the task was created.
                BillTreeNode btn = (BillTreeNode) getTaskManager().getUserObject();
                doNodeClick(getTaskManager(), btn);
            } catch (Exception e) {
                e.printStackTrace();
            }

            FLAG_WORK_IN_PROGRESS = false;
            return null;
        }
    }

    /**
     * Task that runs listBillFiles under the work flag. If listBillFiles throws, lowering the flag
     * is left to taskDone.
     */
    class ListBillsThread extends TaskThread {

        public ListBillsThread() {
        }

        public ListBillsThread(String name) {
            super(name);
        }

        protected Object doInBackground() throws Exception {
            FLAG_WORK_IN_PROGRESS = true;
            getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(false));
            listBillFiles(getTaskManager());
            FLAG_WORK_IN_PROGRESS = false;
            return null;
        }
    }

    /**
     * Task that reads the criteria name and value from the map built by loadBill and runs
     * doLoadBill with its own task manager.
     */
    class LoadBillThread extends TaskThread {

        public LoadBillThread() {
        }

        public LoadBillThread(String name) {
            super(name);
        }

        protected Object doInBackground() throws Exception {
            getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(false));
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
            // As for the Search button, expanding the found node loads nothing; its bills load
            // here once, in this task.
            jtBillStructure.removeTreeExpansionListener(theTML);

            try {
                getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(true));
                // doSearch returns the node to show, or null. doNodeClick then loads its accounts
                // and bills, or does nothing for null.
                doNodeClick(getTaskManager(), doSearch(getTaskManager()));
                getTaskManager().taskDone();
                getTaskManager().endMonitor();
            } catch (Exception e) {
                e.printStackTrace();
            }

            jtBillStructure.addTreeExpansionListener(theTML);
            FLAG_SEARCH_PROGRESS = false;
            return null;
        }
    }

    /**
     * Task behind loadAccount with directCall true. It loads the department's accounts
     * synchronously, reloads that node in the tree model so the new children show, and marks the
     * node loaded after the reload.
     */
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

    /**
     * Task behind the Logout button; mode false means the login form opens without the
     * session-expired message.
     */
    class LogoutThread extends TaskThread {

        public LogoutThread() {
        }

        public LogoutThread(String name) {
            super(name);
        }

        @Override
        protected Object doInBackground() throws Exception {
            getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(true));
            doLogout(getTaskManager(), false);
            return null;
        }
    }



		/**
		 * Task that downloads each selected bill as PDF, as Excel built from the DAT text, or
		 * both. The bills, the overwrite flag and the base folder come from the map set by
		 * jbDownloadActionPerformed.
		 */
		class BillDownloaderThread extends TaskThread {

		private ArrayList<ResponseBill> bills; // Arraylist of Bills waiting to
												// download
		private boolean overwriteFiles = false;
		private String path;

		public BillDownloaderThread() {
			super();
		}

		public BillDownloaderThread(String name) {
			super(name);
		}

		@Override
		protected Object doInBackground() throws Exception {
			getTaskManager().updateMonitor("PROGRESS_TYPE", false);

			HashMap hmParams = (HashMap) getTaskManager().getUserObject();
			// The list is the one getSelectedBills built, so flag changes made here also show on
			// the bills in the list model.
			this.bills = (ArrayList) hmParams.get(ApplicationConstants.getStringValue("PARAM_FILE_LIST"));
			this.overwriteFiles = ((Boolean) hmParams.get(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE")))
					.booleanValue();
			this.path = (String) hmParams.get(ApplicationConstants.getStringValue("PARAM_FILE_PATH"));
			
			// The total counts files: when the first bill wants both formats, each bill counts
			// twice, so 5 bills give 10. getSelectedBills put the same flags on every bill, so the
			// first bill stands for all.
			if (this.bills.size() > 0) {
				if (this.bills.get(0).isDownloadPDF() && this.bills.get(0).isDownloadExcel()) {
					getTaskManager().updateMonitor("TOTAL_LABEL", (this.bills.size() * 2) + ""); // Sets
																	// Total
																	// label
				} else {
					getTaskManager().updateMonitor("TOTAL_LABEL", this.bills.size() + "");
				}

			}
			// The overall bar counts bills, not files; downloadBills adds one step after each
			// bill.
			getTaskManager().updateMonitor("ALL_PROGRESS_MAX", this.bills.size());

			// Success is told only when no file failed and the download was not cancelled
			if (downloadBills(getTaskManager())) {
				JOptionPane.showMessageDialog(theParent,ApplicationConstants.getStringValue("MESSAGE_SUCCESS"));
			}

			return null;
		}

		/**
		 * mkdirs also returns false when the folder already exists. Callers ignore the result and
		 * let opening the file report any error.
		 */
		private boolean createPath(String path) {
			return (new File(path)).mkdirs();
		}

		/**
		 * Downloads the bills in order until all are done or the task is cancelled. Each bill gets
		 * its own request with account number and bill sequence. PDF content is saved as bytes;
		 * DAT content is saved as text and converted to .xls. Every attempted file raises the
		 * completed count, and failures also raise the failed count. Returns true only with no
		 * failures and no cancellation; with failures, the monitor stays open showing its error
		 * log.
		 */
		private boolean downloadBills(TaskManager tm) {
			int size = this.bills.size();
			int billsCompleted = 0;
			int billsFailed = 0;
			String userId = theUserId;
			ResponseBill rb;

			OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
			ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_BILL_FILE"));

			for (int i = 0; i < size && !tm.isTaskCanceled(); i++) {
					rb = this.bills.get(i);

					tm.updateMonitor("STATUS", "Setting Progress Ticks");
					// Each requested format runs the current bar from 10 to 100 on its own, so the
					// maximum is 100 whatever the formats.
					tm.updateMonitor("CURRENT_PROGRESS_MAX", 100);

					tm.updateMonitor("STATUS", "Setting Initials");
					tm.updateMonitor("CURRENT_PROGRESS", 10);

					// Without overwrite, a format whose file already exists in the bill's folder
					// is switched off for this bill, so only missing files are fetched.
					if (rb.isDownloadPDF()) {
						if (this.overwriteFiles) {
							rb.setDownloadPDF(true);
						} else {
							if ((new File(rb.getFilePath(this.path) + ApplicationConstants.getStringValue("FILE_SEPERATOR") + rb.getInvoiceNumber()
									+ ".pdf")).exists()) {
								rb.setDownloadPDF(false);
							} else {
								rb.setDownloadPDF(true);
							}
						}
					}

					if (rb.isDownloadExcel()) {
						if (this.overwriteFiles) {
							rb.setDownloadExcel(true);
						} else {
							// The Excel check looks for the .xls result, not the intermediate .dat
							// file.
							if ((new File(rb.getFilePath(this.path) + ApplicationConstants.getStringValue("FILE_SEPERATOR") + rb.getInvoiceNumber()
									+ ".xls")).exists()) {
								rb.setDownloadExcel(false);
							} else {
								rb.setDownloadExcel(true);
							}
						}
					}

					try {
						tm.updateMonitor("STATUS", "Building Request");
						// One request object serves all bills; its parameters are cleared and
						// refilled for each bill.
						ocbcdRequest.clearParam();
						ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_ACCOUNT_NUMBER"), rb.getAccountNumber());
						ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_BILL_SEQUENCE"), rb.getBillSequence());

						tm.updateMonitor("STATUS", "Checking Report Types Needed");

						if (rb.isDownloadPDF()) {
							tm.updateMonitor("STATUS", "Downloading PDF");

							ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_BILL_TYPE"), "PDF");

							OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

							Object obj = ocbcdResponse.getResponseObject();
							if (obj instanceof ResponseFile) {
								ResponseFile rs = (ResponseFile) obj;
								// Save PDF to File
								tm.updateMonitor("STATUS", "Decoding Stream");
								tm.updateMonitor("CURRENT_PROGRESS", 50);
								// PDF content arrives Base64-encoded and is decoded to raw bytes,
								// whereas DAT content is decoded to a String and written as text.
								byte[] decoded = Base64Coder.decode(rs.getPdfContent());

								tm.updateMonitor("CURRENT_PROGRESS", 75);
								tm.updateMonitor("STATUS", "Writing To File");

								// A write failure becomes an IOException, so the shared catch
								// below counts the bill as failed and lists it by invoice number
								// alone.
								if (!saveFile(rb.getFilePath(this.path), rb.getInvoiceNumber() + ".pdf", decoded)) {
									throw new IOException("Error Writing File");
								}

								tm.updateMonitor("CURRENT_PROGRESS", 95);
								tm.updateMonitor("STATUS", "Downloading PDF Complete");
								tm.updateMonitor("COMPLETED_LABEL", ++billsCompleted + "");
								tm.updateMonitor("CURRENT_PROGRESS", 100);
							} else if (obj instanceof ResponseReturn) {
								tm.updateMonitor("STATUS", "Error Downloading PDF");
								rb.setErrorListed(true);
								// Error Downloading File
								tm.updateMonitor("COMPLETED_LABEL", ++billsCompleted + ""); // Sets
																// Completed
																// label
								tm.updateMonitor("ADD_ERROR_BILL", rb.getInvoiceNumber() + ".pdf");
								tm.updateMonitor("FAILED_LABEL", (++billsFailed) + ""); // Sets
																// Failed label
								tm.updateMonitor("ERROR_LOG_VISIBLE", true);
							}

						}
						if (rb.isDownloadExcel()) {
							tm.updateMonitor("STATUS", "Downloading Excel");

							ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_BILL_TYPE"), "DAT");

							OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

							Object obj = ocbcdResponse.getResponseObject();
							if (obj instanceof ResponseFile) {
								ResponseFile rs = (ResponseFile) obj;
								// Save DAT to File and convert it to Excel
								tm.updateMonitor("STATUS", "Decoding Stream");
								tm.updateMonitor("CURRENT_PROGRESS", 50);
								String decoded = Base64Coder.decodeString(rs.getDatContent());

								tm.updateMonitor("CURRENT_PROGRESS", 75);
								tm.updateMonitor("STATUS", "Writing To File");
								String nowpath = rb.getFilePath(this.path);
								
								if (!saveFile(nowpath, rb.getInvoiceNumber() + ".dat", decoded)) {
									throw new IOException("Error Writing File");
								}

								// parseFileJEA turns the .dat file into an .xls next to it and
								// deletes the .dat once the workbook is written.
								parseFileJEA(nowpath+ApplicationConstants.getStringValue("FILE_SEPERATOR") + rb.getInvoiceNumber()
										+ ".dat", nowpath+ApplicationConstants.getStringValue("FILE_SEPERATOR") + rb.getInvoiceNumber() + ".xls");

								tm.updateMonitor("CURRENT_PROGRESS", 95);
								tm.updateMonitor("STATUS", "Downloading Excel Complete");
								tm.updateMonitor("COMPLETED_LABEL", ++billsCompleted + ""); // Sets
																// Completed
																// label
								tm.updateMonitor("CURRENT_PROGRESS", 100);
							} else if (obj instanceof ResponseReturn) {
								tm.updateMonitor("STATUS", "Error Downloading Excel");
								rb.setErrorListed(true);
								// Error Downloading File
								tm.updateMonitor("COMPLETED_LABEL", ++billsCompleted + ""); // Sets
																// Completed
																// label
								tm.updateMonitor("ADD_ERROR_BILL", rb.getInvoiceNumber() + ".xls");
								tm.updateMonitor("FAILED_LABEL", (++billsFailed) + ""); // Sets
																// Failed label
								tm.updateMonitor("ERROR_LOG_VISIBLE", true);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						tm.updateMonitor("STATUS", "Error Downloading File");
						rb.setErrorListed(true);
						// Error Downloading File
						tm.updateMonitor("COMPLETED_LABEL", ++billsCompleted + ""); // Sets
																// Completed
																// label
						tm.updateMonitor("ADD_ERROR_BILL", rb.getInvoiceNumber());
						tm.updateMonitor("FAILED_LABEL", (++billsFailed) + ""); // Sets
																// Failed label
						tm.updateMonitor("ERROR_LOG_VISIBLE", true);
					}
					tm.updateMonitor("ALL_PROGRESS_ADD", 1);
			}

			// Cancellation alone does not keep the monitor open: it is ended when no file failed,
			// and only failures leave it showing the error log.
			boolean succeeded = billsFailed <= 0 && !tm.isTaskCanceled();
			if (billsFailed <= 0) {
				tm.endMonitor();
			} else {
				tm.updateMonitor("STATUS", "Download Complete");
				tm.updateMonitor("CURRENT_PROGRESS", 0);
				tm.updateMonitor("ALL_PROGRESS", -1);
				tm.updateMonitor("CANCEL_DOWNLOAD_BUTTON_ENABLED", false);
				tm.updateMonitor("ERROR_LOG_VISIBLE_NOW", true);
			}
			return succeeded;
		}

		private boolean saveFile(String path, String filename, byte[] content) {
			// The bill's own folder under the base path is created first, because rb.getFilePath
			// may point below the folder that jbDownloadActionPerformed made.
			createPath(path);
			RandomAccessFile ras = null;
			// If opening or writing fails, or the file cannot be closed, the method returns false.
			// An existing longer file is cut to the new content.
			try {
				ras = new RandomAccessFile(path + ApplicationConstants.getStringValue("FILE_SEPERATOR") + filename, "rw");
				ras.setLength(0);
				ras.write(content);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					ras.close();
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
		}

		private boolean saveFile(String path, String filename, String content) {
			createPath(path);
			BufferedWriter bw = null;
			try {
				// FileWriter replaces any existing file and writes with the platform's default
				// character set.
				bw = new BufferedWriter(new FileWriter(path + ApplicationConstants.getStringValue("FILE_SEPERATOR") + filename));
				bw.write(content);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// Writing or closing the file must both succeed
				try {
					bw.close();
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
		}
		
		/**
		 * Converts one DAT file into an Excel workbook through DATParser2.parseJEA. The workbook
		 * is closed even when parsing throws; in that case the exception propagates and the .dat
		 * file is kept.
		 */
		private void parseFileJEA(String datfile, String excelfile) throws Exception {
			WorkbookSettings wbooksetting = new WorkbookSettings();
			wbooksetting.setEncoding("1256"); // Set WINDOWS-1256 Encoding Support
			
			WritableWorkbook wbook = Workbook.createWorkbook(new File(excelfile), wbooksetting);
			try {
				DATParser2.parseJEA(datfile, wbook);
				wbook.write(); // write everything
			} finally {
				wbook.close();
			}
			File f = new File(datfile);
			f.delete();
		}
	}

	/**
	 * Task that downloads each selected report into the chosen folder. Fixed reports arrive as
	 * Base64 content and are saved as they are. Dynamic reports run on the server and are written
	 * as a protected Excel sheet.
	 */
	class ReportDownloaderThread extends TaskThread 
	{
		private ArrayList<ResponseReport> reports; // Files to Download
		private String path; //Folder to save the files
		private boolean overwriteFiles = false; //Overwrite Files on Downloading
		private String customerReference, year, month;
		
		public ReportDownloaderThread()
		{
			super();
		}
		
		public ReportDownloaderThread(String name)
		{
			super(name);
		}

		@Override
		protected Object doInBackground() throws Exception 
		{
			getTaskManager().updateMonitor("PROGRESS_TYPE", false);
			HashMap hmParams = (HashMap) getTaskManager().getUserObject();
		    reports = (ArrayList<ResponseReport>) hmParams.get(ApplicationConstants
		    					.getStringValue("PARAM_FILE_LIST"));
		    // overwriteFiles is filled by unboxing the Boolean that
		    // jbReportDownloadActionPerformed put in the map.
		    overwriteFiles = (Boolean) hmParams.get(ApplicationConstants
					.getStringValue("PARAM_OVERWRITE_FILE"));
		    path = (String) hmParams.get(ApplicationConstants
					.getStringValue("PARAM_FILE_PATH"));
		    customerReference = (String) hmParams.get(ApplicationConstants
					.getStringValue("PARAM_CUSTOMER_REFERENCE"));
		    year = (String) hmParams.get(ApplicationConstants
					.getStringValue("PARAM_USER_YEAR"));
		    month = (String) hmParams.get(ApplicationConstants
					.getStringValue("PARAM_USER_MONTH"));
			getTaskManager().updateMonitor("TOTAL_LABEL",""+reports.size());
			getTaskManager().updateMonitor("ALL_PROGRESS_MAX", reports.size());
			// Success is told only when no report failed and the download was not cancelled
			if(downloadReports(getTaskManager()))
				JOptionPane.showMessageDialog(MainApp.this.theParent, ApplicationConstants
					.getStringValue("MESSAGE_SUCCESS"));
			return null;
		}
		
		/**
		 * Works through the reports until all are done or the task is cancelled. A report whose
		 * file exists is skipped unless overwrite is set. A skipped report only runs the current
		 * bar to 100; it neither counts as completed nor advances the overall bar. Returns true
		 * only with no failures and no cancellation.
		 */
		private boolean downloadReports(TaskManager tm) 
		{
			int size = reports.size();
			int reportsCompleted=0, reportsFailed=0;
			tm.updateMonitor("STATUS","Setting Initials");
			// The total label is set again with the same count that doInBackground already sent.
			tm.updateMonitor("TOTAL_LABEL",""+size);
			tm.updateMonitor("STATUS","Building Request");
			OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
			for (int i = 0; i < size; i++) 
			{
				if(tm.isTaskCanceled())
					break;
				ResponseReport rr = reports.get(i);
				tm.updateMonitor("STATUS","Setting Progress Ticks");
				tm.updateMonitor("CURRENT_PROGRESS_MAX",100);
				tm.updateMonitor("STATUS", "Setting Initials");
				tm.updateMonitor("CURRENT_PROGRESS",10);
				tm.updateMonitor("STATUS","Checking Overwrite");
				if(overwriteFiles || !((new File(path
								+ ApplicationConstants
									.getStringValue("FILE_SEPERATOR") 
								+ rr.getReportName())).exists()))
				{
					tm.updateMonitor("STATUS","Checking Report Type");
					// Fixed reports are fetched by report id for the customer, year and month
					// taken from the map.
					if(!rr.isDynamicReport())
					{
						try {
							tm.updateMonitor("STATUS", "Building Request");
							ocbcdRequest.clearParam();							
							ocbcdRequest.setType(ApplicationConstants
									.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_REPORT_FILE"));
							ocbcdRequest.addParam(ApplicationConstants
									.getStringValue("PARAM_REPORT_ID")
									, rr.getReportId());
							ocbcdRequest.addParam(ApplicationConstants
									.getStringValue("PARAM_CUSTOMER_REFERENCE")
									, customerReference);
							ocbcdRequest.addParam(ApplicationConstants
									.getStringValue("PARAM_USER_YEAR")
									, year);
							ocbcdRequest.addParam(ApplicationConstants
									.getStringValue("PARAM_USER_MONTH")
									, month);
							tm.updateMonitor("STATUS","Downloading Report");
							OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);							
							Object obj = ocbcdResponse.getResponseObject();
							if(obj instanceof ResponseFile)
							{
								ResponseFile rs = (ResponseFile)obj;
								tm.updateMonitor("STATUS","Decoding Stream");
								tm.updateMonitor("CURRENT_PROGRESS",50);
								// The CSV content is decoded from Base64 and saved byte for byte
								// under the report name.
								byte[] decoded = Base64Coder.decode(rs
										.getCsvContent());
								tm.updateMonitor("CURRENT_PROGRESS",75);
								tm.updateMonitor("STATUS","Saving Report");
								if(!saveFile(path, rr.getReportName(), decoded))
									throw new IOException("Error Saving Report");
								tm.updateMonitor("CURRENT_PROGRESS",95);
								tm.updateMonitor("STATUS","Download Report Complete");
								tm.updateMonitor("COMPLETED_LABEL", ""+(++reportsCompleted));
								tm.updateMonitor("CURRENT_PROGRESS",100);
							}else if(obj instanceof ResponseReturn)
							{
								tm.updateMonitor("STATUS","Error Downloading Report");
								tm.updateMonitor("COMPLETED_LABEL", ""+(++reportsCompleted));
								tm.updateMonitor("ADD_ERROR_REPORT", rr);
								tm.updateMonitor("FAILED_LABEL", ""+(++reportsFailed));
								tm.updateMonitor("ERROR_LOG_VISIBLE", true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							tm.updateMonitor("COMPLETED_LABEL", ""+(++reportsCompleted));
							tm.updateMonitor("ADD_ERROR_REPORT", rr);
							tm.updateMonitor("FAILED_LABEL", ""+(++reportsFailed));
							tm.updateMonitor("ERROR_LOG_VISIBLE", true);
						}
					}//end if not dynamic report
					else //Dynamic Report
					{
						try
						{
							tm.updateMonitor("STATUS", "Building Request");
							ocbcdRequest.clearParam();							
							ocbcdRequest.setType(ApplicationConstants
									.getIntValue("REQUEST_TYPE_DESKTOP_REPORT_SQL"));
							// Dynamic reports are requested by their actual name, with the
							// selection passed as template variables.
							ocbcdRequest.addParam(ApplicationConstants
									.getStringValue("PARAM_REPORT_NAME")
									, rr.getReportActualName());
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_CUSTOMER_REFERENCE"
									, customerReference);
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_YEAR"
									, year);
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_MONTH"
									, month);
							// The month goes out as two digits: 3 becomes 03 and 11 stays 11. The
							// two-digit year drops the first two characters, so 2023 becomes 23.
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_MONTH_TWOSPACE"
									, (ApplicationUtil.getNumber(month)>9?
											month:("0"+month)));
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_YEAR_TWOSPACE"
									, year.substring(2));
							tm.updateMonitor("STATUS","Generating Report");
							OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);							
							Object obj = ocbcdResponse.getResponseObject();
							System.out.println("MainApp=> Dynamic Report Download Response: "+obj);
							if(obj instanceof ResponseSQLReport)
							{
								ResponseSQLReport rsr = (ResponseSQLReport)obj;
								tm.updateMonitor("CURRENT_PROGRESS", 50);
								tm.updateMonitor("STATUS", "Saving Report");
								// This overload builds the workbook and returns nothing. Errors
								// from it reach the catch below and count the report as failed.
								saveFile(path, rr.getReportName(), rsr);
								tm.updateMonitor("CURRENT_PROGRESS", 95);
								tm.updateMonitor("STATUS", "Download Report Complete");
								tm.updateMonitor("COMPLETED_LABEL", ""+(++reportsCompleted));
								tm.updateMonitor("CURRENT_PROGRESS", 100);
							}
							else if(obj instanceof ResponseReturn)
							{
								tm.updateMonitor("STATUS","Error Downloading Report");
								tm.updateMonitor("COMPLETED_LABEL", ""+(++reportsCompleted));
								tm.updateMonitor("ADD_ERROR_REPORT", rr);
								tm.updateMonitor("FAILED_LABEL", ""+(++reportsFailed));
								tm.updateMonitor("ERROR_LOG_VISIBLE", true);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
							tm.updateMonitor("STATUS", "Error Downloading Report");
							tm.updateMonitor("COMPLETED_LABEL", ""+(++reportsCompleted));
							tm.updateMonitor("ADD_ERROR_REPORT", rr);
							tm.updateMonitor("FAILED_LABEL", ""+(++reportsFailed));
							tm.updateMonitor("ERROR_LOG_VISIBLE", true);
						}
					}//end If else dynamic report
					tm.updateMonitor("ALL_PROGRESS_ADD",1); //Move Progress
				} // if overwrite file
				else
				{
					// These three values just walk the current bar to full for a report that is
					// not fetched.
					tm.updateMonitor("CURRENT_PROGRESS",50);
					tm.updateMonitor("CURRENT_PROGRESS",75);
					tm.updateMonitor("CURRENT_PROGRESS",100);
				}
			}// for
			// As with bills, the monitor closes when nothing failed, even after a cancel; failures
			// keep it open with the error log.
			boolean succeeded = reportsFailed<=0 && !tm.isTaskCanceled();
			if(reportsFailed<=0)
				tm.endMonitor();
			else
			{
				tm.updateMonitor("STATUS","Downloading Complete");
				tm.updateMonitor("CURRENT_PROGRESS",0);
				tm.updateMonitor("ALL_PROGRESS",-1);
				tm.updateMonitor("CANCEL_DOWNLOAD_BUTTON_ENABLED", false);
				tm.updateMonitor("ERROR_LOG_VISIBLE_NOW", true);
			}
			return succeeded;
		}

		// This saves the file downloaded from server to selected location
		private boolean saveFile(String path, String filename, byte[] content) 
		{
			RandomAccessFile ras = null;
			try 
			{
				// reportFile rejects a report name that resolves outside the chosen folder before
				// the file is opened.
				ras = new RandomAccessFile(reportFile(path, filename), "rw");
				// An existing longer file is cut to the new content
				ras.setLength(0);
				ras.write(content);
				return true;
			} catch (Exception e) 
			{
				e.printStackTrace();
				return false;
			} finally 
			{
				try 
				{
					ras.close();
				} catch (Exception e) 
				{
					e.printStackTrace();
					return false;
				}
			}
		}

		/**
		 * Writes a dynamic report result as an Excel workbook under the report name.
		 */
		private void saveFile(String path, String reportName
				,ResponseSQLReport rsr) throws Exception 
		{
			parseReport(path, reportName, rsr);
		}

		// This writes the given text content to a file in the selected location
		private boolean saveFile(String path, String filename, String content) 
		{
			BufferedWriter bw = null;
			try 
			{
				bw = new BufferedWriter(new FileWriter(reportFile(path, filename)));
				bw.write(content);
				return true;
			} catch (Exception e) 
			{
				e.printStackTrace();
				return false;
			} finally 
			{
				try 
				{
					bw.close();
				} catch (Exception e) 
				{
					e.printStackTrace();
					return false;
				}
			}
		}
		
		/**
		 * Writes the column names as a header row, then the values row by row. Values are stored
		 * by column, so the value at row i, column j is alColumnValues.get(j).get(i), and the row
		 * count comes from the first column. The first column is always text. Other cells become
		 * numbers when ApplicationUtil.isValidNumber or isValidDouble accepts them. For columns
		 * Account and Amount holding A1, A2 and 10, 2.5, the sheet reads the header, then A1 with
		 * 10, then A2 with 2.5.
		 */
		private void parseReport(String path, String reportName
				,ResponseSQLReport rsr) throws Exception
		{
			WritableWorkbook workbook = Workbook.createWorkbook(
					reportFile(path, reportName));
			WritableSheet sheet= workbook.createSheet(reportName, 0);
			WritableFont headfont = new WritableFont(WritableFont.TAHOMA,9);
			WritableCellFormat wcfHead = new WritableCellFormat(headfont);
			wcfHead.setBackground(Colour.IVORY);
			wcfHead.setBorder(Border.ALL,BorderLineStyle.THICK);
			WritableFont cellfont = new WritableFont(WritableFont.TAHOMA,8);
			WritableCellFormat wcf = new WritableCellFormat(cellfont);
			wcf.setLocked(true);
			wcf.setBorder(Border.LEFT, BorderLineStyle.THIN);
			wcf.setBorder(Border.RIGHT, BorderLineStyle.THIN);
			CellView cvAutoSize = new CellView();
			cvAutoSize.setAutosize(true);
			cvAutoSize.setFormat(wcf);
			SheetSettings ss = sheet.getSettings();
			// A wide default column width is set, and each filled column then gets an autosizing
			// view.
			ss.setDefaultColumnWidth(200);
			Label lbl=null;
			int rowNum =0, colNum=0;
			ArrayList<String> alColumnNames = rsr.getColumnNames();
			int colCount = alColumnNames.size();
			for(int i =0; i< colCount; i++)
			{
				lbl = new Label(colNum++,rowNum,alColumnNames.get(i),wcfHead);
				sheet.addCell(lbl);
			}
			ArrayList<ArrayList<String>> alColumnValues = rsr.getColumnValues();
			int rowCount=0;
			// With no columns the row count stays 0, so only an empty header row is written.
			if(colCount>0)
				rowCount = alColumnValues.get(0).size();
			String content="";
			jxl.write.Number num = null;
			colNum=0;
			rowNum++;
			for(int i=0; i< rowCount; i++)
			{
				for(int j =0; j<colCount; j++)
				{
				content = alColumnValues.get(j).get(i);
				content = (content==null?"":content); // Incase value is null
				if(colNum!=0 && (ApplicationUtil.isValidNumber(content)))
				{
					num = new jxl.write.Number(colNum++,rowNum,
							ApplicationUtil.getNumber(content),wcf);
					sheet.addCell(num);
					sheet.setColumnView(colNum - 1, cvAutoSize);
				}
				else if(colNum!=0 && (ApplicationUtil.isValidDouble(content)))
				{
					num= new jxl.write.Number(colNum++, rowNum,
							ApplicationUtil.getDouble(content),wcf);
					sheet.addCell(num);
					sheet.setColumnView(colNum - 1, cvAutoSize);
				}
				else
				{
				lbl = new Label(colNum++,rowNum
						,content
						,wcf);
				sheet.addCell(lbl);
				sheet.setColumnView(colNum - 1, cvAutoSize);
				}
				}
				colNum=0;
				rowNum++;
			}
			// A random password from MockUtil.getRandomString locks the sheet and is not kept
			// anywhere in this code. The workbook is marked protected before it is written and
			// closed.
			ss.setPassword(MockUtil.getRandomString());
			ss.setProtected(true);
			workbook.setProtected(true);
			workbook.write();
			workbook.close();
		}

		// Builds the file for a report name and keeps it inside the selected folder
		private File reportFile(String path, String filename) throws IOException
		{
			String sep = ApplicationConstants.getStringValue("FILE_SEPERATOR");
			// Both paths are made canonical, so .. segments and links are resolved before the
			// comparison. For example, folder D:\r with name ..\x.csv resolves to D:\x.csv and is
			// rejected.
			String basePath = new File(path + sep).getCanonicalPath();
			// The trailing separator stops a sibling folder that shares the prefix, such as D:\r2,
			// from passing as part of D:\r.
			if(!basePath.endsWith(File.separator))
				basePath += File.separator;
			File target = new File(path + sep + filename);
			if(!target.getCanonicalPath().startsWith(basePath))
				throw new IOException("Report file is outside the selected folder: " + filename);
			return target;
		}
	}//End Report downloader class
	
	
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		// Only activated links are opened; entered and exited events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
		{
		    try
		    {
		    	// The system browser is used when java.awt.Desktop is supported, and
		    	// ClientUtil.openURL otherwise. getURL can be null for a link that is not a valid
		    	// URL; the resulting exception is printed like any other.
		    	if (Desktop.isDesktopSupported()) {
				    Desktop.getDesktop().browse(e.getURL().toURI());
				} else {
					ClientUtil.openURL(e.getURL().toString());
				}
		    }
		    catch(Exception ee)
		    {
		    	ee.printStackTrace();
		    }
		}
	}

	@Override
	public void treeExpanded(TreeExpansionEvent tev) 
	{
		// Ignored while a task runs. Otherwise, an expanded department whose children are not
		// loaded yet starts an account load in LoadAccountThread.
		if(FLAG_WORK_IN_PROGRESS)
			return;
		doTreeNodeExpansion(null
				,((BillTreeNode)tev
						.getPath().getLastPathComponent())
				,true);
	}
	
	/*
	 * Loads the accounts of a department node whose children are not
	 * loaded yet, otherwise makes the node active.
	 * */
	private void doTreeNodeExpansion(TaskManager tm, BillTreeNode btn
			,boolean directCall)
	{
		// Called with tm null and directCall true, so the load goes to LoadAccountThread and this
		// method returns without waiting.
		if(btn.isDepartment() && !btn.isChildLoaded())
		{
			loadAccount(tm,selectedCustRef,btn.getName(),btn,directCall);
		}
		else
		{
			makeNodeActive(btn);
		}
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent event) 
	{
	}
	
	

	/**
	 * Mouse and expansion listener on the bill tree. A click loads bills for the pressed node and,
	 * for a department, also starts its account load. An expanded department does the same and
	 * selects itself. Every load here starts a separate task and returns at once.
	 */
	class TreeMouseListener implements MouseListener, TreeExpansionListener
	{
		
		public TreeMouseListener()
		{
		}


		@Override
		public void mouseClicked(MouseEvent e) 
		{
		}

		@Override
		public void mousePressed(MouseEvent e) 
		{
			// getRowForLocation gives -1 when the press is not on a row, which filters out presses
			// in empty space. The path from the closest row is used only after that check.
			int selRow = jtBillStructure.getRowForLocation(e.getX(), e.getY());
			TreePath selPath = jtBillStructure.getClosestPathForLocation(e.getX(), e.getY());
			if(selRow != -1)
			{
				// A double-click arrives as a press with count 1 followed by a press with count 2.
				// A department double-click therefore starts the single-click loads and then the
				// double-click loads.
				if(e.getClickCount() == 1)
				{
					BillTreeNode btn = (BillTreeNode) selPath.getLastPathComponent();
					if(btn.isDepartment())
					{
						// For a department that is already loaded, loadAccount returns at once, so
						// repeated clicks do not fetch its accounts again.
						loadAccount(null,selectedCustRef,btn.getName(),btn,true);
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT")
								,selectedCustRef+"-"+btn.getName(),false);
					}
					else if(btn.isAccount())
					{
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT")
								,((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(),false);
					}
					else if(btn.isRoot())
					{
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER")
								,selectedCustRef,false);
					}
				}
				else if(e.getClickCount() == 2)
				{
					BillTreeNode btn = (BillTreeNode) selPath.getLastPathComponent();
					if(btn.isDepartment())
					{
						loadAccount(null,selectedCustRef,btn.getName(),btn,true);
						// For a collapsed department, expandPath fires treeExpanded below, which
						// starts its own account and bill loads.
						jtBillStructure.expandPath(selPath);
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT")
								,selectedCustRef+"-"+btn.getName(),false);
					}
					else if(btn.isAccount())
					{
						loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT")
								,((ResponseDepartmentAccount)btn.getUserObject()).getAccountNumber(),false);
					}
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) 
		{
		}

		@Override
		public void mouseEntered(MouseEvent e) 
		{
		}

		@Override
		public void mouseExited(MouseEvent e) 
		{
		}


		@Override
		public void treeExpanded(TreeExpansionEvent tev) 
		{
			BillTreeNode btn = 
					(BillTreeNode) tev.getPath()
							.getLastPathComponent();
			// Only departments react to expansion. loadAccount returns at once when the accounts
			// are already loaded, but the department's bills are requested again on every
			// expansion.
			if(btn.isDepartment())
			{
				loadAccount(null,selectedCustRef,btn.getName(),btn,true);
				jtBillStructure.setSelectionPath( new TreePath(btn.getPath()));
				loadBill(ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT")
						,selectedCustRef+"-"+btn.getName(),false);
			}
		}


		@Override
		public void treeCollapsed(TreeExpansionEvent event) 
		{
		}
		
	}
}
