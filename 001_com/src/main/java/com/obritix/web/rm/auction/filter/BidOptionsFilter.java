package com.obritix.web.rm.auction.filter;

import com.obritix.common.datatypes.ID;

import java.util.Collection;
import java.util.HashMap;

/**
 * This class represents a set of criteria to identify a subset of available
 * shift bid options for viewing. Filter criteria are typically specify by a
 * Bidder, allowing the view to be limited to those shift bids which are
 * potentially in-taking or otherwise desirable.
 * <p>
 * All filter criteria are optional.
 * <p>
 */
public class BidOptionsFilter 
{
  // some constants used for defining filtering criteria:

   public static final int UNDEFINED_INT = -1;
   public static final float UNDEFINED_FLOAT = -1;
   public static final String UNDEFINED_STR = "UNDEFINED";

  // some constants for setting the duration comparison method of a filter:

   public static final int EQUAL = 0;
   public static final int MIN = 1;
   public static final int MAX = 2;
   public static final int BETWEEN = 3;

  // some constants for lengthUse settings:

   public static final int LENGTH_USE_ACTUAL = 0;
   public static final int LENGTH_USE_PAID_TIME = 1;
   
  // some constants for skills match settings:
   public static final int SKILLS_MATCH_EXACT   =0; //matches all specified skills (including extended flag) 
   public static final int SKILLS_MATCH_AT_LEAST=1; //candidate should have at least all the specified match
   public static final int SKILLS_MATCH_AT_MOST =2; //candidate should have no more than than all the specified match

   /**
    * Every criterion lives in this untyped map keyed by string; the typed getters below fall back
    * to a sentinel when a key is missing or holds another type.
    */
   HashMap map = new HashMap(40);



  // CONSTRUCTOR
   public BidOptionsFilter()
   {
	   // These defaults are always present in a new filter, so match-all flags read false and
	   // length use reads LENGTH_USE_ACTUAL until overwritten.
	   map.put("shiftIdMatchAll",new Boolean(false));
	   map.put("shiftLengthUse", new Integer(LENGTH_USE_ACTUAL));
	   map.put("shiftLengthMatchAll",new Boolean(false));
       map.put("shiftStartMatchAll",new Boolean(false));
       map.put("shiftEndMatchAll",new Boolean(false));
       map.put("scheduleLengthUse",new Integer(LENGTH_USE_ACTUAL));
       map.put("activity1IdMatchAll",new Boolean(false));
       map.put("activity1LengthMatchAll",new Boolean(false));
       map.put("activity1StartMatchAll",new Boolean(false));
       map.put("activity2IdMatchAll",new Boolean(false));
       map.put("activity2LengthMatchAll",new Boolean(false));
       map.put("activity2StartMatchAll",new Boolean(false));
       map.put("skillsMatchType", new Integer(SKILLS_MATCH_AT_LEAST));
   }
   
   public Object get(Object key)
   {
	   return map.get(key);
   }
   
   public Object put(Object key, Object val)
   {
	   return map.put(key, val);
   }
   
   public Object remove(Object key)
   {
	   return (map.remove(key));
   }

   /**
    * Returns UNDEFINED_INT (-1) both when the key is absent and when the value is not an Integer,
    * so a stored -1 cannot be told apart from "not set".
    */
   public int getInt(Object key)
   {
	  
	   Object obj = map.get(key);
	   if (obj != null && obj instanceof Integer)
	   {
		   return ((Integer)obj).intValue();
	   }
	   else return UNDEFINED_INT;
   }

   /**
    * Only a Float is accepted; a Double or Integer stored under the key yields UNDEFINED_FLOAT.
    */
   public float getFloat(Object key)
   {
	   Object obj = map.get(key);
	   if (obj != null && obj instanceof Float)
	   {
		   return ((Float)obj).floatValue();
	   }
	   else return UNDEFINED_FLOAT;
   }

   public ID getID(Object key)
   {
	   Object obj = map.get(key);
	   if(obj!=null && obj instanceof ID) 

		   return (ID) obj;
	   else 
		   return null;
   }

   /**
    * Renders the ID as its int value, e.g. an ID of 42 gives "42"; a non-ID value gives
    * UNDEFINED_STR rather than null.
    */
   public String getIDString(Object key)
   {
	   Object obj = map.get(key);
	   if(obj!=null && obj instanceof ID) 

		   return "" + ((ID)obj).toInt();

	   else 
		   return UNDEFINED_STR;
   }

   /**
    * A missing or non-Boolean value reads as false, matching the defaults set in the constructor.
    */
   public boolean getBool(Object key)
   {
	   Object obj = map.get(key);
	   if(obj!=null && obj instanceof Boolean) 
		   return ((Boolean) obj).booleanValue();
	   else 
		   return false;
   }

   public String getString(Object key)
   {
	   Object obj = map.get(key);
	   if(obj!=null && obj instanceof String) 
		   return (String)obj;
	   else 
		   return UNDEFINED_STR;
   }
   

   /**
    * Unlike the other getters this returns null, not a sentinel, so callers must check for null.
    */
   public Collection getList(Object key)
   { 
	   Object obj = map.get(key);
	   if(obj!=null && obj instanceof Collection) 
		   return (Collection)obj;
	   else return null;
   }

}
