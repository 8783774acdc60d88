/*
 * Carries one organization as received by the import. JAXB maps it to and from XML under the type
 * name OrganizationDTO, and the propOrder list fixes the order of the elements. Each propOrder
 * entry must match a bean property formed by a getter/setter pair, because JAXB rejects the class
 * if a listed property is missing or a mapped one is left out. The parent is referenced by name
 * rather than by id. Hours of operation are nested as a HoursOfOperationDTO.
 */
package com.calbeno.wfm.ws.entityImport.organization.model;

import com.calbeno.wfm.ws.entityImport.model.HoursOfOperationDTO;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "OrganizationDTO", propOrder = {
    "externalSourceId",
    "name",
    "description",
    "timeZoneId",
    "weekStartDate",
    "numSeats",
    "minTimeBetweenShift",
    "maxConsecutiveWorkingDay",
    "parentOrganizationName",
    "hoursOfOperationDTO"
})
public class OrganizationDTO {
    private static final long serialVersionUID = 1L;

    protected String externalSourceId;
    protected String name;
    protected String description;
    protected String timeZoneId;
    // The Short and Integer wrappers are null when no value was given. The int fields below
    // default to 0, so an omitted value cannot be told apart from zero.
    protected Short weekStartDate;
    protected Integer numSeats;
    
    protected int minTimeBetweenShift;
    protected int maxConsecutiveWorkingDay;
    
    protected String parentOrganizationName;
    // Null unless set; the constructor creates no default hours of operation.
    protected HoursOfOperationDTO hoursOfOperationDTO;
    
    public OrganizationDTO()
    {
    	super();
    }

    public String getExternalSourceId() {
		return externalSourceId;
	}

    // The parameter name differs from the field, but JAXB takes the property name,
    // externalSourceId, from the getter/setter pair.
    public void setExternalSourceId(String organizationIdentifier) {
		this.externalSourceId = organizationIdentifier;
	}

    public String getName() {
		return name;
	}

    public void setName(String name) {
		this.name = name;
	}

    public String getDescription() {
		return description;
	}

    public void setDescription(String description) {
		this.description = description;
	}

    public String getTimeZoneId() {
		return timeZoneId;
	}

    public void setTimeZoneId(String timeZone) {
		this.timeZoneId = timeZone;
	}

	public Short getWeekStartDate() {
		return weekStartDate;
	}

	public void setWeekStartDate(Short weekStartDate) {
		this.weekStartDate = weekStartDate;
	}

	public Integer getNumSeats() {
		return numSeats;
	}

	public void setNumSeats(Integer numSeats) {
		this.numSeats = numSeats;
	}

	public int getMinTimeBetweenShift() {
		return minTimeBetweenShift;
	}

	public void setMinTimeBetweenShift(int minTimeBetweenShift) {
		this.minTimeBetweenShift = minTimeBetweenShift;
	}

	public int getMaxConsecutiveWorkingDay() {
		return maxConsecutiveWorkingDay;
	}

	public void setMaxConsecutiveWorkingDay(int maxConsecutiveWorkingDay) {
		this.maxConsecutiveWorkingDay = maxConsecutiveWorkingDay;
	}

    public String getParentOrganizationName() {
		return parentOrganizationName;
	}

    public void setParentOrganizationName(String parentOrganizationName) {
		this.parentOrganizationName = parentOrganizationName;
	}

	public HoursOfOperationDTO getHoursOfOperationDTO() {
		return hoursOfOperationDTO;
	}

	public void setHoursOfOperationDTO(HoursOfOperationDTO hoursOfOperationDTO) {
		this.hoursOfOperationDTO = hoursOfOperationDTO;
	}

}
