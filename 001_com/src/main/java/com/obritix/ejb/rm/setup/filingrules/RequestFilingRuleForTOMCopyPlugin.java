/*
 * Supplies the TOM filing-rule privilege as the one needed to modify copied filing rules.
 */
package com.obritix.ejb.rm.setup.filingrules;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

public class RequestFilingRuleForTOMCopyPlugin extends RequestFilingRuleCopyPlugin
{
	public ID getModificationPrivilegeID()
	{
		return PrivilegeKeys.TOM_SETFILINGRULES_ID;
	}
}
