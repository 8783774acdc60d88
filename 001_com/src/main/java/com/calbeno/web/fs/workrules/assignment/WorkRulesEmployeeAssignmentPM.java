/*
 * Builds the page where work rules (hours, pay-period hours, pooling rules, work patterns,
 * assignment rules, rotations and time banks) are viewed and assigned for one or more selected
 * employees over a chosen view period. initForm loads the employees and checks permissions. It
 * then checks that every employee is effective in the view period, loads per-employee assignment
 * maps through WorkRulesModelHandler, and pads the maps so each selected employee has an entry.
 * From these maps it builds collapsible containers around list components. The private helpers
 * merge the per-employee assignments into one row per rule, mark fields whose values differ
 * between employees, record whether every selected employee shares the rule, and collect
 * organizations into orgMap. The public save methods delegate to the components built by initForm,
 * so they depend on initForm having run first.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.calbeno.web.fs.employee.assignment.WfmEmployeeAssignmentPM;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

/**
 * Page model whose protected flags and selected scheduling period and campaign are read inside
 * initForm. Changing them has an effect only if it happens before initForm runs.
 */
public class WorkRulesEmployeeAssignmentPM extends WfmEmployeeAssignmentPM {

   private static final long serialVersionUID = 1L;
   /**
    * Passed negated to the hours, pay-period, assignment rule and rotation components. When true,
    * the pooling section may appear and the rotation container is enabled. When false, the
    * rotation table gets script that locks the work pattern container while rotation rows exist.
    */
   protected boolean isByOrg = true;
   /**
    * When both this and selectedCampaign are set, work pattern assignments are fetched with view
    * bounds in the campaign time zone instead of GMT. This field alone decides whether the work
    * pattern table receives the period and campaign.
    */
   protected SchedulingPeriod selectedSP;
   protected Campaign selectedCampaign;
   /**
    * Employee ID to the work pattern assignments kept by loadWorkPatterns, replaced wholesale on
    * each reload; initForm adds an empty set for any selected employee without assignments.
    */
   private HashMap<ID, Collection<WorkResourceWorkPattern>> workPatternAssignmentMap;
   /**
    * Employee ID to assignment rule assignments; loaded only when isAssignmentRuleVisible, so it
    * stays null otherwise.
    */
   private HashMap<ID, Collection<WorkResourceComplexWorkRule>> assignmentRuleAssignmentMap;
   private HashMap<ID, Collection<WorkResourceRotation>> rotationAssignmentMap;
   /**
    * Employee ID to time bank assignments for the view range; loaded only when
    * isTimeBankAssignmentVisible.
    */
   private HashMap<ID, Collection<EmpTimeBank>> timeBankAssignmentMap;
   /**
    * Time banks by ID for every ID referenced in timeBankAssignmentMap; also used as the grouping
    * key in getTimeBankAssignments.
    */
   private HashMap<ID, TimeBank> timeBankMap;
   /**
    * Filled as a side effect of getComplexWorkRuleAssignments and getRotationAssignments, and
    * handed to the assignment rule and rotation lists.
    */
   private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();

   // an edge case exists where this would be true on initial load. However for the purpose of this page the work pattern table is what is used to display
   // the effects of change to view period.
   private boolean didTimePeriodChange;

   // private members in this class so that they can handle their own executes without any help
   private WorkPatternInlineEditListPC pc_workPattern;
   /**
    * Components built by initForm and used by the save methods; each is null until then, and
    * pc_poolingRules stays null unless the pooling section is built.
    */
   private HoursPC pc_hours;
   private PayPeriodHourPC pc_payPeriodHours;
   private PoolingRulePC pc_poolingRules;
   private AssignmentRuleInlineEditListPC pc_assignmentRule;
   private RotationInlineEditListPC pc_rotation;
   private TimeBankAssignmentListPC pc_timeBank;

   /**
    * Cleared by initForm when any selected employee is not effective in the view period; then no
    * sections are built and a message names those employees.
    */
   private boolean isViewPeriodValidForAllEmployees = true;

   // controls nested utilities
   protected boolean isAssignmentRuleVisible = true;
   /**
    * Hides the rotation section; rotations are still loaded, but the empty-set padding and the
    * work pattern lock are skipped when false.
    */
   protected boolean isRotationAssignmentVisible = true;
   /**
    * When true, the assignment rule list is built disabled.
    */
   protected boolean isCampaignMode = false;
   /**
    * The time bank section also needs the Time-bank license; this flag alone controls whether time
    * bank data is loaded.
    */
   protected boolean isTimeBankAssignmentVisible = true;

   /**
    * Session cache key under which initForm stores the selected employee IDs as one
    * comma-delimited string.
    */
   public static final String EMPLOYEE_ID_LIST_CONTEXT_KEY = "com.calbeno.web.fs.workrules.assignment.employeeIDs";


   /**
    * Reads from the request whether the view period changed. The flag later turns off parameter
    * extraction and is passed to each list component.
    */
   public WorkRulesEmployeeAssignmentPM(RequestContext context) {
      super(context, 1);
      didTimePeriodChange = WorkRulesEmployeeAssignmentRH.didTimePeriodChange(context);
   }

   public static WorkRulesEmployeeAssignmentPM getInstance(RequestContext context) {
      return PageModel.getInstance(context, WorkRulesEmployeeAssignmentPM.class);
   }

   /**
    * Stops early with a SELECT_EMPLOYEE message when nothing is selected, when the user may not
    * view every selected employee, or when no employees load. Any exception during loading goes to
    * handleUnableToLoadDataError.
    */
   protected void initForm() {
      // check for the page action for this form and load the necessary data in order of employees -> view period -> workrules
      initContextDateFieldNames("startDate", "endDate");
      // Runs before the selection size check, so the cached ID list follows the current selection
      // even when it is empty.
      CacheUtil.setCachedValue(m_context, "session", EMPLOYEE_ID_LIST_CONTEXT_KEY, StringUtil.createDelimitedString(getSelectedIDs(), ","));
      if(getSelectedIDSize() > 0) {
         Collection<ID> employeeIDs = getSelectedIDsAsCollection();
         // The view period comes from the inherited time period component as local dates; later
         // queries convert it to GMT or campaign-time instants.
         viewStartDate = pc_timePeriod.getSelectedDateRange().getFirst();
         viewEndDate = pc_timePeriod.getSelectedDateRange().getSecond();

         try {
            // Employees are looked up as of the view start taken at GMT.
            employeeMap = EmployeeModelHandler.getEmployeeMap(m_context, employeeIDs, viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE));
            // The map is cleared so nothing later treats these employees as loaded.
            if(!userHasPermissionToViewAllSelectedEmployees(employeeMap.values())) {
               employeeMap.clear();
               addPageMessage(1, getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "SELECT_EMPLOYEE"));
               return;
            }
            // Missing edit permission only warns here; each component built below is then disabled
            // on its own.
            if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values()))
               addPageMessage(2, "FS_WORKRULES_NOT_ALL_EMPLOYEES_EDITABLE", "com.obritix.web.fs.l10n.FsWebBundle");
            if(employeeMap.size() != 0) {
               // inform the user when several employees are edited at once
               if(isMultiEdit())
                  addPageMessage(0, "MultipleAlert", "com.obritix.web.bbm.l10n.BbmWebBundle");

               // workrules apply to effective employees, if they have been shed from a campaign before assigning workrules to them no workrules should be derived
               ArrayList<String> invalidEmployeeNames = new ArrayList<String>();
               for(Employee emp : employeeMap.values()) {
                  // An employee is invalid when starting on or after the view end, or ending
                  // before the view start; && binds tighter than ||, so the end test runs only for
                  // a non-null end. For a view from 1 to 31 Mar, a start of 31 Mar or an end of 28
                  // Feb is invalid, while an end of 1 Mar is valid.
                  if(emp.getStartTimeLocal().equals(viewEndDate) || emp.getStartTimeLocal().after(viewEndDate)
                        || emp.getEndTimeLocal() != null && emp.getEndTimeLocal().before(viewStartDate)) {
                     isViewPeriodValidForAllEmployees = false;
                     invalidEmployeeNames.add(m_localizer.formatName(emp));
                  }
               }

               // Work patterns load first because the padding loop below reads
               // workPatternAssignmentMap without a visibility check.
               if(isViewPeriodValidForAllEmployees) {
                  loadWorkPatterns();
                  if(isAssignmentRuleVisible)
                     assignmentRuleAssignmentMap = WorkRulesModelHandler.getComplexWorkRuleAssignments(m_context, getSelectedIDsAsCollection());
                  // Rotations load whatever isRotationAssignmentVisible says, unlike assignment
                  // rules and time banks.
                  rotationAssignmentMap = WorkRulesModelHandler.getRotationAssignments(m_context, getSelectedIDsAsCollection());
                  if(isTimeBankAssignmentVisible) {
                     timeBankAssignmentMap = WorkRulesModelHandler.getTimeBankAssignments(m_context, getSelectedIDsAsCollection(), viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE),
                           viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE));
                     // create additional set of time banks
                     Collection<ID> timeBankIDs = new ArrayList<ID>();
                     // Gathers the IDs of every time bank assigned in the range so each one can be
                     // resolved to a label.
                     for(Map.Entry<ID, Collection<EmpTimeBank>> entry : timeBankAssignmentMap.entrySet()) {
                        for(EmpTimeBank etb : entry.getValue()) {
                           timeBankIDs.add(etb.getTimeBankID());
                        }
                     }
                     // in order to handle latent time bank assignments for the views we need to include all time banks otherwise labels will not be found
                     Collection<TimeBank> timeBanks = WorkRulesModelHandler.getTimeBanksByIDs(m_context, timeBankIDs);
                     timeBankMap = ValueObjectUtil.getIDObjectMap(timeBanks);
                  }

                  // Gives every selected employee an entry, using immutable empty sets, so the
                  // lists and saves see employees that have no assignments. Each visibility check
                  // comes first so maps that were not loaded are never touched.
                  for(ID employeeID : getSelectedIDsAsCollection()) {
                     if(!workPatternAssignmentMap.keySet().contains(employeeID))
                        workPatternAssignmentMap.put(employeeID, Collections.<WorkResourceWorkPattern> emptySet());
                     if(isAssignmentRuleVisible && !assignmentRuleAssignmentMap.keySet().contains(employeeID))
                        assignmentRuleAssignmentMap.put(employeeID, Collections.<WorkResourceComplexWorkRule> emptySet());
                     if(isRotationAssignmentVisible && !rotationAssignmentMap.keySet().contains(employeeID))
                        rotationAssignmentMap.put(employeeID, Collections.<WorkResourceRotation> emptySet());
                     if(isTimeBankAssignmentVisible && !timeBankAssignmentMap.keySet().contains(employeeID))
                        timeBankAssignmentMap.put(employeeID, Collections.<EmpTimeBank> emptySet());
                  }

                  // extraction of parameters occurs in the HoursPC
                  boolean extractParams = !didTimePeriodChange && null != m_context.getPageModel().getPageAction() && !"EDIT_ACTION".equals(m_context.getPageModel().getPageAction())
                        && !"NEW_ID_ACTION".equals(m_context.getPageModel().getPageAction());
                  // extractParams is true only on a postback with an action other than EDIT_ACTION
                  // or NEW_ID_ACTION and an unchanged period; on a first load with no action it is
                  // false. pc_hours is always created, but it is added to the page only when a
                  // spinner is visible.
                  pc_hours = new HoursPC(m_context, employeeIDs, employeeMap, viewStartDate, viewEndDate, !isByOrg, extractParams);
                  pc_hours.setIsBorderEnabled(true);
                  if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values())) {
                     pc_hours.setRenderJavaScriptIfDisabled(true);
                     pc_hours.setEnabled(false);
                  }
                  // Adding as both child and form is what makes the component render and take part
                  // in form handling.
                  if(pc_hours.isAnySpinnerVisible()) {
                     addChildComponent(pc_hours);
                     addForm(pc_hours);
                  }
                  // Built the same way as pc_hours.
                  pc_payPeriodHours = new PayPeriodHourPC(m_context, employeeIDs, employeeMap, viewStartDate, viewEndDate, !isByOrg, extractParams);
                  pc_payPeriodHours.setIsBorderEnabled(true);
                  if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values())) {
                     pc_payPeriodHours.setRenderJavaScriptIfDisabled(true);
                     pc_payPeriodHours.setEnabled(false);
                  }
                  if(pc_payPeriodHours.isAnySpinnerVisible()) {
                     addChildComponent(pc_payPeriodHours);
                     addForm(pc_payPeriodHours);
                  }

                  // Begin section for pooling rule overrides
                  if(isByOrg && hasPoolingLicense()) {
                     // The pooling container is built only by organization and with the
                     // CampaignPooling license; otherwise pc_poolingRules stays null.
                     CollapsibleContainerPC poolingRuleContainer = new CollapsibleContainerPC(m_context);
                     poolingRuleContainer.setRenderJavaScriptIfDisabled(true);
                     poolingRuleContainer.setName("poolingRuleContainer");
                     poolingRuleContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "POOLING_RULES"));
                     poolingRuleContainer.setIsBorderEnabled(true);
                     pc_poolingRules = new PoolingRulePC(m_context, employeeIDs, employeeMap, viewStartDate, viewEndDate, extractParams);
                     pc_poolingRules.setShowTitle(false);
                     // The pooling rules use the first day of the week of the selected employee.
                     pc_poolingRules.setFirstDayOfWeek(getWeekStartForSelectedEmployee().getCalendarConstant());
                     if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values())) {
                        pc_poolingRules.setRenderJavaScriptIfDisabled(true);
                        pc_poolingRules.setEnabled(false);
                     }
                     poolingRuleContainer.addComponent(pc_poolingRules);
                     addChildComponent(poolingRuleContainer);
                     addForm(poolingRuleContainer);
                  }

                  // begin section for work pattern assignment
                  CollapsibleContainerPC workPatternContainer = new CollapsibleContainerPC(m_context);
                  // Always built; its name workPatternContainer is referenced by the rotation
                  // table script below, so the two must stay in step.
                  workPatternContainer.setRenderJavaScriptIfDisabled(true);
                  workPatternContainer.setName("workPatternContainer");
                  workPatternContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORK_PATTERNS"));
                  workPatternContainer.setIsBorderEnabled(true);
                  // selectedSP alone picks the constructor arguments; selectedCampaign is passed
                  // as is and may be null.
                  if(selectedSP != null)
                     pc_workPattern = new WorkPatternInlineEditListPC(m_context, "workPatternTable", workPatternAssignmentMap, viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE),
                           viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE), selectedSP, selectedCampaign, didTimePeriodChange, getSelectedIDsAsCollection(), null, null);
                  else
                     pc_workPattern = new WorkPatternInlineEditListPC(m_context, "workPatternTable", workPatternAssignmentMap, viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE),
                           viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE), null, null, didTimePeriodChange, getSelectedIDsAsCollection(), null, null);
                  pc_workPattern.getWrapper().setAttribute("style", "width:100%");
                  pc_workPattern.setIsInnerTable(true);
                  pc_workPattern.setIsBorderEnabled(false);
                  pc_workPattern.setIsCancelSelectEventPropagation(false);
                  if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values())) {
                     pc_workPattern.setRenderJavaScriptIfDisabled(true);
                     pc_workPattern.setEnabled(false);
                  }
                  workPatternContainer.addComponent(pc_workPattern);
                  addChildComponent(workPatternContainer);
                  addForm(workPatternContainer);

                  // begin section for assignment rule assignment
                  if(isAssignmentRuleVisible) {
                     CollapsibleContainerPC assignmentRuleContainer = new CollapsibleContainerPC(m_context);
                     assignmentRuleContainer.setName("assignmentRuleContainer");
                     assignmentRuleContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULES"));
                     assignmentRuleContainer.setIsBorderEnabled(true);
                     // getComplexWorkRuleAssignments runs as an argument, so orgMap is filled with
                     // the rule organizations before the list is built.
                     pc_assignmentRule = new AssignmentRuleInlineEditListPC(m_context, "assignmentRuleTable", getComplexWorkRuleAssignments(),
                           viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE), viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE), getSelectedIDsAsCollection(), !isByOrg, didTimePeriodChange, orgMap);
                     pc_assignmentRule.getWrapper().setAttribute("style", "width:100%");
                     pc_assignmentRule.setIsInnerTable(true);
                     pc_assignmentRule.setIsBorderEnabled(false);
                     pc_assignmentRule.setIsCancelSelectEventPropagation(false);
                     // Also disabled in campaign mode, even for users who may edit every employee.
                     if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values()) || isCampaignMode) {
                        pc_assignmentRule.setRenderJavaScriptIfDisabled(true);
                        pc_assignmentRule.setEnabled(false);
                     }
                     assignmentRuleContainer.addComponent(pc_assignmentRule);
                     addChildComponent(assignmentRuleContainer);
                     addForm(assignmentRuleContainer);
                  }

                  // Stays 0 when rotations are hidden, which leaves the work pattern container
                  // toggleable.
                  int rotationCount = 0;
                  // begin section for rotation assignment
                  if(isRotationAssignmentVisible) {
                     CollapsibleContainerPC rotationContainer = new CollapsibleContainerPC(m_context);
                     rotationContainer.setName("rotationContainer");
                     rotationContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ROTATIONS"));
                     rotationContainer.setIsBorderEnabled(true);
                     // Editable only by organization.
                     rotationContainer.setEnabled(isByOrg);
                     Collection<WorkResourceRotation> rotations = getRotationAssignments();
                     pc_rotation = new RotationInlineEditListPC(m_context, "rotationTable", rotations, viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE), viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE),
                           !isByOrg, didTimePeriodChange, orgMap, selectedSP);
                     pc_rotation.getWrapper().setAttribute("style", "width:100%");
                     pc_rotation.setIsInnerTable(true);
                     pc_rotation.setIsBorderEnabled(false);
                     // The script reads rotationTable and workPatternContainer by the names set
                     // above. When the row count becomes positive, it collapses and locks the work
                     // patterns; when the last row is removed, it unlocks and expands them.
                     if(!isByOrg) {
                        pc_rotation.addOnRowAddJS("if(rotationTable.totalRowCount > 0) {" + "if(!workPatternContainer.getIsCollapsed()) {" + "workPatternContainer.defaultToggle();"
                              + "}" + "workPatternContainer.setToggleable(false);" + "}");
                        pc_rotation.addOnRowRemoveJS("if(rotationTable.totalRowCount == 0) {" + "workPatternContainer.setToggleable(true);"
                              + "if(workPatternContainer.getIsCollapsed()) {" + "workPatternContainer.defaultToggle();" + "}" + "}");
                     }
                     pc_rotation.setIsCancelSelectEventPropagation(false);
                     if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values())) {
                        pc_rotation.setRenderJavaScriptIfDisabled(true);
                        pc_rotation.setEnabled(false);
                     }
                     rotationContainer.addComponent(pc_rotation);
                     addChildComponent(rotationContainer);
                     addForm(rotationContainer);
                     // Read after the list is built, so it reflects the rotations it actually
                     // displays.
                     rotationCount = pc_rotation.getNumberOfDisplayedRotations();
                     rotationContainer.setRenderJavaScriptIfDisabled(true);
                  }

                  // disable work pattern panel if necessary
                  if(rotationCount > 0) {
                     // Server-side counterpart of the rotation script: with any rotation displayed
                     // on load, work patterns start collapsed and locked, with a message saying
                     // why.
                     workPatternContainer.setCollapsed(true);
                     workPatternContainer.setIsToggleEnabled(false);
                     workPatternContainer.setRenderJavaScriptIfDisabled(true);
                     addPageMessage(0, getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "PEOPLE_WORKRULES_WORKPATTERNS_DISABLED"));
                  }

                  // begin section for time bank assignments
                  if(isTimeBankAssignmentVisible && hasTimeBankLicense()) {
                     // Needs both the visibility flag and the Time-bank license, while time bank
                     // data loads on the flag alone.
                     CollapsibleContainerPC timeBankContainer = new CollapsibleContainerPC(m_context);
                     timeBankContainer.setName("timeBankContainer");
                     timeBankContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_TIME_BANKS"));
                     timeBankContainer.setIsBorderEnabled(true);
                     Collection<EmpTimeBank> timeBankAssignments = getTimeBankAssignments();
                     pc_timeBank = new TimeBankAssignmentListPC(m_context, "timeBankTable", timeBankAssignments, timeBankMap, viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE),
                           viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE), didTimePeriodChange, getSelectedIDsAsCollection());
                     pc_timeBank.getWrapper().setAttribute("style", "width:100%");
                     pc_timeBank.setIsInnerTable(true);
                     pc_timeBank.setIsBorderEnabled(false);
                     pc_timeBank.setIsCancelSelectEventPropagation(false);
                     if(!userHasPermissionToEditAllSelectedEmployees(employeeMap.values())) {
                        pc_timeBank.setRenderJavaScriptIfDisabled(true);
                        pc_timeBank.setEnabled(false);
                     }
                     timeBankContainer.addComponent(pc_timeBank);
                     addChildComponent(timeBankContainer);
                     addForm(timeBankContainer);
                  }
               }
               else {
                  // Joins names with "; ", checking the builder before each append so no separator
                  // leads; ["A", "B"] gives "A; B".
                  StringBuilder namesStr = new StringBuilder();
                  for(String empName : invalidEmployeeNames) {
                     if(!StringUtil.isEmpty(namesStr.toString()))
                        namesStr.append("; ");
                     namesStr.append(empName);
                  }
                  addPageMessage(3, "FS_VIEW_DATE_OUT_OF_RANGE_FOR_EMP_WORK_RULE_ASSIGNMENT", "com.obritix.web.fs.l10n.FsWebBundle", new String[] {namesStr.toString()});
               }
            }
            else
               addPageMessage(1, getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "SELECT_EMPLOYEE"));

         }
         catch(Exception e) {
            // Any load or permission-check failure ends initForm here, without a rethrow.
            handleUnableToLoadDataError(log, e);
         }
      }
      else
         addPageMessage(1, getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "SELECT_EMPLOYEE"));
   }

   /**
    * Merges every employee's assignment rules into one row per rule ID. The first assignment seen
    * is kept and mutated; later ones with a differing weeks count, start offset or enabled weeks
    * mark that field multi-valued. For example, E1 with 2 weeks and E2 with 3 weeks on rule R give
    * one R row with weeks marked multi-valued. Because HashMap order decides which assignment is
    * seen first, which employee's values are shown is not fixed.
    */
   private Collection<WorkResourceComplexWorkRule> getComplexWorkRuleAssignments() throws BbmException, RemoteException {
      HashMap<ID, WorkResourceComplexWorkRule> complexWorkRuleAssignments = new HashMap<ID, WorkResourceComplexWorkRule>();
      HashMap<ComplexWorkRule, HashSet<ID>> cwrEmployeeMap = new HashMap<ComplexWorkRule, HashSet<ID>>();
      for(ID employeeID : assignmentRuleAssignmentMap.keySet()) {
         for(WorkResourceComplexWorkRule wrcwr : assignmentRuleAssignmentMap.get(employeeID)) {
            // Rows are grouped by rule ID, while the employee sets below are keyed by the rule
            // object.
            if(complexWorkRuleAssignments.keySet().contains(wrcwr.getComplexWorkRule().getID())) {
               // this is not the first time we have seen a particular complex workrule so compare properties for multi edit
               WorkResourceComplexWorkRule existingWrcwr = complexWorkRuleAssignments.get(wrcwr.getComplexWorkRule().getID());
               if(existingWrcwr.getNumWeeksInRotation() != wrcwr.getNumWeeksInRotation())
                  existingWrcwr.setFieldMultiValue(5);
               if(existingWrcwr.getStartWeekOffSet() != wrcwr.getStartWeekOffSet())
                  existingWrcwr.setFieldMultiValue(4);
               // Compared with equals, unlike the numeric fields above.
               if(!existingWrcwr.getWeeksEnabled().equals(wrcwr.getWeeksEnabled()))
                  existingWrcwr.setFieldMultiValue(6);
            }
            else {
               complexWorkRuleAssignments.put(wrcwr.getComplexWorkRule().getID(), wrcwr);
            }
            // keep a set with employeeIds to determine the multi edit commonality of the assignment rule assignment
            HashSet<ID> associatedEmployeeIDs = cwrEmployeeMap.get(wrcwr.getComplexWorkRule());
            // Creates the employee set for a rule on its first occurrence.
            if(associatedEmployeeIDs == null) {
               associatedEmployeeIDs = new HashSet<ID>();
               cwrEmployeeMap.put(wrcwr.getComplexWorkRule(), associatedEmployeeIDs);
            }
            associatedEmployeeIDs.add(employeeID);
         }
      }
      // do a second pass on the complex workrule map and establish the multi edit commonality of assignments
      HashSet<ID> orgIDs = new HashSet<ID>();
      // A rule is multi-edit common only when its employee set contains every selected ID; R on
      // {E1, E2} with {E1, E2, E3} selected is not common.
      for(WorkResourceComplexWorkRule wrcwr : complexWorkRuleAssignments.values()) {
         // test if the set of employees that have this complex workRule is the same set that is selected in the view
         wrcwr.setMultiEditCommon(cwrEmployeeMap.get(wrcwr.getComplexWorkRule()).containsAll(getSelectedIDsAsCollection()));
         // Collects the owning organizations of the rules so one lookup can fill orgMap.
         orgIDs.add(wrcwr.getComplexWorkRule().getOrganizationID());
      }
      // The organizations are merged into orgMap, which getRotationAssignments also adds to.
      Collection<Organization> orgs = OrganizationModelHandler.getOrganizationsByIDs(m_context, orgIDs);
      for(Organization org : orgs) {
         orgMap.put(org.getID(), org);
      }
      // Returns a new list over the merged rows.
      return new ArrayList<WorkResourceComplexWorkRule>(complexWorkRuleAssignments.values());
   }

   /**
    * Same merge as getComplexWorkRuleAssignments, keyed by rotation ID; only the start week offset
    * is compared for multi-valued marking.
    */
   private Collection<WorkResourceRotation> getRotationAssignments() throws BbmException, RemoteException {
      Map<ID, WorkResourceRotation> rotationAssignments = new HashMap<ID, WorkResourceRotation>();
      Map<Rotation, HashSet<ID>> rotationEmployeeMap = new HashMap<Rotation, HashSet<ID>>();
      for(ID employeeID : rotationAssignmentMap.keySet()) {
         for(WorkResourceRotation wrr : rotationAssignmentMap.get(employeeID)) {
            if(rotationAssignments.keySet().contains(wrr.getRotation().getID())) {
               // this is not the first time we have seen a particular rotation so compare properties for multi edit
               WorkResourceRotation existingRotation = rotationAssignments.get(wrr.getRotation().getID());
               if(existingRotation.getStartWeekOffSet() != wrr.getStartWeekOffSet())
                  existingRotation.setFieldMultiValue(4);
            }
            else {
               rotationAssignments.put(wrr.getRotation().getID(), wrr);
            }
            // keep a set with employeeIds to determine the multi edit commonality of the rotation assignment
            HashSet<ID> associatedEmployeeIDs = rotationEmployeeMap.get(wrr.getRotation());
            if(associatedEmployeeIDs == null) {
               associatedEmployeeIDs = new HashSet<ID>();
               rotationEmployeeMap.put(wrr.getRotation(), associatedEmployeeIDs);
            }
            associatedEmployeeIDs.add(employeeID);
         }
      }
      // do a second pass on the rotation map and establish the multi edit commonality of assignments
      HashSet<ID> orgIDs = new HashSet<ID>();
      // An employee set that covers all selected IDs makes the rotation multi-edit common.
      for(WorkResourceRotation wrr : rotationAssignments.values()) {
         // test if the set of employees that have this rotation is the same set that is selected in the view
         wrr.setMultiEditCommon(rotationEmployeeMap.get(wrr.getRotation()).containsAll(getSelectedIDsAsCollection()));
         orgIDs.add(wrr.getRotation().getOrganizationID());
      }
      // Adds the rotation organizations to the same orgMap.
      Collection<Organization> orgs = OrganizationModelHandler.getOrganizationsByIDs(m_context, orgIDs);
      for(Organization org : orgs) {
         orgMap.put(org.getID(), org);
      }
      return new ArrayList<WorkResourceRotation>(rotationAssignments.values());
   }

   /**
    * Merges time bank assignments into one row per time bank ID. Unlike the rule and rotation
    * merges, a later assignment replaces the earlier one and no fields are compared. Call only
    * after timeBankMap is loaded, since grouping goes through it.
    */
   private Collection<EmpTimeBank> getTimeBankAssignments() {
      HashMap<ID, EmpTimeBank> timeBankAssignments = new HashMap<ID, EmpTimeBank>();
      HashMap<TimeBank, HashSet<ID>> timeBankEmployeeMap = new HashMap<TimeBank, HashSet<ID>>();
      // populate the collection of unique assignments
      for(ID employeeID : timeBankAssignmentMap.keySet()) {
         for(EmpTimeBank etb : timeBankAssignmentMap.get(employeeID)) {
            // put overwrites, so the last assignment seen for a time bank ID is the one returned.
            timeBankAssignments.put(etb.getTimeBankID(), etb);
            // Employee sets are keyed by the TimeBank object looked up in timeBankMap.
            HashSet<ID> associatedEmployeeIDs = timeBankEmployeeMap.get(timeBankMap.get(etb.getTimeBankID()));
            if(associatedEmployeeIDs == null) {
               associatedEmployeeIDs = new HashSet<ID>();
               timeBankEmployeeMap.put(timeBankMap.get(etb.getTimeBankID()), associatedEmployeeIDs);
            }
            associatedEmployeeIDs.add(employeeID);
         }
      }
      // determine the multi edit commonality for the unique assignments
      for(EmpTimeBank etb : timeBankAssignments.values()) {
         // A time bank is multi-edit common when its employee set covers every selected employee.
         etb.setMultiEditCommon(timeBankEmployeeMap.get(timeBankMap.get(etb.getTimeBankID())).containsAll(getSelectedIDsAsCollection()));
      }
      return new ArrayList<EmpTimeBank>(timeBankAssignments.values());
   }

   /**
    * Loads work pattern assignments and keeps, per employee, those current in the view period. For
    * each work pattern it keeps the assignment with the earliest start. For example, pattern P
    * assigned from 3 Mar and from 10 Mar keeps the 3 Mar one. It then attaches each assignment's
    * ShiftPattern.
    */
   private void loadWorkPatterns() throws BbmFinderException {
      // get all the assignments that the viewed weeks depend upon
      if(selectedSP != null && selectedCampaign != null)
         workPatternAssignmentMap = WorkRulesModelHandler.getWorkPatternAssignmentsForEmployees(m_context, getSelectedIDsAsCollection(),
               viewStartDate.getTime(selectedCampaign.getTimeZone()), viewEndDate.getTime(selectedCampaign.getTimeZone()));
      else
         workPatternAssignmentMap = WorkRulesModelHandler.getWorkPatternAssignmentsForEmployees(m_context, getSelectedIDsAsCollection(), viewStartDate.getTime(TimeZoneUtil.GMT_TIMEZONE),
               viewEndDate.getTime(TimeZoneUtil.GMT_TIMEZONE));

      // filter the list of assignments to just the assignments that apply to the view range
      HashSet<WorkResourceWorkPattern> wrwps = new HashSet<WorkResourceWorkPattern>();
      // Putting a filtered list back under a key already present replaces a value without
      // structurally changing the map, so this key iteration is not disturbed.
      for(ID employeeID : workPatternAssignmentMap.keySet()) {
         HashMap<ID, WorkResourceWorkPattern> filteredAssignmentMap = new HashMap<ID, WorkResourceWorkPattern>();
         for(WorkResourceWorkPattern wrwp : workPatternAssignmentMap.get(employeeID)) {
            if(isWorkPatternAssignmentCurrent(wrwp)) {
               // convert the assignment times to local dates in the employee's time zone
               if(wrwp.getStartTime() != null)
                  wrwp.setLocalStartTime(new LocalDate(wrwp.getStartTime(), employeeMap.get(employeeID).getTimeZone(wrwp.getStartTime())));
               if(wrwp.getEndTime() != null)
                  wrwp.setLocalEndTime(new LocalDate(wrwp.getEndTime(), employeeMap.get(employeeID).getTimeZone(wrwp.getEndTime())));
               // The first assignment for a pattern is kept unless a later one starts earlier.
               if(filteredAssignmentMap.get(wrwp.getWorkPatternSID()) == null)
                  filteredAssignmentMap.put(wrwp.getWorkPatternSID(), wrwp);
               else {
                  // choose the earlier start date of the two assignments
                  WorkResourceWorkPattern otherAssignment = filteredAssignmentMap.get(wrwp.getWorkPatternSID());
                  if(wrwp.getStartTime().before(otherAssignment.getStartTime())) {
                     filteredAssignmentMap.put(wrwp.getWorkPatternSID(), wrwp);
                  }
               }
            }
         }
         ArrayList<WorkResourceWorkPattern> filteredAssignments = new ArrayList<WorkResourceWorkPattern>(filteredAssignmentMap.values());
         // The employee's raw assignments are replaced by the filtered list.
         workPatternAssignmentMap.put(employeeID, filteredAssignments);
         wrwps.addAll(filteredAssignments);
      }

      // handle in memory join between assignment and actual shiftPatterns
      ArrayList<ID> workPatternIDs = new ArrayList<ID>();
      // Collects the pattern IDs so all shift patterns load in one call.
      for(WorkResourceWorkPattern wrwp : wrwps) {
         workPatternIDs.add(wrwp.getWorkPatternSID());
      }
      // In-memory join: each assignment takes the first shift pattern whose ID matches its pattern
      // ID, found by a linear scan.
      Collection<ShiftPattern> tempWorkPatterns = WorkRulesModelHandler.getShiftPatterns(m_context, workPatternIDs);

      for(ID employeeID : workPatternAssignmentMap.keySet()) {
         for(WorkResourceWorkPattern wrwp : workPatternAssignmentMap.get(employeeID)) {
            for(ShiftPattern sp : tempWorkPatterns) {
               if(sp.getID().equals(wrwp.getWorkPatternSID())) {
                  wrwp.setWorkPattern(sp);
                  break;
               }
            }
         }
      }
   }

   /**
    * Uses pc_hours as built by initForm, and saves only when a spinner is enabled.
    */
   public void saveMinMaxHours() throws BbmException {
      if(pc_hours.isAnySpinnerEnabled())
         pc_hours.save();
   }

   /**
    * Like saveMinMaxHours, pc_payPeriodHours must have been created by initForm.
    */
   public void savePayPeriodHours() throws BbmException {
      if(pc_payPeriodHours.isAnySpinnerEnabled())
         pc_payPeriodHours.save();
   }

   /**
    * The null check covers pages where the pooling section was not built.
    */
   public void savePoolingRules() throws BbmException {
      if(pc_poolingRules != null)
         pc_poolingRules.save();
   }

   /**
    * The list's save returns whether it saved. Only then is the model reloaded, before the table
    * is refreshed, so the table gets the new map.
    */
   public void saveWorkPatterns() throws BbmException {
      if(pc_workPattern.save(employeeMap)) {
         // update the model and refresh the state of the table cells.
         loadWorkPatterns();
         pc_workPattern.refreshWorkPatternMap(workPatternAssignmentMap);
      }
   }

   /**
    * Hands over the per-employee map loaded by initForm for the list to save against.
    */
   public void saveAssignmentRules() throws BbmException {
      pc_assignmentRule.save(assignmentRuleAssignmentMap);
   }

   public void saveRotations() throws BbmException {
      pc_rotation.save(rotationAssignmentMap);
   }

   /**
    * The license is checked again at save time, as at build time.
    */
   public void saveTimeBanks() throws BbmException {
      if(hasTimeBankLicense())
         pc_timeBank.save(timeBankAssignmentMap);
   }

   /**
    * A license manager that cannot be created or reached counts as unlicensed.
    */
   private boolean hasTimeBankLicense() {
      try {
         return CoreManagerFactory.getLicenseManager().isLicensed("Time-bank");
      }
      catch(CoreEJBCreateException e) {
      }
      catch(RemoteException e) {
      }
      return false;
   }

   /**
    * Same rule as hasTimeBankLicense, for the CampaignPooling license.
    */
   private boolean hasPoolingLicense() {
      try {
         return CoreManagerFactory.getLicenseManager().isLicensed("CampaignPooling");
      }
      catch(CoreEJBCreateException e) {
      }
      catch(RemoteException e) {
      }
      return false;
   }

   /**
    * Decides whether an assignment belongs to the view period. With no campaign it compares local
    * dates in the employee's time zone; with a campaign it compares absolute instants using the
    * view bounds taken in the campaign time zone.
    */
   private boolean isWorkPatternAssignmentCurrent(WorkResourceWorkPattern assignment) {
      if(selectedCampaign == null) {
         Employee emp = employeeMap.get(assignment.getWorkResourceID());
         // use the time zone in effect at the later of the employee start and the assignment start
         TimeZone empTimeZone;
         // The start is localized in the time zone in effect at the later of the employee start
         // and the assignment start.
         if(emp.getStartTime().after(assignment.getStartTime())) {
            empTimeZone = emp.getTimeZone(emp.getStartTime());
         }
         else {
            empTimeZone = emp.getTimeZone(assignment.getStartTime());
         }
         LocalDate localEffectiveStart = new LocalDate(assignment.getStartTime(), empTimeZone);
         LocalDate localEffectiveEnd = null;
         if(assignment.getEndTime() != null) {
            // use the time zone in effect at the earlier of the employee end and the assignment end
            if((emp.getEndTime() == null) || (emp.getEndTime().after(assignment.getEndTime()))) {
               empTimeZone = emp.getTimeZone(assignment.getEndTime());
            }
            else {
               empTimeZone = emp.getTimeZone(emp.getEndTime());
            }
            localEffectiveEnd = new LocalDate(assignment.getEndTime(), empTimeZone);
         }
         // True when the assignment covers the view start (starts on or before it and is open or
         // ends after it) or starts strictly inside the view. For a view from 1 to 31 Mar: 15
         // Feb–10 Mar and a 20 Mar start are current; a 31 Mar start and 15 Feb–1 Mar are not.
         return (((localEffectiveStart.before(viewStartDate)) || (localEffectiveStart.equals(viewStartDate))) && ((localEffectiveEnd == null) || (localEffectiveEnd.after(viewStartDate))))
               || (localEffectiveStart.after(viewStartDate) && localEffectiveStart.before(viewEndDate));
      }
      else {
         // dealing with absolute dates here so use absolute viewstart and viewend
         Date absoluteViewStartDate = viewStartDate.getTime(selectedCampaign.getTimeZone());
         Date absoluteViewEndDate = viewEndDate.getTime(selectedCampaign.getTimeZone());
         // Same coverage rule as the local branch, applied to raw instants.
         return ((assignment.getStartTime().before(absoluteViewStartDate)) || (assignment.getStartTime().equals(absoluteViewStartDate)))
               && ((assignment.getEndTime() == null) || (assignment.getEndTime().after(absoluteViewStartDate)))
               || assignment.getStartTime().after(absoluteViewStartDate) && assignment.getStartTime().before(absoluteViewEndDate);
      }
   }

   /**
    * Localized page title from the FS bundle.
    */
   @Override
   protected String getPageTitle() {
      return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_RULES_ASSIGNMENT");
   }
}
