/*
 * Checks a flex-time request against an organisation's cap on approved flex-time requests per
 * month or per quarter. validate reads the cap and the period unit from the rule parameters,
 * builds the period around the start date of the request's first choice, and counts the employee's
 * approved flex-time requests in that period. When the count already reaches the cap, it returns a
 * soft validation result; otherwise it returns null. The protected getters supply the managers,
 * time zone and cache, so a subclass can replace them.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.param.RequestCountParam;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/** 
 * How many approved flex-time requests an employee may have per month/quarter  
 */
public class MaxNumberRequestsPerPeriodValidationRule implements Validator {

    /**
     * Key under which the rule parameters are looked up for the organisation.
     */
    public static final ID RULE_ID = new ID(-194060);

    public static final String MAX_FLEX_MAKEUP_PER_PERIOD = "MAX_FLEX_MAKEUP_PER_PERIOD";
    public static final String MAX_FLEX_MAKEUP_PER_PERIOD_UNIT = "MAX_FLEX_MAKEUP_PER_PERIOD_UNIT";

    /**
     * Values of MAX_FLEX_MAKEUP_PER_PERIOD_UNIT; getTimeRangeOfConfiguredPeriodUnit treats
     * anything other than 0 as a quarter.
     */
    public static final int PERIOD_MONTH_INDEX = 0;
    public static final int PERIOD_QUARTER_INDEX = 1;
    
    private static final String CLASS_NAME = MaxNumberRequestsPerPeriodValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);
    
    /**
     * Used only to label the enter and exit debug messages.
     */
    private String methodName = "validate";

    /**
     * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));
                
        TORequest toRequest = (TORequest) validatable;
        // Stays null when the employee is under the cap, and null is what validate returns then.
        ValidationResult result = null;
        
        ID orgID = toRequest.getCache().getOrg().getID();
        
        Map ruleParams = getValidationRuleManager().getValidationRuleParams(orgID, RULE_ID);
        
        // Both parameters must be present as Integer values; a missing key unboxes null and throws
        // NullPointerException.
        int maxPerPeriod = ((Integer)ruleParams.get(MAX_FLEX_MAKEUP_PER_PERIOD)).intValue();
        int periodUnit = ((Integer)ruleParams.get(MAX_FLEX_MAKEUP_PER_PERIOD_UNIT)).intValue();

        TimeZone orgTZ = getTimeZone(toRequest);
        // Only the first choice's start date decides which period is checked.
        TOChoice toChoice = toRequest.getRequestChoiceList().get(0);
        
        // Unit 0 passes a length of 1 month and any other unit passes 3, together with the
        // configured year start and the organisation's time zone.
        TimeRange periodTimeRange = getTimeRangeOfConfiguredPeriodUnit(periodUnit, toChoice.getStartDate(), getFirstDateOfYear(orgTZ), orgTZ);
                    
        // Limits the count to this employee, status "approved", type "flex-time" and the computed
        // period.
        RequestCountParam param = new RequestCountParam()
                                      .addEmployeeID(toRequest.getEmployeeID())
                                      .addStatus("approved")
                                      .setRequestType("flex-time")
                                      .setTimeRange(periodTimeRange);
                                          
        //only approved requests are counted
        int actualCount = getNumberOfRequestPerPeriod(toRequest.getEmployeeID(), param);
        // The request being validated is not counted yet, so reaching the cap already fails. For
        // example, with a cap of 3 and 3 approved requests, the message reports 4.
        if (actualCount >= maxPerPeriod) {
            // The period end is shifted back one millisecond before it goes into the message.
            result = ValidationUtil.setSoftValidationResult(toRequest,
                        "FLEX_REQ_MAX_FLEX_TIME_PER_PERIOD",
                        Integer.valueOf(actualCount + 1), // The number of approved flext time requests + current request
                        periodTimeRange.getStartDate(), new Date(periodTimeRange.getEndDate().getTime() - 1), Integer.valueOf(maxPerPeriod),
                        CLASS_NAME);
        }

        LOG.debug(RmUtil.dumpExitMethod(methodName, result));
        
        return result;
    }

    private int getNumberOfRequestPerPeriod(ID empID, RequestCountParam param) throws Exception {
        // The manager returns counts keyed by employee ID; a null map or a missing key yields 0.
        Map<ID, Integer> countOfEmployees = RequestUtil.getFlexTimeRequestMgr(null, null).getNumberOfRequestPerPeriod(param);
        
        if (countOfEmployees != null && countOfEmployees.containsKey(empID)) {
            return countOfEmployees.get(empID).intValue();
        } else {
            return 0;
        }
    }
    
    //periodUnit must be PERIOD_MONTH_INDEX or PERIOD_QUARTER_INDEX
    private TimeRange getTimeRangeOfConfiguredPeriodUnit(int periodUnit, Date timeOffStartDate, Date firstDateOfYear, TimeZone orgTZ) {
        //by definition if not 0 then it's 1...this is the assumption at the moment.     
        return DateUtil.getFiscalRange(firstDateOfYear, timeOffStartDate, (periodUnit == 0 ? 1 : 3), orgTZ);
    }

   /**
    * Parses the enterprise setting as an ISO 8601 string in the organisation's time zone; a null
    * or empty value falls back to the current calendar year.
    */
   private Date getFirstDateOfYear(TimeZone orgTZ) throws BbmEJBCreateException, RemoteException {
        //read EM 
        String strFirstDateOfYearFromEM = getDbConfigManager().getValue("EnterpriseSettings/CAL_STARTING_DATE_YEAR");
        
        if (strFirstDateOfYearFromEM != null && !strFirstDateOfYearFromEM.isEmpty())
            return DateUtil.iso8601SecPrecisionStringToDate(strFirstDateOfYearFromEM, orgTZ);
        else
            return DateUtil.getFirstDateOfCurrentCalendarYear(orgTZ); //it assumes 1st January is the first date of calendar year if no value saved in EM.
    }
    
    protected DBConfigManager getDbConfigManager() throws BbmEJBCreateException {
        return BbmManagerFactory.getDBConfigManager();
    }
    
    protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
        return RmManagerFactory.getInstance().getValidationRuleManager();
    } 
    
    protected TimeZone getTimeZone(TORequest tor) throws Exception {
        return getFTValidationCache(tor).getOrg().getTimeZone();
    }
    
    /**
     * Assumes the request's cache is an FTValidationCache; any other type throws
     * ClassCastException, which also affects getTimeZone.
     */
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }
}
