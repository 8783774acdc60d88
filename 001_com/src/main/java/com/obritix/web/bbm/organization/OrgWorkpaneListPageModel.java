package com.obritix.web.bbm.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.bbm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Base of the work pane lists of the objects an organization owns (activities, skills, queues,
 * request rules...). The organization is the one selected in the organization tree, sent as the
 * page's selected ID. A row can be changed only on the page of the organization that owns it, and
 * only by a user who may configure that organization's objects.
 */
public abstract class OrgWorkpaneListPageModel extends WorkpaneListPageModel {

    private static final Category log = Log.initCategory(OrgWorkpaneListPageModel.class.getName());

    public static final String BBM_BUNDLE = "com.obritix.web.bbm.l10n.BbmWebBundle";

    protected ResourceBundle m_bbmBundle;

    /**
     * The organization owning the selected row; it stays UNREASONABLE_ORG_ID until the list model
     * meets the first selected row.
     */
    protected ID m_selectedRowOrgID = OrganizationModelHandler.UNREASONABLE_ORG_ID;

    /** The type of object the copy action copies. */
    private String m_copyObjType;

    /** The names of the organizations the rows show, looked up once per page. */
    private final Map<ID, String> m_orgNames = new HashMap<ID, String>();

    /**
     * This stays null until first asked, then holds the answer for this page model.
     */
    private Boolean m_isValidSelectedOrg;

    public OrgWorkpaneListPageModel(RequestContext context) {
        super(context);
        m_bbmBundle = m_localizer.getBundle(BBM_BUNDLE);
    }

    public OrgWorkpaneListPageModel(RequestContext context, int type) {
        super(context, type);
        m_bbmBundle = m_localizer.getBundle(BBM_BUNDLE);
    }

    /**
     * Tells, before the list is shown, why it stays empty: no organization is selected, or the user
     * may not view the selected organization's objects.
     */
    public void initForDisplay() {
        // Once the page is initialized for display, this returns without adding the messages a
        // second time.
        if (m_isInitializedForDisplay) {
            return;
        }
        // Only one message is ever added: the view check is not reached when the organization is
        // invalid.
        if (!isValidSelectedOrg()) {
            addPageMessage(new Message(1, i18n(m_bbmBundle, "ORGANIZATION_GENERAL_SELECT_ORG_MSG")));
        } else if (!isAuthorizedToView()) {
            addPageMessage(new Message(1, getNotAuthorizedToViewMsg()));
        }
        super.initForDisplay();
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

    /**
     * @return the name of the organization, or an empty string when it cannot be found
     */
    protected String getOrganizationName(ID orgID) {
        if (orgID == null) {
            return "";
        }
        // A failed lookup is cached as "", so the error is handled once per organization and page.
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

    protected boolean isAuthorizedToView() {
        return isValidSelectedOrg() && isAuthorizedToView(getSelectedIDObject());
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

    /**
     * @return whether the row (of an object the given organization owns) was selected by the user
     */
    protected boolean isRowSelected(ID rowID) {
        // A null row ID is never treated as selected.
        return rowID != null && getPerfromActionOnIDsAsCollection().contains(rowID);
    }

    /**
     * A row can be changed only on the page of its own organization, by a user allowed to configure
     * it.
     *
     * @return "true" or "false", for the client script
     */
    protected String isRowEditable(ID rowOrgID) {
        ID selectedOrgID = getSelectedIDObject();
        // For example, a row owned by a parent organization is read-only on a child organization's
        // page, even for a user allowed to configure.
        boolean isEditable = rowOrgID != null && rowOrgID.equals(selectedOrgID)
                && isAuthorizedToConfigure(rowOrgID);
        // The answer is returned as text because the client script reads it.
        return String.valueOf(isEditable);
    }

    /**
     * Edit and delete act on the selected row, so they need it to belong to the selected
     * organization.
     */
    protected boolean isEditDeleteActionsEnabled(boolean isSuperEnabled) {
        // While m_selectedRowOrgID still holds UNREASONABLE_ORG_ID it matches no selected
        // organization, so edit and delete stay off. A null value keeps them off too.
        return isSuperEnabled && m_selectedRowOrgID != null
                && m_selectedRowOrgID.equals(getSelectedIDObject());
    }

    protected boolean isAddActionEnabled() {
        return isAuthorizedToConfigure();
    }

    protected boolean isEditActionEnabled() {
        return isEditDeleteActionsEnabled(isAuthorizedToConfigure());
    }

    protected boolean isDeleteActionEnabled() {
        return isEditDeleteActionsEnabled(isAuthorizedToConfigure());
    }

    protected boolean isCopyActionEnabled() {
        // Unlike edit and delete, copy does not need the selected row to belong to the selected
        // organization.
        return isValidSelectedOrg() && isAuthorizedToConfigure(getSelectedIDObject());
    }

    /**
     * Names the type of object the copy action copies; the page hands it to its script.
     */
    protected void initCopyObjType(String objType) {
        m_copyObjType = objType;
        // The same value is exposed to the page's script as COPY_OBJ_TYPE.
        addJSVariableAsString("COPY_OBJ_TYPE", objType);
    }

    public String getCopyObjType() {
        return m_copyObjType;
    }

    /**
     * Adds the add, edit and delete buttons.
     *
     * @param isSingleItemEdit whether edit takes exactly one selected row
     */
    protected void useDefaultToolbar(boolean isSingleItemEdit, String addLabel, String editLabel, String delLabel) {
        // A null copy label leaves the copy button out.
        useDefaultToolbar(isSingleItemEdit, addLabel, null, editLabel, delLabel);
    }

    /**
     * Adds the add, copy (when a label is given), edit and delete buttons.
     *
     * @param isSingleItemEdit whether edit takes exactly one selected row
     */
    protected void useDefaultToolbar(boolean isSingleItemEdit, String addLabel, String copyLabel, String editLabel,
            String delLabel) {
        // Enabled states are fixed when the toolbar is built, so m_selectedRowOrgID must already
        // hold the selected row's organization at this point.
        m_toolbar.addSubmitTextButton("ADD_ACTION", addLabel, isAddActionEnabled());
        if (copyLabel != null) {
            m_toolbar.addSubmitTextButton("COPY_ACTION", copyLabel, isCopyActionEnabled());
        }
        ToolbarTextButton editBtn = m_toolbar.addSubmitTextButton("EDIT_ACTION", editLabel, isEditActionEnabled());
        if (isSingleItemEdit) {
            // As the parameter says, edit is limited to exactly one selected row.
            editBtn.setListButtonItems(1, 1);
        }
        m_toolbar.addDeleteTextButton("DELETE_ACTION", delLabel, isDeleteActionEnabled());
    }
}
