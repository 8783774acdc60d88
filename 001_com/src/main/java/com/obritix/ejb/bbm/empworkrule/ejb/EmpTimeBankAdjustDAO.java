/*
 * Binds the generic DAOBase operations to the EmpTimeBankAdjustFieldInfo layout, with
 * EmpTimeBankAdjust as the object created for each row.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBankAdjust;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBankAdjustFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class EmpTimeBankAdjustDAO extends DAOBase {

	/**
	 * A single layout instance is shared by every DAO instance.
	 */
	private static FieldInfo m_fieldInfo = new EmpTimeBankAdjustFieldInfo();
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	protected ValueObjectBase createValueObject() {
		return new EmpTimeBankAdjust();
	}
	
}
