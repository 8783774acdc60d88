/*
 * Prints one current moment through calendars and formatters set to different time zones and
 * locales. It then shows how adding hours differs from adding a day across the US daylight-saving
 * start on March 9, 2008. Each experiment starts at 1:00 that day and adds three hours, one day or
 * twenty-four hours. Each result is printed twice: through Date.toString, which uses the JVM
 * default zone, and through a UK formatter fixed to UTC. The third experiment also checks whether
 * the calendar keeps its original TimeZone object.
 */
package com.calbeno.web.core.swing.model.test;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

class TimeZoneTest
{
    public static void main( String args[] )
    {
        //-------------------------
        // basic experiment
        //-------------------------

        Calendar time1 = Calendar.getInstance();
        // getTime returns a zone-less Date that toString renders in the default zone, so the four
        // Time lines differ only by the milliseconds between the getInstance calls.
        System.out.println( "Time 1 = " + time1.getTime() );

        Calendar time2 = Calendar.getInstance( TimeZone.getTimeZone( "America/Los_Angeles" ) );
        System.out.println( "Time 2 = " + time2.getTime() );
        
        Calendar time3 = Calendar.getInstance( TimeZone.getTimeZone( "Etc/UTC" ) );
        System.out.println( "Time 3 = " + time3.getTime() );
        
        Calendar time4 = Calendar.getInstance( TimeZone.getTimeZone( "Etc/UTC" ), Locale.UK );
        System.out.println( "Time 4 = " + time4.getTime() );
        
        // This formatter keeps the default zone, so all four lines show the same time of day; only
        // the HOUR_OF_DAY reads below use each calendar's own zone.
        DateFormat defaultFormat = DateFormat.getTimeInstance( DateFormat.FULL, Locale.getDefault() );
        System.out.println( "time1 = " + defaultFormat.format( time1.getTime() ) );
        System.out.println( "time2 = " + defaultFormat.format( time2.getTime() ) );
        System.out.println( "time3 = " + defaultFormat.format( time3.getTime() ) );
        System.out.println( "time4 = " + defaultFormat.format( time4.getTime() ) );

        DateFormat ukFormat = DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.FULL, Locale.UK );
        ukFormat.setTimeZone( TimeZone.getTimeZone( "Etc/UTC" ) );
        System.out.println( " time1 = " + ukFormat.format( time1.getTime() ) );
        System.out.println( " time2 = " + ukFormat.format( time2.getTime() ) );
        System.out.println( " time3 = " + ukFormat.format( time3.getTime() ) );
        System.out.println( " time4 = " + ukFormat.format( time4.getTime() ) );
        
        // HOUR_OF_DAY is computed in the calendar's zone, so at 20:00 UTC in summer time2 reports
        // 13 while time3 and time4 report 20.
        System.out.println( "time1.getHour = " + time1.get( Calendar.HOUR_OF_DAY ) );
        System.out.println( "time2.getHour = " + time2.get( Calendar.HOUR_OF_DAY ) );
        System.out.println( "time3.getHour = " + time3.get( Calendar.HOUR_OF_DAY ) );
        System.out.println( "time4.getHour = " + time4.get( Calendar.HOUR_OF_DAY ) );

        //-------------------------
        // Daylight Savings Time example (2008 US DST starts at 2am on March 9th)
        //-------------------------
        System.out.println( "==========================" );

        // March 9, 2008 @ 1a
        Calendar springForward = new GregorianCalendar( 2008, 2, 9, 1, 0, 0 );
        // Month 2 is March because Calendar months start at 0; this field constructor uses the
        // default zone, so the shifts below show only when that zone is a US zone.
        System.out.println( "springForward = " + springForward.getTime() + " or in UTC, "
            + ukFormat.format( springForward.getTime() ) );

        // add 3 hours
        springForward.add( Calendar.HOUR_OF_DAY, 3 );
        // Adding to HOUR_OF_DAY adds elapsed time, so in US Pacific time 1:00 plus three hours
        // gives 5:00 local, because 2:00 to 3:00 is skipped; UTC goes from 09:00 to 12:00.
        System.out.println( " plus 3 hours = " + springForward.getTime() + " or in UTC, "
            + ukFormat.format( springForward.getTime() ) );

        // resetting to 3/9/08 @ 1a
        springForward = new GregorianCalendar( 2008, 2, 9, 1, 0, 0 );

        // add 1 day
        springForward.add( Calendar.DAY_OF_MONTH, 1 );
        // Adding a day keeps the wall-clock time, giving March 10 at 1:00 local, only 23 elapsed
        // hours later (08:00 UTC in Pacific time).
        System.out.println( " plus 1 day = " + springForward.getTime() + " or in UTC, "
            + ukFormat.format( springForward.getTime() ) );

        // resetting to 3/9/08 @ 1a
        springForward = new GregorianCalendar( 2008, 2, 9, 1, 0, 0 );

        // add 24 hours
        springForward.add( Calendar.HOUR_OF_DAY, 24 );
        // Twenty-four elapsed hours give March 10 at 2:00 local instead.
        System.out.println( " plus 24 hours = " + springForward.getTime() + " or in UTC, "
            + ukFormat.format( springForward.getTime() ) );

        //-------------------------
        // same thing but with UTC time zone and UK locale
        //-------------------------
        System.out.println( "==========================" );
        // UTC has no daylight saving, so here plus 3 hours gives 04:00, and both later steps give
        // March 10 at 01:00.
        Calendar springForward2 = new GregorianCalendar( TimeZone.getTimeZone( "Etc/UTC" ), Locale.UK );
        // The field constructor always takes the default zone, so the UTC calendar is built first
        // and its fields are set afterwards.
        setToDateTime( springForward2, 2008, 2, 9, 1, 0, 0, 0 );
        
        System.out.println( "springForward2 = " + springForward2.getTime() + " or in UTC, "
            + ukFormat.format( springForward2.getTime() ) );

        // add 3 hours
        springForward2.add( Calendar.HOUR_OF_DAY, 3 );
        System.out.println( " plus 3 hours = " + springForward2.getTime() + " or in UTC, "
            + ukFormat.format( springForward2.getTime() ) );

        setToDateTime( springForward2, 2008, 2, 9, 1, 0, 0, 0 );
        
        // add 1 day
        springForward2.add( Calendar.DAY_OF_MONTH, 1 );
        System.out.println( " plus 1 day = " + springForward2.getTime() + " or in UTC, "
            + ukFormat.format( springForward2.getTime() ) );

        setToDateTime( springForward2, 2008, 2, 9, 1, 0, 0, 0 );

        // add 24 hours
        springForward2.add( Calendar.HOUR_OF_DAY, 24 );
        System.out.println( " plus 24 hours = " + springForward2.getTime() + " or in UTC, "
            + ukFormat.format( springForward2.getTime() ) );


        //-------------------------
        // let's try yet another experiment with the default timezone
        //-------------------------
        System.out.println( "==========================" );
        Calendar springForward3 = new GregorianCalendar( 2008, 2, 9, 1, 0, 0 );
        // Kept so later steps can test by reference whether the calendar's TimeZone object was
        // replaced.
        TimeZone origTimeZone = springForward3.getTimeZone();
        System.out.println( "springForward = " + springForward3.getTime() + " or in UTC, "
            + ukFormat.format( springForward3.getTime() ) );
        // The offset is in milliseconds and includes daylight saving, for example -28800000 in
        // Pacific standard time and -25200000 after the change.
        System.out.println( "  TIMEZONE OFFSET = " + springForward3.getTimeZone().getOffset( springForward3.getTimeInMillis() )
            + ", ID = " + springForward3.getTimeZone().getID() );
        System.out.println( "  Timezone is " + springForward3.getTimeZone() );

        // add 3 hours
        springForward3.add( Calendar.HOUR_OF_DAY, 3 );
        System.out.println( " plus 3 hours = " + springForward3.getTime() + " or in UTC, "
            + ukFormat.format( springForward3.getTime() ) );
        System.out.println( "  TIMEZONE OFFSET = " + springForward3.getTimeZone().getOffset( springForward3.getTimeInMillis() )
            + ", ID = " + springForward3.getTimeZone().getID() );
        System.out.println( "  Timezone is " + springForward3.getTimeZone() );
        // The == test reports unchanged only for the very same TimeZone instance, not an equal
        // one.
        System.out.println( "   (" + (springForward3.getTimeZone() == origTimeZone ? "un" : "") + "changed from original)" );

        setToDateTime( springForward3, 2008, 2, 9, 1, 0, 0, 0 );
        
        // add 1 day
        springForward3.add( Calendar.DAY_OF_MONTH, 1 );
        System.out.println( " plus 1 day = " + springForward3.getTime() + " or in UTC, "
            + ukFormat.format( springForward3.getTime() ) );
        System.out.println( "  TIMEZONE OFFSET = " + springForward3.getTimeZone().getOffset( springForward3.getTimeInMillis() )
            + ", ID = " + springForward3.getTimeZone().getID() );
        System.out.println( "  Timezone is " + springForward3.getTimeZone() );
        System.out.println( "   (" + (springForward3.getTimeZone() == origTimeZone ? "un" : "") + "changed from original)" );

        setToDateTime( springForward3, 2008, 2, 9, 1, 0, 0, 0 );

        // add 24 hours
        springForward3.add( Calendar.HOUR_OF_DAY, 24 );
        System.out.println( " plus 24 hours = " + springForward3.getTime() + " or in UTC, "
            + ukFormat.format( springForward3.getTime() ) );
        System.out.println( "  TIMEZONE OFFSET = " + springForward3.getTimeZone().getOffset( springForward3.getTimeInMillis() )
            + ", ID = " + springForward3.getTimeZone().getID() );
        System.out.println( "  Timezone is " + springForward3.getTimeZone() );
        System.out.println( "   (" + (springForward3.getTimeZone() == origTimeZone ? "un" : "") + "changed from original)" );

    }


    /**
     * Sets the date and time fields of the given calendar one by one, leaving
     * its time zone as it is.
     */
    private static void setToDateTime( Calendar cal, int yyyy, int mm, int dd, int hh, int mi, int ss, int mil )
    {
        // Every field from year to millisecond is set, so the result does not depend on the
        // previous value.
        cal.set( Calendar.YEAR, yyyy );
        cal.set( Calendar.MONTH, mm );
        cal.set( Calendar.DATE, dd );
        cal.set( Calendar.HOUR_OF_DAY, hh );
        cal.set( Calendar.MINUTE, mi );
        cal.set( Calendar.SECOND, ss );
        cal.set( Calendar.MILLISECOND, mil );
    }

}
