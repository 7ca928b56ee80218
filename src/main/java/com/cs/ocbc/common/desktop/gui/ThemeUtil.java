package com.cs.ocbc.common.desktop.gui;

import java.util.LinkedHashMap;

import javax.swing.UIManager;

/**
 * The themes the user can pick: "Default Theme" is the platform's look and feel, each other theme
 * a Substance skin look and feel. A null theme name or class means the default theme.
 */
public abstract class ThemeUtil {

    public static final String DEFAULT_THEME = "Default Theme";
    private static final String SKIN_PACKAGE = "org.pushingpixels.substance.api.skin.Substance";

    private static final LinkedHashMap<String, String> hmThemes = new LinkedHashMap<String, String>();

    static {
        String[][] themes = {
            {"Autumn Theme", "Autumn"}, {"Business BlackSteel Theme", "BusinessBlackSteel"},
            {"Business BlueSteel Theme", "BusinessBlueSteel"}, {"Business Theme", "Business"},
            {"Challenger Deep Theme", "ChallengerDeep"}, {"Creme Coffee Theme", "CremeCoffee"},
            {"Creme Theme", "Creme"}, {DEFAULT_THEME, null}, {"Emerald Dusk Theme", "EmeraldDusk"},
            {"Field Of Wheat Theme", "FieldOfWheat"}, {"Green Magic Theme", "GreenMagic"},
            {"Magma Theme", "Magma"}, {"Mango Theme", "Mango"}, {"Mist Aqua Theme", "MistAqua"},
            {"Mist Silver Theme", "MistSilver"}, {"Moderate Theme", "Moderate"},
            {"Nebula Brick Wall Theme", "NebulaBrickWall"}, {"Nebula Theme", "Nebula"},
            {"Office Blue 2007 Theme", "OfficeBlue2007"}, {"Office Silver 2007 Theme", "OfficeSilver2007"},
            // The package renamed the Raven Graphite skins to Graphite
            {"Raven Graphite Glass Theme", "GraphiteGlass"}, {"Raven Graphite Theme", "Graphite"},
            {"Raven Theme", "Raven"}, {"Sahara Theme", "Sahara"}};
        for (String[] theme : themes) {
            if (theme[1] == null) {
                hmThemes.put(theme[0], UIManager.getSystemLookAndFeelClassName());
                continue;
            }
            String className = SKIN_PACKAGE + theme[1] + "LookAndFeel";
            try {
                Class.forName(className, false, ThemeUtil.class.getClassLoader());
                hmThemes.put(theme[0], className);
            } catch (ClassNotFoundException e) {
                // no skin of that name in the package: the theme is left out
            }
        }
    }

    public static String[] getThemeNames() {
        return hmThemes.keySet().toArray(new String[0]);
    }

    /**
     * The look and feel class of the theme; the default theme's for null or an unknown name.
     */
    public static String getThemeClass(String themeName) {
        String className = themeName == null ? null : hmThemes.get(themeName);
        return className == null ? hmThemes.get(DEFAULT_THEME) : className;
    }

    /**
     * The theme of the look and feel class; the default theme for null or an unknown class.
     */
    public static String getThemeName(String className) {
        for (String name : hmThemes.keySet()) {
            if (hmThemes.get(name).equals(className)) {
                return name;
            }
        }
        return DEFAULT_THEME;
    }
}
