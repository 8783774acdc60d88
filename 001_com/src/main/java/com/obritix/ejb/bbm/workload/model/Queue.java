/*
 * Holds one queue row, read and written through numbered slots of the table given by
 * QueueFieldInfo, plus an external ID kept in a plain field. The slot numbers 0 to 11 are literal
 * here, so each getter must use the same number as its setter, and both must match that table. The
 * class defines two encodings of queue type: small short codes, stored in the queue-type slot and
 * tested by doesQueueHaveSubQs, and single-bit masks spaced four bits apart that can be ORed
 * together into one int.
 */
package com.obritix.ejb.bbm.workload.model;

import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class Queue extends ValueObjectBase implements BasicVO {
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new QueueFieldInfo();

    public static final short PRIORITY_AGGREGATION_TYPE_MAX = 0;
    public static final short PRIORITY_AGGREGATION_TYPE_AVERAGE = 1;
    
    public static final short SKILL_REQUIREMENT_TYPE_ALL = 0;
    public static final short SKILL_REQUIREMENT_TYPE_ANY = 1;
    
	public static final short QUEUE_TYPE_NORMAL = 0;
	public static final short QUEUE_TYPE_DISTRIBUTED = 1;
	public static final short QUEUE_TYPE_VIRTUAL = 2;
	public static final short QUEUE_TYPE_PROCESS = 3;

	public final static int QUEUE_TYPE_BIT_NORMAL = 1;
	/**
	 * Each mask sets one bit: 1 << 4 is 16, 1 << 8 is 256, 1 << 12 is 4096, 1 << 16 is 65536 and 1
	 * << 20 is 1048576.
	 */
	public final static int QUEUE_TYPE_BIT_DISTRIBUTED = 1 << 4;
	public final static int QUEUE_TYPE_BIT_VIRTUAL = 1 << 8;
	public final static int QUEUE_TYPE_BIT_SUB_DISTRIBUTED = 1 << 12;
	public final static int QUEUE_TYPE_BIT_SUB_VIRTUAL = 1 << 16;
	public final static int QUEUE_TYPE_BIT_PROCESS = 1 << 20;
	/**
	 * This ORs the masks at bits 0, 4, 8, 12 and 16, giving 1 + 16 + 256 + 4096 + 65536 = 69905.
	 */
	public final static int QUEUE_TYPE_BIT_ALL = QUEUE_TYPE_BIT_NORMAL | QUEUE_TYPE_BIT_DISTRIBUTED | QUEUE_TYPE_BIT_VIRTUAL
			| QUEUE_TYPE_BIT_SUB_DISTRIBUTED | QUEUE_TYPE_BIT_SUB_VIRTUAL;

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	//Field for external queueid
	private ID m_ExternalID;
	public ID getExternalID() {
		return m_ExternalID;
	}
	public void setExternalID(ID mExternalID) {
		this.m_ExternalID = mExternalID;
	}

	@Override
	public String getName() {
		return getFormattedFieldValue(1);
	}

	public ID getMediaID() {
		return getFieldValueID(2);
	}

	public String getMediaName() {
		return getFormattedFieldValue(4);
	}

	public String getMediaType() {
		return getFormattedFieldValue(5);
	}

	public String getDescription() {
		return getFormattedFieldValue(3);
	}

	public String getMediaStrID() {
		return getFormattedFieldValue(6);
	}

	public ID getDEID() {
		return getFieldValueID(0);
	}

	/**
	 * The parent is stored twice, as a string in slot 7 and as an ID in slot 8. The setters write
	 * them independently, so setting one does not update the other.
	 */
	public String getParentQueueID() {
		return getFormattedFieldValue(7);
	}

	@Override
	public ID getParentID() {
		return getFieldValueID(8);
	}

	/**
	 * Returns the int in slot 9, which doesQueueHaveSubQs compares against the short QUEUE_TYPE_
	 * codes.
	 */
	public int getQueueType() {
		return getFieldValueInt(9);
	}

	public ID getOrganizationID() {
		return getFieldValueID(10);
	}

	public String getOrganizationName() {
		return getFormattedFieldValue(11);
	}

	public void setName(String strValue) {
		setFieldValue(1, strValue);
	}

	public void setDEID(ID id) {
		setFieldValue(0, id);
	}

	public void setMediaID(ID id) {
		setFieldValue(2, id);
	}

	public void setOrganizationID(ID id) {
		setFieldValue(10, id);
	}

	public void setOrganizationName(String strName) {
		setFieldValue(11, strName);
	}

	public void setMediaName(String strName) {
		setFieldValue(4, strName);
	}

	public void setMediaType(String strValue) {
		setFieldValue(5, strValue);
	}

	public void setDescription(String strValue) {
		setFieldValue(3, strValue);
	}

	public void setMediaStrID(String strValue) {
		setFieldValue(6, strValue);
	}

	public void setParentQueueID(String deID) {
		setFieldValue(7, deID);
	}

	@Override
	public void setParentID(ID sid) {
		setFieldValue(8, sid);
	}

	public void setQueueType(int type) {
		setFieldValue(9, type);
	}

	@Override
	public String getIcon() {
		return null;
	}

	/**
	 * Writes each label and its value on separate lines to standard output; getID comes from the
	 * base class.
	 */
	public void print() {
		System.out.println("ID =");
		System.out.println(getID());
		System.out.println("Name =");
		System.out.println(getName());
		System.out.println("Description =");
		System.out.println(getDescription());
		System.out.println("OrganizationID =");
		System.out.println(getOrganizationID());
	}
	public boolean doesQueueHaveSubQs() {
		return doesQueueHaveSubQs(getQueueType());
	}

	/**
	 * Returns true only for VIRTUAL (2) and DISTRIBUTED (1), so NORMAL (0) and PROCESS (3) give
	 * false. The test compares against the short codes, so passing a bit mask such as
	 * QUEUE_TYPE_BIT_VIRTUAL (256) also gives false.
	 */
	static public boolean doesQueueHaveSubQs(int qType) {
		if (qType == Queue.QUEUE_TYPE_VIRTUAL || qType == Queue.QUEUE_TYPE_DISTRIBUTED)
			return true;
		return false;
	}
}
