/*
 * Value object that keeps the FieldInfo it was built with, passing it to ValueObjectBase and
 * returning that same instance from getFieldInfo.
 */
package com.obritix.ejb.facade.export.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class ExportValueObject extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
	/** FieldInfo describing this value object */
	private FieldInfo m_info = null;

	public ExportValueObject(FieldInfo info) {
		super(info);
		m_info = info;
	}
	protected FieldInfo getFieldInfo() {
		return m_info;
	}	
}
