/*
 * Builds the activity list page for the selected organization. It loads that organization's
 * activities, leaving out deleted ones, and shows them in a single-select ActivityListPC table.
 * For each row it works out whether edit, copy and delete are allowed, and stores the answers as
 * "true"/"false" strings in the row's node attributes for the client-side mediator script.
 * Permission checks use the scope of the selected organization, obtained through
 * OrganizationScopeManagerProxy. Rows owned by the root organization are handled specially: edit
 * is judged as if the row belonged to YOUR_COMPANY_ID_OBJ, and copy and delete are refused.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class ActivityListPageModel extends OrgWorkpaneListPageModel
{
    private static final Category log = Log.initCategory(ActivityListPageModel.class.getName());

    private Collection<Activity> m_activities;

    /**
     * Activity IDs whose rows are offered neither delete nor copy; the row checks test membership
     * with contains on the activity's ID.
     */
    private static final HashSet NO_DELETION_ACTIVITIES = new HashSet();

    static {
    	NO_DELETION_ACTIVITIES.add(Activity.ACTIVITY_COACHING);
    	NO_DELETION_ACTIVITIES.add(Activity.ACTIVITY_LEARNING_START);
    	NO_DELETION_ACTIVITIES.add(Activity.ACTIVITY_LEARNING_END);
    	NO_DELETION_ACTIVITIES.add(Activity.ACTIVITY_LEARNING_BREAK);
    	NO_DELETION_ACTIVITIES.add(Activity.ACTIVITY_NONE);
    	NO_DELETION_ACTIVITIES.add(Activity.ACTIVITY_SHIFT_OVERTIME_GAP);
    	NO_DELETION_ACTIVITIES.add(Activity.ACTIVITY_UNKNOWN);
    	NO_DELETION_ACTIVITIES.add(Activity.ACTIVITY_VACATION);
    	NO_DELETION_ACTIVITIES.add(Activity.ACTIVITY_VOLUNTARY_TIMEOFF);
    }

    public ActivityListPageModel(RequestContext context)
    {
        super(context);
    }

    public void initForDisplay()
    {
        // Returning early when already initialized keeps the JS variable, script file and mediator
        // from being registered twice.
        if (m_isInitializedForDisplay)
            return;
        super.initForDisplay();

        // Exposes the localized delete confirmation text to the client script under the name
        // DELETE_CONFIRMATION.
        addJSVariable("DELETE_CONFIRMATION", m_bbmBundle,"ACTIVITY_DELETE_CONFIRMATION");

		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_LIST);
		setJSMediator(WfmJavaScriptFileID.MEDIATOR_ACTIVITY_WORKPANE_LIST);
		initCopyObjType("ACTIVITY");
    }

    public static ActivityListPageModel getInstance(RequestContext context)
    {
        return getInstance(context, ActivityListPageModel.class);
    }

    public String getFormAction()
    {
        return "activity_list";
    }

    protected void initToolbar()
    {
        String addLabel = i18n(m_bbmBundle, "ACTIVITY_CREATE_NEW_ACTION");
        String copyLabel = i18n(m_bbmBundle, "ACTIVITY_COPY_ACTION");
        String editLabel = i18n(m_bbmBundle, "ACTIVITY_EDIT_ACTION");
        String delLabel = i18n(m_bbmBundle, "ACTIVITY_DELETE_ACTION");
        useDefaultToolbar(false, addLabel, copyLabel, editLabel, delLabel);
    }

    protected void createListModel()
    {
        // On a load failure the error has already been reported through
        // handleUnableToLoadDataError, and the existing table component is left as it was.
        if (!loadActivities())
            return;
        removeChildComponent(m_list);

        m_list = new ActivityListPC(getRequestContext(), "activityTable", m_activities, true, true)
        {
            protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, Activity activity)
            {
                super.setRowAttributes(mcnd, activity);
                HashMap<String, String> nodeAttributes = mcnd.getNodeAttributes();
                nodeAttributes.put("isEditable", isRowEditable(activity.getOrganizationId()));
                nodeAttributes.put("isDeleteable", isRowDeleteable(activity.getId(), activity.getOrganizationId()));
                nodeAttributes.put("isCopyable", isRowCopyable(activity.getId(), activity.getOrganizationId()));
                nodeAttributes.put("itemName", activity.getName());

                // m_selectedRowOrgID holds UNREASONABLE_ORG_ID until the selected row has been
                // seen. That row is then marked selected and its organization recorded. Because
                // the check requires the sentinel, later rows cannot overwrite the recorded
                // organization, which the edit/delete action checks compare against the root
                // organization.
                if (OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID)
                		&& isRowSelected(activity.getID()))
                {
                	m_list.addSelectedRowID(activity.getID().toString());
                	m_selectedRowOrgID = activity.getOrganizationId();
                }
            }
        };
        // Removing the new table before adding it keeps it from appearing twice among the child
        // components.
        removeChildComponent(m_list);
        addChildComponent(m_list);
        m_list.setIsAutoSortEnabled(true);
        m_list.extractParameters(m_context.getRequest());
        // Single selection matches the single m_selectedRowOrgID that the action checks rely on.
        m_list.setMultiRowSelectable(false);
    }

    protected String getTitleEntityType()
    {
        return i18n(m_bbmBundle, "ACTIVITY_LIST_TITLE");
    }

    private boolean loadActivities()
    {
        try
        {
            // An empty ActivityFilter is combined with ACTIVITY_DELETED passed as an ID to
            // exclude, so deleted activities never reach the table.
            m_activities = ActivityModelHandler.getActivitiesFilterActivities(m_context, getSelectedIDObject(), new ActivityFilter(), new ID[]{Activity.ACTIVITY_DELETED});
        } catch (Exception ex)
        {
            handleUnableToLoadDataError(log, ex);
            return false;
        }
        return true;
    }

    protected boolean isAuthorizedToView(ID orgID)
    {
    	return m_context.getUser().isAuthorized("CORE.VIEWACTIVITIES", OrganizationScopeManagerProxy.getScopeID(orgID));
    }

    protected boolean isAuthorizedToConfigure(ID orgID)
    {
        return m_context.getUser().isAuthorized("CORE.EDITACTIVITIES", OrganizationScopeManagerProxy.getScopeID(orgID));
    }

    protected String getNotAuthorizedToViewMsg()
    {
   		return MessageFormat.format(i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG"),
				i18n(m_bbmBundle, "BBM_ORG_ACTIVITIES"));
    }
	
	protected String isRowEditable(ID rowOrgID)
	{
    	// Root-owned activities get the same editability as those of YOUR_COMPANY_ID_OBJ. For
    	// example, a root row shows as editable exactly when a YOUR_COMPANY row would.
    	if(rowOrgID.equals(Organization.ROOT_ORG_ID_OBJ))
    	{
    		return super.isRowEditable(Organization.YOUR_COMPANY_ID_OBJ);
    	}

		return super.isRowEditable(rowOrgID);
	}

	protected String isRowDeleteable(ID activityID, ID rowOrgID)
	{
		// Do not let delete activity if it is a root activity or any activity from no deletion activities list.
    	if(!rowOrgID.equals(Organization.ROOT_ORG_ID_OBJ)
    			&& !NO_DELETION_ACTIVITIES.contains(activityID))
    	{
    		// Delete is allowed only for rows owned by the currently selected organization itself,
    		// and only when the user holds CORE.DELETEACTIVITIES in that organization's scope. A
    		// row shown from another organization yields "false".
    		String deleteable = "false";

	        ID selectedOrgID = getSelectedIDObject();
	        boolean isAuthorizedToDelete = m_context.getUser().isAuthorized("CORE.DELETEACTIVITIES", OrganizationScopeManagerProxy.getScopeID(selectedOrgID));

	    	if(selectedOrgID != null && selectedOrgID.equals(rowOrgID) && isAuthorizedToDelete)
	    	{
	    		deleteable = "true";
	    	}

    		return deleteable;
    	}

    	return "false";
	}

	protected String isRowCopyable(ID activityID, ID rowOrgID)
	{
		// Do not let copy activity if it is a root activity or any activity from no deletion activities list.
    	if(rowOrgID.equals(Organization.ROOT_ORG_ID_OBJ)
    			|| NO_DELETION_ACTIVITIES.contains(activityID))
    	{
    		return "false";
    	}

		// Outside the excluded cases, copy follows the inherited edit rule for the row's own
		// organization. No root remapping is needed, because root rows were already refused above.
		return super.isRowEditable(rowOrgID);
	}

    protected boolean isEditDeleteActionsEnabled(boolean isSuperEnabled)
    {
    	// When the selected row is root-owned, edit/delete are enabled only while
    	// YOUR_COMPANY_ID_OBJ is the selected organization and the inherited check also passes.
    	// For example, a root row viewed from a child organization gives false.
    	if(m_selectedRowOrgID.equals(Organization.ROOT_ORG_ID_OBJ))
    	{
    		boolean isEnabled =  Organization.YOUR_COMPANY_ID_OBJ.equals(getSelectedIDObject());
    		return (isEnabled && isSuperEnabled);
    	}

    	return super.isEditDeleteActionsEnabled(isSuperEnabled);
    }

    protected boolean isAddActionEnabled()
    {
        return m_context.getUser().isAuthorized("CORE.ADDACTIVITIES",
                OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
    }

    protected boolean isEditActionEnabled()
    {
        boolean isSuperEnabled = super.isEditActionEnabled();
        boolean isAuthorizedToEdit = m_context.getUser().isAuthorized("CORE.EDITACTIVITIES",
                OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));

        // Edit needs both the inherited enablement, adjusted for root rows, and
        // CORE.EDITACTIVITIES in the selected organization's scope.
        return isEditDeleteActionsEnabled(isSuperEnabled) && isAuthorizedToEdit;
    }

    protected boolean isDeleteActionEnabled()
    {
    	// Root-owned rows are never deletable, even from YOUR_COMPANY, which
    	// isEditDeleteActionsEnabled alone would allow.
    	if(m_selectedRowOrgID.equals(Organization.ROOT_ORG_ID_OBJ))
    	{
    		return false;
    	}

        boolean isSuperEnabled = super.isDeleteActionEnabled();
        boolean isAuthorizedToDelete = m_context.getUser().isAuthorized("CORE.DELETEACTIVITIES",
                OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));

        // Delete needs both the inherited enablement and CORE.DELETEACTIVITIES in the selected
        // organization's scope.
        return isEditDeleteActionsEnabled(isSuperEnabled) && isAuthorizedToDelete;
    }

    protected boolean isSortSupported()
    {
        return true;
    }
}
