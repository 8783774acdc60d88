/*
 * Holds the JNDI names that FacadeManagerFactory passes to lookUpHome to find facade EJB homes,
 * together with two JMS resource names for the facade queue.
 */
package com.obritix.ejb.facade;

public interface JNDINames
{
    /**
     * Each value must equal the name the bean is bound under; a mismatch shows up only at run
     * time, as a failed lookup.
     */
    public static final String FACADE_DELETEMANAGER_EJBHOME = "obritix/deletemanager";
    public static final String FACADE_PEOPLEFACADE_EJBHOME = "obritix/peoplefacade";
    public static final String FACADE_COPYMANAGER_EJBHOME = "obritix/copymanager";
    public static final String FACADE_SCHEDULEPREF_EJBHOME = "obritix/schedpreffacademanager";
    public static final String FACADE_STAFFING_EJBHOME = "obritix/staffingfacade";
    public static final String FACADE_EXPORTMANAGER_EJBHOME = "obritix/exportmanager";
    public static final String FACADE_FACADECORBAFACADEMANAGER_EJBHOME = "obritix/facadecorbafacademanager";
    public static final String FACADE_DAILYBILLINGUSAGE_EJBHOME = "obritix/dailybillingusagefacademanager";
    /**
     * These two are JMS resource names, not EJB homes, and use a different naming scheme from the
     * obritix entries.
     */
    public static final String FACADE_JMS_QUEUE_FACTORY = "com.calbeno.jms.queueconnectionfactory.facade";
    public static final String FACADE_SCHEDULING_QUEUE = "com.calbeno.jms.SchedulingQueue";
    /**
     * Although it comes after the JMS entries, this is an EJB home name in the obritix scheme,
     * used by getScheduleMessageScheduler.
     */
    public static final String FACADE_SCHEDULEMESSAGE_SCHEDULER_EJBHOME = "obritix/schedulemessagescheduler";
}
