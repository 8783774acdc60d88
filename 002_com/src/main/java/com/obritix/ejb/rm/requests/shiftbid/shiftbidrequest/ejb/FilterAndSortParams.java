/*
 * Mutable holder for the values that filter and sort shift bid request ids, filled from a request
 * filter and then handed to the DAO query that selects the ids. Fields left null mean no such
 * filter; the getNullable variants pass the value through JdmoPreparedStatement.nullable, the same
 * wrapper used for statement parameters elsewhere in this package.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;

import java.util.Collection;
import java.util.Date;

/**
 * Params used to filter and sort shift bid requests in the database.
 */
class FilterAndSortParams {
	ID userEmployeeID;
	Collection<ID> organizations;
	/**
	 * Both bounds are taken from the filter's date range; without one, the filling code sets start
	 * and end to the same current time.
	 */
	Date startDate;
	Date endDate;
	/**
	 * Filled from the bid-requested-day filter key.
	 */
	Integer dayOfWeek;
	ID filterByEmployeeID;
	ID supervisorID;
	Integer filterScore;
	/**
	 * Coded as 1 for LT, 2 for EQ and 3 for GT; null when the filter gives no operator.
	 */
	Integer filterScoreOperator;
	/**
	 * Null when not sorting by bidder score; 1 when the sort direction is 0, otherwise 2.
	 */
	Integer sortByScore;

	public ID getUserEmployeeID() {
		return userEmployeeID;
	}

	public void setUserEmployeeID(ID userEmployeeID) {
		this.userEmployeeID = userEmployeeID;
	}

	public Collection<ID> getOrganizations() {
		return organizations;
	}

	/**
	 * The collection is stored as given, so later changes by the caller show through here.
	 */
	public void setOrganizations(Collection<ID> organizations) {
		this.organizations = organizations;
	}

	public ID getFilterByEmployeeID() {
		return filterByEmployeeID;
	}

	public Object getNullableFilterByEmployeeID() {
		return JdmoPreparedStatement.nullable(filterByEmployeeID);
	}

	public void setFilterByEmployeeID(ID filterByEmployeeID) {
		this.filterByEmployeeID = filterByEmployeeID;
	}

	public ID getSupervisorID() {
		return supervisorID;
	}

	public Object getNullableSupervisorID() {
		return JdmoPreparedStatement.nullable(supervisorID);
	}

	public void setSupervisorID(ID supervisorID) {
		this.supervisorID = supervisorID;
	}

	public Integer getDayOfWeek() {
		return dayOfWeek;
	}

	public Object getNullableDayOfWeek() {
		return JdmoPreparedStatement.nullable(dayOfWeek);
	}

	public void setDayOfWeek(Integer dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getFilterScore() {
		return filterScore;
	}

	public Object getNullableFilterScore() {
		return JdmoPreparedStatement.nullable(filterScore);
	}

	public void setFilterScore(Integer filterScore) {
		this.filterScore = filterScore;
	}

	public Integer getFilterScoreOperator() {
		return filterScoreOperator;
	}

	public Object getNullableFilterScoreOperator() {
		return JdmoPreparedStatement.nullable(filterScoreOperator);
	}

	public void setFilterScoreOperator(Integer filterScoreOperator) {
		this.filterScoreOperator = filterScoreOperator;
	}

	public Integer getSortByScore() {
		return sortByScore;
	}

	public Object getNullableSortByScore() {
		return JdmoPreparedStatement.nullable(sortByScore);
	}

	public void setSortByScore(Integer sortByScore) {
		this.sortByScore = sortByScore;
	}
}
