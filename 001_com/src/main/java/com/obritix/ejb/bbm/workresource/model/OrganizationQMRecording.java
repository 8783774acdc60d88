/*
 * Holds an organization's recording settings: three percentage slots stored through
 * OrganizationQMRecordingFieldInfo, and three arrays of related rows and IDs kept as plain fields.
 * The isXxxSystemDefined flags are computed from the percentage getters via EmployeeQMRecording,
 * so they follow whatever percentage was last set and have no setters. Because access is
 * XmlAccessType.NONE, only the annotated getters and array fields appear in the XML.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class OrganizationQMRecording  extends ValueObjectBase {

	  private static final long serialVersionUID = 4880040642290932257L;
	  private static FieldInfo m_fieldInfo = new OrganizationQMRecordingFieldInfo();
	  
	  @Override
	  protected FieldInfo getFieldInfo()
	  {
	    return m_fieldInfo;
	  }
	  
	  @XmlElement
	  public ID getOrganizationID()
	  {
	    return getFieldValueID(OrganizationQMRecordingFieldInfo.ORGANIZATION_ID);
	  }

	  public void setOrganizationID(ID value)
	  {
	    setFieldValue(OrganizationQMRecordingFieldInfo.ORGANIZATION_ID, value);
	  }
	  
	  @XmlElement
	  public int getAudioPercentage()
	  {
	    return getFieldValueInt(OrganizationQMRecordingFieldInfo.AUDIO_PERCENTAGE);
	  }

	  public void setAudioPercentage(int value)
	  {
	    setFieldValue(OrganizationQMRecordingFieldInfo.AUDIO_PERCENTAGE, value);
	  }

	  @XmlElement
	  public int getVideoPercentage()
	  {
	    return getFieldValueInt(OrganizationQMRecordingFieldInfo.VIDEO_PERCENTAGE);
	  }

	  public void setVideoPercentage(int value)
	  {
	    setFieldValue(OrganizationQMRecordingFieldInfo.VIDEO_PERCENTAGE, value);
	  }

	  @XmlElement
	  public int getScreenPercentage()
	  {
	    return getFieldValueInt(OrganizationQMRecordingFieldInfo.SCREEN_PERCENTAGE);
	  }

	  public void setScreenPercentage(int value)
	  {
	    setFieldValue(OrganizationQMRecordingFieldInfo.SCREEN_PERCENTAGE, value);
	  }
	  
	  @XmlElement
	  public boolean isAudioSystemDefined()
	  {
	     // The same check serves all three media kinds; which percentage value counts as system
	     // defined is decided by EmployeeQMRecording.
	     return EmployeeQMRecording.isPercentageSystemDefined( getAudioPercentage() ) ;
	  } 

	  @XmlElement
	  public boolean isVideoSystemDefined()
	  {
	     return EmployeeQMRecording.isPercentageSystemDefined( getVideoPercentage() ) ;
	  } 

	  @XmlElement
	  public boolean isScreenSystemDefined()
	  {
	     return EmployeeQMRecording.isPercentageSystemDefined( getScreenPercentage() ) ;
	  } 
	  
	  /**
	   * Written as one repeated element per array entry.
	   */
	  @XmlElements(
	    @XmlElement(type = ID.class)
	  )
	  protected ID[] ultraEmployeeIDs;
	  
	  public ID[] getUltraEmployeeIDs() {
		return ultraEmployeeIDs;
	}

	public void setUltraEmployeeIDs(ID[] ultraEmployeeIDs) {
		// Stores the caller's array reference as given, so later changes to that array show
		// through this object.
		this.ultraEmployeeIDs = ultraEmployeeIDs;
	}
	@XmlElements(
	    @XmlElement(type = OrganizationQMFilter.class)
	  )
	  protected OrganizationQMFilter[] organizationQMFilter;
	  
	  public OrganizationQMFilter[] getOrganizationQMFilter() {
		  return organizationQMFilter;
	  }

	  public void setOrganizationQMFilter(OrganizationQMFilter[] organizationQMFilter) {
	    // Filters are attached here by reference; each carries its own ORGANIZATIONID slot, which
	    // this setter does not fill in.
	    this.organizationQMFilter = organizationQMFilter;
	  }
	  
	  @XmlElements(
	    @XmlElement(type = OrganizationQMCCD.class)
	  )
	  protected OrganizationQMCCD[] organizationQMCCD;


	  public OrganizationQMCCD[] getOrganizationQMCCD() {
		  return organizationQMCCD;
	  }

	  public void setOrganizationQMCCD(OrganizationQMCCD[] organizationQMCCD)
	  {
	    // Same by-reference storage as the other arrays; the CCD entries' own parent slots are not
	    // touched here.
	    this.organizationQMCCD = organizationQMCCD;
	  }

}
