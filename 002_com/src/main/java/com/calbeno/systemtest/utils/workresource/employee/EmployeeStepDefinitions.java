/*
 * Cucumber step definitions that create employees and their login users through remote services,
 * import employees from a classpath CSV, check stored employees against table rows, assign access
 * rights and switch the browser's signed-in user. Organizations are looked up by name in the
 * shared SystemDataContext. Each created username is stored in that context, in
 * EmployeeDataContext and in a local list. An after-scenario hook reads that list to delete each
 * user's DBREALMUSER row unless the scenario is tagged @nocleanup. Imported rows go to the current
 * organization. After @specifiedUser scenarios another hook signs back in as the super user.
 */
package com.calbeno.systemtest.utils.workresource.employee;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.pages.LoginPage;
import com.calbeno.systemtest.suite.cucumber.BrowserDriver;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.test.utils.LoginHelperUtils;
import com.calbeno.test.utils.RemoteEjbFactory;
import com.calbeno.test.utils.UserUtils;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.AccessRight;

import cucumber.api.java.After;
import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.io.FileNotFoundException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.openqa.selenium.remote.RemoteWebDriver;

public class EmployeeStepDefinitions {
    private final SystemDataContext context;
    private final EmployeeDataContext employeeDataContext;
    /**
     * Usernames created through this instance, in creation order. Only employee rows that carry
     * user data add to it, and cleanUp is its only reader.
     */
    private List<String> createdUsers = new ArrayList<>();
    private final BrowserDriver browserDriver;

    public EmployeeStepDefinitions(SystemDataContext context, EmployeeDataContext employeeDataContext, BrowserDriver browserDriver) {
        this.context = context;
        this.employeeDataContext = employeeDataContext;
        this.browserDriver = browserDriver;
    }

    @After("~@nocleanup")
    public void cleanUp() throws Exception {
        for (String username : createdUsers) {
            UserUtils.deleteUserPassword(username);
        }
    }

    private Organization organization() {
        return context.getCurrentOrganization();
    }

    private RemoteWebDriver getWebDriver() {
        return browserDriver.getWebDriver();
    }

    @Given("^I have employees? in \"([^\"]*)\" organization:$")
    public void createEmployees(String organizationName, List<EmployeeData> employees) throws Exception {
        Organization organization = context.getOrganization(organizationName);
        for (EmployeeData employeeData : employees) {
            Employee employee = employeeData.createEmployee(organization);
            ID employeeID = EmployeePersistenceUtils.createEmployee(employee);
            employee.setID(employeeID);
            UserData userData = employeeData.userData();
            if (userData != null) {
                ID userID = UserUtils.createUser(employeeID, userData.username(), userData.password());
                context.addUserID(userData.username(), userID);
                createdUsers.add(userData.username());
                employeeDataContext.addEmployee(userData.username(), employee);

            }
        }
    }

    private void createEmployees(List<EmployeeData> employees) throws Exception {
        // Passes the current organization's name so the public step resolves it again by name.
        String organizationName = context.getCurrentOrganization().getName();
        createEmployees(organizationName, employees);
    }

    @Given("^I import employees from \"([^\"]*)\"$")
    public void importEmployees(String employeeCSV) throws Exception {
        // The CSV is loaded from the classpath through the context class loader. A missing
        // resource fails with the CSV name as the message.
        URL resource = Thread.currentThread().getContextClassLoader().getResource(employeeCSV);
        if (resource == null) {
            throw new FileNotFoundException(employeeCSV);
        }
        // withHeader takes the first record as column names, so the file needs a header row. The
        // bytes are read with the platform default charset.
        CSVParser csvRecords = CSVParser.parse(resource, Charset.defaultCharset(), CSVFormat.DEFAULT.withHeader());
        createEmployees(StreamSupport.stream(csvRecords.spliterator(), false)
                .map(EmployeeData::createFromCSVRecord).collect(Collectors.toList()));

    }

    @Then("^there are employees in organization \"([^\"]*)\":$")
    public void checkEmployees(String organizationName, List<EmployeeData> employeeDataList) throws Exception {
        Collection<Employee> employees = new ArrayList<>();
        // Every row maps to the same named organization, so the set holds one organization and its
        // employees are fetched once.
        Collection<Organization> organizations = employeeDataList.stream()
                .map(employeeData -> context.getOrganization(organizationName))
                .collect(Collectors.toSet());
        organizations.forEach(organization -> employees.addAll(getEmployeesFromOrganisation(organization.getID())));
        Collection<Matcher<? super Employee>> expectedEmployees = employeeDataList.stream()
                .map(EmployeeData::createMatcher)
                .collect(Collectors.toList());
        // containsInAnyOrder pairs each stored employee with exactly one row matcher. An extra
        // employee in the organization or an unmatched row fails the step.
        MatcherAssert.assertThat(employees, Matchers.containsInAnyOrder(expectedEmployees));
    }

    private Collection<Employee> getEmployeesFromOrganisation(ID organisationID) {
        try {
            return EmployeePersistenceUtils.getEmployees(organisationID, 2L);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Then("^there are (\\d+) full time employees$")
    public void checkFullTimeEmployeeCount(long expectedFullTimeEmployeeCount) throws Exception {
        assertEmployeeCount(EmployeeData.FULL_TIME, expectedFullTimeEmployeeCount);
    }

    @Then("^there are (\\d+) part time employees$")
    public void checkPartTimeEmployeeCount(long expectedPartTimeEmployeeCount) throws Exception {
        assertEmployeeCount(EmployeeData.PART_TIME, expectedPartTimeEmployeeCount);
    }

    /**
     * Counts the current organization's employees whose type equals the given type's SID. For
     * example, three full-time and one part-time stored employees give 3 for FULL_TIME.
     */
    private void assertEmployeeCount(EmployeeType employeeType, long expectedEmployeeCount) throws Exception {
        Collection<Employee> employees = EmployeePersistenceUtils.getEmployees(organization().getID());
        long employeeCount = employees.stream()
                .filter(employee -> employee.getEmployeeType().equals(employeeType.getSID()))
                .count();
        MatcherAssert.assertThat(employeeCount, Matchers.is(expectedEmployeeCount));
    }

    @When("^I assign access rights:$")
    public void assignAccessRights(List<AccessRightsData> accessRightsDataList) throws Exception {
        UserManager userManager = RemoteEjbFactory.getUserManager();
        ArrayList<AccessRight> userAccessRightsList = new ArrayList<>();
        ID previousUserID = null;
        ID userID = null;
        // Rights are grouped by runs of consecutive rows for the same user. When a row names a
        // different user, the gathered list is sent for the previous user and restarted. For
        // example, rows for a, a, b, a give three calls: a with two rights, b with one, then a
        // with one.
        for (AccessRightsData accessRightsData : accessRightsDataList) {
            userID = userManager.getUserByName(accessRightsData.getUsername()).getID();
            if (null == previousUserID) {
                // The first row seeds previousUserID, so the first comparison sees the same user
                // and nothing is flushed.
                previousUserID = userManager.getUserByName(accessRightsData.getUsername()).getID();
            }
            if (!userAccessRightsList.isEmpty() && !previousUserID.equals(userID)) {
                UserUtils.assignAccessRights(previousUserID, userAccessRightsList);
                userAccessRightsList = new ArrayList<>();
                previousUserID = userID;
            }
            AccessRight accessRight = new AccessRight(
                    userID,
                    UserUtils.getRoleId(accessRightsData.getRoleName()),
                    context.getOrganization(accessRightsData.getOrganizationScope()).getScopeID());
            userAccessRightsList.add(accessRight);
        }
        // The last group is sent after the loop for the last row's user. An empty table sends
        // nothing.
        if (!userAccessRightsList.isEmpty()) {
            UserUtils.assignAccessRights(userID, userAccessRightsList);
        }
    }


    @Given("^I login as \"([^\"]*)\" with password \"([^\"]*)\"$")
    public void loginAs(String username, String password) {
        // Logging out first lets the step switch users when someone is already signed in.
        LoginPage.get(getWebDriver()).logout();
        LoginPage.get(getWebDriver()).login(username, password);
    }

    @After("@specifiedUser")
    public void logout(){
        // Restores the super user session so later scenarios start from it.
        loginAs(LoginHelperUtils.SUPER_USER_NAME, LoginHelperUtils.SUPER_USER_PASSWORD);
    }

}
