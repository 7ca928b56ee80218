package com.cs.ocbc.client.desktop.gui;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeModel;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboMonthModel;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

/**
 * Desktop frame for finding bills by event source, account or department. Results appear as a tree
 * of departments and accounts plus a bill list.
 */
public class MainApp
	extends JFrame
	implements AuthenticationManager
	,TreeSelectionListener
	,TreeWillExpandListener
	,MouseListener
	,TaskCaller
	,HyperlinkListener
	,TreeExpansionListener
    {

    private String selectedYear;
    private String selectedMonth;

    //--Variables declarations
    private String selectedCustRef;

    /**
     * Cleared by an event-source search.
     */
    private boolean LIST_BILL_MODE = true;
    /**
     * Static, so one flag is shared by every MainApp instance rather than held per window.
     */
    private static boolean FLAG_SEARCH_PROGRESS = false;
    private boolean FLAG_BUILDING_TREE = false;

    private ListModelResponseBill lmBillList = new ListModelResponseBill();
    private ComboMonthModel cmmMonths = new ComboMonthModel();
    /**
     * The root starts as type 1 labelled NO_BILLS; event-source searches retype and relabel it.
     */
    private BillTreeNode btnRoot = new BillTreeNode("NO_BILLS", 1);
    private BillTreeModel btmBillTree = new BillTreeModel(btnRoot);
    private TreeMouseListener theTML = new TreeMouseListener();


    class SearchThread
	    extends TaskThread
	{
	public SearchThread() {
	    super();
	}
	public SearchThread(String name) {
	    super(name);
	}
	protected Object doInBackground() throws Exception {

	    FLAG_SEARCH_PROGRESS = true;
	    try {
		getTaskManager().updateMonitor("PROGRESS_TYPE"
		, Boolean.valueOf(true));

		doSearch(getTaskManager());

		getTaskManager().taskDone();
		getTaskManager().endMonitor();
	    } catch (Exception x) {
		x.printStackTrace();
    	    }

	    FLAG_SEARCH_PROGRESS = false;

	    return null;
	}
    }

    private void jbSearchActionPerformed(ActionEvent evt) {

	jtBillStructure.removeTreeExpansionListener(theTML);
	try {

	    doSearchLatest();

    	} catch (Exception x) {
	    x.printStackTrace();
    	}
    	jtBillStructure.addTreeExpansionListener(theTML);

    }

    private void doSearchAction() {
        // The TaskManager runs on a new thread, so this returns without waiting for the search.
        SearchThread st = new SearchThread("SearchThread");
        TaskManager tm = new TaskManager(this, st, new ProgressMonitor(this, true));
        new Thread(tm).start();
    }

    private BillTreeNode doSearchLatest() {

	String evtsrc = jtfEventSource.getText();
	// Account and department searches look nodes up in the tree built by an earlier event-source
	// search. Without an event source, the root must already be out of its no-type state.
	if (evtsrc.trim().length() <= 0 && btnRoot.isNoType()) {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
	    return null;
	}
	String dept = jtfDepartment.getText();
	String account = jtfAccount.getText().trim();

	// The event source is tested untrimmed here and in the branch below. A value of only spaces
	// passes this check and takes the event-source branch when the root is already typed.
	if ((dept.trim().length() <= 0) && (account.trim().length() <= 0) && (evtsrc.length() <= 0)) {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
	    jtfDepartment.requestFocus();
	    return null;
	}

	FLAG_SEARCH_PROGRESS = true;

	//searching by evtsrce
	if (evtsrc.length() > 0) {

    	    btnRoot.setNodeType(0);
    	    btnRoot.setUserObject("NO_BILLS");

	    if (!updateSelection(true)) {
		FLAG_SEARCH_PROGRESS = false;
		return null;
	    }

	    // FLAG_BUILDING_TREE is raised only while the old children are removed and the tree is
	    // redrawn.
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
		// Groups accounts by department. The first account of a department creates a type 0
		// department node under the root, later ones reuse it through findNode, and every account
		// becomes a type 3 child. For accounts in departments A, A, B, the root ends with A
		// holding two accounts and B holding one.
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
		// The tree is refreshed before the size check, so an empty result still shows the emptied
		// tree.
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
		// Only "0" counts as success. Any other code is shown through its database description,
		// and the search stops.
		if (!rr.getReturnCode().equals("0")) {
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
                // The account is not yet in the tree, so its department's accounts are loaded into
                // that department node and the account is looked up again. If it is still absent,
                // the whole department's bills are loaded instead. Both paths return null even
                // when a node ends up selected.
                String gotdept = findDepartment(account);
        	if (gotdept != null) {
        	    BillTreeNode btn2 = btmBillTree.findNode(gotdept);
            	    if (btn2 != null) {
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
     * loadAccount, and selection and bill loading go through makeNodeActive.
     */
    private BillTreeNode doSearch(TaskManager tm) {

	String evtsrc = jtfEventSource.getText();
	if (evtsrc.trim().length() <= 0 && btnRoot.isNoType()) {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_BILL_LIST"));
	    return null;
	}
	String dept = jtfDepartment.getText();
	String account = jtfAccount.getText();

	if ((dept.trim().length() <= 0) && (account.trim().length() <= 0) && (evtsrc.length() <= 0)) {
	    JOptionPane.showMessageDialog(this, ApplicationConstants.getStringValue("MESSAGE_ERROR_INVALID_ENTRY"));
	    jtfDepartment.requestFocus();
	    return null;
	}

	FLAG_SEARCH_PROGRESS = true;

	//searching by evtsrce
	if (evtsrc.length() > 0) {

    	    btnRoot.setNodeType(0);
    	    btnRoot.setUserObject("NO_BILLS");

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
		if (!rr.getReturnCode().equals("0")) {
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


    // Variables declaration - do not modify
    private JList jlBillList;
    private JTree jtBillStructure;
    private JTextField jtfAccount;
    private JTextField jtfDepartment;
    private JTextField jtfEventSource;
    // End of variables declaration


}
