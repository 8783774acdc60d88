/*
 * Applies one of four calendar template edits through the inherited cache as an undoable command:
 * an in-place update, a type-changing replacement, converting a template into a single event, or
 * creating an exception from a recurring floating template. The constructor that is called fixes
 * m_mode, and execute, canUndo and undo all branch on that mode. execute first records EventChange
 * entries for notification and then calls the matching cache operation, keeping whatever the cache
 * returns that undo needs later. undo rebuilds the earlier state from the dialog values captured
 * at construction (or from the parent template, for exceptions), records its own changes, writes
 * them back and then calls finishUp. rectifyWorkResourceIDs and its two helpers compare resource
 * ID collections so that only the differences are applied.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialogReturn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.undo.CannotUndoException;

public class UpdateTemplateCommand extends ChangeEventsCommand {

    /**
     * Mode codes are compared only with == in execute, canUndo and undo; each constructor sets
     * exactly one of them, and execute treats any mode that matches none of its first three
     * branches as change-to-event.
     */
    protected static final int MODE_UPDATE_NO_CHANGE_TYPE = -1;
    protected static final int MODE_UPDATE_CHANGE_TYPE = -2;
    protected static final int MODE_UPDATE_CHANGE_TO_EVENT = -3;
    protected static final int MODE_CREATE_EXCEPTION = -4;

    // Type of DB update to do.
    protected int m_mode;
    // Used only for normal update: the template with the current ID.
    protected CalendarEventTemplate m_templateToUpdate;
    // Used for type-changing and change-to-event updates
    protected CalendarEventTemplate m_templateToDelete;
    /**
     * Replacement template, used only in type-changing mode as the second argument to
     * changeEventTemplate.
     */
    protected CalendarEventTemplate m_templateToCreate;
    /**
     * Used only in change-to-event mode; its own start and end times fill both time pairs of the
     * EVENT_CREATED change.
     */
    protected CalendarEventAssignment m_eventToCreate;
    /**
     * Dialog values that describe the template before the edit; only the normal-update and
     * type-changing constructors set this, so it stays null in the other two modes.
     */
    protected CalendarEventDialogReturn m_UndoReturn;
    /**
     * Input for the exception mode; execute reads the original start, the parent template and the
     * exception template from it.
     */
    protected EventTemplateExceptionCreateData m_exceptionCreateData;
    /**
     * Passed straight through as the third argument of changeEventTemplate in type-changing mode.
     */
    protected boolean m_isDeleteOverlap;
    /**
     * Stays null until execute succeeds in exception mode; undo does nothing for that mode while
     * it is null.
     */
    protected ID m_exceptionID = null;
    protected CalendarEventTemplate m_undoDeleteTemplate; // Template returned by a type-changing update, used to undo it.

    // Normal update constructor
    public UpdateTemplateCommand(CommandFactorySupport commandFactorySupport,
                                 CalendarEventTemplate templateToUpdate, CalendarEventDialogReturn UndoReturn) {
        super(commandFactorySupport);
        m_templateToUpdate = templateToUpdate;
        m_mode = MODE_UPDATE_NO_CHANGE_TYPE;
        // Undo in this mode reads m_UndoReturn without a null check, so a non-null value is a
        // precondition for undoing.
        m_UndoReturn = UndoReturn;
    }

    // Create on-the-fly exception constructor
    public UpdateTemplateCommand(CommandFactorySupport commandFactorySupport,
                                 EventTemplateExceptionCreateData exceptionCreateData) {
        super(commandFactorySupport);
        m_exceptionCreateData = exceptionCreateData;
        // No m_UndoReturn is kept here; undo restores the exception from its parent template
        // instead.
        m_mode = MODE_CREATE_EXCEPTION;
    }

    // Type-changing update constructor
    public UpdateTemplateCommand(CommandFactorySupport commandFactorySupport,
                                 CalendarEventTemplate templateToDelete,
                                 CalendarEventTemplate tempateToCreate,
                                 boolean isDeleteOverlap,
                                 CalendarEventDialogReturn UndoReturn) {
        super(commandFactorySupport);
        m_templateToDelete = templateToDelete;
        m_templateToCreate = tempateToCreate;
        m_mode = MODE_UPDATE_CHANGE_TYPE;
        m_isDeleteOverlap = isDeleteOverlap;
        // Undo reads m_UndoReturn.isFloating() only after m_undoDeleteTemplate is found non-null,
        // because && short-circuits.
        m_UndoReturn = UndoReturn;
    }

    // Change-to-event constructor
    public UpdateTemplateCommand(CommandFactorySupport commandFactorySupport,
                                 CalendarEventTemplate templateToDelete,
                                 CalendarEventAssignment eventToCreate) {
        super(commandFactorySupport);
        m_templateToDelete = templateToDelete;
        m_eventToCreate = eventToCreate;
        // canUndo returns false for this mode, so no undo data is captured.
        m_mode = MODE_UPDATE_CHANGE_TO_EVENT;
    }

    /**
     * m_eventChanges is replaced before any cache call, so the notification list describes the
     * intended change even when the cache then reports failure.
     */
    @Override
    public boolean execute() {
        // Create list of event changes for notification
        m_eventChanges = new ArrayList<EventChange>();
        if (m_mode == MODE_UPDATE_CHANGE_TYPE) {
            EventChange nextEventChange = new EventChange(m_templateToDelete,
                    EventChange.TEMPLATE_DELETED);
            m_eventChanges.add(nextEventChange);
            nextEventChange = new EventChange(m_templateToCreate,
                    EventChange.TEMPLATE_CREATED);
            m_eventChanges.add(nextEventChange);
            // The two branches differ only in the overlap flag; a non-null result means success
            // and is kept as the template that undo will replace.
            if (!m_isDeleteOverlap) {
                m_undoDeleteTemplate = m_cache.changeEventTemplate(m_templateToDelete, m_templateToCreate, false);
                return m_undoDeleteTemplate != null;
            } else {
                m_undoDeleteTemplate = m_cache.changeEventTemplate(m_templateToDelete, m_templateToCreate, true);
                return m_undoDeleteTemplate != null;
            }
        } else if (m_mode == MODE_UPDATE_NO_CHANGE_TYPE) {
            EventChange nextEventChange = new EventChange(m_templateToUpdate,
                    EventChange.TEMPLATE_UPDATED);
            m_eventChanges.add(nextEventChange);
            return m_cache.updateEventTemplate(m_templateToUpdate);
        } else if (m_mode == MODE_CREATE_EXCEPTION) {

            Date oldStart = m_exceptionCreateData.getOrigStartDate();
            Date oldEnd = new Date(oldStart.getTime() +
                    m_exceptionCreateData.getTemplate().getDuration() * 60000L);
            // The parent template is reported as updated and the exception template as created, in
            // that order.
            EventChange nextEventChange = new EventChange(
                    m_exceptionCreateData.getTemplate(),
                    EventChange.TEMPLATE_UPDATED);
            m_eventChanges.add(nextEventChange);

            EventChange nextEventChange2 = new EventChange(
                    m_exceptionCreateData.getExceptionTemplate(),
                    EventChange.TEMPLATE_CREATED);
            m_eventChanges.add(nextEventChange2);

            // The returned ID locates the exception for undo; null is reported as failure.
            m_exceptionID = m_cache.createEventTemplateException(m_exceptionCreateData);
            return m_exceptionID != null;
        } else {
            // Change-to-event: the event has no earlier position, so its own times serve as both
            // the old and the new time range.
            EventChange nextEventChange = new EventChange(m_templateToDelete,
                    EventChange.TEMPLATE_DELETED);
            m_eventChanges.add(nextEventChange);
            nextEventChange = new EventChange(m_eventToCreate,
                    EventChange.EVENT_CREATED,
                    m_eventToCreate.getStartTime(),
                    m_eventToCreate.getEndTime(),
                    m_eventToCreate.getStartTime(),
                    m_eventToCreate.getEndTime());
            m_eventChanges.add(nextEventChange);
            return m_cache.changeTemplateToEvent(m_templateToDelete,
                    m_eventToCreate);

        }
    }

    @Override
    public boolean canUndo() {
        // Only change-to-event is refused; the other three modes report that they can be undone.
        return m_mode != MODE_UPDATE_CHANGE_TO_EVENT;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void undo() throws CannotUndoException {
        // The inherited undo runs before any state is rolled back.
        super.undo();
        // Create list of event changes for notification
        m_eventChanges = new ArrayList<EventChange>();
        if (m_mode == MODE_UPDATE_NO_CHANGE_TYPE) {

            // The template is fetched again from the cache by ID, so the reverted values land on
            // the cached instance rather than on the object passed to the constructor.
            ID templateID = m_templateToUpdate.getID();
            CalendarEventTemplate curtemplate = m_cache.getTemplate(templateID);
            // A template of any other type is still recorded and passed to updateEventTemplate,
            // but with no fields reverted.
            if (curtemplate instanceof RecurringEventTemplate) {
                RecurringEventTemplate template = (RecurringEventTemplate) curtemplate;
                template.setDuration(m_UndoReturn.getDurationInMinutes());
                template.setActivityID(m_UndoReturn.getActivityID());

                rectifyWorkResourceIDs(m_UndoReturn.getWorkResourceIDs(), template);
                template.setDescription(m_UndoReturn.getComment());

                template.setDayMap(new HashSet<Integer>(m_UndoReturn.getRecurringDayMap()));
                template.setPeriodicityInterval(m_UndoReturn.getPeriodicityInterval());
                template.setRecurrenceType(m_UndoReturn.getRecurrenceType());
                template.setRecurringStartDate(m_UndoReturn.getRecurrenceStartDate());
                template.setRecurringEndDate(m_UndoReturn.getRecurrenceEndDate());
                template.setTimeZone(m_UndoReturn.getTimeZone());
                template.setDayStartOffset(m_UndoReturn.getRecurringStartTime());
                // The rule code follows the minute count: counting sets the dialog's minutes with
                // code 2, otherwise the minutes are 0 with code 1.
                if (m_UndoReturn.isCountTowardsRule()) {
                    template.setCountsMinutesTowardsRules(m_UndoReturn.getMinsCountTowarsRule());
                    template.setTimeOffRule((short) 2);
                } else {
                    template.setCountsMinutesTowardsRules(0);
                    template.setTimeOffRule((short) 1);
                }
                template.setEventType(m_UndoReturn.getEventType());
                template.setOverlapType(m_UndoReturn.getOverlapType());
            } else if (curtemplate instanceof FloatingEventTemplate) {
                FloatingEventTemplate template = (FloatingEventTemplate) curtemplate;
                template.setDuration(m_UndoReturn.getDurationInMinutes());
                template.setActivityID(m_UndoReturn.getActivityID());

                rectifyWorkResourceIDs(m_UndoReturn.getWorkResourceIDs(), template);
                template.setDescription(m_UndoReturn.getComment());

                // All fourteen numbered fields are cleared before the loop below rewrites the
                // window offsets from the dialog's day map.
                template.setFieldNull(1);
                template.setFieldNull(2);
                template.setFieldNull(3);
                template.setFieldNull(4);
                template.setFieldNull(5);
                template.setFieldNull(6);
                template.setFieldNull(7);

                template.setFieldNull(8);
                template.setFieldNull(9);
                template.setFieldNull(10);
                template.setFieldNull(11);
                template.setFieldNull(12);
                template.setFieldNull(13);
                template.setFieldNull(14);

                Collection dayMap = m_UndoReturn.getFloatingDayMap();
                Pair pair = null;
                // ix is a 1-based position in dayMap that advances even for null pairs, so a map
                // [p1, null, p3] sets positions 1 and 3 only; the pair values must be Integer or
                // the casts throw ClassCastException.
                int ix = 1;
                for (Iterator i = dayMap.iterator(); i.hasNext(); ) {
                    pair = (Pair) i.next();
                    if (pair != null) {
                        template.setWindowDayStartOffset(ix, (Integer) pair.getFirst());
                        template.setWindowDayEndOffset(ix, (Integer) pair.getSecond());
                    }
                    ix++;
                }
                template.setTimeZone(m_UndoReturn.getTimeZone());
                template.setWindowStartDate(m_UndoReturn.getFloatingWindowStartDate());
                template.setWindowEndDate(m_UndoReturn.getFloatingWindowEndDate());
                template.setInstanceStart(m_UndoReturn.getEventStartTime());
            } else if (curtemplate instanceof RecurringFloatingEventTemplate) {
                RecurringFloatingEventTemplate template = (RecurringFloatingEventTemplate) curtemplate;
                template.setDuration(m_UndoReturn.getDurationInMinutes());
                template.setActivityID(m_UndoReturn.getActivityID());

                rectifyWorkResourceIDs(m_UndoReturn.getWorkResourceIDs(), template);
                template.setDescription(m_UndoReturn.getComment());

                // Nothing is cleared first in this branch, so a null pair leaves the existing
                // offsets at that position unchanged.
                Collection dayMap = m_UndoReturn.getFloatingDayMap();
                Pair pair = null;
                int ix = 1;
                for (Iterator i = dayMap.iterator(); i.hasNext(); ) {
                    pair = (Pair) i.next();
                    if (pair != null) {
                        template.setDayStartOffset(ix, (Integer) pair.getFirst());
                        template.setDayEndOffset(ix, (Integer) pair.getSecond());
                    }
                    ix++;
                }

                template.setOverlapType(m_UndoReturn.getOverlapType());
                template.setRecurringStartDate(m_UndoReturn.getRecurrenceStartDate());
                template.setRecurringEndDate(m_UndoReturn.getRecurrenceEndDate());

            }

            // Every branch above ends here: the template is recorded as updated and written back
            // to the cache.
            EventChange nextEventChange = new EventChange(curtemplate, EventChange.TEMPLATE_UPDATED);
            m_eventChanges.add(nextEventChange);

            m_cache.updateEventTemplate(curtemplate);

        } else if (m_mode == MODE_CREATE_EXCEPTION) {

            // Undoing an exception does not delete it; it copies the parent's values back onto it,
            // and only when the exception is a FloatingEventTemplate whose parent can still be
            // found.
            if (m_exceptionID != null) {
                CalendarEventTemplate templateToUpdate = m_cache.getTemplate(m_exceptionID);
                if (templateToUpdate != null && templateToUpdate instanceof FloatingEventTemplate) {
                    FloatingEventTemplate template = (FloatingEventTemplate) templateToUpdate;
                    ID parentID = template.getParentID();
                    CalendarEventTemplate parent = null;
                    if (parentID != null) {

                        parent = m_cache.getTemplate(parentID);
                    }
                    if (parent != null) {
                        // The parent must be a RecurringFloatingEventTemplate; a parent of any
                        // other type makes this cast throw ClassCastException.
                        RecurringFloatingEventTemplate parentTemplate = (RecurringFloatingEventTemplate) parent;
                        template.setDuration(parentTemplate.getDuration());
                        template.setActivityID(parentTemplate.getActivityID());

                        rectifyWorkResourceIDs(parentTemplate.getWorkResourceIDs(), template);
                        template.setDescription(parentTemplate.getDescription());

                        int ix = 1;
                        // The parent's day offsets for positions 1 through 7 become the
                        // exception's window offsets, matching the 1-based indexing used elsewhere
                        // in this command.
                        for (ix = 1; ix <= 7; ix++) {
                            template.setWindowDayStartOffset(ix, parentTemplate.getDayStartOffset(ix));
                            template.setWindowDayEndOffset(ix, parentTemplate.getDayEndOffset(ix));
                        }

                        EventChange nextEventChange = new EventChange(template, EventChange.TEMPLATE_UPDATED);
                        m_eventChanges.add(nextEventChange);

                        m_cache.updateEventTemplate(template);
                    }
                }
            }

        } else if (m_mode == MODE_UPDATE_CHANGE_TYPE) {
            // If m_undoDeleteTemplate != null, it must be either
            // 1. A floating template with no change in Floating on-the-fly but deleted overlaps
            // 2. A non-floating on-the-fly that we need to revert to floating.
            if ((m_undoDeleteTemplate != null) && m_UndoReturn.isFloating()) {
                // Undo non-floating on-the-fly that we need to revert to floating.
                FloatingEventTemplate template = new FloatingEventTemplate();
                template.setDuration(m_UndoReturn.getDurationInMinutes());
                template.setActivityID(m_UndoReturn.getActivityID());

                rectifyWorkResourceIDs(m_UndoReturn.getWorkResourceIDs(), template);
                template.setDescription(m_UndoReturn.getComment());

                template.setFieldNull(1);
                template.setFieldNull(2);
                template.setFieldNull(3);
                template.setFieldNull(4);
                template.setFieldNull(5);
                template.setFieldNull(6);
                template.setFieldNull(7);

                template.setFieldNull(8);
                template.setFieldNull(9);
                template.setFieldNull(10);
                template.setFieldNull(11);
                template.setFieldNull(12);
                template.setFieldNull(13);
                template.setFieldNull(14);

                Collection dayMap = m_UndoReturn.getFloatingDayMap();
                Pair pair = null;
                int ix = 1;
                for (Iterator i = dayMap.iterator(); i.hasNext(); ) {
                    pair = (Pair) i.next();
                    if (pair != null) {
                        template.setWindowDayStartOffset(ix, (Integer) pair.getFirst());
                        template.setWindowDayEndOffset(ix, (Integer) pair.getSecond());
                    }
                    ix++;
                }
                template.setTimeZone(m_UndoReturn.getTimeZone());
                template.setWindowStartDate(m_UndoReturn.getFloatingWindowStartDate());
                template.setWindowEndDate(m_UndoReturn.getFloatingWindowEndDate());
                template.setInstanceStart(m_UndoReturn.getEventStartTime());


                EventChange nextEventChange = new EventChange(m_undoDeleteTemplate, EventChange.TEMPLATE_DELETED);
                m_eventChanges.add(nextEventChange);
                nextEventChange = new EventChange(template, EventChange.TEMPLATE_CREATED);
                m_eventChanges.add(nextEventChange);

                // Overlap deletion is always requested when reverting, whatever m_isDeleteOverlap
                // was; clearing m_undoDeleteTemplate makes a repeated undo skip this branch.
                m_cache.changeEventTemplate(m_undoDeleteTemplate, template, true);
                m_undoDeleteTemplate = null;

            }
        }
        // finishUp runs in every mode, including when no branch changed anything.
        finishUp();
    }

    @Override
    public String getPresentationName() {
        // The same localized name is returned for all four modes.
        return m_commandFactorySupport.getFormManager().getLocalizer().i18n(
                "com.obritix.web.fs.l10n.FsWebBundle",
                "FS_CAL_CMD_UPDATE_EVENT");
    }

    /**
     * Both lists are built before the template is changed, so removals never disturb the
     * comparison; for example, old {A, B} and new {B, C} remove A and add C, and B is left alone.
     */
    private void rectifyWorkResourceIDs(Collection newWorkResourceIDs, CalendarEventTemplate newTemplate) {
        Collection oldWorkResourceIDs = newTemplate.getWorkResourceIDs();
        Collection listIDsToDelete = getIDsToDelete(oldWorkResourceIDs, newWorkResourceIDs);
        Collection listIDsToAdd = getIDsToAdd(oldWorkResourceIDs, newWorkResourceIDs);

        for (Iterator itIDsToDelete = listIDsToDelete.iterator(); itIDsToDelete.hasNext(); ) {
            ID nextEmpID = (ID) itIDsToDelete.next();
            newTemplate.removeWorkResourceID(nextEmpID);
        }
        for (Iterator itIDsToAdd = listIDsToAdd.iterator(); itIDsToAdd.hasNext(); ) {
            ID nextEmpID = (ID) itIDsToAdd.next();
            newTemplate.addWorkResourceID(nextEmpID);
        }
    }

    /**
     * Keeps the IDs of newWorkResourceIDs, in their order, that are not in oldWorkResourceIDs;
     * membership uses contains, so ID equality decides, and an ID repeated in the new collection
     * is added once for each repeat.
     */
    private Collection getIDsToAdd(Collection oldWorkResourceIDs,
                                   Collection newWorkResourceIDs) {
        ArrayList listIDsToAdd = new ArrayList();
        for (Iterator itEmpIDs = newWorkResourceIDs.iterator();
             itEmpIDs.hasNext(); ) {
            ID nextEmpID = (ID) itEmpIDs.next();
            if (!oldWorkResourceIDs.contains(nextEmpID)) {
                listIDsToAdd.add(nextEmpID);
            }
        }
        return listIDsToAdd;
    }

    /**
     * The mirror of getIDsToAdd: keeps the IDs in oldWorkResourceIDs that are missing from
     * newWorkResourceIDs, in the old collection's iteration order.
     */
    private Collection getIDsToDelete(Collection oldWorkResourceIDs, Collection newWorkResourceIDs) {
        ArrayList listIDsToDelete = new ArrayList();
        for (Iterator itOldWorkResourceIDs = oldWorkResourceIDs.iterator();
             itOldWorkResourceIDs.hasNext(); ) {
            ID nextEmpID = (ID) itOldWorkResourceIDs.next();
            if (!newWorkResourceIDs.contains(nextEmpID)) {
                listIDsToDelete.add(nextEmpID);
            }
        }
        return listIDsToDelete;
    }
}
