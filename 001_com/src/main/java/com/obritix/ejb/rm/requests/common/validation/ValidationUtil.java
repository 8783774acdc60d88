/*
 * Static helpers that request validators use to look up employees, organizations, skills, events,
 * holidays and shift patterns, to run validator classes chosen by name, and to record validation
 * messages on a request. A validator is created by reflection from its class name, kept in a map
 * the caller owns, and then asked to validate a Validatable. Validators report problems through
 * the soft and hard set*ValidationResult overloads, which all end in building a ValidationResult
 * from a bundle, key and parameters and adding it to the Validatable. The remaining methods merge,
 * intersect, subtract and test TimeRange lists and compute net staffing values over 15-minute
 * steps. The only state held here is the logging category; validator maps and the ValidationCache
 * belong to the caller.
 */
package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.CacheUtil;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ValidationUtil {
	
	/**
	 * Category shared by the debug enter/exit traces and by the localized error logged in
	 * setAndLogHardValidationResult.
	 */
	private static final Category m_cat = Log.initCategory(ValidationUtil.class.getName());

	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private ValidationUtil() {
	}
	
	/**
	 * Returns the employee from CacheUtilBBM, after adjusting the detail level when the
	 * thread-local cache is on.
	 */
	public static Employee getEmployeeByID( ID empID, Date dateNow, long empDetailLevel) throws Exception {
		
		// With a thread-local cache, the employee is always fetched with the full RM detail level;
		// the requested detail level must be a subset of it.
			if( CacheUtil.isThreadLocalCacheEnabled()) {
			   final long rmDetailLevel = 195L;
			   // The AND keeps only bits present in both values, so the result equals the
			   // requested level only if every requested bit is in the mask; for example, with a
			   // mask of 3 and a request of 5, 3 & 5 is 1, which differs from 5, so the request is
			   // rejected.
			   if( (rmDetailLevel & empDetailLevel) != empDetailLevel) {
				   throw RequestUtil.createIllegalArgumentException( 
				      "specified employee detail level is not a subset: " + rmDetailLevel + ',' + empDetailLevel,
				      m_cat);
			   }
			   // Replacing the requested level with the mask means every lookup made under the
			   // thread-local cache asks for the same detail level.
			   empDetailLevel = rmDetailLevel;
			}
	    Employee emp = CacheUtilBBM.getEmployeeByID(empID, dateNow, empDetailLevel);
	    return(emp);
	}
	
	/**
	 * Unlike getEmployeeByID, this goes straight to the WorkResourceManager without the cache or
	 * any detail-level check.
	 */
	public static Collection getEmployeesByIDs(Collection empIDsWithTOEvts, Date dateNow, long empDetLevel) throws Exception
    {
        WorkResourceManager wrm = RequestUtil.getWorkResourceManager();
        Collection empsWithTOEvts = wrm.getEmployeesByIDs(empIDsWithTOEvts, dateNow,empDetLevel);
      
        return empsWithTOEvts;
        
    }
	
	public static Organization getOrganizationByID(ID orgID) throws Exception {
	    return(RequestUtil.getOrganizationByID(orgID, null));
	} 
	
    public static ID getOrgIDForEmployeeDuringPeriod(ID empID, Date start, Date end) throws Exception 
    {
        // Because of the fallback in getWorkResAssnWithTZForWRID, this collection is empty only
        // when the employee has no assignments at all.
        Collection wrAssns = getWorkResAssnWithTZForWRID(empID, start, end);
        WorkResourceAssignment overlappingWRAssn = null;
        // With several overlapping assignments, the one chosen depends on the iteration order of
        // the collection the cache returned.
        if (!wrAssns.isEmpty())
        {
            // Take the first of the recognized assignments.
            overlappingWRAssn = (WorkResourceAssignment) wrAssns.iterator().next();
        }

        // Null means the employee has no assignment at all; otherwise the organization of the
        // chosen assignment is returned.
        return overlappingWRAssn == null ? null : overlappingWRAssn.getOrganizationID();
    }
    
    /**
     * Gets the work resource assignments of a work resource that overlap the specified period.
     * A null start or end leaves the period open on that side. If no assignment overlaps,
     * the first assignment of the work resource is returned.
     */
	public static Collection getWorkResAssnWithTZForWRID( ID empID, Date start, Date end) 
    		throws InstantiationException, IllegalAccessException, 
    		       InvocationTargetException, NoSuchMethodException, 
    		       BbmFinderException, BbmEJBCreateException, RemoteException {

		
       // The epoch and the largest representable Date stand in for open bounds, so a null start or
       // end never reaches the overlap test.
       Date minDate = new Date(0);
       start = (start == null) ? minDate : start;
       Date maxDate = new Date(Long.MAX_VALUE);
       end = (end == null) ? maxDate : end;
       
       // Contains all of the employee's assignments
       Collection wrAssns = CacheUtilBBM.getWorkResourceAssnWithTZForWRID(empID);
       
       // Created up front, so the method never returns null; an employee with no assignments
       // yields an empty list.
       Collection overlappingWRAssns = new ArrayList();

       Iterator iter = wrAssns.iterator();
       while (iter.hasNext())
       {
           WorkResourceAssignment wrAssn = (WorkResourceAssignment)iter.next();
           Date wrAssnStart = wrAssn.getStartTime();
           // An assignment with no start or end is treated as open on that side, in the same way
           // as the requested period.
           wrAssnStart = (wrAssnStart == null) ? minDate : wrAssnStart;
           Date wrAssnEnd = wrAssn.getEndTime();
           wrAssnEnd = (wrAssnEnd == null) ? maxDate : wrAssnEnd;

           // Only assignments that TimePeriodUtil reports as overlapping the requested period are
           // kept, in the order the cache returned them.
           boolean overlap = TimePeriodUtil.overlap(
               start, end, wrAssnStart, wrAssnEnd);
           if (overlap)
           {
               overlappingWRAssns = (overlappingWRAssns == null) ? new ArrayList(8) : 
                   overlappingWRAssns;
               overlappingWRAssns.add(wrAssn);
           }
       }
       // If none of the assignments overlap, assume that the employee is included in one
       // of the orgs, so that employees without an overlapping assignment are not invalidated.
       if( overlappingWRAssns.size() == 0 && !wrAssns.isEmpty()) {
          // The fallback takes the first assignment in cache order, whatever its dates.
          WorkResourceAssignment wrAssn = (WorkResourceAssignment)wrAssns.iterator().next();
          overlappingWRAssns.add(wrAssn);
       }      
       return overlappingWRAssns == null ? Collections.emptyList() : overlappingWRAssns;
	}
    
   /**
    * Returns the map built by getEmployeesReportingOrgs for all listed employees at once, taken
    * from BbmManagerFactory rather than the cache.
    */
   public static Map getOrgIDsForEmployeesOnGivenDate( List empIDs, Date onDate) throws Exception 
   {
       WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
       return wrm.getEmployeesReportingOrgs( empIDs, onDate);
   } 

    public static Organization getOrganizationForEmployeeDuringPeriod(ID empID, Date start, Date end) 
       throws Exception {
    	
		// When the employee has no assignment, the ID passed on here is null.
		return ValidationUtil.getOrganizationByID(
			ValidationUtil.getOrgIDForEmployeeDuringPeriod( empID, start, end));
	}
    
    
    
    /**
     * Returns the skill assignments of an employee during the given period.
     */
    public static Collection getSkillsForEmployeeDuringPeriod(ID empID, Date start, Date end) throws Exception{
        
        Collection cSkills = null;
        SkillManager sm = WfmManagerFactory.getSkillManager();
        // Results come straight from the SkillManager for the given employee and period, with no
        // caching.
        cSkills =  sm.getSkillAssignments( empID, start, end);
        return cSkills;
    }
    
    public static Collection<ID> getSkillsForSchedulingPeriod(Collection<ID> spIDs) throws Exception {
    	CampaignManager cm = WfmManagerFactory.getCampaignManager();
    	// The queues are read for all given scheduling periods in one call.
    	Collection<SPQueue> spQs = cm.getSPQueuesBySPIDsFixed(spIDs);
    	Collection<ID> skillIDs = new ArrayList<ID>();
    	// Skill IDs go into an ArrayList, so a skill that appears on several queues is listed
    	// several times; queues whose skill collection is null are skipped.
    	for(SPQueue spQ : spQs) {
    		if (spQ.getSkills() != null)
    			skillIDs.addAll(spQ.getSkills());
    	}
    	return skillIDs;
	}
    
    /*
        This method will return the name of the skill with given ID,
        or "deletedSkill" if no such skill is found.
    */    
    public static String getSkillName( ID id) throws Exception
    {
        // This default is returned both when the lookup finds nothing and when the first element
        // it returns is null.
        String strSkill = "deletedSkill";
        
        SkillManager sm = WfmManagerFactory.getSkillManager();
        
        // Only one ID is requested, so only the first element of the result is looked at.
        Collection skills = sm.getSkillsByIDs(Collections.singleton(id));
        if( !skills.isEmpty())
        {
            Skill skill = (Skill)skills.iterator().next();
            if( skill != null)
                strSkill = skill.getName();
        }
        return strSkill;
    }
    
    /**
     * Similar to getEventsForWorkResourceByType() but
     * returns only published Scheduled events.
     */
    public static Collection getPublishedEventsForWorkResourceByType( int eventType, ID idWorkResource, 
                 Date dtStart, Date dtEnd) throws Exception
    {
        final String methodName = "getPublishedEventsForWorkResourceByType";
        m_cat.debug(RmUtil.dumpEnterMethod( methodName, new Integer(eventType), 
                                            idWorkResource, dtStart, dtEnd));
        
        Collection events = null;
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        
        // The filtering to published events is done by the ScheduleAccessManager; this method only
        // adds the enter and exit traces.
        events = sam.getPublishedEventsForWorkResourceByType(
                                             eventType, idWorkResource, dtStart, dtEnd);

        m_cat.debug(RmUtil.dumpExitMethod( methodName, events));
        return events;
        
    }
    
    /**
     * Returns the events of the given type for a work resource in the given period.
     */
    public static Collection getEventsForWorkResourceByType( int eventType, ID idWorkResource, 
                                       Date dtStart, Date dtEnd) throws Exception
    {
        final String methodName = "getEventsForWorkResourceByType";
        m_cat.debug(RmUtil.dumpEnterMethod( methodName, new Integer(eventType), 
                                            idWorkResource, dtStart, dtEnd));
        
        Collection events = null;
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        events = sam.getEventsForWorkResourceByType(eventType, idWorkResource, dtStart, dtEnd);
        // The exit trace dumps the whole event collection, so the dump is built only when debug
        // logging is on.
        if( m_cat.isDebugEnabled()) {
           m_cat.debug(RmUtil.dumpExitMethod( methodName, events));
        }
        return events;
    }
    
	public static Validator getValidator ( String validatorName, Map valMap) 
			throws Exception
	{
		// The caller's map acts as a per-name cache, so each validator class is instantiated at
		// most once per map and the instance is reused for later requests.
		Validator result = (Validator)valMap.get(validatorName);
		if (result == null)
		{
			// Needs a class on the classpath with a public no-argument constructor that implements
			// Validator; otherwise reflection or the cast throws and the exception reaches the
			// caller.
			result = (Validator) Class.forName(validatorName).newInstance();
			valMap.put(validatorName, result);
		}
		return result;
	}

	public static ValidationResult doValidation(String validatorClassName, 
		Validatable request, Map validatorsMap) throws Exception
  	{
			// The validator comes from the caller's map, or is created and stored there on first
			// use.
			Validator val = getValidator( validatorClassName, validatorsMap);
			if( val != null) {
			    return val.validate(request);
			}
			return null;
	}

	/**
	 * Runs the validator's multi-choice validation on the request; validators are kept in the
	 * caller's map as in doValidation.
	 */
	public static ValidationResult doValidationForMultiChoice(String validatorClassName,
		Validatable request, Map<String, ValidatorForMultiChoice> validatorsMap) throws Exception
	{
			// The map is passed to getValidator as a raw Map, so a validator created here must
			// also implement ValidatorForMultiChoice, or this cast throws ClassCastException.
			ValidatorForMultiChoice val = (ValidatorForMultiChoice) getValidator( validatorClassName, validatorsMap);
			if( val != null) {
			    return val.validateForMultiChoice(request);
			}
			return null;
	}
		
	/**
	 * Returns the holidays of the organization within the given range,
	 * taken from the cache.
	 */
   public static Collection<Holiday> getHolidays( Organization org, TimeZone tz, 
		   TimeRange range) throws Exception {
	   
		final String methodName = "getHolidays";
		m_cat.debug(RmUtil.dumpEnterMethod( methodName, org, tz, range));
      
		// The range is converted to local dates in the given time zone before the cache lookup, so
		// the same range can cover different holidays in different zones; a null org throws
		// NullPointerException.
		Collection<Holiday> holidays = CacheUtilBBM.getHolidaysForOrg( org.getID(), 
    		  		range.getStartLocalDate( tz), range.getEndLocalDate( tz));
		
		m_cat.debug(RmUtil.dumpExitMethod( methodName, holidays));
		return holidays;
   }
   
	/**
	 * Sets the soft or hard validation result from an exception.
	 * Exceptions without a bundle message are reported as REQ_UNEXPECTED_ERROR.
	 */
	private static ValidationResult setValidationResult( boolean softValidation,
	   	Validatable validatable, Exception e, String validatorName) {
		
        // RequestUtil splits the exception into either a bundle message (bundle name, key and
        // parameters) or a plain unlocalized text.
        RequestUtil.ExceptionMessage excMsg = RequestUtil.getMsgFromException( e);
        
        // Plain text becomes the single parameter of the generic REQ_UNEXPECTED_ERROR message in
        // the RM bundle, so the user still sees the original text.
        if( excMsg.getUseBundle() == false) {
           return softValidation ?
        		   setSoftValidationResult(validatable, 
                            "com.obritix.ejb.rm.l10n.RmEjbBundle",
            		        "REQ_UNEXPECTED_ERROR", 
            		        new Serializable[] {excMsg.getUnLocalizedMessage()}, validatorName)
                : setHardValidationResult(validatable, 
            		        "com.obritix.ejb.rm.l10n.RmEjbBundle", 
            		        "REQ_UNEXPECTED_ERROR", 
            		        new Serializable[] {excMsg.getUnLocalizedMessage()}, validatorName);
 
        } else {
             // Bundle parameters arrive as Object[] and must be turned into Serializable[] before
             // they can go into the message.
             Serializable[] serArr = convertToSerializable( excMsg.getMsgParms());        
             return softValidation ? 
            	  setSoftValidationResult(validatable, excMsg.getBundleName(), 
            		  						excMsg.getMsgKey(), serArr, validatorName)
            	: setHardValidationResult(validatable, excMsg.getBundleName(), 
            			                  excMsg.getMsgKey(), serArr, validatorName);
        }
    }// setValidationResult
	
    /**
     * Returns null for null input; otherwise a new array of the same length. System.arraycopy
     * throws ArrayStoreException if an element is not Serializable.
     */
    protected static Serializable[] convertToSerializable( Object[] objArr)
    {
        Serializable[] serArr = null;
        if( objArr != null) {
            serArr = new Serializable[objArr.length];
            System.arraycopy( objArr, 0, serArr, 0, objArr.length);
        }
        return serArr;
    }
	
    public static ValidationResult setHardValidationResult(Validatable validatable, 
    													 Exception e, String validatorName)
    {
    		// Hard result taken from an exception; setValidationResult chooses the message and
    		// adds it to the validatable.
    		return setValidationResult(false, validatable, e, validatorName);
    }
	public static ValidationResult setHardValidationResult(Validatable validatable,
			String msgKey, String className) {
		// The cast picks the Serializable[] overload; a bare null would be ambiguous between it
		// and the single-Serializable overload. Here no parameters means a null array, while
		// passing a null obj1 to the next overload gives a one-element array holding null.
		return setHardValidationResult(validatable, msgKey, (Serializable[])null, className);
	}

	public static ValidationResult setHardValidationResult(Validatable validatable,
			String msgKey, Serializable obj1, String className) {
		return setHardValidationResult(validatable, msgKey, new Serializable[] {obj1}, className);
	}

	public static ValidationResult setHardValidationResult(Validatable validatable,
			String msgKey, Serializable obj1, Serializable obj2, String className) {
		return setHardValidationResult(validatable, msgKey, new Serializable[] {obj1, obj2}, className);
	}
	
	public static ValidationResult setHardValidationResult(Validatable validatable, 
            String msgKey, Serializable obj1, Serializable obj2, 
            Serializable obj3, String className)
	{
		return setHardValidationResult(validatable, msgKey, new Serializable[] 
            {obj1, obj2, obj3}, className);
	}
	
	public static ValidationResult setHardValidationResult(Validatable validatable, 
            String msgKey, Serializable obj1, Serializable obj2, 
            Serializable obj3, Serializable obj4, String className)
	{
		return setHardValidationResult(validatable, 
		         msgKey, new Serializable[] {obj1, obj2, obj3, obj4}, className);
	}
	
	public static ValidationResult setHardValidationResult(Validatable validatable, 
            String msgKey, Serializable obj1, Serializable obj2, 
            Serializable obj3, Serializable obj4, Serializable obj5, String className)
	{
		return setHardValidationResult(validatable, 
          msgKey, new Serializable[] {obj1, obj2, obj3, obj4, obj5}, className);
	}
	
	/**
	 * Every hard overload without a bundle name ends here and uses the RM bundle.
	 */
	public static ValidationResult setHardValidationResult(Validatable validatable, 
            String msgKey, Serializable[] parms, String className)
	{
		return setHardValidationResult(validatable, 
            "com.obritix.ejb.rm.l10n.RmEjbBundle", msgKey, parms, className);
	}
	
	/**
	 * Sets the "hard" validation result with 'uiKey' and logs
	 * the localized error message for 'logKey' with the same params.
	 */
	public static ValidationResult setAndLogHardValidationResult( Validatable validatable, 
            String uiKey, String logKey, Serializable[] params, String className) {
        
		// Two different keys share one parameter array, so the log text and the text shown to the
		// user can differ in wording while showing the same values.
		m_cat.l7dError(logKey, params);
        return setHardValidationResult( validatable, "com.obritix.ejb.rm.l10n.RmEjbBundle", uiKey, params, className);
    }
	
    private static ValidationResult setHardValidationResult(Validatable validatable, 
            String msgBundleName, String msgKey, Serializable[] parms, String className)
    {
        // The result is both added to the validatable and returned, so callers may ignore the
        // return value.
        ValidationResult result = getValidationResult(msgBundleName, msgKey, parms, className, false);
        validatable.addValidationResult(result);
        return result;
    }

    public static ValidationResult setSoftValidationResult(
        Validatable validatable, Exception e, String validatorName) {
    	// Soft counterpart of the exception overload; only the soft flag passed to
    	// setValidationResult differs.
    	return setValidationResult(true, validatable, e, validatorName);
    }
	
	public static ValidationResult setSoftValidationResult(Validatable validatable,
			String msgKey, String className) {
		return setSoftValidationResult(validatable, msgKey, (Serializable[])null, className);
	}

	public static ValidationResult setSoftValidationResult(Validatable validatable,
			String msgKey, Serializable ser1, String className) {
		return setSoftValidationResult(validatable, msgKey, new Serializable[] {ser1}, className);
	}

	public static ValidationResult setSoftValidationResult(Validatable validatable,
			String msgKey, Serializable ser1, Serializable ser2, String className) {
		return setSoftValidationResult(validatable, msgKey, new Serializable[] {ser1, ser2}, className);
	}
	
	public static ValidationResult setSoftValidationResult(Validatable validatable,
			String msgKey, Serializable ser1, Serializable ser2, Serializable ser3, String className) {
		return setSoftValidationResult(validatable, msgKey, new Serializable[] {ser1, ser2, ser3}, className);
	}
	
	public static ValidationResult setSoftValidationResult(Validatable validatable,
			String msgKey, Serializable ser1, Serializable ser2, Serializable ser3, 
			Serializable ser4, String className) {
		return setSoftValidationResult(validatable, 
			msgKey, new Serializable[] {ser1, ser2, ser3, ser4}, className);
	}
	
	public static ValidationResult setSoftValidationResult(Validatable validatable,
			String msgKey, Serializable ser1, Serializable ser2, Serializable ser3, 
			Serializable ser4, Serializable ser5, String className) {
		return setSoftValidationResult(validatable, 
				msgKey, new Serializable[] {ser1, ser2, ser3, ser4, ser5}, 
						className);
	}
	
	public static ValidationResult setSoftValidationResult(Validatable validatable,
			String msgKey, Serializable[] parms, String className) {
		// Every soft overload without a bundle name ends here and uses the RM bundle.
		return setSoftValidationResult(validatable, 
			"com.obritix.ejb.rm.l10n.RmEjbBundle", msgKey, parms, className);
	}

	public static ValidationResult setSoftValidationResult(Validatable validatable,
			String msgBundleName, String msgKey, Serializable[] parms, String className) {
		// Public, unlike the hard method with a bundle name, so callers can give their own bundle
		// for soft messages.
		ValidationResult result = getValidationResult(msgBundleName, msgKey, parms, className, true);
		validatable.addValidationResult(result);
		return result;
	}
		
	/**
	 * Builds the trace lines that validators can log around their validate calls; the request is
	 * shown through its toString.
	 */
	public static String dumpEnterValidateMethod( Class validClass, Validatable val) {
		return "ENTER: " + validClass.getName() + ".validate(" + val + ")";
	}

	public static String dumpExitValidateMethod( Class validClass) {
		return "EXIT: " + validClass.getName() + ".validate()";
	}

	/**
	 * Builds the result only and does not add it to any validatable; use the set* methods when the
	 * result must be recorded on the request.
	 */
	public static ValidationResult getValidationResult(String bundle, 
		String msgKey, Serializable[] parms, String className, boolean isSoft) {
		
		ValidationResult result = new ValidationResult( className, isSoft);
		result.setMessage(bundle, msgKey, parms);
		return result;
	}
	
  public static Collection getSchedulingPeriods(Collection spIDs)
         throws Exception
  {
     
      // Delegates to RequestUtil with the collection of scheduling period IDs.
      return RequestUtil.getSchedulingPeriod( spIDs);
  }
  
  /**
   * Retrieves the employees shift patterns for the given week
   * This searches for both the rotation & non-rotation patterns
   */
  public static HashMap getEmpWorkPatterns(EmpWorkRuleManager empWorkRuleManager, 
      WorkRuleManager workRuleManager, ID empID, Date fromDate, Date toDate)
        throws RemoteException, BbmFinderException
  {
      // Keyed by shift pattern ID, so a pattern reached through several rotations appears once.
      HashMap shiftPatterns = new HashMap();
      // Rotations are checked first; work pattern assignments only if there are none.
      // Set of workpattern IDs, avoids duplicates
      Set<ID> colWorkPatternIDs = new HashSet<ID>();
      boolean hasRotationShiftPattern = false; 
      // Rotation assignments are requested for a one-element list and read back by the same
      // employee ID.
      HashMap mapEmpRotationAssignments = 
                     empWorkRuleManager.getRotationAssignments(
                                 Collections.singletonList(empID));
      if(mapEmpRotationAssignments != null && !mapEmpRotationAssignments.isEmpty())
      {
          Collection rotations = (Collection) mapEmpRotationAssignments.get( empID);
          if(rotations != null && !rotations.isEmpty())
          {
              for( Iterator rotIt = rotations.iterator(); rotIt.hasNext();)
              {
                  WorkResourceRotation wrr = (WorkResourceRotation) rotIt.next();
                  // For rotations only fromDate is used to pick the pattern; toDate matters only
                  // for the work pattern assignments below.
                  ShiftPattern pPattern = ShiftsUtil.getRotationShiftPatternForTheWeek(wrr, fromDate);
                  shiftPatterns.put(pPattern.getID(), pPattern);
                  hasRotationShiftPattern = true;
              }
          }
      }
      
      // Work pattern assignments are read only when no rotation gave a pattern; rotation patterns
      // are never mixed with them.
      if( !hasRotationShiftPattern)
      {
          Collection colAssignments =            
              empWorkRuleManager.getWorkPatternAssignmentsForEmployee( empID, fromDate, toDate);
          
          WorkResourceWorkPattern ww = null;
          if( colAssignments != null && !colAssignments.isEmpty())
          {
              for( Iterator ix = colAssignments.iterator(); ix.hasNext();)
              {
                  ww = (WorkResourceWorkPattern)ix.next();
                  colWorkPatternIDs.add( ww.getWorkPatternSID());
              }
          }
          
          if( !colWorkPatternIDs.isEmpty())
          {
             // The map is replaced by the ID-to-pattern map built from the fetched patterns. If
             // there are no rotations and no assignments, the empty map from the start is
             // returned.
             shiftPatterns = 
                  ValueObjectUtil.getIDObjectMap(workRuleManager.getShiftPatternsByIDs(colWorkPatternIDs));
          }
      }
      return shiftPatterns;
  }//getEmpWorkPatterns
  
  /**
   * Returns one range from the earliest start to the latest end, gaps included; for example,
   * 9:00-10:00, 8:00-9:30 and 11:00-12:00 give 8:00-12:00. An empty list gives a range built from
   * two null dates.
   */
  public static TimeRange getRequestDateRange( List<TimeRange> trCol) {
	  
	  Date requestStartDate = null;
	  Date requestEndDate = null;
	  for(TimeRange tr : trCol) {
		// The first range sets both bounds; later ranges can only widen them.
		if(requestStartDate == null) {  
		  requestStartDate = tr.getStartDate();
		  requestEndDate = tr.getEndDate();
		} else {
		  if(tr.getStartDate().before(requestStartDate)) { 
			requestStartDate = tr.getStartDate();
		  }
		  if(tr.getEndDate().after(requestEndDate)) {
			requestEndDate = tr.getEndDate();
		  }
		}
	  }
	  return new TimeRange(requestStartDate, requestEndDate);
	}
	
	/**
	 * Each range is treated as half-open, start included and end excluded; with a range of
	 * 9:00-9:15, a start of 9:00 is valid but 9:15 is not.
	 */
	public static boolean isValidInterval(Date curIntervalStart, List<TimeRange> trCol) {
	  for(TimeRange tr : trCol) {
		if(!curIntervalStart.before(tr.getStartDate())
			&&(curIntervalStart.before(tr.getEndDate()))) {
		  return true;
		}
	  } 
	  return false;
	}
  
  
  /**
   * Walks from fromDate to toDate in 15-minute GMT steps; for each step it computes a value for
   * every queue in the predict cube map. Results are keyed by SPQueue, so each step overwrites the
   * value for the same queue, and the map ends up holding the value from the last step in which
   * each queue was counted.
   */
  public static HashMap<SPQueue, Double> getFTEDPastThreshold(NetStaffingCube nsCube, 
		  Date fromDate, Date toDate, String cubeCacheKey, ValidationCache cache) {

	  HashMap<SPQueue, Double> netStaffMap = new HashMap<SPQueue, Double>();
	  Calendar cal = Calendar.getInstance( TimeZoneUtil.GMT_TIMEZONE);
	  cal.setTime(fromDate);
	  // The loop runs while toDate is after the current step, so with 9:00 to 9:30 the steps are
	  // 9:00 and 9:15 and the end time itself is never processed.
	  while(toDate.after(cal.getTime())) {
		for(Iterator<ID> iterator=nsCube.getPredictTraceCubeMap().keySet().iterator(); iterator.hasNext();) {
		  ID spQID = iterator.next();
		  PredictTraceCube pCube = 
				nsCube.getPredictTraceCubeMap().get(spQID);
		  // Skip times not covered by the predict cube.
		  if (!pCube.fallsIn(cal.getTime()))
			continue;
		  RequireTraceCube rCube = 
				nsCube.getRequireTraceCubeMap().get(spQID);
		  SPQueue spQueue = nsCube.getSPQueueMap().get(spQID);        
		  Campaign camp = nsCube.getCampaignMap().get(spQID);

		  // The current step is snapped to a range for this campaign, cube and queue; an empty
		  // snapped range is skipped below.
		  TimeRange range = nsCube.snapDate(camp, pCube, spQueue, cal.getTime());

		  int pStartAbsOffset = 0;
		  int pEndAbsOffset = 0;
		  int rStartAbsOffset = 0;
		  int rEndAbsOffset = 0;
		  if (range.getStartDate().equals(range.getEndDate()))
			continue;

		  // The same snapped range is turned into separate offsets for the predict and require
		  // cubes, since the two cubes are indexed on their own.
		  pStartAbsOffset = pCube.getTimeOffset(range.getStartDate());
		  pEndAbsOffset = pCube.getTimeOffset(range.getEndDate());

		  rStartAbsOffset = rCube.getTimeOffset(range.getStartDate());
		  rEndAbsOffset = rCube.getTimeOffset(range.getEndDate());

		  // The _FOR and _REQ suffixes keep the two aggregations apart within the one
		  // caller-supplied key of the shared ValidationCache.
		  double cForFTE = cache.aggregatePeriodD(pCube, cubeCacheKey+"_FOR",
				(short) 28, pStartAbsOffset, pEndAbsOffset);
		  double cReqFTE = cache.aggregatePeriodD(rCube, cubeCacheKey+"_REQ",
				(short) 8, rStartAbsOffset, rEndAbsOffset);
		  
		  // The forecast and required totals for this step and queue are combined by the net
		  // staffing cube into the value stored for the queue.
		  double fted = nsCube.getFTEDPastThreshold(cForFTE, cReqFTE, spQueue);
		  netStaffMap.put(spQueue, fted);
		}
		Date stDate = cal.getTime();
		cal.add(Calendar.MINUTE, 15);
		Date enDate = cal.getTime(); 
		TimeRange tr = new TimeRange(stDate, enDate);
	  }
	  return netStaffMap;
	}

    /**
     * Subtracts all ranges in ranges2 from the ranges in ranges1. Produces TimeRange ranges fully contained in ranges1
     */
    public static Collection<TimeRange> subtract(Collection<TimeRange> ranges1, Collection<TimeRange> ranges2) {
        // Starts from a copy, so neither input collection is changed; with an empty ranges2 the
        // result is a copy of ranges1.
        Collection<TimeRange> result = new ArrayList<TimeRange>(ranges1);
        // Each subtracted range is applied to all pieces left by the earlier ones, so the order of
        // ranges2 does not limit what is removed.
        for(TimeRange range2 : ranges2) {
            Collection<TimeRange> newResult = new ArrayList<TimeRange>();
            for(TimeRange range1 : result)
                newResult.addAll(range1.splitOrTrim(range2));
            result = newResult;
        }
        return result;
    }
    
    /**
     * Returns, in the order of ranges1, the part of each range that overlaps range2; ranges with
     * no overlap or only an instant of overlap are left out.
     */
    public static Collection<TimeRange> intersect(Collection<TimeRange> ranges1, TimeRange range2) {
        Collection<TimeRange> newResult = new ArrayList<TimeRange>();
        for(TimeRange range1 : ranges1) {
            TimeRange overlappingRange = range1.getOverlapInterval(range2);
            if(overlappingRange != null && !overlappingRange.isInstant())
                newResult.add(overlappingRange);
        }        
        return newResult;        
    }
    
    /**
     * One range per event, in event order, taken from each event's start and end times.
     */
    public static <T extends Event> Collection<TimeRange> toTimeRanges(Collection<T> events) {
        List<TimeRange> result = new ArrayList<TimeRange>();
        for(T event : events)
            result.add(new TimeRange(event.getStartTime(), event.getEndTime()));
        return result;        
    }

}//ValidationUtil
