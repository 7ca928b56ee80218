package com.cs.ocbc.common.desktop.gui;

import java.awt.Window;

public abstract class GUIUtil {

    /**
     * Places the window in the middle of the screen, at its current size.
     */
    public static void centerToScreen(Window window) {
        window.setLocationRelativeTo(null);
    }
}
