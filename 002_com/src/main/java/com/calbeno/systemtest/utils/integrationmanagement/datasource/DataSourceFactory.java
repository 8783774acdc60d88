/*
 * Builds unsaved DataSource model objects, either from every field given or from fixed type and
 * subtype IDs with an empty description and no parent.
 */
package com.calbeno.systemtest.utils.integrationmanagement.datasource;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.datasource.model.DataSource;

public class DataSourceFactory {

    public static DataSource createDateSource(final ID dataSourceTypeId, final ID dataSourceSubTypeId, final String name,
            final String description, final String timeZonId, final ID dataSourceId) {

        final DataSource ds = new DataSource();
        ds.setDataSourceTypeID(dataSourceTypeId);
        ds.setDataSourceSubTypeID(dataSourceSubTypeId);
        ds.setName(name);
        ds.setDescription(description);
        ds.setTimeZoneID(timeZonId);
        ds.setParentID(dataSourceId);
        return ds;
    }

    public static DataSource createDefaultDataSource(final String name, final String timeZonId) {
        // The two fixed IDs are used as the type and subtype for every default data source; the
        // parent ID is left null.
        return createDateSource(new ID(-27003), new ID(-505001), name, "", timeZonId, null);
    }
}
