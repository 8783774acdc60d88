package com.obritix.web.fs.swing.calendar.commands.createevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.autobreak.AutobreakUtil;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.ShiftOTEDialogReturn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Command that creates a shift assignment for a work resource and deletes it
 * again on undo.
 */
public class CreateShiftAssignmentCommand extends ChangeEventsCommand
{

    protected ID                    m_workResourceID;

    protected ID                    m_shiftID;

    protected Date                  m_startDate;

    protected int                   m_duration;

    protected ID                    m_activityID;

    protected String                m_description;

    /**
     * the shift assignment that this class created, so we can remove it on
     * undo.
     */
    protected ID                    m_shiftAssignmentIDToBeDeleted;

    /** OT extension to add before the shift */
    protected ShiftOTEDialogReturn  m_oteBefore;

    /** OT extension to add after the shift */
    protected ShiftOTEDialogReturn  m_oteAfter;

    /** Is this an OT Shift Assignment, as opposed to a regular one? */
    protected boolean               m_isOTShift                      = false;

    /** The autobreak util **/
    protected AutobreakUtil         m_autobreakUtil;

    /**
     * This variable will be set if at least one optimized shift has been
     * placed on grid
     */
    protected boolean               m_isNeedToSetShiftIDToNullAfterOptimize = false;

    /**
     * Constructor
     * 
     * @param commandFactorySupport
     * @param workResourceID
     * @param shiftID
     * @param startDate
     * @param duration
     * @param activityID
     * @param description
     */
    public CreateShiftAssignmentCommand(
        CommandFactorySupport commandFactorySupport, ID workResourceID,
        ID shiftID, Date startDate, int duration, ID activityID,
        String description)
    {
        this(commandFactorySupport, workResourceID, shiftID, startDate,
            duration, activityID, description, null, null, false);
    }

    /**
     * Constructor
     * 
     * @param commandFactorySupport
     * @param workResourceID
     * @param shiftID
     * @param startDate
     * @param duration
     * @param activityID
     * @param description
     * @param oteBefore
     * @param oteAfter
     * @param isOTShift
     */
    public CreateShiftAssignmentCommand(
        CommandFactorySupport commandFactorySupport, ID workResourceID,
        ID shiftID, Date startDate, int duration, ID activityID,
        String description, ShiftOTEDialogReturn oteBefore,
        ShiftOTEDialogReturn oteAfter, boolean isOTShift)
    {
        super(commandFactorySupport);
        m_workResourceID = workResourceID;
        m_shiftID = shiftID;
        m_startDate = startDate;
        m_duration = duration;
        m_activityID = activityID;
        m_description = description;
        m_oteBefore = oteBefore;
        m_oteAfter = oteAfter;
        m_isOTShift = isOTShift;
        // Built from m_cache, so the superclass constructor must run first to set the cache.
        m_autobreakUtil = new AutobreakUtil(m_cache);
        m_isNeedToSetShiftIDToNullAfterOptimize = false;
    }

    @Override
    public boolean execute()
    {
        return createShiftAssignment();
    }

    @Override
    public String getPresentationName()
    {
        return m_commandFactorySupport
            .getFormManager()
            .getLocalizer()
            .i18n("com.obritix.web.fs.l10n.FsWebBundle",
                "FS_CAL_CMD_CREATE_SHIFT_ASSIGNMENT");
    }

    @Override
    public void redo() throws CannotRedoException
    {
        super.redo();
        // Redo re-creates the assignment through the same path as execute, and may yield a new ID,
        // which undo then uses.
        createShiftAssignment();
    }

    @Override
    public boolean canUndo()
    {
        return true;
    }

    @Override
    public void undo() throws CannotUndoException
    {
        super.undo();
        // The assignment is deleted before finishUp so the recorded deletion is included when the
        // changes are finalized.
        deleteShiftAssignment();
        finishUp();
    }

    private boolean createShiftAssignment()
    {
        // The optimized path is taken whenever the autobreak util reports break-placement
        // optimization is on; otherwise the client builds shift events itself. Both paths rebuild
        // m_eventChanges from scratch, so execute and redo each record only the latest attempt.
        if (m_autobreakUtil.isOptimizeBreakPlacement())
        {
            return createShiftAssignmentOptimized();
        }
        else
        {
            return createShiftAssignmentUnoptimized();
        }
    }

    public boolean createShiftAssignmentOptimized()
    {
        /*
         * 1) Get Shift and activity's ID
         */

        ShiftAssignment newShiftAssign = new ShiftAssignment();
        newShiftAssign.setActivityID(m_activityID);
        newShiftAssign.setStartTime(m_startDate);
        newShiftAssign.setDuration(m_duration);
        newShiftAssign.addWorkResourceID(m_workResourceID);
        newShiftAssign.setDescription(m_description);
        newShiftAssign.setLocked(true);
        newShiftAssign.setShiftID(m_shiftID);
        // The end time is read before optimizing and OT extensions are added, so recorded changes
        // span only the base shift's start and duration.
        Date endDate = newShiftAssign.getEndTime();

        /*
         * 2) Get the shift patterns for the given time frame
         */
        Map<ID, ShiftPattern> hmShiftPatterns = m_autobreakUtil.getEmpWorkPatterns(
            m_workResourceID, m_startDate, endDate);

        /*
         * 3) Get scheduling period id and set it into shift asgn for campain.
         * TODO Need to confirm which campaign should be set when this shift
         * assignment is stretched over two scheduling period
         */
        ID spID = m_cache.getSchedulingPeriod() == null ? null : m_cache.getSchedulingPeriod()
            .getID();
        if (spID != null)
        {
            newShiftAssign.setCampaignID(spID);
        }

        /*
         * 4) Find out the right shift for optimization First use the shift ID
         * in the new shift assign, and get the relevant ids activity ids and
         * durations associated with it. The supporting ids are those that either
         * associate with it via a shift pattern, or a shift OTE.
         */
        Shift shiftToBeOptimized = getShiftToBeOptimized(hmShiftPatterns,
            newShiftAssign);

        /*
         * 5) Find out the right OTE's (before and after) for optimization First
         * use the ID of the OTE selected by the user.
         */
        ShiftOTExtension otBeforeToBeOptimized = getOTBeforeToBeOptimized(hmShiftPatterns,
            newShiftAssign);
        ShiftOTExtension otAfterToBeOptimized = getOTAfterToBeOptimized(hmShiftPatterns,
            newShiftAssign);

        /*
         * 6) Get the timezone of the employee being affected
         */
        TimeZone empTimeZone = m_cache.getEmployeeOrganization(m_workResourceID) == null ? null
            : m_cache.getEmployeeOrganization(m_workResourceID)
                .getTimeZone();
        // Falls back to the JVM default zone when the employee has no organization or time zone.
        Calendar empCal = empTimeZone == null ? Calendar.getInstance()
            : Calendar.getInstance(empTimeZone);

        /*
         * 7) Do optimize the shift events This function will change the passed
         * NewShiftAssign class which will include all breaks and
         * activities,shift_id,ote_ids.
         */
        m_autobreakUtil.optimizeShiftEvents(newShiftAssign, shiftToBeOptimized,
            otBeforeToBeOptimized, otAfterToBeOptimized,
            shiftToBeOptimized, empCal);

        // Reset here, after optimizing, so a dialog shown by the helpers cannot leave stale
        // changes from an earlier run.
        m_eventChanges = new ArrayList();

        /*
         * 8) Validate skills across the time. Save the created activities
         */
        if (!m_cache.checkSkill(newShiftAssign))
        {
            EventChange nextEventChange = new EventChange(
                newShiftAssign, EventChange.EVENT_DELETED, m_startDate, endDate);
            m_eventChanges.add(nextEventChange);
            return false;
        }

        /*
         * need to convert this into an OTShift
         */
        if (m_isOTShift)
            newShiftAssign = ScheduleUtil.convertToOTShift(newShiftAssign);

        /*
         * 9) Set precedences for each event
         */
        m_autobreakUtil.setEventPrecedences(newShiftAssign);

        /*
         * 10) Forcefully setting the shift ID to null as we have already
         * optimized the shift.
         */
        if (m_isNeedToSetShiftIDToNullAfterOptimize)
            newShiftAssign.setShiftID(null);

        /*
         * 11) Saving shift assignment
         */
        ShiftAssignment newShiftAssignment = m_cache.createShiftAssignment(newShiftAssign);

        // A null result from the cache means the save failed; the unsaved assignment is still
        // recorded so the next layer can report it.
        if (newShiftAssignment == null)
        {
            /*
             * 12) Report a failure to the user. Send the error to the next
             * layer
             */
            EventChange nextEventChange = new EventChange(
                newShiftAssign, EventChange.EVENT_CREATED, m_startDate, endDate);
            m_eventChanges.add(nextEventChange);
            return false;
        }

        /*
         * 13) Record the created shift assignment
         */
        EventChange nextEventChange = new EventChange(
            newShiftAssignment, EventChange.EVENT_CREATED, m_startDate, endDate);
        m_eventChanges.add(nextEventChange);

        /*
         * 14) Remember its ID for undo, then exit
         */
        m_shiftAssignmentIDToBeDeleted = newShiftAssignment == null ? null
            : newShiftAssignment.getID();

        return true;
    }

    /**
     * This method gets the shift definition that should be used to optimize the
     * given ShiftAssignment.
     * 
     * @param hmShiftPatterns
     *            a map of shift pattern IDs to ShiftPattern objects
     * @param saToOptimize
     *            the ShiftAssignment we're optimizing.
     * @return the shift definition that should be used to optimize the
     *         ShiftAssignment, or if no such shift definition exists, null,
     *         which implies no shift autobreaks.
     */
    protected Shift getShiftToBeOptimized(
        Map<ID, ShiftPattern> hmShiftPatterns, ShiftAssignment saToOptimize)
    {
        Shift shiftToBeOptimized = null;
        ID newShiftID = saToOptimize.getShiftID();
        int newShiftDuration = saToOptimize.getDuration();
        // A null shift ID on entry marks that the assignment must be saved without a shift ID even
        // after optimizing; step 10 of createShiftAssignmentOptimized acts on this flag.
        if (newShiftID == null)
        {
            /*
             * which means user has stopped optimized shift at least on one grid
             */
            m_isNeedToSetShiftIDToNullAfterOptimize = true;
        }

        /*
         * find first best match
         */
        ID bestMatchShiftID = m_autobreakUtil.getBestMatchingShiftID(
            saToOptimize.getActivityID(), hmShiftPatterns, newShiftDuration);
        Shift bestMatchShift = bestMatchShiftID == null ? null
            : m_cache.getShift(bestMatchShiftID);
        /*
         * get selected shift
         */
        Shift selectedShift = newShiftID == null ? null : m_cache.getShift(newShiftID);

        /*
         * findout which one to use
         */
        Pair<Shift, Boolean> shiftResultPair = m_autobreakUtil.getShiftToUseForShiftAssignment(
            bestMatchShift, selectedShift, m_commandFactorySupport);
        shiftToBeOptimized = shiftResultPair == null ? null
            : shiftResultPair.getFirst();
        // The shift ID on the assignment is overwritten with whichever shift was chosen, so a
        // user-picked shift can be replaced by the best match, or cleared when neither is usable.
        saToOptimize.setShiftID(shiftToBeOptimized == null ? null
            : shiftToBeOptimized.getID());
        // A missing result pair counts as "no", leaving the flag set by the null shift ID
        // untouched.
        Boolean userClickedYes = shiftResultPair == null ? false
            : shiftResultPair.getSecond();
        // A "yes" from the user in getShiftToUseForShiftAssignment cancels the earlier request to
        // clear the shift ID, so the chosen shift is kept on save.
        if (userClickedYes)
        {
            /*
             * this means we have stopped optimize break placement on one grid at
             * least so that we should not use it anymore
             */
            m_isNeedToSetShiftIDToNullAfterOptimize = false;
        }
        return shiftToBeOptimized;
    }

    /**
     * This method gets the shift OT extension definition that should be used to
     * optimize the given ShiftAssignment's extension before.
     * 
     * @param hmShiftPatterns
     *            a map of shift pattern IDs to ShiftPattern objects
     * @param saToOptimize
     *            the ShiftAssignment whose extension before we're optimizing.
     * @return the ext definition that should be used to optimize the
     *         ShiftAssignment, or if no such shift definition exists, null,
     *         which implies no OT autobreaks
     */
    protected ShiftOTExtension getOTBeforeToBeOptimized(
        Map<ID, ShiftPattern> hmShiftPatterns, ShiftAssignment saToOptimize)
    {
        ShiftOTExtension extToBeOptimized = null;
        // OT extensions are never added to an OT shift; the assignment is converted as a whole
        // later instead, and null is returned so optimizing skips the before extension.
        if (m_oteBefore != null && !m_isOTShift)
        {
            ID newOTExtensionID = m_oteBefore.getID();
            int newOTExtensionLength = m_oteBefore.getLength();
            /*
             * find first best match
             */
            ID bestMatchExtID = m_autobreakUtil.getBestMatchingExtensionID(
                m_oteBefore.getActivityID(), hmShiftPatterns,
                newOTExtensionLength);
            ShiftOTExtension bestMatchExt = bestMatchExtID == null ? null
                : m_cache.getShiftOTExtension(bestMatchExtID);

            /* try to get selected ote extension from skedmodel */
            ShiftOTExtension selectedExt = m_oteBefore.getID() == null ? null
                : m_cache.getShiftOTExtension(m_oteBefore.getID());

            /*
             * findout which one to use
             */
            ShiftOTExtension extForSA = m_autobreakUtil.getExtToUseForShiftAssignment(
                bestMatchExt, selectedExt, true, m_commandFactorySupport);

            /*
             * Filling the values in the SA
             */
            saToOptimize.setOTExtensionBeforeID(extForSA == null ? null
                : extForSA.getID());

            /*
             * Constructing a OTE object for use by optimize shift events
             */
            extToBeOptimized = new ShiftOTExtension();
            // When no stored extension fits, a bare extension is still built from the dialog
            // values so the OT time exists, just without predefined events or an ID.
            if (extForSA != null)
            {
                extToBeOptimized.setID(extForSA.getID());
                extToBeOptimized.setShiftEvents(extForSA.getShiftEvents());
            }
            // Activity, length and gap always come from the dialog, even when a stored extension
            // supplied the ID and events.
            extToBeOptimized.setActivityID(m_oteBefore.getActivityID());
            extToBeOptimized.setDuration(m_oteBefore.getLength());
            extToBeOptimized.setMinGap(m_oteBefore.getGap());
            ScheduleUtil.addOTE(saToOptimize, extToBeOptimized, true, true,
                false);
        }
        return extToBeOptimized;
    }

    /**
     * This method gets the shift OT extension definition that should be used to
     * optimize the given ShiftAssignment's extension after.
     * 
     * @param hmShiftPatterns
     *            a map of shift pattern IDs to ShiftPattern objects
     * @param saToOptimize
     *            the ShiftAssignment whose extension after we're optimizing.
     * @return the ext definition that should be used to optimize the
     *         ShiftAssignment, or if no such shift definition exists, null,
     *         which implies no OT autobreaks
     */
    protected ShiftOTExtension getOTAfterToBeOptimized(
        Map<ID, ShiftPattern> hmShiftPatterns, ShiftAssignment saToOptimize)
    {
        ShiftOTExtension extToBeOptimized = null;
        // Mirror of getOTBeforeToBeOptimized for the extension after the shift; the false flags
        // select the end of the shift.
        if (m_oteAfter != null && !m_isOTShift)
        {
            ID newOTExtensionID = m_oteAfter.getID();
            int newOTExtensionLength = m_oteAfter.getLength();
            /*
             * find first best match
             */
            ID bestMatchExtID = m_autobreakUtil.getBestMatchingExtensionID(
                m_oteAfter.getActivityID(), hmShiftPatterns,
                newOTExtensionLength);
            ShiftOTExtension bestMatchExt = bestMatchExtID == null ? null
                : m_cache.getShiftOTExtension(bestMatchExtID);

            /* try to get selected ote extension from skedmodel */
            ShiftOTExtension selectedExt = m_oteAfter.getID() == null ? null
                : m_cache.getShiftOTExtension(m_oteAfter.getID());

            /*
             * findout which one to use
             */
            ShiftOTExtension extForSA = m_autobreakUtil.getExtToUseForShiftAssignment(
                bestMatchExt, selectedExt, false, m_commandFactorySupport);

            /*
             * Filling the values in the SA
             */
            saToOptimize.setOTExtensionAfterID(extForSA == null ? null
                : extForSA.getID());

            /*
             * Constructing a OTE object for use by optimize shift events
             */
            extToBeOptimized = new ShiftOTExtension();
            if (extForSA != null)
            {
                extToBeOptimized.setID(extForSA.getID());
                extToBeOptimized.setShiftEvents(extForSA.getShiftEvents());
            }
            extToBeOptimized.setActivityID(m_oteAfter.getActivityID());
            extToBeOptimized.setDuration(m_oteAfter.getLength());
            extToBeOptimized.setMinGap(m_oteAfter.getGap());
            ScheduleUtil.addOTE(saToOptimize, extToBeOptimized, false, true,
                false);
        }
        return extToBeOptimized;
    }

    /**
     * Actually creates the shift assignment.
     * 
     * @return true if there were no errors
     */
    private boolean createShiftAssignmentUnoptimized()
    {
        /*
         * 1) Build the shift assignment to be created.
         */

        ShiftAssignment shiftAssignmentToBeCreated = 
            new ShiftAssignment();
        shiftAssignmentToBeCreated.addWorkResourceID(m_workResourceID);
        shiftAssignmentToBeCreated.setShiftID(m_shiftID);
        shiftAssignmentToBeCreated.setStartTime(m_startDate);
        shiftAssignmentToBeCreated.setDuration(m_duration);
        shiftAssignmentToBeCreated.setActivityID(m_activityID);
        ID campaignID = m_cache.getSchedulingPeriod() == null ? null : m_cache.getSchedulingPeriod().getID();
        if(campaignID != null)
            shiftAssignmentToBeCreated.setCampaignID(campaignID);
        shiftAssignmentToBeCreated.setDescription(m_description);
        shiftAssignmentToBeCreated.setLocked(true);

        /*
         * 2) Set the shift events in the shift assignment. NOTE: We are
         * simulating the events that would happen in the server, but we are
         * doing it on the client!
         */
        if (m_shiftID != null)
        {
            Shift shift = m_cache.getShift(m_shiftID);
            String message = m_commandFactorySupport
                .getFormManager()
                .getLocalizer()
                .i18n("com.obritix.web.fs.l10n.FsWebBundle",
                    "FS_SHIFT_EVENTS_NOT_FIT_IN_SHIFT");

            // The error message is staged before createShiftEvents so it can be shown if the
            // shift's events do not fit.
            TempUtils.setDataToShowCreateShiftEventErrorMessage(
                m_commandFactorySupport.getFormManager(), message);
            
            TempUtils.createShiftEvents(
                shiftAssignmentToBeCreated, shift, 
                m_cache.getShiftTimeZone(shift));
        }

        /*
         * 3) add OTE's to the shiftAssigment. We will either copy over an
         * existing OTE selected by the user, or create a temporary one.
         */
        if (m_oteBefore != null && !m_isOTShift)
        {
            ShiftOTExtension createOTE = null;
            // A stored extension supplies activity, duration and events, but the gap always comes
            // from the dialog. The lookup result is used without a null check, so the ID must
            // exist in the cache.
            if (m_oteBefore.getID() != null)
            {
                ShiftOTExtension ote = 
                    m_cache.getShiftOTExtension(m_oteBefore.getID());

                createOTE = new ShiftOTExtension();
                createOTE.setID(ote.getID());
                createOTE.setActivityID(ote.getActivityID());
                createOTE.setDuration(ote.getDuration());
                createOTE.setMinGap(m_oteBefore.getGap());
                createOTE.setShiftEvents(ote.getShiftEvents());
            }
            else
            {
                createOTE = new ShiftOTExtension();
                createOTE.setActivityID(m_oteBefore.getActivityID());
                createOTE.setDuration(m_oteBefore.getLength());
                createOTE.setMinGap(m_oteBefore.getGap());
            }

            /*
             * Modifies the shiftAssignmentToBeCreated to contain an OTE at the
             * start.
             */
            TempUtils.addOTE(shiftAssignmentToBeCreated, createOTE, true);
        }

        // Same as the before extension, but added at the end of the shift.
        if (m_oteAfter != null && !m_isOTShift)
        {
            ShiftOTExtension createOTE = null;
            if (m_oteAfter.getID() != null)
            {
                ShiftOTExtension ote = 
                    m_cache.getShiftOTExtension(m_oteAfter.getID());

                createOTE = new ShiftOTExtension();
                createOTE.setID(ote.getID());
                createOTE.setActivityID(ote.getActivityID());
                createOTE.setDuration(ote.getDuration());
                createOTE.setMinGap(m_oteAfter.getGap());
                createOTE.setShiftEvents(ote.getShiftEvents());
            }
            else
            {
                createOTE = new ShiftOTExtension();
                createOTE.setActivityID(m_oteAfter.getActivityID());
                createOTE.setDuration(m_oteAfter.getLength());
                createOTE.setMinGap(m_oteAfter.getGap());
            }

            /*
             * Modifies the shiftAssignmentToBeCreated to contain an OTE at the
             * end.
             */
            TempUtils.addOTE(shiftAssignmentToBeCreated, createOTE, false);
        }

        /*
         * 4) Reset the event changes recorded by this command.
         */
        m_eventChanges = new ArrayList();
        // Read after OT extensions are added, unlike the optimized path, so the recorded range
        // here includes them.
        Date endDate = shiftAssignmentToBeCreated.getEndTime();

        /*
         * Validate skills across the time. Save the created activities
         */
        if (!m_cache.checkSkill(shiftAssignmentToBeCreated))
        {
            EventChange nextEventChange = new EventChange(
                shiftAssignmentToBeCreated, EventChange.EVENT_DELETED, m_startDate,
                endDate);
            m_eventChanges.add(nextEventChange);
            // As in the optimized path, a failed skill check returns false, since nothing was
            // saved.
            return false;
        }

        /*
         * need to convert this into an OTShift
         */
        if (m_isOTShift)
            shiftAssignmentToBeCreated = ScheduleUtil.convertToOTShift(shiftAssignmentToBeCreated);

        /*
         * 5) We have the shift, so send it to the server for save.
         */
        ShiftAssignment newShiftAssignment = m_cache.createShiftAssignment(shiftAssignmentToBeCreated);

        if (newShiftAssignment == null)
        {
            /*
             * 6) Report a failure to the user. Send the error to the next layer
             */
            EventChange nextEventChange = new EventChange(
                shiftAssignmentToBeCreated, EventChange.EVENT_CREATED, m_startDate,
                endDate);
            m_eventChanges.add(nextEventChange);
            return false;
        }

        /*
         * 7) Record the created shift assignment
         */
        EventChange nextEventChange = new EventChange(
            newShiftAssignment, EventChange.EVENT_CREATED, m_startDate, endDate);
        m_eventChanges.add(nextEventChange);

        /*
         * 8) Remember its ID for undo, then exit
         */
        m_shiftAssignmentIDToBeDeleted = newShiftAssignment == null ? null
            : newShiftAssignment.getID();

        return true;
    }

    /**
     * Finds the shift assignment created by this command in the event model
     * and deletes it by calling updateAndDeleteEvents().
     */
    private void deleteShiftAssignment()
    {
        ArrayList eventsToBeDeleted = new ArrayList();
        ArrayList eventsToBeUpdated = new ArrayList();
        ArrayList emps = new ArrayList(1);
        emps.add(m_workResourceID);

        // Only the command's own work resource is queried. The lookup assumes the map holds an
        // entry for it; a missing entry would make the iterator call fail.
        Map eventMap = m_cache.getEventModel().getEvents(emps);

        // look for the ID of the shift assignment we created
        Collection events = (Collection) eventMap.get(m_workResourceID);
        Iterator iterator = events.iterator();
        Event foundEvent = null;
        Event currentEvent = null;

        while (iterator.hasNext())
        {
            currentEvent = (Event) iterator.next();
            ID eventID = currentEvent.getID();

            // Comparison runs from the event's ID, so a null m_shiftAssignmentIDToBeDeleted (a
            // failed create) matches nothing and undo deletes nothing.
            if (eventID != null && eventID.equals(m_shiftAssignmentIDToBeDeleted))
            {
                foundEvent = currentEvent;
                break;
            }
        }

        if (foundEvent != null)
        {
            eventsToBeDeleted.add(foundEvent);

            // The update list is always empty; only the found assignment is deleted.
            m_cache.updateAndDeleteEvents(eventsToBeUpdated, eventsToBeDeleted);

            Date startDate = foundEvent.getStartTime();
            Date endDate = foundEvent.getEndTime();
            // Change type 3 records the removal across the deleted event's own times, which may
            // differ from the times used at creation.
            EventChange nextEventChange = new EventChange(
                foundEvent, EventChange.EVENT_DELETED, startDate, endDate);
            m_eventChanges.add(nextEventChange);
        }
    }

    /**
     * Called when the given event has restored to a different ID so that we can
     * keep track of the changes for undo.
     * 
     * @param oldID
     * @param newID
     */
    @Override
    public void OnDeletedShiftAssignmentRestored(ID oldID, ID newID)
    {
        // Keeps undo pointing at the right event after a delete/restore cycle gives the assignment
        // a new ID. Nothing is kept when no assignment was ever created.
        if (m_shiftAssignmentIDToBeDeleted != null && m_shiftAssignmentIDToBeDeleted.equals(oldID))
            m_shiftAssignmentIDToBeDeleted = newID;
    }
}
