/*
 * Lists the exception categories visible from the selected organization, including those owned by
 * its parent organizations, in a three-column table. createListModel first loads the categories
 * and a map from each owning organization ID to its name, then builds one row per category with an
 * editable flag. When a page is reloaded without a known selected-row organization, the build loop
 * restores the selection from the action IDs. Toolbar labels, view and configure checks and the
 * form action complete the page.
 */
package com.obritix.web.am.adherence.exceptioncategory;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.rtaaexceptioncategory.model.RTAAExceptionCategory;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

public class ExceptionCategoryListPageModel extends OrgWorkpaneListPageModel
{
	private static final Category log =
		Log.initCategory(ExceptionCategoryListPageModel.class.getName());

	/**
	 * The list of exception categories
	 */
	private Collection m_exceptionCategoryList;
	private ResourceBundle m_uifBundle;
	// org map to avoid hitting the db
	private Map m_orgMap = null;
	public static final String NAME_SORT = "NAME_SORT";
	public static final String DESCRIPTION_SORT = "DESCRIPTION_SORT";
	public static final String OWNER_ORG_SORT = "OWNER_ORG_SORT";

	/**
	 * Constructor
	 */
	public ExceptionCategoryListPageModel(RequestContext context)
	{
		super(context);
		setName("exceptionCategoryList");
		m_uifBundle = m_localizer.getBundle("com.fenlevo.web.uif.l10n.UIFWebBundle");
	}
	/**
	 * Returns the page model instance for this request.
	 */
	public static PageModel getInstance(RequestContext context)
	{
		return getInstance(context, ExceptionCategoryListPageModel.class);
	}
	/**
	 * loads the exception categories of the selected organization and its parent organizations
	 */
	private boolean loadExceptionCategories()
	{
		try{
			// One query covers the selected organization and all its parents, so inherited
			// categories appear alongside its own.
			m_exceptionCategoryList = ExceptionCategoryModelHandler.getExceptionCategories(m_context, OrganizationModelHandler.getSelfAndParentsOrganizationIDs(m_context, getSelectedIDObject()));
			if (m_exceptionCategoryList != null && m_exceptionCategoryList.size() > 0){
				// get the owner org names (get unique OrgIDs so we don't have to hit the db several times for the same org).
				HashSet orgIds = new HashSet(m_exceptionCategoryList.size());
				Iterator it = m_exceptionCategoryList.iterator();
				while(it.hasNext()){
					RTAAExceptionCategory exceptionCategory = (RTAAExceptionCategory) it.next();
					if (!orgIds.contains(exceptionCategory.getOrganizationID()))
						orgIds.add(exceptionCategory.getOrganizationID());
				}
				// One lookup for all distinct owner IDs; for example, three categories owned by
				// two organizations produce a set of two IDs.
				m_orgMap = OrganizationModelHandler.buildOrganizationMap(m_context, orgIds);
			}
			// An empty result still counts as success and leaves m_orgMap null, which is harmless
			// because the row loop then has nothing to iterate.
			return true;
		}catch(Exception ex){
			handleUnableToLoadDataError(log, ex);
			return false;
		}
	}

    @Override
    protected void initList() {
        super.initList();

  		TableHeaderPC header = m_list.getHeader();
  		// The owner column is added with sortable false, so only name and description can be
  		// sorted, and the list opens sorted by name.
  		header.setPartialSortable(true);
  		header.setDefaultSortColumn(NAME_SORT);
  		header.addColumnHeaderData(NAME_SORT, i18n(m_uifBundle, "NAME"),true);
  		header.addColumnHeaderData(DESCRIPTION_SORT, i18n(m_uifBundle,"DESCRIPTION"),true);
  		header.addColumnHeaderData(OWNER_ORG_SORT, i18n(m_bbmBundle,"GENERIC_TABLE_HEADER_OWNER_ORG"),false);
  		m_list.setIsAutoSortEnabled(true);
  		// Only one row can be selected at a time.
  		m_list.setMultiRowSelectable(false);
    }
	protected void initToolbar()
	{
	    String addLabel = "Create New Category";
        String editLabel = "Edit category";
        String delLabel = "Delete Category";
        useDefaultToolbar(false, addLabel, editLabel, delLabel);
	}
	protected void createListModel()
	{

		// Leaves the list model unset when loading fails; loadExceptionCategories has already
		// reported the error.
		if (!loadExceptionCategories())
			return;  // unable to load categories.

		ArrayList listModel = new ArrayList();
		RTAAExceptionCategory exceptionCategory = null;
		DefaultMultiColumnNodeData row_data = null;
		String rowID = null;
		Iterator it = m_exceptionCategoryList.iterator();
		while(it.hasNext()){
			exceptionCategory = (RTAAExceptionCategory) it.next();
			rowID = exceptionCategory.getID().toString(); //Uniquely identifies the rows of the list UI
			row_data = new DefaultMultiColumnNodeData(rowID);
			// Column values must follow the header order set in initList: name, description, owner
			// organization.
			row_data.add(exceptionCategory.getName());
			row_data.add(exceptionCategory.getDescription());
			row_data.add(m_orgMap.get(exceptionCategory.getOrganizationID()));
			// Stores isRowEditable's answer for the owning organization as a node attribute named
			// isEditable on each row.
			row_data.getNodeAttributes().put("isEditable", isRowEditable(exceptionCategory.getOrganizationID()));
			listModel.add(row_data);

			// Once a match replaces m_selectedRowOrgID with that row's organization ID, the check
			// fails for the remaining rows, so only the first selected row found is restored.
			if (OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID)){
				// If org ID was unreasonable then it wasn't set when reloading the page
				// update selected row ID and its org ID
				if (isRowSelected(exceptionCategory.getID())){
					m_list.addSelectedRowID(rowID);
					m_selectedRowOrgID = exceptionCategory.getOrganizationID();
				}
			}
		}
		m_list.setListModel(listModel);
	}
	protected boolean isSortSupported() {
	    return true;
	}
	public ID[] getSelectedHolidayIDs()
	{
		// Returns the raw action-ID array, which can be null when no IDs were posted.
		return m_performActionOnIDs;
	}
	/**
	 * Returns the entity type. Used within the text for the buttons
	 */
	protected String getTitleEntityType()
	{
		return "Exception Categories";
	}
	protected boolean isAuthorizedToView(ID orgID)
	{
		// View and configure checks test the given privilege against the scope derived from orgID
		// rather than from the selected organization.
		return m_context.getUser().isAuthorized("CORE.VIEWHOLIDAYS", OrganizationScopeManagerProxy.getScopeID(orgID));
	}
	protected boolean isAuthorizedToConfigure(ID orgID)
	{
		return m_context.getUser().isAuthorized("CORE.CONFIGUREHOLIDAYS", OrganizationScopeManagerProxy.getScopeID(orgID));
	}
	@Override
	protected String getNotAuthorizedToViewMsg()
	{
			return MessageFormat.format(i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG"),
					i18n(m_bbmBundle, "BBM_ORG_GEN_HOLIDAYS"));
	}
	/**
	 * Gets the action used in the form tag.
	 */
	public String getFormAction()
	{
		return "org_exceptioncategory";
	}
}
