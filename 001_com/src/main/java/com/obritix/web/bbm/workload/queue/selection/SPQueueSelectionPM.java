/*
 * Builds the queue selection pane from a queue tree component and an attribute filter box, which
 * also acts as the base class's filter box. preLoadData runs under a lock on the session. It loads
 * the media map, removes excluded media types, initialises the filter box, reads back the box's
 * campaign, period, media and attribute filter, and binds them to the tree together with the
 * period's root link queues. getFormAction and getRequiredHTML write the request parameters and
 * the last campaign and period back into the page, so the next submit carries them.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.selection.queueattribute.SPQueueAttributeFilterBoxPC;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SelectionpaneTreePM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SPQueueSelectionPM extends SelectionpaneTreePM {

    private static final String QUEUE_CAMPAIGN_SP_FORM_ACTION = "queue_campaign_sp_selection";

    private static final String PARAM_EXCLUDE_MEDIA = "excludeMedia";
    private static final String PARAM_IS_DISTRIBUTED_CAMPAIGN_ENABLED = "isDistributedCampaignEnabled";
    private static final String PARAM_IS_DISTRIBUTED_CAMPAIGN_ONLY = "isDistributedCampaignOnly";
    private static final String PARAM_SELECTION_BEHAVIOR_TYPE = "selectionBehaviorType";

    private static final String LAST_CAMPAIGN_ID_FN = "lastCampaignID";
    private static final String LAST_SCHEDULING_PERIOD_ID_FN = "lastSchedulingPeriodID";
    private static final String IS_INFO_SUBMITTED_FROM_SELF_FN = "isInfoSubmittedFromSelf";

    protected SPQueueAttributeFilterBoxPC spQueueAttributeFilterBoxPC;

    private ID campaignID = null;
    private ID schedulingPeriodID = null;
    private String excludeMediaRawParam = null;
    private boolean isDistributedCampaignEnabled = true;
    private String selectionBehaviorType = null;
    private boolean isDistributedCampaignOnly = false;

    public SPQueueSelectionPM(RequestContext context) {
        super(context, new SPQueueSelectionPC(context));

        // Whatever the request holds for the behavior type, null included, is forwarded to the
        // tree, whose strategy factory accepts only known types.
        setSelectionBehaviorType(context.getParameter(PARAM_SELECTION_BEHAVIOR_TYPE));

        spQueueAttributeFilterBoxPC = new SPQueueAttributeFilterBoxPC(m_context, "spQueueFilterBox");

        addChildComponent(spQueueAttributeFilterBoxPC);
        // The same component is registered as a child and as the filter box used by the base
        // class.
        m_filterBoxPC = spQueueAttributeFilterBoxPC;
        m_filterBoxPC.setUseWrapper(true);
    }

    public void setIgnorePageDirty(boolean ignorePageDirty) {
        ((SPQueueSelectionPC) m_treePC).setIgnorePageDirty(ignorePageDirty);
    }

    /**
     * Reads excludeMedia as comma-separated media IDs, each trimmed, and keeps only the entries
     * whose key is not listed; for example "3, 5" drops keys 3 and 5 and keeps 7. The raw value is
     * kept so getFormAction can send it again. When the parameter is absent, the input map is
     * returned unchanged.
     */
    private Map<ID, Media> filterMediaByExcludedMediaTypes(Map<ID, Media> media) {
        excludeMediaRawParam = m_context.getParameter(PARAM_EXCLUDE_MEDIA);

        if (excludeMediaRawParam == null) {
            return media;
        }

        String[] mediaTypes = excludeMediaRawParam.split(",");
        List<ID> lookup = new ArrayList<>(mediaTypes.length);
        for (String mediaType : mediaTypes) {
            lookup.add(new ID(mediaType.trim()));
        }

        Map<ID, Media> filteredMedia = new HashMap<>();

        for (ID key : media.keySet()) {
            if (!lookup.contains(key)) {
                filteredMedia.put(key, media.get(key));
            }
        }

        return filteredMedia;
    }

    protected void preLoadData() throws Exception {
        // Synchronises on the session so that two requests of one session do not run this loading
        // at the same time.
        synchronized (m_context.getRequest().getSession()) {
            Map<ID, Media> mediaMap = WorkloadModelHandler.getMediaMap(m_context);

            mediaMap = filterMediaByExcludedMediaTypes(mediaMap);
            // The parsed value overwrites whatever setIsDistributedCampaignEnabled set; a missing
            // value, or any value other than "true" in any case, gives false.
            isDistributedCampaignEnabled = Boolean.parseBoolean(m_context.getParameter(PARAM_IS_DISTRIBUTED_CAMPAIGN_ENABLED));

            Collection<Media> mediaList = SortUtil.sortBasicVO(mediaMap.values(), m_localizer);

            // Init runs before the getters below, which supply the campaign, media, period and
            // attribute filter for the tree.
            spQueueAttributeFilterBoxPC.init(mediaList, isDistributedCampaignEnabled, isDistributedCampaignOnly);

            campaignID = spQueueAttributeFilterBoxPC.getCampaignID();
            ID mediaID = spQueueAttributeFilterBoxPC.getMediaID();
            schedulingPeriodID = spQueueAttributeFilterBoxPC.getSchedulingPeriodID();
            ID queueAttribID = spQueueAttributeFilterBoxPC.getQueueAttributeID();

            // A chosen media narrows the map to that one entry; if the ID is not in the map, the
            // entry holds null.
            if (mediaID != null) {
                Media media = mediaMap.get(mediaID);
                mediaMap = new HashMap<>();
                mediaMap.put(mediaID, media); // Only filter by single media.
            }

            SPQueueSelectionPC spQueuePC = (SPQueueSelectionPC) m_treePC;

            spQueuePC.setMultiRowSelectable(false);
            spQueuePC.setIsComplexIDs(true);

            WorkloadManager wlm = WfmManagerFactory.getWorkloadManager(m_context.isInWhatIfMode());

            Collection<ID> rootQueues = Collections.emptyList();

            if (schedulingPeriodID != null) { // if page just loaded, might not
                // have scheduling period yet.
                rootQueues = wlm.getRootLinkQueueIDs(schedulingPeriodID);
            }

            // The attribute filter ID is stored even when it is null, which clears any filter from
            // an earlier bind.
            spQueuePC.bind(campaignID, schedulingPeriodID, queueAttribID, mediaMap, rootQueues);
        }
    }

    public static PageModel getInstance(RequestContext context) {
        return getInstance(context, SPQueueSelectionPM.class);
    }

    @Override
    public String getRequiredHTML() {
        // The hidden fields record the current campaign and period as the last ones, mark the
        // submit as coming from this page, and send the distributed-only flag again.
        return super.getRequiredHTML()
                + HtmlUtil.makeHiddenInput(LAST_CAMPAIGN_ID_FN, campaignID)
                + HtmlUtil.makeHiddenInput(LAST_SCHEDULING_PERIOD_ID_FN,
                schedulingPeriodID)
                + HtmlUtil.makeHiddenInput(IS_INFO_SUBMITTED_FROM_SELF_FN, true)
                + HtmlUtil.makeHiddenInput(
                PARAM_IS_DISTRIBUTED_CAMPAIGN_ONLY, isDistributedCampaignOnly);
    }

    protected void initToolbar() {
        useDefaultToolbar(false, true);
    }

    public void setIsDistributedCampaignOnly(boolean val) {
        isDistributedCampaignOnly = val;
    }

    public void setIsDistributedCampaignEnabled(boolean bValue) {
        isDistributedCampaignEnabled = bValue;
    }

    public void setSelectionBehaviorType(String selectionBehaviorType) {
        this.selectionBehaviorType = selectionBehaviorType;
        ((SPQueueSelectionPC) m_treePC).setSelectionBehaviorType(selectionBehaviorType);
    }

    /**
     * Builds the action with the distributed flag and, when set, the raw exclude list and the
     * behavior type; for example, true with excludeMedia "3,5" and no type gives
     * queue_campaign_sp_selection?isDistributedCampaignEnabled=true&excludeMedia=3,5.
     * excludeMediaRawParam is only set once preLoadData has run.
     */
    public String getFormAction() {
        return QUEUE_CAMPAIGN_SP_FORM_ACTION
                + "?"
                + PARAM_IS_DISTRIBUTED_CAMPAIGN_ENABLED
                + "="
                + this.isDistributedCampaignEnabled
                + (excludeMediaRawParam == null ?
                "" :
                ("&" + PARAM_EXCLUDE_MEDIA + "=" + excludeMediaRawParam))
                + (selectionBehaviorType == null ?
                "" :
                ("&" + PARAM_SELECTION_BEHAVIOR_TYPE + "=" + selectionBehaviorType));
    }

    protected String[] getPreSelectedRows() {
        // m_selectedID is split on commas into ID strings, which are then mapped to the tree's row
        // indexes.
        Collection<String> idList = StringUtil.parseStringToCollection(m_selectedID, ",");
        return getSelectedRowIndex(idList);
    }

    protected String[] getSelectedRowIndex(Collection<String> idList) {
        // Putting the IDs in a set removes duplicates before the row lookup.
        return TreeModelBuilder.getSelectedRowIndex(m_treePC, new HashSet(
                idList));
    }
}
