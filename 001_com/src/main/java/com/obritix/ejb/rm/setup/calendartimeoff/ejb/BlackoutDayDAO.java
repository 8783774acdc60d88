/*
 * Reads and writes blackout days, one row per pool and date in TIMEOFFBLACKOUTDAY, through the
 * DAOBase helpers and the shared Jdmo connection. findWithinMonth places a month's rows into a
 * 31-slot array by day of month. saveBlackoutDays compares that array with the caller's days, then
 * creates the missing dates and deletes the dropped ones. The range methods convert LocalDate
 * bounds to GMT instants and reject any range whose end is not after its start.
 * saveBlackoutDaysForRange first clears the range with deleteInRange, then optionally refills it
 * one day at a time.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDayFieldInfo;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class BlackoutDayDAO
    extends DAOBase
{
    /**
     * Shared by all instances and handed to DAOBase through getFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new BlackoutDayFieldInfo(); 
    /**
     * Zone used to turn LocalDate bounds into instants for the range queries, so those bounds do
     * not depend on the server's default zone.
     */
    private static TimeZone s_gmt = TimeZone.getTimeZone("GMT");
    
    
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    
    public BlackoutDayDAO()
    {
        super();
    }
    
    public BlackoutDayDAO( Jdmo dmo )
    {
        super( dmo );
    }


    @Override
    protected ValueObjectBase createValueObject()
    {
        return new BlackoutDay();
    }

    public BlackoutDay[] findWithinMonth( ID pTOPoolID, MonthRange monthRange )
        throws Exception
    {
        // Slot i holds the blackout day dated on day i+1 of the month. Days with no row stay null,
        // and a second row for the same day replaces the first.
        BlackoutDay[] blackoutDays = new BlackoutDay[31];
        Calendar c = new GregorianCalendar();
        // The start bound is inclusive and the end bound exclusive.
        String strQuery =
            " SELECT A.ID, A.TOPOOLID, A.DAYDATE FROM TIMEOFFBLACKOUTDAY A " +
            " WHERE A.TOPOOLID = " + JdmoUtil.asSqlLiteral( pTOPoolID ) +
            " AND A.DAYDATE >= '" + JdmoUtil.formatDBString( monthRange.startDate ) +
            "' AND A.DAYDATE < '" + JdmoUtil.formatDBString( monthRange.endDate ) + "'";        
        JdmoRowset rs = m_dmo.createRowset(strQuery);
        while( rs.next() )
        {
            BlackoutDay item = (BlackoutDay)readObjectFromDB(rs);
            // The Calendar uses the default time zone. DAY_OF_MONTH has a minimum of 1, so the
            // 15th maps to index 14 and the 31st to index 30, the last slot.
            c.setTime(item.getBlackoutDate());
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH)-c.getMinimum(Calendar.DAY_OF_MONTH);
            blackoutDays[dayOfMonth] = item;
        }
        return blackoutDays;
    }
    
    /**
     * This method returns all blackout days for employee within the specified date range.
     * @param employeeID employee id
     * @param startTime range start
     * @param endTime range end
     * @return list of blackout days
     */
    public List<BlackoutDay> getEffectiveBlackoutDaysForEmployee(ID employeeID,Date startTime,Date endTime) throws Exception{
        List<BlackoutDay> blackoutDays = new ArrayList<BlackoutDay>();
        // The named query takes three parameters in this order: the employee ID, then the range
        // start and the range end as timestamps.
        JdmoQuery jdmoQuery = m_dmo.createQuery("RM_GetEffectiveBlackoutDaysForEmployee",3);
        jdmoQuery.setParID(1,employeeID);
        jdmoQuery.setParTimestamp(2,new Timestamp(startTime.getTime()));
        jdmoQuery.setParTimestamp(3,new Timestamp(endTime.getTime()));
        // A forward-only, read-only rowset is enough because each row is read once, in order, into
        // a value object.
        JdmoRowset rs = m_dmo.createRowset(jdmoQuery,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
        while (rs.next())
        {
            blackoutDays.add((BlackoutDay)readObjectFromDB(rs));
        }
        return blackoutDays;
    }

    public void deleteInRange( ID pTOPoolID, LocalDate start, LocalDate end )
        throws Exception
    {
        // Null bounds, or an end not strictly after start (equal dates included), fail before any
        // SQL is built.
        if ( start == null || end == null || !end.after(start) )
        {
            throw new IllegalArgumentException( "invalid start or end date: " + start + " - " + end );
        }

        StringBuilder strQuery = new StringBuilder( 512 );
        // Selects only IDs, and deleteObjects receives this query text rather than a set of IDs as
        // in saveBlackoutDays.
        strQuery.append( " SELECT ID FROM  TIMEOFFBLACKOUTDAY A where A.TOPOOLID = ")
            .append( JdmoUtil.asSqlLiteral(pTOPoolID) );
        strQuery.append( " AND A.DAYDATE >= '" ).append( JdmoUtil.formatDBString( start.getTime(s_gmt) ) );
        // Both bounds are inclusive here, unlike findWithinMonth, so a row dated exactly at end is
        // removed too.
        strQuery.append( "' AND A.DAYDATE <= '" ).append( JdmoUtil.formatDBString( end.getTime(s_gmt) ) ).append( "'" );
        deleteObjects( strQuery.toString() );
    }

    public Collection<BlackoutDay> findInRange( ID pTOPoolID, LocalDate start, LocalDate end )
        throws BbmFinderException
    {
        if ( start == null || end == null || !end.after(start) )
        {
            throw new IllegalArgumentException( "invalid start or end date: " + start + " - " + end );
        }

        StringBuilder strQuery = new StringBuilder( 512 );
        // getObjects is given just the condition and ORDER BY, using alias A, rather than a full
        // SELECT.
        strQuery.append( "A.TOPOOLID = " ).append( JdmoUtil.asSqlLiteral(pTOPoolID) );
        strQuery.append( " AND A.DAYDATE >= '" ).append( JdmoUtil.formatDBString( start.getTime(s_gmt) ) );
        strQuery.append( "' AND A.DAYDATE <= '" ).append( JdmoUtil.formatDBString( end.getTime(s_gmt) ) );
        strQuery.append( "' ORDER BY A.DAYDATE ASC" );
        return getObjects(strQuery.toString());
    }

    public void  saveBlackoutDays( final ID pTOPoolID, final MonthRange monthRange,
                                   final BlackoutDay[] newBlackoutDays )
        throws Exception
    {
        ArrayList<BlackoutDay> createList = new ArrayList<BlackoutDay>();

        HashMap<LocalDate, BlackoutDay> oldBlackoutDaysMap = new HashMap<LocalDate, BlackoutDay>(31);
        // Existing rows for the month are re-keyed by local date below, so each incoming day is
        // matched by date rather than by ID.
        BlackoutDay[] oldBlackoutDays = findWithinMonth( pTOPoolID, monthRange );

        int l = oldBlackoutDays != null ? oldBlackoutDays.length : 0;
        for ( int i = 0; i < l; ++i )
        {
            BlackoutDay oldItem = oldBlackoutDays[i];
            if ( oldItem != null && oldItem.getBlackoutLocalDate() != null )
            {
                oldBlackoutDaysMap.put( oldItem.getBlackoutLocalDate(), oldItem );
            }
        }

        // A null newBlackoutDays counts as empty, so every existing day in the month ends up
        // deleted.
        l = newBlackoutDays != null ? newBlackoutDays.length : 0;
        for ( int i = 0; i < l; ++i )
        {
            BlackoutDay oldBlackoutDay;
            BlackoutDay newBlackoutDay = newBlackoutDays[ i ];
            if ( newBlackoutDay != null && newBlackoutDay.getBlackoutLocalDate() != null )
            {
                // A date with no existing row becomes a new row for this pool with its ID cleared.
                // A matching date keeps the stored row untouched and drops it from the map. A date
                // repeated in the input with no existing row is queued once per occurrence,
                // because the map is not updated on create.
                if ( ( oldBlackoutDay =  oldBlackoutDaysMap.get(newBlackoutDay.getBlackoutLocalDate()) ) == null )
                {
                    newBlackoutDay.setTOPoolID(pTOPoolID);
                    newBlackoutDay.setID(null);
                    createList.add(newBlackoutDay);
                }
                else
                {
                    oldBlackoutDaysMap.remove(oldBlackoutDay.getBlackoutLocalDate() );
                }
            }
        }

        if ( !createList.isEmpty() )
        {
            createObjects(createList );
        }

        // Whatever remains in the map is an existing day absent from the input. Its ID is
        // collected and deleted after the creates have run.
        if ( oldBlackoutDaysMap != null && !oldBlackoutDaysMap.isEmpty() )
        {
            deleteObjects( ValueObjectUtil.getIDObjectMap( oldBlackoutDaysMap.values()).keySet() );
        }
    }

    public void saveBlackoutDaysForRange( ID pTOPoolID, LocalDate start, LocalDate end, boolean delete )
        throws Exception
    {
        ArrayList<BlackoutDay> createList = new ArrayList<BlackoutDay>();

        // Runs first and performs the range check, so an invalid range throws before anything is
        // created. The whole range, end date included, is cleared even when delete is false.
        deleteInRange( pTOPoolID, start, end );
        LocalDate sDay = new LocalDate( start );
        LocalDate eDay = new LocalDate( end );

        // With delete true, nothing is recreated. Otherwise one day is created per date from start
        // up to, but excluding, end. For example, start on the 1st and end on the 4th gives the
        // 1st, 2nd and 3rd, while the 4th stays deleted.
        while( eDay.after(sDay) && !delete )
        {

            BlackoutDay newItem = new BlackoutDay();
            newItem.setTOPoolID( pTOPoolID );
            newItem.setBlackoutDate(sDay);
            newItem.setID(null);
            createList.add(newItem);

            sDay.add(Calendar.DATE,1);
        }

        if ( !createList.isEmpty() )
        {
            createObjects( createList );
        }
    }
}
