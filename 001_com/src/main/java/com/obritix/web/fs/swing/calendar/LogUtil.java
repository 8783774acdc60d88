package com.obritix.web.fs.swing.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log output of the calendar applet. Messages go to the Java console of the applet, each with the
 * time; {@link #logWithThread(String)} adds the name of the calling thread, which matters because
 * the calendar loads its data on background threads.
 */
public final class LogUtil
{
    private LogUtil()
    {
    }

    public static void log(String message)
    {
        System.out.println(timestamp() + " " + message);
    }

    public static void logWithThread(String message)
    {
        System.out.println(timestamp() + " [" + Thread.currentThread().getName() + "] " + message);
    }

    public static void logWithThread(Throwable throwable)
    {
        logWithThread(throwable.toString());
        // The stack trace goes to System.out, like the messages, so it stays in order with them.
        throwable.printStackTrace(System.out);
    }

    private static String timestamp()
    {
        // SimpleDateFormat is not thread safe, so each call makes its own
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    }
}
