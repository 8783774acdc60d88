/*
 * A form component that filters queues by time period and campaign, shown as a date-range row, a
 * campaign dropdown row and a queue tree row. The constructor loads the user's campaigns,
 * preselects the first one and adds the date picker and queue tree as child components. init fills
 * the tree from either the organization or the selected campaign, using the picker dates and a
 * media map narrowed by the optional filter list. initForDisplay then sets up the tree and builds
 * the form rows. getCheckedQueueID reads the selection back from the tree.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This is a reusable dropdown list to filter campaigns
 *
 */
public class CampaignFilterPC extends FormTwoColumnPC {
    /**
     * Receives the error when the campaign list cannot be loaded.
     */
    protected static final Category m_log = Log.initCategory(CampaignFilterPC.class.getName());
    private DateRangePickerPC m_drPickerPC;
    private ResourceBundle m_bundle;
    private boolean m_isCombined = false;
    private boolean m_isDisplayQueueOnly = false;
    private ID m_campaignID;
    /**
     * Starts empty so the dropdown can still be built when loading the campaigns fails.
     */
    private Collection m_campList = Collections.EMPTY_LIST;
    private QueueSelectionPC m_queuePC;
    // allows specifying a list of media to be filtered
    private List filterMediaList;

    public CampaignFilterPC(RequestContext context) {
        super(context);
        
        // Bundle for the campaign and queue labels and for the no-results message.
        m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        m_drPickerPC = new DateRangePickerPC(context, "tPeriod");
        addChildComponent(m_drPickerPC);

        try {
            // The first campaign in the returned order becomes the default selection; an empty
            // list leaves m_campaignID null.
            m_campList = com.obritix.web.bbm.campaign.CampaignModelHandler.getCampaignsForUser(context,context.getUser());
            if (m_campList.isEmpty() == false)
                m_campaignID = ((ValueObjectBase) m_campList.iterator().next()).getID();
        } catch (Exception ex) {
            // A load failure is reported through the component, and the tree is still created
            // below.
            handleUnableToLoadDataError(m_log, ex);
        }

        // The tree is registered under the name "queueList".
        m_queuePC = new QueueSelectionPC(context);
        m_queuePC.setName("queueList");
        addChildComponent(m_queuePC);

        setName("campFilter");
    }

    @Override
    public void initForDisplay() {
        // The guard stops a second setup. Tree settings are applied before super.initForDisplay,
        // and the rows are added after it.
        if (!m_isInitializedForDisplay) {
            m_queuePC.setIsBorderEnabled(false);
            m_queuePC.setIsHeaderShown(false);
            m_queuePC.setRowSelectable(true);

            m_queuePC.setIsNodeDisplayEnabled(true);
            // no checkbox
            m_queuePC.setIsInputSelectorDisplayed(false);

            super.initForDisplay();

            initContent();
        }
    }

    public void init() throws Exception {
        // Reads the start and end dates from the picker, so any setStartDate or setEndDate call
        // must come before init to take effect.
        Map mediaFilter = filterMedia(WorkloadModelHandler.getMediaMap(m_context));

        ID organizationID = QueueFilterUtil.retrieveOrganizationID(m_context);
        // In organization scope the tree is loaded by organization with no campaign; otherwise it
        // is loaded by the selected campaign with no organization.
        if (isOrgSelected()) {
            m_queuePC.setCampaignModeData(null, organizationID, true, getStartDate(), getEndDate(), mediaFilter, false,
                    false, true);
        } else {
            m_queuePC.setCampaignModeData(m_campaignID, null, false, getStartDate(), getEndDate(), mediaFilter, false,
                    false, true);
        }
        m_queuePC.init();
    }

    private boolean isOrgSelected() {
        // For example, "2" yields true, while "1", an empty value or "x" yields false.
        String scopeTypeAsInt = m_context.getUserProperty("ALERT_RULE_SCOPE");

        if (StringUtil.isEmpty(scopeTypeAsInt)) {
            return false;
        } else {
            int scopeType = 0;
            try {
                scopeType = Integer.parseInt(scopeTypeAsInt);
                // scope type 2 is the organization scope
                return scopeType == 2;
            } catch (NumberFormatException e) {
                return false;
            }

        }
    }

    private void initContent() {
        List content = null;
        setLastRowType(0);
        setIsBorderEnabled(true);

        // A null campaign becomes "", which matches the blank first dropdown entry.
        String selectedCampaignID = (m_campaignID != null) ? m_campaignID.toString() : "";
        // In queue-only mode the date and campaign rows are omitted, but the campaign ID still
        // goes out as a hidden input so form submits carry it.
        if (!m_isDisplayQueueOnly) {
            m_drPickerPC.getStartDatePickerPC().setIsDateValueOptional(true);
            m_drPickerPC.getEndDatePickerPC().setIsDateValueOptional(true);

            // Changing either date resubmits the form.
            m_drPickerPC.setOnChangeJS("submitForm();");
            String drLabel = i18n(m_common_bundle, "TIME_PERIOD");
            String drInput = m_drPickerPC.getHtmlDisplay();
            addRow(drLabel, drInput);

            String cLabel = verticalize(m_bundle, "QUEUE_SELECTOR_CAMPAIGNS");
            content = new ArrayList();
            content.add(new StringsPair("", "")); // blank value on 1st row
            content.addAll(CampaignModelHandler.createDropDownValueList(m_campList,
                    selectedCampaignID, m_localizer, true));
            String campDD = HtmlUtil.makeSelectInput("campaignID",
                    selectedCampaignID, "submitForm();", content);
            addRow(cLabel, campDD);

        } else {
            m_context.addGenericHTML(HtmlUtil.makeHiddenInput("campaignID",selectedCampaignID));
        }

        Object[] args = new Object[1];
        // The verticalized "QUEUES" string fills {0} in both the no-results message and the row
        // label.
        args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context,
                "QUEUES");

        String queueDisp = null;

        // An empty tree shows the localized no-results text instead of the tree HTML.
        if (m_queuePC.isTreeEmpty()) {
            queueDisp = i18n(m_bundle, "QUEUE_SELECTOR_NO_RESULTS");
            queueDisp = MessageFormat.format(queueDisp, args);
        } else {
            queueDisp = m_queuePC.getHtmlDisplay();
        }

        String leftItem = MessageFormat.format((i18n(m_bundle, "QUEUE_SELECTOR_QUEUES")), args);
        addRow(leftItem, queueDisp);

    }

    /**
     * Keeps only the entries whose Media name is in the filter list, with their original keys. A
     * null or empty list returns the input map itself. For filter ["Email"] and a map holding
     * Email and Voice, only the Email entry is kept.
     */
    private Map filterMedia(Map allMedia) {
        List filterList = getFilterMediaList();
        if (filterList == null || filterList.isEmpty()) {
            return allMedia;
        }
        final Map map = new HashMap();
        for (final Iterator itr = allMedia.keySet().iterator(); itr.hasNext();) {
            final Object key = itr.next();
            final Media media = (Media) allMedia.get(key);
            if (filterList.contains(media.getName())) {
                map.put(key, media);
            }
        }

        return map;
    }

    
    public List getFilterMediaList() {
        return this.filterMediaList;
    }

    public void setFilterMediaList(List filterMediaList) {
        this.filterMediaList = filterMediaList;
    }

    public void setFilterMedia(String filterMedia) {
        this.filterMediaList = new ArrayList();
        // Splits on commas, semicolons or colons and trims each token, so "Email; Chat" becomes
        // ["Email", "Chat"]. Any earlier list is replaced.
        StringTokenizer tokens = new StringTokenizer(filterMedia, ",;:");
        while (tokens.hasMoreElements()) {
            String token = (String) tokens.nextElement();
            this.filterMediaList.add(token.trim());
        }
    }

    /**
     * set selected campaign
     * 
     * @param id
     *            The id of selected campaign
     */
    public void setCampaignID(ID id) {
        m_campaignID = id;
    }

    /**
     * get selected campaign
     *
     * @return The id of selected campaign
     */
    public ID getCampaignID() {
        return m_campaignID;
    }

    /**
     * Method getCheckedQueueID.
     * 
     * @return A list of checked queue id.
     */
    public ID[] getCheckedQueueID() {

        // Checked IDs come first, then newly added IDs not already present, keeping their order.
        // For checked [A, B] and added [B, C] the result is [A, B, C]. The loop below expects
        // getNewlyAddedID to return an array.
        ID[] checkedIds = m_queuePC.getCheckedID();
        java.util.List<ID> queueIdList = new ArrayList<ID>();
        if (checkedIds != null) {
            queueIdList.addAll(Arrays.asList(checkedIds));
        }
        ID[] addedQueueIDs = m_queuePC.getNewlyAddedID();
        for (ID addedQueueID : addedQueueIDs) {
            if (!queueIdList.contains(addedQueueID)) {
                queueIdList.add(addedQueueID);
            }
        }

        return queueIdList.toArray(new ID[0]);
    }

    /**
     * Method setCheckedQueueID.
     * 
     * @param queueIDs
     *            The queue id array to be checked.
     */
    public void setCheckedQueueID(ID[] queueIDs) {
        // A null or empty array leaves the tree's current checked state unchanged.
        if (queueIDs != null && queueIDs.length > 0) {
            m_queuePC.setCheckedID(queueIDs);
        }
    }

    public void setIsDisplayQueueOnly(boolean bSwitch) {
        m_isDisplayQueueOnly = bSwitch;
    }

    public boolean isDisplayQueueOnly() {
        return m_isDisplayQueueOnly;
    }

    public void setIsCombined(boolean bSwitch) {
        m_isCombined = bSwitch;
    }

    public boolean isCombined() {
        return m_isCombined;
    }

    /**
     * The dates live in the picker, which is where init and getStartDate read them.
     */
    public void setStartDate(Date date) {
        m_drPickerPC.getStartDatePickerPC().setDate(date);
    }

    public Date getStartDate() {
        return m_drPickerPC.getStartDatePickerPC().getDate();
    }

    public void setEndDate(Date date) {
        m_drPickerPC.getEndDatePickerPC().setDate(date);
    }

    public Date getEndDate() {
        return m_drPickerPC.getEndDatePickerPC().getDate();
    }
}
