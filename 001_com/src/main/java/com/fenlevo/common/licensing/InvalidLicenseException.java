package com.fenlevo.common.licensing;

import com.obritix.common.base.BPException;
import com.obritix.common.l10n.CommonLogBundleKey;

/**
 * The licence can not be accepted: it is not well formed, an item is not signed, a signature does
 * not match, or there is no key to check signatures with. The message key is
 * LICENSE_XML_ITEM_MISSING_SIGNATURE (parameter: the item) or LICENSE_XML_INVALID; the reason
 * tells the details.
 */
public class InvalidLicenseException extends BPException
{
	private static final long serialVersionUID = 1L;

	private final String m_reason;

	/**
	 * The licence is invalid for the given reason.
	 */
	public InvalidLicenseException(String reason)
	{
		// The cast picks the public (String, Exception) constructor. A bare null would also match
		// the private (String, String) one and would not compile.
		this(reason, (Exception) null);
	}

	public InvalidLicenseException(String reason, Exception cause)
	{
		super(cause, CommonLogBundleKey.BUNDLE_NAME, CommonLogBundleKey.LICENSE_XML_INVALID, new Object[] { reason });
		m_reason = reason;
	}

	/**
	 * An item of the licence has no signature.
	 */
	static InvalidLicenseException missingSignature(String itemName)
	{
		return new InvalidLicenseException(CommonLogBundleKey.LICENSE_XML_ITEM_MISSING_SIGNATURE, itemName);
	}

	/**
	 * Keeps the caller's message key with the item name as its only parameter. The English reason
	 * for getReason is built separately.
	 */
	private InvalidLicenseException(String msgId, String itemName)
	{
		super(CommonLogBundleKey.BUNDLE_NAME, msgId, new Object[] { itemName });
		m_reason = "Missing child element <signature> on element " + itemName + ".";
	}

	public String getReason()
	{
		return m_reason;
	}
}
