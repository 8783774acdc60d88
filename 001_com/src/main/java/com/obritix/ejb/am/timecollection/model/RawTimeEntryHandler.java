package com.obritix.ejb.am.timecollection.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <b>RawTimeEntryHandler</b> holds a collection of unprocessed 
 *                            time entry/punch data on a per-employee shift basis.
 */
public class RawTimeEntryHandler
{
   /**
    * Raw time entries
    */
   List m_rawTimeEntries = null;
   /**
    * Both merge settings keep their defaults when the collection given to the constructor is null
    * or empty.
    */
   boolean m_needMerge = false;
   int m_mergeWindow = 0;

   /**
    * Constructor.
    * @param rawTimeEntries - a collection of RawTimeEntry.
    */
   public RawTimeEntryHandler(Collection rawTimeEntries)
   {
      if (null != rawTimeEntries && !rawTimeEntries.isEmpty())
      {
         // The sorting of the raw time entries is by employeeID
         m_rawTimeEntries = new ArrayList(rawTimeEntries); //make mutable
         // Grouping by employee, then ordering by sort time, lets nextEmployeeShift take
         // contiguous entries from the head of the list.
         Collections.sort(m_rawTimeEntries, RawTimeEntrySort.EMPLOYEEID_ORDER);
      }
   }

   /**
    * Alternate Constructor.
    * @param rawTimeEntries - a collection of RawTimeEntry.
    * @param needMerge
    * @param mergeWindow
    */
   public RawTimeEntryHandler(Collection rawTimeEntries, boolean needMerge, int mergeWindow)
   {
      if (null != rawTimeEntries && !rawTimeEntries.isEmpty())
      {
         m_needMerge = needMerge;
         m_mergeWindow = mergeWindow;
         // The sorting of the raw time entries is by employeeID
         m_rawTimeEntries = new ArrayList(rawTimeEntries); //make mutable
         Collections.sort(m_rawTimeEntries, RawTimeEntrySort.EMPLOYEEID_ORDER);
      }
   }



   /**
    * Generator method.
    *
    * @return the next array of sorted raw time entries for the next employee.
    */
   public ArrayList nextEmployeeShift()
   {
      ArrayList employeeShiftData = new ArrayList();
      ID nextEmployeeId = nextEmployeeId();
      if (null != nextEmployeeId)
      {
         RawTimeEntry rawTimeEntry = null;
         RawTimeEntry nextEntry = null;
         Iterator i = m_rawTimeEntries.iterator();
         while (i.hasNext())
         {
            rawTimeEntry = (RawTimeEntry)i.next();
            // Stops at the first entry of another employee. Because the list is sorted, no later
            // entries belong to this employee.
            if (rawTimeEntry.getEmployeeID().equals(nextEmployeeId))
            {
               employeeShiftData.add(rawTimeEntry);
               i.remove();
               // A shift ends at an end-shift punch unless the next punch of the same employee
               // arrives within the merge window.
               if (rawTimeEntry.isEndShift())
               {
                  if (!i.hasNext())  // No more entries
                  {
                     break;
                  }
                  nextEntry = (RawTimeEntry)i.next();
                  if (nextEntry.getEmployeeID().equals(nextEmployeeId) &&
                      m_needMerge)
                  {
                     // an end shift followed within the merge window is merged with the next entry
                     if (((nextEntry.getStartTime().getTime() - rawTimeEntry.getStartTime().getTime()) < m_mergeWindow))
                     {
                        // The end punch is turned into a merge activity start, so the shift
                        // continues through the next entry.
                        rawTimeEntry.setActivityId(Activity.ACTIVITY_MERGE);
                        rawTimeEntry.setTimeSourceCode(4);
                        rawTimeEntry.setPunchTimeCode(RawTimeEntry.START_ACTIVITY);
                        employeeShiftData.add(nextEntry);
                        // The merged entry is taken without checking whether it is itself an end
                        // shift, and the loop then goes on with the entry after it.
                        i.remove();
                  }
                  else
                     {
                        // When the next entry is not merged, it was read but not removed, so it
                        // stays in the list for the next call.
                        break;
                     }
                  }
                  else
                  {
                     break;
                  }
               }
            }
            else
            {
               break;
            }
         }
      }
      return employeeShiftData;
   }


   /**
    * Returns null once every entry has been consumed or when no entries were given.
    */
   public ID nextEmployeeId()
   {
      ID nextEmployeeId = null;
      RawTimeEntry rawTimeEntry = null;
      if (null != m_rawTimeEntries && m_rawTimeEntries.size() > 0)
      {
         rawTimeEntry = (RawTimeEntry) m_rawTimeEntries.get(0);
         nextEmployeeId = rawTimeEntry.getEmployeeID();
      }
      return nextEmployeeId;
   }

   public void setRawTimeEntries(Collection rawTimeEntries)
   {
      // The collection must be non-null. Any entries still unprocessed are replaced.
      m_rawTimeEntries = new ArrayList(rawTimeEntries); //make mutable
      Collections.sort(m_rawTimeEntries, RawTimeEntrySort.EMPLOYEEID_ORDER);
   }

public static ArrayList normalizeEntries(ArrayList nextShiftOfRawTimeEntries, boolean FixZeroDuration) {
   ListIterator rit = nextShiftOfRawTimeEntries.listIterator();
   if (rit.hasNext()) {
      RawTimeEntry pEntry = (RawTimeEntry) rit.next();
      while (rit.hasNext()) {
         RawTimeEntry nEntry = (RawTimeEntry) rit.next();
         // Consecutive entries with the same activity collapse into the first one. pEntry is not
         // advanced, so a run of three keeps only the first. A null activity id throws here.
         if (pEntry.getActivityID().equals(nEntry.getActivityID())) {
            rit.remove();
         }
         else {
            if (FixZeroDuration)  //if true then a previous entry less than a second before is removed
                 {
               // Example: sort times 1000 and 1800 ms differ by 800, so the earlier entry is
               // dropped and the later one is kept.
               if((nEntry.getSortTime().getTime() - pEntry.getSortTime().getTime())<1000)
                  {
                  // Two steps back are needed because the cursor sits after nEntry, and remove
                  // acts on the last element returned.
                  rit.previous();   // back up to allow for modification
                  rit.previous();   // back up to allow for modification
                  rit.remove();
                  // Moves forward past nEntry again so iteration resumes after it.
                  rit.next();
                  }
            }
            pEntry = nEntry;
         }
      }
   }
   return nextShiftOfRawTimeEntries;
}


}
