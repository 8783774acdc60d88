/*
 * Update duplicate-key exception: it takes a given message key, or wraps a cause under the
 * CREATE_DUPLICATE_KEY bundle key, severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmUpdateDuplicateKeyException extends AmException{

	public AmUpdateDuplicateKeyException(String msgID) {
		super(null, msgID, 0, null);
	}

	public AmUpdateDuplicateKeyException(Exception e) {
		super(e, AmEjbBundleKey.CREATE_DUPLICATE_KEY, 0, null);
	}
}
