package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.validation.ValidationRulesResponseEntity;
import com.calbeno.web.rm.rest.facade.validation.IValidationFacade;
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
 * RESTful service for validation content. This acts as a facade for the
 * validationFacade.
 * 
 */
@Path("/validation/")
@Produces(MediaType.APPLICATION_JSON)
@WFOSecurity(licenses={})
public class ValidationRestService extends AbstractWFOService{
	// Logger passed to the shared exception handler so failures are recorded under this service's
	// name.
	private static final Category LOG = Log.initCategory(ValidationRestService.class.getName());

	// For Jersey to initialize
	@Context
    private HttpServletRequest request;
	@Context
    private HttpServletResponse response;
	@Context
	private ServletContext sc;

	// The facade to the Validation service code
	private IValidationFacade validationFacade;

	// A new context is built on each call from the request objects Jersey injects into the fields
	// above.
	public RequestContext getRequestContext() {
		return new RequestContext(request, response, sc);
	}
	
	// The facade is set from outside through the setter; until then it is null and the get handler
	// fails.
	public IValidationFacade getValidationFacade() {
		return validationFacade;
	}
	
	/**
	 * Setter	
	 * 
	 * @param validationFacade facade to the back-end
	 */
	public void setValidationFacade(IValidationFacade validationFacade) {
		this.validationFacade = validationFacade;
	}

    /**
     * Gets the validation settings for the current user's employee.
     *
     * @return the validation settings for the employee
     * @throws WFOException the WFO exception
     */
    @GET
    @Path("/get")
    public ValidationRulesResponseEntity getFilingRulesForOrg() throws WFOException {
        // Returns the rules for the logged-in user's own employee; no employee ID is taken from
        // the request.
        try {
        	RequestContext context = getRequestContext();
        	// Reads the employee ID from the current user's session context.
        	ID empID = context.getUser().getEmployeeID();
        	return validationFacade.getValidationSettingsForEmployee(context, empID);
        } catch(Exception ex) {
            // Every failure, whether a missing user, a missing facade or a facade error, goes
            // through the shared handler, which logs it and converts it.
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }
}
