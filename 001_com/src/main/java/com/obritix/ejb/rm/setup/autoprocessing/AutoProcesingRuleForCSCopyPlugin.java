/*
 * Auto-processing rule copy plugin that requires the CS set-auto-processing privilege to modify.
 * All copy behaviour is inherited.
 */
package com.obritix.ejb.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

public class AutoProcesingRuleForCSCopyPlugin
    extends AutoProcesingRuleCopyPlugin
{
    public AutoProcesingRuleForCSCopyPlugin()
    {
    }

    public ID getModificationPrivilegeID()
    {
        return PrivilegeKeys.CS_SETAUTOPROCESSING_ID;
    }
}
