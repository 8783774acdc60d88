/*
 * Collection-type mismatch exception: it takes a given message key, or wraps a cause under
 * QUEUE_VCT_ERROR_COLLECTION_TYPE_MISMATCH, with severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmVCTColTypeMismatch extends AmException{

	public AmVCTColTypeMismatch(String msgID) {
		super(null, msgID, 0, null);
	}

	public AmVCTColTypeMismatch(Exception e) {
		super(e, AmEjbBundleKey.QUEUE_VCT_ERROR_COLLECTION_TYPE_MISMATCH, 0, null);
	}
}
