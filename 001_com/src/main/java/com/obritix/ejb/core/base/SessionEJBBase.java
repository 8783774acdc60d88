package com.obritix.ejb.core.base;

import com.obritix.common.base.BPException;
import com.obritix.common.base.BPUserException;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.logging.NDC;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.core.l10n.CoreEjbLogBundleKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Priority;

/**
 * The base class for all session ejbs.All session ejbs in the core module are expected to
 * extend this base class. This way all Apache code regarding Diagnostic Context need not 
 * span throughout the entire code-base and we can leverage all the common features in the
 * base class.
 * 
 */
public abstract class SessionEJBBase implements SessionBean {
	private static final long serialVersionUID = 1L;
	    
    // Hold a reference to the session ejb context
    protected SessionContext m_sessionContext = null;
    protected String m_strEJBClass = null;
    /**
     * Holds MethodCall entries with the newest call last. methodStart pushes onto it and
     * methodFinish pops from it.
     */
    protected ArrayList m_stackTrace = new java.util.ArrayList(); // keeps a stack of method invocations.

    
    // Place an upper limit to the stack size for safety
    private static final int MAX_STACK_DEPTH = 250;
    
    /**
     * Collections larger than this are shortened in log output. For example, 25 items are logged
     * as "Collection(25)[" followed by the first 10 items and "...]".
     */
    private static final int MAX_COLLECTION_ITEMS_TO_LOG = 10;

    /**
     * The Class MethodCall. Holds the information related to the method call.
     */
    private class MethodCall {
        private String m_strMethodName;
        private Object[] m_args;

        /**
         * Instantiates a new MethodCall.
         * 
         * @param methodName the method name
         * @param args the args sent to the method.
         */
        MethodCall(String methodName, Object[] args) {
            m_strMethodName = methodName;
            m_args = args;
        }

        /**
         * Returns the name of the method.
         * 
         * @return the method name
         */
        String getMethodName() {
            return m_strMethodName;
        }

        /**
         * Returns the arguments passed in to the given method.
         * 
         * @return the method arguments
         */
        Object[] getArgs() {
            return m_args;
        }
        
        /**
         * Returns the name of the method as the string representation
         * of this object.
         * 
         * @return the string that contains the name of the method
         *  
         */
        @Override
        public String toString() {
        	return getMethodName();
        }
    }

    
    /**
     * The method that does the initialization. Should be called before any other methods
     * are invoked for this session bean.
     * 
     * @param strEJBClass should be a String representing the EJB class implementing
     * this Base class so that it is easy to track the class of
     * the more specialized EJB in error cases.
     */
    protected void init(String strEJBClass) {
        m_strEJBClass = strEJBClass;
    }
    
    /**
     * This method returns the Category to be used for logging.
     * This has to be implemented in any class extending this Base class.	 
     * 
     * @return the category on which to log.
     */
    protected abstract Category getCategory();
    
    /**
     * Method ejbCreate.
     */
    public void ejbCreate() {
        onEjbCreate();
    }

    /**
     * Method ejbRemove.
     */
    public void ejbRemove() {
        onEjbRemove();
    }

    /**
     * Method ejbActivate.
     */
    public void ejbActivate() {
        onEjbActivate();
    }

    /**
     * Method ejbPassivate.
     */
    public void ejbPassivate() {
        onEjbPassivate();
    }

    /**
     * Method setSessionContext.
     * 
     * @param sessionContext SessionContext
     */
    public void setSessionContext(SessionContext sessionContext) {
        this.m_sessionContext = sessionContext;
        onSetSessionContext();
    }

    /**
     * Callback that gets invoked when ejbCreate is called. 
     * This will not be called if ejbCreate is overriden and
     * if ovveriden ejbCreate needs to explicitly call
     * this method.
     */
    protected void onEjbCreate() {
    }

    /**
     * Callback that gets invoked when ejbRemove is called.
     * This will not be called if ejbRemove is overriden and
     * if ovveriden ejbRemove needs to explicitly call
     * this method.
     */
    protected void onEjbRemove() {
    }

    /**
     * Callback that gets invoked when ejbActivate is called.
     * This will not be called if ejbActivate is overriden and
     * if ovveriden ejbActivate needs to explicitly call
     * this method.     
     */
    protected void onEjbActivate() {
    }

    /**
     * Callback that gets invoked when ejbPassivate is called.
     * This will not be called if ejbPassivate is overriden and
     * if ovveriden ejbPassivate needs to explicitly call
     * this method.
     */
    protected void onEjbPassivate() {
    }

    /**
     * Callback that gets invoked when setSessionContext is called.
     * This will not be called if setSessionContext is overriden and
     * if ovveriden setSessionContext needs to explicitly call
     * this method.
     */
    protected void onSetSessionContext() {
    }

    /**
     * Helper method to perform the common tasks related to when a method starts.
     * 
     * @param methodName the method name.
     * @param args the method args
     */
    protected void methodStartHelper(String methodName, Object[] args) {
    	final Category cat = getCategory();
    	
    	// At 250 entries the oldest call is dropped, so the size stays at most 250, but the bottom
    	// frames are lost from handleException context.
    	if (m_stackTrace.size() >= MAX_STACK_DEPTH) {
            if (cat != null) {
            	final Object[] param = {m_strEJBClass, NumberFactory.newInteger(MAX_STACK_DEPTH)};
            	final String msg = getLocalizedMsgForLogging("MAX_STACK_SIZE_REACHED", param);
            	cat.warn(msg);
            }
            
            // Remove the oldest call on the stack.
            m_stackTrace.remove(0);
        }
        
        // Add the current method to the stack.
        m_stackTrace.add(new MethodCall(methodName, args));
        
        // Without a session context, nothing is pushed to NDC and no caller principal is set for
        // the DAOs.
        if (m_sessionContext != null) {
        	// push the latest caller principal if needed
        	final String existingInfo = NDC.peek();
        	// The pop runs before the push even when NDC is empty, so the context holds at most
        	// one principal entry instead of growing with each call.
        	if (existingInfo == null || 
        	   (!existingInfo.equals(NDC.getFormattedMessage4Push(m_sessionContext.getCallerPrincipal().getName())))) {
	        	NDC.pop();
	        	NDC.push(m_sessionContext);
        	}
	        
	        // Make the caller principal available to the DAOs.
			DAOBase.setCallerPrincipal(m_sessionContext.getCallerPrincipal().getName());
        }

        // The ENTER line is built from the top of the stack, which is the call that was just
        // pushed, including its arguments.
        if (cat != null && cat.isDebugEnabled()) {
            StringBuffer buf = new StringBuffer(100);
            buf.append("ENTER: ");
	        buf.append(getMethodNameWithArgs());
	        cat.debug(buf.toString());
        }
    }

    /**
     * Call this method when a method of a EJB session is called.
     * 
     * @param methodName The method name
     */
    protected void methodStart(String methodName) {
    	methodStartHelper(methodName, null);
    }

    /**
     * methodStart with arg1 supplied
     * @param methodName The method name
     * @param arg1 1st argument
     */
    protected void methodStart(String methodName, Object arg1) {
    	methodStartHelper(methodName, new Object[]{arg1});
    }

    /**
     * methodStart with arg1, arg2 supplied
     * @param methodName The method name
     * @param arg1 1st argument
     * @param arg2 2nd argument
     */
    protected void methodStart(String methodName, Object arg1, Object arg2) {
    	methodStartHelper(methodName, new Object[]{arg1, arg2});
    }

    /**
     * methodStart with 3 arguments supplied
     * @param methodName The method name
     * @param arg1 1st argument
     * @param arg2 2nd argument
     * @param arg3 3rd arggument
     */
    protected void methodStart(String methodName, Object arg1, Object arg2, 
    						   Object arg3) {
    	methodStartHelper(methodName, new Object[]{arg1, arg2, arg3});
    }
    
    /**
     * methodStart with 4 arguments supplied
     * @param methodName The method name
     * @param arg1 1st argument
     * @param arg2 2nd argument
     * @param arg3 3rd arggument
     * @param arg4 4th argument
     */    
    protected void methodStart(String methodName, Object arg1, Object arg2,
    						   Object arg3, Object arg4) {
    	methodStartHelper(methodName, new Object[]{arg1, arg2, arg3, arg4});
    }

    /**
     * methodStart with 5 arguments supplied
     * @param methodName The method name
     * @param arg1 1st arguments
     * @param arg2 2nd argument
     * @param arg3 3rd arggument
     * @param arg4 4th argument
     * @param arg5 5th argument
     */        
    protected void methodStart(String methodName, Object arg1, Object arg2,
    						   Object arg3, Object arg4, Object arg5) {
    	methodStartHelper(methodName, new Object[]{arg1, arg2, arg3, arg4, arg5});
    }

    /**
     * This method should be called before every exit out of the method implementation.
     * It is a good idea to call this method in a try-finally block to ensure that method finish
     * is called when the method execution finishes normally or abruptly.
     */
    protected void methodFinish() {
    	// Calling this on an empty stack does nothing, so extra finishes are tolerated.
    	if (!m_stackTrace.isEmpty()) {
	        MethodCall methodCall = (MethodCall) m_stackTrace.remove(m_stackTrace.size() - 1);
	        
	         // Log the method that is being exited
	         Category cat = getCategory();
	         if (cat != null && cat.isDebugEnabled()) {
	             StringBuffer buf = new StringBuffer(100);
	             buf.append("EXIT: ");
	             buf.append(methodCall.getMethodName());
	             cat.debug(buf.toString());
	         }
    	}
    }
    
    /**
     * This method must be called by all methods when an exception
     * occurs. Typically this would get called from within a 
     * catch statement.
     * 
     * @param priority the priority to be used to log the error message.
     * @param strMethod Optional Parameter. This is of the form : methodName(param1, param2, ...)     
     * @param e the exception
     * @param bRollBackTransaction true if the current transaction needs to be rolled back.
     */
    public void handleException(Priority priority, String strMethod, Exception e, boolean bRollBackTransaction) {
    	Object[] param;
    	final Category cat = getCategory();
    	
    	// The exception is attributed to the innermost call still on the stack; if the stack is
    	// empty, the method is reported as "Unknown method".
    	if (!m_stackTrace.isEmpty()) {
	        final MethodCall methodCall = (MethodCall) m_stackTrace.get(m_stackTrace.size() - 1);	        
	        param = new Object[]{methodCall.getMethodName(), m_strEJBClass};
    	} else {
    		param = new Object[]{"Unknown method", m_strEJBClass};
    	}
    	
    	// setRollbackOnly can throw IllegalStateException outside a transaction. It is caught,
    	// logged at info and otherwise ignored.
    	if (bRollBackTransaction) { 
	    	try {
	    		// Mark the current transaction for rollback.
	    		m_sessionContext.setRollbackOnly();
	    	} catch (IllegalStateException ex) {
	        	if (cat != null) {
	        		final String msg = getLocalizedMsgForLogging("CANNOT_ROLLBACK", param);
	        		cat.info(msg);
	        	}
	        }
    	}
    	
        
        // Log the new exception only if needed
        if (cat != null) {
            final String msg = getLocalizedMsgForLogging("UNKNOWN_EXCEPTION_MF", param);
            cat.log(priority, msg, e);
        }
    }

    /**
     * This method must be called by all methods when an exception
     * occurs. Typically this would get called from within a 
     * catch statement.
     * 
     * @param methodName the name of the method where the exception
     * occurred e.g. this could be of the form methodName(param1, param2, ..)
     * @param e the exception
     * @param bRollBackTransaction true if the current transaction needs to be rolled back.
     */
    public void handleException(String methodName, Exception e, boolean bRollBackTransaction) {
        Priority msgPriority;
        // User errors are logged at WARN, everything else at ERROR.
        if (isUserError(e)) {
            msgPriority = com.obritix.common.logging.Priority.WARN;
        } else {
            msgPriority = com.obritix.common.logging.Priority.ERROR;
        }
        handleException(msgPriority, methodName, e, bRollBackTransaction);
    }

    /**
     * This method must be called by all methods when an exception
     * occurs. Typically this would get called from within a 
     * catch statement.
     * 
     * @param methodName the name of the method where the exception
     * occurred e.g. this could be of the form methodName(param1, param2, ..)
     * @param e the exception
     */
    public void handleException(String methodName, Exception e) {
    	// By default the transaction is rolled back.
    	handleException(methodName, e, true);
    }
    
    /**
     * This method must be called by all methods when an exception
     * occurs. Typically this would get called from within a 
     * catch statement.
     * 
     * @param priority the priority to be used for the exception
     * @param methodName the name of the method where the exception
     * occurred e.g. this could be of the form methodName(param1, param2, ..)
     * @param e the exception
     */    
    public void handleException(Priority priority, String methodName, Exception e){
    	handleException(priority, methodName, e, true);
    }
    
    /**
     * This method must be called by all methods when an exception
     * occurs. Typically this would get called from within a 
     * catch statement.
     *
     * @param e the exception
     * @param bRollBackTransaction true if the transaction needs to be rolled back
     */    
    public void handleException(Exception e, boolean bRollBackTransaction){
        // The method text comes from the top of the stack, so methodFinish must not have run yet
        // for this call.
        handleException(getMethodNameWithArgs(), e, bRollBackTransaction);
    }

    /**
     * This method must be called by all methods when an exception
     * occurs. Typically this would get called from within a 
     * catch statement.
     *
     * @param logPriority the priority with which the exception needs to be logged.
     * Note that no decision is made within the implementation of this method
     * whether or not the exception is to be logged as warn or error;
     * the priority parameter is used.
     * @param e the exception
     * @param bRollBackTransaction true if the transaction needs to be rolled back
     */    
    public void handleException(Priority logPriority, Exception e, boolean bRollBackTransaction){
        handleException(logPriority, getMethodNameWithArgs(), e, bRollBackTransaction);
    }

    /**
     * This method must be called by all methods when an exception
     * occurs. Typically this would get called from within a 
     * catch statement.
     *
     * @param e the exception
     */
    public void handleException(Exception e){
        handleException(getMethodNameWithArgs(), e);
    }
    
    /**
     * This method must be called by all methods when an exception
     * occurs. Typically this would get called from within a 
     * catch statement.
     *
     * @param priority the priority of the exception
     * @param e the exception
     */    
    public void handleException(Priority priority, Exception e){
        handleException(priority, getMethodNameWithArgs(), e);
    }    
    
    
    /**
     * The usual method for logging a message usually created from a properties file.
     * 
     * @param logPriority the priority to log with
     * @param bundleKey the key of the message.
     * @param param Object []
     * @param e the exception
     * @param bRollBackTransaction true if the current transaction needs to be rolled back
     */
    public void handleException(Priority logPriority, String bundleKey, Object[] param, Exception e,
    							boolean bRollBackTransaction){
    	// Unlike the overload above, an IllegalStateException from setRollbackOnly is not caught
    	// here and propagates to the caller.
    	if (bRollBackTransaction) {
    		m_sessionContext.setRollbackOnly();
    	}
    	
        Category cat = getCategory();
    	if (cat != null) {
    		cat.l7dlog(logPriority, bundleKey, param, e);
    	}    	
    }
    
    /**
     * The usual method for logging a message usually created from a properties file.
     * 
     * @param bundleKey the key of the message
     * @param param Object []
     * @param e the exception
     * @param bRollBackTransaction true if the current transaction needs to be rolled back     
     */
    public void handleException(String bundleKey, Object param[], Exception e,
    							boolean bRollBackTransaction) {
    	Priority logPriority;
        // Uses the same WARN/ERROR split as the method-name overloads.
        if (isUserError(e)) {
            logPriority = com.obritix.common.logging.Priority.WARN;
        } else {
            logPriority = com.obritix.common.logging.Priority.ERROR;            
        }
    	
        handleException(logPriority, bundleKey, param, e, bRollBackTransaction);
    }

    /**
     * The usual method for logging a message usually created from a properties file.
     * 
     * @param logPriority the priority to log with
     * @param bundleKey the key of the message.
     * @param param Object []
     * @param e the exception
     */
    public void handleException(Priority logPriority, String bundleKey, Object param[], Exception e) {
    	handleException(logPriority, bundleKey, param, e, true);
    }
    
    /**
     * The usual method for logging a message usually created from a properties file.
     * 
     * @param bundleKey the key of the message
     * @param param Object []
     * @param e the exception
     */
    public void handleException(String bundleKey, Object param[], Exception e) {
    	handleException(bundleKey, param, e, true);
    }
    

    /**
     * Get the name of the current method as well as the arguments provided 
     * to the method.
     *
     * @return method name with arguments as a String
     */
    private String getMethodNameWithArgs() {
        // Returns an empty string when the stack is empty. Arguments are rendered as "name(a,b)",
        // and the parentheses are left out if the call was recorded with null arguments.
        StringBuffer buf = new StringBuffer(100);
    	
        if (!m_stackTrace.isEmpty()) {
	        final MethodCall methodCall = (MethodCall) m_stackTrace.get(m_stackTrace.size() - 1);
            buf.append(methodCall.getMethodName());
            
            final Object []args = methodCall.getArgs();
            if (args != null) {
            	buf.append("(");
                for (int i=0; i<args.length; i++) {
                    if (i > 0) {
                        buf.append(",");                        
                    }
                	buf.append(getMethodArgAsString(args[i]));
                }
            	buf.append(")");            
            }
        }

        return buf.toString();
    }
    
    /**
     * Gets the method argument as a string
     * 
     * @param arg - object argument
     * 
     * @return the argument
     */
    private String getMethodArgAsString(Object arg) {
    	if (arg == null) return "null";
    	if (arg instanceof Collection) {
    		Collection col = (Collection) arg;
    		
    		// Ten or fewer items are logged in full by the collection's own toString.
    		if (col.size() <= MAX_COLLECTION_ITEMS_TO_LOG) return arg.toString();

    		 StringBuffer buf = new StringBuffer(200);
    		 
    		 buf.append("Collection(").append(col.size()).append(")[");    		 
    		 
    		 Iterator it = col.iterator();
    		 Object obj = null;
    		 // The loop takes exactly 10 items; this is safe because the size is known to be above
    		 // the limit here.
    		 for (int i = MAX_COLLECTION_ITEMS_TO_LOG; i > 0; i--) {
    			 obj = it.next();
    			 buf.append(obj == null?"null":obj.toString()).append(","); 
    		 }
    		 
    		 buf.append("...]");
    		 
    		 return buf.toString();
    	}
    	
    	return arg.toString();
    }
    
    /**
     * Will determine if the exception was a user-only error
     * and return true. Otherwise will return false.
     * 
     * @param e the exception to examine
     * 
     * @return true, if user error
     */
    private boolean isUserError(Exception e) {
    	// Follows the chain of linked exceptions while the cause is a BPException. Any
    	// BPUserException in the chain makes the error a user error.
    	while (e instanceof BPException) {
        	BPException coreException = (BPException) e;
        	if (coreException instanceof BPUserException) return true;
        	e = coreException.getCoreException();
        }
    	
    	return false;
    }
    
    /**
     * Assumes that the localized message is available in the CoreBundle
     * under the given key. format the message using the params passed.
     * 
     * @param rbKey the key of the resource bundle
     * @param param the parameters for formating the message
     * 
     * @return the formatted message
     */
    private String getLocalizedMsgForLogging(String rbKey, Object[] param) {
        // Log messages use the server's default locale, not the caller's locale.
        Locale locale = Locale.getDefault();
        String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
        Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);
        return localizer.i18n(CoreEjbLogBundleKey.BUNDLE, rbKey, param);
	}
    
    /**
     * Method to return a localizer for the given jdmo and the current caller.
     * @param jdmo the jdmo to localize for
     * @return the localizer
     */
    public Localizer getLocalizer(Jdmo jdmo) {
    	// Needs setSessionContext to have run first, because it reads the caller principal.
    	return DefaultLocalizationManager.getLocalizer(m_sessionContext.getCallerPrincipal().getName(),
    												jdmo);
    }
    
}
