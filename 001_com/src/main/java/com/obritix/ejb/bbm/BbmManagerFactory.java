package com.obritix.ejb.bbm;

import com.fenlevo.ejb.bbm.delete.ejb.DeleteManager;
import com.fenlevo.ejb.bbm.delete.ejb.DeleteManagerEJBHome;
import com.obritix.common.util.EJBHomeFactory;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManagerEJBHome;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.config.ejb.DBConfigManagerEJBHome;
import com.obritix.ejb.bbm.datasource.ejb.DataSourceManager;
import com.obritix.ejb.bbm.datasource.ejb.DataSourceManagerEJBHome;
import com.obritix.ejb.bbm.datasourcegroup.ejb.GroupManager;
import com.obritix.ejb.bbm.datasourcegroup.ejb.GroupManagerEJBHome;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilterEJBHome;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManagerEJBHome;
import com.obritix.ejb.bbm.paypolicy.ejb.EarningTypeSync;
import com.obritix.ejb.bbm.paypolicy.ejb.EarningTypeSyncHome;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPeriodTypeManager;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPeriodTypeManagerEJBHome;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPolicyManager;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPolicyManagerEJBHome;
import com.obritix.ejb.bbm.payroll.ejb.PayrollLockManager;
import com.obritix.ejb.bbm.payroll.ejb.PayrollLockManagerEJBHome;
import com.obritix.ejb.bbm.payroll.ejb.PayrollSummaryAdjSync;
import com.obritix.ejb.bbm.payroll.ejb.PayrollSummaryAdjSyncEJBHome;
import com.obritix.ejb.bbm.payroll.ejb.PayrollSummaryManager;
import com.obritix.ejb.bbm.payroll.ejb.PayrollSummaryManagerEJBHome;
import com.obritix.ejb.bbm.payroll.ejb.PayrollSummarySync;
import com.obritix.ejb.bbm.payroll.ejb.PayrollSummarySyncEJBHome;
import com.obritix.ejb.bbm.people.ejb.PeopleFacade;
import com.obritix.ejb.bbm.people.ejb.PeopleFacadeEJBHome;
import com.obritix.ejb.bbm.queuegroup.ejb.QueueGroupManager;
import com.obritix.ejb.bbm.queuegroup.ejb.QueueGroupManagerEJBHome;
import com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManager;
import com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManagerEJBHome;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAService;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAServiceEJBHome;
import com.obritix.ejb.bbm.timerecord.ejb.TimeTrackingManager;
import com.obritix.ejb.bbm.timerecord.ejb.TimeTrackingManagerEJBHome;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesReportFacadeManager;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesReportFacadeManagerHome;
import com.obritix.ejb.bbm.workload.ejb.CoreWorkloadManager;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManagerEJBHome;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManagerEJBHome;
import com.obritix.ejb.bpx.auxcodeactivity.ejb.AuxCodeActivityManager;
import com.obritix.ejb.bpx.auxcodeactivity.ejb.AuxCodeActivityManagerHome;
import com.obritix.ejb.bpx.fxregistration.ejb.FXRegistrationManager;
import com.obritix.ejb.bpx.fxregistration.ejb.FXRegistrationManagerHome;

/**
 * A utility class for retrieving references to remote BBM Session Beans.
 *
 * Every getter looks up the home under its JNDI name through EJBHomeFactory and
 * calls create(); nothing is cached between calls. Getters that take a WhatIf flag
 * append WIF_SUFFIX to the name when it is set, so "obritix/workresourcemanager"
 * becomes "obritix/workresourcemanager_wif". Any failure is rethrown as
 * BbmEJBCreateException with the cause kept.
 */
public class BbmManagerFactory {
    /**
     * Appended to a base JNDI name to reach the WhatIf deployment.
     */
    public static final String WIF_SUFFIX = "_wif";

    /**
     * These are base names. The getters that take a WhatIf flag append WIF_SUFFIX, so those beans
     * are also bound under a name ending in "_wif".
     */
    public static final String WORKRESOURCEMANAGER_EJBHOME = "obritix/workresourcemanager";
    public static final String DBCONFIGMANAGER_EJBHOME = "obritix/dbconfigmanager";
    public static final String EMPLOYEEFILTER_EJBHOME = "obritix/employeefilter";
    public static final String EVENTAUDITTRAILMANAGER_EJBHOME = "obritix/eventaudittrailmanager";
    public static final String RTAASERVICE_EJBHOME = "obritix/rtaaservice";
    public static final String HOLIDAYMANAGER_EJBHOME = "obritix/holidaymanager";
    public static final String QUEUEGROUPMANAGER_EJBHOME = "obritix/queuegroupmanager";
    public static final String PAYPOLICYMANAGER_EJBHOME = "obritix/paypolicymanager";
    public static final String RTAAMANAGER_EJBHOME = "obritix/rtaamanager";
    public static final String PEOPLEFACADE_EJBHOME = "obritix/peoplefacade";
    public static final String PAYPERIODTYPEMANAGER_EJBHOME = "obritix/payperiodtypemanager";
    public static final String TIMETRACKINGMANAGER_EJBHOME = "obritix/timetrackingmanager";
    public static final String PAYROLLSUMMARYMANAGER_EJBHOME = "obritix/payrollsummarymanager";
    public static final String PAYROLLSUMMARYSYNC_EJBHOME = "obritix/payrollsummarysync";
    public static final String PAYROLLSUMMARYADJSYNC_EJBHOME = "obritix/payrollsummaryadjsync";
    public static final String PAYROLLLOCKMANAGER_EJBHOME = "obritix/payrolllockmanager";
    public static final String GROUPMANAGER_EJBHOME = "obritix/groupmanager";
    public static final String FXREGISTRATIONMANAGER_EJBHOME = "obritix/fxregistrationmanager";
    public static final String AUXCODEACTIVITYMANAGER_EJBHOME = "obritix/auxcodeactivitymanager";
    public static final String DATASOURCEMANAGER_EJBHOME = "obritix/datasourcemanager";
    /**
     * The name does not follow the class: EarningTypeSync is bound as "obritix/earningtype".
     */
    public static final String EARNINGTYPESYNC_EJBHOME = "obritix/earningtype";
    public static final String DELETEMANAGER_EJBHOME = "obritix/deletemanager";
    /**
     * CoreWorkloadManager is bound as "obritix/workloadmanager" and is looked up with
     * WorkloadManagerEJBHome.
     */
    public static final String COREWORKLOADMANAGER_EJBHOME = "obritix/workloadmanager";
    public static final String TIMESERIESREPORTFACADEMANAGER_EJBHOME = "obritix/timeseriesreportfacademanager";

    /**
     * Only static getters; no instances.
     */
    private BbmManagerFactory() {
    }

    /**
     * Returns the JNDI name, with the WhatIf suffix when bWhatIf is set.
     */
    private static String getJNDIName(String strName, boolean bWhatIf) {
        // E.g. ("obritix/holidaymanager", true) gives "obritix/holidaymanager_wif".
        return bWhatIf ? strName + WIF_SUFFIX : strName;
    }

    /**
     * Returns a reference to the WorkResourceManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static WorkResourceManager getWorkResourceManager(boolean WhatIf) throws BbmEJBCreateException {
        try {
            // Each call fetches the factory and looks up the home again; nothing is kept here
            // between calls.
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // The cast relies on lookUpHome returning the class passed; a mismatch throws
            // ClassCastException, which the catch below wraps.
            WorkResourceManagerEJBHome mgrHome = (WorkResourceManagerEJBHome) factory.lookUpHome(getJNDIName(WORKRESOURCEMANAGER_EJBHOME, WhatIf), WorkResourceManagerEJBHome.class);
            // Every call creates a new reference, so a caller that needs the same bean again keeps
            // the result.
            return mgrHome.create();
        }
        catch(Exception e) {
            // Catching Exception wraps naming, remote, create and runtime failures alike. The flag
            // is in the message so that a missing "_wif" binding can be told apart.
            throw new BbmEJBCreateException("WorkResourceManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Version that assumes a request for a non-whatif Mode WorkResourceManager.
     */
    public static WorkResourceManager getWorkResourceManager() throws BbmEJBCreateException {
        // Always the base deployment, "obritix/workresourcemanager".
        return getWorkResourceManager(false);
    }

    /**
     * Returns a reference to the DBConfigManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static DBConfigManager getDBConfigManager(boolean WhatIf) throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // This is "obritix/dbconfigmanager", or "obritix/dbconfigmanager_wif" in WhatIf mode.
            DBConfigManagerEJBHome mgrHome = (DBConfigManagerEJBHome) factory.lookUpHome(getJNDIName(DBCONFIGMANAGER_EJBHOME, WhatIf), DBConfigManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            // E.g. "DBConfigManager in WhatIf Mode: false" for the no-argument form.
            throw new BbmEJBCreateException("DBConfigManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Version that assumes a request for a non-whatif Mode DBConfigManager.
     */
    public static DBConfigManager getDBConfigManager() throws BbmEJBCreateException {
        return getDBConfigManager(false);
    }

    /**
     * Returns a reference to the EmployeeFilter Session Bean, the WhatIf one when WhatIf is set.
     */
    public static EmployeeFilter getEmployeeFilter(boolean WhatIf) throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // This is "obritix/employeefilter", or "obritix/employeefilter_wif" in WhatIf mode.
            EmployeeFilterEJBHome mgrHome = (EmployeeFilterEJBHome) factory.lookUpHome(getJNDIName(EMPLOYEEFILTER_EJBHOME, WhatIf), EmployeeFilterEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("EmployeeFilter in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Version that assumes a request for a non-whatif Mode EmployeeFilter.
     */
    public static EmployeeFilter getEmployeeFilter() throws BbmEJBCreateException {
        return getEmployeeFilter(false);
    }

    /**
     * Returns a reference to the EventAuditTrailManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static EventAuditTrailManager getEventAuditTrailManager(boolean WhatIf) throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // This is "obritix/eventaudittrailmanager", or "obritix/eventaudittrailmanager_wif" in
            // WhatIf mode.
            EventAuditTrailManagerEJBHome mgrHome = (EventAuditTrailManagerEJBHome) factory.lookUpHome(getJNDIName(EVENTAUDITTRAILMANAGER_EJBHOME, WhatIf), EventAuditTrailManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("EventAuditTrailManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Version that assumes a request for a non-whatif Mode EventAuditTrailManager.
     */
    public static EventAuditTrailManager getEventAuditTrailManager() throws BbmEJBCreateException {
        return getEventAuditTrailManager(false);
    }

    /**
     * Returns a reference to the RTAAService Session Bean.
     */
    public static RTAAService getRTAAService() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // There is no WhatIf form, so only the base name is looked up.
            RTAAServiceEJBHome mgrHome = (RTAAServiceEJBHome) factory.lookUpHome(RTAASERVICE_EJBHOME, RTAAServiceEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            // The message has no flag, since there is only one name.
            throw new BbmEJBCreateException("RTAAService", e);
        }
    }

    /**
     * Returns a reference to the HolidayManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static HolidayManager getHolidayManager(boolean WhatIf) throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // This is "obritix/holidaymanager", or "obritix/holidaymanager_wif" in WhatIf mode.
            HolidayManagerEJBHome mgrHome = (HolidayManagerEJBHome) factory.lookUpHome(getJNDIName(HOLIDAYMANAGER_EJBHOME, WhatIf), HolidayManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("HolidayManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Version that assumes a request for a non-whatif Mode HolidayManager.
     */
    public static HolidayManager getHolidayManager() throws BbmEJBCreateException {
        return getHolidayManager(false);
    }

    /**
     * Returns a reference to the QueueGroupManager Session Bean.
     */
    public static QueueGroupManager getQueueGroupManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only; there is no WhatIf lookup for this bean.
            QueueGroupManagerEJBHome mgrHome = (QueueGroupManagerEJBHome) factory.lookUpHome(QUEUEGROUPMANAGER_EJBHOME, QueueGroupManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("QueueGroupManager", e);
        }
    }

    /**
     * Returns a reference to the PayPolicyManager Session Bean.
     */
    public static PayPolicyManager getPayPolicyManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only: "obritix/paypolicymanager".
            PayPolicyManagerEJBHome mgrHome = (PayPolicyManagerEJBHome) factory.lookUpHome(PAYPOLICYMANAGER_EJBHOME, PayPolicyManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("PayPolicyManager", e);
        }
    }

    /**
     * Returns a reference to the RTAAManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static RTAAManager getRTAAManager(boolean WhatIf) throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // This is "obritix/rtaamanager", or "obritix/rtaamanager_wif" in WhatIf mode;
            // RTAAService above has no such variant.
            RTAAManagerEJBHome mgrHome = (RTAAManagerEJBHome) factory.lookUpHome(getJNDIName(RTAAMANAGER_EJBHOME, WhatIf), RTAAManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("RTAAManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Version that assumes a request for a non-whatif Mode RTAAManager.
     */
    public static RTAAManager getRTAAManager() throws BbmEJBCreateException {
        return getRTAAManager(false);
    }

    /**
     * Returns a reference to the PeopleFacade Session Bean.
     */
    public static PeopleFacade getPeopleFacade() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only: "obritix/peoplefacade".
            PeopleFacadeEJBHome mgrHome = (PeopleFacadeEJBHome) factory.lookUpHome(PEOPLEFACADE_EJBHOME, PeopleFacadeEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("PeopleFacade", e);
        }
    }

    /**
     * Returns a reference to the PayPeriodTypeManager Session Bean.
     */
    public static PayPeriodTypeManager getPayPeriodTypeManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only: "obritix/payperiodtypemanager".
            PayPeriodTypeManagerEJBHome mgrHome = (PayPeriodTypeManagerEJBHome) factory.lookUpHome(PAYPERIODTYPEMANAGER_EJBHOME, PayPeriodTypeManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("PayPeriodTypeManager", e);
        }
    }

    /**
     * Returns a reference to the TimeTrackingManager Session Bean.
     */
    public static TimeTrackingManager getTimeTrackingManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only: "obritix/timetrackingmanager".
            TimeTrackingManagerEJBHome mgrHome = (TimeTrackingManagerEJBHome) factory.lookUpHome(TIMETRACKINGMANAGER_EJBHOME, TimeTrackingManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("TimeTrackingManager", e);
        }
    }

    /**
     * Returns a reference to the PayrollSummaryManager Session Bean.
     */
    public static PayrollSummaryManager getPayrollSummaryManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only. The two payroll sync beans below have their own names.
            PayrollSummaryManagerEJBHome mgrHome = (PayrollSummaryManagerEJBHome) factory.lookUpHome(PAYROLLSUMMARYMANAGER_EJBHOME, PayrollSummaryManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("PayrollSummaryManager", e);
        }
    }

    /**
     * Returns a reference to the PayrollSummarySync Session Bean.
     */
    public static PayrollSummarySync getPayrollSummarySync() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // This is "obritix/payrollsummarysync", separate from the adjustment sync bean.
            PayrollSummarySyncEJBHome mgrHome = (PayrollSummarySyncEJBHome) factory.lookUpHome(PAYROLLSUMMARYSYNC_EJBHOME, PayrollSummarySyncEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("PayrollSummarySync", e);
        }
    }

    /**
     * Returns a reference to the PayrollSummaryAdjSync Session Bean.
     */
    public static PayrollSummaryAdjSync getPayrollSummaryAdjSync() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // This is "obritix/payrollsummaryadjsync".
            PayrollSummaryAdjSyncEJBHome mgrHome = (PayrollSummaryAdjSyncEJBHome) factory.lookUpHome(PAYROLLSUMMARYADJSYNC_EJBHOME, PayrollSummaryAdjSyncEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("PayrollSummaryAdjSync", e);
        }
    }

    /**
     * Returns a reference to the PayrollLockManager Session Bean.
     */
    public static PayrollLockManager getPayrollLockManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only: "obritix/payrolllockmanager".
            PayrollLockManagerEJBHome mgrHome = (PayrollLockManagerEJBHome) factory.lookUpHome(PAYROLLLOCKMANAGER_EJBHOME, PayrollLockManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("PayrollLockManager", e);
        }
    }

    /**
     * Returns a reference to the GroupManager Session Bean.
     */
    public static GroupManager getGroupManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only: "obritix/groupmanager".
            GroupManagerEJBHome mgrHome = (GroupManagerEJBHome) factory.lookUpHome(GROUPMANAGER_EJBHOME, GroupManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("GroupManager", e);
        }
    }

    /**
     * Returns a reference to the FXRegistrationManager Session Bean.
     */
    public static FXRegistrationManager getFXRegistrationManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // The home class name has no "EJB" in it: FXRegistrationManagerHome.
            FXRegistrationManagerHome mgrHome = (FXRegistrationManagerHome) factory.lookUpHome(FXREGISTRATIONMANAGER_EJBHOME, FXRegistrationManagerHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("FXRegistrationManager", e);
        }
    }

    /**
     * Returns a reference to the AuxCodeActivityManager Session Bean.
     */
    public static AuxCodeActivityManager getAuxCodeActivityManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // The home class name has no "EJB" in it: AuxCodeActivityManagerHome.
            AuxCodeActivityManagerHome mgrHome = (AuxCodeActivityManagerHome) factory.lookUpHome(AUXCODEACTIVITYMANAGER_EJBHOME, AuxCodeActivityManagerHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("AuxCodeActivityManager", e);
        }
    }

    /**
     * Returns a reference to the DataSourceManager Session Bean.
     */
    public static DataSourceManager getDataSourceManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only: "obritix/datasourcemanager".
            DataSourceManagerEJBHome mgrHome = (DataSourceManagerEJBHome) factory.lookUpHome(DATASOURCEMANAGER_EJBHOME, DataSourceManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("DataSourceManager", e);
        }
    }

    /**
     * Returns a reference to the EarningTypeSync Session Bean.
     */
    public static EarningTypeSync getEarningTypeSync() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // The name is "obritix/earningtype", and the home is EarningTypeSyncHome.
            EarningTypeSyncHome mgrHome = (EarningTypeSyncHome) factory.lookUpHome(EARNINGTYPESYNC_EJBHOME, EarningTypeSyncHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("EarningTypeSync", e);
        }
    }

    /**
     * Returns a reference to the DeleteManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static DeleteManager getDeleteManager(boolean WhatIf) throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // The DeleteManager home comes from the com.fenlevo package; the names are
            // "obritix/deletemanager" and "obritix/deletemanager_wif".
            DeleteManagerEJBHome mgrHome = (DeleteManagerEJBHome) factory.lookUpHome(getJNDIName(DELETEMANAGER_EJBHOME, WhatIf), DeleteManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("DeleteManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Version that assumes a request for a non-whatif Mode DeleteManager.
     */
    public static DeleteManager getDeleteManager() throws BbmEJBCreateException {
        return getDeleteManager(false);
    }

    /**
     * Returns a reference to the CoreWorkloadManager Session Bean, the WhatIf one when WhatIf is set.
     */
    public static CoreWorkloadManager getCoreWorkloadManager(boolean WhatIf) throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // This is "obritix/workloadmanager", or "obritix/workloadmanager_wif" in WhatIf mode.
            WorkloadManagerEJBHome mgrHome = (WorkloadManagerEJBHome) factory.lookUpHome(getJNDIName(COREWORKLOADMANAGER_EJBHOME, WhatIf), WorkloadManagerEJBHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("CoreWorkloadManager in WhatIf Mode: " + WhatIf, e);
        }
    }

    /**
     * Version that assumes a request for a non-whatif Mode CoreWorkloadManager.
     */
    public static CoreWorkloadManager getCoreWorkloadManager() throws BbmEJBCreateException {
        return getCoreWorkloadManager(false);
    }

    /**
     * Returns a reference to the TimeSeriesReportFacadeManager Session Bean.
     */
    public static TimeSeriesReportFacadeManager getTimeSeriesReportFacadeManager() throws BbmEJBCreateException {
        try {
            EJBHomeFactory factory = EJBHomeFactory.getFactory();
            // Base deployment only: "obritix/timeseriesreportfacademanager".
            TimeSeriesReportFacadeManagerHome mgrHome = (TimeSeriesReportFacadeManagerHome) factory.lookUpHome(TIMESERIESREPORTFACADEMANAGER_EJBHOME, TimeSeriesReportFacadeManagerHome.class);
            return mgrHome.create();
        }
        catch(Exception e) {
            throw new BbmEJBCreateException("TimeSeriesReportFacadeManager", e);
        }
    }
}
