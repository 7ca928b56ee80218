package com.cs.ocbc.common.desktop.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public abstract class GUIUtil {

    /**
     * Places the window in the middle of the screen, at its current size.
     */
    public static void centerToScreen(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
    }
}
