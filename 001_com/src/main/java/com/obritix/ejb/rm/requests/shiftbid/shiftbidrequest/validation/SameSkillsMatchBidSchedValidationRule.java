package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleInstance;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.ejb.wfm.cache.WfmCacheUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Priority;

/**
 * For each bid, if you get the phantom employee:
 *   get the skills for the phantom
 *   get a list of the literal, non-deleted skills of the phantom
 *   get the skills for the employee whose sequence queue it is
 *   get a list of the literal, non-deleted skills of the employee
 *   if the two lists are not the same, then return a soft validation result
 */
public class SameSkillsMatchBidSchedValidationRule implements Validator
  {
    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
    private static final String m_className = SameSkillsMatchBidSchedValidationRule.class.getName();
    private static final Category m_cat = Log.initCategory( m_className );
    
    /**
     * Returns a soft result when any bid schedule's phantom has a different set of non-deleted
     * skills than the bidder; the last mismatch found wins, and null means every phantom matched.
     */
    public ValidationResult validate( Validatable validatable )throws Exception
      {
        m_cat.log( m_tracePriority, "Validation Rule: " + m_className + " started");
        try
          {
            ValidationResult valResult = null;
            
            ShiftBidRequest sbReq = (ShiftBidRequest) validatable;
            ID empID = sbReq.getEmployeeID();
            
            // get all the skills assigned to the bidder, and get just the skillIDs 
            Collection skillAssnsForBidder = ShiftBidAuctionUtil.getSkillAssnsForBidder(sbReq);
            Collection skillIDsForBidder =
              RequestUtil.getListOfFieldValuesFromVOBases( skillAssnsForBidder, 2 );
            // The bidder's skill set is built once outside the loop because it is the same for
            // every bid schedule compared below.
            Set skillIDsForBidderNotDeleted = new HashSet( WfmCacheUtil.getSkillIDsNotDeleted( skillIDsForBidder ) );

            
            WorkResourceManager wrm = null;
            
            // now iterate through all the associated bid scheds and get the phantom employees on those bid scheds
            List bidScheds = sbReq.getOptMethods().getBiddableSchedules();
            Iterator bidSchedsIter = bidScheds.iterator();
            
            BiddableSchedule bidSched = null;
            
            // Iteration continues after a mismatch, so later mismatches overwrite valResult rather
            // than stopping at the first.
            while( bidSchedsIter.hasNext() )
              {
                bidSched = (BiddableSchedule) bidSchedsIter.next();
                
                // get the first bid sched inst on the bidding sched. A null entry in the list, or a
                // schedule with no available instance, ends validation at once with a hard result,
                // discarding any soft result already set.
                BiddableScheduleInstance bidSchedInst = ( bidSched == null ) ? null
                  : bidSched.getOptMethods().getFirstAvailBiddableSchedInst();
                if( bidSchedInst == null )
                  {
                    valResult =
                      ValidationUtil.setAndLogHardValidationResult( sbReq,
                                                                    "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS",
                                                                    "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS",
                                                                    new Serializable[] { sbReq.getName(), sbReq.getID() },
                                                                    m_className );
                    return valResult;
                  }
                
                // Uses the phantom of the first available instance only; other instances on the
                // same schedule are not compared.
                ID phantomID = bidSchedInst.getPhantomEmployeeID();
                
                // get the skills for the phantom
                wrm = wrm == null ? BbmManagerFactory.getWorkResourceManager() : wrm;
                // The schedule access manager is fetched on every pass, unlike wrm, which is
                // looked up once and reused.
                ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
                List skillAssnsForPhantom = ShiftBidAuctionUtil.getSkillAssignsForPhanID(phantomID, sam);
                Collection skillIDsForPhantom = RequestUtil.getListOfFieldValuesFromVOBases( skillAssnsForPhantom, 2 );
                Set skillIDsForPhantomNotDeleted = new HashSet( WfmCacheUtil.getSkillIDsNotDeleted( skillIDsForPhantom ) ); 
                
                
                // Both sets are built with new HashSet, so they are never null and this check
                // never fires.
                if( skillIDsForPhantomNotDeleted == null && skillIDsForBidderNotDeleted == null)
                  return null;                
                // When neither side has any non-deleted skill, the rule returns null immediately,
                // skipping the remaining bid schedules and dropping any soft result from earlier
                // ones.
                if( skillIDsForPhantomNotDeleted.isEmpty() && skillIDsForBidderNotDeleted.isEmpty())
                  return null;                
                // the phantom and the bidder do not have the same set of skills.
                if( !( skillIDsForPhantomNotDeleted.containsAll( skillIDsForBidderNotDeleted ) &&
                       skillIDsForBidderNotDeleted.containsAll( skillIDsForPhantomNotDeleted ) ) )
                  {
                    m_cat.l7dDebug("SBR_PHAN_BIDDER_SKILL_NOT_EXACT_MATCH", new Object[] {phantomID, empID});
                    valResult = ValidationUtil.setSoftValidationResult( sbReq,
                                                                        "SBR_PHAN_BIDDER_SKILL_NOT_EXACT_MATCH",
                                                                        new Serializable[] { phantomID, empID },
                                                                        m_className );
                  }
              }// end outer-while
          // Null when every phantom matched, or when the list had no bid schedules at all.
          return valResult;// may be null.
        }
        finally
        {
          m_cat.log( m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
