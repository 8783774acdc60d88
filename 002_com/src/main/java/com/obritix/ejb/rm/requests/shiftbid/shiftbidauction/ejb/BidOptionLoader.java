/*
 * Loads bid option rows for a bidder, or biddable schedule rows for an auction, from
 * BiddableScheduleLoaderDAO and passes them through SortAndFilter. SortAndFilter filters the rows,
 * sorts them with a comparator chain built from the parameter's sort arrays, then trims them to
 * the page size. The returned pair holds the IDs of every row that passed the filter, in sorted
 * order, plus the first page of rows. Each public method supplies its row-specific comparator
 * through an anonymous subclass and releases the DAO in a finally block.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.BidOptionRowComparator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.BiddableScheduleRowComparator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.RmFilterChain;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao.BiddableScheduleLoaderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;
import com.obritix.ejb.rm.util.ComparatorChain;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import javax.ejb.SessionContext;

/**
 * Implementation of a bid options loader: loads the rows, then filters, sorts
 * and pages them.
 */
public class BidOptionLoader
{

	/**
	 * Holds the call's parameter in a field so the private helpers can read it; sortAndFitler sets
	 * that field, so it must run before any helper.
	 */
	abstract static class SortAndFilter<T extends BiddableScheduleRow>
	{
		BiddableSchedulesForAuctionParameter param;
		SessionContext sessionContext;

		SortAndFilter(SessionContext ctx)
		{
			this.sessionContext = ctx;
		}

		public Pair<List<ID>, List<T>> sortAndFitler(BiddableSchedulesForAuctionParameter param, List<T> scheduleRows)
		{
			this.param = param;
			List<T> fitlerd = filterBidOptions(scheduleRows);

			sortBidOptions(fitlerd);

			return createReturnPair(fitlerd);
		}

		/* get the bid options for the requested page */
		private Pair<List<ID>, List<T>> createReturnPair(List<T> scheduleRows)
		{
			List<ID> allIds = getIDs(scheduleRows);

			// The IDs are collected from the whole filtered and sorted list before paging, so the
			// caller receives every match's ID but only the rows of the first page.
			return new Pair<List<ID>, List<T>>(allIds, adjustForPageSize(scheduleRows));
		}

		private List<T> adjustForPageSize(List<T> bidOptions)
		{
			int pageSize = param.pageSize;
			// With pageSize 20, 50 rows yield a new list of the first 20, while 10 rows are
			// returned as the same list; Integer.MAX_VALUE turns paging off.
			if (pageSize == Integer.MAX_VALUE || bidOptions.size() <= pageSize)
				return bidOptions;

			int numOfBidSchedsNeeded = Math.min(pageSize, bidOptions.size());
			return new ArrayList<T>(bidOptions.subList(0, numOfBidSchedsNeeded));
		}

		private List<ID> getIDs(List<T> bidOptions)
		{
			if (bidOptions.isEmpty())
				return Collections.emptyList();

			List<ID> result = new ArrayList<ID>(bidOptions.size());
			for (T row : bidOptions)
				result.add(row.getID());

			return result;
		}

		private List<T> filterBidOptions(List<T> bidOptions)
		{
			RmFilterChain filter = param.getAdjustedFilter();
			// A null filter or an empty list returns the input list itself, not a copy.
			if (filter == null || bidOptions.isEmpty())
				return bidOptions;

			List<T> result = new ArrayList<T>(bidOptions.size());

			for (T row : bidOptions)
			{
				if (filter.filterSchedule(row))
					result.add(row);
			}

			return result;
		}

		private void sortBidOptions(List<T> bidOptionRows)
		{
			ComparatorChain<T> chain = new ComparatorChain<T>();

			// sortDirection is read with the same index as sortBy, so it must be at least as long
			// as sortBy.
			int[] sortByList = param.sortBy;
			int[] sortDirectionList = param.sortDirection;
			TimeRange[] weekRanges = param.weekRanges;
			Calendar calendar = null;

			for (int i = 0; i < sortByList.length; i++)
			{
				int sortBy = sortByList[i];
				int sortDir = sortDirectionList[i];
				if (sortBy == BiddableSchedule.SORTBY_NONE)
					continue;

				// The calendar is fetched at most once, on the first day criterion; comparators
				// built before that point receive a null calendar.
				if (BiddableSchedule.isSortByCriteriaDay(sortBy) && calendar == null)
				{
					calendar = getCalendar();
				}

				/*
				 * check the ordering (to avoid adding unnecessary comparator)
				 */
				if (i == 0 || sortByList[i - 1] != sortBy || sortDirectionList[i - 1] != sortDir)
				{
					Comparator<T> comp = getComparator(sortBy, sortDir, calendar, weekRanges);
					chain.add(comp);
				}
			}

			// If every entry is SORTBY_NONE, or sortBy is empty, the rows keep their filtered
			// order.
			if (!chain.isEmpty())
				Collections.sort(bidOptionRows, chain);
		}

		abstract Comparator<T> getComparator(int sortBy, int sortDirection, Calendar calendar, TimeRange[] weekRanges);

		/**
		 * Builds a calendar in the time zone of the logged-in user's employee and rethrows any
		 * failure as a runtime exception.
		 */
		private Calendar getCalendar()
		{
			try
			{
				Calendar calInOrgTZ = null;
				ID loginEmpID = RequestUtil.getLoginUserEmpID(sessionContext);
				TimeZone orgTZ = RequestUtil.getTimezoneCurrentForEmployeeID(loginEmpID);
				calInOrgTZ = Calendar.getInstance(orgTZ);
				return calInOrgTZ;
			} catch (Exception e)
			{
				throw RmRuntimeException.toRuntimeException(e);
			}
		}

	}

	SessionContext sessionContext;

	BidOptionLoader(SessionContext sessionContext)
	{
		this.sessionContext = sessionContext;
	}

	public Pair<List<ID>, List<BidOptionRow>> getBidOptionsForBidder(BiddableSchedulesForAuctionParameter param)
	{
		BiddableScheduleLoaderDAO dao = new BiddableScheduleLoaderDAO();

		try
		{
			// The list from the DAO is the list that gets sorted in place when no filter applies.
			List<BidOptionRow> bidOptions = dao.getBidOptionsForBidder(param);
			SortAndFilter<BidOptionRow> sortAndFilter = new SortAndFilter<BidOptionRow>(sessionContext)
			{
				@Override
				public Comparator<BidOptionRow> getComparator(int sortBy, int sortDirection, Calendar calendar,
						TimeRange[] weekRanges)
				{
					return new BidOptionRowComparator(sortBy, sortDirection, param.getLocalizer(), calendar, weekRanges);
				}
			};

			return sortAndFilter.sortAndFitler(param, bidOptions);
		} finally
		{
			// cleanUp runs whether loading, filtering or sorting succeeds or throws.
			dao.cleanUp();
		}
	}

	public Pair<List<ID>, List<BiddableScheduleRow>> getBiddableScheduleRowsForAuction(
			BiddableSchedulesForAuctionParameter param, ID managerEmployeeID)
	{
		BiddableScheduleLoaderDAO dao = new BiddableScheduleLoaderDAO();

		try
		{
			// managerEmployeeID is passed only to the DAO and plays no part in filtering or
			// sorting.
			List<BiddableScheduleRow> bidOptions = dao.getBiddableScheduleRowsForAuction(param, managerEmployeeID);
			SortAndFilter<BiddableScheduleRow> sortAndFilter = new SortAndFilter<BiddableScheduleRow>(sessionContext)
			{
				@Override
				public Comparator<BiddableScheduleRow> getComparator(int sortBy, int sortDirection, Calendar calendar,
						TimeRange[] weekRanges)
				{
					return new BiddableScheduleRowComparator(sortBy, sortDirection, param.getLocalizer(), calendar, weekRanges);
				}
			};

			return sortAndFilter.sortAndFitler(param, bidOptions);
		} finally
		{
			dao.cleanUp();
		}
	}
}
