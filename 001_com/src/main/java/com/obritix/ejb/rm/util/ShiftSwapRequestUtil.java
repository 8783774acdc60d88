package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.BbmSchedulePublishingException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.cache.CacheUtilRM;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.swap.request.ejb.ShiftSwapRequestDAO;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftSwapValidationCache;
import com.obritix.ejb.rm.requests.swap.shiftitem.ejb.ShiftSwapItemDAO;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.settings.ejb.OrganizationConfigManager;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.swap.CachedResultScheduleReaderWriterImpl;
import com.obritix.ejb.rm.util.swap.SwapResult;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This Utility class Contains static methods to assist with Shift Swap
 * function.
 */
public class ShiftSwapRequestUtil
{
    private static Category m_cat = Log.initCategory(ShiftSwapRequestUtil.class.getName());
    private static String m_className = ShiftSwapRequestUtil.class.getName();

    /**
     * This method returns Campaign Assignments for the employee over the entire
     * duration (start and end date) of the specified SS item.
     * @param ssItem
     * @return
     * @throws Exception
     */
    public static Collection getCampWorkResAssnsForSSItem(ShiftSwapItem ssItem)
            throws Exception
    {
        // Get Campaign assignments for employee for the duration of the SS Item
        // Question: But what if SSItem spans across multiple campaign
        // assignments? It cannot, because then there will be multiple
        // shiftswap items. But what if we use other utility classes elsewhere?
        // we will deal with it then.
        return RequestUtil.getCampaignAssnsForWorkResDuringPeriod(ssItem.getEmployeeID(),
                ssItem.getStartDate(), ssItem.getEndDate());
    }

    /**
     * Returns a list of employees that can be swapped with the given employee
     * during specified period.
     * @param empID employee for whom list of employees is to be determined
     * @param effectiveDate
     * @return a list of employees that can be swapped with the given employee
     * @throws Exception
     */
    public static Pair getEmployeesOneCanSwapWith(ID empID, Date effectiveDate)
            throws Exception
    {
        // An org without swap enabled, or with no configured partner orgs, gives an empty list.
        // The caller then returns a pair of empty collections.
        List swappableOrgIDs = getSwappableOrgIDsForEmp(empID, effectiveDate);

        if (swappableOrgIDs.isEmpty())
            return new Pair(Collections.emptySet(), Collections.emptyList());

        // get employees in these organizations
        Collection employees = new ArrayList(100);

        for (Iterator itr = swappableOrgIDs.iterator(); itr.hasNext();)
        {
            // An employee can belong to several swappable orgs, so the same person may be returned
            // more than once. That is why duplicates are filtered below.
            employees.addAll(RequestUtil.getEmployeesInOrganization(
                    (ID) itr.next(), false, effectiveDate, effectiveDate));
        }

        // Make sure that employee for whom we are searching is not included
        // also check for duplicates
        HashSet empIDsSet = new HashSet(100);
        ArrayList empList = new ArrayList(100);
        for (Iterator itr = employees.iterator(); itr.hasNext();)
        {
            Employee emp = (Employee) itr.next();

            // The requesting employee is excluded, and only the first occurrence of each ID is
            // kept. The set and the list in the returned pair therefore hold the same IDs, with
            // the list keeping the org order.
            if (emp.getID().equals(empID) || empIDsSet.contains(emp.getID()))
                continue;

            empIDsSet.add(emp.getID());
            empList.add(emp);
        }

        return new Pair(empIDsSet, empList);
    }

    /**
     * This method returns Organization Assignments for the employee over the
     * entire duration (start and end date) of the specified RS item.
     * @param workResoureID
     * @param start
     * @param end
     * @return
     * @throws Exception
     */

    public static Collection<WorkResourceAssignment> getWorkResourceAssignments(
            ID workResoureID, Date start, Date end) throws Exception
    {
        return RequestUtil
                .geOrgAssnsForWorkResDuringPeriod(workResoureID, start, end);
    }

    /**
     * This method returns Shift Assignment for the employee for the date/time
     * period of interest of the given SS item. This date/time period of
     * interest is determined by looking at the start and end date of the SS
     * item (we assume that the ssitem is aligned with the shift to begin
     * with). If published flag is on, then look for published Shift
     * Assignments. If aligned flag is set on, then it is assumed that previous
     * validations have already done date/time alignment checks and now that
     * alignment already exists and so we can simply fetch only those shifts
     * whose start and end dates are same as SS item.
     * @param ssItem
     * @param published
     * @param aligned
     * @return
     * @throws Exception
     */
    public static ShiftAssignment getShiftAssignForSSItem(ShiftSwapItem ssItem,
            boolean published, boolean aligned, ScheduleAccessManager sam, ShiftSwapValidationCache ssCache)
            throws Exception
    {
        return ShiftSwapRequestUtil.getShiftAssignForSSItem(ssItem, published,
                aligned, false, sam, ssCache);
    }

    public static ShiftAssignment getShiftAssignForSSItem(ShiftSwapItem ssItem,
            boolean published, boolean aligned,
            boolean shiftsToStartInsideBoundary, ScheduleAccessManager sam, ShiftSwapValidationCache ssCache)
            throws Exception
    {
        return ShiftSwapRequestUtil.getShiftAssignForSSItem(ssItem, published,
                aligned, shiftsToStartInsideBoundary, false, sam, ssCache, true);

    }

    public static ShiftAssignment getShiftAssignForSSItem(ShiftSwapItem ssItem,
                                                          boolean published, boolean aligned, boolean shiftsToStartInsideBoundary,
                                                          ScheduleAccessManager sam, ShiftSwapValidationCache ssCache,
                                                          boolean ssItemShiftChk)
            throws Exception
    {
        return ShiftSwapRequestUtil.getShiftAssignForSSItem(ssItem, published, aligned,
                shiftsToStartInsideBoundary, false, sam, ssCache, ssItemShiftChk);
    }


    protected static ShiftAssignment getShiftAssignForSSItem(ShiftSwapItem ssItem,
            boolean published, boolean aligned,
            boolean shiftsToStartInsideBoundary, boolean keepOverlaps,
            ScheduleAccessManager sam, ShiftSwapValidationCache ssCache)
            throws Exception
    {
        return ShiftSwapRequestUtil.getShiftAssignForSSItem(ssItem, published, aligned,
                shiftsToStartInsideBoundary, keepOverlaps, sam, ssCache, false);
    }

    protected static ShiftAssignment getShiftAssignForSSItem(ShiftSwapItem ssItem,
                                                             boolean published, boolean aligned,
                                                             boolean shiftsToStartInsideBoundary, boolean keepOverlaps,
                                                             ScheduleAccessManager sam, ShiftSwapValidationCache ssCache,
                                                             boolean ssItemShiftChk)
            throws Exception
    {
        // If ssItemShiftChk is set, an item whose type is not "shift" has no underlying shift, so
        // the lookup ends with null. All public overloads pass true, and the protected ones pass
        // false.
        if (ssItemShiftChk && !ssItem.getShiftType().equals("shift"))
            return null;

        // if ssItem is not aligned, then it means that we need to determine
        // date/time period of interest,
        // according to org day. So set start date and end date accordingly.
        Date startDate = ssItem.getStartDate();
        Date endDate = ssItem.getEndDate();
        if(!aligned)
        {
            Organization org = null;
            if(ssCache != null)
            {
                org = ssCache.getOrganizationForEmployeeDuringPeriod(ssItem.getEmployeeID(),
                        startDate, endDate);
            }
            else
            {
                org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(
                    ssItem.getEmployeeID(), startDate, endDate);
            }
            startDate = TOCalcUtil.getDateForOrgDayStart(org, startDate);
            // The org-day end is computed from the already-adjusted start date, not from the
            // item's own end. As a result the window always covers exactly one org day, starting
            // at the item's start day.
            endDate = TOCalcUtil.getDateForOrgDayEnd(org, startDate);
        }

        // Get shift assignments for employee for the date/time period
        ID empID = ssItem.getEmployeeID();

        // A null manager is replaced by the factory instance. The same fallback is used by every
        // public entry point so callers may pass null.
        sam = (sam == null) ? WfmManagerFactory.getScheduleAccessManager()
                : sam;

        Collection shiftAssignments = null;
        if (published)
            shiftAssignments = sam.getPublishedEventsForWorkResourceByType(
                    128, empID, startDate, endDate);
        else
            shiftAssignments = sam.getEventsForWorkResourceByType(
                    128, empID, startDate, endDate);

        if (shiftAssignments.isEmpty())
            return null;

        // When only starts inside the window should count, non-aligned lookups drop shifts that
        // begin outside the org day. With keepOverlaps, a shift that still runs past the item
        // start is kept. The boolean return value is ignored; only the removal side effect
        // matters.
        if (shiftsToStartInsideBoundary)
        {
            if (!aligned)
            {
                if (keepOverlaps)
                    getIsTwoOrMoreShiftStartsBetweenRange(shiftAssignments,
                            ssItem.getStartDate(), startDate, endDate, true);
                else
                    getIsTwoOrMoreShiftStartsBetweenRange(shiftAssignments,
                            null, startDate, endDate, true);
            }
            else
            // ssItem is aligned but is partial
            {
                //in case of PSS, it's possible to return more than one shift from dao
                //(without this method) only when 2 shifts are on 2 consequent days. So
                //we should it here to prevent exception in the next statement
                retainShiftsWhichOverlapsWithSSItemStartDate(ssItem, shiftAssignments);
            }
        }
        // there should only be one shiftAssignment returned. either
        // it means that the swap is aligned, or the employee doesn't have
        // underlying shift.
        if(shiftAssignments.size() > 1)
        {
            // Before failing, any shift that does not contain the item's start time is discarded.
            // Two shifts that both contain it are a genuine conflict and raise the hard error.
            retainShiftsWhichOverlapsWithSSItemStartDate(ssItem, shiftAssignments);

            if(shiftAssignments.size() > 1)
                throw RequestUtil
                        .createRmHardValidationException(
                                "SS_MULTIPLESHIFTS_FOR_SSITEM",
                                startDate, endDate,
                                ssCache != null ? ssCache.getEmployeeNameByID(ssItem.getEmployeeID()) : empID,
                                m_cat);
        }

        if(shiftAssignments.isEmpty())
            return null;

        ShiftAssignment shiftAssign = (ShiftAssignment) shiftAssignments.iterator().next();

        // if aligned, make sure that shift start/end time actually equals ssItem
        if(aligned && (!(shiftAssign.getStartTime().equals(startDate)) || !(shiftAssign
                .getEndTime().equals(endDate))))
        {
            m_cat.l7dDebug("SS_SHIFT_NOTALIGNED_WITH_SSITEM",
                    new Object[] { startDate, endDate, empID, ssItem.getID() });
            shiftAssign = null;
        }

        return shiftAssign;
    }
    
    protected static ShiftAssignment getShiftAssignForSSItem(ShiftSwapItem ssItem,
    											ScheduleAccessManager sam,
    											ShiftSwapValidationCache ssCache,
    											boolean published, boolean aligned,
    											boolean shiftsToStartInsideBoundary, boolean keepOverlaps) throws Exception
    {
    	Date startDate = ssItem.getStartDate();
        Date endDate = ssItem.getEndDate();
        if(!aligned)
        {
            Organization org = null;
            if(ssCache != null)
            {
                org = ssCache.getOrganizationForEmployeeDuringPeriod(ssItem.getEmployeeID(),
                        startDate, endDate);
            }
            else
            {
                org = ValidationUtil.getOrganizationForEmployeeDuringPeriod(
                    ssItem.getEmployeeID(), startDate, endDate);
            }
            startDate = TOCalcUtil.getDateForOrgDayStart(org, startDate);
            endDate = TOCalcUtil.getDateForOrgDayEnd(org, startDate);
        }

        // Get shift assignments for employee for the date/time period
        ID empID = ssItem.getEmployeeID();

        sam = (sam == null) ? WfmManagerFactory.getScheduleAccessManager()
                : sam;

        Collection shiftAssignments = null;
        if (published)
            shiftAssignments = sam.getPublishedEventsForWorkResourceByType(
                    128, empID, startDate, endDate);
        else
            shiftAssignments = sam.getEventsForWorkResourceByType(
                    128, empID, startDate, endDate);

        if (shiftAssignments.isEmpty())
            return null;
        // When this method is used for swap impact
        // calculation, also shifts that start before the boundary
        // but end inside it should be retrieved since such shifts
        // may affect swap impact
        // If there is a shift which ends inside boundary,
        // this shift should not be removed from collection, even
        // if shift start time is outside boundary
        if (shiftsToStartInsideBoundary && shiftAssignments.size() == 1)
        {
            if (keepOverlaps)
                getIsTwoOrMoreShiftStartsBetweenRange(shiftAssignments,
                        ssItem.getStartDate(), startDate, endDate, true);
            else
            	// remove the shift from collection if its start value
            	// is outside boundary
            	getIsTwoOrMoreShiftStartsBetweenRange(shiftAssignments,
                        null, startDate, endDate, true);
        }
        else if(shiftAssignments.size() > 1)
        {
            retainShiftsWhichOverlapsWithSSItemStartDate(ssItem, shiftAssignments);

            if(shiftAssignments.size() > 1)
                throw RequestUtil
                        .createRmHardValidationException(
                                "SS_MULTIPLESHIFTS_FOR_SSITEM",
                                startDate, endDate, empID, m_cat);
        }

        if(shiftAssignments.isEmpty())
            return null;

        return (ShiftAssignment) shiftAssignments.iterator().next();
    }

    private static void retainShiftsWhichOverlapsWithSSItemStartDate(
            ShiftSwapItem ssItem,
            Collection<ShiftAssignment> shiftAssignments)
    {
        for (Iterator<ShiftAssignment> iter = shiftAssignments.iterator(); iter.hasNext();)
        {
            ShiftAssignment sa = iter.next();

            // remove if start date doesn't fall within sa start and end boundaries.
            if(!(TOCalcUtil
                    .dateBetween(ssItem.getStartDate(), sa.getStartTime(), sa.getEndTime())))
                iter.remove();
        }
    }

    /**
     * remove non-starts (if flag is on) and detect how many shift starts are within the range
     * @param shiftAssns
     * @param ssItemStartDate
     * @param startDate
     * @param endDate
     * @param removeNonStarts if true - remove non starts from collection
     * @return true if there are more than 1 shift that start within range of start/end date
     */
    private static boolean getIsTwoOrMoreShiftStartsBetweenRange(
            Collection shiftAssns,
            Date ssItemStartDate,
            Date startDate,
            Date endDate, boolean removeNonStarts) {
        int shiftListLength = shiftAssns.size();
        int numOfShiftStarts = 0;

        for (Iterator iter = shiftAssns.iterator(); iter
                .hasNext();)
        {
            ShiftAssignment sa = (ShiftAssignment) iter.next();

            // If a shift starts within the time range then this shift should be extracted.
            // In case of null for ssItemStartDate, it will use range checking since an ssItem use case is not done
            boolean removeSelf = ssItemStartDate == null ? true : !ssItemStartDate.before(sa.getEndTime());
            if (!TOCalcUtil.dateBetween(sa.getStartTime(), startDate, 
                    endDate) && removeSelf)
            {
                if (removeNonStarts)
                    iter.remove();
            }
            else
            {
                numOfShiftStarts++;
            }
        }

        // Shifts that were kept, whether they start in range or are overlapping shifts retained
        // above, count toward the total. The result is true at two or more.
        return numOfShiftStarts >= 2;
    }

    public static ShiftAssignment getShiftAssignForSSItemAligned(
            ShiftSwapItem ssItem, boolean published, ScheduleAccessManager sam, ShiftSwapValidationCache ssCache)
            throws Exception
    {
        return ShiftSwapRequestUtil.getShiftAssignForSSItem(ssItem, published, true, sam, ssCache);
    }

    /**
     * Returns the shift assignment for employee contained in the given <code>ssItem</code>
     * after adjusting the start/end date to satisfy weekly start/end day.
     * @param ssItem
     * @param published
     * @return
     * @throws Exception
     */
    public static ShiftAssignment getShiftAssignForSSItemSameOrgDay(
            ShiftSwapItem ssItem, boolean published, 
            boolean shiftsToStartInsideBoundary, ScheduleAccessManager sam, ShiftSwapValidationCache ssCache)
            throws Exception
    {
        return ShiftSwapRequestUtil.getShiftAssignForSSItemSameOrgDay(ssItem, published,
                shiftsToStartInsideBoundary, false, sam, ssCache);
    }

    public static ShiftAssignment getShiftAssignForSSItemSameOrgDay(
            ShiftSwapItem ssItem, boolean published, 
            boolean shiftsToStartInsideBoundary, boolean keepOverlaps,
            ScheduleAccessManager sam, ShiftSwapValidationCache ssCache)
            throws Exception
    {
        return ShiftSwapRequestUtil.getShiftAssignForSSItem(ssItem, published, false,
                shiftsToStartInsideBoundary, keepOverlaps, sam, ssCache);
    }

    /**
     * Returns a 2 member array. The first array element contains shift
     * assignment for employee in ssItem1 while the second contains shift
     * assignment for employee in ssItem2.
     * @param ssr
     * @param published
     * @param aligned
     * @return 2 member array of shift assignment
     * @throws Exception
     */
    public static ShiftAssignment[] getShiftAssignsForReq(ShiftSwapRequest ssr,
            boolean published, boolean aligned, ScheduleAccessManager sam) throws Exception
    {
        sam = (sam == null) ? WfmManagerFactory.getScheduleAccessManager()
                : sam;
        List ssItems = ssr.getShiftSwapItems();

        ShiftAssignment[] shiftAssigns = new ShiftAssignment[2];
        if (aligned)
        {
            shiftAssigns[0] = getShiftAssignForSSItemAligned(
                    (ShiftSwapItem) ssItems.get(0), published, sam, ssr.getCache());
            shiftAssigns[1] = getShiftAssignForSSItemAligned(
                    (ShiftSwapItem) ssItems.get(1), published, sam, ssr.getCache());
        }
        else
        {
            shiftAssigns[0] = getShiftAssignForSSItemSameOrgDay(
                    (ShiftSwapItem) ssItems.get(0), published, false, sam, ssr.getCache());
            shiftAssigns[1] = getShiftAssignForSSItemSameOrgDay(
                    (ShiftSwapItem) ssItems.get(1), published, false, sam, ssr.getCache());
        }

        return shiftAssigns;

    }

    /**
     * Returns a 2 member array. The first array element contains shift
     * assignment for employee in ssItem1 while the second contains shift
     * assignment for employee in ssItem2.
     * @param ssr
     * @param published
     * @return 2 member array of shift assignment
     * @throws Exception
     */
    public static ShiftAssignment[] getShiftAssignsForReqAligned(
            ShiftSwapRequest ssr, boolean published, ScheduleAccessManager sam) throws Exception
    {
        return ShiftSwapRequestUtil.getShiftAssignsForReq(ssr, published, true, sam);
    }

    /**
     * Returns a 2 member array. The first array element contains shift
     * assignment for employee in ssItem1 while the second contains shift
     * assignment for employee in ssItem2. The start and end dates of the shift
     * are to be set such that shifts overlap the org day of ss item so that
     * shift assignments can be concluded to be aligned if they have the same as
     * starttime and endtime as that of corresponding ssitem.
     * @param ssr
     * @param published
     * @return 2 member array of shift assignment
     * @throws Exception
     */
    public static ShiftAssignment[] getShiftAssignsForReqSameOrgDay(
            ShiftSwapRequest ssr, boolean published, ScheduleAccessManager sam) throws Exception
    {
        return ShiftSwapRequestUtil.getShiftAssignsForReq(ssr, published, false, sam);
    }

    /**
     * Returns shift assignment for both employees who are part of the given ssr
     * after they have been swapped
     * @param ssr
     * @param published
     * @param aligned
     * @return 2 member array of shift assignments after swap was done
     * @throws Exception
     */
    public static ShiftAssignment[] getSwappedShiftAssignsForReq(
            ShiftSwapRequest ssr, boolean published, boolean aligned,
            boolean shiftsToStartInsideBoundary, ScheduleAccessManager sam) throws Exception
    {
        sam = (sam == null) ? WfmManagerFactory.getScheduleAccessManager()
                : sam;

        List ssItems = ssr.getShiftSwapItems();

        ShiftSwapItem origSSItem1 = (ShiftSwapItem) ssItems.get(0);
        ShiftSwapItem origSSItem2 = (ShiftSwapItem) ssItems.get(1);

        ShiftSwapItem swappedSSItem1 = cloneShiftSwapItem(origSSItem1);
        swappedSSItem1.setEmployeeID(origSSItem2.getEmployeeID());

        ShiftSwapItem swappedSSItem2 = cloneShiftSwapItem(origSSItem2);
        swappedSSItem2.setEmployeeID(origSSItem1.getEmployeeID());

        ShiftAssignment[] shiftAssigns = new ShiftAssignment[2];
        if (aligned)
        {
            shiftAssigns[0] = getShiftAssignForSSItemAligned(swappedSSItem1,
                    published, sam, ssr.getCache());
            shiftAssigns[1] = getShiftAssignForSSItemAligned(swappedSSItem2,
                    published, sam, ssr.getCache());
        }
        else
        {
            shiftAssigns[0] = getShiftAssignForSSItemSameOrgDay(swappedSSItem1,
                    published, shiftsToStartInsideBoundary, sam, ssr.getCache());
            shiftAssigns[1] = getShiftAssignForSSItemSameOrgDay(swappedSSItem2,
                    published, shiftsToStartInsideBoundary, sam, ssr.getCache());
        }

        return shiftAssigns;
    }

    /**
     * Returns shift assignment for both employees who are part of the given ssr
     * after they have been swapped. The start and end dates are set to satisfy
     * weekly day boundaries so as to peform alignment checks quicker.
     * @param ssr
     * @param published
     * @return 2 member array of shift assignments after swap was done
     * @throws Exception
     */
    public static ShiftAssignment[] getSwappedShiftAssignsForReqAligned(
            ShiftSwapRequest ssr, boolean published, ScheduleAccessManager sam) throws Exception
    {
        return getSwappedShiftAssignsForReq(ssr, published, true, false, sam);
    }

    /**
     * Returns shift assignment for both employees who are part of the given ssr
     * after they have been swapped. The start and end dates are set to satisfy
     * weekly day boundaries so as to peform alignment checks quicker.
     * @param ssr
     * @param published
     * @return 2 member array of shift assignments after swap was done
     * @throws Exception
     */
    public static ShiftAssignment[] getSwappedShiftAssignsForReqSameOrgDay(
            ShiftSwapRequest ssr, boolean published, ScheduleAccessManager sam) throws Exception
    {
        return getSwappedShiftAssignsForReq(ssr, published, false, false, sam);
    }

    /**
     * Returns shift assignment for both employees who are part of the given ssr
     * after they have been swapped. The start and end dates are set to satisfy
     * weekly day boundaries so as to peform alignment checks quicker. The dates
     * are not dropped to start of the day but only to start of whole partial
     * SSItem start date.
     * @param ssr
     * @param published
     * @return 2 member array of shift assignments after swap was done
     * @throws Exception
     */
    public static ShiftAssignment[] getSwappedSAForReqWithStartDateOnSameOrgDay(
            ShiftSwapRequest ssr, boolean published, ScheduleAccessManager sam) throws Exception
    {
        return getSwappedShiftAssignsForReq(ssr, published, false, true, sam);
    }

    /**
     * Convenience method which returns the list of organizations which are
     * swappable for the organization for the given employee in specified period
     * @param employeeID
     * @param effectiveDate
     * @return Swappable organizations for the given employee in specified period
     * @throws Exception
     */
    public static List getSwappableOrgIDsForEmp(ID employeeID,
            Date effectiveDate) throws Exception
    {
        // get organization which employee with given empID belongs to
        ID empOrgID = TOCalcUtil.getOrgIDForEmployeeID(employeeID,
                effectiveDate);
        return getSwappableOrgIDsForOrg(empOrgID);
    }

    /**
     * Returns the list of organizations which are swappable for the given
     * organization
     * @param orgID
     * @return Swappable organizations for the given organization
     * @throws Exception
     */
    public static List getSwappableOrgIDsForOrg(ID orgID) throws Exception
    {
        OrganizationConfigManager orgCfgMgr = RequestUtil.getOrgConfigMgr(null,null);
        OrganizationSetting orgSetting = RequestUtil.getOrgSetting(orgID,
                orgCfgMgr);

        // If ShiftSwap is not enabled in org, return immediately
        if (!orgSetting.getEnableShiftSwap())
            return Collections.emptyList();

        String swappableOrgSetting = orgSetting.getShiftSwapOrgListOverride();
        m_cat.debug("swappableOrgSetting = " + swappableOrgSetting);

        // Convert id string to array
        ID[] swappableOrgIDs = StringUtil.parseIDString(swappableOrgSetting);

        if(swappableOrgIDs.length == 0)
            return Collections.emptyList();
        else
        {
            // verify that swapping with these org returns it back to this org
            // org. if yes, only then include it in the allowed list
            ArrayList filteredSwappableOrgIDs = new ArrayList(10);

            for (int i = 0; i < swappableOrgIDs.length; i++)
            {
                ID swappableOrgID = swappableOrgIDs[i];
                // An org is kept only if it also lists this org back, so swapping is allowed only
                // where both sides list each other. Example: A lists B and C, but only C lists A,
                // so the result is [C].
                if (canOrg1SwapWithOrg2(swappableOrgID, orgID, orgCfgMgr))
                {
                    filteredSwappableOrgIDs.add(swappableOrgID);
                }
            }

            if(m_cat.isDebugEnabled())
                m_cat.debug("Swappable Org IDs: "
                        + RmUtil.dumpCollection(filteredSwappableOrgIDs));

            return filteredSwappableOrgIDs;
        }
    }

    /**
     * This is a shallow field copy: dates and IDs are shared references, and the item ID, partial
     * flag and hash code are not copied. Callers change only the employee ID on the copy.
     */
    public static ShiftSwapItem cloneShiftSwapItem(ShiftSwapItem swapItem)
    {
        ShiftSwapItem newSwapItem = new ShiftSwapItem();
        newSwapItem.setStartDate(swapItem.getStartDate());
        newSwapItem.setEndDate(swapItem.getEndDate());
        newSwapItem.setEmployeeID(swapItem.getEmployeeID());
        newSwapItem.setShiftType(swapItem.getShiftType());
        newSwapItem.setNegotiation(swapItem.getNegotiation());
        newSwapItem.setExpirationDate(swapItem.getExpirationDate());

        return newSwapItem;
    }

    public static ShiftSwapRequest cloneShiftSwapRequest(
            ShiftSwapRequest ssReq)
    {
        // The clone is built with a fixed constructor argument of 1 and copies no ID. Only the
        // first two items are copied; their IDs and hash codes are not.
        ShiftSwapRequest newSSReq = new ShiftSwapRequest((long)1);
        newSSReq.setEmployeeID(ssReq.getEmployeeID());
        newSSReq.setExpirationDate(ssReq.getExpirationDate());
        newSSReq.setNegotiationComment(ssReq.getNegotiationComment());
        newSSReq.setRequestStatus(ssReq.getRequestStatus());
        newSSReq.setSwapType(ssReq.getSwapType());

        ArrayList newSSItems = new ArrayList(2);
        newSSItems.add(cloneShiftSwapItem(ssReq
                .getShiftSwapItems().get(0)));
        newSSItems.add(cloneShiftSwapItem(ssReq
                .getShiftSwapItems().get(1)));
        newSSReq.setShiftSwapItems(newSSItems);

        return newSSReq;
    }

    /**
     * Returns true only if org1 has shift swap enabled and org2 is in the
     * list of orgs org1 may swap with
     * @param org1
     * @param org2
     * @return true if org2 is swappable with org1
     * @throws Exception
     */
    public static boolean canOrg1SwapWithOrg2(ID org1, ID org2,
            OrganizationConfigManager orgCfgMgr) throws Exception
    {
        // This reads the setting through the RM cache, whereas getSwappableOrgIDsForOrg uses the
        // config manager. The orgCfgMgr parameter is not used.
        OrganizationSetting orgSetting = CacheUtilRM.getOrgSetting(org1);

        // If ShiftSwap is not enabled in org1, we cannot swap BY IT WITH ORG2
        // so return false immediately
        if (!orgSetting.getEnableShiftSwap())
            return false;

        String swappableOrgSetting = orgSetting.getShiftSwapOrgListOverride();

        // convert string representing single or more IDs into array
        ID[] swappableOrgIDs = StringUtil.parseIDString(swappableOrgSetting,
                ", \t\n\r\f");
        if (m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpCollection(Arrays.asList(swappableOrgIDs)));

        // search through list of swappable orgIds of org1, to see if org2 is
        // present
        for (int i = 0; i < swappableOrgIDs.length; i++)
            if (swappableOrgIDs[i].equals(org2))
            {
                m_cat.debug("Orgs match: " + swappableOrgIDs[i] + "==" + org2);
                return true;
            }

        return false;
    }

    /**
     * Undoes swap done with given swap request.
     * @param givenSSReq
     * @param sam
     * @throws Exception
     */
    public static void undoSwap(ShiftSwapRequest givenSSReq,
            ScheduleAccessManager sam) throws Exception
    {
        m_cat.debug("Undo-ing swap done for SSReq: " + givenSSReq);

        // clone SSReq because we don't want to alter the object which caller has
        ShiftSwapRequest undoSSReq = ShiftSwapRequestUtil
                .cloneShiftSwapRequest(givenSSReq);

        List ssItems = givenSSReq.getShiftSwapItems();
        ShiftSwapItem givenSSItem0 = (ShiftSwapItem) ssItems.get(0);
        ShiftSwapItem givenSSItem1 = (ShiftSwapItem) ssItems.get(1);

        // Swap employeeId in last entered SS Request to undo
        ShiftSwapItem undoSSItem0 = undoSSReq.getShiftSwapItem(givenSSItem0);
        undoSSItem0.setEmployeeID(givenSSItem1.getEmployeeID());

        ShiftSwapItem undoSSItem1 = undoSSReq.getShiftSwapItem(givenSSItem1);
        undoSSItem1.setEmployeeID(givenSSItem0.getEmployeeID());

        sam = sam == null ? WfmManagerFactory.getScheduleAccessManager() : sam;
        // when undoing full swap
        if (!givenSSItem0.getIsPartial() && !givenSSItem1.getIsPartial())
        {
            ShiftSwapRequestUtil.performSwap(undoSSReq, true, false, sam);
        }
        else if (givenSSReq.isOneWay())
            // when undoing partial oneway swap
            performPartialSwap(undoSSReq, true, sam, false, true);
        else
            // when undoing partial twoWay swap
            performPartialSwap(givenSSReq, true, sam, true, true);
    }

    /**
     * The request that undoes the swap of the given one: a copy whose two items have their
     * employees exchanged (and count as partial items). With save, the undo is carried out on the
     * unpublished schedule; without, the schedule is left as it is.
     * @param givenSSReq the swapped request; it is not altered
     * @param save whether to write the undone swap to the schedule
     * @return the undo request
     * @throws Exception
     */
    public static ShiftSwapRequest undoSwap(ShiftSwapRequest givenSSReq, boolean save) throws Exception
    {
        m_cat.debug("Undo-ing swap done for SSReq: " + givenSSReq);

        ShiftSwapRequest undoSSReq = cloneShiftSwapRequest(givenSSReq);

        List ssItems = givenSSReq.getShiftSwapItems();
        ShiftSwapItem givenSSItem0 = (ShiftSwapItem) ssItems.get(0);
        ShiftSwapItem givenSSItem1 = (ShiftSwapItem) ssItems.get(1);

        ShiftSwapItem undoSSItem0 = undoSSReq.getShiftSwapItem(givenSSItem0);
        undoSSItem0.setEmployeeID(givenSSItem1.getEmployeeID());
        undoSSItem0.setIsPartial(true);

        ShiftSwapItem undoSSItem1 = undoSSReq.getShiftSwapItem(givenSSItem1);
        undoSSItem1.setEmployeeID(givenSSItem0.getEmployeeID());
        undoSSItem1.setIsPartial(true);

        if (save)
            performSwapAndSave(undoSSReq, true);
        return undoSSReq;
    }

    /**
     * This utility method is to verify approved/tentative requests for certain
     * pre/post conditions. 1. Verify that audit trails' dates are correctly ordered 2.
     * Verify that request expiration date, ssItem expiration and start date
     * dates have correct ordering. 3. Verify that if ss items were last
     * approved, and if so, then original shifts don't exist, and swapped shifts
     * do exist
     */
    public static void verifySSRequest(ID reqID) throws Exception
    {
        ShiftSwapRequestDAO ssDAO = null;
        try
        {
            ssDAO = new ShiftSwapRequestDAO(ShiftSwapRequest
                    .getDetailLevelForValidation());

            ShiftSwapRequest dbSSReq = (ShiftSwapRequest) ssDAO.getRequestByID(reqID,
                    ShiftSwapRequest.getDetailLevelForValidation());

            // Verify that audit trails' dates are correctly ordered
            // Verify that request expiration date, ssItem expiration and start
            // date dates have correct ordering
            RequestUtil.verifyAuditTrailOrdering(dbSSReq);
            List ssItems = dbSSReq.getShiftSwapItems();
            ShiftSwapItem ssItem1 = (ShiftSwapItem) ssItems.get(0);

            Date earliest = RequestUtil.getEarlierDate(ssItem1
                    .getExpirationDate(), ssItem1.getStartDate());
            ShiftSwapItem ssItem2 = (ShiftSwapItem) ssItems.get(1);

            earliest = RequestUtil.getEarlierDate(earliest, ssItem2
                    .getExpirationDate());
            earliest = RequestUtil
                    .getEarlierDate(earliest, ssItem2.getStartDate());

            // The request's expiration must equal the earliest of both items' expiration and start
            // dates. Example: start dates 10th and 12th with expirations 9th and 11th give the
            // 9th.
            if (!earliest.equals(dbSSReq.getExpirationDate()))
                throw RequestUtil.createRmException("INVALID_VALUE3",
                        new Long(dbSSReq.getExpirationDate().getTime()),
                        new Long(ssItem1.getExpirationDate().getTime()),
                        new Long(ssItem2.getExpirationDate().getTime()), m_cat);

            // Verify that if ss items were last approved, and if so, then
            // original shifts don't exist, and swapped shifts do exist
            String reqStatus = dbSSReq.getRequestStatus();
            if (reqStatus.equals("approved")
                    || reqStatus.equals("tentative"))
            {
                // Approved requests are checked against the published schedule, and tentative ones
                // against the unpublished schedule.
                boolean published = reqStatus
                        .equals("approved");

                ShiftAssignment[] swappedShifts = getSwappedShiftAssignsForReqAligned(
                        dbSSReq, published, null);
                ShiftAssignment[] origShifts = getShiftAssignsForReqSameOrgDay(
                        dbSSReq, published, null);

                // if two-way swap - verify swapped shifts exist, original
                // shifts don't exist
                if (dbSSReq.getSwapType().equals(
                        "two-way"))
                {
                    for (int i = 0; i < ssItems.size(); i++)
                    {
                        ssItem1 = (ShiftSwapItem) ssItems.get(i);

                        if (ssItem1.getShiftType().equals(
                                "shift"))
                        {
                            // verify swapped shift exists for this request
                            if (swappedShifts[i] == null)
                                throw RequestUtil.createRmException(
                                        "SS_SWAPPED_SHIFT_NOT_FOUND",
                                        dbSSReq.getID(), ssItem1.getID(), m_cat);

                            // verify, if orig shift exists for this request,
                            // that's date/time is different
                            // from underlying event
                            if (origShifts[i] != null
                                    && (origShifts[i].getStartTime().equals(
                                            ssItem1.getStartDate()) && origShifts[i]
                                            .getEndTime().equals(
                                                    ssItem1.getEndDate())))
                                throw RequestUtil.createRmException(
                                        "SS_ORIG_SHIFT_EXISTS",
                                        new Integer(i + 1), dbSSReq.getID(),
                                        ssItem1.getID(), swappedShifts[i]
                                                .getID(), m_cat);

                        }
                    }
                }
            }
        }
        finally
        {
            if (ssDAO != null)
                ssDAO.cleanUp();
        }
    }

    public static void publishSwap(ShiftSwapRequest ssReq, ScheduleAccessManager sam) throws BbmSchedulePublishingException, BbmEJBCreateException, RemoteException {
        m_cat.debug("Publishing schedule for ssReq: " + ssReq);
        sam = (sam == null) ? WfmManagerFactory.getScheduleAccessManager():sam;
        
        ShiftSwapItem ssItem1 = ssReq.getShiftSwapItems().get(0);
        ID empID1 = ssItem1.getEmployeeID();

        ShiftSwapItem ssItem2 = ssReq.getShiftSwapItems().get(1);
        ID empID2 = ssItem2.getEmployeeID();

        // publish as the schedule changed
        String ssItem1SwapType = ssItem1.getShiftType();
        // Each shift item's window is republished for both employees, because one loses the shift
        // and the other gains it there.
        if (ssItem1SwapType.equals("shift")) {
        	sam.publishSchedule(Collections.singleton(empID1), ssItem1.getStartDate(), ssItem1.getEndDate());
        }
        if (ssItem1SwapType.equals("shift")) {
        	sam.publishSchedule(Collections.singleton(empID2), ssItem1.getStartDate(), ssItem1.getEndDate());
        }

        String ssItem2SwapType = ssItem2.getShiftType();
        if (ssItem2SwapType.equals("shift")) {
        	sam.publishSchedule(Collections.singleton(empID2), ssItem2.getStartDate(), ssItem2.getEndDate());
        }
        if (ssItem2SwapType.equals("shift")) {
        	sam.publishSchedule(Collections.singleton(empID1), ssItem2.getStartDate(), ssItem2.getEndDate());
        }
    }
    
    public static void publishPartialSwap(ShiftAssignment[] saArr, ScheduleAccessManager sam) throws BbmSchedulePublishingException, BbmEJBCreateException, RemoteException {
        m_cat.debug("Publishing schedule for sas: " + saArr);
        sam = (sam == null) ? WfmManagerFactory.getScheduleAccessManager():sam;
        
        if (saArr != null && saArr.length > 0) {
        	for (int i = 0; i < saArr.length; i++) {
        		ShiftAssignment sa = saArr[i];
        		if (sa != null) {
        			// Only the first work resource of each shift is republished. Null entries,
        			// which are unfilled result slots, are skipped.
        			sam.publishSchedule(Collections.singleton(sa.getWorkResourceIDs().iterator().next()), sa.getStartTime(), sa.getEndTime());
        		}
        	}
        }
    }

    public static void performSwap(ShiftSwapRequest ssReq,
                                   boolean deleteUnderlyingUnavails, boolean fixNewShiftAssnSPID,
                                   ScheduleAccessManager sam) throws Exception
    {
        ShiftSwapItem ssItem1 = ssReq.getShiftSwapItems()
                .get(0);
        ShiftSwapItem ssItem2 = ssReq.getShiftSwapItems()
                .get(1);

        ID empID1 = ssItem1.getEmployeeID();
        ID empID2 = ssItem2.getEmployeeID();

        sam = (sam == null) ? WfmManagerFactory.getScheduleAccessManager()
                : sam;

        // find and delete the shift assignment for employee in SS item1
        String ssItem1SwapType = ssItem1.getShiftType();
        ShiftAssignment shiftAssnUnpub1 = null;
        
        ShiftSwapValidationCache ssReqValCache = ssReq.getCache();
        if (ssItem1SwapType.equals("shift"))
        {
            shiftAssnUnpub1 = getShiftAssignForSSItemAligned(ssItem1,
                    false, sam, ssReqValCache);
            // An aligned unpublished shift must exist before deleting. The error message uses the
            // request cache, so ssReq.getCache() must be non-null here.
            if(shiftAssnUnpub1 == null)
                throw RequestUtil
                        .createRmHardValidationException(
                                "SS_CANNOT_FIND_UNPUBSHIFT_FOR_SSITEM",
                                ssItem1.getStartDate(),
                                ssItem1.getEndDate(),
                                ssReqValCache.getEmployeeNameByID(ssItem1.getEmployeeID()), m_cat);

            // The reference is replaced with the assignment returned by the delete. Its times and
            // content are then recreated for the other employee below, so all deletions happen
            // before any creation.
            shiftAssnUnpub1 = RequestUtil.deleteShiftAssignment(ssItem1, sam, ssReqValCache);
        }

        // find and delete the shift assignment for employee in SS item2
        String ssItem2SwapType = ssItem2.getShiftType();
        ShiftAssignment shiftAssnUnpub2 = null;
        if (ssItem2SwapType.equals("shift"))
        {
            shiftAssnUnpub2 = getShiftAssignForSSItemAligned(ssItem2,
                    false, sam, ssReqValCache);
            if (shiftAssnUnpub2 == null)
                throw RequestUtil
                        .createRmHardValidationException(
                                "SS_CANNOT_FIND_UNPUBSHIFT_FOR_SSITEM",
                                ssItem2.getStartDate(),
                                ssItem2.getEndDate(),
                                ssReqValCache.getEmployeeNameByID(ssItem2.getEmployeeID()), m_cat);

            shiftAssnUnpub2 = RequestUtil.deleteShiftAssignment(ssItem2, sam, ssReqValCache);
        }

        if (ssItem1SwapType.equals("shift"))
        {
        	// Any unavailability the receiving employee has over the incoming shift is removed
        	// first, so the new shift is not blocked by it.
        	if(deleteUnderlyingUnavails)
        		deleteUnderlyingUnavailabilities(empID2,
        				shiftAssnUnpub1.getStartTime(),
        				shiftAssnUnpub1.getEndTime(), sam);
        	RequestUtil.createShiftAssignment(empID2, shiftAssnUnpub1, fixNewShiftAssnSPID, sam);
        }

        if (ssItem2SwapType.equals("shift"))
        {
        	if(deleteUnderlyingUnavails)
        		deleteUnderlyingUnavailabilities(empID1,
        				shiftAssnUnpub2.getStartTime(),
        				shiftAssnUnpub2.getEndTime(), sam);
        	RequestUtil.createShiftAssignment(empID1, shiftAssnUnpub2, fixNewShiftAssnSPID, sam);
        }
        
        return;
    }


    /**
     * This method returns shifts that are created after swap is done,
     * but before swap is saved to DB. Returned shifts are pre-saving
     * shifts or emtpy shifts if swap validation failure occurs
     * @param ssReq
     * @return
     * @throws Exception
     */
    public static ShiftAssignment[] getShiftsAfterSwap(ShiftSwapRequest ssReq, ScheduleAccessManager sam) throws Exception
    {
        return performPartialSwap(ssReq, false, sam, false, false);
    }

    /**
     * The shifts the swap of the request gives, worked out without saving. A tentatively
     * approved swap is already in the unpublished schedule, so its callers read the published one.
     * @param ssReq
     * @param usePublishedSchedule whether to start from the published schedule
     * @return the shifts after the swap
     * @throws Exception
     */
    public static ShiftAssignment[] getShiftsAfterSwap(ShiftSwapRequest ssReq, boolean usePublishedSchedule) throws Exception
    {
        return getShiftSwapResult(ssReq, usePublishedSchedule).getResultedShifts();
    }

    /**
     * The result of the swap of the request (shifts and whether swap time overlaps working time
     * of the receiver), worked out without saving.
     */
    public static SwapResult getShiftSwapResult(ShiftSwapRequest ssReq, boolean usePublishedSchedule) throws Exception
    {
        return new ShiftSwapRequestApprovalManager(
                new CachedResultScheduleReaderWriterImpl(usePublishedSchedule, false, ssReq.getCache()))
                .performSwap(ssReq, false);
    }

    /**
     * Carries out the swap of the request on the unpublished schedule and saves it.
     * @param ssReq
     * @param deleteUnderlyingUnavails whether unavailabilities under the received shifts go
     * @return the result of the swap
     * @throws Exception
     */
    public static SwapResult performSwapAndSave(ShiftSwapRequest ssReq, boolean deleteUnderlyingUnavails) throws Exception
    {
        return new ShiftSwapRequestApprovalManager(
                new CachedResultScheduleReaderWriterImpl(false, true, ssReq.getCache()))
                .performSwap(ssReq, deleteUnderlyingUnavails);
    }

    public static ShiftAssignment[] performPartialSwap(ShiftSwapRequest ssReq, boolean deleteUnderlyingUnavails,
                                                       ScheduleAccessManager sam, boolean undo, boolean save) throws Exception
    {

        // Four slots: index 0 and 1 come from swapping the first item, index 2 and 3 from swapping
        // the second. The one-way and two-way helpers return only two elements, so in those
        // branches the array is replaced by a 2-element one.
        ShiftAssignment[] shiftAssigns = new ShiftAssignment[4];
        ShiftSwapItem ssItem1 = ssReq.getShiftSwapItems()
                .get(0);
        ShiftSwapItem ssItem2 = ssReq.getShiftSwapItems()
                .get(1);

        String ssItem1SwapType = ssItem1.getShiftType();
        String ssItem2SwapType = ssItem2.getShiftType();

        // The One Way Swap Case
        if (ssItem1SwapType.equals("time-off"))
        {
            ssItem1 = ssReq.getShiftSwapItems().get(1);
            ssItem2 = ssReq.getShiftSwapItems().get(0);
        }

        sam = (sam == null) ? WfmManagerFactory.getScheduleAccessManager()
                : sam;

        ShiftSwapValidationCache ssReqValCache = ssReq.getCache();

        // During undo the time-off path is skipped on purpose, because the items have already had
        // their employee IDs exchanged by the caller.
        if (!undo && (ssItem1SwapType.equals("time-off")
                || ssItem2SwapType.equals("time-off")))
        {

            ShiftAssignment shiftAssnUnpub1 = getShiftAssignForSSItem(ssItem1,
                    false, false, sam, ssReqValCache);

            ShiftSwapItem ssItem = cloneShiftSwapItem(ssItem1);
            ssItem.setEmployeeID(ssItem2.getEmployeeID());
            // This looks up what the receiving employee already has on the same org day, keeping
            // overlaps. If such a shift exists, the one-way swap is handled as a partial two-way
            // merge into that shift rather than creating a standalone shift.
            ShiftAssignment shiftAssnUnpub = getShiftAssignForSSItemSameOrgDay(
                    ssItem, false, true, true, sam, ssReqValCache);


            if (shiftAssnUnpub != null)
            {
                shiftAssigns = doPartialTwoWaySwap(shiftAssnUnpub1,
                        shiftAssnUnpub, ssItem1, ssItem, sam,
                        deleteUnderlyingUnavails, undo, save);
            }
            else
            {
                shiftAssigns = doPartialOneWaySwap(ssItem1, ssItem2,
                        sam, ssReqValCache, deleteUnderlyingUnavails,
                        shiftAssnUnpub1, save);

            }
        }
        else
        {
            if(undo)
            {
                // set swap type to Shift as if it was swapped before
                // otherwise services would return shifts instead of
                // underlying events
                ssItem1.setShiftType("shift");
                ssItem2.setShiftType("shift");
            }
            ShiftAssignment shiftAssnUnpub1 = findUnPubSAForSSItemDurationIfNotFoundThrowHVException(sam, ssItem1, ssReqValCache);

            ShiftAssignment shiftAssnUnpub2 = findUnPubSAForSSItemDurationIfNotFoundThrowHVException(sam, ssItem2, ssReqValCache);

            // most of time PartialIsAllowed is true, in this case some shifts could be used even if they
            // wouldn't be attached to their employees at the moment (but can be based on partial swap of
            // different employees). so put this into account here.
            ShiftAssignment[] saSwappedArr = getSwappedShiftAssignsForReq(ssReq, false, false, true, sam);

            ShiftAssignment shiftAssnUnpubSwap1 = saSwappedArr[0];
            ShiftAssignment shiftAssnUnpubSwap2 = saSwappedArr[1];

            // Both flags need both existing shifts to be non-null. Otherwise they stay false and
            // the non-overlap branches below run instead.
            boolean shiftsOverlapWithItems =  shiftAssnUnpub1 != null && shiftAssnUnpub2 != null
                    &&
                    isExistingShiftAssignmentOverlappingWithNewSwapItem(ssItem2, shiftAssnUnpub1)
                    &&
                    isExistingShiftAssignmentOverlappingWithNewSwapItem(ssItem1, shiftAssnUnpub2);
            boolean shiftsOverlap = shiftAssnUnpub1 != null && shiftAssnUnpub2 != null &&
                    (areExistingUnPubShiftAssignmentsOverlapWithEachOther(shiftAssnUnpub1,shiftAssnUnpub2) ||
                            (shiftAssnUnpub2.equals(shiftAssnUnpubSwap1) && shiftAssnUnpub1.equals(shiftAssnUnpubSwap2)));

            ShiftAssignment[] shiftAssignFirst = new ShiftAssignment[2];
            ShiftAssignment[] shiftAssignSecond = new ShiftAssignment[2];

            // If no shift sits under the first item once it is reassigned, the other employee has
            // nothing in that window, so the first item is simply given away one-way.
            if (shiftAssnUnpubSwap1 == null)
            {
                shiftAssignFirst = doPartialOneWaySwap(ssItem1,
                        ssItem2, sam, ssReqValCache, deleteUnderlyingUnavails,
                        shiftAssnUnpub1, save);
                shiftAssigns[0] = shiftAssignFirst[0];
                shiftAssigns[1] = shiftAssignFirst[1];
            }
            else if (!shiftsOverlap && !shiftsOverlapWithItems && !undo)
            {
                ShiftSwapItem ssItemOther = (ShiftSwapItem) ssItem2.clone();

                // ssItemOther is clamped so it lies within the receiving shift's boundary on
                // whichever side it overhangs. It is not clamped when it crosses both edges or
                // lies entirely outside.
                if (!TimePeriodUtil.inside(ssItemOther.getStartDate(), ssItemOther.getEndDate(), shiftAssnUnpubSwap1.getStartTime(), shiftAssnUnpubSwap1.getEndTime()))
                {
                    if (ssItemOther.getStartDate().before(shiftAssnUnpubSwap1.getStartTime()) &&
                            ssItemOther.getEndDate().after(shiftAssnUnpubSwap1.getStartTime()))
                    {
                        ssItemOther.setStartDate(shiftAssnUnpubSwap1.getStartTime());
                    }
                    else if (ssItemOther.getStartDate().before(shiftAssnUnpubSwap1.getEndTime()) &&
                            ssItemOther.getEndDate().after(shiftAssnUnpubSwap1.getEndTime()))
                    {
                        ssItemOther.setEndDate(shiftAssnUnpubSwap1.getEndTime());
                    }

                }

                shiftAssignFirst = handleOverlappingShiftsSwap(shiftAssnUnpub1, shiftAssnUnpubSwap1, ssItem1, ssItemOther, sam, undo, save, shiftsOverlap);

                shiftAssigns[0] = shiftAssignFirst[0];
                shiftAssigns[1] = shiftAssignFirst[1];
            }

            if (shiftAssnUnpubSwap2 == null)
            {
                shiftAssignSecond = doPartialOneWaySwap(ssItem2,
                        ssItem1, sam, ssReqValCache, deleteUnderlyingUnavails,
                        shiftAssnUnpub2, save);

                shiftAssigns[2] = shiftAssignSecond[0];
                shiftAssigns[3] = shiftAssignSecond[1];
            }
            else if (!shiftsOverlap && !shiftsOverlapWithItems && !undo)
            {
                ShiftSwapItem ssItemOther = (ShiftSwapItem) ssItem1.clone();

                if (!TimePeriodUtil.inside(ssItemOther.getStartDate(), ssItemOther.getEndDate(), shiftAssnUnpubSwap2.getStartTime(), shiftAssnUnpubSwap2.getEndTime()))
                {
                    if (ssItemOther.getStartDate().before(shiftAssnUnpubSwap2.getStartTime()) &&
                            ssItemOther.getEndDate().after(shiftAssnUnpubSwap2.getStartTime()))
                    {
                        ssItemOther.setStartDate(shiftAssnUnpubSwap2.getStartTime());
                    }
                    else if (ssItemOther.getStartDate().before(shiftAssnUnpubSwap2.getEndTime()) &&
                            ssItemOther.getEndDate().after(shiftAssnUnpubSwap2.getEndTime()))
                    {
                        ssItemOther.setEndDate(shiftAssnUnpubSwap2.getEndTime());
                    }

                }

                shiftAssignSecond = handleOverlappingShiftsSwap(shiftAssnUnpub2, shiftAssnUnpubSwap2, ssItem2, ssItemOther, sam, undo, save, shiftsOverlap);

                shiftAssigns[2] = shiftAssignSecond[0];
                shiftAssigns[3] = shiftAssignSecond[1];

            }

            // When the shifts overlap, or each item reaches into the other employee's shift, this
            // call replaces everything computed above, including any one-way results, with the
            // four-slot result of a single merge of both shifts.
            if ((shiftsOverlap || shiftsOverlapWithItems) && !undo)
                shiftAssigns = handleOverlappingShiftsSwap(shiftAssnUnpub1, shiftAssnUnpub2, ssItem1, ssItem2, sam, undo, save, shiftsOverlap);

            // Undo applies the two-way merge in both directions, and the second call overwrites
            // the first result. Only the second pair is returned, and it yields a 2-element array.
            if(undo && !shiftsOverlap)
            {
                // as it was swapped the other way around.

                shiftAssigns = doPartialTwoWaySwap(shiftAssnUnpub1, shiftAssnUnpubSwap1, ssItem1, ssItem2, sam, false, undo, save);
                shiftAssigns = doPartialTwoWaySwap(shiftAssnUnpub2, shiftAssnUnpubSwap2, ssItem2, ssItem1, sam, false, undo, save);
            }

        }

        for (int i=0; i < shiftAssigns.length; i++){
            ShiftAssignment sa = shiftAssigns[i];
            // Every returned shift is checked against a one-day cap of 1440 minutes (24 h). The
            // first one over 1440 aborts the whole swap with a hard validation error naming its
            // first work resource. A null slot here would throw a NullPointerException, so every
            // slot of the 4-element array must be filled by one of the branches above.
            if (sa.getDuration() > 1440){
                Integer iDay = new Integer(1440);
                ID wrID = (ID)sa.getWorkResourceIDs().toArray()[0];
                throw RequestUtil.createRmHardValidationException(
                        "PSS_SHIFT_MAX_DURATION",
                        iDay,
                        ssReqValCache.getEmployeeNameByID(wrID),
                        m_cat);
            }
        }

        return shiftAssigns;
    }

    private static boolean areExistingUnPubShiftAssignmentsOverlapWithEachOther(
            ShiftAssignment shiftAssnUnpub1, ShiftAssignment shiftAssnUnpub2) {
        return TimePeriodUtil.overlap( shiftAssnUnpub1.getStartTime(), shiftAssnUnpub1.getEndTime(), shiftAssnUnpub2.getStartTime(), shiftAssnUnpub2.getEndTime());
    }

    private static boolean isExistingShiftAssignmentOverlappingWithNewSwapItem(
                                    ShiftSwapItem ssItem2, ShiftAssignment shiftAssnUnpub1) {
        return TimePeriodUtil.overlap( shiftAssnUnpub1.getStartTime(), shiftAssnUnpub1.getEndTime(), ssItem2.getStartDate(), ssItem2.getEndDate());
    }

    static ShiftAssignment findUnPubSAForSSItemDurationIfNotFoundThrowHVException(
            ScheduleAccessManager sam, ShiftSwapItem ssItem1,
            ShiftSwapValidationCache ssReqValCache) throws Exception {
        ShiftAssignment shiftAssnUnpub1 = getShiftAssignForSSItem(ssItem1, false, false, sam, ssReqValCache);
        if (shiftAssnUnpub1 == null)
            throw RequestUtil.createRmHardValidationException(
                    "SS_CANNOT_FIND_UNPUBSHIFT_FOR_SSITEM",
                    ssItem1.getStartDate(),
                    ssItem1.getEndDate(),
                    ssReqValCache.getEmployeeNameByID(ssItem1.getEmployeeID()), m_cat);
        return shiftAssnUnpub1;
    }

    public static boolean canApproveTentatively(ShiftSwapRequest ssReq, ScheduleAccessManager sam) throws Exception {
        boolean canApproveTentatively = true;

        ShiftSwapItem ssItem1 = ssReq.getShiftSwapItems().get(0);
        ShiftSwapItem ssItem2 = ssReq.getShiftSwapItems().get(1);
        sam = (sam == null) ?  WfmManagerFactory.getScheduleAccessManager():sam;

        // most of time PartialIsAllowed is true, in this case some shifts could be used even if they
        // wouldn't be attached to their employees at the moment (but can be based on partial swap of
        // different employees). so put this into account here.
        ShiftAssignment[] saSwappedArr = getSwappedShiftAssignsForReq(ssReq, false, false, true, sam);

        ShiftAssignment shiftAssnUnpubSwap1 = saSwappedArr[0];
        ShiftAssignment shiftAssnUnpubSwap2 = saSwappedArr[1];

        if (ssItem1.getShiftType().equals("time-off")) {
        	shiftAssnUnpubSwap1 = null;
        }

        if (ssItem2.getShiftType().equals("time-off")) {
        	shiftAssnUnpubSwap2 = null;
        }
        
        // Tentative approval is possible only when neither employee would receive a shift under
        // the other's item. Time-off items never count as receiving one.
        canApproveTentatively = (shiftAssnUnpubSwap1 == null && shiftAssnUnpubSwap2 == null);
        return canApproveTentatively;
    }


    private static ShiftAssignment createSAFromParams(Date start,
                                                      ID activityID,
                                                      ID campaignID,
                                                      int duration,
                                                      ID workResourceID,
                                                      ID shiftID) {
        ShiftAssignment sa = new ShiftAssignment();
        sa.setStartTime(start);
        sa.setActivityID(activityID);
        sa.setCampaignID(campaignID);
        sa.setDuration(duration);
        sa.addWorkResourceID(workResourceID);
        sa.setShiftID(shiftID);

        return sa;

    }

    static ShiftEventAssignment createSEAFromParams(Date start,
                                                    ID activityID,
                                                    int duration,
                                                    ID workResourceID,
                                                    boolean isPaid,
                                                    ID spId) {

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(
                "Inside createSEAFromParams Duration :\t" + duration + "\t" +
                " Start Time :\t" + start + "\t" +
                " Activity :\t" + activityID + "\t" +
                " Paid Status :\t" + isPaid);
        }

        ShiftEventAssignment sea = new ShiftEventAssignment();
        sea.setActivityID(activityID);
        sea.setStartTime(start);
        sea.setDuration(duration);
        sea.addWorkResourceID(workResourceID);
        sea.setPaid(isPaid);
        sea.setSPID(spId);

        return sea;

    }


    static ShiftAssignment[] handleOverlappingShiftsSwap(ShiftAssignment shiftAssnUnpub1,
                                                    ShiftAssignment shiftAssnUnpub2, ShiftSwapItem ssItem1, ShiftSwapItem ssItem2,
                                                    ScheduleAccessManager sam, boolean undo, boolean save, boolean hasOverlap) throws Exception
    {


        // Each new shift keeps its original owner as work resource, and only the first ID of the
        // source shift is used.
        ID empID1 = shiftAssnUnpub1.getWorkResourceIDs().iterator().next();
        ID empID2 = shiftAssnUnpub2.getWorkResourceIDs().iterator().next();

        ShiftAssignment sa1 = createSAFromParams(shiftAssnUnpub1.getStartTime(),
                shiftAssnUnpub1.getActivityID(),
                shiftAssnUnpub1.getCampaignID(),
                shiftAssnUnpub1.getDuration(),
                empID1, shiftAssnUnpub1.getShiftID());

        ShiftAssignment sa2 = createSAFromParams(shiftAssnUnpub2.getStartTime(),
                shiftAssnUnpub2.getActivityID(),
                shiftAssnUnpub2.getCampaignID(),
                shiftAssnUnpub2.getDuration(),
                empID2, shiftAssnUnpub2.getShiftID());

        

        //put or alter shift assignment boundaries based on new swap items boundaries
        if(!undo)
        {
            // Each employee's shift is widened to cover the item it receives. Example: a
            // 09:00–17:00 shift receiving an 07:00–09:00 item becomes 07:00–17:00, lasting 600
            // minutes.
            alterSABoundariesBasedOnNewSwapItems(ssItem2, sa1);
            alterSABoundariesBasedOnNewSwapItems(ssItem1, sa2);
        }



        // The events inside the received item are copied from the partner's shift into this
        // employee's new shift.
        addOverlappingSEAs(shiftAssnUnpub2, sa1, ssItem2);

        addOverlappingSEAs(shiftAssnUnpub1, sa2, ssItem1);

        // When the items overlap but are not identical, the parts of each item that lie outside
        // the other are also transferred. Identical items need no extra pass.
        if (hasOverlap && !TimePeriodUtil.equal(ssItem2.getStartDate(),ssItem2.getEndDate(),ssItem1.getStartDate(),ssItem1.getEndDate())) {

            ShiftSwapItem nonOverlappingSSitemInComparisionWithItem2 =
                    determineNonOverlappingPartsInCaseOfOverlappingSwapItems(ssItem1, ssItem2);

            if (nonOverlappingSSitemInComparisionWithItem2 != null) {
                addOverlappingSEAs(shiftAssnUnpub1, sa2, nonOverlappingSSitemInComparisionWithItem2);
            }

            ShiftSwapItem nonOverlappingSSitemInComparisionWithItem1 =
                    determineNonOverlappingPartsInCaseOfOverlappingSwapItems(ssItem2, ssItem1);

            if (nonOverlappingSSitemInComparisionWithItem1 != null) {
                addOverlappingSEAs(shiftAssnUnpub2, sa1, nonOverlappingSSitemInComparisionWithItem1);

            }

        }


        // Each employee's own events outside both items are kept, trimmed at the item edges.
        trimEventsForShift(shiftAssnUnpub1, ssItem1, ssItem2, sa1);
        trimEventsForShift(shiftAssnUnpub2, ssItem2, ssItem1, sa2);



        if (!undo) {

            ShiftEventAssignment sea = null;

            // If a received item lies partly or wholly outside the partner's original shift, a gap
            // event covers that stretch so the durations still add up.
            ShiftEventAssignment gapSEA = createGapSEWhenSSItemIsNotInsideSA(shiftAssnUnpub2, ssItem1, ssItem2);

            if (gapSEA != null) {
                sa1.addShiftEventAssignment(gapSEA);
            }

            gapSEA = createGapSEWhenSSItemIsNotInsideSA(shiftAssnUnpub1, ssItem2, ssItem1);

            if (gapSEA != null) {
                sa2.addShiftEventAssignment(gapSEA);
            }

            createGapSEAWhenSwapItemsAreNotInsideNorOverlap(shiftAssnUnpub2, ssItem1, ssItem2, sa2);
            createGapSEAWhenSwapItemsAreNotInsideNorOverlap(shiftAssnUnpub1, ssItem2, ssItem1, sa1);

        }

        if (undo) {

            addNonOverlappingSEAs(shiftAssnUnpub1, sa1, ssItem1);
            addNonOverlappingSEAs(shiftAssnUnpub2, sa2, ssItem2);
        }

        sa1 = trimLeadingTrailingGapsFromShift(sa1);

        sa2 = trimLeadingTrailingGapsFromShift(sa2);


        // The two original shifts are deleted before the new ones are created, so the same
        // employee and time range is never present twice.
        if (save)
        {
            ArrayList aList = new ArrayList();
            aList.add(shiftAssnUnpub1.getID());
            aList.add(shiftAssnUnpub2.getID());

            sam.deleteShiftAssignments(aList);

            boolean createSA1 = true;
            if(undo && TimePeriodUtil.equal(sa1.getStartTime(),sa1.getEndTime(),
                    ssItem1.getStartDate(), ssItem1.getEndDate()))
            {
                createSA1 = false;
            }

            if(createSA1)
                sam.createShiftAssignment(sa1);

            boolean createSA2 = true;
            // Both undo checks compare against ssItem1's window, so sa2 is compared with the first
            // item, not the second.
            if(undo && TimePeriodUtil.equal(sa2.getStartTime(),sa2.getEndTime(),
                    ssItem1.getStartDate(), ssItem1.getEndDate()))
            {
                createSA2 = false;
            }

            if(createSA2)
                sam.createShiftAssignment(sa2);
        }


        ShiftAssignment[] shiftAssigns = new ShiftAssignment[4];
        shiftAssigns[0] = sa1;
        shiftAssigns[1] = sa2;
        // Slots 2 and 3 are clones with the partner's ID added. That gives combined views for
        // validating the result, and each clone then carries two work resources.
        shiftAssigns[2] = (ShiftAssignment) sa2.clone();
        shiftAssigns[2].addWorkResourceID(sa1.getWorkResourceID());
        shiftAssigns[3] = (ShiftAssignment) sa1.clone();
        shiftAssigns[3].addWorkResourceID(sa2.getWorkResourceID());

        return shiftAssigns;
    }

    private static void createGapSEAWhenSwapItemsAreNotInsideNorOverlap(
            ShiftAssignment unPubShiftAssignment,
            ShiftSwapItem ssItem1,
            ShiftSwapItem ssItem2,
            ShiftAssignment shiftAssignment) {

        int duration = 0;

        if (!TimePeriodUtil.overlap(ssItem1.getStartDate(),ssItem1.getEndDate(),unPubShiftAssignment.getStartTime(),unPubShiftAssignment.getEndTime())) {

            // The items do not overlap the shift here, so the gap lies either between the item's
            // end and the shift's start, or between the shift's end and the item's start. Zero or
            // negative gaps add no event.
            if (ssItem1.getStartDate().before(unPubShiftAssignment.getStartTime())) {

                // The cast applies to the millisecond difference before dividing, so a gap longer
                // than about 24.8 days overflows int. Example: 90 minutes gives 5,400,000 ms,
                // which is 90 minutes.
                duration = (int)(unPubShiftAssignment.getStartTime().getTime()-ssItem1.getEndDate().getTime())/60000;

                if (duration>0) {

                    ShiftEventAssignment sea =
                        createSEAFromParams(ssItem1.getEndDate(), Activity.ACTIVITY_SHIFT_OVERTIME_GAP,
                            duration, ssItem2.getEmployeeID(), false, null);

                    shiftAssignment.addShiftEventAssignment(sea);

                }

            }
            else {

                duration = (int)(ssItem1.getStartDate().getTime()-unPubShiftAssignment.getEndTime().getTime())/60000;

                if (duration>0) {

                    ShiftEventAssignment sea =
                        createSEAFromParams( unPubShiftAssignment.getEndTime(), Activity.ACTIVITY_SHIFT_OVERTIME_GAP,
                            duration, ssItem2.getEmployeeID(), false, null);

                    shiftAssignment.addShiftEventAssignment(sea);

                }

            }

        }

    }

    static ShiftEventAssignment createGapSEWhenSSItemIsNotInsideSA(
                                    ShiftAssignment shiftAssignment,
                                    ShiftSwapItem ssItemBeingReceived, ShiftSwapItem ssItemBeingGiven)
    {


        ShiftEventAssignment sea = null;

        // No gap is needed when the received item already lies inside the shift. Otherwise the gap
        // covers the whole item when it is entirely outside, or just the part that overhangs the
        // shift.
        if (!TimePeriodUtil.inside(ssItemBeingReceived.getStartDate(), ssItemBeingReceived.getEndDate(),shiftAssignment.getStartTime(), shiftAssignment.getEndTime())) {

            Date sea1Start = ssItemBeingReceived.getStartDate();
            int sea1Duration;

            if(ssItemBeingReceived.getStartDate().before(shiftAssignment.getStartTime())) {

                if (ssItemBeingReceived.getEndDate().before(shiftAssignment.getStartTime())) {

                     sea1Duration = (int) (ssItemBeingReceived.getEndDate().getTime() - ssItemBeingReceived.getStartDate().getTime()) / 60000;
                }
                else {
                    sea1Duration = (int)(shiftAssignment.getStartTime().getTime() - ssItemBeingReceived.getStartDate().getTime())/60000;
                }
            }
            else
            {
                if (ssItemBeingReceived.getStartDate().after(shiftAssignment.getEndTime())) {

                    sea1Duration = (int) (ssItemBeingReceived.getEndDate().getTime() - ssItemBeingReceived.getStartDate().getTime()) / 60000;
                }
                else
                {
                    sea1Duration = (int)(ssItemBeingReceived.getEndDate().getTime() - shiftAssignment.getEndTime().getTime())/60000;
                    sea1Start = shiftAssignment.getEndTime();
                }
            }

            sea = createSEAFromParams(sea1Start, Activity.ACTIVITY_SHIFT_OVERTIME_GAP, sea1Duration, ssItemBeingGiven.getEmployeeID(), false, null);

        }

        return sea;

    }

    static void alterSABoundariesBasedOnNewSwapItems(ShiftSwapItem ssItem, ShiftAssignment sa) {

        if (ssItem.getStartDate().before(sa.getStartTime())) {

            // Duration is in minutes from the new start to the unchanged end, and is computed
            // before the start moves. The order of these two lines matters.
            sa.setDuration((int)(sa.getEndTime().getTime()-ssItem.getStartDate().getTime())/60000);
            sa.setStartTime(ssItem.getStartDate());

        }

        if (ssItem.getEndDate().after(sa.getEndTime())) {

            // This uses the possibly already-moved start, so both edges can widen in the same
            // call.
            sa.setDuration((int)(ssItem.getEndDate().getTime()-sa.getStartTime().getTime())/60000);

        }

    }

    /**
     * This returns the part of ssItem2 that lies outside ssItem1 when they partly overlap. It
     * returns ssItem2 itself, not a copy, when they do not overlap, and null when ssItem2 is
     * inside ssItem1. Only one side is cut: if ssItem2 spans both ends of ssItem1, only the
     * leading part is returned.
     */
    static ShiftSwapItem determineNonOverlappingPartsInCaseOfOverlappingSwapItems(ShiftSwapItem ssItem1, ShiftSwapItem ssItem2) throws CloneNotSupportedException {

        ShiftSwapItem ssItemCloned = null;

            if (TimePeriodUtil.overlap(ssItem2.getStartDate(),ssItem2.getEndDate(),ssItem1.getStartDate(),ssItem1.getEndDate())) {

                if (!TimePeriodUtil.inside(ssItem2.getStartDate(),ssItem2.getEndDate(),ssItem1.getStartDate(),ssItem1.getEndDate())) {

                    ssItemCloned = (ShiftSwapItem) ssItem2.clone();

                    if (ssItem2.getStartDate().before(ssItem1.getStartDate())) {

                        ssItemCloned.setEndDate(ssItem1.getStartDate());

                    }
                    else {

                        ssItemCloned.setStartDate(ssItem1.getEndDate());

                    }

                }
            }
            else {

                ssItemCloned = ssItem2;

            }

            return ssItemCloned;
    }



    private static void trimEventsForShift(ShiftAssignment shiftAssnUnpub, ShiftSwapItem ssItem1, ShiftSwapItem ssItem2, ShiftAssignment saNew)
    {
        ShiftEventAssignment sea = null;
        ID empID = saNew.getWorkResourceIDs().iterator().next();

        for (Iterator itr = shiftAssnUnpub.getChildObjects(0).iterator(); itr
                .hasNext();)
        {
            ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr
                    .next();

            // The first matching branch wins. An event cut by the start of an item keeps its head,
            // and an event cut by the end keeps its tail. An event that spans the whole item is
            // split into its two outer pieces. Existing event objects are changed in place and
            // reused.
            if (ssItem1.getStartDate().after(shiftEventAssn.getStartTime()) &&
                ssItem1.getStartDate().before(shiftEventAssn.getEndTime())) {

                int duration = (int)(ssItem1.getStartDate().getTime()-shiftEventAssn.getStartTime().getTime())/60000;
                int tailDuration = (int)(shiftEventAssn.getEndTime().getTime() - ssItem1.getEndDate().getTime())/60000;

                if (tailDuration > 0) {
                    sea = createSEAFromParams(ssItem1.getEndDate(), shiftEventAssn.getActivityID(), tailDuration,
                                              empID, shiftEventAssn.getPaid(),
                                              shiftEventAssn.getSPID());
                    saNew.addShiftEventAssignment(sea);
                }

                if (duration > 0) {
                    shiftEventAssn.setDuration(duration);
                    saNew.addShiftEventAssignment(shiftEventAssn);
                }
                continue;

            }
            else if (ssItem1.getEndDate().after(shiftEventAssn.getStartTime()) &&
                !shiftEventAssn.getEndTime().before(ssItem1.getEndDate())) {

                int duration = (int) (shiftEventAssn.getEndTime().getTime() - ssItem1.getEndDate().getTime()) / 60000;
                if (duration > 0) {

                    shiftEventAssn.setStartTime(ssItem1.getEndDate());
                    shiftEventAssn.setDuration(duration);
                    saNew.addShiftEventAssignment(shiftEventAssn);
                }
                continue;
            }
            else if (!shiftEventAssn.getStartTime().after(ssItem1.getStartDate()) &&
                ssItem1.getStartDate().before(ssItem1.getEndDate()) &&
                !ssItem1.getEndDate().after(shiftEventAssn.getEndTime())) {

                int seaDuration = (int)(ssItem1.getStartDate().getTime() - shiftEventAssn.getStartTime().getTime())/60000;

                if (seaDuration > 0) {

                    sea = createSEAFromParams(shiftEventAssn.getStartTime(), shiftEventAssn.getActivityID(), seaDuration,
                                              empID, shiftEventAssn.getPaid(),
                                              shiftEventAssn.getSPID());

                    saNew.addShiftEventAssignment(sea);

                }

                seaDuration = (int)(shiftEventAssn.getEndTime().getTime() - ssItem1.getEndDate().getTime())/60000;

                if (seaDuration > 0) {

                    sea = createSEAFromParams(ssItem1.getEndDate(), shiftEventAssn.getActivityID(), seaDuration,
                                                empID, shiftEventAssn.getPaid(),
                                                shiftEventAssn.getSPID());

                    saNew.addShiftEventAssignment(sea);

                }

            }
            else {

                if (ssItem2.getStartDate().after(shiftEventAssn.getStartTime()) &&
                    ssItem2.getStartDate().before(shiftEventAssn.getEndTime())) {

                    int duration =
                            (int)(ssItem2.getStartDate().getTime() - shiftEventAssn.getStartTime().getTime())/60000;

                    if (duration > 0) {
                        shiftEventAssn.setDuration(duration);
                        saNew.addShiftEventAssignment(shiftEventAssn);
                    }

                    continue;

                }
                else if (ssItem2.getEndDate().after(shiftEventAssn.getStartTime()) &&
                    !shiftEventAssn.getEndTime().before(ssItem2.getEndDate())) {

                    int duration =
                            (int)(shiftEventAssn.getEndTime().getTime() - ssItem2.getEndDate().getTime())/60000;
                    if (duration > 0) {

                        shiftEventAssn.setStartTime(ssItem2.getEndDate());
                        shiftEventAssn.setDuration(duration);

                        saNew.addShiftEventAssignment(shiftEventAssn);
                    }

                    continue;
                }
                else if (!shiftEventAssn.getStartTime().after(ssItem2.getStartDate()) &&
                    ssItem2.getStartDate().before(ssItem2.getEndDate()) &&
                    !ssItem2.getEndDate().after(shiftEventAssn.getEndTime())) {

                    int seaDuration = (int)(ssItem2.getStartDate().getTime() -
                        shiftEventAssn.getStartTime().getTime())/60000;

                    if (seaDuration > 0) {

                        sea = createSEAFromParams(shiftEventAssn.getStartTime(), shiftEventAssn.getActivityID(),
                                                  seaDuration,
                                                  empID, shiftEventAssn.getPaid(),
                                                  shiftEventAssn.getSPID());

                        saNew.addShiftEventAssignment(sea);

                    }

                    seaDuration = (int)(shiftEventAssn.getEndTime().getTime() - ssItem2.getEndDate().getTime())/60000;

                    if (seaDuration > 0) {

                        sea = createSEAFromParams(ssItem2.getEndDate(), shiftEventAssn.getActivityID(), seaDuration,
                                                            empID, shiftEventAssn.getPaid(),
                                                            shiftEventAssn.getSPID());

                        saNew.addShiftEventAssignment(sea);

                    }

                }
                else {

                    // An event that touches neither item is kept unchanged. Events lying fully
                    // inside an item are dropped, because the other shift supplies them.
                    if (!(TimePeriodUtil.overlap(shiftEventAssn.getStartTime(),shiftEventAssn.getEndTime(),ssItem1.getStartDate(),ssItem1.getEndDate())
                        || (TimePeriodUtil.overlap(shiftEventAssn.getStartTime(),shiftEventAssn.getEndTime(),ssItem2.getStartDate(),ssItem2.getEndDate())))) {

                        saNew.addShiftEventAssignment(shiftEventAssn);

                    }

                }

            }

        }

    }

    private static ShiftAssignment[] doPartialOneWaySwap(ShiftSwapItem ssItem1,
                                                     ShiftSwapItem ssItem2,
                                                     ScheduleAccessManager sam,
                                                     ShiftSwapValidationCache ssReqValCache,
                                                     boolean deleteUnderlyingUnavails,
                                                     ShiftAssignment shiftAssnUnpub1,
                                                     boolean save)
        throws Exception
    {

        ID empID1 = ssItem1.getEmployeeID();
        ID empID2 = ssItem2.getEmployeeID();

        if (shiftAssnUnpub1 == null)
            throw RequestUtil
                .createRmHardValidationException(
                    "SS_CANNOT_FIND_UNPUBSHIFT_FOR_SSITEM",
                    ssItem1.getStartDate(),
                    ssItem1.getEndDate(),
                    ssReqValCache.getEmployeeNameByID(ssItem1.getEmployeeID()), m_cat);

        ShiftAssignment sa1 = createSAFromParams(shiftAssnUnpub1.getStartTime(),
                shiftAssnUnpub1.getActivityID(),
                shiftAssnUnpub1.getCampaignID(),
                shiftAssnUnpub1.getDuration(), empID1, shiftAssnUnpub1.getShiftID());


        // The given window becomes a gap in the giver's shift. The receiver gets a new shift of
        // exactly that window, with no campaign set.
        int duration = (int)(ssItem1.getEndDate().getTime() - ssItem1.getStartDate().getTime())/60000;

        ShiftEventAssignment gapSEA = createSEAFromParams(ssItem1.getStartDate(), Activity.ACTIVITY_SHIFT_OVERTIME_GAP, duration,
                 empID1, false, null);

        sa1.addShiftEventAssignment(gapSEA);

        ShiftAssignment sa2 = createSAFromParams(ssItem1.getStartDate(),
                shiftAssnUnpub1.getActivityID(),
                null,
                duration, empID2, shiftAssnUnpub1.getShiftID());
        ShiftEventAssignment sea = null;
        for (Iterator itr = shiftAssnUnpub1.getChildObjects(0).iterator(); itr
                .hasNext();)
        {
            ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr
                    .next();
            // Strict comparisons are used, so an event that starts or ends exactly on an item edge
            // falls through to the splitting branches below rather than being moved whole.
            if ( shiftEventAssn.getStartTime().after(ssItem1.getStartDate()) &&
                 shiftEventAssn.getEndTime().before(ssItem1.getEndDate())) {
                    shiftEventAssn.removeWorkResourceID(empID1);
                    shiftEventAssn.addWorkResourceID(empID2);

                    sa2.addShiftEventAssignment(shiftEventAssn);

                    continue;

            }else {

                if (shiftEventAssn.getStartTime().before(ssItem1.getStartDate()) &&
                    shiftEventAssn.getEndTime().after(ssItem1.getEndDate())) {

                    int seaDuration =
                            (int)(ssItem1.getStartDate().getTime() - shiftEventAssn.getStartTime().getTime())/60000;
                    sea = createSEAFromParams(shiftEventAssn.getStartTime(), shiftEventAssn.getActivityID(), seaDuration,
                                              empID1, shiftEventAssn.getPaid(),
                                              shiftEventAssn.getSPID());

                    sa1.addShiftEventAssignment(sea);

                    seaDuration = (int)(shiftEventAssn.getEndTime().getTime() - ssItem1.getEndDate().getTime())/60000;

                    sea = createSEAFromParams(ssItem1.getEndDate(), shiftEventAssn.getActivityID(), seaDuration,
                                              empID1, shiftEventAssn.getPaid(),
                                              shiftEventAssn.getSPID());

                    sa1.addShiftEventAssignment(sea);

                    seaDuration = (int)(ssItem1.getEndDate().getTime() - ssItem1.getStartDate().getTime())/60000;

                    sea = createSEAFromParams(ssItem1.getStartDate(), shiftEventAssn.getActivityID(), seaDuration,
                                              empID2, shiftEventAssn.getPaid(),
                                              shiftEventAssn.getSPID());

                    sa2.addShiftEventAssignment(sea);


                }else {


                    if (!ssItem1.getStartDate().before(shiftEventAssn.getStartTime()) &&
                        !ssItem1.getStartDate().after(shiftEventAssn.getEndTime())) {

                        int seaDuration = (int)(ssItem1.getStartDate().getTime() -
                            shiftEventAssn.getStartTime().getTime())/60000;

                        if (seaDuration > 0) {
                            sea = createSEAFromParams(shiftEventAssn.getStartTime(), shiftEventAssn.getActivityID(),
                                                      seaDuration,
                                                      empID1, shiftEventAssn.getPaid(),
                                                      shiftEventAssn.getSPID());

                            sa1.addShiftEventAssignment(sea);
                        }

                        seaDuration = (int)(shiftEventAssn.getEndTime().getTime() - ssItem1.getStartDate().getTime())/60000;

                        if (seaDuration > 0) {

                            sea = createSEAFromParams(ssItem1.getStartDate(), shiftEventAssn.getActivityID(), seaDuration,
                                                      empID2, shiftEventAssn.getPaid(),
                                                      shiftEventAssn.getSPID());

                            sa2.addShiftEventAssignment(sea);

                        }

                        continue;

                    }
                    else {

                        if (!ssItem1.getEndDate().before(shiftEventAssn.getStartTime()) &&
                            !ssItem1.getEndDate().after(shiftEventAssn.getEndTime())) {

                            int seaDuration =
                                    (int)(shiftEventAssn.getEndTime().getTime() - ssItem1.getEndDate().getTime())/
                                        60000;

                            if (seaDuration > 0) {

                                sea = createSEAFromParams(ssItem1.getEndDate(), shiftEventAssn.getActivityID(),
                                                          seaDuration,
                                                          empID1, shiftEventAssn.getPaid(),
                                                          shiftEventAssn.getSPID());
                                sa1.addShiftEventAssignment(sea);
                            }

                            seaDuration =
                                    (int)(ssItem1.getEndDate().getTime() - shiftEventAssn.getStartTime().getTime())/
                                        60000;

                            if (seaDuration > 0) {

                                sea = createSEAFromParams(shiftEventAssn.getStartTime(), shiftEventAssn.getActivityID(),
                                                          seaDuration,
                                                          empID2, shiftEventAssn.getPaid(),
                                                          shiftEventAssn.getSPID());
                                sa2.addShiftEventAssignment(sea);

                            }

                            continue;

                        }
                        else {
                            sa1.addShiftEventAssignment(shiftEventAssn);

                        }


                    }


                }


            }
        }


        if (save) {

            if(deleteUnderlyingUnavails)
                deleteUnderlyingUnavailabilities(empID2,
                                                 ssItem1.getStartDate(),
                                                 ssItem1.getEndDate(), sam);

            ArrayList aList = new ArrayList();
            aList.add(shiftAssnUnpub1.getID());
            // The new shift is created before the original is deleted. The giver's remainder is
            // recreated only if the original was longer than the window given away.
            sam.createShiftAssignment(trimLeadingTrailingGapsFromShift(sa2));

            sam.deleteShiftAssignments(aList);

            if (shiftAssnUnpub1.getDuration()>ssItem1.getDuration()) {

                sam.createShiftAssignment(trimLeadingTrailingGapsFromShift(sa1));
            }
        }

        ShiftAssignment[] shiftAssigns = new ShiftAssignment[2];
        sa1 = trimLeadingTrailingGapsFromShift(sa1);
        sa2 = trimLeadingTrailingGapsFromShift(sa2);
        shiftAssigns[0] = sa1;
        shiftAssigns[1] = sa2;

        return shiftAssigns;

    }

    private static ShiftAssignment[] doPartialTwoWaySwap(ShiftAssignment shiftAssnUnpub1,
                                                     ShiftAssignment shiftAssnUnpubSwap1,
                                                     ShiftSwapItem ssItem1,
                                                     ShiftSwapItem ssItem2,
                                                     ScheduleAccessManager sam,
                                                     boolean deleteUnderlyingUnavails,
                                                     boolean undo,
                                                     boolean save)
        throws Exception
    {


        ShiftAssignment sa1 = createSAFromParams(shiftAssnUnpub1.getStartTime(),
                shiftAssnUnpub1.getActivityID(),
                shiftAssnUnpub1.getCampaignID(),
                shiftAssnUnpub1.getDuration(),
                ssItem1.getEmployeeID(), shiftAssnUnpub1.getShiftID());


        addNonOverlappingSEAs(shiftAssnUnpub1, sa1, ssItem1);


        ShiftAssignment sa2 = createSAFromParams(shiftAssnUnpubSwap1.getStartTime(),
                shiftAssnUnpubSwap1.getActivityID(),
                shiftAssnUnpubSwap1.getCampaignID(),
                shiftAssnUnpubSwap1.getDuration(),
                ssItem2.getEmployeeID(), shiftAssnUnpubSwap1.getShiftID());

        addNonOverlappingSEAs(shiftAssnUnpubSwap1, sa2, ssItem1);

        if (!undo) {

        int duration = (int)(ssItem1.getEndDate().getTime() - ssItem1.getStartDate().getTime())/60000;

        ShiftEventAssignment gapSEA = createSEAFromParams(
                ssItem1.getStartDate(),
                Activity.ACTIVITY_SHIFT_OVERTIME_GAP, duration, ssItem1.getEmployeeID(), false, null);

        sa1.addShiftEventAssignment(gapSEA);

        boolean hasOverlap = TimePeriodUtil.overlap(shiftAssnUnpubSwap1.getStartTime(),
                                                    shiftAssnUnpubSwap1.getEndTime(),
                                                    ssItem1.getStartDate(),
                                                    ssItem1.getEndDate());


            if (ssItem1.getStartDate().before(shiftAssnUnpubSwap1.getStartTime())) {

                if (!hasOverlap) {
                duration = (int)(shiftAssnUnpubSwap1.getStartTime().getTime() - ssItem1.getEndDate().getTime())/60000;

                if (duration > 0) {

                    gapSEA = createSEAFromParams(
                            ssItem1.getEndDate(),
                            Activity.ACTIVITY_SHIFT_OVERTIME_GAP, duration, ssItem2.getEmployeeID(), false, null);
                    sa2.addShiftEventAssignment(gapSEA);
                }
                }

                // The receiver's shift is extended back to the item start. The duration is the
                // lead-in minutes plus the original length. Example: a shift at 10:00 for 240
                // minutes with an item starting at 08:00 gives 120 + 240 = 360.
                duration = (int)(shiftAssnUnpubSwap1.getStartTime().getTime() - ssItem1.getStartDate().getTime())/60000 + shiftAssnUnpubSwap1.getDuration();
                sa2.setStartTime(ssItem1.getStartDate());
                sa2.setDuration(duration);
            }

            if (ssItem1.getEndDate().after(shiftAssnUnpubSwap1.getEndTime())) {

                if (!hasOverlap) {
                // This subtracts the shift end from the item start, not the item end, so it is
                // positive only when the item starts after the shift ends.
                duration = (int)(ssItem1.getStartDate().getTime() - shiftAssnUnpubSwap1.getEndTime().getTime())/60000;
                if (duration > 0) {
                    gapSEA = createSEAFromParams(
                            shiftAssnUnpubSwap1.getEndTime(),
                        Activity.ACTIVITY_SHIFT_OVERTIME_GAP, duration, ssItem2.getEmployeeID(), false, null);
                    sa2.addShiftEventAssignment(gapSEA);
                }
                }

                duration = (int)(ssItem1.getEndDate().getTime() - shiftAssnUnpubSwap1.getEndTime().getTime())/60000 + sa2.getDuration();
                sa2.setDuration(duration);

            }

            addOverlappingSEAs(shiftAssnUnpub1, sa2, ssItem1);

        }

        if (undo)
            addOverlappingSEAs(shiftAssnUnpubSwap1, sa1, ssItem1);


        if (save)
        {


            if(deleteUnderlyingUnavails)
                deleteUnderlyingUnavailabilities(ssItem2.getEmployeeID(),
                                                 ssItem1.getStartDate(),
                                                 ssItem1.getEndDate(), sam);

            ArrayList aList = new ArrayList();
            aList.add(shiftAssnUnpubSwap1.getID());
            aList.add(shiftAssnUnpub1.getID());

            sam.deleteShiftAssignments(aList);

            if (!undo) {
            // The receiver's shift is created only when not undoing. The giver's is recreated only
            // if time remains beyond the given window.
            if (sa2.getDuration() >= ssItem2.getDuration()) {
                sam.createShiftAssignment(trimLeadingTrailingGapsFromShift(sa2));
            }
            }

            if (sa1.getDuration()>ssItem1.getDuration()) {

                sam.createShiftAssignment(trimLeadingTrailingGapsFromShift(sa1));

            }
        }

        ShiftAssignment[] shiftAssigns = new ShiftAssignment[2];
        sa1 = trimLeadingTrailingGapsFromShift(sa1);
        sa2 = trimLeadingTrailingGapsFromShift(sa2);
        shiftAssigns[0] = sa1;
        shiftAssigns[1] = sa2;
        
        return shiftAssigns;

    }

    private static void addNonOverlappingSEAs(ShiftAssignment saOrig, ShiftAssignment saNew, ShiftSwapItem ssItem) {

        ShiftEventAssignment sea = null;
        
        ID workResourceID = saNew.getWorkResourceIDs().iterator().next();

        for (Iterator itr = saOrig.getChildren().iterator(); itr.hasNext();) {

            ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr
                .next();

            // The first matching branch wins. An event that spans the item keeps both outer parts.
            // An event cut by one edge keeps the outside piece. An event fully outside the item is
            // kept whole, and one fully inside is dropped.
            if (
                shiftEventAssn.getStartTime().before(ssItem.getStartDate())
                    &&
                    shiftEventAssn.getEndTime().after(ssItem.getEndDate())) {

                int seaDuration =
                        (int)(ssItem.getStartDate().getTime() - shiftEventAssn.getStartTime().getTime())/60000;

                sea = createSEAFromParams(shiftEventAssn.getStartTime(), shiftEventAssn.getActivityID(), seaDuration,
                                          workResourceID, shiftEventAssn.getPaid(),
                                          shiftEventAssn.getSPID());

                saNew.addShiftEventAssignment(sea);

                seaDuration = (int)(shiftEventAssn.getEndTime().getTime() - ssItem.getEndDate().getTime()) / 60000;

                sea =
                    createSEAFromParams(ssItem.getEndDate(), shiftEventAssn.getActivityID(), seaDuration,
                                        workResourceID, shiftEventAssn.getPaid(),
                                        shiftEventAssn.getSPID());
                saNew.addShiftEventAssignment(sea);

                continue;
            }
            else if (ssItem.getEndDate().after(shiftEventAssn.getStartTime())
                     &&
                     ssItem.getEndDate().before(shiftEventAssn.getEndTime())) {

                int seaDuration = (int)(shiftEventAssn.getEndTime().getTime() - ssItem.getEndDate().getTime()) / 60000;

                sea = createSEAFromParams(ssItem.getEndDate(), shiftEventAssn.getActivityID(), seaDuration,
                                          workResourceID, shiftEventAssn.getPaid(),
                                          shiftEventAssn.getSPID());

                saNew.addShiftEventAssignment(sea);

                continue;

            }

            else if (ssItem.getStartDate().after(shiftEventAssn.getStartTime())
                     &&
                     ssItem.getStartDate().before(shiftEventAssn.getEndTime())) {

                int seaDuration =
                        (int)(ssItem.getStartDate().getTime() - shiftEventAssn.getStartTime().getTime())/60000;

                sea = createSEAFromParams(shiftEventAssn.getStartTime(), shiftEventAssn.getActivityID(), seaDuration,
                                          workResourceID, shiftEventAssn.getPaid(),
                                          shiftEventAssn.getSPID());

                saNew.addShiftEventAssignment(sea);

                continue;
            }

            else {

                if (!TimePeriodUtil.overlap(shiftEventAssn.getStartTime(),
                                            shiftEventAssn.getEndTime(),
                                             ssItem.getStartDate(),
                                             ssItem.getEndDate()))
                    saNew.addShiftEventAssignment(shiftEventAssn);
            }

        }

    }

    private static void addOverlappingSEAs(ShiftAssignment saOrig, ShiftAssignment saNew, ShiftSwapItem ssItem) {

        ShiftEventAssignment sea = null;
        ID workResourceID = saNew.getWorkResourceIDs().iterator().next();

        for (Iterator itr = saOrig.getChildren().iterator(); itr.hasNext(); )
        {

            ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr
                .next();
            // This is the complement of addNonOverlappingSEAs. Only the portion of each event
            // inside the item is copied to the new shift, reassigned to its first work resource.
            if (TimePeriodUtil.inside(shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime(), ssItem.getStartDate(), ssItem.getEndDate())) {

                saNew.addShiftEventAssignment(shiftEventAssn);
                continue;

            }
            else if (shiftEventAssn.getStartTime().before(ssItem.getStartDate()) &&
                    shiftEventAssn.getEndTime().after(ssItem.getEndDate())) {

                int seaDuration =
                        (int)(ssItem.getEndDate().getTime() - ssItem.getStartDate().getTime())/60000;

                if (seaDuration > 0) {

                    sea = createSEAFromParams(ssItem.getStartDate(), shiftEventAssn.getActivityID(), seaDuration,
                                            workResourceID, shiftEventAssn.getPaid(),
                                            shiftEventAssn.getSPID());

                    saNew.addShiftEventAssignment(sea);

                }

                continue;

            }

            else if (ssItem.getStartDate().after(shiftEventAssn.getStartTime()) &&
                    ssItem.getStartDate().before(shiftEventAssn.getEndTime())) {

                int seaDuration = (int)(shiftEventAssn.getEndTime().getTime() - ssItem.getStartDate().getTime())/60000;

                if (seaDuration > 0) {
                    sea = createSEAFromParams(ssItem.getStartDate(), shiftEventAssn.getActivityID(), seaDuration,
                                              workResourceID, shiftEventAssn.getPaid(),
                                              shiftEventAssn.getSPID());

                    saNew.addShiftEventAssignment(sea);
                }

                continue;

            }

            else if (ssItem.getEndDate().after(shiftEventAssn.getStartTime()) &&
                    ssItem.getEndDate().before(shiftEventAssn.getEndTime())) {

                int seaDuration = (int)(ssItem.getEndDate().getTime() - shiftEventAssn.getStartTime().getTime())/60000;

                if (seaDuration > 0) {
                    sea = createSEAFromParams(shiftEventAssn.getStartTime(), shiftEventAssn.getActivityID(), seaDuration,
                                              workResourceID, shiftEventAssn.getPaid(),
                                              shiftEventAssn.getSPID());

                    saNew.addShiftEventAssignment(sea);
                }

            }

        }

    }







    protected static ShiftAssignment trimLeadingTrailingGapsFromShift(ShiftAssignment sa) {

        

        ShiftAssignment saTrimmed = createSAFromParams(sa.getStartTime(), sa.getActivityID(), sa.getCampaignID(), sa.getDuration(), sa.getWorkResourceIDs().iterator().next(), sa.getShiftID());

        // Events are flattened to a single-employee timeline, so gaps at the very start or end of
        // the shift can be dropped and the shift boundaries pulled in.
        Collection<SimpleEvent> listSE =  EventUtils.convertEventsToTimelineForSingleEmployee(sa.getChildren());

        Date adjustedStartTime = saTrimmed.getStartTime();
        int adjustedDuration = saTrimmed.getDuration();


        int tempDurationTotalOfGap = 0;
        ID previousActivityID = null;
        ShiftEventAssignment prevSea = null;


        for (SimpleEvent se : listSE) {

            if (se.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)) {

                // A gap that starts at the current start and ends before the shift end is a
                // leading gap. The start moves past it and the duration shrinks. Consecutive
                // leading gaps peel off one after another.
                if (se.getStartTime().equals(adjustedStartTime) && se.getEndTime().before(saTrimmed.getEndTime()))  {

                    // leading gap: move the shift start past it
                    adjustedStartTime = se.getEndTime();
                    adjustedDuration = adjustedDuration - se.getDuration();
                    continue;
                }
                else if ((se.getStartTime().after(adjustedStartTime)) &&
                    (se.getEndTime().before(saTrimmed.getEndTime()) || se.getEndTime().equals(saTrimmed.getEndTime()))) {

                    if (previousActivityID != null) {

                        if (se.getActivityID().equals(previousActivityID)) {

                            if (prevSea.getEndTime().equals(se.getStartTime())) {

                                // Adjacent gap pieces are merged into one running total. The
                                // merged gap is added only if a real event follows it. If it runs
                                // to the end instead, its minutes are taken off the duration
                                // below.
                                tempDurationTotalOfGap = tempDurationTotalOfGap + se.getDuration();
                                se.setStartTime(prevSea.getStartTime());
                                se.setDuration(tempDurationTotalOfGap);
                            }
                            else {

                                tempDurationTotalOfGap = se.getDuration();
                                saTrimmed.addShiftEventAssignment(prevSea);
                            }
                        }
                        //gap immedeately preceeds the shift end time
                        else if (se.getEndTime().equals(saTrimmed.getEndTime())) {

                            tempDurationTotalOfGap = 0;
                            adjustedDuration = adjustedDuration - se.getDuration();
                        }
                        else {

                            tempDurationTotalOfGap = se.getDuration();
                        }

                    }
                    else {

                        tempDurationTotalOfGap = se.getDuration();

                    }

                }
                else {

                    createAndAddSEAToSA(saTrimmed, se);

                }

            }
            else {

                if (prevSea != null &&
                    !prevSea.getStartTime().before(adjustedStartTime) &&
                    prevSea.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)) {

                    saTrimmed.addShiftEventAssignment(prevSea);
                }
                createAndAddSEAToSA(saTrimmed, se);
                tempDurationTotalOfGap = 0;

            }


            prevSea = createSEAFromParams(se.getStartTime(), se.getActivityID(), se.getDuration(), saTrimmed.getWorkResourceID(), se.getPaid(), se.getSPID());
            previousActivityID = se.getActivityID();
        }

        if (prevSea != null && prevSea.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) &&
            !prevSea.getEndTime().equals(saTrimmed.getEndTime())) {

            if (!prevSea.getStartTime().before(adjustedStartTime)) {
                tempDurationTotalOfGap = 0;
                saTrimmed.addShiftEventAssignment(prevSea);
            }

        }

        // Any trailing gap total still pending is removed from the duration. Example: a 600-minute
        // shift with a 60-minute leading gap and a 30-minute trailing gap becomes 510 minutes.
        adjustedDuration = adjustedDuration - tempDurationTotalOfGap;
        saTrimmed.setStartTime(adjustedStartTime);
        saTrimmed.setDuration(adjustedDuration);

        return saTrimmed;

    }

    private static void createAndAddSEAToSA(ShiftAssignment saTrimmed, SimpleEvent se) {
        ShiftEventAssignment sea;
        sea = createSEAFromParams(se.getStartTime(), se.getActivityID(), se.getDuration(),saTrimmed.getWorkResourceID(),se.getPaid(),se.getSPID());
        saTrimmed.addShiftEventAssignment(sea);

    }

    public static UnavailabilityEvent deleteUnderlyingUnavailabilities(
            ID empID, Date startDate, Date endDate, ScheduleAccessManager sam)
            throws Exception
    {
        // get underlying unavails
        Collection unavailsUnpub = sam.getEventsForWorkResourceByType(
                1024, empID, startDate, endDate);

        UnavailabilityEvent unavailEvt = null;
        for (Iterator unavailsIter = unavailsUnpub.iterator(); unavailsIter
                .hasNext();)
        {
            unavailEvt = (UnavailabilityEvent) unavailsIter.next();

            // An unavailability that has no ID is an occurrence of a recurring series. Only that
            // one occurrence is removed, by template ID and start time, rather than the whole
            // series.
            if (unavailEvt.getID() != null)
            {
                // Delete event from DB.
                sam.deleteCalendarEventAssignments(Collections
                        .singleton(unavailEvt.getID()));
            }
            else
            {
                // Delete only this occurrence from the recurring series.
                ID evtTmplID = unavailEvt.getEventTemplateID();
                sam.deleteRecurringEventInstance(evtTmplID, Collections
                        .singleton(empID), unavailEvt.getStartTime());

            }
        }

        // The method returns the last unavailability processed, or null when there were none.
        return unavailEvt;
    }

    /**
     * This method determines if shift swap request is approved and if so, then
     * has the underlying shifts for swap items been changed, through any means
     * @param validatable
     * @return
     * @throws Exception
     */
    public static ValidationResult validateApprovedRequestForWithdraw(
            Validatable validatable) throws Exception
    {
        ValidationResult result = null;

        ShiftSwapRequest ssReq = (ShiftSwapRequest) validatable;
        // if currently approved, verify that underlying shift/unavail hasn't
        // been changed (through swap impact, shift approval or regular
        // means)
        if (ssReq.isApproved())
        {
            try
            {
                ShiftSwapItem ssItem1 = ssReq
                        .getShiftSwapItems().get(0);
                ShiftSwapItem ssItem2 = ssReq
                        .getShiftSwapItems().get(1);
                ScheduleAccessManager sam = WfmManagerFactory
                        .getScheduleAccessManager();
                ShiftSwapValidationCache ssReqValCache = ssReq.getCache();

                // verify underlying event for the first swap item
                int hashCode = getShiftSwapItemHashCode(ssItem1, ssItem2
                        .getEmployeeID(), sam, ssReqValCache);

                // The stored signature must still match the published shift the other employee now
                // holds in this item's window. Any mismatch, or any failure during the lookup,
                // blocks the withdrawal with a hard error. A null result means no mismatch was
                // found.
                if (hashCode != ssItem1.getHashCode())
                    return ValidationUtil
                            .setHardValidationResult(
                                    ssReq,
                                    "SHIFTSWAP_WITHDRAW_UNDERLYING_EVENT_MISMATCH",
                                    m_className);
                else
                {
                    // regen sig
                    hashCode = getShiftSwapItemHashCode(ssItem2, ssItem1
                            .getEmployeeID(), sam, ssReqValCache);
                    if (hashCode != ssItem2.getHashCode())
                        return ValidationUtil
                                .setHardValidationResult(
                                        ssReq,
                                        "SHIFTSWAP_WITHDRAW_UNDERLYING_EVENT_MISMATCH",
                                        m_className);
                }

            }
            catch (Exception e)
            {
                result = ValidationUtil
                        .setHardValidationResult(
                                ssReq,
                                "SHIFTSWAP_WITHDRAW_UNDERLYING_EVENT_MISMATCH",
                                m_className);

            }
        }

        return result;
    }

    /**
     * Signs shift swap items of approved ss request by computing a hash code
     * of the underlying published shift and its events.
     * @param ssReq
     * @throws Exception
     */
    public static void signShiftSwapItems(ShiftSwapRequest ssReq, ScheduleAccessManager sam)
            throws Exception
    {
        signShiftSwapItems(ssReq, false, sam);
    }

    /**
     * Signs the shift swap items like signShiftSwapItems(ssReq, sam); when the swap overlapped
     * working time of a receiver, the items get the overlap mark instead, which blocks withdraw.
     */
    public static void signShiftSwapItems(ShiftSwapRequest ssReq, boolean overlap, ScheduleAccessManager sam)
            throws Exception
    {
        ShiftSwapItem ssItem1 = ssReq.getShiftSwapItems()
                .get(0);
        ShiftSwapItem ssItem2 = ssReq.getShiftSwapItems()
                .get(1);

        sam = (sam == null) ? WfmManagerFactory.getScheduleAccessManager()
                : sam;

        // save hash code sig
        ShiftSwapItemDAO dao = new ShiftSwapItemDAO();
        try
        {
            String ssItem1SwapType = ssItem1.getShiftType();
            ShiftSwapValidationCache ssReqValCache = ssReq.getCache();
            if (ssItem1SwapType.equals("shift"))
            {
                // Each shift item is signed with the shift the partner now holds, matching how
                // withdrawal validation recomputes it.
                int hashCode = overlap ? ShiftSwapRequest.OVERLAP_HASH : getShiftSwapItemHashCode(ssItem1, ssItem2
                        .getEmployeeID(), sam, ssReqValCache);

                ssItem1.setHashCode(hashCode);

                dao.updateObject(ssItem1);
            }

            String ssItem2SwapType = ssItem2.getShiftType();
            if (ssItem2SwapType.equals("shift"))
            {
                int hashCode = overlap ? ShiftSwapRequest.OVERLAP_HASH : getShiftSwapItemHashCode(ssItem2, ssItem1
                        .getEmployeeID(), sam, ssReqValCache);

                ssItem2.setHashCode(hashCode);

                dao.updateObject(ssItem2);
            }
        }
        finally
        {
            dao.cleanUp();
        }
    }

    /**
     * returns signature for SS item. this is meant to withdraw only...
     * so if something changes underlying shift (standard event or/and ss item
     * where swap was approved), then hash won't be matched.
     * @param ssi
     * @param employeeID
     * @param sam
     * @param ssReqValCache
     * @return sig of the published shift aligned to ssi, but for the given
     *         employee; 0 if there is none
     * @throws Exception
     */
    public static int getShiftSwapItemHashCode(ShiftSwapItem ssi,
            ID employeeID, ScheduleAccessManager sam,
            ShiftSwapValidationCache ssReqValCache) throws Exception
    {
        // get matching employee's shifts for this item
        ShiftSwapItem clone = (ShiftSwapItem) ssi.clone();
        clone.setEmployeeID(employeeID);
        // This is an aligned lookup against the published schedule with the shift-type check
        // turned off. An exact start and end match is needed, and 0 means there was no such shift.
        ShiftAssignment sa = getShiftAssignForSSItem(clone, true, true, false, false, sam, ssReqValCache, false);

        if (sa == null)
            return 0;
        else
            return ShiftsUtil.getShiftAssignmentHashCodeExtendedInRange(sa, ssi.getStartDate(), ssi.getEndDate());
    }

    public static int getHashCode(ShiftAssignment sa)
    {
        Collection<ShiftEventAssignment> shiftEventAssignments = sa.getChildren();
        // The XOR fold does not depend on order, so the event order does not affect the result.
        // Two identical events cancel each other out, and a collision is possible, so a match is
        // evidence of no change but not proof.
        int hashCode = sa.hashCode();
        for (ShiftEventAssignment sea : shiftEventAssignments)
        {
            int h = 0;

            if (sea.getActivityID() != null)
            {
                h = sea.getActivityID().hashCode();
            }

            h ^= sea.getStartTime().hashCode();
            h ^= sea.getDuration();

            hashCode ^= h;
        }
        return hashCode;
    }

    /**
     *
     * @param employeeID
     * @param start
     * @param end
     * @return number of One Way Swaps
     * @throws Exception
     */
    public static int getNumberOfOneWaySwapsForEmployee(ID employeeID, Date start, Date end)
            throws Exception
    {
        int result = 0;

        if (employeeID != null && start != null && end != null)
        {
            Map<ID,Integer> returnMap = getNumberOfOneWaySwapsForEmployees(
                    Collections.singletonList(employeeID), start, end);

            if (returnMap != null)
            {
                // Only a non-null employee, start and end reach the DAO. Any missing argument, or
                // an employee absent from the map, gives 0.
                if (returnMap.containsKey(employeeID))
                    result = returnMap.get(employeeID).intValue();
            }
        }

        return result;
    }

    /**
     * Returns number of one way swaps of shifts for each employee listed in the <code>employeeIDs</code>
     * collection between the dates specified.
     * @param employeeIDs ID of employees whose swapped shifts are to be checked
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    public static Map<ID,Integer> getNumberOfOneWaySwapsForEmployees
                                                    (Collection<ID> employeeIDs, Date start, Date end)
            throws Exception
    {
        Map<ID,Integer> returnMap = null;

        ShiftSwapRequestDAO dao = null;

        try
        {
            dao = new ShiftSwapRequestDAO(ShiftSwapRequest.getDetailLevelForValidation());

            returnMap = dao.getNumberOfOneWaySwapsForEmployees(employeeIDs, start, end);
        } finally
        {
            if (dao != null)
                dao.cleanUp();
        }

        return returnMap;
    }


    public static boolean isBelowNumberOfSwapsForShift(int numberOfSwaps, ShiftSwapRequest ssReq)
            throws Exception
    {
        boolean result = true;
        ShiftSwapRequestDAO dao = null;
        ShiftSwapItem ssItem1 = ssReq.getShiftSwapItems()
                .get(0);
        ShiftSwapItem ssItem2 = ssReq.getShiftSwapItems()
                .get(1);
        try
        {
            dao = new ShiftSwapRequestDAO(ShiftSwapRequest.getDetailLevelForValidation());
            String ssItem1SwapType = ssItem1.getShiftType();
            if (ssItem1SwapType.equals("shift"))
                result = dao.isBelowNumberOfSwapsForShift(numberOfSwaps,
                        ssItem1.getEmployeeID(), ssItem1.getStartDate(),
                        ssItem1.getEndDate());

            String ssItem2SwapType = ssItem2.getShiftType();
            // The second item is checked only if the first was still below the limit. A non-shift
            // item counts as below the limit.
            if (result && ssItem2SwapType.equals("shift"))
                result = dao.isBelowNumberOfSwapsForShift(numberOfSwaps,
                        ssItem2.getEmployeeID(), ssItem2.getStartDate(),
                        ssItem2.getEndDate());

        } finally
        {
            // The DAO is created inside the try block. If its constructor throws, the cleanup call
            // here dereferences a null.
            dao.cleanUp();
        }

        return result;
    }

    /**
     * Checks if any of the shifts that the employee received due to shift swaps
     * has an approved (non-cancelled) shift swap requests.
     *
     * @param employeeId
     * @param startDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public static boolean employeeReceivedShiftSwapApproved(ID employeeId, Date startDate, Date endDate)
            throws Exception
    {
        boolean result = true;
        ShiftSwapRequestDAO dao = null;
         try
        {
            dao = new ShiftSwapRequestDAO(ShiftSwapRequest.getDetailLevelForValidation());
            
            result = dao.employeeReceivedShiftSwapApproved(employeeId, startDate, endDate);
        } finally
        {
            dao.cleanUp();
        }
        
        return result;
    }

    /**
     * Determines the length of the paid part of shift.
     * This calculation is based on the value of the paid attribute on the child
     * events of the shift. If <code>paid=true</code> then event is paid.
     * @param shiftAssignment
     * @return paid length in ms
     */
    public static long getPaidTimeInShiftAssignment(ShiftAssignment shiftAssignment) throws Exception
    {
        //Calculates the total length of the shift assignment; unpaid child events are subtracted below.
        long paidTimeInMs = shiftAssignment.getEndTime().getTime() - shiftAssignment.getStartTime().getTime();


        Collection<ShiftEventAssignment> shiftEventAssignments = shiftAssignment.getChildren();
        Iterator<ShiftEventAssignment> itrShiftEvents = shiftEventAssignments.iterator();

        //Loops through the child events in order to check for the paid=true attribute.
        while (itrShiftEvents.hasNext())
        {
            ShiftEventAssignment assignment = itrShiftEvents.next();
            if (assignment != null)
            {
                if (assignment.getPaid() == false)
                {
                    // Event durations are in minutes and are converted to milliseconds. Example: a
                    // 480-minute shift with a 30-minute unpaid break gives 450 minutes × 60,000 =
                    // 27,000,000 ms. Null child entries are skipped.
                    paidTimeInMs -= assignment.getDuration() * 60L * 1000L;
                }
            }
        }

        return paidTimeInMs;
    }

    /**
     * Returns number of shifts for given employee that are partially swapped between given period.
     * Shift must be partially swapped with one and the same employee.
     * Shift doesn't contain other partial shift swaps with different employees
     */
    public static int getNumberOfPartialSwapsForShift(ShiftSwapItem ssItem, ID shiftID,
                                                      ID employeeID, ID swapEmployeeID,
                                                      Date shiftStartTime, Date shiftEndTime)
            throws Exception
    {
        int result = 0;
        ShiftSwapRequestDAO dao = null;
        try
        {
            dao = new ShiftSwapRequestDAO(ShiftSwapRequest.getDetailLevelForValidation());
            String ssItem1SwapType = ssItem.getShiftType();
            if (ssItem1SwapType.equals("shift"))
            {
                Collection <ID> employeeIDs = dao.getEmployeeIDsOfPartialSwapsPerShift(shiftID, employeeID,
                                                                          shiftStartTime, shiftEndTime);

                // If the intended partner is already among the employees partially swapped on this
                // shift, this counts as 0. Otherwise the result is the number of distinct other
                // partners.
                if (employeeIDs.contains(swapEmployeeID))
                {
                    result = 0;
                }
                else
                {
                    result = employeeIDs.size();
                }
            }

        } finally
        {
            dao.cleanUp();
        }

        return result;
    }

}
