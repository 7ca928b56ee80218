package com.cs.ocbc.client.desktop.gui;

import com.cs.ocbc.client.desktop.util.ClientUtil;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseFile;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseSQLReport;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.ocbc.common.util.MockUtil;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import com.inventec.base64.Base64Coder;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

import jxl.CellView;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Main frame. It loads departments, accounts and bills into the tree, opens activated links and
 * downloads reports on a background task.
 */
public class MainApp extends JFrame implements AuthenticationManager,TreeSelectionListener
													,TreeWillExpandListener,MouseListener,TaskCaller
													,HyperlinkListener,TreeExpansionListener
{
	private String selectedCustRef;      //Selected Customer Reference
	/**
	 * This is static, so it is shared by every frame. While it is set, tree expansions do not load
	 * anything.
	 */
	private static boolean FLAG_WORK_IN_PROGRESS=false; //Help in Tree node expansion
	private MainApp theParent;
	private JTree jtBillStructure;

	/**
	 * Downloads the chosen reports on a background task. Static reports are saved as decoded
	 * files, and dynamic reports are built on the server from SQL and written as Excel sheets.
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
			// Every parameter must be in the task's map. A missing overwrite flag throws on
			// unboxing.
			HashMap hmParams = (HashMap) getTaskManager().getUserObject();
		    reports = (ArrayList<ResponseReport>) hmParams.get(ApplicationConstants
		    					.getStringValue("PARAM_FILE_LIST"));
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
			// The overall bar maximum is the number of reports, and each fetched report adds 1 to
			// it.
			getTaskManager().updateMonitor("TOTAL_LABEL",""+reports.size());
			getTaskManager().updateMonitor("ALL_PROGRESS_MAX", reports.size());
			downloadReports(getTaskManager());
			JOptionPane.showMessageDialog(MainApp.this.theParent, ApplicationConstants
					.getStringValue("MESSAGE_SUCCESS"));
			return null;
		}
		
		private void downloadReports(TaskManager tm) 
		{
			int size = reports.size();
			int reportsCompleted=0, reportsFailed=0;
			tm.updateMonitor("STATUS","Setting Initials");
			tm.updateMonitor("TOTAL_LABEL",""+size);
			tm.updateMonitor("STATUS","Building Request");
			OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
			for (int i = 0; i < size; i++) 
			{
				// Cancelling is checked only between reports; a report already being fetched runs
				// to the end.
				if(tm.isTaskCanceled())
					break;
				ResponseReport rr = reports.get(i);
				tm.updateMonitor("STATUS","Setting Progress Ticks");
				tm.updateMonitor("CURRENT_PROGRESS_MAX",100);
				tm.updateMonitor("STATUS", "Setting Initials");
				tm.updateMonitor("CURRENT_PROGRESS",10);
				tm.updateMonitor("STATUS","Checking Overwrite");
				// A report is fetched when overwriting is on or its file does not exist yet;
				// otherwise it is skipped.
				if(overwriteFiles || !((new File(path
								+ ApplicationConstants
									.getStringValue("FILE_SEPERATOR") 
								+ rr.getReportName())).exists()))
				{
					tm.updateMonitor("STATUS","Checking Report Type");
					if(!(rr.isDynamicReport()==true))
					{
						try {
							tm.updateMonitor("STATUS", "Building Request");
							// One request object is reused for every report, so old parameters
							// must be cleared before each build.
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
							// Any response that is neither a file nor a ResponseReturn is neither
							// counted nor added to the error list.
							if(obj instanceof ResponseFile)
							{
								ResponseFile rs = (ResponseFile)obj;
								tm.updateMonitor("STATUS","Decoding Stream");
								tm.updateMonitor("CURRENT_PROGRESS",50);
								byte[] decoded = Base64Coder.decode(rs
										.getCsvContent());
								tm.updateMonitor("CURRENT_PROGRESS",75);
								tm.updateMonitor("STATUS","Saving Report");
								saveFile(path, rr.getReportName(), decoded);
								tm.updateMonitor("CURRENT_PROGRESS",95);
								tm.updateMonitor("STATUS","Download Report Complete");
								// The completed count includes failed reports as well, so it
								// tracks reports attempted.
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
							ocbcdRequest.addParam(ApplicationConstants
									.getStringValue("PARAM_REPORT_NAME")
									, rr.getReportActualName());
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_CUSTOMER_REFERENCE"
									, customerReference);
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_YEAR"
									, year);
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_MONTH"
									, month);
							// Month is zero padded when it is 9 or less: "3" gives "03" and "11"
							// stays "11".
							ocbcdRequest.addParam("SQL_TEMPLATE_VARIABLE_MONTH_TWOSPACE"
									, (ApplicationUtil.getNumber(month)>9?
											month:("0"+month)));
							// This keeps the last two digits of the year: "2012" gives "12". A
							// year shorter than two characters throws here; the catch below counts
							// it as a failed report.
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
					// A skipped report only moves the current bar; the completed count and overall
					// progress are not changed.
					tm.updateMonitor("CURRENT_PROGRESS",50);
					tm.updateMonitor("CURRENT_PROGRESS",75);
					tm.updateMonitor("CURRENT_PROGRESS",100);
				}
			}// for
			// With no failures the monitor is closed. Otherwise it stays open with cancel disabled
			// and the error log shown.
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
		}

		// This saves the file downloaded from server to selected location
		private boolean saveFile(String path, String filename, byte[] content) 
		{
			RandomAccessFile ras = null;
			try 
			{
				ras = new RandomAccessFile(reportFile(path, filename), "rw");
				ras.write(content);
			} catch (Exception e) 
			{
				e.printStackTrace();
			} finally 
			{
				try 
				{
					ras.close();
					return true;
				} catch (Exception e) 
				{
					e.printStackTrace();
					return false;
				}
			}
		}

		/**
		 * Dynamic report results are written as an Excel workbook, not as raw bytes.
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
			} catch (Exception e) 
			{
				e.printStackTrace();
			} finally 
			{
				try 
				{
					bw.close();
					return true;
				} catch (Exception e) 
				{
					e.printStackTrace();
					return false;
				}
			}
		}
		
		/**
		 * Writes a header row from the column names, then one row per result record, and protects
		 * the sheet and workbook before writing.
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
			SheetSettings ss = new SheetSettings(sheet);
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
			// Values are held column by column: get(j).get(i) is row i of column j. The row count
			// is taken from the first column, and with no columns no data rows are written.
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
				// Column 0 is always written as text, even when it holds a number. Whole numbers
				// are tried before decimals.
				if(colNum!=0 && (ApplicationUtil.isValidNumber(content)))
				{
					num = new jxl.write.Number(colNum++,rowNum,
							ApplicationUtil.getNumber(content),wcf);
					sheet.addCell(num);
					sheet.setColumnView(colNum, cvAutoSize);
				}
				else if(colNum!=0 && (ApplicationUtil.isValidDouble(content)))
				{
					num= new jxl.write.Number(colNum++, rowNum,
							ApplicationUtil.getDouble(content),wcf);
					sheet.addCell(num);
					sheet.setColumnView(colNum, cvAutoSize);
				}
				else
				{
				lbl = new Label(colNum++,rowNum
						,new String(content.getBytes(),"windows-1256")
						,wcf);
				sheet.addCell(lbl);
				sheet.setColumnView(colNum, cvAutoSize);
				}
				}
				colNum=0;
				rowNum++;
			}
			// The password is random and is not kept anywhere, so the protected sheet cannot be
			// unlocked with a known password.
			ss.setPassword(MockUtil.getRandomString());
			ss.setProtected(true);
			workbook.setProtected(true);
			workbook.write();
			workbook.close();
		}

		// Builds the file for a report name and keeps it inside the selected folder
		private File reportFile(String path, String filename) throws IOException
		{
			// The base path gets a trailing separator before the prefix test, so a sibling folder
			// such as "/out2" cannot pass as inside "/out". Canonical paths resolve ".." and
			// links, so a report name like "../x" is rejected with an IOException.
			String sep = ApplicationConstants.getStringValue("FILE_SEPERATOR");
			String basePath = new File(path + sep).getCanonicalPath();
			if(!basePath.endsWith(File.separator))
				basePath += File.separator;
			// The target is checked as given, so a report name with subfolders is accepted only if
			// it still lands under the selected folder.
			File target = new File(path + sep + filename);
			if(!target.getCanonicalPath().startsWith(basePath))
				throw new IOException("Report file is outside the selected folder: " + filename);
			return target;
		}
	}//End Report downloader class
	
	
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
		{
		    try
		    {
		    	// When the Desktop API is not available, the link is opened through the client
		    	// helper.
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
		// Expansions made while other work is running are ignored, so they do not start a second
		// account load.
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
		// Accounts are loaded only once per department. After that, expanding the node just makes
		// it active.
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
			// The row is -1 when the press is not on a node. The closest path is always returned,
			// so it is used only when the row is valid.
			int selRow = jtBillStructure.getRowForLocation(e.getX(), e.getY());
			TreePath selPath = jtBillStructure.getClosestPathForLocation(e.getX(), e.getY());
			if(selRow != -1)
			{
				if(e.getClickCount() == 1)
				{
					BillTreeNode btn = (BillTreeNode) selPath.getLastPathComponent();
					if(btn.isDepartment())
					{
						loadAccount(null,selectedCustRef,btn.getName(),btn,true);
						// Department bills are keyed as customer reference and department name
						// joined by "-", for example "C1-Sales".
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
						// The path is expanded after the accounts load, so the new children are
						// shown.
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
					(BillTreeNode) ((BillTreeNode)tev.getPath()
							.getLastPathComponent());
			if(btn.isDepartment())
			{
				loadAccount(null,selectedCustRef,btn.getName(),btn,true);
				// Selecting the expanded department keeps the selection in step with the bills
				// loaded for it.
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
