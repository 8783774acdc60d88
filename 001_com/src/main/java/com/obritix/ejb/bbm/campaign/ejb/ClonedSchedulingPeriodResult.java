/*
 * Pairs a cloned scheduling period with the list of its cloned child periods so one call can
 * return both; it is package-private, and its references never change after construction.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.util.List;

class ClonedSchedulingPeriodResult
{
   private final SchedulingPeriod clonedSchedulingPeriod;
   private final List<SchedulingPeriod> clonedChildSchedulingPeriods;

   ClonedSchedulingPeriodResult(SchedulingPeriod clonedSchedulingPeriod, 
                                List<SchedulingPeriod> clonedChildSchedulingPeriods) 
   {
      this.clonedSchedulingPeriod = clonedSchedulingPeriod;
      // The list is stored as passed, not copied, so later changes by the caller show through the
      // getter.
      this.clonedChildSchedulingPeriods = clonedChildSchedulingPeriods;
   }
   
   SchedulingPeriod getClonedSchedulingPeriod() 
   {
      return clonedSchedulingPeriod;
   }
   
   List<SchedulingPeriod> getClonedChildSchedulingPeriods() 
   {
      return clonedChildSchedulingPeriods;
   }
     
}
