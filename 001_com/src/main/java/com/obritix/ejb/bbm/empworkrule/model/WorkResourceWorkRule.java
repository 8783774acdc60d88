/*
 * Links a work resource to a work rule, reading and writing both IDs through fixed slots 1 and 2
 * of WorkResourceWorkRuleFieldInfo. This class declares no ID accessor of its own.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class WorkResourceWorkRule extends ValueObjectBase {

	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new WorkResourceWorkRuleFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	

	public ID getWorkResourceID() {
		return getFieldValueID(1);
	}
	
	
	public ID getWorkRuleID() {
		return getFieldValueID(2);
	}
	

	public void setWorkResourceID(ID id) {
		setFieldValue(1, id);
	}
	

	public void setWorkRuleID(ID id) {
		setFieldValue(2, id);
	}
}
