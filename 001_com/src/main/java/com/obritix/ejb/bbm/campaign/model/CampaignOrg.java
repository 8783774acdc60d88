/*
 * Holds one campaign-to-organization link with its effective start and end times as an indexed
 * field row, laid out by CampaignOrgFieldInfo. Each accessor and modifier reads or writes one slot
 * through the inherited field methods, using that class's index constants. cloneTimePeriod builds
 * a new instance by passing these getters' results to its setters.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

/**
 * Effective assignment of a campaign to an organization.
 */
public class CampaignOrg extends ValueObjectEffectivity {

  private static final long serialVersionUID = 1L;

  /** Constructors */
  public CampaignOrg() { }

  /**
   * One layout object, created once and shared by all instances; getFieldInfo returns it.
   */
  private static FieldInfo m_fieldInfo = new CampaignOrgFieldInfo();

  @Override
  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  /** Accessors */
  /** CampaignID (1) */
  public ID getCampaignID() {
    return getFieldValueID(CampaignOrgFieldInfo.CAMPAIGNORG_CAMPAIGNID);
  }

  /** OrganizationID (2) */
  public ID getOrganizationID() {
    return getFieldValueID(CampaignOrgFieldInfo.CAMPAIGNORG_ORGANIZATIONID);
  }

  /** StartTime (3) */
  @Override
  public Date getStartTime() {
    return getFieldValueDate(CampaignOrgFieldInfo.CAMPAIGNORG_STARTTIME);
  }

  /** EndTime (4) */
  @Override
  public Date getEndTime() {
    return getFieldValueDate(CampaignOrgFieldInfo.CAMPAIGNORG_ENDTIME);
  }

  /** Modifiers */
  /** CampaignID (1) */
  public void setCampaignID(ID id) {
    setFieldValue(CampaignOrgFieldInfo.CAMPAIGNORG_CAMPAIGNID, id);
  }

  /** OrganizationID (2) */
  public void setOrganizationID(ID id) {
    setFieldValue(CampaignOrgFieldInfo.CAMPAIGNORG_ORGANIZATIONID, id);
  }

  /** StartTime (3) */
  @Override
  public void setStartTime(java.util.Date dt) {
    setFieldValue(CampaignOrgFieldInfo.CAMPAIGNORG_STARTTIME, dt);
  }

  /** EndTime (4) */
  @Override
  public void setEndTime(java.util.Date dt) {
    setFieldValue(CampaignOrgFieldInfo.CAMPAIGNORG_ENDTIME, dt);
  }

  /**
   * Clone(copy) a TimePeriod object.
   */
  @Override
  public TimePeriod cloneTimePeriod() {
    // Copies campaign, organization, start and end through the setters; the primary ID at index 0
    // is not copied.
    CampaignOrg item = new CampaignOrg();
    item.setCampaignID(getCampaignID());
    item.setOrganizationID(getOrganizationID());
    item.setStartTime(getStartTime());
    item.setEndTime(getEndTime());
    return item;
  }
}
