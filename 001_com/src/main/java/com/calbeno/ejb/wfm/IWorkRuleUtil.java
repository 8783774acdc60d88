/*
 * Declares one operation that returns a collection of CommonConflict for an employee between two
 * dates, taking an organization, an untyped preference map and campaign events, and reporting
 * failure with WorkRuleException.
 */
package com.calbeno.ejb.wfm;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CommonConflict;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public interface IWorkRuleUtil {

  public Collection<CommonConflict> getConflictsForEmployeeInt(Date dateStart, Date dateEnd, ID employeeID, Organization org, HashMap prefMap, Collection<? extends Event> campaignEvents) throws WorkRuleException;

}
