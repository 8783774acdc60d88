/*
 * Empties test data in three steps: it deletes every campaign, then the queues of every
 * organization, then each organization whose parent ID differs from the root organization ID.
 * Queues are looked up by organization ID, so they are removed while the organizations still
 * exist. main runs the same sequence as a standalone program.
 */
package com.calbeno.systemtest.utils;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.campaign.CampaignPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Deletes all campaigns, all queues and every organization
 * that is not a direct child of the root organization's parent check.
 */
public class DataCleaner {

    public static void main(String[] args) throws Exception {
        new DataCleaner().clean();
    }

    public void clean() throws Exception {
        deleteAllCampaigns();
        deleteAllQueues();
        deleteAllCreatedOrganizations();
    }

    private void deleteAllCreatedOrganizations() throws Exception {
        List<ID> organizations = getAllCreatedOrganizationIds();
        OrganizationPersistenceUtils.deleteOrganizations(organizations);
    }

    private List<ID> getAllOrganizations() throws Exception {
        return getOrganizations(o -> true);
    }

    private List<ID> getOrganizations(Predicate<Organization> predicate) throws Exception {
        return OrganizationPersistenceUtils.getOrganizations().stream()
                .filter(predicate).map(ValueObjectBase::getID).collect(Collectors.toList());
    }

    private List<ID> getAllCreatedOrganizationIds() throws Exception {
        return getOrganizations(o -> !o.getParentID().equals(Organization.ROOT_ORG_ID_OBJ));
    }

    private void deleteAllQueues() throws Exception {
        // A set, so a queue ID reported for more than one organization is passed on only once.
        Set<ID> queues = new HashSet<>();
        // Every organization is scanned, including those kept later, so queues of organizations
        // directly under the root are deleted too.
        for (ID organizationID : getAllOrganizations()) {
            Collection<Queue> orgQueues = QueuesPersistenceUtils.getQueuesByOrgId(organizationID);
            queues.addAll(orgQueues.stream().map(ValueObjectBase::getID).collect(Collectors.toSet()));
        }
        deleteQueues(queues);
    }

    public void deleteQueues(Set<ID> queuesToDelete) throws Exception {
        // With an empty set no persistence call is made at all.
        if (!queuesToDelete.isEmpty()) {
            // Attributes and the parent and activity links are removed before the queue records
            // themselves are deleted. The attribute call takes a list, so the set is copied into
            // one.
            QueuesPersistenceUtils.deleteAllQueueAttributes(new ArrayList<>(queuesToDelete));
            QueuesPersistenceUtils.unLinkQueuesParents(queuesToDelete);
            QueuesPersistenceUtils.unlinkQueueActivities(queuesToDelete);
            QueuesPersistenceUtils.deleteQueues(queuesToDelete);
        }
    }

    private void deleteAllCampaigns() throws Exception {
        CampaignPersistenceUtils.deleteAllCampaigns();
    }
}
