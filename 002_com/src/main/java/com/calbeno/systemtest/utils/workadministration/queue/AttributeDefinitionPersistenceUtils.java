/*
 * Saves queue attribute definitions through the remote workload manager and reads them back. The
 * create call returns nothing, so createAttributeDefinition finds the saved record again by
 * matching the name among the organization's definitions. That lookup is how it obtains the ID and
 * the drop-down values. It therefore relies on the name being unique within the organization,
 * which the GUID-based names from AttributeDefinitionFactory support. The remaining methods pass
 * straight through to the workload manager.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class AttributeDefinitionPersistenceUtils {
    public static QueueAttributeDefintion createAttributeDefinition(QueueAttributeDefintion defintion) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().createQueueAttributeDefinition(defintion);

        // Look the saved definition up again by name to get its ID and drop-down values
        Collection<QueueAttributeDefintion> defintions = WfmRemoteEjbFactory.getWorkloadManager()
                .getQueueAttributeDefintionsByOrgID(Collections.singletonList(defintion.getOrganizationID()));
        // The first definition whose name equals the submitted one wins; if several share that
        // name, the one earlier in the returned collection is used.
        for (QueueAttributeDefintion d : defintions) {
            if (d.getName().equals(defintion.getName())) {
                // Drop-down values come from a separate call keyed by the new ID and are cast one
                // by one, because the returned collection is raw.
                Collection ddc = WfmRemoteEjbFactory.getWorkloadManager().getQueueAttributeDropDownValues(d.getID());
                ArrayList<QueueAttributeDropDown> dds = new ArrayList<>();
                for (Object dd : ddc) {
                    dds.add((QueueAttributeDropDown) dd);
                }
                d.setQueueAttributeDropDown(dds);
                return d;
            }
        }
        // Reached when no definition of the organization carries the submitted name, including
        // when the query returns an empty collection.
        throw new Exception("QueueAttributeDefintion wasn't saved");
    }

    public static void deleteAttributeDefinition(ID id) throws Exception {
        WfmRemoteEjbFactory.getWorkloadManager().deleteQueueAttributeDefinition(id);
    }

    public static QueueAttributeDefintion getAttributeDefinitionById(ID id) throws Exception {
        return WfmRemoteEjbFactory.getWorkloadManager().getQueueAttributeByID(id);
    }

    public static Collection<QueueAttributeDefintion> getQueueAttributeDefinitionsByOrgID(Collection<ID> ids) throws Exception {
        return WfmRemoteEjbFactory.getWorkloadManager().getQueueAttributeDefintionsByOrgID(ids);
    }

    public static Collection<QueueAttributeDefintion> getQueueAttributeDefinitionsForOrgAndAllParentOrgs(ID orgID) throws Exception {
        return WfmRemoteEjbFactory.getWorkloadManager().getQueueAttributeDefinitionsForOrgAndAllParentOrgs(orgID);
    }
}
