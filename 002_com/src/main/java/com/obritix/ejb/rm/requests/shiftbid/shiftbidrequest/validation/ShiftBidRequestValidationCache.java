/*
 * Caches, for one ShiftBidRequest, the data that shift bid validation rules look up, extending
 * ValidationCache. Most getters load a value on first call and keep it in a field, so later rules
 * reuse it. Sources are the request itself, an auction manager, DAOs or the schedule access
 * manager. Bid counts and phantom names go into the inherited keyed store through get and put
 * instead. Values chain: the date range comes from the request's single employee/time-range pair,
 * the organization ID comes from the employee and that range, and the organization ID then selects
 * the validators.
 */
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
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao.BiddableScheduleLoaderDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.List;

public class ShiftBidRequestValidationCache extends ValidationCache
{
   private static final Category m_cat = Log.initCategory(ShiftBidRequestValidationCache.class.getName());
   private ShiftBidder m_shiftBidder;
   private List<BiddableSchedule> m_bidScheds;
   private ShiftBidAuction m_sbAuction;
   private ID m_orgID;
   private TimeRange m_timeRange;
   private ID m_empID;
   /**
    * Memoized employee/time-range pair read from the request; every date-range and organization
    * lookup builds on it.
    */
   private Pair m_empIDTimeRangePair;
   /**
    * Prefix for bid-count keys in the inherited keyed store.
    */
   private final String    CACHEKEY_NUMOFBIDS_SUBMITTED_FOR_EMP  = "CACHEKEY_NUMOFBIDS_SUBMITTED_FOR_EMP";
   private final ShiftBidRequest m_sbr;
   /**
    * Prefix joined with a phantom ID to form its name key in the inherited store.
    */
   private static final String PHANTOM_NAME = "PHANTOM_NAME:";
   
   public ShiftBidRequestValidationCache(ShiftBidRequest sbr)
   {
      super(sbr);
      m_sbr = sbr;
   }
   
   public Pair getEmpIDTimeRangePair()
   {
      if(m_empIDTimeRangePair!=null)
         return m_empIDTimeRangePair;
      
      Collection empIDTimeRangePairs = m_sbr.getEmpIDTimeRangePairs();
      // Exactly one pair is expected, but this is checked only when assertions are enabled;
      // otherwise the first element the iterator yields is used.
      assert empIDTimeRangePairs.size() == 1 : empIDTimeRangePairs.size();
      return m_empIDTimeRangePair = (Pair)empIDTimeRangePairs.iterator().next();
   }
   
   @Override
   public ID getEmployeeID()
   {
      if(m_empID != null)
         return m_empID;
      
      return m_empID = m_sbr.getEmployeeID();
   }
   
   @Override
   public TimeRange getDateRange()
   {
      if(m_timeRange != null)
         return m_timeRange;
      
      // The second element of the pair holds the time range.
      return m_timeRange = (TimeRange)getEmpIDTimeRangePair().getSecond();
   }  
   
   public ID getOrgID() throws Exception
   {
      if(m_orgID != null)
         return m_orgID;
      
      final TimeRange range = getDateRange();
      // The organization depends on the employee and the period, so the inherited lookup receives
      // the cached range's start and end dates.
      return m_orgID = getOrgIDForEmployeeDuringPeriod(
            getEmployeeID(),
            range.getStartDate(),
            range.getEndDate());
   }
   
   public ShiftBidAuction getShiftBidAuction() throws Exception
   {
      if(m_sbAuction != null )
         return m_sbAuction;
     
      // Both null arguments are passed unchanged to the helper that supplies the auction manager.
      ShiftBidAuctionManager sbAuctionMgr = RequestUtil.getShiftBidAuctionMgr(null, null);
      m_sbAuction = sbAuctionMgr.getAuctionByID(m_sbr.getShiftBidAuctionID(), 1L);
      
      return m_sbAuction;
   } 
   
   public Collection<BiddableSchedule> getBiddableSchedules() throws Exception
   {
      if(m_bidScheds != null)
         return m_bidScheds;
      
      // The DAO is released in finally even when loading throws; the loaded list stays cached
      // after the DAO is cleaned up.
      BiddableScheduleLoaderDAO bidSchedDAO = new BiddableScheduleLoaderDAO();
      try
      {
         m_bidScheds = bidSchedDAO.getBiddableSchedulesByIDs(
         m_sbr.getOptMethods().getBiddableScheduleIDs(),true);
      
         return m_bidScheds;
         
      }finally
      {
         bidSchedDAO.cleanUp();
      }
   }

  public ShiftBidder getShiftBidder() throws Exception
  {
    ShiftBidderDAO shiftBidderDAO = null;
    try
    {
      if(m_shiftBidder != null)
        return m_shiftBidder;
      
      shiftBidderDAO = new ShiftBidderDAO(8L);
      
      // A bidder ID takes precedence, with a lookup by employee and auction as the fallback. If
      // both IDs are null, the field stays null, null is returned, and the next call tries again.
      if(m_sbr.getShiftBidderID() != null)
        m_shiftBidder = shiftBidderDAO.getShiftBidderByID(m_sbr.getShiftBidderID(), 8L);
      else if(m_sbr.getEmployeeID() != null) 
        m_shiftBidder = shiftBidderDAO.getShiftBidderForEmpAndAuctionID(m_sbr.getEmployeeID(), m_sbr.getShiftBidAuctionID(), 8L);
      
      return m_shiftBidder;
      
    }finally
    {
      if(shiftBidderDAO != null)
        shiftBidderDAO.cleanUp();
    }
  }
  
  /**
   * @see com.obritix.ejb.rm.requests.common.validation.ValidationCache#getValidators()
   */
  @Override
  public Collection<String> getValidators() throws Exception
  {
    // Validators are chosen by organization and request type, so this call can set off the pair,
    // range and organization lookups.
    return super.getValidators(getOrgID(), m_sbr
        .getRequestType());

  }
  
 public int getNumOfBidsSubmittedForBidderID(ID shiftBidderID, ID auctionID, String [] statuses, ShiftBidRequestDAO sbReqDAO)throws Exception
 {
   
   // The key combines the prefix, bidder ID, auction ID and comma-joined statuses. The same bidder
   // and auction with a different status list, or the same statuses in another order, gets a
   // separate entry.
   String cacheKey = RequestUtil.makeCacheKey(CACHEKEY_NUMOFBIDS_SUBMITTED_FOR_EMP, shiftBidderID, auctionID, StringUtil.createDelimitedString(statuses, ","));
 
   Integer numOfBidsSubmittedInt = (Integer)get(cacheKey);
   
   if (numOfBidsSubmittedInt != null)
   {
     if (m_cat.isDebugEnabled())
       m_cat.debug(getCacheHitMsg(cacheKey, numOfBidsSubmittedInt));
     return numOfBidsSubmittedInt.intValue();
   }
   
   // The caller's DAO runs the count and is not cleaned up here, so releasing it stays with the
   // caller.
   int numOfBidsSubmitted = sbReqDAO.getNumOfBidsSubmittedForBidderID(shiftBidderID,auctionID, statuses);
   
   put(cacheKey, new Integer(numOfBidsSubmitted));
   
   return numOfBidsSubmitted;
 }
  
  /**
   * Returns the name of the phantom with the given ID.
   */
  public String getPhantomNameByID(ID id) throws Exception
  {
    String key = PHANTOM_NAME + id;
    String name = (String) get(key);
    if (name != null) return name;

    // try to get the phantom
    Phantom phantom = null;

    ScheduleAccessManager sam = WfmManagerFactory
        .getScheduleAccessManager();
    phantom = sam.getPhantomByID(id);

    if (phantom != null) name = phantom.getName();

    // A missing phantom or name is stored as an empty string. The first call then returns null,
    // and later calls return the stored empty string.
    put(key, name == null ? "" : name);

    return name;
  }
}
