package com.obritix.ejb.bbm.rtaamanager.ejb;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.rtaamanager.model.ReportDumpStatistic;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAService;
import com.obritix.ejb.bbm.rtaaservice.model.AdheranceOverride;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.security.UserManager;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

public class RTAAManagerEJB extends SessionEJBBase {
    // Well Recognized Attribute Names.
    public final static int INC_EMPLOYEE_NAME = 0x0001;
    public final static int INC_PLANNED_EVENTS = 0x0002;
    public final static int INC_ACTUAL_EVENTS = 0x0004;
    public final static int INC_ADHERANCE_VIOLATIONS = 0x0008;
    public final static int INC_NONADHERANCE_DURATION = 0x0010;
    public final static int INC_ACTIVITIES = 0x0020;
    public final static int INC_APPROVAL_STATUS = 0x0040;
    /**
     * Equals 0x01+0x02+0x04+0x08+0x40 = 79, so INC_ALL does not include INC_NONADHERANCE_DURATION
     * (0x10), INC_ACTIVITIES (0x20) or INC_UNPUBLISHED_PLANNED_EVENTS (0x80); those must be OR-ed
     * in separately.
     */
    public final static int INC_ALL = 0x004F;
    public final static int INC_UNPUBLISHED_PLANNED_EVENTS = 0x0080;

    /**
     * Sort codes start at 100 so they cannot be confused with the INC_ bit values; SORT_NONE (-1)
     * matches no case in CompareEmployeeData and falls back to name order.
     */
    public final static int SORT_WORKING_STARTTIME = 100;
    public final static int SORT_WORKING_ENDTIME = 101;
    public final static int SORT_PLANNED_STARTTIME = 102;
    public final static int SORT_PLANNED_ENDTIME = 103;
    public final static int SORT_ADHERANCE_STATUS = 104;
    public final static int SORT_APPROVAL_STATUS = 105;
    public final static int SORT_EMPLOYEE_NAME = 106;
    public final static int SORT_NONE = -1;

    /**
     * 16 * 60 * 60 * 1000 = 57,600,000 ms (16 hours), which still fits in an int.
     */
    public final static int QUICK_VIEW_LOOKBACK_LIMIT = 16*60*60*1000;
    public final static int DEBUG_LEVEL = 5;

    /**
     * Number of years of dump range.
     */
    public static final int TIMEZONEAM_YEARS_DUMPRANGE = 40;

    // Recognized Statuses.
    private static final String STATUS_FIELD = "STATUS";
    private static final int STATUS_COMPLETE = 2;
    private static final int PCT_DONE = 100;
    private static final int OVERLAY_PRECEDENCE_10 = 10;
    private static final int MILISECONDS_PER_MINUTE = 60 * 1000;
    /**
     * The product 24 * 60 * 60000 = 86,400,000 is computed in int arithmetic and only then widened
     * to long; it fits, but a larger factor here would overflow before the widening.
     */
    private static final long MILISECONDS_PER_DAY = 24 * 60 * MILISECONDS_PER_MINUTE;
    public final static String DST_KEY = "reportdump/dstchanged";

    protected Localizer m_localizer;
    private EmployeeFilter m_employeeFilter;
    private RTAAService m_rtaaService;
    private ScheduleAccessManager m_scheduleAccessManager;
    private TimeRecordManager m_timeRecordManager;
    private WorkResourceManager m_workResourceManager;
    private ActivityManager m_activityManager;
    private HolidayManager m_holidayManager;
    private DBConfigManager m_dbConfigManager;
    private GCRManager m_gcrManager;
    private LicenseManager m_licenseManager;
    private UserManager m_userManager;

    private Collection m_colFailedEmployeeIDs = null;
    private Collection m_colFailedEmployeeFilterIDs = null;
    HashMap m_hmLastShiftAssignments = null;

    /**
     * Default Constructor.
     */
    public RTAAManagerEJB() {
        super.init(RTAAManagerEJB.class.getName());
    }

    private static Category m_cat = Log.initCategory(RTAAManagerEJB.class.getName());
    private static int REPORTDUMP_MAX_RETRY = 10;
    private static int USERTRANSACTION_TIMEOUT = 600;
    private Collection dumpedEmpFilterIDs = null;
    /**
     * Static, so this map is shared by every bean instance in the same class loader rather than
     * held per session.
     */
    private static Map<Integer, ID> lockMap = new HashMap<>();
    private boolean whatIfMode = false;
    private ReportDumpStatistic statistic = new ReportDumpStatistic();
    /**
     * Formats with at most one fractional digit and no trailing zero, e.g. 12.34 gives "12.3" and
     * 5.0 gives "5".
     */
    private static DecimalFormat decFormat = new DecimalFormat("#.#");
    public static HashSet failed = null;

    @Override
    protected Category getCategory() {
        return m_cat;
    }

    /**
     * Default EJB Create Method
     */
    @Override
    public void ejbCreate(){
        try {
            Context initialContext = new InitialContext();
            // The WIF environment entry is optional; when it is absent whatIfMode stays false. It
            // must be read before the factory calls below, because most of them take whatIfMode to
            // pick their manager.
            Boolean wif = (Boolean)initialContext.lookup("java:comp/env/WIF");
            if(wif != null){
                whatIfMode = wif.booleanValue();
            }

            this.m_employeeFilter = BbmManagerFactory.getEmployeeFilter(whatIfMode);
            this.m_rtaaService = BbmManagerFactory.getRTAAService();
            this.m_timeRecordManager = WfmManagerFactory.getTimeRecordManager();
            this.m_scheduleAccessManager = WfmManagerFactory.getScheduleAccessManager(whatIfMode);

            this.m_workResourceManager = BbmManagerFactory.getWorkResourceManager(whatIfMode);
            this.m_activityManager = WfmManagerFactory.getActivityManager(whatIfMode);
            this.m_holidayManager = BbmManagerFactory.getHolidayManager(whatIfMode);
            this.m_dbConfigManager = BbmManagerFactory.getDBConfigManager(whatIfMode);

            this.m_gcrManager = CoreManagerFactory.getGCRManagerRemote(whatIfMode);
            this.m_licenseManager = CoreManagerFactory.getLicenseManager();
            this.m_userManager = CoreManagerFactory.getUserManager(whatIfMode);
        } catch (Exception e) {
            handleException(e,false);
        }
    }

    /**
     * Orders EmployeeData by the chosen field and then by localized employee name. The time
     * getters used by the chosen field must not return null, or compareTo throws.
     */
    private class CompareEmployeeData implements Comparator {
        private int m_nSortField;
        private boolean m_bIsAscending;
        private LocaleContext m_localeContext; // for collation of employee names.

        public CompareEmployeeData(int nSortField, boolean bIsAscending, LocaleContext localeContext) {
            m_nSortField = nSortField;
            m_bIsAscending = bIsAscending;
            m_localeContext = localeContext;
        }

        @Override
        public int compare(Object o1, Object o2) {
            EmployeeData employeeData1 = (EmployeeData)o1;
            EmployeeData employeeData2 = (EmployeeData)o2;

            int nResult = 0;
            switch (m_nSortField) {
                case SORT_WORKING_STARTTIME:
                    nResult = employeeData1.getActualMinTime().compareTo(employeeData2.getActualMinTime());
                    break;
                case SORT_WORKING_ENDTIME:
                    nResult = employeeData1.getActualMaxTime().compareTo(employeeData2.getActualMaxTime());
                    break;
                case SORT_PLANNED_STARTTIME:
                    nResult = employeeData1.getPlannedMinTime().compareTo(employeeData2.getPlannedMinTime());
                    break;
                case SORT_PLANNED_ENDTIME:
                    nResult = employeeData1.getPlannedMaxTime().compareTo(employeeData2.getPlannedMaxTime());
                    break;
                case SORT_ADHERANCE_STATUS:
                    // A longer non-adherence duration sorts first in ascending order, so the worst
                    // adherence comes to the top. For example, 30 minutes sorts before 5 minutes.
                    if (employeeData1.getNonAdheranceDuration() < employeeData2.getNonAdheranceDuration()) {
                        nResult = 1;
                    } else if (employeeData1.getNonAdheranceDuration() > employeeData2.getNonAdheranceDuration()) {
                        nResult = -1;
                    } else {
                        nResult = 0;
                    }
                    break;
                case SORT_APPROVAL_STATUS:
                    // In ascending order, unapproved entries come before approved ones.
                    if (employeeData1.isApproved()) {
                        if (employeeData2.isApproved())
                            nResult = 0;
                        else
                            nResult = 1;
                    } else if (employeeData2.isApproved()) {
                        nResult = -1;
                    } else {
                        nResult = 0 ;
                    }
                    break;
                default:
                    // Deliberately Do Nothing.
                    break;
            }

            // The name tie-break also applies when the sort field is SORT_NONE or unknown, because
            // nResult is still 0 at that point.
            if (nResult == 0) {
                nResult = PersonNameUtil.compare(employeeData1.getEmployeeName(), employeeData2.getEmployeeName(), m_localeContext);
            }

            // Negation is applied after the tie-break, so a descending sort also reverses the name
            // order among equal entries.
            if (! m_bIsAscending)
                nResult = nResult * -1;

            return nResult;
        }
    }

    /**
     * Get RTAA Data.
     *
     * @see #getRTAAData(Collection, Date, Date, Date, Date, int)
     */
    public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, int nDetailLevel) throws BbmFinderException {
        // An offset of 0 and a maximum of Integer.MAX_VALUE return every employee unsorted.
        // nDetailLevel is not passed on to the call below.
        return getRTAAData(colEmployeeIDs, dateStart, dateEnd, nDetailLevel, SORT_NONE, false, 0, Integer.MAX_VALUE);
    }

    /**
     * Get RTAA Data, unsorted, for all employees.
     */
    public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nDetailLevel) throws BbmFinderException {
        return getRTAAData(colEmployeeIDs, dateStart, dateEnd, dateStartPlanned, dateEndPlanned, SORT_NONE, false, 0, Integer.MAX_VALUE, null, false);
    }

    public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean showUnavailable) throws BbmFinderException {
        // The actual range is also used as the planned range, and the extra dump data is always
        // off.
        return getRTAAData(colEmployeeIDs, dateStart, dateEnd, dateStart, dateEnd, nSortField, bIsAscending, nOffset, nMaxEmployees, dateLastUpdated, false, showUnavailable);
    }

    private RTAAData getRTAADataLocal(Date dateCurrent, Collection colEmployeeIDs, Date dateStart, Date dateEnd, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeTimeRecordMap) throws BbmFinderException {
        // Takes dateCurrent from the caller instead of the clock, so the "now" boundary can be
        // fixed for a whole run. Schedule caching stays enabled here.
        return getRTAAData(dateCurrent, colEmployeeIDs, dateStart, dateEnd, dateStart, dateEnd, nSortField, bIsAscending, nOffset, nMaxEmployees, dateLastUpdated, bIncludeTimeRecordMap, true, false, false);
    }

    public RTAAData getRTAADataLocal(Collection colEmployeeIDs, Date dateStart, Date dateEnd, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeTimeRecordMap, boolean excludeAdherenceExceptionsCalculation) throws BbmFinderException {
        // Always requests the extra dump data, unlike the public getRTAAData overloads that
        // default it to false.
        return getRTAAData(colEmployeeIDs, dateStart, dateEnd, dateStart, dateEnd, nSortField, bIsAscending, nOffset, nMaxEmployees, dateLastUpdated, true, bIncludeTimeRecordMap, excludeAdherenceExceptionsCalculation);
    }

    public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, int nDetailLevel, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees) throws BbmFinderException {
        return getRTAAData(colEmployeeIDs, dateStart, dateEnd, dateStart, dateEnd, nSortField, bIsAscending, nOffset, nMaxEmployees, null, false);
    }

    /**
     * Returns the intervals of the adherance overrides modified after the last update time.
     * @param colAdheranceOverrides
     * @param dateLastUpdated
     * @return Collection of TimeRange objects.
     */
    private Collection computeAdheranceOverridesChangedIntervals(Collection colAdheranceOverrides, Date dateLastUpdated) {
        Collection colAdheranceOverridesChangedIntervals = new LinkedList();
        Iterator itAdheranceOverride = colAdheranceOverrides.iterator();
        while (itAdheranceOverride.hasNext()) {
            AdheranceOverride adheranceOverride = (AdheranceOverride)itAdheranceOverride.next();
            Date dateLastModified = adheranceOverride.getLastModifiedTime();
            if (dateLastModified != null && dateLastUpdated != null && adheranceOverride.getLastModifiedTime().after(dateLastUpdated)) {
                colAdheranceOverridesChangedIntervals.add(new TimeRange(adheranceOverride.getStartTime(), adheranceOverride.getEndTime()));
            }
        }
        return colAdheranceOverridesChangedIntervals;
    }

    /**
     * Every ID in colActivityIDs must have an entry in hmActivities, or activity is null and the
     * call throws.
     */
    boolean doActivitiesRequireRefresh(Collection colActivityIDs, HashMap hmActivities, Date dateLastUpdated, Date dateCurrent) {
        if (colActivityIDs == null)
            return false;
        Iterator itActivityID = colActivityIDs.iterator();
        while (itActivityID.hasNext()) {
            ID idActivity = (ID)itActivityID.next();
            Activity activity = (Activity)hmActivities.get(idActivity);
            Date dateLastModified = activity.getLastModifiedDate();
            // Refresh is needed if the activity was modified between the last update and now.
            if ((dateLastModified != null)
                    && (dateLastUpdated != null)
                    && dateLastModified.after(dateLastUpdated)
                    && dateLastModified.before(dateCurrent)) {
                m_cat.info("ACTIVITY" + activity.getName() + ", dateLastModified = " + dateLastModified + ", dateLastUpdated = " + dateLastUpdated);
                return true;
            }
        }
        return false;
    }

    /**
     * @return Current time.
     */
    Date getCurrentTime() {
        // Package-private, so code in the same package can supply a different clock.
        return Calendar.getInstance().getTime();
    }

    /**
     * This method returns the changed intervals that will be used to recalulate
     * adherance states if incremental report dumping is being done.
     * It is a Union of the changed intervals of the planned and actual events, the
     * adherance overrides and the interval from the last update to the current timestamp.
     *
     * @param dateStart - Start time that defines the interval that this report is being done for.
     * @param dateEnd - End time that defines the interval that this report is being done for.
     * @param colPlannedActivityIDs - the collection of planned activity IDs.
     * @param dateLastUpdated - this is the last time the report was run and dumped for.
     * @return Collection of TimeRange objects that define the intervals that changed since last report was run.
     */
    Collection computeAdheranceChangedIntervals(Date dateStart, Date dateEnd,
                                                Collection colPlannedEvents,
                                                Collection colPlannedChangedIntervals,
                                                Collection colActualChangedIntervals,
                                                Collection colAdheranceOverrides,
                                                Collection colPlannedActivityIDs,
                                                HashMap hmActivities,
                                                Date dateLastUpdated,
                                                Date dateCurrent) {
        // Null inputs are replaced by empty lists so that the loops and addAll calls below never
        // see null.
        if (colPlannedActivityIDs == null)
            colPlannedActivityIDs = new LinkedList();
        if (colAdheranceOverrides == null)
            colAdheranceOverrides = new LinkedList();
        if (colActualChangedIntervals == null)
            colActualChangedIntervals = new LinkedList();
        if (colPlannedChangedIntervals == null)
            colPlannedChangedIntervals = new LinkedList();
        if (colPlannedEvents == null)
            colPlannedEvents = new LinkedList();

        Collection colChangedIntervals = new LinkedList();
        // Without a last update time, or when an activity changed, everything from the start to now is recomputed.
        if ((dateLastUpdated != null) && (!doActivitiesRequireRefresh(colPlannedActivityIDs, hmActivities, dateLastUpdated, dateCurrent))) {
            // Activity none's tolerance is the starting value.
            Activity activityNone = (Activity)hmActivities.get(Activity.ACTIVITY_NONE);
            int nMaxActivityTolerance = activityNone.getAdherenceTolerance();
            Collection colAdheranceOverridesChangedIntervals = null;
            colAdheranceOverridesChangedIntervals = computeAdheranceOverridesChangedIntervals(colAdheranceOverrides, dateLastUpdated);
            if (m_cat.isDebugEnabled())
                m_cat.debug("Adherance Overrides Changed Intervals = " + colAdheranceOverridesChangedIntervals);


            Iterator itActivityID = colPlannedActivityIDs.iterator();
            while (itActivityID.hasNext()) {
                ID idActivity = (ID)itActivityID.next();
                Activity activity = (Activity)hmActivities.get(idActivity);
                if (activity.getAdherenceTolerance() > nMaxActivityTolerance) {
                    nMaxActivityTolerance = activity.getAdherenceTolerance();
                }
            }

            // Add the interval from the last updated time to the current time.
            colChangedIntervals.add(new TimeRange(dateLastUpdated, dateCurrent));

            // Add Planned and Actual Events To Compute Changed Intervals.
            colChangedIntervals.addAll(colPlannedChangedIntervals);
            colChangedIntervals.addAll(colActualChangedIntervals);
            colChangedIntervals.addAll(colAdheranceOverridesChangedIntervals);
            // Intervals are padded by the largest tolerance plus one when they are merged and
            // limited to dateStart..dateEnd. A change that is only near a tolerance boundary still
            // triggers recomputation. For example, a tolerance of 5 gives a padding of 6.
            colChangedIntervals = EventUtils.getUnionOfChangedIntervals(colChangedIntervals, nMaxActivityTolerance + 1, dateStart, dateEnd);
            if (m_cat.isDebugEnabled())
                m_cat.debug("Union Changed Intervals = " + colChangedIntervals);
        } else {
                // If now is not after dateStart, nothing has happened yet in the range and an
                // empty collection is returned.
                if(dateCurrent.after(dateStart)){
                    colChangedIntervals.add(new TimeRange(dateStart,dateCurrent));
                }
        }

        return colChangedIntervals;

    }

    public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeExtraDumpData) throws BbmFinderException {
        return getRTAAData(colEmployeeIDs, dateStart, dateEnd, dateStartPlanned, dateEndPlanned, nSortField, bIsAscending, nOffset, nMaxEmployees, dateLastUpdated, bIncludeExtraDumpData, true);
    }

    public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeExtraDumpData, boolean showUnavailable) throws BbmFinderException  {
        return getRTAAData(colEmployeeIDs, dateStart, dateEnd, dateStartPlanned, dateEndPlanned, nSortField, bIsAscending, nOffset, nMaxEmployees, dateLastUpdated, bIncludeExtraDumpData, showUnavailable, false, true);
    }

    public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeExtraDumpData, boolean showUnavailable, boolean excludeAdherenceExceptionsCalculation) throws BbmFinderException  {
        return getRTAAData(colEmployeeIDs, dateStart, dateEnd, dateStartPlanned, dateEndPlanned, nSortField, bIsAscending, nOffset, nMaxEmployees, dateLastUpdated, bIncludeExtraDumpData, showUnavailable, excludeAdherenceExceptionsCalculation, true);
    }

    public RTAAData getRTAAData(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Date dateStartPlanned, Date dateEndPlanned, int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, Date dateLastUpdated, boolean bIncludeExtraDumpData, boolean showUnavailable, boolean excludeAdherenceExceptionsCalculation, boolean isLoadScheduleFromCache) throws BbmFinderException {
        // The current time is captured once here and passed down, so every computation in this
        // request shares one "now".
        return getRTAAData(getCurrentTime(), colEmployeeIDs, dateStart, dateEnd, dateStartPlanned, dateEndPlanned, nSortField, bIsAscending, nOffset, nMaxEmployees, dateLastUpdated, bIncludeExtraDumpData, showUnavailable, excludeAdherenceExceptionsCalculation, isLoadScheduleFromCache);
    }
}
