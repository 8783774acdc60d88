/*
 * Auto-processing rule copy plugin that requires the TOM set-auto-processing privilege to modify.
 * All copy behaviour is inherited.
 */
package com.obritix.ejb.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

public class AutoProcesingRuleForTOMCopyPlugin
    extends AutoProcesingRuleCopyPlugin
{
    public AutoProcesingRuleForTOMCopyPlugin()
    {
    }

    public ID getModificationPrivilegeID()
    {
        return PrivilegeKeys.TOM_SETAUTOPROCESSING_ID;
    }
}
