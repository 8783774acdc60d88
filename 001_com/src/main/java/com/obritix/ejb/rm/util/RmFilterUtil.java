/*
 * Builds SQL text fragments and database date strings for request filters, and converts between
 * times of day and seconds past midnight. The comparison builders pass every value through
 * quoteLiteral before wrapping it in single quotes.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class RmFilterUtil {
	/**
	 * Produces a parenthesised, comma-separated list such as (1,2,3), or ('1','2') when
	 * stringValue is true. A null or empty collection gives an empty string, and every element
	 * must be an ID or the cast fails.
	 */
	public static String getIDList(Collection coll, boolean stringValue) {
		StringBuffer buf = new StringBuffer();
		
		if (coll != null && coll.size() > 0) {
			Iterator iter = coll.iterator();
			buf.append("(");
			while (iter.hasNext()) {
				ID id = (ID) iter.next();
						
				if (stringValue) buf.append("'");
				buf.append(stringValue ? quoteLiteral(id) : String.valueOf(id));
				if (stringValue) buf.append("'");
				
				if (iter.hasNext()) buf.append(",");
			}
			
			buf.append(")");
		}

		return buf.toString();
	}
	public static String dateToString(Date dt) {
		if(dt == null)
			return "";
		return JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dt));
	}
	
	/**
	 * Sets the seconds past a GMT midnight and formats them in GMT, so 3661 with pattern HH:mm:ss
	 * gives 01:01:01. Because Calendar is lenient by default, 90000 rolls into the next day and
	 * shows 01:00:00.
	 */
	public static String timeToString(int sec, String pattern) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
		cal.set(java.util.Calendar.MINUTE, 0);
		cal.set(java.util.Calendar.SECOND, sec);
		cal.set(Calendar.MILLISECOND, 0);
		
		SimpleDateFormat fmt = new SimpleDateFormat();
		fmt.setTimeZone(cal.getTimeZone());
		fmt.applyPattern(pattern);
		return fmt.format(cal.getTime());
	}
	
	/**
	 * Adds the duration and returns seconds past midnight in tz; for example, 09:30 local time
	 * plus 1800 gives 36000. Results wrap at midnight into the range 0 to 86399.
	 */
	public static int dateToTime(Date date, int durInSecs, TimeZone tz) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(date);
		cal.setTimeZone(tz);
		cal.add(java.util.Calendar.SECOND, durInSecs);
		int retVal = cal.get(java.util.Calendar.HOUR_OF_DAY)*3600;
		retVal += cal.get(java.util.Calendar.MINUTE)*60;
		retVal += cal.get(java.util.Calendar.SECOND);
		return retVal;
	}
	
	public static StringsPair getStartAndEndDates(
		RequestFilter filter, String key) {

		StringsPair pair = null;		
		List dateRange = (List) filter.getValueForKey(key);
		Date start = null;
		Date end = null;
		// The list is read as [start, end]; a missing list or a null element falls back to the
		// current time.
		if (dateRange != null) {
			start = (Date) dateRange.get(0);
			end = (Date) dateRange.get(1);
		}
		if (start == null) {
			start = new Date();
		}
		if (end == null) {
			end = new Date();
		}
		
		String rangeStart = JdmoUtil.formatDBString(start);
		String rangeEnd = JdmoUtil.formatDBString(end);
		pair = new StringsPair(rangeStart, rangeEnd);
		return pair;
	}
	
	/**
	 * Inclusive on both ends: min 1, max 5 and column X give ('1' <= X and '5' >= X), comparing
	 * the column against quoted literals.
	 */
	static String getQueryBetween(Object min, Object max, String colName){
		StringBuffer sql = new StringBuffer();
		sql.append("('");
		sql.append(quoteLiteral(min));
		sql.append("' <= ");
		sql.append(colName);
		sql.append(" and '");
		sql.append(quoteLiteral(max));
		sql.append("'"		);
		sql.append(" >= ");
		sql.append(colName);
		sql.append(")");
		return sql.toString();
	}	
	
	/**
	 * Strict, unlike getQueryBetween: the result has the form colName > 'max'.
	 */
	static String getQueryGreaterThan(Object max, String colName){
		StringBuffer sql = new StringBuffer();
		sql.append(colName);
		sql.append(" > ");
		sql.append("'");
		sql.append(quoteLiteral(max));
		sql.append("'"		);
		return sql.toString();
	}
	
	static String getQueryLessThan(Object min, String colName){
		StringBuffer sql = new StringBuffer();
		sql.append(colName);
		sql.append(" < ");
		sql.append("'");
		sql.append(quoteLiteral(min));
		sql.append("'");
		return sql.toString();
	}
	
	static String getQueryEqual(Object obj, String colName){
		StringBuffer sql = new StringBuffer();
		sql.append("'");
		sql.append(quoteLiteral(obj));
		sql.append("' = ");
		sql.append(colName);
		return sql.toString();
	}

	/**
	 * Doubles each single quote, so it's becomes it''s; a null value becomes the text null.
	 */
	private static String quoteLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

}
