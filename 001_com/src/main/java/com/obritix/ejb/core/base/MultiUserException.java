package com.obritix.ejb.core.base;

import com.obritix.common.base.BPUserException;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * This exception is created to handle multiuser access issues.
 * 
 */
public class MultiUserException extends CoreException implements BPUserException{
	private static final long serialVersionUID = 1L;

    private String m_strObjectName;
    private String m_strBundleName;
    private String m_strUpdateUser;
    private boolean m_bUpdate;
    
	private Date m_dtStart;
	private Date m_dtEnd;
	private TimeZone m_tz;
	private boolean m_bPessimisticLocking;
    
    /**
     * Constructor for MultiUserException for Optimistic update
     * 
     * @param strUpdateUser user that updated the object during this user's editing
     * @param bUpdate indicates if this is an update or delete exception
     */
    public MultiUserException(String strUpdateUser, boolean bUpdate) {
        // The cast picks the CoreException(Exception) constructor, so the message key is "DEFAULT"
        // and there is no linked cause.
        super((Exception)null);
        m_strUpdateUser = strUpdateUser;
        m_bUpdate = bUpdate;
        // While the object name is null, the message uses the generic OBJECT_NAME text from the
        // core bundle.
        m_strObjectName = null; // set object name explicitly at a later time.
        m_strBundleName = null; // not needed since object name is not set.
        m_bPessimisticLocking = false;
       
        // The content is always the list [update user, pessimistic flag], with the flag stored as
        // a Boolean at index 1.
        List aInfo = new ArrayList(2);
        aInfo.add(m_strUpdateUser);
        aInfo.add(new Boolean(m_bPessimisticLocking));
        this.setContent(aInfo);
    }
    
    /**
     * Constructor for MultiUserException for Pessimistic Locking.
     * 
     * @param strUpdateUser user that holds the lock
     * @param strCampaignName name of the locked campaign
     * @param dtSPStart start time of the lock period
     * @param dtSPEnd end time of the lock period
     * @param tzCampaign time zone of the campaign
     */
    public MultiUserException(String strUpdateUser, String strCampaignName, 
    		    	 Date dtSPStart, Date dtSPEnd, TimeZone tzCampaign) {
        super((Exception)null);
        m_strUpdateUser = strUpdateUser; 
        // getLocalizedMessage takes the pessimistic branch first, so this flag is never read for a
        // lock exception.
        m_bUpdate = false; // not used in this case.
        m_strObjectName = strCampaignName; 
        m_tz = tzCampaign; 
        m_strBundleName = null; // not needed when user is set.
        m_bPessimisticLocking = true;
        
        m_dtStart = dtSPStart;
        m_dtEnd = dtSPEnd;
        
        // Same content layout as the optimistic constructor, with the flag true here.
        List aInfo = new ArrayList(2);
        aInfo.add(m_strUpdateUser);
        aInfo.add(new Boolean(m_bPessimisticLocking));
        this.setContent(aInfo);
    }
    
    /**
     * Check if this is an update (rather than a delete) exception.
     * 
     * @return update
     */		
    public boolean isUpdateException() {
        return m_bUpdate;
    }
  
	/**
     * Check if this is a Pessimistic Locking exception
     * 
     * @return true, if it is a pessimistic locking exception. 
     */
	public boolean isPessimisticLocking() {
		return m_bPessimisticLocking;
	}

	/**
     * Get the Campaign Name
     * @return the campaign name
     */
	public String getCampaignName() {
		// For a non-lock exception this returns whatever setObjectName stored, which may be a
		// bundle key rather than a display name.
		return m_strObjectName; 
	}
	
	/**
     * @return the start time of the lock period
     */
	public Date getSPStartTime() {
		return m_dtStart;
	}

	/**
     * @return the end time of the lock period
     */
	public Date getSPEndTime() {
		return m_dtEnd;
	}
	
	public TimeZone getCampaignTimeZone() {
		return m_tz;
	}
	
	/**
     * Getting the user name
     * @return the update user
     */
	public String getUserName() {
		return m_strUpdateUser;
	}

	/**
     * set the name of the object whose update resulted in this exception.
     * 
     * @param strObjectName name of the object that caused exception
     */		
	public void setObjectName(String strObjectName) {
		m_strObjectName = strObjectName;
		// Clearing the bundle makes the name be shown literally instead of being looked up.
		m_strBundleName = null;
	}

    /**
     * Sets the name of the object whose update resulted in this exception
     * with a key into a bundle.
     * 
     * @param strObjectNameKey a key to the name of the object
     * @param strBundleName name of the bundle that contains the actual name.
     */		
	public void setObjectName(String strObjectNameKey, String strBundleName) {
		m_strObjectName = strObjectNameKey;
		// The name is treated as a key and resolved in this bundle when the message is built. A
		// null bundle means it is shown literally.
		m_strBundleName = strBundleName;
	}

	
	/**
	 * Returns local error message.
	 *
	 * @param locale the locale in which to localize the error message
	 *
	 * @return the localized message
	 */
	@Override
	public String getLocalizedMessage(Locale locale) {
		
		// The lock message has its own template and ignores the object-name bundle and the update
		// flag.
		if (m_bPessimisticLocking) {
			return formatPessimisticLockingMsg(locale);
		} else {
			
	        ResourceBundle coreBundle = ResourceBundle.getBundle("com.obritix.ejb.core.l10n.CoreEjbBundle", locale);	        
	        Localizer l = getLocalizer(locale);
	        String strObjectName, strMsg;
	        // An empty name counts the same as null and falls back to the generic object name.
	        if (m_strObjectName != null && m_strObjectName.length() >= 1) {
	            if (m_strBundleName != null) {
	            	String strBundle_new = m_strBundleName;
	                ResourceBundle bundle_new = ResourceBundle.getBundle(strBundle_new, locale);
	                strObjectName = l.i18n(bundle_new, m_strObjectName);
	            } else {
	                strObjectName = m_strObjectName;
	            }
	        } else {
	            strObjectName = l.i18n(coreBundle, "OBJECT_NAME");
	        }
	        
	        // Account for case where we have no clue who modified the object, so just print object name.
	        String strTemplate;
	        // A false update flag means a delete conflict; the updating user is left out of that
	        // message.
	        if (!m_bUpdate) { // if we're trying to do an update on this object, but it doesn't exist.
	            strTemplate = l.i18n(coreBundle, "MULTIUSER_DELETE");
	            strMsg = MessageFormat.format(strTemplate, 
			        						new Object[] {strObjectName});
	        } else {
	            // Without a known user, the shorter template is used, which takes only the object
	            // name as {0}.
	            if (m_strUpdateUser != null && m_strUpdateUser.length() >= 1) {
					// Print error message including user who updated it.
					strTemplate = l.i18n(coreBundle, "MULTIUSER_UPDATE_BY");
					strMsg = MessageFormat.format(strTemplate, 
							    					new Object[] {strObjectName, m_strUpdateUser});
	            } else {
	                strTemplate = l.i18n(coreBundle, "MULTIUSER_UPDATE");
		            strMsg = MessageFormat.format(strTemplate, 
							    					new Object[] {strObjectName});
	            }
	        }
	        return strMsg;
		}
	}

	/**
     * Formating the pessimistic locking msg
     * 
     * @param locale the locale in which to localize the message
     * @return the formatted message
     */
	public String formatPessimisticLockingMsg(Locale locale) {
		// The formatted arguments are user {0}, name {1}, start {2} and end {3}. Both dates are
		// formatted in the stored time zone.
		ResourceBundle coreBundle = ResourceBundle.getBundle("com.obritix.ejb.core.l10n.CoreEjbBundle", locale);      
		
		Localizer l = getLocalizer(locale);
		
		String strStart = l.formatDate(this.getSPStartTime(), 
                				m_tz, "FULL_DATE_FORMAT");
		     
		String strEnd = l.formatDate(this.getSPEndTime(), 
                				m_tz, "FULL_DATE_FORMAT");
	
		Object[] args = new Object[] { getUserName(), getCampaignName(), strStart, strEnd };
		          
		String strTemplate = l.i18n(coreBundle, "MULTIUSER_PESSIMISTIC_LOCKING");
		String strMsg = MessageFormat.format(strTemplate, args);
		                
		return strMsg;
	}

	private Localizer getLocalizer(Locale locale) {
        // The same locale is used for all three parts of the context key.
        String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
        return LocalizationManager.getInstance().getLocalizer(localeContextKey);
    }

}
