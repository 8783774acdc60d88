/*
 * restrictDatePickerToOrgStartWeek makes the picker's week begin on the organization's week start,
 * here Wednesday in GMT.
 */
package com.calbeno.web.fs.workrules;

import static org.junit.Assert.assertEquals;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The rotation's alignment date picker follows the organization's week.
 */
public class OrgDateUtilTest {

    @Test
    public void pickerWeeksStartOnTheOrganizationsWeekStart() {
        Organization org = new Organization();
        // The week start is stored as a short, so the Calendar constant is cast.
        org.setWeekStartDate((short) Calendar.WEDNESDAY);
        org.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The null context and the null third argument are enough, since only the first day of
        // week is read back.
        DatePickerPC picker = new DatePickerPC(null, "alignmentDate");

        OrgDateUtil.restrictDatePickerToOrgStartWeek(picker, org, null);

        assertEquals(Calendar.WEDNESDAY, picker.getFirstDayOfWeek());
    }
}
