/*
 * Public finders all go through getEffectiveHolidays, which walks each organization's parent
 * chain, loads the holidays of every organization on those chains in one query and then resolves,
 * chain by chain, which of them hold before the results are cut to the asked dates. Writes map a
 * Holiday onto HOLIDAY columns through getValues. Each public method opens its own Jdmo and cleans
 * it up in finally, and every method bracketed by methodStart calls methodFinish in finally.
 */
package com.obritix.ejb.bbm.holiday.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Keeps the holidays of the organizations and works out the holidays that hold for an
 * organization: its own and those its ancestors give on to their sub-organizations. A holiday of
 * an ancestor with org scope ORG_SCOPE_SUB_ORGS_ALLOW_OVERRIDE gives way to a holiday of a nearer
 * organization on the same days; one with ORG_SCOPE_SUB_ORGS_NO_OVERRIDE cannot be overridden, so
 * nearer holidays on its days give way to it; one with ORG_SCOPE_THIS_ORG_ONLY (or none) holds for
 * its own organization only.
 *
 * Tables: HOLIDAY (assumed, after the model: ID, NAME, ORGANIZATIONID, STARTDATE, ENDDATE as the
 * first and last day at midnight GMT, DAYTYPE, ORGSCOPE) and ORGANIZATION (ID, NAME, PARENTID).
 */
public class HolidayManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * Compared with equals, so the stored ORGSCOPE text must match exactly; any other value, null
	 * included, acts as this-org-only.
	 */
	static final String ORG_SCOPE_THIS_ORG_ONLY = "thisOrgOnly";
	static final String ORG_SCOPE_SUB_ORGS_NO_OVERRIDE = "subOrgNoOverride";
	static final String ORG_SCOPE_SUB_ORGS_ALLOW_OVERRIDE = "subOrgAllowOverride";

	/**
	 * Dates are written, read and compared at GMT midnight, so a day read back is the day written
	 * whatever the server's zone.
	 */
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	/**
	 * Ends in "AND " so callers append one condition; readHolidays reads the columns by these
	 * positions, and the inner join drops holidays whose organization has no row.
	 */
	private static final String SELECT_HOLIDAYS = "SELECT H.ID, H.NAME, H.ORGANIZATIONID, O.NAME, H.STARTDATE, H.ENDDATE, H.DAYTYPE, H.ORGSCOPE"
		+ " FROM HOLIDAY H, ORGANIZATION O WHERE H.ORGANIZATIONID = O.ID AND ";

	private static Category m_cat = Log.initCategory(HolidayManagerEJB.class.getName());

	public HolidayManagerEJB()
	{
		super.init(HolidayManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public Holiday getHolidayByID(ID idHoliday) throws BbmFinderException
	{
		methodStart("getHolidayByID", idHoliday);
		Jdmo dmo = new Jdmo();
		try
		{
			List<Holiday> holidays = readHolidays(dmo, "H.ID = ?", Collections.singletonList(idHoliday));
			// No row gives null rather than an exception.
			return holidays.isEmpty() ? null : holidays.get(0);
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public Collection getHolidays(ID idOrganization, Date dateStart, Date dateEnd, int[] arrTypes) throws BbmFinderException
	{
		methodStart("getHolidays", idOrganization, dateStart, dateEnd);
		try
		{
			List<Holiday> result = new ArrayList<Holiday>();
			// The map holds a list for every ID passed in, so get never returns null here.
			for (Holiday holiday : getEffectiveHolidays(Collections.singletonList(idOrganization)).get(idOrganization))
			{
				if (overlaps(holiday, dateStart, dateEnd) && isOfType(holiday, arrTypes))
				{
					result.add(holiday);
				}
			}
			return result;
		}
		finally
		{
			methodFinish();
		}
	}

	public HashMap<ID, Collection<Holiday>> getHolidays(Collection<ID> colOrganizationIDs, LocalDate dateStart, LocalDate dateEnd)
		throws BbmFinderException
	{
		methodStart("getHolidays", colOrganizationIDs, dateStart, dateEnd);
		try
		{
			HashMap<ID, Collection<Holiday>> result = new HashMap<ID, Collection<Holiday>>();
			// The bounds become a half-open range: dateStart = dateEnd = Mar 5 gives [Mar 5 00:00,
			// Mar 6 00:00) GMT, so holidays touching Mar 5 match and those starting Mar 6 don't.
			Date start = dateStart == null ? null : dateStart.getTime(GMT);
			Date end = dateEnd == null ? null : nextDay(dateEnd);
			Map<ID, List<Holiday>> effective = getEffectiveHolidays(colOrganizationIDs);
			for (ID idOrganization : colOrganizationIDs)
			{
				List<Holiday> holidays = new ArrayList<Holiday>();
				for (Holiday holiday : effective.get(idOrganization))
				{
					if (overlaps(holiday, start, end))
					{
						holidays.add(holiday);
					}
				}
				result.put(idOrganization, holidays);
			}
			return result;
		}
		finally
		{
			methodFinish();
		}
	}

	public Collection getHolidaysByYear(ID idOrganization, int nYear) throws BbmFinderException
	{
		// The year is [Jan 1 of nYear, Jan 1 of nYear + 1) in GMT; null types keeps every day
		// type.
		return getHolidays(idOrganization, new LocalDate(nYear, Calendar.JANUARY, 1).getTime(GMT),
			new LocalDate(nYear + 1, Calendar.JANUARY, 1).getTime(GMT), null);
	}

	public ID createHoliday(Holiday holiday) throws BbmCreateException
	{
		methodStart("createHoliday", holiday);
		Jdmo dmo = new Jdmo();
		try
		{
			HashMap values = getValues(holiday);
			ID id = dmo.executeInsert("HOLIDAY", values);
			// The new ID is also set on the passed holiday, so the caller's object matches the
			// stored row.
			holiday.setID(id);
			return id;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	public void updateHoliday(Holiday holiday) throws BbmUpdateException
	{
		methodStart("updateHoliday", holiday);
		Jdmo dmo = new Jdmo();
		try
		{
			HashMap values = getValues(holiday);
			// Parameters follow the SET order, with the ID last for the WHERE clause.
			dmo.executePCommand("UPDATE HOLIDAY SET NAME = ?, ORGANIZATIONID = ?, STARTDATE = ?, ENDDATE = ?, DAYTYPE = ?, ORGSCOPE = ? WHERE ID = ?",
				new Object[] { values.get("NAME"), values.get("ORGANIZATIONID"), values.get("STARTDATE"), values.get("ENDDATE"),
					values.get("DAYTYPE"), values.get("ORGSCOPE"), holiday.getID() });
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmUpdateException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	// the holidays that hold

	/**
	 * For each organization, the holidays that hold for it.
	 */
	private Map<ID, List<Holiday>> getEffectiveHolidays(Collection<ID> colOrganizationIDs) throws BbmFinderException
	{
		Jdmo dmo = new Jdmo();
		try
		{
			Map<ID, List<ID>> chains = new HashMap<ID, List<ID>>();
			LinkedHashSet<ID> allOrganizationIDs = new LinkedHashSet<ID>();
			for (ID idOrganization : colOrganizationIDs)
			{
				List<ID> chain = getOrganizationChain(dmo, idOrganization);
				chains.put(idOrganization, chain);
				// The LinkedHashSet drops organizations shared by several chains, so each ID is
				// bound once in the IN list.
				allOrganizationIDs.addAll(chain);
			}
			Map<ID, List<Holiday>> holidaysByOrganization = new HashMap<ID, List<Holiday>>();
			// With no organizations no query runs and every chain resolves to an empty list.
			if (!allOrganizationIDs.isEmpty())
			{
				List<Object> params = new ArrayList<Object>(allOrganizationIDs);
				StringBuilder sb = new StringBuilder("H.ORGANIZATIONID IN (");
				for (int i = 0; i < params.size(); i++)
				{
					sb.append(i == 0 ? "?" : ", ?");
				}
				// One placeholder per ID, e.g. three IDs give "IN (?, ?, ?)"; ordering by start
				// date keeps each organization's list in date order.
				for (Holiday holiday : readHolidays(dmo, sb.append(") ORDER BY H.STARTDATE").toString(), params))
				{
					List<Holiday> holidays = holidaysByOrganization.get(holiday.getOrganizationID());
					if (holidays == null)
					{
						holidays = new ArrayList<Holiday>();
						holidaysByOrganization.put(holiday.getOrganizationID(), holidays);
					}
					holidays.add(holiday);
				}
			}
			Map<ID, List<Holiday>> result = new HashMap<ID, List<Holiday>>();
			for (ID idOrganization : colOrganizationIDs)
			{
				result.put(idOrganization, getEffectiveHolidays(chains.get(idOrganization), holidaysByOrganization));
			}
			return result;
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			dmo.cleanUp();
		}
	}

	/**
	 * The holidays that hold for the first organization of the chain, which goes on with its
	 * parent, its parent's parent and so on; holidaysByOrganization holds each organization's own
	 * holidays.
	 */
	static List<Holiday> getEffectiveHolidays(List<ID> chain, Map<ID, List<Holiday>> holidaysByOrganization)
	{
		List<Holiday> result = new ArrayList<Holiday>();
		List<Integer> levels = new ArrayList<Integer>();
		// from the root down, so nearer holidays come after the ones they may override
		for (int nLevel = chain.size() - 1; nLevel >= 0; nLevel--)
		{
			List<Holiday> holidays = holidaysByOrganization.get(chain.get(nLevel));
			if (holidays == null)
			{
				continue;
			}
			for (Holiday holiday : holidays)
			{
				boolean bOwn = nLevel == 0;
				// Ancestor holidays count only with a sub-org scope; the organization's own
				// holidays are always considered.
				if (!bOwn && !ORG_SCOPE_SUB_ORGS_NO_OVERRIDE.equals(holiday.getOrgScope())
					&& !ORG_SCOPE_SUB_ORGS_ALLOW_OVERRIDE.equals(holiday.getOrgScope()))
				{
					continue;
				}
				boolean bBlocked = false;
				for (int i = 0; i < result.size() && !bBlocked; i++)
				{
					// A farther, already kept NO_OVERRIDE holiday on an overlapping day drops this
					// one. Example: root R has a NO_OVERRIDE Dec 25, parent P an ALLOW_OVERRIDE
					// Dec 24–26; P's is blocked and R's stays.
					bBlocked = levels.get(i).intValue() > nLevel && overlaps(result.get(i), holiday)
						&& ORG_SCOPE_SUB_ORGS_NO_OVERRIDE.equals(result.get(i).getOrgScope());
				}
				if (bBlocked)
				{
					continue;
				}
				for (int i = result.size() - 1; i >= 0; i--)
				{
					// Overlapping farther holidays are removed; none of them can be NO_OVERRIDE,
					// as that would have blocked. Holidays of the same level never displace each
					// other.
					if (levels.get(i).intValue() > nLevel && overlaps(result.get(i), holiday))
					{
						result.remove(i);
						levels.remove(i);
					}
				}
				result.add(holiday);
				levels.add(Integer.valueOf(nLevel));
			}
		}
		return result;
	}

	private static boolean overlaps(Holiday h1, Holiday h2)
	{
		// Inclusive on both ends: Mar 1–3 and Mar 3–4 overlap, Mar 1–2 and Mar 3–4 don't.
		return !h1.getStartDate().after(h2.getEndDate()) && !h2.getStartDate().after(h1.getEndDate());
	}

	/**
	 * Whether the days of the holiday (in GMT) touch [dateStart, dateEnd); a null bound is open.
	 */
	static boolean overlaps(Holiday holiday, Date dateStart, Date dateEnd)
	{
		// The holiday covers [start day 00:00, day after its end 00:00) GMT; e.g. a Mar 5 holiday
		// against a range starting Mar 6 gives Mar 6 after Mar 6, false, so it is excluded.
		return (dateEnd == null || holiday.getStartDate().getTime(GMT).before(dateEnd))
			&& (dateStart == null || nextDay(holiday.getEndDate()).after(dateStart));
	}

	private static boolean isOfType(Holiday holiday, int[] arrTypes)
	{
		if (arrTypes == null)
		{
			return true;
		}
		for (int nType : arrTypes)
		{
			if (holiday.getDayType() == nType)
			{
				return true;
			}
		}
		return false;
	}

	private static Date nextDay(LocalDate date)
	{
		LocalDate next = new LocalDate(date);
		next.add(Calendar.DATE, 1);
		return next.getTime(GMT);
	}

	// reading and writing

	/**
	 * The organization followed by its ancestors, nearest first.
	 */
	private static List<ID> getOrganizationChain(Jdmo dmo, ID idOrganization) throws JdmoException
	{
		List<ID> chain = new ArrayList<ID>();
		ID id = idOrganization;
		// Stops at a null parent, a missing row or an ID already in the chain, so a parent cycle
		// ends the walk; one query runs per level.
		while (id != null && !chain.contains(id))
		{
			chain.add(id);
			JdmoRowset rs = createRowset(dmo, "SELECT PARENTID FROM ORGANIZATION WHERE ID = ?", Collections.<Object>singletonList(id));
			try
			{
				id = rs.next() ? rs.getID(1) : null;
			}
			finally
			{
				rs.close();
			}
		}
		return chain;
	}

	private static List<Holiday> readHolidays(Jdmo dmo, String strWhere, List<?> params) throws JdmoException
	{
		List<Holiday> result = new ArrayList<Holiday>();
		JdmoRowset rs = createRowset(dmo, SELECT_HOLIDAYS + strWhere, params);
		try
		{
			while (rs.next())
			{
				Holiday holiday = new Holiday();
				holiday.setID(rs.getID(1));
				holiday.setName(rs.getString(2));
				holiday.setOrganizationID(rs.getID(3));
				holiday.setOrganizationName(rs.getString(4));
				holiday.setStartDate(new LocalDate(rs.getTimestamp(5), GMT));
				holiday.setEndDate(new LocalDate(rs.getTimestamp(6), GMT));
				holiday.setDayType(rs.getInt(7));
				holiday.setOrgScope(rs.getString(8));
				result.add(holiday);
			}
		}
		finally
		{
			rs.close();
		}
		return result;
	}

	private static HashMap getValues(Holiday holiday)
	{
		HashMap values = new HashMap();
		values.put("NAME", holiday.getName());
		values.put("ORGANIZATIONID", holiday.getOrganizationID());
		values.put("STARTDATE", holiday.getStartDate() == null ? null : holiday.getStartDate().getTimestamp(GMT));
		values.put("ENDDATE", holiday.getEndDate() == null ? null : holiday.getEndDate().getTimestamp(GMT));
		values.put("DAYTYPE", Integer.valueOf(holiday.getDayType()));
		values.put("ORGSCOPE", holiday.getOrgScope());
		return values;
	}

	private static JdmoRowset createRowset(Jdmo dmo, String strSQL, List<?> params) throws JdmoException
	{
		JdmoQuery query = dmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
		int iPar = 1;
		for (Iterator it = params.iterator(); it.hasNext();)
		{
			// Every parameter is cast to ID and bound from index 1, so callers may pass only IDs.
			query.setParID(iPar++, (ID) it.next());
		}
		return dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}
}
