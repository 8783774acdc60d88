package com.obritix.ejb.rm.base;

import com.obritix.common.base.BPUserException;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

import java.util.TimeZone;

/**
 * Validation exception shown to the user. Keeps a separate UI message bundle and ID
 * for the localized message, next to the bundle and ID used for logging.
 */
public class RmHardValidationException extends RmBaseException implements BPUserException {
	/**
	 * Bundle and ID for the message shown to the user; they may differ from the logging pair given
	 * to the superclass.
	 */
	private String m_uiBundleName;
	private String m_uiID;

	/**
	 * Will make the message bundle and log bundle the same.
	 * @param msgBundleName
	 * @param msgID
	 * @param args
	 */
	public RmHardValidationException(String msgBundleName, String msgID, Object[] args) {
		// With this constructor the logged message and the user message come from the same bundle
		// and ID.
		super(msgBundleName, msgID, args);
		m_uiBundleName = msgBundleName;
		m_uiID = msgID;
	}
	
	public RmHardValidationException(String msgBundleName, String msgID, String logBundleName, String logID, Object[] args) {
		// The superclass gets the logging pair, so logs and the user message can use different
		// text.
		super(logBundleName, logID, args);
		m_uiBundleName = msgBundleName;
		m_uiID = msgID;
	}
	
	/* (non-Javadoc)
	 * @see com.obritix.common.base.BPUserException#getLocalizedMessage(com.obritix.common.localization.Localizer, java.util.TimeZone)
	 */
	public String getLocalizedMessage(Localizer localizer, TimeZone tzView) {
		// Uses the UI bundle and ID with the same parameters as the log message, localized for the
		// viewer's time zone.
		return RequestUtil.getLocalizedMessage(m_uiBundleName, m_uiID, getParamObject(), localizer, tzView);
	}
}
