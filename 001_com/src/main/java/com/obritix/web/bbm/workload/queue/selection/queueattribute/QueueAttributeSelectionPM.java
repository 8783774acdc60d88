package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.selection.QueueFilterUtil;
import com.obritix.web.bbm.workload.queue.selection.QueueSelectionPC;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColInputTreePC;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SelectionpaneTreePM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.config.Screen;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Selection pane for the queue tree; campaign mode adds a filter box and limits the tree to a
 * campaign and scheduling period.
 */
public class QueueAttributeSelectionPM extends SelectionpaneTreePM
{
    private final static String QUEUE_SELECTION_IDS_KEY = "QUEUE_SELECTION_IDS_KEY";
    private static final String IS_CAMPAIGN_MODE_FN = "isCampaignMode";
    private final static String LAST_CAMPAIGN_ID_FN = "lastCampaignID";
    private final static String IS_INFO_SUBMITTED_FROM_SELF_FN = "isInfoSubmittedFromSelf";

    //Fields for working out campaign mode
    ID campaignID = null;

    private ID lastCampaignID = null;    //use this to get it from the previous page

    private boolean isCampaignMode = false;

    boolean isNewCampaignSelected = false;

    private boolean isInfoSubmittedFromSelf = false;

    private QueueAttributeFilterBoxPC queueFilterBoxPC;

    /**
     * Constructor.
     */
    public QueueAttributeSelectionPM(RequestContext context)
    {
        super(context, new QueueSelectionPC(context));

        queueFilterBoxPC = new QueueAttributeFilterBoxPC(m_context);
        addChildComponent(queueFilterBoxPC);
        m_filterBoxPC = queueFilterBoxPC;
        m_filterBoxPC.setUseWrapper(true);

        // Reads the campaign-mode flag from the screen parameters; preLoadData relies on it being
        // set here.
        initIDFromCache();
    }

    public static PageModel getInstance(RequestContext context)
    {
        return getInstance(context, QueueAttributeSelectionPM.class);
    }

    /**
     * Before we can load data from the selection pc, we need to set the selected
     * ids and proper campaign data.
     * @throws Exception
     */
    @Override
    protected void preLoadData() throws Exception
    {
        if (isCampaignMode)
        {
            // Locks on the session so filter init and the session-stored period values are read
            // and written together within one session.
            synchronized (m_context.getRequest().getSession())
            {
                //force filter to load data in case of screen reloading.
                queueFilterBoxPC.init();

                //get the campaignID
                campaignID = queueFilterBoxPC.getCampaignID();

                setCampaignModeData();
            }
        }
        else
        {
            //In case of no campaign mode, remove filter box pc.
            //make sure auto broadcast is not triggered.
            removeChildComponent(queueFilterBoxPC);
            // Clearing the field as well as removing the child keeps the filter box from
            // broadcasting when not in campaign mode.
            m_filterBoxPC = null;
        }
    }

    /**
     * This method holds all the campaign mode logic for the PageModel,
     * setting the data to the selection PageComponent
     *
     * @throws RemoteException
     * @throws BbmException
     */
    void setCampaignModeData() throws RemoteException, BbmException
    {
        isNewCampaignSelected = isNewCampaignSelected(lastCampaignID, campaignID, isInfoSubmittedFromSelf);
        Date startDate = null;
        Date endDate = null;
        // A new period is loaded unless the one-time saved-dates flag is set and the campaign is
        // unchanged; a null campaign always takes the stored dates.
        if (campaignID != null && !(QueueFilterUtil.retrieveUseSavedDatesForOneTimeUse(m_context) && !isNewCampaignSelected))
        {
            // Fetch up the scheduling period to be used in "re-try" mode.
            // If we are "re-trying" then the campaignID will always be the one that is selected.
            // i.e. in the filter.
            SchedulingPeriod sp = getDefaultSchedulingPeriod();

            //verify what we need from the campaign and scheduling period
            if (sp != null)
            {
                startDate = sp.getStartTime();
                endDate = sp.getEndTime();

                // Stored in the session so a later programmatic reload can rebuild the same dates
                // through the else branch.
                QueueFilterUtil.storeTimePeriodStart(m_context, startDate);
                QueueFilterUtil.storeTimePeriodEnd(m_context, endDate);

                //internal update of fields for later use
                campaignID = sp.getCampaignID();
            }
        }
        else
        {
            //In case of the screen is reloaded programmatically
            //we have to make up the date objects.
            startDate = QueueFilterUtil.retrieveTimePeriodStart(m_context);
            endDate = QueueFilterUtil.retrieveTimePeriodEnd(m_context);
        }

        //Update page component
        QueueSelectionPC queuePC = (QueueSelectionPC) m_treePC;
        java.util.Map mediaMap = WorkloadModelHandler.getMediaMap(m_context);
        ID queueAttributeID = queueFilterBoxPC.getQueueAttributeFilterID();
        queuePC.setCampaignModeData(campaignID, startDate, endDate, mediaMap, queueAttributeID,  true, true, true);
    }

    /**
     * If a new campaign is selected and info was submitted from self, get default sp, which is the most current.
     * Otherwise use the scheduling period stored in session.
     * @return the scheduling period, or null
     * @throws RemoteException
     * @throws BbmException
     */
    SchedulingPeriod getDefaultSchedulingPeriod() throws RemoteException, BbmException
    {
        SchedulingPeriod schedulingPeriod;
        if(isNewCampaignSelected && isInfoSubmittedFromSelf)
        {
            // Only a new campaign chosen from this page gets its most current period; otherwise
            // the period ID stored in the session is used.
            schedulingPeriod = CampaignModelHandler.getMostCurrentSP(m_context, campaignID);
        }
        else
        {
            schedulingPeriod = CampaignModelHandler.getSchedPeriod(m_context, QueueFilterUtil.retrieveSchedulingPeriodID(m_context));
        }
        return schedulingPeriod;
    }

    /**
     * This method identifies if a new campaign is selected
     * @param lastCampaignID last selected Campaign ID
     * @param currentCampaignID currently selected Campaign ID
     * @param isInfoSubmittedFromSelf info is submitted from campaign selection
     * @return true if we have a new campaign selection otherwise return false
     */
    private static boolean isNewCampaignSelected(ID lastCampaignID, ID currentCampaignID, boolean isInfoSubmittedFromSelf)
    {
        // With no campaign the result is false; a campaign not submitted from this page always
        // counts as new; otherwise it counts as new only if it differs from the last one.
        boolean result = currentCampaignID != null;
        if(isInfoSubmittedFromSelf && currentCampaignID != null)
        {
            result = !currentCampaignID.equals(lastCampaignID);
        }
        return result;
    }

    /**
     * Initializes screen parameters
     */
    private void initScreenParam()
    {
        Screen currentScreen = m_context.getScreen();
        if (currentScreen == null)
        {
            return;
        }
        // A missing parameter gives null, which Boolean.valueOf turns into false, so the page
        // defaults to non-campaign mode.
        setIsCampaignMode(Boolean.valueOf(currentScreen.getParameterValue(IS_CAMPAIGN_MODE_FN)));
    }

    /**
     * Returns form action.
     *
     * @return form action value
     */
    public String getFormAction()
    {
        return isCampaignMode ? "queue_campaign_selection" : "queue_selection";
    }

    /**
     * @param bValue true if campaign mode, false otherwise
     */
    public void setIsCampaignMode(boolean bValue)
    {
        this.isCampaignMode = bValue;
    }

    /**
     * This method sets the last selected (or submitted) campaign id on the first load of the screen after user submits the campaign info from campaign selection popup
     * @param campaignID last selected campaign id
     */
    public void setLastCampaignID(ID campaignID)
    {
        this.lastCampaignID = campaignID;
    }

    /**
     * Gets the html to be included inside the form.  Stores the state of
     * component in a hidden variable so it can be sent to application to process
     * the Html request.
     *
     * @return HTML string
     */
    @Override
    public String getRequiredHTML()
    {
        return super.getRequiredHTML()
                + HtmlUtil.makeHiddenInput(IS_CAMPAIGN_MODE_FN, 	isCampaignMode)
                + HtmlUtil.makeHiddenInput(LAST_CAMPAIGN_ID_FN,		campaignID)
                + HtmlUtil.makeHiddenInput(IS_INFO_SUBMITTED_FROM_SELF_FN, true);
    }

    /**
     * @see com.fenlevo.web.uif.pagemodel.SelectionpaneTreePM#getPreSelectedRows
     */
    @Override
    protected String[] getPreSelectedRows()
    {
        String[] result = null;
        //When campaign is removed, then treePC will still retain the selected IDs
        //Therefore clear the selected ids before passing into the treePC
        //to prevent the campaign queues still show in workpane
        boolean isSwitchedToAllQueuesFromCamp = (campaignID == null && lastCampaignID != null);
        if (isCampaignMode && isSwitchedToAllQueuesFromCamp)
        {
            m_selectedID = null;
        }

        //Safe check there are at least one IDs selected.
        if (!StringUtil.isEmpty(m_selectedID))
        {
            // m_selectedID holds comma-separated IDs; the set removes duplicates before they are
            // mapped to row indexes.
            Collection<String> queueIDs = StringUtil.parseStringToCollection(m_selectedID, ",");
            Set<String> uIDSet = new HashSet<String>(queueIDs);
            result =  TreeModelBuilder.getSelectedRowIndex(m_treePC, uIDSet);
        }

        boolean hasSelectedNode = result != null && result.length > 0;
        boolean isAutoRefreshWorkpane = false;
        //No nodes are previously selected and we need to trigger workpane regionbroadcaster.
        if (isCampaignMode && campaignID != null && !hasSelectedNode)
        {
            //Set the root node to be selected
            if (!m_treePC.isTreeEmpty())
            {
            	// The root is selected by default unless the PULSE_DEFAULT_SELECT_NO_QUEUE option
            	// is on.
            	if( !isPulseSelectionNoDefault())
            		result = MultiColInputTreePC.PRE_SELECT_ROOT;
                if (isNewCampaignSelected)
                {
                    isAutoRefreshWorkpane = true;
                }
            }
        }
        //If it's worded like this, if campaign is new, then selected IDs are always empty.
        boolean isNewCampaignWithoutQueues = isCampaignMode && isNewCampaignSelected && m_treePC.isTreeEmpty();

        // trigger refreshing of workpane every time the page is loaded if :
        // 1- we are auto selecting first queue
        // 2- we don't have any queues in selection
        // 3- there's no selected queues in spite of, maybe, queues exist in the selection
        if (isAutoRefreshWorkpane || isNewCampaignWithoutQueues || !hasSelectedNode)
        {
            setRefreshWorkpane(true);
        }
        return result;
    }
    
    /**
     * Checks if the "PULSE_DEFAULT_SELECT_NO_QUEUE" option is turned on
     * which controls the default queue selection on pulse page
     * @return true if option is turned on otherwise will be false
     */
    private synchronized boolean isPulseSelectionNoDefault()
    {
    	boolean isEnabled = false;
        try
        {
        	isEnabled = BbmManagerFactory.getDBConfigManager().getBooleanValue("PULSE_DEFAULT_SELECT_NO_QUEUE");
        }
        catch (Exception ex)
        {
            // Any failure to read the option is treated as off, so the root is still selected by
            // default.
            handleUnableToLoadDataError(log, ex);
        }
        return isEnabled;
    }

    /**
     * Initializes any data from cache (ex. selected ID)
     */
    private void initIDFromCache()
    {
        try
        {
            initScreenParam();
        }
        catch (Exception ex)
        {
            handleUnableToLoadDataError(log, ex);
        }
    }

    /**
     * Returns the cache key for the selected queue IDs.
     */
    public String getCacheSelectedIDKey()
    {
        return QUEUE_SELECTION_IDS_KEY;
    }

    /**
     * This method sets whether user has submitted info in campaign selection popup
     * @param bValue
     */
    public void setIsInfoSubmittedFromSelf(boolean bValue)
    {
        this.isInfoSubmittedFromSelf = bValue;
    }

    /**
     * Load javascript, slightly different from super, add one more line to deal with parentMediator
     * @return javascript inner code
     */
    @Override
    public String getJavaScriptInitCode()
    {
        // ---------  load common Javascript
        StringBuilder jsInitCode = new StringBuilder();
        jsInitCode.append(super.getJavaScriptInitCode()).append("\n");

        // ---------  load page specific javascript
        String mediatorRef = getPageMediatorRef();
        // Makes top.selectionMediator point at this page's mediator unless it already is that same
        // reference.
        if (!"top.selectionMediator".equals(mediatorRef))
        {
            jsInitCode.append("top.selectionMediator").append(" = ").append(mediatorRef)
                .append("; \n");
        }
          // Associate application mediator to parent
        jsInitCode.append(associateAppMediatorParent());

        // Tree selection is pushed to the mediator before broadcasting, so listeners receive the
        // current IDs.
        if (isRefreshWorkpane())
        {
            jsInitCode.append("top.selectionMediator").append(".updateSelectedIDsWithTreeSelection();\n");
            jsInitCode.append("top.selectionMediator").append(".raiseBroadcastID();\n\n");
        }

        //Set to active mode
        appendJSToJSMain("pageMediator.raiseOnLoadEvents();");

        return jsInitCode.toString();
    }

    /** Sets the tree page component. */
    void setQueueSelectionPageComponent(QueueSelectionPC queueSelectionPC)
    {
        this.m_treePC = queueSelectionPC;
    }
}
