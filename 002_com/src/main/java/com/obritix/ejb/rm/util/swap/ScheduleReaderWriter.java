/*
 * Defines schedule access for shift swaps. Two lookups find the shift that holds a swap item and
 * the receiver's shift that would take it. Three writes delete or create shift assignments and
 * remove unavailabilities in a period.
 */
package com.obritix.ejb.rm.util.swap;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;

import java.util.Date;

public interface ScheduleReaderWriter {

  public ShiftAssignment getNotNullShiftContainsSSItem(ShiftSwapItem ssItem) throws Exception;
  public ShiftAssignment getNullableShiftWillReceiveSSItem(ShiftSwapItem ssItem, ID receiverEmployeeID) throws Exception;
  public void deleteShiftAssignment(ID shiftAssignmentID)  throws Exception;
  public void createShiftAssignment(ShiftAssignment shiftAssignment)  throws Exception;
  public void deleteUnderlyingUnavailabilities(ID empID, Date startDate, Date endDate)  throws Exception;

}
