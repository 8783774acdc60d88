/*
 * Shows a bordered, sortable list of shift overtime extensions and tracks the user's additions,
 * removals and start-time changes. Each row holds the extension name and a start-time dropdown.
 * The constructor copies the caller's extension-to-start-times map and builds a toolbar: its add
 * button opens a selection popup and its remove button deletes rows. It then calls
 * extractParameters at once, which applies the request's removed and added row IDs to the map and
 * builds the header and rows. While a row is built, its dropdown reads its own request value and
 * may narrow the map entry or record a change, which callers read through the two getters.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern.StartTime;
import com.calbeno.web.fs.widgets.StartTimeDDPC;
import com.fenlevo.web.uif.jsp.HtmlDel;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class OTExtensionInlineEditPC extends InsertableMultiColListPC {
    private static final long serialVersionUID = 1L;
    /**
     * Extensions whose dropdown reported an edit, mapped to the first selected start time. It is
     * filled only while rows are built in getStartTimeDDPC.
     */
    private HashMap<ShiftOTExtension, StartTime> modifiedOTExtensions = new HashMap<ShiftOTExtension, StartTime>();
    /**
     * Working copy of the constructor's map, so the caller's map is left as it was. Removals,
     * additions and dropdown selections all write here, and each key becomes one row.
     */
    private HashMap<ShiftOTExtension, Set<StartTime>> shiftOTExtensions;
    private TimeZone optimizationTargetTimeZone;
    private Date timeZoneEffectiveDate;

    public OTExtensionInlineEditPC(RequestContext context, String name, Map<ShiftOTExtension, Set<StartTime>> otExtensions,
            boolean isByOrg, ID ownerID, TimeZone optimizationTargetTimeZone, Date timeZoneEffectiveDate) {
        super(context);
        setName(name);
        shiftOTExtensions = new HashMap<ShiftOTExtension, Set<StartTime>>(otExtensions);
        this.optimizationTargetTimeZone = optimizationTargetTimeZone;
        this.timeZoneEffectiveDate = timeZoneEffectiveDate;

        ToolbarPC otExtensionToolbar = new ToolbarPC(m_context);
        otExtensionToolbar.setName("otExtensionToolbar");

        ToolbarTextButton addButton = otExtensionToolbar.createPopupWindowButton("POPUP_OT_EXTENSION",
                m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"), true);
        if (ownerID != null) {
            addButton.setAttribute("ownerID", ownerID.toString());
        }

        addButton.setAttribute("isByOrg", String.valueOf(isByOrg));
        addButton.setAttribute("isSelectionPopup", String.valueOf(true));
        // The onClick script gets this list's name, the toolbar's name and the popup key, which
        // must match the key registered with addPopupArgs below.
        addButton.setAttribute("onClick", getFilterJSForAddButton(getName(), otExtensionToolbar.getName(),
                "POPUP_OT_EXTENSION"));

        otExtensionToolbar.addToolbarElement(addButton);

        ToolbarTextButton removeButton = new ToolbarTextButton(otExtensionToolbar, "removeOTExtension",
                m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"), "REMOVE_ROW_BUTTON_ACTION", 3, false);
        otExtensionToolbar.addToolbarElement(removeButton);

        addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
        // Registers the popup under the same key that the add button and the header image button
        // use. The comma list names the arguments handed to the popup.
        addPopupArgs("POPUP_OT_EXTENSION", "otextension_list_popup", "",
                "otExtensionIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs,optimizationTargetTimeZoneID,timeZoneEffectiveDate", "1000,600,ctr,ctr", true, 1);

        // A throwaway dropdown is built only to collect the script files every row dropdown needs,
        // so they are loaded even when the list has no rows.
        StartTimeDDPC ddpc = new StartTimeDDPC(m_context, "dummy", false, false);
        for (String file : ddpc.getRequireJavaScriptFiles()) {
            addRequiredJavaScriptFile(file);
        }

        if (this.shiftOTExtensions != null) {
            HashMap<ID, ShiftOTExtension> otExtensionSIDs = ValueObjectUtil.getFieldObjectMap(1, shiftOTExtensions
                    .keySet());
            // Seeds the list with the IDs of the current map keys, joined by commas into one
            // string.
            setRowIDs(StringUtil.createDelimitedString(otExtensionSIDs.keySet(), ","));
        }
        setIsBorderEnabled(true);
        setToolbar(otExtensionToolbar);

        // Request values are applied inside the constructor, so the map, header and rows are ready
        // once it returns.
        extractParameters(m_context.getRequest());
    }

    public String getJavaScriptInitCode() {
        StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());

        if (getToolbar() != null) {
            // Binds the client list object to its toolbar and ties the remove button's enabled
            // state to the isDeleteable attribute, which setRowAttributes puts on every row.
            js.append("\n").append(getName()).append(".setToolbar(").append(getToolbar().getName()).append(");");
            js
                    .append("\n")
                    .append(getName())
                    .append(".addButtonEnableAttribute('isDeleteable', 'removeOTExtension');\n");
        }

        return js.toString();
    }

    public String getHtmlDisplay() {
        // Both calls already ran through extractParameters in the constructor, so their flags make
        // them return at once here.
        initHeader();
        initRows();

        return super.getHtmlDisplay();
    }

    private boolean isHeaderInited = false;

    private void initHeader() {
        // The flag keeps the two columns from being added twice, since extractParameters and
        // getHtmlDisplay both call this.
        if (isHeaderInited)
            return;
        isHeaderInited = true;

        TableHeaderPC header = getHeader();
        Localizer localizer = m_context.getLocalizer();
        DefaultHeaderData dhd = new DefaultHeaderData("FS_OT_EXTENSION", getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXTENSION"));
        dhd.addImageButton(getOTExtensionPopupImage(), getOTExtensionPopupCaption(), getOTExtensionPopupJS());
        dhd.setSortable(true);
        header.addColumnHeaderData(dhd);
        header.addColumnHeaderData("FS_START_TIMES", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_TIMES"));
    }

    private String getOTExtensionPopupImage() {
        return ImageFileID.TOOLTIP_BUTTON;
    }

    private String getOTExtensionPopupCaption() {
        return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_OT_EXT_DETAILS");
    }

    private String getOTExtensionPopupJS() {
        // A missing time zone becomes an empty string, and a missing effective date falls back to
        // the current time. For example, zone UTC with a date of 1000 ms ends the call with
        // 'optimizationTargetTimeZoneID,timeZoneEffectiveDate','UTC,1000').
        String optimizationTargetTimeZoneStr = optimizationTargetTimeZone != null ? optimizationTargetTimeZone.getID() : "";
        long tzDateMillis = this.timeZoneEffectiveDate != null ? this.timeZoneEffectiveDate.getTime() : (new Date()).getTime();
        return new StringBuilder().append("WorkRulesUtil.handleInfoPopup(this, ").append(getName()).append(",").append(
                getHeader().getName()).append(",'").append("POPUP_OT_EXTENSION").append("','").append("otExtensionID").append("','").append("otExtensionIDs").append(
                "','").append("optimizationTargetTimeZoneID").append(",").append("timeZoneEffectiveDate").append("','").append(optimizationTargetTimeZoneStr).append(
                ",").append(tzDateMillis).append("');").toString();
    }

    private boolean isRowsInited = false;

    private void initRows() {
        if (isRowsInited)
            return;
        isRowsInited = true;

        // This is the live list model, so adding to it fills the list. Each getNodeData call also
        // reads that row's dropdown from the request and may update the map.
        List<MultiColumnNodeData> rows = super.getListModel();

        for (ShiftOTExtension shiftOTExtension : shiftOTExtensions.keySet()) {
            DefaultMultiColumnNodeData nodeData = getNodeData(shiftOTExtension);
            rows.add(nodeData);
        }

        SortUtil.sort(getListModel(), getHeader().getColumnIndexByName("FS_OT_EXTENSION"), true, m_context.getLocalizer());
    }

    protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, ShiftOTExtension shiftOTExtension) {
        // The otExtensionID attribute is the one named in the header popup script, so the info
        // popup can find the row's extension.
        if (!shiftOTExtension.isMultiEditCommon())
            mcnd.setNodeAttribute("multiEditNotCommon", String.valueOf(true));
        mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
        mcnd.setNodeAttribute("otExtensionID", shiftOTExtension.getID().toString());
    }

    public String getRowHtml(ShiftOTExtension shiftOTExtension) {
        StringBuffer html = new StringBuffer();
        super.appendHtmlRowData(html, this.getNodeData(shiftOTExtension), 0, 0);
        return html.toString();
    }

    protected DefaultMultiColumnNodeData getNodeData(ShiftOTExtension shiftOTExtension) {
        DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(shiftOTExtension.getID());
        String otExtensionNameHTML = shiftOTExtension.getName();
        // A leading asterisk marks an extension not common to a multi-edit, and a set delete-on
        // date strikes the name through. For example, a non-common, deleted extension named Late
        // shows as *Late inside a del element.
        if (!shiftOTExtension.isMultiEditCommon())
            otExtensionNameHTML = "*" + otExtensionNameHTML;

        if (shiftOTExtension.getDeleteOnDate() != null) {
            otExtensionNameHTML = new HtmlDel(otExtensionNameHTML).toString();
        }

        nodeData.add(otExtensionNameHTML);

        StartTimeDDPC ddpc = getStartTimeDDPC(shiftOTExtension);
        // Registered as a child so the dropdown renders and is processed along with this list.
        addChildComponent(ddpc);
        setRowAttributes(nodeData, shiftOTExtension);

        nodeData.add(ddpc);

        return nodeData;
    }

    private StartTimeDDPC getStartTimeDDPC(ShiftOTExtension shiftOTExtension) {
        StartTimeDDPC ddpc;
        boolean isDeleted = shiftOTExtension.getDeleteOnDate() != null;
        Set<StartTime> startTimes = this.shiftOTExtensions.get(shiftOTExtension);
        // A missing or empty set gives a dropdown with nothing preset. Otherwise the set's first
        // start time is preselected, and two or more start times switch on multi-edit mode. Each
        // control is named after this list plus two underscores and a suffix from the extension
        // ID, so each row reads its own request value.
        if (startTimes == null || startTimes.size() == 0) {
            ddpc = new StartTimeDDPC(getRequestContext(), getName() + "__" + JSUtil.getJSSuffix(shiftOTExtension.getID().toString()), false,
                    isDeleted);
        }
        else {
            ddpc = new StartTimeDDPC(getRequestContext(), getName() + "__" + JSUtil.getJSSuffix(shiftOTExtension.getID().toString()), false,
                    isDeleted, startTimes.iterator().next());
            if (startTimes.size() > 1) {
                ddpc.setMultiEdit(true);
            }
        }
        // Must run before the checks below, which depend on the value posted for this dropdown.
        ddpc.extractParameters(m_context.getRequest());

        // update state data owned by the control
        if (this.shiftOTExtensions.get(shiftOTExtension) != null && this.shiftOTExtensions.get(shiftOTExtension).size() > 0) {
            if (ddpc.isEdited())
                this.modifiedOTExtensions.put(shiftOTExtension, ddpc.getSelections().iterator().next());
            if (shiftOTExtension.isMultiEditCommon() || ddpc.isEdited()) {
                if (ddpc.getSelections().size() > 0)
                    this.shiftOTExtensions.put(shiftOTExtension, Collections.singleton(ddpc.getSelections().iterator().next()));
            }
        }

        return ddpc;
    }

    private boolean isExtracted = false;

    public boolean extractParameters(HttpServletRequest request) {
        // Guards against running twice, since the constructor already calls this.
        if (isExtracted)
            return true;
        isExtracted = true;

        boolean retVal = super.extractParameters(request);

        for (ID removedID : getRemovedRowIDCollection()) {
            // Stops after the first match, because going on iterating the key set after a remove
            // would throw ConcurrentModificationException.
            for (ShiftOTExtension sote : shiftOTExtensions.keySet()) {
                if (removedID.equals(sote.getID())) {
                    shiftOTExtensions.remove(sote);
                    break;
                }
            }
        }

        try {
            Collection<ID> addedExtensionIDs = this.getAddedRowIDCollection();
            if (addedExtensionIDs.size() > 0) {
                for (ShiftOTExtension sote : WorkRulesModelHandler.getShiftOTExtensionsByIDs(m_context, addedExtensionIDs)) {
                    // Removing first lets the freshly loaded object become the key, since put on
                    // an existing equal key keeps the old key object. Added entries are marked
                    // common and start at StartOrEndOfShift.
                    shiftOTExtensions.remove(sote);
                    sote.setMultiEditCommon(true);
                    shiftOTExtensions.put(sote, Collections.singleton(StartTime.StartOrEndOfShift));
                }
            }
        }
        catch (BbmFinderException e) {
            // A failed lookup makes the result false, but the header and rows are still built from
            // what the map already holds.
            retVal = false;
            handleUnableToLoadDataError(log, e);
        }

        // Built only after removals and additions are applied, so the rows match the final map for
        // this request.
        initHeader();
        initRows();

        return retVal;
    }

    public HashMap<ShiftOTExtension, StartTime> getAddedOTExtensionAssignments() {
        HashMap<ShiftOTExtension, StartTime> retVal = new HashMap<ShiftOTExtension, StartTime>();
        // Each added ID is matched back to its extension and paired with the first start time of
        // its set. Added rows hold StartOrEndOfShift unless their dropdown changed it while rows
        // were built.
        Map<ID, ShiftOTExtension> extensionMap = ValueObjectUtil.getIDObjectMap(this.shiftOTExtensions.keySet());
        for (ID id : getAddedRowIDCollection()) {
            retVal.put(extensionMap.get(id), this.shiftOTExtensions.get(extensionMap.get(id)).iterator().next());
        }
        return retVal;
    }

    public HashMap<ShiftOTExtension, StartTime> getModifiedOTExtensionAssignments() {
        // Returns the internal map itself, not a copy, so changes by the caller affect this
        // component.
        return this.modifiedOTExtensions;
    }

}
