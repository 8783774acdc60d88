/*
 * Holds one campaign-to-work-resource link with effective start and end times as an indexed field
 * row, laid out by CampaignWorkResourceFieldInfo. Accessors and modifiers each touch one slot
 * through the inherited field methods, using that class's index constants. cloneTimePeriod copies
 * four of those slots into a new instance. An optional SP ID sits in a separate field outside the
 * layout.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

/**
 * Effective assignment of a campaign to a work resource.
 */
public class CampaignWorkResource extends ValueObjectEffectivity {

  private static final long serialVersionUID = 1L;

  /** Constructors */
  public CampaignWorkResource() {
    super();
  }

  /**
   * One layout object, created once and shared by all instances; getFieldInfo returns it.
   */
  private static FieldInfo m_fieldInfo = new CampaignWorkResourceFieldInfo();

  @Override
  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  /*------------------------------------------------------------
   *               Accessors and Modifiers
   *-----------------------------------------------------------*/
  /** CampaignID (1) */
  public ID getCampaignID() {
    return getFieldValueID(CampaignWorkResourceFieldInfo.CAMPAIGNWORKRESOURCE_CAMPAIGNID);
  }

  /** WorkResourceID (2) */
  public ID getWorkResourceID() {
    return getFieldValueID(CampaignWorkResourceFieldInfo.CAMPAIGNWORKRESOURCE_WORKRESOURCEID);
  }

  /** StartTime (3) */
  @Override
  public Date getStartTime() {
    return getFieldValueDate(CampaignWorkResourceFieldInfo.CAMPAIGNWORKRESOURCE_STARTTIME);
  }

  /** EndTime (4) */
  @Override
  public Date getEndTime() {
    return getFieldValueDate(CampaignWorkResourceFieldInfo.CAMPAIGNWORKRESOURCE_ENDTIME);
  }

  /** CampaignID (1) */
  public void setCampaignID(ID id) {
    setFieldValue(CampaignWorkResourceFieldInfo.CAMPAIGNWORKRESOURCE_CAMPAIGNID, id);
  }

  /** WorkResourceID (2) */
  public void setWorkResourceID(ID id) {
    setFieldValue(CampaignWorkResourceFieldInfo.CAMPAIGNWORKRESOURCE_WORKRESOURCEID, id);
  }

  /** StartTime (3) */
  @Override
  public void setStartTime(Date dt) {
    setFieldValue(CampaignWorkResourceFieldInfo.CAMPAIGNWORKRESOURCE_STARTTIME, dt);
  }

  /** EndTime (4) */
  @Override
  public void setEndTime(Date dt) {
    setFieldValue(CampaignWorkResourceFieldInfo.CAMPAIGNWORKRESOURCE_ENDTIME, dt);
  }

  @Override
  public TimePeriod cloneTimePeriod() {
    // Copies campaign, work resource, start and end through the setters; the primary ID at index 0
    // and the SP ID are not copied.
    CampaignWorkResource item = new CampaignWorkResource();
    item.setCampaignID(getCampaignID());
    item.setWorkResourceID(getWorkResourceID());
    item.setStartTime(getStartTime());
    item.setEndTime(getEndTime());
    return item;
  }

  /**
   * SP id is optional
   */
  ID m_idSP = null;

  /**
   * The SP ID is a package-private field outside the indexed row, so only these two methods and
   * code in the same package reach it.
   */
  public void setSPID(ID idSP) {
    m_idSP = idSP;
  }

  public ID getSPID() {
    return m_idSP;
  }
}
