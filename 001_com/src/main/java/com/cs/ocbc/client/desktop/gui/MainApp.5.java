package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.client.desktop.util.Preferences;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseString;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.desktop.gui.ThemeUtil;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.ComboMonthModel;
import com.cs.ocbc.common.util.ListModelResponseBill;
import com.cs.ocbc.common.util.ListModelResponseReport;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import com.inventec.base64.Base64Coder;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;

/*
 * The main window of the desktop client.
 */
public class MainApp extends JFrame implements AuthenticationManager,TreeSelectionListener,TreeWillExpandListener,MouseListener,TaskCaller, HyperlinkListener, TreeExpansionListener
{
	private String imagePath= "/images";
	private boolean FLAG_PROCESS_EXIT=false;
	private String selectedYear;
	private String selectedMonth;
	private String selectedCustRef;
	private boolean FLAG_THEME_SELECTION_INTERNAL=false;
	private boolean billsYetToList=true;
	private ListModelResponseBill lmBillList = new ListModelResponseBill();
	private ListModelResponseReport lmReportList = new ListModelResponseReport();
	private ComboMonthModel cmmMonths = new ComboMonthModel();
	private BillTreeNode btnRoot = new BillTreeNode("NO_BILLS", 1);

	/**
	 * Background task that logs out and then ends the process; it is started from the
	 * window-closing handler.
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
			MainApp.this.doSystemExit(getTaskManager());
			return null;
		}
	}

	/**
	 * Saves both download folders to the server in turn: bills first, then reports. Each uses the
	 * same update request with a different column name.
	 */
	private void updatePathSelection(TaskManager tm)
	{
		TaskManager.updateMonitor(tm,"STATUS","Saving user selection path");

		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));

		TaskManager.updateMonitor(tm,"STATUS","Logging Out");
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"),ApplicationConstants.getStringValue("DB_TABLE_USER_PATH") );
		// The path is sent Base64-encoded, and an empty field is sent as is. loadPath decodes it
		// on the next load.
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"),Base64Coder.encodeString(jtfSavePath.getText()));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		Object obj = ocbcdResponse.getResponseObject();

		TaskManager.updateMonitor(tm,"STATUS","Finalizing response");

		if( obj instanceof ResponseReturn )
		{
			ResponseReturn rr = (ResponseReturn)obj;

			if(rr.getReturnCode().equals("0"))
			{
			}

		}

		// The same request object and type are reused; clearing the params keeps the first
		// column's name/value pair from being sent again.
		ocbcdRequest.clearParam();
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"),ApplicationConstants.getStringValue("DB_TABLE_USER_REPORT_PATH") );
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_VALUE"),Base64Coder.encodeString(jtfReportSavePath.getText()));

		ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);

		obj = ocbcdResponse.getResponseObject();

		TaskManager.updateMonitor(tm,"STATUS","Finalizing response");

		if( obj instanceof ResponseReturn )
		{
			ResponseReturn rr = (ResponseReturn)obj;

			if(rr.getReturnCode().equals("0"))
			{
			}

		}
	}

	private void jbDownloadActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jbDownloadActionPerformed

		// An empty bill list is rejected before the file type check, so that message takes
		// priority.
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

		ArrayList<ResponseBill> bills = getSelectedBills();

		// getSelectedBills also sets the PDF/Excel flags on each selected bill in place, so the
		// downloader receives the same list items with those flags already set.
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

		// The node is read before the folders are made, but the download only starts when it is
		// non-null.
		BillTreeNode btn = (BillTreeNode)jtBillStructure.getSelectionPath().getLastPathComponent();

		File f = null;

		String genpath = path;

		// Result shape: path + sep + custRef + sep + year + "-" + month name, e.g. "D:\out" + sep
		// + "C1" + sep + year + "-" + name from cmmMonths.
		genpath += ApplicationConstants.getStringValue("FILE_SEPERATOR");
		genpath += selectedCustRef;
		genpath += ApplicationConstants.getStringValue("FILE_SEPERATOR");
		genpath += selectedYear;
		genpath += "-";
		genpath += cmmMonths.getName((int)ApplicationUtil.getNumber(selectedMonth));

		// Every dot in the whole path becomes a space, including dots in the user's chosen folder.
		// For example, "D:\out.v2" + sep + "C.01" becomes "D:\out v2" + sep + "C 01".
		genpath = genpath.replace('.',' ');

		//check for the folders
		//create the set of folders to be created for downloading actual files

		f= new File(genpath);

		// mkdirs also creates missing parent folders. On failure the user is told, and no download
		// thread is started.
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
			HashMap hmParams = new HashMap();

			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_LIST"),bills);
			hmParams.put(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE"),jcbOverwriteFiles.isSelected());
			hmParams.put(ApplicationConstants.getStringValue("PARAM_FILE_PATH"),genpath);

			BillDownloaderThread bt = new BillDownloaderThread("BillDownloaderThread");
			TaskManager tm = new TaskManager(MainApp.this,bt,new FileDownloader(MainApp.this, true, "BILL"));
			tm.setUserObject(hmParams);
			// The downloader runs on its own thread; the parameter map travels to it as the
			// TaskManager user object.
			new Thread(tm).start();
		}
	}

	private void jtfSavePathActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jtfSavePathActionPerformed
	}

	//GEN-LAST:event_jtfSavePathActionPerformed

	private void formWindowClosing(WindowEvent evt)
	{//GEN-FIRST:event_formWindowClosing
		SystemExitThread lat = new SystemExitThread("SystemExitThread");
		ProgressMonitor pm = new ProgressMonitor(this, true);
		// 0 is DO_NOTHING_ON_CLOSE, so the progress dialog cannot be dismissed while logout and
		// exit run.
		pm.setDefaultCloseOperation(0);

		TaskManager tm = new TaskManager(MainApp.this,lat,pm);
		// Logout runs on a separate thread so the Swing event thread stays free to paint the
		// progress dialog.
		new Thread(tm).start();
	}

	//GEN-LAST:event_formWindowClosing

	/**
	 * Exit the Application
	 */
	private void doSystemExit(TaskManager tm)
	{
		FLAG_PROCESS_EXIT = true;
		try
		{
			doLogout(tm, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// The JVM ends here even if logout threw; the exception is only printed. The return in
		// doInBackground is therefore not reached.
		System.exit(0);
	}

	private void jcbReportSelectAllActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jcbReportSelectAllActionPerformed

		boolean sel = jcbReportSelectAll.isSelected();

		int size = lmReportList.size();

		for(int i=0;i<size;i++)
		{
			lmReportList.getReport(i).setSelected(sel);
		}

		// Items are changed in place, so the list is refreshed by hand to show the new check
		// state.
		SwingUtilities.updateComponentTreeUI(jlReportNames);
	}//GEN-LAST:event_jcbReportSelectAllActionPerformed

	private void jtfReportSavePathActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jtfReportSavePathActionPerformed
	}//GEN-LAST:event_jtfReportSavePathActionPerformed

	private void jbReportSaveBrowseActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jbReportSaveBrowseActionPerformed
		JFileChooser jfc = new JFileChooser();

		jfc.setApproveButtonText("Select Folder");

		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		jfc.setAcceptAllFileFilterUsed(false);

		jfc.showDialog(MainApp.this,null);

		File fsel = jfc.getSelectedFile();

		if( fsel != null )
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

		// The folder built below reads selectedCustRef, selectedYear and selectedMonth, so this
		// check runs first. A false result stops the download before any folder is made.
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

		// Same dot-to-space rule as the bill path, so bills and reports for one selection land in
		// the same folder.
		genpath = genpath.replace('.',' ');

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
		// Unlike the bill download, the report download also passes customer, year and month as
		// separate parameters.
		hmParams.put(ApplicationConstants.getStringValue("PARAM_CUSTOMER_REFERENCE"),selectedCustRef);
		hmParams.put(ApplicationConstants.getStringValue("PARAM_USER_YEAR"),selectedYear);
		hmParams.put(ApplicationConstants.getStringValue("PARAM_USER_MONTH"),selectedMonth);

		ReportDownloaderThread rt = new ReportDownloaderThread("ReportDownloaderThread");
		TaskManager tm = new TaskManager(MainApp.this,rt,new FileDownloader(MainApp.this, true, "REPORT"));
		tm.setUserObject(hmParams);
		new Thread(tm).start();
	}//GEN-LAST:event_jbReportDownloadActionPerformed

	private ArrayList<ResponseReport> getSelectedReports()
	{
		// Returns only the ticked reports, in list order; an empty list means nothing was ticked.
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
		// Index 1 is the report tab; the report labels only mirror the customer choice while that
		// tab is showing.
		if( jtpPages.getSelectedIndex() == 1 )
		{
			Object obj = jcbCustomer.getSelectedItem();

			jlReportCustomerVal.setText(obj != null ? obj.toString() : "");
		}
	}//GEN-LAST:event_jcbCustomerActionPerformed

	private void jtpPagesStateChanged(ChangeEvent evt)
	{//GEN-FIRST:event_jtpPagesStateChanged
		switch(jtpPages.getSelectedIndex())
		{
			case  1:
				// The labels are cleared first so a failed validation leaves no stale customer,
				// month or year shown.
				if( billsYetToList )
				{
					jlReportCustomerVal.setText("");
					jlReportMonthVal.setText("");
					jlReportYearVal.setText("");

					//validate the selection, if valid then show presentation
					if( !updateSelection(false) )
					{
						// Switching back to tab 0 fires this listener again, but index 0 falls to
						// the default case, so it does not recurse.
						jtpPages.setSelectedIndex(0);
					}
					else
					{
						jlReportCustomerVal.setText(jcbCustomer.getSelectedItem().toString());
						jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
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
		if( jtpPages.getSelectedIndex() == 1 )
		{
			if( updateSelection(false) )
			{
				jlReportYearVal.setText(jtfYear.getText());
			}
		}
	}//GEN-LAST:event_jtfYearActionPerformed

	private void jcbMonthActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jcbMonthActionPerformed
		if( jtpPages.getSelectedIndex() == 1 )
		{
			jlReportMonthVal.setText(jcbMonth.getSelectedItem().toString());
		}
	}//GEN-LAST:event_jcbMonthActionPerformed

	private void jtfYearFocusLost(FocusEvent evt)
	{//GEN-FIRST:event_jtfYearFocusLost
		if( jtpPages.getSelectedIndex() == 1 )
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

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JComboBox jcbCustomer;
	private JCheckBox jcbFileTypeExcel;
	private JCheckBox jcbFileTypePDF;
	private JComboBox jcbMonth;
	private JCheckBox jcbOverwriteFiles;
	private JCheckBox jcbReportOverwriteFiles;
	private JCheckBox jcbReportSelectAll;
	private JComboBox jcbTheme;
	private JEditorPane jepAds;
	private JEditorPane jepAdsInReport;
	private JList jlBillList;
	private JLabel jlHeader;
	private JLabel jlReportCustomerVal;
	private JLabel jlReportMonthVal;
	private JList jlReportNames;
	private JLabel jlReportYearVal;
	private JSplitPane jspMainSplit;
	private JTree jtBillStructure;
	private JTextField jtfReportSavePath;
	private JTextField jtfSavePath;
	private JTextField jtfYear;
	private JTabbedPane jtpPages;
	//GEN-END:variables

	/**
	 * Collects the selected bills and marks them with the chosen file types
	 */
	private ArrayList<ResponseBill> getSelectedBills()
	{
		ArrayList<ResponseBill> alSelBills = new ArrayList<ResponseBill>();

		int size = lmBillList.size();

		boolean pdfDownload = jcbFileTypePDF.isSelected();
		boolean excelDownload = jcbFileTypeExcel.isSelected();

		for(int i=0;i<size;i++)
		{
			ResponseBill rb = lmBillList.getBill(i);
			if( rb.isSelected() )
			{
				// Both flags come from the checkboxes, and the caller has already refused the case
				// where neither is ticked.
				rb.setDownloadPDF(pdfDownload);
				rb.setDownloadExcel(excelDownload);
				alSelBills.add(rb);
			}
		}

		return alSelBills;
	}

	private void doExit()
	{
		System.exit(0);
	}

	public void resetAll()
	{
		// The root goes back to the "NO_BILLS" placeholder, and its children are dropped before
		// the tree is refreshed.
		btnRoot.setNodeType(0);
		btnRoot.setUserObject("NO_BILLS");
		btnRoot.removeAllChildren();
		SwingUtilities.updateComponentTreeUI(jtBillStructure);

		// Date.getYear counts years since 1900, so adding 1900 gives the calendar year.
		jtfYear.setText((new Date().getYear()+1900)+"");
		jcbMonth.setSelectedIndex(0);

		lmBillList.clear();
		SwingUtilities.updateComponentTreeUI(jlBillList);

		lmReportList.clear();
		SwingUtilities.updateComponentTreeUI(jlReportNames);

		// The flags return to their start values so the next session behaves like a fresh one,
		// including re-validating on the first visit to the report tab.
		FLAG_PROCESS_EXIT=false;
		FLAG_THEME_SELECTION_INTERNAL=false;
		billsYetToList=true;

	}

	private void loadAds()
	{
		jepAds.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_AD"));
		jepAdsInReport.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_REPORT_AD"));
	}

	private void loadPath()
	{
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_USER_DETAILS"));
		ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_COLUMN_NAME"), ApplicationConstants.getStringValue("DB_TABLE_USER_PATH"));

		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();
		// Any reply other than a ResponseString leaves the save path empty.
		if( obj instanceof ResponseString )
		{
			ResponseString rs = (ResponseString)obj;
			jtfSavePath.setText(Base64Coder.decodeString(rs.getValue()));
		}
		else
		{
			//error i.e user path does not exists, leave it empty
			jtfSavePath.setText("");
		}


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

			// A blank saved theme falls back to the ThemeUtil default. A reply that is not a
			// ResponseString leaves the combo box as it was.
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

			// When saved prefs are ignored, or none come back, the window simply opens maximized.
			if( !ApplicationConstants.IGNORE_SAVED_PREFS )
			{
				// The extended state is set before the size, so a saved maximized flag still
				// applies after setSize.
				setExtendedState(prefs.isMaximized() ? JFrame.MAXIMIZED_BOTH : JFrame.NORMAL);
				setSize(prefs.getWidth(),prefs.getHeight());
				setLocation(prefs.getTop(),prefs.getLeft());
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

	private void replaceImagePaths()
	{
		// replaceAll reads "IMAGEPATH" as a regex and imagePath as a replacement string. "/images"
		// has no '$' or '\', so it is inserted literally; a value containing either would be
		// interpreted instead.
		jlHeader.setText(ApplicationConstants.getStringValue("DESKTOP_CLIENT_MAINSCREEN_HEADER").replaceAll("IMAGEPATH",imagePath));
		jepAds.setText(jepAds.getText().replaceAll("IMAGEPATH",imagePath));
		jepAdsInReport.setText(jepAdsInReport.getText().replaceAll("IMAGEPATH",imagePath));
		jcbFileTypePDF.setText(jcbFileTypePDF.getText().replaceAll("IMAGEPATH",imagePath));
		jcbFileTypeExcel.setText(jcbFileTypeExcel.getText().replaceAll("IMAGEPATH",imagePath));
	}

}
