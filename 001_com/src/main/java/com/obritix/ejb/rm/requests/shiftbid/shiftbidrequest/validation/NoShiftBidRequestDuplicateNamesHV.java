package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Priority;

/**
 * Description: This VR will prevent creating a shift bid request with a name, for the
 * employee for which there is already some request with the same name.
 */
public class NoShiftBidRequestDuplicateNamesHV implements Validator
{
    private static final Priority m_tracePriority = RequestUtil.m_defaultTracePriority;
    private static final String   m_className    = NoShiftBidRequestDuplicateNamesHV.class.getName();
    private static final Category m_cat          = Log.initCategory(m_className);


    /**
     * Hard-fails when the bidder already has another request with this name. A null ID means the
     * request is new.
     */
    public ValidationResult validate(Validatable vo) throws Exception
    {
        m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " started");
        ShiftBidRequestDAO sbReqDAO = null;

        try
        {
            ShiftBidRequest sbReq = (ShiftBidRequest)vo;

            sbReqDAO = new ShiftBidRequestDAO(1L);
            // Returns the IDs of this bidder's requests that have this name. The list may include
            // the request being updated.
            List reqIDsWithGivenName = sbReqDAO.checkIfRequestWithNameExists(sbReq.getShiftBidderID(),
                                                                             sbReq.getName());
            ID sbReqID = sbReq.getID();
            boolean reqBeingCreated = (sbReqID == null);
            boolean duplicateFound = true;

            //No duplicate in two cases:
            // 1. Creating a request, and no req with this name already exists or
            // 2. Updating a request, and no other request with this name exists.
            if (reqBeingCreated && reqIDsWithGivenName.isEmpty()) //This is request being created and no requests with this name exist for this employee
                duplicateFound = false;
            else if (!reqBeingCreated)
            {
                // The list is modified in place, so the result from the DAO has to be a mutable
                // list.
                reqIDsWithGivenName.remove(sbReqID); //This is updating of req, so don't count it in
                if (reqIDsWithGivenName.isEmpty()) //If, after removing current request, no additional requests with the same name exist, then only this one req exists with this name
                    duplicateFound = false;
            }

            // The name and bidder ID go into the message so the user can see which name clashed.
            return (duplicateFound ? ValidationUtil.setAndLogHardValidationResult(sbReq,
                                                                                "SBR_REQ_WITH_SAME_NAME_ALREADY_EXISTS",
                                                                                "SBR_REQ_WITH_SAME_NAME_ALREADY_EXISTS", 
                                                                                new Serializable[]{sbReq.getName(), sbReq.getShiftBidderID()},
                                                                                m_className) : 
                                     null); 
        }
        finally 
        {
            if (sbReqDAO != null)
                sbReqDAO.cleanUp();

            m_cat.log(m_tracePriority, "Validation Rule: " + m_className + " done");
        }
    }
}
