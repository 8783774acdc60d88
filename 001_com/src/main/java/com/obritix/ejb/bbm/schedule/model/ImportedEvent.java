/*
 * Represents an event read in from an outside source, stored as indexed fields laid out by
 * ImportedEventFields and exposed through the Event interface. Start time and duration are stored,
 * and the end time is derived from them. The work resource is a single ID field presented as a
 * collection of zero or one IDs. Child events come from the one-to-many child slot. Instances sort
 * by start time.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class ImportedEvent extends ValueObjectNode implements Event, Comparable {
	private static final long serialVersionUID = 1L;
	private static FieldInfo m_fieldInfo = new ImportedEventFields();
	
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	public int getEventType() { return 1; }
	
    public String getDescription() {
        return getFormattedFieldValue(ImportedEventFields.EVENT_DESCRIPTION);
    }
    
    public void setDescription(String strDescription) {
        setFieldValue(ImportedEventFields.EVENT_DESCRIPTION, strDescription);
    }
    
    public boolean isLocked() {
        return getFieldValueBoolean(ImportedEventFields.EVENT_ISLOCKED);
    }
    
    public void setLocked(boolean bLocked) {
        setFieldValue(ImportedEventFields.EVENT_ISLOCKED, bLocked);
    }
    
    
    
	public Date getStartTime() {
		return getFieldValueDate(ImportedEventFields.EVENT_STARTTIME);
	}

	public void setStartTime(Date startTime) {
		setFieldValue(ImportedEventFields.EVENT_STARTTIME, startTime);
	}

	public Date getEndTime() {
		// Duration is in minutes. The long constant keeps the product from overflowing int, e.g.
		// 90 minutes adds 5,400,000 ms. A start time must be set.
		return new Date(getStartTime().getTime() + (getDuration() * 60000L));
	}

	public int getDuration() {
		return getFieldValueInt(ImportedEventFields.EVENT_DURATION);
	}

	public void setDuration(int nMinutes) {
		setFieldValue(ImportedEventFields.EVENT_DURATION, nMinutes);
	}
	
	public ID getActivityID() {
		return (ID)getFieldValue(ImportedEventFields.EVENT_ACTIVITYID);
	}
	
	public void setActivityID(ID activityID) {
		setFieldValue(ImportedEventFields.EVENT_ACTIVITYID, activityID);
	}

	public ID getParentID() {
		return (ID)getFieldValue(ImportedEventFields.EVENT_PARENTEVENTID);
	}
	
	public void setParentID(ID parentID) {
		setFieldValue(ImportedEventFields.EVENT_PARENTEVENTID, parentID);
	}
	
	public Collection getChildren() {
		return getChildObjects(ImportedEventFields.CHILD_EVENT);
	}
	
	public Collection getWorkResourceIDs() {
		ID id = (ID)getFieldValue(ImportedEventFields.EVENT_WORKRESOURCEID);
		// At most one ID is held, and a null field yields an empty list.
		return (id == null) ? Collections.emptyList() : Collections.singletonList(id);
	}
	
	public void addWorkResourceID(ID workResourceID) {
		// Overwrites any earlier ID rather than adding a second one.
		setFieldValue(ImportedEventFields.EVENT_WORKRESOURCEID, workResourceID);
	}
	
	public void removeWorkResourceID(ID workResourceID) {
		// Clears the field whatever ID is passed.
		setFieldNull(ImportedEventFields.EVENT_WORKRESOURCEID);
	}

	public int getOverlayPrecedence() {
		return getFieldValueShort(ImportedEventFields.EVENT_PRECEDENCE);
	}
	
	public void setOverlayPrecedence (int precedence) {
		// The value is stored as a short, so values outside -32768..32767 wrap, e.g. 40000 is
		// stored as -25536.
		setFieldValue(ImportedEventFields.EVENT_PRECEDENCE, (short)precedence);
	}
	
	// ------------------------------------------------------------------------------
    //Fields specific to imported events
	// ------------------------------------------------------------------------------
	
    public Date getImportTime() {
        return getFieldValueDate(ImportedEventFields.EVENT_IMPORTTIME);
    }
    
    public void setImportTime(Date dtImportTime) {
        setFieldValue(ImportedEventFields.EVENT_IMPORTTIME, dtImportTime);
    }
    
    public String getImportSource() {
        return getFormattedFieldValue(ImportedEventFields.EVENT_IMPORTSRC);
    }
    
    public void setImportSource(String strSource) {
        setFieldValue(ImportedEventFields.EVENT_IMPORTSRC, strSource);
    }
    
    public int getMinsTowardsMinMax() {
        return getFieldValueInt(ImportedEventFields.EVENT_MINSTOWARDSMINMAX);
    }
    
    public void setMinsTowardsMinMax(int nMins) {
        setFieldValue(ImportedEventFields.EVENT_MINSTOWARDSMINMAX, nMins);
    }
    
	public boolean getPaid() {
		return getFieldValueBoolean(ImportedEventFields.EVENT_ISPAID);
	}
	
	public void setPaid(boolean bPaid) {
		setFieldValue(ImportedEventFields.EVENT_ISPAID, bPaid);
	}
	
    public int compareTo(final Object o) {
		Event item2 = (Event)o;
		// Only the sign of the difference is returned, so a long gap never has to be narrowed to
		// int. The argument must be an Event with a start time.
		long lDateDiff = getStartTime().getTime() - item2.getStartTime().getTime();
		if (lDateDiff < 0) return -1;
		if (lDateDiff > 0) return 1;
		else return 0;
    }
}
