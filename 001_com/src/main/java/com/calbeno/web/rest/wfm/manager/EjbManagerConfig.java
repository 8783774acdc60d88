/*
 * Spring configuration that exposes four backend managers as beans, each obtained from a static
 * factory: the activity and schedule access managers come from WfmManagerFactory, and the work
 * resource manager and employee filter come from BbmManagerFactory. A creation failure is logged
 * and rethrown, so the bean cannot be built and the context fails to start. With Spring's
 * defaults, each bean is a singleton named after its method, such as getActivityManager.
 */
package com.calbeno.web.rest.wfm.manager;

import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EjbManagerConfig {
    private static final Logger LOG = LoggerFactory.getLogger(EjbManagerConfig.class.getName());

    @Bean
    public ActivityManager getActivityManager() throws BbmEJBCreateException {
        try {
            return WfmManagerFactory.getActivityManager();
        } catch (BbmEJBCreateException e) {
            LOG.error("Exception occurred when instantiating ActivityManager: ",e);
            // Rethrowing the same exception lets Spring report the creation failure with its
            // original cause; the other three methods follow the same pattern.
            throw e;
        }
    }

    @Bean
    public WorkResourceManager getWorkResourceManager() throws BbmEJBCreateException {
        try {
            return BbmManagerFactory.getWorkResourceManager();
        } catch (BbmEJBCreateException e) {
            LOG.error("Exception occurred when instantiating WorkResourceManager: ",e);
            throw e;
        }
    }

    @Bean
    public ScheduleAccessManager getScheduleAccessManager() throws BbmEJBCreateException {
        try {
            return WfmManagerFactory.getScheduleAccessManager();
        } catch (BbmEJBCreateException e) {
            LOG.error("Exception occurred when instantiating ScheduleAccessManager: ",e);
            throw e;
        }
    }

    @Bean
    public EmployeeFilter getEmployeeFilter() throws BbmEJBCreateException {
        try {
            return BbmManagerFactory.getEmployeeFilter();
        } catch (BbmEJBCreateException e) {
            LOG.error("Exception occurred when instantiating EmployeeFilter: ",e);
            throw e;
        }
    }
}
