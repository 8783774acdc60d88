package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

/**
 * Value object linking a shift pattern to a VTO event, with a start-time setting stored as an int.
 */
public class ShiftPatternVTOEvent extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
	
	private static FieldInfo m_fieldInfo = new ShiftPatternVTOEventFieldInfo();
	
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	public ShiftPatternVTOEvent(){
	}
	
	public ID getVTOEventID() {
		return getFieldValueID(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_VTEOEVENTID);
	}

	public void setVTOEventID(ID vtoEventID) {
		setFieldValue(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_VTEOEVENTID, vtoEventID);
	}
	
	public ID getShiftPatternID() {
		return getFieldValueID(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_SHIFTPATTERNID);
	}

	public void setShiftPatternID(ID shiftPatternID) {
		setFieldValue(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_SHIFTPATTERNID, shiftPatternID);
	}
	
	/**
	 * Stored as an int and turned back into the enum through fromIntVal on each read.
	 */
	public ShiftPattern.StartTime getVTOStartTime() {
		return ShiftPattern.StartTime.fromIntVal(getFieldValueInt(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_VTOSTARTTIMES));
	}
	
	/**
	 * A null start time is ignored and leaves the stored value unchanged, so this setter cannot
	 * clear the field.
	 */
	public void setVTOStartTime(ShiftPattern.StartTime vtoStartTime) {
		if (vtoStartTime != null) {
			setFieldValue(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_VTOSTARTTIMES, vtoStartTime.getIntVal());
		}
	}

	/**
	 * Gets the created attribute of the ShiftPatternVTOEvent object.
	 * 
	 * @return created
	 */
	public Date getCreatedDate() {
		return getFieldValueDate(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_CREATED);
	}

	/**
	 * Sets the created attribute of the ShiftPatternVTOEvent object.
	 * 
	 * @param dt  the new created value.
	 */
	public void setCreatedDate(
		Date dt
	) {
		setFieldValue(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_CREATED, dt);
	}

	/**
	 * Gets the createdBy attribute of the ShiftPatternVTOEvent object.
	 * 
	 * @return createdBy
	 */
	public String getCreatedBy() {
		return getFormattedFieldValue(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_CREATEDBY);
	}

	/**
	 * Sets the createdBy attribute of the ShiftPatternVTOEvent object.
	 * 
	 * @param createdBy  the new createdBy value.
	 */
	public void setCreatedBy(
		String createdBy
	) {
		setFieldValue(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_CREATEDBY, createdBy);
	}

	/**
	 * Gets the modified attribute of the ShiftPatternVTOEvent object.
	 * 
	 * @return modified
	 */
	public Date getModifiedDate() {
		return getFieldValueDate(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_MODIFIED);
	}

	/**
	 * Sets the modified attribute of the ShiftPatternVTOEvent object.
	 * 
	 * @param dt  the new modified value.
	 */
	public void setModifiedDate(
		Date dt
	) {
		setFieldValue(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_MODIFIED, dt);
	}

	/**
	 * Gets the modifiedBy attribute of the ShiftPatternVTOEvent object
	 * 
	 * @return modifiedBy
	 */
	public String getModifiedBy() {
		return getFormattedFieldValue(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_MODIFIEDBY);
	}

	/**
	 * Sets the modifiedBy attribute of the ShiftPatternVTOEvent object
	 * 
	 * @param modifiedBy  the new modifiedBy value
	 */
	public void setModifiedBy(
		String modifiedBy
	) {
		setFieldValue(ShiftPatternVTOEventFieldInfo.SHIFTPATTERNVTOEVENT_MODIFIEDBY, modifiedBy);
	}
}
