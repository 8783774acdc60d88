/*
 * Wraps the remote data source manager for saving, looking up by name, and bulk deleting data
 * sources.
 */
package com.calbeno.systemtest.utils.integrationmanagement.datasource;

import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;

public class DataSourcePersistenceUtils {

    public static DataSource saveDataSource(DataSource dataSource) throws Exception {
        // Reads the data source back by the ID that creation returns, so callers get the stored
        // object with its server-side ID.
        var id = WfmRemoteEjbFactory.getDataSourceManager().createDataSource(dataSource);
        return WfmRemoteEjbFactory.getDataSourceManager().getDataSourceByID(id);
    }

    public static DataSource getDataSourceByName(String name) throws Exception {
        return WfmRemoteEjbFactory.getDataSourceManager().getDataSourceByName(name);
    }

    /**
     * The collection is untyped and is handed to the manager as is.
     */
    public static void deleteDataSources(final Collection dataSourceIDs) throws Exception {
        WfmRemoteEjbFactory.getDataSourceManager().deleteDataSources(dataSourceIDs);
    }
}
