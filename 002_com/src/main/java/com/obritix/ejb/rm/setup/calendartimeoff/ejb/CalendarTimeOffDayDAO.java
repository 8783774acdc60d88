/*
 * Reads and writes a time-off pool's per-day allocation records through the DAOBase helpers
 * getObjects, updateObjects, createObjects and deleteObjects. findWithinMonth loads one month into
 * a 31-slot array indexed by day of month, and saveTimeOffDays reuses it to compare the stored
 * month against a submitted set: matching dates are updated, new dates created and unmatched
 * stored dates deleted. findInRange selects a date range with both bounds inclusive, while
 * deleteCalendarTimeOffDays deletes one with the end excluded.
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

public class CalendarTimeOffDayDAO extends DAOBase {

	private static FieldInfo m_fieldInfo = new CalendarTimeOffDayFieldInfo();
	/**
	 * Zone passed to LocalDate.getTime when findInRange turns its date bounds into query strings.
	 */
	private static TimeZone s_gmt = TimeZone.getTimeZone("GMT");

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public CalendarTimeOffDayDAO() {
	}

	public CalendarTimeOffDayDAO(Jdmo jdmo) {
		super(jdmo);
	}

	protected ValueObjectBase createValueObject() {
		return new CalendarTimeOffDay();
	}	

	public CalendarTimeOffDay[] findWithinMonth (ID pTOPoolID, MonthRange monthRange) throws Exception {

		StringBuffer strQuery = new StringBuffer();
		strQuery.append(" A.TOPOOLID = ").append(JdmoUtil.asSqlLiteral(pTOPoolID));
		strQuery.append(" AND A.DAYDATE >= '").append(JdmoUtil.formatDBString(monthRange.startDate));
		strQuery.append("' AND A.DAYDATE < '").append(JdmoUtil.formatDBString(monthRange.endDate));
		strQuery.append("' ORDER BY A.DAYDATE ASC");

		Collection items = null;

		items = getObjects (strQuery.toString());

		// Uses the default time zone, so day-of-month is read in server local time.
		Calendar cal = new GregorianCalendar();

		CalendarTimeOffDay[] arr = new CalendarTimeOffDay[31];

		Iterator itr = items.iterator();

		while(itr.hasNext()) {
			CalendarTimeOffDay item = (CalendarTimeOffDay)itr.next();
			cal.setTime(item.getTimeOffDate());
			// For a GregorianCalendar the minimum DATE is 1, so the 15th lands in slot 14; slots
			// for days without a stored record stay null.
			int dayOfMonth = cal.get(Calendar.DATE)-cal.getMinimum(Calendar.DATE);
			arr[dayOfMonth] = item;
		}

		return arr;	
	}	
	public Collection findInRange(ID pTOPoolID,LocalDate start,LocalDate end) throws Exception {
		Collection c = null;
		// Start must be non-null and strictly before end, so equal dates are rejected too.
		if(start== null||end==null||!end.after(start))
		{
			throw new IllegalArgumentException("invalid start or end date: "+start+" - "+end);
		}
		StringBuffer strQuery = new StringBuffer();
		strQuery.append(" A.TOPOOLID = ").append(JdmoUtil.asSqlLiteral(pTOPoolID));
		strQuery.append(" AND A.DAYDATE >= '").append(JdmoUtil.formatDBString(start.getTime(s_gmt)));
		strQuery.append("' AND A.DAYDATE <= '").append(JdmoUtil.formatDBString(end.getTime(s_gmt)));
		strQuery.append("' ORDER BY A.DAYDATE ASC");

		c = getObjects (strQuery.toString());
		return c;
	}


	public void saveTimeOffDays (ID pTOPoolID, MonthRange monthRange, 
			CalendarTimeOffDay[] newTimeOffDays) throws Exception {

		ArrayList updateList = new ArrayList(31);
		ArrayList createList = new ArrayList(31);
		HashMap oldTimeOffDaysMap = new HashMap(31);
		// Stored days are keyed by their local date; null array slots are skipped.
		CalendarTimeOffDay[] oldTimeOffDays = findWithinMonth(pTOPoolID, monthRange);
		int l = (oldTimeOffDays != null) ? oldTimeOffDays.length : 0;

		for (int i = 0; i < l; i++) {

			CalendarTimeOffDay oldItem = oldTimeOffDays[i];

			if (oldItem != null && oldItem.getTimeOffLocalDate() != null) 
				oldTimeOffDaysMap.put(oldItem.getTimeOffLocalDate(), oldItem);
		}

		l = (newTimeOffDays != null) ? newTimeOffDays.length : 0;

		for (int i = 0; i < l; i++) {

			CalendarTimeOffDay newTimeOffDay = newTimeOffDays[i];

			if (newTimeOffDay != null && newTimeOffDay.getTimeOffLocalDate() != null) {

				CalendarTimeOffDay oldCalendarTimeOffDay = (CalendarTimeOffDay) oldTimeOffDaysMap.get(newTimeOffDay.getTimeOffLocalDate());

				// The date has no stored record, so the pool ID is assigned and the ID cleared to
				// make createObjects insert a new row.
				if (oldCalendarTimeOffDay == null) {
					newTimeOffDay.setTOPoolID(pTOPoolID);
					newTimeOffDay.setID(null);
					createList.add(newTimeOffDay);
				}
				else {

					// Removing the match leaves only unresubmitted stored days in the map. If the
					// input repeats a date, the second copy no longer finds it and goes to the
					// create list.
					oldTimeOffDaysMap.remove(newTimeOffDay.getTimeOffLocalDate());

					// Only allocated hours are copied; the stored object keeps its ID and other
					// fields for the update.
					oldCalendarTimeOffDay.setAllocatedHours(newTimeOffDay.getAllocatedHours());

					updateList.add(oldCalendarTimeOffDay);
				}
			} // end if

		} // end for

		// Updates run first, then creates, then deletion of the stored days in the month that were
		// not resubmitted.
		if (!updateList.isEmpty()) {
			updateObjects(updateList);
		}

		if (!createList.isEmpty()) {    
			createObjects(createList);
		}

		if (oldTimeOffDaysMap != null && !oldTimeOffDaysMap.isEmpty()) {	             
			// Deletes by the IDs of the leftover stored objects.
			deleteObjects(ValueObjectUtil.getIDObjectMap(oldTimeOffDaysMap.values()).keySet());
		}

	}

	public void deleteCalendarTimeOffDays (ID toPoolId, Date startDate, Date endDate) 
	throws JdmoException, BbmFinderException {
		
		// deletes the pool's days with startDate <= DAYDATE < endDate
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append("delete ");
		queryBuffer.append(" from ");
		queryBuffer.append(m_fieldInfo.getTableName());
		queryBuffer.append(" where ");
		queryBuffer.append("TOPOOLID");
		queryBuffer.append(" = ");
		// The pool ID is appended through its string form, not through asSqlLiteral.
		queryBuffer.append(toPoolId);
		queryBuffer.append(" and ");
		queryBuffer.append("DAYDATE");
		queryBuffer.append(" < ");
		JdmoUtil.asSqlLiteral(endDate, queryBuffer);
		queryBuffer.append(" and not ");
		queryBuffer.append("DAYDATE");
		queryBuffer.append(" < ");
		JdmoUtil.asSqlLiteral(startDate, queryBuffer);
		
		// Runs the statement directly on m_dmo, so no rows are loaded before the delete.
		m_dmo.execute(queryBuffer.toString());

	}
	
}
