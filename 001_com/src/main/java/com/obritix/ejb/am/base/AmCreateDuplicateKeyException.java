/*
 * Duplicate-key exception: it takes a given message key, or wraps a cause under the
 * CREATE_DUPLICATE_KEY bundle key, always with severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmCreateDuplicateKeyException extends AmException {

	public AmCreateDuplicateKeyException(String msgID) {
		super(null, msgID, 0, null);
	}

	public AmCreateDuplicateKeyException(Exception e) {
		super(e, AmEjbBundleKey.CREATE_DUPLICATE_KEY, 0, null);
	}

}
