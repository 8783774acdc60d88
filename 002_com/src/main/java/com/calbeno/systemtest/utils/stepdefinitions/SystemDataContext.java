/*
 * Scenario-scoped store that step definition classes share to pass created organizations, users,
 * campaign, scheduling period, queues, data sources and shift assignments between steps. Step
 * classes register objects as they create them and read them back by name. After each scenario not
 * tagged @nocleanup, the cleanup hook deletes the campaign, data sources and queues, and then the
 * top-level organizations. Only organizations whose parent is the root company ID are deleted
 * directly.
 */
package com.calbeno.systemtest.utils.stepdefinitions;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.DataCleaner;
import com.calbeno.systemtest.utils.campaign.CampaignAndRelatedObjectIds;
import com.calbeno.systemtest.utils.campaign.CampaignPersistenceUtils;
import com.calbeno.systemtest.utils.integrationmanagement.datasource.DataSourcePersistenceUtils;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodPersistenceUtil;
import com.calbeno.systemtest.utils.spqueue.SPQueuePersistenceUtil;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;
import com.calbeno.test.utils.organization.OrganizationPersistenceUtils;
import com.calbeno.wfm.ws.entityImport.EntityNotPersistedInfo;

import cucumber.api.java.After;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stores data that is common across steps in a particular test scenario.
 */
public class SystemDataContext {

	/** Map of organisation name to organization data */
    private Map<String, Organization> organizations = new HashMap<>();

    /**
     * Username to user ID. Steps that need a user's ID, such as the shift event assignment steps,
     * read it from here.
     */
    private Map<String, ID> userIDs = new HashMap<>();

    // Similarly to other data collections, there may come a time where we'll want to associate these
    // IDs by some key so they can be retrieved later, until then we can make do with a simple list.
    private List<ID> parentOrganizationIds = new ArrayList<>();

    /**
     * Only one campaign is held; setting or populating it again replaces the one that cleanup
     * would delete.
     */
    private Campaign campaign;

    private SchedulingPeriod schedulingPeriod;

    private List<Queue> queues = new ArrayList<>();

    private List<SPQueue> spQueues = new ArrayList<>();

    /**
     * Keyed by data source name, so a second source with the same name replaces the first and is
     * then left out of cleanup.
     */
    private Map<String, DataSource> dataSources = new HashMap<>();

    private DataCleaner dataCleaner = new DataCleaner();

    private List<EntityNotPersistedInfo> entityNotPersistedInfos = new ArrayList<>();

    /**
     * Username to that user's shift assignment ID, which shift event assignments need when they
     * are created.
     */
    private Map<String, ID> shiftAssignments = new HashMap<>();
    
    @After("~@nocleanup")
    public void cleanUp() throws Exception {
        if (campaign != null) {
            CampaignPersistenceUtils.deleteCampaign(campaign.getID());
        }

        if (!dataSources.isEmpty()) {
            Collection<ID> dataSourceIDs = dataSources.values().stream().map(DataSource::getID).collect(Collectors.toList());
            DataSourcePersistenceUtils.deleteDataSources(dataSourceIDs);
        }

        // Queues are found partly by querying each stored organization, so this runs before the
        // organizations are deleted.
        cleanUpQueues();

        // Delete all parent organisations - their descendants will be cleaned up automatically.
        OrganizationPersistenceUtils.deleteOrganizations(parentOrganizationIds);
    }

    private void cleanUpQueues() throws Exception {
        // A set, so a queue that is both registered directly and found under an organization is
        // deleted only once.
        Set<ID> queueIds = new HashSet<>();
        if (!this.queues.isEmpty()) {
            queueIds.addAll(this.queues.stream().map(ValueObjectBase::getID).collect(Collectors.toSet()));
        }
        for (Organization organization : organizations.values()) {
            Collection<Queue> queues = QueuesPersistenceUtils.getQueuesByOrgId(organization.getID());
            queueIds.addAll(queues.stream().map(ValueObjectBase::getID).collect(Collectors.toSet()));
        }
        dataCleaner.deleteQueues(queueIds);
    }

    public Organization getCurrentOrganization() {
        // Exactly one organization must be stored. Any other count, including none, throws.
        if (this.organizations.size()==1) {
            return this.organizations.values().iterator().next();
        } else {
            throw new RuntimeException("Multiple organisations have been created, scenario needs to specify name of organisation.");
        }
    }

    public void addOrganization(Organization organization) {
        organizations.put(organization.getName(), organization);
        // Only organizations directly under the root company are recorded for deletion. Child
        // organizations are left for the cascading delete in cleanup.
        if(Organization.YOUR_COMPANY_ID_OBJ.equals(organization.getParentID())) {
        	parentOrganizationIds.add(organization.getID());        	
        }
    }


    public void removeOrganization(Organization organization) {
        organizations.remove(organization.getName());
        // Also removed from the deletion list, so cleanup will not try to delete an organization
        // that the scenario has already removed.
        parentOrganizationIds.remove(organization.getID());
    }

    public ID getUserID(String userName) {
        return userIDs.get(userName);
    }

    public void addUserID(String userName, ID userID) {
        userIDs.put(userName, userID);
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public void setSchedulingPeriod(SchedulingPeriod schedulingPeriod) {
        this.schedulingPeriod = schedulingPeriod;
    }

    public SchedulingPeriod getSchedulingPeriod() {
        return schedulingPeriod;
    }

    public void addQueue(Queue queue) {
        // Right now the only use-case we've got is to add one, but we could add multiple in the future.
        queues.add(queue);
    }
    
    public void removeQueue(String queueName) {
        // Removes every stored queue with that name, not just the first one.
        queues.removeIf(q -> q.getName().equals(queueName));
    }

    public List<Queue> getQueues() {
        return queues;
    }

    public List<SPQueue> getSpQueues() {
        return spQueues;
    }

    public void addSpQueue(SPQueue spQueue) {
        spQueues.add(spQueue);
    }

    public List<EntityNotPersistedInfo> getEntityNotPersistedInfos() {
        return entityNotPersistedInfos;
    }

    /**
     * Loads each object by ID from persistence and registers it, so cleanup will delete them. An
     * existing campaign and scheduling period are replaced, while queues and SP queues are
     * appended.
     */
    public void populateFrom(CampaignAndRelatedObjectIds createdObjectIds) throws Exception {
        this.addOrganization(OrganizationPersistenceUtils.getOrganizationById(createdObjectIds.getOrganizationId()));
        this.campaign = CampaignPersistenceUtils.getCampaignById(createdObjectIds.getCampaignId());
        this.schedulingPeriod = SchedulingPeriodPersistenceUtil.getSchedulingPeriodById(createdObjectIds.getSpId());
        for (ID queueId : createdObjectIds.getQueueIds()) {
            addQueue(QueuesPersistenceUtils.getQueueById(queueId));
        }
        for (ID spQueueId : createdObjectIds.getSpQueueIds()) {
            addSpQueue(SPQueuePersistenceUtil.getSPQueue(spQueueId));
        }
    }

    public Organization getOrganization(String organizationName) {
        return organizations.get(organizationName);
    }

    //TODO: This could potentially have been stored in the SchedulingPeriod but it could turn out that there isn't a one to one relation between DataSource and SchedulingPeriod
    public void addDataSource(DataSource dataSource) {
        dataSources.put(dataSource.getName(), dataSource);
    }

    public DataSource getDataSource(String dataSourceName) {
        return dataSources.get(dataSourceName);
    }

    public ID getShiftAssignment(String username) {
        return shiftAssignments.get(username);
    }

    public void putShiftAssignment(String username, ID shiftAssignment) {
        shiftAssignments.put(username, shiftAssignment);
    }
}
