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
import com.obritix.ejb.rm.requests.swap.posting.validation.PostedShiftContainsFlexTOHV;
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
 * Implementation of EJB which manages shiftswap postings.
 */
public class ShiftSwapPostingManagerEJB extends SessionEJBBase implements IShiftSwapPostingManager {


  public ShiftSwapPostingManagerEJB() {
    super.init(ShiftSwapPostingManagerEJB.class.getName());
  }

  /**
   * Standard component Logger
   *
   */
  private static Category m_cat = Log.initCategory(ShiftSwapPostingManagerEJB.class.getName());

  /**
   * Finder modes
   */
  protected static final int FETCHMODE_ALLPOSTINGS  = 1;
  /**
   * These modes are accepted only by the shared org finder. Any other value makes it throw an
   * illegal argument exception.
   */
  protected static final int FETCHMODE_MYORGPOSTINGS = 2;

  /**
   * Validators
   */
  private final Validator m_agentGoodStandingValidationRule = new AgentGoodStandingValidationRule();
  private final Validator m_shiftExistValidationRule = new ShiftExistValidationRule();
  private final Validator m_sameShiftNotAlreadyPostedHV = new SameShiftNotAlreadyPostedHV();
  private final Validator m_postedShiftContainsFlexTOHV = new PostedShiftContainsFlexTOHV();

  /**
   * The pickup and update sets are identical, and both leave out the same-shift-already-posted
   * rule that only creation applies. Order matters because validation stops at the first failing
   * rule: good standing is checked first, then shift existence, then the flex time-off rule.
   */
  private final Validator[] m_validatorsForPickup = new Validator[] {m_agentGoodStandingValidationRule
                        , m_shiftExistValidationRule, m_postedShiftContainsFlexTOHV};
  private final Validator[] m_validatorsForUpdate = new Validator[] {m_agentGoodStandingValidationRule
                        , m_shiftExistValidationRule, m_postedShiftContainsFlexTOHV};
  private final Validator[] m_validatorsForCreate = new Validator[] {m_agentGoodStandingValidationRule
                        , m_shiftExistValidationRule, m_sameShiftNotAlreadyPostedHV
                        , m_postedShiftContainsFlexTOHV};

  /**
   * @return <code>Category</code> component logger
   */
  @Override
  protected Category getCategory() {
    return m_cat;
  }

  /**
   * Create a ShiftSwapPosting
   */
  @Override
  public ID createShiftSwapPosting(ShiftSwapPosting ssPosting)
    throws BbmCreateException, RmHardValidationException
  {
    String _method_ = "createShiftSwapPosting";
    methodStart(_method_, ssPosting);
    // The item is required both by the shift lookup and by the DAO insert, so a missing item is
    // rejected before any DAO is opened.
    ShiftSwapItem item = ssPosting.getShiftSwapItem();
    // this is not possible
    if (item == null) {
      throw RequestUtil.createRmHardValidationException("SSP_NO_ITEM", m_cat);
    }

    ShiftSwapPostingDAO sspDAO = null;
    ID postingId = null;
    try {
      // validate
      runHardValidatorsRaiseException(ssPosting, m_validatorsForCreate);
      // find shift IDs to populate new value for this object.shiftID
      ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
      ShiftSwapItem ssi = ssPosting.getShiftSwapItem();
      // Only the first published assignment returned for the item's employee and date range is
      // used; any further assignments are ignored. If none is found, or the first has no shift ID,
      // the item keeps the shift ID it arrived with.
      Collection shiftAssign = sam.getPublishedEventsForWorkResourceByType(128, ssi.getEmployeeID(),
                                                                           ssi.getStartDate(), ssi.getEndDate());
      Iterator it = shiftAssign.iterator();
      if (it.hasNext()) {
        ShiftAssignment sa = (ShiftAssignment) it.next();
        if (sa.getShiftID() != null) {
          ssi.setShiftID(sa.getShiftID());
        }
      }
      // continue with creation
      sspDAO = new ShiftSwapPostingDAO(1L);
      // The DAO is created only after validation and the schedule lookup succeed. The finally
      // block therefore checks for null before cleaning it up.
      postingId = sspDAO.createObject(ssPosting, false);
    } catch (BbmCreateException e) {
      m_cat.l7dError("CREATE_FAILURE", new String[] {"SHIFTSWAPPOSTING"});
      handleException(e);
      throw e;
    } catch (RmHardValidationException e) {
      // Hard validation failures are expected outcomes, so they are logged at debug level and
      // passed on unchanged.
      handleException(Priority.DEBUG, e);
      throw e;
    } catch (Exception e) {
      handleException(_method_, e, true);
      throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
    } finally {
      if (sspDAO != null) {
        sspDAO.cleanUp();
      }
      methodFinish();
    }

    return postingId;
  }

  /**
   * Run the specified hard validators, raising an exception if any fails.
   * @param ssPosting The posting to validate
   * @param validators Validators to run
   * @throws Exception If any validation fails
   */
  private void runHardValidatorsRaiseException(ShiftSwapPosting ssPosting, Validator[] validators) throws Exception {
    // A null result means every validator passed. Any non-null result is turned into a hard
    // validation exception carrying that first failure.
    ValidationResult vr = runHardValidators(ssPosting, validators);
    if (vr != null) {
      throw RequestUtil.createRmHardValidationException(vr, m_cat);
    }
  }

  /**
   * Run the specified validators, returning the first determined hard validation, if any.
   * This does not check soft validations.
   * @param ssPosting The posting to validate
   * @param validators Validators to run
   * @return <code>ValidationResult</code> if any hard validation fails, null otherwise
   */
  private ValidationResult runHardValidators(ShiftSwapPosting ssPosting, Validator[] validators) throws Exception {
    // Stops at the first validator that returns a result, so later rules never run and only one
    // failure is reported. An empty validator array returns null, which callers treat as passing.
    ValidationResult vr = null;
    for (int i = 0; i < validators.length; i++) {
      vr = validators[i].validate(ssPosting);
      if (vr != null) {
        break;
      }
    }
    return vr;
  }

  /**
   * Update a ShiftSwapPosting
   */
  @Override
  public void updateShiftSwapPosting(ShiftSwapPosting ssPosting)
    throws MultiUserException, BbmUpdateException, RmHardValidationException
  {
    String _method_ = "updateShiftSwapPosting";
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
      m_cat.l7dError("UPDATE_FAILURE", new String[] {"SHIFTSWAPPOSTING"});
      handleException(e);
      throw e;
    } catch (MultiUserException e) {
      m_cat.l7dError("UPDATE_FAILURE", new String[] {"SHIFTSWAPPOSTING"});
      handleException(e);
      throw e;
    } catch (Exception e) {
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
   * Delete given shift swap postings
   */
  @Override
  public void deleteShiftSwapPostings(Collection<ID> colIDs)
    throws BbmRemoveException, BbmFinderException, RmHardValidationException
  {
    String _method_ = "deleteShiftSwapPostings";
    methodStart(_method_, colIDs);
    // Both collections are sized from the input, so a null colIDs fails here, before the try block
    // and its exception wrapping.
    Collection<ID> itemIds = new ArrayList<ID>(colIDs.size());
    Collection<ShiftSwapPosting> postings = new ArrayList<ShiftSwapPosting>(colIDs.size());
    ShiftSwapPostingDAO sspDAO = null;
    DAOBase ssItemDAO = null;
    try {
      // delete the shift swap items of the given postings
      long detailLevel = 32769L;
      sspDAO = new ShiftSwapPostingDAO(detailLevel);
      postings = sspDAO.findSSPostingsByIDs(colIDs, detailLevel);
      Iterator<ShiftSwapPosting> itr = postings.iterator();
      ShiftSwapPosting ssp;
      while (itr.hasNext()) {
        ssp = itr.next();
        // Only the value in field 4 of each posting is collected, and it is cast to ID. The
        // deletion below runs on those collected IDs through a child DAO, not on colIDs.
        itemIds.add((ID) ssp.getFieldValue(4));
      }
      // got all the shift item ids now
      ssItemDAO = sspDAO.createChildDAO(0);
      // If none of the given IDs match a posting, itemIds is empty and an empty collection is
      // passed to the delete.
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
      throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
    } finally {
      // The parent and child DAOs are cleaned up separately. The child is only created after the
      // lookup succeeds, so it can still be null here.
      if (sspDAO != null) {
        sspDAO.cleanUp();
      }

      if (ssItemDAO != null) {
        ssItemDAO.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Delete the given shift swap posting
   */
  @Override
  public void deleteShiftSwapPosting(ID id)
    throws BbmRemoveException, BbmFinderException, RmHardValidationException
  {
    String _method_ = "deleteShiftSwapPosting";
    methodStart(_method_, id);
    ShiftSwapPostingDAO dao = null;
    try {
      // The whole delete is handed to the DAO's posting-specific delete, unlike the batch delete
      // above, which works through a child DAO.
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
      if (dao != null) {

        dao.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Validate a set of ShiftSwapPostings. Deletes the postings that do not pass validation if
   * <code>deleteIfHardValFails</code> is set.
   */
  @Override
  public Collection<ShiftSwapPosting> validateShiftSwapPostings(Collection<ShiftSwapPosting> ssPostings, boolean deleteIfHardValFails)
    throws RmHardValidationException, RmException
  {
    String _method_ = "validateShiftSwapPostings";
    methodStart(_method_, RmUtil.dumpIDsFromVOCollection(ssPostings));
    try {
      // Passing null makes the helper create and clean up its own DAO, and only if a deletion is
      // needed.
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
    }
  }

  /**
   * Validate a set of ShiftSwapPostings given their IDs. Deletes the postings that do not pass
   * validation if <code>deleteIfHardValFails</code> is set.
   */
  @Override
  public Collection validateShiftSwapPostingsByIDs(Collection<ID> ssPostingIDs, boolean deleteIfHardValFails)
    throws RmHardValidationException, RmException
  {
    String _method_ = "validateShiftSwapPostingsByIDs";
    methodStart(_method_, RmUtil.dumpCommaSeparated(ssPostingIDs, Boolean.valueOf(deleteIfHardValFails)));
    ShiftSwapPostingDAO sspDAO = null;
    try {
      long detailLevel = 32769L;
      sspDAO = new ShiftSwapPostingDAO(detailLevel);
      Collection<ShiftSwapPosting> ssPostings = sspDAO.findSSPostingsByIDs(ssPostingIDs, detailLevel);
      // The DAO used for the lookup is reused for any deletion. This method's finally block cleans
      // it up, not the helper.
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
      if (sspDAO != null) {
        sspDAO.cleanUp();
      }
    }
  }

  /**
   * Validate a set of ShiftSwapPostings, deleting any that do not pass validation & the deleteIfHardValFails
   * flag is set to true
   *
   * @param ssPostings The shiftswap postings to be validated
   * @param deleteIfHardValFails Whether to delete any shiftswap posting if it fails validation
   * @param sspDAO <code>null</code> or <code>ShiftSwapPostingDAO</code>
   * @return The original collection of shiftswap postings
   */
  private Collection<ShiftSwapPosting> _validateShiftSwapPostings(Collection<ShiftSwapPosting> ssPostings,
      boolean deleteIfHardValFails, ShiftSwapPostingDAO sspDAO) throws Exception {
    // Records whether the DAO was passed in, so the finally block cleans up only a DAO created
    // here. A caller-supplied DAO stays open and remains the caller's to clean up.
    boolean sspDAONeedsCreate = sspDAO == null;
    try {
      Collection<ID> ssPostingIDsForDel = new ArrayList<ID>(ssPostings.size());
      ValidationResult hardValResult;
      for (Iterator<ShiftSwapPosting> iter = ssPostings.iterator(); iter.hasNext();) {
        ShiftSwapPosting ssPosting = iter.next();
        // Postings are checked against the pickup rules, so a posting that was valid at creation
        // can fail here once its shift or the agent's standing has changed.
        hardValResult = runHardValidators(ssPosting, m_validatorsForPickup);
        // if no hard validation failed, the posting remains
        if (hardValResult != null) {
          ssPostingIDsForDel.add(ssPosting.getID());
        }
      }
      // Deletion happens in one batch after every posting has been checked, and only when the flag
      // is set. With the flag off, or when nothing fails, no DAO is created and nothing is
      // deleted.
      if (!ssPostingIDsForDel.isEmpty() && deleteIfHardValFails) {
        sspDAO = sspDAO == null? new ShiftSwapPostingDAO(1L) : sspDAO;
        sspDAO.deleteObjects(ssPostingIDsForDel);
      }
      // The returned collection is the input as given. Failed postings are not removed from it,
      // even when they were deleted from the store.
      return ssPostings;
    } finally {
      if (sspDAONeedsCreate && sspDAO != null) {
        sspDAO.cleanUp();
      }
    }
  }

  /**
   * Find a shift swap posting.
   */
  @Override
  public ShiftSwapPosting findShiftSwapPostingById(ID postingID, long detailLevel)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingById";
    methodStart(_method_, postingID);
    ShiftSwapPostingDAO dao = null;
    try {
      // The detail level given by the caller controls how much of the posting is loaded.
      dao = new ShiftSwapPostingDAO(detailLevel);
      ShiftSwapPosting posting = (ShiftSwapPosting) dao.getObjectByID(postingID);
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
      if (dao != null) {
        dao.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Lists all the shift swap postings for the given employee.
   *
   * @param empId The employee ID for which shift swap postings are to be found.
   * @param detailLevel The detail level
   * @return A collection of shift swap postings.
   */
  @Override
  public SSPostingCollection findShiftSwapPostingsByEmployee(ID empId, long detailLevel, int chunkSize, boolean fetchPartial)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingsByEmployee";
    methodStart(_method_, empId, Integer.valueOf(chunkSize));
    ShiftSwapPostingDAO ssPostingDAO = null;
    try {
      List<ID> postingIDs = Collections.emptyList();
      Collection<ShiftSwapPosting> postings = Collections.emptyList();
      ssPostingDAO = new ShiftSwapPostingDAO(detailLevel);
      // A chunk size of -1 turns pagination off and fetches every posting at once. Any other value
      // first loads the full ID list, then loads postings for at most chunkSize of those IDs.
      boolean paginationEnabled = chunkSize != -1;
      if (paginationEnabled) {
        // get a list of the posting IDs
        postingIDs = ssPostingDAO.findSSPostingIDsByEmployee(empId, fetchPartial);
        if (!postingIDs.isEmpty()) {
          // get the requested number of postings
          int numOfPostings = postingIDs.size() < chunkSize ?
              postingIDs.size() : chunkSize;
          postings = ssPostingDAO.findSSPostingsByIDs(postingIDs.subList(0, numOfPostings), detailLevel);
        }
      } else {
        // fetch all postings for this employee
        postings = ssPostingDAO.findSSPostingsByEmployee(empId, detailLevel, fetchPartial);
      }
      // When paginated, the full ID list is returned alongside the first chunk so callers can
      // fetch later chunks by ID. When unpaginated, the ID list stays empty.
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
      if (ssPostingDAO != null) {
        ssPostingDAO.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Lists all the shift swap posting IDs for the given employee.
   *
   * @param empId The employee ID for which shift swap postings are to be found
   * @param fetchPartial Whether to fetch shifts postings corresponding to parts belonging to <code>empId</code>
   * @return A collection of <code>ID</code> objects
   */
  @Override
  public Collection<ID> findShiftSwapPostingIDsByEmployee(ID empId, boolean fetchPartial)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingIDsByEmployee";
    methodStart(_method_, empId);
    ShiftSwapPostingDAO sspDAO = null;
    try {
      // Only IDs are fetched, so the lowest detail level is used for the DAO.
      sspDAO = new ShiftSwapPostingDAO(1L);
      Collection<ID> postingIDs = sspDAO.findSSPostingIDsByEmployee(empId, fetchPartial);
      return postingIDs;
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
      if (sspDAO != null) {
        sspDAO.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Lists all the shift swap postings for the given org.
   *
   * @param orgId The org ID for which shift swap postings are to be found.
   * @param detailLevel The detail level
   * @param chunkSize The number of postings to be returned
   * @return A collection of shift swap postings.
   */
  @Override
  public SSPostingCollection findShiftSwapPostingsByOrg(ID orgId, long detailLevel, int chunkSize)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingsByOrg";
    methodStart(_method_, orgId, Integer.valueOf(chunkSize));
    ShiftSwapPostingDAO sspDAO = null;
    try {
      List<ID> postingIDs = Collections.emptyList();
      Collection<ShiftSwapPosting> postings = Collections.emptyList();
      sspDAO = new ShiftSwapPostingDAO(detailLevel);
      // A chunk size of -1 means no pagination, as in the by-employee finder.
      if (chunkSize != -1) {
        // get a list of the posting IDs
        postingIDs = sspDAO.findSSPostingIDsByOrg(orgId);
        if (!postingIDs.isEmpty()) {
          // get the requested number of postings
          int numOfPostings = postingIDs.size() < chunkSize ?
              postingIDs.size() : chunkSize;
          postings = sspDAO.findSSPostingsByIDs(postingIDs.subList(0, numOfPostings), detailLevel);
        }
      } else {
        // fetch all postings for this org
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
      if (sspDAO != null) {
        sspDAO.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Lists all the shift swap posting IDs for the given org.
   *
   * @param orgID The org ID for which shift swap postings are to be found.
   * @return A collection of <code>ID</code> objects
   */
  @Override
  public Collection<ID> findShiftSwapPostingIDsByOrg(ID orgID)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingIDsByOrg";
    methodStart(_method_, orgID);
    ShiftSwapPostingDAO sspDAO = null;
    try {
      sspDAO = new ShiftSwapPostingDAO(1L);
      Collection<ID> postings = sspDAO.findSSPostingIDsByOrg(orgID);
      return postings;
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
      if (sspDAO != null) {
        sspDAO.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Lists all the shift swap postings for the given campaign.
   *
   * @param campaignID The campaign object ID for which shift swap postings are to be found.
   * @param detailLevel The detail level
   * @param chunkSize The number of postings to be returned
   * @return A collection of shift swap postings.
   */
  @Override
  public SSPostingCollection findShiftSwapPostingsByCampaign(ID campaignID, long detailLevel, int chunkSize)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingsByCampaign";
    methodStart(_method_, campaignID, Integer.valueOf(chunkSize));
    ShiftSwapPostingDAO sspDAO = null;
    try {
      List<ID> postingIDs = Collections.emptyList();
      Collection<ShiftSwapPosting> postings = Collections.emptyList();
      sspDAO = new ShiftSwapPostingDAO(detailLevel);
      // A chunk size of -1 means no pagination, as in the by-employee finder.
      if (chunkSize != -1) {
        // get a list of the posting IDs
        postingIDs = sspDAO.findSSPostingIDsByCampaign(campaignID);
        if (!postingIDs.isEmpty()) {
          // get the requested number of postings
          int numOfPostings = postingIDs.size() < chunkSize ?
              postingIDs.size() : chunkSize;
          postings = sspDAO.findSSPostingsByIDs(postingIDs.subList(0, numOfPostings), detailLevel);
        }
      } else {
        // fetch all postings for this campaign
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
      if (sspDAO != null) {

        sspDAO.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Lists all the shift swap posting IDs for the given campaign.
   *
   * @param campaignID The campaign object ID for which shift swap postings are to be found.
   * @return A collection of <code>ID</code> objects
   */
  @Override
  public Collection<ID> findShiftSwapPostingIDsByCampaign(ID campaignID)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingIDsByCampaign";
    methodStart(_method_, campaignID);
    ShiftSwapPostingDAO sspDAO = null;
    try {
      sspDAO = new ShiftSwapPostingDAO(1L);
      Collection<ID> postings = sspDAO.findSSPostingIDsByCampaign(campaignID);
      return postings;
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
      if (sspDAO != null) {
        sspDAO.cleanUp();
      }
      methodFinish();
    }
  }


  /**
   * Finds current shift swap postings for given employee's org(s), optionally filtering on swappable orgs.
   *
   * @param empID The employee for whom to find postings
   * @param detailLevel How much data to retrieve
   * @param chunkSize The number of postings to be returned
   * @param fetchMode Which mode to use to fetch postings (all swappable orgs or the employee's own org)
   * @param fetchPartial Whether to fetch shifts postings corresponding to parts belonging to <code>empID</code>
   * @return A <code>SSPostingCollection</code> object representing the shift swap posting IDs or posting objects
   * @throws Exception On failure
   */
  protected SSPostingCollection findShiftSwapPostingsForEmpOrgByMode(ID empID, long detailLevel
                               , int chunkSize, int fetchMode, boolean fetchPartial)
    throws Exception
  {
    ShiftSwapPostingDAO ssPostingDAO = null;
    try {
      List<ID> postingIDs = new ArrayList<ID>();
      Collection<ShiftSwapPosting> postings = new ArrayList<ShiftSwapPosting>();
      // Assignments are taken from now onward with no end date, so one employee can have several
      // current and future org assignments. Each one is searched over its own time window.
      Collection wrAssignments = ValidationUtil.getWorkResAssnWithTZForWRID(empID, new Date(), null);
      ssPostingDAO = new ShiftSwapPostingDAO(detailLevel);
      boolean paginationEnabled = chunkSize != -1;
      // loop over all org. assignments
      Iterator wrAssnsIter = wrAssignments.iterator();
      while (wrAssnsIter.hasNext()) {
        WorkResourceAssignment wrAssn = (WorkResourceAssignment) wrAssnsIter.next();
        ID empOrgID = wrAssn.getOrganizationID();
        Collection<ID> swappableOrgIDs = null;
        // FETCHMODE_ALLPOSTINGS searches every org the assignment's org may swap with.
        // FETCHMODE_MYORGPOSTINGS searches only the assignment's own org, and only when that org
        // may swap with itself. Any other mode throws before a query is run.
        if (fetchMode == FETCHMODE_ALLPOSTINGS) {
          // get org IDs to swap shifts with
          swappableOrgIDs = ShiftSwapRequestUtil.getSwappableOrgIDsForOrg(empOrgID);
          // continue only if there are some
          if (swappableOrgIDs.isEmpty()) {
            // An assignment whose org has no swap partners contributes nothing.
            continue;
          }
        } else if (fetchMode == FETCHMODE_MYORGPOSTINGS){
          // check whether the employee's org can swap shifts with itself
          if (!ShiftSwapRequestUtil.canOrg1SwapWithOrg2(empOrgID, empOrgID, null)) {
            continue;
          }
        } else {
          throw new IllegalArgumentException("fetchMode = " + fetchMode);
        }
        if (paginationEnabled) {
          // get the posting IDs
          if (fetchMode == FETCHMODE_ALLPOSTINGS) {
            // IDs from all assignments are added to one list, in assignment order. The chunk below
            // is taken from the front of this combined list, not from each assignment separately.
            postingIDs.addAll(ssPostingDAO.findAllSSPostingIDsForEmp(empID, swappableOrgIDs
                                              , wrAssn.getStartTime(), wrAssn.getEndTime(), fetchPartial));
          } else if (fetchMode == FETCHMODE_MYORGPOSTINGS ){
            postingIDs.addAll(ssPostingDAO.findSSPostingIDsForMyOrg(empID, empOrgID, wrAssn.getStartTime()
                                              , wrAssn.getEndTime(), fetchPartial));
          }
        } else {
          // get postings:
          if (fetchMode == FETCHMODE_ALLPOSTINGS) {
            postings.addAll(ssPostingDAO.findAllSSPostingsForEmp(empID, swappableOrgIDs
                                              , wrAssn.getStartTime(), wrAssn.getEndTime(), detailLevel, fetchPartial));
          } else if (fetchMode == FETCHMODE_MYORGPOSTINGS) {
            postings.addAll(ssPostingDAO.findSSPostingsForMyOrg(empID, empOrgID
                                              , wrAssn.getStartTime(), wrAssn.getEndTime(), detailLevel, fetchPartial));
          }
        }
      }
      // get the requested number of postings from the ID list
      if (paginationEnabled && !postingIDs.isEmpty() && (fetchMode == FETCHMODE_ALLPOSTINGS || fetchMode == FETCHMODE_MYORGPOSTINGS)) {
        if (!postingIDs.isEmpty()) {
          int numOfPostings = postingIDs.size() < chunkSize ?
              postingIDs.size() : chunkSize;
          postings = ssPostingDAO.findSSPostingsByIDs(postingIDs.subList(0, numOfPostings), detailLevel);
        }
      }
      return new SSPostingCollection(postingIDs, postings, chunkSize);
    } finally {
      if (ssPostingDAO != null) {
        ssPostingDAO.cleanUp();
      }
    }
  }


  /**
   * Finds current shift swap postings for the given employee organization.
   *
   * @param empID The employee for whom to find postings
   * @param detailLevel How much data to retrieve
   * @param chunkSize The number of postings to be returned
   * @param fetchPartial Whether to fetch shifts postings corresponding to parts belonging to <code>empID</code>
   * @return A <code>SSPostingCollection</code> object representing the shift swap posting IDs or posting objects
   */
  @Override
  public SSPostingCollection findAllShiftSwapPostings(ID empID, long detailLevel
                                                   , int chunkSize, boolean fetchPartial)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findAllShiftSwapPostings";
    methodStart(_method_, empID, Integer.valueOf(chunkSize));
    try {
      // Mode selection and pagination happen in the shared helper. This method only maps failures
      // to the declared exception types.
      return findShiftSwapPostingsForEmpOrgByMode(empID, detailLevel, chunkSize
          , FETCHMODE_ALLPOSTINGS, fetchPartial);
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

  /**
   * Finds current shift swap postings for the given logged-in org.
   *
   * @param workResID The work resource ID of the logged-in agent
   * @param detailLevel How much data to retrieve
   * @param chunkSize The number of postings to be returned
   * @param fetchPartial Whether to fetch shifts postings corresponding to parts belonging to <code>workResID</code>
   * @return A <code>SSPostingCollection</code> object representing the shift swap posting IDs or posting objects
   */
  @Override
  public SSPostingCollection findShiftSwapPostingsForMyOrg(ID workResID, long detailLevel
                                                        , int chunkSize, boolean fetchPartial)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingsForMyOrg";
    methodStart(_method_, workResID, Integer.valueOf(chunkSize));
    try {
      // Same helper, restricted to the employee's own orgs.
      return findShiftSwapPostingsForEmpOrgByMode(workResID, detailLevel, chunkSize
          , FETCHMODE_MYORGPOSTINGS, fetchPartial);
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

  /**
   * Finds shift swap postings from peers that can potentially return any postings the agent can pick-up.
   *
   * @param workResID The work resource ID of the logged-in agent
   * @param chunkSize The number of postings to be returned
   * @return A <code>SSPostingCollection</code> object representing the shift swap posting IDs or posting objects
   */
  @Override
  public SSPostingCollection findShiftSwapPostingsForMyCampaign(ID workResID, long detailLevel
                                                        , int chunkSize, boolean fetchPartial)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingsForMyCampaign";
    methodStart(_method_, workResID, Integer.valueOf(chunkSize));
    ShiftSwapPostingDAO ssPostingDAO = null;
    try {
      // get agent's campaign org
      Date currDate = new Date();
      // Passing the current date as both start and end narrows the lookup to assignments in force
      // right now.
      Collection wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID(workResID, currDate, currDate);
      // exactly one WRA is expected here
      if (wrAssns.size() != 1) {
        throw new IllegalStateException("wrAssns.size() != 1 for workRes.  size, workResID = : "
                                        + wrAssns.size() + ',' + workResID);
      }
      ID empOrgID = ((WorkResourceAssignment) wrAssns.iterator().next()).getOrganizationID();
      // get all orgs that can potentially swap shifts with this org
      Collection<ID> swappableOrgIDs = ShiftSwapRequestUtil.getSwappableOrgIDsForOrg(empOrgID);
      // continue only if there are some
      if (swappableOrgIDs.isEmpty()) {
        // Returns an empty result, without opening a DAO, when the org has no swap partners.
        return new SSPostingCollection(Collections.<ID>emptyList(), Collections.<ShiftSwapPosting>emptyList(), chunkSize);
      }

      ssPostingDAO = new ShiftSwapPostingDAO(detailLevel);
      List<ID> postingIDs = new ArrayList<ID>(32);
      Collection<ShiftSwapPosting> postings = new ArrayList<ShiftSwapPosting>(32);
      if (chunkSize != -1) {
        // get the posting IDs
        postingIDs.addAll(ssPostingDAO.findSSPostingIDsForMyCampaign(workResID, currDate, null, swappableOrgIDs, fetchPartial));
        if (!postingIDs.isEmpty()) {
          // get the requested number of postings
          int numOfPostings = postingIDs.size() < chunkSize ?
              postingIDs.size() : chunkSize;
          postings = ssPostingDAO.findSSPostingsByIDs(postingIDs.subList(0, numOfPostings), detailLevel);
        }
      } else {
        // get postings:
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
      if (ssPostingDAO != null) {
        ssPostingDAO.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Finds shift swap posting IDs from the given employees within the swappable organizations of the
   * given employee's assignments.
   *
   * @param empID The work resource ID of the logged-in agent
   * @param postingsFromEmpIDs The work resources who may be offering the shift.
   * @param start Start of the period
   * @param end End of the period
   * @return A list of shift swap posting IDs
   */
  @Override
  public List<ID> findShiftSwapPostingIDsFromEmps(ID empID, Collection<ID> postingsFromEmpIDs, Date start, Date end)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findShiftSwapPostingIDsFromEmps";
    methodStart(_method_, empID, postingsFromEmpIDs, start, end);
    ShiftSwapPostingDAO sspDAO = null;
    try {
      // get agent's  org(s)
      sspDAO = new ShiftSwapPostingDAO(1L);
      // Here assignments are limited to the given period, unlike the finders that start from now
      // with no end.
      Collection<WorkResourceAssignment> wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID(empID, start, end);
      List<ID> sspIDs = new ArrayList<ID>();
      Iterator<WorkResourceAssignment> wrAssnsIter = wrAssns.iterator();
      while (wrAssnsIter.hasNext()) {
        // get org IDs to swap shifts with
        WorkResourceAssignment wrAssn = wrAssnsIter.next();
        Collection<ID> swappableOrgIDs = ShiftSwapRequestUtil.getSwappableOrgIDsForOrg(wrAssn.getOrganizationID());
        // continue only if there are some
        if (swappableOrgIDs.size() == 0) {
          continue;
        }
        Date effectStart = wrAssn.getStartTime();
        Date effectEnd = wrAssn.getEndTime();
        // find posting IDs only
        sspIDs.addAll(sspDAO.findSSPostingIDsFromSwappableEmps(empID, swappableOrgIDs, postingsFromEmpIDs
                              , effectStart.after(start) ? effectStart : start
                              , effectEnd.before(end) ? effectEnd : end));
      }
      // IDs are concatenated across assignments. An ID found through more than one assignment can
      // appear more than once.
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
      if (sspDAO != null) {
        sspDAO.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Find the shift swap postings for the given posting IDs.
   *
   * @param ssPostingIDs A list of posting IDs
   * @param detailLevel Detail level
   * @return A collection of shift swap postings
   */
  @Override
  public Collection<ShiftSwapPosting> findNextShiftSwapPostings(List ssPostingIDs, long detailLevel)
    throws BbmFinderException, RmHardValidationException
  {
    String _method_ = "findNextShiftSwapPosting";
    methodStart(_method_, ssPostingIDs);
    ShiftSwapPostingDAO ssPostingDAO = null;
    try {
      ssPostingDAO = new ShiftSwapPostingDAO(detailLevel);
      // Loads exactly the IDs given, typically a later chunk taken from the ID list that a
      // paginated finder returned.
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
