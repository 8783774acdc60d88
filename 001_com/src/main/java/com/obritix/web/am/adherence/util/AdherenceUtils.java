/*
 * Static helpers for adherence data: overlap and equality tests on ranges and collections, text
 * dumps of RTAAData and event lists, event counting, sorted copies by start time, and date
 * parsing. flattenInteractionsColl cuts a list of AgentContact objects at every start and end time
 * and builds one AgentContact per occupied interval, using fallsWithin to pick the contacts that
 * cover each interval. dumpRTAAData hands each employee's three event lists to dumpEventList. The
 * only state is the shared timestamp format.
 */
package com.obritix.web.am.adherence.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.web.am.adherence.testing.AdherenceEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class AdherenceUtils
{

	/**
	 * Delegates to dateRangesOverlap, so a null end date on either range is treated as open-ended.
	 */
	public static boolean timeRangeOverlaps( TimeRange range1, TimeRange range2 )
	{

		return ( dateRangesOverlap( range1.getStartDate(),range1.getEndDate(), range2.getStartDate(),range2.getEndDate() ) );
	}


	public static boolean dateRangesOverlap (Date start1, Date end1, Date start2,Date end2)
	{
		// Ranges are half-open: 9:00-10:00 and 10:00-11:00 give start2.before(end1) false, so
		// touching ranges do not overlap. A null end skips its test, leaving that range unbounded
		// on the right.
		return ((end2 == null || start1.before(end2)) && (end1 == null || start2.before(end1)));
	}

	public static boolean areCollectionsEqual( Collection collection1, Collection collection2 )
	{
		// Both null counts as equal; exactly one null counts as unequal.
		if ( collection1 == null || collection2 == null )
		{
			return collection1 == collection2;
		}
		// Same size plus containment; duplicate counts are not compared, so [a, a, b] and [a, b,
		// b] are equal here.
		return	( collection1.size() == collection2.size() ) &&
					( collection1.containsAll( collection2) );
	}

	public static boolean areCollectionsEqualSorted( Collection collection1, Collection collection2 )
	{
		if (!areCollectionsEqual(collection1,collection2))
		{
			return false;
		}
		else if( areCollectionsEqual( collection1, collection2) && (collection1 == null && collection2 == null) )
		{
			return true;
		}
		else
		{
			Iterator itCol1 = collection1.iterator();
			Iterator itCol2 = collection2.iterator();
			// Sizes are equal here, so itCol2 cannot run out before itCol1; pairs are compared in
			// each collection's iteration order.
			while( itCol1.hasNext() )
			{
				Object nextObj1 = itCol1.next();
				Object nextObj2 = itCol2.next();
				if( !nextObj1.equals(nextObj2) )
				{
					return false;
				}
			}
			return true;
		}
	}

	public static String dumpRTAAData( RTAAData data )
	{
		StringBuffer sb = new StringBuffer( 8 * 1024 );
		sb.append( "****************** RTAAData received **************\n" );
		sb.append( ">> TS = " ).append( data.getTimestamp() ).append( "\n" );
		sb.append( ">> Employee IDs = " );
		// Each ID is followed by a colon, including the last.
		for( Iterator idIter = data.getEmployeeIDs().iterator();idIter.hasNext(); )
		{
			ID empID = (ID)idIter.next();
			sb.append( empID + ":" );
		}
		sb.append( "\n" );
		sb.append( ">> Employee Data = \n" );
		// Each employee's planned, actual and violation lists are printed through dumpEventList
		// under their own headings.
		for( Iterator itEmployeeData = data.getEmployeeData().iterator();itEmployeeData.hasNext(); )
		{
			EmployeeData ed = (EmployeeData)itEmployeeData.next();
			sb.append( ">>>> Employee ID= " + ed.getEmployeeID() + " <<<<<<<\n" );
			sb.append( ">>>> ScheduledEvents <<<<<<<\n" );
			sb.append( dumpEventList(ed.getPlannedEvents()) );
			sb.append( ">>>>> ActualEvents <<<<<<<\n" );
			sb.append( dumpEventList(ed.getActualEvents()) );
			sb.append( ">>>>> ExceptionEvents <<<<<<<\n" );
			sb.append( dumpEventList(ed.getAdheranceViolations()) );
		}
		sb.append( ">> Activities = \n" );
		HashMap activities = data.getActivities();
		for( Iterator actIter = activities.values().iterator();actIter.hasNext(); )
		{
			Activity act = (Activity)actIter.next();
			sb.append("Activity::").append(act.getID()).append(":").append(act.getName()).append(":").append(act.getAdherenceTolerance()).
				append(":").append(act.getColorCode()).append("\n");			
		}
		return sb.toString();
	}

	public static String dumpEventList( Collection list )
	{
		Iterator eventIter;
		StringBuffer sb = new StringBuffer( 4 * 1024);
		// The AdherenceEvent test comes first because the testing SimpleEvent is both an
		// AdherenceEvent and a model SimpleEvent; tested after the SimpleEvent branch, its
		// timestamp would not be printed. Objects matching no branch are skipped silently.
		for( eventIter = list.iterator();eventIter.hasNext(); )
		{
			Object obj = eventIter.next();
			if( obj instanceof AdherenceEvent )
			{
				AdherenceEvent event = (AdherenceEvent)obj;
				sb.append("    ST=").append(event.getStartTime()).
					append(" ET=").append(event.getEndTime()).
					append(" Act=").append(event.getActivityID()).
					append(" TS=").append(event.getTimestamp()).
					append("\n");			
			}
			else if( obj instanceof RTAAException )
			{
				RTAAException event = (RTAAException)obj;
				sb.append("    ST=").append(event.getStartTime()).
					append(" ET=").append(event.getEndTime()).
					append(" Act=").append(event.getPlannedActivityID()).
					append(" Del=").append(event.isDeleted()).
					append(" Auth=").append(event.isApproved()).
					append(" Approve=").append(event.getApproveBy()).
					append("\n");			
			}
			else if( obj instanceof SimpleEvent )
			{
				SimpleEvent event = (SimpleEvent)obj;
				sb.append("    ST=").append(event.getStartTime()).
					append(" ET=").append(event.getEndTime()).
					append(" Act=").append(event.getActivityID()).
					append("\n");			
			}
		}
		return sb.toString();
	}

	/**
	 * Writes to standard output instead of returning a string like the dump methods above.
	 */
	public static void dumpTimeRanges( Collection timeranges )
	{
		System.out.println( "Dumping a collection of timeranges" );
		for( Iterator iter = timeranges.iterator(); iter.hasNext(); )
		{
			TimeRange tr = (TimeRange)iter.next();
			System.out.println( "Start Date: " + tr.getStartDate() + ";End Date: " + tr.getEndDate() );
		}
	}

	public static int getNumAdherenceChanges( RTAAData adherenceChanges )
	{
			int eventCount = 0;
			for( Iterator itED = adherenceChanges.getEmployeeData().iterator(); itED.hasNext(); )
			{
				EmployeeData nextED = (EmployeeData)itED.next();
				// A null list adds zero instead of throwing.
				eventCount += (nextED.getPlannedEvents()==null?0:nextED.getPlannedEvents().size());
				eventCount += (nextED.getActualEvents()==null?0:nextED.getActualEvents().size());
				eventCount += (nextED.getAdheranceViolations()==null?0:nextED.getAdheranceViolations().size());
			}
		return eventCount;
	}
	
	/**
	 * K is the 0-11 hour and the pattern has no AM/PM field or year, so 1:05 AM and 1:05 PM format
	 * alike.
	 */
	public static SimpleDateFormat _timestampFormat = new SimpleDateFormat( "EEE, MMM dd K:mm:ss.SSS" );
	public static String formatTimeOnlyTimestamp( Date timestamp )
	{
		return (timestamp==null?"null":_timestampFormat.format(timestamp));
	}

	/**
	 * Orders by start time; a cast throws ClassCastException for other types and a null start
	 * throws NullPointerException. The two comparators below follow the same rule.
	 */
	public static class ExceptionComparator implements Comparator
	{
	  public int compare(Object o1, Object o2)
	  {
	    return( ((RTAAException)o1).getStartTime().compareTo(((RTAAException)o2).getStartTime()) );
	  }
	}
	public static class EventComparator implements Comparator
	{
	  public int compare(Object o1, Object o2)
	  {
	    return( ((SimpleEvent)o1).getStartTime().compareTo(((SimpleEvent)o2).getStartTime()) );
	  }
	}
	public static class TimeRangeComparator implements Comparator
	{
	  public int compare(Object o1, Object o2)
	  {
	    return( ((TimeRange)o1).getStartDate().compareTo(((TimeRange)o2).getStartDate()) );
	  }
	}

	public static Collection sortExceptionList(Collection listExceptions)
	{
		return( sortList(listExceptions, new ExceptionComparator()) );
	}

	public static Collection sortEventList(Collection listEvents)
	{
		return( sortList(listEvents, new EventComparator()) );
	}

	public static Collection sortTimeRangeList(Collection listTimeRanges)
	{
		return( sortList(listTimeRanges, new TimeRangeComparator()) );
	}

	/**
	 * Sorts an array copy, leaving the input unchanged; the result is a fixed-size list backed by
	 * that array, so add or remove on it throws UnsupportedOperationException.
	 */
	public static Collection sortList(Collection originalList, Comparator comparator)
	{
		Object[] sortingArray = originalList.toArray();
		Arrays.sort(sortingArray, comparator);
		return Arrays.asList(sortingArray);
	}

	public static ArrayList flattenInteractionsColl(ArrayList interactionsColl) {
		//Here the flow is as follows:
		//1. Collect the start and end times of all contacts and sort them
		List dateList = new ArrayList();
		// Every contact contributes both its start and end, duplicates included; a null time makes
		// the sort below throw.
		for( int i=0;i<interactionsColl.size(); i++ ) {
			AgentContact contact = (AgentContact)interactionsColl.get(i);
			dateList.add(contact.getStartTime());
			dateList.add(contact.getEndTime());
		}
		
		Object[] sortingArray = dateList.toArray();
		Arrays.sort(sortingArray);
		dateList = Arrays.asList(sortingArray);

		//2. Create a collection of non-overlapping buckets between consecutive times
		ArrayList newEventColl = new ArrayList();
		// Example: A 10:00-10:30 and B 10:10-10:20 give cut points 10:00, 10:10, 10:20, 10:30 and
		// buckets 10:00-10:10 (A), 10:10-10:20 (A and B), 10:20-10:30 (A). Empty input gives no
		// buckets, and repeated cut points can give zero-length buckets.
		for (int i=0; i< dateList.size()-1; i++) {
			AgentContact newContact = null;
			ArrayList overLappingContactIDs = new ArrayList();
			ArrayList overLappingRecordedContactIDs = new ArrayList();
			Date start = (Date)dateList.get(i);
			Date end = (Date)dateList.get(i+1);
			for (int j=0; j<interactionsColl.size(); j++) {
				AgentContact contact = (AgentContact)interactionsColl.get(j);

				boolean fallsWithinFlag = fallsWithin(contact,start,end);
				if (fallsWithinFlag) {
					if (newContact == null) {
						newContact = new AgentContact();
						// The employee comes from the first contact found covering this interval.
						newContact.setEmployeeID(new ID(contact.getBalanceAgentID()));
						// Start is set before end, so setEndTime passes through AgentContact's
						// live-contact rule; for a zero-length interval that rule can move the end
						// past the start.
						newContact.setStartTime(start);
						newContact.setEndTime(end);
					}
					// Recorded and unrecorded contacts go into separate ID lists.
					if (contact.isRecorded()) {
						overLappingRecordedContactIDs.add(contact.getCallID());
					}
					else {
						overLappingContactIDs.add(contact.getCallID());
					}
				}
			}
			// Gaps covered by no contact, such as 10:00-11:00 between a contact ending at 10:00
			// and one starting at 11:00, produce no bucket.
			if (newContact != null) {
				newContact.setOverlappingContactIDs(overLappingContactIDs);
				newContact.setOverlappingRecordedContactIDs(overLappingRecordedContactIDs);
				newEventColl.add(newContact);
			}
		}
		return newEventColl;
	}

	/**
	 * Returns null when the text does not match the format; a null zone leaves the JVM default
	 * zone in effect.
	 */
	public static Date toDateObj(String date, String format, TimeZone tz) {
		Date dateToReturn = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			if (tz != null) {
				dateFormat.setTimeZone(tz);
			}
			dateToReturn = dateFormat.parse(date);
		} catch (ParseException e) {

		}
		return dateToReturn;
	}

	private static boolean fallsWithin(AgentContact contact,Date start,Date end) {
		//Checks whether the contact overlaps the interval between start and end

		boolean fallsWithin = false;
		// An exact match of the contact's start with the interval start, or of its end with the
		// interval end, counts even for a zero-length contact.
		if (contact.getStartTime().equals(start) || contact.getEndTime().equals(end)) {
			fallsWithin = true;
		}
		else if (start.before(contact.getStartTime()) && contact.getStartTime().before(end)) {
			fallsWithin = true;
		}
		else if (start.before(contact.getEndTime()) && contact.getEndTime().before(end)) {
			fallsWithin = true;
		}
		else if (contact.getStartTime().before(start) && contact.getEndTime().after(end)) {
			fallsWithin = true;
		}

		return fallsWithin;
	}
};
