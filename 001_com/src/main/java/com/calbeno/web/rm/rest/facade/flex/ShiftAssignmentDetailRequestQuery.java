/*
 * Holds the parameters for a shift assignment detail lookup: the request context, a resource
 * bundle, a user id, an employee id and a from/to date pair. Each setter stores its value and
 * returns the same instance, so a query can be built in one chained expression. Nothing is checked
 * on set, so nulls are accepted and the order of the two dates is not enforced.
 */
package com.calbeno.web.rm.rest.facade.flex;

import com.obritix.common.datatypes.ID;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.ResourceBundle;

public class ShiftAssignmentDetailRequestQuery {

  private RequestContext context;
  private ResourceBundle bundle;
  private ID userId;
  private ID employeeId;
  private Date fromDate;
  private Date toDate;

  public RequestContext getContext() {
    return context;
  }

  public ShiftAssignmentDetailRequestQuery setContext(RequestContext context) {
    this.context = context;
    return this;
  }

  public ResourceBundle getBundle() {
    return bundle;
  }

  public ShiftAssignmentDetailRequestQuery setBundle(ResourceBundle bundle) {
    this.bundle = bundle;
    return this;
  }

  public ID getUserId() {
    return userId;
  }

  public ShiftAssignmentDetailRequestQuery setUserId(ID userId) {
    this.userId = userId;
    return this;
  }

  public ID getEmployeeId() {
    return employeeId;
  }

  /**
   * Stores the value in employeeId even though the parameter is named empId.
   */
  public ShiftAssignmentDetailRequestQuery setEmployeeId(ID empId) {
    this.employeeId = empId;
    return this;
  }

  public Date getFromDate() {
    return fromDate;
  }

  public ShiftAssignmentDetailRequestQuery setFromDate(Date fromDate) {
    this.fromDate = fromDate;
    return this;
  }

  public Date getToDate() {
    return toDate;
  }

  public ShiftAssignmentDetailRequestQuery setToDate(Date toDate) {
    this.toDate = toDate;
    return this;
  }

  /**
   * Context and bundle are rendered by their own toString, so the output depends on those types.
   */
  @Override
  public String toString() {
    return "ShiftAssignmentDetailRequestQuery [context=" + context + ", bundle=" + bundle + ", userId=" + userId +
            ", employeeId=" + employeeId + ", fromDate=" + fromDate + ", toDate=" + toDate + "]";
  }
}
