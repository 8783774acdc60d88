/*
 * Value object for a campaign whose persisted values live in the field slots described by
 * CampaignFieldInfo, read and written through the base class by slot index. Each time zone is kept
 * twice, as a transient TimeZone object and as its string ID; the ID survives serialization and
 * lets the getters rebuild the object on demand. Week start packs a weekday and a time of day into
 * one minute count, which is split by division and by remainder with 1440. Scope IDs are derived
 * lazily from the campaign and parent IDs, and several scheduling and publishing accessors return
 * fixed values.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.TimeZone;

public class Campaign extends ValueObjectBase implements ScopeableVO
{
  private static final long serialVersionUID = 1L;
  public static final short SCOPE_TYPE = 3;
  public static final short DEFAULT_MONTH_START_DAY = 1;

  /**
   * Shared by all instances; getFieldInfo hands it to the base class to map slot indexes to
   * columns.
   */
  private static FieldInfo m_fieldInfo = new CampaignFieldInfo();

  /**
   * Transient, so it is null after deserialization; getTimeZone then rebuilds it from
   * m_TimeZoneID.
   */
  transient TimeZone m_TimeZone;
  String m_TimeZoneID;
  transient TimeZone m_DefaultTimeZone;
  String m_DefaultTimeZoneID;

  public static enum Periodicity {
	  PERIODICITY_WEEKLY_ID(-272002),
	  PERIODICITY_MONTHLY_ID(-272003);
	  
	  private final int id;
	  Periodicity(int id) {
		  this.id = id;
	  }

	  public int value() {
		  return this.id;
	  }
  }
  
  private ID m_ExternalID;
  public ID getExternalID() {
	return m_ExternalID;
}

public void setExternalID(ID mExternalID) {
	this.m_ExternalID = mExternalID;
}

  /**
   * New campaigns start weekly with the month starting on day 1, and both values are kept in the
   * field slots like any other value.
   */
  public Campaign()
  {
	  setPeriodicityID(Periodicity.PERIODICITY_WEEKLY_ID.value());
	  setMonthStartDay(DEFAULT_MONTH_START_DAY);
  }
  
  @Override
  public String getName() {
	  return getFormattedFieldValue(CampaignFieldInfo.CAMPAIGN_NAME);
  }
  
  public String  getDescription()
  {
    return getFormattedFieldValue( CampaignFieldInfo.CAMPAIGN_DESCRIPTION );
  }
  public ID getParentCampaignID()
  {
    return getFieldValueID(CampaignFieldInfo.CAMPAIGN_PARENTCAMPAIGNID);
  }
  public ID getDefaultViewTimeZoneID()
  {
    return getFieldValueID(CampaignFieldInfo.CAMPAIGN_VIEWTIMEZONEID);
  }
  public ID getTimeZoneID()
  {
    return getFieldValueID(CampaignFieldInfo.CAMPAIGN_TIMEZONEID);
  }
  public int getWeekStart()
  {
    return getFieldValueInt(CampaignFieldInfo.CAMPAIGN_WEEKSTART);
  }
  /* minutes after midnight at which the day boundary of the week start falls.*/
  public int getDayBoundaryOffset()
  {
    // For example, a week start of 1530 gives 90, the same remainder that getDayBoundary formats.
    return getWeekStart() % 1440;
  }

  public boolean getIsDistributed()
  {
    return getFieldValueBoolean(CampaignFieldInfo.CAMPAIGN_ISDISTRIBUTION);
  }
  
  public void setName(String  strName)
  {
     setFieldValue( CampaignFieldInfo.CAMPAIGN_NAME , strName );
  }
  public void setDescription(String  strDescription)
  {
    setFieldValue( CampaignFieldInfo.CAMPAIGN_DESCRIPTION , strDescription );
  }
  public void setTimeZoneID( ID  timezoneID)
  {
    setFieldValue( CampaignFieldInfo.CAMPAIGN_TIMEZONEID , timezoneID );
  }
  public void setDefaultViewTimeZoneID( ID  timezoneID)
  {
    setFieldValue( CampaignFieldInfo.CAMPAIGN_VIEWTIMEZONEID , timezoneID );
  }
  public void setParentCampaignID( ID parentCampaignID)
  {
    setFieldValue( CampaignFieldInfo.CAMPAIGN_PARENTCAMPAIGNID , parentCampaignID );
  }

  public void  setWeekStart(int iValue)
  {
    setFieldValue( CampaignFieldInfo.CAMPAIGN_WEEKSTART , iValue );
  }
  public void setIsDistributed( boolean  isDistributed)
  {
    setFieldValue( CampaignFieldInfo.CAMPAIGN_ISDISTRIBUTION , isDistributed );
  }
  /**
   * Slot 0 is the CAMPAIGN_ID slot in CampaignFieldInfo.
   */
  public void setDEID( ID  deID) {setFieldValue( 0 , deID );}

  public ID getDEID() {return getFieldValueID( 0);}
  /**
   * Keeps the string ID in step with the object so the zone can be rebuilt after serialization; a
   * null zone clears both.
   */
  public void setTimeZone( TimeZone tz)
  {
    m_TimeZone = tz;
    if ( tz != null )
    {
      m_TimeZoneID = tz.getID();
    }
    else
    {
      m_TimeZoneID = null;
    }
  }
  public void setDefaultViewTimeZone( TimeZone tz)
  {
    m_DefaultTimeZone = tz;
    if ( tz != null )
    {
      m_DefaultTimeZoneID = tz.getID();
    }
    else
    {
      m_DefaultTimeZoneID = null;
    }
  }

  /**
   * Rebuilds the zone from the stored ID when the transient object is missing; a null or empty ID
   * yields null. TimeZone.getTimeZone returns GMT for an ID it does not recognize.
   */
  public TimeZone getTimeZone()
  {
    if ( m_TimeZone == null && m_TimeZoneID != null && !m_TimeZoneID.isEmpty() )
    {
      m_TimeZone = TimeZone.getTimeZone( m_TimeZoneID );
    }
    return m_TimeZone;
  }

  public TimeZone getDefaultViewTimeZone()
  {
    if ( m_DefaultTimeZone == null && m_DefaultTimeZoneID != null && !m_DefaultTimeZoneID.isEmpty() )
    {
      m_DefaultTimeZone = TimeZone.getTimeZone( m_DefaultTimeZoneID );
    }
    return m_DefaultTimeZone;
  }

  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }
  
  /**
   * The checks run in order, so a sub-campaign keeps the sub-campaign icon even when it is also
   * distributed or monthly.
   */
  public String getIcon()
  {
    if( getParentID() != null )
      return "/bbm/images/icons/sub_campaign.gif";
    if( getIsDistributed() )
      return "/bbm/images/icons/distributed_campaign.gif";
    if ( isMonthly() ) {
    	return "/bbm/images/icons/monthly_campaign.gif";
    }
    return "/bbm/images/icons/campaign.gif"; 
  }

  /**
   * Monthly and weekly are each an exact match on the stored periodicity ID, so any other stored
   * value makes both false.
   */
  public boolean isMonthly() {
	  return getPeriodicityID() == Periodicity.PERIODICITY_MONTHLY_ID.value();
  }
  
  public boolean isWeekly() {
	  return getPeriodicityID() == Periodicity.PERIODICITY_WEEKLY_ID.value();
  }
  
  
  /**
   * Week start divided by 1440 gives the weekday index, e.g. 1530 / 1440 = 1 picks the second name
   * in the array.
   */
  public String getWeekStartDay( Localizer localizer )
  {
    return localizer.getWeekdayNames( true )[getWeekStart() / 1440];
  }

  public String getDayBoundary( Localizer localizer )
  {
    return localizer.formatTimeInMins( getWeekStart() % 1440 );
  }

  /**
   * These scheduling and publishing accessors return constants, and their setters discard the
   * argument, so nothing set through them is kept.
   */
  public short getSchedulingPeriodType()
  {
	return 0;
  }
  public boolean getSkillBased() { return false;}
  public boolean isSkillBased()
  {
    return false;
  }
  public java.util.Date getStartTime() { return null;}
  public short getSchedulingPeriodLength() { return 1;}
  public void setSchedulingPeriodType( short periodType) {}
  public void setStartTime( java.util.Date dt) {}
  public void setSchedulingPeriodLength( int value) {}
  public void setSkillBased( boolean bVal) {}
  public void setPublishingPeriodType( short sValue) {}
  public void setPublishingPeriodLength( int iValue) {}
  public int getPublishingPeriodLength()
  {
    return 1;
  }
  public short getPublishingPeriodType()
  {
    return 0;
  }
  
  /**
   * DEPRECATED - use ScopeID
   */
  @Deprecated
  public void setParentID( ID idParent )
  {
	  setParentCampaignID( idParent );
  }
  
  /**
   * DEPRECATED - use ScopeID
   */
  @Deprecated
  public ID getParentID()
  {
	  return getParentCampaignID();
  }

  private ScopeID m_ScopeID;
  /**
   * Built once the ID is known and then cached, so a later ID change leaves the cached value as it
   * was; the parent scope ID behaves the same way.
   */
  public ScopeID getScopeID()
  {
    if ( m_ScopeID == null && getID() != null )
    {
      m_ScopeID = new ScopeID( getID(), SCOPE_TYPE );
    }
    return m_ScopeID;
  }
  private ScopeID m_ParentScopeID;
  public ScopeID getParentScopeID()
  {
    if ( m_ParentScopeID == null && getParentID() != null )
    {
      m_ParentScopeID = new ScopeID( getParentID(), SCOPE_TYPE );
    }
    return m_ParentScopeID;
  }
  
  public void setPeriodicityID(int iValue) {
	  setFieldValue(CampaignFieldInfo.CAMPAIGN_PERIODICITYID, iValue);
  }
  
  public int getPeriodicityID() {
	  return getFieldValueInt(CampaignFieldInfo.CAMPAIGN_PERIODICITYID);
  }
  
  public void setMonthStartDay(short iValue) {
	  setFieldValue(CampaignFieldInfo.CAMPAIGN_MONTHSTARTDAY, iValue);
  }
  public short getMonthStartDay() {
	  return getFieldValueShort(CampaignFieldInfo.CAMPAIGN_MONTHSTARTDAY);
  }
  
}
