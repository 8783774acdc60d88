package com.obritix.ejb.bbm.employeefilter.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * An employee filter: a filter type (what is tested, e.g. FILTER_TYPE_ORGANIZATION), an operator
 * and the operator's parameters. A FILTER_TYPE_COMPOSITE filter with OPERATOR_AND has the
 * sub-filters as its parameters and selects the employees every sub-filter selects; with no
 * sub-filters it selects every employee. The time period type says over which time membership is
 * tested: TIME_PERIOD_RANGE uses the start and end time, TIME_PERIOD_SCHEDULING_PERIOD takes them
 * from the scheduling period it is used with, TIME_PERIOD_CURRENT tests the present and
 * TIME_PERIOD_ALL any time.
 */
public class Filter implements Serializable
{
	static final private long serialVersionUID = 1L;

	public static final int FILTER_TYPE_COMPOSITE = 0;
	public static final int FILTER_TYPE_SUPERVISOR = 11;
	public static final int FILTER_TYPE_ORGANIZATION = 12;
	public static final int FILTER_TYPE_CAMPAIGN = 62;

	public static final int OPERATOR_AND = -1;
	public static final int OPERATOR_EQUAL = -2;
	public static final int OPERATOR_IN = -5;

	public static final int TIME_PERIOD_ALL = 0;
	public static final int TIME_PERIOD_RANGE = -15;
	public static final int TIME_PERIOD_CURRENT = -16;
	public static final int TIME_PERIOD_SCHEDULING_PERIOD = -17;

	/**
	 * Names (and IDs) of the built-in filters of all employees and of all current employees.
	 */
	public static final String ALL_FILTER_NAME = "DEFAULT_NONE";
	public static final String ALL_CURRENT_FILTER_NAME = "DEFAULT_ALL";

	private int m_nFilterType;
	private int m_nOperator;
	private ArrayList m_alParameters;
	private ID m_idFilter;
	private ID m_idUser;
	private String m_strFilterName;
	private Date m_dateStart;
	private Date m_dateEnd;
	private int m_nTimePeriodType = TIME_PERIOD_ALL;
	private String m_strPriviledge;

	public Filter()
	{
		// With no sub-filters this composite AND selects every employee, so isAllFilter is true
		// for it.
		this(FILTER_TYPE_COMPOSITE, OPERATOR_AND, new ArrayList());
	}

	/**
	 * @param nFilterType one of the FILTER_TYPE_ constants
	 * @param nOperator one of the OPERATOR_ constants
	 * @param alParameters the operator's parameters: for OPERATOR_IN one collection of IDs, for
	 * OPERATOR_EQUAL one ID, for OPERATOR_AND the sub-filters
	 */
	public Filter(int nFilterType, int nOperator, ArrayList alParameters)
	{
		m_nFilterType = nFilterType;
		m_nOperator = nOperator;
		// A null list becomes an empty one, so isAllFilter and appendFilter never need a null
		// check on the parameters.
		m_alParameters = alParameters == null ? new ArrayList() : alParameters;
	}

	/**
	 * The filter of all employees, at any time.
	 */
	public static Filter createAllFilter(ID idUser)
	{
		Filter filter = new Filter();
		filter.setUserID(idUser);
		return filter;
	}

	/**
	 * The filter of all current employees.
	 */
	public static Filter createAllCurrentFilter(ID idUser)
	{
		Filter filter = createAllFilter(idUser);
		filter.setTimePeriodType(TIME_PERIOD_CURRENT);
		return filter;
	}

	/**
	 * As createAllFilter, carrying ALL_FILTER_NAME as its name and ID.
	 */
	public static Filter createAllFilterWithID(ID idUser)
	{
		Filter filter = createAllFilter(idUser);
		filter.setFilterID(new ID(ALL_FILTER_NAME));
		filter.setFilterName(ALL_FILTER_NAME);
		return filter;
	}

	/**
	 * As createAllCurrentFilter, carrying ALL_CURRENT_FILTER_NAME as its name and ID.
	 */
	public static Filter createAllCurrentFilterWithID(ID idUser)
	{
		Filter filter = createAllCurrentFilter(idUser);
		filter.setFilterID(new ID(ALL_CURRENT_FILTER_NAME));
		filter.setFilterName(ALL_CURRENT_FILTER_NAME);
		return filter;
	}

	/**
	 * Whether the filter selects every employee (a composite without sub-filters).
	 */
	public boolean isAllFilter()
	{
		// Ignores the time period type, so a filter from createAllCurrentFilter answers true as
		// well.
		return m_nFilterType == FILTER_TYPE_COMPOSITE && m_alParameters.isEmpty();
	}

	/**
	 * The filter as text, e.g. "12:-5:[101,102]" or "0:-1:[12:-2:[7],11:-2:[9]]", followed by
	 * "@" with the time period type and, for TIME_PERIOD_RANGE, the start and end times in
	 * milliseconds: "12:-5:[101,102]@-15,1000,2000".
	 */
	public static String filterToString(Filter filter)
	{
		StringBuffer sb = new StringBuffer();
		appendFilter(filter, sb);
		// The suffix is always written, so a TIME_PERIOD_ALL filter ends in "@0".
		sb.append('@').append(filter.getTimePeriodType());
		if (filter.getTimePeriodType() == TIME_PERIOD_RANGE)
		{
			// A null time is written as an empty field so the text still has three fields:
			// "@-15,,2000".
			sb.append(',').append(filter.getStartTime() == null ? "" : String.valueOf(filter.getStartTime().getTime()));
			sb.append(',').append(filter.getEndTime() == null ? "" : String.valueOf(filter.getEndTime().getTime()));
		}
		return sb.toString();
	}

	/**
	 * The filter written by filterToString; null for no text.
	 */
	public static Filter stringToFilter(String strText)
	{
		if (strText == null || strText.trim().length() == 0)
		{
			return null;
		}
		// The suffix is looked for from the end because filterToString appends it last. Text
		// without "@" keeps the default TIME_PERIOD_ALL.
		int nAt = strText.lastIndexOf('@');
		Filter filter = parseFilterBody(nAt < 0 ? strText : strText.substring(0, nAt));
		if (nAt >= 0)
		{
			// The limit -1 keeps trailing empty fields, so "@-15,1000," still has three fields and
			// its empty end time becomes null.
			String[] parts = strText.substring(nAt + 1).split(",", -1);
			filter.setTimePeriodType(Integer.parseInt(parts[0]));
			// Times are read only when both fields are present; "@-16" sets the type alone.
			if (parts.length > 2)
			{
				filter.setStartTime(parts[1].length() == 0 ? null : new Date(Long.parseLong(parts[1])));
				filter.setEndTime(parts[2].length() == 0 ? null : new Date(Long.parseLong(parts[2])));
			}
		}
		return filter;
	}

	private static Filter parseFilterBody(String strText)
	{
		int nFirst = strText.indexOf(':');
		int nSecond = strText.indexOf(':', nFirst + 1);
		int nType = Integer.parseInt(strText.substring(0, nFirst));
		int nOperator = Integer.parseInt(strText.substring(nFirst + 1, nSecond));
		// Skips the ":[" after the operator and drops the closing "]": "12:-5:[101,102]" gives
		// "101,102".
		String strParams = strText.substring(nSecond + 2, strText.length() - 1);
		List<String> items = splitTopLevel(strParams);
		ArrayList alParameters = new ArrayList();
		// Composite items are nested filters, parsed recursively. OPERATOR_IN items are gathered
		// into one collection that is the single parameter. Any other operator gets one ID per
		// item.
		if (nType == FILTER_TYPE_COMPOSITE)
		{
			for (String item : items)
			{
				alParameters.add(parseFilterBody(item));
			}
		}
		else if (nOperator == OPERATOR_IN)
		{
			ArrayList ids = new ArrayList();
			for (String item : items)
			{
				ids.add(parseID(item));
			}
			alParameters.add(ids);
		}
		else
		{
			for (String item : items)
			{
				alParameters.add(parseID(item));
			}
		}
		return new Filter(nType, nOperator, alParameters);
	}

	/**
	 * Commas inside brackets belong to a nested filter: "12:-2:[7],11:-2:[9]" gives two items.
	 * Empty text gives no items, so "0:-1:[]" parses back to the filter of all employees.
	 */
	private static List<String> splitTopLevel(String strText)
	{
		List<String> items = new ArrayList<String>();
		int nDepth = 0;
		int nStart = 0;
		for (int i = 0; i < strText.length(); i++)
		{
			char c = strText.charAt(i);
			if (c == '[')
			{
				nDepth++;
			}
			else if (c == ']')
			{
				nDepth--;
			}
			else if (c == ',' && nDepth == 0)
			{
				items.add(strText.substring(nStart, i));
				nStart = i + 1;
			}
		}
		if (strText.length() > 0)
		{
			items.add(strText.substring(nStart));
		}
		return items;
	}

	/**
	 * A number that fits an int becomes an int ID, a larger one a long ID, and anything else goes
	 * to ID.fromString.
	 */
	private static ID parseID(String strValue)
	{
		try
		{
			return new ID(Integer.parseInt(strValue));
		}
		catch (NumberFormatException e)
		{
			try
			{
				return new ID(Long.parseLong(strValue));
			}
			catch (NumberFormatException e2)
			{
				return ID.fromString(strValue);
			}
		}
	}

	private static void appendFilter(Filter filter, StringBuffer sb)
	{
		sb.append(filter.getFilterType()).append(':').append(filter.getOperator()).append(":[");
		boolean bFirst = true;
		for (Iterator it = filter.getParameters().iterator(); it.hasNext();)
		{
			Object param = it.next();
			// A collection parameter is written as its bare values, so IN and EQUAL lists read
			// alike; parseFilterBody tells them apart by the operator.
			if (param instanceof Collection)
			{
				for (Iterator itValues = ((Collection) param).iterator(); itValues.hasNext();)
				{
					sb.append(bFirst ? "" : ",").append(itValues.next());
					bFirst = false;
				}
				continue;
			}
			if (!bFirst)
			{
				sb.append(',');
			}
			bFirst = false;
			// Only type, operator and parameters are written for a sub-filter, so parsed
			// sub-filters keep TIME_PERIOD_ALL. ID, name, user and privilege are never written at
			// any level.
			if (param instanceof Filter)
			{
				appendFilter((Filter) param, sb);
			}
			else
			{
				sb.append(param);
			}
		}
		sb.append(']');
	}

	public int getFilterType()
	{
		return m_nFilterType;
	}

	public int getOperator()
	{
		return m_nOperator;
	}

	public ArrayList getParameters()
	{
		return m_alParameters;
	}

	public ID getFilterID()
	{
		return m_idFilter;
	}

	public void setFilterID(ID idFilter)
	{
		m_idFilter = idFilter;
	}

	public ID getUserID()
	{
		return m_idUser;
	}

	public void setUserID(ID idUser)
	{
		m_idUser = idUser;
	}

	public String getFilterName()
	{
		return m_strFilterName;
	}

	public void setFilterName(String strFilterName)
	{
		m_strFilterName = strFilterName;
	}

	public Date getStartTime()
	{
		return m_dateStart;
	}

	public void setStartTime(Date dateStart)
	{
		m_dateStart = dateStart;
	}

	public Date getEndTime()
	{
		return m_dateEnd;
	}

	public void setEndTime(Date dateEnd)
	{
		m_dateEnd = dateEnd;
	}

	public int getTimePeriodType()
	{
		return m_nTimePeriodType;
	}

	public void setTimePeriodType(int nTimePeriodType)
	{
		m_nTimePeriodType = nTimePeriodType;
	}

	/**
	 * The privilege the employees are checked against for the user; null checks none.
	 */
	public String getPriviledge()
	{
		return m_strPriviledge;
	}

	public void setPriviledge(String strPriviledge)
	{
		m_strPriviledge = strPriviledge;
	}
}
