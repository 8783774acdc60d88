package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.timeoff.validation.AvaliableHoursValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.AvoidBlackoutsValidationRule;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingValidation;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Runs the approval, denial and waitlist validators of autoprocessing rules
 * against a validatable request and computes the effective autoprocessing
 * results.
 * <p>
 * This object gets initialized with a collection of autoprocessing rules, the
 * holidays during the request range, a validatable object and the timezone and
 * offset to be used to evaluate when the holidays and days of the week begin
 * and end.
 * </p>
 * <p>
 * Each rule that applies to the timerange of consideration has its validators
 * invoked with the "validatable" this object was initialized with. Validation
 * results are cached for each validator that gets invoked, so that a validator
 * already run for an earlier evaluated rule is not run again for a later one;
 * the cached result is used instead.
 * </p>
 * <p>
 * NOTE: This class is NOT thread-safe.
 * </p>
 */
public class AutoProcessingRuleChecker {

    /**
     * Shared by all instances; the class itself is not thread-safe, though.
     */
    private static Category log = Log
            .initCategory(AutoProcessingRuleChecker.class.getName());

    /**
     * Approval results are 1 to 3, denial results 4 to 6 and waitlist results 7 to 9, so codes
     * never overlap across clauses.
     */
    public static final int AUTOPROC_APPRCLAUSE_NO_VIOLATIONS = 1;

    public static final int AUTOPROC_APPRCLAUSE_DONOT_APPROVE = 2;

    public static final int AUTOPROC_APPRCLAUSE_VIOLATIONS_FOUND = 3;

    public static final int AUTOPROC_DENYCLAUSE_VIOLATIONS_FOUND = 4;

    public static final int AUTOPROC_DENYCLAUSE_DONOT_DENY = 5;

    public static final int AUTOPROC_DENYCLAUSE_NO_VIOLATIONS = 6;
    
    public static final int AUTOPROC_WAITLIST_CLAUSE_VIOLATIONS_FOUND = 7;

    public static final int AUTOPROC_WAITLIST_CLAUSE_DONOT_WAITLIST = 8;

    public static final int AUTOPROC_WAITLIST_CLAUSE_NO_VIOLATIONS = 9;   

    protected Collection m_autoprocessingRules = null;

    protected Collection m_holidaysDuringRange = null;

    protected TimeZone m_tz = null;

    protected Collection m_enabledValidatorsForOrg = null;

    protected Validatable m_request = null;

    /**
     * Minutes past midnight at which a day starts; the constructor keeps it within 0 to 1439.
     */
    int m_dayBoundaryOffset = 0;
    
    // The only validators that may be run for waitlist evaluation
    private static String[] ENABLED_VALIDATORS_FOR_WAITLIST ={AvaliableHoursValidationRule.class.getName(),AvoidBlackoutsValidationRule.class.getName()};

 

    /**
     * <p>
     * This constructor takes in references (as opposed to copies). Invoking
     * code should NOT change the contents of these objects till the
     * "autoProcess" call has completed normally or abnormally.
     * </p>
     * 
     * @param autoProcessingRules
     *            The autoProcessing rules to evaluate.
     * @param holidaysDuringRange
     *            The holidays used to evaluate the holiday criterion of the
     *            rules.
     * @param val
     *            The Validatable object that is passed to each validator that
     *            should run.
     * @param tz
     *            The time zone for the org who owns all of the autoProcessing
     *            rules.
     * @param dayBoundaryOffset
     *            The offset in minutes for the day that is used to evaluate the
     *            "days of the week" criterion for the autoProcess rules.
     * @param enabledValidators
     *            The class names of the validators enabled for the org. If
     *            there are no validators to be run, an empty collection should
     *            be passed.
     * 
     * @throws IllegalArgumentException
     *             If any of autoProcessingRules, holidaysDuringRange, val, tz or
     *             enabledValidators is null, or dayBoundaryOffset is not within
     *             a day.
     */
    public AutoProcessingRuleChecker(Collection autoProcessingRules,
            Collection holidaysDuringRange, Validatable val, TimeZone tz,
            int dayBoundaryOffset, Collection enabledValidators) {

        // FIRST VALIDATE THE ARGUMENTS...

        if (autoProcessingRules == null) {
            throw new IllegalArgumentException();
        }

        m_autoprocessingRules = autoProcessingRules;

        if (holidaysDuringRange == null) {
            throw new IllegalArgumentException();
        }

        m_holidaysDuringRange = holidaysDuringRange;

        if (val == null) {
            throw new IllegalArgumentException();
        }

        m_request = val;

        if (tz == null) {
            throw new IllegalArgumentException();
        }

        m_tz = tz;

        if (enabledValidators == null) {
            throw new IllegalArgumentException();
        }

        m_enabledValidatorsForOrg = enabledValidators;

        // 24 * 60 = 1440 minutes, so 1440 and above, or any negative value, is rejected.
        if (dayBoundaryOffset < 0
                || dayBoundaryOffset >= (24 * 60)) {
            throw new IllegalArgumentException();
        }

        m_dayBoundaryOffset = dayBoundaryOffset;
    }

    /**
     * Evaluates each autoProcessing rule that applies to the given time range
     * and computes the effective approval, denial and waitlist results.
     * <p>
     * Once a rule sets a "do not" result for a clause, that clause is no longer
     * evaluated for the remaining rules. Violations found are stored in
     * apprDenyValResults at index 0 (approval), 1 (denial) and 2 (waitlist).
     * </p>
     * 
     * @param timeRange
     *            This is the time range to be considered when evaluating the
     *            doApproval and doDeny methods.
     * 
     * @param ruleNameToValResultMap
     *            This is a non-null Map of validator class names to their
     *            cached validation results. It is assumed that there is no
     *            concurrent access to the contents of this map.
     * 
     * @param runApprove
     *            If this "boolean" value is true, then approval-criteria for
     *            rules will be executed (in turn updating the cache). If false,
     *            then the approval-criteria will not be executed (not updating
     *            the cache
     * @param runDeny
     *            This has the same semantics as runApprove except that it
     *            applies to the denial-criteria.
     * @return the approval, denial and waitlist results, in that order
     */
    public int[] autoProcess(TimeRange timeRange, Map ruleNameToValResultMap,
            boolean runApprove, boolean runDeny,
            Collection[] apprDenyValResults, String requestType) throws Exception {

        // Null checks fail before any rule is evaluated. apprDenyValResults is not checked and
        // must have room for indexes 0 to 2 whenever violations are found.
        if (ruleNameToValResultMap == null) {
            throw new IllegalArgumentException();
        }
        // The cast assumes the Validatable is a RequestAggregate; any other type throws
        // ClassCastException here.
        RequestAggregate reqAgg = (RequestAggregate) m_request;

        // Approval starts out pessimistic, so it ends as no-violations only if some applicable
        // rule actually ran its approval validators cleanly.
        int effecApprResult = AUTOPROC_APPRCLAUSE_VIOLATIONS_FOUND;

        int effecDenyResult = AUTOPROC_DENYCLAUSE_NO_VIOLATIONS;
        
        int effecWaitlistResult = AUTOPROC_WAITLIST_CLAUSE_NO_VIOLATIONS;

        // a map from validator class name to validator instance, shared by
        // all rules evaluated here
        Map validatorsMap = new HashMap(19);

        Iterator autoProcRulesIter = m_autoprocessingRules.iterator();

        AutoProcessingRule apRule = null;

        while (autoProcRulesIter.hasNext()) {
            apRule = (AutoProcessingRule) autoProcRulesIter.next();
            log.debug("Processing autoProc rule: " + apRule);

            // if the rule for timeoff does not apply at activity level
            if (requestType.equals("time-off")
                    && !reqAgg.getRequestSubType().equals(apRule.getActivityId())) {
                log
                        .debug("Rule does not apply as TO request's acitivityID does not match rule's activityID: "
                                + apRule.getActivityId());
                continue;
            }

            // if rule for cust-shift does not apply at activitylevel
            if (requestType.equals("cust-shift")) {
                CustShiftReq custShiftReq = (CustShiftReq) reqAgg;
                // Cust-shift sub-types are bit masks; a rule applies if it shares at least one bit
                // with the request.
                if ((apRule.getRequestSubType() & custShiftReq.getSubType()) == 0) {
                    log
                            .debug("Rule does not apply as Cust-Shift request's subtype does not match rule subtype: "
                                    + apRule.getRequestSubType());
                    continue;
                }
            }

            Date reqRangeStartDate = timeRange.getStartDate();
            Date reqRangeEndDate = timeRange.getEndDate();

            log.debug("Checking if rule applies for reqTimeRange: " + timeRange);
            // The holiday and day-of-week facts are computed from the range, which is the same for
            // every rule. They are recomputed on each pass through the loop.
            boolean reqOverlapsWorkingHol = RuleScopeChecker
                    .overlapsTimeOnAWorkingHoliday(m_holidaysDuringRange, m_tz,
                            reqRangeStartDate, reqRangeEndDate);
            BitSet reqDaysOfWeek = RuleScopeChecker.buildDaysBitSet(
                    reqRangeStartDate, reqRangeEndDate, m_tz,
                    m_dayBoundaryOffset);
            if (!RuleScopeChecker.ruleApplies(apRule, reqRangeStartDate,
                    reqOverlapsWorkingHol, reqDaysOfWeek)) {
                log.debug("Rule does not apply for any of the request's timerange");
                continue;
            }

            log.debug("Rule applies for reqTimeRange: " + timeRange);

            // okay now check if the rule has enabled approve and deny
            // criterion...

            boolean ruleApprCriteriaEnabled = apRule.isApproval();
            if (!ruleApprCriteriaEnabled) {
                log
                        .debug("Approval criteria for rule is not enabled.  Rule's approval evaluation not done");
            }

            boolean ruleDenialCriteriaEnabled = apRule.isDenial();
            if (!ruleDenialCriteriaEnabled) {
                log
                        .debug("Denial criteria for rule is not enabled.  Rule's denial evaluation not done");
            }
            
            // Waitlist is evaluated only when the rule asks for it and waitlisting is enabled for
            // this request.
            boolean ruleWaitlistCriteriaEnabled = apRule.isWaitlist() && TORequestUtil.isTOWaitlistEnabled(reqAgg);
            if (!ruleWaitlistCriteriaEnabled) {
                log
                        .debug("Waitlist criteria for rule is not enabled.  Rule's Waitlist evaluation not done");
            }

            // first do the denial logic
            if (ruleDenialCriteriaEnabled
                    && effecDenyResult != AUTOPROC_DENYCLAUSE_DONOT_DENY) {

                String denialType = apRule.getDenialType();

                // A "no" from any applicable rule locks denial to DONOT_DENY for the rest of the
                // loop, whatever earlier rules found.
                if (denialType.equals("no")) {
                    effecDenyResult = AUTOPROC_DENYCLAUSE_DONOT_DENY;
                } else if (runDeny
                        && effecDenyResult == AUTOPROC_DENYCLAUSE_NO_VIOLATIONS) {
                    Collection denyValResults = doDenial(apRule,
                            ruleNameToValResultMap, validatorsMap);
                    // A null result means no validators applied, so the clause keeps its previous
                    // state.
                    if (denyValResults != null && denyValResults.isEmpty() == false) {
                        effecDenyResult = AUTOPROC_DENYCLAUSE_VIOLATIONS_FOUND;
                        apprDenyValResults[1] = denyValResults;
                    }
                }

                log
                        .debug("autoproc denial result (from autoProc rules evaluated so far) = "
                                + effecDenyResult);
            }
            
            //perform waitlist logic
            if (ruleWaitlistCriteriaEnabled
                    && effecWaitlistResult != AUTOPROC_WAITLIST_CLAUSE_DONOT_WAITLIST) {

                String waitlistType = apRule.getWaitlistType();

                if (waitlistType.equals("no")) {
                    effecWaitlistResult = AUTOPROC_WAITLIST_CLAUSE_DONOT_WAITLIST;
                } else if (effecWaitlistResult == AUTOPROC_WAITLIST_CLAUSE_NO_VIOLATIONS) {
                    Collection waitlistValResults = doWaitlist(apRule,
                            ruleNameToValResultMap, validatorsMap);
                    if (waitlistValResults != null && waitlistValResults.isEmpty() == false) {
                        effecWaitlistResult = AUTOPROC_WAITLIST_CLAUSE_VIOLATIONS_FOUND;
                        apprDenyValResults[2] = waitlistValResults;
                    }
                }

                log
                        .debug("autoproc waitlist result (from autoProc rules evaluated so far) = "
                                + effecWaitlistResult);
            }

            // now do the approve logic
            if (ruleApprCriteriaEnabled
                    && effecApprResult != AUTOPROC_APPRCLAUSE_DONOT_APPROVE) {

                String apprType = apRule.getApprovalType();

                if (apprType.equals("no")) {
                    effecApprResult = AUTOPROC_APPRCLAUSE_DONOT_APPROVE;
                } else if (runApprove
                        && effecApprResult == AUTOPROC_APPRCLAUSE_VIOLATIONS_FOUND) {
                    Collection apprValResults = doApproval(apRule,
                            ruleNameToValResultMap, validatorsMap);

                    // doApproval returns null only for type "no", and that case is handled by the
                    // branch above, so this result is non-null.
                    if (apprValResults.isEmpty() == false) {
                        effecApprResult = AUTOPROC_APPRCLAUSE_VIOLATIONS_FOUND;
                        apprDenyValResults[0] = apprValResults;
                    } else {
                        effecApprResult = AUTOPROC_APPRCLAUSE_NO_VIOLATIONS;
                    }
                }

                log
                        .debug("autoproc approval result (from autoProc rules evaluated so far) = "
                                + effecApprResult);
            }
        }

        // Dump the reason for my approve and deny results..
        StringBuffer sb = new StringBuffer(512);

        // This dumps the array of violation collections, not the effective result codes logged
        // below.
        log.debug(RmUtil.dumpExitMethod("autoProcess", apprDenyValResults));

        if (log.isDebugEnabled()) {
            sb.append("reqAgg=").append(reqAgg).append("\n");
            sb.append(", APPR Result=").append(effecApprResult).append(",");
            sb.append("Deny Result=").append(effecDenyResult).append(",");
            sb.append("Waitlist Result=").append(effecWaitlistResult);
            log.debug(sb.toString());
        }

        // The order is approval, denial, waitlist, matching the indexes used in
        // apprDenyValResults.
        return new int[] { effecApprResult, effecDenyResult, effecWaitlistResult };
    }

    /**
     * This will perform denial processing for the supplied autoprocessing rule.
     * <p>
     * Returns null if the deny type is DONOT_DENY ("no"), if no validators are
     * both enabled for the org and named by the rule, or if the deny type is
     * not recognized. Otherwise returns the violations found, which is empty
     * if the request did NOT violate the denial clause.
     */
    protected Collection doDenial(AutoProcessingRule rule,
            Map ruleNameToValResultsMap, Map validatorsMap) throws Exception {
        Collection valResults = null;

        String denialType = rule.getDenialType();

        if (denialType.equals("no")) {
            log
                    .debug("autoprocessing rule denial type: DONOT_DENY. Not running any validators");
            return null;
        } else if (denialType.equals("yes")) {
            log
                    .debug("autoprocessing rule denial type: DENY_WITH_ANY_VIOLATION. Running vaidators");
            valResults = runValidatorsAndCacheResult(m_enabledValidatorsForOrg,
                    ruleNameToValResultsMap, validatorsMap);
        } else if (denialType
                .equals("violation")) {
            log
                    .debug("autoprocessing rule denial type: DENY_VIOLATING_THESE_RULES. Running vaidators");
            Collection validatorsIntersection = rule
                    .getValidators(m_enabledValidatorsForOrg,
                            AutoProcessingValidation.APPROVALSTATUS_DENY);
            // If the rule returns null, nothing is run. An empty intersection is still passed on
            // and produces an empty result.
            if (validatorsIntersection != null) {
                valResults = runValidatorsAndCacheResult(
                        validatorsIntersection, ruleNameToValResultsMap,
                        validatorsMap);
            } else {
                log
                        .debug("No validators run as the intersection of org validators and AP validators is empty");
                return null;
            }
        }

        log.debug(RmUtil.dumpExitMethod("doDenial", valResults));
        return valResults;
    }
    
    /**
     * Returns, in the order of enabledValidatorsForStatus, those validator
     * names that are also contained in enabledOrgValidators.
     * 
     * @param enabledOrgValidators
     *            the validator class names enabled for the org
     * @param enabledValidatorsForStatus
     *            the validator class names allowed for the status
     * @return List of validators to run for waitlisting; empty if either
     *         argument is null
     */
    
    public Collection filterValidators(Collection enabledOrgValidators,String[] enabledValidatorsForStatus){
    	
    	ArrayList validatorIntersection = new ArrayList(10);

    	// Preserves the order of enabledValidatorsForStatus; a name listed twice there would be
    	// added twice.
    	if (enabledOrgValidators != null
    			&& enabledValidatorsForStatus != null) {
		
    		for (int i = 0; i < enabledValidatorsForStatus.length; i++) {
    			String validatorForThisAPRule = enabledValidatorsForStatus[i];
    			
    			if (enabledOrgValidators.contains(validatorForThisAPRule)) {
    				validatorIntersection.add(validatorForThisAPRule);
    			}
    		}
    	}
    	
    	return validatorIntersection;
    }

    /**
     * This will perform waitlist processing for the supplied autoprocessing rule.
     * <p>
     * Only the validators that are both enabled for the org and allowed for
     * waitlisting are considered. Returns null if the waitlist type is
     * DONOT_WAITLIST ("no"), if no validators are named by the rule, or if the
     * waitlist type is not recognized. Otherwise returns the violations found,
     * which is empty if the request did NOT violate the waitlist clause.
     */
    protected Collection doWaitlist(AutoProcessingRule rule,
            Map ruleNameToValResultsMap, Map validatorsMap) throws Exception {
        Collection valResults = null;

        String waitlistType = rule.getWaitlistType();

        if (waitlistType.equals("no")) {
            log
                    .debug("autoprocessing rule waitlist type: DONOT_WAITLIST. Not running any validators");
            return null;
        }
        
        // Waitlisting only ever considers the available-hours and blackout validators that are
        // also enabled for the org.
        Collection validatorsIntersectionForWaitlist = filterValidators(m_enabledValidatorsForOrg, ENABLED_VALIDATORS_FOR_WAITLIST);
        
        if (waitlistType.equals("yes")) {
            log
                    .debug("autoprocessing rule waitlist type: WAITLIST_WITH_ANY_VIOLATION. Running vaidators");
            valResults = runValidatorsAndCacheResult(validatorsIntersectionForWaitlist,
                    ruleNameToValResultsMap, validatorsMap);
        } else if (waitlistType
                .equals("violation")) {
            log
                    .debug("autoprocessing rule waitlist type: WAITLIST_VIOLATING_THESE_RULES. Running vaidators");
            Collection validatorsIntersection = rule
                    .getValidators(validatorsIntersectionForWaitlist,
                            AutoProcessingValidation.APPROVALSTATUS_WAITLIST);
            if (validatorsIntersection != null) {
                valResults = runValidatorsAndCacheResult(
                        validatorsIntersection, ruleNameToValResultsMap,
                        validatorsMap);
            } else {
                log
                        .debug("No validators run as the intersection of org validators and AP validators is empty");
                return null;
            }
        }

        log.debug(RmUtil.dumpExitMethod("doWaitlist", valResults));
        return valResults;
    }


    /**
     * This will perform approval processing for the supplied autoprocessing rule.<br>
     * <br>
     * Returns null if the approval type is DONOT_APPROVE_ANY ("no"). For
     * "yes", all validators enabled for the org are run; for "violation", the
     * org validators except those named by the rule are run. The violations
     * found are returned, which is empty if the request did NOT violate any of
     * them or if the approval type is not recognized.
     * @param rule the autoprocessing rule to evaluate
     * @param ruleNameToValResultsMap the cache of validation results
     * @param validatorsMap the validator instances by class name
     * @return the violations found, or null for DONOT_APPROVE_ANY
     * @throws Exception if a validator fails to run
     */
    protected Collection doApproval(AutoProcessingRule rule,
            Map ruleNameToValResultsMap, Map validatorsMap) throws Exception {
        Collection valResults = Collections.emptyList();

        String approvalType = rule.getApprovalType();

        if (approvalType.equals("no")) {
            log
                    .debug("autoprocessing rule approval type: DONOT_APPROVE_ANY.  not running vaidators");
            return null;
        } else if (approvalType.equals("yes")) {
            log
                    .debug("autoprocessing rule approval type: APPROVE_WHEN_NO_VIOLATIONS.  Running vaidators");
            valResults = runValidatorsAndCacheResult(m_enabledValidatorsForOrg,
                    ruleNameToValResultsMap, validatorsMap);
        } else if (approvalType
                .equals("violation")) {
            log
                    .debug("autoprocessing rule approval type: APPROVE_WHEN_VIOLATING_ONLY.  Running vaidators");
            Collection intersectingAPRuleValidators = rule
                    .getValidators(m_enabledValidatorsForOrg,
                            AutoProcessingValidation.APPROVALSTATUS_APPROVE);

            // Copied so that removeAll does not modify the org collection the caller owns.
            // Example: org {A,B,C} minus rule {B} runs A and C.
            ArrayList orgValidators = new ArrayList(m_enabledValidatorsForOrg);
            // remove the intersecting validators to compute the (set minus)
            // validators.
            orgValidators.removeAll(intersectingAPRuleValidators);

            valResults = runValidatorsAndCacheResult(orgValidators,
                    ruleNameToValResultsMap, validatorsMap);
        }

        log.debug(RmUtil.dumpExitMethod("doApproval", valResults));
        return valResults;
    }

    /**
     * Runs a bunch of validators.
     * <p>
     * For each validator class name, the cache (ruleNameToValResultsMap) is
     * looked up first:
     * <ul>
     * <li>If the cache holds no result for the validator, the validator is run
     * on the request and a copy of its validation results is stored in the
     * cache; an empty collection means the validation passed.
     * <li>If the cache holds a result, the validator is not run again and the
     * cached result is used.
     * </ul>
     * The failed validation results of all validators are aggregated, in order,
     * and returned.
     * </p>
     * 
     * @throws IllegalArgumentException if validators is null
     */
    private Collection runValidatorsAndCacheResult(Collection validators,
            Map ruleNameToValResultsMap, Map valNameToInstanceMap)
            throws Exception {
        String methodName = "runApproveDenyValidators";
        log.debug(RmUtil.dumpEnterMethod(methodName));

        if (validators == null) {
            throw new IllegalArgumentException();
        }
        Collection returnResults = new ArrayList(validators.size());

        Iterator it = validators.iterator();
        Collection prevValResults;

        while (it.hasNext()) {
            String className = (String) it.next();
            log.debug("Attempting to run validator for autoprocessing: "
                            + className);

            prevValResults = (Collection) ruleNameToValResultsMap.get(
                    className);

            // A cached empty collection means the validator passed; only a missing key makes it
            // run again.
            if (prevValResults == null) {
                // Run the validator for this request and get the validation
                // result
                m_request.clearValidationResults(true /*
                                                         * deep
                                                         */);

                ValidationUtil.doValidation(className, m_request,
                    valNameToInstanceMap);

                Collection valResults = m_request.getValidationResults(true);

                if (valResults == null) {
                    valResults = Collections.emptyList();
                } else {
                    // The results are copied so the cache and the return value stay intact when
                    // the request's results are cleared for the next validator.
                    valResults = new ArrayList(valResults);
                }

                if (valResults.isEmpty()) {
                    log
                            .debug("Validator for autoprocessing successful: "
                                    + className);
                    // Passes are cached as the empty list, so later rules skip the run.
                    ruleNameToValResultsMap.put(className, valResults);
                } else {
                    log
                            .debug("Validator for autoprocessing failed: "
                                    + className);
                    ruleNameToValResultsMap.put(className, valResults);
                    log.l7dDebug("VALIDATOR_FAILED", new Object[] {
                            m_request.getID(), className });
                    // Failures are appended in validator order; a validator that appears twice in
                    // the list adds its failures twice.
                    returnResults.addAll(valResults);
                }
            } else { /* prevValResult == non-null */
                if (prevValResults.isEmpty()) {
                    log
                            .debug("Validator was previously run and passed. "
                                    + "using cached result of true: "
                                    + className);
                } else {
                    log
                            .debug("Validator was previously run and failed. "
                                    + "using cached result of false: "
                                    + className);
                    log.l7dDebug("VALIDATOR_FAILED", new Object[] {
                            m_request.getID(), className });
                    returnResults.addAll(prevValResults);
                }
            }
        }

        log.debug(RmUtil.dumpExitMethod(methodName, returnResults));
        return returnResults;
    }

}
