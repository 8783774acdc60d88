package com.obritix.web.bbm.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.bbm.Log;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Base of the work pane forms of the objects an organization owns (activities, skills, request
 * settings...). The organization is the one selected in the organization tree, sent as the page's
 * selected ID; the object edited is the one the list page acted on (none for a new object).
 */
public abstract class OrgWorkpaneFormPageModel extends WorkpaneFormPageModel {

    private static final Category log = Log.initCategory(OrgWorkpaneFormPageModel.class.getName());

    public static final String BBM_BUNDLE = "com.obritix.web.bbm.l10n.BbmWebBundle";

    protected ResourceBundle m_bbmBundle;

    /** The names of the organizations the form shows, looked up once per page. */
    private final Map<ID, String> m_orgNames = new HashMap<ID, String>();

    private Boolean m_isValidSelectedOrg;

    public OrgWorkpaneFormPageModel(RequestContext context) {
        super(context);
        m_bbmBundle = m_localizer.getBundle(BBM_BUNDLE);
    }

    public OrgWorkpaneFormPageModel(RequestContext context, int type) {
        super(context, type);
        m_bbmBundle = m_localizer.getBundle(BBM_BUNDLE);
    }

    /**
     * @return the ID of the object edited, or null for a new one
     */
    public ID getCurrentID() {
        ID[] ids = getPerformActionOnIDs();
        if (ids.length == 0) {
            return null;
        }
        return ids[getEditIndex()];
    }

    /**
     * @return whether the form creates a new object
     */
    public boolean isNew() {
        return getCurrentID() == null;
    }

    /**
     * The selected organization is valid when it exists and is not the root (system) organization.
     */
    protected boolean isValidSelectedOrg() {
        if (m_isValidSelectedOrg == null) {
            ID orgID = getSelectedIDObject();
            m_isValidSelectedOrg = Boolean.valueOf(orgID != null
                    && !OrganizationModelHandler.ROOT_ORG_ID.equals(orgID)
                    && OrganizationModelHandler.existsOrganization(m_context, orgID));
        }
        return m_isValidSelectedOrg.booleanValue();
    }

    public String getOrganizationLabel() {
        return i18n(m_bbmBundle, "ORGANIZATION_NAME");
    }

    /**
     * @return the name of the selected organization
     */
    public String getOrganizationName() {
        return getOrganizationName(getSelectedIDObject());
    }

    /**
     * @return the name of the organization, or an empty string when it cannot be found
     */
    public String getOrganizationName(ID orgID) {
        if (orgID == null) {
            return "";
        }
        String name = m_orgNames.get(orgID);
        if (name == null) {
            try {
                name = OrganizationModelHandler.getOrganizationName(m_context, orgID);
            } catch (Exception ex) {
                handleUnableToLoadDataError(log, ex);
                name = "";
            }
            m_orgNames.put(orgID, name);
        }
        return name;
    }

    protected boolean isAuthorizedToConfigure() {
        return isValidSelectedOrg() && isAuthorizedToConfigure(getSelectedIDObject());
    }

    /**
     * Pages whose objects need a view privilege in the organization's scope override this.
     */
    protected boolean isAuthorizedToView(ID orgID) {
        return true;
    }

    /**
     * Pages whose objects need a configure privilege in the organization's scope override this.
     */
    protected boolean isAuthorizedToConfigure(ID orgID) {
        return true;
    }

    protected String getNotAuthorizedToViewMsg() {
        return i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG");
    }
}
