package com.obritix.ejb.rm.setup.autoprocessing.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.util.TONotifyMessageClient;

import java.util.Collection;
import java.util.Map;

/**
 * Session bean for auto-processing rules. Each finder creates its own DAO and cleans it up in
 * finally. Changes trigger a waitlist scan.
 */
public class AutoProcessingRuleManagerEJB extends SessionEJBBase
{

    public AutoProcessingRuleManagerEJB()
    {
        super.init(AutoProcessingRuleManagerEJB.class.getName());
    }

    private static Category m_cat = Log.initCategory(AutoProcessingRuleManagerEJB.class.getName());
    @Override
	protected Category getCategory()
    {
        return m_cat;
    }

    /**
     * Get the Collection of AutoProcessingRule VO for an organization along with if it is enabled.
     *
     * @param pOrganizationId
     * @return Collection
     * @throws BbmFinderException
     */
    public Collection findAutoProcessingRuleByOrgId(ID pOrganizationId)
            throws BbmFinderException
    {

        String l_MethodName = "findAutoProcessingRuleByOrgId";
        methodStart(l_MethodName, pOrganizationId);

        try {
            // "all" disables request type filtering in the DAO.
            return findAutoProcessingRuleByOrgId(pOrganizationId, "all", false, null);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
        }
    }


    /**
     * Get the Collection of AutoProcessingRule VO for an organization along with if it is enabled.
     *
     * @param pOrganizationId
     * @return Collection
     * @throws BbmFinderException
     */
    public Collection findAutoProcessingRuleByOrgId(ID pOrganizationId, String pRequestType)
            throws BbmFinderException
    {

        String l_MethodName = "findAutoProcessingRuleByOrgId";
        methodStart(l_MethodName, pOrganizationId, pRequestType);

        try {
            return findAutoProcessingRuleByOrgId(pOrganizationId, pRequestType, false, null);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
        }
    }

   /**
     * Get the Collection of AutoProcessingRule VO for an organization
     * but only if they are enabled.
     *
     * @param pOrganizationId
     * @param pRequestType The type of request the Auto-Processing Rules should filter by
     * @return Collection An Collection of AutoProcessingRule VOs
     * @throws BbmFinderException
     */
    public Collection findEnabledAutoProcessingRules(ID pOrganizationId, String pRequestType)
            throws BbmFinderException
    {
       // Delegates without its own methodStart and methodFinish, since the three-argument overload
       // logs the call.
       return findEnabledAutoProcessingRules(pOrganizationId, pRequestType, null);
    }


    /**
     * Get the Collection of AutoProcessingRule VO for an organization
     * but only if they are enabled.
     *
     * @param pOrganizationId
     * @param pRequestType The type of request the Auto-Processing Rules should filter by
     * @param activityId the specified activity for which the Auto-Processing rules
     * should be filtered.
     * @return Collection An Collection of AutoProcessingRule VOs
     * @throws BbmFinderException
     */
    public Collection findEnabledAutoProcessingRules(ID pOrganizationId, String pRequestType, ID activityId)
            throws BbmFinderException
    {

        String l_MethodName = "findEnabledAutoProcessingRules";
        methodStart(l_MethodName, pOrganizationId, pRequestType);

        try {
            return findAutoProcessingRuleByOrgId(pOrganizationId, pRequestType, true, activityId);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
        }
    }

    /**
     * Get the Collection of AutoProcessingRule VO for an organization along with if it is enabled.
     *
     * @param pOrganizationId ID the organization which the auto processing rules will filter by
     * @param pRequestType String The type of request that will be filtered
     * @param onlyIfApplied boolean Whether the resulting collection should contain only applied rules
     * @param activityId
     * @return Collection (AutoProcessingRule) A collection of auto processing rules
     * @throws BbmFinderException
     */
    public Collection findAutoProcessingRuleByOrgId(ID pOrganizationId, String pRequestType, boolean onlyIfApplied, ID activityId)
            throws BbmFinderException {

        String l_MethodName = "findAutoProcessingRuleByOrgId";
        methodStart(l_MethodName, pOrganizationId, pRequestType,
            (onlyIfApplied ? Boolean.TRUE : Boolean.FALSE));

        AutoProcessingRuleDAO dao = new AutoProcessingRuleDAO();

        try {
            // The DAO result may be a cached collection shared within the thread, so it should not
            // be altered here.
            return dao.findAutoProcessingRuleByOrgId(pOrganizationId, pRequestType, onlyIfApplied, activityId);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
            dao.cleanUp();
        }
    }


    /**
     * Get the AutoProcessing Rule VO from its id
     *
     * @param pAutoProcessingRuleId
     * @return AutoProcessingRule VO
     * @throws BbmFinderException
     */
    public AutoProcessingRule findAutoProcessingRuleById(ID pAutoProcessingRuleId)
            throws BbmFinderException
    {

        String l_MethodName = "findAutoProcessingRuleById";
        methodStart(l_MethodName, pAutoProcessingRuleId);

        AutoProcessingRule rule = null;
        AutoProcessingRuleDAO dao = new AutoProcessingRuleDAO();

        try {
            rule = dao.findAutoProcessingRuleById(pAutoProcessingRuleId);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
            dao.cleanUp();
        }

        return rule;
    }

    /**
     * Updates an AutoProcessingRule object
     *
     * @param pAutoProcessingRule
     * @throws BbmUpdateException
     */
    public void updateAutoProcessingRule(AutoProcessingRule pAutoProcessingRule)
            throws BbmUpdateException
    {

        String l_MethodName = "updateAutoProcessingRule";
        methodStart(l_MethodName, pAutoProcessingRule);

        AutoProcessingRuleDAO dao = new AutoProcessingRuleDAO();

        try {
            dao.updateObject(pAutoProcessingRule);
            triggerWaitlistScan(pAutoProcessingRule.getOrganizationId(), true, pAutoProcessingRule);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
            dao.cleanUp();
        }
    }

    /**
     * Deletes an AutoProcessingRule object from its id
     *
     * @param pAutoProcessingRuleID
     * @throws BbmRemoveException
     */
    public void deleteAutoProcessingRule(ID pAutoProcessingRuleID)
            throws BbmRemoveException
    {

        String l_MethodName = "deleteAutoProcessingRule";
        methodStart(l_MethodName, pAutoProcessingRuleID);

        AutoProcessingRuleDAO dao = new AutoProcessingRuleDAO();

        try {
            // The rule is loaded before deletion because its organization and request type are
            // needed for the waitlist scan afterwards. A missing rule aborts the delete.
            AutoProcessingRule aRule = findAutoProcessingRuleById(pAutoProcessingRuleID);
            dao.deleteObject(pAutoProcessingRuleID);
            triggerWaitlistScan(aRule.getOrganizationId(), true, aRule);
        } catch (Exception e) {
            handleException(e);
            m_cat.error(pAutoProcessingRuleID, e);
            // Unlike the other methods, the wrapper helper is not used here, so the error is
            // logged and wrapped directly.
            throw new BbmRemoveException(e);
        } finally {
            methodFinish();
            dao.cleanUp();
        }
    }

    /**
     * Creates an AutoProcessingRule object
     *
     * @param pAutoProcessingRule
     * @return ID
     * @throws BbmCreateException
     */
    public ID createAutoProcessingRule(AutoProcessingRule pAutoProcessingRule)
            throws BbmCreateException
    {

        String l_MethodName = "createAutoProcessingRule";
        methodStart(l_MethodName, pAutoProcessingRule);

        AutoProcessingRuleDAO dao = new AutoProcessingRuleDAO();

        try {
            ID id = dao.createObject(pAutoProcessingRule);
            triggerWaitlistScan(pAutoProcessingRule.getOrganizationId(), true, pAutoProcessingRule);
            return id;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
            dao.cleanUp();
        }
    }

    /**
     * Manage the Apply flag for all the auto processing rules for an organization
     *
     * @param pOrganizationID
     * @param map
     * @throws BbmUpdateException
     */
    public void saveApplied(ID pOrganizationID, Map map)
            throws BbmUpdateException
    {

        String l_MethodName = "saveApplied";
        methodStart(l_MethodName, pOrganizationID, map);

        AppliedAutoProcessingRuleDAO dao = new AppliedAutoProcessingRuleDAO();

        try {
            dao.saveAppliedStatus(pOrganizationID, map);
            triggerWaitlistScan(pOrganizationID, true, null);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
            dao.cleanUp();
        }
    }

     /**
     * Copy an Auto-Processing Rule to another organization
     *
     * @param pAutoProcessingRuleId ID of the rule to be copied
     * @param pToOrganizationId ID of the organization to which the rule is to be copied
     * @return ID of the new rule
     * @throws BbmFinderException
     * @throws BbmCreateException
     */
    public ID copyAutoProcessingRule(ID pAutoProcessingRuleId, ID pToOrganizationId) throws BbmCreateException, BbmFinderException {

        String l_MethodName = "copyAutoProcessingRule";
        methodStart(l_MethodName, pAutoProcessingRuleId, pToOrganizationId);

        try {
            AutoProcessingRule apr = findAutoProcessingRuleById(pAutoProcessingRuleId);
            // Clearing the ID makes createObject insert a new rule. The loaded validations are
            // created again for the copy.
            apr.setID(null);
            apr.setOrganizationId(pToOrganizationId);
            apr.setApplied(true);

            return createAutoProcessingRule(apr);

        } catch (Exception e) {
            handleException(e);
            // Creation failures are also reported as BbmFinderException here.
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
        }
    }

    /**
     * Scans the time-off waitlist when the rule's type is time-off, or when no rule or type is
     * given, as in saveApplied. Other request types skip the scan.
     */
    public void triggerWaitlistScan(ID orgID, boolean includeChildOrg, AutoProcessingRule rule) throws BbmUpdateException
    {
        String requestType = rule != null ? rule.getRequestType() : null;

        if ("time-off".equals(requestType) || requestType == null) {
            new TONotifyMessageClient();
            // The constant 9 is passed through unchanged to scanTOWaitlist.
            TONotifyMessageClient.scanTOWaitlist(orgID, includeChildOrg, 9);
        }
    }
}
