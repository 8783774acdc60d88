/*
 * Holds one work-pattern assignment together with four match flags that start as true and change
 * only through their setters; nothing in the class computes them. The pattern name and ID getters
 * read through the held assignment's work pattern, so setResource must first be given an
 * assignment that has a pattern, otherwise either getter throws a NullPointerException.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;

public class WorkResourceWorkPatternFieldMatcher {

    /**
     * Null until setResource is called.
     */
    private WorkResourceWorkPattern resource;
    /**
     * Defaults of true mean a fresh matcher reports every check as matching until a setter clears
     * one.
     */
    private boolean resourceAssignedToAllEmployees = true;
    private boolean resourceStartDateMatch = true;
    private boolean resourceEndDateMatch = true;
    private boolean resourcePreferenceMatch = true;

    public WorkResourceWorkPattern getResource() {
        return resource;
    }

    public void setResource(WorkResourceWorkPattern resource) {
        this.resource = resource;
    }

    public boolean isResourceAssignedToAllEmployees() {
        return resourceAssignedToAllEmployees;
    }

    public void setResourceAssignedToAllEmployees(boolean resourceAssignedToAllEmployees) {
        this.resourceAssignedToAllEmployees = resourceAssignedToAllEmployees;
    }

    public boolean isResourceStartDateMatch() {
        return resourceStartDateMatch;
    }

    public void setResourceStartDateMatch(boolean resourceStartDateMatch) {
        this.resourceStartDateMatch = resourceStartDateMatch;
    }

    public boolean isResourceEndDateMatch() {
        return resourceEndDateMatch;
    }

    public void setResourceEndDateMatch(boolean resourceEndDateMatch) {
        this.resourceEndDateMatch = resourceEndDateMatch;
    }

    public boolean isResourcePreferenceMatch() {
        return resourcePreferenceMatch;
    }

    public void setResourcePreferenceMatch(boolean resourcePreferenceMatch) {
        this.resourcePreferenceMatch = resourcePreferenceMatch;
    }

    public String getWorkPatternName() {
        return resource.getWorkPattern().getName();
    }

    public ID getWorkPatternId() {
        return resource.getWorkPattern().getID();
    }
}
