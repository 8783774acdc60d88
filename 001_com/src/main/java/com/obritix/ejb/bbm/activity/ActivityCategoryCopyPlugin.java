/*
 * Copies one activity category into a target organization as a copy plugin. copy gets an
 * ActivityManager for the DAO's what-if mode, loads the source category by ID and hands it to
 * ActivityCopyUtil.createCopyActivityCategory, which gives it a unique prefixed name and creates
 * it in the target organization. Failures to get the manager and remote errors are both rethrown
 * as BbmCreateException. convertType supplies the localized display name for this object kind.
 */
package com.obritix.ejb.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.bbm.copy.model.CopyResult;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.rmi.RemoteException;

public class ActivityCategoryCopyPlugin extends CopyableObjectPlugin
{
    /** Serial version ID for this class. */
    private static final long serialVersionUID    = 1L;
    
    /**
     * @see com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin#copy
     */
    public CopyResult copy(ID idActivityCategory, ID idOrg, boolean bForce, CopyDAO pDAO, String sCopyPrefix)
        throws BbmFinderException, BbmCreateException
    {
        try
        {
            // The DAO's what-if flag picks the manager, so the lookup and the create below run
            // against the same mode.
            ActivityManager pActivityManager = WfmManagerFactory.getActivityManager(pDAO.isWhatIfMode());
            
            ActivityCategory pCat = pActivityManager.findActivityCategoryById(idActivityCategory);
            // The helper renames the loaded category object in place and sets its organization
            // before creating it, so pCat no longer holds the source values after this call.
            ActivityCopyUtil.createCopyActivityCategory(pActivityManager, pCat, idOrg, pDAO, sCopyPrefix);
            
            return new CopyResult();
        }
        catch (BbmEJBCreateException e)
        {
            // Both catch blocks wrap the cause with the same message, so callers only ever see
            // BbmCreateException for these failures.
            throw new BbmCreateException(e, "could not get Activities");
        }
        catch (RemoteException e)
        {
            throw new BbmCreateException(e, "could not get Activities");
        }
    }
    
    public boolean isMultiTargetCopyAllowed()
    {
        return false;
    }
    
    /**
     * @see com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin#convertType
     */
    public String convertType(Localizer localizer, boolean isPlural)
    {
        // Categories use the OBJECT_ACTIVITY_TYPE keys, not the OBJECT_ACTIVITY keys that the
        // activity plugin uses.
        String rbKey = isPlural ? "OBJECT_ACTIVITY_TYPE_PLURAL" : "OBJECT_ACTIVITY_TYPE";
        return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", rbKey);
    }
    
    public ID getModificationPrivilegeID()
    {
        return PrivilegeKeys.CORE_VIEWACTIVITIES_ID;
    }
}
