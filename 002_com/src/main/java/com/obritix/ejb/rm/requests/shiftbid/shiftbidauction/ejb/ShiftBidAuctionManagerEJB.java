/*
 * Runs shift bid auction operations: creating, updating, opening, closing and deleting auctions,
 * driving serialized auctions that add bidders one at a time, and fetching, paging, validating and
 * updating an auction's bidders. Most public methods log their start, turn on the thread-local
 * cache, open DAOs and delegate, then in finally release the cache and the DAOs they created.
 * Expected exceptions are rethrown, hard validation failures are logged at debug level, and
 * anything else is wrapped into a declared type. Auction writes first pass validateAuction, whose
 * checks throw at the first failure. Helpers given a DAO leave its cleanup to the caller.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.BiddableScheduleDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.BiddableScheduleMiscDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao.BiddableScheduleLoaderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Priority;

/**
 * Session bean implementation of IShiftBidAuctionManager.
 *
 */

public class ShiftBidAuctionManagerEJB extends SessionEJBBase implements IShiftBidAuctionManager {
	/**
	 * Registers the class name with the base class through init. CLASS_NAME is a static constant,
	 * so it is already set when the constructor runs even though it is declared further down.
	 */
	public ShiftBidAuctionManagerEJB () {
		super.init(CLASS_NAME);
	}

	/**
	 * Full class name, used to name the log category and as the prefix of every setter ID handed
	 * to the thread-local cache helpers: the class name, a dot, then the method name, as in the
	 * createAuction setter ID.
	 */
	private static final String CLASS_NAME = ShiftBidAuctionManagerEJB.class.getName();

	/**
	 * Static log category shared by every instance of the bean and also exposed through
	 * getCategory.
	 */
	private static final Category m_cat = Log.initCategory(CLASS_NAME);

	/**
	 * Shared result that getShiftBiddersForAuction returns when the login user may see no org of
	 * the auction. Both lists come from Collections.emptyList, so they are immutable, and a caller
	 * that tries to add to them gets UnsupportedOperationException.
	 */
	private static final Pair m_emptyCollsPair = new Pair(Collections.emptyList(),Collections.emptyList());

	/**
	 * Static map shared by all bean instances loaded by the same class loader, created with room
	 * for 32 entries. A plain HashMap has no synchronization of its own.
	 */
	private static Map m_aucIDToLastSynchTimeUsingAuditTrailMap = new HashMap(32);
    /**
     * Scope type passed with a privilege name to User.getAuthorizedScopes in
     * getCampaignsWithPrivilege, whose result is then used as the list of campaign IDs.
     */
    private static final short CPG_SCOPE = 3;

	protected Category getCategory() {
		return m_cat;
	}

	/**
	 * Create an ShiftBidAuction using the given VO and returns the created
	 * ID.
	 * @param sbAuctionVO
	 * @return
	 * @throws BbmCreateException
	 * @throws RmHardValidationException
	 */
	public ID createAuction(ShiftBidAuction sbAuctionVO) throws BbmCreateException,RmHardValidationException {
		// Steps run in a fixed order. The scheduling period is loaded first because its start, end
		// and campaign ID are copied into the VO before defaults and validation read them.
		// Validation runs before any insert, so a rejected auction writes nothing. The auction row
		// is created before the biddable schedules because createBiddableSchedules needs the ID
		// that createAuction returns.
		final String _method_ = "createAuction";
                methodStart(_method_, sbAuctionVO);
		ShiftBidAuctionDAO auctionDao = null;
		ShiftBidderDAO bidderDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        // The returned flag records whether this call turned the cache on. It is
                        // handed to disableThreadLocalCacheIf in finally, so undoing the cache
                        // state is tied to what this call set.
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			ID spID = sbAuctionVO.getSPID();
			CampaignManager campMgr = WfmManagerFactory.getCampaignManager();
			SchedulingPeriod schedPeriod = campMgr.getSchedulingPeriodByID(spID);
			// A null lookup means the SPID names no scheduling period, and creation stops before
			// anything is written.
			if (schedPeriod == null) {
				throw RequestUtil.createRmException("SPID_INVALID", spID, m_cat);
			}

			sbAuctionVO.getSetters().setSchedulingPeriodStartTime(schedPeriod.getStartTime());
			sbAuctionVO.getSetters().setSchedulingPeriodEndTime(schedPeriod.getEndTime());
			sbAuctionVO.getSetters().setCampaignID(schedPeriod.getCampaignID());
			assignDefaultsForAuctionVO(sbAuctionVO);
			// The bidder DAO is built on the auction DAO's DMO, so the auction, biddable schedule
			// and bidder writes below all go through that one DMO. Both DAOs are still cleaned up
			// separately in finally.
			auctionDao = new ShiftBidAuctionDAO(1L);
			bidderDAO = new ShiftBidderDAO(auctionDao.getDMO(), 1L);
			// Action type 1 selects the create checks. The original auction is null because
			// nothing is stored yet, and both DAOs are passed in so validateAuction neither
			// creates nor cleans up its own.
			validateAuction(sbAuctionVO, null, 1, auctionDao, bidderDAO);
			ID auctionID = auctionDao.createAuction(sbAuctionVO);
                        BiddableScheduleMiscDAO.createBiddableSchedules(auctionDao.getDMO(), auctionID);
			// Bidders come from the work resources of the scheduling period's campaign between the
			// period's start and end. For a concurrent auction they are further limited to the
			// auction's orgs and employee type. All of them are persisted in one
			// createShiftBidders call.
			Collection bidders = compileShiftBiddersForAuction(sbAuctionVO, schedPeriod, campMgr, bidderDAO);
			bidderDAO.createShiftBidders(bidders);
			return auctionID;
		} catch (BbmCreateException e) { 
			// BbmCreateException is logged at error level and rethrown as it is.
			// RmHardValidationException is an expected rejection and is logged only at debug. Any
			// other exception is wrapped, so callers see only the declared types.
			m_cat.error(e,e);
			handleException(e);
			throw e;
                } catch (RmHardValidationException e) { 
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
		} finally {
                        // The thread-local cache is released first, then the bidder DAO, then the
                        // auction DAO whose DMO the bidder DAO was built on.
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(bidderDAO);
			DAOUtil.cleanUp(auctionDao);
                        methodFinish();
		}
	}

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#updateAuction(com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction)
	 */
	public void updateAuction(ShiftBidAuction auction) throws MultiUserException,BbmUpdateException,RmHardValidationException {
		final String _method_ = "updateAuction";
                methodStart(_method_, auction);
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// A null original auction and a null DAO make _updateAuction open its own auction DAO.
			// validateAuction then loads the stored auction by ID for its comparison checks.
			_updateAuction(auction, null, null);
		} catch (BbmUpdateException e) {
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (MultiUserException e) {
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
                        methodFinish();
		}
	}

	/**
	 * Key pairing a hash string with m_phantomEmpID. Two keys are equal only when both parts
	 * match. hashCode uses m_phantomEmpID alone, which stays consistent with equals because equal
	 * keys share that ID. Both parts must be non-null, since equals and hashCode call methods on
	 * them. Example: keys (h1, E1) and (h2, E1) share a hash bucket but are not equal.
	 */
	protected static class BiddableScheduleInstanceKey {
		protected String m_md5Hash;
		protected ID m_phantomEmpID;
		public BiddableScheduleInstanceKey(String md5Hash, ID phantomEmpID) {
			m_md5Hash = md5Hash;
			m_phantomEmpID = phantomEmpID;
		}

		public boolean equals(Object obj) {
			if (! (obj instanceof BiddableScheduleInstanceKey)) {
				return false;
			}

			BiddableScheduleInstanceKey other = (BiddableScheduleInstanceKey)obj;
			return m_phantomEmpID.equals(other.m_phantomEmpID) && m_md5Hash.equals(other.m_md5Hash);
		}

		public int hashCode() {
			return m_phantomEmpID.hashCode(); 
		}
		public String toString() {
			return "m_md5Hash = " + m_md5Hash + " m_phantomEmpID = " + m_phantomEmpID;
		}
	}

	/**
	 * Lazily creates and cleans up some of the internal DAOs.
	 * ONLY CONTAINED TO THIS CLASS AND SHOULD NOT BE USED OUTSIDE.
	 *
	 */
	static class DAOCache {
		/**
		 * Each getter creates its DAO on the first call and returns the same instance afterwards,
		 * so one DAOCache holds at most one DAO of each kind. cleanUp releases only the DAOs that
		 * were actually created.
		 */
		private ShiftBidAuctionDAO m_shiftBidAuctionDAO;
		private BiddableScheduleDAO m_biddableScheduleDAO;

		public BiddableScheduleDAO getBiddableScheduleDAO() {
			m_biddableScheduleDAO = m_biddableScheduleDAO == null
					? new BiddableScheduleDAO(1L)
					: m_biddableScheduleDAO;
			return m_biddableScheduleDAO;
		}
		
		public ShiftBidAuctionDAO getShiftBidAuctionDAO() {
			m_shiftBidAuctionDAO = m_shiftBidAuctionDAO == null
					? new ShiftBidAuctionDAO(1L)
					: m_shiftBidAuctionDAO;
			return m_shiftBidAuctionDAO;
		}

		public void cleanUp() {
			if (m_shiftBidAuctionDAO != null) {
				m_shiftBidAuctionDAO.cleanUp();
			}
			if (m_biddableScheduleDAO != null) {
				m_biddableScheduleDAO.cleanUp();
			}
		}
	}

    /***
     * Returns the employee types of the organizations assigned to the
     * scheduling period with the given ID.
     *
     */
    public Collection<EmployeeType> getEmployeeTypeForSPBySID(ID sid) throws Exception,
        BbmFinderException {

        // The empty list is passed to getSchedulingPeriodOrgs, and that method's return value
        // replaces it, so orgs holds whatever the campaign manager returns for the scheduling
        // period ID. Employee types are then looked up for those orgs. Unlike most public methods
        // here, there is no cache handling, start logging or exception wrapping.
        Collection<ID> orgs = Collections.<ID >emptyList();
        CampaignManager campMgr = WfmManagerFactory.getCampaignManager();

        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        orgs = campMgr.getSchedulingPeriodOrgs(sid, orgs);

        return wrm.getEmployeeType(orgs);
    }
	/**
	 * @param auctionID
	 * @throws BbmUpdateException
	 * @throws RmHardValidationException
	 */
	public void openAuction(ID auctionID) throws BbmUpdateException,RmHardValidationException {
		final String _method_ = "openAuction";
                methodStart(_method_, auctionID);
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// Loads the stored auction, sets field index 12 to 2 on a clone, validates the clone
			// as an update and saves it. closeAuction follows the same path with the value 1.
			_updateAuctionByID(auctionID, 12, new Integer(2), null);
		} catch (BbmUpdateException e) {
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
                        methodFinish();
		}
	}
	
	/**
	 * @param auctionID ID of auction to close
	 * @param addNoneApprBonus indicate if point bonus issued for non-approval is 
	 * 	to be added now.
	 * @throws BbmUpdateException
	 * @throws RmHardValidationException
	 */
	public void closeAuction(ID auctionID, boolean addNoneApprBonus) throws BbmUpdateException,RmHardValidationException {
		final String _method_ = "closeAuction";
                methodStart(_method_, auctionID);
		ShiftBidAuctionDAO sbAucDAO = null;
		ShiftBidderDAO bidderDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			sbAucDAO = sbAucDAO == null ? new ShiftBidAuctionDAO(1L) : sbAucDAO;
			// The no-approval bonus is added before the auction is updated, so if the bonus update
			// throws, the auction update is never reached. The bidder DAO is created only when a
			// bonus is requested.
			if (addNoneApprBonus) {
			    bidderDAO = bidderDAO == null ? new ShiftBidderDAO(1L) : bidderDAO;
			    addNoneApprovedBonus(auctionID, sbAucDAO, bidderDAO);
			}
			_updateAuctionByID(auctionID, 12, new Integer(1), sbAucDAO);
		} catch (BbmUpdateException e) {
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(bidderDAO);
			DAOUtil.cleanUp(sbAucDAO);
                        methodFinish();
		}
	}
	

	/**
	 * Adds the auction's no-bids-accepted bonus to the assigned points of
	 * every bidder without an approved bid.
	 * @param auctionID
	 * @param sbAucDAO
	 * @param bidderDAO
	 * @throws Exception
	 */
	private void addNoneApprovedBonus(ID auctionID, ShiftBidAuctionDAO sbAucDAO, ShiftBidderDAO bidderDAO) throws Exception {
		// Nothing is read or written when every bidder has an approved bid. Otherwise the bonus is
		// read once from the auction and added to each such bidder's employee. For example,
		// assigned points 20 with a bonus of 5 become 25. All changed bidders are saved in one
		// updateShiftBidders call, and the employee is set back on each bidder before that save.
		List noneApprBidderIDs = bidderDAO.getShiftBidderIDsWithNoApprovedBids(auctionID);
		if (!noneApprBidderIDs.isEmpty()) {
			ShiftBidAuction sbAuc = sbAucDAO.getAuctionByID(auctionID, 1L);
			int noneApprBonus = sbAuc.getBonusForNoBidsAccepted();
			Collection noneApprBidders = bidderDAO.getShiftBiddersByIDs(noneApprBidderIDs, false, 9L);
			for (Iterator noneApprBiddersIter = noneApprBidders.iterator();noneApprBiddersIter.hasNext();) { 
				ShiftBidder noneApprBidder = (ShiftBidder)noneApprBiddersIter.next();
				Employee bidderEmp = noneApprBidder.getOptMethods().getEmployee();
				bidderEmp.setAssignedPoints(bidderEmp.getAssignedPoints()+noneApprBonus);
				noneApprBidder.getSetters().updateEmployee(bidderEmp);
			}
			bidderDAO.updateShiftBidders(noneApprBidders);
		}
	}

	
	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#deleteAuctions(java.util.Collection)
	 */
	public void deleteAuctions(Collection idsToDelete) throws BbmRemoveException,RmHardValidationException {
		final String _method_ = "deleteAuctions";
                methodStart(_method_, idsToDelete);
		ShiftBidAuctionDAO auctionDao = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// No validation runs before deletion. The whole ID collection goes straight to the DAO
			// in a single call.
			auctionDao = new ShiftBidAuctionDAO(1L);
			auctionDao.deleteAuctions(idsToDelete);
		} catch (BbmRemoveException e) {
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(auctionDao);
                        methodFinish();
		}
	}


	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getAuctionByID(com.obritix.common.datatypes.ID, long)
	 */
	public ShiftBidAuction getAuctionByID(ID auctionID, long detailLevel)
		throws BbmFinderException,RmHardValidationException {
		final String _method_ = "getAuctionByID";
                methodStart(_method_, auctionID, new Long(detailLevel));
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// This method opens no DAO of its own, so finally has only the cache to release.
			return ShiftBidAuctionUtil._getAuctionByID(auctionID, detailLevel);
		} catch (BbmFinderException e) {
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
                        methodFinish();
		}
	}
	
	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getAuctionsByIDs(java.util.Collection, long)
	 */
	public Collection getAuctionsByIDs(Collection auctionIDs, long detailLevel)
		throws BbmFinderException {
		final String _method_ = "getAuctionByID";
                methodStart(_method_, auctionIDs, new Long(detailLevel));
		ShiftBidAuctionDAO auctionDao = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// Detail level 1 is used to build the DAO, while the caller's detail level is passed
			// to the query itself. Unlike most methods here, finally cleans up the DAO before
			// releasing the cache.
			auctionDao = new ShiftBidAuctionDAO(1L);
			return auctionDao.getAuctionsByIDs(auctionIDs, detailLevel);
		} catch (BbmFinderException e) {
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		} finally {
			DAOUtil.cleanUp(auctionDao);
			RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
                        methodFinish();
		}
	}

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getAuctionsForManagerEmpID(com.obritix.common.datatypes.ID, long)
	 */
	public Collection getAuctionsForManagerEmpID(ID empID, long detailLevel) 
		throws RmException,RmHardValidationException {
		final String _method_ = "getAuctionsForEmployee";
                methodStart(_method_, empID, new Long(detailLevel));
		ShiftBidAuctionDAO auctionDao = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// The manager sees the auctions of every campaign on which the user behind empID holds
			// the FS.VIEWCAMPAIGN privilege. The caller's detail level is used both to build the
			// DAO and for the query.
			Collection viewCampIDs = getCampaignsWithPrivilege(empID, "FS.VIEWCAMPAIGN");
			auctionDao = new ShiftBidAuctionDAO(detailLevel);
			return auctionDao.getAuctionsForCampaignIDs(viewCampIDs, detailLevel);
		} catch (RmException e) {
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(auctionDao);
	                methodFinish();
		}
	}
	

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getAuctionsForBidderEmpID(com.obritix.common.datatypes.ID, long)
	 */
	public Collection getAuctionsForBidderEmpID(ID empID, long detailLevel) 
		throws RmException,RmHardValidationException {
		final String _method_ = "getAuctionsForBidder";
                methodStart(_method_, empID, new Long(detailLevel));
		ShiftBidAuctionDAO auctionDao = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// Unlike the manager query, no privilege lookup is made. The DAO finds auctions
			// directly by the bidder's employee ID.
			auctionDao = new ShiftBidAuctionDAO(detailLevel);
			return auctionDao.getAuctionsForBidderEmpID(empID, detailLevel);
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (RmException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(auctionDao);
                        methodFinish();
		}
	}


	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#startAuctionSerialization(com.obritix.common.datatypes.ID, java.util.Collection, int, int)
	 */
	public void startAuctionSerialization(ID auctionID, Collection bidderIDs, int bidderTimeLimit, int rankBy) throws RmException,RmHardValidationException {
		final String _method_ = "startAuctionSerialization";
                methodStart(_method_, auctionID, bidderIDs, new Integer(bidderTimeLimit), new Integer(rankBy));
		SerializedAuctionDAO serAucDAO = null;
		ShiftBidderDAO bidderDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			m_cat.debug("Starting serialized auction for ID = " + auctionID);
			// Preconditions are checked in order. The auction must exist and be open, and no
			// enabled serialized auction may exist for it. Either failure throws a hard validation
			// exception before anything is written.
			ShiftBidAuction sbAuction = ShiftBidAuctionUtil._getAuctionByID(auctionID, 1L);
			if (sbAuction == null || !sbAuction.getIsAuctionOpen()) {
				throw RequestUtil.createAndLogRmHardValidationException("AUC_NOT_OPEN_YET", "AUC_NOT_OPEN_YET", new Object[] { auctionID }, m_cat);
			}
			serAucDAO = new SerializedAuctionDAO();
			SerializedAuction serAuc = serAucDAO.getSerializedAuctionForAuctionID(auctionID);
			if (serAuc != null && serAuc.getIsEnabled()) {
				throw RequestUtil.createAndLogRmHardValidationException("AUC_ALREADY_SERIALIZED", "AUC_ALREADY_SERIALIZED", new Object[] { auctionID }, m_cat);
			}
			// Only the given bidder IDs are flagged here. _stopSerializedAuction later clears the
			// flag for the auction's bidders by passing null IDs.
			bidderDAO = new ShiftBidderDAO(8L);
			bidderDAO.updateIsSerializedAuctionForBidderIDs(auctionID, bidderIDs,true);
			// A stored serialized auction that is not enabled is reused and takes the new time
			// limit and rank method. Otherwise a new one is built with its enabled flag true.
			if (serAuc != null) {
				serAuc.setBidderTimelimit(bidderTimeLimit);
				serAuc.setRankMethod(rankBy);
			} else {
				serAuc = new SerializedAuction(auctionID,bidderTimeLimit,rankBy,true);
			}
			ShiftBidder addedBidder = ShiftBidAuctionUtil.addNextBidderToSerAucUpdateAndNotify(serAuc, serAucDAO, null);
			//no bidder left to add, so stop the serialization
			if (addedBidder == null) {
				_stopSerializedAuction(serAuc, serAucDAO, null);
			}
		} catch (RmException e) {
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(serAucDAO);
			DAOUtil.cleanUp(bidderDAO);
                        methodFinish();
		}
	}

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#stopAuctionSerialization(com.obritix.common.datatypes.ID)
	 */
	public void stopAuctionSerialization(ID auctionID) throws RmException,RmHardValidationException {
		final String _method_ = "stopAuctionSerialization";
                methodStart(_method_, auctionID);
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// No DAOs are passed, so _stopSerializedAuction opens and cleans up its own. A missing
			// or already disabled serialized auction makes it throw AUC_SERIALIZATION_NOT_STARTED.
			m_cat.debug("Stopping auction serialization: auctionID = " + auctionID);
			//the stored serialized auction is looked up by auction ID since this one has no ID
			_stopSerializedAuction(new SerializedAuction(auctionID,0,0,false), null, null);
		} catch (RmException e) {
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally { 
			RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
                        methodFinish();
		}
	}
	

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getSerializedAuction(com.obritix.common.datatypes.ID)
	 */
	public SerializedAuction getSerializedAuction(ID auctionID)	throws RmException,RmHardValidationException {
		final String _method_ = "getSerializedAuction";
                methodStart(_method_, auctionID);
		SerializedAuctionDAO serAucDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			serAucDAO = new SerializedAuctionDAO();
			// Returns whatever the DAO finds for the auction ID, including a disabled record.
			// startAuctionSerialization treats a null result as no serialized auction.
			return serAucDAO.getSerializedAuctionForAuctionID(auctionID);
		} catch (RmException e) {
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(serAucDAO);
                        methodFinish();
		}
	}

	/**
	 * Collects the auction IDs of the serialized auctions and loads all their auctions in one DAO
	 * query, keyed by auction ID. This lets pollSerializedAuctions check each auction's status
	 * without a query per item. A null or empty input returns the immutable Collections.EMPTY_MAP
	 * before any DAO is opened. Auctions the DAO does not return are simply absent from the map.
	 */
	private Map getAuctionMapForSerializedAuctions(Collection serAucs) throws BbmFinderException {
		methodStart("getAuctionMapForSerializedAuctions");
		ShiftBidAuctionDAO auctionDAO = null;
		try {
			if (serAucs == null || serAucs.isEmpty()) return Collections.EMPTY_MAP;
			List aucIDs = new ArrayList(serAucs.size());
			Iterator it = serAucs.iterator();
			while (it.hasNext()) {
				SerializedAuction serAuc = (SerializedAuction)it.next();
				aucIDs.add(serAuc.getAuctionID());
			}
			Map result = new HashMap();
			long detailLevel = 1L;
			auctionDAO = new ShiftBidAuctionDAO(detailLevel);
			Collection auctions = auctionDAO.getAuctionsByIDs(aucIDs, detailLevel);
			Iterator it1 = auctions.iterator();
			while (it1.hasNext()) {
				ShiftBidAuction sbAuc = (ShiftBidAuction)it1.next();
				result.put(sbAuc.getID(), sbAuc);
			}
			return result;
		} finally {
			DAOUtil.cleanUp(auctionDAO);
			methodFinish();
		}
	}

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#pollSerializedAuctions()
	 */
	public void pollSerializedAuctions() throws RmException,RmHardValidationException {
		final String _method_ = "pollSerializedAuctions";
                methodStart(_method_);
		SerializedAuctionDAO serAucDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			m_cat.debug("Entering pollSerializedAuctions");
			serAucDAO = new SerializedAuctionDAO(); 
			// Only serialized auctions whose deadline is before the current time are processed. A
			// closed auction is skipped. Otherwise the next bidder is added, and when none is left
			// the serialization is stopped through the same DAO. A serialized auction whose
			// auction is missing from the map is treated as not closed and still advanced.
			Collection expiredserAucs = serAucDAO.getSerializedAuctionsPastDeadline(new Date());
			Map aucIDToAuctionMap = getAuctionMapForSerializedAuctions(expiredserAucs);
			Iterator expiredserAucIter = expiredserAucs.iterator();
			while (expiredserAucIter.hasNext()) {
				SerializedAuction serAuc = (SerializedAuction)expiredserAucIter.next();
				ShiftBidAuction auction = (ShiftBidAuction)aucIDToAuctionMap.get(serAuc.getAuctionID());
				if (auction != null && auction.isStatusClosed()) {
					if (m_cat.isDebugEnabled()) {
						m_cat.debug("Auction is closed so skip it. SerializedAuction ID=" + serAuc.getID());
					}
					continue;
				}
				ShiftBidder nextBidder = ShiftBidAuctionUtil.addNextBidderToSerAucUpdateAndNotify(serAuc, serAucDAO, null);
				//if nextBidder is null, there is no next bidder so stop
				if (nextBidder == null) {
					_stopSerializedAuction(serAuc, serAucDAO, null);
				}
			}

		} catch (RmException e) { 
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(serAucDAO);
                        methodFinish();
		}
	}


	/**
	 * Get campaign IDs on which the user of the given employee has the
	 * given privilege.
	 *
	 * @param empID
	 * @param privName
	 * @return
	 */
	private Collection getCampaignsWithPrivilege(ID empID, String privName) throws Exception {
		// The user is found by employee ID through a cached lookup. The result is the set of
		// scopes of type CPG_SCOPE on which that user holds privName.
		User user = RequestUtil.getUserByEmpIDCached(empID);
		return user.getAuthorizedScopes(privName, CPG_SCOPE);
	}

	/**
	 * Disables the given serialized auction and clears the serialized
	 * auction flag of its bidders.
	 *
	 * @param serAuc - if it has no ID, the stored one is loaded by auction ID
	 * @param serAucDAO - can be null
	 * @param bidderDAO - can be null
	 * @throws Exception
	 */
	protected void _stopSerializedAuction(SerializedAuction serAuc, SerializedAuctionDAO serAucDAO, ShiftBidderDAO bidderDAO) throws Exception {
		// The two flags record whether each DAO was supplied. finally cleans up only the DAOs
		// created here and leaves a caller's DAO open for further use, as pollSerializedAuctions
		// needs for its DAO inside its loop.
		final boolean serAucDAOCreateNeeded = serAucDAO == null;
		final boolean bidderDAOCreateNeeded = bidderDAO == null;
		try {
			serAucDAO = serAucDAOCreateNeeded ? new SerializedAuctionDAO() : serAucDAO;
			ID auctionID = serAuc.getAuctionID();
			//if serAuc does not have id, then populate serAuc from DAO
			if (serAuc.getID() == null) {
				serAuc = serAucDAO.getSerializedAuctionForAuctionID(auctionID);
			}
			// This covers both a record that does not exist and one already stopped, so stopping
			// twice fails the second time.
			if (serAuc == null || !serAuc.getIsEnabled()) {
				throw RequestUtil.createAndLogRmHardValidationException("AUC_SERIALIZATION_NOT_STARTED", "AUC_SERIALIZATION_NOT_STARTED", new Object[] { auctionID }, m_cat);
			}
			// The serialized auction is saved as disabled before the bidder flags are cleared.
			// Null bidder IDs together with false are passed to clear the flag for the auction's
			// bidders.
			serAuc.setIsEnabled(false);
			serAucDAO.updateSerializedAuction(serAuc);
			bidderDAO = bidderDAOCreateNeeded ? new ShiftBidderDAO(1L) : bidderDAO;
			bidderDAO.updateIsSerializedAuctionForBidderIDs(auctionID, null, false);
		} finally {
			if (serAucDAOCreateNeeded && serAucDAO != null) {
				serAucDAO.cleanUp();
			}
			if (bidderDAOCreateNeeded && bidderDAO != null) {
				bidderDAO.cleanUp();
			}
		}
	}



	/**
	 * Assigns the NOT NULL fields of sbAuction reasonable defaults if
	 * such a field is null.
	 * @param sbAuction
	 * @throws Exception
	 */
	private void assignDefaultsForAuctionVO(ShiftBidAuction sbAuction) throws Exception {
		// The asserts run only when assertions are enabled on the JVM. Without them, a null SPID,
		// name, start, end or campaign ID passes through to validation and the DAO.
		assert sbAuction.getSPID() != null : "sbAuction.getSPID() != null";
		if (sbAuction.getCreationTime() == null) {
			sbAuction.setCreationTime(new Date());
		}
		// A missing deadline takes the auction start time. This still passes
		// validateAuctionDeadlineBeforeSPStart on create, because Date.after is strict and a
		// deadline equal to the start time is not after it.
		if (sbAuction.getAuctionDeadLine() == null) {
			sbAuction.setDeadlineDate(sbAuction.getStartTime());
		}
		assert sbAuction.getName() != null : "sbAuction.getName() != null;";
		if (sbAuction.getCreatorID() == null) {
			sbAuction.setCreatorID(RequestUtil.getLoginUserID(m_sessionContext));
		}
		if (sbAuction.getBonusForNoBidsAccepted() == 0) {
			//we redundantly set this here for the completed'ness
			sbAuction.setBonusForNoBidsAccepted(0);
		}
		// Counters start at zero and the status is always set to 2 for a new auction, replacing
		// whatever the caller put in the VO.
		sbAuction.getSetters().setNumOfBiddableScheduleInstances(0);
		sbAuction.getSetters().setNumBidders(0);
		sbAuction.setStatus(2);
	    assert sbAuction.getStartTime() != null : "sbAuction.getStartTime() != null";
	    assert sbAuction.getEndTime() != null : "sbAuction.getEndTime() != null";
	    assert sbAuction.getOptMethods().getCampaignID() != null : "sbAuction.getOptMethods().getCampaignID() != null";
	}
	
	
	/**
	 * @param givenSBAuctionVO
	 * @param origSBAuctionFromDB
	 * @param actionType 1 for create, 2 for update
	 * @param sbAuctionDAO
	 * @param bidderDAO
	 * @throws Exception
	 */
	private void validateAuction(ShiftBidAuction givenSBAuctionVO, ShiftBidAuction origSBAuctionFromDB, int actionType,
	        ShiftBidAuctionDAO sbAuctionDAO, ShiftBidderDAO bidderDAO) throws Exception {
	    // These flags record which DAOs were supplied, and finally cleans up only the ones created
	    // inside this method. Each validator throws on failure, so the first failing check ends
	    // validation and later checks do not run.
	    final boolean daoCreateNeeded = sbAuctionDAO == null;
	    final boolean bidderDAOCreateNeeded = bidderDAO == null;
	    try {
	        validateAuctionPrivilege(givenSBAuctionVO, actionType);
	        validateAuctionNotExpired(givenSBAuctionVO, actionType);

	        // Create path. With an Advanced RM license and a concurrent auction, the existing
	        // auctions are those on the same scheduling period, orgs and employee type. Otherwise
	        // they are all auctions on the scheduling period. That one collection feeds the
	        // existence, name and pending-request checks below.
	        if (actionType == 1) {
	            if (sbAuctionDAO == null) {
	                sbAuctionDAO = new ShiftBidAuctionDAO(1L);
	            }
	            if (bidderDAO == null) {
	                bidderDAO = new ShiftBidderDAO(1L);
	            }
	            Collection<ShiftBidAuction> sbAuctions = null;
	            if (LicenseUtil.isAdvancedRMLicense() && givenSBAuctionVO.isConcurrentAuction()) {
	                Collection<ID> orgIDs = ShiftBidAuctionUtil.getConcurrentAuctionParentChildOrgsOrSPOrgs(givenSBAuctionVO);
	                sbAuctions = sbAuctionDAO.getAuctionsForSPIDORGIDEMTYSID(givenSBAuctionVO.getSPID(), orgIDs,
	                        ShiftBidAuctionUtil.getIDFromValue(givenSBAuctionVO.getEmployeeTypeSid()), 1L);
	                validateAuctionNoOtherConcurrentAuctionForSPORGEMPTP(sbAuctions, givenSBAuctionVO, actionType);
	            } else {
	                sbAuctions = sbAuctionDAO.getAuctionsForSPID(givenSBAuctionVO.getSPID(), 1L);
	                validateAuctionNoOtherAuctionForSP(sbAuctions, givenSBAuctionVO, actionType);
	            }

	            validateAuctionNotDuplicateName(givenSBAuctionVO, actionType, sbAuctions, LicenseUtil.isAdvancedRMLicense());
	            validateAuctionDeadlineBeforeSPStart(sbAuctionDAO, givenSBAuctionVO, null, actionType);
                validateAuctionNoOpenRequestsForSP(bidderDAO, sbAuctions, givenSBAuctionVO, actionType,
                        LicenseUtil.isAdvancedRMLicense());
	        }

	        // Update path. The stored auction is loaded when the caller did not supply it, because
	        // the state and deadline checks compare against it. Neither existence check is called
	        // here, so an auction already on the scheduling period can be updated.
	        if (actionType == 2) {
	            if (sbAuctionDAO == null) {
	                sbAuctionDAO = new ShiftBidAuctionDAO(1L);
	            }
	            if (bidderDAO == null) {
	                bidderDAO = new ShiftBidderDAO(1L);
	            }
	            if (origSBAuctionFromDB == null) {
	                origSBAuctionFromDB = sbAuctionDAO.getAuctionByID(givenSBAuctionVO.getID(), 1L);
	            }
                Collection<ShiftBidAuction> sbAuctions = null;
                if (LicenseUtil.isAdvancedRMLicense() && givenSBAuctionVO.isConcurrentAuction()) {
                    Collection<ID> orgIDs = ShiftBidAuctionUtil.getConcurrentAuctionParentChildOrgsOrSPOrgs(givenSBAuctionVO);
                    sbAuctions = sbAuctionDAO.getAuctionsForSPIDORGIDEMTYSID(givenSBAuctionVO.getSPID(), orgIDs,
                            ShiftBidAuctionUtil.getIDFromValue(givenSBAuctionVO.getEmployeeTypeSid()), 1L);
                } else {
                    sbAuctions = sbAuctionDAO.getAuctionsForSPID(givenSBAuctionVO.getSPID(), 1L);
                }

	            validateAuctionNotDuplicateName(givenSBAuctionVO, actionType, sbAuctions, LicenseUtil.isAdvancedRMLicense());
	            validateAuctionStateTransition(sbAuctionDAO, givenSBAuctionVO, origSBAuctionFromDB, actionType);
	            validateAuctionDeadlineBeforeSPStart(sbAuctionDAO, givenSBAuctionVO, origSBAuctionFromDB, actionType);
	            validateAuctionNoOpenRequestsForSP(bidderDAO, sbAuctions, givenSBAuctionVO, actionType,
	                    LicenseUtil.isAdvancedRMLicense());
	        }
	    } finally {
	    	if (bidderDAOCreateNeeded && bidderDAO != null) {
	    		bidderDAO.cleanUp();
	    	}
	    	if (daoCreateNeeded && sbAuctionDAO != null) {
	    		sbAuctionDAO.cleanUp();
	    	}
	    }
	}
	
	/**
	 * Validates on create that a new auction may be added to the SP.
	 * 
	 * @param sbAuctions the existing auctions on the SP
	 * @param sbAuction the auction being validated
	 * @param actionType the action type - create or update (update not restricted)
	 * @throws Exception
	 */
    private void validateAuctionNoOtherAuctionForSP(Collection<ShiftBidAuction> sbAuctions, ShiftBidAuction sbAuction,
            int actionType) throws Exception {
        // Updates are never restricted here. On create the decision comes from
        // canCreateNewAuctionForSameSP, and a refusal throws AUC_ALREADY_EXISTS_FOR_SP with the
        // scheduling period ID.
        if (actionType != 1) {
            return;
        }
        ID spID = sbAuction.getSPID();
    	boolean canCreate = canCreateNewAuctionForSameSP(sbAuction, sbAuctions, LicenseUtil.isAdvancedRMLicense());
    	if (!canCreate) {
            throw RequestUtil.createAndLogRmHardValidationException("AUC_ALREADY_EXISTS_FOR_SP",
                "AUC_ALREADY_EXISTS_FOR_SP", new Object[] { spID }, m_cat);    		
    	} 
    }
    
    /**
     * Determines if new auction can be added
     * @param newAuction the auction being tested
     * @param existingAuctionsOnSameSP the existing auction on same SP
     * @param hasAdvancedRMLicense flag to indicate if Advanced RM is enabled
     * @return without Advanced RM: true only if there is no existing auction;
     *         with Advanced RM: false only if the new auction is open and an existing auction is not closed
     */
    private boolean canCreateNewAuctionForSameSP(ShiftBidAuction newAuction, Collection<ShiftBidAuction> existingAuctionsOnSameSP,
    	boolean hasAdvancedRMLicense) {
    	// Without the license, any existing auction on the scheduling period blocks creation. With
    	// the license, a new auction that is not open is always allowed. An open one is allowed
    	// only when every existing auction is closed. For example, existing [closed, open] blocks
    	// it, while [closed, closed] or none allow it.
    	boolean canCreateNewAuction = false;
    	if (!hasAdvancedRMLicense) {
    	    canCreateNewAuction = existingAuctionsOnSameSP.isEmpty();
    	} else {
	    	if (newAuction.getIsAuctionOpen()) {
    			canCreateNewAuction = true;
		    	for (ShiftBidAuction auction : existingAuctionsOnSameSP) {
		    		if (!auction.isStatusClosed()) {
		    			canCreateNewAuction = false;
		    			break;
		    		}
		    	}
	    	} else {
	    		canCreateNewAuction = true;
	    	}
    	}
    	return canCreateNewAuction;
    }
    
    private void validateAuctionNoOtherConcurrentAuctionForSPORGEMPTP(Collection<ShiftBidAuction> sbAuctions,
            ShiftBidAuction sbAuction, int actionType) throws Exception {
        // Same structure as validateAuctionNoOtherAuctionForSP, but over auctions matching the
        // scheduling period, orgs and employee type, and with its own error key. Updates are not
        // restricted.
        if (actionType != 1) {
            return;
        }
        ID spID = sbAuction.getSPID();
        boolean canCreate = canCreateNewConCurrentAuctionForSameSPORGEMPTP(sbAuction, sbAuctions);
        if (!canCreate) {
            throw RequestUtil.createAndLogRmHardValidationException("AUC_ALREADY_EXISTS_FOR_SP_ORG_EMPTYPE",
                "AUC_ALREADY_EXISTS_FOR_SP_ORG_EMPTYPE", new Object[] { spID }, m_cat);        
        }
    }
    
    /**
     * Determines if new concurrent auction can be added
     * 
     * @param newAuction the auction being tested
     * @param existingAuctionsOnSameSP the existing auction on same SP, ORG and EMPTYPE
     * @return false if an existing auction with the same SP, ORG and EMPTYPE is not closed,
     *         or if there is none and the new auction is not open; true otherwise
     */
    private boolean canCreateNewConCurrentAuctionForSameSPORGEMPTP(ShiftBidAuction newAuction, Collection<ShiftBidAuction> existingAuctionsOnSameSP) {
        // Examples: existing [closed] allows creation whatever the new auction's state, and
        // existing [closed, open] refuses it. With no existing auction, a new open auction is
        // allowed and a new auction that is not open is refused.
        boolean canCreateNewAuction = true;
        if (!existingAuctionsOnSameSP.isEmpty()) {
            for (ShiftBidAuction auction : existingAuctionsOnSameSP) {
                if (!auction.isStatusClosed()) {
                    canCreateNewAuction = false;
                    break;
                }
            }
        } else {
            if (!newAuction.getIsAuctionOpen()) {
                canCreateNewAuction = false;
            }
        }
        return canCreateNewAuction;
    }
	/**
	 * @param givenSBAuctionVO
	 */
	private void validateAuctionNotExpired(ShiftBidAuction givenSBAuctionVO, int actionType) throws Exception {
		// Runs for any action type except 2, so an update may keep a deadline that has already
		// passed. When reached from createAuction the deadline is not null, because
		// assignDefaultsForAuctionVO fills it first. A deadline even a moment before now fails.
		if (actionType != 2) {
			if (givenSBAuctionVO.getAuctionDeadLine().before(new Date())) {
				throw RequestUtil.createAndLogRmHardValidationException("AUC_HAS_EXPIRED", "AUC_HAS_EXPIRED", new Object[] { givenSBAuctionVO.getName(),
                  givenSBAuctionVO.getID() }, m_cat);
			}
		}
	}
	
    /**
     * Currently performs no checks.
     * @param givenSBAuctionVO
     * @param actionType
     */
    private void validateAuctionPrivilege(ShiftBidAuction givenSBAuctionVO, int actionType) {
    }
    

    /**
	 * Currently performs no checks.
	 * @param sbAuctionDAO
	 * @param givenSBAuctionVO
	 * @param auctionVOBeforeUpdate
	 * @param actionType
	 */
	private void validateAuctionStateTransition(ShiftBidAuctionDAO sbAuctionDAO,
	        ShiftBidAuction givenSBAuctionVO, ShiftBidAuction auctionVOBeforeUpdate, int actionType) {
	}

	/**
	 * Validates that the auction date falls before the auction SP start date.
	 * @param sbAuctionDAO
	 * @param givenSBAuctionVO
	 * @throws Exception
	 */
	private void validateAuctionDeadlineBeforeSPStart(ShiftBidAuctionDAO sbAuctionDAO, ShiftBidAuction givenSBAuctionVO,
	        ShiftBidAuction auctionVOBeforeUpdate, int actionType) throws Exception {
		// On update the new deadline is compared with the stored auction's start time. On create
		// it is compared with the VO's own start time. Equal times pass because Date.after is
		// strict. Example: with start time T, a deadline of T passes and T plus one minute fails.
		final Date givenSBAuctionDeadline = givenSBAuctionVO.getAuctionDeadLine();
		if (actionType == 2) {
			 if (givenSBAuctionDeadline.after(auctionVOBeforeUpdate.getStartTime())) {
				throw RequestUtil.createAndLogRmHardValidationException("AUC_DEADLINE_AFTER_SP_START", "AUC_DEADLINE_AFTER_SP_START", new Object[] { 
				        givenSBAuctionVO.getName(),
				        givenSBAuctionVO.getID() }, m_cat);
			 }
		} else if (actionType == 1) {
			if (givenSBAuctionDeadline.after(givenSBAuctionVO.getStartTime())) {
					throw RequestUtil.createAndLogRmHardValidationException("AUC_DEADLINE_AFTER_SP_START", "AUC_DEADLINE_AFTER_SP_START", new Object[] { 
				            givenSBAuctionVO.getName(),
				            givenSBAuctionVO.getID() }, m_cat);
			}
		}
	}

	private void validateAuctionNotDuplicateName(ShiftBidAuction givenSBAuctionVO,
	        int actionType, Collection<ShiftBidAuction> sbAuctions, boolean hasAdvancedRMLicense) throws RmHardValidationException {
    	// Without an Advanced RM license no names are compared. On create, any auction in
    	// sbAuctions fails with AUC_WITH_SAME_NAME_EXISTS. On update only the first auction of the
    	// collection is checked, and it fails when its ID differs from the edited one. Example:
    	// updating auction A when the scheduling period holds only A passes.
    	if (!hasAdvancedRMLicense) {
    		ShiftBidAuction auctionFromDB = null;
    		if (!sbAuctions.isEmpty()) {
    			auctionFromDB = (ShiftBidAuction)sbAuctions.iterator().next();
    		}
		    if (!sbAuctions.isEmpty() && (
			      (actionType == 1) ||
			      (actionType == 2 && !auctionFromDB.getID().equals(givenSBAuctionVO.getID()))
			    ))
			{
			    throw RequestUtil.createRmHardValidationException("AUC_WITH_SAME_NAME_EXISTS", givenSBAuctionVO.getName(), m_cat);
			}
    	} else {//advancedRM license
	        // With the license, only an open auction is checked. It fails if any other auction in
	        // sbAuctions is also open. The comparison is by ID, so the edited auction does not
	        // conflict with itself, and an auction that is not open always passes.
	        if (givenSBAuctionVO.isStatusOpen()) {
	            for (ShiftBidAuction auction : sbAuctions) {
	                if (auction.isStatusOpen() && !auction.getID().equals(givenSBAuctionVO.getID())) {
	                    throw RequestUtil.createRmHardValidationException("AUC_ALREADY_EXISTS_FOR_SP", m_cat);
	                }
	            }
	        }
	    }
	}
	

	/**
     * @param sbAuctions all auctions on given auction SP
     * @param givenSBAuctionVO the auction being edited
	 */
	private void validateAuctionNoOpenRequestsForSP(ShiftBidderDAO bidderDAO, Collection<ShiftBidAuction> sbAuctions, ShiftBidAuction givenSBAuctionVO,
			int actionType, boolean hasAdvancedRMLicense) throws Exception {
		// The check applies only with an Advanced RM license and only when the given auction is
		// open. Otherwise it returns at once.
		if (!hasAdvancedRMLicense || !givenSBAuctionVO.isStatusOpen()) return;

        ShiftBidAuction originalAuction = null;
        Collection<ID> otherAuctionIDs = new ArrayList<ID>();
        // Splits sbAuctions into the other auctions and the stored copy of the given one, matched
        // by ID. When no stored auction matches, originalAuction stays null and the request check
        // below runs.
        for (ShiftBidAuction auction : sbAuctions) {
            if (!auction.getID().equals(givenSBAuctionVO.getID())) {
                otherAuctionIDs.add(auction.getID());
            } else {
                originalAuction = auction;
            }
        }

        // Only a change into the open state is checked; if the stored copy is already open,
        // nothing is queried. Example: opening auction A while sibling B has a request in pending
        // or escalated status makes the query return B's employee, which throws
        // AUC_PENDING_REQUESTS_FOR_SP.
        if (originalAuction == null || !originalAuction.isStatusOpen()) {
            final String[] requestStatus = new String[] {"pending", "escalated"};
            Collection<ID> employeeIDs = bidderDAO.getEmployeeIDsByAuctionAndRequestStatus(otherAuctionIDs, requestStatus);

            if (!employeeIDs.isEmpty()) {
                throw RequestUtil.createAndLogRmHardValidationException("AUC_PENDING_REQUESTS_FOR_SP",
                        "AUC_PENDING_REQUESTS_FOR_SP", new Object[] { givenSBAuctionVO.getSPID() }, m_cat);
            }
        }
	}
	
	
	protected void _updateAuction(ShiftBidAuction updatedAuctionVO,
	        ShiftBidAuction origAuctionVO, ShiftBidAuctionDAO auctionDAO) throws Exception {
		// The auction DAO is created and cleaned up only when the caller passed none. The bidder
		// DAO is always created and cleaned up here. Validation with action type 2 runs before the
		// single-element update list is written, so a failed check writes nothing.
		final boolean DAOCreateNeeded = auctionDAO == null;
		ShiftBidderDAO bidderDAO = null;
		try {
			if (auctionDAO == null) {
				auctionDAO = new ShiftBidAuctionDAO(1L);
			}
			bidderDAO = new ShiftBidderDAO(1L); 
			validateAuction(updatedAuctionVO, origAuctionVO, 2, auctionDAO, bidderDAO);
			auctionDAO.updateAuctions(Collections.singletonList(updatedAuctionVO));
		} finally {
			DAOUtil.cleanUp(bidderDAO);
			if (auctionDAO != null && DAOCreateNeeded) {
				auctionDAO.cleanUp();
			}
		}
	}

	protected void _updateAuctionByID(ID auctionID, int fieldIndex, Object fieldValue, ShiftBidAuctionDAO auctionDAO) throws Exception {
		boolean auctionDAOAllocated = false;
		ShiftBidderDAO bidderDAO = null;
		try {
			// Tracks whether the auction DAO was allocated here, so a DAO passed in by
			// closeAuction is left for that caller to clean up.
			if (auctionDAO == null) {
				auctionDAO = new ShiftBidAuctionDAO(1L);
				auctionDAOAllocated = true;
			}
			bidderDAO = new ShiftBidderDAO(1L); 
            ShiftBidAuction origAuctionFromDB = auctionDAO.getAuctionByID(auctionID, 1L);
            
		    // The change is made on a clone so origAuctionFromDB keeps the stored values for the
		    // comparison checks in validateAuction. Changing the loaded object would make both
		    // arguments the same object. A missing auction throws AUC_NOT_FOUND before any change.
		    ShiftBidAuction updatedAuction = origAuctionFromDB == null ? null : (ShiftBidAuction)origAuctionFromDB.clone();
			if (updatedAuction == null) {
				throw RequestUtil.createRmException("AUC_NOT_FOUND", auctionID, m_cat);
			}

			// Only the single field named by fieldIndex changes. openAuction and closeAuction rely
			// on this with index 12.
			updatedAuction.setFieldValue(fieldIndex, fieldValue);
			validateAuction(updatedAuction, origAuctionFromDB, 2, auctionDAO, bidderDAO);
			auctionDAO.updateAuctions(Collections.singletonList(updatedAuction));
		} finally {
			DAOUtil.cleanUp(bidderDAO);
			if (auctionDAO != null && auctionDAOAllocated) {
				auctionDAO.cleanUp();
			}
		}
	}
	
	/**
	 * Used to load up workresources eligibile to bid either
	 * for the concurrent auction's orgs and employee type or the given SP.
	 */
	private Collection<ShiftBidder> compileShiftBiddersForAuction(ShiftBidAuction auction, SchedulingPeriod schedPeriod, 
	                                                              CampaignManager campMgr, ShiftBidderDAO bidderDAO) throws Exception {
		Collection<ID> empIDs = null;
		// Concurrent auctions use the overload that also filters by the auction's orgs and
		// employee type. Both overloads query the campaign's work resources between the scheduling
		// period's start and end.
		if (auction.isConcurrentAuction()) {
			empIDs = getEmpIDsForSP(schedPeriod.getCampaignID(),
			                        schedPeriod.getStartTime(),
			                        schedPeriod.getEndTime(), 
			                        schedPeriod.getID(),
			                        campMgr,auction);
		} else {
			empIDs = getEmpIDsForSP(schedPeriod.getCampaignID(),
			                        schedPeriod.getStartTime(),
			                        schedPeriod.getEndTime(), 
			                        schedPeriod.getID(),
			                        campMgr);
		}
		return compileShiftBiddersForAuction(empIDs,auction,bidderDAO);
	}

	/**
	 * @param empIDs
	 * @param auction
	 * @param bidderDAO
	 * @return
	 * @throws Exception
	 */
	private Collection<ShiftBidder> compileShiftBiddersForAuction(Collection empIDs,
	                                                   ShiftBidAuction auction,
	                                                   ShiftBidderDAO bidderDAO) throws Exception {
		ID auctionID = auction.getID();
		// Unavailability is computed once for all employee IDs before the loop, not per employee.
		Collection<ID> unavailableEmpIDs = ShiftBidAuctionUtil.getUnavailableEmpIdsForAuction(empIDs,auction,bidderDAO);

		Collection<ShiftBidder> shiftBidders = new ArrayList<ShiftBidder>(empIDs.size());
		Collection<ID> addedBidders = new ArrayList<ID>();
		for (Iterator iter = empIDs.iterator(); iter.hasNext();) {
			ID bidderEmpID = (ID)iter.next();
			ShiftBidder shiftBidder = new ShiftBidder(1L);
			shiftBidder.getSetters().setShiftBidAuctionID(auctionID);
			shiftBidder.setBonusThisAuction(0);
			// Unavailable employees are still added as bidders, with status 3 instead of 1. Every
			// bidder starts with a zero bonus, the auction's deadline and the serialized flag off.
			shiftBidder.getSetters().setStatus(unavailableEmpIDs.contains(bidderEmpID)
			                                   ? 3
			                                   : 1 );
			shiftBidder.getSetters().setEmployeeID(bidderEmpID);
			shiftBidder.setDeadlineDate(auction.getAuctionDeadLine());
            shiftBidder.getSetters().setIsSerializedAuctionBidder(false);
			//skip duplicate employee IDs
			if (!addedBidders.contains(bidderEmpID)) {
				// The first occurrence wins. For employee IDs [A, B, A], two bidders are returned,
				// A and B, and the ShiftBidder built for the second A is dropped.
				shiftBidders.add(shiftBidder);
				addedBidders.add(bidderEmpID);
	        }
		}
		return shiftBidders;
	} 

    /**
     * Returns the IDs of the work resources assigned to the campaign
     * within the given time range.
     *
     * @param aucCampID
     * @param aucStartTime
     * @param aucEndTime
     * @param spID
     * @param campMgr
     * @return
     * @throws BbmFinderException
     * @throws RemoteException
     * @throws BbmEJBCreateException
     */
	private Collection<ID> getEmpIDsForSP(ID aucCampID, Date aucStartTime, Date aucEndTime,
	                                        ID spID, 
	                                        CampaignManager campMgr) throws BbmFinderException, RemoteException, BbmEJBCreateException {
		// A null campaign manager is replaced with one from WfmManagerFactory, so callers may pass
		// none. IDs are read from field index 2 of each work resource assignment, in the order the
		// campaign manager returns them. Repeats are dropped later by
		// compileShiftBiddersForAuction.
		campMgr = campMgr == null
				? WfmManagerFactory.getCampaignManager()
				: campMgr;
		Collection campWorkResources = campMgr.getCampaignWorkResourceAssignments(aucCampID, aucStartTime, aucEndTime);
		m_cat.debug("# of workresources in SP: SPID, #: " + spID + ',' +
				campWorkResources.size());
		Collection<ID> empIDs = (Collection)RequestUtil.getListOfFieldValuesFromVOBases(campWorkResources, 2);
		return empIDs;
	}

	private Collection<ID> getEmpIDsForSP(ID aucCampID, Date aucStartTime, Date aucEndTime,
                                                    ID spID, 
                                                    CampaignManager campMgr, ShiftBidAuction auction) throws BbmFinderException, RemoteException, BbmEJBCreateException, Exception {
        campMgr = campMgr == null
                ? WfmManagerFactory.getCampaignManager()
                : campMgr;
		// Same as the other overload, but the assignments are limited to the concurrent auction's
		// orgs and to its employee type, converted with getIDFromValue.
		Collection<ID> orgIDs = ShiftBidAuctionUtil.getConcurrentAuctionOrgs(auction);
        Collection campWorkResources = campMgr.getCampaignWorkResourceAssignments(aucCampID, aucStartTime, aucEndTime, orgIDs, ShiftBidAuctionUtil.getIDFromValue(auction.getEmployeeTypeSid()));
        m_cat.debug("# of workresources in SP: SPID, #: " + spID + ',' +
                campWorkResources.size());
        Collection<ID> empIDs = (Collection)RequestUtil.getListOfFieldValuesFromVOBases(campWorkResources, 2);
        return empIDs;
	}

	
	public List<String> getTemplateNames(ID auctionID, Collection<ID> orgIDs, ID bidderID, boolean byEmplType)
	{
	    // Each loader method like this one opens a DAO per call and cleans it up in finally, even
	    // on failure. None of them use the thread-local cache, start logging or exception wrapping
	    // of the other public methods.
	    BiddableScheduleMiscDAO dao = new BiddableScheduleMiscDAO();
	    try {
	        return dao.getTemplateNames(auctionID, orgIDs, bidderID, byEmplType);
	    } finally {
	        dao.cleanUp();
	    }
	}

    public Pair<List<ID>, List<BidOptionRow>> getBidOptionsForBidder(BiddableSchedulesForAuctionParameter param)
    {
        // A new BidOptionLoader is built for each call with the session context, and no DAO is
        // opened here.
        BidOptionLoader loader = new BidOptionLoader(m_sessionContext);
        return loader.getBidOptionsForBidder(param);
    }

	public Pair<List<ID>, List<BiddableScheduleRow>> getBiddableScheduleRowsForAuction(
			BiddableSchedulesForAuctionParameter param, ID managerEmployeeID)
	{
	    BidOptionLoader loader = new BidOptionLoader(m_sessionContext);
	    return loader.getBiddableScheduleRowsForAuction(param, managerEmployeeID);
	}
	
	public List<BiddableScheduleRow> getBiddableScheduleRows(Collection<ID> biddableSchedueIDs)
	{
	    BiddableScheduleLoaderDAO dao = new BiddableScheduleLoaderDAO();
	    try {
	        return dao.getBiddableScheduleRows(biddableSchedueIDs);
	    } finally {
	        dao.cleanUp();
	    }
	}

    public List<BidOptionRow> getBidOptionsRows(ID auctionID, ID bidderID, Collection<ID> biddableSchedueIDs)
    {
        BiddableScheduleLoaderDAO dao = new BiddableScheduleLoaderDAO();
        try {
            return dao.getBidOptionsRows(auctionID, bidderID, biddableSchedueIDs);
        } finally {
            dao.cleanUp();
        }
    }

    public Collection<ShiftAssignment> getShiftAssignments(Collection<ID> biddableSchedueIDs)
    {
        BiddableScheduleLoaderDAO dao = new BiddableScheduleLoaderDAO();
        try {
            // The checked JdmoException is rethrown as the unchecked RmRuntimeException, so the
            // method needs no throws clause. getBiddableShiftAssignment and
            // resynchronizeAuctionSchedules use the same pattern.
            return dao.getShiftAssignments(biddableSchedueIDs);
        } catch (JdmoException e) {
            throw new RmRuntimeException(e);
        } finally {
            dao.cleanUp();
        }
    }

    public void updateBonusAndDescriptions(Collection<BiddableSchedule> biddableScheds, Set<ID> descriptionIDs)
    {
        BiddableScheduleMiscDAO dao = new BiddableScheduleMiscDAO();
        try {
            // The bonus and description changes of the given schedules are written in one DAO
            // call, with descriptionIDs passed through unchanged.
            dao.updateBonusAndDescriptions(biddableScheds, descriptionIDs);
        } finally {
            dao.cleanUp();
        }
    }
    
    /**
     * Orders bidders by score with bonus: sortDirection 0 sorts ascending and any other value
     * sorts descending. Example: scores 7 and 12 give 7 - 12 = -5 when ascending, so the first
     * bidder comes first, and 5 when descending. sortShiftBidders uses it only for sortBy 2, a
     * case in which adjustShiftBidderDetailLevel also requests scores.
     */
    protected static class ShiftBidderComparatorByScore implements Comparator {
    	int m_sortDir;
    	ShiftBidderComparatorByScore(int sortDirection) {
    		m_sortDir = sortDirection;
    	}
		/**
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {
			ShiftBidder bidder1 = (ShiftBidder)o1;
			ShiftBidder bidder2 = (ShiftBidder)o2;
			int bidder1Score = bidder1.getOptMethods().getScoreWithBonus();
			int bidder2Score = bidder2.getOptMethods().getScoreWithBonus();
			return m_sortDir == 0
						? bidder1Score - bidder2Score
						: bidder2Score - bidder1Score;
		}

    }

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getShiftBiddersForAuction(com.obritix.common.datatypes.ID, com.obritix.common.datatypes.ID, boolean, int, int, int, com.obritix.common.datatypes.ID, long)
	 */
	public Pair getShiftBiddersForAuction(ID auctionID, ID orgID, boolean allBidders, int sortBy, int sortDirection, int chunkSize, ID privIDOrgScoped, long detailLevel) throws RmException,RmHardValidationException {
		// Same as the full overload with ignoreOrgsAndPrivileges false, so org and privilege
		// filtering always applies.
		return getShiftBiddersForAuction(auctionID, orgID, allBidders, sortBy, sortDirection, chunkSize, privIDOrgScoped, detailLevel, false); 
	}

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getShiftBiddersForAuction(com.obritix.common.datatypes.ID, com.obritix.common.datatypes.ID, boolean, int, int, int, com.obritix.common.datatypes.ID, long, boolean)
	 */
	public Pair<List<ID>, List<ShiftBidder>> getShiftBiddersForAuction(ID auctionID,
	        ID orgID, boolean allBidders, int sortBy, int sortDirection, int chunkSize,
	        ID privIDOrgScoped, long detailLevel, boolean ignoreOrgsAndPrivileges)
	throws RmException,RmHardValidationException {
		final String _method_ = "getShiftBiddersForAuction";
                methodStart(_method_, auctionID, orgID, new Long(detailLevel));
		ShiftBidderDAO bidderDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
		    // The detail level is widened first, so a score sort also loads scores. The widened
		    // value is used both for the DAO and for processShiftBidderDetailLevel.
		    detailLevel = adjustShiftBidderDetailLevel(detailLevel, sortBy);
		    bidderDAO = new ShiftBidderDAO(detailLevel);
		    //auction needed to check if using concurrent auction
		    ShiftBidAuction sbAuction = ShiftBidAuctionUtil._getAuctionByID(auctionID, 4097L);
		    // With ignoreOrgsAndPrivileges, the empty set is passed to the DAO unchanged.
		    // Otherwise an empty result from getOrgIDsForShiftBidderFetch means the login user may
		    // see no org of this auction, and the shared empty pair is returned without querying
		    // bidders.
		    Set orgIDsForCampSet = Collections.EMPTY_SET;
            if (!ignoreOrgsAndPrivileges) {
                orgIDsForCampSet = getOrgIDsForShiftBidderFetch(privIDOrgScoped, orgID, sbAuction);
                if (orgIDsForCampSet.isEmpty()) {
                    return m_emptyCollsPair;
                }
            }
		    // Score order (sortBy 2) is done in memory, so it forces the path that loads every
		    // bidder. chunkSize Integer.MAX_VALUE also takes that path, since it asks for all
		    // bidders.
		    boolean inMemSortNeeded = (sortBy == 2);
		    List shiftBidders = null;
		    List shiftBidderIDs = null;
		    boolean fetchAllBidders = (chunkSize == Integer.MAX_VALUE);
		    // Chunked path: the DAO returns all matching bidder IDs in the requested order, but
		    // only the first chunkSize bidders are loaded. Example: 250 IDs with chunkSize 100
		    // load bidders 1 to 100 and return all 250 IDs, so later chunks can be fetched by ID
		    // as getNextShiftBidders does. The status argument is -1 when allBidders is true,
		    // otherwise 2.
		    if (!fetchAllBidders && !inMemSortNeeded) {
                shiftBidderIDs = (List) bidderDAO.getShiftBidderIDsForAuction(
                        auctionID, orgIDsForCampSet, allBidders
                                ? -1
                                : 2,
                        sortBy, sortDirection);
                int numOfBidderIDs = Math.min(shiftBidderIDs.size(), chunkSize);
                shiftBidders = (List) bidderDAO.getShiftBiddersByIDs(shiftBidderIDs
                        .subList(0, numOfBidderIDs), true, detailLevel);
                processShiftBidderDetailLevel(sbAuction.getID(), shiftBidders, detailLevel, bidderDAO);
            } else {
                shiftBidders =
                    (List)bidderDAO.getShiftBiddersForAuction(auctionID,
                                               orgIDsForCampSet,
                                               allBidders
                                               ? -1 
                                               : 2,
                                               sortBy,
                                               sortDirection,detailLevel);
                processShiftBidderDetailLevel(sbAuction.getID(), shiftBidders, detailLevel, bidderDAO);
		        // Full path: all bidders are loaded, processed and sorted before the IDs are
		        // taken, so the ID list follows the sorted order. The chunk is then copied into a
		        // new ArrayList rather than kept as a subList view, which also gives the fetch
		        // validation a list it can remove from.
		        if (inMemSortNeeded) {
		            sortShiftBidders(shiftBidders, sortBy, sortDirection);
		        }
		        shiftBidderIDs = RequestUtil.getListOfIDsFromVOBases(shiftBidders);
		        if (!fetchAllBidders) {
		            int numOfBidders = Math.min(shiftBidders.size(), chunkSize);
		            shiftBidders = new ArrayList<ShiftBidder>(shiftBidders.subList(0,numOfBidders));
		        }
		    }

		    // Bidders failing fetch validation are removed from the returned chunk, and bidders
		    // the validator changed are saved. shiftBidderIDs was taken before this step, so it
		    // can still contain a removed bidder's ID.
		    validateShiftBiddersForFetchActionAndUpdate(shiftBidders, sbAuction, bidderDAO);
            return new Pair(shiftBidderIDs, shiftBidders);
		} catch (RmException e) { 
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(bidderDAO);
                        methodFinish();
		}
	}
	
	public Collection getNextShiftBidders(ID auctionID, Collection bidderIDs, long detailLevel) 
		throws RmException,RmHardValidationException {
		final String _method_ = "getNextShiftBidders";
                methodStart(_method_, auctionID, new Integer(bidderIDs.size()), new Long(detailLevel));
		ShiftBidderDAO bidderDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
		    // Loads exactly the given bidder IDs, fills in counts or scores per the detail level,
		    // then drops invalid bidders from the result. The auction is loaded at the same detail
		    // level that getShiftBiddersForAuction uses. bidderIDs must be non-null, since its
		    // size is read for the start log.
		    bidderDAO = new ShiftBidderDAO(detailLevel);
		    final Collection shiftBidders = 
		        bidderDAO.getShiftBiddersByIDs(bidderIDs,true,detailLevel);
		    processShiftBidderDetailLevel(auctionID, shiftBidders, detailLevel, bidderDAO);
		    ShiftBidAuction sbAuction = ShiftBidAuctionUtil._getAuctionByID(auctionID, 4097L);
		    validateShiftBiddersForFetchActionAndUpdate(shiftBidders, sbAuction, bidderDAO);
		    return shiftBidders;
		} catch (RmException e) { 
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(bidderDAO);
			methodFinish();
		}
	}

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getShiftBidderForEmpID(com.obritix.common.datatypes.ID, com.obritix.common.datatypes.ID, long)
	 */
	public ShiftBidder getShiftBidderForEmpID(ID empID, ID auctionID, long detailLevel) throws RmException,RmHardValidationException {
		final String _method_ = "getShiftBiddersForEmpID";
                methodStart(_method_, empID, auctionID, new Long(detailLevel));
		ShiftBidderDAO bidderDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
		    cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			bidderDAO = new ShiftBidderDAO(detailLevel);
			ShiftBidder shiftBidder =
			    bidderDAO.getShiftBidderForEmpAndAuctionID(empID, auctionID,detailLevel);
			// A missing bidder returns null at once, before the auction is loaded. Otherwise the
			// bidder is checked against its own unavailability and against employees terminated
			// relative to the auction deadline. A bidder that fails is returned as null, and one
			// the validator changed is saved through bidderDAO.
			if (shiftBidder==null) return shiftBidder;
			ID bidderID = shiftBidder.getID();
			ShiftBidAuction sbAuction = ShiftBidAuctionUtil._getAuctionByID(auctionID, 1L);
                        Collection<ID> unavailableEmpIDs = ShiftBidAuctionUtil.getUnavailableEmpIdsForAuction(
                            Collections.singleton(shiftBidder.getEmployeeID()),sbAuction,bidderDAO);
            Set<ID> terminatedEmployeeIDs = ShiftBidAuctionUtil.getTerminatedEmployeeIDs(sbAuction.getAuctionDeadLine());
            shiftBidder = validateShiftBidderForFetchActionAndUpdate(shiftBidder, bidderDAO, null, unavailableEmpIDs, terminatedEmployeeIDs)
			    ? shiftBidder
			    : null;
			if (shiftBidder != null) {
				processShiftBidderDetailLevel(auctionID, Collections.singletonList(shiftBidder), detailLevel, bidderDAO);
			} else {
				m_cat.debug("Validtion failed: Removing and not returning shiftBidder: ID = " + bidderID);
			}
			return shiftBidder;
		} catch (RmException e) {
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(bidderDAO);
                        methodFinish();
		}
	}

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getBasicShiftBidderForEmpAndAuctions(com.obritix.common.datatypes.ID, java.util.Collection)
	 */
    public Collection<ShiftBidder> getBasicShiftBidderForEmpAndAuctions(ID employeeID, Collection<ID> auctionIDs) throws RmException {
        String methodName = "getRawShiftBidderForEmpAndAuctions";
        methodStart(methodName, employeeID, auctionIDs);
        ShiftBidderDAO bidderDAO = null;
        final String setterID = CLASS_NAME + '.' + methodName;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // Returns one employee's bidders across the given auctions at detail level 1 with no
            // fetch validation. Nothing is saved, and invalid bidders are not filtered out.
            bidderDAO = new ShiftBidderDAO(1L);
            return bidderDAO.getShiftBidderForEmpAndAuctions(employeeID, auctionIDs, 1L);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
            DAOUtil.cleanUp(bidderDAO);
            methodFinish();
        }
    }
	
	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getShiftBidderByID(com.obritix.common.datatypes.ID, long)
	 */
	public ShiftBidder getShiftBidderByID(ID bidderID, long detailLevel) throws RmException,RmHardValidationException {
		final String _method_ = "getShiftBiddersByID";
                methodStart(_method_, bidderID, new Long(detailLevel));
		ShiftBidderDAO bidderDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
		    cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			bidderDAO = new ShiftBidderDAO(detailLevel);
			ShiftBidder shiftBidder =
				bidderDAO.getShiftBidderByID(bidderID, detailLevel);
			// Same flow as getShiftBidderForEmpID, but the auction comes from the bidder's own
			// auction ID. Terminated employees are taken relative to the auction start time
			// instead of the deadline.
			ShiftBidAuction sbAuction = ShiftBidAuctionUtil._getAuctionByID(shiftBidder.getShiftBidAuctionID(), 1L);
            Collection<ID> unavailableEmpIDs = ShiftBidAuctionUtil.getUnavailableEmpIdsForAuction(
                Collections.singleton(shiftBidder.getEmployeeID()),sbAuction,bidderDAO);
            Set<ID> terminatedEmployeeIDs = ShiftBidAuctionUtil.getTerminatedEmployeeIDs(sbAuction.getStartTime());
            shiftBidder = validateShiftBidderForFetchActionAndUpdate(shiftBidder, bidderDAO, null, unavailableEmpIDs, terminatedEmployeeIDs)
                ? shiftBidder
                : null;
            if (shiftBidder != null) {
                processShiftBidderDetailLevel(shiftBidder.getShiftBidAuctionID(), Collections.singletonList(shiftBidder), detailLevel, bidderDAO);
            } else {
                m_cat.debug("Validtion failed: Removing and not returning shiftBidder: ID = " + bidderID);
            }
            return shiftBidder;
		} catch (RmException e) {
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(bidderDAO);
                        methodFinish();
		}
	}



	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#addShiftBiddersToAuction(com.obritix.common.datatypes.ID, java.util.Collection, java.util.Date)
	 */
	public void addShiftBiddersToAuction(ID auctionID,final Collection shiftBidderIDs,Date deadLine) throws RmException,MultiUserException,RmHardValidationException {
		final String _method_ = "addShiftBiddersToAuction";
                methodStart(_method_, auctionID, shiftBidderIDs);
		ShiftBidderDAO bidderDAO = null;
		ShiftBidAuctionDAO sbAuctionDAO = null;
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// The auction is loaded once and passed to getShiftBidderVOsFromDBUpdateAndValidate,
			// which sets status 2 and the given deadline on a copy of each bidder. Only copies
			// that pass validation are saved, and the rest stay unchanged in the database.
			sbAuctionDAO = new ShiftBidAuctionDAO(1L);
			ShiftBidAuction sbAuc = sbAuctionDAO.getAuctionByID(auctionID, 1L);
			bidderDAO = new ShiftBidderDAO(1L);
		    
				Collection updatedBidders = 
					getShiftBidderVOsFromDBUpdateAndValidate(sbAuc,
                  shiftBidderIDs,
						2, deadLine, bidderDAO);
				bidderDAO.updateShiftBidders(updatedBidders);
		} catch (RmException e) { 
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (MultiUserException e) { 
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(bidderDAO);
			DAOUtil.cleanUp(sbAuctionDAO);
                        methodFinish();
		}
	}

    /**
     * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#removeShiftBiddersFromAuction(com.obritix.common.datatypes.ID, java.util.Collection)
     */
    public void removeShiftBiddersFromAuction(ID auctionID,
                                              final Collection shiftBidderIDs) throws RmException,
                                                                                      RmHardValidationException,
                                                                                      MultiUserException {
        final String _method_ = "removeShiftBiddersFromAuction";
        methodStart(_method_, auctionID, shiftBidderIDs);
        ShiftBidderDAO bidderDAO = null;
        ShiftBidAuctionDAO sbAuctionDAO = null;
        final String setterID = CLASS_NAME + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            sbAuctionDAO = new ShiftBidAuctionDAO(1L);
            ShiftBidAuction sbAuc = sbAuctionDAO.getAuctionByID(auctionID, 1L);
            bidderDAO = new ShiftBidderDAO(1L);
            // Same as addShiftBiddersToAuction, but with status 1 and a null deadline. Bidders
            // failing validation are not saved, and no error is raised for them.
            Collection updatedBidders =
                getShiftBidderVOsFromDBUpdateAndValidate(sbAuc,
                                                         shiftBidderIDs,
                                                         1,
                                                         null, bidderDAO);
            bidderDAO.updateShiftBidders(updatedBidders);
        } catch (RmException e) {
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (MultiUserException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
            DAOUtil.cleanUp(bidderDAO);
            DAOUtil.cleanUp(sbAuctionDAO);
            methodFinish();
        }
    }


	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#updateShiftBiddersForAuction(com.obritix.common.datatypes.ID, java.util.Collection)
	 */

	public void updateShiftBiddersForAuction(ID auctionID,
                                             Collection givenBidders) throws RmException,
                                                                             RmHardValidationException,
                                                                             MultiUserException {
		final String _method_ = "updateShiftBiddersForAuction";
                methodStart(_method_, auctionID, givenBidders);
		final String setterID = CLASS_NAME + '.' + _method_;
		boolean cacheEnabled = false;
		try {
                        cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
			// The given bidders are handed to ShiftBidAuctionUtil with null for its last two
			// arguments. This method adds only the cache, logging and exception handling around
			// that call.
			ShiftBidAuctionUtil.
				validateShiftBiddersForUpdateActionAndUpdate(
					auctionID, givenBidders,
					null, null);
		} catch (RmException e) {
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (MultiUserException e) {
			m_cat.error(e,e);
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createRmExceptionWrapper(e, m_cat);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
                        methodFinish();
		}

	}

    /**
     * Loads request counts and/or scores into the bidders when the
     * detail level asks for them.
     *
     * @param sbAuctionID
     * @param shiftBidders
     * @param detailLevel
     * @param bidderDAO
     * @throws Exception
     */
	private void processShiftBidderDetailLevel(ID sbAuctionID, Collection<ShiftBidder> shiftBidders,
		                                          long detailLevel, ShiftBidderDAO bidderDAO) throws Exception {
		// Each flag is one bit of detailLevel. Example: 0x1000009 has the score bit 0x1000000 set
		// but not the request-count bit 0x40000, so only scores are loaded. When the list is empty
		// or neither bit is set, no query runs.
		boolean needRequestCount = (detailLevel & 0x40000L) != 0;
		boolean needScore = (detailLevel & 0x1000000L) != 0;
		if (!shiftBidders.isEmpty() && (needRequestCount || needScore)) {
			Map<ID, Integer> bidderToRequestCount = Collections.emptyMap();
			Map<ID, Pair<Integer, Integer>> bidderToScore = Collections.emptyMap();
			List<ID> bidderIDs = DAOUtil.valueObjectsToIdList(shiftBidders);
			if (needRequestCount) {
				// The request DAO is built on the bidder DAO's DMO. Counts for all listed bidder
				// IDs are fetched in one query.
				ShiftBidRequestDAO sbReqDAO = new ShiftBidRequestDAO(bidderDAO.getDMO(), 1L);
				bidderToRequestCount =
					sbReqDAO.getNumOfShiftBidRequestsForBidders(bidderIDs);
			}

			if (needScore) {
				// Scores are fetched for the whole auction rather than for the listed bidders.
				// They are keyed by employee ID, while request counts are keyed by bidder ID.
				bidderToScore = bidderDAO.getShiftBidderScore(sbAuctionID, null);
			}

			for (ShiftBidder bidder : shiftBidders) {
			    ID bidderID = bidder.getID();
			    ID employeeId = bidder.getEmployeeID();
                if (needRequestCount) {
                    // A bidder missing from the count map gets 0, and a bidder missing from the
                    // score map gets setScores(null).
                    Integer numOfReqs = bidderToRequestCount.get(bidderID);
                    bidder.getSetters().setNumOfShiftBidRequests(numOfReqs == null ? 0 : numOfReqs);
                }
                if (needScore) {
                    bidder.setScores(bidderToScore.get(employeeId));
                }
			}
		}
	}
	

	/**
	 * @param sbAuction shift bid auction to validate
	 * @param shiftBidderIDs collection of shift bidder ids to modify attributes in.
	 * @param newStatus the new bidder status
	 * @param newDeadline the new bidder deadline, can be null
	 * @param bidderDao handle to DAO to use.
	 * @return list of shiftBiddersVO which do *not* fail validation
	 * @throws Exception
	 */
	private List getShiftBidderVOsFromDBUpdateAndValidate(ShiftBidAuction sbAuction, Collection shiftBidderIDs,
	        int newStatus, Date newDeadline, ShiftBidderDAO bidderDao) throws Exception {
		m_cat.debug("updating shiftBidder collection with: newStatus, newDeadline: " + newStatus + ',' + newDeadline);
		ShiftBidAuctionDAO sbAuctionDAO = null;
		try {
			// Bidders are loaded at the detail level ShiftBidder declares for validation.
			// Unavailable employees, read through field index 1 of each bidder, and employees
			// terminated relative to the auction deadline are computed once for all of them.
			Collection biddersFromDB =
				bidderDao.getShiftBiddersByIDs(shiftBidderIDs,false,
				                               ShiftBidder.getDetailLevelForValidation());

			List biddersFromDBEmpIDs = RequestUtil.getListOfFieldValuesFromVOBases(biddersFromDB, 1);
			Collection<ID> unavailableEmpIDs = ShiftBidAuctionUtil.getUnavailableEmpIdsForAuction(biddersFromDBEmpIDs,sbAuction,bidderDao);
            Set<ID> terminatedEmployeeIDs = ShiftBidAuctionUtil.getTerminatedEmployeeIDs(sbAuction.getAuctionDeadLine());

			final List updatedBidders = new ArrayList(biddersFromDB.size());
			String valResMsg = null;
			for (Iterator biddersFromDBIter = biddersFromDB.iterator();biddersFromDBIter.hasNext();) {
				ShiftBidder bidderFromDB = (ShiftBidder)biddersFromDBIter.next();
				if (sbAuction == null) {
					sbAuctionDAO = new ShiftBidAuctionDAO(1L);
					sbAuction = sbAuctionDAO.getAuctionByID(bidderFromDB.getShiftBidAuctionID(), 1L);
				}
				// Status and deadline are set on a clone, so bidderFromDB keeps the stored values
				// for validateShiftBidderAndUpdate to compare against with action 2. A non-null
				// result is a hard failure and the bidder is left out. Otherwise the clone joins
				// the list and its soft results are only logged. Messages are localized only when
				// debug logging is on.
				ShiftBidder updatedBidder = (ShiftBidder)bidderFromDB.clone();
				updatedBidder.getSetters().setStatus(newStatus); 
				updatedBidder.setDeadlineDate(newDeadline);
				ValidationResult hardValResult =
					ShiftBidAuctionUtil.validateShiftBidderAndUpdate(
					        updatedBidder, bidderFromDB, 2,
					        sbAuction, unavailableEmpIDs, terminatedEmployeeIDs);
				if (hardValResult != null) {
				    if (m_cat.isDebugEnabled()) {
				        valResMsg = hardValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), TimeZone.getDefault());
				        m_cat.debug("Bidder not added to update list: ID, msg: "
				                    + updatedBidder.getID() + ',' + valResMsg);
				    }
				} else {
				    if (m_cat.isDebugEnabled()) {
		                Collection valResults = updatedBidder.getValidationResults(false);
		                for (Iterator valResultsIter = valResults.iterator();valResultsIter.hasNext();) {
		                	ValidationResult softValResult = (ValidationResult)valResultsIter.next();
		                	valResMsg = softValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), TimeZone.getDefault());
		                	m_cat.debug("Updated for bidder ID: " + updatedBidder.getID() + ':' + valResMsg);
		                }
				    }
	                updatedBidders.add(updatedBidder);
	                m_cat.debug("Bidder added to update list: ID: " + updatedBidder.getID());
				}
			}
			return updatedBidders;
		} finally {
			DAOUtil.cleanUp(sbAuctionDAO);
		}
	}
	

	/**
	 * @param shiftBidder
	 * @param bidderDAO if not null, an updated bidder is saved with it
	 * @param updatedBidders if not null, an updated bidder is added to it
	 * @param unavailableEmpIDs
	 * @param terminatedEmployeeIDs
	 * @return boolean Returns true if the bidder passed validation, else false.
	 * @throws Exception
	 */
    protected boolean validateShiftBidderForFetchActionAndUpdate(ShiftBidder shiftBidder,
                                                                 ShiftBidderDAO bidderDAO,
                                                                 Collection updatedBidders,
                                                                 Collection<ID> unavailableEmpIDs, Set<ID> terminatedEmployeeIDs)
                                                                 throws Exception {
        // Uses action 4 with no stored copy and no auction. A non-null result is a hard failure
        // and returns false after a debug log. Otherwise a non-empty list of soft results counts
        // as changed fields, and the bidder is saved through bidderDAO, added to updatedBidders,
        // or both, depending on which was given. Passing a DAO saves at once; passing a list lets
        // the caller save in bulk.
        ValidationResult hardValResult =
            ShiftBidAuctionUtil.validateShiftBidderAndUpdate(shiftBidder,
                                                             null,
                                                             4,
                                                             null, unavailableEmpIDs, terminatedEmployeeIDs);
        boolean isValid = false;
        if (hardValResult != null) {
            String hardValMsg =
                hardValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(),
                                                  TimeZone.getDefault());
            m_cat.debug("Error when validating shift bidder: " +
                        hardValMsg);
            isValid = false;
        } else {
            Collection valResults = shiftBidder.getValidationResults(false);
            boolean bidderFieldsWereUpdated =
                valResults != null && !valResults.isEmpty();
            if (m_cat.isDebugEnabled()) {
                logBidderValResults(shiftBidder, valResults);
            }
            if (bidderDAO != null && bidderFieldsWereUpdated) {
                bidderDAO.updateShiftBidders(Collections.singletonList(shiftBidder));
            }
            if (updatedBidders != null && bidderFieldsWereUpdated) {
                updatedBidders.add(shiftBidder);
            }
            isValid = true;
        }
        return isValid;
    }

	/**
	 * @param shiftBidder
	 * @param valResults
	 */
	private void logBidderValResults(ShiftBidder shiftBidder, Collection valResults) {
		// Each soft validation result is localized with the application's default-locale localizer
		// and the JVM default time zone, then logged at debug level.
		for (Iterator valResultsIter = valResults.iterator();valResultsIter.hasNext();) {
			ValidationResult softValResult = (ValidationResult)valResultsIter.next();
			String softValResMsg =
				softValResult.getLocalizedMessage(RequestUtil.
				                                  getLocalizerForAppDefLocale(), TimeZone.getDefault());
			m_cat.debug("updating shift bidder = " + shiftBidder.getID() + ':' + softValResMsg);
		}
	}

	/**
	 * @param detailLevel
	 * @param sortBy
	 */
	private long adjustShiftBidderDetailLevel(long detailLevel, int sortBy) {
		// Sort keys 2, 4, 5 and 6 add bit 8L, and sort key 2 also adds the score bit 0x1000000L
		// that processShiftBidderDetailLevel reads. Example: detailLevel 1 with sortBy 2 becomes
		// 0x1000009, with sortBy 4 it becomes 9, and with sortBy 3 it stays 1. OR only adds bits,
		// so a level that already has them comes back unchanged.
		if (sortBy == 6
			|| sortBy == 5
			|| sortBy == 2
			|| sortBy == 4) {
			detailLevel = detailLevel | 8L;
		}
		if (sortBy == 2) {
			detailLevel = detailLevel | 0x1000000L;
		}
		return detailLevel;
	}

	/**
	 * @param shiftBidders
	 * @param sortBy
	 * @param sortDirection
	 */
	private void sortShiftBidders(List shiftBidders, int sortBy,
	                              int sortDirection) {
		// Only sortBy 2 is sorted here, in place, and lists of zero or one element are left alone.
		// Collections.sort is stable, so bidders with equal scores keep the order the DAO
		// returned.
		if (sortBy == 2 && shiftBidders.size() > 1) {
			List shiftBiddersList = (List)shiftBidders;
			Collections.sort(shiftBiddersList, new ShiftBidderComparatorByScore(sortDirection));
		}
	}

	private void validateShiftBiddersForFetchActionAndUpdate(Collection shiftBidders, ShiftBidAuction sbAuction, ShiftBidderDAO bidderDAO) throws Exception {
        // Unavailable employees, and employees terminated relative to the auction deadline, are
        // computed once for the whole collection. Invalid bidders are removed through the
        // iterator, so the collection must support removal. Bidders changed by validation are
        // collected and saved in one batch at the end rather than written one at a time.
        List bidderEmpIDs = RequestUtil.getListOfFieldValuesFromVOBases(shiftBidders, 1);
        Collection<ID> unavailableEmpIDs = 
            ShiftBidAuctionUtil.getUnavailableEmpIdsForAuction(bidderEmpIDs,sbAuction,bidderDAO);
		List updatedBidders = new ArrayList(10);
        Set<ID> terminatedEmployeeIDs = ShiftBidAuctionUtil.getTerminatedEmployeeIDs(sbAuction.getAuctionDeadLine());
		for (Iterator shiftBiddersIter = shiftBidders.iterator();shiftBiddersIter.hasNext();) {
			ShiftBidder bidder = (ShiftBidder)shiftBiddersIter.next();
		    boolean valSuccess =
		        validateShiftBidderForFetchActionAndUpdate(bidder, null, updatedBidders, unavailableEmpIDs, terminatedEmployeeIDs);
			if (!valSuccess) {
				m_cat.debug("Error: removing invalid bidder from collection: ID = " + bidder.getID());
				shiftBiddersIter.remove();
			}
		}

		if (!updatedBidders.isEmpty()) {
			m_cat.debug("updating bidders in DB: size = " + updatedBidders.size());
			bidderDAO.updateShiftBidders(updatedBidders);
		}
	}

	/**
	 * The result is the intersection of two sets: the orgs where the login user holds
	 * privIDOrgScoped, and the candidate orgs of the auction. If the first set is empty, the
	 * candidates are never computed.
	 */
	private Set getOrgIDsForShiftBidderFetch(ID privIDOrgScoped, ID orgID, ShiftBidAuction sbAuction) throws Exception {
		//orgs on which the login user has the privilege
		ID campaignID = sbAuction.getOptMethods().getCampaignID();
		Collection orgIDsWithPriv = RequestUtil.getOrgIDsWithPrivForUserName(
			RequestUtil.getLoginUserName(m_sessionContext), privIDOrgScoped,null);

		if (orgIDsWithPriv.isEmpty()) {
			m_cat.debug("Returning empty collection.  No org IDs with specified privilege exist: privID = " + privIDOrgScoped);
			return Collections.EMPTY_SET;
		}

		//orgs of the auction, or the given org
        ID auctionOrgID = ShiftBidAuctionUtil.getIDFromValue(sbAuction.getOrganizationId());
        Set orgIDsForCampSet = null;
        // Candidates are the given orgID alone if there is one. Otherwise they are the concurrent
        // auction's orgs when the auction is concurrent and has an org. Failing both, they are the
        // orgs assigned to the campaign between the auction's start and end, read from field index
        // 2.
        if (orgID == null) {
        	if (sbAuction.isConcurrentAuction() && auctionOrgID != null) {
        		orgIDsForCampSet = new HashSet();
				Collection<ID> orgIDs = ShiftBidAuctionUtil.getConcurrentAuctionOrgs(sbAuction);
				orgIDsForCampSet.addAll(orgIDs);
        	} else {
                Collection campOrgs = RequestUtil.getCampOrgAssignments(campaignID,sbAuction.getStartTime(),sbAuction.getEndTime(), null);
                List campOrgIDs = (List)RequestUtil.getListOfFieldValuesFromVOBases(campOrgs, 2);
                orgIDsForCampSet = RequestUtil.getSetFromCollection(campOrgIDs);
        	}
        } else {
            orgIDsForCampSet = new HashSet();
            orgIDsForCampSet.add(orgID);
        }

		// retainAll changes the candidate set in place. Example: candidates {A, B, C} with
		// privileged {B, D} leave {B}. With privileged {D} alone the result is empty, and
		// Collections.EMPTY_SET is returned.
		orgIDsForCampSet.retainAll(orgIDsWithPriv);
		if (orgIDsForCampSet.isEmpty()) {
			m_cat.debug("Returning empty collection.  No org IDs for aution with specified privilege exist after apply privilege constraint: privID = " + privIDOrgScoped);
			return Collections.EMPTY_SET;
		} 
		return orgIDsForCampSet;
	}

	/**
	 * @see com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.IShiftBidAuctionManager#getAuctionNamesInGiveOrgIds(java.util.Collection)
	 */
	public Collection<StringsPair> getAuctionNamesInGiveOrgIds(Collection<ID> organizationIDs) throws BbmFinderException {
        final String _method_ = "getAuctionNamesInGiveOrgIds";
        methodStart(_method_, organizationIDs);
        ShiftBidAuctionDAO auctionDao = null;
        final String setterID = CLASS_NAME + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // Returns the DAO's filter list for the given orgs with no privilege check. As in
            // getAuctionsByIDs, the DAO is cleaned up before the cache is released.
            auctionDao = new ShiftBidAuctionDAO(1L);
            return auctionDao.getAuctionListForFilter(organizationIDs);
        } catch (BbmFinderException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            DAOUtil.cleanUp(auctionDao);
            RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
            methodFinish();
        }
	}


    public ShiftAssignment getBiddableShiftAssignment(ID biddableShiftAssignmentID)
    {
        BiddableScheduleLoaderDAO dao = new BiddableScheduleLoaderDAO();
        try {
            // Looks up one biddable shift assignment by ID through a new loader DAO.
            return dao.getBiddableShiftAssignment(biddableShiftAssignmentID);
        } catch (JdmoException e) {
            throw new RmRuntimeException(e);
        } finally {
            dao.cleanUp();
        }
    }


	public List<ID> getSkillIdsForBiddableSchedule(ID biddableScheduleID)
	{
	    BiddableScheduleLoaderDAO dao = new BiddableScheduleLoaderDAO();
	    try {
	        // No exception is caught here, unlike the assignment lookups. The method declares no
	        // throws clause, so the DAO call can throw no checked exception.
	        return dao.getSkillIdsForBiddableSchedule(biddableScheduleID);
	    } finally {
	        dao.cleanUp();
	    }
	}

    public Map<String, String> resynchronizeAuctionSchedules(ID auctionID, boolean update) {
        BiddableScheduleMiscDAO dao = new BiddableScheduleMiscDAO();
        try {
            // The update flag is passed straight to the DAO, and the DAO's string map is returned
            // as it is. A JdmoException becomes an RmRuntimeException.
            return dao.resynchronizeAuctionSchedules(auctionID, update);
        } catch (JdmoException e) {
            throw new RmRuntimeException(e);
        } finally {
            dao.cleanUp();
        }
    }


}
