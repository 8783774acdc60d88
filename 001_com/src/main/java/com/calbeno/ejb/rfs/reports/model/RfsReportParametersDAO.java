/*
 * Reads lists of selectable values (scenarios, years, branches and branch views, resource and
 * activity categories, staff mixes and staff mix filters) from a database handle that the
 * constructor opens through RfsDBConnection. Each lookup builds plain or prepared SQL, or calls a
 * stored procedure, walks the rowset, and maps rows into StringsPair key/name entries, RfsBranch
 * objects, strings or an RfsStaffMixFilter. The database work of each lookup sits in a try that
 * catches any Exception, logs it and returns whatever was collected so far. Each lookup also calls
 * cleanUp in its finally block, which releases the handle and sets it to null, so one instance
 * serves one lookup and the next lookup needs a new instance.
 */
package com.calbeno.ejb.rfs.reports.model;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.calbeno.ejb.rfs.dbconfig.RfsDBConnection;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RfsReportParametersDAO { 
	
	/**
	 * Logging category shared by all instances; each lookup logs its failures here with its method
	 * name, and a few also log their SQL at debug or info level.
	 */
	public static final Category cat = Log.initCategory(RfsReportParametersDAO.class.getName());
	
	/**
	 * Handle used by every lookup on this instance; it stays null if the constructor fails and is
	 * set back to null by cleanUp, after which any lookup fails inside its try and returns its
	 * default result.
	 */
	private Jdmo dmo = null;
	
	/**
	 * Opens the connection eagerly; an Exception from the connection setup is only logged, so
	 * construction does not throw it and the instance then yields empty results.
	 */
	public RfsReportParametersDAO() {
		super();
		
		try {
			RfsDBConnection dbConnection = new RfsDBConnection();
		    dbConnection.initialize();
		    dmo = dbConnection.getJdmoInstance();
		} catch (Exception e) {
			cat.error("Error in RfsReportParametersDAO() : ", e);
		}
		
	}
	
	/**
	 * Returns every scenario as Id/Name pairs sorted by Name; keys are the raw Id strings, unlike
	 * the lookups that pass Id through ID first.
	 */
	public List<StringsPair> getScenarios() {
		List<StringsPair> scenarios = new ArrayList<StringsPair>();
		JdmoRowset rs = null;
		
		try {
			String query = "SELECT Id, Name FROM dbo.Scenarios order by Name";
			cat.debug("getValue: query = " + query);
			 
			rs = dmo.createRowset(query);
			
			while (rs.next()) {
				StringsPair scnr = new StringsPair();
				scnr.setKey(rs.getString("Id"));
				scnr.setValue(rs.getString("Name"));
				scenarios.add(scnr);
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getScenarios() : ", se);
		} finally {
			  cleanUp();
		}
		return scenarios;
	}
	
	/**
	 * The recursive CTE seeds with the current year minus five and adds one while the next value
	 * stays within the current year plus five, so for a current year Y the eleven rows are Y-5
	 * through Y+5 in ascending order.
	 */
	public List<StringsPair> getYearsList() {
		List<StringsPair> lYears = new ArrayList<StringsPair>();
		
		JdmoRowset rs = null;
		try {
			// years from five before to five after the current one
			String query = "with yearlist as (SELECT YEAR(GETDATE())-5 as year UNION ALL SELECT yl.year + 1 as year   FROM yearlist yl WHERE yl.year + 1 <= YEAR(GetDate())+5 ) SELECT year as Id, year as Name FROM yearlist order by year";
			rs = dmo.createRowset(query);
			
			while (rs.next()) {
				StringsPair year = new StringsPair();
				// Id and Name carry the same year; only the key is passed through ID before
				// becoming a string.
				year.setKey(new ID(rs.getString("Id")).toString());
				year.setValue(rs.getString("Name"));
				lYears.add(year);
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getYearsList() : ", se);
		} finally {
			  cleanUp();
		}
		return lYears;
	}
	
	/**
	 * scenario must parse as an int; a non-numeric value throws NumberFormatException inside the
	 * try, which is logged and yields an empty list.
	 */
	public List<StringsPair> getBusinessUnits(String scenario) {
		List<StringsPair> lBu = new ArrayList<StringsPair>();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		try {
			StringBuilder sbQuery = new StringBuilder();
			sbQuery.append("SELECT  Branch, Label ");
			sbQuery.append(" FROM dbo.BranchViewNodes ");
			// There is no DISTINCT, so a branch that appears in several branch views of the
			// scenario comes back once per view; getBranchesInCurrentScenario keeps only one node
			// per branch.
			sbQuery.append(" WHERE BranchView IN (SELECT Id FROM dbo.BranchViews where Scenario = ?) AND Branch is NOT NULL ");
						
			query = dmo.createQuery(sbQuery.toString(), JdmoQuery.TYPE_PREPARED);
			
			query.setParInt(1, Integer.parseInt(scenario));
			
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair bu = new StringsPair();
				bu.setKey(rs.getString("Branch"));
				bu.setValue(rs.getString("Label"));
				lBu.add(bu);
			}
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getBusinessUnits() : ", se);
		} finally {
			  cleanUp();
		}
		return lBu;
	}
	
	
	/**
	 * businessUnits is a comma-separated branch list split on the database side by TokensBy; an
	 * empty string returns an empty list before any query, and the value must not be null because
	 * the equals call sits outside the try.
	 */
	public List<StringsPair> getResourceClasses(String scenario, String businessUnits, boolean includeAllOption) {
		List<StringsPair> lResourceClasses = new ArrayList<StringsPair>();
		if (businessUnits.equals("")) {
			return lResourceClasses;
		}
		
		StringBuilder pStmt;
		JdmoQuery query = null;
		JdmoRowset rs = null;
		int i;
		
		try {

			pStmt = new StringBuilder();
			pStmt.append("SELECT  Id, Name FROM dbo.ResourceClasses WHERE Id IN (");
			pStmt.append("SELECT DISTINCT ResourceClass FROM dbo.EffectiveResourceTypes()");
			// Example: businessUnits "3,7" selects the resource classes of the reportable
			// effective resource types for branches 3 and 7, each class once, ordered by
			// DisplayOrder.
			pStmt.append(" WHERE Branch IN (SELECT value FROM dbo.TokensBy(?,',')) AND Reportable = 1) ");
			pStmt.append(" ORDER BY DisplayOrder ");
			
			query = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			
			query.setParString(1, businessUnits); 
			
			//when parameter is true must have the "All" option 
			i = 0;
			// i holds the index of the last entry: 0 when the blank placeholder fills slot 0,
			// otherwise -1 for the still empty list, so each row's i++ followed by add(i, ...)
			// appends at the end.
			if (includeAllOption) {
				lResourceClasses.add(0, new StringsPair());
			}else{
				i--;
			}
			 
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair resourceClass = new StringsPair();
				resourceClass.setKey(new ID(rs.getInt("Id")).toString());
				resourceClass.setValue(rs.getString("Name"));
				i++;
				// Trace with includeAllOption true and rows A, B: i goes 0, 1, 2, giving
				// [placeholder, A, B]; with it false, i goes -1, 0, 1, giving [A, B].
				lResourceClasses.add(i, resourceClass);
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getResourceClasses() : ", se);
		} finally {
			  cleanUp();
		}
		return lResourceClasses;
	}
				

	/**
	 * Lists results of one type within a scenario, newest Changed first; useProdForecasts only
	 * appends a fixed UsageType condition to the SQL text, so the two bound parameters stay the
	 * same either way.
	 */
	public List<StringsPair> getResources(String scenario, String resourceType, boolean useProdForecasts) {
		List<StringsPair> lForecasts = new ArrayList<StringsPair>();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		
		try {
			StringBuilder pStmt = new StringBuilder();
			pStmt.append("SELECT Id, Name ");
			pStmt.append("  FROM dbo.Results ");
			pStmt.append(" WHERE Scenario = ? AND Type = ?");
			if (useProdForecasts) {
				pStmt.append(" AND UsageType = 'Prod.'");
			}
			pStmt.append(" ORDER BY Changed DESC ");
			
			query = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			
			// Parameters follow the placeholder order: scenario as an int first, resourceType as a
			// string second.
			query.setParInt(1, Integer.parseInt(scenario));
			query.setParString(2, resourceType);
			
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair forecast = new StringsPair();
				forecast.setKey(new ID(rs.getString("Id")).toString());
				forecast.setValue(rs.getString("Name"));
				lForecasts.add(forecast);
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getResources() : ", se);
		} finally {
			  cleanUp();
		}
		return lForecasts;
	}
	

	/**
	 * Calls the PickStaffMixResult procedure with seven positional parameters; only scenario and
	 * staffMixType come from the caller, the other five are fixed values.
	 */
	public List<StringsPair> getStaffMixes(String scenario, String businessUnits, int staffMixType){
		
		List<StringsPair> staffMixResults = new ArrayList<StringsPair>();
		JdmoRowset rs = null;
		JdmoQuery query = null;
		
		try {

			query = dmo.createQuery("dbo.PickStaffMixResult", JdmoQuery.TYPE_PROCEDURE_ROWS);
			query.setParInt(1, Integer.parseInt(scenario));
			query.setParString(2, ""); // RunId
			query.setParString(3, ","); // Delimiter
			query.setParInt(4, staffMixType);  // StaffMixType
			query.setParString(5, ""); // StartNameSelector
			query.setParInt(6, 0);  // MaxReturnCount
			query.setParInt(7, 0);  // UsageTypeSelector

			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair staffMix = new StringsPair();
				// Id is read as an int and rendered through ID, so keys take ID's string form
				// rather than the raw column text.
				staffMix.setKey(new ID(rs.getInt("Id")).toString());
				staffMix.setValue(rs.getString("Name"));
				staffMixResults.add(staffMix);
			}

		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getStaffMixes() : ", se);
		} finally {
			  cleanUp();
		}
		return staffMixResults;
	}
	
	
	/**
	 * Returns the staff mix filters of one scenario as Id/Name pairs in database order, with raw
	 * Id strings as keys.
	 */
	public List<StringsPair> getStaffMixFilters(String scenario) {
		
		List<StringsPair> staffMixFilters = new ArrayList<StringsPair>();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		StringBuilder pStmt = new StringBuilder();
		try {
			
			pStmt.append("SELECT  Id, Name FROM dbo.StaffMixFilters WHERE scenario = ? ");
			query = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			query.setParInt(1, Integer.parseInt(scenario));
			
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair filter = new StringsPair();
				filter.setKey(rs.getString("Id"));
				filter.setValue(rs.getString("Name"));
				staffMixFilters.add(filter);					
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getStaffMixFilters() : ", se);
		} finally {
			  cleanUp();
		}
		return staffMixFilters;
	}

	
	/**
	 * Fills one RfsStaffMixFilter in two queries: the header row matched by filter Id and
	 * scenario, then the filter's employee category rows flattened into parallel comma-separated
	 * strings. Both ids must parse as ints. The object is created before the try and never
	 * replaced, so the method never returns null; on failure it returns whatever was filled so
	 * far.
	 */
	public RfsStaffMixFilter getStaffMixFilterDetails(String scenario, String staffMixFilterId) {
		
		RfsStaffMixFilter staffMixFilter = new RfsStaffMixFilter();
		StringBuilder pStmt = new StringBuilder();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		try {

			pStmt.append(" SELECT Id, Name, MaxStaffMixesAfterLowestCostFilter, MaxOverstaffingRatioByAssignedVsServiceHours, ");
			pStmt.append("IncludeClosestToActualHeadCounts, IncludeClosestToBudgetedHeadCounts, IncludeClosestToCustomFteFractions "); 
			pStmt.append("FROM StaffMixFilters WHERE Id = ? and Scenario = ? ");
			
			query = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			query.setParInt(1, Integer.parseInt(staffMixFilterId)); 
			query.setParInt(2, Integer.parseInt(scenario));
			
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			// Get Header 
			while (rs.next()) {
				// If several header rows matched, the last one's values win; with no match the
				// header fields keep whatever RfsStaffMixFilter's constructor set.
				staffMixFilter.setName(rs.getString("Name"));
				staffMixFilter.setMaxStaffMixesAfterLowCost(rs.getInt("MaxStaffMixesAfterLowestCostFilter"));
				staffMixFilter.setMaxOverstaffingRatio(rs.getInt("MaxOverstaffingRatioByAssignedVsServiceHours"));
				staffMixFilter.setIncludeClosestToActual(rs.getBoolean("IncludeClosestToActualHeadCounts"));
				staffMixFilter.setIncludeClosestToBudgeted(rs.getBoolean("IncludeClosestToBudgetedHeadCounts"));
				staffMixFilter.setIncludeClosestToFte(rs.getBoolean("IncludeClosestToCustomFteFractions"));
			}
			
			// Get Values 
			pStmt.setLength(0);
			// The builder was cleared just above so it can hold the category query, which filters
			// by filter Id only.
			pStmt.append("SELECT StaffMixFilter, EmployeeCategory, MinHeadCount, MaxHeadCount, MinHeadCountFraction, MaxHeadCountFraction,"); 
			pStmt.append("MinFteFraction, MaxFteFraction, MaxHeadCountBelowActual, MaxHeadCountAboveActual, MaxHeadCountBelowBudgeted, "); 
			pStmt.append("MaxHeadCountAboveBudgeted, CustomFteFraction FROM StaffMixFilterEmployeeCategories WHERE StaffMixFilter = ?");
				
			query = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			query.setParInt(1, Integer.parseInt(staffMixFilterId));

			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				
			// One builder per column; every row appends to all eleven, so the Nth element of each
			// list belongs to the same category row, in whatever order the database returns them
			// since the query has no ORDER BY.
			StringBuilder minHeadCounts = new StringBuilder();
			StringBuilder maxHeadCounts = new StringBuilder();
			StringBuilder minPercentHeadCounts = new StringBuilder();
			StringBuilder maxPercentHeadCounts = new StringBuilder();
			StringBuilder minPercentFte = new StringBuilder();
			StringBuilder maxPercentFte = new StringBuilder();
			StringBuilder headCountsBelowActual = new StringBuilder();
			StringBuilder headCountsAboveActual = new StringBuilder();
			StringBuilder headCountsBelowBudgeted = new StringBuilder();
			StringBuilder headCountsAboveBudgeted = new StringBuilder();
			StringBuilder customPercentFte = new StringBuilder();
			
			while (rs.next()) {
				// The length check puts a comma before every value but the first. Example: two
				// rows with MinHeadCount 1 and 3 give "1,3".
				minHeadCounts.append(minHeadCounts.length()==0 ? "" : ",").append(rs.getInt("MinHeadCount"));
				maxHeadCounts.append(maxHeadCounts.length()==0 ? "" : ",").append(rs.getInt("MaxHeadCount"));
				// Fraction columns are scaled to whole percentages with Math.round, so 0.25
				// becomes 25 and 0.333 becomes 33.
				minPercentHeadCounts.append(minPercentHeadCounts.length()==0 ? "" : ",").append(Math.round(rs.getDouble("MinHeadCountFraction")*100));
				maxPercentHeadCounts.append(maxPercentHeadCounts.length()==0 ? "" : ",").append(Math.round(rs.getDouble("MaxHeadCountFraction")*100));
				minPercentFte.append(minPercentFte.length()==0 ? "" : ",").append(Math.round(rs.getDouble("MinFteFraction")*100));
				maxPercentFte.append(maxPercentFte.length()==0 ? "" : ",").append(Math.round(rs.getDouble("MaxFteFraction")*100));
				headCountsBelowActual.append(headCountsBelowActual.length()==0 ? "" : ",").append(rs.getInt("MaxHeadCountBelowActual"));
				headCountsAboveActual.append(headCountsAboveActual.length()==0 ? "" : ",").append(rs.getInt("MaxHeadCountAboveActual"));
				headCountsBelowBudgeted.append(headCountsBelowBudgeted.length()==0 ? "" : ",").append(rs.getInt("MaxHeadCountBelowBudgeted"));
				headCountsAboveBudgeted.append(headCountsAboveBudgeted.length()==0 ? "" : ",").append(rs.getInt("MaxHeadCountAboveBudgeted"));
				customPercentFte.append(customPercentFte.length()==0 ? "" : ",").append(Math.round(rs.getDouble("CustomFteFraction")*100));
			}
			// With no category rows every builder stays empty and each setter receives an empty
			// string.
			staffMixFilter.setMinHeadCounts(minHeadCounts.toString());
			staffMixFilter.setMaxHeadCounts(maxHeadCounts.toString());
			staffMixFilter.setMinPercentHeadCounts(minPercentHeadCounts.toString());
			staffMixFilter.setMaxPercentHeadCounts(maxPercentHeadCounts.toString());
			staffMixFilter.setMinPercentFte(minPercentFte.toString());
			staffMixFilter.setMaxPercentFte(maxPercentFte.toString());
			staffMixFilter.setHeadCountsBelowActual(headCountsBelowActual.toString());
			staffMixFilter.setHeadCountsAboveActual(headCountsAboveActual.toString());
			staffMixFilter.setHeadCountsBelowBudgeted(headCountsBelowBudgeted.toString());
			staffMixFilter.setHeadCountsAboveBudgeted(headCountsAboveBudgeted.toString());
			staffMixFilter.setCustomPercentFte(customPercentFte.toString());
		
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getStaffMixFilterDetails() : ", se);
		} finally {
			  cleanUp();
		}
		return staffMixFilter;
	}
	
	/**
	 * A null staffMixResult skips the procedure and returns an empty list, yet the finally block
	 * still runs cleanUp; a non-numeric value fails parseInt and is logged.
	 */
	public List<StringsPair> getWorkgroups(String staffMixResult){
		List<StringsPair> workgroups = new ArrayList<StringsPair>();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		try {
			
			if (staffMixResult != null) {
				query = dmo.createQuery("dbo.GetStaffMixResultResourceGroupClasses", JdmoQuery.TYPE_PROCEDURE_ROWS);
				query.setParInt(1, Integer.parseInt(staffMixResult));

				rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				
				while (rs.next()) {
					StringsPair wrkGrp = new StringsPair();
					wrkGrp.setKey(new ID(rs.getInt("Id")).toString());
					wrkGrp.setValue(rs.getString("Name"));
					workgroups.add(wrkGrp);
				}
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getWorkgroups() : ", se);
		} finally {
			  cleanUp();
		}
		return workgroups;
	}
	
	
	/**
	 * Takes the staff mix result id as an int, so unlike the string-based lookups there is no
	 * parsing step that can fail before the procedure call.
	 */
	public List<StringsPair> getEmployeeCategories(int staffMixResult){
		List<StringsPair> colEmpCategories = new ArrayList<StringsPair>();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		
		try {
			query = dmo.createQuery("dbo.GetStaffMixResultEmployeeCategories", JdmoQuery.TYPE_PROCEDURE_ROWS);
			query.setParInt(1, staffMixResult);
			
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair empCat = new StringsPair();
				empCat.setKey(new ID(rs.getInt("Id")).toString());
				empCat.setValue(rs.getString("Name"));
				colEmpCategories.add(empCat);
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getEmployeeCategories() : ", se);
		} finally {
			  cleanUp();
		}
		return colEmpCategories;
	}
	
	
	/**
	 * Tries the GetActivityViews procedure for a fixed view name first and runs the direct table
	 * query only when that produced no usable rows; an exception in the first step goes straight
	 * to the catch, so no fallback runs then.
	 */
	public List<StringsPair> getResourceCategories(String scenario) {
		List<StringsPair> resourceCategories = new ArrayList<StringsPair>();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		
		try {
			StringBuilder pStmt = new StringBuilder();
			query = dmo.createQuery("dbo.GetActivityViews", JdmoQuery.TYPE_PROCEDURE_ROWS);
			query.setParInt(1, Integer.parseInt(scenario));
			query.setParString(2, "HistoricalVolumes_QuarterlyTrendsByResourceCategory"); 
	
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair resourceCategory = new StringsPair();
				// Rows with a null Id are skipped and the pair built just above is discarded; if
				// every row is skipped the list stays empty and the fallback below runs.
				if (rs.getString("Id") != null) {
					resourceCategory.setKey(new ID(rs.getInt("Id")).toString());
					resourceCategory.setValue(rs.getString("ExportName"));
					resourceCategories.add(resourceCategory);
				}
			}
			
			// fall back to all reportable resource categories of the scenario
			if (resourceCategories.isEmpty()) {
				// Keys on this path are the raw Id strings, while the procedure path above renders
				// them through ID.
				pStmt.append("SELECT  Id, ExportName FROM dbo.ResourceCategories ");
				pStmt.append(" WHERE Scenario = ? AND Reportable = 1  ORDER BY DisplayOrder ");

				query = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
				query.setParInt(1, Integer.parseInt(scenario));
				
				rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				
				while (rs.next()) {
					StringsPair resourceCategory = new StringsPair();
					resourceCategory.setKey(rs.getString("Id"));
					resourceCategory.setValue(rs.getString("ExportName"));
					resourceCategories.add(resourceCategory);
				}	
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getResourceCategories() : ", se);
		} finally {
			  cleanUp();
		}
		return resourceCategories;
    }
	
	
	/**
	 * Same two-step shape as getResourceCategories, differing only in the view name passed to
	 * GetActivityViews and in the fallback query.
	 */
	public List<StringsPair> getTransactionCategories(String scenario) {
		List<StringsPair> transactionCategories = new ArrayList<StringsPair>();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		
		try {
			StringBuilder pStmt = new StringBuilder();
			query = dmo.createQuery("dbo.GetActivityViews", JdmoQuery.TYPE_PROCEDURE_ROWS);
			query.setParInt(1, Integer.parseInt(scenario));
			query.setParString(2, "HistoricalVolumes_QuarterlyTrendsByTransactionCategory"); 
	
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair transactionCategory = new StringsPair();
				// Null-Id rows are dropped here as well, and a result made only of such rows
				// triggers the fallback.
				if (rs.getString("Id") != null) {
					transactionCategory.setKey(new ID(rs.getInt("Id")).toString());
					transactionCategory.setValue(rs.getString("ExportName"));
					transactionCategories.add(transactionCategory);
				}
			}
			
			// fall back to the reportable activity categories used in the scenario
			if (transactionCategories.isEmpty()) {
				pStmt.append("SELECT  Id, ExportName FROM dbo.ActivityCategories "); 
				pStmt.append(" WHERE  Id IN ( SELECT DISTINCT Category FROM dbo.HistoricalActivityClasses ");
				pStmt.append(" WHERE Scenario = ?)  AND Reportable = 1  ORDER BY DisplayOrder");
			    query = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			    query.setParInt(1, Integer.parseInt(scenario));
			    
			    rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				
				while (rs.next()) {
					StringsPair transactionCategory = new StringsPair();
					transactionCategory.setKey(rs.getString("Id"));
					transactionCategory.setValue(rs.getString("ExportName"));
					transactionCategories.add(transactionCategory);
				}	
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getTransactionCategories() : ", se);
		} finally {
			  cleanUp();
		}
		return transactionCategories;
    }
	
	/**
	 * Calls GetHierarchyGroupByList with a fixed -1 as the first argument and the scenario as the
	 * second; rows whose Id is SQL NULL, tested with getObject, are left out.
	 */
	public List<StringsPair> getHierarchyGroupByList(String scenario){
		List<StringsPair> groupByList = new ArrayList<StringsPair>();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		try {
			
			query = dmo.createQuery("dbo.GetHierarchyGroupByList", JdmoQuery.TYPE_PROCEDURE_ROWS);
			query.setParInt(1, -1);
			query.setParInt(2, Integer.parseInt(scenario));
			
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair hierarchyGroup = new StringsPair();
				if (rs.getObject("Id") != null) {
					hierarchyGroup.setKey(new ID(rs.getInt("Id")).toString());
					hierarchyGroup.setValue(rs.getString("Name"));
					groupByList.add(hierarchyGroup);
				}
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.GetHierarchyGroupByList() : ", se);
		} finally {
			  cleanUp();
		}
		return groupByList;
	}
	
	/**
	 * Seeds the list with a ("-1", "") entry ahead of the scenario's views, so the result is never
	 * empty, even when the query fails; views follow in database order since the query has no
	 * ORDER BY.
	 */
	public List<StringsPair> getBranchViews(String scenario){
		List<StringsPair> branchViews = new ArrayList<StringsPair>();
		branchViews.add(new StringsPair("-1", ""));
		
		JdmoQuery query = null;
		JdmoRowset rs = null;
		try {
			StringBuilder pStmt = new StringBuilder();
			
			pStmt.append("SELECT  Id, Name FROM dbo.BranchViews WHERE Scenario = ? ");
			 
			query = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			query.setParInt(1, Integer.parseInt(scenario));
			
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				StringsPair branchView = new StringsPair();
				branchView.setKey(rs.getString("Id"));
				branchView.setValue(rs.getString("Name"));
				branchViews.add(branchView);
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getBranchViews() : ", se);
		} finally {
			  cleanUp();
		}
		return branchViews;
	}
	
	/**
	 * Row_Number partitions the scenario's nodes by Branch and numbers them by Id, and RowNum = 1
	 * keeps the lowest node Id per branch. Example: if branch B appears as nodes 12 and 40 in two
	 * views, only node 12 is returned, with its own label, parent and view.
	 */
	public Collection<RfsBranch> getBranchesInCurrentScenario(String scenario) {
		
		// one node per branch across all views of the scenario
		String QUERY_BRANCHES_IN_SCENARIO = 
			"SELECT Id,Branch, Label, Parent, BranchView "+
			"FROM dbo.BranchViewNodes "+
			"WHERE Id IN " +
			"\t(SELECT Id "+
			"FROM (SELECT Id, Row_Number() over(partition by Branch order by Id) RowNum" +
			"\tFROM dbo.BranchViewNodes " +
			"WHERE BranchView IN (SELECT Id FROM dbo.BranchViews where Scenario = ?) " +
			"\tAND Branch IS NOT NULL) branches " +
			"WHERE branches.RowNum = 1) ";

		Collection<RfsBranch> branches = new ArrayList<RfsBranch>();
		JdmoRowset rs = null;
		try {
			cat.debug("getAllBranchesInCurrentScenario : query = " + QUERY_BRANCHES_IN_SCENARIO);
			JdmoQuery jq = dmo.createQuery(QUERY_BRANCHES_IN_SCENARIO, JdmoQuery.TYPE_PREPARED);
			jq.setParInt(1, Integer.parseInt(scenario));
			rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				RfsBranch bu = new RfsBranch();
				// Columns are read by position, so the mapping depends on the SELECT order Id,
				// Branch, Label, Parent, BranchView; a NULL Parent is stored as an ID built from
				// an empty string.
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_ID,		new ID(rs.getString(1)));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_ID_NAME,	rs.getString(2));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_LABEL,		rs.getString(3));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_PARENTID, 	rs.getString(4)!=null ? new ID(rs.getString(4)) : new ID(""));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_VIEW,	rs.getString(5));
				branches.add(bu);
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getBranchesInCurrentScenario() : ", se);
		} finally {
			  cleanUp();
		}
		return branches;
	}
	
	/**
	 * Returns every node of one branch view, including nodes whose Branch is NULL since this query
	 * does not filter them; branchView must parse as an int. Rows map to RfsBranch by position
	 * exactly as in getBranchesInCurrentScenario.
	 */
	public Collection<RfsBranch> getBranchesInCurrentView(String branchView) {
		
		String QUERY_BRANCHES_IN_VIEW = 	"SELECT Id,Branch, Label, Parent, BranchView FROM dbo.BranchViewNodes WHERE BranchView = ? ";

		Collection<RfsBranch> branches = new ArrayList<RfsBranch>();
		JdmoRowset rs = null;
		try {
			cat.debug("getAllBranchesInCurrentScenario : query = " + QUERY_BRANCHES_IN_VIEW);
			JdmoQuery jq = dmo.createQuery(QUERY_BRANCHES_IN_VIEW, JdmoQuery.TYPE_PREPARED);
			jq.setParInt(1, Integer.parseInt(branchView));
			rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				RfsBranch bu = new RfsBranch();
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_ID,		new ID(rs.getString(1)));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_ID_NAME,	rs.getString(2));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_LABEL,		rs.getString(3));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_PARENTID, 	rs.getString(4)!=null ? new ID(rs.getString(4)) : new ID(""));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_VIEW,	rs.getString(5));
				branches.add(bu);
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getBranchesInCurrentView() : ", se);
		} finally {
			  cleanUp();
		}
		return branches;
	}
 
	/**
	 * Selects nodes by node Id, ordered by Branch; the IN list text comes from dmo.createInClause
	 * and is appended to the SQL rather than bound as parameters.
	 */
	public Collection<RfsBranch> getBranchObjectsByIDs(Collection<ID> branchIDs) {
		
		String QUERY_BRANCHES_BY_IDS = 
			"SELECT  Id,Branch, Label, Parent, BranchView  " +
			"FROM dbo.BranchViewNodes "  +
			"WHERE \tId IN ";
		
		Collection<RfsBranch> branches = new ArrayList<RfsBranch>();
		JdmoRowset rs = null;
		// TO-DO use query parameters 
		try {
 			String query = QUERY_BRANCHES_BY_IDS+dmo.createInClause(branchIDs)+" ORDER BY Branch";
			rs = dmo.createRowset(query);
			
			while (rs.next()) {
				RfsBranch bu = new RfsBranch();
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_ID,		new ID(rs.getString(1)));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_ID_NAME,	rs.getString(2));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_LABEL,		rs.getString(3));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_PARENTID, 	rs.getString(4)!=null ? new ID(rs.getString(4)) : new ID(""));
				bu.setFieldValue(RfsBranchFieldInfo.BRANCH_VIEW,	rs.getString(5));
				branches.add(bu);
			}
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getBranchObjectsByIDs() : ", se);
		} finally {
			  cleanUp();
		}
		return branches;
	}
	
 
	/**
	 * Joins branchIds with commas via StringUtil and passes the single string to the dbo.Tokens
	 * function, whose values are matched against Branch. Only labels come back, one per matching
	 * node, so a branch present in several views yields several labels, in database order.
	 */
	public List<String> getBranchNames(String scenario, String[] branchIds) {
		
		List<String> branchNames = new ArrayList<String>();
		JdmoQuery query = null;
		JdmoRowset rs = null;
		try {
			StringBuilder pStmt = new StringBuilder();
			pStmt.append("SELECT Label FROM dbo.BranchViewNodes WHERE Branch IN (SELECT Value FROM dbo.Tokens(?))");
			query = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			query.setParString(1, StringUtil.createDelimitedString(branchIds, ","));
			
			rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next()) {
				branchNames.add(rs.getString(1));
			}
			
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getBranchNames() : ", se);
		} finally {
			  cleanUp();
		}
		return branchNames;
	}
	 	
	/**
	 * Maps node Ids to their Branch values, skipping nodes without one. The result starts as the
	 * immutable Collections.emptyList() and becomes an ArrayList only once the rowset is open, so
	 * a failure before that returns an empty list that rejects add, while a failure while reading
	 * returns the partial ArrayList.
	 */
	public Collection<String> getBranchesByIDs(Collection<ID> branchIDs) {
		Collection<String> branches = Collections.emptyList();
		
		JdmoRowset rs = null;
		
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT Branch FROM dbo.BranchViewNodes "); 
			// The id list from JdmoUtil.createIDList is written into the SQL text, and the full
			// statement is logged at info level.
			query.append("WHERE Branch IS NOT NULL AND ID IN (").append(JdmoUtil.createIDList(branchIDs)).append(") ");
			cat.info(" getBranchesByIDs Query " + query.toString());
			
			rs = dmo.createRowset(query.toString());
			
			branches = new ArrayList<String>();
			while (rs.next()) {
				branches.add(rs.getString(1));
			}
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getBranchesByIDs() : ", se);
		} finally {
			  cleanUp();
		}
		
		return branches;
	}
	
	/**
	 * Returns the scenario's DefaultBranchView as a string, or null when no row matches or the
	 * query fails; if several rows came back the last would win. The scenario is bound as a string
	 * here, whereas the other scenario lookups bind it as an int.
	 */
	public String getDefaultViewForScenario(String scenario) {
		String defaultValue = null;
		
		JdmoRowset rs = null;
		
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT DefaultBranchView FROM dbo.Scenarios "); 
			query.append("WHERE Id = ?");
			cat.info(" getDefaultViewForScenario Query " + query.toString());
			
			JdmoQuery jq = dmo.createQuery(query.toString(), JdmoQuery.TYPE_PREPARED);
			jq.setParString(1, scenario);
			rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
 
			while (rs.next()) {
				defaultValue = rs.getString(1);
			}
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getDefaultViewForScenario() : ", se);
		} finally {
			  cleanUp();
		}
		
		return defaultValue;
	}
	
	/**
	 * branchIDs is a comma-separated id list, split on the server by TokensBy. Nodes without a Parent or a
	 * Branch are excluded.
	 */
	public Collection<String> getBranchesByIDString(String branchIDs) {
		// Same empty-result handling as getBranchesByIDs: the immutable empty list is replaced by
		// an ArrayList only after the rowset is open.
		Collection<String> branches = Collections.emptyList();
		
		JdmoRowset rs = null;
		
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT Branch FROM dbo.BranchViewNodes ");
			query.append(" WHERE Parent IS NOT NULL AND Branch IS NOT NULL AND ID IN (SELECT value FROM dbo.TokensBy(?,','))");
			
			cat.info(" getBranchesByIDString Query " + query.toString());
			
			JdmoQuery jq = dmo.createQuery(query.toString(), JdmoQuery.TYPE_PREPARED);
			jq.setParString(1, branchIDs);
			rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			branches = new ArrayList<String>();
			while (rs.next()) {
				branches.add(rs.getString(1));
			}
		} catch (Exception se) {
			cat.error("Error in RfsReportParametersDAO.getBranchesByIDString() : ", se);
		} finally {
			  cleanUp();
		}
		
		return branches;
	}
	
	/**
	 * Releases the handle and nulls it; the null check turns repeat calls into no-ops, and nothing
	 * in this class reopens the handle afterwards.
	 */
	public void cleanUp(){
		 if (dmo != null) {
	          dmo.cleanUp();
	          dmo = null;
	      }
	}
}
