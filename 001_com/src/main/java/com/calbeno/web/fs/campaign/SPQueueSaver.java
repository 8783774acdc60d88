package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * a class responsible for saving the scheduling period queue changes of the campaign skill page
 */
public class SPQueueSaver {

    private final CampaignManager campaignManager;

    // a helper field used for calculating combined queue least time interval
    private Map<SPQueue, List<Integer>> leastTimeIntervalsForCombinedSPQueues;
    private final CombinedLeastTimeIntervalCalculator combinedLeastTimeIntervalCalculator;

    /**
     * creates a new instance with a given campaign manager
     * @param campaignManager instance of the campaign manager
     * @param combinedLeastTimeIntervalCalculator class responsible for calculating appropriate
     * least time distance for a combined queue
     */
    public SPQueueSaver(CampaignManager campaignManager,
            CombinedLeastTimeIntervalCalculator combinedLeastTimeIntervalCalculator) {
        this.campaignManager = campaignManager;
        this.combinedLeastTimeIntervalCalculator = combinedLeastTimeIntervalCalculator;

    }

    /**
     * saves the changes
     *
     * @param pageModel pageModdel holding all the relevant changes
     * @throws MultiUserException
     * @throws RemoteException
     * @throws BbmUpdateException
     * @throws BbmFinderException
     */
    public void save(CampaignSPQueueslListPM pageModel) throws MultiUserException, RemoteException, BbmUpdateException, BbmFinderException {

        Map<SPQueue, Collection<ID>> skillSPQueueMap = pageModel.getSkillForSPQueues();
        leastTimeIntervalsForCombinedSPQueues = new HashMap<SPQueue, List<Integer>>();

        // Each queue is saved with its skills first; its least time interval is then recorded for
        // its combined queue.
        for (SPQueue spqueue: skillSPQueueMap.keySet()) {

            Collection<ID> skillIDs = skillSPQueueMap.get(spqueue);
            spqueue.setSkills(skillIDs);

            campaignManager.updateSPQueue(spqueue);

            mapQueueLeastTimeIntervalToCombinedQueue(spqueue);
        }

        // If the page edits a combined queue directly, that queue is saved as given, and the least
        // time intervals collected above are not applied.
        if (pageModel.getCombinedSPQueue() != null)
        {
            campaignManager.updateSPQueue(pageModel.getCombinedSPQueue());
        }
        else
        {
            updateCombinedQueuesLeastTimeIntervals();
        }
    }

    /**
     * records the least time interval of the queue under its combined queue
     *
     * @param spqueue
     * @throws BbmFinderException
     * @throws RemoteException
     */
    private void mapQueueLeastTimeIntervalToCombinedQueue(SPQueue spqueue) throws BbmFinderException, RemoteException {

        // The combined queue serves as a map key, so queues under the same period and media only
        // group together if the returned objects are equal under SPQueue's equals and hashCode.
        SPQueue combinedQueue = campaignManager.getCombinedSPQueue(spqueue.getSpID(), spqueue.getMediaID());
        List<Integer> combinedQueueLTIs = getLeastTimeIntervalsForCombinedQueue(combinedQueue);
        combinedQueueLTIs.add(spqueue.getLeastTimeInterval());
    }

    private List<Integer> getLeastTimeIntervalsForCombinedQueue(SPQueue combinedQueue) {

        if (leastTimeIntervalsForCombinedSPQueues.get(combinedQueue) == null) {
            leastTimeIntervalsForCombinedSPQueues.put(combinedQueue, new ArrayList<Integer>());
        }

        return leastTimeIntervalsForCombinedSPQueues.get(combinedQueue);
    }

    private void updateCombinedQueuesLeastTimeIntervals() throws MultiUserException, RemoteException, BbmUpdateException {

        //for each combined queues set least time interval and update
        for (SPQueue currentCombinedQueue :  leastTimeIntervalsForCombinedSPQueues.keySet()) {
            // The calculator chooses the combined queue's interval from all the intervals recorded
            // for it.
            int combinedLeastTimeInterval = combinedLeastTimeIntervalCalculator.getCombinedLeastTimeInterval(leastTimeIntervalsForCombinedSPQueues.get(currentCombinedQueue));
            currentCombinedQueue.setLeastTimeInterval(combinedLeastTimeInterval);
            campaignManager.updateSPQueue(currentCombinedQueue);
        }
    }
}
