/*
 * Checks that DateRangeValidator turns text written by DateRangeValuePair.toString back into the
 * same two dates, throws ValidatorException when the end date cannot be parsed, and fails
 * validation when the start lies before the lower bound and no upper bound is set. setUp gives
 * every test a mocked FormManager whose localizer returns one UTC yyyy-MM-dd formatter, so writing
 * and reading share a format.
 */
package com.obritix.web.core.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

public class DateRangeValidatorTest {

    /**
     * The formatter and day() both use UTC, so a parsed date and a date built by day() name the
     * same instant; a default zone would shift one against the other.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private FormManager m_formManager;

    @Before
    public void setUp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(UTC);
        Localizer localizer = mock(Localizer.class);
        // Any zone argument gets this same formatter instance.
        when(localizer.getDateInputFormatter(any(TimeZone.class))).thenReturn(format);
        m_formManager = mock(FormManager.class);
        when(m_formManager.getTimeZone()).thenReturn(UTC);
        when(m_formManager.getLocalizer()).thenReturn(localizer);
    }

    /**
     * Month is the zero-based Calendar constant, and clear() zeroes the time fields, so day(2024,
     * Calendar.MARCH, 5) is 2024-03-05 00:00 UTC, exactly what parsing "2024-03-05" yields.
     */
    private static Date day(int year, int month, int date) {
        Calendar cal = Calendar.getInstance(UTC);
        cal.clear();
        cal.set(year, month, date);
        return cal.getTime();
    }

    @Test
    public void convertToObjectKeepsDatesThatContainDashes() throws Exception {
        DateRangeValidator validator = new DateRangeValidator(m_formManager, null, null, true);
        // Each date written in yyyy-MM-dd carries two dashes of its own, so the parser must find
        // the range separator without splitting inside a date.
        String text = new DateRangeValuePair(m_formManager, day(2024, Calendar.MARCH, 5),
                day(2024, Calendar.MARCH, 9)).toString();

        DateRangeValuePair pair = (DateRangeValuePair) validator.convertToObject(text);

        assertEquals(day(2024, Calendar.MARCH, 5), pair.getStartDate());
        assertEquals(day(2024, Calendar.MARCH, 9), pair.getEndDate());
    }

    @Test(expected = ValidatorException.class)
    public void convertToObjectRejectsAnUnparseableEndDate() throws Exception {
        // The start part parses, but "soon" does not fit the date format.
        new DateRangeValidator(m_formManager, null, null, true).convertToObject("2024-03-05 - soon");
    }

    @Test
    public void validateRejectsStartBeforeMinimumWithoutMaximum() {
        // March 5 is the only bound given; the March 1 start below lies four days before it.
        DateRangeValidator validator = new DateRangeValidator(m_formManager,
                day(2024, Calendar.MARCH, 5), null, null, null, true);
        DateRangeValuePair pair = new DateRangeValuePair(m_formManager, day(2024, Calendar.MARCH, 1),
                day(2024, Calendar.MARCH, 9));

        assertFalse(validator.validate(pair));
    }
}
