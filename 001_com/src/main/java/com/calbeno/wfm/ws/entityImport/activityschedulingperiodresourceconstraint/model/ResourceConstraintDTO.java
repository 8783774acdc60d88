/*
 * Carries one resource constraint read from XML input: an external key made of an activity name
 * and a scheduling period key, plus optional minimum and maximum chair counts. The propOrder lists
 * on the class and on its nested key type fix the element order for JAXB binding. validate does
 * not throw; it reports negative counts into a not-persisted info object that the caller supplies.
 * A static helper pulls the scheduling period keys out of a batch of constraints.
 */
package com.calbeno.wfm.ws.entityImport.activityschedulingperiodresourceconstraint.model;

import com.calbeno.wfm.ws.entityImport.activityschedulingperiodresourceconstraint.ResourceConstraintNotPersistedInfo;
import com.calbeno.wfm.ws.entityImport.schedulingPeriod.model.SchedulingPeriodDTO;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlType;

/**
 * Auxiliar bean (binding specific) used for AutoSchedule ResourceConstraint XML Input, describes the XML element ResourceConstraint
 *
 */

@XmlType(name = "ResourceConstraintDTO", propOrder = {"resourceConstraintExternalKey", "minChair", "maxChair"})
public class ResourceConstraintDTO
{
    //members
    protected ResourceConstraintExternalKey m_resourceConstraintExternalKey;
    // Both counts are nullable Integers, and null means the value was not supplied. validate skips
    // null values, so a constraint may carry only a minimum, only a maximum or neither.
    protected Integer m_minChair;
    protected Integer m_maxChair;
    
    /**
     * @return the resource constraint external key
     */
    public ResourceConstraintExternalKey getResourceConstraintExternalKey() 
    {
        return m_resourceConstraintExternalKey;
    }

    /**
     * @param aActivitySchedulingPeriodResourceConstraintExternalKey the resource constraint external key to set
     */
    public void setResourceConstraintExternalKey(ResourceConstraintExternalKey aActivitySchedulingPeriodResourceConstraintExternalKey) 
    {
        m_resourceConstraintExternalKey = aActivitySchedulingPeriodResourceConstraintExternalKey;
    }

    
    /**
     * @return the aMinChair
     */
    public Integer getMinChair() {
        return m_minChair;
    }

    /**
     * @param aMinChair the aMinChair to set
     */
    public void setMinChair(Integer aMinChair) {
        this.m_minChair = aMinChair;
    }

    /**
     * @return the aMaxChair
     */
    public Integer getMaxChair() {
        return m_maxChair;
    }

    /**
     * @param aMaxChair the aMaxChair to set
     */
    public void setMaxChair(Integer aMaxChair) {
        this.m_maxChair = aMaxChair;
    }
    
    
    // The two checks are independent. A constraint with minChair -1 and maxChair -2 adds two
    // messages, and one with minChair 0 adds none because zero is not below zero. Nothing is
    // returned, so the caller must inspect the info object to learn whether anything failed.
    public void validate(ResourceConstraintNotPersistedInfo activitySchedulingPeriodResourceConstraintNotPersistedInfo) 
    {
        //validate minChair
        if (m_minChair != null && m_minChair < 0) {
            activitySchedulingPeriodResourceConstraintNotPersistedInfo.addInvalidActivityMinSeatConstraintMessage(m_minChair);
        }
        
        //validate maxChair
        if (m_maxChair != null && m_maxChair < 0) {
            activitySchedulingPeriodResourceConstraintNotPersistedInfo.addInvalidActivityMaxSeatConstraintMessage(m_maxChair);
        }
        
    }
    
    
    /**
     * Collects the scheduling period keys of the given resource constraints.
     * @param aActivitySchedulingPeriodResourceConstraintDTOs
     */
    public static Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> convertToSchedulingPeriodExternalNaturalKeys( Collection<ResourceConstraintDTO> aActivitySchedulingPeriodResourceConstraintDTOs)
    {
        // The result is an ArrayList in the iteration order of the input, with one entry per
        // constraint and duplicates kept. For example, two constraints for different activities in
        // the same period put that period key in twice. Every constraint must have a non-null
        // external key, or the call below throws NullPointerException.
        Collection<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey> result = new ArrayList<SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey>();
        
        for (ResourceConstraintDTO constraintDTO : aActivitySchedulingPeriodResourceConstraintDTOs) {
            result.add(constraintDTO.getResourceConstraintExternalKey().getSchedulingPeriodExternalNaturalKey());
        }
        
        return result;
    }
    
    
    
    /**
     * Identifies the resource constraint
     */
    @XmlType(name = "ResourceConstraintExternalKey", propOrder = {"activityName", "schedulingPeriodExternalNaturalKey"})
    public static class ResourceConstraintExternalKey
    {
        //members
        protected String m_activityName;
        // Together with m_activityName, this key identifies which activity in which scheduling
        // period the chair limits apply to.
        protected SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey m_schedulingPeriodExternalNaturalKey; 
        
        /**
         * Constructor no-args.
         */
        public ResourceConstraintExternalKey() 
        {
        }

        
        /**
         * Constructor. 
         * 
         * @param aActivityName
         * @param aSchedulingPeriodExternalNaturalKey
         */
        public ResourceConstraintExternalKey(String aActivityName, SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey aSchedulingPeriodExternalNaturalKey)
        {
            this.m_schedulingPeriodExternalNaturalKey = aSchedulingPeriodExternalNaturalKey;
            this.m_activityName = aActivityName;
        }

        /**
         * @return the aActivityName
         */
        public String getActivityName() {
            return m_activityName;
        }

        /**
         * @param aActivityName the aActivityName to set
         */
        public void setActivityName(String aActivityName) {
            this.m_activityName = aActivityName;
        }

        /**
         * @return the aSchedulingPeriodExternalNaturalKey
         */
        public SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey getSchedulingPeriodExternalNaturalKey() {
            return m_schedulingPeriodExternalNaturalKey;
        }

        /**
         * @param aSchedulingPeriodExternalNaturalKey the aSchedulingPeriodExternalNaturalKey to set
         */
        public void setSchedulingPeriodExternalNaturalKey(SchedulingPeriodDTO.SchedulingPeriodExternalNaturalKey aSchedulingPeriodExternalNaturalKey) {
            this.m_schedulingPeriodExternalNaturalKey = aSchedulingPeriodExternalNaturalKey;
        }

        
        // Prints the period key first and then the activity, relying on the period key's own
        // toString, e.g. "[schedulingPeriodExternalNaturalKey: <key>, activity: Sales]".
        // StringBuilder.append renders a null field as the text null.
        @Override
        public String toString()
        {
            StringBuilder b = new StringBuilder();
            b.append("[schedulingPeriodExternalNaturalKey: ").append(m_schedulingPeriodExternalNaturalKey);
            b.append(", activity: ").append(m_activityName);
            b.append(']');
            
            return b.toString();
        }

        
        
    }   
}
