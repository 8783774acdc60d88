/*
 * Provides the Cucumber steps that save shift events from a data table and then check that the
 * current organization holds exactly the expected set. Each row becomes a ShiftEventData. Saving
 * goes through ShiftEventsPersistenceUtils to the work rule manager, and checking reads the events
 * back through the same class. Both steps use the current organization of the shared
 * SystemDataContext.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shiftevent;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class ShiftEventStepDefinitions {

    private SystemDataContext context;

    public ShiftEventStepDefinitions(SystemDataContext context) {
        this.context = context;
    }

    private Organization organization() throws Exception {
        // The organization is read from the shared context on each call, so the steps use
        // whichever organization is current when they run.
        return context.getCurrentOrganization();
    }

    @Given("^I (?:h|s)ave shift events?:$")
    public void createShiftEvents(List<ShiftEventData> shiftEvents) throws Exception {
        for (ShiftEventData shiftEventData : shiftEvents) {
            // Each row is saved on its own, in table order, and the returned event is not kept.
            ShiftEventsPersistenceUtils.createShiftEvent(shiftEventData.createShiftEvent(organization()));
        }
    }

    @Then("^there (?:are|is) shift events?:$")
    public void checkShiftEvents(List<ShiftEventData> shiftEventDataList) throws Exception {
        Collection<ShiftEvent> shiftEvents = ShiftEventsPersistenceUtils.getShiftEvents(organization().getID());
        Collection<Matcher<? super ShiftEvent>> expectedShiftEvents =
                shiftEventDataList.stream().map(ShiftEventData::createMatcher).collect(Collectors.toList());
        // containsInAnyOrder needs a one-to-one match, so an extra stored event or a missing one
        // fails the step, while a different order passes.
        MatcherAssert.assertThat(shiftEvents, Matchers.containsInAnyOrder(expectedShiftEvents));
    }

}
