package com.obritix.web.rm.setup.settings;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * RequestHandler for the TOM configuration settings.
 */
public class SetingsRequestHandler extends OrganizationRequestHandler
{
    private static final Category log = Log.initCategory(SetingsRequestHandler.class.getName());

    /**
     * Type codes for putNonNullValueInMap. They select the reader and the parsing rule applied to
     * each request parameter.
     */
    private static final int TYPE_STRING = 0;

    private static final int TYPE_BOOLEAN = 1;

    private static final int TYPE_REAL = 2;

    private static final int TYPE_INTEGER = 3;

    private static final String GET_METHOD = "GET";

    private static final String PAGE_ACTION_STR = "pageAction";

    /**
     * Used both as the log text and as the exception message when a GET carries a pageAction.
     */
    private static final String APPSCAN_ERROR_LOG = "CSRF security constraint violated. Cannot GET with a pageAction parameter";

    /**
     * Dispatches the handling of the incoming request.
     * 
     * @param context the RequestContext reference.
     * @throws Exception Thrown if there is an error in the request handling.
     */
    public void processRequest(RequestContext context) throws Exception
    {

        // Every request, saves included, is first refused if it is a GET with pageAction in the
        // query string; then saving is dispatched only on a recognized save action.
        final String method = context.getRequest().getMethod();
        final String queryString = context.getRequest().getQueryString();

        // This is a substring match on the raw query string, so any occurrence of "pageAction"
        // in the string triggers the rejection.
        final boolean inValid = GET_METHOD.equals(method) && !StringUtil.isEmpty(queryString)
                && (queryString.indexOf(PAGE_ACTION_STR) > -1);

        if (inValid)
        {
            log.error(APPSCAN_ERROR_LOG);
            throw new Exception(APPSCAN_ERROR_LOG);
        }

        if (isAction(context, "SAVE_ACTION"))
        {
            this.processSave(context, true);
        }
        else if (isAction(context, "SAVE_AS_ACTION"))
        {
            this.processSave(context, false);
        }
    }

    /**
     * Throws if the parameter is present and is not a comma-separated list of longs. An absent
     * parameter is accepted.
     */
    private void validateIDParameter(HttpServletRequest httpServletRequest, String parameter)
    {

        ParameterUtil.assertOptionalCommaSeparatedLongValues(httpServletRequest, parameter);
    }

    /**
     * Processes the request for shallow or deep save of TOM settings.
     * 
     * @param shallow if true the save operation is shallow save else save as operation.
     * @param context the Request context.
     * @throws Exception if an error occurs while updating settings.
     */
    private void processSave(RequestContext context, boolean shallow) throws Exception
    {

        // The user needs at least one of these permissions on the org. Otherwise the method
        // returns without saving.
        if (!isAuthorizedForOrg(context, new String[] { "TOM.ACTIVATETIMEOFFWORKFLOW",
                "TOM.SETYEARFOREMPLOYEE", "TOM.CONFIGURECALENDARCOLORS",
                "TOM.SETPOLICIES", "SS.SETPOLICIES",
                "CS.SETPOLICIES", "FT.SETPOLICIES" }, true))
        {
            return;
        }

        SettingsPageModel model = new SettingsPageModel(context);
        model.extractParameters((context.getRequest()));

        HttpServletRequest request = context.getRequest();

        // The ID and color parameters are validated before anything is read into the settings map.
        // A bad value throws IllegalArgumentException and stops the save before any storage call.
        this.validateIDParameter(context.getRequest(), "selectedID");
        this.validateIDParameter(context.getRequest(), "performActionOnID");
        this.validateColorParameter(request);

        ID orgID = model.getSelectedIDObject();
        // Nothing is saved, and no message is added, when model validation fails or no org is
        // selected.
        if (model.validate() && (orgID != null))
        {

            Localizer localizer = context.getLocalizer();

            try
            {

                OrganizationSetting orgSetting = model.getConfiguration();

                if (orgSetting == null)
                {
                    // With no stored configuration, the save starts from an empty map.
                    orgSetting = new OrganizationSetting(new HashMap());
                }
                Map map = orgSetting.getValues();

                // Keys behind a permission check are read only when the user holds that
                // permission. Unread keys stay out of the map and so never count as changed.
                if (model.isAuthorizedToConfigureTOMWorkflow())
                {

                    putNonNullValueInMap("obritix/rm/settings/processvacationrequest", TYPE_BOOLEAN, request, map);

                    putNonNullValueInMap("obritix/rm/settings/requestvacation", TYPE_BOOLEAN, request, map);
                }

                if (model.isAuthorizedToConfigureTORequestOptions())
                {
                    putNonNullValueInMap("calbeno/rm/timeoff/TimeInterval", TYPE_STRING, request, map);
                    putNonNullValueInMap("obritix/rm/settings/timeoffchoicescount", TYPE_STRING, request, map);
                }

                if (model.isAuthorizedToConfigureTOMWorkflow())
                {
                    putNonNullValueInMap("obritix/rm/settings/allowrequestescalation", TYPE_BOOLEAN, request, map);

                    putNonNullValueInMap("obritix/rm/settings/showautoprocessingrule", TYPE_BOOLEAN, request, map);
                }

                putNonNullValueInMap("obritix/rm/settings/showscheduledtimeoff", TYPE_BOOLEAN, request, map);

                putNonNullValueInMap("obritix/rm/settings/showpendingtimeoff", TYPE_BOOLEAN, request, map);

                String value = "";
                // which orgs the user can view in calendar
                if (null != (value = model.getGroupViewOrgIDs()))
                {
                    map.put("obritix/rm/GroupViewOrgList", value);

                }

                putNonNullValueInMap("obritix/rm/settings/timeoff/anniversaryyear", TYPE_BOOLEAN, request, map);

                putNonNullValueInMap("obritix/rm/settings/timeoff/fixeddate/month", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/settings/timeoff/fixeddate/day", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/settings/timeoff/accrual/dayofmonth", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/settings/timeoff/accrual/dayofweek", TYPE_STRING, request, map);

                // FT Configuration
                if (model.isAuthorizedToConfigureFlexTime())
                {
                    putNonNullValueInMap("obritix/rm/settings/flextime/allowmakeupbeforeshift", TYPE_BOOLEAN,
                            request, map);

                    putNonNullValueInMap("obritix/rm/settings/flextime/allowmakeupaftershift", TYPE_BOOLEAN,
                            request, map);
                }
                if (model.isAuthorizedToConfigureShiftSwap())
                {
                    putNonNullValueInMap("obritix/rm/shiftSwapEnable", TYPE_BOOLEAN, request, map);
                }
                // orgs taking part in shift swap
                value = "";
                // Stored no matter whether the user may configure shift swap. Only the boolean
                // swap flags are checked against that permission.
                if (null != (value = model.getShiftSwapOrgIDs()))
                {
                    map.put("obritix/rm/shiftSwapOrgList", value);

                }
                if (model.isAuthorizedToConfigureShiftSwap())
                {
                    putNonNullValueInMap("obritix/rm/shiftSwapOneWayDisable", TYPE_BOOLEAN, request,
                            map);

                    putNonNullValueInMap("obritix/rm/allowPartialShiftSwap", TYPE_BOOLEAN, request, map);

                    putNonNullValueInMap("obritix/rm/allowPartialShiftPickup", TYPE_BOOLEAN, request,
                            map);
                }
                putNonNullValueInMap("obritix/rm/maxSwapNegotiations", TYPE_INTEGER, request, map);
                putNonNullValueInMap("obritix/rm/settings/shiftbiding/maxprefvalue", TYPE_INTEGER, request, map);
                putNonNullValueInMap("obritix/rm/settings/shiftbiding/maxBidsPerEmployee", TYPE_INTEGER, request,
                        map);
                putNonNullValueInMap("obritix/rm/settings/shiftbiding/seniorityfactor", TYPE_REAL, localizer, request,
                        map);
                putNonNullValueInMap("obritix/rm/settings/shiftbiding/rankfactor", TYPE_REAL, localizer, request, map);
                putNonNullValueInMap("obritix/rm/settings/shiftbiding/bonuspointfactor", TYPE_REAL, localizer,
                        request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/availablecolor", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/workingcolor", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/pendingcolor", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/scheduledcolor", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/noavailablecolor", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/nonoperationalcolor", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/blackoutcolour", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/nonworkingcolor", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/settings/timeoff/policy", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/policy", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/settings/shiftswap/policy", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/shiftbiding/custshift/policy", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/settings/flextime/policy", TYPE_STRING, request, map);

                putNonNullValueInMap("obritix/rm/custshift/enableCustomShiftRequests", TYPE_BOOLEAN, request, map);

                putNonNullValueInMap("obritix/rm/custshift/allowOTBeforeShift", TYPE_BOOLEAN, request, map);

                putNonNullValueInMap("obritix/rm/custshift/allowOTAfterShift", TYPE_BOOLEAN, request, map);

                putNonNullValueInMap("obritix/rm/custshift/allowEntireOTShift", TYPE_BOOLEAN, request, map);

                putNonNullValueInMap("obritix/rm/custshift/allowRegularExtensionBeforeShift", TYPE_BOOLEAN,
                        request, map);

                putNonNullValueInMap("obritix/rm/custshift/allowRegularExtensionAfterShift", TYPE_BOOLEAN,
                        request, map);

                putNonNullValueInMap("obritix/rm/custshift/allowEntireRegularShift", TYPE_BOOLEAN, request, map);

                putNonNullValueInMap("obritix/rm/custshift/allowShiftChangeRequests", TYPE_BOOLEAN, request, map);

                // Shrinks the map to the sections that differ from the stored settings, so it must
                // run after every put above and before the save; a save that changes nothing then
                // passes an empty map.
                this.keepOnlyChangedSections(orgSetting, orgID);

                SettingsModelHandler.setSettings(orgID, orgSetting, shallow);

            }
            catch (IllegalArgumentException ex)
            {
                // Input errors are rethrown to the caller, keeping only the message. They skip the
                // page-message handling below.
                throw new IllegalArgumentException(ex.getMessage());
            }
            catch (Exception ex)
            {
                // Any other failure is logged and shown on the page as an error message instead of
                // propagating. The settings are then left unsaved.
                log.l7dError("ORG_RM_SETTINGS_ERROR_SAVE", ex);
                String msgID = "ORG_RM_SETTINGS_ERROR_SAVE";
                model.addPageMessage(3, msgID, "com.obritix.web.rm.l10n.RmWebBundle");
                context.setPageModel(model);

            }

         }

    }

    /**
     * Puts the mapping of key value in back end map(Settings Map)from UI fronendMap if the value is not null in
     * frontEndMap.
     * 
     * @param key key name
     * @param parmType type of parm 0 for String, 1 for boolean, 2 for real, 3 for integer
     * @param request request object used to get the parm value
     * @param backEndMap back end map to pul value in
     */

    private void putNonNullValueInMap(String key, int parmType, HttpServletRequest request, Map backEndMap)
    {
        // A null localizer is safe only for types other than TYPE_REAL, because the real reader
        // calls the localizer.
        putNonNullValueInMap(key, parmType, null, request, backEndMap);
    }

    /**
     * Puts the mapping of key value in back end map(Settings Map)from UI frontendMap if the value is not null in
     * frontEndMap.
     * 
     * @param key key name
     * @param parmType type of parm 0 for String, 1 for boolean, 2 for real, 3 for integer
     * @param localizer to be used to get the user specific locale
     * @param request request object used to get the parm value
     * @param backEndMap back end map to put value in
     */

    private void putNonNullValueInMap(String key, int parmType, Localizer localizer, HttpServletRequest request,
            Map backEndMap)
    {
        String parm = null;
        if (parmType == TYPE_STRING)
        {
            parm = this.getParameter(request, key);
        }

        else if (parmType == TYPE_BOOLEAN)
        {

            parm = this.getBooleanParameter(request, key);

        }

        else if (parmType == TYPE_REAL)
        {

            parm = this.getRealNumberParameter(request, key, localizer);

        }

        else if (parmType == TYPE_INTEGER)
        {
            parm = this.getIntegerParameter(request, key);
        }

        // Only a string parameter can be null here. The boolean, real and integer readers either
        // return a value or throw.
        if (parm != null)
        {
            backEndMap.put(key, parm);
        }

    }

    /**
     * Gets the parameter from incoming request for specified parameter key
     * 
     * @param request request object
     * @param key key for the parameter value
     * @return value of parameter for provided key
     */
    private String getParameter(HttpServletRequest request, String key)
    {

        // The settings key is mapped to the name of the form field before the request is read.
        key = SettingsPageModel.getNameKey(key);

        return request.getParameter(key);
    }

    /**
     * Gets the boolean parameter value for specified incoming parameter key.
     * 
     * @param request request object
     * @param key key for the parameter value
     * @return boolean value for specified key
     */
    private String getBooleanParameter(HttpServletRequest request, String key)
    {

        key = SettingsPageModel.getNameKey(key);

        String parm = null;

        // A missing parameter is read as "false", since an unchecked checkbox sends nothing. A
        // boolean key is therefore always put in the map, never skipped.
        if ((request.getParameter(key) == null) || (request.getParameter(key).equals("false")))
        {
            parm = "false";

        }
        else if (request.getParameter(key).equals("true"))
        {

            parm = "true";

        }

        else
        {
            // Anything except exactly "true" or "false" rejects the whole save. Case matters, so
            // "TRUE" fails.
            throw new IllegalArgumentException("Value " + request.getParameter(key) + " is not valid ");
        }

        return parm;

    }

    /**
     * Gets the parameter value for specified incoming parameter key and parses as real number.
     * 
     * @param request request object
     * @param key key for the parameter value
     * @param localizer to be used to get the user specific locale
     * @return double value for specified key
     */

    private String getRealNumberParameter(HttpServletRequest request, String key, Localizer localizer)
    {
        key = SettingsPageModel.getNameKey(key);
        String value = this.getParameter(request, key);

        double result = 0.0;

        try
        {
            // Plain Java notation such as "0.75" is tried first, so a dot is always read as the
            // decimal separator.
            result = Double.parseDouble(value);
        }
        catch (NumberFormatException e)
        {
            try
            {

                // Used only when the plain parse throws. The number formatter of the user's locale
                // lets a decimal comma work where the locale uses one. A lowercase 'e' is turned
                // into 'E' so that an exponent such as "1,5e3" can be read.
                result = localizer.getNumberFormatter().parse(value.replace('e', 'E')).doubleValue();
            }
            catch (ParseException ex)
            {

                throw new IllegalArgumentException("Value " + request.getParameter(key) + " is not valid ");
            }
        }
        // The value is stored in Double.toString form, whatever the user typed. For example, "1,5"
        // in a comma locale is stored as "1.5".
        return Double.toString(result);

    }

    /**
     * Gets the parameter value for specified incoming parameter key and parses as integer.
     * 
     * @param request request object
     * @param key key for the parameter value
     * @return integer value for specified key
     */

    private String getIntegerParameter(HttpServletRequest request, String key)
    {
        key = SettingsPageModel.getNameKey(key);

        String value = this.getParameter(request, key);

        int result = 0;

        // An empty or missing integer field is rejected instead of being skipped, so all three
        // integer settings must be present on every save.
        if (!StringUtil.isEmpty(value))
        {
            try
            {
                result = Integer.parseInt(value);
            }
            catch (NumberFormatException ex)
            {

                throw new IllegalArgumentException("The value has wrong format to parse to int:"
                        + ex.getLocalizedMessage());
            }

        }
        else
        {
            throw new IllegalArgumentException("Value " + value + " is not valid ");
        }
        // The value is normalized through int, so "007" is stored as "7". Values outside the int
        // range fail in parseInt above.
        return Integer.toString(result);

    }

    /**
     * Returns the keys that have different values in the two provided maps, for the keys where one map has mapping and
     * other does not have then also the keys are different. The values of the keys of list type are compared without
     * considering order in list.
     * 
     * @param map1 map having key value pairs from UI
     * @param map2 map having key value pairs saved earlier
     * @return List list of different keys
     */
    private List getDifferentValueKeys(Map map1, Map map2)
    {
        ArrayList diffValKeys = new ArrayList(20);

        // Only keys present in map1 are checked, so a key that exists only in map2 is never
        // reported as different.
        Iterator it = map1.keySet().iterator();
        while (it.hasNext())
        {
            String curKey = (String) it.next();

            String val1 = (String) map1.get(curKey);
            String val2 = (String) map2.get(curKey);

            // A null on one side and a value on the other counts as a difference, so a key that
            // was never stored is always reported.
            if (!isSameValue(curKey, val1, val2))
            {
                diffValKeys.add(curKey);
            }
        }
        return diffValKeys;
    }

    /**
     * Checks if two values are same, where keys of the values are also provided. The keys are used for deciding whether
     * to use any specific logic for chescking equality of values.
     * 
     * @param key key of the value, provided to decide on which equality logic to use
     * @param val1
     * @param val2
     * @return true if the values are same else false
     */
    private boolean isSameValue(String key, String val1, String val2)
    {

        boolean areSame = false;
        if ((val1 == null) && (val2 == null))
        {
            areSame = true;
        }
        else if ((val1 == null) || (val2 == null))
        {
            areSame = false;
        }

        else if (isListKey(key) && listValuesAreEqual(val1, val2))
        {
            areSame = true;
        }
        else if (val1.equals(val2))
        {
            areSame = true;
        }

        return areSame;

    }

    /**
     * Checks whether a list property key
     * 
     * @param key possible list key
     * @return true if key is for list property else false
     */
    private boolean isListKey(String key)
    {
        if ("obritix/rm/GroupViewOrgList".equals(key))
        {
            return true;
        }
        else if ("obritix/rm/shiftSwapOrgList".equals(key))
        {
            return true;
        }

        return false;
    }

    /**
     * Compares two list value strings fow equality, considering two values as equal if elements are same regardless of
     * order. The values are split with , to obtain the elements fo the list
     * 
     * @param list1 a list value string
     * @param list2 a list value string
     * @return true if they are equal else false
     */
    private boolean listValuesAreEqual(String list1, String list2)
    {
        if ((list1 == null) && (list2 == null))
        {
            return true;
        }
        else if ((list1 == null) || (list2 == null))
        {
            return false;
        }
        else
        {

            // Only the whole string is trimmed, so spaces around inner commas still count. For
            // example, "1,2" and "2, 1" are different, while "1,2" and "2,1" are equal.
            list1 = list1.trim();
            list2 = list2.trim();
            // compare the comma separated elements as sets, ignoring order

            String[] result1 = list1.split(",");
            String[] result2 = list2.split(",");
            // When the element counts differ the lists are unequal at once. When they match, set
            // containment decides.
            if (result1.length != result2.length)
            {
                return false;
            }
            else
            {
                HashSet set1 = new HashSet(result1.length);
                HashSet set2 = new HashSet(result2.length);
                for (int i = 0; i < result1.length; i++)
                {
                    set1.add(result1[i]);
                    set2.add(result2[i]);
                }

                return set1.containsAll(set2);

            }
        }
    }

    /**
     * For each changed property in the provided orgsettings object set only that property in the orgsettings object,
     * provided the property is part of section and the section only uses multiple properties
     * 
     * @param newSettings settings having mapping from UI
     * @param orgID the organization whose saved settings are compared
     * @throws Exception if an error occurs
     * @see OrganizationSetting
     */
    private void keepOnlyChangedSections(OrganizationSetting newSettings, ID orgID) throws Exception
    {

        // The stored settings are fetched on every save and serve only as the baseline for the
        // comparison; the values sent are always the ones from the UI map.
        OrganizationSetting oldSettings = SettingsModelHandler.getSettings(orgID);

        Map oldMap = oldSettings.getValues();
        Map newMap = newSettings.getValues();

        List differentValueKeys = this.getDifferentValueKeys(newMap, oldMap);
        // Sized to the changed-key count, but it can hold more entries, because each changed key
        // brings in its whole section.
        HashMap reducedMap = new HashMap(differentValueKeys.size());
        if (differentValueKeys.size() > 0)
        {

            Iterator it = differentValueKeys.iterator();
            while (it.hasNext())
            {
                String key = (String) it.next();
                // A changed key pulls in every key of its section with the values from the UI map,
                // so a section is always written as a whole. For example, a new rankfactor also
                // sends maxprefvalue, maxBidsPerEmployee, seniorityfactor and bonuspointfactor.
                String[] sectionKeys = this.getSectionKeys(key);

                for (int i = 0; i < sectionKeys.length; i++)
                {
                    String sectionKey = sectionKeys[i];
                    // A section key the UI map never received is put here with a null value, not
                    // left out.
                    String value = (String) newMap.get(sectionKey);
                    reducedMap.put(sectionKey, value);
                }

            }

        }

        // Replaces the values of the caller's settings object, so the object passed to setSettings
        // holds only the reduced map.
        newSettings.setValues(reducedMap);

    }

    /**
     * Gets the section member keys for the key specified, provided the key is part of section, if key is not a part of
     * section then the keys array returned contains just one element which the provided key
     * 
     * @param key specified key
     * @return array of section member keys
     */
    private String[] getSectionKeys(String key)
    {

        String[] memberKeys;
        // Each branch lists the keys of one section, and a key belongs to at most one section. A
        // key added to a group here must also be added to that group's array, or saving it will
        // not carry the rest of its section.
        if (key.equals("obritix/rm/settings/processvacationrequest")
                || key.equals("obritix/rm/settings/requestvacation")
                || key.equals("obritix/rm/settings/timeoffchoicescount"))
        {
            memberKeys = new String[] { "obritix/rm/settings/processvacationrequest",
                    "obritix/rm/settings/requestvacation", "obritix/rm/settings/timeoffchoicescount" };
        }
        else if (key.equals("obritix/rm/settings/allowrequestescalation")
                || key.equals("obritix/rm/settings/showautoprocessingrule")
                || key.equals("obritix/rm/GroupViewOrgList"))
        {
            memberKeys = new String[] { "obritix/rm/settings/allowrequestescalation",
                    "obritix/rm/settings/showautoprocessingrule", "obritix/rm/GroupViewOrgList" };
        }

        else if (key.equals("obritix/rm/settings/shiftbiding/maxprefvalue")
                || key.equals("obritix/rm/settings/shiftbiding/maxBidsPerEmployee")
                || key.equals("obritix/rm/settings/shiftbiding/seniorityfactor")
                || key.equals("obritix/rm/settings/shiftbiding/rankfactor")
                || key.equals("obritix/rm/settings/shiftbiding/bonuspointfactor"))
        {
            memberKeys = new String[] { "obritix/rm/settings/shiftbiding/maxprefvalue",
                    "obritix/rm/settings/shiftbiding/maxBidsPerEmployee",
                    "obritix/rm/settings/shiftbiding/seniorityfactor", "obritix/rm/settings/shiftbiding/rankfactor",
                    "obritix/rm/settings/shiftbiding/bonuspointfactor" };

        }

        else if (key.equals("obritix/rm/settings/timeoff/anniversaryyear")
                || key.equals("obritix/rm/settings/timeoff/fixeddate/month")
                || key.equals("obritix/rm/settings/timeoff/fixeddate/day")
                || key.equals("obritix/rm/settings/timeoff/accrual/dayofmonth")
                || key.equals("obritix/rm/settings/timeoff/accrual/dayofweek"))
        {
            memberKeys = new String[] { "obritix/rm/settings/timeoff/anniversaryyear",
                    "obritix/rm/settings/timeoff/fixeddate/month", "obritix/rm/settings/timeoff/fixeddate/day",
                    "obritix/rm/settings/timeoff/accrual/dayofmonth", "obritix/rm/settings/timeoff/accrual/dayofweek" };
        }

        else if (key.equals("obritix/rm/shiftSwapEnable")
                || key.equals("obritix/rm/shiftSwapOrgList")
                || key.equals("obritix/rm/shiftSwapOneWayDisable")
                || key.equals("obritix/rm/allowPartialShiftSwap")
                || key.equals("obritix/rm/allowPartialShiftPickup")
                || key.equals("obritix/rm/maxSwapNegotiations"))
        {
            memberKeys = new String[] { "obritix/rm/shiftSwapEnable",
                    "obritix/rm/shiftSwapOrgList", "obritix/rm/shiftSwapOneWayDisable",
                    "obritix/rm/allowPartialShiftSwap", "obritix/rm/allowPartialShiftPickup",
                    "obritix/rm/maxSwapNegotiations" };
        }
        else if (key.equals("obritix/rm/shiftbiding/timeoff/availablecolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/blackoutcolour")
                || key.equals("obritix/rm/shiftbiding/timeoff/nonoperationalcolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/nonworkingcolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/noavailablecolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/workingcolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/pendingcolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/scheduledcolor"))
        {

            memberKeys = new String[] { "obritix/rm/shiftbiding/timeoff/availablecolor",
                    "obritix/rm/shiftbiding/timeoff/blackoutcolour",
                    "obritix/rm/shiftbiding/timeoff/nonoperationalcolor",
                    "obritix/rm/shiftbiding/timeoff/nonworkingcolor",
                    "obritix/rm/shiftbiding/timeoff/noavailablecolor",
                    "obritix/rm/shiftbiding/timeoff/workingcolor", "obritix/rm/shiftbiding/timeoff/pendingcolor",
                    "obritix/rm/shiftbiding/timeoff/scheduledcolor" };

        }
        else if (key.equals("obritix/rm/custshift/enableCustomShiftRequests")
                || key.equals("obritix/rm/custshift/allowOTBeforeShift")
                || key.equals("obritix/rm/custshift/allowOTAfterShift")
                || key.equals("obritix/rm/custshift/allowEntireOTShift")
                || key.equals("obritix/rm/custshift/allowRegularExtensionBeforeShift")
                || key.equals("obritix/rm/custshift/allowRegularExtensionAfterShift")
                || key.equals("obritix/rm/custshift/allowEntireRegularShift")
                || key.equals("obritix/rm/custshift/allowShiftChangeRequests"))
        {
            memberKeys = new String[] { "obritix/rm/custshift/enableCustomShiftRequests",
                    "obritix/rm/custshift/allowOTBeforeShift", "obritix/rm/custshift/allowOTAfterShift",
                    "obritix/rm/custshift/allowEntireOTShift",
                    "obritix/rm/custshift/allowRegularExtensionBeforeShift",
                    "obritix/rm/custshift/allowRegularExtensionAfterShift",
                    "obritix/rm/custshift/allowEntireRegularShift",
                    "obritix/rm/custshift/allowShiftChangeRequests" };
        }
        else if (key.equals("obritix/rm/settings/flextime/allowmakeupbeforeshift")
                || key.equals("obritix/rm/settings/flextime/allowmakeupaftershift"))
        {
            memberKeys = new String[] { "obritix/rm/settings/flextime/allowmakeupbeforeshift",
                    "obritix/rm/settings/flextime/allowmakeupaftershift" };
        }

        else
        {
            // A key outside every section travels alone, so only that key is written.
            memberKeys = new String[] { key };
        }

        return memberKeys;
    }

    // validate TOM color input Parameter
    private void validateColorParameter(HttpServletRequest httpServletRequest)
    {

        final String availableColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/availablecolor");
        final String workingColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/workingcolor");
        final String pendingColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/pendingcolor");

        final String scheduledColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/scheduledcolor");
        final String noAvailableColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/noavailablecolor");

        final String nonOperationColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/nonoperationalcolor");

        final String backoutColor = this.getParameter(httpServletRequest, "obritix/rm/shiftbiding/timeoff/blackoutcolour");

        final String nonworkingColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/nonworkingcolor");

        // Each of the eight color fields is required on every save. A missing one throws even if
        // the user did not touch the colors.
        if (!isValidColor(availableColor))
        {
            throw new IllegalArgumentException("Color Parameter has value " + availableColor
                    + " while it is expected to be alpha numeric value");
        }

        if (!isValidColor(workingColor))
        {
            throw new IllegalArgumentException("Color Parameter has value " + workingColor
                    + " while it is expected to be alpha numeric value");
        }

        if (!isValidColor(pendingColor))
        {
            throw new IllegalArgumentException("Color Parameter has value " + pendingColor
                    + " while it is expected to be alpha numeric value");
        }

        if (!isValidColor(scheduledColor))
        {
            throw new IllegalArgumentException("Color Parameter has value " + scheduledColor
                    + " while it is expected to be alpha numeric value");
        }

        if (!isValidColor(noAvailableColor))
        {
            throw new IllegalArgumentException("Color Parameter has value " + noAvailableColor
                    + " while it is expected to be alpha numeric value");
        }

        if (!isValidColor(nonOperationColor))
        {
            throw new IllegalArgumentException("Color Parameter has value " + nonOperationColor
                    + " while it is expected to be alpha numeric value");
        }

        if (!isValidColor(backoutColor))
        {
            throw new IllegalArgumentException("Color Parameter has value " + backoutColor
                    + " while it is expected to be alpha numeric value");
        }

        if (!isValidColor(nonworkingColor))
        {
            throw new IllegalArgumentException("Color Parameter has value " + nonworkingColor
                    + " while it is expected to be alpha numeric value");
        }
    }

    /**
     * A color must start with "#" and may be followed by letters and digits only. Length is not
     * checked, so "#" alone and "#ZZZZZZZZ" both pass, while an empty or missing value fails.
     */
    private boolean isValidColor(String s)
    {

        if (!StringUtil.isEmpty(s) && (s.startsWith("#")))
        {

            String colorCode = s.substring(1);
            // this pattern to check only alpha numeric values
            final String pattern = "^[a-zA-Z0-9]*$";
            return colorCode.matches(pattern);

        }

        return false;

    }

}
