/*
 * Cucumber step definitions that create, view, update and delete shift event assignments, either
 * through the REST endpoint or directly through the schedule EJB, and then check the returned
 * assignments. Each create step records the new ID under its shift event name in a per-instance
 * map. Later update, view and delete steps look up their target IDs in that map, so a create step
 * must run first in the same scenario. Organization, user and shift assignment IDs are resolved
 * through the shared SystemDataContext, and each request and response goes through the shared
 * RESTAPIDriver.
 */
package com.calbeno.systemtest.utils.stepdefinitions;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.matchers.ShiftEventAssignmentResponseMatcher;
import com.calbeno.systemtest.matchers.WFMMatchers;
import com.calbeno.systemtest.suite.cucumber.RESTAPIDriver;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;
import com.calbeno.systemtest.utils.shifteventassignments.ShiftEventAssignmentData;
import com.calbeno.systemtest.utils.shifteventassignments.ShiftEventAssignmentResponse;
import com.calbeno.systemtest.utils.shifteventassignments.ShiftEventAssignmentsResponse;
import com.calbeno.systemtest.utils.workadministration.workrule.shiftevent.ShiftEventsPersistenceUtils;

import cucumber.api.Format;
import cucumber.api.java.en.And;
import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.json.JSONObject;

public class ShiftEventAssignmentStepDefinitions {

    private static final String API_URL = "/wfm-api/shifteventassignments";
    private SystemDataContext systemDataContext;
    private RESTAPIDriver driver;
    /**
     * Keyed only by shift event name, so creating a second assignment for the same shift event
     * (even for another user) replaces the earlier ID.
     */
    private Map<String, ID> createdShiftEventAssignments = new HashMap<>(); // Key is shift event name, value is the ID of its assigned shift event assignment

    public ShiftEventAssignmentStepDefinitions(SystemDataContext systemDataContext, RESTAPIDriver driver) {
        this.systemDataContext = systemDataContext;
        this.driver = driver;
    }

    @When("^I make a create shift event assignment request:$")
    public void createShiftEventAssignment(@Format("MM/dd/yyyy HH:mm") List<ShiftEventAssignmentData> shiftEventAssignmentDataList) throws Exception {
        // Each row is posted separately, so the driver's response after the loop belongs to the
        // last row only.
        for (ShiftEventAssignmentData shiftEventAssignmentData : shiftEventAssignmentDataList) {
            // Send the post request
            driver.post(API_URL, buildShiftEventAssignmentObject(
                shiftEventAssignmentData.getShiftEvent(),
                shiftEventAssignmentData.getUsername(),
                shiftEventAssignmentData.getStartTime(),
                shiftEventAssignmentData.getDuration(),
                shiftEventAssignmentData.getActivity()
                )
            );

            // Only the first returned assignment's ID is kept. An empty or missing list stores
            // nothing, so later steps for that shift event find no ID.
            List<ShiftEventAssignmentResponse> returnedShiftEventAssignments = driver.getResponse().body().as(ShiftEventAssignmentsResponse.class)
                .getShiftEventAssignments();

            if (returnedShiftEventAssignments != null && !returnedShiftEventAssignments.isEmpty()) {
                ID id = ID.fromInt(returnedShiftEventAssignments.get(0).getId());
                createdShiftEventAssignments.put(shiftEventAssignmentData.getShiftEvent(), id);
            }
        }
    }

    @And("^I make a view all shift event assignments request for employee \"([^\"]*)\"$")
    public void viewAllShiftEventAssignmentsForEmployee(String username) {
        int employeeId = systemDataContext.getUserID(username).toInt();

        // Filters the listing by the numeric employee ID that was stored for the username when the
        // user was created.
        driver.get(API_URL + "?filter[shifteventassignments][employeeIds]=" + employeeId);
    }

    @When("^I make a view request for shift event assignment with ID \"([^\"]*)\"$")
    public void viewShiftEventAssignmentById(String id) {
        // The ID is put into the path exactly as written in the scenario, with no lookup in the
        // created-assignment map.
        driver.get(API_URL + "/" + id);
    }

    @Then("^the response contains shift event assignments?:$")
    public void checkResponseContainsShiftEventAssignments(@Format("MM/dd/yyyy HH:mm") List<ShiftEventAssignmentData> shiftEventAssignmentDataList) {
        List<ShiftEventAssignmentResponse> returnedShiftEventAssignments = driver.getResponse()
            .body()
            .as(ShiftEventAssignmentsResponse.class)
            .getShiftEventAssignments();

        // Every expected row must match some returned assignment. Extra returned assignments do
        // not fail the check.
        MatcherAssert.assertThat(returnedShiftEventAssignments,
            CoreMatchers.hasItems(
                WFMMatchers.shiftEventAssignments(shiftEventAssignmentDataList)));
    }

    @Then("^the response does not contain shift event assignments?:$")
    public void checkResponseDoesNotContainShiftEventAssignments(@Format("MM/dd/yyyy HH:mm") List<ShiftEventAssignmentData> shiftEventAssignmentDataList) {
        List<ShiftEventAssignmentResponse> returnedShiftEventAssignments = driver.getResponse()
                                                                                .body()
                                                                                .as(ShiftEventAssignmentsResponse.class)
                                                                                .getShiftEventAssignments();

        // Fails as soon as any expected row is present.
        for (ShiftEventAssignmentResponseMatcher expected : WFMMatchers.shiftEventAssignments(shiftEventAssignmentDataList)) {
            // A single expected row that matches any returned item fails the step.
            MatcherAssert.assertThat(returnedShiftEventAssignments, Matchers.not(CoreMatchers.hasItem(expected)));
        }
    }

    @Given("^I [sh]ave shift event assignments?:$")
    public void createShiftEventAssignmentByEJB(@Format("MM/dd/yyyy HH:mm") List<ShiftEventAssignmentData> shiftEventAssignmentDataList) throws Exception {
        for (ShiftEventAssignmentData shiftEventAssignmentData : shiftEventAssignmentDataList) {
            // The shift assignment is looked up by username, so one must have been stored for that
            // user already; the organization call throws unless exactly one organization is in the
            // context.
            ShiftEventAssignment shiftEventAssignment = shiftEventAssignmentData.convertToShiftEventAssignment(
                systemDataContext.getCurrentOrganization(),  // TODO: This is probably going to go wrong if we have 2 orgs specified (for e.g. shiftEventScenario)
                systemDataContext.getUserID(shiftEventAssignmentData.getUsername()),
                systemDataContext.getShiftAssignment(shiftEventAssignmentData.getUsername())
                );

            ScheduleAccessManager scheduleAccessManager = WfmRemoteEjbFactory.getScheduleAccessManager();
            ID createdId = scheduleAccessManager.createShiftEventAssignment(shiftEventAssignment);
            // Stores the ID from the EJB call so that REST update, view and delete steps can
            // target an assignment created this way.
            createdShiftEventAssignments.put(shiftEventAssignmentData.getShiftEvent(), createdId);
        }
    }

    /**
     * Builds a JSON:API-style body of the form {"data": {"type": "shifteventassignments",
     * "attributes": {...}}}. POST and PATCH share this body.
     */
    private JSONObject buildShiftEventAssignmentObject(String shiftEventName, String username, Date startTime, int duration, Activity activity) throws Exception {
        JSONObject internalAttributes = new JSONObject();

        // Resolves the shift event by name within the current organization, so this needs exactly
        // one organization in the context.
        ShiftEvent shiftEvent = ShiftEventsPersistenceUtils.getShiftEvent(shiftEventName, systemDataContext.getCurrentOrganization().getID());

        internalAttributes.put("shiftEventID", shiftEvent.getID());
        // The start time is sent as epoch milliseconds, parsed from the row using the MM/dd/yyyy
        // HH:mm format.
        internalAttributes.put("startTime", startTime.getTime());
        internalAttributes.put("duration", duration);
        internalAttributes.put("workResourceID", systemDataContext.getUserID(username));
        internalAttributes.put("shiftAssignmentID", systemDataContext.getShiftAssignment(username));
        internalAttributes.put("activityID", activity.getID());

        JSONObject shiftEventAssignment = new JSONObject();
        shiftEventAssignment.put("attributes", internalAttributes);
        shiftEventAssignment.put("type", "shifteventassignments");

        JSONObject dataWrapperJsonObject = new JSONObject();
        dataWrapperJsonObject.put("data", shiftEventAssignment);

        return dataWrapperJsonObject;
    }

    @When("^I make an update request to the shift event assignment:$")
    public void updateShiftEventAssignment(@Format("MM/dd/yyyy HH:mm") List<ShiftEventAssignmentData> shiftEventAssignmentDataList) throws Exception {
        for (ShiftEventAssignmentData shiftEventAssignmentData : shiftEventAssignmentDataList) {
            // The shift event must have been created earlier in this scenario by one of the create
            // steps, because the ID comes from the map.
            ID shiftEventAssignmentToUpdate = createdShiftEventAssignments.get(shiftEventAssignmentData.getShiftEvent());

            JSONObject data = buildShiftEventAssignmentObject(
                shiftEventAssignmentData.getShiftEvent(),
                shiftEventAssignmentData.getUsername(),
                shiftEventAssignmentData.getStartTime(),
                shiftEventAssignmentData.getDuration(),
                shiftEventAssignmentData.getActivity()
                );
            // Every attribute is sent again, not just the changed ones, so the row must give the
            // complete desired state.
            driver.patch(API_URL + "/" + shiftEventAssignmentToUpdate.toInt(), data);
        }
    }

    @When("^I make a view request for shift event assignment of \"([^\"]*)\" to \"([^\"]*)\"$")
    public void viewShiftEventAssignment(String shiftEventName, String username) {
        // Looks the assignment up only by shift event name. The username argument has no effect on
        // which assignment is viewed.
        ID id = createdShiftEventAssignments.get(shiftEventName);
        driver.get(API_URL + "/" + id);
    }

    @When("^I make a delete request for shift event assignment of \"([^\"]*)\" to \"([^\"]*)\"$")
    public void deleteShiftEventAssignment(String shiftEventName, String username) {
        // As in the view step, only the shift event name selects the assignment to delete.
        ID id = createdShiftEventAssignments.get(shiftEventName);
        driver.delete(API_URL + "/" + id);
    }

}
