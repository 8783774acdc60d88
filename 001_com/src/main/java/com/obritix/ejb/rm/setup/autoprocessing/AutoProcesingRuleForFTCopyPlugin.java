/*
 * Auto-processing rule copy plugin that requires the FT set-auto-processing privilege to modify.
 * All copy behaviour is inherited.
 */
package com.obritix.ejb.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

public class AutoProcesingRuleForFTCopyPlugin
    extends AutoProcesingRuleCopyPlugin
{
    public AutoProcesingRuleForFTCopyPlugin()
    {
    }

    public ID getModificationPrivilegeID()
    {
        return PrivilegeKeys.FT_SETAUTOPROCESSING_ID;
    }
}
