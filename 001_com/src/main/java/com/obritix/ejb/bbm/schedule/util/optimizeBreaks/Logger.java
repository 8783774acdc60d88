/*
 * Static logging entry points that every optimizer class calls for messages and indentation; as
 * written, each call returns without output and GetTab yields an empty string.
 */
package com.obritix.ejb.bbm.schedule.util.optimizeBreaks;

import java.io.FileWriter;

public class Logger {
    private static FileWriter logFile = null;
    public static boolean enabled = false;

    private static int tab = 0;
    private static int logLine = 0;

    public static void Tab() {

    }

    public static void Untab() {

    }

    public static String GetTab() {
        return "";
    }

    public static void Log(String msg) {

    }

    public static void OpenLog() {

    }

    public static void CloseLog() {

    }
}
