/*
 * Defines the keys for SP scheduling parameters and their default values. Most keys are Strings
 * and some are Integer codes, so getDefaults returns a map keyed by Object that holds both kinds.
 * Some keys get no default: SCHEDULE_SHIFT_ASSIGNMENTS, SCHEDULE_CALENDAR_EVENTS_ONLY,
 * SCHEDULE_OTVTO_ONLY and WORKRESOURCES. Looking any of them up in that map gives null.
 */
package com.obritix.ejb.bbm.campaign.model;

import java.io.Serializable;
import java.util.HashMap;

public class SPSchedulingParameters implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final String DAYS_TO_SCHEDULE           = "SCHEDULINGWINDOW";
	/**
	 * A HashMap matches Integer keys by equals. A caller looking up Integer.valueOf(-1) therefore
	 * finds the entry stored under TODAY_ONLY_FROM, even though new Integer made a distinct
	 * object. An Integer key never equals a String key, so the two kinds cannot collide.
	 */
	public static final Integer TODAY_ONLY_FROM            = new Integer(-1);
	public static final Integer TODAY_ONLY_TO              = new Integer(-2);
	public static final Integer TODAY_FORWARD_FROM         = new Integer(-3);
	public static final String SCHEDULE_SHIFT_ASSIGNMENTS = "SCHEDULESHIFTASSIGNMENTS";
	public static final String ADD_SHIFT_ASSIGNMENTS      = "ADDPEOPLE";
	public static final String REMOVE_SHIFT_ASSIGNMENTS   = "REMOVEPEOPLE";
	public static final String ADJUST_SHIFT_ACTIVITIES_ONLY = "OFFPHONEONLY";
	public static final String SCHEDULE_CALENDAR_EVENTS_ONLY = "TBDN0";
	public static final String SCHEDULE_OTVTO_ONLY		    = "OTSCHEDULING";
	public static final Integer USE_AGENT_PREFS            = new Integer(5);
	public static final String ASSIGN_PREFS_BY            = "PREFERENCEMODE";
	public static final String PREFS_VS_SERVICE           = "PREFERENCEVSSERVICE";
	public static final String UNDER_VS_OVER              = "UNDERVSOVER";
	public static final String SPIKES_VS_OVERALL          = "VARIANCE";
	public static final String MIN_AGENTS                 = "SCHEDULEATLEAST";
	public static final String TIME_TO_SPEND              = "TIMETOSCHEDULE";
	public static final Integer AGENTS_TO_SCHEDULE         = new Integer(12);
	public static final Integer IGNORE_WARNINGS            = new Integer(13);
	public static final String OTVTO_ADDOTBEFORESHIFT     = "ADDOTBEFORESHIFT";
	public static final String OTVTO_ADDOTAFTERSHIFT      = "ADDOTAFTERSHIFT";
	public static final String OTVTO_ADDVTOBEFORESHIFT    = "ADDVTOBEFORESHIFT";
	public static final String OTVTO_ADDVTOAFTERSHIFT     = "ADDVTOAFTERSHIFT";
	public static final String OTVTO_MAXOTHOURS           = "MAXOTMINUTES";
	public static final String OTVTO_MAXVTOHOURS          = "MAXVTOMINUTES";
	public static final String MIN_CLASS_OVERSL		    = "MINIMIZECLASSSESSIONS";
	public static final Integer WORKRESOURCES              = new Integer(50);
	public static final Integer CURRENT_DAY_OFFSET         = new Integer(51);
	
	/**
	 * Builds a new map on each call, so a caller may change its copy without affecting other
	 * callers or later calls.
	 */
	public static HashMap<Object, Integer> getDefaults()
	{
		HashMap<Object, Integer> hDefaults = new HashMap<Object, Integer>();
		
		// Every default is an Integer, including the defaults for String keys. For example,
		// UNDER_VS_OVER starts at 5 and SPIKES_VS_OVERALL at 2.
		hDefaults.put(DAYS_TO_SCHEDULE,           new Integer(0));
		hDefaults.put(TODAY_ONLY_FROM,            new Integer(0));
		hDefaults.put(TODAY_ONLY_TO,              new Integer(0));
		hDefaults.put(TODAY_FORWARD_FROM,         new Integer(0));
		
		// Adding and removing shift assignments both default to 1. Only TIME_TO_SPEND and
		// AGENTS_TO_SCHEDULE share that value.
		hDefaults.put(ADD_SHIFT_ASSIGNMENTS,      new Integer(1));
		hDefaults.put(REMOVE_SHIFT_ASSIGNMENTS,   new Integer(1));   
		hDefaults.put(ADJUST_SHIFT_ACTIVITIES_ONLY,       new Integer(0));
		
		hDefaults.put(USE_AGENT_PREFS,            new Integer(0));   
		hDefaults.put(ASSIGN_PREFS_BY,            new Integer(0));
		hDefaults.put(PREFS_VS_SERVICE,           new Integer(0));
		hDefaults.put(UNDER_VS_OVER,              new Integer(5));
		hDefaults.put(SPIKES_VS_OVERALL,          new Integer(2));
		hDefaults.put(MIN_AGENTS,                 new Integer(0));
		hDefaults.put(TIME_TO_SPEND,              new Integer(1));
		
		hDefaults.put(AGENTS_TO_SCHEDULE,         new Integer(1));
		hDefaults.put(IGNORE_WARNINGS,            new Integer(0));
		
		hDefaults.put(OTVTO_ADDOTBEFORESHIFT, new Integer(0));
		hDefaults.put(OTVTO_ADDOTAFTERSHIFT, new Integer(0));
		hDefaults.put(OTVTO_ADDVTOBEFORESHIFT, new Integer(0));
		hDefaults.put(OTVTO_ADDVTOAFTERSHIFT, new Integer(0));
		hDefaults.put(OTVTO_MAXOTHOURS, new Integer(0));
		hDefaults.put(OTVTO_MAXVTOHOURS, new Integer(0));	

		hDefaults.put(MIN_CLASS_OVERSL, new Integer(0));	
		
		// No key is put twice, so each put adds one entry and the finished map holds 24 entries.
		hDefaults.put(CURRENT_DAY_OFFSET,         new Integer(0));		
		
		return hDefaults;
	}
}
