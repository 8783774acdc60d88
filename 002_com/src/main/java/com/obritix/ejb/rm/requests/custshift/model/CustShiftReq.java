/*
 * Value object for a custom shift request. Its 23 columns are held in base-class fields indexed by
 * CustShiftReqFieldInfo and exposed through typed getters and setters, and gap records are kept as
 * one-to-many children of child type 0. Durations in minutes, the display time range and the
 * employee/time pair are derived from the stored fields on each call. The validation cache is
 * built lazily per instance and is transient, so after deserialization it is null and gets rebuilt
 * on first use.
 */
package com.obritix.ejb.rm.requests.custshift.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.custshift.validation.CustShiftValidationCache;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class CustShiftReq extends RequestAggregate {

	private static final long serialVersionUID = 6909127108854014755L;
	/**
	 * Field layout shared by all instances, assigned in the static block below.
	 */
	private static final FieldInfo m_fieldInfo;
	/**
	 * Transient so it is not serialized; getValidationCache rebuilds it whenever it is null.
	 */
	private transient ValidationCache m_validationCache = null;

	/**
	 * Request SubType for Custom Shift request 
	 */
	public static final ID REQUEST_SUB_TYPE_REG_NEW_SHIFT = new ID(1);
	/**
	 * The sub type codes are 1, 2, 4 and 8, each a single bit. getRequestSubType wraps the stored
	 * integer sub type in an ID of the same form.
	 */
	public static final ID REQUEST_SUB_TYPE_OT_NEW_SHIFT = new ID(2);
	public static final ID REQUEST_SUB_TYPE_REG_SHIFT_CHANGE = new ID(4);
	public static final ID REQUEST_SUB_TYPE_OT_SHIFT_CHANGE = new ID(8);

	public static final String CS_SUBTYPE_NEW_SHIFT ="CS_SUBTYPE_NEW_SHIFT";
	public static final String CS_SUBTYPE_SHIFT_CHANGE ="CS_SUBTYPE_SHIFT_CHANGE";

	/**
	 * String forms of the overtime flag: "1" for overtime and "0" for not.
	 */
	public static final String CS_OVERTIME_YES ="1";
	public static final String CS_OVERTIME_NO ="0";

	static {
		m_fieldInfo = new CustShiftReqFieldInfo();
	}
	
    /**
     * Lets a caller supply another request type key; the single-argument constructor always uses
     * "cust-shift".
     */
    public CustShiftReq(String pReqType, long detailLevel) {
        super(pReqType, detailLevel);
    }
	
    public CustShiftReq(long detailLevel) {
        super("cust-shift", detailLevel);
    }
    
    /**
     * Static and fixed at 1L; the value does not depend on any request's stored fields.
     */
    public static long getDetailLevelForValidation() {
		return 1L;
	}
    
    /**
     * Creates a CustShiftValidationCache bound to this request on the first call and returns that
     * same instance on later calls.
     */
    @Override
    public ValidationCache getValidationCache() {
        if (m_validationCache == null)
            m_validationCache = new CustShiftValidationCache(this);
        return m_validationCache;
    }
    
    /**
     * The cast holds as long as getValidationCache is not overridden to return a different cache
     * type.
     */
    public CustShiftValidationCache getCache() {
        return (CustShiftValidationCache) getValidationCache();
    }

    /**
     * Returns exactly one pair: the employee with the request's own start-to-end range, not the
     * underlying shift's start and end times.
     */
    @Override
    public Collection<Pair<ID, TimeRange>> getEmpIDTimeRangePairs()
	{
		return Collections.singletonList(new Pair<ID, TimeRange>(getEmployeeID(),
				new TimeRange(getStartTime(), getEndTime())));
	}

	 @Override
	    public FieldInfo getFieldInfo() {
	        return m_fieldInfo;
	    }

	    @Override
	    public Collection getValidationTimeRanges() {
	        return null;
	    }
	  @Override
	  public ID getID() {
	        return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_ID);
	    }

	   	public ID getSPID() {
			return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SPID);
		}
		public ID getShiftID() {
			return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SHIFTID);
		}
		public ID getActivityID() {
			return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_ACTIVITYID);
		}
		public Date getStartTime() {
			return getFieldValueDate(CustShiftReqFieldInfo.CUSTSHIFTREQ_D_STARTTIME);
		}
		public Date getEndTime() {
			return getFieldValueDate(CustShiftReqFieldInfo.CUSTSHIFTREQ_D_ENDTIME);
		}
		public boolean isOT() {
			return getFieldValueBoolean(CustShiftReqFieldInfo.CUSTSHIFTREQ_B_ISOT);
		}
		public ID getExtBeforeID() {
			return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTBEFOREID);
		}
		public ID getExtBeforeActivityID() {
			return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTBEFOREACTIVITYID);
		}
		public boolean getExtBeforeIsOT() {
			return getFieldValueBoolean(CustShiftReqFieldInfo.CUSTSHIFTREQ_B_EXTBEFOREISOT);
		}
		public int getExtBeforeGap() {
			return getFieldValueInt(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTBEFOREGAP);
		}
		public ID getExtAfterID() {
			return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTAFTERID);
		}
		public ID getExtAfterActivityID() {
			return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTAFTERACTIVITYID);
		}
		public boolean getExtAfterIsOT() {
			return getFieldValueBoolean(CustShiftReqFieldInfo.CUSTSHIFTREQ_B_EXTAFTERISOT);
		}
		public int getExtAfterGap() {
			return getFieldValueInt(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTAFTERGAP);
		}
		public String getHashCodeForUndrlyngShift() {
			return (String)getFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_S_HASHCODE);
		}
		public int getSubType() {
			return getFieldValueInt(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_SUBTYPE);
		}
		
	    /**
	     * Builds a new ID from the stored integer on every call. For example, a stored 4 yields
	     * new ID(4), the same value as REQUEST_SUB_TYPE_REG_SHIFT_CHANGE.
	     */
	    @Override
	    public ID getRequestSubType() {
	        return new ID(getSubType()); 
	    }
	    
	    public Date getShiftStartTime() {
	        return getFieldValueDate(CustShiftReqFieldInfo.CUSTSHIFTREQ_D_SHIFTSTARTTIME);
	    }
	    public Date getShiftEndTime() {
	        return getFieldValueDate(CustShiftReqFieldInfo.CUSTSHIFTREQ_D_SHIFTENDTIME);
	    }
		@Override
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
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTBEFOREID, val);
		}
		public void setExtBeforeActivityID(ID val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTBEFOREACTIVITYID, val);
		}
		public void setExtBeforeIsOT(boolean val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_B_EXTBEFOREISOT, val);
		}
		public void setExtBeforeGap(int val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTBEFOREGAP, val);
		}
		public void setExtAfterID(ID val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTAFTERID, val);
		}
		public void setExtAfterActivityID(ID val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_EXTAFTERACTIVITYID, val);
		}
		public void setExtAfterIsOT(boolean val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_B_EXTAFTERISOT, val);
		}
		public void setExtAfterGap(int val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTAFTERGAP, val);
		}
		public void setHashCodeForUndrlyngShift(String val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_S_HASHCODE, val);
		}
		public void setSubType(int val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_SUBTYPE, val);
		}
		public void setShiftStartTime(Date val) {
			setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_D_SHIFTSTARTTIME, val);
		}
		public void setShiftEndTime(Date val) {
		    setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_D_SHIFTENDTIME, val);
		}
		
		/**
		 * Duration in whole minutes. With no shift ID but both before and after extension IDs set,
		 * it sums both extension durations and both gaps, e.g. 60 + 15 + 30 + 0 = 105. Otherwise
		 * it is end minus start with integer division, so a span of 90.5 minutes gives 90. That
		 * branch needs both start and end times set.
		 */
		public int getDurationinMinutes(){
			int dur = 0;
			if(getShiftID() == null && getExtAfterID()!= null && getExtBeforeID() != null){
				dur = getExtAfterDuration()+getExtAfterGap()+getExtBeforeDuration()+getExtBeforeGap();
			}else{
				dur = (int)((getEndTime().getTime() - getStartTime().getTime())/(1000 * 60)); 
			}
			
			return dur;
		}
		
		 /**
		  * Returns 0 when either shift time is missing; otherwise the shift length in truncated
		  * minutes, e.g. 08:00 to 16:30 gives 510.
		  */
		 public int getShiftDurationinMinutes(){
			 if(getShiftEndTime() == null || getShiftStartTime() == null){
			     return 0;
			 }else{
				 return (int)((getShiftEndTime().getTime() - getShiftStartTime().getTime())/(1000 * 60));
				}
			 }
		
		 /**
		  * Starts from the request's own start/end range. When gap children exist, only the first
		  * one the iterator returns is used. With no before and no after extension the range is
		  * the gap alone; with only a before extension it runs from request start to gap end; with
		  * only an after extension, from gap start to request end. With both extensions the
		  * default range is kept.
		  */
		 public TimeRange getCSRequestDisplayRange(){
			 Date startTime = this.getStartTime();
			 Date endTime = this.getEndTime();
			 TimeRange displayRange = new TimeRange(startTime, endTime); // default range
			 Collection<CustShiftReqGap> gapsInReq = this.getChildObjects(CustShiftReqFieldInfo.CUSTREQGAP_CHILD_TYPE);
			 if(!gapsInReq.isEmpty()){
				 CustShiftReqGap reqGap = gapsInReq.iterator().next();
				 Date gapStartTime = reqGap.getExtGapStartTime();
				 // The gap end is the gap start plus gap and duration minutes, e.g. 10:00 + 15 +
				 // 45 gives 11:00. Calendar carries the minutes over into hours and days in the
				 // default time zone.
				 Calendar gapCal = Calendar.getInstance();
				 gapCal.setTime(gapStartTime);
				 gapCal.add(Calendar.MINUTE, reqGap.getExtGapGap()+reqGap.getExtGapDuration());
				 Date gapEndTime = gapCal.getTime();
				 
				 if(this.getExtBeforeDuration() == 0 && this.getExtAfterDuration() == 0){ // standalone gap request
					 displayRange = new TimeRange(gapStartTime, gapEndTime);
				 }else if(this.getExtBeforeDuration() != 0 && this.getExtAfterDuration() == 0){ // before gap request
					 displayRange = new TimeRange(startTime, gapEndTime);
				 }else if(this.getExtBeforeDuration() == 0 && this.getExtAfterDuration() != 0){ // after gap request
					 displayRange = new TimeRange(gapStartTime, endTime);
				 }
			 }
			 return displayRange;	                        
		 }
		
		 /**
		  * Extension lengths stored as ints. getCSRequestDisplayRange treats 0 as no extension on
		  * that side.
		  */
		 public int getExtBeforeDuration() {
		        return getFieldValueInt(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTBEFOREDURATION);
		 }
		 public int getExtAfterDuration() {
			    	return getFieldValueInt(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTAFTERDURATION);
		  }
		 public void setExtBeforeDuration(int val) {
			   setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTBEFOREDURATION, val);
		  }
		 public void setExtAfterDuration(int val) {
			   setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_N_EXTAFTERDURATION, val);
		  }
		 /**
		  * Assignment ID and change counter are plain stored fields with no logic of their own
		  * here.
		  */
		 public void setShiftAssignmentID(ID val){
			 setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SHIFTASSIGNMENTID, val);
		 }
		 public ID getShiftAssignmentID(){
			 return getFieldValueID(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_SHIFTASSIGNMENTID);
		 }
		 public void setShiftAssignmentChangeCounter(int val){
		     setFieldValue(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_CHGCOUNTER, val);
		 }
		 public int getShiftAssignmentChangeCounter(){
		     return getFieldValueInt(CustShiftReqFieldInfo.CUSTSHIFTREQ_I_CHGCOUNTER);
		 }
		 
		 /**
		  * True only when the shift starts strictly before the submission time; an equal instant
		  * gives false. Both the shift start time and the submitted-on date must be set.
		  */
		 public boolean isInPastDate() {
		     return getShiftStartTime().before(getSubmittedOn());
		 }

        /**
         * Same child collection that getCSRequestDisplayRange reads, typed as gap objects.
         */
        public Collection<CustShiftReqGap> getCustShiftReqGaps(){
            return getChildObjects(CustShiftReqFieldInfo.CUSTREQGAP_CHILD_TYPE);
        }
}
