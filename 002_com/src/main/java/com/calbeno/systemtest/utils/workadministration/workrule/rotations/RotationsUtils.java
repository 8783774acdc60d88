/*
 * Creates a rotation with the factory, persists it, then reads back the organization's rotations.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.rotations;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;

import java.util.List;

public class RotationsUtils {

    public static List<Rotation> createAndSaveRotation(String name, ID orgID, List<ShiftPattern> patterns)
            throws Exception {
        final Rotation rotation = RotationFactory.createRotation(name, orgID, patterns);
        RotationsPersistenceUtils.save(rotation);
        // The save returns nothing, so the saved rotation is found only in this re-read list,
        // alongside any others for the organization.
        return RotationsPersistenceUtils.getRotationsByOrgId(orgID);
    }
    
}
