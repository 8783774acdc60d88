package com.calbeno.systemtest.utils.workresource.employee;

/**
 * Row of a Cucumber access rights table: the user, the role given to it and the scopes (by name)
 * the role applies to. Scopes left empty in the table are not set.
 */
public class AccessRightsData {
    /**
     * Nothing in this class assigns these fields, so each getter returns null until they are
     * filled from outside. Renaming a field changes what such filling must match.
     */
    private String username;
    private String roleName;
    private String organizationScope;
    private String campaignScope;
    private String installationScope;
    private String groupScope;
    private String activityScope;

    public String getUsername() {
        return username;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getOrganizationScope() {
        return organizationScope;
    }

    public String getCampaignScope() {
        return campaignScope;
    }

    public String getInstallationScope() {
        return installationScope;
    }

    public String getGroupScope() {
        return groupScope;
    }

    public String getActivityScope() {
        return activityScope;
    }
}
