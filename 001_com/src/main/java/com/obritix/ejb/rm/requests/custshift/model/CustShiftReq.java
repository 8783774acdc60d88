/*
 * Holds one cust-shift request as a row of indexed field values, read and written through the
 * inherited getFieldValue and setFieldValue calls with slot numbers from CustShiftReqFieldInfo.
 * Beyond plain accessors it derives the request's duration in minutes, the shift's own duration, a
 * single employee-and-time-range pair, and an ID form of the stored subtype. Validation goes
 * through a CustShiftValidationCache that is built lazily on first use and is not serialized with
 * the request.
 */
package com.obritix.ejb.rm.requests.custshift.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.custshift.validation.CustShiftValidationCache;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class CustShiftReq extends RequestAggregate {
	private static final long serialVersionUID = 6909127108854014755L;
	private static final FieldInfo m_fieldInfo =
		new CustShiftReqFieldInfo();
	/**
	 * Transient, so a deserialized copy starts with null here and gets a fresh cache on its next
	 * getValidationCache call.
	 */
	private transient ValidationCache m_validationCache = null;
	/**
	 * The subtype IDs use the values 1, 2, 4 and 8; getRequestSubType builds an ID from the stored
	 * int, giving values of the same form as these constants.
	 */
	public static final ID REQUEST_SUB_TYPE_REG_NEW_SHIFT = new ID(1);
	public static final ID REQUEST_SUB_TYPE_OT_NEW_SHIFT = new ID(2);
	public static final ID REQUEST_SUB_TYPE_REG_SHIFT_CHANGE = new ID(4);
	public static final ID REQUEST_SUB_TYPE_OT_SHIFT_CHANGE = new ID(8);

	public static final String CS_SUBTYPE_NEW_SHIFT = "CS_SUBTYPE_NEW_SHIFT";
	public static final String CS_SUBTYPE_SHIFT_CHANGE = "CS_SUBTYPE_SHIFT_CHANGE";
	
	
	public static final String CS_OVERTIME_YES = "1"; 
	public static final String CS_OVERTIME_NO = "0"; 


	/**
	 * Constructor for CustShiftReq.
	 */
	public CustShiftReq(String pReqType, long detailLevel) {
		super(pReqType, detailLevel);
	}
	
	public CustShiftReq(long detailLevel) {
		// Fixes the request type to "cust-shift", the same string the DAO's getRequestType
		// returns.
		super("cust-shift", detailLevel);
	}
	
	public static long getDetailLevelForValidation() {
		return 1L;
	}

	
	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.model.RequestAggregate#getValidationCache()
	 */
	public ValidationCache getValidationCache() {
		// Built once per instance with this request as its owner and reused on later calls;
		// creation is not synchronized.
		if (m_validationCache == null) {
			m_validationCache = new CustShiftValidationCache(this);
		}
		return m_validationCache;
	}

	public CustShiftValidationCache getCache() {
		// The cast holds because getValidationCache here only creates a CustShiftValidationCache;
		// a subclass overriding it with another cache type would make this throw
		// ClassCastException.
		return (CustShiftValidationCache) getValidationCache();
	}
	

	/* (non-Javadoc)
	 * @see 
	 	com.obritix.ejb.rm.requests.common.model.IPerEmployeeRequest#getEmpIDTimeRangePairs()
	 */
	public Collection getEmpIDTimeRangePairs() {
		// Always a one-element list: the request's employee paired with its start-to-end range.
		return Collections.singletonList(
			new Pair(getEmployeeID(), new TimeRange(getStartTime(), getEndTime())));
	}


	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.vo.ValueObjectBase#getFieldInfo()
	 */
	public FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.model.Request#getValidationTimeRanges()
	 */
	public Collection getValidationTimeRanges() {
		// Returns null rather than an empty collection, so callers must check for null.
		return null;
	}

	public ID getID() {
		// Each accessor from here down reads or writes one slot of the inherited field values,
		// addressed by its CustShiftReqFieldInfo index.
		return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_ID);
	}

	public ID getSPID() {
		return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SPID);
	}

	public ID getShiftID() {
		return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SHIFTID);
	}

	public ID getActivityID() {
		return getFieldValueID(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_I_ACTIVITYID);
	}

	public Date getStartTime() {
		return getFieldValueDate(
				CustShiftReqFieldInfo.CUSTSHIFTREQ_D_STARTTIME);
	}

	public Date getEndTime() {
		return getFieldValueDate(CustShiftReqFieldInfo.CUSTSHIFTREQ_D_ENDTIME);
	}

	public boolean isOT() {
		return getFieldValueBoolean(CustShiftReqFieldInfo.CUSTSHIFTREQ_B_ISOT);
	}

	public ID getExtBeforeID() {
		return getFieldValueID(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTBEFOREID);
	}

	public ID getExtBeforeActivityID() {
		return getFieldValueID(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTBEFOREACTIVITYID);
	}

	public boolean getExtBeforeIsOT() {
		return getFieldValueBoolean(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_B_EXTBEFOREISOT);
	}

	public int getExtBeforeGap() {
		return getFieldValueInt(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTBEFOREGAP);
	}

	public ID getExtAfterID() {
		return getFieldValueID(
			 CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTAFTERID);
	}

	public ID getExtAfterActivityID() {
		return getFieldValueID(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTAFTERACTIVITYID);
	}

	public boolean getExtAfterIsOT() {
		return getFieldValueBoolean(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_B_EXTAFTERISOT);
	}

	public int getExtAfterGap() {
		return getFieldValueInt(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTAFTERGAP);
	}

	public String getHashCodeForUndrlyngShift() {
		// Plain cast, so the slot must hold a String or null.
		return (String) getFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_S_HASHCODE);
	}

	public int getSubType() {
		return getFieldValueInt(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_N_SUBTYPE);
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.model.Request#getRequestSubType()
	 */
	public ID getRequestSubType() {
		// A new ID is created on each call from the int subtype; a stored 4 gives new ID(4), the
		// value used for REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.
		return new ID(getSubType());
	}

	public Date getShiftStartTime() {
		return getFieldValueDate(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_D_SHIFTSTARTTIME);
	}

	public Date getShiftEndTime() {
		return getFieldValueDate(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_D_SHIFTENDTIME);
	}

	public void setID(ID val) {
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_ID, val);
	}

	public void setSPID(ID val) {
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SPID, val);
	}

	public void setShiftID(ID val) {
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SHIFTID, val);
	}

	public void setActivityID(ID val) {
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_ACTIVITYID, val);
	}

	public void setStartTime(Date val) {
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_D_STARTTIME, val);
	}

	public void setEndTime(Date val) {
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_D_ENDTIME, val);
	}

	public void setIsOT(boolean val) {
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_B_ISOT, val);
	}
	public void setExtBeforeID(ID val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTBEFOREID,
			val);
	}

	public void setExtBeforeActivityID(ID val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTBEFOREACTIVITYID,
			val);
	}

	public void setExtBeforeIsOT(boolean val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_B_EXTBEFOREISOT,
			val);
	}

	public void setExtBeforeGap(int val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTBEFOREGAP,
			val);
	}

	public void setExtAfterID(ID val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTAFTERID,
			val);
	}

	public void setExtAfterActivityID(ID val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTAFTERACTIVITYID,
			val);
	}

	public void setExtAfterIsOT(boolean val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_B_EXTAFTERISOT,
			val);
	}

	public void setExtAfterGap(int val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTAFTERGAP,
			val);
	}
	
	public void setHashCodeForUndrlyngShift(String val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_S_HASHCODE,
			val);
			
	}
	
	public void setSubType(int val) {
		setFieldValue(
			CustShiftReqFieldInfo.CUSTSHIFTREQ_N_SUBTYPE,
			val);
	}

	public void setShiftStartTime(Date val) {
		setFieldValue(
				CustShiftReqFieldInfo.CUSTSHIFTREQ_D_SHIFTSTARTTIME,
			val);
	}

	public void setShiftEndTime(Date val) {
		setFieldValue(
				CustShiftReqFieldInfo.CUSTSHIFTREQ_D_SHIFTENDTIME,
			val);
	}
	
	// with no shift but extensions on both sides, the duration is the sum of the extensions and their gaps
	public int getDurationinMinutes(){
		int dur = 0;
		
		// Shift-less case: after-extension 120, after-gap 15, before-extension 60 and before-gap
		// 10 give 205. Otherwise the start-to-end span in milliseconds is divided by 60000 and
		// truncated, so 09:00 to 17:30 is 30,600,000 ms, or 510; this branch requires both start
		// and end times to be set.
		if (getShiftID() == null && getExtAfterID() != null && getExtBeforeID() != null )
		dur = getExtAfterDuration() + getExtAfterGap() + getExtBeforeDuration() + getExtBeforeGap();
		else
		dur = (int) ((getEndTime().getTime() - getStartTime().getTime()) / (60 * 1000));
		return dur;  
		}
	

	public int getShiftDurationinMinutes(){
		
		// Returns 0 unless both shift times are set; a shift from 22:00 to 06:00 the next day
		// spans 28,800,000 ms, giving 480, and an end before the start gives a negative result.
		if(getShiftEndTime()!=null && getShiftStartTime()!=null)
						return (int) ((getShiftEndTime().getTime() - getShiftStartTime().getTime()) / (60 * 1000));
					
		return 0;  
		}
	
	
	public int getExtBeforeDuration(){
		// Extension durations are stored values, not derived from times; getDurationinMinutes adds
		// them in its shift-less case.
		return getFieldValueInt(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTBEFOREDURATION);

	}
	
	public int getExtAfterDuration(){
		return getFieldValueInt(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTAFTERDURATION);
	} 
	
	public void setExtBeforeDuration( int val){
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTBEFOREDURATION, val);
	}
	
	public void setExtAfterDuration( int val){
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTAFTERDURATION, val);
	}
	
	public void setShiftAssignmentID(ID val)
	{
		// The shift-assignment ID and change counter are stored like any other slot; nothing in
		// this class reads them back itself.
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SHIFTASSIGNMENTID, val);
	} 
	
	public ID getShiftAssignmentID()
	{
		return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SHIFTASSIGNMENTID);
	} 
	
	public void setShiftAssignmentChangeCounter(int val)
	{
		setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_CHGCOUNTER, val);
	} 
	
	public int getShiftAssignmentChangeCounter()
	{
		return getFieldValueInt(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_CHGCOUNTER);
	} 
}
