package com.obritix.web.bbm.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Base of the request handlers of the pages that work on the organization selected in the
 * organization tree (sent as the page's selected ID). Rights are checked in the scope of that
 * organization.
 */
public abstract class OrganizationRequestHandler extends RequestHandler {

    /**
     * @return the organization the page works on, or null when none is selected
     */
    protected ID getSelectedOrganizationID(RequestContext context) {
        String selected = context.getParameter(PageModel.SELECTED_ID_FN);
        if (selected == null) {
            return null;
        }
        // a list page may send several IDs; the organization is the first
        int comma = selected.indexOf(',');
        // For example, "12, 15" gives "12". A blank value or a leading comma, as in ",15", gives
        // null.
        String orgID = (comma < 0 ? selected : selected.substring(0, comma)).trim();
        return (orgID.length() == 0) ? null : new ID(orgID);
    }

    /**
     * @see #isAuthorizedForOrg(RequestContext, String[], boolean)
     */
    protected boolean isAuthorizedForOrg(RequestContext context, String privilege, boolean isAnyPrivilege) {
        return isAuthorizedForOrg(context, new String[] { privilege }, isAnyPrivilege);
    }

    /**
     * Checks the user's rights in the scope of the selected organization. When he lacks them, an
     * access denied message is added to the page.
     *
     * @param privileges the privileges asked for
     * @param isAnyPrivilege true when one of the privileges is enough, false when all are needed
     * @return whether the user may act on the selected organization
     */
    protected boolean isAuthorizedForOrg(RequestContext context, String[] privileges, boolean isAnyPrivilege) {
        User user = context.getUser();
        ID orgID = getSelectedOrganizationID(context);
        boolean isAuthorized = false;
        // A missing user or a missing selected organization always denies.
        if (user != null && orgID != null) {
            ScopeID scopeID = OrganizationScopeManagerProxy.getScopeID(orgID);
            // This starts true when all privileges are needed and false when any one is enough. So
            // an empty array authorizes in all-mode and denies in any-mode.
            isAuthorized = !isAnyPrivilege;
            for (int i = 0; i < privileges.length; i++) {
                boolean hasPrivilege = user.isAuthorized(privileges[i], scopeID);
                if (isAnyPrivilege && hasPrivilege) {
                    isAuthorized = true;
                    break;
                }
                if (!isAnyPrivilege && !hasPrivilege) {
                    isAuthorized = false;
                    break;
                }
            }
        }
        if (!isAuthorized) {
            // The denial message is added on every failed check, including when no organization is
            // selected.
            context.addPageMessage(new Message(3, "NO_PRIVILEGE_ACCESS_DENIED", "com.fenlevo.web.uif.l10n.UIFWebBundle"));
        }
        return isAuthorized;
    }
}
