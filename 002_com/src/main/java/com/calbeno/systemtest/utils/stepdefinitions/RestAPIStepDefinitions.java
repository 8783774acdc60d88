/*
 * Cucumber steps that call the program's REST API through RESTAPIDriver and check status codes and
 * error messages. Before each scenario, RestAssured's global base URI, port and base path are set
 * from URLBuilderUtils. The authentication steps store a superuser token on the driver or clear
 * it.
 */
package com.calbeno.systemtest.utils.stepdefinitions;

import com.calbeno.systemtest.suite.cucumber.RESTAPIDriver;
import com.calbeno.test.utils.LoginHelperUtils;
import com.calbeno.test.utils.http.URLBuilderUtils;

import cucumber.api.java.Before;
import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import io.restassured.RestAssured;

import org.hamcrest.CoreMatchers;
import org.junit.Assert;

public class RestAPIStepDefinitions {

    private RESTAPIDriver driver;

    public RestAPIStepDefinitions(RESTAPIDriver driver) {
        this.driver = driver;
    }

    @Before
    public void setUp() {
        RestAssured.baseURI = "http://" + URLBuilderUtils.getHost();
        RestAssured.port = getPort();
        // The program is served under the context path /wfo (as URLBuilderUtils builds its URLs),
        // so the steps' paths (/wfm-api/...) are taken under it.
        RestAssured.basePath = "/wfo";
    }

    /**
     * Takes the part after the first colon as the port, so host:8080 gives 8080; with no colon it
     * falls back to 80.
     */
    private int getPort() {
        String hostAndPort = URLBuilderUtils.getHostAndPort();

        if (hostAndPort.contains(":")) {
            return Integer.valueOf(hostAndPort.split(":")[1]);
        }

        return 80;
    }

    @Given("^I am not authenticated$")
    public void removeAuthenticationToken() {
        // Clears any token stored by the authenticated step.
        driver.setAuthenticationToken(null);
    }

    @Given("^I am authenticated$")
    public void getAuthenticationToken() throws Exception {
        driver.setAuthenticationToken(LoginHelperUtils.getAuthenticationTokenForSuperuser());
    }

    @When("^I request the REST API entry point$")
    public void requestTheAPIEntryPoint() {
        driver.get("/wfm-api/test");
    }

    @Then("^the response code should be (\\d+)$")
    public void verifyResponseCode(int expectedResponseCode) {
        Assert.assertThat(driver.getResponse().statusCode(), CoreMatchers.is(expectedResponseCode));
    }

    @Then("^the response should contain the error message \"([^\"]*)\"$")
    public void verifyResponseMessage(String expectedResponseMessage) {
        // Reads the detail of the first entry in the JSON body's errors array.
        Assert.assertThat(driver.getResponse().body().jsonPath().get("errors[0].detail"), CoreMatchers.is(expectedResponseMessage));
    }
}
