/*
 * Binds the generic DAOBase data access to TimePeriodOfDay records by supplying the field layout
 * and a factory for empty value objects.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDayFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;

public class TimePeriodOfDayDAO extends DAOBase<TimePeriodOfDay> {
	
	
	public TimePeriodOfDayDAO() {
		super();
	}
	
	public TimePeriodOfDayDAO(Jdmo dmo, boolean isDmoCreated) {
		super(dmo, isDmoCreated);		
	}
	
	public TimePeriodOfDayDAO(Jdmo dmo) {
		super(dmo);
		
	}

	/**
	 * Builds a fresh field info object on every call, unlike the DAOs here that keep one in a
	 * static field.
	 */
	protected FieldInfo getFieldInfo() {
		return new TimePeriodOfDayFieldInfo();
	}
	
	@Override
	protected TimePeriodOfDay createValueObject() {
		
		return new TimePeriodOfDay();
	}

}
