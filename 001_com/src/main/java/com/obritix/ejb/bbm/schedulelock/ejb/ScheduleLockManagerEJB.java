/*
 * Session bean that runs schedule-lock checks for remote callers by creating a fresh
 * ScheduleLockDAO per call and delegating to it. Each method brackets its work with methodStart
 * and methodFinish and passes caught exceptions to handleException. A MultiUserException is
 * rethrown unchanged so the caller sees the conflict, other caught exceptions are wrapped as
 * BbmFinderException, and cleanUp is called on the DAOs in finally. The employee-schedule check
 * passes true to handleException, while the campaign and period checks pass false.
 */
package com.obritix.ejb.bbm.schedulelock.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.ejb.SchedulingPeriodDAO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

/*
 * <P>Session bean that checks schedule locks before schedules or campaign assignments are modified.</P>
 */
public class ScheduleLockManagerEJB extends SessionEJBBase
{
    public ScheduleLockManagerEJB()
    {
        super.init(ScheduleLockManagerEJB.class.getName());
    }
    private static Category m_cat = Log.initCategory(ScheduleLockManagerEJB.class.getName());

    protected Category getCategory()
    {
        return m_cat;
    }

    protected void onEjbCreate()
    {
    }

    /**
     * Passes the campaign and date range straight to the DAO; a null dtStart makes the DAO throw
     * IllegalArgumentException, which the generic catch wraps as BbmFinderException.
     */
    public void checkCampaignAssignmentCanBeModified(ID idCampaign, java.util.Date dtStart,
                                                     java.util.Date dtEnd) throws
        BbmFinderException, MultiUserException
    {
        methodStart("checkCampaignAssignmentCanBeModified", idCampaign, dtStart, dtEnd);
        ScheduleLockDAO dao = new ScheduleLockDAO();
        try
        {
            dao.checkCampaignAssignmentCanBeModified(idCampaign, dtStart, dtEnd);
        }
        catch (MultiUserException e)
        {
            handleException(e, false);
            throw e;
        }
        catch (Exception e)
        {
            handleException(e, false);
            throw new BbmFinderException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Wraps the single ID in a one-element list, so both overloads share the same logging and
     * cleanup path.
     */
    public void checkEmployeeScheduleCanBeModified(String sLock, ID employeeID, java.util.Date dtStart,
                                                java.util.Date dtEnd) throws
    BbmFinderException, MultiUserException
    {
    	checkEmployeeScheduleCanBeModified(sLock, Arrays.asList(new ID[] { employeeID }), dtStart, dtEnd);
    }
    
    /**
     * userName is forwarded so the DAO ignores sessions held by that user; an empty employee
     * collection makes the DAO return at once.
     */
    public void checkEmployeeScheduleCanBeModified(String userName, Collection<ID> employeeIDs, java.util.Date startDate,
            java.util.Date endDate) throws
        BbmFinderException, MultiUserException
    {
        methodStart("checkEmployeeScheduleCanBeModified", employeeIDs, startDate, endDate);
        ScheduleLockDAO dao = new ScheduleLockDAO();
        try
        {
            dao.checkEmployeeScheduleByLinkedEmployeesCanBeModified(userName, employeeIDs, startDate, endDate);
        }
        catch (MultiUserException e)
        {
            handleException(e, true);
            throw e;
        }
        catch (Exception e)
        {
            handleException(e, true);
            throw new BbmFinderException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Loads the period first to choose the check. Periods using all employees are tested by
     * organisation and pooling-rule membership, others by explicit employee links. A
     * BbmFinderException from either check is wrapped in a new BbmFinderException.
     */
    public void checkIfEmployeeExistingInSP(ID spSID, Collection<ID> employeeIDs) throws BbmFinderException,
            MultiUserException
    {
        methodStart("checkIfEmployeeExistingInSP", spSID, employeeIDs);

        SchedulingPeriodDAO schedulingPeriodDAO = new SchedulingPeriodDAO();
        SchedulingPeriod schedulingPeriod = schedulingPeriodDAO.getSchedulingPeriodByID(spSID);

        ScheduleLockDAO dao = new ScheduleLockDAO();
        try
        {
            if (schedulingPeriod.isUsingAllEmployees())
            {
                dao.checkIfEmployeesFoundInSPOrgs(spSID, employeeIDs);
            }
            else
            {
                dao.checkIfEmployeesFoundInSPByLinkedEmployees(spSID, employeeIDs);
            }
        }
        catch (MultiUserException e)
        {
            handleException(e, false);
            throw e;
        }
        catch (BbmFinderException e)
        {
            handleException(e, false);
            throw new BbmFinderException(e);
        }
        finally
        {
            dao.cleanUp();
            schedulingPeriodDAO.cleanUp();
            methodFinish();
        }
    }
}
