package com.obritix.ejb.bbm.workresource.model;

/**
 * Defines the interface for all ValueObjects that have effectivity and can be associated
 * with a WorkResource. These are all 'time association' classes.
 */
public interface WRTimeProperty
  extends java.io.Serializable
{
    /**
     * Returns a unique ID value assigned to this value object. 
     * 
     * @return A unique ID value assigned to this value object. 
     */
    public com.obritix.common.datatypes.ID getID();

    /**
     * Returns Parent ID
     * 
     * @return Parent ID
     */
    public com.obritix.common.datatypes.ID getParentID();

    /**
     * Returns the effective time of the assignment.
     * 
     * @return the effective time of the assignment.
     */
    public java.util.Date getStartTime();

    /**
     * Returns the end effective time of the assignment. 
     * 
     * @return The end effective time of the assignment. 
     */
    public java.util.Date getEndTime();

    /**
     * @param dtValue the effective time of the assignment
     */
    public void setStartTime(java.util.Date dtValue);
    
    /**
     * @param dtValue the end effective time of the assignment
     */
    public void setEndTime(java.util.Date dtValue);
    /**
     * Evaluates the value fields of this time properties instance to that of another instance. 
     * 
     * @param obj Another instance of the same class
     * @return true if the value fields of this time properties instance match those of another instance
     */
    public boolean effectivityValueEqual(Object obj);
}
