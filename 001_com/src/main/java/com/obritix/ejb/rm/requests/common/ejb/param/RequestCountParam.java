/*
 * Collects the filters for a request count: employee IDs, a time range, statuses and a request
 * type. Setters and adders return this, so calls can be chained.
 */
package com.obritix.ejb.rm.requests.common.ejb.param;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;

import java.util.HashSet;
import java.util.Set;

/**
 * RequestCount parameter container
 */
public class RequestCountParam {
    
    /**
     * Both sets start empty rather than null and keep each value once; a null entry is accepted
     * because HashSet allows one.
     */
    private Set<ID> employeeIDs = new HashSet<ID>();
    private TimeRange timeRange;
    private Set<String> statuses = new HashSet<String>();
    private String requestType;
    
    public RequestCountParam() {
    }
    
    /**
     * Returns the internal set itself, so changes made through it alter this parameter object.
     */
    public Set<ID> getEmployeeIDs() {
        return this.employeeIDs;
    }
    
    public RequestCountParam addEmployeeID(ID employeeID) {
        if (!this.employeeIDs.contains(employeeID)) {
            this.employeeIDs.add(employeeID);
        }
        
        return this;
    }
    
    public RequestCountParam addAllEmployeeIDs(Set<ID> employeeIDs) {
        // Values already present are ignored, and passing a null set throws NullPointerException.
        this.employeeIDs.addAll(employeeIDs);
        
        return this;
    }
    
    public TimeRange getTimeRange() {
        return this.timeRange;
    }
    
    public RequestCountParam setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
        
        return this;
    }
    
    public Set<String> getStatuses() {
        return this.statuses;
    }
    
    public RequestCountParam addStatus(String status) {
        if (!this.statuses.contains(status)) {
            this.statuses.add(status);
        }
        
        return this;
    }
    
    public String getRequestType() {
        return this.requestType;
    }
    
    public RequestCountParam setRequestType(String requestType) {
        this.requestType = requestType;
        
        return this;
    }
}
