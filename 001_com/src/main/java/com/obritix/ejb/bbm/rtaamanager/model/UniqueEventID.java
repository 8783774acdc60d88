/*
 * Builds a map key for an event from its ID, event type and unpublished flag. equals needs all
 * three to match, while compareTo orders by type and then ID, and hashCode mixes type and ID; both
 * leave the flag out.
 */
package com.obritix.ejb.bbm.rtaamanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;

/**
* Used internally to uniquely identify an event in a Hashmap.
* Identity is made of the event type, the event ID and the unpublished flag.
*/
public class UniqueEventID implements Comparable {

   private int m_nEventType;
   /**
    * Defaults to true, so keys built without a flag count as unpublished.
    */
   private boolean b_isUnPublished = true;
   private ID m_id;
   
	public UniqueEventID(ID id, int nEventType, boolean isUnPublished) {
		this(id, nEventType);
		b_isUnPublished = isUnPublished;
	}
	
	public UniqueEventID(Event event, boolean isUnPublished) {
		this(event);
		b_isUnPublished = isUnPublished;		
	}
	
	public UniqueEventID(ID id, int nEventType) {
      m_id = id;
      m_nEventType = nEventType;
   }
   
   public UniqueEventID(Event event) {
      m_id = event.getID();
      m_nEventType = event.getEventType();

   }
   
   public boolean isUnPublished() {
	   return b_isUnPublished;
   }

   public int getEventType() {
      return(m_nEventType);
   }

   public int hashCode() {
      // Example: type 3 with an ID hash of 42 gives 3042.
      return(m_nEventType * 1000 + m_id.hashCode());
   }

   public int compareTo (Object o) 
   {
      if ((o instanceof UniqueEventID) == false) {
         // Against any other object, null included, this key reports itself as smaller.
         return(-1);
      }

      UniqueEventID uniqueEventID = (UniqueEventID)o;

      if (m_nEventType != uniqueEventID.m_nEventType) {
         if (m_nEventType > uniqueEventID.m_nEventType) {
            return(1);
         } else {
            return(-1);
         }
      }

      // When the types are equal, the result comes from the ID's own ordering.
      return(m_id.compareTo(uniqueEventID.m_id));
   }

   public boolean equals (Object o) 
   {
      if ((o instanceof UniqueEventID) == false) {
         return(false);
      }

      UniqueEventID uniqueEventID = (UniqueEventID)o;

	  //unpublised flag strict compare
      if (m_nEventType != uniqueEventID.m_nEventType || b_isUnPublished != uniqueEventID.b_isUnPublished) {
         return(false);
      }

      return(m_id.equals(uniqueEventID.m_id)); 
   }
}
