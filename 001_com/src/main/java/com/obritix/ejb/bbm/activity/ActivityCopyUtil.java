/*
 * Copies activities and activity categories into a target organization. copyActivity loads the
 * source activity with its media, queues, properties and category, then looks for a parent
 * category in the target organization, first by equal ID and then by name. If one is found,
 * createCopyActivity creates the copy there. If none is found but force is set,
 * createCopyActivityCategory copies the category first and the activity goes under the new copy.
 * Otherwise nothing is created, and the result reports the source category as a linked object.
 * Both create helpers pick a name by adding a counter until the DAO reports it unique.
 */
package com.obritix.ejb.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.bbm.LinkedObject;
import com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.bbm.copy.model.CopyResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class ActivityCopyUtil
{
    /**
     * Only static methods are offered, so the constructor is private.
     */
    private ActivityCopyUtil()
    {
    }
    
    /**
     * main copy method.
     * 
     * @param pIDPair
     *            on success both ID's are set to the id of the activity copied
     * @throws BbmFinderException
     */
    public static CopyResult copyActivity(ID idActivity, ID idOrg, boolean bForce, CopyDAO pDAO, Pair pIDPair, String sCopyPrefix)
        throws BbmCreateException, BbmFinderException, ActivityValidationException
    {
        try
        {
            // The what-if flag of the DAO chooses the manager, so every later find and create uses
            // that same mode.
            ActivityManager pActivityManager = WfmManagerFactory.getActivityManager(pDAO.isWhatIfMode());
            
            // Get Activity to be copied.
            Activity pActivity = pActivityManager.findActivityById(idActivity);
            // The media and queue IDs of the source are read now, so that they can be attached to
            // the copy in whichever branch creates it.
            Collection mediaIds  = pActivityManager.findMediaForActivity(idActivity);
            Collection queueIds  = pActivityManager.findQueueForActivity(idActivity);
            // The source category is needed both for the name match and as the object copied when
            // bForce is set.
            ActivityCategory pCat = pActivityManager.findActivityCategoryById(pActivity.getActivityCategoryId());
            
            // if activitycategory id or name matches, use this as parent category.
            
            Collection cActivityCategories = pActivityManager.findOrganizationActivityCategories(idOrg, new ActivityCategoryFilter());
            ActivityProperties activityProperties = pActivityManager.findPropertiesForActivity(idActivity);
            // The properties are tagged with the source activity's ID before they are passed to
            // createActivity.
            activityProperties.setActivityId(idActivity);
            // idFoundCat stays null until a match is found; each search loop below stops at its
            // first match.
            ID idFoundCat = null;
            
            // check whether categoryId already exists in target org
            Iterator i = cActivityCategories.iterator();
            // An ID match means the source category already appears in the target organization's
            // category list, so it is reused as is.
            while (i.hasNext())
            {
                ActivityCategory pCat2 = (ActivityCategory) i.next();
                // if id match found, use this category as parent
                if (pActivity.getActivityCategoryId().equals(pCat2.getID()))
                {
                    idFoundCat = pCat2.getID();
                    break;
                }
            }
            
            // The name search runs only when no category ID matched.
            if (null == idFoundCat) // category with same id doesn't exist in
                                    // target org
            {
                // check whether name already exists in target org
                i = cActivityCategories.iterator();
                while (i.hasNext())
                {
                    ActivityCategory pCat2 = (ActivityCategory) i.next();
                    // The first target category for which isSubString, given the source name and
                    // then the candidate name, returns true is taken as the parent.
                    if (CopyableObjectPlugin.isSubString(pCat.getName(), pCat2.getName()))
                    {
                        idFoundCat = pCat2.getID();
                        break;
                    }
                }
            }
            
            // if matching activity category found in target org, then
            // create activity in this category
            // and return success
            if (null != idFoundCat)
            {
                // For source ID A, the pair becomes (A, A); it holds the source ID, not the ID of
                // the new copy.
                createCopyActivity(pActivityManager, pActivity, idOrg, idFoundCat, mediaIds, queueIds, activityProperties, pDAO, sCopyPrefix);
                pIDPair.setFirst(idActivity);
                pIDPair.setSecond(idActivity);
                return new CopyResult();
            }
            
            // force copy regardless, ie copy parent category, then create
            // activity within this parent copy.
            
            if (bForce)
            {
                // The category copy has to be created first, because its new ID becomes the parent
                // of the activity copy.
                ID idCopiedCat = createCopyActivityCategory(pActivityManager, pCat, idOrg, pDAO, sCopyPrefix);
                createCopyActivity(pActivityManager, pActivity, idOrg, idCopiedCat, mediaIds, queueIds, activityProperties, pDAO, sCopyPrefix);
                pIDPair.setFirst(idActivity);
                pIDPair.setSecond(idActivity);
                return new CopyResult();
            }
            
            // no matching category and no force: report the category as linked object
            Collection cLinkedObjects = new ArrayList();
            // The linked object carries the source category's ID and name, so the caller can see
            // which category blocked the copy.
            cLinkedObjects.add(new LinkedObject(pCat.getID(), pCat.getName(),
                                                                        3,
                                                                        "com.obritix.ejb.bbm.l10n.BbmEjbBundle",
                                                                        "OBJECT_ACTIVITY"));
            // No objects were created on this path; only the result code and the linked object
            // list are returned.
            return new CopyResult(1, cLinkedObjects);
        }
        catch (BbmEJBCreateException e)
        {
            // A failure to get the manager and a remote error are wrapped with the same message.
            throw new BbmCreateException(e, "could not get Activities");
        }
        catch (RemoteException e)
        {
            throw new BbmCreateException(e, "could not get Activities");
        }
    }
    
    protected static ID createCopyActivity(ActivityManager pActivityManager,
                                             Activity pActivity,
                                             ID idOrg,
                                             ID idActivityCategory,
                                             Collection mediaIds,
                                             Collection queueIds,
                                             ActivityProperties activityProperties,
                                             CopyDAO pDAO,
                                             String sCopyPrefix)
        throws RemoteException, BbmCreateException, BbmFinderException, ActivityValidationException
    {
        // Append a counter until the name is unique
        String sNewName = sCopyPrefix + pActivity.getName();
        // With prefix "Copy of " and name "Break", the names tried are "Copy of Break", "Copy of
        // Break 1", "Copy of Break 2" and so on. The loop has no upper bound and ends only when
        // isNameUnique reports the name free for type "ACTIVITY".
        int nName = 0;
        while (true)
        {
            boolean bNameIsUnique = pDAO.isNameUnique(sNewName, "ACTIVITY");
            if (bNameIsUnique == true)
            {
                break;
            }
            nName++;
            sNewName = sCopyPrefix + pActivity.getName() + " " + nName;
        }
        
        try
        {
            // The new name, organization and category are set on a clone, so the Activity loaded
            // in copyActivity is left unchanged.
            pActivity = (Activity) pActivity.clone();
            pActivity.setName(sNewName);
            pActivity.setOrganizationId(idOrg);
            pActivity.setActivityCategoryId(idActivityCategory);
            
            // The media IDs and properties go in with the create call, and the manager returns the
            // ID of the new activity.
            ID activityID = pActivityManager.createActivity(pActivity, mediaIds, activityProperties);
            
            // copy queues too
            pActivityManager.createActivityQueue(activityID, queueIds);
            return activityID;
        }
        catch (CloneNotSupportedException ex)
        {
            // A failed clone is rethrown as BbmCreateException, so callers handle one exception
            // type for creation problems.
            throw new BbmCreateException(ex);
        }
    }
    
    protected static ID createCopyActivityCategory(ActivityManager pActivityManager,
                                                     ActivityCategory pCat,
                                                     ID idOrg,
                                                     CopyDAO pDAO,
                                                     String sCopyPrefix) throws RemoteException, BbmCreateException, BbmFinderException
    {
        // Append a counter until the name is unique
        String sNewName = sCopyPrefix + pCat.getName();
        // The naming works as in createCopyActivity, but uniqueness is checked for type
        // "ACTIVITYCATEGORY".
        int nName = 0;
        while (true)
        {
            boolean bNameIsUnique = pDAO.isNameUnique(sNewName, "ACTIVITYCATEGORY");
            if (bNameIsUnique == true)
            {
                break;
            }
            nName++;
            sNewName = sCopyPrefix + pCat.getName() + " " + nName;
        }
        // Unlike createCopyActivity, this method does not clone, so the caller's category object
        // is renamed and moved to idOrg in place.
        pCat.setName(sNewName);
        pCat.setOrganizationId(idOrg);
        // The ID returned by the manager is the new category's ID, which copyActivity uses as the
        // parent when bForce is set.
        return pActivityManager.createActivityCategory(pCat);
    }
}
