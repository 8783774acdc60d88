/*
 * Converts time-bank adjustments both ways between the EmpTimeBankAdjust model and a Serializable
 * carrier, covering the record ID, employee ID, minutes adjusted and adjustment date. The
 * collection overload produces an array of the same size by applying the model-to-carrier
 * converter to each element in iteration order.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBankAdjust;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Employee Time Bank Adjust - CORBA Facade
 */
public class CFEmployeeTimeBankAdjust implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ID id;
	public ID employeeID;
	public int adjustMinute;
	public Date adjustDate;
	
	public static CFEmployeeTimeBankAdjust convert(EmpTimeBankAdjust from) {
		CFEmployeeTimeBankAdjust to = new CFEmployeeTimeBankAdjust();
		to.id = from.getID();
		to.employeeID = from.getEmployeeID();
		to.adjustMinute = from.getAdjustMinute();
		to.adjustDate = from.getAdjustDate();
		return to;
	}

	public static EmpTimeBankAdjust convert(CFEmployeeTimeBankAdjust from) {
		EmpTimeBankAdjust to = new EmpTimeBankAdjust();
		to.setID(from.id);
		to.setEmployeeID(from.employeeID);
		to.setAdjustMinute(from.adjustMinute);
		to.setAdjustDate(from.adjustDate);
		return to;
	}

	/**
	 * A null collection returns null and an empty one a zero-length array. Any element that is not
	 * an EmpTimeBankAdjust throws ClassCastException.
	 */
	public static CFEmployeeTimeBankAdjust[] convert(Collection from) {
		if(from == null)
			return null;
		else {
			CFEmployeeTimeBankAdjust[] to = new CFEmployeeTimeBankAdjust[from.size()];
			int ix = 0;
			for (Iterator it = from.iterator(); it.hasNext(); ) {
				to[ix] = convert((EmpTimeBankAdjust) it.next());
				ix++;
			}
			return to;
		}
	}
}
