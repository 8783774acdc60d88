package com.calbeno.systemtest.suite.rm.support;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.workresource.employee.EmployeeFactory;
import com.calbeno.systemtest.utils.workresource.employee.EmployeePersistenceUtils;
import com.calbeno.test.utils.UserUtils;

import javax.sql.DataSource;

/**
 * Creates and persists an employee starting today in the given organization, which must be set.
 * With adminLogin the employee also gets a user account with that login and password.
 */
public class EmployeeBuilder {

  /**
   * Defaults used when firstName or lastName is not called, so every built employee has both
   * names.
   */
  private String firstName = "First";
  private String lastName = "Last";
  private String login = null;
  private String password = null;
  private Organization org = null;
  private DataSource ds;
  
  public EmployeeBuilder firstName(String firstName) {
    this.firstName = firstName;
    return this;
  }
  
  public EmployeeBuilder lastName(String lastName) {
    this.lastName = lastName;
    return this;
  }
  
  public EmployeeBuilder adminLogin(String login, String password) {
    this.login = login;
    this.password = password;
    return this;
  }
  
  public EmployeeBuilder organization(Organization org) {
    this.org = org;
    return this;
  }
  
  /**
   * Kept for the callers that pass the test database; the employee and its account are created
   * through the server, so build() does not use it.
   */
  public EmployeeBuilder datasource(DataSource ds) {
    this.ds = ds;
    return this;
  }
  
  public Employee build() throws Exception {
    Employee employee = EmployeeFactory.createMinimalEmployee(firstName, lastName, org);
    // The ID from the persistence call is written back before the account is created, so the
    // account and the returned employee both refer to the stored record.
    employee.setID(EmployeePersistenceUtils.createEmployee(employee));
    // Without adminLogin no user account is created; with one, the password is passed as given,
    // null included.
    if(login != null) {
      UserUtils.createUser(employee.getID(), login, password);
    }
    return employee;
  }
  
}
