/*
 * Checks login and session handling of the running client: field checks, server refusals and user
 * types that cannot log in, and the customers, reports and ads loaded after a good login. A
 * session that expires, whether through the client's timer or because the server no longer knows
 * the session code, returns the user to the login form with the expired message, and listing bills
 * works after logging in again. Proxy credentials set from properties are answered only for proxy
 * requests. Client constants are changed through reflection and restored in finally blocks.
 */
package com.cs.ocbc.client.desktop.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.cs.ocbc.common.util.SessionManager;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

class StartAndLoginTest extends ClientTestBase {

    @Test
    void loginChecksItsFieldsAndLoadsTheUsersData() throws Exception {
        logout();
        // An empty user name is refused before any request.
        login("", "demo123");
        assertMessage("MESSAGE_ERROR_LOGIN_USERNAME_INVALID");
        login("demo", "");
        assertMessage("MESSAGE_ERROR_LOGIN_PASSWORD_INVALID");
        // A wrong password shows the server's unauthenticated description.
        login("demo", "wrong1");
        assertEquals(DatabaseConstants.getReturnCodeDescription(DatabaseConstants.RETURN_CODE_USER_UNAUTHENTICATED), awaitMessage());
        login("admin", "admin123");
        // A user of the wrong type is refused and the main window stays hidden.
        assertMessage("MESSAGE_ERROR_USER_TYPE_CANNOT_LOGIN");
        assertFalse(app.isVisible());

        login("demo", "demo123");
        waitFor(app::isVisible);
        JComboBox<?> customers = get(app, "jcbCustomer");
        // The demo user has two customers and three reports, the third being the account balance
        // workbook.
        assertEquals(2, customers.getItemCount());
        assertEquals("00012345 - Example Trading", customers.getItemAt(0).toString());
        JList<?> reports = get(app, "jlReportNames");
        assertEquals(3, reports.getModel().getSize());
        assertEquals("Account Balance.xls", reports.getModel().getElementAt(2).toString());
        assertTrue(((JEditorPane) get(app, "jepAds")).getText().contains("Business Services"));
        assertTrue(((JEditorPane) get(app, "jepAdsInReport")).getText().contains("Business Services"));
    }

    /** After logging in again, List Bills builds the tree from the customers loaded anew. */
    static void listsBillsAfterTheRelogin() throws Exception {
        login("demo", "demo123");
        waitFor(app::isVisible);
        waitIdle();
        listBills(0, 1);
        // Three children, as in a full listing.
        assertEquals(3, BillsTest.root().getChildCount());
    }

    @Test
    void sessionTimerShowsLoginWithTheExpiredMessage() throws Exception {
        // Runs the timer's handler on the event thread, as an expiry would.
        later(() -> app.new SessionTimer().onTime(null));
        assertEquals(message("MESSAGE_ERROR_SESSION_EXPIRED"), loginMessage());
        listsBillsAfterTheRelogin();

        // no timer runs after a logout and a failed login
        Map<String, Object> constants = constants();
        // Replaces the session time and keeps the old value to put back in finally.
        Object sessionTime = constants.put("DESKTOP_CLIENT_SESSION_TIME", 300);
        try {
            logout();
            login("demo", "wrong1");
            awaitMessage();
            Thread.sleep(1000);
            // After a second, exactly one login form shows and its message is still empty, which
            // would not hold if an expiry timer had fired.
            assertEquals(1, Arrays.stream(Window.getWindows()).filter(w -> w instanceof LoginForm && w.isShowing()).count());
            assertEquals("", loginMessage());
        } finally {
            constants.put("DESKTOP_CLIENT_SESSION_TIME", sessionTime);
        }
    }

    @Test
    void proxyCredentialsGoToTheProxyAlone() throws Exception {
        Properties props = new Properties();
        props.setProperty("PROXY_USERNAME", "proxyuser");
        // setProxyParams is private, so it is called through reflection with only a user name set.
        Method setProxyParams = ApplicationConstants.class.getDeclaredMethod("setProxyParams", Properties.class);
        setProxyParams.setAccessible(true);
        setProxyParams.invoke(null, props);
        try {
            // Each requestor type is asked in turn: only PROXY gets the user name, and any other
            // type gets no credentials.
            for (Authenticator.RequestorType type : Authenticator.RequestorType.values()) {
                PasswordAuthentication pa = Authenticator.requestPasswordAuthentication("localhost", null, 8089, "http",
                        "", "basic", new URL("http://localhost:8089/"), type);
                assertEquals(type == Authenticator.RequestorType.PROXY ? "proxyuser" : null, pa == null ? null : pa.getUserName());
            }
        } finally {
            // Clears the default authenticator so other tests are not answered with proxy
            // credentials.
            Authenticator.setDefault(null);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> constants() throws Exception {
        // Returns the client's own static constants map, so changes made through it take effect in
        // the running client.
        Field f = ApplicationConstants.class.getDeclaredField("hmConstants");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(null);
    }

    @Test
    void aSessionTheServerDropsShowsLoginAgain() throws Exception {
        // A code the server does not know makes the next request fail as an expired session.
        SessionManager.setSessionCode("ended");
        click(app, "jbListBillFiles");
        assertEquals(message("MESSAGE_ERROR_SESSION_EXPIRED"), loginMessage());
        listsBillsAfterTheRelogin();
    }
}
