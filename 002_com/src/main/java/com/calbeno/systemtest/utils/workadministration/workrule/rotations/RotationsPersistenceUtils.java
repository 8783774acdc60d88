/*
 * Writes rotations through the remote work-rule manager obtained from WfmRemoteEjbFactory and
 * reads them back per organization. Each call fetches the manager again, and nothing is cached
 * between save and lookup.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.rotations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.RotationSortField;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class RotationsPersistenceUtils {

    public static void save(Rotation rotation) throws Exception {
        WfmRemoteEjbFactory.getWorkRuleManager().saveRotation(rotation);
    }
    
    public static List<Rotation> getRotationsByOrgId(ID orgId) throws Exception {
        // The lookup passes an empty sort-field map and fixed paging arguments, so the result is
        // capped by whatever those limits allow.
        PaginationPair<Rotation> pairs = WfmRemoteEjbFactory.getWorkRuleManager()
                .getRotationsForOrgAndAncestors(orgId, 100, 0,
                new LinkedHashMap<RotationSortField, Comparator>(), true);
        // The PaginationPair values are copied into a new ArrayList, so callers may change the
        // returned list freely.
        return new ArrayList<Rotation>(pairs.getValues());
    }
    
}
