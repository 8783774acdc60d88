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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Data access for a pool's blackout days; each row is one pool ID and one DAYDATE, and ranges are
 * read and written per pool.
 */
public class BlackoutDayDAO extends DAOBase {

	private static FieldInfo m_fieldInfo = new BlackoutDayFieldInfo();
	private static TimeZone s_gmt = TimeZone.getTimeZone("GMT");

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public BlackoutDayDAO() {
	}

	public BlackoutDayDAO(Jdmo jdmo) {
		super(jdmo);
	}

	protected ValueObjectBase createValueObject() {
		return new BlackoutDay();
	}	

	/**
	 * Returns a 31-slot array indexed by day of month minus one (day 1 at index 0); days with no
	 * blackout row stay null. Rows run from monthRange.startDate inclusive to endDate exclusive.
	 */
	public BlackoutDay[] findWithinMonth (ID pTOPoolID,  MonthRange monthRange) throws Exception {
			
		BlackoutDay[] blackoutDays  = new BlackoutDay[31];
			
		// Uses the default time zone to read the day of month, while the range methods below build
		// their bounds in GMT.
		Calendar c = new GregorianCalendar();
			    
		String strQuery = 
			" SELECT A.ID, A.TOPOOLID, A.DAYDATE"
			+ " FROM TIMEOFFBLACKOUTDAY A "
			+ " WHERE A.TOPOOLID = " + JdmoUtil.asSqlLiteral(pTOPoolID)
			+ " AND A.DAYDATE >= '" + JdmoUtil.formatDBString(monthRange.startDate) + "'"
			+ " AND A.DAYDATE < '"+ JdmoUtil.formatDBString(monthRange.endDate) + "'";
		
		JdmoRowset rs = m_dmo.createRowset(strQuery);
		
		while (rs.next()) {			 
			BlackoutDay item = (BlackoutDay) readObjectFromDB(rs);
			c.setTime(item.getBlackoutDate());			
			//the first element of blackoutDays holds the blackout date with day-of-month 1,
			//so we subtract the minimum date to figure out where to put the blackout date object in the array:
			int dayOfMonth = c.get(Calendar.DATE)-c.getMinimum(Calendar.DATE);			
			
			// A second row on the same day of month replaces the first; the array keeps one entry
			// per day.
			blackoutDays[dayOfMonth] = item;			
		}		
			
		return blackoutDays;
	}	
	
	public List<BlackoutDay> getEffectiveBlackoutDaysForEmployee(ID employeeID, 
			Date startTime, Date endTime, ID activityID)
			throws Exception
	{
		List<BlackoutDay> blackoutDays = new ArrayList<BlackoutDay>();
		
		// The stored query is created with 3 declared parameters but four are bound; the fourth is
		// the optional activity.
		JdmoQuery jdmoQuery = m_dmo.createQuery("RM_GetEffectiveBlackoutDaysForEmployee", JdmoQuery.TYPE_PROCEDURE_ROWS);
		jdmoQuery.setParID(1, employeeID);
		jdmoQuery.setParTimestamp(2, new Timestamp(startTime.getTime()));
		jdmoQuery.setParTimestamp(3, new Timestamp(endTime.getTime()));
		
		// With no activity, a typed SQL NULL is bound so the query still receives all four
		// parameters.
		if (activityID != null)
			jdmoQuery.setParID(4, activityID);
		else
			jdmoQuery.setParNull(4, Types.INTEGER);
		
		JdmoRowset rs = m_dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		while (rs.next())
		{
			blackoutDays.add((BlackoutDay)readObjectFromDB(rs));
		}
		
		return blackoutDays;
	}
	
		
	/**
	 * Delete of all Blackout days within the specified date range
	 * @param pTOPoolID
	 * @param start the start date
	 * @param end the end date, which must be after the start date
	 * @throws Exception
	 */
	public void deleteInRange(final ID pTOPoolID,final LocalDate start,final LocalDate end)throws Exception {
		// Rejects null bounds and an end that is equal to or before the start, so a one-day range
		// has to be passed as two distinct dates.
		if(start == null || end == null || !end.after(start))
		{
			throw new IllegalArgumentException("invalid start or end date: " + start + " - " + end);
		}

		StringBuffer strQuery = new StringBuffer(512);
		strQuery.append(" SELECT ID FROM  TIMEOFFBLACKOUTDAY A where A.TOPOOLID = ").append(JdmoUtil.asSqlLiteral(pTOPoolID));
		// Both bounds are inclusive here (>= start and <= end), unlike findWithinMonth, which
		// leaves the end out.
		strQuery.append(" AND A.DAYDATE >= '").append(JdmoUtil.formatDBString(start.getTime(s_gmt)));
		strQuery.append("' AND A.DAYDATE <= '").append(JdmoUtil.formatDBString(end.getTime(s_gmt))).append("'");

		// Only the IDs are selected; deleteObjects is given this query to choose which rows to
		// remove.
		deleteObjects(strQuery.toString());
	    
	}
		
		/**
		 * retrieve all Blackout days within the specified date range
		 * @param pTOPoolID
		 * @param start the start date
		 * @param end the end date, which must be after the start date
		 * @throws BbmFinderException
		 */
		public Collection<BlackoutDay> findInRange(final ID pTOPoolID,final LocalDate start,final LocalDate end)throws BbmFinderException {
			// Same bounds check as deleteInRange; the IllegalArgumentException is unchecked, so it
			// is not part of the declared BbmFinderException.
			if(start == null || end == null || !end.after(start))
			{
				throw new IllegalArgumentException("invalid start or end date: " + start + " - " + end);
			}
			StringBuffer strQuery = new StringBuffer(512);
			strQuery.append("A.TOPOOLID = ").append(JdmoUtil.asSqlLiteral(pTOPoolID));
			strQuery.append(" AND A.DAYDATE >= '").append(JdmoUtil.formatDBString(start.getTime(s_gmt)));
			strQuery.append("' AND A.DAYDATE <= '").append(JdmoUtil.formatDBString(end.getTime(s_gmt)));
			strQuery.append("' ORDER BY A.DAYDATE ASC");
			
			return  getObjects(strQuery.toString());
		}
		
	
	/**
	 * Brings one month into line with newBlackoutDays, matched by local date: new dates are
	 * created, dates already present are left alone, and stored dates absent from the input are
	 * deleted.
	 */
	public void saveBlackoutDays (ID pTOPoolID, MonthRange monthRange, 
            BlackoutDay[] newBlackoutDays) throws Exception {
	    
		ArrayList createList = new ArrayList();
	    HashMap oldBlackoutDaysMap = new HashMap(31);
	    BlackoutDay[] oldBlackoutDays = findWithinMonth(pTOPoolID, monthRange);
	    // The map is keyed by LocalDate, so matching depends on LocalDate equality and hashing.
	    int l = (oldBlackoutDays != null) ? oldBlackoutDays.length : 0;
	    	    
	    for (int i = 0; i < l; i++) {
	        
	        BlackoutDay oldItem = oldBlackoutDays[i];
	        
	        if (oldItem != null && oldItem.getBlackoutLocalDate() != null) 
	            oldBlackoutDaysMap.put(oldItem.getBlackoutLocalDate(), oldItem);
	    }
	    
	    l = (newBlackoutDays != null) ? newBlackoutDays.length : 0;
	    
	    for (int i = 0; i < l; i++) {
	        
	        BlackoutDay newBlackoutDay = newBlackoutDays[i];
	        
	        if (newBlackoutDay != null && newBlackoutDay.getBlackoutLocalDate() != null) {
                
	            BlackoutDay oldBlackoutDay = (BlackoutDay) oldBlackoutDaysMap.get(newBlackoutDay.getBlackoutLocalDate());
	            
	            if (oldBlackoutDay == null) {
                    // The pool and a null ID are forced, so a caller's object is always created as
                    // a new row under this pool.
                    newBlackoutDay.setTOPoolID(pTOPoolID);
                    newBlackoutDay.setID(null);
                    createList.add(newBlackoutDay);
                }
	            else {
                    // Removing a match from the map keeps that old row out of the delete step; a
                    // date repeated in the input after it has been matched is then created again.
                    oldBlackoutDaysMap.remove(oldBlackoutDay.getBlackoutLocalDate());
                }
                
                
	        } // end if
	        
	    } // end for
	    
	    // Creates happen before deletes; a failed create leaves the old rows in place.
	    if (!createList.isEmpty()) {    
	    	createObjects(createList);
	    }
	    
	    if (oldBlackoutDaysMap != null && !oldBlackoutDaysMap.isEmpty()) {	        
	    	deleteObjects(ValueObjectUtil.getIDObjectMap(oldBlackoutDaysMap.values()).keySet());
	    }

	}

	/**
	 * Deletes all Blackout days within the specified date range and,
	 * unless delete is set, creates a Blackout day for every day from
	 * start up to but excluding end.
	 * @param pTOPoolID
	 * @param start the start date
	 * @param end the end date
	 * @param delete if true, only the delete is done
	 * @throws Exception
	 */
	public void saveBlackoutDaysForRange (final ID pTOPoolID, final LocalDate start, 
             final LocalDate end, boolean delete) throws Exception
	{
			
		final ArrayList createList = new ArrayList();
		// The inclusive delete runs first and also checks the arguments; an invalid range throws
		// before anything is created.
		deleteInRange(pTOPoolID, start, end);

		LocalDate sDay = new LocalDate(start);
		LocalDate eDay = new LocalDate(end);

		// Creates one row per day from start up to but not including end, so the end day, though
		// deleted above, is not recreated. With delete set the loop never runs.
		while (eDay.after(sDay) && !delete) {
			BlackoutDay newItem = new BlackoutDay();
			newItem.setTOPoolID(pTOPoolID);
			newItem.setBlackoutDate(sDay);
			newItem.setID(null);
			createList.add(newItem);
			// Moves sDay forward in place; sDay is a copy, so the caller's start is not changed.
			sDay.add(Calendar.DATE, 1);
		}

	    if (!createList.isEmpty()) {    
	    	createObjects(createList);
	    }

	}
	
}
