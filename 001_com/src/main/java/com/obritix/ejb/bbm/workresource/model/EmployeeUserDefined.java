/*
 * Keeps an employee's user-defined field values in a map keyed by definition ID. Two shared marker
 * objects stand for a field explicitly set to null and for a field holding more than one value.
 * Callers can pass int indexes, which are wrapped in new ID objects, or ID keys directly. The
 * class also records the IDs of created and deleted fields, converts its values into
 * WorkResourceUDA objects typed by a map of QueueAttributeDefintion entries, builds a new instance
 * from such objects, and serializes only the value map.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is a Hashmap for Employee User Defined Fields definition
 * , and it can help to keep the "UserDefined number" not changed. 
 * useful when add or delete udf elements. 
 *
 */
public final class EmployeeUserDefined implements Externalizable
{
    
    //this is a null object , when an udf is not given an explicit value 
    public static class NullObject implements Externalizable
    {
        public NullObject()
        {
        }
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
        {        
        }
        public void writeExternal(ObjectOutput out) throws IOException
        {
        }
        
    }
    
    /**
     * A single marker shared by every field set through setUserDefinedNull. After deserialization
     * the map holds fresh NullObject instances, so the checks use instanceof rather than identity.
     */
    public static NullObject m_nullObject = new NullObject();
    
    //this is an object to flag a list of values in UDAList
    //will be replaced in udf list when this udf has more than one values.
    public static class MultiValueObject implements Externalizable
    {
        public MultiValueObject()
        {
        }
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
        {        
        }
        public void writeExternal(ObjectOutput out) throws IOException
        {
        }
        
    }
    
    /**
     * Shared in the same way as the null marker; getFieldValue reports a field holding it as null.
     */
    public static MultiValueObject m_multiValueObject = new MultiValueObject();

    
    /**
     * Raw map from ID to value. HashMap matches keys by equals and hashCode, so the int-index
     * methods find an entry only if ID compares by value.
     */
    private HashMap m_udaMap = new HashMap();
    /**
     * Not written by writeExternal, so it is null after deserialization.
     */
    private ID m_employeeID = null;
    
    public ID getID()
    {
    	return m_employeeID;
    }
    
    public void setID(ID value)
    {
    	m_employeeID = value;
    }
    
    //return the empty String instead of null when the value is null 
    public String getUserDefined(int iIndex)
    {
    	// A missing entry and the null marker both give an empty string; any other value is turned
    	// into text with toString.
    	Object value = getUserDefined(new ID(iIndex));
    	if(null == value || value instanceof NullObject)
    		return "";
    	else
    		return value.toString();
    }
    
    public Map getAllUserDefined()
    {
    	return m_udaMap;    
    }
    
    public Object getUserDefined(ID udaID)
    {
        // Returns the markers as stored, so callers must test for them.
        return m_udaMap.get(udaID);    
    }
    
    public void setUserDefined(int iIndex,String strValue)
    {
        setUserDefined(new ID(iIndex), (Object)strValue);
    }
    
    public void setUserDefined(ID udaID,Object value)
    {
        m_udaMap.put(udaID,value);
    }
    
    public boolean isUserDefinedNull(int iIndex){
    	Object value = getUserDefined(new ID(iIndex));
    	if(value != null && value instanceof NullObject){
    		return true;
    	}
    	
    	return false;
    }
    
    public void setUserDefinedNull(int iIndex){
    	m_udaMap.put(new ID(iIndex),m_nullObject);
    }
    
    public boolean isUserDefinedMultiValue(int iIndex){
    	Object value = getUserDefined(new ID(iIndex));
    	if(value != null && value instanceof MultiValueObject){
    		return true;
    	}
    	
    	return false;
    }
    
    public void setUserDefinedMultiValue(int iIndex){
    	m_udaMap.put(new ID(iIndex),m_multiValueObject);
    }
        
    public boolean isEmpty()
    {
        return m_udaMap.isEmpty();
    }
    
    public Object getFieldValue(int fieldID)
    {
    	// A multi-value field reports null here, while a field holding the null marker returns the
    	// marker itself.
    	if (isUserDefinedMultiValue(fieldID))
    		return null;
        return getUserDefined(new ID(fieldID));
    }
    
    public void setFieldValue(int fieldID,Object fieldValue)
    {
        setUserDefined(new ID(fieldID),fieldValue);
    }
    
      
    //This is record the newly created udfs
    private ArrayList createdList = new ArrayList();
    public void addToCreatedList(ID udaID)
    {
        // Appends without checking for duplicates; like deletedList, this list is not serialized.
        createdList.add(udaID);
    }
    public Collection getCreatedList()
    {
        return createdList;
    }
    
    //this is record the newly deleted udfs
    private ArrayList deletedList = new ArrayList();
    public void addToDeletedList(ID udaID)
    {
        deletedList.add(udaID);
    }
    
    public Collection getDeletedList()
    {
        return deletedList;
    }
        

    
    //This method can be used to transfer to WorkResourceUDA class
    public Collection convertToWorkResourceUDA(Map UDADefinitionMap)
    {
        // Sized for every entry, though skipped entries leave the list shorter.
        ArrayList udaList = new ArrayList(m_udaMap.size());
        
        Map.Entry entry = null;
        WorkResourceUDA uda = null;
        ID definitionID = null;
        Object value = null;
        
        
        for(Iterator i=m_udaMap.entrySet().iterator();i.hasNext();)
        {
            entry = (Map.Entry)i.next();
            definitionID = (ID)entry.getKey();

            uda = new WorkResourceUDA();
            uda.setUDADefinitionID(definitionID);
            
            value = entry.getValue();
            // Null values and both markers produce no WorkResourceUDA.
            if (value == null || value instanceof NullObject || value instanceof MultiValueObject)
            	continue;
            
            QueueAttributeDefintion udaDefinition = (QueueAttributeDefintion)UDADefinitionMap.get(definitionID);
            // Entries whose definition is missing from the map are dropped.
            if (udaDefinition == null)
            	continue;
 
            // The stored value is cast to the type its definition names, so a value of another
            // class throws ClassCastException. A type matching none of the four checks still adds
            // a UDA carrying only its definition ID.
            if (udaDefinition.getType().equals(QueueAttributeType.TYPE_TEXT))
                uda.setFreeTextValue((String)entry.getValue());
            
            if (udaDefinition.getType().equals(QueueAttributeType.TYPE_NUMERIC))
                uda.setNumericValue((Double)entry.getValue()) ;
                            
            if (udaDefinition.getType().equals(QueueAttributeType.TYPE_DROPDOWN))
                uda.setDDTextValue((String)entry.getValue())
                    ;
                    
            if (udaDefinition.getType().equals(QueueAttributeType.TYPE_DATE))
                uda.setDateValue((Date)entry.getValue());
            
            udaList.add(uda);
            
        }
        
        return udaList;
    }
    //This method only converts barely from WorkResourceUDA back to the models EmployeeUserDefined 
    public EmployeeUserDefined convert(Collection UDAList)
    {
    	// Uses nothing from this instance. The result starts empty and gets no employee ID, and
    	// each UDA's value is stored under its definition ID, with later duplicates replacing
    	// earlier ones.
    	EmployeeUserDefined ud = new EmployeeUserDefined();
    	
    	WorkResourceUDA uda = null;
    	for(Iterator i=UDAList.iterator();i.hasNext();)
        {
           	uda = (WorkResourceUDA)i.next();
           	ud.setUserDefined(uda.getUDADefinitionID(), uda.getUDAValue());
        }
    	
    	return ud;
    }

    
    //////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {       
    	// Replaces the map as a whole; the employee ID and both change lists keep their initial
    	// values.
    	m_udaMap = (HashMap)in.readObject();
    }
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
    	out.writeObject(m_udaMap);
    }

    /**
     * Returns the same live map as getAllUserDefined, typed as HashMap.
     */
    public HashMap getUserDefinedFields()
    {
        return m_udaMap;
    }  
    

}
