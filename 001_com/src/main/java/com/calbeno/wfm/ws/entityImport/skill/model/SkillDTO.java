package com.calbeno.wfm.ws.entityImport.skill.model;

import javax.xml.bind.annotation.XmlType;

/**
 * A skill sent to the entity import service: its ID in the sending system, its name and
 * description, the media type it serves and the name of its organization.
 */
@XmlType(name = "SkillDTO", propOrder = { "externalSourceId",
		"name",
		"description",
		"mediaTypeId",
		"organizationName"})
public class SkillDTO {

	// propOrder above lists the bean properties of the getters and setters, not these m_ fields.
	// Renaming a getter or setter means renaming its propOrder entry too, or JAXB rejects the
	// type.
	protected String m_externalSourceId;

	protected String m_name;

	protected String m_description;

	protected String m_mediaTypeId;

	protected String m_organizationName;

	public String getExternalSourceId() {
		return m_externalSourceId;
	}

	public void setExternalSourceId(String _externalSourceId) {
		m_externalSourceId = _externalSourceId;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String _name) {
		m_name = _name;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String _description) {
		m_description = _description;
	}

	public String getMediaTypeId() {
		return m_mediaTypeId;
	}

	public void setMediaTypeId(String _mediaTypeId) {
		m_mediaTypeId = _mediaTypeId;
	}

	public String getOrganizationName() {
		return m_organizationName;
	}

	public void setOrganizationName(String _organizationName) {
		m_organizationName = _organizationName;
	}
}
