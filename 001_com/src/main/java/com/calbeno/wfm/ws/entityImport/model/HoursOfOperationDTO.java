package com.calbeno.wfm.ws.entityImport.model;

import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder names match the bean property names from the getters and setters, not the m_ field
 * names, so renaming an accessor changes the XML schema.
 */
@XmlType(name = "HoursOfOperationDTO", propOrder = {
    "full24Hour",
    "dayOpen",
    "dayClose"
})
public class HoursOfOperationDTO {

    private static final long serialVersionUID = 1L;
	
	protected boolean m_isFull24Hour;
	protected short[] m_dayOpen;
	protected short[] m_dayClose;
	
    public HoursOfOperationDTO()
    {
    	super();
    	// Both arrays hold 8 entries: seven days of the week plus one dummy day, and imports are
    	// checked against that length.
    	m_dayOpen = new short[8];	// Legacy has one extra "dummy day"
    	m_dayClose = new short[8]; 	// Legacy has one extra "dummy day"
    }

    public boolean isFull24Hour() {
		return m_isFull24Hour;
	}

	public void setFull24Hour(boolean isFull24Hour) {
		this.m_isFull24Hour = isFull24Hour;
	}

	/**
	 * Gets the opening times, one entry per day of the week plus one dummy entry.
	 */
	public short[] getDayOpen() {
		return m_dayOpen;
	}

	// The array is stored as given with no length check, so a caller can replace the 8-entry
	// default with a shorter one or with null.
	public void setDayOpen(short[] dayOpen) {
		this.m_dayOpen = dayOpen;
	}

	/**
	 * Gets the closing times, one entry per day of the week plus one dummy entry.
	 */
	public short[] getDayClose() {
		return m_dayClose;
	}

	public void setDayClose(short[] dayClose) {
		this.m_dayClose = dayClose;
	}
}
