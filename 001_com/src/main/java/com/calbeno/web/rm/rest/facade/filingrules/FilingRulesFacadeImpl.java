/*
 * Returns the active request filing rules that apply to one employee. It checks the caller's
 * context against five view privilege keys, looks up the employee's organization, and loads that
 * organization's filing rules. Each applied rule is copied into a flat FilingRuleEntity, with its
 * date fields turned into ISO 8601 strings of second precision. Any exception raised along the
 * way, including a failed authorization check, is passed to the shared facade handler, and the
 * exception it returns is thrown.
 */
package com.calbeno.web.rm.rest.facade.filingrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.setup.filingrules.FilingRuleModelHandler;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.filingrules.FilingRuleEntity;
import com.calbeno.web.rm.rest.entity.filingrules.FilingRulesEntity;
import com.calbeno.web.rm.rest.facade.OrganizationSettingsFacadeImpl;
import com.fenlevo.web.uif.system.RequestContext;

public class FilingRulesFacadeImpl implements IFilingRulesFacade {

  /**
   * The category is built from OrganizationSettingsFacadeImpl's class name, so messages logged
   * here appear under that category and not this class.
   */
  private static final Category LOG = Log.initCategory(OrganizationSettingsFacadeImpl.class.getName());

  public FilingRulesFacadeImpl() {
    super();
  }

  @SuppressWarnings({"rawtypes"})
  @Override
  public FilingRulesEntity getFilingRulesForEmployee(RequestContext context, ID empID) throws WFOException {
    FilingRulesEntity result;
    try {
      result = new FilingRulesEntity();
      java.util.List<FilingRuleEntity> results = result.getRules();
      // Result container - might not be used, if not valid.
      com.calbeno.web.rm.rest.util.RmUtils.assertIsAuthorized(context, com.fenlevo.ejb.core.security.PrivilegeKeys.TOM_VIEWPERSONALREQUESTS_ID,
              com.fenlevo.ejb.core.security.PrivilegeKeys.SS_VIEWPERSONALREQUESTS_ID,
              com.fenlevo.ejb.core.security.PrivilegeKeys.SB_VIEWPERSONALBIDS_ID,
              com.fenlevo.ejb.core.security.PrivilegeKeys.SS_READWRITETOSWAPBOARD_ID,
              com.fenlevo.ejb.core.security.PrivilegeKeys.FT_VIEWPERSONALREQUESTS_ID);
      // Find the org of the target employee.
      ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, empID);
      // Read the rules for that org.
      java.util.Collection<com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule> rules = FilingRuleModelHandler.getFilingRuleList(orgID);
      // With no rule list for the organization, the empty container is returned with its id left
      // unset.
      if (rules == null) {
        return result;
      }
      // The result id is the organization's ID, not the employee's, because the rules belong to
      // the organization.
      result.setId(orgID.toString());
      // Pick out the active rules only and in a simpler format.

      java.util.Iterator i = rules.iterator();
      while (i.hasNext()) {

        com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule rule = (com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule) i.next();
        // Rules that are not applied are skipped, so three rules of which two are applied produce
        // two entities. Because of this check, setApplied below always receives true.
        if (rule.isApplied()) {
          FilingRuleEntity entity = new FilingRuleEntity();
          // Map the rule to the entity.
          entity.setApplied(rule.isApplied());
          // The rule's activity id is converted to an Integer by RmUtils.getInteger before it is
          // stored.
          entity.setActivityID(com.calbeno.web.rm.rest.util.RmUtils.getInteger(rule.getActivityId()));
          entity.setDateComparison(rule.getDateComparision());
          entity.setDayRange(rule.getDayRange());
          // The entity's date type is filled from the rule's day type.
          entity.setDateType(rule.getDayType());
          // The start, end and file-by dates are all formatted the same way, as ISO 8601 strings
          // of second precision.
          entity.setEndTime(com.calbeno.web.rest.util.FormatUtils.dateToISO8601SecPrecisionString(rule.getEndDate()));
          entity.setFileByDate(com.calbeno.web.rest.util.FormatUtils.dateToISO8601SecPrecisionString(rule.getFileByDate()));
          entity.setId(rule.getID().toString());
          entity.setIntervalDays(rule.getIntervalDays());
          entity.setIntervalType(rule.getIntervalType());
          entity.setRequestSubType(rule.getRequestSubType());
          entity.setRequestType(rule.getRequestType());
          entity.setStartTime(com.calbeno.web.rest.util.FormatUtils.dateToISO8601SecPrecisionString(rule.getStartDate()));
          entity.setTimeLine(rule.getTimeLine());
          entity.setTimeType(rule.getTimeType());
          results.add(entity);
        }

      }
    } catch (Exception ex) {
      // handleFacadeException returns the exception rather than throwing it, and the throw here
      // keeps WFOException as the only checked exception the method declares.
      throw com.calbeno.web.rm.rest.util.RmUtils.handleFacadeException(ex, LOG);
    }
    return result;
  }

}
