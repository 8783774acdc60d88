package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Filter link for the Shift Filter nodes for the filter.
 */
public class ShiftFilterLink extends RmFilterChain
{
    private static final long serialVersionUID = 1L;

    private ID m_shiftID;
    private ID m_wrkPatternID;
    private SizeFilterLink m_shiftLen;
    private DateTimeFilterLink m_shiftStartDate;
    private DateTimeFilterLink m_shiftEndDate;
    private SizeFilterLink m_bidSize;
    private boolean m_shiftPaidOnly = false;
    private boolean m_schedulePaidOnly = false;
	//Week length/hour length values
	private SizeFilterLink m_scheduleLen;

	private ID m_templateID;

	/**
	 * Sets the template id that this link will filter for.
	 *
	 * @param id ID of the template to filter for.
	 */
	public void setTemplateID(ID id)
	{
		m_templateID = id;
	}

	/**
	 * Gets the template to filter for.
	 * @return Template id.
	 */
	public ID getTemplateID()
	{
		return m_templateID;
	}


    /**
     * Sets the shift id that this link will filter for.  Intent is to filter to a greater
	 * degree than just Work Pattern.
     * @param id The id of the shift to be matched.
     */
    public void setShiftID(ID id)
    {
        m_shiftID = id;
    }

    /**
     * Sets the shift id that this link will filter for.  Intent is to filter to a greater
	 * degree than just Work Pattern.
     * @param id The id of the shift to be matched.
	 * @param matchAllShifts whether to match all shifts or just one
     */
    public void setShiftID(ID id, boolean matchAllShifts)
    {
        m_shiftID = id;
		super.setMatchAllShifts(matchAllShifts);
    }

    /**
     * Sets the schedule length range it will filter for
     * @param sz Schedule Length range.
	 * @param paidOnly whether to filter on paid length (otherwise, total length)
     */
    public void setScheduleLength(SizeFilterLink sz, boolean paidOnly)
    {
        m_scheduleLen = sz;
		m_schedulePaidOnly = paidOnly;
    }

    /**
     * Sets the work pattern that this link will filter for.  Intent is to filter to a greater
	 * degree than just OpWeek.
     * @param id The id of the work pattern to be matched.
     */
    public void setWorkPatternID(ID id)
    {
        m_wrkPatternID = id;
    }

    /**
     * Sets the bid size it will filter for.
     * @param sz Bid Size range.
     */
    public void setBidAvailability(SizeFilterLink sz)
    {
        m_bidSize = sz;
    }

    /**
     * Sets the Shift length range it will filter for.
     * @param slen Shift Length range.
	 * @param paidOnly whether to filter on paid length (otherwise, total length)
     */
    public void setShiftLength(SizeFilterLink slen, boolean paidOnly)
    {
        m_shiftLen = slen;
		m_shiftPaidOnly = paidOnly;
    }

    /**
     * Sets the start time range it will filter for.
     * @param date start time range.
     */
    public void setShiftStartDate(DateTimeFilterLink date)
    {
        m_shiftStartDate = date;
    }

    /**
     * Sets the end time range it will filter for.
     * @param date end time range.
     */
    public void setShiftEndDate(DateTimeFilterLink date)
    {
        m_shiftEndDate = date;
    }

    /**
     * This method receives the schedule and decides of it meets this Shift Filter's criteria.
     * If it does it returns true, otherwise it returns false.
     * @param vo The schedule to be tested.
     * @return Whether or not it was valid.
     */
    @Override
    protected boolean isScheduleValid(BiddableSchedule vo)
    {
		// first test all schedule level criteria

        // test the available instances for the schedule level
        if (m_bidSize != null)
        {
            if (!m_bidSize.isValidSize(vo.getNumOfAvailableInstances()))
            {
                return false;
            }
        }

		// templateID check
		if (m_templateID != null)
		{
			Phantom ph = vo.getOptMethods().getEmployee();
			ID id = ph.getEmployeeTemplateID();
			// When a template filter is set, an employee with no template ID never matches.
			if (id == null || !m_templateID.equals(id))
				return false;
		}

		// now test the shift level criteria

        List saList = vo.getOptMethods().getShiftAssignments();

		// A schedule with no shift assignments always fails, whatever filters are set.
		if (saList != null && saList.size() > 0)
		{
			int shiftIdCount=0, shiftLengthCount=0, shiftStartCount=0, shiftEndCount=0;
			int shiftLength = 0, schedLength = 0;

			int numberOfShifts = saList.size();
			Iterator saIter = saList.iterator();

	        int totSchedLen = 0;
	        int totPaidSchedLen = 0;

			while (saIter.hasNext())
			{
				ShiftAssignment sa = (ShiftAssignment)saIter.next();

				int paidShiftLen = RequestUtil.computePaidShiftLength(sa);

                // Totals are summed over every shift, even when no schedule-length filter is set.
                totSchedLen += getDisplayDuration(sa);
                totPaidSchedLen += paidShiftLen;

				if (m_shiftID != null)
				{
					ID id = sa.getShiftID();
					if (id != null && m_shiftID.equals(id))
						shiftIdCount++;
				}
				if (m_shiftStartDate != null)
				{
					if (m_shiftStartDate.isValidDate(getDisplayStartTime(sa)))
						shiftStartCount++;
				}
				if (m_shiftEndDate != null)
				{
					// The end test uses the raw end time, whereas the start test uses the display
					// start time.
					if (m_shiftEndDate.isValidDate(sa.getEndTime()))
						shiftEndCount++;
				}
				if (m_shiftLen != null)
				{
					// The length used here is either the paid length or the display length, which
					// leaves out a lunch taken at the start of the shift.
					shiftLength = m_shiftPaidOnly? paidShiftLen : getDisplayDuration(sa);
					if (m_shiftLen.isValidSize(shiftLength))
						shiftLengthCount++;
				}
			}

			if (m_scheduleLen != null)
			{
				schedLength = m_schedulePaidOnly? totPaidSchedLen : totSchedLen;

				if (!m_scheduleLen.isValidSize(schedLength))
					return false;
			}

			boolean found = true;

			if (m_shiftLen != null)
			{
				// Each shift-level filter has its own match-all flag, except the shift ID, which
				// uses the flag on this link.
				if (m_shiftLen.getMatchAllShifts())
					found = (shiftLengthCount == numberOfShifts);
				else
					found = (shiftLengthCount > 0);

				if (!found)
					return false;
			}
			if (m_shiftStartDate != null)
			{
				if (m_shiftStartDate.getMatchAllShifts())
					found = (shiftStartCount == numberOfShifts);
				else
					found = (shiftStartCount > 0);

				if (!found)
					return false;
			}
			if (m_shiftEndDate != null)
			{
				if (m_shiftEndDate.getMatchAllShifts())
					found = (shiftEndCount == numberOfShifts);
				else
					found = (shiftEndCount > 0);

				if (!found)
					return false;
			}
			if (m_shiftID != null)
			{
				// This is the flag set by setShiftID(id, matchAllShifts).
				if (super.getMatchAllShifts())
					found = (shiftIdCount == numberOfShifts);
				else
					found = (shiftIdCount > 0);

				if (!found)
					return false;
			}
		}
		else
			return false;

		// everything looks good, so pass the tests

		return true;

    }

	/**
	 * Get the "real" start time for this shift.  If there is a lunch event at the very
	 * beginning of the shift, then the start time of the displayed shift is the end time
	 * of the lunch.
	 * @param sa	Shift in question
	 * @return		Date representing start time of displayed shift
	 */
	public static Date getDisplayStartTime(ShiftAssignment sa)
	{
		// Field 1 is the default start, and it is returned when no leading lunch is found.
		Date startTime = sa.getFieldValueDate(1);
		Collection shiftEventAssignments = sa.getChildren();

		if (shiftEventAssignments != null && !shiftEventAssignments.isEmpty())
		{
			 for (Iterator i = shiftEventAssignments.iterator(); i.hasNext();)
			{
				ShiftEventAssignment sea = (ShiftEventAssignment)i.next();
				// -4001 is the lunch activity
				if (sea.getActivityID().toInt() ==  -4001 &&
					sea.getStartTime().equals(sa.getStartTime()))
				{
					startTime = sea.getEndTime();
					break;
				}
			}
		}
		return startTime;
	}

	/**
	 * Get the "real" duration for this shift.  If there is a lunch event at the very
	 * beginning of the shift, then the duration of the displayed shift is reduced by
	 * the duration of the lunch.
	 * @param sa	Shift in question
	 * @return		Integer duration of displayed shift
	 */
	public static int getDisplayDuration(ShiftAssignment sa)
	{
		// Field 2 is the base duration, which is reduced only by a lunch that begins exactly at
		// the shift start.
		int duration = sa.getFieldValueInt(2);
		Collection shiftEventAssignments = sa.getChildren();

		if (shiftEventAssignments != null && !shiftEventAssignments.isEmpty())
		{
 			for (Iterator i = shiftEventAssignments.iterator(); i.hasNext();)
			{
				ShiftEventAssignment sea = (ShiftEventAssignment)i.next();
				// -4001 is the lunch activity
				if (sea.getActivityID().toInt() ==  -4001 &&
					sea.getStartTime().equals(sa.getStartTime()))
				{
					duration -= sea.getDuration();
					break;
				}
			}
		}
		return duration;
	}

}
