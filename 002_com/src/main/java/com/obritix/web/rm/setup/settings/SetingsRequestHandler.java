/*
 * Saves an organization's resource-management settings page when the browser posts it back.
 * processRequest first rejects GET requests whose query string carries a pageAction, then routes
 * the two save actions to processSave. processSave checks permissions, validates the ID and color
 * parameters, and copies each posted field into the settings value map through the putNonNull*
 * helpers, which parse by type and check ranges or option lists. keepOnlyChangedSections then
 * compares that map with the stored settings and keeps only whole groups of related keys in which
 * something differs, and SettingsModelHandler.setSettings writes the result. Bad input ends either
 * as an IllegalArgumentException passed to the caller or as a page message on the model.
 */
package com.obritix.web.rm.setup.settings;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Request handler for the settings page; isAction and isAuthorizedForOrg are inherited from
 * OrganizationRequestHandler. The class keeps no instance state between calls. Every value travels
 * through the RequestContext, the SettingsPageModel and the settings map passed from method to
 * method.
 */
public class SetingsRequestHandler extends OrganizationRequestHandler {
    /**
     * Logging category named after this class; it records the GET-guard rejection and any save
     * failure caught in processSave.
     */
    private static final Category log = Log.initCategory(SetingsRequestHandler.class.getName());

    /**
     * Selector codes for the five-argument putNonNullValueInMap: each picks getParameter,
     * getBooleanParameter, getRealNumberParameter or getIntegerParameter as the reader. Any other
     * code reads nothing and puts nothing into the map.
     */
    private static final int TYPE_STRING = 0;

    private static final int TYPE_BOOLEAN = 1;

    private static final int TYPE_REAL = 2;

    private static final int TYPE_INTEGER = 3;

    /**
     * Compared with HttpServletRequest.getMethod through equals, so the guard matches the method
     * name only when it is exactly "GET".
     */
    private static final String GET_METHOD = "GET";

    /**
     * Searched as a plain substring of the raw query string, so any query containing these
     * characters trips the guard, even inside another parameter's name or value. Example: a GET to
     * "?x=mypageAction" is rejected.
     */
    private static final String PAGE_ACTION_STR = "pageAction";

    /**
     * Serves both as the logged error text and as the message of the Exception thrown from
     * processRequest, so the caller and the log show the same words.
     */
    private static final String APPSCAN_ERROR_LOG = "CSRF security constraint violated. Cannot GET with a pageAction parameter";

    /**
     * Runs a shallow save for SAVE_ACTION and a full save for SAVE_AS_ACTION. Every request
     * first goes through the GET guard below.
     */
    public void processRequest(RequestContext context)

    throws Exception

    {
        // check CSRF vulnerability. The GET guard runs before the save actions are matched, so
        // they are checked against the request method here.
        String method = context.getRequest().getMethod();
        // getQueryString returns null when the URL has no query part, so the isEmpty test must
        // come before indexOf. A GET without a query string, and any POST whatever its body,
        // passes the guard.
        String queryString = context.getRequest().getQueryString();
        boolean inValid = (SetingsRequestHandler.GET_METHOD.equals(method) && !StringUtil.isEmpty(queryString)
                && queryString.indexOf(SetingsRequestHandler.PAGE_ACTION_STR) > -1);
        if (inValid) {
            SetingsRequestHandler.log.error(SetingsRequestHandler.APPSCAN_ERROR_LOG);
            throw new Exception(SetingsRequestHandler.APPSCAN_ERROR_LOG);
        }

        // Only these two action names do anything; any other action, or none, returns without
        // saving. SAVE_ACTION passes shallow=true to processSave and SAVE_AS_ACTION passes false.
        // The flag is used nowhere else and reaches SettingsModelHandler.setSettings unchanged.
        if (isAction(context, "SAVE_ACTION")) {

            processSave(context, true);

        } else if (isAction(context, "SAVE_AS_ACTION")) {

            processSave(context, false);

        }

    }

    /**
     * Delegates the check of one named request parameter to ParameterUtil. processSave calls it
     * for selectedID and performActionOnID after the model has extracted its parameters and before
     * the selected ID object is used.
     */
    private void validateIDParameter(HttpServletRequest httpServletRequest, String parameter) {
        ParameterUtil.assertOptionalCommaSeparatedLongValues(httpServletRequest, parameter);
    }

    private void processSave(RequestContext context, boolean shallow)

    throws Exception

    {
        // Permission gate: every settings and policy permission name this page can touch is passed
        // to the inherited isAuthorizedForOrg. When it returns false the method returns at once,
        // with nothing parsed or saved and no page message added here.
        if (!isAuthorizedForOrg(context, new String[] { "TOM.ACTIVATETIMEOFFWORKFLOW",
                "TOM.SETYEARFOREMPLOYEE","TOM.CONFIGURECALENDARCOLORS",
                "TOM.CONFIGURETIMEOFFOPTIONS", "TOM.SETPOLICIES", "SS.SETTINGS",
                "SS.SETPOLICIES", "SB.SETTINGS", "SB.SETPOLICIES",
                "CS.SETTINGS", "CS.SETPOLICIES","FT.SETTINGS", "FT.SETPOLICIES",
                "FS.CONFIGUREPREQUIREDPAYPERIOD" }, true)) {
            return;
        }

        // The model supplies the current configuration and the authorization flags that decide
        // which sections are read from the request. On a failed save it also receives the page
        // message.
        SettingsPageModel model = new SettingsPageModel(context);

        model.extractParameters(context.getRequest());
        HttpServletRequest request = context.getRequest();

        // validate the ID parameters
        this.validateIDParameter(context.getRequest(), "selectedID");
        // Both ID checks and the color check below run outside the try block. An
        // IllegalArgumentException they raise therefore goes straight to the caller, before
        // model.validate is consulted.
        this.validateIDParameter(context.getRequest(), "performActionOnID");

        // validate the format of the color parameters
        this.validateColorParameter(request);

        // If this is null, or model.validate() returns false, the method ends without saving and
        // without adding any message here.
        ID orgID = model.getSelectedIDObject();

        if ((model.validate()) && (orgID != null)) {
            Localizer localizer = context.getLocalizer();

            // Inside this try, an IllegalArgumentException from the parameter readers is passed on
            // to the caller. Any other exception is logged and turned into a page message, and the
            // model is set on the context so the page renders again showing the error.
            try {

                // Get current values if any.

                OrganizationSetting orgSetting = model.getConfiguration();

                // With no current configuration, the values start from an empty map. Only keys
                // read from this request are then compared and saved.
                if (orgSetting == null) {
                    orgSetting = new OrganizationSetting(new HashMap());
                }
                // Every put below goes into this map; keepOnlyChangedSections later reads
                // orgSetting's values and replaces them with a reduced map. The boolean reader
                // turns a missing parameter into "false", and the integer and real readers either
                // return a value or throw, so for those types a key is always put. Only
                // string-typed keys are left out when the parameter is absent.
                Map<String, Object> map = orgSetting.getValues();

                // The pay-period section is read only when the model allows it. The period is
                // checked against the option keys in saveRequiredPayPeriod, so an unknown period
                // ends the save before the start date is read.
                if (model.isAuthorizedToConfigureRequiredPayPeriodHours()) {
                    this.putNonNullValueInMap("obritix/rm/settings/RequiredPayPeriodTrack",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                    this.saveRequiredPayPeriod(context, model, map);

                    // validate Required Pay Period Start Date
                    String nameKey = SettingsPageModel
                            .getNameKey("obritix/rm/settings/RequiredPayPeriodStartDate");
                    // The start-date parameter name comes from getNameKey directly rather than
                    // through getParameter. Whatever getStartDateString returns is put without a
                    // null check, so this key is always written in this branch.
                    String param = request.getParameter(nameKey);
                    String value = model.getStartDateString(param);
                    map.put("obritix/rm/settings/RequiredPayPeriodStartDate", value);
                }

                // Only these two workflow flags are read here; the escalation and auto-processing
                // flags are read further down under the same check. getSectionKeys groups these
                // four keys into two different sections.
                if (model.isAuthorizedToConfigureTOMWorkflow()) {
                    this.putNonNullValueInMap("obritix/rm/settings/processvacationrequest",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                    this
                            .putNonNullValueInMap("obritix/rm/settings/requestvacation",
                                    SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                }

                // saveTimeOffRequestOptions checks TimeInterval against the rounding option keys
                // and the choices count against 1..53. A failed check adds a page message and
                // throws RmRuntimeException, which stops the map from being filled any further.
                if (model.isAuthorizedToConfigureTORequestOptions()) {
                    this.saveTimeOffRequestOptions(context, model, map);

                }
                // Without the advanced license this flag is not read. The key then keeps whatever
                // value the current configuration's map already held.
                if (LicenseUtil.isAdvancedRMLicense()) {
                    this
                            .putNonNullValueInMap(
                                    "calbeno/rm/timeoff/allowcopytimeoffbidrequests",
                                    SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                }

                if (model.isAuthorizedToConfigureTOMWorkflow()) {
                    this.putNonNullValueInMap("obritix/rm/settings/allowrequestescalation",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);

                    this.putNonNullValueInMap("obritix/rm/settings/showautoprocessingrule",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                }

                // These two display flags are read with no authorization or license check, so
                // every save writes them; a missing parameter becomes "false".
                this.putNonNullValueInMap("obritix/rm/settings/showscheduledtimeoff",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                this.putNonNullValueInMap("obritix/rm/settings/showpendingtimeoff",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);

                String value = "";
                // Assignment inside the condition: the group-view list is stored only when the
                // model returns non-null, and the "" start value is simply overwritten. isListKey
                // names this key, so a reordered list counts as unchanged later on.
                if ( null != (value =model.getGroupViewOrgIDs()) ) {
                    map.put("obritix/rm/GroupViewOrgList", value);
                }

                // Runs on every save with no authorization check, unlike the surrounding sections.
                // A missing anniversary year is skipped, and each range-checked field that is
                // absent leaves the map unchanged.
                this.saveTimeOffAccrual(context, model, map);

                // The first four flex-time keys form one section in getSectionKeys.
                // allowconsecflex belongs to no group there, so it is saved on its own when it
                // changes.
                if (model.isAuthorizedToConfigureFlexTime()) {
                    this.putNonNullValueInMap("obritix/rm/settings/flextime/allowmakeupbeforeshift",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);

                    this
                            .putNonNullValueInMap("obritix/rm/settings/flextime/allowmakeupaftershift",
                                    SetingsRequestHandler.TYPE_BOOLEAN, request, map);

                    this.putNonNullValueInMap("obritix/rm/settings/flextime/allowmakeupingap",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);

                    this.putNonNullValueInMap("obritix/rm/settings/flextime/limitflextimeoffstartofshiftblock",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);

                    this.putNonNullValueInMap("obritix/rm/settings/flextime/allowconsecflex",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                }

                if (model.isAuthorizedToConfigureShiftSwap()) {
                    this.putNonNullValueInMap("obritix/rm/shiftSwapEnable",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                }

                value="";
                // Same assignment-in-condition pattern as the group-view list. This key is not one
                // that isListKey names, so it is later compared as an exact string.
                if (null !=(value = model.getShiftSwapOrgIDs()) ) {
                    map.put("obritix/rm/shiftSwapOrgList", value);
                }

                if (model.isAuthorizedToConfigureShiftSwap()) {
                    this.putNonNullValueInMap("obritix/rm/shiftSwapOneWayDisable",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                    this.putNonNullValueInMap("obritix/rm/allowPartialShiftSwap",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                    this.putNonNullValueInMap("obritix/rm/allowPartialShiftPickup",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                }

                // Integer keys are read without any authorization check. getIntegerParameter
                // throws IllegalArgumentException on a missing or empty value, so these fields
                // must be posted with every save, unlike the string ones.
                this.putNonNullValueInMap("obritix/rm/maxSwapNegotiations",
                        SetingsRequestHandler.TYPE_INTEGER, request, map);

                this.putNonNullValueInMap("obritix/rm/settings/shiftbiding/maxprefvalue",
                        SetingsRequestHandler.TYPE_INTEGER, request, map);

                if (LicenseUtil.isAdvancedRMLicense()) {
                    this.putNonNullValueInMap("obritix/rm/settings/shiftbiding/enforceUniquePreferences",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                }

                this.putNonNullValueInMap("obritix/rm/settings/shiftbiding/maxBidsPerEmployee",
                        SetingsRequestHandler.TYPE_INTEGER, request, map);
                // The real factors are stored in Double.toString form. For example, a posted "2"
                // becomes "2.0", so a stored "2" compares as different and the whole shift-bidding
                // section is rewritten.
                this.putNonNullValueInMap("obritix/rm/settings/shiftbiding/seniorityfactor",
                        SetingsRequestHandler.TYPE_REAL, localizer, request, map);
                this.putNonNullValueInMap("obritix/rm/settings/shiftbiding/rankfactor",
                        SetingsRequestHandler.TYPE_REAL, localizer, request, map);
                this.putNonNullValueInMap("obritix/rm/settings/shiftbiding/bonuspointfactor",
                        SetingsRequestHandler.TYPE_REAL, localizer, request, map);

                if (LicenseUtil.isAdvancedRMLicense()) {
                    this.putNonNullValueInMap("obritix/rm/settings/shiftbiding/filterBidOptionsByEmpType",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                    this.putNonNullValueInMap("obritix/rm/settings/shiftbiding/displayBidTemplateDesc",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                }

                // add available color for calendar
                this.putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/availablecolor",
                        SetingsRequestHandler.TYPE_STRING, request, map);

                // add working color for calendar
                this.putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/workingcolor",
                        SetingsRequestHandler.TYPE_STRING, request, map);

                // add pending color for calendar
                this.putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/pendingcolor",
                        SetingsRequestHandler.TYPE_STRING, request, map);

                // add scheduled color for calendar
                this.putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/scheduledcolor",
                        SetingsRequestHandler.TYPE_STRING, request, map);

                // add not available color for calendar
                this.putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/noavailablecolor",
                        SetingsRequestHandler.TYPE_STRING, request, map);

                //non operational
                this.putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/nonoperationalcolor",
                        SetingsRequestHandler.TYPE_STRING, request, map);

                //blackout
                this.putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/blackoutcolour",
                        SetingsRequestHandler.TYPE_STRING, request, map);

                //nonworking
                this.putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/nonworkingcolor",
                        SetingsRequestHandler.TYPE_STRING, request, map);


                // Policy texts are stored exactly as posted and are skipped when absent. None of
                // the policy keys appears in getSectionKeys, so each one is saved alone when it
                // changes.
                this.putNonNullValueInMap("obritix/rm/settings/timeoff/policy", SetingsRequestHandler.TYPE_STRING,
                        request, map);

                this.putNonNullValueInMap("obritix/rm/shiftbiding/timeoff/policy",
                        SetingsRequestHandler.TYPE_STRING, request, map);

                this.putNonNullValueInMap("obritix/rm/settings/shiftswap/policy", SetingsRequestHandler.TYPE_STRING,
                        request, map);

                this.putNonNullValueInMap("obritix/rm/shiftbiding/custshift/policy",
                        SetingsRequestHandler.TYPE_STRING, request, map);

                this.putNonNullValueInMap("obritix/rm/settings/flextime/policy", SetingsRequestHandler.TYPE_STRING,
                        request, map);

                // The custom-shift flags are read without an authorization check.
                // allowEditOvertimeGap and allowEditOvertimeDuration lie outside the custshift
                // group in getSectionKeys, so each is saved individually.
                this.putNonNullValueInMap("obritix/rm/custshift/enableCustomShiftRequests",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                this.putNonNullValueInMap("obritix/rm/custshift/allowOTBeforeShift",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                this.putNonNullValueInMap("obritix/rm/custshift/allowOTAfterShift",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                this.putNonNullValueInMap("obritix/rm/custshift/allowEntireOTShift",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                this.putNonNullValueInMap("obritix/rm/custshift/allowRegularExtensionBeforeShift",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                this.putNonNullValueInMap("obritix/rm/custshift/allowRegularExtensionAfterShift",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                if (LicenseUtil.isAdvancedRMLicense()) {
                    this.putNonNullValueInMap("obritix/rm/custshift/allowRegularExtensionDuringGap",
                            SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                }
                this.putNonNullValueInMap("obritix/rm/custshift/allowEntireRegularShift",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                this.putNonNullValueInMap("obritix/rm/custshift/allowShiftChangeRequests",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                this.putNonNullValueInMap("obritix/rm/custshift/allowEditOvertimeGap",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);
                this.putNonNullValueInMap("obritix/rm/custshift/allowEditOvertimeDuration",
                        SetingsRequestHandler.TYPE_BOOLEAN, request, map);

                // keep only the sections whose values changed
                this.keepOnlyChangedSections(orgSetting, orgID);
                // orgSetting now holds only the changed sections, and may hold an empty map if
                // nothing differed. The shallow flag comes unchanged from processRequest.
                SettingsModelHandler.setSettings(orgID, orgSetting, shallow);

            } catch (IllegalArgumentException ex) { // Invalid parameter Exceptions

                // Rethrown with the same message, so invalid-parameter errors reach the caller
                // rather than the generic save-error message below.
                throw new IllegalArgumentException(ex.getMessage());

            } catch (Exception ex) {

                // Logs the save failure under the localized key together with the exception.
                SetingsRequestHandler.log.l7dError("ORG_RM_SETTINGS_ERROR_SAVE", ex);
                String msgID = "ORG_RM_SETTINGS_ERROR_SAVE";
                // Adds a level 3 page message from RmWebBundle. Setting the model on the context
                // afterwards lets the page render again with that message.
                model.addPageMessage(3, msgID, "com.obritix.web.rm.l10n.RmWebBundle");

                context.setPageModel(model);
            }
        }
    }

    private void putNonNullValueInMap(String key, int parmType, HttpServletRequest request,
            Map map) {

        // Form for types that need no Localizer, which passes null. REAL keys must use the
        // five-argument form, because getRealNumberParameter falls back to
        // localizer.getNumberFormatter() when plain parsing fails.
        this.putNonNullValueInMap(key, parmType, null, request, map);
    }

    /**
     * Reads the key with the reader its type selects and puts the result only when it is non-null.
     * The map key is the setting key itself, while the request parameter name comes from
     * getNameKey inside the readers.
     */
    private void putNonNullValueInMap(String key, int parmType, Localizer localizer,
            HttpServletRequest request, Map map) {
        String parm = null;
        if (parmType == SetingsRequestHandler.TYPE_STRING) {
            parm = this.getParameter(request, key);
        } else if (parmType == SetingsRequestHandler.TYPE_BOOLEAN) {
            parm = this.getBooleanParameter(request, key);
        } else if (parmType == SetingsRequestHandler.TYPE_REAL) {
            parm = this.getRealNumberParameter(request, key, localizer);
        } else if (parmType == SetingsRequestHandler.TYPE_INTEGER) {
            parm = this.getIntegerParameter(request, key);
        }

        if (parm != null) {
            map.put(key, parm);
        }
    }

    /**
     * A posted value that is empty, whitespace or absent leaves the map unchanged, so any value
     * already there is kept. A value missing from validValues makes handleInvalidValuePageMessage
     * throw, so map.put is never reached. Example: with valid keys ["1","2"], posting "3" adds a
     * page message and throws RmRuntimeException.
     */
    private void putNonNullValueInMap(RequestContext context, SettingsPageModel model, String settingKey, String bundleKey, Map<String, Object> map, List<String> validValues) {
        Localizer localizer = context.getLocalizer();
        HttpServletRequest request = context.getRequest();

        String sValue = this.getParameter(request, settingKey);
        try {
            if ( !StringUtil.isEmptyOrWhiteSpace(sValue) )   {
                if ( ! validValues.contains(sValue)) {
                    this. handleInvalidValuePageMessage(localizer, model, bundleKey, sValue);
                }
                map.put(settingKey, sValue);
            }
        } catch (NumberFormatException nfe) {
            this.handleInvalidValuePageMessage(localizer, model, bundleKey, sValue);
        }
    }

    /**
     * The range check is inclusive at both ends. Example with Calendar.JANUARY..DECEMBER, that is
     * 0..11: "11" is stored, while "12" is rejected. Input such as "abc" reaches the
     * NumberFormatException branch and is reported with its raw text. The posted string is stored
     * as it came, so "05" stays "05". The method returns the parsed value, or null when nothing
     * was posted.
     */
    private Integer putNonNullIntInMapValidateRange(RequestContext context, SettingsPageModel model, String settingKey, String bundleKey, Map<String, Object> map, int minValue, int maxValue) {
        Integer result = null;
        Localizer localizer = context.getLocalizer();
        HttpServletRequest request = context.getRequest();
        String sValue = this.getParameter(request, settingKey);
        try {
            if ( !StringUtil.isEmptyOrWhiteSpace(sValue) )   {
                int value =Integer.parseInt(sValue);
                result = value;
                if (value < minValue || maxValue < value) {
                    this.handleInvalidValuePageMessage(localizer, model, bundleKey, value);
                }
                map.put(settingKey, sValue);
            }
        } catch (NumberFormatException nfe) {
            this.handleInvalidValuePageMessage(localizer, model, bundleKey, sValue);
        }
        return result;
    }

    /**
     * Like the range version, but the parsed integer must be a member of values. Example: with
     * values {15, 30}, posting "30" stores "30", while "20" adds a page message and throws.
     */
    private void putNonNullIntInMapValidateValues(RequestContext context, SettingsPageModel model, String settingKey, String bundleKey, Map<String, Object> map, Collection<Integer> values) {
        Localizer localizer = context.getLocalizer();
        HttpServletRequest request = context.getRequest();
        String sValue = this.getParameter(request, settingKey);
        try {
            if ( !StringUtil.isEmptyOrWhiteSpace(sValue) )   {
                int value =Integer.parseInt(sValue);
                if (!values.contains(value)) {
                    this.handleInvalidValuePageMessage(localizer, model, bundleKey, value);
                }
                map.put(settingKey, sValue);
            }
        } catch (NumberFormatException nfe) {
            this.handleInvalidValuePageMessage(localizer, model, bundleKey, sValue);
        }
    }

    /**
     * The allowed periods are the keys of the localized pay-period options. A posted value is
     * accepted only when it equals one of those keys exactly as a string.
     */
    void saveRequiredPayPeriod(RequestContext context, SettingsPageModel model, Map<String, Object> map) {
        Localizer localizer = context.getLocalizer();
        List<String> payPeriodValues = RmUtil.getKeys(SettingsPageModel.getRequiredPayPeriodOptions(localizer));
        this.putNonNullValueInMap(context, model, "obritix/rm/settings/RequiredPayPeriodPeriod", "REQUIRED_PAY_PERIOD_HOURS_PERIOD", map, payPeriodValues);
    }

    void saveTimeOffAccrual(RequestContext context, SettingsPageModel model, Map<String, Object> map) {
        HttpServletRequest request = context.getRequest();
        this.putNonNullValueInMap("obritix/rm/settings/timeoff/anniversaryyear", SetingsRequestHandler.TYPE_STRING, request, map);
        // The month follows Calendar's zero-based constants. The day is checked against 1..31
        // without regard to the month, so month 1 with day 31 passes. The day of week runs from
        // Calendar.SUNDAY (1) to SATURDAY (7). Month and day errors share the
        // ORG_RM_SETTINGS_FIXED_DATE display name.
        this.putNonNullIntInMapValidateRange(context, model, "obritix/rm/settings/timeoff/fixeddate/month", "ORG_RM_SETTINGS_FIXED_DATE", map, Calendar.JANUARY, Calendar.DECEMBER);
        this.putNonNullIntInMapValidateRange(context, model, "obritix/rm/settings/timeoff/fixeddate/day", "ORG_RM_SETTINGS_FIXED_DATE", map, 1, 31);
        this.putNonNullIntInMapValidateRange(context, model, "obritix/rm/settings/timeoff/accrual/dayofmonth", "ORG_RM_SETTINGS_ACCRUAL_DAY_OF_MONTH",  map, 1, 31);
        this.putNonNullIntInMapValidateRange(context, model, "obritix/rm/settings/timeoff/accrual/dayofweek", "ORG_RM_SETTINGS_ACCRUAL_DAY_OF_WEEK", map, Calendar.SUNDAY, Calendar.SATURDAY);
    }

    void saveTimeOffRequestOptions(RequestContext context, SettingsPageModel model, Map<String, Object> map) {
        Localizer localizer = context.getLocalizer();
        // The rounding option keys are turned into Integers. Integer.parseInt of the posted value
        // must equal one of them, so "015" matches 15 and is stored as "015".
        List<Integer> roundingOptions = RmUtil.getKeysAsIntegers(SettingsPageModel.getTimeOffRoundingOptionPairs(localizer));
        this.putNonNullIntInMapValidateValues(context, model, "calbeno/rm/timeoff/TimeInterval", "TIMEOFF_ROUNDING_OPTIONS", map, roundingOptions);
        // The choices count must lie between 1 and 53 inclusive; 0 or 54 adds a page message and
        // throws.
        this.putNonNullIntInMapValidateRange(context, model, "obritix/rm/settings/timeoffchoicescount", "ORG_RM_SETTINGS_TIME_OFF_CHOICES_COUNT", map, 1, 53);
    }

    /**
     * Always throws. The display name is looked up from bundleKey, and INVALID_VALUE_OF_X_FOR_Y is
     * formatted with the value and that name. The text is added as a level 3 page message and
     * carried by the RmRuntimeException. Callers rely on this throw to skip their map.put.
     */
    private void handleInvalidValuePageMessage(Localizer localizer, SettingsPageModel model, String bundleKey, Object value) {
        String displayName = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", bundleKey);
        String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "INVALID_VALUE_OF_X_FOR_Y", value, displayName);
        model.addPageMessage(3, msg);
        throw new RmRuntimeException(msg);
    }

    /**
     * Gets parameter value from the request object.
     *
     * @param request
     *
     * @param key
     *            - the parameter key used in request.
     *
     * @return String parameter value.
     */
    private String getParameter(HttpServletRequest request, String key) {

        // Translates the setting key into the request parameter name. The servlet API returns null
        // for an absent parameter and the first value when the parameter is repeated.
        key = SettingsPageModel.getNameKey(key);
        return request.getParameter(key);

    }

    /**
     * Validates an incoming boolean parameter.
     *
     * @param request
     *
     * @param key
     *            - the parameter key
     *
     * @return "true" or "false"; a missing parameter counts as "false", any other value throws an
     *         illegal argument exception.
     */

    private String getBooleanParameter(HttpServletRequest request, String key) {

        // Matching is exact and case-sensitive: only "true" and "false" are accepted, and an
        // absent parameter counts as "false". Any other text, such as "TRUE" or "on", throws
        // IllegalArgumentException, which processSave passes on to its caller.
        key = SettingsPageModel.getNameKey(key);
        if ((request.getParameter(key) == null) || request.getParameter(key).equals("false")) {

            return "false";
        }

        else if (request.getParameter(key).equals("true")) {

            return "true";
        } else {

            throw new IllegalArgumentException("Value " + request.getParameter(key)
                    + " is not valid ");
        }

    }

    /**
     * Validates an incoming real number parameter. The value is parsed with the locale's number
     * format first and as a plain double otherwise; an illegal argument exception is thrown if
     * neither succeeds.
     *
     * @param request
     * @param localizer
     * @param key
     *            - the request param key
     * @return the Real Number.
     */

    private String getRealNumberParameter(HttpServletRequest request, String key, Localizer localizer) {

        key = SettingsPageModel.getNameKey(key);
        String value = this.getParameter(request, key);
        double result = 0;
        try {
            // Plain Java notation such as "0.75" is tried first, so a dot is always read as the
            // decimal separator. When it fails, the locale formatter parses the value, with a
            // lowercase 'e' turned into 'E'. Either way the result is rewritten by
            // Double.toString, so "1,5" parsed in a comma-decimal locale is stored as "1.5".
            result = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            try {
                result = localizer.getNumberFormatter().parse(value.replace('e', 'E')).doubleValue();
            } catch (ParseException ex) {
                throw new IllegalArgumentException("Value " + request.getParameter(key)
                        + " is not valid ");
            }
        }
        // Double.toString fixes the stored form. Examples: 0.75 gives "0.75", 2 gives "2.0", and
        // 10000000 gives "1.0E7".
        return Double.toString(result);
    }

    /**
     * Checks if parameter is Integer or not.
     *
     * @param request
     * @param key
     * @return integer value if valid else throws illegal argument exception
     */
    private String getIntegerParameter(HttpServletRequest request, String key) {

        // An absent or empty value throws IllegalArgumentException instead of returning null, and
        // so does text that fails to parse. The stored form comes from Integer.toString, so "007"
        // is saved as "7" and "+5" as "5".
        key = SettingsPageModel.getNameKey(key);
        String value = this.getParameter(request, key);
        int result = 0;

        if (!StringUtil.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException ex) {

                throw new IllegalArgumentException("The value has wrong format to parse to int:"
                        + ex.getLocalizedMessage());
            }

            return Integer.toString(result);
        } else {

            throw new IllegalArgumentException("Value " + value + " is not valid ");
        }

    }

    /**
     * This function is used to get keys of the modified values by comparing maps
     *
     * @param map1
     * @param map2
     * @return keys of map1 whose values differ from those in map2
     */

    private List getDifferentValueKeys(Map map1, Map map2) {

        // Only map1's keys are visited, so a key present only in map2 is never reported. Every
        // value is cast to String, so a non-String value in either map would make the cast throw
        // ClassCastException.
        ArrayList diffValKeys = new ArrayList(20);
        Iterator it = map1.keySet().iterator();
        while (it.hasNext()) {
            String curKey = (String) it.next();
            String val1 = (String) map1.get(curKey);
            String val2 = (String) map2.get(curKey);
            boolean isSame = this.isSameValue(curKey, val1, val2);
            if (!isSame) {
                diffValKeys.add(curKey);
            }
        }

        return diffValKeys;
    }

    /**
     * Two nulls count as equal and a single null counts as different. A list key whose items match
     * as sets counts as equal. Otherwise the values fall through to a plain equals, which also
     * covers list keys whose sets differ.
     */
    private boolean isSameValue(String key, String val1, String val2) {

        boolean areSame = false;

        if (val1 == null && val2 == null) {
            areSame = true;
        } else if ((val1 != null && val2 == null) || (val1 == null && val2 != null)) {

            areSame = false;

        } else if (this.isListKey(key) && this.listValuesAreEqual(val1, val2)) {
            areSame = true;
        } else if (val1.equals(val2)) {
            areSame = true;
        }

        return areSame;
    }

    private boolean isListKey(String key) {

        // Only these two keys get order-insensitive comparison; every other key is compared as an
        // exact string.
        if ("obritix/rm/GroupViewOrgList".equals(key)) {

            return true;
        }
        if ("ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST".equals(key)) {
            return true;
        }

        return false;
    }

    private boolean listValuesAreEqual(String list1, String list2) {

        if (list1 == null && list2 == null)
            return true;
        else if (list1 != null && list2 != null) {

            // Only the whole string is trimmed, not each item. "3,1,2" against "1,2,3" is equal,
            // but "1, 2" against "1,2" is not, because " 2" and "2" differ. The item counts of the
            // raw split must match first.
            list1 = list1.trim();
            list2 = list2.trim();
            String[] result1 = list1.split(",");
            String[] result2 = list2.split(",");
            if (result1.length != result2.length) {
                return false;
            }

            HashSet set1 = new HashSet(result1.length);
            HashSet set2 = new HashSet(result2.length);

            for (int i = 0; i < result1.length; i++) {
                set1.add(result1[i]);
                set2.add(result2[i]);
            }

            // The sets are compared after the count check. For example, "1,1,2" against "1,2,2"
            // has three items each and both sets are {1,2}, so the lists count as equal.
            return set1.containsAll(set2);
        } else {
            return false;
        }
    }

    /*
     * Function compares the current map to old map and retains only those
     * sections which needs to be updated
     */
    private void keepOnlyChangedSections(OrganizationSetting newSettings, ID orgID)
            throws Exception {
        // Reads the stored settings again and compares the assembled values against them. Whole
        // sections are kept rather than single keys.
        OrganizationSetting oldSettings = SettingsModelHandler.getSettings(orgID);
        Map oldMap = oldSettings.getValues();
        Map newMap = newSettings.getValues();
        List differentValueKeys = this.getDifferentValueKeys(newMap, oldMap);
        HashMap reducedMap = new HashMap(differentValueKeys.size());

        // Each changed key is widened to its full section, and every key of that section is copied
        // from newMap. A section key that newMap lacks is put with a null value. Example: if only
        // requestvacation changed, the reduced map holds both processvacationrequest and
        // requestvacation. Hitting the same section twice just overwrites identical entries.
        if (differentValueKeys.size() > 0) {
            Iterator it = differentValueKeys.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String[] sectionKeys = this.getSectionKeys(key);
                for (int i = 0; i < sectionKeys.length; i++) {
                    String sectionKey = sectionKeys[i];
                    String value = (String) newMap.get(sectionKey);
                    reducedMap.put(sectionKey, value);
                }
            }

        }
        // When nothing differed, reducedMap is empty, so setSettings receives no values.
        newSettings.setValues(reducedMap);
    }

    /*
     * function to get all keys of the individual sections need to be updated
     */

    private String[] getSectionKeys(String key) {

        // Each branch lists one group of keys that are saved together. Some groups mix keys from
        // different parts of processSave, such as the group-view list with the escalation flags.
        // Any key that no group lists is returned alone by the last branch.
        if (key.equals("obritix/rm/settings/processvacationrequest")
                || key.equals("obritix/rm/settings/requestvacation")) {
            return new String[] { "obritix/rm/settings/processvacationrequest",
                    "obritix/rm/settings/requestvacation" };

        } else if (key.equals("calbeno/rm/timeoff/TimeInterval")
                || key.equals("obritix/rm/settings/timeoffchoicescount")
                || key.equals("calbeno/rm/timeoff/allowcopytimeoffbidrequests")) {

            return new String[] { "calbeno/rm/timeoff/TimeInterval",
                    "obritix/rm/settings/timeoffchoicescount", "calbeno/rm/timeoff/allowcopytimeoffbidrequests" };

        } else if (key.equals("obritix/rm/settings/allowrequestescalation")
                || key.equals("obritix/rm/settings/showautoprocessingrule")
                || key.equals("obritix/rm/GroupViewOrgList")) {

            return new String[] { "obritix/rm/settings/allowrequestescalation",
                    "obritix/rm/settings/showautoprocessingrule",
                    "obritix/rm/GroupViewOrgList" };

        } else if (key.equals("obritix/rm/settings/shiftbiding/maxprefvalue")
                || key.equals("obritix/rm/settings/shiftbiding/maxBidsPerEmployee")
                || key.equals("obritix/rm/settings/shiftbiding/seniorityfactor")
                || key.equals("obritix/rm/settings/shiftbiding/rankfactor")
                || key.equals("obritix/rm/settings/shiftbiding/bonuspointfactor")
                || key.equals("obritix/rm/settings/shiftbiding/filterBidOptionsByEmpType")
                || key.equals("obritix/rm/settings/shiftbiding/displayBidTemplateDesc")) {

            return new String[] { "obritix/rm/settings/shiftbiding/maxprefvalue",
                    "obritix/rm/settings/shiftbiding/maxBidsPerEmployee",
                    "obritix/rm/settings/shiftbiding/seniorityfactor", "obritix/rm/settings/shiftbiding/rankfactor",
                    "obritix/rm/settings/shiftbiding/bonuspointfactor","obritix/rm/settings/shiftbiding/filterBidOptionsByEmpType",
            "obritix/rm/settings/shiftbiding/displayBidTemplateDesc" };

        } else if (key.equals("obritix/rm/settings/timeoff/anniversaryyear") || key.equals("obritix/rm/settings/timeoff/fixeddate/month")
                || key.equals("obritix/rm/settings/timeoff/fixeddate/day")
                || key.equals("obritix/rm/settings/timeoff/accrual/dayofmonth")
                || key.equals("obritix/rm/settings/timeoff/accrual/dayofweek")) {

            return new String[] { "obritix/rm/settings/timeoff/anniversaryyear", "obritix/rm/settings/timeoff/fixeddate/month",
                    "obritix/rm/settings/timeoff/fixeddate/day", "obritix/rm/settings/timeoff/accrual/dayofmonth",
                    "obritix/rm/settings/timeoff/accrual/dayofweek" };

        } else if (key.equals("obritix/rm/shiftSwapEnable")
                || key.equals("obritix/rm/shiftSwapOrgList")
                || key.equals("obritix/rm/shiftSwapOneWayDisable")
                || key.equals("obritix/rm/allowPartialShiftSwap")
                || key.equals("obritix/rm/allowPartialShiftPickup")
                || key.equals("obritix/rm/maxSwapNegotiations")) {

            return new String[] { "obritix/rm/shiftSwapEnable", "obritix/rm/shiftSwapOrgList",
                    "obritix/rm/shiftSwapOneWayDisable", "obritix/rm/allowPartialShiftSwap",
                    "obritix/rm/allowPartialShiftPickup",
                    "obritix/rm/maxSwapNegotiations" };

        } else if (key.equals("obritix/rm/shiftbiding/timeoff/availablecolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/blackoutcolour")
                || key.equals("obritix/rm/shiftbiding/timeoff/nonoperationalcolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/nonworkingcolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/noavailablecolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/workingcolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/pendingcolor")
                || key.equals("obritix/rm/shiftbiding/timeoff/scheduledcolor")) {

            return new String[] { "obritix/rm/shiftbiding/timeoff/availablecolor",
                    "obritix/rm/shiftbiding/timeoff/blackoutcolour",
                    "obritix/rm/shiftbiding/timeoff/nonoperationalcolor",
                    "obritix/rm/shiftbiding/timeoff/nonworkingcolor",
                    "obritix/rm/shiftbiding/timeoff/noavailablecolor",
                    "obritix/rm/shiftbiding/timeoff/workingcolor",
                    "obritix/rm/shiftbiding/timeoff/pendingcolor",
                    "obritix/rm/shiftbiding/timeoff/scheduledcolor" };

        } else if (key.equals("obritix/rm/custshift/enableCustomShiftRequests")
                || key.equals("obritix/rm/custshift/allowOTBeforeShift")
                || key.equals("obritix/rm/custshift/allowOTAfterShift")
                || key.equals("obritix/rm/custshift/allowEntireOTShift")
                || key.equals("obritix/rm/custshift/allowRegularExtensionBeforeShift")
                || key.equals("obritix/rm/custshift/allowRegularExtensionAfterShift")
                || key.equals("obritix/rm/custshift/allowRegularExtensionDuringGap")
                || key.equals("obritix/rm/custshift/allowEntireRegularShift")
                || key.equals("obritix/rm/custshift/allowShiftChangeRequests")) {

            return new String[] { "obritix/rm/custshift/enableCustomShiftRequests",
                    "obritix/rm/custshift/allowOTBeforeShift", "obritix/rm/custshift/allowOTAfterShift",
                    "obritix/rm/custshift/allowEntireOTShift", "obritix/rm/custshift/allowRegularExtensionBeforeShift",
                    "obritix/rm/custshift/allowRegularExtensionAfterShift",
                    "obritix/rm/custshift/allowRegularExtensionDuringGap",
                    "obritix/rm/custshift/allowEntireRegularShift",
                    "obritix/rm/custshift/allowShiftChangeRequests" };

        } else if (key.equals("obritix/rm/settings/flextime/allowmakeupbeforeshift")
                || key.equals("obritix/rm/settings/flextime/allowmakeupaftershift")
                || key.equals("obritix/rm/settings/flextime/allowmakeupingap")
                || key.equals("obritix/rm/settings/flextime/limitflextimeoffstartofshiftblock")) {

            return new String[] { "obritix/rm/settings/flextime/allowmakeupbeforeshift", "obritix/rm/settings/flextime/allowmakeupaftershift",
                    "obritix/rm/settings/flextime/allowmakeupingap",  "obritix/rm/settings/flextime/limitflextimeoffstartofshiftblock"  };

        } else {

            return new String[] { key };
        }

    }

    /**
     * Function validates that each color parameter is a '#' followed by alphanumeric characters.
     *
     * @param httpServletRequest
     */
    private void validateColorParameter(HttpServletRequest httpServletRequest) {
        // All eight colors must pass isValidColor, so a color parameter that is absent or empty
        // fails the whole save. The IllegalArgumentException message includes the offending value,
        // or null when the parameter was absent.
        String availableColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/availablecolor");
        String workingColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/workingcolor");
        String pendingColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/pendingcolor");
        String scheduledColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/scheduledcolor");
        String noAvailableColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/noavailablecolor");
        String nonOperationColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/nonoperationalcolor");
        String backoutColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/blackoutcolour");
        String nonworkingColor = this.getParameter(httpServletRequest,
                "obritix/rm/shiftbiding/timeoff/nonworkingcolor");


        if (!this.isValidColor(availableColor)) {
            throw new IllegalArgumentException("Color Parameter has value " + availableColor
                    + " while it is expected to be alpha numeric value");
        }
        if (!this.isValidColor(workingColor)) {
            throw new IllegalArgumentException("Color Parameter has value " + workingColor
                    + " while it is expected to be alpha numeric value");
        }
        if (!this.isValidColor(pendingColor)) {
            throw new IllegalArgumentException("Color Parameter has value " + pendingColor
                    + " while it is expected to be alpha numeric value");
        }
        if (!this.isValidColor(scheduledColor)) {
            throw new IllegalArgumentException("Color Parameter has value " + scheduledColor
                    + " while it is expected to be alpha numeric value");
        }
        if (!this.isValidColor(noAvailableColor)) {
            throw new IllegalArgumentException("Color Parameter has value " + noAvailableColor
                    + " while it is expected to be alpha numeric value");
        }
        if (!this.isValidColor(nonOperationColor)) {
            throw new IllegalArgumentException("Color Parameter has value " + nonOperationColor
                    + " while it is expected to be alpha numeric value");
        }
        if (!this.isValidColor(backoutColor)) {
            throw new IllegalArgumentException("Color Parameter has value " + backoutColor
                    + " while it is expected to be alpha numeric value");
        }
        if (!this.isValidColor(nonworkingColor)) {
            throw new IllegalArgumentException("Color Parameter has value " + nonworkingColor
                    + " while it is expected to be alpha numeric value");
        }
    }

    /**
     * validates color string parameter
     * @param s - string to be validated
     * @return true if '#' followed by alphanumeric characters, false otherwise.
     *
     */
    private boolean isValidColor(String s) {
        // A null or empty string fails, and so does one without a leading '#'. The pattern allows
        // zero or more characters, so "#" alone passes. "#1a2B3c" passes, while "#12 34" and "red"
        // fail.
        if (StringUtil.isEmpty(s) || !s.startsWith("#")) {
            return false;
        }

        String colorCode= s.substring(1);
        String pattern = "^[a-zA-Z0-9]*$";
        return colorCode.matches(pattern);
    }
}
