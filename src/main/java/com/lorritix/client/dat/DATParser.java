package com.lorritix.client.dat;

import com.lorritix.client.dat.table.DATCommonTable;
import com.lorritix.client.dat.table.DATGSMVoiceCallTable;
import com.lorritix.client.dat.table.DATGenericTable;
import com.lorritix.client.dat.table.DATLocalSMSTable;
import com.lorritix.client.dat.table.DATOneTimeChargeTable;
import com.lorritix.client.dat.table.DATSubscriptionTable;
import com.lorritix.client.dat.table.DATUsageTable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class DATParser {

	/**
	 * list of DAT tables
	 */
	private static ArrayList<DATGenericTable> alDATTables = new ArrayList<DATGenericTable>();

	/**
	 * Is a table section being read
	 */
	private static boolean bReadTableInProgress = false;

	/**
	 * This is a marker variable to indicate the work completion.
	 */
	private static boolean bTableReadComplete = false;

	/**
	 * Is a new Table section started
	 */
	private static boolean bNewTable = false;

	/**
	 * Line itself is header
	 */
	private static boolean bHeaderLine = false;

	/**
	 * Table currently checked for a header
	 */
	private static DATGenericTable datTable = null;

	/**
	 * Table whose section is currently being written
	 */
	private static DATGenericTable previousDATTable = null;

	/**
	 * This is dat common table
	 */
	private static DATCommonTable datCommonTable = new DATCommonTable();

	static {
		// -----add each type of table ONLY!------//
		alDATTables.add(datCommonTable);
		alDATTables.add(new DATSubscriptionTable());
		alDATTables.add(new DATUsageTable());
		alDATTables.add(new DATGSMVoiceCallTable());
		alDATTables.add(new DATOneTimeChargeTable());
		alDATTables.add(new DATLocalSMSTable());
		// -----//-----//-----//----DONE----//-----//-----//------//
	}

	private DATParser() {

	}

	/**
	 * This parse() treats .dat file as Excel sheet that is written line by
	 * line, i.e. previously parsed data will not be hanging in RAM nor Java.
	 * 
	 * It is generic in-that it can handle all type of .dat files provided new
	 * DATTable extension provided.
	 * 
	 * @param fname
	 *            filename and Workbook handle
	 */
	public static void parse(String fname, HSSFWorkbook wbook) throws Exception {

		// Reset the statics-------------------------------------------------
		DATGenericTable.reset();
		bReadTableInProgress = bTableReadComplete = bNewTable = false;
		previousDATTable = null;

		// --------------------------------------------------------

		LineNumberReader lnr = null;
		HSSFSheet wsheet = wbook.createSheet("Sheet");
		try {
			lnr = new LineNumberReader(new BufferedReader(new FileReader(fname)));
			String line = null;

			// ---------------First read the header
			readHeader(lnr);

			while ((line = lnr.readLine()) != null) {
				bHeaderLine = false;
				if (isTableHeader(line, wbook, wsheet)) {
					bHeaderLine = true;
					if (bReadTableInProgress) {
						bTableReadComplete = true;
						bReadTableInProgress = false;
					}
					bNewTable = true;
				} else {
					if (bNewTable) {
						bReadTableInProgress = true;
						if (previousDATTable != null)
							previousDATTable.displayLine(line, wbook, wsheet);
					}
				}

				if (bTableReadComplete) {
					bTableReadComplete = false;
					if (previousDATTable != null)
						previousDATTable.tableEnded(null);
				}

			}
			// EOF incase ended without a bTableReadComplete
			if (bNewTable && line == null) {
				bReadTableInProgress = true;
				bTableReadComplete = true;

				if (previousDATTable != null)
					previousDATTable.tableEnded(null);

				bReadTableInProgress = false;
				bTableReadComplete = false;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (lnr != null)
					lnr.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * This will read the header lines of the dat file which contain the
	 * details like the account number, customer ref, bill number, bill date,
	 * bill period, CREDIT_LIMIT etc.
	 * 
	 * @param lnr
	 *            object to .dat file being parsed
	 * @return boolean success or failure
	 * @throws Exception
	 */
	private static boolean readHeader(LineNumberReader lnr) throws Exception {
		String line = null;
		lnr.setLineNumber(1);
		for (int i = 0; i < DATConstants.HEADER_MAX_LINES; i++) {
			line = lnr.readLine();
			if (line == null)
				break;

			if (line.contains(DATConstants.CUSTOMER_REF) || line.contains(DATConstants.ACCOUNT_NUMBER)
					|| line.contains(DATConstants.BILL_NUMBER) || line.contains(DATConstants.BILL_DATE)
					|| line.contains(DATConstants.BILL_PERIOD) || line.contains(DATConstants.CREDIT_LIMIT)
					|| line.contains(DATConstants.DEPOSIT)) {

				continue;
			}
		}

		return true;
	}

	/**
	 * Essentially responsible for determining & delegating to correct class
	 * 
	 * @param line
	 *            the line to check
	 * @return whether the string is a valid table start or not
	 */
	private static boolean isTableHeader(String line, HSSFWorkbook wbook, HSSFSheet wsheet) {
		int size = alDATTables.size(), thRet = 0;

		for (int i = 0; i < size; i++) {
			datTable = alDATTables.get(i);

			thRet = datTable.isTableHeader(line);
			switch (thRet) {
			case 1:
				if (datTable.equals(datCommonTable)) {
					datTable = previousDATTable;
				} else {
					previousDATTable = datTable;
					previousDATTable.tableStarted(line, wbook, wsheet);
				}
				return true;
			case 2:
				if (datTable.equals(previousDATTable)) {
					if (datTable.equals(datCommonTable))
						datTable = previousDATTable;
					else {
						previousDATTable = datTable;
						previousDATTable.tableStarted(line, wbook, wsheet);
					}
					break;
				} else
					return false;
			default:
				break;
			}

		}

		return false;
	}

	/**
	 * This will extract the value from the line based on the start and end
	 * position available. This is used for few header lines and the table
	 * header lines, not for the actual data lines.
	 * 
	 * @param findin
	 * @param start
	 * 
	 * @return value for the checked attribute
	 */
	private static String getValue(String findin, String start, String end) {
		// first
		int index = findin.indexOf(start);
		// last
		return findin.substring(index + start.length(), findin.indexOf(end, index + start.length() + 1));
	}

}
