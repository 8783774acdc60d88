/*
 * Static helpers for pulse views. One moves the start of a calendar day between time zones, three
 * print views and trace cube maps to standard output, and one maps a numeric trace type to the
 * trace types it depends on. The methods share no state; dumpCubeMap passes each map value to
 * dumpTraceCubeArray.
 */
package com.obritix.web.fs.pulse.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.pulse.model.HistoryTrackingView;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class PulseUtil {

    /**
     * Reads year, month and day as seen in oldTimeZone, then builds midnight of that same calendar
     * day in newTimeZone; e.g. 23:30 in a zone five hours behind UTC is already the next day in
     * UTC, but the result keeps the earlier day.
     */
    public static Date getStartOfDay(Date oldDate, TimeZone oldTimeZone, TimeZone newTimeZone) {
        Calendar cal = Calendar.getInstance(oldTimeZone);
        cal.setTime(oldDate);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        cal = Calendar.getInstance(newTimeZone);
        cal.set(year, month, day, 0, 0, 0);
        // A new Calendar starts at the current time, and set(year, month, day, 0, 0, 0) leaves its
        // millisecond field alone, so this reset is what puts the result exactly on midnight.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Prints to System.out only; a null view prints a marker and returns before any field is read.
     */
    public static void dumpTrackingView(TrackingView view) {
        System.out.println("************* TrackingView ***********");
        if (view == null) {
            System.out.println(" null view ");
            return;
        }
        System.out.println("  id=" + view.getID());
        System.out.println("  userid=" + view.getUserID());
        // History views skip name, description, trending and global, so only id, user id, HOO and
        // charts are printed for them.
        if (!(view instanceof HistoryTrackingView)) {
            System.out.println("  name=" + view.getViewName());
            System.out.println("  desc=" + view.getDescription());
            System.out.println("  show trends=" + view.useTrending());
            System.out.println("  global=" + view.isGlobal());
        }
        System.out.println("  hoo=" + view.useHOO());
        System.out.println("  ***** charts ******");
        // Expects a non-null list whose elements are TraceChart; any other element type throws
        // ClassCastException.
        List charts = view.getChartDefinition();
        for (int i = 0; i < charts.size(); i++) {
            TraceChart tc = (TraceChart) charts.get(i);
            tc.getLineType();
            System.out.println("     chart(" + i + ")=" + tc);
        }
    }

    /**
     * Keys must be ID and values TraceCube arrays; a null value fails with NullPointerException
     * when dumpTraceCubeArray reads its length.
     */
    public static void dumpCubeMap(HashMap cubeMap) {

        Iterator qIter = cubeMap.keySet().iterator();
        while (qIter.hasNext()) {
            ID qID = (ID) qIter.next();

            System.out.println("********* qID = " + qID + "  ***********");
            TraceCube[] cubeArray = (TraceCube[]) cubeMap.get(qID);
            dumpTraceCubeArray(cubeArray);
        }
    }

    public static void dumpTraceCubeArray(TraceCube[] cubeArray) {
        for (int i = 0; i < cubeArray.length; i++) {
            System.out.println("Cube#" + i + "::" + cubeArray[i]);
        }
    }

    // Returns the trace type codes that must also be loaded to compute the given trace type.
    public static short[] getDependantTraceTypes(short traceType, boolean outboundQueueSelected, boolean immediateQueueSelected) {
        switch (traceType) {
            case 0:
            case 4:
            case 5:
            case 8:
            case 28:
                // standalone
                return new short[]{};
            // With an outbound queue, 10, 9 and 11 are added to the base set {0, 15, 17}.
            case 1:
                if (outboundQueueSelected) {
                    return new short[]{ 0, 10, 9, 11, 17, 15 };
                }
                return new short[]{ 0, 15, 17 };
            case 2:
            case 19:
            case 20:
                if (immediateQueueSelected) {
                    return new short[]{ 0, 15, 4, 16 };
                }
                return new short[]{ 0, 15, 16 };
            // Without an immediate queue this returns {0, 4}, not the {0, 15, 16} of the case
            // above.
            case 3:
            case 21:
                if (immediateQueueSelected) {
                    return new short[]{ 0, 15, 4, 16 };
                }
                return new short[]{ 0, 4 };
            case 6:
            case 27:
                return new short[]{ 8, 28 };
            // Only direct dependencies are listed: 7 yields {6}, although 6 itself lists 8 and 28.
            case 7:
                return new short[]{ 6 };
            case 10:
                return new short[]{ 9, 11 };
            case 11:
                return new short[]{ 10, 9 };
            case 12:
                return new short[]{ 9, 13 };
            case 13:
                return new short[]{ 12, 9 };
            case 14:
                return new short[]{ 12 };
            case 24:
                if (outboundQueueSelected) {
                    return new short[]{ 0, 11, 17, 15 };
                }
                return new short[]{ 0, 15, 17 };
            // 29 lists 6 and 27 together with their shared dependencies 8 and 28.
            case 29:
                return new short[]{ 6, 27, 8, 28 };
        }
        // Types with no case, such as 9, 15, 16 or 17, get an empty array, the same as the
        // standalone types; each call returns a newly allocated array.
        return new short[]{};
    }

}
