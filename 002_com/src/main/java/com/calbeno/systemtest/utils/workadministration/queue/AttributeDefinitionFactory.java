/*
 * Builds unsaved queue attribute definitions for tests. The minimal builder sets name,
 * description, type and organization. The drop-down builder reuses it with the drop-down list type
 * and attaches one drop-down entry per given value. Nothing is persisted here;
 * AttributeDefinitionPersistenceUtils saves the result.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.calbeno.systemtest.constants.db.QueueAttributeType;
import com.calbeno.test.utils.GuidUtils;

import java.util.ArrayList;

public class AttributeDefinitionFactory {

    public static QueueAttributeDefintion createMinimalAttributeDefinition(String name, ID orgId, ID typeId) {
        QueueAttributeDefintion d = new QueueAttributeDefintion();
        // The stored name goes through GuidUtils.createGuidName while the description uses the raw
        // name, so for "Prio" the description is "Prio Description".
        d.setName(GuidUtils.createGuidName(name));
        d.setDescription(name.concat(" Description"));
        d.setType(typeId);
        d.setOrganizationId(orgId);

        return d;
    }

    public static QueueAttributeDefintion createAttributeDefinition(String name, ID orgId, String... values) {
        QueueAttributeDefintion d = createMinimalAttributeDefinition(name, orgId, QueueAttributeType.DROP_DOWN_LIST.getID());
        ArrayList<QueueAttributeDropDown> list = new ArrayList<>();
        // With no values the definition gets an empty list rather than none, and each entry
        // carries only its value and no ID.
        for (String v : values) {
            QueueAttributeDropDown dd = new QueueAttributeDropDown();
            dd.setValue(v);
            list.add(dd);
        }
        d.setQueueAttributeDropDown(list);
        return d;
    }
}
