/*
 * Prints one trace of a cube to standard output as three aligned rows: hourly headings from the
 * raw start to the raw end, every stored value in 4-character cells with a bar after each fourth,
 * and each hour's aggregate from TraceOperator.aggregatePeriod. The 16-character hour columns line
 * up with the value row only when the trace holds four values per hour.
 */
package com.calbeno.web.core.swing.view.demo;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.text.DateFormat;
import java.util.Date;

public class TraceCubeDump {

    public static void dumpTraceCube(TraceCube cube, short traceType, TimeContext timeContext) {
        DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
        DateFormat hourTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        TimeIntervalFactory intervalFactory = new TimeIntervalFactory(timeContext);
        
        Date startTime = cube.getRawStartDate();
        Date endTime = cube.getRawEndDate();

        System.out.println("Starting on " + dateTimeFormat.format(startTime));

        System.out.print("Hour of day |");
        for (Date currentTime = startTime; currentTime.before(endTime); currentTime = intervalFactory.getOneHour().getNextTime(currentTime)) {
            System.out.print(centerString(hourTimeFormat.format(currentTime), 16) + "|");
        }
        System.out.println();

        System.out.print("   Values   |");
        int index = 0;
        // The value row covers the same raw span as the headings; index only decides where
        // separators go.
        for (int value : cube.getTraceValue(traceType, startTime, endTime)) {
            System.out.print(centerString("" + value, 4));
            ++index;
            if( (index % 4) == 0)
                System.out.print("|");
        }
        System.out.println();

        System.out.print("   Hourly   |");
        for (Date currentTime = startTime; currentTime.before(endTime); ) {
            Date nextTime = intervalFactory.getOneHour().getNextTime(currentTime);
            // Hour boundaries become trace indices with TraceUtil.gapOffSet against the cube's
            // start date and offset; the end index is one less than the next hour's, so each
            // inclusive range stops before the next hour and no value is counted twice.
            int startIndex = TraceUtil.gapOffSet(cube.getStartDate(), cube.getStartOffSet(), currentTime);
            int endIndex = TraceUtil.gapOffSet(cube.getStartDate(), cube.getStartOffSet(), nextTime) - 1;
            double value = TraceOperator.aggregatePeriod(cube, traceType, startIndex, endIndex);
            System.out.print(centerString("" + value, 16) + "|");
            
            currentTime = nextTime;
        }
        System.out.println();
        
    }
    
    private static String centerString(String str, int width) {
        // Any odd padding space goes after the text: "12" in width 4 gets one space on each side,
        // "7" gets one before and two after. Text longer than width makes both counts negative and
        // comes back unpadded.
        int before = (width - str.length()) / 2;
        String beforeStr = before > 0 ? String.format("%" + before + "s", " ") : "";
        int after = width - before - str.length();
        String afterStr = after > 0 ? String.format("%" + after + "s", " ") : "";
        return beforeStr + str + afterStr;
    }

}
