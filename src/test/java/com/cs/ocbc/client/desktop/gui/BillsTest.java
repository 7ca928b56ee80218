/*
 * Drives the bill pages of the running client through its own Swing components and checks the
 * results. Each test lists a customer's bills for a month, clicks tree rows by dispatching mouse
 * presses, fills the search fields, or downloads files into a temporary folder. It then checks the
 * tree, the bill list, the messages shown and the files written. Helpers reach private components
 * by field name through the base class and make every Swing change on the event dispatch thread.
 * Every test shares the one logged-in client, so tests begin with resetAll or listBills to put the
 * window in a known state, and follow background work with waitIdle.
 */
package com.cs.ocbc.client.desktop.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.util.BillTreeNode;
import com.cs.taskmanager.TaskManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;

import jxl.Workbook;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BillsTest extends ClientTestBase {

    /**
     * Returns the names of the node's direct children in tree order; each child is cast to
     * BillTreeNode, so any other node type would throw ClassCastException.
     */
    static List<String> children(BillTreeNode node) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.add(((BillTreeNode) node.getChildAt(i)).getName());
        }
        return names;
    }

    /**
     * Reads each entry of the bill list model as its toString text, in list order; callers wait
     * for idle first, as press does, so the list is complete.
     */
    static List<String> bills() {
        JList<?> list = get(app, "jlBillList");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            names.add(list.getModel().getElementAt(i).toString());
        }
        return names;
    }

    /**
     * Reads the field anew on every call, so it returns whichever root the latest listing or
     * search left in place.
     */
    static BillTreeNode root() {
        return get(app, "btnRoot");
    }

    /** Presses the mouse on the tree row of the node, as a user clicks it. */
    static void press(String name, int clicks) throws Exception {
        JTree tree = get(app, "jtBillStructure");
        onEdt(() -> {
            // Only visible rows are scanned, so a node under a collapsed parent has no row and is
            // not found; this is why tests call expandRow before pressing a child.
            for (int row = 0; row < tree.getRowCount(); row++) {
                if (((BillTreeNode) tree.getPathForRow(row).getLastPathComponent()).getName().equals(name)) {
                    Rectangle r = tree.getRowBounds(row);
                    // The point three pixels in from the row's corner lies inside the row's
                    // bounds, and the click count lets a caller send 2 for a double click.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                            InputEvent.BUTTON1_DOWN_MASK, r.x + 3, r.y + 3, clicks, false, MouseEvent.BUTTON1));
                    return;
                }
            }
            // Thrown inside invokeAndWait, this reaches the test wrapped in an
            // InvocationTargetException.
            throw new IllegalArgumentException(name);
        });
        // Waits here so the listing that the press starts has finished before the caller reads the
        // list or tree.
        waitIdle();
    }

    static void setText(String field, String text) throws Exception {
        onEdt(() -> ((JTextField) get(app, field)).setText(text));
    }

    /** Types the text in the field and presses Enter. */
    static void enter(String field, String text) throws Exception {
        // postActionEvent fires the field's action listeners as Enter would, but it does not wait
        // for the work they start, so callers follow it with waitIdle or assertMessage.
        setText(field, text);
        onEdt(() -> ((JTextField) get(app, field)).postActionEvent());
    }

    @Test
    void listBillsBuildsTheDepartmentTree() throws Exception {
        // A year that is not a number is refused before anything is listed.
        setText("jtfYear", "20x6");
        click(app, "jbListBillFiles");
        assertMessage("MESSAGE_ERROR_YEAR_INVALID");

        // Customer index 0 and month 1 give a root named after January 2026.
        listBills(0, 1);
        assertEquals("2026_January", root().getName());
        // Two departments come first and the account 5000004 sits directly under the root beside
        // them.
        assertEquals(List.of("Finance", "Sales", "5000004"), children(root()));
        assertTrue(((BillTreeNode) root().getChildAt(1)).isDepartment());
    }

    @Test
    void clicksInTheTreeListThatNodesBills() throws Exception {
        listBills(0, 1);
        // Expanding row 0 gives the root's children their own rows so press can find them.
        onEdt(() -> ((JTree) get(app, "jtBillStructure")).expandRow(0));
        press("2026_January", 1);
        assertEquals(List.of("INV-5000001-01", "INV-5000002-01", "INV-5000003-01", "INV-5000004-01"), bills());
        // a selected bill shows its highlight
        JList<Object> list = get(app, "jlBillList");
        // Asks the renderer for the first entry's component as selected and without focus, the way
        // the list draws a selected bill.
        Component bill = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, true, false);
        BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
        bill.setSize(60, 20);
        onEdt(() -> bill.paint(image.getGraphics()));
        // The pixel at x 58, near the right edge of the 60 pixel image, is background rather than
        // text, so it shows the highlight color.
        assertEquals(new Color(197, 231, 246).getRGB(), image.getRGB(58, 10));
        // Pressing Sales narrows the list to its two bills and fills in its account children.
        press("Sales", 1);
        assertEquals(List.of("INV-5000001-01", "INV-5000002-01"), bills());
        assertEquals(List.of("5000001", "5000002"), children((BillTreeNode) root().getChildAt(1)));
        // A double click on Finance still fills in its child account.
        press("Finance", 2);
        assertEquals(List.of("5000003"), children((BillTreeNode) root().getChildAt(0)));
        // Row 1 is Finance, the root's first child, so expanding it gives 5000003 a row.
        onEdt(() -> ((JTree) get(app, "jtBillStructure")).expandRow(1));
        press("5000003", 1);
        assertEquals(List.of("INV-5000003-01"), bills());
    }

    @Test
    void searchByEventSourceAccountAndDepartment() throws Exception {
        // After resetAll there is no listing, so even a filled account search is refused with the
        // bill list error.
        onEdt(app::resetAll);
        setText("jtfAccount", "5000001");
        click(app, "jbSearch");
        assertMessage("MESSAGE_ERROR_BILL_LIST");

        listBills(0, 1);
        // With a listing present but the account empty, the search is refused as an invalid entry.
        setText("jtfAccount", "");
        click(app, "jbSearch");
        assertMessage("MESSAGE_ERROR_INVALID_ENTRY");

        // Enter in the event source field runs the search; an unknown number finds nothing.
        enter("jtfEventSource", "55599999");
        assertMessage("MESSAGE_DATA_NOT_FOUND");
        // A known event source narrows the tree to the one department and account that match.
        enter("jtfEventSource", "55510002");
        waitIdle();
        assertEquals(List.of("Sales"), children(root()));
        assertEquals(List.of("5000001"), children((BillTreeNode) root().getChildAt(0)));

        // Listing again restores the full tree before the next search.
        listBills(0, 1);
        setText("jtfEventSource", "");
        setText("jtfAccount", "5000003");
        click(app, "jbSearch");
        waitIdle();
        // In the narrowed tree the first child is the department holding only the searched
        // account.
        assertEquals(List.of("5000003"), children((BillTreeNode) root().getChildAt(0)));
        assertEquals(List.of("INV-5000003-01"), bills());

        setText("jtfAccount", "");
        setText("jtfDepartment", "Sales");
        click(app, "jbSearch");
        waitIdle();
        assertEquals(List.of("INV-5000001-01", "INV-5000002-01"), bills());
        // An unknown department finds nothing.
        setText("jtfDepartment", "Nowhere");
        click(app, "jbSearch");
        assertMessage("MESSAGE_DATA_NOT_FOUND");

        // Enter lists the bills of the node the search selects
        listBills(0, 1);
        onEdt(() -> ((JTree) get(app, "jtBillStructure")).expandRow(0));
        // Sales is selected first, so the bills that follow can only come from the Finance search
        // and not from the earlier selection.
        press("Sales", 1);
        enter("jtfDepartment", "Finance");
        waitIdle();
        assertEquals(List.of("INV-5000003-01"), bills());
        setText("jtfDepartment", "");
        enter("jtfAccount", "5000002");
        waitIdle();
        assertEquals(List.of("INV-5000002-01"), bills());
        // Clears the field so the search does not carry over into other tests sharing the client.
        setText("jtfAccount", "");
    }

    @Test
    void downloadSavesPdfAndExcelUnderCustomerAndMonth(@TempDir Path dir) throws Exception {
        // With no listing, a download has no bills to take.
        onEdt(app::resetAll);
        click(app, "jbDownload");
        assertMessage("MESSAGE_ERROR_BILL_SELECTION_INVALID");

        listBills(0, 1);
        onEdt(() -> ((JTree) get(app, "jtBillStructure")).expandRow(0));
        press("Sales", 1);
        // With select-all and PDF both off, no file type is ticked.
        tick("jcbSelectAll", false);
        tick("jcbFileTypePDF", false);
        click(app, "jbDownload");
        assertMessage("MESSAGE_ERROR_BILL_NO_FILE_TYPE_SELECTED");
        // File types are now ticked but no bill is selected.
        tick("jcbFileTypePDF", true);
        tick("jcbFileTypeExcel", true);
        click(app, "jbDownload");
        assertMessage("MESSAGE_ERROR_BILL_SELECTION_INVALID");
        tick("jcbSelectAll", true);
        // With every bill selected, an empty save path is refused.
        setText("jtfSavePath", "");
        click(app, "jbDownload");
        assertMessage("MESSAGE_ERROR_PATH_INVALID");

        Path folder = Files.createDirectories(dir.resolve("out.v2"));
        chooseFolder("jbSaveBrowse", "jtfSavePath", folder);
        // an older, longer copy is overwritten whole
        File account = folder.resolve("00012345").resolve("2026-January").resolve("5000001").toFile();
        account.mkdirs();
        // 5000 zero bytes, more than the real file, so a partial overwrite would leave a stale
        // tail and fail the byte comparison below.
        Files.write(new File(account, "INV-5000001-01.pdf").toPath(), new byte[5000]);
        // With overwrite on, the existing file is replaced rather than kept.
        tick("jcbOverwriteFiles", true);

        click(app, "jbDownload");
        assertMessage("MESSAGE_SUCCESS");
        assertArrayEquals(getClass().getResourceAsStream("/billserver/files/bill-a.pdf").readAllBytes(),
                Files.readAllBytes(new File(account, "INV-5000001-01.pdf").toPath()));
        // The bill's workbook has three sheets. jxl's getCell takes the column first, so cell (1,
        // 9) is column B of row 10, and its contents show non-ASCII text surviving the conversion.
        Workbook excel = Workbook.getWorkbook(new File(account, "INV-5000001-01.xls"));
        assertEquals(3, excel.getNumberOfSheets());
        assertEquals("PO Box 1, الدوحة", excel.getSheet(0).getCell(1, 9).getContents());
        assertEquals("Subscription Charges", excel.getSheet(0).getCell(0, 10).getContents());
        // column A is auto-sized to its long labels, wider than the default 8 characters
        assertTrue(excel.getSheet(0).getColumnView(0).getSize() > 8 * 256);
        // The intermediate .dat file is not left beside the PDF and workbook.
        assertFalse(new File(account, "INV-5000001-01.dat").exists());
        // The second account of the department gets its own folder and workbook.
        assertTrue(new File(folder.toFile(), "00012345/2026-January/5000002/INV-5000002-01.xls").exists());
    }

    @Test
    void failedDownloadsStayListedUntilClosed(@TempDir Path dir) throws Exception {
        // Customer index 1 in February gives the bill whose Excel copy fails.
        listBills(1, 2);
        onEdt(() -> ((JTree) get(app, "jtBillStructure")).expandRow(0));
        press("2026_February", 1);
        tick("jcbSelectAll", true);
        tick("jcbFileTypeExcel", true);
        setText("jtfSavePath", dir.toString());
        click(app, "jbDownload");
        // The failed Excel file is named in the list, while the PDF of the same bill is still
        // written.
        assertFailures("INV-6000001-02.xls\n");
        File pdf = new File(dir.toFile(), "00067890/2026-February/6000001/INV-6000001-02.pdf");
        assertTrue(pdf.exists());

        // a file that cannot be written is listed too
        pdf.delete();
        // A directory now stands where the PDF must be written, so the write fails.
        pdf.mkdir();
        tick("jcbOverwriteFiles", true);
        tick("jcbFileTypeExcel", false);
        click(app, "jbDownload");
        // This failure is listed by the bill name without an extension.
        assertFailures("INV-6000001-02\n");
    }

    @Test
    void cancelStopsTheDownloadBeforeItsNextFile(@TempDir Path dir) throws Exception {
        // Builds by hand the parameter map the download thread reads, with keys taken from the
        // message constants.
        HashMap<String, Object> params = new HashMap<String, Object>();
        ResponseBill bill = new ResponseBill("5000001", "1", "INV-5000001-01");
        bill.setDownloadPDF(true);
        params.put(message("PARAM_FILE_LIST"), new ArrayList<ResponseBill>(List.of(bill)));
        params.put(message("PARAM_OVERWRITE_FILE"), Boolean.TRUE);
        params.put(message("PARAM_FILE_PATH"), dir.toString());
        FileDownloader fd = new FileDownloader(app, true, "BILL");
        MainApp.BillDownloaderThread download = app.new BillDownloaderThread("BillDownloaderThread");
        // TaskManager joins the client, the download thread and the dialog, and hands the
        // parameters to them.
        new TaskManager(app, download, fd).setUserObject(params);
        // Presses the dialog's first button before any download work runs.
        onEdt(() -> find(fd, JButton.class).doClick());
        // doInBackground runs on the test thread here, so it has finished when the next line
        // checks the folder.
        download.doInBackground();
        // The cancel took effect before the first file, so nothing was written.
        assertEquals(0, dir.toFile().list().length);
    }
}
