package com.obritix.web.bbm.workload.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueuePaginationData;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.obritix.web.bbm.organization.setup.datasource.group.GroupMH;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.mapping.QueueGroupMH;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.UserPreferencesUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * QueueListPageModel display details of all the queues. If Sorting functionality enabled, All 
 * the queues can be sorted by name, organization, media and type.<br>
 * This class provide the interface to configure primary details of the queues.<br>
 * Configuration can be done based on selection. If any queue is not selected , add action is only 
 * enabled. If queue is selected or clicked, edit,copy and delete actions are enabled.
 */
public class QueueListPageModel extends OrgWorkpaneListPageModel
{
    private static final long serialVersionUID = 1L;
    
    private static final Category log = Log.initCategory( QueueListPageModel.class.getName());
    private static final String LIST_NAME_SORT = "NAME";
    private static final String LIST_DESCRIPTION_SORT = "DESCRIPTION";
    private static final String LIST_MEDIA_TITLE_SORT = "MEDIANAME";
    private static final String LIST_TYPE_TITLE_SORT = "TYPENAME";
    private static final String LIST_MAPPING_TITLE_SORT = "DSG";
    private static final String LIST_ORGANIZATION_SORT = "ORGANIZATIONNAME";
    
    public static final String CAN_CONFIGURE = "CAN_CONFIGURE";
    
    private boolean m_bIsScoped = true;
    private Collection<Queue> m_QueueList;
    private Map m_groupNameMap = Collections.emptyMap();
    private Map m_queueGroupMap = Collections.emptyMap();
    private int totalNoOfPages = 1;
    ID m_selectedOrgID = null;
    
    /**
     * Constructor to QueueListPageModel
     * @param context
     */
    public QueueListPageModel( RequestContext context )
    {
       
        super(context);
        
        // The organization comes from the selected ID if there is one, then from the organization
        // selected in the context. Otherwise a fixed fallback ID is used.
        m_selectedOrgID = getSelectedIDObject();
        if(m_selectedOrgID == null){
        	if (OrganizationUtil.getSelectedOrganizationID(m_context)!=null)
        		m_selectedOrgID = new ID(OrganizationUtil.getSelectedOrganizationID(m_context));
        	else
        		m_selectedOrgID = new ID(-3002);
        }
        
        setName( "queueList" );
        setJSMediator( WfmJavaScriptFileID.MEDIATOR_ORG_QUEUE_LIST_WORKPANE );
        addRequiredJavaScriptFile( JavaScriptFileID.MEDIATOR );
        // The client script reads this flag to decide which actions it offers. It is fixed when
        // the page model is built.
        addJSVariableAsString( CAN_CONFIGURE,  String.valueOf( isAuthorizedToConfigure() ) ); 
        // Only the current page of queue IDs is loaded, so selection is not paginated across
        // pages.
        setIsPaginatingSelectedIDs(false);
        setPageIDSize( UserPreferencesUtil.getDefaultPageRows(context) );        
    }


    /**
     * Return instance of QueueListPageModel 
     * @param context - Request Context 
     * @return PageModel - Instance of QueueListPageModel
     */
    public static PageModel getInstance( RequestContext context )
    {
        return getInstance( context, QueueListPageModel.class );
    }


    /**
     * This function fetch all the queues for the respective organization. Paginate
     * according to Page size. It do not fetch all the queues as it can increase the
     * load. Fetch only list which is displayed per page.
     * @return boolean - true for success else false
     */
    private boolean loadQueues()
    {
        try
        {
        	// check view permission on the organization
        	if (!m_context.getUser().isAuthorized( "CORE.VIEWORGANIZATION", new ScopeID(m_selectedOrgID,(short) 2))){
        		addPageMessage(0, getNotAuthorizedToViewMsg());
        		m_bIsScoped = false;
        		return false;
        	}
            // The first row is 1-based while the page index is 0-based. With a page size of 20 and
            // page index 2, this requests rows 41 through 60.
            int from = 1 + getPagePaginationIndex() * getPageIDSize();
            QueuePaginationData  queuePaginationData  = WorkloadModelHandler.getPaginatedQueuesByRecursedOrgID( m_context,
                    m_selectedOrgID, getSortColumn(), getSortOrder(), from, from + (getPageIDSize() - 1),false, null);
            m_QueueList = queuePaginationData.getQueues();
            // Total pages is the ceiling of total / page size. For 45 queues at 20 per page, that
            // is 45 % 20 = 5, so 45 / 20 + 1 = 3 pages. For exactly 40 queues it is 2 pages, and
            // for 0 queues it is 0 pages.
            if((queuePaginationData.getTotal()%getPageIDSize()) == 0)
            {
                totalNoOfPages = (queuePaginationData.getTotal()/getPageIDSize());
            }
            else
            {
                totalNoOfPages = (queuePaginationData.getTotal()/getPageIDSize()) + 1;
            }

            // When the stored page index is at or past the page count, the index is reset to the
            // last page and that page is loaded. This happens, for example, after queues were removed or the page size
            // changed.
            if(totalNoOfPages <= getPagePaginationIndex())
            {
                setPagePaginationIndex(Math.max(0, totalNoOfPages - 1));
                if(totalNoOfPages > 0)
                {
                    return loadQueues();
                }
            }

            // This must run after m_QueueList is set. Both maps are built only from the queues on
            // the current page.
            buildMaps();
            return true;
        }
        catch( Exception ex )
        {
            handleUnableToLoadDataError( log, ex );
            return false;
        }
    }
    
    /**
     * This function override the base class function and initialize the list header. 
     * @return void - none
     */
    @Override
    protected void initList()
    {
        super.initList();
        TableHeaderPC header = m_list.getHeader();
        header.setSortable( true );
        header.addColumnHeaderData( LIST_NAME_SORT, i18n( m_common_bundle, "LIST_HEADER_NAME" ), true );
        header.addColumnHeaderData( LIST_DESCRIPTION_SORT, i18n( m_common_bundle, "LIST_HEADER_DESCRIPTION" ), false );
        header.addColumnHeaderData(LIST_ORGANIZATION_SORT, i18n( m_bbmBundle, "CAMPAIGN_ORG_PAGE_TITLE" ),true);
        header.addColumnHeaderData( LIST_MEDIA_TITLE_SORT, i18n( m_bbmBundle, "QUEUE_LABEL_MEDIA" ), true );
        header.addColumnHeaderData( LIST_TYPE_TITLE_SORT, i18n( m_bbmBundle, "QUEUE_LABEL_TYPE" ), true );
        header.addColumnHeaderData( LIST_MAPPING_TITLE_SORT, i18n( m_bbmBundle, "BBM_ORG_WORKLOADS_GROUPS_MAPPING" ), false );
        m_list.setIsAutoSortEnabled( true );
        m_list.setMultiRowSelectable( false );
        
        // An empty stored sort column falls back to NAME. The header's resolved column and order
        // are then written back, so the next load sorts the same way as the header shows.
        header.setDefaultSortColumn(StringUtil.isEmpty(getSortColumn())?getDefaultSortColumn():getSortColumn());
        setSortColumn(header.getSortColumn());
        setSortOrder(header.getSortOrder());
    }
    
    /**
     * Sanitize sorting column value for preventing SQL Injection 
     * @param column - Sorting column value
     * @return void - none
     */
    @Override
    public void setSortColumn(String column) {
        // The sort column is passed down to the paginated query. Only word characters (letters,
        // digits, underscore) are accepted. Any other value is silently ignored, which leaves the
        // previous column in place. A null column throws.
        if (column.matches("^\\w+$")) {
            super.setSortColumn(column);
        }
    }
    
    /**
     * Return default sorting column for queues.
     * @param - void
     * @return String - Return sorting column name
     */
    protected String getDefaultSortColumn() {
		return LIST_NAME_SORT;
	}
    
    /**
     * This function override base class method and it is responsible for creating data
     * list model for the queue list page. It generates the <code>Collection</code> 
     * for the queue list page.
     * @return void - none
     */
    protected void createListModel()
    {
		// The selected organization is read again on every list build, so the queues loaded match
		// the current selection. Without a selected ID the earlier organization is kept.
		ID selectedID = getSelectedIDObject();
		if (selectedID != null)
			m_selectedOrgID = selectedID;
    	if( !loadQueues() )
        {
            return;
        }
        
        //Kiem tra rang buoc cache.
        String selected =  (String)m_context.getAttribute(2, "CACHED_QUEUE_ID");
        setPerformActionOnID(selected);
        
        // Configure rights need both the permission and a successful scoped view check.
        boolean isAuth = m_bIsScoped && isAuthorizedToConfigure();
        
        //Tao bien Collection
        ArrayList listModel = new ArrayList();
        
        if( m_QueueList != null )
        {
            Iterator it = m_QueueList.iterator();
            
            while( it.hasNext() )
            {
                Queue queue = (Queue)it.next();                    
                String rowID = queue.getID().toString();
                DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData( rowID );
                
                row_data.add(queue.getName());  
                row_data.add(queue.getDescription());  
                row_data.add(queue.getOrganizationName());  
                row_data.add(queue.getMediaName());  
                // The column order here must match the header columns added in initList.
                row_data.add(getQueueTypeName(queue.getQueueType()));
                row_data.add(getMappingsStr(queue.getID()));

                // Build attribute for the row
                HashMap rowAttributes = row_data.getNodeAttributes();                

                // Only queues owned by the selected organization can be edited, deleted or copied.
                // Queues inherited from sub-organizations are listed but read-only.
                if (isAuth && m_selectedOrgID.equals(queue.getOrganizationID())){
                	rowAttributes.put( "isEditable", "true" );
                	rowAttributes.put( "isDeleteable", "true" );
                	rowAttributes.put( "isCopyable", "true" );
                }
                else {
               	 	rowAttributes.put( "isEditable", "false" );
               	 	rowAttributes.put( "isDeleteable", "false" );
               	 	rowAttributes.put( "isCopyable", "false" );
               	 	
				}                

                rowAttributes.put( "itemName", queue.getName());                
                listModel.add( row_data );
                // Select current queue
                if(OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID) && isRowSelected(queue.getID())) 
                {
                    m_list.addSelectedRowID(rowID);
                    m_selectedRowOrgID = queue.getOrganizationID();
                }
            }
            
        }
        m_list.setListModel( listModel );
        
    }
    
    /**
     * This function check whether the sorting enable or not.
     * @param - void
     * @return boolean - True or False
     */
    protected boolean isSortSupported(){
        return m_list.isAutoSortEnabled();
    }

    /**
     * Returns the queue list page title
     * @param - void
     * @return String - Returns the queue list title
     */    
    protected String getTitleEntityType()
    {
        return i18n( m_bbmBundle, "QUEUE_LIST_TITLE" );
    }
    
    /**
     * This function is responsible for returning form name for the queue page.
     * @return String representing string name.
     */
    public String getFormAction()
    {
        return "queue";
    }

    /**
     * This function override base class method and set the configuration tools and actions.
     * @return void - none
     */
    protected void initToolbar()
    {
        Object[] args = new Object[1];
        args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context,"QUEUESMALL");
        String addLabel = MessageFormat.format( i18n( m_bbmBundle, "QUEUE_CREATE_ACTION" ), args );
        String copyLabel = MessageFormat.format( i18n( m_bbmBundle, "QUEUE_COPY_ACTION" ), args );
        String editLabel = MessageFormat.format( i18n( m_bbmBundle, "QUEUE_EDIT_ACTION" ), args );
        String deleteLabel = MessageFormat.format( i18n( m_bbmBundle, "QUEUE_DELETE_ACTION" ), args );
        
    	// This flag is computed but not used when enabling the buttons below.
    	boolean bOrgOwnsQueue = false;
    	try
		{
    		// A lookup failure is ignored, and the flag stays false.
    		if(!StringUtil.isEmpty(getPerformActionOnID())){
				Queue queue = WorkloadModelHandler.getQueueByID( m_context, new ID(getPerformActionOnID()) );
				if (queue!=null && queue.getOrganizationID() == m_selectedOrgID) 
					bOrgOwnsQueue = true;
    		}
		}
    	catch (Exception e)
		{;}

        boolean isAuth = m_bIsScoped && isAuthorizedToConfigure();
        // Edit, copy and delete need a target queue. Add needs only the rights.
        boolean isBtnEnabled = isAuth && !StringUtil.isEmpty( getPerformActionOnID() );
        
        // totalNoOfPages comes from the last loadQueues call, so the list must be built before the
        // toolbar.
        m_toolbar.setPagePagination(getPagePaginationIndex(),totalNoOfPages);
        m_toolbar.getPagination().setButtonCustomJS( "pageMediator.refreshPage();","pageMediator.refreshPage();");
        m_toolbar.addSubmitTextButton( "ADD_ACTION", addLabel, isAuth);
        m_toolbar.addSubmitTextButton( "EDIT_ACTION", editLabel, isBtnEnabled );
        m_toolbar.addSubmitTextButton( "QUEUE_COPY_ACTION", copyLabel, isBtnEnabled );
        m_toolbar.addDeleteTextButton( "DELETE_ACTION", deleteLabel, isBtnEnabled );
       
    }
    
    /**
     * This function helps in getting the name of the queue type.
     * @param int representing type id of the queue.
     * @return String representing type of the queue.
     */
    private String getQueueTypeName (int type)
    {
        // Types 0 to 3 map to localized names. Any other value shows as an empty cell.
        switch (type)
        {
            case 0:
               return (m_localizer.i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_NORMAL" ));
            case 1:
                return (m_localizer.i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_DISTRIBUTED" ));
            case 2:
                return (m_localizer.i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_VIRTUAL" ));
            case 3:
                return (m_localizer.i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_PROCESS" ));                
            default:
                return ("");                
        }
    }

    /**
     * This function form the string with loaded mapping maps according the group ID.
     * @param queueID representing ID of the queue.
     * @return String representing mapping map names for the queue.
     */
    private String getMappingsStr(ID queueID)
    {
        // A queue with no group mappings shows a non-breaking space, so the cell is not rendered
        // empty.
        String mappingStr = "&nbsp;";
        ArrayList groupColl = (ArrayList)m_queueGroupMap.get(queueID);

        if(groupColl != null && !groupColl.isEmpty())
        {
            StringBuffer str = new StringBuffer(50);
            
            for(int i = 0; i < groupColl.size();i++)
            {
                // A group ID with no name in m_groupNameMap is appended as the text "null".
                String value = (String)m_groupNameMap.get(groupColl.get(i));
                str.append(value);
                // Names are joined with ", " with no trailing separator. For groups A, B and C
                // this gives "A, B, C".
                if(i < groupColl.size()-1)
                {
                    str.append(", ");
                }
            }
            mappingStr = str.toString();
        }
        return (mappingStr);
    }
   
    /**
     * This function returns the array of ID representing selected queues.
     * @return ID[] representing selected queues.
     */
    public ID[] getSelectedQueueIDs()
    {
        return (m_performActionOnIDs);
    }

   /**
    * This function builds two maps : 1. Maps containing group names corresponding to the Group ID.
    * 2. Maps containing relation between queue ID and assigned group.
    * @return void - none
    */
    private void buildMaps() throws Exception
    {
        try
        {
            // Nothing is looked up when the page holds no queues, so both maps stay empty.
            if(m_QueueList != null && !m_QueueList.isEmpty())
            {
                Queue queue;
                ArrayList <ID> queueIDsColl = new ArrayList<ID>(m_QueueList.size());
                
                for (Iterator iterator = m_QueueList.iterator(); iterator.hasNext();)
                {
                    queue = (Queue) iterator.next();
                    queueIDsColl.add(queue.getID());
                }                    
                                    
                // The returned map goes from queue ID to a list of group IDs.
                m_queueGroupMap = QueueGroupMH.getLinkedGroupIDsForQueues(queueIDsColl);
                if(m_queueGroupMap != null && m_queueGroupMap.size() > 0)
                {
                    ArrayList<ID> groupIDSet = new ArrayList<ID>();
                    
                    Set keySet = m_queueGroupMap.keySet();
                    for(Iterator it1 = keySet.iterator(); it1.hasNext();)
                    {
                        ID queueID= (ID) it1.next();
                        ArrayList groupColl = (ArrayList)m_queueGroupMap.get(queueID);
                        
                        if(groupColl != null && groupColl.size() > 0)
                        {
                            for(int i=0; i < groupColl.size();i++)
                            {
                                ID groupID = (ID)groupColl.get(i);
                                
                                // Group IDs shared by several queues are collected only once, so
                                // each name is looked up a single time.
                                if(!groupIDSet.contains(groupID))
                                {
                                    groupIDSet.add(groupID);
                                }
                            }
                        }
                    }
                    m_groupNameMap = GroupMH.getGroupNamesByIDs(groupIDSet);
                }
            }
        }
        catch(Exception e)
        {
            // Lookup failures are printed and not rethrown. Maps that were not rebuilt keep their
            // earlier values.
            e.printStackTrace();
        }
    }
    
    /**
     * Check whether user is authorized to configure queue or not
     * @param - void
     * @return boolean - True or False
     */
    protected boolean isAuthorizedToConfigure() {
		// This check is global, not scoped to the organization. The organization scope is applied
		// separately through m_bIsScoped.
		return m_context.getUser().isAuthorized( "FS.CONFIGUREQUEUES" );
	}
    
 /**
  * The ID is built from the string as given. It is overwritten by getSelectedIDObject on the next
  * list build when an ID is selected.
  */
 public void setSelectedOrgID(String id){
	 this.m_selectedOrgID = new ID (id);
 }

}
