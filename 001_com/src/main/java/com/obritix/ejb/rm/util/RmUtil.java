package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;

import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Class containing some helpful utility functions
 */
public class RmUtil
{
    /**
     * Prefix for enter method dumps.
     */
    public final static String ENTERPREFIX = "ENTER: ";
    /**
     * Prefix for exit method dumps.
     */
    public final static String EXITPREFIX = "EXIT: ";

    /**
     * Keep a reference to the Category
     */
    private static Category m_cat = Log.initCategory(RmUtil.class.getName());

    /**
     * String for enter method prefix.
     */
    private final static String ENTER_STR = ENTERPREFIX;
    /**
     * String for exit method prefix.
     */
    private final static String EXIT_STR = EXITPREFIX;

	/**
	 * Gets the logger category for this class.
	 *
	 * @return A category for this class.
	 */
	protected Category getCategory()
	{
		return m_cat;
	}
    /**
     * Creates String of the form ('A', 'B', 'C') based on an input collection
     * of strings.
     * @param pStringValuesCollection Collection<String> String values in the result.
     * @return StringBuffer like ('A', 'B', 'C') for input collection {'A', 'B', 'C'}.
     * @throws JdmoException If something goes wrong in creating the query.
     */
    public synchronized static StringBuffer createInClause(Collection pStringValuesCollection) throws JdmoException
    {
        // The loop puts ", " before every value except the first, so {"A", "B"} gives ('A', 'B')
        // and an empty collection gives ().
        StringBuffer strQuery = new StringBuffer("(");
        boolean lFirst = true;
        for (Iterator lStringValuesIterator = pStringValuesCollection.iterator(); lStringValuesIterator.hasNext();) 
        {
            String lStringValue = (String)lStringValuesIterator.next();
            if (!lFirst) {
                strQuery.append(", ");
            } else {
                lFirst = false;
            }
            strQuery.append("'");
            // quotes inside a value are doubled so it stays a single SQL literal
            strQuery.append(lStringValue == null ? null : lStringValue.replace("'", "''"));
            strQuery.append("'");
        }
            
        // The closing parenthesis is added even when the collection is empty, so the result is
        // always balanced.
        strQuery.append(")");
        
        return strQuery;
    }
    
     /**
      * Creates the proper clause to determine the two time ranges overlap in
      * any manner. If the table name starts with SSI then its starttime is
      * evaluated. Otherwise both starttime and endtime are evaluated based on
      * a crossover in each direction.
      *
      * @param whereClause     Our sql query string
      * @param prefix          Phrase to precede beginning of new clause
      * @param tableAlias      Alias for table to be tested
      * @param rangeStart      Start of tested range
      * @param rangeEnd        End of tested range
      * @param strDtNow        "Right now"
      */
	public static void appendRequestDateRangeClauses(StringBuffer whereClause, String prefix,
													 String tableAlias, String rangeStart, String rangeEnd,
													 String strDtNow)
	{
		whereClause.append(prefix);

		String tableStart = tableAlias + ".STARTTIME";

		// The overlap test for the table's own times comes first, and the WRO manager-period test
		// is ANDed after it.
		getCompareToDatesClause(whereClause, tableAlias, rangeStart, rangeEnd);

		// The table start must fall in the manager period [WRO.STARTTIME, WRO.ENDTIME); a null
		// WRO.ENDTIME counts as open-ended.
		whereClause.append(" AND (((").append(tableStart).append("<WRO.ENDTIME OR WRO.ENDTIME IS NULL) AND ").
			append(tableStart).append(">=WRO.STARTTIME)");

		/* In some cases we need to compare against the current time */
		appendCurrentMgrRestrictions(whereClause, strDtNow);

		// This closes the group opened by " AND (", so the OR added by
		// appendCurrentMgrRestrictions stays inside the AND and does not widen the whole clause.
		whereClause.append(") ");
	}

	/**
	 * If the table name starts with SSI evaluate based on its starttime. Otherwise, use the 2-sided
	 * comparison as below.
	 *
	 * @param buf       Supplies buffer we are appending to
	 * @param tableAlias   Table alias we are to check.
	 * @param rangeStart   Start  of range to compare against
	 * @param rangeEnd     End of range to compare against
	 */
	private static void getCompareToDatesClause(StringBuffer buf, String tableAlias, String rangeStart, String rangeEnd)
	{
		String startTime = tableAlias.concat(".STARTTIME");

		// The check ignores case, so aliases such as "SSI1" and "ssi1" both get the single-column
		// BETWEEN test.
		if (tableAlias.toLowerCase().startsWith("ssi"))
		{
			getBetweenDatesClause(buf, startTime, rangeStart, rangeEnd);
		}
		else
		{
			String endTime = tableAlias.concat(".ENDTIME");

			// Both comparisons are strict, so ranges that only touch at an end point do not count
			// as overlapping. For example, a table row from 10:00 to 11:00 against a range from
			// 11:00 to 12:00 does not match.
			buf.append(startTime).append("<'").append(rangeEnd).append("' AND ").
				append(endTime).append(">'").append(rangeStart).append("'");
		}
	}

	/**
	 * Checks whether a time falls between two bounds.
	 *
	 * @param buf              Supplies buffer we are appending to
	 * @param comparator       Supplies column name to be compared
	 * @param rangeStart       The start of the range
	 * @param rangeEnd         The end of the range
	 */
	private static void getBetweenDatesClause(StringBuffer buf, String comparator, String rangeStart, String rangeEnd)
	{
		// SQL BETWEEN includes both bounds, unlike the strict two-sided test used for other
		// aliases.
		buf.append(comparator).append(" BETWEEN '").append(rangeStart).append("' AND '").append(rangeEnd).append("'");
	}

	/**
     * In some cases we need to compare against the current time period for the manager.
     * @param whereClause Our sql query string
     * @param strDtNow "Right now"
     */
    public static void appendCurrentMgrRestrictions(StringBuffer whereClause, String strDtNow)
    {
        // This is the same manager-period test with the current time in place of the table start,
        // ORed onto it. The caller must supply the closing parenthesis.
        whereClause.append(" OR (('").append(strDtNow).append("'<WRO.ENDTIME OR WRO.ENDTIME IS NULL) AND '").
            append(strDtNow).append("'>=WRO.STARTTIME)");
    }
    
    /**
     * Returns string showing ID values obtained from specified collection of value objects.
     * @param c Collection  Collection of ValueObjectBase.
     * @return String  ID values from c.
     */
    public static String dumpIDsFromVOCollection(Collection c)
    {
        if (c == null)
            return "null\n";
        
        StringBuffer buf = new StringBuffer(32);
        // The output keeps a trailing comma after the last ID, for example "c.size() = 2,5,7,".
        buf.append("c.size() = " + c.size() + ',');
        Iterator itr = c.iterator();
        while (itr.hasNext())
        {
            // Every element must be a ValueObjectBase; any other element throws
            // ClassCastException.
            ValueObjectBase voBase = (ValueObjectBase)itr.next();
            buf.append(voBase.getID() + ",");
        }
        return buf.toString();
    }
    
    /**
     * Returns string showing element values of specified collection and also collection size.
     * @param c Collection  Collection of element to dump values.
     * @param seperationStr String appended after each element.
     * @return String  Values from c.
     */
    public static String dumpCollection(Collection c, String seperationStr)
    {
        if (c == null)
            return "null\n";
        
        StringBuffer buf = new StringBuffer();
        buf.append("c.size() = " + c.size() + '\t');
        Iterator itr = c.iterator();
        while (itr.hasNext())
        {
            // The separator is also appended after the last element.
            buf.append(itr.next() + seperationStr);
        }
        return buf.toString();
    }
    
    /**
     * Returns string showing element values of specified collection and also collection size.
     * @param c Collection  Collection of element to dump values.
     * @return String  Values from c.
     */
    public static String dumpCollection(Collection c)
    {
        return dumpCollection(c, ",");
    }
    
    /**
     * Returns string showing element values of specified array.
     * @param arr  Array of element to dump values.
     * @return String  Values from arr.
     */
    public static String dumpArray(int[] arr)
    {
        if (arr == null)
            return "null\n";
        
        StringBuffer buf =new StringBuffer();
        buf.append("arr.length = " + arr.length + '\n');
        for (int i = 0; i < arr.length; ++i)
            buf.append(arr[i] + ",");
        return buf.toString();
    }
    
    /**
     * Returns string showing key/value pairs from specified map and also map size.
     * @param map  Map to show.
     * @return  String  Key/value pairs.
     */
    public static String dumpMap(Map map)
    {
        if (map == null)
            return "null\n";
            
        StringBuffer buf = new StringBuffer();
        buf.append("map.size() = " + map.size() + '\n');
        Iterator itr = map.keySet().iterator();
        while (itr.hasNext())
        {
            Object key = itr.next();
            // Pairs are appended with no separator between them, and in the map's own iteration
            // order.
            buf.append(key + " ==> " + map.get(key));
        }
        return buf.toString();
    }
    
    /**
     * Returns string showing specified object.
     * @param obj  Any object to dump.
     * @return  String  Object String, or "null".
     */
     public static String dumpObj(Object obj)
     {    
        if (obj == null)
            return "null";
        
        String objStr;
        // Collections and maps are expanded through the dump helpers, and every other object uses
        // toString. A null element inside a collection prints as "null".
        if (obj instanceof Collection)
            objStr = dumpCollection((Collection)obj);
        else if (obj instanceof Map)
            objStr = dumpMap((Map)obj);
        else    // just dump object
            objStr = obj.toString();
        return objStr;
     }
    
    
    /**
     * Dumps the enter prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @return prefix and method name if debug not enabled, or Enter method string
     */
    public static String dumpEnterMethod(String methodName)
    {
        return dumpEnterMethod(methodName, null);
    }
    
    /**
     * Dumps the enter prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param obj1 the first arguments to dump on the enter line.
     * @return prefix and method name if debug not enabled, or Enter method string
     */
    public static String dumpEnterMethod(String methodName, Object obj1)
    {
        return dumpEnterMethod(methodName, new Object[] {obj1});
    }
    
    
    /**
     * Dumps the enter prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param obj1 the first arguments to dump on the enter line.
     * @param obj2 the second arguments to dump on the enter line.
     * @return prefix and method name if debug not enabled, or Enter method string
     */
    public static String dumpEnterMethod(String methodName, Object obj1, Object obj2)
    {
        return dumpEnterMethod(methodName, new Object[] {obj1, obj2});
    }
    
    /**
     * Dumps the enter prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param obj1 the first arguments to dump on the enter line.
     * @param obj2 the second arguments to dump on the enter line.
     * @param obj3 the third arguments to dump on the enter line.
     * @return prefix and method name if debug not enabled, or Enter method string
     */
    public static String dumpEnterMethod(String methodName, Object obj1, Object obj2, Object obj3)
    {
        return dumpEnterMethod(methodName, new Object[] {obj1, obj2, obj3});
    }
    
    /**
     * Dumps the enter prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param obj1 the first arguments to dump on the enter line.
     * @param obj2 the second arguments to dump on the enter line.
     * @param obj3 the third arguments to dump on the enter line.
     * @param obj4 the fourth arguments to dump on the enter line.
     * @return prefix and method name if debug not enabled, or Enter method string
     */
    public static String dumpEnterMethod(String methodName, Object obj1, Object obj2, Object obj3, Object obj4)
    {
        return dumpEnterMethod(methodName, new Object[] {obj1, obj2, obj3, obj4})    ;
    }
    
    /**
     * Dumps the enter prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param objs the arguments to dump on the enter line.
     * @return prefix and method name if debug not enabled, or Enter method string
     */
    public static String dumpEnterMethod(String methodName, Object[] objs)
    {
        // With debug off, the arguments are never converted to strings, so a costly toString is
        // skipped.
        if (!m_cat.isDebugEnabled())
            return ENTER_STR + methodName;

        StringBuffer buf = new StringBuffer(ENTER_STR).append(methodName).append('(');
        // A null array is treated as no arguments. Note that the one-argument overload wraps null
        // as {null}, which prints "(null,)".
        for (int i=0; objs!=null && i<objs.length; i++)
        {
            buf.append(dumpObj(objs[i])).append(',');
        }
        buf.append(")");
        return buf.toString();
    }
    
    /**
     * Dumps the exit prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @return prefix and method name if debug not enabled, or exit method string
     */
    public static String dumpExitMethod(String methodName)
    {
        return dumpExitMethod(methodName, null);
    }
    
    /**
     * Dumps the exit prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param obj1 the first arguments to dump on the exit line.
     * @return prefix and method name if debug not enabled, or exit method string
     */
    public static String dumpExitMethod(String methodName, Object obj1)
    {
        return dumpExitMethod(methodName, new Object[] {obj1});
    }
    
    
    /**
     * Dumps the exit prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param obj1 the first arguments to dump on the exit line.
     * @param obj2 the second arguments to dump on the exit line.
     * @return prefix and method name if debug not enabled, or exit method string
     */
    public static String dumpExitMethod(String methodName, Object obj1, Object obj2)
    {
        return dumpExitMethod(methodName, new Object[] {obj1, obj2});
    }
    
    /**
     * Dumps the exit prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param obj1 the first arguments to dump on the exit line.
     * @param obj2 the second arguments to dump on the exit line.
     * @param obj3 the third arguments to dump on the exit line.
     * @return prefix and method name if debug not enabled, or exit method string
     */
    public static String dumpExitMethod(String methodName, Object obj1, Object obj2, Object obj3)
    {
        return dumpExitMethod(methodName, new Object[] {obj1, obj2, obj3});
    }
    
    /**
     * Dumps the exit prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param obj1 the first arguments to dump on the exit line.
     * @param obj2 the second arguments to dump on the exit line.
     * @param obj3 the third arguments to dump on the exit line.
     * @param obj4 the fourth arguments to dump on the exit line.
     * @return prefix and method name if debug not enabled, or exit method string
     */
    public static String dumpExitMethod(String methodName, Object obj1, Object obj2, Object obj3, Object obj4)
    {
        return dumpExitMethod(methodName, new Object[] {obj1, obj2, obj3, obj4})    ;
    }
    
    /**
     * Dumps the exit prefix and string arguments to a new string. Returns only the
     * prefix and method name if debug is not enabled.
     *
     * @param methodName the method name.
     * @param objs the arguments to dump on the exit line.
     * @return prefix and method name if debug not enabled, or exit method string
     */
    public static String dumpExitMethod(String methodName, Object[] objs)
    {
        // This mirrors dumpEnterMethod: with debug off, only the prefix and method name are
        // returned.
        if (!m_cat.isDebugEnabled())
            return EXIT_STR + methodName;

        StringBuffer buf = new StringBuffer(EXIT_STR).append(methodName).append('(');
        for (int i=0; objs!=null && i<objs.length; i++)
        {
            buf.append(dumpObj(objs[i])).append(',');
        }
        buf.append(")");
        return buf.toString();
    }
    
    /**
     * Dumps the objects to a new string separated by commas.
     *
     * @param obj1 the first arguments to dump.
     * @return separated string
     */
    public static String dumpCommaSeparated(Object obj1)
    {
        return dumpCommaSeparated(new Object[] {obj1});
    }
    
    /**
     * Dumps the objects to a new string separated by commas.
     *
     * @param obj1 the first arguments to dump.
     * @param obj2 the second arguments to dump.
     * @return separated string
     */
    public static String dumpCommaSeparated(Object obj1, Object obj2)
    {
        return dumpCommaSeparated(new Object[] {obj1, obj2});
    }
    
    /**
     * Dumps the objects to a new string separated by commas.
     *
     * @param obj1 the first arguments to dump.
     * @param obj2 the second arguments to dump.
     * @param obj3 the third arguments to dump.
     * @return separated string
     */
    public static String dumpCommaSeparated(Object obj1, Object obj2, Object obj3)
    {
        return dumpCommaSeparated(new Object[] {obj1, obj2, obj3});
    }
    
    /**
     * Dumps the objects to a new string separated by commas.
     *
     * @param obj1 the first arguments to dump.
     * @param obj2 the second arguments to dump.
     * @param obj3 the third arguments to dump.
     * @param obj4 the fourth arguments to dump.
     * @return separated string
     */
    public static String dumpCommaSeparated(Object obj1, Object obj2, Object obj3, Object obj4)
    {
        return dumpCommaSeparated(new Object[] {obj1, obj2, obj3, obj4})    ;
    }
    
    /**
     * Dumps the objects to a new string separated by commas.
     *
     * @param objs the arguments to dump.
     * @return separated string
     */
    public static String dumpCommaSeparated(Object[] objs)
    {
        // Every element gets a trailing comma, so two objects give "a,b,", and a null array gives
        // "".
        StringBuffer buf = new StringBuffer(128);
        for (int i=0; objs!=null && i<objs.length; i++)
        {
            buf.append(dumpObj(objs[i])).append(',');
        }
        return buf.toString();
    }
	/**
	 * Both arrays are computed lazily and cached for the life of the class, so a configuration
	 * change is not seen until reload. The weekend cache is filled under the class lock; the
	 * weekday cache has no synchronization.
	 */
	private static int []m_weekendDays = null;
	private static int []m_weekDays    = null;
	public synchronized static int[] getWeekEndDays()
	{
		if(m_weekendDays == null)
		{
			// set default value
			m_weekendDays = new int[]{Calendar.SUNDAY,Calendar.SATURDAY};
			try
			{
				DBConfigManager m_dbConfigManager = BbmManagerFactory.getDBConfigManager();
				int weekendStartDay = m_dbConfigManager.getIntValue("WeekendStartDay");
				// The configured value is taken as 0 to 6, with 6 wrapping to Saturday then
				// Sunday. For example, 0 gives Calendar days {1, 2} and 5 gives {6, 7}. The value
				// -999 and any out-of-range value keep the default.
				if((weekendStartDay != -999) && (weekendStartDay >=0 && weekendStartDay <=6))
				{
					if(weekendStartDay == 6)
						m_weekendDays = new int[]{7,1};
					else
						m_weekendDays =  new int[]{weekendStartDay + 1,weekendStartDay + 2};
				}
			}
			catch(Exception e)
			{
				//leave default
				m_cat.error(e);
			}
		}
		return m_weekendDays;
	}
	public static int[] getWeekDays()
	{
		if(m_weekDays == null)
		{
			m_weekDays = new int[5];
			int count = 0;
			int [] weekendDays = getWeekEndDays();
			// This runs over Calendar days 1 to 7 and keeps the five days not in the weekend. It
			// relies on the weekend being two distinct days, or the five-slot array would
			// overflow.
			for(int i = 1; i < 8 ; i++)
			{
				if(i != weekendDays[0] && i != weekendDays[1])
					m_weekDays[count++] = i;
			}
		}
		return m_weekDays;
	}
public static ID getIntIDFromString(String intValue)
{
	// A non-numeric or null string throws NumberFormatException.
	int value = Integer.parseInt(intValue);
	ID intID = ID.fromInt(value);
	return intID;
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
    
    /**
     * This returns the sign of the comparison rather than x - y, which avoids int overflow for
     * values at the extremes.
     */
    public static int integerCompare(int x, int y)
    {
        if (x > y)
            return 1;
        
        if (x < y)
            return -1;
            
        return 0;
    }
}
