/*
 * Builds the AM section of the user preferences page, showing only the rows the user's permissions
 * and licenses allow. The constructor decides once which rows are enabled. Those flags drive both
 * getUserPrefKey, which lists the preference keys for this section, and initContent, which renders
 * the matching rows. initSupportData loads the saved values that the select builders and the
 * checkbox preselect, so it must run before initContent for stored choices to appear. isLicensed
 * lazily caches a license manager and reports false whenever the lookup fails.
 */
package com.obritix.web.am.user.preferences;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.web.uif.keys.UserPreferenceKeys;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.user.preferences.UserPrefPC;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlBooleanCheckbox;

import java.util.ArrayList;
import java.util.Collection;

/**
 * User Preferences, AM PC
 */

public class UserPrefAMPC
  extends UserPrefPC
{
  /**
   * Fetched on the first isLicensed call and reused afterwards; if the factory returns null, the
   * next call tries again.
   */
  private LicenseManager m_licManager;

  /**
   * Set in the constructor only; each flag gates both a key in getUserPrefKey and a row in
   * initContent.
   */
  private boolean        m_isShowWhoisInEnabled        = false;
  private boolean        m_isMyTimeSortOrderEnabled    = false;
  private boolean        m_isAdherenceAutoRefreshEnabled = false;
  private boolean        m_isAdherenceCollapsedViewEnabled = false;
  private boolean        m_isPulseAutoRefreshEnabled = false;
  

  private boolean        m_isWhoIsInShown;
  private String         m_selectedMyTimeSortOrder;
  private String         m_selectedAdherenceAutoRefresh;
  private String         m_selectedAdherenceCollapsedView;
  private String         m_selectedPulseAutoRefresh; 


  /**
   * Constructor
   */
  public UserPrefAMPC(RequestContext context)
  {
    super(context);
    setTitle(i18n(m_common_bundle, "USER_PREF_AM"));

    m_isShowWhoisInEnabled = isAuthorized("AM.VIEWWHOISINSTATUS");
    m_isMyTimeSortOrderEnabled = isAuthorized("AM.MYTIMETIMERECORDS");    
    boolean isAuthorizedToViewAdherence = isAuthorized("AM.VIEWADHERENCE");
    // Adherence auto-refresh needs the view permission plus either adherence license, while the
    // collapsed-view row below needs only the permission.
    m_isAdherenceAutoRefreshEnabled =  isAuthorizedToViewAdherence
        && (isLicensed("ExpressAdherence") || isLicensed("Adherence"));
    m_isAdherenceCollapsedViewEnabled = isAuthorizedToViewAdherence;
    
    boolean isAuthorizedToViewPulse = isAuthorized("FS.VIEWPULSE");
    // Pulse auto-refresh needs both the permission and the FS license.
    m_isPulseAutoRefreshEnabled = isAuthorizedToViewPulse && isLicensed("FS");
  }  


  /*
   * (non-Javadoc)
   * 
   * @see com.fenlevo.web.uif.user.preferences.UserPrefPC#getUserPrefKey()
   */

  public Collection getUserPrefKey()
  {
    ArrayList keys = new ArrayList(5);

    // Added whatever m_isShowWhoisInEnabled holds, whereas initContent renders the checkbox only
    // when that flag is true.
    keys.add("UserShowWhoIsIn");
    
    if ( m_isMyTimeSortOrderEnabled )
    {
      keys.add("UserMytimeSortOrder");
    }
    
    if ( m_isAdherenceAutoRefreshEnabled )
    {
      keys.add("UserAdherenceAutoRefresh");
    }
    
    if ( m_isAdherenceCollapsedViewEnabled )
    {
      keys.add("UserAdherenceCollapsedView");
    }

    if ( m_isPulseAutoRefreshEnabled )
    {
      keys.add("UserPulseAutoRefresh");
    }
    
    return keys;
  }

  
  /*
   * (non-Javadoc)
   * 
   * @see com.fenlevo.web.uif.user.preferences.UserPrefPC#initSupportData()
   */
  protected void initSupportData()
    throws Exception
  {
    // Defaults to unchecked when nothing is stored.
    m_isWhoIsInShown = getBooleanPreference("UserShowWhoIsIn", false);    
    m_selectedMyTimeSortOrder       = getPreference("UserMytimeSortOrder");    
    m_selectedAdherenceAutoRefresh  = getPreference("UserAdherenceAutoRefresh");
    m_selectedAdherenceCollapsedView = getPreference("UserAdherenceCollapsedView");
    m_selectedPulseAutoRefresh = getPreference("UserPulseAutoRefresh");
  }


  /*
   * (non-Javadoc)
   * 
   * @see com.fenlevo.web.uif.user.preferences.UserPrefPC#initContent()
   */
  protected void initContent()
    throws Exception
  {
    if ( m_isShowWhoisInEnabled )
    {
      HtmlBooleanCheckbox input = HtmlBooleanCheckbox.createInput("UserShowWhoIsIn", i18n(m_bundle, "SHOW_WHOISIN"), onChangeJS, m_isWhoIsInShown, false);
      addRow(input.getLabelDisplay(), input.getInputDisplay());
    }
    if ( m_isMyTimeSortOrderEnabled )
    {
      addRowWithLabelKey("MYTIME_SORT_ORDER", getMytimeSortOrderSelect());
    }    
    if ( m_isAdherenceAutoRefreshEnabled )
    {
      addRowWithLabelKey("ADHERENCE_AUTO_REFRESH", getAdherenceAutoRefreshSelect());
    }
    if ( m_isAdherenceCollapsedViewEnabled )
    {
      addRowWithLabelKey("ADHERENCE_COLLAPSED_VIEW", getAdherenceCollapsedViewSelect());
    }   
    if ( m_isPulseAutoRefreshEnabled )
    {
      addRowWithLabelKey("PULSE_AUTO_REFRESH", getPulseAutoRefreshSelect());
    }    
    
   }
  
  
  /**
   * To get My Time View Sort Order
   */
  private String getMytimeSortOrderSelect()
  {

    ArrayList sortOptions = new ArrayList(2);
    // Values are stored as the strings "1" for ascending and "0" for descending.
    sortOptions.add(new StringsPair("1", i18n(m_bundle, "ASCENDING")));
    sortOptions.add(new StringsPair("0", i18n(m_bundle, "DESCENDING")));
    return HtmlUtil.makeSelectInput("UserMytimeSortOrder", m_selectedMyTimeSortOrder, sortOptions);
  }
  
  private String getAdherenceAutoRefreshSelect()
  {
    ArrayList options = getAutoRefreshOptions(UserPreferenceKeys.ADHERENCE_AUTO_REFRESH_OPTIONS);    
    return HtmlUtil.makeSelectInput("UserAdherenceAutoRefresh", m_selectedAdherenceAutoRefresh, options);
  }
  
  private String getAdherenceCollapsedViewSelect()
  {
    ArrayList options = new ArrayList(4);
    boolean includeSchedule = false;
    
    // The Scheduled option is offered only with the FS license.
    if ( isLicensed("FS"))
    	includeSchedule = true;
    
    String actual = i18n(m_bundle, "ACTUAL");
    // The Actual label starts as the localized ACTUAL text and is replaced by the configured
    // primary timeline name only under a monitoring license; a lookup exception keeps ACTUAL.
    if((isLicensed("DesktopMonitoring") || isLicensed("ACDMonitoring")) ){
        try {
        		actual = BbmManagerFactory.getDBConfigManager().getValue("obritix/am/adherence/primary");
            }
            catch(Exception e) {
            	//do nothing use the default value
    } 
    }
   
   // Reached with an empty value only when the config lookup returned empty, so that case falls
   // back to the bundle's primary timeline label.
   if(StringUtil.isEmpty(actual))
    	actual = m_context.getLocalizer().i18n("com.obritix.web.am.l10n.AmWebBundle", "ADHERENCE_TIMELINE_PRIMARY");
    
    if ( includeSchedule )
    {
      options.add(new StringsPair("Scheduled", i18n(m_bundle, "SCHEDULED")));      
    }
      // Option order is fixed: with FS and DesktopMonitoring licensed the list reads Scheduled,
      // Actual, Exception, TRACKING; Exception is the only option that is always present.
      if ( isLicensed("Adherence") || isLicensed("ExpressAdherence")
          || isLicensed("DesktopMonitoring")|| isLicensed("ACDMonitoring"))
       {
    	 options.add(new StringsPair("Actual", actual));
       }
    
    options.add(new StringsPair("Exception", i18n(m_bundle, "EXCEPTION")));
    
    
    // The TRACKING option needs DesktopMonitoring specifically, not ACDMonitoring, and its label
    // falls back to the bundle's secondary timeline label when the config value is empty or the
    // lookup fails.
    if(isLicensed("DesktopMonitoring")){
    	String secondaryTimeline = null;
    	try {
    		secondaryTimeline = BbmManagerFactory.getDBConfigManager().getValue("obritix/am/adherence/secondary");
        }
        catch(Exception e) {
        	//do nothing use the default value
        }
    	if(StringUtil.isEmpty(secondaryTimeline))
          	secondaryTimeline = m_context.getLocalizer().i18n("com.obritix.web.am.l10n.AmWebBundle","ADHERENCE_TIMELINE_SECONDARY");
    	
    	options.add(new StringsPair("TRACKING", secondaryTimeline));
    }
    
   
    
    return HtmlUtil.makeSelectInput("UserAdherenceCollapsedView", m_selectedAdherenceCollapsedView, options);
  }
  
  private String getPulseAutoRefreshSelect()
  {
    ArrayList options = getAutoRefreshOptions(UserPreferenceKeys.PULSE_AUTO_REFRESH_OPTIONS);    
    return HtmlUtil.makeSelectInput("UserPulseAutoRefresh", m_selectedPulseAutoRefresh, options);
  }
  
  /**
   * Returns a list of options for an auto refresh dropdown, given an integer array of values in seconds
   */
  private ArrayList getAutoRefreshOptions(int[] optionValues)
  {
    // One extra slot holds the leading "-1" no-refresh entry, which always appears first.
    ArrayList options = new ArrayList(optionValues.length + 1);
    options.add(new StringsPair("-1", i18n(m_bundle, "NO_AUTO_REFRESH")));
    for ( int i = 0; i < optionValues.length; i++ )
    {
      // Integer division truncates, so 300 seconds gives "5 MINUTES", while 60 and 90 both give "1
      // MINUTE". A value under 60 gives "0 MINUTE", because only counts above 1 take the plural
      // label. The stored option value stays the raw seconds.
      int minutes = optionValues[i] / 60;
      String minute_label = minutes > 1 ? i18n(m_bundle, "MINUTES") : i18n(m_bundle, "MINUTE");
      options.add(new StringsPair(String.valueOf(optionValues[i]), String.valueOf(minutes) + ' ' + minute_label));            
    }
    return options;
  }

  
  protected boolean isLicensed(String module)
  {
    boolean isLicensed = false;
    try
    {
      if ( m_licManager == null )
      {
        m_licManager = CoreManagerFactory.getLicenseManager();
      }
      // Any exception from the factory or the license check leaves the result false, so unlicensed
      // and failed lookups look the same to callers.
      isLicensed = m_licManager != null && m_licManager.isLicensed(module);
    }
    catch( Exception ex )
    {
      // Something wrong in call out then leave licensed as false
    }
    return isLicensed;
  }

}
