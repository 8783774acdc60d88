/*
 * Turns queue attribute definitions into a serializable form. The form carries the ID, name,
 * organization ID, the type as an int, and the drop-down values flattened into a string array.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CFUDFDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ID id;
	public String name;
	public ID orgId;
	public int type;
	public String[] dropdowns;

  	/**
  	 * Starts dropdowns as an empty array, so a definition with no drop-downs never carries a null
  	 * array.
  	 */
  	public CFUDFDefinition()
    {
         super();  
		 this.dropdowns = new String[0];
     }

 	public static CFUDFDefinition convert(QueueAttributeDefintion from)
 	{
         CFUDFDefinition to = new CFUDFDefinition();
         to.id = from.getID();
         to.name = from.getName();
         to.orgId = from.getOrganizationID();
         to.type = from.getType().toInt();

		 // Collects each drop-down's value in list order. The array is replaced only when at least
		 // one value exists; otherwise the empty one from the constructor stays.
		 ArrayList queueDropDowns = from.getQueueAttributeDropDown();
		 ArrayList list = new ArrayList();

		 for(int i = 0; i < queueDropDowns.size(); i++)

		 {
			QueueAttributeDropDown dropDown = (QueueAttributeDropDown)queueDropDowns.get(i);
			list.add(dropDown.getValue());
		 }
		 if(!list.isEmpty())
		 {
           to.dropdowns = new String[list.size()];
           list.toArray(to.dropdowns);
		 }
         return to;
    }
	
   /**
    * Returns null for a null collection; each element must be a QueueAttributeDefintion.
    */
   public static CFUDFDefinition[] convert(Collection from)
   {
       if(from == null) return null;
       CFUDFDefinition[] to = new CFUDFDefinition[from.size()];
       int ix = 0;
       Iterator i = from.iterator();
       while(i.hasNext())
       {
           to[ix] = convert((QueueAttributeDefintion)i.next());
		   ix++;
	   }
	   return to;
	}
}
