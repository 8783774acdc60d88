package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.BiddableSchedulesForAuctionParameter;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidPreference;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.UnsubmittedShiftBidPreference;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.tree.OrganizationTreeHelper;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.obritix.web.rm.requests.RequestsMH;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Provides methods for working with auctions and auction-related requests.
 */
public class AuctionMH extends ModelHandler {

	/** Creates a new auction. */
	public static ID createAuction(ShiftBidAuction auction)
			throws RmHardValidationException, Exception {
		// Every call here gets its manager through RequestUtil with two null arguments; no manager
		// is cached across calls.
		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.createAuction(auction);
	}

	/** Updates an auction. */
	public static void updateAuction(ShiftBidAuction auction)
			throws RmHardValidationException, Exception {
		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		sbAuctionMgr.updateAuction(auction);
	}

	/** Gets a ShiftBidAuction by ID. */
	public static ShiftBidAuction getAuction(ID id)
			throws RmHardValidationException, Exception {
		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		// getAuctionsByIDs passes the same flag value, so single and bulk fetches return the same
		// detail.
		return sbAuctionMgr.getAuctionByID(id, 4096L);
	}

	/** Gets Colleciton of ShiftBidAuctions for IDs. */
	public static Collection getAuctionsByIDs(Collection auctionIds)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.getAuctionsByIDs(auctionIds, 4096L);
	}

	/** Remove an auction. */
	public static void removeAuction(ID id) throws RmHardValidationException,
			Exception {
		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		// deleteAuctions takes a collection, so the single ID is wrapped in a list of size 1.
		ArrayList idList = new ArrayList(1);
		idList.add(id);
		sbAuctionMgr.deleteAuctions(idList);
	}

	/** Open an auction. */
	public static void openAuction(ID id) throws RmHardValidationException,
			Exception {
		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		sbAuctionMgr.openAuction(id);
	}

	/** Close an auction. */
	public static void closeAuction(ID id, boolean isAddNoneApprBonus)
			throws RmHardValidationException, Exception {
		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		sbAuctionMgr.closeAuction(id, isAddNoneApprBonus);
	}

	/** Returns auctions for the given manager. */
	public static Collection getAuctionsForManager(User user)
			throws RmHardValidationException, Exception {

		// A user without an employee record gets an empty list and no manager is created.
		ID empID = user.getEmployeeID();
		if (empID == null)
			return Collections.emptyList();

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.getAuctionsForManagerEmpID(empID, 8388609L);
	}

	/** Returns auctions in which the given bidder is participating. */
	public static Collection getAuctionsForBidder(User user)
			throws RmHardValidationException, Exception {

		// Same rule as for managers: no employee ID means an empty list.
		ID empID = user.getEmployeeID();
		if (empID == null)
			return Collections.emptyList();

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.getAuctionsForBidderEmpID(empID, 8388609L);
	}

	/** Returns auctions for the given manager, including campaign data. */
	public static Collection getAuctionsForManagerWithCampaign(User user)
			throws RmHardValidationException, Exception {

		// Same empty-list rule; only the fetch flags differ from getAuctionsForManager.
		ID empID = user.getEmployeeID();
		if (empID == null)
			return Collections.emptyList();

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.getAuctionsForManagerEmpID(empID, 8392704L);
	}

	/**
	 * Returns a collection of BiddableScheduleRow. Filters for schedules with
	 * the supplied ids.
	 * 
	 * @param biddableSchedueIDs
	 *            list of schedule ids to be included
	 * @exception Exception
	 */
	public static Collection<BiddableScheduleRow> getBiddableScheduleRows(
			Collection<ID> biddableSchedueIDs) throws Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);

		return sbAuctionMgr.getBiddableScheduleRows(biddableSchedueIDs);
	}

	/**
	 * Returns a collection of BidOptionRow. Filters for schedules with the
	 * supplied ids
	 * 
	 * @param auctionID
	 *            the auction
	 * @param bidderID
	 *            the bidder
	 * @param biddableSchedueIDs
	 *            list of schedule ids to be included
	 * @exception Exception
	 */
	public static Collection<BidOptionRow> getBidOptionsRows(ID auctionID,
			ID bidderID, Collection<ID> biddableSchedueIDs) throws Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);

		return sbAuctionMgr.getBidOptionsRows(auctionID, bidderID,
				biddableSchedueIDs);

	}

	/**
	 * Returns the requested page of BiddableScheduleRow's
	 * 
	 * @param auctionID
	 *            ID of the auction for which the schedules are to be returned
	 *            for.
	 * @param organizationID
	 *            ID of the topmost organization from which the schedules are to
	 *            be filtered. Only the schedules for the subtree of
	 *            organizationID is returned.
	 * @param sortColumn
	 *            sorting criteria.
	 * @param isSortAscending
	 *            specifies the sort order.
	 * @param pageSize
	 *            the number of rows in page of data.
	 * @return A Pair holding a List of IDs and the list of
	 *         BiddableScheduleRow's.
	 */
	@SuppressWarnings("unchecked")
	public static Pair<List<ID>, List<BiddableScheduleRow>> getBiddableScheduleRowsForAuction(
			ID auctionID, ID organizationID, String sortColumn,
			boolean isSortAscending, int pageSize, TimeRange[] weekRanges,
			ID managerEmployeeID) throws Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);

		// check sort order
		int iSortOrder = isSortAscending ? 0 : 1;

		// check sort column
		int iSortColumn = StringUtil.isEmpty(sortColumn) ? 1
				: Integer.parseInt(sortColumn);

		BiddableSchedulesForAuctionParameter param = new BiddableSchedulesForAuctionParameter();
		param.setAuctionID(auctionID);
		param.setParentOrganizationID(organizationID);
		param.setPageSize(pageSize);
		// Only one sort key and one direction are sent, so both arrays have length 1 and must stay
		// the same length.
		param.setSortBy(new int[] { iSortColumn });
		param.setSortDirection(new int[] { iSortOrder });
		param.setWeekRanges(weekRanges);

		return sbAuctionMgr.getBiddableScheduleRowsForAuction(param,
				managerEmployeeID);
	}

	/**
	 * Returns the requested page of BidOptionRow's for the ShiftBidder
	 * associated to given employee and auction.
	 * 
	 * @param param
	 *            BiddableSchedulesForAuctionParameter to specify which
	 *            BidOptionRow need to be returned. Typical information that
	 *            should be set are the sort column, sort direction, pageIndex
	 *            and the pageSize.
	 * @return A Pair holding a List of IDs and the list of BidOptionRow's.
	 */
	@SuppressWarnings("unchecked")
	public static Pair<List<ID>, List<BidOptionRow>> getBidOptionsForBidder(
			BiddableSchedulesForAuctionParameter param)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);

		return sbAuctionMgr.getBidOptionsForBidder(param);
	}

	/**
	 * Update the bonus information of a set of given BiddableSchedules.
	 * 
	 * @param auctionID
	 *            ID of the auction for which the schedules belong to.
	 * @param bonusMap
	 *            Map from ID of BiddableSchedule to an String that is the bonus
	 *            for that schedule
	 */
	@SuppressWarnings("unchecked")
	public static void updateSchedulesBonus(ID auctionID,
			Map<ID, String> bonusMap) throws RmHardValidationException,
			Exception {
		if (bonusMap.isEmpty())
			return;

		// The list is sized to the map, since exactly one schedule object is built per entry.
		List<BiddableSchedule> bsList = new ArrayList<BiddableSchedule>(
				bonusMap.size());
		for (Map.Entry<ID, String> entry : bonusMap.entrySet()) {

			ID bsID = entry.getKey();
			// Each schedule object carries only its ID and the changed fields, not a full record.
			BiddableSchedule bs = new BiddableSchedule(1L);
			bs.setID(bsID);

			String strBonus = entry.getValue();
			// A null value leaves the bonus unset on this schedule, and an empty string becomes 0.
			// Any other value must parse as an int or NumberFormatException escapes before
			// anything is saved.
			if (strBonus != null) {
				int intBonus = StringUtil.isEmpty(strBonus) ? 0 : Integer
						.parseInt(strBonus);
				bs.setBonusPoints(intBonus);
			}
			bsList.add(bs);
		}

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		// A null ID set is passed here, unlike updateSchedulesBonusAndDescription, which passes
		// the description keys.
		sbAuctionMgr.updateBonusAndDescriptions(bsList, null);
	}

	public static void updateSchedulesBonusAndDescription(ID auctionID,
			Map<ID, String> bonusMap, Map<ID, String> descriptionMap)
			throws RmHardValidationException, Exception {
		if ((bonusMap.isEmpty()) || (descriptionMap.isEmpty())) {
			// Nothing is sent unless both maps have entries, so a bonus-only change with an empty
			// description map is dropped here. Only schedules keyed in bonusMap are built; an ID
			// present only in descriptionMap is not updated.
			return;
		}
		List<BiddableSchedule> bsList = new ArrayList<BiddableSchedule>(
				bonusMap.size());
		for (Map.Entry<ID, String> entry : bonusMap.entrySet()) {

			ID bsID = entry.getKey();
			BiddableSchedule bs = new BiddableSchedule(1L);
			bs.setID(bsID);

			String strBonus = entry.getValue();
			if (strBonus != null) {
				int intBonus = StringUtil.isEmpty(strBonus) ? 0 : Integer
						.parseInt(strBonus);
				bs.setBonusPoints(intBonus);
			}

			// The description is looked up by the same schedule ID as the bonus. A null lookup
			// leaves the description unset on the outgoing object.
			String description = descriptionMap.get(bsID);
			if (description != null) {
				// An empty description is sent as null, while a null one is never set at all; the
				// descriptionIDs passed below tell the manager which schedules' descriptions to
				// write.
				description = StringUtil.isEmpty(description) ? null
						: description;
				bs.setDescription(description);
			}
			bsList.add(bs);
		}

		// Every key of descriptionMap is passed, including IDs that never appear in bonusMap and
		// so have no object in bsList.
		Set<ID> descriptionIDs = descriptionMap.keySet();

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		sbAuctionMgr.updateBonusAndDescriptions(bsList, descriptionIDs);
	}

	/**
	 * Returns a collection of ShiftAssignment. Filters for schedules with
	 * supplied ids.
	 * 
	 * @param scheduleIDs
	 *            list of schedule ids to be included
	 * @exception Exception
	 */
	public static Collection<ShiftAssignment> getShiftAssignments(
			Collection<ID> scheduleIDs) throws RmHardValidationException,
			Exception {
		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.getShiftAssignments(scheduleIDs);
	}

	/** Gets id-name pairs for work patterns in the given organizations. */
	public static Collection getWorkPatternIDNamePairs(Collection orgIDs)
			throws RemoteException, BbmFinderException, BbmEJBCreateException {
		// Work-pattern and shift pairs come from the work-rule manager, not the auction manager.
		EmpWorkRuleManager empWorkRuleManager = WfmManagerFactory
				.getEmpWorkRuleManager();
		return empWorkRuleManager.getWorkPatternIDNamePairs(orgIDs);
	}

	/** Gets id-name pairs for shifts in the given organizations. */
	public static Collection getShiftIDNamePairs(Collection orgIDs)
			throws RemoteException, BbmFinderException, BbmEJBCreateException {
		EmpWorkRuleManager empWorkRuleManager = WfmManagerFactory
				.getEmpWorkRuleManager();
		return empWorkRuleManager.getShiftIDNamePairs(orgIDs);
	}

	/** Get available template names for employee */
	public static List<String> getTemplateNames(ID auctionID,
			Collection<ID> orgIDs, ID bidderID, boolean byEmplType)
			throws RmHardValidationException, Exception {
		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.getTemplateNames(auctionID, orgIDs, bidderID,
				byEmplType);
	}

	/**
	 * Gets id-name pairs of the employee templates of the auction's scheduling period that the
	 * auction's biddable schedules were made from (in the organization, when one is given; of the
	 * bidder's employee type, when the auction is limited to one).
	 */
	public static Collection<IDStringPair> getTemplateIDNamePairs(RequestContext context,
			ID auctionID, ID orgID, ID bidderID) throws RmHardValidationException, Exception {
		ShiftBidAuction auction = getAuction(auctionID);
		Collection<ID> orgIDs = (orgID == null) ? null : Collections.singletonList(orgID);
		Set<String> templateNames = new HashSet<String>(getTemplateNames(auctionID, orgIDs,
				bidderID, auction.getEmployeeTypeSid() != 0));
		Collection templates = WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode())
				.getEmployeeTemplatesInSP(auction.getOptMethods().getSP().getID());
		List<IDStringPair> pairs = new ArrayList<IDStringPair>();
		for (Object o : templates) {
			EmployeeTemplate template = (EmployeeTemplate) o;
			if (templateNames.contains(template.getName())) {
				pairs.add(new IDStringPair(template.getID(), template.getName()));
			}
		}
		return pairs;
	}

	/** Get an employee name given their ShiftBidder ID. */
	public static EmployeeName getEmployeeNameByBidderID(RequestContext context,
			ID bidderID) throws RmHardValidationException, Exception {

		// The bidder must exist. Its employee ID is then used to resolve the name in this request
		// context.
		ShiftBidder bidder = AuctionMH.getShiftBidderByID(bidderID);
		ID empID = bidder.getEmployeeID();
		return EmployeeModelHandler.getEmployeeNameByID(context, empID);
	}

	/** Gets a ShiftBidder by its ID. */
	public static ShiftBidder getShiftBidderByID(ID bidderID)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		// The bidder is fetched with the same flag value as getShiftBidder.
		return sbAuctionMgr.getShiftBidderByID(bidderID, 1L);
	}

	/**
	 * Gets a ShiftBidder for a given auction and employee.
	 * 
	 * @param auctionID
	 *            The auction to search.
	 * @param empID
	 *            The employee to return bidder for.
	 */
	public static ShiftBidder getShiftBidder(ID auctionID, ID empID)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.getShiftBidderForEmpID(empID,
				auctionID, 1L);
	}

	public static Collection<ShiftBidder> getBasicShiftBidderForEmpAndAuctions(
			ID employeeID, Collection<ID> auctionIDs) throws Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.getBasicShiftBidderForEmpAndAuctions(employeeID,
				auctionIDs);
	}

	/**
	 * Gets the requested page of bidders for an auction.
	 * 
	 * @param auctionID
	 *            The auction to search.
	 * @param orgID
	 *            The topmost organization for which the bidder lists should be
	 *            filtered for.
	 * @param sortColumn
	 *            Sort column for which the bidder lists should be sorted by;
	 *            can be null
	 * @param isSortAscending
	 *            Sorting order
	 * @param blockSize
	 *            Size of each strip of data.
	 * @return Pair with two elements where the second element is the strip of
	 *         data to be displayed in the current page.
	 */
	public static Pair getBidders(ID auctionID, ID orgID, String sortColumn,
			boolean isSortAscending, int blockSize)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);

		// check sort order
		int iSortOrder = isSortAscending ? 0 : 1;

		// check sort column
		int iSortColumn = StringUtil.isEmpty(sortColumn) ? 1
				: Integer.parseInt(sortColumn);

		// validate security
		return sbAuctionMgr.getShiftBiddersForAuction(auctionID, orgID, true,
				iSortColumn, iSortOrder, blockSize,
				PrivilegeKeys.SB_MODIFYPEOPLEINAUCTIONS_ID,
				17039369L);
	}

	/**
	 * Gets the collection of bidder for a given auction.
	 * 
	 * @param auctionID
	 *            The auction to search.
	 * @param orgID
	 *            The topmost organization for which the bidder lists should be
	 *            filtered for.
	 * @return Collection of bidders for the selected auction. This collection
	 *         contains objects of type ShiftBidder.
	 */
	@SuppressWarnings("unchecked")
	public static Collection getBidders(ID auctionID, ID orgID)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);

		// check sort order
		int iSortOrder = 0;

		// check sort column
		int iSortColumn = 1;

		// validate security
		return ((Collection) sbAuctionMgr.getShiftBiddersForAuction(auctionID,
				orgID, true, iSortColumn, iSortOrder, Integer.MAX_VALUE,
				PrivilegeKeys.SB_MODIFYPEOPLEINAUCTIONS_ID,
				17039369L).getSecond());
	}

	/**
	 * Given a collection of bidder ids, returns the collection of ids of
	 * bidders ranked right after the bidders with bidderIDs.
	 * 
	 * @param auctionID
	 *            The auction to search.
	 * @param bidderIDs
	 *            Collection of IDs for which the next bidder ids should be
	 *            obtained.
	 * @return Collection of IDs of next bidders after the bidders for the
	 *         supplied collection of bidder IDs.
	 */
	public static Collection getNextShiftBidders(ID auctionID,
			Collection bidderIDs) throws Exception, RmHardValidationException {
		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		// Uses the same fetch flags as getBidders, so the bidders come back with matching detail.
		return sbAuctionMgr.getNextShiftBidders(auctionID, bidderIDs,
				17039369L);
	}

	/**
	 * Returns the list of bidders added to an auction.
	 * 
	 * @param auctionID
	 *            ID of the auction for which the bidders added should be
	 *            listed.
	 * @return List of ShiftBidder objects.
	 */
	public static Collection getBiddersAddedToAuction(ID auctionID)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);

		// check sort order
		int iSortOrder = 0;

		// check sort column
		int iSortColumn = 9;

		// validate security
		return ((Collection) sbAuctionMgr.getShiftBiddersForAuction(auctionID,
				null, false, iSortColumn, iSortOrder, Integer.MAX_VALUE,
				PrivilegeKeys.SB_MODIFYPEOPLEINAUCTIONS_ID,
				9L).getSecond());
	}

	/** Gets the org ID for an employee. */
	public static ID getOrgIDForEmp(RequestContext context, ID empID)
			throws Exception {
		ID orgID = null;
		// A null employee yields a null org ID without a lookup.
		if (empID != null)
			orgID = OrganizationModelHandler.getEmployeeOrgID(context, empID);
		return orgID;
	}

	/** Gets max pref level for employee. */
	public static int getEmpMaxPrefLevel(RequestContext context, ID empID)
			throws RemoteException, BbmException {
		// The max preference level comes from the employee's organization setting, not from the
		// auction.
		OrganizationSetting orgSetting = RequestsMH.getOrgSettingForEmployee(
				context, empID);
		return orgSetting.getShiftBidMaxPref();
	}

	/**
	 * Updates ShiftBidder information.
	 * 
	 * @param auctionID
	 *            ID of the auction for which the ShiftBidder is to be updated.
	 * @param bonusMap
	 *            Map from ID of ShiftBidder to an String that is the bonus for
	 *            that shiftBidder.
	 * @param deadlineMap
	 *            Map from ID of ShiftBidder to a Date that is the deadline for
	 *            that shiftBidder.
	 */
	@SuppressWarnings("unchecked")
	public static void updateShiftBidders(ID auctionID, Map bonusMap,
			Map deadlineMap) throws RmHardValidationException, Exception {
		// Deadlines are only read for bidders keyed in bonusMap, so an empty bonusMap skips every
		// deadline change too.
		if (bonusMap.isEmpty())
			return;

		// One bidder object is built per bonusMap entry, so the list is sized to the map.
		List bidderList = new ArrayList(bonusMap.size());
		for (Iterator it = bonusMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			ID bidderID = (ID) entry.getKey();

			// Each bidder object carries only its ID and the changed bonus and deadline.
			ShiftBidder sb = new ShiftBidder(1L);
			sb.setID(bidderID);

			Object value = entry.getValue();
			if (value != null) {
				// Unlike the schedule bonus, an empty string is not turned into 0 here. It throws
				// NumberFormatException, as does any non-numeric text. Values must be Strings or
				// the cast fails.
				sb.setBonusThisAuction(Integer.parseInt((String) value));
			}

			// deadlineMap values must be Dates. A bidder with no entry keeps its deadline
			// unchanged.
			Date deadline = (Date) deadlineMap.get(bidderID);
			if (deadline != null) {
				sb.setDeadlineDate(deadline);
			}

			bidderList.add(sb);
		}

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		sbAuctionMgr.updateShiftBiddersForAuction(auctionID, bidderList);
	}

	/** Starts auction serialization */
	public static void startAuctionSerialization(Collection bidderIDs,
			int rankBy, int thinkTime, ID auctionID)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		// The manager takes thinkTime before rankBy, the reverse of this method's own parameter
		// order; swapping them here would silently exchange the two ints.
		sbAuctionMgr.startAuctionSerialization(auctionID, bidderIDs, thinkTime,
				rankBy);
	}

	/** Stops auction serialization */
	public static void stopAuctionSerialization(ID auctionID)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		sbAuctionMgr.stopAuctionSerialization(auctionID);
	}

	/** Returns data about serialized auction */
	public static SerializedAuction getSerializedAuction(ID auctionID)
			throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		return sbAuctionMgr.getSerializedAuction(auctionID);
	}

	/**
	 * Adds a set of Shift Bidder to an auction.
	 * 
	 * @param bidderIDs
	 *            A set of bidder ids to be added.
	 * @param deadline
	 *            Request date deadline of participatnes for the auction. Can be
	 *            null.
	 */
	public static void addShiftBidderToAuction(Collection bidderIDs,
			Date deadline, ID auctionID) throws RmHardValidationException,
			Exception {

		// An empty ID collection returns before a manager is created.
		if (bidderIDs.isEmpty())
			return;

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		sbAuctionMgr.addShiftBiddersToAuction(auctionID, bidderIDs, deadline);
	}

	/**
	 * Removes a set of Shift Bidder from an auction.
	 * 
	 * @param bidderIDs
	 *            IDs of bidders to be removed from auction.
	 */
	public static void removeShiftBidderFromAuction(Collection bidderIDs,
			ID auctionID) throws RmHardValidationException, Exception {

		ShiftBidAuctionManager sbAuctionMgr = RequestUtil
				.getShiftBidAuctionMgr(null, null);
		sbAuctionMgr.removeShiftBiddersFromAuction(auctionID, bidderIDs);
	}

	/** Validates and returns a new request with correct rank. */
	public static ShiftBidRequest validateRequestAndComputeRank(
			ShiftBidRequest request) throws RmHardValidationException,
			Exception {

		ShiftBidRequestManager sbrMgr = RequestUtil
				.getShiftBidRequestManager(null, null);
		// The manager returns a new request object carrying the computed rank; the argument is not
		// what callers should keep.
		return (ShiftBidRequest) sbrMgr.validateRequestAndComputeRank(request);
	}

	/** Creates a request for an auction. */
	public static ID createRequest(ShiftBidRequest request, String comment)
			throws RmHardValidationException, Exception {

		ShiftBidRequestManager sbrMgr = RequestUtil
				.getShiftBidRequestManager(null, null);
		return sbrMgr.createRequest(request, comment);
	}

	/** Updates a request for an auction. */
	public static void updateRequest(ShiftBidRequest request, String comment)
			throws RmHardValidationException, Exception {

		ShiftBidRequestManager sbrMgr = RequestUtil
				.getShiftBidRequestManager(null, null);
		sbrMgr.updateRequest(request, comment);
	}

	/**
	 * Returns a ShiftBidRequest record resolving shift, work rule and organiaztion
	 * information that are attached to each ShiftBidPreference (BidOption).
	 */
	@SuppressWarnings("unchecked")
	public static ShiftBidRequest getRequest(ID id, boolean isSoftValExec)
			throws RmHardValidationException, Exception {

		ShiftBidRequestManager sbrMgr = RequestUtil
				.getShiftBidRequestManager(null, null);
		// The true argument asks for the bid options to be loaded with the request; isSoftValExec
		// is passed through unchanged.
		return (ShiftBidRequest) sbrMgr.getRequestByID(id, true, // getBidOptions
				isSoftValExec, 541735L);
	}

	/** Gets id of the approved request for a bidder in given auction. */
	public static ID getApprovedRequestID(ID shiftBidderID, ID auctionID)
			throws Exception {

		ShiftBidRequestManager sbrMgr = RequestUtil
				.getShiftBidRequestManager(null, null);
		return sbrMgr.getApprovedRequestID(shiftBidderID, auctionID);
	}

	/** Withdraws an approved request with comment. */
	public static void withdrawApprovedBidRequest(ShiftBidRequest req,
			String comment) throws Exception {

		ShiftBidRequestManager sbrMgr = RequestUtil
				.getShiftBidRequestManager(null, null);
		sbrMgr.withdrawApprovedBidRequest(req, comment);
	}

	/**
	 * Returns the unsubmitted schedule preferences by auction id and employee id.
	 * @param auctionID ID of the auction
	 * @param employeeID ID of the employee
	 * @return Map of biddable schedule id to ShiftBidPreference.
	 */
	public static Map<ID, ShiftBidPreference> getUnsubmittedSchedulePreference(ID auctionID, ID employeeID) {
		try {
			ShiftBidRequestManager mgr = RequestUtil.getShiftBidRequestManager(null, null);
			// Checked exceptions from the manager are rethrown as runtime exceptions.
			return mgr.getUnsubmittedSchedulePreference(auctionID, employeeID);
		} catch (Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
	}
	
	/**
	 * Persists a collection of UnsubmittedShiftBidPreference objects.
	 * 
	 * @param preferences collection of preferences with their information
	 */
	public static void updateUnsubmittedSchedulePreference(Collection<UnsubmittedShiftBidPreference> preferences) {
		try {
			ShiftBidRequestManager mgr = RequestUtil.getShiftBidRequestManager(null, null);
			// Checked exceptions are rethrown unchecked, so a failed save reaches the caller as a
			// runtime exception.
			mgr.updateUnsubmittedSchedulePreference(preferences);
		} catch (Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
	}

	public static void createRequestsFromUnsubmittedPreferences(RequestContext context,
			ID auctionID, ID bidderID,
			ID employeeID) {
		try {
			ShiftBidAuctionManager sbAuctionMgr = RequestUtil
					.getShiftBidAuctionMgr(null, null);
			// The auction is loaded first because the minimum number of bids is computed from it
			// for this employee.
			ShiftBidAuction auction = sbAuctionMgr.getAuctionByID(auctionID, 1L);
			
			ShiftBidRequestManager sbrMgr = RequestUtil
					.getShiftBidRequestManager(null, null);
			int minimumBidSubmissions = ShiftBidAuctionUtil.calculateShiftBidderMinimumNumberOfBidsForEmployee(auction, employeeID);
			
			OrganizationSetting orgSetting = RequestsMH
					.getOrgSettingForEmployee(context, employeeID);
			// Whether preferences must be unique is taken from the employee's organization
			// setting, not from the auction.
			boolean enforceUniquePreferences = orgSetting.getEnforceUniquePreferences();
			
			sbrMgr.createRequestsFromUnsubmittedPreferences(auction, bidderID, minimumBidSubmissions, enforceUniquePreferences);
		} catch (Exception e) {
			// Checked failures from any step are rethrown unchecked, so callers need no throws
			// clause.
			throw RmRuntimeException.toRuntimeException(e);
		}
		
		
		
	}

	/**
	 * Get a count of the number of shifts that are available to be scheduled given one of each of the submitted bids
	 * @param auctionID the auction in question
	 * @param bidderID the auction bidder
	 * @return the number of shifts that the bidder should be able to get from the auction
	 */
	public static int getAvailableShiftsForSubmittedBids(ID auctionID, ID bidderID) {
		try {
			ShiftBidRequestManager mgr = RequestUtil.getShiftBidRequestManager(null, null);
			// Checked exceptions are rethrown unchecked; there is no fallback count.
			return mgr.getAvailableShiftsForSubmittedBids(auctionID, bidderID);
		} catch (Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
	}

	/** Resolves an employee id to the employee rank*/
	public static int getEmployeeRankFromEmployeeID(RequestContext context,
			ID employeeID) {
		// A null employee ID yields rank 0 without a lookup.
		if (employeeID == null) {
			return 0;
		}
		try {
			Employee emp = WorkResourceModelHandler.getWorkResourceManager(context)
					.getEmployeeByID(employeeID, null, 2L);
			return emp.getRank();
		} catch (Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
		
	}
	
	/** Gets all the viewable orgs to which the service provider can see **/
	public static Collection<Organization> getLinkedViewableOrgsBySid(
			RequestContext context, ID spId, Collection<ID> userScopeOrgIds) throws BbmException, RemoteException {
		Collection<ID> spOrgIDs = CampaignModelHandler.getLinkedOrgsforSP(context,
				spId);
		// A HashSet holds the org IDs, so an ID repeated in spOrgIDs is looked up once.
		Collection<ID> viewableOrgIds = new HashSet<ID>();
		Collection<Organization> spOrgs = Collections.emptyList();
		// Keeps only the provider's linked orgs that are also in the user's scope. The result is
		// the intersection of the two collections.
		for (ID orgId : spOrgIDs) {
			if (userScopeOrgIds.contains(orgId)) {
				viewableOrgIds.add(orgId);
			}
		}
		// The organization lookup is skipped when the intersection is empty, and an empty list is
		// returned instead.
		if ( !viewableOrgIds.isEmpty() ) {
			spOrgs =OrganizationModelHandler.getOrganizationsByIDs(context, viewableOrgIds);
		}
		else {
			spOrgs = Collections.emptyList();
		}
		return spOrgs;
	}
	
	/**
	 * Obtain the name and IDs of all auctions that are associated with the given set of organizations.
	 * @param organizationIDs the collection of Organization IDs as {@link ID} objects.
	 * @return a collection of {@link StringsPair} objects.
	 */
	public static Collection<StringsPair> getAuctionNamesInGiveOrgIds(Collection<ID> organizationIDs) {
		try {
			ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr(null, null);
			// Checked failures are rethrown unchecked rather than returning an empty collection.
			return sbAuctionMgr.getAuctionNamesInGiveOrgIds(organizationIDs);
		} catch(Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
	}

	public static Collection<StringsPair> getOrgStringsPairs( Collection<Organization> orgs, RequestContext context) {
        // Only the exact string "true" turns on the indented tree; a missing property or any other
        // value gives the flat list.
        boolean isOrgListHierarchical = "true".equals( context.getUserProperty( "UserShowOrgListHierarchical" ) );
		Collection<StringsPair> options = new ArrayList<StringsPair>();
		if ( isOrgListHierarchical ) {
			// The tree helper replaces the empty list created above, so nothing added earlier
			// would survive.
			options = OrganizationTreeHelper.createIndentedOrgNameList( orgs, context.getLocalizer() );
		} else {
			// The flat list keeps the order of orgs, with the org ID text as key and the org name
			// as label.
			for(Organization org: orgs) {
				ID orgId = org.getID();
				options.add(new StringsPair( orgId.toString(), org.getName()));
			}
		}
		return options;
		
	}
	
	/**
	 * Get a ShiftAssignment for an existing biddable shift assignment.
	 * @param biddableShiftAssignmentID the ID of the biddable shift assignment
	 * @return ShiftAssignment object
	 */
	public static ShiftAssignment getBiddableShiftAssignment(ID biddableShiftAssignmentID) {
		try {
			ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr(null, null);
			// Checked failures are rethrown unchecked.
			return sbAuctionMgr.getBiddableShiftAssignment(biddableShiftAssignmentID);
		} catch (Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
	}
	
	/**
	 * Get a list of the skill ids associated with a biddable schedule.
	 * @param biddableScheduleID the ID for the biddable schedule
	 * @return a list of skill IDs 
	 */
	public static List<ID> getSkillIdsForBiddableSchedule(ID biddableScheduleID) {
		try {
			ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr(null, null);
			// Checked failures are rethrown unchecked.
			return sbAuctionMgr.getSkillIdsForBiddableSchedule(biddableScheduleID);
		} catch (Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
	}
	
	/**
	 * Resynchronizes the auction's biddable schedules with the currently required skills.
	 * When updating, the caller must be allowed to modify the auction.
	 * @param auctionID the ID of the auction
	 * @param update True causes the auction's schedules to be updated. False will only
	 * 						  report the number of bidder preferences and requests that will be 
	 * 	                      invalid.
	 * @return a localized message with the counts of invalid preferences and requests
	 * @see ShiftBidAuctionManager#resynchronizeAuctionSchedules(ID, boolean)
	 */
	public static String resynchronizeAuctionSchedules(RequestContext context, ID auctionID, boolean update) {
		
		Localizer localizer = context.getLocalizer();
		ResourceBundle bundle = localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		// The permission check runs only when update is true, and before the manager call, so an
		// unauthorized caller changes nothing. A report-only call (update false) needs no modify
		// right.
		if (update && !AuctionUtil.canModifyAuction(context, auctionID)) {
			throw RmRuntimeException.i18n(localizer,bundle,"UNAUTHORIZED");
		}

		try {
			ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr(null, null);
			Map<String, String> messages = sbAuctionMgr.resynchronizeAuctionSchedules(auctionID, update);
			// Either count may be missing from the returned map; it is then shown as "0" so the
			// message always gets two arguments.
			String preferencesInvalid = messages.get("PREFERENCES_INVALID");
			String requestsInvalid = messages.get("REQUESTS_INVALID");
			
			// The same two counts fill a confirmation text before an update and a result text
			// after one.
			String key= update ? "RESYNC_BID_SCHEDULES_AFTER_UPDATE_MSG" : "RESYNC_BID_SCHEDULES_CONFIRM_MSG";
			return localizer.i18n(
					bundle,
					key,
					preferencesInvalid == null ? "0" : preferencesInvalid,
					requestsInvalid == null ? "0" : requestsInvalid);
			
		} catch (Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
	}
	
}
