/*
 * Holds one SCHEDULEMESSAGE row as a value object. Its fields are read through the index constants
 * of ScheduleMessageFieldInfo, using one field-info instance that all messages share. The ACTION
 * column holds an integer that the static getSchedulingAction maps to a SchedulingAction. Both the
 * instance getter and the setter go through these ids, so the stored value is 1, 2 or 3 and never
 * a letter code.
 */
package com.calbeno.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Date;

/**
 * JavaBean representing SCHEDULEMESSAGE table. Refer to the definition of the
 * table for more information.
 * 
 * 
 */
public class ScheduleMessage extends ValueObjectNode
{
	private static final long	serialVersionUID			= 1L;

	private static FieldInfo	m_fieldInfo					= new ScheduleMessageFieldInfo();

	/**
	 * These three ids are the only values getSchedulingAction(int) accepts, so changing one
	 * changes what is written to and read from the ACTION column.
	 */
	private static final int ACTION_ID_RECALC = 1;
	private static final int ACTION_ID_SCHEDULE = 2;
	private static final int ACTION_ID_ANALYZE = 3;
	
	public enum SchedulingAction
	{
		/**
		 * The letter codes match those of AutoScheduleRequestManager.SchedulingMode: R, S and A.
		 */
		RECALC(ACTION_ID_RECALC,"R"), SCHEDULE(ACTION_ID_SCHEDULE,"S"), ANALYZE(ACTION_ID_ANALYZE,"A");
		private int actionID;
		private String actionCode;
		private SchedulingAction(int actionID, String actionCode)
		{
			this.actionID = actionID;
			this.actionCode = actionCode;
		}
		
		public int getActionID()
		{
			return actionID;
		}
		
		public String getActionCode()
		{
			return actionCode;
		}
	}
	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public SchedulingAction getSchedulingAction(){
		final int action = getFieldValueInt(ScheduleMessageFieldInfo.ACTION);
		try
		{
			return getSchedulingAction(action);
		}
		catch (IllegalArgumentException iae)
		{
			// A bad stored value, such as 0 or 4, comes from the object's state and not from the
			// caller's argument, so it is rethrown as IllegalStateException.
			throw new IllegalStateException("The action type is invalid", iae);
		}
	}
	
	public void setSchedulingAction(SchedulingAction action){
		if(action==null)
			throw new IllegalArgumentException("The scheduling action cannot be null");

		// Only the numeric id is stored; for example, SCHEDULE writes 2.
		setFieldValue(ScheduleMessageFieldInfo.ACTION, action.getActionID());
	}
	
	
	public Date getDateCreated(){
		return getFieldValueDate(ScheduleMessageFieldInfo.DATECREATED);
	}
	
	public Date getLastUpdated(){
		return getFieldValueDate(ScheduleMessageFieldInfo.LASTUPDATED);
	}
	
	public boolean isOverrideSchedules(){
		return getFieldValueBoolean(ScheduleMessageFieldInfo.OVERRIDESCHEDULES);
	}
	
	public boolean isScheduleInOrder(){
		return getFieldValueBoolean(ScheduleMessageFieldInfo.SCHEDULEINORDER);
	}
	
	public boolean isWhatIfMode(){
		return getFieldValueBoolean(ScheduleMessageFieldInfo.ISWHATIFMODE);
	}
	
	public boolean isEnableLQF(){
		return getFieldValueBoolean(ScheduleMessageFieldInfo.ENABLELQF);
	}
	
	public boolean isRecalcSubCampaigns(){
		return getFieldValueBoolean(ScheduleMessageFieldInfo.RECALCSUBCAMPAIGNS);
	}
	
	public String getUserSeal(){
		return getFormattedFieldValue(ScheduleMessageFieldInfo.USERSEAL);
	}
	
	public String getParameters(){
		return getFormattedFieldValue(ScheduleMessageFieldInfo.PARAMETERS);
	}

	public static SchedulingAction getSchedulingAction(int actionId)
	{
		switch (actionId)
		{
		case ACTION_ID_RECALC:
			return SchedulingAction.RECALC;
		case ACTION_ID_SCHEDULE:
			return SchedulingAction.SCHEDULE;
		case ACTION_ID_ANALYZE:
			return SchedulingAction.ANALYZE;
		default:
			// Any id outside 1 to 3 ends here, which also covers bad values read back by the
			// instance getter and by ScheduleMessageDAO.
			throw new IllegalArgumentException("The action type is invalid");
		}

	}
}
