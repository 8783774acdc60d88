/*
 * Campaign record for the entity-import web service. JAXB maps it to and from the XML type
 * CampaignDTO and writes its seven properties in the propOrder sequence. The class holds them in
 * plain fields with getter/setter pairs and applies no validation. Any value that is never set
 * reads as Java's default: null, 0 or false.
 */
package com.calbeno.wfm.ws.entityImport.campaign.model;

import javax.xml.bind.annotation.XmlType;

@XmlType(
    name = "CampaignDTO",
    propOrder = { "externalSourceId", "name", "description", "timeZoneId", "weekStart", "dayBoundary", "distributed" })
public class CampaignDTO
  {
    private static final long serialVersionUID = 1L;

    protected String m_externalSourceId;

    protected String m_name;

    protected String m_description;

    protected String m_timeZoneId;

    // No range is enforced here, and an unset value reads as 0.
    protected short m_weekStart;

    // Stored as an int with no bounds check, and it reads as 0 when not set.
    protected int m_dayBoundary;

    protected boolean m_isDistributed;

    public String getExternalSourceId()
      {
        return this.m_externalSourceId;
      }

    public void setExternalSourceId(String externalSourceId)
      {
        this.m_externalSourceId = externalSourceId;
      }

    public String getName()
      {
        return this.m_name;
      }

    public void setName(String name)
      {
        this.m_name = name;
      }

    public String getDescription()
      {
        return this.m_description;
      }

    public void setDescription(String description)
      {
        this.m_description = description;
      }

    public String getTimeZoneId()
      {
        return this.m_timeZoneId;
      }

    public void setTimeZoneId(String timeZoneId)
      {
        this.m_timeZoneId = timeZoneId;
      }

    public short getWeekStart()
      {
        return this.m_weekStart;
      }

    public void setWeekStart(short weekStart)
      {
        this.m_weekStart = weekStart;
      }

    public int getDayBoundary()
      {
        return this.m_dayBoundary;
      }

    public void setDayBoundary(int dayBoundary)
      {
        this.m_dayBoundary = dayBoundary;
      }

    public boolean isDistributed()
      {
        return this.m_isDistributed;
      }

    public void setDistributed(boolean isDistributed)
      {
        this.m_isDistributed = isDistributed;
      }
  }
