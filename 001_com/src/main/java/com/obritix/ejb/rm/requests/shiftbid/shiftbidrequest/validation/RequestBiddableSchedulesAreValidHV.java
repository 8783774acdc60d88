/*
 * Checks that every biddable schedule attached to a shift bid request still has instances on the
 * auction timeline, and refreshes the request's schedules when they do. The request must carry its
 * shift assignments and its auction, which the assertions require through detail-level bit flags.
 * Validation runs in stages. A null entry fails at once. Then
 * ShiftBidAuctionUtil.validateBiddableScheds works over the request's own list, after which an
 * empty list, a changed size, or a schedule with zero available instances each produce a hard
 * result. Only when all of these pass is null returned.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Priority;

/**
 * Description: VR that ensures that the biddable schedules attched (associated)
 * to the given request are valid (i.e. there are instances of them on the shift
 * bid auction timeline).
 */
public class RequestBiddableSchedulesAreValidHV implements Validator
{
    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
    private static final String   m_className    = RequestBiddableSchedulesAreValidHV.class.getName();
    private static final Category m_cat          = Log.initCategory(m_className);

    public ValidationResult validate(Validatable vo) throws Exception
    {
        m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");

        try
        {
        
            ShiftBidRequest sbr = (ShiftBidRequest)vo;

            sbr.getValidationCacheSBR(); //Make sure that the cache is setup for this request

            // Each assertion tests a single bit of the detail-level mask, so other bits set
            // alongside it do not matter.
            assert (sbr.getDetailLevel() & ShiftBidRequest.DL_SHIFT_ASSIGNMENTS_COLL) != 0 :
                "(sbr.getDetailLevel() & ShiftBidRequest.DL_SHIFT_ASSIGNMENTS_COLL) != 0: " + sbr.getDetailLevel();

            assert (sbr.getDetailLevel() & ShiftBidRequest.DL_SHIFTBID_AUCTION) != 0 :
                "(sbr.getDetailLevel() & ShiftBidRequest.DL_SHIFTBID_AUCTION) != 0: " + sbr.getDetailLevel();

            ShiftBidAuction sbAuction = sbr.getOptMethods().getShiftBidAuction();
            sbAuction.getIsFullPeriodSchedule();

            List sbrBidScheds = sbr.getOptMethods().getBiddableSchedules();

            for (Iterator bidSchedIter = sbrBidScheds.iterator(); bidSchedIter.hasNext(); )
            {
                BiddableSchedule bidSched = (BiddableSchedule)bidSchedIter.next();

                // A null entry fails before the utility runs, using the same message as a schedule
                // with no instances left.
                if (bidSched == null)
                {
                    return ValidationUtil.setAndLogHardValidationResult(sbr, 
                                                                     "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS", 
                                                                     "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS", 
                                                                     new Serializable[]{sbr.getName(), sbr.getID()},
                                                                     m_className);
                }
            }
            // The size is taken before the utility call because the later comparison relies on
            // that call removing schedules from this same list in place.
            int beforeUpdateSize = sbrBidScheds.size();

            //We don't need a list of insts here, so passing getInsts as false
            Collection updatedBidScheds = 
                ShiftBidAuctionUtil.validateBiddableScheds(null, 
                                                           sbrBidScheds, 
                                                           sbr.getDetailLevel(), 
                                                           4, 
                                                           true, 
                                                           false);
            // This check comes before the size comparison, so when every schedule is dropped the
            // result says no instances remain rather than that some became invalid; for example, 2
            // schedules going to 0 gives the first message, and 3 going to 2 gives the second.
            if (sbrBidScheds.isEmpty())
            {
                return ValidationUtil.setAndLogHardValidationResult(sbr, 
                                                                     "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS", 
                                                                     "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS", 
                                                                     new Serializable[]{sbr.getName(), sbr.getID()},
                                                                     m_className);
            }
            int afterUpdateSize = sbrBidScheds.size();
            if (beforeUpdateSize != afterUpdateSize)
            {
                //One or more biddable schedules are now invalid because some biddable instances have gone away.
                return ValidationUtil.setHardValidationResult(sbr, "SBR_ONE_OR_MORE_BIDSCHEDS_BECAME_INVALID", m_className);
            }

            // Surviving schedules are checked again, since a schedule kept in the list can still
            // report zero available instances.
            for (Iterator bidSchedIter = sbrBidScheds.iterator(); bidSchedIter.hasNext(); )
            {
                BiddableSchedule bidSched = (BiddableSchedule)bidSchedIter.next();

                if (bidSched == null || bidSched.getNumOfAvailableInstances() == 0)
                {
                    return ValidationUtil.setAndLogHardValidationResult(sbr, 
                                                                     "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS", 
                                                                     "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS", 
                                                                     new Serializable[]{sbr.getName(), sbr.getID()},
                                                                     m_className);
                }
            }

            // The request's schedules are replaced only when the utility returned a non-empty
            // collection; the list handed over is the request's own, which the utility call may
            // have changed.
            if (!updatedBidScheds.isEmpty())
            {
                //Replace the request's biddable schedules with the updated ones
                sbr.getSetters().replaceBidScheds(sbrBidScheds);
            }
            // Null means every attached schedule is still usable.
            return null;
        }
        finally 
        {
            m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }

}
