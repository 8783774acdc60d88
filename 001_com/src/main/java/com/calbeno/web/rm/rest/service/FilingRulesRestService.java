package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.filingrules.FilingRulesEntity;
import com.calbeno.web.rm.rest.facade.filingrules.IFilingRulesFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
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
 * Filing rules service for the calling employee; no license is required to use it.
 */
@Path( "/filing-rules/" )
@Produces( { MediaType.APPLICATION_JSON } )
@WFOSecurity(licenses = {} ) //No license required
public class FilingRulesRestService extends AbstractWFOService
{
    private static final Category LOG = Log.initCategory(FilingRulesRestService.class.getName());   
    
    /** INJECTED FOR HANDLING REQUEST DATA */
    @Context
    private HttpServletRequest request;
    @Context
    private HttpServletResponse response;
    @Context
    private ServletContext sc;
    
    // Set through the setter rather than the JAX-RS context; the endpoint uses it without a null
    // check.
    private IFilingRulesFacade filingRulesFacade;
    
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

    public IFilingRulesFacade getFilingRulesFacade()
    {
        return filingRulesFacade;
    }

    public void setFilingRulesFacade(IFilingRulesFacade filingRulesFacade)
    {
        this.filingRulesFacade = filingRulesFacade;
    }    
    
    /**
     * Get the filing rules for the current employee.
     *
     * @return FilingRulesEntity
     * @throws WFOException
     */
    @GET
    @Path("/get")
    public FilingRulesEntity getFilingRulesForOrg() throws WFOException     
    {
        // Errors, including a missing user, are converted to a WFOException by
        // handleServiceException.
        try
        {
            RequestContext context = getRequestContext();

            // No privilege or employee check is made; the employee id is taken as is from the
            // current user.
            ID empID = context.getUser().getEmployeeID();

            return this.filingRulesFacade.getFilingRulesForEmployee(context, empID);
        }
        catch (Exception ex)
        {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }      
}
