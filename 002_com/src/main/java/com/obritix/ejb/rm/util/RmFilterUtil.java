package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RmFilterUtil {

    private RmFilterUtil() {

    }

    /**
     * Returns the time of day, in seconds, of the date shifted by the given duration in the given time zone.
     */
    public static int dateToTime(Date date, int durInSecs, TimeZone tz) {
        // The calendar's instant comes from the Date; switching the zone afterwards makes the
        // fields read in tz. A negative duration moves backwards.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTime(date);
        cal.setTimeZone(tz);
        cal.add(Calendar.SECOND, durInSecs);
        // Example: 13:05:07 in tz gives 13*3600 + 5*60 + 7 = 47107; the result always falls in 0
        // to 86399.
        int retVal = cal.get(Calendar.HOUR_OF_DAY) * 3600;
        retVal += cal.get(Calendar.MINUTE) * 60;
        retVal += cal.get(Calendar.SECOND);
        return retVal;
    }

    /**
     * Gets the string representation of the start and end dates from the filter using the key passed.
     */
    public static StringsPair getStartAndEndDates(RequestFilter filter, String key) {
        StringsPair pair = null;
        @SuppressWarnings("unchecked")
        List<Date> dateRange = (List<Date>) filter.getValueForKey(key);
        Date start = null, end = null;
        if (dateRange != null) {
            start = dateRange.get(0);
            end = dateRange.get(1);
        }

        // A missing list or a null bound falls back to the current time, so the pair is always
        // filled.
        if (start == null)
            start = new Date();

        if (end == null)
            end = new Date();

        String rangeStart = JdmoUtil.formatDBString(start);
        String rangeEnd = JdmoUtil.formatDBString(end);

        pair = new StringsPair(rangeStart, rangeEnd);
        return pair;
    }

}
