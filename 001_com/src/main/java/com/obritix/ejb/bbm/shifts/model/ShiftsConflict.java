/*
 * Represents one scheduling-rule alert: an integer conflict type taken from the constants below,
 * plus the data its message needs, such as the resource name, dates, measured amount, numeric or
 * text target and attendance counts. Callers pick the constructor that matches the data they have
 * and fill the rest through setters before asking for text. getDisplayString then picks a bundle
 * key by type and formats it with MessageFormat, and getDisplayStringVerticalized can swap in a
 * caller-supplied format for CAMPAIGN_HOO. The static getStringKeyFromType maps a type to a
 * localized group label. Equality, hashing and ordering look only at the type, so two conflicts of
 * the same type for different resources or dates count as equal.
 */
package com.obritix.ejb.bbm.shifts.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.workrules.model.Alert;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Implements the raw Comparable, so compareTo accepts any Object and casts it; sorting a mix of
 * types fails with ClassCastException.
 */
public class ShiftsConflict implements Comparable, Serializable, Alert
{
    private static final long serialVersionUID = 1L;

    /**
     * Type codes run from 100 to 131, with 111 declared after 112. They must stay distinct
     * compile-time constants because getStringKeyFromType uses them as switch labels, where a
     * duplicate will not compile, and getDisplayString tests them in order.
     */
    public static final int SHIFT_STARTTIME  = 100;
    public static final int SHIFT_DURATION = 101;
    public static final int SHIFTEVENT_SPACING = 102;
    public static final int SHIFTEVENT_STARTTIME = 103;
    public static final int SHIFTEVENT_DURATION = 104;
    public static final int SHIFTEVENT_INVALID = 105;
    public static final int WORKPATTERN_CONSISTENTSTART = 106;
    public static final int WORKPATTERN_OCCURANCE = 107;
    public static final int MIN_HOURS = 108;
    public static final int CAMPAIGN_HOO =109;
    public static final int ORG_HOO  =110;
    public static final int SHIFT_CROSSORGDAY = 112;
    public static final int ORG_CONSECUTIVEDAY = 111; //TODO: rename to MAX CONSECUTIVEDAY
    public static final int ORG_MINSPACING = 113;
    public static final int MEETING_ATTENDANCE = 115;
    public static final int MAX_HOURS = 116;
    public static final int WORKPATTERN_CONSISTENTSHIFTEVENT = 117;
    public static final int MEETING_ATTENDANCE_TIMEOFF = 118;
    public static final int SHIFTEVENT_MINSPACING = 119;
    public static final int SHIFTEVENT_MAXSPACING = 120;
    public static final int SHIFT_OT_DAILY = 121;
    public static final int SHIFT_OT_WEEKLY = 122;
    public static final int SHIFT_VTO_DAILY = 123;
    public static final int SHIFT_VTO_WEEKLY = 124;
    public static final int UNASSIGNED_CLASS = 125;
    public static final int ORG_MAXCONSECUTIVEDAY = 126;
    public static final int ORG_MINCONSECUTIVEDAY = 127;
    public static final int CLASS_MAX_ATTENDEE = 128;
    public static final int CLASS_MIN_ATTENDEE = 129;
    public static final int MONTHLY_MIN_HOURS = 130;
    public static final int MONTHLY_MAX_HOURS = 131;


    

    /**
     * The single selector for message text, group label, equality, hash and sort order; it is set
     * only by the constructors and has no setter.
     */
    int confictType;
    ID workResourceId;
    String name;
    /**
     * Source of every date shown in messages: formatted as a date, as a date-time or, for the
     * monthly types, as month and year depending on the branch.
     */
    Date m_dtStart;
    /**
     * Set only by the six-argument constructor and read only by the MEETING_ATTENDANCE_TIMEOFF
     * branch.
     */
    Date m_dtEnd;
    /**
     * Starts as an empty string so a message built before setWorkResourceName is called shows
     * nothing in place of the name.
     */
    String m_sWorkResouceName="";
    String m_sTarget="";
    /**
     * Measured value behind the alert; every branch that shows it casts it to int first, so 7.9 is
     * shown as 7.
     */
    double m_dAmount=0;
    // for ORG_MINSPACING
    double m_dTarget=0;
    /**
     * Minutes: added to the start for MEETING_ATTENDANCE and shown as hours for
     * MEETING_ATTENDANCE_TIMEOFF.
     */
    int durationInMinutes=0;
    ID activityId=null;
    /**
     * Minutes of overlap, read only by MEETING_ATTENDANCE_TIMEOFF.
     */
    int overlapMin=0;

    /**
     * Held only for callers through getEvent and setEvent; no message reads it.
     */
    Event m_event=null;
    String activityName = "";
    
	/**
	 * Actual and desired attendee counts; the class attendee messages show their difference, not
	 * the raw actual count.
	 */
	int actCount = 0;;
	int desiredCount = 0;;
	public int getActCount() {
		return actCount;
	}

	public void setActCount(int actCount) {
		this.actCount = actCount;
	}

	public int getDesiredCount() {
		return desiredCount;
	}

	public void setDesiredCount(int desiredCount) {
		this.desiredCount = desiredCount;
	}

	/**
	 * The start defaults to the moment of construction, so date placeholders show that time unless
	 * another constructor is used.
	 */
	public ShiftsConflict(int eType, String sName)
    {
        confictType = eType;
        name = sName;
        m_dtStart = new Date();
    }
    public ShiftsConflict(int eType, String sName, Date dtStart)
    {
        confictType = eType;
        name = sName;
        m_dtStart = dtStart;
    }
    /**
     * Leaves name null, so a type with no branch in getDisplayString returns null for a conflict
     * built this way.
     */
    public ShiftsConflict(int eType, double dAmount, Date dtStart)
    {
        confictType = eType;
        m_dAmount = dAmount;
        m_dtStart = dtStart;
    }
    public ShiftsConflict(int eType, String sName, Date dtStart, int durationInMin, ID activityID)
    {
        confictType = eType;
        name = sName;
        m_dtStart = dtStart;
        durationInMinutes = durationInMin;
        activityId = activityID;
    }
    
    /**
     * The overlap minutes come before the two dates, unlike the five-argument form where the
     * duration comes after the start.
     */
    public ShiftsConflict(int eType, String sName, int overlapMinutes, Date dtStart, Date dtEnd, int durationInMin)
    {
        confictType = eType;
        name = sName;
        overlapMin = overlapMinutes;
        m_dtStart = dtStart;
        m_dtEnd = dtEnd;
        durationInMinutes = durationInMin;
    }

    // numeric target of the broken rule, shown in the display message
    public void setDoubleTarget(double dTarget)
    {
        m_dTarget = dTarget;
    }

    public void setTarget(String sTarget)
    {
        m_sTarget=sTarget;
    }

    public void setWorkResourceName(String sName)
    {
        m_sWorkResouceName=sName;
    }
    public void setWorkResourceID(ID idWorkResource)
    {
        workResourceId=idWorkResource;
    }
    
	public Event getEvent() {
		return m_event;
	}
	public void setEvent(Event event) {
		this.m_event = event;
	}
	public void setActivityName(String name){
		activityName = name;
	}


	@Override
	public int getType()
    {
        return confictType;
    }

    @Override
    public ID getWorkResourceID()
    {
        return workResourceId;
    }

	/**
	 * This function creates variations of the displayed message for
	 * alerts that need to be vertical-specific.  It falls back to
	 * the regular display string if there is no vertical-specific message.
	 * 
	 * @param locale l10n
	 * @param tzView TimeZone of view
	 * @param verticalizedStringMap vertical-specific message formats, may be null
	 * @return the displayed message
	 */
	@Override
	public String getDisplayStringVerticalized(Localizer locale, TimeZone tzView, Map<String, String> verticalizedStringMap) {
		String message = null;
		
		// Use the vertical-specific format for campaign limit alerts when available
		if (confictType == CAMPAIGN_HOO && verticalizedStringMap != null){
			// The verticalized format always gets the full date-time, the same value the default
			// CAMPAIGN_HOO branch uses.
			String sdateStart = locale.formatDateTime(m_dtStart, tzView);
			Object [] aArgs = { m_sWorkResouceName, sdateStart};

			String campaignHoo = verticalizedStringMap.get("CAMPAIGN_HOO");
			// A non-null map with no CAMPAIGN_HOO entry still falls back to the bundle text, so
			// callers may pass partial maps.
			if (campaignHoo == null)
			{
				message = getDisplayString(locale, tzView);
			}
			else{
				// In the supplied format, {0} is the resource name and {1} the start date-time.
				message = MessageFormat.format(campaignHoo, aArgs);
			}
		}
		else{
			// Every other type, and a null map, uses the default bundle-based message.
			message = getDisplayString(locale, tzView);
		}
		return message;
	}
	
	/**
	 * convert to a human readable text with l10n
	 * @param locale l10n
	 * @param tzView TimeZone of view
	 * @return the displayed message
	 */
    @Override
    public String getDisplayString(Localizer locale, TimeZone tzView)
    {
        // Both the bundle and the two date strings are prepared before the type is known, because
        // most branches use one of them.
        ResourceBundle pBundle = locale.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");
        String sdateStart = locale.formatDate(m_dtStart, tzView, "DATE_FORMAT");
        String sdateStartTime= locale.formatDateTime(m_dtStart, tzView);
        // Each branch returns at once, so at most one format runs. A type with no branch reaches
        // the plain-name fallback at the end.
        if (confictType == ORG_CONSECUTIVEDAY)
        {
            // The amount is cast to int and concatenated into a string, so MessageFormat does no
            // number formatting: 6.0 becomes "6".
            Object [] aArgs = { m_sWorkResouceName, ""+(int)m_dAmount, sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTS_MAX_CONSEC_DAYS"), aArgs);
        }
        else if(confictType == ORG_MINSPACING) 
        {
            // The target is passed as minutes to the minute formatter and the amount as minutes to
            // the decimal-hour formatter; both are truncated to int first.
            Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInMins((int)m_dTarget), locale.formatDurationInDecimalHours((int)m_dAmount), sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTS_MIN_TIME_BETWEEN_SHIFTS"), aArgs);
        }
        else if(confictType == MIN_HOURS) 
        {
            Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInMins((int)m_dTarget), locale.formatDurationInDecimalHours((int)m_dAmount),sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTS_MIN_HOURS"), aArgs);
        }
        else if(confictType == SHIFT_DURATION)
        {
            Object [] aArgs = { m_sWorkResouceName, name, sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFT_DURATION"), aArgs);
        }
        else if(confictType == SHIFT_STARTTIME)
        {
            Object [] aArgs = { m_sWorkResouceName, name,sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFT_STARTTIME"), aArgs);
        }
        else if(confictType == SHIFTEVENT_DURATION)
        {
            Object [] aArgs = { m_sWorkResouceName, name, sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTEVENT_DURATION"), aArgs);
        }
        else if(confictType == SHIFTEVENT_STARTTIME)
        {
            // Unlike SHIFTEVENT_DURATION above, this type needs the time of day, so it gets the
            // date-time string.
            Object [] aArgs = { m_sWorkResouceName, name,sdateStartTime};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTEVENT_STARTTIME"), aArgs);
        }
        else if(confictType == SHIFTEVENT_MINSPACING)
        {
            // Passed as an Integer, so MessageFormat formats it as a number rather than as a
            // duration.
            Object [] aArgs = { m_sWorkResouceName, new Integer((int)m_dAmount),sdateStartTime};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTEVENT_MINSPACING"), aArgs);
        }
        else if(confictType == SHIFTEVENT_MAXSPACING)
        {
            Object [] aArgs = { m_sWorkResouceName, new Integer((int)m_dAmount),sdateStartTime};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTEVENT_MAXSPACING"), aArgs);
        }
        else if(confictType == SHIFTEVENT_INVALID)
        {
            Object [] aArgs = { m_sWorkResouceName, name,sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTEVENT_INVALID"), aArgs);
        }
        else if(confictType == ORG_HOO)
        {
            Object [] aArgs = { m_sWorkResouceName, name,sdateStartTime};
            return MessageFormat.format(locale.i18n(pBundle, "ORG_HOO"), aArgs);
        }

        else if(confictType == CAMPAIGN_HOO)
        {
            Object [] aArgs = { m_sWorkResouceName, sdateStartTime};
            return MessageFormat.format(locale.i18n(pBundle, "CAMPAIGN_HOO"), aArgs);
        }
        else if(confictType == WORKPATTERN_OCCURANCE)
        {
            Object [] aArgs = { m_sWorkResouceName, sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "WORKPATTERN_OCCURANCE"), aArgs);
        }
        else if(confictType == WORKPATTERN_CONSISTENTSTART)
        {
            // Placeholder order differs from the shift types: the date is {1} and the name is {2}.
            Object [] aArgs = { m_sWorkResouceName, sdateStart, name};
            return MessageFormat.format(locale.i18n(pBundle, "WORKPATTERN_CONSISTENTSTART"), aArgs);
        }
        else if(confictType == WORKPATTERN_CONSISTENTSHIFTEVENT)
        {
            Object [] aArgs = { m_sWorkResouceName, sdateStart, name};
            return MessageFormat.format(locale.i18n(pBundle, "WORKPATTERN_CONSISTENTSHIFTEVENT"), aArgs);
        }
        else if(confictType == ORG_MAXCONSECUTIVEDAY)
        {
            // Five arguments: numeric target {1}, measured amount {2}, text target {3} and date
            // {4}, so m_sTarget should be set beforehand or {3} stays empty.
            Object [] aArgs = { m_sWorkResouceName, new Integer((int)m_dTarget), new Integer((int)m_dAmount), m_sTarget, sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "WORKPATTERN_MAX_CONSECUTIVEDAYS"), aArgs);
        }
        else if(confictType == ORG_MINCONSECUTIVEDAY)
        {
            Object [] aArgs = { m_sWorkResouceName, new Integer((int)m_dTarget), new Integer((int)m_dAmount), m_sTarget, sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "WORKPATTERN_MIN_CONSECUTIVEDAYS"), aArgs);
        }
        else if (confictType == MEETING_ATTENDANCE)
        {
        	// show both start and end time of the meeting
        	String sStartTime = locale.formatDate(m_dtStart, tzView, "TIME_FORMAT");
        	// Adds the duration to the start to derive the end, for example 09:00 plus 90 minutes
        	// gives 10:30. Both times are then formatted in tzView; the Calendar's own zone does
        	// not change a minute offset.
        	Calendar c = Calendar.getInstance();
        	c.setTime(m_dtStart);
        	c.add(Calendar.MINUTE, durationInMinutes);
        	Date end = c.getTime();
        	String sEndTime = locale.formatDate(end, tzView, "TIME_FORMAT");
            Object [] aArgs = { m_sWorkResouceName, sStartTime, sEndTime, sdateStart, activityName};
            return MessageFormat.format(locale.i18n(pBundle, "MEETING_ATTENDANCE"), aArgs);        	
        }
        else if (confictType == MEETING_ATTENDANCE_TIMEOFF)
        {
        	String sStartTime = locale.formatDateTime(m_dtStart, tzView);
        	String sEndTime = locale.formatDateTime(m_dtEnd, tzView);
            // Both minute counts, the overlap and the total duration, go through the decimal-hour
            // formatter, while the start and end are full date-times.
            Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInDecimalHours(overlapMin), sStartTime, sEndTime, locale.formatDurationInDecimalHours(durationInMinutes)};
            return MessageFormat.format(locale.i18n(pBundle, "MEETING_ATTENDANCE_TIMEOFF"), aArgs);        	
        }
        else if (confictType == SHIFT_OT_DAILY)
        {
            Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInDecimalHours((int)m_dAmount), sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFT_OT_DAILY"), aArgs);        	
        }
        else if (confictType == SHIFT_OT_WEEKLY)
        {
            Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInDecimalHours((int)m_dAmount), sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFT_OT_WEEKLY"), aArgs);        	
        }
        else if (confictType ==SHIFT_VTO_DAILY)
        {
            Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInDecimalHours((int)m_dAmount), sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFT_VTO_DAILY"), aArgs);        	
        }
        else if (confictType ==SHIFT_VTO_WEEKLY)
        {
            Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInDecimalHours((int)m_dAmount), sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFT_VTO_WEEKLY"), aArgs);        	
        }
        else if (confictType == SHIFT_CROSSORGDAY)
        {
            Object [] aArgs = { m_sWorkResouceName,sdateStart};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFT_CROSSORGDAY"), aArgs);        	
        }
        else if (confictType == UNASSIGNED_CLASS)
        {
            Object [] aArgs = { m_sWorkResouceName, name};
            return MessageFormat.format(locale.i18n(pBundle, "UNASSIGNED_CLASS"), aArgs);        	
        }
        else if(confictType == CLASS_MAX_ATTENDEE)
        {
            // {4} is the excess over the desired count, for example 12 actual against 10 desired
            // gives 2.
            Object [] aArgs = { m_sWorkResouceName, name, sdateStartTime, desiredCount, actCount - desiredCount};
            return MessageFormat.format(locale.i18n(pBundle, "CLASS_MAX_ATTENDEE"), aArgs);
        }
        else if(confictType == CLASS_MIN_ATTENDEE)
        {
            // {4} is the shortfall, for example 7 actual against 10 desired gives 3.
            Object [] aArgs = { m_sWorkResouceName, name, sdateStartTime, desiredCount, desiredCount - actCount};
            return MessageFormat.format(locale.i18n(pBundle, "CLASS_MIN_ATTENDEE"), aArgs);
        }
        else if (confictType ==MAX_HOURS)
        {
            // Formats the date inline with the same DATE_FORMAT pattern used for sdateStart.
            Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInMins((int)m_dTarget), locale.formatDurationInDecimalHours((int)m_dAmount),locale.formatDate(m_dtStart, tzView, "DATE_FORMAT")};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTS_MAX_HOURS"), aArgs);        	
        }
        else if (confictType == MONTHLY_MAX_HOURS)
        {
            // Monthly limits show only the month and year, not the day.
            Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInMins((int)m_dTarget), locale.formatDurationInDecimalHours((int)m_dAmount), locale.formatDate(m_dtStart, tzView, "DATE_MONTH_YEAR_FORMAT")};
            return MessageFormat.format(locale.i18n(pBundle, "SHIFTS_MONTHLY_MAX_HOURS"), aArgs);        	
        }
        else if (confictType == MONTHLY_MIN_HOURS)
        {
        	  Object [] aArgs = { m_sWorkResouceName, locale.formatDurationInMins((int)m_dTarget), locale.formatDurationInDecimalHours((int)m_dAmount), locale.formatDate(m_dtStart, tzView, "DATE_MONTH_YEAR_FORMAT")};
              return MessageFormat.format(locale.i18n(pBundle, "SHIFTS_MONTHLY_MIN_HOURS"), aArgs);        	
        }
        
        // Reached by any type without a branch, SHIFTEVENT_SPACING among them; the raw,
        // unlocalized name is returned, or null if it was never set.
        return name;
    }

    /**
     * Despite the method's name, it returns the localized group label text, not a key. Several
     * types share one label, so callers can group conflicts by the returned string.
     */
    public static String getStringKeyFromType (int type, Localizer localizer, Map<String, String> verticalizedStringMap)
    {
        String groupKey = null;
        switch (type)
        {
        // Crossing the organization day is grouped with shift start time.
        case SHIFT_STARTTIME:
        case SHIFT_CROSSORGDAY:
            // Localize "Shift Start/End Time"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTSTARTTIME");
            break;
         
        case SHIFT_DURATION:
            // Localize "Shift Duration"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTDURATION");
            break;
            
        case SHIFTEVENT_MINSPACING:
        case SHIFTEVENT_MAXSPACING:
        // Minimum and maximum spacing share one group with the plain spacing type.
        case SHIFTEVENT_SPACING:
            // Localize "Shift Event / Spacing"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTSPACING");
            break;
        case SHIFTEVENT_STARTTIME:
            // Localize "Shift Event Start Time"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTSTARTTIME");
            break;
        case SHIFTEVENT_DURATION:
            // Localize "Shift Event Duration"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTDURATION");
            break;
        case SHIFTEVENT_INVALID:
            // Localize "Shift Event Invalid"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTINVALID");
            break;
        case WORKPATTERN_CONSISTENTSTART:
            // Localize "Workpattern Consistent Start"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_WORKPATTERN_CONSISTENTSTART");
            break;
        case WORKPATTERN_OCCURANCE:
            // Localize "Workpattern Ocurrence"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_WORKPATTERN_OCCURANCE");
            break;
        case WORKPATTERN_CONSISTENTSHIFTEVENT:
            //  Localize "Workpattern Consistent Shift Event"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_WORKPATTERN_CONSISTENTSHIFTEVENT");
            break;

        // Daily and monthly, minimum and maximum hours all fall under a single group.
        case MAX_HOURS:
        case MONTHLY_MAX_HOURS:
        case MONTHLY_MIN_HOURS:
        case MIN_HOURS:

            // Localize "Min / Max Hours"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_MINMAXHOURS");
            break;
        case CAMPAIGN_HOO:
            // Localize "Campaign Limits"
            if ( verticalizedStringMap != null ){
            	groupKey = verticalizedStringMap.get("FS_CAL_CONFLICTSGROUP_CAMPAIGNHOO");
            }
            if ( groupKey == null ){
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_CAMPAIGNHOO");
            }
            break;
        case ORG_HOO:
            // Localize "Organizational Limits"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_ORGHOO");
            break;
        // All three consecutive-day variants share one label.
        case ORG_CONSECUTIVEDAY:
        case ORG_MAXCONSECUTIVEDAY:
        case ORG_MINCONSECUTIVEDAY:
            // Localize "Consecutive Days"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_MAXCONSECDAYS");
            break;
        case ORG_MINSPACING:
            // Localize "Min Spacing Between Shifts"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_MINSPACINGBETWEENSHIFTS");
            break;
        case MEETING_ATTENDANCE:
        	//Localize "Meeting Alert"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_MEETING_ATTENDANCE");
            break;
        // Uses the same label as MEETING_ATTENDANCE, so both meeting alerts appear in one group.
        case MEETING_ATTENDANCE_TIMEOFF:
        	//Localize " [Meeting Conflict Time-Off]"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_MEETING_ATTENDANCE");
            break;
        // Overtime types here and the VTO types below resolve to the same label.
        case SHIFT_OT_DAILY:
        case SHIFT_OT_WEEKLY:
            //Localize OT/VTO
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_OTVTO");
            break;
        case SHIFT_VTO_DAILY:
        case SHIFT_VTO_WEEKLY:
            //Localize OT/VTO
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_OTVTO");
            break;
        // Class assignment and attendee limits also join the meeting attendance group.
        case UNASSIGNED_CLASS:
        case CLASS_MAX_ATTENDEE:
        case CLASS_MIN_ATTENDEE:
            //Localize Fixed Schedule Attendance
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_MEETING_ATTENDANCE");
            break;
        // Any code outside the listed constants, including ones never declared, gets the
        // unknown-group label rather than null.
        default:
            // Localize "Unknown"
            groupKey = localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_UNKNOWN");
            break;
        }
        
        return groupKey;
    }

    /**
     * Compares only the type, so adding same-type conflicts for different resources or dates to a
     * HashSet keeps only the first.
     */
    @Override
    public boolean equals( Object o )
    {
        if (!(o instanceof ShiftsConflict)) return false;
        ShiftsConflict n = (ShiftsConflict)o;
        return confictType == n.getType();
    }
    
    /**
     * Returns the type so equal objects share a hash, as equals requires.
     */
    @Override
    public int hashCode( )
    {
        return confictType;
    }

    /**
     * Orders by ascending type and returns 0 exactly when equals is true for another
     * ShiftsConflict. Any other class throws ClassCastException and null throws
     * NullPointerException.
     */
    @Override
    public int compareTo( Object o )
    {
        ShiftsConflict n = (ShiftsConflict)o;
        // Boxing and comparing the two ints gives the same sign as comparing the codes directly,
        // so 100 sorts before 131.
        return new Integer(confictType).compareTo( new Integer(n.getType()) );
    }
}
