/*
 * Maps RecurringEventException to the RECURRINGEVENTEXCEPTION table, naming its key column and its
 * parent link.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class RecurringEventExceptionFields extends FieldInfo {
	private static final long serialVersionUID = 1L;

	public static final int _ID = 0;
	public static final int TEMPLATEID = 1;
	public static final int WORKRESOURCEID = 2;
	public static final int EXCEPTIONDATE = 3;

	/**
	 * Array position equals the index constant. TEMPLATEID is 1, so position 1 holds
	 * RECURRINGEVENTTEMPLATEID even though the constant and the column names differ.
	 */
	private static FieldInfoEntry[] m_arrFields = { 
		new FieldInfoEntry("ID", 13),
		new FieldInfoEntry("RECURRINGEVENTTEMPLATEID", 13),
		new FieldInfoEntry("WORKRESOURCEID", 13),
		new FieldInfoEntry("EXCEPTIONDATE", 7),
	};

	public String getTableName() {
		return "RECURRINGEVENTEXCEPTION";
	}
	
	public int getIDFieldIndex() {
		return _ID;
	}
	
	public FieldInfoEntry [] getFieldInfo() {
		return m_arrFields;
	}
	
	/**
	 * Reports index 1, the template column, as the link to the parent record.
	 */
	@Override
	public int getParentIDFieldIndex() {
		return TEMPLATEID;
	}

	/**
	 * All changes to this table are important in terms of notifications
	 */
	@Override
	public boolean isNotifiable() {
		return true;
	}
}
