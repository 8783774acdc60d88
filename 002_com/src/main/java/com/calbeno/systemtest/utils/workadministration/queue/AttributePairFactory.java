/*
 * Builds unsaved queue attribute value pairs, each linking one attribute definition to one queue.
 * There is one builder per value kind: text, numeric, date and drop-down. Each builder sets the
 * attribute ID, the queue ID and the value, and returns the object without checking any argument.
 * AttributePairPersistenceUtils sends these pairs to the server, and AttributePairUtils combines
 * building, saving and reading back.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;

import java.util.Date;

public class AttributePairFactory {

    public static QueueAttributePairTextValue createAttributePairTextValue(ID queueAttributeID, ID queueID,
                                                                           String value) {
        QueueAttributePairTextValue textAttributePair = new QueueAttributePairTextValue();
        textAttributePair.setQueueAttributeID(queueAttributeID);
        textAttributePair.setQueueID(queueID);
        textAttributePair.setValue(value);
        return textAttributePair;
    }

    /**
     * The numeric value is a primitive double, so a numeric pair can never hold a missing value,
     * unlike the text, date and drop-down builders.
     */
    public static QueueAttributePairNumericValue createAttributePairNumericValue(ID queueAttributeID, ID queueID,
                                                                                 double value) {
        QueueAttributePairNumericValue numericAttributePair = new QueueAttributePairNumericValue();
        numericAttributePair.setQueueAttributeID(queueAttributeID);
        numericAttributePair.setQueueID(queueID);
        numericAttributePair.setValue(value);
        return numericAttributePair;
    }

    public static QueueAttributePairDateValue createAttributePairDateValue(ID queueAttributeID, ID queueID, Date value) {
        QueueAttributePairDateValue dateAttributePair = new QueueAttributePairDateValue();
        dateAttributePair.setQueueAttributeID(queueAttributeID);
        dateAttributePair.setQueueID(queueID);
        dateAttributePair.setValue(value);
        return dateAttributePair;
    }

    /**
     * A drop-down pair stores the ID of a drop-down entry, not its text. Such IDs come, for
     * example, from the drop-down list returned by
     * AttributeDefinitionPersistenceUtils.createAttributeDefinition, not from
     * AttributeDefinitionFactory, whose entries are given no ID.
     */
    public static QueueAttributePairDropDownValue createAttributePairDropDownValue(ID queueAttributeID, ID queueID,
                                                                                   ID dDValue) {
        QueueAttributePairDropDownValue dropDownAttributePair = new QueueAttributePairDropDownValue();
        dropDownAttributePair.setQueueAttributeID(queueAttributeID);
        dropDownAttributePair.setQueueID(queueID);
        dropDownAttributePair.setValue(dDValue);
        return dropDownAttributePair;
    }

}
