/*
 * Value object for one gap row of a custom shift request. It stores eight CUSTSHIFTREQGAP columns
 * in base-class fields indexed by CustShiftReqGapFieldInfo. The custShiftReqID field holds the
 * parent request's ID and is the field that CustShiftReqGapFieldInfo reports as the parent ID.
 * CustShiftReq.getCSRequestDisplayRange reads the gap start time, gap minutes and duration minutes
 * to compute where the displayed range ends.
 */
package com.obritix.ejb.rm.requests.custshift.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class CustShiftReqGap extends ValueObjectBase {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances and assigned once in the static block.
     */
    private static FieldInfo m_fieldInfo;
    static {
        m_fieldInfo = new CustShiftReqGapFieldInfo();
    }
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    @Override
    public ID getID() {
        return getFieldValueID(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_I_ID);
    }
    
    @Override
    public void setID(ID id) {
        setFieldValue(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_I_ID, id);
    }
    
    /**
     * Parent link; reads the column that CustShiftReqGapFieldInfo.getParentIDFieldIndex names.
     */
    public ID getCustShiftReqID() {
        return getFieldValueID(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_I_CUSTSHIFTREQID);
    }
    
    public void setCustShiftReqID(ID val) {
        setFieldValue(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_I_CUSTSHIFTREQID, val);
    }
    
    public ID getShiftOTGapID() {
        return getFieldValueID(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_I_SHIFTOTGAPID);
    }
    
	/**
	 * Pairs with getShiftOTGapID; both use the SHIFTOTGAPID index.
	 */
	public void setShiftOtGapID(ID val) {
        setFieldValue(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_I_SHIFTOTGAPID, val);
    }
	
	public Date getExtGapStartTime() {
	    return  getFieldValueDate(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_D_EXTGAPSTARTTIME);
	}
	public void setExtGapStartTime(Date val) {
	    setFieldValue(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_D_EXTGAPSTARTTIME, val);
	}
	
	/**
	 * Stored separately from the start-plus-minutes end that getCSRequestDisplayRange computes,
	 * which does not read this field.
	 */
	public Date getExtGapEndTime() {
	    return  getFieldValueDate(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_D_EXTGAPENDTIME);
	}
	public void setExtGapEndTime(Date val) {
	    setFieldValue(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_D_EXTGAPENDTIME, val);
	}
	
	public ID getExtGapActivityID() {
	    return getFieldValueID(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_I_EXTGAPACTIVITYID);
	}
	public void setExtGapActivityID(ID val) {
	    setFieldValue(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_I_EXTGAPACTIVITYID, val);

	}
	
	/**
	 * Gap minutes. getCSRequestDisplayRange adds them to getExtGapDuration to offset from the gap
	 * start, e.g. 10 + 20 moves 09:00 to 09:30.
	 */
	public int getExtGapGap() {
	     return getFieldValueInt(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_N_EXTGAPGAP);
	}
	public void setExtGapGap(int val) {
	    setFieldValue(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_N_EXTGAPGAP, val);

	}
	
	/**
	 * Duration minutes, the second term of that offset.
	 */
	public int getExtGapDuration() {
	    return getFieldValueInt(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_N_EXTGAPDURATION);
   }
   public void setExtGapDuration(int val) {
       setFieldValue(CustShiftReqGapFieldInfo.CUSTSHIFTREQGAP_N_EXTGAPDURATION, val);

   }
}
