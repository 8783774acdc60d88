/*
 * Supplies the queue tree in which the user checks queues, built on MultiColInputTreePC. Callers
 * configure it with one of the setCampaignModeData overloads, which fill fields such as the
 * campaign, organization, attribute filter, dates and media filter. retrieveTreeObjects reads
 * those fields to choose where the queues come from, and getTreeNodeHelper arranges them as a
 * tree. Without a campaign-mode call, the component lists every queue and uses the parent's node
 * helper.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilter;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.QueueUtil;
import com.obritix.web.bbm.workload.queue.selection.queueattribute.filter.QueueAttributeFilterModelHandler;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColInputTreePC;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Creates a tree page component for selecting queues.
 */
public class QueueSelectionPC extends MultiColInputTreePC
{
    /**
     * Passed to the parent constructor as the field name for checked queue IDs.
     */
    public static final String CHECKED_ID_FN = "checkedQueueID";

    private boolean m_isCombinedIDs = false;
    private boolean m_isShowSubQueues = false;
    private boolean m_isCampaignMode = false;
    private boolean m_isNodeDisplayEnabled = false;
    /**
     * Starts empty rather than null. A null passed in later through setCampaignModeData turns
     * media filtering off.
     */
    private Map m_mediaFilter = Collections.EMPTY_MAP;
    private boolean m_isOrgPickerSelected = false ;
    private ID m_campaignID;
    private ID m_organizationID;
    private ID m_queueAttribFilterID;     
    private Date m_startDate;
    private Date m_endDate;
    /**
     * When true, the case with no campaign and no organization checks FS_VIEWALLQUEUEHISTORY; when
     * false, that case lists every queue.
     */
    private boolean m_checkAllQueuesPrivilege=true;

    /**
     * The header title formats the localized QUEUE_NAME pattern with the verticalized word for
     * "QUEUE" as argument {0}.
     */
    public QueueSelectionPC( RequestContext context )
    {
        super( context, CHECKED_ID_FN, "com.obritix.web.bbm.l10n.BbmWebBundle" );
        Object[] args = new Object[ 1 ];
        args[ 0 ] =
            m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(
                m_context,"QUEUE" );
        setHeaderTitle( MessageFormat.format( i18n( m_bundle, "QUEUE_NAME" ), args ) );
        setHasRowHeaders( false );

        setName( "queueTree" );
    }

    /**
     * Order of precedence: a non-blank queue attribute filter ID first, then, in campaign mode, a
     * campaign ID, an organization ID, the org picker flag and finally the privilege-based
     * default. Outside campaign mode every queue is returned. Media filtering applies to the
     * campaign, organization and default branches but not to the attribute filter branch or
     * non-campaign mode.
     */
    protected Collection retrieveTreeObjects() throws Exception
    {
        Collection queues = Collections.emptyList();
        
        
        //  If queue attribute filter is present, queues should be retrieve using the queue attribute filter ID
        if ( m_queueAttribFilterID!=null && !QueueAttributeFilter.BLANK_ID.equals(m_queueAttribFilterID) )            
        {
            // Returned as is, with the campaign, sub-queue flag and dates passed along and no
            // media filter applied.
            queues = QueueAttributeFilterModelHandler.getQueuesAssociatedToFilter( m_context, m_queueAttribFilterID, m_campaignID, null, m_isShowSubQueues, m_startDate, m_endDate);            
            return queues;
        }
        else
        {
	        if( m_isCampaignMode )
	        {
	            if( m_campaignID != null )
	            {
	                queues = CampaignModelHandler.getQueuesAssignedToCampaign( m_context, m_campaignID, m_startDate, m_endDate, m_isShowSubQueues );
	            }
	                        
	            //  if organization lists of queue(s) are requested, queues should be 
	            //  retrieve using the organization ID.                        
	            else if (m_organizationID!= null)
	            {                	                
                	// Queues are gathered from the selected organization and its parents within
                	// the user's scope, appended organization by organization.
                	Collection orgIDs = OrganizationModelHandler.getSelfAndParentsOrganizationIDWithInUserScope(m_context, m_context.getUser(),  m_organizationID);                	            
	                Iterator iter = orgIDs.iterator();                    
	                ID orgID = null;                    
	                 
	                Collection result;
	                ArrayList queueCollection=new ArrayList();                                                   
	                while (iter.hasNext()){
	                	orgID = (ID) iter.next();
	                	result=WorkloadModelHandler.getQueuesByOrgID(m_context, orgID);
		               	queueCollection.addAll(result);	                	           
	                }
	                              
	                // Returns directly, skipping the media filtering at the end of the method.
	                if ( m_mediaFilter != null)
	                    return QueueUtil.filterQueuesByMediaMap(queueCollection, m_mediaFilter);
	                else
	                    return queueCollection;
	            }
	            else if (m_organizationID== null && m_isOrgPickerSelected)
	            {
	              	// When the org picker was used but no organization was chosen, queues from
	              	// every organization in the user's scope are collected.
	              	Collection orgIDs = OrganizationModelHandler.getAllOrgsInUserScope(m_context,  m_context.getUser());
	                Iterator iter = orgIDs.iterator();
	                Organization orgID = null;
	                 
	                Collection result;
	                ArrayList queueCollection=new ArrayList();                                           
	                while (iter.hasNext()){
	                	orgID = (Organization) iter.next();
	                	result=WorkloadModelHandler.getQueuesByOrgID(m_context, (orgID).getID());
		                queueCollection.addAll(result);	                		                	
	                }
	                  
	                if ( m_mediaFilter != null)
	                    return QueueUtil.filterQueuesByMediaMap(queueCollection, m_mediaFilter);
	                else
	                    return queueCollection;
	            }
	            else// no campaign or org specified
	            {
	            	//checkAllQueuesPrivilege controls whether the FS_VIEWALLQUEUEHISTORY privilege is checked.
	            	//if user has the privilege get all the queues
	            	//if user does not have the privilege get the queues assigned to the campaigns of the user
	            	if(m_checkAllQueuesPrivilege){
		            	// Users without the privilege see only the queues of campaigns assigned to
		            	// them within m_startDate to m_endDate.
		            	if( m_context.getUser().isAuthorized( PrivilegeKeys.FS_VIEWALLQUEUEHISTORY_ID ) )
		            		queues = WorkloadModelHandler.getAllQueues( m_context );
		            	else 
		            		//get all campaigns assigned to the user with given start and end date and find the queues assigned to them.
		            		queues = CampaignModelHandler.getQueuesAssignedToCampaignsForUser( m_context, m_context.getUser(),m_startDate,m_endDate);
	            	}else
	                    queues = WorkloadModelHandler.getAllQueues( m_context );
	            }
	            
	            //  Filter the queues by media.
	            if( m_mediaFilter != null )
	                queues = QueueUtil.filterQueuesByMediaMap( queues, m_mediaFilter ); 
	        } else
	        {
	            // Non-campaign mode returns all queues with no media filter.
	            queues = WorkloadModelHandler.getAllQueues( m_context );
	        }
        }
        return queues;
    }

    /**
     * Leaves m_organizationID, m_queueAttribFilterID and m_isOrgPickerSelected as they were, so
     * values from an earlier call still steer retrieveTreeObjects.
     */
    public void setCampaignModeData( ID campaignID, Date startDate, Date endData, Map mediaFilter, boolean isCombinedIDs, boolean isShowSubQueues, boolean checkAllQueuesPrivilege )
    {
        m_isCampaignMode = true;
        m_campaignID = campaignID;
        m_startDate = startDate;
        m_endDate = endData;
        m_mediaFilter = mediaFilter;
        m_isCombinedIDs = isCombinedIDs;
        m_isShowSubQueues = isShowSubQueues; 
        m_checkAllQueuesPrivilege=checkAllQueuesPrivilege;
    }
    
    /**
     * Based on optional queueAttributeID, queues can be retrieve different methods.
     * @param queueAttributeID Optional parameter that may be null if no queue attribute filter is defined in the current context
     */
    public void setCampaignModeData( ID campaignID, Date startDate, Date endData, Map mediaFilter, ID queueAttributeID, boolean isCombinedIDs, boolean isShowSubQueues, boolean checkAllQueuesPrivilege )
    {
        // Clears the organization and the org picker selection, so the attribute filter or the
        // campaign decides which queues are listed.
        m_isCampaignMode = true;
        m_campaignID = campaignID;
        m_organizationID = null;
        m_queueAttribFilterID = queueAttributeID;
        m_isOrgPickerSelected = false;
        m_startDate = startDate;
        m_endDate = endData;
        m_mediaFilter = mediaFilter;
        m_isCombinedIDs = isCombinedIDs;
        m_isShowSubQueues = isShowSubQueues;
        m_checkAllQueuesPrivilege = checkAllQueuesPrivilege ;
    }    
    
    /**
     * Does not touch m_queueAttribFilterID, so a filter set by an earlier call still takes
     * precedence over the organization.
     */
    public void setCampaignModeData(ID campaignID, ID organizationID, boolean is_org_picker_selected, Date startDate, Date endData, Map mediaFilter, boolean isCombinedIDs, boolean isShowSubQueues, boolean checkAllQueuesPrivilege )
    {
        m_isCampaignMode = true;
        m_campaignID = campaignID;
        m_organizationID = organizationID ;
        m_isOrgPickerSelected = is_org_picker_selected ;
        m_startDate = startDate;
        m_endDate = endData;
        m_mediaFilter = mediaFilter;
        m_isCombinedIDs = isCombinedIDs;
        m_isShowSubQueues = isShowSubQueues;
        m_checkAllQueuesPrivilege = checkAllQueuesPrivilege ;
    }

    public void setIsNodeDisplayEnabled( boolean bValue )
    {
        this.m_isNodeDisplayEnabled = bValue;     
    }

    /**
     * Delegates to the parent's setCheckedID.
     */
    public void setCheckedQueueID( ID[] checkedID )
    {
        setCheckedID( checkedID );
    }

    protected Object getTreeRootData()
    {
        return QueueUtil.ROOT_OBJ;
    }

    @Override
    protected TreeNodeHelper getTreeNodeHelper( Collection treeObjects )
    {
        // In campaign mode the helper receives the media filter, campaign, node-display flag,
        // combined-ID flag and attribute filter. The tree root is shown only when the helper
        // reports a non-empty root.
        if( m_isCampaignMode )
        {
            QueueUtil.QueueTreeInCampaignModeNodeHelper nodeHelper = new QueueUtil.QueueTreeInCampaignModeNodeHelper( treeObjects, m_mediaFilter, m_campaignID, m_localizer, m_isNodeDisplayEnabled, false, m_isCombinedIDs, m_queueAttribFilterID );
            setIsTreeRootShown( ! nodeHelper.isEmptyRoot() );
            return nodeHelper;
        }
        else
        {
            return super.getTreeNodeHelper( treeObjects );
        }
    }
}
