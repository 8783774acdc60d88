/*
 * Declares how LSG age buckets are fetched, either for one SP queue or for every SP queue inside
 * one SP, with both lookups taking a target date and the time zone to read it in. The map result
 * pairs each queue's ID with that queue's buckets.
 */
package com.obritix.ejb.am.ops.gcr;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.lsg.model.LSGAgeBucket;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public interface LSGInfoExtractor 
{
  public Collection<LSGAgeBucket> getAgeBucketsForSPQueue(ID spQueueId, TimeZone targetTimeZone, Date targetDate) throws BbmFinderException, RemoteException;
  
  public HashMap<ID, Collection<LSGAgeBucket>> getAgeBucketsForSPQueuesInSP(ID spId, TimeZone targetTimeZone, Date targetDate) throws BbmFinderException, RemoteException;
  
  /**
   * Each map entry pairs a current SP queue ID with the ID of its cloned queue, whose LSG
   * templates are to be filled from the current one.
   */
  public void cloneLsgTemplateFromCurrentSPQueueIDToClonedSPQueueID(Map<ID,ID> updatedClonedOldInfoOfLsgTemplates) throws BbmFinderException, BbmUpdateException, BbmCreateException, RemoteException;
}
