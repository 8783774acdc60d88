/*
 * Converts employee time-bank assignments both ways between the EmpTimeBank model and a
 * Serializable carrier, and turns a collection of models into an array of carriers. Each
 * conversion maps field for field the record ID, employee ID, time-bank ID, start and end time,
 * and active flag. New carriers default to active, with null references.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class CFEmployeeTimeBank implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ID id = null;
	public ID employeeId = null;
	public ID timeBankId = null;
	public Date startDate = null;
	public Date endDate = null;
	public boolean isActive = true;
	
	public static CFEmployeeTimeBank convert(EmpTimeBank from) {
		CFEmployeeTimeBank to = new CFEmployeeTimeBank();
		to.id = from.getID();
		to.employeeId = from.getEmployeeID();
		to.timeBankId = from.getTimeBankID();
		to.startDate = from.getStartTime();
		to.endDate = from.getEndTime();
		to.isActive = from.isActive();
		return to;
	}

	public static EmpTimeBank convert(CFEmployeeTimeBank from) {
		EmpTimeBank to = new EmpTimeBank();
		to.setID(from.id);
		to.setEmployeeID(from.employeeId);
		to.setTimeBankID(from.timeBankId);
		to.setStartTime(from.startDate);
		to.setEndTime(from.endDate);
		to.setIsActive(from.isActive);
		return to;
	}

	/**
	 * Null gives null. Each element must be an EmpTimeBank, and array positions follow iteration
	 * order, so a sorted input keeps its order.
	 */
	public static CFEmployeeTimeBank[] convert(Collection from) {
		if(from == null)
			return null;
		else {
			CFEmployeeTimeBank[] to = new CFEmployeeTimeBank[from.size()];
			int ix = 0;
			for (Iterator it = from.iterator(); it.hasNext(); ) {
				to[ix] = convert((EmpTimeBank) it.next());
				ix++;
			}
			return to;
		}
	}
}
