package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.BitSet;
import java.util.Date;
import java.util.TimeZone;

/**
 * TimeMap provides a sparse bitmap data structure with a configurable
 * resolution of whole minutes. <p>
 *
 * This implementation is backed by a BitSet in which we represent the
 * number of minutes from 1970 to the beginning date as zero.  We then
 * decimate bit bits based on the resolution.  The end date can also
 * be specified, it is adhered to for all the 'set', 'get' and 'clear'
 * access methods for this class.
 *
 */
public class TimeMap
{
    //-------------------------- CONSTANTS --------------------------

    /** one minute in milliseconds */
    public static final long ONE_MINUTE = 60000L;

    /** fifteen minutes in milliseconds */
    public static final long FIFTEEN_MIN = 900000L;

    /** one hour in milliseconds */
    public static final long ONE_HOUR = 3600000L;

    /** one day in milliseconds */
    public static final long ONE_DAY = 86400000L;

    /** static value for returning NO_SUCH_TIME */
    public static final Date NO_SUCH_TIME = new Date(-1);

    //------------------------------------ Class Data ------------------------------

    /** Debug output */
    private Category m_cat = Log.initCategory(TimeMap.class.getName());

    //------------------------------------ Data ------------------------------

    /** bitmap with one bit in the vector for each block of the resolution */
    protected BitSet    m_bits = null;

    /**
     *  the minimum resolution of a single bit representation of
     * this <code>TimeMap</code>.  currently the resolution must be an
     * even multiple of minutes 
     */
    protected long      m_resolution = 0;

    /** easy access to minutes component of the resolution */
    protected long      m_res_minutes = 0;

    /** the start time for this <code>TimeMap</code> */
    protected Date      m_beginning = null;

    /** beginning date expressed in minutes */
    private long        m_begMinutes = 0;

    /** the end time for this <code>TimeMap</code> */
    protected Date      m_ending = null;

    /** ending date expressed in minutes */
    private long        m_endMinutes = 0;

    /** used to convert GMT dates to correct TimeZone when required */
    private Organization    m_org = null;

    //------------------------------------ Constructors ------------------------------

    /**
     * constructs an empty TimeMap for the given <code>beginning</code> and
     * <code>ending</code> dates.
     *
     * @param resolution the resolution in milliseconds.  Currently must be a multiple of minutes
     * @param beginning the date which is represented by the beginning of the TimeMap
     * @param ending the end date of the TimeMap
     * @exception IllegalArgumentException ending date precedes the beginning date
     */
    public TimeMap (long resolution, Date beginning, Date ending)
    {
        // The bitset size hint is the span divided by the resolution, e.g. one day at FIFTEEN_MIN
        // gives 96 bits; a span wider than an int of bits overflows the cast, and an ending before
        // beginning gives a negative size that BitSet rejects before the ending check in the
        // delegated constructor runs.
        this ( new BitSet((int)((
            ending.getTime() - beginning.getTime()) / resolution)),
            resolution, beginning, ending
        );
    }

    /**
     * constructs an empty TimeMap for the given <code>beginning</code> and
     * <code>ending</code> dates, passing in the owning Organization for
     * proper TimeZone conversion.
     * @param resolution the resolution in milliseconds.  Currently must be a multiple of minutes
     * @param beginning the date which is represented by the beginning of the TimeMap
     * @param ending the end date of the TimeMap
     * @param org the organization whose time zone is used for DST handling
     * @exception IllegalArgumentException ending date precedes the beginning date
     */
    public TimeMap (long resolution, Date beginning, Date ending, Organization org)
    {
        // Same sizing as the three-date constructor; the organization is stored only after
        // delegation, so the debug dump from the delegated constructor runs without it.
        this ( new BitSet((int)((
            ending.getTime() - beginning.getTime()) / resolution)),
            resolution, beginning, ending
        );
        // Used only by bitIndex to forgive dates that fall before the beginning because of a
        // daylight saving shift; without it such dates throw.
        m_org = org;
    }

    /**
     * constructs a TimeMap with an initial bitmap and configures this object
     * for the given <code>beginning</code> date.
     * @param initMap the bitmap to use for initialization
     * @param resolution the resolution in milliseconds.  Currently must be a multiple of minutes
     * @param beginning the date which is represented by the beginning of the TimeMap
     * @param ending the end date of the TimeMap
     * @exception IllegalArgumentException ending date precedes the beginning date
     */
    public TimeMap (
        BitSet initMap, long resolution, Date beginning, Date ending)
    {
        // init must run first: it sets the beginning and resolution that the ending check and
        // toString depend on.
        init(initMap, resolution, beginning );

        if (ending.before(beginning) ) {
            throw new IllegalArgumentException("ending before beginning");
        }

        m_ending = ending;
        // The ending is rounded up to whole minutes while the beginning is rounded down, so a
        // partial final minute still counts as inside the map.
        m_endMinutes = (long) Math.ceil(ending.getTime() / (double) ONE_MINUTE );

        if (m_cat.isDebugEnabled()) {
            m_cat.debug ("TimeMap created: " + toString() );
        }
    }

    //------------------------------------ Public ------------------------------

    /**
     * initialize the <code>TimeMap</code>.  Invoked by the bitmap constructor.
     *
     * @exception IllegalArgumentException if <code>initMap</code> is null
     */
    private void init (BitSet initMap, long resolution, Date beginning)
    {
        if (initMap == null) {
            throw new IllegalArgumentException("null bitset");
        }

        m_bits = initMap;

        // Bounds keep every index computation in whole minutes and at most one bit per day.
        if (resolution < ONE_MINUTE || resolution > ONE_DAY)
        {
            throw new IllegalArgumentException(
                "resolution out of bounds: " + resolution);
        }
        if (resolution % ONE_MINUTE != 0)
        {
            throw new IllegalArgumentException(
                "resolution must be an even multiple of minutes");
        }

        m_resolution = resolution;
        m_res_minutes = resolution / ONE_MINUTE;

        if (beginning == null) {
             throw new IllegalArgumentException("null beginning");
        }

        // Negative times are refused, which also keeps NO_SUCH_TIME (minus one millisecond) from
        // ever being a valid map date.
        if (beginning.getTime() < 0) {
            throw new IllegalArgumentException("date too early: " + beginning);
        }

        m_beginning = beginning;
        // Floor division of a non-negative time; bit zero covers the minute containing the
        // beginning.
        m_begMinutes = beginning.getTime() / (long) ONE_MINUTE;
    }

    /**
     * sets a bit in the <code>BitSet</code> for the indicated date.  Identical
     * in behavior to the <code>BitSet.set</code> method.  Dates after the
     * end of the map are ignored.
     *
     * @param date date to set in the bitmap
     * @exception IllegalArgumentException date is before the beginning of the map
     */
    public void set(Date date)
    {
        // Only dates after the end are ignored silently; dates before the beginning still reach
        // bitIndex and throw unless excused by a daylight saving shift.
        if (m_ending != null && date.after(m_ending) ) {
            return;
        }
        int ix = bitIndex(date, false);
        m_bits.set(ix);
    }

    /**
     * sets a bit in the <code>BitSet</code> for the indicated date.  Identical
     * in behavior to the <code>BitSet.set</code> method.  Times after the
     * end of the map are ignored.
     *
     * @param time milliseconds date to set in the bitmap
     * @exception IllegalArgumentException date is before the beginning of the map
     */
    public void set(long time)
    {
        if (m_ending != null && m_ending.getTime() < time) {
            return;
        }
        int ix = bitIndex(time, false);
        m_bits.set(ix);
    }

    /**
     * potentially set or reset a range of bits to either the 'on' or 'off' value
     * @param setFlag if true, then set range to true; otherwise false
     * @param start beginning date of the range to either set or clear to false
     * @param end the end date of the range to either set or clear to false
     */
    protected void setOrResetRange(
        boolean setFlag, long start, long end)
    {
        // Equal start and end are allowed and touch exactly one bit.
        if (start > end)
        {
            throw new IllegalArgumentException(
                "start after end: " + "start = " + start + "; end = " + end);
        }
        long mapStartTime = m_beginning.getTime();
        long mapEndTime = m_ending.getTime();

        // The start is clipped to the map, so ranges beginning earlier do not throw here.
        long adjStartTime = Math.max(start, mapStartTime);
        int startIdx = bitIndex(adjStartTime, false);

        long adjEndTime = Math.min(end, mapEndTime);
        // When the clipped range is empty or a single instant, the end is left as is so the start
        // bit alone is written.
        if (adjEndTime > adjStartTime)
        {
            // only adjust using the resolution if we have at least 1 whole bit to set
            adjEndTime = adjustTimeUsingResolution(adjEndTime);
        }


        int endIdx = bitIndex(adjEndTime, false);
        if (setFlag)
        {
            // BitSet ranges exclude the upper index, so endIdx plus one makes the end bit
            // inclusive.
            m_bits.set(startIdx, endIdx + 1);
        }
        else
        {
            m_bits.clear(startIdx, endIdx + 1);
        }
    }

    /**
     * adjusts the given time in milliseconds based on the resolution
     *  of the TimeMap
     * @param timeInMs - the milliseconds value to resolution adjust
     * 
     * @return timeInMs adjusted based on the resolution
     */
    private long adjustTimeUsingResolution(long timeInMs)
    {
        long adjTime = TOCalcUtil.adjustTimeUsingResolution(timeInMs, getResolution());
        return adjTime;

    }
    /**
     * sets all bits in the range specified bits to true.
     *
     * @param start beginning date of the range to set true
     * @param end the end date of the range to set true
     * @exception IllegalArgumentException dates are rolled over
     */
    public void setRange(Date start, Date end) {
        setRange(start.getTime(), end.getTime() );
    }

    /**
     * sets all bits in the range specified bits to true.
     *
     * @param start beginning millisecond date of the range to set true
     * @param end the end millisecond date of the range to set true
     * @exception IllegalArgumentException dates are rolled over
     */
    public void setRange(long start, long end) {
        this.setOrResetRange(true, start, end);
    }

    /**
     * resets the bit at <code>date</code> in the map to false.  Dates after
     * the end of the map are ignored.
     *
     * @param date date to clear
     * @exception IllegalArgumentException date is before the beginning of the map
     */
    public void clear(Date date)
    {
        if (m_ending != null && date.after( m_ending) ) {
            return;
        }
        int ix = bitIndex(date, false);
        m_bits.clear(ix);
    }

    /**
     * resets the bit at <code>date</code> in the map to false.  Times after
     * the end of the map are ignored.
     *
     * @param time milliseconds date to clear
     * @exception IllegalArgumentException date is before the beginning of the map
     */
    public void clear(long time)
    {
        if (m_ending != null && m_ending.getTime() < time) {
            return;
        }
        int ix = bitIndex(time, false);
        m_bits.clear(ix);
    }

    /**
     * resets all bits in the range specified bits to false.
     *
     * @param start beginning date of the range to set false
     * @param end the end date of the range to set false
     * @exception IllegalArgumentException dates are rolled over
     */
    public void clearRange(Date start, Date end)
    {
        clearRange(start.getTime(), end.getTime() );
    }

    /**
     * resets all bits in the range specified bits to false.
     *
     * @param start beginning millisecond of the range to set false
     * @param end the end millisecond of the range to set false
     * @exception IllegalArgumentException dates are rolled over
     */
    public void clearRange(long start, long end) {
        this.setOrResetRange(false, start, end);
    }
    
    /**
     * return the boolean for a given date.
     *
     * @param d date to retrieve
     * @return true if bit is 'on', false if bit is 'off'
     * @exception IllegalArgumentException date is outside the map
     */
    public boolean get(Date d)
    {
        int ix = bitIndex(d, false);
        return m_bits.get(ix);
    }

    /**
      * Return resolution of this TimeMap
      * 
      * @return long value representing resolution of this TimeMap
      */
    public long getResolution() {
        return m_resolution;
    }

  
    /**
     * count the number of true bits in the entire bitmap.
     *
     * @return number of bits set to true
     */
    public int countBitsOn() {
        return m_bits.cardinality();
    }

    /**
     * count the number of true bits in the bitmap between the
     * start and end dates.  Returns zero when start equals end.
     *
     * @param start starting date (inclusive) to count
     * @param end the ending date of the counting
     * @exception IllegalArgumentException dates are rolled over
     */
    public int countBitsOn(Date start, Date end)
    {
        // A null end or start here fails with NullPointerException before any other check.
        if (end.before(start) ) {
            throw new IllegalArgumentException("end " + end +
                " before start " + start);
        }

        // special case - if start and end dates are equal, the bit is
        // only looked up for the debug output and zero is returned

        if (start != null && start.equals(end))
        {
          boolean bitvalue = false; // default

          // first determine if start date falls within bounds of the TimeMap
          if (inRange(start))
          {
            bitvalue = m_bits.get(bitIndex(start,false));
          }

          m_cat.debug("bitvalue=" + bitvalue + ":however returning zero; as start date equals end date= "
                      + start + ": m_beginning=" + m_beginning +
                      ": m_ending=" + m_ending);

          return 0;
        }

        if (end.before(m_beginning)) {
            return 0;
        }
        if (m_ending != null &&
            m_ending.before(start))
        {
            return 0;
        }

        if (start.before(m_beginning) ) {
            start = m_beginning;
        }

        // Past the highest set bit nothing can be on, so the loop stops at length() when end lies
        // outside the map.
        int limit = m_bits.length();

        if (inRange(end)) {
            // Plus one makes the bit containing end inclusive, e.g. start and end in adjacent 15
            // minute slots count two bits.
            limit = Math.min(limit, bitIndex (end, false) + 1);
        }

        int result = 0;
        int ix = bitIndex(start, false);
        while (ix < limit)
        {
            if (m_bits.get(ix++) ) {
                result++;
            }
        }
        return result;
    } // end countBitsOn(start, end)



    /**
     * Creates the date based on the bitIndex; used by all find methods
     * @param bitIndex the index in the BitSet which we use to create the Date
     * @return the Date based on the bitIndex passed in or NO_SUCH_TIME when date is out of range for the TimeMap
     */
    private final Date createDateBasedOnBitSetIndex(int bitIndex)
    {
      Date result = NO_SUCH_TIME;

      if (bitIndex >= 0)
      {
        // Index times resolution from the beginning, e.g. index 4 at FIFTEEN_MIN is one hour after
        // the beginning.
        long tmpTime = m_beginning.getTime() + (bitIndex * m_resolution);

        // but do not return dates exceeding the TimeMap ending date
        if (tmpTime <= m_ending.getTime())
        {
          result = new Date(tmpTime);
        }
      }

      return result;
    }


    /**
     * Find next time where bit is on.
     * @param cur the date after which to find the next bit on.
     */
    public Date findNextOn(Date cur)
    {
        // Starts one bit after cur, so a set bit containing cur itself is not returned.
        int idx = bitIndex(cur, false) + 1; //go to next ...
        int nextSetBit = m_bits.nextSetBit(idx);

        return createDateBasedOnBitSetIndex(nextSetBit);
    }


    /**
     * Returns the first date in the TimeMap which is set to true
     * @return Date which represents the first bit flipped on in the TimeMap
     */
    public Date findFirstOn()
    {
        return createDateBasedOnBitSetIndex( m_bits.nextSetBit(0) );
    }


    /**
     * Returns the first date in the TimeMap which is set to false
     */
    public Date findFirstOff()
    {
        return createDateBasedOnBitSetIndex( m_bits.nextClearBit(0) );
    }


    /**
     * @return true if this TimeMap has all time slots in time set to on
     */
    public boolean allOn()
    {
        // True when the first clear bit maps past the ending, i.e. every bit of the span is set.
        return this.findFirstOff().equals(NO_SUCH_TIME);
    }


    /**
     * @return true if this TimeMap has all time slots in time set to off
     */
    public boolean allOff()
    {
        // length() is zero only when no bit is set.
        return (m_bits.length() == 0);
    }


    /**
     * find next time where bit is off, searching from two bits after the date param
     *
     * @param date the date to use to start lookup
     */
    public Date findNextOff(Date date)
    {
        int idx = bitIndex(date, false) + 1; //go to next ...
        // Searching begins two bits past date's bit, so the bit right after date is never reported
        // as off.
        int nextClearBit = m_bits.nextClearBit(idx + 1);

        return createDateBasedOnBitSetIndex( nextClearBit );
    }


    /**
     * checks to see if there is a <code>on</code> bit from the <code>start</code>
     * date to the <code>end</code>
     *
     * @param start the start range
     * @param end the end range
     * @return true if any <code>start</code> to <code>end</code> is on at all and false
     * if all bits are off in that range.
     */
    public boolean onBitsOverlapRange(Date start, Date end)
    {
        String methodName = "onBitsOverlapRange";

        if (m_cat.isDebugEnabled())
            m_cat.debug(TOCalcUtil.dumpEnterMethod(methodName, start, end));

        if (this.validateNonOverlap(start, end) )
        {
          return false;
        }

        // A start preceding the beginning is taken as the beginning, as only fully non-overlapping
        // ranges are filtered out above.
        int ix = bitIndex (start.before(m_beginning) ? m_beginning : start, false);
        int length = m_bits.length();

        if (length == 0) {
            return false;
        }

        // The end bit is rounded up and excluded, so an end exactly on a bit boundary does not
        // include that bit.
        int limit = (m_ending != null && end.after(m_ending))
            ? length : Math.min(length, bitIndex(end, true));
        int nextSetBit = m_bits.nextSetBit(ix);

        if (nextSetBit == -1)
        {
            return false;
        }

        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(TOCalcUtil.dumpExitMethod(methodName, new Boolean(nextSetBit < limit)));
        }

        return nextSetBit < limit;

    } // end onBitsOverlapRange(Date, Date)

    /**
     * a convenience method which checks to see if this TimeMap
     * has an on bit in all position within the dates specified.
     * @param start the start date
     * @param end the end date
     * @return true if this TimeMap contains an on bit for all bits from start to end
     */
    public boolean onBitsContainRange (Date start, Date end)
    {
        if (this.validateNonOverlap(start, end) )
        {
          return false;
        }
        if (start.before(m_beginning) )
        {
          return false;
        }
        if (m_ending != null && end.after(m_ending) )
        {
          return false;
        }

        int ix = bitIndex (start, false);
        // Exclusive limit; every bit from start's bit up to but not including this index must be
        // on.
        int limit = bitIndex (end, true);

        // Bits beyond length() are all off, so a limit past it cannot be fully covered.
        if (limit > m_bits.length())
        {
          return false;
        }

        int nextClearBit = m_bits.nextClearBit(ix);
        return nextClearBit >= limit;
    }


    /**
     * performs a number of simple checks to quickly rule out
     *  non-overlapping time ranges with this TimeMap
     * @param start date
     * @param end date
     * @returns true if the parameter dates do not overlap with this TimeMap
     */
    private boolean validateNonOverlap(Date start, Date end)
    {
      // Reversed ranges are treated as non-overlapping rather than rejected.
      if (start.after(end) )
      {
        return true;
      }
      if (end.before(m_beginning) )
      {
        return true;
      }
      if (m_ending != null && start.after(m_ending) )
      {
        return true;
      }

      return false;
    }


    /**
     * checks to see if there is a <code>off</code> bit from the <code>start</code>
     * date to the <code>end</code>.  A convenience method which is the same
     * as calling!onBitsContainRange (Date start, Date end)
     *
     * @param start the start range
     * @param end the end range
     * @return true if any <code>start</code> to <code>end</code> has at least one bit off.
     */
    public boolean excludesRange(Date start, Date end)
    {
        return ! onBitsContainRange (start, end);
    }

    /**
     * one-stop shopping to see if a <code>TimeMap</code> instance can represent
     * a <code>Date</code> argument
     *
     * @param date date to query
     * @return true if <code>date</code> is within the beginning and end date
     * of this TimeMap.
     */
    public boolean inRange(Date date)
    {
        if (date.before(m_beginning) )
        {
            return false;
        }
        if (m_ending != null && date.after(m_ending) )
        {
            return false;
        }

        return true;
    }

    // Bit Operations on the TimeMap

    /**
     * resets all bits in the bitmap to false.
     */
    public void clear() {
        //does an xor with itself - equivalent to bit set settng all bits to false
        m_bits.xor(m_bits);
    }

    /**
     * performs a bitwise and with the passed <code>TimeMap</code> and this
     * one.  That is any bits in this TimeMap which have a corresponding false
     * bit in the parameter <code>timeMap</code> are set to false.
     *
     * @param timeMap TimeMap to 'and' with
     */
    public void and(TimeMap timeMap)
    {
        if (timeMap.m_resolution != m_resolution) {
            throw new IllegalArgumentException("timeMap.m_resolution != m_resolution");
        }
        if (! timeMap.m_beginning.equals(m_beginning) ) {
            throw new IllegalArgumentException("timeMap.m_beginning != m_beginning");
        }
        // A null ending on the argument skips the check, while this map's ending is not compared
        // to it.
        if (timeMap.m_ending != null &&
            ! timeMap.m_ending.equals(m_ending) )
                throw new IllegalArgumentException("timeMap.m_ending null or doesn't match");

        // Both maps share beginning and resolution, so equal indexes denote equal times.
        m_bits.and(timeMap.m_bits);
    }


    /**
     * calculates the index into the bit set for a <code>Date</code>
     *
     * @param d date to calculate index
     * @param ceiling at determining the bit index, apply this to the bitindex
     *                to the minutes obtained from the date
     * @return the bit index representing <code>d</code> in this TimeMap
     */
    protected int bitIndex (Date d, boolean ceiling)
    {
        return bitIndex(d.getTime(), ceiling);
    }

    /**
     * calculates the index into the bit set for a millisecond date value
     *
     * @param d millisecond date time value to calculate index
     * @param ceiling at determining the bit index, apply this to the bit index
     *                to the minutes obtained from the millisecond date time value
     * @return int the bit index representing <code>d</code> in this TimeMap
     */
    protected int bitIndex (long d, boolean ceiling)
    {
        TOCalcUtil.dumpEnterMethod("bitIndex", new Long(d), new Boolean(ceiling), new Long(m_beginning.getTime()));

        long absMinutes = 0;
        if (ceiling)
        {
            // Dividing as double keeps the fraction so ceil and floor differ for times not on a
            // minute boundary.
            absMinutes = (long) Math.ceil(d / (double) ONE_MINUTE);
        }
        else
        {
            absMinutes = (long) Math.floor(d / (double) ONE_MINUTE);
        }

        long idxInMinutes = absMinutes - m_begMinutes;

        // Before the beginning: only a gap explained by a daylight saving transition in the
        // organization's zone is mapped to bit zero; anything else throws.
        if (idxInMinutes < 0)
        {
            //IF the Date parameter is less than the begin Date this TimeMap represents
            //and we are in a scenerio where we have a Date that is out of bounds due to
            ///the DST transition, we ignore that and allow the minutes to be corrected by rounding to 0
            TimeZone orgTZ = (m_org != null) ? m_org.getTimeZone() : null;
            if (TOCalcUtil.isTimeDifferenceDueToDSTTransition(orgTZ, new Date(d), this.m_beginning) )
            {
                idxInMinutes = 0;
            }
            else
            {
               throw new IllegalArgumentException(
                    "date out of range (minutes(absMinutes - m_begMinutes) < 0): d = " + new Date(d) +
                    " m_beginning:" + this.m_beginning +
                    "; absMinutes = " + absMinutes +
                    "; m_begMinutes = " + m_begMinutes +
                    "; m_endMinutes = " + m_endMinutes);
            }
        }
        // Compared in absolute minutes against the rounded-up ending; an ending at minute zero
        // disables the check.
        if ( m_endMinutes > 0 && absMinutes > m_endMinutes)
        {
            throw new IllegalArgumentException(
                "date out of range (absMinutes > m_endMinutes): d = " +
                d + "; absMinutes = " + absMinutes +
                "; m_endMinutes = " + m_endMinutes + "; m_begMinutes = " + m_begMinutes);
        }


        long bitSetIdx = 0;
        if (ceiling)
        {
            // divide as doubles so that ceil/floor see the fractional part
            bitSetIdx = (long) Math.ceil( idxInMinutes / (double) m_res_minutes);
        }
        else
        {
            bitSetIdx = (long) Math.floor( idxInMinutes / (double) m_res_minutes);
        }
        // BitSet indexes are ints, so spans beyond Integer.MAX_VALUE bits cannot be addressed.
        if (bitSetIdx > Integer.MAX_VALUE)
        {
            throw new IllegalArgumentException("date too long after beginning: " + d);
        }

        int index = (int) bitSetIdx;

        TOCalcUtil.dumpExitMethod("bitIndex", new Integer(index));

        return index;

    } // end bitIndex(long)

    /**
     * convenience method which is primarily intened for testing - which prints out
     *  a nice report of the time ranges in which the bits are on.  note that this
     * can result in enormous string buffers if there are many ON bits that need
     * to be printed out
     *
     * @return String representing the time ranges which are represented by the bits.
     */
    @Override
    public String toString ()
    {
        StringBuffer strBuf = new StringBuffer(128);
        strBuf.append ("Dumping time map: " + "range = " + m_beginning + " to " + m_ending +
                       "; m_resolution = " + m_resolution).append('\n');
        boolean atFirstOnBit = true;
        Date result = this.findFirstOn();
        // Alternates between the start of an on run and the first off bit after it; each off bit
        // date minus one resolution is printed as the run's last slot.
        while (! result.equals(NO_SUCH_TIME) )
        {
            if (atFirstOnBit)
            {
                strBuf.append("   ").append(result).append(" to ");
                atFirstOnBit = false;
                result = this.findNextOff(result);
            }
            else
            {
                strBuf.append(new Date( result.getTime() - m_resolution ) ).append("\n");
                atFirstOnBit = true;
                result = this.findNextOn(result);
            }
        } // end while

        // A run still open when the search ends is closed at the map's ending.
        if (! atFirstOnBit)
            strBuf.append(m_ending).append("\n");

        return strBuf.toString();
    }

} // end class TimeMap
