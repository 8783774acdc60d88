/*
 * Maps the four queue type display names to their short codes 0 to 3, and turns a display name
 * back into its constant.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import java.util.Arrays;

public enum QueueType {
    NORMAL((short) 0, "Normal"),
    DISTRIBUTED((short) 1, "Distributed"),
    VIRTUAL((short) 2, "Virtual"),
    PROCESS((short) 3, "Process");

    private final short value;
    private String name;

    QueueType(short value, String name) {
        this.value = value;
        this.name = name;
    }

    public short getValue() {
        return this.value;
    }

    public String getName() {
        return name;
    }

    public static QueueType convertToQueueType(String queueTypeName) {
        // Exact, case-sensitive match on the display name: "Virtual" gives VIRTUAL with value 2,
        // while "virtual" or null gives null.
        return Arrays.stream(QueueType.values()).filter(queueType -> queueType.getName().equals(queueTypeName)).findFirst().orElse(null);
    }
}
