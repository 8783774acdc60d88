/*
 * Holds one data-table row (name, description, time zone) and turns it into a DataSource built
 * from the factory defaults.
 */
package com.calbeno.systemtest.utils.integrationmanagement.datasource;

import com.obritix.ejb.bbm.datasource.model.DataSource;

public class DataSourceData {
    private String name;
    private String description;
    private String timeZone;

    public DataSource createDataSource() {
        var dataSource = DataSourceFactory.createDefaultDataSource(name, timeZone);
        // Replaces the empty description that the factory's default sets.
        dataSource.setDescription(description);
        return dataSource;
    }
}
