/*
 * Checks a time-off request against the employee's accrued balance and attaches soft warnings to a
 * choice when its hours exceed what is available. validate takes the choice marked for validation,
 * or walks every choice, and passes each one to processTOChoice. processTOChoice resolves the
 * activity and its category and returns early when neither has allotment on. When no balance
 * carries over between time-off years, it narrows the date window to one year. It then gets an
 * accrual projection from TOAccrualCalculator and either copies results the projection already
 * holds or turns its violation rows into a warning. isZeroCarryOverBal is set per choice by
 * processTOChoice and later read by checkForYear, so that order matters.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityTimeOffBalance;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffAccrued;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOAccrualCalculator;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrualDetailRow;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps per-choice state in an instance field, so every call on one instance reads and rewrites
 * the same flag.
 */
public class EmployeeHoursValidationRule implements  Validator {
    
    private static final String m_className =  EmployeeHoursValidationRule.class.getName();

    private static final Category m_cat = Log.initCategory(m_className);
    
    /**
     * True when there is no accrued record, or when the balance record's max carry-over is zero.
     * checkForYear relies on it to skip hours that start after the year end.
     */
    private boolean isZeroCarryOverBal = false;

    /**
     * @inheritDoc
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        // Any Validatable that is not a TORequest fails here with a ClassCastException.
        TORequest tor = (TORequest) validatable;
        String methodName = "validate";
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }

        // Stays null for unavailability requests and for choices that produce no warning. When
        // every choice is walked, it holds only the last choice's outcome.
        ValidationResult result = null;

        // Validation should be skipped for Unavailability.
        if (!tor.isUnavailability()) {
            /* Validate the choice picked for validation, or every choice of the request
             * when none is picked.
             */
                TOChoice toChoice = tor.getTOChoiceForValidation();
                if (toChoice != null) {
                    result = processTOChoice(tor, toChoice);
                } else {
                    // Choices are processed in list order, and each call's return value replaces
                    // the previous one.
                    Iterator itx = tor.getRequestChoiceList().iterator();                
                    while (itx.hasNext()) {
                    toChoice = (TOChoice)itx.next();
                    result = processTOChoice(tor, toChoice);
                }
            }
        }
        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }
        return result;
    }
    
    /**
     * Returns a warning for the choice, or null when validation does not apply or finds nothing it
     * reports.
     */
    private ValidationResult processTOChoice(TORequest tor, TOChoice toChoice) throws Exception {
        // Get the activity defined for the time (or vacation/paid vacation) for that employee.
        Activity act = getActivity(tor.getTimeOffType());        
        ActivityCategory cat = getActivityCategory(act.getActivityCategoryId());
        
        //  For the selected TOType, if the allotment is not turned ON then exit
        if( !cat.isTOAllotment() && !act.isTimeoffWithAllotment()) {
            // Allotment is off at both the category and the activity level, so there is no balance
            // to check.
            return null;
        }        
        
        //  Get EmployeeTimeOffAccrued record
        
        EmployeeTimeOffAccrued accrd = getLastUpdatedTOAccrued(null, tor.getEmployeeID(),
                !cat.isTOAllotment()? act.getID() : null, cat.isTOAllotment()?cat.getID() : null, null);
        
        //  If this is a Time Off Choice for a past date that starts before the last accrual update then skip
        
        if(TORequestUtil.isTimeOffChoiceForPastDate(tor, toChoice)
        		&& accrd != null && toChoice.getStartDate().before(accrd.getAccruedAtDate())) {
        	// Both the past-date test and the non-null accrued record are required before reaching
        	// this point, so reading getAccruedAtDate is safe here.
        	m_cat.debug("Requested Choice is for a date that falls before Last update date so we skip validation; " +
        			"Start date:"+toChoice.getStartDate() + ": Balance update date:"+accrd.getAccruedAtDate());
        	
        	return null;
        }

        // A missing accrued record is treated the same as a zero carry-over, and the balance
        // lookup below is then skipped.
        isZeroCarryOverBal = (accrd == null) ;
        
        if(!isZeroCarryOverBal) {
	        // Looks up by activity id when category allotment is off and by category id otherwise,
	        // the same selection used for the accrued lookup.
	        ActivityTimeOffBalance actTOBal = getActivityTimeOffBalance(tor.getEmployeeID(),
	                !cat.isTOAllotment() ? act.getID() : null, cat.isTOAllotment()?cat.getID() : null);
	
	        // A missing balance record leaves the flag false.
	        isZeroCarryOverBal = actTOBal != null && actTOBal.getMaxCarryOver() == 0 ;
        }
        
        ValidationResult result = null; 
        
        // These dates stay null when balance carries over, and they are passed to
        // getTOAccruedForValidation as they are.
        Date stDate = null;
        Date enDate = null;
        boolean reqCrossingYearlyBndry = false;

        if(isZeroCarryOverBal) {
        	
            // The employee and org ids are taken from the request cache, and this array drives
            // every year-boundary calculation below.
            int [] empTOYrStArr = getEmployeeTimeOffYearStart(tor.getCache().getEmployeeID(),tor.getCache().getOrg().getID());   	
        	Calendar empTOYearStartCalToChoiceStart = RequestUtil.getEmployeeTimeOffYearStart(toChoice.getStartDate(),
        			tor.getCache().getOrg(), empTOYrStArr);

        	Calendar empTOYearStartCalToChoiceEnd = RequestUtil.getEmployeeTimeOffYearStart(toChoice.getEndDate(),
        			tor.getCache().getOrg(), empTOYrStArr);   		
        
        	// The two year starts differ only when the choice's end falls in a later time-off year
        	// than its start, for example a choice from the last day of one year to the second day
        	// of the next.
        	if(empTOYearStartCalToChoiceEnd.after(empTOYearStartCalToChoiceStart)) {
        		//  Multiple Year Requests
        		reqCrossingYearlyBndry = true;
        		
        		// The window start is the later of the year start and the employee's start time,
        		// so it never begins before the employee started.
        		Employee emp = tor.getCache().getEmployee(1L);
        		Date empStart = emp.getStartTime();
        		
        		stDate = empTOYearStartCalToChoiceStart.getTime().after(empStart) ? 
        				empTOYearStartCalToChoiceStart.getTime() : empStart;               	
        	}
        	
        	if(toChoice.getEndDate().equals(empTOYearStartCalToChoiceEnd.getTime())) {
        		//  Choice ends exactly at the start of a time off year
        		
        		//  So that when we call getTOAccruedForValidation()  we are within the time off year
        		enDate = new Date(toChoice.getEndDate().getTime() - 1);
        	} else {
        		// Otherwise the window ends at the end of the time-off year that contains the
        		// choice's end.
        		Calendar empTOYearEndCalToChoiceEnd = RequestUtil.getEmployeeTimeOffYearEnd(toChoice.getEndDate(),
        				tor.getCache().getOrg(), empTOYrStArr);    
        		
        		enDate = empTOYearEndCalToChoiceEnd.getTime();
        	}
        	
        }

        // In the carry-over case, both bounds are null and the calculator chooses its own window.
        TOAccrual toAccrual = getTOAccruedForValidation(stDate,toChoice.getHoursPerDay(), enDate  );

        // If the projection already holds results, they are copied onto the choice and the last
        // one is returned without looking at violations.
        result = setValidationResults(toAccrual, toChoice);
        
        if(result != null) {
            return result ;
        }
     
        // For each row, the first case that matches returns. Rows that match neither case are
        // logged and the loop goes on.
        Set violationSet = toAccrual.getViolations();
        if (violationSet != null && !violationSet.isEmpty()) {                	
            Iterator iter = violationSet.iterator();             
            while(iter.hasNext()) {                   
                TOAccrualDetailRow row =  (TOAccrualDetailRow)iter.next() ;

                TOHoursPerDay hrsPerDay = row.getTOHoursPerDay() ;

                // The violation row belongs to the choice being validated.
                if (hrsPerDay != null && hrsPerDay.getTOChoiceID() != null 
                        && hrsPerDay.getTOChoiceID().equals(toChoice.getID())) {
                    
                    // The message key depends on whether an accrual license is present.
                    String key = TOAccrualCalculator.hasLicenseForAccrual() ? "TO_NOT_ENOUGH_HOURS_ACCR" : "TO_NOT_ENOUGH_HOURS";
                    
                    // Requested minutes are converted to hours, so 450 minutes gives 7.5.
                    double reqHrs = toChoice.getHoursPerDay().getTotalMinutes()/60.0;
                    
                    if(reqCrossingYearlyBndry) {
                    	
                    	// When the request crosses a year boundary, the figure reported is accrued
                    	// plus accounted hours up to the row, dated at the row's start.
                    	double accrdHrsTillDate = row.getAccrdHrsTillDate() + row.getAcctHrsTillDate();
                    	
                    	result = ValidationUtil.setSoftValidationResult(toChoice, 
                    			key,
                                new Serializable[] {
                    			getEmployeeNameByID(tor),
                    			toChoice.getStartDate(),
                    			getLocalizer().formatNumber(reqHrs, 2),
                    			getLocalizer().formatNumber(accrdHrsTillDate,2),
                    			row.getStartDate()}, m_className);

                    	return result;
                    } else {
                    	// For a single-year request, the figure is accrued hours plus the
                    	// requested hours, dated at the choice start. For example, 4.0 plus 7.5
                    	// reports 11.5.
                    	double accrdHrsTillDate = row.getAccrdHrsTillDate() + reqHrs;
                        
                    	result = ValidationUtil.setSoftValidationResult(toChoice, 
                    			key,
                                new Serializable[] {
                    			getEmployeeNameByID(tor),
                    			toChoice.getStartDate(),
                                getLocalizer().formatNumber(reqHrs, 2),
                                getLocalizer().formatNumber(accrdHrsTillDate,2),
                                toChoice.getStartDate()}, m_className);
                    
                    	return result;
                    }
                }

                // The row belongs to other hours that start after this choice starts. Its start
                // time is read without a null check.
                if(hrsPerDay!= null && hrsPerDay.getStartTime().after(toChoice.getStartDate())) {

                	// Max carry over marked as not applicable
                	if(toAccrual.actTOBal.getMaxCarryOver()== 9.99999999E08) {
                		// Warns straight away, with no year-boundary check.
                		return setSoftValidationResult(tor, toChoice,
                                row.getAccrdHrsTillDate(), hrsPerDay.getStartTime());
                	} else {
                		//  First Year Request
                		Calendar empTOYearEndCal = RequestUtil.getEmployeeTimeOffYearEnd(toChoice.getStartDate(),
                				toAccrual.org, toAccrual.empTOYrStArr);  

                		//  For multi year request we want only those this happened on first year
                		if(!empTOYearEndCal.getTime().before(toChoice.getEndDate())) {
                			// The choice ends within its first time-off year. The return value of
                			// checkForYear is not kept, and result is null at this point.
                			checkForYear(tor, toChoice, toAccrual, row, empTOYearEndCal);
                			return result ;

                		}



                		// The choice spans years, so the boundary used is the end of the year that
                		// holds the choice's end.
                		Calendar empTOYearEndForTOChoiceEnDate = RequestUtil.getEmployeeTimeOffYearEnd(toChoice.getEndDate(),
                				toAccrual.org, toAccrual.empTOYrStArr);

                		checkForYear(tor, toChoice, toAccrual, row, empTOYearEndForTOChoiceEnDate);
                		return result ;

                	}
                }

                // The row is neither this choice's hours nor later hours, so it is only logged.
                m_cat.info(" skipping this violation TOR="+tor 
                        + " :TOCHOICE="+toChoice
                        +": ROW="+row.getTOHoursPerDay()
                        +": toAccrual="+toAccrual
                );
            }
        }
        
        // Null when there are no violation rows or none of them matched.
        return result;
    }

    /**
     * Warns when the hours end no later than the year end. Returns null when they start after the
     * year end and no balance carries over. Otherwise it warns, which covers hours that straddle
     * the year end, or that start after it while balance carries over.
     */
    private ValidationResult checkForYear(TORequest tor, 
    		TOChoice toChoice, TOAccrual toAccrual,
            TOAccrualDetailRow row, Calendar yrEndCal) throws Exception {

        TOHoursPerDay hrsPerDay = row.getTOHoursPerDay();

        if(!yrEndCal.getTime().before(hrsPerDay.getEndTime())) {
            //  TO are all in the same year
            return setSoftValidationResult(tor, toChoice, row.getAccrdHrsTillDate(),
                    hrsPerDay.getStartTime());                        	
        }
        
        if(yrEndCal.getTime().before(hrsPerDay.getStartTime()) && isZeroCarryOverBal) {
			return null;
        }


        return setSoftValidationResult(tor, toChoice, row.getAccrdHrsTillDate(),
                hrsPerDay.getStartTime()); 
    }
    
    /**
     * Builds the future-shortfall warning from the employee name, the choice start, the accrued
     * hours to two decimals, and the start time of the conflicting hours.
     */
    private ValidationResult setSoftValidationResult(TORequest tor, TOChoice toChoice,
            double accrdHrsTillDate, Date startTime)
                    throws Exception  {
        return ValidationUtil.setSoftValidationResult(toChoice, 
                "TO_NOT_ENOUGH_HOURS_FUTURE",
                new Serializable[] {
                    getEmployeeNameByID(tor),
                    toChoice.getStartDate(),
                    getLocalizer().formatNumber(accrdHrsTillDate,2),
                    startTime}, m_className);
    }
    
    /**
     * Adds each result from the projection to the choice and tags it with this class name. Returns
     * the last result, or null when the projection is null or has none.
     */
    protected ValidationResult setValidationResults(TOAccrual toAccrual,
            TOChoice toChoice) {
        Collection valResults;
        Iterator it;
        ValidationResult vr = null ;
                
        // getValidationResults(true) is called up to three times, once for each check and again
        // for the copy.
        if (toAccrual != null && toAccrual.getValidationResults(true) != null
                && !toAccrual.getValidationResults(true).isEmpty()) {
            valResults = toAccrual.getValidationResults(true);              
            it = valResults.iterator();                
            while (it.hasNext()) {
                vr = (ValidationResult) it.next();
                toChoice.addValidationResult(vr);
                vr.setValidatorName(m_className);
            }            
        }
        return vr;
    }

    /**
     * Like the wrappers below, this hands off to a static helper, and being protected lets a
     * subclass replace the lookup.
     */
    protected Activity getActivity(ID timeOffTypeID) throws Exception {
        return TOAccrualCalculator.getActivity(timeOffTypeID);
    }

    protected ActivityCategory getActivityCategory(ID activityCategoryID) throws Exception {
        return TOAccrualCalculator.getActivityCategory(activityCategoryID);
    }
    
    protected EmployeeTimeOffAccrued getLastUpdatedTOAccrued(Jdmo dmo, ID empID,
            ID activityID, ID activityCategoryID, Date timeLine)  throws Exception {
        return TOAccrualCalculator.getLastUpdatedTOAccrued( dmo, empID, activityID,
                activityCategoryID, timeLine);
    }

    protected ActivityTimeOffBalance getActivityTimeOffBalance(
            ID employeeID, ID activityID, ID activityCategoryID)  throws Exception  {
        return TOAccrualCalculator.getActivityTimeOffBalance(employeeID,
                activityID, activityCategoryID);
    }

    protected TOAccrual getTOAccruedForValidation(Date stDate, TOHoursPerDay hrsPerDaytoVal, Date enDate) {
        return TOAccrualCalculator.getTOAccruedForValidation(stDate, hrsPerDaytoVal,enDate);
    }
    
    protected Localizer getLocalizer() {
        return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    }
    
    /**
     * Returns the year-start array that RequestUtil uses for its year-start and year-end
     * calendars.
     */
    protected int [] getEmployeeTimeOffYearStart( ID empID,  ID orgID) throws Exception 
    {
        return  RequestUtil.getEmployeeTimeOffYearStart(empID,orgID);
    }
    
    protected String getEmployeeNameByID(TORequest tor) throws Exception 
    {
        return  tor.getCache().getEmployeeNameByID();
    }
    
}
