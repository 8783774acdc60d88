/*
 * Produces a soft validation result when the bidder's active skill IDs differ from any chosen
 * biddable schedule's skill IDs. The bidder's skills are loaded once through ShiftBidAuctionUtil,
 * and each schedule from the request's optional methods is then compared with them. A mismatch
 * builds a result carrying the schedule's template name and the employee name from the request's
 * validation cache. The start is traced on entry and the end in the finally block.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Priority;

/**
 * Checks to see if the bidder's skill set exactly match the bid schedule's
 * skill set.  If not, a soft-validation result is produced.
 */
public class SameSkillsMatchBidSchedValidationRule implements Validator
{
   private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
   private static final String  m_className      = SameSkillsMatchBidSchedValidationRule.class
                                                       .getName();
   private static final Category m_cat            = Log
                                                       .initCategory(m_className);

   @Override
   public ValidationResult validate(Validatable validatable) throws Exception
   {
      m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");

      try
      {
         ShiftBidRequest sbReq = (ShiftBidRequest) validatable;
         Set<ID> bidderSkillIds = ShiftBidAuctionUtil.getActiveSkillsForBidder(sbReq);

         ValidationResult valResult = null;
         List<BiddableSchedule> bidScheds = sbReq.getOptMethods().getBiddableSchedules();
         for (BiddableSchedule bidSched : bidScheds)
         {
            // The schedule's skill IDs are copied into a HashSet, so duplicates collapse and the
            // containsAll checks use hash lookups.
            Set<ID> skillsNeededForSchedule = new HashSet<ID>(bidSched.getSkillIds());
            // Containment in both directions means the sets are equal. For example, bidder {A,B}
            // against schedule {A} fails because the schedule set lacks B, while bidder {A}
            // against schedule {A} passes.
            if ((bidderSkillIds.isEmpty() && skillsNeededForSchedule.isEmpty())||
                 (bidderSkillIds.containsAll(skillsNeededForSchedule) && skillsNeededForSchedule
                     .containsAll(bidderSkillIds)))
            {
               continue;
            }

            String employeeName = sbReq.getValidationCacheSBR()
               .getEmployeeNameByID(sbReq.getEmployeeID());

            // Each mismatch overwrites valResult, so when several schedules mismatch only the last
            // one's template name reaches the returned result.
            valResult = ValidationUtil.setSoftValidationResult(sbReq, //
               "SBR_PHAN_BIDDER_SKILL_NOT_EXACT_MATCH", new Serializable[]
               {
                  bidSched.getTemplateName(), employeeName
               }, m_className);
         }
         // Null when every schedule matches or the list is empty.
         return valResult;
         
      } finally
      {
         m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
      }
   }
}
