/*
 * Remote EJB interface for reading and saving validation-rule settings, so every method also
 * throws RemoteException. Settings are looked up by request type, by organization and, for
 * time-off rules, by a list of activity IDs. Results come back as raw maps or as a
 * ValidationSetting.
 */
package com.obritix.ejb.rm.setup.validation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.setup.validation.model.ValidationSetting;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public interface ValidationRuleManager extends EJBObject {
  /**
   * The shallow flag and the activity list are passed through for the settings lookup.
   */
  public ValidationSetting getSettings(String requestType, ID organizationId, boolean shallow,
      List<ID> listSelectedTimeOffTypeActivityIDs)
      throws BbmFinderException, BbmCreateException, RemoteException;

  public Map findValidationRules(String requestType, ID organizationId,
      List<ID> listSelectedTimeOffTypeActivityIDs) throws BbmFinderException, RemoteException;

  public Map findValidationRules(String requestType, ID organizationId, boolean shallow,
      List<ID> listSelectedTimeOffTypeActivityIDs) throws BbmFinderException, RemoteException;

  /**
   * Despite its name, the validationMap parameter here is a String, unlike the Map taken by
   * updateValidationRules.
   */
  public Map findValidationRules(String validationMap, ID organizationId, boolean shallow)
      throws BbmFinderException, RemoteException;

  public Map<String, Integer> getValidationRuleParams(ID orgID, ID validationRuleID)
      throws BbmFinderException, RemoteException;

  /**
   * The activityID overload narrows the parameter lookup to one activity.
   */
  public Map<String, Integer> getValidationRuleParams(ID orgID, ID validationRuleID, ID activityID)
      throws BbmFinderException, RemoteException;

  public Collection<String> findValidators(String pRequestType, ID pOrganizationId, ID activityID)
      throws BbmFinderException, RemoteException;

  /**
   * Takes a filled map of rule settings to store for the organization.
   */
  public void updateValidationRules(Map validationMap, ID organizationId, boolean shallow,
      List<ID> listSelectedTimeOffTypeActivityIDs) throws BbmCreateException, BbmUpdateException, RemoteException;

  /**
   * Returns the validation rule catalog as a raw map; getValidationRules returns the rules
   * themselves.
   */
  public Map getValidationRuleMap() throws BbmFinderException, RemoteException;

  public Collection getValidationRules() throws BbmFinderException, RemoteException;

  public Map<Integer, List<String>> getEnabledTimeOffRuleKeys(ID organizationId)
      throws BbmFinderException, RemoteException;

  public Collection<ValidationRule> getEffectiveOrgValidationRules(ID orgID)
      throws BbmFinderException, RemoteException;
}
