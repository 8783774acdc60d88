package com.obritix.ejb.core.base;

import com.obritix.common.base.BPException;
import com.obritix.ejb.core.l10n.CoreEjbLogBundleKey;

/**
 * CoreException the base class for all exceptions in the core project.
 */
public class CoreException extends BPException {
	private static final long serialVersionUID = 1L;

    private Object m_content;

    /**
     * Creates a new CoreException object with the given exception information.
     *
     * @param coreException The core
     * exception. If null then there is no new exception to link to.
     * @param strKey the Property key for the localized error message.
     * @param severityCode The severity of the exception. When logging #getStringCode() method is used. 
     * @param args the arguments for formating the exception message.
     */
    public CoreException(Exception coreException, String strKey, int severityCode, Object[] args){
        super(coreException, strKey, severityCode, args);
        // The bundle is set after the super call, so every subclass resolves its message keys
        // against the core log bundle unless it reassigns this field itself.
        this.bundle = CoreEjbLogBundleKey.BUNDLE_NAME;
        // Content starts out null and is only filled in through setContent, for example by
        // MultiUserException.
        m_content = null;
    }
    
   
    /**
     * Creates an exception with a linked cause, a key and a severity but no message arguments.
     */
    public CoreException(Exception coreException, String strKey, int severityCode) {     
       this(coreException, strKey, severityCode, null);
    }

    /**
     * Creates a new CoreException object with the given exception information.
     *
     * @param coreException The core
     * exception. If null then there is no new exception to link to.
     * @param strKey the Property key for the localized error message.
     */

    public CoreException(Exception coreException, String strKey) {	
    	// Severity 0 is the default that every shorter constructor passes on.
    	this(coreException, strKey, 0, null);
    }
    
    /**
     * Creates a new CoreException object with the given exception information.
     *
     * @param coreException The core
     * exception. If null then there is no new exception to link to.
     * @param strKey the Property key for the localized error message.
     * @param args the arguments for formating the exception message.
     */

    public CoreException(Exception coreException, String strKey, Object[] args) {
    	this(coreException, strKey, 0, args);
    }

    /**
     * Creates a new CoreException object with the given information in the new
     * exception but with no additional information about any exception linking
     * to this one.
     *
     * @param strKey the Property key for the localized error message.
     * @param args the arguments for formating the exception message.     
     */    
    public CoreException(String strKey, Object[] args) {
    	// No linked exception, so the chain of causes ends here.
    	this(null, strKey, 0, args);
    }

    /**
     * Creates a new CoreException object with the given information in the new
     * exception but with no additional information about any exception linking
     * to this one.
     *
     * @param strKey the Property key for the localized error message.
     * @param severityCode The severity of the exception. When logging #getStringCode() method is used. 
     */    
    public CoreException(String strKey, int severityCode) {
    	this(null, strKey, severityCode, null);
    }
    
    /**
     * Creates a new CoreException object with the given message key only.
     *
     * @param strKey the Property key for the localized error message.
     */
    public CoreException(String strKey) {
    	this(null, strKey, 0, null);
    }
    
    /**
     * Creates a new CoreException object with the new exception linked to
     * the old one but with no information added in this particular exception.
     *
     * @param e the linked exception (generally; note that an instance of this
     * class can be specified).
     */
    public CoreException(Exception e) {
        // "DEFAULT" is used as the message key when only a cause is given, so that key must exist
        // in the bundle.
        this(e, "DEFAULT", 0, null);
    }
    
    /**
     * Returns the name of the bundle used for the messages of this exception.
     *
     * @return the name of the bundle
     */
    @Override
    public String getBundleName() {
          // Returns the field assigned in the constructor, not a constant, so a subclass that
          // changes bundle also changes the result.
          return bundle;   	
    }
    
    
    /**
     * Store the content of the thread in the exception so you
     * can log specific context errors.
     *
     * @param obj the object causing the exception.     
     */
    public void setContent(Object obj) {
    	// Overwrites any earlier content and accepts null.
    	m_content = obj;
    }
    
    /**
     * Returns content added to the exception if any.
     * 
     * @return content if any
     */
    public Object getContent() {
    	return m_content;
    }
       
}
