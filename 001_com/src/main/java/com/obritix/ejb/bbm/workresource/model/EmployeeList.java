package com.obritix.ejb.bbm.workresource.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class encapsulates employee information to be returned for the use of
 * Schedule Dashboard.
 */
public class EmployeeList implements Serializable 
{   
	private static final long serialVersionUID = 1L;
	
	 /** List of employee info i.e. WorkResourceNode. */
    private ArrayList m_emp;
    
    /** 
     * List of employee configuration i.e. WorkResourceGroupConfig. 
     * For this list, the list on index 0 doesn't mean anything. 
     * It actually starts at one so to have exact index as the one 
     * for m_emp
     */
    private ArrayList m_empListConfig;

    /** Instantiates a new employee list. */
    public EmployeeList()
    {
    }

    /** 
     * Returns a list of employee info i.e. WorkResourceNode.
     * @return The list of WorkResourceNode.
     */
    public ArrayList getEmployeeInfo()
    {
        return m_emp;
    }

    /** 
     * Sets a list of employee info i.e. WorkResourceNode.
     * @param empInfo The list of WorkResourceNode.
     */
    public void setEmployeeInfo( ArrayList empInfo )
    {
        // Stores the caller's list as is; later changes to that list show through this object.
        m_emp = empInfo;
    }

    /** Returns a list of employee configuration.
     * @return The list of WorkResourceGroupConfig.
     */
    public ArrayList getEmployeeListConfig()
    {
        return m_empListConfig;
    }

    /** Sets a list of employee configuration.
     * @param configs The list of WorkResourceGroupConfig.
     */
    public void setEmployeeListConfig( ArrayList configs )
    {
        // The caller must leave a placeholder at index 0 to keep the index match with the employee
        // list.
        m_empListConfig = configs;
    }

}
