/*
 * Builds and saves a test fixture: one organization with a manager, two agents, an activity, a
 * shift, a campaign, and a one-week scheduling period that starts on the next Sunday, plus Monday
 * to Friday 9:00 shift assignments for both agents. The constructor seeds each child builder with
 * the test name, and callers may adjust any of them through the getters before calling build().
 * build() then runs the builders in dependency order, creating the organization first because the
 * employees, activity, shift and period all need its ID. The returned holder is what the matching
 * remover takes to delete the campaign and organization afterwards.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

public class OneOrgTwoAgentsNextScheduledWeekBuilder {
  private SundayMidnightWeekBuilder weekBuilder = new SundayMidnightWeekBuilder();
  private OrganizationBuilder orgBuilder;
  private EmployeeBuilder managerBuilder;
  private EmployeeBuilder agent1Builder;
  private EmployeeBuilder agent2Builder;
  private ActivityBuilder activity1Builder;
  private ShiftBuilder shiftBuilder;
  private CampaignBuilder campaignBuilder;
  private SchedulingPeriodBuilder spBuilder;
  private ShiftAssignmentBuilder saBuilder;
  
  private DataSource ds;
  
  /**
   * The current millisecond time is appended to the manager's login name so that repeated runs
   * create distinct logins; the agents get no login.
   */
  public OneOrgTwoAgentsNextScheduledWeekBuilder(String testName) {
    orgBuilder = new OrganizationBuilder().name(testName); 
    managerBuilder = new EmployeeBuilder().firstName("Manager").lastName(testName).adminLogin("manager_" + System.currentTimeMillis(), "password");
    agent1Builder = new EmployeeBuilder().firstName("Agent 1").lastName(testName);
    agent2Builder = new EmployeeBuilder().firstName("Agent 2").lastName(testName);
    activity1Builder = new ActivityBuilder().name(testName);
    shiftBuilder = new ShiftBuilder().name(testName);
    campaignBuilder = new CampaignBuilder().name(testName);
    spBuilder = new SchedulingPeriodBuilder();
    saBuilder = new ShiftAssignmentBuilder().activityID(Activity.ACIIVITY_GENERIC_WORK);
  }
  
  public SundayMidnightWeekBuilder getWeekBuilder() {
    return weekBuilder;
  }
  
  public OrganizationBuilder getOrgBuilder() {
    return orgBuilder;
  }
  
  public EmployeeBuilder getManagerBuilder() {
    return managerBuilder;
  }

  public EmployeeBuilder getAgent1Builder() {
    return agent1Builder;
  }

  public EmployeeBuilder getAgent2Builder() {
    return agent2Builder;
  }

  public ActivityBuilder getActivity1Builder() {
    return activity1Builder;
  }

  public ShiftBuilder getShiftBuilder() {
    return shiftBuilder;
  }

  public CampaignBuilder getCampaignBuilder() {
    return campaignBuilder;
  }

  public SchedulingPeriodBuilder getSpBuilder() {
    return spBuilder;
  }

  public ShiftAssignmentBuilder getSaBuilder() {
    return saBuilder;
  }

  /**
   * Set this before build(), which passes the data source only to the three employee builders.
   */
  public OneOrgTwoAgentsNextScheduledWeekBuilder datasource(DataSource ds) {
    this.ds = ds;
    return this;
  }
  
  /**
   * Each call creates new records through every builder, but the child builders keep the settings
   * applied here, such as the organization, so a second call starts from them.
   */
  public OneOrgTwoAgentsOneScheduledWeek build() throws Exception {
    Organization organization = orgBuilder.build();    
    Employee manager = managerBuilder.organization(organization).datasource(ds).build();
    Employee employee1 = agent1Builder.organization(organization).datasource(ds).build();
    Employee employee2 = agent2Builder.organization(organization).datasource(ds).build();
    Activity activity1 = activity1Builder.organization(organization).build();
    Shift shift1 = shiftBuilder.organization(organization).build();
    Campaign campaign = campaignBuilder.build();
    // nextWeek() recomputes the Sunday from the current date on each call, so the period starts on
    // the Sunday after today.
    SundayMidnightWeekBuilder.Week nextWeek = weekBuilder.nextWeek().build();
    SchedulingPeriod schedulingPeriod = spBuilder.campaign(campaign).start(nextWeek.sunday()).addOrganization(organization).build();
    
    // The shared assignment builder keeps this period and shift for all ten assignments; only the
    // employee and the start time change inside the loops.
    saBuilder.schedulingPeriod(schedulingPeriod).shift(shift1);
    List<ShiftAssignment> assignments = new ArrayList<ShiftAssignment>();
    // The employee loop is the outer loop, so the list holds agent 1's five days followed by agent
    // 2's five days, and the halving split below relies on that order.
    for(Employee employee : new Employee[] {employee1, employee2}) {
      for(Date startTime : new Date[] 
          { nextWeek.monday("9:00"), 
            nextWeek.tuesday("9:00"),
            nextWeek.wednesday("9:00"),
            nextWeek.thursday("9:00"),
            nextWeek.friday("9:00") }) {
        saBuilder.employee(employee).startTime(startTime);
        assignments.add(saBuilder.build());
      }
    }
    
    OneOrgTwoAgentsOneScheduledWeek result = new OneOrgTwoAgentsOneScheduledWeek();
    result.organization = organization;
    result.manager = manager;
    result.employee1 = employee1;
    result.employee2 = employee2;
    result.activity1 = activity1;
    result.shift1 = shift1;
    result.campaign = campaign;
    result.schedulingPeriod = schedulingPeriod;
    result.week = nextWeek;
    // With 10 assignments, size()/2 is 5, so indexes 0 to 4 go to agent 1 and indexes 5 to 9 go to
    // agent 2; both lists are views backed by the same list.
    result.employee1Assignments = assignments.subList(0, assignments.size() / 2);
    result.employee2Assignments = assignments.subList(assignments.size() / 2, assignments.size());
    return result;
  }
 
  /**
   * Holds everything build() created, for tests and for the remover to read; the assignment lists
   * start empty and build() replaces them.
   */
  public static class OneOrgTwoAgentsOneScheduledWeek {
    public Organization organization;
    public Employee manager;
    public Employee employee1;
    public Employee employee2;
    public Activity activity1;
    public Shift shift1;
    public Campaign campaign;
    public SchedulingPeriod schedulingPeriod;
    public SundayMidnightWeekBuilder.Week week;
    public List<ShiftAssignment> employee1Assignments = new ArrayList<ShiftAssignment>();
    public List<ShiftAssignment> employee2Assignments = new ArrayList<ShiftAssignment>();
  }
  
}
