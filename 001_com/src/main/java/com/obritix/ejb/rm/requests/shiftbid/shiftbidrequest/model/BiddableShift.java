/*
 * A child record of a schedule instance that links one shift assignment to its instance and
 * carries a shift order. Its fields are addressed by index through BiddableShiftFieldInfo, and the
 * assignment is loaded as a one-to-one child.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Collection;

public class BiddableShift extends ValueObjectNode
{
	//fields
	private static final BiddableShiftFieldInfo m_fieldInfo = new BiddableShiftFieldInfo();

	//detail levels
	//allocate in groups to give a place to grow
	public static final long DL_BASIC       =   		0x0000000000000001;

	/**
	 * Set only by the constructor. There is no default value.
	 */
	private long m_detailLevel;
	
	public BiddableShift(long detailLevel)
	{
		m_detailLevel = detailLevel;
	}
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	
	//field getters
	//*************
	
	public ID getBiddableShiftInstanceID()
	{
		// Reads the parent-link field that points to the owning schedule instance.
		return getFieldValueID(BiddableShiftFieldInfo.BIDDABLESHIFT_I_BIDDABLESCHEDULEINSTANCEID);
	}

	public ID getShiftAssignmentID()
	{
		return getFieldValueID(BiddableShiftFieldInfo.BIDDABLESHIFT_I_SHIFTASSIGNMENTID);
	}

	public int getOrder()
	{
		return getFieldValueInt(BiddableShiftFieldInfo.BIDDABLESHIFT_N_SHIFTORDER);
	}

	//optional object getters
	//***********************

	public ShiftAssignment getShiftAssignment()
	{
		// Accepts exactly one child. More than one throws IllegalArgumentException here.
		Collection shiftAssns = getChildObjects(BiddableShiftFieldInfo.SHIFTASSIGNMENT_CHILD_TYPE);
		if (shiftAssns.size() > 1)
			throw new IllegalArgumentException("shiftAssns.size() > 1: " + shiftAssns.size());
		// If there are no children, next() throws NoSuchElementException, so an assignment must
		// already be loaded.
		return (ShiftAssignment) shiftAssns.iterator().next();
	}

	public void setShiftAssignmentID(ID id)
	{
		setFieldValue(BiddableShiftFieldInfo.BIDDABLESHIFT_I_SHIFTASSIGNMENTID, id);
	}

	public void setOrder(int order)
	{
		setFieldValue(BiddableShiftFieldInfo.BIDDABLESHIFT_N_SHIFTORDER, order);
	}

	public void setBiddableShiftInstanceID(ID id)
	{
		setFieldValue(BiddableShiftFieldInfo.BIDDABLESHIFT_I_BIDDABLESCHEDULEINSTANCEID, id);
	}
}
