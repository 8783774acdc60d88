/*
 * Gives subclasses entry, exit and exception logging tied to one per-instance record of the method
 * being run. A subclass calls a methodStart overload on entry, which saves the method name and
 * logs it with up to four arguments through RmUtil. methodFinish and every handleException
 * overload then read that saved name for their own log lines. The methods that carry EJBObject
 * signatures answer with null, false or nothing and reach no container.
 */
package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.util.RmUtil;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.SessionContext;

import org.apache.log4j.Priority;

public class SessionEjbBaseForTest
{
    protected SessionContext m_sessionContext = null;
    
    /**
     * Only the latest name is kept. A nested methodStart on the same instance replaces it, so the
     * outer method's later methodFinish or exception log shows the inner name. It is null until
     * the first methodStart.
     */
    private String m_lastMethodCalled = null;
    
    /**
     * Static, so one category serves every instance and subclass.
     */
    protected static final Category m_cat = Log.initCategory(SessionEjbBaseForTest.class.getName());
    
    protected void init(String classNameForSubClass)
    {
    }

    protected void methodStart(String methodName)
    {
        m_lastMethodCalled = methodName;
        m_cat.debug(RmUtil.dumpEnterMethod(methodName));
    }

    protected void methodStart(String methodName, Object arg1)
    {
        m_lastMethodCalled = methodName;
        m_cat.debug(RmUtil.dumpEnterMethod(methodName, arg1));
    }

    protected void methodStart(String methodName, Object arg1, Object arg2)
    {
        m_lastMethodCalled = methodName;
        m_cat.debug(RmUtil.dumpEnterMethod(methodName, arg1, arg2));
    }

    protected void methodStart(String methodName, Object arg1, Object arg2, Object arg3)
    {
        m_lastMethodCalled = methodName;
        m_cat.debug(RmUtil.dumpEnterMethod(methodName, arg1, arg2, arg3));
    }

    protected void methodStart(String methodName, Object arg1, Object arg2, Object arg3, Object arg4)
    {
        m_lastMethodCalled = methodName;
        m_cat.debug(RmUtil.dumpEnterMethod(methodName, arg1, arg2, arg3, arg4));
    }

    /**
     * Logs exit for whatever name the last methodStart stored; with no prior methodStart that name
     * is null.
     */
    protected void methodFinish()
    {
        m_cat.debug(RmUtil.dumpExitMethod(m_lastMethodCalled));
    }

    protected void handleException(Exception e)
    {
        m_cat.debug("Exception caught while executing method: " + m_lastMethodCalled, e);
    }

    /**
     * Logs at the caller's priority, where the single-argument form always logs at debug.
     */
    protected void handleException(Priority logLevel,Exception e)
    {
        m_cat.log(logLevel, "Exception caught while executing method: " + m_lastMethodCalled, e);
    }

    protected void handleException(Exception e, boolean commitTX)
    {
        m_cat.debug("Exception caught while executing method: " + m_lastMethodCalled, e);
    }

    protected void handleException(Priority logLevel,Exception e, boolean commitTX)
    {
        m_cat.log(logLevel, "Exception caught while executing method: " + m_lastMethodCalled, e);
    }

    /**
     * Logs the given name with the last started name in parentheses, e.g. save(update) when save
     * is passed while update was the last started method.
     */
    protected void handleException(String methodName, Exception e)
    {
        m_cat.debug("Exception caught while executing method: " + methodName + '(' + m_lastMethodCalled + ')', e);
    }

    protected void handleException(String methodName, Exception e, boolean commitTX)
    {
        m_cat.debug("Exception caught while executing method: " + methodName + '(' + m_lastMethodCalled + ')', e);
    }
    
    /* Mapping from implemented methods to interface EJBObject*/
    public EJBHome getEJBHome()
    {
    	return null;
    }
    
    /* From interface EJBObject*/
    public void remove()
    {
    	
    }
    
    public Object getPrimaryKey()
    {
    	return null;
    }
    
    /* From interface EJBObject*/
    public boolean isIdentical(EJBObject ejbObject)
    {
    	return false;
    }
    
    /* From interface EJBObject*/
    public Handle getHandle()
    {
    	return null;
    }
}
