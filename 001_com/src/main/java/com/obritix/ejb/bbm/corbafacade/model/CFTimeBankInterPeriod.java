/*
 * Copies time bank inter-period records between the workrules model and a public-field
 * serializable form, either one record at a time in each direction or a whole collection into an
 * array. Each direction copies the ID, time bank ID, start and end dates and lock flag by
 * reference.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.TimeBankInterPeriod;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class CFTimeBankInterPeriod implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ID id;
	public ID timeBankID;
	public Date startDate;
	public Date endDate;
	public int  targetMinutes; // not carried over by convert
	public boolean isLocked;

	public static CFTimeBankInterPeriod convert(TimeBankInterPeriod from)
	{
		if(from == null) return null;
		CFTimeBankInterPeriod to = new CFTimeBankInterPeriod();
		to.id = from.getID();
		to.timeBankID = from.getTimeBankID();
		to.startDate = from.getStartDate();
		to.endDate = from.getEndDate();
		to.isLocked = from.getIsLocked();
		return to;
	}

	public static TimeBankInterPeriod convert(CFTimeBankInterPeriod from)
	{
		if(from == null) return null;
		TimeBankInterPeriod to = new TimeBankInterPeriod();
		to.setID(from.id);
		to.setTimeBankID(from.timeBankID);
		to.setStartDate(from.startDate);
		to.setEndDate(from.endDate);
		to.setIsLocked(from.isLocked);
		return to;
	}
	/**
	 * Returns null for a null collection; otherwise builds an array of exactly from.size() slots
	 * filled in iterator order. Each element must be a TimeBankInterPeriod or the cast throws, and
	 * null elements become null slots.
	 */
	public static CFTimeBankInterPeriod[] convert(Collection from)
	{
       if(from == null) return null;
       CFTimeBankInterPeriod[] to = new CFTimeBankInterPeriod[from.size()];
       int ix = 0;
       Iterator i = from.iterator();
       while(i.hasNext())
       {
           to[ix] = convert((TimeBankInterPeriod)i.next());
		   ix++;
	   }
	   return to;
	}
	
}
