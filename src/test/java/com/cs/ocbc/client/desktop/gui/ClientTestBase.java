/*
 * Starts the bill server and the client only once for every test class in the run, logs in, and
 * gives tests helpers that act on the client's windows as a user would. A daemon thread records
 * the text of every option pane that shows and disposes of its window, so tests read messages in
 * order from a shared list instead of answering dialogs. Private components are reached by field
 * name through reflection. Changes run on the event dispatch thread through invokeAndWait, while
 * buttons that open modal dialogs are clicked with invokeLater, so the test thread stays free to
 * find the dialog. waitFor and waitIdle poll under a 20 second limit.
 */
package com.cs.ocbc.client.desktop.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import billserver.BillServer;
import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.ResponseObject;
import com.cs.ocbc.common.desktop.gui.ProgressMonitor;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.SessionManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the program as a user starts it, against the bill server stand-in, under Xvfb. Message
 * boxes are read and closed as they open.
 */
abstract class ClientTestBase {

    /**
     * Synchronized because the closer thread adds messages while test threads remove them.
     */
    static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private static BillServer server;
    static MainApp app;

    @BeforeAll
    static void startServerAndProgram() throws Exception {
        // The fields are static, so a later test class reuses the server and client already
        // running.
        if (server != null) {
            return;
        }
        server = BillServer.start();
        Thread closer = new Thread(ClientTestBase::closeMessages, "message closer");
        // A daemon thread, so its endless loop does not keep the JVM alive after the tests.
        closer.setDaemon(true);
        closer.start();
        // Starting the program opens the login form, which the next line waits for.
        MainApp.main(new String[0]);
        loginForm();
        // The cast shows the main window is what the session manager holds as its authentication
        // manager.
        app = (MainApp) SessionManager.getAuthenticationManager();
    }

    @BeforeEach
    void loggedIn() throws Exception {
        // A test that logged out leaves the main window hidden, so the next test logs in again
        // first.
        if (!app.isVisible()) {
            login("demo", "demo123");
            waitFor(app::isVisible);
        }
        // Waiting for idle before clearing drops messages from work the previous test left
        // running.
        waitIdle();
        messages.clear();
    }

    private static void closeMessages() {
        // Records windows already read, so a pane whose dispose is still queued is not recorded
        // twice.
        List<Window> seen = new ArrayList<Window>();
        while (true) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
                if (pane != null && !seen.contains(w)) {
                    seen.add(w);
                    messages.add(String.valueOf(pane.getMessage()));
                    // Disposed on the event thread, because this loop runs on its own thread.
                    EventQueue.invokeLater(w::dispose);
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is the only way the loop ends.
                return;
            }
        }
    }

    static String message(String key) {
        return ApplicationConstants.getStringValue(key);
    }

    /**
     * Returns the oldest message and removes it, so consecutive calls see messages in the order
     * they appeared.
     */
    static String awaitMessage() throws Exception {
        waitFor(() -> !messages.isEmpty());
        return messages.remove(0);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 50 ms and fails after 20000 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(50);
        }
    }

    /** Waits until no progress window shows, nor opens within a moment. */
    static void waitIdle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Needs five consecutive checks 60 ms apart with no progress window. A sighting resets the
        // count to 0, which the loop then raises to 1, so four more quiet checks must follow the
        // last sighting before it returns.
        for (int quiet = 0; quiet < 5; quiet++) {
            if (showing(ProgressMonitor.class) != null) {
                quiet = 0;
            }
            if (System.currentTimeMillis() > end) {
                fail("a progress window stays open");
            }
            Thread.sleep(60);
        }
    }

    static void onEdt(Runnable r) throws Exception {
        // invokeAndWait throws an Error if called on the event dispatch thread itself, so this is
        // for test threads only.
        EventQueue.invokeAndWait(r);
    }

    static void later(Runnable r) {
        EventQueue.invokeLater(r);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        // Walks up from the runtime class, so private fields declared in superclasses are found;
        // the first match wins, so a subclass field hides one of the same name higher up.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    static void click(Object o, String button) throws Exception {
        // doClick runs on the event thread and this waits for the listeners to return, which is
        // why buttons that open modal dialogs use clickLater instead.
        onEdt(() -> ((AbstractButton) get(o, button)).doClick());
    }

    /** Clicks without waiting, for a button that opens a modal dialog. */
    static void clickLater(Object o, String button) {
        later(() -> ((AbstractButton) get(o, button)).doClick());
    }

    static void tick(String box, boolean selected) throws Exception {
        // Clicks only when the state differs, so the box's listeners fire as they would for a
        // user, and a box already in that state is left alone.
        if (((JCheckBox) get(app, box)).isSelected() != selected) {
            click(app, box);
        }
    }

    /**
     * Picks the folder in the chooser that the browse button opens, as the save path, after
     * checking that a folder clicked and then Cancel leave the path as it was.
     */
    static void chooseFolder(String browseButton, String pathField, Path dir) throws Exception {
        JTextField field = get(app, pathField);
        String before = field.getText();
        // The cancel round runs first, so the approve round's result can be compared against the
        // untouched path.
        for (boolean approve : new boolean[] {false, true}) {
            // Clicked later because the chooser dialog is modal and would block the test thread.
            clickLater(app, browseButton);
            JFileChooser chooser = find(dialogWith(JFileChooser.class), JFileChooser.class);
            onEdt(() -> {
                chooser.setSelectedFile(dir.toFile());
                if (approve) {
                    chooser.approveSelection();
                } else {
                    chooser.cancelSelection();
                }
            });
            // This empty task runs after the events queued by approve or cancel, so the field
            // holds its new text before the assertion.
            onEdt(() -> { });
            assertEquals(approve ? dir.toString() : before, field.getText());
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Window> T showing(Class<T> type) {
        // Returns the first showing window of the type, in the order Window.getWindows gives.
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return (T) w;
            }
        }
        return null;
    }

    static LoginForm loginForm() throws Exception {
        waitFor(() -> showing(LoginForm.class) != null);
        return showing(LoginForm.class);
    }

    static void login(String user, String password) throws Exception {
        LoginForm lf = loginForm();
        onEdt(() -> {
            ((JTextField) get(lf, "jtfUserName")).setText(user);
            ((javax.swing.JPasswordField) get(lf, "jpfPassword")).setText(password);
        });
        // Clicked later so the test thread can read a message box or wait for the main window
        // while login runs.
        clickLater(lf, "jbLogin");
    }

    static String loginMessage() throws Exception {
        return ((JLabel) get(loginForm(), "jlMessage")).getText();
    }

    static void logout() throws Exception {
        click(app, "jbLogout");
        loginForm();
        // Both the login form and the hidden main window are awaited, so the next login starts
        // from a clean state.
        waitFor(() -> !app.isVisible());
    }

    /** Sends a request through the client's own request code, keeping the client's session. */
    static ResponseObject ask(String type, String... params) {
        OCBCDesktopRequest request = new OCBCDesktopRequest();
        request.setType(ApplicationConstants.getIntValue(type));
        // The arguments alternate: constant names for keys and raw values; an odd count would
        // index past the end and throw.
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(ApplicationConstants.getStringValue(params[i]), params[i + 1]);
        }
        String session = SessionManager.getSessionCode();
        // Restores the session code afterward, so the client's session stays as it was even if the
        // request changes it.
        ResponseObject answer = ApplicationUtil.getResponse(request, false).getResponseObject();
        SessionManager.setSessionCode(session);
        return answer;
    }

    /** Lists the bills of a customer for a month of 2026, as the List Bills button does. */
    static void listBills(int customer, int month) throws Exception {
        // The month is 1-based and becomes a 0-based combo index; the customer is already a combo
        // index.
        onEdt(() -> {
            ((javax.swing.JComboBox<?>) get(app, "jcbCustomer")).setSelectedIndex(customer);
            ((javax.swing.JComboBox<?>) get(app, "jcbMonth")).setSelectedIndex(month - 1);
            ((JTextField) get(app, "jtfYear")).setText("2026");
        });
        click(app, "jbListBillFiles");
        waitIdle();
    }

    static void assertMessage(String key) throws Exception {
        assertEquals(message(key), awaitMessage());
    }

    /** Waits for the download to end with these failures listed. */
    static void assertFailures(String listed) throws Exception {
        // The download has ended when the dialog's first button is disabled; the text area lists
        // each failure on its own line ending in a newline.
        waitFor(() -> showing(FileDownloader.class) != null && !find(showing(FileDownloader.class), JButton.class).isEnabled());
        FileDownloader fd = showing(FileDownloader.class);
        assertEquals(listed, find(fd, JTextArea.class).getText());
        // Disposed here so the next download opens a fresh dialog.
        onEdt(fd::dispose);
    }

    private static JDialog showingDialogWith(Class<? extends Component> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog && find((Container) w, type) != null) {
                return (JDialog) w;
            }
        }
        return null;
    }

    static JDialog dialogWith(Class<? extends Component> type) throws Exception {
        waitFor(() -> showingDialogWith(type) != null);
        return showingDialogWith(type);
    }
}
