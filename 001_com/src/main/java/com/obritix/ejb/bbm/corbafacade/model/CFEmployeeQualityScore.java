/*
 * Maps an employee quality score and its start and end time onto a Serializable carrier. It
 * converts one item at a time, or a whole collection into an array whose positions follow the
 * iterator.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.workresource.model.EmployeeQualityScore;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Employee Quality Score - CORBA Facade
 */
public class CFEmployeeQualityScore implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int qualityScore;
	public Date startDate;
	public Date endDate;
	
	public static CFEmployeeQualityScore convert(
			EmployeeQualityScore from) {
		CFEmployeeQualityScore to = new CFEmployeeQualityScore();
		to.qualityScore = from.getQualityScore();
		to.startDate = from.getStartTime();
		to.endDate = from.getEndTime();
		return to;
	}

	/**
	 * A null collection yields null and an empty one a zero-length array. Elements that are not
	 * EmployeeQualityScore throw ClassCastException.
	 */
	public static CFEmployeeQualityScore[] convert(Collection from) {
		if (from == null) {
			return null;
		} else {
			CFEmployeeQualityScore[] to = new CFEmployeeQualityScore[from.size()];
			int ix = 0;
			for (Iterator i = from.iterator(); i.hasNext();) {
				to[ix] = convert((EmployeeQualityScore) i.next());
				ix++;
			}
			return to;
		}
	}
}
