package com.calbeno.web.rm.rest.service;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.security.WFOSecurity;
import com.calbeno.web.rest.service.AbstractWFOService;
import com.calbeno.web.rm.rest.entity.RequestProcessEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftDetailEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftRequestParametersEntity;
import com.calbeno.web.rm.rest.entity.custshift.CustShiftRequestResponseEntity;
import com.calbeno.web.rm.rest.entity.custshift.ShiftOTExtensionParametersEntity;
import com.calbeno.web.rm.rest.facade.custshift.ICustShiftFacade;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * Customized Shift REST web service
 */
@Path( "/custshift/" )
@Produces( { MediaType.APPLICATION_JSON } )
@WFOSecurity( licenses =
{ "TOM" } )
public class CustShiftRestService extends AbstractWFOService
{
    
    // Fields, accessors and endpoints of the customized shift service; every endpoint needs the
    // TOM license.
    private static final Category LOG = Log.initCategory(CustShiftRestService.class.getName());

    /* Parameter Names | Defined to limit the coupling between server and client */
    // query parameter for end date of occurrence
    public static final String RIBBON_END_DATE_FN           = "ribbonEndDate";
    // These descriptions name the extension fields in invalid-parameter errors, so changing them
    // changes the messages clients see.
    public static final String EXTENSION_AFTER_DESC         = "Extension After";
    public static final String EXTENSION_AFTER_ID_DESC      = "Extension After ID";
    public static final String EXTENSION_AFTER_ACTIVITY_ID_DESC = "Extension After ActivityID";
    public static final String EXTENSION_AFTER_GAP_DESC     = "Extension After Gap";
    public static final String EXTENSION_BEFORE_DESC        = "Extension Before";
    public static final String EXTENSION_BEFORE_ID_DESC     = "Extension Before ID";
    public static final String EXTENSION_BEFORE_ACTIVITY_ID_DESC = "Extension Before ActivityID";
    public static final String EXTENSION_BEFORE_GAP_DESC    = "Extension Before Gap";

    /** INJECTED FOR HANDLING REQUEST DATA */
    @Context
    private HttpServletRequest request;
    @Context
    private HttpServletResponse response;
    @Context
    private ServletContext sc;
    
    // Set through the setter rather than injected by the JAX-RS context; every endpoint calls it
    // without a null check.
    private ICustShiftFacade custShiftFacade;
    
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

    public ICustShiftFacade getCustShiftFacade()
    {
        return custShiftFacade;
    }

    public void setCustShiftFacade(ICustShiftFacade custShiftFacade)
    {
        this.custShiftFacade = custShiftFacade;
    }      
    
    /**
     * Create a customized shift request for the current employee.
     * @param requestParams The object that contains parameters to create the customized shift
     * @throws WFOException 
     */
     @POST
     @Path("/createRequest")
     @Consumes(MediaType.APPLICATION_JSON)
     public CustShiftRequestResponseEntity createRequest(CustShiftRequestParametersEntity requestParams) throws WFOException
     {
         // Any failure, including the authorization and validation errors thrown below, is mapped
         // to a WFOException by handleServiceException.
         try
         {
             //Get the request context
             RequestContext context = getRequestContext();
             
             Localizer localizer = context.getLocalizer(); 

             //Make sure the user for whom the request is being created is authorized based on privileges.
             assertIsAuthorizedForRequest(context);
             
             // The authorization check comes first, so an unauthorized caller is rejected before
             // the body is looked at.
             if (requestParams==null)
             {
                 throw RmUtils.createInvalidParameterException(localizer, "requestParams");
             }

             //Create the custom shift request object from the parameters entity such as start time, and optional shift and activity IDs.
             CustShiftReq custShiftRequest = getRequest(context, requestParams);
             
             //Get and trim comment 
             String comment = requestParams.getComment();
             // A null comment stays null; a blank one becomes an empty string and is still passed
             // on.
             if (comment!=null)
             {
                 comment = comment.trim();
             }
             
             //As long as trimmed comment could be an empty string
             return this.custShiftFacade.createRequest(context, custShiftRequest, comment);
         }
         catch (Exception ex)
         {
             throw RmUtils.handleServiceException(ex, LOG);
         }
     }     
     
    /**
     * Edit an existing customized shift request of the current employee.
     * @param requestParams The object that contains parameters to edit the customized shift
     * @throws WFOException 
     */
     @POST
     @Path("/editRequest")
     @Consumes(MediaType.APPLICATION_JSON)
     public CustShiftRequestResponseEntity editRequest(CustShiftRequestParametersEntity requestParams) throws WFOException 
     {
         // Same flow as createRequest, except the existing request id must also be supplied and
         // valid.
         try
         {
             //Get the request context
             RequestContext context = getRequestContext();
             
             Localizer localizer = context.getLocalizer(); 

             //Make sure the user for whom the request is being created is authorized based on privileges.
             assertIsAuthorizedForRequest(context);
             
             if (requestParams==null)
             {
                 throw RmUtils.createInvalidParameterException(localizer, "requestParams");
             }
             
             //Create the custom shift request object from the parameters entity such as start time, and optional shift and activity IDs.
             CustShiftReq custShiftRequest = getRequest(context, requestParams);
             
             //Set the request ID for the custom shift.
             custShiftRequest.setID(RmUtils.getID(localizer, requestParams.getId(), "id"));
             
             //Get and trim comment 
             String comment = requestParams.getComment();
             // Trimming keeps null as null and may leave an empty string.
             if (comment!=null)
             {
                 comment = comment.trim();
             }
             
             //As long as trimmed comment could be an empty string
             return this.custShiftFacade.editRequest(context, custShiftRequest, comment);
         }
         catch (Exception ex)
         {
             throw RmUtils.handleServiceException(ex, LOG);
         }
     }          
     
     /**
      * Retrieves the 'short' shift detail for a person bounded by an occurrence
      * and an optional end date.  
      *
      * @return CustShiftDetailEntity the response entity
      *   
      * @throws WFOException
      */
    @GET
    @Path("/getDetailData")
    public CustShiftDetailEntity getDetailData() throws WFOException 
    {
        // Unlike the other endpoints, the employee id comes from the user without a separate null
        // check after authorization.
        try
        {
            RequestContext context = getRequestContext(); 
            
            User user = context.getUser();
            
            //Make sure the current user is authorized for the request
            assertIsAuthorizedForRequest(context);
               
            // We always need an occurrence/from/start date.
            Date date = RmUtils.getDate(context, this.request, "date");
                
            // Determine the approaching boundary
            Date ribbonEndDate = RmUtils.getDateNullable(request, RIBBON_END_DATE_FN); 

            // The required date and an optional end date bound the detail; a missing ribbonEndDate
            // arrives as null.
            return this.custShiftFacade.getDetailData(context, user.getEmployeeID(), date, ribbonEndDate);

        } 
        catch ( Exception ex )
        {
            throw RmUtils.handleServiceException( ex, LOG );
        }
    }
    
    /**
     * Returns all information available about a given request.
     * 
     * @return CustShiftRequestResponseEntity the response entity
     *   
     * @throws WFOException
     */
    @GET
    @Path("/get")
    @Consumes(MediaType.APPLICATION_JSON)
    public CustShiftRequestResponseEntity getRequest() throws WFOException 
    {
        // This endpoint has no privilege check of its own, unlike create, edit and detail.
        try
        {
            RequestContext context = getRequestContext();
            Localizer localizer = context.getLocalizer();

            //Incoming parameter
            ID requestID = RmUtils.getID(context, "id");

            // An id of zero is rejected as an invalid parameter before the facade is called.
            RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "id");
            
            return this.custShiftFacade.getRequest(context, requestID);
        }
        catch (Exception ex)
        {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }  
    
    /**
     * Process a request with the given action code.
     * 
     * @param requestParams entity containing details of request processing/
     * 
     * @return a entity with the resulting status, flag if all done, and so on
     *
     * @throws WFOException
     */
    @POST
    @Path("/processRequest")
    @Consumes(MediaType.APPLICATION_JSON)
    public CustShiftRequestResponseEntity processRequest(RequestProcessEntity requestParams) throws WFOException 
    {
        // No privilege check is done here; only the request id is validated before processing.
        try
        {
            RequestContext context = getRequestContext();
            Localizer localizer    = context.getLocalizer();
            
            //Incoming parameter
            ID requestID = new ID( requestParams.getId() );

            // A zero request id is rejected; a null body fails on getId and is reported through
            // the catch.
            RmUtils.assertNonZeroParameter(localizer, requestID.toInt(), "id");

            // get other parameters
            int actionCode = requestParams.getActionCode();

            // Get and trim comment 
            String comment = requestParams.getComment();
            // The trimmed comment may be empty and is still handed to the facade.
            if(comment != null)
            {
            	comment = comment.trim();
            }

            return this.custShiftFacade.processRequest(context, requestID, actionCode, comment);
        }
        catch (Exception ex)
        {
            throw RmUtils.handleServiceException(ex, LOG);
        }
    }
    
    /**
     * Make sure current user is authorized. 
     * @param context
     * @throws BusinessWFOException 
     */
    private void assertIsAuthorizedForRequest(RequestContext context) throws BusinessWFOException
    {
        //Make sure current user is an employee
        User user = context.getUser();
        // Callers without a user or without an employee id are rejected before the privilege
        // check.
        if ((user==null) || (user.getEmployeeID()==null))
        {
            RmUtils.throwUnauthorizedRequest(context);
        }

        //Make sure current user has permission to create and edit custom shift requests.    
        RmUtils.assertIsAuthorized(context, PrivilegeKeys.CS_MODIFYPERSONALREQUESTS_ID);    
    }
    
    /**
     * Create a custom shift request object from the input entity 
     * @param context
     * @param requestParams
     * @throws BusinessWFOException 
     */
     private CustShiftReq getRequest(RequestContext context, CustShiftRequestParametersEntity requestParams) throws BusinessWFOException
     {

         // A new request is built fresh for each call; create and edit both start from it, and
         // edit sets the id afterwards.
         CustShiftReq req = new CustShiftReq(1);
         
         Localizer localizer = context.getLocalizer();

         // The request always belongs to the calling user's employee, whatever the body contains.
         req.setEmployeeID(context.getUser().getEmployeeID());
         
         Date startTime = RmUtils.getDate(context, requestParams.getStartTime(), "startTime");
         // A start time is required; a null result is turned into an invalid parameter error.
         if (startTime==null)
         {
             throw RmUtils.createInvalidParameterException(localizer, "startTime");
         }
         req.setStartTime(startTime);
         
         //Optional shift ID
         if (requestParams.getShiftID()!=null)
         {
             int shiftID = requestParams.getShiftID();
             // When shiftID is supplied it must be non-zero; leaving it out is allowed.
             RmUtils.assertNonZeroParameter(localizer, shiftID, "shiftID");
             req.setShiftID(new ID(shiftID));
         }

         //Optional activity ID
         if (requestParams.getActivityID()!=null)
         {
             int activityID = requestParams.getActivityID();
             // When activityID is supplied it must be non-zero; leaving it out is allowed.
             RmUtils.assertNonZeroParameter(localizer, activityID, "activityID");
             req.setActivityID(new ID(activityID));
         }
         
         req.setIsOT(requestParams.isOvertime());

         //Optional extension after
         populateExtensionAfter(req, context, requestParams.getExtensionAfter());

         //Optional extension before
         populateExtensionBefore(req, context, requestParams.getExtensionBefore());
         
         return req;
         
     }
     
    /**
     * Populate the extension after custom shift request object from the input entity 
     * @param req
     * @param context
     * @param entity
     * @throws BusinessWFOException 
     */ 
     private void populateExtensionAfter(CustShiftReq req, RequestContext context, ShiftOTExtensionParametersEntity entity) throws BusinessWFOException
     {
         // A missing extension leaves every after-extension field on the request unset.
         if (entity == null)
         {
             return;
         }
         
         Localizer localizer = context.getLocalizer();

         //Extension after type ID.
         ID typeID = RmUtils.getID(localizer, entity.getId(), EXTENSION_AFTER_ID_DESC);
         // The extension type id is required and must be non-zero once the extension is present.
         RmUtils.assertNonZeroParameter(localizer, typeID.toInt(), EXTENSION_AFTER_ID_DESC);
         req.setExtAfterID(typeID);
         
         //Optional activity ID
         int activityID = entity.getActivityID();
         // Zero here means no activity, so the activity id is only set for non-zero values.
         if (activityID!=0)
         {
             req.setExtAfterActivityID(new ID(activityID));   
         }
         
         //Extension length
         req.setExtAfterGap(entity.getGap());
         
         //IsOvertime.
         req.setExtAfterIsOT(entity.isOvertime());
     }   
     
    /**
     * Populate the extension Before custom shift request object from the input entity 
     * @param req
     * @param context
     * @param entity
     * @throws BusinessWFOException 
     */ 
     private void populateExtensionBefore(CustShiftReq req, RequestContext context, ShiftOTExtensionParametersEntity entity) throws BusinessWFOException
     {
         // A missing extension leaves every before-extension field on the request unset.
         if (entity == null)
         {
             return;
         }
         
         Localizer localizer = context.getLocalizer();

         //Extension before type ID.
         ID typeID = RmUtils.getID(localizer, entity.getId(), EXTENSION_BEFORE_ID_DESC);
         // The extension type id is required and must be non-zero once the extension is present.
         RmUtils.assertNonZeroParameter(localizer, typeID.toInt(), EXTENSION_BEFORE_ID_DESC);
         req.setExtBeforeID(typeID);
         
         //Optional activity ID
         int activityID = entity.getActivityID();
         // Zero means no activity; only non-zero values are stored.
         if (activityID!=0)
         {
             req.setExtBeforeActivityID(new ID(activityID));   
         }
         
         //Extension length
         req.setExtBeforeGap(entity.getGap());
         
         //IsOvertime
         req.setExtBeforeIsOT(entity.isOvertime());
     }
    
}
