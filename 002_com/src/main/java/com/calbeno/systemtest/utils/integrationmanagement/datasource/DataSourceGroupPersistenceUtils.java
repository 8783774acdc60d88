/*
 * Wraps the remote data source group manager: it saves a group, then reads it back, and it lists
 * the groups of a data source.
 */
package com.calbeno.systemtest.utils.integrationmanagement.datasource;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;

public class DataSourceGroupPersistenceUtils {

    public static Group saveDataSourceGroup(Group dataSourceGroup) throws Exception {
        // Creation returns only an ID, so the group is fetched again to hand back the stored
        // version rather than the unsaved input.
        var id = WfmRemoteEjbFactory.getDataSourceGroupManager().createGroup(dataSourceGroup);
        return WfmRemoteEjbFactory.getDataSourceGroupManager().getGroupByID(id);
    }

    public static Collection<Group> getGroupsByDataSource(ID dataSourceID) throws Exception {
        return WfmRemoteEjbFactory.getDataSourceGroupManager().getGroupsByDatasource(dataSourceID);
    }
}
