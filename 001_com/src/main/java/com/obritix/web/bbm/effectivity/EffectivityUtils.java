package com.obritix.web.bbm.effectivity;

import com.obritix.common.datatypes.LocalDate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EffectivityUtils {


    /**
     * Period end dates are stored using the "toDate is EXclusive" convention. When displaying a value that was
     * fetched from the backend, use this method to get the inclusive end date; when getting values from the UI,
     * use the analogous convertPeriodEndFromUIToBackend() method.
     */
    public static Date convertPeriodEndFromBackendToUI(final Date toDate, final TimeZone tz) {
        if (toDate == null) {
            return null;
        }

        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(toDate);
        // This turns an exclusive end into the inclusive last day, in the given timezone, so the
        // result falls on the previous calendar day even across a daylight saving change.
        cal.add(Calendar.DATE, -1); // Subtract one day
        return cal.getTime();
    }


    /**
     * Converts an inclusive end date from the UI to the exclusive end date stored in the backend.
     */
    public static Date convertPeriodEndFromUIToBackend(final Date toDate, final TimeZone tz) {
        if (toDate == null) {
            return null;
        }

        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(toDate);
        // This is the inverse of convertPeriodEndFromBackendToUI; a round trip through both gives
        // the same date in the same timezone.
        cal.add(Calendar.DAY_OF_MONTH, 1); // Add one day
        return cal.getTime();
    }

    /**
     * LocalDate variant of convertPeriodEndFromBackendToUI(Date, TimeZone).
     */
    public static LocalDate convertPeriodEndFromBackendToUI(final LocalDate toDate) {
        if (toDate == null) {
            return null;
        }

        // The calendar is cloned so that toDate is not changed by the subtraction.
        Calendar cal = (Calendar)toDate.getCal().clone();
        cal.add(Calendar.DAY_OF_MONTH, -1); // Subtract one day
        return new LocalDate(cal);
    }
}
