/*
 * Chain-cycle exception: it takes a given message key, or wraps a cause under
 * QUEUE_VCT_ERROR_CYCLES_EXIST, with severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmVCTChainCycleExists extends AmException {

	public AmVCTChainCycleExists(String msgID) {
		super(null, msgID, 0, null);
	}

	public AmVCTChainCycleExists(Exception e) {
		super(e, AmEjbBundleKey.QUEUE_VCT_ERROR_CYCLES_EXIST, 0, null);
	}
}
