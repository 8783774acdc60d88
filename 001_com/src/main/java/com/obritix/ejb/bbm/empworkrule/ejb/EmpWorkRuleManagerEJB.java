package com.obritix.ejb.bbm.empworkrule.ejb;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourcePayPeriodHour;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBankAdjust;
import com.obritix.ejb.bbm.empworkrule.model.RuleAssignment;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRuleFieldInfo;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPolicyManager;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicy;
import com.obritix.ejb.bbm.workrules.ejb.ComplexWorkRuleDAO;
import com.obritix.ejb.bbm.workrules.ejb.RotationDAO;
import com.obritix.ejb.bbm.workrules.ejb.TimeBankDAO;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleFieldInfo;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Session bean that fronts the employee work-rule assignment DAOs. Every method follows one
 * pattern: methodStart, a fresh DAO per call, rethrow of the declared exception after
 * handleException, and dao.cleanUp plus methodFinish in finally, so the DAO is released even when
 * the call fails.
 */
public class EmpWorkRuleManagerEJB extends SessionEJBBase
{
	public EmpWorkRuleManagerEJB()
    {
        super();
        super.init(EmpWorkRuleManagerEJB.class.getName());
    }
    
    //Default logging category.
    private static Category m_cat = Log.initCategory(EmpWorkRuleManagerEJB.class.getName());

    /**
     * Stays false unless the WIF environment entry is present, and it decides which manager
     * instances onEjbCreate obtains.
     */
    private boolean m_isWhatIf = false;
    
    private WorkResourceManager m_workResourceManager;
    private WorkRuleManager m_workRuleManager;
    
    // ******************************** SessionBean Overrides **************************************//
    

 	protected Category getCategory()
	{
		return m_cat;
	}
    

    public void onEjbCreate()
    {
    	try
    	{
			Context initialContext = new InitialContext();
			// A missing or null WIF entry leaves m_isWhatIf false. If the lookup or either factory
			// call throws, the exception goes to handleException without rethrow, and any manager
			// not yet assigned stays null for the life of the bean.
			Boolean WIF = (Boolean)initialContext.lookup("java:comp/env/WIF");    
			if(WIF != null)
				m_isWhatIf = WIF.booleanValue();
			// Both managers are picked by the same flag, so work resource and work rule lookups
			// run in the same mode.
			m_workResourceManager = BbmManagerFactory.getWorkResourceManager(m_isWhatIf);
	        m_workRuleManager = WfmManagerFactory.getWorkRuleManager(m_isWhatIf);
		}
    	catch(Exception e)
        {
            handleException("onEjbCreate", e, false);
        }
    }

 	//******************************** Employee Work Pattern Assignment EJB methods *****************************//
	
	public Collection<WorkResourceWorkPattern> getWorkPatternAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException
	{
	 	methodStart("getWorkPatternAssignments", idWorkResource, dtStart, dtEnd);
	
        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
    	try
    	{
    		return dao.getWorkPatternAssignments(idWorkResource, dtStart, dtEnd);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}

	/**
	 * Return all work pattern assignments between the start and end date.
	 * @param idWorkResource
	 * @param dtStart
	 * @param dtEnd
	 * @return
	 * @throws BbmFinderException
	 */
	public Collection<WorkResourceWorkPattern> getWorkPatternAssignmentsForEmployee(ID idWorkResource, Date dtStart, Date dtEnd)throws BbmFinderException
	{
	 	methodStart("getWorkPatternAssignmentsForEmployee", idWorkResource, dtStart, dtEnd);
	
        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
    	try
    	{
    		// Delegates to the multi-employee overload with a one-element set. The result is
    		// whatever that map holds for this ID, which is null when the DAO puts no entry for
    		// it.
    		HashMap<ID, Collection<WorkResourceWorkPattern>> assignments = getWorkPatternAssignments(Collections.singleton(idWorkResource), dtStart, dtEnd);
    		return assignments.get(idWorkResource);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}
    /**
     * This SessionBean method is used to return the work pattern assignments for each 
     *  Work Resource in colWorkResourceIDs within the specified dtStart and dtEnd.
     *   HashMap<ID, Collection<WorkResourceWorkPattern>> 
     * 
     * @param colWorkResourceIDs - Collection of work resource ids to return assignments for
     * 
     * @param dtStart - begin date within which assignments should be returned.
     * 
     * @param dtEnd - end date within which assignments should be returned.
     * 
     * @return HashMap <ID>idEmployee, Collection <WorkResourceWorkPattern>
     * @throws BbmFinderException general exception, cause would be stored in innerThrowable.
     */

	public HashMap<ID, Collection<WorkResourceWorkPattern>> getWorkPatternAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
	 	methodStart("getWorkPatternAssignments", colWorkResourceIDs, dtStart, dtEnd);
	
        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
    	try
    	{
    		return dao.getWorkPatternAssignments(colWorkResourceIDs, dtStart, dtEnd);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}


	public Collection getWorkPatternAssignmentsByIDs(Collection colIDSAs) throws BbmFinderException
	{
	 	methodStart("getWorkPatternAssignmentsByIDs", colIDSAs);
	
        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
    	try
    	{
    		return dao.getWorkPatternAssignmentsByIDs(colIDSAs);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}


	public ID createWorkPatternAssignment(WorkResourceWorkPattern objValue) throws BbmCreateException
	{
		methodStart("createWorkPatternAssignment", objValue);
        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
        try
        {
            return dao.createWorkPatternAssignment(objValue);
        }
        catch(BbmCreateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}

   /**
    * Helper method to create multiple work pattern assignments
    * @param values - assignments on how to create
    * @return returns the IDs of newly created assignments
    * @throws BbmCreateException
    */
	public Collection<ID> createWorkPatternAssignments(Collection<WorkResourceWorkPattern> values)  throws BbmCreateException
	{
		// Each value is stamped with the caller's name and the current time before insert, so any
		// created-by set by the caller is overwritten.
		methodStart("createWorkPatternAssignments", values);
        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();

        try
        {
	        Collection<ID> wrwpIDs = new ArrayList<ID>();
	        // Inserts run one at a time in iteration order. A failure part way through throws
	        // after earlier rows are already created, and the returned ID list is lost.
	        for (WorkResourceWorkPattern wrwp : values)
            {
                wrwp.setCreatedBy(m_sessionContext.getCallerPrincipal().getName());
                wrwp.setCreatedDate(new Date(System.currentTimeMillis()));
	        	wrwpIDs.add(dao.createWorkPatternAssignment(wrwp));
            }
	        return wrwpIDs; 
        }
        catch(BbmCreateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}

	
	public void updateWorkPatternAssignment(WorkResourceWorkPattern objValue, boolean bSaveAsNew)throws MultiUserException, BbmUpdateException
	{
		methodStart("updateWorkPatternAssignment", objValue);
        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
        try
        {
            objValue.setModifiedBy(m_sessionContext.getCallerPrincipal().getName());
            objValue.setModifiedDate(new Date(System.currentTimeMillis()));
            dao.updateWorkPatternAssignment(objValue, bSaveAsNew);
        }
        catch(MultiUserException e)
        {
            handleException(e);
            throw e;
        }
        catch(BbmUpdateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}


	public void deleteWorkPatternAssignments(Collection<ID> colIDAssignments) throws BbmRemoveException
	{
		methodStart("deleteWorkPatternAssignments", colIDAssignments);
        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
        try
        {
            dao.deleteWorkPatternAssignments(colIDAssignments);
        }
        catch(BbmRemoveException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}


	/**
	 * Helper method to delete/create work pattern assignments
	 * @param assignmentsToDelete assignments to delete
	 * @param assignmentsToCreate
	 * @throws BbmCreateException
	 */
	public void saveWorkPatternAssignments(Collection<WorkResourceWorkPattern> assignmentsToDelete,Collection<WorkResourceWorkPattern> assignmentsToCreate) throws BbmCreateException
	{
        // Old assignments are not removed. They are re-inserted as inactive rows with preference
        // 0, so they stay as history.
        methodStart("saveWorkPatternAssignments", assignmentsToDelete,assignmentsToCreate);

        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();

        try
        {
            //1. mark previous assignments as historical
            for (WorkResourceWorkPattern assignment : assignmentsToDelete)
            {
            	assignment.setIsActive(false);
            	assignment.setPreference(0);
            }

            // History rows go in before the new ones. If the first call fails, none of the new
            // assignments are created. Both calls stamp created-by and created-date.
            this.createWorkPatternAssignments(assignmentsToDelete);
            this.createWorkPatternAssignments(assignmentsToCreate);
			
            //NO RETURN DATA FOR THIS METHOD
        }
        catch(BbmCreateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }		
	}

	
	// *************************** Work Resource Time Bank Assignment *****************************//

	public Collection getTimeBankAssignments(ID idEmployee, Date dtStart, Date dtEnd) throws BbmFinderException
	{
	 	methodStart("getTimeBankAssignments", idEmployee, dtStart, dtEnd);
        
    	EmpTimeBankDAO dao = new EmpTimeBankDAO();
        
    	try
    	{
    		return dao.getTimeBankAssignments(idEmployee, dtStart, dtEnd);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}



    /**
     * Multi Employee version of the getTimeBankAssignments
    * @param colEmployeeIDs
    * @param dtStart
    * @param dtEnd
    * @return Map: key->ID, value->Collection of assignment objects 
    * @throws BbmFinderException
    */

	public HashMap<ID, Collection<EmpTimeBank>> getTimeBankAssignments(Collection<ID> colEmployeeIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
	 	methodStart("getTimeBankAssignments", colEmployeeIDs, dtStart, dtEnd);
    	EmpTimeBankDAO dao = new EmpTimeBankDAO();
        
    	try
    	{
    		return dao.getTimeBankAssignments(colEmployeeIDs, dtStart, dtEnd);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}

	
	public Collection getTimeBankAssignmentsByIDs(Collection colIDSAs) throws BbmFinderException
	{
	 	methodStart("getTimeBankAssignmentsByIDs", colIDSAs);
	
        EmpTimeBankDAO dao = new EmpTimeBankDAO();
        
    	try
    	{
    		return dao.getTimeBankAssignmentsByIDs(colIDSAs);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}
	
	
	public ID createTimeBankAssignment(EmpTimeBank objValue) throws BbmCreateException
	{
		methodStart("createTimeBankAssignment", objValue);
        EmpTimeBankDAO dao = new EmpTimeBankDAO();
        
        try
        {
            return dao.createTimeBankAssignment(objValue);
        }
        catch(BbmCreateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }	
	}


	/**
	 * A method for creating a time bank assignment where there should be no overlap in the assignment
	 * @param objValue
	 * @return
	 * @throws BbmCreateException
	 */
	public ID createTimeBankAssignmentWithNoOverlap(EmpTimeBank objValue) throws BbmCreateException
	{
		methodStart("createTimeBankAssignmentWithNoOverlap", objValue);
        EmpTimeBankDAO dao = new EmpTimeBankDAO();
        
        try
        {
            return dao.createTimeBankAssignmentWithNoOverlap(objValue);
        }
        catch(BbmCreateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }	
	}

	

	public void updateTimeBankAssignment(EmpTimeBank objValue, boolean bSaveAsNew)throws MultiUserException, BbmUpdateException
	{
		methodStart("updateTimeBankAssignment", objValue);
        EmpTimeBankDAO dao = new EmpTimeBankDAO();
        
        try
        {
            dao.updateTimeBankAssignment(objValue, bSaveAsNew);
        }
        catch(MultiUserException e)
        {
            handleException(e);
            throw e;
        }
        catch(BbmUpdateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}


	public void deleteTimeBankAssignments(Collection colIDAssignments) throws BbmRemoveException
	{
		methodStart("deleteTimeBankAssignments", colIDAssignments);
        EmpTimeBankDAO dao = new EmpTimeBankDAO();
        
        try
        {
            dao.deleteTimeBankAssignments(colIDAssignments);
        }
        catch(BbmRemoveException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }		
	}


	/**
	 * Time banks can be owned by an organization above the employees' own, so the org set is
	 * widened first and passed to the DAO together with the employees.
	 */
	public PaginationPair<TimeBank> getAvailableTimeBanksForEmployees(Collection<ID> workResourceIDs, Date startDate, Date endDate, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs) throws BbmFinderException
	{
		methodStart("getAvailableTimeBanksForEmployees", workResourceIDs, startDate, endDate);
		TimeBankDAO dao = new TimeBankDAO();
        try
        {
        	
        	Collection<ID> orgIDsAndParents = m_workResourceManager.getOrgIDsThatMayOwnFlowDownObjects(workResourceIDs, startDate, endDate);
        	return dao.getAvailableTimeBanksForEmployees(orgIDsAndParents, workResourceIDs, startDate, endDate, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
		}
        catch(BbmFinderException e)
		{
        	handleException(e, false);
        	throw e;
		}
        catch(Exception e)
        {
        	// Unexpected exceptions, such as failures from the work resource manager, are wrapped
        	// without going through handleException.
        	throw new BbmFinderException(e);
        }
        finally
        {
        	dao.cleanUp();
			methodFinish();
        }
	}
	
		
	// *************************** Work Resource Min Max Hours Assignment ********************************//

	public Collection<WorkResourceMinMaxHour> getMinMaxHourAssignments(ID idWorkResource, Date dtStart, Date dtEnd)throws BbmFinderException
	{
	 	methodStart("getMinMaxHourAssignments", idWorkResource, dtStart, dtEnd);
	
        WorkResourceMinMaxHourDAO dao = new WorkResourceMinMaxHourDAO();
        
    	try
    	{
    		List<ID> aWorkResources = new ArrayList<ID>();
    		aWorkResources.add(idWorkResource);
    		// Wraps the single ID in a list to reuse the batch query, then takes this employee's
    		// entry, which may be null.
    		return dao.getMinMaxHourAssignments(aWorkResources, dtStart, dtEnd).get(idWorkResource);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}

	
	public HashMap<ID, List<WorkResourceMinMaxHour>> getMinMaxHourAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd)throws BbmFinderException
	{
	 	methodStart("getMinMaxHourAssignments", colWorkResourceIDs, dtStart, dtEnd);
	
        WorkResourceMinMaxHourDAO dao = new WorkResourceMinMaxHourDAO();
        
    	try
    	{
    		return dao.getMinMaxHourAssignments(colWorkResourceIDs, dtStart, dtEnd);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}
	
	
	public Collection<WorkResourceMinMaxHour> getMinMaxHourAssignmentsByIDs(Collection colIDSAs) throws BbmFinderException
	{
	 	methodStart("getMinMaxHourAssignmentsByIDs", colIDSAs);
	
        WorkResourceMinMaxHourDAO dao = new WorkResourceMinMaxHourDAO();
        
    	try
    	{
    		return dao.getMinMaxHourAssignmentsByIDs(colIDSAs);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}


	public ID createMinMaxHourAssignment(WorkResourceMinMaxHour objValue) throws BbmCreateException
	{
		methodStart("createMinMaxHourAssignment", objValue);
        WorkResourceMinMaxHourDAO dao = new WorkResourceMinMaxHourDAO();
        
        try
        {
            return dao.createMinMaxHourAssignment(objValue);
        }
        catch(BbmCreateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}


	public void updateMinMaxHourAssignment(WorkResourceMinMaxHour objValue, boolean bSaveAsNew)throws MultiUserException, BbmUpdateException
	{
		methodStart("updateMinMaxHourAssignment", objValue);
        WorkResourceMinMaxHourDAO dao = new WorkResourceMinMaxHourDAO();
        
        try
        {
            dao.updateMinMaxHourAssignment(objValue, bSaveAsNew);
        }
        catch(MultiUserException e)
        {
            handleException(e);
            throw e;
        }
        catch(BbmUpdateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}


	public void deleteMinMaxHourAssignments(Collection colIDAssignments) throws BbmRemoveException
	{
		methodStart("deleteMinMaxHourAssignments", colIDAssignments);
        WorkResourceMinMaxHourDAO dao = new WorkResourceMinMaxHourDAO();
        
        try
        {
            dao.deleteMinMaxHourAssignments(colIDAssignments);
        }
        catch(BbmRemoveException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}


	// *************************** Work Resource Monthly Min Max Hours Assignments ********************************//
	
	public Map<ID, List<WorkResourceMonthlyMinMaxHour>> getMonthlyMinMaxHourAssignments(Collection<ID> workResourceIDs, int year) throws BbmFinderException, RemoteException
	{
		methodStart("getMonthlyMinMaxHourAssignments", workResourceIDs, year);
		
		WorkResourceMonthlyMinMaxHourDAO dao = new WorkResourceMonthlyMinMaxHourDAO();
		
		try
		{
			return dao.getObjectsByWorkResourceIdAndYear(workResourceIDs, year);
		}
		catch(JdmoException e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	/**
	 * Each list in the map must hold exactly twelve entries, one per month at indexes 0 to 11. A
	 * shorter list throws IndexOutOfBoundsException before anything is saved.
	 */
	public void saveMonthlyMinMaxHourAssignments(Map<ID, List<WorkResourceMonthlyMinMaxHour>> hoursAssignments) throws BbmUpdateException, BbmCreateException, MultiUserException, RemoteException
	{
		methodStart("saveMonthlyMinMaxHourAssignments", hoursAssignments);
		
		WorkResourceMonthlyMinMaxHourDAO dao = new WorkResourceMonthlyMinMaxHourDAO();
		
		try
		{
			List<WorkResourceMonthlyMinMaxHour> recordsToCreate = new ArrayList<WorkResourceMonthlyMinMaxHour>();
			List<WorkResourceMonthlyMinMaxHour> recordsToUpdate = new ArrayList<WorkResourceMonthlyMinMaxHour>();
			
			for(ID employeeID : hoursAssignments.keySet())
			{
				List<WorkResourceMonthlyMinMaxHour> employeeHours = hoursAssignments.get(employeeID);
				for(int month=0; month < 12; month++)
				{
					WorkResourceMonthlyMinMaxHour monthlyHours = employeeHours.get(month);
					// New records are inserted and existing ones updated, so one call can mix
					// both.
					if(monthlyHours.isNewRecord())
						recordsToCreate.add(monthlyHours);
					else
						recordsToUpdate.add(monthlyHours);
				}
			}
			// Updates run before inserts, and each batch is skipped when empty. A
			// MultiUserException on update means no inserts are attempted.
			if(recordsToUpdate.size() > 0)
				dao.updateObjects(recordsToUpdate);
			if(recordsToCreate.size() > 0)
				dao.createObjects(recordsToCreate);
		}
		catch(BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		catch(MultiUserException e)
		{
			handleException(e);
			throw e;
		}
		catch(BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	// *************************** Work Resource Pooling Rules Assignment ********************************//

	public Collection<EmpPoolingRule> getPoolingRuleAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException
	{
	 	methodStart("getPoolingRuleAssignments", idWorkResource, dtStart, dtEnd);
	
    	EmpPoolingRuleDAO dao = new EmpPoolingRuleDAO();
        
    	try
    	{
    		ArrayList aWorkResources = new ArrayList();
	    	aWorkResources.add(idWorkResource);
    		// The batch result is keyed by work resource ID, so this returns null when the
    		// employee has no pooling rules in the range.
    		return (Collection) dao.getPoolingRuleAssignments(aWorkResources, dtStart, dtEnd).get(idWorkResource);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}

	
	public HashMap getPoolingRuleAssignments(Collection colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
	 	methodStart("getPoolingRuleAssignments", colWorkResourceIDs, dtStart, dtEnd);
	
    	EmpPoolingRuleDAO dao = new EmpPoolingRuleDAO();
        
    	try
    	{
    		return dao.getPoolingRuleAssignments(colWorkResourceIDs, dtStart, dtEnd);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}
	
	
	public Collection getPoolingRuleAssignmentsByIDs(Collection colIDSAs) throws BbmFinderException
	{
	 	methodStart("getPoolingRuleAssignmentsByIDs", colIDSAs);
	
        EmpPoolingRuleDAO dao = new EmpPoolingRuleDAO();
        
    	try
    	{
    		return dao.getPoolingRuleAssignmentsByIDs(colIDSAs);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}


	public ID createPoolingRuleAssignment(EmpPoolingRule objValue) throws BbmCreateException
	{
		methodStart("createPoolingRuleAssignment", objValue);
        EmpPoolingRuleDAO dao = new EmpPoolingRuleDAO();
        
        try
        {
            return dao.createPoolingRuleAssignment(objValue);
        }
        catch(BbmCreateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}


	public void updatePoolingRuleAssignment(EmpPoolingRule objValue, boolean bSaveAsNew)throws MultiUserException, BbmUpdateException
	{
		methodStart("updatePoolingRuleAssignment", objValue);
        EmpPoolingRuleDAO dao = new EmpPoolingRuleDAO();
        
        try
        {
            dao.updatePoolingRuleAssignment(objValue, bSaveAsNew);
        }
        catch(MultiUserException e)
        {
            handleException(e);
            throw e;
        }
        catch(BbmUpdateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}


	public void deletePoolingRuleAssignments(Collection colIDAssignments) throws BbmRemoveException
	{
		methodStart("deletePoolingRuleAssignments", colIDAssignments);
        EmpPoolingRuleDAO dao = new EmpPoolingRuleDAO();
        
        try
        {
            dao.deletePoolingRuleAssignments(colIDAssignments);
        }
        catch(BbmRemoveException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }		
	}

	
	public Collection getWorkRuleAssignments(ID idWorkResource) throws BbmFinderException
	{
		methodStart("getWorkRuleAssignments", idWorkResource);

		WorkResourceWorkRuleDAO dao = new WorkResourceWorkRuleDAO();
		
		try
		{
			return dao.getWorkRuleAssignments(idWorkResource);
		}
		catch(BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	
	public HashMap getWorkRuleAssignments(Collection colWorkResourceIDs) throws BbmFinderException
	{
		methodStart("getWorkRuleAssignments", colWorkResourceIDs);

		WorkResourceWorkRuleDAO dao = new WorkResourceWorkRuleDAO();
		
		try
		{
			return dao.getWorkRuleAssignments(colWorkResourceIDs);
		}
		catch(BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

    
	public void createWorkRuleAssignments(ID idWorkResource, Collection colWorkRuleIDs) throws BbmCreateException
	{
		methodStart("createWorkRuleAssignment", idWorkResource, colWorkRuleIDs);

    	WorkResourceWorkRuleDAO dao = new WorkResourceWorkRuleDAO();
		
		try
		{
			dao.createWorkRuleAssignments(idWorkResource, colWorkRuleIDs);
		}
		catch(BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
		
	}


	public void deleteWorkRuleAssignments(ID idWorkResource, Collection colWorkRuleIDs) throws BbmRemoveException
	{
		methodStart("deleteWorkRuleAssignments", idWorkResource, colWorkRuleIDs);

    	WorkResourceWorkRuleDAO dao = new WorkResourceWorkRuleDAO();
		
		try
		{
			dao.deleteWorkRuleAssignments(idWorkResource, colWorkRuleIDs);
		}
		catch(BbmRemoveException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	
	public HashMap getWorkPatternAssignmentsBySet(Collection colWorkResourceIDs, Date dtStart, Date dtEnd, ID idWorkPatternSet) throws BbmFinderException
	{
		methodStart("getWorkPatternAssignmentsBySet", colWorkResourceIDs, dtStart, dtEnd);
        
		WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
    	try
    	{
    		return dao.getWorkPatternAssignmentsBySet(colWorkResourceIDs, dtStart, dtEnd, idWorkPatternSet);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e, false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}


	/**
	 * Builds, for each requested employee, one list with the directly assigned work rules plus the
	 * work rules of every pay policy the employee holds in the date range.
	 */
	public HashMap getWorkRuleAndPayRuleAssignments(Collection colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
	 	methodStart("getWorkRuleAndPayRuleAssignments", colWorkResourceIDs, dtStart, dtEnd);

	 	HashMap hRules = new HashMap();
    
    	try
    	{
			// This and the later pay policy calls go through the public methods and managers, so
			// each step opens its own DAO. No DAO is held here, which is why finally only calls
			// methodFinish.
			HashMap hAssignmentRules = getWorkRuleAssignments(colWorkResourceIDs);

	        PayPolicyManager mPayPolicy = BbmManagerFactory.getPayPolicyManager();
    		WorkResourceManager mResourceManager = BbmManagerFactory.getWorkResourceManager(m_isWhatIf);
	        HashMap hPayPolicyAssignments = mResourceManager.getWorkResourcePayPolicies(colWorkResourceIDs, dtStart, dtEnd);
	    
	        
	        // A TreeSet removes duplicate pay policy IDs, so each policy's work rules are fetched
	        // once however many employees share it. The IDs must be mutually comparable.
	        TreeSet tPayPolicies = new TreeSet();
            Iterator policyAssignmentsIterator = hPayPolicyAssignments.values().iterator();
        	while(policyAssignmentsIterator.hasNext())
        	{
        		Collection cPayPolicyAssignments = (Collection) policyAssignmentsIterator.next();
        		Iterator assignmentIterator = cPayPolicyAssignments.iterator();
        		while(assignmentIterator.hasNext())
        		{
        			WorkResourcePayPolicy pAssignment = (WorkResourcePayPolicy) assignmentIterator.next();
        			tPayPolicies.add(pAssignment.getPayPolicyID());
        		}
        	}
            
            
            HashMap hPayPolicyWorkRules = new HashMap();
        	Iterator payPolicyIterator = tPayPolicies.iterator();
        	while(payPolicyIterator.hasNext())
        	{
 				ID idPayPolicy = (ID)payPolicyIterator.next();
	           	// Every pay policy seen in the assignments gets an entry here, so the lookup
	           	// further down always finds one for any assignment from the same map.
	           	hPayPolicyWorkRules.put(idPayPolicy, mPayPolicy.getWorkRuleForPayPolicy(idPayPolicy));
        	}
        	
	        Iterator employeeIterator = colWorkResourceIDs.iterator();
        	while(employeeIterator.hasNext())
        	{
        		ID idEmployee = (ID)employeeIterator.next();
        		LinkedList llRuleAssignments = new LinkedList();
        		// Every requested employee gets a list, even an empty one, so callers can rely on
        		// a key for each input ID.
        		hRules.put(idEmployee, llRuleAssignments);
        		
        		Collection cAssignmentRules = (Collection) hAssignmentRules.get(idEmployee);
        		if (cAssignmentRules != null)
        		{
	        		Iterator workRuleIterator = cAssignmentRules.iterator(); 
	        		while(workRuleIterator.hasNext())
	        		{
	        			ID idAssignmentRule = (ID) workRuleIterator.next();
	        			// Direct work rule assignments carry null start and end, meaning no date
	        			// bounds. Pay-policy-derived rules below carry the window of the pay
	        			// policy assignment.
	        			llRuleAssignments.add(new RuleAssignment(idAssignmentRule, null, null));
	        		}
        		}

        		Collection cPayPolicyAssignments = (Collection) hPayPolicyAssignments.get(idEmployee);
        		if (cPayPolicyAssignments != null)
        		{
	        		Iterator payPolicyAssignmentIterator = cPayPolicyAssignments.iterator(); 
	        		while(payPolicyAssignmentIterator.hasNext())
	        		{
	        			

	        			WorkResourcePayPolicy pAssignment = (WorkResourcePayPolicy) payPolicyAssignmentIterator.next();
	        			
	        			Collection cPayRules = (Collection) hPayPolicyWorkRules.get(pAssignment.getPayPolicyID());
	
	        			Iterator payRuleIterator = cPayRules.iterator();
	        			while (payRuleIterator.hasNext())
	        			{
	        				ID idPayRule = (ID) payRuleIterator.next();
		        			// One pay policy held twice by an employee adds its rules twice, once
		        			// per assignment window. For example, policy P with rules A and B held
		        			// for January and again for March gives four entries.
		        			llRuleAssignments.add(new RuleAssignment(idPayRule, pAssignment.getStartTime(), pAssignment.getEndTime()));
	        			}
	        		}
        		}
        	}
			
    	}
        catch(BbmFinderException e)
        {
        	handleException(e, false);
            throw e;
        }
        catch(java.rmi.RemoteException e)
        {
        	handleException(e);
            throw new BbmFinderException(e);
        }
        catch(BbmEJBCreateException e)
        {
        	handleException(e);
            throw new BbmFinderException(e);
        }
        finally
        {
    		methodFinish();
        }
		
        // Reached only on success, since every catch rethrows.
        return hRules;		
	}

	
	public Collection getWorkPatternIDNamePairs(Collection orgIDs) throws BbmFinderException
	{
	 	methodStart("getWorkPatternIDNamePairs", orgIDs);
	
        WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
    	try
    	{
    		return dao.getWorkPatternIDNamePairs(orgIDs);
    	}
        catch(BbmFinderException ex)
        {
        	handleException(ex,false);
            throw ex;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}

	public Collection getShiftIDNamePairs(Collection orgIDs) throws BbmFinderException
	{
	 	methodStart("getShiftIDNamePairs", orgIDs);

	 	WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
    	try
    	{
    		return dao.getShiftIDNamePairs(orgIDs);
    	}
        catch(BbmFinderException ex)
        {
        	handleException(ex,false);
            throw ex;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	
	}

	
	public HashMap getWorkPatternAssignmentsInPeriodAndOnSpotOnly(Collection colWorkResourceIDs, Date dtStart, Date dtEnd, Date timeSpot) throws BbmFinderException
	{
		methodStart("getWorkPatternAssignmentsInPeriodAndOnSpotOnly", colWorkResourceIDs, dtStart, dtEnd, timeSpot);
        
		WorkResourceWorkPatternDAO dao = new WorkResourceWorkPatternDAO();
        
    	try
    	{
    		return dao.getWorkPatternAssignmentsInPeriodAndOnSpotOnly(colWorkResourceIDs, dtStart, dtEnd, timeSpot);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e, false);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}
	
	
	
	/**
	 * <p>
	 * Returns a map from employees to collections of rotations assigned to those
	 * employees.  The key of the map is the employee id and the value is a 
	 * collection of WorkResourceRotation objects.  Note that if no rotations 
	 * are assigned to an employee, there will be no map entry for that employee.
	 * </p>
	 * 
	 * @param workResourceIDs
	 *            The ids of the employees for which to get rotation assignments.
	 *            
	 * @return 
	 * 			  A map from work resource IDs to collections of 
	 *            WorkResourceRotation objects.   
	 *            
	 * @throws BbmFinderException
	 *             If the underlying routine fails.
	 */
	public HashMap<ID, Collection<WorkResourceRotation>> getRotationAssignments( Collection<ID> workResourceIDs )
		throws BbmFinderException
	{
		methodStart( "getRotationAssignments", workResourceIDs );
        
		WorkResourceRotationDAO dao = new WorkResourceRotationDAO();
		  
		try
		{
			/*
			 * Retrieve, in one DB call, all the rotation assignments for the
			 * supplied collection of users.
			 */
	        StringBuffer where = new StringBuffer();
	        where.append(" WORKRESOURCEID in ").append(dao.getDMO().createInClause(workResourceIDs));
			// The IN clause is built from the given IDs in one query. An empty collection depends
			// on how createInClause renders it.
			Collection<WorkResourceRotation> rules = dao.getObjects( where.toString() );
			
			/*
			 * We have all the assignments.  Basically, we now need to split them
			 * up into their per-employee groups (field 2 is the work resource ID).
			 * Use the ValueObjectUtil helper routine to do this.
			 */
			return ValueObjectUtil.groupByField( 2, rules );
		}
		catch ( BbmFinderException e )
		{
			handleException( e, false );
			throw e;
		}
		catch ( Exception e )
		{
			throw new BbmFinderException( e );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	} // getRotationAssignments( Collection<ID> workResourceIDs )
	
	/**
	 * <p>
	 * Gets the rotation assignments for the specified collection of rotation ids.
	 * </p>
	 * 
	 * @param rotationIDs
	 * 				The primary keys of the rotations for which to get rotation
	 * 				assignments.
	 * 
	 * @return
	 * 			A map from rotation IDs to collections of WorkResourceRotation 
	 * 			objects for the specified rotations.  Only rotations that have
	 * 			assignments get an entry in the map.
	 *   
	 * @throws BbmFinderException
	 * 				If the underlying routine fails.
	 */
	public Map<ID, ? extends Collection<WorkResourceRotation>> getRotationAssignmentsByRotationIDs(Collection<ID> rotationIDs) throws BbmFinderException
	{
	 	methodStart("getRotationAssignmentsByRotationIDs", rotationIDs);
	 	
        WorkResourceRotationDAO dao = new WorkResourceRotationDAO();
		  
    	try
    	{
    		/*
    		 * Retrieve, in one DB call, all the rotation assignments for the
    		 * supplied collection of rotations.
    		 */
    		StringBuffer where = new StringBuffer();
            WorkResourceComplexWorkRuleFieldInfo fi = new WorkResourceComplexWorkRuleFieldInfo();
            // field 3 is the complex work rule ID column
            String fn = fi.getFieldName(3);
            
            // The rotation IDs are converted with the complex work rule field info before the IN
            // clause is built. Only the mapped values are used, so the parameter is reassigned
            // here.
            rotationIDs = DAOUtil.mapIDsToDEIDs(rotationIDs, new ComplexWorkRuleFieldInfo()).values();
            
            where.append(" ").append(fn).append(" in ").append(dao.getDMO().createInClause(rotationIDs));
            Collection<WorkResourceRotation> rules = dao.getObjects(where.toString());
    		
    		/*
    		 * We have all the assignments.  Basically, we now need to split them
    		 * up into groups keyed by rotation id.
    		 */
    		Map<ID, Collection<WorkResourceRotation>> retVal = new HashMap<ID, Collection<WorkResourceRotation>>();
    		for (WorkResourceRotation assignment : rules)
    		{
    			// The map is keyed by the ID read back from each assignment's rotation, not by the
    			// input IDs. Rotations with no assignments get no entry.
    			ID rotationID = assignment.getRotation().getID();
    			
    			Collection<WorkResourceRotation> col = retVal.get(rotationID);
    			if (col == null)
    			{
    		        col = new ArrayList<WorkResourceRotation>();
    		        retVal.put(rotationID, col);
    			}
    			
    			col.add(assignment);
    		}
    		
    		return retVal;
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        catch(Exception e)
        {
            throw new BbmFinderException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }		
	}//getRotationAssignmentsByRotationIDs(Collection<ID> rotationIDs)

	/**
	 * <p>Retrieves an ordered PaginationPair object from the database, on demand, 
	 * containing a collection of ID / Name pairs for the rotations available 
	 * to the specified users during the specified date range.</p>
	 * 
	 * @param workResourceIDs
	 * 				The ids of the users for whom rotations are to be 
	 * 				retrieved.
	 * 
	 * @param startDate
	 *				The start of the date range used in determining whether 
	 *				rotations are available. 
	 * 
	 * @param endDate
	 *				The end of the date range used in determining whether 
	 *				rotations are available. 
	 * 
	 * @param isAscendingSort
	 * 				Whether to sort the data in ascending order.
	 * 
	 * @param pageIDSize
	 * 				The number of pairs on a page. 
	 * 
	 * @param pageIndex
	 * 				Determines the last page to return (i.e. either the last 
	 * 				page or a prior page).
	 * 
	 * @param sortFieldMap
	 * 				The map that specifies the sort order of the data. 
	 * 
	 * @param filteredIDs
	 * 				The IDs to filter out of the results. 
	 * 
	 * @return 
	 * 			The specified PaginationPair object.
	 * 
	 * @throws BbmFinderException
	 * 				If any underlying routine fails.
	 */
	public PaginationPair<Rotation> getAvailableRotationsForEmployees(Collection<ID> workResourceIDs, Date startDate, Date endDate, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs) throws BbmFinderException
	{
		methodStart("getAvailableRotationsForEmployees", workResourceIDs, startDate);
		
		RotationDAO dao = new RotationDAO();
		
		try
	    {
			// The single-filter overload passes null for the name filter, which means no name
			// filtering.
			PaginationPair<Rotation> retVal = dao.getAvailableWorkRulesForEmployees(workResourceIDs, startDate, endDate, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs, null);
			
			return retVal;
		}
	    catch(BbmFinderException e)
	    {
	    	handleException(e, false);
	    	throw e;
	    }
	    catch(Exception e)
	    {
	    	throw new BbmFinderException(e);
	    }
	    finally
	    {
	    	dao.cleanUp();
			methodFinish();
	    }	    
	}
	
	/**
	 * <p>Retrieves an ordered PaginationPair object from the database, on demand, 
	 * containing a collection of ID / Name pairs for the rotations available 
	 * to the specified users and with the specified name during a specified 
	 * date range.</p>
	 * 
	 * @param workResourceIDs
	 * 				The ids of the users for whom rotations are to be 
	 * 				retrieved.
	 * 
	 * @param startDate
	 *				The start of the date range used in determining whether 
	 *				rotations are available. 
	 * 
	 * @param endDate
	 *				The end of the date range used in determining whether 
	 *				rotations are available. 
	 * 
	 * @param isAscendingSort
	 * 				Whether to sort the data in ascending order.
	 * 
	 * @param pageIDSize
	 * 				The number of pairs on a page. 
	 * 
	 * @param pageIndex
	 * 				Determines the last page to return (i.e. either the last 
	 * 				page or a prior page).
	 * 
	 * @param sortFieldMap
	 * 				The map that specifies the sort order of the data. 
	 * 
	 * @param filteredIDs
	 * 				The IDs to filter out of the results. 
	 * 
	 * @param filterByName
	 * 				The string with which the name of the rotation must begin
	 * 				to be included in the results.  May be <code>null</code>
	 * 				or empty, in which case there is no filter by name.
	 * 
	 * @return 
	 * 			The specified PaginationPair object.
	 * 
	 * @throws BbmFinderException
	 * 				If any underlying routine fails.
	 */
	public PaginationPair<Rotation> getAvailableRotationsForEmployees(Collection<ID> workResourceIDs, Date startDate, Date endDate, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException
	{
		methodStart("getAvailableRotationsForEmployees", workResourceIDs, startDate, endDate, filterByName);
		
		RotationDAO dao = new RotationDAO();
		
		try
	    {
			PaginationPair<Rotation> retVal = dao.getAvailableWorkRulesForEmployees(workResourceIDs, startDate, endDate, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs, filterByName);
			
			return retVal;
		}
	    catch(BbmFinderException e)
	    {
	    	handleException(e, false);
	    	throw e;
	    }
	    catch(Exception e)
	    {
	    	throw new BbmFinderException(e);
	    }
	    finally
	    {
	    	dao.cleanUp();
			methodFinish();
	    }	    
	}
	
	/**
	 * <p>
	 * Creates a set of rotation assignments.
	 * </p>
	 * 
	 * @param rotationAssignments
	 * 				The assignments to make. 
	 * 
	 * @return
	 * 			The IDs of the created assignment objects.
	 * 
	 * @throws BbmCreateException
	 * 				If the underlying DB call fails.
	 */
	public Collection<ID> createRotationAssignments( Collection<WorkResourceRotation> rotationAssignments )
		throws BbmCreateException
	{
		methodStart( "createRotationAssignments", rotationAssignments );

    	WorkResourceRotationDAO dao = new WorkResourceRotationDAO();
		
		try
		{
			// Unlike complex work rule creation, no created-by or created-date stamp is applied
			// here.
			Collection<ID> retVal = dao.createObjects( rotationAssignments );
			
			return retVal;
		}
		catch( BbmCreateException e )
		{
			handleException( e );
			throw e;
		}
		catch( Exception e )
		{
			throw new BbmCreateException( e );
		}		
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}//createRotationAssignments(Collection<WorkResourceRotation> rotationAssignments)


	/**
	 * <p>
	 * Updates a set of rotation assignments.
	 * </p>
	 * 
	 * @param rotationAssignments
	 * 				The rotation assignment objects to update.
	 * 
	 * @throws MultiUserException
	 * 				If concurrency checking fails.
	 * 
	 * @throws BbmUpdateException
	 * 				If the underlying DB call fails.
	 */
	public void updateRotationAssignments( Collection<WorkResourceRotation> rotationAssignments )
		throws MultiUserException, 
			   BbmUpdateException
	{
		methodStart( "updateRotationAssignments", rotationAssignments );
        
		WorkResourceRotationDAO dao = new WorkResourceRotationDAO();
        
    	try
    	{
    		dao.updateObjects( rotationAssignments );
    	}
        catch( MultiUserException e )
        {
            handleException( e );
            throw e;
        }
        catch( BbmUpdateException e )
        {
            handleException( e );
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}//updateRotationAssignments(Collection<WorkResourceRotation> rotationAssignments)

	/**
	 * <p>
	 * Deletes a set of rotation assignments.
	 * </p>
	 * 
	 * @param rotationAssignmentIDs
	 * 				The primary keys of the rotation assignments to delete.
	 * 
	 * @throws BbmRemoveException
	 * 				If the underlying DB call fails.
	 */
	public void deleteRotationAssignments( Collection<ID> rotationAssignmentIDs )
		throws BbmRemoveException
	{
		methodStart( "deleteRotationAssignments", rotationAssignmentIDs );
        
		WorkResourceRotationDAO dao = new WorkResourceRotationDAO();
        
    	try
    	{
    		dao.deleteWorkResourceRotations( rotationAssignmentIDs );
    	}
        catch( BbmRemoveException e )
        {
            handleException( e );
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}

	/**
	 * <p>
	 * Gets the complex work rule assignments for the specified collection of
	 * employees.
	 * </p>
	 * 
	 * @param workResourceIDs
	 * 				The primary keys of the employees for which to get complex
	 * 				work rule assignments.
	 * 
	 * @return
	 * 			A map from work resource IDs to collections of 
	 * 			WorkResourceComplexWorkRule objects.
	 * 
	 * @throws BbmFinderException
	 *				If the underlying attempt to retrieve the data fails.
	 */
	public HashMap<ID, Collection<WorkResourceComplexWorkRule>> getComplexWorkRuleAssignments(Collection<ID> workResourceIDs) throws BbmFinderException
	{
	 	methodStart("getComplexWorkRuleAssignments", workResourceIDs);
	 	
        WorkResourceComplexWorkRuleDAO dao = new WorkResourceComplexWorkRuleDAO();
		  
    	try
    	{
    		/*
    		 * Retrieve, in one DB call, all the complex work rule assignments
    		 * for the supplied collection of users.
    		 */
    		StringBuffer where = new StringBuffer();
            where.append(" WORKRESOURCEID in ").append(dao.getDMO().createInClause(workResourceIDs));
            Collection<WorkResourceComplexWorkRule> rules = dao.getObjects(where.toString());
    		
    		/*
    		 * We have all the assignments.  Basically, we now need to split them
    		 * up into their per-employee groups (field 2 is the work resource ID).
    		 */
			return ValueObjectUtil.groupByField(2, rules);
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        catch(Exception e)
        {
            throw new BbmFinderException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }		
	}//getComplexWorkRuleAssignments(Collection<ID> workResourceIDs)
	
	/**
	 * <p>
	 * Retrieve the complex work rule assignments for an
	 * input set of complex work rule IDs.
	 * </p>
	 * 
	 * <p>
	 * <b>NOTE:</b>
	 * </p>
	 * 
 	 * <p>
 	 * This method is similar to the single-parameter 
 	 * getComplexWorkRuleAssignments (<code>Collection<ID> workResourceIDs</code>).
	 * However, that method is keyed in the Work Resource ID (aka, the employee id)
	 * of the assignment.  This method is keyed with the Complex Work Rule ID.
	 * </p>
	 * 
	 * <p>
	 * <i>Some code duplication occurs, but it is not possible to use the
	 * <code>ValueObjectUtil.groupByField()</code> method; we need to access
	 * the complex work rule IDs.</i>
	 * </p>
	 * 
	 * @param complexWorkRuleIDs
	 * 				The primary keys of the complex work rules for which to
	 * 				get assignments.
	 * 
	 * @return
	 * 			A map from complex work rule IDs to collections 
	 * 			of WorkResourceComplexWorkRule objects.  Only complex work
	 * 			rules for which assignments were found get an entry.
	 * 
	 * @throws BbmFinderException
	 *				If the underlying attempt to retrieve the data fails.
	 */
	public Map<ID, ? extends Collection<WorkResourceComplexWorkRule>> getComplexWorkRuleAssignmentsByCWRIDs(Collection<ID> complexWorkRuleIDs) throws BbmFinderException
	{
	 	methodStart("getComplexWorkRuleAssignmentsByCWRIDs", complexWorkRuleIDs);
	 	
        WorkResourceComplexWorkRuleDAO dao = new WorkResourceComplexWorkRuleDAO();
		  
    	try
    	{
    		/*
    		 * Retrieve, in one DB call, all the assignments for the supplied 
    		 * collection of complex work rules.
    		 */
    		StringBuffer where = new StringBuffer();
            WorkResourceComplexWorkRuleFieldInfo fi = new WorkResourceComplexWorkRuleFieldInfo();
            // field 3 is the complex work rule ID column
            String fn = fi.getFieldName(3);
            
            // Same ID conversion as for rotations. The keys of the result come from
            // getComplexWorkRuleID on each row.
            complexWorkRuleIDs = DAOUtil.mapIDsToDEIDs(complexWorkRuleIDs, new ComplexWorkRuleFieldInfo()).values();
                    
            where.append(" ").append(fn).append(" in ").append(dao.getDMO().createInClause(complexWorkRuleIDs));
            Collection<WorkResourceComplexWorkRule> rules = dao.getObjects(where.toString());

    		/*
    		 * We have all the assignments.  Basically, we now need to split them
    		 * up into collections by complex work rule id.
    		 */
			Map<ID, Collection<WorkResourceComplexWorkRule>> retVal = new HashMap<ID, Collection<WorkResourceComplexWorkRule>>();
			for (WorkResourceComplexWorkRule assignment : rules)
			{
				ID cwrID = assignment.getComplexWorkRuleID();
				
				Collection<WorkResourceComplexWorkRule> col = retVal.get(cwrID);
				if (col == null)
				{
			        col = new ArrayList<WorkResourceComplexWorkRule>();
			        retVal.put(cwrID, col);
				}
				
				col.add(assignment);
			}
			
			return retVal;
    	}
        catch(BbmFinderException e)
        {
        	handleException(e,false);
            throw e;
        }
        catch(Exception e)
        {
            throw new BbmFinderException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }		
	}

	/**
	 * <p>Retrieves an ordered PaginationPair object from the database, on demand, 
	 * containing a collection of ID / Name pairs for the complex work rules
	 * available to the specified users during the specified date range.</p>
	 * 
	 * @param workResourceIDs
	 * 				The ids of the users for whom complex work rules are to be 
	 * 				retrieved.
	 * 
	 * @param startDate
	 *				The start of the date range used in determining whether 
	 *				complex work rules are available. 
	 * 
	 * @param endDate
	 *				The end of the date range used in determining whether 
	 *				complex work rules are available. 
	 * 
	 * @param isAscendingSort
	 * 				Whether to sort the data in ascending order.
	 * 
	 * @param pageIDSize
	 * 				The number of pairs on a page. 
	 * 
	 * @param pageIndex
	 * 				Determines the last page to return (i.e. either the last 
	 * 				page or a prior page).
	 * 
	 * @param sortFieldMap
	 * 				The map that specifies the sort order of the data. 
	 * 
	 * @param filteredIDs
	 * 				The IDs to filter out of the results. 
	 * 
	 * @return 
	 * 			The specified PaginationPair object.
	 * 
	 * @throws BbmFinderException
	 * 				If any underlying routine fails.
	 */
	public PaginationPair<ComplexWorkRule> getAvailableComplexWorkRulesForEmployees(Collection<ID> workResourceIDs, Date startDate, Date endDate, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs) throws BbmFinderException
	{
		methodStart("getAvailableComplexWorkRulesForEmployees", workResourceIDs, startDate);
		
		ComplexWorkRuleDAO dao = new ComplexWorkRuleDAO();
		
		try
	    {
			/* If any of the users is a supervisor, filter out from the available rules
			 * all those for the supervisor-teams work unit type.
			 */
			boolean filterOutSupervisorTeamRules = false; 
			WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager(m_isWhatIf);
            // Only isSupervisor is read from the returned employees, so a single supervisor is
            // enough to stop the loop.
            Collection<Employee> emps = wrm.getEmployeesByIDs(workResourceIDs, startDate, 1L);
            for (Employee e : emps)
            {
            	if (e.isSupervisor())
            	{
            		filterOutSupervisorTeamRules = true;
            		break;
            	}
            }
            if (filterOutSupervisorTeamRules)
            {
            	// Copies into a new set so the caller's collection is not modified. filteredIDs
            	// must be non-null here, or the HashSet constructor throws.
            	filteredIDs = new HashSet<ID>(filteredIDs);
            	filteredIDs.addAll(dao.getIDsForWorkUnitType(WorkUnit.WorkUnitType.SupervisorTeams));
            }
			return dao.getAvailableWorkRulesForEmployees(workResourceIDs, startDate, endDate, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs, null);
		}
	    catch(BbmFinderException e)
	    {
	    	handleException(e, false);
	    	throw e;
	    }
	    catch(Exception e)
	    {
	    	throw new BbmFinderException(e);
	    }
	    finally
	    {
	    	dao.cleanUp();
			methodFinish();
	    }	    
	}

	/**
	 * <p>
	 * Creates a set of complex work rule assignments.
	 * </p>
	 * 
	 * @param complexWorkRuleAssignments
	 * 			The assignments to create.
	 * 
	 * @return
	 * 			The IDs of the newly-created assignments.
	 * 
	 * @throws BbmCreateException
	 * 				If the attempt to create the data fails.
	 */
	public Collection<ID> createComplexWorkRuleAssignments( Collection<WorkResourceComplexWorkRule> complexWorkRuleAssignments )
		throws BbmCreateException
	{
		methodStart( "createComplexWorkRuleAssignments", complexWorkRuleAssignments );

    	WorkResourceComplexWorkRuleDAO dao = new WorkResourceComplexWorkRuleDAO();
		
		try
		{
	        for (WorkResourceComplexWorkRule wrcwr : complexWorkRuleAssignments)
            {
                // Every assignment in the batch gets the same caller and a near-identical
                // timestamp before the single bulk insert.
                wrcwr.setCreatedBy(m_sessionContext.getCallerPrincipal().getName());
                wrcwr.setCreatedDate(new Date(System.currentTimeMillis()));
            }

	        return dao.createObjects(complexWorkRuleAssignments);
		}
		catch( BbmCreateException e )
		{
			handleException( e );
			throw e;
		}
		catch ( Exception e )
		{
			throw new BbmCreateException( e );
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}//createComplexWorkRuleAssignments(Collection<WorkResourceComplexWorkRule> complexWorkRuleAssignments)

	/**
	 * <p>
	 * Updates a set of complex work rule assignments.
	 * </p>
	 * 
	 * @param complexWorkRuleAssignments
	 * 				The assignments to save into the DB.
	 * 
	 * @throws MultiUserException
	 * 				If concurrency checking fails.
	 * 
	 * @throws BbmUpdateException
	 * 				If the attempt to save the data in the DB fails for another
	 * 				reason.
	 */
	public void updateComplexWorkRuleAssignments( Collection<WorkResourceComplexWorkRule> complexWorkRuleAssignments )
		throws MultiUserException, BbmUpdateException
	{
	 	methodStart("updateComplexWorkRuleAssignments", complexWorkRuleAssignments);
        
		WorkResourceComplexWorkRuleDAO dao = new WorkResourceComplexWorkRuleDAO();
        
    	try
    	{
            for (WorkResourceComplexWorkRule wrcwr : complexWorkRuleAssignments)
            {
                // The caller's objects are stamped in place before the update, so the stamps stay
                // even if the update fails.
                wrcwr.setModifiedBy(m_sessionContext.getCallerPrincipal().getName());
                wrcwr.setModifiedDate(new Date(System.currentTimeMillis()));
            }

            dao.updateObjects(complexWorkRuleAssignments);
    	}
        catch(MultiUserException e)
        {
            handleException(e);
            throw e;
        }
        catch(BbmUpdateException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }		
	}//updateComplexWorkRuleAssignments(Collection<WorkResourceComplexWorkRule> complexWorkRuleAssignments)

	/**
	 * <p>
	 * Deletes a set of complex work rule assignments.
	 * </p>
	 * 
	 * @param complexWorkRuleAssignmentIDs
	 * 				The primary keys of the assignments to delete.
	 * 
	 * @throws BbmRemoveException
	 * 				If the attempt to delete the data fails.
	 */
	public void deleteComplexWorkRuleAssignments( Collection<ID> complexWorkRuleAssignmentIDs )
		throws BbmRemoveException
	{
		methodStart( "deleteComplexWorkRuleAssignments", complexWorkRuleAssignmentIDs );
        
		WorkResourceComplexWorkRuleDAO dao = new WorkResourceComplexWorkRuleDAO();
        
    	try
    	{
    		dao.deleteWorkResourceComplexWorkRules( complexWorkRuleAssignmentIDs );
    	}
        catch( BbmRemoveException e )
        {
            handleException( e );
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}
	
	/*************************************** Employee Time Bank Adjustments ****************************************/
	public Collection getTimeBankAdjustments(Collection empIDs, Date startDate, Date endDate) throws BbmFinderException
	{
		methodStart("getTimeBankAdjustments", empIDs, startDate, endDate);
		
		EmpTimeBankAdjustDAO dao = new EmpTimeBankAdjustDAO();
		
		try
		{
			Jdmo dmo = dao.getDMO();
			
			StringBuffer where = new StringBuffer();
			where.append(" EMPLOYEEID in ").append(dmo.createInClause(empIDs));
			// A null bound is left out. Start is inclusive and end is exclusive, so adjacent
			// ranges do not double-count a day.
			if(startDate != null)
			{
				where.append(" AND ADJUSTDATE >= ").append(JdmoUtil.asSqlLiteral(startDate));
			}
			if(endDate != null)
			{
				where.append(" AND ADJUSTDATE < ").append(JdmoUtil.asSqlLiteral(endDate));
			}
			
			Collection tbAdjustments = dao.getObjects(where.toString());
			
			// Field 1 is the employee ID. The returned list follows the iteration order of empIDs,
			// one element per input, and an employee with no adjustments contributes null rather
			// than an empty collection.
			HashMap empAdjustments = ValueObjectUtil.groupByField(1, tbAdjustments);
			// Callers match results to employees by position, so empIDs must iterate in a stable
			// order.
			ArrayList list = new ArrayList(empIDs.size());
			Iterator empIterator = empIDs.iterator();
			while (empIterator.hasNext())
			{
				list.add(empAdjustments.get(empIterator.next()));
			}
			return list;
		}
		catch(BbmFinderException e)
		{
			handleException(e, false);
			throw e;
		}
		catch(Exception e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}//getTimeBankAdjustments(Collection empIDs, Date startDate, Date endDate)
	
	
	public ID createTimeBankAdjustments(EmpTimeBankAdjust adjust) throws BbmCreateException
	{
		methodStart("createTimeBankAdjustments", adjust);

    	EmpTimeBankAdjustDAO dao = new EmpTimeBankAdjustDAO();
		
		try
		{
			ID retVal = dao.createObject(adjust);
			
			return retVal;
		}
		catch( BbmCreateException e )
		{
			handleException( e );
			throw e;
		}
		catch( Exception e )
		{
			throw new BbmCreateException( e );
		}		
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteTimeBankAdjustments(ID empID, Date startDate, Date endDate) throws BbmRemoveException
	{
		methodStart("deleteTimeBankAdjustments", empID, startDate, endDate);
        
		EmpTimeBankAdjustDAO dao = new EmpTimeBankAdjustDAO();
        
    	try
    	{
    		dao.getDMO();
    		
    		// This builds a sub-select of IDs, not a bare where clause. deleteObjects removes the
    		// rows it selects, using the same inclusive start and exclusive end as the getter.
    		StringBuffer where = new StringBuffer();
    		where.append(" SELECT ID FROM ").append("TIMEBANKEMPLOYEEADJUST");
    		where.append(" WHERE EMPLOYEEID = ").append(empID);
    		if(startDate != null)
			{
				where.append(" AND ADJUSTDATE >= ").append(JdmoUtil.asSqlLiteral(startDate));
			}
			if(endDate != null)
			{
				where.append(" AND ADJUSTDATE < ").append(JdmoUtil.asSqlLiteral(endDate));
			}
    		
    		dao.deleteObjects(where.toString());
    	}
        catch(BbmRemoveException e)
        {
            handleException(e);
            throw e;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
		
	}

	/**
	 * This method fixes time bank assignments (removes assignments) within the new org start/end dates
	 * whose time bank org differs from the new org in terms of 1.time zone  2.day boundary offset 3.week start date
	 * @param empID
	 * @param newOrgID
	 * @param newOrgStart
	 * @param newOrgEnd
	 * @throws BbmFinderException
	 * @throws BbmRemoveException
	 */
	public void fixTimeBankAssignmentsForOrgChange(ID empID,ID newOrgID,Date newOrgStart,Date newOrgEnd) throws BbmFinderException,BbmRemoveException
	{
		// Assignments in the new org period are removed when their time bank's organization
		// differs from the new one in time zone, day boundary offset or week start date.
		// Assignments whose organization matches on all three are kept.
		methodStart("fixTimeBankAssignmentsForOrgChange",empID,newOrgID,newOrgStart,newOrgEnd);
		
		EmpTimeBankDAO dao = new EmpTimeBankDAO();
		
		try
		{
			//Time bank assignments within the new org dates
			Collection timeBankAssignments = dao.getTimeBankAssignments(empID, newOrgStart, newOrgEnd);
			// Nothing to check. The finally block still cleans up and calls methodFinish.
			if(timeBankAssignments == null || timeBankAssignments.isEmpty())
				return;
			
			EmpTimeBank timeBankAssignment = null;
			ArrayList removeList = new ArrayList(timeBankAssignments.size());
			ID timeBankID = null;
			ID timeBankOrgID = null;
			TimeBank timeBank = null;
			Organization timeBankOrg = null;
			Organization empNewOrg = null;
			
			Iterator assignmentIterator = timeBankAssignments.iterator();
			while(assignmentIterator.hasNext())
			{
				timeBankAssignment = (EmpTimeBank)assignmentIterator.next();
				timeBankID = timeBankAssignment.getTimeBankID();
				// One time bank lookup per assignment, so a long assignment list costs one manager
				// call each.
				timeBank = m_workRuleManager.getTimeBank(timeBankID);
				
				//If time bank org id is same as new org id then we are good. Move to the next time bank assignment
				timeBankOrgID = timeBank.getOrganizationID();
				// A time bank owned by the employee's new org is always kept without fetching
				// either organization.
				if(timeBankOrgID.equals(newOrgID))
					continue;
				
				timeBankOrg = m_workResourceManager.getOrganizationByID(timeBankOrgID);
				empNewOrg = m_workResourceManager.getOrganizationByID(newOrgID);
				
				//If time zone, DB offset and week start date are same assume there is no funkiness and continue to next time bank assignment
				if( timeBankOrg.getDayBoundaryOffset() == empNewOrg.getDayBoundaryOffset()
					&& timeBankOrg.getTimeZone().equals(empNewOrg.getTimeZone())
					&& timeBankOrg.getWeekStartDate() == empNewOrg.getWeekStartDate() )
					continue;
				
				removeList.add(timeBankAssignment.getID());
			}
			// The delete is skipped when every assignment was kept, so no empty batch is sent.
			if (!removeList.isEmpty()){
				dao.deleteObjects(removeList);
			}
				
		}
		catch(BbmFinderException e)
		{
			handleException(e,false);
			throw e;
		}
		catch(Exception e)
		{
			handleException(e,false);
			throw new BbmFinderException(e);
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
		
	}
	
	


	// *************************** Work Resource Pay Period Hours Assignment ********************************//

	public Map<ID, List<WorkResourcePayPeriodHour>> getPayPeriodHourAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		methodStart("getPayPeriodHourAssignments", colWorkResourceIDs, dtStart, dtEnd);
		WorkResourcePayPeriodHourDAO dao = new WorkResourcePayPeriodHourDAO();
		try
		{
			return dao.getPayPeriodHourAssignments(colWorkResourceIDs, dtStart, dtEnd);
		}
		catch(BbmFinderException e)
		{
			handleException(e,false);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	public ID createPayPeriodHourAssignment(WorkResourcePayPeriodHour objValue) throws BbmCreateException
	{
		methodStart("createPayPeriodHourAssignment", objValue);
		WorkResourcePayPeriodHourDAO dao = new WorkResourcePayPeriodHourDAO();
		try
		{
			return dao.createPayPeriodHourAssignment(objValue);
		}
		catch(BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	public void updatePayPeriodHourAssignment(WorkResourcePayPeriodHour objValue, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException
	{
		methodStart("updatePayPeriodHourAssignment", objValue);
		WorkResourcePayPeriodHourDAO dao = new WorkResourcePayPeriodHourDAO();
		try
		{
			dao.updatePayPeriodHourAssignment(objValue, bSaveAsNew);
		}
		catch(MultiUserException e)
		{
			handleException(e);
			throw e;
		}
		catch(BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
}
