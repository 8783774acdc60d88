package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.BiddableScheduleMiscDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao.BiddableScheduleLoaderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.BiddableScheduleComparator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.BiddableScheduleDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.BiddableScheduleInstanceDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleInstance;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.util.RmFilterChain;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Session bean implementing the interface IShiftBidAuctionManager
 *
 **/
public class ShiftBidAuctionManagerEJB extends SessionEJBBase implements IShiftBidAuctionManager
{

    /**
     * CLASS_NAME is already set here, because static fields are initialized before any instance is
     * built.
     */
    public ShiftBidAuctionManagerEJB()
    {
        super.init(CLASS_NAME);
    }

    /* Fields */
    // fully qualified name of this class
    private final static String CLASS_NAME = ShiftBidAuctionManagerEJB.class.getName();
    // Logger
    private final static Category LOG = Log.initCategory(CLASS_NAME);
    // Pair of empty collections
    private final static Pair EMPTY_COLLS_PAIR =
        new Pair(Collections.emptyList(), Collections.emptyList());

    //
    // Tracks the time that the auction was synchronized with changes in schedules.
    //
    private static Map m_aucIDToLastSynchTimeUsingAuditTrailMap = new HashMap(32);

    // Campaign scope for privilege lookups
    private static final short CPG_SCOPE = 3;

    /**
     * Reads when the given auction was last synched from the audit trail. The map is static, so
     * the time is shared by every bean instance in this class loader and is gone after a restart.
     * Null means the auction has not been synched yet in this process. Both accessors are
     * synchronized on the class because several bean instances may scan at once.
     */
    private synchronized static Date getLastSynchTimeUsingAuditTrail(ID aucID)
    {
        return (Date)m_aucIDToLastSynchTimeUsingAuditTrailMap.get(aucID);
    }

    /**
     * Records the synch time of an auction, replacing any earlier one. It is written only by
     * _scanAuditTrailForPhantomSchedChangesAndSynchWithAuction, and only after every auction in
     * that scan was synched.
     */
    private synchronized static void setLastSynchTimeUsingAuditTrail(ID aucID, Date date)
    {
        m_aucIDToLastSynchTimeUsingAuditTrailMap.put(aucID, date);
    }

    /**
     * Accessor for the logging category of this bean
     * @return logging category
     */
    @Override
    protected Category getCategory()
    {
        return LOG;
    }


    /**
     * Create a shiftBidAuction with an ID
     * @param sbAuctionVO the auction to create
     * @return ID UniqueID for the created object.
     * @throws BbmCreateException if error occurs during create
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public ID createAuction(ShiftBidAuction sbAuctionVO) throws BbmCreateException, RmHardValidationException
    {
        final String strMethod = "createAuction";
        methodStart(strMethod, sbAuctionVO);
        ShiftBidAuctionDAO auctionDao = null;
        BiddableScheduleDAO biddableSchedDao = null;
        ShiftBidderDAO bidderDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            // Returns true only when this call turned the thread-local cache on. Only then does
            // the finally block turn it off with the same setterID, so a call that found the cache
            // already on leaves it on.
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            ID spID = sbAuctionVO.getSPID();
            CampaignManager campMgr = WfmManagerFactory.getCampaignManager();
            SchedulingPeriod schedPeriod = campMgr.getSchedulingPeriodByID(spID);
            // The SP's start, end and campaign are copied onto the auction before defaults are
            // assigned. assignDefaultsForAuctionVO asserts the campaign ID.
            if ( schedPeriod == null)
                throw RequestUtil.createRmException("SPID_INVALID", spID, LOG);
            sbAuctionVO.getSetters().setSchedulingPeriodStartTime(schedPeriod.getStartTime());
            sbAuctionVO.getSetters().setSchedulingPeriodEndTime(  schedPeriod.getEndTime());
            sbAuctionVO.getSetters().setCampaignID(schedPeriod.getCampaignID());
            assignDefaultsForAuctionVO(sbAuctionVO);

            /* Create a new ShiftBidAuction. */
            auctionDao = new ShiftBidAuctionDAO(1L);
            // Validation runs before anything is written. Create checks include no other auction
            // for the SP and a deadline not after the start.
            validateAuction(sbAuctionVO, null, 1, auctionDao);
            ID auctionID = auctionDao.createAuction(sbAuctionVO);

            /* Get the BiddableScheds for this scheduling period. */
            WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
            // A null filter is the same form the full phantom scan uses; the synch by phantom
            // passes the changed phantom IDs instead.
            Collection biddableScheds = ShiftBidAuctionUtil.compileBiddableSchedsForAuction(sbAuctionVO, null /*empIDsFilter*/, wrm);
            if (LOG.isDebugEnabled()){
                LOG.debug("Following BiddableSchedules identified for auction: " + RmUtil.dumpCollection(biddableScheds));
            }
            biddableSchedDao = new BiddableScheduleDAO(1L);
            biddableSchedDao.createBiddableSchedules(biddableScheds);
            LOG.debug("Created biddable schedules: " + biddableScheds.size());

            // Update each BS with firstAvalBidSchedInstID
            ShiftBidAuctionUtil.updateBiddableSchedsWithFirstAvailInstanceID(biddableSchedDao, biddableScheds);

            // Compile the bidders from the campaign assignments for this SP.
            bidderDAO = new ShiftBidderDAO(1L);
            Collection bidders = compileShiftBiddersForAuction(sbAuctionVO, schedPeriod, campMgr, bidderDAO);
            if (LOG.isDebugEnabled()){
                LOG.debug("Following Bidders identified for auction: "
                           + RmUtil.dumpCollection(bidders));
            }
            bidderDAO.createShiftBidders(bidders);
            LOG.debug("Created shiftBidders: " + bidders.size());

            return auctionID;
        }
        catch (BbmCreateException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            // Hard validation failures go back to the caller unchanged and are logged only at
            // debug level. Any other exception is wrapped in a BbmCreateException.
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmCreateExceptionWrapper(e, LOG);
        }
        finally {
            // Each DAO is checked for null because a failure can happen before it was created.
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (auctionDao != null)
                auctionDao.cleanUp();
            if (biddableSchedDao != null)
                biddableSchedDao.cleanUp();
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Update a shiftBidAuction to the persistent store.
     * @param auction    The ShiftBidAuction that is to be updated
     * @throws MultiUserException  if some one else has modified the object before this update.
     * @throws BbmUpdateException  if an error occurs during update
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public void updateAuction(ShiftBidAuction auction) throws MultiUserException, BbmUpdateException, RmHardValidationException
    {
        final String strMethod = "updateAuction";
        methodStart(strMethod, auction);
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // Both nulls make _updateAuction create its own DAO and let validateAuction load the
            // stored auction.
            _updateAuction(auction, null /*origAuctionVO*/, null /*auctionDAO*/);
        }
        catch (BbmUpdateException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (MultiUserException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Key class used for matching BiddableScheduleInstance objects for synchronizing schedule changes
     * with bid schedules for auction.
     *
     */
    protected static class BiddableScheduleInstanceKey
    {
        /**
         * Both fields must be non-null once a key is put in a map, because equals and hashCode
         * call methods on them.
         */
        protected String md5Hash;
        protected ID phantomEmpID;

        public BiddableScheduleInstanceKey(String aMd5Hash, ID aPhantomEmpID)
        {
            md5Hash = aMd5Hash;
            phantomEmpID = aPhantomEmpID;
        }

        // Following 2 methods allow the key to be used in hash maps
        @Override
        public boolean equals(Object obj)
        {
            // Keys are equal only when both checksum and phantom ID match; an object of another
            // class is never equal.
            if (!(obj instanceof BiddableScheduleInstanceKey))
                return false;

            BiddableScheduleInstanceKey other = (BiddableScheduleInstanceKey)obj;
            return (phantomEmpID.equals(other.phantomEmpID) && md5Hash.equals(other.md5Hash));
        }
        @Override
        public int hashCode()
        {
            // The hash uses only the phantom ID, which agrees with equals because equal keys share
            // the phantom. All instances of one phantom land in the same bucket and are told apart
            // by the checksum in equals.
            return phantomEmpID.hashCode();
        }

        @Override
        public String toString()
        {
            return "md5Hash = " + md5Hash + " phantomEmpID = " + phantomEmpID;
        }
    }

    /**
     * Flattens the instances of the given bid scheds into a map keyed by (bid sched checksum,
     * phantom ID). Instances with status 2 are left out. A null phanIDsSet keys every instance. If
     * two instances share checksum and phantom, the later one replaces the earlier. Example: 3 bid
     * scheds with 2 instances each, one of them status 2, give 5 entries.
     */
    private Map getBSIKeyToBSIMap(Collection bidScheds, Set phanIDsSet)
    {
        Map bsiKeyToBSIMap = new HashMap(bidScheds.size()*2);
        Iterator bidSchedsIter = bidScheds.iterator();
        while (bidSchedsIter.hasNext()) {
            BiddableSchedule bidSched = (BiddableSchedule)bidSchedsIter.next();
            List bidSchedInsts = bidSched.getOptMethods().getBiddableScheduleInstances();
            Iterator bidSchedInstsIter = bidSchedInsts.iterator();
            while (bidSchedInstsIter.hasNext()) {
                BiddableScheduleInstance bidSchedInst = (BiddableScheduleInstance)bidSchedInstsIter.next();
                if (bidSchedInst.getStatus() == 2)
                    continue;
                // Only instances of the given phantoms (or all instances if no set is given) are keyed;
                // each gets the checksum of its biddable schedule.
                if (phanIDsSet == null || phanIDsSet.contains(bidSchedInst.getPhantomEmployeeID()) )
                {
                    // The stamp must happen here, before the map is used.
                    // markDeletedBSIsForRemovalInAucAndRemoveSameBSIsFromCurrSchedMap and
                    // createNewBSsOrUpdateExistingBSsForNewBSIsInCurrSched read the checksum from
                    // the instance, not from its bid sched, to find the parent.
                    bidSchedInst.getSetters().setBiddableScheduleCheckSum(bidSched.getBiddableScheduleCheckSum());
                    bsiKeyToBSIMap.put(new BiddableScheduleInstanceKey(bidSched.getBiddableScheduleCheckSum(), bidSchedInst.getPhantomEmployeeID()), bidSchedInst);
                }
            }
        }

        return bsiKeyToBSIMap;
    }

    /**
     * Holds at most one DAO of each kind for one scan. Each is created on first request and shared
     * by every step of the scan. Nothing is synchronized, so an instance belongs to the call that
     * made it, and that call must run cleanUp in a finally block. cleanUp touches only DAOs that
     * were created.
     */
    static class DAOCache
    {
        private ShiftBidAuctionDAO shiftBidAuctionDAO;
        private BiddableScheduleDAO biddableScheduleDAO;
        private BiddableScheduleInstanceDAO biddableScheduleInstanceDAO;

        public BiddableScheduleDAO getBiddableScheduleDAO()
        {
            biddableScheduleDAO = (biddableScheduleDAO == null) ? new BiddableScheduleDAO(1L):
                        biddableScheduleDAO;
            return biddableScheduleDAO;
        }

        public BiddableScheduleInstanceDAO getBiddableScheduleInstanceDAO()
        {
            biddableScheduleInstanceDAO =
                (biddableScheduleInstanceDAO == null) ? new BiddableScheduleInstanceDAO(1L):biddableScheduleInstanceDAO;
            return biddableScheduleInstanceDAO;
        }

        public ShiftBidAuctionDAO getShiftBidAuctionDAO()
        {
            shiftBidAuctionDAO =
                (shiftBidAuctionDAO == null) ? new ShiftBidAuctionDAO(1L):shiftBidAuctionDAO;
            return shiftBidAuctionDAO;
        }

        public void cleanUp()
        {
            if (shiftBidAuctionDAO != null)
                shiftBidAuctionDAO.cleanUp();
            if (biddableScheduleDAO != null)
                biddableScheduleDAO.cleanUp();
            if (biddableScheduleInstanceDAO != null)
                biddableScheduleInstanceDAO.cleanUp();
        }
    }

    /**
     * Scan audit trail for changes to phantom schedules and update auction with changes.
     *
     * @param auctionID If null all auctions will be scanned.  Otherwise if specified
     * only the specified auction with id = auctionID will be scanned.
     */
    @Override
    public void scanAuditTrailForPhantomSchedChangesAndSynchWithAuction(ID auctionID)
    	throws RmHardValidationException, RmException
    {
        final String strMethod = "scanAuditTrailForPhantomSchedChangesAndSynchWithAuction";
        methodStart(strMethod, auctionID);
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            _scanAuditTrailForPhantomSchedChangesAndSynchWithAuction(auctionID);
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
   }

    private void _scanAuditTrailForPhantomSchedChangesAndSynchWithAuction(ID auctionID)
    	throws Exception
    {
        DAOCache daoCache = null;
        Collection auctions = null;
        boolean tryBlockSuccessful = false;
        // Taken before anything is read. Changes made while the scan runs fall after this time and
        // are seen by the next scan rather than lost.
        Date thisSynchTime = new Date();
        EventAuditTrailManager auditTrailMgr = BbmManagerFactory.getEventAuditTrailManager();
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        try{
            daoCache = new DAOCache();

            // Pre-load auction
            long aucDetLevel = 8388609L;
            auctions = getAuctionsForID(auctionID, daoCache, aucDetLevel);

            Iterator aucIter = auctions.iterator();
            while (aucIter.hasNext()) {
                ShiftBidAuction auction = (ShiftBidAuction)aucIter.next();
                Date lastSynchTime = getLastSynchTimeUsingAuditTrail(auction.getID());
                // An auction never synched in this process is compared against the epoch, Date(0).
                // Every change in the audit trail for its time range then counts.
                lastSynchTime = (lastSynchTime == null) ?  new Date(0):lastSynchTime;

                Collection phantoms = sam.getPhantoms(auction.getSPID());
                Collection phanIDsInSP = RequestUtil.getListOfIDsFromVOBases(phantoms);

                // Get IDs of the phantoms in the SP whose schedules within the auction
                // have changed since the last time the auction was synched
                //
                Map wrIDToTimeRangeMap = auditTrailMgr.getChangedIntervalsForWorkResource
                    (
                          phanIDsInSP
                        , 1
                        , 0
                        , auction.getStartTime()
                        , auction.getEndTime()
                        , lastSynchTime
                        , null
                     );

                // Only phantoms with at least one changed interval appear as keys; the time ranges
                // themselves are not used here.
                Collection phanIDsInSPWithSchedChange = wrIDToTimeRangeMap.keySet();
                if (phanIDsInSPWithSchedChange.isEmpty() == false) {
                    LOG.debug("Detected " + phanIDsInSPWithSchedChange.size() + " phantoms with schedule changes ");
                    synchBidSchedsInSPWithAuctionForPhantomIDs(auction, phanIDsInSPWithSchedChange, daoCache);
                }
                else // There are no phantom schedule changes and therefore no more work to do
                    LOG.debug("No changes to phantom schedules detected for auctionID = " + auction.getID());
            }
            // Set last in the try. An exception from any auction therefore leaves every synch time
            // unchanged, and the next call scans all auctions again from their old times.
            tryBlockSuccessful = true;
        }
        finally{
            if (daoCache != null)
                daoCache.cleanUp();
            // Update last scanned time only on successful completion
            if (tryBlockSuccessful) {
                // Every auction in the list gets the same thisSynchTime, including auctions that
                // had no changes.
                Iterator iter = auctions.iterator();
                while (iter.hasNext()) {
                    ShiftBidAuction auction = (ShiftBidAuction)iter.next();
                    setLastSynchTimeUsingAuditTrail(auction.getID(), thisSynchTime);
                }
            }
        }
    }


    /**
     * Partial synch limited to the phantoms in phanIDsInAucWithSchedChange. The auction side is
     * loaded only for them and the current side is compiled only for them, so nothing of other
     * phantoms can be deleted or created. It runs with isComprehensive false: a checksum missing
     * from the loaded auction map is first looked up in the DB before a new bid sched is created.
     */
    private void synchBidSchedsInSPWithAuctionForPhantomIDs(ShiftBidAuction sbAuction, Collection phanIDsInAucWithSchedChange, DAOCache daoCache)
    	throws Exception
    {
        // Copied into a HashSet so the contains checks in getBSIKeyToBSIMap are hash lookups.
        Set phanIDsWithSchedChangeSet = new HashSet(phanIDsInAucWithSchedChange);

        // Get the biddable schedules in the auction for the changed phantoms
        BiddableScheduleDAO bidSchedDAO = daoCache.getBiddableScheduleDAO();
        Collection bidSchedsInAucForPhanIDs = bidSchedDAO.getBiddableSchedulesForPhantomIDs
            (
                sbAuction.getID()
               ,phanIDsWithSchedChangeSet 
               ,16384L
               ,daoCache.getBiddableScheduleInstanceDAO()
            );

        // Lookups into this map use getBiddableScheduleCheckSum(), so field 5 must be the value
        // that method returns. The same field index is used for every checksum map in this class.
        Map md5ToBSMapInAucForPhanIDs = RequestUtil.getMapOfFieldToVOBase(bidSchedsInAucForPhanIDs, 5);

        // Key this map with 'bidScheInstance.md5Hash:bidScheInstance.phantomEmpID'
        Map bsiKeyToBSIMapInAucForPhanIDs = getBSIKeyToBSIMap(bidSchedsInAucForPhanIDs, phanIDsWithSchedChangeSet);
        LOG.debug("Loaded " + bidSchedsInAucForPhanIDs.size() + " biddable schedules for auction");
        LOG.debug("Loaded " + bsiKeyToBSIMapInAucForPhanIDs.size() + " biddable schedule instances for auction");

        // Now, compile bid scheds from the current schedule for the phantoms
        // that have schedule changes since the last scan
        Collection bidSchedsInCompInCurrSchedForPhanIDs = ShiftBidAuctionUtil.compileBiddableSchedsForAuction(sbAuction
                                                                        , phanIDsWithSchedChangeSet
                                                                        , BbmManagerFactory.getWorkResourceManager());

        Map md5ToBSInCompMapInCurrSchedForPhanIDs = RequestUtil.getMapOfFieldToVOBase
            (
                bidSchedsInCompInCurrSchedForPhanIDs
               ,5
            );

        // No phantom filter here: the compile step above was already limited to the changed
        // phantoms.
        Map bsiKeyToBSIMapInCurrSchedForPhanIDs = getBSIKeyToBSIMap(bidSchedsInCompInCurrSchedForPhanIDs, null);
        LOG.debug("Loaded " + bidSchedsInCompInCurrSchedForPhanIDs.size() +  " biddable schedules for current schedule");
        LOG.debug("Loaded " + bsiKeyToBSIMapInCurrSchedForPhanIDs.size() + " biddable schedule instances for current schedule");

        synchBidSchedsInSPWithAuctionAndPostToDB
            (md5ToBSInCompMapInCurrSchedForPhanIDs
            ,bsiKeyToBSIMapInCurrSchedForPhanIDs
            ,md5ToBSMapInAucForPhanIDs
            ,bsiKeyToBSIMapInAucForPhanIDs
            ,false
            ,bidSchedDAO 
        );
    }


    /**
     * Compare current phantom schedules with the auction and update auction with changes.
     *
     * @param givenAuctionID If null all auctions will be scanned.  Otherwise if specified
     * only the specified auction with id = givenAuctionID will be scanned.
     */
    @Override
    public void scanForPhantomSchedChangesAndSynchWithAuction(ID givenAuctionID)
    	throws RmHardValidationException, RmException
    {
        final String strMethod = "scanForPhantomSchedChangesAndSynchWithAuction";
        String methodName = strMethod;
        methodStart(methodName, givenAuctionID);
        DAOCache daoCache = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            daoCache = new DAOCache();

            // Pre-load auction
            long aucDetLevel = 8388609L;
            // Full comparison. Each auction (or the given one) is compiled from the whole current
            // schedule and compared with all its stored bid scheds, not just phantoms changed in
            // the audit trail. The last synch times used by the audit-trail scan are not updated
            // here.
            Collection auctions = getAuctionsForID(givenAuctionID, daoCache, aucDetLevel);

            // Do the 'real' work
            Iterator aucIter = auctions.iterator();
            while (aucIter.hasNext()){
                ShiftBidAuction auction = (ShiftBidAuction)aucIter.next();
                _scanForPhantomSchedChangesAndSynchWithAuction(auction, daoCache);
            }
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (daoCache != null)
                daoCache.cleanUp();
            methodFinish();
        }
    }

    /**
     * A null ID loads every auction. Otherwise the result is a one-element list holding whatever
     * the DAO returns for that ID.
     */
    private Collection getAuctionsForID(ID givenAuctionID, DAOCache daoCache, long aucDetLevel)
    	throws Exception, BbmFinderException
    {
        // Pre-load auction
        ShiftBidAuctionDAO sbAucDAO = daoCache.getShiftBidAuctionDAO();
        Collection auctions = null;
        if (givenAuctionID == null)
            auctions = sbAucDAO.getAuctionsAll(aucDetLevel);
        else
        {
            ShiftBidAuction auction = sbAucDAO.getAuctionByID(givenAuctionID, aucDetLevel);
            auctions = Collections.singletonList(auction);
        }
        return auctions;
    }

    private void _scanForPhantomSchedChangesAndSynchWithAuction(ShiftBidAuction sbAuction, DAOCache daoCache)
    throws Exception
    {
        final String methodName = "scanForPhantomSchedChangesAndSynchWithAuction";

        // Get biddable schedules for this auction from the current schedule
        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        Collection bidSchedsCurSched = ShiftBidAuctionUtil.compileBiddableSchedsForAuction(sbAuction
                                                                        , null /*empIDsFilter*/
                                                                        , wrm);
        LOG.debug("Number of bidScheds in current schedule: " + bidSchedsCurSched.size());

        Map md5ToBSMapForCurrSched = RequestUtil.getMapOfFieldToVOBase
            (
                    bidSchedsCurSched
                    ,5
            );

        Map bsiKeyToBSIMapForCurrSched = getBSIKeyToBSIMap(bidSchedsCurSched, null);
        LOG.debug("Number of bidSchedInstances in current schedule: " + bsiKeyToBSIMapForCurrSched.size());

        // Now get bid scheds that are already in the auction
        BiddableScheduleDAO bidSchedDAO = daoCache.getBiddableScheduleDAO();
        // All bid scheds of the auction, unsorted and without an org filter.
        Collection bidSchedsForAuc = bidSchedDAO.getBiddableSchedulesForAuction
            (
                sbAuction.getID()
               ,null /* orgIDs*/
               ,BiddableSchedule.SORTBY_NONE
               ,0
               ,540672L
            );

        LOG.debug("Number of bidScheds from auction data in DB: " + bidSchedsForAuc.size());
        Map md5ToBSMapForAuc = RequestUtil.getMapOfFieldToVOBase(bidSchedsForAuc, 5);
        Map bsiKeyToBSIMapForAuc = getBSIKeyToBSIMap(bidSchedsForAuc, null);
        LOG.debug("Number of bidSchedInsts from auction data in DB: " + bsiKeyToBSIMapForAuc.size());

        // isComprehensive true: the auction map holds every bid sched of the auction, so a
        // checksum not found in it is created without a DB lookup.
        synchBidSchedsInSPWithAuctionAndPostToDB
            (
               md5ToBSMapForCurrSched
              ,bsiKeyToBSIMapForCurrSched
              ,md5ToBSMapForAuc
              ,bsiKeyToBSIMapForAuc
              ,true
              ,bidSchedDAO
           );
    }

    /**
     * Applies the differences between the current schedule (first two maps) and the auction (last
     * two maps) and posts them. The order matters. Counts are corrected on the auction side first.
     * Next, instances found on both sides are removed from the current-instance map, and auction
     * instances missing from the schedule are deleted. Only what is left in the current-instance
     * map is then treated as new. Running the create step before the delete step would add
     * instances that already exist in the auction. bsiKeyToBSIMapForCurrSched is changed in place.
     */
    private void synchBidSchedsInSPWithAuctionAndPostToDB(Map md5ToBSMaybeICMapForCurrSched
            ,Map bsiKeyToBSIMapForCurrSched
            ,Map md5ToBSMapForAuc
            ,Map bsiKeyToBSIMapForAuc
            ,boolean isComprehensive
            ,BiddableScheduleDAO bidSchedDAO
       )
       throws Exception
    {
        // Fix the count of available instances of the bid scheds in the auction if necessary
        Map updatedBSIDToBSMap = new HashMap(md5ToBSMaybeICMapForCurrSched.size() * 2);
        fixNumOfAvailInstsAndFirstAvailBSIIDIfNecessForBSes(md5ToBSMapForAuc, updatedBSIDToBSMap);

        // Check for deleted bid scheds in current schedule
        // and delete BSIs of deleted bid scheds from bidScheds in auction
        markDeletedBSIsForRemovalInAucAndRemoveSameBSIsFromCurrSchedMap
            (
                bsiKeyToBSIMapForCurrSched
                ,md5ToBSMapForAuc
                ,bsiKeyToBSIMapForAuc
                ,updatedBSIDToBSMap
            );

        Map md5ToBSMapforCreatedBSes = createNewBSsOrUpdateExistingBSsForNewBSIsInCurrSched
            (
                md5ToBSMaybeICMapForCurrSched
                ,bsiKeyToBSIMapForCurrSched
                ,md5ToBSMapForAuc
                ,isComprehensive
                ,updatedBSIDToBSMap
                ,bidSchedDAO
            );


        if (updatedBSIDToBSMap != null && updatedBSIDToBSMap.isEmpty() == false){
            // Post updated bid scheds and set the first available instance ID where it is missing
            LOG.debug("Number of bidScheds being updated in DB: " + updatedBSIDToBSMap.values().size());
            bidSchedDAO.updateBiddableSchedulesForAuction(updatedBSIDToBSMap.values());
            Collection updatedBidSchedsWithNullFABSI_ID = getBidSchedsWithNullFirstAvailBidSchedInstID(updatedBSIDToBSMap.values());
            if (updatedBidSchedsWithNullFABSI_ID.isEmpty() == false)
            {
                // Newly created instances have been posted, so treat them as persisted children
                RequestUtil.moveChildrenFromCreatedToPersisted(updatedBidSchedsWithNullFABSI_ID);
                ShiftBidAuctionUtil.updateBiddableSchedsWithFirstAvailInstanceID(bidSchedDAO, updatedBidSchedsWithNullFABSI_ID);
            }
        }

        // Create new bid scheds in the auction for new BSIs in the schedule
        // that have no matching bid sched in the auction
        if (md5ToBSMapforCreatedBSes != null && md5ToBSMapforCreatedBSes.isEmpty() == false){
            Collection createdBidScheds = md5ToBSMapforCreatedBSes.values();
            LOG.debug("Number of bidScheds being created in DB: " +  createdBidScheds.size());
            bidSchedDAO.createBiddableSchedules(createdBidScheds);
            // Update each BS with firstAvalBidSchedInstID
            ShiftBidAuctionUtil.updateBiddableSchedsWithFirstAvailInstanceID(bidSchedDAO, createdBidScheds);
        }
    }

    /**
     * Returns bid scheds that have at least one available instance but no first available instance
     * ID. When none match, the shared immutable empty list is returned, so callers must not add to
     * the result.
     */
    private Collection getBidSchedsWithNullFirstAvailBidSchedInstID(Collection updatedBidScheds){
        Collection collectionBidScheds = null;
        Iterator iter = updatedBidScheds.iterator();
        while ( iter.hasNext() ) {
            BiddableSchedule bidSched = (BiddableSchedule)iter.next();
            if ( bidSched.getFirstAvailBiddableSchedInstanceID() == null
                 && bidSched.getNumOfAvailableInstances() > 0) {
                collectionBidScheds = (collectionBidScheds == null) ? new ArrayList<BiddableSchedule>(): collectionBidScheds;
                collectionBidScheds.add(bidSched);
            }
        }
        return (collectionBidScheds == null) ? Collections.emptyList(): collectionBidScheds;
    }

    // Adds BSIs of the current schedule that are not in the auction to existing bid scheds of the auction,
    // or collects new bid scheds to be created for them.
    //
    private Map createNewBSsOrUpdateExistingBSsForNewBSIsInCurrSched(Map md5ToBSMapForCurrSched
                ,Map bsiKeyToBSIMapForCurrSched
                ,Map md5ToBSMapForAuc
                ,boolean isComprehensive /* if true, performs comprehensive scan of auction rather than checking for phantom*/
                ,Map updatedBSIDToBSMap
                ,BiddableScheduleDAO bidSchedDAO
            )
    	throws Exception
    {
        // Stays null until the first bid sched has to be created; the caller treats null and empty
        // alike.
        Map md5ToBSMapForBSesToBeCreated = null;
        Iterator iter = bsiKeyToBSIMapForCurrSched.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry bsiKeyToBSIMapEntryForCurrSched = (Map.Entry)iter.next();
            BiddableScheduleInstanceKey bsiKeyForCurrSched = (BiddableScheduleInstanceKey)bsiKeyToBSIMapEntryForCurrSched.getKey();
            BiddableScheduleInstance bsiForCurrSched = (BiddableScheduleInstance)bsiKeyToBSIMapEntryForCurrSched.getValue();

            // May load the bid sched from the DB and add it to md5ToBSMapForAuc in a partial
            // synch.
            BiddableSchedule bidSchedAlreadyExists = getBidSchedForBidSchedInst(bsiForCurrSched, md5ToBSMapForAuc, isComprehensive , bidSchedDAO);
            if (bsiForCurrSched.getStatus() == 2)
                continue;
            if (bidSchedAlreadyExists != null) {
                // Add the instance to the bid sched that already exists in the auction
                LOG.debug("bidSchedInst exists in schedule but not the auction. "
                          + "Adding it to existing bidSched for auction: bidSchedID = " + bidSchedAlreadyExists.getID());
                // Putting the bid sched into updatedBSIDToBSMap makes the caller post it together
                // with the added instance.
                bidSchedAlreadyExists.getSetters().addBiddableScheduleInstance(bsiForCurrSched);
                updatedBSIDToBSMap.put(bidSchedAlreadyExists.getID(), bidSchedAlreadyExists);
            }
            else {
                // No bid sched in the auction yet: create one from the current schedule
                String md5Hash = bsiForCurrSched.getOptMethods().getBiddableScheduleCheckSum();
                if (md5Hash != null) {
                    LOG.debug("bidSchedInst exists in schedule but not the auction. "
                              + "Adding it to a newly created biddable schedule");
                    md5ToBSMapForBSesToBeCreated =
                        (md5ToBSMapForBSesToBeCreated == null) ? new HashMap(md5ToBSMapForCurrSched.size()*2): md5ToBSMapForBSesToBeCreated;
                    // The whole current bid sched is queued, with all its instances, keyed by
                    // checksum. Several new instances of one bid sched therefore queue it only
                    // once. The lookup finds it because the checksum stamped on the instance came
                    // from the same collection this map was built from.
                    BiddableSchedule bidSchedCurrent = (BiddableSchedule)md5ToBSMapForCurrSched.get(md5Hash);
                    md5ToBSMapForBSesToBeCreated.put(bidSchedCurrent.getBiddableScheduleCheckSum(), bidSchedCurrent);
                }
            }
        }

        return md5ToBSMapForBSesToBeCreated;
    }

    /**
     * Finds the auction's bid sched for the instance's checksum. In a comprehensive scan null
     * means the auction has none. In a partial scan a DB hit is cached in md5ToBidSchedMap (the
     * auction map passed by the caller). Later instances with that checksum then skip the query.
     */
    private BiddableSchedule getBidSchedForBidSchedInst(BiddableScheduleInstance bidSchedInst
                ,Map md5ToBidSchedMap
                ,boolean isComprehensive
                ,BiddableScheduleDAO bidSchedDAO
              )
              throws Exception
    {
        String md5Hash = bidSchedInst.getOptMethods().getBiddableScheduleCheckSum();
        BiddableSchedule bidSched = null;

        // In a comprehensive scan the map holds all bid scheds of the auction;
        // otherwise fall back to the DB if the map has no match
        if (isComprehensive)
            bidSched = (BiddableSchedule)md5ToBidSchedMap.get(md5Hash);
        else {
            if (md5ToBidSchedMap != null)
                bidSched = (BiddableSchedule)md5ToBidSchedMap.get(md5Hash);
            if (bidSched == null) {
                bidSched = bidSchedDAO.getBiddableScheduleForMD5
                    (
                        md5Hash
                       ,bidSchedInst.getShiftBidAuctionID()
                       ,540672L
                    );
                if (bidSched != null && md5ToBidSchedMap != null)
                    md5ToBidSchedMap.put(md5Hash, bidSched);
            }
        }
        return bidSched;
    }

    /**
     * Go through auction entries and check if they need to be deleted.
     * Entries found in both the auction and the current schedule are removed from the current schedule map.
     */
    private void markDeletedBSIsForRemovalInAucAndRemoveSameBSIsFromCurrSchedMap
        (Map bsiKeyToBSIMapForCurrSched
              ,Map md5ToBSMapForAuc
              ,Map bsiKeyToBSIMapForAuc
              ,Map updatedBSIDToBSMap
           )
    {
        Set bsiKeyToBSIMapEntrySetForAuc = bsiKeyToBSIMapForAuc.entrySet();
        Iterator iter = bsiKeyToBSIMapEntrySetForAuc.iterator();
        while (iter.hasNext()) {
            Map.Entry bsiKeyToBSIMapEntryForAuc = (Map.Entry)iter.next();
            BiddableScheduleInstanceKey bidSchedInstForAucKey = (BiddableScheduleInstanceKey)bsiKeyToBSIMapEntryForAuc.getKey();
            BiddableScheduleInstance bidSchedInstForAuc = (BiddableScheduleInstance)bsiKeyToBSIMapEntryForAuc.getValue();
            LOG.debug("Processing bidSchedInst in auction. ID, bidSchedInstKey: "
                      + RmUtil.dumpCommaSeparated(bidSchedInstForAuc.getID(), bidSchedInstForAucKey));
            // An instance present on both sides is removed from the current map.
            // createNewBSsOrUpdateExistingBSsForNewBSIsInCurrSched then sees only instances new to
            // the auction. Removing is safe during this loop because it is a different map from
            // the one being iterated.
            if ( bsiKeyToBSIMapForCurrSched.containsKey(bidSchedInstForAucKey) ||
                  bidSchedInstForAuc.getStatus() == 2) {
                LOG.debug("bidSchedInst exists in auction and schedule. No action taken: ID = "
                                    + bidSchedInstForAuc.getID());
                // Already handled in the auction; nothing to create for it
                bsiKeyToBSIMapForCurrSched.remove(bidSchedInstForAucKey);
            }
            else { // exists in auction but not in current schedule
                LOG.debug("bidSchedInst exists in auction but not the current schedule. "
                              + "deleting it from auction: ID = " + bidSchedInstForAuc.getID());
                // The parent is found by the checksum getBSIKeyToBSIMap stamped on the instance.
                // This map and bsiKeyToBSIMapForAuc were built from the same bid scheds, so the
                // parent is present.
                BiddableSchedule             updatedBidSched = (BiddableSchedule)md5ToBSMapForAuc.get(bidSchedInstForAuc.getOptMethods().getBiddableScheduleCheckSum());
                updatedBidSched.getSetters().deleteBiddableScheduleInstance(bidSchedInstForAuc.getID());
                // Putting the bid sched into updatedBSIDToBSMap makes the caller post the removal.
                updatedBSIDToBSMap.put(updatedBidSched.getID(), updatedBidSched);
            }
        }
    }

    /**
     * Fix number of instance calculation and firsAvailBidSchedInstanceID if necessary.
     */
    private void fixNumOfAvailInstsAndFirstAvailBSIIDIfNecessForBSes(Map md5ToBSMapForAuc, Map updatedBSIDToBSMap)
    {
        Iterator iter = md5ToBSMapForAuc.values().iterator();
        while (iter.hasNext()) {
            BiddableSchedule bidSchedForAuc = (BiddableSchedule)iter.next();
            List bidSchedInstList = bidSchedForAuc.getOptMethods().getBiddableScheduleInstances();
            // Counts instances with status 1; a null or empty list counts 0. Example: statuses 1,
            // 1, 2, 3 give 2.
            int availableInstances  = 0;
            if (bidSchedInstList != null && bidSchedInstList.isEmpty() == false) {
                Iterator iterator = bidSchedInstList.iterator();
                while (iterator.hasNext()) {
                    BiddableScheduleInstance biddableInstance = (BiddableScheduleInstance)iterator.next();
                    if (biddableInstance.getStatus() == 1)
                        availableInstances  += 1;
                }
            }
            bidSchedForAuc.getNumOfAvailableInstances();
            // The setter reports whether it changed the count or the first available instance ID.
            // Only then is the bid sched queued, so bid scheds that are already right cost no
            // update.
            boolean bidSchedUpdated = bidSchedForAuc.getSetters().fixNumOfAvailInstsAndFirstAvailBSIIDIfNecess(availableInstances);
            if (bidSchedUpdated) {
                LOG.debug("NumOfAVailInstances and/or firstAvailBidSchedInstID was updated: ID = "+ bidSchedForAuc.getID());
                updatedBSIDToBSMap.put(bidSchedForAuc.getID(), bidSchedForAuc);
            }
        }
    }

    /**
     * Open an auction.
     *
     * @param auctionID
     * @throws BbmUpdateException
     * @throws RmHardValidationException if auction has not entered valid state for transition to "open".
     */
    @Override
    public void openAuction(ID auctionID) throws BbmUpdateException, RmHardValidationException
    {
        final String strMethod = "openAuction";
        methodStart(strMethod, auctionID);
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // Sets field 12 to 2 on a clone of the stored auction and writes it after update
            // validation; closeAuction uses the same path with 1.
            _updateAuctionByID(auctionID, 12, new Integer(2), null /* auctionDAO */);
        }
        catch (BbmUpdateException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }


    //
    // Closes an auction.
    // @param auctionID
    // @param addNoneApprBonus If true, then none-approved bidders will
    // receive bonus.
    // @throws BbmUpdateException
    // @throws RmHardValidationException if auction has not entered valid state for transition to "closed".
    //
    @Override
    public void closeAuction(ID auctionID, boolean addNoneApprBonus) throws BbmUpdateException, RmHardValidationException
    {
        final String strMethod = "closeAuction";
        methodStart(strMethod, auctionID);
        ShiftBidAuctionDAO sbAucDAO = null;
        ShiftBidderDAO bidderDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            sbAucDAO = (sbAucDAO == null) ? new ShiftBidAuctionDAO(1L):sbAucDAO;
            if (addNoneApprBonus) {
                bidderDAO = (bidderDAO == null) ? new ShiftBidderDAO(1L) : bidderDAO;
                // No other methods get performed if an exception is thrown here
                addNoneApprovedBonus(auctionID, sbAucDAO, bidderDAO);
            }
            // The same auction DAO serves the bonus step and the status update. It is cleaned up
            // in the finally block here, since _updateAuctionByID cleans up only DAOs it creates
            // itself.
            _updateAuctionByID(auctionID, 12, new Integer(1), sbAucDAO);
        }
        catch (BbmUpdateException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            if (sbAucDAO != null)
                sbAucDAO.cleanUp();
            methodFinish();
        }
    }

    // Awards points to bidders with none approved bids.
    //                                         
    private void addNoneApprovedBonus(ID auctionID, ShiftBidAuctionDAO sbAucDAO, ShiftBidderDAO bidderDAO)
    	throws java.lang.Exception
    {
        // When every bidder has an approved bid, neither the auction nor any bidder is read or
        // written. Otherwise each such bidder's employee gets the auction's no-bids bonus added to
        // the assigned points. Example: 40 points and a bonus of 5 give 45.
        List noneApprBidderIDs = bidderDAO.getShiftBidderIDsWithNoApprovedBids(auctionID);
        if ( noneApprBidderIDs.isEmpty() == false)
        {
            ShiftBidAuction sbAuc = sbAucDAO.getAuctionByID(auctionID, 1L);
            int noneApprBonus = sbAuc.getBonusForNoBidsAccepted();
            Collection noneApprBidders = bidderDAO.getShiftBiddersByIDs(noneApprBidderIDs, false, 9L);
            Iterator noneApprBiddersIter = noneApprBidders.iterator();
            while (noneApprBiddersIter.hasNext()){
                ShiftBidder noneApprBidder = (ShiftBidder)noneApprBiddersIter.next();
                Employee bidderEmp = noneApprBidder.getOptMethods().getEmployee();
                bidderEmp.setAssignedPoints(bidderEmp.getAssignedPoints() + noneApprBonus);
                // The changed employee is set back on the bidder before the batch update.
                noneApprBidder.getSetters().updateEmployee((bidderEmp));

            }
            bidderDAO.updateShiftBidders(noneApprBidders);
        }
    }

    /**
     * Remove the auctions given their ids.
     * @param idsToDelete The auction ids.
     * @throws BbmRemoveException if an error occurs during update
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public void deleteAuctions(Collection idsToDelete) throws BbmRemoveException, RmHardValidationException
    {
        final String strMethod = "deleteAuctions";
        methodStart(strMethod, idsToDelete);
        ShiftBidAuctionDAO auctionDao = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            auctionDao =
                new ShiftBidAuctionDAO(1L);
            auctionDao.deleteAuctions(idsToDelete);
        }
        catch (BbmRemoveException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (auctionDao != null)
                auctionDao.cleanUp();
            methodFinish();
        }
    }



    /**
     * Get the auction data given its auctionID
     * @param auctionID id for the auction
     * @param detailLevel refer to setters for auctions
     * @return ShiftBidAuction The shiftBidAuction
     * @throws BbmFinderException if the association to retrieve is not found
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public ShiftBidAuction getAuctionByID(ID auctionID, long detailLevel)
    	throws BbmFinderException, RmHardValidationException
    {
        final String strMethod = "getAuctionByID";
        methodStart(strMethod, auctionID, new Long(detailLevel));
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            return ShiftBidAuctionUtil._getAuctionByID(auctionID, detailLevel);
        }
        catch (BbmFinderException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Get auctions given their IDs.
     * @param auctionIDs ids for the auctions to get
     * @param detailLevel refer to setters for auctions
     * @return Collection of auction data for passed ids
     * @throws BbmFinderException if the association to retrieve is not found
     */
    @Override
    public Collection getAuctionsByIDs(Collection auctionIDs, long detailLevel) throws BbmFinderException
    {
        final String strMethod = "getAuctionByID";
        methodStart(strMethod, auctionIDs, new Long(detailLevel));
        ShiftBidAuctionDAO auctionDao = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            auctionDao =
                new ShiftBidAuctionDAO(1L);
            return auctionDao.getAuctionsByIDs(auctionIDs, detailLevel);
        }
        catch (BbmFinderException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, LOG);
        }
        finally {
            if (auctionDao != null)
                auctionDao.cleanUp();
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Returns collection of shiftbidAuctionVOs for the given managerEmpID.
     * Gets the campaigns the employee may view and then
     * calls the auctionDAO method to fetch the auctions for those campaignIDs.
     *
     * @return Collection of shiftbidAuctionVOs for the given managerEmpID.
     * @throws RmException if error occurs during the get.
     * @throws RmHardValidationException if error occurs during the get.
     */
    @Override
    public Collection getAuctionsForManagerEmpID(ID empID, long detailLevel)
    	throws RmException, RmHardValidationException
    {
        final String strMethod = "getAuctionsForEmployee";
        methodStart(strMethod, empID, new Long(detailLevel));
        ShiftBidAuctionDAO auctionDao = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // Get campaigns the user may view.
            Collection viewCampIDs = getCampaignsWithPrivilege(empID, "FS.VIEWCAMPAIGN");
            auctionDao =
                new ShiftBidAuctionDAO(detailLevel);
            return auctionDao.getAuctionsForCampaignIDs(viewCampIDs, detailLevel);
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (auctionDao != null)
                auctionDao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Returns collection of shiftbidAuctionVOs for the given bidderEmpID.
     *
     * @return Collection of shiftbidAuctionVOs for the given bidderEmpID.
     * @throws RmException if error occurs during the get.
     * @throws RmHardValidationException if validation fails.
     */
    @Override
    public Collection getAuctionsForBidderEmpID(ID empID, long detailLevel)
    	throws RmException, RmHardValidationException
    {
        final String strMethod = "getAuctionsForBidder";
        methodStart(strMethod, empID, new Long(detailLevel));
        ShiftBidAuctionDAO auctionDao = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            auctionDao =
                new ShiftBidAuctionDAO(detailLevel);
            return auctionDao.getAuctionsForBidderEmpID(empID, detailLevel);
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (auctionDao != null)
                auctionDao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Start the auction serialization process.
     *
     * @param auctionID
     * @param bidderIDs
     * @throws RmException
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public void startAuctionSerialization
    (
         ID auctionID
        ,Collection bidderIDs
        ,int bidderTimeLimit
        ,int rankBy)
        throws RmException, RmHardValidationException
    {
        final String strMethod = "startAuctionSerialization";
        methodStart(strMethod, auctionID, bidderIDs, new Integer(bidderTimeLimit), new Integer(rankBy));
        SerializedAuctionDAO serAucDAO = null;
        ShiftBidderDAO bidderDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            LOG.debug("Starting serialized auction for ID = " + auctionID);
            ShiftBidAuction sbAuction = ShiftBidAuctionUtil._getAuctionByID(auctionID, 1L);
            // The auction must exist and be open; a missing auction gets the same error as one not
            // yet open.
            if (sbAuction == null || sbAuction.getIsAuctionOpen() == false)
                throw RequestUtil.createAndLogRmHardValidationException("AUC_NOT_OPEN_YET", "AUC_NOT_OPEN_YET", new Object[] {auctionID}, LOG);
            serAucDAO = new SerializedAuctionDAO();
            SerializedAuction serAuc =
                serAucDAO.getSerializedAuctionForAuctionID(auctionID);
            // A disabled record is allowed and reused below; only an enabled one blocks starting
            // again.
            if (serAuc != null && serAuc.getIsEnabled())
                throw RequestUtil.createAndLogRmHardValidationException
                    (
                        "AUC_ALREADY_SERIALIZED"
                        ,"AUC_ALREADY_SERIALIZED"
                        ,new Object[] {auctionID}
                        ,LOG
                   );


            bidderDAO = new ShiftBidderDAO(8L);
            // The given bidders are flagged as serialized before the serialized auction is enabled
            // or written.
            bidderDAO.updateIsSerializedAuctionForBidderIDs(auctionID, bidderIDs, true /* isSerializedAuctionBidder*/);

            // Update or create the serialized auction
            if (serAuc != null) {
                serAuc.setBidderTimelimit(bidderTimeLimit);
                serAuc.setRankMethod(rankBy);
                serAuc.setIsEnabled(true);
            }
            else
                serAuc = new SerializedAuction(auctionID, bidderTimeLimit, rankBy, true /*enabled*/);


            // If no bidder can be started, serialization stops at once. That disables it again and
            // clears the flag on every serialized bidder of the auction, including the ones just
            // flagged.
            ShiftBidder addedBidder = ShiftBidAuctionUtil.addNextBidderToSerAucUpdateAndNotify(serAuc, serAucDAO, null);
            if (addedBidder == null)
                _stopSerializedAuction(serAuc, serAucDAO, null);

        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (serAucDAO != null)
                serAucDAO.cleanUp();
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Stop the serialization of the auction associated with auctionID.
     * @param auctionID
     * @throws RmException if serialization has not started or auction does not exist
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public void stopAuctionSerialization(ID auctionID)
    	throws RmException, RmHardValidationException
    {
        final String strMethod = "stopAuctionSerialization";
        methodStart(strMethod, auctionID);
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            LOG.debug("Stopping auction serialization: auctionID = " + auctionID);
            // The object built here carries only the auction ID. When its ID is null,
            // _stopSerializedAuction replaces it with the stored record for the auction. Stopping
            // an auction that is not serialized, or already stopped, throws
            // AUC_SERIALIZATION_NOT_STARTED.
            _stopSerializedAuction
            (
                new SerializedAuction(auctionID, 0 , 0 /* rankMethod */ , false)
                ,null /* serAucDAO */
                ,null /* bidderDAO */

            );
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Get the serialized auction object for the given auctionID.
     * @param auctionID
     * @return null If no SerializedAuction exists for the auctionID.
     * @throws RmException
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public SerializedAuction getSerializedAuction(ID auctionID)
    	throws RmException, RmHardValidationException
    {
        final String strMethod = "getSerializedAuction";
        methodStart(strMethod, auctionID);
        SerializedAuctionDAO serAucDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            serAucDAO = new SerializedAuctionDAO();
            return serAucDAO.getSerializedAuctionForAuctionID(auctionID);
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (serAucDAO != null)
                serAucDAO.cleanUp();
            methodFinish();
        }
    }



    /**
     * Maps auction ID to auction, at detail level 1, for the given serialized auctions in one
     * query. Null or empty input returns the immutable empty map. Auctions the DAO does not return
     * are absent from the map.
     */
    private Map getAuctionMapForSerializedAuctions(Collection serAucs)
    	throws BbmFinderException
    {
        methodStart("getAuctionMapForSerializedAuctions");
        ShiftBidAuctionDAO auctionDAO = null;
        try {
            if (serAucs == null || serAucs.isEmpty())
                return Collections.emptyMap();
            List aucIDs = new ArrayList(serAucs.size());
            for(Iterator it = serAucs.iterator(); it.hasNext();){
                SerializedAuction serAuc = (SerializedAuction)it.next();
                aucIDs.add(serAuc.getAuctionID());
            }
            Map result = new HashMap();
            long detailLevel = 1L;
            auctionDAO = new ShiftBidAuctionDAO(detailLevel);
            Collection auctions = auctionDAO.getAuctionsByIDs(aucIDs, detailLevel);
            for(Iterator it = auctions.iterator(); it.hasNext();){
                ShiftBidAuction sbAuc = (ShiftBidAuction)it.next();
                result.put(sbAuc.getID(), sbAuc);
            }
            return result;
        }
        finally{
            if (auctionDAO != null)
                auctionDAO.cleanUp();
            methodFinish();
        }

    }

    /**
     * Starts the next bidder or stop auction if no bidders left or deadline expired.
     *
     * @throws RmException if error occurs during the post.
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public void pollSerializedAuctions()
    	throws RmException, RmHardValidationException
    {
        final String strMethod = "pollSerializedAuctions";
        methodStart(strMethod);
        SerializedAuctionDAO serAucDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            LOG.debug("Entering pollSerializedAuctions");
            serAucDAO = new SerializedAuctionDAO();
            // Only serialized auctions whose deadline is before now are polled.
            Collection expiredserAucs =
                serAucDAO.getSerializedAuctionsPastDeadline(new Date());
            Map aucIDToAuctionMap = getAuctionMapForSerializedAuctions(expiredserAucs);
            Iterator expiredserAucIter = expiredserAucs.iterator();
            while (expiredserAucIter.hasNext()) {
                SerializedAuction serAuc = (SerializedAuction)expiredserAucIter.next();
                ShiftBidAuction auction = (ShiftBidAuction)aucIDToAuctionMap.get(serAuc.getAuctionID());
                // Skip closed auctions.
                if ((auction != null) && auction.isStatusClosed()){
                    if (LOG.isDebugEnabled()){
                        LOG.debug("Auction is closed so skip it. SerializedAuction ID=" + serAuc.getID());
                    }
                    continue;
                }
                ShiftBidder nextBidder = 
                        ShiftBidAuctionUtil.addNextBidderToSerAucUpdateAndNotify
                          (
                               serAuc
                              ,serAucDAO
                              ,null   /* auction. Lazy load auction if needed */
                         );

                // With no next bidder, serialization of this auction ends.
                if (nextBidder == null)
                    _stopSerializedAuction(serAuc, serAucDAO, null);
            }
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally {
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (serAucDAO != null)
                serAucDAO.cleanUp();
            methodFinish();
        }
    }

    private Collection getCampaignsWithPrivilege(ID empID, String privName)
    	throws Exception
    {
        User user = RequestUtil.getUserByEmpIDCached(empID);
        //Call User.getAuthorizedScopes() with scope as Campaign
        return user.getAuthorizedScopes(privName, CPG_SCOPE);
    }


    /*
     * Disables the serialized auction and clears the serialized flag of all its bidders.
     * serAucDAO and bidderDAO may be null, in which case they are created and cleaned up here.
     */
    protected void _stopSerializedAuction
    (
        SerializedAuction serAuc
        ,SerializedAuctionDAO serAucDAO
        ,ShiftBidderDAO bidderDAO
    )
       throws Exception
    {
        // Records whether each DAO came from the caller. Only DAOs created here are cleaned up, so
        // a caller's DAO stays usable afterwards.
        boolean serAucDAOCreateNeeded = serAucDAO == null;
        boolean bidderDAOCreateNeeded = bidderDAO == null;
        try {
    
            serAucDAO = serAucDAOCreateNeeded ? new SerializedAuctionDAO() : serAucDAO;
            ID auctionID = serAuc.getAuctionID();
    
            // Fetch the full SerializedAuction if this is either not fully populated or does not exist
            if (serAuc.getID() == null)
                serAuc = serAucDAO.getSerializedAuctionForAuctionID(auctionID);
            if (serAuc == null || !serAuc.getIsEnabled())
                throw RequestUtil.createAndLogRmHardValidationException
                    (
                         "AUC_SERIALIZATION_NOT_STARTED"
                        ,"AUC_SERIALIZATION_NOT_STARTED"
                        ,new Object[] {auctionID}
                        ,LOG
                    );
    
            // 1. If a SerAuc entry exists, mark it as inactive
            serAuc.setIsEnabled(false);
            // The record is disabled and written before the bidder flags are cleared.
            serAucDAO.updateSerializedAuction(serAuc);
    
            // 2. Mark all serialized bidders of the auction as not serialized.
            bidderDAO =
                bidderDAOCreateNeeded ? new ShiftBidderDAO(1L) : bidderDAO;
            bidderDAO.updateIsSerializedAuctionForBidderIDs(auctionID, null /*allSerializedBidders*/, false /*isSerializedAuctionBidder*/);
        }
        finally {
            if (serAucDAOCreateNeeded && serAucDAO != null)
                serAucDAO.cleanUp();
            if (bidderDAOCreateNeeded && bidderDAO != null)
                bidderDAO.cleanUp();
        }

    }

    /**
     * Fills defaults on a new auction before validation. The asserts run only with assertions
     * enabled; without them a missing SP, name, times or campaign passes through here.
     */
    private void assignDefaultsForAuctionVO(ShiftBidAuction sbAuction)
    	throws Exception
    {
        assert sbAuction.getSPID() != null: "sbAuction.getSPID() != null";
        if (sbAuction.getCreationTime() == null)
            sbAuction.setCreationTime(new Date());

        // The default deadline equals the start time. validateAuctionDeadlineBeforeSPStart accepts
        // this because a deadline equal to the start is not after it.
        if (sbAuction.getAuctionDeadLine() == null)
            // If not set use the start time of the auction
            sbAuction.setDeadlineDate(sbAuction.getStartTime());
        assert sbAuction.getName() != null: "sbAuction.getName() != null;";

        if (sbAuction.getCreatorID() == null)
            sbAuction.setCreatorID(RequestUtil.getLoginUserID(m_sessionContext));

        if (sbAuction.getBonusForNoBidsAccepted() == 0)     //Init bonus for no bids to zero
            sbAuction.setBonusForNoBidsAccepted(0);

        // Counts and status are always reset, overriding any values the caller set.
        sbAuction.getSetters().setNumOfBiddableScheduleInstances(0);
        sbAuction.getSetters().setNumBidders(0);
        sbAuction.setStatus(2);
        assert sbAuction.getStartTime() != null: "sbAuction.getStartTime() != null";
        assert sbAuction.getEndTime() != null: "sbAuction.getEndTime() != null";
        assert sbAuction.getOptMethods().getCampaignID() != null: "sbAuction.getOptMethods().getCampaignID() != null";
    }


    /**
     * Action type 1 is the create path (createAuction) and 2 the update path (_updateAuction,
     * _updateAuctionByID). The expiry check applies to every type except 2. For type 2 the stored
     * auction is loaded when the caller passes none, and the deadline rule compares against its
     * stored start time. A DAO created here is cleaned up here; a passed one is not.
     */
    private void validateAuction(ShiftBidAuction givenSBAuctionVO, ShiftBidAuction origSBAuctionFromDB, int actionType, ShiftBidAuctionDAO sbAuctionDAO)
    	throws Exception
    {
        boolean daoCreateNeeded = sbAuctionDAO == null;
        try{
            validateAuctionPrivilege(givenSBAuctionVO, actionType);
            validateAuctionNotExpired(givenSBAuctionVO, actionType);
            if (actionType == 1)
            {
                if (sbAuctionDAO == null)
                    sbAuctionDAO = new ShiftBidAuctionDAO(1L);
                // Runs before the duplicate check. On create both fail when the SP already has an
                // auction, so AUC_ALREADY_EXISTS_FOR_SP is the error reported.
                validateAuctionNoOtherAuctionForSP(sbAuctionDAO, givenSBAuctionVO, actionType);
                validateAuctionNotDuplicateName(sbAuctionDAO, givenSBAuctionVO, actionType);
                validateAuctionDeadlineBeforeSPStart(sbAuctionDAO, givenSBAuctionVO, null /* auctionVOBeforeUpdate*/, actionType);
            }
            if (actionType == 2)
            {
                if (sbAuctionDAO == null)
                    sbAuctionDAO = new ShiftBidAuctionDAO(1L);
                validateAuctionNotDuplicateName(sbAuctionDAO, givenSBAuctionVO, actionType);
                if (origSBAuctionFromDB == null)
                    origSBAuctionFromDB = sbAuctionDAO.getAuctionByID(givenSBAuctionVO.getID(), 1L);
                validateAuctionStateTransition(sbAuctionDAO, givenSBAuctionVO, origSBAuctionFromDB, actionType);
                validateAuctionDeadlineBeforeSPStart(sbAuctionDAO, givenSBAuctionVO, origSBAuctionFromDB, actionType);
            }
        }
        finally{
            if (daoCreateNeeded && sbAuctionDAO != null)
                sbAuctionDAO.cleanUp();

        }
    }

    private void validateAuctionNoOtherAuctionForSP(ShiftBidAuctionDAO sbAuctionDAO, ShiftBidAuction sbAuction, int actionType)
    	throws Exception
    {
        if (actionType != 1)
            return;
        boolean sbAuctionDAOAllocated = false;
        try{
            // Ensure that there is no other auction for this SPID
            if (sbAuctionDAO == null){
                sbAuctionDAO = new ShiftBidAuctionDAO(1L);
                sbAuctionDAOAllocated = true;
            }
            ID spID = sbAuction.getSPID();
            Collection sbAuctions = sbAuctionDAO.getAuctionsForSPID(spID, 1L);
            if (!sbAuctions.isEmpty())
                throw RequestUtil.createAndLogRmHardValidationException
                    (
                       "AUC_ALREADY_EXISTS_FOR_SP"
                       ,"AUC_ALREADY_EXISTS_FOR_SP"
                       ,new Object[] {spID}
                       ,LOG
                   );
        }
        finally{
            if (sbAuctionDAOAllocated)
                sbAuctionDAO.cleanUp();
        }

    }

    private void validateAuctionNotExpired(ShiftBidAuction givenSBAuctionVO, int actionType)
    	throws Exception
    {
        // The deadline must be non-null here; assignDefaultsForAuctionVO makes sure of that on
        // create.
        if (actionType != 2 && givenSBAuctionVO.getAuctionDeadLine().before(new Date()))
            throw RequestUtil.createAndLogRmHardValidationException
                (
                    "AUC_HAS_EXPIRED"
                    ,"AUC_HAS_EXPIRED"
                    ,new Object[] {givenSBAuctionVO.getName(), givenSBAuctionVO.getID()}
                    ,LOG
               );
    }

    private void validateAuctionPrivilege(ShiftBidAuction givenSBAuctionVO, int actionType)
    {
    }

    private void validateAuctionStateTransition(ShiftBidAuctionDAO sbAuctionDAO, ShiftBidAuction givenSBAuctionVO, ShiftBidAuction auctionVOBeforeUpdate, int actionType)
    {
    }

    /**
     * An update compares the new deadline against the start time stored before the update; a
     * create compares it against the given start time. Equal times pass. Other action types are
     * not checked.
     */
    private void validateAuctionDeadlineBeforeSPStart
    (
        ShiftBidAuctionDAO sbAuctionDAO
        ,ShiftBidAuction givenSBAuctionVO
        ,ShiftBidAuction auctionVOBeforeUpdate
        ,int actionType
    )
        throws Exception
    {
        // Verify that deadline is before the startTime of SP
        Date aDeadline = givenSBAuctionVO.getAuctionDeadLine();
        if (actionType == 2)
        {
            if (aDeadline.after(auctionVOBeforeUpdate.getStartTime()))
                throw RequestUtil.createAndLogRmHardValidationException
                    (
                        "AUC_DEADLINE_AFTER_SP_START"
                        ,"AUC_DEADLINE_AFTER_SP_START"
                        ,new Object[] {givenSBAuctionVO.getName(), givenSBAuctionVO.getID()}
                        ,LOG
                   );
        }
        else if ( actionType == 1)
        {
            if (aDeadline.after(givenSBAuctionVO.getStartTime()))
                throw RequestUtil.createAndLogRmHardValidationException
                    (
                        "AUC_DEADLINE_AFTER_SP_START"
                        ,"AUC_DEADLINE_AFTER_SP_START"
                        ,new Object[] {givenSBAuctionVO.getName(), givenSBAuctionVO.getID()}
                        ,LOG
                  );
        }
    }

    private void validateAuctionNotDuplicateName(ShiftBidAuctionDAO sbAuctionDAO, ShiftBidAuction givenSBAuctionVO, int actionType)
    	throws Exception
    {
        boolean DAOCreateNeeded = sbAuctionDAO == null;
        try{
            // Another auction for the same SP is treated as a duplicate
            if (sbAuctionDAO == null)
                sbAuctionDAO = new ShiftBidAuctionDAO(1L);
            ID spID = givenSBAuctionVO.getSPID();
            Collection sbAuctions = sbAuctionDAO.getAuctionsForSPID(spID, 1L);
            ShiftBidAuction auctionFromDB = null;
            if (!sbAuctions.isEmpty())
                auctionFromDB = (ShiftBidAuction)sbAuctions.iterator().next();
            // On update only the first auction returned for the SP is compared by ID; on create
            // any existing auction of the SP fails. The error carries the given name, though no
            // names are compared.
            if (!sbAuctions.isEmpty()
                 && ( actionType == 1
                      || (actionType == 2 && (!auctionFromDB.getID().equals(givenSBAuctionVO.getID())))
               ))
                throw RequestUtil.createRmHardValidationException("AUC_WITH_SAME_NAME_EXISTS", givenSBAuctionVO.getName(), LOG);
        }
        finally{
            if (DAOCreateNeeded && sbAuctionDAO != null)
                sbAuctionDAO.cleanUp();
        }

    }

    /**
     * @param updatedAuctionVO The updated auction VO.
     * @param origAuctionVO The original auction VO from DB. Can be null.
     * @param auctionDAO DAO for auction. Can be null.
     */
    protected void _updateAuction(ShiftBidAuction updatedAuctionVO, ShiftBidAuction origAuctionVO, ShiftBidAuctionDAO auctionDAO)
    	throws Exception
    {
        // When origAuctionVO is null, validateAuction loads the stored auction so the update
        // checks have a before-state.
        boolean DAOCreateNeeded = auctionDAO == null;
        try{
            auctionDAO = (auctionDAO == null) ? new ShiftBidAuctionDAO(1L):auctionDAO;
            validateAuction(updatedAuctionVO, origAuctionVO, 2, auctionDAO);
            auctionDAO.updateAuctions(Collections.singletonList(updatedAuctionVO));
        }
        finally {
            if (auctionDAO != null && DAOCreateNeeded)
                auctionDAO.cleanUp();
        }
    }

    protected void _updateAuctionByID(ID auctionID, int fieldIndex, Object fieldValue, ShiftBidAuctionDAO auctionDAO)
    	throws Exception
    {
       boolean auctionDAOAllocated = false;
       try{
           if (auctionDAO == null){
               auctionDAO = new ShiftBidAuctionDAO(1L);
               auctionDAOAllocated = true;
           }
           ShiftBidAuction origAuctionFromDB = auctionDAO.getAuctionByID(auctionID, 1L);
           if (origAuctionFromDB == null)
               throw RequestUtil.createRmException("AUC_NOT_FOUND", auctionID, LOG);
           // Cloned so origAuctionFromDB stays the before-state for validation. Setting the field
           // on it directly would make the old and new values equal.
           ShiftBidAuction updatedAuction = (ShiftBidAuction)origAuctionFromDB.clone();
           updatedAuction.setFieldValue(fieldIndex, fieldValue);

           validateAuction(updatedAuction, origAuctionFromDB, 2, auctionDAO);
           auctionDAO.updateAuctions(Collections.singletonList(updatedAuction));
       }
       finally{
           if (auctionDAO != null && auctionDAOAllocated)
               auctionDAO.cleanUp();
       }
    }

    /**
     * Compute current set of employees assigned to the campaign of the input scheduling period and convert them to
     * a collection of shiftBidders.
     *
     * @param auction The auction for get the biddercollection for.
     * @param schedPeriod
     * @param campMgr optional can be null if convenient to pass campaignManager to this method to avoid
     * instantiation cost or extraneous argument passing.
     * @param bidderDAO
     * @returns The collection of shift-bidder-assignments for the specified scheduling period.
     * @throws Exception
     */
    private Collection compileShiftBiddersForAuction
    (
        ShiftBidAuction auction
        ,SchedulingPeriod schedPeriod
        ,CampaignManager campMgr
        ,ShiftBidderDAO bidderDAO
    )
       throws Exception
    {
        // Bidders come from the campaign's work resource assignments over the SP's whole time
        // range.
        Collection empIDs = getEmpIDsForSP(schedPeriod.getCampaignID(), schedPeriod.getStartTime(), schedPeriod.getEndTime(), schedPeriod.getID(), campMgr);
        return compileShiftBiddersForAuction(empIDs, auction, bidderDAO);
    }

    /**
     * Builds one shift bidder per distinct employee ID for the given auction.
     * @param empIDs employee IDs of the bidders
     * @param auction the auction the bidders belong to
     * @param bidderDAO
     * @return collection of new shift bidders
     * @throws Exception
     */
    private Collection compileShiftBiddersForAuction
    (
        Collection empIDs
        ,ShiftBidAuction auction
        ,ShiftBidderDAO bidderDAO
    )
       throws Exception
    {
        // Get all employees from above who have shifts in the auction date range.
        Map shiftsExistDuringAuctionMap = bidderDAO.getNumOfShiftsDuringAuctionForEmps(empIDs, auction.getStartTime(),
                auction.getEndTime());

        ID auctionID = auction.getID();

        Collection shiftBidders = new ArrayList(empIDs.size());
        // Employee IDs already added, so duplicates in empIDs are skipped
        Collection<ID> addedBidders = new ArrayList<ID>();
        for(Iterator iter = empIDs.iterator(); iter.hasNext();){
            ID bidderEmpID  = (ID)iter.next();
            ShiftBidder shiftBidder =
                new ShiftBidder(1L);
            shiftBidder.getSetters().setShiftBidAuctionID(auctionID);
            shiftBidder.setBonusThisAuction(0);     //default bonus is zero
            shiftBidder.getSetters().setStatus(shiftsExistDuringAuctionMap.containsKey(bidderEmpID)
                                            ? 3
                                            : 1);
            shiftBidder.getSetters().setEmployeeID(bidderEmpID);
            shiftBidder.setDeadlineDate(auction.getAuctionDeadLine());
            // Non-serialized auctions bidders are marked with the value isSerializedAuctionBidder as false.
            shiftBidder.getSetters().setIsSerializedAuctionBidder(false);
            // A duplicate ID still builds a bidder that is then dropped, and the first occurrence
            // wins. Example: IDs A, B, A give two bidders, A then B.
            if (!addedBidders.contains(bidderEmpID))
            {
                shiftBidders.add(shiftBidder);
                addedBidders.add(bidderEmpID);
            }
        }
        return shiftBidders;

    }

    private Collection getEmpIDsForSP(ID aucCampID, Date aucStartTime, Date aucEndTime, ID spID, CampaignManager campMgr)
    	throws BbmFinderException, RemoteException, BbmEJBCreateException
    {
        campMgr = (campMgr == null) ? WfmManagerFactory.getCampaignManager(): campMgr;
        // Get current campaign work resource assignments
        Collection campWorkResources = campMgr.getCampaignWorkResourceAssignments(aucCampID, aucStartTime, aucEndTime);
        LOG.debug("# of workresources in SP: SPID, #: " + spID+ ','+ campWorkResources.size());
        // Field 2 of each assignment is used as the employee ID of a bidder; duplicates are
        // dropped later in compileShiftBiddersForAuction.
        return RequestUtil.getListOfFieldValuesFromVOBases(campWorkResources, 2);
    }

    /**
     * Get a collection of biddableScheduleVOs given their IDs.
     * @param biddableSchedIDs IDs of the biddable schedules.
     * @param preserveOrder (set to true). If so the biddable Schedules are returned in the same order specifed in the
     * input argument.  Otherwise they will be returned in any order.
     * @return Collection of biddable schedules
     * @param detailLevel See static setter levels in BiddableScheduleVO
     * @throws RmException if any error occurs during get
     * @throws RmHardValidationException if any error occurs during any validation.
     */
    @Override
    public Collection getBiddableSchedulesByIDs(Collection biddableSchedIDs, ID bidderID, boolean preserveOrder, long detailLevel)
    	throws RmException, RmHardValidationException
    {
        final String strMethod = "getBiddableSchedulesByIDs";
        methodStart(strMethod, biddableSchedIDs, new Long(detailLevel));
        BiddableScheduleDAO bidSchedDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            bidSchedDAO = new BiddableScheduleDAO(detailLevel);
            Collection bidScheds =
               bidSchedDAO.getBiddableSchedulesByIDs(biddableSchedIDs, preserveOrder, detailLevel);
            ShiftBidAuctionUtil.validateBiddableScheds(bidSchedDAO, bidScheds, detailLevel, 4,true,false);
            processDetailLevelForBidScheds(bidScheds, bidderID, bidSchedDAO, detailLevel);
            return bidScheds;
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidSchedDAO != null)
                bidSchedDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * The list of biddable schedules will be sorted in memory unless the sort criteria
     * can be handled by the DB query.  Otherwise the list is sorted within the query on IDs
     * and the schedules for the requested chunk are fetched in a second query.
     *
     * @param auctionID
     * @param orgID
     * @param sortBy The sort-by index to sort by.
     * @param sortDirection The sort direction: ascending or descending.
     * @param chunkSize The number of schedules requested to be returned.
     * @param detailLevel See static setter levels in BiddableScheduleVO
     * @param weekRanges The list of weeks to sort by or null if not used by applicable sort criteria.
     * @return Pair of biddable schedule IDs and biddable schedules for the auction in the specified sortBy and sortDirection
     * @throws RmException if any error occurs during get
     * @throws RmHardValidationException if any error occurs during any validation.
     */
    @Override
    public Pair getBiddableSchedulesForAuction
    (
         ID auctionID
        ,ID orgID
        ,ID bidderID
        ,int sortBy
        ,int sortDirection
        ,int chunkSize
        ,long detailLevel
        ,TimeRange[] weekRanges
    )
        throws RmException, RmHardValidationException
    {
        final String strMethod = "getBiddableSchedulesForAuction";
        methodStart(strMethod, auctionID, orgID ,bidderID ,new Long(detailLevel));
        BiddableScheduleDAO bidSchedDAO = null;
        ShiftBidderDAO shiftBidderDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // Synchronize the auction with phantom schedule changes
            _scanAuditTrailForPhantomSchedChangesAndSynchWithAuction(auctionID);

            // Raises the detail level so the loaded schedules carry what the chosen sort reads. It
            // must run before the DAO is built with that level.
            detailLevel = adjustDetailLevelForBidSched(detailLevel, sortBy);
            bidSchedDAO = new BiddableScheduleDAO(detailLevel);

            List bidSchedsForAuction = null;
            List bidSchedIDsForAuction = null;
            // Sorts 7 and 4, and no sort, are done by the DB query; every other criterion is
            // sorted in memory after all schedules are loaded.
            boolean inMemorySortNeeded = sortBy != 7
                                         && sortBy != 4
                                         && sortBy != BiddableSchedule.SORTBY_NONE;

            if ( chunkSize == Integer.MAX_VALUE || inMemorySortNeeded) {
                // All biddable schedules are fetched if either all (max int)
                // biddable schedules are requested or in memory sort is necessary.
                //
                bidSchedsForAuction =
                    (List)bidSchedDAO.getBiddableSchedulesForAuction(auctionID , orgID , sortBy , sortDirection, detailLevel);
                ShiftBidAuctionUtil.validateBiddableScheds(bidSchedDAO, bidSchedsForAuction, detailLevel, 4,true,true);
                processDetailLevelForBidScheds(bidSchedsForAuction, bidderID, bidSchedDAO, detailLevel);
                // Criteria that the DB cannot sort by are sorted in memory
                if (inMemorySortNeeded)
                    sortBidScheds(bidSchedsForAuction, sortBy, sortDirection, weekRanges);
                bidSchedIDsForAuction = RequestUtil.getListOfIDsFromVOBases(bidSchedsForAuction);

                // The ID list was taken before this cut, so it lists every schedule in sort order
                // while only the first chunkSize schedules are returned. Example: chunkSize 50
                // over 120 schedules gives 120 IDs and 50 schedules. The subList is copied so the
                // result holds no view of the full list.
                if (chunkSize != Integer.MAX_VALUE)
                {
                    int numOfBidScheds = Math.min(chunkSize, bidSchedsForAuction.size());
                    bidSchedsForAuction = new ArrayList(bidSchedsForAuction.subList(0, numOfBidScheds));
                }
            }
            else {
                // Get only a chunk of schedules to display.
                bidSchedIDsForAuction =    // sorted IDs
                    (List)bidSchedDAO.getBiddableScheduleIDsForAuction(auctionID ,orgID ,sortBy ,sortDirection);
                // Only the first chunkSize IDs are loaded, with their order kept so the page
                // matches the sorted ID list.
                int numOfBidScheds = Math.min(chunkSize, bidSchedIDsForAuction.size());
                // Now fetch the full biddable schedules for the chunk.
                bidSchedsForAuction = (List)
                    bidSchedDAO.getBiddableSchedulesByIDs
                        (
                           bidSchedIDsForAuction.subList(0,numOfBidScheds)
                          ,true /* preserve order*/
                          ,detailLevel 
                        );
                ShiftBidAuctionUtil.validateBiddableScheds(bidSchedDAO, bidSchedsForAuction, detailLevel, 4,true,true);
                processDetailLevelForBidScheds(bidSchedsForAuction, bidderID, bidSchedDAO, detailLevel);
            }
            return new Pair(bidSchedIDsForAuction, bidSchedsForAuction);
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidSchedDAO != null)
                bidSchedDAO.cleanUp();
            methodFinish();
        }
    }

    // Variant with several sort criteria and an optional filter
    @Override
    public Pair getBiddableSchedulesForAuction
    (
        ID auctionID
       ,ID orgID
       ,ID bidderID
       ,int[] sortByList
       ,int[] sortDirectionList
       ,int chunkSize
       ,long detailLevel
       ,TimeRange[] weekRanges
       , RmFilterChain filter 
    )
     throws RmException, RmHardValidationException
    {
        final String strMethod = "getBiddableSchedulesForAuction";
        methodStart(strMethod, auctionID, orgID ,bidderID ,new Long(detailLevel));
        BiddableScheduleDAO bidSchedDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        // The filter is bound to this auction, bidder and org here, before the try. filterSchedule
        // is applied later to each sorted schedule.
        if ( filter != null ) {
            filter.setAuctionID(auctionID);
            filter.setBidderID(bidderID);
            filter.setOrgID(orgID);

        }
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // Synchronize the auction with phantom schedule changes
            _scanAuditTrailForPhantomSchedChangesAndSynchWithAuction(auctionID);

            detailLevel = adjustDetailLevelForBidSched(detailLevel, sortByList);
            bidSchedDAO = new BiddableScheduleDAO(detailLevel);

            List bidSchedsForAuction = null;
            List bidSchedIDsForAuction = null;

            // This variant always loads every schedule and sorts in memory, whatever the criteria.
            bidSchedsForAuction = (List)bidSchedDAO.getBiddableSchedulesForAuction(auctionID , orgID , sortByList , sortDirectionList, detailLevel);
            ShiftBidAuctionUtil.validateBiddableScheds(bidSchedDAO, bidSchedsForAuction, detailLevel, 4,true,true);
            processDetailLevelForBidScheds(bidSchedsForAuction, bidderID, bidSchedDAO, detailLevel);
            sortBidScheds(bidSchedsForAuction, sortByList, sortDirectionList, weekRanges);
            bidSchedIDsForAuction = RequestUtil.getListOfIDsFromVOBases(bidSchedsForAuction);

            if ( filter != null ) {
            
                // Rejected schedules are removed from both lists, so the ID list matches the
                // filtered schedules. Truncation to chunkSize comes only after filtering.
                for(Iterator bidIter=bidSchedsForAuction.iterator(); bidIter.hasNext();) {
                    BiddableSchedule obj = (BiddableSchedule)bidIter.next() ; 
                    ID objId = obj.getID();
                    if (!filter.filterSchedule(obj)) {
                        bidIter.remove();
                        bidSchedIDsForAuction.remove(objId);
                    }
                }
            }
            // Copy of the first chunkSize schedules; the ID list keeps every filtered schedule.
            if (chunkSize != Integer.MAX_VALUE && bidSchedsForAuction.size() > chunkSize)
            {
                int numOfBidSchedsNeeded = Math.min(chunkSize, bidSchedsForAuction.size());
                bidSchedsForAuction = new ArrayList(bidSchedsForAuction.subList(0, numOfBidSchedsNeeded));
            }


            return new Pair(bidSchedIDsForAuction, bidSchedsForAuction);
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidSchedDAO != null)
                bidSchedDAO.cleanUp();
            methodFinish();
        }
    }

    private BiddableScheduleComparator getComparator(int sortBy, int sortDirection, TimeRange[] weekRanges)
        throws Exception
    {
        // The localizer is loaded only for sort 2. The calendar is built only for day sorts, in
        // the time zone of the logged-in user's employee.
        Localizer appDefLocalizer = (sortBy == 2) ? RequestUtil.getLocalizerForAppDefLocale():null;
        Calendar calInOrgTZ = null;
        if (BiddableSchedule.isSortByCriteriaDay(sortBy))
        {
            ID loginEmpID = RequestUtil.getLoginUserEmpID(m_sessionContext);
            TimeZone orgTZ = RequestUtil.getTimezoneCurrentForEmployeeID(loginEmpID);
            calInOrgTZ = Calendar.getInstance(orgTZ);
        }
        return new BiddableScheduleComparator(sortBy, sortDirection, appDefLocalizer, calInOrgTZ, weekRanges);
    }

    private void sortBidScheds(List bidSchedsForAuction, int sortBy, int sortDirection, TimeRange[] weekRanges)
    	throws Exception
    {
        Collections.sort(bidSchedsForAuction,
        		getComparator(sortBy, sortDirection, weekRanges));
    }

    /**
     * Chains one comparator per criterion, in the given order: the first criterion that is not
     * none decides, and later ones are added to it with addComparator. sortDirectionList must be
     * at least as long as sortByList. If every criterion is none, the list keeps its load order.
     */
    private void sortBidScheds(List bidSchedsForAuction, int[] sortByList, int[] sortDirectionList, TimeRange[] weekRanges)
    	throws Exception
    {
        BiddableScheduleComparator comp = null;
        // Construct the comparatorList
        for (int i = 0; i<sortByList.length ; i++){
            int sortBy = sortByList[i];
            int sortDir = sortDirectionList[i];
            if(sortBy != BiddableSchedule.SORTBY_NONE ){
                BiddableScheduleComparator newComp = getComparator(sortBy, sortDir, weekRanges);
                if(comp == null){
                    comp = newComp;
                }else{
                    comp.addComparator(newComp);
                }
            }
        }
        
        // Just return if there is nothing to sort by.
        if(comp == null){
            return;
        }
        // Do a sort with the cmpChain
        Collections.sort(bidSchedsForAuction, comp);

    }

    /**
     * Each sort criterion ORs in the detail bits its comparator reads. Sorts 2 and 8 and the day
     * sorts ask for shift assignments through addDLForShiftAssnsIfNecess. Sort 6 sets 0x200, which
     * is also the bit that makes processDetailLevelForBidScheds compute ranks when a bidder is
     * given.
     */
    private long adjustDetailLevelForBidSched(long detailLevel, int sortBy)
    {
        if (sortBy == 2)
        {
            detailLevel = addDLForShiftAssnsIfNecess(detailLevel, 2097152L);
            detailLevel |= 0x100000L;
        }
        if (sortBy == 3)
            detailLevel |= 0x40L;
        if (sortBy == 5)
            detailLevel |= 0x800L;
        if (sortBy == 6)
            detailLevel |= 0x200L;
        if (sortBy == 8)
            detailLevel = addDLForShiftAssnsIfNecess(detailLevel, 2097152L);
        if (BiddableSchedule.isSortByCriteriaDay(sortBy))
            detailLevel = addDLForShiftAssnsIfNecess(detailLevel, 2097152L);

        return detailLevel;
    }

    // Combines the detail levels needed for each sort criterion
    private long adjustDetailLevelForBidSched(long detailLevel, int[] sortByList)
    {
        // Each pass feeds the accumulated level back in, so the criteria combine. Example: sorts 3
        // and 5 on level 1 give 1 | 0x40 | 0x800 = 0x841.
        long newDetailLevel = detailLevel;
        for (int i = 0; i<sortByList.length; i++){
            newDetailLevel |= adjustDetailLevelForBidSched(newDetailLevel , sortByList[i]);
        }
        return newDetailLevel;
    }

    /**
     * DL_SASC is added only when detailLevel does not already have DL_BSIS; DL_BSIS is added
     * whenever requested. Example: level 16384 asking for 2097152 stays 16384, while level 1
     * becomes 2097153. The assertion requires detLevelToAdd to contain at least one of the two
     * bits.
     */
    private long addDLForShiftAssnsIfNecess(long detailLevel, long detLevelToAdd)
    {
        final long DL_SASC = 2097152L;
        final long DL_BSIS = 16384L;
        assert (detLevelToAdd & DL_SASC) != 0L || (detLevelToAdd & DL_BSIS) != 0L: "detLevelToAdd = " + detLevelToAdd;
        if ((detLevelToAdd & DL_SASC) != 0L && (detailLevel & DL_BSIS) == 0)
            detailLevel |= DL_SASC;
        if ((detLevelToAdd & DL_BSIS) != 0L)
            detailLevel |= DL_BSIS;

        return detailLevel;

    }

    /**
     * Stamps the bidder ID on every schedule when one is given. Ranks are computed only when there
     * is a bidder and bit 0x200 is set.
     */
    private void processDetailLevelForBidScheds(Collection bidSchedsForAuction, ID bidderID, BiddableScheduleDAO bidSchedDAO, long detailLevel)
    	throws Exception
    {
        Iterator bidSchedsIter = bidSchedsForAuction.iterator();
        while (bidSchedsIter.hasNext()) {
            BiddableSchedule bidSched = (BiddableSchedule)bidSchedsIter.next();
            if (bidderID  != null)
                bidSched.getSetters().setShiftBidderID(bidderID );
            if (bidderID != null && (detailLevel & 0x200L) != 0L)
                ShiftBidAuctionUtil.computeRankForBiddableSched(bidSched, bidderID, bidSchedDAO);
        }
    }

    /**
     * Update a given collection of biddableschedulesVOs.
     *
     * @param auctionID The auctionID: caller is responsible for passing in the correct value
     * @param biddableScheds a Collection of biddableScheduleVOs to update.
     */
    @Override
    public void updateBiddableSchedulesForAuction(ID auctionID, Collection biddableScheds)
    	throws RmException, MultiUserException, RmHardValidationException
    {
        final String strMethod = "updateBiddableSchedulesForAuction";
        methodStart(strMethod, auctionID, biddableScheds);
        BiddableScheduleDAO biddableSchedDao = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            biddableSchedDao =
                new BiddableScheduleDAO(1L);
            Collection biddableSchedsFromDB =
                getBiddableScheduleVOsVerifyAndUpdate(biddableSchedDao, auctionID, biddableScheds);
            biddableSchedDao.updateBiddableSchedulesForAuction(biddableSchedsFromDB);
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (MultiUserException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e,LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (biddableSchedDao  != null)
                biddableSchedDao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Loads the stored bid scheds and copies only the bonus points from the given ones; every
     * other field keeps its stored value. A stored bid sched of another auction aborts the call
     * before anything is written. IDs not found in the DB are dropped. Empty input returns the
     * immutable empty list.
     */
    protected Collection getBiddableScheduleVOsVerifyAndUpdate(BiddableScheduleDAO biddableSchedDAO, ID auctionID, Collection biddableSchedVOs)
    	throws Exception
    {
        assert auctionID != null: "auctionID != null";
        if (biddableSchedVOs.isEmpty())
            return Collections.emptyList();

        Map IDToBiddableSchedMap =
           RequestUtil.getMapOfIDsForVOBases(biddableSchedVOs);
        Collection biddableSchedIDs = IDToBiddableSchedMap.keySet();
        Collection biddableSchedsFromDB =
            biddableSchedDAO.getBiddableSchedulesByIDs(biddableSchedIDs, false, 1L);

        for(Iterator biddableSchedIter = biddableSchedsFromDB.iterator(); biddableSchedIter.hasNext();){
            BiddableSchedule biddableSchedFromDB = (BiddableSchedule)biddableSchedIter.next();
            if (!biddableSchedFromDB.getShiftBidAuctionID().equals(auctionID))
                throw RequestUtil.createRmException("AUC_BIDSCHED_NOT_BELONG_AUC", auctionID, LOG);
            BiddableSchedule biddableSchedFromArg =  (BiddableSchedule)IDToBiddableSchedMap.get(biddableSchedFromDB.getID());
            biddableSchedFromDB.setBonusPoints(biddableSchedFromArg.getBonusPoints());
        }
        return biddableSchedsFromDB;
    }

    /**
     * Used to sort bidders in memory by score with bonus.
     */
    protected static class ShiftBidderComparatorByScore implements Comparator
    {
        int sortDir;

        ShiftBidderComparatorByScore(int sortDirection)
        {
            sortDir = sortDirection;
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            ShiftBidder bidder1 = (ShiftBidder)o1;
            ShiftBidder bidder2 = (ShiftBidder)o2;
            // Get scores with bonus
            int bidder1Score = bidder1.getOptMethods().getScoreWithBonus();
            int bidder2Score = bidder2.getOptMethods().getScoreWithBonus();
            // Ascending if sortDir is 0, otherwise descending.
            return sortDir == 0 ? bidder1Score - bidder2Score : bidder2Score - bidder1Score;
        }
    }

    /**
     * Obtain the shift bidders that are in the specified auction
     * and belong to the specified organization if the org ID is specified,
     * or to the organizations of the auction's campaign otherwise.
     *
     * @param auctionID The auction to fetch the collection of shiftbidders.
     * @param orgID The orgID: can be null.
     * @param allBidders If true all bidders are returned, otherwise only bidders with status 2.
     * @param sortBy  One of the sort by criteria defined for shift bidders.
     * @param sortDirection: one of the 2 sort directions: asc or desc.
     * @param chunkSize maximum number of shift bidders to return.
     * @param privIDOrgScoped The privilege the user must have for the organizations of the bidders.
     * @param detailLevel Setter levels for shift bidder.
     * @return Pair of the shift bidder IDs and the Shiftbidders: Each entry cannot be null.
     * @throws RmException if error occurs in get.
     * @throws RmHardValidationException if validation fails
     */
    @Override
    public Pair getShiftBiddersForAuction
    (
       ID auctionID
      ,ID orgID
      ,boolean allBidders
      ,int sortBy
      ,int sortDirection
      ,int chunkSize
      ,ID privIDOrgScoped
      ,long detailLevel
    )
       throws RmException, RmHardValidationException
    {
        final String strMethod = "getShiftBiddersForAuction";
        methodStart(strMethod, auctionID, orgID ,new Long(detailLevel));
        ShiftBidderDAO bidderDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
    
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // Adjust detailLevel depending on sort criteria
            detailLevel = adjustShiftBidderDetailLevel(detailLevel, sortBy);
            bidderDAO =  new ShiftBidderDAO(detailLevel);
            // The auction is loaded before the org check because its campaign and time range
            // decide which orgs qualify. An empty org set returns EMPTY_COLLS_PAIR, whose lists
            // are immutable and shared by all calls.
            ShiftBidAuction sbAuction = ShiftBidAuctionUtil._getAuctionByID(auctionID, 4097L);
    
            // To optimize query perform processing of orgIDs before shiftbidder query
            Set orgIDsForCampSet = getOrgIDsForShiftBidderFetch(privIDOrgScoped, orgID, sbAuction);
            // Simply return an empty collection if the list of organization IDs to query is empty
            if (orgIDsForCampSet.isEmpty())
                return EMPTY_COLLS_PAIR;
    
            // Sorting by score with bonus is done in memory.
            boolean inMemSortNeeded = sortBy == 2;
    
            // The ID list covers every matching bidder in sort order, while the bidder list holds
            // at most chunkSize of them, fewer if some fail validation. Callers page with
            // getNextShiftBidders.
            List shiftBidders = null;
            List shiftBidderIDs = null;
            boolean fetchAllBidders = chunkSize == Integer.MAX_VALUE;
            if (fetchAllBidders || inMemSortNeeded)
            {
                // All shiftbidders are fetched if either all (max int)
                // shiftBidders are requested or in memory sort is necessary.
                //
                shiftBidders = (List)bidderDAO.getShiftBiddersForAuction(auctionID, orgIDsForCampSet, allBidders ? -1 : 2, sortBy, sortDirection, detailLevel);
                processShiftBidderDetailLevel(sbAuction.getID(), shiftBidders, detailLevel, bidderDAO);

                if (inMemSortNeeded)
                    sortShiftBidders(shiftBidders, sortBy, sortDirection);

                shiftBidderIDs = RequestUtil.getListOfIDsFromVOBases(shiftBidders);
                if (!fetchAllBidders)
                {
                    int numOfBidders = Math.min(shiftBidders.size(), chunkSize);
                    shiftBidders = new ArrayList(shiftBidders.subList(0, numOfBidders));
                }
            }
            else
            {
                // Fetch only  set of ordered shiftbidderIDs.
                shiftBidderIDs =
                    (List)bidderDAO.getShiftBidderIDsForAuction(auctionID, orgIDsForCampSet, allBidders ? -1 : 2, sortBy, sortDirection);

                int numOfBidderIDs = Math.min(shiftBidderIDs.size(), chunkSize);
                shiftBidders = (List)bidderDAO.getShiftBiddersByIDs(shiftBidderIDs.subList(0, numOfBidderIDs), true, detailLevel);
                processShiftBidderDetailLevel(sbAuction.getID(), shiftBidders, detailLevel, bidderDAO);
            }
    
            // Removes bidders that fail validation from shiftBidders in place.
            validateShiftBiddersForFetchActionAndUpdate(shiftBidders, sbAuction, bidderDAO);
    
            return new Pair(shiftBidderIDs, shiftBidders);
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Obtain the set of bidders with the given bidderIDs belonging to the specified auction.
     * @param bidderIDs Collection of bidderIDs matching auctionID to fetch the shiftBidders
     * @param detailLevel Setter levels for shift bidders
     * @return Collection of Shiftbidders in the order in which they were preceded in the input collection.
     * @throws RmException if error occurs in get.
     * @throws RmHardValidationException if validation fails
     */
    @Override
    public Collection getNextShiftBidders(ID auctionID, Collection bidderIDs, long detailLevel)
        throws RmException, RmHardValidationException
    {
        final String strMethod = "getNextShiftBidders";
        methodStart(strMethod, auctionID, new Integer(bidderIDs.size()), new Long(detailLevel));
        ShiftBidderDAO bidderDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            bidderDAO = new ShiftBidderDAO(detailLevel);
            Collection shiftBidders =
                                           (List)bidderDAO.getShiftBiddersByIDs(bidderIDs, true, detailLevel);
            // The bidders follow the order of bidderIDs because the DAO is asked to keep order;
            // bidders that fail validation are dropped.
            processShiftBidderDetailLevel(auctionID, shiftBidders, detailLevel, bidderDAO);
            ShiftBidAuction sbAuction = ShiftBidAuctionUtil._getAuctionByID(auctionID, 4097L);
            validateShiftBiddersForFetchActionAndUpdate(shiftBidders, sbAuction, bidderDAO);
            return shiftBidders;
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            methodFinish();
        }
    }


    /**
     * Obtain the shiftBidder object with the given employeeID within auction: auctionID
     * @param empID empID of shiftbidder to get
     * @param auctionID auctionID of the auction from which to get the ShiftBidder
     * @param detailLevel Setter levels for shiftBidder
     * @return ShiftBidder with the given empID within auction given by auctionID, null if shift bidder does not exist.
     * @throws RmException if error occurs in get or if shift bidder does not exist
     * @throws RmHardValidationException if validation fails
     */
    @Override
    public ShiftBidder getShiftBidderForEmpID(ID empID, ID auctionID, long detailLevel)
    	throws RmException, RmHardValidationException
    {
        final String strMethod = "getShiftBiddersForEmpID";
        methodStart(strMethod, empID, auctionID, new Long(detailLevel));
        ShiftBidderDAO bidderDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            bidderDAO =  new ShiftBidderDAO(detailLevel);
            ShiftBidder shiftBidder =
                bidderDAO.getShiftBidderForEmpAndAuctionID(empID, auctionID, detailLevel);
            // A bidder not in the auction yields null without the auction being loaded.
            if (shiftBidder == null)
                return shiftBidder;         // If shiftBidder does not exist return
            
            // Return shiftBidder only if validation succeeds.
            ID bidderID = shiftBidder.getID();
            ShiftBidAuction sbAuction = 
                    ShiftBidAuctionUtil._getAuctionByID(auctionID, 1L);
            
            Map bidderEmpIDToNumOfShiftsMap = 
                    bidderDAO.getNumOfShiftsDuringAuctionForEmps(
                                Collections.singleton(shiftBidder.getEmployeeID()), sbAuction.getStartTime(), sbAuction.getEndTime());
            // The DAO is passed here, so a bidder changed by validation is written at once. A
            // bidder failing hard validation comes back as null, not as an error.
            shiftBidder =  validateShiftBidderForFetchActionAndUpdate(
                    shiftBidder, bidderDAO, null, bidderEmpIDToNumOfShiftsMap) ? shiftBidder : null;
            if (shiftBidder != null)
                processShiftBidderDetailLevel(auctionID, Collections.singletonList(shiftBidder), detailLevel, bidderDAO );
            else
                LOG.debug("Validtion failed: Removing and not returning shiftBidder: ID = " + bidderID);
            return shiftBidder;
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e)
        {
            // This RmHardValidationException is allowed to go back to the client.
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Obtain the shiftBidder objects of the given employee within the given auctions
     * without any additional fetches to processShiftBidderDetailLevel and 
     * validateShiftBidderForFetchActionAndUpdate.
     * 
     * @param employeeID ID of the employee to get all shift bidders for.
     * @param auctionIDs 
     * @return shift bidders matching the given arguments.
     * @throws RmException if error occurs in get
     */
    @Override
    public Collection<ShiftBidder> getBasicShiftBidderForEmpAndAuctions(ID employeeID, Collection<ID> auctionIDs)
    	throws RmException
    {
        final String methodName = "getRawShiftBidderForEmpAndAuctions";
        methodStart(methodName, employeeID, auctionIDs);
        ShiftBidderDAO bidderDAO = null;
        final String setterID = CLASS_NAME + '.' + methodName;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            bidderDAO =  new ShiftBidderDAO(1L);
            return bidderDAO.getShiftBidderForEmpAndAuctions(employeeID, auctionIDs, 1L);
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Obtain the shift bidder object by its ID and detail level.
     * @param bidderID ID of shiftbidder to get
     * @param detailLevel Setter levels for shiftBidder
     * @return ShiftBidder with the given ID
     * @throws RmException if error occurs in get or if shift bidder does not exist
     * @throws RmHardValidationException if validation fails
     */
    @Override
    public ShiftBidder getShiftBidderByID(ID bidderID, long detailLevel)
    	throws RmException, RmHardValidationException
    {
        final String strMethod = "getShiftBiddersByID";
        methodStart(strMethod, bidderID, new Long(detailLevel));
        ShiftBidderDAO bidderDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            bidderDAO = new ShiftBidderDAO(detailLevel);
            ShiftBidder shiftBidder = bidderDAO.getShiftBidderByID(bidderID, detailLevel);
            
            ShiftBidAuction sbAuction = 
                    ShiftBidAuctionUtil._getAuctionByID(shiftBidder.getShiftBidAuctionID(), 1L);
            
            Map bidderEmpIDToNumOfShiftsMap = 
                    bidderDAO.getNumOfShiftsDuringAuctionForEmps(
                                Collections.singleton(shiftBidder.getEmployeeID()), sbAuction.getStartTime(), sbAuction.getEndTime());
            shiftBidder =  validateShiftBidderForFetchActionAndUpdate(
                    shiftBidder, bidderDAO, null, bidderEmpIDToNumOfShiftsMap) ? shiftBidder : null;
            if (shiftBidder != null)
                processShiftBidderDetailLevel(shiftBidder.getShiftBidAuctionID(), 
                        Collections.singletonList(shiftBidder), 
                        detailLevel, 
                        bidderDAO );
            else
                LOG.debug("Validtion failed: Removing and not returning shiftBidder: ID = " + bidderID);
            return shiftBidder;
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e)
        {
            // This RmHardValidationException is allowed to go back to the client.
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            methodFinish();
        }
    }

   /**
     * Add shiftBidders to an auction.
     * @param auctionID The auctionID: caller is responsible for passing in the correct value
     * @param shiftBidderIDs a Collection of bidders to add to the auction.
     * @param deadLine the new deadline of the bidders
     * @throws MultiUserException if some one else has modified the object before update
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public void addShiftBiddersToAuction(ID auctionID, Collection shiftBidderIDs, Date deadLine)
    	throws RmException, MultiUserException, RmHardValidationException
    {
        final String strMethod = "addShiftBiddersToAuction";
        methodStart(strMethod, auctionID, shiftBidderIDs);
        ShiftBidderDAO bidderDAO = null;
        ShiftBidAuctionDAO sbAuctionDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            sbAuctionDAO = new ShiftBidAuctionDAO(1L);
            ShiftBidAuction sbAuc = sbAuctionDAO.getAuctionByID(auctionID, 1L);
            bidderDAO =
                new ShiftBidderDAO(1L);
            // Status 2 and the new deadline are applied to copies of the stored bidders. Bidders
            // failing hard validation are left out of the update rather than aborting it.
            Collection updatedBidders =
                getShiftBidderVOsFromDBUpdateAndValidate
                (
                     sbAuc
                    ,shiftBidderIDs
                    ,2
                    ,deadLine
                    ,bidderDAO
                );
            bidderDAO.updateShiftBidders(updatedBidders);
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e)
        {
            // This RmHardValidationException is allowed to go back to the client.
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (MultiUserException e)
        {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e,LOG) ;
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            if (sbAuctionDAO != null)
                sbAuctionDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Removes given shiftBidderIDs from given auction.
     * @param auctionID The auctionID: caller is responsible for passing in the correct value
     * @param shiftBidderIDs a Collection of bidders to remove from the auction.
     * @throws MultiUserException if some one else has modified the object before update
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public void removeShiftBiddersFromAuction(ID auctionID, Collection shiftBidderIDs)
    	throws RmException, RmHardValidationException, MultiUserException
    {
        final String strMethod = "removeShiftBiddersFromAuction";
        methodStart(strMethod, auctionID, shiftBidderIDs);
        ShiftBidderDAO bidderDAO = null;
        ShiftBidAuctionDAO sbAuctionDAO = null;
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try{
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            sbAuctionDAO = new ShiftBidAuctionDAO(1L);
            ShiftBidAuction sbAuc = sbAuctionDAO.getAuctionByID(auctionID, 1L);
            bidderDAO =
                new ShiftBidderDAO(1L);
            // Removal sets status 1 and a null deadline through the same validation path as
            // adding.
            Collection updatedBidders =
                getShiftBidderVOsFromDBUpdateAndValidate
                (
                    sbAuc
                    ,shiftBidderIDs
                    ,1
                    ,null
                    ,bidderDAO
                );
            bidderDAO.updateShiftBidders(updatedBidders);
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e)
        {
            // This RmHardValidationException is allowed to go back to the client.
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (MultiUserException e)
        {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e,LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (bidderDAO != null)
                bidderDAO.cleanUp();
            if (sbAuctionDAO != null)
                sbAuctionDAO.cleanUp();
            methodFinish();
        }
    }


    /**
     * Update a given collection of shiftbidder VOs.
     *
     * @param auctionID The auctionID: caller is responsible for passing in the correct value
     * @param givenBidders a Collection of shiftBidderVos to update.
     * @throws MultiUserException if some one else has modified the object before update
     * @throws RmHardValidationException if a failure occurs during hard validation.
     */
    @Override
    public void updateShiftBiddersForAuction(ID auctionID, Collection givenBidders)
    	throws RmException, RmHardValidationException, MultiUserException
    {
        final String strMethod = "updateShiftBiddersForAuction";
        methodStart(strMethod, auctionID, givenBidders);
        final String setterID = CLASS_NAME + '.' + strMethod;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // No DAOs are passed for the shiftBidderDAO and auctionDAO arguments
            ShiftBidAuctionUtil.validateShiftBiddersForUpdateActionAndUpdate(auctionID, givenBidders, null, null);
        }
        catch (RmException e) {
            handleException(e);
            throw e;
        }
        catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        }
        catch (MultiUserException e) {
            LOG.error(e, e);
            handleException(e);
            throw e;
        }
        catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, LOG);
        }
        finally{
            if (cacheEnabled)
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

   /**
    * Checks for employees added to or removed from the campaign and adds or removes
    * the corresponding shift bidders of the auction.
    *
    * @param givenAucID If null all auctions will be scanned.  Otherwise if specified
    * only the specified auction with id = givenAucID will be scanned.
    * @throws RmException if error occurs
    * @throws RmHardValidationException if any hard validation failures occur during the scan.
    */
   @Override
   public void checkForAddedOrDeletedShiftBidders(ID givenAucID)
   	throws RmHardValidationException, RmException
   {
       final String strMethod = "checkForAddedOrDeletedShiftBidders";
       methodStart(strMethod, givenAucID);
       final String setterID = CLASS_NAME + '.' + strMethod;
       boolean cacheEnabled = false;
       try{
           cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
           _checkForAddedOrDeletedShiftBidders(givenAucID, null /* bidderDAO */, null /* sbAucDAO */);
       }
       catch (RmHardValidationException e) {
           handleException(Priority.DEBUG, e);
           throw e;
       }
       catch (RmException e) {
           handleException(e);
           throw e;
       }
       catch (Exception e) {
           handleException(e);
           throw RequestUtil.createRmExceptionWrapper(e, LOG);
       }
       finally {
           if (cacheEnabled)
               ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
           methodFinish();
       }
    }
   
   
   /**
    * Checks for employees added to or removed from the campaign and adds or removes
    * the corresponding shift bidders of the auction.
    *
    * @param givenAucID If null all auctions will be scanned.  Otherwise if specified
    * only the specified auction with id = givenAucID will be scanned.
    */
   private void _checkForAddedOrDeletedShiftBidders(ID givenAucID, ShiftBidderDAO bidderDAO, ShiftBidAuctionDAO sbAucDAO)
   	throws Exception
   {
       // Makes each auction's bidders match the employees assigned to its campaign over the
       // auction's time range. Index 0 of the diff is used as employees to remove and index 2 as
       // employees to add; removals are written before additions. DAOs passed in are not cleaned
       // up here.
       boolean bidderDAOCreateNeeded = bidderDAO == null;
       boolean sbAucDAOCreateNeeded = sbAucDAO == null;
       try{
           final long aucDetailLevel = 8392705L;
           // Pre-load auction
           sbAucDAO = sbAucDAOCreateNeeded ? new ShiftBidAuctionDAO(aucDetailLevel) : sbAucDAO;
           Collection auctions = null;
           if (givenAucID == null)
               auctions = sbAucDAO.getAuctionsAll(aucDetailLevel);
           else
           {
               ShiftBidAuction auction = sbAucDAO.getAuctionByID(givenAucID, aucDetailLevel);
               auctions = Collections.singletonList(auction);
           }
   
           CampaignManager campMgr = WfmManagerFactory.getCampaignManager();
           bidderDAO = bidderDAOCreateNeeded ? new ShiftBidderDAO(1L) : bidderDAO;
           Iterator aucIter = auctions.iterator();
           while (aucIter.hasNext())
           {
               ShiftBidAuction sbAuc = (ShiftBidAuction)aucIter.next();
               ID aucID = sbAuc.getID();
               Collection empIDsForAuc = bidderDAO.getEmpIDsForAuctionID(aucID);
               Collection empIDsForSP = getEmpIDsForSP(sbAuc.getOptMethods().getCampaign().getID (), sbAuc.getStartTime(), sbAuc.getEndTime(), sbAuc.getSPID(), campMgr);
               Collection[] diffCollecs = RequestUtil.diffObjectLists(empIDsForAuc, empIDsForSP);

               Collection empIDsToBeRemovedFromAuc = diffCollecs[0];
               if (empIDsToBeRemovedFromAuc != null && empIDsToBeRemovedFromAuc.isEmpty() == false)
               {
                   if (LOG.isDebugEnabled()){
                       LOG.debug("Removing empIDs from auction: : auctinID, IDs = " + aucID + ',' +
                                 RmUtil.dumpCollection(empIDsToBeRemovedFromAuc));
                   }
                   bidderDAO.deleteShiftBiddersByEmpIDs(aucID, empIDsToBeRemovedFromAuc);
               }
               Collection empIDsToBeAddedToAuc = diffCollecs[2];
               if (empIDsToBeAddedToAuc != null && empIDsToBeAddedToAuc.isEmpty() == false)
               {
                   // Create shiftBidders for the employees new to the auction.
                   if (LOG.isDebugEnabled()){
                       LOG.debug("Adding empIDs to auction: auctionID, IDs = " + aucID + ',' +
                                 RmUtil.dumpCollection(empIDsToBeAddedToAuc));
                   }
                   // New bidders take their status from shifts in the auction range and their
                   // deadline from the auction, like those made in createAuction.
                   Collection biddersToBeAdded = compileShiftBiddersForAuction(empIDsToBeAddedToAuc, sbAuc, bidderDAO);
                   bidderDAO.createShiftBidders(biddersToBeAdded);
               }
           }
       }
       finally{
           if (bidderDAOCreateNeeded && bidderDAO != null)
               bidderDAO.cleanUp();
           if (sbAucDAOCreateNeeded && sbAucDAO != null)
               sbAucDAO.cleanUp();
       }
   }
   
   /**
    * Sets the number of bid requests and computes bonus and score of the bidders
    * if requested by the detail level.
    * @param sbAuctionID
    * @param shiftBidders A Collection of shiftBidder VOs
    * @throws Exception
    */
   private void processShiftBidderDetailLevel(ID sbAuctionID, Collection shiftBidders, long detailLevel, ShiftBidderDAO bidderDAO)
    	throws Exception
   {
       // Bit 0x40000 loads request counts and bit 0x1000000 computes bonus and score. The lookups
       // for all bidders run once, on the first bidder that needs them, and the org and method
       // caches are shared across bidders. Empty input returns before any DAO is made. A bidder
       // with no request entry keeps its current count.
       ShiftBidRequestDAO sbReqDAO = null;
       ShiftBidAuctionDAO sbAuctionDAO = null;
       try {
           if (shiftBidders.isEmpty())
               return;
           Map bidderIDToNumOfBidReqsMap = null;
           Map bidderEmpIDToOrgIDMap = null;
           Map orgIDToOrgSettingCacheMap = null;
           ShiftBidAuction sbAuction= null;
           Map methodDataCacheMap = null;
           Iterator shiftBiddersIter = shiftBidders.iterator();
           while (shiftBiddersIter.hasNext()) {
               ShiftBidder bidder = (ShiftBidder)shiftBiddersIter.next();
               ID bidderID = bidder.getID();
               if ((detailLevel & 0x40000L) != 0L){
                   if (bidderIDToNumOfBidReqsMap == null) {
                       List bidderIDs = RequestUtil.getListOfIDsFromVOBases(shiftBidders);
                       sbReqDAO = new ShiftBidRequestDAO(1L);
                       bidderIDToNumOfBidReqsMap =
                           sbReqDAO.getNumOfShiftBidRequestsForBidders(bidderIDs);
                   }
                   Integer numOfReqs = (Integer)bidderIDToNumOfBidReqsMap.get(bidderID);

                   if (numOfReqs != null){
                       int numOfReqsInt = numOfReqs.intValue();
                       LOG.debug("Setting # of bid requests for bidder: ID, number: "
                                 + bidderID +',' + numOfReqsInt);
                       bidder.getSetters().setNumOfShiftBidRequests(numOfReqsInt );
                   }
               }

               // Compute scores
               if ((detailLevel & 0x1000000L) != 0L){

                   if (sbAuction == null)
                   {
                       // Load the auction once for all bidders
                       sbAuctionDAO = new ShiftBidAuctionDAO(1L);
                       sbAuction = sbAuctionDAO.getAuctionByID(sbAuctionID, 1L);
                   }

                   if (bidderEmpIDToOrgIDMap == null){
                       // Get org IDs for all bidders' employees at once
                       List bidderEmpIDs = 
                            RequestUtil.getListOfFieldValuesFromVOBases(
                                shiftBidders, 1);
                       bidderEmpIDToOrgIDMap =
                            ValidationUtil.getOrgIDsForEmployeesOnGivenDate(
                                bidderEmpIDs, sbAuction.getStartTime());
                   }

                   orgIDToOrgSettingCacheMap =
                       (orgIDToOrgSettingCacheMap == null) ? new HashMap(10) :
                        orgIDToOrgSettingCacheMap;
                   methodDataCacheMap =
                        (methodDataCacheMap == null) ? new HashMap(10) : methodDataCacheMap;
                   ID bidderEmpID = bidder.getEmployeeID();
                   ID bidderEmpOrgID = (ID)bidderEmpIDToOrgIDMap.get(bidderEmpID);
                   // Each bidder's employee must map to an org on the auction's start date. With
                   // assertions off, a null org is passed on.
                   assert bidderEmpOrgID != null:
                       "bidderOrgID != null: bidderEmpID = " + bidderEmpID;
                   ShiftBidAuctionUtil.computeBonusAndScoreWithAndWithoutPoints
                     (
                        null   /* shiftBidAuctionDAO */
                      , bidder
                      , sbAuction
                      , bidderEmpOrgID
                      , null   /*origEmpVO */
                      , orgIDToOrgSettingCacheMap
                      , methodDataCacheMap
                   );

               }
           }
       }
       finally{
           if (sbReqDAO != null)
               sbReqDAO.cleanUp();
           if (sbAuctionDAO != null)
               sbAuctionDAO.cleanUp();
       }
   }

    /**
     * Loads the bidders at the validation detail level and applies newStatus and newDeadline to
     * clones. It returns only clones that pass hard validation with action type 2. Shift counts
     * for all the employees are fetched in one query before the loop.
     */
    private List getShiftBidderVOsFromDBUpdateAndValidate
    (
        ShiftBidAuction sbAuction
        ,Collection shiftBidderIDs
        ,int newStatus
        ,Date newDeadline
        ,ShiftBidderDAO bidderDao
    )
        throws Exception
    {
        LOG.debug("updating shiftBidder collection with: newStatus, newDeadline: " + newStatus +','+ newDeadline);
        ShiftBidAuctionDAO sbAuctionDAO = null;
        try{
	        Collection biddersFromDB =
	            bidderDao.getShiftBiddersByIDs(shiftBidderIDs, false /* preserve order */, ShiftBidder.getDetailLevelForValidation());
	        
	        List biddersFromDBEmpIDs = 
                    RequestUtil.getListOfFieldValuesFromVOBases(
                                biddersFromDB, 1);
	        Map bidderEmpIDToNumOfShiftsMap = 
                    bidderDao.getNumOfShiftsDuringAuctionForEmps(
                            biddersFromDBEmpIDs, sbAuction.getStartTime(), sbAuction.getEndTime());
	        List updatedBidders = new ArrayList(biddersFromDB.size());
	        for (Iterator biddersFromDBIter = biddersFromDB.iterator();biddersFromDBIter.hasNext();)
	        {
	            ShiftBidder bidderFromDB = (ShiftBidder)biddersFromDBIter.next();
	            if (sbAuction == null){
	                sbAuctionDAO = new ShiftBidAuctionDAO(1L);
	                sbAuction = sbAuctionDAO.getAuctionByID(bidderFromDB.getShiftBidAuctionID(), 1L);
	            }
	    
	            // Cloned so bidderFromDB keeps the stored values as the before-state for
	            // validation.
	            ShiftBidder updatedBidder = (ShiftBidder)bidderFromDB.clone();
	            updatedBidder.getSetters().setStatus(newStatus);
	            updatedBidder.setDeadlineDate(newDeadline);
	            // Validate explicitly so that the full validation results
	            // of the bidder are available.
	            ValidationResult hardValResult = ShiftBidAuctionUtil.validateShiftBidderAndUpdate
	                (updatedBidder, bidderFromDB, 2, sbAuction, bidderEmpIDToNumOfShiftsMap);
	    
	            if (hardValResult != null)
	            {
	                if (LOG.isDebugEnabled()){
	                    String valResMsg = hardValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), TimeZone.getDefault());
	                    LOG.debug("Bidder not added to update list: ID, msg: " + updatedBidder.getID() +','+ valResMsg);
	                }
	                continue;
	            }
	    
	            if (LOG.isDebugEnabled())
	            {
	                Collection valResults = updatedBidder.getValidationResults(false);
	                for (Iterator valResultsIter = valResults.iterator(); valResultsIter.hasNext(); )
	                {
	                    ValidationResult softValResult = (ValidationResult)valResultsIter.next();
	                    String softValResMsg = softValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), TimeZone.getDefault());
	                    LOG.debug("Updated for bidder ID: " + updatedBidder.getID() +':'+ softValResMsg);
	                }
	            }
	            updatedBidders.add(updatedBidder);
	            LOG.debug("Bidder added to update list: ID: " + updatedBidder.getID());
	        }
	        return updatedBidders;
        }
        finally
        {
            if (sbAuctionDAO != null)
                sbAuctionDAO.cleanUp();
        }
    }


    /**
     * Validate the shift bidder and then update if necessary.
     */
    protected boolean validateShiftBidderForFetchActionAndUpdate
        (
            ShiftBidder shiftBidder
            ,ShiftBidderDAO bidderDAO
            ,Collection updatedBidders
            ,Map bidderEmpIDToNumOfShiftsMap
        )
        throws Exception
    {
        // Action type 4, with no before-state and no auction. A non-null result is a hard failure
        // and makes the bidder invalid. Non-empty soft results mean validation changed bidder
        // fields. Such a bidder is written at once when bidderDAO is given, and added to
        // updatedBidders when that is given.
        ValidationResult hardValResult = ShiftBidAuctionUtil.validateShiftBidderAndUpdate
            (shiftBidder, null, 4, null, bidderEmpIDToNumOfShiftsMap);

        boolean isValid = false;
        if (hardValResult != null)
        {
            String hardValMsg =
                hardValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), TimeZone.getDefault()) ;
            LOG.debug("Error when validating shift bidder: " + hardValMsg);
            isValid =  false;
        }
        else
        {
            Collection valResults = shiftBidder.getValidationResults(false);
            boolean bidderFieldsWereUpdated = (valResults != null && valResults.isEmpty() == false);
            if (LOG.isDebugEnabled())
                logBidderValResults(shiftBidder, valResults);

            if (bidderDAO != null && bidderFieldsWereUpdated) {
                // Post updated bidder to database.
                bidderDAO.updateShiftBidders(Collections.singletonList(shiftBidder));
            }
            if (updatedBidders != null && bidderFieldsWereUpdated)
                updatedBidders.add(shiftBidder);

            isValid = true;
        }
        return isValid;
    }

    private void logBidderValResults(ShiftBidder shiftBidder, Collection valResults){
        for (Iterator valResultsIter = valResults.iterator(); valResultsIter.hasNext(); )
        {
            ValidationResult softValResult = (ValidationResult)valResultsIter.next();
            String softValResMsg = softValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), TimeZone.getDefault());
            LOG.debug("updating shift bidder = " + shiftBidder.getID() +':'+ softValResMsg);
        }
    }

    // Adjust the detailLevel if not already set
    private long adjustShiftBidderDetailLevel(long detailLevel, int sortBy)
    {
        // These sort criteria need the bidder's employee data.
        if (sortBy == 6
            || sortBy == 5
            || sortBy == 2
            || sortBy == 4)
            detailLevel |= 8L;

        // Sorting by score with bonus needs the computed scores.
        if (sortBy == 2)
            detailLevel |= 0x1000000L;
        return detailLevel;
    }

    private void sortShiftBidders(List shiftBidders, int sortBy, int sortDirection){
        // Only sort 2 is done here; lists of 0 or 1 bidders are left as they are. Collections.sort
        // is stable, so bidders with equal scores keep their load order.
        if (sortBy == 2 && shiftBidders.size() > 1)
        {   // Skip if size <= 1
            List shiftBiddersList = shiftBidders;
            Collections.sort(shiftBiddersList, new ShiftBidderComparatorByScore(sortDirection));
        }
    }

    /**
     * Fetch-side validation for many bidders. It makes one shift-count query, validates each
     * bidder without a DAO, and then runs a single batch update for bidders changed by validation.
     * Invalid bidders are removed through the iterator, so shiftBidders must support removal.
     */
    private void validateShiftBiddersForFetchActionAndUpdate
        (
            Collection shiftBidders
            ,ShiftBidAuction sbAuction
            ,ShiftBidderDAO bidderDAO
        )
        throws Exception
    {
        List bidderEmpIDs = 
            RequestUtil.getListOfFieldValuesFromVOBases(
                    shiftBidders, 1);
        Map bidderEmpIDToNumOfShiftsMap = 
            bidderDAO.getNumOfShiftsDuringAuctionForEmps(
                    bidderEmpIDs, sbAuction.getStartTime(), sbAuction.getEndTime());
        List updatedBidders = new ArrayList(10);
        for (Iterator shiftBiddersIter = shiftBidders.iterator();shiftBiddersIter.hasNext();)
        {
            ShiftBidder bidder = (ShiftBidder)shiftBiddersIter.next();
            boolean valSuccess =
                validateShiftBidderForFetchActionAndUpdate(bidder, null, updatedBidders, bidderEmpIDToNumOfShiftsMap);
            if (!valSuccess)
            {
                LOG.debug("Error: removing invalid bidder from collection: ID = " +bidder.getID());
                shiftBiddersIter.remove();
            }
        }
        if (updatedBidders  != null && updatedBidders.isEmpty() == false)
        {
            LOG.debug("updating bidders in DB: size = " + updatedBidders.size());
            bidderDAO.updateShiftBidders(updatedBidders);
        }
    }


    // Obtain up to scope of the privilege requested or specified orgID: whichever is more restrictive
    // The set return is either empty or the org IDs with the privilege up to the orgID scope.
    private Set getOrgIDsForShiftBidderFetch(ID privIDOrgScoped, ID orgID, ShiftBidAuction sbAuction)
    	throws Exception
    {
        // Result is the user's privileged orgs intersected with either the given org or, when none
        // is given, the campaign's org assignments over the auction range. Example: campaign orgs
        // A, B, C and privileged orgs B, C, D give B and C. A given org D that is privileged gives
        // D, since a given org is not checked against the campaign. Empty results are the
        // immutable empty set.
        ID campaignID = sbAuction.getOptMethods().getCampaignID();
        // Get a collection of orgIDs for user's scope filtered by the privilege
        Collection orgIDsWithPriv = RequestUtil.getOrgIDsWithPrivForUserName(RequestUtil.getLoginUserName(m_sessionContext), privIDOrgScoped, null /*startDate*/);
        if (orgIDsWithPriv.isEmpty())
        {
            LOG.debug("Returning empty collection.  No org IDs with specified privilege exist: privID = " + privIDOrgScoped);
            return Collections.emptySet();
            
        }
        Set orgIDsForCampSet = null;
        if (orgID == null)
        {
            Collection campOrgs = RequestUtil.getCampOrgAssignments(campaignID, sbAuction.getStartTime(), sbAuction.getEndTime(), null);
            List campOrgIDs =
            RequestUtil.getListOfFieldValuesFromVOBases(campOrgs, 2);
            orgIDsForCampSet = RequestUtil.getSetFromCollection(campOrgIDs);
        }
        else
        {
            orgIDsForCampSet = new HashSet();
            orgIDsForCampSet.add(orgID);
        }
        orgIDsForCampSet.retainAll(orgIDsWithPriv);
        if (orgIDsForCampSet.isEmpty())
        {
            LOG.debug("Returning empty collection.  No org IDs for aution with specified privilege exist after apply privilege constraint: privID = " + privIDOrgScoped);
            return Collections.emptySet();
        }
        return orgIDsForCampSet;
    }

    /***
     * Returns the employee types of the organizations assigned to the
     * scheduling period with the given ID.
     *
     */
    public Collection<EmployeeType> getEmployeeTypeForSPBySID(ID sid) throws Exception,
        BbmFinderException {

        Collection<ID> orgs = Collections.<ID >emptyList();
        CampaignManager campMgr = WfmManagerFactory.getCampaignManager();

        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        orgs = campMgr.getSchedulingPeriodOrgs(sid, orgs);

        return wrm.getEmployeeType(orgs);
    }

	public List<String> getTemplateNames(ID auctionID, Collection<ID> orgIDs, ID bidderID, boolean byEmplType)
	{
	    // Each of these calls uses its own DAO, cleaned up in finally whether or not the query
	    // fails.
	    BiddableScheduleMiscDAO dao = new BiddableScheduleMiscDAO();
	    try {
	        return dao.getTemplateNames(auctionID, orgIDs, bidderID, byEmplType);
	    } finally {
	        dao.cleanUp();
	    }
	}

    public Pair<List<ID>, List<BidOptionRow>> getBidOptionsForBidder(BiddableSchedulesForAuctionParameter param)
    {
        // A new loader per call, bound to this bean's session context.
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
            dao.updateBonusAndDescriptions(biddableScheds, descriptionIDs);
        } finally {
            dao.cleanUp();
        }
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
		    // Sorting by some fields needs more detail on each bidder; see
		    // adjustShiftBidderDetailLevel.
		    detailLevel = adjustShiftBidderDetailLevel(detailLevel, sortBy);
		    bidderDAO = new ShiftBidderDAO(detailLevel);
		    //auction needed to check if using concurrent auction
		    ShiftBidAuction sbAuction = ShiftBidAuctionUtil._getAuctionByID(auctionID, 4097L);
		    // With ignoreOrgsAndPrivileges the empty set is passed on to the DAO as the org filter
		    // instead of ending the call.
		    Set orgIDsForCampSet = Collections.EMPTY_SET;
            if (!ignoreOrgsAndPrivileges) {
                orgIDsForCampSet = getOrgIDsForShiftBidderFetch(privIDOrgScoped, orgID, sbAuction);
                if (orgIDsForCampSet.isEmpty()) {
                    // An empty org set means the login user may see no org of this auction; the
                    // shared empty pair is returned so no query runs with an empty filter.
                    return EMPTY_COLLS_PAIR;
                }
            }
		    // Sort type 2 orders by score with bonus, which is computed in memory, so the database
		    // cannot page the result; all bidders are loaded, sorted, then cut to chunkSize.
		    boolean inMemSortNeeded = (sortBy == 2);
		    List shiftBidders = null;
		    List shiftBidderIDs = null;
		    // Integer.MAX_VALUE as chunkSize means no paging: every bidder is loaded in one query
		    // and the list is not truncated.
		    boolean fetchAllBidders = (chunkSize == Integer.MAX_VALUE);
		    if (!fetchAllBidders && !inMemSortNeeded) {
                shiftBidderIDs = (List) bidderDAO.getShiftBidderIDsForAuction(
                        auctionID, orgIDsForCampSet, allBidders
                                ? -1
                                : 2,
                        sortBy, sortDirection);
                // Only the first chunkSize IDs are loaded as bidders, but the full ID list is
                // returned so the caller can fetch later chunks with getNextShiftBidders;
                // chunkSize 50 over 120 IDs loads 50 bidders and returns all 120 IDs.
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
		        if (inMemSortNeeded) {
		            sortShiftBidders(shiftBidders, sortBy, sortDirection);
		        }
		        // IDs are taken after the in-memory sort and before truncation, so the ID list
		        // covers every bidder in sorted order while the bidder list holds only the first
		        // chunk.
		        shiftBidderIDs = RequestUtil.getListOfIDsFromVOBases(shiftBidders);
		        if (!fetchAllBidders) {
		            int numOfBidders = Math.min(shiftBidders.size(), chunkSize);
		            // subList is a view on the full list, so it is copied into a new list;
		            // removing invalid bidders later must not write through to the larger list.
		            shiftBidders = new ArrayList<ShiftBidder>(shiftBidders.subList(0,numOfBidders));
		        }
		    }

		    // Bidders that fail validation are removed from shiftBidders in place, so the returned
		    // bidder list can be shorter than the chunk while shiftBidderIDs still lists them.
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
			throw RequestUtil.createRmExceptionWrapper(e, LOG);
		} finally {
                        RmUtil.disableThreadLocalCacheIf(cacheEnabled, setterID);
			DAOUtil.cleanUp(bidderDAO);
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
            auctionDao = new ShiftBidAuctionDAO(1L);
            return auctionDao.getAuctionListForFilter(organizationIDs);
        } catch (BbmFinderException e) {
            LOG.error(e,e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, LOG);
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
	        return dao.getSkillIdsForBiddableSchedule(biddableScheduleID);
	    } finally {
	        dao.cleanUp();
	    }
	}

    public Map<String, String> resynchronizeAuctionSchedules(ID auctionID, boolean update) {
        BiddableScheduleMiscDAO dao = new BiddableScheduleMiscDAO();
        try {
            return dao.resynchronizeAuctionSchedules(auctionID, update);
        } catch (JdmoException e) {
            throw new RmRuntimeException(e);
        } finally {
            dao.cleanUp();
        }
    }
}
