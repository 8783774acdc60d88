/*
 * Value object for one row that pairs a shift pattern ID with a shift ID, plus created and
 * modified audit values. Each accessor passes a column index from ShiftPatternShiftFieldInfo to
 * the inherited getFieldValue or setFieldValue methods, so the values are stored by the base class
 * and not in fields of this class.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ShiftPatternShift extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
	/**
	 * One static field layout is shared by every instance, and getFieldInfo hands it to the base
	 * class so that the index constants resolve to the right columns.
	 */
	private static FieldInfo m_fieldInfo = new ShiftPatternShiftFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	public ShiftPatternShift() {
		super();
	}
	public Date getCreatedDate() {
		return getFieldValueDate(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_CREATED);
	}
	public void setCreatedDate(Date dt) {
		setFieldValue(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_CREATED, dt);
	}
	/**
	 * The creator is read through getFormattedFieldValue, not a typed getter, so the caller gets
	 * it back as a String.
	 */
	public String getCreatedBy() {
		return getFormattedFieldValue(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_CREATEDBY);
	}
	public void setCreatedBy(String createdBy) {
		setFieldValue(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_CREATEDBY, createdBy);
	}
	public Date getModifiedDate() {
		return getFieldValueDate(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_MODIFIED);
	}
	public void setModifiedDate(Date dt) {
		setFieldValue(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_MODIFIED, dt);
	}
	public String getModifiedBy() {
		return getFormattedFieldValue(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_MODIFIEDBY);
	}
	public void setModifiedBy(String modifiedBy) {
		setFieldValue(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_MODIFIEDBY, modifiedBy);
	}
	/**
	 * ID-typed columns go through getFieldValueID, just as dates go through getFieldValueDate.
	 */
	public ID getShiftPatternID() {
		return getFieldValueID(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_SHIFTPATTERNID);
	}
	public void setShiftPatternID(ID id) {
		setFieldValue(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_SHIFTPATTERNID, id);
	}
	public ID getShiftID() {
		return getFieldValueID(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_SHIFTID);
	}
	public void setShiftID(ID id) {
		setFieldValue(ShiftPatternShiftFieldInfo.SHIFTPATTERNSHIFT_SHIFTID, id);
	}
}
