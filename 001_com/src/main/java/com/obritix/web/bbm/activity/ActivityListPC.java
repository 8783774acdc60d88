package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOAccrualCalculator;
import com.obritix.web.bbm.earningtype.EarningTypeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.core.setup.mediatypes.MediaTypesSetupPageModel;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ColorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This page component displays a list of activities.
 */
public class ActivityListPC extends InsertableMultiColListPC {

	private static final long serialVersionUID = 1L;

	/** BbmWebBundle */
	protected ResourceBundle m_bbmBundle;

	/** Map of Organization ID => Organization name */
	private Map<ID, String> m_orgMap = null;

	/** Map of ActivityType ID => ActivityCategory */
	private Map<ID, ActivityCategory> m_activityTypeMap = null;

	/** Map of EarningType ID => EarningType name */
	private Map<ID, String> m_earningTypeMap = null;

	/** Map of Activity ID => Media */
	private Map<ID, Collection<Media>> m_mediaMap = null;

	/** Map of Activity ID => Queue */
	private Map<ID, Collection<Queue>> m_queuesMap = null;

	/** Mapping between Source Measure id and Source Measure name */
	private Map<ID, String> m_coreSourceMeasureMap = null;

	/** flag for accessibility to payroll license */
	private boolean m_hasPayrollLicense = false;

	/** flag for accessibility to multi-media license */
	private boolean m_hasMultiMediaLicense = false;

	/** flag for accessibility to advisor express license */
	private boolean m_hasAdvisorLicense = false;

	/** flag for accessibility to time off accrual */
	private boolean m_hasAccrualLicense = false;

	/** flag for accessibility to queue hopping license */
	private boolean m_hasQueueHoppingLicense = false;

	/** Allow sorting */
	private boolean m_enableSorting = false;

	/**
	 * This constructor leaves sorting off and repeat headers and zebra rows at the base defaults.
	 */
	public ActivityListPC(RequestContext context, String name, Collection<Activity> activities) {
		super(context);
		init(context, name, activities);
	}

	/**
	 * Creates an activity list.
	 * 
	 * @param context
	 *            context
	 * @param name
	 *            the activity list name
	 * @param activities
	 *            the collection of activities
	 * @param enableSorting
	 *            TRUE if multi column node data allows sorting
	 */
	public ActivityListPC(RequestContext context, String name, Collection<Activity> activities, boolean enableSorting) {
		super(context);
		m_enableSorting = enableSorting;
		init(context, name, activities);
	}

	public ActivityListPC(RequestContext context, String name, Collection<Activity> activities, boolean enableSorting, boolean isRepeatHeaderEnabled) {
		super(context);

		// Repeat header and zebra settings are applied before init so that they are in place when
		// rows and header are built.
		if (isRepeatHeaderEnabled) {
			initRepeatHeaderInterval();
		}
		setIsZebra(true);
		m_enableSorting = enableSorting;
		init(context, name, activities);
	}

	/**
	 * Common initialization.
	 * 
	 * @param context
	 *            the context
	 * @param name
	 *            the list name
	 * @param activities
	 *            the activity collection
	 */
	protected void init(RequestContext context, String name, Collection<Activity> activities) {
		// An empty or null name keeps whatever name the base component already set.
		if (name != null && name.length() > 0) {
			setName(name);
		}
		m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

		// check for licenses
		checkForLicenses();

		initRows(activities);
		initHeader();

	}

	/**
	 * initializes the header component of this list.
	 *
	 */
	protected void initHeader() {
		// add header
		TableHeaderPC header = getHeader();

		// Used to support the partial sort.
		header.setPartialSortable(m_enableSorting);

		header.addColumnHeaderData(getNameColumnIdentifier(), i18n(m_common_bundle, "LIST_HEADER_NAME"), m_enableSorting);
		header.addColumnHeaderData("activityDescription", i18n(m_common_bundle, "LIST_HEADER_DESCRIPTION"), m_enableSorting);
		header.addColumnHeaderData("organizationId", i18n(m_bbmBundle, "GENERIC_TABLE_HEADER_OWNER_ORG"), m_enableSorting);
		header.addColumnHeaderData("activityType", i18n(m_bbmBundle, "ACTIVITY_LABEL_ACTIVITY_TYPE"), m_enableSorting);
		header.addColumnHeaderData("paid", i18n(m_bbmBundle, "ACTIVITY_LABEL_IS_PAID"), m_enableSorting);
		// Every column added here must match, in the same order and under the same conditions, a
		// value added in buildNodeData, or cells shift under the wrong headers.
		if (m_hasPayrollLicense && isFullList()) {
			header.addColumnHeaderData("earningType",
					m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ACTIVITY_LABEL_EARNING_TYPE"), m_enableSorting);
		}
		header.addColumnHeaderData("color", i18n(m_bbmBundle, "ACTIVITY_LABEL_COLOR"), m_enableSorting);
		header.addColumnHeaderData("colorCode", i18n(m_bbmBundle, "ACTIVITY_LABEL_COLOR_CODE"), m_enableSorting);
		header.addColumnHeaderData("timeoff", i18n(m_bbmBundle, "ACTIVITY_LABEL_TIMEOFF"), m_enableSorting);
		// Subclasses that return false from isFullList get a short list; the same checks in
		// buildNodeData keep row and header widths equal.
		if (isFullList()) {
			header.addColumnHeaderData("media", i18n(m_bbmBundle, "ACTIVITY_LABEL_MEDIA"), m_enableSorting);
		}
		if (m_hasQueueHoppingLicense) {
			header.addColumnHeaderData("queueHopping", i18n(m_bbmBundle, "ACTIVITY_LABEL_IS_QUEUE_HOPPING"), m_enableSorting);
		}
		if ((m_hasQueueHoppingLicense || m_hasMultiMediaLicense) && isFullList()) {
			header.addColumnHeaderData("queues", i18n(m_bbmBundle, "ACTIVITY_LABEL_QUEUES"), m_enableSorting);
		}
		header.addColumnHeaderData("usedInShift", i18n(m_bbmBundle, "ACTIVITY_LABEL_LIST_USED_IN_SHIFT"), m_enableSorting);
		header.addColumnHeaderData("usedInShiftEvent", i18n(m_bbmBundle, "ACTIVITY_LABEL_LIST_USED_IN_SHIFT_EVENT"), m_enableSorting);
		if (isFullList()) {
			header.addColumnHeaderData("usedIncalendarEvent", i18n(m_bbmBundle, "ACTIVITY_LABEL_LIST_USED_IN_CALENDAR_EVENT"), m_enableSorting);
			header.addColumnHeaderData("unavailability", i18n(m_bbmBundle, "ACTIVITY_LABEL_UNAVAILABILITY"), m_enableSorting);
			header.addColumnHeaderData("requestable", i18n(m_bbmBundle, "ACTIVITY_LABEL_REQUESTABLE"), m_enableSorting);

			// The header label switches between allotment and accrual wording, but the column and
			// its value stay the same either way.
			String bundleKeyALLOTMENT;
			if (!m_hasAccrualLicense) {
				bundleKeyALLOTMENT = "ACTIVITY_LABEL_TIMEOFF_WITH_ALLOTMENT";
			} else {
				bundleKeyALLOTMENT = "ACTIVITY_LABEL_TIMEOFF_WITH_ACCRUAL";
			}

			header.addColumnHeaderData("timeoffWithAllotment", i18n(m_bbmBundle, bundleKeyALLOTMENT), m_enableSorting);
			if (m_hasAccrualLicense) {
				header.addColumnHeaderData("timeoffAccrualSchedule", i18n(m_bbmBundle, "ACTIVITY_LABEL_TIMEOFF_ACCRUAL_SCHEDULE"), m_enableSorting);
				header.addColumnHeaderData("timeoffAccrualPolicy", i18n(m_bbmBundle, "ACCRUAL_POLICY"), m_enableSorting);
			}
			header.addColumnHeaderData("tolerance", i18n(m_bbmBundle, "ACTIVITY_LABEL_LIST_TOLERANCE"), m_enableSorting);
			header.addColumnHeaderData("maxDurationThreshold", i18n(m_bbmBundle, "ACTIVITY_LABEL_LIST_MAXTHRESHOLD"), m_enableSorting);
			header.addColumnHeaderData("out", i18n(m_bbmBundle, "ACTIVITY_LABEL_WHOSIN"), m_enableSorting);
			if (m_hasAdvisorLicense) {
				header.addColumnHeaderData("sourceMeasureId", i18n(m_bbmBundle, "ACTIVITY_LABEL_ADV_SOURCE_MEASURE"), m_enableSorting);
			}
			header.addColumnHeaderData("resourceconstraint", i18n(m_bbmBundle, "RESOURCE_CONSTRAINT"), m_enableSorting);
			header.addColumnHeaderData("cellgroupsize", i18n(m_bbmBundle, "CELL_GROUP_SIZE"), m_enableSorting);
		}

		// Default sort is by the name column; this must stay equal to getNameColumnIdentifier or
		// the default sort names a missing column.
		if (m_enableSorting) {
			ArrayList<String> sortColumns = new ArrayList<String>();
			sortColumns.add("activityName");
			header.setDefaultSortColumns(sortColumns);
		}
	}

	/**
	 * Updates the activityList into underlying data table model.
	 * 
	 * @param activities
	 *            the collection of activities
	 */
	private void initRows(Collection<Activity> activities) {
		// Rows are appended straight into the base list model, so calling this again adds
		// duplicates.
		Collection<MultiColumnNodeData> rows = super.getListModel();

		// A lookup failure is reported and the loop below still runs; buildNodeData then reads
		// maps that may still be null.
		try {
			if (activities != null && activities.size() > 0) {
				HashSet<ID> orgIds = new HashSet<ID>(activities.size());
				HashSet<ID> activityTypeIds = new HashSet<ID>(activities.size());
				HashSet<ID> earningTypesIds = new HashSet<ID>(activities.size());
				HashSet<ID> activityIds = new HashSet<ID>(activities.size());

				// collect ids
				ID id = null;
				// Sets ignore duplicates anyway, so each lookup below runs once per distinct ID;
				// null IDs are collected too.
				for (Activity activity : activities) {
					id = activity.getOrganizationId();
					if (!orgIds.contains(id)) {
						orgIds.add(id);
					}
					id = activity.getActivityCategoryId();
					if (!activityTypeIds.contains(id)) {
						activityTypeIds.add(id);
					}
					id = activity.getEarningTypeId();
					if (!earningTypesIds.contains(id)) {
						earningTypesIds.add(id);
					}
					id = activity.getID();
					if (!activityIds.contains(id)) {
						activityIds.add(id);
					}
				}
				m_orgMap = OrganizationModelHandler.buildOrganizationMap(m_context, orgIds);
				m_activityTypeMap = ActivityTypeModelHandler.buildActivityTypeMap(m_context, activityTypeIds);
				// The earning type map is only built with a Payroll licence, matching the only
				// place it is read.
				if (m_hasPayrollLicense) {
					m_earningTypeMap = EarningTypeModelHandler.buildEarningTypeMap(earningTypesIds);
				}
				m_mediaMap = getActivitiesMediaMap(activityIds);
				// The queue map is only built when the Queues column is shown, which takes one of
				// these two licences.
				if (m_hasQueueHoppingLicense || m_hasMultiMediaLicense) {
					m_queuesMap = ActivityModelHandler.getActivitiesQueueMap(m_context, activityIds);
				}
			}
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
		}

		// get source measure mapping from metrics only when Advisor Express is licensed
		m_coreSourceMeasureMap = null;
		if (m_hasAdvisorLicense) {
			m_coreSourceMeasureMap = ActivityModelHandler.getCoreSourceMeasureMap(m_context);
		}

		// update model now
		if (activities != null) {
			for (Activity activity : activities) {
				// activities -4102 and -4103 are only listed with a Multi-media licence
				if (!m_hasMultiMediaLicense
						&& (activity.getID().equals(new ID(-4102)) || activity.getID().equals(new ID(-4103)))) {
					continue;
				}
				MultiColumnNodeData rowData = buildNodeData(activity);
				rows.add(rowData);
			}
		}
	}

	/**
	 * Returns the Activity-to-Medias map.
	 * 
	 * @param activityIds
	 *            All of the Activity IDs we should get values for
	 * @return Map of Activity ID->Collection of Medias
	 * @throws Exception
	 *             Any exception that occurs
	 */
	protected Map<ID, Collection<Media>> getActivitiesMediaMap(Collection activityIds) throws Exception {
		// Without Multi-media, media entries are removed from the map's own collections in place,
		// so the returned collections must support removal.
		Map<ID, Collection<Media>> mediaMap = ActivityModelHandler.getActivitiesMediaMap(m_context, activityIds);

		// without a Multi-media licence only Phone media is shown,
		// plus Operations media when any back office licence is present
		if (!m_hasMultiMediaLicense && mediaMap != null) {
			Iterator<Map.Entry<ID, Collection<Media>>> it = mediaMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<ID, Collection<Media>> entry = it.next();
				Collection<Media> medias = entry.getValue();
				Iterator<Media> mediaIt = medias.iterator();
				while (mediaIt.hasNext()) {
					Media media = mediaIt.next();
					// A medium is kept only if it is Phone, or Operations while a back office
					// licence exists; every other medium is removed.
					if (!media.getID().equals(Media.MEDIA_ID_PHONE)
							&& (!media.getID().equals(Media.MEDIA_ID_OPERATIONS) || !MediaTypesSetupPageModel.hasAnyBackOfficeLicence())) {
						mediaIt.remove();
					}
				}
			}
		}

		return mediaMap;
	}

	/**
	 * Builds the node data.
	 * 
	 * @param activity
	 *            the activity
	 * @return MultiColumnNodeData
	 */
	protected MultiColumnNodeData buildNodeData(Activity activity) {
		// Activities whose category is a time off allotment take their allotment flag and accrual
		// settings from the category, which changes the Activity object passed in.
		ActivityCategory activityType = m_activityTypeMap.get(activity.getActivityCategoryId());

		if (activityType != null && activityType.isTOAllotment()) {
			activity.setTimeoffWithAllotment(true);
			activity.setTOAccrualSchedule(activityType.getTOAccrualSchedule());
			activity.setTOAccrualPolicy(activityType.getTOAccrualPolicy());
		}

		// prepare color box value...
		StringBuffer colorCellHTML = new StringBuffer(64);
		String colorStr = ColorUtil.getHtmlColorCode(activity.getColor());
		// Three outcomes: a swatch for a valid color, a not-defined text for an empty code, and an
		// invalid text otherwise.
		if (ColorUtil.validateColor(colorStr)) {
			colorCellHTML.append("<span style=\"background-color:#").append(colorStr).append(";\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</span>");
		} else if (StringUtil.isEmpty(colorStr)) {
			colorCellHTML.append(i18n(m_bbmBundle, "ACTIVITY_COLOR_NOT_DEFINED"));
		} else {
			colorCellHTML.append(i18n(m_bbmBundle, "ACTIVITY_COLOR_INVALID"));
		}

		DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData(activity.getID());
		// a display map entry of 1 marks a field that is shown as "not applicable"
		short[] displayMap = ActivityFields.getDisplayMap(activity.getID());

		// Field: Name display
		if (!activity.isMultiEditCommon()) {
			// A star marks names whose activity is not common to a multi-edit.
			rowData.add("*" + activity.getName());
		} else {
			rowData.add(activity.getName());
		}
		// Field: Description
		rowData.add(activity.getDescription());
		// Field: Organization
		rowData.add(m_orgMap.get(activity.getOrganizationId()));
		// Field: Activity Type
		rowData.add(activityType != null ? activityType.getName() : null);
		// Field: Is Paid
		rowData.add(m_localizer.formatYesNo(activity.isPaid()));
		// Field: EarningType
		if (m_hasPayrollLicense) {
			// Same licence test as the header; a missing entry shows as null.
			rowData.add(m_earningTypeMap.get(activity.getEarningTypeId()));
		}
		// Field: Color
		rowData.add(displayMap[6] != 1 ? colorCellHTML.toString() : i18n(m_bbmBundle, "ACTIVITY_NA_STRING"));
		// Field: Color Code
		rowData.add(displayMap[7] != 1 ? activity.getColorCode() : i18n(m_bbmBundle, "ACTIVITY_NA_STRING"));
		// Field: Is Timeoff
		rowData.add(m_localizer.formatYesNo(activity.isTimeoff()));
		// Field: Medias
		if (isFullList()) {
			rowData.add(displayMap[9] != 1 ? WorkloadModelHandler.getMediaDisplay(m_mediaMap.get(activity.getID()))
					: i18n(m_bbmBundle, "ACTIVITY_NA_STRING"));
		}
		// Field: Is Queue hopping
		if (m_hasQueueHoppingLicense) {
			rowData.add(m_localizer.formatYesNo(activity.isQueueHopping()));
		}
		// Field: Queues
		if ((m_hasQueueHoppingLicense || m_hasMultiMediaLicense) && isFullList()) {
			// Queue display is given 4 as its second argument.
			rowData.add(displayMap[11] != 1 ? WorkloadModelHandler.getQueuesDisplay(m_queuesMap.get(activity.getID()), 4)
					: i18n(m_bbmBundle, "ACTIVITY_NA_STRING"));
		}
		// Field: Is Used in Shift
		rowData.add(m_localizer.formatYesNo(activity.isUsedInShift()));
		// Field: Is Used in Shift Event
		rowData.add(m_localizer.formatYesNo(activity.isUsedInShiftEvent()));
		if (isFullList()) {
			// Field: Used in calendar Event
			rowData.add(m_localizer.formatYesNo(activity.isUsedInCalendarEvent()));
			// Field: Is Unavailability
			rowData.add(m_localizer.formatYesNo(activity.isUnavailability()));
			// Field: Is Requestable
			rowData.add(m_localizer.formatYesNo(activity.isRequestable()));
			// Field: Is Timeoff With Allotment
			rowData.add(m_localizer.formatYesNo(activity.isTimeoffWithAllotment()));
			if (m_hasAccrualLicense) {
				rowData.add(ActivityModelHandler.getAccrualScheduleStr(m_localizer, activity.getTOAccrualSchedule()));
				rowData.add(ActivityModelHandler.getAccrualPolicyStr(m_localizer, activity.getTOAccrualPolicy()));
			}
			// Field: Adherence Tolerance, shown as not applicable when marked so in the display
			// map.
			rowData.add(displayMap[27] != 1 ? Integer.toString(activity.getAdherenceTolerance()) : i18n(m_bbmBundle,
					"ACTIVITY_NA_STRING"));
			// Field: Max Duration Threshold
			rowData.add(displayMap[28] != 1 ? getMaxDurationDisplay(activity.getMaxDurationThreshold()) : i18n(
					m_bbmBundle, "ACTIVITY_NA_STRING"));
			// Field: Is out
			rowData.add(ActivityAMUsage.getWhosInStateDisplay(activity.isOut(), m_bbmBundle, m_localizer));
			// Field: SourceMeasure
			if (m_hasAdvisorLicense) {
				String sourceName = i18n(m_common_bundle, "NONE");
				// The value stays at the localized None when the activity has no source measure or
				// the map has no entry for it.
				if (activity.getSourceMeasureId() != null && m_coreSourceMeasureMap != null) {
					if (m_coreSourceMeasureMap.containsKey(activity.getSourceMeasureId())) {
						sourceName = m_coreSourceMeasureMap.get(activity.getSourceMeasureId());
					}
				}
				rowData.add(sourceName);
			}
			// Field: Resource Constraint
			rowData.add(displayMap[18] != 1 ? Integer.toString(activity.getResourceConstraint()) : i18n(
					m_bbmBundle, "ACTIVITY_NA_STRING"));

			// Field: CellGroupSize
			rowData.add(displayMap[19] != 1 ? Integer.toString(activity.getCellGroupSize()) : i18n(m_bbmBundle,
					"ACTIVITY_NA_STRING"));
		}
		// customize row data here!
		setRowAttributes(rowData, activity);

		return rowData;
	}

	/**
	 * Set row attribute to indicate whether activity is deletable or not.
	 * 
	 * @param mcnd
	 *            multi column node data
	 * @param activity
	 *            the activity of the row
	 */
	protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, Activity activity) {
		// Every row is marked deletable here; the toolbar script ties the removeActivity button to
		// this attribute, and subclasses may override it.
		mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
	}

	/**
	 * Returns the Max Duration display protecting against the unlimited value.
	 * 
	 * @param duration
	 *            the duration to display
	 * @return unlimited value or duration display
	 */
	private String getMaxDurationDisplay(int duration) {
		// -1 stands for an unlimited duration; e.g. -1 shows the unlimited label, 30 shows "30".
		return duration == -1 ? i18n(m_bbmBundle, "ACTIVITY_LABEL_UNLIMITED") : Integer.toString(duration);
	}

	/**
	 * retrieves the information of licenses from the core EJB.
	 *
	 */
	private void checkForLicenses() {
		// If the licence lookup fails, flags not yet set stay false, so licensed columns are
		// hidden instead of failing the page.
		try {
			LicenseManager licManager = CoreManagerFactory.getLicenseManager();
			m_hasPayrollLicense = licManager.isLicensed("Payroll");
			m_hasMultiMediaLicense = licManager.isLicensed("Multi-Media");
			m_hasAdvisorLicense = licManager.isLicensed("AdvisorExpress");
			m_hasQueueHoppingLicense = licManager.isLicensed("QueueHopping");
		} catch (Exception ex) {
			log.l7dError("UNABLE_TO_LOAD_DATA", ex);
		}
		// The accrual check is outside the try, so an exception from it is not caught here.
		m_hasAccrualLicense = TOAccrualCalculator.hasLicenseForAccrual();
	}

	/**
	 * Gets the HTML for the rows of the list.
	 * 
	 * @param activities
	 *            the collection of activities
	 * @return the html
	 */
	public String getRowHtml(Collection<Activity> activities) {
		// The activities argument is not read; the HTML comes from rows already in the model.
		StringBuffer html = new StringBuffer();
		super.appendRowData(html);
		return html.toString();
	}

	/**
	 * Gets whether the list is a full list of activities to display.
	 * 
	 * @return if a full list
	 */
	protected boolean isFullList() {
		return true;
	}

	@Override
	public String getJavaScriptInitCode() {
		StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
		// Toolbar wiring is only emitted when a toolbar exists, which enables removeActivity from
		// the isDeleteable attribute.
		if (getToolbar() != null) {
			js.append("\n").append(getName()).append(".setToolbar(").append(getToolbar().getName()).append(");");
			js.append("\n").append(getName()).append(".addButtonEnableAttribute('isDeleteable', 'removeActivity');\n");
		}
		return js.toString();
	}

	/**
	 * Gets the name for name column.
	 * 
	 * @return the data identifier
	 */
	protected String getNameColumnIdentifier() {
		return "activityName";
	}
}
