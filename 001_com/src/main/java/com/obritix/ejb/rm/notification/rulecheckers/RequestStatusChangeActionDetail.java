/*
 * Carries one changed request into the notification action and renders its XML message for each
 * recipient kind. The constructor stores the parser, request, per-employee time zone and localizer
 * map, status and user manager, and every message method reads them. Each message builds a fresh
 * document with a "requeststatuschange" root, fills it with the localized request fragment and
 * serializes it with xmlToText. Supervisor, role and user-ID recipients may also get a request
 * URL; special targets never do.
 */
package com.obritix.ejb.rm.notification.rulecheckers;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.notifyrules.model.ActionDetail;
import com.obritix.ejb.rm.notification.util.NotificationUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RequestStatusChangeActionDetail extends ActionDetail
{
    private static final long serialVersionUID = 1L;
	
	DocumentBuilder m_parser = null; 

	RequestAggregate m_reqAgg = null;

	/**
	 * Keyed by requesting employee ID; each pair gives the time zone and localizer used to render
	 * that employee's part of the message.
	 */
	private Map<ID,Pair<TimeZone,Localizer>> mapIDToTZLocalizer = null;

	String  m_requestStatus = null;

    UserManager m_userManager = null;

	public RequestStatusChangeActionDetail()
	{
		super();

		//Intentionally left empty and 
		
		//all the instance-variables are initialized as nulls
	}

    public RequestStatusChangeActionDetail(DocumentBuilder parser, RequestAggregate reqAgg, Map<ID,Pair<TimeZone,Localizer>> aMapIDToTZLocalizer, String requestStatus, UserManager userManager)
	{
        super();

		m_parser = parser;
		m_reqAgg = reqAgg;
		mapIDToTZLocalizer = aMapIDToTZLocalizer;
		m_requestStatus = requestStatus;
        m_userManager = userManager;
    }
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies the fields, so the clone shares the same parser, request, map and
		// user manager rather than copies of them.
		RequestStatusChangeActionDetail cloned = (RequestStatusChangeActionDetail) super.clone();
		
		// Initialize the cloned object itself properly
		cloned.m_parser = m_parser;
        cloned.m_reqAgg = m_reqAgg;
        cloned.mapIDToTZLocalizer = mapIDToTZLocalizer;
		cloned.m_requestStatus = m_requestStatus;
        cloned.m_userManager = m_userManager;
        return cloned;
    }

	public ActionDetail getNewInstance()
	{
        // The new instance comes from the no-argument constructor, so all its fields are null.
        return new RequestStatusChangeActionDetail();

    }	

	//override
    public String getCustomizedSupervisorMessage(ID supervisorID) throws Exception
	{
		Document doc = m_parser.newDocument();
        Element existingActionDetailForSupervisor = doc.createElement("requeststatuschange");
        // The root is attached to the document first, so the fragment built under it and the text
        // from xmlToText belong to one tree.
        doc.appendChild(existingActionDetailForSupervisor); //Important
        
		Element thisDetail = NotificationUtil.getXMLLocalizedFrag(existingActionDetailForSupervisor, m_reqAgg, null, mapIDToTZLocalizer, m_requestStatus);

        // With no user for this employee ID, the message is still returned, just without a URL.
        User supervisor = m_userManager.getUserByEmployeeID(supervisorID);
        if(supervisor != null)
        {
            // The URL element is added only when the user is authorized for this request.
            if (NotificationUtil.isAuthorized(supervisor, m_reqAgg))
            {
                NotificationUtil.createAndAppendXMLLocalizedFragForRequestURL(thisDetail, m_reqAgg, true);
            }
            
            //We append <requesturlhref>...</requesturlhref> to <thisdetail>...</thisdetail>
        }

        return xmlToText(existingActionDetailForSupervisor);
	}


	//override
    public String getCustomizedRoleMessage(ID roleID, ID empIDHasRole) throws Exception
    {
    	// The role ID plays no part; the message depends only on the employee who holds the role.
    	return getCustomizedSupervisorMessage(empIDHasRole);

	}

	
	//override    
    public String getCustomizedUserIDMessage(ID workresourceID) throws Exception
    {
        return getCustomizedSupervisorMessage(workresourceID);
        
    }
	
	
	//override    
    public String getCustomizedSpecialTargetMessage(String specialTarget) throws Exception
    {
        Document doc = m_parser.newDocument();
        Element existingActionDetailForSupervisor = doc.createElement("requeststatuschange");
        doc.appendChild(existingActionDetailForSupervisor); //Important
        
        // The returned fragment is not needed here, since no URL is appended to it.
        NotificationUtil.getXMLLocalizedFrag(existingActionDetailForSupervisor, m_reqAgg, null, mapIDToTZLocalizer, m_requestStatus);
        
        return xmlToText(existingActionDetailForSupervisor);
    }
}
