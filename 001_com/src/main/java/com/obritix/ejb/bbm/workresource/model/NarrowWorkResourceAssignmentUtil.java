/*
 * Clips each work-resource assignment to a window given as local dates, placing the window in each
 * assignment's own time zone and shifting it by that assignment's day-boundary offset. Assignments
 * that fall wholly outside the window, or shrink to zero length, are dropped. Each survivor
 * becomes a new WorkResourceAssignment with clipped times, and the input objects are not changed.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.LocalDate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public final class NarrowWorkResourceAssignmentUtil {
	/**
	 * Get work resource work assignment based on constraints
	 * 
	 * @param workResourceAssignment List of WorkResourceAssignment instances
	 * @param dtStart Start date and Time
	 * @param dtEnd End date and Time
	 * @return the assignments narrowed to the given window
	 */

	public static Collection narrowAssignmentWindow(ArrayList workResourceAssignment, LocalDate dtStart, LocalDate dtEnd) {
		// Null or empty input returns the immutable shared empty list, so callers must not add to
		// the result.
		if (workResourceAssignment == null || workResourceAssignment.isEmpty()) {
			return Collections.EMPTY_LIST;
		}

		int size = workResourceAssignment.size();
		ArrayList wraList = new ArrayList(size);
		if (size >= 1) {
			for (int index = 0; index < size; index++) {
				WorkResourceAssignment wra = (WorkResourceAssignment) workResourceAssignment.get(index);
				Date realStart = null;
				Date realEnd = null;

				TimeZone wraTZ = TimeZone.getTimeZone(wra.getTimeZone());

				// The offset is in minutes, so 360 becomes 21,600,000 ms and moves both window
				// edges six hours later.
				int milli = wra.getDayBoundaryOffset() * 60 * 1000;
				Date newStart = new Date(dtStart.getTime(wraTZ).getTime() + milli);

				Date newEnd = new Date(dtEnd.getTime(wraTZ).getTime() + milli);

				realStart = newStart;
				realEnd = newEnd;

				// An assignment starting after the window end cannot overlap it.
				if (wra.getStartTime().after(newEnd)) {
					continue;
				}

				if (wra.getStartTime().after(newStart)) {
					realStart = wra.getStartTime();
				}

				// A null end time means the assignment is open-ended, so realEnd stays at the
				// window end.
				if (wra.getEndTime() != null) {
					if (wra.getEndTime().before(newStart)) {
						continue;
					}

					if (wra.getEndTime().before(newEnd)) {
						realEnd = wra.getEndTime();
					}
				}

				// This drops touching ranges; an assignment ending exactly at newStart clips to
				// newStart..newStart and is skipped.
				if (realStart.equals(realEnd)) {
					continue;
				}

				// The copy sets only the offset, the clipped times, the organization ID and name,
				// and the time zone.
				WorkResourceAssignment wraClone = new WorkResourceAssignment();
				wraClone.setDayBoundaryOffset(wra.getDayBoundaryOffset());
				wraClone.setEndTime(realEnd);
				wraClone.setStartTime(realStart);
				wraClone.setOrganizationID(wra.getOrganizationID());
				wraClone.setOrgName(wra.getOrgName());
				wraClone.setTimeZone(wra.getTimeZone());
				wraList.add(wraClone);
			}
		}

		return wraList;
	}
}
