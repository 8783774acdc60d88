package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

/**
 * A request sent about one scheduling period, holding the period ID, an opcode and a mode string.
 */
public class SchedulingRequest extends ValueObjectBase{

	private static final long serialVersionUID = 1L;

	private static FieldInfo m_fieldInfo = new SchedulingRequestFieldInfo();
	@Override
	protected FieldInfo getFieldInfo(){return m_fieldInfo;}

	//Request constants
	/**Request to cancel scheduling.*/
	public static final int CANCEL_SCHEDULE = 1;	
	/**Request to stop and save scheduling.*/	
	public static final int STOP_AND_SAVE = 2;
	/**Request to continue scheduling.*/
	public static final int CONTINUE_SCHEDULE = 3;	

	/**
	 * Get the SchedulingPeriod ID for this request
	 * @return the ID of the scheduling period object.
	 */
	public ID getSPSID(){ return getFieldValueID(SchedulingRequestFieldInfo.SPID);}

	/**
	 * Set the SchedulingPeriod ID for this request	 
	 * @param spSID the ID of the scheduling period object.
	 */
	public void setSPSID(ID spSID){ setFieldValue(SchedulingRequestFieldInfo.SPID, spSID);}

	/**
	 * Get the request opcode.
	 * @return opcode to send with the request.
	 */
	public int getRequest(){ return getFieldValueInt(SchedulingRequestFieldInfo.REQUEST);}

	/**
	 * Set the request opcode.
	 * @param request opcode to send with the request.
	 */
	public void setRequest(int request){ setFieldValue(SchedulingRequestFieldInfo.REQUEST, request);}


	/**	 
	 * Get the scheduling mode
	 * @return scheduling mode
	 */
	public String getMode(){ return getFormattedFieldValue(SchedulingRequestFieldInfo.MODE);}


	/** Set the scheduling mode
	 *  @param mode  scheduling mode
	 */
	public void setMode(String mode){ setFieldValue(SchedulingRequestFieldInfo.MODE,mode);}
}
