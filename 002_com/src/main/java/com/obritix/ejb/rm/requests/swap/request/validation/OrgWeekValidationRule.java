package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base for shift swap rules that are checked over the org week of the received items.
 * It contains a validate method that is common across the derived classes and also the cache and Work resource manager field.
 *
 */

public abstract class OrgWeekValidationRule
    implements Validator
{

  private static String CLASS_NAME = OrgWeekValidationRule.class.getName();
  private static Category LOGGER = Log.initCategory(CLASS_NAME);
  protected ShiftSwapValidationCache cache;
  protected WorkResourceManager wrmManager = null;
  protected EmpWorkRuleManager ewrManager = null;
  /**
   * Set to true at the start of every validate call, and reset after each item check, so it
   * controls whether the next item in the loop is checked.
   */
  private boolean isDifferentWeek ;//indicates if partial items got moved to the different week.

  @Override
  public ValidationResult validate(Validatable validatable) throws Exception {
    ShiftSwapRequest ssr = (ShiftSwapRequest) validatable;
    String methodName = "validate";
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(RmUtil.dumpEnterMethod(methodName, validatable));
    }
    ValidationResult result = null;
    cache = (ShiftSwapValidationCache) ssr.getValidationCache();
    List<ShiftSwapItem> ssItems = ssr.getShiftSwapItems();

    if (wrmManager == null) { // fetch the WRManager
        wrmManager = BbmManagerFactory.getWorkResourceManager();
      }
    if (ewrManager == null) {
        ewrManager = WfmManagerFactory.getEmpWorkRuleManager();
      }

    // Built once per validation and shared by both employees' checks, so the swapped shifts they
    // see agree.
    ShiftAssignment[] saArray = getShiftsAfterSwap(validatable);
    //we check if they are partial items for the same week or for two successive weeks
    isDifferentWeek = true;
    int index = 0;
    for (ShiftSwapItem itemOut : ssItems) {
      Employee empOut = cache.getEmployeeForCurrTimeByID(itemOut.getEmployeeID(), 1L);
        // Each employee receives the previous item in the list, wrapping around. With 2 items:
        // index 0 receives item 1, index 1 receives item 0.
        int itemInIndex = (index + ssItems.size() - 1) % ssItems.size();
        ShiftSwapItem itemIn = ssItems.get(itemInIndex);
        // Once an item is found to fall in the same org week, later items are skipped, since that
        // week was already checked for both employees.
        if (itemIn.isSwapTypeShift()&&isDifferentWeek) {
            Employee empIn = cache.getEmployeeForCurrTimeByID(itemIn.getEmployeeID(), 1L);
            // The first violation found is kept and returned.
            ValidationResult itemResult = checkRuleForReceivingWeekForPartialShift(saArray, validatable, empOut, empIn, itemIn, itemOut);
            if (result == null) {
              result = itemResult;
            }
        }
      index++;
    }//end for

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(RmUtil.dumpExitMethod(methodName));
    }
    return result;
  }


    /**
     * Returns the shift assignments as they would be after the swap.
     *
     * @param validatable: SwapRequest object
     * @return ShiftAssignment[]
     * @throws Exception
     * @throws com.obritix.ejb.bbm.BbmEJBCreateException
     */
  protected ShiftAssignment[] getShiftsAfterSwap(Validatable validatable) throws Exception, BbmEJBCreateException {
    return ShiftSwapRequestUtil.getShiftsAfterSwap((ShiftSwapRequest) validatable, ((ShiftSwapRequest) validatable).isTentative());
  }

  protected ValidationResult checkForPubShiftIfNotFoundCreateValidationAlert(Validatable validatable, ValidationResult result, ID idEmp,
      Date itemStartDate,
      Date itemEndDate,
      ShiftAssignment shiftAssn,
      ScheduleAccessManager sam)
      throws Exception
  {
    // Returns the passed-in result unchanged when a shift exists, so earlier results carry
    // through.
    if (shiftAssn == null) {
      // create validation message
      result = ValidationUtil.setAndLogHardValidationResult(validatable,
          "SS_CANNOT_FIND_PUB_SHIFT",
          "SS_CANNOT_FIND_PUB_SHIFT",
          new Serializable[]{itemStartDate, itemEndDate, cache.getEmployeeNameByID(idEmp)},
          CLASS_NAME);
    }
    return result;
  }

  protected ShiftAssignment getShiftAssignForShiftSwapItem(ShiftSwapItem itemIn, ScheduleAccessManager sam)
      throws Exception
  {
    ShiftAssignment shiftAssnIn = cache.getShiftAssignForShiftSwapItem(itemIn, true, sam);
    return shiftAssnIn;
  }

  public Date extendStartDays(Date startDate, Organization org) {
    return TOCalcUtil.getDateForOrgWeekStart(org, startDate);
  }

  public Date extendEndDays(Date endDate, Organization org) {
    return TOCalcUtil.getDateForOrgWeekEnd(org, endDate);
  }

  protected abstract ValidationResult checkRuleHours(ID empId, Date startDate, Date endDate,
      Collection<ShiftAssignment> shiftAssnsDuring, Organization org, Employee emp, Validatable validatable)
      throws Exception;

  /**
   * Checks the rule for both employees of the swap, each one in the org week of the item they receive,
   * and stops at the first result.
   * Returns a soft result if an employee is not affiliated with any organization.
   * @param pItemIn The item to be moved in for pEmpOut
   * @param pItemOut The item that should be moved out from pEmpOut
   *
   * @return the validation result, or null if the rule is met
   * @throws Exception
   */
  protected ValidationResult checkRuleForReceivingWeekForPartialShift(ShiftAssignment[] saArray,
      Validatable validatable,
      Employee pEmpOut,
      Employee pEmpIn,
      ShiftSwapItem pItemIn,
      ShiftSwapItem pItemOut)
      throws Exception {

    // Only the first work resource assignment in the item range decides the organization, and so
    // the org week and org day boundaries.
    Collection wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID(pItemOut.getEmployeeID(),
        pItemOut.getStartDate(),
        pItemOut.getEndDate());
    if (wrAssns.isEmpty()) {
      ValidationResult valResult =  ValidationUtil.setSoftValidationResult(validatable,
          "EMPLOYEE_NOT_AFFLIATED_WITH_ANYORG",
          pItemOut.getEmployeeID(),
          pItemOut.getStartDate(),
          pItemOut.getEndDate(), CLASS_NAME);
      return valResult;
    }
    ValidationResult result = null;
    WorkResourceAssignment workResAssn = (WorkResourceAssignment) wrAssns.iterator().next();

    ID empOrgID = workResAssn.getOrganizationID();
    //first check for pEmpOut
    Organization orgForEmpOut = ValidationUtil.getOrganizationByID(empOrgID);
    // The outgoing employee is checked against the week of the item they receive; the incoming
    // employee is checked the same way below with the items reversed.
    result = checkRuleForReceivingWeekForItem(saArray, validatable, pEmpOut, pItemIn, pItemOut, orgForEmpOut);
    if (result != null) //any result found for pEmpOut is returned
    {
      return result;
    }
    //then check for pEmpIn
    wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID(pItemIn.getEmployeeID(), pItemIn.getStartDate(), pItemIn.getEndDate());
    if (wrAssns.isEmpty()) {
      ValidationResult valResult = ValidationUtil.setSoftValidationResult(validatable,
          "EMPLOYEE_NOT_AFFLIATED_WITH_ANYORG",
          pItemIn.getEmployeeID(),
          pItemIn.getStartDate(),
          pItemIn.getEndDate(), CLASS_NAME);
      return valResult;
    }
    workResAssn = (WorkResourceAssignment) wrAssns.iterator().next();

    empOrgID = workResAssn.getOrganizationID();
    Organization orgForEmpIn = ValidationUtil.getOrganizationByID(empOrgID);
    result = checkRuleForReceivingWeekForItem(saArray, validatable, pEmpIn, pItemOut, pItemIn, orgForEmpIn);
    return result;
  }

  protected ValidationResult checkRuleForReceivingWeekForItem(ShiftAssignment[] saArray, Validatable validatable, Employee pEmpOut, ShiftSwapItem pItemIn, ShiftSwapItem pItemOut, Organization orgForEmpOut)
          throws Exception {
    ValidationResult result = null;
    ID idEmpOut = pEmpOut.getID();
    Date orgWeekStartForItemInStart = extendStartDays(pItemIn.getStartDate(), orgForEmpOut);
    Date orgWeekEndForItemInStart = extendEndDays(pItemIn.getStartDate(), orgForEmpOut);
    // The base data is the employee's published shifts (type 128) over the whole org week around
    // the received item; the swap is applied on top of it below.
    Collection<ShiftAssignment> shiftAssnsDuringOrgWeekForItemIn = ValidationUtil.getPublishedEventsForWorkResourceByType(
        128,
        idEmpOut,
        orgWeekStartForItemInStart,
        orgWeekEndForItemInStart);
    ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

    ShiftAssignment shiftAssnForItemIn = cache.getShiftAssignForShiftSwapItem(pItemIn, true, sam);
    // Only a shift-type item must match a published shift; other item types go on with a null
    // assignment.
    if (pItemIn.isSwapTypeShift() && shiftAssnForItemIn == null) {
      result = ValidationUtil.setAndLogHardValidationResult(validatable,
          "SS_CANNOT_FIND_PUB_SHIFT",
          "SS_CANNOT_FIND_PUB_SHIFT",
          new Serializable[]{pItemIn.getStartDate(), pItemIn.getEndDate(), cache.getEmployeeNameByID(pItemOut.getEmployeeID())},
          CLASS_NAME);
      return result;
    }
        /* on the org day of pItemIn, replace the shift in the collection with the one after the swap
         */

    Date dayStart = TOCalcUtil.getDateForOrgDayStart(orgForEmpOut, pItemIn.getStartDate());
    Date dayEnd = TOCalcUtil.getDateForOrgDayEnd(orgForEmpOut, pItemIn.getStartDate());

    // Replacing the pre-swap shift on the received day with the post-swap one lets checkRuleHours
    // count the week as it would be after approval.
    fixSAColl(idEmpOut, dayStart, dayEnd, shiftAssnsDuringOrgWeekForItemIn, saArray);
        /*
        if pItemOut starts on another org day of the same week, fix that day as well
         */
    Date itemOutDayStart = TOCalcUtil.getDateForOrgDayStart(orgForEmpOut, pItemOut.getStartDate());
    Date itemOutDayEnd = TOCalcUtil.getDateForOrgDayEnd(orgForEmpOut, pItemOut.getStartDate());

    Date orgWeekStartForItemOutStart = extendStartDays(pItemOut.getStartDate(), orgForEmpOut);

    // When the given-away shift lies on another day of the same org week, that day also changes,
    // so it is replaced too. A different week keeps its original shifts.
    if (!dayStart.equals(itemOutDayStart) &&
            isSameWeek(orgWeekStartForItemInStart, orgWeekStartForItemOutStart)) {//if the items to be swapped are in the same week
      fixSAColl(idEmpOut, itemOutDayStart, itemOutDayEnd, shiftAssnsDuringOrgWeekForItemIn, saArray);
    }

    // The subclass rule runs over the whole org week, from its start to its end.
    result = checkRuleHours(idEmpOut, orgWeekStartForItemInStart, orgWeekEndForItemInStart, shiftAssnsDuringOrgWeekForItemIn, orgForEmpOut, pEmpOut, validatable);

    /* if the 2 partial items moved to different weeks ,then isDifferent ,will be true , we use !isSameWeek
    which returns true only if the 2 items are in different weeks.
     */
    isDifferentWeek =  !isSameWeek(orgWeekStartForItemInStart, orgWeekStartForItemOutStart);
    return result;
  }


  protected boolean isSameWeek(Date orgWeekStartForItemInStart, Date orgWeekStartForItemOutStart) {
    // Two dates are in the same week only when their computed org week starts are equal, to the
    // millisecond.
    return orgWeekStartForItemInStart.equals(orgWeekStartForItemOutStart);
  }

    /**
     * Removes from saColl the first shift assignment starting in the time range <start ,end>,
     * and adds to it the first valid shift assignment from saArray matching the employeeID and starting in that range.
     *
     * @param empId  the employee id that the shift assignment should match
     * @param start  Date
     * @param end   Date
     * @param saColl Shift Assign List loaded from schedule access manager
     * @param saArray Shift Assign List loaded from the cache ,taken possibly with swapping
     */
    protected void fixSAColl(ID empId, Date start, Date end, Collection<ShiftAssignment> saColl, ShiftAssignment[] saArray) throws Exception {

        for (Iterator it = saColl.iterator(); it.hasNext(); ) {
      ShiftAssignment sa = (ShiftAssignment) it.next();

            // The range is half-open: a shift starting exactly at end belongs to the next day.
            if (!sa.getStartTime().before(start) && (sa.getStartTime().before(end))) {
          it.remove();
          break;
        }
      }

        // Deduplicating through a HashSet drops repeated entries but makes the iteration order,
        // and so which match is added first, unspecified.
        for (ShiftAssignment sa : new HashSet<ShiftAssignment>(Arrays.asList(saArray))) {
            if (sa != null)
            {
                // Only the first work resource of the assignment is compared with the employee.
                if ((sa.getWorkResourceIDs().iterator().next()).equals(empId) && isValidShift(sa) && !sa.getStartTime().before(start) && (sa.getStartTime().before(end))) {
                    saColl.add(sa);
                    break;
                }
            }
        }
    }

    // A shift whose gaps cover its whole time range is not valid.
    private boolean isValidShift(ShiftAssignment shift) throws Exception {
        if(shift == null)
            return false;
        // Collections.emptyList() is passed as the second argument to getAllGaps. If the gaps
        // found are exactly the shift's full start-to-end range, the shift has no working time and
        // is not added.
        if (!ShiftSwapValidationCache.getAllGaps(shift, Collections.emptyList()).equals(Arrays.asList(new TimeRange(shift.getStartTime(), shift.getEndTime()))))
            return true;
        return false;
    }
}
