/*
 * Renders each time-interval path as text indented by its depth and formatted by the interval's
 * unit. Week-long intervals are left blank, and day-long intervals show only the day of the week.
 */
package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.view.ViewUtils;

public class DowOnlyTimeIntervalAtTimePathTableCellRenderer extends TimeIntervalAtTimePathTableCellRenderer {
    public DowOnlyTimeIntervalAtTimePathTableCellRenderer(FormManager formManager) {
        super(formManager);
    }

    @Override
    public String getDisplayString(Path<TimeIntervalAtTime> path) {
        // Week-length rows show nothing. Other rows pass their unit's format key to ViewUtils; for
        // example, a day interval at path size 3 gets six spaces, then its day-of-week text.
        if (path.peek().getDuration().getUnits().equals(TimeUnits.Week)) {
            return "";
        }
        // Indent by three spaces per level of depth below the root
        return "                                                                           ".substring(0,(path.size() - 1) * 3) + ViewUtils.getDisplayString(getDateFormat(path.peek().getDuration().getUnits()), path.peek(), m_formManager.getLocalizer(), m_formManager.getTimeZone()); 
    }

    private static String getDateFormat(TimeUnits timeGranularity) {
        // Any unit without a case below keeps this plain date format key.
        String format = "DATE_FORMAT";
        switch (timeGranularity) {
        case Minute:
        case Hour:
            format = "TIME_FORMAT";
            break;
        case Day:
            format = "DATE_DAY_OF_WEEK_ONLY";
            break;
        case Week:
            format = "DATE_NOYEAR_FORMAT";
            break;
        case Month:
            format = "DATE_MONTH_YEAR_FORMAT";
            break;
        }
        return format;
    }
}
