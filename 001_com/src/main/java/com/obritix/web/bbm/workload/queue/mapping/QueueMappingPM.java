package com.obritix.web.bbm.workload.queue.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.obritix.ejb.bbm.datasourcegroup.model.Group;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.keys.BbmImageFileID;
import com.obritix.web.bbm.keys.BbmJavaScriptFileID;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.obritix.web.bbm.organization.setup.datasource.DataSourceModelHandler;
import com.obritix.web.bbm.organization.setup.datasource.group.GroupMH;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.QueueUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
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
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This model handler handles the requests for data source group to queue mapping.
 */
public class QueueMappingPM extends WorkpaneFormPageModel {

	/** URL for form to submit, to get to data source group configuration page */
	 public static final String DATA_SOURCE_MAPPING_URL = "datasources_group_fs";

	/** Action for form to submit to get to data source group configuration page */
	 public static final String DATA_SOURCE = "DATA_SOURCE";

	/** List Header */
	public static final String LIST_NAME_SRC_SORT = "LIST_NAME_SRC_SORT";
	public static final String LIST_MAPPED_SRC_SORT = "LIST_MAPPED_SRC_SORT";
	public static final String LIST_MAPPED_DST_SORT = "LIST_MAPPED_DST_SORT";
	public static final String LIST_DATASOURCE_SRC_SORT = "LIST_DATASOURCE_SRC_SORT";	
	public static final String LIST_NAME_DST_SORT = "LIST_NAME_DST_SORT";
	public static final String LIST_DATASOURCE_DST_SORT = "LIST_DATASOURCE_DST_SORT";

	public static final String DSG_LIMIT_COUNT_HTML_NAME = "dsLimitCount"; 
	// Look and feel constants.
	protected static final String ROW_HEIGHT    = "18";
	protected static final String DEFAULT_LABEL_STYLE_CLASS = "headerText";
	protected static final String DEFAULT_LABEL_STYLE = "white-space:nowrap;";

	// Current Max Page Size Limit : 5000
	protected static final int MAX_DSG_COUNT = 5000;
	protected static final int DEFAULT_DSG_COUNT = 200;

	/** Log mechanism */
	private static final Category log = Log.initCategory(QueueMappingPM.class.getName());

	/** Assignment Box component */
	private final AdvancedAssignBoxPC m_groupsAssignBox;

	/** IDs of the DataSource Groups mapped to the queue **/
	private final ArrayList m_mappedGroupsIDs = new ArrayList();

	/** Container */
	private final ContainerPC m_containerPC;

	/** Carry-on for keywords search */
	private final FormInputPC m_searchInputPC;

	/** Resource bundle for retrieving message resources */
	protected ResourceBundle m_bbmBundle;

	private boolean m_isInitiated = false;    	
	private String m_mappedGroups;
	private HashMap m_allGroupsMap;
	
	// Show Mapped Groups
	private boolean m_showMappedGroups = true;
	
	private Collection m_allMappedGroups = Collections.EMPTY_LIST;   
	private ID m_datasourceID = new ID("-1");
	private ID m_organizationID = null;
	private HashMap m_allDSMap;
	private Collection<DataSource> sortedDSList;
	private Collection	m_mappedGroupIDs;
	private boolean isOrgScoped;
	
	private int m_limitingPageSize = 0;

	/**
	 * Constructor for the model handler
	 * @param context - reference to the RequestContext
	 */
	public QueueMappingPM(RequestContext context) {
		super(context, 1);

		m_bbmBundle = this.m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		// Instantiate the assignment box component
		m_groupsAssignBox = new AdvancedAssignBoxPC(context);
		this.addChildComponent(m_groupsAssignBox);
		m_groupsAssignBox.setName(getName() + "_assignmentbox");

		m_containerPC = new ContainerPC(context);
		this.addChildComponent(m_containerPC);

		this.addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);

		this.setJSMediator(WfmJavaScriptFileID.MEDIATOR_QUEUE_WORKPANE_FORM);

		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);

		this.addJSVariable("DELETE_CONFIRMATION", m_bbmBundle, "DATASOURCE_DELETE_CONFIRM");
		this.addJSVariable("LOSE_CHANGES", m_bbmBundle, "QUEUE_LOSE_CHANGES");

		addJSVariable("topResultsMsg", JSUtil.createStringLiteral(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "EMPLOYEE_SEARCH_SHOWING_TOP_100_RESULTS")));
		addJSVariable("xResults", JSUtil.createStringLiteral(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "EMPLOYEE_SEARCH_X_RESULTS", "{0}")));

		addRequiredJavaScriptFile(BbmJavaScriptFileID.DSG_SEARCH);

		m_searchInputPC = new FormInputPC(m_context);
		m_searchInputPC.reset();
		m_searchInputPC.setInputFN("dsgSearchString");
		m_searchInputPC.setStyle("width:134px; left:3px; top:-5px; margin-top: 5px;");
		m_searchInputPC.setOnChangeJS("");
		m_searchInputPC.setIsRequired(false);
		
		// The default is assigned first so the field holds a usable value even before the
		// configured limit is read. setLimitingPageSize then replaces it with a value that is
		// always between 1 and MAX_DSG_COUNT.
		m_limitingPageSize = DEFAULT_DSG_COUNT;
		setLimitingPageSize();

	}
	/**
	 * Gets an instance of the class. 
	 * 
	 * @param context - A reference to the request context
	 * @return            - an instance of the QueueMappingPM class
	*/   
	public static QueueMappingPM getInstance(RequestContext context) {
		QueueMappingPM model = null;
		model = new QueueMappingPM(context);
		// Parameters must be extracted before populateModel runs, because the page action and the
		// perform-action ID it reads come from the request. The model is also registered on the
		// context before it is populated.
		model.extractParameters(context);
		context.setPageModel(model);
		model.populateModel(context);
		return model;
	}
	
	public void initForDisplay(){
		// This returns early so the toolbar buttons are not added twice when display
		// initialisation runs again.
		if (m_isInitializedForDisplay) {
			return ;
		}

		super.initForDisplay();
		

		// Set session var for tree navigation
		setSelectedID(OrganizationUtil.getSelectedOrganizationID(m_context));
		QueueUtil.setSelectedQueueID(m_context, getPerformActionOnID());
		// The queue ID is cached on the context so later requests can find the queue that was last
		// shown.
		m_context.setAttribute(2, "CACHED_QUEUE_ID", this.getPerformActionOnID());

		initToolbar();
	}

	/**
	 * Parses the request to extract values posted in the query string.
	 * @param context - A reference to the request context.
	 * @return        - true if the extraction was successful
	 */   
	public boolean extractParameters(RequestContext context) {
		boolean success = super.extractParameters(context.getRequest());
		if (m_groupsAssignBox != null) {
			m_groupsAssignBox.extractParameters(context.getRequest());
		}

		return (success);
	}   

	/**
	 * Populates the members variables with the values posted in the request.
	 * @param context - A reference to the request context.
	 */
	public void populateModel(RequestContext context) {

		int type = 0;

		// If performing an operation that uses the assignment box, 
		// then reset it first to avoid values from the database being
		// displayed when they shouldn't be.
		if (this.getPageAction() != null && (this.getPageAction().equals("RESET_ACTION") ||
				this.getPageAction().equals("CHANGEDS_ACTION") ||
				this.getPageAction().equals("SAVE_ACTION") )) {
			m_groupsAssignBox.resetExtractedIDs();
		}

		try {
			setSelectedID(OrganizationUtil.getSelectedOrganizationID(m_context));
			QueueUtil.setSelectedQueueID(m_context, getPerformActionOnID());

			if (this.hasPerformActionOnID()) {
				// Get the queue by the id that was passed in to the page.
				type = WorkloadModelHandler.getQueueByID(m_context, new ID(this.getPerformActionOnID())).getQueueType();
			}

			// Remove the group assignement box if viewing a public organization queue
			if (!this.hasPerformActionOnID() || type != 0) {
				this.removeChildComponent(m_groupsAssignBox);  
			}

			// If I've already been through once, don't initialize again
			if (m_isInitiated) {
				return;
			}

			m_isInitiated = true;

			// Set up error message if the user doesn't have permission
			Object[] args = new Object[1];
			args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context,
					"QUEUESMALL");

			if (!this.isAuthorizedToConfigure()) {
				addPageMessage(0, MessageFormat.format(
						m_localizer.i18n(m_bbmBundle, "QUEUE_NOTAUTHORIZED_CONFIGURE"), args));
			}

			// If I don't have a selection made in the left nav, display a message.
			if (this.hasSelectedID()) {
				if (type != 0) {
					// Can't change group assignments on a public queue
					addPageMessage(3,
							MessageFormat.format(m_localizer.i18n(m_bbmBundle, "QUEUE_GROUP_SELECTION_ERROR"), args));
					// Marking the failure stops the form for non-zero queue types, which cannot
					// have their group mappings changed.
					m_initFailure = true;
				} else {
					// Create model for the UIF form.
					addPageMessage(0, MessageFormat.format(m_localizer.i18n(m_bbmBundle, "UPTO_N_DATA_SOURCE_GROUPS_SHOWN"),m_limitingPageSize));
					this.initGroupsAssignBox();
				}
			} else {
				// Make a selection message.
				addPageMessage(1, MessageFormat.format(i18n(m_bbmBundle, "QUEUE_MAKE_SELECTION"),
						args));
			}
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
			m_initFailure = true;
		}
	}

	/**
	 * Sets up the toolbar.
	 */
	protected void initToolbar() {

		this.m_toolbar.setName(this.getName() + "_toolbar");
		this.m_toolbar.setAlignment(3);

		boolean isSelectedID = !StringUtil.isEmpty(getPerformActionOnID());

		String dataSourcesUrl = HtmlLinkUtil.getJSUrlHandler(DATA_SOURCE_MAPPING_URL);

		this.m_toolbar.addJSTextButton(DATA_SOURCE, this.i18n(m_bbmBundle, "QUEUE_DSGROUP_BUTTON"),
				isAuthorizedForDSGroup(), dataSourcesUrl);

		this.m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", this.i18n(m_bbmBundle, "GROUP_MAPPING_SAVE_LABEL"),
				isSelectedID && isAuthorizedToConfigure());
		this.m_toolbar.addConfirmSubmitTextButton("RESET_ACTION", this.i18n(this.m_common_bundle, "TOOLBAR_RESET"),
				isSelectedID && isAuthorizedToConfigure());
		this.m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", this.i18n(this.m_common_bundle, "TOOLBAR_CANCEL"),
				true);
	}

	/**
	 * Initializes the groups assignment box.
	 * @throws Exception 
	 */
	private void initGroupsAssignBox() throws Exception {

		// Set up the title for the form.
		Object[] args = new Object[1];
		args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context,
				"QUEUE");
		m_groupsAssignBox.setHeaderTitle(MessageFormat.format(
				this.i18n(m_bbmBundle, "GROUPS_MAPPING_LIST_TITLE"), args));

		Collection<DefaultMultiColumnNodeData> allGroups =  Collections.emptyList();
		List mappedGroups = Collections.emptyList();

		m_allMappedGroups = QueueGroupMH.getLinkedGroupIDs(m_context);

		WorkloadManager wlMgr;
		
		ID queueId = !StringUtil.isEmpty(getPerformActionOnID()) ? new ID(getPerformActionOnID()) : null;
		
		isOrgScoped = DataSourceModelHandler.isOrgScopedDataSource();

		// For organization-scoped data sources, the queue's organization must be set before
		// setAllDatasourceMap runs, because that call filters data sources by getOrganizationID.
		if (queueId != null && isOrgScoped) {
			wlMgr = WfmManagerFactory.getWorkloadManager();
			this.setOrganizationID(wlMgr.getQueueByID(queueId).getOrganizationID());
		}

		// This must run before getDataSourceId, which picks a data source from m_allDSMap. It also
		// fills sortedDSList for the drop-down.
		setAllDatasourceMap();
		
		// This flag is read before getAllGroups and before the column headers are built. Both
		// depend on it to decide whether the "mapped" column exists.
		m_showMappedGroups = QueueGroupMH.isShowMappedGroups();

		// Get DataSource Group IDs mapped to the Queue
		if (queueId != null) {
			m_mappedGroupIDs = QueueGroupMH.getLinkedGroupIDsForQueue(queueId);
			m_datasourceID = getDataSourceId(m_mappedGroupIDs, isOrgScoped, m_datasourceID, m_allDSMap);
		}

		// m_allGroupsMap must be built before getMappedGroups and getDatasourceStringsPair use it.
		// Either would fail on a null map otherwise.
		createGroupsMap();

		// Get available DS Groups
		try {

			ArrayList availGroupCall = new ArrayList();
			// limited to the configured page size
			availGroupCall = (ArrayList) GroupMH.getGroupsLinkedToDataSourceID(m_datasourceID, m_limitingPageSize, null, " order by A.NAME");
			allGroups = getAllGroups(availGroupCall);

		} catch (Exception ex) {
			log.l7dError("QUEUE_GET_ALL_DS_FAIL", ex);
			addPageMessage(3, "QUEUE_GET_ALL_DS_FAIL", "com.obritix.web.bbm.l10n.BbmWebBundle");
			return;
		}

		StringBuffer sbfLeftTitle = new StringBuffer(1024);		
		sbfLeftTitle.append(this.i18n(m_bbmBundle, "AVAILABLE_GROUPS_HEADING"));
		sbfLeftTitle.append("<br><span style=\"white-space:nowrap;\">");		
		// The drop-down preselects the current data source and falls back to an empty value when
		// the ID is null. Changing the selection calls changeDS() in the page script.
		sbfLeftTitle.append(HtmlUtil.makeSelectInput("datasourceID", (m_datasourceID != null)? m_datasourceID.toString() : "" , "changeDS();", getDatasourceStringsPair()));
		sbfLeftTitle.append("</span>");
		sbfLeftTitle.append("<br><span style=\"white-space:nowrap;\">");
		sbfLeftTitle.append(createSearchBox());
		sbfLeftTitle.append("</span>");
		
		// append the drop down for DS to left column
		m_groupsAssignBox.setLeftTitle(sbfLeftTitle.toString());
		m_groupsAssignBox.setRightTitle(this.i18n(m_bbmBundle, "MAPPED_GROUPS_HEADING") + "<br>&nbsp;");

		// Get groups mapped to this queue
		try {
			if ( queueId != null && m_mappedGroupIDs != null) {

				mappedGroups = getMappedGroups(m_mappedGroupIDs);	

				// These are kept as a comma-delimited string so they can travel back to the server
				// as the curGroupID hidden input. getCurGroupIDColl parses that string again.
				m_mappedGroups = StringUtil.createDelimitedString(m_mappedGroupIDs, ",");
				if (mappedGroups != null) {
					Iterator it = mappedGroups.iterator();
					 DefaultMultiColumnNodeData data = null;
					while (it.hasNext()) {
						data = (DefaultMultiColumnNodeData) it.next();
						m_mappedGroupsIDs.add(data.getID());
					}

				}
			}

		} catch (Exception ex) {
			log.l7dError("QUEUE_GET_MAPPED_DS_FAIL", ex);
			addPageMessage(3, "QUEUE_GET_MAPPED_DS_FAIL", "com.obritix.web.bbm.l10n.BbmWebBundle");
			return;
		}

		// fill out missing pieces
		if (allGroups == null) {
			// getMappedGroups returns null when there are no IDs, so both lists are normalised
			// here before size() and iteration are used.
			allGroups = Collections.EMPTY_LIST;
		}
		if (mappedGroups == null) {
			mappedGroups = Collections.EMPTY_LIST;
		}

		// create a list of the difference between all groups and mapped

		int mappedGroupsSize = mappedGroups.size();

		int availableGroupsSize = allGroups.size() - mappedGroupsSize;

		// the difference may be negative, so the initial capacity is at least 0

		int initialCapacity = ( availableGroupsSize > 0 ? availableGroupsSize : 0 );
		ArrayList availableGroups = new ArrayList(initialCapacity);
		
		 // Both maps are keyed by the node ID string, so the mapped-group test in the loop below
		 // is a hash lookup rather than a list scan. If an ID appears twice, the later node
		 // replaces the earlier one.
		 Map<String, DefaultMultiColumnNodeData> mapOfAllGroups = makeGroupMapFromList(allGroups);
		 Map<String, DefaultMultiColumnNodeData> mapOfMappedGroups = makeGroupMapFromList(mappedGroups);

		int allFound = 0;
		
		Iterator<DefaultMultiColumnNodeData> it1 = allGroups.iterator();

		// Unmapped groups are copied to the left list until m_limitingPageSize of them are
		// collected, and skipped mapped groups do not count toward that limit. For example, with a
		// limit of 200, 250 fetched groups and 30 of them mapped, the left list holds the first
		// 200 unmapped groups in fetch order.
		while (it1.hasNext() && allFound < m_limitingPageSize   ) {
			String key = it1.next().getID();
			if (mapOfMappedGroups.containsKey(key)){	
				continue;
			}
			availableGroups.add(mapOfAllGroups.get(key));
			allFound++;
		}
		

		// Set up the headers for the lists
		TableHeaderPC leftHeader = m_groupsAssignBox.getSrcListPC().getHeader();

		leftHeader.addColumnHeaderData(LIST_NAME_SRC_SORT, this.i18n(m_bbmBundle, "QUEUE_DS_GROUP"), true);
		if (m_showMappedGroups) {
			leftHeader.addColumnHeaderData(LIST_MAPPED_SRC_SORT, this.i18n(m_bbmBundle, "MAPPED"), true);
		}
		leftHeader.setSortable(false);

		// Set up the headers for the lists
		TableHeaderPC rightHeader = m_groupsAssignBox.getDstListPC().getHeader();

		rightHeader.addColumnHeaderData(LIST_NAME_DST_SORT, this.i18n(m_bbmBundle, "QUEUE_DS_GROUP"), false);

		if (m_showMappedGroups) {
			rightHeader.addColumnHeaderData(LIST_MAPPED_DST_SORT, this.i18n(m_bbmBundle, "MAPPED"), false);
		}
		rightHeader.setSortable(false);

		m_groupsAssignBox.setIsSortable(false);
		m_groupsAssignBox.getSrcListPC().setWidth("225");
		m_groupsAssignBox.getDstListPC().setWidth("225");

		m_groupsAssignBox.getSrcListPC().setHeightInPixels(250);
		m_groupsAssignBox.getDstListPC().setHeightInPixels(250);

		m_groupsAssignBox.getSrcListPC().getHeader().setStyleClass("tableHeaderLightLeft");
		m_groupsAssignBox.getDstListPC().getHeader().setStyleClass("tableHeaderLightLeft");

		m_groupsAssignBox.getSrcListPC().getWrapper().setStyle("background-color:#F7F7F7; border:0px solid #D2D2D2; height: 250px; overflow: auto");
		m_groupsAssignBox.getDstListPC().getWrapper().setStyle("background-color:#F7F7F7; border:0px solid #D2D2D2; height: 250px; overflow: auto");

		m_groupsAssignBox.getSrcListPC().setListModel(availableGroups);
		m_groupsAssignBox.getDstListPC().setListModel(mappedGroups);

		m_containerPC.setTemplate("<table><tr><td width = \"*\">{0}</td></tr></table>");
		m_containerPC.addComponent(m_groupsAssignBox);
	}

	/**
	 * Determines the data source to show, based on the groups mapped to the queue.
	 *
	 * @param mappedGroupIDs IDs of the groups mapped to the queue
	 * @param isOrgScoped whether data sources are organization scoped
	 * @param defaultDatasourceID data source used when no group is mapped
	 * @param allDSMap available data sources by ID
	 * @return the data source ID
	 * @throws Exception
	 */
	private ID getDataSourceId(Collection mappedGroupIDs, boolean isOrgScoped, ID defaultDatasourceID, HashMap allDSMap)
			throws Exception {
		ID datasourceID;
		// When groups are mapped, the shown data source is derived from a mapped group. Otherwise
		// the default is kept, unless the default is -1.
		if (mappedGroupIDs!= null && mappedGroupIDs.size() > 0){
			if (isOrgScoped) {

				// getting First DS that matches
				boolean found = false;

				datasourceID = new ID("-1");

				Iterator it = mappedGroupIDs.iterator();

				while (!found && it.hasNext()){

					Group thisGroup = GroupMH.getGroupByID((ID) it.next());

					if (allDSMap.containsKey(thisGroup.getDatasourceID())){
						datasourceID = thisGroup.getDatasourceID();
						found = true;
					}
				}

				// no Ds matches the filtered list (org workload, we will fall back on the first DS
				// in the alldsmap)
				if (datasourceID.equals(new ID(-1)) && allDSMap != null && allDSMap.size() > 0) {
					datasourceID = (ID) allDSMap.keySet().iterator().next();
				}

			} else {
				// For data sources that are not organization scoped, only the first mapped group
				// decides the data source.
				Group thisGroup = GroupMH.getGroupByID( (ID) mappedGroupIDs.iterator().next());
				datasourceID = thisGroup.getDatasourceID();				
			}
		} else {
			// When no group is mapped and no data source has been chosen (-1), the first available
			// data source is shown. If the map is empty or null, -1 is returned unchanged.
			if (defaultDatasourceID.equals(new ID(-1)) && allDSMap != null && allDSMap.size() > 0) {
				datasourceID = (ID) allDSMap.keySet().iterator().next();
			} else {
				datasourceID = defaultDatasourceID;
			}
		}
		return datasourceID;
	}

	/**
	 * Builds the HTML of the data source group search box.
	 *
	 * @return the search box HTML
	 */
	private String createSearchBox() {

		ArrayList<HtmlTableCell> cells = new ArrayList<HtmlTableCell>();
		HtmlTableCell cell = null;

		cell = this.createLabelCell(this.m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "EMPLOYEE_SEARCH_SHORT"));
		cells.add(cell);

		// create search button
	 
		HtmlImage searchIcon = new HtmlImage(BbmImageFileID.SEARCH, this.m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "SEARCH"));
		searchIcon.setWidth("16");
		searchIcon.setHeight("16");

		HtmlButton searchButton = new HtmlButton("dataSourceSearchButton");
		searchButton.setStyle("border: #7386ad 1px solid; padding: 0px; border-left: none; height: 18px; cursor: pointer; margin-top: 5px;");
		searchButton.setInnerHtml(searchIcon);

		HtmlImage ajaxLoading = new HtmlImage(BbmImageFileID.AJAX_LOADING, this.m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "LOADING_DATA"));
		ajaxLoading.setWidth("14");
		ajaxLoading.setHeight("14");
		ajaxLoading.setStyleClass("employeeSearchLoading");
		ajaxLoading.setStyle("display: none;");
	 	 
		return m_searchInputPC.toString() + searchButton.toString() + ajaxLoading.toString();
	}

	/**
	 * Creates a label cell with the given text.
	 * 
	 * @param label
	 * @return
	 */
	protected HtmlTableCell createLabelCell(String label) {
		HtmlTableCell cell = new HtmlTableCell(label + "&nbsp;");
		cell.setHeight(ROW_HEIGHT);
		cell.setStyleClass(DEFAULT_LABEL_STYLE_CLASS);
		cell.setStyle(DEFAULT_LABEL_STYLE);

		return cell;
	}

	/** 
	 * This function get all the available groups
	 * 
	 */
	private void createGroupsMap() throws Exception {
		ArrayList allGroups = null;

		// Get all DS Groups
		allGroups = (ArrayList) QueueGroupMH.getAllGroups();

		m_allGroupsMap = new HashMap(allGroups.size());
		Iterator it = allGroups.iterator();
		Group group = null;
		while (it.hasNext()) {
			group = (Group) it.next();
			m_allGroupsMap.put(group.getID(), group);	

		}
	}
	
	/** 
	 * This function get all the available datasources
	 * 
	 */
	private void setAllDatasourceMap() throws Exception {
		Collection allDatasources = null;

		if (isOrgScoped){
			allDatasources = DataSourceModelHandler.getParentDataSources(null, this.getOrganizationID());
		} else {
			allDatasources = DataSourceModelHandler.getParentDataSources( null );
		}	
		//to keep sortedlist
		if (allDatasources != null) {
			m_allDSMap = new HashMap(allDatasources.size());	
			sortedDSList = allDatasources;
			DataSource ds = null ;
			Iterator it = allDatasources.iterator();
			while (it.hasNext()) {
				ds = (DataSource) it.next();
				m_allDSMap.put(ds.getID(), ds );	
			}
		}	 
	}
	/** 
	 * This function return the List of DS 
	 * 
	 */
	private Collection getDatasourceStringsPair() throws Exception {
		// The capacity is taken from m_allGroupsMap, so createGroupsMap must already have run.
		Collection dsStringsPair = new ArrayList(m_allGroupsMap.size());

		if (sortedDSList != null) {
			// we want to limit that creation to existing DS of that particular queue

			for (DataSource ds : sortedDSList ) {
				// When the queue has mapped groups, the drop-down is restricted to the one data
				// source currently shown. Otherwise it lists every data source in the sorted
				// order.
				if (m_mappedGroupIDs != null && m_mappedGroupIDs.size() != 0) {
					if ( !(m_datasourceID.equals(ds.getID())) ) {
						continue;
					}
				}
				dsStringsPair.add(new StringsPair(ds.getID().toString(), ds.getName()));
			}
		}

		return dsStringsPair;
	}



	/**
	 *  List of mapped groups.
	 *
	 *  @return Array of mapped group Objects
	 */
	private List getMappedGroups(Collection mappedGroups) throws Exception {
		ArrayList data = null;

		// This returns null for a null or empty input, and callers must handle that.
		if ( mappedGroups != null && mappedGroups.size() > 0) {
			data = new ArrayList(mappedGroups.size());

			Iterator it = mappedGroups.iterator();
			Group thisGroup = null;
			ArrayList rowData = null;
			DefaultMultiColumnNodeData nodeData = null;
			ID groupID = null;

			while(it.hasNext()) {
				 
				groupID = (ID) it.next();
				// IDs that are not in m_allGroupsMap are skipped, so the result can be shorter
				// than the input.
				if (m_allGroupsMap.get(groupID) != null ) {

					thisGroup = (Group) m_allGroupsMap.get(groupID);
					rowData = new ArrayList(2);
					rowData.add(thisGroup.getName());

					// The row gets a second "mapped" column only when that column is enabled,
					// which keeps it aligned with the headers built later.
					if (m_showMappedGroups) {
						rowData.add(this.i18n(m_bbmBundle, "MAPPED"));
					}

					nodeData = new DefaultMultiColumnNodeData(thisGroup.getID().toString(), rowData);					
					data.add(nodeData);
				}
			}
		}

		return data;
	}

	/**
	 * List of available groups.
	 *
	 * @return list rows of the groups
	 * @throws Exception 
	 */
	public Collection<DefaultMultiColumnNodeData> getAllGroups(Collection allGroups) throws Exception {

		ArrayList data = new ArrayList();
		int rowCnt = 0;
		if (allGroups != null && allGroups.size() > 0) {

			data = new ArrayList(allGroups.size());
			
			Iterator it = allGroups.iterator();
			Group group = null;
			ArrayList rowData = null;
			DefaultMultiColumnNodeData nodeData = null;

			// The loop stops on the row count or the end of input. When the "mapped" column is
			// hidden, already-mapped groups are skipped and are not counted.
			while(it.hasNext() && rowCnt <= m_limitingPageSize) {
 
				group = (Group) it.next();			
				rowData = new ArrayList(2);
				if (m_showMappedGroups) {
					rowData.add(group.getName());
					// m_allMappedGroups starts as an empty list, so before it is loaded no group
					// is marked as mapped.
					if (m_allMappedGroups.contains(group.getID())) {
						rowData.add(this.i18n(m_bbmBundle, "MAPPED"));
					} else {
						rowData.add("");
					}
				} else {
					if (m_allMappedGroups.contains(group.getID())) {
						continue;
					} else {
						rowData.add(group.getName());
					}
				}


				nodeData = new DefaultMultiColumnNodeData(group.getID().toString(), rowData);
				data.add(nodeData);
				rowCnt++;
			}
		}

		return data;
	}

	public void initFieldValidators() 
	{}

	public String getRequiredHTML()
	{
		String result = super.getRequiredHTML();
		// These hidden inputs carry the state the form needs back on submit: the mapped group IDs,
		// the selection, the queue ID and the page-size limit.
		result += HtmlUtil.makeHiddenInput("curGroupID", m_mappedGroups);
		result += HtmlUtil.makeHiddenInput("selectedID", getSelectedID());
		result += HtmlUtil.makeHiddenInput("performActionOnID", getPerformActionOnID());
		result += HtmlUtil.makeHiddenInput(DSG_LIMIT_COUNT_HTML_NAME, m_limitingPageSize);
		result += HtmlUtil.makeHiddenInput("isWorkpaneMode", true);
		return result;
	}

	public String getCurGroupID() {
		return m_mappedGroups;
	}

	public void setCurGroupID(String curGroupID) {
		m_mappedGroups = curGroupID;
	}

	public ID getDatasourceID() {
		return m_datasourceID ;
	}

	public void setDatasourceID(ID curGroupID) {
		m_datasourceID = curGroupID;
	}

	public ID getOrganizationID(){
		return m_organizationID;
	}

	public void setOrganizationID(ID organizationID) {
		m_organizationID = organizationID;
	}

	public Collection getCurGroupIDColl() {
		Collection idList = null;
		// This returns null, not an empty collection, when no IDs are stored.
		if (!StringUtil.isEmpty(m_mappedGroups))
		{
			idList = StringUtil.parseIDStringToCollection(m_mappedGroups);
		}
		return idList;
	}

	public String getFormTitle() {
		Object[] args = new Object[1];
		args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context,
				"QUEUE");
		return MessageFormat.format(i18n(m_bbmBundle, "ORG_WORKLOADS_GROUPS_MAPPING_LIST_TITLE"), args);
	}

	protected String getTitleEntityType() {
		return this.getFormTitle();
	}

	protected String getEntityName() {
		String name = "&nbsp;";

		// Any lookup failure leaves the non-breaking space as the name, so the title never shows
		// null.
		try {
			if (hasSelectedID()) {
				Queue queue = WorkloadModelHandler.getQueueByID(m_context, new ID(this.getPerformActionOnID()));
				name =  queue.getName();
			}
		} catch (Exception e) {
		}

		return name;
	}

	@Override
	public ContentTitlePC getContentTitle() {
		StringBuffer itemName = new StringBuffer(64);
		m_contentTitlePC.setPageTitle(this.getTitleEntityType());
		itemName.append(getEntityName());
		m_contentTitlePC.setItemName(itemName.toString());
		return m_contentTitlePC;
	}

	public PageComponent getContainerPC() {
		return m_containerPC;
	}

	public String getFormAction() {
		return "queuegroup_mapping";
	}

	public Collection getAssignedGroupIDs() {
		return m_groupsAssignBox.getDstListIDs();
	}

	private boolean isAuthorizedForDSGroup() { 
		// Authorization for View Data Source
		String privName = "FS." + "VIEWDATASOURCEGROUPS";
		return (m_context.getUser() != null && m_context.getUser().isAuthorized(privName)); 

	}    

	/**
	 * Check that user is authorized to configure groups for the queue or view
	 * group configurations (privilege needed is same to configure)
	 *
	 * @return true if authorized
	 */
	protected boolean isAuthorizedToConfigure() {
		// Both configuring and viewing group mappings require the configure privilege.
		return (m_context.getUser() != null && m_context.getUser().isAuthorized("FS." + "CONFIGUREQUEUES"));
	}

	/**
	 * This follows the same flow as populateModel, but it keys on the selected ID and resolves the
	 * queue through QueueUtil. Unlike populateModel, it adds no page-size message.
	 */
	protected void createFormModel() {

		int type = 0;

		// If performing an operation that uses the assignment box, 
		// then reset it first to avoid values from the database being
		// displayed when they shouldn't be.
		if (this.getPageAction() != null && (this.getPageAction().equals("RESET_ACTION") ||
				this.getPageAction().equals("CHANGEDS_ACTION") ||
				this.getPageAction().equals("SAVE_ACTION"))) {
			m_groupsAssignBox.resetExtractedIDs();
		}

		try {
			setSelectedID(OrganizationUtil.getSelectedOrganizationID(m_context));
			QueueUtil.setSelectedQueueID(m_context, getPerformActionOnID());

			if (this.hasSelectedID()) {
				// Get the queue by the id that was passed in to the page.
				type = WorkloadModelHandler.getQueueByID(m_context, new ID(QueueUtil.getSelectedQueueID(m_context)))
				.getQueueType();
			}

			// Remove the group assignement box if viewing a public organization
			// queue
			if (!this.hasSelectedID() || type != 0) {
				this.removeChildComponent(m_groupsAssignBox);
			}

			// If I've already been through once, don't initialize again
			if (m_isInitiated) {
				return;
			}

			m_isInitiated = true;

			// Set up error message if the user doesn't have permission
			Object[] args = new Object[1];
			args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context,
					"QUEUESMALL");

			if (!this.isAuthorizedToConfigure()) {
				addPageMessage(0, MessageFormat.format(
						m_localizer.i18n(m_bbmBundle, "QUEUE_NOTAUTHORIZED_CONFIGURE"), args));
			}

			// If I don't have a selection made in the left nav, display a
			// message.
			if (this.hasSelectedID()) {
				if (type != 0) {
					// Can't change group assignments on a public queue
					addPageMessage(3,
							MessageFormat.format(m_localizer.i18n(m_bbmBundle, "QUEUE_GROUP_SELECTION_ERROR"), args));
					m_initFailure = true;
				} else {
					// Create model for the UIF form.
					this.initGroupsAssignBox();
				}
			} else {
				// Make a selection message.
				addPageMessage(1, MessageFormat.format(i18n(m_bbmBundle, "QUEUE_MAKE_SELECTION"),
						args));
			}
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
			m_initFailure = true;
		}

	}

	/**
	 * Creates HashMap of groups in collection
	 * 
	 * @param groupColl
	 * @return
	 */
 	  
	   private Map<String, DefaultMultiColumnNodeData> makeGroupMapFromList( Collection<DefaultMultiColumnNodeData> groupColl ) {
		   
		    // An empty map is returned for null or empty input, so callers never receive null.
		    Map<String, DefaultMultiColumnNodeData> mapQGroup = new HashMap<String, DefaultMultiColumnNodeData>();
		  
		    if (groupColl == null) {
		    	return mapQGroup;
		    }
		    
		    if (!groupColl.isEmpty()) {
			
		    	Iterator<DefaultMultiColumnNodeData> it = groupColl.iterator();
				DefaultMultiColumnNodeData node = null;
				
				while (it.hasNext()) {
					node = it.next();
					mapQGroup.put(node.getID(), node);
				}
			}
			return mapQGroup; 
		}

 		
	public int readLimitingPageSize() {
		
		int limitingPageSize = 0;
		try {
			String pageIDSizeFetched = BbmManagerFactory.getDBConfigManager().getValue("obritix/dsg/pageIDSizeLimit");
			if (pageIDSizeFetched != null) {
				limitingPageSize = Integer.parseInt(pageIDSizeFetched);
			} else {
				limitingPageSize = DEFAULT_DSG_COUNT;
			}

			// Only values from 1 to MAX_DSG_COUNT are accepted. For example, "0" or "6000" both
			// become 200.
			if ((limitingPageSize <= 0) || (limitingPageSize > MAX_DSG_COUNT)) {
		        limitingPageSize = DEFAULT_DSG_COUNT; 
			} 
		}  catch (Exception e) {
			// fail safe, fall back to the default
			limitingPageSize = DEFAULT_DSG_COUNT;
		}
		return limitingPageSize;
	}
 
	 
	protected void setLimitingPageSize() {
		m_limitingPageSize = readLimitingPageSize();	  
	}

	protected void initForm() {}
	  
}
