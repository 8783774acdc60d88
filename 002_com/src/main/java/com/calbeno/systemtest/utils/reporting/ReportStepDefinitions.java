/*
 * Cucumber steps that collect report parameters, run a named report as CSV and check the parsed
 * output. The parameter steps write into one name-to-values map. The filter step stores the
 * employee filter that the EmployeeFilterID step reads. The run step prints database diagnostics
 * and then gets the report URL, which the data step turns into CSV parsers. The section and value
 * checks read those parsers. The steps depend on each other in that order: the filter before its
 * parameter, the run before the data fetch, and the fetch before any check.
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

public class ReportStepDefinitions
{
	private SystemDataContext context;

	private final DatabaseDriver databaseDriver;
		
	/**
	 * Stays empty until runTheReport sets it.
	 */
	private String reportURL = "";
	/**
	 * Stays null until createEmployeeFilter runs, and passParameterEmployeeFilter dereferences it.
	 */
	private Filter reportTesterFilter;
	
	/**
	 * Stays null until reportDataIsNotNull runs, so the section and value checks need that step
	 * first.
	 */
	private List<CSVParser> parsers;
	
	/**
	 * Holds one array of values per parameter name, and the first value written for a name is the
	 * one kept.
	 */
	private Map<String, String[]> parameterNameToValuesMap = new HashMap<String, String[]>();

	
	public ReportStepDefinitions(DatabaseDriver databaseDriver, SystemDataContext context) 
	{
		this.databaseDriver = databaseDriver;
		this.context = context;
	}

	@Given("^I pass the parameter EmployeeFilterID \"([^\"]*)\"$")
	public void passParameterEmployeeFilter(String key) {
		// The filter's ID is sent as text under the name given in the step.
		addParameterToMap(key, new String[]{reportTesterFilter.getFilterID().toString()});
	}
	
	@Given("^I pass the parameter OrgIDs \"([^\"]*)\" for organization \"([^\"]*)\"$")
	public void passParameterOrgID(String key, String orgName) {
		// The organization is resolved by name from the shared context, and its ID is sent as
		// text.
		addParameterToMap(key, new String[]{context.getOrganization(orgName).getID().toString()});
	}

	@Given("^I pass the parameter \"([^\"]*)\" \"([^\"]*)\"$")
	public void passParameterKeyValue(String key, String value) {
		addParameterToMap(key, new String[]{value});
	}

	@Given("^I create an employee filter called \"([^\"]*)\" for user \"([^\"]*)\"$")
	public void createEmployeeFilter(String filterName, String userName) throws Exception
	{		
		reportTesterFilter = EmployeeFilterUtils.createFilter(context.getUserID(userName), filterName);
	}

	@Then("^I run the \"([^\"]*)\" report for username and password \"([^\"]*)\" \"([^\"]*)\"$")
	public void runTheReport(String reportName, String username, String password) throws Exception 
	{	
		outputDiagnosticsBeforeReportRuns();

		// Sends every parameter collected so far in this scenario, with "CSV" as the output
		// format.
		reportURL = ReportExecutionUtil.getReportURL(reportName, parameterNameToValuesMap, "CSV", username, password);
	}

	@Then("^The data returned from running the report is not null$")
	public void reportDataIsNotNull() throws Exception 
	{
		parsers = CsvRendererUtil.getCsvParsers(reportURL);
		
		Assert.assertTrue(null != parsers);
	}
	
	@Then("^The report has (\\d+) sections of csv data$")
	public void testReportSections(int numberOfSections) 
	{
		// Checks for an exact count, so expecting 2 sections fails when 3 parsers were returned.
		Assert.assertTrue(parsers.size() == numberOfSections);
	}
	
	@Then("^The report contains the string value \"([^\"]*)\" at column index (\\d+)$")
	public void testReportColumnValue(String expectedValue, int column) throws IOException
	{
		for(CSVParser csvParser : parsers)
		{
			// Records are read as the loop reaches each parser, and the search stops at the first
			// match.
			List<CSVRecord> csvRecords = csvParser.getRecords();
			for(CSVRecord csvRecord : csvRecords)
			{
				// Matches a substring, not equality, so an expected "10" also matches "100". A
				// record with no field at that column index makes get throw.
				if(csvRecord.get(column).contains(expectedValue))
				{
					Assert.assertTrue(true);
					return;
				}
			}
		}

		// Reached only when no record in any section contained the expected value.
		Assert.assertTrue(false);
	}

	private void addParameterToMap(String key, String[] value) {
		// Keeps the first value for a name, so passing "Start" as "1" and then as "2" still sends
		// "1".
		parameterNameToValuesMap.putIfAbsent(key, value);
	}
	
	private void outputDiagnosticsBeforeReportRuns() throws Exception 
	{
		StringBuilder employeePersonResultsText = new StringBuilder("");
		StringBuilder orgsInScopeResultText = new StringBuilder("");

		// Each query has its own try block, so a failure in the first one is written into its text
		// and the second query still runs.
		try {
		String employeePersonQueryText = "SELECT E.ID AS EMPLOYEEID, FIRSTNAME, LASTNAME, STARTTIME FROM EMPLOYEEAM E INNER JOIN PERSON P ON P.ID = E.PERSONID";
						
			PreparedStatement employeePersonQuery = databaseDriver.connection().prepareStatement(employeePersonQueryText);
			
			ResultSet employeePersonResults = employeePersonQuery.executeQuery();
			
			// The widths 4, 20, 20 and 40 match the row formats below, so the columns line up.
			employeePersonResultsText.append(String.format("%4s %20s %20s %40s", "ID", "FIRST", "LAST", "STARTTIME"));
			employeePersonResultsText.append(System.lineSeparator());
						
			while (employeePersonResults.next()) 
			{
				employeePersonResultsText.append(String.format("%4d ", employeePersonResults.getInt("EMPLOYEEID")));
				employeePersonResultsText.append(String.format("%20s ", employeePersonResults.getString("FIRSTNAME")));
				employeePersonResultsText.append(String.format("%20s ", employeePersonResults.getString("LASTNAME")));
				// %tc prints the date as a full date-time string, right-aligned in 40 characters.
				employeePersonResultsText.append(String.format("%40tc ", employeePersonResults.getDate("STARTTIME")));
				employeePersonResultsText.append(System.lineSeparator());
			}
		} 
		catch(Exception ex)
		{
			employeePersonResultsText.append(String.format("outputDiagnosticsBeforeReportRuns error: %s", ex.getMessage()));
		}
		
		System.out.println("Employee/Person query:" + System.lineSeparator() + employeePersonResultsText.toString());
		
		try {
			
			String orgsInScopeQueryText = "select id from FN_TF_GetOrgIdsInScope(?, -10020, 1)";
			
			PreparedStatement orgsInScopeQuery = databaseDriver.connection().prepareStatement(orgsInScopeQueryText);
			
			// The single placeholder takes this user name, and the other two function arguments
			// are fixed in the query text.
			orgsInScopeQuery.setString(1,  "reportTester");
			
			ResultSet orgsInScopeResults = orgsInScopeQuery.executeQuery();
									
			while (orgsInScopeResults.next()) 
			{
				// IDs are joined on one line, each followed by a space.
				orgsInScopeResultText.append(String.format("%4d ", orgsInScopeResults.getInt("ID")));
			}
		} 
		catch(Exception ex)
		{
			orgsInScopeResultText.append(String.format("outputDiagnosticsBeforeReportRuns error: %s", ex.getMessage()));
		}
		
		System.out.println("Orgs in scope: [" + orgsInScopeResultText.toString() + "]" + System.lineSeparator());
	}
}
