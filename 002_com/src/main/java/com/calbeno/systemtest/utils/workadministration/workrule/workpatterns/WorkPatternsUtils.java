/*
 * Builds work patterns for system tests in two ways. The first creates a pattern through
 * WorkPatternsFactory, attaches shifts, VTO events and OT extensions by ID, and saves it through
 * WorkPatternsPersistenceUtils. The second drives the web UI with an HtmlUnit WebClient, posting
 * export and import requests for work patterns. Every create method returns the object that save
 * hands back, not the one it built, so callers should keep the returned pattern. The
 * create...Values methods build string rows whose column order matches the zero-based positions
 * that the import request assigns to each table.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.KeyDataPair;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.constants.db.Booleans;
import com.calbeno.systemtest.constants.db.ShiftPatternStartTime;
import com.calbeno.systemtest.utils.HttpRequest;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static. The export relies on postReturnPage, which is not declared here and so
 * comes from LegacyPageUtils or one of its superclasses.
 */
public class WorkPatternsUtils extends LegacyPageUtils {

    /**
     * The pattern is scoped to the organization in the context. Nothing is attached to it before
     * the save, so it is stored with no shifts or events.
     */
    public static ShiftPattern createAndSaveWorkPattern(String name, OrganizationContext oContext) throws Exception {
        String wpName = GuidUtils.createGuidName(name);
        ShiftPattern workPattern = WorkPatternsFactory.createWorkPattern(oContext.getOrganizationId(),
                GuidUtils.createGuidName(name), wpName.concat(" Description"));
        return WorkPatternsPersistenceUtils.save(workPattern);
    }

    /**
     * Uses the factory overload that takes both an organization ID and cmID. The name is passed
     * through createGuidName, but the description is the raw name followed by "Description" with
     * no space. Each shift is attached by its ID before the save.
     */
    public static ShiftPattern createWorkPatternWithShifts(String name, ID orgID, ID cmID, Collection<Shift> shifts) throws Exception {
        ShiftPattern workPattern = WorkPatternsFactory.createWorkPattern(orgID, cmID, GuidUtils.createGuidName(name), name + "Description");
        for (Shift shift : shifts) {
            WorkPatternWorkDaysOnShiftUtil.assignWorkingDayShiftToWorkingPattern(workPattern, shift.getID());
        }
        workPattern = WorkPatternsPersistenceUtils.save(workPattern);

        return workPattern;
    }

    public static ShiftPattern createWorkPattern(String name, OrganizationContext orgContext, Collection<Shift> shifts, Collection<VTOEvent> vtoEvents,
            Collection<ShiftOTExtension> otExtensions) throws Exception {
        // Unlike the other create methods, the name is used exactly as given, with no
        // createGuidName call.
        ShiftPattern workPattern = WorkPatternsFactory.createWorkPattern(orgContext.getOrganizationId(), name, name + "Description");
        assignEventsToWorkPattern(workPattern, shifts, vtoEvents, otExtensions);
        workPattern = WorkPatternsPersistenceUtils.save(workPattern);

        return workPattern;
    }

    public static ShiftPattern createCampaignWorkPattern(String name, CampaignContext campaignContext, Collection<Shift> shifts, Collection<VTOEvent> vtoEvents,
            Collection<ShiftOTExtension> otExtensions) throws Exception {
        // Scoped to a campaign through its ID instead of to an organization.
        ShiftPattern workPattern = WorkPatternsFactory.createCampaignWorkPattern(campaignContext.getCampaignId(), GuidUtils.createGuidName(name),
                name + "Description");
        assignEventsToWorkPattern(workPattern, shifts, vtoEvents, otExtensions);
        workPattern = WorkPatternsPersistenceUtils.save(workPattern);

        return workPattern;
    }

    /**
     * The assignments change the in-memory pattern, so this must run before save for them to be
     * stored. Each collection may be empty, which attaches nothing. A null collection throws
     * NullPointerException in its for-each loop.
     */
    private static void assignEventsToWorkPattern(ShiftPattern workPattern, Collection<Shift> shifts, Collection<VTOEvent> vtoEvents,
            Collection<ShiftOTExtension> otExtensions) throws Exception {
        for (Shift shift : shifts) {
            WorkPatternWorkDaysOnShiftUtil.assignWorkingDayShiftToWorkingPattern(workPattern, shift.getID());
        }

        for (VTOEvent vtoEvent : vtoEvents) {
            WorkPatternVTOEventStartTimeUtil.assignVTOEventStartTimeToWorkingPattern(workPattern, vtoEvent.getID());
        }

        for (ShiftOTExtension otExtension : otExtensions) {
            WorkPatternOTExtensionStartTimeUtil.assignOTExtensionStartTimeToWorkingPattern(workPattern, otExtension.getID());
        }
    }

    public static Page exportWorkPattern(WebClient webClient, ID orgId, ID schedulingPeriodId, ID campaignId, String delimiter) throws Exception {

        // The map starts from the defaults for EXPORT_ACTION. The puts below override or add to
        // those defaults.
        Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("EXPORT_ACTION");

        // HH counts hours 0-23, and Locale.US keeps day and month names in English whatever the
        // default locale of the JVM is.
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("EEE MMM d HH:mm:ss O yyyy", Locale.US);
        // The zone is UTC, which has a zero offset, so the O field prints "GMT". This gives the
        // same form as the effective date in the import request.
        String effectiveDate = ZonedDateTime.now(ZoneOffset.UTC).format(dateFormatter);

        // pageDirty and pageModelType are put again further down. Map.put replaces the earlier
        // value, so the request carries pageModelType "3".
        parameters.put("pageDirty", "false");
        parameters.put("performActionOnID", "");
        parameters.put("editIndex", "0");
        parameters.put("pageModelType", "1");
        parameters.put("NEWUINAV", "1");

        parameters.put("delimiter", delimiter);
        // A null ID is sent as "-1". isByOrg is "true" only when orgId is given, whatever the
        // other two IDs are.
        parameters.put("isByOrg", orgId != null ? "true" : "false");
        parameters.put("schedulingPeriodId", schedulingPeriodId != null ? schedulingPeriodId.toString() : "-1");
        parameters.put("campaignId", campaignId != null ? campaignId.toString() : "-1");
        parameters.put("organizationId", orgId != null ? orgId.toString() : "-1");

        // The target time zone is fixed, and so is the one the import request sends, whatever
        // organization is used.
        parameters.put("optimizationTargetTimeZone", "America/Los_Angeles");
        parameters.put("timezoneEffectiveDate", effectiveDate);
        parameters.put("isRefreshOpenerOnClose", "false");
        parameters.put("isFirstTimeLoading", "false");

        parameters.put("pageModelType", "3");
        parameters.put("pageDirty", "false");
        parameters.put("pageAction", "EXPORT_ACTION");

        // Returns a Page rather than an HtmlPage, because the download response need not be HTML.
        return postReturnPage(webClient, "/work_pattern_export_download", parameters);
    }

    public static PageMessageInfo importWorkPattern(WebClient webClient, File file, ID orgId, ID schedulingPeriodId, ID campaignId) throws Exception {

        HttpRequest request = HttpRequest.createPOSTInstance(URLBuilderUtils.buildURL("/work_pattern_import"));
        request.setRequestParameters(createImportParameters(file, orgId, schedulingPeriodId, campaignId));

        // The cast throws ClassCastException if the server answers with something other than an
        // HTML page.
        HtmlPage importPage = (HtmlPage) webClient.getPage(request);

        // The messages shown on the resulting page are what callers get back, not the page itself.
        return new PageMessageInfo(importPage);
    }

    /**
     * The parameters go into a list, so they are sent in the order they are added. file must not
     * be null, because its name is read for the upload part.
     */
    private static List<NameValuePair> createImportParameters(File file, ID orgId, ID schedulingPeriodId, ID campaignId) {

        final String zoneId = "America/Los_Angeles";

        // the effective date is sent as the current time in GMT
        LocalDateTime dateTime = LocalDateTime.now(ZoneId.of("Etc/GMT"));
        // LocalDateTime.now in Etc/GMT, placed back in the same zone, gives the current instant at
        // zero offset. As in the export, O therefore prints "GMT".
        ZonedDateTime zonedDateTime = dateTime.atZone(ZoneId.of("Etc/GMT"));
        String time = zonedDateTime.format(DateTimeFormatter.ofPattern("EEE MMM d HH:mm:ss O yyyy", Locale.US));

        List<NameValuePair> parameters = new LinkedList<>();

        parameters.add(new NameValuePair("schedulingPeriodId", schedulingPeriodId != null ? schedulingPeriodId.toString() : "-1"));
        parameters.add(new NameValuePair("campaignId", campaignId != null ? campaignId.toString() : "-1"));
        parameters.add(new NameValuePair("pageModelType", "3"));
        parameters.add(new NameValuePair("pageDirty", "false"));
        parameters.add(new NameValuePair("isFirstTimeLoading", "false"));
        parameters.add(new NameValuePair("isRefreshOpenerOnClose", "false"));
        parameters.add(new NameValuePair("isByOrg", orgId != null ? "true" : "false"));
        parameters.add(new NameValuePair("pageAction", "IMPORT_ACTION"));

        parameters.add(new NameValuePair("organizationId", orgId != null ? orgId.toString() : "-1"));
        parameters.add(new NameValuePair("optimizationTargetTimeZone", zoneId));
        parameters.add(new NameValuePair("timezoneEffectiveDate", time));

        // The upload part is named importFile and keeps the file's own name, declared as
        // text/plain in UTF-8.
        KeyDataPair pair = new KeyDataPair("importFile", file, file.getName(), "text/plain", "UTF-8");
        parameters.add(pair);

        // The delimiter is fixed to ";" here, while the export takes it as an argument. An
        // imported file must therefore be written with semicolons. Existing entries are added or
        // updated according to importBehavior.
        parameters.add(new NameValuePair("delimiter", ";"));
        parameters.add(new NameValuePair("importBehavior", "AddUpdate"));
        // Each _Input field gives the zero-based column position of one field in its table. Each
        // _Cb field is sent with its own name as its value. Work pattern columns run 0 to 5:
        // organization or campaign name, name, description, tolerance, employee type, type. That
        // is the order createWorkPatternValues returns.
        parameters.add(new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_ORG_CAMPAIGN_NAME_FN__Input", "0"));
        parameters.add(new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_NAME_FN__Input", "1"));
        parameters.add(new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_DESCRIPTION_FN__Input", "2"));
        parameters.add(new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_CONSITENCY_TOLERANCE_FN__Input", "3"));
        parameters.add(new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_EMPLOYEE_TYPE_FN__Input", "4"));
        parameters.add(new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_TYPE_FN__Input", "5"));
        parameters.add(
                new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_CONSITENCY_TOLERANCE_FN_Cb", "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_CONSITENCY_TOLERANCE_FN_Cb"));
        parameters.add(
                new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_DESCRIPTION_FN_Cb", "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_DESCRIPTION_FN_Cb"));
        parameters.add(
                new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_EMPLOYEE_TYPE_FN_Cb", "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_EMPLOYEE_TYPE_FN_Cb"));
        parameters.add(new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb", "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb"));
        parameters.add(new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_ORG_CAMPAIGN_NAME_FN_Cb", "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_ORG_CAMPAIGN_NAME_FN_Cb"));
        parameters.add(new NameValuePair("WORK_PATTERNS_TABLE_FN_WORK_PATTERN_TYPE_FN_Cb", "WORK_PATTERNS_TABLE_FN_WORK_PATTERN_TYPE_FN_Cb"));
        // Work day columns are added out of order, but the positions are: pattern name 0, shift
        // name 1, work days 2, consistent flag 3, minimum 4, maximum 5. These match
        // createWorkDayValues.
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_WORK_PATTERN_NAME_FN__Input", "0"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_CONSISTENT_SHIFT_EVENTS_FN_Cb", "WORK_DAYS_TABLE_FN_CONSISTENT_SHIFT_EVENTS_FN_Cb"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_SHIFT_MAX_CONSECUTIVE_DAYS_FN_Cb", "WORK_DAYS_TABLE_FN_SHIFT_MAX_CONSECUTIVE_DAYS_FN_Cb"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_SHIFT_MIN_CONSECUTIVE_DAYS_FN_Cb", "WORK_DAYS_TABLE_FN_SHIFT_MIN_CONSECUTIVE_DAYS_FN_Cb"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_SHIFT_NAME_FN_Cb", "WORK_DAYS_TABLE_FN_SHIFT_NAME_FN_Cb"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_WORK_DAYS_FN_Cb", "WORK_DAYS_TABLE_FN_WORK_DAYS_FN_Cb"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb", "WORK_DAYS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_WORK_DAYS_FN__Input", "2"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_CONSISTENT_SHIFT_EVENTS_FN__Input", "3"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_SHIFT_MIN_CONSECUTIVE_DAYS_FN__Input", "4"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_SHIFT_MAX_CONSECUTIVE_DAYS_FN__Input", "5"));
        parameters.add(new NameValuePair("WORK_DAYS_TABLE_FN_SHIFT_NAME_FN__Input", "1"));
        // Consistency columns are pattern name 0, shift name 1, consistency 2, the order of
        // createConsistencyValues.
        parameters.add(new NameValuePair("CONSISTENCY_TABLE_FN_WORK_PATTERN_NAME_FN__Input", "0"));
        parameters.add(new NameValuePair("CONSISTENCY_TABLE_FN_CONSISTENCY_FN__Input", "2"));
        parameters.add(new NameValuePair("CONSISTENCY_TABLE_FN_CONSISTENCY_FN_Cb", "CONSISTENCY_TABLE_FN_CONSISTENCY_FN_Cb"));
        parameters.add(new NameValuePair("CONSISTENCY_TABLE_FN_SHIFT_NAME_FN_Cb", "CONSISTENCY_TABLE_FN_SHIFT_NAME_FN_Cb"));
        parameters.add(new NameValuePair("CONSISTENCY_TABLE_FN_WORK_PATTERN_NAME_FN_Cb", "CONSISTENCY_TABLE_FN_WORK_PATTERN_NAME_FN_Cb"));
        parameters.add(new NameValuePair("CONSISTENCY_TABLE_FN_SHIFT_NAME_FN__Input", "1"));
        // VTO event columns are pattern name 0, event name 1, start times 2, as in
        // createVtoValues.
        parameters.add(new NameValuePair("VTO_EVENTS_TABLE_FN_WORK_PATTERN_NAME_FN__Input", "0"));
        parameters.add(new NameValuePair("VTO_EVENTS_TABLE_FN_VTO_EVENT_NAME_FN__Input", "1"));
        parameters.add(new NameValuePair("VTO_EVENTS_TABLE_FN_VTO_EVENT_START_TIMES_FN__Input", "2"));
        parameters.add(new NameValuePair("VTO_EVENTS_TABLE_FN_VTO_EVENT_NAME_FN_Cb", "VTO_EVENTS_TABLE_FN_VTO_EVENT_NAME_FN_Cb"));
        parameters.add(new NameValuePair("VTO_EVENTS_TABLE_FN_VTO_EVENT_START_TIMES_FN_Cb", "VTO_EVENTS_TABLE_FN_VTO_EVENT_START_TIMES_FN_Cb"));
        parameters.add(new NameValuePair("VTO_EVENTS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb", "VTO_EVENTS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb"));
        // OT extension columns use the same three positions, as in createOtValues.
        parameters.add(new NameValuePair("OT_EXTENSIONS_TABLE_FN_WORK_PATTERN_NAME_FN__Input", "0"));
        parameters.add(new NameValuePair("OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_NAME_FN__Input", "1"));
        parameters.add(new NameValuePair("OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_START_TIMES_FN__Input", "2"));
        parameters.add(new NameValuePair("OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_NAME_FN_Cb", "OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_NAME_FN_Cb"));
        parameters.add(new NameValuePair("OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_START_TIMES_FN_Cb", "OT_EXTENSIONS_TABLE_FN_OT_EXTENSION_START_TIMES_FN_Cb"));
        parameters.add(new NameValuePair("OT_EXTENSIONS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb", "OT_EXTENSIONS_TABLE_FN_WORK_PATTERN_NAME_FN_Cb"));

        return parameters;
    }

    public static String[] createConsistencyValues(ShiftPattern workPattern, WorkPatternWorkDaysOnShiftUtil workDays2) {
        // The consistency value is a fixed string of seven comma-separated zeros, one per day,
        // whatever the work days object holds.
        return new String[] { workPattern.getName(), workDays2.getShiftName(), "0,0,0,0,0,0,0" };
    }

    public static String[] createWorkPatternValues(ShiftPattern workPattern, String orgName) throws Exception {
        // The tolerance, stored in minutes, is turned into a 24-hour time string. The employee
        // type is looked up by its ID to get its description, which is why this method throws
        // Exception. The period is written as its enum constant name.
        return new String[] { orgName, workPattern.getName(), workPattern.getDescription(),
                DateUtils.timeMinutesTo24HoursStr(workPattern.getConsistentStartsTolerance()),
                WorkPatternsPersistenceUtils.getEmployeeTypeByID(workPattern.getEmployeeTypeID()).getDescription(), workPattern.getPeriod().name() };
    }

    public static String[] createVtoValues(ShiftPattern workPattern, VTOEvent vtoEvent, WorkPatternVTOEventStartTimeUtil vtoStartTime) {
        // The start time is turned into text through getName of the matching
        // ShiftPatternStartTime.
        return new String[] { workPattern.getName(), vtoEvent.getName(), ShiftPatternStartTime.getByStartTime(vtoStartTime.getStartTime()).getName() };
    }

    public static String[] createOtValues(ShiftPattern workPattern, ShiftOTExtension otExtension, WorkPatternOTExtensionStartTimeUtil otStartTime) {
        // For OT extensions the same start time lookup uses getAltName instead of getName. The VTO
        // and OT rows can therefore show different text for the same start time.
        return new String[] { workPattern.getName(), otExtension.getName(), ShiftPatternStartTime.getByStartTime(otStartTime.getStartTime()).getAltName() };
    }

    public static String[] createWorkDayValues(ShiftPattern workPattern, WorkPatternWorkDaysOnShiftUtil workDays) {
        // Work days are always the fixed range "1-7". The consistent flag becomes text through
        // Booleans.getNameFromValue. A null minimum or maximum would throw NullPointerException on
        // toString.
        return new String[] { workPattern.getName(), workDays.getShiftName(), "1-7", Booleans.getNameFromValue(workDays.isConsistence()),
                workDays.getMinConsecutiveDay().toString(), workDays.getMaxConsecutiveDay().toString() };
    }

}
