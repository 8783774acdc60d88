/*
 * Builds and removes a throwaway scheduling fixture through the work-resource and activity
 * managers: one organization, a paid work activity and an unpaid break activity under it, and a
 * chosen number of employees in that organization. setUp must run first, because it obtains both
 * managers and each creation step reads values left by the one before it, such as m_org's ID and
 * the m_employees array. getShiftAssignmentsToCreate then turns the fixture into shift assignment
 * objects without saving them. tearDown deletes in reverse dependency order: activities, then
 * employees, then the organization.
 */
package com.obritix.ejb.bbm.schedule.servlet;

import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/* package-default class for scheduling test servlet setup */
class ScheduleTestSampleEnvironmentSetup
{
    /**
     * Seeded from the clock in setUp; its values are appended to organization, activity and
     * employee names so the names vary from run to run.
     */
    private Random m_random;
    private Organization m_org;
    private Activity m_activity;
    private Activity m_activityNonWork;
    private Employee[] m_employees; 
    
    private WorkResourceManager m_WorkResourceManager;
    private ActivityManager m_ActivityManager;


    private void createOrganization() throws Exception
    {
        m_org = new Organization();
        m_org.setName("World Headquarters" + m_random.nextLong());
        m_org.setDescription("Parent organization for all ");
        m_org.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        m_org.setDayBoundaryOffset(0);
        m_org.setWeekStartDate((short) 1);
        m_org.setParentID(Organization.ROOT_ORG_ID_OBJ);
        // The ID returned by the manager is stored back on m_org; createActivity and
        // createEmployees read it, so this must run before them.
        m_org.setID(m_WorkResourceManager.createOrganization( m_org ));
    }

    private void deleteOrganization() throws Exception
    {
        ArrayList ids = new ArrayList();
        ids.add( m_org.getID() );
        m_WorkResourceManager.deleteOrganizations(ids);
    }

    private void createActivity() throws Exception
    {
        m_activity = new Activity();
        m_activity.setName("Answer Calls " + m_random.nextInt());
        m_activity.setDescription("This is some kind of work activity");
        m_activity.setPaid(true);
        m_activity.setOrganizationId(m_org.getID());
        m_activity.setActivityCategoryId(null);
        m_activity.setAdherenceTolerance(0);
        // This replaces the null category set a few lines above, so each activity is saved as
        // SYSTEM_DEFINED.
        m_activity.setActivityCategoryId(ActivityCategory.SYSTEM_DEFINED);
        // The work activity is marked as used in shifts; the break activity below is marked as not
        // used in shifts.
        m_activity.setUsedInShift(true);

        m_activity.setID(m_ActivityManager.createActivity(m_activity));
        
        m_activityNonWork = new Activity();
        m_activityNonWork.setName("Break " + m_random.nextInt());
        m_activityNonWork.setDescription("This is some kind of non-work activity");
        m_activityNonWork.setPaid(false);
        m_activityNonWork.setOrganizationId(m_org.getID());
        m_activityNonWork.setActivityCategoryId(null);
        m_activityNonWork.setAdherenceTolerance(0);
        m_activityNonWork.setActivityCategoryId(ActivityCategory.SYSTEM_DEFINED);
        m_activityNonWork.setUsedInShift(false);

        m_activityNonWork.setID(m_ActivityManager.createActivity(m_activityNonWork));
    }

    private void deleteActivity() throws Exception
    {
    	// Unlike the other delete methods, this passes the Activity objects themselves rather than
    	// their IDs, through the manager's test-only delete call.
    	ArrayList arActivities = new ArrayList(2);
    	arActivities.add( m_activity );
    	arActivities.add( m_activityNonWork );
    	m_ActivityManager.deleteActivitiesForTestOnly( arActivities );
    }

    private void createEmployees(int numEmployees) throws Exception
    {
        m_employees = new Employee[numEmployees]; 
        Calendar cal = Calendar.getInstance();
        // Calendar months start at zero, so 7 is the eighth month; set() leaves seconds and
        // milliseconds at the current clock's values.
        cal.set(2001, 7, 11, 0, 0);
        Date dtStart = cal.getTime();

        for (int i = 0; i < m_employees.length; i++)
        {
            m_employees[i] = new Employee();
            m_employees[i].setStartTime(dtStart);

            m_employees[i].setFirstName("FirstName" + m_random.nextInt());
            m_employees[i].setLastName("LastName" + m_random.nextInt());
            m_employees[i].setOrganizationID(m_org.getID());
            m_employees[i].setOrganizationEffectiveDate(dtStart);

            // Each employee gets the ID assigned by the manager, which deleteEmployees and
            // getShiftAssignmentsToCreate later read.
            m_employees[i].setID(m_WorkResourceManager.createEmployee( m_employees[i] ));
        }
    }

    private void deleteEmployees() throws Exception
    {
        ArrayList ids = new ArrayList();
        // Relies on createEmployees having filled m_employees; before setUp the array is null.
        for ( int i = 0; i < m_employees.length; i++ )
        {
            ids.add( m_employees[i].getID() );
        }
        m_WorkResourceManager.deleteEmployees(ids);
    }
    
    /**
     * Builds nAssignments consecutive days of shifts, with one 480-minute shift per employee per
     * day, each holding one unpaid 30-minute break; nothing is persisted. For example,
     * nAssignments 2 with 3 employees gives 6 assignments, ordered day by day, while 0 or a
     * negative count gives an empty list.
     */
    public Collection getShiftAssignmentsToCreate(int nAssignments) throws Exception
    {

        Calendar cal = Calendar.getInstance();
        cal.set(2001, 7, 11, 0, 0);


        ArrayList listAssignments = new ArrayList();
        
        for (; nAssignments > 0; --nAssignments)
        {
            for (int i = 0; i < m_employees.length; i++)
            {
                ShiftAssignment shiftAssignment = new ShiftAssignment();
                shiftAssignment.setActivityID(m_activity.getID());
                shiftAssignment.addWorkResourceID(m_employees[i].getID());
                String strShiftAssignmentDescr = "Shift Assignment Description";
                shiftAssignment.setDescription(strShiftAssignmentDescr);
                shiftAssignment.setDuration(480);
                shiftAssignment.setLocked(false);
                Date shiftAssignmentStart = cal.getTime();
                shiftAssignment.setStartTime(shiftAssignmentStart);

                //add shift event(s)
                ShiftEventAssignment aBreak = new ShiftEventAssignment();
                aBreak.addWorkResourceID(m_employees[i].getID());
                aBreak.setActivityID(m_activityNonWork.getID());

                aBreak.setDuration(30);
                aBreak.setLocked(false);
                aBreak.setPaid(false);
                // 1000*60*60*3 is 10,800,000 ms, so each break starts three hours after its shift
                // starts.
                Date breakStart = new Date(shiftAssignmentStart.getTime() + (1000*60*60*3));
                aBreak.setStartTime(breakStart);
                
                shiftAssignment.addShiftEventAssignment(aBreak);

                listAssignments.add(shiftAssignment);
            }

            // The day advances only after every employee has a shift for the current day.
            cal.add(Calendar.DATE, 1);
        }
        
        return listAssignments;
        
    }
 
    /** 
     * @return Returns the m_employees.
     */
    public Employee[] getEmployees()
    {
        return m_employees;
    }

    public void setUp( int numEmployees ) throws Exception
    {
        m_random = new Random(System.currentTimeMillis());

        m_WorkResourceManager = BbmManagerFactory.getWorkResourceManager();
        m_ActivityManager = WfmManagerFactory.getActivityManager();
        
        createOrganization();
        createActivity();
        createEmployees( numEmployees );
    }

    /**
     * Activities and employees reference the organization, so they are removed before it.
     */
    public void tearDown() throws Exception
    {
        deleteActivity();
        deleteEmployees();
        deleteOrganization();
    }    
}
