/*
 * Holds the data of one interaction: its start and end time, call and agent identifiers, media,
 * recording and review flags, data source, contact, direction, server name and employee. The
 * constructors chain from the ten-argument form upward, and each adds fields to the one below it.
 * The no-argument constructor plus the setters builds the same object step by step. Instances are
 * Serializable, and the RECORDING constants give paired integer and string forms of the same
 * values.
 */
package com.obritix.ejb.bpx.balance.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Date;

/**
 * There is no clone override, so Object.clone, when reached, copies fields shallowly, and a copy
 * would share its Date and ID objects with the original.
 */
public class Interaction implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each int constant has a string twin with the same digits. RECORDING_ALL is 10, which equals
	 * GUI 8 plus PHONE 2 and also 8 | 2, since those two values share no bits.
	 */
	public static final int RECORDING_NONE = 0;
    public static final int RECORDING_GUI = 8;
	public static final int RECORDING_PHONE = 2;
	public static final int RECORDING_ALL = 10;
    public static final String RECORDING_NONE_STR = "0";
    public static final String RECORDING_GUI_STR = "8";
	public static final String RECORDING_PHONE_STR = "2";
	public static final String RECORDING_ALL_STR = "10";

	/**
	 * Dates are stored and returned by reference with no copy, so changing a Date obtained from a
	 * getter or passed to a setter changes this interaction.
	 */
	private Date startTime;
	private Date endTime;
	private boolean isRecorded;
	private String callID;
	private String balanceAgentID;
	private String media;
	private boolean recordedByWFM;
	private boolean primaryRecording;
    private ID dataSourceID;
    private String contactName;
	private boolean isReviewed;
	private String direction;	
	private String interactionId;
    private String balanceServerName; 
    /**
     * No constructor sets this field; it stays null until setEmpID is called.
     */
    private ID empID;
	

    /**
     * Leaves every reference field null and every flag false until setters fill them.
     */
    public Interaction() {
		super();
	}

    /**
     * This is the base of the chain: isReviewed stays false, and direction, interactionId,
     * balanceServerName and empID stay null. The fifth argument is the contact name and the sixth
     * the agent ID, both Strings, so the compiler cannot tell them apart if they are passed in the
     * wrong order.
     */
    public Interaction(Date startTime, Date endTime, boolean isRecorded, String callID, String contactName, String balanceAgentID, String media,
            boolean recordedByWFM, boolean primaryRecording, ID dsID) {
		super();
		this.startTime = startTime;
		this.endTime = endTime;
		this.isRecorded = isRecorded;
		this.callID = callID;
		this.balanceAgentID = balanceAgentID;
		this.media = media;
		this.recordedByWFM = recordedByWFM;
		this.primaryRecording = primaryRecording;
        this.dataSourceID = dsID;
        this.contactName = contactName;
    }

    /**
     * Delegates all shared fields to the ten-argument form and then sets only isReviewed.
     */
    public Interaction(Date startTime, Date endTime, boolean isRecorded, String callID, String contactName, String balanceAgentID, String media,
			boolean recordedByWFM, boolean primaryRecording, boolean isReviewed, ID dsID) {
        this(startTime, endTime, isRecorded, callID, contactName, balanceAgentID, media, recordedByWFM,
				primaryRecording, dsID);
        this.isReviewed = isReviewed;
	}

    /**
     * Adds direction and interactionId on top of the eleven-argument form; balanceServerName and
     * empID remain null.
     */
    public Interaction(Date startTime, Date endTime, boolean isRecorded, String callID, String contactName, String balanceAgentID, String media,
			boolean recordedByWFM, boolean primaryRecording, boolean isReviewed, ID dsID, String direction, String interactionId) {
        this(startTime, endTime, isRecorded, callID, contactName, balanceAgentID, media, recordedByWFM,
				primaryRecording, isReviewed, dsID);
		this.direction = direction;
        this.interactionId = interactionId;
	}

    /**
     * The widest constructor sets every field except empID by passing through the thirteen-,
     * eleven- and ten-argument forms in turn.
     */
    public Interaction(Date startTime, Date endTime, boolean isRecorded, String callID, String contactName, String balanceAgentID, String media,
			boolean recordedByWFM, boolean primaryRecording, boolean isReviewed, ID dsID, String direction, String interactionId, String balanceServerName) {
        this(startTime, endTime, isRecorded, callID, contactName, balanceAgentID, media, recordedByWFM,
				primaryRecording, isReviewed, dsID, direction, interactionId);
        this.balanceServerName = balanceServerName;
    }

	public String getBalanceAgentID() {
		return this.balanceAgentID;
	}

	public void setBalanceAgentID(String balanceAgentID) {
		this.balanceAgentID = balanceAgentID;
	}

	public String getCallID() {
		return callID;
	}
	public void setCallID(String callID) {
		this.callID = callID;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public boolean isRecorded() {
		return isRecorded;
	}
	public void setRecorded(boolean isRecorded) {
		this.isRecorded = isRecorded;
	}
	public String getMedia() {
		return media;
	}
	public void setMedia(String media) {
		this.media = media;
	}
	public boolean isPrimaryRecording() {
		return primaryRecording;
	}
	public void setPrimaryRecording(boolean primaryRecording) {
		this.primaryRecording = primaryRecording;
	}
	public boolean isRecordedByWFM() {
		return recordedByWFM;
	}
	public void setRecordedByWFM(boolean recordedByWFM) {
		this.recordedByWFM = recordedByWFM;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

    public ID getDataSourceID() {
        return dataSourceID;
    }

    public void setDataSourceID(ID dsID) {
        this.dataSourceID = dsID;
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
	
	public boolean isReviewed() {
		return isReviewed;
	}

	public void setReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String strDirection) {
		direction = strDirection;
	}

	public String getInteractionId() {
		return interactionId;
	}
	public void setInteractionId(String strInteractionId) {
        interactionId = strInteractionId;
	}

    public String getBalanceServerName() {
        return balanceServerName;
    }
    
    public void setBalanceServerName(String balanceServerName) {
        this.balanceServerName = balanceServerName;
    }

    public ID getEmpID() {
        return empID;
    }

    public void setEmpID(ID empID) {
        this.empID = empID;
    }

}
