/*
 * Carries the outcome of one validator: its name, a soft flag fixed at construction, an approve
 * flag, and an optional message stored as a bundle, a resource key and parameters. setMessage
 * fills the three message parts together. getLocalizedMessage turns them into text through
 * RequestUtil, but only when both the bundle and the resource are present.
 */
package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.TimeZone;

public class ValidationResult implements Serializable
{
    private static Category m_cat = Log.initCategory(ValidationResult.class
            .getName());

    private static final long serialVersionUID = -7827970037964597200L;

    //
    // Private instance variables
    //

    private String m_validatorName;
    private boolean m_isSoft = false;
    private boolean m_approve = false;
    private String m_bundle = null;
    private String m_resource = null;
    /**
     * Stored as the same array reference passed to setMessage; no copy is made when it is set.
     */
    private Serializable[] m_parms = null;

    public ValidationResult(String validatorName, boolean isSoft)
    {
        m_validatorName = validatorName;
        m_isSoft = isSoft;
    }

    public boolean isSoft()
    {
        return m_isSoft;
    }

    public String getValidatorName()
    {
        return m_validatorName;
    }

    public void setValidatorName(String validatorName)
    {
        m_validatorName = validatorName;
    }

    public void setMessage(String bundle, String resource, Serializable[] parms)
    {
        m_bundle = bundle;
        m_resource = resource;
        m_parms = parms;
    }

    public String getLocalizedMessage(Localizer localizer, TimeZone tzView)
    {

        // If either part is missing there is no message to look up, so null is returned without
        // calling RequestUtil.
        if (m_bundle == null || m_resource == null)
        {
            return null;
        }
        else
        {
            Serializable[] copyOfparms = m_parms;
            // A non-empty array is copied so RequestUtil gets its own array; a null or zero-length
            // array is passed as it is.
            if (m_parms != null && m_parms.length > 0)
                copyOfparms = Arrays.copyOf(m_parms, m_parms.length);
            return RequestUtil.getLocalizedMessage(m_bundle, m_resource,
                    copyOfparms, localizer, tzView);
        }
    }

    public String getMessageBundle()
    {
        return m_bundle;
    }

    /**
     * The parameter shadows the field, so this. is needed for the value to reach the field.
     */
    public void setApprove(boolean m_approve)
    {
        this.m_approve = m_approve;
    }

    public boolean getApprove()
    {
        return m_approve;
    }

    public String getMessageResource()
    {
        return m_resource;
    }

    /**
     * Returns the stored array itself, unlike the copy made in getLocalizedMessage.
     */
    public Object[] getMessageParms()
    {
        return m_parms;
    }
}
