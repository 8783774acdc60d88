package com.obritix.web.am.adherence.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bpx.balance.model.Interaction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This holds one interaction, or one flattened time bucket built by AdherenceUtils. For a bucket,
 * the overlapping call IDs are split into recorded and unrecorded lists.
 */
public class AgentContact implements Serializable {

	private Date startTime;
	private Date endTime;
	private boolean isRecorded;
	private String callID;//contact id
	private String balanceAgentID;
	private String media;
	private boolean recordedByWFM;
	private boolean primaryRecording;
	private ID dataSourceID;
	private String contactName;
	private ID employeeID;

	private ArrayList	m_overlappingContactIDs;
	private ArrayList	m_overlappingRecordedContactIDs;

	/**
	 * Full constructor
	 * @param startTime
	 * @param endTime
	 * @param isRecorded
	 * @param callID
	 * @param contactName
	 * @param balanceAgentID
	 * @param media
	 * @param recordedByWFM
	 * @param primaryRecording
	 * @param dsID
	 */
	public AgentContact(Date startTime, Date endTime, boolean isRecorded, String callID, String contactName, String balanceAgentID, String media, boolean recordedByWFM, boolean primaryRecording, ID dsID) {
		// The times go through updateTimeRange, so a contact whose start equals its end is treated
		// as still in session.
		updateTimeRange(startTime, endTime);
		this.isRecorded = isRecorded;
		this.callID = callID;
		this.balanceAgentID = balanceAgentID;
		this.media = media;
		this.recordedByWFM = recordedByWFM;
		this.primaryRecording = primaryRecording;
		this.dataSourceID = dsID;
		this.contactName = contactName;
	}
	
	public AgentContact(Interaction interaction) {
		updateTimeRange( interaction.getStartTime(),interaction.getEndTime() );
		isRecorded = interaction.isRecorded();
		callID = interaction.getCallID();
		balanceAgentID	= interaction.getBalanceAgentID();
		media = interaction.getMedia();
		recordedByWFM	= interaction.isRecordedByWFM();
		primaryRecording = interaction.isPrimaryRecording();
		dataSourceID	= interaction.getDataSourceID();
		contactName		= interaction.getContactName();
	}
	
	public AgentContact() {
	}

	/**
	 * A start equal to the end marks a live contact. If it started less than 2 hours ago
	 * (7,200,000 ms), the end becomes the current time. For example, a start of 10:00 with the
	 * time now 10:30 gives an end of 10:30. If it started 2 hours or more ago, endTime is set
	 * equal to the start. A null start throws
	 * here.
	 */
	private void updateTimeRange(Date start, Date end) {
		if (start.equals(end)) {
			//this means the contact is still in session so the end time should be the current time.
			startTime = start;
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			//do not use the current time if the difference between the time and the start moment
			//exceed 2 hours. If greater than 2 hours, then the contact is really still in session and
			//more than 2 hours old
			if ((cal.getTime().getTime() - start.getTime()) < (2 * 60 * 60 * 1000)  ) {
				if (cal.getTime().after(start)) {
					endTime = cal.getTime();
				}
				else {
					// The current time is not after start, which means start is now or in the
					// future. The end is then put 30 seconds past the current time.
					cal.add(Calendar.SECOND, 30);
					endTime = cal.getTime();
				}
			}
			else {
				endTime = end;
			}
		}
		else {
			startTime = start;
			endTime = end;
		}
	}

	/**
	 * @return the balanceAgentID
	 */
	public String getBalanceAgentID() {
		return balanceAgentID;
	}

	/**
	 * @param balanceAgentID the balanceAgentID to set
	 */
	public void setBalanceAgentID(String balanceAgentID) {
		this.balanceAgentID = balanceAgentID;
	}

	/**
	 * @return the callID
	 */
	public String getCallID() {
		return callID;
	}

	/**
	 * @param callID the callID to set
	 */
	public void setCallID(String callID) {
		this.callID = callID;
	}



	/**
	 * @return the endTime
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(Date endTime) {
		// Once a start exists, setting the end goes through the live-contact rule. So setting the
		// end equal to the start may store a different end than the one given.
		if (this.startTime != null) {
			updateTimeRange(this.startTime, endTime);
		}
		else {
			this.endTime = endTime;
		}
	}

	/**
	 * @return the isRecorded
	 */
	public boolean isRecorded() {
		return isRecorded;
	}

	/**
	 * @param isRecorded the isRecorded to set
	 */
	public void setRecorded(boolean isRecorded) {
		this.isRecorded = isRecorded;
	}

	/**
	 * @return the media
	 */
	public String getMedia() {
		return media;
	}

	/**
	 * @param media the media to set
	 */
	public void setMedia(String media) {
		this.media = media;
	}

	/**
	 * @return the primaryRecording
	 */
	public boolean isPrimaryRecording() {
		return primaryRecording;
	}

	/**
	 * @param primaryRecording the primaryRecording to set
	 */
	public void setPrimaryRecording(boolean primaryRecording) {
		this.primaryRecording = primaryRecording;
	}

	/**
	 * @return the recordedByWFM
	 */
	public boolean isRecordedByWFM() {
		return recordedByWFM;
	}

	/**
	 * @param recordedByWFM the recordedByWFM to set
	 */
	public void setRecordedByWFM(boolean recordedByWFM) {
		this.recordedByWFM = recordedByWFM;
	}

	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(Date startTime) {
		// This has the same rule as setEndTime. Setting the start equal to the existing end
		// triggers the live-contact handling.
		if (this.endTime != null) {
			updateTimeRange(startTime, this.endTime);
		}
		else {
			this.startTime = startTime;
		}
	}

	/**
	 * @return the dataSourceID
	 */
	public ID getDataSourceID() {
		return dataSourceID;
	}

	/**
	 * @param dsID the dataSourceID to set
	 */
	public void setDataSourceID(ID dsID) {
		dataSourceID = dsID;
	}

	/**
	 * @return the contactName
	 */
	public String getContactName() {
		return contactName;
	}

	/**
	 * @param contactName the contactName to set
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * @return the employeeID
	 */
	public ID getEmployeeID() {
		return employeeID;
	}

	/**
	 * @param employeeID the employeeID to set
	 */
	public void setEmployeeID(ID employeeID) {
		this.employeeID = employeeID;
	}

	/**
	 * @return the overlappingContactIDs
	 */
	public ArrayList getOverlappingContactIDs() {
		// An unset list yields a fresh empty list each call. Adding to that list does not store
		// anything on the contact.
		return( m_overlappingContactIDs == null ? new ArrayList() : m_overlappingContactIDs );
	}

	/**
	 * @param overlappingContactIDs the overlappingContactIDs to set
	 */
	public void setOverlappingContactIDs(ArrayList overlappingContactIDs) {
		m_overlappingContactIDs = overlappingContactIDs;
	}

	/**
	 * @return the overlappingRecordedContactIDs
	 */
	public ArrayList getOverlappingRecordedContactIDs() {
		return( m_overlappingRecordedContactIDs == null ? new ArrayList() : m_overlappingRecordedContactIDs );
	}

	/**
	 * @param overlappingRecordedContactIDs the overlappingRecordedContactIDs to set
	 */
	public void setOverlappingRecordedContactIDs(
			ArrayList overlappingRecordedContactIDs) {
		m_overlappingRecordedContactIDs = overlappingRecordedContactIDs;
	}

	/**
	 * String representation
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(200);
		sb.append("\n").append("Start: " + getStartTime());
		sb.append("\n").append("End: " + getEndTime());
		sb.append("\n").append("OverlappingCallIDs: " + getOverlappingContactIDs());
		sb.append("\n").append("OverlappingRecordedCallIDs: " + getOverlappingRecordedContactIDs());
		sb.append("\n").append("isRecorded: " + isRecorded);
		sb.append("\n").append("isRecordedByWFM: " + isRecordedByWFM());
		return sb.toString();
	}

}
