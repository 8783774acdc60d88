/*
 * Builds a web table of overtime extensions in one of two layouts chosen by the constructor. The
 * general layout starts each row with a show/hide toggle, and a row whose extension has shift
 * events gets a hidden detail row holding a nested shift event list. The shift pattern layout
 * drops the toggle column, adds a start times column and a header button for an extension info
 * popup, and hides extensions deleted before the effective date. Both constructors fill the rows
 * from an ordered extension-to-start-time map, then build the header, then register the popups
 * that the header buttons open. Sorting turns the header's selected column indexes into sort
 * fields and comparators.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtensionSortField;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.web.fs.widgets.MasterDetailRow;
import com.calbeno.web.fs.widgets.MultiColMasterDetailListPC;
import com.calbeno.web.fs.widgets.ToggleVisiblePC;
import com.fenlevo.web.uif.jsp.HtmlDel;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The PC for displaying a list of OTExtension objects.
 */
public class OTExtensionListPC extends MultiColMasterDetailListPC
{
    private static final long serialVersionUID = 1L;

    /**
     * Set only by the shift pattern constructor; it picks the column layout in initHeader and
     * initRows and the index offset in getDBSortFieldIndices.
     */
    private boolean isShiftPatternScreen = false;
    /**
     * Insertion order decides row order. The general constructor maps every extension to null,
     * because start times are only shown on the shift pattern screen.
     */
    private LinkedHashMap<ShiftOTExtension, ShiftPattern.StartTime> otExtensionStartTimeMap = new LinkedHashMap<ShiftOTExtension, ShiftPattern.StartTime>();
    private Map<ID, Organization> orgMap = null;
    private Map<ID, Campaign> campaignMap = null;
    private Map<ID, Activity> activityMap = null;
    /**
     * Used to render deleted rows as struck-through text and passed to the nested shift event
     * lists and the info popup.
     */
    private TimeZone optimizationTargetTimeZone;
    private Date timeZoneEffectiveDate;
    /**
     * Only the shift pattern constructor sets this; otherwise it stays false. It is sent to the
     * popup as the isByOrg argument.
     */
    private boolean isByOrg;
    /**
     * When true, getWrapper puts the table in a div with a margin.
     */
    private boolean isChildTable = false;

    /**
     * Header control that holds every row's toggle as a child. It is only created by the general
     * constructor, so in the shift pattern layout it stays null and no code reads it.
     */
    ToggleVisiblePC toggleAll;

    public OTExtensionListPC(RequestContext context, String name, TimeZone optimizationTargetTimeZone, Date timeZoneEffectiveDate,
                             Collection<ShiftOTExtension> otExtensions,  Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap,
                             Map<ID, Activity> activityMap) {
        super(context);

        this.setName(name);
        // Keeps the first column, which here is the toggle column, narrow.
        this.setFirstColumnWidth("2.5%");

        this.orgMap = orgMap;
        this.campaignMap = campaignMap;
        this.activityMap = activityMap;
        this.optimizationTargetTimeZone = optimizationTargetTimeZone;
        this.timeZoneEffectiveDate = timeZoneEffectiveDate;

        // A null collection gives an empty table instead of an error.
        if(otExtensions != null) {
            for(ShiftOTExtension sote : otExtensions) {
                otExtensionStartTimeMap.put(sote, null);
            }
        }

        // Must exist before initRows, which adds each expandable row's toggle to it, and before
        // initHeader, which puts its display in the first header cell.
        toggleAll = new ToggleVisiblePC(m_context, "toggleAll");
        addChildComponent(toggleAll);

        initRows(otExtensionStartTimeMap);
        initHeader();
        addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
        // Registers the activity popup that the activity column's header button opens through
        // getActivityPopupJS.
        addPopupArgs("POPUP_ACTIVITY",
                     "activity_list_popup",
                     "",
                     "activityIDs,showAddButton,ownerID,isByOrg,activitySelection,filteredActivityIDs",
                     "1000,600,ctr,ctr",
                     true,
                     1);
        setIsCancelSelectEventPropagation(false);
    }

    public OTExtensionListPC(
            RequestContext context,
            String name,
            ShiftPattern shiftPattern,
            TimeZone optimizationTargetTimezone,
            Date timeZoneEffectiveDate,
            Map<ID, Organization> orgMap,
            Map<ID, Campaign> campaignMap,
            Map<ID, Activity> activityMap,
            boolean isByOrg,
            boolean isChildTable) {
        super(context);

        this.setName(name);

        isShiftPatternScreen = true;
        this.isChildTable = isChildTable;
        this.orgMap = orgMap;
        this.campaignMap = campaignMap;
        this.activityMap = activityMap;
        this.optimizationTargetTimeZone = optimizationTargetTimezone;
        this.timeZoneEffectiveDate = timeZoneEffectiveDate;
        this.isByOrg = isByOrg;

        // Copies the pattern's map so the removals below change only this list. Iteration keeps
        // the pattern's order.
        otExtensionStartTimeMap = new LinkedHashMap<ShiftOTExtension, ShiftPattern.StartTime>(shiftPattern.getOTExtensionStartTimes());
        Iterator<Map.Entry<ShiftOTExtension, ShiftPattern.StartTime>> iter = otExtensionStartTimeMap.entrySet().iterator();
        while(iter.hasNext()) {
            ShiftOTExtension sote = iter.next().getKey();
            // An extension whose delete date is before the effective date is left out. One deleted
            // on or after that date stays and is shown struck through. Any delete date here needs
            // a non-null timeZoneEffectiveDate, because Date.before throws on null.
            if(sote.getDeleteOnDate() != null
               && sote.getDeleteOnDate().before(timeZoneEffectiveDate))
            {
                iter.remove();
            }
        }

        initRows(otExtensionStartTimeMap);

        initHeader();
        addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);

        // Registers the extension info popup. Only this layout adds the matching header button in
        // initHeader.
        addPopupArgs("POPUP_OT_EXTENSION",
                     "otextension_list_popup",
                     "",
                     "otExtensionIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs,optimizationTargetTimeZoneID,timeZoneEffectiveDate",
                     "1000,600,ctr,ctr",
                     true,
                     1);

        addPopupArgs("POPUP_ACTIVITY",
                     "activity_list_popup",
                     "",
                     "activityIDs,showAddButton,ownerID,isByOrg,activitySelection,filteredActivityIDs",
                     "1000,600,ctr,ctr",
                     true,
                     1);

        setIsCancelSelectEventPropagation(false);
    }

    /**
     * Header columns must line up one-to-one with the cells that initRows adds to each row, in the
     * same order for the same layout.
     */
    private void initHeader() {
        TableHeaderPC header = getHeader();

        header.setPartialSortable(true);
        Localizer localizer = m_context.getLocalizer();

        if(isShiftPatternScreen) {
            DefaultHeaderData dhd = new DefaultHeaderData("FS_OT_EXTENSION",
                                                          getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXTENSION"));
            // The button runs getOTExtensionPopupJS, which opens the popup registered as
            // POPUP_OT_EXTENSION.
            dhd.addImageButton(getOTExtensionPopupImage(), getOTExtensionPopupCaption(), getOTExtensionPopupJS());
            dhd.setSortable(true);
            header.addColumnHeaderData(dhd);
        } else {
            // Index 0 in the general layout. It is not sortable, and getDBSortFieldIndices maps
            // index 0 to no field.
            header.addColumnHeaderData("toggleAll", toggleAll.getHtmlDisplay(), false);
            header.addColumnHeaderData("FS_OT_EXTENSION",
                                       localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_OT_EXTENSION"),
                                       true);
        }
        //ActivityList popup
        DefaultHeaderData dhd = new DefaultHeaderData("FS_ACTIVITY",
                                                      getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ACTIVITY"));
        dhd.setSortable(true);
        dhd.addImageButton(getActivityPopupImage(), getActivityPopupCaption(), getActivityPopupJS());
        header.addColumnHeaderData(dhd);

        header.addColumnHeaderData("FS_LENGTH", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_LENGTH"), true);
        header.addColumnHeaderData("FS_MIN_GAP", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MIN_GAP"), true);
        header.addColumnHeaderData("FS_MAX_GAP", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_GAP"), true);
        header.addColumnHeaderData("FS_ORGANIZATION", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ORGANIZATION"), true);
        header.addColumnHeaderData("FS_DESCRIPTION", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_DESCRIPTION"), true);
        if(isShiftPatternScreen) {
            // Added without a sortable flag. Its shift pattern index 7 becomes column 8 in
            // getDBSortFieldIndices, which maps to no field.
            header.addColumnHeaderData("FS_START_TIMES", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_TIMES"));
        }
    }

    @Override
    public HtmlTag getWrapper() {
        // The child-table div is created once and reused on later calls, and its style is set on
        // each call.
        if(isChildTable) {
            if(m_wrapper == null) {
                m_wrapper = new HtmlDiv();
            }
            m_wrapper.setStyle("margin:20px");
            return m_wrapper;
        } else {
            return super.getWrapper();
        }
    }

    /**
     * Adds one row per map key, in the map's iteration order, to the inherited list model. A
     * LinkedHashMap argument keeps insertion order.
     */
    private void initRows(HashMap<ShiftOTExtension, ShiftPattern.StartTime> otExtensionMap) {
         List<MultiColumnNodeData> rows = super.getListModel();

        for (ShiftOTExtension otExtension : otExtensionMap.keySet()) {
            // Stays empty when the extension's organization or campaign is not found in the lookup
            // maps.
            String optimizationTargetName = "";

            // Example: list name "otList" and extension ID 42 give "otList__detail42". The row's
            // toggle and the hidden detail row share this ID.
            String detailRowID = getName() + "__detail" + otExtension.getID();
            DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(otExtension.getID());

            // An extension with an organization shows that organization's name. One without shows
            // the localized LOCAL label, but only when its campaign ID is found in campaignMap.
            if(otExtension.getOrganizationID() != null) {
                Organization o = orgMap.get(otExtension.getOrganizationID());
                if(o != null) {
                    optimizationTargetName = o.getName();
                }
            } else {
                Campaign c = campaignMap.get(otExtension.getCampaignID());
                if(c != null) {
                    optimizationTargetName = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL");
                }
            }
            // This decides both whether the row gets a working toggle and whether it gets a detail
            // row.
            boolean hasShiftEvents = otExtension.getShiftEvents().size() > 0;

            if(!isShiftPatternScreen) {
                if(!hasShiftEvents) {         // No expansion, just add an empty string in place of the toggle button.
                    // Filling the toggle column with an empty cell keeps the following cells under
                    // the right headers.
                    nodeData.add("");
                } else {
                    ToggleVisiblePC toggle = new ToggleVisiblePC(m_context, "toggle" + otExtension.getID(), Collections.singleton(detailRowID));
                    toggleAll.addChildComponent(toggle);
                    nodeData.add(toggle.getHtmlDisplay());
                }
            }

            if(otExtension.getDeleteOnDate() != null) {
                // A deleted extension's name is wrapped in a deletion tag built with the target
                // time zone and the delete date.
                HtmlDel delTag = new HtmlDel(optimizationTargetTimeZone, otExtension.getDeleteOnDate(), otExtension.getName());
                nodeData.add(delTag);
            } else {
                nodeData.add(otExtension.getName());
            }

            // A missing or unknown activity still adds an empty cell, so the later columns keep
            // their places.
            Activity a = activityMap.get(otExtension.getActivityID());
            if(a != null) {
                nodeData.add(a.getName());
            } else {
                nodeData.add("");
            }

            // Length and the two gaps are formatted as durations in minutes by the localizer.
            nodeData.add(getLocalizer().formatDurationInMins(otExtension.getDuration()));
            nodeData.add(getLocalizer().formatDurationInMins(otExtension.getMinGap()));
            nodeData.add(getLocalizer().formatDurationInMins(otExtension.getMaxGap()));
            nodeData.add(optimizationTargetName);
            nodeData.add(otExtension.getDescription());

            if(isShiftPatternScreen) {
                // The start time comes from this row's map value. In the shift pattern layout this
                // is the value copied from the pattern.
                nodeData.add(WorkRulesUtil.getOTExtensionStartTimeText(getLocalizer(), otExtensionMap.get(otExtension)));
            }

            // Runs before the master row is added, so the attributes are on the row when it is
            // placed in the list.
            setRowAttributes(nodeData, otExtension);

            // Check if want to display sub-lists...
            if(hasShiftEvents && !isShiftPatternScreen) {
                // The detail row gets the same ID as its master row.
                DefaultMultiColumnNodeData mcndDetail = new DefaultMultiColumnNodeData(otExtension.getID());
                setDetailRowAttributes(nodeData, mcndDetail, otExtension);

                // Shift Events, associated with this group
                ShiftEventListPC mclpc = new ShiftEventListPC(m_context, "shift" + otExtension.getID() + "_events", otExtension.getShiftEvents(),
                                                              optimizationTargetTimeZone, timeZoneEffectiveDate, orgMap, campaignMap, activityMap, true);
                // Turning off user sorting on the nested list also sorts its rows once through
                // that class's own setIsUserSortable.
                mclpc.setIsUserSortable(false);
                mclpc.setName("shift" + otExtension.getID() + "_events");
                mclpc.setIsBorderEnabled(true);
                mclpc.setRowSelectable(false);
                // Registered as a child of this component as well as placed in the detail row's
                // markup.
                addChildComponent(mclpc);

                // spanned detail row with indicator and events
                HtmlTableRow row = new HtmlTableRow();
                // The nested list is put into the markup by string concatenation, inside one cell
                // that spans the table.
                row.add("<td colspan='9'>" + mclpc + "</td>");

                // append attributes to detail Row
                mcndDetail.setNodeAttribute("id", detailRowID);
                mcndDetail.setNodeAttribute("masterID", otExtension.getID().toString());
                // Starts hidden. The row's toggle, built with detailRowID, controls this row's
                // visibility.
                mcndDetail.setNodeAttribute("style", "display: none;");

                // Add the detail to the detail row
                mcndDetail.add(row);

                // Add the detail row to the table!
				MasterDetailRow mdr = new MasterDetailRow(nodeData, mcndDetail);
                // The master row and its detail row are added together as one list entry.
                rows.add(mdr);
            } else {
                rows.add(nodeData);
            }
        }
    }

    /**
     * The popup scripts pass the attribute names otExtensionID and activityID, which match the
     * names set here. activityID is left off rows that have no activity.
     */
    protected void setRowAttributes(DefaultMultiColumnNodeData rowData, ShiftOTExtension otExtension) {
        if(otExtension.getActivityID() != null) {
           rowData.setNodeAttribute("activityID",
                                    otExtension.getActivityID().toString());
        }
        rowData.setNodeAttribute("otExtensionID", otExtension.getID().toString());
    }

    /**
     * An extension point called for each master row that has a detail row. Here it adds nothing.
     */
    protected void setDetailRowAttributes(DefaultMultiColumnNodeData mcnd, DefaultMultiColumnNodeData mcndDetail, ShiftOTExtension otExtension) {
        // do nothing
    }

    private String getOTExtensionPopupImage() {
        return ImageFileID.TOOLTIP_BUTTON;
    }

    private String getOTExtensionPopupCaption() {
        return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VIEW_OT_EXT_DETAILS");
    }

    /**
     * Inserts the list name and header name into the script without quotes; all the other
     * arguments are quoted strings.
     */
    private String getOTExtensionPopupJS() {
        // With no time zone, the value sent is empty. With no effective date, the current time in
        // milliseconds is used instead.
        String optimizationTargetTimeZoneStr = (optimizationTargetTimeZone != null ? optimizationTargetTimeZone.getID() : "");

        long tzDateMillis;
        if(timeZoneEffectiveDate != null) {
            tzDateMillis = timeZoneEffectiveDate.getTime();
        } else {
            tzDateMillis = new Date().getTime();
        }

        final String popupWindowArgNames = "isByOrg,isSelectionPopup,optimizationTargetTimeZoneID,timeZoneEffectiveDate";

        // Values are joined by commas in the same order as popupWindowArgNames. Example: isByOrg
        // true, zone "UTC" and 0 millis give "true,false,UTC,0".
        final String popupWindowArgValues = Boolean.toString(isByOrg) + "," +
                                            "false," +
                                            optimizationTargetTimeZoneStr + "," +
                                            tzDateMillis;

        return "WorkRulesUtil.handleInfoPopup(this, " +
               getName() + "," +
               getHeader().getName() +
               ",'" + "POPUP_OT_EXTENSION" +
               "','" + "otExtensionID" +
               "','" + "otExtensionIDs" +
               "','" + popupWindowArgNames +
               "','" + popupWindowArgValues + "');";
    }

    private String getActivityPopupImage() {
        return ImageFileID.TOOLTIP_BUTTON;
    }

    private String getActivityPopupCaption() {
        return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ACTIVITY_VIEW_ACTION");
    }

    /**
     * Unlike the extension popup, this one sends no extra argument names or values.
     */
    private String getActivityPopupJS() {
        return "WorkRulesUtil.handleInfoPopup(this, " +
               getName() + "," +
               getHeader().getName() +
               ",'" + "POPUP_ACTIVITY" +
               "','" + "activityID" +
               "','" + "activityIDs" + "');";
    }

    @Override
    public LinkedHashMap<DBSortField, Comparator> getSortComparators() {
        LinkedHashMap<DBSortField, Comparator> comparators = new LinkedHashMap<DBSortField, Comparator>();

        for (ShiftOTExtensionSortField sortField : getDBSortFieldIndices()) {
            switch(sortField) {
                case ID:
                    comparators.put(ShiftOTExtensionSortField.ID, null);
                    break;
                case NAME:
                    comparators.put(ShiftOTExtensionSortField.NAME, null);
                    break;
                case ACTIVITY:
                    comparators.put(ShiftOTExtensionSortField.ACTIVITY, null);
                    break;
                case LENGTH:
                    comparators.put(ShiftOTExtensionSortField.LENGTH, null);
                    break;
                case MIN_GAP:
                    comparators.put(ShiftOTExtensionSortField.MIN_GAP, null);
                    break;
                case MAX_GAP:
                    comparators.put(ShiftOTExtensionSortField.MAX_GAP, null);
                    break;
                case ORGANIZATION:
                    comparators.put(ShiftOTExtensionSortField.ORGANIZATION, new OrganizationCampaignNameComparator(getLocalizer()));
                    break;
                case DESCRIPTION:
                    comparators.put(ShiftOTExtensionSortField.DESCRIPTION, null);
                    break;
            }
        }

        return comparators;
    }

    public ArrayList<ShiftOTExtensionSortField> getDBSortFieldIndices() {
        ArrayList<ShiftOTExtensionSortField> retVal = new ArrayList<ShiftOTExtensionSortField>();

        // With no selected sort columns, the result holds only ID.
        if(getHeader().getSortColumnIndexes() == null) {
            retVal.add(ShiftOTExtensionSortField.ID);
        } else {
            // Header indices map to columns of the non-shift-pattern layout, where index 0 is the
            // toggle column; the shift pattern screen has no toggle column, so its indices are
            // shifted up by one. Any index not listed, including the toggle and start times
            // columns, adds no sort field.
            for (int sortField : getHeader().getSortColumnIndexes()) {
                // Example: sorting the name column gives index 1 in the general layout but 0 on
                // the shift pattern screen; both resolve to column 1, NAME.
                int column = isShiftPatternScreen ? sortField + 1 : sortField;
                switch(column) {
                    case 1:
                        retVal.add(ShiftOTExtensionSortField.NAME);
                        break;
                    case 2:
                        retVal.add(ShiftOTExtensionSortField.ACTIVITY);
                        break;
                    case 3:
                        retVal.add(ShiftOTExtensionSortField.LENGTH);
                        break;
                    case 4:
                        retVal.add(ShiftOTExtensionSortField.MIN_GAP);
                        break;
                    case 5:
                        retVal.add(ShiftOTExtensionSortField.MAX_GAP);
                        break;
                    case 6:
                        retVal.add(ShiftOTExtensionSortField.ORGANIZATION);
                        break;
                    case 7:
                        retVal.add(ShiftOTExtensionSortField.DESCRIPTION);
                        break;
                }
            }
        }
        return retVal;
    }

     public void setIsUserSortable(boolean isUserSortable) {
        // Sets both the full and partial sortable flags on the header, if there is one.
        if(getHeader() != null) {
            getHeader().setSortable(isUserSortable);
            getHeader().setPartialSortable(isUserSortable);
        }

        // Sorts the rows once, ascending, by the extension name column, found by its header name
        // so that it works in either layout.
        if(!isUserSortable) {
            //sort by master table name isUserSortable is false...
            SortUtil.sort(getListModel(),
                          getHeader().getColumnIndexByName("FS_OT_EXTENSION"),
                          true,
                          m_context.getLocalizer());
        }
    }
}
