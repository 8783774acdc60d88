/*
 * Keeps a bid option only if its shifts contain events that match an optional activity ID,
 * start-time filter and duration filter. isScheduleValid walks each shift assignment's child
 * events and asks isValidEvent about each one. The inherited match-all-shifts flag then decides
 * whether every shift or just one must hold a matching event. Criteria left null are not checked.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ActivityFilterLink extends RmFilterChain {
	private static final long serialVersionUID = 1L;

	private ID activityID;
	
	private SizeFilterLink activityDuration;
	
	private DateTimeFilterLink dateFilter;
	
	public ActivityFilterLink() {
		
	}

	public void setActivityID(ID id) {
		activityID = id;
	}
	
	public void setActivityDuration(SizeFilterLink dt) {
		activityDuration = dt;
	}
	
	public void setActivityDate(DateTimeFilterLink dt) {
		dateFilter = dt;
	}
	
	protected boolean isScheduleValid(FilterableBidOption vo) {
		List<ShiftAssignment> saList = vo.getShiftAssignments();
		if (saList == null || saList.isEmpty()) {
			return false;
		}
		
		// count tracks shifts with a matching event, while saListSize drops by one per skipped
		// shift; for example, 3 shifts with 1 skipped and 2 matching gives 2 == 2 under match-all.
		int count = 0;
		int saListSize = saList.size();
		Iterator<ShiftAssignment> saIter = saList.iterator();
		while (saIter.hasNext()) {
			ShiftAssignment sa = saIter.next();
			boolean found = false;
			boolean skipped = false;
			int i=0;
			Collection<ShiftEventAssignment> seaColl = sa.getChildren();
			Iterator<ShiftEventAssignment> seaIter = seaColl.iterator();
			while (seaIter.hasNext()) {
				ShiftEventAssignment curEvent = seaIter.next();
				// a leading shift-type event (-4001) removes this shift from the ones to match
				if (i == 0 && curEvent.getActivityID().toInt() == -4001) {
					saListSize--;
					skipped = true;
				}
				else if (isValidEvent(curEvent)) {
					found = true;	
				}
				
				i++;
			}
			
			// Under match-all a skipped shift is left out of both count and saListSize even when
			// it has a matching event; under match-any it still counts.
			if (found && !(skipped && getMatchAllShifts())) {
				count++;
			}
		}
		
		if (getMatchAllShifts()) {
			return (count == saListSize);
		}
		else {
			return (count > 0);
		}
	}
	
	/**
	 * All criteria that are set must accept the event; with none set, every event is valid.
	 */
	private boolean isValidEvent(Event sea) {
		boolean retVal = true;
		
		if (activityID != null) {
			if (!activityID.equals(sea.getActivityID())) {
				retVal = false;
			}
		}
		
		if (dateFilter != null) {
			if (!dateFilter.isValidDate(sea.getStartTime())) {
				retVal = false;
			}
		}
		
		if (activityDuration != null) {
			if (!activityDuration.isValidSize(sea.getDuration())) {
				retVal = false;
			}
		}
		
		return retVal;
	}
}
