/*
 * Builds unsaved Group model objects tied to a data source ID, always under the same fixed
 * organization ID.
 */
package com.calbeno.systemtest.utils.integrationmanagement.datasource;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;

public class DataSourceGroupFactory {

    public static Group createDateSourceGroup(final ID dataSourceId, final String name, final String description, final ID groupTypeId,
            final Integer averageWorkTime) {

        final Group group = new Group();
        // Every group built here, default or not, gets this fixed organization ID.
        group.setOrganizationID(new ID(-3002));
        group.setDatasourceID(dataSourceId);
        group.setName(name);
        group.setDescription(description);
        group.setGroupTypeID(groupTypeId);
        group.setAWT(averageWorkTime);
        return group;
    }

    public static Group createDefaultDataSourceGroup(final ID dataSourceId, final String name, final Integer averageWorkTime) {
        // Defaults give an empty description and a fixed group type ID; the data source ID and
        // average work time pass through unchanged.
        return createDateSourceGroup(dataSourceId, name, "", new ID(-504003), averageWorkTime);
    }
}
