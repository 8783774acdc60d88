/*
 * Gives all request types one shared lifecycle: load with validation, create, update, change
 * state, approve, deny, waitlist, auto-process, purge and handle withdrawals, with child managers
 * supplying the DAO, request type, validators, purge privilege and the abstract approve, deny and
 * undo steps. Most public entry points share one frame: enable the thread-local cache under a
 * per-method setter ID, use a DAO from getDAO, map exceptions onto the declared types, then clean
 * up the DAO and cache in finally. Loading runs the pre-validation hook, type-specific validation,
 * then the post-process hook. Updates check transition and privilege, hard-validate, persist, run
 * post-process hooks and fire status notifications.
 */
package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.common.util.JMSNotifyUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.notification.model.RequestNotificationDetail;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.model.ValidatorDescriptor;
import com.obritix.ejb.rm.requests.common.validation.AutoProcessingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.AutoProcessingRuleCheckerHelper;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb.TimeOffIntervalAllocationManager;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.AgentGoodStandingValidationRuleHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffBidPeriodPerChoiceHV;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeWithinScheduleTimeOffHV;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.security.RmSecurityManager;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBiddingManager;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ThreadLocalCache;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Priority;

/**
 * Base class for all request related managers.
 */
public abstract class RequestAggregateManager extends SessionEJBBase implements IRequestType {
    private static final String m_className = RequestAggregateManager.class.getName();
    private static final Category m_cat = Log.initCategory(m_className);
    /**
     * Handed to every ValidationUtil.doValidation call below, so the hard and soft validators run
     * by one instance of this bean all receive this same map; it is an instance field, not shared
     * between bean instances.
     */
    protected HashMap s_validatorsMap = new HashMap();

    /**
     * Slots of the int arrays returned by the rule checker in runAutoProcessForTimeRange: slot 0
     * carries the approve result and slot 1 the deny result, which the decision code compares
     * against 1, 2, 4 and 5; resolveAutoProcResults indexes the same slots with the literals 0 and
     * 1. Slot 2 is named for waitlisting, and the parallel Collection arrays of validation results
     * are allocated with length 3 to match the three slots.
     */
    public static short ARRAY_INDEX_FOR_AUTO_APPROVE = 0;
    public static short ARRAY_INDEX_FOR_AUTO_DENY = 1;
    public static short ARRAY_INDEX_FOR_AUTO_WAITLIST = 2;

    public final static String m_tentativeNotImplemented = "Tentative approval/denial/withdrawal processing not supported for this request type:";


    /**
     * Intended to redirect calls to child classes - for both soft (non exception throwing) and hard (exception throwing) validation methods
     * <br>
     * NOTE: Only detail-level passed in to this method are passed to the DAO for selects. You must do a getRequestByID call
     * with all required detailLevels for validation.
     */
    protected RequestAggregate _getRequestByID(ID reqID, boolean incExpired, boolean runHardValids, boolean runSoftValids, long detailLevel) throws Exception {
        // Core loader behind every by-ID read in this class. It returns null rather than throwing
        // when the DAO reports the request as not found, so callers such as getRequest and
        // getRequestByIDAndCheckHVE test for null. Hard validation is dispatched to the manager
        // for the request's own type, not necessarily this instance, so the validators that run
        // are the ones that manager declares.
        final String methodName = "_getRequestByID";

        m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqID,
                new Boolean(incExpired), new Boolean(runHardValids), new Boolean(runSoftValids)));

        RequestAggregate reqAgg;
        RequestAggregateDAO reqAggDAO = null;
        try {
            // The DAO is created with the detail level exactly as the caller passed it; the
            // expired flag added below travels only with the fetch call.
            reqAggDAO = getDAO(detailLevel);

            // Asks the fetch to include expired requests as well, by ORing the flag into the level
            // used for getRequestByID.
            if (incExpired) {
                detailLevel |= Request.DL_INCLUDE_EXPIRED;
            }

            reqAgg = null;
            try {
                reqAgg = reqAggDAO.getRequestByID(reqID, detailLevel);
            } catch (BbmObjectNotFoundException e) {
                // The not-found case is logged at error level and swallowed, leaving reqAgg null
                // so the early return below hands null to the caller instead of an exception.
                m_cat.error("BbmObjectNotFoundException caught and not propogated: Unable to load request with ID: " + reqID, e);
            }

            if (reqAgg == null)
                return null;

            // The hooks take collections so the batch loaders can share them; a single request is
            // wrapped as a one-element set. This hook runs before validation, so anything it
            // changes is what the validators see.
            getRequestPreValidationProcess(Collections.singleton(reqAgg), detailLevel);

            if (runHardValids) {
                // Goes through the factory rather than this so the validators of the request's
                // actual type run; a "time-off" request whose isFlexTimeRequest is true is routed
                // to the "flex-time" manager by getRequestTypeWithFlexTimeFix. The final true lets
                // the net-staffing soft validator run whenever soft validations run.
                m_managerFactory.getRequestManagerByType(getRequestTypeWithFlexTimeFix(reqAgg))._validateRequest(reqAgg, runSoftValids, true);
            }

            // Post-processing comes after validation, so child adjustments made here are not seen
            // by the validators.
            getRequestPostProcess(Collections.singleton(reqAgg), detailLevel);

            m_cat.debug(RmUtil.dumpExitMethod(methodName, reqAgg));
        } finally {
            // Cleans up the DAO on every exit, including the null return and any exception from
            // the hooks or validation.
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
        }

        return reqAgg;
    }

    /**
     * Used by _getRequestByID to find the validating manager; the batch loaders below fetch their
     * own factory through getInstance() instead.
     */
    private final RmManagerFactory m_managerFactory = RmManagerFactory.getInstance(true);

    /**
     * Returns the specified requests
     *
     * @param reqID
     * @return RequestAggregate - the specified requests
     * @throws BbmFinderException
     * @throws RmHardValidationException
     */
    @Override
    public RequestAggregate getRequestByID(ID reqID, boolean incExpired, boolean runSoftValids, long detailLevel)
            throws BbmFinderException, RmHardValidationException {
        // Validated single load: hard validation always runs, soft validation when asked. The
        // catch clauses are ordered most specific first: a hard-validation failure is logged at
        // debug and rethrown unchanged, a BbmFinderException is logged as an error and rethrown,
        // and anything else is wrapped into a BbmFinderException. A null from _getRequestByID,
        // meaning not found, is returned as null.
        final String _method_ = "getRequestByID";

        methodStart(_method_, reqID, new Boolean(incExpired), new Boolean(runSoftValids), new Long(detailLevel));

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            // The returned flag records whether this call enabled the thread-local cache, and the
            // finally block disables it only in that case, under the same setter ID.
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            // These bits are what getDetailLevelForValidation reports for this request type, added
            // on top of the caller's level; checkIfValidatorApplies skips any validator whose
            // isEnabledForDetailLevel test fails on the request's level.
            detailLevel |= getDetailLevelForValidation();

            return _getRequestByID(reqID, incExpired, true, runSoftValids, detailLevel);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmFinderException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Cached transaction timeout shared by all instances; null until the first call to
     * getUserTransactionTimeOut reads it.
     */
    public static Integer USER_TRANSACTION_TIMEOUT = null;

    public int getUserTransactionTimeOut() throws Exception {
        // Reads the config key only once; after the first successful read the cached value is
        // returned and later config changes are not seen. An empty value falls back to 300, so a
        // missing key yields 300 and "600" yields 600; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException, leaving the cache null so the next call reads again.
        if (USER_TRANSACTION_TIMEOUT == null) {
            final String transTimeOut = BbmManagerFactory.getDBConfigManager().getValue("obritix/rm/USER_TRANSACTION_TIMEOUT");
            USER_TRANSACTION_TIMEOUT = new Integer(StringUtil.isEmpty(transTimeOut) ? 300 : Integer.parseInt(transTimeOut));
        }
        return USER_TRANSACTION_TIMEOUT.intValue();
    }

    /**
     * Returns the specified requests
     *
     * @param requestIds
     * @return Collection of RequestAggregate - the specified requests
     * @throws BbmFinderException
     * @throws RmHardValidationException
     */
    @Override
    public Collection getRequestsById(Collection requestIds, boolean incExpired, boolean runSoftValids, boolean runNetStaffingSoftVal,
                                      long detailLevel)
            throws BbmFinderException, RmHardValidationException {

        // Batch variant of getRequestByID. Besides the cache helper it enables ThreadLocalCache
        // and passes its flag back to ThreadLocalCache.clear in finally. One DAO fetch loads all
        // requests, the hooks run once on the whole collection, and validation runs per request.
        final String _method_ = "getRequestsById";

        methodStart(_method_, requestIds, new Boolean(incExpired), new Boolean(runSoftValids), new Long(detailLevel));

        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        boolean threadCacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            threadCacheEnabled = ThreadLocalCache.enable();

            detailLevel |= getDetailLevelForValidation();

            if (incExpired)
                detailLevel |= Request.DL_INCLUDE_EXPIRED;

            final RmManagerFactory managerFactory = RmManagerFactory.getInstance();

            // The DAO gets the level with the validation bits and, when asked, the expired flag
            // already set.
            reqAggDAO = getDAO(detailLevel);

            Collection reqAggs = reqAggDAO.getRequestsByIDs(requestIds, detailLevel);

            getRequestPreValidationProcess(reqAggs, detailLevel);

            Iterator it = reqAggs.iterator();
            // Validation failures are isolated per request: an exception for one request is logged
            // with its ID and the loop moves on, so the returned collection still holds that
            // request with whatever validation state it reached. Each request is dispatched to the
            // manager for its own type, so a mixed collection is validated type by type.
            while (it.hasNext()) {
                RequestAggregate reqAgg = null;
                try {
                    reqAgg = (RequestAggregate) it.next();
                    managerFactory.getRequestManagerByType(getRequestTypeWithFlexTimeFix(reqAgg))._validateRequest(reqAgg, runSoftValids, runNetStaffingSoftVal);
                } catch (Exception e) {
                    m_cat.error("Thrown exception in User Transaction REQID=:" + (reqAgg != null ? reqAgg.getID().toString() : " IS NULL"), e);
                }
            }

            getRequestPostProcess(reqAggs, detailLevel);

            return reqAggs;

        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmFinderException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);

            if (reqAggDAO != null)
                reqAggDAO.cleanUp();

            // Passes the flag returned by enable, mirroring the cache-helper pairing above.
            ThreadLocalCache.clear(threadCacheEnabled);

            methodFinish();
        }
    }

    /**
     * This is a general purpose method for getting a collection of requests. Only detail-level passed
     * in gets passed to the database, so this method should NOT be used if validation is required.
     *
     * @param requestIDs
     * @return Collection of RequestAggregates
     */
    @Override
    public Collection<RequestAggregate> getRequestsByIDs(Collection requestIDs, long detailLevel) throws RmException {
        // Plain fetch with no hooks and no validation, so the results carry only the requested
        // detail; any failure, including a not-found from the DAO, is wrapped into RmException.
        RequestAggregateDAO reqAggDao = null;
        try {
            reqAggDao = getDAO(detailLevel);
            return reqAggDao.getRequestsByIDs(requestIDs, detailLevel);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (reqAggDao != null)
                reqAggDao.cleanUp();
        }
    }

    @Override
    public Map<ID, RequestAggregate> getRequestMapByIDs(Collection requestIDs, long detailLevel) throws RmException {
        // Builds a map keyed by request ID from getRequestsByIDs; an empty input gives an empty
        // map, and if the DAO returned two aggregates with the same ID the later one replaces the
        // earlier.
        Collection<RequestAggregate> reqs = getRequestsByIDs(requestIDs, detailLevel);
        Map<ID, RequestAggregate> map = new HashMap<ID, RequestAggregate>();
        for (RequestAggregate req : reqs) {
            map.put(req.getID(), req);
        }
        return map;
    }

    /**
     * Returns the type key used to pick the validating manager. Only "time-off" is inspected, and
     * such a request must be a TORequest for the cast; for example a time-off request flagged as
     * flex time yields "flex-time", while "shift-swap" passes through unchanged.
     */
    private String getRequestTypeWithFlexTimeFix(RequestAggregate reqAgg) {
        String requestType = reqAgg.getRequestType();
        if ("time-off".equals(requestType)) {
            final boolean flexTimeRequest = ((TORequest) reqAgg).isFlexTimeRequest();
            if (flexTimeRequest) {
                requestType = "flex-time";
            }
        }
        return requestType;
    }

    /**
     * This calls fetches all the request IDs for a given employee
     *
     * @param employeeId
     * @return Collection - request IDs
     * @throws BbmFinderException
     * @throws RmHardValidationException
     */
    @Override
    public Collection getRequestIdsByEmployee(ID employeeId, boolean incExpired)
            throws BbmFinderException, RmHardValidationException {
        // Returns only IDs, so no validation bits are added and no validation runs. The detail
        // level starts at 1 and the DAO is created with that value before the expired flag is ORed
        // in for the fetch.
        final String _method_ = "getRequestIdsByEmployee";

        methodStart(_method_, employeeId, new Boolean(incExpired));

        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            long detailLevel = 1L;

            // hard validation not needed, so not adding detail-level

            reqAggDAO = getDAO(detailLevel);

            if (incExpired)
                detailLevel |= Request.DL_INCLUDE_EXPIRED;

            return reqAggDAO.getRequestIDsByEmployee(employeeId, detailLevel);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmFinderException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);

            if (reqAggDAO != null)
                reqAggDAO.cleanUp();

            methodFinish();
        }
    }

    /**
     * Returns the specified requests
     *
     * @param employeeId
     * @return Collection of RequestAggregate - the specified requests
     * @throws BbmFinderException
     * @throws RmHardValidationException
     */
    @Override
    public Collection getRequestsByEmployee(ID employeeId, boolean incExpired, boolean runSoftValids, long detailLevel)
            throws BbmFinderException, RmHardValidationException {
        // Same flow as getRequestsById, keyed by employee: failures while validating single
        // requests are logged and skipped, and the net-staffing soft validator is always allowed.
        // Unlike getRequestsById it does not enable ThreadLocalCache.
        final String _method_ = "getRequestsByEmployee";

        methodStart(_method_, employeeId, new Boolean(incExpired), new Boolean(runSoftValids));

        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            detailLevel |= getDetailLevelForValidation();

            if (incExpired)
                detailLevel |= Request.DL_INCLUDE_EXPIRED;

            final RmManagerFactory managerFactory = RmManagerFactory.getInstance();

            reqAggDAO = getDAO(detailLevel);

            Collection reqAggs = reqAggDAO.getRequestsByEmployee(employeeId, detailLevel);

            getRequestPreValidationProcess(reqAggs, detailLevel);

            Iterator it = reqAggs.iterator();
            while (it.hasNext()) {
                RequestAggregate req = null;
                try {
                    req = (RequestAggregate) it.next();
                    managerFactory.getRequestManagerByType(getRequestTypeWithFlexTimeFix(req))._validateRequest(req, runSoftValids, true);
                } catch (Exception e) {
                    m_cat.error("Thrown exception in User Transaction REQID=:" + (req != null ? req.getID().toString() : " IS NULL"), e);
                }
            }

            getRequestPostProcess(reqAggs, detailLevel);

            return reqAggs;
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmFinderException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);

            if (reqAggDAO != null)
                reqAggDAO.cleanUp();

            methodFinish();
        }
    }

    /**
     * Calls a child class to perform post-processing - modifications to requests needed when getting ONLY
     */
    protected abstract void getRequestPostProcess(Collection reqAggs, long detailLevel) throws Exception;

    /**
     * Calls a child class to perform pre-processing - modifications to requests needed prior to validation
     * (but when getting ONLY).
     */
    protected void getRequestPreValidationProcess(Collection reqAggs, long detailLevel) throws Exception {
    }


    /**
     * Calls a child class to perform pre-processing - modifications to requests needed prior calling
     * this classes _createRequest(...) method
     */
    protected void createRequestPreProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) throws Exception {
        // Ties the creator to the caller: the login user is resolved from the session context and,
        // when it cannot be found, creation is refused with the caller principal's name in the
        // error.
        final User loginUserBasic = RequestUtil.getLoginUserBasic(m_sessionContext);
        if (loginUserBasic == null)
            throw RequestUtil.createRmException("CREATE_INVALID_LOGINUSERID", new Object[]{m_sessionContext.getCallerPrincipal().getName()}, m_cat);
        final ID loginUserID = loginUserBasic.getID();

        // A missing creator defaults to the login user; a creator that differs from the login user
        // is rejected, so a request cannot be stored with someone else recorded as its creator.
        // For example creator null and login user U sets creator U; creator V and login U throws
        // CREATE_INVALID_CREATORID with both IDs.
        Request aggdReq = reqAgg.getAggregatedRequest();
        ID creatorUserID = aggdReq.getCreatorID();
        if (creatorUserID == null) {
            creatorUserID = loginUserID;
            aggdReq.setCreatorID(loginUserID);
        }
        if (!creatorUserID.equals(loginUserID)) {
            throw RequestUtil.createRmException("CREATE_INVALID_CREATORID", new Object[]{creatorUserID, loginUserID}, m_cat);
        }

        // Set submitted-on date
        if (aggdReq.getSubmittedOn() == null) {
            // Only fills a missing submitted-on date; a date already set by the caller is kept.
            aggdReq.setSubmittedOn(new Date());
        }
    }

    /**
     * Performs form data validation and then calls a DAO to persist the request - Should NOT be invoked directly!
     * This should only be used by clients for optimization purposes when using EJBs in the same JVM.
     *
     * @param reqAgg
     * @return ID - the request ID
     * @throws BbmCreateException
     * @throws RmHardValidationException
     */
    @Override
    public ID _createRequest(RequestAggregate reqAgg, String comment) throws RmHardValidationException, BbmCreateException {
        // Creation steps run in a fixed order: defaults (an empty status becomes pending), the
        // pre-process hook that sets creator and submit date, hard validation, the DAO insert,
        // then the post-process hook. Hard validation runs before the insert with marking
        // disabled, so a failing request is rejected with RmHardValidationException and nothing is
        // stored.
        final String _method_ = "_createRequest";

        methodStart(_method_, reqAgg, comment);

        RequestAggregateDAO reqAggDao = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            reqAggDao = getDAO(1L);

            assignDefaultsForReqAgg(reqAgg);

            createRequestPreProcess(reqAgg, reqAggDao);

            // Method type 1 selects the validators enabled for this call; with marking off a
            // failure is never persisted as invalid or auto-approved, only thrown.
            doHardValidationsRaiseException(reqAgg, 1, null, false);

            final User loginUserBasic = RequestUtil.getLoginUserBasic(m_sessionContext);
            // The generated ID is stored on the aggregate before post-processing so child hooks
            // can persist dependent objects that reference it, and it is what this method returns.
            reqAgg.setID(reqAggDao.createRequest(reqAgg, comment, loginUserBasic));

            createRequestPostProcess(reqAgg, reqAggDao);

            return reqAgg.getID();
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmCreateException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (reqAggDao != null)
                reqAggDao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Calls a child class to perform post-processing - persisting of dependent objects
     * needed when creating request ONLY
     */
    protected void createRequestPostProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) throws Exception {
    }

    /**
     * Creates a new request and, if it is pending, tries to auto-process it.
     *
     * @param reqAgg
     * @return ID - the request ID
     * @throws BbmCreateException
     * @throws RmHardValidationException
     */
    @Override
    public ID createRequest(RequestAggregate reqAgg, String comment)
            throws BbmCreateException, RmHardValidationException, MultiUserException {
        // Creation through getRequestManager followed by an auto-processing attempt for requests
        // that are still pending. A pending notification is fired only when auto-processing did
        // not change the status.
        final String _method_ = "createRequest";

        methodStart(_method_, reqAgg, comment);

        RequestAggregateDAO reqAggDao = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);


            final IRequestType reqMgr = getRequestManager();
            // Calling through the IRequestType returned by getRequestManager rather than this lets
            // that manager apply its own create logic.
            final ID createdReqID = reqMgr._createRequest(reqAgg, comment);

            final long detailLevel = getDetailLevelForValidation();

            boolean reqStatusChanged = false;
            // Only pending requests are auto-processed. The request is reloaded at validation
            // detail so auto-processing works on the stored form, and the local variable now
            // points at the reloaded aggregate, so the notification check below reads its status.
            if (reqAgg.isPending()) {
                final RequestAggregate reqAggOld = reqAgg;
                reqAggDao = getDAO(detailLevel);
                reqAgg = reqAggDao.getRequestByID(createdReqID, detailLevel);
                // Copies each time-off choice's hours per day from the submitted aggregate onto
                // the reloaded one, matched by choice ID.
                setTOHoursPerDayForRequest(reqAggOld, reqAgg);
                final Pair pair = reqMgr._autoProcess(reqAgg, comment, true);
                // The pair's first element is parsed as a boolean, so only the string "true"
                // counts as a change. Example: a result of ("true", "approved") suppresses the
                // pending notification, while null or ("false", null) leaves reqStatusChanged
                // false.
                reqStatusChanged = ((pair == null) ? false : (Boolean.parseBoolean(pair.getFirst().toString()))) && true;
            }

            // When the status did not change the notification still fires only if the request is
            // pending, so a request created in another status fires nothing here.
            if (!reqStatusChanged) {
                fireReqStatusChangeNotificationIfNecessary("pending", reqAgg);
            }

            return createdReqID;
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e, false);
            throw e;
        } catch (BbmCreateException e) {
            m_cat.error(e, e);
            handleException(e, false);
            throw e;
        } catch (MultiUserException e) {
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e, false);
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (reqAggDao != null)
                reqAggDao.cleanUp();
            methodFinish();
        }
    }

    /**
     * This sets all timeoffchoice for reqAggNew based on reqAggOld
     */
    public void setTOHoursPerDayForRequest(RequestAggregate reqAggOld, RequestAggregate reqAggNew) {
        // Applies only when the old request is time off, and then both aggregates must be
        // TORequests. Every choice of the new request must have a choice with the same ID in the
        // old one; otherwise the map lookup returns null and the call throws NullPointerException.
        // Requests of other types are left untouched.
        if (reqAggOld.isTimeOffRequest()) {
            // Indexes the old choices by ID for the lookups below.
            final HashMap toChoiceIDHourPerDayMap = ValueObjectUtil.getIDObjectMap(((TORequest) reqAggOld).getRequestChoiceList());
            final Collection tochoiceList = ((TORequest) reqAggNew).getRequestChoiceList();
            for (final Iterator iterator = tochoiceList.iterator(); iterator.hasNext(); ) {
                final TOChoice toChoice = (TOChoice) iterator.next();
                toChoice.setHoursPerDay(((TOChoice) toChoiceIDHourPerDayMap.get(toChoice.getID())).getHoursPerDay());
            }
        }
    }


    /**
     * This is a state change utility method. State change validation cannot be bypassed!
     * NOTE: this one does NOT perform MultiUserException handling (optimistic concurrency)!
     *
     * @param reqID
     * @param newState
     * @param comment
     * @throws RmHardValidationException
     */
    public void _changeRequestStateByID(ID reqID, String newState, String objectVersionNumber, String comment)
            throws RmHardValidationException, RmException {
        // Keeps every hard validation rule; see the five-argument overload.
        _changeRequestStateByID(reqID, newState, objectVersionNumber, comment, false);
    }

    /**
     * Loads the request with hard validation, applies the new state through _updateRequest with
     * privilege checking on and the caller's object version, and fires pending and escalated
     * notifications when the status actually changed.
     */
    public void _changeRequestStateByID(ID reqID, String newState, String objectVersionNumber, String comment, boolean skipSomeHardRulesWhenUpdate)
            throws RmHardValidationException, RmException {
        final String _method_ = "changeRequestStateByID";

        methodStart(_method_, reqID, newState, objectVersionNumber, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            final RequestAggregate reqAgg = _getRequestByID(reqID, false, true, false, getDetailLevelForValidation());
            final String oldState = reqAgg.getRequestStatus();
            // Withdrawing a tentative request first undoes its schedule, before the status update
            // is validated and written, passing no DAO and no undo data to the child
            // implementation.
            if (("tentative".equals(oldState) && "withdrawn".equals(newState))) {
                _undoSchedule(reqAgg, null, null);
            }
            // The caller's version number replaces the loaded one, so the update is written with
            // the version the caller supplied.
            reqAgg.setObjectVersionNumber(objectVersionNumber);
            // Arguments: no method sub type, hard validation not suppressed, privilege checking
            // not suppressed, loaded from the database, and the flag that may leave out the three
            // special time-off rules.
            _updateRequest(reqAgg, newState, comment, null, false, false, true, skipSomeHardRulesWhenUpdate);
            newState = reqAgg.getRequestStatus(); // reset newState to be new request state
            if (!oldState.equals(newState)) {
                // Each call fires only when the current status equals its argument, so at most one
                // of the two notifications goes out; pending to escalated fires only the escalated
                // notification, and pending to approved fires neither here.
                fireReqStatusChangeNotificationIfNecessary("pending", reqAgg);
                fireReqStatusChangeNotificationIfNecessary("escalated", reqAgg);
            }
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {

            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Changes the state of the specified request
     *
     * @param reqID
     * @param newState
     * @throws RmHardValidationException
     */
    @Override
    public void changeRequestStateByID(ID reqID, String newState, String objectVersionNumber, String comment)
            throws Exception {
        // The public path checks the caller's right to this transition through RmSecurityManager
        // before delegating; the update itself then checks update privileges again through
        // checkStateTransitionAndUpdatePrivilege.
        checkChangeRequestStatePrivilege(reqID, newState);
        _changeRequestStateByID(reqID, newState, objectVersionNumber, comment);
    }

    /**
     * Checks that the logged in user may move the request to the new state (see
     * RmSecurityManager.assertChangeRequestState).
     *
     * @param reqID
     * @param newState
     * @throws RmHardValidationException when he may not
     */
    protected void checkChangeRequestStatePrivilege(ID reqID, String newState) throws Exception {
        // Loads without hard or soft validation because only the request's data feeds the security
        // manager's decision.
        final RequestAggregate reqAgg = _getRequestByID(reqID, false, false, false, getDetailLevelForValidation());
        final User user = RequestUtil.getLoginUserBasic(m_sessionContext);
        RmSecurityManager.create(reqAgg).assertChangeRequestState(user, reqAgg, newState);
    }

    /**
     * Calls a child class to perform pre-processing - modifications to a request needed prior to updating
     *
     * @param reqAgg
     * @param reqAggDAO
     * @param loadedFromDB - indicates if the request being updated is from the DB
     * @throws Exception
     */
    protected abstract RequestAggregate updateRequestPreProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, boolean loadedFromDB)
            throws Exception;

    /**
     * Calls a child class to perform post-processing - persisting of dependent objects
     * needed when updating request ONLY
     *
     * @param loadedFromDB - indicates if the request being updated is from the DB
     * @param origState    - previous request state
     */
    protected void updateRequestPostProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, boolean loadedFromDB, String origState)
            throws Exception {
    }

    /**
     * Performs form data validation and then calls a DAO to persist the request update
     *
     * @param reqAgg
     * @param newState
     * @throws Exception
     */
    protected void _updateRequest(RequestAggregate reqAgg, String newState, String comment, String methodSubType, boolean suppressHardValidation,
                                  boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
        // Keeps all hard validation rules.
        _updateRequest(reqAgg, newState, comment, methodSubType, suppressHardValidation, suppressPrivilegeChecking, loadedFromDB, false);
    }

    /**
     * @param skipSomeHardRulesWhenUpdate , for update, some special hard validation rules will be skipped
     *                                    (ie they will not be run at all). (1) Workable time with Schedule, (2) agent in good standing
     *                                    (3)bid period per choice.
     */
    protected void _updateRequest(RequestAggregate reqAgg, String newState, String comment, String methodSubType, boolean suppressHardValidation,
                                  boolean suppressPrivilegeChecking, boolean loadedFromDB, boolean skipSomeHardRulesWhenUpdate) throws Exception {

        final String methodName = "_updateRequest";
        m_cat.debug(RmUtil.dumpEnterMethod(methodName, new Object[]{reqAgg, newState, comment, new Boolean(suppressHardValidation),
                new Boolean(suppressPrivilegeChecking)}));
        RequestAggregateDAO reqAggDAO = null;
        try {
            // Captured before the pre-process hook may replace the aggregate, so the post-process
            // hook receives the status the request had on entry.
            final String origState = reqAgg.getRequestStatus();
            reqAggDAO = getDAO(getDetailLevelForValidation());
            // The hook may return a different aggregate; from here on the local variable refers to
            // it, so later steps act on what the hook returned.
            reqAgg = updateRequestPreProcess(reqAgg, reqAggDAO, loadedFromDB);

            // An empty target state means keep the current status, so a plain edit is checked as a
            // same-state change.
            if (StringUtil.isEmpty(newState)) {
                newState = reqAgg.getRequestStatus();
            }

            // Transition and privilege are checked before hard validation and before the status is
            // set, so an illegal transition or missing privilege throws without running validators
            // or touching the database.
            checkStateTransitionAndUpdatePrivilege(reqAgg, newState, suppressPrivilegeChecking);

            // Method type 4 picks the validators enabled for this kind of update; marking is off,
            // so a failure throws instead of being persisted.
            if (!suppressHardValidation)
                doHardValidationsRaiseException(reqAgg, 4, methodSubType, false, skipSomeHardRulesWhenUpdate);

            // The new status is set only after every check passed, so a failed update leaves the
            // aggregate's status unchanged.
            reqAgg.setRequestStatus(newState);

            // A null comment is written as an empty string; the write is attributed to the login
            // user from the session.
            reqAggDAO.updateRequest(reqAgg, comment == null ? "" : comment, RequestUtil.getLoginUserBasic(m_sessionContext));

            // Post-process sees both the persisted aggregate and the entry status, letting child
            // managers react to the transition.
            updateRequestPostProcess(reqAgg, reqAggDAO, loadedFromDB, origState);
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        } finally {
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
        }
    }

    /**
     * Updates the request without suppressing hard validation.
     */
    protected void _updateRequest(final RequestAggregate reqAgg, final String newState, final String comment, final String methodSubType,
                                  final boolean suppressPrivilegeChecking, final boolean loadedFromDB) throws Exception {
        // Convenience overload for callers that never suppress hard validation.
        _updateRequest(reqAgg, newState, comment, methodSubType, false, suppressPrivilegeChecking, loadedFromDB);
    }

    /**
     * Updates a request with new details
     *
     * @param reqAgg
     * @param comment
     * @throws BbmUpdateException
     * @throws MultiUserException
     * @throws RmHardValidationException
     */
    @Override
    public void updateRequest(RequestAggregate reqAgg, String comment)
            throws BbmUpdateException, MultiUserException, RmHardValidationException {
        final boolean suppressPrivilegeCheck = false;
        updateRequest(reqAgg, comment, suppressPrivilegeCheck);
    }

    @Override
    public void updateRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeCheck)
            throws BbmUpdateException, MultiUserException, RmHardValidationException {
        // Update flow: compare the caller's status with the stored one, refuse edits of tentative
        // requests, undo the schedule when a tentative request is withdrawn, write the update,
        // notify on status change, and auto-process requests that end up pending or waitlisted.
        final String _method_ = "updateRequest";

        methodStart(_method_, reqAgg, comment);

        final long detailLevelForVal = getDetailLevelForValidation();
        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            final IRequestType reqMgr = getRequestManager();

            reqAggDAO = reqAggDAO == null ? getDAO(detailLevelForVal) : reqAggDAO;

            // check request status transition
            final RequestAggregate oldReqAgg = reqAggDAO.getRequestByID(reqAgg.getID(), 1L);
            // The stored copy, loaded at detail level 1, is used only to learn the status before
            // this update.
            final String oldStatus = oldReqAgg.getRequestStatus();
            final String newStatus = reqAgg.getRequestStatus();
            // A tentative request can change status but cannot be edited in place: tentative to
            // tentative throws REQ_CANNOT_EDIT_TENTATIVE_REQ before anything is written.
            if (oldStatus.equals(newStatus)) {
                if ("tentative".equals(oldStatus))
                    throw RequestUtil.createRmHardValidationException("REQ_CANNOT_EDIT_TENTATIVE_REQ", m_cat);
            } else { // if request status has changed
                if ("tentative".equals(oldStatus) && "withdrawn".equals(newStatus)) {
                    _undoSchedule(reqAgg, null, null);
                }
            }
            // This overload keeps hard validation on; the caller's suppressPrivilegeCheck is
            // passed as the privilege flag, and loadedFromDB is false because the aggregate came
            // from the caller.
            _updateRequest(reqAgg, reqAgg.getRequestStatus(), comment, null, suppressPrivilegeCheck, false);

            if (!oldStatus.equals(newStatus)) {
                fireReqStatusChangeNotificationIfNecessary("pending", reqAgg);
                fireReqStatusChangeNotificationIfNecessary("escalated", reqAgg);
            }

            // The status after the update decides auto-processing; the request is reloaded at
            // validation detail, time-off hours per day are copied back from the caller's
            // aggregate, and the result of _autoProcess is not used here.
            if (reqAgg.isPending() || reqAgg.isWaitlisted()) {
                final RequestAggregate reqAggOld = reqAgg;
                reqAggDAO = reqAggDAO == null ? getDAO(detailLevelForVal) : reqAggDAO;
                reqAgg = reqAggDAO.getRequestByID(reqAgg.getID(), detailLevelForVal);
                setTOHoursPerDayForRequest(reqAggOld, reqAgg);
                reqMgr._autoProcess(reqAgg, comment, true);
            }
        } catch (BbmObjectNotFoundException e) {
            // A not-found during update is checked against an expired copy: getRequest includes
            // expired requests, and if it finds one that has expired the caller gets
            // FLEX_REQ_ALREADY_EXPIRED instead of a generic update error. When the request cannot
            // be loaded at all, getRequest returns null and the generic wrapper is thrown.
            final RequestAggregate req = getRequest(reqAgg.getID());
            handleException(e);
            if (req != null && req.hasExpired()) {
                throw new BbmUpdateException(e, "com.obritix.ejb.rm.l10n.RmEjbBundle",
                        "FLEX_REQ_ALREADY_EXPIRED", null);
            }
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmUpdateException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (MultiUserException e) {
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Lookup for error handling only: includes expired requests, skips validation, and turns any
     * exception into null so the calling catch block cannot fail on it.
     */
    private RequestAggregate getRequest(ID id) {
        try {
            return _getRequestByID(id, true, false, false, getDetailLevelForValidation());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds and logs the purge refusal with the user name and the first organization that failed
     * the privilege check; callers throw the returned exception.
     */
    public static final RmHardValidationException createAndLogHardValForUnathToPurge(String userName, ID privFailedOrgID, Category cat) {
        return RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_TO_PURGE", "REQ_USER_NOT_AUTHORIZED_TO_PURGE", new Object[]{userName, privFailedOrgID}, cat);
    }


    /**
     * Purges a Request. This should NOT be used by day to day processes as it does NOT remove dependent objects!
     *
     * @param requestId
     * @param comment   -- used for logging purposes
     * @throws BbmRemoveException
     * @throws RmHardValidationException
     */
    @Override
    public void deleteRequest(ID requestId, String comment)
            throws BbmRemoveException, RmHardValidationException {
        // Purge steps: find the organization of the request's employee, check purge rights for it,
        // then delete. When canDeleteRequest returns false the method returns without deleting and
        // without an error; a privilege failure throws RmHardValidationException.
        final String _method_ = "deleteRequest";

        methodStart(_method_, requestId, comment);

        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            reqAggDAO = getDAO(1L);

            // the request has to be loaded to find its organization
            final Collection orgIDs = getCurrentOrgIDsForReqID(requestId, reqAggDAO);

            if (!canDeleteRequest(orgIDs))
                return;

            reqAggDAO.deleteRequest(requestId);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmRemoveException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Single-organization form used by the organization-wide purge methods.
     */
    protected boolean canDeleteRequest(ID organizationId) throws Exception {
        return canDeleteRequest(Collections.singletonList(organizationId));
    }

    private boolean canDeleteRequest(final Collection<ID> organizationIDs)
            throws Exception {

        // The purge privilege comes from the child manager. When it is the flex-time purge
        // privilege and no advanced license is present, purging is refused by returning false,
        // before any per-organization check.
        final ID privilegeId = getPrivIDPurge();
        //  Check for FT_Purge_Requests and License
        if (PrivilegeKeys.FT_PURGEREQUESTS_ID.equals(privilegeId) && !LicenseUtil.isAdvancedRMLicense()) {
            return false;
        }

        final String userName = RequestUtil.getLoginUserName(m_sessionContext);
        // Returns the first organization the user lacks the privilege for, or null when the user
        // holds it for all of them; any non-null result aborts with an exception.
        final ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, organizationIDs, privilegeId);

        if (privFailedOrgID != null) {
            throw createAndLogHardValForUnathToPurge(userName, privFailedOrgID, m_cat);
        }

        return true;
    }

    /**
     * Purges a Request. This should NOT be used by day to day processes as it does NOT remove dependent objects!
     *
     * @param reqIDs
     * @param comment -- used for logging purposes
     * @throws BbmRemoveException
     * @throws RmHardValidationException
     */
    @Override
    public void deleteRequests(Collection reqIDs, String comment) throws BbmRemoveException, RmHardValidationException {
        // Batch purge, all or nothing on privileges: organizations of all requests are collected
        // first and checked together, so one request in an unauthorised organization stops the
        // whole batch before anything is deleted.
        final String _method_ = "deleteRequests";

        methodStart(_method_, reqIDs, comment);

        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            reqAggDAO = getDAO(1L);

            // the requests have to be loaded to find their organizations
            final Set<ID> orgIDSet = new HashSet<ID>();
            // A set keeps each organization once; three requests of employees in the same
            // organization lead to one privilege check for that organization.
            for (final Object reqId : reqIDs) {
                orgIDSet.addAll(getCurrentOrgIDsForReqID((ID) reqId, reqAggDAO));
            }

            if (!canDeleteRequest(orgIDSet))
                return;

            reqAggDAO.deleteRequests(reqIDs);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmRemoveException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();

            methodFinish();
        }
    }

    /**
     * Purges ALL requests of this type for an organization (optionally including its branch) and sub type.
     * The records are deleted directly by the DAO.
     *
     * @param organizationId
     * @param isForBranch
     * @param subType
     * @throws BbmRemoveException
     * @throws RmHardValidationException
     */
    @Override
    public void deleteRequests(ID organizationId, boolean isForBranch, ID subType)
            throws BbmRemoveException, RmHardValidationException {
        // Organization-wide purge scoped to this manager's request type through getRequestType and
        // to the given sub type; privileges are checked before a DAO is created, so a refused
        // purge never opens one.
        final String _method_ = "deleteRequests";

        methodStart(_method_, organizationId, new Boolean(isForBranch), subType);

        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            if (!canDeleteRequest(organizationId))
                return;

            reqAggDAO = getDAO(1L);
            reqAggDAO.deleteRequests(organizationId, isForBranch, getRequestType(), subType);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmRemoveException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
            methodFinish();
        }
    }

    @Override
    public void deleteRequestsByDate(ID organizationId, boolean isForBranch, Date date, ID subType)
            throws BbmRemoveException, RmHardValidationException {
        // Same as the organization-wide purge, limited by the given date; how the date is applied
        // is up to the DAO.
        final String _method_ = "deleteRequestsByDate";

        methodStart(_method_, organizationId, new Boolean(isForBranch), date, subType);

        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            if (!canDeleteRequest(organizationId))
                return;

            reqAggDAO = getDAO(1L);
            reqAggDAO.deleteRequestsByDate(organizationId, isForBranch, date, getRequestType(), subType);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmRemoveException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
            methodFinish();
        }
    }

    @Override
    public void deleteRequestsByDateRange(ID organizationId, boolean isForBranch, TimeRange range, ID subType)
            throws BbmRemoveException, RmHardValidationException {
        // Same as the organization-wide purge, limited by the given time range.
        final String _method_ = "deleteRequestsByDateRange";

        methodStart(_method_, organizationId, new Boolean(isForBranch), range, subType);

        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            if (!canDeleteRequest(organizationId))
                return;

            reqAggDAO = getDAO(1L);
            reqAggDAO.deleteRequestsByDateRange(organizationId, isForBranch, range, getRequestType(), subType);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmRemoveException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Deletes the requests of the organization within the given start date range; implemented by child managers.
     *
     * @param organizationId manager level organization
     * @param isForBranch    flag to include branch organizations
     * @param range
     * @param subType
     * @throws BbmRemoveException
     * @throws RmHardValidationException
     */
    @Override
    public abstract void deleteRequestsByStartDateRange(ID organizationId, boolean isForBranch, TimeRange range, ID subType)
            throws BbmRemoveException, RmHardValidationException;

    /**
     * Waitlists the request; the default implementation does nothing and returns false.
     *
     * @param reqAgg
     * @param toChoiceID
     * @param comment
     * @param suppressPrivilegeChecking
     * @param loadedFromDB
     * @return true if the request was waitlisted
     * @throws Exception
     */
    protected boolean _waitlistRequest(final RequestAggregate reqAgg, final ID toChoiceID, final String comment,
                                       final boolean suppressPrivilegeChecking, final boolean loadedFromDB) throws Exception {
        // Default for request types without waitlisting: reports not waitlisted, so
        // _waitlistRequestWorkFlow fires no notification and auto-processing goes on to its next
        // pair.
        return false;
    }

    /**
     * Utility method for child classes
     *
     * @param reqAgg
     * @param choiceID
     * @param comment
     * @param loadedFromDB
     * @throws Exception
     */
    protected abstract void _approveRequest(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB)
            throws Exception;

    /**
     * Used by choices within a request, where the approved request is copied over.
     *
     * @param reqAgg
     * @param apprChoiceID
     * @param comment
     * @param suppressPrivilegeChecking
     * @param loadedFromDB
     * @throws Exception
     */
    protected void _approveRequestChoice(RequestAggregate reqAgg, Collection<ID> apprChoiceIDs, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB)
            throws Exception {
    }

    /**
     * Approves the specified request
     *
     * @param reqID
     * @param comment
     * @throws RmException
     * @throws RmHardValidationException
     */
    @Override
    public void approveRequestByID(ID reqID, ID choiceID, String objectVersionNumber, String comment)
            throws RmHardValidationException, RmException, MultiUserException {
        // A null choice becomes a null collection, not an empty one; see toChoiceIDs.
        approveRequestByIDWithChoiceIDs(reqID, toChoiceIDs(choiceID), objectVersionNumber, comment);
    }

    /**
     * The choice as a collection of choice IDs; null for no choice.
     */
    protected static Collection<ID> toChoiceIDs(ID choiceID) {
        // The one-element list is immutable.
        return choiceID == null ? null : Collections.singletonList(choiceID);
    }

    /**
     * Approves the specified choices of the request
     */
    @Override
    public void approveRequestByIDWithChoiceIDs(ID reqID, Collection<ID> choiceIDs, String objectVersionNumber, String comment)
            throws RmHardValidationException, RmException, MultiUserException {
        // Loads the request with hard validation, applies the caller's version number when given,
        // and runs the full approve workflow with privilege checking on. Catch order matters:
        // MultiUserException and RmHardValidationException are rethrown as is, RmException is
        // logged and rethrown, and a BbmCreateException is inspected before the generic wrapper.
        final String _method_ = "approveRequestByIDWithChoiceIDs";

        methodStart(_method_, reqID, choiceIDs, objectVersionNumber, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            final RequestAggregate reqAgg = _getRequestByID(reqID, false, true, false, getDetailLevelForValidation());

            // A null version number keeps the one loaded from the database.
            if (objectVersionNumber != null) {
                reqAgg.setObjectVersionNumber(objectVersionNumber);
            }

            _approveRequestWorkFlow(reqAgg, choiceIDs, comment, false, true);
        } catch (MultiUserException exM) {
            handleException(Priority.DEBUG, exM);
            throw exM;

        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (BbmCreateException e) {
            handleException(e);
            // A create failure caused by a shift event falling outside its parent shift assignment
            // is recognised by the cause's type and exact message and reported as a hard
            // validation error with its own message key; every other create failure becomes an
            // RmException.
            if (e.getCause() instanceof InvalidObjectException && e.getCause().getLocalizedMessage().equals(ShiftEventAssignment.SHIFTEVENT_MUST_FALL_WITHIN_PARENT_SHIFT_ASSIGNMENT)) {
                throw new RmHardValidationException("com.obritix.ejb.rm.l10n.RmEjbBundle", "CANNOT_APPROVE_CS_SHIFT_EVENT_NOT_FALL_WITHIN_SHIFT_ASSIGNMENT", null);
            } else {
                throw RequestUtil.createRmExceptionWrapper(e, m_cat);
            }
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Approves the specified request
     *
     * @param reqAgg
     * @param comment
     * @throws RmException
     * @throws RmHardValidationException
     */
    @Override
    public void approveRequest(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment)
            throws RmHardValidationException, RmException {
        // Approves a caller-supplied aggregate: no reload and no hard validation here, and
        // loadedFromDB is false.
        final String _method_ = "approveRequest";

        methodStart(_method_, reqAgg, choiceIDs, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            _approveRequestWorkFlow(reqAgg, choiceIDs, comment, false, false);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Calls both the (1) child class implementation of _approveRequest and (2) post-processing method
     * _approveRequestPostProcess.
     *
     * @param reqAgg
     * @param choiceId
     * @param comment
     * @param suppressPrivilegeChecking
     * @param loadedFromDB
     * @throws Exception
     */
    protected void _approveRequestWorkFlow(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment,
                                           boolean suppressPrivilegeChecking, boolean loadedFromDB)
            throws Exception {
        // Order: the child's approval, then the approved notification, sent only if the status is
        // now approved, then the child's post-process. If the child leaves another status, such as
        // tentative, no notification goes out.
        _approveRequest(reqAgg, choiceIDs, comment, suppressPrivilegeChecking, loadedFromDB);
        fireReqStatusChangeNotificationIfNecessary("approved", reqAgg);
        _approveRequestPostProcess(reqAgg, choiceIDs, comment);
    }

    /**
     * Calls both the (1) child class implementation of _approveRequestChoice and (2) post-processing method
     * _approveRequestPostProcess.
     *
     * @param reqAgg
     * @param comment
     * @param suppressPrivilegeChecking
     * @param loadedFromDB
     * @throws Exception
     */
    protected void _approveRequestChoiceWorkFlow(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment,
                                                 boolean suppressPrivilegeChecking, boolean loadedFromDB)
            throws Exception {
        // Same order as _approveRequestWorkFlow, using the choice-level approval hook, whose
        // default does nothing.
        _approveRequestChoice(reqAgg, choiceIDs, comment, suppressPrivilegeChecking, loadedFromDB);
        fireReqStatusChangeNotificationIfNecessary("approved", reqAgg);
        _approveRequestPostProcess(reqAgg, choiceIDs, comment);
    }

    /**
     * Calls child class implementation for request
     *
     * @param req
     * @param choiceID
     * @param comment
     * @return true if the request was waitlisted
     */
    protected boolean _waitlistRequestWorkFlow(RequestAggregate req, ID choiceID, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
        // Notification and post-process run only when the child reports the request was
        // waitlisted; the notification still requires the status to equal waitlist.
        final boolean result = _waitlistRequest(req, choiceID, comment, suppressPrivilegeChecking, loadedFromDB);
        if (result) {
            fireReqStatusChangeNotificationIfNecessary("waitlist", req);
            _waitlistRequestPostProcess(req, comment);
        }
        return result;
    }

    /**
     * Overridden by child managers that support waitlisting.
     */
    public boolean areWaitlistPreferencesSetForRequest(RequestAggregate currRequest) throws BbmException {
        // Default for types without waitlist preferences; _autoProcess considers waitlisting only
        // when this is true or the request is already waitlisted.
        return false;
    }

    /**
     * Default false, so getDecisionBasedOnAutProcessRuleEngineResult never picks waitlist unless a
     * child overrides this.
     */
    public boolean canRequestBeWaitlistedBasedOnValidations(int[] apprDenyResult1, Collection[] apprDenyValResults1) throws BbmException {
        return false;
    }

    /**
     * When true, the ambiguous case, approve and deny both triggered, is not logged as ambiguous
     * and the decision becomes approved, because the approve test comes next.
     */
    public boolean ignoreAmbiguousAutoProcessResults(RequestAggregate reqAgg) {
        return false;
    }

    /**
     * No-op PostProcess method for child classes to use
     */
    protected void _waitlistRequestPostProcess(RequestAggregate req, String comment) {
        // no-op
    }

    /**
     * Calls child class implementation for request
     */
    protected abstract void _approveRequestPostProcess(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment);

    /**
     * Utility method for child classes
     */
    protected abstract void _approveRequestTentatively(RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment,
                                                       boolean loadedFromDB)
            throws Exception;

    /**
     * Tentatively approves the specified request
     */
    @Override
    public void approveRequestTentativelyByID(ID reqID, ID choiceID, String objectVersionNumber, String comment)
            throws RmHardValidationException, RmException, MultiUserException {
        approveRequestTentativelyByIDWithChoiceIDs(reqID, toChoiceIDs(choiceID), objectVersionNumber, comment);
    }

    /**
     * Tentatively approves the specified choices of the request
     */
    @Override
    public void approveRequestTentativelyByIDWithChoiceIDs(ID reqID, Collection<ID> choiceIDs, String objectVersionNumber, String comment)
            throws RmHardValidationException, RmException, MultiUserException {
        // Unlike the approve path this calls _approveRequestTentatively directly, so no status
        // notification and no post-process hook run here; the request is loaded with hard
        // validation and loadedFromDB is true.
        final String _method_ = "approveRequestTentativelyByIDWithChoiceIDs";

        methodStart(_method_, reqID, choiceIDs, objectVersionNumber, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            final RequestAggregate reqAgg = _getRequestByID(reqID, false, true, false, getDetailLevelForValidation());

            if (objectVersionNumber != null) {
                reqAgg.setObjectVersionNumber(objectVersionNumber);
            }
            _approveRequestTentatively(reqAgg, choiceIDs, comment, true);
        } catch (MultiUserException exM) {
            handleException(Priority.DEBUG, exM);
            throw exM;

        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Utility method for child classes
     */
    protected abstract void _denyRequest(RequestAggregate req, String comment, boolean suppressPrivChecking, boolean loadedFromDB)
            throws Exception;

    /**
     * Denies the specified request
     */
    @Override
    public void denyRequestByID(ID reqID, String objectVersionNumber, String comment)
            throws RmHardValidationException, RmException {
        // Loads with hard validation, applies the caller's version when given, and runs the deny
        // workflow with privilege checking on and loadedFromDB true.
        final String _method_ = "denyRequestByID";

        methodStart(_method_, reqID, objectVersionNumber, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            final RequestAggregate toReq = _getRequestByID(reqID, false, true, false, getDetailLevelForValidation());

            if (objectVersionNumber != null) {
                toReq.setObjectVersionNumber(objectVersionNumber);
            }
            _denyRequestWorkflow(toReq, comment, false, true);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Denies the specified request
     */
    @Override
    public void denyRequest(RequestAggregate reqAgg, String comment)
            throws RmHardValidationException, RmException {
        // Denies a caller-supplied aggregate without reload, with loadedFromDB false.
        final String _method_ = "denyRequest";

        methodStart(_method_, reqAgg, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            _denyRequestWorkflow(reqAgg, comment, false, false);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Calls both the (1) child class implementation of _denyRequest and (2) post-processing method
     * _denyRequestPostProcess.
     *
     * @param req
     * @param comment
     * @param suppressPrivChecking
     * @param loadedFromDB
     * @throws Exception
     */
    protected void _denyRequestWorkflow(RequestAggregate req, String comment, boolean suppressPrivChecking, boolean loadedFromDB)
            throws Exception {
        // Same order as approval: child denial, denied notification only if the status is now
        // denied, then the child's post-process.
        _denyRequest(req, comment, suppressPrivChecking, loadedFromDB);
        fireReqStatusChangeNotificationIfNecessary("denied", req);
        _denyRequestPostProcess(req, comment);
    }

    /**
     * Calls child class implementation for request
     */
    protected abstract void _denyRequestPostProcess(RequestAggregate req, String comment);

    /**
     * Default false; when a child returns true, _autoProcess proceeds even for statuses other than
     * pending and waitlist, and adjustRequestTypeForAutoProcess can choose "shift-swap-withdraw".
     */
    public boolean isShiftSwapWithdrawRequest(RequestAggregate reqAgg) {
        return false;
    }

    /**
     * The request whose validations decide the auto-processing of the given one; the request
     * itself unless a child manager validates another form of it (e.g. a withdraw on the undone
     * swap).
     */
    protected RequestAggregate _autoProcessPreValidation(RequestAggregate reqAgg) throws BbmUpdateException {
        return reqAgg;
    }

    /**
     * Auto approves (ie sets appropriate state) and persists a request. If the request cannot be automatically approved
     * or denied, it is left in default pending state. RequestRule XML files are used for automatic processing.
     */
    @Override
    public Pair _autoProcess(RequestAggregate reqAgg, String comment, boolean loadedFromDB)
            throws BbmUpdateException, RmHardValidationException, MultiUserException {
        // Result of _autoProcess: the first element is the string "true" only when this call
        // changed the request, and the second is then its new status ("approved", "waitlist" or
        // "denied"); every other exit returns ("false", null).
        final Pair retPair = new Pair("false", null);
        final String _method_ = "_autoProcess";

        methodStart(_method_, reqAgg, comment);

        final String reqStatus = reqAgg.getRequestStatus();
        // Requests in any status other than pending or waitlist return at once unchanged, unless
        // the child treats them as a shift-swap withdrawal; a null status proceeds. For example an
        // approved request gives ("false", null) without evaluating any rule.
        if (reqStatus != null && !(reqStatus.equals("pending") || reqStatus.equals("waitlist")) && !isShiftSwapWithdrawRequest(reqAgg)) {
            return retPair; // return early
        } else
            comment = comment == null ? "" : comment;

        // Holds the caller's comment plus the denial text and reasons built from the first pair;
        // it is used only when the loop finishes with the first pair denied.
        final StringBuffer denyCommentBuff = new StringBuffer(comment);
        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            // The validation cache supplies the organization time zone for the localized deny
            // reasons.
            final ValidationCache vc = reqAgg.getValidationCache();

            // acquire the time off pool lock
            TimeOffPoolDBLock.getTimeOffPoolLock(reqAgg);

            // The time-off pool lock is taken before any rule is evaluated. Rules run against
            // valReqAgg, which a child may substitute, while every state change below acts on
            // reqAgg.
            final RequestAggregate valReqAgg = _autoProcessPreValidation(reqAgg);

            isProcessAllTimeRangePairs(valReqAgg);

            /* get first or all emp and time pairs according to req type*/
            final Pair pair = getEmpIDTimeRangePairsForAutoProcess(valReqAgg);

            // The first element holds (employee ID, TimeRange) pairs; the second, set only for
            // time-off requests, is the list of choices aligned with them by index and is null
            // otherwise.
            final Collection empIDTimeRangePairs = (Collection) pair.getFirst();
            final ArrayList toChoiceList = (ArrayList) pair.getSecond();


            final Iterator iter = empIDTimeRangePairs.iterator();
            // Set only at the first pair; denials of later pairs add nothing, and the request is
            // denied after the loop only if no pass returned earlier.
            boolean denyFirstTimeRangePair = false;
            int counter = 0;
            TOChoice toChoice = null;
            // Each pass handles one pair, or two for a shift swap. Approved, pending (including
            // ambiguous) and successful waitlist decisions return immediately, so later pairs are
            // reached only after denials or failed waitlists. Example with pairs A and B: A
            // denied, B approved gives approved; A denied, B denied gives denied with A's reasons;
            // A pending returns ("false", null) without looking at B.
            while (iter.hasNext()) {
                //run validation for each time off day in auto-approve case; run autoproc rule checker on first time off range in groupModify case
                final Map ruleNameToValResultsMap = new HashMap(19);
                // A fresh rule-name map per pass; for a shift swap both employees' runs share it.
                final Pair empIDTimeRangePair = (Pair) iter.next();

                //get TOChoice toReqAgg pass into ValidationUtil.doValidation for generating validation result
                if (reqAgg.isTimeOffRequest()) {
                    // The choice at the same index as the pair is set for validation; when there
                    // are fewer choices than pairs the last one set stays in place, so with three
                    // pairs and two choices the third pass reuses the second choice.
                    if (toChoiceList != null && toChoiceList.size() > counter) {
                        toChoice = (TOChoice) toChoiceList.get(counter);
                        ((TORequest) reqAgg).setTOChoiceForValidation(toChoice);
                    }


                }


                final ID empID = (ID) empIDTimeRangePair.getFirst();
                final TimeRange timeRange = (TimeRange) empIDTimeRangePair.getSecond();

                final Collection[] apprDenyValResults1 = new Collection[3];
                // Both the approval and the denial rule sets run for the first employee, filling
                // apprDenyValResults1 with the validation results per slot.
                final int[] apprDenyResult1 = runAutoProcessForTimeRange(empID, timeRange, true, true, apprDenyValResults1, valReqAgg, ruleNameToValResultsMap);

                // final work need to be done before deciding to approve, denied or waitlist
                if (reqAgg.isShiftSwapRequest()) {
                    // A shift swap consumes the next pair in the same pass for the second
                    // employee, so its pair list must hold pairs two at a time.
                    final Pair empIDTimeRangePair2 = (Pair) iter.next();

                    final ID empID2 = (ID) empIDTimeRangePair2.getFirst();
                    final TimeRange timeRange2 = (TimeRange) empIDTimeRangePair2.getSecond();

                    final Collection[] apprDenyValResults2 = new Collection[3];

                    // if result1 is approved in result1, then set call result2 for approval only
                    // if result1 is denied in result1, then set call result2 for deny only
                    final int[] apprDenyResult2 = runAutoProcessForTimeRange(empID2, timeRange2, apprDenyResult1[ARRAY_INDEX_FOR_AUTO_APPROVE] != 2, apprDenyResult1[ARRAY_INDEX_FOR_AUTO_DENY] != 5, apprDenyValResults2, valReqAgg, ruleNameToValResultsMap);

                    // The second run asks for approval only if the first approve result is not 2
                    // and for denial only if the first deny result is not 5;
                    // resolveAutoProcResults then folds both outcomes into the first arrays, which
                    // drive the decision.
                    resolveAutoProcResults(apprDenyResult1, apprDenyResult2, apprDenyValResults1, apprDenyValResults2);
                }

                // Waitlisting is considered for requests already waitlisted or whose waitlist
                // preferences are set.
                final boolean checkForWaitlist = reqAgg.isWaitlisted() || areWaitlistPreferencesSetForRequest(reqAgg);


                String decision = getDecisionBasedOnAutProcessRuleEngineResult(reqAgg, apprDenyResult1, apprDenyValResults1, checkForWaitlist);

                // Starts from the caller's comment each pass, so approval and waitlist comments
                // never include the denial text.
                StringBuffer commentBuf = new StringBuffer(comment);
                //set toChoice to null for nullify the destination - auto approve/auto waitlisted handle by this
                if (reqAgg.isTimeOffRequest()) {
                    ((TORequest) reqAgg).clearTOChoiceForValidation();
                }

                // The end-of-sentence delimiter is added only when the comment already has more
                // than one character; for an empty comment the text starts with the localized
                // auto-approved message. Privilege checking is suppressed because the decision
                // comes from the rules, not from a user.
                if (decision.equals("approved")) {
                    if (commentBuf != null && commentBuf.length() > 1)
                        commentBuf.append(RequestUtil.getLocalizedMsgInAppDefLocale("GEN_END_OF_SENTENCE_DELIM"));
                    commentBuf.append(RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_APPROVED"));

                    _approveRequestWorkFlow(reqAgg, toChoiceIDs(toChoice != null ? toChoice.getID() : null), commentBuf.toString(), true, loadedFromDB);
                    retPair.setPair("true", "approved");
                    return retPair;
                } else if (decision.equals("waitlist")) {
                    if (commentBuf != null && commentBuf.length() > 1)
                        commentBuf.append(RequestUtil.getLocalizedMsgInAppDefLocale("GEN_END_OF_SENTENCE_DELIM"));
                    commentBuf.append(RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_WAITLISTED"));

                    // If the child's waitlisting fails, the method does not return and the loop
                    // continues with the next pair.
                    if (_waitlistRequestWorkFlow(reqAgg, toChoice != null ? toChoice.getID() : null, commentBuf.toString(), true, loadedFromDB)) {
                        retPair.setPair("true", "waitlist");
                        return retPair;
                    }
                } else if (decision.equals("denied")) {
                    // A waitlisted time-off request that was added to the waitlist manually is
                    // never auto-denied; the method returns ("false", null) at once.
                    if (reqAgg.isTimeOffRequest() && reqAgg.getRequestStatus().equals("waitlist")) {
                        final TOWaitlist waitlistInfo = ((TORequest) reqAgg).getWaitlistInfo();
                        if (waitlistInfo != null && waitlistInfo.isManuallyAdded()) {
                            m_cat.debug("Ignoring auto-deny decision because request is manually waitlisted; REQ=" + reqAgg);
                            return retPair;
                        }
                    }
                    // Only the first pair's denial is recorded: the localized denied text is
                    // added, then one line per deny validation result, localized in the
                    // application default locale and the organization time zone.
                    if (counter == 0) {
                        denyCommentBuff.append("\n " + RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_DENIED"));

                        // generate time off day description
                        // only using local as there is no mechanism to pass locale into auto-proc to track
                        // preferred locales of user
                        for (final Iterator iterator = apprDenyValResults1[ARRAY_INDEX_FOR_AUTO_DENY].iterator(); iterator.hasNext(); ) {
                            final ValidationResult validationResult = (ValidationResult) iterator.next();

                            denyCommentBuff.append("<BR> " + validationResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), vc.getTimeZoneForOrg()));
                        }

                        denyFirstTimeRangePair = true;
                    }
                } else {
                    // Pending, including the ambiguous case, ends auto-processing with no change.
                    return retPair;
                }
                counter++;
            }
            // Denial happens once, after all pairs were seen, with the comment built from the
            // first pair.
            if (denyFirstTimeRangePair) {
                _denyRequestWorkflow(reqAgg, denyCommentBuff.toString(), true, loadedFromDB);
                retPair.setPair("true", "denied");
                return retPair;
            }

            return retPair;

        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmUpdateException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (MultiUserException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Pending time-off requests use every (employee, time range) pair with their choices, other
     * time-off requests only the first one; other request types put their pairs into the first
     * slot and leave the second null.
     */
    protected Pair getEmpIDTimeRangePairsForAutoProcess(RequestAggregate reqAgg) {

        Pair pair = new Pair();
        if (reqAgg.isTimeOffRequest()) {
            if (reqAgg.getRequestStatus().equals("pending"))
                pair = ((TORequest) reqAgg).getAllEmpIDTimeRangePairs();
            else
                pair = ((TORequest) reqAgg).getFirstEmpIDTimeRangePair();
        } else
            pair.setFirst(reqAgg.getEmpIDTimeRangePairs());

        return pair;
    }

    /**
     * Merges a shift swap's two rule outcomes into the first arrays. Approval: if the first is 1
     * and the second is not, the second's value and results replace it, so the swap keeps 1 only
     * if both runs gave 1. Denial: a first 4 is kept unless the second is 5; otherwise a second 4
     * replaces a first that is not 5, and a second 5 replaces. Example: first 4, second 5 gives 5;
     * first neither 4 nor 5, second 4 gives 4; first 5, second 4 keeps 5.
     */
    protected void resolveAutoProcResults(int[] apprDenyResult1, int[] apprDenyResult2, Collection[] apprDenyValResults1, Collection[] apprDenyValResults2) {

        // resolve autoproc approval decision of first and second time off ranges
        if (apprDenyResult1[0] == 1 && apprDenyResult2[0] != 1) {
            apprDenyResult1[0] = apprDenyResult2[0];
            apprDenyValResults1[0] = apprDenyValResults2[0];
        }

        // resolve autoproc deny decision of first and second time off ranges
        if (apprDenyResult1[1] == 4 && apprDenyResult2[1] != 5) {
            // result1 already holds the deny decision
        } else if (apprDenyResult2[1] == 4 && apprDenyResult1[1] != 5) {
            apprDenyResult1[1] = apprDenyResult2[1];
            apprDenyValResults1[1] = apprDenyValResults2[1];
        } else if (apprDenyResult2[1] == 5) {
            apprDenyResult1[1] = apprDenyResult2[1];
            apprDenyValResults1[1] = apprDenyValResults2[1];
        }
        m_cat.debug("final autoproc approval result considering result1 and result2 = " + apprDenyResult1[0]);
        m_cat.debug("final autoproc deny result considering result1 and result2 = " + apprDenyResult1[1]);


    }

    /**
     * Evaluates the auto-processing rules for one employee and range. The organization is the
     * employee's organization during the range as the validation cache reports it; the activity is
     * the request sub type for time off and none for withdrawals; the validators are all cached
     * ones for flex-time, otherwise those enabled for that organization, type and activity. The
     * checker returns the approve and deny results and fills apprDenyValResults.
     */
    protected int[] runAutoProcessForTimeRange(ID empID, TimeRange timeRange, boolean runApproval, boolean runDenial, Collection[] apprDenyValResults, RequestAggregate reqAgg, Map ruleNameToValResultsMap) throws Exception {
        final ID orgId;
        final ValidationCache vc = reqAgg.getValidationCache();
        orgId = vc.getOrgIDForEmployeeDuringPeriod(empID, timeRange.getStartDate(), timeRange.getEndDate());
        String requestType;
        requestType = reqAgg.getRequestType();

        ID activityID = reqAgg.isTimeOffRequest() ? reqAgg.getRequestSubType() : null;
        // Type adjustment comes after the activity is chosen, so the withdraw case must clear the
        // activity again below.
        requestType = adjustRequestTypeForAutoProcess(reqAgg, requestType);
        if (requestType.equals("time-off-withdraw"))
            activityID = null;

        // restrict get validators to match the request type (e.g. autoApproveValidators)
        final Collection<String> enabledValidatorsForOrg = "flex-time".equals(requestType) ? vc.getValidators() : vc.getValidators(orgId, requestType, activityID);

        final AutoProcessingRuleChecker ckr = AutoProcessingRuleCheckerHelper.getChecker(orgId, reqAgg, activityID, timeRange, enabledValidatorsForOrg, requestType);

        final int[] apprDenyResults = ckr.autoProcess(timeRange, ruleNameToValResultsMap, runApproval, runDenial, apprDenyValResults, requestType);
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("autoproc approval result from set of autoProc rules evaluated for empID " + empID + " = " + apprDenyResults[0]);
            m_cat.debug("autoproc deny result from set of autoProc rules evaluated for empID " + empID + " = " + apprDenyResults[1]);
        }


        return apprDenyResults;
    }

    /**
     * Checks in precedence order: withdraw eligibility, then flex type 1, then shift-swap
     * withdrawal; the first match wins. Example: a time-off request eligible for the withdraw
     * action becomes "time-off-withdraw" even when its flex type is 1, while a time-off request
     * matching none keeps its type.
     */
    protected String adjustRequestTypeForAutoProcess(RequestAggregate reqAgg, String requestType) {
        String result = requestType;
        if (reqAgg.isTimeOffRequest() && ((TORequest) reqAgg).isEligibleForAcceptAndRejectWithdrawAction()) {
            result = "time-off-withdraw";
        } else if (reqAgg.isTimeOffRequest() && ((TORequest) reqAgg).getFlexType() == 1) {
            result = "flex-time";
        } else if (isShiftSwapWithdrawRequest(reqAgg)) {
            result = "shift-swap-withdraw";
        }
        return result;
    }

    protected abstract RequestAggregate _undoTentativeApprovalByID(ID reqID, String objectVersionNumber, String comment)
            throws Exception;

    /**
     * Undoes a tentative approval
     *
     * @param reqID
     * @param comment
     * @throws RmException
     * @throws RmHardValidationException
     */
    @Override
    public void undoTentativeApprovalByID(ID reqID, String objectVersionNumber, String comment)
            throws RmHardValidationException, RmException {
        // The aggregate returned by the child is not used here.
        final String _method_ = "undoTentativeApprovalByID";

        methodStart(_method_, reqID, objectVersionNumber, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            _undoTentativeApprovalByID(reqID, objectVersionNumber, comment);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    protected abstract void _undoSchedule(final RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, final Object[] optionalUndoData) throws Exception;

    /**
     * Undoes the schedule of a request and deletes the request.
     *
     * @param reqAgg
     * @param reqAggDAO - if null, will instantiate one!
     * @throws Exception
     */
    protected void _undoRequestAndSchedule(final RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, final Object[] optionalUndoData) throws Exception {

        // Records whether this method creates the DAO; only then does it clean it up, so a DAO
        // passed in stays open for its owner.
        final boolean daoAllocNeeded = reqAggDAO == null;

        try {
            reqAggDAO = reqAggDAO == null ? getDAO(1L) : reqAggDAO;

            // The schedule is undone before the request row is deleted.
            _undoSchedule(reqAgg, reqAggDAO, optionalUndoData);
            reqAggDAO = reqAggDAO == null ? getDAO(1L) : reqAggDAO;
            reqAggDAO.deleteRequest(reqAgg.getID());
        } finally {
            if (daoAllocNeeded && reqAggDAO != null)
                reqAggDAO.cleanUp();
        }
    }


    /**
     * Undoes a request schedule
     *
     * @param reqAgg
     * @param optionalUndoData
     * @throws RmException
     * @throws RmHardValidationException
     */
    @Override
    public void undoRequestAndSchedule(final RequestAggregate reqAgg, final Object[] optionalUndoData) throws RmException, RmHardValidationException

    {
        final String _method_ = "undoRequestAndSchedule";

        methodStart(_method_, reqAgg);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            // Passes no DAO, so _undoRequestAndSchedule creates and cleans up its own.
            _undoRequestAndSchedule(reqAgg, null, optionalUndoData);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Deletes a request schedule
     *
     * @param reqID
     * @throws RmException
     */
    @Override
    public void undoRequestAndScheduleByID(ID reqID) throws RmException, RmHardValidationException {
        final String _method_ = "undoRequestAndScheduleByID";

        methodStart(_method_, reqID);

        RequestAggregateDAO reqAggDAO = null;

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            // Loads with hard validation, then passes its own DAO, which this method's finally
            // cleans up.
            final RequestAggregate reqAgg = _getRequestByID(reqID, false, true, false, getDetailLevelForValidation());

            reqAggDAO = getDAO(1L);
            _undoRequestAndSchedule(reqAgg, reqAggDAO, null);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * Validates the request as _validateRequest(reqAgg, runSoftValids, runNetStaffingSoftVal); an
     * uploaded request is validated the same way.
     */
    @Override
    public RequestAggregate _validateRequest(RequestAggregate reqAgg, boolean runSoftValids, boolean runNetStaffingSoftVal,
                                             boolean forUploadedRequest) {
        // The upload flag does not change how the request is validated here.
        return _validateRequest(reqAgg, runSoftValids, runNetStaffingSoftVal);
    }

    @Override
    public RequestAggregate _validateRequest(RequestAggregate reqAgg, boolean runSoftValids, boolean runNetStaffingSoftVal) {

        // A waitlisted time-off request is validated against its waitlist choice, which is set for
        // the hard validators and cleared right after them.
        if (reqAgg.isTimeOffRequest() && reqAgg.getRequestStatus().equals("waitlist")) {
            ((TORequest) reqAgg).setTOChoiceForValidation(((TORequest) reqAgg).getWaitlistTOChoice());
        }

        // Method type 2 with marking on: a hard failure may be persisted, as an auto-approval when
        // the result says approve or by invalidating the stored request (see doHardValidations).
        // The result is null when every hard validator passed, and soft validations run only in
        // that case.
        ValidationResult result = doHardValidations(reqAgg, 2, null, true);

        //set toChoice to null for nullify the destination - auto approve/auto waitlisted handle by this
        if (reqAgg.isTimeOffRequest()) {
            ((TORequest) reqAgg).clearTOChoiceForValidation();
        }

        // soft validations only run when no hard validation failed
        if (result == null && runSoftValids)
            doSoftValidations(reqAgg, 2, null, runNetStaffingSoftVal);

        return reqAgg;
    }

    protected void markRequestViolateSpecialRulesAsInValidIfNeeded(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) throws Exception {
    }

    /**
     * Used by group actions to skip, with a debug log, requests already in the target state or
     * whose transition is invalid; it never throws for an invalid transition.
     */
    protected boolean isTransitionValidForPSRAndLog(RequestAggregate reqAgg, String newState) {
        final String oldState = reqAgg.getRequestStatus();
        if (oldState.equals(newState)) {
            m_cat.debug("Process Single Request: Not processing transition from " + oldState + " to " + newState + " not necessary");
            return false;
        }
        final StateTransValResult stateTransValResult = validStateTransition(reqAgg, newState);
        if (!stateTransValResult.isTransitionValid()) {
            m_cat.debug("Process Single Request: Not processing request: " + stateTransValResult.m_RmHardValidationException.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * Approves the request when it has no violations (the "approve_all_without_viol" group action).
     *
     * @return the request, or null when it failed a hard validation
     */
    protected RequestAggregate groupApproveAllWithoutViolations(ID reqID) throws Exception {
        final RequestAggregate reqAgg = getRequestByIDAndCheckHVE(reqID, true /*run soft-vals*/);
        if (reqAgg == null)
            return null;
        // Approves only when the transition is valid and the request has no validation results,
        // hard or soft.
        if (isTransitionValidForPSRAndLog(reqAgg, "approved") && reqAgg.getValidationResults(true).isEmpty())
            _approveRequestWorkFlow(reqAgg, null, RequestUtil.getLocalizedMsgInAppDefLocale("GROUP_ACTION"), false, true);
        return reqAgg;
    }

    /**
     * Approves the choices of a time off or flex time request that have no violations (the
     * "approve_to_choice_without_viol" group action).
     *
     * @return the request, or null when it failed a hard validation
     */
    protected RequestAggregate groupApproveTOChoiceWithoutViolations(ID reqID) throws Exception {
        // Uses a fixed detail level rather than getDetailLevelForValidation, matching the
        // approve_to_choice_without_viol branch of processSingleRequest; returns null when the
        // request is missing or failed hard validation.
        final RequestAggregate reqAgg = _getRequestByID(reqID, false, true, true, 4259841L);
        if (reqAgg == null || reqAgg.hardValidationFailed() != null)
            return null;
        // Only time-off and flex-time requests are approved here; others are returned unchanged.
        if ((reqAgg.isTimeOffRequest() || reqAgg.isFlexTimeRequest()) && isTransitionValidForPSRAndLog(reqAgg, "approved"))
            _approveRequestChoiceWorkFlow(reqAgg, null, RequestUtil.getLocalizedMsgInAppDefLocale("GROUP_ACTION"), false, true);
        return reqAgg;
    }

    /**
     * Processes a VTO request as a group action: see _processVTORequest.
     *
     * @return the request, or null when it failed a hard validation
     */
    protected RequestAggregate groupApproveVTORequest(ID reqID) throws Exception {
        final RequestAggregate reqAgg = getRequestByIDAndCheckHVE(reqID, true /*run soft-vals*/);
        if (reqAgg == null)
            return null;
        if (isTransitionValidForPSRAndLog(reqAgg, "approved"))
            _processVTORequest(reqAgg, RequestUtil.getLocalizedMsgInAppDefLocale("GROUP_ACTION"));
        return reqAgg;
    }

    /**
     * Approves what a child manager can approve of a VTO request and denies the rest.
     *
     * @return whether the request was approved; false where VTO requests are not processed
     */
    protected boolean _processVTORequest(RequestAggregate reqAgg, String comment) throws Exception {
        // Default: VTO requests are not processed, so group approval leaves them unchanged.
        return false;
    }

    private RequestAggregate getRequestByIDAndCheckHVE(ID reqID, boolean runSoftValids) throws Exception {

        // Null for both a missing request and one whose hard validation failed, so callers cannot
        // tell the two apart.
        final RequestAggregate reqAgg = _getRequestByID(reqID, false, true, runSoftValids, getDetailLevelForValidation());

        return reqAgg != null && reqAgg.hardValidationFailed() == null ? reqAgg : null;
    }

    @Override
    public RequestAggregate processSingleRequest(Request req, String reqAction) throws RmException, RmHardValidationException {

        // Runs one group action on one request. Each branch loads the request, returns null if it
        // is missing or failed hard validation, returns it unchanged when the target transition is
        // invalid, and otherwise acts with the GROUP_ACTION comment. The approve,
        // tentative-approve, deny and confirm branches apply the passed version number first.
        // Branches meant for tentative requests return null when the passed request is not
        // tentative.
        final String _method_ = "processSingleRequest";

        methodStart(_method_, req, reqAction);

        // ID and version come from the request passed by the caller, not from the reloaded
        // aggregate.
        final ID reqID = req.getID();
        final String objVersionNum = req.getObjectVersionNumber();

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            RequestAggregate reqAgg = null;

            if (reqAction.equals("approve_all_without_viol")) {
                if ((reqAgg = getRequestByIDAndCheckHVE(reqID, true /*run soft-vals*/)) == null)
                    return null;

                if (!isTransitionValidForPSRAndLog(reqAgg, "approved"))
                    return reqAgg;

                // The check includes hard results; a request with any soft violation is left
                // unapproved.
                if (reqAgg.getValidationResults(true /*true = include hard*/).isEmpty()) {
                    reqAgg.setObjectVersionNumber(objVersionNum);
                    _approveRequestWorkFlow(reqAgg, null, RequestUtil.getLocalizedMsgInAppDefLocale("GROUP_ACTION"), false, true);
                }
            } else if (reqAction.equals("tent_approve_all_without_viol")) {
                if ((reqAgg = getRequestByIDAndCheckHVE(reqID, true /*run soft-vals*/)) == null)
                    return null;

                if (!isTransitionValidForPSRAndLog(reqAgg, "tentative"))
                    return reqAgg;

                if (reqAgg.getValidationResults(true).isEmpty()) {
                    reqAgg.setObjectVersionNumber(objVersionNum);
                    _approveRequestTentatively(reqAgg, null, RequestUtil.getLocalizedMsgInAppDefLocale("GROUP_ACTION"), true);
                }
            } else if (reqAction.equals("deny_all_with_violations")) {
                if ((reqAgg = getRequestByIDAndCheckHVE(reqID, true /*run soft-vals*/)) == null)
                    return null;

                if (!isTransitionValidForPSRAndLog(reqAgg, "denied"))
                    return reqAgg;

                // Denial is the mirror case: only requests with at least one validation result are
                // denied.
                if (!reqAgg.getValidationResults(true).isEmpty()) {
                    reqAgg.setObjectVersionNumber(objVersionNum);
                    _denyRequestWorkflow(reqAgg, RequestUtil.getLocalizedMsgInAppDefLocale("GROUP_ACTION"), false, false);
                }
            } else if (reqAction.equals("confirm_all_tent_approvals")) {
                // The tentative test uses the passed request's status; for a non-tentative request
                // reqAgg stays null and null is returned.
                if (req.isTentative()) {
                    if ((reqAgg = getRequestByIDAndCheckHVE(reqID, false /*run soft-vals*/)) == null)
                        return null;

                    if (!isTransitionValidForPSRAndLog(reqAgg, "approved"))
                        return reqAgg;

                    reqAgg.setObjectVersionNumber(objVersionNum);
                    _approveRequestWorkFlow(reqAgg, null, RequestUtil.getLocalizedMsgInAppDefLocale("GROUP_ACTION"), false, true);
                }
            } else if (reqAction.equals("remove_all_tent_approvals")) {
                if (req.isTentative()) {
                    if ((reqAgg = getRequestByIDAndCheckHVE(reqID, false /*run soft-vals*/)) == null)
                        return null;

                    if (!isTransitionValidForPSRAndLog(reqAgg, "pending"))
                        return reqAgg;

                    // Returns the aggregate produced by the child's undo, which replaces the
                    // loaded one.
                    reqAgg = _undoTentativeApprovalByID(reqID, objVersionNum, RequestUtil.getLocalizedMsgInAppDefLocale("GROUP_ACTION"));
                }
            } else if (reqAction.equals("approve_to_choice_without_viol")) {
                // This branch loads with soft validation at a fixed detail level and does not
                // apply the caller's version number before approving.
                final long detailLevel = 4259841L;
                reqAgg = _getRequestByID(reqID, false, true, true, detailLevel);
                if (reqAgg == null || reqAgg.hardValidationFailed() != null)
                    return null;

                // this special action ONLY applies to timeoff and flextime requests
                if ((!reqAgg.isTimeOffRequest()) && (!reqAgg.isFlexTimeRequest()))
                    return reqAgg;

                if (!isTransitionValidForPSRAndLog(reqAgg, "approved"))
                    return reqAgg;

                _approveRequestChoiceWorkFlow(reqAgg, null, RequestUtil.getLocalizedMsgInAppDefLocale("GROUP_ACTION"), false, true);
            } else {
                // Any other action string fails; the created exception is thrown into the catch
                // blocks below and, unless it is an RmException, reaches the caller wrapped as
                // one.
                throw RequestUtil.createIllegalArgumentException(null, m_cat);
            }

            return reqAgg;
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Intended to FILTER requests by based on supplied request filter - note there is not a lot of smarts to
     * the filtering so stick with simple criteria
     *
     * @param mgrEmpID
     * @param reqIDs
     * @param reqFilter
     * @param inclExpired
     * @param detailLevel
     * @param runNetStaffingSoftVal
     * @return Pair containing (Collection reqIDs, Set reqEmpIDs)
     * @throws RmException
     */
    @Override
    public Pair applyFilterAndSortCriteriaForReqIDs(final ID mgrEmpID,
                                                    final List reqIDs,
                                                    final RequestFilter reqFilter,
                                                    final int sortColumn,
                                                    final int sortDirection,
                                                    final boolean inclExpired,
                                                    final long detailLevel,
                                                    final boolean runSoftValids,
                                                    final boolean runNetStaffingSoftVal
    ) throws RmException, RmHardValidationException {
        // Base behaviour: the filter is consulted only for its request type. "all" is refused with
        // IllegalArgumentException, which is not caught here and reaches the caller unwrapped;
        // otherwise the input IDs come back in their given order with no employee set, and the
        // sort, expiry, detail and validation arguments have no effect. Example: IDs [3, 1] with
        // type "time-off" give ([3, 1], null).
        final String _method_ = "applyFilterAndSortCriteriaForReqIDs";

        methodStart(_method_, new Object[]{mgrEmpID, reqIDs, reqFilter, new Integer(sortColumn),
                new Integer(sortDirection), new Boolean(inclExpired)});

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            final String filterReqType = (String) reqFilter.getValueForKey("request-type");
            if ("all".equals(filterReqType)) {
                // the "all" request type is not supported here
                throw new IllegalArgumentException();
            } else {
                final Set reqEmpIDSet = null; // request employee IDs are not collected
                return new Pair(reqIDs, reqEmpIDSet);
            }
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Adds the request's employee ID to the given set
     */
    @Override
    public Set addEmployeeIDsToSet(RequestAggregate request, Set reqEmpIds) {
        // Mutates and returns the caller's set; a null set makes add throw NullPointerException.
        reqEmpIds.add(request.getEmployeeID());
        return reqEmpIds;
    }

    /*
    * Intended for FILTER requests based on supplied request filter - note there is not a lot of smarts to
    * the filtering so stick with simple criteria
    */
    @Override
    public Collection restrictEmployeesByFilter(Collection empIds,
                                                RequestFilter requestFilter
    ) {

        return empIds; // NO-OP, just return all Emp IDs
    }

    protected abstract IRequestType getRequestManager() throws Exception;

    protected abstract ValidatorDescriptor[] getHardValidatorDescriptors();

    protected abstract ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory();

    /**
     * Keeps every hard rule; see the five-argument overload.
     */
    protected ValidationResult doHardValidations(RequestAggregate reqAgg,
                                                 int methodType,
                                                 String methodSubType,
                                                 boolean markInvalidIfHardValFails) {
        return doHardValidations(reqAgg, methodType, methodSubType, markInvalidIfHardValFails, false);
    }

    /**
     * Runs the child's hard validators in declaration order and stops at the first failure,
     * returning it, or null when all pass or none are needed. With markInvalidIfHardValFails a
     * failure is also persisted: an approving result sets and stores approved, any other marks the
     * request invalid. Exceptions are not thrown; they become a hard validation result named after
     * the last validator reached.
     */
    protected ValidationResult doHardValidations(RequestAggregate reqAgg,
                                                 int methodType,
                                                 String methodSubType,
                                                 boolean markInvalidIfHardValFails,
                                                 boolean skipSomeHardValidationRules) {

        // The request decides whether this method type needs hard validation; null means passed,
        // so callers proceed.
        if (!reqAgg.isHardValidationNeeded(methodType))
            return null;

        RequestAggregateDAO reqAggDAO = null;

        // Placeholder name for the error result if an exception occurs before any validator name
        // is known.
        String validatorName = "No hard validators run yet";
        try {
            // Clears earlier hard results so a stale failure from a previous run is not reported.
            reqAgg.clearValidationResults(true);

            ValidationResult hardValResult = null;

            final ValidatorDescriptor[] hardValDescArr = getHardValidatorDescriptors();

            // Only plain time-off requests, not flex-time ones, can skip the three special rules.
            boolean isTimeOffRequestOnly = reqAgg.isTimeOffRequest() && (!reqAgg.isFlexTimeRequest());
            // The loop condition stops at the first non-null result, so descriptor order decides
            // which failure is reported and later validators never run.
            for (int i = 0; i < hardValDescArr.length && hardValResult == null; i++) {
                final ValidatorDescriptor hardValDesc = hardValDescArr[i];
                final boolean checkIfVAlidatorapplies = checkIfValidatorApplies(reqAgg, hardValDesc, methodType, methodSubType);
                // Set before the validator runs, so an exception while running it is attributed to
                // this validator.
                validatorName = hardValDesc.getName();
                // Example: with skipSomeHardValidationRules true, a plain time-off request skips
                // WorkableTimeWithinScheduleTimeOffHV, while a flex-time request still runs it.
                boolean isSkipRunOnThisRule = isTimeOffRequestOnly && skipSomeHardValidationRules && isSpecialHardRulesForTimeOff(validatorName);
                if (checkIfVAlidatorapplies && (!isSkipRunOnThisRule)) {
                    hardValResult = ValidationUtil.doValidation(validatorName, reqAgg, s_validatorsMap);

                    // A validator may record its failure on the aggregate instead of returning it;
                    // this picks that up.
                    if (hardValResult == null)
                        hardValResult = reqAgg.hardValidationFailed();

                    if (hardValResult != null && markInvalidIfHardValFails) {
                        // An approving result auto-approves: the status is set to approved and
                        // written under the system super user with the localized result message
                        // plus the auto-approved text, and the result is returned, so callers
                        // still see a non-null result.
                        if (hardValResult.getApprove()) {
                            //autoApprove;
                            reqAggDAO = getDAO(1L);
                            reqAgg.setRequestStatus("approved");
                            String comment = hardValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), reqAgg.getValidationCache().getTimeZoneForOrg()) + RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_APPROVED");
                            reqAggDAO.updateRequest(reqAgg, comment, RequestUtil.getBPSuperUser());
                            return hardValResult;
                        } else {
                            // Any other failure marks the request invalid; the DAO variable is
                            // still null in this branch and markRequestAsInvalid obtains its own.
                            markRequestAsInvalid(reqAgg, hardValResult, reqAggDAO);
                        }
                    }
                }
            }
            return hardValResult;
        } catch (Exception e) {
            m_cat.warn("*** Following exception was caught but not propogated ***: " + e);
            // The exception is turned into a hard result on the aggregate, which is returned, so a
            // validator that throws counts as a failed one.
            return ValidationUtil.setHardValidationResult(reqAgg, e, validatorName);
        } finally {
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
        }
    }

    /**
     * True for exactly the three validator class names that update paths may skip for plain
     * time-off requests.
     */
    protected boolean isSpecialHardRulesForTimeOff(String validatorName) throws Exception {
        boolean isWorkableTimeWithinScheduleTimeOff = validatorName.equals(WorkableTimeWithinScheduleTimeOffHV.CLASS_NAME);
        boolean isAgentGoodStanding = validatorName.equals(AgentGoodStandingValidationRuleHV.CLASS_NAME);
        boolean isBidChoicePeriod = validatorName.equals(TimeOffBidPeriodPerChoiceHV.CLASS_NAME);
        return isWorkableTimeWithinScheduleTimeOff || isAgentGoodStanding || isBidChoicePeriod;
    }

    /**
     * A validator applies only if it is enabled for the method type and sub type and for the
     * detail the request carries.
     */
    private boolean checkIfValidatorApplies(RequestAggregate reqAgg, ValidatorDescriptor valDesc, int methodType, String methodSubType) {
        if (!valDesc.isEnabledForMethodType(methodType, methodSubType)) {
            if (m_cat.isDebugEnabled()) {
                m_cat.debug("Skipping validation: methodType and methodSubType do not match: " + methodType + ',' + methodSubType + ',' + valDesc.getName() + ',' + valDesc.getMethodType());
            }
            return false;
        }

        // always include detail level 1 in the request's detail level
        reqAgg.setDetailLevel(reqAgg.getDetailLevel() | 1L);
        // The request's detail level has bit 1 set from here on, even when the validator is then
        // skipped; isEnabledForDetailLevel is tested against that updated level.
        if (!valDesc.isEnabledForDetailLevel(reqAgg.getDetailLevel())) {
            m_cat.debug("Skipping validation: detailLevel does not match: " + valDesc.getName() + ',' + valDesc.getRequiredDetailLevel() + ',' + reqAgg.getDetailLevel());
            return false;
        }

        return true;
    }

    /**
     * In-memory only for new requests (no ID yet) and requests already invalid; otherwise the
     * stored request is invalidated with the localized message as comment and an invalid
     * notification fires. A failure while persisting is not thrown but recorded as a hard
     * validation result on the aggregate.
     */
    protected void markRequestAsInvalid(RequestAggregate reqAgg, ValidationResult hardValResult, RequestAggregateDAO reqAggDAO) throws Exception {
        final String hardValLocalizedMsg = hardValResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), reqAgg.getValidationCache().getTimeZoneForOrg());
        m_cat.l7dDebug("UNLOCALIZED_MESSAGE", new Object[]{hardValLocalizedMsg});
        m_cat.debug("Marking request (ID = " + reqAgg.getID() + ") as invalid due to hard validation failure");

        final boolean newRequest = reqAgg.getID() == null;
        if (newRequest || reqAgg.isInvalid()) {
            reqAgg.setRequestStatus("invalid");
        } else // some hard validation fails and the request is not invalidated, so need to go to database, 
        {
            // mark request as invalid in database
            try {
                // A fresh DAO replaces the argument and is cleaned up in finally.
                reqAggDAO = getDAO(1L);
                invalidateRequestAndFireNotification(reqAgg, hardValLocalizedMsg, reqAggDAO);
            } catch (Exception e) {
                m_cat.warn("*** Following exception was caught but not propogated ***: " + e);
                String validatorName = "No hard validtors run yet";
                ValidationUtil.setHardValidationResult(reqAgg, e, validatorName);
            } finally {
                if (reqAggDAO != null)
                    reqAggDAO.cleanUp();
            }
        }
    }

    /**
     * Runs hard validations (optionally marking the request as invalid), then if a hard validation fails, raises a
     * RmHardValidationException
     *
     * @param reqAgg
     * @param methodType    - indicates create, update, regenerate
     * @param methodSubType
     * @throws RmHardValidationException
     */
    protected void doHardValidationsRaiseException(RequestAggregate reqAgg,
                                                   int methodType,
                                                   String methodSubType,
                                                   boolean markInvalidOnHardValFail) throws RmHardValidationException {

        // Null means all hard validators passed; otherwise the result is thrown as
        // RmHardValidationException.
        final ValidationResult result = doHardValidations(reqAgg, methodType, methodSubType, markInvalidOnHardValFail);
        if (result != null) {
            throw RequestUtil.createRmHardValidationException(result, m_cat);
        }
    }

    /**
     * Runs hard validations (optionally marking the request as invalid), then if a hard validation fails, raises a
     * RmHardValidationException
     *
     * @param reqAgg
     * @param methodType    - indicates create, update, regenerate
     * @param methodSubType
     * @throws RmHardValidationException
     */
    protected void doHardValidationsRaiseException(RequestAggregate reqAgg,
                                                   int methodType,
                                                   String methodSubType,
                                                   boolean markInvalidOnHardValFail,
                                                   boolean skipSomeHardValidationRules) throws RmHardValidationException {

        // Same as the four-argument form, with the option to skip the three special time-off
        // rules.
        final ValidationResult result = doHardValidations(reqAgg, methodType, methodSubType, markInvalidOnHardValFail, skipSomeHardValidationRules);
        if (result != null) {
            throw RequestUtil.createRmHardValidationException(result, m_cat);
        }
    }


    /**
     * Runs soft validations and records results on the aggregate; nothing is thrown. Mandatory
     * soft validators from the child run first, filtered like the hard ones, then every validator
     * listed in the validation cache, with names containing NetStaffingValidationRule run only
     * when runNetStaffingSoftVal is true. Plain time-off requests then go through the child's
     * special-rule hook.
     */
    private final void doSoftValidations(RequestAggregate reqAgg,
                                         int methodType,
                                         String methodSubType, boolean runNetStaffingSoftVal) {

        String validatorName = null;
        RequestAggregateDAO reqAggDAO = null;
        try {
            // A request that does not need soft validation, because it already has results, is
            // left as is.
            if (!reqAgg.isSoftValidationNeeded())
                return;        // already has validations results!

            if (reqAgg.isTimeOffRequest()) {
                final boolean b = true;
                if (b) {
                    final int i = 1;
                }
            }

            // first run mandatory validations
            final ValidatorDescriptor[] softValDescMandArr = getSoftValidatorDescriptorsMandatory();
            for (int i = 0; i < softValDescMandArr.length; i++) {
                final ValidatorDescriptor softValDescMand = softValDescMandArr[i];

                final boolean validatorApplied = checkIfValidatorApplies(reqAgg, softValDescMand, methodType, methodSubType);
                if (validatorApplied) {
                    validatorName = softValDescMand.getName();
                    ValidationUtil.doValidation(validatorName, reqAgg, s_validatorsMap);
                }
            }

            // Cache-listed validators are not filtered by method type or detail level.
            final Collection validators = reqAgg.getValidationCache().getValidators();
            for (final Iterator it = validators.iterator(); it.hasNext(); ) {
                validatorName = (String) it.next();
                if (validatorName.contains("NetStaffingValidationRule")) {
                    if (runNetStaffingSoftVal)
                        ValidationUtil.doValidation(validatorName, reqAgg, s_validatorsMap);
                } else
                    ValidationUtil.doValidation(validatorName, reqAgg, s_validatorsMap);
            }

            if (reqAgg.isTimeOffRequest() && !reqAgg.isFlexTimeRequest()) {
                reqAggDAO = getDAO(1L);
                markRequestViolateSpecialRulesAsInValidIfNeeded(reqAgg, reqAggDAO);
            }
        } catch (Exception e) {
            // Any exception becomes a soft validation result named after the last validator
            // reached, or a fixed marker if none started.
            m_cat.info("Translating Exception to Validation result: " + e.getLocalizedMessage());
            ValidationUtil.setSoftValidationResult(reqAgg, e,
                    validatorName != null ? validatorName : "ExceptionCaughtBeforeSoftValStart");
        } finally {
            if (reqAggDAO != null)
                reqAggDAO.cleanUp();
        }
    }

    /**
     * Checks whether the user may apply the state change or modification to the request.
     *
     * @param userBasic
     * @param reqAgg
     * @param newState
     * @throws RmHardValidationException
     */
    protected void checkUpdatePrivilege(final User userBasic,
                                        final RequestAggregate reqAgg,
                                        final String newState) throws Exception {

        // Routes the privilege check by kind of change. A change into an approve or deny state
        // uses the approve/deny check, a change into escalated uses the escalate check, and
        // everything else, including saving without a status change, uses the modify check.
        // Example: pending to approved uses the approve/deny check; approved to approved uses the
        // modify check.
        final ID orgID = TOCalcUtil.getCurrentOrgIDForEmployeeID(reqAgg.getEmployeeID());
        final String oldState = reqAgg.getRequestStatus();
        final boolean stateTrans = !(oldState.equals(newState));
        if (stateTrans && RequestAuditTrail.APPROVE_DENY_STATES.contains(newState)) {
            checkApproveDenyTransPriv(userBasic, reqAgg, oldState, newState, orgID);
            return;
        } else if (stateTrans && newState.equals("escalated")) {
            checkEscalateTransPriv(userBasic, reqAgg, oldState, newState, orgID);
            return;
        } else {
            checkModifyPrivilege(userBasic, reqAgg, oldState, newState, orgID);
        }
    }

    protected void checkModifyPrivilege(final User userBasic,
                                        final RequestAggregate reqAgg,
                                        final String oldState,
                                        final String newState,
                                        final ID orgID) throws Exception {
        // The login user editing their own request needs the personal-modify privilege of this
        // request type; anyone else needs modify-for-employee. Each failure throws with its own
        // message key.
        final String userName = userBasic.getUserName();

        // check for modify personal requests for self in current org
        if (userBasic.getEmployeeID().equals(reqAgg.getEmployeeID())) {
            final ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDModifyPersonalReqs());
            if (privFailedOrgID == null)
                return;
            else // throw exception
            {
                throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION",
                        "REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION",
                        new Object[]{userName, reqAgg.getID(), oldState, newState},
                        m_cat);
            }
        } else // logged in user is NOT the EMPLOYEE
        {
            // check for modify requests for employee in current org
            final ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDModifyReqsForEmp());
            if (privFailedOrgID == null)
                return; // logged in user is NOT the employee, but are allowed to modify requests
            else // throw exception
            {
                throw RequestUtil.createAndLogRmHardValidationException("REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE",
                        "REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE",
                        new Object[]{userName, reqAgg.getID(), oldState, newState},
                        m_cat);
            }
        }
    }

    protected void checkEscalateTransPriv(final User userBasic,
                                          final RequestAggregate reqAgg,
                                          final String oldState,
                                          final String newState,
                                          final ID orgID) throws Exception {
        // Only escalation out of denied is checked; escalation from any other status passes
        // without a privilege check.
        final String userName = userBasic.getUserName();

        if (oldState.equals("denied")) {
            final ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDEscalate());
            if (privFailedOrgID == null)
                return;
            else // throw exception
            {
                throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_ESCALATION",
                        "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATION",
                        new Object[]{userName, oldState, newState, reqAgg.getID()},
                        m_cat);
            }
        }
    }

    protected void checkApproveDenyTransPriv(final User userBasic,
                                             final RequestAggregate reqAgg,
                                             final String oldState,
                                             final String newState,
                                             final ID orgID) throws Exception {
        // A null user is checked under the name "System". Moving out of pending or tentative needs
        // approve-pending, out of escalated needs approve-escalated, and any other old status
        // passes without a check.
        final String S_P = "pending",
                S_T = "tentative",
                S_E = "escalated";

        final String userName = userBasic != null ? userBasic.getUserName() : "System";

        if (oldState.equals(S_P) || oldState.equals(S_T)) {
            final ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDApprovePending());
            if (privFailedOrgID == null)
                return;
            else // throw exception
            {
                throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE",
                        "REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE",
                        new Object[]{userName, reqAgg.getID(), oldState, newState},
                        m_cat);
            }
        } else if (oldState.equals(S_E)) {
            final ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDApproveEscalated());
            if (privFailedOrgID == null)
                return;
            else // throw exception
            {
                throw RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE",
                        "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE",
                        new Object[]{userName, reqAgg.getID(), oldState, newState},
                        m_cat);

            }
        }
    }

    protected abstract ID getPrivIDPurge();

    /**
     * The privileges of a request type: modify for employee, modify personal, escalate denied,
     * approve escalated and approve pending (the ones RmSecurityManager's subclasses use).
     */
    private ID[] getPrivIDsOfRequestType() {
        // Five privilege IDs in fixed slot order, read by the getters below: modify for employee,
        // modify personal, escalate denied, approve escalated, approve pending. Any unmatched type
        // uses the time-off set, and flex-time shares the time-off escalate and approve-escalated
        // privileges. Example: "shift-bid" returns the SB privileges, an unknown type the TOM
        // ones.
        final String type = getRequestType();
        if ("shift-swap".equals(type))
            return new ID[]{PrivilegeKeys.SS_MODIFYREQUESTSFOREMPLOYEE_ID, PrivilegeKeys.SS_MODIFYPERSONALREQUESTS_ID,
                    PrivilegeKeys.SS_ESCALATEDENIEDREQUESTS_ID, PrivilegeKeys.SS_APPROVEESCALATEDREQUESTS_ID, PrivilegeKeys.SS_APPROVEPENDINGREQUESTS_ID};
        if ("shift-bid".equals(type))
            return new ID[]{PrivilegeKeys.SB_MODIFYSHIFTBIDSFOREMP_ID, PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID,
                    PrivilegeKeys.SB_ESCALATEDENIEDBIDS_ID, PrivilegeKeys.SB_APPROVEESCALATEDBIDS_ID, PrivilegeKeys.SB_APPROVEPENDINGBIDS_ID};
        if ("cust-shift".equals(type))
            return new ID[]{PrivilegeKeys.CS_MODIFYREQUESTSFOREMPLOYEE_ID, PrivilegeKeys.CS_MODIFYPERSONALREQUESTS_ID,
                    PrivilegeKeys.CS_ESCALATEDENIEDREQUESTS_ID, PrivilegeKeys.CS_APPROVEESCALATEDREQUESTS_ID, PrivilegeKeys.CS_APPROVEPENDINGREQUESTS_ID};
        if ("flex-time".equals(type))
            return new ID[]{PrivilegeKeys.FT_MODIFYREQUESTSFOREMPLOYEE_ID, PrivilegeKeys.FT_MODIFYPERSONALREQUESTS_ID,
                    PrivilegeKeys.TOM_ESCALATEDENIEDREQUESTS_ID, PrivilegeKeys.TOM_APPROVEESCALATEDREQUESTS_ID, PrivilegeKeys.FT_APPROVEPENDINGREQUESTS_ID};
        return new ID[]{PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID, PrivilegeKeys.TOM_MODIFYPERSONALREQUESTS_ID,
                PrivilegeKeys.TOM_ESCALATEDENIEDREQUESTS_ID, PrivilegeKeys.TOM_APPROVEESCALATEDREQUESTS_ID, PrivilegeKeys.TOM_APPROVEPENDINGREQUESTS_ID};
    }

    /**
     * Each getter builds the array anew and picks one slot, so a child can override a single
     * privilege.
     */
    protected ID getPrivIDModifyReqsForEmp() {
        return getPrivIDsOfRequestType()[0];
    }

    protected ID getPrivIDModifyPersonalReqs() {
        return getPrivIDsOfRequestType()[1];
    }

    protected ID getPrivIDEscalate() {
        return getPrivIDsOfRequestType()[2];
    }

    protected ID getPrivIDApproveEscalated() {
        return getPrivIDsOfRequestType()[3];
    }

    protected ID getPrivIDApprovePending() {
        return getPrivIDsOfRequestType()[4];
    }

    /**
     * Outcome of validStateTransition: a result code plus, for an invalid transition, the
     * exception to throw or log.
     */
    public static class StateTransValResult {
        protected static final int TRANSITION_RESULT_INVALID = 1;
        protected static final int TRANSITION_RESULT_VALID = 2;
        protected static final int TRANSITION_RESULT_NOTRANSITIONNECESSARY = 3;

        int m_transitionResult;

        public RmHardValidationException m_RmHardValidationException;

        StateTransValResult(int transitionResult, RmHardValidationException e) {
            m_transitionResult = transitionResult;
            m_RmHardValidationException = e;
        }

        public boolean isTransitionValid() {
            return (m_transitionResult == TRANSITION_RESULT_VALID);
        }

        public boolean isTransitionInValid() {
            return (m_transitionResult == TRANSITION_RESULT_INVALID);
        }

        public boolean isTransitionNotNecessary() {
            return (m_transitionResult == TRANSITION_RESULT_NOTRANSITIONNECESSARY);
        }
    }

    /**
     * Checks run in this order: a final old status is invalid when the request checks for valid
     * states; an expired request is invalid regardless, reported with "expired" as its old status;
     * then the new status must be among the listed successors of the old one. When
     * checkForValidState is false, any target not blocked by expiry is valid.
     */
    protected StateTransValResult validStateTransition(RequestAggregate reqAgg, String newState) {
        final ID reqID = reqAgg.getID();
        final String oldState = reqAgg.getRequestStatus();

        if (reqAgg.checkForValidState() && RequestAuditTrail.VALID_FINAL_STATES.contains(oldState))
            return new StateTransValResult(StateTransValResult.TRANSITION_RESULT_INVALID,
                    RequestUtil.createAndLogRmHardValidationException("REQ_CANNOT_TRANSISTION_STATUS",
                            "REQ_CANNOT_TRANSISTION_STATUS", new Object[]{oldState, newState, reqID}, m_cat));
        if (reqAgg.hasExpired()) {
            return new StateTransValResult(StateTransValResult.TRANSITION_RESULT_INVALID,
                    RequestUtil.createAndLogRmHardValidationException("REQ_CANNOT_TRANSISTION_STATUS",
                            "REQ_CANNOT_TRANSISTION_STATUS", new Object[]{"expired", newState, reqID}, m_cat));
        }

        // Successor list for the old status; for flex-time requests only states in
        // FT_POSSIBLE_STATES are kept.
        String[] validNextStatesArr = (String[]) RequestAuditTrail.VALID_TRANSITION_MAP.get(oldState);
        if (reqAgg.isFlexTimeRequest()) {
            final Collection<String> flexTimeNewStates = new ArrayList<String>(Arrays.asList(validNextStatesArr));
            flexTimeNewStates.retainAll(RequestAuditTrail.FT_POSSIBLE_STATES);
            validNextStatesArr = flexTimeNewStates.toArray(new String[flexTimeNewStates.size()]);
        }
        int i = 0;
        // Linear search; i ends equal to the array length when newState is not found. Example: old
        // pending with successors {approved, denied} and new escalated runs i to 2 and yields
        // invalid.
        for (i = 0; validNextStatesArr != null && i < validNextStatesArr.length && !validNextStatesArr[i].equals(newState); i++) {
        }

        if (reqAgg.checkForValidState() && (validNextStatesArr == null || i == validNextStatesArr.length)) {
            return new StateTransValResult(StateTransValResult.TRANSITION_RESULT_INVALID,
                    RequestUtil.createAndLogRmHardValidationException("REQ_CANNOT_TRANSISTION_STATUS",
                            "REQ_CANNOT_TRANSISTION_STATUS", new Object[]{oldState, newState, reqID}, m_cat));
        }
        return new StateTransValResult(StateTransValResult.TRANSITION_RESULT_VALID, null);
    }

    protected void checkStateTransitionAndUpdatePrivilege(RequestAggregate reqAgg, String newState,
                                                          final boolean suppressPrivilegeChecking) throws Exception {
        final StateTransValResult stateTransValResult = validStateTransition(reqAgg, newState);

        // An invalid transition throws the exception built by validStateTransition; privilege is
        // checked only after a valid transition and can be suppressed.
        if (!stateTransValResult.isTransitionValid()) {
            throw stateTransValResult.m_RmHardValidationException;
        }

        if (!suppressPrivilegeChecking) {
            checkUpdatePrivilege(RequestUtil.getLoginUserBasic(m_sessionContext), reqAgg, newState);
        }
    }

    /*************************************/
    /* Included to suport Child Managers */
    /*************************************/
    protected abstract RequestAggregateDAO getDAO(long detailLevel);

    protected abstract String getRequestType();

    /*******************************/
    /* end Included to support CMs */
    /*******************************/
    protected void assignDefaultsForReqAgg(RequestAggregate reqAgg) {
        // An empty status defaults to pending, which is what createRequest tests before
        // auto-processing.
        if (StringUtil.isEmpty(reqAgg.getRequestStatus()))
            reqAgg.setRequestStatus("pending");
    }

    protected long getDetailLevelForValidation() {
        // Detail bits this request type's validators need, ORed into the loads that validate.
        return RequestAggregate.getDetailLevelForValidation(getRequestType());
    }

    protected void fireReqStatusChangeNotificationIfNecessary(final String reqStatusToCheck,
                                                              final RequestAggregate reqAgg) {
        // Sends a user-action notification through JMSNotifyUtil only when the request's current
        // status equals the given one. Every exception here, including from the notification call,
        // is logged and swallowed, so notification problems never abort the workflow that called
        // this.
        try {
            if (reqAgg.getRequestStatus().equals(reqStatusToCheck)) {
                m_cat.debug("Firing request change notification: reqAgg.ID, reqType, newStatus == " + reqAgg.getID() + ',' + reqAgg.getRequestType() +
                        ',' + reqStatusToCheck);
                JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(reqAgg, reqStatusToCheck));
            }
        } catch (Exception e) {
            m_cat.l7dError("EXCEPTION_CAUGHT_NOT_PROPOGATED", e);
        }
    }

    protected List<ID> getCurrentOrgIDsForReqID(final ID requestId,
                                                       RequestAggregateDAO reqAggDAO) throws BbmFinderException, BbmObjectNotFoundException {

        // Uses the caller's DAO when given and otherwise its own, cleaning up only its own. The
        // request is loaded at detail level 1, and the single organization returned is the one
        // TOCalcUtil reports for the request's employee.
        RequestAggregateDAO localReqAggDAO = null;

        try {
            final long detailLevel = 1L;
            localReqAggDAO = reqAggDAO == null ? getDAO(detailLevel) : reqAggDAO;
            final Request req = localReqAggDAO.getRequestByID(requestId, detailLevel).getAggregatedRequest();
            final ID orgID = TOCalcUtil.getCurrentOrgIDForEmployeeID(req.getEmployeeID());
            return Collections.singletonList(orgID);
        } finally {
            if (localReqAggDAO != null && reqAggDAO == null) {
                localReqAggDAO.cleanUp();
            }
        }
    }

    protected void invalidateRequestAndFireNotification(final RequestAggregate reqAgg,
                                                        final String comment, RequestAggregateDAO reqAggDAO) throws Exception {
        // The status is set and written under the system super user before the post-process hook,
        // so the notification fires only after the database update succeeded.
        reqAgg.setRequestStatus("invalid");
        reqAggDAO.updateRequest(reqAgg, comment, RequestUtil.getBPSuperUser());
        // fire only if DB is updated!
        invalidateRequestPostProcess(reqAggDAO.getDMO(), reqAgg, comment);
    }

    protected void invalidateRequestPostProcess(Jdmo jdmo, final RequestAggregate reqAgg, final String comment) throws BbmUpdateException {
        // Default: sends the invalid notification; the DMO argument is there for child overrides.
        fireReqStatusChangeNotificationIfNecessary("invalid", reqAgg);
    }

    public String invertSortDir(String sortDir) {
        // Expects " ASC " or " DESC " with the surrounding spaces, ignoring case; the assertion
        // only runs with assertions enabled. Anything other than " ASC " returns " ASC ", so " asc
        // " gives " DESC " while "ASC" without spaces gives " ASC ".
        assert (" ASC ".equalsIgnoreCase(sortDir) ||
                " DESC ".equalsIgnoreCase(sortDir)) : "sortDir != ASC or DESC";

        return sortDir.equalsIgnoreCase(" ASC ") ? " DESC " : " ASC ";
    }

    @Override
    public boolean isRequestEligibleForWaitlist(RequestAggregate reqAgg) throws BbmFinderException {
        return false;  //default implementation, this is supported by child managers
    }

    public boolean isProcessAllTimeRangePairs(RequestAggregate reqAgg) {
        // True only for pending time-off requests.
        boolean returnVal = false;
        //if request is time off and auto-approve case only
        if (reqAgg.isTimeOffRequest() && reqAgg.getRequestStatus().equals("pending"))
            returnVal = true;

        return returnVal;
    }

    /**
     * Auto accepts or rejects the withdrawal of an approved time off request, based on the auto-processing rules.
     *
     * @return true if the withdrawal was auto-processed
     */
    @Override
    public boolean _autoProcessWithdraw(RequestAggregate reqAgg, String comment, boolean loadedFromDB)
            throws BbmUpdateException, RmHardValidationException {

        // Auto-handles a withdrawal only for time-off requests eligible for the accept/reject
        // withdraw action; anything else returns false. Rules run once over the approved choice's
        // start and end. Ambiguous results (approve 1 and deny 4) return false with an info log,
        // approve 1 accepts the withdrawal, deny 4 rejects it with the first deny reason, and any
        // other result returns false.
        final String _method_ = "_autoProcessWithdraw";

        methodStart(_method_, reqAgg, comment);

        TORequest toRequest = null;
        if (reqAgg.isTimeOffRequest())
            toRequest = (TORequest) reqAgg;

        if (toRequest != null && toRequest.isEligibleForAcceptAndRejectWithdrawAction()) {
            comment = comment == null ? "" : comment;

            final String setterID = m_className + '.' + _method_;
            boolean cacheEnabled = false;

            try {
                cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

                final ValidationCache vc = reqAgg.getValidationCache();
                final Collection[] apprDenyValResults1 = new Collection[3];
                final Map ruleNameToValResultsMap = new HashMap(19);
                final TimeRange timeRange = new TimeRange(toRequest.getApprovedChoice().getStartDate(), toRequest.getApprovedChoice().getEndDate());
                final int[] apprDenyResult1 = runAutoProcessForTimeRange(toRequest.getEmployeeID(), timeRange, true, true, apprDenyValResults1, reqAgg, ruleNameToValResultsMap);

                if ((apprDenyResult1[ARRAY_INDEX_FOR_AUTO_APPROVE] == 1) && (apprDenyResult1[ARRAY_INDEX_FOR_AUTO_DENY] == 4)) {
                    m_cat.l7dInfo("APPROVE_DENY_AMBIGUOUS", new Object[]{reqAgg.getID()});
                    return false;        // means autoprocessing was not done
                }

                final StringBuffer commentBuf = new StringBuffer(comment);
                if (apprDenyResult1[ARRAY_INDEX_FOR_AUTO_APPROVE] == 1) {
                    commentBuf.append(RequestUtil.getLocalizedMsgInAppDefLocale("GEN_END_OF_SENTENCE_DELIM")
                            + RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_ACCEPTED"));
                    _acceptWithdrawOfApprovedRequestWorkFlow(reqAgg, null, commentBuf.toString(), true, loadedFromDB);
                    return true;
                } else if (apprDenyResult1[ARRAY_INDEX_FOR_AUTO_DENY] == 4) {
                    commentBuf.append("\n " + RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_REJECTED"));

                    // Only the first deny result is appended, so the deny slot must hold at least
                    // one result here.
                    final ValidationResult valResult = (ValidationResult)
                            apprDenyValResults1[ARRAY_INDEX_FOR_AUTO_DENY].iterator().next();

                    commentBuf.append("\n " + valResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(), vc.getTimeZoneForOrg()));
                    _rejectWithdrawOfApprovedRequestWorkFlow(reqAgg, commentBuf.toString(), true, loadedFromDB);
                    return true;
                } else
                    return false;        // means autoprocessing was not done
            } catch (RmHardValidationException e) {
                // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
                handleException(Priority.DEBUG, e);
                throw e;
            } catch (BbmUpdateException e) {
                m_cat.error(e, e);
                handleException(e);
                throw e;
            } catch (Exception e) {
                handleException(e);
                throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
            } finally {
                if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
                methodFinish();
            }
        }
        return false;        // means autoprocessing was not done
    }

    // === Accept/reject withdraw of approved requests workflow code ===
    protected void _acceptWithdrawOfApprovedRequestWorkFlow(final RequestAggregate reqAgg, final ID choiceID,
                                                            final String comment,
                                                            final boolean suppressPrivilegeChecking, final boolean loadedFromDB) throws Exception {
        if (_acceptWithdrawOfApprovedRequest(reqAgg, comment, suppressPrivilegeChecking, loadedFromDB)) ;
    }

    /**
     * Default for types without withdrawals: nothing happens and false is returned.
     */
    protected boolean _acceptWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
        return false;
    }

    protected void _rejectWithdrawOfApprovedRequestWorkFlow(final RequestAggregate reqAgg, final String comment, final boolean suppressPrivilegeChecking, final boolean loadedFromDB) throws Exception {
        if (_rejectWithdrawOfApprovedRequest(reqAgg, comment, suppressPrivilegeChecking, loadedFromDB)) ;
    }

    protected boolean _rejectWithdrawOfApprovedRequest(RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {
        return false;
    }

    @Override
    public boolean acceptWithdrawOfApprovedRequest(final RequestAggregate reqAgg, final String comment)
            throws RmHardValidationException, RmException {
        final String _method_ = "acceptWithdrawOfApprovedRequest";

        methodStart(_method_, reqAgg, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            // Eligibility is checked before the change, and ineligible requests return false
            // without error. The accept runs with privilege checking on and loadedFromDB false.
            if (!isEligibleForAcceptWithdrawOfApprovedRequest(reqAgg))
                return false; // return early

            return _acceptWithdrawOfApprovedRequest(reqAgg, comment, false, false);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    protected boolean isEligibleForAcceptWithdrawOfApprovedRequest(final RequestAggregate reqAgg)
            throws BbmFinderException {
        // implemented by child managers that support this
        return false;
    }

    protected boolean isEligibleForRejectWithdrawOfApprovedRequest(final RequestAggregate reqAgg)
            throws BbmFinderException {
        // implemented by child managers that support this
        return false;
    }

    @Override
    public boolean rejectWithdrawOfApprovedRequest(final RequestAggregate reqAgg, final String comment)
            throws RmHardValidationException, RmException {
        final String _method_ = "rejectWithdrawOfApprovedRequest";

        methodStart(_method_, reqAgg, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            // Same gate as accept: ineligible requests return false.
            if (!isEligibleForRejectWithdrawOfApprovedRequest(reqAgg))
                return false; // return early

            return _rejectWithdrawOfApprovedRequest(reqAgg, comment, false, false);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    /**
     * Default: withdrawal requests are not supported and nothing changes.
     */
    @Override
    public boolean requestWithdrawOfApprovedRequest(final RequestAggregate reqAgg, final String comment)
            throws BbmUpdateException, RmHardValidationException {
        // implemented by child managers that support this
        return false;
    }

    protected boolean isEligibleForCancelWithdrawOfApprovedRequest(final RequestAggregate reqAgg)
            throws BbmFinderException {
        return false;
    }

    @Override
    public boolean cancelWithdrawOfApprovedRequest(final RequestAggregate reqAgg, final String comment)
            throws RmHardValidationException, RmException {
        final String _method_ = "cancelWithdrawOfApprovedRequest";

        methodStart(_method_, reqAgg, comment);

        final String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;

        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);

            // Same gate and flags as accept and reject.
            if (!isEligibleForCancelWithdrawOfApprovedRequest(reqAgg))
                return false; // return early

            return _cancelWithdrawOfApprovedRequest(reqAgg, comment, false, false);
        } catch (RmHardValidationException e) {
            // Log Level = DEBUG, because RmHardValidationException is never expected in normal operation.
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            methodFinish();
        }
    }

    protected boolean _cancelWithdrawOfApprovedRequest(final RequestAggregate reqAgg, final String comment, final boolean suppressPrivilegeChecking, final boolean loadedFromDB) throws Exception {
        // implemented by child managers that support this
        return false;
    }

    // approve/waitlist/deny decision from the auto-processing rule engine results
    public String getDecisionBasedOnAutProcessRuleEngineResult(RequestAggregate currRequest, final int[] apprDenyResult1, final Collection[] apprDenyValResults1, boolean checkForWaitlist) throws BbmException {
        // Precedence: ambiguous (approve 1 and deny 4, unless ignored) stays pending; else approve
        // 1 gives approved; else waitlist if considered and allowed; else deny 4 gives denied;
        // else pending. Example: approve 1 and deny 4 with ignoreAmbiguousAutoProcessResults false
        // gives pending; approve not 1 and deny 4 with waitlisting allowed gives waitlist, so
        // waitlisting takes priority over denial.
        String requestStatus = "pending";

        if (!(ignoreAmbiguousAutoProcessResults(currRequest)) && (apprDenyResult1[ARRAY_INDEX_FOR_AUTO_APPROVE] == 1) && (apprDenyResult1[ARRAY_INDEX_FOR_AUTO_DENY] == 4)) {
            m_cat.l7dInfo("APPROVE_DENY_AMBIGUOUS", new Object[]{currRequest.getID()});
        } else if (apprDenyResult1[ARRAY_INDEX_FOR_AUTO_APPROVE] == 1)
            requestStatus = "approved";
        else if (checkForWaitlist && canRequestBeWaitlistedBasedOnValidations(apprDenyResult1, apprDenyValResults1))
            requestStatus = "waitlist";
        else if (apprDenyResult1[ARRAY_INDEX_FOR_AUTO_DENY] == 4)
            requestStatus = "denied";
        return requestStatus;
    }

    public TOHoursPerDayManager getTOHoursPerDayManager() throws BbmCreateException {

        // Each call asks the factory for a manager with null arguments.
        return RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null, null);
    }

    public TimeOffIntervalAllocationManager getTimeOffIntervalAllocationManager() throws BbmCreateException {

        return RmManagerFactory.getInstance(true).getTimeOffIntervalAllocationManager(null, null);
    }

    public TimeOffBiddingManager getTimeOffBiddingManager() throws BbmCreateException {

        return RmManagerFactory.getInstance(true).getTimeOffBiddingManager();
    }

    @Override
    public boolean isUserAuthorizedToViewPersonalRequests(User loggedInUser) {
        // Default lets any logged-in user view personal requests; child managers may restrict it.
        return true;
    }
}
