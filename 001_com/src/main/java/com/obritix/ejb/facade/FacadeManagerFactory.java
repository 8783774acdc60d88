/*
 * Hands out remote references to the facade session beans through static methods that keep no
 * state. Most methods get the EJBHomeFactory, look up a home by a JNDINames constant and its home
 * class, cast it and call create(). The people facade is fetched from BbmManagerFactory instead.
 * Every step runs again on each call. Any exception, whether from the lookup, the cast or create,
 * is caught and rethrown as FacadeEJBCreateException, whose message argument is the string given
 * in that catch block, so callers handle one checked type.
 */
package com.obritix.ejb.facade;

import com.obritix.common.util.EJBHomeFactory;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.people.ejb.PeopleFacade;
import com.obritix.ejb.facade.corbafacade.ejb.FacadeCorbaFacadeManager;
import com.obritix.ejb.facade.corbafacade.ejb.FacadeCorbaFacadeManagerEJBHome;
import com.obritix.ejb.facade.export.ejb.ExportManager;
import com.obritix.ejb.facade.export.ejb.ExportManagerEJBHome;
import com.obritix.ejb.facade.hosted.billing.ejb.DailyBillingUsageManager;
import com.obritix.ejb.facade.hosted.billing.ejb.DailyBillingUsageManagerEJBHome;
import com.obritix.ejb.facade.schedulepref.ejb.SchedPrefFacadeManager;
import com.obritix.ejb.facade.schedulepref.ejb.SchedPrefFacadeManagerEJBHome;
import com.obritix.ejb.facade.staffing.ejb.StaffingFacade;
import com.obritix.ejb.facade.staffing.ejb.StaffingFacadeEJBHome;
import com.calbeno.ejb.facade.scheduling.ScheduleMessageScheduler;
import com.calbeno.ejb.facade.scheduling.ScheduleMessageSchedulerEJBHome;

/**
 * The FacadeManagerFactory provides simple access to the various facade
 * interfaces.  If a new facade interface is added to the application,
 * then a new method should be added to this class.
 */
public class FacadeManagerFactory
{
    /**
     * Suffix marking the WIF version of a facade.
     */
    public static final String WIF_SUFFIX = "_wif";

    /**
     * Retrieves the PeopleFacade
     */
    public static PeopleFacade getPeopleFacade()
        throws FacadeEJBCreateException
    {
        // Catching Exception rather than specific types folds remote, naming and runtime failures
        // alike into the one declared exception, and the original stays attached as its cause.
        try
        {
            // No JNDI lookup happens here; whatever BbmManagerFactory throws is wrapped below.
            return BbmManagerFactory.getPeopleFacade();
        }
        catch (Exception ex)
        {
            throw new FacadeEJBCreateException("DeleteManager", ex);
        }
    }

    /**
    * Returns a facade for interfacing with schedule preference changes.
    */
    public static SchedPrefFacadeManager getSchedulePrefManager()
        throws FacadeEJBCreateException
    {
        try
        {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // The JNDI name and the home class must describe the same deployed bean. A mismatch
            // fails here, either in the lookup or in the cast, and is reported below as a create
            // failure.
            SchedPrefFacadeManagerEJBHome mgrHome = (SchedPrefFacadeManagerEJBHome)factory.lookUpHome(JNDINames.FACADE_SCHEDULEPREF_EJBHOME, SchedPrefFacadeManagerEJBHome.class);
            // Calling create() on the home yields the remote business interface that callers
            // actually use.
            return mgrHome.create();
        }
        catch (Exception ex)
        {
            // This string becomes the single message argument of EJB_CREATE_FAILURE, so it names
            // the bean in the localized text.
            throw new FacadeEJBCreateException("SchedulePrefManager", ex);
        }
    }



    /**
     * Retrieves the StaffingFacade
     */
    public static StaffingFacade getStaffingManager()
        throws FacadeEJBCreateException
    {
        try
        {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            StaffingFacadeEJBHome mgrHome = (StaffingFacadeEJBHome)factory.lookUpHome(JNDINames.FACADE_STAFFING_EJBHOME, StaffingFacadeEJBHome.class);
            return mgrHome.create();
        }
        catch (Exception ex)
        {
            // The name reported is the interface name StaffingFacade, not the method name.
            throw new FacadeEJBCreateException("StaffingFacade", ex);
        }
    }


    /**
     * Retrieves the ExportManager
     */
    public static ExportManager getExportManager()
        throws FacadeEJBCreateException
    {
        try
        {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            ExportManagerEJBHome mgrHome = (ExportManagerEJBHome)factory.lookUpHome(JNDINames.FACADE_EXPORTMANAGER_EJBHOME, ExportManagerEJBHome.class);
            return mgrHome.create();
        }
        catch (Exception ex)
        {
            throw new FacadeEJBCreateException("ExportManager", ex);
        }
    }


    /**
     * Retrieves the FacadeCorbaFacadeManager
     */
    public static FacadeCorbaFacadeManager getFacadeCorbaFacadeManager()
        throws FacadeEJBCreateException
    {
        try
        {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            FacadeCorbaFacadeManagerEJBHome mgrHome = (FacadeCorbaFacadeManagerEJBHome)factory.lookUpHome(JNDINames.FACADE_FACADECORBAFACADEMANAGER_EJBHOME, FacadeCorbaFacadeManagerEJBHome.class);
            return mgrHome.create();
        }
        catch (Exception ex)
        {
            throw new FacadeEJBCreateException("FacadeCorbaFacadeManager", ex);
        }
    }
 
    /**
     * Retrieves the DailyBillingUsageManager
     */
    public static DailyBillingUsageManager getDailyBillingUsageManager()
        throws FacadeEJBCreateException
    {
        try
        {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // These are the same steps as above; between these getters, only the JNDI constant,
            // the home class and the name reported on failure differ.
            DailyBillingUsageManagerEJBHome mgrHome = (DailyBillingUsageManagerEJBHome)factory.lookUpHome(JNDINames.FACADE_DAILYBILLINGUSAGE_EJBHOME, DailyBillingUsageManagerEJBHome.class);
            return mgrHome.create();
        }
        catch (Exception ex)
        {
            throw new FacadeEJBCreateException("DailyBillingUsageManager", ex);
        }
    }

    /**
     * Returns the scheduler facade looked up under FACADE_SCHEDULEMESSAGE_SCHEDULER_EJBHOME,
     * following the same lookup, create and wrap steps as the methods above.
     */
    public static ScheduleMessageScheduler getScheduleMessageScheduler()
        throws FacadeEJBCreateException
    {
        try
        {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            ScheduleMessageSchedulerEJBHome mgrHome = (ScheduleMessageSchedulerEJBHome)factory.lookUpHome(JNDINames.FACADE_SCHEDULEMESSAGE_SCHEDULER_EJBHOME, ScheduleMessageSchedulerEJBHome.class);
            return mgrHome.create();
        }
        catch (Exception ex)
        {
            throw new FacadeEJBCreateException("ScheduleMessageScheduler", ex);
        }
    }    
}
