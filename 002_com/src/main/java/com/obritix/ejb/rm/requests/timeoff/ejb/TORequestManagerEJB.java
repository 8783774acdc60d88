/*
 * Manages time-off requests on top of the generic request aggregate manager. It picks hard and
 * soft validator sets by license, checks and defaults new requests, and approves, tentatively
 * approves or denies choices while keeping calendar events, publication and net staffing in step.
 * It also appends time-off SQL to request searches and runs the waitlist and withdraw flows. The
 * base class drives the workflow and calls the protected hooks here. Balance summaries come from
 * getEmployeeData, then setTOActSummWithColorAndYearlyAlloc and
 * fillPendingAndScheduledHoursForSummary; the report dump runs them per employee chunk and year
 * and writes the differences to yearly allotment rows.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.JMSNotifyUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.rtaamanager.model.ReportDumpStatistic;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeTimeOffYearlyDAO;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.notification.model.EmpTOAccruedNotificationDetail;
import com.obritix.ejb.rm.notification.model.RequestNotificationDetail;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateManager;
import com.obritix.ejb.rm.requests.common.ejb.RequestDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.Timeline;
import com.obritix.ejb.rm.requests.common.ejb.param.RequestCountParam;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.model.ValidatorDescriptor;
import com.obritix.ejb.rm.requests.common.validation.RequestNotExpiredOnCreateHV;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidatorForMultiChoice;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffEventSummary;
import com.obritix.ejb.rm.requests.timeoff.validation.AgentGoodStandingValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.AgentGoodStandingValidationRuleHV;
import com.obritix.ejb.rm.requests.timeoff.validation.AvaliableHoursValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.ComplyMinRequiredPayPeriodHoursRuleTimeOff;
import com.obritix.ejb.rm.requests.timeoff.validation.EmployeeHoursValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.RequiredPublishedScheduleHardValidator;
import com.obritix.ejb.rm.requests.timeoff.validation.TOValidationCache;
import com.obritix.ejb.rm.requests.timeoff.validation.TentativeRequestHardValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffBidMaxWeeksValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffBidPeriodPerChoice;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffBidPeriodPerChoiceHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffBidRequestNotOverlapValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceApprOrTentAppNotZeroLengthHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceContainsHoliday;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceContainsOrgChange;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceHasZeroLength;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffChoiceHasZeroLengthHV;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeOffRequestsPerQuarterValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeoffIntervalAllocationPublishedStatusRule;
import com.obritix.ejb.rm.requests.timeoff.validation.TimeoffIntervalAllocationReferenceScheduleRule;
import com.obritix.ejb.rm.requests.timeoff.validation.ValidTimeOffChoicesValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeValidationRuleHV;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeWithinScheduleTimeOff;
import com.obritix.ejb.rm.requests.timeoff.validation.WorkableTimeWithinScheduleTimeOffHV;
import com.obritix.ejb.rm.requests.timeoff.validation.advancedvto.AdvancedVtoCalculator;
import com.obritix.ejb.rm.requests.timeoff.waitlist.ejb.TOWaitlistManager;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.requests.timeoff.withdraw.ejb.TOWithdrawManager;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;
import com.obritix.ejb.rm.security.RequestAction;
import com.obritix.ejb.rm.security.RmTimeOffSecurityManager;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBidDAO;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;
import com.obritix.ejb.rm.util.TOIntervalCalendarUtil;
import com.obritix.ejb.rm.util.TONotifyMessageClient;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.SuperUserFacade;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

/**
 * Time Off Request Manager.
 */
public class TORequestManagerEJB extends RequestAggregateManager {
	
  /**
   * Simple constructor.
   */
  public TORequestManagerEJB() {
    // Hands the fully qualified class name to the base manager's init when the bean instance is
    // built, before any other member of this class runs.
    super.init(TORequestManagerEJB.class.getName());
  }

  //
  // Class members
  //

  /**
   * Name of this class.
   */
  private static final String CLASS_NAME = TORequestManagerEJB.class.getName();

  /**
   * Logger.
   */
  private static Category m_cat = Log.initCategory(CLASS_NAME);

  /**
   * Alias for employeeallotment table.
   */
  public static final String TABLE_EMPLOYEEAM_ALIAS = "EMPAM";
  
  /**
   * Set at most once, in onEjbCreate, from the optional WIF environment entry; it is passed on
   * when the employee filter for the report dump and the user manager are obtained, so it selects
   * the variant of those managers.
   */
  private boolean WhatIfMode = false;

  /**
   * Number of retries each employee chunk gets in dumpTOReportDataWithResult. It is replaced by
   * the configured value when that value is positive, and because the field is static the
   * replacement stays in effect for every instance and later dump.
   */
  private static int REPORTDUMP_MAX_RETRY = 10;

  /**
   * Only replaced by the configured value when that value lies between 120 and 1200 inclusive;
   * e.g. a configured 90 keeps 600 while 900 replaces it. Being static, the new value is shared by
   * all instances.
   */
  private static int USERTRANSACTION_TIMEOUT = 600;

  /**
   * Getter for logger.
   */
  protected Category getCategory() {
    return m_cat;
  }
  
  /**
   * Reads the optional boolean bean environment entry java:comp/env/WIF. A failed lookup, for
   * example when no such entry is bound, is passed to handleException with false instead of being
   * thrown, and WhatIfMode then stays false.
   */
  public void onEjbCreate(){
	try {
		// read the what-if mode flag from the bean environment, if present
		Context context = new InitialContext();
		Boolean WIF = (Boolean) context.lookup("java:comp/env/WIF");
		// A bound entry with a null value also leaves the default false in place.
		if (WIF != null)
			this.WhatIfMode= WIF;
	} catch (Exception e) {
		handleException("onEjbCreate", e, false);
	}
}
  

  /**
   * Returns the possible states of a time-off request.
   */
  public List getPossibleStates() {
    // Returns the shared constant list itself, not a copy, so callers that change it change it for
    // every caller.
    return RequestAuditTrail.TO_POSSIBLE_STATES;
  }

  /**
   * The array of hard validators for this request type.
   */
  protected static final ValidatorDescriptor[] m_hardValidatorDescriptorArr = new ValidatorDescriptor[] {
      // Expiration date
      new ValidatorDescriptor(
          RequestNotExpiredOnCreateHV.class.getName(),
          1,
          null,
          65537L),
      /*
       * Event Location Scope, workable time within schedule
       */
      new ValidatorDescriptor(
          WorkableTimeValidationRuleHV.class.getName(),
          15,
          null, 
          65537L),      
      // workable time within schedule
      new ValidatorDescriptor(
              WorkableTimeWithinScheduleTimeOffHV.class.getName(),
          15,
          null,
          65537L),
      // TO Req agent good standing
      new ValidatorDescriptor(
      	AgentGoodStandingValidationRuleHV.class.getName(),
          15,
          null,
          1L),
     // at least one choice is valid
     new ValidatorDescriptor(
              ValidTimeOffChoicesValidationRule.class.getName(),
              15,
    null,
    1L),
    // to check if request has tentative approval. It does hard verification
    new ValidatorDescriptor(
              TentativeRequestHardValidationRule.class.getName(),
             15,
                null,
                1L),

    // can not approve or tentative approve a zero length choice
    new ValidatorDescriptor(
              TimeOffChoiceApprOrTentAppNotZeroLengthHV.class.getName(),
              4,
              new String[] { "approved",
                             "tentative" },
              65537L),

    new ValidatorDescriptor(
              TimeOffChoiceHasZeroLengthHV.class.getName(),
              1,
              null,
              1L),

  };

  /**
   * Used instead of the basic hard list when the advanced license is present. It repeats the basic
   * validators, with a different second argument for the within-schedule and agent good standing
   * rules, and adds the interval allocation published-status and reference-schedule rules, the
   * time-off bid period per choice check and the published-schedule requirement.
   */
  protected static final ValidatorDescriptor[] m_hardValidatorDescriptorArrWithAdvancedLicense = new ValidatorDescriptor[] {
      // Expiration date
      new ValidatorDescriptor(
    		   RequestNotExpiredOnCreateHV.class.getName(),
          1,
          null,
          65537L),

      /*
       * Event Location Scope, workable time within schedule
       */
      new ValidatorDescriptor(
          WorkableTimeValidationRuleHV.class.getName(),
          15,
          null, 
          65537L),   
          
      // workable time within schedule
      new ValidatorDescriptor(
          WorkableTimeWithinScheduleTimeOffHV.class.getName(),
          13,
          null,
          65537L),
          
          // TO Req agent good standing
          new ValidatorDescriptor(
          	AgentGoodStandingValidationRuleHV.class.getName(),
              13,
              null,
              1L),
              
         // at least one choice is valid
         new ValidatorDescriptor(
    		       ValidTimeOffChoicesValidationRule.class.getName(),
             		15,
                 null,
                 1L),
          /*
           *  to check if request has tentative approval. It does hard verification
           */
          new ValidatorDescriptor(
        		   TentativeRequestHardValidationRule.class.getName(),
               15,
               null,
               1L),

          // can not approve or tentative approve a zero length choice
          new ValidatorDescriptor(
        		  TimeOffChoiceApprOrTentAppNotZeroLengthHV.class.getName(),
              4,
              new String[] { "approved",
                             "tentative" },
              65537L),
          
          new ValidatorDescriptor(
        		  TimeoffIntervalAllocationPublishedStatusRule.class.getName(),
                  15,
                  null,  
                  65537L),  
          new ValidatorDescriptor(
        		  TimeoffIntervalAllocationReferenceScheduleRule.class.getName(),
                  15,
                  null,
                  1L),
          
          new ValidatorDescriptor(
        		  TimeOffChoiceHasZeroLengthHV.class.getName(),
                  1,
                  null,
                  1L),
	 /*
	  * to check if request choices spans more than TimeOffBid period setup.
	  * It does hard verification in this case, as choices are explicitly selected
	  */
          new ValidatorDescriptor(
    		  TimeOffBidPeriodPerChoiceHV.class.getName(),
                  13,
                  null,
                  65537L),

            new ValidatorDescriptor(
            		  RequiredPublishedScheduleHardValidator.class.getName(),
                      5,
                      null,
                      1L),

  };

  /**
   * Mandatory soft validators for the basic license: zero-length choice, holiday and organization
   * change checks.
   */
  private static final ValidatorDescriptor[] m_softValidatorDescMandArr = new ValidatorDescriptor[] {
      new ValidatorDescriptor(
          TimeOffChoiceHasZeroLength.class.getName(),
          2,
          null,
          4259841L),

      new ValidatorDescriptor(
          TimeOffChoiceContainsHoliday.class.getName(),
          2,
          null,
          4259841L),

      new ValidatorDescriptor(
          TimeOffChoiceContainsOrgChange.class.getName(),
          2,
          null,
          4259841L)};

  /**
   * Mandatory soft validators for the advanced license: the three basic ones plus the
   * within-schedule, agent good standing and time-off bid period per choice checks.
   */
  private static final ValidatorDescriptor[] m_softValidatorDescMandArrWithAdvanceLicense = new ValidatorDescriptor[] {
      new ValidatorDescriptor(
          TimeOffChoiceHasZeroLength.class.getName(),
          2,
          null,
          4259841L),

      new ValidatorDescriptor(
          TimeOffChoiceContainsHoliday.class.getName(),
          2,
          null,
          4259841L),

      new ValidatorDescriptor(
          TimeOffChoiceContainsOrgChange.class.getName(),
          2,
          null,
          4259841L),
   // TO request choice within schedule        
      new ValidatorDescriptor(
    		  WorkableTimeWithinScheduleTimeOff.class.getName(),
          2,
          null,
          4259841L),
          
          // TO Req agent good standing
          new ValidatorDescriptor(
              AgentGoodStandingValidationRule.class.getName(),
              2,
              null,
              4259841L),
              
              // TO Bid Request soft validator
              new ValidatorDescriptor(
            		  TimeOffBidPeriodPerChoice.class.getName(),
                      2,
                      null,
                      4259841L),
          
  };
  /**
   * Class names matched against the validation cache's validator names in
   * doValidationsForMultiChoiceTOB; only cache validators whose name appears in this array are run
   * per choice there.
   */
  private static final String[] softValidatorsForMultiChoice = {
	  TimeOffBidRequestNotOverlapValidationRule.class.getName(),
	  TimeOffBidMaxWeeksValidationRule.class.getName(),
	  AvaliableHoursValidationRule.class.getName(),
	  EmployeeHoursValidationRule.class.getName(),
	  ComplyMinRequiredPayPeriodHoursRuleTimeOff.class.getName(),
	  TimeOffRequestsPerQuarterValidationRule.class.getName()
  };
  
	/**
	 * The license is asked on every call, so the array chosen always follows what LicenseUtil
	 * reports at that moment rather than a value fixed when the bean was created.
	 */
	@Override
	protected ValidatorDescriptor[] getHardValidatorDescriptors(){
		return hasAdvanceLicense() ? 
				m_hardValidatorDescriptorArrWithAdvancedLicense : m_hardValidatorDescriptorArr;
				
	}
	
	/**
	 * Chosen per call in the same way as the hard validators, so the hard and soft sets switch
	 * together with the license.
	 */
	@Override
	protected ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory(){
		return	hasAdvanceLicense() ? 
				m_softValidatorDescMandArrWithAdvanceLicense : m_softValidatorDescMandArr;
	}
	
	
	/**
	* Returns the DAO for time-off requests.
	*/
	protected RequestAggregateDAO getDAO(long detailLevel) {
		// Creates a new DAO on every call; whoever asks for it owns it and must call cleanUp, as
		// updateRequestPreProcess and removeTORequestFromWaitlist do in their finally blocks.
		return new TORequestDAO(detailLevel);
	}

  protected IRequestType getRequestManager() throws Exception{
    // Obtains the time-off request manager through RequestUtil, passing null for both arguments,
    // rather than returning this instance.
    return RequestUtil.getTORequestMgr(null,null);
  }

  //
  // Public methods inherited from the base manager
  //

  /**
   * Returns the name of this request type.
   */
  protected String getRequestType() {
    // The same string is passed to the DAO by deleteRequestsByStartDateRange to limit deletion to
    // time-off requests.
    return "time-off";
  }

  /**
   * This method is called at the beginning of an operation to create
   * a request.
   */
  protected void createRequestPreProcess(
      RequestAggregate reqAgg,
      RequestAggregateDAO reqAggDAO)
      throws Exception {

    // The base pre-processing runs first; afterwards every new request starts as pending, whatever
    // status it arrived with.
    super.createRequestPreProcess(reqAgg, reqAggDAO);

    TORequest tor = (TORequest)reqAgg;
    tor.setRequestStatus("pending");
    // A missing debit type is defaulted to debit and written back onto the request before the
    // allowed-values check, so a null debit type never causes INVALID_DEBIT_TYPE.
    String debittype=tor.getTimeOffDebitType();
    /* get the default debit type */
    if(debittype==null){
    	debittype="debit";
    	tor.setTimeOffDebitType(debittype);
    }
    if(!TORequest.VALID_DEBITTYPES.contains(debittype))
      throw RequestUtil.createRmException("INVALID_DEBIT_TYPE", new Object[] { debittype }, m_cat);

    // do some checks
    if (tor.getEmployeeID() == null) {
      // The requested-for employee and the time-off activity are mandatory; each missing one fails
      // with its own message key before the choices are looked at.
      throw RequestUtil.createRmException("REQUESTED_FOR_NULL", m_cat);
    }
    if (tor.getTimeOffType() == null) {
      throw RequestUtil.createRmException("ACTIVITY_NULL", m_cat);
    }
    Collection<TOChoice> choices = tor.getRequestChoiceList();
    // An empty choice list fails here, which also guarantees that updateExpiration below finds at
    // least one choice.
    if (choices.isEmpty()) {
      throw RequestUtil.createRmException("INVALID_CHOICE_LIST", null, m_cat);
    }
    //do flextype check here, and flex makeup check for flex type 1.
    int flextype = tor.getFlexType();
    if(!TORequest.VALID_FLEXTYPES.contains(flextype)){
      throw RequestUtil.createRmException("INVALID_FLEX_TYPE", new Object[]{new Integer(flextype)}, m_cat);
    }
    // Only flex type 1 needs a non-empty makeup list; the other allowed flex types pass without
    // one.
    if(flextype == 1){
      Collection<FlexRequestMakeup> makeups = tor.getFlexRequestMakeupList();
      if(makeups.isEmpty()){
    	  throw RequestUtil.createRmException("INVALID_FLEXMAKEUP_LIST", null, m_cat);
      }
    }
    // Expiration is computed last, once the choices are known to exist, because getExpiryDate
    // throws when the adjusted choice list is empty.
    updateExpiration(tor);

  }

  /**
   * This method is call at the end of an operation for {@link #getRequestByID}.
   * Check for hours per day.
   */
	protected void getRequestPostProcess(Collection reqAggs, long detailLevel)
		throws Exception {
    // Requests that report no post-processing need are skipped.
    for (Iterator iter = reqAggs.iterator(); iter.hasNext();) {
    	TORequest toReq = (TORequest)iter.next();
      if(!toReq.isGetRequestPostProcNeeded()) {
      	continue;
      }  
      // Choice lengths are filled only when the detail level has bit 0x400000 set; e.g. the level
      // 0x4410002 OR-ed in by applyFilterAndSortCriteriaForReqIDs contains that bit.
      if((detailLevel & 0x400000L) != 0){
			 TORequestUtil.fillTOChoicesLengthIfNecess(toReq,false);
      }  
      // Withdraw soft validations run only for requests eligible for accepting or rejecting a
      // withdraw.
      if(toReq.isEligibleForAcceptWithdrawAction() || toReq.isEligibleForRejectWithdrawAction()) {
       	getTOWithdrawManager().runSoftValidationsForTOWithdrawRequest(toReq);    	
      }
    }
  }


  /**
   * This method is called in one of the methods for getting requests, before
   * any of the validations for these requests happen.
   * For the given time-off requests, sets the objects of type {@link TOHoursPerDay}
   * that they refer to. Also sets the eligibility for waitlist.
   */
  protected void getRequestPreValidationProcess(RequestAggregateDAO dao,
                                                Collection reqAggs,
                                                long detailLevel)
      throws Exception {

    // Hours-per-day objects for all requests are loaded in one call before the loop. The loop then
    // stores each request's waitlist eligibility, which runs the auto-process rules choice by
    // choice until a decision is reached.
    this.getTOHoursPerDayManager().getTOHoursPerDaysByTimeOffRequestIds(reqAggs);
    //Loop Through the requests and set the eligibility for waitlist.
    for (Iterator iter = reqAggs.iterator(); iter.hasNext();) {
      TORequest toReq = (TORequest)iter.next();
      toReq.setEligibleForWaitlist(isRequestEligibleForWaitlist(toReq));
    }

  }

  //  Following methods deal with validation and approval ------------begin
  protected void _approveRequestWorkFlow(RequestAggregate reqAgg,
  		Collection<ID> choiceIDs, String comment,
      boolean suppressPrivilegeChecking, boolean loadedFromDB)
      throws Exception{
    // With no ids given, the approved choices, or else the first rank-one choice, are used before
    // the base workflow takes over; the result can still be empty when the request has neither.
    if (choiceIDs == null) {
      choiceIDs = getApprChoiceIDIfNull(reqAgg, choiceIDs);
    }
    super._approveRequestWorkFlow(reqAgg, choiceIDs, comment,
      suppressPrivilegeChecking, loadedFromDB);
  }

  protected void _approveRequest(RequestAggregate reqAgg,
		Collection<ID> choiceIDs, String comment,
      boolean suppressPrivilegeChecking, boolean loadedFromDB)
      throws Exception{
    // Fills in default choice ids the same way as the workflow entry when the given collection is
    // null or empty.
    Collection<ID> apprChoiceIDs = getApprChoiceIDIfNull(reqAgg, choiceIDs);

    final String methodName = "_approveRequest";
    m_cat.debug(RmUtil.dumpEnterMethod(methodName,reqAgg,apprChoiceIDs,comment,
      new Boolean(suppressPrivilegeChecking)));
    
    // Flex-time requests are approved with the defaulted ids and never skip hard rules. Other
    // requests pass the ids exactly as given and skip some hard rules on update when the advanced
    // license is present.
    if(reqAgg.isFlexTimeRequest()){
      approveTORequestChoice(reqAgg, apprChoiceIDs, comment,
              suppressPrivilegeChecking, loadedFromDB, false);
    }else{
      approveTORequestChoice(reqAgg, choiceIDs, comment,
              suppressPrivilegeChecking, loadedFromDB, hasAdvanceLicense());
    }
    
    m_cat.debug(RmUtil.dumpExitMethod(methodName));
  }

  /**
   * Approves the given choices. Advanced VTO choices are calculated first, and the detail level is
   * widened so choice lengths and the audit trail are loaded. The choices to validate are set, the
   * request is moved to approved with those choices ranked first, and then schedule, publication
   * and net staffing are adjusted for each approved choice.
   */
  private void approveTORequestChoice(RequestAggregate reqAgg,
		  Collection<ID> apprChoiceIDs, String comment,
      boolean suppressPrivilegeChecking, boolean loadedFromDB, boolean skipSomeHardRulesWhenUpdate) 
      throws Exception{
    TORequest toReq = (TORequest)reqAgg;
    // calculating timeoff choices if necessary for advanced VTO
    calculateAdvancedVtoTimeOffChoices(toReq);
    toReq.addDetailLevel(TORequest.DL_TIMEOFF_CHOICES_LENGTH);
    toReq.addDetailLevel(RequestAggregate.DL_AUDIT_TRAIL);
    // advanced VTO requests are validated against the adjusted choices
    if(toReq.isAdvancedVTORequest()){
    	// Advanced VTO requests are validated against the choices adjusted for the calculated VTO
    	// instead of the raw choices.
    	toReq.setTOChoiceForValidation(toReq.getTOChoicesAdjustedForCalculatedVto(apprChoiceIDs));
    }else{
    	toReq.setTOChoiceForValidation(toReq.getTOChoices(apprChoiceIDs));
    }
    // The status is read before the update on purpose: adjustScheduleAndNetStaffing needs to know
    // whether the request was tentative before it became approved.
    String oldStatus = toReq.getRequestStatus();
    
    List<TOChoice> apprChoices = updateRequestWithApprovedChoice(toReq, apprChoiceIDs,
                                     "approved",
                                     comment, "approved",
                                     suppressPrivilegeChecking, loadedFromDB, skipSomeHardRulesWhenUpdate);
    for (TOChoice apprChoice : apprChoices) {
    	adjustScheduleAndNetStaffing(reqAgg, toReq, oldStatus, apprChoice);
		}

  }
  
  /**
   * A request that was not tentative gets a new calendar event, published at once. For a formerly
   * tentative request the existing event is reused and only its description is refreshed, and only
   * when its start, end and activity equal the approved choice. Net staffing is then recomputed
   * through the validation cache, the choice's range is published, and the same adjusted FTE
   * update is applied again after publishing.
   */
  private void adjustScheduleAndNetStaffing(RequestAggregate reqAgg, TORequest toReq, String oldStatus, TOChoice apprChoice) throws Exception{
	  	  
	  	  // The request's validation cache must be a TOValidationCache, since it supplies the
	  	  // staffing checks, the net staffing cube and the time series manager used below.
	  	  TOValidationCache cache = (TOValidationCache) toReq.getValidationCache();
		  if(!oldStatus.equals("tentative")){
			  RequestUtil.createCalendarEventAssignment(toReq, apprChoice, true);//true= publish now  
			}else{//if it is from tentative approved--update the calendar event. 
			  CalendarEventAssignment event = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq, apprChoice, false, null);
			  if(event != null 
		       && event.getStartTime().equals(apprChoice.getStartDate()) 
		       && event.getEndTime().equals(apprChoice.getEndDate())
		       && event.getActivityID().equals(toReq.getTimeOffType())){
				    String com = RequestUtil.getAuditTrailStr(toReq);
				    event.setDescription(com);
			      ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
			      sam.updateCalendarEventAssignment(event);
			  }
			}
		  
		  // The && short-circuits, so the cache is not asked about staffing at all when net
		  // staffing updates for time-off management are disabled.
		  boolean stafingExists = !RequestUtil.isNetStaffingUpdateForTOMDisabled() 
	  				&& cache.doesStaffingExistForPeriod(toReq, apprChoice);
	  	  Map postTracecubes = null;
	  	  if(stafingExists){    
	  	    NetStaffingCube  nsCube = cache.getPostTOApprovalNetStaffingCube(toReq, apprChoice);
	  	    // Trace cubes are built only when the post-approval cube exists and has predicted
	  	    // trace cubes; otherwise postTracecubes stays null and neither FTE update runs.
	  	    if(nsCube != null
	          && !nsCube.getPredictTraceCubeMap().isEmpty()){  
	    	    
	    	    postTracecubes = cache.getPostTOReqTraceCube(
	    	                       toReq,
	    	                       apprChoice,
	    	                       nsCube.getTimeRange());  
	  	      cache.getTimeSeriesManager().updateAdjustedFTEAndStaffing(postTracecubes);      
	      }
	  	  }
	  	  
	  	  // Publishes only this employee's time-off events in the approved choice's start-to-end
	  	  // range.
	  	  publishTOChoiceTimeRange(toReq, apprChoice);
	  	  if (stafingExists && null != postTracecubes){
	  		cache.getTimeSeriesManager().updateAdjustedFTEAndStaffing(postTracecubes);	  		  
	  	  }
  }

  protected void _approveRequestPostProcess(
		RequestAggregate reqAgg, Collection<ID> choiceIDs, String comment) {
  }

  /**
   * Tentative request approve has some specialties
   */
  protected void _approveRequestTentatively(RequestAggregate reqAgg,
		  Collection<ID> givenChoiceIdToApprove, String comment, boolean loadedFromDB)
      throws Exception {
	  // Uses the given ids, else the approved ones, else the first rank-one choice. When none of
	  // these exist it throws a runtime exception, not a hard validation error.
	  Collection<ID> approvedChoices = getApprChoiceIDIfNull(reqAgg, givenChoiceIdToApprove);
	  if (approvedChoices.isEmpty()) {
		  throw new RmRuntimeException("No choices found to tentatively approve");
	  }
	  final String methodName = "_approveRequestTentatively";
	  m_cat.debug(RmUtil.dumpEnterMethod(methodName, reqAgg,"",	comment));

	  TORequest toReq = (TORequest)reqAgg;

	  /* from requirements:
	  it should not be possible to tentatively approve a time off request
	  if the time off request overlaps what has already been
	  tentatively approved in the calendar (regardless of what the current
	  approved choice is for the time off request).  If there is an
	  attempt to tentatively approve an overlapping time off request, the
	  system will display a validation message and refuse the tentative
	  approval.  However, no soft warning or hard stop will occur when
	  attempting to fully approve overlapping time off requests.
	   */
	  ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
	  // An overlapping calendar event for any one choice aborts the whole call with
	  // TO_UNABLE_TO_UNDO_TENTAPPR before the request is changed; only choices without overlaps
	  // continue the loop.
	  for(ID apprChoiceID : approvedChoices) {
		  Collection overlapEvents = TORequestUtil.getCalEventAssignsForTOChoiceOverlapped(
				  toReq,
				  toReq.getTOChoice(apprChoiceID),
				  false,
				  sam);
		  if(overlapEvents == null || overlapEvents.isEmpty()) {
			  continue;
		  }

		  throw RequestUtil.createRmHardValidationException(
				  "TO_UNABLE_TO_UNDO_TENTAPPR", m_cat);
	  }// for

	  toReq.addDetailLevel(TORequest.DL_TIMEOFF_CHOICES_LENGTH);
	  toReq.addDetailLevel(RequestAggregate.DL_AUDIT_TRAIL);
	  List<TOChoice> apprChoices;
	  // Flex-time requests never skip hard rules here; others skip some of them when the advanced
	  // license is present, the same split as full approval.
	  if(reqAgg.isFlexTimeRequest()){
	    apprChoices = updateRequestWithApprovedChoice(toReq, approvedChoices,
			  "tentative",
			  comment, "tentative",
			  false, loadedFromDB, false);     
    }else{
      apprChoices = updateRequestWithApprovedChoice(toReq, approvedChoices,
			  "tentative",
			  comment, "tentative",
			  false, loadedFromDB, hasAdvanceLicense());      
    }
    
		// Events are created with false here, whereas full approval passes true to publish them at
		// once, so tentative approval leaves them unpublished.
		for (TOChoice apprChoice : apprChoices) {
			RequestUtil.createCalendarEventAssignment(toReq, apprChoice, false);
		}

    m_cat.debug(RmUtil.dumpExitMethod(methodName));
  }


	/**
	 * Resolves which choices to approve. A non-empty given collection is returned unchanged;
	 * otherwise the request's approved choice ids, if any; otherwise a singleton with the first
	 * choice's id; otherwise an empty set. E.g. null given, no approved choices and a first choice
	 * with id 7 gives {7}.
	 */
	private Collection<ID> getApprChoiceIDIfNull(RequestAggregate reqAgg,
			Collection<ID> givenApprChoiceIDs) {
		if (givenApprChoiceIDs == null || givenApprChoiceIDs.isEmpty()) {
		  TORequest toReq = (TORequest) reqAgg;
		  Collection<ID> approvedChoices = toReq.getApprovedChoiceIDs();
		  if (!approvedChoices.isEmpty()) {
			  return approvedChoices;
		  }
			TOChoice firstRankOneChoice = toReq.getFirstTOChoice();
			if (firstRankOneChoice == null) {
				return Collections.emptySet();
			}
			return Collections.singleton(firstRankOneChoice.getID());
		}
		return givenApprChoiceIDs;
	}

  /**
   * Flex-time requests use the shorter _updateRequest overload; other requests also pass the
   * license flag that lets some hard rules be skipped.
   */
  protected void _denyRequest(RequestAggregate reqAgg, String comment,
		  boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception {

    String oldStatus = reqAgg.getRequestStatus();
    if(reqAgg.isFlexTimeRequest()){
      // lets call the protected version since this has already been validated
      _updateRequest(reqAgg, "denied", comment, null,
                   suppressPrivilegeChecking,loadedFromDB);
    
    }else{
      // lets call the protected version since this has already been validated
      _updateRequest(reqAgg, "denied", comment, null,
                   false, suppressPrivilegeChecking, loadedFromDB, hasAdvanceLicense());
    }
    // The calendar events of the approved choices are removed only when the request was tentative
    // before it was denied.
    if(oldStatus.equals("tentative")) {
      TORequest toReq = (TORequest)reqAgg;
      for(TOChoice toChoice : toReq.getApprovedChoices()) {
        TORequestUtil.deleteCalendarEventAssignment(toReq, toChoice);
      }
    }

  }

  protected void _denyRequestPostProcess(RequestAggregate reqAgg, String comment) {

  }


  /**
    * Changes the status of the specified tentatively approved time off
    * request back to "pending" and removes the calendar event assignments
    * of its previously approved choices.
    *
    * @param reqID The id of the request.
    *
    * @return A reference to the updated request.
    */
  protected RequestAggregate _undoTentativeApprovalByID(ID reqID,
                                                        String objectVersionNumber,
                                                        String comment)
      throws Exception {

    final String methodName = "_undoTentativeApprovalByID";
    m_cat.debug(RmUtil.dumpEnterMethod(methodName,reqID,objectVersionNumber,comment));

    //
    // Validate I can do this to the request
    //

    RequestAggregate reqAgg = _getRequestByID(reqID,
                                              false,
                                              true, // manager created
                                              false, // don't use validator atributes
                                              getDetailLevelForValidation());

    // A caller-supplied version number replaces the one just loaded, so the update carries the
    // version the caller saw.
    if (objectVersionNumber != null) {
      reqAgg.setObjectVersionNumber(objectVersionNumber);
    }

    TORequest toReq = (TORequest)reqAgg;

	  // Hard validators are run with 4 as their second argument, and any violation raises an
	  // exception before the request is changed.
	  doHardValidationsRaiseException(reqAgg, 4, null, false);

    //
    // Ok so do it
    //
    List<TOChoice> oldApprChoices = new ArrayList<TOChoice>(toReq.getApprovedChoices());
	  // The approved choices were copied first because emptyApprovedChoices clears them
	  // afterwards, and the copy is still needed to find the calendar events to delete.
	  _updateRequest(toReq, "pending", comment, null, true, false, true);

	  // remove old appr choices once we have updated the request correctly.
	  toReq.emptyApprovedChoices();
	  TORequestUtil.deleteCalendarEventAssignments(toReq, oldApprChoices);
	
    m_cat.debug(RmUtil.dumpExitMethod(methodName,reqAgg));

    return reqAgg;
  }

  //
  // Public methods designed to be overriden
  //

  /**
   * This method is called at the beginning of an operation to update
   * a request.  Prevents request from being moved to another employee.
   */
  protected RequestAggregate updateRequestPreProcess(
      RequestAggregate reqAgg,
      RequestAggregateDAO reqAggDAO, boolean loadedFromDB)
      throws Exception {

    // A DAO is allocated here only when none was passed, and only that one is cleaned up in
    // finally, so a caller's DAO stays open for the caller.
    boolean needToAllocDAO = reqAggDAO == null;
    try {
      TORequest tor = (TORequest)reqAgg;
      long detailLevel = getDetailLevelForValidation();
      reqAggDAO = reqAggDAO == null ?  getDAO(detailLevel) : reqAggDAO;
      // The stored copy is read just to compare employee ids; a request can never be moved to
      // another employee by an update.
      TORequest TOReqFromDB = (TORequest)reqAggDAO.getRequestByID(tor.getID(), detailLevel);
      //make sure we don't move this to another employee
      if(!tor.getEmployeeID().equals(TOReqFromDB.getEmployeeID())){
        throw RequestUtil.createRmException("CANNOT_CHANGE_EMPLOYEEID",
                new Object[]{tor.getID(), tor.getEmployeeID(), TOReqFromDB.getEmployeeID()}, m_cat);
      }
    	// Expiration is recalculated on every update so it follows the request's current choices
    	// and approvals.
    	updateExpiration(tor);
    	return tor;
    } finally {
      if (needToAllocDAO && reqAggDAO != null) {
        reqAggDAO.cleanUp();
      }
    }
  }
  
  /**
    * Deletes any schedule calendar event assignments associated with the
    * specified request and also un-publishes time range for approved choices.
    */
  protected void _undoSchedule(RequestAggregate reqAgg,
                               RequestAggregateDAO reqAggDAO,
                               Object[] optionalUndoData)
      throws Exception {
    // Only approved or tentative requests have calendar events to delete.
    TORequest toReq = (TORequest)reqAgg;
    if(toReq.isApproved() || toReq.isTentative()) {
      Collection<TOChoice> apprChoices = toReq.getApprovedChoices();
      TORequestUtil.deleteCalendarEventAssignments(toReq, apprChoices);
      // Tentative events are created unpublished, so only an approved request also has its time
      // ranges un-published.
      if(toReq.isApproved()){
        unPublishTOChoiceTimeRange(toReq, apprChoices);
      }
    }
  }


  /**
   * Calculates the expiration date based on the earliest start date
   * of the time off choices associated with the specified request.
   */
  protected void updateExpiration(TORequest toReq) throws Exception {
  	Date expDate = getExpiryDate(toReq);
    toReq.setExpirationDate(expDate);
  }

  /**
   * Advanced VTO requests never expire (MAX_DATE). Otherwise the earliest start among the approved
   * choices decides; without approved ids getExpiryDateForNonApprovedRequest decides, and its
   * result also fills in a waitlist expiry that is not yet set. An empty adjusted choice list
   * throws a runtime exception.
   */
  private Date getExpiryDate(TORequest toReq) throws RmException, BbmFinderException,
  		RmHardValidationException {
  	if (toReq.isAdvancedVTORequest()) {
  		// A new Date is built from MAX_DATE's time, so the caller never receives the shared
  		// constant object.
  		return new Date(RequestUtil.MAX_DATE.getTime());
  	}
  	
  	List<TOChoice> choices = toReq.getTOChoicesAdjustedForCalculatedVto();
  	if (choices.isEmpty()) {
  		throw new RmRuntimeException("This request has no valid choices");
  	}

  	// Approved choices, if any, decide the expiry: the earliest start among them.
  	Collection<ID> apprChoiceIDs = toReq.getApprovedChoiceIDs();
  	if (hasValidChoiceIDs(apprChoiceIDs)) {
		  return getMinStartDate(toReq, apprChoiceIDs);
	  }

	  Date expDate = getExpiryDateForNonApprovedRequest(toReq);
	  if (toReq.getWaitlistInfo() != null && toReq.getWaitlistInfo().getTOWaitlistExpiryDate() == null) {
		  toReq.getWaitlistInfo().setTOWaitlistExpiryDate(expDate);
	  }
	  return expDate;
	}

  /**
   * True when at least one id is non-null; e.g. [null, 5] gives true, while [null] or an empty
   * collection gives false.
   */
  private boolean hasValidChoiceIDs(Collection<ID> choiceIds) {
	  if (choiceIds == null || choiceIds.isEmpty()) {
		  return false;
	  }

	  for (ID choiceId : choiceIds) {
		  if (choiceId != null) {
			  return true;
		  }
	  }
	  return false;
  }

	/**
	 * Walks the adjusted choices in list order while keeping the earliest start, e.g. starts at
	 * times 10 then 3 give 3. A waitlisted choice on a request with waitlist info returns that
	 * choice's start at once, and a past choice returns MAX_DATE at once; whichever of these comes
	 * first in the list wins. The initial Long.MAX_VALUE would only remain for an empty list,
	 * which getExpiryDate rules out.
	 */
	private Date getExpiryDateForNonApprovedRequest(TORequest toReq) throws BbmFinderException,
			RmHardValidationException {
		Date expDate = new Date(Long.MAX_VALUE);
		
		 // If any of the choices is for a past date, set the expiration date to MAX date
		 // so that the request will never expire automatically.
	
		for (TOChoice choice : toReq.getTOChoicesAdjustedForCalculatedVto()) {
			// Checked before the past-date test, so a waitlisted choice listed before a past
			// choice wins over it.
			if (choice.isWaitlist() && toReq.getWaitlistInfo() != null) {
				return choice.getStartDate();
			}
			Date start = choice.getStartDate();
			if ( start.before(expDate)  ) {
	       expDate = start;
	    }
			if (isTimeOffChoiceForPastDate(toReq, choice)) {
				return new Date(RequestUtil.MAX_DATE.getTime());
			}
		}
		return expDate;
	}

	
  /**
   * Null ids are skipped, and any approved choice in the past makes the result MAX_DATE at once.
   * E.g. approved starts at 200 and 150 give 150; if every id was null the minimum stays
   * Long.MAX_VALUE and MAX_DATE is returned.
   */
  private Date getMinStartDate(TORequest toReq, Collection<ID> apprChoiceIDs)
      throws RmException,
          BbmFinderException,
          RmHardValidationException {
	  long minStart = Long.MAX_VALUE;
	  for (ID apprChoiceID : apprChoiceIDs) {
		  if (apprChoiceID == null) continue;
		  TOChoice approvedChoice = toReq.getTOChoice(apprChoiceID);
		  if (isTimeOffChoiceForPastDate(toReq, approvedChoice)) {
			  return new Date(RequestUtil.MAX_DATE.getTime());
		  }

		  Date start = approvedChoice.getStartDate();
		  minStart = Math.min(minStart, start.getTime());
	  }
	  return (minStart == Long.MAX_VALUE
			  ? new Date(RequestUtil.MAX_DATE.getTime())
			  : new Date(minStart));
  }

  /**
   * The past-date test needs the submission date, so a request without one gets it copied from a
   * freshly loaded copy at detail level 1 first; this writes the value onto the caller's own
   * request object.
   */
  private boolean isTimeOffChoiceForPastDate(TORequest req, TOChoice choice)
	  throws BbmFinderException, RmHardValidationException {
	  // fill the submitted on date from the database if it is missing
	  if (req.getSubmittedOn() == null) {
		  RequestAggregate reqFromDB = getRequestByID(req.getID(), true, false, 1L);
		  req.setSubmittedOn(reqFromDB.getSubmittedOn());
	  }
	  return TORequestUtil.isTimeOffChoiceForPastDate(req, choice);
  }

  /**
   * Marks every adjusted choice: choices whose ids are in choiceIds become rank 1 and approved,
   * all others rank 0 and not approved, and each is written back through updateChildObject. The
   * approved choices become the choices to validate and are returned in choice-list order after
   * _updateRequest stores the new state.
   */
  private List<TOChoice> updateRequestWithApprovedChoice(TORequest toReq,
		  Collection<ID> choiceIds,
      String newState, String comment, String methodSubType,
      boolean suppressPrivilegeChecking, boolean loadedFromDB,  boolean skipSomeHardRulesWhenUpdate) throws Exception {
	  List<TOChoice> approved = new ArrayList<TOChoice>();
	  // Copying into a set collapses duplicate ids; ids that match no choice are simply ignored,
	  // so the returned list can be shorter than choiceIds.
	  Set<ID> apprChoiceIDs = new HashSet<ID>(choiceIds);
	  Collection<TOChoice> choices = toReq.getTOChoicesAdjustedForCalculatedVto();
	  if (choices != null) {
		  for(TOChoice choice : choices) {
			  if (apprChoiceIDs.contains(choice.getID())) {
				  choice.setRank(1);
				  choice.setIsApproved(true);
				  toReq.updateChildObject(0, choice);
				  approved.add(choice);
				  continue;
			  }
			  choice.setRank(0);
			  choice.setIsApproved(false);
			  toReq.updateChildObject(0, choice);
		  }
	  }
	  // The validation target is replaced just before the update so the validators see exactly the
	  // choices being approved.
	  toReq.setTOChoiceForValidation(approved);
	  _updateRequest(toReq, newState, comment, methodSubType, false, suppressPrivilegeChecking, loadedFromDB, skipSomeHardRulesWhenUpdate);
	  return approved;
  }

  protected ID getPrivIDPurge() { return PrivilegeKeys.TOM_PURGEREQUESTS_ID; }
  
  /** Publish approved time off choice time range. */
  private void publishTOChoiceTimeRange(TORequest reqAgg,
                                        TOChoice apprChoice) throws Exception{
      m_cat.debug("Publishing TOReq, apprvChoice: " + reqAgg + '\n' + apprChoice);
      // Publishes for this employee only, over exactly the approved choice's start and end.
      ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
      sam.publishTimeOffEvents(Collections.singleton(reqAgg.getEmployeeID()),
                                apprChoice.getStartDate(),
                                apprChoice.getEndDate());

  }
    
  /** Un-publish approved time off choice time ranges. */
  private void unPublishTOChoiceTimeRange(RequestAggregate reqAgg,
                                          Collection<TOChoice> apprChoices)
      throws Exception{
    // One schedule access manager is obtained and reused for every choice.
    final ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
    for(TOChoice choice : apprChoices){
      unPublishTOChoiceTimeRange(reqAgg, choice, sam);
    }
  }

  /** Un-publish approved time off choice time range. */
  private void unPublishTOChoiceTimeRange(RequestAggregate reqAgg,
		                                      TOChoice apprChoice,
                                          ScheduleAccessManager sam)
      throws Exception{
    m_cat.debug("Un-Publishing TOReq, apprvChoice: " + reqAgg + '\n' + apprChoice);
    sam.unPublishTimeOffEvents(Collections.singleton(reqAgg.getEmployeeID()),
      apprChoice.getStartDate(),
      apprChoice.getEndDate());

  }

  //  Following methods deal with validation and approval  ----------end

  public void addToSelectColumns(StringBuffer query, RequestFilter requestFilter,
                                 int sortColumn) {
		  // Sort columns 35 and 36 select the aggregate max(TOR.FLEXTYPE) under the same column
		  // name FLEXTYPE; every other column selects TOR.FLEXTYPE directly.
		  if(35 != sortColumn && 36 != sortColumn) {
		  	query.append(", TOR.FLEXTYPE ");
		  } else {
			query.append(", max(TOR.FLEXTYPE) AS FLEXTYPE ");
		  }
    // Sort columns 9 to 12 add the column that addOrderByClause then orders by; column 22 adds
    // EMPAM.STARTTIME.
    if(sortColumn == 9 ){
      query.append(", TOR.ACTIVITYID ");
    }else if(sortColumn == 10){
      query.append(", TOR.DEBITTYPE ");
    }else if( sortColumn == 11 ){
      query.append(", TORC1.STARTTIME ");
    }else if(sortColumn == 12){
      query.append(", TORC1.ENDTIME ");
    }else if(sortColumn == 22) {
    	query.append(", EMPAM.STARTTIME ");
    }

  }

  public void addToFromClause(StringBuffer query, RequestFilter requestFilter,
                              int sortColumn) {
    // Every query joins TIMEOFFREQUEST as TOR, the choice table as TORC1 and the choice view as
    // TORC2. EMPLOYEETIMEOFF ET, TIMEOFFWITHDRAWALREQUEST TWR and the bid tables are joined only
    // when their filter keys are present, and addToWhereClause relies on exactly these aliases.
    boolean hasActivityInQuery = false;
    query.append(", TIMEOFFREQUEST TOR, TIMEOFFREQUESTCHOICE TORC1, V_TIMEOFFREQUESTCHOICE TORC2 ");
    if(requestFilter.isKeySet("to-full-or-partial-day")){
      query.append(", EMPLOYEETIMEOFF ET ");
    }
    if (RequestAuditTrail.isRequestForWithdrawalStates(
          (String) requestFilter.getValueForKey("status"))) {
    	query.append(", TIMEOFFWITHDRAWALREQUEST TWR ");
    }
    // When tobid is set, ACTIVITY ACT is joined with the bid tables and the flag is raised.
    if(requestFilter.isKeySet("tobid")){
    	if(hasActivityInQuery){
    		query.append(", TIMEOFFBID TOB, TIMEOFFBIDDER TOBD, TIMEOFFBIDACTIVITY TBA");
    	}else{
            query.append(", TIMEOFFBID TOB, TIMEOFFBIDDER TOBD, TIMEOFFBIDACTIVITY TBA, ACTIVITY ACT");
            hasActivityInQuery = true;
    	}
    }
    // The flag keeps ACTIVITY ACT from being joined a second time when both tobid and
    // to-Activities are set.
    if(hasActivityInQuery == false && requestFilter.isKeySet("to-Activities")){
         query.append(", ACTIVITY ACT ");
         hasActivityInQuery = true;
    }
  }

  /**
   * Appends the time-off conditions to a search query. The date range is the filter's
   * request_date_range, or, when a time-off bid is given, that range intersected with the bid's
   * request window. The resulting range strings feed both the date-range clause and the pool
   * sub-query, and the Jdmo is only used to build the to-Activities IN list and is cleaned up in
   * finally.
   */
  public void addToWhereClause(StringBuffer query, RequestFilter requestFilter,
                               int sortColumn) {
    String rangeStart="";
    String rangeEnd="";
    Jdmo dmo = new Jdmo();
    StringsPair dates = null;
    ID bidID = null;
    try {
      if(requestFilter.isKeySet("tobid")){
    	  TimeOffBidDAO dao = new TimeOffBidDAO();
    	  try {
    		  // The bid id is parsed from the filter value's string form; a parse or lookup
    		  // failure falls back to the plain filter dates in the catch below.
    		  bidID = new ID(requestFilter.getValueForKey("tobid").toString());
			  TimeOffBid bid = dao.getObjectByID(bidID);
			  List dateRange = (List)requestFilter.getValueForKey("request_date_range");
			  Date start = null;
			  Date end = null;
			  if (dateRange != null) {
				  start = (Date)dateRange.get(0);
				  end = (Date)dateRange.get(1);
      		  }
			  // take the intersection of these two time intervals.
			  if (start == null) {
				  // Missing range ends default to the current time, so with no date range the bid
				  // window is intersected with the instant now.
				  start = new Date();
			  }
			  if (end == null) {
				  end = new Date();
			  }
			  // An empty intersection leaves the filter range unchanged; otherwise its first time
			  // range is used. E.g. a filter range 1..10 and a bid window 5..20 give 5..10.
			  Timeline timeLine = new Timeline(start, end);
			  timeLine = timeLine.intersect(new Timeline(bid.getRequestStartTime(), bid.getRequestEndTime()));
			  TimeRange newRange = timeLine.isEmpty() ? new TimeRange(start, end) :
                                            (timeLine.getTimeRanges().get(0));
			  rangeStart = JdmoUtil.formatDBString(newRange.getStartDate());
   		      rangeEnd = JdmoUtil.formatDBString(newRange.getEndDate());
			} catch (Exception e) {
				// if the bid cannot be read, use the filter's date range.
				dates = RmFilterUtil.getStartAndEndDates(requestFilter,
						"request_date_range");
				rangeStart = dates.getKey();
				rangeEnd = dates.getValue();
				m_cat.debug("Unable to retrieve Bid for ID ");
			} finally {
			  	if(dao != null){
			  		dao.cleanUp();
			  	}
			}
      }else{
		  dates = RmFilterUtil.getStartAndEndDates(requestFilter,
                                               "request_date_range");
		  rangeStart = dates.getKey();
		  rangeEnd = dates.getValue();
      }

      Date dtNow = new Date();
	  String strDtNow = JdmoUtil.formatDBString(dtNow);

    // Links the time-off tables to the base REQ alias and limits TORC1 to the rank-one choice; the
    // trailing AND is completed by the date-range clauses appended next.
    query.append(" AND TOR.ID=REQ.ID ")
        .append(" AND TORC1.TIMEOFFREQUESTID=REQ.ID ")
        .append(" AND TORC2.TIMEOFFREQUESTID=REQ.ID ")
        .append(" AND TORC1.RANK=1 ")
        .append("AND ");

    // The range test is made on TORC2's columns, with the current time also passed as a formatted
    // database string.
    RmUtil.appendRequestDateRangeClauses(query, "", "TORC2", rangeStart, rangeEnd, strDtNow);
    query.append(" ");

    String filterStatus =
        (String) requestFilter.getValueForKey("status");

    //Sub query for time off withdrawal request
    if (RequestAuditTrail.isRequestForWithdrawalStates(filterStatus)) {
    	query.append(" AND TWR.TIMEOFFREQUESTID = REQ.ID ");
    	query.append(" AND TWR.REQUESTSTATUS=" + "'").append(filterStatus).append("' ");
    }

    /* add in the where clause for the first choice only if
     indicated.
     */

    String numChoicesFromFilter =
        (String) requestFilter.getValueForKey("to-number-of-choices");
    // With first-only-to-choice, TORC2 is also limited to rank 1, so only the first choice is
    // matched against the range.
    if ("first-only-to-choice".equals(numChoicesFromFilter)) {
      query.append(" AND TORC2.RANK=1 ");
    }


    /* for a full day, all hours for the time off type is scheduled for the day.
     for a partial day, only some hours is scheduled.
     */
    if(requestFilter.isKeySet("to-full-or-partial-day")){
      // A full day means the choice's duration is at least the employee's hours per day for that
      // activity in EMPLOYEETIMEOFF; any value other than partial-day is treated as full day.
      query.append(" AND ET.EMPLOYEEID=REQ.EMPLOYEEID AND ET.ACTIVITYID=TOR.ACTIVITYID ");
      String fullOrPartial = (String)requestFilter.getValueForKey("to-full-or-partial-day");
      if("partial-day".equals(fullOrPartial))
        query.append(" AND TORC2.DURATIONHOURS <  ET.HOURSPERDAY ");
      else
        query.append(" AND TORC2.DURATIONHOURS >= ET.HOURSPERDAY ");
    }

    // The activity id is appended through its string form.
    if(requestFilter.isKeySet( "to-activity-id") ){
      ID activityID = (ID)requestFilter.getValueForKey("to-activity-id");
      query.append(" AND TOR.ACTIVITYID = ").append(activityID).append(' ');
    }

    //  FlexType filter
    appendFlexTypeWhereClause(query, requestFilter, sortColumn) ;

    //TimeOff Pool filter;
    appendTimeOffPoolWhereClause(query, requestFilter, rangeStart, rangeEnd);

    //tobid filter & activity filter
    if(requestFilter.isKeySet("tobid")){
    	// Limits results to requests whose activity belongs to the bid, submitted inside the bid
    	// window, whose choices lie inside the bid's request window, by employees listed as
    	// bidders of this bid.
    	query.append(" AND ACT.ID = TOR.ACTIVITYID " +
    			"AND TBA.ACTIVITYID = ACT.ID AND TOB.ID = TBA.TIMEOFFBIDID")
    			.append(" AND TOB.ID = TOBD.TIMEOFFBIDID AND (TOB.BIDSTARTTIME<=REQ.SUBMITTEDON and REQ.SUBMITTEDON<=TOB.BIDENDTIME)" +
    					" AND (TOB.REQUESTSTARTTIME<=TORC2.STARTTIME and TORC2.ENDTIME<=TOB.REQUESTENDTIME)")
    			.append(" AND TOBD.EMPLOYEEID = REQ.EMPLOYEEID")
    			.append(" AND TOB.ID = ")
    			.append(JdmoUtil.asSqlLiteral(bidID))
    			.append(" ");
      }
      // If the IN list can't be built the error is only logged at debug, and no activity
      // restriction is added.
      if(requestFilter.isKeySet("to-Activities")){
        String activitiesInClauseList;
        try {
         activitiesInClauseList = dmo.createInClause((Collection)requestFilter.getValueForKey("to-Activities"));
         query.append(" AND ACT.ID = TOR.ACTIVITYID AND TOR.ACTIVITYID IN " + activitiesInClauseList);
        }catch(JdmoException e){
        	m_cat.debug("Unable to retrieve time off activitys IDs ");
        }
      }
    }finally{
    	if(dmo != null){
    		dmo.cleanUp();
    	}
    }
  }

  private void appendTimeOffPoolWhereClause(StringBuffer query,
	                                          RequestFilter requestFilter,
	                                          String sqlStart,
	                                          String sqlEnd) {
		// Needs both the topool and request_date_range keys; without either nothing is appended.
		if (!requestFilter.isKeySet("topool")
			|| !requestFilter.isKeySet("request_date_range")) {
			return;
		}
		ID poolID = (ID)requestFilter.getValueForKey("topool");
//		  Filter to display all time off requests, whose first choice falls in the range,
//		  of employees who fall under the time off pool selected in the filter 
		if (poolID != null) {
		    // The range and pool conditions are applied before ROW_NUMBER, so a request qualifies
		    // when any of its pool choices overlaps the range (start before range end, end after
		    // range start); RN = 1 just yields one row per request. The pool id is inserted as an
		    // integer.
		    String sql =
		    String.format(" AND REQ.ID in ( select RequestID " + 
					" from ( select CP.RequestID, ROW_NUMBER() over (partition by RequestID order by StartTime asc) " +
								" RN from V_RM_RequestChoiceTOPOOL CP " + 
									" where CP.STARTTIME < '%s' " +
									" and CP.ENDTIME > '%s' " +
									" and CP.TOPOOLID = %d " + 
								"  ) A where A.RN = 1 " +
						" ) ", sqlEnd, sqlStart, poolID.toInt());
		  query.append(sql);
		}
	}

  protected void appendFlexTypeWhereClause(StringBuffer query,
                                           RequestFilter requestFilter,
                                           int sortColumn) {
		// Always limits results to flex type 0 whatever the filter or sort column; being
		// protected, a subclass can replace this condition.
		query.append(" AND TOR.FLEXTYPE = ").append(0)
			.append(' ');
  }

  public void addOrderByClause(StringBuffer query, RequestFilter requestFilter,
                               int sortColumn, String sortDir) {
    // Only sort columns 9 to 12 produce an ORDER BY here; any other column adds nothing, and
    // sortDir is appended as given.
    if(sortColumn == 9 ){
      query.append(" ORDER BY TOR.ACTIVITYID ").append(sortDir);
    }else if(sortColumn == 10){
      query.append(" ORDER BY TOR.DEBITTYPE ").append(sortDir);
    }else if( sortColumn == 11 ){
      query.append(" ORDER BY TORC1.STARTTIME ").append(sortDir);
    }else if(sortColumn == 12){
      query.append(" ORDER BY TORC1.ENDTIME ").append(sortDir);
    }
  }

  /* Returns names of employees with scheduled time off on the given date */

  public Collection getEmpNamesForScheduledTO(ID mgrEmpID,
      ID orgID, ID pTOPoolID, Date date) throws BbmFinderException {

    final String _method_ = "getEmpNamesForScheduledTO";
    methodStart(_method_, mgrEmpID, orgID, date); 

    // Employees come from the organization and its children, or from the time-off pool when one is
    // given. Their lookup starts a year before the date so accrued values can be computed, and the
    // scheduled data covers two days either side of the date.
    try {
      Map nameMap = new HashMap<ID, String>();
      Organization org = ValidationUtil.getOrganizationByID(orgID);
      Collection allotmentList = TOCalendarUtil.getListOfAllAllotmentActivities();
      Date start = null;
      Date end = null;
      HashSet empIds = new HashSet<ID>();

      //get list of employee ids
      //need to get a range of at least 1 year so we have enough data to calc accrued correctly
      //and use a range from 2 days before to 2 days after the given date

      Date empStartDate = TOCalendarUtil.getBackAyearforDate(date);
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      cal.add(Calendar.DATE, -2);
      start = cal.getTime();
      // After the minus-two step the calendar moves four days forward, so for a day D the range
      // runs from D-2 to D+2.
      cal.add(Calendar.DATE, 4);
      end = cal.getTime();

      Collection childOrgs = Collections.emptyList();
      // Without a pool, both employee ids and child organization ids come from the organization
      // query with privileges suppressed; with a pool the child organizations stay empty.
      if(pTOPoolID == null){
			  Pair pair = getEmpIdsInOrgForMgr(null, orgID,  true, empStartDate, end);
			   empIds.addAll((Collection)pair.getFirst());
			   childOrgs = (Collection)pair.getSecond();
      }else{
    	  CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
        empIds.addAll(toCalFacade.getEmployeeIDsForTOPool(pTOPoolID, empStartDate, end));
      }

      TimeRange range = new TimeRange(start, end);
      DailyHoursBuckets bkts =  TOCalendarUtil.getTOScheduledData(pTOPoolID,
                                               org, childOrgs, empIds, range, allotmentList, true, null);

      // Names are looked up only when some time-off hours fall on the date; otherwise the empty
      // map's values are returned.
      List toHrsPerDayCol   =  bkts.getTOHoursPerDayForDate(date);
      double totalHrsForTheDate = bkts.getBucketHours(date);

      if(toHrsPerDayCol != null && !toHrsPerDayCol.isEmpty()){

        //create  a list of unique Ids
		    Set empIdsSet = new HashSet<ID>();
		    // The values read through getFieldObjectCol with index 1 form the id set passed to
		    // getEmployeeNamesByIDs; the set removes duplicates when one employee has several
		    // entries.
		    empIdsSet.addAll(ValueObjectUtil.getFieldObjectCol(1,toHrsPerDayCol));
	
		    //get list of names for employee ids
		    WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        nameMap = wrm.getEmployeeNamesByIDs(empIdsSet);

	      if (RequestUtil.isRMDebugEnabled()){
	        TORequestUtil.formatEmpNames(date, empIds, orgID, nameMap,  range, allotmentList, totalHrsForTheDate );
		    }
      }
      // Returns only the names, without their ids.
      return RequestUtil.getMapValues(nameMap);
    } catch (Exception e) {
      handleException(e);
      throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
    } finally {
      methodFinish();
    }
  }

  /**
    * Returns the map of TimeOffActivitySummary[] objects indexed by Employee id.
    * Each object specifies balance quantities for an employee for different
    * activities.
    *
    * @param empIDs - Employees for which we want to retrieve TimeOffActivitySummary
    * @param year - year for which we want to retrieve TimeOffActivitySummary
    * @param activityID If provided, limits fetch to this activity only
    */
   public HashMap getTOActivitySummaryData(Collection empIDs, int year, ID activityID,
		   Date dt, boolean requestableOnly, boolean withAllotmentOnly) throws BbmFinderException{
    // Fetches all employees' data in one getEmployeeData call, then builds each employee's
    // summaries with pending and scheduled hours included. Any exception is only handled, so
    // callers receive whatever map was filled before it, possibly empty, rather than an error.
    HashMap empSummaryMap =  new HashMap<ID, TimeOffActivitySummary[]>();

    try {
    	long startTime = (new Date()).getTime();
		ReportDumpStatistic statistic = new ReportDumpStatistic();
        HashMap dataForAllEmps = getEmployeeData(statistic, empIDs, activityID, year, dt, requestableOnly, withAllotmentOnly, null, null);
        Iterator iterator =  dataForAllEmps.keySet().iterator();
        while(iterator.hasNext()){
          ID empId = (ID)iterator.next();
          HashMap empData = (HashMap)dataForAllEmps.get(empId);
          empSummaryMap.put(empId, getTOActivitySummaryData(statistic, empId, empData, true));
        }
        if (RequestUtil.isRMDebugEnabled()){
        	m_cat.info("getTOActivitySummaryData Total Time for "+empIDs.size()+" Emps = "+((new Date()).getTime() - startTime)+"MSecs");
        }
	} catch (Exception e) {
		handleException(e);
	}
    return empSummaryMap;
}

  /**
   * get time off summary for an employee
   * @param statistic collects timing statistics
   * @param empID employee id
   * @param empData the prefetched data of the employee
   * @param computeSchedAndPending whether to fill pending and scheduled hours
   * @return the summaries of the employee
   * @throws BbmFinderException
   */
  private TimeOffActivitySummary[] getTOActivitySummaryData(ReportDumpStatistic statistic,ID empID,
                                                            HashMap empData, boolean computeSchedAndPending)
      throws BbmFinderException {

    final String _method_ = "getTOActivitySummaryData";
    methodStart(_method_, empID);
    long timeStart = System.currentTimeMillis();
    // empData must come from getEmployeeData, whose keys are read here by name; an organization
    // with no activities yields an empty array.
    try {
      Calendar empTOYearStCal =  (Calendar)empData.get("empTOYearStCal");
      Calendar empTOYearEnCal =   (Calendar)empData.get("empTOYearEnCal");
      Employee emp = (Employee)empData.get("Employee");
      Organization org = (Organization)empData.get("Organization");
      HashMap orgActivityMap = (HashMap)empData.get("ActivityMap");
      HashMap actCatMap = (HashMap)empData.get("ActivityCatMap");

      if (orgActivityMap.isEmpty()) {
        m_cat.debug("No activities found with the attributes: (requestable, timeoff, withallotment) for orgID: " + org.getID());
        return new TimeOffActivitySummary[] {};
      }

      //Create TimeOffActivitySummary objects and place in a map

      Map actIDToTOActSummMap = new HashMap<ID, TimeOffActivitySummary>();
      
      // Summaries are created with remaining and carry-over hours first; pending, used and
      // scheduled hours, and the category totals, are added afterwards only when asked for. The
      // time of each step is added to the statistic.
      setTOActSummWithColorAndYearlyAlloc(empID, empTOYearStCal.getTime(), empTOYearEnCal.getTime(), orgActivityMap.values(), actIDToTOActSummMap, actCatMap, empData);
      long timeAfterGetRemaining = System.currentTimeMillis();
      statistic.add("m_TimeSpentOnGetRemaining", timeAfterGetRemaining-timeStart);
      if (computeSchedAndPending) {
        fillPendingAndScheduledHoursForSummary(empData, actIDToTOActSummMap);
      }
      long timeAfterGetPendAndSched = System.currentTimeMillis();
      statistic.add("m_TimeSpentOnGetPendAndSched", timeAfterGetPendAndSched-timeAfterGetRemaining);

      // The array follows HashMap iteration order, so summaries come back in no defined order.
      return (TimeOffActivitySummary[]) actIDToTOActSummMap.values().toArray(
              new TimeOffActivitySummary[actIDToTOActSummMap.values().size()]);

    }catch (Exception e) {
      handleException(e);
      throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
    } finally {
      methodFinish();
    }
  }

  private HashMap getEmployeeData(ReportDumpStatistic statistic, Collection empIDs, ID activityID, int year, Date date, boolean requestableOnly, boolean withAllotmentOnly, HashMap orgActivityMap, HashMap orgActCatMap) throws Exception{
	  // Gathers, per employee, a HashMap of everything the summary code reads: the time off year
	  // start and end calendars, employee, organization, activity and category maps, balances,
	  // accrued records, hours per day and yearly allotments. Lookups are made in bulk for all
	  // employees, and each phase's elapsed time is added to the statistic.
	  long timeStart = System.currentTimeMillis();
	  HashMap dataForAllEmps =  new HashMap();
	  WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
	  ActivityManager actMgr = WfmManagerFactory.getActivityManager();
	  Collection emps =wrm.getEmployeesByIDs(empIDs, new Date(), 1L);
	  long timeAfterGetEmps = System.currentTimeMillis();
		statistic.add("m_TimeSpentOnGetEmps", timeAfterGetEmps-timeStart);
	  // Each employee's organization is the one from the first valid work resource assignment for
	  // today, or the root organization.
	  HashMap empOrgMap = getEmpOrgIDs(wrm, empIDs);
	  Set<ID> orgIDSet = new TreeSet<ID>(empOrgMap.values());
	  HashMap orgIDMap = ValueObjectUtil.getIDObjectMap(wrm.getOrganizationsByIDs(orgIDSet));
      // The activity and category maps are built only when no single activity was asked for and
      // the caller did not pass them in; the report dump passes them so they are built once for
      // all chunks and years.
      if (activityID == null ) {
    	if(orgActivityMap == null){
    		orgActivityMap = getOrgActivitiesMap(orgIDSet, requestableOnly, withAllotmentOnly);
    	}
    	if(orgActCatMap == null){
    		orgActCatMap = getOrgActivityCategoryMap(orgIDSet);
    	}
      }
      // null here makes the bulk lookups below cover all activities.
      Collection singActivityList = activityID != null ? Collections.singleton(activityID):null;
      HashMap empTOYearStDateMap = new HashMap();
      HashMap empTOYearEnDateMap = new HashMap();
      int stYear = 0, enYear = 0;
      Calendar now = Calendar.getInstance();
      TreeSet empIdsRequestingCurYear = new TreeSet<ID>();
      long timeAfterGetActivity = System.currentTimeMillis();
		statistic.add("m_TimeSpentOnGetActivity", timeAfterGetActivity-timeAfterGetEmps);
	  for(Iterator iterator = emps.iterator();iterator.hasNext();){

		  Employee emp = (Employee)iterator.next();
		  Organization org = (Organization)orgIDMap.get(empOrgMap.get(emp.getID()));
		  
	      //Just get the one requested activity
	        if ( activityID != null ){
	          // With a single activity, the activity map is rebuilt for each employee holding only
	          // that activity under the employee's organization, and the category map is emptied
	          // so no category summaries are made.
	          Activity act = WfmManagerFactory.getActivityManager().findActivityById(activityID);
	          orgActivityMap = new HashMap();
	          HashMap actIDMap = new HashMap();
	          actIDMap.put(act.getID(), act);
	          orgActivityMap.put(org.getID(), actIDMap);
	          orgActCatMap = new HashMap();
	        }

	        //Get TO year start
	    	int[] empTOYrStArr = RequestUtil.getEmployeeTimeOffYearStart(emp, org);
	    	HashMap empData = new HashMap();
	    	empData.put("AnniverseryMonthYear", empTOYrStArr);
	        Calendar empTOYearStCal =  null;
	        Calendar empTOYearEnCal =  null;
	        // With a date the year bounds are derived from that date; otherwise they are built
	        // from the year number in the organization's time zone and moved forward by the
	        // organization's day boundary offset in minutes when that offset is non-zero.
	        if(date != null){
	        	empTOYearStCal =  RequestUtil.getEmployeeTimeOffYearStart( date, org, empTOYrStArr);
	        	empTOYearEnCal = RequestUtil.getEmployeeTimeOffYearEnd (date, org, empTOYrStArr);
	        }else{
	        	empTOYearStCal =  RequestUtil.getCalendar(year, empTOYrStArr[0], empTOYrStArr[1], org.getTimeZone());
	        	if(org.getDayBoundaryOffset() != 0){
	        		empTOYearStCal.add(Calendar.MINUTE, org.getDayBoundaryOffset());
	        	}
	        	empTOYearEnCal =  RequestUtil.getCalendarForwardOneYear(year, empTOYrStArr[0], empTOYrStArr[1], org.getTimeZone());
	        	if(org.getDayBoundaryOffset() != 0){
	        		empTOYearEnCal.add(Calendar.MINUTE, org.getDayBoundaryOffset());
	        	}
	        }
	        if (empTOYearEnCal.after(now)) {
	        	empIdsRequestingCurYear.add(emp.getID());
	        }
	        empData.put("empTOYearStCal", empTOYearStCal);
	        empTOYearStDateMap.put(emp.getID(), empTOYearStCal);
	        // stYear keeps the earliest start year and enYear the latest end year over all
	        // employees, 0 meaning not yet set; e.g. start years Y and Y-1 leave stYear at Y-1.
	        if ( stYear == 0 || stYear > empTOYearStCal.get(Calendar.YEAR) ) {
		          stYear = empTOYearStCal.get(Calendar.YEAR);
		    }
	        empData.put("empTOYearEnCal", empTOYearEnCal);
	        empTOYearEnDateMap.put(emp.getID(), empTOYearEnCal);
	        if ( enYear == 0 || enYear < empTOYearEnCal.get(Calendar.YEAR) ) {
		          enYear = empTOYearEnCal.get(Calendar.YEAR);
		    }
	        empData.put("Employee", emp);
	        empData.put("Organization", org);
	        if(orgActivityMap.get(org.getID())== null){
	        	m_cat.info("orgActivityMap null for org= "+org.getID());
	        }
	        empData.put("ActivityMap", orgActivityMap.get(org.getID()));
	        if(orgActCatMap != null){
	        	empData.put("ActivityCatMap", orgActCatMap.get(org.getID()));
	        }
	        dataForAllEmps.put(emp.getID(), empData);
	  }
		long timeAfterGetTOYearRange = System.currentTimeMillis();
		statistic.add("m_timeForGetTOYearRange", timeAfterGetTOYearRange-timeAfterGetActivity);
      // Starts as a copy of the year starts; the loop below moves an employee's entry earlier when
      // older accrued records exist.
      HashMap  empAcWithTODateMap = new HashMap();
      empAcWithTODateMap.putAll(empTOYearStDateMap);
      HashMap empActTOBalMap = actMgr.getActivityTOBalanceMap(empIDs, singActivityList,null);
	  HashMap empTOAccruedMap = new HashMap();
	  // Accrued records as of each employee's year end, and below as of the year start.
	  empTOAccruedMap.putAll(wrm.getLastUpdatedTOAccrued(empTOYearEnDateMap,  singActivityList , null));
	  HashMap empTOAccruedForStBalMap =  wrm.getLastUpdatedTOAccrued( empTOYearStDateMap, singActivityList, null);
          
      for (Iterator empStIdIter=  empTOYearStDateMap.keySet().iterator(); empStIdIter.hasNext();) {
    	  ID empID = (ID) empStIdIter.next();
			HashMap accruedStBalMap = (HashMap) empTOAccruedForStBalMap
					.get(empID);
			// With start-of-year accrued records, the employee's hours-per-day range begins at the
			// earliest of the year start and those records' accrual dates, and stYear is lowered
			// to match; e.g. a year start at 100 with records at 80 and 120 begins the range at
			// 80.
			if (accruedStBalMap != null && !accruedStBalMap.isEmpty()) {
				// find min date for getting employee Acc to use
				Calendar minDateCal = (Calendar) empTOYearStDateMap.get(empID);
				Date minDate = new Date(minDateCal.getTime().getTime());
				Iterator accruedIter = accruedStBalMap.values().iterator();
				while (accruedIter.hasNext()) {
					EmployeeTimeOffAccrued accrued = (EmployeeTimeOffAccrued) accruedIter
							.next();
					if (minDate == null
							|| accrued.getAccruedAtDate().before(minDate)) {
						minDate = accrued.getAccruedAtDate();
					}
				}
				minDateCal = Calendar.getInstance();
				minDateCal.setTime(minDate);
				empAcWithTODateMap.put(empID, minDateCal);
				if (stYear == 0 || stYear > minDateCal.get(Calendar.YEAR)) {
					stYear = minDateCal.get(Calendar.YEAR);
				}
			}
			HashMap empData = (HashMap)dataForAllEmps.get(empID);
			HashMap actTOBalMap = (HashMap) empActTOBalMap
					.get(empID);
			// Missing maps are replaced by empty ones, so the summary code can read them without
			// null checks.
			if (actTOBalMap == null) {
				actTOBalMap = new HashMap();
			}
			empData.put("actTOBalMap", actTOBalMap);
			HashMap tOAccruedMap = (HashMap) empTOAccruedMap
					.get(empID);
			if (tOAccruedMap == null) {
				tOAccruedMap = new HashMap();
			}
			empData.put("tOAccruedMap", tOAccruedMap);
			HashMap tOAccruedStBalMap = (HashMap) empTOAccruedForStBalMap
					.get(empID);
			if (tOAccruedStBalMap == null) {
				tOAccruedStBalMap = new HashMap();
			}
			 empData.put("tOAccruedStBalMap", tOAccruedStBalMap);

		}
      
		long timeAfterGetSTBal = System.currentTimeMillis();
		statistic.add("m_timeForGetSTBal", timeAfterGetSTBal-timeAfterGetTOYearRange);
      // Yearly allotment rows are loaded from two years before the earliest start year up to the
      // latest end year.
      HashMap empToYearlyAllotmentMap =
      wrm.getEmployeeTimeOffYearlyMap(empIDs, singActivityList, null, (stYear -2), enYear);

		long timeAfterYrlyAllotMap = System.currentTimeMillis();
		statistic.add("m_timeForYrlyAllotMap", timeAfterYrlyAllotMap-timeAfterGetSTBal);



	  // Hours per day are loaded for each employee from the adjusted start to the year end, and
	  // limited to the single activity when one was given.
	  Map<ID,List<TOHoursPerDay>>  empHrsPerDayMap = this.getTOHoursPerDayManager().
	              getHoursPerDayForRange(empAcWithTODateMap, empTOYearEnDateMap,
	             activityID != null ? singActivityList : null);
	  for (Iterator empIdIter = empIDs.iterator(); empIdIter.hasNext();) {
            ID empID = (ID) empIdIter.next();
            HashMap empData = (HashMap)dataForAllEmps.get(empID);
            List<TOHoursPerDay> hrsPerDayCol = empHrsPerDayMap.get(empID);
            if (hrsPerDayCol == null) {
                hrsPerDayCol = new ArrayList<TOHoursPerDay>();
            }
            empData.put("hrsPerDayCol", hrsPerDayCol);
            HashMap yearlyAllotmentMap =(HashMap) empToYearlyAllotmentMap.get(empID);
            if (yearlyAllotmentMap == null) {
            	yearlyAllotmentMap = new HashMap();
            }
            empData.put("yearlyAllotmentMap", yearlyAllotmentMap);
          }
		long timeAfterHrsPerDay = System.currentTimeMillis();
		statistic.add("m_timeForHrsPerDay", timeAfterHrsPerDay-timeAfterYrlyAllotMap);

	  return dataForAllEmps;
  }


/**
 * Maps each organization id to its time-off activities keyed by activity id, with one activity
 * manager query per organization.
 */
public HashMap getOrgActivitiesMap(Collection orgIDs, boolean requestableOnly, boolean withAllotmentOnly) throws Exception{
    HashMap orgActMap = new HashMap();
    for(Iterator iterator = orgIDs.iterator();iterator.hasNext();){
        ID orgId = (ID)iterator.next();
        orgActMap.put(orgId, ValueObjectUtil.getIDObjectMap(getTimeOffActs(orgId, requestableOnly, withAllotmentOnly)));
    }
    return orgActMap;
}
  
/**
 * Maps each organization id to its time-off categories with allotment, keyed by category id.
 */
public HashMap getOrgActivityCategoryMap(Collection orgIDs) throws Exception{
    HashMap orgActCatMap = new HashMap();
    for(Iterator iterator = orgIDs.iterator();iterator.hasNext();){
        ID orgId = (ID)iterator.next();
        orgActCatMap.put(orgId, getActivityCategoryWithAlloc(orgId));
    }
    return orgActCatMap;
}
/**
 * Every given id gets an entry in the result. A null manager is replaced by the factory's one.
 */
public HashMap getEmpOrgIDs(WorkResourceManager wrm, Collection empIDs) throws Exception{
	HashMap empOrgMap =  new HashMap();
	if(wrm == null)
		wrm = BbmManagerFactory.getWorkResourceManager();
	Map wrOrgMap = wrm.getValidWorkResourceAssignments(empIDs, new LocalDate(new Date()), new LocalDate(new Date()), false);
	for(Iterator iterator= empIDs.iterator();iterator.hasNext();){
		ID empId = (ID)iterator.next();
		ID orgId = null;
	    Collection wrOrg =  (Collection) wrOrgMap.get(empId);
	    // Only the first of an employee's valid assignments for today is used.
	    if (wrOrg != null && !wrOrg.isEmpty()) {
			WorkResourceAssignment wra = (WorkResourceAssignment) wrOrg.iterator().next();
			orgId = wra.getOrganizationID();
		}
		// Employees without an assignment are mapped to the root organization.
		if(orgId == null){
			orgId = Organization.ROOT_ORG_ID_OBJ;
		}
		empOrgMap.put (empId, orgId);
	}
    return empOrgMap;
}
  /**
   * For the given employee, adds the pending, used and scheduled hours
   * of the employee's time off hours per day, within the employee's
   * time off year, to the matching activity summaries, and then sums
   * up the activity category summaries and totals.
   *
   * @param empData the prefetched data of the employee
   * @param actIDToTOActSummMap the summaries keyed by activity/category
   */
  private void fillPendingAndScheduledHoursForSummary(HashMap empData, Map actIDToTOActSummMap ) throws Exception {

    TOHoursPerDay hoursPerDay;
    Calendar empTOYearStCal =   (Calendar)empData.get("empTOYearStCal");
    Calendar empTOYearEnCal =   (Calendar)empData.get("empTOYearEnCal");
	Employee emp = (Employee)empData.get("Employee");
	Organization org = (Organization)empData.get("Organization");
	Collection hrsPerDayCol = (Collection)empData.get("hrsPerDayCol");
	Calendar nowCal = Calendar.getInstance(org.getTimeZone());
    Date nowOrgStartDate;
    if(hrsPerDayCol != null){
      for(Iterator it = hrsPerDayCol.iterator(); it.hasNext(); ){
        hoursPerDay = (TOHoursPerDay)it.next();
        DailyHoursBuckets dailyBuckets = null;
		// skip this instance if not in the year range we are currently using
        if(!( hoursPerDay.getStartTime().before(empTOYearEnCal.getTime()) && hoursPerDay.getEndTime().after(empTOYearStCal.getTime()))){
        	continue;
        }
        // if not fully in year, only count the part inside the year
        float duration = 0.0f;
        boolean isToEvtStartBeforeStart = hoursPerDay.getStartTime().before(empTOYearStCal.getTime());
        boolean isToEvtEndAfterEnd = hoursPerDay.getEndTime().after(empTOYearEnCal.getTime());
        // An event fully inside the year counts all its minutes, e.g. 480 minutes give 8.0 hours.
        // A crossing event counts only the daily bucket hours between the bounds clipped to the
        // year, and a failure there counts 0.
        if(!(isToEvtStartBeforeStart || isToEvtEndAfterEnd))
        {
        	duration += hoursPerDay.getTotalMinutes()/ 60.0f;
        }
        else
        {
        	try
        	{
        	  dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null,
        			// clip the event range to the time off year
        			hoursPerDay,
        			(isToEvtStartBeforeStart ? empTOYearStCal.getTime() : hoursPerDay.getStartTime()),
        			(isToEvtEndAfterEnd ? empTOYearEnCal.getTime() : hoursPerDay.getEndTime())
        	                                                                   );
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	duration += (dailyBuckets == null) ? 0.0f : dailyBuckets.getTotalHours();
        }
          
        // Activity summaries, including those inside an allotment category, are looked up under
        // the activity key with a null category.
        ID timeOffEvtActID =  hoursPerDay.getActivityID();
        TimeOffActivitySummary summary =
			(TimeOffActivitySummary)actIDToTOActSummMap.get(
          			Activity.getActivity_ActCategoryComb(timeOffEvtActID, null));
        // Each event's hours go to one bucket: pending when it belongs to a choice whose expiry is
        // after now; else used when it ended at or before now; else scheduled when it starts at or
        // after now; otherwise it spans now and is split.
        if(summary != null && summary.getActivityID() != null){
          if(hoursPerDay.getTOChoiceID() != null && hoursPerDay.getExpiryDate().after(nowCal.getTime())){
        	  summary.addToPending(duration);
          }else if(!hoursPerDay.getEndTime().after(nowCal.getTime())){
        	  summary.addToUsed(duration);
          }else if(!hoursPerDay.getStartTime().before(nowCal.getTime())){
        	  summary.addToScheduled(duration);
          }else{// the time-off event starts before now and ends after now,
            // split it into a used and a scheduled part.
        	  dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null,
                  hoursPerDay,
                  hoursPerDay.getStartTime(),
                  nowCal.getTime());
        	  // Split case: hours from the event start to now are used. Scheduled hours count only
        	  // from the start of the next organization day, so an event from day one to day three
        	  // with now at noon of day one counts the morning as used, days two and three as
        	  // scheduled, and the afternoon in neither.
        	  summary.addToUsed(dailyBuckets.getTotalHours());
        	  org = TOHoursPerDayUtil.getOrganization(hoursPerDay);
              nowOrgStartDate = TOCalcUtil.getDateForOrgDayStart(org.getTimeZone(),
                                 org.getDayBoundaryOffset(),  nowCal.getTime());
              Date nextOrgStartDate =
                TOCalcUtil.getDateForwardOneDay(nowOrgStartDate, org.getTimeZone());
              if(nextOrgStartDate.before(hoursPerDay.getEndTime())){
            	  dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null,
                  hoursPerDay,
                  nextOrgStartDate,
                  hoursPerDay.getEndTime());
                summary.addToScheduled(dailyBuckets.getTotalHours());
              }
          }
        }
      }
    }

    // Second pass. A summary without an activity id is a category summary: its used, scheduled and
    // pending become the sums over the activity summaries of that category, and its total is used
    // plus scheduled plus its own remaining. E.g. used 4 and 6, scheduled 2 and 0, remaining 5
    // give a total of 17. Summaries without a category get the same total formula, and activity
    // summaries inside a category keep theirs.
    for(Iterator iterator = actIDToTOActSummMap.values().iterator(); iterator.hasNext();){
      TimeOffActivitySummary summary = (TimeOffActivitySummary)iterator.next();
      if(summary.getActivityID() == null){
        float usedHrs = 0.0f;
        float schedHrs = 0.0f;
        float  pendHrs = 0.0f;
        for(Iterator iterator1 = actIDToTOActSummMap.values().iterator(); iterator1.hasNext();){
          TimeOffActivitySummary activitySummary = (TimeOffActivitySummary)iterator1.next();
          if(activitySummary.getActivityCategory() != null && 
        	activitySummary.getActivityCategory().getID().equals(summary.getActivityCategory().getID())){
            usedHrs += activitySummary.getUsed();
            schedHrs += activitySummary.getScheduled();
            pendHrs += activitySummary.getPending();
          }
        }
        summary.setPending(pendHrs);
        summary.setScheduled(schedHrs);
        summary.setUsed(usedHrs);
        summary.setTotal(usedHrs+schedHrs+summary.getRemaining());
      }
      if(summary.getActivityCategory() == null){
        summary.setTotal(summary.getUsed() + summary.getScheduled() + summary.getRemaining());
      }
    }
  }
  
  /**
   * Returns the time off activity summaries for one employee.
   */
  public TimeOffActivitySummary[] getTOActivitySummaryData(ID empID, int year, ID activityID,
      boolean requestableOnly, boolean withAllotmentOnly) throws BbmFinderException {
    // Single-employee form with a null date, so the time off year is built from the year number;
    // it returns null when the map is empty, e.g. after an exception in the bulk form.
    TimeOffActivitySummary[] summary = null;
    HashMap summaryMap = getTOActivitySummaryData(Collections.singleton(empID), year, activityID, null,
        requestableOnly, withAllotmentOnly);
    if (!summaryMap.isEmpty()) {
      summary = (TimeOffActivitySummary[]) summaryMap.values().iterator().next();
    }
    return summary;
  }

  /**
   * Returns the scheduled or taken time off events of the employee
   * in the given range as {@link TimeOffEventSummary} objects.
   */
  public Collection getTOActivities(ID empID, Date start, Date end) throws BbmFinderException {
    // Returns one summary per hours-per-day entry for the time-off activities of the employee's
    // current organization (not only the requestable or allotment ones) between start and end.
    // Hours are total minutes divided by 60, and names are looked up in bulk.
    final String _method_ = "getTOActivities";
    methodStart(_method_, empID, start, end);
    TORequestDAO toDAO = null;
    ArrayList toActivities = new ArrayList();
    final String setterID = CLASS_NAME + '.' + _method_;
    try {
      ID orgID = TOCalcUtil.getCurrentOrgIDForEmployeeID(empID);
      TOHoursPerDayManager hoursPerDayManager = getTOHoursPerDayManager();
      ArrayList empIds = new ArrayList(1);
      empIds.add(empID);
      Collection orgActivities = getTimeOffActs(orgID, false, false);
      ArrayList activityIds = new ArrayList();
      for (Iterator it = orgActivities.iterator(); it.hasNext();) {
        Activity activity = (Activity) it.next();
        activityIds.add(activity.getID());
      }
      Collection scheduleOrTakenTimeOffEvents = hoursPerDayManager.getHoursPerDayForCalendar(empIds, start, end,
          activityIds, true);
      if (scheduleOrTakenTimeOffEvents != null) {
        HashMap actNameMap = getActivityNameMap(scheduleOrTakenTimeOffEvents);
        for (Iterator it = scheduleOrTakenTimeOffEvents.iterator(); it.hasNext();) {
          TOHoursPerDay hoursPerDay = (TOHoursPerDay) it.next();
          float duration = hoursPerDay.getTotalMinutes() / 60.0f;
          toActivities.add(new TimeOffEventSummary(hoursPerDay.getStartTime(), hoursPerDay.getEndTime(),
              (String) actNameMap.get(hoursPerDay.getActivityID()), duration));
        }
      }
      return toActivities;
    } catch (BbmFinderException e) {
      handleException(e);
      // Finder exceptions are rethrown unchanged; any other exception is wrapped.
      throw e;
    } catch (Exception e) {
      handleException(e);
      throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
    } finally {
      if (toDAO != null) {
        toDAO.cleanUp();
      }
      methodFinish();
    }
  }

  /**
   * Returns the activity names keyed by activity id for the given events.
   */
  private HashMap getActivityNameMap(Collection scheduleOrTakenTimeOffEvents) throws Exception {
    // Collects distinct activity ids with a list-based contains check, then loads the names in one
    // findActivities call; an id that returns no activity has no name entry, so the caller gets
    // null for it.
    ArrayList actList = new ArrayList();
    for (Iterator it = scheduleOrTakenTimeOffEvents.iterator(); it.hasNext();) {
      TOHoursPerDay timeoffEvt = (TOHoursPerDay) it.next();
      if (!actList.contains(timeoffEvt.getActivityID())) {
        actList.add(timeoffEvt.getActivityID());
      }
    }
    Collection activityColl = WfmManagerFactory.getActivityManager().findActivities(actList);
    HashMap activityNameMap = new HashMap(activityColl.size());
    for (Iterator actIt = activityColl.iterator(); actIt.hasNext();) {
      Activity act = (Activity) actIt.next();
      activityNameMap.put(act.getID(), act.getName());
    }
    return activityNameMap;
  }

  /**
   * Creates a summary for every activity (and for every activity category
   * with allotment) and fills the remaining and carry over hours.
   */
  private void setTOActSummWithColorAndYearlyAlloc(ID empID, Date stDate, Date asOfDate,
      Collection orgActivities, Map actIDToTOActSummMap, HashMap actCatMap, HashMap empDataMap)
      throws Exception {
    // nextDate, one second after the year start, is the as-of date for the carry-over accrual.
    Date now = new Date();
    Date adjustedStartDate = null;
    Calendar cal = Calendar.getInstance();
    cal.setTime(stDate);
    cal.add(Calendar.SECOND, 1);
    Date nextDate = cal.getTime();
    boolean calculateAccrued = true;
    // Only for a year that has already ended: accrual starts at the later of the employee's start
    // time and the year start, carry-over is dropped for employees starting inside the year, and
    // accrual is skipped for employees starting after the year end. For a current or future year
    // adjustedStartDate stays null and accrual always runs.
    if (asOfDate.before(now)) {
      Employee emp = (Employee) empDataMap.get("Employee");
      adjustedStartDate = emp.getStartTime().after(stDate) ? emp.getStartTime() : stDate;
      if (emp.getStartTime().after(stDate)) {
        // no carry over for employees starting within the year
        nextDate = null;
      }
      calculateAccrued = !emp.getStartTime().after(asOfDate);
    }
    EmployeeTimeOffAccrued accruedTO = null;
    HashMap tOAccruedMap = (HashMap) empDataMap.get("tOAccruedMap");
    HashMap tOAccruedStBalMap = (HashMap) empDataMap.get("tOAccruedStBalMap");
    for (Iterator it = orgActivities.iterator(); it.hasNext();) {
      Activity orgAct = (Activity) it.next();
      TimeOffActivitySummary summary = new TimeOffActivitySummary();
      ActivityCategory aCat = actCatMap != null ? (ActivityCategory) actCatMap.get(orgAct.getActivityCategoryId())
          : null;
      // When the activity's category holds the allotment, one category summary is created the
      // first time that category is met, with remaining from accrual to asOfDate and carry-over
      // from the start-of-year accrual. Each activity of the category still gets its own summary,
      // stored under its activity key with a null category, without remaining or carry-over.
      if (aCat != null && aCat.isTOAllotment()) {
        // the allotment is held by the category
        summary = new TimeOffActivitySummary(null, aCat, aCat.getName(), null);
        if (!actIDToTOActSummMap.containsKey(summary.getActivity_ActCategoryComb())) {
          TOAccrual accrual = null;
          accruedTO = null;
          if (calculateAccrued) {
            if (tOAccruedMap != null && !tOAccruedMap.isEmpty()) {
              accruedTO = (EmployeeTimeOffAccrued) tOAccruedMap.get(summary.getActivity_ActCategoryComb());
            }
            accrual = calculateAccruedTO(empID, null, aCat.getID(), adjustedStartDate, asOfDate, accruedTO,
                empDataMap);
          } else {
            m_cat.debug("Skipping this ActivityCategory:" + aCat.getID() + " ; " + adjustedStartDate + " ; "
                + asOfDate);
          }
          summary.setRemaining(accrual != null ? (float) accrual.getEstimatedAccrHrs() : 0.0f);
          summary.setEmployeeTimeOffAccrued(accrual != null ? accrual.getAccruedTO() : null);
          accrual = null;
          accruedTO = null;
          if (nextDate != null) {
            if (tOAccruedStBalMap != null) {
              accruedTO = (EmployeeTimeOffAccrued) tOAccruedStBalMap.get(summary.getActivity_ActCategoryComb());
            }
            accrual = TOAccrualCalculator.getTOAccrdForGivenDtWthOverlapTOAtStofYr(empID, null,
                aCat.getID(), stDate, nextDate, accruedTO, empDataMap);
          }
          summary.setCarryOver(accrual != null ? (float) accrual.getEstimatedAccrHrs() : 0.0f);
          actIDToTOActSummMap.put(summary.getActivity_ActCategoryComb(), summary);
        }
        summary = new TimeOffActivitySummary(orgAct.getID(), aCat, orgAct.getName(), orgAct.getColor());
        actIDToTOActSummMap.put(Activity.getActivity_ActCategoryComb(orgAct.getID(), null), summary);
        continue;
      }
      // Other activities get a summary under their own combination key.
      summary = new TimeOffActivitySummary(orgAct.getID(), null, orgAct.getName(), orgAct.getColor());
      // Remaining and carry-over are computed only for activities with their own allotment; for
      // the rest they are left unset here.
      if (orgAct.isTimeoffWithAllotment()) {
        TOAccrual accrual = null;
        accruedTO = null;
        if (calculateAccrued) {
          if (tOAccruedMap != null) {
            accruedTO = (EmployeeTimeOffAccrued) tOAccruedMap.get(summary.getActivity_ActCategoryComb());
          }
          accrual = calculateAccruedTO(empID, orgAct.getID(), null, adjustedStartDate, asOfDate, accruedTO,
              empDataMap);
        } else {
          m_cat.debug("Skipping this activityID" + orgAct.getID() + " ; " + adjustedStartDate + " ; "
              + asOfDate);
        }
        summary.setRemaining(accrual != null ? (float) accrual.getEstimatedAccrHrs() : 0.0f);
        summary.setEmployeeTimeOffAccrued(accrual != null ? accrual.getAccruedTO() : null);
        accrual = null;
        accruedTO = null;
        if (nextDate != null) {
          if (tOAccruedStBalMap != null) {
            accruedTO = (EmployeeTimeOffAccrued) tOAccruedStBalMap.get(summary.getActivity_ActCategoryComb());
          }
          accrual = TOAccrualCalculator.getTOAccrdForGivenDtWthOverlapTOAtStofYr(empID, orgAct.getID(), null,
              stDate, nextDate, accruedTO, empDataMap);
        }
        summary.setCarryOver(accrual != null ? (float) accrual.getEstimatedAccrHrs() : 0.0f);
      }
      actIDToTOActSummMap.put(summary.getActivity_ActCategoryComb(), summary);
    }
  }

  /**
   * Always limited to time-off activities; the two flags narrow the result further to allotment
   * and requestable activities.
   */
  private Collection getTimeOffActs(ID orgID, boolean requestableOnly, boolean withAllotmentOnly)
      throws BbmEJBCreateException, BbmFinderException, RemoteException {
    ActivityFilter activityFilter = new ActivityFilter();
    activityFilter.setTimeoff(true);
    if (withAllotmentOnly) {
      activityFilter.setTimeoffWithAllotment(true);
    }
    if (requestableOnly) {
      activityFilter.setRequestable(true);
    }
    ActivityManager activityMgr = WfmManagerFactory.getActivityManager();
    return activityMgr.findOrganizationActivities(orgID, activityFilter);
  }

  /**
   * Time-off categories with allotment for one organization, keyed by category id.
   */
  private HashMap getActivityCategoryWithAlloc(ID orgID)
      throws BbmEJBCreateException, BbmFinderException, RemoteException {
    ActivityManager activityMgr = WfmManagerFactory.getActivityManager();
    ActivityCategoryFilter filter = new ActivityCategoryFilter();
    filter.setTimeoffWithAllotment(true);
    ArrayList list = new ArrayList();
    list.add(orgID);
    return ValueObjectUtil.getIDObjectMap(activityMgr.findOrganizationActivityCategories(list, filter, true));
  }


  public TOCalendarDayData[] getTOCalendarDetailData(ID empID,
		  Date startDate, Date endDate, boolean isTOPoolView,
		  Organization currentEmpOrg, ID TOPoolID, ID activityID) throws BbmFinderException {

	  return TOCalendarUtil.getTOCalendarForEmp(empID,
			  startDate, endDate, isTOPoolView, currentEmpOrg, TOPoolID, activityID);
  }
  
  public TOIntervalCalendar getTOIntervalCalendarForEmp(ID empID,
		  Date startDate, Date endDate, TimeZone timeZone,boolean isTOPoolView, ID timeoffPoolID, ID activityID) throws BbmFinderException {
	  return TOIntervalCalendarUtil.getTOIntervalCalendarForEmp(empID, startDate, endDate, timeZone,isTOPoolView, timeoffPoolID, activityID);
  }
  

  public TOCalendarDayData[] getTOCalendarDetailDataForManager(
      ID mgrEmpID, ID orgID, ID pTOPoolID, Date startDate, Date endDate)
  throws BbmFinderException {
    try {
      // With a pool id the employee ids are null, and TOCalendarUtil gets the pool id instead.
      Collection empIds = getTOCalendarEmpIdsInOrgForMgr(orgID, pTOPoolID, startDate, endDate);

      return TOCalendarUtil.getTOCalendarForManager(
          orgID, pTOPoolID, empIds, startDate, endDate);

    } catch (Exception e) {
      throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
    }
  }

  /**
   * Returns null when a pool id is given; otherwise the organization's employees, looked up from a
   * year before the start date.
   */
  private Collection getTOCalendarEmpIdsInOrgForMgr(ID orgID, ID pTOPoolID, Date startDate, Date endDate)throws Exception{
  	Collection empIds = null;
    if (pTOPoolID == null) {
    	Date empStartDate = TOCalendarUtil.getBackAyearforDate(startDate);
      Pair pair = getEmpIdsInOrgForMgr(null, orgID,  true,  empStartDate, endDate);
      empIds = (Collection)pair.getFirst();
    }
  	return empIds;
  }
  
  /**
   * @param mgrEmpID id of the manager for employee
   * @param orgID organization id of the employees
   * @return A pair of collection: employee ids & organization ids
   * @throws Exception
   */
  
  private Pair getEmpIdsInOrgForMgr(ID mgrEmpID, ID orgID, boolean suppressPrivilege,Date startDate,Date endDate)throws Exception{
  		// Builds a compound employee filter: an organization filter for orgID, plus a manager
  		// filter when mgrEmpID is given, both combined under one parent filter. With
  		// suppressPrivilege every filter's privilege is cleared. Returns the employee ids, an
  		// empty set when there are none, paired with the organization ids including children.
  		ArrayList alParameters = new ArrayList();
      //add all org children

	    Collection colOrganizationIDs = new ArrayList();
	    colOrganizationIDs.add(orgID);
      colOrganizationIDs.addAll(
          BbmManagerFactory.getWorkResourceManager().getOrganizationsChildrenByIDs(Collections.singleton(orgID)));
	    alParameters.add(colOrganizationIDs);

	    //build employees filter
	    ArrayList filters = new ArrayList();
	    Filter f = null;
			ArrayList parms = new ArrayList(1);
			parms.add(orgID);
			f = new Filter(12, -2, parms);
			if (suppressPrivilege) {
				f.setPriviledge(null);
			}
			// For a given organization: find all employees ever enrolled
			// in the organization any time during the query time range
			if ( startDate != null && endDate != null) {
				f.setTimePeriodType(-15);
				f.setStartTime(startDate);
				f.setEndTime(endDate);
			}

			filters.add(f);
			Filter fsup = null;

			if (mgrEmpID != null) {
				ArrayList sups = new ArrayList(1);
				sups.add(mgrEmpID);
				// restrict to employees of the given manager
				fsup = new Filter(11, -2, sups);
				if (suppressPrivilege) {
					fsup.setPriviledge(null);
				}
				filters.add(fsup);
			}

			// The same period type and times are set on the parent filter as on the organization
			// filter, so both are evaluated over the query range.
			Filter cmpFltr = new Filter(0, -1, filters);
			if (suppressPrivilege) {
				cmpFltr.setPriviledge(null);
			}
			// Find all employees for the given organization any time during the
			// query date range
			if ( startDate != null && endDate != null) {
				cmpFltr.setTimePeriodType(-15);
				cmpFltr.setStartTime(startDate);
				cmpFltr.setEndTime(endDate);
			}
 
			//execute computation,
		    Collection empIds = null;
		    EmployeeFilter empFltr =  BbmManagerFactory.getEmployeeFilter();
		    // Without a logged-in user the query runs as the super user.
		    User user = RequestUtil.getLoginUser(m_sessionContext);
		    if(user == null){
		      user = new SuperUserFacade();
		    }
		    // get all employees in filter in one call
			empIds = empFltr.getEmployeeIDs(cmpFltr, user, Collections.emptyList(), false, 0, Integer.MAX_VALUE);
			if ( empIds == null || empIds.isEmpty() ) {
				m_cat.debug(">>>getEmployeesInOrganization: No users in organizations!.");
				empIds = Collections.emptySet();
			}
			return new Pair(empIds, colOrganizationIDs);
  }
  
  public TOIntervalCalendar getTOIntervalCalendarForManager(ID orgID, ID toPoolID, Date startDate,Date endDate)throws BbmFinderException {
    try {
      return TOIntervalCalendarUtil.getTOIntervalCalendarForManager(orgID, toPoolID, startDate, endDate);
    } catch (Exception e) {
      throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
    }
  }
  
  /**
   * Get list of requestable time off activities of an organization.
   *
   * @param pOrganizationId A unique identifier for an organization
   * object.
   * @return A collection of the requestable activities of the organization.
   */
  public Collection<Activity> getTimeOffTypes(ID pOrganizationId)
      throws BbmFinderException {

    // Filters on requestable only; the activity manager decides which of the organization's
    // activities match.
    final String _method_ = "getTimeOffTypes";
    methodStart(_method_, pOrganizationId);

    ActivityFilter filter = new ActivityFilter();
    filter.setRequestable(true);

    try {
      ActivityManager am = WfmManagerFactory.getActivityManager();
      return am.findOrganizationActivities(pOrganizationId, filter);
    } catch(Exception e) {
      handleException(e);
      throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
    } finally {
      methodFinish();
    }
  }
  
  public List<Activity> getTimeOffTypesExcludingVto(ID organizationId,
			int flexType) throws BbmFinderException {
		
		// Takes the requestable activities for the flex type and drops those whose properties
		// enable advanced VTO options; activities without a properties entry are kept. With no
		// activities it returns an immutable empty list without querying properties.
		Collection<Activity> activities = getTimeOffTypes(organizationId, flexType);
		Set<ID> activitiesIds = DAOUtil.valueObjectsToIdSet(activities);
		if (activitiesIds.isEmpty()) {
			return Collections.emptyList();
		}
		try {
			ActivityManager am;
			try {
				am = WfmManagerFactory.getActivityManager();
				// Properties for all activities are fetched in one call and keyed by activity id.
				Map<ID, ActivityProperties> activityProperties = DAOUtil.valueObjectsToMap(am.findPropertiesForActivities(activitiesIds));

				List<Activity> result = new ArrayList<Activity>(activities.size());

				for (Activity activity : activities) {
					ActivityProperties prop = activityProperties.get(activity.getID());
					if (prop != null && prop.isUseAdvancedVTOOptions()) {
						continue;
					}
					result.add(activity);
				}
				return result;
			} catch (Exception e) {
				handleException(e);
				throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
			}
		} finally {
			methodFinish();
		}
	}

  
  /**
   * Get list of requestable time off activities of an organization
   * for the given flex type.
   * @param pOrganizationId id of the organization
   * @param flexType the flextype being requested
   * @return A collection of the requestable activities of the organization.
   */
  public Collection<Activity> getTimeOffTypes(ID pOrganizationId, int flexType)
      throws BbmFinderException {

    final String methodName = "getTimeOffTypes";
    methodStart(methodName, pOrganizationId, flexType);

    ActivityFilter filter = new ActivityFilter();
    filter.setRequestable(true);
    
     try {
      ActivityManager am = WfmManagerFactory.getActivityManager();
      return am.findOrganizationActivities(pOrganizationId, filter, flexType);
    } catch(Exception e) {
      handleException(e);
      throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
    } finally {
      methodFinish();
    } 
  }


  /**
   * Returns list of time off activities of the organization that allow
   * employee to have allotment.
   * @param pOrganizationId the organization id
   * @return list of activites that allow employee to have allotment
   * @throws BbmFinderException
   */

  public Collection getAccruableTimeOffTypes(ID pOrganizationId) throws BbmFinderException {
    final String _method_ = "getAccruableTimeOffTypes";
    methodStart(_method_, pOrganizationId);

    ActivityFilter filter = new ActivityFilter();
    // filter on activities that can accrue time off with allotment.
    filter.setTimeoffWithAllotment(true);

    // A thread-local cache is enabled under this setter id for the lookup and disabled in finally
    // only when the enable call returned true.
    final String setterID = CLASS_NAME + '.' + _method_;
    boolean cacheEnabled = false;
    try {
      cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
      ActivityManager am = WfmManagerFactory.getActivityManager();
      return am.findOrganizationActivities(pOrganizationId, filter);
    } catch (BbmFinderException e) {
      m_cat.error(e, e);
      handleException(e);
      throw e;
    } catch (Exception e) {
      handleException(e);
      throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
    } finally {
      if (cacheEnabled) {
        ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
      }
      methodFinish();
    }
  }
  

  public TOWaitlistManager getTOWaitlistManager() throws BbmCreateException{
    return RmManagerFactory.getInstance(true).
        getTOWaitlistManager(null,null);
  }

  public void createTOWaitlistRequest(TOWaitlist pTOWaitlist) throws Exception{
	  getTOWaitlistManager().createTOWaitlistRequest(pTOWaitlist);
  }
  
  public void removeTORequestFromWaitlist(ID toReqID){
	RequestAggregateDAO reqAggDao = null;
    // Loaded at detail level 1. A waitlisted request goes back to pending through the public
    // updateRequest, and the waitlist settings are deleted in every case, also when the request
    // was not waitlisted. Failures are rethrown as an unchecked RuntimeException.
    long detailLevel = 1L;
    try{
      reqAggDao = getDAO(detailLevel);
      RequestAggregate reqAgg = reqAggDao.getRequestByID(toReqID, detailLevel);
		  if ( reqAgg.getRequestStatus().equals("waitlist") ) {
			reqAgg.setRequestStatus("pending");
			updateRequest(reqAgg, "Removed Request from Waitlist");
		  }
		  // Runs after the status update, so the request is already pending when its waitlist
		  // settings disappear.
		  deleteTOWaitlistRequestSetting(toReqID);
    } catch (Exception e){
      handleException(e);
      throw new RuntimeException(e);
    } finally {
      if (reqAggDao != null) {
        reqAggDao.cleanUp();
      }
    }
  }

  public void deleteTOWaitlistRequestSetting(ID toRequestId)
      throws BbmRemoveException {
    // Any failure is logged and rethrown as BbmRemoveException.
    try{
      getTOWaitlistManager().deleteTOWaitlistRequestSetting(toRequestId);
    }catch(Exception e){
      m_cat.error(e, e);
      handleException(e);
      throw new BbmRemoveException(e);
    }


  }

  public void addRequestTOWaitlist(ID userID, TORequest request, String comment, Date expiryDate, boolean isManager) throws RmException,
  		RmHardValidationException, RemoteException{
    String _method_ = "waitlistRequest";
    methodStart(_method_, userID, request, comment, expiryDate);

    // Attaches waitlist info, creating it with the given user and the current time if missing, and
    // sets its expiry, defaulting to the request's expiration date. The security manager then
    // decides between the manual waitlist path and the normal update path.
    try{
      TOWaitlist waitlist = request.getWaitlistInfo();
	    if(waitlist == null){	
	      waitlist = new TOWaitlist();
	      waitlist.setTOWaitlistCreatorID(userID);
	      waitlist.setTOWaitlistCreationDate(new Date());
	    }
			if(expiryDate == null){
				expiryDate = request.getExpirationDate();
			}
		  waitlist.setTOWaitlistExpiryDate(expiryDate);
		  request.setWaitlistInfo(waitlist);
      String oldStatus = request.getRequestStatus();
      User user = getUserManager().getUserByID(userID);
      RmTimeOffSecurityManager securityMgr = new RmTimeOffSecurityManager();
      if (securityMgr.isAllowedAction(user, request, RequestAction.MANUALLYADDTOWAITLIST, null)) {
        // Eligibility is tested before the workflow changes the status, so manuallyAdded is true
        // only for a denied request that the rules would not waitlist on their own.
        waitlist.setManuallyAdded(!isRequestEligibleForWaitlist(request) && "denied".equals(oldStatus));
        comment = RequestUtil.getLocalizedMsgInAppDefLocale("MANUALLY_WAITLISTED") + " " + comment;
        _waitlistRequestWorkFlow(request, request.getFirstTOChoice().getID(), comment, true, true);
      }
      else {
        // Users not allowed to add manually must pass the ADDTOWAITLIST check; a denied request is
        // reopened as pending and saved through the time-off manager obtained from the factory.
        securityMgr.assertAllowedAction(user, request, RequestAction.ADDTOWAITLIST, null);
        if ("denied".equals(request.getRequestStatus())) {
          request.setRequestStatus("pending");
        }
        RmManagerFactory.getInstance().getTimeOffRequestManager().updateRequest(request, comment);
      }
      
    } catch (RmHardValidationException e){
      handleException(Level.DEBUG, e);
      throw e;
    } catch (Exception e) {
      handleException(e);
      throw RequestUtil.createRmExceptionWrapper(e, m_cat);
    } finally {
      methodFinish();
    }
  }
  
  /**
   * Applies the given filter and sort criteria to the given request ids
   * of waitlisted requests.
   */
  public Pair applyFilterAndSortCriteriaForReqIDs(ID mgrEmpID, List reqIDsSorted,
      RequestFilter reqFilter,
      int sortColumn, int sortDirection, boolean inclExpired, long detailLevel, boolean runSoftValids, boolean runNetStaffingSoftVal)
  throws RmException, RmHardValidationException{
    // A sortDirection of 1 means descending; any other value means ascending.
    String sortDirStr = (sortDirection==1)?" DESC ":" ASC "; 
    final String _method_ = "applyFilterAndSortCriteriaForRequests";
    methodStart(_method_, reqIDsSorted,  reqFilter, new Integer(sortColumn), sortDirStr);

    Pair returnPair = new Pair(reqIDsSorted,null);
    try {
      // Only waitlist searches are reordered; for any other status the ids come back unchanged
      // with no requests.
      if("waitlist".equals(reqFilter.getValueForKey("status"))){
        if(reqFilter.isKeySet("topool")){
          ID pTOPoolID = (ID)reqFilter.getValueForKey("topool");
          returnPair = getTOWaitlistManager().sortAndSetPriortyOrderForWaitlists(reqIDsSorted, pTOPoolID, sortColumn, sortDirStr, detailLevel, runSoftValids);
        }
        if(Request.getMethodForSortOrderColumn(sortColumn) != null){
        	Pair[] sortSeqPairArray = new Pair[1];
    		sortSeqPairArray[0] = new Pair (sortColumn+"", sortDirStr);
    		List sbReqsList = (List)returnPair.getSecond();
    		
			// Retrieve the requests if they were not already retrieved
			// while setting the priority order.
			if(sbReqsList == null || sbReqsList.isEmpty()){
				 // Requests not already loaded while setting priorities are loaded here with
				 // 0x4410002 OR-ed into the detail level; it contains bit 0x400000, so
				 // getRequestPostProcess fills their choice lengths.
				 detailLevel = detailLevel | 0x4410002L;
				 System.out.println( "===TORequestmanager, VALIDATE REQUEST RunRequest by ID in applyFilterAndSortCriteriaForReqIDs" );
				 
	           final Collection sbReqs = this.getRequestsById(reqIDsSorted, inclExpired, runSoftValids, runNetStaffingSoftVal, detailLevel);
	           sbReqsList = RequestUtil.getListFromCollection(sbReqs);
        	
			}
    		// After sorting with the waitlist comparator, the pair holds the ids in the new order
    		// together with the sorted requests.
    		if( sbReqsList.size() > 1){
    			Collections.sort(sbReqsList, new TORequestUtil.TOWailistComparator(sortSeqPairArray));
    		}
    		if(sbReqsList != null && !sbReqsList.isEmpty()){
		        returnPair = new Pair(RequestUtil.getListOfIDsFromVOBases(sbReqsList), sbReqsList);
    		}
        }
      }
    }catch (Exception e) {
      handleException(e);
      throw RequestUtil.createRmExceptionWrapper(e, m_cat);
    } finally {
      methodFinish();
    }
    return returnPair;
  }

  /**
   * Waitlist an individual object
   * @param reqAgg
   * @param comment
   */
  protected boolean _waitlistRequest(RequestAggregate reqAgg, ID toChoiceID, String comment,
		  boolean suppressPrivilegeChecking, boolean loadedFromDB)
	  throws Exception{
	  // Returns false and changes nothing when the request is already waitlisted.
	  boolean result = false;
	  try {
		  if ( !"waitlist".equals(reqAgg.getRequestStatus()) ) {
			  reqAgg.setRequestStatus("waitlist");
			  TORequest toRequest = (TORequest)reqAgg;
			  // With no choice given, the request's own waitlist choice is used.
			  if (toChoiceID == null) {
				  // pick the waitlist choice of the request
				  TOChoice toChoice = toRequest.getWaitlistTOChoice();
				  toChoiceID = toChoice.getID();
			  }
			  Collection col = toRequest.getRequestChoiceList();

			  // The chosen choice becomes rank 1 and waitlisted; every other choice that was rank
			  // 1 or waitlisted is reset to rank 0 and not waitlisted, so afterwards at most the
			  // chosen choice carries both marks.
			  for (Iterator iterator = col.iterator(); iterator.hasNext(); ) {
				  TOChoice choice = (TOChoice)iterator.next();
				  if ( choice.getID().equals(toChoiceID) ) {
					  choice.setRank(1);
					  choice.setIsWaitlist(true);
					  toRequest.updateChildObject(0, choice);
				  }
				  else if ( choice.getRank() == 1 || choice.isWaitlist() ) {
					  choice.setRank(0);
					  choice.setIsWaitlist(false);
					  toRequest.updateChildObject(0, choice);
				  }
			  }
			  _updateRequest(reqAgg, reqAgg.getRequestStatus(), comment,
					  null, suppressPrivilegeChecking,loadedFromDB);
			  result = true;
		  }
	  } catch (Exception e) {
		  handleException(e);
		  throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
	  }
	  return result;
  }
  
  public boolean areWaitlistPreferencesSetForRequest(RequestAggregate reqAgg) throws BbmException {
    // Non-time-off requests return false; otherwise true when a waitlist row exists for the
    // request id.
    try {
      if (!reqAgg.isTimeOffRequest()) {
        return false;
      }
      TOWaitlist toWaitlist = getTOWaitlistManager().
          getTOWaitlistByTimeOffRequestId(((TORequest) reqAgg).getID());
      return toWaitlist != null;
    } catch(Exception e) {
      handleException(e);
      throw new BbmException(e);
    }
  }

  // Third element contains validation result for auto_waitlist with TOBid validator stripped from the collection
  public boolean canRequestBeWaitlistedBasedOnValidations(int[] apprDenyResult, Collection[] apprDenyValResults) throws BbmException {
	  // Fewer than three results, a waitlist-stage result of 8 or 9, or no waitlist-stage
	  // validation results give false. A waitlist-stage result other than 7 gives true. For 7 the
	  // answer is true when the deny stage had no violations.
	  try {
		  if (apprDenyResult.length < 3) {
			  return false;
		  }

		  if (
				  // If TOBid is the reason for auto_deny, skip it.
				  apprDenyResult[ARRAY_INDEX_FOR_AUTO_WAITLIST] == 8 ||
				  apprDenyResult[ARRAY_INDEX_FOR_AUTO_WAITLIST] == 9 ||
				  // Keep this at the end, so we don't have to check for nulls all the time.
				  apprDenyValResults[ARRAY_INDEX_FOR_AUTO_WAITLIST] == null ||
				  apprDenyValResults[ARRAY_INDEX_FOR_AUTO_WAITLIST].isEmpty()
				  ) {
			  return false;
		  }

		  // Only a waitlist-stage result of 7 goes on to the comparison with the deny-stage
		  // validations.
		  if (apprDenyResult[ARRAY_INDEX_FOR_AUTO_WAITLIST] != 7) {
			  return true;
		  }

		  if (apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY] == null ||
		      apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY].isEmpty()) {
			  return true;
		  }


    /* The simplest way to do this is to check if the hard constraints violated during approving 
     * the request are a subset of the hard constraints violated during the waitlist stage.
     * This would cover mostly every case except when hard constraints being violated at waitList stage
     * has a different warning message, but violates the same constraint. */

		  // If the number of deny validators is more than waitlist validators, then it is impossible
		  // that waitlist validators are a subset.
		  if (apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY].size() > apprDenyValResults[ARRAY_INDEX_FOR_AUTO_WAITLIST].size()) {
			  return false;
		  }

		  // True only when every validator name that failed at the deny stage also failed at the
		  // waitlist stage; e.g. deny {A} with waitlist {A, B} gives true, deny {A, C} with
		  // waitlist {A, B} gives false.
		  HashSet denySet = new HashSet (apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY].size());
		  for (
				  Iterator iterator = apprDenyValResults[ARRAY_INDEX_FOR_AUTO_DENY].iterator();
				  iterator.hasNext(); ) {
			  ValidationResult validationResult = (ValidationResult)iterator.next();
			  denySet.add(validationResult.getValidatorName());
		  }

		  for (Iterator iterator = apprDenyValResults[ARRAY_INDEX_FOR_AUTO_WAITLIST].iterator(); iterator.hasNext(); ) {
			  ValidationResult validationResult = (ValidationResult)iterator.next();
			  denySet.remove(validationResult.getValidatorName());
		  }
		  return denySet.isEmpty();
	  } catch (Exception e) {
		  handleException(e);
		  throw new BbmException(e);
	  }
  }
  
  public boolean ignoreAmbiguousAutoProcessResults(RequestAggregate reqAgg) {
    return false;    
  }
  
  public boolean isRequestEligibleForWaitlist(RequestAggregate reqAgg) throws BbmFinderException{
      final String _method_ = "isRequestEligibleForWaitlist";
      methodStart(_method_, reqAgg);
      // Only requests flagged eligible with waitlisting enabled are checked. Choices are tried in
      // order, matched by position with the employee and time-range pairs, with the auto-process
      // rules run for each range and the choice set for validation. A waitlist decision records
      // the choice and returns true, a pending decision stops with false, and any other decision
      // tries the next choice.
      boolean checkForWaitlist = true;
  try{
      if(reqAgg != null && 
          reqAgg.isElgibleForWaitlist() &&
            TORequestUtil.isTOWaitlistEnabled(reqAgg)){
        Pair pair = ((TORequest)reqAgg).getAllEmpIDTimeRangePairs();
        Collection empIDTimeRangePairs = (Collection)pair.getFirst();
        ArrayList toChoiceList = (ArrayList)pair.getSecond();
        int counter = 0;
        for(Iterator iter = empIDTimeRangePairs.iterator(); iter.hasNext();){
          Collection[] apprDenyValResults = new Collection[3];
          Map ruleNameToValResultsMap = new HashMap(19);
          Pair empIDTimeRangePair = (Pair)iter.next();
          ID empID = (ID)empIDTimeRangePair.getFirst();
          TimeRange timeRange = (TimeRange) empIDTimeRangePair.getSecond();
          TOChoice toChoice = (TOChoice)toChoiceList.get(counter);
          ((TORequest)reqAgg).setTOChoiceForValidation(toChoice);
          // A new results array and rule map are made for each choice, so results of earlier
          // choices don't carry over.
          int[] apprDenyResult =
            runAutoProcessForTimeRange(empID, timeRange, true, true, apprDenyValResults, reqAgg, ruleNameToValResultsMap);
          String requestStatus = getDecisionBasedOnAutProcessRuleEngineResult(reqAgg, apprDenyResult, apprDenyValResults, checkForWaitlist);
          ((TORequest)reqAgg).clearTOChoiceForValidation();
          // The validation choice is cleared before the decision is acted on, so no choice is left
          // set for validation whichever way the loop exits.
          if (requestStatus.equals("waitlist")) {
            ((TORequest)reqAgg).setTOChoiceEligibleForWaitlist(toChoice);
            return true;
          } else if (requestStatus.equals("pending")) {
            break;
          }
          counter++;
        }
      }
      return false;
    }catch(Exception e){
      throw new BbmFinderException(e);
    }finally{
      methodFinish();
    }
  }

  //   WITHDRAW PART STARTS HERE  ////////////////////////////////////////////
  public TOWithdrawManager getTOWithdrawManager() throws BbmCreateException{
    return RmManagerFactory.getInstance(true).
       getTOWithdrawManager(null,null);
 }

  
	/**
	 * Accepts the withdraw of an approved request and performs all of the
	 * appropriate actions to honor this request.
	 * (a) Undoes the schedule of the approved choices
	 * (b) Sets request status to 'withdrawn'
	 *
	 */
  protected boolean _acceptWithdrawOfApprovedRequest(RequestAggregate reqAgg,  String comment,
      boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception{
    final String methodName = "_acceptWithdrawOfApprovedRequest";
    m_cat.debug(RmUtil.dumpEnterMethod(methodName,reqAgg,comment));

    // Calendar events are deleted and the range un-published first. Then the withdraw record is
    // marked withdraw-accept, the request becomes withdrawn, the withdraw record is saved, a
    // notification is sent, and the waitlist is rescanned for the freed approved choices. Hard
    // validation errors are rethrown unchanged, others are wrapped.
    try{
      User user = RequestUtil.getLoginUserBasic(m_sessionContext);
    	TORequest toRequest = (TORequest)reqAgg;
	    // delete schedule
		  _undoSchedule(reqAgg, null, null);

		  // update TO withdraw Request
		  TOWithdraw toWithdraw = toRequest.getWithdrawInfo();
		  toWithdraw.setRequestStatus("withdraw-accept");
		  toWithdraw.setLastModifiedDate(new Date());
		  if(user != null){
		    toWithdraw.setModifierID(user.getID());
		  }
		  // Passes false as the audit-trail flag, while reject, cancel and the withdraw request
		  // itself pass true.
		  setAuditTrail(reqAgg, comment, toWithdraw.getRequestStatus(), false);
		  _updateRequest(reqAgg, "withdrawn", comment, null, false, suppressPrivilegeChecking, loadedFromDB, true);
	    getTOWithdrawManager().updateTOWithdrawRequest(toWithdraw);

	    JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(
	                                 reqAgg, toWithdraw.getRequestStatus()));

	    TONotifyMessageClient.scanTOWaitlist(toRequest, toRequest.getApprovedChoices());
	    return true;
    } catch (RmHardValidationException e){
      handleException(e);
      throw e;
    } catch (Exception e) {
      handleException(e);
      throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
    } finally {
      m_cat.debug(RmUtil.dumpExitMethod(methodName));
    }
  }

	 protected boolean _rejectWithdrawOfApprovedRequest(RequestAggregate reqAgg,  
			 String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception{
		    final String methodName = "_rejectWithdrawOfApprovedRequest";
		    m_cat.debug(RmUtil.dumpEnterMethod(methodName,reqAgg,comment));
		    
  		  // The request keeps its current status; only the withdraw record becomes
  		  // withdraw-reject, and the request is saved with the new audit trail.
  		  try{
  		    User user = RequestUtil.getLoginUserBasic(m_sessionContext);
  		    TORequest toRequest = (TORequest)reqAgg;
  		    TOWithdraw toWithdraw = toRequest.getWithdrawInfo();
  		    toWithdraw.setRequestStatus("withdraw-reject");
  		    toWithdraw.setLastModifiedDate(new Date());
  		    if(user != null){
  		      toWithdraw.setModifierID(user.getID());
  		    }
  		    setAuditTrail(reqAgg, comment, toWithdraw.getRequestStatus(), true);		
  		    if(reqAgg.isFlexTimeRequest()){
          	_updateRequest(reqAgg, reqAgg.getRequestStatus(), comment,
  		    	    null, suppressPrivilegeChecking,loadedFromDB);
          }else{
          	_updateRequest(reqAgg, reqAgg.getRequestStatus(), comment,
  		    	    null, false, suppressPrivilegeChecking,loadedFromDB, hasAdvanceLicense());
          }
  		    
  		    getTOWithdrawManager().updateTOWithdrawRequest(toWithdraw);
  		    JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(
  		                                reqAgg, toWithdraw.getRequestStatus()));
  		    return true;
  		  } catch (Exception e) {
  		    handleException(e);
  		    throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
  		  } finally {
  		    m_cat.debug(RmUtil.dumpExitMethod(methodName));
  		  }
  	}
  
  public boolean isEligibleForAcceptWithdrawOfApprovedRequest(RequestAggregate reqAgg)
		throws BbmFinderException{
	  	return(reqAgg.isTimeOffRequest() && ((TORequest)reqAgg).isEligibleForAcceptWithdrawAction());
  }
    
  /*
  * Returns a pair with eligibility and if not the reason
  */
  public Pair<Boolean, String> isEligibleForRequestWithdrawOfApprovedRequest(RequestAggregate reqAgg)
		throws BbmFinderException{
	  // Starts as eligible, and only approved requests are validated. A failing validation gives
	  // (false, localized message in the organization's time zone). Exceptions are printed and
	  // leave the pair as it was when they occurred.
	  Pair<Boolean, String> pair = new Pair<Boolean, String> (new Boolean("true"), null);
	  //also need to validate time off withdraw
	  if(reqAgg.getRequestStatus().equals("approved")){
	    try {
        ValidationResult result =  TORequestUtil.validateApprovedRequestForWithdraw(reqAgg);
        if(result != null){
        	// Any result other than TIMEOFF_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB also
        	// marks the request invalid.
        	if (!result.getMessageResource().equals("TIMEOFF_WITHDRAW_UNDERLYING_EVENT_NOT_EXIST_IN_UNPUB")){
	        	markRequestAsInvalid(reqAgg, result, null);	            
		     }
	        String hardValLocalizedMsg = result.getLocalizedMessage(RequestUtil.getLocalizerForAppDefLocale(),
              reqAgg.getValidationCache().getTimeZoneForOrg());
        	pair = new Pair<Boolean, String> (new Boolean("false"), hardValLocalizedMsg);
        }
        
      } catch (Exception e) {
        e.printStackTrace();
      }
	  }
	  return pair;
  }

  public boolean isEligibleForRejectWithdrawOfApprovedRequest(RequestAggregate reqAgg)
		throws BbmFinderException{
	  	return(reqAgg.isTimeOffRequest() && ((TORequest)reqAgg).isEligibleForRejectWithdrawAction());
  }


  	 
  /**
   * Creates a withdraw request for an approved time-off request.
   * @param reqAgg
   * @param comment
   * @return
   */    
  public boolean requestWithdrawOfApprovedRequest(RequestAggregate reqAgg,  String comment)
		throws BbmUpdateException, RmHardValidationException{
	    final String methodName = "requestWithdrawOfApprovedRequest";
	    m_cat.debug(RmUtil.dumpEnterMethod(methodName,reqAgg,comment));

		// Creates a withdraw record in withdraw-request state for the logged-in user. The request
		// is saved under its current status and reloaded before the notification is sent.
		try{
			TORequest request = (TORequest)reqAgg;
			TOWithdraw withdraw = new TOWithdraw();
		    withdraw.setTORequestID(request.getID());
		    withdraw.setRequestStatus("withdraw-request");
		    User user = RequestUtil.getLoginUserBasic(m_sessionContext);
		    withdraw.setCreatorID(user.getID());
		    withdraw.setCreationDate((new Date()));
		    request.setWithdrawInfo(withdraw);
		    setAuditTrail(reqAgg, comment, withdraw.getRequestStatus(), true);
		    if(reqAgg.isFlexTimeRequest()){
        	_updateRequest(reqAgg, reqAgg.getRequestStatus(), comment,
  		    	    null, false,false, false, false);
        }else{
        	_updateRequest(reqAgg, reqAgg.getRequestStatus(), comment,
  		    	    null, false,false, false, hasAdvanceLicense());
        }
		    //update requestAgg, otherwise the new trail is not there
		    reqAgg = getRequestByID(reqAgg.getID(), false, false, reqAgg.getDetailLevel());
		    JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(
		                                reqAgg, withdraw.getRequestStatus()));
		    // Auto-processing runs last, on the reloaded request that already carries the withdraw
		    // record.
		    _autoProcessWithdraw(reqAgg, "auto-process", true);
		    return true;
		} catch (RmHardValidationException e){
      handleException(Level.DEBUG, e);
      throw e;
    } catch (Exception e) {
		    handleException(e);
		    throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		} finally {
		    m_cat.debug(RmUtil.dumpExitMethod(methodName));
		}
  }
  
  protected boolean isEligibleForCancelWithdrawOfApprovedRequest(RequestAggregate reqAgg)
  	throws BbmFinderException{
	  	return(reqAgg.isTimeOffRequest() 
	  			&& ((TORequest)reqAgg).isEligibleForCancelWithdrawAction());
  }

  protected boolean _cancelWithdrawOfApprovedRequest(RequestAggregate reqAgg,  String comment,
      boolean suppressPrivilegeChecking, boolean loadedFromDB) throws Exception{
		  final String methodName = "requestWithdrawOfApprovedRequest";
		  m_cat.debug(RmUtil.dumpEnterMethod(methodName,reqAgg,comment));
	
		  // Like reject, the request keeps its status and the withdraw record becomes
		  // withdraw-cancel. The license flag is passed for every request here, flex-time ones
		  // included.
		  try{
	      User user = RequestUtil.getLoginUserBasic(m_sessionContext);
	      
	      TORequest toRequest = (TORequest)reqAgg;
	      TOWithdraw toWithdraw = toRequest.getWithdrawInfo();
	      toWithdraw.setRequestStatus("withdraw-cancel");
	      toWithdraw.setLastModifiedDate(new Date());
	      if(user != null){
	        toWithdraw.setModifierID(user.getID());
	      } 
	      setAuditTrail(reqAgg, comment, toWithdraw.getRequestStatus(), true);
	      _updateRequest(reqAgg, reqAgg.getRequestStatus(), comment,
	          null,  false, suppressPrivilegeChecking, loadedFromDB, hasAdvanceLicense());
	      getTOWithdrawManager().updateTOWithdrawRequest(toWithdraw);
	      JMSNotifyUtil.notifyOnUserAction(new RequestNotificationDetail(
	                                   reqAgg, toWithdraw.getRequestStatus()));
		    return true;
		  } catch (Exception e) {
		    handleException(e);
		    throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		  } finally {
		    m_cat.debug(RmUtil.dumpExitMethod(methodName));
		  }
  }
  
  
  public void setAuditTrail(RequestAggregate request, String comment, String status, boolean setAuditTrailState) throws Exception{
	    // Builds a status-change audit entry with action UPDATED, the current time, the comment
	    // and the user id, and sets it on the request together with the given flag.
	    User user = RequestUtil.getLoginUserBasic(m_sessionContext);
	    // without a logged-in user, fall back to the super user
	    if (user == null) {
	      user = new SuperUserFacade();
	    }
	    RequestAuditTrail raTrail = RequestDAO.createAuditTrailObject(status,
	          new Date(), comment, "UPDATED",
	          user.getID());
	    raTrail.setIsStatusChange(true);
	    request.setAuditTrail(raTrail);
	    request.setAuditTrailSet(setAuditTrailState);
  }

  /**
   * Updates the hours per day and the interval allocation of the updated request.
   */
	protected void updateRequestPostProcess(
	    RequestAggregate reqAgg,
	    RequestAggregateDAO reqAggDAO, boolean loadedFromDB, String origState)
	    throws Exception {
	    // Hours per day are refreshed with the flag true unless the request was approved before
	    // this update; the interval allocation is updated afterwards.
	    getTOHoursPerDayManager().updateTOHoursPerDayForTORequest((TORequest)reqAgg, !"approved".equals(origState));
		
		getTimeOffIntervalAllocationManager().onUpdateTORequest((TORequest)reqAgg);
	  }	 
	
	protected void createRequestPostProcess(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) throws Exception{
		// New requests always pass true, then register their interval allocation.
		getTOHoursPerDayManager().updateTOHoursPerDayForTORequest((TORequest)reqAgg, true);	
		
		getTimeOffIntervalAllocationManager().onCreateTORequest((TORequest)reqAgg);
	}

	  /**
	   * Method to delete request
	   * @param organizationId The organization ID
	   * @param isForBranch whether to delete for the whole branch
	   * @param range startdate of the TO request for whom data is to be deleted. range could be null
	   * @param subType if type to fullday delete or other
	   * @throws BbmRemoveException
	   */
  public void deleteRequestsByStartDateRange(ID organizationId, boolean isForBranch, TimeRange range, ID subType)
      throws BbmRemoveException, RmHardValidationException {
    final String _method_= "deleteRequestsByDateRange";

    methodStart(_method_, organizationId, new Boolean(isForBranch), range, subType);

    TORequestDAO toReqDao = null;
    final String setterID = CLASS_NAME + '.' + _method_;

    // Returns quietly when deletion isn't allowed for the organization. Hard validation and remove
    // exceptions are rethrown unchanged, others are wrapped.
    try {

      // check for delete allowed
      if (!canDeleteRequest(organizationId)) {
          return;
      }
      // The DAO is created only after the permission check and is cleaned up in finally.
      toReqDao = new TORequestDAO(65537L);
      toReqDao.deleteRequestsByStartDateRange(organizationId, isForBranch, range, getRequestType(), subType);

    } catch (RmHardValidationException e) {
      handleException(Priority.DEBUG, e);
      throw e;
    } catch(BbmRemoveException e){
      m_cat.error(e, e);
      handleException(e);
      throw e;
    }catch(Exception e){
      handleException(e);
      throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
    } finally {
      if (toReqDao != null) {
        toReqDao.cleanUp();
      }
      methodFinish();
    }
  }
  
  /**
   * Updates the hours per day and the interval allocation of the
   * request that is being invalidated.
   */
  protected void invalidateRequestPostProcess(Jdmo jdmo,
                                              RequestAggregate reqAgg, 						      
                                              String comment)
      throws BbmUpdateException {
	  // Hours per day (flag false) and the interval allocation are updated before the base
	  // post-processing; a failure here throws before the base step runs.
	  try {
	      getTOHoursPerDayManager().updateTOHoursPerDayForTORequest((TORequest)reqAgg, false);
	      getTimeOffIntervalAllocationManager().onUpdateTORequest((TORequest)reqAgg);
	  } catch (Exception e) {
		  handleException(e);
		  throw new BbmUpdateException(e);
	  }
	  
	  super.invalidateRequestPostProcess(jdmo, reqAgg, comment);
  }


  /**
   * Public form with no start date, earlier accrual or prefetched data; the private form below
   * passes those through from the summary code.
   */
  public TOAccrual calculateAccruedTO(ID empID,ID activityID,ID actCatID,Date asOfDate) throws RmException{
      return TOAccrualCalculator.getTOAccruedForGivenDate(empID, activityID, actCatID, null, asOfDate, null, null);
  }

  private TOAccrual calculateAccruedTO(ID empID,ID activityID,ID actCatID,Date startDate
                                      ,Date asOfDate, EmployeeTimeOffAccrued accruedTO
                                      ,HashMap empActivityDataMap){
	  return TOAccrualCalculator.getTOAccruedForGivenDate(empID, activityID, actCatID
			  ,startDate, asOfDate, accruedTO, empActivityDataMap);
  }

  /**
   * This method contains the code to dump time off report
   * data. It dumps the data for EmployeeTimeOffYearly table
   * for the year range specified and employees passed in input ids
   * @param ids time off events for these employees will be taken,
   * all employees if null
   * @param threadID id of the calling thread, for logging
   * @param lookBack the number of years back from which time off data
   * calculations should start
   * @param lookForward the number of years forward at which time off data
   * calculations should stop.
   * @param start if given with end, overrides lookBack
   * @param end if given with start, overrides lookForward
   * @return the ids of the employees that failed
   */
  public Collection dumpTOReportDataWithResult( Collection ids,   int threadID, int lookBack, int lookForward, Date start, Date end)
  throws BbmUpdateException{
	methodStart("dumpTOReportDataWithResult", ids, new Integer(threadID), new Integer(lookBack), new Integer(lookForward));
    long starttime = System.currentTimeMillis();
	ReportDumpStatistic statistic = new ReportDumpStatistic();
    Collection colEmployeeIDs = null;
    // chunkSize starts at -1, so the configuration always decides it.
    int chunkSize = -1;
    boolean bShowPrintln = RequestUtil.isRMDebugEnabled();
    m_cat.info("TOReportDump"+" threadID=" + threadID + " chunkSize=" + chunkSize + " lookBack=" + lookBack	+ " lookForward=" + lookForward );

    try {
      // A null id collection means every employee, found through the all-filter for the super
      // user.
      if(ids == null){
        EmployeeFilter employeeFilter = BbmManagerFactory.getEmployeeFilter(WhatIfMode);
        colEmployeeIDs = employeeFilter.getEmployeeIDs(Filter.createAllFilter(User.SUPER_USERID),
                                               -1,true,0,Integer.MAX_VALUE);
      }else{
        colEmployeeIDs = ids;
      }

		try {
			DBConfigManager dbConfigManager = BbmManagerFactory
					.getDBConfigManager();
			// A negative lookBack or lookForward is taken from configuration, and when
			// configuration is also negative it becomes 1.
			if (lookBack < 0) {
				lookBack = dbConfigManager.getIntValue("obritix/report/TimeOffLookBackYears");
			}
			if (lookBack < 0) {
				lookBack = 1;
			}
			if (lookForward < 0) {
				lookForward = dbConfigManager.getIntValue("obritix/report/TimeOffLookForwardYears");
			}
			if (lookForward < 0) {
				lookForward = 1;
			}
			// Start and end given together override both values with year differences counted in
			// GMT; e.g. current year Y, start in Y-2 and end in Y+1 give lookBack 2 and
			// lookForward 1.
			if (start != null && end != null) {
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                cal.setTime(new Date());
                int curYear = cal.get(Calendar.YEAR);
                cal.setTime(start);
                int startYear = cal.get(Calendar.YEAR);
                cal.setTime(end);
                int endYear = cal.get(Calendar.YEAR);
				lookBack = curYear-startYear;
				lookForward = endYear-curYear;
			}
			
			// user transaction timeout from the db config
			int nUserTransactionTimeOut = dbConfigManager.getIntValue("obritix/reportdump/usertransactiontimeout");
			if (nUserTransactionTimeOut >= 120 && nUserTransactionTimeOut <= 1200)
				USERTRANSACTION_TIMEOUT = nUserTransactionTimeOut;
			// max retries from the db config
			int nReportDumpMaxRetry = dbConfigManager.getIntValue("obritix/report/Dump Max Retry");
			if (nReportDumpMaxRetry > 0)
				REPORTDUMP_MAX_RETRY = nReportDumpMaxRetry;
			if (chunkSize <=0)
			{	
				// A configured chunk size of 0 or more is used as is and a negative one falls back
				// to 100. With 0, or with -1 left over after a configuration error, size <
				// chunkSize is never true, so every chunk holds a single employee.
				int size = dbConfigManager.getIntValue("obritix/report/Dump Chunk Size3");
				if (size >= 0)
					chunkSize = size;
				else
					chunkSize = 100;
			}
		} catch (Exception e) {
			m_cat.error(e);
		}


      Collection colEmployeeIDsChunk = new LinkedList();
      Collection colEmployeeIDsFailed = new LinkedList();
      int nTotalEmployees = colEmployeeIDs.size();
      int nNumEmployeesDumped = 0;
      // Runs the ins_miss_empallotment command once before any chunk; its failure aborts the whole
      // dump.
      syncTOAllocation();
      WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
      // The activity and category maps for the root organization and all its children are built
      // lazily, once, and shared by every chunk.
      Set orgIDSet =  new HashSet();
	    orgIDSet.add(Organization.ROOT_ORG_ID_OBJ);
	    orgIDSet.addAll(wrm.getOrganizationsChildrenByIDs(Collections.singleton(Organization.ROOT_ORG_ID_OBJ)));
      HashMap orgActCatMap = null;
      HashMap orgActivityMap = null;
      for (Iterator employeeIter = colEmployeeIDs.iterator(); employeeIter.hasNext();)
      {
        ID idEmployee = (ID)employeeIter.next();
        colEmployeeIDsChunk.add(idEmployee);
        // So long we do not have a full request chunk AND we have not exhausted the list
        // of employees yet, we continue
        if (colEmployeeIDsChunk.size() < chunkSize && employeeIter.hasNext()){
        	continue;
        }
        int nMaxRetry =  REPORTDUMP_MAX_RETRY;
	    int nRetry = 0;
	    // Each chunk is tried up to REPORTDUMP_MAX_RETRY + 1 times; after the last failure its ids
	    // join the failed list. The stop flag is checked before each attempt and returns the
	    // failures gathered so far.
	    while (true){
	    	try {
	    		if(orgActivityMap == null)
	    			orgActivityMap = getOrgActivitiesMap(orgIDSet, false, false);
	    		if(orgActCatMap == null)
	    			orgActCatMap = getOrgActivityCategoryMap(orgIDSet);
	    		if(isTemporarilyStopReportDump()){
	    			return colEmployeeIDsFailed;
	    		}
	    		dumpTOReportDataForChunk(statistic, colEmployeeIDsChunk, lookBack,
	    				lookForward, bShowPrintln, orgActivityMap, orgActCatMap);			  
		      }catch (Exception e){
		    	  handleException(e);
			      if (nRetry < nMaxRetry){
	 
			    	  if (m_cat.isDebugEnabled()){
			    		  m_cat.debug("Exception in dumpTOReportDataChunk: retry count = " + new Integer(nRetry));
			    	  }
			          		        	  
			    	  nRetry++;
			    	  continue;
			      }
			      else{
			    	  colEmployeeIDsFailed.addAll(colEmployeeIDsChunk);
			          m_cat.info("TO ReportChunk failed for EmployeeIDs: " + colEmployeeIDsChunk);	                  
			      }
	    	}
	    	// The chunk counts as dumped only while nRetry is below the maximum.
	    	if(nRetry < nMaxRetry)
	        	nNumEmployeesDumped += colEmployeeIDsChunk.size();
		    m_cat.info(
		            "Stats: TO Chunk Dumped, " + "Size = " +
		            nTotalEmployees + "Dumped: " + nNumEmployeesDumped +
		            " Failed Emps: " + RmUtil.dumpCommaSeparated(colEmployeeIDsFailed) );
	      
		    colEmployeeIDsChunk.clear(); //resets the chunk for the next iteration
		    break;
	      } 
      }
      long endtime = System.currentTimeMillis();
      long lTotalTime = (endtime - starttime);
      // Each timing is shown as a percentage of total runtime; e.g. 1500 ms spent of 6000 ms total
      // gives 25.
      m_cat.info("Stats: TOReportDump Complete; Total time=" + lTotalTime/(1000*60) + " Mins: " +
                  "Total=" + nTotalEmployees + ": Dumped=" + nNumEmployeesDumped + ": Failed=" + colEmployeeIDsFailed.size()
				  +"\n\t\tTimeSpentOnGetRemaining: "+decFormat.format(((double)statistic.get("m_TimeSpentOnGetRemaining")/(double)lTotalTime)*100)
				  +"\n\t\tTimeSpentOnGetPendAndSched: "+decFormat.format(((double)statistic.get("m_TimeSpentOnGetPendAndSched")/(double)lTotalTime)*100)
				  +"\n\t\tTimeSpentOnGetEmps: "+decFormat.format(((double)statistic.get("m_TimeSpentOnGetEmps")/(double)lTotalTime)*100)
				  +"\n\t\tTimeSpentOnGetActivity: "+decFormat.format(((double)statistic.get("m_TimeSpentOnGetActivity")/(double)lTotalTime)*100)
				  +"\n\t\ttimeForGetTOYearRange: "+decFormat.format((double)statistic.get("m_timeForGetTOYearRange")/(double)lTotalTime*100)
				  +"\n\t\ttimeForGetSTBal: "+decFormat.format((double)statistic.get("m_timeForGetSTBal")/(double)lTotalTime*100)
				  +"\n\t\ttimeForYrlyAllotMap: "+decFormat.format((double)statistic.get("m_timeForYrlyAllotMap")/(double)lTotalTime*100)
				  +"\n\t\ttimeForHrsPerDay: "+decFormat.format((double)statistic.get("m_timeForHrsPerDay")/(double)lTotalTime*100)
				  +"\n\t\ttimeForExecuteBatch: "+decFormat.format((double)statistic.get("m_timeForExecuteBatch")/(double)lTotalTime*100)
                  );
      
      // Create audit entry.
      AuditTrailEntry entry = new
              AuditTrailEntry((short) 46,
                              (short) 358,
                              new ID(0),
                              "Time Off Dump",
                              new Date(starttime),
                              new Date(endtime));

      // The audited time range runs from current year minus lookBack to current year plus
      // lookForward, in GMT.
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    cal.setTime(new Date());
    int curYear = cal.get(Calendar.YEAR);
      entry.addProperty("Duration", "" + (endtime - starttime) / (1000 * 60), "minutes",false);
      entry.addProperty("Time Range", "" + (curYear - lookBack) + " to "	+ (curYear + lookForward), "string",	false);
      entry.addProperty("Number of Employees", "" + nTotalEmployees, "int", false);
	// A failure to write the audit entry only logs a warning and does not affect the result.
	try {
	      BbmManagerFactory.getEventAuditTrailManager().createAuditEntry(entry);
	} catch (Exception e) {
		m_cat.warn("Exception occurred during Time Off Dump audit.");
	}
	
      return colEmployeeIDsFailed;

    } catch (Exception e) {
    	e.printStackTrace();
      handleException(e, false);
      throw  new BbmUpdateException(e) ;
    } finally {
      methodFinish();
    }
  }
  /**
   * Formats with at most one decimal; e.g. 25.0 prints as 25 and 12.345 as 12.3.
   */
  private static DecimalFormat decFormat = new DecimalFormat("#.#");
  
  private void syncTOAllocation() throws BbmFinderException{
	    Jdmo jdmo = null;
	    try {
	      // Runs the named database command; any failure becomes BbmFinderException, and the Jdmo
	      // is cleaned up either way.
	      jdmo = new Jdmo();
	      jdmo.executeCommand("ins_miss_empallotment");
	    } catch (Exception e) {
	      throw new BbmFinderException(e);
	    } finally {
	      if (jdmo != null) {
	        jdmo.cleanUp();
	      }
	    }
  }
  /**
   * Checks whether the report dump should temporarily stop.
   * @return true if report dump can not run
   */
  private boolean isTemporarilyStopReportDump(){
	  // A configuration failure answers false, so the dump keeps running.
	  try {
		  return BbmManagerFactory.getDBConfigManager().isTemporarilyStopReportDump();
	  } catch (Exception e) {
		m_cat.error(e, e);
		return false;
	}
  }

  /**
   * This method contains the code to dump the time off
   * report data for a chunk of employees.
   * @param statistic collects timing statistics
   * @param empIDs The employees for which to dump data
   * @param lookBack number of years back from the current year
   * @param lookForward number of years forward from the current year
   * @param bShowPrintln whether to log details
   * @param orgActivityMap activities keyed by organization
   * @param orgActCatMap activity categories keyed by organization
   */
  public void dumpTOReportDataForChunk( ReportDumpStatistic statistic, Collection empIDs, int lookBack,
      int lookForward, boolean bShowPrintln, HashMap orgActivityMap, HashMap orgActCatMap)
      throws BbmUpdateException
  {
	  // After the stop check, for each year from curYear - lookBack to curYear + lookForward every
	  // employee's summaries are compared with the stored yearly rows. Differing rows are queued
	  // as UPDATE statements in one batch, and missing rows with any non-zero value become new
	  // objects. The batch and then the inserts run only after all years, and any failure throws
	  // BbmUpdateException so the caller can retry the chunk.
	  methodStart("dumpTOReportDataForEmployee", empIDs, new Integer(lookBack),  new Integer(lookForward));
	  if(isTemporarilyStopReportDump()){
    	return;
      }
    if (bShowPrintln){
        m_cat.info("dumpTOReportDataForEmployee empID=" + RmUtil.dumpCommaSeparated(empIDs)
           + " lookBack=" + lookBack + " lookForward=" + lookForward );
     }

    Jdmo jdmo = null;
    long starttime = System.currentTimeMillis();
    long timeForFetch = 0;
    long timeForCompare = 0;
    long timeForExecuteBatch = 0;
    EmployeeTimeOffYearlyDAO dao = null;
    int updateCounter = 0;
    ArrayList empTOYrlyList = new ArrayList();
    try {
      dao = new EmployeeTimeOffYearlyDAO();
      jdmo = dao.getDMO();

      Calendar nowCal = Calendar.getInstance();

      // The year here comes from the default-zone calendar, while the caller derives lookBack and
      // lookForward from GMT dates.
      int curYear = nowCal.get(Calendar.YEAR);
      int startYear = curYear - lookBack;
      int endYear = curYear + lookForward;
      for(int yeartoDump = startYear;yeartoDump<=endYear;yeartoDump++){
    	  int count = 0;
    	  long timeBeforeFetch = System.currentTimeMillis();
          // Called once per year with a null date, so the year number decides the time off year.
          HashMap dataForAllEmps = getEmployeeData(statistic, empIDs, null, yeartoDump, null, false, false, orgActivityMap, orgActCatMap);
          timeForFetch += System.currentTimeMillis() - timeBeforeFetch;
          long timeBeforeCompare = System.currentTimeMillis();
          String lookupKeyForActivityComb = null;
          for(Iterator iterator = dataForAllEmps.keySet().iterator();iterator.hasNext();){
        	  ID empId = (ID)iterator.next();
        	  HashMap empData = (HashMap)dataForAllEmps.get(empId);
              HashMap yearlyAllotmentMap = (HashMap)empData.get("yearlyAllotmentMap");
        	  count++;
              TimeOffActivitySummary[] toActSummaries = getTOActivitySummaryData(statistic, empId, empData, true);
              for(int i=0;toActSummaries != null && i<toActSummaries.length;i++){
                 TimeOffActivitySummary sumry = toActSummaries[i];
                 // Activity summaries inside a category are looked up under the activity key with
                 // a null category, the key they were stored under, instead of their own
                 // combination key.
                 if(sumry.getActivityID() != null && sumry.getActivityCategory() != null){
                	 lookupKeyForActivityComb = Activity.getActivity_ActCategoryComb(sumry.getActivityID(), null);
                 }else {
                	 lookupKeyForActivityComb = sumry.getActivity_ActCategoryComb();
                 }
                 HashMap yrlMap = (HashMap)yearlyAllotmentMap.get(lookupKeyForActivityComb);
                 // Yearly rows are keyed by the year as a string.
                 EmployeeTimeOffYearly yrly = yrlMap != null ? (EmployeeTimeOffYearly)yrlMap.get(""+yeartoDump) : null;
                 // An UPDATE is queued only when compareWithTimeOffYearly reports a difference.
                 if (yrly != null && !sumry.compareWithTimeOffYearly(yrly)) {
					 updateCounter++;
					 String strQuery = "UPDATE EMPLOYEETIMEOFFALLOTMENT SET remaining="
							                   + sumry.getRemaining()+", carryover="+sumry.getCarryOver()
							                   +",USED="+sumry.getUsed()+",SCHEDULED="+sumry.getScheduled()
							                   +", PENDING="+sumry.getPending()+" WHERE ID="+yrly.getID();
					 if (bShowPrintln) {
						 m_cat.info("strQuery for batch=" + strQuery + "\t YRLY=" + yrly);
					 }
					 jdmo.addBatch(strQuery);
                 } else if (yrly == null && sumry != null 
                		 && ( sumry.getRemaining() != 0 || sumry.getCarryOver() != 0
                				  || sumry.getScheduled() != 0 || sumry.getPending() != 0
                				  || sumry.getUsed() != 0)) {
                      // there is some thing to insert..
					 m_cat.info("EmployeeTimeOffYearly Not found; EMPID=" + empId + ":ACT="+ sumry.getActivity_ActCategoryComb()
							                   + " :year="	+ yeartoDump + ": summary="	+ sumry);
					 // A new row takes the category id for a category summary and the activity id
					 // otherwise.
					 yrly = new EmployeeTimeOffYearly();
					 if(sumry.getActivityID() == null){
						 yrly.setActivityCategoryID(sumry.getActivityCategory().getID());
					 } else {
						 yrly.setActivityID(sumry.getActivityID());
					 }
					 yrly.setCalendarYear(yeartoDump);
					 yrly.setEmployeeID(empId);
					 yrly.setPending(sumry.getPending());
					 yrly.setUsed(sumry.getUsed());
					 yrly.setScheduled(sumry.getScheduled());
					 yrly.setRemaining(sumry.getRemaining());
					 yrly.setCarryover(sumry.getCarryOver());
					 empTOYrlyList.add(yrly);
				 }
            }/* for each summary*/
          } /*for each Employee*/
            timeForCompare += System.currentTimeMillis() - timeBeforeCompare;
         } /* for each year*/
		  long timeBeforeExecuteBatch = System.currentTimeMillis();
		  // The UPDATE batch runs before the new rows are created.
		  jdmo.executeBatch();
		  if (empTOYrlyList != null && !empTOYrlyList.isEmpty()) {
			  dao.createObjects(empTOYrlyList);
		  }
		timeForExecuteBatch = System.currentTimeMillis() - timeBeforeExecuteBatch;
		statistic.add("m_timeForExecuteBatch", timeForExecuteBatch);
      }catch (Exception e) {
    	  e.printStackTrace();
      handleException(e);
      throw  new BbmUpdateException(e);
    }  finally {
        methodFinish();
        if(dao != null)
        	dao.cleanUp();
        // Logs sizes, counts and timings in finally, after methodFinish and cleanup, whether or
        // not the chunk succeeded.
        m_cat.info("dumpTOReportDataForChunk EMPSIZE ="+(empIDs != null ? empIDs.size() : 0)+",updates="+updateCounter+",ins="+empTOYrlyList.size()+",TOTALTime="+((System.currentTimeMillis()-starttime)/1000)+","+timeForFetch+","+timeForCompare +","+timeForExecuteBatch);
    }
  }

  public void notifyOnChangeInEmpTOAccrued(Collection colEmpTOAccrued) {
    // Notification failures are only handled, never rethrown to the caller.
    try {
    	JMSNotifyUtil.notifyOnUserAction(
    			new EmpTOAccruedNotificationDetail(colEmpTOAccrued));
    } catch (Exception e) {
      handleException(e);
    }

  }

  /**
     * Counts the requests per period for the given parameters.
     *
     * @param countParam the request type, employees and period to count for.
     * @return Map of ids and the corresponding request count.
     */
 public Map<ID,Integer> getNumberOfRequestPerPeriod(RequestCountParam countParam) throws RmException {

    methodStart("countNumberOfRequest", countParam);

    RequestDAO requestDAO = null;
    try {
      // Uses a DAO for the parameter's own request type at detail level 1 and cleans it up in
      // finally.
      requestDAO = new RequestDAO(countParam.getRequestType(), 1L);
      return requestDAO.getNumberOfRequestPerPeriod(countParam);
    }catch(Exception e){
      handleException(e);
      throw RequestUtil.createRmExceptionWrapper(e, m_cat);
    } finally {
      if(requestDAO != null){
        requestDAO.cleanUp();
      }
    }
  }

  private boolean hasAdvanceLicense() {
	  // The license is checked on every call, with no caching here.
	  return LicenseUtil.isAdvancedRMLicense();
  }

	@Override
	protected void _approveRequestChoice(RequestAggregate reqAgg,
			Collection<ID> choiceIDs, String comment, boolean suppressPrivilegeChecking,
	
			boolean loadedFromDB) throws Exception {
		final String methodName = "_approveRequestChoice";
		m_cat.debug(RmUtil.dumpEnterMethod(methodName,reqAgg,comment,
			new Boolean(suppressPrivilegeChecking)));
		// The given choiceIDs are not used; the choices come from running the multi-choice
		// validators, and nothing is approved when none pass.
		TORequest toReq = (TORequest)reqAgg;
		Collection<ID> apprChoiceIDs = getValidChoiceIdsForMultiApproval(toReq);
		if(!apprChoiceIDs.isEmpty()){
			approveTORequestChoice(reqAgg, apprChoiceIDs, comment,
	      				suppressPrivilegeChecking, loadedFromDB, hasAdvanceLicense());
		}
		m_cat.debug(RmUtil.dumpExitMethod(methodName));
	}


	
	private Collection<ID> getValidChoiceIdsForMultiApproval(TORequest toReq) throws Exception {
		Collection<ID> apprChoiceIDs = new ArrayList<ID>();
		Collection<TOChoice> apprChoices = new ArrayList<TOChoice>();
		
		// Validation fills the request's will-be-approved choices, whose ids are returned in that
		// order; the result is empty when none qualify.
		doValidationsForMultiChoiceTOB(toReq);
		apprChoices = toReq.getTOChoicesWillBeApproved();
		if(!apprChoices.isEmpty()){
			apprChoiceIDs = new ArrayList<ID>();
			for(TOChoice choice : apprChoices)
				apprChoiceIDs.add(choice.getID());
			
		}
		
		return apprChoiceIDs;
	}
	
	private Collection<TOChoice> getValidChoicesAfterSoftValidatiors(TORequest toReq) {
		Collection<TOChoice> apprChoices = new ArrayList<TOChoice>();
		// Keeps, in choice-list order, the choices that have no validation results (advanced flag
		// true).
		List<TOChoice> choiceList = toReq.getRequestChoiceList();
		
		int maxChoiceNumber = choiceList.size();
		for (int indexUserRank = 0; indexUserRank < maxChoiceNumber; indexUserRank++) {
			TOChoice choice = choiceList.get(indexUserRank);
			Collection<ValidationResult> listValidator = choice.getValidationResults(true);
			if (listValidator.isEmpty())
				apprChoices.add(choice);
			
		}
		
		return apprChoices;
	}
	
	/**
	 * Runs the multi-choice validators on the choices without validation
	 * results and marks the ones that stay valid to be approved.
	 * @param toReq
	 * @throws Exception
	 */
	public void doValidationsForMultiChoiceTOB(TORequest toReq) throws Exception {
		 // Each choice is set for validation, and every cache validator whose name is in
		 // softValidatorsForMultiChoice runs through ValidationUtil, sharing one validator map
		 // across all choices of this call. Choices still without results afterwards join the
		 // will-be-approved list.
		 Collection<TOChoice> validChoicesAfterSoftValidators = getValidChoicesAfterSoftValidatiors(toReq);
		 if(! validChoicesAfterSoftValidators.isEmpty()){
			 Map<String,ValidatorForMultiChoice> validatorsMap = new HashMap<String,ValidatorForMultiChoice>();
				
			 for(TOChoice toChoice: validChoicesAfterSoftValidators){
				 toReq.setTOChoiceForValidation(toChoice);
				 Collection<String> validatorNames = toReq.getValidationCache().getValidators();
				 String validatorName="";
				 Collection<String> necessaryValidators= Arrays.asList(softValidatorsForMultiChoice); 
				 
				 for (Iterator<String> it = validatorNames.iterator(); it.hasNext(); ) {
					 validatorName = it.next();
					 if(necessaryValidators.contains(validatorName)){
						 ValidationUtil.doValidationForMultiChoice(validatorName, toReq,validatorsMap);
					 }	
				 }
					if((toChoice.getValidationResults(true)).isEmpty())
						toReq.addTOChoiceWillBeApproved(toChoice);
			
			 }
			 
		 }		
		
	}
	
	 public void changeRequestStateByID(ID reqID, String newState, String objectVersionNumber, String comment) throws Exception {
		 // The privilege check runs before the state change, so a caller without the privilege
		 // changes nothing.
		 this.checkChangeRequestStatePrivilege(reqID, newState);
		  this._changeRequestStateByID(reqID, newState, objectVersionNumber, comment, hasAdvanceLicense());
	 }
	 
	 
		// Marks the request as invalid if one of its choices violates one of the
		// specific hard rules (advanced license, requests without time off bid only).
		 protected void markRequestViolateSpecialRulesAsInValidIfNeeded(RequestAggregate reqAgg,  RequestAggregateDAO reqAggDAO)
				 throws Exception {		
			// Only with the advanced license. Each choice's results are scanned up to its first
			// specific hard-rule violation, and a later violating choice replaces the one kept.
			// The request is marked invalid only when it has no time-off bid info.
			if(LicenseUtil.isAdvancedRMLicense()){
				TORequest toReq = (TORequest) reqAgg;
				List<TOChoice> choiceList = toReq.getRequestChoiceList();
				boolean checkHasSomeSpecificHardRulesViolated = false;
				ValidationResult hardValResult = null; 
				for (Iterator<TOChoice> iter = choiceList.iterator(); iter.hasNext(); ) {
					TOChoice choice = iter.next();
					Collection<ValidationResult> listValidator = choice.getValidationResults(true);//advanced is true
					if (!listValidator.isEmpty()) {
						for (Iterator<ValidationResult> vIter = listValidator.iterator(); vIter.hasNext(); ) {
							ValidationResult vResult = vIter.next();
							checkHasSomeSpecificHardRulesViolated = TORequestUtil.checkHasSomeSpecificHardRulesViolated(vResult);
							if(checkHasSomeSpecificHardRulesViolated){
								hardValResult = vResult;
								break;
							}

						}
					}
				}
				 if(toReq.getTimeOffBidInfo() == null)
					 if(hardValResult != null)
						super.markRequestAsInvalid(reqAgg, hardValResult, reqAggDAO);
			}
			
		}
		public void calculateAdvancedVtoTimeOffChoices(TORequest toRequest) {
			// Calculates only for pending advanced VTO requests whose calculated choices aren't
			// initialized yet; later calls reuse the stored list.
			if(!toRequest.isTimeoffChoicesForAdvancedVtoInitialized() && toRequest.isPendingAdvancedVto()){
				AdvancedVtoCalculator calc = new AdvancedVtoCalculator();
				List<TOChoice> calculatedChoices = calc.calculateAdvancedVtoTimeOffChoices(toRequest);
				toRequest.setCalculatedTimeoffChoicesForAdvancedVto(calculatedChoices);
			}
				
		}
		@Override
		protected boolean _processVTORequest(RequestAggregate reqAgg, String comment) throws Exception {
			// Approves all calculated choices. An empty list, or any failure during the update
			// (logged at debug only), denies the request instead. Schedule and staffing are
			// adjusted per choice only on success, with the status read before the update.
			TORequest toReq = (TORequest) reqAgg;
			calculateAdvancedVtoTimeOffChoices(toReq);
							
			Collection<TOChoice> approvedChoices = toReq.getCalculatedTimeoffChoicesForAdvancedVto();
			String oldStatus = toReq.getRequestStatus();
			boolean isSuccessful = false;
			if (!approvedChoices.isEmpty()) {
				try {
					updateRequestWithApprovedCalculatedChoice(toReq, "approved", comment,
							"approved", hasAdvanceLicense());
					isSuccessful = true;
				} catch (Exception e) {
					m_cat.debug("Error when updateRequestWithApprovedCalculatedChoice " +e.getLocalizedMessage());
				}							
			}
			if (!isSuccessful) {
				// could not approve, so deny the request.
				_updateRequest(reqAgg, "denied", comment,
						null, false, false,
						true, hasAdvanceLicense());
			} else {
				// only do this if approved
				for (TOChoice approvedChoice : approvedChoices) {
					adjustScheduleAndNetStaffing(reqAgg, toReq, oldStatus, approvedChoice);
				}				
			}
			return isSuccessful;			
		}
	
		private void updateRequestWithApprovedCalculatedChoice(TORequest toReq, String newState, String comment, String methodSubType,
		boolean skipSomeHardRulesWhenUpdate) throws Exception {
			// Every calculated choice is marked approved before the update runs with loadedFromDB
			// true.
			toReq.setToApprovedAllCalculatedTimeOffChoicesForAdvanceVto();
		    _updateRequest(toReq, newState, comment, methodSubType,
		  	      false, false, true, skipSomeHardRulesWhenUpdate);
		}
		
		 public Collection<Activity> getTimeOffTypes(Collection<ID> orgIds)
			      throws BbmFinderException {

			    final String _method_ = "getTimeOffTypes";
			    methodStart(_method_, orgIds);

			    ActivityFilter filter = new ActivityFilter();
			    filter.setRequestable(true);

			    try {
			    	 ActivityManager am = WfmManagerFactory.getActivityManager();
			      // Unlike the single-organization forms, one query covers all the given
			      // organizations.
			      return am.findOrganizationActivities(orgIds, filter,true);//with all of flexTypes
			    } catch(Exception e) {
			      handleException(e);
			      throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
			    } finally {
			      methodFinish();
			    } 
		}
	/**
	 * Approves the time off bid choices of the request that have no violations.
	 */
		public RequestAggregate approveTOBChoicesWithoutViolations(ID reqID)
		throws Exception {
		 return super.groupApproveTOChoiceWithoutViolations(reqID);
		}
		 
		public RequestAggregate processAllVTORequests(ID reqID)
		throws Exception {
		 return super.groupApproveVTORequest(reqID);
		}
		
		public List<Activity> getTOActivitiesForEmp(ID employeeID, ID orgID, boolean requestableOnly, boolean withAllotmentOnly) throws BbmFinderException, BbmEJBCreateException, RemoteException {
	        final String methodName = "getTOActivitiesForEmp";
	        methodStart(methodName, employeeID, orgID);
	      // employeeID is used only for logging; the list is the organization's time-off
	      // activities filtered by the two flags.
	      List<Activity> list = (List) getTimeOffActs(orgID, requestableOnly, withAllotmentOnly );
	      methodFinish();
	      return list;
	}

  protected UserManager getUserManager() throws CoreEJBCreateException {
    // The what-if flag read at bean creation selects which user manager variant is returned.
    return CoreManagerFactory.getUserManager(WhatIfMode);
  }
}
