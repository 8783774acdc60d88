package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.l10n.ResourceBundleKeyWrapper;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;

import java.util.List;

/**
 * This hard validation check makes sure there is no shift assignment, other than the exported shift,
 * on the organizational day of the received shift.
 *
 */
public class NoShiftsOnReceivedShiftOrgDayHV implements Validator {
  public static final String m_className = NoShiftsOnReceivedShiftOrgDayHV.class.getName();

  /**
   * If at least one item is a shift, verify there is no shift assignment on the received shift that falls on the same org day as the exported shift.
   * 
   * @param validatable The ShiftSwapRequest to validate.
   * @return resulting ValidationResult object or null.
   */
  public ValidationResult validate(Validatable validatable) throws Exception {
    ShiftSwapRequest ssReq = (ShiftSwapRequest) validatable;
    ValidationResult valResult = null;

    // One access manager is shared by the published check and the under-review check.
    ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();

    List ssItems = ssReq.getShiftSwapItems();
    ShiftSwapItem ssItem1 = (ShiftSwapItem) ssItems.get(0);
    ShiftSwapItem ssItem2 = (ShiftSwapItem) ssItems.get(1);

    // Published data is checked first; the first hard failure is returned right away.
    valResult = verifyNoShiftAssnOnReceivedShiftOrgDay(ssReq, ssItem1, ssItem2, true, sam);

    if (valResult != null) return valResult;

    // Tentative requests are checked against published data only; the rest are also checked
    // against data under review.
    if (!ssReq.isTentative()) {
      valResult = verifyNoShiftAssnOnReceivedShiftOrgDay(ssReq, ssItem1, ssItem2, false, sam);
      if (valResult != null) return valResult;
    }

    return null;
  }

  /**
   * @param ssReq The ShiftSwapRequest to validate.
   * @param ssItem1 First item on ShiftSwapRequest to perform check for.
   * @param ssItem2 Second item on ShiftSwapRequest to perform check for.
   * @param published true to validate against published data, false to validate against under review data.
   * @param sam ScheduleAccessManager utility object.
   * @return ValidationResult generated. If one is generated, method returns right after generation.
   * @throws Exception If the validation is unable to be performed, the exception is rethrown.
   */
  private ValidationResult verifyNoShiftAssnOnReceivedShiftOrgDay(ShiftSwapRequest ssReq, ShiftSwapItem ssItem1, ShiftSwapItem ssItem2, boolean published,
      ScheduleAccessManager sam) throws Exception {

    ShiftAssignment[] SAsOnReceivedShiftOrgDay = ssReq.getCache().getSwappedSAForReqWithStartDateOnSameOrgDay(published, sam);
    ShiftAssignment[] SAsForExportedShift = ssReq.getCache().getShiftAssignsForReqAligned(published, sam);

    if (ssItem1.isSwapTypeShift()) {
      // Index 0 of the received-day array is paired with index 1 of the exported array, which are
      // both read as the second employee's assignments. This pairing swaps for the first employee
      // below.
      ShiftAssignment SAOnReceivedShiftOrgDayForEmp2 = SAsOnReceivedShiftOrgDay[0];
      ShiftAssignment SAForExportedShiftForEmp2 = SAsForExportedShift[1];
      // A null on either side means there is nothing to compare, and the check passes. An
      // assignment that equals the exported one is the swapped shift itself, not a clash.
      if (SAOnReceivedShiftOrgDayForEmp2 != null && SAForExportedShiftForEmp2 != null
          && !SAForExportedShiftForEmp2.equals(SAOnReceivedShiftOrgDayForEmp2)) {

        ID emp2ID = (ID) SAOnReceivedShiftOrgDayForEmp2.getWorkResourceIDs().iterator().next();
        // The message always names GEN_PUBLISHED, even when the under-review data is the data
        // being checked.
        return ValidationUtil.setHardValidationResult(ssReq, "SS_SHIFT_EXISTS_ON_RECEIVED_SHIFT_ORG_DAY", ssReq.getCache().getEmployeeNameByID(emp2ID),
            SAOnReceivedShiftOrgDayForEmp2.getStartTime(), SAOnReceivedShiftOrgDayForEmp2.getEndTime(), new ResourceBundleKeyWrapper("GEN_PUBLISHED"),
            m_className);
      }
    }

    // Each item is checked on its own only when it is a shift swap type; a check that fails
    // returns before the other item is looked at.
    if (ssItem2.isSwapTypeShift()) {
      ShiftAssignment SAOnReceivedShiftOrgDayForEmp1 = SAsOnReceivedShiftOrgDay[1];
      ShiftAssignment SAForExportedShiftForEmp1 = SAsForExportedShift[0];
      if (SAOnReceivedShiftOrgDayForEmp1 != null && SAForExportedShiftForEmp1 != null
          && !SAForExportedShiftForEmp1.equals(SAOnReceivedShiftOrgDayForEmp1)) {

        ID emp1ID = (ID) SAOnReceivedShiftOrgDayForEmp1.getWorkResourceIDs().iterator().next();
        return ValidationUtil.setHardValidationResult(ssReq, "SS_SHIFT_EXISTS_ON_RECEIVED_SHIFT_ORG_DAY", ssReq.getCache().getEmployeeNameByID(emp1ID),
            SAOnReceivedShiftOrgDayForEmp1.getStartTime(), SAOnReceivedShiftOrgDayForEmp1.getEndTime(), new ResourceBundleKeyWrapper("GEN_PUBLISHED"),
            m_className);
      }
    }
    return null;
  }

}
