/*
 * Converts floating event templates, which carry a booking window plus class and session limits,
 * to and from their serializable form. Shared template fields go through
 * CFCalendarEventTemplate.convert with the aggregated template, and the window, time zone and
 * session fields are copied here. The per-day offsets are flattened into numbered fields whose
 * number is the day index passed to the model's getters and setters.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;

import java.util.Date;
import java.util.TimeZone;

/**
 * VO of FloatingEventTemplate.
 * 
 */
public class CFFloatingEventTemplate extends CFCalendarEventTemplate
{
    private static final long serialVersionUID = 1L;

    // window start and end offsets for days 1 to 7
    public int      floatDay1StartOffSet;

    public int      floatDay2StartOffSet;

    public int      floatDay3StartOffSet;

    public int      floatDay4StartOffSet;

    public int      floatDay5StartOffSet;

    public int      floatDay6StartOffSet;

    public int      floatDay7StartOffSet;

    public int      floatDay1EndOffSet;

    public int      floatDay2EndOffSet;

    public int      floatDay3EndOffSet;

    public int      floatDay4EndOffSet;

    public int      floatDay5EndOffSet;

    public int      floatDay6EndOffSet;

    public int      floatDay7EndOffSet;

    public Date     startDate;

    public Date     endDate;

    /**
     * Holds the time zone as its ID string rather than as a TimeZone object.
     */
    public String   timeZone;

    public boolean  isClass;

    public int      minnumSessions;

    public int      maxnumSessions;

    public int      minnumAttendeesInSession;

    public int      maxnumAttendeesInSession;

    public int      maxnumSimultaneousSessions;

    /**
     * Filled from the model's getName, not from a separate class-name property.
     */
    public String   className;

    public boolean  singleAttendee;

    /**
     * from and its time zone must be non-null. The base fields are filled first from the
     * aggregated template; the cast requires that call to return a CFFloatingEventTemplate, such
     * as the object passed in.
     */
    public static CFFloatingEventTemplate convert(FloatingEventTemplate from)
    {

        CFFloatingEventTemplate to = new CFFloatingEventTemplate();

        to = (CFFloatingEventTemplate) CFCalendarEventTemplate.convert(from.getAggregatedTemplate(), to);
        // Set after the base conversion so this template's own ID overrides any id written from
        // the aggregated template.
        to.id = from.getID();
        to.floatDay1StartOffSet = from.getWindowDayStartOffset(1);
        to.floatDay2StartOffSet = from.getWindowDayStartOffset(2);
        to.floatDay3StartOffSet = from.getWindowDayStartOffset(3);
        to.floatDay4StartOffSet = from.getWindowDayStartOffset(4);
        to.floatDay5StartOffSet = from.getWindowDayStartOffset(5);
        to.floatDay6StartOffSet = from.getWindowDayStartOffset(6);
        to.floatDay7StartOffSet = from.getWindowDayStartOffset(7);

        to.floatDay1EndOffSet = from.getWindowDayEndOffset(1);
        to.floatDay2EndOffSet = from.getWindowDayEndOffset(2);
        to.floatDay3EndOffSet = from.getWindowDayEndOffset(3);
        to.floatDay4EndOffSet = from.getWindowDayEndOffset(4);
        to.floatDay5EndOffSet = from.getWindowDayEndOffset(5);
        to.floatDay6EndOffSet = from.getWindowDayEndOffset(6);
        to.floatDay7EndOffSet = from.getWindowDayEndOffset(7);
        to.startDate = from.getWindowStartDate();
        to.endDate = from.getWindowEndDate();
        // The zone is sent as its ID text; e.g. a zone with ID "America/New_York" travels as that
        // string.
        to.timeZone = from.getTimeZone().getID();
        to.isClass = from.isClass();
        to.minnumSessions = from.getMinNumberOfSessions();
        to.maxnumSessions = from.getMaxNumberOfSessions();
        to.minnumAttendeesInSession = from.getMinNumberOfAttendeesInSession();
        to.maxnumAttendeesInSession = from.getMaxNumberOfAttendeesInSession();
        to.maxnumSimultaneousSessions = from.getMaxSimultaneousSessions();
        to.singleAttendee = from.getIsSingleAttendee();
        to.className = from.getName();

        return to;
    }

    /**
     * from must be non-null. The base fields are written into the new template's aggregated
     * template, and the result of that call replaces to, so it must be a FloatingEventTemplate;
     * every later setter acts on that returned object.
     */
    public static FloatingEventTemplate convert(CFFloatingEventTemplate from)
    {
        FloatingEventTemplate to = new FloatingEventTemplate();
        to = (FloatingEventTemplate) CFCalendarEventTemplate.convert(from, to.getAggregatedTemplate());
        to.setID(from.id);
        to.setWindowDayStartOffset(1, from.floatDay1StartOffSet);
        to.setWindowDayStartOffset(2, from.floatDay2StartOffSet);
        to.setWindowDayStartOffset(3, from.floatDay3StartOffSet);
        to.setWindowDayStartOffset(4, from.floatDay4StartOffSet);
        to.setWindowDayStartOffset(5, from.floatDay5StartOffSet);
        to.setWindowDayStartOffset(6, from.floatDay6StartOffSet);
        to.setWindowDayStartOffset(7, from.floatDay7StartOffSet);

        to.setWindowDayEndOffset(1, from.floatDay1EndOffSet);
        to.setWindowDayEndOffset(2, from.floatDay2EndOffSet);
        to.setWindowDayEndOffset(3, from.floatDay3EndOffSet);
        to.setWindowDayEndOffset(4, from.floatDay4EndOffSet);
        to.setWindowDayEndOffset(5, from.floatDay5EndOffSet);
        to.setWindowDayEndOffset(6, from.floatDay6EndOffSet);
        to.setWindowDayEndOffset(7, from.floatDay7EndOffSet);
        to.setWindowStartDate(from.startDate);
        to.setWindowEndDate(from.endDate);
        // TimeZone.getTimeZone yields GMT for an ID it does not recognise, so only zones the JVM
        // knows keep their identity through a round trip.
        to.setTimeZone(TimeZone.getTimeZone(from.timeZone));
        to.setIsClass(from.isClass);
        to.setMinMumberOfSessions(from.minnumSessions);
        to.setMaxMumberOfSessions(from.maxnumSessions);
        to.setMinMumberOfAttendeesInSession(from.minnumAttendeesInSession);
        to.setMaxMumberOfAttendeesInSession(from.maxnumAttendeesInSession);
        to.setMaxSimultaneousSessions(from.maxnumSimultaneousSessions);
        to.setIsSingleAttendee(from.singleAttendee);
        to.setName(from.className);


        return to;
    }
}
