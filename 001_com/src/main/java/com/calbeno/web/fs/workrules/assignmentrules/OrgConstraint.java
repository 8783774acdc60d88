package com.calbeno.web.fs.workrules.assignmentrules;

import com.obritix.common.datatypes.ID;

/**
 * Restricts a parameter to the objects (such as shifts) available to one organization.
 */
public class OrgConstraint implements ResponseParamConstraint {

    private ID m_orgID;

    /**
     * A null org ID is allowed; the parameter then falls back to the wizard's organization.
     */
    public OrgConstraint(ID orgID) {
        m_orgID = orgID;
    }

    public ID getOrgID() {
        return m_orgID;
    }
}
