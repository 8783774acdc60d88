/*
 * Holds one data-table row for a data source group, naming its data source, which is looked up on
 * the server when the group is built.
 */
package com.calbeno.systemtest.utils.integrationmanagement.datasource;

import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;

public class DataSourceGroupData {

    private String name;
    private String dataSourceName;
    private Integer averageWorkTime;

    public Group createDataSourceGroup() throws Exception {
        // The data source must already exist on the server under this name; if the lookup returns
        // null, getID below throws.
        DataSource dataSource = DataSourcePersistenceUtils.getDataSourceByName(dataSourceName);
        return DataSourceGroupFactory.createDefaultDataSourceGroup(dataSource.getID(), name, averageWorkTime);
    }
}
