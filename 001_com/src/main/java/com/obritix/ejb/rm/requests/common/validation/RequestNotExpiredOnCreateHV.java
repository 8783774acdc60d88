package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.ejb.rm.requests.common.model.RequestAggregate;

/**
 * Hard rule run first when a request is created or changed: the request must
 * not have expired already (an expiration date in the past). A request with
 * no expiration date never expires.
 */
public class RequestNotExpiredOnCreateHV implements Validator {

	private static final String m_className = RequestNotExpiredOnCreateHV.class.getName();

	public ValidationResult validate(Validatable validatable) throws Exception {
		RequestAggregate reqAgg = (RequestAggregate) validatable;
		// A null result means the request passes this validator.
		if (!reqAgg.hasExpired())
			return null;
		// Flex-time requests get their own message key; all other request types share one.
		String msgKey = "flex-time".equals(reqAgg.getRequestType()) ? "FLEX_REQ_ALREADY_EXPIRED" : "REQ_ALREADY_EXPIRED";
		return ValidationUtil.setHardValidationResult(reqAgg, msgKey, reqAgg.getExpirationDate(), m_className);
	}
}
