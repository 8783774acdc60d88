/*
 * Popup page model that lists shifts either for an owner, an organization or a scheduling period
 * depending on isByOrg, with pagination and find, or for an explicit ID string when no owner is
 * set. The request handler calls the setters through extractParameters before loading, so mode,
 * owner and selection are known when loadData runs. loadData loads the shifts and sets
 * selectedSchedulingPeriod before building the organization, campaign and activity maps, and
 * initList passes them to the table. In selection mode the toolbar adds an Add button whose
 * JavaScript inserts a row into the opener window's shift pattern work days table.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.calbeno.web.fs.widgets.FindToolbarPageComponent;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ShiftListPopupPM extends WorkRulesSelectionPopupPM{

    private static final long serialVersionUID = 1L;

    public static final String FORM_ACTION = "shift_list_popup";
    public static final String POPUP_ID = "POPUP_SHIFT";
    
    public static final String ARG_OT_EXT_ID = "otExtensionIDs";
    public static final String ARG_IS_BY_ORG = "isByOrg";
    public static final String ARG_IS_SELECTION_POPUP = "isSelectionPopup";
    public static final String ARG_OWNER_ID= "ownerID";
    public static final String ARG_SHIFT_IDS= "shiftIDs";
    public static final String ARG_SHIFT_ID= "shiftID";
    public static final String ARG_TIME_ZONE = "optimizationTargetTimeZoneID";
    public static final String ARG_TIME_ZONE_DATE = "timeZoneEffectiveDate";
    public static final String ARG_SHIFT_PATTERN_PERIOD = "shiftPatternPeriod";
    public static final String ARG_SELECTED_IDS = "selectedIDs";
    /**
     * Comma-delimited list of the argument names the popup accepts.
     */
    public static final String POPUP_ARGS = StringUtil.createDelimitedString(new String[]{ARG_OT_EXT_ID, ARG_IS_BY_ORG, ARG_IS_SELECTION_POPUP,  ARG_OWNER_ID, ARG_SHIFT_IDS , ARG_TIME_ZONE, ARG_TIME_ZONE_DATE, ARG_SHIFT_PATTERN_PERIOD, ARG_SELECTED_IDS}, ",");

    /** stores Shifts loaded from db */
    private List<Shift> shifts;

    private boolean isByOrg;
    /**
     * Raw shift ID string, used only when no owner ID is set.
     */
    private String shiftIDStr;
    /**
     * Read as an organization ID when isByOrg is true, and otherwise as a scheduling period ID.
     */
    private ID ownerID;
    private boolean isSelectionPopup = false;

    // IDs passed to the shift list queries as the current selection
    private HashSet<ID> selectedIDs = new HashSet<ID>();

    /**
     * Loaded in loadShifts in scheduling-period mode and read by collectCampaignIDs and by the Add
     * button's JavaScript.
     */
    SchedulingPeriod selectedSchedulingPeriod;
    
    private ShiftPatternPeriod shiftPatternPeriod;

    /** maps org ID to Organization objects */
    private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();

    /** maps campaign ID to Campaign objects */
    private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();

    /** maps activity ID to Activity objects */
    private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();

    public ShiftListPopupPM(RequestContext context) {
        super(context);
    }

    public static ShiftListPopupPM getInstance(RequestContext context) {
        return getInstance(context, ShiftListPopupPM.class);
    }

    // disable help in the utility pane
    @Override
    protected void initUtilityPane() {
        getUtilityPane().setIsHelpEnabled(false);
    }

    @Override
    protected void initToolbar() {
        // Only selection popups get the find box and the Add and Cancel buttons; the superclass
        // toolbar is added in every case.
        if(isSelectionPopup){
            FindToolbarPageComponent findToolBar = new FindToolbarPageComponent(m_context,
                    getToolbar(), "itemToFind", "FIND_ACTION", getLocalizer().i18n(
                            "com.obritix.web.fs.l10n.FsWebBundle", "FS_FIND_SHIFTS_PROMPT") );
            getToolbar().addToolbarComponent(findToolBar);

            getToolbar().addDivider();


            ToolbarTextButton addButton = m_toolbar.createCloseWindowButton("addShifts", m_localizer.i18n(
                    "com.obritix.web.fs.l10n.FsWebBundle", "FS_ADD_SHIFTS"), true);
            StringBuilder addButtonJS = new StringBuilder();
            // When the scheduling period's campaign is distributed, the script first disables the
            // addShifts button; collectCampaignIDs puts that campaign into campaignMap so this
            // lookup can succeed.
            if (selectedSchedulingPeriod != null && campaignMap.containsKey(selectedSchedulingPeriod.getCampaignID()) && campaignMap.get(selectedSchedulingPeriod.getCampaignID()).getIsDistributed()) 
                addButtonJS.append(m_toolbar.getName()).append(".disableButton('addShifts'); ");
            
            // The script asks RowInsertionUtil to add a shift row to the opener's table, passing
            // the time zone, shift pattern period and owner as a query string.
            addButtonJS.append("RowInsertionUtil.addNewDynamicRow('shift', eval('window.opener.shiftPatternWorkDaysTable'), ");
            addButtonJS.append("'inline_edit_component', ");
            addButtonJS.append("'type=shift&").append("tzID").append("=").append(optimizationTargetTimeZone.getID()).append("&");
            // shiftPatternPeriod must be set before a selection popup builds its toolbar, since
            // its toString is called here.
            addButtonJS.append(ARG_SHIFT_PATTERN_PERIOD).append("=").append(shiftPatternPeriod.toString()).append("&");
            if (isByOrg)
                addButtonJS.append("orgID").append("=").append(ownerID).append("');");
            else
                addButtonJS.append("campaignID").append("=").append(selectedSchedulingPeriod.getCampaignID()).append("');");

            addButton.setCustomJS(addButtonJS.toString());
            m_toolbar.addToolbarElement(addButton);
            m_toolbar.addCloseWindowTextButton("cancel",
                    m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
        }

        super.initToolbar();

    }

    /**
     * initialize content title
     */
    @Override
    protected void initContentTitle() {
        super.initContentTitle();

        m_contentTitlePC.setPageTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
            "FS_SHIFT_DETAILS"));
    }

    @Override
    protected void loadData() throws Exception {
        // Shifts are loaded first because loadShifts sets selectedSchedulingPeriod, which
        // collectCampaignIDs adds to the campaign IDs.
        shifts = loadShifts();      

        // retrieve entities
        orgMap = WorkRulesModelHandler.getOrgs(m_context, collectOrgIDs(shifts));
        campaignMap = WorkRulesModelHandler.getCampaigns(m_context, collectCampaignIDs(shifts));
        activityMap = WorkRulesModelHandler.getActivities(m_context, collectActivityIDs(shifts));
    }

    List<Shift> loadShifts() throws RemoteException, BbmException { 
        List<Shift> loadedShifts;
        
        // With an owner the list is paged and searchable; without one the popup shows only the
        // shifts named in shiftIDStr.
        if(ownerID != null){
            if (isByOrg) {
                if (isPaginationNavPressed()) {
                    loadedShifts = new ArrayList<Shift>(WorkRulesModelHandler.getShiftsByIDs(m_context, getPageIDs()));
                } else {
                    PaginationPair<Shift> shiftData = WorkRulesModelHandler.getShiftListByOrg(m_context,
                            ownerID, m_list.getHeader().isAscending(), getPageIDSize(), getPagePaginationIndex(), m_list.getSortComparators(),selectedIDs,getTextToFind(itemToFind));
                    loadedShifts = new ArrayList<Shift>(shiftData.getValues());
                    initPaginationIDs(shiftData.getIDs());
                }
            } else {
                // The scheduling period is fetched by ID on each load because the popup only
                // receives its ID.
                selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, ownerID);
    
                if (isPaginationNavPressed()) {
                    loadedShifts = new ArrayList<Shift>(WorkRulesModelHandler.getShiftsByIDs(m_context, getPageIDs()));
                } else {
                    
                    PaginationPair<Shift> shiftData = WorkRulesModelHandler.getShiftListBySchedulingPeriod(m_context,
                            selectedSchedulingPeriod, m_list.getHeader().isAscending(), getPageIDSize(), getPagePaginationIndex(), m_list.getSortComparators(),selectedIDs,getTextToFind(itemToFind));
                    loadedShifts = new ArrayList<Shift>(shiftData.getValues());
                    initPaginationIDs(shiftData.getIDs());
                }
            }
        } else {
            // Explicit IDs are fetched directly and no pagination IDs are set up here.
            loadedShifts = new ArrayList<Shift>(WorkRulesModelHandler.getShiftsByIDs(m_context, StringUtil.parseIDStringToCollection(shiftIDStr)));
        }
        
        // exclude the Possible Days Off shift
        loadedShifts.removeIf(shift -> shift.getID().toInt() == ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID);
        // Orders the remaining shifts by the page ID list.
        loadedShifts.sort(new ValueObjectIDListComparator(new ArrayList<ID>(getPageIDs())));
        
        return loadedShifts;
    }

    // set IDs of shifts to display
    public void setShiftIDs(String shiftIDs) {
        shiftIDStr = shiftIDs;
    }

    // set isByOrg flag
    public void setIsByOrg(boolean isByOrg) {
        this.isByOrg = isByOrg;
    }
    
    // set isSelectionPopup flag
    public void setIsSelectionPopup( boolean isSelectionPopup ) {
        this.isSelectionPopup = isSelectionPopup;
    }

    // set org/scheduling period ID owning the shifts to display
    public void setOwnerID(String ownerID) {
        // Expects a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException.
        this.ownerID = ID.fromInt(Integer.parseInt(ownerID));
    }
    
    /**
     * Replaces the whole selection; duplicate IDs in the string collapse in the set.
     */
    public void setSelectedIDs(String selectedIDs) {
        this.selectedIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(selectedIDs));
    }

    /**
     * Builds the table from the loaded shifts and maps, using timeZoneEffectiveDate as the
     * reference date.
     */
    @Override
    protected ShiftListPC initList(){
        return new ShiftListPC(getRequestContext(), "shiftTable", shifts, optimizationTargetTimeZone, timeZoneEffectiveDate, orgMap, campaignMap, activityMap);
    }
    
    public void setShiftPatternPeriod(String shiftPatternPeriod) {
        // Parses the period argument; its toString is later written into the Add button's script.
        this.shiftPatternPeriod = ShiftPatternPeriod.fromString(shiftPatternPeriod);
    }
    
    Set<ID> collectOrgIDs(Collection<Shift> shifts) {
        return collectIDs(shifts, Shift::getOrganizationID, ShiftEvent::getOrganizationID);
    }

    Set<ID> collectCampaignIDs(Collection<Shift> shifts) {
        Set<ID> campaignIDs = collectIDs(shifts, Shift::getCampaignID, ShiftEvent::getCampaignID);
        // The selected period's campaign is added even when no loaded shift uses it, so the
        // toolbar can read its distributed flag.
        if (selectedSchedulingPeriod != null)
            campaignIDs.add(selectedSchedulingPeriod.getCampaignID());
        return campaignIDs;
    }

    Set<ID> collectActivityIDs(Collection<Shift> shifts) {
        return collectIDs(shifts, Shift::getActivityID, ShiftEvent::getActivityID);
    }

    /**
     * For each shift, takes the ID the shift mapper gives plus the ID from each of its events, and
     * merges them into one set; unlike the main list page, null IDs are not filtered out.
     */
    private Set<ID> collectIDs(Collection<Shift> shifts, Function<Shift, ID> shiftIDMapper, Function<ShiftEvent, ID> shiftEventIDMapper) {
        Function<Shift, Set<ID>> shiftEventIDCollector = shift -> shift.getShiftEvents().stream().map(shiftEventIDMapper::apply).collect(Collectors.toSet());
        Function<Shift, Set<ID>> idCollector = shift -> {
            Set<ID> ids = new HashSet<ID>();
            ids.add(shiftIDMapper.apply(shift));
            ids.addAll(shiftEventIDCollector.apply(shift));
            return ids;
        };
        // Flattening every shift's set into one set removes IDs shared across shifts.
        return shifts.stream().flatMap(shift -> idCollector.apply(shift).stream()).collect(Collectors.toSet());
    }
}
