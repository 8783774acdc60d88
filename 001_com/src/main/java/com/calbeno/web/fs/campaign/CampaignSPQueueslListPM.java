/*
 * Builds the page model for a workpane list of the queues linked to one campaign scheduling
 * period. setSelectedID turns the selection into a period ID. loadData resolves that period and
 * checks the view-campaign privilege on its campaign scope, then calls loadQueues to fill spQueues
 * and, for periods that are not skill based, spQueueCombined. initScreenContent,
 * initSelectableItems and initToolbar read those fields: resetListPC rebuilds the list components
 * from them, and initToolbar adds the editing buttons. Each of these returns early when no period
 * is held, so what they show depends on loadData having run before them.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.widgets.JumpToPagePaginationPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class CampaignSPQueueslListPM extends WorkpaneListWithSummaryPM {

    private static final long serialVersionUID = 1L;

    private ResourceBundle m_bundle;
    /**
     * Copied from the period in loadData; decides whether a combined queue is loaded and whether
     * resetListPC wraps the list in summary and linked containers.
     */
    private boolean isSkillBased = false;
    /**
     * The current page of queues; loads replace the list rather than change it, and it is emptied
     * when the user lacks the view privilege.
     */
    private List<SPQueue> spQueues = new ArrayList<SPQueue>();
    private SPQueue spQueueCombined;
    /**
     * Period ID taken from the selection; null or empty means no new period is looked up.
     */
    private String selectedSchedulingPeriodID = null;
    private SchedulingPeriod selectedSchedulingPeriod = null;
    /**
     * Created in the constructor and again in initScreenContent; getPaginationControl returns
     * whichever was assigned last.
     */
    private JumpToPagePaginationPC paginationPC;
    private CombinedSPQueueListPC combinedQueueListPC;

    public CampaignSPQueueslListPM(RequestContext context) {
        super(context, 1);
        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

        paginationPC = new JumpToPagePaginationPC(this.getToolbar(), this.getLocalizer());
        addChildComponent(paginationPC);
        // Pages hold 50 IDs, and this is the size loadQueues passes to the campaign manager.
        setDefaultPageIDSize(50);

        // create an empty list
        removeChildComponent(m_list);
        // The period is still null and spQueues empty here, because loadData has not run yet;
        // resetListPC replaces this instance once data exists.
        m_list = new CampaignSPQueuesListPC(m_context, spQueues, selectedSchedulingPeriod);
        m_list.setIsCancelSelectEventPropagation(false);
        setListComponent(m_list);
        // Reading the request into this first list gives loadQueues a header sort direction and
        // sort comparators before the real list is built.
        m_list.extractParameters(context.getRequest());

        setIsPaginatingSelectedIDs(false);

        /* allow multi-selection */
        setIsMultiRowSelectable(true);
    }

    /**
     * Loads the selected scheduling period and, if the user may view its campaign, its queues.
     * {@inheritDoc}
     */
    @Override
    protected void loadData() throws Exception {
        super.loadData();
        // When the ID is null or empty the period held from before, if any, is kept and reloaded.
        if ((getSelectedSchedulingPeriodID() != null) && (getSelectedSchedulingPeriodID().length() > 0)) {
            selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, new ID(getSelectedSchedulingPeriodID()));
        }

        if (selectedSchedulingPeriod != null) {

            // Without the privilege the page shows a message and clears the period and queues, so
            // every later init method takes its early-return path.
            if (!m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWCAMPAIGN_ID,
                    new ScopeID(selectedSchedulingPeriod.getCampaignID(), (short) 3))) {
                addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_SP_SCOPE", "com.obritix.web.fs.l10n.FsWebBundle");
                selectedSchedulingPeriod = null;
                spQueues = new ArrayList<SPQueue>();
                spQueueCombined = null;
                return;
            }

            isSkillBased = selectedSchedulingPeriod.getSkillBased();
            loadQueues();
        }
    }

    @Override
    public void setSelectedID(String ids) {
        super.setSelectedID(ids);
        // Every selection change also replaces the period ID, which the next loadData resolves.
        setSelectedSchedulingPeriodID(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "s:"));
    }

    public String getSelectedSchedulingPeriodID() {
        return selectedSchedulingPeriodID;
    }

    public void setSelectedSchedulingPeriodID(String selectedSchedulingPeriodIDs) {
        this.selectedSchedulingPeriodID = selectedSchedulingPeriodIDs;
    }

    /**
     * On a pagination button or a save, the queues are fetched again for the IDs of the current
     * page, so the same rows come back. Otherwise a sorted page is fetched for the period, using
     * the list header's direction, the page size and index, and the returned IDs are handed to
     * initPaginationIDs.
     */
    private void loadQueues() throws Exception {
        CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
        String pageAction = getPageAction();
        if (isPaginationNavPressed() || "SAVE_ACTION".equals(pageAction)) {
            spQueues = new ArrayList<SPQueue>(campaignMgr.getSPQueuesByIDs(getPageIDs()));
        } else {
            PaginationPair<SPQueue> spQueueData = campaignMgr.getPaginatedSPQueuesForSchedulingPeriod(
                    selectedSchedulingPeriod.getID(), m_list.getHeader().isAscending(),
                    getPageIDSize(), getPagePaginationIndex(),
                    m_list.getSortComparators(), null);
            spQueues = new ArrayList<SPQueue>(spQueueData.getValues());
            initPaginationIDs(spQueueData.getIDs());
        }

        // keep the queues in the order of the page IDs
        Collections.sort(spQueues, new ValueObjectIDListComparator(new ArrayList<ID>(getPageIDs())));

        // the combined phone queue exists only for periods that are not skill based
        if (!isSkillBased) {
            // For skill-based periods this field is not reassigned, so it keeps its earlier value.
            spQueueCombined = campaignMgr.getCombinedSPQueue(selectedSchedulingPeriod.getID(), Media.MEDIA_ID_PHONE);
        }
    }

    protected void initHeader() {
    }

    /**
     * Rebuilds the list and re-reads the request so the selection state applies to the new list
     * instance; nothing happens without a period.
     */
    protected void initSelectableItems() {
        if (selectedSchedulingPeriod == null) {
            return;
        }

        resetListPC();
        m_list.extractParameters(m_context.getRequest());
    }

    @Override
    protected void initContentTitle() {
        super.initContentTitle();
        m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "CAMPAIGNS_QUEUE_TAB_TITLE"));
    }

    public static CampaignSPQueueslListPM getInstance(RequestContext context) {
        return PageModel.getInstance(context, CampaignSPQueueslListPM.class);
    }

    protected void initToolbar() {
        if (selectedSchedulingPeriod == null) {
            return;
        }
        try {
            CampaignManager camManager = WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
            ID campaignID = selectedSchedulingPeriod.getCampaignID();
            Campaign campaign = camManager.getCampaignByID(campaignID);

            // Pagination is enabled before the distributed check, so distributed campaigns still
            // get paging but no add, delete, save or reset buttons.
            enableToolbarPagination(this.getPaginationControl());

            if (campaign.getIsDistributed()) {
                return;
            }
            boolean createEnabled = m_context.getUser().isAuthorized("FS.CREATECAMPAIGN");
            boolean configEnabled = m_context.getUser().isAuthorized("FS.CONFIGURECAMPAIGN");
            // The add, save and reset buttons are enabled when the user has either the create or
            // the configure campaign privilege.
            boolean editEnabled = createEnabled || configEnabled;

            ToolbarTextButton addButton = m_toolbar.createPopupWindowButton("POPUP_CAMPAIGN_SP_QUEUES",
                    i18n(m_bundle, "CAMPAIGN_QUEUE_ADD"), editEnabled);
            if (selectedSchedulingPeriod != null) {
                addButton.setAttribute("ownerID", selectedSchedulingPeriod.getID().toString());
            }
            addButton.setAttribute("isByOrg", String.valueOf(true));
            addButton.setAttribute("isSelectionPopup", String.valueOf(true));
            // The popup receives the queue IDs of the current page, joined with commas, for
            // example two queues give two IDs with one comma between them; with no queues it gets
            // an empty string.
            String strSelectedIDs = "";
            if ((spQueues != null) && (spQueues.size() > 0)) {
                ArrayList<ID> idList = new ArrayList<ID>();
                for (SPQueue spQueue : spQueues) {
                    idList.add(spQueue.getQueueID());
                }
                strSelectedIDs = StringUtil.createDelimitedString(idList, ",");
            }
            addButton.setAttribute("selectedIDs", strSelectedIDs);
            addButton.setAttribute("onClick", m_toolbar.getName() + ".onSelect('" + "POPUP_CAMPAIGN_SP_QUEUES" + "', this);");
            m_toolbar.addToolbarElement(addButton);
            // The comma list names the attributes set on addButton above, plus otExtensionIDs.
            addPopupArgs("POPUP_CAMPAIGN_SP_QUEUES", "campaign_spqueue_list_popup", "", "otExtensionIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs", "600,500,ctr,ctr", true,
                    1);

            m_toolbar.addDeleteTextButton("DELETE_ACTION", i18n(m_bundle, "CAMPAIGN_QUEUE_REMOVE"), false);

            String saveDisplay = i18n(m_common_bundle, "TOOLBAR_SAVE");
            String resetDisplay = i18n(m_common_bundle, "TOOLBAR_RESET");
            m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", saveDisplay, editEnabled);
            m_toolbar.addResetTextButton("RESET_ACTION", resetDisplay, editEnabled);

        } catch (Exception ex) {
            // Any failure while fetching the campaign or building the buttons is reported here
            // instead of being thrown to the caller.
            handleUnableToLoadDataError(log, ex);
        }
    }

    @Override
    public boolean extractParameters(HttpServletRequest request) {
        return (super.extractParameters(request));
    }

    /**
     * Without a period only a prompt to pick one is shown; otherwise a fresh pagination control is
     * added and the list is rebuilt from the loaded queues.
     */
    protected void initScreenContent() {
        if (selectedSchedulingPeriod == null) {
            addPageMessage(1, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PLEASE_SELECT_A_SP"));
            return;
        }
        paginationPC = new JumpToPagePaginationPC(this.getToolbar(), this.getLocalizer());
        addChildComponent(paginationPC);
        resetListPC();
    }

    /**
     * Replaces the list with a new instance built from the current spQueues and period; it does
     * nothing while no period is held.
     */
    void resetListPC() {
        if (selectedSchedulingPeriod != null) {
            removeChildComponent(m_list);
            m_list = new CampaignSPQueuesListPC(m_context, spQueues, selectedSchedulingPeriod);
            m_list.setIsCancelSelectEventPropagation(false);

            /* extract parameters on sort/save/nav-buttons to get by list state from old list instance */
            if ("TABLE_SORT".equals(getPageAction()) || "SAVE_ACTION".equals(getPageAction()) || isPaginationNavPressed()) {
                m_list.extractParameters(m_context.getRequest());
            }
            addChildComponent(m_list);

            // For periods that are not skill based, the combined queue becomes the summary
            // component, and the container holding m_list becomes the list component. m_list
            // itself still refers to the inner list, so getSkillForSPQueues keeps working.
            if (!isSkillBased) {
                combinedQueueListPC = new CombinedSPQueueListPC(m_context, "combinedSPQueueListPC", spQueueCombined, selectedSchedulingPeriod);
                combinedQueueListPC.setStyle("border-bottom-color: #7085a8; border-bottom-width:1px;");
                CollapsibleContainerPC combinedSpQueueContainer = new CollapsibleContainerPC(m_context);
                combinedSpQueueContainer.setToggleable(false);
                combinedSpQueueContainer.setName("combinedSpQueueContainer");
                combinedSpQueueContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_COMBINED_QUEUE"));
                combinedSpQueueContainer.setIsBorderEnabled(false);
                combinedQueueListPC.getWrapper().setAttribute("style",
                        "width:100%; margin-bottom: 10px; border-bottom-color: #7085a8; border-bottom-width:1px;");
                combinedQueueListPC.setIsInnerTable(true);
                combinedQueueListPC.setIsBorderEnabled(false);
                combinedQueueListPC.setIsCancelSelectEventPropagation(false);
                combinedSpQueueContainer.addComponent(combinedQueueListPC);
                setSummaryComponent(combinedSpQueueContainer);

                CollapsibleContainerPC linkedSpQueueContainer = new CollapsibleContainerPC(m_context);
                linkedSpQueueContainer.setToggleable(false);
                linkedSpQueueContainer.setName("linkedSpQueueContainer");
                linkedSpQueueContainer.setTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_LINKED_QUEUES"));
                linkedSpQueueContainer.setIsBorderEnabled(false);
                m_list.setIsInnerTable(true);
                m_list.setIsBorderEnabled(false);
                m_list.setIsCancelSelectEventPropagation(false);
                linkedSpQueueContainer.addComponent(m_list);
                setListComponent(linkedSpQueueContainer);
            } else {
                removeChildComponent(m_list);
                setListComponent(m_list);
            }
        }
    }

    /**
     * Returns the skills map of the queue list, or null when m_list is not a
     * CampaignSPQueuesListPC.
     */
    public HashMap<SPQueue, Collection<ID>> getSkillForSPQueues() {
        if (m_list instanceof CampaignSPQueuesListPC) {
            return ((CampaignSPQueuesListPC) m_list).getSkillForSPQueues();
        }
        return null;
    }

    public JumpToPagePaginationPC getPaginationControl() {
        return paginationPC;
    }

    /**
     * Get the combined queue {@link SPQueue} element
     * @return combined queue
     */
    public SPQueue getCombinedSPQueue() {
        return spQueueCombined;
    }

}
