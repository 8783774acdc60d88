/*
 * Serializable JMS payload recording that an employee moved from an old activity to a new one at a
 * given date, as reported by a device. Senders put it in an ObjectMessage and call
 * setMessageProperties, which copies the id, employeeId and deviceId values into string properties
 * that message selectors can filter on.
 */
package com.obritix.ejb.am.timecollection.jms;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.JMSMessageBase;
import com.obritix.ejb.am.timecollection.model.RawTimeEntry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * JMS message describing an employee's change from one activity to another.
 */
public class ChangeStateMessage extends JMSMessageBase {
	/**
	 * Keeping this value fixed lets serialized messages be read across builds; changing it makes
	 * readers reject older payloads.
	 */
	static final long serialVersionUID = -7033829920852279574L;
	private String m_id;
	private ID m_oldActivityId;
	private ID m_newActivityId;
	private ID m_employeeId;
	private String m_deviceId;
	private Date m_date;


	public ChangeStateMessage() {
	}

	/**
	 * The id is stored through setId; the date may be any Date, such as the Timestamp the console
	 * sender passes.
	 */
	public ChangeStateMessage(String id, ID oldActivityId, ID newActivityId, ID employeeId, String deviceId, Date date) {
	    m_oldActivityId = oldActivityId;
	    m_newActivityId = newActivityId;
	    m_employeeId = employeeId;
	    m_deviceId = deviceId;
	    m_date = date;
	    setId(id);
	}
	/**
	 * Built from a raw punch: the old activity and m_id stay null, so setMessageProperties writes
	 * a null id property.
	 */
	public ChangeStateMessage(RawTimeEntry rawTimeEntry, String deviceId) {
	    m_oldActivityId = null;
	    m_newActivityId = rawTimeEntry.getActivityId();
	    m_employeeId = rawTimeEntry.getEmployeeID();
	    m_deviceId = deviceId;
	    m_date = rawTimeEntry.getPunchDate();
	}

	/**
	 * Copies field references only, so the new message shares its ID and Date objects with the
	 * source.
	 */
	public ChangeStateMessage(ChangeStateMessage changeStateMessage) {
		// Copy Constructor
		m_id = changeStateMessage.m_id; 
		m_oldActivityId = changeStateMessage.m_oldActivityId;
		m_newActivityId = changeStateMessage.m_newActivityId;
		m_employeeId = changeStateMessage.m_employeeId;
		m_deviceId = changeStateMessage.m_deviceId;
		m_date = changeStateMessage.m_date;
	}

	/**
	 * Set a property field that can be used for filtering.
	 * 
	 * @see com.obritix.common.util.JMSMessageBase#setMessageProperties(javax.jms.Message)
	 */
	public void setMessageProperties(Message message) throws JMSException {
		if (message != null) {
			// m_employeeId must be non-null here, because its toString supplies the property
			// value.
			message.setStringProperty("id", m_id);
			message.setStringProperty("employeeId", m_employeeId.toString());
			message.setStringProperty("deviceId", m_deviceId);
		}
	}

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public ID getOldActivityId() {
		return m_oldActivityId;
	}

	public void setOldActivityId(ID oldActivityId) {
		m_oldActivityId = oldActivityId;
	}

	public ID getNewActivityId() {
		return m_newActivityId;
	}

	public void setNewActivitId(ID newActivityId) {
		m_newActivityId = newActivityId;
	}
	public ID getEmployeeId() {
		return m_employeeId;
	}

	public void setEmployeeId(ID employeeId) {
		m_employeeId = employeeId;
	}

	public String getDeviceId() {
		return m_deviceId;
	}

	public void setDeviceId(String deviceId) {
		m_deviceId = deviceId;
	}
	public Date getDate() {
		return m_date;
	}

	public void setDate(Date date) {
		m_date = date;
	}




	public String getTimeoutDbKey(){
		return "";
	}

	public Timestamp getTimestamp() {
		// Requires m_date to be set; the Timestamp holds the same millisecond instant.
		return new Timestamp(m_date.getTime());
	}

	/**
	 * @see com.obritix.common.util.JMSMessageBase#toString()
	 */
	public String toString() {
		// Puts each field on its own newline-prefixed labelled line, for logging.
		StringBuffer buffer = new StringBuffer();
		buffer.append("\nChangeStateMessage.m_id: "+ m_id);
		buffer.append("\nChangeStateMessage.m_oldActivityId: " + m_oldActivityId);
		buffer.append("\nChangeStateMessage.m_newActivityId: " + m_newActivityId);
		buffer.append("\nChangeStateMessage.m_employeeId: " + m_employeeId);
		buffer.append("\nChangeStateMessage.m_deviceId: " + m_deviceId);
		buffer.append("\nChangeStateMessage.m_date: " + m_date);
		return buffer.toString();
	}


    /**
     * Writes the six fields after the default form in a fixed order that readObject must mirror; a
     * new field has to go into both methods at the same position.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(m_id);		
		out.writeObject(m_oldActivityId);
		out.writeObject(m_newActivityId);
		out.writeObject(m_employeeId);
		out.writeObject(m_deviceId);
		out.writeObject(m_date);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		m_id = (String)in.readObject();
		m_oldActivityId = (ID)in.readObject();
		m_newActivityId = (ID)in.readObject();
		m_employeeId = (ID)in.readObject();
		m_deviceId = (String)in.readObject();
		m_date = (Date)in.readObject();
    }
}
