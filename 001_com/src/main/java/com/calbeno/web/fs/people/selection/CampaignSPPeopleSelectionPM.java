/*
 * Builds the server-side model for a people selection pane tied to a campaign and scheduling
 * period: a filter box, a single-column people list, and header buttons that show or hide phantoms
 * and poolers. The constructor wires the child components and puts a selection-mediator call in
 * front of the two list boxes' change scripts. initializeModel runs once per instance, decides
 * from the license and the cached "No Campaign" mode which toggles apply, then configures the
 * list. extractParameters stores toggle requests in the CacheUtil session state and in flags that
 * setSelectedID, getJavaScriptInitCode and getRequiredHTML read later, so they only act once
 * extractParameters has set them.
 */
package com.calbeno.web.fs.people.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.people.selection.PeopleSelection;
import com.obritix.web.bbm.people.selection.PeopleSingleColListPC;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.workrules.assignment.CampaignSPPeopleFilterBoxPC;
import com.calbeno.web.fs.workrules.assignment.WorkRulesEmployeeAssignmentUtil;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SelectionpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.CacheUtil;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/** Page model for the campaign SP specific people selection list page. **/
public class CampaignSPPeopleSelectionPM extends SelectionpanePageModel implements PeopleSelection {

    private static final long serialVersionUID = 1L;

    /** Filter box page component */
    private CampaignSPPeopleFilterBoxPC cspFilterBoxPC;

    /** List page component */
    protected PeopleSingleColListPC m_listPC;

    /** Resource bundle for localized text */
    protected ResourceBundle m_bundle;

    /** render people list dynamically depending on filter selection */
    protected boolean isDynRendering = true;

    /** should we render 'who is in now' information */
    private boolean m_showWhoIsIn = true;

    /** has the campaign - Scheduling Period filter changed */
    private boolean campaignSPFilterChanged = false;
    
    /** has the hide phantom toggle been changed */
    private boolean hidePhantomsToggled = false;
    
    /** == TRUE, if we want to allow the phantom toggle */
    protected boolean m_showPhantomToggle = true;
    
    /** == TRUE, if campaign SP has the "No Campaign" mode */
    protected boolean m_hasNoCampaignMode = true;

    /** Page-specific URLs, also used for smart refresh */
    private static final String m_smartRefreshURL = "campaign_sp_people_selection_pane";
    /**
     * Used as the form action and as the target of every toggle button's onClick, so toggle
     * requests come back to this screen with the display parameter in the query.
     */
    private static final String m_screenURL = "campaign_sp_people_selection" ;
	
    /**
     * Request parameter and values for the phantom toggle; initHeader writes the literal strings
     * 'hidePhantoms' and 'showPhantoms' instead of these constants, so renaming them means
     * changing those scripts too.
     */
    public static final String SHOW_PHANTOMS = "showPhantoms";	
    public static final String HIDE_PHANTOMS = "hidePhantoms";	
    public static final String DISP_MODE = "displayMode";	
    
    /**
     * Set only by extractParameters on a hide-poolers request and never cleared in this class; it
     * makes setSelectedID drop poolers and adds the extra script and hidden field on each render.
     */
    private boolean hidePoolersToggled = false;
    
    /** == TRUE, if we want to allow the pooler toggle */
    protected boolean m_showPoolerToggle = true;
    
    public static final String SHOW_POOLERS = "showPoolers";
    public static final String HIDE_POOLERS = "hidePoolers";
    public static final String POOLER_DISP_MODE = "poolerDisplayMode";

    public CampaignSPPeopleSelectionPM(RequestContext context) {

        super(context);

        m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        setCustomAdjustHeight(24); // HTML adjustment for filter box

        setJSMediator(FsJavaScriptFileID.MEDIATOR_CAMPAIGN_SP_PEOPLE_SELECTION);

        // Create list page component
        m_listPC = new PeopleSingleColListPC(context, this);
        m_listPC.setIsDynRendering(true);
        m_listPC.setIsFlatDisplay(true);
        addChildComponent(m_listPC);

        // Create filter box page component
        cspFilterBoxPC = new CampaignSPPeopleFilterBoxPC(getRequestContext(), "campaignSPPeopleFilterBox");
        // The nested people filter box refreshes the pane URL rather than the whole screen.
        cspFilterBoxPC.getPeopleFilterBoxPC().setSmartRefreshURL(m_smartRefreshURL);
        addChildComponent(cspFilterBoxPC);
        m_filterBoxPC = cspFilterBoxPC; // Used as the inherited filter box of SelectionpanePageModel
        m_filterBoxPC.setUseWrapper(true);
        // The existing onChange script is saved, cleared and then set again behind the mediator
        // call, so the handler becomes the mediator notification followed by the previous script.
        String tempJS = cspFilterBoxPC.getListbox().getOnChange();
        cspFilterBoxPC.getListbox().setOnChange(null, null);
        cspFilterBoxPC.getListbox().setOnChange("top.selectionMediator.campaignSPListBoxChanged();" + tempJS);
        // Same chaining for the scheduling period list box, so a change to either box notifies the
        // mediator.
        tempJS = cspFilterBoxPC.getSPListBox().getOnChange();
        cspFilterBoxPC.getSPListBox().setOnChange(null, null);
        cspFilterBoxPC.getSPListBox().setOnChange("top.selectionMediator.campaignSPListBoxChanged();" + tempJS);
       
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
    }

    /**
     * Delegates to the inherited factory with this class, which creates or reuses the model for
     * the request context.
     */
    public static PageModel getInstance(RequestContext context) {

        return getInstance(context, CampaignSPPeopleSelectionPM.class);
    }

    @Override
    protected void initializeModel() {

        // The flag is set before the work, so an exception inside the try does not cause a retry
        // on later calls for this instance.
        if (m_isInitialized) return;

        m_isInitialized = true;

        try {
            // When a hide-phantoms request arrived on this instance, the validity check is skipped
            // and the current selection is kept.
            if(!hidePhantomsToggled && !WorkRulesEmployeeAssignmentUtil.checkIfEmployeeSelectionIsValid(getSelectedID(), getRequestContext())) {
                // Selected employees are not assigned to this campaign/scheduling period, reset selection
                setSelectedID(null);
                clearCachedSelectedID();
            }
            
            if(hasContextID()) {
                // If campaign SP selected by context, remove filter
                cspFilterBoxPC.setSelectedFilterName("DEFAULT_ALL");
            }
            
            // Without the CampaignPooling license the pooler toggle is off for this instance, so
            // extractParameters also ignores pooler parameters and initHeader builds no pooler
            // button.
            if(!hasPoolingLicense()) {
                m_showPoolerToggle = false;
            }
            
            // Phantoms can only be toggled when allowed and not in "No Campaign" mode
            CacheUtil.setUseShowPhantoms(m_context, m_showPhantomToggle && !SelectionCacheUtil.isNoCampaignMode(m_context));
            
            // Poolers are usable only when the toggle is allowed and the cache is not in "No
            // Campaign" mode; for example, licensed but in "No Campaign" mode gives false.
            if(!m_showPoolerToggle) {
                CacheUtil.setUseShowPoolers(m_context, false);
            } else if(SelectionCacheUtil.isNoCampaignMode(m_context))   {
                CacheUtil.setUseShowPoolers(m_context, false);
            } else{
                CacheUtil.setUseShowPoolers(m_context, true);
            }

            // Get the employee filters
            Collection filterNames = EmployeeModelHandler.getFilterNames(m_context);

            // Get "who is in now" property
            m_showWhoIsIn = EmployeeModelHandler.isWhoIsInShown(m_context);

            // Initialize filter box page component
            cspFilterBoxPC.setHasNoCampaignMode(m_hasNoCampaignMode);
            // initFilter must follow setHasNoCampaignMode, and the filter parameters passed to the
            // list below are read only after it.
            cspFilterBoxPC.initFilter();

            // Initialize list page component
            m_listPC.setPreFilter(CacheUtil.getPreFilter(m_context));
            m_listPC.setShowPhantoms(getShowPhantoms());
            // With the pooler toggle off, the list always shows poolers whatever the cached
            // preference; otherwise it follows the cached value.
            if(!m_showPoolerToggle) {
                m_listPC.setShowPoolers(true);
            }else { 
                m_listPC.setShowPoolers(getShowPoolers());
            }
            m_listPC.setFilterParams(cspFilterBoxPC.getFilterParams());
            m_listPC.setFilterNames(filterNames);
            m_listPC.setShowWhoIsIn(m_showWhoIsIn);
            // init runs last, after every setting above has been applied.
            m_listPC.init();
        } catch (Exception ex) {
            // Any failure is reported as a load error; the finally block still builds the header
            // and toolbar, and initHeader then sees m_showWhoIsIn at whatever value it had
            // reached, true by default.
            handleUnableToLoadDataError(log, ex);
        } finally {
        	initHeader();
        	initToolbar();        	
        }
    }
    
    /**
     * Returns false when the license manager cannot be created or the remote call fails, so such
     * failures hide the pooler toggle.
     */
    private boolean hasPoolingLicense() {
        boolean hasCampaignPoolingLicense = false;
        try {
            hasCampaignPoolingLicense = CoreManagerFactory.getLicenseManager().isLicensed("CampaignPooling");
        } catch (CoreEJBCreateException e) {
            return false;
        } catch (RemoteException e) {
            return false;
        }
        return hasCampaignPoolingLicense;
    }

    private void initHeader() {

        // Set header title
        setHeaderTitle(i18n(m_bundle, "PEOPLE_LIST_HEADER"));

        // Add graphic button for refreshing "who is in now" data
        if (m_showWhoIsIn) {
            HtmlImage img = new HtmlImage(ImageFileID.REFRESH_WITH_BORDER, "21", "18");
            img.setStyle("cursor:pointer; cursor:hand;");
            img.setAlt(i18n(m_bundle, "PeopleSelectionHelpText"));
            img.setOnClick("pageMediator.refreshWhosIn();");
            setImgHeader(img);
        }
        // Collects header cells: the phantom button is assigned and the pooler button appended, so
        // when both are present the phantom button comes first.
        String custom = "";

        // Add graphic button for show/hide phantoms based on configuration, and information exists
        if (m_showPhantomToggle && SelectionCacheUtil.getCampaignID(m_context) != null && !SelectionCacheUtil.isNoCampaignMode(m_context)) {
            if (CacheUtil.getShowPhantoms(m_context)) {
                HtmlImage showPhantomToggle = new HtmlImage(ImageFileID.HIDE_PHANTOMS_BUTTON,
                                                            i18n(m_bundle, "HIDE_PHANTOMS_TOGGLE_TOOLTIP"));
                // The click sets the hidden displayMode input, points the form at the screen URL
                // with the same value in the query, then refreshes, so extractParameters sees it
                // on the next request.
                showPhantomToggle.setOnClick("pageMediator.setInputValue('"+DISP_MODE+"', 'hidePhantoms'); pageMediator.setFormAction('" +
                                             m_screenURL + "?"+DISP_MODE+"=hidePhantoms');pageMediator.handleRefresh();");
                showPhantomToggle.setTitle(i18n(m_bundle, "HIDE_PHANTOMS_TOGGLE_TOOLTIP"));
                custom =
                        "<td width=\"24\" align=\"center\" class=\"selectionHeaderCell\"><span class=\"imageButtonContainer\">" +
                        showPhantomToggle + "</span></td>";

            } else {
                HtmlImage showPhantomToggle = new HtmlImage(ImageFileID.SHOW_PHANTOMS_BUTTON,
                                                            i18n(m_bundle, "SHOW_PHANTOMS_TOGGLE_TOOLTIP"));
                showPhantomToggle.setOnClick("pageMediator.setInputValue('"+DISP_MODE+"', 'showPhantoms'); pageMediator.setFormAction('" +
                                             m_screenURL + "?"+DISP_MODE+"=showPhantoms');pageMediator.handleRefresh();");
                showPhantomToggle.setTitle(i18n(m_bundle, "SHOW_PHANTOMS_TOGGLE_TOOLTIP"));
                custom =
                        "<td width=\"24\" align=\"center\" class=\"selectionHeaderCell\"><span class=\"imageButtonContainer\">" +
                        showPhantomToggle + "</span></td>";
            }
        }
        // Same logic for poolers, using the poolerDisplayMode parameter and the cached pooler
        // state.
        if (m_showPoolerToggle && SelectionCacheUtil.getCampaignID(m_context) != null && !SelectionCacheUtil.isNoCampaignMode(m_context)) {
            if (CacheUtil.getShowPoolers(m_context)) {
                HtmlImage showPoolerToggle = new HtmlImage(ImageFileID.HIDE_POOLERS_BUTTON,
                                                           i18n(m_bundle, "HIDE_POOLERS_TOGGLE_TOOLTIP"));
                showPoolerToggle.setOnClick("pageMediator.setInputValue('"+POOLER_DISP_MODE+"', 'hidePoolers'); pageMediator.setFormAction('" +
                                             m_screenURL + "?"+POOLER_DISP_MODE+"=hidePoolers');pageMediator.handleRefresh();");
                showPoolerToggle.setTitle(i18n(m_bundle, "HIDE_POOLERS_TOGGLE_TOOLTIP"));
                custom +=
                        "<td width=\"24\" align=\"center\" class=\"selectionHeaderCell\"><span class=\"imageButtonContainer\">" +
                        showPoolerToggle + "</span></td>";

            } else {
                HtmlImage showPoolerToggle = new HtmlImage(ImageFileID.SHOW_POOLERS_BUTTON, i18n(m_bundle,
                                                                                "SHOW_POOLERS_TOGGLE_TOOLTIP"));
                showPoolerToggle.setOnClick("pageMediator.setInputValue('"+POOLER_DISP_MODE+"', 'showPoolers'); pageMediator.setFormAction('" +
                                             m_screenURL + "?"+POOLER_DISP_MODE+"=showPoolers');pageMediator.handleRefresh();");
                showPoolerToggle.setTitle(i18n(m_bundle, "SHOW_POOLERS_TOGGLE_TOOLTIP"));
                custom +=
                        "<td width=\"24\" align=\"center\" class=\"selectionHeaderCell\"><span class=\"imageButtonContainer\">" +
                        showPoolerToggle + "</span></td>";
            }
        }
        // The custom header addition is set only when at least one toggle button was built.
        if (!custom.isEmpty()) {
            setHeaderCustomAddition(custom);
        }
    }

    public void setFilterName(String filterName) {

        cspFilterBoxPC.setSelectedFilterName(filterName);
    }

    public SelectablePC getSelectablePC() {

        return m_listPC;
    }

    /**
     * Parses a comma-delimited ID string; null or empty clears the list selection and caches an
     * empty string.
     */
    public void setSelectedID(String selectedIDs) {

    	m_selectedID = selectedIDs;

        if (StringUtil.isEmpty(selectedIDs)) {
            m_listPC.setSelectedIDs(Collections.<ID>emptySet());
        } else {
            
            ID spid = null;
            
            Collection<ID> idList = StringUtil.parseIDStringToCollection(selectedIDs);
            // Phantom IDs are removed through the schedule access manager, using the what-if mode
            // of the current request.
            if(hidePhantomsToggled) {
                try {
                    ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager(getRequestContext().isInWhatIfMode());
                    idList = sam.filterPhantomIDsFromWorkResourceIDList(idList);
                }catch (Exception ex) {
                    handleUnableToLoadDataError(log, ex);
                } 
            }
            // Removes the scheduling period's pooler assignments between its start and end time;
            // for example "1,2,3" with poolers {2} becomes "1,3". If a step fails, the error is
            // reported and the list keeps its state from before that step.
            if(hidePoolersToggled) {
                try {
                    spid = SelectionCacheUtil.getSchedulingPeriodID(getRequestContext());
                    CampaignManager cam = WfmManagerFactory.getCampaignManager(getRequestContext().isInWhatIfMode());
                    SchedulingPeriod sp = cam.getSchedulingPeriodByID(spid);
                    Collection<ID> idPoolers = cam.getSPPoolerAssignments(spid, sp.getStartTime(), sp.getEndTime());
                    idList.removeAll(idPoolers);
                }catch (Exception ex) {
                    handleUnableToLoadDataError(log, ex);
                } 
            }
            // m_selectedID is rebuilt from the filtered list, so it can differ from the argument;
            // getRequiredHTML sends this filtered value back to the page.
            m_selectedID = StringUtil.createDelimitedString(idList, ",");
            HashSet<ID> idSet = new HashSet<ID>(idList);
    		
    		m_listPC.setSelectedIDs(idSet);
    	}
		// Empty input caches "", otherwise the filtered string, under the session key
		// PEOPLE_SELECTION_ID_KEY.
		String selIDStr = StringUtil.isEmpty(selectedIDs) ? "" : m_selectedID;
		CacheUtil.setCachedValue(m_context, "session", "PEOPLE_SELECTION_ID_KEY", selIDStr);
    }

    /**
     * Phantom and pooler display state lives in the CacheUtil context cache rather than in fields,
     * so these accessors read and write that shared state.
     */
    public boolean getShowPhantoms() {
        return CacheUtil.getShowPhantoms(m_context);
    }
    
    public boolean getShowPoolers() {
        return CacheUtil.getShowPoolers(m_context);
    }

    public void setShowPhantoms(boolean showPhantoms) {
        CacheUtil.setShowPhantoms(m_context, showPhantoms);
    }

    public void setShowPoolers(boolean showPoolers) {
        CacheUtil.setShowPoolers(m_context, showPoolers);
    }
    
    /**
     * Each toggle parameter is honoured only when its toggle is allowed, and only exact matches
     * count; a hide request also sets the toggled flag, while a show request does not clear it.
     */
    @Override
    public boolean extractParameters(HttpServletRequest request) {

        String dispMode = ParameterUtil.getParameter(request, DISP_MODE);
        if(m_showPhantomToggle) {
            if (SHOW_PHANTOMS.equals(dispMode)) {
                CacheUtil.setShowPhantoms(m_context, true);            
            }else if (HIDE_PHANTOMS.equals(dispMode)) {
                CacheUtil.setShowPhantoms(m_context, false);
                hidePhantomsToggled = true;
            }
        }
        // The same variable is reused for the pooler parameter, which is handled independently of
        // the phantom one.
        dispMode = ParameterUtil.getParameter(request, POOLER_DISP_MODE);
        if(m_showPoolerToggle) {
            if (SHOW_POOLERS.equals(dispMode)) {
                CacheUtil.setShowPoolers(m_context, true);            
            }else if (HIDE_POOLERS.equals(dispMode)) {
                CacheUtil.setShowPoolers(m_context, false);
                hidePoolersToggled = true;
            }
        }
        return super.extractParameters(request);
    }

    /**
     * Form submissions post back to the full screen URL, not the pane URL.
     */
    public String getFormAction() {
        return m_screenURL;
    }

    @Override
    public String getJavaScriptInitCode() {

        StringBuffer js = new StringBuffer();

        js.append(super.getJavaScriptInitCode());
        js.append("top.selectionMediator.setIsDynRendering(").append(isDynRendering).append(");\n");

        
        // The filter-changed flag is consumed here and reset, so checkRefresh is emitted once; the
        // toggled flags are not reset and are emitted on every call.
        if (campaignSPFilterChanged) {
            js.append("top.selectionMediator.checkRefresh();\n");
            campaignSPFilterChanged = false;
        }
        if (hidePhantomsToggled) {
            js.append("top.selectionMediator.hidePhantomsToggled();\n");
        }
        if (hidePoolersToggled) {
            js.append("top.selectionMediator.hidePoolersToggled();\n");
        }

        return js.toString();
    }

    @Override
    public String getRequiredHTML() {

        StringBuffer html = new StringBuffer();
        html.append(super.getRequiredHTML());
        // The hidden field is always rendered as "false"; setCampaignSPFilterChanged turns the
        // posted value into the flag, and Boolean.parseBoolean gives false for null or anything
        // but a case-insensitive "true".
        html.append(HtmlUtil.makeHiddenInput("campaignSPFilterChanged", "false"));
        // After a hide toggle, the page receives the selection as it stands after phantoms or
        // poolers were removed.
        if(hidePhantomsToggled || hidePoolersToggled) {
            html.append(HtmlUtil.makeHiddenInput("filteredEmployeeIDs", m_selectedID));
        }
        return html.toString();
    }

    /**
     * Called with the posted hidden-field value; getJavaScriptInitCode reads and clears the
     * resulting flag.
     */
    public void setCampaignSPFilterChanged(String campaignSPFilterChanged) {
        this.campaignSPFilterChanged = Boolean.parseBoolean(campaignSPFilterChanged);
    }

    /** Used for smart refresh purpose */
    public String getCacheSelectedIDHandler() {

        // Produces "campaign_sp_people_selection_pane?pageAction=CacheSelectedID", the pane URL
        // with the action that caches the selected ID.
        StringBuilder sb = new StringBuilder(50);
        sb.append(m_smartRefreshURL);
        sb.append("?").append("pageAction").append("=");
        sb.append("CacheSelectedID");
        return sb.toString();
    }
}
