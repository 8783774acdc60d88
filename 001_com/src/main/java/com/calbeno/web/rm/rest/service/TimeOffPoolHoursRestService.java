/*
 * Exposes time-off pool hours under /topooldata/. Two GET endpoints check for, or list, the hours
 * of one pool within a date range, a DELETE endpoint removes them, and a POST endpoint saves a
 * list of hour records. The three range endpoints share the same steps: the pool id path segment
 * is converted with RmUtils.stringToIntegerID, both dates are parsed as ISO 8601 strings with
 * second precision, the end must be strictly after the start, and a RequestContext built from the
 * injected servlet objects is handed to ITimeOffPoolHoursFacade. The reads pass the dates as
 * Calendars from RmUtils.getCalendarInGMTFromDate, while the delete passes the parsed Dates.
 * Delete and save first assert the TOM_EDITAVAILABLETIMEOFF_ID privilege, and every validation
 * failure here is a BusinessWFOException with CONFLICT status.
 */
package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOEntityService;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolHoursEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolHoursParamEntity;
import com.calbeno.web.rm.rest.facade.timeoff.ITimeOffPoolHoursFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlRootElement;

/**
*
* This is the service for retrieving Time-Off Schedule Pool related information
* for a specific time-off pool
*
 */
@Path("/topooldata/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity
public class TimeOffPoolHoursRestService extends AbstractWFOEntityService<TimeOffPoolHoursEntity> {

    
    // Used only for debug output of the parsed start and end dates in the range endpoints.
    private static final Category Logger = Log.initCategory(TimeOffPoolHoursRestService.class.getName());

// Injected per request; passed into the RequestContext and to getUser.
@Context
private HttpServletRequest request;

@Context 
private HttpServletResponse response;
@Context 
private ServletContext sc;

// Builds a new RequestContext from the injected request, response and servlet context each time it
// is called.
public RequestContext getRequestContext(){
        return new RequestContext(request, response, sc);
    }
        
     // Names the XML root "timeoffPoolHours" for the list that getTimeOffPoolHours returns; the
     // type parameter shadows the entity class name.
     @XmlRootElement(name = "timeoffPoolHours")
     private class TimeOffPoolHoursList<TimeOffPoolHoursEntity> extends ArrayList<TimeOffPoolHoursEntity> {

        public TimeOffPoolHoursList(List<TimeOffPoolHoursEntity> wrapped) {
            super(wrapped);
        }
    }
     
    public TimeOffPoolHoursRestService() {
    }
        
    public ITimeOffPoolHoursFacade getTimeOffPoolHoursFacade() {
        return timeOffPoolHoursFacade;
    }
    
    
    public void setTimeOffPoolHoursFacade(ITimeOffPoolHoursFacade timeOffPoolHoursFacade) {
        this.timeOffPoolHoursFacade = timeOffPoolHoursFacade;
    }
    
    // The inherited single and bulk entity operations are not routed to the facade; they return
    // null, an empty entity or true.
    @Override
    public  TimeOffPoolHoursEntity getEntity(@PathParam("id") String id) throws WFOException {
        return null;
    }

    @Override
    public List<TimeOffPoolHoursEntity> getAllEntities() throws WFOException {
        return null;
    }

    @Override
    public  TimeOffPoolHoursEntity updateEntity(TimeOffPoolHoursEntity entity) throws WFOException {
        return new TimeOffPoolHoursEntity();
    }

    @Override
    public  TimeOffPoolHoursEntity addEntity(TimeOffPoolHoursEntity entity) throws WFOException {
        return new TimeOffPoolHoursEntity();
    }

    @Override
    public  TimeOffPoolHoursEntity deleteEntity(@PathParam("id") String id) throws WFOException {
        return new TimeOffPoolHoursEntity();
    }

    public boolean addEntities(Collection<TimeOffPoolHoursEntity> entities) throws WFOException {
        return true;
    }

    public boolean updateEntities(Collection<TimeOffPoolHoursEntity> entities) throws WFOException {
        return true;
    }

    public boolean deleteEntities(Collection<TimeOffPoolHoursEntity> entities) throws WFOException {
        return true;
    }

    
    // Answers whether the pool has hour records between the two instants, returning the facade's
    // Boolean as is.
    @GET
    @Path("/get/exists/{toPoolId}/{startDate}/{endDate}")
    public Boolean checkIfDataExists(@PathParam("toPoolId") String toPoolId,
                         @PathParam("startDate") String strStartTime,
                         @PathParam("endDate") String strEndTime)throws WFOException{
        
        // A pool id that stringToIntegerID turns into null is rejected before either date is
        // parsed.
        ID timeOffPoolId = RmUtils.stringToIntegerID(toPoolId);
        if(timeOffPoolId == null){
            throw new BusinessWFOException("time off pool ID is null", Response.Status.CONFLICT);
        }
         
        Date startDate = null;
        Date endDate = null;
            
        if(strStartTime != null ) {
            // Dates must use the format FormatUtils.iso8601SecPrecisionStringToDate accepts; the
            // same parser is used by all three range endpoints.
            startDate = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
           } else {
            throw new BusinessWFOException("startDate is null", Response.Status.CONFLICT);
        }
        
        if(strEndTime != null ) {
           endDate =  FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);
         
        } else {
            throw new BusinessWFOException("endDate is null", Response.Status.CONFLICT);
        }   
       Logger.debug("Start date: " + startDate.toString()+ " " + "End date :" + endDate.toString());
       // The range must have a positive length: when start and end are the same instant, after
       // returns false and the request is rejected, while an end one second later is accepted.
       if(!endDate.after(startDate)){
                throw new BusinessWFOException("endDate is not after startDate", Response.Status.CONFLICT);
       }
       // The facade query takes Calendars, so both validated Dates are converted through RmUtils
       // first.
       Calendar startCal = RmUtils.getCalendarInGMTFromDate(startDate);
       Calendar endCal = RmUtils.getCalendarInGMTFromDate(endDate);
       RequestContext context = this.getRequestContext();
       // Resolves the user from the request before the facade call, as the list and delete
       // endpoints also do.
       this.getUser(request);
          
       return timeOffPoolHoursFacade.checkIfTOPoolHoursExist(context,  timeOffPoolId,  startCal, endCal);
    } 
    
    
    // Applies the same pool id and date checks as checkIfDataExists, but builds the Calendars
    // before the order check.
    @GET
    @Path("/get/{toPoolId}/{startDate}/{endDate}")
    public TimeOffPoolHoursList<TimeOffPoolHoursEntity> getTimeOffPoolHours(@PathParam("toPoolId") String toPoolId,
                         @PathParam("startDate") String strStartTime,
                         @PathParam("endDate") String strEndTime)throws WFOException{
        
        ID timeOffPoolId = RmUtils.stringToIntegerID(toPoolId);
        if(timeOffPoolId == null){
            throw new BusinessWFOException("time off pool ID is null", Response.Status.CONFLICT);
        }
         
        Date startDate = null;
        Date endDate = null;
            
        if(strStartTime != null ) {
            startDate = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
           } else {
            throw new BusinessWFOException("startDate is null", Response.Status.CONFLICT);
        }
        
        if(strEndTime != null ) {
           endDate =  FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);
         
        } else {
            throw new BusinessWFOException("endDate is null", Response.Status.CONFLICT);
        }   
       Logger.debug("Start date: " + startDate.toString()+ " " + "End date :" + endDate.toString());
        if(startDate != null  && endDate != null) {
            
            Calendar startCal = RmUtils.getCalendarInGMTFromDate(startDate);
            Calendar endCal = RmUtils.getCalendarInGMTFromDate(endDate);
            if(!endDate.after(startDate)){
                throw new BusinessWFOException("endDate is not after startDate", Response.Status.CONFLICT);
            }
            RequestContext context = this.getRequestContext();
            this.getUser(request);
           
            // Wraps the facade's list so the JSON or XML output gets the timeoffPoolHours root
            // name.
            return new  TimeOffPoolHoursList<>(timeOffPoolHoursFacade.getTOPoolHours(context, timeOffPoolId, startCal, endCal));
            
        }else{
            throw new BusinessWFOException("Incorrect date format", Response.Status.CONFLICT);
        }
    } 
    
    // Removes the pool hours of one pool between two dates, after the same checks as the read
    // endpoints and, like saving, only for a user who may edit available time off.
    @DELETE
    @Path("/delete/{toPoolId}/{startDate}/{endDate}")
    public void delteTimeOffPoolHours(@PathParam("toPoolId") String toPoolId,
                         @PathParam("startDate") String strStartTime,
                         @PathParam("endDate") String strEndTime)throws WFOException{
        
        ID timeOffPoolId = RmUtils.stringToIntegerID(toPoolId);
        if(timeOffPoolId == null){
            throw new BusinessWFOException("time off pool ID is null", Response.Status.CONFLICT);
        }
         
        Date startDate = null;
        Date endDate = null;
            
        if(strStartTime != null ) {
            startDate = FormatUtils.iso8601SecPrecisionStringToDate(strStartTime);
           } else {
            throw new BusinessWFOException("startDate is null", Response.Status.CONFLICT);
        }
        
        if(strEndTime != null ) {
           endDate =  FormatUtils.iso8601SecPrecisionStringToDate(strEndTime);
         
        } else {
            throw new BusinessWFOException("endDate is null", Response.Status.CONFLICT);
        }   
       Logger.debug("Start date: " + startDate.toString()+ " " + "End date :" + endDate.toString());
       // The date checks run before the privilege check, so a malformed request fails with
       // CONFLICT even for a user without edit rights.
       if(startDate != null  && endDate != null) {
            
            if(!endDate.after(startDate)){
                throw new BusinessWFOException("endDate is not after startDate", Response.Status.CONFLICT);
            }
            RequestContext context = this.getRequestContext();
            // Requires the same edit privilege as saveTimeOffPoolHours before anything is removed.
            RmUtils.assertIsAuthorized(context, PrivilegeKeys.TOM_EDITAVAILABLETIMEOFF_ID);
            this.getUser(request);
            
            // Unlike the read endpoints, the delete passes the parsed Dates straight to the
            // facade, without converting them to Calendars.
            timeOffPoolHoursFacade.deleteTOPoolHours(context,timeOffPoolId,startDate,endDate);
            
        }else{
            throw new BusinessWFOException("Incorrect date format", Response.Status.CONFLICT);
        }
    } 
    
    
// Accepts a JSON array of pool hour records and stores them in one facade call.
@POST
@Path("/topoolhours")
@Consumes("application/json")
public void saveTimeOffPoolHours(List<TimeOffPoolHoursParamEntity>  timeOffPoolHoursParamEntities) throws WFOException {
    RequestContext context = getRequestContext();
    // The privilege check is the only check here: the list is not validated, and the facade
    // receives no RequestContext.
    RmUtils.assertIsAuthorized(context, PrivilegeKeys.TOM_EDITAVAILABLETIMEOFF_ID);
    timeOffPoolHoursFacade.saveTOPoolHours(timeOffPoolHoursParamEntities);
}

// Public and set through setTimeOffPoolHoursFacade; each endpoint dereferences it directly.
public ITimeOffPoolHoursFacade timeOffPoolHoursFacade ;

}
