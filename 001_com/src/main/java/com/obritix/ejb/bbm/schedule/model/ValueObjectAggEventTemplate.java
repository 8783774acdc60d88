/*
 * Template attributes are kept in a lazily created CalendarEventTemplateImpl, and every getter and
 * setter reaches it through getAggregatedTemplate(), which also copies this node's ID into it when
 * it has none. Serialization writes the node's default fields followed by the aggregated object,
 * and reading restores both in that order. Subclasses supply only the earliest start and latest
 * end times.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Date;

/**
 * Base class of ValueObjects implementing CalendarEventTemplate. The template
 * attributes are delegated to an aggregated CalendarEventTemplateImpl.
 */
public abstract class ValueObjectAggEventTemplate extends ValueObjectNode implements
		CalendarEventTemplate, Externalizable {
	
	/** active instance */
	private CalendarEventTemplateImpl m_aggTemplate = null;

	/**
	 * Builds the aggregate on first use and copies this node's ID into it only while the
	 * aggregate's ID is null. An ID set on this node after the first call is still picked up on
	 * the next call. An aggregate that already has an ID keeps it, even if this node's ID differs.
	 */
	public CalendarEventTemplateImpl getAggregatedTemplate() {
		if (m_aggTemplate == null) {
			m_aggTemplate = new CalendarEventTemplateImpl();
		}
		if (m_aggTemplate.getID() == null) {
			ID thisID = getID();
			if (thisID != null) {
				m_aggTemplate.setID(thisID);
			}
		}
		return m_aggTemplate;
	}

	/**
	 * A null argument is accepted, and the next getter call then creates an empty aggregate. Any
	 * attributes held by the replaced instance are dropped. The new instance receives this node's
	 * ID only if its own ID is null.
	 */
	public void setAggregatedTemplate(CalendarEventTemplateImpl base) {
		m_aggTemplate = base;
	}
	
	/**
	 * @see CalendarEventTemplate#getDescription()
	 */
	@Override
	public String getDescription() {
		// Reads also go through getAggregatedTemplate(), so even a plain get creates the
		// aggregate, and none of these delegating methods meets a null aggregate.
		return getAggregatedTemplate().getDescription();
	}

	/**
	 * @see CalendarEventTemplate#setDescription(String)
	 */
	@Override
	public void setDescription(String strDescription) {
		getAggregatedTemplate().setDescription(strDescription);
	}

	/**
	 * @see CalendarEventTemplate#getEventType
	 */
	@Override
	public int getEventType() {
		return getAggregatedTemplate().getEventType();
	}

	/**
	 * @see CalendarEventTemplate#getDuration()
	 */
	@Override
	public int getDuration() {
		return getAggregatedTemplate().getDuration();
	}

	/**
	 * @see CalendarEventTemplate#setDuration(int)
	 */
	@Override
	public void setDuration(int nMinutes) {
		getAggregatedTemplate().setDuration(nMinutes);
	}

	/*
	 * @see CalendarEventTemplate#getActivityID()
	 */
	@Override
	public ID getActivityID() {
		return getAggregatedTemplate().getActivityID();
	}

	/*
	 * @see CalendarEventTemplate#setActivityID(ID)
	 */
	@Override
	public void setActivityID(ID activityID) {
		getAggregatedTemplate().setActivityID(activityID);
	}

	/**
	 * @see CalendarEventTemplate#getOverlapType()
	 */
	@Override
	public short getOverlapType() {
		return getAggregatedTemplate().getOverlapType();
	}

	/**
	 * @see CalendarEventTemplate#setOverlapType(short)
	 */
	@Override
	public void setOverlapType(short nOverlapType) {
		getAggregatedTemplate().setOverlapType(nOverlapType);
	}

	/**
	 * @see CalendarEventTemplate#setOverlayPrecedence(int precedence)
	 */
	@Override
	public void setOverlayPrecedence(int precedence) {
		getAggregatedTemplate().setOverlayPrecedence(precedence);
	}

	/**
	 * @see CalendarEventTemplate#getOverlayPrecedence()
	 */
	@Override
	public int getOverlayPrecedence() {
		return getAggregatedTemplate().getOverlayPrecedence();
	}

	/**
	 * @see CalendarEventTemplate#getWorkResourceIDs()
	 */
	@Override
	public Collection<ID> getWorkResourceIDs() {
		return getAggregatedTemplate().getWorkResourceIDs();
	}

	/**
	 * @see CalendarEventTemplate#addWorkResourceID(ID)
	 */
	@Override
	public void addWorkResourceID(ID workResourceID) {
		getAggregatedTemplate().addWorkResourceID(workResourceID);
	}

	/**
	 * @see CalendarEventTemplate#removeWorkResourceID(ID)
	 */
	@Override
	public void removeWorkResourceID(ID workResourceID) {
		getAggregatedTemplate().removeWorkResourceID(workResourceID);
	}
	
	/**
	 * @see com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate#getRemovedWorkResourceIDs()
	 */
	@Override
	public Collection getRemovedWorkResourceIDs() {
		return getAggregatedTemplate().getRemovedWorkResourceIDs();
	}

	/**
	 * @see CalendarEventTemplate#getObjectVersionNumber()
	 */
	public String getObjectVersionNumber() {
		return getAggregatedTemplate().getObjectVersionNumber();
	}

	/**
	 * @see CalendarEventTemplate#setObjectVersionNumber(String )
	 */
	public void setObjectVersionNumber(String strValue) {
		getAggregatedTemplate().setObjectVersionNumber(strValue);
	}

	/**
	 * @see CalendarEventTemplate#getUpdateUser()
	 */
	public String getUpdateUser() {
		return getAggregatedTemplate().getUpdateUser();
	}

	/**
	 * @see CalendarEventTemplate#setUpdateUser(String )
	 */
	public void setUpdateUser(String strValue) {
		getAggregatedTemplate().setUpdateUser(strValue);
	}
	
	/**
	 * @see CalendarEventTemplate#getEventInstance(Date,java.util.Collection)
	 */
	public CalendarEventAssignment getEventInstance(Date dtEventStart,
			Collection<ID> attendees) {
		// The instance is built entirely by the aggregate from its own attributes, using the start
		// time and attendees passed in.
		return getAggregatedTemplate().getEventInstance(dtEventStart, attendees);
	}
	
	/**
	 * @see CalendarEventTemplate#getRecurringEventInstance(Date, Date,java.util.Collection)
	 */
	public CalendarEventAssignment getRecurringEventInstance(Date dtEventStart, Date dtEndTime, Collection<ID> attendees) {
		return getAggregatedTemplate().getRecurringEventInstance(dtEventStart, dtEndTime, attendees);
	}

	/**
	 * @return the latest possible end time
	 */
	public abstract Date getLatestPossibleEndTime();
	
	/**
	 * @return the earliest possible start time
	 */
	public abstract Date getEarliestPossibleStartTime();

	/**
	 * @see com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate#checkIsValid()
	 */
	public void checkIsValid() throws InvalidObjectException {
		// Validity here is decided only by the aggregate's own checks.
		getAggregatedTemplate().checkIsValid();
	}

	/** read in the fields */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
	ClassNotFoundException {
		// The read order must mirror writeExternal: default fields first, then the aggregate. The
		// field is assigned directly, so the ID sync runs only on the next getter call.
		ValueObjectUtil.defaultReadExternal(this, in);
		m_aggTemplate = (CalendarEventTemplateImpl) in.readObject();
	}
	
	/** write out the fields */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		ValueObjectUtil.defaultWriteExternal(this, out);
		// The field is written directly rather than through the getter. If no accessor ran before
		// writing, null is written, and after reading, the getter creates an empty aggregate.
		out.writeObject(m_aggTemplate);
	} 	
}
