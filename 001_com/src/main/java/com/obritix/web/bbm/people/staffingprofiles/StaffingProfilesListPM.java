/*
 * Lists staffing profiles for the selected organization. loadData fetches that organization's
 * employee templates and resolves each distinct organization, and initSelectableItems then builds
 * a StaffingProfilesListPC from both results. Because initSelectableItems reads the empTemplates
 * and orgMap that loadData fills, loadData has to run first. An override of setRowAttributes wires
 * each row's copy button and edit and delete flags. The toolbar and the row flags rest on the same
 * two privileges, checked on the selected organization.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class StaffingProfilesListPM extends WorkRulesListPM {
	private static final long serialVersionUID = 1L;

	/**
	 * Object type passed to initCopyObjType when the page is first initialized for display.
	 */
	public static final String OBJECT_TYPE_EMPLOYEE_TEMPLATE = "EMPLOYEETEMPLATE";

	// initialize the Org data using to compose Staffing Profiles list
	private Map<ID, Organization> orgMap = null;
	private Map<ID, Campaign> campaignMap = null;

	public StaffingProfilesListPM(RequestContext context) {
		super(context);

		option_showTimeZoneToggle = false;
		// Swaps the inherited list for a plain multi-column list with auto-sort.
		// initSelectableItems later replaces it again with the staffing profile list.
		removeChildComponent(m_list);
		m_list = new MultiColListPC(context);
		m_list.setIsAutoSortEnabled(true);
		addChildComponent(m_list);
		setIsMultiRowSelectable(true);
	}

	private Collection<EmployeeTemplate> empTemplates = new ArrayList<EmployeeTemplate>();

	protected void loadData() throws Exception {
		super.loadData();

		ScheduleAccessManager sam = WfmManagerFactory
				.getScheduleAccessManager(m_context.isInWhatIfMode());

		WorkResourceManager wrMgr = BbmManagerFactory
				.getWorkResourceManager(m_context.isInWhatIfMode());

		// Templates are fetched only when listing by organization with one selected; otherwise the
		// list stays empty and no rows are shown.
		empTemplates = new ArrayList<EmployeeTemplate>();
		if (isByOrg) {
			if (selectedOrg != null) {
				empTemplates = sam
						.getEmployeeTemplatesInOrg(selectedOrg.getID());
			}

		}
				
		orgMap = new HashMap<ID, Organization>();

		// Each distinct organization ID costs one lookup, because the containsKey check stops
		// repeats. Ten templates spread over two organizations make two calls.
		for (EmployeeTemplate sf : empTemplates) {

			ID id = sf.getOrganizationID();
			if (!orgMap.containsKey(id)) {
				Organization org = wrMgr.getOrganizationByID(id);
				orgMap.put(id, org);
			}
		}

	}

	/**
	 * Left empty, so this page model sets up no header; the list component adds its own columns.
	 */
	protected void initHeader() {

	}

	public void initForDisplay() {
		// Returns early if the page is already initialized, so the copy object type is not
		// registered a second time.
		if (m_isInitializedForDisplay)
			return;

		super.initForDisplay();

		initCopyObjType(OBJECT_TYPE_EMPLOYEE_TEMPLATE);
	}

	protected void initSelectableItems() {
		removeChildComponent(m_list);
		m_list = new StaffingProfilesListPC(m_context, empTemplates,
				optimizationTargetTimeZone, isByOrg, orgMap, campaignMap) {
			// After the page model's own row attributes are set, this toggles the copy button and
			// marks the row editable and deletable using isAuthorized, which yields the string
			// true or false.
			protected void setRowAttributes(DefaultMultiColumnNodeData rowData, EmployeeTemplate empTemplate) {
				super.setRowAttributes(rowData, empTemplate);
				StaffingProfilesListPM.this.setRowAttributes(rowData, empTemplate.getOrganizationID());
				HashMap<String, String> nodeAttributes = rowData.getNodeAttributes();
				StaffingProfilesListPM.toggleBtnOnNodeSelect(rowData, "WORK_RULES_COPY", Boolean
						.parseBoolean((StaffingProfilesListPM.this.isAuthorized())));
				nodeAttributes.put("isEditable", StaffingProfilesListPM.this.isAuthorized());
				nodeAttributes.put("isDeleteable", StaffingProfilesListPM.this.isAuthorized());
				nodeAttributes.put("itemName", empTemplate.getName());
			}
		};
		m_list.setIsAutoSortEnabled(true);
		// Request parameters are read into the new list before it is added as a child component.
		m_list.extractParameters(m_context.getRequest());
		addChildComponent(m_list);
	}
	
	protected String isRowCopyable(final ID activityID, final ID rowOrgID) {
		// Rows in the root organization are never copyable; any other organization ID gives true.
		if(rowOrgID.equals(Organization.ROOT_ORG_ID_OBJ)) return "false";
		return "true";
	}
	
	protected void initContentTitle() {
		super.initContentTitle();
		m_contentTitlePC
				.setPageTitle((m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
						"FS_STAFFING_PROFILES")));
	}

	public static StaffingProfilesListPM getInstance(RequestContext context) {
		return PageModel.getInstance(context,
				StaffingProfilesListPM.class);
	}

	protected void initToolbar() {

		m_toolbar.setPagination("test", this, true, "pageMediator.refreshPage();");
		
		// Create is enabled only when an organization is selected and the user holds both
		// privileges scoped to it. Edit, delete and copy start disabled, and copy is toggled per
		// row.
		boolean enabled = false;
		if (selectedOrg != null) {
			enabled = m_context
					.getUser()
					.isAuthorized(
							"CORE.CONFIGUREORGANIZATION",
							new ScopeID(selectedOrg.getID(),
									(short) 2))
					&& m_context.getUser().isAuthorized(
							PrivilegeKeys.FS_EDITWORKRULES_ID,
							new ScopeID(selectedOrg.getID(),
									(short) 2));
		}

		ToolbarUtil.addCreateBtn(m_toolbar, enabled);
		ToolbarUtil.addEditBtn(m_toolbar, false);
		ToolbarUtil.addDeleteBtn(m_toolbar, false);
		m_toolbar.addSubmitTextButton("WORK_RULES_COPY", m_toolbar
				.i18nCore("TOOLBAR_COPY"), false);
	}

	/**
	 * Returns a string rather than a boolean because callers store it as a node attribute or parse
	 * it. The privilege check matches the one in initToolbar.
	 */
	protected String isAuthorized() {
		if (selectedOrg == null) {
			return "false";
		} else {
			if (m_context
					.getUser()
					.isAuthorized(
							"CORE.CONFIGUREORGANIZATION",
							new ScopeID(selectedOrg.getID(),
									(short) 2))
					&& m_context.getUser().isAuthorized(
							PrivilegeKeys.FS_EDITWORKRULES_ID,
							new ScopeID(selectedOrg.getID(),
									(short) 2))) {
				return "true";
			} else {
				return "false";
			}
		}
	}
}
