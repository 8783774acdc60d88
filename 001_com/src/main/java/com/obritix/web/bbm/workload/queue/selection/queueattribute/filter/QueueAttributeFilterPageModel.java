/*
 * Backs a popup page for creating, editing, saving and deleting a named queue attribute filter. A
 * filter combines selected organizations, media, a root-queues-only flag and per-attribute values
 * of text, numeric range, date range or dropdown type. The caller sets the filter ID, calls
 * loadModelData to fetch the filter and the attribute definitions for its organizations, then
 * calls initComponents to build the toolbar, dialog, organization tree and attribute editor rows.
 * Each row also writes hidden inputs. saveQueueAttributeFilter reads those same request parameter
 * names back to rebuild and persist the filter. The outcome is recorded in user properties such as
 * QueueAttributeFilter.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilter;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterMedia;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedBooleanValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedOrganization;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.tree.OrganizationTreePC;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.selection.queueattribute.QueueAttributeDefinitionModelHandler;
import com.obritix.web.core.pagecomponent.dialogbox.DialogBoxPC;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.jsp.HtmlInput;
import com.fenlevo.web.uif.jsp.HtmlSpan;
import com.fenlevo.web.uif.jsp.HtmlTable;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.list.ListBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.DialogTextButton;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlBooleanCheckbox;
import com.fenlevo.web.uif.util.js.JSUtil;
import com.fenlevo.web.uif.validator.IsNonNegativeIntegerFieldValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class QueueAttributeFilterPageModel extends PopupWindowPM {
	
    private static final String SHOW_ROOT_QUEUES_ONLY_FN = "SHOW_ROOT_QUEUES_ONLY_FN";
	/**
	 * Prefix for attribute value field names. The attribute ID is appended to it, so attribute 42
	 * gets QUEUE_ATTRIB_VALUE_42, and saveQueueAttributeFilter rebuilds the same name from the
	 * ATTRIB_ID parameters.
	 */
	private static final String QUEUE_ATTRIB_VALUE_HOLDER = "QUEUE_ATTRIB_VALUE_";
	/**
	 * Change handler attached to every editable field. It resolves because the page model is named
	 * applicationMediator in the constructor.
	 */
	private static final String APPLICATION_MEDIATOR_CUSTOM_DIRTY = "applicationMediator.customDirty();";
	private static final String MEDIA_ID = "MEDIAID";
	private static final String SHOW_ROOT_QUEUES_ONLY_ID = "SHOW_ROOT_QUEUES_ONLY_ID";
	private static final String SELECTED_TEXT_DD_INDEXES = "SELECTED_TEXT_DD_INDEXES";
	/**
	 * Name of the hidden input holding the comma-separated organization IDs.
	 * saveQueueAttributeFilter reads it under the literal same string.
	 */
	public static final String SELECTED_ORGANIZATIONS_FN="SELECTED_ORGANIZATIONS_FN";
	private static final String IS_FILTER_EDITABLE ="IS_FILTER_EDITABLE";
	public static final String QUEUE_ATTRIB_FILTER_ID_FN ="QUEUE_ATTRIBUTE_FILTER_ID_FN";
	public static final String QUEUE_ATTRIB_DD_TEST_FN ="QUEUE_ATTRIB_DD_TEST_FN";
    public static final String NAMED_FILTER_NAME_FN = "NAMED_FILTER_NAME_FN";
    private static final String EXISTING_NAMEDFILTER_NAME_FN = "EXISTING_NAMEDFILTER_NAME_FN";
    public static final String NAMED_FILTER_IS_PUBLIC_FN = "NAMED_FILTER_IS_PUBLIC_FN";
	public static final String NAMED_FILTER_IS_DEFAULT_FN = "NAMED_FILTER_IS_DEFAULT_FN";
    public static final String NAMED_FILTER_IS_ACTIVE = "NAMED_FILTER_IS_ACTIVE";

	/**
	 * Both flags are filled by loadModelData and written into toolbar checkboxes and hidden inputs
	 * by initComponents.
	 */
	private boolean namedFilterIsPublic = false;
	private boolean isDefaultFilter = false;
	
	private static Category log = Log.initCategory(QueueAttributeFilterPageModel.class.getName());
	private static final String ORG_TREE_PC_NAME = "orgTreePC";
	public static final String modelKey = "QueueAttributeFilterPageModelKey";	
	
	/**
	 * Definitions of the attributes that can be filtered for the selected organizations. It starts
	 * empty in the constructor and is replaced by loadData; when it is empty the editor shows only
	 * the media and root-queue rows.
	 */
	private Collection<QueueAttributeDefintion> queueAttributeDefinitions =null;

	private ResourceBundle m_bundle;
	private OrganizationTreePC m_orgTreePC;
	/**
	 * Caches for getFilterName and getDefaultFilterName. They stay null until a user property
	 * lookup succeeds, so a failed lookup is retried on the next call.
	 */
	private String m_sFilterName = null, m_sDefaultFilterName;
	private boolean showRootQueueOnly = false;
	/**
	 * ID of the filter being edited; null means a new filter. It is set through
	 * setQueueAttributeFilterID and drives loadModelData and saveQueueAttributeFilter.
	 */
	private ID namedFilterID = null;
	private DynamicMultiColListPC attributesHolder = null;
	/**
	 * The filter being edited. loadModelData guarantees it is non-null, and initComponents depends
	 * on that because it reads the filter's owner without a null check.
	 */
	private QueueAttributeFilter modelComponent = null;
	private ListBoxPC m_filterNamesPC;
	
	//Tool bar constraints
	public static final String CHANGE_FILTER = "TOOLBAR_CONFIGURE";
	public static final String APPLY_SELECTION = "APPLY_SELECTION";
	public static final String APPLY_ORG_SELECTION = "APPLY_ORG_SELECTION";
	public static final String SHOW_DROP_DOWN_OPTIONS ="SHOW_DROP_DOWN_OPTIONS";
	public static final String UPDATE ="UPDATE";

	
	private DialogBoxPC m_dialogPC;
    private FormInputPC m_inputPCOne;
	/**
	 * Single-element argument array for localized messages that embed the platform's term for
	 * queue. It is built lazily by whichever of initializeAttributeEditorTable or initTitle runs
	 * first.
	 */
	private Object[] verticalizationObjectArray = null;   
	public static final String DATE_RANGE_FN = "dateRange";
	private DateRangePickerPC dateRangePickerPC = null;
	/**
	 * Collects markup the embedded components need outside their own display, such as date picker
	 * support. initComponents resets it so a rebuild does not append the same markup twice.
	 */
	private StringBuffer requiredHtml =null;
	ToolbarTextButton refreshAttributesButton = null; 
	/**
	 * Both apply buttons are created in the constructor. initComponents disables them when the
	 * filter belongs to another user.
	 */
	public String getApplySelectionButton(){
		return refreshAttributesButton.getHtmlDisplay();
	}
	ToolbarTextButton applyOrgSelection = null; 
	public String getApplyOrgSelectionButton(){
		return applyOrgSelection.getHtmlDisplay();
	}
	
	private String namedFilterName = "";
	private ListBoxPC m_duplicateList=null;
	
	/**
	 * Builds the components that do not depend on the loaded filter. These are the organization
	 * tree, the two apply buttons, the attribute table, the shared numeric input and the hidden
	 * duplicate-name list. It also registers the page script and its localized messages.
	 */
	public QueueAttributeFilterPageModel(RequestContext context) {
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		requiredHtml = new StringBuffer("");
		m_orgTreePC = new OrganizationTreePC(m_context);
		m_orgTreePC.setName(ORG_TREE_PC_NAME);
		m_orgTreePC.setInputSelectorEditablePrivID(PrivilegeKeys.CORE_VIEWPEOPLE_ID, (short) 2);
		addChildComponent(m_orgTreePC);
		refreshAttributesButton = new ToolbarTextButton(m_toolbar, APPLY_SELECTION,"<b>" + i18n(m_bundle, "QUEUE_ATTRIBUTE_APPLY_SELECTION") +"</b>",3);
		refreshAttributesButton.setAttribute("width","100%");
		applyOrgSelection = new ToolbarTextButton(m_toolbar, APPLY_ORG_SELECTION,"<b>" + i18n(m_bundle, "QUEUE_ATTRIBUTE_APPLY_SELECTION") +"</b>",3);
		applyOrgSelection.setAttribute("width","100%");
		String btnStyle = applyOrgSelection.getButtonTag().getAttribute("style") + "; width:100%;";
		applyOrgSelection.getButtonTag().setAttribute("style", btnStyle);
		attributesHolder = initializeAttributeEditorTable(context);
		addChildComponent(attributesHolder);
		
		// The page is named applicationMediator so that handler strings such as
		// applicationMediator.customDirty() and applicationMediator.handleOrgChange() resolve to
		// it in the page script.
		setName("applicationMediator");
		//Add Client validation
		addValidator(new IsNonNegativeIntegerFieldValidator(this, "lastnDays", "LastNDaysVMessage", "com.obritix.web.bbm.l10n.BbmWebBundle"));
		addRequiredJavaScriptFile(JavaScriptFileID.MODULE_MULTILINEFILTER);
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_POPUP);
		
		setJSMediator(WfmJavaScriptFileID.MODULE_QUEUEATTRIBUTE_MEDIATOR);
		// Each call exposes a localized message to the mediator script under the given variable
		// name, for example the warnings for an empty or duplicate filter name.
		addJSVariable("unsavedAttributeChange", m_bundle, "UNSAVED_ATTRIBUTE_CHANGE_MESSAGE");
		addJSVariable("emptyFilterName", m_bundle, "EMPTY_NAMED_FILTER_NAME");
		addJSVariable("duplicateFilterName", m_bundle, "DUPLICATE_NAMED_FILTER_NAME");
		addJSVariable("noQueuesSelected", m_bundle, "NO_QUEUES_SELECTED");
		addJSVariable("noOrganizationsSelected", m_bundle, "NO_ORGS_SELECTED");
		addJSVariable("noDataSourcesSelected", m_bundle, "NO_DATASOURCE_SELECTED");
        addJSVariable("activeFilterConfirmation", m_bundle, "WITS_ACTIVE_NAMED_FILTER_MESSAGE");
		addJSVariable("numericValueNotEntered", m_bundle, "WITS_INVALID_NUMERIC_VALUE");
        addJSVariable("distinctValueCountWarning", m_bundle, "WITS_DISTINCT_RECORD_COUNT");
        addJSVariable("numericRangeInvalid", m_bundle, "WITS_INVALID_NUMERIC_RANGE");
        addJSVariable("dateStartRangeInvalid", m_bundle, "WITS_INVALID_START_DATE_RANGE");
        addJSVariable("dateEndRangeInvalid", m_bundle, "WITS_INVALID_END_DATE_RANGE");
		addJSVariable("unsavedOrgSelection", m_bundle, "QUEUE_ATTRIBUTE_UNSAVED_ORGCHANGE");
        // One input component is reused to render both numeric range fields of every numeric
        // attribute. Each use resets its name and value and captures the HTML before the next
        // reset.
        m_inputPCOne = new FormInputPC(context);
        m_inputPCOne.reset("", "", 0, false);
        m_inputPCOne.setSize(15);
		addChildComponent(m_inputPCOne);	
        queueAttributeDefinitions = Collections.emptyList();  
		// Added as a child here but only named, hidden and filled by populateDuplicateCheck during
		// initTitle.
		m_duplicateList = new ListBoxPC(context);
		addChildComponent(m_duplicateList);
	}
		
	
    /**
     * Collects the IDs of every organization in the user's scope and asks the model handler for
     * the filters visible for those organizations and the current user. Exceptions propagate to
     * the caller.
     */
    private Collection<QueueAttributeFilter> getVisibleFilters() throws Exception
    {
        //get all orgs in user scope
        Collection orgIDsIDOnly = OrganizationModelHandler.getAllOrgsInUserScope(m_context, m_context.getUser());
        // A null scope result is treated as no organizations, so the handler is called with an
        // empty ID list.
        if (orgIDsIDOnly == null)
        {
            orgIDsIDOnly = Collections.emptyList();
        }
        ArrayList<ID> orgIDList = new ArrayList();
        Iterator orgIter = orgIDsIDOnly.iterator();
        while (orgIter.hasNext())
        {
            Organization org = (Organization) orgIter.next();
            orgIDList.add(org.getID());
        }

        //get all public queue attribute filters for orgs in user scope, or belonging to current user.
        return QueueAttributeFilterModelHandler.getPublicQueueAttributeFilterForUser(m_context.getUser().getID(), orgIDList);
    }
	
	/**
	 * Builds the drop-down of visible filters, one option per filter with its name as text and its
	 * ID as value. The option whose name equals the current filter's name is preselected. If
	 * loading fails the stack trace is printed and the list is still added as a child, without
	 * options.
	 */
	private void initFilterList() {
		
		m_filterNamesPC = new ListBoxPC(m_context);
		m_filterNamesPC.setName("filterList");
		String selectedName = "";
		// Without a loaded filter the selected name stays empty, so only a filter with an empty
		// name could match.
		if (modelComponent != null)
			selectedName = modelComponent.getName();
        ArrayList filters = new ArrayList();
        try
        {
            Iterator it = getVisibleFilters().iterator();
            while (it.hasNext())
            {
                QueueAttributeFilter filter = (QueueAttributeFilter)it.next();
                OptionData data = new OptionData(filter.getName(), filter.getID().toString());
                if (filter.getName().equals(selectedName))
                    data.setSelected(true);
                filters.add(data);
            }
            m_filterNamesPC.setOptions(filters);		

        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
		addChildComponent(m_filterNamesPC);
	}
    
    /**
     * Renders a hidden list of every existing filter name into the title area. This puts the names
     * into the page alongside the duplicateFilterName message. A load failure is reported through
     * the page's data-load error handling.
     */
    private void populateDuplicateCheck(){
    	m_duplicateList.setName("DuplicateNameCheck");	
    	m_duplicateList.getWrapper().setAttribute("style", "visibility:hidden;");    	
        try {    		
    	Collection<String> duplicateNamechecker = QueueAttributeFilterModelHandler.getExistingQueueAttributeFilterNames();
        	m_duplicateList.setOptions(duplicateNamechecker);
            HtmlTable table = new HtmlTable("0", "0", "0");
        	HtmlTableRow row = new HtmlTableRow();
        	HtmlSpan span = new HtmlSpan();   
        	span.setAttribute("style", "visibility:hidden;");
        	row.add(m_duplicateList.getHtmlDisplay());
        	table.add(row.toString());  
        	span.setInnerHtml(table.toString());
        	m_contentTitlePC.addAdditionalComponent(span);
        }
        catch(Exception e){
        	e.printStackTrace();
        	this.handleUnableToLoadDataError(log,e);
        }
    }
	/**
	 * Creates the editor table and its header. The first two columns carry the localized attribute
	 * and value captions, and the remaining three have blank headers.
	 */
	private DynamicMultiColListPC initializeAttributeEditorTable(RequestContext context) {
	
		DynamicMultiColListPC table = new DynamicMultiColListPC(context);
		table.setName("ATTRIBUTES_EDITOR_TABLE");
		// The same lazy initialization appears in initTitle; whichever runs first builds the array
		// and the other reuses it.
		if (verticalizationObjectArray == null) {
			verticalizationObjectArray = new Object[1];        
			verticalizationObjectArray[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE");
		}
		
		final TableHeaderPC header = table.getHeader();
		header.addColumnHeaderData("col1",  m_localizer.i18n(m_bundle, "QUEUE_ATTRIBUTE_ATTRIBUTES",  verticalizationObjectArray));
		header.addColumnHeaderData("col2",  i18n(m_bundle, m_localizer.i18n(m_bundle, "QUEUE_ATTRIBUTE_ATTRIBUTE_VALUES", verticalizationObjectArray)));
		header.addColumnHeaderData("",  "");
		header.addColumnHeaderData("",  "");
		header.addColumnHeaderData("",  "");
		return table;
	}
	
	/**
	 * Returns the page model stored as a request attribute under modelKey, or null when the
	 * current request has none.
	 */
	public static synchronized QueueAttributeFilterPageModel getInstance(RequestContext context) {
		return (QueueAttributeFilterPageModel)context.getRequest().getAttribute(modelKey);
	}
	
	/**
	 * Adds nothing of its own; request parsing is entirely the base class's.
	 */
	public boolean extractParameters(HttpServletRequest request) {
		//Extract Parameters from base
		return super.extractParameters(request);
	}
	
	/**
	 * Get the name of the named filter that is used as the queue attribute filter.
	 */
	public String getFilterName() {
		// Resolves lazily and caches: the user property QueueAttributeFilter if set, otherwise the
		// default filter name. If getUserProperty throws, the trace is printed and null is
		// returned without caching.
		try {
			if (m_sFilterName == null) {
				String sName = m_context.getUserProperty("QueueAttributeFilter");
	
				m_sFilterName = sName == null ? getDefaultFilterName() : sName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return m_sFilterName;
	}
	/**
	 * Resolves lazily from the DefaultFilterNameProperty user property and falls back to
	 * DEFAULT_ALL when it is unset.
	 */
	public String getDefaultFilterName() {
		try {
			if (m_sDefaultFilterName == null) {
				String sName = m_context.getUserProperty("DefaultFilterNameProperty");
				m_sDefaultFilterName = sName == null ? "DEFAULT_ALL" : sName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return m_sDefaultFilterName;
	}
	/**
	 * Only replaces the cached name; bSave is not used here.
	 */
	public void setFilterName(String sName, boolean bSave) {
		m_sFilterName = sName;
	}
	
	public String getOrgTree() {
		return m_orgTreePC.toString();
	}
	public String getAgeBucketPicker() {
		return attributesHolder.getHtmlDisplay();
	}
	
	/**
	 * Appends a customResize function to the base page script. It sizes the organization tree
	 * through the shared resize helper.
	 */
	public String getCustomJavaScript() {
		String script = super.getCustomJavaScript();
		StringBuffer sb = new StringBuffer(script);
		
		sb.append("\nfunction customResize() {\n");
		JSUtil.resizePCByPercentage(ORG_TREE_PC_NAME,72,30,sb);
		sb.append("}\n");
		
		return sb.toString();
	}
	
	
	
	/**
	 * Sets the page title and item name and places the filter list in the title area. A filter
	 * without an ID is titled as a new filter and gets the list inside an invisible span, while an
	 * existing filter shows its name and a labelled visible list. Requires initFilterList to have
	 * run, since it renders m_filterNamesPC.
	 */
	private void initTitle() {
		if (verticalizationObjectArray == null) {
			verticalizationObjectArray = new Object[1];        
			verticalizationObjectArray[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE");
		}
		m_contentTitlePC.setPageTitle(m_localizer.i18n(m_bundle, "QUEUE_ATTRIBUTE_FILTERCONFIG_PAGE_TITLE", verticalizationObjectArray));
		populateDuplicateCheck();
		HtmlTable table = new HtmlTable("0", "0", "0");
		HtmlTableRow row = new HtmlTableRow();
		// Needs a non-null modelComponent, which loadModelData provides.
		if (modelComponent.getID()==null) {
			m_contentTitlePC.setItemName(m_localizer.i18n(m_bundle, "QUEUE_ATTRIBUTE_NEW_QUEUE_FILTER", verticalizationObjectArray));
			HtmlSpan span = new HtmlSpan();   
	    	span.setAttribute("style", "visibility:hidden;");
	    	m_filterNamesPC.getWrapper().setAttribute("style", "visibility:hidden;");
			row.add(m_filterNamesPC.getHtmlDisplay());						
			table.add(row.toString());  
			span.setInnerHtml(table.toString());			
			m_contentTitlePC.addAdditionalComponent(span);
		} else {
			m_contentTitlePC.setItemName(i18n(m_bundle, modelComponent.getName()));
			HtmlTableCell cell = new HtmlTableCell();
			cell.setAttribute("class","headerText2");
			
			cell.setInnerHtml(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "PeopleFilterList"));
			row.add(cell.toString());
			row.add(m_filterNamesPC.getHtmlDisplay());
			table.add(row.toString());
			
			m_contentTitlePC.addAdditionalComponent(table);			
		}		
	}

	/**
	 * Comma-separated IDs of the organizations chosen for the filter, for example "7,12,". It is
	 * filled by setOrganizationSelection, written to a hidden input and used by initOrgTree to
	 * check tree nodes.
	 */
	private String selectedOrganizationList = "";
	
	/**
	 * Builds every filter-dependent part of the page, so loadModelData must run first.
	 * initFilterList must precede initTitle, which renders the list it creates. The hidden inputs
	 * added at the end carry the filter's state to the page and back into
	 * saveQueueAttributeFilter.
	 */
	public void initComponents() {	
		requiredHtml = new StringBuffer("");
		// Reset first so markup appended by a previous build is not repeated in getRequiredHTML.
		initFilterList();
		initTitle();
		initTableToolbar();
		initDialog();
		initOrgTree();
		addAtributesToBeEdited();
		
		// A filter with an owner other than the current user is read-only here. Its apply buttons
		// are disabled and IS_FILTER_EDITABLE is written as false; a new filter has no owner and
		// is editable.
		if (modelComponent.getUserID() != null && !modelComponent.getUserID().equals(m_context.getUser().getID()))
		{
			refreshAttributesButton.setEnabled(false);
			applyOrgSelection.setEnabled(false);
			m_context.addGenericHTML(HtmlUtil.makeHiddenInput(IS_FILTER_EDITABLE, "false"));
		}
		else
		{
			m_context.addGenericHTML(HtmlUtil.makeHiddenInput(IS_FILTER_EDITABLE, "true"));
		}
		
		// Hidden inputs through which the page reports the filter's name, public and default
		// flags, selected organizations and ID, using the constant names the save code reads.
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(SELECTED_TEXT_DD_INDEXES, ""));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(SELECTED_ORGANIZATIONS_FN, selectedOrganizationList));
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput(NAMED_FILTER_NAME_FN, namedFilterName));
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput(NAMED_FILTER_IS_PUBLIC_FN, namedFilterIsPublic));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(NAMED_FILTER_IS_DEFAULT_FN, isDefaultFilter));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(QUEUE_ATTRIB_FILTER_ID_FN, namedFilterID));
		m_context.addGenericHTML(HtmlUtil.makeHiddenInput(QUEUE_ATTRIB_DD_TEST_FN, namedFilterID));
	}
	
	/**
	 * Builds the Save As dialog with a caption row, a name field of at most 80 characters and a
	 * toolbar whose buttons fire the DIALOG_OK and DIALOG_CANCEL actions. The dialog's markup is
	 * emitted through getRequiredHTML.
	 */
	private void initDialog() {
		m_dialogPC = new DialogBoxPC(m_context, "SaveAsDlg");
		m_dialogPC.setWidth("210");
		// Pressing the mouse on the wrapper starts a drag of the element named after the dialog
		// plus Wrapper, so the dialog can be moved.
		m_dialogPC.getWrapper().setAttribute("onMouseDown", "dragStart(event, '" + m_dialogPC.getName() + "Wrapper')");
		
		HtmlTable table = new HtmlTable("0", "0", "0");
		table.setAttribute("align", "center");
		table.setAttribute("valign", "center");
		HtmlTableRow row = new HtmlTableRow();		
		row.setAttribute("align", "center");
		row.setAttribute("width", "100%");
		HtmlTableCell cell = new HtmlTableCell();
		cell.setAttribute("align", "center");
		cell.setAttribute("width", "100%");
		cell.setAttribute("class", "largelabelText");
		cell.setInnerHtml(i18n(m_bundle, "QUEUE_ATTRIBUTE_ENTER_FILTER_NAME"));
		row.add(cell.toString());
		table.add(row.toString());
		row.clear();
		
		cell.setAttribute("class", "labelText");
		// The field is named saveAsName, the name the dialog's page script works with.
		HtmlInput input = new HtmlInput("saveAsName");
		input.setAttribute("maxlength", "80");
		input.setAttribute("width", "150");
		input.setAttribute("class", "inputText");
		cell.setInnerHtml(input.toString());
		cell.setAttribute("nowrap");		
		row.add(cell.toString());
		table.add(row.toString());
		row.clear();
		
		ToolbarPC dlgToolbar = new ToolbarPC(m_context);
		dlgToolbar.setName("DlgToolbar");
		dlgToolbar.setEnbleBGColor(false);
		
		DialogTextButton dlgOK = new DialogTextButton(dlgToolbar, "DIALOG_OK", m_localizer.i18n(m_common_bundle, "TOOLBAR_SAVE"), 2);
		dlgOK.setActionName("DIALOG_OK");
		dlgToolbar.addToolbarElement(dlgOK);
		dlgToolbar.addSpacer("6");
		
		DialogTextButton dlgCancel = new DialogTextButton(dlgToolbar, "CANCEL_ACTION", m_localizer.i18n(m_common_bundle, "TOOLBAR_CANCEL"), 2);
		dlgCancel.setActionName("DIALOG_CANCEL");
		dlgToolbar.addToolbarElement(dlgCancel);
		dlgToolbar.setAlignment(2);
		addChildComponent(dlgToolbar);		
		row.add(dlgToolbar.getHtmlDisplay());
		table.add(row.toString());
		
		m_dialogPC.setContents(table.toString());
		
		addChildComponent(m_dialogPC);		
	}
	
	/**
	 * Replaces the page toolbar with the filter toolbar. It carries public and default checkboxes
	 * wired to the mediator, plus Delete, Save, Save As and Cancel buttons. Needs modelComponent
	 * to be set.
	 */
	private void initTableToolbar() {
		m_toolbar = new ToolbarPC(m_context);		
		m_toolbar.setAlignment(0);
		m_toolbar.setStyleClass("toolbarBorder");
		// Disabled when the filter is owned by another user. The checkboxes are then read-only,
		// and only Cancel remains enabled.
		boolean isDisabled = false;
		if (modelComponent.getUserID() != null && !modelComponent.getUserID().equals(m_context.getUser().getID()))
		{
			isDisabled = true;
		}
		boolean newFilter = false;
		// A filter counts as new when it has no ID or ID 0. Delete and Save need an existing
		// editable filter, while Save As only needs an editable one.
		if (modelComponent == null || modelComponent.getID() == null || new ID(0).equals(modelComponent.getID()))
		{
			newFilter = true;
		}		
		HtmlTableCell cell = new HtmlTableCell();
		cell.setAttribute("class", "fText");
		cell.setAttribute("nowrap");
		cell.setInnerHtml(
			      HtmlBooleanCheckbox.makeInput("isPublicSelector",
			          i18n(this.m_bundle, "QUEUE_ATTRIBUTE_IS_PUBLIC_CAPTION"),
			          "applicationMediator.handleIsPublic();",
						      namedFilterIsPublic,
			          isDisabled));
		m_toolbar.addToolbarComponent(cell.toString());
		
		new HtmlTableCell();
		cell.setAttribute("class", "fText");
		cell.setAttribute("nowrap");
		cell.setInnerHtml(
			      HtmlBooleanCheckbox.makeInput("isDefaultSelector",
			          i18n(this.m_bundle, "QUEUE_ATTRIBUTE_IS_DEFAULT_CAPTION"),
			          "applicationMediator.handleIsDefault();",
					  isDefaultFilter,
			          isDisabled));
		m_toolbar.addToolbarComponent(cell.toString());		
		
		
		m_toolbar.addSpacer();
		ToolbarTextButton deleteButton = new ToolbarTextButton(m_toolbar, "DELETE_ACTION", m_localizer.i18n(m_common_bundle, "TOOLBAR_DELETE"), 3, (!isDisabled && !newFilter));	
		m_toolbar.addToolbarElement(deleteButton);
		ToolbarTextButton saveButton = new ToolbarTextButton(m_toolbar, "SAVE_ACTION", m_localizer.i18n(m_common_bundle, "TOOLBAR_SAVE"), 3, (!isDisabled && !newFilter));	
		m_toolbar.addToolbarElement(saveButton);

		ToolbarTextButton saveAsButton = new ToolbarTextButton(m_toolbar, "SAVE_AS_ACTION", m_localizer.i18n(m_common_bundle, "TOOLBAR_SAVEAS"), 3, (!isDisabled));	
		m_toolbar.addToolbarElement(saveAsButton);
		ToolbarTextButton cancelButton = new ToolbarTextButton(m_toolbar, "CANCEL_ACTION", m_localizer.i18n(m_common_bundle, "TOOLBAR_CANCEL"), 3);
		m_toolbar.addToolbarElement(cancelButton);		
            m_toolbar.setName("tableTB");
            addChildComponent(m_toolbar);
	}
	
	
	
	/**
	 * Initialize the organization tree with check box selection and check the selected organizations.
	 */
	public void initOrgTree() {
		
		// Loads the organizations in the user's scope plus their ancestors into the tree and wires
		// its clicks to handleOrgChange. It then checks the chosen organizations. On a load
		// failure the error is reported and the tree is initialized with null.
		m_orgTreePC.setOnSelectAction(2);
		
		//Get all the organizations in the user scope plus their ancestors.
		Collection temp = null;
		try {
			temp = OrganizationModelHandler.getAllOrgsInUserScopePlusAncestors(m_context, m_context.getUser());
		} catch (Exception e) {
			e.printStackTrace();
			this.handleUnableToLoadDataError(log,e);
		} 
		
		//Initialize organization model		
		m_orgTreePC.init(temp);
		
		m_orgTreePC.getWrapper().setAttribute("width", "100%");
		m_orgTreePC.getWrapper().setAttribute("style", "overflow:auto;");
		m_orgTreePC.setOnClickJS("applicationMediator.handleOrgChange();");
		StringBuffer resizeOrgListScript = new StringBuffer();
		resizeOrgListScript.append("\n");
		// Sizes the tree wrapper to the height of the enclosing workAreaWrapper minus 50 pixels
		// whenever the main page script runs.
		resizeOrgListScript.append("$('#orgTreePCWrapper').height($('#orgTreePCWrapper').parents('#workAreaWrapper').height() - 50);\n");
	    appendJSToJSMain(resizeOrgListScript.toString());	
	    // An explicit selection wins over the filter's stored organizations. After loadModelData
	    // this list already holds the stored ones. For example "7,12," splits into two IDs,
	    // because String.split drops trailing empty strings.
	    if (!StringUtil.isEmptyOrWhiteSpace(selectedOrganizationList))
		{
			String[] orgIDs =selectedOrganizationList.split(",");
			ID[] selectedOrgIDList = new ID[orgIDs.length];

			for (int x=0; x < orgIDs.length;x++)
			{
				selectedOrgIDList[x]=new ID(orgIDs[x]);
			}
			m_orgTreePC.setCheckedID(selectedOrgIDList);
		}
		else if (modelComponent != null && modelComponent.getID() != null)
		{
			// Checks the filter's stored organizations and records them as the current selection
			// when none was set, so the hidden SELECTED_ORGANIZATIONS_FN input reflects them.
			if (modelComponent.getSelectedOrgs()!= null && modelComponent.getSelectedOrgs().size() >0)
			{
				StringBuffer orgsBuffer = new StringBuffer();
				ID[] selectedOrgIDList = new ID[modelComponent.getSelectedOrgs().size()];
				int index =0; 
				Iterator it =modelComponent.getSelectedOrgs().iterator();
				while( it.hasNext())
				{
					QueueAttributeFilterSelectedOrganization org = (QueueAttributeFilterSelectedOrganization) it.next();	
					selectedOrgIDList[index++] =org.getQueueAttributeID();
					orgsBuffer.append(org.getQueueAttributeID()).append(",");
				}
				if (StringUtil.isEmptyOrWhiteSpace(selectedOrganizationList))
				{
					setOrganizationSelection(orgsBuffer.toString());
				}
				m_orgTreePC.setCheckedID(selectedOrgIDList);
			}
			else
			{
				m_orgTreePC.setCheckedID(null);
			}
		}
		else
		{
			// No stored filter and no selection: nothing is checked.
			m_orgTreePC.setCheckedID(null);
		}
	}
	
	/**
	 * Marks the page clean and closes the popup after it loads.
	 */
	public void processDone() {
		setIsCloseAfterLoad(true);//close the popup
		setPageDirty(false);
	}	
	
    /**
     * Deletes the given filter and closes the popup, returning true. Any failure, including the
     * null ID thrown as a NullPointerException, is caught: the update error is reported, a page
     * message is added, and false is returned.
     */
    public boolean processDelete(ID objNamedFilterID)
    {
        try
        {
            if (objNamedFilterID == null)
            {
                throw new NullPointerException("Named Filter ID is null for deletion");
            }

            QueueAttributeFilterModelHandler.deleteQueueAttributeFilter(objNamedFilterID);

            // If the deleted filter was the user's current queue attribute filter, the property is
            // pointed at the DELETED_ID marker so it no longer names a missing filter.
            String sDefaultID = m_context.getUserProperty("QueueAttributeFilter");

            if (objNamedFilterID.toString().equals(sDefaultID))
            {
                //Reset user property for queue Attribute.
                m_context.setUserProperty("QueueAttributeFilter", QueueAttributeFilter.DELETED_ID.toString());
            }
			
            processDone();
            return true;

        } catch(Exception ex)
        {
            handleUnableToUpdateInfo(log, ex);
            addPageMessage(3, "Failed to delete Queue Attribute Filter");
            return false;
        }
    }

	/**
	 * This method sets the date range from jan 1, 1970 to dec 31, 2078
	 * 
	 */
	private void setLowerAndUpperLimit(DateRangePickerPC dateRangePicker)
	{
		// Calendar.HOUR is the 12-hour field, so HOUR 0 together with AM_PM set to AM gives
		// midnight for each bound.
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.YEAR,1970 );
		calendar.set(Calendar.MONTH,0);
		calendar.set(Calendar.DATE,1);
		calendar.set(Calendar.HOUR,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.AM_PM,Calendar.AM);
		Date dateLower = calendar.getTime();	     
		calendar.set(Calendar.YEAR,2078);
		calendar.set(Calendar.MONTH, 11);
		calendar.set(Calendar.DATE,31);
		calendar.set(Calendar.HOUR,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.AM_PM,Calendar.AM);
		Date dateUpper = calendar.getTime();		
	    dateRangePicker.setLowerAndUpperLimit(dateLower, dateUpper);
	}
	    
	/**
	 * Stores the selection only; callers that also need attribute definitions use
	 * retrieveQueueAttributes.
	 */
	public void setOrganizationSelection(String selectedOrganizations)
	{		 
		selectedOrganizationList = selectedOrganizations;
	}
    /**
     * Records the selection and loads the attribute definitions for those organizations. For
     * example "7,12," becomes IDs 7 and 12, since split drops the trailing empty piece.
     */
    public void retrieveQueueAttributes(String selectedOrganizations){
		setOrganizationSelection(selectedOrganizations);
		String[] orgIDs =selectedOrganizations.split(",");
		ArrayList<ID> orgIDCol= new ArrayList();
		for (int x=0; x < orgIDs.length;x++)
		{
			orgIDCol.add(new ID(orgIDs[x]));
		}
		loadData(orgIDCol);
	}
	
	/**
	 * Replaces queueAttributeDefinitions with the attributes defined for the given organizations.
	 * On failure the error is reported and the previous definitions stay in place.
	 */
	private void loadData(Collection<ID> orgIDs){
		try {
			queueAttributeDefinitions = QueueAttributeFilterModelHandler.getQueueAttributes(m_context,orgIDs);
		} catch (Exception e) {
			e.printStackTrace();
			this.handleUnableToLoadDataError(log,e);
		} 		
	}
	private ArrayList tempList = null;
	/**
	 * Builds the editor rows. The media row and the root-queues-only row come first, followed by
	 * one row per attribute definition. Each attribute row shows its stored value when the filter
	 * has one. Each ends with hidden ATTRIB_ID and ATTRIB_TYPE_ID_ inputs that
	 * saveQueueAttributeFilter uses to find and interpret the submitted values. Needs
	 * modelComponent to be set.
	 */
	private void addAtributesToBeEdited() {
		ArrayList tableRows = new ArrayList();
        Collection<Media> mediaCollection =Collections.emptyList();
		try {
			mediaCollection = WorkloadModelHandler.getAllMedia(m_context);
		} catch (Exception ex) {
			ex.printStackTrace();
			this.handleUnableToLoadDataError(log, ex);
		}
		Iterator<Media> mediaIter =mediaCollection.iterator();
		
		Collection<StringsPair> mediaPair = new ArrayList<StringsPair>();
		
		//empty first option so that no media is preselected
		mediaPair.add(new StringsPair("",""));
		while (mediaIter.hasNext())
		{
			Media media = mediaIter.next();
			mediaPair.add(new StringsPair(media.getStrID(),media.getName()));
		}
		
		// Collects the media IDs already stored in the filter so they are preselected in the
		// select input.
		Collection<QueueAttributeFilterMedia> selMedia = modelComponent.getSelectedMedia();
		 
		String[] selectedMedia =new String[0];
		
		 if (selMedia != null)
		 {
			selectedMedia =  new String[selMedia.size()];
			Iterator<QueueAttributeFilterMedia> iter = selMedia.iterator();
			int counter =0;
			while (iter.hasNext())
			{
				selectedMedia[counter++]=iter.next().getMediaID();
			}
		 }

		DefaultMultiColumnNodeData mediaNode = new DefaultMultiColumnNodeData(MEDIA_ID) ;
		mediaNode.add(i18n(m_bundle,"MEDIA_TITLE"));
		
		mediaNode.add(HtmlUtil.makeSelectInput("MEDIA_VALUE_MEDIAID","",selectedMedia,"",mediaPair,"200", true,true,true,true));
		tableRows.add(mediaNode);
			
        Collection<StringsPair> rootQueuePair = new ArrayList<StringsPair>();	
		Object[] vertic = new Object[1];        
		vertic[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUESSMALL");
		// Options carry the strings FALSE and TRUE. The save code turns the submitted string into
		// the root-queues-only flag with Boolean parsing, so only TRUE, ignoring case, enables it.
		rootQueuePair.add(new StringsPair("FALSE",i18n(m_bundle,"FALSE")));
		rootQueuePair.add(new StringsPair("TRUE",i18n(m_bundle,"TRUE")));
		DefaultMultiColumnNodeData rootQueueNode = new DefaultMultiColumnNodeData(SHOW_ROOT_QUEUES_ONLY_FN) ;
		rootQueueNode.add(m_localizer.i18n(m_bundle,"QUEUE_ATTROBUTE_SHOW_ROOT_QUEUE_ONLY",vertic));		

		String[] selectedQueue =new String[0];
		if (showRootQueueOnly){
			selectedQueue = new String[]{"TRUE"};
		}
		rootQueueNode.add(HtmlUtil.makeSelectInput(SHOW_ROOT_QUEUES_ONLY_ID,"",selectedQueue,"",rootQueuePair,"200", true,false,true,false));
		tableRows.add(rootQueueNode);						

		// With no definitions, only the media and root-queue rows are shown, through the else
		// branch at the end.
		if (queueAttributeDefinitions != null && queueAttributeDefinitions.size()>0)
		{
		// Maps attribute ID to the filter's stored value object of any type. A later entry with
		// the same ID replaces an earlier one, so for dropdowns with several selections only one
		// survives here; the dropdown branch rescans the filter's dropdown values itself.
		Hashtable<ID, Object> selectedValues = new Hashtable<ID, Object>();

		// Only a stored filter has values to show; a new filter leaves the map empty and every
		// field blank.
		if (modelComponent != null && modelComponent.getID() != null)
		{

			Collection<QueueAttributeFilterSelectedTextValue> textValues = modelComponent.getTextValues();
			if (textValues != null && textValues.size()>0)
			{
				Iterator<QueueAttributeFilterSelectedTextValue> iter =textValues.iterator();
				while (iter.hasNext())
				{
					QueueAttributeFilterSelectedTextValue val=iter.next();
					if(val == null)
						continue;
					selectedValues.put(val.getQueueAttributeID(),val);	
				}
			}
			

			Collection<QueueAttributeFilterSelectedBooleanValue> boolValues = modelComponent.getBooleanValues();
			if (boolValues != null && boolValues.size()>0)
			{
				Iterator<QueueAttributeFilterSelectedBooleanValue> iter =boolValues.iterator();
				while (iter.hasNext())
				{
					QueueAttributeFilterSelectedBooleanValue val=iter.next();
					if(val == null)
						continue;
					selectedValues.put(val.getQueueAttributeID(),val);	
				}
			}
			

			Collection<QueueAttributeFilterSelectedDropDownValue> ddValues = modelComponent.getDropDownValues();
			if (ddValues != null && ddValues.size()>0)
			{
				Iterator<QueueAttributeFilterSelectedDropDownValue> iter =ddValues.iterator();
				while (iter.hasNext())
				{
					QueueAttributeFilterSelectedDropDownValue val=iter.next();
					if(val == null)
						continue;
					selectedValues.put(val.getQueueAttributeID(),val);	
				}
			}
			
			Collection<QueueAttributeFilterSelectedNumericValue> numericValues = modelComponent.getNumericValues();
			if (numericValues != null && numericValues.size()>0)
			{
				Iterator<QueueAttributeFilterSelectedNumericValue> iter =numericValues.iterator();				
				while (iter.hasNext())
				{
					QueueAttributeFilterSelectedNumericValue val=iter.next();
					if(val == null)
						continue;
					selectedValues.put(val.getQueueAttributeID(),val);		
				}
			}
			

		    Collection<QueueAttributeFilterSelectedDateValue> dateValues = modelComponent.getDateValues();
			if (dateValues != null && dateValues.size()>0)
			{
				Iterator<QueueAttributeFilterSelectedDateValue> iter =dateValues.iterator();
				while (iter.hasNext())
				{
					QueueAttributeFilterSelectedDateValue val=iter.next();
					if(val == null)
						continue;
					selectedValues.put(val.getQueueAttributeID(),val);	
				}
			}
		}
		
		// Each definition's type decides the editor. Text gets a single input, numeric gets two
		// bounded inputs, date gets a range picker, and dropdown gets a select input. Any other
		// type gets no value cell but still receives the hidden ID and type inputs.
		Iterator<QueueAttributeDefintion> iter = queueAttributeDefinitions.iterator();
		while(iter.hasNext()){
			QueueAttributeDefintion obj = iter.next();
			final DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(obj.getID());
			
			node.add(obj.getName());
			
			if (obj.getType().equals(QueueAttributeType.TYPE_TEXT))
			{ 
				if (selectedValues.containsKey(obj.getID()))
				{
					node.add(HtmlUtil.makeTextInput(QUEUE_ATTRIB_VALUE_HOLDER+obj.getID(),35,50,((QueueAttributeFilterSelectedTextValue)selectedValues.get(obj.getID())).getSelectedValue(),APPLICATION_MEDIATOR_CUSTOM_DIRTY));
				}
				else
				{
					node.add(HtmlUtil.makeTextInput(QUEUE_ATTRIB_VALUE_HOLDER+obj.getID(),35,50,"",APPLICATION_MEDIATOR_CUSTOM_DIRTY));
				}
			}
			else if (obj.getType().equals(QueueAttributeType.TYPE_NUMERIC))
			{
					// The stored bounds are turned into strings for the inputs; with no stored
					// value both stay empty.
					String startValue = "";
					String endValue = "";
					if (selectedValues.containsKey(obj.getID()))
					{
						QueueAttributeFilterSelectedNumericValue v = (QueueAttributeFilterSelectedNumericValue) selectedValues.get(obj.getID());
					    startValue = v.getSelectedValueStart()+"";
					    endValue = v.getSelectedValueEnd()+"";
					}

					
				    String start;
				    // Start field NUMERIC_START_<id>, limited to 4 characters. Its HTML is
				    // captured before the shared input is reset for the end field.
				    m_inputPCOne.reset("NUMERIC_START_"+obj.getID(), startValue, 1, false);
				    m_inputPCOne.setSize(11);
				    m_inputPCOne.setMaxLength(4);
				    m_inputPCOne.setInputType(1);
				    m_inputPCOne.setOnChangeJS(APPLICATION_MEDIATOR_CUSTOM_DIRTY);
				    start = m_inputPCOne.getHtmlDisplay();				    

				    String end;				    
				    // End field NUMERIC_END_<id>. The save code skips the attribute unless both
				    // this and the start field are filled.
				    m_inputPCOne.reset("NUMERIC_END_"+obj.getID(), endValue, 1, false);
				    m_inputPCOne.setSize(11);
				    m_inputPCOne.setMaxLength(4);
				    m_inputPCOne.setOnChangeJS(APPLICATION_MEDIATOR_CUSTOM_DIRTY);
				    end = m_inputPCOne.getHtmlDisplay();
				    
					
					node.add(start+"&nbsp;"+
							"&nbsp;"+
							i18n(m_bundle, "QUEUE_ATTRIBUTE_NUMERIC_RANGE")+"&nbsp;"+
							"&nbsp;"+
							end);
			}
			else if (obj.getType().equals(QueueAttributeType.TYPE_DATE))
			{
				// Each date attribute gets its own range picker named after the attribute, added
				// as a child. The dateRangePickerPC field ends up holding the last one created.
				// Both ends are optional, dates only, and limited by setLowerAndUpperLimit.
				dateRangePickerPC = new DateRangePickerPC(m_context,"QUEUE_ATTRIB_VALUE_"+obj.getID());
				dateRangePickerPC.setTimeZone(TimeZone.getDefault());
				dateRangePickerPC.setIsTimeEnabled(false);
				addChildComponent(dateRangePickerPC);
				setLowerAndUpperLimit(dateRangePickerPC);
				dateRangePickerPC.getStartDatePickerPC().setIsTimeEnabled(false);
				dateRangePickerPC.getEndDatePickerPC().setIsTimeEnabled(false);
				dateRangePickerPC.setOnChangeJS(APPLICATION_MEDIATOR_CUSTOM_DIRTY);
				dateRangePickerPC.initForDisplay();
				Date tempDate=null;
				String pattern = this.m_context.getLocalizer().getDateInputFormat();
				SimpleDateFormat format = new SimpleDateFormat(pattern, this.m_context.getLocalizer().getLocaleContext().getRegionalFormatLocale()); 
			
				
				dateRangePickerPC.getStartDatePickerPC().setIsDateValueOptional(true);
				dateRangePickerPC.getEndDatePickerPC().setIsDateValueOptional(true);
				
				// Preloads the stored start and end dates when the filter has a value for this
				// attribute.
				if (selectedValues.containsKey(obj.getID()))
				{
					QueueAttributeFilterSelectedDateValue d =(QueueAttributeFilterSelectedDateValue) selectedValues.get(obj.getID());
					dateRangePickerPC.getStartDatePickerPC().setDate(d.getSelectedValueStart());
					dateRangePickerPC.getEndDatePickerPC().setDate(d.getSelectedValueEnd());					
				}			   
			   
				node.add(dateRangePickerPC.getHtmlDisplay());
				// The picker's supporting markup is collected for getRequiredHTML rather than
				// placed in the row.
				requiredHtml.append(dateRangePickerPC.getRequiredHTML());
			}
			else if (obj.getType().equals(QueueAttributeType.TYPE_DROPDOWN))
			{				

				try {
					new QueueAttributeDefinitionModelHandler();
					// The definition is fetched again by ID to obtain its dropdown options. If
					// that fails, the error is reported and the original definition object is
					// used.
					obj = QueueAttributeDefinitionModelHandler.getQueueAttributeByID(m_context,obj.getID());
				} catch (Exception e) {
					e.printStackTrace();
					this.handleUnableToLoadDataError(log,e);
				} 
				Collection<QueueAttributeDropDown> colDD = obj.getQueueAttributeDropDown();

				Collection<StringsPair> pairedValue = new ArrayList<StringsPair>();
				//empty first option so that no value is preselected
				pairedValue.add(new StringsPair("-1",""));
					Iterator<QueueAttributeDropDown> ddIter = colDD.iterator();

				ArrayList<String>selIDs = new ArrayList<String>();
				// Collects every stored selection for this attribute, so a multi-valued dropdown
				// value is preselected in full.
				if(selectedValues.containsKey(obj.getID())){
						
					Collection<QueueAttributeFilterSelectedDropDownValue> ddValues = modelComponent.getDropDownValues();
					Iterator<QueueAttributeFilterSelectedDropDownValue> ddSelIter = ddValues.iterator();
					while (ddSelIter.hasNext())
					{
						QueueAttributeFilterSelectedDropDownValue tempValue = ddSelIter.next();	
						if(tempValue.getQueueAttributeID().equals(obj.getID())){
							selIDs.add(tempValue.getSelectedValue()+"");
						}							
					}						

				}			
				// Options are the blank entry followed by each dropdown entry's ID and display
				// value.
				String selDDVal[] = new String[selIDs.size()];
				selDDVal = selIDs.toArray(selDDVal);	
				int counter =0;
					while(ddIter.hasNext()){
						QueueAttributeDropDown ddVal = ddIter.next();
					pairedValue.add(new StringsPair(ddVal.getID().toString(),ddVal.getValue()));
					}	

					node.add(HtmlUtil.makeSelectInput(QUEUE_ATTRIB_VALUE_HOLDER+obj.getID(),"",selDDVal,APPLICATION_MEDIATOR_CUSTOM_DIRTY,pairedValue,"200", true,true,true,true));							
				}							
				else
				{	
					//Any other Type of attribute should be added later, if it is required				
					System.out.println("\t***********      Not any type ");
				}

				// ATTRIB_ID repeats once per attribute row, so the save code receives all
				// attribute IDs as one multi-valued parameter. ATTRIB_TYPE_ID_<id> tells it how to
				// read that attribute's value fields.
				node.add(HtmlUtil.makeHiddenInput("ATTRIB_ID",obj.getID().toString()));	
				node.add(HtmlUtil.makeHiddenInput("ATTRIB_TYPE_ID_"+obj.getID(),obj.getType().toString()));	
				tableRows.add(node);
			}  
			// Rows are neither selectable nor clickable in the first column, because they serve
			// only as an editing form.
			attributesHolder.setColumnOneClickable(false);
			attributesHolder.setRowSelectable(false);
			attributesHolder.setListModel(tableRows);
			requiredHtml.append(attributesHolder.getRequiredHTML());
			}
		else
		{ 
			// Same table setup with only the media and root-queue rows.
			attributesHolder.setColumnOneClickable(false);
			attributesHolder.setRowSelectable(false);
			attributesHolder.setListModel(tableRows);
			requiredHtml.append(attributesHolder.getRequiredHTML());
		}
	
			}
	/**
	 * Returns the dialog markup, when initDialog has run, followed by the markup collected while
	 * building the components.
	 */
	public String getRequiredHTML(){
		String dialogCode = m_dialogPC==null ? "":m_dialogPC.toString()+ m_dialogPC.getRequiredHTML();
		return dialogCode+ requiredHtml.toString();
	}
	
	
	/**
	 * Rebuilds a filter from the submitted form and persists it. The filter with namedFilterID is
	 * loaded when the ID is set, otherwise a new filter is created. The selected organizations,
	 * media and per-attribute values then replace the filter's current ones. Any exception is
	 * caught and reported as a data-load error, and nothing further is stored.
	 */
	public void saveQueueAttributeFilter(HttpServletRequest request){
		
		try {
			ID queueAttributeFilterID = namedFilterID;
			QueueAttributeFilter filter = new QueueAttributeFilter();
			
			if(queueAttributeFilterID != null){		
				filter = QueueAttributeFilterModelHandler.getQueueAttributeFilter(queueAttributeFilterID);
			}			
			// One entry per attribute row, from the hidden ATTRIB_ID inputs; a form without
			// attribute rows yields null and the loop is skipped.
			String[] idValues = request.getParameterValues("ATTRIB_ID");

			String pattern = this.m_context.getLocalizer().getDateInputFormat();
			SimpleDateFormat format = new SimpleDateFormat(pattern, this.m_context.getLocalizer().getLocaleContext().getRegionalFormatLocale()); 
			ArrayList<QueueAttributeFilterSelectedTextValue> textValues = new ArrayList<QueueAttributeFilterSelectedTextValue>();
			ArrayList<QueueAttributeFilterSelectedBooleanValue> booleanValues = new ArrayList<QueueAttributeFilterSelectedBooleanValue>();
			ArrayList<QueueAttributeFilterSelectedDropDownValue> ddValues = new ArrayList<QueueAttributeFilterSelectedDropDownValue>();
			ArrayList<QueueAttributeFilterSelectedDateValue> dateValues = new ArrayList<QueueAttributeFilterSelectedDateValue>();
			ArrayList<QueueAttributeFilterSelectedNumericValue> numericValues = new ArrayList<QueueAttributeFilterSelectedNumericValue>();

			if (idValues !=null){
				for (int x=0;x<idValues.length;x++){
					// The type comes from the row's hidden ATTRIB_TYPE_ID_<id> input and is
					// compared against the QueueAttributeType constants.
					ID  typeID = new ID(request.getParameter("ATTRIB_TYPE_ID_"+idValues[x]));
					if (typeID !=null){
						String userValue= request.getParameter("QUEUE_ATTRIB_VALUE_"+idValues[x]);
						if (typeID.equals(QueueAttributeType.TYPE_NUMERIC))
						{
							QueueAttributeFilterSelectedNumericValue value = new QueueAttributeFilterSelectedNumericValue();
							value.setQueueAttributeFilterID(queueAttributeFilterID);
							value.setQueueAttributeID(new ID(idValues[x]));
							String start = request.getParameter("NUMERIC_START_"+idValues[x]);
							String end = request.getParameter("NUMERIC_END_"+idValues[x]);
							//If either value is empty then skip this attribute.
							if(StringUtil.isEmptyOrWhiteSpace(start) || StringUtil.isEmptyOrWhiteSpace(end))
								continue;

							// Both bounds are parsed as doubles. For example, start 5 and end 10
							// are stored as 5.0 and 10.0, and a non-numeric entry throws, aborting
							// the whole save.
							value.setSelectedValueStart(new Double(start));
							value.setSelectedValueEnd(new Double(end));
							
							numericValues.add(value);							
						}
						else if(typeID.equals(QueueAttributeType.TYPE_DATE))
						{
							QueueAttributeFilterSelectedDateValue value = new QueueAttributeFilterSelectedDateValue();
							value.setQueueAttributeFilterID(queueAttributeFilterID);
							value.setQueueAttributeID(new ID(idValues[x]));
							// Date bounds are read from the picker's field name plus _START and
							// _END. They are parsed with the user's localized date input format,
							// and an unparseable date aborts the save.
							String start = request.getParameter("QUEUE_ATTRIB_VALUE_"+idValues[x]+"_START");
							String end =request.getParameter("QUEUE_ATTRIB_VALUE_"+idValues[x]+"_END");
							//If either value is empty then skip this attribute.
							if(StringUtil.isEmptyOrWhiteSpace(start) || StringUtil.isEmptyOrWhiteSpace(end))
								continue;
							
							value.setSelectedValueStart(format.parse(start));
							value.setSelectedValueEnd(format.parse(end));							
							dateValues.add(value);		
						}
						else if(typeID.equals(QueueAttributeType.TYPE_DROPDOWN))
						{
							// A dropdown can submit several values. Each value other than the -1
							// placeholder becomes a separate selected value holding the option ID
							// parsed as an integer.
							String values [] = request.getParameterValues("QUEUE_ATTRIB_VALUE_"+idValues[x]);
							for (int y =0; values != null && y< values.length;y++){
								if(!values[y].equals("-1")){
									QueueAttributeFilterSelectedDropDownValue value = new QueueAttributeFilterSelectedDropDownValue();
									value.setQueueAttributeFilterID(queueAttributeFilterID);
									value.setQueueAttributeID(new ID(idValues[x]));
									value.setSelectedValue(Integer.parseInt(values[y]));							
									ddValues.add(value);							
								}
							}	

						}
						else
						{
							
							// Text is the fallback for every type other than numeric, date and
							// dropdown; an empty or whitespace-only entry stores nothing.
							if (!StringUtil.isEmptyOrWhiteSpace(userValue)){
								QueueAttributeFilterSelectedTextValue value = new QueueAttributeFilterSelectedTextValue();
								value.setQueueAttributeFilterID(queueAttributeFilterID);
								value.setQueueAttributeID(new ID(idValues[x]));
								value.setSelectedValue(userValue);							
								textValues.add(value);
							}
						}
							
					}
				}
			}

			// The comma-separated organization list is split into one selected-organization entry
			// per ID. For example "7,12," yields 7 and 12, since split drops the trailing empty
			// piece.
			String organization = request.getParameter("SELECTED_ORGANIZATIONS_FN");
			String[] orgs =organization.split(",");	
			
			Collection<QueueAttributeFilterSelectedOrganization> orgList = new ArrayList<QueueAttributeFilterSelectedOrganization>();

			for (int o=0; o<orgs.length;o++)
			{
				QueueAttributeFilterSelectedOrganization sO = new QueueAttributeFilterSelectedOrganization();
				sO.setQueueAttributeFilterID(queueAttributeFilterID);
				sO.setQueueAttributeID(new ID(orgs[o]));
				orgList.add(sO);
			}
			filter.setSelectedOrganization(orgList);
			// saving the media selected by user.
			String[] mediaValues = request.getParameterValues("MEDIA_VALUE_MEDIAID");
			// The blank media option submits an empty string, which is skipped, so only real media
			// IDs are stored.
			Collection<QueueAttributeFilterMedia> mediaList = new ArrayList<QueueAttributeFilterMedia>();
			if(mediaValues != null){
			for(int x=0;x<mediaValues.length;x++){
				if(!mediaValues[x].equals("")){
					QueueAttributeFilterMedia media = new QueueAttributeFilterMedia();
					media.setFilterID(queueAttributeFilterID);
					media.setMediaID(mediaValues[x]);
					mediaList.add(media);
					}
				}
			}
			filter.setSelectedMedia(mediaList);
			
			String showRootQueue = request.getParameter(SHOW_ROOT_QUEUES_ONLY_ID);
			
			// Only a new filter gets the current user as owner and the submitted name. An existing
			// filter keeps its owner and name, while its public flag and values are updated.
			if (filter.getID() == null) {
				filter.setUserID(m_context.getUser().getID());
		          filter.setName(request.getParameter(NAMED_FILTER_NAME_FN));
		        }        
		        // Boolean parsing is true only for the text true, ignoring case; a missing
		        // parameter gives false.
		        filter.setIsPublic(new Boolean(request.getParameter(NAMED_FILTER_IS_PUBLIC_FN)));
			filter.setIsShowRootQueuesOnly(new Boolean(showRootQueue));
			filter.setBooleanValues(booleanValues);
			filter.setTextValues(textValues);
			filter.setDropDownValues(ddValues);
			filter.setNumericValues(numericValues);
			filter.setDateValues(dateValues);

            // A null result is recorded as the DELETED_ID marker. Both the current and the
            // last-edited filter properties then point at the saved filter or that marker.
            ID filterID = QueueAttributeFilterModelHandler.createOrUpdateQueueAttributeFilter(m_context, filter);
            if(filterID == null)
            	filterID = QueueAttributeFilter.DELETED_ID;
            m_context.setUserProperty("QueueAttributeFilter", filterID.toString());
            m_context.setUserProperty("QueueAttributeFilter_LastEdited", filterID.toString());


			// The user's default filter property is only set, never cleared. Leaving the default
			// checkbox off does not remove an earlier default.
			if(new Boolean(request.getParameter(NAMED_FILTER_IS_DEFAULT_FN))){
				 m_context.setUserProperty("QueueAttributeDefaultFilter", filterID.toString());
			}
	 }
	 catch (Exception e)
	 {
	 	e.printStackTrace();
	 	this.handleUnableToLoadDataError(log,e);
	 }
	}
	 
	public void setIsPublic(boolean flag)
	{
		namedFilterIsPublic = flag;
	}
	

	/**
	 * Loads the filter named by namedFilterID, or creates an empty one when no ID is set or
	 * nothing is found. For a stored filter it also loads the attribute definitions for its
	 * organizations, sets the organization selection and works out whether it is the user's
	 * default. It copies the public and root-queue flags for initComponents. Errors are reported,
	 * not thrown.
	 */
	public void loadModelData()
	{
			try{
				if(namedFilterID != null)
					modelComponent=QueueAttributeFilterModelHandler.getQueueAttributeFilter(namedFilterID);
				if(modelComponent!=null)
				{
					Collection<QueueAttributeFilterSelectedOrganization> orgs = modelComponent.getSelectedOrgs();
					Iterator<QueueAttributeFilterSelectedOrganization> iter=orgs.iterator();
					Collection<ID> ids = new ArrayList<ID>();
					StringBuffer orgIDs = new StringBuffer();
					while( iter.hasNext())
					{
						QueueAttributeFilterSelectedOrganization org =iter.next();	
						ids.add(org.getQueueAttributeID());
						orgIDs.append(org.getQueueAttributeID()).append(",");
					}
					// The trailing comma left by this loop is harmless, because split drops
					// trailing empty pieces.
					retrieveQueueAttributes(orgIDs.toString());
					namedFilterName = modelComponent.getName();
					// The filter counts as default when its ID equals the
					// QueueAttributeDefaultFilter user property, which saveQueueAttributeFilter
					// writes.
					String did = m_context.getUserProperty("QueueAttributeDefaultFilter");
					isDefaultFilter = (modelComponent.getID().toString().equals(did));
				}else
				{
					modelComponent = new QueueAttributeFilter();
				}
				// Publishes the name the filter had when loaded, empty for a new filter, next to
				// the editable NAMED_FILTER_NAME_FN value.
				m_context.addGenericHTML(HtmlUtil.makeHiddenInput(EXISTING_NAMEDFILTER_NAME_FN, namedFilterName));
				namedFilterIsPublic =modelComponent.getIsPublic();
				showRootQueueOnly =modelComponent.isShowRootQueuesOnly();
			}

			catch(Exception ex)
			{
				ex.printStackTrace();
				this.handleUnableToLoadDataError(log,ex);
			}	
	 
	}

	/**
	 * @param namedFilterID the namedFilterID to set
	 */
	public void setQueueAttributeFilterID(ID namedFilterID) {
		// Must be called before loadModelData; null makes the page work on a new filter.
		this.namedFilterID = namedFilterID;
	}

}
