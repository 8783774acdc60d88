/*
 * Wraps each list in a collection of adjustment lists into its own carrier, whose array is filled
 * through CFEmployeeTimeBankAdjust.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class CFEmployeeTimeBankAdjustCollection implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public CFEmployeeTimeBankAdjust[] tbAdjust =null;
	
	private static CFEmployeeTimeBankAdjustCollection convertList(Collection from){
		
		CFEmployeeTimeBankAdjustCollection to = new CFEmployeeTimeBankAdjustCollection();
		to.tbAdjust = CFEmployeeTimeBankAdjust.convert(from);
		return to;
	}
	
	
	public static CFEmployeeTimeBankAdjustCollection[] convert(Collection from){
		if(from == null)
			return null;
		else{
			CFEmployeeTimeBankAdjustCollection[] to = new CFEmployeeTimeBankAdjustCollection[from.size()];
			Collection tbaList = null;
			int ix = 0;
			for (Iterator it = from.iterator(); it.hasNext(); ) {
				tbaList = (Collection)it.next();
				// Null or empty inner lists leave their slot null, but ix still advances, so slots
				// stay aligned with input positions. For example, listA, an empty list and listB
				// give wrapA, null and wrapB.
				if(tbaList!=null && !tbaList.isEmpty()){
					to[ix] = convertList(tbaList);
				}
				ix++;
			}
			
			return to;
		}
	}
}
