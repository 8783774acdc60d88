/*
 * No-data-in-range exception: it takes a given message key, or wraps a cause under VCT_NO_DATA,
 * with severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmVCTNoDataInRange extends AmException {

	public AmVCTNoDataInRange(String msgID) {
		super(null, msgID, 0, null);
	}

	public AmVCTNoDataInRange(Exception e) {
		super(e, AmEjbBundleKey.VCT_NO_DATA, 0, null);
	}
}
