/*
 * Drives the campaign-mode employee work-rule pages over HTTP with an HtmlUnit WebClient and
 * returns the parsed page results. Most actions first call initCampaign to post the campaign and
 * scheduling period to the selection page. They then post form fields to the campaign assignment
 * page through LegacyWorkRulePageUtils, which sends the request and parses the response, sometimes
 * with a parser config holding the organization time zone. The getEditParameters overloads build
 * the save form: joined employee IDs, a date range, and the work rule fields appended by
 * EmpWorkRuleUtils. The time bank and work pattern popup calls build their own WebRequest and take
 * their parser from HtmlPageParserFactory.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.context.employees.workrules.EmpWorkRuleContext;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeCampaignTimeBankHTMLPageParser;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeCampaignTimeBankPageResult;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesAssignmentPopupResult;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesPageResult;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesWorkPatternPopupParser;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesWorkPatternPopupResult;
import com.calbeno.systemtest.utils.workadministration.workrule.WorkRulesTestUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps no state of its own; anything carried between calls lives in the passed WebClient, so a
 * call that builds on an earlier request must use the same client.
 */
public class LegacyWorkRuleCmPageUtils {
    
    // apply changes/save changes for the scheduling period of the campaign
    public static EmployeeWorkRulesPageResult editWorkRuleCm(WebClient webClient, EmpWorkRuleContext empContext,
                                                             EmpWorkRule empWorkRule, CampaignContext campContext)
                                                             throws Exception {

        // Edits here span the campaign's whole scheduling period, unlike editMultipleWorkRuleCm,
        // which spans one week from the employee's start.
        SchedulingPeriod period = campContext.getSchedulingPeriod();
        List<NameValuePair> parameters = getEditParameters(Collections.singletonList(empContext.getEmployeeID()),
                empWorkRule, period.getStartTime(), period.getEndTime());
        // Delegates to the overload below, which does the campaign selection before the save
        // request.
        return editWorkRuleCm(webClient, campContext, parameters);
    }
    
    /**
     * Takes a ready parameter list, so callers can change getEditParameters output before sending;
     * the campaign is always selected first, right before the save.
     */
    public static EmployeeWorkRulesPageResult editWorkRuleCm(WebClient webClient, CampaignContext campContext,
            List<NameValuePair> parameters) throws Exception {
        
        //init context
        initCampaign(webClient, campContext);

        //invoke action
        return LegacyWorkRulePageUtils.sendRequestAndParseResponse(webClient, 
                "/workrules_employee_assignment_campaign", parameters, initParserConfig(campContext.getOrganization()));
    }

    /**
     * Makes a new map per call with one entry, the organization time zone under "timeZone", for
     * sendRequestAndParseResponse to hand to the page parser.
     */
    private static Map<String, Object> initParserConfig(Organization org) {
        Map<String, Object>  config = new HashMap<>();
        config.put("timeZone", org.getTimeZone());
        return config;
    }
    
    /**
     * Builds the SAVE_ACTION form. Employee IDs are joined with commas in iteration order, so IDs
     * 5 and 9 give "5,9" and an empty collection gives "".
     */
    public static List<NameValuePair> getEditParameters(Collection<ID> employeeIds, EmpWorkRule empWorkRule,
                                                  Date sDate, Date eDate) {
        List<NameValuePair> params = new ArrayList<>();
                //add parameters
        String selectedIds = employeeIds.stream().map(ID::toString).collect(Collectors.joining(","));
        // The startDate and endDate text fields take the dates as passed, time of day included,
        // while the picker value below uses day-truncated copies.
        String startDate =  DateUtils.dateToString(sDate);
        Date startDateByGMT =  DateUtils.createDateWithoutTime(sDate);
        Date endDateByGMT =  DateUtils.createDateWithoutTime(eDate);
        String endDate =  DateUtils.dateToString(eDate);
        // The picker value is the two truncated instants in epoch millis joined by a dash, e.g.
        // 86400000 and 172800000 give "86400000-172800000".
        String datePicker = String.valueOf(startDateByGMT.getTime()) + "-" + String.valueOf(endDateByGMT.getTime());
        
        params.add(new NameValuePair("timePeriodSelectorPC__dropdown__input", datePicker));
        params.add(new NameValuePair("pageAction", "SAVE_ACTION"));
        params.add(new NameValuePair("selectedID", selectedIds));
        params.add(new NameValuePair("startDate", startDate));
        params.add(new NameValuePair("endDate", endDate));
        
        // Each EmpWorkRuleUtils helper appends to the same list in call order, so hours, work
        // pattern, assignment rule and rotation fields follow the base fields.
        EmpWorkRuleUtils.createWorkRuleHoursParams(empWorkRule, params);
        EmpWorkRuleUtils.createWorkRuleWorkPatternsParams(empWorkRule, params);
        EmpWorkRuleUtils.createWorkRuleAssignmentRulesParams(empWorkRule, params, 0);
        EmpWorkRuleUtils.createWorkRuleRotationsParams(empWorkRule, params);
        return params;
    }

    
    /**
     * Opens the campaign page for one employee with NEW_ID_ACTION and saves nothing, returning the
     * parsed work rule page.
     */
    public static EmployeeWorkRulesPageResult selectCmWorkRule(WebClient webClient, EmpWorkRuleContext empContext,
                                                             CampaignContext campContext)
                                                             throws Exception {

        //init context
        initCampaign(webClient, campContext);

        //select employee
        return getCampaignWorkRulesPage(webClient, empContext);
    }
    
    /**
     * The parser time zone comes from the employee context's organization here, not from the
     * campaign context.
     */
    private static EmployeeWorkRulesPageResult getCampaignWorkRulesPage(WebClient webClient, EmpWorkRuleContext empContext) throws Exception {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("pageAction", "NEW_ID_ACTION"));
        parameters.add(new NameValuePair("selectedID", empContext.getEmployee().getID().toString()));
        return LegacyWorkRulePageUtils.sendRequestAndParseResponse(webClient,
                                "/workrules_employee_assignment_campaign", parameters, initParserConfig(empContext.getOrganization()));
    }
    
    public static EmployeeWorkRulesPageResult selectMultipleCmWorkRule(WebClient webClient, CampaignContext campContext,
                                                               List<ID> empIds)
                                                             throws Exception {

        //init context
        initCampaign(webClient, campContext);

        //select employee
        return getMultipleCampaignWorkRulesPage(webClient, empIds);
    }
    
    /**
     * Sends the same NEW_ID_ACTION as the single-employee version, with IDs joined by
     * StringUtils.join, so [3, 7] gives "3,7". No parser config is passed.
     */
    private static EmployeeWorkRulesPageResult getMultipleCampaignWorkRulesPage(WebClient webClient, List<ID> empIds) throws Exception {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("pageAction", "NEW_ID_ACTION"));
        parameters.add(new NameValuePair("selectedID", StringUtils.join(empIds, ",")));
        return LegacyWorkRulePageUtils.sendRequestAndParseResponse(webClient, 
                "/workrules_employee_assignment_campaign", parameters);
    }
    
    /**
     * Unlike editWorkRuleCm, the date range is one week from the week start of the context
     * employee's start time, not the scheduling period.
     */
    public static EmployeeWorkRulesPageResult editMultipleWorkRuleCm(WebClient webClient, EmpWorkRuleContext empContext,
                                                               EmpWorkRule empWorkRule, CampaignContext campContext,
                                                               List<ID> empIds)
                                                             throws Exception {
        //init context
        initCampaign(webClient, campContext);

        //build edit parameters for all selected employees
        List<NameValuePair> parameters = getEditParameters(empContext, empWorkRule);
        // getEditParameters put only the context employee under selectedID; this passes every
        // empIds entry, comma-joined, under that name so the save covers the group.
        WorkRulesTestUtils.addOrUpdateParam(parameters, "selectedID", StringUtils.join(empIds, ","));
        return LegacyWorkRulePageUtils.sendRequestAndParseResponse(webClient, 
                "/workrules_employee_assignment_campaign", parameters);
    }
    
    private static List<NameValuePair> getEditParameters(EmpWorkRuleContext empContext, EmpWorkRule empWorkRule) {
        
        // Takes the start of the week holding the employee's start time, using the organization's
        // configured first day of the week.
        Date weekStartDate = DateUtils.getWeekStartDate(empContext.getEmployee().getStartTime(), empContext.getOrganization().getWeekStartDay());
        return getEditParameters(Collections.singletonList(empContext), empWorkRule, weekStartDate);
        
    }
    
    private static List<NameValuePair> getEditParameters(List<EmpWorkRuleContext> empContexts, EmpWorkRule empWorkRule, Date sDate) {
        
        List<ID> selectedIds = empContexts.stream().map(c -> c.getEmployee().getID()).collect(Collectors.toList()); 
                
        // The end is exactly seven days after sDate, so the form covers one full week.
        Date eDate = DateUtils.addDays(sDate,7);
        
        return getEditParameters(selectedIds, empWorkRule, sDate, eDate);
        
    }
    
    /**
     * Posts a time bank model, given as JSON text, to the time bank view for the campaign's
     * employee and parses the reply with the time bank parser.
     */
    public static EmployeeCampaignTimeBankPageResult adjustTimeBankDayHours(WebClient webClient, String json, CampaignContext cContext) throws Exception {
        //init context
        initCampaign(webClient, cContext);
        // The campaign's organization context must be an EmpWorkRuleContext, or this cast throws
        // ClassCastException; its employee supplies selectedID.
        EmpWorkRuleContext empContext = (EmpWorkRuleContext) cContext.getOrganizationContext();
        
        //select time bank page
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("pageAction", "CREATE_NEW_ACTION"));
        parameters.add(new NameValuePair("pageDirty", "false"));
        parameters.add(new NameValuePair("pageModelType", "1"));
        parameters.add(new NameValuePair("editIndex", "0"));
        parameters.add(new NameValuePair("performActionOnID", ""));
        parameters.add(new NameValuePair("selectedID", empContext.getEmployee().getID().toString()));

        parameters.add(new NameValuePair("timeBankModel", json));
        URL url = new URL(URLBuilderUtils.buildURL("/timebank_employee_view", new HashMap<String, String>()));
        WebRequest request = new WebRequest(url, HttpMethod.POST);
        request.setRequestParameters(parameters);
        // JavaScript is switched on in the client's options before the page loads; the setting
        // stays on this WebClient for later requests.
        webClient.getOptions().setJavaScriptEnabled(true);
        // The factory returns a parser by class name, which is cast back to the time bank parser
        // type.
        EmployeeCampaignTimeBankHTMLPageParser parser = (EmployeeCampaignTimeBankHTMLPageParser) HtmlPageParserFactory
            .getInstance(EmployeeCampaignTimeBankHTMLPageParser.class.getName());
        HtmlPage page = webClient.getPage(request);
        return parser.parsePage(page);
    }

    public static EmployeeWorkRulesPageResult removeWorkPatternsInCmMode(WebClient webClient, EmpWorkRuleContext empContext, EmpWorkRule empWorkRule, List<WorkResourceWorkPattern> wpsToRemove, CampaignContext campContext) throws Exception {
        //init context
        initCampaign(webClient, campContext);
        
        //Remove workpatterns
        SchedulingPeriod period = campContext.getSchedulingPeriod();
        // Starts from the full-period save form, so the request saves the given work rule and also
        // removes rows.
        List<NameValuePair> parameters = getEditParameters(Collections.singletonList(empContext.getEmployeeID()),
                empWorkRule, period.getStartTime(), period.getEndTime());
        // Row IDs are the work pattern SIDs of the given resources, comma-joined; an empty list
        // gives "".
        String removedIds = wpsToRemove.stream().map(workPattern -> workPattern.getWorkPatternSID().toString())
                                       .collect(Collectors.joining(","));
        // The added-rows field is set empty, so the only row change sent is the removal list.
        WorkRulesTestUtils.addOrUpdateParam(parameters, "workPatternTable_addedRowIDs", "");
        WorkRulesTestUtils.addOrUpdateParam(parameters, "workPatternTable_removedRowIDs", removedIds);
        return LegacyWorkRulePageUtils.sendRequestAndParseResponse(webClient,
                                "/workrules_employee_assignment_campaign", parameters, initParserConfig(campContext.getOrganization()));
        
    }
    
    /**
     * Posts the scheduling period ID, and the campaign ID under both the filter box name and its
     * listbox name. The response is not read, so its only effect is on later requests made through
     * the same WebClient.
     */
    private static void initCampaign(WebClient webClient, CampaignContext campContext) throws Exception {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new NameValuePair("schedulingPeriodId", campContext.getSchedulingPeriodId().toString()));
        parameters.add(new NameValuePair("campaignSPPeopleFilterBox", campContext.getCampaignId().toString()));
        parameters.add(new NameValuePair("campaignSPPeopleFilterBox_listbox", campContext.getCampaignId().toString()));
        
        URL url = new URL(URLBuilderUtils.buildURL("/workrules_employee_assignment_selection_campaign" , new HashMap<String, String>() ));
        WebRequest request = new WebRequest(url, HttpMethod.POST);
        request.setRequestParameters(parameters);
        webClient.getPage(request);
    }

    /**
     * Changes the campaign page's time period for the given employees to the given range; no save
     * action is sent.
     */
    public static EmployeeWorkRulesPageResult selectCmWorkRule(WebClient webClient, CampaignContext campaignContext,
            List<ID> empIds, Date sDate, Date eDate) throws Exception {
        //init context
        initCampaign(webClient, campaignContext);
        List<NameValuePair> parameters = new ArrayList<>();
        // Both dates are truncated before any value is built, so unlike getEditParameters the
        // startDate and endDate fields carry no time of day.
        sDate = DateUtils.createDateWithoutTime(sDate);
        eDate = DateUtils.createDateWithoutTime(eDate);
        String startDate = DateUtils.dateToString(sDate);
        String endDate = DateUtils.dateToString(eDate);
        String datePicker = String.valueOf((sDate).getTime()) + "-"
                + String.valueOf((eDate).getTime());

        parameters.add(new NameValuePair("pageAction", "com_calbeno_web_fs_widgets_TimePeriodSelectorPC"));
        parameters.add(new NameValuePair("selectedID", StringUtils.join(empIds,",") ));
        parameters.add(new NameValuePair("startDate", startDate));
        parameters.add(new NameValuePair("endDate", endDate));
        parameters.add(new NameValuePair("timePeriodSelectorPC__dropdown__input", datePicker));

        return LegacyWorkRulePageUtils.sendRequestAndParseResponse(webClient, 
                                "/workrules_employee_assignment_campaign", parameters, initParserConfig(campaignContext.getOrganization()));
    }

    /**
     * Loads the work pattern effectivity popup with a GET request for one employee and one work
     * pattern in the scheduling period. No campaign selection is posted first.
     */
    public static EmployeeWorkRulesWorkPatternPopupResult selectWorkPatternCmPopup(WebClient webClient,
            SchedulingPeriod schedulingPeriod, ID empId, WorkResourceWorkPattern resource) throws Exception {
        List<NameValuePair> parameters = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date startDateByGMT =  DateUtils.createDateWithoutTime(schedulingPeriod.getStartTime());
        // The popup's last day is one day before the period end, truncated to midnight.
        Date endDateByGMT =  DateUtils.createDateWithoutTime(DateUtils.addDays(schedulingPeriod.getEndTime(), -1));
        // Dates go as epoch-millis strings; the currentPeriod fields and effSDateFN/viewEndDate
        // reuse the same two values.
        String startDate = String.valueOf(startDateByGMT.getTime());
        String endDate = String.valueOf(endDateByGMT.getTime());
        String workPatternId = resource.getWorkPattern().getID().toString();
        String schedulingPeriodId = schedulingPeriod.getID().toString();

        
        parameters.add(new NameValuePair("currentPeriodStartDate", startDate));
        parameters.add(new NameValuePair("currentPeriodEndDate", endDate));
        parameters.add(new NameValuePair("effSDateFN", startDate));
        parameters.add(new NameValuePair("viewEndDate", endDate));
        // showAsDate uses the untruncated period start in MM/dd/yyyy form, formatted in the JVM's
        // default time zone, as SimpleDateFormat does.
        parameters.add(new NameValuePair("showAsDate", sdf.format(schedulingPeriod.getStartTime()) ));
        parameters.add(new NameValuePair("employeeIDs", empId.toString()));
        parameters.add(new NameValuePair("parentTableName", "workPatternTable"));
        parameters.add(new NameValuePair("workPatternID", workPatternId));
        parameters.add(new NameValuePair("schedulingPeriodID", schedulingPeriodId));

        // The preference dropdown's field name is the JSUtil suffix of the table name, work
        // pattern ID and "_preferencesDDPC", plus "__input". It is sent as preferenceDDFN's value
        // and as the name of the field carrying the preference.
        String pPrefix = JSUtil.getJSSuffix("workPatternTable" + workPatternId + "_preferencesDDPC") + "__input";
        parameters.add(new NameValuePair("preferenceDDFN", pPrefix));
        parameters.add(new NameValuePair(pPrefix, String.valueOf(resource.getPreference())));

        URL url = new URL(URLBuilderUtils.buildURL("/workpattern_effectivity_popup", new HashMap<String, String>()));
        WebRequest request = new WebRequest(url, HttpMethod.GET);
        request.setRequestParameters(parameters);
        HtmlPage page = webClient.getPage(request);
        EmployeeWorkRulesWorkPatternPopupParser parser = (EmployeeWorkRulesWorkPatternPopupParser) HtmlPageParserFactory
                .getInstance(EmployeeWorkRulesWorkPatternPopupParser.class.getName());
        return parser.parsePage(page);
    }

    /**
     * Moves the campaign page's period selector one step forward for one employee; no campaign
     * selection is posted first.
     */
    public static EmployeeWorkRulesPageResult selectNextWeek(WebClient webClient, EmpWorkRuleContext empContext) throws Exception {
        return selectNextWeek(webClient, Collections.singletonList(empContext));
    }

    private static EmployeeWorkRulesPageResult selectNextWeek(WebClient webClient, List<EmpWorkRuleContext> empContext) throws Exception {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        
        parameters.add(new NameValuePair("timePeriodSelectorPC__action", "next"));
        String ids = empContext.stream().map(c -> c.getEmployee().getID().toString()).collect(Collectors.joining(","));
        parameters.add(new NameValuePair("selectedID", ids));
        
        return LegacyWorkRulePageUtils.sendRequestAndParseResponse(webClient, 
                "/workrules_employee_assignment_campaign", parameters);
    }

    /**
     * Delegates to the shared assignment popup helper, passing "true" as its last argument.
     */
    public static EmployeeWorkRulesAssignmentPopupResult selectCmAssignmentPopup(WebClient webClient, List<ID> empIds, Date viewDate) throws Exception {
        
        return LegacyWorkRulePageUtils.selectAssignmentPopup(webClient, empIds, viewDate, "true"); 
    }
    
}
