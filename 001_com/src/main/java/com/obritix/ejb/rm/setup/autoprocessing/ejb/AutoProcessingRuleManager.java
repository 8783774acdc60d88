package com.obritix.ejb.rm.setup.autoprocessing.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the auto-processing rule session bean. The bean's four-argument finder and
 * triggerWaitlistScan are not exposed here.
 */
public interface AutoProcessingRuleManager extends EJBObject
{

    /**
     * Get the Collection of AutoProcessingRule VO for an organization along with if it is enabled.
     *
     * @param pOrganizationId
     * @return Collection
     * @throws RemoteException
     * @throws BbmFinderException
     */
    public Collection findAutoProcessingRuleByOrgId(ID pOrganizationId)
            throws BbmFinderException, RemoteException;

     /**
     * Get the Collection of AutoProcessingRule VO for an organization along with if it is enabled.
     *
     * @param pOrganizationId
     * @return Collection
     * @throws RemoteException
     * @throws BbmFinderException
     */
    public Collection findAutoProcessingRuleByOrgId(ID pOrganizationId, String pRequestType)
            throws BbmFinderException, RemoteException;


    /**
     * Get the AutoProcessing Rule VO from its id
     *
     * @param pAutoProcessingRuleId
     * @return AutoProcessingRule VO
     * @throws RemoteException
     * @throws BbmFinderException
     */
    public AutoProcessingRule findAutoProcessingRuleById(ID pAutoProcessingRuleId)
            throws BbmFinderException, RemoteException;

     /**
     * Get the Collection of AutoProcessingRule VO for an organization
     * but only if they are enabled.
     *
     * @param pOrganizationId
     * @param pRequestType The type of request the Auto-Processing Rules should filter by
     * @return Collection An Collection of AutoProcessingRule VOs
     * @throws RemoteException
     * @throws BbmFinderException
     */
    public Collection findEnabledAutoProcessingRules(ID pOrganizationId, String pRequestType)
            throws BbmFinderException, RemoteException;


    /**
     * Get the Collection of AutoProcessingRule VO for an organization
     * but only if they are enabled.
     *
     * @param pOrganizationId
     * @param pRequestType The type of request the Auto-Processing Rules should filter by
     * @param activityId the specified activity for which the Auto-Processing rules
     * should be filtered.
     * @return Collection An Collection of AutoProcessingRule VOs
     * @throws RemoteException
     * @throws BbmFinderException
     */
    public Collection findEnabledAutoProcessingRules(ID pOrganizationId, String pRequestType, ID activityId)
            throws BbmFinderException, RemoteException;
    
    /**
     * Creates an AutoProcessingRule object
     *
     * @param pAutoProcessingRule
     * @return ID
     * @throws RemoteException
     * @throws BbmCreateException
     */
    public ID createAutoProcessingRule(AutoProcessingRule pAutoProcessingRule)
            throws BbmCreateException, RemoteException;


    /**
     * Updates an AutoProcessingRule object
     *
     * @param pAutoProcessingRule
     * @throws RemoteException
     * @throws BbmUpdateException
     */
    public void updateAutoProcessingRule(AutoProcessingRule pAutoProcessingRule)
            throws BbmUpdateException, RemoteException;


    /**
     * Deletes an AutoProcessingRule object from its id
     *
     * @param pAutoProcessingRuleID
     * @throws BbmRemoveException
     * @throws RemoteException
     */
    public void deleteAutoProcessingRule(ID pAutoProcessingRuleID)
            throws BbmRemoveException, RemoteException;


    /**
     * Manage the Apply flag for all the auto processing rules for an organization
     *
     * @param pOrganizationID
     * @param pAutoProcessingHashMap
     * @throws RemoteException
     * @throws BbmUpdateException
     */
    public void saveApplied(ID pOrganizationID,Map pAutoProcessingHashMap)
            throws BbmUpdateException, RemoteException;

    /**
     * Copy an Auto-Processing Rule to another organization
     *
     * @param pRuleID ID of the rule to be copied
     * @param pToOrgID ID of the organization to which the rule is to be copied
     * @return ID of the new rule
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public ID copyAutoProcessingRule(ID pRuleID, ID pToOrgID) throws BbmCreateException, BbmFinderException, RemoteException;
}
