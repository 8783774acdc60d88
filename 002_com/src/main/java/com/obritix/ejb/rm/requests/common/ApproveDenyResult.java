/*
 * Wraps the int array filled by the aggregate manager's auto process and reads its approve and
 * deny slots as yes/no answers.
 */
package com.obritix.ejb.rm.requests.common;

import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateManager;

public class ApproveDenyResult {
  int result[];

  public ApproveDenyResult(final int[] result) {
    this.result = result;
  }

  public boolean isAmbiguous() {
    // Ambiguous only when both slots are set; callers then leave the request untouched.
    return canAutoApprove() && canAutoDeny();
  }

  public boolean canAutoApprove() {
    return result[RequestAggregateManager.ARRAY_INDEX_FOR_AUTO_APPROVE] == 1;
  }

  public boolean canAutoDeny() {
    return result[RequestAggregateManager.ARRAY_INDEX_FOR_AUTO_DENY] == 4;
  }

}
