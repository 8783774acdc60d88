package com.obritix.ejb.rm.requests.swap.posting.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.posting.model.SSPostingCollection;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.requests.swap.posting.validation.AgentGoodStandingValidationRule;
import com.obritix.ejb.rm.requests.swap.posting.validation.SameShiftNotAlreadyPostedHV;
import com.obritix.ejb.rm.requests.swap.posting.validation.ShiftExistValidationRule;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Priority;

/**
 * The CRUD manager for {@link ShiftSwapPosting}.
 */
public class ShiftSwapPostingManagerEJB extends SessionEJBBase implements IShiftSwapPostingManager {
	/**
	 * Shared, static logging category that is returned by getCategory.
	 */
	private static Category m_cat = Log.initCategory(ShiftSwapPostingManagerEJB.class.getName());
	
	/** Fetch mode for getting all postings of swappable organizations. */
	protected static final int FETCHMODE_ALLPOSTINGS = 1;
	/** Fetch mode for getting the postings of the employee's own organization. */
	protected static final int FETCHMODE_MYORGPOSTINGS = 2;

	private final Validator m_agentGoodStandingValidationRule = new AgentGoodStandingValidationRule();
	private final Validator m_shiftExistValidationRule = new ShiftExistValidationRule();
	private final Validator m_sameShiftNotAlreadyPostedHV = new SameShiftNotAlreadyPostedHV();
	
	/** collection of validation rules for pickup. */
	private final Validator[] m_validatorsForPickup = { 
		m_agentGoodStandingValidationRule, 
		m_shiftExistValidationRule, 
	};

	/** collection of validation rules for update. */
	private final Validator[] m_validatorsForUpdate = { 
		m_agentGoodStandingValidationRule, 
		m_shiftExistValidationRule, 
	};

	/** collection of validation rules for create. */
	private final Validator[] m_validatorsForCreate = { 
		m_agentGoodStandingValidationRule, 
		m_shiftExistValidationRule, 
		m_sameShiftNotAlreadyPostedHV
	};

	/**
	 * Registers this bean's name with the base class, which methodStart and methodFinish use for
	 * tracing.
	 */
	public ShiftSwapPostingManagerEJB() {
		super.init(ShiftSwapPostingManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Posts the {@link ShiftSwapItem} to the swappable pool.
	 *
	 * @param ssPosting non-persisted instance to persist, must not be null.
	 * @return ID of object that was created.
	 * @exception BbmCreateException Thrown if error creating object in persistent store.
	 * @exception RmHardValidationException Thrown if there is a failure in the hard validation rules.
	 * @see com.obritix.ejb.bbm.base.BbmException
	 */
	public ID createShiftSwapPosting(ShiftSwapPosting ssPosting) throws BbmCreateException, RmHardValidationException {
		final String _method_ = "createShiftSwapPosting";
		methodStart(_method_, ssPosting);
		
		ShiftSwapItem item = ssPosting.getShiftSwapItem();
		// A posting without an item is rejected before any validator runs. The validators and the
		// ShiftID lookup below both read the item.
		if (item == null) {
			throw RequestUtil.createRmHardValidationException("SSP_NO_ITEM", m_cat);
		}
		
		ID postingId;
		ShiftSwapPostingDAO sspDAO = null;
		try {
			// Validation runs before the schedule lookup and the DAO are set up. A rejected
			// posting therefore opens no DAO and writes nothing.
			runHardValidatorsRaiseException(ssPosting, m_validatorsForCreate);

			/*
			 * retrieve the ShiftId of the published shift assignment in the item's time range,
			 * and set it in ShiftSwapItem before calling createObject()
			 */
			ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
			ShiftSwapItem ssi = ssPosting.getShiftSwapItem();
			Collection shiftAssign = sam.getPublishedEventsForWorkResourceByType(
				128,
				ssi.getEmployeeID(), ssi.getStartDate(), ssi.getEndDate());
			Iterator it = shiftAssign.iterator();
			// Only the first published assignment in the item's time range is used. If several are
			// returned, the rest are ignored. If none is returned, or the first has a null
			// ShiftID, the item keeps whatever ShiftID it already had.
			if (it.hasNext()) {
				ShiftAssignment sa = (ShiftAssignment) it.next();
				if (sa.getShiftID() != null)
					ssi.setShiftID(sa.getShiftID());
			}
			
			// This DAO is cleaned up in the finally block. It is assigned only after validation
			// succeeds, so the null check there covers the earlier failure paths.
			sspDAO = new ShiftSwapPostingDAO(1L);
			// The ShiftID must be set on the item before this call, so that it is stored with the
			// posting.
			postingId = sspDAO.createObject(ssPosting, false);
		} catch (BbmCreateException e) {
			m_cat.l7dError("CREATE_FAILURE", new String[] { "SHIFTSWAPPOSTING" });
			handleException(e);
			throw e;
		} catch (RmHardValidationException e) {
			// Hard validation failures are logged at debug level only and rethrown unchanged. They
			// are expected business outcomes, not store errors.
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (Exception e) {
			// Any other exception is wrapped as a BbmCreateException, so callers see only the
			// declared exception types.
			handleException(_method_, e, true);
			throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
		} finally {
			if (sspDAO != null)
				sspDAO.cleanUp();
			methodFinish();
		}
		
		return postingId;
	}

	/**
	 * Turns the first failing validation result into an RmHardValidationException. Returns
	 * normally only when every rule in the array passed.
	 */
	private void runHardValidatorsRaiseException(ShiftSwapPosting ssPosting, Validator[] validators) throws Exception {
		ValidationResult vr = runHardValidators(ssPosting, validators);
		if (vr != null) {
			throw RequestUtil.createRmHardValidationException(vr, m_cat);
		}
	}

	/**
	 * Runs hard validation on the collection of validation rules.
	 * @return null if successful (all rules passed), ValidationResult otherwise 
	 */
	private ValidationResult runHardValidators(ShiftSwapPosting ssPosting, Validator[] validators) throws Exception {
		ValidationResult vr = null;
		// Stops at the first rule that returns a non-null result. Array order therefore decides
		// which failure is reported. For example, if the agent is not in good standing, the
		// shift-existence rule never runs.
		for (int i = 0; i < validators.length; ++i) {
			vr = validators[i].validate(ssPosting);
			if (vr != null)
				break;
		}
		return vr;
	}


	/**
	 * Updates the shift posting.
	 *
	 * @param ssPosting persisted instance to save.
	 * @exception MultiUserException Thrown if a concurrency exception occurs.
	 * @exception BbmUpdateException Thrown if error updating object in persistent store.
	 * @exception RmHardValidationException Thrown if there is a failure in the hard validation rules.
	 * @see com.obritix.ejb.bbm.base.BbmException
	 */
	public void updateShiftSwapPosting(ShiftSwapPosting ssPosting) throws MultiUserException, BbmUpdateException, RmHardValidationException {
		final String _method_ = "updateShiftSwapPosting";
		methodStart(_method_, ssPosting);
		
		ShiftSwapPostingDAO sspDAO = null;
		try {
			runHardValidatorsRaiseException(ssPosting, m_validatorsForUpdate);
			
			sspDAO = new ShiftSwapPostingDAO(1L);
			sspDAO.updateSSPosting(ssPosting);
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (BbmUpdateException e) {
			m_cat.l7dError("UPDATE_FAILURE", new String[] { "SHIFTSWAPPOSTING" });
			handleException(e);
			throw e;
		} catch (MultiUserException e) {
			m_cat.l7dError("UPDATE_FAILURE", new String[] { "SHIFTSWAPPOSTING" });
			handleException(e);
			throw e;
		} catch (Exception e) {
			// Any unexpected exception is rethrown wrapped as a BbmUpdateException.
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		} finally {
			if (sspDAO != null) {
				sspDAO.cleanUp();
			}
			methodFinish();
		}
	}


	/**
	 * Deletes {@link ShiftSwapPosting}s in the swappable pool.
	 *
	 * @param colIDs a list, must not be null.
	 * @exception BbmRemoveException Thrown if error removing object from persistent store.
	 * @exception BbmFinderException Thrown if error retrieving object from persistent store.
	 * @exception RmHardValidationException Thrown if there is a failure in the hard validation rules.
	 * @see com.obritix.ejb.bbm.base.BbmException
	 */
	public void deleteShiftSwapPostings(Collection colIDs) throws BbmRemoveException, BbmFinderException, RmHardValidationException {
		final String _method_ = "deleteShiftSwapPostings";
		methodStart(_method_, colIDs);
		
		Collection itemIds = new ArrayList(colIDs.size());
		Collection postings = new ArrayList(colIDs.size());
		ShiftSwapPostingDAO sspDAO = null;
		DAOBase ssItemDAO = null;
		try {
			// retrieve postings from DB
			long detailLevel = 32769L;
			sspDAO = new ShiftSwapPostingDAO(detailLevel);
			// Both the postings and their item IDs are read first. The items can then be deleted
			// without a second lookup per posting.
			postings = sspDAO.findSSPostingsByIDs(colIDs, detailLevel);

			// collect shiftSwapItems to be deleted (so we don't have to go retrieve them again)
			for (Iterator itr = postings.iterator(); itr.hasNext();)
				itemIds.add(((ShiftSwapPosting) itr.next()).getFieldValue(4));

			// delete shift swap postings
			sspDAO.deleteObjects(colIDs);

			// delete shift swap posting items
			ssItemDAO = sspDAO.createChildDAO(0);
			// The posting rows are deleted first, then the item rows through the child DAO. The
			// DAO that created the child and the child itself are
			// each cleaned up in the finally block.
			ssItemDAO.deleteObjects(itemIds);
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (BbmFinderException e) {
			m_cat.error(e, e);
			handleException(e);
			throw e;
		} catch (BbmRemoveException e) {
			m_cat.error(e, e);
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			// Any unexpected exception is rethrown wrapped as a BbmRemoveException.
			throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
		} finally {
			if (sspDAO != null)
				sspDAO.cleanUp();
			if (ssItemDAO != null)
				ssItemDAO.cleanUp();
			methodFinish();
		}
	}


	/**
	 * Deletes a {@link ShiftSwapPosting} in the swappable pool.
	 *
	 * @param id ID to delete, must not be null.
	 * @exception BbmRemoveException Thrown if error removing object from persistent store.
	 * @exception BbmFinderException Thrown if error retrieving object from persistent store.
	 * @exception RmHardValidationException Thrown if there is a failure in the hard validation rules.
	 * @see com.obritix.ejb.bbm.base.BbmException
	 */
	public void deleteShiftSwapPosting(ID id) throws BbmRemoveException, BbmFinderException, RmHardValidationException {
		final String _method_ = "deleteShiftSwapPosting";
		methodStart(_method_, id);
		ShiftSwapPostingDAO dao = null;
		try {
			dao = new ShiftSwapPostingDAO(1L);
			dao.deleteSSPosting(id);
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (BbmRemoveException e) {
			m_cat.error(e, e);
			handleException(e);
			throw e;
		} catch (BbmFinderException e) {
			m_cat.error(e, e);
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Runs hard validation for work resource to be able to swap among a collection of 
	 * shift swap postings.  The given collection is returned unchanged.
	 * @param ssPostings must be a collection of {@link ShiftSwapPosting}.
	 * @param deleteIfHardValFails If true, deletes the postings that fail hard validation.
	 * @return a collection of {@link ShiftSwapPosting}.
	 */
	public Collection validateShiftSwapPostings(Collection ssPostings, boolean deleteIfHardValFails) throws RmHardValidationException, RmException {
		final String _method_ = "validateShiftSwapPostings";
		// Only the IDs of the postings are logged, not the full objects.
		methodStart(_method_, RmUtil.dumpIDsFromVOCollection(ssPostings));
		try {
			// Passing a null DAO makes the helper create its own DAO and clean it up itself.
			return _validateShiftSwapPostings(ssPostings, deleteIfHardValFails, null);
		} catch (RmHardValidationException e) {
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
			methodFinish();
		}
	}


	/**
	 * Runs hard validation for work resource to be able to swap among a collection of 
	 * shift swap postings.  The postings are loaded by ID and returned.
	 * @param ssPostingIDs Collection of posting IDs
	 * @param deleteIfHardValFails If true, deletes the postings that fail hard validation.
	 * @return a collection of {@link ShiftSwapPosting}.
	 */
	public Collection validateShiftSwapPostingsByIDs(Collection ssPostingIDs, boolean deleteIfHardValFails)
		throws RmHardValidationException, RmException
	{
		final String _method_ = "validateShiftSwapPostingsByIDs";
		methodStart(_method_, RmUtil.dumpCommaSeparated(ssPostingIDs, new Boolean(deleteIfHardValFails)));
		ShiftSwapPostingDAO sspDAO = null;
		try {
			long detailLevel = 32769L;
			sspDAO = new ShiftSwapPostingDAO(detailLevel);
			// retrieve postings from DB
			Collection ssPostings = sspDAO.findSSPostingsByIDs(ssPostingIDs, detailLevel);
			// use existing code to validate them
			return _validateShiftSwapPostings(ssPostings, deleteIfHardValFails, sspDAO);
		} catch (RmHardValidationException e) {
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
			if (sspDAO != null)
				sspDAO.cleanUp();
			methodFinish();
		}
	}


	/**
	 * @param ssPostings ShiftSwapPostings to validate
	 * @param deleteIfHardValFails Whether to delete posting if hard val fails
	 * @param sspDAO ShiftSwapPostingDAO to use; if null, one is created and cleaned up here
	 */
	private Collection _validateShiftSwapPostings(Collection ssPostings, boolean deleteIfHardValFails, ShiftSwapPostingDAO sspDAO) throws Exception {
		// Remember whether the caller passed a DAO. Only a DAO created here is cleaned up in the
		// finally block; a caller-supplied DAO stays open and remains the caller's to clean up.
		boolean sspDAONeedsCreate = sspDAO == null;
		try {
			Collection ssPostingIDsForDel = new ArrayList(ssPostings.size());
			
			for (Iterator iter = ssPostings.iterator(); iter.hasNext();) {
				ShiftSwapPosting ssPosting = (ShiftSwapPosting) iter.next();
				// Each posting runs the pickup rules, which check good standing and shift
				// existence but not duplicate posting. A failure here only marks the posting for
				// deletion; it never throws RmHardValidationException for that posting.
				ValidationResult hardValResult = runHardValidators(ssPosting, m_validatorsForPickup);
				if (hardValResult != null) {
					// fails validation...collect to remove
					ssPostingIDsForDel.add(ssPosting.getID());
				}
			}
			
			// Remove from postings
			if (!ssPostingIDsForDel.isEmpty() && deleteIfHardValFails) {
				// A DAO is created lazily, only when there is something to delete and deletion was
				// requested. When nothing fails, or deleteIfHardValFails is false, no DAO is
				// opened and nothing is written.
				sspDAO = (sspDAO == null ? new ShiftSwapPostingDAO(1L) : sspDAO);
				sspDAO.deleteObjects(ssPostingIDsForDel);
			}

			// The input collection is returned as given, including any postings that failed
			// validation and were just deleted. Callers that need only valid postings must filter
			// the result themselves.
			return ssPostings;
		} finally {
			if (sspDAONeedsCreate && sspDAO != null)
				sspDAO.cleanUp();
		}
	}


	/**	
	 * Looks up the shift posting for a given posting ID.
	 * 
	 * @param postingID the id we want to look up
	 * @param detailLevel detail level of element.
	 * @return {@link ShiftSwapPosting}
	 * @exception BbmFinderException Thrown if error retrieving object from persistent store.
	 * @exception RmHardValidationException Thrown if there is a failure in the hard validation rules.
	 * @see com.obritix.ejb.bbm.base.BbmException
	 */
	public ShiftSwapPosting findShiftSwapPostingById(ID postingID, long detailLevel) 
			throws BbmFinderException, RmHardValidationException {
		final String _method_ = "findShiftSwapPostingById";
		methodStart(_method_, postingID);
		ShiftSwapPostingDAO dao = null;
		try {
			dao = new ShiftSwapPostingDAO(detailLevel);
			// The posting is loaded at the detail level the caller requested.
			ShiftSwapPosting posting = (ShiftSwapPosting)dao.getObjectByID(postingID);

			return posting;
		} catch (RmHardValidationException e) {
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
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.swap.posting.ejb.IShiftSwapPostingManager#findShiftSwapPostingsByEmployee(com.obritix.common.datatypes.ID, long, int, boolean)
	 */
	public SSPostingCollection findShiftSwapPostingsByEmployee(ID empId, long detailLevel, int chunkSize, boolean fetchPartial)
		throws BbmFinderException, RmHardValidationException 
	{
		final String _method_ = "findShiftSwapPostingsByEmployee";
		methodStart(_method_, empId, new Integer(chunkSize));
		ShiftSwapPostingDAO ssPostingDAO = null;
		try {
			List postingIDs = Collections.EMPTY_LIST;
			Collection postings = Collections.EMPTY_LIST;
			ssPostingDAO = new ShiftSwapPostingDAO(detailLevel);
			// A chunkSize of -1 means no pagination: every matching posting is loaded in one call.
			// Any other value loads all IDs, but fetches full postings only for the first page.
			boolean paginationEnabled = (chunkSize != -1);
			if (paginationEnabled) {
				postingIDs = ssPostingDAO.findSSPostingIDsByEmployee(empId, fetchPartial);
				if (!postingIDs.isEmpty()) {
					// don't fetch more than chunkSize
					int numOfPostings = (postingIDs.size() < chunkSize ? postingIDs.size() : chunkSize);
					postings = ssPostingDAO.findSSPostingsByIDs(postingIDs.subList(0,numOfPostings), detailLevel);
				}
			} else {
				// no pagination
				postings = ssPostingDAO.findSSPostingsByEmployee(empId, detailLevel, fetchPartial);
			}
			// Without pagination, postingIDs stays the empty list, so the result carries postings
			// but no ID list. With pagination and no IDs found, both lists are empty.
			return new SSPostingCollection(postingIDs, postings, chunkSize);
		} catch (RmHardValidationException e) {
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
			if (ssPostingDAO != null)
				ssPostingDAO.cleanUp();
			methodFinish();
		}
 	}
	
	/* (non-Javadoc)
	 * @see IShiftSwapPostingManager#findShiftSwapPostingIDsByEmployee(com.obritix.common.datatypes.ID, boolean)
	 */	
	public Collection findShiftSwapPostingIDsByEmployee(ID empId, boolean fetchPartial) throws BbmFinderException, RmHardValidationException
	{
		final String _method_ = "findShiftSwapPostingIDsByEmployee";
		methodStart(_method_, empId);
		ShiftSwapPostingDAO sspDAO = null;
		try {
			sspDAO = new ShiftSwapPostingDAO(1L);
			return sspDAO.findSSPostingIDsByEmployee(empId, fetchPartial);
		} catch (RmHardValidationException e) {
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
			if (sspDAO != null)
				sspDAO.cleanUp();
			methodFinish();
		}
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.swap.posting.ejb.IShiftSwapPostingManager#findShiftSwapPostingsByOrg(com.obritix.common.datatypes.ID, long, int)
	 */
	public SSPostingCollection findShiftSwapPostingsByOrg(ID orgId, long detailLevel, int chunkSize) 
		throws BbmFinderException, RmHardValidationException
	{
		final String _method_ = "findShiftSwapPostingsByOrg";
		methodStart(_method_, orgId, new Integer(chunkSize));
		ShiftSwapPostingDAO sspDAO = null;
		try {
			List postingIDs = Collections.EMPTY_LIST;
			Collection postings = Collections.EMPTY_LIST;
			sspDAO = new ShiftSwapPostingDAO(detailLevel);
			// Same paging rule as findShiftSwapPostingsByEmployee. A chunkSize of -1 loads
			// everything; otherwise only the first chunkSize postings are fetched, and the full ID
			// list is kept for later pages.
			if (chunkSize != -1) {
				// paginate
				postingIDs = sspDAO.findSSPostingIDsByOrg(orgId);
				if (!postingIDs.isEmpty()) {
					// don't fetch more than page size
					int numOfPostings = (postingIDs.size() < chunkSize ? postingIDs.size() : chunkSize);
					postings = sspDAO.findSSPostingsByIDs(postingIDs.subList(0,numOfPostings), detailLevel);
				}
			} else {
				// no pagination
				postings = sspDAO.findSSPostingsByOrg(orgId, detailLevel);
			}
			return new SSPostingCollection(postingIDs, postings, chunkSize);
		} catch (RmHardValidationException e) {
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
			if (sspDAO != null)
				sspDAO.cleanUp();
			methodFinish();
		}
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.swap.posting.ejb.IShiftSwapPostingManager#findShiftSwapPostingIDsByOrg(com.obritix.common.datatypes.ID)
	 */
	public Collection findShiftSwapPostingIDsByOrg(ID orgID) throws BbmFinderException, RmHardValidationException {
		final String _method_ = "findShiftSwapPostingIDsByOrg";
		methodStart(_method_, orgID);
		ShiftSwapPostingDAO sspDAO = null;
		try {
			sspDAO = new ShiftSwapPostingDAO(1L);
			return sspDAO.findSSPostingIDsByOrg(orgID);
		} catch (RmHardValidationException e) {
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
			if (sspDAO != null)
				sspDAO.cleanUp();
			methodFinish();
		}
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.swap.posting.ejb.IShiftSwapPostingManager#findShiftSwapPostingsByCampaign(com.obritix.common.datatypes.ID, long, int)
	 */
	public SSPostingCollection findShiftSwapPostingsByCampaign(ID campaignID, long detailLevel, int chunkSize) throws BbmFinderException, RmHardValidationException {
		final String _method_ = "findShiftSwapPostingsByCampaign";
		methodStart(_method_, campaignID, new Integer(chunkSize));
		ShiftSwapPostingDAO sspDAO = null;
		try {
			List postingIDs = Collections.EMPTY_LIST;
			Collection postings = Collections.EMPTY_LIST;
			
			sspDAO = new ShiftSwapPostingDAO(detailLevel);
			// Same paging rule as the other finders. A chunkSize of -1 loads everything; otherwise
			// the first chunkSize postings are fetched, and the full ID list is kept.
			if (chunkSize != -1) {
				// paginate
				postingIDs = sspDAO.findSSPostingIDsByCampaign(campaignID);
				if (!postingIDs.isEmpty()) {
					// don't fetch more than page size
					int numOfPostings = (postingIDs.size() < chunkSize ? postingIDs.size() : chunkSize);
					postings = sspDAO.findSSPostingsByIDs(postingIDs.subList(0,numOfPostings), detailLevel);
				}
			} else {
				// no pagination
				postings = sspDAO.findSSPostingsByCampaign(campaignID, detailLevel);
			}
			return new SSPostingCollection(postingIDs, postings, chunkSize);
		} catch (RmHardValidationException e) {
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
			if (sspDAO != null)
				sspDAO.cleanUp();
			methodFinish();
		}
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.swap.posting.ejb.IShiftSwapPostingManager#findShiftSwapPostingIDsByCampaign(com.obritix.common.datatypes.ID)
	 */
	public Collection findShiftSwapPostingIDsByCampaign(ID campaignID) throws BbmFinderException, RmHardValidationException {
		final String _method_ = "findShiftSwapPostingIDsByCampaign";
		methodStart(_method_, campaignID);
		ShiftSwapPostingDAO sspDAO = null;
		try {
			sspDAO = new ShiftSwapPostingDAO(1L);
			return sspDAO.findSSPostingIDsByCampaign(campaignID);
		} catch (RmHardValidationException e) {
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
			if (sspDAO != null)
				sspDAO.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Collects postings across every work resource assignment that the employee has from now on,
	 * one query per assignment. fetchMode must be FETCHMODE_ALLPOSTINGS or
	 * FETCHMODE_MYORGPOSTINGS; any other value throws IllegalArgumentException on the first
	 * assignment. If there are no assignments, the result is empty and the mode is never checked.
	 */
	protected SSPostingCollection findShiftSwapPostingsForEmpOrgByMode(
		ID empID, 
		long detailLevel, 
		int chunkSize, 
		int fetchMode,
		boolean fetchPartial)
		throws Exception
	{
		ShiftSwapPostingDAO ssPostingDAO = null;
		try {
			List postingIDs = new ArrayList();
			Collection postings = new ArrayList();
			// A null end date makes the assignment lookup open-ended from now.
			Collection wrAssignments = ValidationUtil.getWorkResAssnWithTZForWRID(empID, new Date(), null);
			ssPostingDAO = new ShiftSwapPostingDAO(detailLevel);
			boolean paginationEnabled = (chunkSize != -1);
			// IDs from successive assignments are appended without removing duplicates. A posting
			// that matches more than one assignment window can therefore appear more than once.
			for (Iterator wrAssnsIter = wrAssignments.iterator(); wrAssnsIter.hasNext();) {
				WorkResourceAssignment wrAssn = (WorkResourceAssignment) wrAssnsIter.next();
				ID empOrgID = wrAssn.getOrganizationID();
				Collection swappableOrgIDs = null;
				switch (fetchMode) {
					case FETCHMODE_ALLPOSTINGS :
						swappableOrgIDs = ShiftSwapRequestUtil.getSwappableOrgIDsForOrg(empOrgID);
						if (swappableOrgIDs.isEmpty()) {
							// can't trade with anyone, so continue to the next assignment
							continue;
						}
						break;
					case FETCHMODE_MYORGPOSTINGS :
						// In my-org mode, an assignment whose organization cannot swap with itself
						// contributes nothing.
						if (!ShiftSwapRequestUtil.canOrg1SwapWithOrg2(empOrgID, empOrgID, null)) {
							continue;
						}
						break;
					default :
						throw new IllegalArgumentException("fetchMode = " + fetchMode);
				}
				if (paginationEnabled) {
					switch (fetchMode) {
						case FETCHMODE_ALLPOSTINGS :
							postingIDs.addAll(ssPostingDAO.findAllSSPostingIDsForEmp(empID, 
								swappableOrgIDs, wrAssn.getStartTime(), wrAssn.getEndTime(), fetchPartial));
							break;
						case FETCHMODE_MYORGPOSTINGS :
							postingIDs.addAll(ssPostingDAO.findSSPostingIDsForMyOrg(empID, 
								empOrgID, wrAssn.getStartTime(), wrAssn.getEndTime(), fetchPartial));
							break;
					}
				} else {
					switch (fetchMode) {
						case FETCHMODE_ALLPOSTINGS :
							postings.addAll(ssPostingDAO.findAllSSPostingsForEmp(
								empID, swappableOrgIDs, wrAssn.getStartTime(), wrAssn.getEndTime(), detailLevel, fetchPartial));
							break;
						case FETCHMODE_MYORGPOSTINGS :
							postings.addAll(ssPostingDAO.findSSPostingsForMyOrg(empID, 
								empOrgID, wrAssn.getStartTime(), wrAssn.getEndTime(), detailLevel, fetchPartial));
							break;
					}
				}
			} // for
			// The page is cut only after IDs from all assignments have been gathered. The first
			// chunkSize IDs follow assignment order, not any global order across assignments.
			if (paginationEnabled && !postingIDs.isEmpty()) {
				switch (fetchMode) {
					case FETCHMODE_ALLPOSTINGS :
					case FETCHMODE_MYORGPOSTINGS :
						if (!postingIDs.isEmpty()) {
							// don't fetch more than page size
							int numOfPostings = (postingIDs.size() < chunkSize ? postingIDs.size() : chunkSize);
							postings = ssPostingDAO.findSSPostingsByIDs(postingIDs.subList(0,numOfPostings), detailLevel);
						}
				}
			}
			return new SSPostingCollection(postingIDs, postings, chunkSize);
		} finally {
			if (ssPostingDAO != null) {
				ssPostingDAO.cleanUp();
			}
		}
	}

	/* (non-Javadoc)
	 * @see IShiftSwapPostingManager#findAllShiftSwapPostings(com.obritix.common.datatypes.ID, long, int, boolean)
	 */
	public SSPostingCollection findAllShiftSwapPostings(ID empID, long detailLevel, int chunkSize, boolean fetchPartial) throws BbmFinderException, RmHardValidationException {
		final String _method_ = "findAllShiftSwapPostings";
		methodStart(_method_, empID, new Integer(chunkSize));
		try {
			return findShiftSwapPostingsForEmpOrgByMode(empID, detailLevel, chunkSize, FETCHMODE_ALLPOSTINGS, fetchPartial);
		} catch (RmHardValidationException e) {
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
			methodFinish();
		}
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.swap.posting.ejb.IShiftSwapPostingManager#findShiftSwapPostingsForMyOrg(com.obritix.common.datatypes.ID, long, int, boolean)
	 */
	public SSPostingCollection findShiftSwapPostingsForMyOrg(ID workResID, long detailLevel, int chunkSize, boolean fetchPartial) 
		throws BbmFinderException, RmHardValidationException {
		final String _method_ = "findShiftSwapPostingsForMyOrg";
		methodStart(_method_, workResID, new Integer(chunkSize));
		try {
			return findShiftSwapPostingsForEmpOrgByMode(workResID, detailLevel, chunkSize, FETCHMODE_MYORGPOSTINGS, fetchPartial);
		} catch (RmHardValidationException e) {
			handleException(Priority.DEBUG, e);
			throw e;
		} catch (BbmFinderException e) {
			m_cat.error(e, e);
			handleException(_method_, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		} finally {
			methodFinish();
		}
	}


	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.swap.posting.ejb.IShiftSwapPostingManager#findShiftSwapPostingsForMyCampaign(com.obritix.common.datatypes.ID, long, int, boolean)
	 */
	public SSPostingCollection findShiftSwapPostingsForMyCampaign(ID workResID, long detailLevel, int chunkSize, boolean fetchPartial) 
		throws BbmFinderException, RmHardValidationException 
	{
		final String _method_ = "findShiftSwapPostingsForMyCampaign";
		methodStart(_method_, workResID, new Integer(chunkSize));
		ShiftSwapPostingDAO ssPostingDAO = null;
		try {
			Date currDate = new Date();
			Collection wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID(workResID, currDate, currDate);
			// work resource can only belong to one organization at any one time
			if (wrAssns.size() != 1) { 
				throw new IllegalStateException("wrAssns.size() != 1 for workRes.  size, workResID = : " 
					+ wrAssns.size() + ',' + workResID);
			}
			ID empOrgID = ((WorkResourceAssignment) wrAssns.iterator().next()).getOrganizationID();
			Collection swappableOrgIDs = ShiftSwapRequestUtil.getSwappableOrgIDsForOrg(empOrgID);
			if (swappableOrgIDs.isEmpty()) {
				// An organization with no swap partners returns an empty result at once, without
				// opening a DAO.
				return new SSPostingCollection(Collections.EMPTY_LIST, Collections.EMPTY_LIST, chunkSize);
			}
			
			ssPostingDAO = new ShiftSwapPostingDAO(detailLevel);
			List postingIDs = new ArrayList(32);
			Collection postings = new ArrayList(32);
			if (chunkSize != -1) {
				// paginate
				postingIDs.addAll(ssPostingDAO.findSSPostingIDsForMyCampaign(workResID, currDate, null, swappableOrgIDs, fetchPartial));
				if (!postingIDs.isEmpty()) {
					// don't retrieve more than pagesize.
					int numOfPosting = (postingIDs.size() < chunkSize ? postingIDs.size() : chunkSize);
					postings = ssPostingDAO.findSSPostingsByIDs(postingIDs.subList(0,numOfPosting), detailLevel);
				}
			}
			else {
				// no pagination
				postings.addAll(ssPostingDAO.findSSPostingsForMyCampaign(workResID, currDate, null, swappableOrgIDs, detailLevel, fetchPartial));
			}
			return new SSPostingCollection(postingIDs, postings, chunkSize);
		} catch (RmHardValidationException e) {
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
			if (ssPostingDAO != null)
				ssPostingDAO.cleanUp();
			methodFinish();
		}
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.swap.posting.ejb.IShiftSwapPostingManager#findShiftSwapPostingIDsFromEmps(com.obritix.common.datatypes.ID, java.util.Collection, java.util.Date, java.util.Date)
	 */
	public List findShiftSwapPostingIDsFromEmps(
		ID empID, 
		Collection postingsFromEmpIDs, 
		Date start, 
		Date end)
		throws BbmFinderException, RmHardValidationException 
	{
		final String _method_ = "findShiftSwapPostingIDsFromEmps";
		methodStart(_method_, empID, postingsFromEmpIDs, start, end);
		ShiftSwapPostingDAO sspDAO = null;
		try {
			sspDAO = new ShiftSwapPostingDAO(1L);
			// Each assignment that overlaps start to end is queried separately. Assignments whose
			// organization has no swap partners are skipped.
			Collection wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID(empID, start, end);
			List sspIDs = new ArrayList();
			for (Iterator wrAssnsIter = wrAssns.iterator(); wrAssnsIter.hasNext();) {
				WorkResourceAssignment wrAssn = (WorkResourceAssignment) wrAssnsIter.next();
				Collection swappableOrgIDs = ShiftSwapRequestUtil.getSwappableOrgIDsForOrg(wrAssn.getOrganizationID());
				if (swappableOrgIDs.size() == 0) {
					continue;
				}
				Date effectStart = wrAssn.getStartTime();
				Date effectEnd = wrAssn.getEndTime(); 
				// get effective from time & to time of the assignment for op
				sspIDs.addAll(sspDAO.findSSPostingIDsFromSwappableEmps(
					empID, 
					swappableOrgIDs, 
					postingsFromEmpIDs, 
					(effectStart.after(start) ? effectStart : start), 
					(effectEnd.before(end) ? effectEnd: end)));
			} // iterator of wr assignments
			// IDs are appended per assignment with no duplicate removal.
			return sspIDs;
		} catch (RmHardValidationException e) {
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
			if (sspDAO != null)
				sspDAO.cleanUp();
			methodFinish();
		}
	}

	/**
	 * @see com.obritix.ejb.rm.requests.swap.posting.ejb.IShiftSwapPostingManager#findNextShiftSwapPostings(List, long)
	 */
	public Collection findNextShiftSwapPostings(List ssPostingIDs, long detailLevel) throws BbmFinderException, RmHardValidationException {
		final String _method_ = "findNextShiftSwapPosting";
		methodStart(_method_, ssPostingIDs);
		ShiftSwapPostingDAO ssPostingDAO = null;
		try {
			ssPostingDAO = new ShiftSwapPostingDAO(detailLevel);
			// Loads full postings for an arbitrary ID list. It is typically used with a sublist of
			// the IDs that a paginated finder returned, to fetch the next page.
			return ssPostingDAO.findSSPostingsByIDs(ssPostingIDs, detailLevel);
		} catch (RmHardValidationException e) {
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
			if (ssPostingDAO != null) {
				ssPostingDAO.cleanUp();
			}
			methodFinish();
		}
	}
}
