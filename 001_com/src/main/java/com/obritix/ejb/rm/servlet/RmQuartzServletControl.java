package com.obritix.ejb.rm.servlet;

import com.obritix.common.base.Log;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.servlet.ServletControl;
import com.obritix.ejb.rm.util.QuartzUtil;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * Runs at servlet startup to register or refresh the Quartz jobs; stopProcess does nothing.
 */
public class RmQuartzServletControl
    implements ServletControl
{
    private static final Category m_cat = Log.initCategory(RmQuartzServletControl.class.getName());

    /**
     * Sets up the Quartz jobs within a UserTransaction, so that the work is
     * rolled back if any step throws an Exception.
     */
    public void startProcess()
    {
        UserTransaction jta_userTX = null;
        // Any exception, including a failed begin or lookup, ends in rollback and a log entry,
        // never a throw to the servlet container.
        try {
            // start a user transaction
            Context ctx = new InitialContext();
            jta_userTX = (UserTransaction)ctx.lookup("java:comp/UserTransaction");
            jta_userTX.begin();

            // add or update ShiftBid related jobs
            LicenseManager licManager = CoreManagerFactory.getLicenseManager();
            // Without the SB license, existing ShiftBid jobs are removed, so losing the license
            // also clears jobs scheduled earlier.
            boolean hasShiftBidLicense = licManager.isLicensed("SB");
            if (hasShiftBidLicense) {
                QuartzUtil.addOrUpdateShiftBidJobsIfNecess();
            }
            else {
                QuartzUtil.removeShiftBidJobs();
            }

            // add TO waitlist Poller background task
            QuartzUtil.addOrUpdateTOwaitlistPollerBackgroudTasksJobIfNecess();

            // add the job for TO HoursPerDay update
            QuartzUtil.addOrUpdateTOHoursPerDayUpdateJobIfNecess();

            // The context is closed only on success; on an exception it is left open.
            ctx.close();

            // commit external work
            jta_userTX.commit();
        }
        catch (Exception e) {
            try {
                // Null only when the lookup failed, so there is nothing to roll back.
                if (jta_userTX != null) {
                    jta_userTX.rollback();
                }
            }
            catch (SystemException se) {
                m_cat.error("Cannot rollback transaction", se);
            }
            // The original error is logged after any rollback failure, so both show up in the log.
            m_cat.error(e.getMessage(), e);
        }
    }

    public void stopProcess()
    {
    }

}
