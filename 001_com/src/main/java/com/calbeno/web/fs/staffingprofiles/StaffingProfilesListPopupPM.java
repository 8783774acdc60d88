package com.calbeno.web.fs.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplateFieldInfo;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.workrules.WorkRulesJSFileID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * PageModel for a popup window to edit the Employee Template - Floating profile
 * setting
 * 
 */
public class StaffingProfilesListPopupPM extends PopupWindowPM {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** Id for the Staffing Profiles popup */
    public static final String FORM_ACTION = "staffing_profiles_list_popup";

    /** The popup's window name. */
    public static final String POPUP_ID = "POPUP_STAFFING_PROFILES";

    /** The parameters that will be passed to the popup */
    public static final String POPUP_ARGS = 
        "otExtensionIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs";

    /** StaffingProfilesListPC includes the 'table list' to render the data. */
    private StaffingProfilesListPC m_listPC;

    /**
     * Determine either display through campaign or organization
     */
    private boolean isByOrg;

    /**
     * Determine if this list should act like a functional popup or just as a view only
     */
    private boolean isSelectionPopup = false;

    /**
     * OwnerID parameter value.
     */
    private ID ownerID;

    /**
     * SelectedIDs parameter value.
     */
    private HashSet<ID> selectedIDs = new HashSet<ID>();

    /**
     * Employee templates shown in the list.
     */
    private Collection<EmployeeTemplate> empTemplates = new HashSet<EmployeeTemplate>();

    /**
     * Map of currently selected Organizations
     */
    private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();

    /**
     * Map of currently selected campaigns
     */
    private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();

    /**
     * Map of activities
     */
    private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();
    
    /**
     * Used to turn on or off 'window.close()' onLoad.
     * We use window.close when we've just performed add,
     *   and we want the popup to close after list refreshed.
     */
    boolean m_shouldCloseOnLoad = false;

    /**
     * The constructor.
     */
    public StaffingProfilesListPopupPM(RequestContext context) {
        super(context);
        // The page script uses these files, so they are registered when the model is built rather
        // than at render time.
        addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
    }

    /**
     * Factory method to return the current PageModel instance, if present.
     * Returns an instance of this PageModel if not already present for this request.
     * 
     * @param context The RequestContext.
     * 
     * @return The StaffingProfilesListPopupPM.
     */
    public static StaffingProfilesListPopupPM getInstance(RequestContext context) {
        return getInstance(context, StaffingProfilesListPopupPM.class);
    }

    /**
     * Initializes this model, if not yet initialized.
     */
    protected void initializeModel() {
        // The model initializes once per instance. The flag is set before loading, so if loading
        // fails it is not retried on a later call.
        if (m_isInitialized) {
            return;
        }
        m_isInitialized = true;
        try {
            loadData();
            initContentTitle();
            initList();
            // Save and cancel buttons are only shown when the list is used for selection
            if (isSelectionPopup) {
                // The Save button first runs setSelectedIDs() from getCustomJavaScript. That fills
                // the hidden selectedIDs input, which the add request then reads.
                ToolbarTextButton addButton = m_toolbar.addSubmitTextButton("ADD_ACTION", m_toolbar.i18nCore("TOOLBAR_SAVE"), true);
                addButton.setCustomJS("setSelectedIDs()");

                m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", m_localizer.i18n(
                    "com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);

            }
            // When popup is closed, we want to refresh the parent window.
            setIsRefreshOpenerOnClose(true);
        }
        catch (Exception ex) {
            // Load errors are reported, not thrown. If loading fails, the buttons and
            // refresh-on-close are skipped, because they come after the failing step.
            handleUnableToLoadDataError(log, ex);
        }
    }

    /*
     * @see com.fenlevo.web.uif.pagemodel.PageModel#initUtilityPane()
     */
    protected void initUtilityPane() {
        getUtilityPane().setIsHelpEnabled(false);
    }

    /**
     * Initializes the content pane's title bar.
     */
    protected void initContentTitle() {
        m_contentTitlePC.setPageTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_STAFFING_PROFILES"));
    }

    /*
     * Loads/Reloads the data from the manager for this page.
     * 
     * @throws Exception
     */
    protected void loadData() throws Exception {
        // Without an ownerID nothing is loaded, and the list renders empty.
        if (ownerID != null) {
            SchedulingPeriod selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, ownerID);

            CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
            Campaign camp = campaignMgr.getCampaignByID(selectedSchedulingPeriod.getCampaignID());

            // Only users who may view the campaign's scope get data. Otherwise the maps and the
            // template set stay empty and a warning is logged.
            if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWCAMPAIGN_ID, camp.getScopeID())) {
                campaignMap.put(camp.getID(), camp);

                // Get the organizations. We will need them to get the employee templates that will
                // go into 'empTemplates'
                Collection<ID> orgs = campaignMgr.getOrganizationsForCampaign(selectedSchedulingPeriod
                        .getCampaignID(), selectedSchedulingPeriod.getStartTime(), selectedSchedulingPeriod.getEndTime());
                ID spid = selectedSchedulingPeriod.getID();
                Collection spEmpTemplateCollection = campaignMgr.getSPEmpTemplatesBySP(spid);
                // These are the IDs of templates already attached to this scheduling period. They
                // are filtered out below so the same template is not offered twice.
                ArrayList empTemplatesAlreadyAdded = new ArrayList();

                for (Iterator it = spEmpTemplateCollection.iterator(); it.hasNext();) {
                    SPEmpTemplate spEmp = (SPEmpTemplate) it.next();
                    ID empID = spEmp.getEmpTemplateID();
                    empTemplatesAlreadyAdded.add(empID);
                }

                ScheduleAccessManager saMgr = WfmManagerFactory.getScheduleAccessManager(m_context.isInWhatIfMode());

                WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode());

                Collection<Organization> orgObjs = wrMgr.getOrganizationsByIDs(orgs);
                // This replaces orgMap with a map keyed by organization ID for the list to look
                // up.
                orgMap = ValueObjectUtil.getIDObjectMap(orgObjs);

                // Each organization's templates pass three filters in order: already on the
                // period, already selected, hidden. This relies on the returned collection
                // supporting Iterator.remove.
                for (ID id : orgs) {
                    Collection<EmployeeTemplate> employeeTemplatesForOrg = 
                        saMgr.getEmployeeTemplatesInOrg(id);
                    
                    /*
                     * Remove all of the ones we've already added to the campaign.
                     * This is assuming the list is only used to add employee templates to the campaign
                     */
                    if (empTemplatesAlreadyAdded.size() > 0) {
                        // The loop is skipped when the period has no templates yet.
                        for (Iterator<EmployeeTemplate> iter = employeeTemplatesForOrg.iterator(); iter
                                .hasNext();) {
                            EmployeeTemplate eTemplate = iter.next();
                            ID eID = (ID) eTemplate.getFieldValue(EmployeeTemplateFieldInfo.EMPTEMPLATE_ID);
                            if (empTemplatesAlreadyAdded.contains(eID)) {
                                iter.remove();
                            }
                        }
                    }

                    // Remove the already selected ids
                    if (selectedIDs.size() > 0) {
                        for (Iterator<EmployeeTemplate> iter = employeeTemplatesForOrg.iterator(); iter
                                .hasNext();) {
                            EmployeeTemplate eTemplate = iter.next();
                            ID eID = (ID) eTemplate.getFieldValue(EmployeeTemplateFieldInfo.EMPTEMPLATE_ID);
                            if (selectedIDs.contains(eID)) {
                                iter.remove();
                            }
                        }
                    }

                    // Remove the hidden (hidden is just for phantoms!)
                    for (Iterator<EmployeeTemplate> iterPhantom = employeeTemplatesForOrg
                            .iterator(); iterPhantom.hasNext();) {
                        // Hidden templates are always dropped, whatever the other filters decided.
                        EmployeeTemplate eTemplate = iterPhantom.next();
                        if (eTemplate.getIsHidden()) {
                            iterPhantom.remove();
                        }
                    }

                    // Then add the remaining ones to the list
                    empTemplates.addAll(employeeTemplatesForOrg);

                }
            }
            else {
                log.warn("StaffingProfilesListPopupPM: user ID " + m_context.getUser().getID()
                        + " attempted to access Staffing Profiles " + " for Scheduling Period ID "
                        + ownerID + " without View Privileges for the associated Campaign.");
            }
        }
    }

    /**
     * Initializes the list.
     */
    protected void initList() {
        if (m_listPC == null) {
            // The templates and maps are handed over at construction, so loadData must run before
            // this. The component is built only once, so later data changes do not rebuild it.
            m_listPC = new StaffingProfilesListPC(m_context, null, empTemplates, isByOrg, 0, 9999,
                    orgMap, campaignMap, activityMap, null);
            addChildComponent(m_listPC);
        }
    }

    @Override
    public String getHtmlDisplay() {
        // This requires initList to have run first; m_listPC is null until then.
        String html = m_listPC.getHtmlDisplay();

        if (m_listPC.hasWeekStartMisAlligned()) {
            // The warning is appended below the list only when the list reports a misaligned week
            // start.
            html += "<br><br><p align=\"left\">"
                    + m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
                            "FS_CAMP_PROFILE_WARNING") + "</p>";
        }
        return html;
    }

    /**
     * Set method for isByOrg
     * 
     * @param aIsByOrg The isByOrg to set.
     */
    public void setIsByOrg(boolean aIsByOrg) {
        isByOrg = aIsByOrg;
    }

    /**
     * Set method for isSelectionPopup
     * 
     * @param aIsSelectionPopup The new isSelectionPopup to set.
     */
    public void setIsSelectionPopup(boolean aIsSelectionPopup) {
        isSelectionPopup = aIsSelectionPopup;
    }

    /*
     * OwnerID parameter is the SP ID.
     */
    public void setOwnerID(String ownerID) {
        // The owner ID is the scheduling period ID. loadData and getSPEmpTemplates use it.
        this.ownerID = new ID(ownerID);
    }

    /*
     * SelectedIDs is a list of the employee template IDs that already belong to the OwnerID that was
     * provided.
     */
    public void setSelectedIDs(String selectedIDs) {
        // This replaces the whole set. The value is the comma-joined uid string written by
        // setSelectedIDs() in the page script.
        this.selectedIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(selectedIDs));
    }
    
    public void setShouldCloseOnLoad(boolean shouldCloseOnLoad) {
        this.m_shouldCloseOnLoad = shouldCloseOnLoad;
    }
    
    @Override
    public String getJavaScriptInitCode() {
        String superJS = super.getJavaScriptInitCode();
        // The close call comes after the inherited init code, so the page finishes its own setup
        // first. It is only emitted after a successful add has set the flag.
        return superJS + "\n"
             + ((m_shouldCloseOnLoad) ? "window.close();\n" : "");  //Close ourselves on successful submit
    }

    /**
     * Returns a collection of SPEmpTemplate value objects for the staffing profiles.
     * 
     * @param context The RequestContext
     * @return a collection of SPEmpTemplate for all the currently selected staffing profiles.
     */
    public Collection<SPEmpTemplate> getSPEmpTemplates(RequestContext context) {

        // One SPEmpTemplate is built per selected ID. An empty selection gives an empty
        // collection, so nothing gets created.
        Collection<SPEmpTemplate> col = new HashSet<SPEmpTemplate>();

        // build an SPEmpTemplate for each selected employee template
        for (ID id : selectedIDs) {
            
            SPEmpTemplate spET = new SPEmpTemplate();
            if (ownerID != null) {
                // With no ownerID the period ID is left unset on the new profile.
                spET.setSPID(ownerID);
            }
            spET.setEmpTemplateID(id);
            // default values for min/max allocation and employee numbers
            //TODO: Replace these literals with constants or functions!
            spET.setMinAllocation(0);
            spET.setMaxAllocation(100);
            spET.setMinNumEmployees(0);
            spET.setMaxNumEmployees(9999);
            col.add(spET);
        }
        return col;
    }
    
    @Override
    public String getCustomJavaScript() {
        StringBuilder sb = new StringBuilder();
        // This joins the uid attribute of each selected row with commas, e.g. rows with uids 12
        // and 15 give "12,15".
        sb.append("function setSelectedIDs() {");
        sb.append("\n  var curStr = '';");
        sb.append("\n  var selectedStr = '';");
        
        sb.append("\n  var rowNames = table.getSelectedRowList();");
        // With no rows selected the hidden input is left as it was, which is empty on first
        // render.
        sb.append("\n  if (rowNames.length == 0) return;");
        sb.append("\n  for (var i = 0; i < rowNames.length; i++) {");
        sb.append("\n  curStr = DOM2.getElementById('table'+ rowNames[i]).getAttribute('uid');");
        sb.append("\n selectedStr += curStr;");
        sb.append("\n if (i != rowNames.length -1) selectedStr += ','");
        sb.append("\n }");
        sb.append("\n DOM2.getElementById('selectedIDs').value=selectedStr;");
        
        sb.append("\n }");
        return super.getCustomJavaScript() + " " + sb.toString();
    }
    
    @Override
    public String getRequiredHTML() {
        StringBuilder reqHtml = new StringBuilder();
        reqHtml.append(super.getRequiredHTML());
        reqHtml.append("\n");
        // The hidden field starts empty and is filled by setSelectedIDs() just before submit.
        reqHtml.append(HtmlUtil.makeHiddenInput("selectedIDs", ""));
        reqHtml.append("\n");
        return reqHtml.toString();
    }
}
