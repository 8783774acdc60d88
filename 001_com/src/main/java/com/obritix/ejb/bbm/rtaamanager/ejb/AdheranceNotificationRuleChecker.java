/*
 * Checks whether employees in a notification rule's scope have been out of adherence longer than
 * the rule allows, and builds one XML message for each employee who has. testRule reads the rule's
 * threshold, activity list and activity clause, then gets the employee IDs for the rule's scope
 * through the employee filter. It fetches adherence status in batches of up to 100 employees and
 * collects the messages into one ActionDetail keyed by employee. init must run before testRule,
 * because testRule and its helpers use the managers, parser and localizer that init sets.
 * isRuleValid and getRuleViolation both reject a negative threshold.
 */
package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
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
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeAdheranceStatus;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AdheranceNotificationRuleChecker implements NotifyRuleChecker {
	private RTAAManager m_rtaaManager = null;
	private EmployeeFilter m_employeeFilter = null;
	private ActivityManager m_activityManager = null;
	/**
	 * Non-validating builder; createXmlMessage uses it to make a fresh Document for each message.
	 */
	private DocumentBuilder m_parser = null;
	protected Localizer m_localizer;

	private static Category m_cat = Log
			.initCategory(AdheranceNotificationRuleChecker.class.getName());

	public AdheranceNotificationRuleChecker() {
	}

	/**
	 * The fields set here start out null, so testRule fails until this has run.
	 */
	public void init() throws Exception {
		m_rtaaManager = BbmManagerFactory.getRTAAManager();
		m_employeeFilter = BbmManagerFactory.getEmployeeFilter();
		m_activityManager = WfmManagerFactory.getActivityManager();

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		docBuilderFactory.setValidating(false);

		m_parser = docBuilderFactory.newDocumentBuilder();
		m_localizer = DefaultLocalizationManager.getDefaultInstance()
				.getLocalizer();
	}

	// -----------------------------------------------------------------------------------------
	public ActionDetail testRule(NotifyRule notifyRule, Object actionContext)
			throws Exception {
		if (m_cat.isDebugEnabled())
			m_cat.debug("ENTER: testRule");

		ActionDetail actionDetail = null;

		// -1 marks the parameter as absent and is rejected below. Any real value is taken as
		// given, even a negative one.
		int nOutOfAdheranceThreshold = -1;

		Collection colActivityIDs = null;

		// With clause 0, only planned activities in colActivityIDs count. With clause 1, any
		// planned activity counts, and the value is also passed as a boolean to
		// getAdheranceStatusForEmployees.
		int nActivityClause = 0;

		Iterator itRuleParameter = notifyRule.getRuleParameters().iterator();
		while (itRuleParameter.hasNext()) {
			NotifyRuleParameter notifyRuleParameter = (NotifyRuleParameter) itRuleParameter
					.next();

			if (notifyRuleParameter.getName().equals("OutOfAdheranceThreshold")) {
				Integer integerOutOfAdheranceThreshold = (Integer) notifyRuleParameter
						.getValue();
				nOutOfAdheranceThreshold = integerOutOfAdheranceThreshold
						.intValue();
			}
			if (notifyRuleParameter.getName().equals("Activity")) {
				// A single ID is wrapped in a one-element list, so the contains() check later
				// works the same for single-activity and multi-activity rules.
				if (notifyRuleParameter.getValue() instanceof ID) {
					// single-activity rule
					ID idActivity = (ID) notifyRuleParameter.getValue();

					colActivityIDs = new LinkedList();
					colActivityIDs.add(idActivity);
				} else {
					// multi-activity rule
					colActivityIDs = (Collection) notifyRuleParameter
							.getValue();
				}
			}
			if (notifyRuleParameter.getName().equals("ActivityClause")) {
				nActivityClause = ((Integer) notifyRuleParameter.getValue())
						.intValue();
			}
		}

		if (nOutOfAdheranceThreshold == -1)
			throw new BbmException(
					"Bad Notify Rule: missing OutOfAdheranceThreshold");

		// With clause 1 the activity list may be absent. This is safe because the clause test
		// short-circuits before colActivityIDs.contains is reached.
		if (colActivityIDs == null && nActivityClause == 0)
			throw new BbmException("Bad Notify Rule: missing Activity");

		if (nActivityClause < 0 || nActivityClause > 1)
			throw new BbmException("Bad Notify Rule: bad Activity Clause");

		// Get employees in scope
		Collection colEmployeeIDs = getRuleScopeEmployeeIDs(notifyRule);

		// IDs pile up until the batch holds 100 or the last ID has been added. For example, 250
		// IDs give batches of 100, 100 and 50. An empty scope skips the loop, so the method
		// returns null.
		Collection colEmployeeIDsChunk = new LinkedList();
		// now process in chunks of 100
		Iterator itEmployeeID = colEmployeeIDs.iterator();
		while (itEmployeeID.hasNext()) {
			ID idEmployee = (ID) itEmployeeID.next();
			colEmployeeIDsChunk.add(idEmployee);
			if (colEmployeeIDsChunk.size() < 100 && itEmployeeID.hasNext())
				continue;

			m_cat.debug("Begin: getAdheranceStatusData: for EmployeeIDs"
					+ colEmployeeIDsChunk);

			HashMap hmEmployeesAdheranceStatus = m_rtaaManager
					.getAdheranceStatusForEmployees(colEmployeeIDsChunk, 5,
							nActivityClause == 1);

			// Loop through all the colEmployeeIDsChunk to check if it is out of
			// adherance
			Iterator itEmployeeIDChunk = colEmployeeIDsChunk.iterator();
			while (itEmployeeIDChunk.hasNext()) {
				idEmployee = (ID) itEmployeeIDChunk.next();

				Collection colEmployeeAdheranceStatus = (Collection) hmEmployeesAdheranceStatus
						.get(idEmployee);

				// These values are reset for each employee. When several statuses match, the later
				// ones overwrite the minutes and names, so the last matching status sets the
				// reported minutes.
				int nMinutesOutOfAdherance = 0;
				String strEmployeeName = "";
				String strPlannedActivityName = "";
				String strActualActivityName = "";

				Iterator i = colEmployeeAdheranceStatus.iterator();
				while (i.hasNext()) {
					EmployeeAdheranceStatus employeeAdheranceStatus = (EmployeeAdheranceStatus) i
							.next();

					ID idPlannedActivity = employeeAdheranceStatus
							.getPlannedActivityID();
					if (idPlannedActivity == null)
						idPlannedActivity = Activity.ACTIVITY_NONE;

					ID idActualActivity = employeeAdheranceStatus
							.getActualActivityID();
					if (idActualActivity == null)
						idActualActivity = Activity.ACTIVITY_NONE;

					// Integer division drops partial minutes, so 119 seconds counts as 1 minute.
					int nMinutesOutOfAdheranceTemp = employeeAdheranceStatus
							.getSecondsOutOfAdherance() / 60;

					if (m_cat.isDebugEnabled()) {
						m_cat.debug("EmployeeID = " + idEmployee
								+ "Out of adherance: "
								+ new Integer(nMinutesOutOfAdheranceTemp)
								+ "minutes, PlannedActivity = "
								+ idPlannedActivity + "ActualActivity = "
								+ idActualActivity);
					}

					// The comparison is strict. With a threshold of 5, five minutes does not
					// notify but six does.
					if ((nActivityClause == 1 || colActivityIDs
							.contains(idPlannedActivity))
							&& nMinutesOutOfAdheranceTemp > nOutOfAdheranceThreshold) {
						strEmployeeName = m_localizer
								.formatName(employeeAdheranceStatus
										.getEmployeeName());
						if (m_cat.isDebugEnabled())
							m_cat
									.debug("NOTIFY: Employee"
											+ strEmployeeName
											+ "Out of adherance");

						Activity activity = null;

						// Comparing by reference works here because null IDs were replaced with
						// this same constant just above.
						if (idPlannedActivity != Activity.ACTIVITY_NONE) {
							activity = m_activityManager
									.findActivityById(idPlannedActivity);
							if (activity != null)
								strPlannedActivityName = activity.getName();
						}
						if (idActualActivity != Activity.ACTIVITY_NONE) {
							activity = m_activityManager
									.findActivityById(idActualActivity);
							if (activity != null)
								strActualActivityName = activity.getName();
						}

						nMinutesOutOfAdherance = nMinutesOutOfAdheranceTemp;
					}
				}

				// Zero-minute matches are dropped here. Such a match can only happen when the
				// threshold is negative.
				if (nMinutesOutOfAdherance > 0) {
					Element elementXmlMessage = createXmlMessage(idEmployee,
							strEmployeeName, strPlannedActivityName,
							strActualActivityName, nMinutesOutOfAdherance);

					// The ActionDetail is created only when the first employee qualifies, so the
					// method returns null when nobody does.
					if (actionDetail == null) {
						actionDetail = new ActionDetail();
						actionDetail.setObjectType(1);
					}
					// Each qualifying employee adds one entry, keyed by the employee ID, holding
					// that employee's XML element.
					actionDetail.setDetails(idEmployee, elementXmlMessage);
				}
			}

			// The list is emptied so the next batch starts from zero, while the outer iterator
			// continues from where it stopped.
			colEmployeeIDsChunk.clear();
		}

		if (m_cat.isDebugEnabled())
			m_cat.debug("EXIT: testRule");
		return actionDetail;
	}

	// -----------------------------------------------------------------------------------------
	private Collection getRuleScopeEmployeeIDs(NotifyRule rule)
			throws Exception {
		Collection ids = new HashSet();
		ArrayList alParameters = new ArrayList();
		Filter filter = null;

		// Scope 1 returns an empty set, so a company-scoped rule checks no employees. Scope 2
		// covers an organization and its children, and scope 3 covers one campaign.
		switch (rule.getScopeType()) {
		case 1: // company scope
			return ids;
		case 2: { // organization scope
			ID idOrganization = rule.getScopeID();

			Jdmo jdmo = null;
			Collection colOrganizationIDs = null;
			try {
				jdmo = new Jdmo();
				// The parent organization is added after its children, so its own employees are in
				// scope as well.
				colOrganizationIDs = DAOUtil.getChildOrganizations(
						idOrganization, jdmo); // get list of Child
												// Organizations for rule scope
												// Parent Organization
				colOrganizationIDs.add(idOrganization);
			} finally {
				// The Jdmo is released even when the child-organization lookup throws.
				jdmo.cleanUp();
			}

			alParameters.add(colOrganizationIDs);
			filter = new Filter(12, -5, alParameters);
			break;
		}
		case 3: { // campaign scope
			ID idCampaign = rule.getScopeID();

			ArrayList campaignIDs = new ArrayList();
			campaignIDs.add(idCampaign);

			alParameters.add(campaignIDs);
			filter = new Filter(62, -5, alParameters);
			break;
		}
		default:
			break;
		}

		// query as super user
		filter.setUserID(User.SUPER_USERID);
		filter.setTimePeriodType(-11);

		return m_employeeFilter.getEmployeeIDs(filter, -1, true, 0,
				Integer.MAX_VALUE);
	}

	// -----------------------------------------------------------------------------------------
	private Element createXmlMessage(ID idEmployee, String strEmployeeName,
			String strPlannedActivityName, String strActualActivityName,
			int nMinutesOutOfAdherance) throws Exception {
		// Each message gets its own Document. The returned root element stays owned by that
		// document. The result looks like OutOfAdherance/Employee with ID, Name, PlannedActivity,
		// ActualActivity and MinutesOutOfAdherance children.
		Document doc = m_parser.newDocument();

		Element xmlRoot = doc.createElement("OutOfAdherance");
		doc.appendChild(xmlRoot);

		Element xmlEmployee = doc.createElement("Employee");
		xmlRoot.appendChild(xmlEmployee);

		Node xmlId = doc.createElement("ID");
		// The ID's toString() output becomes the text of the ID element.
		xmlId.appendChild(doc.createTextNode(idEmployee.toString())); // add
																		// employee
																		// id
		xmlEmployee.appendChild(xmlId);

		Element xmlName = doc.createElement("Name");
		xmlName.appendChild(doc.createTextNode(strEmployeeName)); // add employee
																	// name
		xmlEmployee.appendChild(xmlName);

		Element elementPlannedActivity = doc.createElement("PlannedActivity");
		elementPlannedActivity
				.appendChild(doc.createTextNode(strPlannedActivityName)); // add
																			// planned
																			// activity
																			// name
		xmlEmployee.appendChild(elementPlannedActivity);

		Element elementActualActivity = doc.createElement("ActualActivity");
		elementActualActivity
				.appendChild(doc.createTextNode(strActualActivityName)); // add
																			// actual
																			// activity
																			// name
		xmlEmployee.appendChild(elementActualActivity);

		// Minutes are written as decimal text, for example "12".
		Integer intMinutesOutOfAdherance = new Integer(nMinutesOutOfAdherance);
		String strMinutesOutOfAdherance = intMinutesOutOfAdherance.toString();

		Element elementMinutesOutOfAdherance = doc
				.createElement("MinutesOutOfAdherance");
		elementMinutesOutOfAdherance.appendChild(doc
				.createTextNode(strMinutesOutOfAdherance)); // minutes out of
															// adherance
		xmlEmployee.appendChild(elementMinutesOutOfAdherance);

		return xmlRoot;
	}

	// -----------------------------------------------------------------------------------------
	public boolean isRuleValid(NotifyRule notifyRule,
			NotifyRuleTemplate notifyRuleTemplate) {
		Iterator itRuleParameter = notifyRule.getRuleParameters().iterator();
		while (itRuleParameter.hasNext()) {
			NotifyRuleParameter notifyRuleParameter = (NotifyRuleParameter) itRuleParameter
					.next();

			if (notifyRuleParameter.getName().equals("OutOfAdheranceThreshold")) {
				Integer integerOutOfAdheranceThreshold = (Integer) notifyRuleParameter
						.getValue();
				int nOutOfAdheranceThreshold = integerOutOfAdheranceThreshold
						.intValue();
				if (nOutOfAdheranceThreshold < 0) {
					return false;
				}
			}
		}

		return true;
	}

	// -----------------------------------------------------------------------------------------
	public String getRuleViolation(NotifyRule notifyRule,
			NotifyRuleTemplate notifyRuleTemplate, LocaleContext localeContext) {
		Iterator itRuleParameter = notifyRule.getRuleParameters().iterator();
		while (itRuleParameter.hasNext()) {
			NotifyRuleParameter notifyRuleParameter = (NotifyRuleParameter) itRuleParameter
					.next();

			if (notifyRuleParameter.getName().equals("OutOfAdheranceThreshold")) {
				Integer integerOutOfAdheranceThreshold = (Integer) notifyRuleParameter
						.getValue();
				int nOutOfAdheranceThreshold = integerOutOfAdheranceThreshold
						.intValue();
				if (nOutOfAdheranceThreshold < 0) {
					return m_localizer.i18n(
							"com.obritix.ejb.bbm.l10n.BbmEjbBundle",
							"OUTOFADHERANCETHRESHOLD_CANNOT_BE_NEGATIVE");
				}
			}
		}

		return null;
	}
}
