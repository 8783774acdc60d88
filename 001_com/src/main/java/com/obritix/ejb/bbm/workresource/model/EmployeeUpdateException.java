/*
 * Reports a failed employee update. It carries a message key, optional format arguments and an
 * optional employee name, and turns them into text only when getLocalizedMessage is called with a
 * Localizer. The text comes from a template in the BbmEjbBundle resource bundle, filled in with
 * MessageFormat.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.base.BPUserException;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class EmployeeUpdateException  extends BbmException implements BPUserException
{

	private static final long serialVersionUID = 1L;
	/*************************************
	 * Private data members
	 */
	private EmployeeName m_empName;
	
	/**
	 * Error message ID. Format of error messages is employeeName errorMessage
	 *
	 */
	private String m_strMsgID;
	
	/**
	 * When this is null and no employee name is present, the template is returned without
	 * MessageFormat being applied.
	 */
	private Object[] m_errArgs = null;
    
	/*************************************
	 * Constructors
	 */
	public EmployeeUpdateException(EmployeeName empName, String msgID, Object[] args){
		m_empName = empName;
		m_strMsgID = msgID;
		m_errArgs = args;
	}
	
	public EmployeeUpdateException(String msgID) {
	    m_empName = null;
	    m_strMsgID = msgID;
	    m_errArgs = null;
	}

	public EmployeeUpdateException(String msgID, Object[] args) {
        m_empName = null;
        m_strMsgID = msgID;
        m_errArgs = args;
    }

	
	/* (non-Javadoc)
	 * @see com.obritix.common.base.BPUserException#getLocalizedMessage(com.obritix.common.localization.Localizer)
	 */
	public String getLocalizedMessage(Localizer locale)
	{
		ResourceBundle bundle = locale.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle");
		Localizer localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
		
		// The bundle comes from the caller's localizer, but the key is resolved through the
		// default localizer.
		String strTemplate = localizer.i18n(bundle,m_strMsgID);

		if (m_empName != null)  //Employee name goes first, followed by the message args
		{
			// The name becomes {0} and the arguments shift up by one. With two arguments, the
			// array has 1 + 2 = 3 entries: the name at 0 and the arguments at 1 and 2.
			Object[] args = new Object[1 + (m_errArgs == null ? 0 : m_errArgs.length)];
			args[0] = locale.formatNameWithSuffix(m_empName);
			if (m_errArgs != null)
				System.arraycopy(m_errArgs, 0, args, 1, m_errArgs.length);
			
			return MessageFormat.format(strTemplate, args);
		}
		else if (m_errArgs != null)  //This is regularcase- message and args
		{
			return MessageFormat.format(strTemplate, m_errArgs);
		}
		else //message w/o args
		{
			// Returned exactly as looked up, so quote and brace characters in such a template are
			// not processed.
			return strTemplate;
		}
	}

}
