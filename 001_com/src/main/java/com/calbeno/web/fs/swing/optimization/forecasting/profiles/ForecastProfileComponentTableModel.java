/*
 * Table model that lists forecast profile entries in two columns, a display name and a weight,
 * over its own copy of the entries. A row's name is the entry's own name unless that is blank or
 * "1". In that case a localized description is built from the entry's kind: a list of custom
 * dates, a month, or a single history week. The month and week descriptions share
 * getHistoryWeekDateRange, which turns the entry into a seven-day window using the time context
 * and week start time given at construction. The selected date range decides which single-week
 * wording is used.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.profiles;

import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ForecastProfileComponentTableModel extends AbstractCrosstabTableModel
{
    /**
     * Replaced wholesale by setProfileEntries and never changed in place, so a view handed out by
     * getProfileEntries keeps showing the list that was current when it was taken.
     */
    private List<ProfileEntry> m_profileEntries = new ArrayList<ProfileEntry>();
    private Localizer m_localizer;
    private TimeZone m_timeZone;
    private final TimeContext       m_spTimeContext;
    private final Date              m_weekStartTime;
    /**
     * Only its duration is read, to choose between the two single-week name formats.
     */
    private TimeIntervalAtTime      m_selectedDateRange;

    public ForecastProfileComponentTableModel(Localizer localizer, TimeZone timeZone,
            TimeContext spTimeContext, Date weekStartTime, TimeIntervalAtTime selectedDateRange,
            Collection<ProfileEntry> profileComponents)
    {
        super(0);
        m_localizer = localizer;
        m_timeZone = timeZone;
        m_spTimeContext = spTimeContext;
        m_weekStartTime = weekStartTime;
        m_selectedDateRange = selectedDateRange;
        // Called last so the localizer and time fields are set before listeners hear of the
        // change; a null collection fails here because the ArrayList copy constructor rejects
        // null.
        setProfileEntries(profileComponents);
    }

    public int getColumnCount()
    {
        // Column 0 is the name and column 1 is the weight.
        return 2;
    }

    public int getRowCount()
    {
        return m_profileEntries.size();
    }

    public String getColumnName(int column)
    {
        switch( column )
        {
            case 0:
                return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "NAME");
            case 1:
                return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "WEIGHT");
        }
        // Columns other than 0 and 1 fall back to the superclass's name.
        return super.getColumnName(column);
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // An index outside 0..size-1 throws from ArrayList.get instead of returning null; a null
        // entry gives null in every column, as does any column other than 0 or 1.
        ProfileEntry pc = m_profileEntries.get(rowIndex);
        if( pc != null )
        {
            if( columnIndex == 0 )
            {
                return getProfileComponentName(pc);
            }
            else if( columnIndex == 1 )
            {
                return pc.getWeight();
            }
        }
        return null;
    }

    public Collection<ProfileEntry> getProfileEntries()
    {
        return Collections.unmodifiableCollection(m_profileEntries);
    }

    public void setProfileEntries(Collection<ProfileEntry> profileEntries)
    {
        // The collection is copied, so later changes to the caller's collection don't reach the
        // table until this is called again.
        m_profileEntries =  new ArrayList<ProfileEntry>(profileEntries);
        fireTableDataChanged();
    }

    private String getProfileComponentName(ProfileEntry entry)
    {
        String name = entry.getName();
        // a blank name or the placeholder "1" gets a generated description
        if( (name == null) || (name.trim().length() == 0) || (name.equals("1")) )
        {
            // Only the Absolute type counts as absolute; any other type, including null, takes the
            // relative wording.
            boolean isAbsolute = ProfileComponent.Type.Absolute.equals(entry.getProfileComponentType());

            // The checks run in this order, so an entry that is both a custom week and monthly is
            // named as a custom week.
            if ( entry.isCustomWeek() )
            {
                name = getProfileComponentNameForCustomHistoryWeek( entry );
            }
            else if( entry.isMonthly() )
            {
                name = getProfileComponentNameForMonthlyHistoryWeek( entry, isAbsolute );
            }
            else
            {
                name = getProfileComponentNameForSingleHistoryWeek( entry, isMultiWeekSelected(), isAbsolute );
            }
        }
        return name;
    }

    private String getProfileComponentNameForCustomHistoryWeek( ProfileEntry entry )
    {
        String name;
        StringBuilder sb = new StringBuilder();
        // Null dates show as "--" and the dates are joined with ", ", so three dates with the
        // middle one missing become "<date>, --, <date>" inside the localized description.
        for( Date date : entry.getCustomDates() )
        {
            if( sb.length() > 0 )
            {
                sb.append(", ");
            }
            if( date == null )
            {
                sb.append("--");
            }
            else
            {
                sb.append(m_localizer.formatDate(date, m_timeZone, "DATE_NOYEAR_FORMAT"));
            }
        }
        name = m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                "LOAD_FORECAST_PROFILE_CUSTOM_WEEK_DESCRIPTION", sb.toString());
        return name;
    }

    private String getProfileComponentNameForMonthlyHistoryWeek( ProfileEntry entry, boolean isAbsolute )
    {
        String name;
        Pair<Date, Date> dates = getHistoryWeekDateRange( entry );
        Date pcStartDate = dates.getFirst();
        Date pcEndDate = dates.getSecond();

        if( isAbsolute )
        {
            Calendar cal = Calendar.getInstance( m_timeZone );
            // first of the month, so a short month doesn't roll over into the next
            cal.set( Calendar.DAY_OF_MONTH, 1 );
            cal.set( Calendar.YEAR, entry.getYear() );
            // Calendar months are zero-based, so month 3 from the entry becomes index 2, which is
            // March.
            cal.set( Calendar.MONTH, entry.getMonth() - 1 );
            name = m_localizer.formatDate(cal.getTime(), m_timeZone, "DATE_MONTH_YEAR_FORMAT");
        }
        else
        {
            // The offset is negated for display, so a relative offset of -2 reads as 2; the dates
            // shown come from the week window, not the month.
            name = m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                    "X_MONTHS_AGO_Y_TO_Z", (entry.getRelativeOffset() * -1),
                    m_localizer.formatDate(pcStartDate, m_timeZone, "DATE_FORMAT"), m_localizer.formatDate(pcEndDate, m_timeZone, "DATE_FORMAT"));
        }

        return name;
    }

    private String getProfileComponentNameForSingleHistoryWeek( ProfileEntry entry, boolean isMultiWeekSelected, boolean isAbsolute )
    {
        String name;
        Pair<Date, Date> dates = getHistoryWeekDateRange( entry );
        Date pcStartDate = dates.getFirst();
        Date pcEndDate = dates.getSecond();

        // This branch runs when the selected range is under eight days or a single week, as
        // isMultiWeekSelected decides.
        if( isMultiWeekSelected )
        {
            if( isAbsolute )
            {
                Date startDate = entry.getAbsoluteDate();
                Calendar endDateCal = Calendar.getInstance( m_timeZone );
                endDateCal.setTime( startDate );
                // Adding six days gives the last day of a seven-day week, e.g. a start on the 1st
                // ends on the 7th; this path uses the entry's absolute date rather than the
                // computed window.
                endDateCal.add( Calendar.DAY_OF_YEAR, 6 );
                Date endDate = endDateCal.getTime();
                name = m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "WEEK_OF_X_TO_Y", m_localizer.formatDate(startDate, m_timeZone, "DATE_FORMAT"),
                        m_localizer.formatDate(endDate, m_timeZone, "DATE_FORMAT"));
            }
            else
            {
                // Here the offset is passed as stored, without the negation used for months.
                name = m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "X_WEEKS_AGO", entry.getRelativeOffset());
            }
        }
        else
        {
            if( isAbsolute )
            {
                name = m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "WEEK_OF_X_TO_Y", m_localizer.formatDate(pcStartDate, m_timeZone, "DATE_FORMAT"),
                        m_localizer.formatDate(pcEndDate, m_timeZone, "DATE_FORMAT"));
            }
            else
            {
                name = m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "X_WEEKS_AGO_Y_TO_Z", entry.getRelativeOffset(), m_localizer.formatDate(pcStartDate, m_timeZone, "DATE_FORMAT"),
                        m_localizer.formatDate(pcEndDate, m_timeZone, "DATE_FORMAT"));
            }
        }

        return name;
    }

    private boolean isMultiWeekSelected()
    {
        // True for a Day duration of fewer than 8 units or a Week duration of fewer than 2 units;
        // any other unit yields false.
        return ( m_selectedDateRange.getDuration().getUnits() == TimeUnits.Day &&
                m_selectedDateRange.getDuration().getUnitCount() < 8 )
                 ||
                ( m_selectedDateRange.getDuration().getUnits() == TimeUnits.Week &&
                m_selectedDateRange.getDuration().getUnitCount() < 2 );

    }

    private Pair<Date, Date> getHistoryWeekDateRange(ProfileEntry entry)
    {
        // The entry's own start date, resolved against the time context and week start time.
        Date pcStartDate = entry.getDate( m_spTimeContext, m_weekStartTime );
        TimeIntervalAtTime pcWeek;
        TimeInterval weekInterval = new TimeInterval( TimeUnits.Day, 7, m_spTimeContext );
        // If the week holding the reference week start begins before the entry's date, the window
        // starts at what getNextTime returns from the start of the entry's week. Otherwise the
        // window is the week holding the entry's date, and both are aligned to midnight.
        if( weekInterval.getStartTime( m_weekStartTime, TimeInterval.DayStartPolicy.UseMidnight ).before( pcStartDate ))
        {
            pcWeek = new TimeIntervalAtTime(  weekInterval.getNextTime(
                            weekInterval.getStartTime( pcStartDate, TimeInterval.DayStartPolicy.UseMidnight )), weekInterval);
        }
        else
        {
            pcWeek = new TimeIntervalAtTime(  weekInterval.getStartTime( pcStartDate, TimeInterval.DayStartPolicy.UseMidnight ), weekInterval );
        }
        pcStartDate = pcWeek.getStartTime();
        // the shown end date is the last day inside the week
        Calendar endDateCal = Calendar.getInstance( m_timeZone );
        endDateCal.setTime( pcWeek.getEndTime() );
        // For example, a window ending at midnight on the 8th is shown as ending on the 7th.
        endDateCal.add( Calendar.DAY_OF_YEAR, -1 );
        Date pcEndDate = endDateCal.getTime();
        return new Pair<Date, Date>(pcStartDate, pcEndDate);
    }
}
