/*
 * Negative-balance exception. It can carry message arguments, and it can rewrap one of its own
 * kind.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

/**
 * Exception thrown on a negative balance transaction.
 * 
 */

public class AmVCTNegativeBalanceException extends AmException {
	public AmVCTNegativeBalanceException(String msgID) {
		super(null, msgID, 0, null);
	}

	public AmVCTNegativeBalanceException(String msgID, Object[] args) {
		super(null, msgID, 0, args);
	}
	
	public AmVCTNegativeBalanceException(Exception e) {
		super(e, AmEjbBundleKey.VCT_NEGATIVE_BALANCE, 0, null);
	}
	
	/**
	 * The cause becomes the wrapped exception, its getParamObject arguments carry over, and the
	 * key resets to VCT_NEGATIVE_BALANCE. A null e fails with a NullPointerException before the
	 * super call.
	 */
	public AmVCTNegativeBalanceException(AmVCTNegativeBalanceException e) {
		super(e, AmEjbBundleKey.VCT_NEGATIVE_BALANCE, 0, e.getParamObject());
	}
}
