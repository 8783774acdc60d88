/*
 * Works out which week of a work rule's rotation a date falls in. It counts whole weeks between
 * the rule's calendar alignment date and the date, shifts the count by the rule's start week
 * offset, and wraps it into the rotation length.
 */
package com.calbeno.systemtest.utils.context.employees.workrules;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;

import java.util.Calendar;
import java.util.Date;

public class EmpWorkRuleUtil {

    /**
     * Returns the 1-based week number within the work rule rotation for the given date.
     */
    public static int getWeekDisplayNumber(Date currentDate, WorkResourceComplexWorkRule wrcwr){
        Calendar wrStartDate = getWorkRuleCreateDate(wrcwr);

        Calendar viewStartDate = Calendar.getInstance();
        viewStartDate.setTime(currentDate);

        return getWeekOffsetDisplayValue(wrStartDate,viewStartDate,wrcwr.getStartWeekOffSet(),wrcwr.getNumWeeksInRotation());
    }

    private static Calendar getWorkRuleCreateDate(WorkResourceComplexWorkRule wrcwr) {

        Calendar wrStartDate = Calendar.getInstance();
        // The alignment date of the rule's calendar period is used as week zero.
        wrStartDate.setTime(wrcwr.getComplexWorkRule().getCalendarPeriod().getAlignmentDate().getTime());
        return wrStartDate;

    }

    private static int getWeekOffsetDisplayValue(Calendar ruleCreateDate, Calendar viewWeekDate, int startWeekOffset, int numWeeksInRotation) {
        // A rotation of zero weeks returns 1, which also avoids a division by zero in the modulo
        // below.
        if (numWeeksInRotation == 0) {
            return 1;
        }
        int weeksBetween = getWeeksCountBetweenDates(ruleCreateDate,viewWeekDate);
        // The result is 1-based. With 10 weeks between the dates, a 4-week rotation and an offset
        // of 1, the steps are 10 % 4 = 2, then 2 + 1 = 3, then 3 % 4 = 3, plus 1 gives week 4.
        return (((weeksBetween % numWeeksInRotation) + startWeekOffset) % numWeeksInRotation)+1;
    }


    private static int getWeeksCountBetweenDates(Calendar startDate, Calendar endDate) {
        int weeks;
        Date dtStart = startDate.getTime();
        Date dtEnd = endDate.getTime();
        // One week is 604,800,000 milliseconds, which fits in an int. Integer division drops
        // partial weeks. Math.abs counts a date before the alignment date the same as one the same
        // distance after it.
        weeks = Math.abs((int) ((dtStart.getTime() - dtEnd.getTime())/(7*24*3600*1000)));
        return weeks;
    }
    
}
