/*
 * Sets up employee test data in a web application by sending form requests through an HtmlUnit
 * WebClient and checking the pages that come back. Each method fills a parameter map, sometimes
 * adds a fixed query suffix, builds the URL with URLBuilderUtils.buildURL and fetches it with the
 * shared client, so every call runs in the same client session. Employee IDs returned by
 * loadEmployees are the input the other methods expect. setEmployeesSkills first turns skill names
 * into row IDs through getSkillIDsFromSkillNames and then saves them.
 */
package com.calbeno.systemtest.utils;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlHiddenInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;

public class PeopleProfileTestUtils {
		
		
	/**
	 * Assigns every listed work pattern to every listed employee in one save request, then asserts
	 * that the returned work-pattern table has exactly wpIDs.size() rows.
	 */
	public static void setEmployeesWP(WebClient webClient , List<String> employeeIDs , List<String> wpIDs) throws Exception{
		// Fixed suffix appended after the map parameters: minimum paid hours 00:00 and maximum
		// 40:00 (%3A is an encoded colon), with only the maximum flagged as edited.
		String empAddWP = "&hoursPC__minPaid__input=00%3A00&hoursPC__minPaid__edited=false&hoursPC__maxPaid__input=40%3A00&hoursPC__maxPaid__edited=true";
		Map<String, String> parameters = new HashMap<>();
		parameters.put("pageDirty", "false");
		parameters.put("pageAction", "SAVE_ACTION");
		parameters.put("performActionOnID", "");
		parameters.put("editIndex", "0");
		parameters.put("pageModelType", "1");
		parameters.put("NEWUINAV", "1");
		parameters.put("selectedID", URLBuilderUtils.createCommaSeparatedParameterStringFromList(employeeIDs));
		
		// The same ID list goes into both rowIDs and addedRowIDs, so each pattern is sent as a
		// newly added row of the table.
		parameters.put("workPatternTable_rowIDs", URLBuilderUtils.createCommaSeparatedParameterStringFromList(wpIDs));
		parameters.put("workPatternTable_addedRowIDs", URLBuilderUtils.createCommaSeparatedParameterStringFromList(wpIDs));
		
		HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/workrules_employee_assignment", parameters ,  empAddWP ));
		HtmlElementUtils.assertRowsInHtmlTable(page, "workPatternTableRef", wpIDs.size());
	}
	
	/**
	 * Returns the resolved skill IDs in the same order as skillNames, so callers can match each ID
	 * to its name by index.
	 */
	public static List<String>  setEmployeesSkills(WebClient webClient , List<String> employeeIDs , List<String> skillNames) throws Exception{
		List<String> skillIDs = getSkillIDsFromSkillNames(webClient , skillNames , employeeIDs);
		Map<String, String> parameters = new HashMap<>();
		parameters.put("pageDirty", "false");
		parameters.put("pageAction", "SAVE_ACTION");
		parameters.put("performActionOnID", "");
		parameters.put("editIndex", "0");
		parameters.put("pageModelType", "1");
		parameters.put("NEWUINAV", "1");
		parameters.put("selectedID", URLBuilderUtils.createCommaSeparatedParameterStringFromList(employeeIDs));
		
		// As with work patterns, the skill IDs are sent as both the table's rows and its added
		// rows.
		parameters.put("skillTable_rowIDs", URLBuilderUtils.createCommaSeparatedParameterStringFromList(skillIDs));
		parameters.put("skillTable_addedRowIDs", URLBuilderUtils.createCommaSeparatedParameterStringFromList(skillIDs));
		
		HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/people_skill", parameters));
		HtmlElementUtils.assertRowsInHtmlTable(page, "skillTableRef", skillIDs.size());
		return skillIDs;
	}
	
	
	/**
	 * Reads a comma-separated file whose first line is a header and creates one employee per
	 * remaining line in the given organisation. Column 0 is the last name and column 1 the first
	 * name. Returns the new employee IDs in file order.
	 */
	public static List<String> loadEmployees(WebClient webClient , File file , String orgID , String orgName) throws Exception{
		
		// Fixed form fields sent with every employee save, most of them empty; they are appended
		// after the map parameters.
		String createEmpURL = "&middleInitial=&suffix=&birthDate=&BPObjectVersionNumber=&profileImg=&ClearPicture=0&UploadFileName=&FileStatus=%3B5%3B&EmailContactID=&Email=&PopupAddressContactID=&PopupAddress=&HomePhoneContactID=&HomePhone=&WorkPhoneContactID=&WorkPhone=&CellPhoneContactID=&CellPhone=&homeAddrFCCAddressID=&homeAddrFCCAddress1=&homeAddrFCCAddress2=&homeAddrFCCAddress3=&homeAddrFCCCity=&homeAddrFCCState=&homeAddrFCCZip=&homeAddrFCCCountry=&isSupervisor=false&isTeamLead=false&EmployeeTypeConst=1&EmployeeNumber=&TaxID=&wageAmount=0.00&EmployeeQualityScore=0&Rank=1&orgIdEditable=true&orgIdViewable=true&orgIdMultiValue=false&orgOldValue=QA1&mgrId_RO=&mgrId=&mgrIdEditable=true&mgrIdViewable=true&mgrIdMultiValue=false&tlId_RO=&tlId=&tlIdEditable=true&tlIdViewable=true&tlIdMultiValue=false&jtId_RO=&jtId=&jtIdEditable=true&jtIdViewable=true&jtIdMultiValue=false&EmplDSIDR0=&DataSourceIDR0=51&DataSourceNameR0=DS1&AgentDataSourceIDR0=&DataSourceTypeIDR0=-27003&extensionName0=&DataSourceTypeIDR0=-27003&NumDSs=1&selectedRowIndex=&selectedID=&editIndex=0&isPeopleSummaryList=false&refreshSelection=&editIdStr=&empTokenStr=-1%2C-1%2C2003&tempSelectedID=&_dptPkrHour=&_dptPkrMin=&_dptPkrSec=&_dptPkrAmPm=&_dptPkrDstStd=&domainUsersJSON=&_PasswordOld=&_PasswordNew=&_PasswordConfirm=&sortColumn=&sortOrder=ascending&generalProfileFormhdr__sortOrder=ascending&generalProfileFormhdr__sortColumn=&_drp_STARTtPkrHour=&_drp_STARTtPkrMin=&_drp_STARTtPkrSec=&_drp_STARTtPkrAmPm=&_drp_STARTtPkrDstStd=&_drp_ENDtPkrHour=&_drp_ENDtPkrMin=&_drp_ENDtPkrSec=&_drp_ENDtPkrAmPm=&_drp_ENDtPkrDstStd=&dataSourcesProfileFormhdr__sortOrder=ascending&dataSourcesProfileFormhdr__sortColumn=&DELIM_OPTS_FN=tab&selectedID=&performActionOnID=&editIndex=0&isWorkpaneMode=true&isAddMode=false";
		
		// One map is reused for all lines, so a key set for one line keeps its value on the next
		// line unless that line overwrites it.
		Map<String, String> parameters = new HashMap<>();
		parameters.put("GET_FORM_ACTION" , "people_profile");
		parameters.put("pageDirty", "false");
		parameters.put("pageAction", "SAVE_ACTION");
		parameters.put("startDate", "01%2F01%2F2015");
		parameters.put("pageModelType", "1");
		parameters.put("showAsDate", "01%2F01%2F2015");
		
		
		
		List<String> employeeIDs = new ArrayList<>();
		int count = 0;
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line;
		while ((line = br.readLine()) != null) {
			// skip the header line
			if(count==0){
				count++;
				continue;
			}
			String name = "";
			// Plain split on commas with no handling of quotes, so a name that contains a comma
			// shifts the later columns.
			String[] split = line.split(",");
			for (int i=0; i<split.length; i++){
				switch(i)
				{
				case 0:
					parameters.put("lastName", split[i]);
					name = split[i];
					break;
				case 1:
					parameters.put("firstName", split[i]);
				case 2:
					parameters.put("orgId_RO", URLBuilderUtils.buildParameterString(orgName));
					parameters.put("orgId", orgID );
					break;
				}
			}
			// One save request per data line, so a file with N data lines sends N requests.
			HtmlPage employeePage = webClient.getPage(URLBuilderUtils.buildURL("/people_profile", parameters, createEmpURL));
			
			String htmlBody = employeePage.getWebResponse().getContentAsString();
			
			// The only success check is that the raw response contains the last name taken from
			// column 0.
			Assert.assertTrue(htmlBody.contains(name));
			
			
			// The saved profile page carries the new employee's ID in the hidden selectedID input;
			// that value is collected as the result for this line.
			HtmlHiddenInput input = employeePage.getHtmlElementById("selectedID");
			employeeIDs.add(input.getAttribute("value"));
		}
		br.close();
		return employeeIDs;
	}
	
	/**
	 * Sends an ADD_ACTION for the given employees to /optimization_people_addtosp and reads the
	 * response body without checking it.
	 */
	public static void addEmployeesToSP(WebClient webClient , List<String> empIDs) throws Exception{
		String addEmpsToSPURL = "configID=DEFAULT_ALL&isRefreshOpenerOnClose=false&isFirstTimeLoading=false&sortColumn=&sortOrder=ascending&workpaneListhdr__sortOrder=ascending&workpaneListhdr__sortColumn=&tblhdr__sortOrder=ascending&tblhdr__sortColumn=NAME_HD_KEY&editIndex=0";
		
		Map<String, String> parameters = new HashMap<>();
		parameters.put("pageDirty", "false");
		parameters.put("pageAction", "ADD_ACTION");
		parameters.put("pageModelType", "3");
		parameters.put("performActionOnID", "");
		// Joins the IDs with an encoded comma (%2C) and no trailing separator, comparing a counter
		// with the list size. For example, ["10","11"] becomes "10%2C11".
		StringBuilder empIDsBuilder = new StringBuilder();
		int ctr = 0;
		for (String empID : empIDs) {
			empIDsBuilder.append(empID);
			ctr++;
			if(ctr != empIDs.size()) empIDsBuilder.append("%2C");
		}
		parameters.put("selectedID", empIDsBuilder.toString());
		
		HtmlPage peopleAddToSPPage = webClient.getPage(URLBuilderUtils.buildURL("/optimization_people_addtosp", parameters, addEmpsToSPURL));
		peopleAddToSPPage.getWebResponse().getContentAsString();
	}
	
	/**
	 * Opens the skill page for the employees in NEW_ID_ACTION mode and clicks the toolbar button
	 * that shows the available skills. For each name it then reads the uid attribute of the
	 * matching row in availableSkillsTableRef.
	 */
	public static List<String> getSkillIDsFromSkillNames(WebClient webClient , List<String> skillNames ,List<String> empIDs) throws Exception{
		List<String> skillIDs = new ArrayList<String>();
		Map<String, String> parameters = new HashMap<>();
		parameters.put("pageAction", "NEW_ID_ACTION");
		parameters.put("selectedID", URLBuilderUtils.createCommaSeparatedParameterStringFromList(empIDs));
		HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/people_skill", parameters));
		String htmlBody = page.getWebResponse().getContentAsString();
		
		HtmlButton button = (HtmlButton) page.getElementById("skillsToolbar_POPUP_SKILLLabel");
		
		// click() returns the page produced by the button, and the row lookups below search that
		// page, not the first one.
		page = button.click();
		htmlBody = page.getWebResponse().getContentAsString(); 
		
		for (String skillName : skillNames) {
			HtmlElement row = HtmlElementUtils.findTableRow(page, "availableSkillsTableRef", skillName);
			skillIDs.add(row.getAttribute("uid"));
		}
		return skillIDs;

		
	}
	
}
