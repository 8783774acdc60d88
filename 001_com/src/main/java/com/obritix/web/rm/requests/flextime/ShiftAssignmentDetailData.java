/*
 * Data holder serialized by JAXB under the root element "shiftAssignmentDetail". It bundles a
 * shift assignment with the activities offered as extensions, optional summary info, and the
 * extensions before and after the shift. The two nested static classes hold the summary and each
 * extension's settings. All members are plain get/set pairs with no checks, so nulls and any int
 * values pass through unchanged.
 */
package com.obritix.web.rm.requests.flextime;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * With no access annotation JAXB uses its default binding, which maps public getter/setter pairs,
 * so the XML element names come from these accessor names.
 */
@XmlRootElement(name = "shiftAssignmentDetail")
public class ShiftAssignmentDetailData {

    private List<Activity> extensionActivities; // List of activity which can be inserted as extension 
    private ShiftAssignment shiftAssignment;
	private ShiftAssignmentInfo shiftAssignmentInfo; // Optional additional information
	/**
	 * Null means no extension has been set on that side of the shift.
	 */
	private ShiftExtension beforeExtension;
	private ShiftExtension afterExtension;
	

	public List<Activity> getExtensionActivities() {
		return extensionActivities;
	}

	public void setExtensionActivities(List<Activity> activityList) {
		this.extensionActivities = activityList;
	}

	public void setShiftAssignment(ShiftAssignment shiftAssignment) {
		this.shiftAssignment = shiftAssignment;
	}

	public ShiftAssignment getShiftAssignment() {
		return shiftAssignment;
	}
	
	public ShiftAssignmentInfo getShiftAssignmentInfo() {
		return shiftAssignmentInfo;
	}

	public void setShiftAssignmentInfo(ShiftAssignmentInfo shiftAssignmentInfo) {
		this.shiftAssignmentInfo = shiftAssignmentInfo;
	}

	public ShiftExtension getBeforeExtension() {
		return beforeExtension;
	}

	public void setBeforeExtension(ShiftExtension beforeExtension) {
		this.beforeExtension = beforeExtension;
	}

	public ShiftExtension getAfterExtension() {
		return afterExtension;
	}

	public void setAfterExtension(ShiftExtension afterExtension) {
		this.afterExtension = afterExtension;
	}



	/**
	 * Summary of the assignment for display. The start time is stored as text, so its format is
	 * whatever the code filling it writes; the duration is in whole minutes.
	 */
	public static class ShiftAssignmentInfo {
		private ID shiftAssignmentId;
		private String shiftStartTime;
		private String shiftName;
		private int shiftDurationMinutes;
		private String shiftActivityName;

		public ID getShiftAssignmentId() {
			return shiftAssignmentId;
		}

		public void setShiftAssignmentId(ID shiftAssignmentId) {
			this.shiftAssignmentId = shiftAssignmentId;
		}

		public String getShiftStartTime() {
			return shiftStartTime;
		}

		public void setShiftStartTime(String shiftStartTime) {
			this.shiftStartTime = shiftStartTime;
		}

		public String getShiftName() {
			return shiftName;
		}

		public void setShiftName(String shiftName) {
			this.shiftName = shiftName;
		}

		public int getShiftDurationMinutes() {
			return shiftDurationMinutes;
		}

		public void setShiftDurationMinutes(int shiftDurationMinutes) {
			this.shiftDurationMinutes = shiftDurationMinutes;
		}

		public String getShiftActivityName() {
			return shiftActivityName;
		}

		public void setShiftActivityName(String shiftActivityName) {
			this.shiftActivityName = shiftActivityName;
		}

		/**
		 * JAXB needs a no-argument constructor to create this nested class while unmarshalling.
		 */
		public ShiftAssignmentInfo() {
		}

	}
	
	/**
	 * One extension: the activity to insert plus two int settings, length and gap, which stay 0
	 * when the no-argument constructor is used.
	 */
	public  static class ShiftExtension {
		private int length;
		private int gap;
		private ID activityId;
		
		public ShiftExtension() {
		}
		
		/**
		 * Convenience constructor for code; JAXB uses the no-argument one above.
		 */
		public ShiftExtension(ID activityId, int length, int gap) {
			this.activityId = activityId;
			this.length = length;
			this.gap = gap;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		public int getGap() {
			return gap;
		}

		public void setGap(int gap) {
			this.gap = gap;
		}

		public ID getActivityId() {
			return activityId;
		}

		public void setActivityId(ID activityId) {
			this.activityId = activityId;
		}
		
	}
}
