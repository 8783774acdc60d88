/*
 * Registers or updates the scheduling job at startup, inside a JTA user transaction. startProcess
 * commits when the call succeeds. On any exception it rolls back and logs, without rethrowing.
 * stopProcess does nothing.
 */
package com.calbeno.ejb.facade.scheduling.servlet;

import com.obritix.common.base.Log;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.servlet.ServletControl;
import com.calbeno.ejb.facade.scheduling.util.SchedulingJobUtil;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class SchedulingServletControl implements ServletControl
{
    private static final Category m_cat = Log.initCategory(SchedulingServletControl.class.getName());

    public SchedulingServletControl()
    {}

    public void startProcess()
    {
    	// Stays null if the lookup fails, so the rollback below runs only when a transaction
    	// object was obtained.
    	UserTransaction jtaUserTX = null;

        try
        {
            Context ctx = new InitialContext();
            jtaUserTX = (UserTransaction)ctx.lookup( "java:comp/UserTransaction" );
            jtaUserTX.begin();
            SchedulingJobUtil.addOrUpdateSchedulingJobIfNecessary();
            // The naming context is closed before the commit. An error here still rolls back the
            // job change.
            ctx.close();
            jtaUserTX.commit();
        }
        catch (Exception e)
        {
        	try {
        		if (jtaUserTX != null) {
        			jtaUserTX.rollback();
        		}
        	} 
        	catch (SystemException se) {
                m_cat.error("Cannot rollback transaction", se);
            }
            // The failure is only logged, so startup continues without a scheduling job change.
            m_cat.error( e.getMessage(), e );
        }
    }

    public void stopProcess()
    {}
}
