/*
 * Serves one JSON GET endpoint under the summary path that returns a summary for the calling
 * employee, built entirely by an injected facade. Each call wraps the container-injected request,
 * response and servlet context in a new RequestContext, reads the toYear and view query parameters
 * from it and passes all three to the facade. Any exception is converted by
 * RmUtils.handleServiceException. The facade must be set through the setter before the endpoint is
 * called.
 */
package com.calbeno.web.rm.rest.service;

import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.summary.SummaryEntity;
import com.calbeno.web.rm.rest.facade.ISummaryFacade;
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

@Path("/summary/")
@Produces({MediaType.APPLICATION_JSON})
@WFOSecurity()
public class SummaryRestService extends AbstractWFOService {
    private static final Category LOG = Log.initCategory(SummaryRestService.class.getName());

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @Context
    private ServletContext sc;


    private ISummaryFacade summaryFacade;

    // Builds a new context on every call from the injected servlet objects rather than keeping one
    // in a field.
    public RequestContext getRequestContext() {
        return new RequestContext(request, response, sc);
    }

    /**
     * Setter method for summary facade.
     *
     * @param summaryFacade the summary facade
     */
    public void setSummaryFacade(ISummaryFacade summaryFacade) {
        this.summaryFacade = summaryFacade;
    }

    /**
     * Gets a summary based on a particular view
     *
     * @return the attendance and time off summary for this employee
     */
    @GET
    @Path("/get")
    public SummaryEntity getSummary() throws WFOException {
        try {
            RequestContext context = getRequestContext();
            // Both parameters are passed on as unparsed strings; no validation or defaulting
            // happens in this class.
            String toYear = context.getParameter("toYear");
            String view = context.getParameter("view");
            return summaryFacade.getSummaryForEmployee(context, view, toYear);
        } catch (Exception ex) {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }
}
