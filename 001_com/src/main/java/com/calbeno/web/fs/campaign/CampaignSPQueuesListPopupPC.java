package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.widgets.MultiColMasterDetailListPC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This page component contains the table controls for the list
 * of forecasting scheduling period queues.<br><br/>
 *
 */

public class CampaignSPQueuesListPopupPC extends MultiColMasterDetailListPC
{
	Collection<Queue> m_Queues=null;

	/**
	 * Constructor
	 *
	 * @param	pRequestContext	The request context.
	 * @param	queues Collection.
	 */
	public CampaignSPQueuesListPopupPC( RequestContext pRequestContext, Collection<Queue> queues )
	{
		super( pRequestContext );

		m_Queues = queues;
		// Unlike the list component, the header is set up before the rows here.
		initHeader();
		initRows();
	}

	/**
	 * Initialize the table header.
	 */
	private void initHeader()
	{
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();

		header.setPartialSortable ( true );
		header.addColumnHeaderData( "SCHEDULINGPERIOD_NAME" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_NAME" ), true );

		//Default sort Columns
		List<String> sortColumns = new ArrayList<String>();
		sortColumns.add( "SCHEDULINGPERIOD_NAME" );
		header.setDefaultSortColumns( sortColumns );
	}

	/**
	 * Initializes the rows of the table.
	 */
	@SuppressWarnings("unchecked")
	private void initRows()
	{
		Collection<MultiColumnNodeData> rows = super.getListModel();

		try
		{
			WorkloadManager wm= WfmManagerFactory.getWorkloadManager( m_context.isInWhatIfMode() );

			Collection parentQueues = null;

			// Get all parent queues
			Set<ID> parents = new HashSet<ID>();
			// Parent IDs are collected first so that all parents are loaded in one call.
			for ( Queue queue : m_Queues )
			{
				if(queue!=null)
				{
					if (queue.getParentID() != null)
					{
						parents.add(queue.getParentID());
					}
				}
			}

			if (parents.size () > 0 )
			{
				// After getting all parent queues, get the entire queue object for the queue id
				parentQueues = wm.getQueuesByIDs(parents);
			}

			for ( Queue queue : m_Queues )
			{
				if(queue!=null)
				{
					DefaultMultiColumnNodeData rowData= new DefaultMultiColumnNodeData( queue.getID() );

					// Check if the queue has a parent
					ID parentID = queue.getParentID();
					// If a queue's parent is not found among the loaded queues, no name cell is
					// added to its row.
					if ( ((parentID!=null) && (parentQueues!=null)) )
					{
						// If the queue has parent, check the list
						for ( Object parentQueueObject: parentQueues )
						{
							Queue parentQueue = (Queue)parentQueueObject;
							// check if the parent ID belongs to the parent queue object
							if (parentQueue.getID().equals(parentID))
							{
								// A child row shows its name as "Parent / Child".
								rowData.add(parentQueue.getName() + " / " + queue.getName());
							}
						}
					}
					else
					{
						rowData.add(queue.getName());
					}
					rows.add(rowData);
				}
			}
		}
		catch ( Exception ex )
		{
			// A load failure is only printed, so the table can be left partly filled.
			System.out.println (ex.getMessage ());
		}
	}
}
