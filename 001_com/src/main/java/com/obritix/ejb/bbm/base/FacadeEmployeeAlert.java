package com.obritix.ejb.bbm.base;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.l10n.BbmEjbBundleKey;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Side alert entity, used to encapsulate an alert that will appear on the side screen for a given employee.
 * Either represents an assignment that is no longer valid or an error reported by a sub system.
 */
public class FacadeEmployeeAlert implements Serializable
{
    private static final long serialVersionUID = 1L; 
    
    /**
     * ERROR_SUB_SYSTEM has its own value, apart from the assignment alert types, so that
     * getDisplayString can tell a sub-system error from a skill assignment alert.
     */
    public final static int ERROR_SUB_SYSTEM = -1;
	public final static int EMP_SKILL_ASSIGNMENT = 0;
	public final static int EMP_PROFICIENCY_ASSIGNMENT = 1;
	public final static int EMP_WORKPATTERN_ASSIGNMENT = 2;
	public final static int EMP_ROTATION_ASSIGNMENT = 3;
	public final static int EMP_MINMAXHOUR_ASSIGNMENT = 4;
	
	/**
	 * Defaults to 0, which getDisplayString treats as a skill assignment alert.
	 */
	protected int m_iAlertType = EMP_SKILL_ASSIGNMENT;
	
	private String m_strObjectName;
	protected EmployeeName m_empName;
	
	private ID m_idEmployee;
	
	private Date m_dtStart;
	private Date m_dtEnd;	
    
    private BPException m_coreException;
    private String m_strCoreMsg;
    
    
    /**
     * Builds an alert of the given type for an employee
     */
    protected FacadeEmployeeAlert(
        int iAlertType,
        EmployeeName empName
        )
    {
        m_iAlertType = iAlertType;
        m_empName = empName;
        // empName must not be null here; the ID is taken from it rather than passed separately.
        m_idEmployee = empName.getID();
    }
    
    /**
     * Builds an object based on an exception that occurred during transaction
     */
    public FacadeEmployeeAlert(
        Exception e,
        ID idEmployee,
        EmployeeName empName        
    )
    {
        m_iAlertType    = ERROR_SUB_SYSTEM; 
        
        // Keeps either the framework exception or the plain text of any other exception, never
        // both; the unused field is left null.
        if( e instanceof BPException )
        {
            m_coreException  = (BPException)e;
            m_strCoreMsg = null;
        }
        else
        {
            m_strCoreMsg    = e.toString();                    
            m_coreException = null;
        }
            
        m_idEmployee = idEmployee;
        m_empName = empName;        
    }
    
    
    /**
     * Builds an alert for an assignment of the named object that is invalid over the given period.
     */
    public FacadeEmployeeAlert(
		int iAlertType,
		ID idEmployee,
		String strObjectName,
		EmployeeName empName,
		Date dtStart,
		Date dtEnd
	)
    {   
        m_iAlertType = iAlertType;
        m_strObjectName = strObjectName;
        m_idEmployee = idEmployee;
        m_empName = empName;
        m_dtStart = dtStart;
        m_dtEnd = dtEnd;
    }
    
    
    /**
     * Returns the employee ID to which this alert is associated.
     */
    public ID getObjectID()
    {
        // Reads the ID from m_empName, not m_idEmployee, so this throws if the alert was built
        // with a null name even when an employee ID was given.
        return m_empName.getID();
    }
    
    /**
     * Returns the type of the alert to be represented. 
     */
    public int getType()
    {
        return m_iAlertType;
    }
    
    /**
     * Returns the message to display for the given alert. 
     */
    public String getDisplayString( Localizer locale, TimeZone tzView )
    {
    	// Stays empty if the type matches no case below, so an unknown type yields "".
    	String strMsg = "";
    	
    	if( m_iAlertType == FacadeEmployeeAlert.ERROR_SUB_SYSTEM )
    	{
    		String strMsgID = "SAVE_EMPLOYEE_ERROR";
		
		    // m_strCoreMsg is null when the cause was a BPException, so argument {1} prints "null".
		    strMsg = MessageFormat.format(
		        locale.i18n(BbmEjbBundleKey.BUNDLE, strMsgID),
		        new Object[] {
		            locale.formatNameWithSuffix(m_empName),                   
		            m_strCoreMsg
		        } );

		    return strMsg;
    	}
    	
		// Both dates are formatted before the switch, so every assignment alert needs a start and
		// end date that the localizer can accept.
		String strStart= locale.formatDate(m_dtStart,tzView, "DATE_FORMAT");
		String strEnd= locale.formatDate(m_dtEnd,tzView, "DATE_FORMAT");
		
        switch( m_iAlertType )
        {
            case EMP_SKILL_ASSIGNMENT :
            {
        	    String strMsgID = "EMPLOYEE_SKILL_ASSIGNMENT_INVALID";
    		
        		strMsg = MessageFormat.format(
                locale.i18n(BbmEjbBundleKey.BUNDLE, strMsgID),
        		    new Object[] {
        		        m_strObjectName,        		            		        
                        locale.formatNameWithSuffix(m_empName),
                        strStart,
                        strEnd
                    } );
            	
            	break;
            }
            
            case EMP_PROFICIENCY_ASSIGNMENT :
            {
        	    // Proficiency and min/max-hour messages take no object name, so their arguments
        	    // start at the employee name ({0}) instead of {1}.
        	    String strMsgID = "EMPLOYEE_PROFICIENCY_ASSIGNMENT_INVALID";

        		strMsg = MessageFormat.format(
                locale.i18n(BbmEjbBundleKey.BUNDLE, strMsgID),
        		    new Object[] {
                        locale.formatNameWithSuffix(m_empName),
                        strStart,
                        strEnd
                    } );
            	
            	break;
            }
            
            case EMP_WORKPATTERN_ASSIGNMENT :
            {
       	        String strMsgID = "EMPLOYEE_WORKPATTERN_ASSIGNMENT_INVALID";

        		strMsg = MessageFormat.format(
                locale.i18n(BbmEjbBundleKey.BUNDLE, strMsgID),
        		    new Object[] {
        		        m_strObjectName,        		            		        
                        locale.formatNameWithSuffix(m_empName),
                        strStart,
                        strEnd
                    } );
            	
            	break;
            }

            case EMP_ROTATION_ASSIGNMENT :
            {
                String strMsgID = "EMPLOYEE_ROTATION_ASSIGNMENT_INVALID";

                strMsg = MessageFormat.format(
                    locale.i18n(BbmEjbBundleKey.BUNDLE, strMsgID),
                    new Object[] {
                        m_strObjectName,                                            
                        locale.formatNameWithSuffix(m_empName),
                        strStart,
                        strEnd
                    } );
                
                break;
            }
            						            
            case EMP_MINMAXHOUR_ASSIGNMENT :
            {
        	    String strMsgID = "EMPLOYEE_MINMAXHOUR_ASSIGNMENT_INVALID";

        		strMsg = MessageFormat.format(
                locale.i18n(BbmEjbBundleKey.BUNDLE, strMsgID),
        		    new Object[] {
                        locale.formatNameWithSuffix(m_empName),
                        strStart,
                        strEnd
                    } );
            	
            	break;
            }
        }

        return strMsg;
    }
}
