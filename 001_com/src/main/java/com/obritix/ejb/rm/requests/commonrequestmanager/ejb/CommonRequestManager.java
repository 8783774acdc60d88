/*
 * Remote EJB view: ICommonRequestManager operations plus EJBObject, with no extra members.
 */
package com.obritix.ejb.rm.requests.commonrequestmanager.ejb;

import javax.ejb.EJBObject;

public interface CommonRequestManager extends ICommonRequestManager, EJBObject {

}
