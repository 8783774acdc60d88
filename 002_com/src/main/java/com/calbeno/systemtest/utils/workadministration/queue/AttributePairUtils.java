/*
 * Creates one queue attribute value pair and returns the saved copy from the server. Each method
 * builds the pair with AttributePairFactory and saves it as a one-element batch through
 * AttributePairPersistenceUtils. It then reads back every pair of that kind on the queue and
 * returns the first whose value matches. The match ignores the attribute ID, so if the queue
 * already holds another attribute of the same kind with an equal value, that pair can be returned
 * instead. Each method returns null when no read-back pair matches.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class AttributePairUtils {
    public static QueueAttributePairTextValue createAndSaveTextAttributeValue(ID queueAttributeID, ID queueID, String value) throws Exception{
        QueueAttributePairTextValue textAttributePair = AttributePairFactory.createAttributePairTextValue(queueAttributeID, queueID, value);
        AttributePairPersistenceUtils.createAttributePairTextValues(Collections.singletonList(textAttributePair));
        Collection<QueueAttributePairTextValue> createdAttribute  = WfmRemoteEjbFactory.getWorkloadManager()
                .getQueueAttributePairTextValues(Collections.singletonList(textAttributePair.getQueueID()));
        // Matching is an exact, case-sensitive String.equals. If the server hands the text back
        // altered in any way, nothing matches and null is returned.
        return createdAttribute.stream()
                .filter(attribute->attribute.getValue().equals(value))
                .findFirst().orElse(null);
    }

    public static QueueAttributePairNumericValue createAndSaveNumericAttributeValue(ID queueAttributeID, ID queueID, double value) throws Exception{
        QueueAttributePairNumericValue numericAttributePair = AttributePairFactory.createAttributePairNumericValue(queueAttributeID, queueID, value);
        AttributePairPersistenceUtils.createAttributePairNumericValues(Collections.singletonList(numericAttributePair));
        Collection<QueueAttributePairNumericValue> createdAttribute  = WfmRemoteEjbFactory.getWorkloadManager()
                .getQueueAttributePairNumericValues(Collections.singletonList(numericAttributePair.getQueueID()));
        // Double.compare differs from == at the edges: saving 0.0 does not match a stored -0.0,
        // while a NaN value does match a stored NaN.
        return createdAttribute.stream()
                .filter(attribute->Double.compare(attribute.getValue(), value)==0)
                .findFirst().orElse(null);
    }

    public static QueueAttributePairDateValue createAndSaveDateAttributeValue(ID queueAttributeID, ID queueID, Date value) throws Exception{
        QueueAttributePairDateValue dateAttributePair = AttributePairFactory.createAttributePairDateValue(queueAttributeID, queueID, value);
        AttributePairPersistenceUtils.createAttributePairDateValues(Collections.singletonList(dateAttributePair));
        Collection<QueueAttributePairDateValue> createdAttribute  = WfmRemoteEjbFactory.getWorkloadManager()
                .getQueueAttributePairDateValues(Collections.singletonList(dateAttributePair.getQueueID()));
        // Dates are compared by their toString text rather than by equals. Date.toString prints
        // only whole seconds, so a stored date that differs only in milliseconds still matches.
        return createdAttribute.stream()
                .filter(attribute->attribute.getValue().toString().equals(value.toString()))
                .findFirst().orElse(null);
    }

    public static QueueAttributePairDropDownValue createAndSaveDropDownAttributeValue(ID queueAttributeID, ID queueID, ID valueId) throws Exception{
        QueueAttributePairDropDownValue dropDownAttributePair = AttributePairFactory.createAttributePairDropDownValue(queueAttributeID, queueID, valueId);
        AttributePairPersistenceUtils.createAttributePairDropDownValues(Collections.singletonList(dropDownAttributePair));
        Collection<QueueAttributePairDropDownValue> createdAttribute  = WfmRemoteEjbFactory.getWorkloadManager()
                .getQueueAttributePairDropDownValues(Collections.singletonList(dropDownAttributePair.getQueueID()));
        // The value here is the drop-down entry ID just sent, compared with ID.equals against each
        // read-back pair.
        return createdAttribute.stream()
                .filter(attribute->attribute.getValue().equals(dropDownAttributePair.getValue()))
                .findFirst().orElse(null);
    }
}
