package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodUtil;
import com.calbeno.web.wfm.WfmModelHandler;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.TimeZone;

/**
* Generic class for holding and displaying an assignment to a reference schedule on behalf of a person.
*
* A reference schedule is like the default hours of work for a particular Employee.
*/
public class ReferenceScheduleAssignmentViewModel {
    protected static final Category LOG = Log.initCategory( ReferenceScheduleAssignmentViewModel.class.getName() );
    private static final String MULTI_VALUE_DATA = "*";

    /**
     * Each flag is true when the selected employees disagree on that attribute; the matching
     * getter then yields null or the multi-value marker instead of the assignment's value.
     */
    boolean multiRefScheduleId;
    boolean multiStartTime;
    boolean multiEndTime;
    
    /**
     * Construct an assignment from the user interface. The attribute values may be multi-valued. The {@code isMultiValued()} methods
     * are responsible for indicating which of those attributes are in that state.
     *
     * If any of the attributes are multi-valued, {@code assignment} may be {@code null}.
     */
    EmployeeReferenceScheduleAssignment assignment;
    String scheduleName;
    
    /**
     * Indicates whether the model was initialized with filler assignments, indicating special requirements
     * for the schedule assignment.
     */
    boolean usingFillerAssignments;

    /**
     * Determine if the model has multiple schedule assignments.
     */
    public boolean isMultiRefScheduleId () {
        return multiRefScheduleId;
    }

    /**
     * Determine if the model has multiple schedule assignment start dates.
     */
    public boolean isMultiStartTime () {
        return multiStartTime;
    }

    /**
     * Determine if the model has multiple schedule assignment end dates.
     */
    public boolean isMultiEndTime () {
        return multiEndTime;
    }

    /**
     * Compute a time in milliseconds from the given LocalDate, read in the GMT time zone.
     * 
     * @return absolute time in milliseconds, or -1 if no date is given
     */
    private static long getLocalTimeInMilliseconds (LocalDate dt) {
        // -1 is the "no date" value for callers, so a real date of exactly -1 ms cannot be told
        // apart from it.
        if (dt == null) { 
            return -1;
        }
        return dt.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime();
    }


    public long getLocalStartTime (TimeZone viewingTimeZone) {
        return getLocalTimeInMilliseconds(getStartTime(viewingTimeZone));
    }


    public long getLocalEndTime (TimeZone viewingTimeZone) {
        return getLocalTimeInMilliseconds(getEndTime(viewingTimeZone));
    }
    
    /**
     * @return the start time to display, or {@code null} when the model was initialized with filler assignments.
     */
    public LocalDate getDisplayStartTime (TimeZone viewingTimeZone) {
        if (usingFillerAssignments) {
            return null;
        }
        return getStartTime(viewingTimeZone);
    }

    public LocalDate getDisplayEndTime (TimeZone viewingTimeZone) {
        if (usingFillerAssignments) {
            return null;
        }
        return getEndTime(viewingTimeZone);
    }

    private LocalDate getStartTime (TimeZone viewingTimeZone) {
        if (multiStartTime || assignment == null) {
            return null;
        }
        return new LocalDate(assignment.getStartTime(), viewingTimeZone);
    }

    private LocalDate getEndTime (TimeZone viewingTimeZone) {
        // A null stored end time means an open-ended assignment, so null is returned rather than a
        // date.
        if (multiEndTime || assignment == null || assignment.getEndTime() == null) { 
            return null;
        }
        LocalDate displayEndDate = new LocalDate(assignment.getEndTime(), viewingTimeZone);
        // The stored end time is the day after the last day picked, so one day is taken off for
        // display; a stored end of 11 March shows as 10 March.
        displayEndDate.add(Calendar.DATE, -1);
        return displayEndDate;
    }

    /**
     * @param context Needed to get localizer for schedule period display
     */
    public String getScheduleName (RequestContext context) {
        // Filler assignments name no real schedule, so an empty name is shown instead of the first
        // filler's period.
        if (assignment == null || usingFillerAssignments) { 
            return "";
        }
        
        if (multiRefScheduleId) {
            return MULTI_VALUE_DATA;
        }
        
        // Construct on demand
        if (scheduleName != null) {
            return scheduleName;
        }
        scheduleName = getScheduleNameFromID(context, assignment.getSchedulingPeriodDEID());
        return scheduleName;
    }
    
    /**
     * Get the Scheduling Period DEID from int id 
     * @return DEID of the scheduling period
     */
    private static ID getSchedulePeriodDEID(RequestContext context, ID spid) {
        SchedulingPeriod sp = getSchedulePeriodFromID(context, spid);
        if (sp == null) {
            return null;
        }
        return sp.getDEID();
    }
    
    /**
     * Given a scheduling period ID (deid), return an int id for the scheduling period
     */
    private static ID getSchedulePeriodIntId(RequestContext context, ID deid) {
        SchedulingPeriod sp = getSchedulePeriodFromID(context, deid);
        if (sp == null) {
            return null;
        }
        return sp.getID();
    }
    /**
     * Given a scheduling period ID, this will return the scheduling period, or {@code null} if it cannot be loaded
     */
    private static SchedulingPeriod getSchedulePeriodFromID(RequestContext context, ID id) {
        // Any failure while loading is logged and turned into null, so callers only have to handle
        // a missing period.
        try {
            return WfmModelHandler.getCoreCampaignManager(context).getSchedulingPeriodByID(id);
        } catch (Exception e) {
            LOG.warn("Exception while trying to get scheduling period by ID", e);
            return null;
        }
    }
    
    /**
     * Given a schedule period id, retrieves the name (string) of the schedule period. (e.g.campaign name : Monday Coverage)
     * @param context The context
     * @param spid The schedule period id
     * @return The schedule period name for the given schedule period id
     */
    public static String getScheduleNameFromID(RequestContext context, ID spid) {
        
        // Any failure, or a missing period or campaign, gives an empty name so one bad record
        // cannot break the page that lists names.
        try {
            SchedulingPeriod sp = getSchedulePeriodFromID(context, spid);
            
            if (sp == null) {
                return "";
            }
            
            ID campaignID = sp.getCampaignID();
            Campaign campaign = WfmModelHandler.getCoreCampaignManager(context).getCampaignByID(campaignID);
            if (campaign == null) {
                return "";
            }
            
            // The period is shown in its campaign's time zone, not the viewer's.
            return String.format("%s : %s", campaign.getName(), SchedulingPeriodUtil
                            .getSPDisplay(sp, context.getLocalizer(), campaign.getTimeZone()));
        } catch (Exception e) {
            LOG.warn("Exception while trying to get schedule period name. " +
                     "Will use empty string for schedule period name", e);
            return "";
        }
    }

    /**
     * Get the int ID of the scheduling period
     * @return Scheduling Period ID
     */
    public ID getScheduleIntID (RequestContext context) {
        if (multiRefScheduleId || assignment == null) { 
            // An empty ID stands for "no single schedule" when the selection disagrees or has no
            // assignment.
            return ID.fromString("");
        }
 
        return getSchedulePeriodIntId(context, assignment.getSchedulingPeriodDEID());
    }

    /**
     * Lazy instantiate the assignment as it may not be needed if all the fields are multi-valued.
     */
    private void ensureAssignment () {
        if (assignment == null) {
            assignment = new EmployeeReferenceScheduleAssignment();
        }
    }

    /**
     * Initialize the given assignment object ID
     * 
     * @param spid, a string representing an ID of the (scheduling period) assignment
     */
    public void setSpid (RequestContext context, String spid) {
        if (spid == null || spid.isEmpty()) {
            return;
        }
        // The multi-value marker from the page only raises the flag and leaves the stored period
        // untouched, so the update will not change it.
        if (spid.equalsIgnoreCase(MULTI_VALUE_DATA)) { 
            multiRefScheduleId = true;
            return;
        }

        ensureAssignment();
        multiRefScheduleId = false;
        // The page posts the int id; the assignment keeps the DEID. An unknown id stores a null
        // DEID.
        assignment.setSchedulingPeriodDEID(getSchedulePeriodDEID(context, new ID(spid)));
    }

    /**
     * Set the start date of the assignment.
     * 
     * @param start assignment start date in local time.
     */
    public void setStartTime (Calendar start, boolean isMultiValue) {
        // The multi-value flag wins over any date passed with it; a null date with no flag leaves
        // the current value as it is.
        if (isMultiValue) { 
            multiStartTime = true;
            return;
        }
        if (start == null) { 
            return;
        }

        ensureAssignment();
        multiStartTime = false;
        assignment.setStartTime(start.getTime());
    }

    /**
     * As start date, but used for end date.
     */
    public void setEndTime (Calendar endDatePickerCalendar, boolean isMultiValue) {
        if (isMultiValue) { 
            multiEndTime = true;
            return;
        }
        if (endDatePickerCalendar == null) { 
            return;
        }

        ensureAssignment();
        
        // the stored end time is the day after the picked end date
        endDatePickerCalendar.add(Calendar.DATE, 1); 
        multiEndTime = false;
        assignment.setEndTime(endDatePickerCalendar.getTime());
    }


    /**
     * Initialize the assignments for the selected employees.
     * 
     * @param selectedEmployeeCount Number of selected employees.
     * @param assignments Reference Schedule Assignments of the selected employees that have them.
     * @param fillers Filler assignments, used when no assignments are given.
     */
    public void initialize (int selectedEmployeeCount, Map<ID, EmployeeReferenceScheduleAssignment> assignments, Collection<EmployeeReferenceScheduleAssignment> fillers) {
        // Clearing the assignment lets checkForMultiValues take the first entry as the reference.
        // The multi flags are not reset here, so a flag set by an earlier call stays set.
        assignment = null;
        
        if (selectedEmployeeCount == 0) {
            return;
        }
        
        // With no real assignments, the fillers are compared instead, and usingFillerAssignments
        // hides their dates and name on display.
        if (assignments.isEmpty()) {
            usingFillerAssignments = true;
            checkForMultiValues(selectedEmployeeCount, fillers);
            return;
        }
        usingFillerAssignments = false;
        checkForMultiValues(selectedEmployeeCount, assignments.values());
    }

    /**
     * Now that data has been loaded, check it to see which properties are multi-valued. The field holding this information is set as a side-effect.
     * 
     * If any of the selected employees has no assignment, all properties are treated as multi-valued.
     */
    private void checkForMultiValues (int selectedEmployeeCount, Collection<EmployeeReferenceScheduleAssignment> assignments) {
        if (assignments.isEmpty()) {
            return;
        }
        
        // Fewer assignments than employees means someone has none, so no shared value can be shown
        // and all three attributes count as multi-valued.
        if (assignments.size() < selectedEmployeeCount) {
            // Missing assignments are treated as multi-valued.
            multiRefScheduleId = true;
            multiStartTime = true;
            multiEndTime = true;
            return;
        }

        for (EmployeeReferenceScheduleAssignment refSchedule : assignments) {
            if (assignment == null) {// First time
                assignment = refSchedule; 
                continue;
            }   
            
            // Each flag stays true once set; every entry is compared against the first one only.
            multiRefScheduleId = multiRefScheduleId || !RmUtil.equals(refSchedule.getSchedulingPeriodDEID(), assignment.getSchedulingPeriodDEID());
            multiStartTime = multiStartTime || !RmUtil.equals(refSchedule.getStartTime(), assignment.getStartTime());
            multiEndTime = multiEndTime || !RmUtil.equals(refSchedule.getEndTime(), assignment.getEndTime());
        }
    }


    /**
     * Determine if all the assignment attributes are multi-valued.
     * @return {@code true} if all assignment attributes are multi-valued.
     */
    private boolean allAttributesAreMutliValued () {
        return multiRefScheduleId && multiStartTime && multiEndTime;
    }

    private boolean hasValidScheduleId () {
        if (assignment == null || multiRefScheduleId) {
            return false;
        }
        ID deid = assignment.getSchedulingPeriodDEID();
        // A DEID whose string form is empty counts as no schedule.
        return deid != null && !deid.toString().isEmpty();
    }
    
    /**
     * Get the assignment update object initialized to indicate which properties need to be updated and how.
     */
    public EmployeeReferenceScheduleAssignmentUpdateParameters getUpdateAssignment () {
        if (assignment == null || allAttributesAreMutliValued()) {
            // All properties have multi-values. Don't do any update.
            return null;
        }
        // For filler-based selections without a chosen schedule there is nothing to assign, so no
        // update is built.
        if (usingFillerAssignments && !hasValidScheduleId()) {
            // batch-assignment, doing just an effective-date change
            return null;
        }

        EmployeeReferenceScheduleAssignmentUpdateParameters update = new EmployeeReferenceScheduleAssignmentUpdateParameters();

        // Each update flag is the inverse of its multi-value flag, so attributes that differ
        // across employees keep their stored values while the shared ones are written.
        update.setUpdateSpID(!multiRefScheduleId);
        update.setUpdateStartTime(!multiStartTime);
        update.setUpdateEndTime(!multiEndTime);

        update.setSchedulingPeriodDEID(assignment.getSchedulingPeriodDEID());
        update.setStartTime(assignment.getStartTime());
        update.setEndTime(assignment.getEndTime());

        return update;
    }
}
