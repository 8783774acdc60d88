package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.requests.common.ApproveDenyResult;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Used to process the withdraw requests that can be auto withdrawn/approve depending on some
 * validation rules.
 */
public class AutoWithdrawProcess {
  private final Category log;

  RequestAggregateManager aggregateManager;
  StringBuilder commentBuf;

  public AutoWithdrawProcess(RequestAggregateManager mgr, Category log) {
    this.log = log;
    aggregateManager = mgr;
  }

  /**
   * Runs the auto process on the passed in request. Each approved choice is validated
   * against the workflow rules; depending on the result the withdraw is accepted or
   * rejected with the appropriate reason.
   *
   * @param loadedFromDB - whether the passed <I>request</I> was ever persisted into the db.
   */
  public void autoProcess(TORequest request, String comment, boolean loadedFromDB) throws Exception {

    Map ruleNameToValResultsMap  = new HashMap();

    // One auto process run per approved choice, each over that choice's own start to end range;
    // the same rule map is shared across all runs.
    for (TOChoice choice : request.getApprovedChoices()) {
      // Rebuilt per choice, so text appended for one choice never leaks into the next.
      commentBuf = new StringBuilder(comment);
      // Filled by the run; the auto deny slot must hold at least one result when deny applies,
      // since its first entry goes into the comment.
      Collection<ValidationResult>[] apprDenyValResults = new Collection[3];
      // check if this entire segment requested for withdraw can be approved/denied
      TimeRange timeRange = new TimeRange(choice.getStartDate(),choice.getEndDate());
      ApproveDenyResult apprDenyResult =
          new ApproveDenyResult(aggregateManager.runAutoProcessForTimeRange(request.getEmployeeID(),
                                                    timeRange, true, true,
                                                    apprDenyValResults, request, ruleNameToValResultsMap));

      processAutoProcessResult(request, loadedFromDB, apprDenyValResults, apprDenyResult);
    }
  }

  /**
   * Depending on the auto process validation, will auto withdraw the request.
   *
   * @param loadedFromDB - whether the passed <I>request</I> was ever persisted into the db.
   * @return - whether the request was processed or not.
   */
  private boolean processAutoProcessResult(RequestAggregate reqAgg, boolean loadedFromDB,
                                         Collection<ValidationResult>[] apprDenyValResults,
                                         ApproveDenyResult apprDenyResult) throws Exception {

    ValidationCache vc = reqAgg.getValidationCache();

    // both approve and deny apply, so leave the request as it is
    if (apprDenyResult.isAmbiguous()) {
      log.l7dInfo("APPROVE_DENY_AMBIGUOUS", new Object[]{reqAgg.getID()});
      return false;
    }

    // auto approve...
    if (apprDenyResult.canAutoApprove()) {
      commentBuf.append(RequestUtil.getLocalizedMsgInAppDefLocale("GEN_END_OF_SENTENCE_DELIM") + RequestUtil.
          getLocalizedMsgInAppDefLocale("AUTOPROCESS_ACCEPTED"));

      aggregateManager._acceptWithdrawOfApprovedRequestWorkFlow(reqAgg, null,
                                    commentBuf.toString(), true, loadedFromDB);
      return true;
    }

    // auto deny...
    if (apprDenyResult.canAutoDeny()) {
      // Deny appends a newline and the rejection text, unlike approve, which appends the sentence
      // delimiter.
      commentBuf.append("\n " + RequestUtil.getLocalizedMsgInAppDefLocale("AUTOPROCESS_REJECTED"));

      // Only the first deny result is quoted in the rejection comment; an empty collection here
      // would throw.
      ValidationResult valResult =
              apprDenyValResults[RequestAggregateManager.ARRAY_INDEX_FOR_AUTO_DENY].iterator().next();
      commentBuf.append("\n " +
              valResult.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(),
                      vc.getTimeZoneForOrg()));

      aggregateManager._rejectWithdrawOfApprovedRequestWorkFlow(reqAgg,
                                    commentBuf.toString(), true, loadedFromDB);
      return true;
    }

    // didn't do anything
    return false;
  }

}
