/*
 * Cucumber step definitions that test a report end to end: Given steps collect named report
 * parameters, create an employee filter and seed database rows, one Then step requests the report
 * as CSV, and later Then steps parse and check the output. Steps share state through instance
 * fields. The filter must exist before its ID is passed as a parameter. The parameter map must be
 * filled before the report runs. The report URL must be set before the null check, which loads the
 * parsers the section and column checks read. Database diagnostics are printed just before each
 * report request.
 */
package com.calbeno.systemtest.utils.reporting;

import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.calbeno.systemtest.suite.reporting.render.csv.CsvRendererUtil;
import com.calbeno.systemtest.utils.database.DatabaseDriver;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.systemtest.utils.user.employees.employees.EmployeeFilterUtils;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.testng.Assert;

public class ReportStepDefinitions {

	private SystemDataContext context;
	private final DatabaseDriver databaseDriver;

	/**
	 * Empty until runTheReport sets it; reportDataIsNotNull fetches CSV from whatever URL is
	 * stored here.
	 */
	private String reportURL;
	private Filter reportTesterFilter;
	/**
	 * Set only by reportDataIsNotNull, so the section and column checks throw NullPointerException
	 * if that step has not run first.
	 */
	private List<CSVParser> parsers;
	/**
	 * Every value put here by the shown steps is a one-element array.
	 */
	private Map<String, String[]> parameterNameToValuesMap;

	public ReportStepDefinitions(DatabaseDriver databaseDriver, SystemDataContext context) {
		this.reportURL = "";
		this.parameterNameToValuesMap = new HashMap<String, String[]>();
		this.databaseDriver = databaseDriver;
		this.context = context;
	}
	
	
	// Step definitions

	@Given("^I pass the parameter EmployeeFilterID \"([^\"]*)\"$")
	public void passParameterEmployeeFilter(String key) {
		// Needs createEmployeeFilter to have run earlier in the scenario; otherwise
		// reportTesterFilter is null and this throws NullPointerException.
		addParameterToMap(key, new String[]{this.reportTesterFilter.getFilterID().toString()});
	}

	@Given("^I pass the parameter OrgIDs \"([^\"]*)\" for organization \"([^\"]*)\"$")
	public void passParameterOrgID(String key, String orgName) {
		// Looks the organization up by name in the shared context and passes its ID as text.
		addParameterToMap(key, new String[]{this.context.getOrganization(orgName).getID().toString()});
	}

	@Given("^I pass the parameter \"([^\"]*)\" \"([^\"]*)\"$")
	public void passParameterKeyValue(String key, String value) {
		addParameterToMap(key, new String[]{ value });
	}

	@Given("^I create an employee filter called \"([^\"]*)\" for user \"([^\"]*)\"$")
	public void createEmployeeFilter(String filterName, String userName) throws Exception {
		// Kept so a later EmployeeFilterID step can pass this filter's ID.
		this.reportTesterFilter = EmployeeFilterUtils.createFilter(this.context.getUserID(userName), filterName);
	}

	@Then("^I run the \"([^\"]*)\" report for username and password \"([^\"]*)\" \"([^\"]*)\"$" )
	public void runTheReport(String reportName, String username, String password) throws Exception {
		// Runs before the URL is built; its query failures are caught and printed, so they never
		// stop the report request.
		this.outputDiagnosticsBeforeReportRuns();
		// Format is fixed to CSV because the checking steps read the output with CSV parsers.
		this.reportURL = ReportExecutionUtil.getReportURL(reportName, parameterNameToValuesMap, "CSV", username, password);
	}

	@Given("^I insert some data the report requires for employee \"([^\"]*)\" \"([^\"]*)\" and organization \"([^\"]*)\"$")
	public void insertReportData(String firstName, String lastName, String orgName) {
			try {
				// Batch with three placeholders, bound below in the order first name, last name,
				// organization name. New row IDs are the table's current MAX(ID) plus one, e.g. 41
				// becomes 42. The first two inserts select from ORGANIZATION, so they add rows
				// only when an organization with that name exists. The timeline insert uses
				// VALUES, so it always adds a row; its EMPLOYEEID is NULL if no person matches the
				// names.
				String insertCommand =
						"DECLARE @reportTesterFirstName AS VARCHAR(100) " +
						"DECLARE @reportTesterLastName AS VARCHAR(100) " +
						"DECLARE @reportingOrg AS VARCHAR(100) " +

						"SET @reportTesterFirstName = ? " +
						"SET @reportTesterLastName = ? " +
						"SET @reportingOrg = ? " +

						"DECLARE @maxWorkResource AS int " +
						"SET @maxWorkResource = (SELECT MAX(ID) FROM WORKRESOURCEORGANIZATION) " +

						"DECLARE @reportTesterID AS int " +
						"SET @reportTesterID = (SELECT E.ID FROM PERSON P INNER JOIN EMPLOYEEAM E ON E.PERSONID = P.ID " +
						"WHERE P.FIRSTNAME = @reportTesterFirstName AND P.LASTNAME = @reportTesterLastName) " +

						"INSERT INTO WORKRESOURCEORGANIZATION " +
						"(ID, ORGANIZATIONID, WORKRESOURCEID, STARTTIME, ENDTIME) " +
						"SELECT @maxWorkResource + 1, ID, @reportTesterID, '2018-04-01 07:00:00.000', NULL FROM ORGANIZATION WHERE NAME = @reportingOrg " +

						"DECLARE @maxOrgDay AS int " +
						"SET @maxOrgDay = (SELECT MAX(ID) FROM ORGANIZATIONDAY) " +

						"INSERT INTO ORGANIZATIONDAY " +
						"(ID, ORGANIZATIONID, SPID, STARTTIME, ENDTIME, LOCALDAY, LOCALWEEK) " +
						"SELECT @maxOrgDay + 1, ID, NULL, '2018-04-04 07:00:00.000', '2018-04-05 07:00:00.000', '2018-04-04 00:00:00.000', '2018-04-01 00:00:00.000' "+
						"FROM ORGANIZATION WHERE NAME = @reportingOrg\n" +

						"INSERT INTO ACTUALEVENTTIMELINE (ACTIVITYID, TIMEENTRYEVENTID, EMPLOYEEID, ADHERENCEEXCEPTIONID, ORGANIZATIONDAYID, SPDAYID, STARTTIME, ENDTIME, ISPAID, TIMERECORDSTARTTIME, TIMERECORDENDTIME)" +
						"VALUES (-4002, NULL, @reportTesterID, NULL, 0, 0, '2018-04-01 13:00:00.000', '2018-04-01 14:00:00.000', 0, '2018-04-4 13:00:00.000', NULL)";

				// The statement is prepared on the driver's connection, and execute below runs the
				// whole batch in one call.
				PreparedStatement insertDataStatement = this.databaseDriver.connection().prepareStatement(insertCommand);
				insertDataStatement.setString(1, firstName);
				insertDataStatement.setString(2, lastName);
				insertDataStatement.setString(3, orgName);
				insertDataStatement.execute();
			} catch (Exception ex) {
				// Failures are printed and swallowed, so this step still passes and a problem
				// shows up only in later report checks.
				System.out.println("insertReportData error: " + ex.getMessage());
			}
}

	@Then("^The data returned from running the report is not null$")
	public void reportDataIsNotNull() throws Exception {
		// Fetches the output at reportURL and yields one parser per CSV section.
		this.parsers = CsvRendererUtil.getCsvParsers(this.reportURL);
		Assert.assertTrue(null != this.parsers);
	}

	@Then("^The report has (\\d+) sections of csv data$")
	public void testReportSections(int numberOfSections) {
		// The section count must match exactly.
		Assert.assertTrue(this.parsers.size() == numberOfSections);
	}

	@Then("^The report contains the string value \"([^\"]*)\" at column index (\\d+)$")
	public void testReportColumnValue(String expectedValue, int column) throws IOException {
		// Passes as soon as any record in any section has a cell at this index containing the
		// expected text as a substring. getRecords reads the parser's remaining records, so a
		// second column check on the same parsers finds none.
		for (CSVParser csvParser : this.parsers) {
			List<CSVRecord> csvRecords = csvParser.getRecords();
			for (CSVRecord csvRecord : csvRecords) {
				if (csvRecord.get(column).contains(expectedValue)) {
					Assert.assertTrue(true);
					return;
				}
			}
		}
		// Reached only when no record matched.
		Assert.assertTrue(false);
	}


	// *******************
	// Internal helpers
	// *******************

	private void addParameterToMap(String key, String[] value) {
		// A repeated key keeps its first value: passing "Start" "a" and then "Start" "b" leaves
		// {"a"}.
		parameterNameToValuesMap.putIfAbsent(key, value);
	}

	/**
	 * Prints three dumps to standard output: employees with their names, organization IDs in
	 * scope, and timeline activity IDs. Each query has its own try block, so one failing query
	 * appends its error text in place of its rows and the others still print.
	 */
	private void outputDiagnosticsBeforeReportRuns() throws Exception {
		StringBuilder employeePersonResultsText = new StringBuilder("");
		StringBuilder orgsInScopeResultText = new StringBuilder("");
		try {
			String employeePersonQueryText = "SELECT E.ID AS EMPLOYEEID, FIRSTNAME, LASTNAME, STARTTIME FROM EMPLOYEEAM E INNER JOIN PERSON P ON P.ID = E.PERSONID";
			PreparedStatement employeePersonQuery = this.databaseDriver.connection().prepareStatement(employeePersonQueryText);
			ResultSet employeePersonResults = employeePersonQuery.executeQuery();
			// Header widths match the row formats below: 4, 20, 20 and 40 characters.
			employeePersonResultsText.append(String.format("%4s %20s %20s %40s", "ID", "FIRST", "LAST", "STARTTIME"));
			employeePersonResultsText.append(System.lineSeparator());
			while (employeePersonResults.next()) {
				employeePersonResultsText.append(String.format("%4d ", employeePersonResults.getInt("EMPLOYEEID")));
				employeePersonResultsText.append(String.format("%20s ", employeePersonResults.getString("FIRSTNAME")));
				employeePersonResultsText.append(String.format("%20s ", employeePersonResults.getString("LASTNAME")));
				// getDate returns a java.sql.Date, printed with the %tc date-time conversion.
				employeePersonResultsText.append(String.format("%40tc ", employeePersonResults.getDate("STARTTIME")));
				employeePersonResultsText.append(System.lineSeparator());
			}
		} catch (Exception ex) {
			employeePersonResultsText.append(String.format("outputDiagnosticsBeforeReportRuns error: " + ex.getMessage()));
		}

		System.out.println("Employee/Person query:" + System.lineSeparator() + employeePersonResultsText.toString());

		try {
			// Bound below to a fixed user name; the other two arguments are fixed in the query
			// text.
			String orgsInScopeQueryText = "select id from FN_TF_GetOrgIdsInScope(?, -10020, 1)";
			PreparedStatement orgsInScopeQuery = this.databaseDriver.connection().prepareStatement(orgsInScopeQueryText);
			orgsInScopeQuery.setString(1, "reportTester");

			ResultSet orgsInScopeResults = orgsInScopeQuery.executeQuery();
			while (orgsInScopeResults.next()) {
				orgsInScopeResultText.append(String.format("%4d ", orgsInScopeResults.getInt("ID")));
			}
		} catch (Exception ex) {
			orgsInScopeResultText.append(String.format("outputDiagnosticsBeforeReportRuns error: " + ex.getMessage()));
		}

		System.out.println("Orgs in scope: [" + orgsInScopeResultText.toString() + "]" + System.lineSeparator());

		StringBuilder activityEventTimelineResultText = new StringBuilder("");
		try {
			// Lists the activity ID of every timeline row, showing whether the row added by
			// insertReportData is present.
			String activityEventTimelineQueryText = "select ACTIVITYID from ACTUALEVENTTIMELINE";
			PreparedStatement activityEventTimelineQuery = this.databaseDriver.connection().prepareStatement(activityEventTimelineQueryText);

			ResultSet activityEventTimelineResults = activityEventTimelineQuery.executeQuery();
			while (activityEventTimelineResults.next()) {
				activityEventTimelineResultText.append(String.format("%4d ", activityEventTimelineResults.getInt("ACTIVITYID")));
			}
		} catch (Exception ex) {
			activityEventTimelineResultText.append(String.format("outputDiagnosticsBeforeReportRuns3 error: " + ex.getMessage()));
		}

		System.out.println("ActivityEventTimelines:" + System.lineSeparator() + activityEventTimelineResultText.toString() + System.lineSeparator());
	}


}
