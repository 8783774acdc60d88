/*
 * Drives the legacy assignment rules work pane over HTTP. Each public method builds form
 * parameters, posts them to /workrules_assignment_rules_workpane with the inherited post helper,
 * and parses the returned page with an AssignmentRulesHTMLPageParser fetched by class name from
 * HtmlPageParserFactory. Select, copy and delete start from the organization's default parameters
 * and set pageAction, and copy and delete also set performActionOnID. Create and edit start from
 * the default ParametersMap and add the rule's name and priority, the list of answered question
 * types, and the fields addResponses writes for each answer.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.assignmentrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.parser.workrules.AssignmentRulesHTMLPageParser;
import com.calbeno.systemtest.utils.parser.workrules.AssignmentRulesPageResult;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;
import com.calbeno.web.fs.workrules.assignmentrules.question.CountQuestion;
import com.calbeno.web.fs.workrules.assignmentrules.question.PeriodQuestion;
import com.calbeno.web.fs.workrules.assignmentrules.question.TimePeriodOfDayQuestion;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class LegacyAssignmentRulesPageUtils extends LegacyPageUtils {

    /**
     * Only pageAction is added to the organization's default parameters.
     */
    private static Map<String, String> getSelectParameters(ID orgId) {
        Map<String, String> parameters = URLBuilderUtils.getDefaultParameters(orgId.toString());
        parameters.put("pageAction", "NEW_ID_ACTION");
        return parameters;
    }

    /**
     * Edit posts SAVE_ACTION with originalPageAction EDIT_ACTION and, unlike create, the rule's
     * ID. The ID is set through replace, which as on any Map changes only an entry the default set
     * already holds.
     */
    private static Map<String, String> getEditParameters(ID orgID, ComplexWorkRule assignmentRule, List<UserResponse> responses) {
        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        parameters.put("ar_name", assignmentRule.getName());
       parameters.put("originalPageAction", "EDIT_ACTION");
        parameters.put("pageAction", "SAVE_ACTION");
        parameters.put("priority__input", "" + assignmentRule.getPriority());
      // questionListStr lists the answered question types in the order of responses, for example
      // RuleType,Count,WorkUnit. A duplicate type appears twice here, though addResponses keeps
      // only its last fields.
      parameters.put("questionListStr", responses.stream().map(r -> r.getQuestionType().toString())
                .collect(Collectors.joining(",")));
      parameters.put("selectedID", orgID.toString());
       parameters.replace("performActionOnID", "" + assignmentRule.getID());
       addResponses(responses, parameters);
        return parameters;
    }

    @SuppressWarnings("SpellCheckingInspection")
    private static Map<String, String> getCopyParameters(ID orgID, List<ID> copyIDs) {
        Map<String, String> parameters = URLBuilderUtils.getDefaultParameters(orgID.toString());
            parameters.put("performActionOnID", StringUtils.join(copyIDs, ","));
        parameters.put("pageAction", "WORK_RULES_COPY");
        return parameters;
    }

    /**
     * Delete takes the IDs already as strings and joins them the same way.
     */
    private static Map<String, String> getDeleteParameters(ID orgID, List<String> idsList) {
        Map<String, String> parameters = URLBuilderUtils.getDefaultParameters(orgID.toString());
        String ids = StringUtils.join(idsList, ",");
        parameters.put("pageAction", "DELETE_ACTION");
        parameters.put("performActionOnID", ids);
           return parameters;
    }

     public static AssignmentRulesPageResult selectAssignmentRule(WebClient webClient, ID orgId) throws Exception {
         Map<String, String> parameters = getSelectParameters(orgId);
         HtmlPage page = post(webClient, "/workrules_assignment_rules_workpane", parameters);
           // A parser is fetched from the factory on every call and cast, so the factory must
           // return an AssignmentRulesHTMLPageParser for this class name.
           AssignmentRulesHTMLPageParser parser = (AssignmentRulesHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.AssignmentRulesHTMLPageParser");
          return parser.parsePage(page);
    }

    /**
     * The rule supplies the name, priority and ID, and orgID becomes selectedID.
     */
    public static AssignmentRulesPageResult editAssignmentRule(WebClient webClient, ID orgID, ComplexWorkRule assignmentRule, List<UserResponse> responses) throws Exception {
        Map<String, String> parameters = getEditParameters(orgID, assignmentRule, responses);
        HtmlPage page = post(webClient, "/workrules_assignment_rules_workpane", parameters);
           AssignmentRulesHTMLPageParser parser = (AssignmentRulesHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.AssignmentRulesHTMLPageParser");
        return parser.parsePage(page);
    }

    public static AssignmentRulesPageResult copyAssignmentRule(WebClient webClient, ID orgID, List<ID> copyIDs) throws Exception {
        Map<String, String> parameters = getCopyParameters(orgID, copyIDs);
        HtmlPage page = post(webClient, "/workrules_assignment_rules_workpane", parameters);
            AssignmentRulesHTMLPageParser parser = (AssignmentRulesHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.AssignmentRulesHTMLPageParser");
        return parser.parsePage(page);
    }

    /**
     * An empty ids list sends an empty performActionOnID value.
     */
    public static AssignmentRulesPageResult deleteAssignmentRules(WebClient webClient, ID orgID, List<String> ids) throws Exception {
        Map<String, String> parameters = getDeleteParameters(orgID, ids);
        HtmlPage page = post(webClient, "/workrules_assignment_rules_workpane", parameters);
         AssignmentRulesHTMLPageParser parser = (AssignmentRulesHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.AssignmentRulesHTMLPageParser");
        return parser.parsePage(page);
    }

/**
 * Create differs from edit only in its two actions and in sending no rule ID.
 */
public static AssignmentRulesPageResult createAssignmentRule(WebClient webClient, ID orgID, ComplexWorkRule assignmentRule, List<UserResponse> responses) throws Exception {
       Map<String, String> parameters = getCreateParameters(orgID, assignmentRule, responses);
       HtmlPage page = post(webClient, "/workrules_assignment_rules_workpane", parameters);
       AssignmentRulesHTMLPageParser parser = (AssignmentRulesHTMLPageParser) HtmlPageParserFactory
                .getInstance("com.calbeno.systemtest.utils.parser.workrules.AssignmentRulesHTMLPageParser");
       return parser.parsePage(page);
    }

    /**
     * Only the name and priority come from the rule; its other fields reach the pane only as far
     * as responses describe them.
     */
    private static Map<String, String> getCreateParameters(ID orgID, ComplexWorkRule assignmentRule, List<UserResponse> responses) {

        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        parameters.put("ar_name", assignmentRule.getName());
   parameters.put("originalPageAction", "ADD_ACTION");
        parameters.put("pageAction", "CREATE_NEW_ACTION");
        parameters.put("priority__input", "" + assignmentRule.getPriority());
       parameters.put("questionListStr", responses.stream().map(r -> r.getQuestionType().toString())
                .collect(Collectors.joining(",")));
        parameters.put("selectedID", orgID.toString());

        addResponses(responses, parameters);

        return parameters;
    }

    /**
     * For each response, adds a selection field named workpaneMediator_<question>__rsg__input
     * holding the response type, and for some types an input field taken from the first param. A
     * later response of the same question type overwrites the fields of the earlier one.
     */
    private static void addResponses(List<UserResponse> responses, ParametersMap parameters) {
        for(UserResponse r : responses) {
            switch (r.getQuestionType()){
                case RuleType:
                    parameters.put("workpaneMediator_RuleType__rsg__input", r.getResponseType().toString());
                    break;

                case Count:
                    // Only AtLeast and AtMost send a number, from params.get(0), which must then
                    // exist; other count types send only the selection.
                    parameters.put("workpaneMediator_Count__rsg__input", r.getResponseType().toString());

                    if (r.getResponseType().equals(CountQuestion.CountResponseType.AtLeast)) {
                        parameters.put("Count_AtLeast_Integer_0__inputVal", r.getParams().get(0));

                    } else if (r.getResponseType().equals(CountQuestion.CountResponseType.AtMost)) {
                        parameters.put("Count_AtMost_Integer_0__inputVal", r.getParams().get(0));
                    }
                    break;

                case WorkUnit:
                    parameters.put("workpaneMediator_WorkUnit__rsg__input", r.getResponseType().toString());
                    // The day of week is optional and is sent only when params is not null.
                    if (r.getParams() != null) {
                        parameters.put("WorkUnit_DayOfWeek_DayOfWeek_0__input", r.getParams().get(0));
                    }
                    break;

                // The response type must be a TimePeriodOfDayResponseType, since it is cast before
                // its time type is checked.
                case TimeOfDay:
                    // only database time periods are sent
                    if (((TimePeriodOfDayQuestion.TimePeriodOfDayResponseType)r.getResponseType()).getTimeType().equals(WorkUnit.TimeType.DBTimePeriod)) {
                      // The first param is appended to TIMEOFDAY_ID00, so param 2 sends
                      // TIMEOFDAY_ID002, the ID of the time period in AssignmentRulesFactory's
                      // OrganizationContext preset; other time types send no selection field.
                      parameters.put("workpaneMediator_TimeOfDay__rsg__input", "DBTimePeriod, tpodid: TIMEOFDAY_ID00" + r.getParams().get(0));
                    }
                    break;

                case StartUnit:
                    parameters.put("workpaneMediator_StartUnit__rsg__input", r.getResponseType().toString());
                    break;

                case StartConstraint:
                    parameters.put("workpaneMediator_StartConstraint__rsg__input", r.getResponseType().toString());
                    break;

                case CalendarPeriod:
                    parameters.put("workpaneMediator_CalendarPeriod__rsg__input", r.getResponseType().toString());

                    // WeekX and Day send their integer from params.get(0), which must then exist.
                    if (r.getResponseType().equals(PeriodQuestion.PeriodResponseType.WeekX)) {
                        parameters.put("CalendarPeriod_WeekX_Integer_0__input", r.getParams().get(0));
                    } else if (r.getResponseType().equals(PeriodQuestion.PeriodResponseType.Day)) {
                      parameters.put("CalendarPeriod_Day_Integer_0__input", r.getParams().get(0));
                 }
                 break;

                case Tolerance:
                  parameters.put("workpaneMediator_Tolerance__rsg__input", r.getResponseType().toString());
                   // Tolerance, alignment date, end date and team constraint send their extra
                   // field only when params is not null, and then read only its first entry.
                   if (r.getParams() != null) {
                       parameters.put("Tolerance_Tolerance_Integer_0__inputVal", r.getParams().get(0));
                   }
                    break;

                case AlignmentDate:
                    parameters.put("workpaneMediator_AlignmentDate__rsg__input", r.getResponseType().toString());

                    if (r.getParams() != null) {
                        // The date string is passed on unchanged, so it must already be in the
                        // form the pane's date input accepts.
                        parameters.put("AlignmentDate_AlignmentDate_Date_0__INPUT_FN", r.getParams().get(0));
                    }
                    break;

                case EndDate:
                    parameters.put("workpaneMediator_EndDate__rsg__input", r.getResponseType().toString());

                    if (r.getParams() != null) {
                       parameters.put("EndDate_EndDate_Date_0__INPUT_FN", r.getParams().get(0));
                    }
                    break;

                case TeamConstraintType:
                    parameters.put("workpaneMediator_TeamConstraintType__rsg__input", r.getResponseType().toString());

                    if (r.getParams() != null) {

                        parameters.put("TeamConstraintType_TeamOverlapEachDay_Integer_0__inputVal", r.getParams().get(0));
                  }
                    break;

                case TeamMatchType:
                    parameters.put("workpaneMediator_TeamMatchType__rsg__input", r.getResponseType().toString());
                    break;
                // Any other question type adds no fields.
                default:}
        }
    }
}
