/*
 * Cucumber steps that create, delete and check skill assignments for employees of the current
 * organization. Setup steps build assignments through SkillsAssignmentUtils or SkillAssignmentData
 * and save them through SkillsAssignmentPersistenceUtils. Check steps load each employee's
 * assignments and compare them with Hamcrest matchers built from the table rows. Skills are found
 * by name among the organization's skills, and a skill's field value ID 1 is compared with an
 * assignment's skill ID.
 */
package com.calbeno.systemtest.utils.user.employees.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.organization.skills.SkillsPersistenceUtils;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.systemtest.utils.workresource.employee.EmployeeData;
import com.calbeno.systemtest.utils.workresource.employee.EmployeePersistenceUtils;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.hamcrest.core.Is;
import org.testng.Assert;

public class SkillAssignmentStepDefinitions {
	
	/**
	 * Injected through the constructor. organization() reads the current organization on every
	 * call, so each step uses whichever organization is current at that moment.
	 */
	private SystemDataContext context;
	
	public SkillAssignmentStepDefinitions(SystemDataContext context) {
		this.context = context;
	}
	
	private Organization organization() throws Exception {
		return context.getCurrentOrganization();
	}
	
	@Given("^I assign all skills to all employees$")
	public void assignAllSkillsToAllEmployees() throws Exception {
		// Saves one default assignment for each employee and skill pair, one call per pair. For
		// example, 3 employees and 4 skills give 12 saves.
		Collection<Employee> employees = EmployeePersistenceUtils.getEmployees(organization().getID());
		Collection<Skill> skills = SkillsPersistenceUtils.getOrganizationSkills(organization().getID());
		for(Employee employee : employees) {
			for(Skill skill : skills) {
				SkillsAssignmentUtils.createAndSaveSkillAssignment(employee.getID(), skill.getID());
			}
		}
	}
	
	@When("^I assign to \"([^\"]*)\" \"([^\"]*)\" employee skills:$")
	public void assignSkillsToEmployee(String firstName, String lastName, List<SkillAssignmentData> skillAssignmentDataList) throws Exception {
		Employee employee = EmployeeData.findEmployee(firstName, lastName, organization());
		Collection<Skill> skills = SkillsPersistenceUtils.getOrganizationSkills(organization().getID());
		// This is the only step that checks for an unknown employee. It fails the scenario with
		// the name given as "lastName, firstName".
		if(employee != null) {
			List<SkillAssignment> skillAssignments = skillAssignmentDataList.stream()
					.map(skillAssignmentData -> skillAssignmentData.createSkillAssignment(employee, skills))
					.collect(Collectors.toList());
			
			// All of the built assignments are saved in a single batch call.
			SkillsAssignmentPersistenceUtils.createSkillAssignments(skillAssignments);
			
		} else {
			Assert.fail(MessageFormat.format("Unable to assign skills to employee {0}, {1}", lastName, firstName));
		}
	}
	
	@Then("^\"([^\"]*)\" \"([^\"]*)\" employee has skills:$")
	public void employeeHasSkills(String firstName, String lastName, List<SkillAssignmentData> skillAssignmentDataList) throws Exception {
		Employee employee = EmployeeData.findEmployee(firstName, lastName, organization());		
		// There is no null check here. An unknown employee ends the step with an exception instead
		// of an assertion message.
		Collection<SkillAssignment> skillAssignments = SkillsAssignmentPersistenceUtils.getSkillAssignmentsByEmployee(employee.getID());
		Collection<Skill> skills = SkillsPersistenceUtils.getOrganizationSkills(organization().getID());
		
		List<Matcher<? super SkillAssignment>> expectedSkillAssignments = skillAssignmentDataList.stream().map(saData -> saData.createMatcher(skills)).collect(Collectors.toList());
		
		// contains needs the same number of items in the same order. Two table rows need exactly
		// two assignments, and the first must match the first row.
		MatcherAssert.assertThat(skillAssignments, Matchers.contains(expectedSkillAssignments));
	}
	
	@Then("^\"([^\"]*)\" \"([^\"]*)\" employee does not have skills:$")
	public void employeeDoesNotHaveSkills(String firstName, String lastName, List<SkillAssignmentData> skillAssignmentDataList) throws Exception {
		Employee employee = EmployeeData.findEmployee(firstName, lastName, organization());		
		Collection<SkillAssignment> skillAssignments = SkillsAssignmentPersistenceUtils.getSkillAssignmentsByEmployee(employee.getID());
		
		// A null collection is taken to mean no assignments, so the check is skipped. The matchers
		// here match by skill name, with no lookup.
		if(skillAssignments != null) {
			for(SkillAssignmentData expectedSkillAssignment : skillAssignmentDataList) {
				MatcherAssert.assertThat(skillAssignments, Matchers.not(Matchers.hasItem(expectedSkillAssignment.createMatcher())));
			}
		}
	}
	
	@When("^I remove \"([^\"]*)\" skill from \"([^\"]*)\" \"([^\"]*)\" employee$")
	public void removeSkillFromEmployee(String skillName, String firstName, String lastName) throws Exception {
		Employee employee = EmployeeData.findEmployee(firstName, lastName, organization());		
		Collection<SkillAssignment> skillAssignments = SkillsAssignmentPersistenceUtils.getSkillAssignmentsByEmployee(employee.getID());
		
		Skill skill = SkillAssignmentData.findSkill(skillName, SkillsPersistenceUtils.getOrganizationSkills(organization().getID()));
		
		// findAny().get() throws NoSuchElementException if the employee has no assignment for this
		// skill. An unknown skill name makes skill null, and reading it then throws.
		SkillsAssignmentPersistenceUtils.deleteSkillAssignment(skillAssignments.stream().filter(skillAssignment -> skillAssignment.getSkillID().equals(skill.getFieldValueID(1))).findAny().get().getID());
	}
	
	@When("^I remove from \"([^\"]*)\" \"([^\"]*)\" employee skills:$")
	public void removeSkillsFromEmployee(String firstName, String lastName, List<String> skillNames) throws Exception {
		Employee employee = EmployeeData.findEmployee(firstName, lastName, organization());		
		Collection<SkillAssignment> skillAssignments = SkillsAssignmentPersistenceUtils.getSkillAssignmentsByEmployee(employee.getID());
		
		// Names that match no skill in the organization are ignored without failing.
		List<ID> skillsToRemove = SkillsPersistenceUtils.getOrganizationSkills(organization().getID()).stream()
				.filter(skill -> skillNames.contains(skill.getName()))
				.map(skill -> skill.getFieldValueID(1))
				.collect(Collectors.toList());
		
		// Deletes every assignment whose skill is in the list, including repeated assignments of
		// the same skill, all in one call.
		SkillsAssignmentPersistenceUtils.deleteSkillAssignments(skillAssignments.stream().filter(skillAssignment -> skillsToRemove.contains(skillAssignment.getSkillID())).map(SkillAssignment::getID).collect(Collectors.toList()));
	}
	
	@Then("^\"([^\"]*)\" \"([^\"]*)\" employee has no skills$")
	public void employeeHasNoSkills(String firstName, String lastName) throws Exception {
		Employee employee = EmployeeData.findEmployee(firstName, lastName, organization());		
		Collection<SkillAssignment> skillAssignments = SkillsAssignmentPersistenceUtils.getSkillAssignmentsByEmployee(employee.getID());
		
		// The check is for null, so an empty collection would fail this step.
		MatcherAssert.assertThat(skillAssignments, Is.is(Matchers.nullValue()));
	}
	
	@Then("^all employees have skills:$")
	public void allEmployeesHaveSkills(List<SkillAssignmentData> skillAssignmentDataList) throws Exception {
		Collection<Employee> employees = EmployeePersistenceUtils.getEmployees(organization().getID());
		Collection<Skill> skills = SkillsPersistenceUtils.getOrganizationSkills(organization().getID());
		for(Employee employee : employees) {
			Collection<SkillAssignment> skillAssignments = SkillsAssignmentPersistenceUtils.getSkillAssignmentsByEmployee(employee.getID());
			// The same expected list, in the same order, is applied to each employee.
			List<Matcher<? super SkillAssignment>> expectedSkillAssignments = skillAssignmentDataList.stream().map(saData -> saData.createMatcher(skills)).collect(Collectors.toList());
			// The message names the employee whose assignments did not match.
			MatcherAssert.assertThat(MessageFormat.format("Employee skill assignments for {0}, {1}", employee.getLastName(), employee.getFirstName()), skillAssignments, Matchers.contains(expectedSkillAssignments));	
		}
	}
	
	
}
