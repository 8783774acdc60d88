/*
 * Backs a popup whose assignment box splits queues into available and assigned lists, each sorted
 * by queue name. Callers obtain it through getInstance, which reuses the page model already in the
 * context or builds one from request parameters, then calls populateModel to load the queue map
 * once. initForDisplay adds the toolbar, title and assignment box; the box is filled from
 * m_allQueuesMap, so populateModel must run before initForDisplay or both lists stay empty. The
 * Set button hands the save to the page's JavaScript mediator.
 */
package com.obritix.web.bbm.workload.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.assignmentbox.AssignmentBoxPC;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class QueueSelectorPopupPageModel extends PopupWindowPM
{
    //  ACTIONS
    public static final String QUEUE_SELECTOR_POPUP_ACTION = "POPUP_QUEUE_SELECTOR";
    public static final String QUEUE_SELECTOR_POPUP_URL = "queue_selector_asglist_popup";
    public static final String QUEUE_SELECTOR_POPUP_SIZE_POSITION = "470,450,ctr,ctr";

	protected ResourceBundle m_bbmBundle;
    private AssignmentBoxPC m_assignmentBox;
    /**
     * Guards populateModel so the queue lookups run once per model instance, even though
     * getInstance calls populateModel every time.
     */
    private boolean m_isInitiated = false;

    private ID m_orgId;
    private Collection<ID> m_mediaIds;
    /**
     * Null until setQueues runs; an empty parameter gives a zero-length array instead.
     */
    private ID m_assignedQueueIds[];
    /**
     * Keyed by queue ID; holds the queues loaded for the organization plus any assigned queues
     * fetched separately.
     */
    private Map<ID, Queue> m_allQueuesMap;

    public QueueSelectorPopupPageModel(RequestContext context)
    {
    	super(context);
    	m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        setJSMediator(WfmJavaScriptFileID.MEDIATOR_QUEUE_SELECTOR_POPUP);
    }

    public void initForDisplay()
    {
        // The inherited flag stops repeated calls from adding a second toolbar or assignment box.
        if (m_isInitializedForDisplay)
            return;

        super.initForDisplay();
        setName("QueueSelectorPopup");
        initToolbar();
        initTitle();
        initAssignmentBox();
    }

    protected void initToolbar()
    {
    	String setLabel = i18n(m_common_bundle, "TOOLBAR_SET");
    	// Set runs the client-side handleSaveAction, while Cancel only closes the window.
    	String setBtnOnClickJS = "window.pageMediator.handleSaveAction();";
    	m_toolbar.addJSTextButton("SET_ACTION", setLabel, true, setBtnOnClickJS);
    	m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
    }

    public static QueueSelectorPopupPageModel getInstance(RequestContext context)
    {
    	// Get the page model from the context
    	QueueSelectorPopupPageModel model = (QueueSelectorPopupPageModel) context.getPageModel();
    	if (model == null)
    	{
    		// if not found create a new instance and set it in the context
    		model = new QueueSelectorPopupPageModel(context);
    		model.extractParameters(context.getRequest()); // parse parameters to get the queue ID parameter
    		context.setPageModel(model);
    	}

    	model.populateModel();

    	return model;
    }

    private void populateModel()
    {
    	if(m_isInitiated)
    		return;

    	m_isInitiated=true;

    	try
    	{
    		// Loads the queues for m_orgId filtered by the media IDs set through setMedia.
    		m_allQueuesMap = WorkloadModelHandler.getQueuesMapByRecursedOrgID(m_context, m_orgId, m_mediaIds);

    		// Assigned queues can be missing from that map, so only the missing IDs are fetched:
    		// with a map holding {1, 2} and assigned {2, 5}, only 5 is loaded and added.
    		if(m_assignedQueueIds != null) {

    			ArrayList<ID> assignedQueueIDsToLoad = new ArrayList<ID>();

    			for (ID queueID : m_assignedQueueIds) {

        			if(!m_allQueuesMap.containsKey(queueID))
    					assignedQueueIDsToLoad.add(queueID);
    			}

        		// If some assigned queues are not in the map yet, load them
        		if(!assignedQueueIDsToLoad.isEmpty()) {

        			Collection<Queue> queues = WorkloadModelHandler.getQueuesByIDs(m_context, assignedQueueIDsToLoad);

            		// Add all loaded queues to the map
            		for (Queue queue : queues)
            		    m_allQueuesMap.put(queue.getID(), queue);
        		}
    		}
    	}
    	catch(Exception e)
    	{
    		// On any failure the error is reported through handleUnableToLoadDataError, and a map
    		// left null makes initAssignmentBox render empty lists.
    		handleUnableToLoadDataError(log, e);
    	}
     }

    private void initTitle()
    {
    	m_contentTitlePC.setPageTitle(i18n(m_bbmBundle, "QUEUES_TITLE"));
    }

    private void initAssignmentBox()
    {
    	m_assignmentBox = new AssignmentBoxPC(m_context);
    	addChildComponent(m_assignmentBox);
    	m_assignmentBox.setName(this.getName() + "_assignmentbox");
    	m_assignmentBox.setHeaderTitle("");
    	m_assignmentBox.setLeftTitle(i18n(m_bbmBundle, "QUEUE_LABEL_AVAILABLE"));
    	m_assignmentBox.setRightTitle(i18n(m_bbmBundle, "QUEUE_LABEL_ASSIGNED"));
    	// show up to 10 items in each select list display
    	m_assignmentBox.setItemCount(10);	// Number of rows in the select list

    	// With no queues, the box still shows its titles but no items.
    	if(m_allQueuesMap == null || m_allQueuesMap.isEmpty())
    		return;

	   	Collection sortedQueueIds = getSortedQueueIds(m_allQueuesMap);
    	int assignedQueuesSize = m_assignedQueueIds == null ? 0 : m_assignedQueueIds.length;
    	// The difference only sizes the second list; ArrayList rejects a negative capacity, so 3
    	// queues with 5 assigned IDs gives -2, which is clamped to 0.
    	int availableQueuesSize = sortedQueueIds.size() - assignedQueuesSize;

    	if(availableQueuesSize < 0)
    		availableQueuesSize = 0;

    	List<DefaultNodeData> assignedQueueNodes = new ArrayList<DefaultNodeData>(assignedQueuesSize);
    	List<DefaultNodeData> availableQueueNodes = new ArrayList<DefaultNodeData>(availableQueuesSize);

    	Queue queue = null;
    	ID id = null;
    	Iterator it = sortedQueueIds.iterator();
    	while(it.hasNext())
    	{
    		id = (ID) it.next();
    		queue = m_allQueuesMap.get(id);
	    	// Each queue lands on exactly one side, and empty descriptions are passed through
	    	// convertEmptyStringToNBSP.
	    	if(isAssigned(id))
	    	{
    			assignedQueueNodes.add(new DefaultNodeData(queue.getID().toString(),  queue.getName(), StringUtil.convertEmptyStringToNBSP(queue.getDescription())));
	    	}
	    	else
	    	{
	        	availableQueueNodes.add(new DefaultNodeData(queue.getID().toString(), queue.getName(),  StringUtil.convertEmptyStringToNBSP(queue.getDescription())));
	    	}
    	}

    	// The left list shows available queues and the right list shows assigned ones.
    	m_assignmentBox.getLeftListPC().setData(availableQueueNodes);
    	m_assignmentBox.getRightListPC().setData(assignedQueueNodes);

    }

    /**
     * Iterate through the queue-id map and create a list of queue ids sorted by queue name.
     */
    private List<ID> getSortedQueueIds(Map allQueuesMap)
    {
    	// Pairs each queue's name with its ID, sorts the pairs, and returns the IDs in name order.
    	Collection unsortedIds = allQueuesMap.keySet();
    	List<SortableQueueNameIdPair> sortablePairs = new ArrayList<SortableQueueNameIdPair>(unsortedIds.size());

    	Queue queue = null;
    	Iterator it = unsortedIds.iterator();
    	while (it.hasNext())
    	{
            ID queueId = (ID)it.next();
            queue = (Queue) allQueuesMap.get(queueId);
    		sortablePairs.add(new SortableQueueNameIdPair(queue.getName(),queue.getID() ) );
    	}

    	Collections.sort(sortablePairs);

    	ArrayList sortedIds = new ArrayList();
    	Iterator it1 = sortablePairs.iterator();
    	SortableQueueNameIdPair pair = null;
    	while(it1.hasNext())
    	{
    		pair = (SortableQueueNameIdPair)it1.next();
    		sortedIds.add(pair.m_id);
    	}
    	return sortedIds;
    }

    /**
     * A Simple object pair which is sortable on queue name.
     */
    private class SortableQueueNameIdPair implements java.lang.Comparable
    {
    	public String m_name;
    	public ID m_id;

    	public SortableQueueNameIdPair(String name, ID id)
    	{
    		m_name=name;
    		m_id=id;
    	}

    	public int compareTo(Object obj)
    	{
    		SortableQueueNameIdPair sqp = (SortableQueueNameIdPair)obj;

                // Uses case-sensitive String ordering, so "Zone" sorts before "alpha";
                // Collections.sort is stable, so equal names keep the map's iteration order.
                return m_name.compareTo(sqp.m_name);
    	}
    }

    public Collection getMedia()
    {
        return m_mediaIds;
    }

    public void setMedia(String mediaStringIds)
    {
        // Takes comma-separated IDs; an empty value yields an empty list rather than null.
        if(!StringUtil.isEmpty(mediaStringIds))
        {
            m_mediaIds = StringUtil.parseIDStringToCollection(mediaStringIds, ",");
        }
        else
        {
            m_mediaIds = Collections.emptyList();
        }
    }

    public ID[] getQueues()
    {
        return m_assignedQueueIds;
    }

    public void setQueues(String queueIDs)
    {
        if(!StringUtil.isEmpty(queueIDs))
        {
            // Takes comma-separated IDs; an empty value yields a zero-length array, so isAssigned
            // returns false for every queue.
            m_assignedQueueIds = StringUtil.parseIDString(queueIDs, ",");
        }
        else
        {
            m_assignedQueueIds = new ID[0];
        }
    }

    public ID getOrganizationId()
    {
        return m_orgId;
    }

    public void setOrganizationId(String orgID)
    {
        // A blank value leaves m_orgId unchanged, and a non-numeric value throws
        // NumberFormatException from parseInt.
        if(!StringUtil.isEmptyOrWhiteSpace(orgID))
        {
        	m_orgId = ID.fromInt(Integer.parseInt(orgID));
        }
    }

    public String getFormAction()
    {
    	return "queue_selector";
    }

    public String getHtmlDisplay()
    {
        // m_assignmentBox exists only after initForDisplay has run.
        return m_assignmentBox.getHtmlDisplay();
    }

    private boolean isAssigned(ID id)
    {
    	if(m_assignedQueueIds == null || m_assignedQueueIds.length == 0)
    		return false;

    	for (short i = 0; i < m_assignedQueueIds.length; i++)
    	{
    		if(id.equals(m_assignedQueueIds[i]))
    			return true;
    	}

    	return false;
    }
}
