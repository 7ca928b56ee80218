/*
 * Checks the reports tab against the running client. Switching to it with a bad year is refused,
 * and after a listing it shows the selected customer, month and year. Its download writes a CSV
 * report byte for byte as the server holds it and a protected Excel sheet of account rows into the
 * customer and month folder, replacing stale copies when overwrite is ticked. A path that cannot
 * be written is listed as a failure.
 */
package com.cs.ocbc.client.desktop.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cs.ocbc.common.util.ApplicationUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportsTest extends ClientTestBase {

    static String label(String name) {
        return ((JLabel) get(app, name)).getText();
    }

    @Test
    void reportsTabMirrorsTheSelectionAndRefusesABadYear() throws Exception {
        onEdt(app::resetAll);
        // A two-digit year is invalid.
        onEdt(() -> ((JTextField) get(app, "jtfYear")).setText("99"));
        // Switching to the reports tab checks the year first and refuses with a message.
        onEdt(() -> ((JTabbedPane) get(app, "jtpPages")).setSelectedIndex(1));
        assertMessage("MESSAGE_ERROR_YEAR_INVALID");
        assertEquals(0, ((JTabbedPane) get(app, "jtpPages")).getSelectedIndex());

        listBills(0, 1);
        onEdt(() -> ((JTabbedPane) get(app, "jtpPages")).setSelectedIndex(1));
        assertEquals("00012345 - Example Trading", label("jlReportCustomerVal"));
        assertEquals("January", label("jlReportMonthVal"));
        assertEquals("2026", label("jlReportYearVal"));
        // Returns to the bills tab so later tests start there.
        onEdt(() -> ((JTabbedPane) get(app, "jtpPages")).setSelectedIndex(0));
    }

    @Test
    void downloadSavesStaticReportsAndRunsDynamicOnes(@TempDir Path dir) throws Exception {
        // the report list is loaded at login, and resetAll empties it
        logout();
        loggedIn();
        listBills(0, 1);
        // Unticking and then ticking again fires select-all against the list just reloaded at
        // login.
        tick("jcbReportSelectAll", false);
        tick("jcbReportSelectAll", true);
        Path folder = Files.createDirectories(dir.resolve("out.v2"));
        chooseFolder("jbReportSaveBrowse", "jtfReportSavePath", folder);
        // an older, longer copy is overwritten whole
        File month = folder.resolve("00012345").resolve("2026-January").toFile();
        month.mkdirs();
        // A stale file larger than the real report, so a partial overwrite would leave trailing
        // bytes and fail the comparison.
        Files.write(new File(month, "Usage Summary.csv").toPath(), new byte[5000]);
        tick("jcbReportOverwriteFiles", true);

        click(app, "jbReportDownload");
        assertMessage("MESSAGE_SUCCESS");
        assertEquals(new String(getClass().getResourceAsStream("/billserver/files/usage-summary.csv").readAllBytes()),
                Files.readString(new File(month, "Usage Summary.csv").toPath()));
        assertTrue(new File(month, "Department Totals.csv").exists());
        // The workbook is built from rows, not copied, so its sheet is protected and starts with a
        // header row.
        Workbook excel = Workbook.getWorkbook(new File(month, "Account Balance.xls"));
        Sheet sheet = excel.getSheet(0);
        assertTrue(sheet.getSettings().isProtected());
        assertEquals("ACCOUNT_NAME", sheet.getCell(0, 0).getContents());
        // the accounts of the customer with a bill in the month and a current payment method
        assertEquals(5, sheet.getRows());
        assertEquals("5000001", sheet.getCell(1, 1).getContents());
        assertEquals("Direct Debit", sheet.getCell(5, 1).getContents());
        assertEquals("Réception", sheet.getCell(0, 4).getContents());
        // the values go into the SQL's quoted literals as text
        assertEquals("name = 'O''Hara $1'", ApplicationUtil.populateSQL("name = '<%CUST_REF%>'",
                new HashMap<String, String>(Map.of("<%CUST_REF%>", "O'Hara $1"))));

        // a report that cannot be written is listed
        File totals = new File(month, "Department Totals.csv");
        totals.delete();
        // A directory now stands where the CSV must be written, so the write fails.
        totals.mkdir();
        click(app, "jbReportDownload");
        assertFailures("Department Totals.csv\n");
        // Turns overwrite back off so the setting does not carry into other tests.
        tick("jcbReportOverwriteFiles", false);
    }
}
