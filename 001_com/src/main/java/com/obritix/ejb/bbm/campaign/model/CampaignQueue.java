/*
 * Holds one campaign-to-queue link with effective start and end times, plus a joined campaign
 * name, as an indexed field row laid out by CampaignQueueFieldInfo. Accessors and modifiers map
 * one-to-one onto that layout's index constants through the inherited field methods. SP and media
 * IDs sit in plain instance fields outside the layout and are set and read only through their own
 * accessors.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.Date;

/**
 * Effective assignment of a campaign to a queue.
 */
@Deprecated
public class CampaignQueue extends ValueObjectEffectivity {

  private static final long serialVersionUID = 7207492957439773508L;

  /** Constructors */
  public CampaignQueue() {
    super();
  }

  private static FieldInfo m_fieldInfo = new CampaignQueueFieldInfo();

  @Override
  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  /** Accessors */
  /** CampaignID (1) */
  public ID getCampaignID() {
    return getFieldValueID(CampaignQueueFieldInfo.CAMPAIGNQUEUE_CAMPAIGNID);
  }

  /** QueueID (2) */
  public ID getQueueID() {
    return getFieldValueID(CampaignQueueFieldInfo.CAMPAIGNQUEUE_QUEUEID);
  }

  /** StartTime (3) */
  @Override
  public Date getStartTime() {
    return getFieldValueDate(CampaignQueueFieldInfo.CAMPAIGNQUEUE_STARTTIME);
  }

  /** EndTime (4) */
  @Override
  public Date getEndTime() {
    return getFieldValueDate(CampaignQueueFieldInfo.CAMPAIGNQUEUE_ENDTIME);
  }

  /** Campaign Name (5) */
  public String getCampaignName() {
    // Read through getFormattedFieldValue and returned as a String; this class has no setter for
    // it.
    return getFormattedFieldValue(CampaignQueueFieldInfo.CAMPAIGNQUEUE_CAMPAIGNNAME);
  }

  /** Modifiers */
  /** CampaignID (1) */
  public void setCampaignID(ID id) {
    setFieldValue(CampaignQueueFieldInfo.CAMPAIGNQUEUE_CAMPAIGNID, id);
  }

  /** QueueID (2) */
  public void setQueueID(ID id) {
    setFieldValue(CampaignQueueFieldInfo.CAMPAIGNQUEUE_QUEUEID, id);
  }

  /** StartTime (3) */
  @Override
  public void setStartTime(Date dt) {
    setFieldValue(CampaignQueueFieldInfo.CAMPAIGNQUEUE_STARTTIME, dt);
  }

  /** EndTime (4) */
  @Override
  public void setEndTime(Date dt) {
    setFieldValue(CampaignQueueFieldInfo.CAMPAIGNQUEUE_ENDTIME, dt);
  }

  /** SPID is optional */
  private ID m_idSP = null;

  /**
   * The SP ID is kept outside the field layout, so it is not part of the indexed row and
   * cloneTimePeriod does not copy it.
   */
  public void setSPID(ID idSP) {
    m_idSP = idSP;
  }

  public ID getSPID() {
    return m_idSP;
  }


  /** MediaID is optional */
  private ID m_idMedia = null;

  /**
   * Like the SP ID, the media ID is held in its own field, starts out null and is left out of
   * cloneTimePeriod.
   */
  public void setMediaID(ID idMedia) {
    m_idMedia = idMedia;
  }

  public ID getMediaID() {
    return m_idMedia;
  }

  @Override
  public TimePeriod cloneTimePeriod() {
    // Copies campaign, queue, start and end only; the primary ID, campaign name, SP ID and media
    // ID are left out of the copy.
    CampaignQueue item = new CampaignQueue();
    item.setCampaignID(getCampaignID());
    item.setQueueID(getQueueID());
    item.setStartTime(getStartTime());
    item.setEndTime(getEndTime());
    return item;
  }

}
