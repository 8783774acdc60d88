/*
 * Describes one alert about a work resource's assignments and renders it as localized text. The
 * public constructor records where two assignment periods overlap. getTransitionAlert and
 * getOrganizationAlert inspect collections of WorkResourceAssignment or WorkResourcePayPolicy
 * objects and return an alert, or null when there is nothing to report. The alert type fixed at
 * construction decides which date fields are filled, and which message key and arguments
 * getDisplayString uses.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.workrules.model.Alert;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Class ResourceAssignmentAlert
 * 
 */
public class ResourceAssignmentAlert implements Alert, Serializable
{
	private static final long serialVersionUID = 1L;
	
	// Static Definition
	/**
	 * Assignments overlap for a resource
	 */
	private static final int WORKRESOURCEASSIGNMENT_OVERLAP = 1;
	
	/**
	 * Pay policy assignments overlap for a resource
	 */
	private static final int PAYPOLICYASSIGNMENT_OVERLAP = 2;
	
	/**
	 * Organization transition
	 */
	private static final int ORGANIZATION_TRANSITION = 3;
	
	/**
	 * PayPolicy transition
	 */
	private static final int PAYPOLICY_TRANSITION = 4;
	
	/**
	 * Organization start in the middle of a period
	 */
	private static final int ORGANIZATION_START_IN_MIDDLE = 5;
	
	/**
	 * Organization end in the middle of a period
	 */
	private static final int ORGANIZATION_END_IN_MIDDLE = 6;
	
	// Attributes
	private int m_iAlertType;
	private ID m_idWorkResource;
	/**
	 * Overlap bounds are set only by the public constructor, the transition date only by the
	 * private ones, and the period bounds only by the five-argument one; the other date fields
	 * stay null.
	 */
	private Date m_dtOverlapStart;
	private Date m_dtOverlapEnd;
	private Date m_dtTransition;
	private LocalDate m_dtPeriodStart;
	private LocalDate m_dtPeriodEnd;

	// Constructors
	/**
	 * The assignments in the specified time boundary overlap
	 */
	public ResourceAssignmentAlert (ID idWorkResource, Date dtStart1, Date dtEnd1, Date dtStart2, Date dtEnd2,
		boolean bWRAssignmentOverlap)
	{
		// The caller must pass dtStart1 non-null; dtEnd2 may be null, meaning that assignment is
		// open-ended.
		m_idWorkResource = idWorkResource;

		// derive the overlapping range from the two assignment periods
		m_dtOverlapStart = (dtStart2 != null && dtStart2.after(dtStart1)) ? dtStart2 : dtStart1;
		// The overlap ends at the earlier end date, with null meaning open-ended: a null dtEnd2
		// keeps dtEnd1, and a null dtEnd1 takes dtEnd2. Example: periods of days 1 to 31 and 15 to
		// 45 give a start of 15 (the later start, chosen above) and an end of 31.
		if (dtEnd2 == null || (dtEnd1 != null && dtEnd1.before(dtEnd2)))
		{
		  m_dtOverlapEnd = dtEnd1;
		}
		else
		{
		  m_dtOverlapEnd = dtEnd2;
		}
		
		m_iAlertType = bWRAssignmentOverlap ? WORKRESOURCEASSIGNMENT_OVERLAP : PAYPOLICYASSIGNMENT_OVERLAP;
	}
	
	/**
	 * There is a transition at dtTransition
	 */
	private ResourceAssignmentAlert (ID idWorkResource, Date dtTransition, int iAlertType)
	{
		m_idWorkResource = idWorkResource;
		m_dtTransition = dtTransition;
		m_iAlertType = iAlertType;
	}

	private ResourceAssignmentAlert (ID idWorkResource, Date dtTransition, LocalDate dtStart, LocalDate dtEnd, int iAlertType)
	{
		m_idWorkResource = idWorkResource;
		m_dtTransition = dtTransition;
		m_dtPeriodStart = dtStart;
		m_dtPeriodEnd = dtEnd;
		m_iAlertType = iAlertType;
	}

	/**
	 * Only the first element is examined, and its end time becomes the transition date; its type
	 * picks organization or pay policy. Fewer than two elements, or a first element of another
	 * type, gives null.
	 */
	public static ResourceAssignmentAlert getTransitionAlert (Collection colAssignments)
	{
		if (colAssignments == null || colAssignments.size() < 2)
			return null;
		
		Object obj = colAssignments.iterator().next();
		if (obj instanceof WorkResourceAssignment)
		{
			// Organization transition exists
			WorkResourceAssignment wrAssignment = (WorkResourceAssignment)obj;
			return new ResourceAssignmentAlert (wrAssignment.getParentID(), wrAssignment.getEndTime(), ORGANIZATION_TRANSITION);
		}
		
		if (obj instanceof WorkResourcePayPolicy)
		{
			// Pay Policy transition exists
			WorkResourcePayPolicy wrPayPolicy = (WorkResourcePayPolicy)obj;
			return new ResourceAssignmentAlert (wrPayPolicy.getParentID(), wrPayPolicy.getEndTime(), PAYPOLICY_TRANSITION);
		}
		
		return null;
	}
	
	/**
	 * Treats the first element's start and the last element's end as the covered span; every
	 * element must be a WorkResourceAssignment or the cast fails. Null or empty input gives null,
	 * as does a period that lies within the span.
	 */
	public static ResourceAssignmentAlert getOrganizationAlert (Collection colWRAssignments, LocalDate dtStart, LocalDate dtEnd)
	{
		if (colWRAssignments == null || colWRAssignments.isEmpty())
			return null;
		
		Iterator it = colWRAssignments.iterator();
		Object item = it.next();
		WorkResourceAssignment wrAssignmentFirst = (WorkResourceAssignment)item;
		TimeZone tzFirst = TimeZone.getTimeZone(wrAssignmentFirst.getTimeZone());
		// Empty loop that only advances item to the last element; a single element is both first
		// and last.
		for (; it.hasNext(); item = it.next())
			;
		WorkResourceAssignment wrAssignmentLast = (WorkResourceAssignment)item;
		TimeZone tzLast = TimeZone.getTimeZone(wrAssignmentLast.getTimeZone());

		// check the first and last date in the period
		Date dtPeriodStartGMT = new Date (dtStart.getTime(tzFirst).getTime() + wrAssignmentFirst.getDayBoundaryOffset() * 60000);
		// Each bound is taken in its own assignment's time zone, then shifted by that assignment's
		// day boundary offset, which is in minutes; an offset of 120 adds 7,200,000 ms.
		Date dtPeriodEndGMT = new Date (dtEnd.getTime(tzLast).getTime() + wrAssignmentLast.getDayBoundaryOffset() * 60000);
		// The start is checked before the end, so a period that is too wide at both ends reports
		// only the start.
		if (dtPeriodStartGMT.before(wrAssignmentFirst.getStartTime()))
			return new ResourceAssignmentAlert (wrAssignmentFirst.getParentID(), wrAssignmentFirst.getStartTime(),
				dtStart, dtEnd, ORGANIZATION_START_IN_MIDDLE);

		// A null end time means the last assignment is open-ended, so the period cannot run past
		// it.
		Date dtEmpEnd = wrAssignmentLast.getEndTime();
		if (dtEmpEnd != null && dtPeriodEndGMT.after(dtEmpEnd))
			return new ResourceAssignmentAlert (wrAssignmentLast.getParentID(), wrAssignmentLast.getEndTime(),
				dtStart, dtEnd, ORGANIZATION_END_IN_MIDDLE);

		return null;
	}
	
	public int getType()
	{
		return 3;
	}

	public ID getWorkResourceID()
	{
		return m_idWorkResource;
	}
	
	/**
	 * The bundle comes from the passed localizer, but the text comes from the default manager's
	 * localizer. Any exception is swallowed, and the message ID itself is returned instead.
	 */
	private String formatMessage (Localizer locale, String strMsgID, Object[] param)
	{
		try
		{
			ResourceBundle bundle = locale.getBundle ("com.obritix.ejb.bbm.l10n.BbmEjbBundle");
			Localizer localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
			if (param != null)
				return MessageFormat.format (localizer.i18n (bundle, strMsgID), param);
			else
				return localizer.i18n (bundle, strMsgID);			
		}
		catch (Exception e) {}
		
		return strMsgID;		
	}

	@Override
	public String getDisplayStringVerticalized (Localizer locale, TimeZone tzView, Map<String, String> verticalizedStringMap) {
		return getDisplayString (locale, tzView);
	}

	public String getDisplayString (Localizer locale, TimeZone tzView)
	{
		String strMsg = "";
		// Variables declared in the first case group are reused by later ones, since the switch
		// body is one scope; an unknown type returns the empty string.
		switch (m_iAlertType)
		{
			case PAYPOLICYASSIGNMENT_OVERLAP:
			case WORKRESOURCEASSIGNMENT_OVERLAP:
				String strStart = locale.formatDate (m_dtOverlapStart, tzView, "DATE_FORMAT");			
				String strEnd = locale.formatDate (m_dtOverlapEnd, tzView, "DATE_FORMAT");			
				String strMsgID = m_iAlertType == WORKRESOURCEASSIGNMENT_OVERLAP ?
					"WORKRESOURCEASSIGNMENT_OVERLAP" : "PAYPOLICYASSIGNMENT_OVERLAP";
				strMsg = formatMessage (locale, strMsgID, new Object [] {strStart, strEnd});
				break;
				
			case ORGANIZATION_TRANSITION:
			case PAYPOLICY_TRANSITION:
				String strDate = locale.formatDate (m_dtTransition, tzView, "DATE_FORMAT");			
				strMsgID = m_iAlertType == ORGANIZATION_TRANSITION ?
					"ORGANIZATION_TRANSITION" : "PAYPOLICY_TRANSITION";
				strMsg = formatMessage (locale, strMsgID, new Object [] {strDate});
				break;

			case ORGANIZATION_START_IN_MIDDLE :
			case ORGANIZATION_END_IN_MIDDLE :
				// These LocalDate bounds are formatted without tzView, unlike the other alert
				// dates.
				strStart = locale.formatDate (m_dtPeriodStart, "DATE_FORMAT");			
				strEnd = locale.formatDate (m_dtPeriodEnd, "DATE_FORMAT");			
				strMsgID = m_iAlertType == ORGANIZATION_START_IN_MIDDLE ?
					"ORGANIZATION_START_IN_MIDDLE" : "ORGANIZATION_END_IN_MIDDLE";
				strMsg = formatMessage (locale, strMsgID, new Object [] {strStart, strEnd});
				break;
				
			default :
				break;
		}
		
		return strMsg;
	}
	
} /* end class ResourceAssignmentAlert */
