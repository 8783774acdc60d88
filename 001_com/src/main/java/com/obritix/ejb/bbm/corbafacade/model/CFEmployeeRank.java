/*
 * Maps an employee rank and its start and end time onto a Serializable carrier. It converts one
 * item at a time, or a collection into an array in iteration order.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.workresource.model.EmployeeRank;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Employee Rank - CORBA Facade
 */
public class CFEmployeeRank implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int rank;
	public Date startDate;
	public Date endDate;
	
	public static CFEmployeeRank convert(
			EmployeeRank from) {
		CFEmployeeRank to = new CFEmployeeRank();
		to.rank = from.getRank();
		to.startDate = from.getStartTime();
		to.endDate = from.getEndTime();
		return to;
	}

	/**
	 * A null collection returns null. Each element must be an EmployeeRank, or the cast throws
	 * ClassCastException.
	 */
	public static CFEmployeeRank[] convert(Collection from) {
		if (from == null) {
			return null;
		} else {
			CFEmployeeRank[] to = new CFEmployeeRank[from.size()];
			int ix = 0;
			for (Iterator i = from.iterator(); i.hasNext();) {
				to[ix] = convert((EmployeeRank) i.next());
				ix++;
			}
			return to;
		}
	}
}
