/*
 * Mutable bean that pairs an employee ID and debit type with a waitlist flag and a list of
 * activities that can be requested. That list is built in one pass by setRequestableActivities. It
 * merges each Activity with its optional ActivityProperties entry into a private
 * RequestableActivityEntity, and the results are wrapped in a RequestableActivities list.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="timeoffData")
public class TimeOffDataEntity extends AbstractWFOEntity {

    protected int employeeId; 
    protected int debitType; 
    protected boolean canWaitList; 
    protected RequestableActivities requestableActivities;

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getDebitType() {
        return debitType;
    }

    public void setDebitType(int debitType) {
        this.debitType = debitType;
    }

    /**
     * The getter and setter use the name CanWishlist while the field is canWaitList, so bean-style
     * introspection sees a property named after the accessors, not after the field.
     */
    public boolean getCanWishlist() {
        return canWaitList;
    }

    public void setCanWishlist(boolean canWaitList) {
        this.canWaitList = canWaitList;
    }

    public RequestableActivities getRequestableActivities() {
        
        return requestableActivities;
        
    }
    
    /**
     * Replaces any earlier list each time it is called. Neither argument may be null. Each
     * activity ID is stored as an int through toInt(). For example, activities A and B, where only
     * A has an entry in the lookup, give two entries in input order, and only A carries the flex
     * value and the pool flags from its properties.
     */
    public void setRequestableActivities(Collection<Activity> activities, Map<ID, ActivityProperties> activityPropertiesLookup) {
        
        List<RequestableActivityEntity> lstRequestableActivities = new ArrayList<>(); 
        
        for (Activity activity : activities) {
            
            // The paid flag comes from the Activity itself, so it is set even when the lookup has
            // no entry for this activity.
            RequestableActivityEntity rae = new RequestableActivityEntity(activity.getID().toInt(), activity.getName());
            rae.setPaid(activity.isPaid());
            
            // Activities with no entry in the lookup keep the defaults: both pool flags false
            // and flex 0.
            if(activityPropertiesLookup.containsKey(activity.getID())) {
                
                ActivityProperties properties = activityPropertiesLookup.get(activity.getID());
                rae.setTimeoffWithFlex(properties.getTimeoffWithFlex());
                rae.setUseDailyTOPool(properties.isUseDailyTOPool());
                rae.setUseIntervalTOPool(properties.isUseIntervalTOPool());
                
            }
            
            lstRequestableActivities.add(rae);
            
        }
        
        // The ArrayList copy constructor copies the elements, so the local list and the wrapper
        // are separate lists that hold the same entries.
        requestableActivities = new RequestableActivities(lstRequestableActivities);
        
    }
    
    @XmlRootElement(name="requestableActivity")
    private class RequestableActivityEntity {

        private int activityId = 0;
        private String name = null;
        private boolean paid = false;        
        private boolean useDailyTOPool;
        private boolean useIntervalTOPool;
        private int timeoffWithFlex;
        
        protected RequestableActivityEntity( int activityId, String name ) {

            this.activityId = activityId;
            this.name = name;

        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public java.lang.String getName() {
            return name;
        }

        public void setName(java.lang.String name) {
            this.name = name;
        }

        public boolean isUseDailyTOPool() {
            return useDailyTOPool;
        }

        public void setUseDailyTOPool(boolean useDailyTOPool) {
            this.useDailyTOPool = useDailyTOPool;
        }

        public boolean isUseIntervalTOPool() {
            return useIntervalTOPool;
        }

        public void setUseIntervalTOPool(boolean useIntervalTOPool) {
            this.useIntervalTOPool = useIntervalTOPool;
        }

        public int getTimeoffWithFlex() {
            return timeoffWithFlex;
        }

        public void setTimeoffWithFlex(int timeoffWithFlex) {
            this.timeoffWithFlex = timeoffWithFlex;
        }

        public boolean isPaid() {
            return paid;
        }

        public void setPaid(boolean paid) {
            this.paid = paid;
        }
        
    }
    
    @XmlRootElement(name = "requestableActivities")
    protected class RequestableActivities extends ArrayList<RequestableActivityEntity> {

        public RequestableActivities(List<RequestableActivityEntity> wrapped) {
            
            super(wrapped);
            
        }
 
    }
    
}
