/*
 * Holds one data-table row linking a queue, by name, to groups of one data source listed as a
 * comma-separated string.
 */
package com.calbeno.systemtest.utils.integrationmanagement.datasource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataSourceGroupMapping {

    private String queue;
    private String dataSourceName;
    private String dataSourceGroups;

    public String getQueue() {
        return queue;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public List<String> getDataSourceGroups() {
        // An empty cell yields no groups; the field must not be null, or this call throws.
        if (dataSourceGroups.isEmpty()) {
            return Collections.emptyList();
        }
        // Split on commas with no trimming, so "A, B" yields "A" and " B".
        return Arrays.asList(dataSourceGroups.split(","));
    }
}
