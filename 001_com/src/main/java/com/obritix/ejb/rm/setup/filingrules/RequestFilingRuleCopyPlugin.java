/*
 * Copies a request filing rule into another organization by handing the rule and organization IDs
 * to the filing rule manager. Each copy allows only one target, and the object type is named from
 * the RM resource bundle. Each subclass supplies the privilege needed to modify the rule.
 */
package com.obritix.ejb.rm.setup.filingrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.bbm.copy.model.CopyResult;

import java.rmi.RemoteException;

public abstract class RequestFilingRuleCopyPlugin extends CopyableObjectPlugin  
{
	public CopyResult copy( ID idObj, ID idOrg, boolean bForce, CopyDAO pDAO, String sCopyPrefix )
		 throws BbmException
	{
		try
		{
			RmManagerFactory.getInstance().getFilingRuleManager().copyRequestFilingRule( idObj, idOrg );
		}
		catch (RemoteException e)
		{
			throw new BbmException( e );
		}
		return new CopyResult();
	}

	public boolean isMultiTargetCopyAllowed()
	{
		return false;
	}

	public String convertType( Localizer localizer, boolean isPlural ) 
	{
		String rbKey = isPlural ? "OBJECT_FILING_RULE_PLURAL" : "OBJECT_FILING_RULE";
		return localizer.i18n( "com.obritix.ejb.rm.l10n.RmEjbBundle", rbKey );
	}

	public abstract ID getModificationPrivilegeID();
}
