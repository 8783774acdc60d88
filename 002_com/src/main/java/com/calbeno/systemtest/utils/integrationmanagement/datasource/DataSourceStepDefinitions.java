/*
 * Cucumber steps that create data sources, their groups, and queue-to-group links, and then assert
 * which group IDs are linked to a queue. Saved data sources are stored in the shared
 * SystemDataContext, and the mapping steps find them there by name. Groups are not stored; they
 * are read back from the server for each data source. So a scenario must run the data source step
 * before any mapping step, and the group step before groups can be resolved by name.
 */
package com.calbeno.systemtest.utils.integrationmanagement.datasource;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.obritix.ejb.bbm.queuegroup.model.QueueGroup;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.systemtest.utils.workadministration.queue.QueueGroupFactory;
import com.calbeno.systemtest.utils.workadministration.queue.QueueGroupPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.queue.QueuesPersistenceUtils;

import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class DataSourceStepDefinitions {

    /**
     * Shared scenario state; the mapping steps look up data sources here that createDataSources
     * added.
     */
    private final SystemDataContext context;

    public DataSourceStepDefinitions(SystemDataContext context) {
        this.context = context;
    }

    @Given("^I (?:h|s)ave data sources?:$")
    public void createDataSources(List<DataSourceData> dataSourceDataList) throws Exception {
        for (var dataSourceData : dataSourceDataList) {
            context.addDataSource(DataSourcePersistenceUtils.saveDataSource(dataSourceData.createDataSource()));
        }
    }

    /**
     * The saved groups are not put in the context; later steps find them by querying the server
     * for each data source's groups.
     */
    @Given("^I (?:h|s)ave data source groups?:$")
    public void createDataSourceGroups(List<DataSourceGroupData> dataSourceGroupDataList) throws Exception {
        for (DataSourceGroupData dataSourceGroupData : dataSourceGroupDataList) {
            DataSourceGroupPersistenceUtils.saveDataSourceGroup(dataSourceGroupData.createDataSourceGroup());
        }
    }

    @Given("^I (?:h|s)ave data source group mappings?:$")
    public void createDataSourceGroupMappings(List<DataSourceGroupMapping> dataSourceGroupMappings) throws Exception {
        for (var dataSourceGroupMapping : dataSourceGroupMappings) {
            // Loads all groups of the row's data source once per row, so each name lookup in the
            // lambda below runs against this one collection.
            var dataSourceGroups = getDataSourceGroups(dataSourceGroupMapping.getDataSourceName());
            // A name with no matching group maps to null, and that null is passed on to
            // createQueueGroups.
            var dataSourceGroupMappingGroups = mapDataSourceGroups(dataSourceGroupMapping,
                    dataSourceGroupName -> findGroup(dataSourceGroupName, dataSourceGroups));
            var queueGroups = QueueGroupFactory.createQueueGroups(QueuesPersistenceUtils.getQueue(dataSourceGroupMapping.getQueue()),
                    dataSourceGroupMappingGroups);
            QueueGroupPersistenceUtils.linkGroupsToQueue(queueGroups);
        }
    }

    /**
     * Example: row queue "Q1", data source "DS1", groups "G1,G2" resolves G1 and G2 among DS1's
     * groups and asserts that Q1's linked group IDs contain both.
     */
    @Then("^there (?:are|is) data source group mappings?:$")
    public void dataSourceGroupMappingsShouldExist(List<DataSourceGroupMapping> dataSourceGroupMappings) throws Exception {
        for (var dataSourceGroupMapping : dataSourceGroupMappings) {
            var queueGroupIDs = getQueueGroupIDs(dataSourceGroupMapping.getQueue());
            var dataSourceGroupMappingGroupIDs = getDataSourceGroupMappingGroupIDs(dataSourceGroupMapping);
            // A row with an empty groups cell yields no IDs, so nothing is asserted for it.
            for (ID dataSourceGroupID : dataSourceGroupMappingGroupIDs) {
                MatcherAssert.assertThat(queueGroupIDs, Matchers.hasItem(dataSourceGroupID));
            }
        }
    }

    /**
     * Same lookup as the step above, but it asserts that each resolved group ID is absent from the
     * queue's links.
     */
    @Then("^there (?:are|is) not data source group mappings?:$")
    public void dataSourceGroupMappingsShouldNotExist(List<DataSourceGroupMapping> dataSourceGroupMappings) throws Exception {
        for (var dataSourceGroupMapping : dataSourceGroupMappings) {
            var queueGroupIDs = getQueueGroupIDs(dataSourceGroupMapping.getQueue());
            var dataSourceGroupMappingGroupIDs = getDataSourceGroupMappingGroupIDs(dataSourceGroupMapping);
            for (ID dataSourceGroupID : dataSourceGroupMappingGroupIDs) {
                MatcherAssert.assertThat(queueGroupIDs, Matchers.not(Matchers.hasItem(dataSourceGroupID)));
            }
        }
    }

    /**
     * Resolves the queue ID by name, then keeps only the group ID of each linked queue group.
     */
    private List<ID> getQueueGroupIDs(final String queue) throws Exception {
        return QueueGroupPersistenceUtils.getLinkedGroupsToQueue(QueuesPersistenceUtils.getQueueIdByName(queue)).stream()
                .map(QueueGroup::getGroupID).collect(Collectors.toList());
    }

    private List<ID> getDataSourceGroupMappingGroupIDs(final DataSourceGroupMapping dataSourceGroupMapping) throws Exception {
        var dataSourceGroups = getDataSourceGroups(dataSourceGroupMapping.getDataSourceName());
        // An unknown group name makes findGroup return null, and getID then throws instead of the
        // assertion failing.
        return mapDataSourceGroups(dataSourceGroupMapping, dataSourceGroupName -> findGroup(dataSourceGroupName, dataSourceGroups).getID());
    }

    private Collection<Group> getDataSourceGroups(final String dataSourceName) throws Exception {
        // The data source name is taken from the context, not the server, so it must have been
        // saved by createDataSources.
        return DataSourceGroupPersistenceUtils.getGroupsByDataSource(context.getDataSource(dataSourceName).getID());
    }

    /**
     * Applies the mapper to each name in the row's group list, keeping the order and any
     * duplicates.
     */
    private <T> List<T> mapDataSourceGroups(final DataSourceGroupMapping dataSourceGroupMapping, final Function<String, T> groupMapper)
            throws Exception {
        return dataSourceGroupMapping.getDataSourceGroups().stream().map(groupMapper).collect(Collectors.toList());
    }

    private Group findGroup(final String dataSourceGroupName, final Collection<Group> dataSourceGroups) {
        // Takes the first group whose name matches exactly, or null when none does.
        return dataSourceGroups.stream().filter(group -> group.getName().equals(dataSourceGroupName)).findFirst().orElse(null);
    }
}
