/*
 * Maps an employee pooling rule onto a Serializable carrier holding the minimum minutes, a start
 * and end time, and the rule's secondary organization IDs joined into one comma-separated string.
 * The collection overload builds an array of the same size by converting each element in iteration
 * order.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Employee Pooling Rule - CORBA Facade
 */
public class CFEmployeePoolingRule implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int minMinutes;
	public String orgids;
	public Date startDate;
	public Date endDate;
	
	public static CFEmployeePoolingRule convert(
			EmpPoolingRule from) {
		CFEmployeePoolingRule to = new CFEmployeePoolingRule();
		to.minMinutes = from.getMinMinutes();
		to.startDate = from.getStartTime();
		to.endDate = from.getEndTime();
		
		// secondary organization IDs as a comma-separated list
		Collection orgs = from.getSecondaryOgs();
		// Starting with an empty string lets the loop tell the first ID from the rest, so IDs a, b
		// and c give "a,b,c". With no secondary organizations the result is "" rather than null.
		String strArray = "";
		for( Object orgID : orgs )
		{
			ID tempID = (ID)orgID;
			if( !strArray.isEmpty() )
				strArray+= "," + tempID.toString();
			else
				strArray = tempID.toString();
		}
		to.orgids = strArray;
		return to;
	}

	/**
	 * Null in gives null out, and an empty collection gives a zero-length array.
	 */
	public static CFEmployeePoolingRule[] convert(Collection from) {
		if (from == null) {
			return null;
		} else {
			CFEmployeePoolingRule[] to = new CFEmployeePoolingRule[from.size()];
			int ix = 0;
			for (Iterator i = from.iterator(); i.hasNext();) {
				to[ix] = convert((EmpPoolingRule) i.next());
				ix++;
			}
			return to;
		}
	}
}
