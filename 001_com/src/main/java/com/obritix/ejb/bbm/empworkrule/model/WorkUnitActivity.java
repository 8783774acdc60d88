/*
 * Value object for one row linking a work unit to an activity, with its columns defined by one
 * shared WorkUnitActivityFieldInfo.
 */
package com.obritix.ejb.bbm.empworkrule.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class WorkUnitActivity extends ValueObjectBase {
	private static final long serialVersionUID = 1L;
	
    private static WorkUnitActivityFieldInfo fieldInfo = new WorkUnitActivityFieldInfo();

	@Override
	protected FieldInfo getFieldInfo() {
		return fieldInfo;
	}

}
