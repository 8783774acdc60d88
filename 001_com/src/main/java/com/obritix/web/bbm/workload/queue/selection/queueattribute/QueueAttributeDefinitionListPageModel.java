/*
 * Builds the sortable list page of queue attribute definitions for one organization. The page
 * switches into a user-defined-field mode when the request path or screen name matches the UDF
 * constants. The constructor settles the organization, and createListModel loads its definitions
 * through QueueAttributeDefinitionModelHandler after a view-permission check. It then builds one
 * row per definition with name, description, organization and type name. Edit, delete and copy
 * flags on each row depend on the configure permission and on whether the definition belongs to
 * the selected organization. Type names are fetched once per page and cached in m_typeNameMap.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.config.Screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class QueueAttributeDefinitionListPageModel extends OrgWorkpaneListPageModel {

	/**
	 * Passed to handleUnableToLoadDataError whenever loading or building the list fails.
	 */
	private static final Category log = Log.initCategory(QueueAttributeDefinitionListPageModel.class
			.getName());

    /**
     * Serves both as the request path info that turns on UDF mode in isInUDFMode and as the form
     * action returned in that mode.
     */
    private static final String UDF_PATH = "udf_def";
    private static final String UDF_SCREEN_NAME = "UDF_DEF_LIST";

    /**
     * Column keys registered with the table header; setSortColumn only accepts keys of this
     * word-character form.
     */
    private static final String LIST_NAME_SORT = "LIST_NAME_SORT";
    private static final String LIST_DESCRIPTION_SORT = "LIST_DESCRIPTION_SORT";
    private static final String LIST_MEDIA_TITLE_SORT = "LIST_MEDIA_TITLE_SORT";
    private static final String LIST_TYPE_TITLE_SORT = "LIST_TYPE_TITLE_SORT";
    private static final String LIST_MAPPING_TITLE_SORT = "LIST_MAPPING_TITLE_SORT";
    private static final String LIST_ORGANIZATION_SORT = "LIST_ORGANIZATION_SORT";

    public static final String CAN_CONFIGURE = "CAN_CONFIGURE";

    /**
     * Stays true unless loadQueueAttributeDefinition finds the user may not view the organization;
     * once false, isAuth is false in createListModel and initToolbar.
     */
    private boolean m_bIsScoped = true;
    
    /**
     * Fixed at construction; it picks the module to load, the title, the form action, the
     * configure privilege and the asterisk marking.
     */
    private boolean m_bIsInUDFMode = false; 

	/**
	 * Filled by loadQueueAttributeDefinition; it stays unset when loading is refused or fails, and
	 * createListModel then returns before touching it.
	 */
	private Collection m_queueAttributeDefinition;
	
	/**
	 * Starts as the immutable empty map so the first getTypeMappingStr call triggers
	 * loadAttributeTypes, which swaps in a writable Hashtable.
	 */
	private Map m_typeNameMap = Collections.emptyMap();

	ID m_selectedOrgID = null;


	public QueueAttributeDefinitionListPageModel(RequestContext context) {
		super(context);
		
        // The organization is taken from the base class selection first, then from the
        // organization selected in the context, then from the fixed ID below.
        m_selectedOrgID = getSelectedIDObject();
        
        if(m_selectedOrgID == null)
		    if(OrganizationUtil.getSelectedOrganizationID(m_context)!= null)
		    	m_selectedOrgID = new ID(OrganizationUtil.getSelectedOrganizationID(m_context));
		    else
                // fallback organization when none is selected
		    	m_selectedOrgID = new ID(-3002);
	
		// Writes the resolved ID back so the base class selection matches m_selectedOrgID.
		setSelectedID(m_selectedOrgID.toString());
		
		this.setName("queueAttributeDefList");
        // Must run after super(context) because it reads the request and screen from m_context.
        m_bIsInUDFMode = isInUDFMode();
	}

	public static PageModel getInstance(RequestContext context) {
		return getInstance(context, QueueAttributeDefinitionListPageModel.class);
	}

	private boolean loadQueueAttributeDefinition() {
		try {
			// On refusal it adds a message, clears m_bIsScoped and returns false, so
			// createListModel builds no rows.
			if (!m_context.getUser().isAuthorized(
					"CORE.VIEWORGANIZATION",
					new ScopeID(m_selectedOrgID, (short) 2))) {
				addPageMessage(0, getNotAuthorizedToViewMsg());
				m_bIsScoped = false;
				return false;
			}
			// UDF mode loads the employee user-defined-field module; otherwise the two-argument
			// overload uses the default module ID.
			if(this.m_bIsInUDFMode)
			{
				m_queueAttributeDefinition = (Collection) new QueueAttributeDefinitionModelHandler()
						.getQueueAttributeDefinitions(m_context, m_selectedOrgID, QueueAttributeDefintion.EMP_USER_DEFFINED_FIELD_MODULE);
				return true;
			}
			m_queueAttributeDefinition = (Collection) new QueueAttributeDefinitionModelHandler()
			.getQueueAttributeDefinitions(m_context, m_selectedOrgID);
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
			return false;
		}
		return true;
	}

	protected void initList() {
		super.initList();

		TableHeaderPC header = m_list.getHeader();
		header.setSortable(true);

		// Column order must match the order of row_data.add calls in createListModel: name,
		// description, organization, type.
		header.addColumnHeaderData(LIST_NAME_SORT, i18n(m_common_bundle, "LIST_HEADER_NAME"),
				true);
		header.addColumnHeaderData(LIST_DESCRIPTION_SORT, i18n(m_common_bundle,
				"LIST_HEADER_DESCRIPTION"), false);
		
		header.addColumnHeaderData(LIST_ORGANIZATION_SORT, i18n(m_bbmBundle,
			"CAMPAIGN_ORG_PAGE_TITLE"), true);
		
		header.addColumnHeaderData(LIST_TYPE_TITLE_SORT, i18n(m_bbmBundle,
				"QUEUE_LABEL_TYPE"), true);


		m_list.setIsAutoSortEnabled(true);
		m_list.setMultiRowSelectable(false);

		header.setDefaultSortColumn(getDefaultSortColumn());
	}

	public void setSortColumn(String column) {
		// only plain word characters are accepted as a sort column
		if (column.matches("^\\w+$"))
			super.setSortColumn(column);
	}

	protected String getDefaultSortColumn() {
		return LIST_NAME_SORT;
	}

	protected void createListModel() {

// Nothing is built if permission is refused or loading fails; the error is already reported by
// then.
if( ! loadQueueAttributeDefinition())
			return;

		try {
			// Computed once and applied to every row.
			boolean isAuth = (m_bIsScoped &&
		isAuthorizedToConfigure()
			);
			ArrayList listModel = new ArrayList();

            boolean specialUDFsDisplayed = false;
			for (Iterator it = m_queueAttributeDefinition.iterator(); it.hasNext();) {

				QueueAttributeDefintion queue = (QueueAttributeDefintion) it.next();
                String dispName = queue.getName();

                // In UDF mode, IDs 0 through 10 get a trailing asterisk, e.g. ID 3 named "Region"
                // shows as "Region*", and a footnote is added after the loop.
                if(m_bIsInUDFMode && QueueAttributeDefinitionModelHandler.SPECIAL_UDF_IDS.contains(queue.getID().toInt()))
                {
                    dispName += "*";
                    specialUDFsDisplayed = true;
                }

				String rowID = queue.getID().toString();

				DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);

				row_data.add(dispName);
				row_data.add(queue.getDescription());
				row_data.add(queue.getOrganizationName());
				// Yields null for a type ID that the attribute type list does not contain.
				row_data.add( getTypeMappingStr(queue.getType()));

				HashMap rowAttributes = row_data.getNodeAttributes();

				// Definitions owned by another organization stay read-only even for users who may
				// configure.
				if (isAuth && (m_selectedOrgID.equals(queue.getOrganizationID()))) {
					rowAttributes.put("isEditable", "true");
					rowAttributes.put("isDeleteable", "true");
					rowAttributes.put("isCopyable", "true");
				} else {
					rowAttributes.put("isEditable", "false");
					rowAttributes.put("isDeleteable", "false");
					rowAttributes.put("isCopyable", "false");
				}
				// Holds the plain name without the asterisk added for display.
				rowAttributes.put("itemName", queue.getName());

				listModel.add(row_data);

				// Only while m_selectedRowOrgID still holds the UNREASONABLE_ORG_ID sentinel;
				// recording the row's organization stops any later row from also being selected.
				if (OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID)
						&& isRowSelected(queue.getID())) {
					m_list.addSelectedRowID(rowID);
					m_selectedRowOrgID = queue.getOrganizationID();
				}
			}

            if(specialUDFsDisplayed)
                addPageMessage(0, "* = " + i18n(m_bbmBundle, "UDF_SPECIAL_FIELDS_MSG"));

			m_list.setListModel(listModel);

		} catch (Exception e) {
			e.printStackTrace();
			handleUnableToLoadDataError(log, e);
		}
	}

	protected String getTitleEntityType() {
        if(this.m_bIsInUDFMode)
            return i18n( m_bbmBundle, "UDF_DEFINITION_FORM_TITLE" );

		// Non-UDF title inserts the verticalized "QUEUE" term into the header text.
		Object[] args = new Object[] { 
				m_context.getSystemManagerFactory().getVerticalizationManager()
				.getVerticalizedString(m_context, "QUEUE")};
				return m_localizer.i18n(m_bbmBundle,
						"QUEUE_ATTRIBUTE_DEFINITION_HEADER", args);
		}

	public String getFormAction() {
        if(m_bIsInUDFMode)
            return UDF_PATH;
		return "queue_attribute_definition";
	}

	protected void initToolbar() { 

		Object args[] = new Object[] { m_context.getSystemManagerFactory()
		.getVerticalizationManager().getVerticalizedString(m_context,
			"QUEUESMALL") };

		String addLabel = m_toolbar.i18nCore("TOOLBAR_CREATE");
		String editLabel = m_toolbar.i18nCore("TOOLBAR_EDIT");
		String deleteLabel = m_toolbar.i18nCore("TOOLBAR_DELETE");

		// Add needs only the configure right; edit and delete also need a target from
		// getPerformActionOnID.
		boolean isAuth = (m_bIsScoped && isAuthorizedToConfigure());

		boolean isBtnEnabled = isAuth && (!StringUtil.isEmpty(getPerformActionOnID()));

		m_toolbar.addSubmitTextButton("ADD_ACTION", addLabel, isAuth);
		m_toolbar.addSubmitTextButton("EDIT_ACTION", editLabel, isBtnEnabled);
		m_toolbar.addDeleteTextButton("DELETE_ACTION", deleteLabel, isBtnEnabled);

	}

	public ID[] getSelectedQueueIDs() {
		return m_performActionOnIDs;
	}



	/**
	 * If the service returns no types, the map stays empty and every call reloads.
	 */
	private String getTypeMappingStr( ID typeID ) throws Exception {
		if( m_typeNameMap.isEmpty() )
			loadAttributeTypes();

		return (String)m_typeNameMap.get( typeID );
	}

	private void loadAttributeTypes() throws Exception {
		
		// Hashtable rejects null keys and values, so a type with a null ID or name throws
		// NullPointerException.
		m_typeNameMap = new Hashtable();
		
		Collection qAttrTypes = new QueueAttributeDefinitionModelHandler()
				.getQueueAttributeTypes(m_context);
		Iterator iter = qAttrTypes.iterator();
		while (iter.hasNext()) {
			QueueAttributeType obj = (QueueAttributeType) iter.next();
			m_typeNameMap.put( obj.getID(), obj.getName() );
		}
	}

	/**
	 * Tests UI privileges
	 */
	protected boolean isAuthorizedToConfigure() {
        // UDF mode checks the organization-configure privilege scoped to the selected ID;
        // otherwise the unscoped FS.CONFIGUREQUEUES privilege decides.
        if(this.m_bIsInUDFMode)
        {
            ScopeID orgScopeID = OrganizationScopeManagerProxy.getScopeID( this.getSelectedIDObject() );
            return m_context.getUser().isAuthorized( PrivilegeKeys.CORE_CONFIGUREORGANIZATION_ID, orgScopeID );
        }
        else
		    return m_context.getUser().isAuthorized( "FS.CONFIGUREQUEUES" );
	}

	public void setSelectedOrgID(String id) {
		m_selectedOrgID = new ID(id);
	}

	public void deleteQueueAttributeDefinition(ID id) {
		try {
			new QueueAttributeDefinitionModelHandler().deleteQueueAttributeDefinition(m_context,
					id);
		} catch (Exception e) {
			// The exception is not rethrown; a level 2 page message carrying the page title text
			// is shown instead, and the UDF title replaces it in UDF mode.
			Object[] args = new Object[] { m_context.getSystemManagerFactory()
			.getVerticalizationManager().getVerticalizedString(m_context,
				"QUEUE") };
			String message = m_localizer.i18n(m_bbmBundle,
					"QUEUE_ATTRIBUTE_DEFINITION_HEADER", args);
            if(this.m_bIsInUDFMode)
            {
                message = m_localizer.i18n(m_bbmBundle, "UDF_DEFINITION_FORM_TITLE" );
            }

			addPageMessage(2, message);
			e.printStackTrace();
		}
	}

    /**
     * A null path info fails the first test, and a missing screen counts as an empty name, so
     * either match alone enables UDF mode.
     */
    private boolean isInUDFMode() {
		HttpServletRequest aRequest = m_context.getRequest();
        String pathInfo =  aRequest.getPathInfo();
        Screen screen = m_context.getScreen();
        String screenName = screen == null ? "" : screen.getName();
        return UDF_PATH.equals(pathInfo) || UDF_SCREEN_NAME.equals(screenName);
    }
	
}
