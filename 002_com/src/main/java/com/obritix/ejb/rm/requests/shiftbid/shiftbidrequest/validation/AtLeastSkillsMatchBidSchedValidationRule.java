/*
 * Soft check that the bidder's active skills include every skill each biddable schedule needs;
 * each needed skill the bidder lacks produces a soft result naming that skill.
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
import com.calbeno.ejb.wfm.cache.WfmCacheUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Priority;

/**
 * This class is responsible for validating the skills related to an phantom
 * agent.
 * 
 */
public class AtLeastSkillsMatchBidSchedValidationRule
        implements Validator {

    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private static final String m_className = AtLeastSkillsMatchBidSchedValidationRule.class
            .getName();

    private static final Category m_cat = Log
            .initCategory(m_className);

    /**
     * Soft validation rule to check if the phantom agent skills contain
     * the skills for each biddable schedule
     * 
     * {@inheritDoc}
     */
    public ValidationResult validate(Validatable validatable)
            throws Exception {

        m_cat.log(m_tracePriority, "Validation Rule: "
                + m_className + " started");

        try {
            final ShiftBidRequest sbReq = (ShiftBidRequest) validatable;

            // Skills already reported, so a skill missing from several schedules gives one soft
            // result rather than one per schedule.
            Set<ID> skillIDsNotMatched = new HashSet<>();
            Set<ID> bidderSkillIds = ShiftBidAuctionUtil
                    .getActiveSkillsForBidder(sbReq);

            // Stays null, meaning pass, unless some needed skill is missing; otherwise it holds
            // the value from the latest setSoftValidationResult call.
            ValidationResult valResult = null;
            List<BiddableSchedule> bidScheds = sbReq.getOptMethods()
                    .getBiddableSchedules();
            for (BiddableSchedule bidSched : bidScheds) {
                Collection<ID> skillsNeededForSchedule = bidSched
                        .getSkillIds();

                for (ID skillNeeded : skillsNeededForSchedule) {
                    // Example: schedule A needs {s1, s2}, schedule B needs {s2, s3}, and the
                    // bidder has {s1}. s2 is reported while scanning A and skipped in B as already
                    // reported, then s3 is reported; the result returned is the one from the s3
                    // call.
                    if (!bidderSkillIds.contains(skillNeeded)
                            && !skillIDsNotMatched.contains(skillNeeded)) {

                        skillIDsNotMatched.add(skillNeeded);
                        // The message argument is the skill's name from the workforce cache, not
                        // its ID.
                        valResult = ValidationUtil
                                .setSoftValidationResult(
                                        sbReq,
                                        "SBR_PHAN_BIDDER_SKILL_NON_MATCH",
                                        new Serializable[] { WfmCacheUtil
                                                .getSkillByID(skillNeeded)
                                                .getName() }, m_className);
                    }
                }
            }
            return valResult;

        } finally {
            m_cat.log(m_tracePriority, "Validation Rule: "
                + m_className + " done");
        }
    }
}
