/*
 * Groups privilege IDs into two constant collections: privileges for viewing other employees'
 * requests and privileges for viewing one's own requests. Both collections hold the TOM, SS and SB
 * entries in that order.
 */
package com.obritix.ejb.rm.security;

import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.Arrays;
import java.util.Collection;

public final class RmPrivilegeKeys
{
    /**
     * The private constructor stops anyone creating an instance, so the class only serves its
     * static constants.
     */
    private RmPrivilegeKeys()
    {
    }

    // privileges for viewing associates' requests
    private static final Object[] _mgrViewReqsPrivIDs = { PrivilegeKeys.TOM_VIEWREQUESTSFOREMPLOYEE_ID,
                                                          PrivilegeKeys.SS_VIEWREQUESTSFOREMPLOYEE_ID,
                                                          PrivilegeKeys.SB_VIEWSHIFTBIDSFOREMP_ID };

    /**
     * Arrays.asList wraps the array without copying it, so the list has a fixed size and add or
     * remove throws UnsupportedOperationException.
     */
    public static final Collection MGR_VIEW_REQS_PRIVIDS = Arrays.asList(_mgrViewReqsPrivIDs);

    // privileges for viewing agent's own requests
    private static final Object[] _agentViewReqsPrivIDs = { PrivilegeKeys.TOM_VIEWPERSONALREQUESTS_ID,
                                                            PrivilegeKeys.SS_VIEWPERSONALREQUESTS_ID,
                                                            PrivilegeKeys.SB_VIEWPERSONALBIDS_ID };

    /**
     * Built the same way as the manager list, with the same fixed size and order.
     */
    public static final Collection AGENT_VIEW_REQS_PRIVIDS = Arrays.asList(_agentViewReqsPrivIDs);
}
