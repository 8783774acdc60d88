package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.RmFilterChain;

import java.io.Serializable;

/**
 * Parameters for the Bid Options Panel
 */
public class BiddableSchedulesForAuctionParameter implements Serializable
{

	/**
	 * Fixed version, since this parameter is serialized across the remote interface.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The auction whose biddable schedules are loaded.
	 */
	ID auctionID;

	/**
	 * Organization of the bidder.
	 */
	ID bidderOrganizationID;
	/**
	 * Parent organization of the biddable organization.
	 */
	ID parentOrganizationID;
	/**
	 * The bidder whose bid options are loaded.
	 */
	ID shiftBidderID;
	boolean byEmployeeType;

	/**
	 * Multi-sort parameters
	 */
	int[] sortBy =
	{ 1 };
	int[] sortDirection =
	{ 0 };
	/**
	 * page size for chunked load, Integer.MAX_VALUE for no chunking
	 */
	int pageSize = Integer.MAX_VALUE;

	/**
	 * Passed unchanged to the row comparators for sorting.
	 */
	TimeRange[] weekRanges;

	/**
	 * Filters for the rows.
	 */
	RmFilterChain filter;

	/**
	 * Passed to the row comparators when sorting.
	 */
	Localizer localizer;

	public Localizer getLocalizer()
	{
		return localizer;
	}

	public void setLocalizer(Localizer localizer)
	{
		this.localizer = localizer;
	}

	public ID getAuctionID()
	{
		return auctionID;
	}

	public void setAuctionID(ID auctionID)
	{
		this.auctionID = auctionID;
	}

	public ID getBidderOrganizationID()
	{
		return bidderOrganizationID;
	}

	public void setBidderOrganizationID(ID orgID)
	{
		this.bidderOrganizationID = orgID;
	}

	public ID getParentOrganizationID()
	{
		return parentOrganizationID;
	}

	public void setParentOrganizationID(ID orgID)
	{
		this.parentOrganizationID = orgID;
	}

	public ID getShiftBidderID()
	{
		return shiftBidderID;
	}

	public void setShiftBidderID(ID shiftBidderID)
	{
		this.shiftBidderID = shiftBidderID;
	}

	public boolean isByEmployeeType()
	{
		return byEmployeeType;
	}

	public void setByEmployeeType(boolean byEmplType)
	{
		byEmployeeType = byEmplType;
	}

	public int[] getSortBy()
	{
		return sortBy;
	}

	public void setSortBy(int[] sortBy)
	{
		this.sortBy = sortBy;
	}

	public int[] getSortDirection()
	{
		return sortDirection;
	}

	public void setSortDirection(int[] sortDirection)
	{
		this.sortDirection = sortDirection;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int chunkSize)
	{
		this.pageSize = chunkSize;
	}

	public TimeRange[] getWeekRanges()
	{
		return weekRanges;
	}

	public void setWeekRanges(TimeRange[] weekRanges)
	{
		this.weekRanges = weekRanges;
	}

	public RmFilterChain getFilter()
	{
		return filter;
	}

	public void setFilter(RmFilterChain filter)
	{
		this.filter = filter;
	}

	/**
	 * Returns the filter applied to the loaded rows.
	 */
	public RmFilterChain getAdjustedFilter()
	{
		return filter;
	}

}
