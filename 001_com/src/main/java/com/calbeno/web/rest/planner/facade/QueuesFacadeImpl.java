/*
 * Lists the queues a user may see for planning. It first asks the what-if-aware WorkloadManager
 * for queues linked to SP that have historical data, optionally within a period. It then keeps
 * only the queues for which the user holds FS.VIEWQUEUES on the queue's organization and that are
 * assigned to one of the user's campaigns. The two public methods share getWorkloadManager and
 * buildQueueEntities and differ only in which manager query supplies the queue-to-time-zone map.
 */
package com.calbeno.web.rest.planner.facade;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.planner.entity.QueuesEntity;
import com.calbeno.web.rest.util.SecurityUtils;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class QueuesFacadeImpl implements IQueuesFacade {

	private static final Category logger = Log.initCategory(QueuesFacadeImpl.class.getName());

	@Override
	public List<QueuesEntity> getQueues(final RequestContext context, final boolean bIsExport, final boolean bIsLTF) throws WFOException {

		try {
			final WorkloadManager wlm = getWorkloadManager(context);
			// The map pairs each Queue with a time zone string, which becomes the entity's time
			// zone.
			final Map<Queue, String> queueHash = wlm.getQueuesLinkedToSPAndHasHistoricalData(bIsExport, bIsLTF);
			return buildQueueEntities(context, queueHash);

		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	@Override
	public List<QueuesEntity> getQueuesWithHistoryTimeseriesInThePeriod(final RequestContext context, final Date startTime, final Date endTime) throws WFOException {
		try {
			final WorkloadManager wlm = getWorkloadManager(context);
			final Map<Queue, String> queueHash = wlm.getQueuesLinkedToSPAndHasHistoricalDataInThePeriod(startTime, endTime);
			return buildQueueEntities(context, queueHash);
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}

	/**
	 * Only BbmEJBCreateException is caught here. The public methods catch every Exception, so a
	 * SystemWFOException thrown from here is wrapped again with the same message.
	 */
	private WorkloadManager getWorkloadManager(final RequestContext context) throws WFOException {
		try {
			return WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
		} catch (final BbmEJBCreateException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new SystemWFOException(e.getLocalizedMessage());
		}
	}

	/**
	 * Entities are built before the filter, so a queue lacking an ID fails even if it would be
	 * filtered out. Order follows the map's iteration order.
	 */
	private List<QueuesEntity> buildQueueEntities(final RequestContext context, final Map<Queue, String> queueHash) throws WFOException {
		final List<QueuesEntity> queuesEntities = new ArrayList<QueuesEntity>();
		// Fetched once per call, before the loop; the membership test below uses contains, which
		// relies on Queue's equality.
		final Collection<Queue> scopedQueues = getCampaignScopedQueues(context);
		final User user = context.getUser();
		for (final Map.Entry<Queue, String> entry : queueHash.entrySet()) {
			final Queue queue = entry.getKey();
			final String tz = entry.getValue();

			final QueuesEntity queuesEntity = new QueuesEntity();
			queuesEntity.setQId(queue.getDEID().toString());
			queuesEntity.setName(queue.getName());
			queuesEntity.setMediaId(queue.getMediaStrID());
			queuesEntity.setOrganizationId(queue.getOrganizationID() == null ? null : queue.getOrganizationID().toString());
			queuesEntity.setTimeZone(tz);

			// A queue is kept only if both checks pass; for example, a queue with a null
			// organization ID is dropped because getIsAuthorized returns false for it.
			if (getIsAuthorized(user, queue.getOrganizationID()) && scopedQueues.contains(queue)) {
				queuesEntities.add(queuesEntity);
			}
		}
		return queuesEntities;
	}

	/**
	 * Returns false for a null organization without calling SecurityUtils; otherwise it asks
	 * whether the user has FS.VIEWQUEUES scoped to that organization, passing false as the third
	 * argument.
	 */
	private boolean getIsAuthorized(final User user, final ID orgID) {
		boolean isAuthorized = false;

		if (orgID != null) {
			isAuthorized = SecurityUtils.isPrivWithOrgScope(user, "FS.VIEWQUEUES", false, orgID);
		}
		return isAuthorized;
	}

	/**
	 * Utility method to return the set of queues that are assigned to campaigns for the user
	 *
	 * @param context the request context holding the user
	 * @return set of Queue objects
	 * @throws WFOException
	 */
	private Collection<Queue> getCampaignScopedQueues(final RequestContext context) throws WFOException {
		try {
			// Any exception, checked or not, is logged and rethrown as a SystemWFOException, which
			// buildQueueEntities lets propagate to the public method's catch.
			return CampaignModelHandler.getQueuesAssignedToCampaignsForUser(context, context.getUser(), null, null, true);
		} catch (final Exception ex) {
			logger.error(ex.getLocalizedMessage(), ex);
			throw new SystemWFOException(ex.getLocalizedMessage());
		}
	}
}
