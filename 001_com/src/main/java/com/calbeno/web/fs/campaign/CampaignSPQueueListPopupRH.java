/*
 * Handles the popup that links queues to a scheduling period. An "ADD_ACTION" request reuses the
 * page model held in the request context, reads the request parameters into it and saves one
 * SPQueue per selected queue. Any other request builds a fresh page model for display. If saving
 * fails, the popup stays open and shows a message.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimePeriodOverlapException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Arrays;
import java.util.Collection;

public class CampaignSPQueueListPopupRH extends RequestHandler
{
	public void processRequest(RequestContext context) throws Exception
	{
		if (isAction(context, "ADD_ACTION"))
		{
			CampaignSPQueueListPopupPM pm = CampaignSPQueueListPopupPM.getInstance(context);
			// Set before saving so that a successful save makes the reloaded popup close itself;
			// both catch blocks reset it to false so a failure keeps the popup open.
			pm.setShouldCloseOnLoad(true);
			pm.extractParameters(context.getRequest());
			processSave(context,pm);
		}
		else
		{
			// First display and other actions, such as table sorting, start from a new model built
			// from the request parameters.
			CampaignSPQueueListPopupPM pm = new CampaignSPQueueListPopupPM(context);
			pm.extractParameters(context.getRequest());
			context.setPageModel(pm);
		}
	}
	void processSave(RequestContext context,CampaignSPQueueListPopupPM pm)
	{
		
			try
			{		
				// The IDs come from the hidden "selectedQueueIDs" field, which the client script
				// fills with the chosen row uids joined by commas.
				Collection<ID> col  = pm.getSelectedQueueIDs(context);
				
				CampaignManager camMgr = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
				WorkloadManager wMgr = WfmManagerFactory.getWorkloadManager(context
						.isInWhatIfMode());
				
				ID spID = pm.getSPID(); 
				
				
				// Each selected queue is looked up so the new link carries that queue's media ID
				// alongside the period and queue IDs.
				for(ID id : col)
				{
					SPQueue spqObjValue = new SPQueue();
					spqObjValue.setSpID(spID);
					spqObjValue.setQueueID(id);
					Queue queue = wMgr.getQueueByID(id);
					spqObjValue.setMediaID(queue.getMediaID());
					
					camMgr.createSPQueue(spqObjValue);
				}
			}catch (BbmTimePeriodOverlapException e)
			{
				// Provide more detailed user feedback when queue linkages cannot
				// be created due to overlapping scheduling periods.
				Object[] args = e.getParamObject();

				// The message bundle takes string arguments, so the exception's parameter objects
				// are copied into a String array; every element must be a String for this copy to
				// succeed.
				String[] stringArray = Arrays.copyOf(args, args.length, String[].class);

				pm.addPageMessage(3, "INVALID_QUEUE_TO_SP_LINKING",
						"com.obritix.web.fs.l10n.FsWebBundle", stringArray);
				
				// The model is set on the context again so the page redraws with the message
				// instead of closing.
				pm.setShouldCloseOnLoad(false);
				context.setPageModel(pm);
			}	
			catch (Exception e)
			{
				pm.addPageMessage(3, e.getLocalizedMessage());
				pm.setShouldCloseOnLoad(false);
				context.setPageModel(pm);
			}	
		
		

	}
	
	
}
