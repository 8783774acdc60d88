package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helper methods for building SQL clauses, dumping objects for logging and
 * simple comparisons.
 */
public class RmUtil {

    public static final String ENTERPREFIX = "ENTER: ";
    public static final String EXITPREFIX = "EXIT: ";

    private static final Category LOG = Log.initCategory(RmUtil.class.getName());

    private static final String ENTER_STR = ENTERPREFIX;    
    private static final String EXIT_STR = EXITPREFIX;
    
    private static int[] weekendDays = null;
    private static int[] weekDays = null;


    protected Category getCategory() {
        return LOG;
    }

    /**
     * Creates an IN clause from a Collection of String objects
     *
     * @param pStringValuesCollection
     * @return A StringBuffer with an IN clause
     */
    @SuppressWarnings("rawtypes")
    public synchronized static StringBuffer createInClause(Collection pStringValuesCollection) throws JdmoException {
        StringBuffer strQuery = new StringBuffer("(");
        boolean lFirst = true;
        String lStringValue;

        // A null element is appended as the text "null" between quotes; an empty collection yields
        // "()", which most SQL dialects reject, so callers should check for emptiness first. The
        // method is synchronized although it touches no shared state.
        Iterator lStringValuesIterator = pStringValuesCollection.iterator();
        while (lStringValuesIterator.hasNext()) {
            lStringValue = (String) lStringValuesIterator.next();
            if (!lFirst) {
                strQuery.append(", ");
            } else {
                lFirst = false;
            }
            strQuery.append("'");
            // quotes inside a value are doubled so the literal stays closed
            strQuery.append(lStringValue == null ? null : lStringValue.replace("'", "''"));
            strQuery.append("'");
        }
        strQuery.append(")");

        return strQuery;
    }

    /**
     * Appends the prefix, the date range condition for the given table alias
     * and the current manager restrictions to the where clause
     *
     * @param requestStartDate
     * @param requestEndDate
     */
    public static void appendRequestDateRangeClauses(StringBuffer whereClause, String prefix, String tableAlias, String requestStartDate, String requestEndDate, String strDtNow) {
        whereClause.append(prefix);
        getCompareToDatesClause(whereClause, tableAlias, requestStartDate, requestEndDate);
        // The manager restriction is checked against the row start time, not its end time, and
        // expects the query to have a table aliased WRO.
        appendCurrentMgrRestrictions(whereClause, tableAlias + ".STARTTIME", strDtNow);
    }

    private static void getCompareToDatesClause(StringBuffer buf, String tableAlias, String requestStartDate, String requestEndDate) {
        String startTime = tableAlias + ".STARTTIME";
        // Aliases starting with "ssi" in any case take the BETWEEN form, which is inclusive at
        // both ends, unlike the strict overlap test below.
        if (tableAlias.toLowerCase().startsWith("ssi")) // ssi aliases are compared on start time only
        {
            getBetweenDatesClause(buf, startTime, requestStartDate, requestEndDate);
        } else {
            String endTime = tableAlias + ".ENDTIME";
            // Overlap test: a row matches when it starts before the request end and ends after the
            // request start, so rows merely touching a boundary are excluded. Dates are compared
            // as string literals, so both must use the same sortable format as the column.
            buf.append(startTime).append("<'").append(escapeLiteral(requestEndDate)).append("' AND ").append(endTime).append(">'").append(escapeLiteral(requestStartDate)).append("'");
        }
    }

    private static void getBetweenDatesClause(StringBuffer buf, String comparator, String requestStartDate, String requestEndDate) {
        buf.append(comparator).append(" BETWEEN '").append(escapeLiteral(requestStartDate)).append("' AND '").append(escapeLiteral(requestEndDate)).append("'");
    }

    /**
     * Null passes through and is later appended as the text "null" inside the quotes.
     */
    private static String escapeLiteral(String value) {
        // quotes inside a value are doubled so the literal stays closed
        return value == null ? null : value.replace("'", "''");
    }

    /*
     * appends: AND (((<startTimeColumn><WRO.ENDTIME OR WRO.ENDTIME IS NULL)
     * AND <startTimeColumn>>=WRO.STARTTIME) OR (('<strDtNow>'<WRO.ENDTIME
     * OR WRO.ENDTIME IS NULL) AND '<strDtNow>'>=WRO.STARTTIME))
     * startTimeColumn is passed with its table alias, e.g. "X.STARTTIME"
     */
    public static void appendCurrentMgrRestrictions(StringBuffer whereClause, String startTimeColumn, String strDtNow) {
        // A row passes if either its start time or the given current time falls within a WRO
        // interval, where a null WRO end means open-ended. The leading " AND " means a condition
        // must already precede this.
        whereClause.append(" AND (((").append(startTimeColumn).append("<WRO.ENDTIME OR WRO.ENDTIME IS NULL) AND ").append(startTimeColumn).append(">=WRO.STARTTIME)");
        whereClause.append(" OR (('").append(escapeLiteral(strDtNow)).append("'<WRO.ENDTIME OR WRO.ENDTIME IS NULL) AND '").append(escapeLiteral(strDtNow)).append("'>=WRO.STARTTIME)");

        whereClause.append(") ");
    }

    /**
     * Utility method to dump the ID's in collection c delimited by commas
     *
     * @param c Collection in which IDs of each element (passed as
     * ValueObjectBase) are dumped delimited by commas
     * @return input collection with just the IDs delimited by commas
     */
    public static String dumpIDsFromVOCollection(Collection c) {
        if (c == null) {
            return "null\n";
        }
        StringBuilder buf = new StringBuilder(32);
        // Every ID, including the last, is followed by a comma; a null element throws
        // NullPointerException and a non-ValueObjectBase element throws ClassCastException.
        buf.append("c.size() = " + c.size() + ',');
        Iterator itr = c.iterator();
        while (itr.hasNext()) {
            ValueObjectBase voBase = (ValueObjectBase) itr.next();
            buf.append(voBase.getID() + ",");
        }
        return buf.toString();
    }

    /**
     * Utility method to dump the contents in collections c with a user
     * specified string delimiter
     *
     * @param c
     * @param seperationStr string which is used to delimit the contents
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static String dumpCollection(Collection c, String seperationStr) {
        if (c == null) {
            return "null\n";
        }

        StringBuilder buf = new StringBuilder();
        buf.append("c.size() = " + c.size() + '\t');
        Iterator itr = c.iterator();
        while (itr.hasNext()) {
            // The separator also follows the last element.
            buf.append(itr.next() + seperationStr);
        }
        return buf.toString();
    }

    /**
     * Utility method to dump the contents in collections c delimited by commas
     *
     * @param c
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static String dumpCollection(Collection c) {
        return dumpCollection(c, ",");
    }

    public static String dumpArray(int[] arr) {
        if (arr == null) {
            return "null\n";
        }

        StringBuilder buf = new StringBuilder();
        buf.append("arr.length = " + arr.length + '\n');
        for (int i = 0; i < arr.length; i++) {
            buf.append(arr[i] + ",");
        }
        return buf.toString();
    }

    /**
     *
     * @param map
     * @return String representation of contents
     */
    @SuppressWarnings("rawtypes")
    public static String dumpMap(Map map) {
        if (map == null) {
            return "null\n";
        }

        StringBuilder buf = new StringBuilder();
        buf.append("map.size() = " + map.size() + '\n');
        Iterator itr = map.keySet().iterator();
        while (itr.hasNext()) {
            Object key = itr.next();
            // No separator is written between entries, so consecutive pairs run together.
            buf.append(key + " ==> " + map.get(key));
        }
        return buf.toString();
    }

    /**
     *
     * @param obj Object for which appropriate dump method is called
     * @return String representation of object members
     */
    @SuppressWarnings("rawtypes")
    public static String dumpObj(Object obj) {
        if (obj == null) {
            return "null";
        } else if (obj instanceof Collection) {
            return dumpCollection((Collection) obj);
        } else if (obj instanceof Map) {
            return dumpMap((Map) obj);
        } else {
            return obj.toString();
        }

    }

    /**
     *
     * @param methodName
     * @return
     */
    public static String dumpEnterMethod(String methodName) {
        // Passing null as the single argument wraps it into a one-element array, so at debug level
        // this prints "ENTER: name(null,)" rather than "ENTER: name()".
        return dumpEnterMethod(methodName, null);
    }

    /**
     *
     * @param methodName
     * @param obj1 Argument passed to method
     * @return
     */
    public static String dumpEnterMethod(String methodName, Object obj1) {
        return dumpEnterMethod(methodName, new Object[]{obj1});
    }

    /**
     *
     * @param methodName
     * @param obj1 Argument passed to method
     * @param obj2 Argument passed to method
     * @return
     */
    public static String dumpEnterMethod(String methodName, Object obj1, Object obj2) {
        return dumpEnterMethod(methodName, new Object[]{obj1, obj2});
    }

    /**
     *
     * @param methodName
     * @param obj1 Argument passed to method
     * @param obj2 Argument passed to method
     * @param obj3 Argument passed to method
     * @return
     */
    public static String dumpEnterMethod(String methodName, Object obj1, Object obj2, Object obj3) {
        return dumpEnterMethod(methodName, new Object[]{obj1, obj2, obj3});
    }

    /**
     *
     * @param methodName
     * @param obj1 Argument passed to method
     * @param obj2 Argument passed to method
     * @param obj3 Argument passed to method
     * @param obj4 Argument passed to method
     * @return
     */
    public static String dumpEnterMethod(String methodName, Object obj1, Object obj2, Object obj3, Object obj4) {
        return dumpEnterMethod(methodName, new Object[]{obj1, obj2, obj3, obj4});
    }

    /**
     *
     * @param methodName
     * @param objs   Arguments passed to method
     * @return String representation of method name and arguments passed to
     * method if logging level is debug otherwise returns the method name
     * prefixed with "ENTER: "
     */
    public static String dumpEnterMethod(String methodName, Object[] objs) {
        // Argument dumping happens only at debug level so collections and maps are not stringified
        // when the output would be discarded. Each argument, including the last, is followed by a
        // comma.
        if (LOG.isDebugEnabled() == false) {
            return ENTER_STR + methodName;
        } else {
            StringBuilder buf = new StringBuilder(ENTER_STR).append(methodName).append('(');
            for (int i = 0; objs != null && i < objs.length; i++) {
                buf.append(dumpObj(objs[i])).append(',');
            }
            buf.append(')');
            return buf.toString();
        }
    }

    /**
     *
     * @param methodName
     * @return Method Name prefixed with EXIT:
     */
    public static String dumpExitMethod(String methodName) {
        // As with the enter form, this goes through the one-argument overload and so prints one
        // null argument at debug level.
        return dumpExitMethod(methodName, null);
    }

    /**
     *
     * @param methodName
     * @param obj1 Argument passed to method
     * @return Method Name prefixed with EXIT:
     */
    public static String dumpExitMethod(String methodName, Object obj1) {
        return dumpExitMethod(methodName, new Object[]{obj1});
    }

    /**
     *
     * @param methodName
     * @param obj1 Argument passed to method
     * @param obj2 Argument passed to method
     * @return Method Name prefixed with EXIT:
     */
    public static String dumpExitMethod(String methodName, Object obj1, Object obj2) {
        return dumpExitMethod(methodName, new Object[]{obj1, obj2});
    }

    /**
     *
     * @param methodName
     * @param obj1 Argument passed to method
     * @param obj2 Argument passed to method
     * @param obj3 Argument passed to method
     * @return Method Name prefixed with EXIT:
     */
    public static String dumpExitMethod(String methodName, Object obj1, Object obj2, Object obj3) {
        return dumpExitMethod(methodName, new Object[]{obj1, obj2, obj3});

    }

    /**
     *
     * @param methodName
     * @param obj1 Argument passed to method
     * @param obj2 Argument passed to method
     * @param obj3 Argument passed to method
     * @param obj4 Argument passed to method
     * @return Method Name prefixed with EXIT:
     */
    public static String dumpExitMethod(String methodName, Object obj1, Object obj2, Object obj3, Object obj4) {
        return dumpExitMethod(methodName, new Object[]{obj1, obj2, obj3, obj4});
    }

    /**
     *
     * @param methodName
     * @param objs   Arguments passed to method
     * @return String representation of method name and arguments passed to
     * method if logging level is debug otherwise returns the method name
     * prefixed with "EXIT: "
     */
    public static String dumpExitMethod(String methodName, Object[] objs) {
        if (LOG.isDebugEnabled() == false) {
            return EXIT_STR + methodName;
        } else {
            StringBuilder buf = new StringBuilder(EXIT_STR).append(methodName).append('(');
            for (int i = 0; objs != null && i < objs.length; i++) {
                buf.append(dumpObj(objs[i])).append(',');
            }
            buf.append(')');
            return buf.toString();
        }
    }

    /**
     * Dumps the object or objects passed to this method into single string
     * comma separated
     *
     * @param obj
     * @return
     */
    public static String dumpCommaSeparated(Object obj) {
        return dumpCommaSeparated(new Object[]{obj});
    }

    /**
     * Dumps the objects passed to this method into single string comma
     * separated
     *
     * @param obj1
     * @param obj2
     * @return
     */
    public static String dumpCommaSeparated(Object obj1, Object obj2) {
        return dumpCommaSeparated(new Object[]{obj1, obj2});
    }

    /**
     * Dumps the objects passed to this method into single string comma
     * separated
     *
     * @param obj1
     * @param obj2
     * @param obj3
     * @return
     */
    public static String dumpCommaSeparated(Object obj1, Object obj2, Object obj3) {
        return dumpCommaSeparated(new Object[]{obj1, obj2, obj3});
    }

    /**
     * Dumps the objects passed to this method into single string comma
     * separated
     *
     * @param obj1
     * @param obj2
     * @param obj3
     * @param obj4
     * @return
     */
    public static String dumpCommaSeparated(Object obj1, Object obj2, Object obj3, Object obj4) {
        return dumpCommaSeparated(new Object[]{obj1, obj2, obj3, obj4});
    }

    public static String dumpCommaSeparated(Object[] objs) {
        StringBuilder buf = new StringBuilder(128);
        // A null array gives an empty string; otherwise every item is followed by a comma.
        for (int i = 0; objs != null && i < objs.length; i++) {
            buf.append(dumpObj(objs[i])).append(',');
        }
        return buf.toString();
    }

    public synchronized static int[] getWeekEndDays() {
        // The result is computed once under the class lock and cached in a static field; the
        // returned array is shared, so callers must not modify it.
        if (weekendDays == null) {
            // Default weekend is Sunday and Saturday in java.util.Calendar numbering.
            weekendDays = new int[]{1, 7};//Calendar class sunday=1, mon=2,...

            try {
                DBConfigManager dbConfigManager = BbmManagerFactory.getDBConfigManager();
                int weekendStartDay = dbConfigManager.getIntValue("WeekendStartDay");

                // The configured value is 0 for Sunday through 6 for Saturday and names the first
                // weekend day; the second is the next day. Example: 5 gives {6, 7}, Friday and
                // Saturday; 6 wraps to {7, 1}.
                if (weekendStartDay != -999) { // any value other than 0-6 is invalid and keeps the default
                    if (weekendStartDay >= 0 && weekendStartDay <= 6) {
                        if (weekendStartDay == 6) {
                            weekendDays = new int[]{7, 1};
                        } else {
                            weekendDays = new int[]{weekendStartDay + 1, weekendStartDay + 2};
                        }
                    }
                }
            } catch (Exception e) {
                // On any configuration failure the default weekend is kept and the error is
                // logged.
                LOG.error(e.getMessage(), e);
            }
        }
        return weekendDays;
    }

    public static int[] getWeekDays() {
        // Cached like the weekend days; exactly five slots are filled because the two weekend days
        // are always distinct values in 1..7. Example: weekend {1, 7} gives {2, 3, 4, 5, 6}.
        if (weekDays == null) {
            weekDays = new int[5];
            int count = 0;
            int[] weekendDays = getWeekEndDays();
            for (int i = 1; i < 8; i++) {
                if (i != weekendDays[0] && i != weekendDays[1]) {
                    weekDays[count++] = i;
                }
            }
        }
        return weekDays;
    }
    
    public static ID getIntIDFromString(String intValue)
    {
    	// Throws NumberFormatException for null or non-numeric text.
    	int value = Integer.parseInt(intValue);
    	return ID.fromInt(value);
    }

    public static boolean areEqual(Object object1, Object object2) {
        if (object1 == object2) {
            return true;
        } else {
            if (object1 == null || object2 == null) {
                return false;
            }

            return object1.equals(object2);
        }
    }

    public static int integerCompare(int x, int y) {
        if (x > y) {
            return 1;
        } else if (x < y) {
            return -1;
        } else {
            return 0;
        }
    }

    @SuppressWarnings("boxing")
    public static int integerCompare(Integer x, Integer y) {
        // Null sorts after every non-null value, but compares equal to Integer.MAX_VALUE.
        int x1 = x == null ? Integer.MAX_VALUE : x;
        int y1 = y == null ? Integer.MAX_VALUE : y;
        return integerCompare(x1, y1);
    }

    public static int dateCompare(Date x, Date y) {
        // Null sorts after every non-null date, and compares equal to a date at Long.MAX_VALUE.
        long x1 = x == null ? Long.MAX_VALUE : x.getTime();
        long y1 = y == null ? Long.MAX_VALUE : y.getTime();
        return longCompare(x1, y1);
    }

    public static int longCompare(long x, long y) {
        if (x > y) {
            return 1;
        } else if (x < y) {
            return -1;
        } else {
            return 0;
        }
    }

public static int stringCompare(String x, String y) {
  if ( x == y )
			return 0;
		
		// Unlike the integer and date comparisons, null sorts before every non-null string here.
		if (x == null )
			return -1;
		
		if ( y == null )
			return 1;
		
  return x.compareTo( y );
}
    
	public static String repeat(String str, String separator, int count)
	{
		StringBuilder builder = new StringBuilder();
	    // A count of zero or less gives an empty string. Example: repeat("?", ",", 3) gives
	    // "?,?,?".
	    for (int i = 0; i < count; i++)
	    {
	    	builder.append(str);
	        if (i != count - 1) 
	        	builder.append(separator);
	    }
	    
	    return builder.toString();
	}
	
	public static Set<String> parseStringToCaseInsensitiveSet(String str, String delim)
	{
		Collection<String> tokens = StringUtil.parseStringToCollection(str, delim);
		// Tokens differing only in case collapse to the first one added.
		Set<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		result.addAll(tokens);
		return result;
	}
	
    public static boolean isInt( String dt )
    {
    	try
    	{
    		// Null or empty input returns false, since Integer.parseInt throws
    		// NumberFormatException for both.
    		Integer.parseInt(dt);
    		return true;
    	}
    	catch (NumberFormatException e)
    	{
    		return false;
    	}
    }

	public static int tryParseInt( String str, int defaultValue )
	{
	if ( str == null || str.isEmpty() )
			return defaultValue;

		try
		{
			return Integer.parseInt(str);
		}
		catch (NumberFormatException nfe)
		{
		}

		return defaultValue;
	}

	public static void logException(Exception e)
	{
		LOG.error(e.getMessage(), e);
	}

	public static int limitIntValue(int value, int min, int max) {
		// Equal min and max are allowed and force every value to that bound.
		if (max < min)
			throw new IllegalArgumentException("limitIntValue: max value cannot be smaller than min value");

		if (value < min)
			return min;

		if (value > max)
			return max;

		return value;
	}

	public static List<Integer> getKeysAsIntegers(Collection<StringsPair> options)
	{
		List<Integer> values = new ArrayList<Integer>();
		for (StringsPair option : options)
		{
			// Every key must be a parsable int, or NumberFormatException ends the whole
			// conversion.
			values.add(Integer.parseInt(option.getKey()));
		}

		return values;
	}

	public static List<String> getKeys(List<StringsPair> options)
	{
		List<String> results = new ArrayList<String>();
		for (StringsPair option : options)
		{
			results.add(option.getKey());
		}

		return results;
	}

	public static void disableThreadLocalCacheIf(boolean cacheEnabled, String setterID)
	{
		if (cacheEnabled)
		  	ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);			
	}
	
	public static boolean isCollectionNullOrEmpty(Collection collection) {
		return collection == null || collection.isEmpty();
	}

    public static boolean equals(Object object1, Object object2)
    {
        // Identical references, including two nulls, compare as equal. Otherwise a single null is
        // unequal.
        if (object1 == object2)
            return true;
        else if ((object1 == null) || (object2 == null))
            return false;
        else
            return object1.equals(object2);
    }
}
