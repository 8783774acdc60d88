package com.calbeno.systemtest.utils.workadministration.queue.attribute;

import org.hamcrest.Matcher;

/**
 * One queue attribute of a step table or of the queue attributes list: the attribute name, its
 * value as text and the type of its definition (which decides how the edit page sets the value).
 * Rows read back from the list have no type.
 */
public class QueueAttributeData {

    private String name;
    private String value;
    private QueueAttributeDefinitionType type;

    /**
     * The type stays null with this constructor.
     */
    public QueueAttributeData(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public QueueAttributeDefinitionType getType() {
        return type;
    }

    /**
     * Matches on name and value only.
     */
    public Matcher<QueueAttributeData> createMatcher() {
        // The type is left out, so a row read back from the list, which has no type, can match a
        // row of the step table.
        return new QueueAttributeDataMatcher(name, value);
    }
}
