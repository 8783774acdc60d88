/*
 * Creates and saves a scheduling period for a campaign that covers a whole number of weeks from a
 * start date, with every added organization and all employees. Set the campaign and the start
 * before build(); the number of weeks defaults to one.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.sp.SchedulingPeriodPersistenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

public class SchedulingPeriodBuilder {

  private Campaign camp;
  private Date start;
  private int weeks = 1;
  /**
   * IDs are kept in the order they are added; adding the same organization twice adds its ID
   * twice.
   */
  private Collection<ID> orgIDs = new ArrayList<ID>();
  
  public SchedulingPeriodBuilder campaign(Campaign campaign) {
    this.camp = campaign;
    return this;
  }
  
  public SchedulingPeriodBuilder start(Date startDate) {
    this.start = startDate;
    return this;
  }
  
  public SchedulingPeriodBuilder weeks(int numWeeks) {
    this.weeks = numWeeks;
    return this;
  }
  
  public SchedulingPeriodBuilder addOrganization(Organization org) {
    this.orgIDs.add(org.getID());
    return this;
  }
  
  public SchedulingPeriod build() throws Exception {
    final TimeZone tz = camp.getTimeZone();
    final Calendar cal = Calendar.getInstance(tz);
    cal.setTime(start);    
    // Adding 7 × weeks to DAY_OF_WEEK moves the date forward by that many days in the campaign's
    // time zone; a Sunday start with weeks of 1 ends on the following Sunday.
    cal.add(Calendar.DAY_OF_WEEK, 7 * weeks);    
    Date spEnd = cal.getTime();
    
    SchedulingPeriod sp = new SchedulingPeriod();
    // Both bounds are converted to local dates in the campaign's time zone, the same zone used for
    // the week arithmetic above.
    sp.setStartTimeLocal(new LocalDate(start, tz));
    sp.setEndTimeLocal(new LocalDate(spEnd, tz));
    sp.setOrgs(orgIDs);
    sp.setCampaignID(camp.getID());
    sp.setUsingAllEmployees(true);
    sp.setID(SchedulingPeriodPersistenceUtil.createSchedulingPeriod(sp));
    
    return sp;
  }
  
}
