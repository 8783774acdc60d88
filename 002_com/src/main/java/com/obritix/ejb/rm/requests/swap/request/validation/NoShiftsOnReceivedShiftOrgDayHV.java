/*
 * Hard-validates a two-employee shift swap request so that no employee receives a shift
 * overlapping another of their shifts on the same org day. validate reads the request's
 * ShiftSwapValidationCache and runs verifyNoShiftAssnOnReceivedShiftOrgDay for published shifts,
 * then again for unpublished shifts when the request is not tentative. For a two-way full swap,
 * that method queries each receiver's shifts in the received item's range through
 * getShiftAssignmentsInSwapTimeRange and getOverlapedShift. Otherwise it compares giver and
 * receiver assignments in verifyCollision. The first overlap found becomes the returned hard
 * result, and null means no overlap.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.l10n.ResourceBundleKeyWrapper;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.Timeline;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestApprovalManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NoShiftsOnReceivedShiftOrgDayHV
    implements  Validator
{

  /**
   * Passed with each hard result to name this validator as its source.
   */
  public static final String CLASSNAME = NoShiftsOnReceivedShiftOrgDayHV.class.getName();

  /**
   * validate replaces this with the request's own cache, so the setter only matters when
   * verifyNoShiftAssnOnReceivedShiftOrgDay is called without validate.
   */
  private ShiftSwapValidationCache m_vc = null;
  private Localizer m_localizer = null;
  /**
   * Overwritten by validate; the two-way branch attaches its hard results to this field, while
   * verifyCollision uses its ssReq argument instead.
   */
  private ShiftSwapRequest m_ssReq = null;

  void setShiftSwapValidationCache(ShiftSwapValidationCache vc) {
    this.m_vc = vc;
  }

  public Localizer getLocalizer() {
    // The default localizer is fetched lazily on first use unless setLocalizer supplied one.
    if (m_localizer == null) {
      m_localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    }
    return m_localizer;
  }

  public void setLocalizer(Localizer l) {
    m_localizer = l;
  }

  public void setRequest(ShiftSwapRequest r) {
    m_ssReq = r;
  }

  /**
   * This method indicates if the advanced RM license is active.
   * @return license
   */
  protected boolean isAdvancedRMLicense()
  {
    return LicenseUtil.isAdvancedRMLicense();
  }


  /**
   * Checks that no employee receives a shift on an org day where they already
   * have an overlapping shift, first against published shifts and, for
   * non-tentative requests, also against unpublished shifts.
   *
   * @param validatable request object
   * @return alert object
   * @throws Exception
   */
  @Override
  public ValidationResult validate(Validatable validatable) throws Exception {
    m_ssReq = (ShiftSwapRequest)validatable;
	// Skip no shift assignment rule if request status is withdrawn.
    if("withdraw-request".equals(m_ssReq.getRequestStatus())){
    	 return null;
    }
    
    ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
    // The cache is read from the request on every call, so schedule data always matches the
    // request being validated.
    m_vc = (ShiftSwapValidationCache) m_ssReq.getValidationCache();
    ValidationResult valResult;
    List<ShiftSwapItem> ssItems = m_ssReq.getShiftSwapItems();

    // Get the two shift swap items.
    ShiftSwapItem ssItem1 = ssItems.get(0);
    // Exactly two items are expected; a list with fewer throws IndexOutOfBoundsException.
    ShiftSwapItem ssItem2 = ssItems.get(1);

    valResult = verifyNoShiftAssnOnReceivedShiftOrgDay(m_ssReq, ssItem1, ssItem2, true, sam);
    // Unpublished shifts are checked only when the published pass found nothing and the request is
    // not tentative, so a published overlap is the one reported.
    if (valResult == null && !m_ssReq.isTentative())
        {
        valResult = verifyNoShiftAssnOnReceivedShiftOrgDay(m_ssReq, ssItem1, ssItem2, false, sam);
        }
    return valResult;

  }

  public ValidationResult verifyNoShiftAssnOnReceivedShiftOrgDay(ShiftSwapRequest ssReq, ShiftSwapItem ssItem1, ShiftSwapItem ssItem2,
      boolean published, ScheduleAccessManager sam)
      throws Exception
  {
    // Slot 1 goes with item1 and slot 0 with item2; each local stays null when its item is not a
    // shift-type swap.
    ShiftAssignment[] SAsForExportedShift = m_vc.getShiftAssignsForReqSameOrgDay(published, sam);

    ShiftAssignment SAForExportedShiftForEmp2 = null;
    ShiftAssignment SAForExportedShiftForEmp1 = null;
    if (ssItem1.isSwapTypeShift()) {
      SAForExportedShiftForEmp2 = SAsForExportedShift[1];
    }
    if (ssItem2.isSwapTypeShift()) {
      SAForExportedShiftForEmp1 = SAsForExportedShift[0];
    }

    // isTwoWayFullSwap requires both assignments to be non-null, so the getWorkResourceID calls
    // below never dereference null.
    if (isTwoWayFullSwap(ssReq, ssItem1, ssItem2, SAForExportedShiftForEmp2, SAForExportedShiftForEmp1))
    {
      // Shifts of the employee owning the item1 assignment within item1's time range, from the
      // published or full schedule according to the flag.
      Collection<ShiftAssignment> getShiftAssignmentFullSwap_Item1 = getShiftAssignmentsInSwapTimeRange(SAForExportedShiftForEmp2.getWorkResourceID(),
          ssItem1.getStartDate(), ssItem1.getEndDate(), sam, published);

      Collection<ShiftAssignment> getShiftAssignmentFullSwap_Item2 = getShiftAssignmentsInSwapTimeRange(SAForExportedShiftForEmp1.getWorkResourceID(),
          ssItem2.getStartDate(), ssItem2.getEndDate(), sam, published);

      ShiftAssignment overlappedShiftForGiverItem1 = getOverlapedShift(getShiftAssignmentFullSwap_Item1, SAForExportedShiftForEmp2);
      if (overlappedShiftForGiverItem1 != null) {
        // Example: item 08:00-16:00 and an overlapping shift 14:00-22:00 intersect to 14:00-16:00,
        // which is the reported range; an empty intersection falls back to the whole item range.
        Timeline timeLine = new Timeline(ssItem1.getStartDate(), ssItem1.getEndDate()).intersect(
            new Timeline(overlappedShiftForGiverItem1.getStartTime(), overlappedShiftForGiverItem1.getEndTime()));

        TimeRange newRange = timeLine.isEmpty() ? new TimeRange(ssItem1.getStartDate(), ssItem1.getEndDate()) : timeLine.getTimeRanges().get(0);
        return ValidationUtil.setHardValidationResult(m_ssReq, "SS_SHIFT_OVERLAPS_ON_RECEIVED_SHIFT_ORG_DAY_FULL_2WAY",
            m_vc.getEmployeeNameByID(SAForExportedShiftForEmp2.getWorkResourceID()),
            newRange.getStartDate(),
            newRange.getEndDate(), CLASSNAME);

      }

      ShiftAssignment overlappedShiftForGiverItem2 = getOverlapedShift(getShiftAssignmentFullSwap_Item2, SAForExportedShiftForEmp1);
      if (overlappedShiftForGiverItem2 != null) {
        Timeline timeLine = new Timeline(ssItem2.getStartDate(), ssItem2.getEndDate()).intersect(
            new Timeline(overlappedShiftForGiverItem2.getStartTime(), overlappedShiftForGiverItem2.getEndTime()));

        TimeRange newRange = timeLine.isEmpty() ? new TimeRange(ssItem2.getStartDate(), ssItem2.getEndDate()) : timeLine.getTimeRanges().get(0);
        return ValidationUtil.setHardValidationResult(m_ssReq, "SS_SHIFT_OVERLAPS_ON_RECEIVED_SHIFT_ORG_DAY_FULL_2WAY",
            m_vc.getEmployeeNameByID(SAForExportedShiftForEmp1.getWorkResourceID()),
            newRange.getStartDate(),
            newRange.getEndDate(), CLASSNAME);
      }
    }
    else {

      // Used only when the cache reports a full swap on different days; every other case that is
      // not a two-way full swap returns null.
      ShiftAssignment[] SAsOnReceivedShiftOrgDay = m_vc.getSwappedSAForReqWithStartDateOnSameOrgDay(published, sam);
      if (m_vc.isFullSwapOnDifferentDay()) {
        if (SAForExportedShiftForEmp2 != null) {
          // Uses slot 1 of both arrays with item2 and item1's employee; the block below mirrors
          // this with slot 0, item1 and item2's employee.
          ValidationResult res = verifyCollision(ssReq, ssItem2, ssItem1.getEmployeeID(), SAForExportedShiftForEmp2, SAsOnReceivedShiftOrgDay[1], published);
          if (res != null)
          {
            return res;
          }
        }
        if (SAForExportedShiftForEmp1 != null)
        {
          ValidationResult res = verifyCollision(ssReq, ssItem1, ssItem2.getEmployeeID(), SAForExportedShiftForEmp1, SAsOnReceivedShiftOrgDay[0], published);
          if (res != null)
          {
            return res;
          }
        }
      }

    }
    return null;
  }

  /**
   * A 2 way full swap is a full swap both for employee 1 AND employee 2.
   *
   * @param ssReq ShiftSwapRequest
   * @param item1 First ShiftSwapItem
   * @param item2 seconds ShiftSwapItem
   * @param sa1 SA associated with item 1
   * @param sa2 SA associated with item 2
   * @return boolean true if item1 and item2 are full swaps and there are SA for both items.
   */
  private boolean isTwoWayFullSwap(ShiftSwapRequest ssReq, ShiftSwapItem item1, ShiftSwapItem item2, ShiftAssignment sa1, ShiftAssignment sa2) {
    // One-way requests and any partial item rule out the full-swap path even when both assignments
    // exist.
    if (ssReq.isOneWay() || item1.getIsPartial() || item2.getIsPartial()) {
      return false;
    }
    return sa1 != null && sa2 != null;
  }

  private ValidationResult verifyCollision(ShiftSwapRequest ssReq, ShiftSwapItem ssItem, ID swapedEmployeeID, ShiftAssignment giver, ShiftAssignment receiver,
      boolean published)
      throws Exception
  {
    // For a partial item only the swapped portion is compared. A new assignment is built from the
    // item's start and duration, keeps the giver's activity and shift IDs, and is given to the
    // swapped employee.
    if (ssItem.getIsPartial()) {
      giver = ShiftSwapRequestApprovalManager.createSAFromParams(ssItem.getStartDate(),
          giver.getActivityID(), null,
          (int) ssItem.getDuration(),
          swapedEmployeeID,
          giver.getShiftID());
    }

    boolean isOverlap = RequestUtil.isOverlap(giver, receiver);
    if (isOverlap) {
      // The message names the swapped employee and the receiver's shift times, labelled published
      // or unpublished according to the pass.
      return ValidationUtil.setHardValidationResult(ssReq, "SS_SHIFT_OVERLAPS_ON_RECEIVED_SHIFT_ORG_DAY",
          m_vc.getEmployeeNameByID(swapedEmployeeID),
          receiver.getStartTime(),
          receiver.getEndTime(),
          published ? new ResourceBundleKeyWrapper("GEN_PUBLISHED") : new ResourceBundleKeyWrapper("GEN_UNPUBLISHED"),
          CLASSNAME);
    }
    return null;
  }

  protected Collection<ShiftAssignment> getShiftAssignmentsInSwapTimeRange(ID receiverID, Date startDate, Date endDate, ScheduleAccessManager sam, boolean published)
      throws Exception
  {
    if (published) {
      // Only shift assignments are selected among published events; the unpublished path
      // queries all of the employee's shift assignments in the range.
      return sam.getPublishedEventsForWorkResourceByType(Event.EVENT_TYPE_SHIFT_ASSIGNMENT, receiverID, startDate, endDate);
    }
    return sam.getAllShiftAssignmentsForEmployeesBetweenDates(Collections.singletonList(receiverID), startDate, endDate);
  }

  /// Returns a shift that overlaps a swap request item, and is not the exported shift.
  private ShiftAssignment getOverlapedShift(Collection<ShiftAssignment> listShiftAssignments, ShiftAssignment exportedShift) {
    ShiftAssignment overlappedShift = null;
    // A lone shift counts as overlapping only if it is not the exported shift; a null list, an
    // empty list or a lone exported shift yields null.
    if (listShiftAssignments != null && listShiftAssignments.size() == 1 && !listShiftAssignments.contains(exportedShift)) {
      overlappedShift = listShiftAssignments.iterator().next();

    } else if (listShiftAssignments != null && listShiftAssignments.size() > 1) {
      // Every element equal to the exported shift is removed from the caller's collection in
      // place, then the first remaining element in iteration order is returned.
      Collection<ShiftAssignment> tempList = new ArrayList<>();
      for (ShiftAssignment shiftAssignment : listShiftAssignments) {
        if (shiftAssignment.equals(exportedShift)) {
            tempList.add(shiftAssignment);
          break;
        }
      }
      listShiftAssignments.removeAll(tempList);
      overlappedShift = listShiftAssignments.iterator().next();
      return overlappedShift;
    }
    return overlappedShift;
  }

}
