/*
 * Builds the HTML table rows for assignments that are being added to one or more employees, or a
 * true/false answer for the time-bank check. processRequest reads the type parameter and runs the
 * matching branch. That branch loads the selected complex work rules, rotations, shift patterns,
 * time banks or skills from the ids parameter, wraps each in a new, unsaved assignment object with
 * default values, and has the matching list component render that object as one row. For work
 * patterns and skills without a scheduling period, a private helper fits each row's dates into the
 * gap left by each employee's existing assignments of the same item, or flags a date as differing
 * between employees. Output is buffered and written in the finally block; failures are logged and
 * answered with status 500.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.calbeno.web.fs.skills.SkillsAssignmentMH;
import com.calbeno.web.fs.skills.SkillsEmployeeAssignmentPM;
import com.calbeno.web.fs.skills.SkillsInlineEditListPC;
import com.calbeno.web.fs.util.SecureFieldUtil;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletResponse;

public class EmployeeAssignmentInlineEditComponentRH extends RequestHandler {

    /**
     * Request parameter names and the accepted values of the type parameter. processRequest
     * compares type against the *_TYPE values with equals, so a missing or unknown type matches no
     * branch and the response body stays empty.
     */
    public static String URL = "employee_assignment_inline_edit_component";
    public static String PARAM_TYPE = "type";
    public static String PARAM_IDS = "ids";
    public static String PARAM_START_DATE = "startDate";
    public static String PARAM_END_DATE = "endDate";
    public static String PARAM_VIEW_START_DATE = "viewStartDate";
    public static String PARAM_VIEW_END_DATE = "viewEndDate";
    public static String ASSIGNMENT_RULE_TYPE = "assignmentRule";
    public static String ROTATION_RULE_TYPE = "rotation";
    public static String WORK_PATTERN_TYPE = "workPattern";
    public static String TIME_BANK_TYPE = "timeBank";
    public static String TIME_BANK_ASSIGNMENT_CHECK_TYPE = "timeBankAssignmentCheck";
    public static String SKILL_TYPE = "skill";
    public static String PARAM_EMPLOYEE_IDS = "employeeIDs";
    public static String PARAM_SP_ID = "spID";

    @Override
    public void processRequest(RequestContext pContext) throws Exception {
        // Collects each row's HTML, or the true/false answer, so that nothing reaches the writer
        // until the finally block sends it in a single write.
        StringBuffer response = new StringBuffer();

        try {
            String ids = pContext.getParameter(PARAM_IDS);
            String type = pContext.getParameter(PARAM_TYPE);
            String startDateStr = pContext.getParameter(PARAM_START_DATE);
            String endDateStr = pContext.getParameter(PARAM_END_DATE);
            // Shared by the assignment-rule and rotation branches; each of those branches fills
            // its own organization set and map.
            AssignmentRuleInlineEditListPC pc_assignmentRule;
            HashMap<ID, Organization> orgMap;
            HashSet<ID> orgIDs;
            // Each selected complex work rule becomes one row. The organization IDs go into a set,
            // so an organization shared by several rules is requested only once. The returned list
            // is then keyed by ID for the row component.
            if (ASSIGNMENT_RULE_TYPE.equals(type)) {
                Collection<ComplexWorkRule> assignmentRules = WorkRulesModelHandler.getComplexWorkRulesByIDs(pContext,
                    StringUtil.parseIDStringToCollection(ids));
                orgIDs = new HashSet<ID>();
                orgMap = new HashMap<ID, Organization>();
                for (ComplexWorkRule assignmentRule : assignmentRules) {
                    orgIDs.add(assignmentRule.getOrganizationID());
                }
                Collection<Organization> orgs = OrganizationModelHandler.getOrganizationsByIDs(pContext, orgIDs);
                for (Organization org : orgs) { //convert Organization collection to a map
                    orgMap.put(org.getID(), org);
                }
                // Null is passed for the component's existing assignments because it only renders
                // the rows built below. Start and end come from epoch-millisecond parameters and
                // are null when absent or not numeric.
                pc_assignmentRule =
                    new AssignmentRuleInlineEditListPC(pContext, "assignmentRuleTable", null, getDateFromStringParam(startDateStr),
                        getDateFromStringParam(endDateStr), orgMap);
                for (ComplexWorkRule cwr : assignmentRules) {
                    // A new rule assignment defaults to a rotation length of one week, with only
                    // week index 0 in its enabled set.
                    WorkResourceComplexWorkRule wrcwr = new WorkResourceComplexWorkRule();
                    wrcwr.setComplexWorkRule(cwr);
                    wrcwr.setNumWeeksInRotation(1);
                    HashSet<Integer> defaultEnabledWeeks = new HashSet<Integer>();
                    defaultEnabledWeeks.add(0);
                    wrcwr.setWeeksEnabled(defaultEnabledWeeks);
                    response.append(pc_assignmentRule.getRowHtml(wrcwr));
                }
            }
            if (ROTATION_RULE_TYPE.equals(type)) {
                // An empty immutable set stands in for existing rotations; the component is used
                // here only to render the new rows.
                Collection<WorkResourceRotation> emptyCol = Collections.emptySet();
                Collection<Rotation> rotations = WorkRulesModelHandler.getRotationsByIDs(pContext,
                    StringUtil.parseIDStringToCollection(ids));
                orgIDs = new HashSet<ID>();
                orgMap = new HashMap<ID, Organization>();
                for (Rotation rotation : rotations) {
                    orgIDs.add(rotation.getOrganizationID());
                }
                Collection<Organization> orgs = OrganizationModelHandler.getOrganizationsByIDs(pContext, orgIDs);
                for (Organization org : orgs) { //convert Organization collection to a map
                    orgMap.put(org.getID(), org);
                }
                RotationInlineEditListPC pc_rotation =
                    new RotationInlineEditListPC(pContext, "rotationTable", emptyCol, getDateFromStringParam(startDateStr),
                        getDateFromStringParam(endDateStr), false, false, orgMap, null);
                for (Rotation rotation : rotations) {
                    WorkResourceRotation wrr = new WorkResourceRotation();
                    wrr.setRotation(rotation);
                    // The row's rotation length is copied from the rotation itself, so a rotation
                    // of four weeks gives the row a value of 4.
                    wrr.setNumWeeksInRotation(wrr.getRotation().getNumWeeks());
                    response.append(pc_rotation.getRowHtml(wrr));
                }
            }
            if (WORK_PATTERN_TYPE.equals(type)) {
                // Work pattern rows cover every employee in the employeeIDs parameter at once, and
                // they are bounded by the view dates rather than by the start and end parameters.
                Map<ID, Collection<WorkResourceWorkPattern>> emptyMap = Collections.emptyMap();
                String viewStartDateStr = pContext.getParameter(PARAM_VIEW_START_DATE);
                String viewEndDateStr = pContext.getParameter(PARAM_VIEW_END_DATE);
                String spIDStr = pContext.getParameter(PARAM_SP_ID);
                SchedulingPeriod sp = null;
                Campaign campaign = null;
                // The scheduling period ID is optional. When it is present, its campaign is loaded
                // as well, and the campaign's time zone later turns the view dates into assignment
                // times. When it is absent, both stay null and the dates are fitted per employee
                // instead.
                if (!StringUtil.isEmpty(spIDStr)) {
                    ID spID = new ID(spIDStr);
                    sp = CampaignModelHandler.getSchedulingPeriodByID(pContext, spID);
                    campaign = CampaignModelHandler.getCampaign(pContext, sp.getCampaignID());
                }
                // get employee employeeMap from IDs
                Map<ID, Employee> employeeMap =
                    EmployeeModelHandler.getEmployeeMap(pContext, StringUtil.parseIDStringToCollection(pContext.getParameter(PARAM_EMPLOYEE_IDS)),
                        getDateFromStringParam(viewEndDateStr));

                // Given an empty map of existing assignments and an empty list, so the component
                // renders only the rows appended below.
                WorkPatternInlineEditListPC pc_workPattern =
                    new WorkPatternInlineEditListPC(pContext, "workPatternTable", emptyMap, getDateFromStringParam(viewStartDateStr),
                        getDateFromStringParam(viewEndDateStr), sp, campaign, false, new ArrayList<>(), null, null);
                Collection<ShiftPattern> shiftPatterns = WorkRulesModelHandler.getShiftPatterns(pContext,
                    StringUtil.parseIDStringToCollection(ids));
                // get previous workpattern assignments for employees
                HashMap<ID, Collection<WorkResourceWorkPattern>> previousWorkPatternAssignments =
                    WorkRulesModelHandler.getWorkPatternAssignmentsForEmployees(pContext,
                        StringUtil.parseIDStringToCollection(pContext.getParameter(PARAM_EMPLOYEE_IDS)), null, null);

                // Each chosen pattern gets preference 1. Both the pattern's DEID and its ID are
                // stored, and the date fitting matches previous assignments by comparing their SID
                // field with the pattern's ID.
                for (ShiftPattern shiftPattern : shiftPatterns) {
                    WorkResourceWorkPattern wrwp = new WorkResourceWorkPattern();
                    wrwp.setWorkPattern(shiftPattern);
                    wrwp.setWorkPatternID(shiftPattern.getDEID());
                    wrwp.setWorkPatternSID(shiftPattern.getID());
                    wrwp.setPreference(1);
                    // With a scheduling period, every row gets the same dates: the view start and
                    // end are read as GMT calendar dates and then expressed as times in the
                    // campaign's zone, and the local dates are stored alongside. Without one, the
                    // dates are fitted to each employee's previous assignments of this pattern.
                    if (sp != null) {
                        LocalDate localStart = new LocalDate(getDateFromStringParam(viewStartDateStr), TimeZoneUtil.GMT_TIMEZONE);
                        LocalDate localEnd = new LocalDate(getDateFromStringParam(viewEndDateStr), TimeZoneUtil.GMT_TIMEZONE);
                        wrwp.setStartTime(localStart.getTime(campaign.getTimeZone()));
                        wrwp.setLocalStartTime(localStart);
                        wrwp.setEndTime(localEnd.getTime(campaign.getTimeZone()));
                        wrwp.setLocalEndTime(localEnd);
                    } else {
                        // set workpattern start and end dates
                        setDatesForWorkPatternAssignment(wrwp, previousWorkPatternAssignments, employeeMap, getDateFromStringParam(viewStartDateStr),
                            getDateFromStringParam(viewEndDateStr));
                    }
                    // The raw employeeIDs string is stored on each row unchanged. It is the same
                    // list used above to load the employees and their previous assignments.
                    wrwp.setMultiEditIDsInString(pContext.getParameter(PARAM_EMPLOYEE_IDS));
                    response.append(pc_workPattern.getRowHtml(wrwp));
                }
            }
            if (TIME_BANK_TYPE.equals(type)) {
                // Time bank rows take their start and end directly from the time bank's own dates,
                // with no per-employee fitting. The time bank itself is passed to getRowHtml
                // beside the new assignment.
                Collection<EmpTimeBank> emptyCol = Collections.emptySet();
                Map<ID, TimeBank> emptyMap = Collections.emptyMap();
                TimeBankAssignmentListPC pc_timeBank =
                    new TimeBankAssignmentListPC(pContext, "timeBankTable", emptyCol, emptyMap, getDateFromStringParam(startDateStr),
                        getDateFromStringParam(endDateStr), false, null);
                Collection<TimeBank> timeBanks = WorkRulesModelHandler.getTimeBanksByIDs(pContext,
                    StringUtil.parseIDStringToCollection(ids));
                for (TimeBank tb : timeBanks) {
                    EmpTimeBank etb = new EmpTimeBank();
                    etb.setStartTime(tb.getStartDate());
                    etb.setEndTime(tb.getEndDate());
                    etb.setTimeBankID(tb.getID());
                    response.append(pc_timeBank.getRowHtml(etb, tb));
                }
            }
            // Answers with the literal text true when any collection returned for the IDs in ids
            // and the start-to-end range is non-empty, and false otherwise. An empty result map
            // also gives false.
            if (TIME_BANK_ASSIGNMENT_CHECK_TYPE.equals(type)) {
                HashMap<ID, Collection<EmpTimeBank>> timeBankAssignments =
                    WorkRulesModelHandler.getTimeBankAssignments(pContext,
                        StringUtil.parseIDStringToCollection(ids),
                        getDateFromStringParam(startDateStr),
                        getDateFromStringParam(endDateStr)
                    );
                boolean hasTimeBankAssignments = false;
                // Stops at the first non-empty collection, because one assignment is enough to
                // answer true.
                for (Collection<EmpTimeBank> etbs : timeBankAssignments.values()) {
                    if (!etbs.isEmpty()) {
                        hasTimeBankAssignments = true;
                        break;
                    }
                }
                response.append(hasTimeBankAssignments);
            }
            // Follows the work pattern branch step for step, but with skill assignments and an
            // extra check for chat skills.
            if (SKILL_TYPE.equals(type)) {
                Map<ID, Collection<SkillAssignment>> emptyMap = Collections.emptyMap();
                boolean chatSkillAdded = false;
                String viewStartDateStr = pContext.getParameter(PARAM_VIEW_START_DATE);
                String viewEndDateStr = pContext.getParameter(PARAM_VIEW_END_DATE);
                String spIDStr = pContext.getParameter(PARAM_SP_ID);
                SchedulingPeriod sp = null;
                Campaign campaign = null;
                if (!StringUtil.isEmpty(spIDStr)) {
                    ID spID = new ID(spIDStr);
                    sp = CampaignModelHandler.getSchedulingPeriodByID(pContext, spID);
                    campaign = CampaignModelHandler.getCampaign(pContext, sp.getCampaignID());
                }

                // Parsed once here and reused for the chat session lookup; the previous-assignment
                // lookup below parses the same parameter again.
                Collection<ID> employeeIDs = StringUtil.parseIDStringToCollection(pContext.getParameter(PARAM_EMPLOYEE_IDS));
                // get employee employeeMap from IDs
                Map<ID, Employee> employeeMap = EmployeeModelHandler.getEmployeeMap(pContext, employeeIDs, getDateFromStringParam(viewEndDateStr));

                // Edit and view rights for the field identified by 41 are decided from the whole
                // employee map, so one answer applies to every row.
                SkillsInlineEditListPC pc_skills =
                    new SkillsInlineEditListPC(pContext, "skillTable", emptyMap, getDateFromStringParam(viewStartDateStr),
                        getDateFromStringParam(viewEndDateStr), sp, campaign, false, new ArrayList<>(), null, null,
                        SecureFieldUtil.isFieldEditable(pContext, employeeMap, 41),
                        SecureFieldUtil.isFieldViewable(pContext, employeeMap, 41));

                // Previous skill assignments are loaded for all selected employees; only those
                // whose skill ID matches a new row's skill affect that row's dates.
                Collection<Skill> skills = SkillModelHandler.getSkillsByIDs(StringUtil.parseIDStringToCollection(ids));
                // get previous skill assignments for employees
                HashMap<ID, Collection<SkillAssignment>> previousSkillAssignments =
                    SkillsAssignmentMH.getSkillAssignmentsForEmployees(pContext,
                        StringUtil.parseIDStringToCollection(pContext.getParameter(PARAM_EMPLOYEE_IDS)),
                        null,
                        null);

                for (Skill skill : skills) {
                    // Any skill whose media ID is the chat media sets the flag. The flag adds a
                    // single script after all rows, however many chat skills were chosen.
                    if (Media.MEDIA_ID_CHAT.equals(skill.getMediaID())) {
                        chatSkillAdded = true;
                    }
                    SkillAssignment assignment = new SkillAssignment();
                    assignment.setSkill(skill);
                    assignment.setSkillID(skill.getID());
                    // Defaults for a new skill row: proficiency 1.00, priority 1 and
                    // classification 0.
                    assignment.setProficiency(1.00);
                    assignment.setPriority(1);
                    assignment.setClassification(0);
                    // Same choice as for work patterns: shared campaign-zone view dates when a
                    // scheduling period was given, otherwise per-employee fitting.
                    if (sp != null) {
                        LocalDate localStart = new LocalDate(getDateFromStringParam(viewStartDateStr), TimeZoneUtil.GMT_TIMEZONE);
                        LocalDate localEnd = new LocalDate(getDateFromStringParam(viewEndDateStr), TimeZoneUtil.GMT_TIMEZONE);
                        assignment.setStartTime(localStart.getTime(campaign.getTimeZone()));
                        assignment.setLocalStartTime(localStart);
                        assignment.setEndTime(localEnd.getTime(campaign.getTimeZone()));
                        assignment.setLocalEndTime(localEnd);
                    } else {
                        // set skill start and end dates
                        setDatesForSkillAssignment(assignment, previousSkillAssignments, employeeMap, getDateFromStringParam(viewStartDateStr),
                            getDateFromStringParam(viewEndDateStr));
                    }

                    assignment.setMultiEditIDsInString(pContext.getParameter(PARAM_EMPLOYEE_IDS));
                    response.append(pc_skills.getRowHtml(assignment));
                }
                // Counts the chat sessions of the selected employees and appends the script built
                // by getOnChatSkillAddedJS from those counts, wrapped in a script tag after the
                // last row.
                if (chatSkillAdded) {
                    Map<ID, Integer> chatMap = SkillsAssignmentMH.getNumberOfChatSessionsForEmployees(pContext, employeeIDs, true);
                    response.append(HtmlUtil.jsTag(SkillsEmployeeAssignmentPM.getOnChatSkillAddedJS(SkillsEmployeeAssignmentPM.getNumberOfChatSessionsForEmployees(
                        chatMap, employeeMap, pContext.getLocalizer())), false));
                }
            }
        } catch (Exception ex) {
            // Logs the localized message together with the exception, sets status 500 and writes
            // the same localized message as the body.
            m_log.error(pContext.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebLogBundle", "MSG_COULD_NOT_ADD_ROW_TO_TABLE"), ex);
            pContext.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            pContext.getResponse().getWriter().write(
                pContext.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebLogBundle", "MSG_COULD_NOT_ADD_ROW_TO_TABLE"));
            return;
        } finally {
            // Java runs this block both when the try completes and when the catch returns. It sets
            // the content type, writes whatever the buffer holds and closes the writer.
            pContext.getResponse().setContentType("text/html; charset=UTF-8");
            PrintWriter responseWriter = pContext.getResponse().getWriter();
            responseWriter.write(response.toString());
            responseWriter.close();
        }
    }

    /**
     * Turns an epoch-millisecond string into a Date; for example "86400000" gives the instant one
     * day after the epoch. Long.parseLong throws NumberFormatException for a null, empty or
     * non-numeric string, so the method returns null rather than failing.
     */
    private Date getDateFromStringParam(String dateStr) {
        try {
            return new Date(Long.parseLong(dateStr));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * set the start and end dates of the new workpattern to be fit into view and agent policy requirements
     * @param newAssignment the new assignment to fit inside gaps of the old assignments
     * @param previousAssignments old assignments for the agents
     * @param employeeMap agents
     * @param viewStartDate start date of the view
     * @param viewEndDate end date of the view
     */
    private void setDatesForWorkPatternAssignment(WorkResourceWorkPattern newAssignment,
                                                  HashMap<ID, Collection<WorkResourceWorkPattern>> previousAssignments, Map<ID, Employee> employeeMap,
                                                  Date viewStartDate, Date viewEndDate) {
        //map with employee and their work pattern start and end dates
        HashMap<ID, Date> startDateMap = new HashMap<ID, Date>();
        // Both maps hold one entry per employee in employeeMap, keyed by employee ID. The start
        // begins at the employee's own start time, and the end begins at null, meaning no bound
        // has been found yet.
        HashMap<ID, Date> endDateMap = new HashMap<ID, Date>();
        //initialize employee start dates to what they are in their policies
        for (Employee employee : employeeMap.values()) {
            startDateMap.put(employee.getID(), employee.getStartTime());
            endDateMap.put(employee.getID(), null);
        }
        // Scans every previous assignment of every employee and keeps only those for the same
        // pattern. The start moves forward to the latest end on or before the view start; the end
        // moves back to the earliest start after both the view start and the employee's start.
        // Example: with the view starting on day 10, past ends on days 5 and 8 give a start of day
        // 8, and past starts on days 20 and 15 give an end of day 15.
        for (Collection<WorkResourceWorkPattern> wrwpAssignments : previousAssignments.values()) {
            for (WorkResourceWorkPattern pastAssignment : wrwpAssignments) {
                //found a previous assignment with this workpattern
                if (pastAssignment.getWorkPatternSID().equals(newAssignment.getWorkPattern().getID())) {
                    //if the start date or end of the old one is within the view
                    //update the prev start and end dates
                    Date prevStartDate = startDateMap.get(pastAssignment.getWorkResourceID());
                    // Both bounds are read before either update in this step, so each comparison
                    // uses the best bound found in earlier iterations.
                    Date prevEndDate = endDateMap.get(pastAssignment.getWorkResourceID());

                    //the start time and end time are local... but the viewStartTime and viewEndTime are GMT
                    //We need to compare the viewTimes with the employee's local end date
                    TimeZone empTimeZone = employeeMap.get(pastAssignment.getWorkResourceID()).getTimeZone(viewStartDate);
                    LocalDate viewStartDateLocal = new LocalDate(viewStartDate, TimeZoneUtil.GMT_TIMEZONE);
                    // An end exactly equal to the local view boundary also qualifies, so an
                    // assignment ending at the view start makes the new one start there.
                    if (pastAssignment.getEndTime() != null && ((pastAssignment.getEndTime().before(viewStartDateLocal.getTime(empTimeZone)))
                        || pastAssignment.getEndTime().equals(viewStartDateLocal.getTime(empTimeZone)))
                        //only update the previous if null or prev start time is before the end time of this assignment
                        && (prevStartDate == null || pastAssignment.getEndTime().after(prevStartDate))) {
                        startDateMap.put(pastAssignment.getWorkResourceID(), pastAssignment.getEndTime());
                    }
                    // The start must be strictly after both the view boundary and the employee's
                    // start time. A start equal to either of them never becomes an end bound.
                    if (pastAssignment.getStartTime() != null && pastAssignment.getStartTime().after(viewStartDateLocal.getTime(empTimeZone))
                        //only update the previous if null or prev end date is after the start time of this assignment
                        && (prevEndDate == null || pastAssignment.getStartTime().before(prevEndDate))
                        //do not let the previous end date be before the employee's start date
                        && pastAssignment.getStartTime().after(employeeMap.get(pastAssignment.getWorkResourceID()).getStartTime())) {
                        endDateMap.put(pastAssignment.getWorkResourceID(), pastAssignment.getStartTime());
                    }
                }
            }
        }
        //boolean values if there is a gap for each of the agents in our list
        //but there are different gaps
        boolean isMultiEditStartDate = false;
        // Set when the employees end up with different dates. In that case no single date is
        // stored, and the field is flagged through setFieldMultiValue instead.
        boolean isMultiEditEndDate = false;
        //find a non-null start date and the employee id that it belongs to
        Date newAssignmentStartDate = null;
        ID newAssignmentStartEmpID = null;
        // Keeps the last non-null start met in HashMap iteration order, and records whose it is so
        // that employee's time zone can build the local date.
        for (ID empID : startDateMap.keySet()) {
            Date date = startDateMap.get(empID);
            if (date != null) {
                newAssignmentStartDate = date;
                newAssignmentStartEmpID = empID;
            }
        }
        if (newAssignmentStartDate != null) {
            // Compares that date with every entry, nulls included. Two employees with different
            // starts, or one with a start and one with null, set the flag; the flag stays false
            // only when every entry equals the chosen date.
            for (Date date : startDateMap.values()) {
                if (!newAssignmentStartDate.equals(date)) {
                    isMultiEditStartDate = true;
                    break;
                }
            }
        }
        Date newAssignmentEndDate = null;
        ID newAssignmentEndEmpID = null;
        // Same search over the end dates. Ends begin as null, so if only some employees have a
        // later assignment of this pattern the end is flagged as multi-valued. If none of them do,
        // no end is set and the row keeps its open end.
        for (ID empID : endDateMap.keySet()) {
            Date date = endDateMap.get(empID);
            if (date != null) {
                newAssignmentEndDate = date;
                newAssignmentEndEmpID = empID;
            }
        }
        if (newAssignmentEndDate != null) {
            for (Date date : endDateMap.values()) {
                if (!newAssignmentEndDate.equals(date)) {
                    isMultiEditEndDate = true;
                    break;
                }
            }
        }
        // A single shared start is stored as the time and also as a local date in the zone of the
        // employee it came from, taken at that instant. When no start was found, nothing is set.
        if (isMultiEditStartDate) {
            newAssignment.setFieldMultiValue(4);
        } else if (newAssignmentStartDate != null) {
            newAssignment.setStartTime(newAssignmentStartDate);
            newAssignment.setLocalStartTime(new LocalDate(newAssignmentStartDate, employeeMap.get(newAssignmentStartEmpID)
                .getTimeZone(newAssignmentStartDate)));

        }
        // The end follows the same rule as the start, but passes its own field number to
        // setFieldMultiValue.
        if (isMultiEditEndDate) {
            newAssignment.setFieldMultiValue(5);
        } else if (newAssignmentEndDate != null) {
            newAssignment.setEndTime(newAssignmentEndDate);
            newAssignment.setLocalEndTime(new LocalDate(newAssignmentEndDate, employeeMap.get(newAssignmentEndEmpID)
                .getTimeZone(newAssignmentEndDate)));
        }
    }

    /**
     * set the start and end dates of the new skill assignment to be fit into view and agent policy requirements
     * @param newAssignment the new assignment to fit inside gaps of the old assignments
     * @param previousAssignmentMap old assignments for the agents
     * @param employeeMap agents
     * @param viewStartDate start date of the view
     * @param viewEndDate end date of the view
     */
    private void setDatesForSkillAssignment(SkillAssignment newAssignment,
                                            HashMap<ID, Collection<SkillAssignment>> previousAssignmentMap, Map<ID, Employee> employeeMap,
                                            Date viewStartDate, Date viewEndDate) {
        //map with employee and their skill start and end dates
        HashMap<ID, Date> startDateMap = new HashMap<ID, Date>();
        // Uses the same gap fitting as the work pattern helper. Previous assignments are matched
        // by skill ID, and the multi-value calls pass 3 and 4 instead of 4 and 5.
        HashMap<ID, Date> endDateMap = new HashMap<ID, Date>();
        //initialize employee start dates to what they are in their policies
        for (Employee employee : employeeMap.values()) {
            startDateMap.put(employee.getID(), employee.getStartTime());
            endDateMap.put(employee.getID(), null);
        }
        // Previous assignments of every employee are scanned, but only those whose skill ID equals
        // the new row's skill ID move a bound.
        for (Collection<SkillAssignment> previousAssignments : previousAssignmentMap.values()) {
            for (SkillAssignment previousAssignment : previousAssignments) {
                //found a previous assignment with this skill
                if (previousAssignment.getSkillID().equals(newAssignment.getSkillID())) {
                    //if the start date or end of the old one is within the view
                    //update the prev start and end dates
                    Date prevStartDate = startDateMap.get(previousAssignment.getWorkResourceID());
                    // Both bounds are read before the updates below, so a single previous
                    // assignment can move both the start and the end of the same employee.
                    Date prevEndDate = endDateMap.get(previousAssignment.getWorkResourceID());

                    //the start time and end time are local... but the viewStartTime and viewEndTime are GMT
                    //We need to compare the viewTimes with the employee's local end date
                    TimeZone empTimeZone = employeeMap.get(previousAssignment.getWorkResourceID()).getTimeZone(viewStartDate);
                    LocalDate viewStartDateLocal = new LocalDate(viewStartDate, TimeZoneUtil.GMT_TIMEZONE);
                    // Moves the start forward to a previous end that falls on or before the local
                    // view start and is later than the current start bound.
                    if (previousAssignment.getEndTime() != null && ((previousAssignment.getEndTime().before(viewStartDateLocal.getTime(empTimeZone)))
                        || previousAssignment.getEndTime().equals(viewStartDateLocal.getTime(empTimeZone)))
                        //only update the previous if null or prev start time is before the end time of this assignment
                        && (prevStartDate == null || previousAssignment.getEndTime().after(prevStartDate))) {
                        startDateMap.put(previousAssignment.getWorkResourceID(), previousAssignment.getEndTime());
                    }
                    // Moves the end back to a previous start that falls after the local view
                    // start, is earlier than the current end bound, and is later than the
                    // employee's own start.
                    if (previousAssignment.getStartTime() != null && previousAssignment.getStartTime().after(viewStartDateLocal.getTime(empTimeZone))
                        //only update the previous if null or prev end date is after the start time of this assignment
                        && (prevEndDate == null || previousAssignment.getStartTime().before(prevEndDate))
                        //do not let the previous end date be before the employee's start date
                        && previousAssignment.getStartTime().after(employeeMap.get(previousAssignment.getWorkResourceID()).getStartTime())) {
                        endDateMap.put(previousAssignment.getWorkResourceID(), previousAssignment.getStartTime());
                    }
                }
            }
        }
        //boolean values if there is a gap for each of the agents in our list
        //but there are different gaps
        boolean isMultiEditStartDate = false;
        boolean isMultiEditEndDate = false;
        //find a non-null start date and the employee id that it belongs to
        Date newAssignmentStartDate = null;
        ID newAssignmentStartEmpID = null;
        // As in the work pattern helper, the last non-null start in map order wins, and its
        // owner's time zone is used for the local date.
        for (ID empID : startDateMap.keySet()) {
            Date date = startDateMap.get(empID);
            if (date != null) {
                newAssignmentStartDate = date;
                newAssignmentStartEmpID = empID;
            }
        }
        if (newAssignmentStartDate != null) {
            for (Date date : startDateMap.values()) {
                if (!newAssignmentStartDate.equals(date)) {
                    isMultiEditStartDate = true;
                    break;
                }
            }
        }
        Date newAssignmentEndDate = null;
        ID newAssignmentEndEmpID = null;
        for (ID empID : endDateMap.keySet()) {
            Date date = endDateMap.get(empID);
            if (date != null) {
                newAssignmentEndDate = date;
                newAssignmentEndEmpID = empID;
            }
        }
        if (newAssignmentEndDate != null) {
            // One employee with an end and another with none are counted as different, which flags
            // the end field rather than setting a date.
            for (Date date : endDateMap.values()) {
                if (!newAssignmentEndDate.equals(date)) {
                    isMultiEditEndDate = true;
                    break;
                }
            }
        }
        // A start flagged as multi-valued is never written as a date; only an agreed, non-null
        // start is stored on the assignment.
        if (isMultiEditStartDate) {
            newAssignment.setFieldMultiValue(3);
        } else if (newAssignmentStartDate != null) {
            newAssignment.setStartTime(newAssignmentStartDate);
            newAssignment.setLocalStartTime(new LocalDate(newAssignmentStartDate, employeeMap.get(newAssignmentStartEmpID)
                .getTimeZone(newAssignmentStartDate)));

        }
        if (isMultiEditEndDate) {
            newAssignment.setFieldMultiValue(4);
        } else if (newAssignmentEndDate != null) {
            newAssignment.setEndTime(newAssignmentEndDate);
            newAssignment.setLocalEndTime(new LocalDate(newAssignmentEndDate, employeeMap.get(newAssignmentEndEmpID)
                .getTimeZone(newAssignmentEndDate)));
        }
    }
}
