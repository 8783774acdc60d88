package com.obritix.ejb.bbm.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.ActivityCopyUtil;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.WorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleParameter;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.bbm.LinkedObject;
import com.fenlevo.ejb.bbm.copy.CopyableObjectPlugin;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.bbm.copy.model.CopyResult;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Copy plugin for work rules.
 * 
 *
 */
public class WorkRuleCopyPlugin extends CopyableObjectPlugin
{

	/**
	 * version for serialization
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * Copies a work rule to another organization together with the activities its
	 * parameters bind to.
	 * 
	 * Each bound activity is matched against the destination organization's activities,
	 * first by ID and then by name. Unmatched activities are copied with the
	 * ActivityCopyUtil when the copy is forced; otherwise they are returned as linked
	 * objects in the copy result. The activity ID mapping is used to remap the work
	 * rule's activity parameters.
	 * 
	 */
    public CopyResult copy( ID idWorkRule, ID idOrg, boolean bForce, CopyDAO pDAO, String sCopyPrefix)
    throws BbmException, BbmFinderException, BbmCreateException
    {
    	try
		{
	    	WorkRuleManager pWRManager = WfmManagerFactory.getWorkRuleManager();
			ActivityManager pActivityManager = WfmManagerFactory.getActivityManager();

			//Get the source work rule
			WorkRule pWorkRule = pWRManager.getWorkRuleByID(idWorkRule);

			//find the parameters containing the activities (type 4)
			ArrayList aidActivities = new ArrayList();
	    	// Collects activity IDs from parameters of type 4. An activity shared by several
	    	// parameters is added once per parameter.
	    	for( Iterator i = pWorkRule.getWorkRuleParameters().iterator(); i.hasNext(); )
	    	{
	    		WorkRuleParameter pParam = (WorkRuleParameter)i.next();
	    		if( pParam.getType() == 4 )
	    		{
	    			ID idActivity = pParam.getActivityIDValue();
	    			aidActivities.add(idActivity);
	    		}
	    	}

	    	//go find the activities
	    	Collection cActivities = pActivityManager.findActivities(aidActivities);

	    	//Get the activities of our dest org
	    	Collection cOrgActivities = pActivityManager.findOrganizationActivities(idOrg, new ActivityFilter());

	    	//Try to bind up the activities from the originating work rule to
	    	//the destination activities for our dest organization.
	    	HashMap hFoundActivitiyMappings = new HashMap();
	    	ArrayList aUnFoundActivies = new ArrayList();
	    	for( Iterator i = cActivities.iterator(); i.hasNext(); )
	    	{
	    		Activity pActivity = (Activity)i.next();
	    		boolean bFoundMatchedID = false;
	    		// First pass matches on the exact ID, which finds activities the destination
	    		// organization already has.
	    		for( Iterator j = cOrgActivities.iterator(); j.hasNext(); )
	    		{
	    			Activity pActivity2 = (Activity)j.next();
	    			if( pActivity.getID().equals(pActivity2.getID()))
	    			{
	    				hFoundActivitiyMappings.put(pActivity.getID(),pActivity2.getID());
	    				bFoundMatchedID = true;
	    				break;
	    			}
	    		}
	    		if( bFoundMatchedID == false )
	    		{
	    			boolean foundMatch = false;
	    			// Second pass matches by name through isSubString. The first destination
	    			// activity that matches wins, so similar names all bind to whichever is listed
	    			// first.
	    			for( Iterator j = cOrgActivities.iterator(); j.hasNext(); )
		    		{
		    			Activity pActivity2 = (Activity)j.next();
		    			if ( isSubString(pActivity.getName(), pActivity2.getName()))
		    			{
		    				hFoundActivitiyMappings.put(pActivity.getID(),pActivity2.getID());
		    				bFoundMatchedID = true;
		    				foundMatch = true;
		    				break;
		    			}
		    		}
	    			if(!foundMatch)
	    			{
	    				//no match by ID or name in the dest org
	    				aUnFoundActivies.add(pActivity);
	    			}
	    		}
	    	}

	    	//There are no orphan activities, so create our copy using the found activities
	    	if( aUnFoundActivies.size() == 0 )
	    	{
	    		// Every activity was matched, so the rule is copied with the mapping as is and no
	    		// activities are created.
	    		this.createCopyWorkRule(pWRManager, pWorkRule, hFoundActivitiyMappings, idOrg, pDAO, sCopyPrefix);
	    		return new CopyResult();
	    	}
	    	else
	    	{
	    		//There are Activities that need to be created from scratch in order to validate
	    		//the work rule for our new organization.
	    		if( bForce == true )
	    		{
	    			//We are forcing the copy process
	    			//go create copy activities
		    		for( Iterator i = aUnFoundActivies.iterator(); i.hasNext(); )
		    		{
		    			ID idActivity = ((Activity)i.next()).getID();
		    			
		    			Pair pIDPair = new Pair();
		    			// copyActivity fills pIDPair with the source ID and the new ID. The
		    			// mapping must be complete before createCopyWorkRule, because an activity
		    			// with no entry is remapped to null.
		    			ActivityCopyUtil.copyActivity(idActivity,idOrg,true,pDAO,pIDPair, sCopyPrefix);

		    			hFoundActivitiyMappings.put(pIDPair.getFirst(),pIDPair.getSecond());
		    		}

		    		this.createCopyWorkRule(pWRManager, pWorkRule, hFoundActivitiyMappings, idOrg, pDAO, sCopyPrefix);
		    		return new CopyResult();
	    		}
	    		else
	    		{
	    			//not forced: report the unmatched activities as linked objects
	    			Collection cLinkedObjects = new ArrayList();
		    		for( Iterator i = aUnFoundActivies.iterator(); i.hasNext(); )
		    		{
		    			Activity pActivity = ((Activity)i.next());
		    			cLinkedObjects.add( new LinkedObject(pActivity.getID(),
		    					pActivity.getName(),
		    					1,
		    					"com.obritix.ejb.bbm.l10n.BbmEjbBundle",
		    	            	"OBJECT_ACTIVITY")
		    			);
		    		}

		    		// Status 1 with linked objects tells the caller which activities block the
		    		// copy. Nothing is created in this branch.
		    		return new CopyResult(1,cLinkedObjects);
	    		}
	    	}
		}
    	catch( WorkRuleException wre)
    	{
    		// Every checked failure reaches the caller as a BbmCreateException.
    		throw new BbmCreateException( wre, "could not get Work Rules");
    	}
    	catch( BbmEJBCreateException bece)
    	{
    		throw new BbmCreateException( bece, "could not get Activities");
    	}
    	catch( RemoteException e)
    	{
    		throw new BbmCreateException( e, "could not get Activities");
    	}
    }

    /**
     * A work rule is copied to one target organization per call.
     */
    public boolean isMultiTargetCopyAllowed()
    {
    	return false;
    }

    /**
     * Converts the class type(WorkRule) into a localized string
     * @param localizer
     * @param isPlural
     * @return Localized string
     */
    public String convertType( Localizer localizer, boolean isPlural )
    {
        String rbKey = isPlural ? "OBJECT_WORK_RULE_PLURAL" : "OBJECT_WORK_RULE";
        return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle",rbKey);
    }

    /**
     * Specifies the ID of the modification privilege
     */
    public ID getModificationPrivilegeID()
    {
        //Work rules use the same privilege as Activities
        return PrivilegeKeys.CORE_VIEWACTIVITIES_ID;
    }

    /**
     * Changes pWorkRule in place: its parameters are remapped and its name and organization
     * overwritten before it is created as a new rule.
     */
    private ID createCopyWorkRule(WorkRuleManager pWRManager, WorkRule pWorkRule, HashMap hActivityMapping, ID idOrg, CopyDAO pDAO, String sCopyPrefix)
    throws RemoteException, BbmCreateException, BbmFinderException, WorkRuleException
    {
    	//From the activity copy mapping, we remap the work rule parameters that point to activities
    	for( Iterator i = pWorkRule.getWorkRuleParameters().iterator(); i.hasNext(); )
    	{
    		WorkRuleParameter pParam = (WorkRuleParameter)i.next();
    		if( pParam.getType() == 4 )
    		{
    			ID idActivity = pParam.getActivityIDValue();
    			// An activity ID missing from the mapping becomes null here.
    			pParam.setActivityIDValue((ID)hActivityMapping.get(idActivity));
    		}
    	}

    	//Find a unique work rule name
    	String sNewName = sCopyPrefix + pWorkRule.getName();
    	int nName = 0;
    	boolean bNameIsUnique = false;

    	// Tries prefix plus name, then appends " 1", " 2" and so on until the DAO reports the name
    	// unique in WORKRULE. For example, "Copy Rule" is taken, so the next try is "Copy Rule 1".
    	while( bNameIsUnique == false )
    	{
    		bNameIsUnique = pDAO.isNameUnique(sNewName, "WORKRULE");
    		if( bNameIsUnique == false )
    		{
      			nName++;
      			sNewName = sCopyPrefix + pWorkRule.getName() + " " + nName;
      		}
    	}

    	//Create a copy work rule in our destination organization
    	pWorkRule.setName(sNewName);
    	pWorkRule.setOrganization(idOrg);
    	return pWRManager.createWorkRule(pWorkRule);
    }
}
