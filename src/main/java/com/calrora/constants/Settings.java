/*
 * Holds app-wide static values: display labels, two numeric limits, three debug flags and the menu
 * entries, all public and writable from anywhere.
 */
package com.calrora.constants;

public class Settings {
    public static String accountingLabel = "Accounting";
    public static String groupLabel = "Group";
    public static String selectedLabel = "Selected";

    public static int smallLimit = 50;
    public static int largeLimit = 300;

    public static boolean groupDebugMode = false;
    public static boolean countDebugMode = false;
    public static boolean debugMode = false;

    public static String[] menuItems = {"666", "帳務", "539", "設定"};

}
