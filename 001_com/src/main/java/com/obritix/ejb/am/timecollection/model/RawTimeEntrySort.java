/*
 * Supplies two comparators for EmployeeEvent objects. One groups events by employee ID and orders
 * each group by sort time; the other orders by sort time alone. Both cast their arguments, so
 * every element must implement EmployeeEvent.
 */
package com.obritix.ejb.am.timecollection.model;

import com.obritix.ejb.bbm.activity.model.EmployeeEvent;

import java.util.Comparator;

/**
 * <b>RawTimeEntrySort</b> represents the sorting criteria for sorting
 * RawTimeEntry types.
 * 
 */
public class RawTimeEntrySort
{
   /**
    * By employee ID, then earliest sort time first.
    */
   public static final Comparator EMPLOYEEID_ORDER = new Comparator()
   {
      public int compare(Object object1, Object object2)
      {
         EmployeeEvent event1 = (EmployeeEvent) object1;
         EmployeeEvent event2 = (EmployeeEvent) object2;
         // On equal employee IDs this falls through to sort time, so RawTimeEntry punches are
         // ordered by exact milliseconds, not by the rounded punch date.
         int employeeIdCompare = event1.getEmployeeID().compareTo(event2.getEmployeeID());
         if (employeeIdCompare != 0)
         return employeeIdCompare;

         return event1.getSortTime().compareTo(event2.getSortTime());
      }
   };
   
   /**
    * Earliest sort time first.
    */
   public static final Comparator PUNCHTIME_ORDER = new Comparator()
   {
      public int compare(Object object1, Object object2)
      {
         EmployeeEvent event1 = (EmployeeEvent) object1;
         EmployeeEvent event2 = (EmployeeEvent) object2;
         return event1.getSortTime().compareTo(event2.getSortTime());
      }
   };
}
