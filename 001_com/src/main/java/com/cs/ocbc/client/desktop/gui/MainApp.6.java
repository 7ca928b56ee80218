package com.cs.ocbc.client.desktop.gui;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseBillList;
import com.cs.ocbc.common.dao.ResponseCustomerList;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReportList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.desktop.gui.GUIUtil;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboBoxModelResponseCustomer;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.ocbc.common.util.ListModelResponseReport;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.netbeans.examples.lib.timerbean.Timer;

public class MainApp extends JFrame implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener, MouseListener,
		TaskCaller, HyperlinkListener, TreeExpansionListener {
	private String appPath = "";
	private String imagePath = "/images";
	private String theUserId = null;
	private String theUserName = null;
	private String theSessionCode = null;
	private boolean FLAG_PROCESS_EXIT = false;
	private String selectedYear, selectedMonth;
	private String selectedCustRef;
	private boolean LIST_BILL_MODE = true;
	private static boolean FLAG_SEARCH_PROGRESS = false;
	private boolean FLAG_BUILDING_TREE = false;
	/**
	 * Static and shared by every MainApp. Raised while a node click runs in the background;
	 * valueChanged and treeWillExpand read it to drop new selections and veto expansions
	 * meanwhile.
	 */
	private static boolean FLAG_WORK_IN_PROGRESS = false;
	private ComboBoxModelResponseCustomer cbmCustomerRef = new ComboBoxModelResponseCustomer();
	private ListModelResponseBill lmBillList = new ListModelResponseBill();
	private ListModelResponseReport lmReportList = new ListModelResponseReport();
	private ResponseReturn globalReturn;
	private Timer theTimer = new Timer();
	private JComboBox jcbCustomer;
	private JCheckBox jcbSelectAll;
	private JList jlBillList;
	private JList jlReportNames;
	private JTree jtBillStructure;

	/**
	 * Runs doNodeClick off the event thread; the task manager's user object must be the clicked
	 * BillTreeNode or null.
	 */
	class NodeClickThread extends TaskThread {
		public NodeClickThread() {
			super();
		}

		public NodeClickThread(String name) {
			super(name);
		}

		protected Object doInBackground() throws Exception {
			// The flag is raised before the work and lowered after it, and any Exception is caught
			// and printed so the lowering step still runs and selection and expansion are not
			// blocked for good.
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

	/**
	 * The task manager's user object must be a HashMap holding the criteria name and value keys.
	 */
	class LoadBillThread extends TaskThread {
		public LoadBillThread() {
			super();
		}

		public LoadBillThread(String name) {
			super(name);
		}

		protected Object doInBackground() throws Exception {
			getTaskManager().updateMonitor("PROGRESS_TYPE", Boolean.valueOf(false));
			HashMap hmParams = (HashMap) getTaskManager().getUserObject();

			doLoadBill(getTaskManager(), (String) hmParams.get(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME")),
					(String) hmParams.get(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE")), FLAG_SEARCH_PROGRESS);
			return null;
		}
	}

	/**
	 * The combo is emptied first, so a failed request leaves no customers. A ResponseReturn shows
	 * its description; any other response type adds nothing and shows nothing.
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
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new MainApp().setVisible(true);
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
	 * Each selection starts its own thread running a TaskManager. A cleared selection gives a null
	 * node, which doNodeClick ignores.
	 */
	public void valueChanged(TreeSelectionEvent tse) {
		if (FLAG_WORK_IN_PROGRESS) {
			return;
		}

		NodeClickThread nct = new NodeClickThread("NodeClickThread");
		TaskManager tm = new TaskManager(this, nct, new ProgressMonitor(this, true));
		tm.setUserObject((BillTreeNode) ((JTree) tse.getSource()).getLastSelectedPathComponent());
		(new Thread(tm)).start();
	}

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
			if (!btn.isChildLoaded()) {
				// The node is marked loaded only when the account lookup succeeds, so a failed
				// lookup is tried again on the next click.
				if (loadAccount(tm, selectedCustRef, btn.getName(), btn, false)) {
					btn.setChildLoaded(true);
				} else {
					btn.setChildLoaded(false);
				}
			}
			// Department bills are keyed as customer reference, hyphen, department name; reference
			// "C1" and department "HR" give "C1-HR".
			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT"), selectedCustRef + "-" + btn.getName(),
					FLAG_SEARCH_PROGRESS);
		} else {
			// Any node that is neither root nor department must carry a ResponseDepartmentAccount
			// as its user object.
			loadBill(tm, ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT"),
					((ResponseDepartmentAccount) btn.getUserObject()).getAccountNumber(), FLAG_SEARCH_PROGRESS);
		}
	}

	/**
	 * Uses the current FLAG_SEARCH_PROGRESS, not searchCall, and runs on the caller's task.
	 */
	private void loadBill(TaskManager tm, String criteria, String criteriaval, boolean searchCall) {
		doLoadBill(tm, criteria, criteriaval, FLAG_SEARCH_PROGRESS);
	}

	/**
	 * The map keys written here are the ones LoadBillThread reads back.
	 */
	private void loadBill(String criteria, String criteriaval, boolean searchCall) {
		HashMap<String, Object> hmParam = new HashMap<>();
		hmParam.put(ApplicationConstants.getStringValue("PARAM_CRITERIA_NAME"), criteria);
		hmParam.put(ApplicationConstants.getStringValue("PARAM_CRITERIA_VALUE"), criteriaval);
		hmParam.put(ApplicationConstants.getStringValue("PARAM_FUNCTION_NAME"), "LIST_BILLS");

		LoadBillThread lbt = new LoadBillThread("LoadBillThread");
		TaskManager tm = new TaskManager(this, lbt, new ProgressMonitor(this, true));
		tm.setUserObject(hmParam);
		(new Thread(tm)).start();
	}

	/**
	 * Clears the bill list before asking the server, so a failed request leaves it empty rather
	 * than stale. Progress goes 10, 50, then 60 plus the index per bill; thirty bills end at 89. A
	 * bill list returns true; a ResponseReturn goes to globalReturn and gives false.
	 */
	private boolean doLoadBill(TaskManager tm, String criteria, String criteriaval, boolean searchcall) {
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
				tm.updateMonitor("PROGRESS", Integer.valueOf(60 + i));
				lmBillList.addBill(rbl.get(i));
			}
			// Applies the select-all checkbox to the bills just added.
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
	 * Adds one BillTreeNode per account under btnParent and marks the parent loaded only on a
	 * ResponseDepartmentAccountList. Progress per account is 5 plus the index, then 6 plus the
	 * index, so the third account shows 7 then 8.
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
		tm.updateMonitor("PROGRESS", Integer.valueOf(100));
		selectAllBillFiles(jcbSelectAll.isSelected());
		return false;
	}

	/**
	 * A department that already has its accounts gives false and sends no request. With directCall
	 * the work goes to a LoadAccountThread and true comes back at once, before any account
	 * arrives; otherwise the load runs inside the caller's task.
	 */
	private boolean loadAccount(TaskManager tm, String custref, String deptname, BillTreeNode btnParent, boolean directCall) {
		if (btnParent.isDepartment() && btnParent.isChildLoaded()) {
			return false;
		}

		if (directCall) {
			HashMap<String, Object> hmParam = new HashMap<>();
			hmParam.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"), custref);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_DEPARTMENT"), deptname);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_BILL_TREE_NODE"), btnParent);
			hmParam.put(ApplicationConstants.getStringValue("PARAM_FUNCTION_NAME"), "LOAD_ACCOUNT");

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

	public void treeWillExpand(TreeExpansionEvent tev) throws ExpandVetoException {
		if (FLAG_WORK_IN_PROGRESS) {
			throw new ExpandVetoException(tev);
		}
	}

	private void makeNodeActive(BillTreeNode btn) {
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
	 * under the pointer; locationToIndex gives -1 only when the list is empty.
	 */
	public void mousePressed(MouseEvent e) {
		JList jl = (JList) e.getSource();
		if (jl.equals(jlBillList)) {
			int index = jl.locationToIndex(e.getPoint());
			if (index != -1) {
				Object obj = jl.getModel().getElementAt(index);
				if (obj instanceof ResponseBill) {
					ResponseBill rb = (ResponseBill) obj;
					rb.setSelected(!rb.isSelected());
				}
				// Repaints so the toggled check state shows at once.
				repaint();
			}
		} else if (jl.equals(jlReportNames)) {
			int index = jl.locationToIndex(e.getPoint());
			if (index != -1) {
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
	 * Server reports come first; dynamic reports are appended after, even when the server request
	 * failed.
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
			ResponseReport rr = null;
            lmReportList.clear();
			for (int i = 0; i < size; i++) {
				lmReportList.addReport(rrl.getReport(i));
			}
		} else if (obj instanceof ResponseReturn) {
			ResponseReturn rr = (ResponseReturn) obj;
			JOptionPane.showMessageDialog(this, DatabaseConstants.getReturnCodeDescription(rr.getReturnCode()));
		}

        ResponseReportList rrl = ApplicationUtil.getDynamicReportList();
        if(rrl != null){
            int size = rrl.size();
            for (int i = 0; i < size; i++) 
				lmReportList.addReport(rrl.getReport(i));
            
        }
	}

	public void startSessionTimer() {
		// Stopping first makes a call on a running timer restart it with the configured delay.
		stopSessionTimer();
		theTimer.setDelay(ApplicationConstants.getIntValue("DESKTOP_CLIENT_SESSION_TIME"));
		theTimer.start();
	}

	public void stopSessionTimer() {
		theTimer.stop();
	}

	/**
	 * Clears customers and hides the main window before the login form shows. Mode true adds the
	 * session-expired message. FLAG_PROCESS_EXIT is reset so a later logout returns here.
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
		// The form is disposed once setVisible returns.
		lf.dispose();
		lf = null;
	}

	/**
	 * Path, theme and preferences are saved before logging out, while the user and session fields
	 * are still set. Unless the process is exiting, the monitor is closed and login shown again.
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
			tm.endMonitor();
			showLogin(mode);
		}
	}

	/**
	 * Same as the three-argument login with false as the last argument.
	 */
	public int doLogin(String uname, String upass) {
		return doLogin(uname, upass, false);
	}

}
