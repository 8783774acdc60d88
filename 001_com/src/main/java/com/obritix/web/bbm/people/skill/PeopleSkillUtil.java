package com.obritix.web.bbm.people.skill;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.util.Map;

/**
 * Privilege checks behind the skill popup; each method reads the org unit from the given map to
 * find the scope.
 */
public class PeopleSkillUtil
{

  private PeopleSkillUtil()
  {
  }

  /**
   * To view an employee's skill info, the user needs the
   * VIEW_PERSONAL_SKILLS privilege if it's the employee's own info, or the
   * VIEW_EMPLOYEE_SKILLS privilege of the employee's org unit scope.
   */
  public static boolean isAuthToViewEmpSkillInfo(User user, ID empID, Map eOrgMap)
  {
    ID myEmpID = user.getEmployeeID();
    // Viewing one's own record uses the personal privilege instead of the org-scoped one, even if
    // the employee's org is not in the map.
    if (empID.equals(myEmpID)) {
      return user.isAuthorized(PrivilegeKeys.SS_VIEWPERSONALSKILLS_ID);
    }

    ID orgID = (ID)eOrgMap.get(empID);
    return user.isAuthorized(PrivilegeKeys.SS_VIEWEMPLOYEESKILLS_ID, OrganizationScopeManagerProxy.getScopeID(orgID));
  }

  /**
   * To view an employee template's skill info, the user needs the
   * VIEW_EMPLOYEE_SKILLS privilege of the employee template's org unit scope.
   */
  public static boolean isAuthToViewEmpTemplateSkillInfo(User user, ID etID, Map etOrgMap) {
    // Templates have no personal case; the map must hold the template's org, which
    // loadEmployeeTemplateInfo adds before calling this.
    ID orgID = (ID)etOrgMap.get(etID);
    return user.isAuthorized(PrivilegeKeys.SS_VIEWEMPLOYEESKILLS_ID, OrganizationScopeManagerProxy.getScopeID(orgID));
  }

  /**
   * To view a given employee's skill and proficiency info,
   * the user needs the VIEW_(PERSONAL/EMPLOYEE)_SKILLS and
   * VIEW_(PERSONAL/EMPLOYEE)_PROFICIENCIES privileges of the
   * employee's org unit scope (or the employee's own info if the
   * employee is the same employee as the user).
   */
  public static boolean isAuthToViewEmpSnPInfo(User user, ID empID, Map eOrgMap) {
    ID myEmpID = user.getEmployeeID();
    if (empID.equals(myEmpID)) {
      // Both privileges are required; skills alone lets the person appear as a column but shows
      // the not-available message in proficiency cells.
      return user.isAuthorized(PrivilegeKeys.SS_VIEWPERSONALSKILLS_ID)
             && user.isAuthorized(PrivilegeKeys.SS_VIEWPERSONALPROFICIENCIES_ID);
    }

    ID orgID = (ID)eOrgMap.get(empID);
    ScopeID orgScopeID = OrganizationScopeManagerProxy.getScopeID(orgID);
    return user.isAuthorized(PrivilegeKeys.SS_VIEWEMPLOYEESKILLS_ID, orgScopeID)
           && user.isAuthorized(PrivilegeKeys.SS_VIEWEMPLOYEEPROFICIENCIES_ID, orgScopeID);
  }

  /**
   * To view a given employee template's skill and
   * proficiency info, the user needs the
   * VIEW_EMPLOYEE_SKILLS and VIEW_EMPLOYEE_PROFICIENCIES
   * privileges of the employee template's org unit scope.
   */
  public static boolean isAuthToViewEmpTemplateSnPInfo(User user, ID etID, Map etOrgMap) {
    ID orgID = (ID) etOrgMap.get(etID);
    ScopeID orgScopeID = OrganizationScopeManagerProxy.getScopeID(orgID);
    return user.isAuthorized(PrivilegeKeys.SS_VIEWEMPLOYEESKILLS_ID, orgScopeID)
           && user.isAuthorized(PrivilegeKeys.SS_VIEWEMPLOYEEPROFICIENCIES_ID, orgScopeID);
  }
}
