package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.notifyrules.model.ActionDetail;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRule;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleChecker;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleParameter;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleTemplate;
import com.fenlevo.ejb.core.security.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class implements the out of adherence checker.
 */
public class WrongActivityNotificationRuleChecker implements NotifyRuleChecker {

	protected Localizer m_localizer;

	private RTAAManager m_rtaaManager = null;
	private EmployeeFilter m_employeeFilter = null;
	private DocumentBuilder m_parser = null;
	private static Category m_cat = Log.initCategory(WrongActivityNotificationRuleChecker.class.getName());
	private Cache m_employeesRecordingCache = null;

	/**
		* Initializes the checker.
	*/
	public void init() throws Exception {
			m_rtaaManager = BbmManagerFactory.getRTAAManager();
			m_employeeFilter = BbmManagerFactory.getEmployeeFilter();

			// Set up the XML parser.
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setValidating(false);
			m_parser = docBuilderFactory.newDocumentBuilder();

			m_localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
			// The cache is keyed by employee ID and marks employees who have been sent RECORD ON;
			// testRule reads its keys and adds and removes entries on every call.
			m_employeesRecordingCache = CacheFactory.getCache("obritix/rtaamanagerEmployeesRecording", RTAAManagerEJB.class.getClassLoader());
	}

	/*
	*  Test for rule.
	* @param notifyrule value objects.
	* @param actionContext.
	* @return ActionDetail information
	*/
	public ActionDetail testRule(NotifyRule notifyRule, Object actionContext) throws Exception {
		if (m_cat.isDebugEnabled()) {
			m_cat.debug("ENTER: testRule");
		}
		// A parameter name that appears more than once keeps its last value, since the loop below
		// overwrites on each match.
		Collection colScheduledActivityIDs = null;
		Collection colActualActivityIDs = null;
		int nScheduledActivityClause = 0;
		int nActualActivityClause = 0;
		NotifyRuleParameter notifyRuleParameter;

		// get the rule parameters.
		Iterator itRuleParameter = notifyRule.getRuleParameters().iterator();
		while(itRuleParameter.hasNext()) {
			notifyRuleParameter = (NotifyRuleParameter)itRuleParameter.next();
			if (notifyRuleParameter.getName().equals("ScheduledActivity")) {
				// activity IDs can be a single id or a collection of ids,
				// check whether its a single id, if so get the collection.
				if (notifyRuleParameter.getValue() instanceof ID) {
					ID idActivity = (ID)notifyRuleParameter.getValue();
					colScheduledActivityIDs = new LinkedList();
					colScheduledActivityIDs.add(idActivity);
				} // end if
				else {
					colScheduledActivityIDs = (Collection)notifyRuleParameter.getValue();
				} // end else
			} // end if
			if (notifyRuleParameter.getName().equals("ScheduledActivityClause")) {
				nScheduledActivityClause = ((Integer)notifyRuleParameter.getValue()).intValue();
			} // end if

			if (notifyRuleParameter.getName().equals("ActualActivity")) {
				// activity IDs can be a single id or a collection of ids,
				// check whether its a single id, if so get the collection.
				if (notifyRuleParameter.getValue() instanceof ID) {
					ID idActivity = (ID)notifyRuleParameter.getValue();
					colActualActivityIDs = new LinkedList();
					colActualActivityIDs.add(idActivity);
				} // end if
				else {
					colActualActivityIDs = (Collection)notifyRuleParameter.getValue();
				} // end else
			} // end if
			if (notifyRuleParameter.getName().equals("ActualActivityClause")) {
				nActualActivityClause = ((Integer)notifyRuleParameter.getValue()).intValue();
			} // end if
		} // end while

		// An activity list may be absent only when its clause is 1; the clause must be 0 or 1, so
		// for example a clause of 2 is rejected below.
		if (colScheduledActivityIDs == null && nScheduledActivityClause == 0) {
			throw new BbmException("Bad Notify Rule: missing Scheduled Activity");
		}
		if (nScheduledActivityClause < 0 ||
				nScheduledActivityClause > 1) {
			throw new BbmException("Bad Notify Rule: bad Scheduled Activity Clause");
		}
		if (colActualActivityIDs == null && nActualActivityClause == 0) {
			throw new BbmException("Bad Notify Rule: missing Actual Activity");
		}
		if (nActualActivityClause < 0 ||
				nActualActivityClause > 1) {
			throw new BbmException("Bad Notify Rule: bad Actual Activity Clause");
		}

		Collection colEmployeeIDs = null;

		// get the rule scope employees.
		colEmployeeIDs = getRuleScopeEmployeeIDs(notifyRule);

		Calendar cal = Calendar.getInstance();
		Date dtCurrentTime = cal.getTime();
		m_cat.debug("Begin: getEmployeesInWrongActvity: for EmployeeIDs" + colEmployeeIDs);

		// Snapshot the cached keys into a new list so the removeAll calls below never change the
		// cache itself.
		Collection colEmployeesRecording = new LinkedList(m_employeesRecordingCache.keySet());
		m_cat.debug("EmployeesRecording: "+ colEmployeesRecording);

		// Call RTAAManager for EmployeesNotRecordingAndInWrongActivity
		// Remove employees who are already recording
		Collection colEmpoyeeIDsNotRecording = new LinkedList(colEmployeeIDs);
		// Only employees in scope who are not yet recording are checked against the rule's
		// activities, so no one is sent RECORD ON twice.
		colEmpoyeeIDsNotRecording.removeAll(colEmployeesRecording);
		m_cat.debug("Employees Not Recording: "+ colEmpoyeeIDsNotRecording);

		Collection colEmployeesRecordON = m_rtaaManager.getEmployeesInWrongActivity(colEmpoyeeIDsNotRecording,
					colScheduledActivityIDs, colActualActivityIDs);
		m_cat.debug("Employees Not Recording and Not adhering: "+ colEmployeesRecordON);

		// Call RTAAManager for EmployeesInWrongActivityAndRecording
		Collection colEmployeesInWrongActivityAndRecording = m_rtaaManager.getEmployeesInWrongActivity(
					colEmployeesRecording, null, null);
		m_cat.debug("EmployeesInWrongActivityAndRecording: "+ colEmployeesInWrongActivityAndRecording);

		// Employees Recording and Adhering = Employees_Recording - (EmployeesRecording_AND_InWrongActivity_Recording)
		colEmployeesRecording.removeAll(colEmployeesInWrongActivityAndRecording);
		// This is the same list object as colEmployeesRecording, now holding only the recording
		// employees who are adhering.
		Collection colEmployeesRecordOFF = colEmployeesRecording;
		m_cat.debug("EmployeesRecording: "+ colEmployeesRecording);

		ActionDetail actionDetail = new ActionDetail();
		// set Object type to employee.
		actionDetail.setObjectType(1);

		// put the employees in the cache.
		Iterator itEmployeeID = colEmployeesRecordON.iterator();
		// Each employee is cached as recording before its RECORD ON detail is added, so the next
		// call treats them as recording.
		while(itEmployeeID.hasNext()) {
			ID idEmployee = (ID)itEmployeeID.next();
			if (m_employeesRecordingCache.get(idEmployee)!= null) {
				m_cat.debug("Detected multiple record ONs for employeeID: " + idEmployee.toString());
			}
			m_employeesRecordingCache.put(idEmployee, new Boolean(true));
			m_cat.debug("Record ON for employeeID: " + idEmployee.toString());
			Element elementXmlMessageRecordON = this.createXmlMessage(idEmployee, "RECORD ON","","",0);
			actionDetail.setDetails(idEmployee, elementXmlMessageRecordON);

		}
		m_cat.debug("EmployeesEmployeesRecordOFF: " + colEmployeesRecordOFF);
		itEmployeeID = colEmployeesRecordOFF.iterator();
		// The cache entry is dropped only after RECORD OFF is queued, so the employee is checked
		// as not recording on the next call.
		while(itEmployeeID.hasNext()) {
			ID idEmployee = (ID)itEmployeeID.next();
			m_cat.debug("Record OFF for employeeID: " + idEmployee.toString());
			Element elementXmlMessageRecordOFF = this.createXmlMessage(idEmployee, "RECORD OFF","","",0);
			actionDetail.setDetails(idEmployee, elementXmlMessageRecordOFF);
			m_employeesRecordingCache.remove(idEmployee);
		}

		if (m_cat.isDebugEnabled()) {
			m_cat.debug("EXIT: testRule");
		}
		return actionDetail;
	}

	/**
	* This method gets employeeIDs for the rule scope type.
	* @param rule a notify rule.
	* @return ids collection of employee ids.
	*/
	private Collection getRuleScopeEmployeeIDs(NotifyRule rule) throws Exception {

		HashSet ids = new HashSet();

		ArrayList alParameters = new ArrayList();
		Filter filter = null;
		// get the scope type.
		switch(rule.getScopeType()) {
			case 1:
				return ids;
			case 2: {
				// get employees in organization and all children organizations.
				ID idOrganization = rule.getScopeID();
				Jdmo jdmo = null;
				Collection colOrganizationIDs = null;
				try {
					// If the Jdmo constructor throws, jdmo is still null and the finally block
					// throws a NullPointerException that hides the first exception.
					jdmo = new Jdmo();
					colOrganizationIDs = DAOUtil.getChildOrganizations(idOrganization, jdmo);
					// The scope organization is added to its child organizations, so its own
					// employees are included.
					colOrganizationIDs.add(idOrganization);
				}
				finally {
					jdmo.cleanUp();
				}

				// create the filter
				alParameters.add(colOrganizationIDs);
				filter = new Filter(12
										,
										-5, alParameters);
				break;
			}

			case 3: {
				ID idCampaign = rule.getScopeID();
				ArrayList campaignIDs = new ArrayList();
				campaignIDs.add(idCampaign);

				// create the filter
				alParameters.add(campaignIDs);
				filter = new Filter(62
										,
										-5, alParameters);
				break;
			}
		}

		// set the filter parameters
		filter.setUserID(User.SUPER_USERID);
		filter.setTimePeriodType(-11);

		// call the employee filter to get the employees
		return m_employeeFilter.getEmployeeIDs(filter,
						-1, true, 0, Integer.MAX_VALUE);
	}

	// This method creates a XML message for a log entry. Now we can create
	// a message for any OutofAdherance entry(It is a subset of the fields in the DOM)
	private Element createXmlMessage(ID idEmployee, String strEmployeeName,
			String strPlannedActivityName, String strActualActivityName, int nMinutesOutOfAdherance)
			throws Exception {

		// Create new DOM
		Document doc = m_parser.newDocument();
		Element xmlRoot = doc.createElement("OutOfAdherance");
		doc.appendChild(xmlRoot);

		// Here is the place to add and format any elements that need to be added to the
		// employee node in the XML structure.
		Element xmlEmployee = doc.createElement("Employee");
		xmlRoot.appendChild(xmlEmployee);
		// Add the employee ID element.
		Node xmlId = doc.createElement("ID");
		xmlId.appendChild(doc.createTextNode(idEmployee.toString()));
		xmlEmployee.appendChild(xmlId);

		// Add the Employee Name element
		Element xmlName = doc.createElement("Name");
		xmlName.appendChild(doc.createTextNode(strEmployeeName));
		xmlEmployee.appendChild(xmlName);

		// Add the Planned Activity element
		Element elementPlannedActivity = doc.createElement("PlannedActivity");
		elementPlannedActivity.appendChild(doc.createTextNode(strPlannedActivityName));
		xmlEmployee.appendChild(elementPlannedActivity);

		// Add the Actual Activity element
		Element elementActualActivity = doc.createElement("ActualActivity");
		elementActualActivity.appendChild(doc.createTextNode(strActualActivityName));
		xmlEmployee.appendChild(elementActualActivity);

		// Add the Minutes Out of Adherance element
		Integer intMinutesOutOfAdherance = new Integer(nMinutesOutOfAdherance);
		String strMinutesOutOfAdherance = intMinutesOutOfAdherance.toString();
		Element elementMinutesOutOfAdherance = doc.createElement("MinutesOutOfAdherance");
		elementMinutesOutOfAdherance.appendChild(doc.createTextNode(strMinutesOutOfAdherance));
		xmlEmployee.appendChild(elementMinutesOutOfAdherance);

		// Return the element
		return xmlRoot;
	}

	/**
	 * Always accepts the rule; testRule itself throws BbmException for missing or bad parameters.
	 */
	public boolean isRuleValid(NotifyRule notifyRule, NotifyRuleTemplate notifyRuleTemplate) {
		// TODO: Validate all fields and rule parameters.
		return true;
	}

	public String getRuleViolation(NotifyRule notifyRule, NotifyRuleTemplate notifyRuleTemplate, LocaleContext localeContext)
	{
		// TODO: return a complete error message.
		return null;
	}


}
