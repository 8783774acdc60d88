/*
 * Serves one JSON GET endpoint under /TOData/ that reads the employeeId request parameter, turns
 * it into an ID and asks the injected ITimeOffDataFacade for that employee's time-off data. The
 * facade call also receives a RequestContext, built from the injected servlet request, response
 * and context, and the User resolved from the request. The generic entity operations inherited
 * from AbstractWFOEntityService return fixed results: single reads return null, single writes
 * return a new empty entity and bulk writes return true. The facade is dereferenced directly, so
 * it has to be assigned through the public field or the setter before the endpoint runs.
 */
package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.SystemWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOEntityService;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffDataEntity;
import com.calbeno.web.rm.rest.facade.timeoff.ITimeOffDataFacade;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlRootElement;

/**
*
* This is the service for retrieving Time-Off Management related information
* for a specific employee
*
 */
@Path("/TOData/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity
public class TimeOffDataRestService extends AbstractWFOEntityService<TimeOffDataEntity> {
    
     // Used only by getTODataEntity, to log each failure before it is rethrown or wrapped.
     private static final Category logger = Log.initCategory(TimeOffDataRestService.class.getName());

// Injected by JAX-RS for each request; supplies the employeeId parameter and the user passed to
// the facade.
@Context
private HttpServletRequest request;

@Context 
private HttpServletResponse response;
@Context 
private ServletContext sc;



// Builds a fresh RequestContext on every call from the three injected servlet objects, so each
// facade call sees the current request.
public RequestContext getRequestContext(){
        return new RequestContext(request, response, sc);
    }
    
    // ArrayList subclass whose only role is to name the XML root "timeoffData"; its type parameter
    // shadows the entity class name, so it is an ordinary generic list.
    @XmlRootElement(name = "timeoffData")
    private class TimeOffDataList<TimeOffDataEntity> extends ArrayList<TimeOffDataEntity>
    {
        public TimeOffDataList( List<TimeOffDataEntity> wrapped )
        {
            super(wrapped);
        }
    }
    
    public TimeOffDataRestService() {
    }
    
  
    public ITimeOffDataFacade getTimeOffDataFacade() {
        return timeOffDataFacade;
    }


    

    
    public void setTimeOffDataFacade(ITimeOffDataFacade timeOffDataFacade) {
        this.timeOffDataFacade = timeOffDataFacade;
    }
    
    @Override
    public TimeOffDataEntity getEntity(@PathParam("id") String employeeId) throws WFOException {
        return null;
    }

    @Override
    public TimeOffDataList<TimeOffDataEntity> getAllEntities() throws WFOException {
        return null;
    }

    @Override
    public TimeOffDataEntity updateEntity(TimeOffDataEntity employee) throws WFOException {
        return new TimeOffDataEntity();
    }

    @Override
    public TimeOffDataEntity addEntity(TimeOffDataEntity employee) throws WFOException {
        return new TimeOffDataEntity();
    }

    @Override
    public TimeOffDataEntity deleteEntity(@PathParam("id") String id) throws WFOException {
        return new TimeOffDataEntity();
    }

    public boolean addEntities(Collection<TimeOffDataEntity> entities) throws WFOException {
        return true;
    }

    public boolean updateEntities(Collection<TimeOffDataEntity> entities) throws WFOException {
        return true;
    }

    public boolean deleteEntities(Collection<TimeOffDataEntity> entities) throws WFOException {
            return true;
    }
    
    
    
    
    // Takes employeeId from the request parameters rather than from the path, so a call looks like
    // /TOData/get?employeeId=42.
    @GET
    @Path("/get")
    public TimeOffDataEntity getTODataEntity() throws WFOException{
        
        TimeOffDataEntity timeoffData = null;
        
        try{
            /* Extract the employeeId from the parameter.
             */
            ID empID = null;
            String strEmpId = request.getParameter("employeeId");
            // A missing or empty employeeId becomes a BusinessWFOException with CONFLICT status,
            // which the first catch logs and rethrows unchanged.
            if (StringUtil.isEmpty(strEmpId))  {          
             
               throw new BusinessWFOException("no employeeId found", Response.Status.CONFLICT);
             }
            
            // Any exception from building the ID or from the facade that is not a WFOException
            // lands in the second catch.
            empID = new ID(strEmpId);
            RequestContext context = getRequestContext();
            User user = this.getUser(request);
            
            // return the PTO Data for the employee
            timeoffData = timeOffDataFacade.getTimeOffDataById(context, empID, user);
        } catch(WFOException ex) {
            // WFOExceptions keep their own type and status after logging.
            logger.error(ex.getLocalizedMessage(),ex);
            throw ex;
        } catch(Exception ex) {
            // Any other exception is logged with its stack trace and replaced by a
            // SystemWFOException that carries only its message.
            logger.error(ex.getLocalizedMessage(),ex);
            throw new SystemWFOException(ex.getLocalizedMessage());
        }
        
        // Returns whatever the facade produced, including null.
        return timeoffData;
     
    } 
    
    // Public and set through setTimeOffDataFacade; getTODataEntity reads it on each call.
    public ITimeOffDataFacade timeOffDataFacade;

}
