/*
 * Reads and writes shift assignments for shift swap handling, and stores schedule lookups in the
 * validation cache passed to the constructor. The two read methods build a string key from the
 * lookup direction, the published flag, an employee ID and the item's start and end times in
 * milliseconds. On a cache hit they return the stored result; otherwise they query the schedule
 * access manager through the swap utility and store the result. The three write methods do nothing
 * unless saving is enabled, and throw if the published schedule is in use.
 */
package com.obritix.ejb.rm.util.swap;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftSwapValidationCache;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Arrays;
import java.util.Date;

public class CachedResultScheduleReaderWriterImpl implements ScheduleReaderWriter {
  private final static Category LOGGER = Log.initCategory(CachedResultScheduleReaderWriterImpl.class.getName());
  
  
  private final boolean      usePublishedSchedule;
  /**
   * Gates every write method: when false, deletes and creates return without doing anything.
   */
  private boolean            saveToDatabase;
  /**
   * Holds both lookup results and employee names; because keys do not include the instance,
   * instances sharing this cache and the same published flag reuse each other's lookups.
   */
  private final ShiftSwapValidationCache ssReqValCache;
  
  public CachedResultScheduleReaderWriterImpl(boolean usePublishedSchedule,
      boolean saveToDatabase,
      ShiftSwapValidationCache ssReqValCache)
  {
    super();
    this.usePublishedSchedule = usePublishedSchedule;
    this.saveToDatabase = saveToDatabase;
    this.ssReqValCache = ssReqValCache;
  }

  @Override
  public ShiftAssignment getNotNullShiftContainsSSItem(ShiftSwapItem ssItem)
      throws Exception {
   
    // Example: published true, an employee ID printing as 42, start 1000 ms and end 5000 ms give
    // "shiftswap_from_true_42_1000_5000". The "from" prefix keeps these entries apart from
    // receiver lookups built from the same values.
    String cacheKey = "shiftswap_from_" + usePublishedSchedule + "_" + ssItem.getEmployeeID() + "_" 
       + ssItem.getStartDate().getTime()  + "_" + ssItem.getEndDate().getTime();
    ShiftAssignment result;
  
    // A null lookup throws before anything is cached, so this method never stores null under its
    // prefix.
    if (ssReqValCache.containsScheduleReaderCache(cacheKey))
       result = ssReqValCache.getScheduleReaderCache(cacheKey);
    else {
        result = ShiftSwapRequestUtil.getShiftAssignForSSItem(
            ssItem, usePublishedSchedule, false, WfmManagerFactory.getScheduleAccessManager(), ssReqValCache);
        // A missing source shift is a hard validation error naming the employee and the period,
        // which is why callers can rely on a non-null result.
        if (result == null)
          throw RequestUtil.createRmHardValidationException("SS_CANNOT_FIND_UNPUBSHIFT_FOR_SSITEM", 
              ssItem.getStartDate(), ssItem.getEndDate(), ssReqValCache.getEmployeeNameByID(ssItem.getEmployeeID()), LOGGER); 
        ssReqValCache.setScheduleReaderCache(cacheKey, result);
    }
    return result;        
   }

  @Override
  public ShiftAssignment getNullableShiftWillReceiveSSItem(ShiftSwapItem ssItem, ID receiverEmployeeID)
      throws Exception {
    
    // Keyed by the receiver's ID rather than the item's owner, so the same item checked against
    // different receivers is cached separately.
    String cacheKey = "shiftswap_to_" + usePublishedSchedule + "_" + receiverEmployeeID + "_" 
       + ssItem.getStartDate().getTime()  + "_" + ssItem.getEndDate().getTime();
     ShiftAssignment result;
    
     if (ssReqValCache.containsScheduleReaderCache(cacheKey))
        result = ssReqValCache.getScheduleReaderCache(cacheKey);
     else {
          // Changes the employee on a clone, so the caller's item keeps its original owner.
          ShiftSwapItem ssItem0 = ShiftSwapRequestUtil.cloneShiftSwapItem(ssItem);
          ssItem0.setEmployeeID(receiverEmployeeID);       
          result = ShiftSwapRequestUtil.getShiftAssignForSSItemSameOrgDay(
            ssItem0, usePublishedSchedule, true, true, 
            WfmManagerFactory.getScheduleAccessManager(), ssReqValCache);
          // The result is handed to the cache even when it is null, meaning the receiver has no
          // matching shift.
          ssReqValCache.setScheduleReaderCache(cacheKey, result);
     }
     return result;        
  } 
  
  @Override
  public void deleteShiftAssignment(ID shiftAssignmentID)  throws Exception {
    if (saveToDatabase) {
      // Checked only when saving is on, so with saving off a published-schedule instance accepts
      // writes as no-ops.
      if (usePublishedSchedule) 
        throw new IllegalArgumentException("Updating directly to published schedule is not allowed!");
      WfmManagerFactory.getScheduleAccessManager().deleteShiftAssignments(Arrays.asList(shiftAssignmentID));
    }
  }

  @Override
  public void createShiftAssignment(ShiftAssignment shiftAssignment)  throws Exception {
    if (saveToDatabase) {
      if (usePublishedSchedule)
        throw new IllegalArgumentException("Updating directly to published schedule is not allowed!");
      WfmManagerFactory.getScheduleAccessManager().createShiftAssignment(shiftAssignment);
    }
  }

  @Override
  public void deleteUnderlyingUnavailabilities(ID empID, Date startDate, Date endDate)  throws Exception {
    if (saveToDatabase) {
      if (usePublishedSchedule)  
        throw new IllegalArgumentException("Updating directly to published schedule is not allowed!");
      ShiftSwapRequestUtil.deleteUnderlyingUnavailabilities(empID, startDate, endDate,
          WfmManagerFactory.getScheduleAccessManager());
    }  
  }


}
