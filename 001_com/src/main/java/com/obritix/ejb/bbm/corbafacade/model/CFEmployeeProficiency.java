/*
 * Maps an employee proficiency value and its start and end time onto a Serializable carrier. It
 * converts one item at a time, or a whole collection into an array in iteration order.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.workresource.model.EmployeeProficiency;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Employee Proficiency - CORBA Facade
 */
public class CFEmployeeProficiency implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int proficiency;
	public Date startDate;
	public Date endDate;
	
	public static CFEmployeeProficiency convert(
			EmployeeProficiency from) {
		CFEmployeeProficiency to = new CFEmployeeProficiency();
		to.proficiency = from.getProficiency();
		to.startDate = from.getStartTime();
		to.endDate = from.getEndTime();
		return to;
	}

	/**
	 * A null collection yields null. Any element that is not an EmployeeProficiency fails the cast
	 * with ClassCastException.
	 */
	public static CFEmployeeProficiency[] convert(Collection from) {
		if (from == null) {
			return null;
		} else {
			CFEmployeeProficiency[] to = new CFEmployeeProficiency[from.size()];
			int ix = 0;
			for (Iterator i = from.iterator(); i.hasNext();) {
				to[ix] = convert((EmployeeProficiency) i.next());
				ix++;
			}
			return to;
		}
	}
}
