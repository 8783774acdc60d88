/*
 * Holds one activity record for the entity import web service and maps it to XML through JAXB,
 * with the propOrder list fixing the order of the named properties. Every accessor reads or writes
 * its field directly, with no checks and no copies. The only derived value is the queue-hopping
 * flag, which is computed from the additional queue IDs and kept out of the XML.
 */
package com.calbeno.wfm.ws.entityImport.activity.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.collections.CollectionUtils;

@XmlType(name = "ActivityDTO", propOrder = { "externalSourceId", "name", "description", "organizationName",
		"activityType", "paid", "adherenceTolerance", "guiColor", "timeoff", "usedInShiftEvent", "usedInCalendarEvent",
		"usedInShift",  "mediaIds","additionalQueueExternalSourceIds"})

public class ActivityDTO {

	private static final long serialVersionUID = 1L;

	protected String m_externalSourceId;
	
	protected String m_name;
	protected String m_description;
	protected String m_organizationName;
	protected String m_activityType;
	// Primitive fields like this one default to false, or to 0 for the tolerance, so a record
	// whose setter is never called reads as unpaid with zero tolerance and cannot say "not given".
	protected boolean m_paid;
	protected int m_adherenceTolerance;
	protected String m_guiColor;
	protected boolean m_isTimeoff;
	protected boolean m_isUsedInShiftEvent;
	protected boolean m_isUsedInCalendarEvent;
	protected boolean m_isUsedInShift;
    // Has no initializer, so getMediaIds returns null until setMediaIds is called.
    protected List<String> m_mediaIds;
    // Starts as an empty list, so isQueueHopping is false for a freshly built DTO.
    protected Collection<String> m_additionalQueueExternalSourceIds = new ArrayList<String>();
    	
	public String getExternalSourceId() {
		return m_externalSourceId;
	}

	public void setExternalSourceId(String externalSourceId) {
		this.m_externalSourceId = externalSourceId;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		this.m_name = name;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		this.m_description = description;
	}

	public String getOrganizationName() {
		return m_organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.m_organizationName = organizationName;
	}

	public String getActivityType() {
		return m_activityType;
	}

	public void setActivityType(String activityType) {
		this.m_activityType = activityType;
	}

	public boolean isPaid() {
		return m_paid;
	}

	public void setPaid(boolean paid) {
		this.m_paid = paid;
	}

	public int getAdherenceTolerance() {
		return m_adherenceTolerance;
	}

	public void setAdherenceTolerance(int adherenceTolerance) {
		this.m_adherenceTolerance = adherenceTolerance;
	}

	public boolean isTimeoff() {
		return m_isTimeoff;
	}

	// The propOrder entry "timeoff" is the property formed by this setter and isTimeoff, not the
	// m_isTimeoff field name.
	public void setTimeoff(boolean isTimeoff) {
		this.m_isTimeoff = isTimeoff;
	}

	public String getGuiColor() {
		return m_guiColor;
	}

	public void setGuiColor(String guiColor) {
		this.m_guiColor = guiColor;
	}

	public boolean isUsedInShiftEvent() {
		return m_isUsedInShiftEvent;
	}

	public void setUsedInShiftEvent(boolean isUsedInShiftEvent) {
		this.m_isUsedInShiftEvent = isUsedInShiftEvent;
	}

	public boolean isUsedInCalendarEvent() {
		return m_isUsedInCalendarEvent;
	}

	public void setUsedInCalendarEvent(boolean isUsedInCalendarEvent) {
		this.m_isUsedInCalendarEvent = isUsedInCalendarEvent;
	}

	public boolean isUsedInShift() {
		return m_isUsedInShift;
	}

	public void setUsedInShift(boolean isUsedInShift) {
		this.m_isUsedInShift = isUsedInShift;
	}

	
    // Returns the stored list itself, so changes the caller makes to it show up in this DTO.
    public List<String> getMediaIds()
    {
        return  m_mediaIds;
    }
    
    public void setMediaIds(List<String> mediaIds)
    {
    	m_mediaIds = mediaIds;
    }


    public Collection<String> getAdditionalQueueExternalSourceIds()
    {
        return  m_additionalQueueExternalSourceIds;
    }
    
    // Can replace the default empty list with null; isQueueHopping then still returns false,
    // because CollectionUtils.isEmpty treats null as empty.
    public void setAdditionalQueueExternalSourceIds(Collection<String> additionalQueueExternalSourceIds)
    {
    	m_additionalQueueExternalSourceIds = additionalQueueExternalSourceIds;
    }


    // Transient to XML, so this flag is only ever computed and never read from input; for example,
    // IDs ["Q1"] give true, while an empty or null collection gives false.
    @XmlTransient
    public boolean isQueueHopping()
    {
        return !CollectionUtils.isEmpty(this.m_additionalQueueExternalSourceIds);
    }
    
	
}
