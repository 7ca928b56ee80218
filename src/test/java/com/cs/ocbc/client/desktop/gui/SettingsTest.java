/*
 * Exercises the customer settings and password dialogs through their buttons, then reads back what
 * the server stored through ask. Messages from invalid input are read from the shared list.
 * Password tests end by restoring the original password, so the other tests can still log in with
 * it. A theme, a save path and the window position set before logout must all come back at the
 * next login.
 */
package com.cs.ocbc.client.desktop.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cs.ocbc.common.dao.ResponseString;
import com.cs.ocbc.common.desktop.gui.PasswordDialog;

import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class SettingsTest extends ClientTestBase {

    static String detail(String column) {
        // Asks the server for one column of the logged-in user's record and returns it as text.
        return ((ResponseString) ask("REQUEST_TYPE_DESKTOP_USER_DETAILS", "PARAM_COLUMN_NAME", column)).getValue();
    }

    static CustomerSettings openSettings() throws Exception {
        // Clicked later because the settings dialog is modal.
        clickLater(app, "jbSettings");
        waitFor(() -> showing(CustomerSettings.class) != null);
        return showing(CustomerSettings.class);
    }

    static void save(CustomerSettings cs, String name, String email, String phone) throws Exception {
        onEdt(() -> {
            ((JTextField) get(cs, "jtfName")).setText(name);
            ((JTextField) get(cs, "jtfEmail")).setText(email);
            ((JTextField) get(cs, "jtfPhone")).setText(phone);
        });
        // Clicked later because Save shows a message box.
        later(() -> clickLabelled(cs, "Save"));
    }

    static void clickLabelled(java.awt.Container c, String text) {
        // Clicks every button with that label anywhere below the container, without stopping at
        // the first.
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
            } else if (child instanceof java.awt.Container) {
                clickLabelled((java.awt.Container) child, text);
            }
        }
    }

    @Test
    void settingsSaveNewDetailsAndKeepBlankOnes() throws Exception {
        CustomerSettings cs = openSettings();
        // An email without a valid form is refused.
        save(cs, "", "not-an-email", "");
        assertMessage("MESSAGE_ERROR_EMAIL_INVALID");
        // A digit in the name makes it invalid.
        save(cs, "N4me", "", "");
        assertMessage("MESSAGE_ERROR_NAME_INVALID");
        // A plus sign in the email is accepted.
        save(cs, "New Name", "new+bills@example.com", "");
        assertMessage("MESSAGE_SUCCESS");
        waitFor(() -> !cs.isShowing());
        assertEquals("New Name", detail("name"));
        assertEquals("new+bills@example.com", detail("email"));
        // A blank phone keeps the stored number.
        assertEquals("55500000", detail("phone"));
    }

    static void changePassword(String oldpass, String newpass, String confirm) throws Exception {
        CustomerSettings cs = openSettings();
        later(() -> clickLabelled(cs, "Change Password"));
        waitFor(() -> showing(PasswordDialog.class) != null);
        PasswordDialog pd = showing(PasswordDialog.class);
        onEdt(() -> {
            ((JPasswordField) get(pd, "jpfOldPassword")).setText(oldpass);
            ((JPasswordField) get(pd, "jpfNewPassword")).setText(newpass);
            ((JPasswordField) get(pd, "jpfConfirmPassword")).setText(confirm);
        });
        clickLater(pd, "jbSave");
    }

    @Test
    void aNewPasswordLogsInNextTime() throws Exception {
        changePassword("demo123", "newpass1", "newpass2");
        assertMessage("MESSAGE_ERROR_NEW_CONFIRM_PASSWORD_DIFFERENT");
        onEdt(() -> showing(PasswordDialog.class).dispose());
        onEdt(() -> showing(CustomerSettings.class).dispose());
        // A wrong old password gets the text of the server's return code for it.
        changePassword("wrong12", "newpass1", "newpass1");
        assertEquals(com.cs.ocbc.common.util.DatabaseConstants.getReturnCodeDescription("1008"), awaitMessage());
        onEdt(() -> showing(PasswordDialog.class).dispose());
        onEdt(() -> showing(CustomerSettings.class).dispose());
        changePassword("demo123", "newpass1", "newpass1");
        assertMessage("MESSAGE_PASSWORD_UPDATE_SUCCESS");
        onEdt(() -> showing(CustomerSettings.class).dispose());

        logout();
        login("demo", "newpass1");
        waitFor(app::isVisible);
        // Sets the password back so later logins with the original one still work.
        assertTrue(app.updatePassword("newpass1", "demo123"));
        assertMessage("MESSAGE_PASSWORD_UPDATE_SUCCESS");
    }

    @Test
    void themeFoldersAndWindowAreSavedAtLogoutAndComeBackAtLogin() throws Exception {
        JComboBox<?> themes = get(app, "jcbTheme");
        onEdt(() -> app.setLocation(300, 40));
        onEdt(() -> ((JTextField) get(app, "jtfSavePath")).setText("/tmp/bill copies"));
        // Choosing a theme switches the look and feel class at once.
        onEdt(() -> themes.setSelectedItem("Autumn Theme"));
        assertEquals("org.pushingpixels.substance.api.skin.SubstanceAutumnLookAndFeel",
                UIManager.getLookAndFeel().getClass().getName());
        // the open window takes the new look and feel
        assertTrue(((AbstractButton) get(app, "jbLogout")).getUI().getClass().getName().contains("Substance"));
        logout();
        // The theme is changed while logged out, so the saved one must be what login brings back.
        onEdt(() -> themes.setSelectedItem("Default Theme"));
        login("demo", "demo123");
        waitFor(app::isVisible);
        assertEquals("Autumn Theme", themes.getSelectedItem());
        // attribute1 stores the theme name, and attribute4 stores the window bounds as JSON with
        // the top at 40.
        assertEquals("Autumn Theme", detail("attribute1"));
        assertEquals("/tmp/bill copies", ((JTextField) get(app, "jtfSavePath")).getText());
        assertEquals(new Point(300, 40), app.getLocation());
        assertTrue(detail("attribute4").contains("\"top\":40"));
        // Returns to the default theme for the tests that follow.
        onEdt(() -> themes.setSelectedItem("Default Theme"));
    }
}
