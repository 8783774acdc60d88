/*
 * Builds an unsaved Rotation in memory from a name, an organization ID, an alignment date and a
 * list of shift patterns. The three-argument overload supplies a fixed alignment date and
 * delegates to the four-argument one, so both paths set the same fields.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.rotations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;

import java.util.List;

public class RotationFactory {

    public static Rotation createRotation(String name, ID orgID, List<ShiftPattern> patterns) {
        return createRotation(name, orgID, new LocalDate(2016, 9, 30), patterns);
    }
    
    public static Rotation createRotation(String name, ID orgID, LocalDate alignmentDate, List<ShiftPattern> patterns) {
        // No ID is set here, so the rotation stays new until a caller saves it.
        Rotation rotation = new Rotation();
        rotation.setName(name);
        rotation.setOrganizationID(orgID);
        rotation.setAlignmentDate(alignmentDate);
        rotation.setShiftPatterns(patterns);
        return rotation;
    }
    
}
