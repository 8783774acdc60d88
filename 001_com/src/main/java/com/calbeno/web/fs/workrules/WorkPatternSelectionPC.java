/*
 * Displays a work pattern selection list with row numbers, an add button and a per-name info
 * button. It delegates validation, naming, HTML, parameter extraction and JavaScript to an inner
 * dynamic multi-column list. setData must be called before initForDisplay, because initForDisplay
 * calls toString on the selected organization ID and looks that organization up in the map; both
 * throw NullPointerException if data is missing. initForDisplay builds a five-column header and
 * matching rows, adds a toolbar button for the selection popup and registers an info popup. After
 * extractParameters, getExtractedWorkPatternIDs returns the row IDs read from the request.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListWithToolbarPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class WorkPatternSelectionPC extends PageComponent
{
    /**
     * The two overrides only call super, but declaring them in this same-package nested class lets
     * the enclosing component call initJSVariables and getJSVariableMap on pc_list.
     */
    private static class MyDynamicMultiColListPC extends DynamicMultiColListWithToolbarPC
    {
        // constructor
        public MyDynamicMultiColListPC(RequestContext context)
        {
            super(context);
            // jQuery is required because the info button script built in getInfoButtonPopupJS
            // calls jQuery(this).attr.
            addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        }

        @Override
        protected void initJSVariables()
        {
            super.initJSVariables();
        }

        @Override
        protected Map getJSVariableMap()
        {
            return super.getJSVariableMap();
        }

    }

    private ID data_selectedOrgID = null;
    private List<ShiftPattern> data_workPatterns = new ArrayList<ShiftPattern>();
    private MyDynamicMultiColListPC pc_list;
    private Map<ID, EmployeeType> data_employeeTypeMap = new HashMap<ID, EmployeeType>();
    private Map<ID, Organization> data_orgMap = new HashMap<ID, Organization>();

    public WorkPatternSelectionPC(RequestContext context, String name)
    {
        super(context);
        pc_list = new MyDynamicMultiColListPC(context);
        pc_list.setName(name);
        // The list's own create button is hidden; adding patterns goes through the toolbar popup
        // button set up in initForDisplay.
        pc_list.setIsCreateButtonShown(false);
    }

    public boolean validate()
    {
        return pc_list.validate();
    }

    public String getRequiredHTML()
    {
        return pc_list.getRequiredHTML();
    }

    public void setEnabled(boolean enabled)
    {
        pc_list.setEnabled(enabled);
    }

    public void setVisible(boolean visible)
    {
        pc_list.setVisible(visible);
    }

    public void setData(ID selectedOrgID, Collection<ShiftPattern> workPatterns,
                        Map<ID, EmployeeType> employeeTypeMap, Map<ID, Organization> orgMap)
    {
        data_selectedOrgID = selectedOrgID;
        // Patterns and maps are appended and merged, not replaced, so repeated calls accumulate
        // rows; passing a null collection or map throws NullPointerException.
        data_workPatterns.addAll(workPatterns);
        data_employeeTypeMap.putAll(employeeTypeMap);
        data_orgMap.putAll(orgMap);
    }

    @Override
    protected void initJSVariables()
    {
        super.initJSVariables();
        pc_list.initJSVariables();
    }

    @Override
    protected Map getJSVariableMap()
    {
        Map retVal = new HashMap();
        retVal.putAll(super.getJSVariableMap());
        // The list's entries are added second, so they overwrite the component's own entries when
        // keys collide.
        retVal.putAll(pc_list.getJSVariableMap());

        return retVal;
    }

    public void initValidators()
    {
        pc_list.initValidators();
    }

    @Override
    public void setName(String name)
    {
        pc_list.setName(name);
    }

    @Override
    public String getName()
    {
        return pc_list.getName();
    }

    @Override
    public Collection<String> getRequireJavaScriptFiles()
    {
        // The component's files come before the list's, and duplicates are kept.
        LinkedList<String> files = new LinkedList<String>();
        files.addAll(super.getRequireJavaScriptFiles());
        files.addAll(pc_list.getRequireJavaScriptFiles());
        return files;
    }

    @Override
    public void initForDisplay()
    {
        super.initForDisplay();
        // The header runs before the rows: it sets the five-field template node data, and each row
        // adds its five values in the same order.
        initHeader();
        initRows();

        // row numbers
        pc_list.getDynamicMultiColList().setIsRowNumberEnabled(true);

        //setup add button
        ToolbarPC toolbar = pc_list.getToolbar();
        ToolbarTextButton addButton = toolbar.createPopupWindowButton("POPUP_WorkPatternSelection",
                                                                      m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"),
                                                                      true);

        toolbar.addToolbarElement(addButton);
        // These attribute names match the argument list "parentTable,orgID" registered for the
        // selection popup just below.
        addButton.setAttribute("parentTable", pc_list.getDynamicMultiColList().getName());
        addButton.setAttribute("orgID", data_selectedOrgID.toString());
        addPopupArgs("POPUP_WorkPatternSelection", "workpattern_selection_popup", "", "parentTable,orgID", "1000,600,ctr,ctr", true, 1);

        // setup info popup
        addPopupArgs("POPUP_WORKPATTERN", "workpattern_list_popup", "",
                     "schedulingPeriodID,viewStartDate,viewEndDate,isInfoPopup,optimizationTargetTimeZoneID,timeZoneEffectiveDate,selectedIDs", "1000,600,ctr,ctr", false, 1);

        // The inner list is initialized last, after its header, rows and toolbar have been
        // configured.
        pc_list.initForDisplay();
    }

    private String getInfoButtonPopupJS()
    {
        // The selected organization must be present in the org map; otherwise getTimeZone is
        // called on null.
        TimeZone tz = data_orgMap.get(data_selectedOrgID).getTimeZone();

        StringBuffer js = new StringBuffer();
        // When clicked, the script sets selectedIDs to the client-side list's row IDs joined with
        // commas, then opens the info popup through the header's onSelect.
        js.append("jQuery(this).attr('").append("selectedIDs").append("',").append(pc_list.getDynamicMultiColList().getName()).append(".getRowIDs().join());");
        js.append("jQuery(this).attr('").append("isInfoPopup").append("', 'true');");
        js.append("jQuery(this).attr('").append("optimizationTargetTimeZoneID").append("', '").append(tz.getID()).append("');");
        // The millisecond timestamp is the server time when the header is built, fixed into the
        // script, not the time of the click.
        js.append("jQuery(this).attr('").append("timeZoneEffectiveDate").append("', ").append(System.currentTimeMillis()).append(");");
        js.append(pc_list.getDynamicMultiColList().getHeader().getName()).append(".onSelect('").append("POPUP_WORKPATTERN").append("', this);");

        return js.toString();
    }

    private void initHeader()
    {
        TableHeaderPC header = pc_list.getDynamicMultiColList().getHeader();

        // The headers are reset before columns are added, so calling initForDisplay again does not
        // duplicate columns.
        header.setHeaders(new ArrayList<>());

        Localizer localizer = m_context.getLocalizer();
        DefaultHeaderData dhd = new DefaultHeaderData("FS_NAME",
                                                      localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_NAME"));
        dhd.addImageButton(ImageFileID.TOOLTIP_BUTTON,
                           m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_WORK_PATTERN_DETAILS"),
                           getInfoButtonPopupJS());

        // Only the name column is made non-sortable explicitly; it also carries the info image
        // button.
        dhd.setSortable(false);
        header.addColumnHeaderData(dhd);
        header.addColumnHeaderData("FS_CONSISTENCY_TOLERANCE",
                                   localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CONSISTENCY_TOLERANCE"),
                                   true);
        header.addColumnHeaderData("FS_EMPLOYEE_TYPE",
                                   localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EMPLOYEE_TYPE"), true);
        header.addColumnHeaderData("FS_SHIFT_ORG_SELECTOR",
                                   localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_ORG_SELECTOR"), true);
        header.addColumnHeaderData("LIST_HEADER_DESCRIPTION",
                                   localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "LIST_HEADER_DESCRIPTION"), true);

        // setup node data to contain the five column data elements
        DefaultMultiColumnNodeData nd = new DefaultMultiColumnNodeData();
        nd.add("Name");
        nd.add("ConsistencyTolerance");
        nd.add("EmployeeType");
        nd.add("Organization");
        nd.add("Description");
        pc_list.getDynamicMultiColList().setTemplateNodeData(nd);
    }

    private void initRows()
    {
        List<MultiColumnNodeData> rows = pc_list.getDynamicMultiColList().getListModel();
        // The existing list model is cleared in place and refilled, then set back on the list.
        rows.clear();

        if (data_workPatterns != null)
        {
            for (ShiftPattern shiftPattern : data_workPatterns)
            {
                DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData(shiftPattern.getID());
                // A pattern with a deleted-on date shows its name followed by the localized
                // deleted label in parentheses.
                if (shiftPattern.getDeletedOnDate() != null)
                {
                    rowData.add(shiftPattern.getName() + " (" + getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_TRAINING_STATUS_DELETED") + ")");
                }
                else
                {
                    rowData.add(shiftPattern.getName());
                }

                rowData.add(m_localizer.formatDurationInMins(shiftPattern.getConsistentStartsTolerance()));

                EmployeeType et = data_employeeTypeMap.get(shiftPattern.getEmployeeTypeID());
                // A pattern whose employee type is missing from the map shows an empty cell.
                rowData.add(et == null ? "" : et.getDescription());

                ID orgID = shiftPattern.getOrganizationID();
                Organization org = null;
                // A pattern without an organization ID shows the localized "LOCAL" label. An ID
                // that is missing from the org map makes org null, and getName then throws.
                if (orgID != null)
                {
                    org = data_orgMap.get(shiftPattern.getOrganizationID());
                    rowData.add(org.getName());
                }
                else
                {
                    rowData.add(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL"));
                }
                rowData.add(shiftPattern.getDescription());

                rows.add(rowData);
            }
        }
        pc_list.getDynamicMultiColList().setListModel(rows);
    }

    @Override
    public boolean extractParameters(HttpServletRequest request)
    {
        return pc_list.extractParameters(request);
    }

    public String getJavaScriptInitCode()
    {
        return pc_list.getJavaScriptInitCode();
    }

    @Override
    public String getHtmlDisplay()
    {
        return pc_list.getHtmlDisplay();
    }

    public List<ID> getExtractedWorkPatternIDs()
    {
        // These are the row IDs the inner list read in extractParameters, so that call must come
        // first.
        return pc_list.getDynamicMultiColList().getExtractedRowIDs();
    }
}
