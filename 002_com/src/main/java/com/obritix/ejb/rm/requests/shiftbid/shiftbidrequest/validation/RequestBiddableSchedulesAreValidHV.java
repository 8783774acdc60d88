/*
 * Fails a shift bid request with a logged hard result as soon as any of its biddable schedules
 * reports zero or fewer available instances.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.io.Serializable;
import java.util.List;

/** Makes sure that the bid scheds still have available instances at the time of validation */
public class RequestBiddableSchedulesAreValidHV implements Validator
{
   /**
    * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
    */
   @Override
   public ValidationResult validate(Validatable validatable) throws Exception
   {
      ShiftBidRequest sbr = (ShiftBidRequest) validatable;
      List<BiddableSchedule> schedules = sbr.getOptMethods()
            .getBiddableSchedules();
      for (BiddableSchedule bs : schedules)
      {
         // The first exhausted schedule ends the check and later schedules are not examined. The
         // message arguments are the request's name and ID, not the schedule's.
         if (bs.getNumOfAvailableInstances() <= 0)
         {
            return ValidationUtil.setAndLogHardValidationResult(sbr,
                  "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS",
                  "SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS", new Serializable[]
                  {
                        sbr.getName(), sbr.getID()
                  }, this.getClass().getCanonicalName());

         }
      }

      // An empty schedule list also reaches here and passes.
      return null; // valid
   }
}
