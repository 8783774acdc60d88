package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.BiddableScheduleDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;

/**
 * This class keeps a mapping of ids to objects.
 * It defines getter methods that all the Validator objects may need.
 * These getter methods look up and store some data items, so that the same lookups need not
 * occur across multiple Validator rules.
 */
public class ShiftBidRequestValidationCache extends ValidationCache
{
  private static final Category m_cat = Log.initCategory( ShiftBidRequestValidationCache.class.getName() );

  private ShiftBidder m_shiftBidder;
  private Collection m_bidScheds;

  private ShiftBidAuction m_sbAuction;
  private ID m_orgID;
  private TimeRange m_timeRange;
  private ID m_empID;
  /**
   * Every getter caches its value in a field on first use, so later changes to the request are not
   * seen by this object.
   */
  private Pair m_empIDTimeRangePair;
  private final String CACHEKEY_NUMOFBIDS_SUBMITTED_FOR_EMP = "CACHEKEY_NUMOFBIDS_SUBMITTED_FOR_EMP";
  private static final String PHANTOM_NAME = "PHANTOM_NAME:";
  private ShiftBidRequest m_sbr;

  public ShiftBidRequestValidationCache( ShiftBidRequest sbr )
  {
    super( sbr );
    m_sbr = sbr;
  }

  public Pair getEmpIDTimeRangePair()
  {
    if( m_empIDTimeRangePair != null )
      return m_empIDTimeRangePair;

    Collection empIDTimeRangePairs = m_sbr.getEmpIDTimeRangePairs();
    // Only one employee/time-range pair is expected; with assertions disabled, the first pair is
    // used silently.
    assert empIDTimeRangePairs.size() == 1 : empIDTimeRangePairs.size();

    m_empIDTimeRangePair = (Pair) empIDTimeRangePairs.iterator().next();
    return m_empIDTimeRangePair;
  }

  public ID getEmployeeID()
  {
    if( m_empID != null )
      return m_empID;

    m_empID = m_sbr.getEmployeeID();
    return m_empID;
  }

  public TimeRange getDateRange()
  {
    if( m_timeRange != null )
      return m_timeRange;

    m_timeRange = (TimeRange) getEmpIDTimeRangePair().getSecond();
    return m_timeRange;
  }

  /**
   * The org is resolved for the request's own date range, so an employee who moved orgs gets the
   * org valid for that period.
   */
  public ID getOrgID() throws Exception
  {
    if( m_orgID != null )
      return m_orgID;

    TimeRange range = getDateRange();
    m_orgID = getOrgIDForEmployeeDuringPeriod( getEmployeeID(), range.getStartDate(), range.getEndDate() );

    return m_orgID;
  }

  public ShiftBidAuction getShiftBidAuction() throws Exception
  {
    if( m_sbAuction != null )
      return m_sbAuction;

    ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr( null, null );
    m_sbAuction = sbAuctionMgr.getAuctionByID( m_sbr.getShiftBidAuctionID(), 1L );

    return m_sbAuction;
  }

  /**
   * Get a list of the biddable schedules associated with the currently processed ShiftBidRequest object.
   *
   * @return a collection of biddable schedules
   * @throws Exception
   */
  public Collection getBiddableSchedules() throws Exception
  {
    BiddableScheduleDAO bidSchedDAO = null;
    try
    {
      // A null result from the DAO is not cached, so the lookup is repeated on every call.
      if( m_bidScheds != null )
        return m_bidScheds;

      // The same flag value is passed both to the DAO constructor and to the query.
      bidSchedDAO = new BiddableScheduleDAO( 2097152L );
      m_bidScheds = bidSchedDAO.getBiddableSchedulesByIDs( m_sbr.getOptMethods().getBiddableScheduleIDs(), false,
                                                           2097152L );
      return m_bidScheds;
    }
    finally
    {
      if( bidSchedDAO != null )
        bidSchedDAO.cleanUp();
    }
  }

  /**
   * Get the shift bidder of the currently processed ShiftBidRequest object, looked up by
   * the shift bidder id or else by the employee and auction ids.
   *
   * @return the shift bidder, or null if none is found
   * @throws Exception
   */
  public ShiftBidder getShiftBidder() throws Exception
  {
    ShiftBidderDAO shiftBidderDAO = null;
    try
    {
      // A missing bidder is not cached as null, so each call queries again. When both IDs are
      // null, the result is null without any lookup.
      if( m_shiftBidder != null )
        return m_shiftBidder;

      shiftBidderDAO = new ShiftBidderDAO( 8L );
      if( m_sbr.getShiftBidderID() != null )
        m_shiftBidder = shiftBidderDAO.getShiftBidderByID( m_sbr.getShiftBidderID(), 8L );
      else if( m_sbr.getEmployeeID() != null )
        m_shiftBidder = shiftBidderDAO.getShiftBidderForEmpAndAuctionID( m_sbr.getEmployeeID(), m_sbr.getShiftBidAuctionID(), 8L );
      
      return m_shiftBidder;
    }
    finally
    {
      if( shiftBidderDAO != null )
        shiftBidderDAO.cleanUp();
    }
  }

  /**
   * Overridden method that ascertains the validators to apply for the organization of the employee
   * and the request type, and returns them.
   * <p/>
   *
   * @return a Collection of Strings that contain the names of validator rules to apply to the current shifbidrequest
   * @throws Exception
   */
  public Collection<String> getValidators() throws Exception
  {
    // Validators are chosen by the employee's org and the request type, so computing the org ID
    // must succeed first.
    return super.getValidators( getOrgID(), m_sbr.getRequestType() );

  }
  /**
   * Number of times the shift bidder bids on this auction
   *
   * @param shiftBidderID
   * @param auctionID
   * @param statuses      request statuses to count
   * @param sbReqDAO
   * @return the number of bids submitted
   * @throws Exception
   */
  public int getNumOfBidsSubmittedForBidderID( ID shiftBidderID,
                                               ID auctionID,
                                               String[] statuses,
                                               ShiftBidRequestDAO sbReqDAO ) throws Exception
  {
    //create key
    String cacheKey = RequestUtil.makeCacheKey( CACHEKEY_NUMOFBIDS_SUBMITTED_FOR_EMP,
                                                 shiftBidderID,
                                                 auctionID,
                                                 StringUtil.createDelimitedString( statuses, "," ) ) ;

    //get int existing entry
    Integer numOfBidsSubmittedInt = (Integer) get( cacheKey );
    // A zero count is cached too, since the stored value is a non-null Integer.
    if( numOfBidsSubmittedInt != null )
    {
      //cache hit
      if( m_cat.isDebugEnabled() )
        m_cat.debug( getCacheHitMsg( cacheKey, numOfBidsSubmittedInt ) );
      return numOfBidsSubmittedInt.intValue();
    }

    //get from DAO
    int numOfBidsSubmitted = sbReqDAO.getNumOfBidsSubmittedForBidderID( shiftBidderID, auctionID, statuses );
    //put in cache
    put( cacheKey, new Integer( numOfBidsSubmitted ) );

    return numOfBidsSubmitted;
  }

  /**
   * Gets the phantom employee name, given its id
   *
   * @param id           ID of a valid phantom employee
   * @return             Name of the phantom
   * @throws Exception
   */
  public String getPhantomNameByID(ID id) throws Exception
  {
    String key = PHANTOM_NAME + id;
    String name = (String) get( key );
    // A cached "" counts as a hit, so a missing phantom returns "" on later calls but null on the
    // first.
    if( name != null )
      return name;
    else
    {
      Phantom phantom = null;

      ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
      phantom = sam.getPhantomByID( id );

      if( phantom != null )
        name = phantom.getName();

      // null is also stored as empty so we dont keep going to the DB
      put( key, name == null ? "" : name );
    }
    return name;
  }

}
