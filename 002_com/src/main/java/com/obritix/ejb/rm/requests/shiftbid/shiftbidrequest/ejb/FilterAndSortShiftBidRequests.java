package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs filtering and sorting for shift bid request ids on the database side and retains the intersection with the
 * given input ids.
 *
 * When sorting by bidder score, the result keeps the order returned by the database; otherwise the input list is
 * reduced with {@code List#retainAll()} and keeps its own order.
 */
class FilterAndSortShiftBidRequests {
	final ID userEmployeeID;
	final List<ID> sortedInputRequestIds;
	final RequestFilter filter;
	final boolean sortByBidderScore;
	final int sortDirection;

	private FilterAndSortShiftBidRequests(ID userEmployeeID, List<ID> sortedRequestIds, RequestFilter filter, boolean sortByBidderScore, int sortDirection) {
		this.userEmployeeID = userEmployeeID;
		this.sortedInputRequestIds = sortedRequestIds;
		this.filter = filter;
		this.sortByBidderScore = sortByBidderScore;
		this.sortDirection = sortDirection;
	}

	private List<ID> execute() {
		// Null or empty input returns an empty list without querying.
		if (sortedInputRequestIds == null || sortedInputRequestIds.isEmpty()) {
			return Collections.emptyList();
		}

		// With no date, day or score filter and no score sort, the input list is returned as is.
		if (!anythingToDo()) {
			return sortedInputRequestIds;
		}

		// An empty database result means nothing passes the filter, so the empty list is returned.
		List<ID> shiftBidRequestIds = getFilterdRequestIdsFromDb();
		if (shiftBidRequestIds.isEmpty()) {
			return shiftBidRequestIds;
		}

		if (sortByBidderScore) {
			return retainIDsInInputList(shiftBidRequestIds);
		}

		// Mutates the caller's list in place and returns it.
		sortedInputRequestIds.retainAll(shiftBidRequestIds);
		return sortedInputRequestIds;
	}

	private boolean anythingToDo() {
		boolean filterByReqDay = filter.isKeySet("bid-requested-day");
		boolean filterByBidderScore = filter.isKeySet("bid-score");
		boolean filterByReqDateRange = filter.isKeySet("request_date_range");
		return filterByReqDay || filterByBidderScore || filterByReqDateRange || sortByBidderScore;
	}

	/**
	 * Keeps the ids from the database result that are also in the input list.
	 */
	private List<ID> retainIDsInInputList(List<ID> shiftBidRequestIds) {
		// Retain only the ids that are in the input list, in the order of the database result
		List<ID> result = new ArrayList<ID>(shiftBidRequestIds.size());
		Set<ID> inputIDs = new HashSet<ID>(sortedInputRequestIds);
		for (ID sortedShiftBidID : shiftBidRequestIds) {
			if (inputIDs.contains(sortedShiftBidID)) {
				result.add(sortedShiftBidID);
			}
		}
		return result;
	}

	private List<ID> getFilterdRequestIdsFromDb() {
		FilterAndSortParams filterParams = new FilterAndSortParams();
		setDates(filterParams);

		filterParams.setUserEmployeeID(userEmployeeID);
		filterParams.setOrganizations(filter.getSelectedOrganizationIDs());
		filterParams.setDayOfWeek(filter.getIntegerValue("bid-requested-day"));
		filterParams.setFilterByEmployeeID(filter.getIDValue("employee"));
		filterParams.setSupervisorID(filter.getIDValue("supervisor"));
		filterParams.setFilterScore(filter.getIntegerValue("bid-score"));
		filterParams.setFilterScoreOperator(getFilterScoreOperator());
		filterParams.setSortByScore(getSortByScore());

		// Detail level 1 only; cleanUp in finally releases the DAO even when the query fails.
		ShiftBidRequestDAO dao = new ShiftBidRequestDAO(1L);
		try {
			return dao.getFilteredRequestIds(filterParams);
		} finally {
			dao.cleanUp();
		}
	}

	private Integer getSortByScore() {
		if (!sortByBidderScore) return null;
		// Direction 0 maps to 1 (ascending); any other value maps to 2.
		if (sortDirection == 0) return 1;
		return 2;
	}

	@SuppressWarnings("unchecked")
	private void setDates(FilterAndSortParams filterParams) {
		// Without a date range both bounds are now, as RmFilterUtil.getStartAndEndDates gives the
		// requests' own query; a range of fewer than two dates throws, and only the first two are used.
		List<Date> dates = (List<Date>) filter.getValueForKey("request_date_range");
		if (dates == null) {
			Date now = new Date();
			dates = Arrays.asList(now, now);
		}
		if (dates.size() < 2) {
			throw new IllegalArgumentException("FilterAndSortShiftBidRequests: " + "Could not extract date range from filter");
		}
		filterParams.setStartDate(dates.get(0));
		filterParams.setEndDate(dates.get(1));
	}

	private Integer getFilterScoreOperator() {
		// A missing operator leaves the score comparison unset; an unknown one throws.
		String scoreOperator = (String) filter.getValueForKey("bid-score-operator");
		if (scoreOperator == null) return null;

		if ("LT".equals(scoreOperator)) {
			return 1;
		} else if ("EQ".equals(scoreOperator)) {
			return 2;
		} else if ("GT".equals(scoreOperator)) {
			return 3;
		}
		throw new IllegalArgumentException("Unknown score operator specified in the filter: " + scoreOperator);
	}

	/**
	 * Entry point; sortDirection matters only when sortByBidderScore is true.
	 */
	public static List<ID> filterAndSort(ID userEmployeeID, List<ID> sortedRequestIds, RequestFilter filter, boolean sortByBidderScore, int sortDirection) {
		FilterAndSortShiftBidRequests filterAndSort = new FilterAndSortShiftBidRequests(userEmployeeID, sortedRequestIds, filter, sortByBidderScore, sortDirection);
		return filterAndSort.execute();
	}
}
