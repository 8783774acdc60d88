/*
 * Holds the result of an allocate action as a status code plus a sorted list of the names of
 * failed items. Instances come only from the two static factories, because the constructor is
 * private. Every success is the same shared instance, whose list is empty.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Class encapsulating statuses returned from allocate action. Currently only provides
 * failed queues in case of partial success.
 * */

public class AllocateActionStatus
{
   public static enum AllocateStatusCode
   {
      Success,
      FailSomeCampaignsHadNoQueuesLinked
   }
   
   private final AllocateStatusCode m_statusCode;
   private final List<String> m_failedItems;
   /**
    * One instance is reused for every success, since its fields never change and its list is only
    * exposed as a read-only view.
    */
   private static final AllocateActionStatus SUCCESS = new AllocateActionStatus(AllocateStatusCode.Success,
                                                                                         Collections.<String>emptyList());

   
   private AllocateActionStatus(AllocateStatusCode statusCode, Collection<String> failedItems)
   {
      m_statusCode = statusCode;
      // Copying detaches the status from the caller's collection, so later changes to that
      // collection are not seen here. Sorting uses natural String order, so ["b", "A", "C"]
      // becomes ["A", "C", "b"].
      m_failedItems = new ArrayList<String>(failedItems);
      Collections.sort(m_failedItems);
   }
   
   static public AllocateActionStatus getSuccess()
   {
      return SUCCESS;
   }

   static public AllocateActionStatus getFailureSomeCampaignsHadNoQueuesLinked (Collection<String> failedQueues)
   {
      return new AllocateActionStatus(AllocateStatusCode.FailSomeCampaignsHadNoQueuesLinked, failedQueues);
   }

   public AllocateStatusCode getStatusCode()
   {
       return m_statusCode;
   }
   
   public Collection<String> getFailedItems()
   {
      // Returns a read-only view, so callers cannot reorder or edit the stored names.
      return Collections.unmodifiableList(m_failedItems);
   }
}
