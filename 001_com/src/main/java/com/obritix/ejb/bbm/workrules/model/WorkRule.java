package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * This class is the metadata for work rules.
 * It contains a collection of work rule parameteres and a reference to WorkRuleTemplate.
 * The period start, length and type, Organization and Earning Type are stored at the rule level.
 * The meaning of the work rules parameters is determined by the work rule template.
 */
public class WorkRule implements Serializable, Comparable<WorkRule> {

    private static final long serialVersionUID = 1L;

    public static final int NOPERIOD = -1;
    public static final int WORKDAY = 0;
    public static final int WORKWEEK = 1;
    public static final int MONTH = 2;
    public static final int YEAR = 3;
    public static final int ROLLING_WEEK = 4;

    public static final double NOPAYMODIFICATION = 0;

    public static final int ASSIGNMENTRULE = 0;
    public static final int PAYRULE = 1;

    /**
     * Length of one day in milliseconds, 86,400,000; as a double, so dividing by it does not
     * truncate.
     */
    public static final double MILLISECONDS_IN_DAY = 1000 * 3600 * 24;

    private ID m_idWorkRule;

    private String m_sName;
    private ID m_idOrganization;

    private Collection m_pWorkRuleParameters;

    private LocalDate m_dtStartDate;
    private LocalDate m_dtEndDate;

    private int m_ePeriodType = NOPERIOD;
    private int m_nPeriodLength;

    private ID m_idWorkRuleTemplate;

    private ID m_idEarningType = null;
    private double m_dPayModification = NOPAYMODIFICATION;

    private int m_nPriority;

    ExternalWorkRule m_pExternalWorkRule = null;

    /**
     * Period cache filled on the first call to getOverlappingPeriods and never cleared.
     */
    private ArrayList m_adtPeriods = null;
    boolean m_bInitialized = false;
    boolean m_bByPassValidation = false;

    ComplexWorkRule m_complexWorkRule = null;

    // period overlap rules
    public static final int STARTSIN = 0;
    public static final int ENDSIN = 1;
    public static final int MAJORITYIN = 2;

    /**
     * Default rule runs from now to five years from now with no period.
     */
    public WorkRule() {
        Calendar cCal = Calendar.getInstance();
        m_dtStartDate = new LocalDate(cCal);

        m_dtEndDate = new LocalDate(cCal);
        // Start and end are separate objects, so adding years to the end leaves the start
        // unchanged.
        m_dtEndDate.add(Calendar.YEAR, 5);
    }

    public WorkRule(ID idWorkRule, ID idWorkRuleTemplate,
                    String sName, ID idOrganization, LocalDate dtStartDate, LocalDate dtEndDate, int ePeriodType, int nPeriodLength,
                    ID idEarningType, double dPayModification,
                    Collection pWorkRuleParameters, int nPriority, String sExternalFunction)
            throws WorkRuleException {
        m_idWorkRule = idWorkRule;
        m_idWorkRuleTemplate = idWorkRuleTemplate;
        m_sName = sName;
        m_idOrganization = idOrganization;
        m_dtStartDate = dtStartDate;
        m_dtEndDate = dtEndDate;
        m_idEarningType = idEarningType;
        m_dPayModification = dPayModification;
        m_pWorkRuleParameters = pWorkRuleParameters;
        m_ePeriodType = ePeriodType;
        m_nPeriodLength = nPeriodLength;
        m_nPriority = nPriority;
        // Null or empty name leaves no external rule, so built-in templates apply.
        if (sExternalFunction != null && sExternalFunction.compareTo("") != 0) {
            try {
                // Class name must name a class with a public no-argument constructor that is an
                // ExternalWorkRule; any failure, including a wrong type, becomes a
                // WorkRuleException.
                m_pExternalWorkRule = (ExternalWorkRule) Class.forName(sExternalFunction).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                throw new WorkRuleException("could not get an instance of External Work Rule");
            }
        }
    }

    public WorkRule(ID idWorkRule, ID idWorkRuleTemplate,
                    String sName, ID idOrganization, LocalDate dtStartDate, LocalDate dtEndDate, int ePeriodType, int nPeriodLength,
                    ID idEarningType, double dPayModification,
                    Collection pWorkRuleParameters, int nPriority)
            throws WorkRuleException {
        m_idWorkRule = idWorkRule;
        m_idWorkRuleTemplate = idWorkRuleTemplate;
        m_sName = sName;
        m_idOrganization = idOrganization;
        m_dtStartDate = dtStartDate;
        m_dtEndDate = dtEndDate;
        m_idEarningType = idEarningType;
        m_dPayModification = dPayModification;
        m_pWorkRuleParameters = pWorkRuleParameters;
        m_ePeriodType = ePeriodType;
        m_nPeriodLength = nPeriodLength;
        m_nPriority = nPriority;
    }

    public WorkRule(ID idWorkRule, ID idWorkRuleTemplate,
                    String sName, ID idOrganization, LocalDate dtStartDate, LocalDate dtEndDate, int ePeriodType, int nPeriodLength,
                    Collection pWorkRuleParameters, int nPriority)
            throws WorkRuleException {
        m_idWorkRule = idWorkRule;
        m_idWorkRuleTemplate = idWorkRuleTemplate;
        m_sName = sName;
        m_idOrganization = idOrganization;
        m_dtStartDate = dtStartDate;
        m_dtEndDate = dtEndDate;
        m_pWorkRuleParameters = pWorkRuleParameters;
        m_ePeriodType = ePeriodType;
        m_nPeriodLength = nPeriodLength;
        m_nPriority = nPriority;
    }

    //complex rule
    public WorkRule(ComplexWorkRule cRule, Collection shifts)
            throws WorkRuleException {
        m_idWorkRule = cRule.getID();
        // An off rule maps to the have-off template, anything else to the must-work template.
        m_idWorkRuleTemplate = getWorkRuleTemplateID(cRule);
        m_sName = cRule.getName();
        m_idOrganization = cRule.getOrganizationID();
        if (cRule.getCalendarPeriod() != null) {
            m_dtStartDate = cRule.getCalendarPeriod().getAlignmentDate();
            m_ePeriodType = cRule.getCalendarPeriod().getCalendarUnit().getDBValue();
            m_nPeriodLength = cRule.getCalendarPeriod().getUnitCount();
        } else {
            // Date counts years from 1900 and months from 0, so this is 1 February 1970; rules
            // without a calendar period start there and keep NOPERIOD.
            m_dtStartDate = new LocalDate(new Date(70, 1, 1, 0, 0));
        }
        // Same Date rules give 1 February 2078 as the end when the complex rule has none.
        m_dtEndDate = cRule.getEndDate() == null ? new LocalDate(new Date(178,1,1,0,0)) : cRule.getEndDate();
        // Parameters depend on the complex rule's work unit; see getWorkRuleParameters for their
        // order.
        m_pWorkRuleParameters = getWorkRuleParameters(cRule, shifts);
        m_nPriority = cRule.getPriority();

        m_complexWorkRule = cRule;
    }

    //
    // getters and setters
    //

    public ID getId() {
        return m_idWorkRule;
    }

    public void setId(ID idWorkRule) {
        m_idWorkRule = idWorkRule;
    }

    public ID getWorkRuleTemplateId() {
        return m_idWorkRuleTemplate;
    }

    public void setWorkRuleTemplateId(ID idWorkRuleTemplate) {
        m_idWorkRuleTemplate = idWorkRuleTemplate;
    }

    public String getName() {
        return m_sName;
    }

    public void setName(String sName) {
        m_sName = sName;
    }

    public ID getOrganizationID() {
        return m_idOrganization;
    }

    public void setOrganization(ID idOrganization) {
        m_idOrganization = idOrganization;
    }

    public Collection getWorkRuleParameters() {
        return m_pWorkRuleParameters;
    }

    public void setWorkRuleParameters(Collection cParameters) {
        m_pWorkRuleParameters = cParameters;
    }

    public LocalDate getStartDate() {
        return m_dtStartDate;
    }

    public LocalDate getEndDate() {
        return m_dtEndDate;
    }

    public void setStartDate(LocalDate dtStartDate) {
        m_dtStartDate = dtStartDate;
    }

    public void setEndDate(LocalDate dtEndDate) {
        m_dtEndDate = dtEndDate;
    }

    public int getPeriodType() {
        return m_ePeriodType;
    }

    public int getPeriodLength() {
        return m_nPeriodLength;
    }

    public void setPeriodType(int ePeriodType) {
        m_ePeriodType = ePeriodType;
    }

    public void setPeriodLength(int nPeriodLength) {
        m_nPeriodLength = nPeriodLength;
    }

    public double getPayModification() {
        return m_dPayModification;
    }

    public ID getEarningType() {
        return m_idEarningType;
    }

    public void setPayModification(double dModification) {
        m_dPayModification = dModification;
    }

    public void setEarningType(ID idEarningType) {
        m_idEarningType = idEarningType;
    }

    public int getPriority() {
        return m_nPriority;
    }

    public void setPriority(int nPriority) {
        m_nPriority = nPriority;
    }

    public int getOverlap() {
        return m_ePeriodOverlap;
    }

    public void setExternalFunction(String sExternalFunction)
            throws WorkRuleException {
        // Null or empty name keeps any external rule already set.
        if (sExternalFunction != null &&
                sExternalFunction.compareTo("") != 0) {
            try {
                m_pExternalWorkRule = (ExternalWorkRule) Class.forName(sExternalFunction).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                throw new WorkRuleException("could not get an instance of External Work Rule");
            }
        }
    }

    //
    // operating functions
    //

    public Collection getConflicts(ID idWorkResource, Organization pOrganization, LocalDate dtStartDate, LocalDate dtEndDate, Collection pEvents, Collection pConflicts) throws WorkRuleException {
        return getConflicts(idWorkResource, pOrganization, dtStartDate, dtEndDate, pEvents, pConflicts, false);
    }

    public Collection getConflicts(ID idWorkResource, Organization pOrganization, LocalDate dtStartDate, LocalDate dtEndDate, Collection pEvents, Collection pConflicts, boolean isMonthlySp)
            throws WorkRuleException {
        // initialize() must run before conflicts are asked for; it sets the overlap rule the
        // checks depend on.
        if (!m_bInitialized)
            throw new WorkRuleException("Work Rule has not been initialized");

        StringBuffer sMessage = new StringBuffer();

        // Validation can be skipped with setByPassValidation(true).
        if (!isValid(sMessage))
            throw new WorkRuleException("Work Rule is InValid");

        TimeZone tzOrg = pOrganization.getTimeZone(); // time zone

        // Rules with no period are checked once over their own start and end dates, ignoring the
        // requested window. ROLLING_WEEK rules return no conflicts from this method.
        if (m_ePeriodType == NOPERIOD || m_ePeriodType == ROLLING_WEEK) {
            // if it does not have a period, it will be interpreted as all events in a period. The period starts on the start date and ends on the end date
            if (m_ePeriodType == ROLLING_WEEK)
                return new ArrayList();

            return SpecifyConflicts(idWorkResource, getConflictsInPeriod(m_dtStartDate.getTime(tzOrg), m_dtEndDate.getTime(tzOrg), pOrganization, pEvents, pConflicts));
        } else {
            // if its a recurring period

            //initialize all conflicts to empty array
            ArrayList pAllConflicts = new ArrayList();

            // Calculate all of the periods that fit with in the start and end date
            // requested
            // Changes introduced to handle monthly (28 day to 31 day) scheduling periods only
            if (isMonthlySp)
                if (false == isWorkRuleApplicableOnMonthlySP(dtStartDate.getTime(tzOrg), dtEndDate.getTime(tzOrg)))
                    // Do not run WorkRules for this Monthly scheduling period if period length does not match
                    return pAllConflicts;

            Collection pOverlappingPeriods = getOverlappingPeriods(dtStartDate, dtEndDate, tzOrg);
            Iterator i = pOverlappingPeriods.iterator();
            while (i.hasNext()) {
                // period start/end are stored in displayable times, meaning that they are displayed in editing screen
                // actual work is done in GMT times.
                // For the conflicts to be created displayed correctly to the user, these times must be converted to GMT.
                TimeSpan pPeriod = (TimeSpan) i.next();

                Date dtPeriodStart = pPeriod.dtLocalSpanStart.getTime(tzOrg);
                Date dtPeriodEnd = pPeriod.dtLocalSpanEnd.getTime(tzOrg);

                // if day boundary is not at midnight,
                // need to adjust these dates to include an offset,
                // that will cause the comparisons to Events work on
                // times where the events are shifted ahead of actual event time
                // by number of minutes defined by Day Boundary Offset
                long lDayBoundary = pOrganization.getDayBoundaryOffset() * 60 * 1000; // in milliseconds;

                // Both Date objects are fresh from getTime(tzOrg) on each pass, so shifting them
                // does not alter the cached period objects.
                dtPeriodStart.setTime(dtPeriodStart.getTime() + lDayBoundary);
                dtPeriodEnd.setTime(dtPeriodEnd.getTime() + lDayBoundary);

                Collection pNewConflicts = getConflictsInPeriod(dtPeriodStart, dtPeriodEnd, pOrganization, pEvents, pConflicts);

                pAllConflicts.addAll(SpecifyConflicts(idWorkResource, pNewConflicts));
            }

            return pAllConflicts;
        }
    }

    /*

        Method checks if the period length matches the number of days in Monthly Scheduling Period
        Relevant only for Monthly (28 to 31 day) period types; any other period type is applicable.

        @params
        dtStart - Start date of Monthly scheduling period
        dtEnd   - End date of Monthly scheduling period

     */
    protected boolean isWorkRuleApplicableOnMonthlySP(Date dtStart, Date dtEnd) {
        // Day count is the millisecond span divided by one day and rounded, so a span that is 23
        // or 25 hours long on a clock change still counts as a whole day. Example: 30 days minus
        // one hour rounds to 30.
        float daysInSP = Math.round((dtEnd.getTime() - dtStart.getTime()) / MILLISECONDS_IN_DAY);

        // Do not run WorkRules for this Monthly schedule period if scheule periods do not match
        if (m_ePeriodType == CalendarPeriod.CalendarUnit.Month28Day.getDBValue()) {
            return isPeriodMatchesDaysInMonthlySP(daysInSP, CalendarPeriod.CalendarUnit.Month28Day.getNumDays());
        } else if (m_ePeriodType == CalendarPeriod.CalendarUnit.Month29Day.getDBValue()) {
            return isPeriodMatchesDaysInMonthlySP(daysInSP, CalendarPeriod.CalendarUnit.Month29Day.getNumDays());
        } else if (m_ePeriodType == CalendarPeriod.CalendarUnit.Month30Day.getDBValue()) {
            return isPeriodMatchesDaysInMonthlySP(daysInSP, CalendarPeriod.CalendarUnit.Month30Day.getNumDays());
        } else if (m_ePeriodType == CalendarPeriod.CalendarUnit.Month31Day.getDBValue()) {
            return isPeriodMatchesDaysInMonthlySP(daysInSP, CalendarPeriod.CalendarUnit.Month31Day.getNumDays());
        }

        // Period types that are not one of the fixed-day monthly units are always applicable.
        return true;


    }

    /*

        Checks if period matches/valid to Monthly Scheduling Period
        Logic here is:
            Period Length should match to days in Monthly Scheduling period

        @params
        daysInMonthlySP - Actually no of days in Monthly Scheduling period
        daysInPeriod    - Period length in days

     */
    protected boolean isPeriodMatchesDaysInMonthlySP(float daysInMonthlySP, float daysInPeriod) {
        // Exact float comparison works because both values are whole numbers of days.
        if (daysInMonthlySP == daysInPeriod) {
            return true;
        } else {
            return false;
        }
    }

    private Collection getConflictsInPeriod(Date dtStartDate, Date dtEndDate, Organization pOrganization, Collection pEvents, Collection pConflicts) throws WorkRuleException {
        // An external rule, when set, takes over from every built-in template.
        if (m_pExternalWorkRule != null) {
            return m_pExternalWorkRule.getWorkRuleConflicts(m_pWorkRuleParameters, m_nPriority, pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents, pConflicts);
        }

        // get all conflicts
        if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDMAXHOURS)) {
            return InternalRules.getMaxHoursConflicts(m_pWorkRuleParameters, m_nPriority, pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents, pConflicts);

        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDMINPAIDHOURS)) {
            return InternalRules.getMinPaidHoursConflicts(m_pWorkRuleParameters, m_nPriority, pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents, pConflicts);

        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDTIMEOFDAY)) {
            return InternalRules.getTimeOfDayConflicts(m_pWorkRuleParameters, m_nPriority, pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents, pConflicts);

        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDWEEKDAY)) {
            return InternalRules.getWeekDayConflicts(m_pWorkRuleParameters, m_nPriority, pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents, pConflicts);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDCONSECUTIVEDAY)) {
            return InternalRules.getConsecutiveDaysConflicts(m_pWorkRuleParameters, m_nPriority, pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents, pConflicts);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDWORK)) {
            return InternalRules.getMustWorkConflicts(m_pWorkRuleParameters, m_nPriority, pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents, pConflicts, this);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDHAVEOFF)) {
            return InternalRules.getMustHaveOffConflicts(m_pWorkRuleParameters, m_nPriority, pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents, pConflicts, this);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDFAIRNESS)) {
            // fairness rules produce no conflicts here
            return new ArrayList();
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDCONSECTIVE)) {
            return InternalRules.getConsecutiveConflicts(m_pWorkRuleParameters, m_nPriority, pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents, pConflicts);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDMINSPACING)) {
            return InternalRules.getSpacingConflicts(m_pWorkRuleParameters, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDCROSSDAY)) {
            return InternalRules.getCrossDayConflicts(pOrganization, m_ePeriodOverlap, dtStartDate, dtEndDate, pEvents);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDTEAMS)) {
            return new ArrayList();
        } else {
            throw new WorkRuleException("unknown Rule Template");
        }
    }

    /**
     * Stamps each conflict with this rule's resource, type, name, priority, earning type and ID.
     * The given collection is changed in place and returned.
     */
    private Collection SpecifyConflicts(ID idWorkResource, Collection pConflicts) {
        Iterator i = pConflicts.iterator();

        while (i.hasNext()) {
            CommonConflict pException = (CommonConflict) i.next();
            pException.setWorkResourceID(idWorkResource);
            // 1 = pay rule conflict, 2 = assignment rule conflict
            if (m_idEarningType != null)
                pException.setType(1);
            else
                pException.setType(2);

            // Only a positive pay modification is copied; zero (NOPAYMODIFICATION) or negative
            // leaves the conflict's adjustment as it was.
            if (m_dPayModification > 0)
                pException.setAdjustment(m_dPayModification);

            String sDescription = m_sName;
            pException.setDescription(sDescription);

            pException.setPriority(m_nPriority);

            pException.setEarningType(m_idEarningType);

            pException.SetWorkRuleID(m_idWorkRule);
        }

        return pConflicts;
    }

    /**
     * Runs at most once per instance; a second call is ignored, including a different overlap
     * rule.
     */
    public void initialize(LocalDate dtStartDate, LocalDate dtEndDate, Collection cOrganizations, Collection cWorkResourceIDs, int eOverlapRule)
            throws WorkRuleException {
        if (m_bInitialized)
            return;     // simplest way to prevent from double initializing

        m_bInitialized = true;
        m_ePeriodOverlap = eOverlapRule;

        if (m_pExternalWorkRule != null)
            m_pExternalWorkRule.initialize(dtStartDate, dtEndDate, cOrganizations, cWorkResourceIDs);
    }

    /**
     * Moves the start back so the evaluation window includes whatever history the rule needs. For
     * periodic rules this is the start of the first overlapping period; otherwise it is a
     * look-back in days.
     */
    public LocalDate expandStartDate(LocalDate dtStartDate, LocalDate dtEndDate)
            throws WorkRuleException
    {
        if (m_ePeriodType != NOPERIOD && m_ePeriodType != ROLLING_WEEK) {
            // if it does have a period, it will be need to be evaluated in steps of the period, so we'll need to expand
            // the time period so that it will start on a period beginning
            // by extending the period to align with the logic period.
            // Doing this, takes care of the Overlap Rule - extending the period (including) all overlapping periods so they're
            // not cut off

            Collection pOverlappingPeriods = getOverlappingPeriods(dtStartDate, dtEndDate, null);  // using GMT time zone
            Iterator i = pOverlappingPeriods.iterator();
            while (i.hasNext()) {
                TimeSpan pPeriod = (TimeSpan) i.next();

                // Periods are in ascending order, so the first one starting before the given date
                // is the earliest, and it is returned at once.
                if (pPeriod.dtLocalSpanStart.getTime().before(dtStartDate.getTime())) {
                    // start date of this period is before given start date
                    // return start date of this period
                    return pPeriod.dtLocalSpanStart;
                }
            }

            return dtStartDate;
        } else {
            if (m_pExternalWorkRule != null) {
                int nLookBack = m_pExternalWorkRule.getLookBack(m_pWorkRuleParameters);
                // This branch and those below change the caller's dtStartDate in place and return
                // the same object.
                dtStartDate.add(Calendar.DAY_OF_YEAR, -1 * nLookBack);
                return dtStartDate;
            }


            if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDCONSECUTIVEDAY)) {
                // Parameter order matters: the first parameter is skipped and the second is taken
                // as the maximum of consecutive days. Fewer than two parameters makes next()
                // throw.
                Iterator w = m_pWorkRuleParameters.iterator();
                // skip the sequential days parameter
                ((WorkRuleParameter) w.next()).getIntValue();
                int nMaxConsecutiveDays = ((WorkRuleParameter) w.next()).getIntValue();

                // this is a combination of 2 rules, maximum worked days Y out of X and max ammount of consecutive days

                // dtStartDate should be grown by the max amount of continuous days
                dtStartDate.add(Calendar.DAY_OF_YEAR, -1 * nMaxConsecutiveDays);

                return dtStartDate;
            } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDMINSPACING)) {
                // Spacing rules need the previous day to compare against the first day of the
                // window.
                dtStartDate.add(Calendar.DAY_OF_YEAR, -1);
                return dtStartDate;
            } else {
                // no modification for this Work Rule
                return dtStartDate;
            }

        }
    }

    /**
     * Like expandStartDate but widens both ends and returns them as a Pair. Unlike
     * expandStartDate, the look-back branches work on copies and leave the caller's dates
     * untouched.
     */
    public Pair expandWindow(LocalDate dtStartDate, LocalDate dtEndDate)
            throws WorkRuleException
    {
        if (m_ePeriodType != NOPERIOD && m_ePeriodType != ROLLING_WEEK) {
            // if it does have a period, it will be need to be evaluated in steps of the period, so we'll need to expand
            // the time period so that it will start and end on period beginning/end
            // by extending the period to align with the logic period.
            // Doing this, takes care of the Overlap Rule - extending the period (including) all overlapping periods so they're
            // not cut off

            Collection pOverlappingPeriods = getOverlappingPeriods(dtStartDate, dtEndDate, null);  // using GMT time zone
            Iterator i = pOverlappingPeriods.iterator();
            while (i.hasNext()) {
                TimeSpan pPeriod = (TimeSpan) i.next();

                // All overlapping periods are scanned, so the result spans from the earliest
                // period start to the latest period end.
                if (pPeriod.dtLocalSpanStart.getTime().before(dtStartDate.getTime())) {
                    // start date of this period is before given start date
                    // extend to the start date of this period
                    dtStartDate = pPeriod.dtLocalSpanStart;
                }

                if (pPeriod.dtLocalSpanEnd.getTime().after(dtEndDate.getTime())) {
                    // end date of this period is after given end date
                    // extend to the end date of this period
                    dtEndDate = pPeriod.dtLocalSpanEnd;
                }
            }

            return new Pair(dtStartDate, dtEndDate);
        } else {
            if (m_pExternalWorkRule != null) {
                int nLookBack = m_pExternalWorkRule.getLookBack(m_pWorkRuleParameters);
                int nLookForward = m_pExternalWorkRule.getLookForward(m_pWorkRuleParameters);
                LocalDate dtExpandedStartDate = new LocalDate(dtStartDate);
                dtExpandedStartDate.add(Calendar.DAY_OF_YEAR, -1 * nLookBack);
                LocalDate dtExpandedEndDate = new LocalDate(dtEndDate);
                dtExpandedEndDate.add(Calendar.DAY_OF_YEAR, nLookForward);

                return new Pair(dtExpandedStartDate, dtExpandedEndDate);
            }

            if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDCONSECUTIVEDAY)) {
                Iterator w = m_pWorkRuleParameters.iterator();
                // skip the sequential days parameter
                ((WorkRuleParameter) w.next()).getIntValue();
                int nMaxConsecutiveDays = ((WorkRuleParameter) w.next()).getIntValue();

                // this is a combination of 2 rules, maximum worked days Y out of X and max ammount of consecutive days

                // dtStartDate should be grown by the max amount of continuous days
                LocalDate dtExpandedStartDate = new LocalDate(dtStartDate);
                dtExpandedStartDate.add(Calendar.DAY_OF_YEAR, -1 * nMaxConsecutiveDays);

                return new Pair(dtExpandedStartDate, dtEndDate);
            } else {
                // no modification for this Work Rule
                return new Pair(dtStartDate, dtEndDate);
            }

        }
    }

    /**
     * Fails first when the end date is not strictly after the start date; equal dates are invalid.
     * After that an external rule decides, and templates without a check here are valid.
     */
    public boolean isValid(Locale locale, StringBuffer sMessage) throws WorkRuleException {
        //
        //  ResourceBundle for BBMEJB messages
        //
        ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);

        if (!m_dtEndDate.getTime().after(m_dtStartDate.getTime())) {
            sMessage.append(rs.getString("WORKRULE_END_DATE_AFTER_START"));
            return false;
        }

        if (m_pExternalWorkRule != null) {
            return m_pExternalWorkRule.isValid(m_pWorkRuleParameters, m_ePeriodType, m_nPeriodLength, locale, sMessage);
        }

        if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDMAXHOURS)) {
            return InternalRules.isMaxHoursValid(m_pWorkRuleParameters, m_ePeriodType, m_nPeriodLength, locale, sMessage);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDMINPAIDHOURS)) {
            return InternalRules.isMinPaidHoursValid(m_pWorkRuleParameters, m_ePeriodType, m_nPeriodLength, locale, sMessage);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDTIMEOFDAY)) {
            return InternalRules.isTimeOfDayValid(m_pWorkRuleParameters, m_ePeriodType, m_nPeriodLength, locale, sMessage);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDWEEKDAY)) {
            return InternalRules.isWeekDayValid(m_pWorkRuleParameters, m_ePeriodType, m_nPeriodLength, locale, sMessage);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDCONSECUTIVEDAY)) {
            return InternalRules.isConsecutiveDaysValid(m_pWorkRuleParameters, m_ePeriodType, m_nPeriodLength, locale, sMessage);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDWORK)) {
            return InternalRules.isWorkValid(m_pWorkRuleParameters, m_ePeriodType, m_nPeriodLength, locale, sMessage);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDHAVEOFF)) {
            return InternalRules.isHaveOffValid(m_pWorkRuleParameters, m_ePeriodType, m_nPeriodLength, locale, sMessage);
        } else if (m_idWorkRuleTemplate.equals(WorkRuleTemplate.IDCONSECTIVE)) {
            return InternalRules.isConsecutiveValid(m_pWorkRuleParameters, m_ePeriodType, m_nPeriodLength, locale, sMessage);
        } else {
            return true;
        }
    }

    /**
     * Uses the JVM default locale for messages.
     */
    public boolean isValid(StringBuffer sMessage) throws WorkRuleException {
        if (m_bByPassValidation)
            return true;

        return isValid(Locale.getDefault(), sMessage);
    }

    public void setByPassValidation(boolean value) {
        m_bByPassValidation = value;
    }

    /**
     * Computes the recurring periods of this rule that overlap the given window, in the given zone
     * or in GMT when the zone is null. The list is built on the first call only and kept in
     * m_adtPeriods; every later call returns that same list whatever dates or zone are passed, so
     * the first caller decides the window.
     */
    private Collection getOverlappingPeriods(LocalDate dtStartDate, LocalDate dtEndDate, TimeZone tzOrg) {
        if (tzOrg == null)
            tzOrg = TimeZoneUtil.GMT_TIMEZONE;

        // check out if we can cache the result
        if (m_adtPeriods == null) {
            m_adtPeriods = new ArrayList();
        } else
            return m_adtPeriods;    // already calculated

        // period will be iterated from the WorkRule start date til the WorkRule
        // end date when they are at least partially inside the given period
        // if end date is before the start date - return empty collection
        if (dtEndDate.getTime().before(m_dtStartDate.getTime()))
            return m_adtPeriods;

        if (dtStartDate.getTime().after(m_dtEndDate.getTime()))
            return m_adtPeriods;


        // initialize the period start/end
        Date dtMidNight = TimeZoneUtil.getMidNightDate(m_dtStartDate.getTime(tzOrg), tzOrg);
        LocalDate dtPeriodStart = new LocalDate(dtMidNight, tzOrg);
        LocalDate dtPeriodEnd = new LocalDate(dtMidNight, tzOrg);
        // Loop ends only through one of the two returns below, so the period type must advance
        // dtPeriodEnd. NOPERIOD, ROLLING_WEEK or any unlisted type leaves the end unchanged and
        // the start never moves forward.
        for (; ; ) {
            // calculate the next period end
            // unfortunately, we have to play switch

            if (m_ePeriodType == WORKDAY)
                dtPeriodEnd.add(Calendar.DATE, m_nPeriodLength);
            else if (m_ePeriodType == WORKWEEK)
                dtPeriodEnd.add(Calendar.DATE, 7 * m_nPeriodLength);
            else if (m_ePeriodType == MONTH ||
                    m_ePeriodType == CalendarPeriod.CalendarUnit.Month28Day.getDBValue() ||
                    m_ePeriodType == CalendarPeriod.CalendarUnit.Month29Day.getDBValue() ||
                    m_ePeriodType == CalendarPeriod.CalendarUnit.Month30Day.getDBValue() ||
                    m_ePeriodType == CalendarPeriod.CalendarUnit.Month31Day.getDBValue())
                dtPeriodEnd.add(Calendar.MONTH, m_nPeriodLength);
            else if (m_ePeriodType == YEAR)
                dtPeriodEnd.add(Calendar.YEAR, m_nPeriodLength);

            // if the period start is past the given end date or past Rule's end date - done
            if (dtPeriodStart.getTime().after(dtEndDate.getTime()))
                return m_adtPeriods;

            if (dtPeriodStart.getTime().after(m_dtEndDate.getTime()))
                return m_adtPeriods;

            // if the period start(before) and end (after) - add the period to collection

            if (dtPeriodStart.getTime().before(dtEndDate.getTime()) &&
                    dtPeriodEnd.getTime().after(dtStartDate.getTime())) {
                TimeSpan pTimeSpan = new TimeSpan();
                pTimeSpan.dtLocalSpanStart = dtPeriodStart;
                pTimeSpan.dtLocalSpanEnd = dtPeriodEnd;
                m_adtPeriods.add(pTimeSpan);
            }

            // increase the period start/end
            dtPeriodStart = new LocalDate(dtPeriodEnd);
            dtPeriodEnd = new LocalDate(dtPeriodEnd);
        }
    }

    /**
     * Starts as STARTSIN until initialize() sets the overlap rule.
     */
    int m_ePeriodOverlap = STARTSIN;


    /**
     * Whether the event counts in the period follows the overlap rule set at initialization.
     */
    public boolean isInPeriod(Event pEvent, Date dtStartDate, Date dtEndDate) {
        return WorkRuleUtil.isInPeriod(pEvent.getStartTime(), pEvent.getEndTime(), dtStartDate, dtEndDate, m_ePeriodOverlap);
    }


    /**
     * compare this WorkRule to the specified Object The result is true if and only if the argument is not null and is a WorkRule object and their priorities are equal;
     * otherwise, the result is false.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WorkRule)) return false;

        final WorkRule n = (WorkRule) o;

        return n.getPriority() == m_nPriority;

    }

    /**
     * returns a hash code value for the object based on Priority. This method is supported for the benefit of hashtables such as those provided by
     * java.util.Hashtable.
     */
    public int hashCode() {
        int result = 17;
        result = 31 * result + m_nPriority;
        return result;
    }


    /**
     * Method compare.
     *
     * @param n work rule to compare with
     * @return int
     */
    public int compareTo(WorkRule n) {

        if (m_nPriority < n.getPriority())
            return -1;

        if (m_nPriority > n.getPriority())
            return 1;

        return 0;

    }

    /**
     * Method toString.
     *
     * @return String
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("WorkRule.id: " + m_idWorkRule);

        buffer.append("\nWorkRule.name: " + m_sName);
        return buffer.toString();
    }

    private ID getWorkRuleTemplateID(ComplexWorkRule cRule) {

        if (cRule.isOffRule())
            return WorkRuleTemplate.IDHAVEOFF;
        else
            return WorkRuleTemplate.IDWORK;
    }

    /**
     * Builds parameters in a fixed order: clause, minimum count, maximum count, then
     * clause-specific values. The order numbers start at 1 and rise by one per parameter, so
     * consumers read them by position.
     */
    private Collection getWorkRuleParameters(ComplexWorkRule cRule, Collection shifts) throws WorkRuleException {
        ArrayList params = new ArrayList();
        int nClause = getClauseValue(cRule);
        int nOrder = 1;
        int nWorkUnitType = cRule.getWorkUnit().getWorkUnitType().getDBValue();
        WorkRuleParameter param = new WorkRuleParameter(nOrder++, 3, getClauseValue(cRule));
        params.add(param);
        params.add(new WorkRuleParameter(nOrder++, 0, cRule.getMinWorkUnitCount()));
        params.add(new WorkRuleParameter(nOrder++, 0, cRule.getMaxWorkUnitCount()));
        // Clause 1 adds the work unit type and time of day, clause 2 the day of week counted from
        // 0 and the time of day, clause 3 the shift ID.
        if (nClause == 1)
        {
            params.add(new WorkRuleParameter(nOrder++, 7, nWorkUnitType));
            params.add(new WorkRuleParameter(nOrder++, 8, cRule.getWorkUnit().getTimeOfDayConstant()));
        }
        if (nClause == 2) {
            params.add(new WorkRuleParameter(nOrder++, 6, cRule.getWorkUnit().getDayOfWeek().get0SundayCount()));
            params.add(new WorkRuleParameter(nOrder++, 8, cRule.getWorkUnit().getTimeOfDayConstant()));
        }
        if (nClause == 3) {
            ID shiftID = cRule.getWorkUnit().getShiftID();
            // map the shift DE id to the shift id when a matching shift is given
            search:
            {
                if (shifts != null) {
                    Shift shift = null;
                    Iterator i = shifts.iterator();
                    while (i.hasNext()) {
                        shift = (Shift) i.next();
                        if (shift.getDEID().equals(shiftID)) {
                            shiftID = shift.getID();
                            break search;
                        }
                    }
                }
            }
            params.add(new WorkRuleParameter(nOrder++, 9, shiftID));
        }

        return params;
    }

    /**
     * Shift gives 3, day of week gives 2, and any other work unit type gives 1.
     */
    private int getClauseValue(ComplexWorkRule cRule) {
        WorkUnit.WorkUnitType workUnitType = cRule.getWorkUnit().getWorkUnitType();
        if (workUnitType == WorkUnit.WorkUnitType.Shift)
            return 3;
        else if (workUnitType == WorkUnit.WorkUnitType.DayOfWeek)
            return 2;
        else
            return 1;
    }

    /**
     * Only valid for rules built from a ComplexWorkRule; other rules have no complex rule here.
     */
    public boolean isFairnessRule() {
        return m_complexWorkRule.getWorkUnitCountConstraint() == ComplexWorkRule.WorkUnitCountConstraint.Fairly ||
                m_complexWorkRule.getWorkUnitCountConstraint() == ComplexWorkRule.WorkUnitCountConstraint.FairlyStartingBetween ||
                m_complexWorkRule.getWorkUnitCountConstraint() == ComplexWorkRule.WorkUnitCountConstraint.FairlyEndingBetween;
    }

}
