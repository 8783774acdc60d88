package com.calbeno.systemtest.utils.stepdefinitions;

import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import cucumber.api.java.en.When;

public class WhatIfStepDefinitions {

    private SessionContext sessionContext;

    public WhatIfStepDefinitions(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
    }

    @When("^I (enter|exit) what if mode$")
    public void enterWhatIfMode(String enterOrExit) throws Throwable {
        // Any value other than "enter" disables the mode. The regex only allows "enter" and
        // "exit".
        sessionContext.setWhatIfModeEnabled(enterOrExit.equals("enter"));

        // At the point at which we've turned on what if mode we can be fairly confident that the test will be referencing the latest data
        // available - so this is a reasonable time to perform a data sync.
        if(sessionContext.isWhatIfModeEnabled()){
            // The sync runs only when entering what if mode, never when exiting.
            WfmRemoteEjbFactory.getRTAAManager().syncWhatIfDB();
        }
    }

}
