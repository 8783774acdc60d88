/*
 * Forwards batches of queue attribute pairs to the workload manager's create calls, one method per
 * value kind. Each sends its whole collection in a single remote call and returns nothing. Callers
 * that need the saved pairs must read them back, as AttributePairUtils does.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;

public class AttributePairPersistenceUtils {
    public static void createAttributePairTextValues(Collection<QueueAttributePairTextValue> textAttributePairs) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().createQueueAttributePairTextValues(textAttributePairs);
    }

    public static void createAttributePairNumericValues(Collection<QueueAttributePairNumericValue> numericAttributePairs) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().createQueueAttributePairNumericValues(numericAttributePairs);
    }

    public static void createAttributePairDateValues(Collection<QueueAttributePairDateValue> dateAttributePairs) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().createQueueAttributePairDateValues(dateAttributePairs);
    }

    /**
     * Drop-down pairs, which hold entry IDs, are sent through the workload manager's
     * createQueueAttributeDropDownTextValues call.
     */
    public static void createAttributePairDropDownValues(Collection<QueueAttributePairDropDownValue> dropDownAttributePairs) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().createQueueAttributeDropDownTextValues(dropDownAttributePairs);
    }
}
