package com.obritix.web.bbm.organization;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * Remembers, for the user's session, the organization last selected on the organization pages, so
 * the next page opens on it.
 */
public class OrganizationUtil {

    /** Session attribute holding the selected organization's ID. */
    public static final String SELECTED_ORGANIZATION_ID = "com.obritix.web.bbm.organization.selectedOrganizationID";

    /**
     * This class only holds static helpers and has no instances.
     */
    private OrganizationUtil() {
    }

    /**
     * @return the ID of the selected organization as a string, or null when none was selected in
     *         this session; an empty string when the selection was cleared
     */
    public static String getSelectedOrganizationID(RequestContext context) {
        return (String) context.getAttribute(RequestContext.SESSION_SCOPE, SELECTED_ORGANIZATION_ID);
    }

    /**
     * @param orgID the ID of the organization as a string; "" clears the selection
     */
    public static void setSelectedOrganizationID(RequestContext context, String orgID) {
        // The value is stored as given. "" marks a cleared selection, which the getter tells apart
        // from null, meaning never selected in this session.
        context.setAttribute(RequestContext.SESSION_SCOPE, SELECTED_ORGANIZATION_ID, orgID);
    }
}
