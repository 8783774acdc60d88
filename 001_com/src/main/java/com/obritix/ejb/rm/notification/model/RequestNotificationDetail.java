/*
 * Carries a request aggregate together with its new status string, and optionally an employee ID,
 * as one serializable value. The two-argument constructor leaves employeeID null until
 * setEmployeeID is called, while the three-argument one sets it at once.
 */
package com.obritix.ejb.rm.notification.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;

import java.io.Serializable;

public class RequestNotificationDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private RequestAggregate m_reqAgg;
	private String m_newRequestStatus;
        private ID employeeID;

	public RequestAggregate getReqAgg() {
		return m_reqAgg;
	}
	public String getNewRequestStatus() {
		return m_newRequestStatus;
	}
	public RequestNotificationDetail(RequestAggregate reqAgg, String newReqStatus) {
		m_newRequestStatus = newReqStatus;
		m_reqAgg = reqAgg;
	}
        
        public RequestNotificationDetail(RequestAggregate reqAgg, String newReqStatus, ID empID) {
                this.employeeID = empID;
		m_newRequestStatus = newReqStatus;
		m_reqAgg = reqAgg;
	}

    public ID getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(ID employeeID) {
        this.employeeID = employeeID;
    }
	
}
