package com.cs.ocbc.client.desktop.gui;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseFile;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.AuthenticationManager;
import com.cs.taskmanager.TaskCaller;
import com.cs.taskmanager.TaskManager;
import com.cs.taskmanager.TaskThread;
import com.lorritix.client.dat.DATParser2;
import com.inventec.base64.Base64Coder;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableWorkbook;

public class MainApp extends JFrame implements AuthenticationManager, TreeSelectionListener, TreeWillExpandListener,
		 MouseListener, TaskCaller, HyperlinkListener, TreeExpansionListener  { 
	
	private String theUserId = null;
	private MainApp theParent;

		/**
		 * Background task that downloads the selected bills as PDF and/or Excel files, reporting
		 * progress to the task manager's monitor and collecting per-file failures in an error
		 * list.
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

			// The user object must be a HashMap holding the bill list, a non-null Boolean
			// overwrite flag (unboxed here) and the target base path.
			HashMap hmParams = (HashMap) getTaskManager().getUserObject();
			this.bills = (ArrayList) hmParams.get(ApplicationConstants.getStringValue("PARAM_FILE_LIST"));
			this.overwriteFiles = ((Boolean) hmParams.get(ApplicationConstants.getStringValue("PARAM_OVERWRITE_FILE")))
					.booleanValue();
			this.path = ((String) hmParams.get(ApplicationConstants.getStringValue("PARAM_FILE_PATH")));
			
			// The total label counts files, not bills, and looks only at the first bill: three
			// bills with both formats show "6".
			if (this.bills.size() > 0) {
				if (this.bills.get(0).isDownloadPDF() && this.bills.get(0).isDownloadExcel()) {
					getTaskManager().updateMonitor("TOTAL_LABEL", (this.bills.size() * 2) + ""); // Sets
																	// Total
																	// label
				} else {
					getTaskManager().updateMonitor("TOTAL_LABEL", this.bills.size() + "");
				}

			}
			// The overall bar counts bills, so it is advanced by exactly one per bill at the end
			// of each loop pass.
			getTaskManager().updateMonitor("ALL_PROGRESS_MAX", this.bills.size());

			downloadBills(getTaskManager());
			
			JOptionPane.showMessageDialog(theParent,ApplicationConstants.getStringValue("MESSAGE_SUCCESS"));

			return null;
		}

		private boolean createPath(String path) {
			return (new File(path)).mkdirs();
		}

		/**
		 * Bills are handled one at a time. Cancelling is checked only before each bill, so a bill
		 * already started finishes both of its formats.
		 */
		private void downloadBills(TaskManager tm) {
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
					// Each requested format contributes 100 ticks, so a bill wanting both formats
					// gets a maximum of 200.
					tm.updateMonitor("CURRENT_PROGRESS_MAX",
							(rb.isDownloadPDF() ? 100 : 0) + (rb.isDownloadExcel() ? 100 : 0));

					tm.updateMonitor("STATUS", "Setting Initials");
					tm.updateMonitor("CURRENT_PROGRESS", 10);

					// Unless overwriting, a format whose file already exists is switched off on
					// the bill itself, so the download steps below skip it.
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
						// One request object is reused for every bill, so the previous bill's
						// parameters must be cleared first.
						ocbcdRequest.clearParam();
						ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_ACCOUNT_NUMBER"), rb.getAccountNumber());
						ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_BILL_SEQUENCE"), rb.getBillSequence());

						tm.updateMonitor("STATUS", "Checking Report Types Needed");

						if (rb.isDownloadPDF()) {
							tm.updateMonitor("STATUS", "Downloading PDF");

							ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_BILL_TYPE"), "PDF");

							OCBCDesktopResponse ocbcdResponse = com.cs.ocbc.common.util.ApplicationUtil.getResponse(ocbcdRequest);

							Object obj = ocbcdResponse.getResponseObject();
							if (obj instanceof ResponseFile) {
								ResponseFile rs = (ResponseFile) obj;
								// Save PDF to File
								tm.updateMonitor("STATUS", "Decoding Stream");
								tm.updateMonitor("CURRENT_PROGRESS", 50);
								byte[] decoded = Base64Coder.decode(rs.getPdfContent());

								tm.updateMonitor("CURRENT_PROGRESS", 75);
								tm.updateMonitor("STATUS", "Writing To File");

								saveFile(rb.getFilePath(this.path), rb.getInvoiceNumber() + ".pdf", decoded);

								tm.updateMonitor("CURRENT_PROGRESS", 95);
								tm.updateMonitor("STATUS", "Downloading PDF Complete");
								// The completed counter is also bumped on failures, so it counts
								// attempted files, not successful ones.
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

							// The Excel file is built from a DAT file fetched from the server, not
							// downloaded as Excel directly.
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
								
								saveFile(nowpath, rb.getInvoiceNumber() + ".dat", decoded);

								// The .xls is written beside the .dat, and the .dat is removed
								// only after the workbook has been written and closed. If parsing
								// throws, the .dat stays on disk.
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

			// With no failures the monitor closes itself. Otherwise it stays open with the error
			// log shown and cancelling disabled.
			if (billsFailed <= 0) {
				tm.endMonitor();
			} else {
				tm.updateMonitor("STATUS", "Download Complete");
				tm.updateMonitor("CURRENT_PROGRESS", 0);
				tm.updateMonitor("ALL_PROGRESS", -1);
				tm.updateMonitor("CANCEL_DOWNLOAD_BUTTON_ENABLED", false);
				tm.updateMonitor("ERROR_LOG_VISIBLE_NOW", true);
			}
		}

		private boolean saveFile(String path, String filename, byte[] content) {
			// The mkdirs result is ignored because it is also false when the directory already
			// exists.
			createPath(path);
			RandomAccessFile ras = null;
			// If opening fails, ras stays null, so the close in finally throws and the method
			// returns false.
			try {
				ras = new RandomAccessFile(path + ApplicationConstants.getStringValue("FILE_SEPERATOR") + filename, "rw");
				ras.write(content);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The result depends only on whether the file could be closed
				try {
					ras.close();
					return true;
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
				bw = new BufferedWriter(new FileWriter(path + ApplicationConstants.getStringValue("FILE_SEPERATOR") + filename));
				bw.write(content);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The result depends only on whether the file could be closed
				try {
					bw.close();
					return true;
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
		}
		
		/**
		 * Converts a downloaded DAT file into an Excel workbook at the given path, then deletes
		 * the DAT file.
		 */
		private void parseFileJEA(String datfile, String excelfile) throws Exception {
			WorkbookSettings wbooksetting = new jxl.WorkbookSettings();
			wbooksetting.setEncoding("1256"); // Set WINDOWS-1256 Encoding Support
			
			WritableWorkbook wbook = Workbook.createWorkbook(new File(excelfile), wbooksetting);
			DATParser2.parseJEA(datfile, wbook);
			wbook.write(); // write everything
			wbook.close();
			File f = new File(datfile);
			f.delete();
		}
	}
}
