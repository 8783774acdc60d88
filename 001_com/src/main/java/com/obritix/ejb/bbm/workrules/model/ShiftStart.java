package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * Value object for one possible start time of a shift, keyed to the shift by its ID.
 */
public class ShiftStart extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
	
	private static FieldInfo m_fieldInfo = new ShiftStartFieldInfo();
	
	public ShiftStart() {
		super();
	}

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	/**
	 * Reads the ID through this class's own field index rather than relying on a generic lookup.
	 */
	@Override
	public ID getID() {
		return getFieldValueID(ShiftStartFieldInfo.SHIFTSTART_ID);
	}
	
	public ID getShiftID() {
		return getFieldValueID(ShiftStartFieldInfo.SHIFTSTART_SHIFTID);
	}
	
	public void setShiftID(ID id) {
		setFieldValue(ShiftStartFieldInfo.SHIFTSTART_SHIFTID, id);
	}
	
	/**
	 * Returned as a plain int; the unit and range depend on the callers that store it.
	 */
	public int getPossibleStartTime() {
		return getFieldValueInt(ShiftStartFieldInfo.SHIFTSTART_POSSIBLESTSTARTTIME);
	}
	
	public void setPossibleStartTime(int startTime) {
		setFieldValue(ShiftStartFieldInfo.SHIFTSTART_POSSIBLESTSTARTTIME, startTime);
	}

	 /**
	 * Gets the created attribute of the ShiftStart object
	 * 
	 * @return created
	 */
	public Date getCreatedDate() {
		return getFieldValueDate(ShiftStartFieldInfo.SHIFTSTART_CREATED);
	}
	
	/**
	 * Sets the created attribute of the ShiftStart object
	 * 
	 * @param dt  the new created value
	 */
	public void setCreatedDate(
		Date dt
	) {
		setFieldValue(ShiftStartFieldInfo.SHIFTSTART_CREATED, dt);
	}
	
	/**
	 * Gets the createdBy attribute of the ShiftStart object
	 * 
	 * @return createdBy
	 */
	public String getCreatedBy() {
		return getFormattedFieldValue(ShiftStartFieldInfo.SHIFTSTART_CREATEDBY);
	}
	
	/**
	 * Sets the createdBy attribute of the ShiftStart object
	 * 
	 * @param createdBy  the new createdBy value
	 */
	public void setCreatedBy(
		String createdBy
	) {
		setFieldValue(ShiftStartFieldInfo.SHIFTSTART_CREATEDBY, createdBy);
	}
	
	 /**
	 * Gets the modified attribute of the ShiftStart object
	 * 
	 * @return modified
	 */
	public Date getModifiedDate() {
		return getFieldValueDate(ShiftStartFieldInfo.SHIFTSTART_MODIFIED);
	}
	
	/**
	 * Sets the modified attribute of the ShiftStart object
	 * 
	 * @param dt  the new modified value
	 */
	public void setModifiedDate(
		Date dt
	) {
		setFieldValue(ShiftStartFieldInfo.SHIFTSTART_MODIFIED, dt);
	}
	
	/**
	 * Gets the modifiedBy attribute of the ShiftStart object
	 * 
	 * @return modifiedBy
	 */
	public String getModifiedBy() {
		return getFormattedFieldValue(ShiftStartFieldInfo.SHIFTSTART_MODIFIEDBY);
	}
	/**
	 * Sets the modifiedBy attribute of the ShiftStart object
	 * 
	 * @param modifiedBy  the new modifiedBy value
	 */
	public void setModifiedBy(
		String modifiedBy
	) {
		setFieldValue(ShiftStartFieldInfo.SHIFTSTART_MODIFIEDBY, modifiedBy);
	}
}
