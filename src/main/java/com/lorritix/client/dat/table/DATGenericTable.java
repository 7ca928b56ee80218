package com.lorritix.client.dat.table;

import com.lorritix.client.dat.DATConstants;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * A section of a DAT bill file, known by its title line and the line that heads its columns.
 * Its lines are written to the sheet as rows, one cell per field between '|'; the rows of all
 * sections follow each other, with an empty row before each section's title.
 */
public abstract class DATGenericTable {

    /**
     * Next row of the sheet being written
     */
    private static int rowNumber = 0;

    private String title;
    private String columns;

    protected DATGenericTable(String title, String columns) {
        this.title = title;
        this.columns = columns;
    }

    /**
     * Starts a new sheet at its first row.
     */
    public static void reset() {
        rowNumber = 0;
    }

    /**
     * 1 for this section's title line, 2 for the line that heads its columns (which may come
     * again, after a page break), 0 for any other line.
     */
    public int isTableHeader(String line) {
        if (line.startsWith(title)) {
            return 1;
        }
        if (columns != null && line.startsWith(columns)) {
            return 2;
        }
        return 0;
    }

    /**
     * Writes the title row when the section starts; a repeated column heading is written as a
     * line of the section.
     */
    public void tableStarted(String line, HSSFWorkbook wbook, HSSFSheet wsheet) {
        if (line.startsWith(title)) {
            if (rowNumber > 0) {
                rowNumber++;
            }
            writeRow(line, wsheet);
        }
    }

    public void displayLine(String line, HSSFWorkbook wbook, HSSFSheet wsheet) {
        writeRow(line, wsheet);
    }

    /**
     * A section, or its part above a page header, is complete; its rows are all written.
     */
    public void tableEnded(Object obj) {
    }

    private static void writeRow(String line, HSSFSheet wsheet) {
        HSSFRow row = wsheet.createRow(rowNumber++);
        String[] fields = line.split("\\" + DATConstants.SEPERATOR, -1);
        int col = 0;
        // the text before the first '|' is empty in a DAT line, and so is the text after the last
        for (int i = line.startsWith(DATConstants.SEPERATOR) ? 1 : 0; i < fields.length; i++) {
            if (i == fields.length - 1 && fields[i].length() == 0) {
                break;
            }
            row.createCell(col++).setCellValue(fields[i].trim());
        }
    }
}
