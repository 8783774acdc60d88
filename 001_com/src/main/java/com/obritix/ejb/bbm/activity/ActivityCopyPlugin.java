/*
 * Copies a single activity into a target organization as a copy plugin. copy hands all of the work
 * to ActivityCopyUtil.copyActivity, passing the caller's force flag, DAO and name prefix
 * unchanged, and returns its CopyResult as is. convertType and the privilege getter give the
 * display name and privilege for this object kind.
 */
package com.obritix.ejb.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.bbm.copy.model.CopyResult;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

public class ActivityCopyPlugin extends CopyableObjectPlugin
{
    /** Serial version ID for this class. */
    private static final long serialVersionUID = 1L;
    /* Receives the activity ID pair filled in by ActivityCopyUtil.copyActivity. */
    private static final Pair TEMP_ID_PAIR         = new Pair();
    
    /**
     * @see com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin#copy
     */
    public CopyResult copy(ID idActivity, ID idOrg, boolean bForce, CopyDAO pDAO, String sCopyPrefix)
        throws BbmCreateException, BbmFinderException, ActivityValidationException
    {
        // TEMP_ID_PAIR is one static Pair shared by every instance and call; copyActivity writes
        // the source activity ID into both slots on success, and nothing in this class reads it
        // back.
        return ActivityCopyUtil.copyActivity(idActivity, idOrg, bForce, pDAO, TEMP_ID_PAIR, sCopyPrefix);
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
        // A singular or plural key is chosen from the same bundle the category plugin uses.
        String rbKey = isPlural ? "OBJECT_ACTIVITY_PLURAL" : "OBJECT_ACTIVITY";
        return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", rbKey);
    }
    
    public ID getModificationPrivilegeID()
    {
        return PrivilegeKeys.CORE_VIEWACTIVITIES_ID;
    }
}
