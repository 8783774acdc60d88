package com.calbeno.web.rm.rest.service;

import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.settings.OrganizationSettingsEntity;
import com.calbeno.web.rm.rest.facade.IOrganizationSettingsFacade;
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
 * Organization settings service for the calling employee; no license is required to use it.
 */
@Path( "/settings/" )
@Produces( { MediaType.APPLICATION_JSON } )
@WFOSecurity(licenses = {} ) //No license required
public class OrganizationSettingsRestService extends AbstractWFOService
{
    private static final Category LOG = Log.initCategory(OrganizationSettingsRestService.class.getName());
    
    /** INJECTED FOR HANDLING REQUEST DATA */
    @Context
    private HttpServletRequest request;
    @Context
    private HttpServletResponse response;
    @Context
    private ServletContext sc;
    
    // Set through the setter; getSettings uses it without a null check.
    private IOrganizationSettingsFacade organizationSettingsFacade;
    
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

    public IOrganizationSettingsFacade getOrganizationSettingsFacade()
    {
        return organizationSettingsFacade;
    }

    public void setOrganizationSettingsFacade(IOrganizationSettingsFacade organizationSettingsFacade)
    {
        this.organizationSettingsFacade = organizationSettingsFacade;
    }    
    
    /**
     * Get the organization settings for the current employee.
     *
     * @return OrganizationSettingsEntity
     * @throws WFOException
     */
    @GET
    @Path("/get")
    public OrganizationSettingsEntity getSettings() throws WFOException     
    {
        // Errors, including a missing user, are converted to a WFOException by
        // handleServiceException.
        try
        {
            RequestContext context = getRequestContext();
            // No privilege check is made; settings are read for the current user's employee id.
            return this.organizationSettingsFacade.getSettingsForEmployee(context, context.getUser().getEmployeeID());
        }
        catch (Exception ex)
        {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }
}
