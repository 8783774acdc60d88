/*
 * Plain JAXB-mapped carrier for one queue record in an entity import: five string properties kept
 * in protected fields and exposed through matching getter and setter pairs, with no validation or
 * defaults, so any property may be null.
 */
package com.calbeno.wfm.ws.entityImport.queue.model;

import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists the bean property names taken from the getter and setter pairs, not the m_ field
 * names, so renaming an accessor pair means updating this list as well.
 */
@XmlType(name = "QueueDTO", propOrder = { "externalSourceId",
		"name",
		"description",
		"mediaId",
		"organizationName"})
public class QueueDTO {

	private static final long serialVersionUID = 1L;

	protected String m_externalSourceId;
    
	protected String m_name;

	protected String m_description;

	protected String m_mediaId;
	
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

	public String getMediaId() {
		return m_mediaId;
	}

	public void setMediaId(String _mediaId) {
		m_mediaId = _mediaId;
	}
	
	public String getOrganizationName() {
		return this.m_organizationName;
	}

	public void setOrganizationName(String _organizationName) {
		this.m_organizationName = _organizationName;
	}
	
}
