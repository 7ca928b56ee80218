/*
 * Copies a pipe-delimited text file into a jxl workbook, one line per row and one token per cell.
 * Tokens that ApplicationUtil accepts as numbers become number cells, and the rest become text
 * labels. A new sheet starts when a line begins with a configured break prefix or the row limit is
 * reached. rowNumber is a static counter that parseJEA resets and writeLine advances.
 */
package com.lorritix.client.dat;

import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import jxl.CellView;
import jxl.SheetSettings;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class DATParser2 {

	/**
	 * Advanced before each write, so a sheet's first line lands in row index 1 and row 0 stays
	 * empty.
	 */
	private static int rowNumber = 0;

	// Configured EXCEL_MAX_ROWS minus one
	private static int MAX_ROWS = ApplicationConstants.getIntValue("EXCEL_MAX_ROWS") - 1;

	/**
	 * Line prefixes that force a new sheet, loaded once when the class loads.
	 */
	private static ArrayList<String> alEndMarks = ApplicationUtil.getDatBreaks();

	public static void parseJEA(String datfile, WritableWorkbook wbook) throws IOException {
		int sheetNum = 0;
		rowNumber = 0;

		LineNumberReader lnr = null;
		// sheetNum is post-incremented, so the sheets are "Sheet 0" at index 0, "Sheet 1" at index
		// 1, and so on.
		WritableSheet wsheet = wbook.createSheet("Sheet " + sheetNum, sheetNum++);

		SheetSettings ss = new SheetSettings(wsheet);
		ss.setDefaultColumnWidth(100);
		ss.setDefaultRowHeight(20);

		WritableFont cellfont = new WritableFont(WritableFont.TAHOMA, 9);

		WritableCellFormat cellformat = new WritableCellFormat(cellfont);

		CellView cvAutoSize = new CellView();
		cvAutoSize.setAutosize(true);
		cvAutoSize.setFormat(cellformat);

		try {
			lnr = new LineNumberReader(new BufferedReader(new FileReader(datfile)));
			String line = null;

			while ((line = lnr.readLine()) != null) {

				// Prepare empty sheet, new row number & column numbers
				if (hitSheetEnd(line) || rowNumber >= MAX_ROWS) {
					// The line that caused the break is written next, as the first row of the new
					// sheet. If EXCEL_MAX_ROWS is N, MAX_ROWS is N-1, so a sheet holds N-1 lines
					// at rows 1 to N-1.
					wsheet = wbook.createSheet("Sheet " + sheetNum, sheetNum++);
					ss = new SheetSettings(wsheet);
					ss.setDefaultColumnWidth(100);
					ss.setDefaultRowHeight(20);

					rowNumber = 0;
				}
				writeLine(line, wbook, wsheet, cellformat, cvAutoSize);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (lnr != null)
					lnr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true on the first prefix match; an empty break list never starts a new sheet.
	 */
	private static boolean hitSheetEnd(String line) {
		Iterator<String> itr = alEndMarks.iterator();
		while (itr.hasNext()) {
			if (line.startsWith(itr.next())) {
				return true;
			}
		}
		return false;
	}

	private static void writeLine(String line, WritableWorkbook wbook, WritableSheet wsheet,
			WritableCellFormat cellformat, CellView cvAutoSize) {
		short colNumber = 0;
		try {
			// StringTokenizer drops empty fields, so "a||b" fills two adjacent columns, not three.
			StringTokenizer stk = new StringTokenizer(line, "|");
			rowNumber++;

			while (stk.hasMoreTokens()) {

				String token = stk.nextToken();

				if (ApplicationUtil.isValidNumber(token)) {
					jxl.write.Number num = new jxl.write.Number(colNumber++, rowNumber, ApplicationUtil
							.getNumber(token), cellformat);
					wsheet.addCell(num);
					wsheet.setColumnView(colNumber - 1, cvAutoSize);
				} else if (ApplicationUtil.isValidDouble(token)) {
					jxl.write.Number num = new jxl.write.Number(colNumber++, rowNumber, ApplicationUtil
							.getDouble(token), cellformat);
					wsheet.addCell(num);
					wsheet.setColumnView(colNumber - 1, cvAutoSize);
				} else {
					Label lbl = new Label(colNumber++, rowNumber, token, cellformat);
					wsheet.addCell(lbl);
					wsheet.setColumnView(colNumber - 1, cvAutoSize);
				}
			}
		} catch (Exception e) {
			// Any failure skips the rest of this line's cells, but rowNumber has already advanced,
			// so the row still counts toward the limit.
			e.printStackTrace();
		}

	}

}
