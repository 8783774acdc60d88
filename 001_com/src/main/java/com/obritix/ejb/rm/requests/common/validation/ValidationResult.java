/*
 * Holds one validator's outcome: its name, whether the failure is soft, an approve flag, and an
 * optional message kept as bundle, resource key and parameters. The text is built only when
 * getLocalizedMessage is called, which passes the stored parts to RequestUtil with the caller's
 * localizer and time zone.
 */
package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

import java.io.Serializable;
import java.util.TimeZone;

public class ValidationResult implements Serializable {

	private static Category m_cat = Log.initCategory(ValidationResult.class.getName());

	private static final long serialVersionUID = -7827970037964597200L;
	private String m_validatorName;
	/**
	 * Set only by the constructor, so softness is fixed once the result is built.
	 */
	private boolean m_isSoft=false;
	private boolean m_approve = false;
	private String m_bundle = null;
	private String m_resource = null;
	private Serializable []m_parms = null;
	
	public ValidationResult(String validatorName, boolean isSoft) {
		m_validatorName = validatorName;
		m_isSoft = isSoft;
	}

	public boolean isSoft() {return m_isSoft;}
	
	public String getValidatorName() {return m_validatorName;}
    public void setValidatorName(String validatorName) {m_validatorName = validatorName;}
    
	/**
	 * The parameter array is kept by reference, so later changes to it by the caller show up in
	 * the formatted message.
	 */
	public void setMessage(String bundle, String resource, Serializable[]parms) {
		m_bundle = bundle;
		m_resource = resource;
		m_parms = parms;
	}
	
	/**
	 * Returns the message in the specified locale, or null if no message is set
	 */
	public String getLocalizedMessage(Localizer l, TimeZone localTimeZone) {
		
		// Both bundle and resource must be set, while the parameters may stay null.
		if (m_bundle==null || m_resource==null) return null;
		
        return RequestUtil.getLocalizedMessage(m_bundle, m_resource, m_parms,l,localTimeZone);
		
	}

	public String getMessageBundle() {  return m_bundle;}
	
	public void setApprove(boolean approve) {
	    m_approve = approve;
	}
	
	public boolean getApprove() {
	    return m_approve;
	}
	
	public String getMessageResource() {return m_resource;}

	public Object[] getMessageParms() {return m_parms;}
	
}
