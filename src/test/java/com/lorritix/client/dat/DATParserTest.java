/*
 * Checks that DATParser.parse turns a bar-delimited bill file into rows of the sheet named "Sheet"
 * in a fresh workbook. The rows helper flattens that sheet to one string per row, so each test
 * compares plain string lists. The first test pins the exact rows for a sample bill. The second
 * parses the same bill with one extra line inserted and expects an identical result.
 */
package com.lorritix.client.dat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DATParserTest {

    /**
     * Joins each row's cells with ";". A missing row becomes "" and a missing cell adds an empty
     * field, so cells "a", null, "b" give "a;;b".
     */
    static List<String> rows(HSSFSheet sheet) {
        List<String> rows = new ArrayList<String>();
        // getLastRowNum is the index of the last row, not a count, so the loop uses <= to include
        // it.
        for (int i = 0; i <= sheet.getLastRowNum(); i++) {
            Row row = sheet.getRow(i);
            List<String> cells = new ArrayList<String>();
            for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
                Cell cell = row.getCell(c);
                cells.add(cell == null ? "" : cell.getStringCellValue());
            }
            rows.add(String.join(";", cells));
        }
        return rows;
    }

    @Test
    void eachSectionGivesItsHeaderAndDataRowsSplitAtBars() throws Exception {
        HSSFWorkbook wbook = new HSSFWorkbook();
        DATParser.parse("stubs/billserver/files/bill-a.dat", wbook);
        // The "" entries are the blank rows expected between sections.
        assertEquals(List.of(
                "Subscription Charges", "Description;From;To;Amount", "Business Line Rental;01/01/2026;31/01/2026;150.00", "",
                "Usage Charges", "Service;Units;Amount", "Local Calls;120;24.50", "Phone or Service No;55510001", "",
                "GSM Voice Calls", "Date;Time;Called Number;Duration;Amount", "02/01/2026;09:15;44411111;120;1.20",
                "Date;Time;Called Number;Duration;Amount", "05/01/2026;14:02;44422222;60;0.60", "",
                "One Time Charges", "Charge;Date;Amount", "SIM Replacement;10/01/2026;25.00", "Phone or Service No;55510002", "",
                "Local SMS", "Date;Time;Number;Amount", "03/01/2026;10:00;55599999;0.10"),
                rows(wbook.getSheet("Sheet")));
    }

    @Test
    void aLineBeforeTheFirstSectionIsSkippedInEveryFile(@TempDir Path dir) throws Exception {
        Path bill = Path.of("stubs/billserver/files/bill-a.dat");
        List<String> lines = new ArrayList<String>(Files.readAllLines(bill));
        // Index 9 puts the line ahead of the copy's tenth line; only the temp copy changes.
        lines.add(9, "|Remarks|None|");
        Path remarks = Files.write(dir.resolve("remarks.dat"), lines);
        List<List<String>> sheets = new ArrayList<List<String>>();
        for (Path dat : List.of(bill, remarks)) {
            HSSFWorkbook wbook = new HSSFWorkbook();
            DATParser.parse(dat.toString(), wbook);
            sheets.add(rows(wbook.getSheet("Sheet")));
        }
        // Equal lists mean the inserted line added no row.
        assertEquals(sheets.get(0), sheets.get(1));
    }
}
