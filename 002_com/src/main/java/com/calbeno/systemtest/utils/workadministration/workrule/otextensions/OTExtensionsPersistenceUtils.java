/*
 * Thin wrappers around the remote work rule manager from WfmRemoteEjbFactory, used to read, create
 * and delete overtime extensions in tests.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.otextensions;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;

public class OTExtensionsPersistenceUtils {

    public static ShiftOTExtension getOTExtension(ID otExtensionId) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().getShiftOTExtensionByID(otExtensionId);
    }

    public static ID createOTExtension(ShiftOTExtension otExtension) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().createOTExtension(otExtension);
    }

    public static void deleteOtExtension(Collection<ID> ids) throws Exception {
        WfmRemoteEjbFactory.getWorkRuleManager().deleteOTExtensions(ids);
    }

    /**
     * Creates the extension and then reads it back by its new ID, so the caller gets the server's
     * stored state rather than the object passed in.
     */
    public static ShiftOTExtension save(ShiftOTExtension otExtension) throws Exception {
        ID id = createOTExtension(otExtension);
        return getOTExtension(id);
    }

    /**
     * Creates the extension and returns only its new ID, with no read-back.
     */
    public static ID saveReturnID(ShiftOTExtension otExtension) throws Exception {
        return createOTExtension(otExtension);
    }

}
