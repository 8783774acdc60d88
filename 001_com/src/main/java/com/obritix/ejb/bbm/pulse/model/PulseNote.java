/*
 * Value object for a note with creation and modification stamps, a start and end time, a forecast
 * usage ID and the note text, kept in the field slots of the PulseNoteFieldInfo layout.
 */
package com.obritix.ejb.bbm.pulse.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class PulseNote extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new PulseNoteFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Slots are addressed by literal indices 0 to 8, and each setter and getter pair shares one
	 * index; for example, the created date is written and read at slot 1. Moving a field therefore
	 * means changing both indices of its pair.
	 */
	public void setID(ID id) {
		setFieldValue(0, id);
	}
	
	public ID getID() {
		return getFieldValueID(0);
	}

	public void setCreatedDate(Date createdDate) {
		setFieldValue(1, createdDate);
	}

	public Date getCreatedDate() {
		return getFieldValueDate(1);
	}

	public void setCreatedBy(String name) {
		setFieldValue(2, name);
	}

	/**
	 * Text getters read through getFormattedFieldValue, while the date getters use
	 * getFieldValueDate.
	 */
	public String getCreatedBy() {
		return getFormattedFieldValue(2);
	}

	public void setModifiedDate(Date modifiedDate) {
		setFieldValue(3, modifiedDate);
	}

	public Date getModifiedDate() {
		return getFieldValueDate(3);
	}

	public void setModifiedBy(String name) {
		setFieldValue(4, name);
	}

	public String getModifiedBy() {
		return getFormattedFieldValue(4);
	}

	public void setStartTime(Date time) {
		setFieldValue(5, time);
	}

	public Date getStartTime() {
		return getFieldValueDate(5);
	}

	public void setEndTime(Date time) {
		setFieldValue(6, time);
	}

	public Date getEndTime() {
		return getFieldValueDate(6);
	}

	public ID getForecastUsageId() {
		return getFieldValueID(7);
	}

	public void setForecastUsageId(ID fu) {
		setFieldValue(7, fu);
	}

	public void setNote(String note) {
		setFieldValue(8, note);
	}

	public String getNote() {
		return getFormattedFieldValue(8);
	}
}
