package com.obritix.ejb.rm.util.orm;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Fields that control the insert / update operations
 */
public class WriteOptions {
    String tableName;  // The table to insert into
    Set<String> excludedProperties;             // Properties that need to be ignored
    Set<String> includedProperties;             // Properties to include. If not null, then only properties in this set will be used
    Map<String, String> propertyAliases;        // A mapping between JavaProperty -> ColumnName. An alias for ID is not supported

    public WriteOptions() {

    }

    public WriteOptions(String tableName) {
        this.setTableName(tableName);
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setExcludedProperties(String excludeProps) {
        // Whitespace is stripped before splitting, so "a, b" and "a,b" both give {a, b}; a null
        // argument throws NullPointerException.
        this.excludedProperties = RmUtil.parseStringToCaseInsensitiveSet(excludeProps.replaceAll("\\s+", ""), ",");
    }

    public void setIncludedProperties(String includedProps) {
        this.includedProperties = RmUtil.parseStringToCaseInsensitiveSet(includedProps.replaceAll("\\s+", ""), ",");
    }

    /**
     * Format is "prop as column", comma-separated, e.g. "firstName as first_name, age AS years".
     */
    public void setAliases(String aliases) {
        // Each call replaces any aliases set earlier rather than adding to them.
        propertyAliases = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        for(String alias : StringUtil.parseStringToCollection(aliases, ",")) {
            // "as" is matched case-insensitively and must have whitespace on both sides, so "a as
            // b as c" yields three tokens and is rejected.
            String[] tokens = alias.split("(?i)\\s+as\\s+");

            if(tokens.length != 2) {
                throw new RmRuntimeException("JdmoOrm: Could not parse column aliases");
            }

            String propertyName = tokens[0].trim();
            String columnName = tokens[1].trim();
            // An ID alias is rejected because the merge hardcodes ID as its match key.
            if("ID".equalsIgnoreCase(propertyName)) {
                throw  new RmRuntimeException("JdmoOrm: Column alias for ID is not current supported");
            }

            if(propertyName.isEmpty() || columnName.isEmpty()) {
                throw new RmRuntimeException("JdmoOrm: Could not parse column aliases. Property or column name is missing");
            }

            propertyAliases.put(propertyName, columnName);
        }
    }
}
