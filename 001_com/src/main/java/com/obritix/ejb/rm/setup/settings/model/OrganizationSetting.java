package com.obritix.ejb.rm.setup.settings.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.Log;

import java.io.Serializable;
import java.util.Map;

/**
 * Typed view over one shared settings map whose values are expected to be strings. Every getter
 * casts to String, so any non-string value stored under a read key throws ClassCastException. Keys
 * are literal path strings, and each getter and setter pair must use the identical key.
 */
public class OrganizationSetting implements Serializable {

    /**
     * The settings and ancestor maps are serialized with this object, so their contents must be
     * serializable. LOG is static and is never serialized.
     */
    private static final long serialVersionUID = 1L;

    /** The Constant LOG. */
    private static Category LOG = Log.initCategory(OrganizationSetting.class.getName());

    /** The collection of settings */
    public Map<String, Object> m_settings;

    /** The collection of ancestor names based on the organization name setting key */
    public Map<String, String> m_ancestors;

    /** The collection of ancestor IDs based on the organization id setting key */
    public Map<String, ID> m_ancestorIDs;

    /** The current org id, used as fallback for the shift swap org list **/
    private String m_currentOrgId;

    /**
     * Creates a new instance of OrganizationSetting
     * 
     * @param settings
     *            The collection of settings
     */
    public OrganizationSetting(Map settings) {
        // Stores the caller's map reference without copying it. Later setValue and setter calls
        // write into that same map. m_ancestors and m_ancestorIDs stay null here, so setAncestor,
        // getAncestor, setAncestorID and getAncestorID throw NullPointerException until the
        // matching set method supplies a map.
        this.m_settings = settings;
    }

    /**
     * Like the single-argument form, but also records the org id returned by
     * getShiftSwapOrgListOverride when the org list is empty. The ancestor maps remain null.
     */
    public OrganizationSetting(Map settings, String currentOrgId) {
        this.m_settings = settings;
        this.m_currentOrgId = currentOrgId;
    }

    /**
     * Creates a new instance of OrganizationSetting
     * 
     * @param settings
     *            The collection of settings
     * @param ancestors
     *            The collection of ancestor names based on the organization name setting key
     * @param currentOrgId
     *            The current org id
     */
    public OrganizationSetting(Map settings, Map ancestors, String currentOrgId) {
        // Leaves m_ancestorIDs null, so the ancestor ID accessors need setAncestorIDs first.
        this.m_settings = settings;
        this.m_ancestors = ancestors;
        this.m_currentOrgId = currentOrgId;
    }

    /**
     * Creates a new instance of OrganizationSetting
     * 
     * @param settings
     *            The collection of settings
     * @param ancestors
     *            The collection of ancestor names based on the organization name setting key
     * @param ancestorIDs
     *            The collection of ancestor IDs based on the organization id setting key
     * @param currentOrgId
     *            The current org id
     */
    public OrganizationSetting(Map settings, Map ancestors, Map<String, ID> ancestorIDs, String currentOrgId) {
        // All three maps are held by reference, so changes made through this object are visible to
        // whoever passed them in.
        this.m_settings = settings;
        this.m_ancestors = ancestors;
        this.m_ancestorIDs = ancestorIDs;
        this.m_currentOrgId = currentOrgId;
    }

    /**
     * Get all settings
     */
    public Map getValues() {
        return this.m_settings;
    }

    /**
     * Set all settings
     */
    public void setValues(Map settings) {
        this.m_settings = settings;
    }

    /**
     * Get all ancestor names based on the organization name setting key
     */
    public Map getAncestors() {
        return this.m_ancestors;
    }

    /**
     * Set all ancestor names based on the organization name setting key
     */
    public void setAncestors(Map ancestors) {
        this.m_ancestors = ancestors;
    }

    /**
     * Get all ancestor IDs based on the organization id setting key
     */
    public Map<String, ID> getAncestorIDs() {
        return this.m_ancestorIDs;
    }

    /**
     * Set all ancestor IDs based on the organization id setting key
     */
    public void setAncestorIDs(Map<String, ID> ancestorIDs) {
        this.m_ancestorIDs = ancestorIDs;
    }

    /**
     * Set the value of a key
     * 
     * @param keyName
     *            The key name
     * @param value
     *            Associate value
     */
    public void setValue(String keyName, String value) {
        m_settings.put(keyName, value);
    }

    /**
     * Get the associated value to the name key
     * 
     * @param keyName
     *            The key name
     * @return The value associated to that key
     */
    public String getValue(String keyName) {
        // Returns null when the key is absent. Settings stored as non-strings throw
        // ClassCastException here.
        return (String) m_settings.get(keyName);
    }

    /**
     * Set the name of an ancestor based on the associated key of organization name setting
     * 
     * @param keyName
     *            The key name
     * @param ancestor
     *            Ancestor name
     */
    public void setAncestor(String keyName, String ancestor) {
        m_ancestors.put(keyName, ancestor);
    }

    /**
     * Get the name of an ancestor based on the associated key of organization name setting
     * 
     * @param keyName
     *            The key name
     */
    public String getAncestor(String keyName) {
        return (String) m_ancestors.get(keyName);
    }

    /**
     * Set the ID of an ancestor based on the associated key of organization name setting
     * 
     * @param keyName
     *            The key name
     * @param ancestorID
     *            Ancestor ID
     */
    public void setAncestorID(String keyName, ID ancestorID) {
        m_ancestorIDs.put(keyName, ancestorID);
    }

    /**
     * Get the ID of an ancestor based on the associated key of organization name setting
     * 
     * @param keyName
     *            The key name
     */
    public ID getAncestorID(String keyName) {
        return (ID) m_ancestorIDs.get(keyName);
    }

    /**
     * if value is null then true, else if it equals the "true" string it will return true,
     * otherwise false
     */
    public static boolean toBoolean(String value) {
        // A missing setting counts as enabled, so flags read through this method default to on.
        // Only the exact, case-sensitive "true" is on; "TRUE", "yes" and "false" are all off. The
        // shift swap, partial, custom shift and OT flags below use the opposite rule: null counts
        // as off.
        return ((value == null) || (value.equals("true")));
    }

    public void setManagerTimeOffWorkflowActive(boolean enabled) {
        String sVal = (enabled) ? "true" : "false";
        // Writes the literal "true" or "false", so the value read back matches the argument.
        m_settings.put("obritix/rm/settings/processvacationrequest", sVal);
    }

    public boolean getManagerTimeOffWorkflowActive() {
        // Uses the default-on rule, so an org that has never saved this key has the manager
        // workflow active.
        String results = (String) m_settings.get("obritix/rm/settings/processvacationrequest");
        return OrganizationSetting.toBoolean(results);
    }

    // Agent Side Time Off settings
    public void setAgentTimeOffWorkflowActive(String enabled) {
        // The raw string is stored unchecked. Only null or exactly "true" reads back as active;
        // any other text, including "True", reads as inactive.
        m_settings.put("obritix/rm/settings/requestvacation", enabled);
    }

    public boolean getAgentTimeOffWorkflowActive() {
        String results = (String) m_settings.get("obritix/rm/settings/requestvacation");
        return OrganizationSetting.toBoolean(results);
    }

    /** Maximum number of time off choices any employee can select */
    public void setTimeOffChoicesCount(int timeOffChoicesCount) {
        // Clamps the count to the range 1 to MAX_TIME_OFF_CHOICES_COUNT (53). For example, 0 is
        // stored as "1" and 60 is stored as "53".
        if (timeOffChoicesCount < 1)
            timeOffChoicesCount = 1;
        else if (timeOffChoicesCount > MAX_TIME_OFF_CHOICES_COUNT)
            timeOffChoicesCount = MAX_TIME_OFF_CHOICES_COUNT;

        m_settings.put("obritix/rm/settings/timeoffchoicescount", Integer
                .toString(timeOffChoicesCount));
    }

    public int getTimeOffChoicesCount() {
        String results = (String) m_settings.get("obritix/rm/settings/timeoffchoicescount");

        // A missing key gives 1. Non-numeric stored text throws NumberFormatException here, unlike
        // the accrual getters, which log the error and fall back.
        return (results == null) ? 1 : Integer.parseInt(results);
    }

    public void setTimeOffRoundingOption(int timeInterval) {
        // Values below 1 become TIME_INTERVAL_DEFAULT (15), not 1, so 0 and -5 are both stored as
        // "15".
        if (timeInterval < 1)
            timeInterval = TIME_INTERVAL_DEFAULT;

        m_settings.put("calbeno/rm/timeoff/TimeInterval", Integer.toString(timeInterval));
    }

    public int getTimeOffRoudingOption() {
        String results = (String) m_settings.get("calbeno/rm/timeoff/TimeInterval");

        // A missing key gives the same default of 15 that the setter substitutes for invalid
        // input.
        return (results == null) ? TIME_INTERVAL_DEFAULT : Integer.parseInt(results);
    }

    public void setAllowAgentEscalations(boolean allowed) {
        String sVal = (allowed) ? "true" : "false";

        m_settings.put("obritix/rm/settings/allowrequestescalation", sVal);
    }

    public boolean getAllowAgentEscalations() {
        String results = (String) m_settings.get("obritix/rm/settings/allowrequestescalation");
        return OrganizationSetting.toBoolean(results);
    }

    // This setting determine if the agents can see the auto processing rules or not
    public void setAllowAgentsViewAutoProcessingRules(boolean allowed) {
        String sVal = (allowed) ? "true" : "false";
        m_settings.put("obritix/rm/settings/showautoprocessingrule", sVal);
    }

    public boolean getAllowAgentsViewAutoProcessingRules() {
        String results = (String) m_settings.get("obritix/rm/settings/showautoprocessingrule");
        return OrganizationSetting.toBoolean(results);
    }

    /** This will allow ONLY timeoff not pending one from being visible to agents */
    public void setAllowAgentsViewTimeoff(boolean allowed) {
        String sVal = (allowed) ? "true" : "false";
        m_settings.put("obritix/rm/settings/showscheduledtimeoff", sVal);
    }

    /** This will allow pending timeoff from being visible to agents */
    public void setAllowAgentsViewPending(boolean allowed) {
        String sVal = (allowed) ? "true" : "false";
        m_settings.put("obritix/rm/settings/showpendingtimeoff", sVal);
    }

    public boolean getAllowAgentsViewTimeoff() {
        String results = (String) m_settings.get("obritix/rm/settings/showscheduledtimeoff");
        return OrganizationSetting.toBoolean(results);
    }

    public boolean getAllowAgentsViewPending() {
        String results = (String) m_settings.get("obritix/rm/settings/showpendingtimeoff");
        return OrganizationSetting.toBoolean(results);
    }

    public void setUseEmployeeAniversaryDate(boolean enabled) {
        String sVal = (enabled) ? "true" : "false";
        m_settings.put("obritix/rm/settings/timeoff/anniversaryyear", sVal);
    }

    public boolean getUseEmployeeAniversaryDate() {
        String results = (String) m_settings.get("obritix/rm/settings/timeoff/anniversaryyear");
        return OrganizationSetting.toBoolean(results);
    }

    public void setUseEmployeeFixedDate(boolean enabled) {
        // Fixed date and anniversary date share one key as logical opposites. Setting fixed to
        // true stores "false" under the anniversary key.
        setUseEmployeeAniversaryDate(!enabled);
    }

    public boolean getUseEmployeeFixedDate() {
        // Because a missing anniversary key reads as true, a missing key also makes this return
        // false.
        return !getUseEmployeeAniversaryDate();
    }

    public void setEmployeeFixedDateMonth(int month) {
        // The month is zero-based: 0 to 11 is the accepted range, and out-of-range input clamps to
        // the nearest end. The getter's default of 0 is the first month.
        if (month < 0)
            month = 0;
        else if (month > 11)
            month = 11;

        m_settings.put("obritix/rm/settings/timeoff/fixeddate/month", Integer.toString(month));
    }

    public int getEmployeeFixedDateMonth() {
        String results = (String) m_settings.get("obritix/rm/settings/timeoff/fixeddate/month");

        return (results == null) ? 0 : Integer.parseInt(results);
    }

    public void setEmployeeFixedDateDay(int day) {
        // The day is clamped to 1 to 31 without checking month length, so a stored day can exceed
        // the days in the chosen month, such as 31 with a 30-day month.
        if (day < 1)
            day = 1;
        else if (day > 31)
            day = 31;
        m_settings.put("obritix/rm/settings/timeoff/fixeddate/day", Integer.toString(day));
    }

    public int getEmployeeFixedDateDay() {
        String results = (String) m_settings.get("obritix/rm/settings/timeoff/fixeddate/day");

        return (results == null) ? 1 : Integer.parseInt(results);
    }

    public void setAccrualDayOfMonth(int day) {

        // Same 1 to 31 clamp as the fixed date day. The day is not validated against any
        // particular month.
        if (day < 1) {
            day = 1;
        } else if (day > 31) {
            day = 31;
        }

        m_settings.put("obritix/rm/settings/timeoff/accrual/dayofmonth", Integer.toString(day));

    }

    public int getAccrualDayOfMonth() {
        String results = (String) m_settings.get("obritix/rm/settings/timeoff/accrual/dayofmonth");
        int value = 1;
        try {
            // A missing key gives 1. Unparseable text logs a warning and also yields 1, because
            // value keeps its initial value when parseInt throws.
            value = (results == null) ? 1 : Integer.parseInt(results);
        } catch (NumberFormatException ex) {
            LOG.warn(" The value has wrong format to parse to int: " + ex.getLocalizedMessage());
        }

        return value;
    }

    public void setAccrualDayOfWeek(int day) {

        // Clamps to the range 1 to 7. The setter does not define which weekday 1 stands for.
        if (day < 1) {
            day = 1;
        } else if (day > 7) {
            day = 7;
        }

        m_settings.put("obritix/rm/settings/timeoff/accrual/dayofweek", Integer.toString(day));

    }

    public int getAccrualDayOfWeek() {
        String results = (String) m_settings.get("obritix/rm/settings/timeoff/accrual/dayofweek");
        int value = 1;
        try {
            // Falls back to 1 on a missing key or unparseable text, logging a warning only for the
            // latter.
            value = (results == null) ? 1 : Integer.parseInt(results);
        } catch (NumberFormatException ex) {
            LOG.warn(" The value has wrong format to parse to int: " + ex.getLocalizedMessage());
        }

        return value;
    }

    /** Determines if the group's agents can post ShiftSwap tools on their Org Group */
    public boolean getEnableShiftSwap() {
        String enable = (String) m_settings.get("obritix/rm/shiftSwapEnable");
        // Defaults to off, unlike toBoolean: only a stored "true" enables shift swap.
        return ((enable != null) && (enable.equals("true")));
    }

    public void setEnableShiftSwap(boolean bEnable) {
        String sVal = (bEnable) ? "true" : "false";
        m_settings.put("obritix/rm/shiftSwapEnable", sVal);
    }

    /** Determines if one-way shift swaps are disabled */
    public boolean getDisableOneWayShiftSwap() {
        String disable = (String) m_settings.get("obritix/rm/shiftSwapOneWayDisable");
        return ((disable != null) && (disable.equals("true")));
    }

    public void setDisableOneWayShiftSwap(boolean bDisable) {
        String sVal = (bDisable) ? "true" : "false";
        m_settings.put("obritix/rm/shiftSwapOneWayDisable", sVal);
    }

    // Shift Swap Current Org Id
    public String getCurrentOrgId() {
        return m_currentOrgId;
    }

    public void setCurrentOrgId(String currentOrgId) {
        this.m_currentOrgId = currentOrgId;
    }

    /** getShiftSwapOrgList, falling back to the current org id if empty */
    public String getShiftSwapOrgListOverride() {
        // When shift swap is disabled this returns null, even if an org list is stored.
        if (getEnableShiftSwap() == false)
            return null;
        String str = getShiftSwapOrgList();
        // An empty org list falls back to the current org id, which may itself be null if no
        // constructor or setter supplied one.
        if (StringUtil.isEmpty(str))
            return getCurrentOrgId();

        return str;
    }

    /** List of Orgs that will be part of the shift swap */
    public String getShiftSwapOrgList() {
        String shiftSwapOrgs = (String) m_settings.get("obritix/rm/shiftSwapOrgList");
        if (shiftSwapOrgs != null) {
            // Stored text is trimmed before return, so a whitespace-only list comes back as "" and
            // the override then treats it as empty. A missing key returns null.
            return ((String) m_settings.get("obritix/rm/shiftSwapOrgList")).trim();
        } else {
            return shiftSwapOrgs;
        }
    }

    public void setShiftSwapOrgList(String sOrgs) {
        m_settings.put("obritix/rm/shiftSwapOrgList", sOrgs);
    }

    /** List of Orgs for the group view */
    public String getGroupViewOrgList() {
        String groupViewOrgs = (String) m_settings.get("obritix/rm/GroupViewOrgList");
        if (groupViewOrgs != null) {
            // Trimmed the same way as the shift swap list. A missing key returns null.
            return ((String) m_settings.get("obritix/rm/GroupViewOrgList")).trim();
        } else {
            return groupViewOrgs;
        }
    }

    public void setGroupViewOrgList(String sOrgs) {
        m_settings.put("obritix/rm/GroupViewOrgList", sOrgs);
    }

    /** Allow partial shift swap */
    public boolean getAllowPartialShiftSwap() {
        String allowPartial = (String) m_settings.get("obritix/rm/allowPartialShiftSwap");
        return ((allowPartial != null) && (allowPartial.equals("true")));
    }

    public void setAllowPartialShiftSwap(boolean bAllow) {
        String sVal = (bAllow) ? "true" : "false";
        m_settings.put("obritix/rm/allowPartialShiftSwap", sVal);
    }

    /** Maximum number of shift swap negotiations */
    public int getShiftSwapMaxNegotiationUpdates() {
        String results = (String) m_settings.get("obritix/rm/maxSwapNegotiations");
        // A missing or zero-length value gives 5. Whitespace or other non-numeric text throws
        // NumberFormatException.
        return ((results == null) || (results.length() == 0)) ? 5 : Integer.parseInt(results);
    }

    public void setShiftSwapMaxNegotiationUpdates(int negotiationUpdates) {
        // Negative input becomes 0. There is no upper bound, and 0 is stored as a valid value
        // distinct from the default of 5.
        if (negotiationUpdates < 0) {
            negotiationUpdates = 0;
        }
        m_settings.put("obritix/rm/maxSwapNegotiations", Integer.toString(negotiationUpdates));
    }

    public boolean getAllowPartialShiftPickup() {
        String allowPartial = (String) m_settings.get("obritix/rm/allowPartialShiftPickup");
        return ((allowPartial != null) && (allowPartial.equals("true")));
    }

    public void setAllowPartialShiftPickup(boolean bAllow) {
        String sVal = (bAllow) ? "true" : "false";
        m_settings.put("obritix/rm/allowPartialShiftPickup", sVal);
    }

    // time off colors for shift bid
    public void setAvailableVactionColor(String sColor) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/availablecolor", sColor);
    }

    public String getAvailableVactionColor() {
        return (String) m_settings.get("obritix/rm/shiftbiding/timeoff/availablecolor");
    }

    public void setWorkingHolidayColor(String sColor) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/workingcolor", sColor);
    }

    public String getWorkingHolidayColor() {
        return (String) m_settings.get("obritix/rm/shiftbiding/timeoff/workingcolor");
    }

    public void setPendingColor(String sColor) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/pendingcolor", sColor);
    }

    public String getPendingColor() {
        return (String) m_settings.get("obritix/rm/shiftbiding/timeoff/pendingcolor");
    }

    public void setScheduledColor(String sColor) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/scheduledcolor", sColor);
    }

    public String getScheduledColor() {
        return (String) m_settings.get("obritix/rm/shiftbiding/timeoff/scheduledcolor");
    }

    public void setNoAvailableVacationColor(String sColor) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/noavailablecolor", sColor);
    }

    public String getNoAvailableVacationColor() {
        return (String) m_settings.get("obritix/rm/shiftbiding/timeoff/noavailablecolor");
    }

    public void setNonOperationDayColor(String sColor) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/nonoperationalcolor", sColor);
    }

    public String getNonOperationDayColor() {
        return (String) m_settings.get("obritix/rm/shiftbiding/timeoff/nonoperationalcolor");
    }

    public void setBlackoutColor(String sColor) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/blackoutcolour", sColor);
    }

    public String getBlackoutColor() {
        return (String) m_settings.get("obritix/rm/shiftbiding/timeoff/blackoutcolour");
    }

    public void setNonWorkingHolidayColor(String sColor) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/nonworkingcolor", sColor);
    }

    public String getNonWorkingHolidayColor() {
        return (String) m_settings.get("obritix/rm/shiftbiding/timeoff/nonworkingcolor");
    }

    // policies for some user features
    public void setTimeOffPolicy(String sPolicy) {
        m_settings.put("obritix/rm/settings/timeoff/policy", sPolicy);
    }

    public String getTimeOffPolicy() {
        return (String) m_settings.get("obritix/rm/settings/timeoff/policy");
    }

    public void setShiftSwapPolicy(String sPolicy) {
        m_settings.put("obritix/rm/shiftbiding/timeoff/policy", sPolicy);
    }

    public String getShiftSwapPolicy() {
        return (String) m_settings.get("obritix/rm/shiftbiding/timeoff/policy");
    }

    public void setShiftBidPolicy(String sPolicy) {
        m_settings.put("obritix/rm/settings/shiftswap/policy", sPolicy);
    }

    public String getShiftBidPolicy() {
        return (String) m_settings.get("obritix/rm/settings/shiftswap/policy");
    }

    public void setCustomShiftPolicy(String sPolicy) {
        m_settings.put("obritix/rm/shiftbiding/custshift/policy", sPolicy);
    }

    public String getCustomShiftPolicy() {
        return (String) m_settings.get("obritix/rm/shiftbiding/custshift/policy");
    }

    public void setFlexTimePolicy(String sPolicy) {
        m_settings.put("obritix/rm/settings/flextime/policy", sPolicy);
    }

    public String getFlexTimePolicy() {
        return (String) m_settings.get("obritix/rm/settings/flextime/policy");
    }

    /** Maximum number of shift bid preferences */
    public int getShiftBidMaxPref() {
        String results = (String) m_settings.get("obritix/rm/settings/shiftbiding/maxprefvalue");
        int value = 0;
        try {
            // A missing, empty or unparseable value reads as 0, even though the setter never
            // stores less than 1. A 0 therefore means the value was never set or could not be
            // read.
            value = ((results == null) || (results.length() == 0)) ? 0 : Integer.parseInt(results);
        } catch (NumberFormatException ex) {
            LOG.warn(" The value has wrong format to parse to int: " + ex.getLocalizedMessage());
        }
        return value;
    }

    public void setShiftBidMaxPref(int maxPrefs) {
        // Raises anything below 1 to 1. There is no upper bound.
        if (maxPrefs < 1) {
            maxPrefs = 1;
        }
        m_settings.put("obritix/rm/settings/shiftbiding/maxprefvalue", Integer.toString(maxPrefs));
    }

    public int getShiftBidMaxBidsPerEmployee() {
        String results = (String) m_settings.get("obritix/rm/settings/shiftbiding/maxBidsPerEmployee");
        int value = 0;
        try {
            // Same fallback as the max preference: 0 means missing or unreadable, while stored
            // values are always at least 1.
            value = ((results == null) || (results.length() == 0)) ? 0 : Integer.parseInt(results);
        } catch (NumberFormatException ex) {
            LOG.warn(" The value has wrong format to parse to int: " + ex.getLocalizedMessage());
        }
        return value;
    }

    public void setShiftBidMaxBidsPerEmployee(int maxBids) {
        if (maxBids < 1) {
            maxBids = 1;
        }
        m_settings.put("obritix/rm/settings/shiftbiding/maxBidsPerEmployee", Integer.toString(maxBids));
    }

    public float getShiftBidSeniorityFactor() {
        String results = (String) m_settings.get("obritix/rm/settings/shiftbiding/seniorityfactor");
        float value = 0;
        try {
            // A missing, empty or unparseable value reads as 0. Float.parseFloat also accepts
            // forms such as "1e2" and "NaN".
            value = ((results == null) || (results.length() == 0)) ? 0 : Float.parseFloat(results);
        } catch (NumberFormatException ex) {
            LOG.warn(" The value has wrong format to parse to Float: " + ex.getLocalizedMessage());
        }
        return value;
    }

    public void setShiftBidSeniorityFactor(float seniorityFactor) {
        // Only negatives are raised to 0. NaN fails the < 0 test, so it is stored as "NaN" and
        // reads back as NaN.
        if (seniorityFactor < 0) {
            seniorityFactor = 0;
        }
        m_settings.put("obritix/rm/settings/shiftbiding/seniorityfactor", Float.toString(seniorityFactor));
    }

    public float getShiftBidRankFactor() {
        String results = (String) m_settings.get("obritix/rm/settings/shiftbiding/rankfactor");
        float value = 0;
        try {
            // Same parsing and zero fallback as the seniority factor.
            value = ((results == null) || (results.length() == 0)) ? 0 : Float.parseFloat(results);
        } catch (NumberFormatException ex) {
            LOG.warn(" The value has wrong format to parse to Float: " + ex.getLocalizedMessage());
        }
        return value;
    }

    public void setShiftBidRankFactor(float rankFactor) {
        // Negatives become 0. NaN passes through unchanged, as it does for the seniority factor.
        if (rankFactor < 0) {
            rankFactor = 0;
        }
        m_settings.put("obritix/rm/settings/shiftbiding/rankfactor", Float.toString(rankFactor));
    }

    public float getShiftBidBonusPointFactor() {
        String results = (String) m_settings.get("obritix/rm/settings/shiftbiding/bonuspointfactor");
        float value = 0;
        try {
            // Same parsing and zero fallback as the other shift bid factors.
            value = ((results == null) || (results.length() == 0)) ? 0 : Float.parseFloat(results);
        } catch (NumberFormatException ex) {
            LOG.warn(" The value has wrong format to parse to Float: " + ex.getLocalizedMessage());
        }
        return value;
    }

    public void setShiftBidBonusPointFactor(float bonusPointFactor) {
        // Negatives become 0. NaN passes through unchanged.
        if (bonusPointFactor < 0) {
            bonusPointFactor = 0;
        }
        m_settings.put("obritix/rm/settings/shiftbiding/bonuspointfactor", Float.toString(bonusPointFactor));
    }

    /** Custom Shift Requests Usage */
    public boolean getEnableCustomShiftRequests() {
        String enable = (String) m_settings.get("obritix/rm/custshift/enableCustomShiftRequests");
        return ((enable != null) && (enable.equals("true")));
    }

    public void setEnableCustomShiftRequests(boolean bEnable) {
        String sVal = (bEnable) ? "true" : "false";
        m_settings.put("obritix/rm/custshift/enableCustomShiftRequests", sVal);
    }

    /** Maximum Time to be Charged or for OT */
    public boolean getAllowOTBeforeShift() {
        String allow = (String) m_settings.get("obritix/rm/custshift/allowOTBeforeShift");
        return ((allow != null) && (allow.equals("true")));
    }

    public void setAllowOTBeforeShift(boolean bAllow) {
        String sVal = (bAllow) ? "true" : "false";
        m_settings.put("obritix/rm/custshift/allowOTBeforeShift", sVal);
    }

    /** Maximum Time to be Charged or for OT */
    public boolean getAllowOTAfterShift() {
        String allow = (String) m_settings.get("obritix/rm/custshift/allowOTAfterShift");
        return ((allow != null) && (allow.equals("true")));
    }

    public void setAllowOTAfterShift(boolean bAllow) {
        String sVal = (bAllow) ? "true" : "false";
        m_settings.put("obritix/rm/custshift/allowOTAfterShift", sVal);
    }

    /** Maximum Time to be Charged or for OT */
    public boolean getAllowEntireOTShift() {
        String allow = (String) m_settings.get("obritix/rm/custshift/allowEntireOTShift");
        return ((allow != null) && (allow.equals("true")));
    }

    public void setAllowEntireOTShift(boolean bAllow) {
        String sVal = (bAllow) ? "true" : "false";
        m_settings.put("obritix/rm/custshift/allowEntireOTShift", sVal);
    }

    /** Maximum Time to be Charged or for Regular Extension */
    public boolean getAllowRegularExtensionBeforeShift() {
        String allow = (String) m_settings.get("obritix/rm/custshift/allowRegularExtensionBeforeShift");
        return ((allow != null) && (allow.equals("true")));
    }

    public void setAllowRegularExtensionBeforeShift(boolean bAllow) {
        String sVal = (bAllow) ? "true" : "false";
        m_settings.put("obritix/rm/custshift/allowRegularExtensionBeforeShift", sVal);
    }

    /** Maximum Time to be Charged or for Regular Extension */
    public boolean getAllowRegularExtensionAfterShift() {
        String allow = (String) m_settings.get("obritix/rm/custshift/allowRegularExtensionAfterShift");
        return ((allow != null) && (allow.equals("true")));
    }

    public void setAllowRegularExtensionAfterShift(boolean bAllow) {
        String sVal = (bAllow) ? "true" : "false";
        m_settings.put("obritix/rm/custshift/allowRegularExtensionAfterShift", sVal);
    }

    /** Maximum Time to be Charged or for Regular Extension */
    public boolean getAllowEntireRegularShift() {
        String allow = (String) m_settings.get("obritix/rm/custshift/allowEntireRegularShift");
        return ((allow != null) && (allow.equals("true")));
    }

    public void setAllowEntireRegularShift(boolean bAllow) {
        String sVal = (bAllow) ? "true" : "false";
        m_settings.put("obritix/rm/custshift/allowEntireRegularShift", sVal);
    }

    public boolean getAllowShiftChangeRequests() {
        String allow = (String) m_settings.get("obritix/rm/custshift/allowShiftChangeRequests");
        return ((allow != null) && (allow.equals("true")));
    }

    public void setAllowShiftChangeRequests(boolean bAllow) {
        String sVal = (bAllow) ? "true" : "false";
        m_settings.put("obritix/rm/custshift/allowShiftChangeRequests", sVal);
    }

    /** This setting will hold the % agente can contact above the set requiremenet */
    public void setContactAboveReqTolerance(int ContactAboveReqTolerance) {
        // Clamps to the range 0 to MAX_HEAT_MAP_TOLERANCE (100), so 150 is stored as "100" and -3
        // is stored as "0".
        if (ContactAboveReqTolerance < 0)
            ContactAboveReqTolerance = 0;
        else if (ContactAboveReqTolerance > MAX_HEAT_MAP_TOLERANCE)
            ContactAboveReqTolerance = MAX_HEAT_MAP_TOLERANCE;

        m_settings.put("fs/settings/ContactAboveReqTolerance", Integer
                .toString(ContactAboveReqTolerance));
    }

    public int getContactAboveReqTolerance() {
        String results = (String) m_settings.get("fs/settings/ContactAboveReqTolerance");
        // A missing key gives MAX_HEAT_MAP_TOLERANCE / 10, which is 10 with the current constant.
        // Non-numeric text throws NumberFormatException.
        return (results == null) ? MAX_HEAT_MAP_TOLERANCE / 10 : Integer.parseInt(results);
    }

    /** This setting will hold the % agente can contact below the set requiremenet */
    public void setContactBelowReqTolerance(int ContactBelowReqTolerance) {
        // Same 0 to 100 clamp as the contact-above tolerance.
        if (ContactBelowReqTolerance < 0)
            ContactBelowReqTolerance = 0;
        else if (ContactBelowReqTolerance > MAX_HEAT_MAP_TOLERANCE)
            ContactBelowReqTolerance = MAX_HEAT_MAP_TOLERANCE;

        m_settings.put("fs/settings/ContactBelowReqTolerance", Integer
                .toString(ContactBelowReqTolerance));
    }

    public int getContactBelowReqTolerance() {
        String results = (String) m_settings.get("fs/settings/ContactBelowReqTolerance");
        // Default of 100 / 10 = 10 when the key is absent.
        return (results == null) ? MAX_HEAT_MAP_TOLERANCE / 10 : Integer.parseInt(results);
    }

    /** This setting will hold the % agente can project above the set requiremenet */
    public void setProjectAboveReqTolerance(int ProjectAboveReqTolerance) {
        // Same 0 to 100 clamp as the other tolerances.
        if (ProjectAboveReqTolerance < 0)
            ProjectAboveReqTolerance = 0;
        else if (ProjectAboveReqTolerance > MAX_HEAT_MAP_TOLERANCE)
            ProjectAboveReqTolerance = MAX_HEAT_MAP_TOLERANCE;

        m_settings.put("fs/settings/ProjectAboveReqTolerance", Integer
                .toString(ProjectAboveReqTolerance));
    }

    public int getProjectAboveReqTolerance() {
        String results = (String) m_settings.get("fs/settings/ProjectAboveReqTolerance");
        // Default of 10 when the key is absent. Non-numeric text throws NumberFormatException.
        return (results == null) ? MAX_HEAT_MAP_TOLERANCE / 10 : Integer.parseInt(results);
    }

    /** This setting will hold the % agente can project below the set requiremenet */
    public void setProjectBelowReqTolerance(int ProjectBelowReqTolerance) {
        // Same 0 to 100 clamp as the other tolerances.
        if (ProjectBelowReqTolerance < 0)
            ProjectBelowReqTolerance = 0;
        else if (ProjectBelowReqTolerance > MAX_HEAT_MAP_TOLERANCE)
            ProjectBelowReqTolerance = MAX_HEAT_MAP_TOLERANCE;

        m_settings.put("fs/settings/ProjectBelowReqTolerance", Integer
                .toString(ProjectBelowReqTolerance));
    }

    public int getProjectBelowReqTolerance() {
        String results = (String) m_settings.get("fs/settings/ProjectBelowReqTolerance");
        // Default of 10 when the key is absent.
        return (results == null) ? MAX_HEAT_MAP_TOLERANCE / 10 : Integer.parseInt(results);
    }

    public void setAllowMakeupBeforeShift(boolean enabled) {
        String sVal = (enabled) ? "true" : "false";

        m_settings.put("obritix/rm/settings/flextime/allowmakeupbeforeshift", sVal);
    }

    public boolean getAllowMakeupBeforeShift() {
        // Default-on through toBoolean, so a missing key allows makeup time before the shift.
        String results = (String) m_settings.get("obritix/rm/settings/flextime/allowmakeupbeforeshift");
        return OrganizationSetting.toBoolean(results);
    }

    public void setAllowMakeupAfterShift(boolean enabled) {
        String sVal = (enabled) ? "true" : "false";

        m_settings.put("obritix/rm/settings/flextime/allowmakeupaftershift", sVal);
    }

    public boolean getAllowMakeupAfterShift() {
        // Default-on through toBoolean, so a missing key allows makeup time after the shift.
        String results = (String) m_settings.get("obritix/rm/settings/flextime/allowmakeupaftershift");
        return OrganizationSetting.toBoolean(results);
    }

    /**
     * Used both as the getter default and as the replacement for setter input below 1.
     */
    public static final int TIME_INTERVAL_DEFAULT = 15;
    /**
     * Upper bound for setTimeOffChoicesCount. The lower bound is fixed at 1.
     */
    public static final int MAX_TIME_OFF_CHOICES_COUNT = 53;

    /**
     * Upper bound for the four tolerance setters. Changing it also changes their default, which is
     * this value divided by 10.
     */
    public static final int MAX_HEAT_MAP_TOLERANCE = 100;

}
