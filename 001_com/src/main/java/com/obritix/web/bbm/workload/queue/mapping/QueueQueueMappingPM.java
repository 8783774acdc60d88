package com.obritix.web.bbm.workload.queue.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.keys.BbmImageFileID;
import com.obritix.web.bbm.keys.BbmJavaScriptFileID;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.QueueUtil;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.jsp.HtmlButton;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.assignmentbox.AdvancedAssignBoxPC;
import com.fenlevo.web.uif.pagecomponent.container.ContainerPC;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class QueueQueueMappingPM extends WorkpaneFormPageModel {

	private static final Category log = Log.initCategory(QueueMappingPM.class.getName());

	// Resource bundle
	protected ResourceBundle m_bbmBundle;

	// Page Components
	private final AdvancedAssignBoxPC m_queuesAssignBox;

	// Flag to keep one-time page initialization.
	private boolean m_isInitiated = false;

	private String m_mappedQueues;

	// Common placeholder page component for including assignment box and panel.
	private final ContainerPC m_containerPC;

	private Collection m_mappedQueueIDs;

	boolean m_refreshSelection;

	private int m_limitingPageSize = 0;

	private final FormInputPC m_searchInputPC;

	public static final String QUEUE_MAPPING_URL = "queue_queue_fs";
	public static final String LIST_QUEUE_NAME_SRC_SORT = "NAME";
	public static final String LIST_QUEUE_SRC_SORT = "LIST_QUEUE_SRC_SORT";
	public static final String LIST_QUEUE_NAME_DST_SORT = "DST";
	public static final String LIST_QUEUE_DST_SORT = "LIST_QUEUE_DST_SORT";
	protected static final String ROW_HEIGHT = "18";
	protected static final String DEFAULT_LABEL_STYLE_CLASS = "headerText";
	protected static final String DEFAULT_LABEL_STYLE = "white-space:nowrap;";

	// Maximum data sources group default page id size
	protected static final int MAX_DSG_COUNT = 5000;
	protected static final int DEFAULT_DSG_COUNT = 200;
	public static final String DSG_LIMIT_COUNT_HTML_NAME = "dsLimitCount";

	public QueueQueueMappingPM(RequestContext context) {
		super(context, 1);
		m_bbmBundle = m_localizer
				.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
		// the JS mediator that will be used
		setJSMediator(WfmJavaScriptFileID.MEDIATOR_QUEUE_WORKPANE_FORM);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		addJSVariable("DELETE_CONFIRMATION", m_bbmBundle,
				"DATASOURCE_DELETE_CONFIRM");
		addJSVariable("LOSE_CHANGES", m_bbmBundle, "QUEUE_LOSE_CHANGES");

		// Create the assignment box page component.
		m_queuesAssignBox = new AdvancedAssignBoxPC(context);
		addChildComponent(m_queuesAssignBox);
		// The assignment box name is derived from the page name, so the client scripts can address
		// it.
		m_queuesAssignBox.setName(getName() + "_assignmentbox");

		// Create a generic container including assignment box page component.
		m_containerPC = new ContainerPC(context);
		addChildComponent(m_containerPC);

		addRequiredJavaScriptFile(BbmJavaScriptFileID.PARENT_QUEUE_MAPPING_SEARCH);
		m_searchInputPC = new FormInputPC(m_context);
		m_searchInputPC.reset();
		// The input's field name "parentQueueSearchString" is what the parent-queue search script
		// reads.
		m_searchInputPC.setInputFN("parentQueueSearchString");
		m_searchInputPC.setStyle("width:134px;" + "left:3px; top:-5px; margin-top: 5px;");
		m_searchInputPC.setOnChangeJS("");
		m_searchInputPC.setIsRequired(false);
		// The limit is read once, when the model is constructed, and is reused both for the query
		// and for the hidden input.
		setLimitingPageSize();
	}

	/**
	 * Prepares the page model for display.
	 */
	@Override
	public void initForDisplay() {
		// Display setup runs at most once per model instance.
		if (m_isInitializedForDisplay)
			return;
		super.initForDisplay();
		// the JS mediator that will be used
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
		// This mediator replaces the queue workpane mediator set in the constructor.
		setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		setSelectedID(OrganizationUtil.getSelectedOrganizationID(m_context));
		QueueUtil.setSelectedQueueID(m_context, getPerformActionOnID());
		// Caches the queue being mapped on the context under CACHED_QUEUE_ID.
		m_context.setAttribute(2, "CACHED_QUEUE_ID",
				getPerformActionOnID());

		addJSVariable("DELETE_CONFIRMATION", m_bbmBundle,
				"DATASOURCE_DELETE_CONFIRM");
		addJSVariable("LOSE_CHANGES", m_bbmBundle,
				"QUEUE_LOSE_CHANGES");
		initToolbar();
	}

	/**
	 * Allocates a new model and populates it
	 * 
	 * @param context
	 * @return the newly created model.
	 */
	static public QueueQueueMappingPM getInstance(RequestContext context) {
		QueueQueueMappingPM model = null;
		model = new QueueQueueMappingPM(context);
		// Request parameters must be read before populateModel runs, because populateModel
		// branches on the page action they carry.
		model.extractParameters(context);
		context.setPageModel(model);
		// The model is registered on the context before it is populated, so code reached during
		// population can find it through the context.
		model.populateModel(context);

		return model;
	}

	/**
	 * Instance method to populate the model with the contents of the request
	 * 
	 * @param context
	 * @return boolean whether the model was successfully populated.
	 */
	public boolean extractParameters(RequestContext context) {
		boolean success = super.extractParameters(context.getRequest());

		if (m_queuesAssignBox != null)
			m_queuesAssignBox.extractParameters(context.getRequest());

		return success;
	}

	/**
	 * Populates the page model's content. This method is triggered by calling
	 * getInstance as well as form submission.
	 * 
	 * @param context
	 */
	public void populateModel(RequestContext context) {
		// Save, reset and data-source change clear the IDs the box read from the request, so the
		// lists are rebuilt from the stored mapping instead of the posted one.
		if (getPageAction() != null
				&& (getPageAction().equals("RESET_ACTION")
						|| getPageAction().equals("CHANGEDS_ACTION") || getPageAction()
						.equals("SAVE_ACTION")))
			m_queuesAssignBox.resetExtractedIDs();
		int type = 0;

		// Selected ID may be set by the navigation tree etc,
		// in that case set it for PM
		setSelectedID(OrganizationUtil.getSelectedOrganizationID(m_context));
		QueueUtil.setSelectedQueueID(m_context, getPerformActionOnID());

		try {
			if (hasSelectedID()) {
				type = WorkloadModelHandler.getQueueByID(m_context,
						new ID(getPerformActionOnID())).getQueueType();
			}

			// A queue of type 0, or no selection at all, cannot have mapped queues, so the
			// assignment box is taken out of the page. This check runs on every call, before the
			// one-time guard below.
			if (!hasSelectedID()
					|| type == 0) {
				removeChildComponent(m_queuesAssignBox);
			}

			// Messages and the assignment box are built only once per model. Later calls, such as
			// form submissions, only repeat the selection and type handling above.
			if (m_isInitiated)
				return;

			m_isInitiated = true;
			Object[] args = new Object[1];

			args[0] = m_context.getSystemManagerFactory()
					.getVerticalizationManager().getVerticalizedString(m_context,
							"QUEUESMALL");
			if (!isAuthorizedToConfigure()) {
				addPageMessage(0, MessageFormat.format(m_localizer
						.i18n(m_bbmBundle,
								"QUEUE_NOTAUTHORIZED_CONFIGURE"), args));
			}
			if (hasSelectedID()) {
				// Selected queue cannot have mapped queues
				if (type == 0) {
					addPageMessage(3, m_localizer.i18n(
							m_bbmBundle, "QUEUE_SELECTION_ERROR"));
					// Setting this stops initToolbar from adding any buttons for a queue that
					// cannot be mapped.
					m_initFailure = true;
				} else {
					// Tells the user that the available list is capped at m_limitingPageSize, the
					// same cap passed to getAllNormalQueues.
					addPageMessage(0, MessageFormat.format(m_localizer
							.i18n(m_bbmBundle, "UPTO_N_QUEUES_SHOWN"),
							m_limitingPageSize));

					initQueuesAssignBox();
				}
			} else {
				// No queues selected
				addPageMessage(1, MessageFormat.format(m_localizer.i18n(
						m_bbmBundle, "QUEUE_MAKE_SELECTION"), args));
			}
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
			// Any failure while loading the queue also suppresses the toolbar.
			m_initFailure = true;
		}
	}

	/**
	 * Helper method to init the submittable menu toolbar for this page model
	 */
	protected void initToolbar() {
		if (m_initFailure)
			return;

		m_toolbar.setName(getName() + "_toolbar");
		m_toolbar.setAlignment(3);

		// Save and reset require both a selected organization and the configure privilege. Cancel
		// is always enabled.
		boolean isSelectedID = !StringUtil.isEmpty(getSelectedID());
		m_toolbar.addValidateSubmitTextButton(
				"SAVE_ACTION",
				i18n(m_bbmBundle, "QUEUE_MAPPING_SAVE_LABEL"),
				isSelectedID && isAuthorizedToConfigure());
		m_toolbar.addConfirmSubmitTextButton("RESET_ACTION",
				i18n(m_common_bundle, "TOOLBAR_RESET"), isSelectedID
						&& isAuthorizedToConfigure());
		m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", i18n(
				m_common_bundle, "TOOLBAR_CANCEL"), true);
	}

	/**
	 * Initializes the assignment box
	 */
	private void initQueuesAssignBox() throws Exception {

		// Use the verticalized queue name in the header title
		Object[] arg = new Object[1];
		arg[0] = m_context.getSystemManagerFactory()
				.getVerticalizationManager().getVerticalizedString(m_context,
						"QUEUE");
		m_queuesAssignBox.setHeaderTitle(MessageFormat.format(i18n(m_bbmBundle,
				"QUEUES_MAPPING_LIST_TITLE"), arg));

		Collection allQueues = Collections.emptyList();
		List mappedQueues = Collections.emptyList();
		ID queueId = new ID(getPerformActionOnID());
		if (queueId != null) {
			m_mappedQueueIDs = WorkloadModelHandler
					.getSubQueues(m_context, queueId);
		}

		try {

			// get all normal queues for the given Organization, Media and
			// Parent Queue
			Collection availQueueColl = new ArrayList();
			Queue queue = WorkloadModelHandler.getQueueByID(m_context, queueId);

			// Only normal queues of the same organization and media as the selected queue are
			// offered, at most m_limitingPageSize of them.
			availQueueColl = WorkloadModelHandler.getAllNormalQueues(m_context, null, queue
					.getOrganizationID(), queue.getMediaID(), queueId, m_limitingPageSize);

			allQueues = getAllQueues(availQueueColl);
		} catch (Exception ex) {
			log.l7dError("Failed to get all queues from the data base", ex);
			arg = new Object[1];

			arg[0] = m_context.getSystemManagerFactory()
					.getVerticalizationManager().getVerticalizedString(m_context,
							"QUEUESMALL");
			addPageMessage(3, MessageFormat.format(i18n(m_bbmBundle,
					"QUEUE_GET_ALL_FAIL"), arg));
			// On failure the box gets no titles, headers or list models and is never placed in the
			// container, so only the error message is shown.
			return;
		}

		arg = new Object[1];
		arg[0] = m_context.getSystemManagerFactory()
				.getVerticalizationManager().getVerticalizedString(m_context,
						"QUEUES");

		// Add the search box to the available queue box title
		StringBuffer sbfLeftTitle = new StringBuffer(1024);
		sbfLeftTitle.append(MessageFormat.format(i18n(m_bbmBundle,
				"AVAILABLE_QUEUES_HEADING"), arg));
		sbfLeftTitle.append("<br><span style=\"white-space:nowrap;\">");
		sbfLeftTitle.append(createSearchBox());
		sbfLeftTitle.append("</span>");
		m_queuesAssignBox.setLeftTitle(sbfLeftTitle.toString());

		m_queuesAssignBox.setRightTitle(MessageFormat.format(i18n(
				m_bbmBundle, "MAPPED_QUEUES_HEADING"), arg)
				+ "<br>&nbsp;");

		try {
			if (queueId != null && m_mappedQueueIDs != null) {
				mappedQueues = getMappedQueues(m_mappedQueueIDs);

				// Saves current mapped queue IDs
				m_mappedQueues = StringUtil.createDelimitedString(
						m_mappedQueueIDs, ",");
			}
		} catch (Exception ex) {
			log.l7dError("Failed to get mapped queues", ex);
			arg = new Object[1];

			arg[0] = m_context.getSystemManagerFactory()
					.getVerticalizationManager().getVerticalizedString(m_context,
							"QUEUESSMALL");
			addPageMessage(3, MessageFormat.format(i18n(m_bbmBundle,
					"QUEUE_GET_ALL_FAIL"), arg));
			// As above, the box is left out of the container when the mapped queues cannot be
			// loaded.
			return;
		}
		//
		// Calculate remaining set
		//

		if (allQueues == null)
			allQueues = Collections.emptyList();

		if (mappedQueues == null)
			mappedQueues = Collections.emptyList();

		int mappedQueuesSize = mappedQueues.size();
		// This can go negative when more queues are mapped than were fetched under the page limit.
		// For example, 3 fetched and 5 mapped gives -2, which is raised to 0 because ArrayList
		// rejects a negative capacity.
		int availableQueuesSize = allQueues.size() - mappedQueuesSize;
		int initialCapacity = (availableQueuesSize > 0 ? availableQueuesSize
				: 0);
		ArrayList availableQueues = new ArrayList(initialCapacity);

		int allFound = 0;
		Iterator queueIterator = allQueues.iterator();

		while (queueIterator
				.hasNext()) {
			// the queues returned from getAllQueues are
			// DefaultMultiColumnNodeData
			DefaultMultiColumnNodeData queueData = (DefaultMultiColumnNodeData) queueIterator
					.next();
			boolean found = false;

			if (mappedQueuesSize > allFound) {

				Iterator mappedIterator = mappedQueues.iterator();
				while (mappedIterator.hasNext()) {
					// the queues returned from getMappedQueues are
					// DefaultMultiColumnNodeData
					DefaultMultiColumnNodeData mappedData = (DefaultMultiColumnNodeData) mappedIterator
							.next();
					// Queues are matched by their ID string, because both lists hold
					// DefaultMultiColumnNodeData built from queue.getID().toString().
					if (queueData.getID().equals(mappedData.getID())) {
						found = true;
						allFound++;
						break;
					}
				}

			}
			// Only queues that are not already mapped go into the left-hand list, so a queue never
			// appears on both sides.
			if (!found) {
				availableQueues.add(queueData);
			}
		}

		/* Set headers for the lefthand table */
		TableHeaderPC leftHeader = m_queuesAssignBox.getSrcListPC().getHeader();
		String queue_name_column = "NAME";
		arg = new Object[1];
		arg[0] = m_context.getSystemManagerFactory()
				.getVerticalizationManager().getVerticalizedString(m_context,
						"QUEUE");
		String queue_name_src_header = MessageFormat.format(i18n(m_bbmBundle,
				"QUEUE"), arg);
		leftHeader.addColumnHeaderData(queue_name_column, queue_name_src_header, true);
		leftHeader.setSortable(true);
		leftHeader.setDefaultSortColumn(queue_name_column);
		m_queuesAssignBox.getSrcListPC().setIsAutoSortEnabled(true);
		/* Set defaults for the lefthand table */
		m_queuesAssignBox.getSrcListPC().getHeader().setSortColumn("NAME");
		m_queuesAssignBox.getSrcListPC().setEnabled(true);
		m_queuesAssignBox.setEnabled(true);

		/* Set headers for the righthand table */
		TableHeaderPC rightHeader = m_queuesAssignBox.getDstListPC()
				.getHeader();
		String mapped_queue_column = "DST";
		String mapped_queue_dst_header = MessageFormat.format(i18n(m_bbmBundle,
				"QUEUE"), arg);
		rightHeader.addColumnHeaderData(mapped_queue_column, mapped_queue_dst_header, true);
		// The right-hand default sort uses the LIST_QUEUE_DST_SORT key, while the column itself is
		// registered as "DST".
		rightHeader.setDefaultSortColumn(LIST_QUEUE_DST_SORT);
		rightHeader.setSortable(true);
		m_queuesAssignBox.setIsSortable(true);
		m_queuesAssignBox.getDstListPC().getHeader().setSortColumn("DST");
		/* Set width, height and contents for both tables */
		m_queuesAssignBox.getSrcListPC().setWidth("225");
		m_queuesAssignBox.getDstListPC().setWidth("225");
		m_queuesAssignBox.getSrcListPC().setHeightInPixels(250);
		m_queuesAssignBox.getDstListPC().setHeightInPixels(250);
		m_queuesAssignBox.getSrcListPC().setListModel(availableQueues);
		m_queuesAssignBox.getDstListPC().setListModel(mappedQueues);
		m_queuesAssignBox
				.getDstListPC()
				.getWrapper()
				.setStyle(
						"background-color:#F7F7F7; border:0px solid #D2D2D2; height: 250px; overflow: auto");
		m_queuesAssignBox
				.getSrcListPC()
				.getWrapper()
				.setStyle(
						"background-color:#F7F7F7; border:0px solid #D2D2D2; height: 250px; overflow: auto");

		// Set the page component in the container pc.
		m_containerPC.setTemplate("<table><tr><td width = \"*\">{0}</td></tr></table>\n");
		// The box is rendered through the container's template, in addition to being a direct
		// child component.
		m_containerPC.addComponent(m_queuesAssignBox);
	}

	// Builds the search box shown above the available queue box
	private String createSearchBox() {
		ArrayList<HtmlTableCell> cells = new ArrayList<HtmlTableCell>();
		HtmlTableCell cell = null;

		cell = createLabelCell(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
				"EMPLOYEE_SEARCH_SHORT"));
		cells.add(cell);

		HtmlImage img = new HtmlImage(BbmImageFileID.SEARCH, m_localizer.i18n(
				"com.obritix.web.bbm.l10n.BbmWebBundle", "SEARCH"));

		img.setWidth("16");
		img.setHeight("16");

		HtmlButton onsite_btn = new HtmlButton("dataSourceSearchButton");
		onsite_btn
				.setStyle("border: #7386ad 1px solid; padding: 0px; border-left: none; "
						+ "height: 18px; cursor: pointer; "
						+ "margin-top: 5px;");
		onsite_btn.setInnerHtml(img);

		// Add image to indicate that we are loading data
		HtmlImage loadingImg = new HtmlImage(BbmImageFileID.AJAX_LOADING,
				m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
						"LOADING_DATA"));
		loadingImg.setWidth("14");
		loadingImg.setHeight("14");
		loadingImg.setStyleClass("employeeSearchLoading");
		// The loading indicator stays hidden until the search script shows it.
		loadingImg.setStyle("display: none;");

		return m_searchInputPC.toString() + onsite_btn.toString()
				+ loadingImg.toString();
	}

	protected HtmlTableCell createLabelCell(String sLabel) {
		HtmlTableCell labelCell = new HtmlTableCell(sLabel + "&nbsp;");
		labelCell.setHeight(ROW_HEIGHT);
		labelCell.setStyleClass(DEFAULT_LABEL_STYLE_CLASS);
		labelCell.setStyle(DEFAULT_LABEL_STYLE);

		return labelCell;
	}

	/**
	 * Indicates that the selection on the client selection pane should also be
	 * refreshed along with the form.
	 */
	public void setRefreshSelection(boolean b) {
		m_refreshSelection = b;
	}

	public boolean getRefreshSelection() {
		return m_refreshSelection;
	}

	/**
	 * @return the JavaScript code to be used for initializing a client
	 */
	@Override
	public String getJavaScriptInitCode() {
		StringBuffer jsInit = new StringBuffer(1000);
		jsInit.append(super.getJavaScriptInitCode());

		// When set, the client selection pane is refreshed after the form loads.
		if (m_refreshSelection) {
			jsInit
					.append(getPageMediatorRef() + ".refreshSelectionPane();\n");
		}

		return jsInit.toString();
	}

	/**
	 * Creates the mapped Queue List
	 * 
	 * @param mappedQueues
	 * @return java.util.List
	 */
	private List getMappedQueues(Collection mappedQueues)
			throws Exception {

		List data = new ArrayList();

		// Null or empty input gives an empty list, never null.
		if (mappedQueues != null && mappedQueues.size() > 0) {
			data = new ArrayList(mappedQueues.size());
			Collection<Queue> queues = WorkloadModelHandler.getQueuesByIDs(m_context,
					mappedQueues);

			for (Queue queue : queues) {
				ArrayList rowData = new ArrayList(2);
				rowData.add(queue.getName());
				DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(queue
						.getID().toString(), rowData);
				data.add(nodeData);
			}
		}
		return data;
	}

	/**
	 * Creates the AllQueue List
	 * 
	 * @param allQueues
	 * @return java.util.Collection
	 */
	public Collection getAllQueues(Collection allQueues) {

		ArrayList data = new ArrayList();

		// Null or empty input gives an empty collection. Each queue becomes a one-column row
		// holding its name, keyed by its ID string.
		if (allQueues != null && allQueues.size() > 0) {
			data = new ArrayList(allQueues.size());

			Iterator it = allQueues.iterator();

			while (it.hasNext()) {
				Queue queue = (Queue) it.next();
				ArrayList rowData = new ArrayList(2);
				rowData.add(queue.getName());
				DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(queue
						.getID().toString(), rowData);
				data.add(nodeData);
			}
		}

		return data;
	}

	/**
	 * Method stub for initializing the field validators.
	 */
	public void initFieldValidators() {
		// nothing needed
	}

	/**
	 * @return an HTML string of hidden input fields required for this form to
	 *         work properly if it is directly submitted to another FrontServlet
	 *         URL
	 */
	@Override
	public String getRequiredHTML() {
		// The mapped IDs are written to the page as "curQueueID" and come back through
		// setCurQueueID on submit, which lets the saved mapping be compared with the new one. When
		// no mapping was loaded, the value is null.
		return super.getRequiredHTML()
				+ HtmlUtil.makeHiddenInput("curQueueID", m_mappedQueues)
				+ HtmlUtil.makeHiddenInput("selectedID", getSelectedID())
				+ HtmlUtil.makeHiddenInput("queueID", getPerformActionOnID())
				+ HtmlUtil.makeHiddenInput(DSG_LIMIT_COUNT_HTML_NAME,
						m_limitingPageSize) +
				HtmlUtil.makeHiddenInput("performActionOnID",
						getPerformActionOnID())
				+ HtmlUtil.makeHiddenInput("isWorkpaneMode", true);
	}

	/**
	 * Sets the mapped queue IDs as a delimited string.
	 */
	public void setCurQueueID(String curQueueID) {
		m_mappedQueues = curQueueID;
	}

	/**
	 * @return the mapped queue IDs as a delimited string.
	 */
	public String getCurQueueID() {
		return m_mappedQueues;
	}

	public Collection getCurQueueIDColl() {
		// An empty or null delimited string gives null rather than an empty collection.
		if (!StringUtil.isEmpty(m_mappedQueues)) {
			return StringUtil.parseIDStringToCollection(m_mappedQueues);
		} else {
			return null;
		}
	}

	/**
	 * Gets the form title which should include the entity type
	 */
	public String getFormTitle() {
		Object[] arg = new Object[1];
		arg[0] = m_context.getSystemManagerFactory()
				.getVerticalizationManager().getVerticalizedString(m_context,
						"QUEUE");
		return MessageFormat.format(i18n(m_bbmBundle,
				"ORG_WORKLOADS_QUEUE_MAPPING_LIST_TITLE"), arg);
	}

	/**
	 * @return the type of the entity of which the form title header is
	 *         associated with.
	 */
	protected String getTitleEntityType() {
		return getFormTitle();
	}

	/**
	 * Returns the entity name
	 * 
	 * @return String
	 */
	protected String getEntityName() {
		// "&nbsp;" keeps the title cell from collapsing when nothing is selected or the lookup
		// fails. Lookup exceptions are ignored, so the title still renders.
		String name = "&nbsp;";

		try {
			if (hasSelectedID()) {
				Queue queue = WorkloadModelHandler.getQueueByID(m_context,
						new ID(getPerformActionOnID()));
				name = queue.getName();
			}
		} catch (Exception e) {
		}

		return name;
	}

	/**
	 * @return Collection<ID> assigned queueIDs
	 */
	public Collection getAssignedQueueIDs() {
		// This is the right-hand (mapped) list as the user left it, which is what gets saved.
		return m_queuesAssignBox.getDstListIDs();
	}

	/**
	 * Gets the content title page component.
	 *
	 * @return the content title page component
	 */
	@Override
	public ContentTitlePC getContentTitle() {
		StringBuffer itemName = new StringBuffer(64);
		m_contentTitlePC.setPageTitle(getTitleEntityType());
		itemName.append(getEntityName());
		m_contentTitlePC.setItemName(itemName.toString());
		return m_contentTitlePC;
	}

	public PageComponent getContainerPC() {
		return m_containerPC;
	}

	/**
	 * @return form action string URL
	 */
	public String getFormAction() {
		return "queuequeue_mapping";
	}

	/**
	 * Determine if the current user is authorized for the data source groups
	 * 
	 * @return boolean - true if authorized, false if not.
	 */
	private boolean isAuthorizedForDSGroup() {
		String privName = "FS.VIEWDATASOURCEGROUPS";

		return m_context.getUser() != null
				&& m_context.getUser().isAuthorized("FS.VIEWDATASOURCEGROUPS");
	}

	/**
	 * Function to determine Queue Configuration privelege. If true, user can
	 * make changes to Queue Configuration. If false, user will only be able to
	 * view Queue configuration.
	 * 
	 * @return boolean - true if user has access to Queue Config privelege, false
	 *         otherwise.
	 */
	protected boolean isAuthorizedToConfigure() {
		return m_context.getUser() != null
				&& m_context.getUser().isAuthorized("FS.CONFIGUREQUEUES");
	}

	/**
	 * Reads the page cap from the DB setting "obritix/dsg/pageIDSizeLimit". When the setting
	 * is missing or falls outside 1..MAX_DSG_COUNT, DEFAULT_DSG_COUNT is used. For example, "0"
	 * and "9000" both become 200.
	 */
	public int readLimitingPageSize() {
		int limitingPageSize = 0;

		try {

			String pageIDSizeFetched = BbmManagerFactory.getDBConfigManager()
					.getValue("obritix/dsg/pageIDSizeLimit");
			if (pageIDSizeFetched != null) {
				limitingPageSize = Integer.parseInt(pageIDSizeFetched);
			} else {
				limitingPageSize = DEFAULT_DSG_COUNT;
			}

			// A value that cannot be parsed throws before this check, and the catch below then
			// leaves the result at 0.
			if (limitingPageSize <= 0 || limitingPageSize > MAX_DSG_COUNT) {
				limitingPageSize = DEFAULT_DSG_COUNT;
			}
		} catch (Exception e) {
		}
		return limitingPageSize;
	}

	protected void setLimitingPageSize() {
		m_limitingPageSize = readLimitingPageSize();
	}

	protected void createFormModel() {
	}
}
