package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.BitSet;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represent a mapping of times to booleans with a set time resolution. For example, a TimeMap could
 * be the availability of an person from October 1st to December 31st with a resolution of 15
 * minutes. The date range from Oct. 1st to Dec. 31st is called the "supported range" of the
 * TimeMap.
 * <P>
 * Other operations supported are "and", "or", and "intersects". */
public class TimeMap
{
    public static final long     ONE_MINUTE    = 60000;
    public static final long     FIFTEEN_MIN   = ONE_MINUTE * 15;
    public static final long     ONE_HOUR      = ONE_MINUTE * 60;
    public static final long     ONE_DAY       = ONE_MINUTE * 1440;
    /**
     * Sentinel for "no such time". Compare by equals, since dates are built fresh from it.
     */
    public static final Date     NO_SUCH_TIME  = new Date(-1);

    private Category             m_cat         = Log.initCategory(TimeMap.class.getName());
    /**
     * Bit i covers the block starting at m_beginning + i * m_resolution.
     */
    protected BitSet             m_bits        = null;
    protected long               m_resolution  = 0;
    protected long               m_res_minutes = 0;

    protected Date               m_beginning   = null;
    private long                 m_begMinutes  = 0;
    protected Date               m_ending      = null;
    private long                 m_endMinutes  = 0;
    private Organization         m_org         = null;

    public TimeMap(long resolution, Date beginning, Date ending)
    {
        // The bit count is the whole number of resolution blocks in the range, truncated. Example:
        // 1 hour at 15 minutes gives 4. The int cast assumes the count fits.
        this(new BitSet((int) ((ending.getTime() - beginning.getTime()) / resolution)), resolution,
                beginning, ending);
    }

    /** Version that accepts org to be used in setting time zone. */
    public TimeMap(long resolution, Date beginning, Date ending, Organization org)
    {
        this(new BitSet((int) ((ending.getTime() - beginning.getTime()) / resolution)), resolution,
                beginning, ending);
        m_org = org;
    }

    public TimeMap(BitSet bits, long resolution, Date beginning, Date ending)
    {
        // init must run first because it checks the bitset, resolution and beginning, and fills
        // the fields the ending check and bitIndex use.
        init(bits, resolution, beginning);

        if (ending.before(beginning))
        {
            throw new IllegalArgumentException("ending before beginning");
        }

        m_ending = ending;

        // Rounded up to the next whole minute; bitIndex compares times against this bound.
        m_endMinutes = (long) Math.ceil(ending.getTime() / 60000.0);

        if (m_cat.isDebugEnabled())
        {
            m_cat.debug("TimeMap created: " + this.toString());
        }
    }

    private void init(BitSet bits, long resolution, Date beginning)
    {
        if (bits == null)
        {
            throw new IllegalArgumentException("null bitset");
        }

        m_bits = bits;

        // Resolution is limited to one minute through one day so block arithmetic in whole minutes
        // stays exact.
        if (resolution < ONE_MINUTE || resolution > ONE_DAY)
        {
            throw new IllegalArgumentException("resolution out of bounds: " + resolution);
        }

        // Minute math in bitIndex divides by m_res_minutes, which is only exact when resolution is
        // a whole number of minutes.
        if (resolution % ONE_MINUTE != 0)
        {
            throw new IllegalArgumentException(
                    "resolution must be an even multiple of minutes");
        }

        m_resolution = resolution;
        m_res_minutes = resolution / 60000;
        if (beginning == null)
        {
            throw new IllegalArgumentException("null beginning");
        }

        // Negative times are rejected, so NO_SUCH_TIME at -1 ms can never be a real slot time.
        if (beginning.getTime() < 0)
        {
            throw new IllegalArgumentException("date too early: " + beginning);
        }
        m_beginning = beginning;
        // Floored minute count of the beginning; all bit indices are measured from it.
        m_begMinutes = beginning.getTime() / ONE_MINUTE;
    }

    private long adjustTimeUsingResolution(long timeInMs)
    {
        return TOCalcUtil.adjustTimeUsingResolution(timeInMs, getResolution());
    }

    /**
     * Set to on the bit corresponding to the given date.
     * 
     * @param date represents the time to be set
     */
    public void set(Date date)
    {
        // Times after the ending are ignored silently, while times before the beginning throw from
        // bitIndex unless a DST shift explains them.
        if (m_ending != null && date.after(m_ending))
        {
            return;
        }
        int ix = bitIndex(date, false);
        m_bits.set(ix);
    }

    /**
     * This is basically same as set(Date date), but for performance, it accepts time as a long expressed in 
     * milliseconds instead of java.util.Date object.
     * @param time
     */
    public void set(long time)
    {
        if (m_ending != null && m_ending.getTime() < time)
        {
            return;
        }

        int ix = bitIndex(time, false);
        m_bits.set(ix);
    }

    /**
     * Sets or clears all of the bits in this BitSet whose indices are greater than or equal to start
     * and less than or equal to end.
     */
    protected void setOrResetRange(boolean setFlag, long start, long end)
    {
        if (start > end)
        {
            throw new IllegalArgumentException("start after end: " + "start = " + start + "; end = "
                    + end);
        }
        long mapStartTime = m_beginning.getTime();
        long mapEndTime = m_ending.getTime();
        // The request is clipped to the map's range, so parts of it outside the map are dropped
        // rather than rejected.
        long adjStartTime = Math.max(start, mapStartTime);
        int startIdx = bitIndex(adjStartTime, false);

        long adjEndTime = Math.min(end, mapEndTime);
        // if start and end are not the same, then adjust adjEndTime to to last time block for which
        // we can set them in this time map
        // which may be earlier than the original adjustEndTime due to time map resolution
        if (adjEndTime > adjStartTime)
        {
            // Snaps the end to a block boundary so a partial final block is handled by the
            // resolution helper. Equal start and end leaves one block set.
            adjEndTime = adjustTimeUsingResolution(adjEndTime);
        }

        int endIdx = bitIndex(adjEndTime, false);
        if (setFlag)
        {
            // The upper bound of BitSet.set and clear is exclusive, so +1 includes the end block.
            m_bits.set(startIdx, endIdx + 1);
        }
        else
        {
            m_bits.clear(startIdx, endIdx + 1);
        }
    }

    /** Sets all of the bits in this BitSet whose indices correspond to the date range. */
    public void setRange(Date start, Date end)
    {
        setRange(start.getTime(), end.getTime());
    }

    /**
     * Sets all of the bits in this BitSet whose indices correspond to the date range. This is same
     * as setRange(Date start, Date end), but takes arguments as long expressed in millieseconds
     * instead of java.util.Date object - for performance reason.
     * @param start Long value representing the start time in milliseconds.
     * @param end Long value representing the end time in milliseconds.
     * 
     */
    public void setRange(long start, long end)
    {
        setOrResetRange(true, start, end);
    }

    /**
     * Sets the bit corresponding to the given date to false.
     * 
     * @param date the time of the bit to be cleared
     */
    public void clear(Date date)
    {
        if (m_ending != null && date.after(m_ending))
        {
            return;
        }
        int ix = bitIndex(date, false);
        m_bits.clear(ix);
    }

    /**
     * This is same as clear(Date date), but takes a time specified in milliseconds as long for performance reason.
     * @param time
     */
    public void clear(long time)
    {
        if (m_ending != null && m_ending.getTime() < time)
        {
            return;
        }
        int ix = bitIndex(time, false);
        m_bits.clear(ix);
    }

    /** Clears all of the bits in this BitSet whose indices exist in between the date range. */
    public void clearRange(Date start, Date end)
    {
        clearRange(start.getTime(), end.getTime());
    }

    /** Clears all of the bits in this BitSet whose indices exits in between the date range. 
     *  This is same as clearRange(Date start, Date end), but takes arguments as long expression 
     *  milliseconds. Hence for performance reason.
     */
    public void clearRange(long start, long end)
    {
        setOrResetRange(false, start, end);
    }

    /**
     * Gets the bit corresponding to the given date.
     * 
     * @param d the date of a bit
     * @return the bit corresponding to the date
     */
    public boolean get(Date d)
    {
        int ix = bitIndex(d, false);
        return m_bits.get(ix);
    }

    /** The time resolution of this timemap in ms. */
    public long getResolution()
    {
        return m_resolution;
    }

    /** The number of on bits. */
    public int countBitsOn()
    {
        return m_bits.cardinality();
    }

    /**
     * Return the number of ON bits within the range start/end. Returns zero if start equals end.
     */
    public int countBitsOn(Date start, Date end)
    {
        if (end.before(start))
        {
            throw new IllegalArgumentException("end " + end + " before start " + start);
        }

        // A zero-length range counts as zero; the lookup only feeds the debug message.
        if (start != null && start.equals(end))
        {
            boolean bitvalue = false;

            if (inRange(start))
            {
                bitvalue = m_bits.get(bitIndex(start, false));
            }

            m_cat.debug("bitvalue=" + bitvalue + ":however returning zero; as start date equals end date= " + start
                    + ": m_beginning=" + m_beginning + ": m_ending=" + m_ending);

            return 0;
        }

        if (end.before(m_beginning))
        {
            return 0;
        }

        if (m_ending != null && m_ending.before(start))
        {
            return 0;
        }

        if (start.before(m_beginning))
        {
            start = m_beginning;
        }

        // length() is one past the highest on bit, so scanning beyond it finds nothing.
        int limit = m_bits.length();
        if (inRange(end))
        {
            // The end block is included, so [start, end] counts inclusively at block level.
            limit = Math.min(limit, bitIndex(end, false) + 1);
        }

        int result = 0;
        int ix = bitIndex(start, false);
        while (ix < limit)
        {
            if (m_bits.get(ix++))
            {
                ++result;
            }
        }

        return result;
    }

    private final Date createDateBasedOnBitSetIndex(int bitIndex)
    {
        Date result = NO_SUCH_TIME;
        if (bitIndex >= 0)
        {
            // Converts the index back to the block's start time. An index past the ending, or a -1
            // "not found" from BitSet, yields NO_SUCH_TIME.
            long tmpTime = (m_beginning.getTime() + bitIndex * m_resolution);
            if (tmpTime <= m_ending.getTime())
            {
                result = new Date(tmpTime);
            }
        }
        return result;
    }

    /**
     * Return the next ON time after the argument 'cur'.
     * 
     * @param cur -
     *            the date time
     * @return A date/time beyond the 'cur' date/time, or 'NO_SUCH_TIME' if there is none.
     */
    public Date findNextOn(Date cur)
    {
        int idx = bitIndex(cur, false) + 1;

        int nextSetBit = m_bits.nextSetBit(idx);
        return createDateBasedOnBitSetIndex(nextSetBit);
    }

    /** Return the first ON time. */
    public Date findFirstOn()
    {
        int nextSetBit = m_bits.nextSetBit(0);
        return createDateBasedOnBitSetIndex(nextSetBit);
    }

    /** return the last ON time. */
    public Date findLastOn()
    {
        // Starts at length(), which is always an off bit, and walks down to the highest on bit.
        int nextSetBit = previousSetBit(m_bits.length());
        return createDateBasedOnBitSetIndex(nextSetBit);

    }

    /**
     * Returns the index of the last set bit before or on the specified starting index. If no such
     * bit exists, -1 is returned.
     * <p>
     * 
     * In order to iterate over the set bits of a BitSet, use the following loop:
     * 
     * <pre>
     * for (int i = bs.length(); (i = bs.previousSetBit(i)) != -1; ) {
     *     // operate on index i
     * }
     * </pre>
     * 
     */
    public int previousSetBit(int fromIndex)
    {
        if (fromIndex < 0)
            throw new IndexOutOfBoundsException("fromIndex < -1: " + fromIndex);
        // fromIndex may equal length() so the loop can start just above the highest on bit.
        if (fromIndex > m_bits.length())
            throw new IndexOutOfBoundsException("fromIndex > " + m_bits.length() + ": " + fromIndex);

        int u = fromIndex;
        while (true)
        {
            boolean val = m_bits.get(u);
            if (val == true)
            {
                return u;
            }
            else
            {
                u--;
                if (u < 0)
                    break;
            }
        }
        return -1;
    }

    /**
     * Return the first OFF time, or 'NO_SUCH_TIME' if there is none within the range.
     */
    public Date findFirstOff()
    {
        // The BitSet is unbounded, so the first clear bit always exists. Allon is decided by
        // whether that index falls past the ending.
        int nextClearBit = m_bits.nextClearBit(0);
        return createDateBasedOnBitSetIndex(nextClearBit);
    }

    /** Return true if the time map is all on. */
    public boolean allOn()
    {
        return findFirstOff().equals(NO_SUCH_TIME);
    }

    /** Return true if the time map is all off. */
    public boolean allOff()
    {
        // length() is zero only when no bit is on.
        return m_bits.length() == 0;
    }

    /**
     * Return the next OFF time after the argument 'date'.
     * 
     * @param date -
     *            the date time
     * @return A date/time beyond the 'date' date/time. 'NO_SUCH_TIME' if there
     *         is no corresponding time.
     */
    public Date findNextOff(Date date)
    {
        int idx = bitIndex(date, false) + 1;

        // The search begins at the block after the block holding date.
        int nextClearBit = m_bits.nextClearBit(idx);
        return createDateBasedOnBitSetIndex(nextClearBit);
    }

    /**
     * Return true if at least one ON time lies within the given range.
     */
    public boolean onBitsOverlapRange(Date start, Date end)
    {
        String methodName = "onBitsOverlapRange";
        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(TOCalcUtil.dumpEnterMethod(methodName, start, end));
        }

        if (validateNonOverlap(start, end))
        {
            return false;
        }

        // A start preceding the beginning is taken as the beginning.
        int ix = bitIndex(start.before(m_beginning) ? m_beginning : start, false);
        int length = m_bits.length();
        // An empty map has no on bits, which also avoids a nextSetBit scan.
        if (length == 0)
        {
            return false;
        }

        // The end is rounded up and treated as exclusive, so a block that the end only touches at
        // its start does not count.
        int limit = (m_ending != null && end.after(m_ending))
            ? length : Math.min(length, bitIndex(end, true));
        int nextSetBit = m_bits.nextSetBit(ix);
        if (nextSetBit == -1)
        {
            return false;
        }
        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(TOCalcUtil.dumpExitMethod(methodName, Boolean.valueOf(nextSetBit < limit)));
        }
        return nextSetBit < limit;
    }

    /** If the start is after the end, or if the range lies outside of this TimeMap's range, return true */
    private boolean validateNonOverlap(Date start, Date end)
    {
        if (start.after(end))
        {
            return true;
        }

        if (end.before(m_beginning))
        {
            return true;
        }

        if (m_ending != null && start.after(m_ending))
        {
            return true;
        }
        return false;
    }

    /** If a time range is supported, and all times within the supported range are scheduled, return
     *      true.
     */
    public boolean onBitsContainRange(Date start, Date end)
    {
        if (validateNonOverlap(start, end))
        {
            return false;
        }
        if (start.before(m_beginning))
        {
            return false;
        }
        if (m_ending != null && end.after(m_ending))
        {
            return false;
        }
        int ix = bitIndex(start, false);
        // The limit is exclusive: all blocks from start up to limit-1 must be on. A limit past
        // length() means some required block is off.
        int limit = bitIndex(end, true);
        if (limit > m_bits.length())
        {
            return false;
        }
        int nextClearBit = m_bits.nextClearBit(ix);
        return nextClearBit >= limit;
    }

    /** Return true unless the range is supported and all times within it are scheduled.
     */
    public boolean excludesRange(Date start, Date end)
    {
        return !onBitsContainRange(start, end);
    }

    /** Return true if the date is within m_beginning and m_ending inclusive. */
    public boolean inRange(Date date)
    {
        if (date.before(m_beginning))
        {
            return false;
        }

        if (m_ending != null && date.after(m_ending))
        {
            return false;
        }

        return true;
    }

    /**
     * Set all the bits to the initial status - off.
     */
    public void clear()
    {
        // XOR with itself zeroes every bit and keeps the same BitSet instance.
        m_bits.xor(m_bits);
    }

    /**
     * Executes the AND operation atop of the given timemap. The resolutions must be the same and
     * the m_beginning dates must be the same. If the given map's ending is not null, the ending
     * dates must be the same.
     */
    public void and(TimeMap timeMap)
    {
        validateTimeMapParam(timeMap);
        m_bits.and(timeMap.m_bits);
    }

    /**
     * Executes the OR operation atop of the given timemap. The resolutions must be the same and the
     * m_beginning dates must be the same. If the given map's ending is not null, the ending dates
     * must be the same.
     * 
     */

    public void or(TimeMap timeMap)
    {
        validateTimeMapParam(timeMap);
        m_bits.or(timeMap.m_bits);
    }

    /**
     * Return true iff timeMap contains at least one on bit that "this" map also contains.
     * 
     */
    public boolean intersects(TimeMap timeMap)
    {
        validateTimeMapParam(timeMap);
        return m_bits.intersects(timeMap.m_bits);
    }

    /**
     * Bitwise combining is meaningful only when both maps give the same index to the same time, so
     * resolution and beginning must match.
     */
    private void validateTimeMapParam(TimeMap timeMap)
    {
        if (timeMap.m_resolution != m_resolution)
        {
            throw new IllegalArgumentException("timeMap.m_resolution != m_resolution");

        }
        if (!timeMap.m_beginning.equals(m_beginning))
        {
            throw new IllegalArgumentException("timeMap.m_beginning != m_beginning");
        }
        // A null ending on the argument skips the ending check.
        if ((timeMap.m_ending != null) && !timeMap.m_ending.equals(m_ending))
        {
            throw new IllegalArgumentException("timeMap.m_ending null or doesn't match");
        }
    }

    /**
     * Return the bit index whose bit corresponds the given date.
     */
    protected int bitIndex(Date d, boolean ceiling)
    {
        return bitIndex(d.getTime(), ceiling);
    }

    /** Same as above (bitIndex(Date d, boolean celing )), but for performance reasons takes arguments as primitive types (long). */
    protected int bitIndex(long d, boolean ceiling)
    {
        TOCalcUtil.dumpEnterMethod("bitIndex", new Long(d), Boolean.valueOf(ceiling),
                new Long(m_beginning.getTime()));

        // The resolution is a multiple of minutes.
        // Converting to minutes can avoid the over-flow issue.
        long absMinutes = 0;
        if (ceiling)
        {
            absMinutes = (long) Math.ceil(d / (double) ONE_MINUTE);
        }
        else
        {
            absMinutes = (long) Math.floor(d / (double) ONE_MINUTE);
        }

        // Index is computed in whole minutes from m_begMinutes, so millisecond products never
        // overflow. A beginning at 09:00:30 floors to 09:00, so a time of 09:00:10 still gets
        // index 0.
        long idxInMinutes = absMinutes - m_begMinutes;
        // A negative offset means the time lies before the beginning; it is clamped to bit 0 only
        // when the helper reports a DST transition, otherwise it throws.
        if (idxInMinutes < 0)
        {
            // a time before the beginning is tolerated only when caused by a DST transition
            TimeZone orgTZ = null;
            if (m_org != null)
            {
                orgTZ = m_org.getTimeZone();
            }
            if (TOCalcUtil.isTimeDifferenceDueToDSTTransition(orgTZ, new Date(d),m_beginning))
            {
                idxInMinutes = 0;
            }
            else
            {
                throw new IllegalArgumentException(
                    "date out of range (minutes(absMinutes - m_begMinutes) < 0): d = "
                            + new Date(d) + " m_beginning:" + m_beginning + "; absMinutes = "
                            + absMinutes + "; m_begMinutes = " + m_begMinutes + "; m_endMinutes = "
                            + m_endMinutes);
            }
        }

        // m_endMinutes was rounded up in the constructor, so a time inside the last partial minute
        // of the range is still accepted. A zero m_endMinutes turns this check off.
        if ((m_endMinutes > 0) && (absMinutes > m_endMinutes))
        {
            throw new IllegalArgumentException(
                    "date out of range (absMinutes > m_endMinutes): d = " + d + "; absMinutes = "
                            + absMinutes + "; m_endMinutes = " + m_endMinutes + "; m_begMinutes = "
                            + m_begMinutes);
        }

        long bitSetIdx;
        // Ceiling mode rounds a partial block up so range limits act as exclusive ends. With
        // 15-minute resolution, 20 minutes in gives index 2 with ceiling and 1 without.
        if (ceiling)
        {
            bitSetIdx = (long) Math.ceil(idxInMinutes / (double) m_res_minutes);
        }
        else
        {
            bitSetIdx = (long) Math.floor(idxInMinutes / (double) m_res_minutes);
        }

        // BitSet indices are ints, so offsets past Integer.MAX_VALUE blocks are rejected rather
        // than cast.
        if (bitSetIdx > Integer.MAX_VALUE)
        {
            throw new IllegalArgumentException("date too long after beginning: " + d);
        }

        int index = (int) bitSetIdx;
        TOCalcUtil.dumpExitMethod("bitIndex", new Integer(index));
        return index;
    }

    /** Dumps the range, resolution and the ON time blocks of this map. */
    public String toString()
    {

        StringBuffer strBuf = new StringBuffer(128);
        strBuf.append("Dumping time map: range = ").append(m_beginning).append(" to ").append(
                m_ending).append("; m_resolution = ").append(m_resolution).append('\n');

        boolean atFirstOnBit = true;
        Date result = findFirstOn();
        // Walks the blocks, alternating between the next on time and the next off time, to print
        // runs of on blocks.
        while (!result.equals(NO_SUCH_TIME))
        {
            if (atFirstOnBit)
            {
                strBuf.append("   ").append(result).append(" to ");
                atFirstOnBit = false;
                result = findNextOff(result);
            }
            else
            {
                // set up the time little prior than offtime.
                strBuf.append(new Date(result.getTime() - m_resolution)).append("\n");
                atFirstOnBit = true;
                result = findNextOn(result);
            }
        }
        // If the last run is still open, it ran to the end of the map, so m_ending closes it.
        if (!atFirstOnBit)
        {
            strBuf.append(m_ending).append("\n");
        }
        return strBuf.toString();
    }
}
