package com.obritix.ejb.facade.delete.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bpx.auxcodeactivity.ejb.AuxCodeActivityManager;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.autoprocessing.ejb.AutoProcessingRuleManager;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.setup.filingrules.ejb.RequestFilingRuleManager;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.bbm.LinkedObject;
import com.fenlevo.ejb.bbm.delete.DeleteException;
import com.fenlevo.ejb.bbm.delete.DeleteableObjectPlugin;
import com.fenlevo.ejb.bbm.delete.ejb.DAOUtil;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Implements the Delete Activity object plugin.
 *
 */
public class DeleteActivityDAO
	implements DeleteableObjectPlugin {
		
	private static final long serialVersionUID = 1L;
	/**
	 * Returns a DeletionResult object containing a list of all objects that
	 * are linked to the Activity that is to be deleted. It does so by
	 * performing a select of all objects that are linked to the given object.
	 * @param idActivity ID - the ID of the Activity to check
	 * @param dmo Jdmo - the JDMO object on which to perform the select
	 * @exception Exception - if an error occurrs during execution
	 */
	 
	private DeletionResult checkLinkedObjects(ID idActivity, Jdmo dmo)
		throws Exception 
	{ 
		// Each select below appends its matches to one shared collection. Any single hit makes the
		// result code 3.
		DeletionResult dResult = new DeletionResult();
		Collection colLinkedObjects = new ArrayList();
		
		StringBuffer strSQL 	 = new StringBuffer();

		strSQL.append("select ID, NAME from WORKRULE where ID in ");
		strSQL.append(
			"(select distinct WORKRULEID from WORKRULEPARAMVALUE where ACTIVITYID = ");
		strSQL.append(idActivity.toString()).append(")");

		DAOUtil.loadLinkedObjects(
			colLinkedObjects,
			new String(strSQL),
			401,
			"com.obritix.ejb.bbm.l10n.BbmEjbBundle",
			"OBJECT_WORK_RULE",
			dmo);

        strSQL = new StringBuffer();
        // Only shifts, OT extensions and shift events that are not yet scheduled for deletion
        // block the delete. The constant 1 replaces their IDs.
        strSQL.append("select 1 ID,NAME from SHIFT where DELETEONDATE is NULL AND ACTIVITYID = ");
        strSQL.append(idActivity);
        DAOUtil.loadLinkedObjects(
            colLinkedObjects,
            new String(strSQL),
            410,
            "com.obritix.ejb.facade.l10n.FacadeEjbBundle",
            "OBJECT_SHIFT",
            dmo);

        strSQL = new StringBuffer();
        strSQL.append("select 1 ID,NAME from SHIFTOTEXTENSION where DELETEONDATE is NULL and ACTIVITYID = ");
        strSQL.append(idActivity);
        DAOUtil.loadLinkedObjects(
            colLinkedObjects,
            new String(strSQL),
            414,
            "com.obritix.ejb.facade.l10n.FacadeEjbBundle",
            "OBJECT_SHIFTOTEXTENSION",
            dmo);

        strSQL = new StringBuffer();
        strSQL.append("select 1 ID,NAME from SHIFTEVENT where DELETEONDATE is NULL AND ACTIVITYID = ");
        strSQL.append(idActivity);
        DAOUtil.loadLinkedObjects(
            colLinkedObjects,
            new String(strSQL),
            413,
            "com.obritix.ejb.facade.l10n.FacadeEjbBundle",
            "OBJECT_SHIFTEVENT",
            dmo);

		strSQL = new StringBuffer();
		strSQL.append("select ID, NAME from NOTIFYRULE where ID in ");
		strSQL.append(
			"(select distinct NOTIFYRULEID from NOTIFYRULEPARAM where ACTIVITYID = ");
		strSQL.append(idActivity.toString()).append(")");
		DAOUtil.loadLinkedObjects(
			colLinkedObjects,
			new String(strSQL),
			1000,
			"com.obritix.ejb.facade.l10n.FacadeEjbBundle",
			"OBJECT_NOTIFICAITONRULE",
			dmo);
		
		strSQL = new StringBuffer();
		// The rule tables have no name column here, so NAME is empty. deleteObject later replaces
		// it with the rule's sentence.
		strSQL.append("select ID,'' NAME from autoprocessingrule where ACTIVITYID = ");
		strSQL.append(idActivity);		
		DAOUtil.loadLinkedObjects(
				colLinkedObjects,
				new String(strSQL),
				810,
				"com.obritix.ejb.rm.l10n.RmEjbBundle",
				"OBJECT_AUTOPROCESSING_RULE",
				dmo);
		
		strSQL = new StringBuffer();
		strSQL.append("select ID,'' NAME from requestfilingrule where ACTIVITYID = ");
		strSQL.append(idActivity);		
		DAOUtil.loadLinkedObjects(
				colLinkedObjects,
				new String(strSQL),
				800,
				"com.obritix.ejb.rm.l10n.RmEjbBundle",
				"OBJECT_FILING_RULE",
				dmo);
            
		if (colLinkedObjects.size() > 0) {
			// linked objects found
			dResult.setResultCode(3);
			dResult.setLinkedObjects(colLinkedObjects);
			return dResult;
		} else {
			// if any of the following tables reference the activity, it is only
			// marked for deletion (result code 1)
			dResult.setResultCode(1);
			if(DAOUtil.isObjectLinkedTo(idActivity, "SHIFTASSIGNMENT",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "SHIFTASSIGNMENTPUB",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "SHIFTEVENTASSIGNMENT",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "SHIFTEVENTASSIGNMENTPUB",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "CALENDAREVENTASSIGNMENT",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "CALENDAREVENTASSIGNMENTPUB",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "CALENDAREVENTTEMPLATE",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "IMPORTEDEVENT",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "RAWTIMEENTRY",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "HAATIMEENTRY",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "TIMEENTRYEVENT",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "TIMERECORDADJUSTMENT",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			if(DAOUtil.isObjectLinkedTo(idActivity, "TIMEOFFREQUEST",
					"ACTIVITYID", dmo)){
				return dResult;
			}
			// The column argument carries an extra condition, so this counts only shift events
			// already scheduled for deletion. The text is inserted into the query as written.
			if(DAOUtil.isObjectLinkedTo(idActivity, "SHIFTEVENT", "DELETEONDATE IS NOT NULL AND A.ACTIVITYID ",
					dmo)){
				return dResult;
			}
            if(DAOUtil.isObjectLinkedTo(idActivity, "SHIFTOTEXTENSION", "DELETEONDATE IS NOT NULL AND A.ACTIVITYID ",
                    dmo)){
                return dResult;
            }
			
			// no linked objects
			dResult.setResultCode(0);
			return dResult;
		}
	}
	
	/**
	 * Deletes the object with the given ID, or marks it as deleted, depending
	 * on the objects that are linked to it. If linked objects exist they are
	 * returned in the DeletionResult and nothing is deleted.
	 * @param idObject ID - Object to delete
	 * @param dtDeleteOnDate Date - Date on which to delete the object.
	 * @param localizer the Localizer object.
	 * @param objCustomDefined Object - custom defined data.
	 * @return DeletionResult.
	 * @exception DeleteException
	 */
	public DeletionResult deleteObject(
		ID idObject,
		Date dtDeleteOnDate,
		Localizer localizer,
		Object objCustomDefined)
		throws DeleteException {
		Jdmo dmo = new Jdmo(false);
		try {
			DeletionResult dResult = checkLinkedObjects(idObject, dmo);
			switch (dResult.getResultCode()) {
					case 0 : // no linked objects
						DAOUtil.deleteObjectCascade(idObject, "ACTIVITY", dmo);
						// The cache entry is dropped after the row delete. The false flag here
						// differs from the true passed for the mark-as-deleted case.
						WfmManagerFactory.getActivityManager().deleteActivityFromCache(idObject, false);
						break;
					case 1 : // object marked for deletion
						// Marks the object for deletion....
						DAOUtil.markObjectAsDeleted(idObject, "ACTIVITY", dmo,
								true);

						WfmManagerFactory.getActivityManager().deleteActivityFromCache(idObject, true);
						AuxCodeActivityManager aam = BbmManagerFactory
								.getAuxCodeActivityManager();
						// Aux-code links are removed only when the activity is merely marked
						// deleted.
						aam.deleteAuxCodeActivitiesByActivity(idObject);
						break;
					case 3 : // linked objects
						WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
						for(Iterator i=dResult.getLinkedObjects().iterator(); i.hasNext();)
						{
							LinkedObject pLink = (LinkedObject)i.next();
							// Filing rules (800) and auto-processing rules (810) arrive with empty
							// names. A sentence built from each rule and its organization becomes
							// the displayed name.
							if(pLink.getType()==800){
								RequestFilingRuleManager manager = RmManagerFactory.getInstance().getFilingRuleManager();
								// A rule removed since the select would give null here and fail
								// with an exception, which becomes a DeleteException.
								RequestFilingRule pRule = manager.findFilingRuleById(pLink.getID());
								Organization ruleOrg = wrm.getOrganizationByID(pRule.getOrganizationId());
								String sentence = pRule.getSentence(localizer,ruleOrg);
								pLink.setName(sentence);
							} else if(pLink.getType()==810){
								AutoProcessingRuleManager manager = RmManagerFactory.getInstance().getAutoProcessingRuleManager();
								AutoProcessingRule pRule = manager.findAutoProcessingRuleById(pLink.getID());
								Organization ruleOrg = wrm.getOrganizationByID(pRule.getOrganizationId());
								String sentence = pRule.getSentence(localizer,ruleOrg);
								pLink.setName(sentence);
							}
						}
			}
			return dResult;
		} catch (Exception e) {
			throw new DeleteException(e);
		} finally {
			dmo.cleanUp();
		}
	}
	/**
	 * Substitutes this object with another one. Does nothing for this plugin.
	 * @param objID ID - Object to delete from the data store
	 * @param substituteObjID ID - the substitute object
	 * @param dtSubstituteDate Date - Date of the substitution.
	 * @exception DeleteException
	 */
	public void substituteObject(
		ID objID,
		ID substituteObjID,
		Date dtSubstituteDate)
		throws DeleteException {
		}
		

	/**
	 * Force deletes this object without checking linked objects. Does nothing
	 * for this plugin.
	 * @param objID ID - Object to delete from the data store
	 * @exception DeleteException
	 */
	public void forceDeleteObject(ID objID) throws DeleteException {
		}
		
	/**
	 * Converts the type of the object that the plugin is to work on into 
	 * another type. This is necessary in the case of Named Collections.
	 * @param localizer the Localizer object.
	 * @param isPlural boolean - need as string singular or plural
	 * @return String - the singular or plural form
	 */
	public String convertType(Localizer localizer, boolean isPlural) {
		String rbKey = isPlural ? "OBJECT_ACTIVITY_PLURAL"
				: "OBJECT_ACTIVITY";

		return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle",
				rbKey);
	}
    
    /**
        For initial testing
    */
	public static void main(String args[])
	{                   
	   try
	   {
          
	        Jdmo jdmo = 
        		new Jdmo("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:activity",
        				"sa", "<password>");
        	
			DeleteActivityDAO pDAO = new DeleteActivityDAO();

			DeletionResult pResult = pDAO.checkLinkedObjects(new ID(-4101), jdmo);
			for(Iterator i=pResult.getLinkedObjects().iterator(); i.hasNext();)
			{
				LinkedObject pLO = (LinkedObject)i.next();
				System.out.println(pLO.getType());
                Localizer localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
				System.out.println(pLO.getDisplayName(localizer));
			}
		
	   }
	   catch(Exception e)
	   {
		  e.printStackTrace();   
	   }
	}		
	
}
