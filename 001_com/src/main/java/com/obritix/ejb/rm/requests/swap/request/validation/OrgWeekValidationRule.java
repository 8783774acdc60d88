package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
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
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Base rule that validates a shift swap against the organization week of each employee.
 * The shifts of the week are adjusted for the swap and subclasses apply their hours check to them.
 */
public abstract class OrgWeekValidationRule implements Validator
{
    /**
     *  Fully qualified classname.
     */
    public static String m_className = OrgWeekValidationRule.class.getName();
    /**
     *  Category.
     */
    public static Category m_cat = Log.initCategory( m_className );

    /**
     * SSValidationCache
     */
    protected ShiftSwapValidationCache m_vc;

    /**
     *  Creates a WorkResourceManager.
     */
    protected WorkResourceManager m_wrm = null;

    protected EmpWorkRuleManager m_ewrm = null;

    //whether the in and out items fall in different org weeks
    protected boolean m_isDifferentWeek;
    /**
     * Validates the org week rule for each item of a shift swap request.
     * @param pValidatable The object to validate.
     * @return The ValidationResult if one is necessary.
     * @throws Exception Any exception.
     */
    @Override
    public ValidationResult validate( Validatable pValidatable) throws Exception
    {
        //position pValidatable in scope as a ShiftSwapRequest
        ShiftSwapRequest ssr = (ShiftSwapRequest) pValidatable;
        //define method name
        String methodName = "validate";
        if ( m_cat.isDebugEnabled() )
        {
            m_cat.debug(RmUtil.dumpEnterMethod( methodName, pValidatable));
        }
        ValidationResult result = null;
        // The cache is taken from the request on every call, because the helpers (employee lookup,
        // shift lookup, names) read m_vc rather than a parameter.
        m_vc = (ShiftSwapValidationCache) ssr.getValidationCache();
        //get swap items
        List ssItems = ssr.getShiftSwapItems();
        // The managers are created lazily and kept for the life of this instance.
        if ( m_wrm == null )
        {
            m_wrm = BbmManagerFactory.getWorkResourceManager();
        }
        if ( m_ewrm == null )
        {
            m_ewrm = WfmManagerFactory.getEmpWorkRuleManager();
        }

        // At least two items are required: items 0 and 1 are read unconditionally, so a request
        // with fewer items throws IndexOutOfBoundsException before any rule is checked.
        int ssItemsSize = ssItems.size();
        //get first and test
        boolean isPartial = ((ShiftSwapItem) ssItems.get(0)).getIsPartial() ||
                            ((ShiftSwapItem) ssItems.get(1)).getIsPartial();
        ShiftAssignment[] saArray = null;

        // The partial swap result is computed once and shared by every item. The shifts in saArray
        // replace the published shifts of the affected days before the hours check runs.
        if ( isPartial )
        {
            //perform partial swap
            saArray = ShiftSwapRequestUtil.performPartialSwap((ShiftSwapRequest)pValidatable,
                                                               false,
                                                               WfmManagerFactory.getScheduleAccessManager(),
                                                               false,
                                                               false);
            // Forced true before the loop so the first shift-type item is always checked. After
            // that the flag holds whatever checkRuleForReceivingWeekForItem last set, so later
            // items are checked only when the in and out items fall in different org weeks.
            m_isDifferentWeek = true;
        }

        for ( int i = 0 ; i < ssItemsSize ; i++)
        {
            //position current ssItem
            ShiftSwapItem itemOut = (ShiftSwapItem) ssItems.get(i);
            // The employee is looked up through the validation cache; the 1L argument is passed as
            // given.
            Employee empOut = m_vc.getEmployeeForCurrTimeByID(itemOut.getEmployeeID(), 1L);
            //index of the previous item, wrapping around to the last one
            int itemInIndex = (i + ssItemsSize - 1 ) % ssItemsSize;
            ShiftSwapItem itemIn = (ShiftSwapItem) ssItems.get(itemInIndex);
            //test itemIn for partial
            if ( isPartial )
            {
                //only would be true if itemIn is a shift swap
                if ( itemIn.isSwapTypeShift() )
                {
                    if ( m_isDifferentWeek && result == null )
                    {
                        Employee empIn = m_vc.getEmployeeForCurrTimeByID( itemIn.getEmployeeID(), 1L );
                        // Only reached when the incoming item is a shift-type item. Other item
                        // types produce no result in the partial path.
                        result = checkRuleForReceivingWeekForPartialShift( saArray,
                                                                           pValidatable,
                                                                           empOut,
                                                                           empIn,
                                                                           itemIn,
                                                                           itemOut );
                    }
                }
            }
            else
            {
                // Once an item gives a result, the remaining items are not checked and that
                // result is returned.
                if ( result == null )
                {
                    result = checkRuleForBothInAndOutSwaps(pValidatable, empOut, itemIn, itemOut);
                }
            }
        }
        if ( m_cat.isDebugEnabled() )
        {
            //debug logs exit from generic rule validation.
            m_cat.debug( RmUtil.dumpExitMethod( methodName ) );
        }
        //return result
        return result;
    }

    /**
     * Checks the swap request for both the in and the out item, returning a ValidationResult if one is
     * required.
     * @param pValidatable    The object to validate.
     * @param pEmpOut The 'Employee' to swap 'out'
     * @param pItemIn The swap item that is swapping 'in'
     * @param pItemOut The swap item that is swapping 'out'
     * @return The ValidationResult if one should be created, null if not necessary.
     * @exception Exception Problem validating the shift swap request.
     */protected ValidationResult checkRuleForBothInAndOutSwaps(Validatable pValidatable,
                                                                          Employee pEmpOut,
                                                                          ShiftSwapItem pItemIn,
                                                                          ShiftSwapItem pItemOut)
            throws Exception
    {
        // get schedule access manager
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        Collection wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID( pEmpOut.getID(),
                                                                         pItemIn.getStartDate(),
                                                                         pItemIn.getEndDate() );
        if ( wrAssns.isEmpty() )
        {
            ValidationResult valResult = ValidationUtil.setSoftValidationResult( pValidatable,
                                                                                 "EMPLOYEE_NOT_AFFLIATED_WITH_ANYORG",
                                                                                 pEmpOut,
                                                                                 pItemIn.getStartDate(),
                                                                                 pItemIn.getEndDate(),
                                                                                 m_className );

            return valResult;
        }
        // get first
        WorkResourceAssignment workResAssn = (WorkResourceAssignment)wrAssns.iterator().next();
        ID empOrgID = workResAssn.getOrganizationID();
        Organization orgForEmpOut = ValidationUtil.getOrganizationByID( empOrgID );

        return validateSchedulesForSwaps(pValidatable, pEmpOut, pItemIn, pItemOut, sam, orgForEmpOut);
    }

    /**
     * Validates in and out swap items as schedules.
     * Validations are made for any degree of overlap.
     * @param pValidatable    The object to validate.
     * @param pEmpOut The 'Employee' to swap 'out'
     * @param pItemIn The swap item that is swapping 'in'
     * @param pItemOut The swap item that is swapping 'out'
     * @param sam The ScheduleAccessManager
     * @param orgForEmpOut The Organization for the 'Employee' to swap 'out'
     * @return ValidationResult if one should be created.
     * @exception Exception A problem obtaining the schedules.
     */protected ValidationResult validateSchedulesForSwaps(Validatable pValidatable,
                                                                      Employee pEmpOut,
                                                                      ShiftSwapItem pItemIn,
                                                                      ShiftSwapItem pItemOut,
                                                                      ScheduleAccessManager sam,
                                                                      Organization orgForEmpOut)
            throws Exception
    {
        ValidationResult result = null;

        ID idEmp = pEmpOut.getID();
        Date itemInStartDate = pItemIn.getStartDate();
        Date itemInEndDate   = pItemIn.getEndDate();
        Date itemOutStartDate = pItemOut.getStartDate();
        Date itemOutEndDate   = pItemOut.getEndDate();

        //obtain start/end of TZ Week for swap in start date
        Date orgWeekStartForItemIn = getDateForOrgWeekStart( orgForEmpOut, itemInStartDate );
        Date orgWeekEndForItemIn = getDateForOrgWeekEnd( orgForEmpOut, itemInStartDate );
        Date orgWeekStartForItemOut = getDateForOrgWeekStart( orgForEmpOut, itemOutStartDate );
        Date orgWeekEndForItemOut = null;
        // Sameness is decided on the raw org week starts, before any subclass extension.
        // fixUpForSameWeek may later turn this into true when the extended weeks overlap.
        boolean inAndOutAreForSameWeek = orgWeekStartForItemIn.equals( orgWeekStartForItemOut );
        //extend start days
        orgWeekStartForItemIn = extendStartDays(orgWeekStartForItemIn, orgForEmpOut);
        orgWeekEndForItemIn = extendEndDays(orgWeekEndForItemIn, orgForEmpOut);
        if ( inAndOutAreForSameWeek )
        {
            // In the same week the out window reuses the in window's extended bounds, so both use
            // identical dates before the per-item extension below.
            orgWeekStartForItemOut = orgWeekStartForItemIn;
            orgWeekEndForItemOut = orgWeekEndForItemIn;
        }
        else
        {
            orgWeekStartForItemOut = extendStartDays(orgWeekStartForItemOut, orgForEmpOut);
            // The out week end is taken from the out item's own start date. Only the in week end
            // was computed earlier.
            orgWeekEndForItemOut = getDateForOrgWeekEnd( orgForEmpOut, itemOutStartDate );
            orgWeekEndForItemOut = extendEndDays(orgWeekEndForItemOut, orgForEmpOut );
        }
        //create a weeks as a pair of dates
        Pair<Date,Date> orgWeekForItemIn = new Pair<>( orgWeekStartForItemIn, orgWeekEndForItemIn );
        Pair<Date,Date> orgWeekForItemOut = new Pair<>( orgWeekStartForItemOut, orgWeekEndForItemOut );
        // Each week is widened to cover the other item when that item straddles one of its bounds.
        // Both pairs are updated in place, and the local dates are then reread from the pairs.
        orgWeekForItemIn = extendOrgWeekBasedOnOtherItem( orgForEmpOut,
                                                          itemOutStartDate,
                                                          itemOutEndDate,
                                                          orgWeekForItemIn );
        //need to fix up start/end date for out
        orgWeekForItemOut = extendOrgWeekBasedOnOtherItem( orgForEmpOut,
                                                          itemInStartDate,
                                                          itemInEndDate,
                                                          orgWeekForItemOut );
        //fix up same week
        inAndOutAreForSameWeek = fixUpForSameWeek(inAndOutAreForSameWeek, orgWeekForItemIn, orgWeekForItemOut);
        orgWeekStartForItemOut = orgWeekForItemOut.getFirst();
        orgWeekStartForItemIn  = orgWeekForItemIn.getFirst();
        orgWeekEndForItemOut   = orgWeekForItemOut.getSecond();
        orgWeekEndForItemIn    = orgWeekForItemIn.getSecond();

        // get all shifts for workResource_id for duration scheduled into shift swap request
        Collection shiftAssnsDuringOrgWeekForItemIn =
                getShiftAssnsForOrgWeek( idEmp, orgWeekStartForItemIn, orgWeekEndForItemIn );
        //adjust shift assignments with incoming shift for invaidation test
        result = adjustWeeksShiftAssignments(pValidatable,
                                             pItemIn,
                                             shiftAssnsDuringOrgWeekForItemIn,
                                             idEmp,
                                             sam,
                                             true);
        if ( result != null ) { return result; }

        Collection shiftAssnsDuringOrgWeekForItemOut = null;

        if ( !(inAndOutAreForSameWeek) )
        {
            shiftAssnsDuringOrgWeekForItemOut =
                    getShiftAssnsForOrgWeek( idEmp, orgWeekStartForItemOut, orgWeekEndForItemOut );

        }
        else
        {
            // When both items are in the same week the same collection object is reused. The in
            // shift has already been added, and the out shift is now removed from that same list,
            // so the single week reflects both changes.
            shiftAssnsDuringOrgWeekForItemOut = shiftAssnsDuringOrgWeekForItemIn;
        }
        //adjust shift assignments  with outgoing shift for invaidation test
        result = adjustWeeksShiftAssignments(pValidatable,
                                             pItemOut,
                                             shiftAssnsDuringOrgWeekForItemOut,
                                             idEmp,
                                             sam,
                                             false);
        if ( result != null ) { return result; }

        //now validate the rule hours for the week of the in item
        result =
            checkRuleHours( idEmp, orgWeekStartForItemIn, orgWeekEndForItemIn,
                            shiftAssnsDuringOrgWeekForItemIn, orgForEmpOut,
                            pEmpOut, pValidatable );

        //check the week of the out item too if it is a different one
        if ( result == null && !(inAndOutAreForSameWeek))
        {
            result =
                checkRuleHours( idEmp,
                                orgWeekStartForItemOut,
                                orgWeekEndForItemOut,
                                shiftAssnsDuringOrgWeekForItemOut,
                                orgForEmpOut,
                                pEmpOut,
                                pValidatable );
        }

        return result;
    }

    /**
     *
     * @param pValidatable
     * @param ssItem
     * @param shiftAssns
     * @param idEmp
     * @param sam ScheduleAccessManager
     * @return ValidationResult
     * @exception Exception Throws accessing client
     */protected ValidationResult adjustWeeksShiftAssignments(Validatable pValidatable,
                                                          ShiftSwapItem ssItem,
                                                          Collection<ShiftAssignment> shiftAssns,
                                                          ID idEmp,
                                                          ScheduleAccessManager sam,
                                                          boolean addShiftToShiftsCollection)
            throws Exception
    {
        //position result in scope
        ValidationResult result = null;
        if ( ssItem.isSwapTypeShift() )
        {
            ShiftAssignment shiftAssn = getShiftAssignForShiftSwapItem(ssItem,sam);
            //check for null
            result = checkForPubShiftIfNotFoundCreateValidationAlert( pValidatable,
                                                                      result,
                                                                      idEmp,
                                                                      ssItem.getStartDate(),
                                                                      ssItem.getEndDate(),
                                                                      shiftAssn,
                                                                      sam );
            if ( result == null )
            {
                if ( addShiftToShiftsCollection )
                {
                    shiftAssns.add( shiftAssn );
                }
                else
                {
                    //the outgoing shift leaves the week
                    shiftAssns.remove( shiftAssn );
                }
            }
        }
        //return the result
        return result;
    }

    /**
     *
     * @param inAndOutAreForSameWeek boolean
     * @param orgWeekForItemIn Pair
     * @param orgWeekForItemOut Pair
     * @return boolean, a new merged value for orgWeek
     */protected boolean fixUpForSameWeek( boolean inAndOutAreForSameWeek,
                                       Pair<Date,Date> orgWeekForItemIn,
                                       Pair<Date,Date> orgWeekForItemOut )
    {
        Date orgWeekStartForItemIn  = orgWeekForItemIn.getFirst();
        Date orgWeekEndForItemIn    = orgWeekForItemIn.getSecond();
        Date orgWeekStartForItemOut = orgWeekForItemOut.getFirst();
        Date orgWeekEndForItemOut   = orgWeekForItemOut.getSecond();

        if ( inAndOutAreForSameWeek )
        {
            if ( orgWeekStartForItemOut.before( orgWeekStartForItemIn ) )
            {
                orgWeekForItemIn.setFirst( orgWeekStartForItemOut );
            }
            if ( orgWeekEndForItemOut.after(orgWeekEndForItemIn) )
            {
                orgWeekForItemIn.setSecond( orgWeekEndForItemOut );
            }
        }
        else
        {
            if ( DateUtil.intersectsInclusive( orgWeekStartForItemIn,
                                               orgWeekEndForItemIn,
                                               orgWeekStartForItemOut,
                                               orgWeekEndForItemOut ) )
            {
                Date minDate =
                    orgWeekStartForItemIn.before( orgWeekStartForItemOut )?
                    orgWeekStartForItemIn:orgWeekStartForItemOut;
                Date maxDate =
                    orgWeekEndForItemIn.after( orgWeekEndForItemOut )?
                    orgWeekEndForItemIn:orgWeekEndForItemOut;
                orgWeekStartForItemOut = minDate;
                orgWeekStartForItemIn  = minDate;
                orgWeekEndForItemOut = maxDate;
                orgWeekEndForItemIn  = maxDate;
                //change flag here
                inAndOutAreForSameWeek = true;
                orgWeekForItemIn.setFirst( orgWeekStartForItemIn );
                orgWeekForItemIn.setSecond( orgWeekEndForItemIn );
                orgWeekForItemOut.setFirst(orgWeekStartForItemOut);
                orgWeekForItemOut.setSecond(orgWeekEndForItemOut);

            }
        }
        return inAndOutAreForSameWeek;
    }

    protected Date getDateForOrgWeekEnd( Organization orgForEmpOut, Date itemInStartDate)
    {
        return TOCalcUtil.getDateForOrgWeekEnd( orgForEmpOut, itemInStartDate );
    }

    protected Date getDateForOrgWeekStart( Organization orgForEmpOut, Date itemInStartDate )
    {
        return TOCalcUtil.getDateForOrgWeekStart( orgForEmpOut, itemInStartDate );
    }

    /**
     * Creates a hard ValidationResult if the ShiftAssignment was not found, otherwise returns the given result.
     * @param pValidatable    The object to validate.
     * @param result ValidationResult
     * @param idEmp ID
     * @param itemStartDate Date
     * @param itemEndDate Date
     * @param shiftAssn ShiftAssignment
     * @param sam ScheduleAccessManager
     * @return ValidationResult
     * @exception Exception Accessing client
     */protected ValidationResult checkForPubShiftIfNotFoundCreateValidationAlert(Validatable pValidatable,
                                                                                            ValidationResult result,
                                                                                            ID idEmp,
                                                                                            Date itemStartDate,
                                                                                            Date itemEndDate,
                                                                                            ShiftAssignment shiftAssn,
                                                                                            ScheduleAccessManager sam)
            throws Exception
    {
        //check for shift in
        if (shiftAssn == null)
        {
            result = ValidationUtil.setAndLogHardValidationResult( pValidatable,
                                                                   "SS_CANNOT_FIND_PUB_SHIFT",
                                                                   "SS_CANNOT_FIND_PUB_SHIFT",
                                                                   new Serializable[] { itemStartDate,
                                                                                        itemEndDate,
                                                                                        m_vc.getEmployeeNameByID(idEmp) },
                                                                   m_className );
        }
        return result;
    }

    protected ShiftAssignment getShiftAssignForShiftSwapItem(ShiftSwapItem itemIn, ScheduleAccessManager sam)
            throws Exception
    {
        //create shift assignment structure
        return m_vc.getShiftAssignForShiftSwapItem( itemIn, true, sam );
    }

    /**
     * Extends only when the week end lies within the other item (end >= item start and end < item
     * end), i.e. the item crosses the week end. An item wholly after the week leaves it unchanged.
     * When it extends, the new end is the end of the org day after extendEndDays is applied.
     */
    protected Date extendOrgWeekEndBasedOnOtherItem(Organization orgForEmpOut,
                                                     Date itemOutStartDate,
                                                     Date itemOutEndDate,
                                                     Date orgWeekEndForItem)
    {
        //create new temp
        Date tempOrgWeekEnd = new Date(orgWeekEndForItem.getTime());
        //extend end date out to cover the other item when it runs past the week end
        if ( !( orgWeekEndForItem.before(itemOutStartDate) ) && orgWeekEndForItem.before(itemOutEndDate))
        {
            tempOrgWeekEnd = extendEndDays(tempOrgWeekEnd, orgForEmpOut);
            //extend to the end of the day
            tempOrgWeekEnd = TOCalcUtil.getDateForOrgDayEnd(orgForEmpOut,tempOrgWeekEnd);
        }
        return tempOrgWeekEnd;
    }

    /**
     * Mirror of the end case: extends only when the week start lies within the other item (item
     * start < week start <= item end). The result is snapped to the start of the org day.
     */
    protected Date extendOrgWeekStartBasedOnOtherItem(Organization orgForEmpOut,
                                                      Date itemStartDate,
                                                      Date itemEndDate,
                                                      Date orgWeekStartForItem)
    {
        //create a temp variable
        Date tempOrgWeekStart = new Date(orgWeekStartForItem.getTime());
        //extend the week back to the beginning to cover start date
        if ( orgWeekStartForItem.after(itemStartDate) && !(orgWeekStartForItem.after(itemEndDate)) )
        {
            tempOrgWeekStart = extendStartDays( tempOrgWeekStart, orgForEmpOut );
            //extend to the start of the day
            tempOrgWeekStart = TOCalcUtil.getDateForOrgDayStart(orgForEmpOut,tempOrgWeekStart);
        }
        return tempOrgWeekStart;
    }

    /**
     *
     * @param orgForEmpOut Organization
     * @param itemStartDate Date
     * @param itemEndDate Date
     * @param orgWeekForItem Pair
     * @return Pair
     */protected Pair<Date,Date> extendOrgWeekBasedOnOtherItem(Organization orgForEmpOut,
                                                                     Date itemStartDate,
                                                                     Date itemEndDate,
                                                                     Pair<Date, Date> orgWeekForItem)
    {
        //obtain start/end of week
        Date orgWeekStartForItem = orgWeekForItem.getFirst();
        Date orgWeekEndForItem   = orgWeekForItem.getSecond();
        //change out and in to broadest rules
        orgWeekStartForItem =
            extendOrgWeekStartBasedOnOtherItem( orgForEmpOut,
                                                itemStartDate,
                                                itemEndDate,
                                                orgWeekStartForItem );
        orgWeekEndForItem =
           extendOrgWeekEndBasedOnOtherItem( orgForEmpOut,
                                             itemStartDate,
                                             itemEndDate,
                                             orgWeekEndForItem );

        //load the date back into the object
        orgWeekForItem.setFirst( orgWeekStartForItem );
        orgWeekForItem.setSecond( orgWeekEndForItem );
        //return the object
        return orgWeekForItem;
    }

    /**
     *
     * @param empId ID
     * @param dtStart Date
     * @param dtEnd Date
     * @return Collection
     * @exception Exception If access to the client throws.
     */protected Collection getShiftAssnsForOrgWeek( ID empId, Date dtStart, Date dtEnd )
            throws Exception
    {
        return ValidationUtil.getPublishedEventsForWorkResourceByType(128,
                                                                      empId,
                                                                      dtStart,
                                                                      dtEnd);
    }

    /**
     *
     * @param startDate Date
     * @param org Organization
     * @return Date
     */public Date extendStartDays( Date startDate, Organization org )
    {
        return startDate;
    }

    /**
     *
     * @param endDate Date
     * @param org Organization
     * @return Date
     */public Date extendEndDays( Date endDate, Organization org )
    {
        return endDate;
    }

    /**
     *
     * @param idEmp ID
     * @param orgWeekStart Date
     * @param orgWeekEnd Date
     * @param shiftAssnsDuration Collection
     * @param orgForEmpOut Organization
     * @param pEmpOut Employee
     * @param pValidatable Validatable
     * @return ValidationResult
     * @exception Exception If access to client fails.
     */protected abstract ValidationResult checkRuleHours( ID idEmp,
                                                          Date orgWeekStart,
                                                          Date orgWeekEnd,
                                                          Collection shiftAssnsDuration,
                                                          Organization orgForEmpOut,
                                                          Employee pEmpOut,
                                                          Validatable pValidatable )
            throws Exception;

    /**
     * Checks a partial shift swap by checking the receiving side of the swap, i.e., item In.
     * First checks organization affiliation then whether a ValidationResult negates this request.
     * @param pValidatable    The object to validate.
     * @param pEmpOut The Employee swapping 'out'
     * @param pEmpIn The Employee swapping 'in'
     * @param pItemIn The ShiftSwapItem swapping 'in'
     * @param pItemOut The ShiftSwapItem swapping 'out'
     * @return The ValidationResult if one is returned.
     * @exception Exception If a problem validating the shift swap occurs.
     */
    protected ValidationResult checkRuleForReceivingWeekForPartialShift( ShiftAssignment[] saArray,
                                                                         Validatable pValidatable,
                                                                         Employee pEmpOut,
                                                                         Employee pEmpIn,
                                                                         ShiftSwapItem pItemIn,
                                                                         ShiftSwapItem pItemOut )
            throws Exception
    {
        Collection wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID( pItemOut.getEmployeeID(),
                                                                         pItemOut.getStartDate(),
                                                                         pItemOut.getEndDate() );
        if ( wrAssns.isEmpty() )
        {
            ValidationResult valResult = ValidationUtil.setSoftValidationResult( pValidatable,
                                                                                 "EMPLOYEE_NOT_AFFLIATED_WITH_ANYORG",
                                                                                 pItemOut.getEmployeeID(),
                                                                                 pItemOut.getStartDate(),
                                                                                 pItemOut.getEndDate(),
                                                                                 m_className );

            return valResult;
        }
        ValidationResult result = null;
        // get first
        WorkResourceAssignment workResAssn = (WorkResourceAssignment)wrAssns.iterator().next();
        ID empOrgID = workResAssn.getOrganizationID();
        Organization orgForEmpOut = ValidationUtil.getOrganizationByID( empOrgID );
        result = checkRuleForReceivingWeekForItem( saArray,
                                                   pValidatable,
                                                   pEmpOut,//employee out
                                                   pItemIn,
                                                   pItemOut,
                                                   orgForEmpOut);
        if ( result != null ) { return result; }
        wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID( pItemIn.getEmployeeID(),
                                                              pItemIn.getStartDate(),
                                                              pItemIn.getEndDate() );
        if ( wrAssns.isEmpty() )
        {
            ValidationResult valResult = ValidationUtil.setSoftValidationResult( pValidatable,
                                                                                 "EMPLOYEE_NOT_AFFLIATED_WITH_ANYORG",
                                                                                 pItemIn.getEmployeeID(),
                                                                                 pItemIn.getStartDate(),
                                                                                 pItemIn.getEndDate(),
                                                                                 m_className );

            return valResult;
        }
        // get first
        workResAssn = (WorkResourceAssignment)wrAssns.iterator().next();
        empOrgID = workResAssn.getOrganizationID();
        Organization orgForEmpIn = ValidationUtil.getOrganizationByID( empOrgID );
        result = checkRuleForReceivingWeekForItem( saArray,
                                                   pValidatable,
                                                   pEmpIn,//employee in
                                                   pItemIn,
                                                   pItemOut,
                                                   orgForEmpIn );
        return result;
    }

    /**
     * Checks the Shifts for a ShiftSwapItem against the shift rules.
     * @param pValidatable    The object to validate.
     * @param pEmpOut The Employee to swap out
     * @param pItemIn The ShiftSwapItem that will swap in
     * @param pItemOut The ShiftSwapITem that will swap out
     * @param orgForEmpOut Organization being checked.
     * @return result of validator.
     * @throws Exception if cannot obtain shifts for ShiftSwapItems.
     */
    protected ValidationResult checkRuleForReceivingWeekForItem( ShiftAssignment[] saArray,
                                                                 Validatable pValidatable,
                                                                 Employee pEmpOut,
                                                                 ShiftSwapItem pItemIn,
                                                                 ShiftSwapItem pItemOut,
                                                                 Organization orgForEmpOut )
            throws Exception
    {
        ValidationResult result = null;

        ID idEmpOut = pEmpOut.getID();

        //obtain start/end of week
        Date orgWeekStartForItemInStart  = TOCalcUtil.getDateForOrgWeekStart( orgForEmpOut, pItemIn.getStartDate() );
        Date orgWeekEndForItemInStart    = TOCalcUtil.getDateForOrgWeekEnd( orgForEmpOut, pItemIn.getStartDate() );

        // get all shifts for empId for duration scheduled into shift swap request
        Collection shiftAssnsDuringOrgWeekForItemIn =
            ValidationUtil.getPublishedEventsForWorkResourceByType( 128,
                                                                    idEmpOut,
                                                                    orgWeekStartForItemInStart,
                                                                    orgWeekEndForItemInStart );

        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        //create shift assignment structure
        ShiftAssignment shiftAssnForItemIn =
            m_vc.getShiftAssignForShiftSwapItem( pItemIn, true, sam );
        //check for shift in
        if ( (pItemIn.isSwapTypeShift()) && (shiftAssnForItemIn == null) )
        {
            result = ValidationUtil.setAndLogHardValidationResult( pValidatable,
                                                                   "SS_CANNOT_FIND_PUB_SHIFT",
                                                                   "SS_CANNOT_FIND_PUB_SHIFT",
                                                                   new Serializable[] { pItemIn.getStartDate(),
                                                                                        pItemIn.getEndDate(),
                                                                                        m_vc.getEmployeeNameByID(pItemOut.getEmployeeID()) },
                                                                   m_className );
            return result;
        }
        Date dayStart = TOCalcUtil.getDateForOrgDayStart( orgForEmpOut, pItemIn.getStartDate() );
        Date dayEnd   = TOCalcUtil.getDateForOrgDayEnd( orgForEmpOut, pItemIn.getStartDate() );
        // The day of the incoming item starts at the org day start and runs to the org day end,
        // and its shift is replaced by the partial swap result.
        fixSAColl( idEmpOut, dayStart, dayEnd, shiftAssnsDuringOrgWeekForItemIn, saArray );

        Date itemOutDayStart = TOCalcUtil.getDateForOrgDayStart( orgForEmpOut, pItemOut.getStartDate() );
        Date itemOutDayEnd   = TOCalcUtil.getDateForOrgDayEnd( orgForEmpOut, pItemOut.getStartDate() );
        Date orgWeekStartForItemOutStart = TOCalcUtil.getDateForOrgWeekStart( orgForEmpOut, pItemOut.getStartDate() );
        //the out item's day also needs fixing when it is another day of the same week
        if ( !(dayStart.equals( itemOutDayStart ) ) && orgWeekStartForItemInStart.equals( orgWeekStartForItemOutStart ) )
        {
            fixSAColl( idEmpOut, itemOutDayStart, itemOutDayEnd, shiftAssnsDuringOrgWeekForItemIn, saArray );
        }
         //validate sched for orgWeek of item in
        result =
            checkRuleHours( idEmpOut, orgWeekStartForItemInStart, orgWeekEndForItemInStart,
                            shiftAssnsDuringOrgWeekForItemIn, orgForEmpOut,
                            pEmpOut, pValidatable );
        // Set after the check. It controls whether validate checks later items, so the order of
        // the items matters.
        m_isDifferentWeek = !orgWeekStartForItemInStart.equals(orgWeekStartForItemOutStart);
        return result;
    }

    // Replaces the employee's shift starting within the given day by the one from the partial swap result.
    protected void fixSAColl( ID empId, Date start, Date end, Collection saColl, ShiftAssignment[] saArray )
    {
        //remove from shiftAssnsDuringOrgWeekForItemIn for that day
        //that is the place where shift in previously was, if any
        for ( Iterator it = saColl.iterator(); it.hasNext(); )
        {
            ShiftAssignment sa = (ShiftAssignment)it.next();
            if ( !(sa.getStartTime().before(start))  && sa.getStartTime().before(end) )
            {
                it.remove();
                break;
            }
        }
        //iterate over partialSwap Array for that resource, for that day
        for ( int i = 0; i < saArray.length; i++ )
        {
            ShiftAssignment sa = saArray[i];
            if ( sa != null && sa.getWorkResourceIDs().iterator().next().equals(empId) )
            {
                if ( !(sa.getStartTime().before(start))  && sa.getStartTime().before(end) )
                {
                    saColl.add( sa );
                    break;
                }

            }
        }
    }
}
