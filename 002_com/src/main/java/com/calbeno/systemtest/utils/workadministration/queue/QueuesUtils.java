/*
 * Builds, saves and reads back queues and queue attribute definitions for test setup, one call
 * each, by combining QueuesFactory with the persistence helpers. Every queue method returns the
 * queue read back by the ID the server assigned. The data-source variant also creates a data
 * source and a data source group, then links that group to the new queue.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.obritix.ejb.bbm.queuegroup.model.QueueGroup;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.integrationmanagement.datasource.DataSourceFactory;
import com.calbeno.systemtest.utils.integrationmanagement.datasource.DataSourceGroupFactory;
import com.calbeno.systemtest.utils.integrationmanagement.datasource.DataSourceGroupPersistenceUtils;
import com.calbeno.systemtest.utils.integrationmanagement.datasource.DataSourcePersistenceUtils;

import java.util.Collections;

public class QueuesUtils {

    public static Queue createAndSaveQueue(String name, Media media, ID orgId) throws Exception {
        // Uses the factory's default description and sets no type. The result is the server's
        // copy, not minimalQueue.
        Queue minimalQueue = QueuesFactory.createQueue(name, media.getID(), orgId);
        ID createdQueueId = QueuesPersistenceUtils.createQueue(minimalQueue);
        return QueuesPersistenceUtils.getQueueById(createdQueueId);
    }

    public static Queue createAndSaveQueue(String name, Media media, ID orgId, ID queueType) throws Exception {
        Queue minimalQueue = QueuesFactory.createQueue(name, media.getID(), orgId, queueType);
        ID createdQueueId = QueuesPersistenceUtils.createQueue(minimalQueue);
        return QueuesPersistenceUtils.getQueueById(createdQueueId);
    }

    public static Queue createAndSaveFullQueue(String name, int queueType, ID mediaId, ID orgId, ID parentId) throws Exception {
        // queueType is wrapped into an ID before reaching the factory, which turns it back into an
        // int with toInt().
        Queue queue = QueuesFactory.createQueue(name, mediaId, new ID(queueType), parentId, orgId);

        ID id = QueuesPersistenceUtils.createQueue(queue);

        // Besides setting parentID on the object, the parent is linked explicitly after creation.
        // That needs the new ID, so it must follow createQueue. A null parent skips both.
        if (parentId != null) {
            QueuesPersistenceUtils.linkQueues(parentId, Collections.singletonList(id));
        }

        return QueuesPersistenceUtils.getQueueById(id);
    }

    /**
     * Order matters: the data source is saved first so its ID can go into the group. The group is
     * then saved and reassigned before the queue group is built from it.
     */
    public static Queue createAndSaveQueueWithDefaultDataSourceGroup(String name, int queueType, ID mediaId, int averageWorkTime, OrganizationContext orgContext) throws Exception {
        // For name "Sales", the data source is named "SalesDataSource" and the group
        // "SalesDataSourceGroup".
        DataSource dataSource = DataSourceFactory.createDefaultDataSource(name.concat("DataSource"), orgContext.getOrganizationTimeZone().getID());
        dataSource = DataSourcePersistenceUtils.saveDataSource(dataSource);
        Group dataSourceGroup = DataSourceGroupFactory.createDefaultDataSourceGroup(dataSource.getID(), name.concat("DataSourceGroup"), averageWorkTime);
        dataSourceGroup = DataSourceGroupPersistenceUtils.saveDataSourceGroup(dataSourceGroup);
        // Created without a parent, in the organization taken from orgContext.
        Queue queue = createAndSaveFullQueue(name, queueType, mediaId, orgContext.getOrganizationId(), null);
        QueueGroup queueGroup = QueueGroupFactory.createQueueGroup(queue, dataSourceGroup);
        QueueGroupPersistenceUtils.linkGroupsToQueue(Collections.singletonList(queueGroup));
        // The returned queue was read back before linkGroupsToQueue ran.
        return queue;
    }

    public static QueueAttributeDefintion createMinimalQueueAttributeDefinition(String name, ID orgID, ID typeID) throws Exception {
        QueueAttributeDefintion attributeDefinition = AttributeDefinitionFactory.createMinimalAttributeDefinition(name, orgID, typeID);
        // Returns the definition as given back by the persistence call, not the factory object.
        return AttributeDefinitionPersistenceUtils.createAttributeDefinition(attributeDefinition);
    }

    public static QueueAttributeDefintion createDropDownQueueAttributeDefinition(String name, ID orgID, String... values) throws Exception {
        // The values are passed to the factory as given. The varargs signature also allows zero
        // values.
        QueueAttributeDefintion attributeDefinition = AttributeDefinitionFactory.createAttributeDefinition(name, orgID, values);
        return AttributeDefinitionPersistenceUtils.createAttributeDefinition(attributeDefinition);
    }
}
