/*
 * Builds the paginated, sortable list of queues for the selected organization and its
 * sub-organizations. Each row shows the name, description, organization, media, type and sub-queue
 * names, plus flags that decide whether the row can be edited or deleted. loadQueues fetches one
 * page, works out the page count and clamps the page index; createListModel turns that page into
 * rows, and initToolbar uses the page count and the authorization result for pagination and the
 * edit and delete buttons. The chosen sort column must be made of word characters only, and it is
 * kept in a context attribute named after the class, where it serves as the default sort column.
 */
package com.obritix.web.bbm.workload.queue.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueuePaginationData;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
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
import java.util.List;
import java.util.Map;

public class QueueQueueListPM
    extends OrgWorkpaneListPageModel
{
	private final static Category log = Log.initCategory(QueueQueueListPM.class.getName());

	private static final String LIST_NAME_SORT = "NAME";
	private static final String LIST_DESCRIPTION_SORT = "DESCRIPTION";
	private static final String LIST_MEDIA_TITLE_SORT = "MEDIANAME";
	private static final String LIST_TYPE_TITLE_SORT = "TYPENAME";
    private static final String LIST_MAPPING_TITLE_SORT = "DSG";
    private static final String LIST_ORGANIZATION_SORT = "ORGANIZATIONNAME";
	public static final String CAN_CONFIGURE = "CAN_CONFIGURE";

	/**
	 * Holds only the queues of the current page, replaced on each loadQueues call.
	 */
	private Collection m_QueueList;
	private HashMap m_allQueuesMap;

	/**
	 * Turns false when the view check fails, which then also disables configure rights for the
	 * rows and the toolbar.
	 */
	private boolean m_bIsScoped = true;
	private final Map m_groupNameMap = Collections.EMPTY_MAP;
	private final Map m_queueGroupMap = Collections.EMPTY_MAP;
    /**
     * Stays 1 until loadQueues sets it from the total row count.
     */
    private int totalNoOfPages = 1;

	public QueueQueueListPM(RequestContext context)
	{
		super(context);

		setName("queueQueue");
		setJSMediator(WfmJavaScriptFileID.MEDIATOR_ORG_QUEUE_LIST_WORKPANE);
        setIsPaginatingSelectedIDs(false);
        setPageIDSize(UserPreferencesUtil.getDefaultPageRows(context));
	}

	public static PageModel getInstance(RequestContext context)
	{
		return getInstance(context, QueueQueueListPM.class);
	}

	/**
	 * Checks view rights on the selected organization's scope, then fetches one page of parent
	 * queues across that organization and its sub-organizations, restricted to type IDs 1 and 2.
	 * The range is 1-based and inclusive: page index 2 with 25 rows asks for rows 51 to 75.
	 */
	private boolean loadQueues()
	{
		try
		{
			boolean bAuthorized = m_context.getUser().isAuthorized( "CORE.VIEWORGANIZATION",
																	new ScopeID(getSelectedIDObject(), (short) 2));

			if (bAuthorized)
			{
				int from = getPagePaginationIndex() * getPageIDSize() + 1;
				List<ID> queueTypes = new ArrayList<ID>();
                queueTypes.add(ID.fromInt(1));
                queueTypes.add(ID.fromInt(2));
				QueuePaginationData queuePaginationData = WorkloadModelHandler.getPaginatedParentQueuesByRecursedOrgID(m_context,  getSelectedIDObject(), getSortColumn(), getSortOrder(), from, from + (getPageIDSize() - 1), false, queueTypes);
				m_QueueList = queuePaginationData.getQueues();
                // This is ceiling division: a total of 51 with 25 rows per page gives 3 pages, and
                // a total of 50 gives 2.
                if (queuePaginationData.getTotal() % getPageIDSize() == 0)
                    totalNoOfPages = queuePaginationData.getTotal() / getPageIDSize();
                else
                    totalNoOfPages = queuePaginationData.getTotal() / getPageIDSize() + 1;

                // An index at or past the page count is moved to the last page and its rows are
                // loaded. For example, a total of 0 gives 0 pages and index 0.
                if( totalNoOfPages <= getPagePaginationIndex())
                {
                    setPagePaginationIndex(Math.max(totalNoOfPages - 1, 0));
                    // The recursive call sees an index below the page count, so it recurses at
                    // most once.
                    if (totalNoOfPages > 0)
                        return loadQueues();
                }

				return true;
			}
			else
			{
				// Without view rights a message is added and false is returned, so createListModel
				// builds no rows.
				addPageMessage(0, getNotAuthorizedToViewMsg());
				m_bIsScoped = false;
				return false;
			}

		}
		catch (Exception ex)
		{
			// Failures are reported through the superclass helper, and the list is then left
			// unbuilt.
			handleUnableToLoadDataError(log, ex);
			return false;
		}

	}

	/**
	 * Adds the header columns in the same order in which createListModel adds row values;
	 * description and mapping cannot be sorted. The sort column comes from the default, which is
	 * the stored value or NAME, and is copied into the model through the filtering setSortColumn.
	 */
	protected void initList()
	{
		super.initList();
		TableHeaderPC header = m_list.getHeader();
        header.setSortable(true);
		header.addColumnHeaderData(LIST_NAME_SORT, i18n(m_common_bundle, "LIST_HEADER_NAME"), true);
		header.addColumnHeaderData(LIST_DESCRIPTION_SORT, i18n(m_common_bundle, "LIST_HEADER_DESCRIPTION"), false);
		header.addColumnHeaderData(LIST_ORGANIZATION_SORT, i18n(m_bbmBundle,"organization"), true);
		header.addColumnHeaderData(LIST_MEDIA_TITLE_SORT, i18n(m_bbmBundle, "QUEUE_LABEL_MEDIA"), true);
                header.addColumnHeaderData(LIST_TYPE_TITLE_SORT, i18n(this.m_bbmBundle,"QUEUE_LABEL_TYPE"), true);
                header.addColumnHeaderData(LIST_MAPPING_TITLE_SORT, i18n(this.m_bbmBundle, "BBM_ORG_WORKLOADS_QUEUEQUEUE_MAPPING"), false);
		m_list.setIsAutoSortEnabled(true);
		m_list.setMultiRowSelectable(false);
		header.setSortColumn(getDefaultSortColumn());
		setSortColumn( header.getSortColumn());
		setSortOrder( header.getSortOrder());
		
	}

        /**
         * Records the header's current sort column under the name from getSortColumnSessionName,
         * but only when it consists of word characters, so that later requests use it as the
         * default.
         */
        public void setDefaultSortColumn(){

            getSortColumn();
            if(m_list != null)
            {
                TableHeaderPC header = m_list.getHeader();

                if (header != null && header.getSortColumn() != null && header.getSortColumn().matches( "^\\w+$" ))
                    m_context.setAttribute(2, getSortColumnSessionName(), header.getSortColumn());
            }
        }

        /**
         * A column name containing anything besides word characters is ignored, and the previous
         * sort column stays in place.
         */
        public void setSortColumn( String column) {
            if( column.matches( "^\\w+$" ))
                super.setSortColumn(column);
        }

        /**
	 * Gets the default sort column to use if user has not selected
	 * any particular column.
	 */
	protected String getDefaultSortColumn()
	{
           // A stored column takes precedence, and NAME is used only when none has been stored.
           String sessionSortColumn = (String)m_context.getAttribute(2, getSortColumnSessionName());
	   if(!StringUtil.isEmpty(sessionSortColumn))
		   return sessionSortColumn;

		return LIST_NAME_SORT;
	}


        /**
         * The key is the runtime class name followed by "sortColumn", so each subclass keeps its
         * own stored column.
         */
        private String getSortColumnSessionName() {
            StringBuffer sessionName = new StringBuffer(64);
            sessionName.append(this.getClass().getName()).append("sortColumn");
            return sessionName.toString();
        }

	protected void createListModel()
	{
		if (!loadQueues())
			return;
		boolean isAuth = m_bIsScoped && isAuthorizedToConfigure();
		ID nSelectedOrgID = getSelectedIDObject();
		ArrayList listModel = new ArrayList();
		Iterator it = m_QueueList.iterator();

		while (it.hasNext())
		{
			Queue queue = (Queue)it.next();

			ID queueID = queue.getID();
                        queue.getQueueType();
			boolean isDeleteable = true;
			// A queue can be deleted only when it is neither a parent queue nor linked to a
			// campaign; if either lookup fails, it is treated as not deletable.
			try
			{
                            isDeleteable = !WorkloadModelHandler.isQueueParent(this.m_context, queueID) && !WorkloadModelHandler.isQueueLinkedToCampaign(queueID);

			}
			catch (Exception e)
			{
				isDeleteable = false;
			}

			String rowID = queueID.toString();
			DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);

			row_data.add(queue.getName());
			row_data.add(queue.getDescription());
			row_data.add(queue.getOrganizationName());
			row_data.add(queue.getMediaName());
                        row_data.add(getQueueTypeName(queue.getQueueType()));
			row_data.add(getParentMappingsStr(queue.getID()));
			HashMap rowAttributes = row_data.getNodeAttributes();

			// Editing and deleting are offered only to configurers, and only for queues owned by
			// the selected organization itself, so queues of sub-organizations stay read-only.
			if (isAuth && nSelectedOrgID.equals(queue.getOrganizationID()))
			{
				rowAttributes.put("isEditable", "true");
				rowAttributes.put("isDeleteable", String.valueOf(isDeleteable));
			}
			else
			{
				rowAttributes.put("isDeleteable", "false");
				rowAttributes.put("isEditable", "false");
			}

			// Copying is turned off on every row.
			rowAttributes.put("isCopyable", "false");
			rowAttributes.put("itemName", queue.getName());

			listModel.add(row_data);

			// While no row organization is known yet, select the selected queue's row
			// and remember its organization.
			if (OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID)
				&& isRowSelected(queue.getID()))
			{
				m_list.addSelectedRowID(rowID);
				m_selectedRowOrgID = queue.getOrganizationID();
			}
		}

		m_list.setListModel(listModel);
	}

	protected String getTitleEntityType()
	{
		return i18n(m_bbmBundle, "QUEUE_LIST_TITLE" );
	}

	public String getFormAction()
	{
                return "queuequeue_mapping";
	}

	/**
	 * The edit and delete labels take the verticalized queue word as {0}. Both buttons are enabled
	 * only when the user may configure and a queue ID has been chosen.
	 */
	protected void initToolbar()
	{
		Object []args = new Object[1];
		args[0] =m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUESMALL");
		String editLabel = MessageFormat.format(i18n(m_bbmBundle,"QUEUE_EDIT_ACTION"), args);
		String deleteLabel = MessageFormat.format(i18n(m_bbmBundle,"QUEUE_DELETE_ACTION"), args);
		boolean isAuth = m_bIsScoped && isAuthorizedToConfigure();
		boolean isBtnEnabled = isAuth && !StringUtil.isEmpty(getPerformActionOnID());

                m_toolbar.setPagePagination(getPagePaginationIndex(), totalNoOfPages);
                // Both pagination buttons call refreshPage in place of their default action.
                m_toolbar.getPagination().setButtonCustomJS("pageMediator.refreshPage();", "pageMediator.refreshPage();");
                m_toolbar.addSubmitTextButton("EDIT_ACTION",editLabel,isBtnEnabled);
                m_toolbar.addDeleteTextButton("DELETE_ACTION",deleteLabel,isBtnEnabled);
	}

	protected boolean isSortSupported()
	{
		return m_list.isAutoSortEnabled();
	}

	/**
	 * Maps type codes 0 to 3 to localized names; any other code gives an empty string.
	 */
	private String getQueueTypeName(int type)
	{
		switch(type)
		{
			case 0: 
				return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_NORMAL");
			case 1: 
				return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_DISTRIBUTED");
			case 2: 
				return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_VIRTUAL");
			case 3: 
				return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","QUEUE_TYPE_PROCESS");
			default:
				return "";
		}

	}

    /**
     * Joins the names of the queue's sub-queues with ", ", for example "A, B, C". The result is
     * "&nbsp;" when the ID is null or no sub-queues exist. mappingStr is updated after each
     * element, so a failure part way through returns the names gathered up to that point.
     */
    private String getParentMappingsStr(ID queueID)
    {
    	String mappingStr = "&nbsp;";

        if(queueID != null)
        {
            try
            {
                Collection mappedQueues = WorkloadModelHandler.getSubQueues(m_context, queueID);

                if(mappedQueues != null && mappedQueues.size() > 0)
                {
                    String value;
                    StringBuffer str = new StringBuffer(50);
                    int i = 0;
                    for (Iterator it = mappedQueues.iterator(); it.hasNext();)
                    {
                        ID qID = (ID)it.next();
                        Queue thisQueue = WorkloadModelHandler.getQueueByID(m_context, qID);

                        if(thisQueue != null)
                        {
                            value = thisQueue.getName();
                            str.append(value);
                            if(i < mappedQueues.size() - 1)
                                str.append(", ");

                        }
                        mappingStr = str.toString();
                        i++;
                    }
                }
            }
            catch (Exception e) {
                // keep the mapping string built so far
            }

        }
        return mappingStr;
    }

	/**
	 * Returns the IDs that the superclass collected for the requested action.
	 */
	public ID[] getSelectedQueueIDs()
	{
		return m_performActionOnIDs;
	}

	protected boolean isAuthorizedToConfigure() {
		// Checks FS.CONFIGUREQUEUES with no scope, unlike the organization-scoped view check in
		// loadQueues.
		return m_context.getUser().isAuthorized("FS.CONFIGUREQUEUES");
	}

}
