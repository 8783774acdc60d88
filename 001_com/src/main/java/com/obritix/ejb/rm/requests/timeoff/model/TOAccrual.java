/*
 * Holds the inputs for one employee's accrued time off on one activity or one activity category,
 * and computes accrual counts and first-year policy adjustments from them. The static factory
 * getTOAccrualRow picks a subclass from the accrual schedule code and calls init, which copies the
 * inputs and derives startDate. Date arithmetic depends on org and empTOYrStArr, which init sets,
 * and on incrementPeriod, decrementPeriod and initCalendarToStartOfPeriod. The base versions of
 * the first two do nothing. getCountInBetween advances lastAccruedDate, which addTOAccrlDetailRow
 * stamps into each detail row it adds; rows whose running balance is negative are also kept as
 * violations. toHtml renders the summary and the detail rows as two HTML tables.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityTimeOffBalance;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.util.DateUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Contains all data required to calculate accrued time off
 * and encapsulates business logic for performing accrued time off
 * calculation.
 *
 */
public class TOAccrual implements java.io.Serializable, Validatable {


    private static final String m_className = TOAccrual.class.getName();

    private static Category m_cat = Log.initCategory(m_className);

    public static final String scheduleOfAccrualStr = "NA";

    /** Empty constructor */
    public TOAccrual() {
    }
    /**
     * The map is keyed by the time off year written as a decimal string.
     * getEmployeeTimeOffYearly(int) builds its lookup key with "" + pYear, so any other key format
     * is never found.
     */
    public void setEmployeeTimeOffYearlyMap(Map<String, EmployeeTimeOffYearly> lYearlyAllotMapForActOrActCat){
        this.yearlyAllotMapForActOrActCat = lYearlyAllotMapForActOrActCat;
    }

    public Map<String, EmployeeTimeOffYearly> getEmployeeTimeOffYearlyMap(){
        return this.yearlyAllotMapForActOrActCat;
    }

    /**
     * Sentinel that toHtml compares against each row's accrued-till-date hours, printing a blank
     * cell on a match. It is public and not final, so any caller can change it.
     */
    public static int NUMBER_NA = 999999999;


    /**
     * Within this class it is read only by toHtml, for the max balance and max carryover cells.
     */
    public ActivityTimeOffBalance actTOBal = null;

    /** Time off yearly map for the individual activity or activity cat. */
     private Map<String, EmployeeTimeOffYearly> yearlyAllotMapForActOrActCat;

    private ID empID;

    /**
     * Returns the YEAR field of the calendar that RequestUtil gives as the time off year start for
     * ldate. It uses org and empTOYrStArr, so it needs init to have run first.
     */
    public int getEmployeeTimeOffYear(Date ldate){
        Calendar lCal = RequestUtil.getEmployeeTimeOffYearStart(ldate, org, empTOYrStArr);
        return lCal.get(Calendar.YEAR);
    }

    /**
     * Resolves the date to a time off year first, so the map key is that year and not the calendar
     * year of pDate.
     */
    public EmployeeTimeOffYearly getEmployeeTimeOffYearly(Date pDate) throws Exception {
        int lYear = getEmployeeTimeOffYear(pDate);
        return getEmployeeTimeOffYearly(lYear);
    }

    /**
     * Gets the yearly allotment for the given time off year,
     * or null if no yearly map is set.
     */
    public EmployeeTimeOffYearly getEmployeeTimeOffYearly(int pYear) {
        // With no map set, every year yields null, the same as a year that has no entry.
        if(yearlyAllotMapForActOrActCat != null) {
            return yearlyAllotMapForActOrActCat.get("" + pYear);
        }
        return null;
    }

    /**
     * This is the map of hoursperday for the given employee for the 
     * accrued range. 
     */
    private Set<TOHoursPerDay> hrsPerDaySet = null;

    public Set<TOHoursPerDay> getHrsPerDaySet() {
        return hrsPerDaySet;
    }

    public void setHrsPerDaySet(Set<TOHoursPerDay> hrsPerDaySet) {
        this.hrsPerDaySet = hrsPerDaySet;
    }

    /**
     * Prefers the activity's name. This relies on init's rule that exactly one of activity or
     * category is set; if neither is set, getActivityCategory() returns null and the name lookup
     * cannot proceed.
     */
    public String getActivityOrActCatName() {
        String lName = null;
        if(getActivity() != null) {
            lName = getActivity().getName();
        } else {
            lName = getActivityCategory().getName();
        }
        return lName;
    }

    private Employee employee;
    /**
     * Loads lazily by empID through the work resource manager and caches the result. init stores
     * the employee it is given, so a load happens only when that was null or after
     * setEmployee(null).
     */
    public Employee getEmployee() throws Exception {
        if(employee == null) {
            employee = BbmManagerFactory.getWorkResourceManager().getEmployeeByID(empID, null, 0L);
        }
        return employee;
    }

    public void setEmployee(Employee pEmployee) {
        this.employee = pEmployee;
    }

    /**
     * Policy code 0 to 3, in the order of accrPolicyArray. isAccrualPolicyAdjustmentReqd and
     * adjustAccruedTOByAccrualPolicy branch on these codes.
     */
    private int toAccrualPolicy;

    public int getToAccrualPolicy() {
        return toAccrualPolicy;
    }

    public void setToAccrualPolicy(int pToAccrualPolicy) {
        this.toAccrualPolicy = pToAccrualPolicy;
    }

    /**
     * Set to true once adjustAccruedTOByAccrualPolicy has produced an adjustment. A fresh
     * required-check then answers false, so the adjustment is applied at most once unless it is
     * reset.
     */
    private boolean accrualPolicyAdjusted = false;

    public boolean isAccrualPolicyAdjusted() {
        return accrualPolicyAdjusted;
    }

    public void setAccrualPolicyAdjusted(boolean lAccrualPolicyAdjusted) {
        this.accrualPolicyAdjusted = lAccrualPolicyAdjusted;
    }

    private ActivityCategory activityCategory = null;
    public ActivityCategory getActivityCategory() {
        return activityCategory;
    }

    public ID getActivityCategoryID() {
        return activityCategory == null?null:activityCategory.getID();
    }

    private Activity activity = null;
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setActivityCategory(ActivityCategory activityCategory) {
        this.activityCategory = activityCategory;
    }

    public ID getEmployeeID() {
        return empID;
    }

    public void setEmployeeID(ID empID) {
        this.empID = empID;
    }

    private EmployeeTimeOffAccrued accruedTO;

    public EmployeeTimeOffAccrued getAccruedTO() {
        return accruedTO;
    }

    public void setAccruedTO(EmployeeTimeOffAccrued ato) {
        this.accruedTO = ato;
    }

    /**
     * A TreeSet orders rows by their natural ordering, so TOAccrualDetailRow must be Comparable. A
     * row that compares equal to one already present is not added.
     */
    private SortedSet toAccrualDetailSet = new TreeSet();

    /**
     * Uses the same ordering as the detail set, so first() is the earliest violation in that
     * order.
     */
    private final SortedSet<TOAccrualDetailRow> toAccrualDetailViolatedSet = new TreeSet();

    /**
     * Adds an accrual row whose accrued balance went negative.
     */
    public void addViolation(TOAccrualDetailRow accrlRow) {
        toAccrualDetailViolatedSet.add(accrlRow);

    }

    /**
     * Gets a collection of all violations.
     */
    public Set<TOAccrualDetailRow> getViolations() {
         return toAccrualDetailViolatedSet;
    }

    /**
     * Gets first violations.
     *
     * returns null if there is no first violation
     */
    public TOAccrualDetailRow getFirstViolation() {
         // The field is final and initialised, so the null test never fires; an empty set yields
         // null.
         return (toAccrualDetailViolatedSet == null 
                 || toAccrualDetailViolatedSet.isEmpty()) ? null: toAccrualDetailViolatedSet.first();
    }

    public SortedSet getToAccrualDetailSet() {
        return toAccrualDetailSet;
    }

    /**
     * Replaces the set wholesale. Later addTOAccrlDetailRow calls add to the new set, and toHtml
     * lists whatever set is current.
     */
    public void setToAccrualDetailSet(SortedSet toAccrualDetailSet) {
        this.toAccrualDetailSet = toAccrualDetailSet;
    }

    /**
     * Schedule code 0 to 4, the same code the factory switches on. toHtml's monthly and weekly
     * casts depend on the two agreeing.
     */
    private int toAccrualSchedule;

    /** Factory */
    public static TOAccrual getTOAccrualRow(Employee emp,
            Activity act, ActivityCategory actCat,
            ActivityTimeOffBalance actTOBal, 
            EmployeeTimeOffAccrued accruedTO, 
            int[] empTOYrStArr, ID empID,
            Organization org,Date pToAccrualStartDate, 
            Date endDate
            ) throws Exception {
        TOAccrual row = null;
        // Exactly one of act or actCat must be non-null. Passing both or neither is logged and
        // rejected with the TO_ACCRUAL_INVALID_DATA error before any object is built.
        if( (act != null && actCat != null )
            || (act==null && actCat==null)) {
            m_cat.info("Invalid values EMPID="+empID +
                    " for  activityID=" + act +
                    ": activity Cat Id =" + actCat
                    );
            throw RequestUtil.createRmException("TO_ACCRUAL_INVALID_DATA", m_cat);
        }

        // Read from whichever of the two is set, since the check above guarantees exactly one.
        int accrSched = act != null?
                act.getTOAccrualSchedule():actCat.getTOAccrualSchedule();
        // Codes 0 yearly, 1 monthly, 2 semi-monthly, 3 daily and 4 weekly pick a subclass. Any
        // other code falls back to the base class, whose period methods do nothing.
        switch(accrSched) {
            case 0: {
                row = new TOAccrualYearly();
                break;
            } case 1: {
                row = new TOAccrualMonthly();
                break;
            } case 2: {
                row = new TOAccrualSemiMonthly();
                break;
            } case 3: {
                row = new TOAccrualDaily();
                break;
            } case 4: {
                row = new TOAccrualWeekly();
                break;
            } default: {
                row = new TOAccrual();
            }
        }

        // Construction and init are separate steps. Subclasses are built with no arguments, so
        // every field comes from init here.
        row.init(emp, act, actCat, actTOBal, accruedTO, empTOYrStArr,
                empID, org, pToAccrualStartDate, endDate);
        return row;
    }

    /**
     *
     * Exactly one of act or actCat is set.
     *
     */
    protected void init(Employee emp,
            Activity act, ActivityCategory actCat, ActivityTimeOffBalance actTOBal,
            EmployeeTimeOffAccrued accruedTO, int[] empTOYrStArr,
            ID empID, Organization org,
            Date pToAccrualStartDate, Date endDate ) throws Exception {
        // Employee and org are set before getStartDate runs. getTimeOffYearStart calls
        // getEmployee, which then uses the stored employee instead of loading one, and RequestUtil
        // needs org.
        this.empID = empID;
        this.employee = emp;
        // org must not be null: its time zone is read two lines down, and all later date work uses
        // it.
        this.org = org;

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        this.endDate = endDate;

        dateFormat.setTimeZone(org.getTimeZone());
        this.actTOBal = actTOBal;

        this.activity = act;
        this.activityCategory = actCat;

        this.empTOYrStArr = empTOYrStArr;

        // Schedule and policy come from the same source the factory used, so the subclass and
        // toAccrualSchedule agree.
        if(act != null) {
            this.toAccrualSchedule = act.getTOAccrualSchedule();
            this.toAccrualPolicy = act.getTOAccrualPolicy();
        } else {
            this.toAccrualSchedule = actCat.getTOAccrualSchedule();
            this.toAccrualPolicy = actCat.getTOAccrualPolicy();
        }

        this.accruedTO = accruedTO;
        // The running estimate starts from the last stored accrued hours, or 0 when nothing has
        // accrued yet.
        this.estiAccrHrs = accruedTO != null?accruedTO.getAccruedHours() : 0;
        // Fails here when the resolved date is null, which can only come from a stored record
        // without an accrued-at date or from the year-start helper. The BbmException carries an
        // empty message, so the logged error is the only description of the failure.
        this.startDate = getStartDate(accruedTO, empTOYrStArr, org, pToAccrualStartDate, endDate);
        if(startDate == null) {
            m_cat.error("Cannot continue further "
                    + " start date can never be null");
            throw new BbmException("");
        }
    }

    /**
     * The last accrued date if present, otherwise the given start date,
     * otherwise the start of the time off year (or the employee start, if later).
     */
    private Date getStartDate(EmployeeTimeOffAccrued pAccruedTO, int[] pEmpTOYrStArr,
            Organization pOrg, Date pStartDate, Date pEndDate) throws Exception {
        // Precedence: the last stored accrual date wins over pStartDate, and pStartDate wins over
        // the derived year start. A supplied start date is therefore ignored whenever a stored
        // accrual record exists.
        if(pAccruedTO != null) {
            return pAccruedTO.getAccruedAtDate();
        }
        if(pStartDate != null) {
            return pStartDate;
        }
        return getTimeOffYearStart(pOrg, pEmpTOYrStArr, pEndDate);
    }

    private Date getTimeOffYearStart(Organization pOrg, int[] pEmpTOYrStArr, Date pEndDate) throws Exception {
        Calendar lTOYearStartForEndDate = RequestUtil.getEmployeeTimeOffYearStart(pEndDate, pOrg, pEmpTOYrStArr);
        Date lTOYearStart = lTOYearStartForEndDate.getTime();
        Employee lEmp = getEmployee();
        // Takes the later of the two dates, so an employee hired after the time off year began
        // starts accruing from the hire time.
        return lEmp.getStartTime().after(lTOYearStart) ? lEmp.getStartTime() : lTOYearStart;
    }

    /**
     * Three states: null means not yet computed, otherwise the cached answer.
     */
    private Boolean isAccrualPolicyAdjustmentReqd = null;

    public void setAccrualPolicyAdjustmentReqd(boolean pResult) {
        isAccrualPolicyAdjustmentReqd = new Boolean(pResult);
    }

    /**
     * Whether the accrual policy adjustment for the employee's first
     * time off year still has to be applied. The result is cached.
     */
    public boolean isAccrualPolicyAdjustmentReqd(Date start, Date end) throws Exception {
        // The answer is computed once and then reused. Later calls with different start or end
        // dates get the cached value until setAccrualPolicyAdjustmentReqd is called.
        if(isAccrualPolicyAdjustmentReqd == null) {
            boolean lResult = true;
            // policy 2: earn all hours on next accrual schedule
            if(toAccrualPolicy == 2) {
                lResult = false;
            } else if(accruedTO != null) {
                lResult = false;
            } else if(isAccrualPolicyAdjusted()) {
                lResult = false;
            } else {
                Employee lEmp = getEmployee();
                // End of the time off year that contains the employee's start time, resolved with
                // the same org and anniversary array as the rest of the class.
                Calendar lFirstTOYearEnd = RequestUtil.getEmployeeTimeOffYearEnd(lEmp.getStartTime(), org, empTOYrStArr);
                // yearly schedule with policy 3 (earn prorated hours on next accrual schedule)
                if(toAccrualSchedule == 0 && toAccrualPolicy == 3) {
                    if(start.before(lFirstTOYearEnd.getTime())) {
                        return false;
                    }
                    lFirstTOYearEnd.set(Calendar.YEAR, lFirstTOYearEnd.get(Calendar.YEAR) + 1);
                }
                // The adjustment is required only when the range ends on or before that year end.
                // An end exactly at the boundary still counts.
                lResult = !end.after(lFirstTOYearEnd.getTime());
            }
            setAccrualPolicyAdjustmentReqd(lResult);
        }
        return isAccrualPolicyAdjustmentReqd;
    }

    /**
     * Builds the accrued time off implied by the accrual policy for the
     * employee's start, or returns null if no adjustment applies.
     */
    public EmployeeTimeOffAccrued adjustAccruedTOByAccrualPolicy(Date start, Date end) throws Exception {
        EmployeeTimeOffAccrued lAccrdTO = null;
        // Produces a record only when an adjustment is required. Otherwise it returns null and
        // leaves both flags unchanged.
        if(isAccrualPolicyAdjustmentReqd(start, end)) {
            Calendar cal = Calendar.getInstance(org.getTimeZone());
            Employee lEmp = getEmployee();
            // This early return happens before the flags are updated, so the adjustment stays
            // required and a later call with a later start can still apply it.
            if(lEmp.getStartTime().after(start)) {
                m_cat.info("No need to adjust accrual policy since  Start date before emp start date; start=" + start
                        + " : emp start date=" + lEmp.getStartTime());
                return null;
            }
            cal.setTime(lEmp.getStartTime());
            EmployeeTimeOffYearly lTOYearly = getEmployeeTimeOffYearly(getEmployeeTimeOffYear(lEmp.getStartTime()));
            // No yearly row, or a rate of zero or less, gives nothing to allot, so null is
            // returned.
            if(lTOYearly == null || lTOYearly.getAccrualRateForYear() <= 0) {
                return null;
            }
            double lFullHrs = lTOYearly.getAccrualRateForYear();
            lAccrdTO = new EmployeeTimeOffAccrued();
            lAccrdTO.setActivityID(activity != null ? activity.getID() : null);
            lAccrdTO.setActivityCategoryId(activityCategory != null ? activityCategory.getID() : null);
            lAccrdTO.setEmployeeID(empID);
            // Every record is dated at the employee start by default; only policy 3 moves the date
            // below.
            lAccrdTO.setAccruedAtDate(lEmp.getStartTime());
            // policy 0: allot all hours on start date
            if(toAccrualPolicy == 0) {
                lAccrdTO.setAccruedHours(lFullHrs);
            } else {
                // Finds the accrual boundary just after the employee start. The calendar is moved
                // to the start of the period; if that is not after the start time, one period is
                // added.
                initCalendarToStartOfPeriod(cal);
                if(!cal.getTime().after(lEmp.getStartTime())) {
                    incrementPeriod(cal);
                }
                int lDayCountTillNextAccrSched = DateUtil.getDayCountInBetween(org.getTimeZone(),
                        lEmp.getStartTime(), cal.getTime());
                Date lNextAccrSched = cal.getTime();
                decrementPeriod(cal);
                int lDayCountBetAccrSched = DateUtil.getDayCountInBetween(org.getTimeZone(),
                        cal.getTime(), lNextAccrSched);
                // Done in double arithmetic, because lFullHrs is a double. Example: 120 hours, 10
                // days to the next boundary and 30 days between boundaries gives 120 × 10 / 30 =
                // 40 hours.
                double lProratedHrs = lFullHrs * lDayCountTillNextAccrSched / lDayCountBetAccrSched;
                lAccrdTO.setAccruedHours(lProratedHrs);
                // Policy 2 never reaches this point because the required-check returns false for
                // it. Policy 1 keeps the start date, and policy 3 dates the hours at the next
                // boundary.
                if(toAccrualPolicy == 1) {
                    lAccrdTO.setAccruedAtDate(lEmp.getStartTime());
                } else if(toAccrualPolicy == 3) {
                    // When the next boundary lies after the requested end, nothing is granted yet.
                    // The flags are left untouched, so a later range that reaches the boundary
                    // will produce the record.
                    if(lNextAccrSched.after(end)) {
                        return null;
                    }
                    lAccrdTO.setAccruedAtDate(lNextAccrSched);
                }
                if(RequestUtil.isRMDebugEnabled()) {
                    m_cat.info("Accrual Policy: EMPID =" + empID + " : toAccrualPolicy=" + toAccrualPolicy
                            + " : proratedHrs=" + lProratedHrs + " : fullHours=" + lFullHrs
                            + " : emp.getStartTime=" + lEmp.getStartTime()
                            + " : nextAccrSched=" + lNextAccrSched
                            + " : dayCountTillNextAccrSched=" + lDayCountTillNextAccrSched
                            + " : dayCountBetAccrSched=" + lDayCountBetAccrSched);
                }
            }
            // Clears the cached requirement and marks the adjustment done, so repeated calls
            // return null instead of granting the hours twice.
            setAccrualPolicyAdjustmentReqd(false);
            setAccrualPolicyAdjusted(true);
        }
        if(RequestUtil.isRMDebugEnabled()) {
            m_cat.info("adjustAccruedTOByAccrualPolicy for EMPID =" + empID + lAccrdTO);
        }
        return lAccrdTO;
    }

    /**
     * init sets startDate to the last accrual date, the given start, or the year start, in that
     * order of preference.
     */
    public Date startDate;
    public Date endDate;
    /**
     * Running estimate of accrued hours, seeded by init from the stored record. toHtml shows it as
     * "Accrued Hrs Till Date".
     */
    private double estiAccrHrs;

    private Date startYrStartingBalanceDate;

    /**
     * Gets the start date.
     */
    public Date getStartDate() {
        return this.startDate;
    }

    /**
     * Sets the start date.
     *
     * @param pDate
     */
    public void setStartDate(Date pDate) {
        this.startDate = pDate;
    }

    /**
     * Gets the starting balance date 
     */
    public Date getStDateForStartingBalance() {
        return this.startYrStartingBalanceDate;
    }

    /**
     * Sets the starting balance date 
     *
     * @param pStartingBalanceDate
     */
    public void setStDateForStartingBalance(Date pStartingBalanceDate) {
        this.startYrStartingBalanceDate = pStartingBalanceDate;
    }

    /**
     * Gets the end date.
     */
    public Date getEndDate() {
        return this.endDate;
    }

    /**
     * Sets the end date.
     *
     * @param pDate
     */
    public void setEndDate(Date pDate) {
        this.endDate = pDate;
    }

    /**
     * Get the estimated hours accrued till date
     */
    public double getEstimatedAccrHrs() {
        return estiAccrHrs;
    }

    /**
     * Set the estimated hours accrued till date
     */
    public void setEstimatedAccrHrs(double pEstiAccrHrs) {
        this.estiAccrHrs = pEstiAccrHrs;
    }

    public int getToAccrualSchedule() {
        return toAccrualSchedule;
    }

    /**
     * Internal use only. Set of activity IDs.
     */
    private Set activityIDs = null;
    public Set getActivityIDs() {
        return activityIDs;
    }

    public void setActivityIDs(Set pSet) {
        this.activityIDs = pSet;
    }

    /**
     * Gets the activity ID
     */
    public ID getActivityID() {
        ID id = null;
        if(activity != null) {
            id = activity.getID();
        }
        return id;
    }

    /**
     * Gets the activity cat ID
     */
    public ID getActivityCatID() {
        ID id = null;
        if(activityCategory != null) {
            id = activityCategory.getID();
        }
        return id;
    }

    /**
     * Each row is stamped with the current lastAccruedDate, so calling this after
     * getCountInBetween for the same period records the last boundary counted. A row is a
     * violation only when it has hours-per-day data and its running balance is below -0.00005.
     * This tolerates rounding, so -0.00001 is not a violation but -0.0001 is.
     */
    public void addTOAccrlDetailRow(int year, double hrsPerYear,
            TOHoursPerDay hrsPerDay, Date prevStart, Date start, Date end,
            boolean chkAccrualForEachTO, double acctHrsForPeriod,
            double accrdHrsForPeriod, double acctHrsTillDate, double accrdHrsTillDate
            , int pAcCount) {
        TOAccrualDetailRow row = new TOAccrualDetailRow(year, hrsPerYear,
                hrsPerDay, prevStart, start, end, chkAccrualForEachTO, acctHrsForPeriod, accrdHrsForPeriod,
                acctHrsTillDate, accrdHrsTillDate, lastAccruedDate, pAcCount);
        toAccrualDetailSet.add(row);
        if (accrdHrsTillDate < -0.00005 && hrsPerDay != null) {
            addViolation(row);
        }
    }

    // ************************************ VALIDATION ************************************

    private Collection<ValidationResult> m_validationResults = null;

    /**
     * descend is ignored. The list is created on first use, so callers never receive null.
     */
    public Collection<ValidationResult> getValidationResults(boolean descend) {
        if (m_validationResults == null) {
            m_validationResults = new ArrayList<ValidationResult>();
        }
        return m_validationResults;
    }

    public void addValidationResult(ValidationResult pValidationResult) {
        getValidationResults(true).add(pValidationResult);
    }

    /**
     * No validation cache exists for this object; any call throws.
     */
    public ValidationCache getValidationCache() {
        throw new UnsupportedOperationException();
    }

    /**
     * Exposes one range from startDate to endDate, both as they stand when the call is made.
     */
    public Collection getValidationTimeRanges() {
        return Collections.singleton(new TimeRange(this.getStartDate(), this.getEndDate()));
    }

    public void clearValidationResults(boolean descend) {
        if (m_validationResults != null)  {
            m_validationResults.clear();
        }
    }

    /**
     * Since this is part of a different entity, always return null
     */
    public com.obritix.common.datatypes.ID getID() {
        // Always null, so the identity of this object comes from the employee and activity it
        // describes.
        return null;
    }

    /**
     * Persists across calls. Once a boundary is counted, no later call on the same object counts
     * it or any earlier one again, so ranges must be processed in ascending order.
     */
    private Date lastAccruedDate = null;
    /**
     * Counts the accrual points between start and end, skipping those
     * not after the last accrued date.
     */
    public int getCountInBetween(Date start, Date end) throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Both calendars use the org time zone, so period boundaries follow the org's local day.
        Calendar cal = Calendar.getInstance(org.getTimeZone());
        cal.setTime(start);
        Calendar calEnd = Calendar.getInstance(org.getTimeZone());
        calEnd.setTime(end);

        // The period start can fall before start, which is why the loop also tests that each
        // boundary is not before start.
        initCalendarToStartOfPeriod(cal);

        Date empStartTime = getEmployee().getStartTime();
        int count = 0;
        // Each boundary is counted when it is after the employee start, inside [start, end], and
        // after lastAccruedDate. Example: start is on a boundary, end is three periods later, and
        // nothing has been counted yet. The loop counts start, +1, +2 and +3, giving 4, and stops
        // once +4 passes end.
        do {
            // Employee start is exclusive; start and end dates are inclusive
            if (empStartTime.before(cal.getTime())
                    && (!cal.getTime().before(start))
                    && (!cal.getTime().after(calEnd.getTime()))
                    && (lastAccruedDate == null || lastAccruedDate.before(cal.getTime()))
            ) {

                count++;
                lastAccruedDate = cal.getTime();
            }
            Date lBefore = cal.getTime();
            incrementPeriod(cal);
            // Stops when a period step fails to move the calendar forward. With the base class's
            // empty incrementPeriod, this ends the loop after one pass.
            if (!cal.getTime().after(lBefore)) {
                break;
            }
        } while (!cal.getTime().after(calEnd.getTime()));

        if (RequestUtil.isRMDebugEnabled()) {
            m_cat.info("FROM: " + dateFormat.format(start)
                    + " - " + dateFormat.format(calEnd.getTime()) + " ; count=" + count);
        }
        return count;

    }

    /**
     * Advances the calendar by one accrual period.
     * To be overridden by subclasses; a noop here.
     */
    public void incrementPeriod(Calendar calStart) {
    }

    /**
     * Moves the calendar back by one accrual period.
     * To be overridden by subclasses; a noop here.
     */
    public void decrementPeriod(Calendar calStart) {
    }

    /**
     * Sets the calendar to the beginning of the period.
     * Here the cal is set to the start of the day in the org's time zone,
     * shifted by the org's day boundary offset if there is one.
     */
    protected void initCalendarToStartOfPeriod(Calendar calStart) {
        // reset the date to the beginning of the day (midnight in org's tz)
        calStart.add(Calendar.HOUR_OF_DAY, -calStart.get(Calendar.HOUR_OF_DAY));
        calStart.add(Calendar.MINUTE, -calStart.get(Calendar.MINUTE));
        calStart.add(Calendar.SECOND, -calStart.get(Calendar.SECOND));
        calStart.add(Calendar.MILLISECOND, -calStart.get(Calendar.MILLISECOND));
        // A zero offset keeps the period start at midnight. A non-zero offset is passed to
        // TOCalcUtil to shift the time of day.
        if (org.getDayBoundaryOffset() != 0) {
            TOCalcUtil.setCalMinsOffsetFromMidnight(calStart, org.getDayBoundaryOffset());
        }  
    }

    /**
     * getMonths returns names for the default locale. toHtml indexes it with empTOYrStArr[0], so
     * that element is used as a zero-based month (0 is January), with empTOYrStArr[1] as the day.
     */
    DateFormatSymbols dfs = new DateFormatSymbols();
    String[] months = dfs.getMonths(); 

    /**
     * Anniversary array passed to RequestUtil for every time off year start and end computed here.
     */
    public int[] empTOYrStArr = null;

    /**
     * Supplies the time zone and day boundary offset for all date work, and the ID and name shown
     * by toHtml.
     */
    public Organization org;

    public String toString() {
        return this.getClass().getName() 
            + "[ EMPID=" + empID + " , activityID=" + getActivityID() 
        + ";actCatID=" + getActivityCatID()
        + " ;Date=" + endDate  
        + " ;Esti Accr Hrs=" + estiAccrHrs + "]";
    }

    static String tdCellClause = "<td class=\"tableItemNormal\" style=\"text-align:left\" iscell=\"true\" id=\"r3c1\" nowrap>";

    static String thHeaderCl = "<th scope=\"col\" class=\"tbl2ndHdrLeft\" >";

    /**
     * Indexed directly by toAccrualPolicy, so codes 0 to 3 must match the branches in the
     * adjustment methods.
     */
    static String[] accrPolicyArray = {"Allot all hours on start date",
                                    "Allot prorated hours on start date",
                                    "Earn all hours on next accrual schedule",
                                    "Earn prorated hours on next accrual schedule"};

    /**
     * Builds a summary table, then a detail table with one row per detail entry. The summary is
     * inside a single try, so any failure (for example a null org or category, or a policy code
     * outside 0 to 3) ends the summary early but still lets the detail rows render. Each detail
     * row has its own try, so a failing row leaves partial cells and the loop continues.
     */
    public String toHtml() {
        SimpleDateFormat dateFormat =
            new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        if(org != null) {
            dateFormat.setTimeZone(org.getTimeZone());
        }

         Localizer localizer = DefaultLocalizationManager.getDefaultInstance()
                            .getLocalizer();
        StringBuffer strBuf = new StringBuffer();
        try {
            strBuf.append("<TABLE  BORDER=1 >");

            strBuf.append("<TR>" + thHeaderCl + "TOAccrual</TH>"
                    + (tdCellClause)).append("</TD></TR>");
            strBuf.append("<TR>" + thHeaderCl + "EMP ID</TH>"
                    + (tdCellClause)).append(empID).append("</TD></TR>");

            strBuf.append("<TR>" + thHeaderCl + "Org ID</TH>"
                    + (tdCellClause)).append(org.getID())
                    .append("</TD></TR>");
            strBuf.append("<TR>" + thHeaderCl + "Org Name</TH>"
                    + (tdCellClause)).append(org.getName())
                    .append("</TD></TR>");
            strBuf.append("<TR>" + thHeaderCl + "Org TZ</TH>"
                    + (tdCellClause)).append(org.getTimeZone().getID()
                            + " :" + org.getTimeZone().getRawOffset())
                    .append("</TD></TR>");


            if(activity != null) {
                strBuf.append("<TR>" + thHeaderCl + "Activity ID</TH>"
                        + (tdCellClause)).append(activity.getID()
                        + ":" + activity.getName())
                        .append("</TD></TR>");
            } else {
                strBuf.append("<TR>" + thHeaderCl + "Activity Category</TH>"
                        + (tdCellClause)).append(activityCategory.getID()
                        + ":" + activityCategory.getName())
                        .append("</TD></TR>");
            }

            strBuf.append("<TR>" + thHeaderCl + "Start Date</TH>"
                    + (tdCellClause)).append(dateFormat.format(startDate))
                    .append("</TD></TR>");
            strBuf.append("<TR>" + thHeaderCl + "End Date</TH>"
                    + (tdCellClause)).append(dateFormat.format(endDate))
                    .append("</TD></TR>");

            strBuf.append("<TR>" + thHeaderCl + "Annivery Date MM/DD</TH>"
                    + (tdCellClause)).append(empTOYrStArr != null?
                            (months[empTOYrStArr[0]] + "/" + empTOYrStArr[1])
                            : "N/A")
                    .append("</TD></TR>");

            strBuf.append("<TR>" + thHeaderCl + "Last updated date</TH>"
                    + (tdCellClause)).append(accruedTO != null?
                            dateFormat.format(accruedTO.getAccruedAtDate()) : "N/A")
                    .append("</TD></TR>");

            strBuf.append("<TR>" + thHeaderCl + "Last updated balance</TH>"
                    + (tdCellClause)).append(accruedTO != null?
                            ("" + (accruedTO.getAccruedHours())+ " Hours") : "N/A")
                    .append("</TD></TR>");

            // Max balance and max carryover read N/A when they equal 9.99999999E08, the same value
            // as NUMBER_NA.
            strBuf.append("<TR>" + thHeaderCl + "Max Balance </TH>"
                    + (tdCellClause)).append(actTOBal != null
                            && actTOBal.getMaxBalance() != 9.99999999E08?
                            ("" + actTOBal.getMaxBalance() + " Hours") : "N/A")
                            .append("</TD></TR>");

            strBuf.append("<TR>" + thHeaderCl + "Max Allowed Carryover</TH>"
                    + (tdCellClause)).append(actTOBal != null
                            && actTOBal.getMaxCarryOver() != 9.99999999E08? 
                                    ("" + actTOBal.getMaxCarryOver() + " Hours") : "N/A")
                    .append("</TD></TR>");

            strBuf.append("<TR>" + thHeaderCl + "Accrual Schedule</TH>"
                    + (tdCellClause)).append(Activity.getAccrualScheduleStr(toAccrualSchedule)).
                    append("</TD></TR>");

            // 1: monthly, 4: weekly
            if(toAccrualSchedule == 1) {
                strBuf.append("<TR>" + thHeaderCl + "Accrual day of Month</TH>"
                        + (tdCellClause)).append(((TOAccrualMonthly)this).getAccrualDayOfMonth())
                        .append("</TD></TR>");
            } else if(toAccrualSchedule == 4) {
                strBuf.append("<TR>" + thHeaderCl + "Accrual day of Week</TH>"
                        + (tdCellClause)).append(((TOAccrualWeekly)this).getAccrualDayOfWeek())
                        .append("</TD></TR>");
            }
            strBuf.append("<TR>" + thHeaderCl + "Accrual Policy</TH>"
                    + (tdCellClause)).append(accrPolicyArray[toAccrualPolicy])
                    .append("</TD></TR>");
            strBuf.append("<TR>" + thHeaderCl + "Accrued Hrs Till Date</TH>"
                    + (tdCellClause)).append(localizer.formatNumber(getEstimatedAccrHrs(), 2)
                            +" Hours").append("</TD></TR>");

            // Only the earliest violation in the set's ordering is shown, and only when it carries
            // hours-per-day data.
            TOAccrualDetailRow row = getFirstViolation();
            if (row != null && row.hrsPerDay != null) {
                strBuf.append("<TR>" + thHeaderCl + "First Violation found</TH>"
                        + (tdCellClause)).append(row.hrsPerDay).append("</TD></TR>");
            }
            strBuf.append("</TABLE>");

            strBuf.append("<BR>TO Range<BR>");
            strBuf.append("<TABLE  BORDER=1 >");

            strBuf.append("<TR>");
            strBuf.append(thHeaderCl + "Year     </TH>");
            strBuf.append(thHeaderCl + "Accr Rate</TH>");
            strBuf.append(thHeaderCl + "TOEventID</TH>");
            strBuf.append(thHeaderCl + "ActivityID</TH>");
            strBuf.append(thHeaderCl + "Last Accrual Date</TH>");
            strBuf.append(thHeaderCl + "Start     </TH>");
            strBuf.append(thHeaderCl + "End</TH>");
            strBuf.append(thHeaderCl + "Gap from prev start</TH>");
            strBuf.append(thHeaderCl + "Count</TH>");

            strBuf.append(thHeaderCl + "Acct Hrs For Period </TH>");
            strBuf.append(thHeaderCl + "Acct Hrs Till Date  </TH>");

            strBuf.append(thHeaderCl + "Accrued Hrs For Period  </TH>");
            strBuf.append(thHeaderCl + "Accrued Hrs Till Date   </TH>");
            strBuf.append("</TR>");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Iterator iterator = toAccrualDetailSet.iterator();
        while(iterator.hasNext()) {
            TOAccrualDetailRow row = null;
            try {
                row = (TOAccrualDetailRow)iterator.next();
                strBuf.append("<TR>");
                strBuf.append(tdCellClause).append(row.year).append("</TD>");
                strBuf.append(tdCellClause).append(row.accrualRate).append("</TD>");
                strBuf.append(tdCellClause).append(row.hrsPerDay != null?(""+row.hrsPerDay.getTOEventID()) : "--").append("</TD>");
                strBuf.append(tdCellClause).append(row.hrsPerDay != null
                        ?row.hrsPerDay.getActivityID().toString(): "--").append("</TD>");

                strBuf.append(tdCellClause).append(row.lastAccrualDate != null
                        ?dateFormat.format(row.lastAccrualDate)
                        : "--").append("</TD>");
                // Rows with hours-per-day data show their own start; the other rows show the
                // previous start instead.
                strBuf.append(tdCellClause).append(dateFormat.format(row.hrsPerDay != null?row.start:row.prevStart)).append("</TD>");
                strBuf.append(tdCellClause).append(dateFormat.format(row.end)).append("</TD>");
                // Gap in org-local days from the previous start to this row's start.
                strBuf.append(tdCellClause).append(
                        DateUtil.getDayCountInBetween(org.getTimeZone(), row.prevStart, row.start) + " days")
                        .append("</TD>");
                strBuf.append(tdCellClause).append(row.getAccrualCount()).append("</TD>");
                strBuf.append(tdCellClause).append(row.hrsPerDay != null? 
                        localizer.formatNumber(row.getAcctHrsForPeriod(), 2) : "&nbsp;")
                        .append("</TD>");
                strBuf.append(tdCellClause).append(row.hrsPerDay != null
                        ?localizer.formatNumber(row.getAcctHrsTillDate(), 2)
                        : "&nbsp;").append("</TD>");

                // Rows with hours-per-day data show "--" for period accrual unless accrual was
                // checked for each time off. Rows without that data always show the number.
                strBuf.append(tdCellClause).append(!row.chkAccrualForEachTO
                        && row.hrsPerDay != null ? "--" :
                            (localizer.formatNumber(row.getAccrdHrsForPeriod(), 2)))
                            .append("</TD>");
                // The int sentinel is widened to double for the comparison, so only an exact match
                // of 999999999 prints a blank.
                strBuf.append(tdCellClause).append(NUMBER_NA == row.getAccrdHrsTillDate() ? "&nbsp;" 
                        : ("" + localizer.formatNumber(row.getAccrdHrsTillDate(), 2)))
                        .append("</TD>");
                strBuf.append("</TR>");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        strBuf.append("</TABLE>");

        return strBuf.toString();
    }
}
