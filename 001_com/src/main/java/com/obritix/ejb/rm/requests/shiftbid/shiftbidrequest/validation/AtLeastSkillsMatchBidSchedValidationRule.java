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
 * Validates that every non-deleted skill of a bid schedule's phantom employee is also
 * held by the bidder. Mismatches are reported as soft validation results.
 */
public class AtLeastSkillsMatchBidSchedValidationRule implements Validator {

    private final static Priority m_tracePriority = RequestUtil.m_defaultTracePriority;

    private final static String m_className = AtLeastSkillsMatchBidSchedValidationRule.class.getName();

    private final static Category m_cat = Log.initCategory(m_className);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        try {
        ShiftBidRequest sbReq = (ShiftBidRequest) validatable;
        ID empID = sbReq.getEmployeeID();

        Collection skillAssnsForBidder = ShiftBidAuctionUtil.getSkillAssnsForBidder(sbReq);

        //get unique skill IDs in skill assns for bidder
        Collection skillIDsForBidder = RequestUtil.getListOfFieldValuesFromVOBases(skillAssnsForBidder, 2);
        // Wrapped in a HashSet so the per-skill membership checks below are constant time.
        Set skillIDsForBidderNotDeleted = new HashSet(WfmCacheUtil.getSkillIDsNotDeleted(skillIDsForBidder));

        WorkResourceManager wrm = null;
        ValidationResult valResult = null;

        List bidScheds = sbReq.getOptMethods().getBiddableSchedules();
        for(Iterator bidSchedsIter = bidScheds.iterator(); bidSchedsIter.hasNext();){
            BiddableSchedule bidSched = (BiddableSchedule)bidSchedsIter.next();
            // Only the first available instance is checked, so its phantom's skills stand for the
            // whole schedule. A null entry in the biddable schedule list, or a schedule with no
            // available instance, fails the whole request with a hard result at once, discarding
            // any soft result gathered so far.
            BiddableScheduleInstance bidSchedInst = (bidSched == null) ? null : bidSched.getOptMethods().getFirstAvailBiddableSchedInst();
            if(bidSchedInst == null){
                return ValidationUtil.setAndLogHardValidationResult(sbReq,"SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS","SBR_BIDSCHED_HAS_NOMORE_BIDSCHEDINSTS",new Serializable[]{sbReq.getName(),sbReq.getID()},m_className);
            }

            //get corresponding phantom ID from the bid schedule instance
            ID phantomID = bidSchedInst.getPhantomEmployeeID();

            // The work resource manager is fetched once and reused across iterations, though it is
            // not read afterwards.
            wrm = wrm == null ? BbmManagerFactory.getWorkResourceManager() : wrm;
            ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

            List skillAssnsForPhantom = ShiftBidAuctionUtil.getSkillAssignsForPhanID(phantomID,sam);
            // get unique skill IDs in skill assns for phantom
            Collection skillIDsForPhantom = RequestUtil.getListOfFieldValuesFromVOBases(skillAssnsForPhantom,2);
            Set skillIDsForPhantomNotDeleted = new HashSet(WfmCacheUtil.getSkillIDsNotDeleted(skillIDsForPhantom));

            // This tests the raw assignment list, not the filtered set, so a phantom whose skills
            // are all deleted is not skipped here; its filtered set is simply empty and the loop
            // below finds nothing.
            boolean emptyPhanSkills = skillAssnsForPhantom.isEmpty();

            //if phantom has no skills , this should not result in a failure condition
            if(emptyPhanSkills) continue;

            for(Iterator iter = skillIDsForPhantomNotDeleted.iterator(); iter.hasNext();){
                ID skillIDForPhanNotDeleted = (ID)iter.next();

                // Every missing skill is logged, but each new soft result replaces the previous
                // one, so only the last mismatch is returned.
                if(!skillIDsForBidderNotDeleted.contains(skillIDForPhanNotDeleted)){
                    m_cat.l7dDebug("SBR_PHAN_BIDDER_SKILL_NON_MATCH", new Object[]{skillIDForPhanNotDeleted, phantomID,empID});
                    valResult = ValidationUtil.setSoftValidationResult(sbReq,"SBR_PHAN_BIDDER_SKILL_NON_MATCH", new Serializable[]{WfmCacheUtil.getSkillByID(skillIDForPhanNotDeleted).getName()},m_className);
                }
            }
        }
        // Null when every phantom skill is held by the bidder or when all phantoms have no skills.
        return valResult;
        } finally {
        	m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
