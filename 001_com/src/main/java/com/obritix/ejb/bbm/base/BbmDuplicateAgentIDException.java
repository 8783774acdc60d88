/*
 * Duplicate agent ID error that keeps the person's name parts and the agent ID.
 * getLocalizedMessage formats the name with the given localizer, including the suffix, and fills
 * the "DUPLICATE_AGENTID" template from the bundle with the agent ID as {0} and the name as {1}.
 * The parameter array exposed through getErrorParam and getParamObject holds the agent ID, last
 * name and first name, in that order, without the suffix. BbmCreateDuplicateAgentIDException
 * reuses that array.
 */
package com.obritix.ejb.bbm.base;

import com.obritix.common.base.BPUserException;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class BbmDuplicateAgentIDException extends BbmException implements BPUserException
{
	private static final long serialVersionUID = 1L;
	String[] m_params;
	String m_strFirstName;
	String m_strLastName;
	String m_strSuffix;
	String m_strAgentID;

	public BbmDuplicateAgentIDException( String strFirstName, String strLastName, String strSuffix, String strAgentID ) 
	{
		// Resolves to BbmException(Exception), so the base message ID is "DEFAULT".
		super((Exception) null);
		m_strFirstName = strFirstName;
		m_strLastName = strLastName;
		m_strSuffix = strSuffix;
		m_strAgentID = strAgentID;
		
		m_params = new String[3];
		m_params[0] = strAgentID;
		m_params[1] = strLastName;
		m_params[2] = strFirstName;
	}
	
    public String getLocalizedMessage( Localizer locale)
    {
        EmployeeName pName = new EmployeeName();
		pName.setFirstName(m_strFirstName);
		pName.setLastName(m_strLastName);
		pName.setSuffix(m_strSuffix);
		String strPersonName = locale.formatNameWithSuffix(pName);
		
            ResourceBundle bundle = locale.getBundle( "com.obritix.ejb.bbm.l10n.BbmEjbBundle");
            // Looks up the template with the default localizer even though the bundle came from
            // the localizer that was passed in.
            Localizer localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
		String strTemplate = localizer.i18n( bundle, "DUPLICATE_AGENTID"); 
		Object[] args = {m_strAgentID, strPersonName};
		return MessageFormat.format(strTemplate, args);
    }


	/**
	 * Name and agent fields stay null here, so getLocalizedMessage would format null parts.
	 */
	public BbmDuplicateAgentIDException( String[] params) 
	{
		m_params = params;
	}

	public String[] getErrorParam() { return m_params; }

	/**
	 * Leaves the parameter array null.
	 */
	public BbmDuplicateAgentIDException( )
	{
	}
	
	public Object[] getParamObject()
	{
		return m_params;
	}
}
