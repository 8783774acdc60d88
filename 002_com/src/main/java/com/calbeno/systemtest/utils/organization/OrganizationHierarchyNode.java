/*
 * Holds one row of an organization hierarchy: an organization name and its parent's name.
 */
package com.calbeno.systemtest.utils.organization;

public class OrganizationHierarchyNode {
    private String organization;
    private String parent;

    public OrganizationHierarchyNode(final String organizationName, final String parentOrganizationName) {
        this.organization = organizationName;
        this.parent = parentOrganizationName;
    }

    public String getOrganizationName() {
        return this.organization;
    }

    public String getParentName() {
        return this.parent;
    }

    /**
     * An empty parent name marks a root, and a null parent throws NullPointerException here.
     */
    public boolean isRoot() {
        return this.parent.isEmpty();
    }
}
