/*
 * Auto-processing rule copy plugin that requires the SB set-auto-processing privilege to modify.
 * All copy behaviour is inherited.
 */
package com.obritix.ejb.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

public class AutoProcesingRuleForSBCopyPlugin
    extends AutoProcesingRuleCopyPlugin
{
    public AutoProcesingRuleForSBCopyPlugin()
    {
    }

    public ID getModificationPrivilegeID()
    {
        return PrivilegeKeys.SB_SETAUTOPROCESSING_ID;
    }
}
