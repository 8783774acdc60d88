/*
 * Cucumber step definitions that exercise the activities REST endpoint. Given-steps create
 * activities directly through ActivityFactory and ActivityPersistenceUtils, and When-steps send
 * create, update, delete and view requests through the RESTAPIDriver passed to the constructor.
 * Then-steps read the driver's last response body as an ActivitiesResponse and match it against
 * the step's table. Activity names are mapped to IDs in createdActivities, which the Given-step
 * and create requests fill, so later steps on the same instance can refer to an activity by name.
 */
package com.calbeno.systemtest.utils.activities;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.matchers.ActivityResponseMatcher;
import com.calbeno.systemtest.matchers.WFMMatchers;
import com.calbeno.systemtest.suite.cucumber.RESTAPIDriver;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.systemtest.utils.workadministration.activities.ActivitiesResponse;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityData;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityFactory;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityResponse;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hamcrest.Matchers;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Assert;

public class ActivityStepDefinitions {
    /**
     * Keys are activity names from the step tables. A repeated name overwrites the earlier ID, so
     * only the activity stored last under that name can still be addressed.
     */
    private final Map<String, ID> createdActivities = new HashMap<>();
    private final SystemDataContext systemDataContext;
    private final RESTAPIDriver driver;
    
    /**
     * The trailing slash lets IDs be appended directly: ID 42 gives /wfm-api/activities/42. The
     * create and view-all steps use the bare collection URL.
     */
    private static final String ACTIVITIES_API_URL = "/wfm-api/activities/";
    
    public ActivityStepDefinitions(final SystemDataContext systemDataContext, final RESTAPIDriver driver) {
        super();
        this.systemDataContext = systemDataContext;
        this.driver = driver;
    }
    
    /**
     * Unknown names fall back to ID -1 rather than null. A step that names an activity never
     * created still sends a request, to /wfm-api/activities/-1, and the Then-step checks the
     * server's answer to it.
     */
    private ID getCreatedActivityId(final String activityName) {
        ID activityToViewId = createdActivities.get(activityName);
        if (activityToViewId == null) {
            activityToViewId = ID.fromInt(-1);
        }
        return activityToViewId;
    }
    
    /**
     * Builds a body of the form data -> {type: activities, attributes: {organizationId,
     * description, name}}. The organizationId is read from SystemDataContext each time the body is
     * built.
     */
    private JSONObject buildActivityObject(String name, String description) throws JSONException{
        JSONObject internalAttributesJsonObject = new JSONObject();
        internalAttributesJsonObject.put("organizationId",systemDataContext.getCurrentOrganization().getID());
        internalAttributesJsonObject.put("description",description);
        internalAttributesJsonObject.put("name",name);
        JSONObject activityJsonObject = new JSONObject();
        activityJsonObject.put("attributes", internalAttributesJsonObject);
        activityJsonObject.put("type", "activities");
        JSONObject dataWrapperJsonObject = new JSONObject();
        dataWrapperJsonObject.put("data", activityJsonObject);
        return dataWrapperJsonObject;
    }

    @Given("^I have activities:$")
    public void createActivityByEJBCall(final List<ActivityData> activityDataList) throws Exception {
        for (final ActivityData activityData : activityDataList) {
            // Creates the activity through the persistence layer instead of the REST API, with a
            // single PHONE medium and default ActivityProperties. The returned ID is stored under
            // the table's name.
            Activity createdActivity = ActivityFactory.createCustomActivity(activityData.getName(), activityData.getDescription(), systemDataContext.getCurrentOrganization().getID());
            createdActivities.put(activityData.getName(),
                    ActivityPersistenceUtils.createActivity(createdActivity,
                            Collections.singletonList(Media.PHONE.getID()), new ActivityProperties()));
        }
    }
    
    @When("^I make a delete activity request for \"([^\"]*)\"$")
    public void deleteActivity(final String activityName) {
        ID activityToRemove = getCreatedActivityId(activityName);
        driver.delete(ACTIVITIES_API_URL + activityToRemove.toInt());
    }
    
    @When("^I make an update request to the activity:$")
    public void updateActivity(final List<ActivityData> activityDataList) throws JSONException {
        for (final ActivityData activityData : activityDataList) {
            // Looks the ID up by the current name, but the map is not re-keyed to getNewName(), so
            // later steps must keep using the original name.
            ID activityToUpdate = getCreatedActivityId(activityData.getName());
            JSONObject data = buildActivityObject(activityData.getNewName(),activityData.getNewDescription());
            // One PATCH is sent per table row, and only the response to the last row is left in
            // the driver for Then-steps.
            driver.patch(ACTIVITIES_API_URL + activityToUpdate.toInt(),data);
        }
    }

    @When("^I make a create activity request:$")
    public void createActivity(final List<ActivityData> activityDataList) throws JSONException {
        for (final ActivityData activityData : activityDataList) {
            driver.post(ACTIVITIES_API_URL,buildActivityObject(activityData.getName(),activityData.getDescription()));            
            // The response is read straight after the post, before the next row's request replaces
            // it in the driver.
            List<ActivityResponse> returnedActivities = driver.getResponse().body().as(ActivitiesResponse.class).getActivities();
            // Only the first returned activity's ID is recorded. If the body holds none, the name
            // stays unmapped and later steps resolve it to -1.
            if((returnedActivities != null) && ( ! returnedActivities.isEmpty())){
            	ID newActivityID = ID.fromInt(returnedActivities.get(0).getId());
            	createdActivities.put(activityData.getName(), newActivityID);
            }
        }
    }
    
    @When("^I make view activity request for \"([^\"]*)\"$")
    public void viewActivity(final String activityName) {
        ID activityToViewId = getCreatedActivityId(activityName);
        // Here the ID object itself is concatenated into the path, so the URL depends on ID's
        // string form, while the delete and update steps use toInt().
        driver.get(ACTIVITIES_API_URL + activityToViewId);
    }
    
    
    @When( "^I make a view all activities request$" )
    public void viewAllActivities(){
    	driver.get(ACTIVITIES_API_URL);
    }
    
    @Then("^the response contains activities:$")
    public void checkResponseContainsActivities(final List<ActivityData> activityDataList) {
        List<ActivityResponse> returnedActivities = driver.getResponse().body().as(ActivitiesResponse.class).getActivities();
        // hasItems passes when each expected activity matches at least one returned entry. Extra
        // activities in the response do not make it fail.
        Assert.assertThat(returnedActivities, Matchers.hasItems(WFMMatchers.activities(activityDataList)));
    }
    
    @Then("^the response does not contain activities:$")
    public void checkResponseDoesNotContainActivities(final List<ActivityData> activityDataList) {
    	List<ActivityResponse> returnedActivities = driver.getResponse().body().as(ActivitiesResponse.class).getActivities();
    	// Passes only if every listed activity is absent. It fails as soon as any one of them
    	// appears in the response.
    	for (final ActivityResponseMatcher expected : WFMMatchers.activities(activityDataList)) {
    	    Assert.assertThat(returnedActivities, Matchers.not(Matchers.hasItem(expected)));
    	}
    }
}
