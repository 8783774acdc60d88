package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.autobreak.AutobreakUtil;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.ShiftOTEDialogReturn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.undo.CannotUndoException;

/**
 * Command that edits one shift assignment (move, resize, template, activity, comment, overtime
 * extensions) and undoes it once; redo is not offered. Durations are in minutes, moves in
 * milliseconds.
 */
public class UpdateShiftAssignmentCommand extends ChangeEventsCommand
{
	protected AutobreakUtil m_autobreakUtil;
	protected ID m_ShiftAssignmentId;
	protected long m_moveAmountMillis; // if user moves the shiftassignment
										// in graph
	protected int m_newShiftDuration; //this is user new shift length
	protected Date m_newShiftAssignmentStartDate;   // if user changes the start date of shiftassignment in graph
	protected boolean m_isChangingStartDateFromGraph = false;
	protected boolean m_wasChangingStartDateFromGraph = false;
    protected int m_newShiftAssignmentDuration;   //this is new shiftassignment before + new shift template length + after
	protected ID m_newShiftID; // null if no shift template was selected
	protected ID m_newActivityID;
	protected String m_newComment;
	protected boolean m_locked;
	protected ShiftOTEDialogReturn m_oteBefore;
	protected ShiftOTEDialogReturn m_oteAfter;
	protected boolean m_isOTShift = false;
	protected ShiftAssignment m_shiftAssignment; //current shift assignment
	protected ShiftAssignment m_oldShiftAssignment = null;
	protected Collection<ShiftEventAssignment> m_oldEvents = null;
	protected boolean m_isNeedToSetShiftIDToNullAfterOptimize = false;

	//constructor when we dont have changes of the overtime extensions
	public UpdateShiftAssignmentCommand(CommandFactorySupport factorySupport,
			ShiftAssignment shiftAssignment, long moveAmountMillis,
			int newShiftDuration, ID newShiftID, ID newActivityID,
			String newComment)
	{
		this(factorySupport, shiftAssignment, moveAmountMillis, newShiftDuration,
			newShiftID, newActivityID, newComment, null, null, false);
	}
	
	//constructor when we have changes of the overtime extensions
	public UpdateShiftAssignmentCommand(CommandFactorySupport factorySupport,
			ShiftAssignment shiftAssignment, long moveAmountMillis,
			int newShiftDuration, ID newShiftID, ID newActivityID,
			String newComment, ShiftOTEDialogReturn oteBefore,
			ShiftOTEDialogReturn oteAfter, boolean isOvertime)
	{
		this(factorySupport, shiftAssignment, moveAmountMillis, newShiftDuration,
				newShiftID, newActivityID, newComment, oteBefore, oteAfter, isOvertime, null);
	}

	// constructor with an explicit new start date
	public UpdateShiftAssignmentCommand(CommandFactorySupport factorySupport,
			ShiftAssignment shiftAssignment, long moveAmountMillis,
			int newShiftDuration, ID newShiftID, ID newActivityID,
			String newComment, ShiftOTEDialogReturn oteBefore,
			ShiftOTEDialogReturn oteAfter, boolean isOvertime, Date newShiftAssignmentStartDate)
	{
		super(factorySupport);

		m_autobreakUtil = new AutobreakUtil(m_cache);
		m_shiftAssignment = shiftAssignment;
		m_ShiftAssignmentId = m_shiftAssignment.getID();
		m_moveAmountMillis = moveAmountMillis;
		m_newShiftDuration = newShiftDuration;
		m_newShiftID = newShiftID;
		m_newActivityID = newActivityID;
		m_newComment = newComment;
		m_oteBefore = oteBefore;
		m_oteAfter = oteAfter;
		m_isOTShift = isOvertime;
		m_isNeedToSetShiftIDToNullAfterOptimize = false;
		m_newShiftAssignmentDuration = m_newShiftDuration;
		
		if (m_oteBefore != null && m_oteBefore.getLength() > 0) 
		{
		    m_newShiftAssignmentDuration += m_oteBefore.getLength() + m_oteBefore.getGap();
		}
		
		if (m_oteAfter != null && m_oteAfter.getLength() > 0)
        {
            m_newShiftAssignmentDuration += m_oteAfter.getLength() + m_oteAfter.getGap();
        }
		
		m_newShiftAssignmentStartDate = newShiftAssignmentStartDate;
		m_isChangingStartDateFromGraph = newShiftAssignmentStartDate != null;
	}

	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n(
				"com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_UPDATE_SHIFT_ASSIGNMENT");
	}

	@Override
	public boolean canUndo()
	{
		return true;
	}


	@Override
	public boolean canRedo()
	{
		return false;
	}

	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
	        RevertShiftAssignment();
	        finishUp();
	}

	/**
	 * Restores the state captured by execute. Normal events are replaced by the saved clones, OT
	 * before/after and gap events stay as they are now, and the OT dialog values are rebuilt from
	 * the saved clone before running the update in undo mode.
	 */
	private void RevertShiftAssignment()
	{
		boolean foundShiftAssignmentEventInCache = false;

		// reset shiftAssignment to current
		ShiftAssignment newSA = m_autobreakUtil.getShiftAssignmentFromCache(m_shiftAssignment.getWorkResourceIDs(), m_ShiftAssignmentId);
		// Takes the instance currently held in the cache; if it is not found, events are not
		// touched and only the fields are reset.
		if(newSA != null)
		{
			m_shiftAssignment = newSA;
			foundShiftAssignmentEventInCache = true;
		}

		//reset the old shiftevents events to current cache but keep the new OT before/after events
		if (foundShiftAssignmentEventInCache)
		{
			//remove not OT Events from the SA
			Collection seaList = m_shiftAssignment.getChildObjects(0);
			if(seaList != null) 
			{
				ShiftEventAssignment sea = null;
				// Events are removed through the shift assignment while a copy of this
				// collection is iterated, so the removal does not change the iteration.
				for (Iterator i = new ArrayList(seaList).iterator(); i.hasNext();)
				{
					sea = (ShiftEventAssignment) i.next();
					if (m_cache.isOTBefore(m_shiftAssignment, sea) ||
							m_cache.isOTAfter(m_shiftAssignment, sea) ||
							sea.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP))
					{
					    //do not remove these types of events
					}
					else
					{
						m_shiftAssignment.removeShiftEventAssignment(sea.getID());
					}
				}
			}
			
			//re add not OT Events previously removed
			if (m_oldEvents != null)
			{
				// boundaries of the normal part of the old shift assignment
		        Date shiftStartTime = new Date(m_oldShiftAssignment.getStartTime().getTime() + m_oldShiftAssignment.getExtensionBefore() * 60 * 1000);
		        // Minutes converted to milliseconds: 60 extension minutes move the boundary back
		        // by 3600000 ms.
		        Date shiftEndTime = new Date(m_oldShiftAssignment.getEndTime().getTime() - m_oldShiftAssignment.getExtensionAfter() * 60 * 1000);

		        ShiftEventAssignment sea;
				for (Iterator<ShiftEventAssignment> i = m_oldEvents.iterator(); i.hasNext();)
				{
					sea = i.next();
					// Saved events that lie in or next to the old extensions are skipped, because
					// the OT events kept above already cover that part.
					if (m_cache.isOTBefore(m_oldShiftAssignment, sea) ||
							m_cache.isOTAfter(m_oldShiftAssignment, sea) ||
							m_cache.isEventNormalOTBeforeEvent(shiftStartTime, sea) ||
							m_cache.isEventNormalOTAfterEvent(shiftEndTime, sea) ||
							sea.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP))
					{
					    //do not re-add these types of events
					}
					else
					{
						m_shiftAssignment.addShiftEventAssignment(sea);
					}
				}
			}
		}

		//reset the old OT ext. from the shift state at the point of execution
		if(m_oldShiftAssignment != null)
		{
			// Cleared first so an extension the old shift did not have is removed again by the
			// update.
			m_oteBefore = null;
			m_oteAfter = null;
			
			if(m_oldShiftAssignment.getOTExtensionBeforeID() != null || m_oldShiftAssignment.getOTExtensionBeforeActivityID() != null)
			{
				int duration = m_oldShiftAssignment.getExtensionBefore();
				int gap = TempUtils.getOTExtensionGapDuration(m_oldShiftAssignment, 1);
				// The dialog length excludes the gap. Example: a 90 minute extension with a 15
				// minute gap gives length 75 and gap 15.
				int length = duration - gap;
				m_oteBefore = new ShiftOTEDialogReturn(m_oldShiftAssignment.getOTExtensionBeforeID(),	m_oldShiftAssignment.getOTExtensionBeforeActivityID(), length, gap);
			}
			
			if(m_oldShiftAssignment.getOTExtensionAfterID() != null || m_oldShiftAssignment.getOTExtensionAfterActivityID() != null)
			{
				int duration = m_oldShiftAssignment.getExtensionAfter();
				int gap = TempUtils.getOTExtensionGapDuration(m_oldShiftAssignment, 2);
				int length = duration - gap;
				m_oteAfter = new ShiftOTEDialogReturn(m_oldShiftAssignment.getOTExtensionAfterID(), m_oldShiftAssignment.getOTExtensionAfterActivityID(), length, gap);
			}
		}
		
		// the old shift was an overtime shift if it consisted only of its after extension
		m_isOTShift = m_oldShiftAssignment.getDuration() == m_oldShiftAssignment.getExtensionAfter();

        updateShiftAssignment(true);
	}

	@Override
	public boolean execute()
	{
		//for  undo Action
		long oldMoveAmountMillis = -m_moveAmountMillis;
		// Only the normal part of the shift: total minus both extensions. Example: 600 total, 60
		// before, 60 after gives 480.
		int oldShiftDuration = m_shiftAssignment.getDuration() - m_shiftAssignment.getExtensionAfter() - m_shiftAssignment.getExtensionBefore();
		int oldShiftAssignmentDuration = m_shiftAssignment.getDuration();
		Date oldShiftAssignmentStartDate = m_shiftAssignment.getStartTime();
		Date oldShiftAssignmentEndDate = m_shiftAssignment.getEndTime();
		ID oldShiftID = m_shiftAssignment.getShiftID();
		ID oldActivityID = m_shiftAssignment.getActivityID();
		String oldComment = m_shiftAssignment.getDescription();
		boolean oldIsLocked = m_shiftAssignment.isLocked();

		//just to retreive the OT extensions, and these will be used in undo.
		m_oldShiftAssignment = (ShiftAssignment) m_shiftAssignment.cloneForPublishing();

		Collection shiftevents = m_shiftAssignment.getChildObjects(0);
		m_oldEvents = new ArrayList<ShiftEventAssignment>();

		// Events are cloned because removing an assignment from the shift assignment drops it from
		// this collection, so holding the live objects would lose them. A failed clone only skips
		// that event.
		for(Iterator i = shiftevents.iterator(); i.hasNext(); )
		{
			ShiftEventAssignment sea = (ShiftEventAssignment) i.next();
			
			//clone because after removing a sea will be deleted from collection
			ShiftEventAssignment seaClone = null;
			try
			{
				seaClone = (ShiftEventAssignment) sea.clone();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			
			if(seaClone != null)
			{
				m_oldEvents.add(seaClone);
			}
		}

		// Always update the shift assignment (the shift/OT extension could
		// have changed)
		boolean ret = updateShiftAssignment(false);

		// The undo values are swapped in only on success; on failure the command keeps its
		// requested values and nothing is restored.
		if (ret)
		{
			m_moveAmountMillis = oldMoveAmountMillis;
			m_newShiftDuration = oldShiftDuration;
			m_newShiftID = oldShiftID;
			m_newActivityID = oldActivityID;
			m_newComment = oldComment;
			m_locked = oldIsLocked;
			m_newShiftAssignmentDuration = oldShiftAssignmentDuration ;
			
			// The start date is kept for undo only when the move came from the graph;
			// m_wasChangingStartDateFromGraph lets the undo pass take the start-date branch in
			// moveShiftAssignmentAndEventsIfNeeded.
			if(m_isChangingStartDateFromGraph)
			{
				m_newShiftAssignmentStartDate = oldShiftAssignmentStartDate;
				m_wasChangingStartDateFromGraph = m_isChangingStartDateFromGraph;
			}
		}

		return ret;
	}
	
    /**
     * True only if the work resource has the skills for the main activity and for each extension
     * activity that is set. A null main activity is still passed on in the list.
     */
    private boolean checkSkills() {
        Collection activityIDs = new ArrayList();
        
        activityIDs.add(m_newActivityID);

        if(m_oteBefore != null) 
        {
            activityIDs.add(m_oteBefore.getActivityID());
        }
        
        if(m_oteAfter != null)
        {
            activityIDs.add(m_oteAfter.getActivityID());
        }
        
        if(!m_cache.checkSkill(m_shiftAssignment.getWorkResourceID(), activityIDs))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * With a non-zero move, the whole assignment is shifted and its events are shifted only when
     * the template stays the same; otherwise the template change rebuilds the events. Without a
     * move, an explicit graph start date is applied instead.
     */
    protected void moveShiftAssignmentAndEventsIfNeeded(boolean isUndo)
    {
        if (m_moveAmountMillis != 0)
        {
            if (m_newShiftID != null 
                    && m_newShiftID.equals(m_shiftAssignment.getShiftID()))
            {
                // Move all the shift events.
                Iterator itSEAs = m_shiftAssignment.getChildren().iterator();
                while (itSEAs.hasNext())
                {
                    ShiftEventAssignment nextSEA = (ShiftEventAssignment) itSEAs.next();
                    
                    // When undoing, only OT before, OT after and gap events are moved; the other
                    // events come back from the saved clones already at their old times. When
                    // executing, every event is moved.
                    if (isUndo && (!isUndo || !m_cache.isOTBefore(m_shiftAssignment, nextSEA) &&
                            !nextSEA.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) &&
                            !m_cache.isOTAfter(m_shiftAssignment, nextSEA)))
                    {
                        continue;
                    }
                    
                    final Date newSEAStartDate = new Date(nextSEA.getStartTime().getTime() + m_moveAmountMillis);
                    nextSEA.setStartTime(newSEAStartDate);
                    m_shiftAssignment.updateChildObject(0, nextSEA);
                }
            }
            
            Date newStartDate = new Date(m_shiftAssignment.getStartTime().getTime() + m_moveAmountMillis);
            
            m_shiftAssignment.setStartTime(newStartDate);
        }
        else
        {
            // If shift has been moved in the graph, set the given start time.
            if (m_newShiftAssignmentStartDate != null 
                    && (isUndo ? m_wasChangingStartDateFromGraph : m_isChangingStartDateFromGraph))
            {
                // Set newTime
                m_shiftAssignment.setStartTime(m_newShiftAssignmentStartDate);
            }
        }
    }
    
    /**
     * Records an event change when the normal shift length differs from the requested one. On
     * execute, if the new end is earlier, events ending after it are removed so they do not sit
     * past the end of the shortened shift.
     */
    protected void removeTruncatedEventsIfShiftAssignmentDurationHasChanged(Date oldStartDate, Date oldEndDate, 
            boolean isUndo)
    {
        final int currentShiftDuration = m_shiftAssignment.getDuration() -
        m_shiftAssignment.getExtensionBefore() - m_shiftAssignment.getExtensionAfter();
        
        final boolean hasShiftDurationChanged = currentShiftDuration != m_newShiftDuration;
        
        // If the shift length has been changed, then remove the shift events that are now
        // past the end of the shift.
        if (hasShiftDurationChanged)
        {
            // Get the new shift assignment end date after the above shift length change
            // but before optimizing the breaks placement.
            final Date newEndDate = new Date(oldStartDate.getTime() + m_newShiftAssignmentDuration * 60 * 1000);

            if (newEndDate.before(oldEndDate) && !isUndo)
            {
                final Collection shiftEvents = m_shiftAssignment.getChildren();
                if (shiftEvents != null && !shiftEvents.isEmpty())
                {
                    final Iterator i = new ArrayList(shiftEvents).iterator();
                    ShiftEventAssignment event;
                    // A copy is iterated, so removeShiftEventAssignment does not change the
                    // iteration.
                    while (i.hasNext())
                    {
                        event
                            = (ShiftEventAssignment)i.next();
                        
                        if (event.getEndTime().after(newEndDate))
                        {
                            // Remove event from the shift assignment.
                            m_shiftAssignment.removeShiftEventAssignment(event.getID());
                        }
                    }
                }
            }
            
            final EventChange nextEventChange = new EventChange(m_shiftAssignment,
                    EventChange.EVENT_MOVED, oldStartDate,
                    oldEndDate, oldStartDate, newEndDate);

            m_eventChanges.add(nextEventChange);
        }
    }
    
    /**
     * Removes shift event assignments from the assignment and returns the template events still to
     * be placed. A locked event matching a template event by activity and duration is kept, and
     * one such template event is taken off the returned list so it is not created twice. OT and
     * gap events are kept unless removeOTEvents is set. Without removeLockedEvents, every locked
     * event is kept.
     */
    protected Collection<ShiftEvent> findAndRemoveShiftEventAssignments(boolean removeOTEvents, 
            boolean removeLockedEvents, Collection<ShiftEvent> shiftEventsToKeepIfLocked)
    {
        final ArrayList<ID> seaIDsToRemove = 
            new ArrayList<ID>(m_shiftAssignment.getChildren().size());
        
        // Get the boundary between the extensions and the normal part of the shift. 
        final Date shiftStartTime =  new Date(
                m_shiftAssignment.getStartTime().getTime() + (m_shiftAssignment.getExtensionBefore() * 1000 * 60));
        final Date shiftEndTime =  new Date(
                m_shiftAssignment.getEndTime().getTime() - (m_shiftAssignment.getExtensionAfter() * 1000 * 60));

        Collection<ShiftEvent> shiftEventsToOptimize = new ArrayList<ShiftEvent>();
        Collection<NullablePair<ID, Integer>> activityIdDurationPairToKeepIfLocked = 
            new ArrayList<NullablePair<ID, Integer>>();
        
        // Do not remove the locked events with same activityID/duration, 
        // but remove them from shiftevent list of shift template
        // so those new events will not be generated for the existing locked events in shift assignment.
        if (shiftEventsToKeepIfLocked != null)
        {
            NullablePair<ID, Integer> pair;
            for (ShiftEvent se : shiftEventsToKeepIfLocked)
            {
                // NullablePair is compared by value in contains and remove, so events that match
                // by activity ID and duration in minutes are treated as the same.
                pair = new NullablePair<ID, Integer>(se.getActivityID(), se.getDuration().getDurationInMinutes());
                activityIdDurationPairToKeepIfLocked.add(pair);
                shiftEventsToOptimize.add(se);
            }
        }
        
        // Find the ShiftEventAssignments to be removed.
        Iterator<ShiftEventAssignment> itSEAs = m_shiftAssignment.getChildren().iterator();
        while (itSEAs.hasNext())
        {
            final ShiftEventAssignment nextSEA = itSEAs.next();
            final boolean isOTEvent = nextSEA.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) ||
                    m_cache.isOT(nextSEA);
            
            if (removeLockedEvents)
            {
                final ID actID = nextSEA.getActivityID(); 
                final NullablePair<ID, Integer> activityIdDurationPair = 
                    new NullablePair<ID, Integer>(actID, nextSEA.getDuration());
                
                // Do not remove OT events if specified,
                // and do not remove locked event having same activity, duration as SE of shift template.
                if ((nextSEA.isLocked() && (!nextSEA.isLocked() || actID != null && 
                        activityIdDurationPairToKeepIfLocked.contains(activityIdDurationPair)))
                        || (isOTEvent && !removeOTEvents))
                {
                    // Also if there can be a matching locked SE in shift template, remove from that list. 
                    if ((nextSEA.isLocked() && actID != null && 
                            activityIdDurationPairToKeepIfLocked.contains(activityIdDurationPair)))
                    {
                        // Only one match is used per locked event, so two locked events with the
                        // same activity and duration use up two template events.
                        activityIdDurationPairToKeepIfLocked.remove(activityIdDurationPair);
                        removeMatchingShiftEvent(shiftEventsToOptimize, activityIdDurationPair);
                    }
                    
                    continue;
                }
            }
            else
            {
                // Do not remove the OT events unless specified.
                // Do not remove the locked events.
                if ((isOTEvent && !removeOTEvents) || nextSEA.isLocked())
                {
                    continue;
                }
            }
            
            // IDs are collected first and removed after the loop so the child collection is not
            // changed while it is being iterated.
            seaIDsToRemove.add(nextSEA.getID());
        }
        
        // Remove all the ShiftEventAssignments from the SA.
        for (int i = 0; i < seaIDsToRemove.size(); i++)
        {
            m_shiftAssignment.removeShiftEventAssignment(seaIDsToRemove.get(i));
        }
        
        return shiftEventsToOptimize;
    }
    
    /**
     * Removes only the first template event that matches the activity ID and duration.
     */
    protected void removeMatchingShiftEvent(Collection<ShiftEvent> shiftEventsToOptimize, 
            NullablePair<ID, Integer> activityIdDurationPair)
    {
        // Match activity ID then duration. 
        for (ShiftEvent se : shiftEventsToOptimize)
        {
            if (se.getActivityID().equals(activityIdDurationPair.getFirst())
                    && se.getDuration().getDurationInMinutes() == activityIdDurationPair.getSecond().intValue())
            {
                shiftEventsToOptimize.remove(se);
                // The break is required: after remove, going on with the for-each iterator would
                // throw ConcurrentModificationException.
                break;
            }
        }
    }
    
    /**
     * Used on the non-optimizing path. When the template ID changes, it is stored; on execute with
     * a non-null new template, every event including locked and OT ones is removed and the
     * template events are added unoptimized. An undo only resets the ID.
     */
    protected void replaceShiftEventsIfShiftTemplateHasChanged(boolean isUndo, 
            Map<ID, ShiftPattern> hmShiftPatterns)
    {
        final ID oldShiftID = m_shiftAssignment.getShiftID();
        // Null-safe inequality: true when exactly one ID is null, or both are set and differ.
        final boolean hasShiftTemplateChanged = (m_newShiftID != null || oldShiftID != null) && 
            (m_newShiftID == null || !m_newShiftID.equals(oldShiftID));
        
        if (hasShiftTemplateChanged)
        {
            // Update the shift template.
            m_shiftAssignment.setShiftID(m_newShiftID);

            // If the shift template changed, then we should remove all
            // the existing shift events.
            // This will also remove the extensions.
            // (The extensions will not be removed when undoing.)
            if (!isUndo && m_newShiftID != null )
            {
                findAndRemoveShiftEventAssignments(true, true, Collections.<ShiftEvent>emptyList());
                //!create shift events of new shift from scratch
                final Shift newShift = m_cache.getShift(m_newShiftID);
                if(newShift != null)
                {
                    //message to show to the user if the shift events don't fit in the shift
                    String message = m_commandFactorySupport.getFormManager().getLocalizer()
                            .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_EVENTS_NOT_FIT_IN_SHIFT");
                    // The message is stored before events are created so it can be shown if the
                    // template events do not fit in the shift.
                    TempUtils.setDataToShowCreateShiftEventErrorMessage(m_commandFactorySupport.getFormManager(), message);
                    TempUtils.addShiftEventAssignments(m_shiftAssignment, newShift, m_cache.getShiftTimeZone(newShift));
                }
            }
        }
    }
    
    /**
     * Returns a copy of the template to hand to the break optimizer, or null if there is nothing
     * to optimize. It can prompt the user through getShiftToUseForShiftAssignment and can remove
     * events and change the shift ID as a side effect. Always null on undo.
     */
    protected Shift getShiftToBeOptimized(boolean isUndo, Map<ID, ShiftPattern> hmShiftPatterns)
    {
        Shift shiftToBeOptimized = null;
        Collection<ShiftEvent> shiftEventsForSA = null;
        
        if (!isUndo)
        {
            final ID currShiftID = m_shiftAssignment.getShiftID();
            final int currShiftDuration = m_shiftAssignment.getDuration() -
            m_shiftAssignment.getExtensionBefore() - m_shiftAssignment.getExtensionAfter(); 
            
            final boolean hasShiftTemplateChanged = (m_newShiftID != null || currShiftID != null) && 
                (m_newShiftID == null || !m_newShiftID.equals(currShiftID));
            final boolean hasShiftDurationChanged = currShiftDuration != m_newShiftDuration;
            
            boolean isNeedToFindBestMatchShift = false;
            
            // Should we find the best match shift (the shift template changed
            // or the shift duration changed) or not?
            if (hasShiftTemplateChanged || hasShiftDurationChanged)
            {
                isNeedToFindBestMatchShift = true;
            }
            else if (currShiftID == null)
            {
                // The shift duration hasn't changed, and the shift template is
                // null, so optimize the breaks using the shift template we
                // find.
                isNeedToFindBestMatchShift = true;
                
                // If the user clicks No to use the shift template, then make 
                // sure that the shiftID in SM is set to null.
                m_isNeedToSetShiftIDToNullAfterOptimize = true;
            }
            
            if (isNeedToFindBestMatchShift)
            {
                final ID bestMatchShiftID = m_autobreakUtil.getBestMatchingShiftID(m_newActivityID, 
                        hmShiftPatterns, m_newShiftDuration);
                if (bestMatchShiftID != null)
                {
                    final Shift bestMatchShift = m_cache.getShift(bestMatchShiftID);
                    final Shift selectedShift = m_newShiftID == null ? null : 
                            m_cache.getShift(m_newShiftID);
                    
                    final Pair<Shift, Boolean> shiftResultPair = 
                        m_autobreakUtil.getShiftToUseForShiftAssignment(bestMatchShift,
                            selectedShift, m_commandFactorySupport);

                    final Shift shiftForSA = shiftResultPair == null ? null : shiftResultPair.getFirst();
                    
                    // Set the shift template now, so that it's set before the optimizer is called.
                    m_shiftAssignment.setShiftID(shiftForSA == null ? null : shiftForSA.getID());
                    
                    // A null pair is read as No.
                    final Boolean userClickedYes = shiftResultPair == null ? Boolean.valueOf(false) : shiftResultPair.getSecond();
                    
                    if (userClickedYes)
                    {
                        // The user clicked yes, so the breaks will be optimized
                        // using the new shift template (hence, do not set the shift
                        // to null after optimizing the breaks).
                        m_isNeedToSetShiftIDToNullAfterOptimize = false;
                    }
                    
                    if ((hasShiftTemplateChanged || userClickedYes) && shiftForSA != null)
                    {
                        // If the shift template changed, OR 
                        // the user clicked Yes to prompt for using a shift, 
                        // then remove any removable existing shift events.
                        // Note: non-removable shift events are determined by its locked flag and its duration and SE activity id
                        shiftEventsForSA = findAndRemoveShiftEventAssignments(false, userClickedYes 
                                || hasShiftTemplateChanged, shiftForSA.getShiftEvents());
                        
                        // A copy holding only the template events still to be placed, so the
                        // cached template is not changed.
                        shiftToBeOptimized = cloneShift(shiftForSA, shiftEventsForSA);
                    }
                }
            }
        }
        
        return shiftToBeOptimized;
    }

    /**
     * Field-by-field copy of the template with its event list replaced.
     */
    protected Shift cloneShift(Shift shift, Collection<ShiftEvent> shiftEvents)
    {
        final Shift shiftClone = new Shift();
        shiftClone.setID(shift.getID());
        shiftClone.setDEID(shift.getDEID());
        shiftClone.setCampaignID(shift.getCampaignID());
        shiftClone.setActivityID(shift.getActivityID());
        shiftClone.setName(shift.getName());
        shiftClone.setDescription(shift.getDescription());
        shiftClone.setDuration(shift.getDuration());
        shiftClone.setMinSpacing(shift.getMinSpacing());
        shiftClone.setMaxSpacing(shift.getMaxSpacing());
        shiftClone.setOrganizationID(shift.getOrganizationID());
        shiftClone.setShiftStarts(shift.getShiftStarts());
        shiftClone.setCreatedDate(shift.getCreatedDate());
        shiftClone.setCreatedBy(shift.getCreatedBy());
        shiftClone.setModifiedDate(shift.getModifiedDate());
        shiftClone.setModifiedBy(shift.getModifiedBy());
        shiftClone.setShiftEvents(shiftEvents);
        
        return shiftClone;
    }
    
    // isCurShiftOT will be true in case the current shiftAssignment is only an overtime
    protected void removeOTExtension(boolean isOTBefore, boolean isCurShiftOT)
    {
        if (isOTBefore)
        {
            // If the current shiftAssignment is an overtime, then do not remove
            // the extension before, as this would make the shiftAssignment having no
            // events at all.
            if (!isCurShiftOT)
            {
                m_shiftAssignment = m_cache.removeOTBefore(m_shiftAssignment, false);
                // The duration is now the new shift length plus the extension after.
                m_shiftAssignment.setDuration(m_newShiftDuration + m_shiftAssignment.getExtensionAfter());
            }
        }
        else
        {
            // If the current shiftAssignment is an overtime, then do not remove
            // its whole content, so set the shift duration to twice the after extension duration
            if (isCurShiftOT)
            {
                // For an overtime-only shift the duration is first doubled to the after-extension,
                // so removing the extension leaves a normal part of that same length and not zero.
                m_shiftAssignment.setDuration(2 * m_shiftAssignment.getExtensionAfter());
            }

            m_shiftAssignment = m_cache.removeOTAfter(m_shiftAssignment, false);
            // The duration is now the new shift length plus the extension before.
            m_shiftAssignment.setDuration(m_newShiftDuration + m_shiftAssignment.getExtensionBefore());
        }
    }
    
    /**
     * Rebuilds the before-extension for optimizing and returns it, or null when it stays or is
     * removed. On undo only a gap change rebuilds it. Nothing happens for an overtime shift.
     */
    protected ShiftOTExtension getOTBeforeToBeOptimized(boolean isUndo, 
            Map<ID, ShiftPattern> hmShiftPatterns, boolean isCurShiftOT)
    {
        ShiftOTExtension extToBeOptimized = null;

        if(!m_isOTShift)
        {
            if (m_oteBefore == null)
            {
                removeOTExtension(true, isCurShiftOT);
            }
            else
            {
                final ID currExtID = m_shiftAssignment.getOTExtensionBeforeID();
                final int currGapDuration = TempUtils.getOTExtensionGapDuration(m_shiftAssignment, 1);
                // Compared without the gap, like the dialog length, so a gap change alone does not
                // count as a duration change.
                final int currExtDuration = m_shiftAssignment.getExtensionBefore() - currGapDuration;
                final ID newExtID = m_oteBefore.getID();
                final int newExtDuration = m_oteBefore.getLength();
                final int newGapDuration = m_oteBefore.getGap();
    
                final boolean hasExtTemplateChanged = (newExtID != null || currExtID != null) &&
                (newExtID == null || !newExtID.equals(currExtID));
                // A null current activity always counts as changed.
                final boolean hasExtActivityChanged = m_shiftAssignment.getOTExtensionBeforeActivityID() == null 
                || !m_shiftAssignment.getOTExtensionBeforeActivityID().equals(m_oteBefore.getActivityID());
                final boolean hasExtDurationChanged = currExtDuration != newExtDuration;
                final boolean hasExtGapChanged = currGapDuration != newGapDuration;
                
                if (!isUndo && (hasExtTemplateChanged || hasExtActivityChanged || 
                        hasExtDurationChanged))
                {
                    final ID bestMatchExtID = 
                        m_autobreakUtil.getBestMatchingExtensionID(
                        m_oteBefore.getActivityID(), hmShiftPatterns, 
                        m_oteBefore.getLength());
                    
                    final ShiftOTExtension bestMatchExt = bestMatchExtID == null ? null : 
                        m_cache.getShiftOTExtension(bestMatchExtID);
                    final ShiftOTExtension selectedExt =m_oteBefore.getID() == null ? null :
                        m_cache.getShiftOTExtension(m_oteBefore.getID());
                    final ShiftOTExtension extForSA= 
                        m_autobreakUtil.getExtToUseForShiftAssignment(bestMatchExt, selectedExt, 
                            true, m_commandFactorySupport);
                    
                    // Set the extension template now, and replace this extension with the
                    // ext to use for shift assignment. 
                    m_shiftAssignment.setOTExtensionBeforeID(
                        extForSA == null ? null : extForSA.getID());
                    
                    if (extForSA != null)
                    {
                        removeOTExtension(true, isCurShiftOT);
                        
                        // Assume that the ext is not locked, remove the ext, and
                        // re-add it so the shift events are re-added as well.
                        extToBeOptimized = new ShiftOTExtension();
                        extToBeOptimized.setID(extForSA.getID());
                        extToBeOptimized.setActivityID(m_oteBefore.getActivityID());
                        extToBeOptimized.setDuration(m_oteBefore.getLength());
                        extToBeOptimized.setMinGap(m_oteBefore.getGap());
                        extToBeOptimized.setShiftEvents(extForSA.getShiftEvents());
                        
                        ScheduleUtil.addOTE(m_shiftAssignment, extToBeOptimized, 
                            true, true, true);
                    }
                    // no extension template to use, so remove the ext
                    else if (m_oteBefore != null)
                    {
                        removeOTExtension(true, isCurShiftOT);

                        // Then re-add the ext (with null ID) so the shift events
                        // are re-added as well, using a new instance.
                        extToBeOptimized = new ShiftOTExtension();
                        extToBeOptimized.setActivityID(m_oteBefore.getActivityID());
                        extToBeOptimized.setDuration(m_oteBefore.getLength());
                        extToBeOptimized.setMinGap(m_oteBefore.getGap());

                        ScheduleUtil.addOTE(m_shiftAssignment, extToBeOptimized, 
                            true, true, true);
                    }
                }
                else if(hasExtGapChanged) // Saving is changing Gap without changing the length... 
                {
                    // Then remove it
                    removeOTExtension(true, isCurShiftOT);

                    extToBeOptimized = new ShiftOTExtension();
                    extToBeOptimized.setID(m_oteBefore.getID());
                    extToBeOptimized.setActivityID(m_oteBefore.getActivityID());
                    extToBeOptimized.setDuration(m_oteBefore.getLength());
                    extToBeOptimized.setMinGap(m_oteBefore.getGap());

                    if( m_oteBefore.getID() != null )
                    {
                        final ShiftOTExtension ext = m_cache.getShiftOTExtension(m_oteBefore.getID());
                        // Template events are copied only when there is a template ID;
                        // getShiftOTExtension is assumed to find it.
                        extToBeOptimized.setShiftEvents(ext.getShiftEvents());
                    }

                    // Re-add it, with the new gap duration
                    ScheduleUtil.addOTE(m_shiftAssignment, extToBeOptimized, true, true, true);
                }
            }
        }
        
        return extToBeOptimized;
    }
    
    /**
     * Non-optimizing path for the before-extension. It is left alone when the template ID and the
     * full extension length are unchanged; otherwise it is removed and re-added from the dialog
     * values. Nothing happens for an overtime shift.
     */
    protected void addOTBeforeShiftEventsToShiftAssignment(boolean isUndo, 
            Map<ID, ShiftPattern> hmShiftPatterns, boolean isCurShiftOT)
    {
        // Nothing to do if the extension template and length are unchanged.
        if (m_oteBefore != null && m_oteBefore.getID() != null &&
        m_shiftAssignment.getOTExtensionBeforeID() != null &&
                m_shiftAssignment.getOTExtensionBeforeID().equals(m_oteBefore.getID()) &&
                m_oteBefore.getLength() == m_shiftAssignment.getExtensionBefore())
        {
            return;
        }
        // Otherwise remove the extension and re-add it.
        
        ShiftOTExtension updateOTE = null;
        
        if(!m_isOTShift)
        {
            removeOTExtension(true, isCurShiftOT);
            
            if( m_oteBefore != null)
            {
                if(m_oteBefore.getID() != null) 
                {
                    ShiftOTExtension ote = m_cache.getShiftOTExtension(m_oteBefore.getID());
                    updateOTE = new ShiftOTExtension();
                    updateOTE.setID(ote.getID());
                    updateOTE.setActivityID(ote.getActivityID());
                    // With a template, the template duration is used, not the dialog length; only
                    // the gap comes from the dialog.
                    updateOTE.setDuration(ote.getDuration());
                    updateOTE.setMinGap(m_oteBefore.getGap());
                    updateOTE.setShiftEvents(ote.getShiftEvents());
                }
                else
                {
                    updateOTE = new ShiftOTExtension();
                    updateOTE.setActivityID(m_oteBefore.getActivityID());
                    updateOTE.setDuration(m_oteBefore.getLength());
                    updateOTE.setMinGap(m_oteBefore.getGap());
                }
                ScheduleUtil.addOTE(m_shiftAssignment, updateOTE, true, true, true);
            }
        }
    }
    
    /**
     * Same as getOTBeforeToBeOptimized for the after-extension (gap type 2, addOTE flag false).
     */
    protected ShiftOTExtension getOTAfterToBeOptimized(boolean isUndo, 
            Map<ID, ShiftPattern> hmShiftPatterns, boolean isCurShiftOT)
    {
        ShiftOTExtension extToBeOptimized = null;
        
        if(!m_isOTShift)
        {
            if (m_oteAfter == null)
            {
                removeOTExtension(false, isCurShiftOT);
            }
            else
            {
                final ID currExtID = m_shiftAssignment.getOTExtensionAfterID();
                final int currGapDuration = TempUtils.getOTExtensionGapDuration(m_shiftAssignment, 2);
                final int currExtDuration = m_shiftAssignment.getExtensionAfter() - currGapDuration;
                final ID newExtID = m_oteAfter.getID();
                final int newExtDuration = m_oteAfter.getLength();
                final int newGapDuration = m_oteAfter.getGap();
            
                final boolean hasExtTemplateChanged = (newExtID != null || currExtID != null) &&
                    (newExtID == null || !newExtID.equals(currExtID));
                final boolean hasExtActivityChanged = m_shiftAssignment.getOTExtensionAfterActivityID() == null 
                    || !m_shiftAssignment.getOTExtensionAfterActivityID().equals(m_oteAfter.getActivityID());
                final boolean hasExtDurationChanged = currExtDuration != newExtDuration;
                final boolean hasExtGapChanged = currGapDuration != newGapDuration;
                
                if (!isUndo && (hasExtTemplateChanged || hasExtActivityChanged ||
                        hasExtDurationChanged))
                {
                    final ID bestMatchExtID = 
                        m_autobreakUtil.getBestMatchingExtensionID(
                        m_oteAfter.getActivityID(), hmShiftPatterns, 
                        m_oteAfter.getLength());
                    
                    final ShiftOTExtension bestMatchExt =
                        bestMatchExtID == null ? null : m_cache.getShiftOTExtension(bestMatchExtID);
                    final ShiftOTExtension selectedExt = m_oteAfter.getID() == null ?
                        null : m_cache.getShiftOTExtension(m_oteAfter.getID());
                    final ShiftOTExtension extForSA = 
                        m_autobreakUtil.getExtToUseForShiftAssignment(bestMatchExt, selectedExt, 
                            false, m_commandFactorySupport);
                    
                    // Set the extension template now, and replace this extension with the
                    // ext to use for shift assignment. 
                    m_shiftAssignment.setOTExtensionAfterID(
                        (extForSA == null ? null : extForSA.getID()));

                    if (extForSA != null)
                    {
                        removeOTExtension(false, isCurShiftOT);
                    
                        // Assume the ext is not locked, so remove the ext, and re-add it so
                        // the shift events are re-added as well.
                        extToBeOptimized = new ShiftOTExtension();
                        extToBeOptimized.setID(extForSA.getID());
                        extToBeOptimized.setActivityID(m_oteAfter.getActivityID());
                        extToBeOptimized.setDuration(m_oteAfter.getLength());
                        extToBeOptimized.setMinGap(m_oteAfter.getGap());
                        extToBeOptimized.setShiftEvents(extForSA.getShiftEvents());
                        
                        ScheduleUtil.addOTE(m_shiftAssignment, extToBeOptimized, 
                            false, true, true);
                    }
                    // no extension template to use, so remove the ext
                    else if (m_oteAfter != null)
                    {
                        removeOTExtension(false, isCurShiftOT);

                        // Then re-add the ext (with null ID) so the shift events
                        // are re-added as well, using a new instance.
                        extToBeOptimized = new ShiftOTExtension();
                        extToBeOptimized.setActivityID(m_oteAfter.getActivityID());
                        extToBeOptimized.setDuration(m_oteAfter.getLength());
                        extToBeOptimized.setMinGap(m_oteAfter.getGap());

                        ScheduleUtil.addOTE(m_shiftAssignment, extToBeOptimized, 
                            false, true, true);
                    }
                }
                else if(hasExtGapChanged) // Saving is changing Gap without changing the length... 
                {
                    // Then remove it
                    removeOTExtension(false, isCurShiftOT);

                    extToBeOptimized = new ShiftOTExtension();
                    extToBeOptimized.setID(m_oteAfter.getID());
                    extToBeOptimized.setActivityID(m_oteAfter.getActivityID());
                    extToBeOptimized.setDuration(m_oteAfter.getLength());
                    extToBeOptimized.setMinGap(m_oteAfter.getGap());

                    if( m_oteAfter.getID() != null )
                    {
                        final ShiftOTExtension ext = m_cache.getShiftOTExtension(m_oteAfter.getID());
                        extToBeOptimized.setShiftEvents(ext.getShiftEvents());
                    }

                    // Re-add it, with the new gap duration
                    ScheduleUtil.addOTE(m_shiftAssignment, extToBeOptimized, false, true, true);
                }
            }
        }
        
        return extToBeOptimized;
    }
    
    /**
     * Same as addOTBeforeShiftEventsToShiftAssignment for the after-extension, with the same
     * comparison of dialog length against the full extension.
     */
    protected void addOTAfterShiftEventsToShiftAssignment(boolean isUndo, 
            Map<ID, ShiftPattern> hmShiftPatterns, boolean isCurShiftOT)
    {
        // Nothing to do if the extension template and length are unchanged.
        if (m_oteAfter != null && m_oteAfter.getID() != null && 
        m_shiftAssignment.getOTExtensionAfterID() != null &&
                m_shiftAssignment.getOTExtensionAfterID().equals(m_oteAfter.getID()) &&
                m_oteAfter.getLength() == m_shiftAssignment.getExtensionAfter())
        {
            return;
        }
        
        // Otherwise remove the extension and re-add it.

        ShiftOTExtension updateOTE = null;
        
        if(!m_isOTShift)
        {
            removeOTExtension(false, isCurShiftOT);
            
            if( m_oteAfter != null )
            {
                if(m_oteAfter.getID() != null) 
                {
                    final ShiftOTExtension ote = m_cache.getShiftOTExtension(m_oteAfter.getID());
                    updateOTE = new ShiftOTExtension();
                    updateOTE.setID(ote.getID());
                    updateOTE.setActivityID(ote.getActivityID());
                    updateOTE.setDuration(ote.getDuration());
                    updateOTE.setMinGap(m_oteAfter.getGap());
                    updateOTE.setShiftEvents(ote.getShiftEvents());
                }
                else
                {
                    updateOTE = new ShiftOTExtension();
                    updateOTE.setActivityID(m_oteAfter.getActivityID());
                    updateOTE.setDuration(m_oteAfter.getLength());
                    updateOTE.setMinGap(m_oteAfter.getGap());
                }
                ScheduleUtil.addOTE(m_shiftAssignment, updateOTE, false, true, true);
            }
        }
    }
    
    /**
     * Applies the command fields to the shift assignment and writes it to the cache. Order
     * matters: move, trim truncated events, set activity, comment and total duration, then rebuild
     * events (optimized on execute, placed directly on undo or when optimization is off), lock,
     * convert to OT, set precedences, then clear the shift ID if needed. Returns false if skills
     * fail (execute only) or the cache update fails.
     */
    protected boolean updateShiftAssignment(boolean isUndo)
    {
        if(!isUndo && !checkSkills())
        {
            return false;
        }
        
        final boolean optimizeBreaks = m_autobreakUtil.isOptimizeBreakPlacement();
        
        // Started fresh each run so undo does not report the execute changes again.
        m_eventChanges = new ArrayList<EventChange>(1);
        
        final Date oldStartDate = m_shiftAssignment.getStartTime();
        final Date oldEndDate = m_shiftAssignment.getEndTime();
        final Collection<ID> workResouceIDs = m_shiftAssignment.getWorkResourceIDs();
        // Taken before any change, so the OT checks see the shift as it was.
        final boolean isCurShiftOT = EventUtils.isOTShift(m_shiftAssignment);
        
        // The first work resource is used for patterns and time zone; an empty collection throws
        // here.
        final ID workResourceID = workResouceIDs.iterator().next();
        
        // Patterns are looked up for the old time range, before the move.
        final Map<ID, ShiftPattern> hmShiftPatterns = 
            m_autobreakUtil.getEmpWorkPatterns(workResourceID, oldStartDate, oldEndDate);
        
        moveShiftAssignmentAndEventsIfNeeded(isUndo);
        // Gets the start after the move but the end from before it, so the truncation check
        // measures the new length from the new start.
        removeTruncatedEventsIfShiftAssignmentDurationHasChanged(m_shiftAssignment.getStartTime(), oldEndDate, isUndo);
        
        Shift shiftToBeOptimized = null;
        ShiftOTExtension otBeforeToBeOptimized = null;
        ShiftOTExtension otAfterToBeOptimized = null;
        
        m_shiftAssignment.setActivityID(m_newActivityID);
        m_shiftAssignment.setDescription(m_newComment);
        
        // Set before the extensions are rebuilt, because removeOTExtension and addOTE read and
        // reset the duration.
        m_shiftAssignment.setDuration(m_newShiftAssignmentDuration);
        
        if (!isUndo && optimizeBreaks)// if it's Undo we don't want to Optimize so avoid remove anything
        {
            shiftToBeOptimized = 
                getShiftToBeOptimized(isUndo, hmShiftPatterns);
            
            otBeforeToBeOptimized = 
                getOTBeforeToBeOptimized(isUndo, hmShiftPatterns, isCurShiftOT);
            
            otAfterToBeOptimized = 
                getOTAfterToBeOptimized(isUndo, hmShiftPatterns, isCurShiftOT);
        }
        else  //Can be used by drag/drop or to reconstruct the removed part from optimization... 
        {
            // Notes:
            // ------
            // The shift events are added here using TempUtils instead of
            // AutobreakUtil, so they are placed without optimizing.
            
            // Only replace the shift events if the shift has changed.
            replaceShiftEventsIfShiftTemplateHasChanged(isUndo, hmShiftPatterns);
            
            //in case it's dragged
            addOTBeforeShiftEventsToShiftAssignment(isUndo, hmShiftPatterns, isCurShiftOT);
            addOTAfterShiftEventsToShiftAssignment(isUndo, hmShiftPatterns, isCurShiftOT);
        }
        
        if (optimizeBreaks && (shiftToBeOptimized != null || otBeforeToBeOptimized != null || 
                otAfterToBeOptimized != null))
        {
            Shift mainShift = null;
            
            // If an OT extension template is being added, then first drop the
            // created gap events of that extension.
            if (otBeforeToBeOptimized != null && otBeforeToBeOptimized.getID() != null)
            {
                final Collection<ShiftEventAssignment> shiftEvents = 
                    m_shiftAssignment.getCreatedChildObjects(0);
                
                if (shiftEvents != null)
                {
                    final Iterator<ShiftEventAssignment> i = shiftEvents.iterator();
                    while (i.hasNext())
                    {
                        if (i.next().getOverTimeGapType() == 1)
                        {
                            i.remove();
                        }
                    }
                }
            }
            
            if (otAfterToBeOptimized != null && otAfterToBeOptimized.getID() != null)
            {
                final Collection<ShiftEventAssignment> shiftEvents = 
                    m_shiftAssignment.getCreatedChildObjects(0);
                
                if (shiftEvents != null)
                {
                    final Iterator<ShiftEventAssignment> i = shiftEvents.iterator();
                    while (i.hasNext())
                    {
                        if (i.next().getOverTimeGapType() == 2)
                        {
                            i.remove();
                        }
                    }
                }
            }
            
            if(m_shiftAssignment.getShiftID() != null)
            {
                mainShift = m_cache.getShift(m_shiftAssignment.getShiftID());
            }

            final TimeZone empTimeZone = m_cache.getEmployeeOrganization(workResourceID) == null ? 
                    null : m_cache.getEmployeeOrganization(workResourceID).getTimeZone();
            // Falls back to the JVM default time zone when the employee organization or its time
            // zone is missing.
            final Calendar empCal = empTimeZone == null ? Calendar.getInstance() : Calendar.getInstance(empTimeZone);

            m_autobreakUtil.optimizeShiftEvents(m_shiftAssignment,
                shiftToBeOptimized, otBeforeToBeOptimized, otAfterToBeOptimized,
                mainShift, empCal); 
        }
        // Update the locked status.
        if (!isUndo)
        {
            // Set it to locked so that the break(s) and recess(s)
            // will not be moved.
            m_shiftAssignment.setLocked(true);
        }
        else
        {
            m_shiftAssignment.setLocked(m_locked);
        }
        
        // Convert to an overtime shift if requested.
        if (m_isOTShift)
        {
            // Done after the events are placed, and it can return a new instance that replaces the
            // current one.
            m_shiftAssignment = ScheduleUtil.convertToOTShift(m_shiftAssignment);
        }
        
        m_autobreakUtil.setEventPrecedences(m_shiftAssignment);
        
        // Runs after optimizing so the template was available for break placement but is not kept
        // on the assignment.
        if (m_isNeedToSetShiftIDToNullAfterOptimize)
        {
            m_shiftAssignment.setShiftID(null);
        }
        
        final Date newStartDate = m_shiftAssignment.getStartTime();
        final Date newEndDate = m_shiftAssignment.getEndTime();
        
        final EventChange nextEventChange = new EventChange(m_shiftAssignment,
                EventChange.EVENT_MOVED, oldStartDate, oldEndDate,
                newStartDate, newEndDate);
        
        m_eventChanges.add(nextEventChange);
        
        if(!m_cache.updateEvents(Collections.singletonList(m_shiftAssignment)))
        {
            return false;
        }
        
        return true;
    }

    @Override
    //when a deleted shift assignment is restored with a new ID
    public void OnDeletedShiftAssignmentRestored(ID oldID, ID newID)
    {
        if (m_ShiftAssignmentId.equals(oldID)) 
        {
            m_ShiftAssignmentId = newID;
        }
    }
}
