/*
 * Thin wrappers over the remote schedule access manager. Each method fetches the manager from
 * WfmRemoteEjbFactory on every call and lets any exception propagate.
 */
package com.calbeno.systemtest.utils.user.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

public class EmployeeTemplatePersistenceUtils {


  public static ID createEmployeeTemplate(EmployeeTemplate employeeTemplate) throws Exception{
    return WfmRemoteEjbFactory.getScheduleAccessManager().createEmployeeTemplate(employeeTemplate);
  }
  
  public static EmployeeTemplate getEmployeeTemplate(ID employeeTemplateId) throws Exception{
    return WfmRemoteEjbFactory.getScheduleAccessManager().getEmployeeTemplateByID(employeeTemplateId);
  }

  /**
   * Makes two remote calls: it creates the template, then reads it back by the returned ID, so the
   * result is the stored copy rather than the argument.
   */
  public static EmployeeTemplate saveEmployeeTemplate(EmployeeTemplate employeeTemplate) throws Exception{
    return EmployeeTemplatePersistenceUtils.getEmployeeTemplate(createEmployeeTemplate(employeeTemplate));
  }

}
