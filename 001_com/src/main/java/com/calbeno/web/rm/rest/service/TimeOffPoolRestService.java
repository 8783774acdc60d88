/*
 * Lists and creates time-off pools for an organization under /topools/. The GET endpoint converts
 * the organizationId path segment with RmUtils.stringToIntegerID, rejects a null result with
 * CONFLICT, and asks ITimeOffPoolFacade for that organization's pools, excluding parent
 * organizations. The result is wrapped in a list whose XML root is timeoffPool. The POST endpoint
 * reads the name, description and organization id from a TimeOffPoolParamEntity, checks that the
 * organization id and the name are present, and has the facade create the pool. Both endpoints
 * build a RequestContext from the injected servlet objects and turn unexpected exceptions into
 * SystemWFOException, while WFOExceptions pass through with their own status.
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
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolParamEntity;
import com.calbeno.web.rm.rest.facade.timeoff.ITimeOffPoolFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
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
* This is the service for retrieving Time-Off Management related information
* for a specific organization
*
 */
@Path("/topools/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity
public class TimeOffPoolRestService extends AbstractWFOEntityService<TimeOffPoolEntity> {

    
    // Logs failures of both endpoints; the POST endpoint logs only the non-WFO ones.
    private static final Category Logger = Log.initCategory(TimeOffPoolRestService.class.getName());

@Context
private HttpServletRequest request;

@Context 
private HttpServletResponse response;
@Context 
private ServletContext sc;

// Creates a new RequestContext per call from the injected request, response and servlet context.
public RequestContext getRequestContext(){
        return new RequestContext(request, response, sc);
    }
        
     // Gives the GET result the XML root name "timeoffPool"; the type parameter shadows the entity
     // class name.
     @XmlRootElement(name = "timeoffPool")
     private class TimeOffPoolList<TimeOffPoolEntity> extends ArrayList<TimeOffPoolEntity> {

        public TimeOffPoolList(List<TimeOffPoolEntity> wrapped) {
            super(wrapped);
        }
    }
     
    public TimeOffPoolRestService() {
    }
        
    public ITimeOffPoolFacade getTimeOffPoolFacade() {
        return timeOffPoolFacade;
    }
    
    
    public void setTimeOffPoolFacade(ITimeOffPoolFacade timeOffPoolFacade) {
        this.timeOffPoolFacade = timeOffPoolFacade;
    }
    
    // The inherited entity operations do not reach the facade; they return null, an empty entity
    // or true.
    @Override
    public  TimeOffPoolEntity getEntity(@PathParam("id") String id) throws WFOException {
        return null;
    }

    @Override
    public TimeOffPoolList<TimeOffPoolEntity> getAllEntities() throws WFOException {
        return null;
    }

    @Override
    public  TimeOffPoolEntity updateEntity(TimeOffPoolEntity entity) throws WFOException {
        return new TimeOffPoolEntity();
    }

    @Override
    public  TimeOffPoolEntity addEntity(TimeOffPoolEntity entity) throws WFOException {
        return new TimeOffPoolEntity();
    }

    @Override
    public  TimeOffPoolEntity deleteEntity(@PathParam("id") String id) throws WFOException {
        return new TimeOffPoolEntity();
    }

    public boolean addEntities(Collection<TimeOffPoolEntity> entities) throws WFOException {
        return true;
    }

    public boolean updateEntities(Collection<TimeOffPoolEntity> entities) throws WFOException {
        return true;
    }

    public boolean deleteEntities(Collection<TimeOffPoolEntity> entities) throws WFOException {
        return true;
    }

    
    @GET
    @Path("/get/{organizationId}")
    public TimeOffPoolList<TimeOffPoolEntity> getTimeOffPoolEntityWithParameters(@PathParam("organizationId")String organizationID) throws WFOException {
    
        TimeOffPoolList<TimeOffPoolEntity> tscpool = null;
               
        try {
           
           // An organizationId that stringToIntegerID cannot turn into an ID yields null and is
           // rejected just below.
           ID orgId = getOrgId(organizationID);
            if (orgId == null) {
            throw new BusinessWFOException("organizationId is null", Response.Status.CONFLICT);
            }
            RequestContext context = this.getRequestContext();
            // With false, the facade is asked only for pools of the given organization, not those
            // inherited from parent organizations.
            boolean bIncludeParentOrg =false;
            tscpool = new TimeOffPoolList<TimeOffPoolEntity>
                    (timeOffPoolFacade.getTOPoolByOrgId(context, orgId,bIncludeParentOrg));
        } catch(WFOException ex) {
            Logger.error(ex.getLocalizedMessage(),ex);
            throw ex;
        } catch(Exception ex) {
            // Any other failure, including one from the facade, is logged and converted to a
            // SystemWFOException with its message.
            Logger.error(ex.getLocalizedMessage(),ex);
            throw new SystemWFOException(ex.getLocalizedMessage());
        }
        return tscpool;
    }
    
@POST
@Path("/topool")
@Consumes("application/json")
public TimeOffPoolEntity createTimeOffPoolEntity(TimeOffPoolParamEntity bean) throws WFOException {
    
    try {
        
         RequestContext context = getRequestContext();
         String toPoolName = bean.getToPoolName();
         String toPoolDesc = bean.getToPoolDescription();
         // The organization id from the request body is wrapped in an ID first; an exception
         // thrown there is turned into a SystemWFOException below.
         ID  toPoolOrganizationId = new ID(bean.getToPoolOrgID());
         
         String strOrgId = toPoolOrganizationId.toString();

         // orgId is rebuilt from the string form of that ID and is null only when that string is
         // empty, which triggers the CONFLICT below.
         ID  orgId =  StringUtil.isEmpty(strOrgId) ? null : new ID(strOrgId);
         
        if (orgId == null) {
          throw new BusinessWFOException("organizationId is null", Response.Status.CONFLICT);
        }
         
        // Only a null name is rejected, so an empty name reaches the facade; the description is
        // not checked at all.
        if(toPoolName == null){
           throw new BusinessWFOException("time of pool name is null", Response.Status.CONFLICT);
        }
         

        // The facade receives the ID built from the request body, not the rebuilt orgId.
        return timeOffPoolFacade.createTimeOffPool(context, toPoolName,toPoolDesc,toPoolOrganizationId);

    } catch (WFOException ex) {
        // WFOExceptions are rethrown without logging, unlike in the GET endpoint.
        throw ex;
    } catch (Exception ex) {
      Logger.error(ex.getLocalizedMessage(),ex);
      throw new SystemWFOException(ex.getLocalizedMessage());
    }

}    
// Delegates to RmUtils.stringToIntegerID, which the GET endpoint relies on to return null for an
// id it cannot use.
private ID getOrgId(String organizationID){
         return RmUtils.stringToIntegerID(organizationID);                 
}


// Public and set through setTimeOffPoolFacade; both endpoints dereference it.
public ITimeOffPoolFacade timeOffPoolFacade ;

}
