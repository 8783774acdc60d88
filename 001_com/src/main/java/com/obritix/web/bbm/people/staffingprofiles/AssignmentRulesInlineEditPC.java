/*
 * Renders the editable list of assignment rules attached to one or more employee templates. An
 * optional toolbar has an add button that opens the assignment-rule popup and a remove button that
 * deletes rows. The constructor stores the map from rule ID to templates and the template list,
 * then calls extractParameters, which builds the rows and header once. Rows are fetched by rule ID
 * from the work-rule manager, and a rule not held by every template gets an asterisk.
 * getJavaScriptInitCode binds the toolbar to the list on the client, and setName keeps the toolbar
 * name in step with the list name.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Inline edit list for Assignment Rules.
 */
public class AssignmentRulesInlineEditPC extends InsertableMultiColListPC
{
    private static final long serialVersionUID = 1L;

    private ResourceBundle m_bundle;

    public static final String POPUP_ID
    = "POPUP_ASSIGNMENTRULE";

    public static final String POPUP_ARGS =
        "otExtensionIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs";

    private ToolbarTextButton addButton;
    private HashMap<ID, HashSet<EmployeeTemplate>> m_ComplexWorkRules;
    private ArrayList<EmployeeTemplate> m_empTemplates;
// -------------------------------------------------------------------------------
// Lifecycle methods.
// -------------------------------------------------------------------------------
	//complexWorkRules maps an assignment rule ID to its employee templates
	public AssignmentRulesInlineEditPC( RequestContext context,
							   String name, ArrayList<EmployeeTemplate> empTemplates,
							   HashMap<ID, HashSet<EmployeeTemplate>> complexWorkRules, boolean isByOrg, ID ownerID)
	{
		super(context);
		// No toolbar exists yet at this point, so the setName override only renames the list.
		setName(name);

		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

		// Registers the popup under POPUP_ID with the staffing-profile popup form action; the add
		// button opens it through the same POPUP_ID.
		addPopupArgs(POPUP_ID, "staffingprofile_assignmentrule_list_popup", "", POPUP_ARGS, "1000,600,ctr,ctr",true,1);

		// Add a toolbar
		if(ownerID != null)
		{
			// Without an owner there is no toolbar, so getJavaScriptInitCode skips the toolbar
			// binding and no add or remove buttons are shown.
			ToolbarPC toolbar = new ToolbarPC(m_context);
			toolbar.setName(getToolbarName());
			addButton = toolbar.createPopupWindowButton(POPUP_ID,
					m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle","TOOLBAR_ADD"),
					true);

			// These attributes carry the owner, grouping and selection-mode values that the popup
			// receives as its arguments.
			addButton.setAttribute("ownerID", ownerID.toString());
			addButton.setAttribute("isByOrg", String.valueOf(isByOrg));
			addButton.setAttribute("isSelectionPopup", String.valueOf(true));
			addButton.setAttribute("onClick",getFilterJSForAddButton( getName(), toolbar.getName(), POPUP_ID));

			toolbar.addToolbarElement(addButton);

			// The name removeAssignmentRule must match the one used in getJavaScriptInitCode,
			// which ties this button's enabled state to the rows' isDeleteable attribute.
			ToolbarTextButton removeButton = new ToolbarTextButton( toolbar, "removeAssignmentRule",
			m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"),
			"REMOVE_ROW_BUTTON_ACTION", 3, false);

			toolbar.addToolbarElement(removeButton);
			setToolbar(toolbar);
		}


		// Initialize model data here
		m_ComplexWorkRules = complexWorkRules;
		m_empTemplates = empTemplates;
		setIsBorderEnabled( true );
		// Runs only after both fields are assigned, because extractParameters builds the rows from
		// them.
		extractParameters(m_context.getRequest());

		if (m_ComplexWorkRules != null && m_ComplexWorkRules.size() > 0)
		{
            ArrayList<ID> idList = new ArrayList<ID>();
            for (ID id: m_ComplexWorkRules.keySet())
            {
                idList.add(id);
            }

			// Row IDs are the map keys joined by commas, in the map's iteration order.
			setRowIDs(StringUtil.createDelimitedString(idList, ","));
		}
	}

    @Override
    public String getJavaScriptInitCode()
    {
		StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());

		if(getToolbar() != null)
		{
			js.append("\n").append(getName()).
			   append(".setToolbar(").
			   append(getToolbar().getName()).
			   append(");");

			// The remove button's enabled state follows each row's isDeleteable attribute, which
			// setRowAttributes always sets to true.
			js.append("\n").append(getName()).
			   append(".addButtonEnableAttribute('isDeleteable', " +
						"'removeAssignmentRule');\n");
		}

		return js.toString();
	}

    //keep the toolbar name and its add button in step with the list name
	@Override
    public void setName(String name)
	{
		super.setName(name);
		// During construction the toolbar does not exist yet; on later renames the toolbar name
		// and the add button's onClick are rebuilt from the new list name.
		ToolbarPC toolbar = getToolbar();
		if(toolbar != null)
		{
			toolbar.setName(getToolbarName());
			addButton.setAttribute("onClick", toolbar.getName() + ".onSelect('" + POPUP_ID + "', this);");
		}
	}
	private String getToolbarName()
	{
		return getName() + "__toolbar";
	}
    private boolean isHeaderInited = false;
    private void initHeader()
	{
        if(isHeaderInited)
        {
            return;
        }
        // The flag is set before the header is built, so a repeated call returns at once.
        isHeaderInited = true;
		TableHeaderPC header = getHeader();
		m_context.getLocalizer();

		header.addColumnHeaderData("Name", i18n(m_bundle, "FS_STAFFING_PROFILES_SKILL_NAME"));
	}

    private boolean isRowsInited = false;
	private void initRows()
	{
        if(isRowsInited)
        {
            return;
        }
        isRowsInited = true;

        Collection<MultiColumnNodeData> rows = super.getListModel();

        Collection<ComplexWorkRule> rules;
        try
        {
            ArrayList<ID> list = new ArrayList<ID>();
            // Rules are fetched by the map's keys, and rows follow the order the manager returns
            // them in; getNodeData does not use the index it is passed.
            list.addAll(m_ComplexWorkRules.keySet());
            rules = WfmManagerFactory.getWorkRuleManager().
														getComplexWorkRulesByIDs(list);
            int i = 0;
            for (ComplexWorkRule rule : rules)
            {
    			DefaultMultiColumnNodeData nodeData = getNodeData(rule,m_ComplexWorkRules.get(rule.getID()),i++);
                rows.add(nodeData);
            }

        }
        catch(Exception e)
        {
            // Any failure is logged at debug level and leaves the list without rows.
            log.debug("cant get WorkRule Manager");
        }
	}

    protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, ComplexWorkRule rule)
    {
        // Mark rules that are not common to all edited templates
        if( !rule.isMultiEditCommon())
            mcnd.setNodeAttribute("notMultiEditCommon", String.valueOf(true));
        // Every row is marked deleteable; only rules that are not multi-edit common also get the
        // extra marker.
        mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
    }


    /*
     * Get the inline row HTML for a single rule
     */
    public String getRowHtml(ComplexWorkRule rule)
    {
        StringBuffer html = new StringBuffer();
        // No template set is passed, so the name is shown without an asterisk, and the row is
        // rendered at index 0.
        super.appendHtmlRowData(html, getNodeData(rule, null, 0), 0, 0);

        return html.toString();
    }

    protected DefaultMultiColumnNodeData getNodeData(ComplexWorkRule rule, HashSet<EmployeeTemplate> employeeTemplates, int index)
    {
        DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(rule.getID());
        if(employeeTemplates != null)
        {
            // Only counts are compared. Example: when editing 3 templates, a rule that belongs to
            // 2 of them is shown as "*Name", and one that belongs to all 3 is shown with its plain
            // name.
            boolean isMultiEdit = employeeTemplates.size() == m_empTemplates.size();
            if(!isMultiEdit)
                nodeData.add("*"+rule.getName());
            else
                nodeData.add(rule.getName());
        }
        else
            nodeData.add(rule.getName());

        setRowAttributes(nodeData, rule);
        return nodeData;
    }

    private boolean isExtracted = false;
    @Override
    public boolean extractParameters(HttpServletRequest request)
    {
        // May be called more than once; only extract the first time
        if(isExtracted)
        {
            return true;
        }
        isExtracted = true;

		// The superclass extraction runs first, then the rows and the header are built; the flag
		// makes later calls return true without repeating any of it.
		boolean retVal = super.extractParameters(request);
        initRows();
        initHeader();
		return retVal;
	}



}
