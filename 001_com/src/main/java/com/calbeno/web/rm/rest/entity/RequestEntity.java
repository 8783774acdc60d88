/*
 * Holds the fields every request shares and fills them from a RequestAggregate in populate.
 * Subclasses fix the type string through the constructor. Callers fill the actions list through
 * its getter, and the setters wrap status history and validation results in their own list types.
 */
package com.calbeno.web.rm.rest.entity;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.List;

public class RequestEntity extends AbstractWFOEntity
{
	/**
	 * Final and exposed only through getActions, so callers add to the returned list rather than
	 * replace it.
	 */
	private final List<Entity>   actions = new ArrayList<Entity>();
	private int                  employeeId;
	private String               expiration;
	private String               lastModifiedDate;
	/**
	 * Fixed at construction; the custom-shift subclass passes its own constant here.
	 */
	private final String         requestType;
	private int                  statusCode;
	private StatusHistoryEntity  statusHistoryEntity;
	private String               submittedOn;
	private ValidationResultsEntity       validationResultsEntity;

	public RequestEntity(String requestType)
	{
		this.requestType = requestType;
	}

	// Getters, setters
	//
	public List<Entity> getActions() { return actions; }

    public int getEmployeeId() { return employeeId; }
    public void setEmployeeId(int employeeId) {this.employeeId = employeeId; }

    public String getExpiration() { return expiration; }
    public void setExpiration(String expiration) { this.expiration = expiration; }

    public String getLastModifiedDate() { return lastModifiedDate; }
    public void setLastModifiedDate(String lastModifiedDate) { this.lastModifiedDate = lastModifiedDate; }
    
	public String getRequestType() { return requestType; }
	
    public int getStatusCode() {return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

    public StatusHistoryEntity getStatusHistory() { return statusHistoryEntity; }
    /**
     * Copies the given list into a new StatusHistoryEntity, so later changes to lstReqStatus do
     * not reach this entity. A null list throws from the ArrayList copy constructor.
     */
    public void setStatusHistory(List<RequestStatusEntity> lstReqStatus) { statusHistoryEntity = new  StatusHistoryEntity(lstReqStatus); }

    public String getSubmittedOn() { return submittedOn; }
    public void setSubmittedOn(String submittedOn) { this.submittedOn = submittedOn; }

    public ValidationResultsEntity getValidationResults() { return validationResultsEntity; }
    /**
     * Copies the list in the same way as setStatusHistory, into a ValidationResultsEntity.
     */
    public void setValidationResults(List<ValidationResultEntity> lstValResults) { validationResultsEntity = new ValidationResultsEntity(lstValResults); }

    // Populates common attributes and relationships for all requests
    //
    public void populate(RequestAggregate req, RequestContext context)
    {
        setEmployeeId(req.getEmployeeID().toInt());
        setExpiration(FormatUtils.dateToISO8601SecPrecisionString(req.getExpirationDate()));
        setId(RmUtils.getString(req.getID()));
        setLastModifiedDate(FormatUtils.dateToISO8601SecPrecisionString(req.getLastModifiedAt()));

        // An empty or whitespace-only status leaves statusCode untouched, which on a fresh entity
        // is 0, the int default.
        if(!StringUtil.isEmptyOrWhiteSpace(req.getRequestStatus()))
			setStatusCode(RmUtils.getRequestStatusCode(req.getRequestStatus()));

        setSubmittedOn(FormatUtils.dateToISO8601SecPrecisionString(req.getSubmittedOn()));

		// These last two steps pass the entity itself to RmUtils, first with the audit trail and
		// then with the validation results fetched with true. The request context goes only to the
		// validation step.
		RmUtils.setStatusHistory(this, req.getAuditTrail());
        RmUtils.setValidationResults(this, req.getValidationResults(true), context);
    }

}
