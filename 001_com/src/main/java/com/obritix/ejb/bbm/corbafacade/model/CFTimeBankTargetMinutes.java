/*
 * Copies time bank target-minute records between the workrules model and a public-field
 * serializable form, singly in either direction or as a collection into an array. Unlike the
 * inter-period form, targetMinutes is copied both ways along with the IDs, dates and lock flag.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutes;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class CFTimeBankTargetMinutes implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ID id;
	public ID timeBankID;
	public Date startDate;
	public Date endDate;
	public int  targetMinutes;
	public boolean isLocked;
	
	public static CFTimeBankTargetMinutes convert(TimeBankTargetMinutes from)
	{
		if(from == null) return null;
		CFTimeBankTargetMinutes to = new CFTimeBankTargetMinutes();
		to.id = from.getID();
		to.timeBankID = from.getTimeBankID();
		to.startDate = from.getStartDate();
		to.endDate = from.getEndDate();
		to.targetMinutes = from.getTargetMinutes();
		to.isLocked = from.getIsLocked();
		return to;
	}

	public static TimeBankTargetMinutes convert(CFTimeBankTargetMinutes from)
	{
		if(from == null) return null;
		TimeBankTargetMinutes to = new TimeBankTargetMinutes();
		to.setID(from.id);
		to.setTimeBankID(from.timeBankID);
		to.setStartDate(from.startDate);
		to.setEndDate(from.endDate);
		to.setTargetMinutes(from.targetMinutes);
		to.setIsLocked(from.isLocked);
		return to;
	}

	/**
	 * Returns null for a null collection; otherwise fills an array of from.size() slots in
	 * iterator order, so a collection of three records yields a three-element array. A
	 * non-TimeBankTargetMinutes element makes the cast throw.
	 */
	public static CFTimeBankTargetMinutes[] convert(Collection from)
	{
       if(from == null) return null;
       CFTimeBankTargetMinutes[] to = new CFTimeBankTargetMinutes[from.size()];
       int ix = 0;
       Iterator i = from.iterator();
       while(i.hasNext())
       {
           to[ix] = convert((TimeBankTargetMinutes)i.next());
		   ix++;
	   }
	   return to;
	}
	
}
