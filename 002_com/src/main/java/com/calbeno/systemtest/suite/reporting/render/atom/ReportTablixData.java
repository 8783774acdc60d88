/*
 * Stores the values of one tablix as one list per text box name taken from the metadata, appended
 * in the order addValueForField is called.
 */
package com.calbeno.systemtest.suite.reporting.render.atom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportTablixData {
    private final ReportTablixMetadata metadata;
    Map<String, List<String>> dataMap = new HashMap<>();


    public ReportTablixData(ReportTablixMetadata metadata){
        this.metadata = metadata;
        initDataMap();
    }

    private void initDataMap() {
        Arrays.stream(metadata.getTextBoxNames()).forEach(e ->
                dataMap.put(e, new ArrayList<String>())
        );
    }

    /**
     * The name must be one of the metadata's text box names; any other name makes get return null,
     * and the add then throws NullPointerException.
     */
    public void addValueForField(String currentFieldName, String value) {
        dataMap.get(currentFieldName).add(value);
    }

    public ReportTablixMetadata getMetadata(){
        return metadata;
    }

    public List<String> getDataForField(String fieldName) {
        return dataMap.get(fieldName);
    }
}
