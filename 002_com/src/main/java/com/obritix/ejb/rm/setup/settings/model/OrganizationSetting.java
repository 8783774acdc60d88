package com.obritix.ejb.rm.setup.settings.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.Log;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * simple class that holds the org setting values
 * keyed by setting keys
 */
public class OrganizationSetting implements Serializable {
    /**
     * generated value to satisfy <code>Serializable</code>
     */
    private static final long serialVersionUID = 1L;

    private static final Category LOG = Log.initCategory(OrganizationSetting.class.getName());

    
    public Map<String, Object> m_settings;
    public Map<String, String> m_ancestors;
    public Map<String, ID> m_ancestorIDs;
    
    private String m_currentOrgId;

    /**
     * default time interval
     */
    public static final int TIME_INTERVAL_DEFAULT=15;
    
    /**
     * max time off choices
     */
    public static final int MAX_TIME_OFF_CHOICES_COUNT=53;

    /**
     * max heat map tolerance
     */
    public static final int MAX_HEAT_MAP_TOLERANCE=100;

    /**
     * @param settings organization settings
     */
    public OrganizationSetting(Map settings) {
        m_settings = settings;
    }

    /**
     * @param settings organization settings
     * @param currentOrgId current org id
     */
    public OrganizationSetting(Map settings, String currentOrgId) {
        m_settings = settings;
        m_currentOrgId = currentOrgId;
    }

    /**
     * @param settings organization settings
     * @param ancestors org ancestors keyed by setting key
     * @param currentOrgId current org id
     */
    public OrganizationSetting(Map settings, Map ancestors, String currentOrgId) {
        m_settings = settings;
        m_ancestors = ancestors;
        m_currentOrgId = currentOrgId;
    }
    
    /**
     * @param settings organization settings
     * @param ancestors org ancestors keyed by setting key
     * @param ancestorIDs org ancestor IDs keyed by setting key
     * @param currentOrgId current org id
     */
    public OrganizationSetting(Map settings, Map ancestors, Map<String,ID> ancestorIDs, String currentOrgId) {
        m_settings = settings;
        m_ancestors = ancestors;
        m_ancestorIDs = ancestorIDs;
        m_currentOrgId = currentOrgId;
    }
    
    /**
     * @return settings
     */
    public Map<String, Object> getValues() {
        return m_settings;
    }

    /**
     * @param settings
     */
    public void setValues(Map<String, Object> settings) {
        m_settings = settings;
    }

    /**
     * @return ancestors
     */
    public Map getAncestors() {
        return m_ancestors;
    }

    /**
     * @param ancestors
     */
    public void setAncestors(Map ancestors) {
        m_ancestors = ancestors;
    }
    
    /**
     * @return ancestor IDs
     */
    public Map<String, ID> getAncestorIDs() {
        return m_ancestorIDs;
    }

    /**
     * @param ancestorIDs
     */
    public void setAncestorIDs(Map<String, ID> ancestorIDs) {
    	m_ancestorIDs = ancestorIDs;
    }
    
  
    /**
     * sets the setting for given key
     * 
     * @param key
     * @param value
     */
    public void setValue(String key, String value) {
        // The map passed to the constructor is stored, not copied, so writes here change the
        // caller's map, and a null map throws NullPointerException.
        m_settings.put(key, value);
    }

    /**
     * gets the setting value for given key
     * 
     * @param key
     * @return
     */
    public String getValue(String key) {
        // A non-String value stored through the raw map throws ClassCastException here.
        return (String) m_settings.get(key);
    }

    /**
     * sets the org ancestor setting for given key
     * 
     * @param key
     * @param ancestor
     */
    public void setAncestor(String key, String ancestor) {
        // m_ancestors is null unless set by the three- or four-argument constructor or
        // setAncestors, so this throws NullPointerException otherwise.
        m_ancestors.put(key, ancestor);
    }

    /**
     * gets the org ancestor value for given key
     * 
     * @param key
     * @return String ancestor
     */
    public String getAncestor(String key) {
        return m_ancestors.get(key);
    }

    /**
     * sets the org ancestor ID for given key
     * 
     * @param key
     * @param ancestorID
     */
    public void setAncestorID(String key, ID ancestorID) {
        // m_ancestorIDs is set only by the four-argument constructor or setAncestorIDs; otherwise
        // this throws NullPointerException.
        m_ancestorIDs.put(key, ancestorID);
    }

    /**
     * gets the org ancestor ID value for given key
     * 
     * @param key
     * @return ancestor ID
     */
    public ID getAncestorID(String key) {
        return m_ancestorIDs.get(key);
    }
    
    
    /**
     * converts string storage value to boolean, if the 'value' param
     * is null, returns true (so that a setting missing from the
     * stored values defaults to 'true')
     * 
     * @param value
     * @return
     */
    public static boolean toBoolean(String value) {
        // Only the exact lowercase string "true" counts as true; "TRUE" or "yes" read as false,
        // while a missing key reads as true.
        return value == null || "true".equals(value);
    }

    /**
     * sets managers time off processing active flag
     * 
     * @param value
     */
    public void setManagerTimeOffWorkflowActive(boolean value) {
        m_settings.put("obritix/rm/settings/processvacationrequest", value?"true":"false");
    }
    
    /**
     * gets managers time off processing active flag
     * 
     * @return
     */
    public boolean getManagerTimeOffWorkflowActive() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/processvacationrequest");
        return toBoolean(results);
    }

    /**
     * sets agent time off processing active flag
     * 
     * @param value
     */
    public void setAgentTimeOffWorkflowActive(String value) {
        // The raw string is stored unchecked; any value other than "true", such as "TRUE", reads
        // back as false.
        m_settings.put("obritix/rm/settings/requestvacation",value);
    }
    
    /**
     * gets agents time off processing active flag
     * 
     * @return
     */
    public boolean getAgentTimeOffWorkflowActive() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/requestvacation");
        return toBoolean(results);
    }

    /**
     * sets the max number of time off requests an agent is allowed to
     * make
     * 
     * @param value
     */
    public void setTimeOffChoicesCount(int value) {
        // The count is clamped to 1 through MAX_TIME_OFF_CHOICES_COUNT, so 0 becomes 1 and 60
        // becomes 53.
        if (value < 1) value = 1;
        else if (value > MAX_TIME_OFF_CHOICES_COUNT) value = MAX_TIME_OFF_CHOICES_COUNT;
        m_settings.put("obritix/rm/settings/timeoffchoicescount", Integer.toString(value));
    }
    
    /**
     * gets the max number of time off requests an agent is allowed to
     * make
     * 
     * @return
     */
    public int getTimeOffChoicesCount() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/timeoffchoicescount");
        // A missing or invalid stored value reads as 1, the same as the setter's lower bound.
        return getInt(results, 1, "obritix/rm/settings/timeoffchoicescount");
    }

    /**
     * sets the time off time interval that agents must select from when
     * making time off requests
     * 
     * @param value
     */
    public void setTimeOffRoundingOption(int value) {
        // Values below 1 are replaced by TIME_INTERVAL_DEFAULT, so 0 is stored as 15; there is no
        // upper bound.
        if (value < 1) value = TIME_INTERVAL_DEFAULT; 
        m_settings.put("calbeno/rm/timeoff/TimeInterval", Integer.toString(value));
    }
    
    /**
     * gets the time off time interval that agents must select from when
     * making time off requests
     * 
     * @return
     */
    public int getTimeOffRoundingOption() {
        String results;
        results = (String)m_settings.get("calbeno/rm/timeoff/TimeInterval");
        return getInt(results, TIME_INTERVAL_DEFAULT, "calbeno/rm/timeoff/TimeInterval");
    }

    /**
     * sets whether agents can copy time off requests
     * 
     * @param value
     */
    
    public void setAllowCopyTimeOffBidRequest(String value) {
        // The raw string is stored unchecked; null removes nothing and stores a null, which then
        // reads back as true.
        m_settings.put("calbeno/rm/timeoff/allowcopytimeoffbidrequests" ,value);
    }
    
    /**
     * gets whether agents can copy time off requests
     * 
     * @return
     */
    public boolean getAllowCopyTimeOffBidRequest() {
        String results;
        results = (String)m_settings.get("calbeno/rm/timeoff/allowcopytimeoffbidrequests");
        return toBoolean(results);
    }
    
    /**
     * sets whether agents can escalate their requests
     * 
     * @param value
     */
     public void setAllowAgentEscalations(boolean value) {
         m_settings.put("obritix/rm/settings/allowrequestescalation",value?"true":"false");
     }
     
     /**
      * gets whether agents can escalate their requests
      * 
      * @return boolean of whether the agent requests can be escalated
      */
     public boolean getAllowAgentEscalations() {
     	String results;
     	results = (String)m_settings.get("obritix/rm/settings/allowrequestescalation");
     	return toBoolean(results);
     }
    
     /**
      * sets whether agents can view auto processing rules
      * 
      * @param value
      */
      public void setAllowAgentsViewAutoProcessingRules(boolean value) {
     	 m_settings.put("obritix/rm/settings/showautoprocessingrule",value?"true":"false");
      }
      
      /**
       * gets whether agents can view auto processing rules
       * 
       * @return boolean of whether agents can view rules
       */
      public boolean getAllowAgentsViewAutoProcessingRules() {
    	  String results;
    	  results = (String)m_settings.get("obritix/rm/settings/showautoprocessingrule");
    	  return toBoolean(results);
      }
     
    /**
     * sets whether agents can view their scheduled time off
     * 
     * @param value
     */
    public void setAllowAgentsViewTimeoff(boolean value) {
        m_settings.put("obritix/rm/settings/showscheduledtimeoff", value?"true":"false");
    }
    
    /**
     * sets whether agents can view their pending time off
     * 
     * @param value
     */
    public void setAllowAgentsViewPending(boolean value) {
        m_settings.put("obritix/rm/settings/showpendingtimeoff", value?"true":"false");
    }
    
    
    /**
     * gets whether agents can view their scheduled time off
     * 
     * @return
     */
    public boolean getAllowAgentsViewTimeoff() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/showscheduledtimeoff");
        return toBoolean(results);
    }
    /**
     * gets whether agents can view their pending time off
     * 
     * @return
     */
    public boolean getAllowAgentsViewPending() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/showpendingtimeoff");
        return toBoolean(results);
    }

    /**
     * sets wether time off is based on employee hire date
     * 
     * @param value
     */
    public void setUseEmployeeAniversaryDate(boolean value) {
        m_settings.put("obritix/rm/settings/timeoff/anniversaryyear", value?"true":"false");
    }
    
    /**
     * gets whether time off is based on employee hire date
     * 
     * @return
     */
    public boolean getUseEmployeeAniversaryDate() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/timeoff/anniversaryyear");
        return toBoolean(results);
    }

    /**
     * sets wether time off is based on a fixed date
     * 
     * @param value
     */
    public void setUseEmployeeFixedDate(boolean value) {
        // Fixed date and anniversary date share one stored flag, so setting one always sets the
        // other to its opposite.
        setUseEmployeeAniversaryDate(!value);
    }
    
    /**
     * gets whether time off is based on a fixed date
     * 
     * @return
     */
    public boolean getUseEmployeeFixedDate() {
        // A missing flag reads as anniversary date true, so fixed date defaults to false.
        return !getUseEmployeeAniversaryDate();
    }

    /**
     * sets the month of day time off is based on
     * 
     * @param value month
     */
    public void setEmployeeFixedDateMonth(int value) {
        // The month is kept in 0 to 11, matching the zero-based months of java.util.Calendar; for
        // example 12 is stored as 11.
        if (value < 0) value = 0;
        else if (value > 11) value = 11;
        m_settings.put("obritix/rm/settings/timeoff/fixeddate/month", Integer.toString(value));
    }

    /**
     * gets the month the day time off is based on
     * 
     * @return
     */
    public int getEmployeeFixedDateMonth() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/timeoff/fixeddate/month");
        return getInt(results, 0, "obritix/rm/settings/timeoff/fixeddate/month");
    }

    /**
     * sets the day of month time off is based on
     * 
     * @param value day
     */
    public void setEmployeeFixedDateDay(int value) {
        // The day is only clamped to 1 to 31, so a day such as 31 for a 30-day month is still
        // stored.
        if (value < 1) value = 1;
        else if (value > 31) value = 31;
        m_settings.put("obritix/rm/settings/timeoff/fixeddate/day", Integer.toString(value));
    }

    /**
     * gets the day of month time off is based on   
     * @return
     */
    public int getEmployeeFixedDateDay() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/timeoff/fixeddate/day");
        return getInt(results, 1,  "obritix/rm/settings/timeoff/fixeddate/day");
    }

    /**
     * Sets the day of month accrual occurs each month.
     * 
     * @param value day of month
     */
    public void setAccrualDayOfMonth(int value) {
        if (value < 1) value = 1;
        else if (value > 31) value = 31;
        m_settings.put("obritix/rm/settings/timeoff/accrual/dayofmonth", Integer.toString(value));
    }

    /**
     * Gets the day of month accrual occurs each month.
     * 
     * @return
     */
    public int getAccrualDayOfMonth() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/timeoff/accrual/dayofmonth");
        return getInt(results, 1,  "obritix/rm/settings/timeoff/accrual/dayofmonth");
    }

    /**
     * Sets the day of week accrual occurs each week.
     * 
     * @param value day of week
     */
    public void setAccrualDayOfWeek(int value) {
        // Clamped to 1 to 7; 0 is stored as 1 and 9 as 7.
        if (value < 1) value = 1;
        else if (value > 7) value = 7;
        m_settings.put("obritix/rm/settings/timeoff/accrual/dayofweek", Integer.toString(value));
    }

    /**
     * Gets the day of week accrual occurs each week.
     * 
     * @return
     */
    public int getAccrualDayOfWeek() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/timeoff/accrual/dayofweek");
        return getInt(results, 1,  "obritix/rm/settings/timeoff/accrual/dayofweek");
    }


    /**
     * gets the value that determines if the shift swap functionality is on or off
     * @return true if shift swap is enabled otherwise false
     */
    public boolean getEnableShiftSwap() {
      String value = (String)m_settings.get("obritix/rm/shiftSwapEnable");
      // Unlike toBoolean, this getter treats a missing key as false, so shift swap is off until it
      // is set.
      return (value != null && "true".equals(value));
    }

    /**
     * sets the value that determines if the shift swap functionality is on or off
     * @param value true to turn shift swap on, otherwise false
     */
    public void setEnableShiftSwap(boolean value) {
      m_settings.put("obritix/rm/shiftSwapEnable", value ? "true" : "false");
    }

    /**
     * gets the value that determines if one way shift swaps are disabled
     * @return true if one way is disabled otherwise false
     */
    public boolean getDisableOneWayShiftSwap() {
      String value = (String)m_settings.get("obritix/rm/shiftSwapOneWayDisable");
      return (value != null && "true".equals(value));
    }

    /**
     * sets the value that determines if one way is disabled or not
     * @param value true to disable one way, otherwise false
     */
    public void setDisableOneWayShiftSwap(boolean value) {
      m_settings.put("obritix/rm/shiftSwapOneWayDisable", value ? "true" : "false");
    }

    /**
     * Method getCurrentOrgId.
     */
    public String getCurrentOrgId() {
        return m_currentOrgId;
    }

    /**
     * Method setCurrentOrgId.
     */
    public void setCurrentOrgId(String orgId) {
        m_currentOrgId = orgId;
    }

    /**
     * gets the shift swap org list, falling back to the current org id when
     * the list is empty
     * @return null if shift swap is disabled
     */
    public String getShiftSwapOrgListOverride()     {
      // A null result means shift swap is off; callers must not read it as an empty list.
      if (!getEnableShiftSwap()) {
        return null;
      }
      else {
        String str = getShiftSwapOrgList();
        // An empty or unset list falls back to the current org id, which can itself be null when
        // the one-argument constructor was used.
        if (StringUtil.isEmpty(str)) {
          return getCurrentOrgId();
        }
        else {
          return str;
        }
      }
    }

    /**
     * gets the org list
     * @return the org list or null if one has not been set
     */
    public String getShiftSwapOrgList() {
      String shiftSwapOrgList = (String)m_settings.get("obritix/rm/shiftSwapOrgList");
      if (shiftSwapOrgList != null) {
    	  // The map is read a second time and trimmed; a whitespace-only value becomes an empty
    	  // string rather than null.
    	  return ((String)m_settings.get("obritix/rm/shiftSwapOrgList")).trim();
      }
      return shiftSwapOrgList;
    }

    /**
     * sets the org list
     * @param value
     */
    public void setShiftSwapOrgList(String value) {
      m_settings.put("obritix/rm/shiftSwapOrgList", value);
    }
    
    /**
     * gets the group view org list
     * @return the org list or null if one has not been set
     */
    public String getGroupViewOrgList() {
      String groupViewOrgList = (String)m_settings.get("obritix/rm/GroupViewOrgList");
      if (groupViewOrgList != null) {
    	  // Same rule as the shift swap list: a present value is trimmed, a missing one stays
    	  // null.
    	  return ((String)m_settings.get("obritix/rm/GroupViewOrgList")).trim();
      }
      return groupViewOrgList;
    }

    /**
     * sets the org list
     * @param value
     */
    public void setGroupViewOrgList(String value) {
      m_settings.put("obritix/rm/GroupViewOrgList", value);
    }

  	/**
  	 * gets the value that determines if partial shift swaps are enabled or not
  	 * @return true if enabled otherwise false
  	 */
  	public boolean getAllowPartialShiftSwap() {
  		String value = (String)m_settings.get("obritix/rm/allowPartialShiftSwap");
  		return (value != null && "true".equals(value));
  	}

  	/**
  	 * sets the value that determines if partial shift swaps are enabled or not
  	 * @param value true to enable partial shift swaps, otherwise false
  	 */
  	public void setAllowPartialShiftSwap(boolean value) {
  		m_settings.put("obritix/rm/allowPartialShiftSwap", value ? "true" : "false");
  	}

    /**
     * Method getShiftSwapMaxNegotiationUpdates.
     * 
     * @return int
     */
    public int getShiftSwapMaxNegotiationUpdates() {
      String results;
      results = (String) m_settings.get("obritix/rm/maxSwapNegotiations");
      return getInt(results, 5, "obritix/rm/maxSwapNegotiations");
    }

    public void setShiftSwapMaxNegotiationUpdates(int amount) {
      // Negative amounts are stored as 0; a missing value reads back as 5.
      if (amount < 0)
        amount = 0;
      m_settings.put("obritix/rm/maxSwapNegotiations", Integer.toString(amount));
    }

  	/**
  	 * gets the value that determines if partial shift pickups are enabled or not
  	 * @return true if enabled otherwise false
  	 */
  	public boolean getAllowPartialShiftPickup() {
  		String value = (String)m_settings.get("obritix/rm/allowPartialShiftPickup");
  		return (value != null && "true".equals(value));
  	}

  	/**
  	 * sets the value that determines if partial shift pickups are enabled or not
  	 * @param value true to enable partial shift pickups, otherwise false
  	 */
  	public void setAllowPartialShiftPickup(boolean value) {
  		m_settings.put("obritix/rm/allowPartialShiftPickup", value ? "true" : "false");
  	}

  	/**
     * sets the color online leave is displayed in 
     *
     * @param value
     */
    public void setAvailableVactionColor(String value) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/availablecolor", value);
    }
    
    /**
     * gets the color online leave is displayed in
     * 
     * @return
     */
    public String getAvailableVactionColor() {
        return (String)m_settings.get("obritix/rm/shiftbiding/timeoff/availablecolor");
    }

    /**
     * sets the color working holidays are displayed in
     * 
     * @param value
     */
    public void setWorkingHolidayColor(String value) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/workingcolor", value);
    }
    
    /**
     * gets the color working holidays are displayed in
     * 
     * @return
     */
    public String getWorkingHolidayColor() {
      return (String)m_settings.get("obritix/rm/shiftbiding/timeoff/workingcolor");
    }

    /**
     * sets the color of online leave that is pending approval
     * 
     * @param value
     */
    public void setPendingColor(String value) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/pendingcolor", value);
    }
    
    /**
     * gets the color of online leave that is pending approval
     * 
     * @return
     */
    public String getPendingColor() {
        return (String)m_settings.get("obritix/rm/shiftbiding/timeoff/pendingcolor");
    }

    /**
     * sets the color of online leave that is scheduled
     * 
     * @param value
     */
    public void setScheduledColor(String value) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/scheduledcolor", value);
    }
    
    /**
     * gets the color of online leave that is scheduled
     * 
     * @return
     */
    public String getScheduledColor() {
        return (String)m_settings.get("obritix/rm/shiftbiding/timeoff/scheduledcolor");
    }

    /**
     * sets the color of online leave for agents when they have no time off available
     * 
     * @param value
     */
    public void setNoAvailableVacationColor(String value) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/noavailablecolor", value);
    }
    
    /**
     * gets the color of online leave for agents when they have no time off available
     * 
     * @return
     */
    public String getNoAvailableVacationColor() {
        return (String)m_settings.get("obritix/rm/shiftbiding/timeoff/noavailablecolor");
    }
    
    /**
     * sets the color of online leave for employees on non-operation days
     * 
     * @param value
     */
    public void setNonOperationDayColor(String value) {
    	m_settings.put("obritix/rm/shiftbiding/timeoff/nonoperationalcolor", value);
    }
    
    /**
     * gets the color of online leave for employees on non-operation days
     * 
     * @return
     */
    public String getNonOperationDayColor() {
        return (String)m_settings.get("obritix/rm/shiftbiding/timeoff/nonoperationalcolor");
    }

    /**
     * sets the color of online leave for agents they are completely blacked out
     * 
     * @param value
     */
    public void setBlackoutColor(String value) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/blackoutcolour", value);
    }
    
    /**
     * gets the color of online leave for agents they are completely blacked out
     * 
     * @return
     */
    public String getBlackoutColor() {
        return (String)m_settings.get("obritix/rm/shiftbiding/timeoff/blackoutcolour");
    }

    /**
     * sets the color non-working holidays are displayed in
     * 
     * @param value
     */
    public void setNonWorkingHolidayColor(String value) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/nonworkingcolor", value);
    }

    /**
     * gets the color non-working holidays are displayed in
     * 
     * @return
     */
    public String getNonWorkingHolidayColor() {
      return (String)m_settings.get("obritix/rm/shiftbiding/timeoff/nonworkingcolor");
    }

    /**
     * sets the policy name of the time off policy
     * 
     * @param value
     */
    public void setTimeOffPolicy(String value) {
        m_settings.put("obritix/rm/settings/timeoff/policy", value);
    }

    /**
     * gets the policy name of the time off policy
     * 
     * @return
     */
    public String getTimeOffPolicy() {
        return (String)m_settings.get("obritix/rm/settings/timeoff/policy");
    }

    /**
     * sets the policy name of the shift swap policy
     * 
     * @param value
     */
    public void setShiftSwapPolicy(String value) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/policy", value);
    }

    /**
     * gets the policy name of the shift swap policy
     * 
     * @return
     */
    public String getShiftSwapPolicy() {
        return (String)m_settings.get("obritix/rm/shiftbiding/timeoff/policy");
    }

    /**
     * sets the policy name of the shift bidding policy
     * 
     * @param value
     */
    public void setShiftBidPolicy(String value) {
        m_settings.put("obritix/rm/settings/shiftswap/policy", value);
    }

    /**
     * gets the policy name of the shift bidding policy
     * 
     * @return
     */
    public String getShiftBidPolicy() {
        return (String)m_settings.get("obritix/rm/settings/shiftswap/policy");
    }

    /**
     * sets the policy name of the custom shift requests policy
     * 
     * @param value
     */
    public void setCustomShiftPolicy(String value) {
        m_settings.put("obritix/rm/shiftbiding/custshift/policy", value);
    }

    /**
     * gets the policy name of the custom shift requests policy
     * 
     * @return
     */
    public String getCustomShiftPolicy() {
        return (String)m_settings.get("obritix/rm/shiftbiding/custshift/policy");
    }

    /**
     * sets the policy name of the flex time usage policy
     * 
     * @param value
     */
    public void setFlexTimePolicy(String value) {
        m_settings.put("obritix/rm/settings/flextime/policy", value);
    }

    /**
     * gets the policy name of the flex time usage policy
     * 
     * @return
     */
    public String getFlexTimePolicy() {
        return (String)m_settings.get("obritix/rm/settings/flextime/policy");
    }

    /**
     * gets the max value an agent can apply to their preferences
     * 
     * @return
     */
    public int getShiftBidMaxPref() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/shiftbiding/maxprefvalue");
        return getInt(results, 0, "obritix/rm/settings/shiftbiding/maxprefvalue");
    }

    /**
     * sets the max value an agent can apply to their preferences
     * 
     * @param amount
     */
    public void setShiftBidMaxPref(int amount) {
        // The setter never stores below 1, but a missing value reads as 0 through getInt.
        if (amount < 1) amount = 1;
        m_settings.put("obritix/rm/settings/shiftbiding/maxprefvalue", Integer.toString(amount));
    }

    /**
     * gets the setting to enforce unique preferences
     * 
     * @return
     */
    public boolean getEnforceUniquePreferences() {
        String value = (String)m_settings.get("obritix/rm/settings/shiftbiding/enforceUniquePreferences");
        return (value != null && "true".equals(value));
    }

    /**
     * sets the flag to enforce unique preferences
     * 
     * @param value
     */
    public void setEnforceUniquePreferences(boolean value) {
      m_settings.put("obritix/rm/settings/shiftbiding/enforceUniquePreferences", value ? "true" : "false");   
    }

    /**
     * gets the max bids per employee
     * 
     * @return
     */
    public int getShiftBidMaxBidsPerEmployee() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/shiftbiding/maxBidsPerEmployee");
        return getInt(results, 0, "obritix/rm/settings/shiftbiding/maxBidsPerEmployee");
    }

    /**
     * sets the max bids per employee
     * 
     * @param amount
     */
    public void setShiftBidMaxBidsPerEmployee(int amount) {
        // The setter never stores below 1, but a missing value reads as 0 through getInt.
        if (amount < 1) amount = 1;
        m_settings.put("obritix/rm/settings/shiftbiding/maxBidsPerEmployee", Integer.toString(amount));
    }

    /**
     * gets the emphasis factor weighting for employee seniority in
     * computing logic offer algorithm
     * 
     * @return
     */
    public float getShiftBidSeniorityFactor() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/shiftbiding/seniorityfactor");
        // An empty or missing value gives 0.0, but a malformed one throws NumberFormatException
        // from Float.parseFloat rather than falling back.
        return (results == null || results.length()== 0) ? 0.0f : Float.parseFloat(results);
    }

    /**
     * sets the emphasis factor weighting for employee seniority in
     * computing logic offer algorithm
     * 
     * @param factor
     */
    public void setShiftBidSeniorityFactor(float factor) {
        // Negative factors are stored as 0.0; NaN passes this check and is stored as "NaN".
        if (factor < 0.f) factor = 0.0f;
        m_settings.put("obritix/rm/settings/shiftbiding/seniorityfactor", Float.toString(factor));
    }

    /**
     * gets the emphasis factor weighting for shift preferences in
     * computing logic offer algorithm
     * 
     * @return
     */
    public float getShiftBidRankFactor() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/shiftbiding/rankfactor");
        // A missing or empty value gives 0.0; a malformed value throws NumberFormatException.
        return (results == null || results.length()== 0) ? 0.0f : Float.parseFloat(results);
    }

    /**
     * sets the emphasis factor weighting for shift preferences in
     * computing logic offer algorithm
     * 
     * @param factor
     */
    public void setShiftBidRankFactor(float factor) {
        if (factor < 0.f) factor = 0.0f;
        m_settings.put("obritix/rm/settings/shiftbiding/rankfactor", Float.toString(factor));
    }
    /**
     * sets the emphasis factor weighting for the bonus points in
     * computing logic offer algorithm
     * 
     * @param factor
     */
    public void setShiftBidBonusPointFactor(float factor) {
      if (factor < 0.f) factor = 0.0f;
      m_settings.put("obritix/rm/settings/shiftbiding/bonuspointfactor", Float.toString(factor));
    }
    /**
     * gets the emphasis factor weighting for the bonus points in
     * computing logic offer algorithm
     * 
     * @return
     */
    public float getShiftBidBonusPointFactor() {
      String results;
      results = (String)m_settings.get("obritix/rm/settings/shiftbiding/bonuspointfactor");
      // A missing or empty value gives 0.0; a malformed value throws NumberFormatException.
      return (results == null || results.length()== 0) ? 0.0f : Float.parseFloat(results);
    }

    /**
     * gets the value that determines if custom shift requests are on or off
     * @return
     */
    public boolean getEnableCustomShiftRequests() {
      String value = (String)m_settings.get("obritix/rm/custshift/enableCustomShiftRequests");
      return (value != null && "true".equals(value));
    }

    /**
     * sets the value that determines if custom shift requests are on or off
     * @param value
     */
    public void setEnableCustomShiftRequests(boolean value) {
      m_settings.put("obritix/rm/custshift/enableCustomShiftRequests", value ? "true" : "false");
    }

    /**
     * Gets flag to permit agents to request overtime before their shift.
     */
    public boolean getAllowOTBeforeShift(){
        String value = (String)m_settings.get("obritix/rm/custshift/allowOTBeforeShift");
        return (value != null && "true".equals(value));
    }

    /**
     * sets flag to permit agents to request overtime before their shift.
     */
    public void setAllowOTBeforeShift(boolean value){
        m_settings.put("obritix/rm/custshift/allowOTBeforeShift", value ? "true" : "false");
    }

    /**
     * Gets flag to permit agents to request overtime after their shift.
     */
    public boolean getAllowOTAfterShift(){
        String value = (String)m_settings.get("obritix/rm/custshift/allowOTAfterShift");
        return (value != null && "true".equals(value));
    }

    /**
     * sets flag to permit agents to request overtime after their shift.
     */
    public void setAllowOTAfterShift(boolean value){
        m_settings.put("obritix/rm/custshift/allowOTAfterShift", value ? "true" : "false");
    }

    /**
     * Gets flag to permit agents to request an entire overtime shift.
     */
    public boolean getAllowEntireOTShift(){
        String value = (String)m_settings.get("obritix/rm/custshift/allowEntireOTShift");
        return (value != null && "true".equals(value));
    }

    /**
     * sets flag to permit agents to request an entire overtime shift.
     */
    public void setAllowEntireOTShift(boolean value){
        m_settings.put("obritix/rm/custshift/allowEntireOTShift", value ? "true" : "false");
    }

    /**
     * Gets flag to permit agents to request extension before their regular shift.
     */
    public boolean getAllowRegularExtensionBeforeShift(){
        String value = (String)m_settings.get("obritix/rm/custshift/allowRegularExtensionBeforeShift");
        return (value != null && "true".equals(value));
    }

    /**
     * sets flag to permit agents to request extension before their regular shift.
     */
    public void setAllowRegularExtensionBeforeShift(boolean value){
        m_settings.put("obritix/rm/custshift/allowRegularExtensionBeforeShift", value ? "true" : "false");
    }

    /**
     * Gets flag to permit agents to request extension after their regular shift.
     */
    public boolean getAllowRegularExtensionAfterShift(){
        String value = (String)m_settings.get("obritix/rm/custshift/allowRegularExtensionAfterShift");
        return (value != null && "true".equals(value));
    }

    /**
     * sets flag to permit agents to request extension after their regular shift.
     */
    public void setAllowRegularExtensionAfterShift(boolean value){
        m_settings.put("obritix/rm/custshift/allowRegularExtensionAfterShift", value ? "true" : "false");
    }

    /**
     * Gets flag to permit agents to work entire regular shift
     */
    public boolean getAllowEntireRegularShift(){
        String value = (String)m_settings.get("obritix/rm/custshift/allowEntireRegularShift");
        return (value != null && "true".equals(value));
    }

    /**
     * Gets flag to permit agents to edit overtime gap
     */
    public boolean getAllowEditOvertimeGap(){
        String value = (String)m_settings.get("obritix/rm/custshift/allowEditOvertimeGap");
        return (value != null && "true".equals(value));
    }

    /**
     * Gets flag to permit agents to edit overtime duration
     */
    public boolean getAllowEditOvertimeDuration(){
    	String value = (String)m_settings.get("obritix/rm/custshift/allowEditOvertimeDuration");
    	return (value != null && "true".equals(value));
    }
    
    /**
     * sets flag to permit agents to work entire regular shift
     */
    public void setAllowEntireRegularShift(boolean value){
        m_settings.put("obritix/rm/custshift/allowEntireRegularShift", value ? "true" : "false");
    }

    /**
     * sets flag to permit agents to edit overtime gap
     */
    public void setAllowEditOvertimeGap(boolean value) {
        m_settings.put("obritix/rm/custshift/allowEditOvertimeGap", value ? "true" : "false");
    }

    /**
     * sets flag to permit agents to edit overtime duration
     */
    public void setAllowEditOvertimeDuration(boolean value) {
    	m_settings.put("obritix/rm/custshift/allowEditOvertimeDuration", value ? "true" : "false");
    }

    /**
     * Gets flag to permit agents to request shift changes
     */
    public boolean getAllowShiftChangeRequests() {
        String value = (String)m_settings.get("obritix/rm/custshift/allowShiftChangeRequests");
        return (value != null && "true".equals(value));    	
    }

    /**
     * sets flag to permit agents to request shift changes
     */
    public void setAllowShiftChangeRequests(boolean value) {
    	m_settings.put("obritix/rm/custshift/allowShiftChangeRequests", value ? "true" : "false");
    }
    
    /**
     * gets flag to allow agents to request extension during gap in their
     * shift.
     */
    public boolean getAllowRegularExtensionDuringGap() {
        String value = (String)m_settings.get("obritix/rm/custshift/allowRegularExtensionDuringGap");
        return (value != null && "true".equals(value));
    }
    
    /**
     * sets flag to allow agents to request extension during gap in their
     * shift.
     */
    public void setAllowRegularExtensionDuringGap(boolean value) {
        m_settings.put("obritix/rm/custshift/allowRegularExtensionDuringGap", value ? "true" : "false");        
    }

    /**
     * sets heat map number of people (tolerance) above the forecast
     * required in order to flag [CONTACTCENTRE]
     */
    public void setContactAboveReqTolerance(int value) {
        // Clamped to 0 through MAX_HEAT_MAP_TOLERANCE, so -5 is stored as 0 and 150 as 100.
        if (value < 0) value = 0;
        else if (value > MAX_HEAT_MAP_TOLERANCE) value = MAX_HEAT_MAP_TOLERANCE;
        m_settings.put("fs/settings/ContactAboveReqTolerance", Integer.toString(value));
    }
    
    /**
     * gets heat map number of people (tolerance) above the forecast
     * required in order to flag. [CONTACTCENTRE]
     * @return the tolerance (if the key/value pair does not exist,then returns the default of 10)
     */
    public int getContactAboveReqTolerance() {
        String results;
        results = (String)m_settings.get("fs/settings/ContactAboveReqTolerance");
        // Unlike the values read through getInt, an empty or non-numeric stored value makes this
        // throw NumberFormatException; only a missing key yields the default of 10.
        return (results == null) ? 10 : Integer.parseInt(results);
    }

    /**
     * sets heat map number of people (tolerance) below the forecast
     * required in order to flag [CONTACTCENTRE]
     */
    public void setContactBelowReqTolerance(int value) {
        if (value < 0) value = 0;
        else if (value > MAX_HEAT_MAP_TOLERANCE) value = MAX_HEAT_MAP_TOLERANCE;
        m_settings.put("fs/settings/ContactBelowReqTolerance", Integer.toString(value));
    }
    
    /**
     * gets heat map number of people (tolerance) below the forecast
     * required in order to flag. [CONTACTCENTRE]
     * @return the tolerance (if the key/value pair does not exist,then returns the default of 10)
     */
    public int getContactBelowReqTolerance() {
        String results;
        results = (String)m_settings.get("fs/settings/ContactBelowReqTolerance");
        // A blank or malformed value throws NumberFormatException here; only a missing key gives
        // 10.
        return (results == null) ? 10 : Integer.parseInt(results);
    }

    /**
     * sets heat map number of people (tolerance) above the forecast
     * required in order to flag [PROJECT]
     */
    public void setProjectAboveReqTolerance(int value) {
        if (value < 0) value = 0;
        else if (value > MAX_HEAT_MAP_TOLERANCE) value = MAX_HEAT_MAP_TOLERANCE;
        m_settings.put("fs/settings/ProjectAboveReqTolerance", Integer.toString(value));
    }
    
    /**
     * gets heat map number of people (tolerance) above the forecast
     * required in order to flag. [PROJECT]
     * @return the tolerance (if the key/value pair does not exist,then returns the default of 10)
     */
    public int getProjectAboveReqTolerance() {
        String results;
        results = (String)m_settings.get("fs/settings/ProjectAboveReqTolerance");
        // A blank or malformed value throws NumberFormatException here; only a missing key gives
        // 10.
        return (results == null) ? 10 : Integer.parseInt(results);
    }

    /**
     * sets heat map number of people (tolerance) below the forecast
     * required in order to flag [PROJECT]
     */
    public void setProjectBelowReqTolerance(int value) {
        if (value < 0) value = 0;
        else if (value > MAX_HEAT_MAP_TOLERANCE) value = MAX_HEAT_MAP_TOLERANCE;
        m_settings.put("fs/settings/ProjectBelowReqTolerance", Integer.toString(value));
    }
    
    /**
     * gets heat map number of people (tolerance) below the forecast
     * required in order to flag. [PROJECT]
     * @return the tolerance (if the key/value pair does not exist,then returns the default of 10)
     */
    public int getProjectBelowReqTolerance() {
        String results;
        results = (String)m_settings.get("fs/settings/ProjectBelowReqTolerance");
        // A blank or malformed value throws NumberFormatException here; only a missing key gives
        // 10.
        return (results == null) ? 10 : Integer.parseInt(results);
    }

    /**
     * sets flag to allow agents to make up time before their scheduled time
     * @param value
     */
    public void setAllowMakeupBeforeShift(boolean value) {
        m_settings.put("obritix/rm/settings/flextime/allowmakeupbeforeshift",value?"true":"false");
    }

    /**
     * gets where agents are allowed to make up a shift before their scheduled time
     * @return
     */
    public boolean getAllowMakeupBeforeShift() {
        String results ;
        results = (String)m_settings.get("obritix/rm/settings/flextime/allowmakeupbeforeshift");
        return toBoolean(results);
    }
     
    /**
     * sets flag to allow agents to make up time after their scheduled time
     * @param value
     */
    public void setAllowMakeupAfterShift(boolean value) {
        m_settings.put("obritix/rm/settings/flextime/allowmakeupaftershift",value?"true":"false");
    }

    /**
     * gets where agents are allowed to make up a shift after their scheduled time
     * @return
     */
    public boolean getAllowMakeupAfterShift() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/flextime/allowmakeupaftershift");
        return toBoolean(results);
    }
    
    /**
     * sets flag to allow agents to make up time during gap in their
     * scheduled time
     * @param value
     */
    public void setAllowMakeupInGap(boolean value) {
        m_settings.put("obritix/rm/settings/flextime/allowmakeupingap",value?"true":"false");
    }

    /**
     * gets where agents are allowed to make up a shift during a gap in their scheule
     * @return
     */
    public boolean getAllowMakeupInGap() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/flextime/allowmakeupingap");
        return toBoolean(results);
    }
    
    /**
     * sets flag to limit flex time offs to start of shift block
     * @param value
     */
    public void setLimitFlexTimeOffToStartOfShiftBlock(boolean value) {
        m_settings.put("obritix/rm/settings/flextime/limitflextimeoffstartofshiftblock",value?"true":"false");
    }
    
    /**
     * gets flag to limit flex time offs to start of shift block
     * @return
     */
    public boolean getLimitFlexTimeOffToStartOfShiftBlock() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/flextime/limitflextimeoffstartofshiftblock");
        return toBoolean(results);
    }

    /**
     * sets flag to consecutive flex time offs
     * @param value
     */
    public void setAllowConsecutiveFlex(boolean value) {
        m_settings.put("obritix/rm/settings/flextime/allowconsecflex",value?"true":"false");
    }
    
    /**
     * gets flag to allow consecutive flex time offs
     * @return
     */
    public boolean getAllowConsecutiveFlex() {
        String results;
        results = (String)m_settings.get("obritix/rm/settings/flextime/allowconsecflex");
        return toBoolean(results);
    }

    /**
     * sets the value that determines if the bid pages display bids based on the employees
     * employment type
     * 
     * @param value
     */
    public void setFilterBidOptionsByEmpType(boolean value) {
        m_settings.put("obritix/rm/settings/shiftbiding/filterBidOptionsByEmpType", value?"true":"false");       
    }

    /**
     * gets the value that determines if the bid pages display bids based on the employees
     * employment type
     * 
     * @return 
     */
    public boolean getFilterBidOptionsByEmpType() {
        String value = (String)m_settings.get("obritix/rm/settings/shiftbiding/filterBidOptionsByEmpType");
        return (value != null && "true".equals(value));        
    }
    

  /**
   * sets the value that determines if the bid pages display the description of 
   * the bid template
   * 
   * @param value
   */
  public void setDisplayBidTemplateDes(boolean value) {
      m_settings.put("obritix/rm/settings/shiftbiding/displayBidTemplateDesc", value?"true":"false");       
  }

  /**
   * gets the value that determines if the bid pages display the description of 
   * the bid template
   * 
   * @return 
   */
  public boolean getDisplayBidTemplateDes() {
      String value = (String)m_settings.get("obritix/rm/settings/shiftbiding/displayBidTemplateDesc");
      return (value != null && "true".equals(value));        
  }

  /**
   * Required Pay Period Hours
   */
  
  public String getRequiredPayPeriodHoursPeriod() {
	  String results;
      results = (String)m_settings.get("obritix/rm/settings/RequiredPayPeriodPeriod");
      return results;
  }
  
  public void setRequiredPayPeriodHoursPeriod(String v) {
	  m_settings.put("obritix/rm/settings/RequiredPayPeriodPeriod", v);
  }
  
  public boolean getRequiredPayPeriodHoursTrack() {
      String results;
      results = (String)m_settings.get("obritix/rm/settings/RequiredPayPeriodTrack");
      return toBoolean(results);
  }

  public void setRequiredPayPeriodHoursTrack(boolean v) {
      m_settings.put("obritix/rm/settings/RequiredPayPeriodTrack", v?"true":"false");
  }
  
  /**
   * The stored date is parsed with the default time zone, while the setter formats it in GMT, so a
   * round trip can move the date by one day depending on the server's zone.
   */
  public Date getRequiredPayPeriodHoursStartDate() {
      String results;
      try {
	      results = (String)m_settings.get("obritix/rm/settings/RequiredPayPeriodStartDate");
	      // A missing, empty or "0" value yields the current date and time, not a fixed date, so
	      // two calls can return different values.
	      if (results == null || results.isEmpty() || "0".equals(results))
	    	  return new Date();
	      // A new formatter is made on each call because SimpleDateFormat is not thread safe;
	      // sharing one instance across threads can corrupt results.
	      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          return sdf.parse(results);
      } catch (Exception e) {
    	  // Any parse failure, or a value that is not a String, is rethrown unchecked instead of
    	  // falling back to a default as the integer getters do.
    	  throw new IllegalStateException(e);
      }
  }

  public void setRequiredPayPeriodHoursStartDate(Date dt) {
	    // The value is written as "yyyy-MM-dd" in GMT, so for example a Date of 2:00 local time in
	    // a zone ahead of GMT is stored as the previous day.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT")); // set  timezone as  GMT
        String date = sdf.format(dt);
        m_settings.put("obritix/rm/settings/RequiredPayPeriodStartDate", date);
   
  }

    /*
    * parses an integer setting value; returns the default when the
    * value is empty or not a valid integer.
    */
    private int getInt(String value, int defaultValue, String name) {
        // A blank value and a malformed value both return the default; only the malformed case is
        // logged, at debug level, so bad stored data can go unnoticed.
        try {
            if(StringUtil.isEmptyOrWhiteSpace(value)){
                return defaultValue;
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            // Doubled single quotes are needed because MessageFormat treats a lone quote as an
            // escape and would drop the braces around the placeholders.
            String msg = MessageFormat.format("Invalid RM setting value ''{0}'' for key ''{1}'', returning default ''{2}''.", value, name, defaultValue);
            LOG.debug(msg, nfe);
            return defaultValue;
        }
    }
}
