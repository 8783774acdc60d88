package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Priority;

/**
 * Rejects a request whose ordered bid schedule IDs exactly match those of another request from the
 * same bidder that is still pending, approved or escalated.
 */
public class ShiftBidRequestNoDuplicatesHV implements Validator
{
  private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
  private static final String m_className = ShiftBidRequestNoDuplicatesHV.class.getName();
  private static Category m_cat = Log.initCategory( m_className );
  /**
   * Public and mutable; the statuses checked here can be changed from outside this class.
   */
  public static Set m_statusesForDuplicateSBReqCheck = new HashSet();

  static
  {
    m_statusesForDuplicateSBReqCheck.add("pending");
    m_statusesForDuplicateSBReqCheck.add("approved");
    m_statusesForDuplicateSBReqCheck.add("escalated");
  }

  public ValidationResult validate( Validatable validatable ) throws Exception
  {
    m_cat.log( m_tracePriority, "Validation Rule: " + m_className + " started");

    ShiftBidRequestDAO sbrDAO = null;
    try
    {
      ShiftBidRequest sbr = (ShiftBidRequest) validatable;

      // The DAO is created before the lookup so the finally block can always release it, even on
      // an early return.
      sbrDAO = new ShiftBidRequestDAO( 1L );

      // get the other requests of this shift bidder
      Collection otherSBRs = sbrDAO.getRequestsByShiftBidderID( sbr.getShiftBidderID(), 131073L );
      //if there are no other request then return
      if( otherSBRs.isEmpty() )
        return null;

      // get the ordered list of bid sched ids associated with this shift bid request
      List sbrBiddableScheduleIDs = sbr.getOptMethods().getBiddableScheduleIDs();

      //iterate over other requests and check duplicates
      Iterator otherSBRsIter = otherSBRs.iterator();
      while( otherSBRsIter.hasNext() )
      {
        ShiftBidRequest otherSBR = (ShiftBidRequest) otherSBRsIter.next();

        // only consider the status for others that is in the set of defined statuses
        if( !m_statusesForDuplicateSBReqCheck.contains( otherSBR.getRequestStatus() ) )
          continue;

        //first check if the requests are identical
        List otherSBRBidSchedIDs = otherSBR.getOptMethods().getBiddableScheduleIDs();

        //check for duplication of shiftbid requests.
        //we have a duplication if the each bid scheduleid in the other request is positionally equal to
        //the biddable schedule ids of current request.
        // in addition, size of both lists are equal as a precondition
        if( otherSBRBidSchedIDs.size() != sbrBiddableScheduleIDs.size() )
          continue;

        int idx = 0;
        // Order matters: the same IDs in a different order do not count as a duplicate.
        for( idx = 0; idx < sbrBiddableScheduleIDs.size(); idx++ )
        {
          if( !sbrBiddableScheduleIDs.get( idx ).equals( otherSBRBidSchedIDs.get( idx ) ) )
            break;
        }

        // if the size of common entries between the two lists is the size of each list,
        // we have a duplication of an existing shiftbidrequest
        if( idx == sbrBiddableScheduleIDs.size() )
        {
          return ValidationUtil.setHardValidationResult
                                                      ( sbr, "SBR_NO_DUPLICATE_REQS", otherSBR.getName(), m_className );
        }
      }
      //in other all cases, just return here
      return null;
    }
    finally
    {
      if( sbrDAO != null )
        sbrDAO.cleanUp();

      m_cat.log( m_tracePriority, "Validation Rule: " + m_className + " done");
    }
  }

}
