/*
 * Auto-processing rule copy plugin that requires the SS set-auto-processing privilege to modify.
 * All copy behaviour is inherited.
 */
package com.obritix.ejb.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

public class AutoProcesingRuleForSSCopyPlugin
    extends AutoProcesingRuleCopyPlugin
{
    public AutoProcesingRuleForSSCopyPlugin()
    {
    }

    public ID getModificationPrivilegeID()
    {
        return PrivilegeKeys.SS_SETAUTOPROCESSING_ID;
    }
}
