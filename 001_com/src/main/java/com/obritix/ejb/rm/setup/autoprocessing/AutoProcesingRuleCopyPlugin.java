/*
 * Copies auto-processing rules for the bean copy framework. copy hands the rule and target
 * organization to the RM auto-processing rule manager and wraps any RemoteException in a
 * BbmException. convertType gives the localized object name. Subclasses only choose the
 * modification privilege.
 */
package com.obritix.ejb.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.bbm.copy.model.CopyResult;

import java.rmi.RemoteException;

public abstract class AutoProcesingRuleCopyPlugin
		extends CopyableObjectPlugin
{

	public AutoProcesingRuleCopyPlugin()
	{
	}

	/**
	 * Always false, so a rule is copied to one target organization at a time.
	 */
	public boolean isMultiTargetCopyAllowed()
	{
		return false;
	}

	public CopyResult copy(ID objID, ID organizationID, boolean bForce, CopyDAO copyDAO, String sCopyPrefix)
			throws
			BbmException
	{
		try {
			RmManagerFactory.getInstance().getAutoProcessingRuleManager().copyAutoProcessingRule(objID, organizationID);
		}
		catch (RemoteException e) {
			throw new BbmException(e);

		}
		// The result is a new empty CopyResult, because the manager call returns nothing to put in
		// it.
		return new CopyResult();
	}

	public String convertType(Localizer localizer, boolean isPlural)
	{
		// For example, isPlural true looks up OBJECT_AUTOPROCESSING_RULE_PLURAL in RmEjbBundle.
		String rbKey = isPlural ? "OBJECT_AUTOPROCESSING_RULE_PLURAL" : "OBJECT_AUTOPROCESSING_RULE"; 

		return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", rbKey);
	}

    /**
     * Each subclass returns one fixed privilege ID.
     */
    public abstract ID getModificationPrivilegeID();
}
