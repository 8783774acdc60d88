/*
 * Event-file import exception: it takes a message key with arguments, or wraps a cause under the
 * VCT_NO_DATA key.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmWITEventFileImport extends AmException {

	public AmWITEventFileImport(Exception e) {
		super(e, AmEjbBundleKey.VCT_NO_DATA, 0, null);
	}

	public AmWITEventFileImport(String msgID, Object[] args) {
		super(null, msgID, 0, args);
	}
}
