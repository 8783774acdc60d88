/*
 * Describes the SCHEDULEMESSAGEPARAMETERS table: its name, its columns in order, its key column,
 * and the column that points to the parent row. Each index constant is a position in the entry
 * array, so a constant and the entry at the same position must stay together.
 */
package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Field information class for SCHEDULEMESSAGEPARAMETERS table.
 * 
 * 
 */
public class ScheduleMessageParametersFieldInfo extends FieldInfo
{
	private static final long			serialVersionUID	= 4346726630383397887L;
	
	/**
	 * ID field index.
	 */
	public static final int				ID									=0;
	
	/**
	 * Holds the id of the parent row; getParentIDFieldIndex returns this index.
	 */
	public static final int				MESSAGEID						=1;
	
	/**
	 * Several constant names differ from the column at their position. DAYS_TO_SCHEDULE selects
	 * SCHEDULINGWINDOW, ADD_SHIFT_ASSIGNMENTS selects ADDPEOPLE and MIN_AGENTS selects
	 * SCHEDULEATLEAST, so go by position, not by name.
	 */
	public static final int				DAYS_TO_SCHEDULE				=2;
	
	public static final int				SCHEDULE_SHIFT_ASSIGNMENTS		=3;
	
	public static final int				ADD_SHIFT_ASSIGNMENTS			=4;
	
	public static final int				REMOVE_SHIFT_ASSIGNMENTS		=5;
	
	public static final int				ADJUST_SHIFT_ACTIVITIES_ONLY 	=6;
	
	public static final int				SCHEDULE_CALENDAR_EVENTS_ONLY	=7;
	
	public static final int				SCHEDULE_OTVTO_ONLY				=8;
	
	public static final int				PREFS_VS_SERVICE				=9;
	
	public static final int				ASSIGN_PREFS_BY					=10;
	
	public static final int				UNDER_VS_OVER					=11;
	
	public static final int				SPIKES_VS_OVERALL				=12;
	
	public static final int				MIN_AGENTS						=13;
	
	public static final int				TIME_TO_SPEND					=14;
	
	public static final int				OTVTO_ADDOTBEFORESHIFT			=15;
	
	public static final int				OTVTO_ADDOTAFTERSHIFT			=16;
	
	public static final int				OTVTO_ADDVTOBEFORESHIFT			=17;
	
	public static final int				OTVTO_ADDVTOAFTERSHIFT			=18;
	
	public static final int				OTVTO_MAXOTHOURS				=19;
	
	public static final int				OTVTO_MAXVTOHOURS				=20;
	
	public static final int				MIN_CLASS_OVERSL				=21;
	
	public static final int				CREATED							=22;
	
	/**
	 * CREATEDBY is the last index, 23, of 24 entries. A new column needs its constant and its
	 * entry added at the same position, otherwise every later index reads the wrong column.
	 */
	public static final int				CREATEDBY						=23;
	/**
	 * Table definition for the table.
	 */
	private static FieldInfoEntry[]	m_arrFields			= {
			new FieldInfoEntry("ID", 13),
			new FieldInfoEntry("MESSAGEID", 13),
			new FieldInfoEntry("SCHEDULINGWINDOW", 2),
			new FieldInfoEntry("SCHEDULESHIFTASSIGNMENTS", 1),
			new FieldInfoEntry("ADDPEOPLE", 1),
			new FieldInfoEntry("REMOVEPEOPLE", 1),
			new FieldInfoEntry("OFFPHONEONLY", 1),
			new FieldInfoEntry("TBDN0", 2),
			new FieldInfoEntry("OTSCHEDULING", 1),
			new FieldInfoEntry("PREFERENCEVSSERVICE", 2),
			new FieldInfoEntry("PREFERENCEMODE", 1),
			new FieldInfoEntry("UNDERVSOVER", 2),
			new FieldInfoEntry("VARIANCE", 2),
			new FieldInfoEntry("SCHEDULEATLEAST", 2),
			new FieldInfoEntry("TIMETOSCHEDULE", 2),
			new FieldInfoEntry("ADDOTBEFORESHIFT", 1),
			new FieldInfoEntry("ADDOTAFTERSHIFT", 1),
			new FieldInfoEntry("ADDVTOBEFORESHIFT", 1),
			new FieldInfoEntry("ADDVTOAFTERSHIFT", 1),
			new FieldInfoEntry("MAXOTMINUTES", 2),
			new FieldInfoEntry("MAXVTOMINUTES", 2),
			new FieldInfoEntry("MINIMIZECLASSSESSIONS", 1),
			new FieldInfoEntry("CREATED", 9),
			new FieldInfoEntry("CREATEDBY", 6),
	};

	@Override
	public String getTableName()
	{
		return "SCHEDULEMESSAGEPARAMETERS";
	}

	@Override
	public int getIDFieldIndex()
	{
		return ID;
	}

	@Override
	public FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFields;
	}
	
	/**
	 * Returning MESSAGEID marks index 1 as the column that holds the parent row's id, while ID at
	 * index 0 stays the row's own key.
	 */
	@Override
	public int getParentIDFieldIndex()
	{
		return MESSAGEID;
	}
}
