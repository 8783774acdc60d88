/*
 * Drives the employee work-rule assignment page and its popups over HTTP with HtmlUnit, for system
 * tests. Edit and remove helpers first build a full save form through getEditParameters, whose
 * overloads all end in the ID-based builder. They then change a few named fields and post the form
 * through sendRequestAndParseResponse, which parses the returned page into an
 * EmployeeWorkRulesPageResult. Select helpers post short navigation forms to the same path. The
 * three popup helpers send GET requests to their own paths and use their own parsers.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.employees.workrules.EmpWorkRuleContext;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesAssignmentPopupResult;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesHTMLPageParser;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesPageResult;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesPeriodAssignmentPopupParser;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesPoolingRulePopupParser;
import com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesPoolingRulePopupResult;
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
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers only. The class declares no fields, so nothing is shared between calls except the
 * WebClient that callers pass in.
 */
public class LegacyWorkRulePageUtils {

    /**
     * Issue an http request to save the Work Rule Page (tab) for the given employee,
     * with the params built from the empWorkRule arg.
     */
    public static EmployeeWorkRulesPageResult editWorkRule(WebClient webClient, EmpWorkRuleContext empContext,
                                                           EmpWorkRule empWorkRule) throws Exception {
        // Wraps the single context in a one-element list, so the list overload also runs the
        // same-organization check and sets the parser time zone.
        return LegacyWorkRulePageUtils.editWorkRule(webClient, Collections.singletonList(empContext), empWorkRule);
    }

    /**
     * Builds the full save form with the week taken from the first context's employee start time.
     * It posts the form to the assignment page and parses the result with the shared
     * organization's time zone. The list must not be empty, and the call throws if the contexts
     * span organizations.
     */
    public static EmployeeWorkRulesPageResult editWorkRule(WebClient webClient, List<EmpWorkRuleContext> empContext,
                                                           EmpWorkRule empWorkRule) throws Exception {

        List<NameValuePair> parameters = getEditParameters(empContext, empWorkRule);

        return sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters,
                initParserConfig(empContext));
    }

    /**
     * Posts parameters the caller built itself, for example from the public getEditParameters
     * overloads after custom edits. Only the organization is used, to supply the parser time zone.
     */
    public static EmployeeWorkRulesPageResult editWorkRule(
            WebClient webClient,
            Organization org,
            List<NameValuePair> parameters) throws Exception {
        return sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters, initParserConfig(org));
    }

    /**
     * The parser config holds a single entry, timeZone, taken from the organization. Callers that
     * skip this config pass null instead.
     */
    private static Map<String, Object> initParserConfig(Organization org) {
        Map<String, Object> config = new HashMap<>();
        config.put("timeZone", org.getTimeZone());
        return config;
    }

    private static Map<String, Object> initParserConfig(List<EmpWorkRuleContext> empWorkRuleContexts) {
        // Each context's organization is compared with equals to the first one's. An empty list
        // passes allMatch but then fails on get(0), so callers must pass at least one context.
        boolean allWorkRuleContextsIsFromSameOrganization = empWorkRuleContexts.stream()
                .allMatch(empWorkRuleContext -> empWorkRuleContext.getOrganization().equals(empWorkRuleContexts.get(0).getOrganization()));
        if (!allWorkRuleContextsIsFromSameOrganization) {
            throw new RuntimeException("EmpWorkRules are not from same organization");
        }
        Organization org = empWorkRuleContexts.get(0).getOrganization();
        return LegacyWorkRulePageUtils.initParserConfig(org);
    }

    /**
     * Edit yet another combination- update hours only, for multiple employees.
     */
    public static EmployeeWorkRulesPageResult editMultipleWorkRule(
            WebClient webClient,
            EmpWorkRuleContext empContext,
            EmpWorkRule empWorkRule,
            List<ID> emplIds) throws Exception {

        // The form is built for empContext alone, using its employee's week. Further down,
        // selectedID is replaced with the full emplIds list, so every listed employee gets the
        // same hours.
        List<NameValuePair> parameters = getEditParameters(empContext, empWorkRule);

        // IDs are joined with commas, so two employees give "id1,id2" and an empty list gives an
        // empty string.
        String ids = emplIds.stream().map(ID::toString).collect(Collectors.joining(","));

        // The min/max hour block must not be null. Each of its six values is sent below with the
        // same pattern.
        WorkResourceMinMaxHour minMaxHour = empWorkRule.getEmpMinMaxHour();

        // A zero value is sent as the literal 0:00 with edited=false. Any other value, say 480
        // minutes, is formatted by DateUtils.timeMinutesTo24HoursStr and sent with edited=true.
        // Each input and its edited flag are written together through addOrUpdateParam, after
        // getEditParameters has already built the list.
        if (minMaxHour.getMinMinutes() == 0) {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__minPaid__input", "0:00");
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__minPaid__edited", "false");
        } else {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__minPaid__input",
                    DateUtils.timeMinutesTo24HoursStr(minMaxHour.getMinMinutes()));
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__minPaid__edited", "true");
        }

        // The maximum paid hours follow the same zero-versus-formatted rule.
        if (minMaxHour.getMaxMinutes() == 0) {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__maxPaid__input", "0:00");
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__maxPaid__edited", "false");
        } else {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__maxPaid__input",
                    DateUtils.timeMinutesTo24HoursStr(minMaxHour.getMaxMinutes()));
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__maxPaid__edited", "true");
        }

        // Overtime per day and per week follow the same zero-versus-formatted rule.
        if (minMaxHour.getMaxOTMinutesPerDay() == 0) {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__otPerDay__input", "0:00");
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__otPerDay__edited", "false");
        } else {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__otPerDay__input",
                    DateUtils.timeMinutesTo24HoursStr(minMaxHour.getMaxOTMinutesPerDay()));
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__otPerDay__edited", "true");
        }

        if (minMaxHour.getMaxOTMinutesPerWeek() == 0) {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__otPerWeek__input", "0:00");
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__otPerWeek__edited", "false");
        } else {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__otPerWeek__input",
                    DateUtils.timeMinutesTo24HoursStr(minMaxHour.getMaxOTMinutesPerWeek()));
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__otPerWeek__edited", "true");
        }

        // VTO per day and per week use the same zero rule and the same formatter as the hour
        // fields above.
        if (minMaxHour.getMaxVTOHoursPerDay() == 0) {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__vtoPerDay__input", "0:00");
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__vtoPerDay__edited", "false");
        } else {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__vtoPerDay__input",
                    DateUtils.timeMinutesTo24HoursStr(minMaxHour.getMaxVTOHoursPerDay()));
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__vtoPerDay__edited", "true");
        }

        if (minMaxHour.getMaxVTOHoursPerWeek() == 0) {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__vtoPerWeek__input", "0:00");
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__vtoPerWeek__edited", "false");
        } else {
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__vtoPerWeek__input",
                    DateUtils.timeMinutesTo24HoursStr(minMaxHour.getMaxVTOHoursPerWeek()));
            WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__vtoPerWeek__edited", "true");
        }

        // Sets the hours section update mode to MODE_2, the same value the pooling section and the
        // hours popup send in this class.
        WorkRulesTestUtils.addOrUpdateParam(parameters, "hoursPC__updateMode", "MODE_2");

        // Replaces the single employee ID from getEditParameters with the comma-joined list built
        // above.
        WorkRulesTestUtils.addOrUpdateParam(parameters, "selectedID", ids);

        // Posted without a parser config, so no time zone reaches the parser.
        EmployeeWorkRulesPageResult response = sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters);

        return response;
    }

    private static List<NameValuePair> getEditParameters(EmpWorkRuleContext empContext,
                                                         EmpWorkRule empWorkRule) {
        // The week start comes from the employee's start time, snapped to the organization's week
        // start day by DateUtils.getWeekStartDate.
        Date weekStartDate = DateUtils.getWeekStartDate(empContext.getEmployee().getStartTime(),
                empContext.getOrganization().getWeekStartDay());
        return getEditParameters(Collections.singletonList(empContext), empWorkRule, weekStartDate);
    }

    private static List<NameValuePair> getEditParameters(
            List<EmpWorkRuleContext> empContexts,
            EmpWorkRule empWorkRule) {
        // Only the first context decides the week. Every employee in the list is edited for that
        // employee's start week and that organization's week start day.
        Date weekStartDate = DateUtils.getWeekStartDate(empContexts.get(0).getEmployee().getStartTime(),
                empContexts.get(0).getOrganization().getWeekStartDay());
        return getEditParameters(empContexts, empWorkRule, weekStartDate);
    }

    private static List<NameValuePair> getEditParameters(
            List<EmpWorkRuleContext> empContexts,
            EmpWorkRule empWorkRule, Date sDate) {

        // Reduces the contexts to employee IDs, so every context-based overload ends in the
        // ID-based builder.
        List<ID> selectedIds = empContexts.stream()
                .map(c -> c.getEmployee().getID())
                .collect(Collectors.toList());
        return getEditParameters(selectedIds, empWorkRule, sDate);

    }

    /**
     * Builds the request parameters to be used for saving the work rules page.
     *
     * @param d           - date to pick for the week, this is used to determine the week start and end date
     * @return The set of request parameter expected by the work rules page.
     */
    public static List<NameValuePair> getEditParameters(EmpWorkRuleContext empContext, EmpWorkRule empWorkRule, Date d) {
        // Unlike the private overloads, this one does not snap the date to a week start. It is
        // passed through unchanged and becomes startDate as given.
        return getEditParameters(Collections.singletonList(empContext), empWorkRule, d);
    }

    public static List<NameValuePair> getEditParameters(
            Collection<ID> employeeIds,
            EmpWorkRule empWorkRule,
            Date sDate) {
        // A fresh list is built on each call. Edit helpers then change entries in this list by
        // name, which works because some names, such as timeBankTable_removedRowIDs, are always
        // added below.
        List<NameValuePair> params = new ArrayList<>();

        String selectedIds = employeeIds.stream()
                .map(ID::toString)
                .collect(Collectors.joining(","));
        // startDate is sDate, weekEndDate is six days later and only feeds the display label, and
        // endDate is seven days later. If sDate is a Monday, the label reads Week of Monday -
        // Sunday and endDate is the next Monday.
        String startDate = DateUtils.dateToString(sDate);
        String weekEndDate = DateUtils.dateToString(DateUtils.addDays(sDate, 6));
        String endDate = DateUtils.dateToString(DateUtils.addDays(sDate, 7));

        // Marks this post as a save, as opposed to the NEW_ID_ACTION sent by the select helpers.
        params.add(new NameValuePair("pageAction", "SAVE_ACTION"));
        params.add(new NameValuePair("selectedID", selectedIds));
        params.add(new NameValuePair("startDate", startDate));
        params.add(new NameValuePair("endDate", endDate));
        params.add(new NameValuePair("formInput", "Week of " + startDate + " - " + weekEndDate));
        params.add(new NameValuePair("timePeriodSelectorPC__dropdown__datePicker_input", startDate));

        // The hours section is filled by EmpWorkRuleUtils into the same list. The sections appear
        // in the list in the order of these calls.
        EmpWorkRuleUtils.createWorkRuleHoursParams(empWorkRule, params);

        EmpPoolingRule pooling = empWorkRule.getPoolingRule();
        // With a pooling rule, every pooling field is sent and marked edited, with canPool checked
        // and the secondary organizations joined by commas. The end date is sent only when the
        // rule has one, so an open-ended rule leaves that field out.
        if (pooling != null) {
            String secondaryOrgIds = pooling.getSecondaryOgs().stream().map(ID::toString)
                    .collect(Collectors.joining(","));

            params.add(new NameValuePair("poolingRule__canPool__input", "checked"));
            params.add(new NameValuePair("poolingRule__canPool__hidden", "true"));
            params.add(new NameValuePair("poolingRule__minPaid__input",
                    DateUtils.timeMinutesTo24HoursStr(pooling.getMinMinutes())));
            params.add(new NameValuePair("poolingRule__orgs_inputHiddenValue", secondaryOrgIds));
            params.add(new NameValuePair("poolingRule__startDate_input",
                    DateUtils.dateToString(pooling.getStartTime())));
            if (pooling.getEndTime() != null) {
                params.add(new NameValuePair("poolingRule__endDate_input",
                        DateUtils.dateToString(pooling.getEndTime())));
            }
            params.add(new NameValuePair("poolingrulesPC__updateMode", "MODE_2"));

            params.add(new NameValuePair("poolingRule__canPool__edited", "true"));
            params.add(new NameValuePair("poolingRule__minPaid__edited", "true"));
            params.add(new NameValuePair("poolingRule__orgs_input__edited", "true"));
            params.add(new NameValuePair("poolingrulesPC__datesModified", "true"));
        } else {
            // Without a pooling rule, the date and organization fields are still sent, but blank.
            // No minimum and no edited flags are sent, and canPool__hidden stays true.
            params.add(new NameValuePair("poolingRule__canPool__hidden", "true"));
            params.add(new NameValuePair("poolingRule__orgs_inputDisplayValue", ""));
            params.add(new NameValuePair("poolingRule__startDate_input", ""));
            params.add(new NameValuePair("poolingrulesPC__updateMode", "MODE_2"));
            params.add(new NameValuePair("poolingRule__endDate_input", ""));
        }

        // Work patterns, assignment rules and rotations are filled in by EmpWorkRuleUtils in this
        // order. The trailing 1 is passed through as given.
        EmpWorkRuleUtils.createWorkRuleWorkPatternsParams(empWorkRule, params);

        EmpWorkRuleUtils.createWorkRuleAssignmentRulesParams(empWorkRule, params, 1);

        EmpWorkRuleUtils.createWorkRuleRotationsParams(empWorkRule, params);

        EmpTimeBank timeBank = empWorkRule.getEmpTimeBank();
        // A time bank puts its single ID in both rowIDs and addedRowIDs, while without one all
        // three ID lists go out empty. Both branches add timeBankTable_removedRowIDs, which
        // removeTimeBank depends on to find and overwrite that entry.
        if (timeBank != null) {
            params.add(new NameValuePair("timeBankTable_rowIDs", timeBank.getTimeBankID().toString()));
            params.add(new NameValuePair("timeBankTable_removedRowIDs", ""));
            params.add(new NameValuePair("timeBankTable_addedRowIDs", timeBank.getTimeBankID().toString()));
            params.add(new NameValuePair("timeBankTablehdr__sortOrder", "ascending"));
            params.add(new NameValuePair("timeBankTablehdr__sortColumn", ""));
        } else {
            params.add(new NameValuePair("timeBankTable_rowIDs", ""));
            params.add(new NameValuePair("timeBankTable_removedRowIDs", ""));
            params.add(new NameValuePair("timeBankTable_addedRowIDs", ""));
            params.add(new NameValuePair("timeBankTablehdr__sortOrder", "ascending"));
            params.add(new NameValuePair("timeBankTablehdr__sortColumn", ""));
        }

        return params;
    }

    /**
     * Remove from an existing work rule the complex work rules as specified.
     * EmpContext and empWorkRule are needed for building request params.  The assignments-to-remove
     * are the actual objects to remove.
     */
    public static EmployeeWorkRulesPageResult removeAssignmentRules(
            WebClient webClient,
            EmpWorkRuleContext empContext,
            EmpWorkRule empWorkRule,
            List<WorkResourceComplexWorkRule> assignmentsToRemove) throws Exception {
        // The form reflects empWorkRule as it is. Only the three assignment table lists are
        // replaced afterwards.
        List<NameValuePair> parameters = getEditParameters(empContext, empWorkRule);

        // The removed IDs come from the objects to remove, while rowIDs lists every assignment
        // rule on empWorkRule. With current rules A, B and C and B to remove, rowIDs is A,B,C,
        // addedRowIDs is empty and removedRowIDs is B.
        String removedIds = assignmentsToRemove.stream()
                .map(a -> a.getComplexWorkRuleID().toString())
                .collect(Collectors.joining(","));

        String ids = empWorkRule.getEmpAssignmentRules()
                .stream()
                .map(a -> a.getComplexWorkRuleID().toString())
                .collect(Collectors.joining(","));

        WorkRulesTestUtils.addOrUpdateParam(parameters, "assignmentRuleTable_rowIDs", ids);
        WorkRulesTestUtils.addOrUpdateParam(parameters, "assignmentRuleTable_addedRowIDs", "");
        WorkRulesTestUtils.addOrUpdateParam(parameters, "assignmentRuleTable_removedRowIDs", removedIds);

        // No parser config is passed here, so the parser gets no time zone.
        EmployeeWorkRulesPageResult response = sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters);

        return response;
    }

    /**
     * Add to an existing work rule the complex work rules as specified.
     * EmpContexts and empWorkRule are needed for building request params.  The assignments-to-add
     * are the ids of the complex work rules to add.
     */
    public static EmployeeWorkRulesPageResult addAssignmentRules(
            WebClient webClient,
            List<EmpWorkRuleContext> empContexts,
            EmpWorkRule empWorkRule,
            List<ID> addedAssignments) throws Exception {
        // Uses the list builder, so the week comes from the first context and the list must not be
        // empty.
        List<NameValuePair> parameters = getEditParameters(empContexts, empWorkRule);

        // The added IDs are given directly, while rowIDs still lists the existing rules of
        // empWorkRule. removedRowIDs is cleared, so this post only adds.
        String addedIds = addedAssignments.stream()
                .map(ID::toString)
                .collect(Collectors.joining(","));
        String ids = empWorkRule.getEmpAssignmentRules()
                .stream()
                .map(a -> a.getComplexWorkRuleID().toString())
                .collect(Collectors.joining(","));

        WorkRulesTestUtils.addOrUpdateParam(parameters, "assignmentRuleTable_rowIDs", ids);
        WorkRulesTestUtils.addOrUpdateParam(parameters, "assignmentRuleTable_addedRowIDs", addedIds);
        WorkRulesTestUtils.addOrUpdateParam(parameters, "assignmentRuleTable_removedRowIDs", "");

        EmployeeWorkRulesPageResult response = sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters);

        return response;
    }

    /**
     * Remove from an existing work rule the workpatterns as specified.
     * EmpContext and empWorkRule are needed for building request params.  The workpatterns-to-remove
     * are the actual objects to remove.
     */
    public static EmployeeWorkRulesPageResult removeWorkPatterns(
            WebClient webClient,
            EmpWorkRuleContext empContext,
            EmpWorkRule empWorkRule,
            List<WorkResourceWorkPattern> removeWp) throws Exception {
        // Only the added and removed lists of the work pattern table are reset. Its rowIDs stay as
        // EmpWorkRuleUtils produced them.
        List<NameValuePair> parameters = getEditParameters(empContext, empWorkRule);

        // Removal is keyed on each pattern's getWorkPatternSID, joined with commas. An empty list
        // sends an empty string.
        String removedIds = removeWp.stream()
                .map(a -> a.getWorkPatternSID().toString())
                .collect(Collectors.joining(","));

        WorkRulesTestUtils.addOrUpdateParam(parameters, "workPatternTable_addedRowIDs", "");
        WorkRulesTestUtils.addOrUpdateParam(parameters, "workPatternTable_removedRowIDs", removedIds);

        // Unlike the other remove helpers, this one passes the organization's time zone to the
        // parser.
        EmployeeWorkRulesPageResult response = sendRequestAndParseResponse(webClient, "/workrules_employee_assignment",
                parameters, initParserConfig(empContext.getOrganization()));

        return response;
    }

    /**
     * Remove from an existing work rule all rotations of empWorkRule.
     * EmpContext and empWorkRule are needed for building request params.
     */
    public static EmployeeWorkRulesPageResult removeRotation(
            WebClient webClient,
            EmpWorkRuleContext empContext,
            EmpWorkRule empWorkRule) throws Exception {
        List<NameValuePair> parameters = getEditParameters(empContext, empWorkRule);

        // Rewrites matching entries in place by name. An entry that getEditParameters did not add
        // is never appended, and an entry that occurs more than once is replaced each time.
        for (int i = 0; i < parameters.size();
             i++) { //replaces parameters in request generated by getEditParameters()
            if (parameters.get(i).getName().equals("rotationTable_addedRowIDs")) {
                parameters.set(i, new NameValuePair("rotationTable_addedRowIDs", ""));
            }
            if (parameters.get(i).getName().equals("rotationTable_removedRowIDs")) {
                // Every rotation on empWorkRule is listed for removal, so the post asks to drop
                // all of them. An empty rotation list yields an empty string.
                parameters.set(i, new NameValuePair("rotationTable_removedRowIDs",
                        empWorkRule.getEmpRotation()
                                .stream()
                                .map(r -> r.getRotation().getID().toString())
                                .collect(Collectors.joining(","))));
            }
        }

        EmployeeWorkRulesPageResult response = sendRequestAndParseResponse(webClient, "/workrules_employee_assignment",
                parameters);

        return response;
    }

    /**
     * Opens the hours assignment popup with a GET request and parses it with the period assignment
     * parser. viewDate is the period end and the start is six days earlier, so the window covers
     * seven days inclusive.
     */
    public static EmployeeWorkRulesAssignmentPopupResult selectAssignmentPopup(
            WebClient webClient, List<ID> empIds, Date viewDate, String periodOnlyValue) throws Exception {

        List<NameValuePair> parameters = new ArrayList<>();
        // All date fields in this popup request use the MM/dd/yyyy format.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        parameters.add(new NameValuePair("selectedID", StringUtils.join(empIds, ",")));
        parameters.add(new NameValuePair("hoursPC__updateMode", "MODE_2"));
        // String.valueOf returns a String argument unchanged, or the text null when
        // periodOnlyValue is null.
        parameters.add(new NameValuePair("periodOnly", String.valueOf(periodOnlyValue)));
        // updateModeName, datesModifiedName and the other *Name entries below give the popup the
        // names of the hours fields on the main page. They all use the hoursPC__ prefix that
        // editMultipleWorkRule writes.
        parameters.add(new NameValuePair("updateModeName", "hoursPC__updateMode"));
        parameters.add(new NameValuePair("datesModifiedName", "hoursPC__datesModified"));

        // Calendar uses the default time zone and locale. Subtracting six days from a viewDate on
        // a Sunday gives the Monday before. The same start and end are then sent as both the
        // current period and the requested period.
        Calendar c = Calendar.getInstance();
        c.setTime(viewDate);
        c.add(Calendar.DAY_OF_YEAR, -6);
        Date periodStart = c.getTime();

        parameters.add(new NameValuePair("CUR_PERIOD_START", format.format(periodStart)));
        parameters.add(new NameValuePair("CUR_PERIOD_END", format.format(viewDate)));

        parameters.add(new NameValuePair("PERIOD_START", format.format(periodStart)));
        parameters.add(new NameValuePair("PERIOD_END", format.format(viewDate)));

        // showAsDate is the computed period start, not viewDate.
        parameters.add(new NameValuePair("showAsDate", format.format(periodStart)));
        parameters.add(new NameValuePair("startName", "hoursPC__startDate_input"));
        parameters.add(new NameValuePair("endName", "hoursPC__endDate_input"));
        parameters.add(new NameValuePair("minName", "hoursPC__minPaid"));
        parameters.add(new NameValuePair("maxName", "hoursPC__maxPaid"));
        parameters.add(new NameValuePair("otDayName", "hoursPC__otPerDay"));
        parameters.add(new NameValuePair("otWeekName", "hoursPC__otPerWeek"));
        parameters.add(new NameValuePair("vtoDayName", "hoursPC__vtoPerDay"));
        parameters.add(new NameValuePair("vtoWeekName", "hoursPC__vtoPerWeek"));

        // URLBuilderUtils gets an empty map, so the URL has no extra query parameters. The request
        // parameters are attached to the GET request instead.
        URL url = new URL(URLBuilderUtils.buildURL("/work_rules_assignment_hours_popup", new HashMap<>()));
        WebRequest request = new WebRequest(url, HttpMethod.GET);
        request.setRequestParameters(parameters);

        HtmlPage page = webClient.getPage(request);

        // Parsers are looked up by their fully qualified class name and cast to the expected type.
        // A wrong name or type fails here at run time.
        EmployeeWorkRulesPeriodAssignmentPopupParser parser = (EmployeeWorkRulesPeriodAssignmentPopupParser)
                HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesPeriodAssignmentPopupParser");

        return parser.parsePage(page);
    }

    public static EmployeeWorkRulesPageResult removeTimeBank(WebClient webClient, EmpWorkRuleContext empContext,
                                                             EmpWorkRule empWorkRule) throws Exception {
        //EmpWorkRuleUtils.createWorkRuleHoursParams requires semi valid min/max values
        EmpWorkRule sampleWorkRuleForParameters = new EmpWorkRule();
        // Only the min/max hours are copied into a new EmpWorkRule, so the hours section can be
        // built. The pooling, pattern, assignment, rotation and time bank sections come from that
        // new object, not from empWorkRule.
        sampleWorkRuleForParameters.setEmpMinMaxHour(empWorkRule.getEmpMinMaxHour());
        List<NameValuePair> parameters = getEditParameters(empContext, sampleWorkRuleForParameters);

        // getEditParameters always adds timeBankTable_removedRowIDs, so this loop finds it and
        // sets it to the ID of empWorkRule's time bank. That time bank must not be null.
        for (int i = 0; i < parameters.size();
             i++) { //replaces parameters in request generated by getEditParameters()
            if (parameters.get(i).getName().equals("timeBankTable_removedRowIDs")) {
                parameters.set(i, new NameValuePair("timeBankTable_removedRowIDs",
                        empWorkRule.getEmpTimeBank().getTimeBankID().toString()));
            }
        }

        EmployeeWorkRulesPageResult response = sendRequestAndParseResponse(webClient, "/workrules_employee_assignment",
                parameters);

        return response;
    }

    /**
     * This will choose the employee supplied and display their related work rules.  Regardless of what little information
     * is parsed/returned, what will matter here is the date range associated with the employee.
     */
    public static EmployeeWorkRulesPageResult selectWorkRule(WebClient webClient, EmpWorkRuleContext empContext) throws Exception {
        // A minimal post with NEW_ID_ACTION, one employee ID and no dates. The result is parsed
        // without a time zone config.
        List<NameValuePair> parameters = new ArrayList<>();

        parameters.add(new NameValuePair("pageAction", "NEW_ID_ACTION"));
        parameters.add(new NameValuePair("selectedID", empContext.getEmployee().getID().toString()));

        return sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters);
    }


    /**
     * Works like the single-employee selection but for several employees, with an explicit week
     * and the organization's time zone passed to the parser. The date becomes startDate unchanged,
     * not snapped to a week start.
     */
    public static EmployeeWorkRulesPageResult selectWorkRule(
            WebClient webClient, Organization org, List<ID> empIds, Date date) throws Exception {
        List<NameValuePair> parameters = new ArrayList<>();

        // The dates follow the same scheme as getEditParameters: the label ends six days out and
        // endDate is seven days out.
        String startDate = DateUtils.dateToString(date);
        String weekEndDate = DateUtils.dateToString(DateUtils.addDays(date, 6));
        String endDate = DateUtils.dateToString(DateUtils.addDays(date, 7));

        parameters.add(new NameValuePair("pageAction", "NEW_ID_ACTION"));
        parameters.add(new NameValuePair("selectedID", StringUtils.join(empIds, ",")));
        parameters.add(new NameValuePair("startDate", startDate));
        parameters.add(new NameValuePair("endDate", endDate));
        parameters.add(new NameValuePair("formInput", "Week of " + startDate + " - " + weekEndDate));
        parameters.add(new NameValuePair("timePeriodSelectorPC__dropdown__datePicker_input", startDate));

        return sendRequestAndParseResponse(
                webClient,
                "/workrules_employee_assignment",
                parameters,
                initParserConfig(org));
    }

    /**
     * Given a date within the period to display, set it as the current view and select the corresponding week.
     */
    public static EmployeeWorkRulesPageResult selectWeek(WebClient webClient, EmpWorkRuleContext empContext,
                                                         Date date) throws Exception {
        List<NameValuePair> parameters = new ArrayList<>();

        // Sends an empty selector action together with the date picker value.
        // selectNextWeekMultiple instead sends next and no date.
        parameters.add(new NameValuePair("timePeriodSelectorPC__action", ""));
        parameters.add(new NameValuePair("timePeriodSelectorPC__dropdown__datePicker_input",
                DateUtils.dateToString(date)));
        parameters.add(new NameValuePair("selectedID", empContext.getEmployee().getID().toString()));

        return sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters);
    }

    public static EmployeeWorkRulesPageResult selectNextWeek(
            WebClient webClient,
            EmpWorkRuleContext empContext) throws Exception {
        // The single and list forms both reduce to employee IDs and end in selectNextWeekMultiple.
        return selectNextWeek(webClient, Collections.singletonList(empContext));
    }

    public static EmployeeWorkRulesPageResult selectNextWeek(
            WebClient webClient,
            List<EmpWorkRuleContext> empContext) throws Exception {
        List<ID> ids = empContext.stream()
                .map(c -> c.getEmployee().getID())
                .collect(Collectors.toList());
        return selectNextWeekMultiple(webClient, ids);
    }

    public static EmployeeWorkRulesPageResult selectNextWeekMultiple(
            WebClient webClient,
            List<ID> empIds) throws Exception {
        List<NameValuePair> parameters = new ArrayList<>();

        // Only the selector action next and the comma-joined IDs are sent. No date travels with
        // the request, and no parser config is given.
        parameters.add(new NameValuePair("timePeriodSelectorPC__action", "next"));
        parameters.add(new NameValuePair("selectedID", StringUtils.join(empIds, ",")));

        return sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters);
    }

    /**
     * This will select multiple employees set up as supplied and display their related work rules.
     */
    public static EmployeeWorkRulesPageResult selectMultipleEmpWorkRule(WebClient webClient, List<ID> empIds) throws Exception {
        List<NameValuePair> parameters = new ArrayList<>();

        // Sends the same post as the single-employee selectWorkRule, with the IDs joined by
        // commas.
        parameters.add(new NameValuePair("pageAction", "NEW_ID_ACTION"));
        parameters.add(new NameValuePair("selectedID", StringUtils.join(empIds, ",")));

        return sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters);
    }

    /**
     * Update the specified employees into what a sample work rule would have them (enable, pooling date, secondary orgs)
     */
    public static EmployeeWorkRulesPageResult updatePoolingMultipleEmployees(
            WebClient webClient,
            EmpWorkRuleContext empContext,
            EmpWorkRule empWorkRule,
            List<ID> empIds) throws Exception {

        // The form is built from empContext's employee and week. selectedID is then replaced with
        // empIds, so every listed employee gets empWorkRule's pooling and all its other sections.
        List<NameValuePair> parameters = getEditParameters(empContext, empWorkRule);
        WorkRulesTestUtils.addOrUpdateParam(parameters, "selectedID", StringUtils.join(empIds, ","));

        return sendRequestAndParseResponse(webClient, "/workrules_employee_assignment", parameters);
    }

    /**
     * Issue an http request to the given path with set of parameters. Parse the
     * response using a standard complete workrule result parser.
     */
    public static EmployeeWorkRulesPageResult sendRequestAndParseResponse(
            WebClient webClient,
            String path,
            List<NameValuePair> parameters) throws Exception {
        // A null config leaves the parser's configuration untouched.
        return sendRequestAndParseResponse(webClient, path, parameters, null);
    }

    public static EmployeeWorkRulesPageResult sendRequestAndParseResponse(
            WebClient webClient,
            String path,
            List<NameValuePair> parameters,
            Map<String, Object> config) throws Exception {
        // Each post targets a path on the URL built by URLBuilderUtils with no query parameters.
        // HtmlUnit sends the form fields in the POST body.
        URL url = new URL(URLBuilderUtils.buildURL(path, new HashMap<>()));
        WebRequest request = new WebRequest(url, HttpMethod.POST);
        request.setRequestParameters(parameters);
        HtmlPage page = webClient.getPage(request);

        EmployeeWorkRulesHTMLPageParser parser = (EmployeeWorkRulesHTMLPageParser) HtmlPageParserFactory.getInstance(
                "com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesHTMLPageParser");
        // The config is applied only when it is given, and this is how the time zone reaches the
        // parser.
        if (config != null) parser.setConfig(config);
        EmployeeWorkRulesPageResult response = parser.parsePage(page);

        return response;
    }

    /**
     * Opens the pooling rule popup with a GET request. Here viewDate is the period start and the
     * end is six days later, the reverse of selectAssignmentPopup.
     */
    public static EmployeeWorkRulesPoolingRulePopupResult selectPoolingRulePopup(
            WebClient webClient, List<ID> empIds, Date viewDate) throws Exception {

        List<NameValuePair> parameters = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

        parameters.add(new NameValuePair("selectedID", StringUtils.join(empIds, ",")));
        parameters.add(new NameValuePair("poolingrulesPC__updateMode", "MODE_2"));

        Calendar c = Calendar.getInstance();
        c.setTime(viewDate);
        c.add(Calendar.DAY_OF_YEAR, 6);
        Date periodEnd = c.getTime();

        // start and end are sent as epoch milliseconds, while the period fields use MM/dd/yyyy
        // text. For a viewDate on a Monday, the end falls on the Sunday at the same time of day.
        parameters.add(new NameValuePair("start", String.valueOf(viewDate.getTime())));
        parameters.add(new NameValuePair("end", String.valueOf(periodEnd.getTime())));
        parameters.add(new NameValuePair("periodOnly", "false"));
        parameters.add(new NameValuePair("CUR_PERIOD_START", format.format(viewDate)));
        parameters.add(new NameValuePair("CUR_PERIOD_END", format.format(periodEnd)));
        parameters.add(new NameValuePair("PERIOD_START", format.format(viewDate)));
        parameters.add(new NameValuePair("PERIOD_END", format.format(periodEnd)));
        parameters.add(new NameValuePair("showAsDate", format.format(viewDate)));
        // These entries name the pooling fields on the main page that getEditParameters fills.
        // orgIds is sent empty.
        parameters.add(new NameValuePair("startName", "poolingRule__startDate_input"));
        parameters.add(new NameValuePair("endName", "poolingRule__endDate_input"));
        parameters.add(new NameValuePair("minName", "poolingRule__minPaid"));
        parameters.add(new NameValuePair("secondaryOrgsName", "poolingRule__orgs_input"));
        parameters.add(new NameValuePair("orgIds", ""));

        parameters.add(new NameValuePair("updateModeName", "poolingrulesPC__updateMode"));
        parameters.add(new NameValuePair("datesModifiedName", "poolingrulesPC__datesModified"));

        URL url = new URL(URLBuilderUtils.buildURL("/work_rules_assignment_poolingrules_popup", new HashMap<>()));
        WebRequest request = new WebRequest(url, HttpMethod.GET);
        request.setRequestParameters(parameters);

        HtmlPage page = webClient.getPage(request);

        EmployeeWorkRulesPoolingRulePopupParser parser = (EmployeeWorkRulesPoolingRulePopupParser)
                HtmlPageParserFactory.getInstance("com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesPoolingRulePopupParser");

        return parser.parsePage(page);
    }

    /**
     * Opens the work pattern effectivity popup with a GET request for the one pattern in the
     * matcher. The week start is computed from viewDate and the organization's week start day.
     */
    public static EmployeeWorkRulesWorkPatternPopupResult selectWorkPatternPopup(
            WebClient webClient,
            Organization org,
            List<ID> empIds,
            WorkResourceWorkPatternFieldMatcher resource,
            Date viewDate) throws Exception {

        List<NameValuePair> parameters = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        // currentPeriodStartDate and effSDateFN use viewDate itself, while viewEndDate is the week
        // start plus six days and showAsDate is the week start. If viewDate is a Wednesday and
        // weeks start on Monday, viewEndDate is the following Sunday.
        Date weekPeriodStartDate = DateUtils.getWeekStartDate(viewDate, org.getWeekStartDay());

        String startDate = String.valueOf(viewDate.getTime());
        String endDate = String.valueOf(DateUtils.addDays(weekPeriodStartDate, 6).getTime());
        String workPatternId = resource.getWorkPatternId().toString();

        parameters.add(new NameValuePair("currentPeriodStartDate", startDate));
        parameters.add(new NameValuePair("effSDateFN", startDate));
        parameters.add(new NameValuePair("viewEndDate", endDate));
        parameters.add(new NameValuePair("showAsDate", sdf.format(weekPeriodStartDate)));
        parameters.add(new NameValuePair("employeeIDs", StringUtils.join(empIds, ",")));

        parameters.add(new NameValuePair("parentTableName", "workPatternTable"));
        parameters.add(new NameValuePair("workPatternID", workPatternId));

        // The name is built by JSUtil.getJSSuffix from the table name, the pattern ID and
        // _preferencesDDPC, with __input appended. It is sent twice: as the value of
        // preferenceDDFN and as the name of the preference parameter.
        String pPrefix = JSUtil.getJSSuffix("workPatternTable" + workPatternId + "_preferencesDDPC") + "__input";
        parameters.add(new NameValuePair("preferenceDDFN", pPrefix));
        // When the matcher checks preference, the resource's preference is sent as text. Otherwise
        // the wildcard * is sent.
        parameters.add(new NameValuePair(pPrefix,
                resource.isResourcePreferenceMatch()
                        ? String.valueOf(resource.getResource().getPreference())
                        : "*"));

        URL url = new URL(URLBuilderUtils.buildURL("/workpattern_effectivity_popup", new HashMap<>()));
        WebRequest request = new WebRequest(url, HttpMethod.GET);
        request.setRequestParameters(parameters);

        HtmlPage page = webClient.getPage(request);

        EmployeeWorkRulesWorkPatternPopupParser parser = (EmployeeWorkRulesWorkPatternPopupParser)
                HtmlPageParserFactory.getInstance(
                        "com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesWorkPatternPopupParser");

        return parser.parsePage(page);
    }

}
