/*
 * Read-only view of a scheduling state record. Each getter reads one slot defined by
 * SchedulingStateFieldInfo through the ValueObjectNode helpers. Messages and warnings come back as
 * child collections, selected by the CHILD_ slot constants.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Collection;
import java.util.Date;

public class SchedulingState extends ValueObjectNode {
	private static final long serialVersionUID = 4064410350942379418L;
	private static FieldInfo m_fieldInfo = new SchedulingStateFieldInfo();
	@Override
	protected FieldInfo getFieldInfo(){return m_fieldInfo;}
	
	/**
	 * Overall and current status are separate int columns, OVERALLSTATUS and CURRSTATUS.
	 */
	public int getOverallStatus(){return getFieldValueInt(SchedulingStateFieldInfo.OVERALLSTATUS);}
	public int getCurrentStatus(){return getFieldValueInt(SchedulingStateFieldInfo.CURRSTATUS);}
	public boolean hasWarning(){return getFieldValueBoolean(SchedulingStateFieldInfo.WARNINGSFLAG);}
	public boolean isEnableStopSaveButton(){return getFieldValueBoolean(SchedulingStateFieldInfo.ENABLESTOPSAVE);}
	
	/**
	 * The returned collections are raw types, so callers must cast each element.
	 */
	public Collection getMessages(){return getChildObjects(SchedulingStateFieldInfo.CHILD_MESSAGES);}
	public Collection getWarnings(){return getChildObjects(SchedulingStateFieldInfo.CHILD_WARNINGS);}
	
	public String getMode(){ return getFormattedFieldValue(SchedulingStateFieldInfo.MODE);}
	
	/** Time whose statistics were last updated */
	public Date getTimeLastUpdated(){return getFieldValueDate(SchedulingStateFieldInfo.TIMELASTUPDATED);}
	
	/**
	 * Reads the int column STATUSMSGINDEX.
	 */
	public int getStatusMsgIndex(){return getFieldValueInt(SchedulingStateFieldInfo.STATUSMSGINDEX);}
}
