/*
 * Hamcrest matcher that checks a QueueAttributeData's name and value against expected strings and
 * uses one message pattern for both the expectation and the mismatch.
 */
package com.calbeno.systemtest.utils.workadministration.queue.attribute;

import java.text.MessageFormat;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class QueueAttributeDataMatcher extends BaseMatcher<QueueAttributeData> {

    /**
     * {0} takes the name and {1} the value, so (Colour, red) renders as Queue Attribute
     * [Name=Colour, Value=red].
     */
    public static final String QUEUE_ATTRIBUTE_MESSAGE = "Queue Attribute [Name={0}, Value={1}]";
    private final String name;
    private final String value;

    public QueueAttributeDataMatcher(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean matches(final Object item) {
        // Any other item type throws ClassCastException rather than returning false, and a null
        // item throws NullPointerException at getName.
        final QueueAttributeData queueAttributeData = (QueueAttributeData) item;
        // EqualsBuilder treats two nulls as equal, so a null expected value matches a null actual
        // value.
        return new EqualsBuilder().append(name, queueAttributeData.getName()).append(value, queueAttributeData.getValue()).isEquals();
    }

    @Override
    public void describeTo(final Description description) {
        description.appendText(MessageFormat.format(QUEUE_ATTRIBUTE_MESSAGE, name, value));
    }

    @Override
    public void describeMismatch(final Object item, final Description description) {
        final QueueAttributeData queueAttributeData = (QueueAttributeData) item;
        // Prefixing "was" keeps the placeholders, so the mismatch reads, for example, was Queue
        // Attribute [Name=Colour, Value=blue].
        description.appendText(MessageFormat.format("was " + QUEUE_ATTRIBUTE_MESSAGE, queueAttributeData.getName(),
            queueAttributeData.getValue()));
    }
}
