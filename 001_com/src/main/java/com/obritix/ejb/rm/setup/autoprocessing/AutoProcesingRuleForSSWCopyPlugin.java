/*
 * Auto-processing rule copy plugin for SSW. Its modification privilege is the SS one, and all copy
 * behaviour is inherited.
 */
package com.obritix.ejb.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

public class AutoProcesingRuleForSSWCopyPlugin
    extends AutoProcesingRuleCopyPlugin
{
    public AutoProcesingRuleForSSWCopyPlugin()
    {
    }

    public ID getModificationPrivilegeID()
    {
        return PrivilegeKeys.SS_SETAUTOPROCESSING_ID; // same privilege as SS
    }
}
