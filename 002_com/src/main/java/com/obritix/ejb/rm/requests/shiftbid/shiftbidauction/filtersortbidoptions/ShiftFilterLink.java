/*
 * Accepts a bid option by its available instance count, template name, total schedule length and
 * per-shift criteria: shift ID, start time, end time and shift length. isScheduleValid first
 * checks the option-level criteria, then walks each shift assignment once, counting matches per
 * criterion and summing lengths. After that, each criterion is tested against all shifts or
 * against at least one. The static display helpers adjust a shift's start and duration when a
 * -4001 event opens it. Each criterion is optional and skipped when null.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ShiftFilterLink extends RmFilterChain {
	private static final long serialVersionUID = 1L;
	
	private ID m_shiftID;
	
	private SizeFilterLink m_shiftLen;
	
	private DateTimeFilterLink m_shiftStartDate;
	
	private DateTimeFilterLink m_shiftEndDate;
	
	private SizeFilterLink m_bidSize;
	
	/**
	 * When true, the shift length test uses RequestUtil.computePaidShiftLength instead of the
	 * display duration.
	 */
	private boolean m_shiftPaidOnly = false;
	
	private boolean m_schedulePaidOnly = false;
	
	private SizeFilterLink m_scheduleLen;
	
	private String templateName;

	public ShiftFilterLink() {}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplateName() {
		return templateName;
	}
	
	public void setShiftID(ID id) {
		m_shiftID = id;
	}
	
	/**
	 * Sets this link's own match-all flag, which governs only the shift ID test; the other shift
	 * criteria use the flag of their own nested link.
	 */
	public void setShiftID(ID id, boolean matchAllShifts) {
		m_shiftID = id;
		super.setMatchAllShifts(matchAllShifts);
	}
	
	public void setScheduleLength(SizeFilterLink sz, boolean paidOnly) {
		m_scheduleLen = sz;
		m_schedulePaidOnly = paidOnly;
	}
	
	public void setBidAvailability(SizeFilterLink sz) {
		m_bidSize = sz;
	}
	
	public void setShiftLength(SizeFilterLink slen, boolean paidOnly) {
		m_shiftLen = slen;
		m_shiftPaidOnly = paidOnly;
	}
	
	public void setShiftStartDate(DateTimeFilterLink date) {
		m_shiftStartDate = date;
	}
	
	public void setShiftEndDate(DateTimeFilterLink date) {
		m_shiftEndDate = date;
	}

	protected boolean isScheduleValid(FilterableBidOption vo) {
		if (m_bidSize != null) {
			if (!m_bidSize.isValidSize(vo.getNumOfAvailableInstances()))
				return false;
		}
		
		if (templateName != null) {
			if (!templateName.equals(vo.getTemplateName())) {
				return false;
			}
		}
		
		List<ShiftAssignment> saList = vo.getShiftAssignments();
		if (saList == null || saList.isEmpty()) {
			// A bid option without shift assignments is rejected whatever the criteria.
			return false;
		}
		
		int shiftIdCount = 0;
		int shiftLengthCount = 0;
		int shiftStartCount = 0;
		int shiftEndCount = 0;
		int numberOfShifts = saList.size();
		
		// count matching shifts per criterion and sum the schedule length
		int totSchedLen = 0;
		// Both totals are summed for every shift, so either can serve the schedule length test
		// that setScheduleLength picked.
		int totPaidSchedLen = 0;
		int paidShiftLen = 0;
		Iterator<ShiftAssignment> saIter = saList.iterator();
		while (saIter.hasNext()) {
			ShiftAssignment sa = saIter.next();
			paidShiftLen = RequestUtil.computePaidShiftLength(sa);
			totSchedLen += getDisplayDuration(sa);
			totPaidSchedLen += paidShiftLen;
			if (m_shiftID != null) {
				ID id = sa.getShiftID();
				if (id != null) {
					if (m_shiftID.equals(id)) {
						shiftIdCount++;
					}
				}
			}
			if (m_shiftStartDate != null) {
				if (m_shiftStartDate.isValidDate(getDisplayStartTime(sa)))
					shiftStartCount++;
			}
			if (m_shiftEndDate != null) {
				// End time is tested on the raw assignment end, while start time uses the display
				// start.
				if (m_shiftEndDate.isValidDate(sa.getEndTime()))
					shiftEndCount++;
			}
			if (m_shiftLen != null) {
				int shiftLength = (m_shiftPaidOnly) ? paidShiftLen : getDisplayDuration(sa);
				if (m_shiftLen.isValidSize(shiftLength)) {
					shiftLengthCount++;
				}
			}
		}
		
		// check total schedule length
		if (m_scheduleLen != null) {
			int schedLength = (m_schedulePaidOnly) ? totPaidSchedLen : totSchedLen;
			if (!m_scheduleLen.isValidSize(schedLength)) {
				return false;
			}
		}
		
		// check each criterion for all or at least one shift
		boolean found = true;
		if (m_shiftLen != null) {
			if (m_shiftLen.getMatchAllShifts()) {
				found = (shiftLengthCount == numberOfShifts);
			}
			else {
				found = (shiftLengthCount > 0);
			}
			
			if (!found) {
				return false;
			}
		}
		if (m_shiftStartDate != null) {
			if (m_shiftStartDate.getMatchAllShifts()) {
				found = (shiftStartCount == numberOfShifts);
			}
			else {
				found = (shiftStartCount > 0);
			}			
			if (!found) {
				return false;
			}
		}
		if (m_shiftEndDate != null) {
			if (m_shiftEndDate.getMatchAllShifts()) {
				found = (shiftEndCount == numberOfShifts);
			}
			else {
				found = (shiftEndCount > 0);
			}			
			if (!found) {
				return false;
			}
		}
		if (m_shiftID != null) {
			if (getMatchAllShifts()) {
				found = (shiftIdCount == numberOfShifts);
			}
			else {
				found = (shiftIdCount > 0);
			}
			
			if (!found) {
				return false;
			}			
		}
			
		return true;
	}
	
	/**
	 * Starts from field 1 of the assignment; if a -4001 event begins exactly at the shift start,
	 * its end becomes the displayed start. Only the first such event is used.
	 */
	public static Date getDisplayStartTime(ShiftAssignment sa){
		Date startTime = sa.getFieldValueDate(1);
		Collection<ShiftEventAssignment> shiftEventAssignments = sa.getChildren();
		if(shiftEventAssignments != null && !shiftEventAssignments.isEmpty()){
			Iterator<ShiftEventAssignment> it = shiftEventAssignments.iterator();
			while(it.hasNext()){
				ShiftEventAssignment sea = it.next();
				// a shift-type event (-4001) at the shift start moves the displayed start to its end
				if(sea.getActivityID().toInt() == -4001 && sea.getStartTime().equals(sa.getStartTime())){
					startTime = sea.getEndTime();
					break;
				}
			}
		}
		return startTime;
	}
	
	/**
	 * For example, a field-2 duration of 480 with a -4001 event of 30 at the shift start gives
	 * 450; without such an event, 480 is returned unchanged.
	 */
	public static int getDisplayDuration(ShiftAssignment sa){
		int duration = sa.getFieldValueInt(2);
		Collection<ShiftEventAssignment> shiftEventAssignments = sa.getChildren();
		if(shiftEventAssignments != null && !shiftEventAssignments.isEmpty()){
			Iterator<ShiftEventAssignment> it = shiftEventAssignments.iterator();
			while(it.hasNext()){
				ShiftEventAssignment sea = it.next();
				if(sea.getActivityID().toInt() == -4001 && sea.getStartTime().equals(sa.getStartTime())){
					duration = duration - sea.getDuration();
					break;
				}
			}
		}
		return duration;
	}
}
