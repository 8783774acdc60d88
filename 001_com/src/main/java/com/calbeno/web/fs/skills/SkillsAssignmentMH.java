package com.calbeno.web.fs.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This is a model handler for skill assignments
 */
public class SkillsAssignmentMH {

    /**
     * Returned in place of a proficiency when the selected employees have different values.
     */
    private static final String MULTI_VALUE_DATA = "*";

    /**
     * Get all of the skill assignments for a collection of employees
     * 
     * @param context The RequestContext from the web request
     * @param employeeIDs The Collection of IDs of employees for whom skill assignments should be
     *            returned
     * @param startDate The start of the date range over which skill assignments should be returned
     * @param endDate The end of the date range over which skill assignments should be returned
     * @return a map mapping the id of each employee in the supplied Collection to a Collection of
     *         SkillAssignments for the specified date range if a valid employee id was supplied.
     * @throws BbmFinderException
     */
    public static HashMap<ID, Collection<SkillAssignment>> getSkillAssignmentsForEmployees(RequestContext context,
            Collection<ID> employeeIDs, Date startDate, Date endDate) throws BbmFinderException {
        // The manager is picked by what-if mode, so reads see the matching data set.
        try {
            boolean inWhatIfMode = context.isInWhatIfMode();
            SkillManager sm = WfmManagerFactory.getSkillManager(inWhatIfMode);

            return sm.getSkillAssignments(employeeIDs, startDate, endDate);
        } catch (BbmFinderException e) {
            // Finder exceptions are rethrown unchanged; any other exception is wrapped so that
            // callers only ever see BbmFinderException.
            throw e;
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Get all of the skill assignments for a given employee id
     * 
     * @param context The RequestContext from the web request
     * @param employeeID The ID of the employee for which skill assignments should be returned
     * @param startDate The start of the date range over which skill assignments should be returned
     * @param endDate The end of the date range over which skill assignments should be returned
     * @return a Collection of skill assignments if a valid employee id was supplied.
     * @throws BbmFinderException
     */
    public static Collection<SkillAssignment> getSkillAssignmentsForEmployee(RequestContext context, ID employeeID,
            Date startDate, Date endDate) throws BbmFinderException {
        try {
            HashMap<ID, Collection<SkillAssignment>> skillAssignmentMap = getSkillAssignmentsForEmployees(context,
                    Collections.singleton(employeeID), startDate, endDate);
            // A missing map or a missing entry gives a new empty list, never null.
            if (skillAssignmentMap == null || skillAssignmentMap.get(employeeID) == null) {
                return new ArrayList<SkillAssignment>();
            } else {
                return skillAssignmentMap.get(employeeID);
            }
        } catch (BbmFinderException e) {
            throw e;
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Save the given SkillsAssignments. Existing assignments may be deleted
     * 
     * @param context The RequestContext from the web request
     * @param assignmentsToDelete collection of SkillAssignments
     * @param assignmentsToCreate collection of SkillAssignments
     * @throws BbmException if an error occurs
     */
    public static void saveSkillAssignments(RequestContext context, Collection<SkillAssignment> assignmentsToDelete,
            Collection<SkillAssignment> assignmentsToCreate) throws BbmException {
        try {
            // When both collections are null or empty, no manager is fetched and nothing is saved.
            if ((assignmentsToDelete != null && !assignmentsToDelete.isEmpty())
                    || (assignmentsToCreate != null && !assignmentsToCreate.isEmpty())) {
                SkillManager sm = WfmManagerFactory.getSkillManager(context.isInWhatIfMode());                

                // Holds every employee that has deletions, creations or both, so each one gets a
                // single save call.
                Set<ID> employeeIDs = new HashSet<ID>();
                Map<ID, Collection<SkillAssignment>> assignmentsToDeleteByEmp = new HashMap<ID, Collection<SkillAssignment>>();
                HashMap<ID, Collection<SkillAssignment>> assignmentsToCreateByEmp = new HashMap<ID, Collection<SkillAssignment>>();

                // sort the assignments by employee id
                if (assignmentsToDelete != null) {
                    for (SkillAssignment assignment : assignmentsToDelete) {
                        // Null assignments and those without a work resource ID are dropped
                        // without notice.
                        if (assignment != null && assignment.getWorkResourceID() != null) {
                            employeeIDs.add(assignment.getWorkResourceID());

                            if (assignmentsToDeleteByEmp.get(assignment.getWorkResourceID()) == null) {
                                assignmentsToDeleteByEmp.put(assignment.getWorkResourceID(),
                                        new ArrayList<SkillAssignment>());
                            }
                            assignmentsToDeleteByEmp.get(assignment.getWorkResourceID()).add(assignment);
                        }
                    }
                }
                if (assignmentsToCreate != null) {
                    for (SkillAssignment assignment : assignmentsToCreate) {
                        if (assignment != null && assignment.getWorkResourceID() != null) {
                            employeeIDs.add(assignment.getWorkResourceID());

                            if (assignmentsToCreateByEmp.get(assignment.getWorkResourceID()) == null) {
                                assignmentsToCreateByEmp.put(assignment.getWorkResourceID(),
                                        new ArrayList<SkillAssignment>());
                            }
                            assignmentsToCreateByEmp.get(assignment.getWorkResourceID()).add(assignment);
                        }
                    }
                }

                // call save for each employee ID
                for (ID employeeID : employeeIDs) {
                    // An employee with only creations, or only deletions, gets an empty list for
                    // the other side instead of null.
                    Collection<SkillAssignment> empAssignmentsToDelete = assignmentsToDeleteByEmp.get(employeeID);
                    if (empAssignmentsToDelete == null) {
                        empAssignmentsToDelete = new ArrayList<SkillAssignment>();
                    }
                    Collection<SkillAssignment> empAssignmentsToCreate = assignmentsToCreateByEmp.get(employeeID);
                    if (empAssignmentsToCreate == null) {
                        empAssignmentsToCreate = new ArrayList<SkillAssignment>();
                    }
                    // One call per employee; a failure stops the loop, and employees already saved
                    // are not undone.
                    sm.saveSkillAssignments(empAssignmentsToDelete, empAssignmentsToCreate);
                }
            }
        } catch (Exception e) {
            // Every exception, including BbmException, is wrapped again in a new BbmException.
            throw new BbmException(e);
        }
    }

    /**
     * Returns the Skills which the supplied employees have been assigned.
     * 
     * @param context The RequestContext from the web request
     * @param employeeIDs The IDs of the employees for which skills are being requested (if null or
     *            empty, an empty collection will be returned)
     * @param viewStartDate The "as of" date
     * @param viewEndDate The "to" date
     * @exception BbmException if fails
     * 
     * @return collection of skills
     */
    public static Collection<Skill> getEmployeeSkills(RequestContext context, Collection<ID> employeeIDs,
            Date viewStartDate, Date viewEndDate) throws BbmException {
        // No remote call is made for a null or empty ID list.
        if (employeeIDs == null || employeeIDs.isEmpty()) {
            return Collections.emptyList();
        } else {
            try {
                return WfmManagerFactory.getSkillManager(context.isInWhatIfMode()).getAvailableSkillsForEmployees(
                        employeeIDs, viewStartDate, viewEndDate);
            } catch (RemoteException ex) {
                throw new BbmException(ex);
            }
        }
    }

    /**
     * Retrieves the proficiency for employees referenced by the supplied collection of IDs.
     * 
     * @param context The RequestContext from the web request
     * @param colEmpID collection of employee ids
     * @param asOfDate date
     * @return the current proficiency for all employees referenced by the supplied collection of
     *         IDs, "*" if they differ, null if the employees cannot be found or there are no
     *         employee id's specified.
     * @throws RemoteException if communications error
     * @throws BbmException if no results found
     */
    public static String getProficiencyForEmployees(RequestContext context, Collection<ID> colEmpID, Date asOfDate)
            throws RemoteException, BbmException {
        if (colEmpID == null || colEmpID.isEmpty()) {
            return null;
        }

        int prof = 0;
        // Several IDs are loaded in one batch; a single ID takes the per-employee lookup.
        if (colEmpID.size() > 1) {
            // get employees by IDs
            Collection<Employee> colEmp = getEmployeesByIDs(context, colEmpID, asOfDate);

            if (colEmp == null || colEmp.isEmpty()) {
                return null;
            }

            // check if not all proficiencies are the same
            prof = colEmp.iterator().next().getProficiency();
            for (Employee emp : colEmp) {
                if (emp.getProficiency() != prof) {
                    return MULTI_VALUE_DATA;// if not all emps have the same proficiency
                }
            }
        } else {
            // get the employee by their ID
            Employee emp = getEmployeeByID(context, colEmpID.iterator().next(), asOfDate);
            if (emp == null) {
                return null;
            }

            prof = emp.getProficiency();
        }

        // get the double value of the proficiency
        Double d = Double.valueOf(prof / 10.0);

        return Double.toString(d);
    }

    /**
     * Given a collection of employee IDs; returns the number of CHAT sessions each is allocated
     * for.
     * @param context The RequestContext from the web request
     * @param employeeIDs collection of employee ids to query chat sessions for
     * @param includeEmployeesWithoutChatSkills control for default int values to be assigned to employees without chat skills
     * @return A map containing the number of CHAT sessions keyed by the employee ID
     * @throws BbmException if fails
     * @throws RemoteException if fails
     */
    public static Map<ID, Integer> getNumberOfChatSessionsForEmployees(RequestContext context, Collection<ID> employeeIDs, boolean includeEmployeesWithoutChatSkills)
            throws BbmException, RemoteException {
       // The caller's map comes straight back, with defaults added to it in place.
       Map<ID, Integer> retVal = getWorkResourceManager(context).getNumberOfChatSessionsForEmployees(employeeIDs, includeEmployeesWithoutChatSkills);
       
       if(includeEmployeesWithoutChatSkills) {
          // Employees with no entry get a default of 1 session, but only when asked to include
          // them.
          for(ID empID:employeeIDs) {
             if(retVal.get(empID) == null) {
                // set default chat session value
                retVal.put(empID, 1);
             }
          }
       }
       
       return retVal;
    }    
    
    /**
     * Given a collection of employee IDs; sets the number of CHAT sessions each is allocated for.
     * @param context The RequestContext from the web request
     * @param employeeIDs collection of employee ids to set chat sessions for
     * @param numChatSessions the value to update the sessions to
     * @throws BbmException if fails
     * @throws RemoteException if fails
     */
    public static void saveNumberOfChatSessionsForEmployees(RequestContext context, Collection<ID> employeeIDs,
            int numChatSessions) throws BbmException, RemoteException {
        getWorkResourceManager(context).createOrUpdateNumChatSessions(employeeIDs, numChatSessions, context.getUserName());
    }
    
    /**
     * Saves the provided value representing the proficiency in the supplied Employees.
     * 
     * @param context The RequestContext from the web request
     * @param employeeIDs those employee to save the proficiency against
     * @param asOfDate date
     * @param proficiency a 1 decimal place value, stored multiplied by 10
     * @throws BbmException if no results found
     * @throws MultiUserException MultiUserException
     * @throws RemoteException if communications error
     */
    public static void saveEmployeeProficiency(RequestContext context, Collection<ID> employeeIDs, Date asOfDate, double proficiency)
            throws BbmException, MultiUserException, RemoteException {

        Collection<Employee> colEmp = getEmployeesByIDs(context, employeeIDs, asOfDate);
        for (Employee employee : colEmp) {
            // The cast truncates toward zero; for example, 3.57 is stored as 35, and 2.99 may come
            // out as 29 because of floating point.
            employee.setProficiency((int) (proficiency * 10.0));
        }
        // All employees are updated in one call after every proficiency has been set.
        getWorkResourceManager(context).updateEmployees(colEmp);
    }

    /**
     * 
     * @param context The RequestContext from the web request
     * @return a WorkResourceManager
     * @throws BbmException
     */
    private static WorkResourceManager getWorkResourceManager(RequestContext context) throws BbmException {
        boolean isInWhatIfMode = context.isInWhatIfMode();
        return BbmManagerFactory.getWorkResourceManager(isInWhatIfMode);
    }

    /**
     * Retrieves all employee for the supplied IDs.
     * 
     * @param context The RequestContext from the web request
     * @param colEmpID Collection of IDs to get employees
     * @param asOfDate date
     * @return a collection of employees based on the employee id's, null if there are no
     *         employee ids specified
     * @throws RemoteException if communications error
     * @throws BbmException if no results found
     */
    private static Collection<Employee> getEmployeesByIDs(RequestContext context, Collection<ID> colEmpID,
            Date asOfDate) throws RemoteException, BbmException {
        if (colEmpID == null) {
            return null;
        }

        // The constant 2L is passed to the manager as it stands.
        return getWorkResourceManager(context).getEmployeesByIDs(colEmpID,
                asOfDate, 2L);
    }

    /**
     * Retrieves the employee for the supplied ID.
     * 
     * @param empID The Employee ID
     * @return the employee based on the supplied employee id, null if there are no employee id's
     *         specified
     * @throws BbmException
     * @throws RemoteException
     */
    private static Employee getEmployeeByID(RequestContext context, ID empID, Date asOfDate) throws RemoteException,
            BbmException {
        if (empID == null) {
            return null;
        }

        return getWorkResourceManager(context).getEmployeeByID(empID, asOfDate,
        		2L);
    }
}
