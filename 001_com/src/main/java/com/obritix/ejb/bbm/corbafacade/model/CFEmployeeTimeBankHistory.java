/*
 * Builds one history per map key, pairing an employee ID with that employee's time-bank
 * assignments, which are sorted by CFUtil.sortDesc and then converted. Array order follows the
 * HashMap's iteration order. A null map returns null, and an empty map returns a zero-length
 * array.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CFEmployeeTimeBankHistory implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public ID employeeID = null;
	public CFEmployeeTimeBank[] timeBanks = null;
	
	public static CFEmployeeTimeBankHistory[] convert(HashMap from){
		if(from == null)
			return null;
		else{
			CFEmployeeTimeBankHistory[] to = new CFEmployeeTimeBankHistory[from.size()];
			Map.Entry entry = null;
			int ix=0;
			for(Iterator it = from.entrySet().iterator(); it.hasNext();){
				entry = (Map.Entry)it.next();
				CFEmployeeTimeBankHistory item = new CFEmployeeTimeBankHistory();
				item.employeeID = (ID)entry.getKey();
				item.timeBanks = CFEmployeeTimeBank.convert(CFUtil.sortDesc((Collection)entry.getValue()));
				to[ix++] = item;
			}
			return to;
		}
	}
}
