package com.wdog.log;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Sends each line to Android's log, keeps it in LogBuffer, and streams it to logwriter while one is set.
 */
public class Log {
    /**
     * Grows without bound: every line logged since start stays here.
     */
    public static String LogBuffer = "";
    public static BufferedWriter logwriter;

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        keep("D/" + tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        keep("E/" + tag + ": " + msg);
    }

    /**
     * Synchronized so lines from several threads neither interleave in logwriter nor lose appends
     * to LogBuffer.
     */
    private static synchronized void keep(String line) {
        LogBuffer += line + "\n";
        if (logwriter != null) {
            try {
                logwriter.write(line);
                logwriter.newLine();
                // Flushed per line so a reader sees each line at once.
                logwriter.flush();
            } catch (IOException ignored) {
                // a failed write is dropped: logging it would write here again
            }
        }
    }
}
