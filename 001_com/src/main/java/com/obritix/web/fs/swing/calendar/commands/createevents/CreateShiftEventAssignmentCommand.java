/*
 * Adds one new shift event assignment (start, duration, activity, paid flag, shift event) under an
 * existing shift assignment as an undoable calendar edit, taking its values from a dialog result
 * or from an existing shift event assignment. Both constructors snapshot the parent with
 * cloneForPublishing before anything changes. execute and redo call createShiftEventAssignment,
 * which saves the parent through the cache, finds the stored copy in the event model and records
 * an EventChange plus the new child's ID. undo calls deleteShiftEventAssignment, which puts the
 * snapshot's children back on the stored parent, then finishUp. The two restore callbacks keep the
 * stored IDs current when deleted items reappear under new IDs.
 */
package com.obritix.web.fs.swing.calendar.commands.createevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CreateShiftEventDialogReturn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * A <code>CreateShiftEventAssignmentCommand</code> creates a particular shiftEventAssignment for
 * a shift event.
 */
public class CreateShiftEventAssignmentCommand extends ChangeEventsCommand
{
   /**
    * Parent object that the new child is added to in place; its first work resource also becomes
    * the child's resource.
    */
   protected ShiftAssignment m_parentShiftAssignment;
   /**
    * Used only by undo to find the parent in the event model, and replaceable by
    * OnDeletedShiftAssignmentRestored, while create matches on the parent object's own ID.
    */
   protected ID m_parentShiftAssignmentID;
   /**
    * Copy of the parent taken at construction, so its children are the ones that existed before
    * this command added one; undo re-adds exactly these.
    */
   protected ShiftAssignment oldShiftAssignment;

   protected Date m_startDate;
   protected int m_duration;
   protected ID m_activityID;
   /**
    * Set only when create finds the stored new child; while null, undo changes nothing.
    */
   protected ID m_shiftEventAssignmentIDToBeDeleted;
   protected boolean m_paid;
   protected ID m_shiftEventID;

   /**
    * Create the <code>CreateShiftEventAssignmentCommand</code>.
    * 
    * @param commandFactorySupport the command factory support
    * @param dialogReturn the values entered in the dialog
    */
   public CreateShiftEventAssignmentCommand(CommandFactorySupport commandFactorySupport, CreateShiftEventDialogReturn dialogReturn)
   {
      super(commandFactorySupport);
      m_parentShiftAssignment = dialogReturn.getParentShiftAssignment();
      m_parentShiftAssignmentID = m_parentShiftAssignment.getID();
      // Cloned before any change so the snapshot cannot contain the child this command adds.
      oldShiftAssignment = (ShiftAssignment) m_parentShiftAssignment.cloneForPublishing();
      m_startDate = dialogReturn.getStartDate();
      m_duration = dialogReturn.getDuration();
      m_activityID = dialogReturn.getActivityID();
      m_paid = dialogReturn.isPaid();
      m_shiftEventID = dialogReturn.getShiftEventID();
   }

   /**
    * Copies the values of an existing shift event assignment and uses that assignment's parent as
    * the parent to add to.
    */
   public CreateShiftEventAssignmentCommand(CommandFactorySupport commandFactorySupport, ShiftEventAssignment shiftEventAssignment)
   {
      super(commandFactorySupport);
      m_parentShiftAssignment = shiftEventAssignment.getParent();
      m_parentShiftAssignmentID = m_parentShiftAssignment.getID();
      oldShiftAssignment = (ShiftAssignment) m_parentShiftAssignment.cloneForPublishing();
      m_startDate = shiftEventAssignment.getStartTime();
      m_duration = shiftEventAssignment.getDuration();
      m_activityID = shiftEventAssignment.getActivityID();
      m_paid = shiftEventAssignment.getPaid();
      m_shiftEventID = shiftEventAssignment.getShiftEventID();
   }

   /**
    * Returns false only when the cache rejects the update; a skill failure still reports true.
    */
   public boolean execute()
   {
      return createShiftEventAssignment();
   }

   public String getPresentationName()
   {
      return m_commandFactorySupport.getFormManager().getLocalizer()
        .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_CREATE_SHIFT_EVENT_ASSIGNMENT");
   }


   /**
    * Redo this operation.
    * 
    * @throws CannotRedoException if the operation cannot be redone.
    */
   public void redo() throws CannotRedoException
   {
      super.redo();
      // Builds a fresh child on each redo, so the ID found afterwards replaces the one undo will
      // look for.
      createShiftEventAssignment();
   }

   /**
    * Determines whether this operation can be undone.
    * 
    * @return <code>true</code> if it is possible to undo this operation.
    */
   public boolean canUndo()
   {
      return true;
   }

   /**
    * Undo this operation.
    * 
    * @throws CannotUndoException if the operation cannot be undone.
    */
   public void undo() throws CannotUndoException
   {
      super.undo();
      // The parent's children are restored before finishUp runs.
      deleteShiftEventAssignment();
      finishUp();
   }

   /**
    * Create the shift event assignment.
    * 
    * @return <code>true</code> if successful.
    */
   private boolean createShiftEventAssignment()
   {
      ShiftEventAssignment shiftEventAssignmentToCreate = new ShiftEventAssignment();
      shiftEventAssignmentToCreate.setStartTime(m_startDate);
      shiftEventAssignmentToCreate.setDuration(m_duration);
      shiftEventAssignmentToCreate.setActivityID(m_activityID);
      shiftEventAssignmentToCreate.setPaid(m_paid);
      // Every child created here is locked.
      shiftEventAssignmentToCreate.setLocked(true);

      // SPID is set only outside org mode and when the period's campaign differs from the
      // parent's, compared null-safely: period null and parent null means equal, so no SPID;
      // period campaign A and parent campaign B sets it.
      if (!m_cache.isInOrgMode() && (m_cache.getSchedulingPeriod().getCampaignID() == null ? m_parentShiftAssignment.getCampaignID() != null
         : !m_cache.getSchedulingPeriod().getCampaignID().equals(m_parentShiftAssignment.getCampaignID())))
      {
         shiftEventAssignmentToCreate.setSPID(m_cache.getSchedulingPeriod().getID());
      }
      shiftEventAssignmentToCreate.setShiftEventID(m_shiftEventID);

      // Because only one resource can already be assigned to parent, just add first assignment
      // as resource for the new ShiftEventAssignment.
      ID workResourceID = m_parentShiftAssignment.getWorkResourceIDs().iterator().next();
      shiftEventAssignmentToCreate.addWorkResourceID(workResourceID);

      // Leaves before the parent is touched, so m_eventChanges and the undo ID keep whatever an
      // earlier run left in them.
      if (!m_cache.checkSkill(workResourceID, Collections.singleton(m_activityID)))
      {
         // Activity cannot be assigned because of missing skill
         return true;
      }

      // The parent object itself is changed before the cache is asked to save it.
      m_parentShiftAssignment.addShiftEventAssignment(shiftEventAssignmentToCreate);
      // A new list on each create, so undo later appends its change to the list from the latest
      // create.
      m_eventChanges = new ArrayList<EventChange>();
      // On failure the unsaved child is still reported as created and execute returns false.
      if (m_cache.updateEvents(Collections.singleton(m_parentShiftAssignment)))
      {
         Collection<ID> arrayWorkResourceIDs = m_parentShiftAssignment.getWorkResourceIDs();
         Map<ID, Collection<Event>> events = m_cache.getEventModel().getEvents(arrayWorkResourceIDs);
         // Only the first work resource's events are searched, matching the single resource given
         // to the child.
         Collection<Event> eventsForThisEmployee = events.get(arrayWorkResourceIDs.iterator().next());

         // Iterate through events for this employee, find a shift which would match parent
         // (in case two shift with the same times exist)
         Iterator<Event> itEvents = eventsForThisEmployee.iterator();
         ShiftAssignment newSA = null;
         ShiftEventAssignment newSEA = null;
         while (itEvents.hasNext())
         {
            Event nextEvent = itEvents.next();
            // Matched by ID rather than by times, so a second shift with equal times is not
            // picked.
            if (nextEvent instanceof ShiftAssignment && nextEvent.getID().equals(m_parentShiftAssignment.getID()))
            {
               newSA = (ShiftAssignment) nextEvent;
               break;
            }
         }

         // Iterate through ShiftEventAssigments of the ShiftAssignment, find the one which was 
         // just created
         // (in case two shift with the same times exist)
         if (newSA != null)
         {
            Iterator<ShiftEventAssignment> itSEAs = newSA.getChildren().iterator();
            while (itSEAs.hasNext())
            {
               ShiftEventAssignment nextSEA = itSEAs.next();
               // The first child with the same start and activity wins; if an older child already
               // had start 08:00 and the same activity, that one would be taken as the new child.
               if (nextSEA.getStartTime().equals(shiftEventAssignmentToCreate.getStartTime()) && nextSEA.getActivityID().equals(shiftEventAssignmentToCreate.getActivityID()))
               {
                  newSEA = nextSEA;
                  break;
               }
            }
         }

         if (newSEA != null)
         {
            // Reports the stored child as created across its own start to end span.
            EventChange nextEventChange = new EventChange(newSEA, EventChange.EVENT_CREATED, newSEA.getStartTime(), newSEA.getEndTime());
            m_eventChanges.add(nextEventChange);

            // Added for undo
            m_shiftEventAssignmentIDToBeDeleted = newSEA == null ? null : newSEA.getID();
         }
         else
         {
            // When the child cannot be found, the parent is reported as created and no undo ID is
            // recorded, so undo will do nothing.
            EventChange nextEventChange = new EventChange(m_parentShiftAssignment, EventChange.EVENT_CREATED, m_parentShiftAssignment.getStartTime(), m_parentShiftAssignment
               .getEndTime());
            m_eventChanges.add(nextEventChange);
         }
      }
      else
      {
         EventChange nextEventChange = new EventChange(shiftEventAssignmentToCreate, EventChange.EVENT_CREATED, shiftEventAssignmentToCreate.getStartTime(),
            shiftEventAssignmentToCreate.getEndTime());
         m_eventChanges.add(nextEventChange);
         return false;
      }
      return true;
   }

   /**
    * Restores the children of the parent shift to their state before the creation.
    */
   private void deleteShiftEventAssignment()
   {
      // Stays empty; it is passed only because updateAndDeleteEvents takes both an update and a
      // delete list.
      ArrayList eventsToBeDeleted = new ArrayList();
      ArrayList eventsToBeUpdated = new ArrayList();

      Map eventMap = m_cache.getEventModel().getEvents(m_parentShiftAssignment.getWorkResourceIDs());
      Collection events = (Collection) eventMap.get(m_parentShiftAssignment.getWorkResourceIDs().iterator().next());

      Iterator it = events.iterator();
      Event event = null;
      Event candidate = null;
      while (it.hasNext())
      {
         candidate = (Event) it.next();
         ID eventID = candidate.getID();
         // Uses the ID field, not the parent object, so a parent restored under a new ID is still
         // found.
         if (eventID != null && eventID.equals(m_parentShiftAssignmentID))
         {
            event = candidate;
            break;
         }
      }

      // The undo ID only gates the restore; it is not used to pick which child to remove.
      if (event != null && event instanceof ShiftAssignment && m_shiftEventAssignmentIDToBeDeleted != null)
      {
         ShiftAssignment newShift = (ShiftAssignment) event;
         Collection seaList = newShift.getChildObjects(0);

         if (seaList != null)
         {
            ShiftEventAssignment sea = null;
            Iterator i = seaList.iterator();
            while (i.hasNext())
            {
               sea = (ShiftEventAssignment) i.next();
               // Removes every current child, not just the created one, so the loop below rebuilds
               // the child list exactly as the snapshot had it.
               newShift.removeShiftEventAssignment(sea.getID());
            }
         }

         Collection shiftEvents = oldShiftAssignment.getChildObjects(0);
         if (shiftEvents != null)
         {
            ShiftEventAssignment sea = null;
            Iterator i = shiftEvents.iterator();
            while (i.hasNext())
            {
               sea = (ShiftEventAssignment) i.next();
               newShift.addShiftEventAssignment(sea);
            }
         }

         eventsToBeUpdated.add(newShift);
         m_cache.updateAndDeleteEvents(eventsToBeUpdated, eventsToBeDeleted);

         Date startDate = m_parentShiftAssignment.getStartTime();
         Date endDate = m_parentShiftAssignment.getEndTime();
         // Recorded as a move from the parent object's times to those of the stored event.
         EventChange nextEventChange = new EventChange(m_parentShiftAssignment, EventChange.EVENT_MOVED, startDate, endDate, event.getStartTime(), event.getEndTime());
         m_eventChanges.add(nextEventChange);
      }

   }

   /**
    * When the created child is deleted and later restored under a new ID, undo follows the new ID.
    */
   public void OnDeletedShiftEventRestored(ID oldID, ID newID)
   {
      if (m_shiftEventAssignmentIDToBeDeleted != null && m_shiftEventAssignmentIDToBeDeleted.equals(oldID))
         m_shiftEventAssignmentIDToBeDeleted = newID;
   }

   public void OnDeletedShiftAssignmentRestored(ID oldID, ID newID)
   {
      // Keeps undo's lookup of the parent working after the parent is restored with a new ID.
      if (m_parentShiftAssignmentID.equals(oldID))
         m_parentShiftAssignmentID = newID;
   }

}
