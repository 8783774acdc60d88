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
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.rtaamanager.model.UniqueEventID;
import com.obritix.ejb.bbm.rtaaservice.model.EmployeeDataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAADataIn;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import java.sql.Timestamp;
import java.util.Collections;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.fenlevo.ejb.core.security.model.User;
import java.rmi.RemoteException;
import java.util.ArrayList;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffCalculatorException;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import java.util.TimeZone;
import javax.transaction.UserTransaction;
import com.obritix.common.jdmo.JdmoPCommand;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffHoursManagerBridge;
import java.sql.SQLException;
import java.util.GregorianCalendar;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.ejb.bbm.config.model.BPConfigData;
import com.calbeno.cdf.ChangeNotifier;
import com.fenlevo.ejb.core.base.CoreFinderException;
import java.sql.Types;
import org.apache.commons.io.IOUtils;
import com.obritix.ejb.bbm.rtaamanager.model.ActivityAdheranceStatusSummary;
import com.obritix.ejb.bbm.rtaamanager.model.AdheranceStatusData;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeAdheranceStatus;
import com.obritix.common.datatypes.CalendarRange;
import com.obritix.ejb.bbm.util.AdherenceSummaryUtil;
import java.util.TreeSet;
import com.fenlevo.ejb.core.gcr.model.GCREntry;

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

	private EmployeeFilter    m_employeeFilter;
    private RTAAService m_rtaaService;
    private ScheduleAccessManager m_scheduleAccessManager;
    private TimeRecordManager m_timeRecordManager;
    private WorkResourceManager m_workResourceManager;
    private ActivityManager m_activityManager;
    private HolidayManager m_holidayManager;
	private DBConfigManager   m_dbConfigManager;
	private GCRManager        m_gcrManager;
	private LicenseManager    m_licenseManager;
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
	
	private static Category m_cat = Log.initCategory(com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManagerEJB.class.getName());
    private static int      REPORTDUMP_MAX_RETRY = 10;
    private static int USERTRANSACTION_TIMEOUT = 600;
    private Collection dumpedEmpFilterIDs = null; 
    private static Map<Integer, ID> lockMap = new HashMap<Integer, ID>();
    //used in dumpReportDataInner to overrule some data dumping behavior
    private boolean         whatIfMode  = false;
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

  /** Gets adherence data for the passed in parameters.
   *
   *  @param  dateCurrent  The current date, used to not show or compare data after this date when computing adherence
   *  @param  colEmployeeIDs  A collection of EmployeeIDs for which the adherence data should be calculated.
   *  @param  dateStart  The start time for the period of time for which adherence will be computed
   *  @param  dateEnd  The end time for the period of time for which adherence will be computed
   *  @param  dateStartPlanned  The start time for the period of time for which planned data will be loaded
   *  @param  dateEndPlanned  The end time for the period of time for which planned data will be loaded
   *  @param  nSortField  The field to sort the EmployeeData by, or -1 to keep the order of the passed in employee IDs
   *  @param  bIsAscending  Flags if the sort is in ascending order.
   *  @param  nOffset  The offset is used to indicate which employees should be included (for paging purposes only)
   *  @param  nMaxEmployees  The maximum no of employees to include (for paging purposes only)
   *  @param  dateLastUpdated  The date last updated for change intervals.  If this is null then all data will be considered new.
   *  @param  m_bUnpublished Adherence results should also include unpublished planned data
   *  @param  m_bShowUnavailable Adherence results should show unavailable planned data
   *  @param  m_bExcludeAdherenceExceptionsCalculation Skip the calculation of the adherence exceptions
   *  @param  m_bIsLoadScheduleFromCache Adherence results should load schedule from cache instead of DB
   *
   *  @return  An RTAAData object
   */
  public RTAAData getRTAAData(
    Date dateCurrent,
    Collection<ID> colEmployeeIDs,
    Date dateStart,
    Date dateEnd,
    Date dateStartPlanned,
    Date dateEndPlanned,
    int nSortField,
    boolean bIsAscending,
    int nOffset,
    int nMaxEmployees,
    Date dateLastUpdated,
    boolean m_bUnpublished,
    boolean m_bShowUnavailable,
    boolean m_bExcludeAdherenceExceptionsCalculation,
    boolean m_bIsLoadScheduleFromCache
  )
    throws BbmFinderException
  {
    methodStart("getRTAAData", colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
    HashMap hmAllActualEvents = null;
    Jdmo jdmo = new Jdmo();

    try
    {
      // Min starts at the window end and max at the window start, so the first event widens both.
      // If no event is seen, the returned range stays inverted (dateMin = dateEnd, dateMax =
      // dateStart).
      Date dateMin = dateEnd; // Init min to max
      Date dateMax = dateStart; // Init max to min
      HashMap hmParentEvents = null;
      if(m_bUnpublished)
      {
        // The parent-event map exists only when unpublished data is requested. Every later put is
        // guarded by a null check or by m_bUnpublished, and RTAAData receives null otherwise.
        hmParentEvents = new HashMap(); // Map of parent events keyed by their unique event ID
      }

      // Construct a set of activities we plan to load
      HashSet<ID> tsActivitiesToLoad = new HashSet<ID>();
      // ACTIVITY_NONE is always part of the activity load, even when no event refers to it.
      tsActivitiesToLoad.add(Activity.ACTIVITY_NONE);

      // Construct a map of employee IDs to EmployeeDataIns which we can populate as we progress
      Map<ID, EmployeeDataIn> hmEmployeeDataIn = initEmployeeDataInMap(colEmployeeIDs);

      HashMap<ID, EmployeeName> hmEmployeeNames = null;
      // A refresh (dateLastUpdated set) skips the name lookup, so those EmployeeData objects carry
      // no name.
      if(dateLastUpdated == null) // Only need to query for employee names if this is not a refresh
      {
        hmEmployeeNames = m_workResourceManager.getEmployeeNamesByIDs(colEmployeeIDs);
      }

      // Construct a map of employee IDs to EmployeeData which we can populate as we progress
      Map<ID, EmployeeData> hmEmployeeData = new HashMap<ID, EmployeeData>();
      for(ID idEmployee : colEmployeeIDs)
      {
        EmployeeData employeeData = new EmployeeData(idEmployee);
        
        // Approval starts true and is cleared by any unapproved TimeRecord among the actual
        // events. Only TimeRecord instances can clear it.
        employeeData.setIsApproved(true);     // Start with true, and reset to false when false is encountered

        if(hmEmployeeNames != null)
        {
          employeeData.setEmployeeName(hmEmployeeNames.get(idEmployee));
        }
        hmEmployeeData.put(idEmployee, employeeData);
      }

      // Termination is checked as of the start of the planned window. A terminated employee gets
      // empty planned and unpublished lists, whatever m_bShowUnavailable says.
      HashSet hsTerminatedEmployees = getTerminatedEmployees(colEmployeeIDs, new Timestamp(dateStartPlanned.getTime()), jdmo);

      Collection colPlannedEventsPerEmployee = null;
      if(m_bIsLoadScheduleFromCache)
      {
        colPlannedEventsPerEmployee = m_scheduleAccessManager.getPublishedEventsForWorkResourcesFromCache(
                                        colEmployeeIDs, dateStartPlanned, dateEndPlanned);
      }
      else
      {
        colPlannedEventsPerEmployee = m_scheduleAccessManager.getPublishedEventsForWorkResources(
                                        colEmployeeIDs, dateStartPlanned, dateEndPlanned);
      }
      
      Collection colUnpublishedPlannedEventsPerEmployee = null;
      if(m_bUnpublished)
      {
        colUnpublishedPlannedEventsPerEmployee = m_scheduleAccessManager.getEventsForWorkResources(
                                        colEmployeeIDs, dateStartPlanned, dateEndPlanned);
      }

      HashMap hmChangedIntervals = null;
      HashMap hmUnpublishedChangedIntervals = null;
      if(dateLastUpdated != null) // Only need changed intervals if we are doing a refresh
      {
        hmChangedIntervals = m_scheduleAccessManager.getPublishedChangedIntervalsForWorkResources(
                               colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
        if(m_bUnpublished)
        {
          hmUnpublishedChangedIntervals = m_scheduleAccessManager.getChangedIntervalsForWorkResources(
                                            colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
        }        
      }

      Iterator itEmployee = colEmployeeIDs.iterator();
      Iterator itUnpublishedEvents = null;
      if(m_bUnpublished)
      {
        itUnpublishedEvents = colUnpublishedPlannedEventsPerEmployee.iterator();
      }
      // The planned-event collections are matched to employees purely by position. The schedule
      // manager must return exactly one collection per ID, in the iteration order of
      // colEmployeeIDs. A surplus collection makes itEmployee.next() throw NoSuchElementException.
      // A shortfall leaves trailing employees with no EmployeeDataIn events set here.
      for(Iterator itEvents = colPlannedEventsPerEmployee.iterator(); itEvents.hasNext(); )
      {
        Collection colPlannedEvents = (Collection) itEvents.next();   
        ID idEmployee = (ID) itEmployee.next();

        // Terminated employees get no planned events
        if(hsTerminatedEmployees.contains(idEmployee))
        {
          // Checking if employee is terminated overrides the setting of "Show Unavailable"
          colPlannedEvents = null;
        }
        // Runs after the termination check, so it may receive null. Any null that results is
        // replaced by an empty list just below.
        if(!m_bShowUnavailable)
        {
          // Filter out unavailable events before the adherence processing
          colPlannedEvents = filterUnavailableEvents(colPlannedEvents);
        }  

        Collection colUnpublishedPlannedEvents = null;
        // From here on colPlannedEvents is never null, so the loops and setters below can rely on
        // a collection.
        if(colPlannedEvents == null)
        {
          colPlannedEvents = new LinkedList();
        }

        if(m_bUnpublished)
        {
          // Same positional pairing as the published events. itUnpublishedEvents advances once per
          // employee, and only when m_bUnpublished is set, which is also the only case where it
          // was created.
          colUnpublishedPlannedEvents = (Collection) itUnpublishedEvents.next(); // Only get unpublished events if they are to be included
          
          // Terminated employees get no unpublished planned events
          if(hsTerminatedEmployees.contains(idEmployee))
          {
            // Checking if employee is terminated overrides the setting of "Show Unavailable"
            colUnpublishedPlannedEvents = null;
          }

          if(colUnpublishedPlannedEvents == null)
          {
            colUnpublishedPlannedEvents = new LinkedList();
          }
          
          EmployeeData employeeData = hmEmployeeData.get(idEmployee);
          employeeData.setOriginalUnpublishedPlannedEvents(colUnpublishedPlannedEvents);
          employeeData.setOriginalPublishedPlannedEvents(colPlannedEvents);
        }

        Collection colChangedIntervals = null;
        Collection colUnpublishedChangedIntervals = null;
        // Terminated employees are always treated as fully changed, even on a refresh, so their
        // emptied timelines replace whatever was shown before.
        if((dateLastUpdated != null) && (!hsTerminatedEmployees.contains(idEmployee))) // Only get changed intervals if this is a refresh and work resource is not terminated
        {
          colChangedIntervals = (Collection) hmChangedIntervals.get(idEmployee);
          if(colChangedIntervals == null)
          {
            colChangedIntervals = new LinkedList(); // No changed intervals were returned
          }
          if(m_bUnpublished)
          {
            colUnpublishedChangedIntervals =  (Collection) hmUnpublishedChangedIntervals.get(idEmployee);
            if(colUnpublishedChangedIntervals == null)
            {
              colUnpublishedChangedIntervals = new LinkedList(); // No changed are set then set to empty list
            }
          }
          if(m_cat.isDebugEnabled())
          {
            m_cat.debug("Planned Changed Intervals  for employee " + idEmployee + " = " + colChangedIntervals);
            m_cat.debug("Unpublished Planned Changed Intervals  for employee " + idEmployee + " = " + colUnpublishedChangedIntervals);
          }
        }
        else // If no changed intervals were specified then we want the entire range
        {
          colChangedIntervals = new LinkedList();
          colChangedIntervals.add(new TimeRange(dateStart, dateEnd));
          if(m_bUnpublished)
          {
            colUnpublishedChangedIntervals = new LinkedList();
            colUnpublishedChangedIntervals.add(new TimeRange(dateStart, dateEnd));
          }
        }

        // Activity IDs from every employee's planned, unpublished and actual events are merged
        // into one set, so activities are loaded in a single call below.
        Collection colActivityIDs = getActivityIDsToLoad(colPlannedEvents);
        tsActivitiesToLoad.addAll(colActivityIDs); // Add all activities from all events to globally load from database
        
        EmployeeDataIn employeeDataIn = hmEmployeeDataIn.get(idEmployee);
        employeeDataIn.setPlannedActivityIDs(colActivityIDs);
        
        if(m_bUnpublished)
        {
          Collection colUnpublishedActivityIDs = getActivityIDsToLoad(colUnpublishedPlannedEvents);
          tsActivitiesToLoad.addAll(colUnpublishedActivityIDs); // Add all activities from all events to globally load from database
          employeeDataIn.setUnpublishedPlannedActivityIDs(colUnpublishedActivityIDs);
        }

        
        EmployeeData employeeData = hmEmployeeData.get(idEmployee); // Get employee data from map
        // Per-employee planned bounds use the same inverted start as dateMin and dateMax. They
        // stay inverted if every event is skipped.
        employeeData.setPlannedMinTime(dateEndPlanned); // init min to max
        employeeData.setPlannedMaxTime(dateStartPlanned); // init max to min

        for(Iterator itEvent = colPlannedEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();

          // Events of this type stay in the planned collection. They are only left out of the
          // min/max bounds and the parent-event map.
          if(event.getEventType() == 1024)
          {
            continue;                                          // Skip event
          }

          // Used for converting events to timelines
          if(event.getStartTime().before(dateMin))
          {
            dateMin = event.getStartTime();
          }
          if(event.getEndTime().after(dateMax)) 
          {
            dateMax = event.getEndTime();
          }

          // Track the planned min and max times of the employee
          setPlannedMinAndMaxTimes(employeeData, event);
          if(hmParentEvents != null)
          {
            hmParentEvents.put(new UniqueEventID(event, false), event);
          }
        }
        
        if(m_bUnpublished)
        {
          if(m_cat.isDebugEnabled())
          {
            m_cat.debug("Unpublished Planned Events (in) for employee: " + idEmployee + " = " + EventUtils.flattenEvents(colUnpublishedPlannedEvents));
          }
          for(Iterator itEvent = colUnpublishedPlannedEvents.iterator(); itEvent.hasNext(); )
          {
            Event event = (Event) itEvent.next();
            // Unpublished events without an ID are not put into the parent map.
            if ((hmParentEvents != null) && (event.getID() != null))
            {
              hmParentEvents.put(new UniqueEventID(event), event);
            }
          }
        }
        
        employeeData.setPlannedEvents(colPlannedEvents); // Set planned events onto employee data object
        employeeData.setUnpublishedPlannedEvents(colUnpublishedPlannedEvents); // Set unpublished planned events onto employee data object
        
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("Planned Events (in) for employee: " + idEmployee + " = " + colPlannedEvents);
        }

        Collection colFlattenedEvents = EventUtils.flattenEvents(colPlannedEvents);
        for(Iterator itEvent = colFlattenedEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();
          if(event.getActivityID() == null)
          {
            m_cat.info("Null ActivityID detected on Published event: " + event);
          }
        }
	
        colFlattenedEvents = EventUtils.flattenEvents(colUnpublishedPlannedEvents);
        for(Iterator itEvent = colFlattenedEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();
          if(event.getActivityID() == null)
          {
            m_cat.info("Null ActivityID detected on Unpublished event: " + event);
          }
        }
	
        employeeDataIn.setPlannedEvents(colPlannedEvents);
        employeeDataIn.setPlannedChangedIntervals(colChangedIntervals);
        employeeDataIn.setUnpublishedPlannedChangedIntervals(colUnpublishedChangedIntervals);
      }

      // Get actual events for current date range for all employees
      Date dateWinEnd = dateEnd;
      // Actual data never extends past dateCurrent. For example, a window of 08:00 to 17:00 with
      // dateCurrent at 12:00 loads actual events for 08:00 to 12:00 only. A dateEnd before
      // dateCurrent is left as is.
      if(dateWinEnd.after(dateCurrent)) // Get information up until dateCurrent regardless of specified dateEnd
      {
        dateWinEnd = dateCurrent;
      }

      hmAllActualEvents = m_timeRecordManager.getEventsForWorkResourceFromCache(colEmployeeIDs, dateStart, dateWinEnd, true);

      HashMap hmChangedIntervals1 = null;
      if(dateLastUpdated != null) // Only need changed intervals if we are doing a refresh
      {
        // Changed intervals are requested over the unclamped dateStart to dateEnd range, unlike
        // the actual events above.
        hmChangedIntervals1 = m_timeRecordManager.getPublishedChangedIntervalsForWorkResource(
                                colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
      }

      for(Iterator itEmployeeID = colEmployeeIDs.iterator(); itEmployeeID.hasNext(); )
      {
        ID idEmployee = (ID) itEmployeeID.next();

        Collection colActualEvents = (Collection) hmAllActualEvents.get(idEmployee); // Get actual events for current employee

        if(colActualEvents == null)
        {
          colActualEvents = new LinkedList(); // If a null list is returned set as an empty list
        }

        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("Actual Events (in) for employee: " + idEmployee + " = " + colActualEvents);
        }

        Collection colChangedIntervals = null;
        if(dateLastUpdated == null) // If no changed intervals were specified then we want the entire range
        {
          colChangedIntervals = new LinkedList();
          colChangedIntervals.add(new TimeRange(dateStart, dateEnd));
        }
        else // Only get changed intervals if this is a refresh
        {
          // On a refresh, an employee missing from the map ends up with an empty interval list
          // below, meaning no actual change, rather than the full range.
          colChangedIntervals = (Collection) hmChangedIntervals1.get(idEmployee);
          if(m_cat.isDebugEnabled())
          {
            m_cat.debug("Actual Changed Intervals  for employee " + idEmployee + " = " + colChangedIntervals);
          }
        }
        if(colChangedIntervals == null)
        {
          colChangedIntervals = new LinkedList(); // No changed intervals were returned
        }

        Collection colActivityIDs = getActivityIDsToLoad(colActualEvents);
        tsActivitiesToLoad.addAll(colActivityIDs); // Add all activities from all events

        EmployeeDataIn employeeDataIn = hmEmployeeDataIn.get(idEmployee);
        employeeDataIn.setActualActivityIDs(colActivityIDs);

        EmployeeData employeeData = hmEmployeeData.get(idEmployee); // Get employee data from map
        employeeData.setActualMinTime(dateEnd); // init min to max
        employeeData.setActualMaxTime(dateStart); // init max to min

        // Actual bounds are initialised from the unclamped dateStart and dateEnd window, not from
        // dateWinEnd.
        for(Iterator itEvent = colActualEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();
          // Used for converting events to timelines
          if(event.getStartTime().before(dateMin))
          {
            dateMin = event.getStartTime();
          }
          if(event.getEndTime().after(dateMax)) 
          {
            dateMax = event.getEndTime();
          }

          // Track the actual min and max times of the employee
          if(event.getStartTime().before(employeeData.getActualMinTime()))
          {
          employeeData.setActualMinTime(event.getStartTime());
          }
          if(event.getEndTime().after(employeeData.getActualMaxTime())) 
          {
            employeeData.setActualMaxTime(event.getEndTime());
          }
						
          // Checks for non-approved tm
          if(event instanceof TimeRecord) 
          {
            TimeRecord timeRecord = (TimeRecord)event;
            if(timeRecord.getApprove() == false ) 
            {
              employeeData.setIsApproved(false); // Set approved = false when false is encountered
            }
          }
        }

        employeeData.setActualEvents(colActualEvents); // Set actual events onto employee data object

        // Actual events go into the same parent map, keyed by UniqueEventID, alongside the planned
        // and unpublished events.
        if ((m_bUnpublished) && (hmParentEvents != null))
        {
          for(Iterator itEvent = colActualEvents.iterator(); itEvent.hasNext(); )
          {
            Event eventActual = (Event) itEvent.next();
            hmParentEvents.put(new UniqueEventID(eventActual), eventActual);
          }
        }

        employeeDataIn.setActualEvents(colActualEvents);
        employeeDataIn.setActualChangedIntervals(colChangedIntervals);

        Collection colFlattenedEvents = EventUtils.flattenEvents(colActualEvents);
        for(Iterator itEvent = colFlattenedEvents.iterator(); itEvent.hasNext(); )
        {
          Event event = (Event) itEvent.next();
          if(event.getActivityID() == null)
          {
            m_cat.info("Null ActivityID detected on Actual event: " + event);
          }
        }
      }

      // Get activities for all activities (from both planned and actual) for all employees
      HashMap hmActivities = loadActivities(tsActivitiesToLoad);

      // Get the activity mappings for each activity in the list
      HashMap hmActivityMappings = m_rtaaService.loadActivityMappings(tsActivitiesToLoad);

      // Get the adherence overrides for the current date range for all employees
      HashMap hmAdheranceOverrides = m_rtaaService.getAdheranceOverrides(colEmployeeIDs, dateStart, dateEnd);

      // Prepare the input data and the timelines of each employee
      for(ID idEmployee : colEmployeeIDs)
      {
        // Retrieve the current Employee input data object
        EmployeeDataIn employeeDataIn = hmEmployeeDataIn.get(idEmployee);

        // Retrieve the current Employee output data object
        EmployeeData employeeData = hmEmployeeData.get(idEmployee);

        // Flatten each of the planned and actual events
        employeeDataIn.setPlannedEvents(EventUtils.flattenEvents(employeeDataIn.getPlannedEvents(), dateStart, dateEnd, false));
        employeeDataIn.setActualEvents(EventUtils.flattenEvents(employeeDataIn.getActualEvents(), dateStart, dateEnd, false));

        Collection colAdheranceOverrides = (Collection) hmAdheranceOverrides.get(idEmployee);
        if(colAdheranceOverrides == null)
        {
          colAdheranceOverrides = new LinkedList(); // Null is mapped to an empty list
        }
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("Adherance Overrides for employee: " + idEmployee + " = " + colAdheranceOverrides);
        }

        // Exception intervals are computed from the changed intervals as loaded, before the
        // refresh checks below may widen them to the full range. Moving this call after those
        // checks changes its input.
        Collection colChangedIntervals = computeAdheranceChangedIntervals
                                             (
                                               dateStart,
                                               dateEnd,
                                               employeeDataIn.getPlannedEvents(),
                                               employeeDataIn.getPlannedChangedIntervals(), // Input changed intervals for planned data
                                               employeeDataIn.getActualChangedIntervals(), // Input changed intervals for actual data
                                               colAdheranceOverrides,
                                               employeeDataIn.getPlannedActivityIDs(),
                                               hmActivities,
                                               dateLastUpdated,
                                               dateCurrent
                                             );

        // If the actual activities require a refresh then we want to convert the entire range
        if(doActivitiesRequireRefresh(employeeDataIn.getActualActivityIDs(), hmActivities, dateLastUpdated, dateCurrent))
        {
          Collection col = new LinkedList();
          col.add(new TimeRange(dateStart, dateEnd));
          employeeDataIn.setActualChangedIntervals(col);
        }

        // If the published planned activities require a refresh then we want to convert the entire range
        if(doActivitiesRequireRefresh(employeeDataIn.getPlannedActivityIDs(), hmActivities, dateLastUpdated, dateCurrent))
        {
          Collection col = new LinkedList();
          col.add(new TimeRange(dateStart, dateEnd));
          employeeDataIn.setPlannedChangedIntervals(col);
        }

        if(doActivitiesRequireRefresh(employeeDataIn.getUnpublishedPlannedActivityIDs(), hmActivities, dateLastUpdated, dateCurrent))
        {
          Collection col = new LinkedList();
          col.add(new TimeRange(dateStart, dateEnd));
          employeeDataIn.setUnpublishedPlannedChangedIntervals(col);
        }

        employeeDataIn.setExceptionChangedIntervals(colChangedIntervals);

        // Add the truncate events for the changed intervals to the planned events on the employee data,
        // then convert all these events to timelines

        Collection colPlannedEvents = employeeData.getPlannedEvents();
        // Truncate events for the changed intervals are appended before conversion.
        // getPlannedEvents() must return a modifiable collection here; the LinkedList set above is
        // one.
        colPlannedEvents.addAll(EventUtils.getTruncateEventsForChangedIntervals(idEmployee, employeeDataIn.getPlannedChangedIntervals(), dateStart, dateEnd));
        
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("Planned Events to convert for employee: " + idEmployee + " = " + EventUtils.flattenEvents(colPlannedEvents));
          m_cat.debug("Hashmap to convert for employee: " + idEmployee + " = " + hmActivities);
        }
        
        colPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colPlannedEvents, dateStart, dateEnd, hmActivities);
        employeeData.setPlannedEvents(colPlannedEvents); // Planned events converted to a timeline for 1 specific employee
        
        if(m_bUnpublished)
        {
          Collection colUnpublishedPlannedEvents = employeeData.getUnpublishedPlannedEvents();
          colUnpublishedPlannedEvents.addAll(EventUtils.getTruncateEventsForChangedIntervals(idEmployee,
                                                                                             employeeDataIn.getUnpublishedPlannedChangedIntervals(),
                                                                                             dateStart, dateEnd));
          colUnpublishedPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colUnpublishedPlannedEvents, dateStart, dateEnd, hmActivities);
          employeeData.setUnpublishedPlannedEvents(colUnpublishedPlannedEvents);
        }

        // Add the truncate events for the changed intervals to the actual events on the employee data,
        // then convert all these events to timelines
        Collection colActualEvents = employeeData.getActualEvents();
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("ActualEvents (before trunc) for employee (out): " + idEmployee + " = " + colActualEvents);
        }

        // This inverse is only used for the debug log below.
        Collection colInverseChangedIntervals = EventUtils.getInverseOfTimeRanges(employeeDataIn.getActualChangedIntervals(), dateStart, dateEnd);
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("InverseChangedIntervals for employee (out): " + idEmployee + " = " + colInverseChangedIntervals);
        }

        Collection  colTruncEvents = EventUtils.getTruncateEventsForChangedIntervals(idEmployee,
                                                                                     employeeDataIn.getActualChangedIntervals(),
                                                                                     dateStart, dateEnd);
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("ActualTruncEvents for employee (out): " + idEmployee + " = " + colTruncEvents);
        }
        colActualEvents.addAll(colTruncEvents);

        colActualEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colActualEvents, dateStart, dateEnd, hmActivities);
        if(m_cat.isDebugEnabled())
        {
          m_cat.debug("ActualEvents (after trunc) for employee (out): " + idEmployee + " = " + colActualEvents);
        }
        employeeData.setActualEvents(colActualEvents); // Actual events converted to a timeline for 1 specific employee
        
        employeeDataIn.setAdheranceOverrides(colAdheranceOverrides);
      }

      // Same clamp as dateWinEnd. Exceptions are evaluated only up to dateCurrent.
      Date dateWinEnd1 = dateEnd;
      if(dateWinEnd1.after(dateCurrent)) // Get information up until dateCurrent regardless of specified dateEnd
      {
        dateWinEnd1 = dateCurrent;
      }
      
      // Process exceptions for all employees
      if (!m_bExcludeAdherenceExceptionsCalculation)
      {
        // The cast relies on initEmployeeDataInMap returning a HashMap. Any other Map type fails
        // here with ClassCastException.
        RTAADataIn rtaaDataIn = new RTAADataIn(colEmployeeIDs, (HashMap) hmEmployeeDataIn, hmActivityMappings,
                                                hmActivities, dateStart, dateWinEnd1);
        Collection<Collection<RTAAException>> colAllAdherenceViolations = m_rtaaService.getAdheranceExceptionsForEmployees(rtaaDataIn); 
        // Violation collections are consumed in colEmployeeIDs order, one per employee. The
        // service must return them in that order, or violations are attached to the wrong
        // employee.
        Iterator<Collection<RTAAException>> itAdheranceViolations = colAllAdherenceViolations.iterator();
        for(ID employeeId : colEmployeeIDs)
        {
          processEmployeeNonAdherenceAndViolations(employeeId, hmEmployeeData.get(employeeId), hmEmployeeDataIn.get(employeeId), itAdheranceViolations.next(), dateStart, dateEnd);
        }
      }

      // The employee data collection will be sorted according to type and order
      LinkedList llEmployeeData = null;
      // With -1 the output follows the caller's ID order. Any other value sorts every employee
      // with CompareEmployeeData in the default locale before paging.
      if(nSortField == -1) // Keep the order of the passed in employee IDs
      {
        llEmployeeData = new LinkedList();
        for(ID idEmployee : colEmployeeIDs)
        {
          EmployeeData employeeData = hmEmployeeData.get(idEmployee);
          llEmployeeData.add(employeeData);
        }
      }
      else // Sort the final employee data prior to passing back
      {
        LocaleContext localeContext = DefaultLocalizationManager.getDefaultInstance().getLocaleContext();
        llEmployeeData = new LinkedList(hmEmployeeData.values());
        Collections.sort(llEmployeeData, new CompareEmployeeData(nSortField, bIsAscending, localeContext));
      }

      // Construct a collection of EmployeeData items for the current window, this is to support paging.
      Collection colEmployeeDataPage = new LinkedList();

      // Construct a sorted list of all employees in this query
      colEmployeeIDs = new LinkedList();

      int nIndex = 0;
      for(Iterator itEmployeeData = llEmployeeData.iterator(); itEmployeeData.hasNext(); )
      {
        EmployeeData employeeData = (EmployeeData) itEmployeeData.next();
        colEmployeeIDs.add(employeeData.getEmployeeID());
        // Paging covers indices nOffset to nOffset + nMaxEmployees - 1. For example, offset 20
        // with max 10 keeps items 20 to 29. Every employee is still recorded in colEmployeeIDs. If
        // nOffset + nMaxEmployees overflows int, the sum turns negative and the page is empty.
        if(nIndex >= nOffset && nIndex < (nOffset + nMaxEmployees))
        {
          colEmployeeDataPage.add(employeeData);
        }
        nIndex++;
      }

      RTAAData rtaaData = new RTAAData(colEmployeeDataPage, hmActivities, dateMin, dateMax,
                                       hmParentEvents, hmActivityMappings);              
				
      // The result carries the IDs of every employee in sorted order, while getEmployeeData()
      // holds only the current page.
      rtaaData.setEmployeeIDs(colEmployeeIDs); // Override total set of employee IDs with IDs for this query

      if(m_cat.isDebugEnabled())
      {
        // Traverse results and log them
        Collection colEmployeeData = rtaaData.getEmployeeData();
        for(Iterator itEmployeeData = colEmployeeData.iterator(); itEmployeeData.hasNext(); )
        {
          EmployeeData employeeData = (EmployeeData) itEmployeeData.next();
          ID idEmployee = employeeData.getEmployeeID();
          Collection colActualEvents = employeeData.getActualEvents();
          Collection colPlannedEvents = employeeData.getPlannedEvents();
          Collection colAdheranceViolations = employeeData.getAdheranceViolations();
          m_cat.debug("ActualEvents for employee (final out): " + idEmployee + " = " + colActualEvents);
          m_cat.debug("PlannedEvents for employee (final out): " + idEmployee + " = " + colPlannedEvents);
          m_cat.debug("AdheranceViolations for employee (final out): " + idEmployee + " = " + colAdheranceViolations);
        }
        
        m_cat.debug("ParentEventsMap (final out): " + rtaaData.getParentEventsMap());
      }
      
      return rtaaData;
    }
    catch(Exception e)
    {
      m_cat.info("Exception occur on employees" + colEmployeeIDs + " Start: " + dateStart + " End: " + dateEnd + " LastUpdated: " + dateLastUpdated);
      // Actual events are dumped only when they were loaded before the failure.
      if(hmAllActualEvents != null)
      {
        for(ID idEmployee : colEmployeeIDs)
        {
          Collection colActualEvents = (Collection) hmAllActualEvents.get(idEmployee);
          m_cat.info("Actual Events (in) for employee: " + idEmployee + " = " + colActualEvents);
        }
      }
      else
      {
        m_cat.info("hmAllActualEvents is null");
      }
      // Any failure, including a runtime exception, is reported via handleException and rethrown
      // as BbmFinderException.
      handleException(e, false);
      throw new BbmFinderException(e);
    }
    finally
    {
      methodFinish();
      // Always runs, so the Jdmo used by getTerminatedEmployees is cleaned up on both success and
      // failure. methodFinish pairs with methodStart at entry.
      jdmo.cleanUp();
      jdmo = null;
    }

  }

	private Map<ID, EmployeeDataIn> initEmployeeDataInMap(
		Collection<ID> employeeIds)
	{
		Map<ID, EmployeeDataIn> retVal = new HashMap<ID, EmployeeDataIn>();

		for (ID employeeId : employeeIds)
		{
			EmployeeDataIn employeeDataIn = new EmployeeDataIn(employeeId);
			retVal.put(employeeId, employeeDataIn);
		}
		return retVal;
	}
	
	private void processEmployeeNonAdherenceAndViolations(ID idEmployee,
	    EmployeeData employeeData, EmployeeDataIn employeeDataIn,
	    Collection<RTAAException> colAdherenceViolations, Date dateStart,
	    Date dateEnd)
	{
		// Negative event types mark the events this method builds, so they can be picked out again
		// after the timeline conversion. The value -3 is for real exceptions and -4 is for changed
		// intervals, which become deleted exceptions.
		int EVENTTYPE_CREATEEXCEPTION = -3;
		int EVENTTYPE_CREATEDELETEDEXCEPTION = -4;
		Collection colEventsIntersect = new LinkedList();
		int nNonAdheringMinutes = 0;
		if (m_cat.isDebugEnabled())
			m_cat.debug("AdheranceViolations " + idEmployee + " = "
			    + colAdherenceViolations);
		Iterator<RTAAException> itException = colAdherenceViolations.iterator();

		while (itException.hasNext())
		{
			RTAAException rtaaException = itException.next();

			// approver and comment travel in the description, separated by "--"
			String strDesc = "";
			if (rtaaException.getApproveBy() != null)
				strDesc += rtaaException.getApproveBy();
			if (rtaaException.getComment() != null)
				strDesc += "--" + rtaaException.getComment();
			colEventsIntersect.add(new SimpleEvent(rtaaException.getStartTime(),
			    rtaaException.getEndTime(), rtaaException.getPlannedActivityID(),
			    rtaaException.isApproved(), 10,
			    EVENTTYPE_CREATEEXCEPTION, strDesc));

			// count non-adherence minutes for unapproved exceptions
			if (!rtaaException.isDeleted() && !rtaaException.isApproved())
			{
				long lDuration = rtaaException.getEndTime().getTime()
				    - rtaaException.getStartTime().getTime();
				// Integer division by 60,000 drops any part minute, so a 90-second exception adds
				// 1 minute and a 59-second one adds 0. The total covers only exceptions that are
				// neither deleted nor approved.
				long lDurationMins = lDuration / (60 * 1000);
				nNonAdheringMinutes += lDurationMins;
			}
		}

		Collection colExceptionChangedIntervals = employeeDataIn
		    .getExceptionChangedIntervals();

		if (m_cat.isDebugEnabled())
			m_cat.debug("Exception Changed Intervals " + idEmployee + " = "
			    + colExceptionChangedIntervals);
		Collection colTruncEvents = EventUtils
		    .getTruncateEventsForChangedIntervals(idEmployee,
		        colExceptionChangedIntervals, dateStart, dateEnd);

		if (m_cat.isDebugEnabled())
			m_cat.debug("TruncEvents for exceptions " + idEmployee + " = "
			    + colTruncEvents);

		colEventsIntersect.addAll(colTruncEvents);
		Iterator itTimeRange = colExceptionChangedIntervals.iterator();

		while (itTimeRange.hasNext())
		{
			TimeRange timeRange = (TimeRange) itTimeRange.next();

			// Each changed interval is added as a deleted-activity event with weight 1, below the
			// exceptions' weight 10, and carries no description. A null description is only safe
			// because the later split runs only for type -3.
			colEventsIntersect.add(new SimpleEvent(timeRange.getStartDate(),
			    timeRange.getEndDate(), Activity.ACTIVITY_DELETED, false,
			    1, EVENTTYPE_CREATEDELETEDEXCEPTION, null));
		}

		if (m_cat.isDebugEnabled())
			m_cat.debug("Exception events intersect (1) " + idEmployee + " = "
			    + colEventsIntersect);

		// The timeline conversion rebuilds the events collection, so the event types -3 and -4
		// must still be on the results for the loop below to tell merged exceptions from deleted
		// intervals.
		colEventsIntersect = EventUtils.convertEventsToTimelineForSingleEmployee(
		    colEventsIntersect, dateStart, dateEnd, null, false);

		if (m_cat.isDebugEnabled())
			m_cat.debug("Exception events intersect (2) " + idEmployee + " = "
			    + colEventsIntersect);

		// The caller's collection is emptied and then refilled with the timeline result, so the
		// caller sees the rebuilt violations through the same collection it passed in.
		colAdherenceViolations.clear();

		Iterator itEvent = colEventsIntersect.iterator();

		while (itEvent.hasNext())
		{
			SimpleEvent simpleEvent = (SimpleEvent) itEvent.next();

			if (simpleEvent.getEventType() == EVENTTYPE_CREATEDELETEDEXCEPTION)
				colAdherenceViolations.add(new RTAAException(idEmployee,
				    simpleEvent.getStartTime(), simpleEvent.getEndTime(),
				    Activity.ACTIVITY_DELETED, false, true));
			else if (simpleEvent.getEventType() == EVENTTYPE_CREATEEXCEPTION)
			{
				// This splits the description that the first loop built as approver, then "--",
				// then comment. If the approver or comment itself contains "--", the split happens
				// at the first one and the parts come out wrong. When there is no "--", the whole
				// description is taken as the approver and the comment stays null.
				int n = simpleEvent.getDescription().indexOf("--");
				String strApprovedBy;
				String strComment = null;
				if (n == -1)
					strApprovedBy = simpleEvent.getDescription();
				else
				{
					strApprovedBy = simpleEvent.getDescription().substring(0, n);
					strComment = simpleEvent.getDescription().substring(n + 2);
				}
				colAdherenceViolations.add(new RTAAException(idEmployee,
				    simpleEvent.getStartTime(), simpleEvent.getEndTime(),
				    simpleEvent.getPlannedActivityID(), simpleEvent.isApproved(),
				    false, strApprovedBy, strComment));
			}
		}

		employeeData.setNonAdheranceDuration(nNonAdheringMinutes);
		employeeData.setAdheranceViolations(colAdherenceViolations);
	}
	
	private void setPlannedMinAndMaxTimes(EmployeeData employeeData, Event event)
	{
		Date dtStart = event.getStartTime();
		Date dtEnd = event.getEndTime();
		int iDuration = event.getDuration();

		// The shift event type is 128. For a shift, the end is recomputed from the start plus the
		// trimmed duration, so a no-activity block at either end does not widen the planned range.
		// For example, an 8:00–17:00 shift (540 minutes) that opens with a 30-minute no-activity
		// block gives a start of 8:30 and an end of 8:30 + 510 = 17:00.
		if (event.getEventType() == 128)
		{
			// For a shift, leave out no-activity events at its start and end
			ShiftAssignment sa = (ShiftAssignment) event;
			Collection shiftEventAssignments = sa.getChildren();
			Iterator it = shiftEventAssignments.iterator();
			while (it.hasNext())
			{
				ShiftEventAssignment sea = (ShiftEventAssignment) it.next();
				if (sea.getActivityID().equals(Activity.ACTIVITY_NONE))
				{
					Date dtSeaEnd = sea.getEndTime();
					if (sea.getStartTime().equals(dtStart)) // se is in front
					{
						dtStart = dtSeaEnd;
						iDuration -= sea.getDuration();
					}
					else if (dtSeaEnd.equals(dtEnd)) // se is at end
					{
						iDuration -= sea.getDuration();
					}
				}
			}

			Calendar cal = Calendar.getInstance();
			cal.setTime(dtStart);
			cal.add(Calendar.MINUTE, iDuration);
			dtEnd = cal.getTime();
		}

		// The planned min and max only ever widen, so the caller must seed them before the first
		// call.
		if (dtStart.before(employeeData.getPlannedMinTime()))
			employeeData.setPlannedMinTime(dtStart);
		if (dtEnd.after(employeeData.getPlannedMaxTime()))
			employeeData.setPlannedMaxTime(dtEnd);
	}

	private Collection filterUnavailableEvents(Collection events)
	{
		if (events == null)
			return null;

		Collection newEvents = new ArrayList(events.size());

		Iterator eventIter = events.iterator();
		while (eventIter.hasNext())
		{
			Event event = (Event) eventIter.next();
			// Events of type 1024 are dropped. A null input returns null, not an empty collection.
			if (event.getEventType() != 1024)
				newEvents.add(event);
		}

		return newEvents;
	}

	/**
	 * @param colEvents Events whose activities should be loaded.
	 * @return Set of activity IDs of the events, their OT extensions and children.
	 */
	public Collection getActivityIDsToLoad(Collection colEvents)
	{
		Collection colActivityIDsToLoad = new HashSet();
		if (colEvents == null)
		{ // null gives an empty collection
			return colActivityIDsToLoad;
		}
		Iterator itEvent = colEvents.iterator();
		while (itEvent.hasNext())
		{
			Event event = (Event) itEvent.next();
			ID idActivity = event.getActivityID();
			if (idActivity != null)
				colActivityIDsToLoad.add(idActivity);

			// Overtime-extension activities are included only when the extension length is
			// positive and the ID is set.
			if (event instanceof ShiftAssignment)
			{
				ShiftAssignment shiftAssignment = (ShiftAssignment) event;

				if (shiftAssignment.getExtensionBefore() > 0)
				{
					ID idActivityBefore = shiftAssignment.getOTExtensionBeforeActivityID();
					if (idActivityBefore != null)
						colActivityIDsToLoad.add(idActivityBefore);
				}
				if (shiftAssignment.getExtensionAfter() > 0)
				{
					ID idActivityAfter = shiftAssignment.getOTExtensionAfterActivityID();
					if (idActivityAfter != null)
						colActivityIDsToLoad.add(idActivityAfter);
				}
			}
			// This assumes getChildren() never returns null for any event.
			Iterator itChildEvent = event.getChildren().iterator();
			while (itChildEvent.hasNext())
			{
				Event eventChild = (Event) itChildEvent.next();
				ID idActivityChild = eventChild.getActivityID();
				if (idActivityChild != null)
					colActivityIDsToLoad.add(idActivityChild);
			}
		}

		return colActivityIDsToLoad;
	}

	/**
	 * @param colActivityIDsToLoad List of activityIDs which should be loaded.
	 * @return HashMap with <ActivityID,ActivityDM> pairs.
	 * @throws BbmFinderException
	 * @throws BbmException
	 * @throws RemoteException
	 */
	public HashMap loadActivities(Collection colActivityIDsToLoad)
	    throws BbmFinderException, BbmException, RemoteException
	{

		// Add ID_NONE incase nothing present.
		colActivityIDsToLoad.add(Activity.ACTIVITY_NONE);

		// The copy into a HashSet removes duplicates and keeps the removeAll check below from
		// touching the caller's collection.
		colActivityIDsToLoad = new HashSet(colActivityIDsToLoad);
		// Load the activities.
		HashMap hmActivities = ValueObjectUtil.getIDObjectMap(m_activityManager
		    .findActivities(colActivityIDsToLoad));

		// Check if all are loaded.
		colActivityIDsToLoad.removeAll(hmActivities.keySet());
		// Any requested ID that the finder did not return fails the whole load, rather than giving
		// a partial map.
		if (!colActivityIDsToLoad.isEmpty())
		{
			throw new BbmException(
			    "Activity Not found, ID = " + colActivityIDsToLoad);
		}
		return hmActivities;
	}

	public Collection dumpReportDataTestWithResult(Collection colEmployeeIDs,
	    int threadID, Date dateStart, Date dateEnd) throws BbmException
	{
		failed = new HashSet();
		dumpReportDataTest(colEmployeeIDs, threadID, dateStart, dateEnd);
		return failed;
	}

	/**
	 * This method is for testing only
	 */
	public void dumpReportDataTest(Collection colEmployeeIDs, int threadID,
	    Date dateStart, Date dateEnd) throws BbmException
	{
		Date dateCurrent = dateStart;

		Jdmo jdmo = new Jdmo();

		try
		{
			// The timestamps and the day before dateStart seed the dump timeline before the
			// day-by-day loop runs.
			this.updateDumpTimelineLastUpdatedDate(colEmployeeIDs, new Timestamp(
			    0L), new Timestamp(new Date("01/01/20 08:00:00").getTime()), jdmo,
			    new Date(dateStart.getTime() - 86400000L));

			Date date = new Date(dateStart.getTime());

			// The dump runs once per day from dateStart until dateEnd, with dateEnd excluded.
			// bDumpAll is false, so organisation, timezone and filter updates never run here.
			while (date.before(dateEnd))
			{
				dateCurrent = date;
				m_cat.info("Stats begin: dumpReportData," + " current time = "
				    + dateCurrent);

				dumpReportData(colEmployeeIDs, threadID, false, dateCurrent);
				date.setTime(date.getTime() + 86400000L);
			}
		}
		catch (Exception e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		finally
		{
			jdmo.cleanUp();
			jdmo = null;
		}
	}

	public void dumpReportData(Collection ids, int threadID) throws BbmException
	{
		dumpReportData(ids, threadID, true, getCurrentTime());
	}

	public Collection dumpReportDataWithResult(Collection ids, int threadID)
	    throws BbmException
	{
		failed = new HashSet();
		// The failure margin is returned inside the same set as the failed items, as a Double.
		double failedMargin = dumpReportData(ids, threadID, true, getCurrentTime());
		failed.add(new Double(failedMargin));
		return failed;
	}

	private Double dumpReportData(Collection ids, int threadID, boolean bDumpAll,
	    Date dateCurrent) throws BbmException
	{
		methodStart("dumpReportData", ids, new Integer(threadID), new Boolean(
		    bDumpAll));
		Jdmo jdmo = new Jdmo();
		Jdmo jdmoWarehouse = null;
		
		try
		{
			Date dateStartTimer = Calendar.getInstance().getTime();
			m_colFailedEmployeeIDs = new LinkedList();
			m_colFailedEmployeeFilterIDs = new LinkedList();
			statistic.clear();
			
			Collection colEmployeeIDs = null;
			if (ids == null)
			{
				colEmployeeIDs = m_employeeFilter.getEmployeeIDs(
				    Filter.createAllFilter(User.SUPER_USERID), -1, true,
				    0, Integer.MAX_VALUE);
			}
			else
				colEmployeeIDs = ids;

			// The lookback defaults to 30 days when the setting is missing, unreadable or
			// negative. Zero is accepted.
			int nReportMaxDataRefreshLookbackDays = 30;
			try
			{
				nReportMaxDataRefreshLookbackDays = m_dbConfigManager
						.getIntValue("obritix/report/MaxDataRefreshLookback");
				if (nReportMaxDataRefreshLookbackDays < 0)
					nReportMaxDataRefreshLookbackDays = 30;
			}
			catch (Exception e)
			{
			}
			
			/** usertransaction timeout for the report dump, taken only between 2 and 20 minutes. */
    	try {
    		int nUserTransactionTimeOut = m_dbConfigManager.getIntValue(
    				"obritix/reportdump/usertransactiontimeout");
    		// Only values from 120 to 1200 seconds replace the static timeout. Once set, a value
    		// lasts across later calls and instances.
    		if (nUserTransactionTimeOut >= 120 &&
    				nUserTransactionTimeOut <= 1200)
    			USERTRANSACTION_TIMEOUT = nUserTransactionTimeOut;
    	} catch (Exception e) {}
    	
			try {
				int nReportDumpMaxRetry = m_dbConfigManager.getIntValue(
						"obritix/report/Dump Max Retry");
				// A retry count only replaces the static default when it is positive, and it also
				// lasts across calls.
				if (nReportDumpMaxRetry > 0)
					REPORTDUMP_MAX_RETRY = nReportDumpMaxRetry;
			} catch (Exception e) {}

			// For example, with a lookback of 30 days the window starts 30 × 86,400,000 ms before
			// the current time. The end is 5,356,800,000 ms, which is 62 days, after it.
			Date dateStart = new Date(dateCurrent.getTime()
					- 86400000L * nReportMaxDataRefreshLookbackDays);
			// dateEnd is 62 days ahead
			Date dateEnd = new Date(dateCurrent.getTime() 
					+ 5356800000L);

			/** check in system configuration table whether this is temporarily stoppped */
			if (m_dbConfigManager.isTemporarilyStopReportDump())
				return 0.0;
			
			dumpReportData(colEmployeeIDs, dateStart, dateEnd, jdmo, true);
			Date dateStartTimer3 = Calendar.getInstance().getTime();
			if (bDumpAll && (threadID==1))
			{
				updateOrganizationDays(jdmo);
			}
			Date dateEndTimer3 = Calendar.getInstance().getTime();
			statistic.add("m_lTimeSpentPerCatUpdateOrganizationDays", (dateEndTimer3.getTime() - dateStartTimer3.getTime()));
			
			if (bDumpAll && (threadID==1)) // this is for Timezone Offset
			{
				updateTimeZones(jdmo);
			}

			Date dateStartTimer2 = Calendar.getInstance().getTime();
			int numOfFilters = 0;
			// Organisation days, timezones, filters and coaching impact are updated only in a full
			// dump on thread 1, so other threads do not repeat this shared work.
			if (bDumpAll && (threadID==1)) // run filter update only in the first thread
			{
				jdmoWarehouse = getWarehouseJdmo();
				numOfFilters = updateFilteredEmployees(jdmo, jdmoWarehouse);
				updateCoachingSessionImpact(jdmo, jdmoWarehouse);
				dumpedEmpFilterIDs = null;
			}
			Date dateEndTimer2 = Calendar.getInstance().getTime();
			// This timer adds to the organisation-days key rather than to UpdateEmployeeFilters,
			// so the two are reported together.
			statistic.add("m_lTimeSpentPerCatUpdateOrganizationDays", (dateEndTimer2.getTime() - dateStartTimer2.getTime()));

			Date dateEndTimer = Calendar.getInstance().getTime();
			long lTotalTime = dateEndTimer.getTime() - dateStartTimer.getTime();
			if (threadID == 1)
			    m_dbConfigManager.calculateNumOfSeatInUse();

			// If lTotalTime is 0, the percentages divide by zero and print as NaN or Infinity
			// rather than throwing.
			m_cat.info("REPORT DUMP STATS for thread # " + threadID + ": TIME SPENT IN EACH SECTION: TOTAL TIME=" + 
					lTotalTime/60000L + " Mins" + " - starttime=" + dateStartTimer +
					"\n\t\tInitialize: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatInitialize"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tChangedIntervals: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatChangedIntervals"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tGetRTAAData: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatGetRTAAData"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tTimeoffCalculation: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatTimeoffCalculation"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tUpdateRTAAData: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatUpdateRTAAData"))/(double)(lTotalTime)*100.0)) + 
					"\n\t\tUpdateEmployeeFilters: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatUpdateEmployeeFilters"))/(double)(lTotalTime)*100.0)) +
					"\n\t\tUpdateOrganizationDays: " + decFormat.format(((double)(statistic.get("m_lTimeSpentPerCatUpdateOrganizationDays"))/(double)(lTotalTime)*100.0)) +
					
					"\n\t# Inserts: " +
					"\n\t\t PublishedPlannedEvents: " + new Long(statistic.get("m_lTotalPublishedPlannedEventsDumped")) +
					"\n\t\t UnpublishedPlannedEvents: " + new Long(statistic.get("m_lTotalUnpublishedPlannedEventsDumped")) +
					"\n\t\t ActualEvents: " + new Long(statistic.get("m_lTotalActualEventsDumped")) +
					"\n\t\t Adherence Exceptions: " + new Long(statistic.get("m_lTotalAdherenceExceptionsDumped")) +
					"\n\t\t Total: " + new Long(statistic.get("m_lTotalPublishedPlannedEventsDumped") +
							statistic.get("m_lTotalUnpublishedPlannedEventsDumped") +
							statistic.get("m_lTotalActualEventsDumped") +
							statistic.get("m_lTotalAdherenceExceptionsDumped")) +
					
					"\n\tERRORS: " +
					"\n\t\tFAILED EMPLOYEES: " + m_colFailedEmployeeIDs + 
					"\n\t\tFAILED EMPLOYEE FILTERS: " + m_colFailedEmployeeFilterIDs);

			// Any failed employee makes the whole call throw, but failed filters only lower the
			// returned margin.
			if (!m_colFailedEmployeeIDs.isEmpty())
			{
				throw new BbmException("Report dump has errors: " +
				    m_colFailedEmployeeIDs.size() + " employees and " +
				    m_colFailedEmployeeIDs.size() +
				    " failed to dump. Please check log for details");
			}
			double failedMargin = 0;
			if (!m_colFailedEmployeeFilterIDs.isEmpty())
			{				
				// The margin is the share of filters that failed; for example, 2 failures out of 8
				// filters gives 0.25. With numOfFilters at 0, which happens off thread 1, the
				// result is Infinity.
				failedMargin = m_colFailedEmployeeFilterIDs.size()*1.0/numOfFilters;
			}
			return failedMargin;
		}
		catch (RemoteException e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		catch (BbmFinderException e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		catch (BbmUpdateException e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		catch (Exception e)
		{
			handleException(e, false);
			throw new BbmException(e);
		}
		finally
		{
			// Cleanup runs on every path, including the early return for a paused dump. The
			// warehouse Jdmo may still be null at this point.
			methodFinish();
			jdmo.cleanUp();
			jdmo = null;
			cleanupWarehouseJdmo(jdmoWarehouse);
		}
	}

    public void dumpTodaysReportDataForEmployees(Collection colEmployeeIDs) throws BbmException
    {
        methodStart("dumpTodaysReportDataForEmployees", colEmployeeIDs);
        try
        {
            Date dateEnd = new Date();
            // The range runs over the last 24 hours, ending now: 1000 * 60 * 60 * 24 = 86,400,000
            // ms.
            Date dateStart = new Date(dateEnd.getTime() - 1000 * 60 * 60 * 24);

            dumpReportDataForEmployees(colEmployeeIDs, dateStart, dateEnd);
        }
        finally
        {
            methodFinish();
        }
    }

    public void dumpReportDataForEmployees(Collection colEmployeeIDs,
                                           Date dateStart,
                                           Date dateEnd)
            throws BbmException
    {
        methodStart("dumpReportDataForEmployees", colEmployeeIDs, dateStart, dateEnd);
        Jdmo jdmo = new Jdmo();

        try
        {
            // failed is a static field that is reset on every call, so all instances see and
            // replace the same set.
            this.failed = new HashSet();
            dumpReportData(colEmployeeIDs, dateStart, dateEnd, jdmo, false);
            m_cat.info("ENTER: updateOrganizationDays");
            updateOrganizationDays(jdmo);
        }
        catch (Exception e)
        {
            handleException(e, false);
            throw new BbmException(e);
        }
        finally
        {
            methodFinish();
            jdmo.cleanUp();
        }
    }

    /**
     * Filters the employees, refreshes the warehouse's filtered-employee list, and dumps adherence
     * data only when requested. An unknown filter returns without doing anything.
     */
    public void dumpReportDataForEmployees(ID idFilter, Date dateStart, Date dateEnd, boolean bDumpAdherenceData)
            throws BbmException
    {
        methodStart("dumpReportDataForEmployees");
        Jdmo jdmo = new Jdmo();
        Jdmo jdmoWarehouse = null;

        try
        {
            // get entire filter record
            Filter filter = m_employeeFilter.getFilterByID(idFilter);
            // idFilter is dereferenced here, so a null filter ID throws and is rethrown as
            // BbmException.
            m_cat.info("dumpReportDataForEmployees: idFilter = " + idFilter.toString());
            if (filter == null)
            {
                // The finally block still runs, so both Jdmo objects are cleaned up.
                // cleanupWarehouseJdmo receives a null here.
                return;
            }

            // get employees
            Collection colEmployeeIDs =
                    m_employeeFilter.getEmployeeIDs(filter, -1, true, 0, Integer.MAX_VALUE);

            {
                // update warehouse
                jdmoWarehouse = getWarehouseJdmo();
                updateFilteredEmployees(jdmo, jdmoWarehouse, idFilter, colEmployeeIDs);
            }

            if (bDumpAdherenceData)
            {
                dumpReportData(colEmployeeIDs, dateStart, dateEnd, jdmo, false);
            }

        }
        catch (Exception e)
        {
            handleException(e, false);
            throw new BbmException(e);
        }
        finally
        {
            jdmo.cleanUp();
            cleanupWarehouseJdmo(jdmoWarehouse);
            methodFinish();
        }
    }

    /**
     * Dumps one batch of employees. It gathers RTAA data, applies timeoff, writes the timelines,
     * and commits them in one user transaction.
     */
    public void dumpReportDataChunk(Collection colEmployeeIDs,
                                    Date dateStart,
                                    Date dateEnd,
                                    Date dateLastUpdated,
                                    Jdmo jdmo,
                                    Date dateCurrent)
            throws BbmFinderException, BbmUpdateException, JdmoException, BbmException, RemoteException, TimeOffCalculatorException
    {
        methodStart("dumpReportDataChunk");

        // start timing
        Date dateStartTiming =
                Calendar.getInstance().getTime();

        Timestamp tsStart = new Timestamp(dateStart.getTime());
        Timestamp tsEnd = new Timestamp(dateEnd.getTime());

        // jdmo.cleanUp() runs before this chunk uses the shared Jdmo.
        jdmo.cleanUp();

        // get RTAA data
        RTAAData rtaaData =
                getRTAADataLocal(dateCurrent, colEmployeeIDs, dateStart, dateEnd, -1, true, 0, Integer.MAX_VALUE, dateLastUpdated, true);

        // end timing
        Date dateEndTiming =
                Calendar.getInstance().getTime();
        statistic.add("m_lTimeSpentPerCatGetRTAAData", dateEndTiming.getTime() - dateStartTiming.getTime());
        dateStartTiming =
                Calendar.getInstance().getTime();

        Collection colAdheranceExceptions = (Collection) new LinkedList();
        HashMap hmPlannedEventTimelines = new HashMap();
        HashMap hmUnpublishedPlannedEventTimelines = new HashMap();
        Collection colActualEventsTimeline = (Collection) new LinkedList();
        Collection colEmployeeData = rtaaData.getEmployeeData();

        // Get the Last Published Shift Assignment Start Time for the
        // batch of employees; it is used for the timeoff calculation
        int nNumEmployeesInBatch = 0;

        Collection colEmptyEmployeeIDs = (Collection) new LinkedList();
        Iterator itEmployeeID = colEmployeeIDs.iterator();
        while (itEmployeeID.hasNext())
        {
            ID idEmployee = (ID) itEmployeeID.next();
            // m_hmLastShiftAssignments must be non-null before this method runs, and it persists
            // across calls. Only employees with no cached entry are sent to the schedule manager,
            // so each employee's last published shift start is fetched at most once.
            if (m_hmLastShiftAssignments.get(idEmployee) == null)
            {
                colEmptyEmployeeIDs.add(idEmployee);
            }
        }
        HashMap hmLastShiftAssignments = m_scheduleAccessManager.getLastPublishedShiftAssignmentStartTime(colEmptyEmployeeIDs);
        Iterator itEmployeeID1 = colEmptyEmployeeIDs.iterator();
        while (itEmployeeID1.hasNext())
        {
            ID idEmployee = (ID) itEmployeeID1.next();
            Date dateLast = (Date) hmLastShiftAssignments.get(idEmployee);
            if (dateLast == null)
            {
                m_hmLastShiftAssignments.put(idEmployee, new Date(1000 * 60 * 60 * 20));
            }
            else
            {
                m_hmLastShiftAssignments.put(idEmployee, dateLast);
            }
        }

        // Calculate the Timeoff according to shift assignments and Time Off Modifications
        // only employees whose last shift assignment starts before dateEnd need the timeoff calculation
        Collection colEmployeeIDsRequiringTimeoffCalc = (Collection) new LinkedList();
        // This starts at dateEnd and only moves earlier. It ends as the earliest cached last shift
        // start in the batch, which bounds the HOO and holiday query window below.
        Date dateEarliestLastShiftAssignment = dateEnd;
        Iterator itEmployeeID2 = colEmployeeIDs.iterator();
        while (itEmployeeID2.hasNext())
        {
            ID idEmployee = (ID) itEmployeeID2.next();

            Date dateLast = (Date) m_hmLastShiftAssignments.get(idEmployee);
            // dateLastUnpublished is the same value as dateLast, so the earlier-of-the-two
            // comparison below always keeps dateLast. An employee is selected for timeoff
            // calculation only when that date is before dateEnd.
            Date dateLastUnpublished = dateLast;
            Date dateEarlierSAEnd = null;
            if (dateLast != null)
            {
                dateEarlierSAEnd = dateLast;
                if (dateLastUnpublished != null && dateLastUnpublished.before(dateEarlierSAEnd))
                {
                    dateEarlierSAEnd = dateLastUnpublished;
                }
            }
            else if (dateLastUnpublished != null)
            {
                dateEarlierSAEnd = dateLastUnpublished;
            }

            if (dateEarlierSAEnd != null)
            {
                if (dateEarlierSAEnd.before(dateEarliestLastShiftAssignment))
                {
                    dateEarliestLastShiftAssignment = dateEarlierSAEnd;
                }
                if (dateEarlierSAEnd.before(dateEnd))
                {
                    colEmployeeIDsRequiringTimeoffCalc.add(idEmployee);
                }
            }
        }

        // get the WorkResourceAssignments of the employees requiring the timeoff calculation
        Map hmWorkResourceAssignments = m_workResourceManager.getWRAssignmentsWithTimeZone(colEmployeeIDsRequiringTimeoffCalc);
        HashMap hmOrganizations = new HashMap();

        {
            Iterator itEmployeeID3 = colEmployeeIDsRequiringTimeoffCalc.iterator();
            while (itEmployeeID3.hasNext())
            {
                ID idEmployee = (ID) itEmployeeID3.next();
                Collection colWorkResourceAssignments =
                        (Collection) hmWorkResourceAssignments.get(idEmployee);
                if (colWorkResourceAssignments != null)
                {
                    Iterator itWorkResourceAssignment = colWorkResourceAssignments.iterator();
                    while (itWorkResourceAssignment.hasNext())
                    {
                        WorkResourceAssignment workResourceAssignment =
                                (WorkResourceAssignment) itWorkResourceAssignment.next();
                        ID idOrganization = workResourceAssignment.getOrganizationID();

                        // check to see if this organization is in the map
                        if (!hmOrganizations.containsKey(idOrganization))
                        {
                            // Each organization ID is first stored with a null value so every ID
                            // is collected once. The Organization objects are then fetched in one
                            // call and replace the nulls. An ID the lookup does not return keeps a
                            // null value.
                            hmOrganizations.put(idOrganization, null);
                        }
                    }
                }
            }
        }

        // At this point, all of the organizations are represented by IDs in hashmap
        // get all of the organizations at once and then put the Organization objects
        // into the hash map
        Collection colOrganizationIDs = hmOrganizations.keySet();
        Collection colOrganizations = m_workResourceManager.getOrganizationsByIDs(colOrganizationIDs);
        Iterator itOrganization = colOrganizations.iterator();

        while (itOrganization.hasNext())
        {
            Organization organization = (Organization) itOrganization.next();
            ID idOrganization = organization.getID();

            hmOrganizations.put(idOrganization, organization);
        }

        // get the HOO and holiday assignments for all of the organizations that are represented
        // in the hashmap
        Date dateWinStart = dateEarliestLastShiftAssignment;
        // The window is clamped so it never starts before dateStart. For example, with a cached
        // start of 1970-01-01 20:00 and a dateStart of Mon 00:00, the window begins at Mon 00:00.
        if (dateWinStart.before(dateStart))
            dateWinStart = dateStart;

        HashMap hmOrganizationHOOAssignments =
                m_workResourceManager.getOrganizationHOOAssignments(colOrganizationIDs, dateWinStart, dateEnd);

        // Holiday methods use GMT times for dates
        TimeZone tzGMT = TimeZoneUtil.GMT_TIMEZONE;
        HashMap hmOrganizationHolidays =
                m_holidayManager.getHolidays(colOrganizationIDs, new LocalDate(dateWinStart, tzGMT), new LocalDate(dateEnd, tzGMT));

        Iterator itEmployeeData = colEmployeeData.iterator();
        while (itEmployeeData.hasNext())
        {
            EmployeeData employeeData = (EmployeeData) itEmployeeData.next();

            colAdheranceExceptions.addAll(employeeData.getAdheranceViolations());

            // apply time off modifications to events before processing
            if (!employeeData.getPlannedEvents().isEmpty())
            {
                Collection colPlannedEvents = employeeData.getPlannedEvents();

                // get the last shift assignment start time and hashmap information
                ID idEmployee = employeeData.getEmployeeID();
                Date dateLast = (Date) m_hmLastShiftAssignments.get(idEmployee);

                ShiftAssignment shiftAssignmentLast = new ShiftAssignment();
                shiftAssignmentLast.setStartTime(dateLast);

                if (m_cat.isDebugEnabled())
                {
                    m_cat.debug("Planned Events (before apply timeoff) for employee: " + idEmployee + " = " + colPlannedEvents);
                }

                // NOTE: THIS STATEMENT CALCULATES THE TIMEOFF FOR A SINGLE EMPLOYEE
                applyTimeoffModificationsToEvents(idEmployee, employeeData.getOriginalPublishedPlannedEvents(),
                        colPlannedEvents,
                        shiftAssignmentLast,
                        (Collection) hmWorkResourceAssignments.get(idEmployee),
                        hmOrganizations,
                        hmOrganizationHOOAssignments,
                        hmOrganizationHolidays, dateStart, dateEnd);

                // log published events that have no activity ID
                Collection colFlattenedEvents =
                        EventUtils.flattenEvents(colPlannedEvents);
                Event event = null;
                Iterator itEvent = colFlattenedEvents.iterator();
                while (itEvent.hasNext())
                {
                    event = (Event) itEvent.next();
                    if (event.getActivityID() == null)
                    {
                        m_cat.info("Null ActivityID detected (after apply Timeoff) on Published event: " + event);
                    }
                }

                if (m_cat.isDebugEnabled())
                {
                    m_cat.debug("Planned Events (after apply timeoff1) for employee: " + idEmployee + " = " + colPlannedEvents);
                }

                // convert employee planned events into timeline
                colPlannedEvents =
                        EventUtils.convertEventsToTimelineForSingleEmployee(colPlannedEvents, dateStart, dateEnd, rtaaData.getActivities());

                if (m_cat.isDebugEnabled())
                {
                    m_cat.debug("Planned Events (after apply timeoff2) for employee: " + idEmployee + " = " + colPlannedEvents);
                }

                // only put if not empty
                if (!colPlannedEvents.isEmpty())
                {
                    hmPlannedEventTimelines.put(idEmployee, colPlannedEvents);
                }
            }

            // dump un-published planned events
            if (!employeeData.getUnpublishedPlannedEvents().isEmpty())
            {
                ID idEmployee = employeeData.getEmployeeID();
                Collection colUnpublishedPlannedEvents = employeeData.getUnpublishedPlannedEvents();
                hmUnpublishedPlannedEventTimelines.put(idEmployee, colUnpublishedPlannedEvents);
            }

            if (!employeeData.getActualEvents().isEmpty())
            {
                Collection colActualEvents = employeeData.getActualEvents();
                colActualEventsTimeline.addAll(colActualEvents);
            }
        }

        // end timing
        Date dateEndTiming2 =
                Calendar.getInstance().getTime();
        statistic.add("m_lTimeSpentPerCatTimeoffCalculation", dateEndTiming2.getTime() - dateStartTiming.getTime());

        // start update transaction here
        UserTransaction userTransaction =
                m_sessionContext.getUserTransaction();

        boolean bAdhocDumpEnabled = true;

        try
        {
            // The timeout is set before begin() so it applies to this transaction. The DAO writes
            // that follow all run inside it, and any failure rolls all of them back together.
            userTransaction.setTransactionTimeout(1000);
            userTransaction.begin();
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmException(e.getMessage());
        }

        try
        {
            try
            {
                String strBool = m_dbConfigManager.getValue("obritix/report/enableAdhocDump");
                // The adhoc dump stays enabled unless the config value is exactly "false". A
                // missing value or any lookup error is swallowed and leaves the default of true.
                if (strBool.compareTo(new String("false")) == 0)
                    bAdhocDumpEnabled = false;
            }
            catch (Exception e)
            {
            }
            // start timing
            long startUpdateRTAA = System.currentTimeMillis();
            //get org days and SP days per work resource
            OrganizationDayDAO orgDayDAO =
                    new OrganizationDayDAO(jdmo);
            java.util.Calendar calendar1 = java.util.Calendar.getInstance();
            // The org-day and SP-day lookups are widened by one calendar day on each side. For
            // example, a Mon 00:00 to Tue 00:00 chunk queries Sun 00:00 to Wed 00:00.
            calendar1.setTime(tsStart);
            calendar1.add(java.util.Calendar.DATE, -1);
            Date orgDayStart = calendar1.getTime();

            calendar1 = java.util.Calendar.getInstance();
            calendar1.setTime(tsEnd);
            calendar1.add(java.util.Calendar.DATE, 1);
            Date orgDayEnd = calendar1.getTime();

            HashMap orgDaysPerWKRS =
                    orgDayDAO.getOrgDaysPerWorkResource(colEmployeeIDs, orgDayStart, orgDayEnd);
            HashMap spDaysPerWKRS =
                    orgDayDAO.getSPDaysPerWorkResource(colEmployeeIDs, orgDayStart, orgDayEnd);

            // The IDs are copied and sorted so the DAOs handle employees in ascending ID order.
            // This also leaves the caller's collection unsorted and unchanged.
            colEmployeeIDs = new ArrayList(colEmployeeIDs);
            Collections.sort((ArrayList) colEmployeeIDs);

            long start, end;
            // dump planned event data to data base for Published Events
            PlannedEventTimeLineDAO plannedDAO =
                    new PlannedEventTimeLineDAO(jdmo);

            // update published PlannedEvents timeline
            start = System.currentTimeMillis();
            HashMap pubPlannedEvents =
                    plannedDAO.updatePlannedEventsTimeline(colEmployeeIDs, hmPlannedEventTimelines,
                            rtaaData.getActivities(), rtaaData.getParentEventsMap(),
                            orgDaysPerWKRS, spDaysPerWKRS, tsStart, tsEnd, false, bAdhocDumpEnabled);
            end = System.currentTimeMillis();
            if (m_cat.isDebugEnabled())
            {
                m_cat.debug("update published planned event timeline  for employees: " + colEmployeeIDs + " cost:" + (end - start));
            }

            statistic.add("m_lTotalPublishedPlannedEventsDumped", RTAAUtil.getNumberOfValues(pubPlannedEvents));
            // update un-Published PlannedEvents timeline
            start = System.currentTimeMillis();
            HashMap unPubPlannedEvents =
                    plannedDAO.updatePlannedEventsTimeline(colEmployeeIDs, hmUnpublishedPlannedEventTimelines,
                            rtaaData.getActivities(), rtaaData.getParentEventsMap(),
                            orgDaysPerWKRS, spDaysPerWKRS, tsStart, tsEnd, true, bAdhocDumpEnabled);
            end = System.currentTimeMillis();
            if (m_cat.isDebugEnabled())
            {
                m_cat.debug("update unplanned event timeline  for employees: " + colEmployeeIDs + " cost:" + (end - start));
            }

            statistic.add("m_lTotalUnpublishedPlannedEventsDumped", RTAAUtil.getNumberOfValues(unPubPlannedEvents));

            // a 14 day range that has not ended yet: skip the actual events and adherence exceptions
            if (TimeZoneUtil.numberOfDays(dateStart, dateEnd) == 14 && dateEnd.after(new Date(System.currentTimeMillis())))
            {
                try
                {
                    userTransaction.commit();
                }
                finally
                {
                    methodFinish();
                }
                return;
            }

            Iterator i = colAdheranceExceptions.iterator();
            while (i.hasNext())
            {
                RTAAException exception = (RTAAException) i.next();
                // Only exceptions that both start before and end no later than dateCurrent are
                // kept. Exceptions still open at dateCurrent are dropped so that incomplete
                // intervals are not written.
                if (!exception.getStartTime().before(dateCurrent))
                {
                    i.remove();
                }
                else if (exception.getEndTime().after(dateCurrent))
                {
                    i.remove();
                }
            }
            Event event = null;
            i = colActualEventsTimeline.iterator();
            while (i.hasNext())
            {
                event = (Event) i.next();
                // Actual events use the same rule as exceptions: an event is kept only if it lies
                // completely before dateCurrent.
                if (!event.getStartTime().before(dateCurrent))
                {
                    i.remove();
                }
                else if (event.getEndTime().after(dateCurrent))
                {
                    i.remove();
                }
            }
            // adherence events
            AdherenceExceptionDAO exceptionDAO =
                    new AdherenceExceptionDAO(jdmo);
            start = System.currentTimeMillis();
            // Adherence exceptions are matched against the published planned events just written,
            // so this call must follow the published timeline update.
            HashMap exceptionEvents =
                    exceptionDAO.updateAdheranceExceptions(colEmployeeIDs, colAdheranceExceptions, pubPlannedEvents, tsStart, tsEnd, bAdhocDumpEnabled);
            end = new Date().getTime();

            if (m_cat.isDebugEnabled())
            {
                m_cat.debug("update adherence exception  for employees: " + colEmployeeIDs + " cost:" + (end - start));
            }
            statistic.add("m_lTotalAdherenceExceptionsDumped", RTAAUtil.getNumberOfValues(exceptionEvents));
            // actual events
            ActualEventDAO actualDAO =
                    new ActualEventDAO(jdmo);
            start = System.currentTimeMillis();
            HashMap actualEvents =
                    actualDAO.updateActualEventsTimeline(colEmployeeIDs, colActualEventsTimeline, rtaaData.getParentEventsMap(), orgDaysPerWKRS, spDaysPerWKRS, exceptionEvents, tsStart, tsEnd, bAdhocDumpEnabled);
            end = System.currentTimeMillis();
            if (m_cat.isDebugEnabled())
            {
                m_cat.debug("update actual event timeline  for employees: " + colEmployeeIDs + " cost:" + (end - start));
            }
            statistic.add("m_lTotalActualEventsDumped", RTAAUtil.getNumberOfValues(actualEvents));

            statistic.add("m_lTimeSpentPerCatUpdateRTAAData", end - startUpdateRTAA);
        }
        catch (Exception e)
        {
            try
            {
                userTransaction.rollback();
            }
            catch (Exception e2)
            {
                handleException(e2);
            }
            handleException(e);
            throw new BbmException(e.getMessage());
        }

        try
        {
            userTransaction.commit();
        }
        catch (Exception e)
        {
            handleException(e);
            throw new BbmException(e.getMessage());
        }
        finally
        {
            methodFinish();
        }
    }

    /**
     * Holds an organization together with its HOO assignments and holidays.
     */
    private class OrganizationInfo
    {
        private Organization m_organization;
        private Collection m_colOrganizationHOOAssignments;
        private Collection m_colOrganizationHolidays;

        public OrganizationInfo(Organization organization,
                                Collection colOrganizationHOOAssignments,
                                Collection colOrganizationHolidays)
        {
            m_organization =
                    organization;
            m_colOrganizationHOOAssignments =
                    colOrganizationHOOAssignments;
            m_colOrganizationHolidays =
                    colOrganizationHolidays;
        }

        public Organization getOrganization()
        {
            return m_organization;
        }

        public Collection getOrganizationHOOAssignments()
        {
            return m_colOrganizationHOOAssignments;
        }

        public Collection getOrganizationHolidays()
        {
            return m_colOrganizationHolidays;
        }
    }

    /**
     * Generates virtual shift assignments for the timeoff events of an employee.
     * No virtual shift assignments are generated before the work week that follows the
     * start of the last shift assignment.
     * @param idEmployee Employee for which the timeoff events are overlaid
     * @param colOriginalEvents Original events of the employee
     * @param colEvents The generated virtual shift assignment events are added to this collection
     * @param shiftAssignmentLast Last shift assignment of the employee, may be null
     * @param colWorkResourceAssignments
     * @param hmOrganizations
     * @param hmOrganizationHOOAssignments
     * @param hmOrganizationHolidays
     * @param dateStart Viewing window start date
     * @param dateEnd Viewing window end date
     * @throws TimeOffCalculatorException
     */
    private void applyTimeoffModificationsToEvents (
        ID idEmployee,
        Collection   colOriginalEvents,
        Collection   colEvents,
        ShiftAssignment shiftAssignmentLast,
        Collection   colWorkResourceAssignments,
        HashMap hmOrganizations,
        HashMap hmOrganizationHOOAssignments,
        HashMap hmOrganizationHolidays,
        Date dateStart,
        Date dateEnd
        ) throws TimeOffCalculatorException
    {
        methodStart ("applyTimeoffModificationsToEvents", idEmployee, shiftAssignmentLast, colWorkResourceAssignments, dateStart, dateEnd);
        try
        {
            TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge ();

            if (colWorkResourceAssignments == null)
                return;

            //Nothing to do if the last shift assignment starts at or after the end of the viewing window.
            if ((shiftAssignmentLast != null) && (!shiftAssignmentLast.getStartTime ().before (dateEnd)))
                return;

            //Use the TimeZone of an organization in the assignments to convert to local time.
            TimeZone timeZone = null;
            int nWeekStartDay = 0;

            //The time zone and week start day of the last assignment's organization are used.
            HashMap hmOrganizationInfo = new HashMap();
            for (Iterator itWorkResourceAssignment = colWorkResourceAssignments.iterator (); itWorkResourceAssignment.hasNext ();)
            {
                WorkResourceAssignment workResourceAssignment = (WorkResourceAssignment)itWorkResourceAssignment.next ();
                ID idOrganization = workResourceAssignment.getOrganizationID ();
                // Every assignment overwrites the time zone and week start day, so the last
                // assignment iterated decides both values.
                OrganizationInfo organizationInfo = new OrganizationInfo 
                (
                    (Organization)hmOrganizations.get (idOrganization),
                    (Collection)hmOrganizationHOOAssignments.get (idOrganization),
                    (Collection)hmOrganizationHolidays.get (idOrganization)
                );
                hmOrganizationInfo.put (idOrganization, organizationInfo);
                // Assumes every assignment's organization ID has an entry in hmOrganizations; a
                // missing entry throws here and is passed to handleException.
                timeZone = organizationInfo.getOrganization().getTimeZone ();
                
                nWeekStartDay = organizationInfo.getOrganization().getWeekStartDate ();
            }            

            // Without any time zone no local week boundary or day limits can be computed, so
            // nothing is generated.
            if (timeZone == null)
                return;

            Date dateWinStart = dateStart;
            if ((shiftAssignmentLast != null) && (shiftAssignmentLast.getStartTime().after (dateWinStart)))
            {                
                TimeZone tzLocal = timeZone;

                Calendar calLocalWeek = new GregorianCalendar ();
                Calendar calLocalDay = new GregorianCalendar ();
                Date date = shiftAssignmentLast.getStartTime ();
                
                calLocalDay.setTimeZone (tzLocal);
                calLocalDay.setTime (date);
                int nDayOfWeek = calLocalDay.get (Calendar.DAY_OF_WEEK);
                
                //First back up start date to the beginning of the current week.
                calLocalWeek.setTimeZone (tzLocal);
                calLocalWeek.setTime (date);
                // Moves back to the configured week start day within the same calendar week; e.g.
                // a Wednesday (4) with week start Sunday (1) adds -3 days. If the week start day
                // is later in the week than the shift day, the result lands after the shift day.
                calLocalWeek.add (Calendar.DATE, nWeekStartDay - nDayOfWeek);
                // When the week start computed above is still earlier than the shift start, the
                // shift is inside that week, so the window begins at the following week start. A
                // shift starting exactly at the week start instant is not moved forward.
                if (calLocalWeek.before (calLocalDay))
                {
                    //Ok that will get us the beginning of the current week in local time
                    //Go forward one week
                    calLocalWeek.add (Calendar.DATE, 7);
                }
                
                dateWinStart = calLocalWeek.getTime ();
                
                if (m_cat.isDebugEnabled())
                {
                    m_cat.debug("LastShiftAssignment StartTime = " + shiftAssignmentLast.getStartTime().toString() + "Next Work Week StartTime = " + dateWinStart.toString());
                }
            }

            //If the current week start date is past the end of the viewing window,
            // there is nothing for us to do.
            if (!dateWinStart.before (dateEnd))
            {
                return;
            }

            Collection colTimeOffEvents = new LinkedList ();
            Collection colUnavailabilities = new LinkedList();

            //First date of timeoff event could be before the work week of the first
            //timeoff event
            Date dateCalcStart = dateWinStart;
            Date dateCalcEnd = dateEnd;
            
            //Collect the events that end after the work-week start date.
            for (Iterator itEvent = colOriginalEvents.iterator(); itEvent.hasNext();) {

                Event event = (Event)itEvent.next();

                // Events that end at or before the window start never overlap the generation
                // window and are skipped.
                if (!event.getEndTime().after(dateWinStart)) {
                    continue;
                }

                switch (event.getEventType ()) {

                    // Only type 512 events receive virtual shift assignments. Type 1024 events are
                    // gathered into colUnavailabilities, which is not read again in this method.
                    case 512:

                        //Timeoff events get virtual shift assignments below
                        colTimeOffEvents.add (event);

                        // dateCalcStart and dateCalcEnd are widened to cover every collected
                        // timeoff event, but they are not read again in this method.
                        if (event.getStartTime().before (dateCalcStart))
                        dateCalcStart = event.getStartTime();

                        if (event.getEndTime().after (dateCalcEnd))
                        dateCalcEnd = event.getEndTime();

                        if (m_cat.isDebugEnabled())
                        {
                            m_cat.debug("Adding timeoff event: Start = " + event.getStartTime().toString() + " End = " + event.getEndTime().toString() +
                                 "ActivityID = " + event.getActivityID ().toString  ());
                        }

                        break;

                    case 1024:

                        colUnavailabilities.add (event);
                        
                        break;
                }

            }

            //Only one organization (and so one timezone) is used for the calculation.
            OrganizationInfo organizationInfo = null;
            
            // HashMap iteration order is unspecified, so the chosen organization can differ from
            // the one whose time zone was kept above when several organizations are present.
            for (Iterator itInfo = hmOrganizationInfo.values().iterator (); itInfo.hasNext (); )
            {
                organizationInfo = (OrganizationInfo) itInfo.next ();
                break;
            }
                                 
            //For all timeoff events saved above generate virtual shift assignments
            for (Iterator itTimeOffEvent = colTimeOffEvents.iterator();itTimeOffEvent.hasNext();)
            {
                Event eventTimeOff = (Event)itTimeOffEvent.next();

                Date dateTimeOffStart = eventTimeOff.getStartTime();
                Date dateTimeOffEnd = eventTimeOff.getEndTime();

                //If timeoff event starts/ends outside the window ignore those times for daily hours calculation
                Date dayStartDateWin = DateTimeUtil.getDayStart(dateWinStart, timeZone);
                Date dayEndDayEnd = DateTimeUtil.getDayEnd(dateEnd, timeZone);
                
                // When the timeoff starts before the window, generation begins at local midnight
                // of the window start day and not at the event's own start time.
                Date toPeriodStart = dateTimeOffStart.before(dayStartDateWin) ? dayStartDateWin : dateTimeOffStart;
                Date toPeriodEnd = dateTimeOffEnd.after(dayEndDayEnd) ? dayEndDayEnd : dateTimeOffEnd;

                DailyHoursBuckets dailyHoursBuckets = null;
                dailyHoursBuckets = bridge.getDailyHoursBucketsForDateRange(idEmployee, (TimeOffEvent)eventTimeOff, organizationInfo.getOrganization(), toPeriodStart, toPeriodEnd);
                
                
                Date date = new Date(toPeriodStart.getTime());
                while (date.before(toPeriodEnd)) {

                    // Each pass emits one virtual shift assignment starting at the day's timestamp
                    // and lasting that day's bucket hours; e.g. 7.5 bucket hours gives 7.5 *
                    // 3600000 = 27000000 ms. A bucket of zero hours yields an end equal to the
                    // start, so no event is added for that day.
                    Date dateEventStart = new Date(date.getTime());
                    Date dateEventEnd = new Date(date.getTime() + (long)(dailyHoursBuckets.getBucketHours(date) * 60.0 * 60.0 * 1000.0));
                    if (dateEventEnd.after(dateEventStart)) {

                        if (m_cat.isDebugEnabled())
                        {
                            m_cat.debug("Adding virtual SA: Start = " + dateEventStart.toString() + " End = " + dateEventEnd.toString() +
                                 "ActivityID = " + eventTimeOff.getActivityID ().toString  ());
                        }
                        
                        // Type 128 with overlay precedence 1 makes these virtual events rank like
                        // normal shifts when events are overlaid.
                        SimpleEvent simpleEvent = new SimpleEvent (null, 128, "Shift Assignment Approx for Timeoff Events", dateEventStart, dateEventEnd, eventTimeOff.getActivityID(), false, true, true, eventTimeOff.getWorkResourceIDs(), null);
                        simpleEvent.setOverlayPrecedence(1); //precedence level is that of normal shift
                        colEvents.add(simpleEvent);
                    }
                    
                    //Next day
                    date.setTime(date.getTime() + 86400000L);
                }
            }

        }
        catch (Exception ex)
        {
            handleException(ex);
        }
        finally
        {
            methodFinish();
        }
    }

  /**
   * Returns the employee IDs that have changed since the last report dump.
   * Duplicate IDs in the input are removed before they are passed to the temp table.
   * @param colEmployeeIDsIn - Collection of all Employee Ids that need to be checked for modification
   * @param dateStart - Work week start date
   * @param dateEnd - Work week end date
   * @param dateLastUpdated - Last report dump date
   * @return Collection of modified employee ids
   * @exception JdmoException thrown if any error encountered in SQL statement
   */
  public Collection getModifiedEmployeeIDs (
          Collection colEmployeeIDsIn, 
          Date dateStart, 
          Date dateEnd, 
          Date dateLastUpdated) throws JdmoException 
  {
      Jdmo jdmo = new Jdmo();
      try {
          return
          getModifiedEmployeeIDs (colEmployeeIDsIn, dateStart, dateEnd, dateLastUpdated, jdmo, getCurrentTime());
      } finally
      {
          jdmo.cleanUp();
      }
  }

  /**
   * Returns the employee IDs that have changed since the last report dump.
   * Duplicate IDs in the input are removed before they are passed to the temp table.
   * @param colEmployeeIDsIn - Collection of all Employee Ids that need to be checked for modification
   * @param dateStart - Work week start date
   * @param dateEnd - Work week end date
   * @param dateLastUpdated - Last report dump date
   * @param jdmo - use the jdmo object passed in
   * @param dateCurrent - Upper bound of the modification time
   * @return Collection of modified employee ids
   * @exception JdmoException thrown if any error encountered in SQL statement
   */
  private Collection getModifiedEmployeeIDs (
          Collection colEmployeeIDsIn, 
          Date dateStart, 
          Date dateEnd, 
          Date dateLastUpdated,
          Jdmo    jdmo,
          Date dateCurrent            
  ) throws JdmoException
  {
      methodStart ("getModifiedEmployeeIDs", colEmployeeIDsIn, dateStart, dateEnd);

      //Pass only a set of unique ids in case the caller added duplicates
      Collection colUniqueEmployeeIDs = new HashSet (colEmployeeIDsIn);


      //Convenience
      Timestamp tsStart         = new Timestamp (dateStart.getTime());
      Timestamp tsEnd           = new Timestamp (dateEnd.getTime());
      Timestamp tsLastUpdated   = new Timestamp (dateLastUpdated.getTime());
      Timestamp tsCurrent       = new Timestamp (dateCurrent.getTime());

      String inputEmpIDsTempTableName = null;
      String distinctOutputEmpIDsTempTableName = null;
      try
      {
          Collection colModifiedEmployeeIDs = new LinkedList ();

          // An empty input returns before any temp table is created, so the finally block has
          // nothing to drop.
          if (colUniqueEmployeeIDs.isEmpty())
          {
              return colModifiedEmployeeIDs;
          }

          //Create temp table for inputEmpIDs
          inputEmpIDsTempTableName = createTempTableForUniqueIntIDs("emp", jdmo, colUniqueEmployeeIDs);
          
          //Create empty temp table for the distinct output employee ids
          distinctOutputEmpIDsTempTableName = createTempTableForUniqueIntIDs("uEmp", jdmo, new ArrayList());

          //Employees with audit trail entries between last updated and current time
          //that impact the period between start date and end date
          String strQuery = " insert into " + distinctOutputEmpIDsTempTableName 
          + " (ID) " 
          + " select PRIMARYOBJECTID "
          + " from AUDITTRAILENTRY A "
          + " inner join " + inputEmpIDsTempTableName + " T on A.PRIMARYOBJECTID = T.ID"
          + " where ATWHEN > " + formatDBString(tsLastUpdated, jdmo)
          + " and ATWHEN < " + formatDBString(tsCurrent, jdmo)
          + " and IMPACTEND > " + formatDBString(tsStart, jdmo)
          + " and IMPACTSTART < " + formatDBString(tsEnd, jdmo)
          + " and MODULEID in (1, 2) ";

          jdmo.execute(strQuery);                  

          //Employees with time entry events in the period modified since last update
          String strQuery1 = " insert into " + distinctOutputEmpIDsTempTableName
          + " (ID) " + " select EMPLOYEEID from TIMEENTRYEVENT TEE " 
          + " inner join " + inputEmpIDsTempTableName + " T on TEE.EMPLOYEEID = T.ID"
          + " where UPDATETIMESTAMP between " 
          + tsStart.getTime() + " and " + tsEnd.getTime()
          + " and LASTMODIFIEDAT > " + formatDBString(tsLastUpdated, jdmo)
          + " and LASTMODIFIEDAT < " + formatDBString(tsCurrent, jdmo);
          jdmo.execute(strQuery1);                  

          //Employees with adherence overrides in the period modified since last update
          String strQuery2 = " insert into " + distinctOutputEmpIDsTempTableName
          + " (ID) "
          + " select EMPLOYEEID from ADHERENCEOVERRIDE A "
          + " inner join " + inputEmpIDsTempTableName + " T on A.EMPLOYEEID = T.ID"
          + " where ENDTIME > " + formatDBString(tsStart, jdmo)
          + " and STARTTIME < " + formatDBString(tsEnd, jdmo)
          + " and LASTMODIFIEDAT > " + formatDBString(tsLastUpdated, jdmo)
          + " and LASTMODIFIEDAT < " + formatDBString(tsCurrent, jdmo);              
          jdmo.execute(strQuery2);

          // The order by gives callers the IDs in ascending order.
          JdmoRowset rowset = jdmo.createRowset("select ID from "+distinctOutputEmpIDsTempTableName + " order by ID");
          while (rowset.next())
          {
              ID idEmployee = rowset.getID("ID");
              colModifiedEmployeeIDs.add(idEmployee);
          }

          return colModifiedEmployeeIDs;

      } finally
      {            
          // Both tables are dropped even when a query fails, because the temp table names are
          // fixed and a leftover table would clash with the next create on this connection.
          if (inputEmpIDsTempTableName != null)
            jdmo.execute("IF (OBJECT_ID('tempdb.." + inputEmpIDsTempTableName + "')) IS NOT NULL DROP TABLE " + inputEmpIDsTempTableName + " ;");
          
          if (distinctOutputEmpIDsTempTableName != null)
            jdmo.execute("IF (OBJECT_ID('tempdb.." + distinctOutputEmpIDsTempTableName + "')) IS NOT NULL DROP TABLE " + distinctOutputEmpIDsTempTableName + " ;");
          
          // This cleans up the caller's jdmo here as well, so the public overload and
          // dumpReportDataInner clean the same object again.
          jdmo.cleanUp ();
          methodFinish ();
      }

  }
    
    /**
     * Creates a temp table with a unique int ID column and fills it with the given ids.
     * @param prefix Prefix of the temp table name
     * @param jdmo
     * @param uniqueIDs The collection of unique ids to insert into the temp table
     * @return the native name of the temp table
     */
  private String createTempTableForUniqueIntIDs(String prefix, Jdmo jdmo, Collection<ID> uniqueIDs)
    throws JdmoException
  {
      try
      {
          // The name is built from a fixed prefix, so two tables on one connection need different
          // prefixes, as with "emp" and "uEmp".
          String origName = prefix + "GetModifiedEmployeeTempTable";
          String strTemptableName = jdmo.getNativeTemptableName(origName);
          jdmo.createTempTable (strTemptableName + " (ID int)");

        //Duplicate ids inserted later are ignored by the unique index
        jdmo.execute ("CREATE UNIQUE CLUSTERED INDEX index" + origName + " ON " + strTemptableName + " (ID) with ignore_dup_key");

        JdmoPCommand pc = jdmo.createPCommand (
            "insert into " + strTemptableName + " values(?)");

        //Convenience 
        HashMap param = new HashMap();
        int ix = 0;

        //Add new rows
        for (ID id : uniqueIDs)
        {
            param.clear();
            param.put(new Integer(1), new Integer(id.toInt()));
            pc.setParams(param);
            pc.addBatch();
        }
        jdmo.executeBatchPCommand(pc);
        return strTemptableName;
      }

      catch (SQLException e)
      {
          throw new JdmoException (e);
      }
  }

  String getDateString (Date date)
  {
      if (date == null) return "null";
      return date.toString ();
  }
	
	/**
	 * Groups employees whose last dump time falls in the same 12-hour bucket, so they can share
	 * one set of dump windows.
	 */
	private static class EmployeeLastUpdatedGroup {
		/*
		 * A collection for employeeIDs that share the same last dump
		 * timestamp window
		 */
		private Collection m_colEmployeeIDs = new LinkedList();

		/*
		 * The earliest lastUpdated date of the grouped employeeIDs
		 */
		private Date m_dateLastUpdated = null;

		/**
		 * Constructor
		 * 
		 * @param dateLastUpdated
		 *            last updated date/time for the employeeIDs
		 */
		public EmployeeLastUpdatedGroup(Date dateLastUpdated) {
			m_dateLastUpdated = dateLastUpdated;
		}

		/**
		 * Method to update the grouped last updated date if the dateLastUpdated
		 * passed in is earlier than the grouped date time
		 * 
		 * @param dateLastUpdated
		 *            last updated timestamp for an employeeID
		 */
		public void updateLastUpdatedDate(Date dateLastUpdated) {
			if (dateLastUpdated != null
					&& dateLastUpdated.before(m_dateLastUpdated)) {
				m_dateLastUpdated = dateLastUpdated;
			}
		}

		/**
		 * Method to return the earliest updated date that has been kept for the
		 * grouped employeeIDs
		 * 
		 * @return the earliest updated date for this lastUpdatedGroup
		 */
		public Date getLastUpdatedDate() {
			return m_dateLastUpdated;
		}

		/**
		 * Method to add an employeeID into this group
		 * 
		 * @param idEmployee
		 *            the employeeID to be added
		 */
		public void addEmployee(ID idEmployee) {
			m_colEmployeeIDs.add(idEmployee);
		}

		/**
		 * Method to retrieve all the employeeIDs' of the employeeIDs grouped
		 * 
		 * @return all the employeeIDs of the employeeIDs group
		 */
		public Collection getEmployeeIDs() {
			return m_colEmployeeIDs;
		}
	}

  private Collection dumpReportDataInner (
        Collection colEmployeeIDs,
        Date dateStart,
        Date dateEnd,
        Date dateLastUpdated,
        Jdmo jdmo,
        Date dateCurrent
        ) throws BbmFinderException, BbmUpdateException, BbmException, JdmoException, BbmException, RemoteException
  {
   return dumpReportDataInner(colEmployeeIDs,dateStart,dateEnd,dateLastUpdated,jdmo,false,dateCurrent);
  }
  
  private Collection dumpReportDataInner (
            Collection colEmployeeIDs, 
            Date dateStart,
            Date dateEnd,
            Date dateLastUpdated,
            Jdmo jdmo,
            boolean isDumpNoAuditEntryButHasShiftEmployee,
            Date dateCurrent
      ) throws BbmFinderException, BbmUpdateException, BbmException, JdmoException, BbmException, RemoteException
  {
        methodStart ("dumpReportDataInner", colEmployeeIDs, dateStart, dateEnd, dateLastUpdated);
        
        try
        {
            Collection colEmployeeIDsFailed = new LinkedList();
            Collection colModifiedEmployeeIDs = null;                         
            
            //get recently modified employee ids
            int nRetry = 0;
            // The stop flag is checked before every attempt; when it is set, nothing is queried
            // and the null result returns an empty failure list below.
            while (!m_dbConfigManager.isTemporarilyStopReportDump()) {
                try
                {                
                    colModifiedEmployeeIDs = getModifiedEmployeeIDs (
                            colEmployeeIDs, dateStart, dateEnd, dateLastUpdated, jdmo, dateCurrent);
                // In what-if mode the draft shiftassignment table is checked; otherwise the
                // published table is. Employees without audit changes who have a shift overlapping
                // the period are then also dumped.
                if (isDumpNoAuditEntryButHasShiftEmployee || whatIfMode)  {
                    //Also add the remaining employees that have shift assignments overlapping the period
                    ArrayList doubleCheckEmployeeIDs = new ArrayList (colEmployeeIDs);
                    doubleCheckEmployeeIDs.removeAll (colModifiedEmployeeIDs);
                    if (!doubleCheckEmployeeIDs.isEmpty ()) {
                        StringBuffer sb = new StringBuffer(200);
                        sb.append(" select distinct workresourceid from ")
							.append(whatIfMode ? "shiftassignment" : "shiftassignmentpub")
							.append(" where workresourceid in ")
                            .append(jdmo.createInClause(doubleCheckEmployeeIDs));
                        sb.append(" and starttime < '")
                            .append(JdmoUtil.formatDBString(dateEnd)).append("'");
                        sb.append(" and ").append(jdmo.dateAddMinutes("DURATION", "STARTTIME"));
                        // Overlap test: the shift starts before the period end and its start plus
                        // DURATION minutes ends after the period start.
                        sb.append(" > '" + JdmoUtil.formatDBString(dateStart)).append("'");
                        JdmoRowset rs = jdmo.createRowset(sb.toString());
                        while(rs.next()){
                            colModifiedEmployeeIDs.add(rs.getID(1));
                        }
                    }
                        
                }
                } catch (JdmoException e) {
                    // Up to REPORTDUMP_MAX_RETRY (10) retries follow the first attempt, 11 tries
                    // in all, with no delay between them. After that the JdmoException is logged
                    // and rethrown.
                    if (nRetry < REPORTDUMP_MAX_RETRY) {
                        nRetry ++;
                        continue;
                    } else {
                        m_cat.info("Report Dump fails to getModifiedEmployeeIDs after retrying " + nRetry + " times");
                        throw e;
                    }
                }
                // Leaves the loop after the first attempt that succeeds. Only the catch branch
                // continues the loop.
                break;            
            }

            
            if (colModifiedEmployeeIDs == null || colModifiedEmployeeIDs.isEmpty())
            {
                return colEmployeeIDsFailed;
            }
    
            //Dump the data of the modified employees
            colEmployeeIDsFailed.addAll(dumpReportDataInnerInner(colModifiedEmployeeIDs, dateStart, dateEnd, jdmo, dateCurrent));
        	// m_colFailedEmployeeIDs must be set before this runs; it collects failures across
        	// calls.
        	m_colFailedEmployeeIDs.addAll(colEmployeeIDsFailed);
        	// Removing the failures makes the logged Modified count include only employees dumped
        	// successfully.
        	colModifiedEmployeeIDs.removeAll(colEmployeeIDsFailed);
        	 m_cat.info("Stats: Inner Chunk dumped - Total: " + colEmployeeIDs.size() + ", Modified: " + colModifiedEmployeeIDs.size() + ", Failed: " + colEmployeeIDsFailed.size() + ", Start: " +
                     dateStart + ", End: " + dateEnd + ", LastUpdated: " + dateLastUpdated);
            return colEmployeeIDsFailed;
        } finally
        {
            jdmo.cleanUp();
            methodFinish ();
        }          
    }


	/**
	 * The main routine where does the dump work
	 * 
	 * @param colEmployeeIDs
	 * @param dateStart
	 * @param dateEnd
	 * @param jdmo
	 * @param bFullDump
	 * @throws BbmFinderException
	 * @throws BbmUpdateException
	 * @throws BbmException
	 * @throws JdmoException
	 * @throws BbmException
	 * @throws RemoteException
	 */
	private
	void dumpReportData(Collection colEmployeeIDs
						, Date dateStart
						, Date dateEnd
						, Jdmo jdmo
						, boolean bFullDump
						) throws BbmFinderException, BbmUpdateException, BbmException, JdmoException, BbmException, java.rmi.RemoteException
	{
		super.methodStart("dumpReportData", new Object[] {colEmployeeIDs, dateStart, dateEnd});
		int nReportDumpChunkSize2 = 14;
		try 
		{
			// round the end up to a year boundary at least one year later
			Date dateAbsEnd = new Date( ((dateEnd.getTime()+63072000000L) / 31536000000L) * 31536000000L);
			m_hmLastShiftAssignments = new HashMap();
			
			m_colFailedEmployeeIDs = new LinkedList();
			m_colFailedEmployeeFilterIDs = new LinkedList();

			Date dateCurrent = getCurrentTime();

			Date dateStartTiming = Calendar.getInstance().getTime();

			// remove terminated employees without planned events in this timeframe
			Collection colTerminatedEmployeeIDs = getTerminatedEmployees(colEmployeeIDs, new Timestamp(dateStart.getTime()), jdmo);
			Collection colTerminatedEmployeesWithoutPlannedEvents = getEmployeesWithoutPlannedEvents(colTerminatedEmployeeIDs, new Timestamp(dateStart.getTime()), new Timestamp(dateEnd.getTime()), jdmo);
			// This mutates the caller's collection. The terminated IDs are computed as of
			// dateStart, and only those with no planned events in [dateStart, dateEnd) are
			// dropped.
			colEmployeeIDs.removeAll(colTerminatedEmployeesWithoutPlannedEvents);
			//initialize reportdump timeline employees			
			initializeDumpTimelineLastUpdatedDate(colEmployeeIDs, jdmo);
			Collection colActivityIDs = m_activityManager.findActivitiesIds(new ActivityFilter(0));
			loadActivities(colActivityIDs);			
			Date dateEndTiming = Calendar.getInstance().getTime();
			statistic.add("m_lTimeSpentPerCatInitialize",dateEndTiming.getTime() - dateStartTiming.getTime());

			//Collection for keeping track of employeeIDs which failed to dump
			Collection colFailedEmployeeIDs = new LinkedList();

			// The purpose of these few lines are:
			// 1) For those employeeIDs in the timeline table we will need to
			//    retrieve their last updated date/time
			// 2) For those employeeIDs that are not yet in the timeline table
			//    we can simply assume they will need a full dump
			HashMap hmLastUpdatedWindows = getDumpTimelineLastUpdatedWindows(colEmployeeIDs, new Timestamp(dateStart.getTime()), new Timestamp(dateEnd.getTime()), jdmo);
			HashMap hmEmployeeLastUpdatedGroups = new HashMap();
			Iterator itEmployeeID = colEmployeeIDs.iterator();
			while (itEmployeeID.hasNext())
			{
				// For each employeeID, get its last updated date/time, and if
				// the last updated date/time is the same as the key, then
				// group the employeeID with others by including it into the
				// map's colEmployeeIDs
				ID idEmployee = (ID) itEmployeeID.next();
				LastUpdatedWindow lastUpdatedWindow = (LastUpdatedWindow) hmLastUpdatedWindows.get(idEmployee);
				Date dateLastUpdated = null;
				if (lastUpdatedWindow != null)
				{
					dateLastUpdated = lastUpdatedWindow.getLastUpdatedDate();
				}
				else {
					
					m_cat.info("lastUpdatedWindow = null for employeeid: "+idEmployee);
					
				}
				if (dateLastUpdated == null)
				{
					
					m_cat.info("dateLastUpdated = null for employeeid: "+idEmployee);
					// Employees that have no timeline row, or have a null timestamp, are given the
					// epoch. They all fall into the epoch group, and their incremental dump later
					// starts at dateStart.
					dateLastUpdated = new Date(0);
				}
				// Assign this employee into a group with similar last updated date/time
				Date dateEmployeeLastUpdatedGroupKey = null;
				// group key: last updated date rounded down to 12 hours
				dateEmployeeLastUpdatedGroupKey = new Date(((dateLastUpdated.getTime()) / (1000L*60*60*12)) * (1000L*60*60*12));
				EmployeeLastUpdatedGroup employeeLastUpdatedGroup = null;
				if (hmEmployeeLastUpdatedGroups.containsKey(dateEmployeeLastUpdatedGroupKey))
				{
					employeeLastUpdatedGroup = (EmployeeLastUpdatedGroup) hmEmployeeLastUpdatedGroups.get(dateEmployeeLastUpdatedGroupKey);
					// The group keeps the earliest timestamp of its members. Dumping from that
					// point covers every member, at the cost of re-dumping some data for the later
					// ones.
					employeeLastUpdatedGroup.updateLastUpdatedDate(dateLastUpdated);
				}
				else
				{
					employeeLastUpdatedGroup = new EmployeeLastUpdatedGroup(dateLastUpdated);
					hmEmployeeLastUpdatedGroups.put(dateEmployeeLastUpdatedGroupKey, employeeLastUpdatedGroup);
				}
				employeeLastUpdatedGroup.addEmployee(idEmployee);
			}

			new LinkedList();
			
			//Dump the employees group by group, where each group contains those employees that
			//require a similar fragment of data to be dumped
			
			Collection colEmployeeLastUpdatedGroupKeys = hmEmployeeLastUpdatedGroups.keySet();
			Iterator itEmployeeLastUpdatedGroupKey = colEmployeeLastUpdatedGroupKeys.iterator();
			while (itEmployeeLastUpdatedGroupKey.hasNext())
			{
				Date dateEmployeeLastUpdatedGroupKey = (Date) itEmployeeLastUpdatedGroupKey.next();
				EmployeeLastUpdatedGroup employeeLastUpdatedGroup = (EmployeeLastUpdatedGroup) hmEmployeeLastUpdatedGroups.get(dateEmployeeLastUpdatedGroupKey);
				Collection colEmployeeIDsWithSameLastUpdatedDate = employeeLastUpdatedGroup.getEmployeeIDs();
				
				Collection colEmployeeIDsChunk = colEmployeeIDsWithSameLastUpdatedDate;
				
				Date dateLastUpdated = employeeLastUpdatedGroup.getLastUpdatedDate();				
				//CASE 1: If the end date has already passed, 
				//then it will be dumping only data for specified startDate & EndDate and no incremental and future dump
				if (dateEnd != null && dateCurrent.after(dateEnd)) {
					// When the config flag is set, the method returns before any dumping and
					// before the timeline update.
					if(m_dbConfigManager.isTemporarilyStopReportDump()){
						return;
					}
					m_cat.info("As endDate is not null, it will be dumping only data for specified startDate & EndDate and no incremental and future dump");
					colFailedEmployeeIDs.addAll(dumpReportDataInner(colEmployeeIDsChunk,dateStart,dateEnd,new Date(0),jdmo,dateCurrent));
					m_cat.info("Stats: Size = " + new Integer(colEmployeeIDsChunk.size()) + 
						", Failed = " + new Integer(colFailedEmployeeIDs.size()));
					continue;
					
				}else {
					//CASE 2: Perform incremental and future dumps
					//Employees whose default time off hours changed get a dump
					//from the start date to current time.
					Collection dumpToCur = new ArrayList(colEmployeeIDsChunk);
					// This is checked against the group's earliest timestamp. The employees it
					// returns get one dump from dateStart up to now and are removed from
					// dumpToCur, so the incremental and backward dumps below skip them.
					Collection empDefaultTimeOffHourCountChanged =  getEmployeesWhosDefaultTimeOffHourCountChanged(dumpToCur, dateLastUpdated, jdmo);
					if (!empDefaultTimeOffHourCountChanged.isEmpty()){
						m_cat.info("Time Off hours have changed, full dump to current time");
						
						colFailedEmployeeIDs.addAll(dumpReportDataInner(empDefaultTimeOffHourCountChanged,dateStart,dateCurrent,dateLastUpdated,jdmo,dateCurrent));
						//removed, because this dump covers dateStart to dateCurrent
						dumpToCur.removeAll(empDefaultTimeOffHourCountChanged);
					}				
					//The incremental dump starts no earlier than the starting date
					Date dateLast = dateLastUpdated;
					// The incremental dump never starts before dateStart.
					if ( dateLast.before(dateStart)) {
						dateLast = dateStart;
					}
					
					if (dateLast.before(dateCurrent)) {
						m_cat.info("Begin incremental dump to current time: ");
						// The extra boolean argument selects an overload of dumpReportDataInner.
						// Only this incremental call uses it.
						colFailedEmployeeIDs.addAll(dumpReportDataInner(dumpToCur,dateLast,dateCurrent,dateLastUpdated,jdmo,true,dateCurrent));
					}
				
					
					// This is a copy so that dateLast is left alone. The loop below moves date
					// backwards in place, and dateWinStart aliases it, so the clamp on the next
					// line must rebind the local rather than change date.
					Date date = new Date(dateLast.getTime());
					
					//dump backwards to the start date in chunks of nReportDumpChunkSize2 days
					while (date.after(dateStart)) {
				
						Date dateWinEnd = new Date(date.getTime());
						// The window is 14 days. For example, with dateLast = June 30 and
						// dateStart = June 1, the windows are June 16 to June 30, then June 1 to
						// June 16 (clamped). The loop ends when date is no longer after dateStart.
						date.setTime(date.getTime() - 86400000L*nReportDumpChunkSize2);
						Date dateWinStart =  date;
						if ( dateWinStart.before(dateStart) ) {
							dateWinStart = dateStart;
						}
						colFailedEmployeeIDs.addAll(dumpReportDataInner(dumpToCur,dateWinStart,dateWinEnd,dateLastUpdated,jdmo,dateCurrent));
						
					}
					
					m_cat.info("Begin incremental dump from current time to future");
					
					//dump forward to the end date in chunks of nReportDumpChunkSize2 days
					Date dateFutureCursor = new Date(dateCurrent.getTime());
					while (dateFutureCursor.before(dateEnd)) {
				
						Date dateWinStart = new Date(dateFutureCursor.getTime());
						// dateWinEnd aliases the cursor, so the window object passed on is the
						// same Date that the next iteration advances.
						dateFutureCursor.setTime(dateFutureCursor.getTime() + 86400000L*nReportDumpChunkSize2);
						Date dateWinEnd = dateFutureCursor;
						if ( dateWinEnd.after(dateEnd) ) {
							dateWinEnd = dateEnd;
						}
						colFailedEmployeeIDs.addAll(dumpReportDataInner(colEmployeeIDsChunk,dateWinStart,dateWinEnd,dateLastUpdated,jdmo,dateCurrent));
					}

					//	see if we should dump even further into future
			        if (bFullDump) {
						// A full dump also covers dateEnd to the rounded year boundary that
						// dateAbsEnd holds.
						colFailedEmployeeIDs.addAll(dumpReportDataInner(colEmployeeIDsChunk,dateEnd,dateAbsEnd,dateLastUpdated,jdmo,dateCurrent));
			        }


					// Prepare and post the statistical result for each group by lastUpdated date/time
					m_cat.info("Stats: Last updated group passed"
							+ " - lastUpdated = " + dateLastUpdated
							+ ", Size = " + new Integer(colEmployeeIDsChunk.size())
							+ ", Failed = " + new Integer(colFailedEmployeeIDs.size()));
				}
				
				
			}

			// update all the passed employees' reportdump timeline last updated date
			// begin
			if (bFullDump)	{
				try {
					// Only employees that never appear in a failed chunk get their timeline
					// advanced. Failed ones keep their old timestamp, so their next run regroups
					// them as earlier and re-dumps.
					Collection colPassedEmployeeIDs = new LinkedList(colEmployeeIDs);
					colPassedEmployeeIDs.removeAll(colFailedEmployeeIDs);
					updateDumpTimelineLastUpdatedDate(colPassedEmployeeIDs, new Timestamp(dateStart.getTime()), new Timestamp(dateAbsEnd.getTime()),jdmo,dateCurrent);
				} catch (Exception e) {
					m_cat.info("ERROR: failed to update reportdump timestamp");
				}
			} //end, update all the passed employees' reportdump timeline last updated date

		}
		finally
		{
			super.methodFinish();
		}
	}
	/**
	 * Dumps the employees in chunks, retrying each failing chunk.
	 *    
	 * @return the employeeIDs of the chunks that finally failed
	 * @throws BbmFinderException
	 */

	
	private  Collection dumpReportDataInnerInner(Collection colEmployeeIDs, Date dateStart, Date dateEnd, Jdmo jdmo,Date dateCurrent) throws BbmFinderException, BbmUpdateException, JdmoException,BbmException
	{
		super.methodStart("dumpReportDataInnerInner", new Object[] { colEmployeeIDs, dateStart, dateEnd });
		int nReportDumpChunkSize1 = 100;		
		try {
			// Any failure while reading the config is swallowed, which leaves the default of 100.
			// A negative configured value picks 50 for more than one thread and 100 otherwise. A
			// configured zero is kept, and it makes every employee its own chunk.
			nReportDumpChunkSize1 = m_dbConfigManager.getIntValue("obritix/report/Dump Chunk Size1");
			// a negative configured size falls back to a default depending on the thread count
			if (nReportDumpChunkSize1 < 0)
			{
				int i_reportDumpThreads = m_dbConfigManager.getIntValue("obritix/report/NumberOfThread");
				if (i_reportDumpThreads > 1) {
					nReportDumpChunkSize1 = 50;
				} else {
					nReportDumpChunkSize1 = 100;
				}
			}
		} catch (Exception e) {}
		
		try {
			Collection colEmployeeIDsChunk = new LinkedList();
			Collection colEmployeeIDsFailed = new LinkedList();
			int nTotalEmployees = colEmployeeIDs.size();
			int nNumEmployeesDumped = 0;
			Iterator itEmployeeID = colEmployeeIDs.iterator();
			while (itEmployeeID.hasNext()) {
				ID idEmployee = (ID)itEmployeeID.next();
				colEmployeeIDsChunk.add(idEmployee);
				// A chunk is flushed when it reaches the size limit or when the input runs out, so
				// the last chunk may be smaller.
				if ((colEmployeeIDsChunk.size() < nReportDumpChunkSize1) && itEmployeeID.hasNext()) {
					continue;
				}
				//The policy here is to retry the chunk REPORTDUMP_MAX_RETRY times;
				//if it still hits an error, give up and mark all the employeeIDs of that chunk
				//as a failure 
				int nMaxRetry = REPORTDUMP_MAX_RETRY;
				// The loop breaks on success or after the final failure. That gives one attempt
				// plus REPORTDUMP_MAX_RETRY retries, which is 11 calls when the value is 10.
				for (int nRetry = 0; ; nRetry++) {
					try {
						dumpReportDataChunk(colEmployeeIDsChunk, dateStart, dateEnd, null, jdmo,dateCurrent);
					} catch (Exception e) {
						handleException(e);
						if (nRetry < nMaxRetry) {
							if (m_cat.isDebugEnabled()) {
								m_cat.debug("Exception in dumpReportDataChunk: retry count = "+ new Integer(nRetry));
							}
							continue;
						}
						colEmployeeIDsFailed.addAll(colEmployeeIDsChunk);
						m_cat.info("ReportChunk failed for EmployeeIDs: "+colEmployeeIDsChunk);
					}

				
					// nRetry reaches nMaxRetry only on the path that gave up. Every earlier break
					// is a success, so only successful chunks are counted as dumped.
					if (nRetry < nMaxRetry) {
						nNumEmployeesDumped += colEmployeeIDsChunk.size();
					}
					break;
				}
				//collect the failures in the shared static set
			    if (failed != null)
			        failed.addAll(colEmployeeIDsFailed);
				m_cat.info("Stats: Chunk Dumped, Size = " + new Integer(nTotalEmployees) + 
					"Dumped: "+new Integer(nNumEmployeesDumped)+
					" Failed: "+new Integer(colEmployeeIDsFailed.size()));
				// Clearing lets the chunk list be reused. The failed list has already copied the
				// IDs by addAll.
				colEmployeeIDsChunk.clear();
			}
			return colEmployeeIDsFailed;
		}
		finally {
			// The shared jdmo is cleaned up after this method and after each helper query. Callers
			// should not expect rowsets to survive across these calls.
			jdmo.cleanUp();
			super.methodFinish();
		}

	}

		
	
	private String formatDBString(Timestamp timeStamp, Jdmo jdmo) {
		return ("'"+JdmoUtil.formatDBString(timeStamp)+"'");
	}

	
	/**
	 * Holds the timeline row read for one employee: its ID and LASTMODIFIEDAT, which may be null.
	 */
	private static class LastUpdatedWindow {
		/*
		 * employeeID
		 */
		private ID m_idEmployee = null;

		/*
		 * The lastUpdated date of the employeeID
		 */
		private Date m_dateLastUpdated = null;

		/**
		 * Constructor
		 * 
		 * @param idEmployee
		 *            the employeeID
		 * @param dateLastUpdated
		 *            last updated date/time for the employeeID
		 */
		public LastUpdatedWindow(ID idEmployee, Date dateLastUpdated) {
			m_idEmployee = idEmployee;
			m_dateLastUpdated = dateLastUpdated;
		}

		/**
		 * Method to return the last updated date of the employeeID
		 * 
		 * @return the last updated date for this window
		 */
		public Date getLastUpdatedDate() {
			return m_dateLastUpdated;
		}

		ID getEmployeeID() {
			return m_idEmployee;
		}
	}

	private HashMap getDumpTimelineLastUpdatedWindows(Collection colEmployeeIDs, Timestamp tsStart, Timestamp tsEnd, Jdmo jdmo) throws JdmoException {
		super.methodStart("getDumpTimelineLastUpdatedDate", new Object[] {colEmployeeIDs, tsStart, tsEnd});
		try {
			HashMap hmLastUpdatedWindows = new HashMap();
			// An empty input returns an empty map without running a query, so the query is never
			// built with an empty IN clause.
			if (colEmployeeIDs.isEmpty()) {
				return hmLastUpdatedWindows;
			}
			// select all employeeIDs that are currently in dump timeline table
			// between the report dump's start and end dates
			String strQuery = "select WORKRESOURCEID, LASTMODIFIEDAT from REPORTDUMPLASTUPDATED where (STARTDATE <= " + formatDBString(tsStart, jdmo) + " or STARTDATE is null)"
		    					    + " and (ENDDATE > " + formatDBString(tsEnd, jdmo) + " or ENDDATE is null)";
			strQuery += " and WORKRESOURCEID in " + jdmo.createInClause(colEmployeeIDs);
			JdmoRowset r = jdmo.createRowset(strQuery);
			while (r.next()) {
				ID idEmployee = r.getID("WORKRESOURCEID");
				Date dateLastModified = r.getTimestamp("LASTMODIFIEDAT");
				LastUpdatedWindow lastUpdatedWindow = new LastUpdatedWindow(idEmployee, dateLastModified);
				hmLastUpdatedWindows.put(idEmployee, lastUpdatedWindow);
			}
			return hmLastUpdatedWindows;
		}
		finally {
			jdmo.cleanUp();
			super.methodFinish();
		}
	}
	private Collection getEmployeesWithoutPlannedEvents(Collection colEmployeeIDs, Timestamp tsStart, Timestamp tsEnd, Jdmo jdmo) throws JdmoException {
		super.methodStart("getEmployeesWithoutPlannedEvents", new Object[] {colEmployeeIDs, tsStart, tsEnd});
		m_cat.info("Begin: getEmployeesWithoutPlannedEvents(" + colEmployeeIDs.size() + ")" + " Start: " + tsStart + ", End: " + tsEnd);
		Collection colEmployeeIDsWithoutPlannedEvents = new LinkedList();
		try {
			// An empty input returns early so that no query is built with an empty IN clause.
			if (colEmployeeIDs.isEmpty()) {
				return colEmployeeIDsWithoutPlannedEvents;
			}
			String arrFieldNames[] = {"ID"};

			String strQuery = 
				"\tselect EMPLOYEEAM.ID from EMPLOYEEAM " +
				"\twhere   EMPLOYEEAM.ID in " + jdmo.createInClause(colEmployeeIDs) +
				"  and not exists " +
				"\t\t( select 1 from PLANNEDEVENTTIMELINE " +
				"\t\t\twhere PLANNEDEVENTTIMELINE.WORKRESOURCEID = EMPLOYEEAM.ID" +
				" \t\tAND PLANNEDEVENTTIMELINE.ACTIVITYID <> -4001 " +
				"\t\t\tand (PLANNEDEVENTTIMELINE.ENDTIME > " + formatDBString(tsStart, jdmo) +
				"\t\t\tor PLANNEDEVENTTIMELINE.ENDTIME is null) " +
				"\t\t\tand (PLANNEDEVENTTIMELINE.STARTTIME < " + formatDBString(tsEnd, jdmo) +
				"\t\t\tor PLANNEDEVENTTIMELINE.STARTTIME is null) " +
				"     ) " ;
			JdmoRowset r = jdmo.createRowset(strQuery);
			while (r.next()) {
				ID idEmployee = r.getID("ID");
				colEmployeeIDsWithoutPlannedEvents.add(idEmployee);
			}
			m_cat.info("End: getEmployeesWithoutPlannedEvents(" + colEmployeeIDsWithoutPlannedEvents.size() + ")");
			return colEmployeeIDsWithoutPlannedEvents;
		}
		finally {
			jdmo.cleanUp();
			super.methodFinish();
		}
	}

	/**
	 * Returns those employees of the given list that are terminated as of tsStart.
	 * @param colEmployeeIDs
	 * @param tsStart
	 * @param jdmo
	 * @return
	 * @throws BbmFinderException 
	 * @throws RemoteException 
	 */
	private HashSet getTerminatedEmployees(Collection colEmployeeIDs,
			Timestamp tsStart, Jdmo jdmo) throws BbmFinderException, RemoteException {
		Collection ids = m_workResourceManager.getTerminatedEmployeeIDs(tsStart);
		// This mutates the collection returned by the manager. The result holds only IDs that are
		// present in colEmployeeIDs.
		ids.retainAll(colEmployeeIDs);
			
		return new HashSet(ids);
	}

    /**
     * For each given employee that has more than one REPORTDUMPLASTUPDATED row, those rows are
     * replaced with a single row that keeps only the latest LASTMODIFIEDAT and has null start and
     * end dates. Employees with zero or one row are left unchanged.
     */
    private void initializeDumpTimelineLastUpdatedDate(Collection colEmployeeIDs, Jdmo jdmo) throws JdmoException
    {
        m_cat.info("Begin: initializeDumpTimelineLastUpdatedDate(" + colEmployeeIDs.size() + ")");

        // This method ensures that atmost one record exists for each employee ID 
        // in colEmployeeIDs in REPORTDUMPLASTUPDATED

        Collection colEmployeeIDsToDel = new LinkedList();
        
        // Check the number of existing rows for each employee
        // and execute the following query to adjust
        String strQuery = "select WORKRESOURCEID, count(1) CNT, max(LASTMODIFIEDAT) MAXLASTMODIFIEDAT "
        		+ "from REPORTDUMPLASTUPDATED "
                + "where WORKRESOURCEID in "
                + jdmo.createInClause(colEmployeeIDs)
                + " group by WORKRESOURCEID having count(1) > 1";

        ArrayList colFieldValues = new ArrayList<Object[]>();
        JdmoRowset r = jdmo.createRowset(strQuery);

        //Populate the employee IDs with multiple rows into colEmployeeIDsToDel
        while (r.next())
        {
            ID idEmployee = r.getID("WORKRESOURCEID");
            int nCnt = r.getInt("CNT");
            Timestamp tsLastUpdated = r.getTimestamp("MAXLASTMODIFIEDAT");

            if (nCnt > 1)
            {
                colEmployeeIDsToDel.add(idEmployee);
                
                //Insert the corresponding rows to colFieldValues to insert into REPORTDUMPLASTUPDATED table
                Object[] arrFieldValues = { null, // ID
                    idEmployee, // WORKRESOURCEID
                    null, // STARTDATE
                    null, // ENDDATE
                    tsLastUpdated }; // LASTMODIFIEDAT
                
                colFieldValues.add(arrFieldValues);
            }
        }  

        if (!colEmployeeIDsToDel.isEmpty()){
            // Add each Employee ID and tsLastUpdated to REPORTDUMPLASTUPDATED
            String[] arrFieldNames = { 
                "ID", "WORKRESOURCEID", "STARTDATE", "ENDDATE", "LASTMODIFIEDAT" };
            
            int[] arrFieldTypes = { 
                Types.INTEGER, // ID
                Types.INTEGER, // WORKRESOURCEID
                Types.TIMESTAMP, // STARTDATE
                Types.TIMESTAMP, // ENDDATE
                Types.TIMESTAMP }; // LASTMODIFIEDAT 

            // Remove the rows for the above employees
            m_cat.info("REPORTDUMPLASTUPDATED was reset for the following employees: " + colEmployeeIDsToDel);

            // The delete runs before the insert so the new single row is not removed with the
            // duplicates.
            strQuery = "delete from REPORTDUMPLASTUPDATED "
        	         + " where WORKRESOURCEID in "
        	         + jdmo.createInClause(colEmployeeIDsToDel);   
            jdmo.addBatch(strQuery);
            jdmo.executeBatch();

            jdmo.insertBatchAndExecute("REPORTDUMPLASTUPDATED", arrFieldNames, arrFieldTypes, colFieldValues);
        }   

        m_cat.info("End: initializeDumpTimelineLastUpdatedDate(" + colFieldValues.size() + ")");
    }

    /**
     * Replaces every REPORTDUMPLASTUPDATED row of the given employees with one row each carrying
     * the new range and modification time. The jdmo is cleaned up afterwards even if this fails.
     */
    private void updateDumpTimelineLastUpdatedDate(Collection colEmployeeIDs, Timestamp tsStart, Timestamp tsEnd, Jdmo jdmo, Date dateModifiedAt)
    throws JdmoException 
    {
        Timestamp tsModifiedAt = new Timestamp(dateModifiedAt.getTime());
        methodStart("updateDumpTimelineLastUpdatedDate", colEmployeeIDs, tsStart, tsEnd, tsModifiedAt);
        try
        {
            String strEmployeeIDsInClause = jdmo.createInClause(colEmployeeIDs);

            ArrayList colFieldValues = new ArrayList<Object[]>();

            //delete any existing entries for this set of EmployeeIDs
            String strQuery = "delete from REPORTDUMPLASTUPDATED where WORKRESOURCEID in " + strEmployeeIDsInClause;
            jdmo.addBatch(strQuery);
            jdmo.executeBatch();

            //add each employeeID with tsStart, tsEnd and tsModifiedAt into colFieldValues
            String[] arrFieldNames = { "ID", "WORKRESOURCEID", "STARTDATE", "ENDDATE", "LASTMODIFIEDAT" };
            int[] arrFieldTypes = { Types.INTEGER, Types.INTEGER, Types.TIMESTAMP, Types.TIMESTAMP, Types.TIMESTAMP };
            Iterator itEmployeeID = colEmployeeIDs.iterator();
            while (itEmployeeID.hasNext())
            {
                ID idEmployee = (ID) itEmployeeID.next();

                Object[] arrFieldValues = { 
                    null, // ID
                    idEmployee, // WORKRESOURCEID
                    tsStart, // STARTDATE
                    tsEnd, // ENDDATE
                    tsModifiedAt }; // LASTMODIFIEDAT
                colFieldValues.add(arrFieldValues);
            }

            jdmo.insertBatchAndExecute("REPORTDUMPLASTUPDATED", arrFieldNames, arrFieldTypes, colFieldValues);

        }
        finally
        {
            jdmo.cleanUp();
            methodFinish();
        }
    }

    /**
     * Replaces the whole content of ADHOC_DUMP_EMPLOYEEIDS with the given IDs. The rows of every
     * caller are deleted, not just those of this call.
     */
    private void populateEmployeeIDs(Collection colEmployeeIDs, Jdmo jdmo) throws JdmoException
    {        
        try
        {
            String strQuery = "delete from ADHOC_DUMP_EMPLOYEEIDS";
            jdmo.addBatch(strQuery);
            jdmo.executeBatch();

            //add each employeeID to a batch
            String[] arrFieldNames = { "ID" };

            int[] arrFieldTypes = { Types.INTEGER };

            ArrayList colFieldValues = new ArrayList<Object[]>();
            Iterator itEmployeeID = colEmployeeIDs.iterator();
            while (itEmployeeID.hasNext())
            {
                ID idEmployee = (ID) itEmployeeID.next();

                Object[] arrFieldValues = { idEmployee };
                colFieldValues.add(arrFieldValues);
            }

            jdmo.insertBatchAndExecute("ADHOC_DUMP_EMPLOYEEIDS", arrFieldNames, arrFieldTypes, colFieldValues);

        }
        finally
        {
            jdmo.cleanUp();
            methodFinish();
        }
    }
    
    public int updateFilteredEmployees(Jdmo jdmo, Jdmo jdmoWarehouse) throws JdmoException, BbmFinderException, RemoteException
    {
        methodStart("updateFilteredEmployees");
        Collection<Filter> employeeFilters = null;
        try
        {
            int nRetry = 0; 
            // Filter lookup runs in its own transaction with up to 10 retries; each failed try is
            // rolled back before the next begin.
            UserTransaction ut = m_sessionContext.getUserTransaction();                
            while (true)
            {
                try
                {
                	ut.setTransactionTimeout(USERTRANSACTION_TIMEOUT);
                    ut.begin();
                    // In on-demand mode only the filters in dumpedEmpFilterIDs are dumped. When
                    // that collection is null or empty, nothing is dumped and the method returns
                    // 0.
                    boolean isOnDemandDump = (m_dbConfigManager.getIntValue("obritix/report/DumpEmpFilterOnDemand") == 1);
                    if (isOnDemandDump)
                    {
                    	if (dumpedEmpFilterIDs != null && !dumpedEmpFilterIDs.isEmpty())
                    	   employeeFilters = m_employeeFilter.getFilters(dumpedEmpFilterIDs);
                    } else
                    {
                       employeeFilters = m_employeeFilter.getAllFiltersForDump();
                    }
                    ut.commit();
                    break;
                } catch (Exception e)
                {                    
                    if (nRetry < REPORTDUMP_MAX_RETRY)
                    {
                        handleException(e);
                        ut.rollback();
                        nRetry++;
                        continue;
                    }
                    ut.rollback();
                    m_cat.info("Report Dump fails to getFilters after retrying " + nRetry + " times");                    
                    handleException(e);
                    if (e instanceof BbmFinderException) throw (BbmFinderException)e;
                    // Any exception that is neither a BbmFinderException nor a RemoteException
                    // makes this cast throw ClassCastException. The outer catch then logs it and
                    // does not rethrow.
                    throw (RemoteException)e;                    
                }                
            }
            
            if (employeeFilters == null || employeeFilters.isEmpty())
               return 0; 
            
            // The warehouse tables are cleared and the filter rows are written there before the
            // memberships are dumped to it.
            prepBpwarehousedb(jdmoWarehouse, employeeFilters);
            if (jdmoWarehouse != null) {
            	dumpEmpFilters(jdmoWarehouse,employeeFilters); 
            } 
            
            dumpEmpFilters(jdmo, employeeFilters);
        } catch (Exception e)
        {
        	jdmo.cleanUp();
            cleanupWarehouseJdmo(jdmoWarehouse);        
            handleException(e);
            m_cat.info("Failed to dump employee filters");
        } finally
        {
            methodFinish();
        }
        
        return (employeeFilters == null) ? 0 : employeeFilters.size(); 
    }

    /**
     * A failure on one filter is logged and its ID is recorded in m_colFailedEmployeeFilterIDs,
     * which must be non-null here; the remaining filters are still processed.
     */
    private void dumpEmpFilters(Jdmo jdmo,Collection colFilters) throws JdmoException {
    	
    	m_cat.info("Begin dumping " + colFilters.size() + " Employee Filters");
        int nNumDumped = 0; 
        Iterator iFilter = colFilters.iterator();
        while (iFilter.hasNext())
        {
            Filter filter = (Filter) iFilter.next();                            
            try
            {                
                // Employee IDs are requested with limit Integer.MAX_VALUE, so the whole membership
                // is read in one call.
                Collection colEmployeeIDs = m_employeeFilter.getEmployeeIDs(filter, -1, true, 0, Integer.MAX_VALUE);
                insertEmployeeFilterWorkresource(jdmo, filter, colEmployeeIDs);
                nNumDumped++; 
                if ((nNumDumped%50) == 0)
                	m_cat.info(nNumDumped + " Employee Filters dumped successfully"); 
            } catch (Exception e)
            {
            	jdmo.cleanUp();
                handleException(e);
                m_cat.info("Failed to dump Employee Filter: Name = " + filter.getFilterName() + ", ID = " + filter.getFilterID());                
                m_colFailedEmployeeFilterIDs.add(filter.getFilterID());
            }

        }
    }          
    
    private void insertEmployeeFilterWorkresource(Jdmo jdmo, Filter filter, Collection colEmployeeIDs) throws JdmoException {
    	// The member IDs are passed to the stored procedure through a temp table; its native name
    	// goes in as a string parameter.
    	String empIDListTempTableName = jdmo.getNativeTemptableName(jdmo.createTempTableFromCollectionOfIds(colEmployeeIDs));
    	JdmoQuery query = jdmo.createQuery("SP_EMPFILTERWORKRES_DEL_INS", JdmoQuery.TYPE_PROCEDURE);
    	query.setParID(1, filter.getFilterID()); 
    	query.setParString(2, empIDListTempTableName); 
    	jdmo.execute(query); 
    	
    }
    
    /**
     * Refreshes a single filter with the given employee IDs on the main database and, when one is
     * given, on the warehouse.
     */
    public void updateFilteredEmployees(Jdmo jdmo, Jdmo jdmoWarehouse, ID idFilter, Collection colEmployeeIDs) throws JdmoException, BbmFinderException, RemoteException,CoreFinderException
    {           
        Filter filter = m_employeeFilter.getFilterByID(idFilter);
        Collection<Filter> employeeFilters = new LinkedList<Filter>(); 
        employeeFilters.add(filter);
        prepBpwarehousedb(jdmoWarehouse, employeeFilters); 
        m_cat.info("updateFilteredEmployees(Jdmo jdmo, Jdmo jdmoWarehouse: colEmployeeIDs.size() = " + colEmployeeIDs.size());
        insertEmployeeFilterWorkresource(jdmo, filter, colEmployeeIDs);
        if (jdmoWarehouse != null) {
            insertEmployeeFilterWorkresource(jdmoWarehouse, filter, colEmployeeIDs);
        }
    }
    
    private void prepBpwarehousedb(Jdmo jdmoWarehouse, Collection<Filter> employeeFilters) {
        if (jdmoWarehouse != null) { 
        	Collection<ID> employeeFilterIDs = new LinkedList<ID>(); 
        	employeeFilters.forEach(employeeFilter -> employeeFilterIDs.add(employeeFilter.getFilterID()));
            try { 
                // Membership rows are deleted before filter rows, so no membership row is left
                // pointing at a filter being deleted.
                String strQuery = "delete from EMPLOYEEFILTERWORKRESOURCE where EMPLOYEEFILTERID in " + jdmoWarehouse.createInClause(employeeFilterIDs);   
                jdmoWarehouse.addBatch(strQuery);
                jdmoWarehouse.executeBatch();
                
                // Clean up employee filter and related EmployeeFilterWorkResource
                strQuery = "delete from EMPLOYEEFILTER where ID in " + jdmoWarehouse.createInClause(employeeFilterIDs);
                jdmoWarehouse.addBatch(strQuery);
                jdmoWarehouse.executeBatch();
                
                for (Filter employeeFilter : employeeFilters) {
                    HashMap hm = new HashMap();
                    hm.put("NAME", employeeFilter.getFilterName());
                    hm.put("BPUSERID", employeeFilter.getUserID());
                    User u = m_userManager.getUserByID(employeeFilter.getUserID());
                    if (u != null)
                        hm.put("USERNAME", u.getUserName());
                    hm.put("ID", employeeFilter.getFilterID());
                    if (m_employeeFilter.isRunContext(employeeFilter.getFilterID()))
                        hm.put("ISREPORTCONTEXT", true);
                    else
                        hm.put("ISREPORTCONTEXT", false);
                    jdmoWarehouse.addBatchInsert("EMPLOYEEFILTER", hm);
                    // serialize the batch execution per employee filter ID
                    synchronized (getIdLock(employeeFilter.getFilterID())) {
                    	jdmoWarehouse.executeBatch(); 
                    }
                }
            } catch (Exception e) {
                handleException(e);
                m_cat.info("Failed to prep BPWAREHOUSEDB EMPLOYEEFILTERWORKRESOURCE and EMPLOYEEFILTER tables");
            }
        }        
    }
    
    private ID getIdLock(ID id) {
    	// lockMap is static and is never pruned, so it keeps one entry per filter ID for the life
    	// of the class. Access goes through this block because HashMap is not thread-safe.
    	synchronized (lockMap) {
    		ID id1 = lockMap.get(id.toInt());
    		if (id1 == null) {
    			id1 = id;
    			lockMap.put(id.toInt(), id1);
    		}
    		return id1;
		}
    }

    public void updateCoachingSessionImpact(Jdmo jdmo, Jdmo jdmoWarehouse) throws JdmoException, BbmFinderException, RemoteException {
        methodStart("updateCoachingSessionImpact");
        try
        {
            // The target table is looked up in sys.tables; when it does not exist the whole step
            // is skipped.
            String strQuery = "select * from sys.tables where name = 'COACHINGSESSIONIMPACT'";
            JdmoRowset rs = jdmoWarehouse.createRowset(strQuery);

            if(rs.next()) { 
                strQuery = "delete from COACHINGSESSIONIMPACT";   
                jdmoWarehouse.addBatch(strQuery);
                jdmoWarehouse.executeBatch();

                strQuery = IOUtils.toString(getClass().getResourceAsStream("/com/calbeno/ejb/wfm/sql/COACHINGSESSIONIMPACTQUERY.sql"), "UTF-8");           
                rs = jdmo.createRowset(strQuery);
                
                while(rs.next()) {
                    StringBuffer sb = new StringBuffer(500);

                    sb.append("insert into COACHINGSESSIONIMPACT values(");
                    sb.append(rs.getString("COACHINGSESSIONID"));
                    sb.append(", ");
                    sb.append(rs.getString("EMPLOYEEID"));
                    sb.append(", ");
                    sb.append(rs.getString("COACHID"));
                    sb.append(", ");
                    // Dates are quoted only when present; a null date is written as SQL null,
                    // never as the text 'null'.
                    if(rs.getString("SCHEDULEDDATE") != null) sb.append("'").append(rs.getString("SCHEDULEDDATE")).append("'");
                    else sb.append("null");
                    sb.append(", ");
                    if(rs.getString("COMPLETIONDATE") != null) sb.append("'").append(rs.getString("COMPLETIONDATE")).append("'");
                    else sb.append("null");
                    sb.append(", ");
                    sb.append(rs.getString("STATUSID"));
                    sb.append(", ");
                    sb.append(rs.getString("RESULTID"));
                    sb.append(", ");
                    sb.append(rs.getString("SESSIONTYPEID"));
                    sb.append(", ");
                    sb.append(rs.getString("KPIID"));
                    sb.append(", ");
                    sb.append(rs.getString("PERIODICITYID"));
                    sb.append(", ");
                    sb.append(rs.getString("COACHINGTOPICID"));
                    sb.append(")");

                    jdmoWarehouse.addBatch(sb.toString());
                }

                jdmoWarehouse.executeBatch();
            }
        } catch (Exception e)
        {
        	jdmo.cleanUp();
            cleanupWarehouseJdmo(jdmoWarehouse);        
            handleException(e);
            m_cat.info("Failed to dump coaching session impact");
        } finally
        {
            methodFinish();
        }   
    }

    public void updateTimeZones(Jdmo jdmo) throws JdmoException
    {
        methodStart("updateTimeZones");

        try
        {   
            String strQuery = "SELECT ID FROM TIMEZONEAM";
            JdmoRowset r = jdmo.createRowset(strQuery);
            // TIMEZONEAM is filled only once; any existing row makes this return without
            // rebuilding it or touching the dstchanged value.
            if (r.next()) {
            	return ; 
            }
            
            String[] straTimeZoneIDs = TimeZone.getAvailableIDs(); 

            HashMap hmTimeZones = new HashMap();

            //Add new time zones
            for (int n = 0; n < straTimeZoneIDs.length; n++)
            {
                String strTimeZoneID = straTimeZoneIDs[n];
                TimeZone timeZone = TimeZone.getTimeZone(strTimeZoneID);
                hmTimeZones.put(strTimeZoneID, timeZone);
            }
                        
            // The table is filled for a window from 40 years before today to 80 years after it,
            // for every zone ID the JVM knows.
            insertIntoTimeZoneTableForGivenTimeZoneIDS(jdmo,straTimeZoneIDs, -40,80); 
            // The refresh timestamp is sent to the cache listeners before it is stored in config,
            // so both see the same millisecond value.
            String timezoneUpdateTime = Long.toString(System.currentTimeMillis());
            
            if(ChangeNotifier.getInstance() != null)
            	//Warn the caching mechanism that the time zones have changed
                ChangeNotifier.getInstance().notify(null, new BPConfigData("reportdump/dstchanged", timezoneUpdateTime), true);
            //Store the time zone update time in reportdump/dstchanged
            BbmManagerFactory.getDBConfigManager().setValue("reportdump/dstchanged", timezoneUpdateTime);                
        }
        catch (Exception e)
        {
            handleException(e);
        }
        finally
        {
            methodFinish();
        }
    }

    void insertIntoTimeZoneTableForGivenTimeZoneIDS(Jdmo jdmo, String[] straTimeZoneIDs, int startYear, int endYear) throws JdmoException {
    	for (int n = 0; n < straTimeZoneIDs.length; n++)
        {
            String strTimeZoneID = straTimeZoneIDs[n];
            TimeZone timeZone = TimeZone.getTimeZone(strTimeZoneID);            

            Calendar calStart = getDateInPastOrFutureYearWithSameMonthAndSameDayAsToday(timeZone, startYear);
            Calendar calEnd = getDateInPastOrFutureYearWithSameMonthAndSameDayAsToday(timeZone, endYear);
            int nBias = Integer.MAX_VALUE;
            Date dateLastBiasChange = null; 
            Calendar cal = calStart;
           HashMap<String, Object> hm = null; 
           HashMap<String, Object> previousEntry = null; 
             
            while (cal.before(calEnd))
            {
                Date date = cal.getTime();
                int nCurrentBias = Integer.MAX_VALUE;
                if (timeZone.inDaylightTime(date))
                    nCurrentBias = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
                else
                    nCurrentBias = cal.get(Calendar.ZONE_OFFSET);

                if (nCurrentBias != nBias)
                {
                    // A bias change is recorded as a period only when it is more than a month
                    // after the previous change, so short flips do not open a new row. The first
                    // change found (the starting bias at calStart) only sets dateLastBiasChange
                    // and writes nothing.
                    if( dateLastBiasChange != null && RTAAUtil.isDSTTransitionGreaterThanMonthApart(date, dateLastBiasChange) ) { 
                    	hm = new HashMap();
                    	hm.put("TIMEZONE", strTimeZoneID);
                    	hm.put("STARTTIME", JdmoUtil.formatDBString(new Timestamp(dateLastBiasChange.getTime())));
                    	hm.put("ENDTIME", JdmoUtil.formatDBString(new Timestamp(date.getTime())));
                    	// The bias is kept in milliseconds while scanning and stored in minutes,
                    	// e.g. 3,600,000 ms becomes 60.
                    	hm.put("BIAS", new Integer(nBias / (60 * 1000)));
                        if(previousEntry != null) { 
                            // The row held in previousEntry is written only after the next period
                            // is known, so its end time can be moved to the next period's start
                            // first. Otherwise a skipped short flip could leave a gap between
                            // consecutive rows.
                            adjustPreviousEntryEndTimeToMatchCurrentEntryStartTimeToEnsureContinuousPeriodOfDSTTransistions(previousEntry,dateLastBiasChange);
                            jdmo.addBatchInsert("TIMEZONEAM", previousEntry);
                            m_cat.debug("TimeZoneID : " + strTimeZoneID + " Starttime: "+previousEntry.get("STARTTIME") + " Endtime: "+previousEntry.get("ENDTIME"));  
                            previousEntry = hm; 
                        } 
                        if (previousEntry == null) { 
                        	previousEntry = hm; 
                        } 
                    }
                    nBias = nCurrentBias;
                    dateLastBiasChange = date; 
                }
                // The scan moves in one-hour steps, so a recorded transition time is accurate only
                // to the hour. With -40 to 80 years that is about 120 * 8766 ≈ 1,050,000
                // iterations per time zone.
                cal.add(Calendar.HOUR_OF_DAY, 1);                
            }
            
       	 // hm holds the last period built in the loop and has not been written yet, because
       	 // previousEntry was set to it. If no period was built, this writes nothing.
       	 if (hm != null) { 
       		 jdmo.addBatchInsert("TIMEZONEAM", hm);
       		 m_cat.debug("TimeZoneID : " + strTimeZoneID + " Starttime: "+hm.get("STARTTIME") + " Endtime: "+hm.get("ENDTIME"));  
       	 }

       	 // save the period from the last bias change up to the end of the range
            if( dateLastBiasChange != null && RTAAUtil.isDSTTransitionGreaterThanMonthApart(cal.getTime(), dateLastBiasChange) ) {
       	    Date date = cal.getTime();
       	    hm = new HashMap();
       	    hm.put("TIMEZONE", strTimeZoneID);
       	    hm.put("STARTTIME", JdmoUtil.formatDBString(new Timestamp(dateLastBiasChange.getTime())));
       	    hm.put("ENDTIME", JdmoUtil.formatDBString(new Timestamp(date.getTime())));
       	    hm.put("BIAS", new Integer(nBias / (60 * 1000)));
       	    
       	    jdmo.addBatchInsert("TIMEZONEAM", hm);
            m_cat.debug("TimeZoneID : " + strTimeZoneID + " Starttime: "+JdmoUtil.formatDBString(new Timestamp(dateLastBiasChange.getTime())) + " Endtime: "+JdmoUtil.formatDBString(new Timestamp(date.getTime())));  	 
            }    
        }      
    	jdmo.executeBatch();          
    }

   /**
    * This makes the previous entry end exactly where the current one starts, so consecutive
    * entries across a DST change leave no gap or overlap. The map holds ENDTIME in the formatted
    * database string form, and it is rewritten only when it differs.
    */
   private void adjustPreviousEntryEndTimeToMatchCurrentEntryStartTimeToEnsureContinuousPeriodOfDSTTransistions(Map<String, Object> previousEntry, Date currentTransistionStart){
      if(!previousEntry.get("ENDTIME").equals(JdmoUtil.formatDBString(new Timestamp(currentTransistionStart.getTime())))){
         previousEntry.put("ENDTIME", JdmoUtil.formatDBString(new Timestamp(currentTransistionStart.getTime())));
      }
   }

   /**
    * Utility method to get a date in future or past year and with a day of the month same as today
    *
    * @param timeZone The time zone to use for the returned calendar obj
    * @param noOfYearsFromCurrentYear -No of years from current year. Pass a negative value here for any date in past and positive number for any date in future
    *                                 If a value of 0 is passed for {@param noOfYearsFromCurrentYear} then the returned calendar object is the start of today in the given time zone.
    * @return The calendar obj set to midnight of the same month and day in the requested year.
    */
   protected Calendar getDateInPastOrFutureYearWithSameMonthAndSameDayAsToday(TimeZone timeZone, int noOfYearsFromCurrentYear){
      Calendar cal = Calendar.getInstance(timeZone);
      cal.add(Calendar.YEAR, noOfYearsFromCurrentYear);
      // The year is moved first and then the time of day is cleared, so the result is midnight in
      // the given zone. With Calendar.add, Feb 29 moved to a non-leap year becomes Feb 28.
      cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
      cal.set(Calendar.MILLISECOND, 0);
      return cal;
   }

   /**
    * Get current status information for a set of employees as of the current time using
    * the results from the RTAA Engine. Includes summary information per activity and per
    * employee.
    *
    * @param colEmployeeIDs List of employee ids for which to get status
    *
    * @return Current adherance status by employee and activity.
    *
    */
   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs ) throws BbmFinderException
   {
      // This overload passes no pushed ids, sort field -1, offset 0 and Integer.MAX_VALUE, which
      // returns every employee. It passes no time zone, so no day summary is added, and it uses
      // continuous mode.
      return getAdheranceStatusData( colEmployeeIDs, new LinkedList(), -1, false, 0, Integer.MAX_VALUE, true );
   }

   /**
    * Get current status information for a set of employees as of the current time using
    * the results from the RTAA Engine. Includes summary information per activity and per
    * employee.
    *
    * @param colEmployeeIDs List of employee ids for which to get status
    * @param colPushedEmployeeIDs List of ids to ensure are first in the list
    * @param nSortField Field of data to sort by
    * @param bIsAscending True if sort in ascending order
    * @param nOffset Index for paging of the data
    * @param nMaxEmployees Max number of employees to return
    *
    * @return Current adherance status by employee and activity.
    *
    */
   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs, Collection colPushedEmployeeIDs,
                                                      int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees ) throws RemoteException, BbmFinderException
   {
      return getAdheranceStatusData( colEmployeeIDs, colPushedEmployeeIDs, nSortField, bIsAscending, nOffset, nMaxEmployees, null, true );
   }

   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs, Collection colPushedEmployeeIDs,
                                                      int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, boolean bContinuousNonAdherance ) throws BbmFinderException
   {
      return getAdheranceStatusData( colEmployeeIDs, colPushedEmployeeIDs, nSortField, bIsAscending, nOffset, nMaxEmployees, null, bContinuousNonAdherance );
   }

   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs, Collection colPushedEmployeeIDs,
                                                      int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, TimeZone tz ) throws BbmFinderException
   {
      return getAdheranceStatusData( colEmployeeIDs, colPushedEmployeeIDs, nSortField, bIsAscending, nOffset, nMaxEmployees, tz, true );
   }

   /**
    * Get current status information for a set of employees as of the current time using
    * the results from the RTAA Engine. Includes summary information per activity and per
    * employee. Will also add day summary data if user time zone is non-null.
    *
    * @param colEmployeeIDs List of employee ids for which to get status
    * @param colPushedEmployeeIDs List of ids to ensure are first in the list
    * @param nSortField Field of data to sort by
    * @param bIsAscending True if sort in ascending order
    * @param nOffset Index for paging of the data
    * @param nMaxEmployees Max number of employees to return
    * @param userTimeZone If non-null, user's time zone used for the day summary data. Otherwise, no day summary data is added.
    *
    * @return Current adherance status by employee and activity.
    *
    */
   public AdheranceStatusData getAdheranceStatusData( Collection colEmployeeIDs, Collection colPushedEmployeeIDs,
                                                      int nSortField, boolean bIsAscending, int nOffset, int nMaxEmployees, TimeZone userTimeZone, boolean bContinuousNonAdherance ) throws BbmFinderException
   {
      methodStart( "getAdheranceStatusData", colEmployeeIDs );

      try
      {
         // Look back 16 hours and 1 minute from now.
         Date dateCurrent = getCurrentTime();
         // 57660000 ms is 16 h (57,600,000 ms) plus 1 min (60,000 ms). The same window bounds
         // overrides, planned events, actual events and the engine input, so all of them cover one
         // period.
         Date dateStartWin = new Date(dateCurrent.getTime() - 57660000L);

         // Get all adherance overrides for employees.
         HashMap hmAdheranceOverrides = m_rtaaService.getAdheranceOverrides(colEmployeeIDs, dateStartWin, dateCurrent);

         // Make RTAA data for calling engine to get adherance status for employees.
         HashMap hmEmployeeDataIn = new HashMap();
         HashSet tsActivitiesToLoad = new HashSet();
         HashSet tsActivityMappingsToLoad = new HashSet();
         for( Iterator itEmployeeID = colEmployeeIDs.iterator(); itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();

            EmployeeDataIn employeeDataIn = new EmployeeDataIn( idEmployee );
            hmEmployeeDataIn.put( idEmployee, employeeDataIn );

            // An employee without overrides gets an empty list rather than null, so the engine
            // always receives a collection.
            Collection colAdheranceOverrides = (Collection)hmAdheranceOverrides.get( idEmployee );
            if( colAdheranceOverrides == null )
               colAdheranceOverrides = new LinkedList();
            employeeDataIn.setAdheranceOverrides( colAdheranceOverrides );

         }

         // Place for information about each employee.
         HashMap hmEmployeeAdheranceStatus = new HashMap();
         // Every id gets a status object up front, so lookups in later loops never return null,
         // even for employees with no events.
         for( Iterator itEmployeeID = colEmployeeIDs.iterator(); itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            EmployeeAdheranceStatus employeeAdheranceStatus = new EmployeeAdheranceStatus( idEmployee );
            hmEmployeeAdheranceStatus.put( idEmployee, employeeAdheranceStatus );
         }

         // Get names of each employee.
         HashMap hmEmployeeNames = m_workResourceManager.getEmployeeNamesByIDs( colEmployeeIDs );

         for( Iterator itEmployeeID = colEmployeeIDs.iterator(); itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            EmployeeName employeeName = (EmployeeName)hmEmployeeNames.get( idEmployee );

            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );
            employeeAdheranceStatus.setEmployeeName( employeeName );
         }

        /* Set the RTAA timeline data for each employee. */

         // Get planned events for each employee.

         Collection colAllPlannedEvents = m_scheduleAccessManager.getPublishedEventsForWorkResourcesFromCache( colEmployeeIDs, dateStartWin, dateCurrent );
         Iterator itEmployeeID = colEmployeeIDs.iterator();
         for( Iterator itPlannedEvents = colAllPlannedEvents.iterator(); itPlannedEvents.hasNext(); )
         {
            Collection colPlannedEvents = (Collection)itPlannedEvents.next();
            // The planned-event collections come back in the same order as colEmployeeIDs, and
            // each one is paired with the next id by position. A null entry still advances the id
            // iterator, so the pairing stays aligned.
            ID idEmployee = (ID)itEmployeeID.next();

            if( colPlannedEvents == null )
               continue;

            // Convert events to timeline entries.
            colPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee( colPlannedEvents );

            Event eventPlanned = null;
            for( Iterator itPlannedEventsInner = colPlannedEvents.iterator(); itPlannedEventsInner.hasNext(); )
            {
               Event eventPlannedTemp = (Event)itPlannedEventsInner.next();

                // Stop at events starting after now; collect activity mappings for the rest.
                if( eventPlannedTemp.getStartTime().after(dateCurrent) )
                   break;

                // Mappings are collected for every event that has already started, including ended
                // and none activities. Activities to load, by contrast, come only from the current
                // planned and actual activities.
                tsActivityMappingsToLoad.add( eventPlannedTemp.getActivityID() );

                // Keep track of last non-ended event.
                if( eventPlannedTemp.getEndTime().before( dateCurrent ) ||
                    eventPlannedTemp.getActivityID().equals( Activity.ACTIVITY_NONE ) )
                    continue;

                eventPlanned = eventPlannedTemp;

            }

            // Set the planned events for the employee.
            EmployeeDataIn employeeDataIn = (EmployeeDataIn)hmEmployeeDataIn.get( idEmployee );
            employeeDataIn.setPlannedEvents( colPlannedEvents );

            // Record planned status for future adherance exception events.
            if( eventPlanned == null )
                continue;

            ID idPlannedActivity = eventPlanned.getActivityID();
            if( idPlannedActivity == null )
                continue;

            // Skip deleted or none activities.
            if( idPlannedActivity.equals( Activity.ACTIVITY_DELETED ) ||
                idPlannedActivity.equals( Activity.ACTIVITY_NONE ) )
                continue;


            // Store planned activity for later use.
            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );
            employeeAdheranceStatus.setPlannedActivityID( idPlannedActivity );
            tsActivitiesToLoad.add( idPlannedActivity );
         }


         // Get actual time entries for each employee.
         HashMap hmAllActualEvents = m_timeRecordManager.getEventsForWorkResourceFromCache( colEmployeeIDs, dateStartWin, dateCurrent, true );

         itEmployeeID = colEmployeeIDs.iterator();
         for( ; itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            Collection colActualEvents = (Collection)hmAllActualEvents.get( idEmployee );

            if( colActualEvents == null )
               continue;

            EmployeeDataIn employeeDataIn = (EmployeeDataIn)hmEmployeeDataIn.get( idEmployee );
            employeeDataIn.setActualEvents( colActualEvents );

            // Take the last actual event; skip employees with none.
            Event eventActual = null;
            for( Iterator itActualEvents = colActualEvents.iterator(); itActualEvents.hasNext(); )
                eventActual = (Event)itActualEvents.next();

            if( eventActual == null )
                continue;

            Collection colTimeEntries = eventActual.getChildren();

            // Find last non-ended event.
            for( Iterator itTimeEntries = colTimeEntries.iterator(); itTimeEntries.hasNext(); )
            {
                eventActual = (Event)itTimeEntries.next();
                // If no child ends after now, the loop leaves eventActual on the last child. That
                // ended entry is then used as the current state.
                if( eventActual.getEndTime().after(dateCurrent) )
                    break;
            }

            // Get actual activity. Skip if deleted or none.
            ID idActualActivity = eventActual.getActivityID();
            if( idActualActivity == null )
                continue;

            if( idActualActivity.equals(Activity.ACTIVITY_DELETED) ||
                idActualActivity.equals(Activity.ACTIVITY_NONE) )
                continue;

                // Set the actual activity and time in state.
            int nSecondsInState = (int)((dateCurrent.getTime() - eventActual.getStartTime().getTime()) / 1000L);

            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );
            employeeAdheranceStatus.setSecondsInState( nSecondsInState );
            employeeAdheranceStatus.setActualActivityID( idActualActivity );
            tsActivitiesToLoad.add( idActualActivity );
         }


        /* Get adherance status information for all employees. */

         // Get activity mappings for all planned and actual activities.
         HashMap hmActivityMappings = m_rtaaService.loadActivityMappings( tsActivityMappingsToLoad );

         // Get activities for all planned and actual activities.
         tsActivityMappingsToLoad.addAll( tsActivitiesToLoad );
         HashMap hmActivities = loadActivities( tsActivityMappingsToLoad );

         // Generate input data for calling RTAA engine.
         RTAADataIn rtaaDataIn = new RTAADataIn( colEmployeeIDs, hmEmployeeDataIn, hmActivityMappings, hmActivities, dateStartWin, dateCurrent );

         // Get the RTAA engine to calulate the adherence exceptions for the employees.
         Collection colAllAdheranceViolations = m_rtaaService.getAdheranceExceptionsForEmployees(  rtaaDataIn );

        /* Udate state for employees with adherance exception using results. */

         Iterator itAdheranceViolations = colAllAdheranceViolations.iterator();
         itEmployeeID = colEmployeeIDs.iterator();
         for( ; itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            // Violation collections are also matched to employees by position. The engine result
            // must hold one collection per id, in the order of colEmployeeIDs.
            Collection colAdheranceViolations = (Collection)itAdheranceViolations.next();

            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );

            int nNonAdheringSeconds = 0;
            Date dateEndLastException = null;
            ID idPlannedActivityLastException = null;
            for( Iterator itViolations = colAdheranceViolations.iterator(); itViolations.hasNext(); )
            {
               RTAAException rtaaException = (RTAAException)itViolations.next();

               long lDuration = rtaaException.getEndTime().getTime() - rtaaException.getStartTime().getTime();
               long lDurationSeconds = lDuration / 1000;

               if( dateEndLastException != null )
               {
                  // Reset non-adhering time if this exception is deleted, approved or
                  // starts after the end of the last counted one, or, when not in continuous
                  // mode, has a different planned activity.
                  if(rtaaException.isDeleted() || rtaaException.isApproved() || rtaaException.getStartTime().after(dateEndLastException) )
                     nNonAdheringSeconds = 0;

                  // In continuous mode, a change of planned activity between back-to-back
                  // exceptions does not restart the count. Otherwise each planned activity starts
                  // its own run of non-adhering time.
                  if(!bContinuousNonAdherance && !rtaaException.getPlannedActivityID().equals(idPlannedActivityLastException))
                     nNonAdheringSeconds = 0;
               }

               // Skip deleted or approved exceptions.
               if( rtaaException.isDeleted() || rtaaException.isApproved() )
                  continue;

               // Seconds are truncated per exception, so 1,999 ms adds 1 s. Summing truncated
               // values can undercount by up to one second per exception.
               nNonAdheringSeconds += lDurationSeconds;

               // Keep track of time of last exception.
               dateEndLastException = rtaaException.getEndTime();

               // Keep track of last planned activity id.
               idPlannedActivityLastException = rtaaException.getPlannedActivityID();
            }

            // Set non-adhering seconds only if the last counted exception did not end before now.
            if( dateEndLastException == null )
               continue;

            // Check for ended events.
            if( dateEndLastException.before( dateCurrent ) )
                continue;

            employeeAdheranceStatus.setSecondsOutOfAdherance( nNonAdheringSeconds );
         }


        /* Get summary information for activities. */

         // Place for summary information per activity.
         HashMap hmActivitySummaries = new HashMap();
         // Summaries are built only for current planned and actual activities. Every id looked up
         // in hmActivitySummaries below comes from this set, so each lookup finds a summary.
         for( Iterator itActivities = tsActivitiesToLoad.iterator(); itActivities.hasNext(); )
         {
            ID idActivity = (ID)itActivities.next();
            Activity activity = (Activity)hmActivities.get( idActivity );

            ActivityAdheranceStatusSummary activityAdheranceStatusSummary = new ActivityAdheranceStatusSummary(
                idActivity, activity.getName(), activity.getColor(), activity.getColorCode() );

            hmActivitySummaries.put( idActivity, activityAdheranceStatusSummary );
          }

         // Calulate overall state and summaries per activity.
         int nNumOutOfAdherance = 0;
         int nTotalSecondsOutOfAdherance = 0;
         int nNumTooLongInState = 0;
         int nTotalSecondsTooLongInState = 0;
         int nTotalScheduled = 0;
         int nTotalWorking = 0;

         boolean hasActivityOverrideLicense = hasActivityOverrideLicense();
         Map mapWrAssignments = null;
         TimeOffHoursManagerBridge bridge = null;
         // Work resource assignments and the bridge are fetched only under the override licence.
         // getMaxDuration reads them only in that case, so they may stay null otherwise.
         if(hasActivityOverrideLicense)
         {
            mapWrAssignments = m_workResourceManager.getWRAssignmentsWithTimeZone(colEmployeeIDs);
            bridge = getTimeOffHoursManagerBridge();
         }

         // Calulate information for each employee.
         itEmployeeID = colEmployeeIDs.iterator();
         for( ; itEmployeeID.hasNext(); )
         {
            ID idEmployee = (ID)itEmployeeID.next();
            EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)hmEmployeeAdheranceStatus.get( idEmployee );

            ID idPlannedActivity = employeeAdheranceStatus.getPlannedActivityID();

            if( idPlannedActivity != null )
            {
               // Update num scheduled.
               ActivityAdheranceStatusSummary aassPlanned = (ActivityAdheranceStatusSummary)hmActivitySummaries.get( idPlannedActivity );
               aassPlanned.setNumScheduled( aassPlanned.getNumScheduled() + 1 );

               nTotalScheduled++;

               // Update total time out of adherance.
               if( employeeAdheranceStatus.getSecondsOutOfAdherance() > 0 )
                aassPlanned.setNumSecondsOutOfAdherance( aassPlanned.getNumSecondsOutOfAdherance() +
                    employeeAdheranceStatus.getSecondsOutOfAdherance() );

            }

            if( employeeAdheranceStatus.getSecondsOutOfAdherance() > 0 )
            {
               nNumOutOfAdherance++;
               nTotalSecondsOutOfAdherance += employeeAdheranceStatus.getSecondsOutOfAdherance();
            }

            ID idActualActivity = employeeAdheranceStatus.getActualActivityID();

            // Employees whose actual activity is not an out activity count as working.
            if( idActualActivity != null )
            {
               Activity activityActual = (Activity)hmActivities.get( idActualActivity );

               // Out activities still add to the activity's working count, but they do not add to
               // nTotalWorking.
               if( !activityActual.isOut() )
                  nTotalWorking++;

               ActivityAdheranceStatusSummary aassActual = (ActivityAdheranceStatusSummary)hmActivitySummaries.get( idActualActivity );
               aassActual.setNumWorking( aassActual.getNumWorking() + 1 );

             // The threshold is in minutes, and multiplying by 60 gives seconds to compare with
             // seconds in state, so 15 min becomes 900 s. A negative threshold stays negative
             // after scaling, and the check below then treats it as no limit.
             int nActualActivityMaxDuration = 60 * getMaxDuration(activityActual, dateStartWin, hasActivityOverrideLicense, mapWrAssignments, idEmployee, bridge);

             aassActual.setNumSecondsInState( aassActual.getNumSecondsInState() + employeeAdheranceStatus.getSecondsInState() );

               // The check needs both conditions: the time in state is over the limit and a limit
               // is set (not negative). With 1,000 s in state and a 900 s limit, 100 s is recorded
               // as over.
               if( employeeAdheranceStatus.getSecondsInState() > nActualActivityMaxDuration &&
                   nActualActivityMaxDuration >= 0 )
               {
                  // Remember how much over.
                  int nSecondsViolatingMaxDuration = employeeAdheranceStatus.getSecondsInState() - nActualActivityMaxDuration;
                  employeeAdheranceStatus.setSecondsViolatingMaxDuration( nSecondsViolatingMaxDuration );

                  // Update summary stats.
                  aassActual.setNumSecondsOfMaxDurationViolation( aassActual.getNumSecondsOfMaxDurationViolation() + nSecondsViolatingMaxDuration );
                  aassActual.setNumViolatingMaxDuration( aassActual.getNumViolatingMaxDuration() + 1 );

                  nNumTooLongInState++;
                  nTotalSecondsTooLongInState += nSecondsViolatingMaxDuration;
               }
            }
         }

         AdheranceStatusData adheranceStatusData = new AdheranceStatusData( new LinkedList(colEmployeeIDs),
            hmEmployeeAdheranceStatus, hmActivitySummaries, nNumOutOfAdherance, nTotalSecondsOutOfAdherance,
            nNumTooLongInState, nTotalSecondsTooLongInState, nTotalScheduled, nTotalWorking );

         // The day summary is added before sorting and paging, and it covers every employee.
         if(userTimeZone != null)
            addDaySummaryData(adheranceStatusData, nSortField, bIsAscending, nOffset, nMaxEmployees, userTimeZone);

         // Sort by requested sort order.
         LocaleContext localeContext = DefaultLocalizationManager.getDefaultInstance().getLocaleContext();
         adheranceStatusData.sortEmployees(
                colPushedEmployeeIDs,
                nSortField,
                bIsAscending,
                localeContext);

      // Return only the subset requested by the offset and max employees.
      Collection colEmployeeAdheranceStatus = adheranceStatusData.getEmployeeAdheranceStatusCol();
      // The page keeps positions from nOffset up to, but not including, nOffset + nMaxEmployees in
      // the sorted order. The totals and summaries still cover every employee, not only the page.
      Collection colEmployeeAdheranceStatusPage = new LinkedList();
      int nIndex = 0;
      for( Iterator itEmployeeStatus = colEmployeeAdheranceStatus.iterator(); itEmployeeStatus.hasNext(); )
      {
         EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus)itEmployeeStatus.next();

         if( nIndex < nOffset ||
             nIndex >= nOffset + nMaxEmployees )
         {
            nIndex++;
            continue;
         }

         colEmployeeAdheranceStatusPage.add( employeeAdheranceStatus );
         nIndex++;
      }

         // Only the employee list is replaced by the page. The ids passed to the constructor
         // remain the full set.
         adheranceStatusData.setEmployeeAdheranceStatusCol( colEmployeeAdheranceStatusPage );
         return adheranceStatusData;
      }
      catch( RemoteException e )
      {
         handleException( e );
         // Remote and BBM failures are both reported through handleException and then rethrown as
         // BbmFinderException. methodFinish runs on every path.
         throw new BbmFinderException( e );
      }
      catch( BbmException e )
      {
         handleException( e );
         throw new BbmFinderException( e );
      }
      finally
      {
         methodFinish();
      }
   }

   /**
    * Obtain the max duration threshold value for the given activity as fetched from the activity object. If the license is active for max duration override
    * then the override value set at the organization level of the employee's work resource assignment is fetched instead.
    * @param activity The activity whose max duration is wanted
    * @param startTime Time used to pick the employee's work resource assignment
    * @param hasActivityOverrideLicense True if the max duration override license is active
    * @param mapWrAssignments Work resource assignments by employee id
    * @param empId The employee id
    * @param bridge Bridge used to fetch the override value
    * @return The max duration in minutes
    * @throws RemoteException
    * @throws BbmFinderException
    */
   private int getMaxDuration(Activity activity, Date startTime, boolean hasActivityOverrideLicense, Map mapWrAssignments,
      ID empId, TimeOffHoursManagerBridge bridge) throws RemoteException, BbmFinderException
   {
      int nActualActivityMaxDuration = activity.getMaxDurationThreshold();
      if(hasActivityOverrideLicense)
      {
         Collection wrAssignments = (Collection)mapWrAssignments.get(empId);

         WorkResourceAssignment assignment = null;
         for(Iterator iInner = wrAssignments.iterator();iInner.hasNext();)
         {
            assignment = (WorkResourceAssignment)iInner.next();
            // The loop picks the assignment whose start is at or before startTime and whose end is
            // open or after it. If none matches, the loop ends holding the last assignment.
            if(!assignment.getStartTime().after(startTime) && (assignment.getEndTime() == null || assignment.getEndTime().after(startTime)))
               break;
         }

         // Fall back to the first assignment if none was found.
         if(assignment == null)
         {
            assignment = (WorkResourceAssignment)wrAssignments.iterator().next();
         }

         // Under the licence, the organization-level override replaces the activity's own
         // threshold, in minutes.
         nActualActivityMaxDuration = bridge.getMaxDurationOverride(assignment.getOrganizationID(), activity.getID());
         return nActualActivityMaxDuration;
      }
      else
         return nActualActivityMaxDuration;
   }

   private void addDaySummaryData(
      AdheranceStatusData adheranceStatusData,
      int nSortField, boolean bIsAscending, 
      int nOffset, int nMaxEmployees, 
      TimeZone userTimeZone)
  throws BbmFinderException
   {
      // The summary covers local midnight up to now in the user's time zone; start is taken after
      // adjustToDayStart so end keeps the current instant.
      Collection empIDs = adheranceStatusData.getEmployeeIDs();
      Calendar cal = Calendar.getInstance(userTimeZone); // day summary
      Date end = cal.getTime();
      AdherenceSummaryUtil.adjustToDayStart(cal);
      Date start = cal.getTime();
      boolean showUnavailable = true;
      
      // Get the adherence information from time entries/exceptions for the
      // day so far, then add day-specific values.
      RTAAData rtaaData = getRTAAData(
            empIDs, start, end, 
            SORT_NONE, bIsAscending, 
            0, Integer.MAX_VALUE, null, 
            showUnavailable);

      HashMap hmActivityMappings = rtaaData.getActivityMappings();
      HashMap empAdheranceStatusMap = adheranceStatusData.getEmployeeAdheranceStatus();
      CalendarRange aDay = new CalendarRange(start, end);
      Collection colEmployeeData = rtaaData.getEmployeeData();
      long totalScheduledTime = 0;
      long totalExceptionTime = 0;

      for(Iterator it = colEmployeeData.iterator(); it.hasNext(); ) {
         EmployeeData employeeData = (EmployeeData) it.next();
         ID empID = employeeData.getEmployeeID();
         EmployeeAdheranceStatus empAdheranceStatus = (EmployeeAdheranceStatus) empAdheranceStatusMap.get(empID);
         // Employees whose data has no status entry are skipped and excluded from the totals.
         if(empAdheranceStatus != null) {
            Collection plannedEvents = employeeData.getPlannedEvents();
            Collection rtaaExceptions = employeeData.getAdheranceViolations();

            int[] totals = AdherenceSummaryUtil.calculateDaySummaryData(
                  aDay, plannedEvents, rtaaExceptions, hmActivityMappings);

            // Only indices 2 and 3 of the summary array are used, as scheduled and exception
            // amounts.
            int scheduled = totals[2];
            int exceptions = totals[3];

            // Totals are accumulated in long so summing many employees' int values cannot
            // overflow.
            totalScheduledTime += scheduled;
            totalExceptionTime += exceptions;

            empAdheranceStatus.setNumSummaryScheduled(scheduled);
            empAdheranceStatus.setNumSummaryExceptions(exceptions);
            float percentage = AdherenceSummaryUtil.getPercentage(scheduled, exceptions);
            empAdheranceStatus.setNumSummaryPercentage(percentage);
         }
      }
      // store totals
      adheranceStatusData.setNumSummaryScheduled(totalScheduledTime);
      adheranceStatusData.setNumSummaryExceptions(totalExceptionTime);
      float totalPercentage = AdherenceSummaryUtil.getPercentage(
            totalScheduledTime, totalExceptionTime);
      adheranceStatusData.setNumSummaryPercentage(totalPercentage);
   }
   
   /**
    * Add a set of organization day rows for a particular date range and 
    * organization ID to the given collection, with the correct local day 
    * and local week split for each day.
    *  
    * @param idOrganization - The organization to update values for.
    * @param idSP - Associated service pack.
    * @param strTimeZoneID - The time zone ID that the organization
    *    has selected as its local time zone.
    * @param nDayBoundaryOffset - The organization-specific offset used
    *    for splitting up days.
    * @param nWeekStartDay - The first day of the week - (Calendar.SUNDAY, Calendar.MONDAY).
    * @param jdmo - Not used by this method.
    * @param colFieldValues - Collection of rows to add, each element being an 
    *    array of field values, each row representing a local day. The fields
    *    are as follows: 0: AUID, 1: idOrganization 2: idSP, 3: dtStartTime 
    *    4: dtEndTime 5: dtLocalDay 6: dtLocalWeek.  The time fields are 
    *    formatted with formatDBString in this method.
    * @param dateStart - Optional custom starting date at which to generate
    *    rows.  If non-null, value overrides the default
    *    of the current time of minus ten years.
    * @param dateEnd - Optional custom ending date at which to generate
    *    rows.  If non-null, value overrides the default
    *    of the current time of plus twenty years.
    */
   public void addOrganizationDays(ID idOrganization, ID idSP,
      String strTimeZoneID, int nDayBoundaryOffset, int nWeekStartDay,
      Jdmo jdmo, ArrayList<Object[]> colFieldValues, Date dateStart, Date dateEnd)
   throws JdmoException
   {
      TimeZone tzLocal = TimeZone.getTimeZone(strTimeZoneID);  // organization's time zone
      Calendar calStart = Calendar.getInstance(tzLocal);
      calStart.set(Calendar.HOUR_OF_DAY, 0);
      // MINUTE is lenient, so an offset of 90 puts the day boundary at 01:30; a negative offset
      // moves it into the previous day.
      calStart.set(Calendar.MINUTE, nDayBoundaryOffset);
      calStart.set(Calendar.SECOND, 0);
      calStart.set(Calendar.MILLISECOND, 0);
      // Make sure we get rows from ten years prior to twenty years in the future.
      calStart.add(Calendar.YEAR, -10);
      // The default end is taken from the already shifted start, so the range covers ten years
      // back to ten years forward from today, not twenty forward.
      Calendar calEnd = (Calendar)calStart.clone();
      calEnd.add(Calendar.YEAR, 20);
      Calendar calLocalDay = new GregorianCalendar();
      calLocalDay.setTimeZone(tzLocal);
      Calendar calLocalWeek = new GregorianCalendar();
      calLocalWeek.setTimeZone(tzLocal);

      // if explicit dates have been specified then override our calculated defaults
      if ( dateStart != null )
      {
         // Explicit dates replace the boundary-aligned default as given, so a caller-supplied
         // start not on the day boundary makes every row start at that time of day.
         calStart.setTime(dateStart);
      }
      if ( dateEnd != null )
      {
         calEnd.setTime(dateEnd);
      }

      int counter = 0;
      Date nextStart = calStart.getTime();
      Date start = calStart.getTime();
      Date end = calEnd.getTime();
      // Rows are produced while a day starts before the end, so the last row can extend past the
      // end date.
      while(nextStart.before(end))
      {
         // Each day is computed by adding counter days to the fixed start rather than stepping the
         // previous row, so day lengths follow the time zone, giving 23 or 25 hour rows across
         // daylight saving changes without drift.
         calStart.setTime(start);
         calStart.add(Calendar.DAY_OF_YEAR,counter++);
         Timestamp tsStart = new Timestamp(calStart.getTimeInMillis());
         Date dateIntervalStart = calStart.getTime();
         calEnd.setTime(start);
         calEnd.add(Calendar.DAY_OF_YEAR,counter);
         Date dateIntervalEnd = calEnd.getTime();
         Timestamp tsEnd = new Timestamp(dateIntervalEnd.getTime());
         // create local day and week transforms
         calLocalDay.setTime(calStart.getTime());
         LocalDate localDateDay = new LocalDate(
            calLocalDay.get(Calendar.YEAR),
            calLocalDay.get(Calendar.MONTH),
            calLocalDay.get(Calendar.DAY_OF_MONTH),
            0, 0);
         // Local day and week are stored as midnight GMT of the local calendar date, so they
         // compare as dates regardless of server zone.
         Timestamp tsLocalDay = new Timestamp(localDateDay.getTime(TimeZone.getTimeZone("GMT")).getTime());

         int nDayOfWeek = calLocalDay.get(Calendar.DAY_OF_WEEK);
         // make a copy of the current day for use when adjusting
         calLocalWeek.setTime(dateIntervalStart);
         // change the date according to the day of the week
         calLocalWeek.add(Calendar.DATE, nWeekStartDay - nDayOfWeek);
         if ( calLocalWeek.after(calLocalDay) )
         {
            // The week start must not be after the local day, so move back one week.
            calLocalWeek.add(Calendar.DATE, -7);
         }
         LocalDate localDateWeek = new LocalDate(
            calLocalWeek.get(Calendar.YEAR),
            calLocalWeek.get(Calendar.MONTH),
            calLocalWeek.get(Calendar.DAY_OF_MONTH),
            0, 0);
         Timestamp tsLocalWeek = new Timestamp(localDateWeek.getTime(TimeZone.getTimeZone("GMT")).getTime());

         // The first field is left null for the row identifier.
         Object[] arrFieldValues = new Object[] { null, idOrganization, idSP,
            formatDBString(tsStart), formatDBString(tsEnd), formatDBString(tsLocalDay),
            formatDBString(tsLocalWeek) };
         colFieldValues.add(arrFieldValues);
         nextStart = dateIntervalEnd;
      }
   }

   /**
    * Returns a collection of Employee IDs for employees who are currently in the wrong activity
    * 
    * @param colEmployeeIDs
    * @param colPlannedActivityIDs - a collection of planned activity IDs that the employees should be in
    * @param colActualActivityIDs - selected employees should be in these activities, regardless of how
    *    close or far they are to the planned activities
    */
   public Collection getEmployeesInWrongActivity(Collection colEmployeeIDs, Collection colPlannedActivityIDs, Collection colActualActivityIDs)
      throws BbmFinderException
   {
      methodStart("getEmployeesInWrongActivity", colEmployeeIDs, colPlannedActivityIDs, colActualActivityIDs);
      Collection colEmployeesNotWorkingPlannedActivity = new LinkedList();
      ID idPlannedActivity = null;
      ID idActualActivity = null;
      Event eventPlanned = null;
      Date dateCurrentTime = Calendar.getInstance().getTime();
      // The window is the last second, so only events overlapping now are returned.
      Date dateStartWin = new Date(dateCurrentTime.getTime() - 1000);
      try {
         // Get all planned events for the last second
         Collection colAllPlannedEvents = m_scheduleAccessManager.getPublishedEventsForWorkResourcesFromCache(colEmployeeIDs, dateStartWin, dateCurrentTime);
         // Planned collections are paired with employee IDs by position, so the cache must return
         // one per employee in the same order.
         Iterator itEmployeeID = colEmployeeIDs.iterator();
         for (Iterator itPlannedEvents = colAllPlannedEvents.iterator(); itPlannedEvents.hasNext(); )
         {
            Collection colPlannedEvents = (Collection) (itPlannedEvents.next()); 
            ID idEmployee = (ID) (itEmployeeID.next());
            if ( colPlannedEvents == null )
            {
               colPlannedEvents = new LinkedList();
            }
   
            // get the last activity for this employee
            Event eventLastActivity = m_timeRecordManager.getLastEntry(idEmployee, null);
            if ( eventLastActivity == null )
            {
               idActualActivity = Activity.ACTIVITY_NONE;
            }
            else
            {
               idActualActivity = eventLastActivity.getActivityID();
            }
   
            // if the actual activity is NOT one of the ones specified for the request then ignore
            if ( (colActualActivityIDs != null) && (!colActualActivityIDs.isEmpty()) && (!colActualActivityIDs.contains(idActualActivity)) )
            {
               continue;
            }
            idPlannedActivity = Activity.ACTIVITY_NONE;
            // Flatten overlapping planned events in a timeline
            colPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colPlannedEvents); 
   
            // The timeline is ordered by start, so the last event overlapping now wins the planned
            // activity.
            for (Iterator itTimelineEvents = colPlannedEvents.iterator(); itTimelineEvents.hasNext(); )
            {
               eventPlanned = (Event) (itTimelineEvents.next());
               // If the event starts in the future, it can't be the currently planned event
               if ( eventPlanned.getStartTime().after(dateCurrentTime) )
               {
                  break;    // none of the remaining events could be the current
               }
   
               // If the event has finished, then it can't be the currently planned event
               if ( eventPlanned.getEndTime().before(dateCurrentTime) )
               {
                  // Keep looking for the currently planned event
                  continue;
               }
               // We have found the currently planned event
               idPlannedActivity = eventPlanned.getActivityID();
            }
            // The employee is added when isAdheringTo returns false for the
            // actual and planned activities, and only when the planned activity passes the
            // optional filter.
            if (
               ( (colPlannedActivityIDs == null) || (colPlannedActivityIDs.isEmpty()) || (colPlannedActivityIDs.contains(idPlannedActivity)) )
               &&
                 (!m_rtaaService.isAdheringTo(idActualActivity, idPlannedActivity)) )
                 {
                    colEmployeesNotWorkingPlannedActivity.add(idEmployee);
                 }
      } 
      }
      catch (RemoteException e) {
         handleException(e);
         throw new BbmFinderException(e);
      }
      catch (BbmException e) {
         handleException(e);
         throw new BbmFinderException(e);
      }
      finally {
         methodFinish();
      }
      return colEmployeesNotWorkingPlannedActivity;
   }
   
   /**
    * Returns AdheranceStatus data for a set of employees.  
    * 
    * @param colEmployeeIDs
    * @param nLookbackMinutes - The number of minutes to look into the past for an exception (0 to ignore)
    */
   public HashMap getAdheranceStatusForEmployees(Collection colEmployeeIDs, int nLookbackMinutes, boolean bContinuousNonAdherance)
      throws BbmFinderException
   {
      methodStart("getAdheranceStatusForEmployees", colEmployeeIDs);
      try {
         HashMap hmEmployeesAdheranceStatus = new HashMap();
         Date dateCurrent = getCurrentTime();
         Date dateLookbackTime = dateCurrent;
         // 57660000 ms is 16 h 1 min (16*3600000 + 60000); overrides, planned events, actual
         // events and exceptions all share this window, so the lookback below only reaches back as
         // far as this window does.
         Date dateStartWin = new Date(dateCurrent.getTime() - 57660000L);       // Look back 16 hours and one minute
         if (nLookbackMinutes > 0)
         {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateCurrent);
            cal.add(Calendar.MINUTE,-nLookbackMinutes);
            dateLookbackTime = cal.getTime();
         }

        // Get adherence overrides
         HashMap hmAdheranceOverrides = m_rtaaService.getAdheranceOverrides(colEmployeeIDs, dateStartWin, dateCurrent);
         // Create a HashMap to store EmployeeDataIn objects
         HashMap hmEmployeeDataIn = new HashMap();
         TreeSet tsActivitiesToLoad = new TreeSet();
         TreeSet tsActivityMappingsToLoad = new TreeSet();
      
         Iterator itEmployeeID = colEmployeeIDs.iterator();
         while (itEmployeeID.hasNext()) 
         {
            ID idEmployee = (ID) (itEmployeeID.next());
            EmployeeDataIn employeeDataIn = new EmployeeDataIn(idEmployee);
            hmEmployeeDataIn.put(idEmployee, employeeDataIn);
            Collection colAdheranceOverrides = (Collection) (hmAdheranceOverrides.get(idEmployee));
            if ( colAdheranceOverrides == null )
            {
               colAdheranceOverrides = new LinkedList();
            }
            employeeDataIn.setAdheranceOverrides(colAdheranceOverrides);   
         }

         // Load employee names
         HashMap hmEmployeeNames = m_workResourceManager.getEmployeeNamesByIDs(colEmployeeIDs);

         // Get planned events
         Collection colAllPlannedEvents = m_scheduleAccessManager.getPublishedEventsForWorkResourcesFromCache(colEmployeeIDs, dateStartWin, dateCurrent);
         // The employee iterator is advanced once per planned-event collection, so the cache
         // result must list collections in the same order and count as colEmployeeIDs; a shorter
         // result leaves later employees with no planned events, a longer one throws when the ID
         // iterator runs out.
         Iterator itPlannedEmployeeID = colEmployeeIDs.iterator();
         for (Iterator itPlannedEvents = colAllPlannedEvents.iterator(); itPlannedEvents.hasNext(); )
         {
            Collection colPlannedEvents = (Collection) (itPlannedEvents.next()); 
            ID idEmployee = (ID) (itPlannedEmployeeID.next());
            // A null entry still consumes its employee ID above, keeping the pairing aligned; that
            // employee keeps no planned events in its EmployeeDataIn.
            if ( colPlannedEvents == null ) continue;
            colPlannedEvents = EventUtils.convertEventsToTimelineForSingleEmployee(colPlannedEvents); 
            EmployeeDataIn employeeDataIn = (EmployeeDataIn) (hmEmployeeDataIn.get(idEmployee));
            employeeDataIn.setPlannedEvents(colPlannedEvents);
            // Get the activity IDs of all planned events so that we can lookup the activity mappings
            for (Iterator itTimelineEvents = colPlannedEvents.iterator(); itTimelineEvents.hasNext(); )
            {
               Event eventPlannedTemp = (Event) (itTimelineEvents.next());
               // The timeline is walked in start order, so the first event starting after now ends
               // the scan; mappings are collected for past and current planned events alike.
               if ( eventPlannedTemp.getStartTime().after(dateCurrent) )
                  break;
               tsActivityMappingsToLoad.add(eventPlannedTemp.getActivityID());
               // This continue is the last statement of the loop body, so finished events are
               // handled the same as current ones.
               if ( eventPlannedTemp.getEndTime().before(dateCurrent) )
                  continue;
            }
         }
         
         // Get actual events
         HashMap hmAllActualEvents = m_timeRecordManager.getEventsForWorkResourceFromCache(colEmployeeIDs, dateStartWin, dateCurrent, true);
         Iterator itActualEmployeeID = colEmployeeIDs.iterator();
         // Find the set of activity IDs to load
         while (itActualEmployeeID.hasNext()) 
         {
            ID idEmployee = (ID) (itActualEmployeeID.next());
            Collection colActualEvents = (Collection) (hmAllActualEvents.get(idEmployee));
            if ( colActualEvents == null ) continue;
            EmployeeDataIn employeeDataIn = (EmployeeDataIn) (hmEmployeeDataIn.get(idEmployee));
            employeeDataIn.setActualEvents(colActualEvents);
            // Get the activity IDs of actual events so we can load the activities
            Event eventActual = null;
            for (Iterator itActualEvents = colActualEvents.iterator(); itActualEvents.hasNext(); )
            {
               eventActual = (Event) (itActualEvents.next());
               if ( eventActual == null )
                  continue;
      
                // load if this actual event is in the lookback window
               if ( eventActual.getEndTime().after(dateLookbackTime) )
                  // Grab the activity ID to load
               {
                  ID idActualActivity = eventActual.getActivityID();
                  if (idActualActivity != null && !idActualActivity.equals(Activity.ACTIVITY_DELETED) && !idActualActivity.equals(Activity.ACTIVITY_NONE))
                     tsActivitiesToLoad.add(idActualActivity);
               }
      
               // If we have time entries, then loop through the time entries checking for times that fall within the window so we can load those actual activities
               Collection colTimeEntries = eventActual.getChildren();
               // Each child time entry is checked on its own; the scan stops at the first child
               // ending after now, so later children are never considered even if they fall in the
               // window.
               for (Iterator itTimeEntries = colTimeEntries.iterator(); itTimeEntries.hasNext(); )
               {
                  // eventActual is reassigned to the child here, so any code after this loop that
                  // reads eventActual sees the last child visited, not the parent.
                  eventActual = (Event) (itTimeEntries.next());
                  if ( eventActual.getEndTime().after(dateCurrent) )
                     break;
                  if ( eventActual.getEndTime().after(dateLookbackTime) )
                     // Grab the activity ID to load
                  {
                     ID idActualActivity = eventActual.getActivityID();
                     if (idActualActivity != null && !idActualActivity.equals(Activity.ACTIVITY_DELETED) && !idActualActivity.equals(Activity.ACTIVITY_NONE))
                        tsActivitiesToLoad.add(idActualActivity);
                  }
               }
            }
         }
     
         // load activity mappings
         HashMap hmActivityMappings = m_rtaaService.loadActivityMappings(tsActivityMappingsToLoad);
   
         // load activities mentioned in the planned and actual events
         tsActivityMappingsToLoad.addAll(tsActivitiesToLoad);
         HashMap hmActivities = loadActivities(tsActivityMappingsToLoad);
       
         // create our input object
         RTAADataIn rtaaDataIn = new RTAADataIn(
            colEmployeeIDs,    
            hmEmployeeDataIn,    
            hmActivityMappings,
            hmActivities,
            dateStartWin,
            dateCurrent);
      
         // Now get all adherence violations for our employees
         Collection colAllAdheranceViolations = m_rtaaService.getAdheranceExceptionsForEmployees(rtaaDataIn);
         // get the violations for each employee
         Iterator itViolationSets = colAllAdheranceViolations.iterator();
         // get the employeeID's (to get their names)
         Iterator itEmployeeIDs = colEmployeeIDs.iterator();
         
         // iterate through the employees
         while (itEmployeeIDs.hasNext()) 
         {
            ID idEmployee = (ID) (itEmployeeIDs.next());
            EmployeeName employeeName = (EmployeeName) hmEmployeeNames.get(idEmployee);
            // Violation sets are consumed in step with colEmployeeIDs, so the service must return
            // exactly one collection per employee in the same order.
            Collection colAdheranceViolations = (Collection) (itViolationSets.next()); 
            // create an attribute for the collection of EmployeeAdheranceStatus objects
            Collection colEmployeeAdheranceStatus = new LinkedList();

            int nNonAdheringSeconds = 0;
            Date dateEndLastException = null;
            ID idPlannedActivityLastException = null;
            for (Iterator itRtaaExceptions = colAdheranceViolations.iterator(); itRtaaExceptions.hasNext(); )
            {
               RTAAException rtaaException = (RTAAException) (itRtaaExceptions.next());
               // Exceptions ending before the lookback time are skipped without touching the
               // running total or last end time, so a skipped exception never resets or extends a
               // streak.
               if ( rtaaException.getEndTime().before(dateLookbackTime) )
                  continue;
               // compute the exception duration
               long lDuration = rtaaException.getEndTime().getTime() - rtaaException.getStartTime().getTime();
               long lDurationSeconds = lDuration / 1000; 
               // The running total resets when this exception is deleted or approved, or starts
               // after the previous counted exception ended; exceptions that touch or overlap the
               // previous end extend the streak. For example, 10:00-10:05 then 10:05-10:08 gives
               // 300 then 480 seconds.
               if ( dateEndLastException != null )
               {
                  // reset the seconds out of adherence if this exception was deleted or approved or if 
                  // there is a break between the last exception and the current exception 
                  if ((rtaaException.isDeleted()) 
                     || (rtaaException.isApproved()) 
                     || (rtaaException.getStartTime().after(dateEndLastException)) 
                  )
                  {
                     nNonAdheringSeconds = 0;
                  }
                  // Without continuous non-adherence, a change of planned activity also restarts
                  // the count, so the total measures only time out of adherence against one
                  // planned activity.
                  if ( !bContinuousNonAdherance )
                  {
                     // The planned activity has changed, only count this exception
                     if ( !rtaaException.getPlannedActivityID().equals(idPlannedActivityLastException) )
                     {
                        // reset the seconds out of adherence since the planned activity has changed
                        nNonAdheringSeconds = 0;
                     }
                  }
               }
               // Deleted and approved exceptions produce no status entry and do not move the last
               // end time, though they can still reset the running total above.
               if ( ! rtaaException.isDeleted() && ! rtaaException.isApproved() )
               {
                  // add the exception duration to the running total
                  nNonAdheringSeconds += lDurationSeconds; 
                  dateEndLastException = rtaaException.getEndTime();
                  idPlannedActivityLastException = rtaaException.getPlannedActivityID();
                  // One status object is emitted per counted exception, each carrying the running
                  // total at that point, so the last element of the collection holds the current
                  // streak.
                  EmployeeAdheranceStatus employeeAdheranceStatus = new EmployeeAdheranceStatus(idEmployee);
      
                  // add the name of the employee
                  employeeAdheranceStatus.setEmployeeName(employeeName);
                  // add the seconds out of adherence
                  employeeAdheranceStatus.setSecondsOutOfAdherance(nNonAdheringSeconds);
                  // add the activity ID the employee should be in
                  employeeAdheranceStatus.setPlannedActivityID(rtaaException.getPlannedActivityID());
                  // Actual events are read again from the cache map rather than the
                  // EmployeeDataIn, so they are the same collection used to pick activities to
                  // load.
                  Collection colActualEvents = (Collection)(hmAllActualEvents.get(idEmployee));
                  if ( colActualEvents != null )
                  {
                     Event eventActualForException = null;
                     Event eventTemp1;
                     searchActualEvents:
                     for (Iterator itActualEventsForException = colActualEvents.iterator(); itActualEventsForException.hasNext(); )
                     {
                        eventTemp1 = (Event)(itActualEventsForException.next());
                        // Search the time entries to see if one matches our exception end time
                        Collection colTimeEntries = eventTemp1.getChildren();
                        Event eventTemp2;
                        for (Iterator itTimeEntriesForException = colTimeEntries.iterator(); itTimeEntriesForException.hasNext(); )
                        {
                           eventTemp2 = (Event)(itTimeEntriesForException.next());
                           // A time entry matches if it ends exactly at the exception end, or
                           // starts before and ends after it; an entry starting exactly at the
                           // exception end does not match.
                           if (eventTemp2.getEndTime().equals(rtaaException.getEndTime()) || (eventTemp2.getEndTime().after(rtaaException.getEndTime()) && eventTemp2.getStartTime().before(rtaaException.getEndTime())))
                           {
                              // we have found a time entry that overlaps our exception end time, so the activity is our event
                              eventActualForException = eventTemp2;
                              // A matching child time entry wins over its parent, because children
                              // are searched before the parent's own check and the labelled break
                              // leaves both loops.
                              break searchActualEvents;
                           }
                        }
                                       
                        // Search the non time entries to see if one matches our exception end time
                        if (eventTemp1.getEndTime().equals(rtaaException.getEndTime()) || (eventTemp1.getEndTime().after(rtaaException.getEndTime()) && eventTemp1.getStartTime().before(rtaaException.getEndTime())))
                        {
                           // we have found an actual event that overlaps our exception end time, so the activity is our event
                           eventActualForException = eventTemp1;
                           // Plain break suffices here since this is already the outer loop.
                           break;
                        }
                     }
                     if (eventActualForException != null)
                     {
                        ID idActualActivity = eventActualForException.getActivityID();
                        // Deleted, none and null activities are never reported as actual, leaving
                        // the actual activity unset on the status.
                        if (idActualActivity != null && !idActualActivity.equals(Activity.ACTIVITY_DELETED) && !idActualActivity.equals(Activity.ACTIVITY_NONE))
                           // add the actual activity that the employee was in at the end of the exception
                           employeeAdheranceStatus.setActualActivityID(idActualActivity);
                     }
                  }
                  
                  colEmployeeAdheranceStatus.add(employeeAdheranceStatus);
               } // if not deleted and not approved 
            } // for each employee exception
            // Every requested employee gets an entry, empty when no exception counted.
            hmEmployeesAdheranceStatus.put(idEmployee, colEmployeeAdheranceStatus);
         }
         return hmEmployeesAdheranceStatus;
      }
      catch (RemoteException e) {
         handleException(e);
         throw new BbmFinderException(e);
      }
      catch (BbmException e) {
         handleException(e);
         throw new BbmFinderException(e);
      }
      finally {
         methodFinish();
      }
   }
	/**
	 * Fills ORGANIZATIONDAY for organizations that have no days, then for SPs that have none,
	 * bounding SP days by the SP's FROMDATE and TODATE.
	 */
	public void updateOrganizationDays(Jdmo jdmo)throws JdmoException
	{
		methodStart("updateOrganizationDays");
		try
		{
			ArrayList colFieldValues = new ArrayList();
			LinkedList linkedList =  new LinkedList();

			String strQuery = "select ID, TIMEZONE, DAYBOUNDARYOFFSET, WEEKSTARTDAY from ORGANIZATION";
			// Only organizations with no ORGANIZATIONDAY rows yet are picked, so running this
			// again does not insert their days twice.
			strQuery += " where ID not in (SELECT distinct ORGANIZATIONID FROM ORGANIZATIONDAY WHERE ORGANIZATIONID is not null)";
			JdmoRowset r = jdmo.createRowset(strQuery);
			while (r.next())
			{
				ID idOrganization = r.getID("ID");
				String strTimeZoneID = r.getString("TIMEZONE");
				int nDayBoundaryOffset = r.getInt("DAYBOUNDARYOFFSET");
				int nWeekStartDay = r.getInt("WEEKSTARTDAY");

				//	Add in the days of the week that this organization has.  Note: this method call updates colFieldValues
				//		with values for the ORGANIZATIONDAY table
				addOrganizationDays(idOrganization, null, strTimeZoneID, nDayBoundaryOffset, nWeekStartDay, jdmo, colFieldValues, null, null);

				//	Do the Batch Query
				String[] arrFieldNames = new String[7];
				arrFieldNames[0] = "ID";
				arrFieldNames[1] = "ORGANIZATIONID";
				arrFieldNames[2] = "SPID";
				arrFieldNames[3] = "STARTTIME";
				arrFieldNames[4] = "ENDTIME";
				arrFieldNames[5] = "LOCALDAY";
				arrFieldNames[6] = "LOCALWEEK";
				int[] arrFieldTypes = new int[7];
				arrFieldTypes[0] = Types.INTEGER;
				arrFieldTypes[1] = Types.INTEGER;
				arrFieldTypes[2] = Types.INTEGER;
				arrFieldTypes[3] = Types.TIMESTAMP;
				arrFieldTypes[4] = Types.TIMESTAMP;
				arrFieldTypes[5] = Types.TIMESTAMP;
				arrFieldTypes[6] = Types.TIMESTAMP;
				
				// One batch per organization; colFieldValues must hold rows in the order of
				// arrFieldNames and is cleared after, so rows are never inserted for two owners at
				// once.
				jdmo.insertBatchAndExecute("ORGANIZATIONDAY", arrFieldNames, arrFieldTypes, colFieldValues);
				colFieldValues.clear();
			}//	end while (r.next())

			//	ALSO query for SPs
			strQuery = "select SP.SID ID, FROMDATE, TODATE, JAVATZIDENT TIMEZONE, CAMPAIGN.WEEKSTART ";
			strQuery +=	"from SP, CAMPAIGN, TIMEZONE, TIMEZONEMAP ";
			strQuery += "where CAMPAIGN.ID = SP.CAMPAIGNID and TIMEZONE.ID = CAMPAIGN.TIMEZONEID and TIMEZONEMAP.WINTZSTDNAME = TIMEZONE.STANDARDNAME";
			// Same rule for SPs: an SP that already has ORGANIZATIONDAY rows is skipped.
			strQuery += " and SP.SID not in (select distinct SPID from ORGANIZATIONDAY where SPID is not null)";
			r = jdmo.createRowset(strQuery);
			while (r.next())
			{
				ID idSP = r.getID("ID");
				String strTimeZoneID = r.getString("TIMEZONE");
				Timestamp tsStartDate = r.getTimestamp("FROMDATE");
				Timestamp tsEndDate = r.getTimestamp("TODATE");
				int nWeekStart = r.getInt("WEEKSTART");
				// WEEKSTART is minutes from the start of the week: the remainder within one day
				// (1440 minutes) is the day boundary offset, e.g. 2940 gives 60 minutes.
				int nDayBoundaryOffset = nWeekStart % (60 * 24);	//	minutes
				// Whole days into the week, made 1-based, so 2940 minutes (2 days, 1 hour) gives
				// week start day 3.
				int nWeekStartDay = (nWeekStart / (60 * 24)) + 1;

				//	Get the SP timezone start date and end date and then get all the organization days within in the range.
				
				//	Add in the days of the week that this organization has.  Note: this method call updates colFieldValues
				//		with values for the ORGANIZATIONDAY table
				addOrganizationDays(null, idSP, strTimeZoneID, nDayBoundaryOffset, nWeekStartDay, jdmo, colFieldValues, tsStartDate, tsEndDate);
				//	Do the Batch Query
				String[] arrFieldNames = new String[7];
				arrFieldNames[0] = "ID";
				arrFieldNames[1] = "ORGANIZATIONID";
				arrFieldNames[2] = "SPID";
				arrFieldNames[3] = "STARTTIME";
				arrFieldNames[4] = "ENDTIME";
				arrFieldNames[5] = "LOCALDAY";
				arrFieldNames[6] = "LOCALWEEK";
				int[] arrFieldTypes = new int[7];
				arrFieldTypes[0] = Types.INTEGER;
				arrFieldTypes[1] = Types.INTEGER;
				arrFieldTypes[2] = Types.INTEGER;
				arrFieldTypes[3] = Types.TIMESTAMP;
				arrFieldTypes[4] = Types.TIMESTAMP;
				arrFieldTypes[5] = Types.TIMESTAMP;
				arrFieldTypes[6] = Types.TIMESTAMP;
				
				// One batch per SP, then the collection is emptied for the next SP.
				jdmo.insertBatchAndExecute("ORGANIZATIONDAY", arrFieldNames, arrFieldTypes, colFieldValues);
				colFieldValues.clear();
			}//	end while (r.next())
		}
		finally
			{methodFinish();}
	}//	end updateOrganizationDays()
	
	
	/**
	 * Returns null instead of throwing when the warehouse database cannot answer a trivial query,
	 * so callers must check for null.
	 */
	private Jdmo getWarehouseJdmo() 
	{
		Jdmo jdmoWarehouse = new Jdmo("jdbc/bpwarehousedb", true);

		try 
		{ 
			jdmoWarehouse.createRowset("Select 1 from DBVERSION"); 
		}

		catch(Exception e) 
		{ 
			jdmoWarehouse = null; 
		}

		return jdmoWarehouse;
	}
	
	
	// silently clean up
	private void cleanupWarehouseJdmo(Jdmo jdmoWarehouse) 
	{ 
		if(jdmoWarehouse != null) 
		{ 
			jdmoWarehouse.cleanUp(); 
			// Only clears the local parameter; the caller's reference still points at the
			// cleaned-up Jdmo.
			jdmoWarehouse = null;
		} 
	}
	
	/**
	 * Returns the employees in the chunk that have an audit entry of module 4 touching
	 * EMPLOYEETIMEOFF after dateLastUpdated; duplicates are removed by the distinct select.
	 */
	private Collection getEmployeesWhosDefaultTimeOffHourCountChanged(
	      Collection colEmployeeIDsChunk, Date dateLastUpdated, Jdmo dmo) throws JdmoException {
       ArrayList ids = new ArrayList();
		StringBuffer sb = new StringBuffer(500);
		sb.append(" select distinct primaryobjectid from audittrailentry entry ");
		sb.append(" where entry.moduleid = 4 and ");
		sb.append(" entry.atwhen > '").append(JdmoUtil.formatDBString(dateLastUpdated)).append("' and ");
		sb.append(" primaryobjectid in ").append(dmo.createInClause(colEmployeeIDsChunk)).append(" and ");
		sb.append(" exists(select 1 from audittrailproperty prop where  entry.id = prop.audittrailentryid and prop.containertype = 'EMPLOYEETIMEOFF')");

		JdmoRowset rs = dmo.createRowset(sb.toString());

		while (rs.next()) 
		{
			ids.add(rs.getID(1));
		}
      
		return ids;
	  }

	public void setEmployeeFiltersNeedToBeDump(Collection filterIDs) {
		dumpedEmpFilterIDs = filterIDs;
	}
	
	/**
	 * Static, so the last dump time per user is shared by all instances in this JVM but not across
	 * JVMs.
	 */
	private static HashMap lastDumpTimeByUserID = new HashMap();

	public void dumpEmployeeFiltersByUserID(ID idUser) throws RemoteException, BbmFinderException, JdmoException {
		methodStart("dumpEmployeeFiltersByUserID",idUser);
		Jdmo jdmo = new Jdmo();
		try {
			// Does nothing unless on-demand dumping is set to 1.
			boolean isOnDemandDump = m_dbConfigManager.getIntValue("obritix/report/DumpEmpFilterOnDemand") == 1;
			if (!isOnDemandDump) return;
			
			Date lastDumpTime = (Date)lastDumpTimeByUserID.get(idUser);
			Date cur = new Date();
			// A user's filters are dumped at most once per day; the first request after a restart
			// always dumps.
			if(lastDumpTime == null || cur.after(TimeZoneUtil.addDay(lastDumpTime))) {
					Collection filters = m_employeeFilter.getFiltersByUserID(idUser);
					dumpEmpFilters(jdmo,filters);
					lastDumpTimeByUserID.put(idUser,cur);
			}
		}
		finally {
		   jdmo.cleanUp();
			methodFinish();
		}
	}
	
  public void syncWhatIfDB() throws JdmoException, BbmException, RemoteException 
  {
    methodStart("syncWhatIfDB");
    Jdmo jdmo = new Jdmo("jdbc/bpmaindb_wif", false);
    try 
    {
      // Copies the main tables into the what-if database; errors are logged and rethrown.
      JdmoQuery query = jdmo.createQuery("dbo.BP_COPYTABLES_RS", JdmoQuery.TYPE_PROCEDURE);
      jdmo.execute(query);
    } 
    catch(JdmoException e) 
    {
      handleException(e);
      throw e;
    } 
    finally 
    {
      jdmo.cleanUp();
      methodFinish();
    }
  }   
   
  
  public int getWhatIfStatus() throws JdmoException 
  {
    methodStart("getWhatIfStatus");
    Jdmo jdmo = getJdmoForWIFOperation();
    try 
    {
      JdmoQuery query = jdmo.createQuery("dbo.GETWHATIFSTATUS", JdmoQuery.TYPE_PROCEDURE);
      // The status comes back through output parameter 1, which must be registered before execute.
      query.regParInt(1);
      
      jdmo.execute(query);
      return query.getParInt(1);
    } 
    catch(JdmoException e) 
    {
      handleException(e);
      throw e;
    } 
    finally 
    {
      jdmo.cleanUp();
      methodFinish();
    }
  }
  

	public boolean isWIFSyncCanceledBefore() throws JdmoException 
  {
		methodStart("isWIFSyncCanceledBefore");

		Jdmo jdmo = getJdmoForWIFOperation();

		try 
    {
			JdmoRowset rs = jdmo.createRowset("SELECT ISCOPYCANCELLED, STATUS FROM dbo.WHATIFSTATUS");

			int isCancelled = -1;
			int status = -1;
		
			if ( rs.next() ) 
      {
				isCancelled = Integer.parseInt(rs.getString("ISCOPYCANCELLED"));
				status = Integer.parseInt(rs.getString("STATUS"));
			}
		
			boolean isStopped = false;
		
			// Stopped if a cancel was requested or STATUS is 0; with no status row both stay -1,
			// so a missing row also counts as stopped.
			if ( isCancelled != 0  || status == 0 )
			{
				isStopped = true;
			}
		
			return isStopped;
		}
		catch(JdmoException e) 
		{
			handleException(e);
			throw e;
		}
		finally 
		{
			jdmo.cleanUp();
			methodFinish();
		}
	}
  
  
	public void cancelWIFSync()
  {
		methodStart("cancelWIFSync");

		Jdmo jdmo = getJdmoForWIFOperation();

		try 
		{
			// Only flags a copy that is not yet finished (STATUS 2 with 100 percent counts as
			// finished); the copy process has to see the flag to stop.
			jdmo.execute("UPDATE dbo.WHATIFSTATUS SET ISCOPYCANCELLED = 1 WHERE STATUS <> 2 AND PCTTABLESDONE <> 100");
		}
		catch(JdmoException e) 
		{
			handleException(e);
		}
		finally 
		{
			jdmo.cleanUp();
			methodFinish();
		}
	}

  
	public boolean isWIFSynchonizing() 
	{
		methodStart("isWIFSynchonizing");

		Jdmo jdmo = getJdmoForWIFOperation();

		try 
		{
			JdmoRowset rs = jdmo.createRowset("SELECT ISCOPYCANCELLED, STATUS FROM dbo.WHATIFSTATUS");
			boolean result = false;

			if (rs.next()) 
			{
				// Synchronizing means STATUS is 1 and no cancel was requested; no status row gives
				// false.
				result = Integer.parseInt(rs.getString("STATUS")) == 1 &&
				Integer.parseInt(rs.getString("ISCOPYCANCELLED")) == 0;
			}

			return result;
		}
		catch(JdmoException e) 
		{
			handleException(e);
		}
		finally 
		{
			jdmo.cleanUp();
			methodFinish();
		}
		
		// reached only when the status query failed
		return false; 
	}
  
 
  /**
   * Returns the percent of tables copied, or -1 once the copy has finished; on a database error
   * the percent read so far, usually 0, is returned.
   */
  public int getWIFSyncPct() 
  {
		methodStart("getWIFSyncPct");
		Jdmo jdmo = getJdmoForWIFOperation();
		int status = 0;
		int pctDone = 0;

		try 
		{			
			JdmoRowset  rs = jdmo.createRowset("SELECT PCTTABLESDONE, STATUS FROM dbo.WHATIFSTATUS");

			if (rs.next()) 
			{
				// A null PCTTABLESDONE is treated as 0 rather than failing the call.
				try
				{
					pctDone = rs.getShort("PCTTABLESDONE");
				}
				catch (NumberFormatException ex)
				{
					m_cat.debug("getWIFSyncPct(): An error occurred converting the "+
						"value of PCTTABLESDONE to an int.  This is a safeguard if the "+
						"value in the DB was null.  0 will be returned as the result.");
				}

				status = rs.getShort("STATUS");
			}

			//	If the sync is finished, the value for PCTTABLESDONE would be 100 and 
			//	STATUS would be 2, so we return -1.
			if (pctDone == 100 && status == 2)
				return -1;
			else
				return pctDone;
		}
		catch(JdmoException e) 
		{
			handleException(e);
		}
		finally 
		{
			jdmo.cleanUp();
			methodFinish();
		}

		return pctDone;
	}
  
  
	/**
	 * What-if status is read from the main database, not the what-if one used by syncWhatIfDB.
	 */
	Jdmo getJdmoForWIFOperation() 
	{
		return  new Jdmo("jdbc/bpmaindb", false);
	}
  
  
	/**
	 * Any failure, including loading the bridge, is swallowed and null is returned; callers cannot
	 * tell that from a call where nothing failed.
	 */
	public Collection dumpTOReportDataWithResult(
							Collection ids,
							int threadID,
							int lookBack,
							int lookForward,
							Date start, Date end){
		methodStart("dumpTOReportDataWithResult", ids, new Integer(threadID), new Integer(lookBack),new Integer(lookForward));
	
		Collection failed = null;
		try {
			TimeOffHoursManagerBridge bridge = getTimeOffHoursManagerBridge();
			failed = bridge.dumpTOReportDataWithResult(ids, threadID,lookBack,lookForward,start,end);	

		} catch (Exception e) { 
		
				e.printStackTrace();
				System.out.println(e.getStackTrace());
				
			return failed;
		}   
		finally{ methodFinish(); }
		
		return failed;
	}
	
	
	private TimeOffHoursManagerBridge getTimeOffHoursManagerBridge() throws BbmException {
		TimeOffHoursManagerBridge bridge = null;
		try {
			String gcrType = "TIMEOFFHOURSMANAGER_BRIDGE";
			Collection entries = m_gcrManager.getGCREntryOfType(gcrType);			
			// Uses the hook class of the first TIMEOFFHOURSMANAGER_BRIDGE registry entry; it must
			// have a public no-argument constructor. No entry, or a bad class, becomes a
			// BbmException.
			Class clazz = Class.forName( ((GCREntry)entries.iterator().next()).getHook() );
			bridge = ( TimeOffHoursManagerBridge ) clazz.newInstance();
		} catch (Exception ex) { throw new BbmException(ex); 
		}
		return bridge;
	}
	
	
	
	private boolean hasActivityOverrideLicense() throws RemoteException
	{
		return m_licenseManager.isLicensed("SpecialActivityOverrides");
	}
	String formatDBString(Timestamp timestamp) {
		return JdmoUtil.formatDBString(timestamp);
	}
}
