/*
 * Exports one day of schedules for employee 5, whose only event is a shift with shift ID 11, while
 * the list passed as shift filter holds only ID 12, and expects that employee's row to read Off.
 * Mocks give the export a GMT zone, a yyyy-MM-dd date format, an HH:mm time format, US regional
 * formatting, the event map, the employee name and the activity. The test reads back the written
 * file from a temporary folder.
 */
package com.obritix.web.fs.swing.calendar.schedule;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyCollection;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.EventModel;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Schedules written to the export file.
 */
public class ScheduleExportUtilTest {

    /**
     * Gives each run a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shiftOutsideTheShiftFilterIsExportedAsOff() throws Exception {
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(gmt);
        // Deep stubs let the getLocaleContext().getRegionalFormatLocale() chain be stubbed in one
        // line.
        Localizer localizer = mock(Localizer.class, RETURNS_DEEP_STUBS);
        when(localizer.getLocaleContext().getRegionalFormatLocale()).thenReturn(Locale.US);
        when(localizer.getTimeInputFormat(false)).thenReturn("HH:mm");
        when(localizer.getDateInputFormatter(any(TimeZone.class))).thenReturn(dateFormat);
        FormManager formManager = mock(FormManager.class);
        when(formManager.getLocalizer()).thenReturn(localizer);

        ShiftAssignment shift = new ShiftAssignment();
        // Eight hours after the epoch, which falls inside the export window of new Date(0) to new
        // Date(86400000L), the first day in GMT.
        shift.setStartTime(new Date(8 * 3600000L));
        shift.setDuration(480);
        // ID 11 is not in the filter list holding ID 12 passed to exportSchedules.
        shift.setShiftID(new ID(11));
        shift.setActivityID(new ID(21));
        List<Object> events = new ArrayList<Object>(Collections.singletonList(shift));
        // Maps employee ID 5 to its event list; the stub returns it for any query.
        Map events5 = new HashMap();
        events5.put(new ID(5), events);
        EventModel eventModel = mock(EventModel.class);
        when(eventModel.getEvents(anyCollection(), any(Date.class), any(Date.class))).thenReturn(events5);
        EmployeeName name = new EmployeeName();
        name.setLastName("Smith");
        name.setFirstName("Ann");
        Activity activity = new Activity();
        activity.setID(new ID(21));
        activity.setName("Phones");

        CalendarViewCache cache = mock(CalendarViewCache.class);
        when(cache.getCurrentTimeZone()).thenReturn(gmt);
        when(cache.getFormManager()).thenReturn(formManager);
        when(cache.getEventModel()).thenReturn(eventModel);
        // The expected row shows this name written as last name, then first name, inside quotes.
        when(cache.getEmployeeNames(anyCollection(), anyBoolean())).thenReturn(Collections.singletonMap(new ID(5), name));
        when(cache.getActivity(new ID(21))).thenReturn(activity);

        File file = folder.newFile("export.txt");
        // Uses a comma separator, one employee, ID 5, and one filter entry, ID 12.
        new ScheduleExportUtil(cache, null, file.getPath(), ",").exportSchedules(new Date(0), new Date(86400000L), 0,
                Collections.singletonList(new ID(5)), Collections.singletonList(new ID(12)), null);

        // Checks the file's second line only; after Off the comma separator ends with an empty
        // field.
        assertEquals("\"Smith, Ann\",Off,", Files.readAllLines(file.toPath()).get(1));
    }
}
