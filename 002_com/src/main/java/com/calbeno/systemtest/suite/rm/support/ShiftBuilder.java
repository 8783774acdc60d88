/*
 * Creates and saves a shift for an organization with fixed rules: the blended activity, zero
 * spacing, a duration from DateUtils.getMinutes(8, 0), a single start from getMinutes(9, 0) and no
 * shift events. Only the name and the organization can be set, and organization() must be called
 * before build() because its ID is read there.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.utils.workadministration.workrule.shift.ShiftsPersistenceUtils;
import com.calbeno.systemtest.utils.workadministration.workrule.shift.ShiftsUtils;
import com.calbeno.test.utils.DateUtils;

import java.util.Collections;

public class ShiftBuilder {
  
  private String name = "Shift1";
  /**
   * The description keeps this default, because only the name has a setter.
   */
  private String description = "Shift1";
  private Organization org = null;
  
  public ShiftBuilder name(String name) {
    this.name = name;
    return this;
  }
  
  public ShiftBuilder organization(Organization org) {
    this.org = org;
    return this;
  }
  
  public Shift build() throws Exception {
    Shift shift = new Shift();
    shift.setName(name);
    shift.setDescription(description);
    shift.setOrganizationID(org.getID());
    shift.setActivityID(Activity.BLENDED.getID());
    shift.setMinSpacing(0);
    shift.setMaxSpacing(0);
    shift.setDuration(DateUtils.getMinutes(8, 0));
    shift.setShiftStarts(ShiftsUtils.createStartTime(DateUtils.getMinutes(9, 0)));
    shift.setShiftEvents(Collections.emptyList());
    // The saved ID is written back so that assignments built from this shift can reference it.
    ID id = ShiftsPersistenceUtils.createShift(shift);
    shift.setID(id);
    return shift;
  }
  
}
