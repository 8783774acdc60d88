/*
 * Hands system tests remote handles to the WFM EJB services. Each getter looks up a home interface
 * by its JNDI name through the inherited getContext(), casts it, and calls create() on it. Most
 * getters keep the created remote in a private static field, so the first call does the lookup and
 * later calls in the same class loader get that same instance back. The forecast and time-series
 * getters and getRTAAManager do a new lookup and create on every call. Each what-if variant
 * differs from its standard getter only in the JNDI name it passes to a shared private loader. Any
 * failure from the lookup, the cast or create() reaches the caller as an Exception.
 */
package com.calbeno.systemtest.utils;

import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.ejb.ActivityManagerHome;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManagerEJBHome;
import com.obritix.ejb.bbm.datasource.ejb.DataSourceManager;
import com.obritix.ejb.bbm.datasource.ejb.DataSourceManagerEJBHome;
import com.obritix.ejb.bbm.datasourcegroup.ejb.GroupManager;
import com.obritix.ejb.bbm.datasourcegroup.ejb.GroupManagerEJBHome;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilterEJBHome;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManagerEJBHome;
import com.obritix.ejb.bbm.queuegroup.ejb.QueueGroupManager;
import com.obritix.ejb.bbm.queuegroup.ejb.QueueGroupManagerEJBHome;
import com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManager;
import com.obritix.ejb.bbm.rtaamanager.ejb.RTAAManagerEJBHome;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAService;
import com.obritix.ejb.bbm.rtaaservice.ejb.RTAAServiceEJBHome;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManagerHome;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.ejb.SkillManagerEJBHome;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManagerHome;
import com.obritix.ejb.bbm.timezone.ejb.TimeZoneManager;
import com.obritix.ejb.bbm.timezone.ejb.TimeZoneManagerEJBHome;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManagerEJBHome;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManagerHome;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesEJBHome;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.bbm.servicegoals.ejb.ServiceGoalsManager;
import com.calbeno.ejb.bbm.servicegoals.ejb.ServiceGoalsManagerEJBHome;
import com.calbeno.test.utils.RemoteEjbFactory;
import com.fenlevo.ejb.bbm.delete.ejb.DeleteManager;
import com.fenlevo.ejb.bbm.delete.ejb.DeleteManagerEJBHome;

/**
 * This factory is used to create remote interfaces for WFM EJB calls.
 */

public class WfmRemoteEjbFactory extends RemoteEjbFactory{
	/**
	 * Stays null until a call to getWorkloadManager succeeds. The field is assigned only after
	 * create() returns, so if the lookup or create() throws, nothing is cached and the next call
	 * tries again from the start.
	 */
	private static WorkloadManager wlm = null;
	
	public static WorkloadManager getWorkloadManager() throws Exception {
		// The null check is the only guard around initialisation, so whichever call first finds
		// the field null performs the lookup.
		if (wlm == null) {
			WorkloadManagerEJBHome ejbHome = 
				(WorkloadManagerEJBHome) getContext().lookup("obritix/workloadmanager");
			wlm = ejbHome.create();
		}
		return wlm;
	}	
	
	private static EmployeeFilter employeeFilterManager = null;
	
	public static EmployeeFilter getEmployeeFilterManager() throws Exception {
		if (employeeFilterManager == null) {
			// Same lazy pattern as getWorkloadManager, this time for the binding
			// obritix/employeefilter.
			EmployeeFilterEJBHome ejbHome = (EmployeeFilterEJBHome) getContext().lookup("obritix/employeefilter");
			employeeFilterManager = ejbHome.create();
		}
		return employeeFilterManager;
	}
    
    private static CampaignManager cm = null;
    
    public static CampaignManager getCampaignManager() throws Exception {
        if (cm == null) {
            CampaignManagerEJBHome ejbHome = (CampaignManagerEJBHome) 
                getContext().lookup("obritix/campaignmanager");
            cm = ejbHome.create();
        }
        return cm;
    }	
    
    private static TimeZoneManager tzm = null;

    public static TimeZoneManager getTimeZoneManager() throws Exception {
        if (tzm == null) {
            // The JNDI name here is obritix/timezoneinfo and does not follow the type name, so it
            // cannot be derived from the TimeZoneManager type.
            TimeZoneManagerEJBHome ejbHome = (TimeZoneManagerEJBHome) getContext().lookup("obritix/timezoneinfo");
            tzm = ejbHome.create();
        }
        return tzm;
    }   

    /**
     * Not cached: each call returns a new remote created from the standard forecast binding.
     */
    public static ForecastTimeSeriesManager getForecastTimeSeriesManager() throws Exception {
        return loadForecastTimeSeriesManagerEJB("calbeno/forecasttimeseriesmanager");
    }

    /**
     * Same as getForecastTimeSeriesManager except that it looks up the name with the _wif suffix,
     * so callers get a remote for the what-if binding and never the standard one.
     */
    public static ForecastTimeSeriesManager getForecastTimeSeriesManagerInWhatIfMode() throws Exception {
        return loadForecastTimeSeriesManagerEJB("calbeno/forecasttimeseriesmanager_wif");
    }

    /**
     * Shared by both forecast getters. Only jndiName varies and nothing is stored, so two calls
     * with the same name give two separate create() results.
     */
    private static ForecastTimeSeriesManager loadForecastTimeSeriesManagerEJB(String jndiName) throws Exception {
        ForecastTimeSeriesEJBHome ejbHome = (ForecastTimeSeriesEJBHome) getContext().lookup(jndiName);
        return ejbHome.create();
    }

    public static TimeSeriesManager getTimeSeriesManager() throws Exception {
        // Like the forecast pair, the two time-series getters differ only in the name they hand to
        // loadTimeSeriesManagerEJB.
        return loadTimeSeriesManagerEJB("obritix/timeseriesmanager");
    }

    public static TimeSeriesManager getTimeSeriesManagerInWhatIfMode() throws Exception {
        return loadTimeSeriesManagerEJB("obritix/timeseriesmanager_wif");
    }
    
    /**
     * Does no caching, so every standard and what-if time-series call pays for a full lookup.
     */
    private static TimeSeriesManager loadTimeSeriesManagerEJB(String jndiName) throws Exception {
        TimeSeriesManagerHome ejbHome = (TimeSeriesManagerHome) getContext().lookup(jndiName);
        return ejbHome.create();
    }
    
    private static ScheduleAccessManager sam = null;

    /**
     * After the first successful create(), every caller shares one ScheduleAccessManager remote
     * for the life of the class.
     */
    public static ScheduleAccessManager getScheduleAccessManager() throws Exception {
        if (sam == null) {
            ScheduleAccessManagerHome ejbHome = (ScheduleAccessManagerHome) 
                getContext().lookup("obritix/scheduleaccess");
            sam = ejbHome.create();
        }
        return sam;
    }
        
    private static WorkRuleManager workRuleManager = null;
	
	public static WorkRuleManager getWorkRuleManager() throws Exception {
        if (workRuleManager == null) {
        	// The cached WorkRuleManager is separate from the EmpWorkRuleManager below. Each has
        	// its own field and its own binding.
        	WorkRuleManagerHome ejbHome = (WorkRuleManagerHome) getContext().lookup("obritix/workrulemanager");
            workRuleManager = ejbHome.create();
        }
		return workRuleManager;
	}
    	
    private static ActivityManager activityManager= null;
    
    public static ActivityManager getActivityManager() throws Exception {
        if (activityManager == null) {
            ActivityManagerHome ejbHome = (ActivityManagerHome) getContext().lookup("obritix/activitymanager");
            activityManager = ejbHome.create();
        }
        return activityManager;
    }
    
    private static EmpWorkRuleManager empWorkRuleManager = null;
    
    public static EmpWorkRuleManager getEmpWorkRuleManager() throws Exception {
        if (empWorkRuleManager == null) {
            EmpWorkRuleManagerEJBHome ejbHome = (EmpWorkRuleManagerEJBHome) getContext().lookup("obritix/empworkrulemanager");
            empWorkRuleManager = ejbHome.create();
        }
        return empWorkRuleManager;
    }
    
    private static SkillManager skillManager = null;
	
	public static SkillManager getSkillManager() throws Exception {
        if (skillManager == null) {
        	SkillManagerEJBHome ejbHome = (SkillManagerEJBHome) getContext().lookup("obritix/skillmanager");
            skillManager = ejbHome.create();
        }
		return skillManager;
	}	
	
    private static ServiceGoalsManager serviceGoalsManager = null;

	/**
	 * The binding sits under the calbeno prefix rather than obritix, matching the forecast
	 * manager's prefix.
	 */
	public static ServiceGoalsManager getServiceGoalsManager() throws Exception {
        if (serviceGoalsManager == null) {
            ServiceGoalsManagerEJBHome ejbHome = (ServiceGoalsManagerEJBHome) getContext().lookup("calbeno/servicegoalsmanager");
            serviceGoalsManager = ejbHome.create();
        }
		return serviceGoalsManager;
	}
	
	/**
	 * Unlike the getters around it, this one has no cached field, so each call repeats the lookup
	 * and create().
	 */
	public static RTAAManager getRTAAManager() throws Exception{
		RTAAManagerEJBHome ejbHome = (RTAAManagerEJBHome) getContext().lookup("obritix/rtaamanager");
		return ejbHome.create();
	}
    

    private static DataSourceManager dataSourceManager= null;
    
    public static DataSourceManager getDataSourceManager() throws Exception {
        if (dataSourceManager == null) {
            DataSourceManagerEJBHome ejbHome = (DataSourceManagerEJBHome) getContext().lookup("obritix/datasourcemanager");
            dataSourceManager = ejbHome.create();
        }
        return dataSourceManager;
    }
    
    
    private static GroupManager dataSourceGroupManager = null;
    
    /**
     * Returns the GroupManager used for data source groups. It is cached in dataSourceGroupManager
     * after the first successful create().
     */
    public static GroupManager getDataSourceGroupManager() throws Exception{
    	if(dataSourceGroupManager == null){
    		GroupManagerEJBHome ejbHome = (GroupManagerEJBHome) getContext().lookup("obritix.groupmanager");
    		dataSourceGroupManager = ejbHome.create();
    	}
    	return dataSourceGroupManager;
    }
    
    private static QueueGroupManager queueGroupManager = null;
    
    public static QueueGroupManager getQueueGroupManager() throws Exception{
    	if(queueGroupManager == null){
    		QueueGroupManagerEJBHome ejbHome = (QueueGroupManagerEJBHome) getContext().lookup("obritix/queuegroupmanager");
    		queueGroupManager = ejbHome.create();
    	}
    	return queueGroupManager;
    }
    
    private static RTAAService rtaaService = null;
    
    /**
     * RTAAService is cached, while getRTAAManager above is not. The two use different bindings and
     * return different types.
     */
    public static RTAAService getRTAAService() throws Exception{
    	if(rtaaService == null){
    		RTAAServiceEJBHome ejbHome = (RTAAServiceEJBHome) getContext().lookup("obritix/rtaaservice");
    		rtaaService = ejbHome.create();
    	}
    	return rtaaService;
    }
    
    private static DeleteManager deleteManager = null;
    
    /**
     * Once created, the DeleteManager remote is returned to every later caller, as with the other
     * cached managers.
     */
    public static DeleteManager getDeleteManager() throws Exception{
    	if(deleteManager == null){
    		DeleteManagerEJBHome ejbHome = (DeleteManagerEJBHome) getContext().lookup("obritix/deletemanager");
    		deleteManager = ejbHome.create();
    	}
    	return deleteManager;
    }
}
