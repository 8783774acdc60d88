/*
 * Copies an employee's link to an external data source field by field, in both directions, between
 * the EmployeeDataSource model and a serializable transfer object, returning null for null input.
 * The external identifier, user name, password, data source name and device identifier travel as
 * plain strings. CFEmployee uses these converters for the employee's data source child list and
 * its added and updated entries.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeDataSource;

public class CFEmployeeDataSource implements java.io.Serializable{
	private static final long serialVersionUID = 1L;
  public ID id;
  public ID dataSourceId;
  public String externalEmpIdent;
  public String userName;
  public String password;
  public String dataSourceName;
  public String deviceIdent;

  public static CFEmployeeDataSource convert(EmployeeDataSource from){
    if(from == null) return null;
    CFEmployeeDataSource to = new CFEmployeeDataSource();

    to.id = from.getID();
    to.dataSourceId = from.getDataSourceID();
    to.dataSourceName=from.getDataSourceName();
    to.userName=from.getUserName();
    to.password=from.getPassword();
    to.externalEmpIdent=from.getExternalEmpIdent();
    to.deviceIdent=from.getDeviceIdent();
    
    return to;
  }

  public static EmployeeDataSource convert(CFEmployeeDataSource from){
    if(from == null) return null;
    EmployeeDataSource to = new EmployeeDataSource();

    to.setID(from.id);
    to.setDataSourceID(from.dataSourceId);
    to.setDataSourceName(from.dataSourceName);
    to.setUserName(from.userName);
    to.setPassword(from.password);
    to.setExternalEmpIdent(from.externalEmpIdent);
    to.setDeviceIdent(from.deviceIdent);
    return to;
  }

}
