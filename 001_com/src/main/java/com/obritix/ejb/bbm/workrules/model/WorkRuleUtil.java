package com.obritix.ejb.bbm.workrules.model;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflictData;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers shared by the work rule checks: whether an event counts in a rule period (by the
 * overlap rule STARTSIN, ENDSIN or MAJORITYIN of WorkRule), paid and unpaid minutes of an event,
 * cutting a violation window into conflicts around time already claimed by conflicts of higher
 * priority rules, and running all of an employee's rules in priority order.
 */
public class WorkRuleUtil
{
	static final long MILLISECONDS_IN_MINUTE = 60 * 1000L;
	static final long MILLISECONDS_IN_DAY = 24 * 60 * MILLISECONDS_IN_MINUTE;

	private WorkRuleUtil()
	{
	}

	/**
	 * Appends ", " when the buffer already holds something, so list entries can be added one
	 * after the other. Returns the same buffer.
	 */
	public static StringBuffer appendCommaIfPassStringIsNotEmpty(StringBuffer sb)
	{
		if (sb.length() > 0)
			sb.append(", ");
		return sb;
	}

	/**
	 * Whether an event from dtEventStart to dtEventEnd counts in the period from dtPeriodStart
	 * (inclusive) to dtPeriodEnd (exclusive). STARTSIN: the event starts in the period; ENDSIN:
	 * the event ends in the period (an end on the period start does not count, one on the period
	 * end does); MAJORITYIN: more than half of the event lies in the period.
	 */
	public static boolean isInPeriod(Date dtEventStart, Date dtEventEnd, Date dtPeriodStart, Date dtPeriodEnd, int eOverlap)
	{
		if (eOverlap == WorkRule.ENDSIN)
		{
			// Example for a period from 00:00 to 00:00 the next day: an event ending at 00:00 on
			// the first day counts in the period before, one ending at 00:00 on the next day
			// counts here.
			return dtEventEnd.after(dtPeriodStart) && !dtEventEnd.after(dtPeriodEnd);
		}
		else if (eOverlap == WorkRule.MAJORITYIN)
		{
			long lDuration = dtEventEnd.getTime() - dtEventStart.getTime();
			// an event with no length counts where it starts
			if (lDuration <= 0)
				return isInPeriod(dtEventStart, dtEventEnd, dtPeriodStart, dtPeriodEnd, WorkRule.STARTSIN);

			// When the event misses the period, lEnd - lStart is negative and the test below
			// fails.
			long lStart = Math.max(dtEventStart.getTime(), dtPeriodStart.getTime());
			long lEnd = Math.min(dtEventEnd.getTime(), dtPeriodEnd.getTime());
			// Example: an event from 22:00 to 02:00 lasts 240 minutes and has 120 of them after a
			// period start at 00:00; 120 * 2 is not more than 240, so an event split exactly in
			// half counts in neither period.
			return (lEnd - lStart) * 2 > lDuration;
		}
		// STARTSIN, and any other overlap value, lands here.
		return !dtEventStart.before(dtPeriodStart) && dtEventStart.before(dtPeriodEnd);
	}

	/**
	 * Like isInPeriod for the event's times; an event that carries an approval state (a
	 * SimpleEvent) only counts once approved.
	 */
	public static boolean isInPeriodAndApproved(Event pEvent, Date dtPeriodStart, Date dtPeriodEnd, int eOverlap)
	{
		// Events that are not SimpleEvents pass the approval test.
		if (pEvent instanceof SimpleEvent && !((SimpleEvent)pEvent).isApproved())
			return false;

		return isInPeriod(pEvent.getStartTime(), pEvent.getEndTime(), dtPeriodStart, dtPeriodEnd, eOverlap);
	}

	/**
	 * Whether the event is a shift assignment that starts in the period (start inclusive, end
	 * exclusive) and, when a part of the day is given, starts in that part of the day.
	 */
	public static boolean isShiftInPeriod(Event pEvent, Organization pOrganization, Date dtStart, Date dtEnd, TimePeriodOfDay nPartOfDay)
	{
		if (pEvent.getEventType() != Event.EVENT_TYPE_SHIFT_ASSIGNMENT)
			return false;

		// Only the start is compared, so a shift that runs past dtEnd still counts.
		if (pEvent.getStartTime().before(dtStart) || !pEvent.getStartTime().before(dtEnd))
			return false;

		return isShiftInPartOfDay(pEvent, pOrganization, nPartOfDay);
	}

	/**
	 * Whether the event starts, in the organization's time zone, within the part of the day. No
	 * part of the day, or one whose start equals its end, takes in the whole day; a part whose end
	 * is before its start runs over midnight.
	 */
	public static boolean isShiftInPartOfDay(Event pEvent, Organization pOrganization, TimePeriodOfDay nPartOfDay)
	{
		if (nPartOfDay == null)
			return true;

		Calendar cCalendar = Calendar.getInstance(pOrganization.getTimeZone());
		cCalendar.setTime(pEvent.getStartTime());
		// Minutes since midnight in the organization's zone, from 0 to 1439.
		int nMinute = cCalendar.get(Calendar.HOUR_OF_DAY) * 60 + cCalendar.get(Calendar.MINUTE);

		int nFrom = nPartOfDay.getStartTime().getMinutesSinceMindnight();
		int nTo = nPartOfDay.getEndTime().getMinutesSinceMindnight();

		if (nFrom == nTo)
			return true;
		if (nFrom < nTo)
			return nMinute >= nFrom && nMinute < nTo;
		// Example: a part from 22:00 to 06:00 gives nFrom 1320 and nTo 360; starts at 23:30 (1410)
		// and 05:00 (300) are in, 06:00 (360) is not.
		return nMinute >= nFrom || nMinute < nTo;
	}

	/**
	 * Whether dtSecond falls on the organization day right after the day of dtFirst.
	 */
	public static boolean isPreviousDay(Date dtFirst, Date dtSecond, Organization pOrganization)
	{
		return getDaysBetween(dtFirst, dtSecond, pOrganization) == 1;
	}

	/**
	 * Whether dtSecond falls six organization days after dtFirst: the last day of one weekend
	 * followed by the first day of the next.
	 */
	public static boolean isPreviousWeekButOne(Date dtFirst, Date dtSecond, Organization pOrganization)
	{
		return getDaysBetween(dtFirst, dtSecond, pOrganization) == InternalRules.DAYS_IN_WEEK - 1;
	}

	/**
	 * Calendar days from the day of dtFirst to the day of dtSecond, each day taken in the
	 * organization's time zone and starting at its day boundary.
	 */
	private static int getDaysBetween(Date dtFirst, Date dtSecond, Organization pOrganization)
	{
		// Moving both instants back by the boundary offset makes each day begin at the boundary;
		// with an offset of 360 minutes, 05:00 still belongs to the day before.
		long lBoundary = pOrganization.getDayBoundaryOffset() * MILLISECONDS_IN_MINUTE;
		Calendar cFirst = Calendar.getInstance(pOrganization.getTimeZone());
		cFirst.setTime(new Date(dtFirst.getTime() - lBoundary));
		Calendar cSecond = Calendar.getInstance(pOrganization.getTimeZone());
		cSecond.setTime(new Date(dtSecond.getTime() - lBoundary));

		int nDays = 0;
		// A dtFirst later than dtSecond gives a negative count.
		if (cFirst.after(cSecond))
			return -getDaysBetween(dtSecond, dtFirst, pOrganization);
		// Stepping day by day, instead of dividing milliseconds, counts days of 23 or 25 hours
		// around daylight saving changes as one day each. The loop runs once per day between the
		// dates.
		while (cFirst.get(Calendar.YEAR) != cSecond.get(Calendar.YEAR) || cFirst.get(Calendar.DAY_OF_YEAR) != cSecond.get(Calendar.DAY_OF_YEAR))
		{
			cFirst.add(Calendar.DAY_OF_YEAR, 1);
			nDays++;
		}
		return nDays;
	}

	/**
	 * The most days a period of the given type and length can hold (months count 31 days,
	 * years 366). Without a period the rule has no length of its own, so a bound is returned
	 * that still leaves room for counting the hours and minutes in it.
	 */
	public static int getPeriodInDays(int ePeriodType, int nPeriodLength)
	{
		if (ePeriodType == WorkRule.WORKDAY)
			return nPeriodLength;
		if (ePeriodType == WorkRule.WORKWEEK || ePeriodType == WorkRule.ROLLING_WEEK)
			return 7 * nPeriodLength;
		if (ePeriodType == WorkRule.MONTH)
			return 31 * nPeriodLength;
		if (ePeriodType == WorkRule.YEAR)
			return 366 * nPeriodLength;
		for (CalendarPeriod.CalendarUnit unit : CalendarPeriod.CalendarUnit.values())
		{
			if (unit.getDBValue() == ePeriodType)
				return unit.getNumDays() * nPeriodLength;
		}
		// Integer.MAX_VALUE / 1440 is 1491308 days, so multiplying by 1440 minutes still fits in
		// an int.
		return Integer.MAX_VALUE / (24 * 60);
	}

	/**
	 * The unpaid minutes of an event: the minutes of its unpaid child events.
	 */
	public static int GetUnpaidDuration(Event pEvent)
	{
		// Division drops partial minutes: 90 seconds unpaid gives 1.
		return (int)(sumMillis(getUnpaidSpans(pEvent, null, 0)) / MILLISECONDS_IN_MINUTE);
	}

	/**
	 * The minutes of an event that do not count for a rule of the given priority: its unpaid
	 * child events and the time already taken by conflicts of rules with a higher priority
	 * (a lower priority number).
	 */
	public static int GetUnpaidDuration(Event pEvent, Collection pConflicts, int nPriority)
	{
		// The spans are merged first, so an unpaid child that a conflict also covers is counted
		// once.
		return (int)(sumMillis(getUnpaidSpans(pEvent, pConflicts, nPriority)) / MILLISECONDS_IN_MINUTE);
	}

	/**
	 * Makes conflicts for the event over dtStart to dtEnd, leaving out the time already taken by
	 * conflicts of rules with a higher priority, and with bPaidOnly also the unpaid child events.
	 * One conflict is made for each remaining piece.
	 */
	public static Collection SplitConflicts(Event pEvent, Collection pConflicts, int nPriority, Date dtStart, Date dtEnd, boolean bPaidOnly)
	{
		List<CommonConflict> aConflicts = new ArrayList<CommonConflict>();
		// An empty or reversed window gives no conflicts.
		if (!dtEnd.after(dtStart))
			return aConflicts;

		List<long[]> aTaken = new ArrayList<long[]>();
		addConflictSpans(aTaken, pConflicts, nPriority, dtStart.getTime(), dtEnd.getTime());
		if (bPaidOnly)
			addUnpaidChildSpans(aTaken, pEvent, dtStart.getTime(), dtEnd.getTime());
		// merge sorts the spans and joins those that overlap or touch; the walk below needs them
		// in start order.
		aTaken = merge(aTaken);

		long lPieceStart = dtStart.getTime();
		for (long[] aSpan : aTaken)
		{
			// Example: a window from 08:00 to 12:00 with 09:00 to 10:00 taken gives conflicts from
			// 08:00 to 09:00 and from 10:00 to 12:00.
			if (aSpan[0] > lPieceStart)
				aConflicts.add(new CommonConflict(new Date(lPieceStart), new Date(aSpan[0]), pEvent.getID()));
			// max keeps the piece start from moving backward.
			lPieceStart = Math.max(lPieceStart, aSpan[1]);
		}
		if (dtEnd.getTime() > lPieceStart)
			aConflicts.add(new CommonConflict(new Date(lPieceStart), dtEnd, pEvent.getID()));

		return aConflicts;
	}

	/**
	 * The parts of the span that lie in each of the periods; periods it does not touch give
	 * nothing.
	 */
	public static Collection getOverlap(TimeSpan pSpan, Collection apPeriods)
	{
		List<TimeSpan> aOverlaps = new ArrayList<TimeSpan>();
		for (Iterator i = apPeriods.iterator(); i.hasNext(); )
		{
			TimeSpan pPeriod = (TimeSpan)i.next();
			Date dtStart = pSpan.dtSpanStart.after(pPeriod.dtSpanStart) ? pSpan.dtSpanStart : pPeriod.dtSpanStart;
			Date dtEnd = pSpan.dtSpanEnd.before(pPeriod.dtSpanEnd) ? pSpan.dtSpanEnd : pPeriod.dtSpanEnd;
			// Periods that only touch the span add nothing.
			if (dtEnd.after(dtStart))
				aOverlaps.add(new TimeSpan(dtStart, dtEnd));
		}
		return aOverlaps;
	}

	/**
	 * The widest window the rules need around the given dates: each rule may widen it to whole
	 * periods or by its look back and look forward.
	 */
	public static Pair<LocalDate, LocalDate> ExpandRuleWindow(List aWorkRules, LocalDate dtStartDate, LocalDate dtEndDate) throws WorkRuleException
	{
		LocalDate dtStart = dtStartDate;
		LocalDate dtEnd = dtEndDate;
		for (Iterator i = aWorkRules.iterator(); i.hasNext(); )
		{
			WorkRule pWorkRule = (WorkRule)i.next();
			// Each rule gets copies of the original dates, so widening by one rule neither
			// compounds into the next rule's input nor changes the caller's dates.
			Pair pWindow = pWorkRule.expandWindow(new LocalDate(dtStartDate), new LocalDate(dtEndDate));
			LocalDate dtRuleStart = (LocalDate)pWindow.getFirst();
			LocalDate dtRuleEnd = (LocalDate)pWindow.getSecond();
			if (dtRuleStart.getTime().before(dtStart.getTime()))
				dtStart = dtRuleStart;
			if (dtRuleEnd.getTime().after(dtEnd.getTime()))
				dtEnd = dtRuleEnd;
		}
		return new Pair<LocalDate, LocalDate>(dtStart, dtEnd);
	}

	/**
	 * The earliest start any of the rules needs for the given window.
	 */
	public static LocalDate ExpandRuleWindowStartDate(List aWorkRules, LocalDate dtStartDate, LocalDate dtEndDate) throws WorkRuleException
	{
		LocalDate dtStart = dtStartDate;
		for (Iterator i = aWorkRules.iterator(); i.hasNext(); )
		{
			WorkRule pWorkRule = (WorkRule)i.next();
			// expandStartDate may move the date it is given, so it works on a copy
			LocalDate dtRuleStart = pWorkRule.expandStartDate(new LocalDate(dtStartDate), dtEndDate);
			if (dtRuleStart.getTime().before(dtStart.getTime()))
				dtStart = dtRuleStart;
		}
		return dtStart;
	}

	/**
	 * Runs the work rules, which must be initialized, over the employee's events in priority
	 * order; each rule sees the conflicts of the rules before it. Returns all conflicts.
	 */
	public static Collection getConflictsForEmployee(LocalDate dtStartDate, LocalDate dtEndDate, ID idWorkResource,
			Organization pOrganization, HashMap hWorkRules, Collection cEvents, boolean isMonthlySp) throws WorkRuleException
	{
		List<CommonConflict> aConflicts = new ArrayList<CommonConflict>();
		if (hWorkRules == null || hWorkRules.isEmpty())
			return aConflicts;

		List aWorkRules = new ArrayList(hWorkRules.values());
		// Relies on WorkRule's natural order being the priority order. Each later rule receives
		// aConflicts holding all earlier conflicts, which SplitConflicts and GetUnpaidDuration use
		// to leave out time already taken.
		Collections.sort(aWorkRules);

		// the rule checks walk the events in time order
		List<Event> aEvents = new ArrayList<Event>();
		if (cEvents != null)
			aEvents.addAll(cEvents);
		// Collections.sort is stable, so events with the same start keep their incoming order.
		Collections.sort(aEvents, new Comparator<Event>() {
			public int compare(Event e1, Event e2)
			{
				return e1.getStartTime().compareTo(e2.getStartTime());
			}
		});

		for (Iterator i = aWorkRules.iterator(); i.hasNext(); )
		{
			WorkRule pWorkRule = (WorkRule)i.next();
			Collection cRuleConflicts = pWorkRule.getConflicts(idWorkResource, pOrganization, dtStartDate, dtEndDate, aEvents, aConflicts, isMonthlySp);
			aConflicts.addAll(cRuleConflicts);
		}
		return aConflicts;
	}

	/**
	 * The conflicts of the assignment rules assigned to the employee of the conflict data over
	 * its period, checked against the employee's events.
	 */
	public static Collection<CommonConflict> getConflictsForEmployee(ShiftsConflictData conflictData) throws WorkRuleException
	{
		ID idEmployee = conflictData.getEmpID();
		Organization pOrganization = conflictData.getEmpOrg();
		Collection<ID> cEmployeeIDs = Collections.singletonList(idEmployee);
		HashMap hWorkRules = new HashMap();
		try
		{
			HashMap<ID, Collection<WorkResourceComplexWorkRule>> hAssignments =
				WfmManagerFactory.getEmpWorkRuleManager().getComplexWorkRuleAssignments(cEmployeeIDs);
			Collection<WorkResourceComplexWorkRule> cAssignments = hAssignments == null ? null : hAssignments.get(idEmployee);
			// An employee without assignments gets no conflicts, and no rules are loaded.
			if (cAssignments == null || cAssignments.isEmpty())
				return new ArrayList<CommonConflict>();

			// A set keeps a rule assigned more than once from being loaded and run twice.
			Collection<ID> cRuleIDs = new HashSet<ID>();
			for (WorkResourceComplexWorkRule pAssignment : cAssignments)
				cRuleIDs.add(pAssignment.getComplexWorkRuleID());

			Collection<ComplexWorkRule> cRules = WfmManagerFactory.getWorkRuleManager().getComplexWorkRulesByIDs(cRuleIDs);
			Collection cShifts = conflictData.getShiftsMap() == null ? null : conflictData.getShiftsMap().values();
			LocalDate dtStart = new LocalDate(conflictData.getPeriodStart());
			LocalDate dtEnd = new LocalDate(conflictData.getPeriodEnd());
			for (ComplexWorkRule pRule : cRules)
			{
				WorkRule pWorkRule = new WorkRule(pRule, cShifts);
				// Each rule is initialized for this employee and organization only, with the
				// STARTSIN overlap.
				pWorkRule.initialize(dtStart, dtEnd, Collections.singletonList(pOrganization), cEmployeeIDs, WorkRule.STARTSIN);
				hWorkRules.put(pRule.getID(), pWorkRule);
			}
			return getConflictsForEmployee(dtStart, dtEnd, idEmployee, pOrganization, hWorkRules,
					conflictData.getSortedEmpEvents(), conflictData.isMonthlyCampaign());
		}
		catch (WorkRuleException e)
		{
			// A WorkRuleException passes through unwrapped; any other exception becomes one
			// carrying its message.
			throw e;
		}
		catch (Exception e)
		{
			throw new WorkRuleException("could not get the work rules of employee " + idEmployee + ": " + e.getMessage());
		}
	}

	/**
	 * Spans of the event (as [start, end] in milliseconds, merged) that do not count: unpaid
	 * children and, with conflicts given, time taken by higher priority conflicts.
	 */
	private static List<long[]> getUnpaidSpans(Event pEvent, Collection pConflicts, int nPriority)
	{
		// All spans are clipped to the event's own start and end.
		long lStart = pEvent.getStartTime().getTime();
		long lEnd = pEvent.getEndTime().getTime();
		List<long[]> aSpans = new ArrayList<long[]>();
		addUnpaidChildSpans(aSpans, pEvent, lStart, lEnd);
		if (pConflicts != null)
			addConflictSpans(aSpans, pConflicts, nPriority, lStart, lEnd);
		return merge(aSpans);
	}

	private static void addUnpaidChildSpans(List<long[]> aSpans, Event pEvent, long lFrom, long lTo)
	{
		Collection cChildren = pEvent.getChildren();
		if (cChildren == null)
			return;
		for (Iterator i = cChildren.iterator(); i.hasNext(); )
		{
			Event pChild = (Event)i.next();
			// Only direct children are looked at; paid ones count as worked time.
			if (!pChild.getPaid())
				addClipped(aSpans, pChild.getStartTime(), pChild.getEndTime(), lFrom, lTo);
		}
	}

	private static void addConflictSpans(List<long[]> aSpans, Collection pConflicts, int nPriority, long lFrom, long lTo)
	{
		if (pConflicts == null)
			return;
		for (Iterator i = pConflicts.iterator(); i.hasNext(); )
		{
			Object o = i.next();
			// Entries that are not CommonConflicts are skipped.
			if (!(o instanceof CommonConflict))
				continue;
			CommonConflict pConflict = (CommonConflict)o;
			// Strictly less: conflicts of the same priority do not take time away from each other.
			if (pConflict.getPriority() < nPriority)
				addClipped(aSpans, pConflict.getStartDate(), pConflict.getEndDate(), lFrom, lTo);
		}
	}

	private static void addClipped(List<long[]> aSpans, Date dtStart, Date dtEnd, long lFrom, long lTo)
	{
		// Spans without a start or an end are ignored.
		if (dtStart == null || dtEnd == null)
			return;
		long lStart = Math.max(dtStart.getTime(), lFrom);
		long lEnd = Math.min(dtEnd.getTime(), lTo);
		if (lEnd > lStart)
			aSpans.add(new long[] {lStart, lEnd});
	}

	private static List<long[]> merge(List<long[]> aSpans)
	{
		Collections.sort(aSpans, new Comparator<long[]>() {
			public int compare(long[] a, long[] b)
			{
				return Long.compare(a[0], b[0]);
			}
		});
		List<long[]> aMerged = new ArrayList<long[]>();
		for (long[] aSpan : aSpans)
		{
			// Spans that only touch are joined as well: [1, 3] and [3, 5] become [1, 5].
			if (!aMerged.isEmpty() && aMerged.get(aMerged.size() - 1)[1] >= aSpan[0])
			{
				long[] aLast = aMerged.get(aMerged.size() - 1);
				// max keeps a span lying inside the last one from shortening it.
				aLast[1] = Math.max(aLast[1], aSpan[1]);
			}
			else
				aMerged.add(new long[] {aSpan[0], aSpan[1]});
		}
		return aMerged;
	}

	private static long sumMillis(List<long[]> aSpans)
	{
		long lTotal = 0;
		for (long[] aSpan : aSpans)
			lTotal += aSpan[1] - aSpan[0];
		return lTotal;
	}
}
