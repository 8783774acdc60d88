/*
 * Reads and writes calendar time off days, one row per pool and date carrying allocated hours,
 * through the DAOBase helpers and the shared Jdmo connection. findWithinMonth places a month's
 * rows into a 31-slot array by day of month. saveTimeOffDays compares that array with the caller's
 * days: it updates hours on matching dates, creates missing ones and deletes dropped ones.
 * findInRange reads an inclusive date range in date order. deleteCalendarTimeOffDays removes a
 * half-open range with one DELETE statement run directly on the connection.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDayFieldInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class CalendarTimeOffDayDAO extends DAOBase
{
    /**
     * Shared by all instances. It also supplies the table name that deleteCalendarTimeOffDays
     * writes into its SQL.
     */
    private static FieldInfo m_fieldInfo = new CalendarTimeOffDayFieldInfo();
    /**
     * Zone used to convert LocalDate bounds to instants in findInRange.
     */
    private static TimeZone s_gmt = TimeZone.getTimeZone("GMT");

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    public CalendarTimeOffDayDAO() {super();}

    public CalendarTimeOffDayDAO( Jdmo dmo )
    {
        super( dmo );
    }

    @Override
    protected ValueObjectBase createValueObject()
    {
        return new CalendarTimeOffDay();
    }

    public CalendarTimeOffDay[] findWithinMonth( ID pTOPoolID, MonthRange monthRange ) throws Exception
    {
        StringBuilder strQuery = new StringBuilder();
        // The start bound is inclusive and the end bound exclusive, ordered ascending by date.
        // Only the condition and ordering are passed to getObjects.
        strQuery.append(" A.TOPOOLID = ")
            .append(JdmoUtil.asSqlLiteral(pTOPoolID))
            .append(" AND A.DAYDATE >= '")
            .append(JdmoUtil.formatDBString(monthRange.startDate))
            .append("' AND A.DAYDATE < '")
            .append(JdmoUtil.formatDBString(monthRange.endDate))
            .append("' ORDER BY A.DAYDATE ASC");


        Collection items = null;
        items = getObjects( strQuery.toString() );

        Calendar cal = new GregorianCalendar();
        // The slot index is day of month minus 1, so the 1st goes to 0 and the 31st to 30. Because
        // rows arrive in date order, a later row on the same day overwrites an earlier one.
        CalendarTimeOffDay[] arr = new CalendarTimeOffDay[31];
        Iterator itr = items.iterator();
        while ( itr.hasNext() )
        {
            CalendarTimeOffDay item = (CalendarTimeOffDay)itr.next();
            cal.setTime( item.getTimeOffDate() );
            int dayOfMonth = cal.get( Calendar.DAY_OF_MONTH ) - cal.getMinimum( Calendar.DAY_OF_MONTH );
            arr[dayOfMonth] = item;
        }

        return arr;
    }

    public Collection findInRange( ID pTOPoolID, LocalDate start, LocalDate end ) throws Exception
    {
        // Rejects null bounds, and any end not strictly after start, before any query is built.
        if ( start == null || end == null || !end.after(start) )
        {
            throw new IllegalArgumentException( "invalid start or end date: " + start + " - " + end );
        }

        StringBuilder strQuery = new StringBuilder();
        // Both bounds are inclusive here, unlike findWithinMonth.
        strQuery.append(" A.TOPOOLID = ")
            .append( pTOPoolID )
            .append( " AND A.DAYDATE >= '" )
            .append( JdmoUtil.formatDBString( start.getTime(s_gmt) ) )
            .append("' AND A.DAYDATE <= '")
            .append( JdmoUtil.formatDBString( end.getTime(s_gmt) ) )
            .append("' ORDER BY A.DAYDATE ASC");

        return getObjects( strQuery.toString() );

    }


    public void  saveTimeOffDays( 
        final ID pTOPoolID, 
        final MonthRange monthRange, 
        final CalendarTimeOffDay[] newTimeOffDays 
        )
        throws Exception
    {

        ArrayList<CalendarTimeOffDay> updateList = new ArrayList<CalendarTimeOffDay>(31);
        ArrayList<CalendarTimeOffDay> createList = new ArrayList<CalendarTimeOffDay>(31);

        HashMap<LocalDate, CalendarTimeOffDay> oldTimeOffDaysMap = new HashMap<LocalDate, CalendarTimeOffDay>(31);
        // Existing rows for the month are re-keyed by local date, so incoming days are matched by
        // date rather than by ID.
        CalendarTimeOffDay[] oldTimeOffDays = findWithinMonth( pTOPoolID, monthRange );

        int l = oldTimeOffDays != null ? oldTimeOffDays.length : 0;
        for ( int i = 0; i < l; ++i )
        {
            CalendarTimeOffDay oldItem = oldTimeOffDays[i];
            if ( oldItem != null && oldItem.getTimeOffLocalDate() != null )
            {
                oldTimeOffDaysMap.put( oldItem.getTimeOffLocalDate(), oldItem );
            }
        }

        // A null array counts as empty, so every existing day in the month is deleted.
        l = newTimeOffDays != null ? newTimeOffDays.length : 0;

        for ( int i = 0; i < l; ++i )
        {
            CalendarTimeOffDay oldCalendarTimeOffDay;
            CalendarTimeOffDay newTimeOffDay = newTimeOffDays[ i ];
            if ( newTimeOffDay != null && newTimeOffDay.getTimeOffLocalDate() != null )
            {
                // A new date is created for this pool with a cleared ID. An existing date keeps
                // the stored row and its ID, takes only the allocated hours from the input, and is
                // removed from the map so it is not deleted.
                if ( ( oldCalendarTimeOffDay =  oldTimeOffDaysMap.get(newTimeOffDay.getTimeOffLocalDate()) ) == null )
                {
                    newTimeOffDay.setTOPoolID(pTOPoolID);
                    newTimeOffDay.setID(null);
                    createList.add(newTimeOffDay);
                }
                else  // updateList
                {
                    oldTimeOffDaysMap.remove( newTimeOffDay.getTimeOffLocalDate() );
                    oldCalendarTimeOffDay.setAllocatedHours( newTimeOffDay.getAllocatedHours() );
                    updateList.add(oldCalendarTimeOffDay);
                }
            }
        }

        // Updates run first, then creates, then deletes of the days left in the map, which are the
        // existing dates absent from the input.
        if ( !updateList.isEmpty() )
        {
            updateObjects(updateList);
        }

        if ( !createList.isEmpty() )
        {
            createObjects(createList );
        }

        if ( oldTimeOffDaysMap != null && !oldTimeOffDaysMap.isEmpty() )
        {
            deleteObjects( ValueObjectUtil.getIDObjectMap( oldTimeOffDaysMap.values()).keySet() );
        }
    }
    /**
     * Deletes the pool's calendar time off days dated from the start date up to, but excluding, the end date
     * @param toPoolId
     * @param startDate
     * @param endDate
     * @throws JdmoException
     * @throws BbmFinderException
     */
    public void deleteCalendarTimeOffDays(final ID toPoolId, final  Date startDate, final Date endDate ) throws JdmoException, BbmFinderException
    {
        final StringBuffer queryBuffer = new StringBuffer();

            // Matches start <= DAYDATE < end. For example, with start on the 1st and end on the
            // 8th, rows dated the 1st through the 7th are removed.
            queryBuffer.append("delete ");       
            queryBuffer.append(" from ");
            queryBuffer.append(m_fieldInfo.getTableName());
            queryBuffer.append(" where "); 
            queryBuffer.append("TOPOOLID");
            queryBuffer.append(" = ");
            queryBuffer.append(toPoolId);
            queryBuffer.append(" and ");               
            queryBuffer.append("DAYDATE");
            queryBuffer.append(" < ");
            // JdmoUtil writes the Date bounds as SQL literals straight into the buffer, while the
            // pool ID is appended in its string form.
            JdmoUtil.asSqlLiteral(endDate, queryBuffer);
            queryBuffer.append(" and not ");
            queryBuffer.append("DAYDATE");
            queryBuffer.append(" < ");                
            JdmoUtil.asSqlLiteral(startDate, queryBuffer);            
            
            // Runs directly on the connection instead of going through deleteObjects, as the other
            // deletes in these DAOs do.
            m_dmo.execute(queryBuffer.toString());
    }    
    
}
