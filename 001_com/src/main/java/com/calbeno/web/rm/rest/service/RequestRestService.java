package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.RequestListEntity;
import com.calbeno.web.rm.rest.facade.IRequestFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * Lists the calling employee's requests; WFOSecurity is applied with its default settings.
 */
@Path( "/requests/" )
@Produces( { MediaType.APPLICATION_JSON } )
@WFOSecurity
public class RequestRestService extends AbstractWFOService
{
    
    private static final Category LOG = Log.initCategory(RequestRestService.class.getName());

    /* Parameter Names Defined to limit the coupling between server and client */
    private final static String INCLUDE_EXPIRED_FN          = "includeExpired";
    private final static String INCLUDE_WAITLIST_RANK_FN    = "includeWaitlistRank";
    private final static String TYPE_FN                     = "type";
    
    /** INJECTED FOR HANDLING REQUEST DATA */
    @Context
    private HttpServletRequest request;
    @Context
    private HttpServletResponse response;
    @Context
    private ServletContext sc;
    
    // Only a setter is provided; getMyRequests uses it without a null check.
    private IRequestFacade requestFacade;
    
    /**
     * Gets the RequestContext for a REST service
     * 
     * @return RequestContext
     *          The request context needed to make certain common server-side method calls available to web services.
     */
    public RequestContext getRequestContext() 
    {
        // inject our resources into the request context
        return new RequestContext(request, response, sc);
    }

    public void setRequestFacade(IRequestFacade requestFacade)
    {
        this.requestFacade = requestFacade;
    }
    
    
    
    /**
     * Gets the requests of the current employee, optionally by type, with expired requests and waitlist rank on demand
     * @throws WFOException 
     */
    @GET
    @Path("/getMyRequests")
    public RequestListEntity getMyRequests() throws WFOException
    {
        // Errors, including a failed privilege check, are converted to a WFOException by
        // handleServiceException.
        try 
		{
            RequestContext context = getRequestContext();
            // The view-personal-requests privilege is checked before anything is read.
            RmUtils.assertIsAuthorized(context, PrivilegeKeys.TOM_VIEWPERSONALREQUESTS_ID);
            
            ID employeeID = context.getUser().getEmployeeID();  
            // A missing type parameter is passed on as null.
            String type = request.getParameter( TYPE_FN );			    
  	 			    
		    // Both flags default to false when the query parameter is absent.
		    boolean includeExpired = RmUtils.getBoolean(this.request, INCLUDE_EXPIRED_FN, false);  	 			    
		    boolean includeWaitlistRank = RmUtils.getBoolean(this.request, INCLUDE_WAITLIST_RANK_FN, false);  	 
            
		    return this.requestFacade.getRequestsForEmp(context, employeeID, type, includeExpired, includeWaitlistRank);

		}
		catch (Exception ex)
		{
		    throw RmUtils.handleServiceException(ex, LOG);
		}         
    }

}
