/*
 * Hands out remote session-bean references for the time-collection, payroll, adherence-import,
 * RTAA and employee-filter managers. Every getter follows the same three steps: it obtains the
 * shared EJBHomeFactory, looks up the bean's home interface under a constant from JNDINames, and
 * calls create on that home. Any exception raised along the way, checked or unchecked, is wrapped
 * in an AmEJBCreateException carrying a bean label, so callers deal with a single failure type.
 * The RTAAManager and EmployeeFilter getters take a whatIf flag that switches the lookup to a
 * parallel binding whose name ends in WIF_SUFFIX. Their no-argument forms delegate with false, and
 * the class keeps no state of its own.
 */
package com.obritix.ejb.am;

import com.obritix.common.util.EJBHomeFactory;
import com.obritix.ejb.am.mytime.ejb.MyTimeManager;
import com.obritix.ejb.am.mytime.ejb.MyTimeManagerHome;
import com.obritix.ejb.am.payrollmanager.ejb.PayrollExportManager;
import com.obritix.ejb.am.payrollmanager.ejb.PayrollExportManagerHome;
import com.obritix.ejb.am.payrollmanager.ejb.PayrollProviderSetupManager;
import com.obritix.ejb.am.payrollmanager.ejb.PayrollProviderSetupManagerHome;
import com.obritix.ejb.am.payrollmanager.ejb.PayrollStatusManager;
import com.obritix.ejb.am.payrollmanager.ejb.PayrollStatusManagerHome;
import com.obritix.ejb.am.timecollection.ejb.HAATimeEntryManager;
import com.obritix.ejb.am.timecollection.ejb.HAATimeEntryManagerHome;
import com.obritix.ejb.am.timecollection.ejb.TimeCollectorManager;
import com.obritix.ejb.am.timecollection.ejb.TimeCollectorManagerHome;
import com.obritix.ejb.am.timecollection.gtcc.ejb.GTCCAdherenceImportManager;
import com.obritix.ejb.am.timecollection.gtcc.ejb.GTCCAdherenceImportManagerHome;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilterEJBHome;
import com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManager;
import com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManagerEJBHome;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAService;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAServiceEJBHome;

/**
 * A utility class for retrieving references to remote Application
 * Manager Session Beans.
 *
 * This factory also supports returning a WhatIf mode capable bean reference.
 */
public class AmManagerFactory {
    /**
     * Appended to a base JNDI name to reach the WhatIf deployment, so "obritix/rtaamanager"
     * becomes "obritix/rtaamanager_wif".
     */
    public static final String WIF_SUFFIX = "_wif";

    /**
     * Returns a reference to the GTCCAdherenceImportManager Session Bean.
     */
    public static GTCCAdherenceImportManager getGTCCAdherenceImportManager()
        throws com.obritix.ejb.am.AmEJBCreateException {

        // The try spans both the lookup and the create call, so a missing JNDI binding, a wrong
        // home type and a failing create all reach the caller as the same AmEJBCreateException.
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();

            // lookUpHome is given the home class along with the name, and the result is then cast
            // to that class; a ClassCastException from a mismatched binding is caught by the
            // handler below like any other failure.
            GTCCAdherenceImportManagerHome mgrHome =
                (GTCCAdherenceImportManagerHome)factory.lookUpHome(
                    JNDINames.AM_GTCCIMPORTMANAGER_EJBHOME,
                    GTCCAdherenceImportManagerHome.class
                );

            // Nothing is cached in this class, so every call to this getter performs its own
            // lookup and create and hands back whatever reference the home returns.
            return mgrHome.create();
        }
        catch(Exception e) {
            // This getter prints the stack trace before wrapping; the other getters wrap without
            // printing and leave reporting to the caller.
            e.printStackTrace();
            // The label string becomes the only message parameter of the exception, next to the
            // EJB_CREATE_FAILURE key, so it is the text that identifies which bean failed.
            throw new AmEJBCreateException(
                "GTCCAdherenceImportManager", e
            );
        }
    }

    /**
     * Returns a reference to the PayrollStatusManager Session Bean.
     */
    public static PayrollStatusManager getPayrollStatusManager()
        throws com.obritix.ejb.am.AmEJBCreateException {

        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();

            PayrollStatusManagerHome mgrHome =
                (PayrollStatusManagerHome)factory.lookUpHome(
                    JNDINames.AM_PAYROLLSTATUS_EJBHOME,
                    PayrollStatusManagerHome.class
                );

            // The create result is returned as is, with no check on the reference before it
            // reaches the caller.
            return mgrHome.create();
        }
        catch(Exception e) {
            // The cause is kept inside the wrapper, so the original lookup or create exception
            // stays reachable from the thrown AmEJBCreateException.
            throw new AmEJBCreateException(
                "PayrollStatusManager", e
            );
        }
    }

    /**
     * Returns a reference to the PayrollExportManager Session Bean.
     */
    public static PayrollExportManager getPayrollExportManager()
        throws com.obritix.ejb.am.AmEJBCreateException {

        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();

            PayrollExportManagerHome mgrHome =
                (PayrollExportManagerHome)factory.lookUpHome(
                    JNDINames.AM_PAYROLLEXPORT_EJBHOME,
                    PayrollExportManagerHome.class
                );

            return mgrHome.create();
        }
        catch(Exception e) {
            // The label matches the bean type name, so a failure report reads
            // "PayrollExportManager".
            throw new AmEJBCreateException(
                "PayrollExportManager", e
            );
        }
    }

    /**
     * Returns a reference to the PayrollProviderSetupManager Session Bean.
     */
    public static PayrollProviderSetupManager getPayrollProviderSetupManager()
        throws com.obritix.ejb.am.AmEJBCreateException {

        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();

            PayrollProviderSetupManagerHome mgrHome =
                (PayrollProviderSetupManagerHome)factory.lookUpHome(
                    JNDINames.AM_PAYROLLPROVIDERSETUP_EJBHOME,
                    PayrollProviderSetupManagerHome.class
                );

            return mgrHome.create();
        }
        catch(Exception e) {
            // The label here is the full type name "PayrollProviderSetupManager", which is the
            // text to search for when tracing failures of this bean.
            throw new AmEJBCreateException(
                "PayrollProviderSetupManager", e
            );
        }
    }

    /**
     * Returns a reference to the MyTimeManager Session Bean.
     */
    public static MyTimeManager getMyTimeManager()
        throws com.obritix.ejb.am.AmEJBCreateException {

        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();

            MyTimeManagerHome mgrHome =
                (MyTimeManagerHome)factory.lookUpHome(
                    JNDINames.AM_MYTIMEMANAGER_EJBHOME,
                    MyTimeManagerHome.class
                );

            return mgrHome.create();
        }
        catch(Exception e) {
            // The label is the plain type name "MyTimeManager", with no mode flag, because this
            // bean has only one binding.
            throw new AmEJBCreateException(
                "MyTimeManager", e
            );
        }
    }

    /**
     * Returns a reference to the TimeCollectorManager Session Bean.
     */
    public static TimeCollectorManager getTimeCollectorManager()
        throws com.obritix.ejb.am.AmEJBCreateException {

        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();

            TimeCollectorManagerHome mgrHome =
                (TimeCollectorManagerHome)factory.lookUpHome(
                    JNDINames.AM_TIMECOLLECTORMANAGER_EJBHOME,
                    TimeCollectorManagerHome.class
                );

            return mgrHome.create();
        }
        catch(Exception e) {
            // The reported label is "TimeCollectionManager", not the type name
            // TimeCollectorManager, so failure messages for this bean carry that spelling.
            throw new AmEJBCreateException(
                "TimeCollectionManager", e
            );
        }
    }

    /**
     * Returns a reference to the HAAManager Session Bean.
     */
    public static HAATimeEntryManager getHAAManager()
        throws com.obritix.ejb.am.AmEJBCreateException {

        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();

            HAATimeEntryManagerHome mgrHome =
                (HAATimeEntryManagerHome)factory.lookUpHome(
                    JNDINames.AM_HAAMANAGER_EJBHOME,
                    HAATimeEntryManagerHome.class
                );

            return mgrHome.create();
        }
        catch(Exception e) {
            // The label follows the getter name "HAAManager" rather than the returned type
            // HAATimeEntryManager.
            throw new AmEJBCreateException(
                "HAAManager", e
            );
        }
    }

    /**
     * Returns a reference to the RTAAManager Session Bean.
     * The non-WhatIf JNDI name is used.
     */
    public static RTAAManager getRTAAManager()
        throws com.obritix.ejb.am.AmEJBCreateException {
        // Passing false keeps AM_RTAAMANAGER_EJBHOME unchanged, so existing callers always reach
        // the regular deployment.
        return getRTAAManager(false);
    }

    /**
     * Returns a reference to the RTAAManager Session Bean.
     */
    public static RTAAManager getRTAAManager(boolean whatIf)
        throws com.obritix.ejb.am.AmEJBCreateException {

        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();

            // The name is built in a StringBuilder so the optional suffix can be appended without
            // changing the shared constant.
            StringBuilder homeJNDI = new StringBuilder(
                JNDINames.AM_RTAAMANAGER_EJBHOME
            );

            // Only the JNDI name changes between the two modes; the same RTAAManagerEJBHome cast
            // is applied afterwards, so the WhatIf binding must expose that same home interface.
            if(whatIf) {
                homeJNDI.append(WIF_SUFFIX);
            }

            RTAAManagerEJBHome mgrHome =
                (RTAAManagerEJBHome)factory.lookUpHome(
                    homeJNDI.toString(),
                    RTAAManagerEJBHome.class
                );

            return mgrHome.create();
        }
        catch(Exception e) {
            // The flag is part of the label, for example "RTAAManager in WhatIf Mode: true", so a
            // failure report shows which of the two bindings was tried.
            throw new AmEJBCreateException(
                "RTAAManager in WhatIf Mode: "+whatIf, e
            );
        }
    }

    /**
     * Returns a reference to the RTAAService Session Bean.
     */
    public static RTAAService getRTAAService()
        throws com.obritix.ejb.am.AmEJBCreateException {

        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();

            // RTAAService has no WhatIf variant, so this lookup always uses the base name
            // AM_RTAASERVICE_EJBHOME.
            RTAAServiceEJBHome mgrHome =
                (RTAAServiceEJBHome)factory.lookUpHome(
                    JNDINames.AM_RTAASERVICE_EJBHOME,
                    RTAAServiceEJBHome.class
                );

            return mgrHome.create();
        }
        catch(Exception e) {
            throw new AmEJBCreateException(
                "RTAAService", e
            );
        }
    }

    /**
     * Returns a reference to the EmployeeFilter Session Bean.
     * The non-WhatIf JNDI name is used.
     */
    public static EmployeeFilter getEmployeeFilter()
    throws com.obritix.ejb.am.AmEJBCreateException {
        // Delegating with false keeps AM_EMPLOYEEFILTER_EJBHOME unchanged, which mirrors the
        // no-argument RTAAManager getter.
        return getEmployeeFilter(false);
    }

    /**
     * Returns a reference to the EmployeeFilter Session Bean.
     */
    public static EmployeeFilter getEmployeeFilter(boolean whatIf)
    throws com.obritix.ejb.am.AmEJBCreateException {        

        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            StringBuilder homeJNDI = new StringBuilder(
                JNDINames.AM_EMPLOYEEFILTER_EJBHOME
            );

            // With true the lookup goes to "obritix/employeefilter_wif" instead of the base name;
            // the EmployeeFilterEJBHome cast that follows is the same for both bindings.
            if(whatIf) {
                homeJNDI.append(WIF_SUFFIX);
            }

            EmployeeFilterEJBHome mgrHome =
                (EmployeeFilterEJBHome)factory.lookUpHome(
                    homeJNDI.toString(),
                    EmployeeFilterEJBHome.class
                );

            return mgrHome.create();
        }
        catch(Exception e) {
            // As with RTAAManager, the flag is included in the label, for example "EmployeeFilter
            // in WhatIf Mode: false", to tell the two bindings apart in failure reports.
            throw new AmEJBCreateException(
                "EmployeeFilter in WhatIf Mode: "+whatIf, e
            );
        }
    }

}
