/*
 * Pairs each queue attribute type's on-screen label with the model's type ID. fromValue looks up a
 * constant by exact label, so "Drop down list" gives DROP_DOWN_LIST, and it throws
 * IllegalArgumentException when no label matches.
 */
package com.calbeno.systemtest.utils.workadministration.queue.attribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;

public enum QueueAttributeDefinitionType {
    TEXT("Text", QueueAttributeType.TYPE_TEXT),
    NUMERIC("Numeric", QueueAttributeType.TYPE_NUMERIC),
    DROP_DOWN_LIST("Drop down list",QueueAttributeType.TYPE_DROPDOWN),
    DATE("Date", QueueAttributeType.TYPE_DATE);

    /**
     * The exact text shown in the type drop-down; comparisons against it are case-sensitive.
     */
    private final String value;
    private final ID typeID;

    QueueAttributeDefinitionType(String value, ID typeID) {
        this.value = value;
        this.typeID = typeID;
    }

    public String getValue() {
        return value;
    }

    public static QueueAttributeDefinitionType fromValue(String value) {
        for (QueueAttributeDefinitionType queueAttributeDefinitionType : QueueAttributeDefinitionType.values()) {
            if (queueAttributeDefinitionType.getValue().equals(value)) {
                return queueAttributeDefinitionType;
            }
        }
        throw new IllegalArgumentException();
    }

    public ID getTypeID() {
        return typeID;
    }
}
