package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

//use to filter on activities on a shift
public class ActivityFilterLink extends RmFilterChain
{
	private static final long serialVersionUID = 1L;
	private ID m_activityID;
	private SizeFilterLink m_time;
	private DateTimeFilterLink m_date;

	public void setActivityID(ID activityid){m_activityID = activityid;}
	public void setActivityDuration(SizeFilterLink dt){m_time = dt;}
	public void setActivityDate(DateTimeFilterLink dt){m_date = dt;}

	//for valid shift we just need to find 1 or 0
	// valid activity
	protected boolean isScheduleValid(BiddableSchedule vo)
	{
		// Assumes getOptMethods() is non-null; a null here throws before the empty-list check.
		List saList = vo.getOptMethods().getShiftAssignments();

		if(saList !=null && saList.size()>0)
		{
			// Number of shift assignments with at least one activity passing the filter; under
			// match-all, assignments led by the reserved shift activity are not counted.
			int count = 0;
			// Denominator for match-all; reduced for each assignment whose first child is the
			// reserved shift activity.
			int saListSize = saList.size();
			Iterator saIter = saList.iterator();
			while(saIter.hasNext())
			{
				ShiftAssignment sa = (ShiftAssignment)saIter.next();
				boolean found = false;
				boolean skipped = false;
                int i = 0;
				Collection seaColl = sa.getChildren();
                //skipping the first ShiftActivity as it is reserved for a ShiftAssignment
				Iterator seaIter = seaColl.iterator();

				while(seaIter.hasNext())
				{
					Event curEvent = (Event)seaIter.next();
                    // -4001 is the shift assignment activity id
                    if(i == 0 && curEvent.getActivityID().toInt() == -4001)
					{
                        // Such an assignment leaves the total and, under match-all, the count:
                        // with 3 assignments, 2 of them reserved, match-all then needs count == 1.
                        saListSize--;
                        skipped = true;
                    }
                    else
                    {
                        if(isValidEvent(curEvent))found=true;
                    }
					i++;
				}
				if(found && !(skipped && getMatchAllShifts()))count++;
			}
			// Match-all requires every counted assignment to have a matching activity; otherwise
			// one match is enough.
			if(getMatchAllShifts())
			{
				return count == saListSize;
			}
			else
				return count>0;


		}
		// Null or empty assignment list never matches.
		return false;		//no shifts
	}
	/**
	 * Each criterion left null is skipped, so with none set every event passes.
	 */
	private boolean isValidEvent(Event sea)
	{
		boolean retVal = true;
		if( m_activityID != null )
		{
			if(!m_activityID.equals(sea.getActivityID()))retVal = false;
		}
		if( m_date != null )
		{
			if(!m_date.isValidDate(sea.getStartTime()))retVal = false;
		}
		if( m_time != null )
		{
			if(!m_time.isValidSize(sea.getDuration()))retVal = false;
		}

		return retVal;
	}



}
